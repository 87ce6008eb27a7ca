package com.sap.sld.api.wbem.transform;

import com.sap.sld.api.wbem.exception.CIMException;

import java.io.IOException;
import java.io.Writer;

/**
 * This class provides XML-specific constants and helper methods.
 */
public final class CIMXmlUtil
{
	/**
	 * A constant representing the XML tag &quot;CIM&quot;. 
	 */
	public static final String TAG_CIM = "CIM";
	
	/**
	 * A constant representing the XML tag &quot;MESSAGE&quot; 
	 */
	public static final String TAG_Message = "MESSAGE";
	
	/**
	 * A constant representing the XML tag &quot;DECLARATION&quot;
	 */
	public static final String TAG_Declaration = "DECLARATION";
	/**
	 * A constant representing the XML tag &quot;DECLGROUP&quot;
	 */
	public static final String TAG_DeclGroup = "DECLGROUP";

	/**
	 * A constant representing the XML tag &quot;DECLGROUP.WITHNAME&quot;
	 */
	public static final String TAG_DeclGroupWithName = "DECLGROUP.WITHNAME";

	/**
	 * A constant representing the XML tag &quot;DECLGROUP.WITHPATH&quot;
	 */
	public static final String TAG_DeclGroupWithPath = "DECLGROUP.WITHPATH";
	
	/**
	 * A constant representing the XML tag &quot;QUALIFIER.DECLARATION&quot;
	 */
	public static final String TAG_QualifierDeclaration = "QUALIFIER.DECLARATION";
	
	/**
	 * A constant representing the XML tag &quot;SCOPE&quot;
	 */
	public static final String TAG_Scope = "SCOPE";

	/**
	 * A constant representing the XML tag &quot;VALUE&quot; 
	 */
	public static final String TAG_Value = "VALUE";
	/**
	 * A constant representing the XML tag &quot;VALUE.ARRAY&quot; 
	 */
	public static final String TAG_ValueArray = "VALUE.ARRAY";
	/**
	 * A constant representing the XML tag &quot;VALUE.REFERENCE&quot; 
	 */
	public static final String TAG_ValueReference = "VALUE.REFERENCE";
	/**
	 * A constant representing the XML tag &quot;VALUE.REFARRAY&quot; 
	 */
	public static final String TAG_ValueRefArray = "VALUE.REFARRAY";
	
	/**
	 * A constant representing the XML tag &quot;VALUE.OBJECT&quot;
	 */
	public static final String TAG_ValueObject = "VALUE.OBJECT";
	/**
	 * A constant representing the XML tag &quot;VALUE.NAMEDINSTANCE&quot;
	 */
	public static final String TAG_ValueNamedInstance = "VALUE.NAMEDINSTANCE";

	/**
	 * A constant representing the XML tag &quot;VALUE.NAMEDOBJECT&quot;
	 */
	public static final String TAG_ValueNamedObject = "VALUE.NAMEDOBJECT";
	
	/**
	 * A constant representing the XML tag &quot;VALUE.OBJECTWITHLOCALPATH&quot;
	 */
	public static final String TAG_ValueObjectWithLocalPath = "VALUE.OBJECTWITHLOCALPATH";
	
	/**
	 * A constant representing the XML tag &quot;VALUE.OBJECTWITHPATH&quot;
	 */
	public static final String TAG_ValueObjectWithPath = "VALUE.OBJECTWITHPATH";

	/**
	 * A constant representing the XML tag &quot;NAMESPACEPATH&quot;
	 */
	public static final String TAG_NamespacePath = "NAMESPACEPATH";
	
	/**
	 * A constant representing the XML tag &quot;LOCALNAMESPACEPATH&quot;
	 */
	public static final String TAG_LocalNamespacePath = "LOCALNAMESPACEPATH";
	
	/**
	 * A constant representing the XML tag &quot;HOST&quot;
	 */
	public static final String TAG_Host = "HOST";
	
	/**
	 * A constant representing the XML tag &quot;NAMESPACE&quot;
	 */
	public static final String TAG_Namespace = "NAMESPACE";
	
	/**
	 * A constant representing the XML tag &quot;CLASSPATH&quot;
	 */
	public static final String TAG_ClassPath = "CLASSPATH";
	
	/**
	 * A constant representing the XML tag &quot;LOCALCLASSPATH&quot;
	 */
	public static final String TAG_LocalClassPath = "LOCALCLASSPATH";
	
	/**
	 * A constant representing the XML tag &quot;CLASSNAME&quot;
	 */
	public static final String TAG_ClassName = "CLASSNAME";

	/**
	 * A constant representing the XML tag &quot;INSTANCEPATH&quot;
	 */
	public static final String TAG_InstancePath = "INSTANCEPATH";

	/**
	 * A constant representing the XML tag &quot;LOCALINSTANCEPATH&quot;
	 */
	public static final String TAG_LocalInstancePath = "LOCALINSTANCEPATH";
	
	/**
	 * A constant representing the XML tag &quot;INSTANCENAME&quot;
	 */
	public static final String TAG_InstanceName = "INSTANCENAME";

	/**
	 * A constant representing the XML tag &quot;OBJECTPATH&quot;
	 */
	public static final String TAG_ObjectPath = "OBJECTPATH";

	/**
	 * A constant representing the XML tag &quot;KEYBINDING&quot;
	 */
	public static final String TAG_KeyBinding = "KEYBINDING";

	/**
	 * A constant representing the XML tag &quot;KEYVALUE&quot;
	 */
	public static final String TAG_KeyValue = "KEYVALUE";
	
	
	/**
	 * A constant representing the XML tag &quot;CLASS&quot;
	 */
	public static final String TAG_Class = "CLASS";
	/**
	 * A constant representing the XML tag &quot;INSTANCE&quot;
	 */
	public static final String TAG_Instance = "INSTANCE";

	/**
	 * A constant representing the XML tag &quot;QUALIFIER&quot;
	 */
	public final static String TAG_Qualifier = "QUALIFIER";
	
	/**
	 * A constant representing the XML tag &quot;PROPERTY&quot;
	 */
	public final static String TAG_Property = "PROPERTY";
	
	/**
	 * A constant representing the XML tag &quot;PROPERTY.ARRAY&quot;
	 */
	public final static String TAG_PropertyArray = "PROPERTY.ARRAY";
	
	/**
	 * A constant representing the XML tag &quot;PROPERTY.REFERENCE&quot;
	 */
	public final static String TAG_PropertyReference = "PROPERTY.REFERENCE";

	/**
	 * A constant representing the XML tag &quot;METHOD&quot;
	 */
	public final static String TAG_Method = "METHOD";

	/**
	 * A constant representing the XML tag &quot;PARAMETER&quot;
	 */
	public static final String TAG_Parameter = "PARAMETER";
	/**
	 * A constant representing the XML tag &quot;PARAMETER.ARRAY&quot;
	 */
	public static final String TAG_ParameterArray = "PARAMETER.ARRAY";
	/**
	 * A constant representing the XML tag &quot;PARAMETER.REFERENCE&quot;
	 */
	public static final String TAG_ParameterReference = "PARAMETER.REFERENCE";
	/**
	 * A constant representing the XML tag &quot;PARAMETER.REFARRAY&quot;
	 */
	public static final String TAG_ParameterRefArray = "PARAMETER.REFARRAY";
	
	/**
	 * A constant representing the XML tag &quot;MULTIREQ&quot;
	 */
	public static final String TAG_MultiReq = "MULTIREQ";
	/**
	 * A constant representing the XML tag &quot;SIMPLEREQ&quot;
	 */
	public static final String TAG_SimpleReq = "SIMPLEREQ";
	/**
	 * A constant representing the XML tag &quot;IMETHODCALL&quot;
	 */
	public static final String TAG_IMethodCall = "IMETHODCALL";
	/**
	 * A constant representing the XML tag &quot;METHODCALL&quot;
	 */
	public static final String TAG_MethodCall = "METHODCALL";
	/**
	 * A constant representing the XML tag &quot;IPARAMVALUE&quot;
	 */
	public static final String TAG_IParamValue = "IPARAMVALUE";
	/**
	 * A constant representing the XML tag &quot;PARAMVALUE&quot;
	 */
	public static final String TAG_ParamValue = "PARAMVALUE";

	/**
	 * A constant representing the XML tag &quot;MULTIRSP&quot;
	 */
	public static final String TAG_MultiRsp = "MULTIRSP";
	/**
	 * A constant representing the XML tag &quot;SIMPLERSP&quot;
	 */
	public static final String TAG_SimpleRsp = "SIMPLERSP";
	/**
	 * A constant representing the XML tag &quot;IMETHODRESPONSE&quot;
	 */
	public static final String TAG_IMethodResponse = "IMETHODRESPONSE";
	/**
	 * A constant representing the XML tag &quot;METHODRESPONSE&quot;
	 */
	public static final String TAG_MethodResponse = "METHODRESPONSE";
	/**
	 * A constant representing the XML tag &quot;ERROR&quot;
	 */
	public static final String TAG_Error = "ERROR";
	/**
	 * A constant representing the XML tag &quot;IRETURNVALUE&quot;
	 */
	public static final String TAG_IReturnValue = "IRETURNVALUE";
	/**
	 * A constant representing the XML tag &quot;RETURNVALUE&quot;
	 */
	public static final String TAG_ReturnValue = "RETURNVALUE";
	
	
	/**
	 * A constant representing the XML tag &quot;TABLE&quot;
	 */
	public static final String TAG_Table = "TABLE";
	/**
	 * A constant representing the XML tag &quot;TABLEROW.DECLARATION&quot;
	 */
	public static final String TAG_TableRowDeclaration = "TABLEROW.DECLARATION";
	/**
	 * A constant representing the XML tag &quot;TABLECELL.DECLARATION&quot;
	 */
	public static final String TAG_TableCellDeclaration = "TABLECELL.DECLARATION";
	/**
	 * A constant representing the XML tag &quot;TABLECELL.REFERENCE&quot;
	 */
	public static final String TAG_TableCellReference = "TABLECELL.REFERENCE";
	/**
	 * A constant representing the XML tag &quot;TABLEROW&quot;
	 */
	public static final String TAG_TableRow = "TABLEROW";
	
	

	/**
	 * A constant representing the XML tag &quot;VALUE.NULL&quot;
	 */
	public static final String TAG_ValueNull = "VALUE.NULL";
	

	
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_Qualifier</code> constant
	 */
	public static final int HASH_TAG_Qualifier = 1538654346;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_Property</code> constant
	 */
	public static final int HASH_TAG_Property = -210514475;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_PropertyArray</code> constant
	 */
	public static final int HASH_TAG_PropertyArray = 74367200;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_PropertyReference</code> constant
	 */
	public static final int HASH_TAG_PropertyReference = -649729454;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_Value</code> constant
	 */
	public static final int HASH_TAG_Value = 81434961;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_ValueArray</code> constant
	 */
	public static final int HASH_TAG_ValueArray = 567672668;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_ValueReference</code> constant
	 */
	public static final int HASH_TAG_ValueReference = 1538362062;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_Class</code> constant
	 */
	public static final int HASH_TAG_Class = 64205144;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_Instance</code> constant
	 */
	public static final int HASH_TAG_Instance = 1337754773;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_CIM</code> constant
	 */
	public static final int HASH_TAG_CIM = 66727;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_Declaration</code> constant
	 */
	public final static int HASH_TAG_Declaration = 124455258;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_DeclGroup</code> constant
	 */
	public final static int HASH_TAG_DeclGroup = -1075878923;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_DeclGroupWithName</code> constant
	 */
	public final static int HASH_TAG_DeclGroupWithName = 1995733546;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_DeclGroupWithPath</code> constant 
	 */
	public final static int HASH_TAG_DeclGroupWithPath = 1995793348;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_QualifierDeclaration</code> constant
	 */
	public final static int HASH_TAG_QualifierDeclaration = 1991131638;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_Scope</code> constant
	 */
	public final static int HASH_TAG_Scope = 78726708;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_ValueRefArray</code> constant
	 */
	public final static int HASH_TAG_ValueRefArray = -1478078045;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_ValueObject</code> constant
	 */
	public final static int HASH_TAG_ValueObject = 803780220;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_ValueNamedInstance</code> constant
	 */
	public final static int HASH_TAG_ValueNamedInstance = -1733825327;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_ValueNamedObject</code> constant
	 */
	public final static int HASH_TAG_ValueNamedObject = 1249107579;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_ValueObjectWithLocalPath</code> constant
	 */
	public final static int HASH_TAG_ValueObjectWithLocalPath = 739061486;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_ValueObjectWithPath</code> constant
	 */
	public final static int HASH_TAG_ValueObjectWithPath = 915975271;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_NamespacePath</code> constant
	 */
	public final static int HASH_TAG_NamespacePath = -1377457184;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_LocalNamespacePath</code> constant
	 */
	public final static int HASH_TAG_LocalNamespacePath = -715442571;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_Host</code> constant
	 */
	public final static int HASH_TAG_Host = 2223528;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_Namespace</code> constant
	 */
	public final static int HASH_TAG_Namespace = -256154309;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_ClassPath</code> constant
	 */
	public final static int HASH_TAG_ClassPath = -1517248131;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_LocalClassPath</code> constant
	 */
	public final static int HASH_TAG_LocalClassPath = -1523269998;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_ClassName</code> constant
	 */
	public final static int HASH_TAG_ClassName = -1517307933;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_InstancePath</code> constant
	 */
	public final static int HASH_TAG_InstancePath = 1580437050;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_LocalInstancePath</code> constant
	 */
	public final static int HASH_TAG_LocalInstancePath = -1723343611;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_InstanceName</code> constant
	 */
	public final static int HASH_TAG_InstanceName = 1580377248; 
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_ObjectPath</code> constant
	 */
	public final static int HASH_TAG_ObjectPath = 1552759780; 
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_KeyBinding</code> constant
	 */
	public final static int HASH_TAG_KeyBinding = -912858298;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_KeyValue</code> constant
	 */
	public final static int HASH_TAG_KeyValue = 1304430194;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_Method</code> constant
	 */
	public final static int HASH_TAG_Method = -2024225567;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_Parameter</code> constant
	 */
	public final static int HASH_TAG_Parameter = 446088073;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_ParameterReference</code> constant
	 */
	public final static int HASH_TAG_ParameterReference = -1916252410;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_ParameterArray</code> constant
	 */
	public final static int HASH_TAG_ParameterArray = 1386717076;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_ParameterRefArray</code> constant
	 */
	public final static int HASH_TAG_ParameterRefArray = -1035327893;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_Message</code> constant
	 */
	public final static int HASH_TAG_Message = 1672907751;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_MultiReq</code> constant
	 */
	public final static int HASH_TAG_MultiReq = 1436458181;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_SimpleReq</code> constant
	 */
	public final static int HASH_TAG_SimpleReq = 662233484;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_IMethodCall</code> constant
	 */
	public final static int HASH_TAG_IMethodCall = 1729091528;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_MethodCall</code> constant
	 */
	public final static int HASH_TAG_MethodCall = -237445441;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_ParamValue</code> constant
	 */
	public final static int HASH_TAG_ParamValue = 958969092;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_IParamValue</code> constant
	 */
	public final static int HASH_TAG_IParamValue = -1369461235;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_MultiRsp</code> constant
	 */
	public final static int HASH_TAG_MultiRsp = 1436458614;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_SimpleRsp</code> constant
	 */
	public final static int HASH_TAG_SimpleRsp = 662233917;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_MethodResponse</code> constant
	 */
	public final static int HASH_TAG_MethodResponse = 2128042018;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_IMethodResponse</code> constant
	 */
	public final static int HASH_TAG_IMethodResponse = 510174379;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_Error</code> constant
	 */
	public final static int HASH_TAG_Error = 66247144;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_ReturnValue</code> constant
	 */
	public final static int HASH_TAG_ReturnValue = 687384097;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_IReturnValue</code> constant
	 */
	public final static int HASH_TAG_IReturnValue = 1520487992;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_Table</code> constant
	 */
	public final static int HASH_TAG_Table = 79578030;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_TableRowDeclaration</code> constant
	 */
	public final static int HASH_TAG_TableRowDeclaration = -1722850888;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_TableCellDeclaration</code> constant
	 */
	public final static int HASH_TAG_TableCellDeclaration = -1733138820;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_TableCellReference</code> constant
	 */
	public final static int HASH_TAG_TableCellReference = -1756132147;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_TableRow</code> constant
	 */
	public final static int HASH_TAG_TableRow = -112774324;
	/**
	 * A non-cryptographic hash consistent with the corresponding <code>TAG_ValueNull</code> constant
	 */
	public final static int HASH_TAG_ValueNull		= -1782413308;

	
	/**
	 * A constant representing the XML attribute &quot;NAME&quot;
	 */
	public static final String ATTR_Name = "NAME";
	/**
	 * A constant representing the XML attribute &quot;TYPE&quot;
	 */
	public static final String ATTR_Type = "TYPE";
	/**
	 * A constant representing the XML attribute &quot;OVERRIDABLE&quot;
	 */
	public static final String ATTR_Overridable = "OVERRIDABLE";
	/**
	 * A constant representing the XML attribute &quot;TOSUBCLASS&quot;
	 */
	public static final String ATTR_ToSubclass = "TOSUBCLASS";
	/**
	 * A constant representing the XML attribute &quot;TOINSTANCE&quot;
	 */
	public static final String ATTR_ToInstance = "TOINSTANCE";
	/**
	 * A constant representing the XML attribute &quot;TRANSLATABLE&quot;
	 */
	public static final String ATTR_Translatable = "TRANSLATABLE";
	/**
	 * A constant representing the XML attribute &quot;CLASSORIGIN&quot;
	 */
	public static final String ATTR_ClassOrigin = "CLASSORIGIN";
	/**
	 * A constant representing the XML attribute &quot;PROPAGATED&quot;
	 */
	public static final String ATTR_Propagated = "PROPAGATED";
	/**
	 * A constant representing the XML attribute &quot;ARRAYSIZE&quot;
	 */
	public static final String ATTR_ArraySize = "ARRAYSIZE";
	/**
	 * A constant representing the XML attribute &quot;SUPERCLASS&quot;
	 */
	public static final String ATTR_Superclass = "SUPERCLASS";
	/**
	 * A constant representing the XML attribute &quot;CLASSNAME&quot;
	 */
	public static final String ATTR_Classname = "CLASSNAME";
	/**
	 * A constant representing the XML attribute &quot;REFERENCECLASS&quot;
	 */
	public static final String ATTR_ReferenceClass = "REFERENCECLASS";
	/**
	 * A constant representing the XML attribute &quot;CIMVERSION&quot;
	 */
	public static final String ATTR_CimVersion = "CIMVERSION";
	/**
	 * A constant representing the XML attribute &quot;DTDVERSION&quot;
	 */
	public static final String ATTR_DtdVersion = "DTDVERSION";
	/**
	 * A constant representing the XML attribute &quot;ISARRAY&quot;
	 */
	public static final String ATTR_IsArray = "ISARRAY";

	/**
	 * A constant representing the XML attribute &quot;CLASS&quot;
	 */
	public static final String ATTR_Class = "CLASS";
	/**
	 * A constant representing the XML attribute &quot;ASSOCIATION&quot;
	 */
	public static final String ATTR_Association = "ASSOCIATION";
	/**
	 * A constant representing the XML attribute &quot;REFERENCE&quot;
	 */
	public static final String ATTR_Reference = "REFERENCE";
	/**
	 * A constant representing the XML attribute &quot;PROPERTY&quot;
	 */
	public static final String ATTR_Property = "PROPERTY";
	/**
	 * A constant representing the XML attribute &quot;METHOD&quot;
	 */
	public static final String ATTR_Method = "METHOD";
	/**
	 * A constant representing the XML attribute &quot;PARAMETER&quot;
	 */
	public static final String ATTR_Parameter = "PARAMETER";
	/**
	 * A constant representing the XML attribute &quot;INDICATION&quot;
	 */
	public static final String ATTR_Indication = "INDICATION";
	/**
	 * A constant representing the XML attribute &quot;VALUETYPE&quot;
	 */
	public static final String ATTR_ValueType = "VALUETYPE";
	
	/**
	 * A constant representing the XML attribute &quot;ID&quot;
	 */
	public static final String ATTR_Id = "ID";
	/**
	 * A constant representing the XML attribute &quot;PROTOCOLVERSION&quot;
	 */
	public static final String ATTR_ProtocolVersion = "PROTOCOLVERSION";
	/**
	 * A constant representing the XML attribute &quot;CODE&quot;
	 */
	public static final String ATTR_Code = "CODE";
	/**
	 * A constant representing the XML attribute &quot;DESCRIPTION&quot;
	 */
	public static final String ATTR_Description = "DESCRIPTION";

	/**
	 * A constant representing the XML attribute &quot;CELLPOS&quot;
	 */
	public static final String ATTR_CellPos = "CELLPOS";
	/**
	 * A constant representing the XML attribute &quot;SORTPOS&quot;
	 */
	public static final String ATTR_SortPos = "SORTPOS";
	/**
	 * A constant representing the XML attribute &quot;SORTDIR&quot;
	 */
	public static final String ATTR_SortDir = "SORTDIR";


	/**
	 * A constant representing the XML attribute &quot;PARAMTYPE&quot;
	 */
	public static final String ATTR_ParamType = "PARAMTYPE";
	
	/**
	 * A constant representing the XML attribute &quot;EMBEDDEDOBJECT&quot;
	 */
	public static final String ATTR_EmbeddedObject = "EMBEDDEDOBJECT";

	
	/**
	 * The CIM version supported by the XML output.
	 */
	public static final String CIM_VERSION = "2.0";
	/**
	 * The DTD version supported by the XML output.
	 */
	public static final String DTD_VERSION = "2.0";
	
	
	/**
	 * Only constants and static helpers live here, so the class is never instantiated.
	 */
	private CIMXmlUtil()
	{
		//just to cause a private constructor
	}
	
	/**
	 * Writes the given string to the given writer. If any of the five '&lt;', '&gt;', '&quot;', '&amp;' or '&apos;' characters occurs
	 * in the string, it will be replaced with the respective XML entities ('&amp;lt;', '&amp;gt;', '&amp;quot;', '&amp;amp;', '&amp;apos;').
	 * Carriage return and line feed are written as the character references '&amp;#xD;' and '&amp;#xA;'.
	 * Any other character is written verbatim.
	 * @param out the writer where entity-escaped character data is to be written
	 * @param s the character string to be written with entity references for the XML special characters
	 * @exception IOException if an i/o error occurs while writing.
	 */
	public static void appendXmlEscaped(Writer out, String s) throws IOException
	{
		// start marks the first character of the pending run that needs no escaping. Such runs go
		// out in one write call rather than character by character. Example: "a<b" is written as
		// "a", then "&lt;", then "b" after the loop.
		int start = 0;
		// s must not be null, since s.length() would throw a NullPointerException. For an empty
		// string the loop does not run, the tail length below is 0 and nothing is written.
		for (int i=0,len=s.length(); i<len; i++)
		{
			char c = s.charAt(i);
			// entity stays null for every character not listed below. Such characters, including
			// tab, other control characters and non-ASCII text, are copied unchanged as part of a
			// run.
			String entity = null;
			switch (c)
			{
			case '<':
				entity = "&lt;";
				break;
			case '>':
				entity = "&gt;";
				break;
			case '"':
				entity = "&quot;";
				break;
			case '&':
				entity = "&amp;";
				break;
			// Escaping both quote characters makes the output usable inside either a double-quoted
			// or a single-quoted attribute value.
			case '\'':
				entity = "&apos;";
				break;
			// CR and LF become character references so a parser keeps them. Under XML rules,
			// literal line breaks in attribute values are normalized to spaces, and a literal CR
			// is turned into LF.
			case '\r':
				entity = "&#xD;";
				break;
			case '\n':
				entity = "&#xA;";
				break;
			}

			// Before emitting an entity, the run collected so far must be written, or the output
			// order would be wrong.
			if (entity != null)
			{
				// wlen counts the characters since the last write. Example: for s = "ab&c" at i =
				// 2 with start = 0, wlen is 2, so "ab" is written and start becomes 3.
				int wlen = i - start;
				if (wlen > 0)
					out.write(s, start, wlen);
				// start skips the replaced character so it is not also written verbatim with the
				// next run.
				start = i + 1;
				out.write(entity);
			}
		}

		// This writes the tail after the last special character. When s has no special characters,
		// the whole string goes out here in one call. When s ends with one, start equals the
		// length and nothing is written.
		int wlen = s.length() - start;
		if (wlen > 0)
			out.write(s, start, wlen);
	}
	
	/**
	 * Converts an {@link IOException} raised while generating XML into a {@link CIMException}. 
	 */ 
	static CIMException newXmlGenerationIOError(IOException ioEx) 
	{ 
		// Writer methods declare only CIMException, so every I/O failure is wrapped here with a
		// fixed message and the original exception passed along.
		return new CIMException("IOException during XML generation", null, ioEx); 
	}
}
