/*
 * Serializes a tree of CIM elements into the character-based binary format by walking it with the
 * visitor callbacks. writeCIMElement first writes a header line with the format version, then the
 * formatter's configuration data, and then visits the element. Each start callback writes an
 * element ID character followed by attributes through the BinaryFormat formatter, and the matching
 * end callback writes the same ID again to close the element. Per-write state (writer, nesting
 * counters, reference flags) is set by init and cleared by release, while the formatter and its
 * settings persist across writes.
 */
package com.sap.sld.api.wbem.transform;

import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.util.Version;
import com.sap.sld.api.wbem.cim.CIMBaseProperty;
import com.sap.sld.api.wbem.cim.CIMBaseQualifier;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMDeclaration;
import com.sap.sld.api.wbem.cim.CIMElement;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMElementVisitor;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMMessage;
import com.sap.sld.api.wbem.cim.CIMMethod;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMParameter;
import com.sap.sld.api.wbem.cim.CIMParameterArray;
import com.sap.sld.api.wbem.cim.CIMParameterReference;
import com.sap.sld.api.wbem.cim.CIMParameterReferenceArray;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMPropertyArray;
import com.sap.sld.api.wbem.cim.CIMPropertyReference;
import com.sap.sld.api.wbem.cim.CIMQualifier;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMTable;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.CIMValueRefArray;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

/**
 * Keeps the state of a running write in plain fields without synchronization, so one instance
 * serves one writeCIMElement call at a time.
 */
final class CIMBinaryWriterElementVisitor extends CIMElementVisitor
{
	/**
	 * Supplies the include-class-origin and include-propagated switches and the host replacement
	 * applied to written references.
	 */
	private final CIMBinaryWriter controller;
	
	CIMBinaryWriterElementVisitor(CIMBinaryWriter controller)
	{
		this.controller = controller;
		try {
			// Each new visitor starts at the default format version; setVersion can swap the
			// formatter before a write.
			formatter = BinaryFormat.getFormatter(CIMBinaryUtil.DEFAULT_VERSION, true);
		} catch (CIMException ex) {
			MiscUtil.newRuntimeException(ex);			
		}
	}
	
	/**
	 * Re-declared so that code in this package can reach the protected setFilter of a superclass
	 * that lives in another package.
	 */
	@Override protected void setFilter(CIMElementVisitor.Filter filter) 
	{
		super.setFilter(filter);
	}

	void writeCIMElement(Writer writer, CIMElement element) throws CIMException 
	{
		// Stores the target writer, which all append and formatter calls below use until release
		// clears it.
		init(writer);
		
		try {
			// The header is the literal marker, one space, the version text and a carriage return,
			// written before the formatter's own configuration data.
			writer.write("SAPCIMBINARY ");
			writer.write(formatter.getVersion().toString());
			writer.write('\r');
			
			formatter.writeConfigData(writer);
			
			// Visiting drives the start/end callbacks below, which write the whole element tree
			// into the same writer.
			visit(element);
		} catch (IOException ex) {
			// IOExceptions from the header or from nested writes are converted to CIMException
			// here.
			throw CIMBinaryUtil.newIOError(ex, true);
		} finally {
			// Runs even when the visit throws, so a failed write leaves no flags, counters or
			// formatter state behind for the next call.
			release();
		}
	}
	
	void normalizeReferences(ElementName host, CIMNamespace namespace, boolean add, boolean recursive)
	{
		// Used only for references outside any message; until this is called refNormDefault stays
		// null and such references keep their own host and namespace.
		refNormDefault = new RefNormParams(host, namespace, add, add, true, recursive);
		refNormDefault.check();
	}
	
	void setVersion(Version version) throws CIMException 
	{
		// A null version means the default, so setVersion(null) restores the initial format.
		if (version == null) {
			version = CIMBinaryUtil.DEFAULT_VERSION;
		}
		// An equal version keeps the current formatter object as it is.
		if (version.equals(formatter.getVersion())) {
			return;
		}
		// setUseNameIds and setMaxAllowedChar act on whichever formatter is current, so call them
		// after any setVersion that changes the version.
		formatter = BinaryFormat.getFormatter(version, true);
	}
	
	Version getVersion() 
	{
		return formatter.getVersion();
	}
	
	void setUseNameIds(boolean useNameIds)
	{
		formatter.setUseNameIds(useNameIds);
	}
	
	boolean isUseNameIds()
	{
		return formatter.isUseNameIds();
	}
	
	void setMaxAllowedChar(char maxAllowedChar)
	{
		formatter.setMaxAllowedChar(maxAllowedChar);		
	}
	
	// --------------
	
	private Writer writer;
	
	/**
	 * Number of open elements whose value is already written as an attribute; processValue
	 * requires it to be above zero.
	 */
	private int ignoredValues;
	
	/**
	 * Reference of the object-with-reference being written, or null outside one; properties
	 * consult its keys.
	 */
	private CIMReference refInObjWRef;
	
	/**
	 * One-shot flag: when set, the next startReference skips that reference entirely and clears
	 * the flag.
	 */
	private boolean ignoreReference;
	
	/**
	 * One-shot flag set by certain parameter values: the next reference writes only its class
	 * name, with no host or namespace.
	 */
	private boolean useNameOnlyReference;

	/**
	 * True between startResponse and endResponse, selecting refNormResponses for references.
	 */
	private boolean inResponse;
	
	/**
	 * True inside a message; references there outside a response are written with their stored
	 * host and namespace.
	 */
	private boolean inMessage;
	
	/**
	 * Key nesting depth, since keys can hold references whose keys hold references again; non-zero
	 * marks such inner references as recursive.
	 */
	private int inKey;
	
	/**
	 * Normalization for references inside a response, rebuilt from each non-error response and
	 * handed the previous value.
	 */
	private RefNormParams refNormResponses;
	
	/**
	 * Normalization for references outside messages, set by normalizeReferences.
	 */
	private RefNormParams refNormDefault;

	private BinaryFormat formatter;
	
	/**
	 * Must run before any callback, as every write goes through the writer set here.
	 */
	private void init(Writer writer)
	{
		this.writer = writer;
	}

	private void release()
	{
		// Resets every per-write field, but leaves refNormDefault and refNormResponses as they
		// are.
		writer = null;
		inKey = 0;
		ignoredValues = 0;
		refInObjWRef = null;
		ignoreReference = false;
		useNameOnlyReference = false;
		inMessage = false;
		inResponse = false;
		
		formatter.reset();
	}
	
	private boolean supportsMethods()
	{
		// Older formats skip methods and parameters silently, because their start callbacks return
		// false and the subtree is not visited.
		return getVersion().isHigherOrEqualTo(CIMBinaryUtil.METHOD_SUPPORTED);
	}
	
	private void checkTableSupport() throws CIMException 
	{
		// Unlike methods, tables in a format older than TABLE_SUPPORTED abort the write with an
		// exception.
		if (getVersion().isLowerThan(CIMBinaryUtil.TABLE_SUPPORTED)) {
			throw new CIMException("Table elements not supported by binary format {0}.", new Object[]{getVersion()});
		}
	}
	
	/**
	 * Writes a single ID character that opens or closes an element.
	 */
	private void appendID(char id) throws CIMException
	{
		try {
			writer.write(id);
		} catch (IOException e) {
			throw CIMBinaryUtil.newIOError(e, true);
		}
	}

	private void appendClassOriginPropagated(CIMBaseProperty baseProperty) throws CIMException
	{
		// Attribute slot STRING_3 and BOOL_1 are shared by properties, property arrays and
		// property references; startMethod writes the same pair inline.
		if (controller.isIncludeClassOrigin()) {
			formatter.writeStringAttribute(writer, CIMBinaryUtil.ID_ATTR_STRING_3, baseProperty.getClassOrigin());
		}
		// The propagated flag is written only when true, so its absence means not propagated.
		if (controller.isIncludePropagated() && baseProperty.isPropagated()) {
			formatter.writeBooleanAttribute(writer, CIMBinaryUtil.ID_ATTR_BOOL_1, true);
		}
	}

	/**
	 * Writes the ID and the name, type, value and flavor attributes common to qualifiers and
	 * qualifier declarations; callers append their own attributes afterwards, using slots other
	 * than INT_1, which the flavors occupy.
	 */
	private void startBaseQualifier(char id, CIMBaseQualifier baseQualifier) throws CIMException
	{
		appendID(id);
		formatter.writeStringAttribute(writer, CIMBinaryUtil.ID_ATTR_STRING_1, baseQualifier.getElementName());
		formatter.writeTypeAttribute(writer, baseQualifier.getType());
		formatter.writeStringAttribute(writer, CIMBinaryUtil.ID_ATTR_Value, baseQualifier.getValue());
		formatter.writeFlavorsAttribute(writer, CIMBinaryUtil.ID_ATTR_INT_1, baseQualifier);
	}
	
	// -------------------------------------
	// ### Methods visit an element type ###
	// -------------------------------------
	
	@Override protected boolean startClass(CIMClass cls) throws CIMException
	{
		appendID(CIMBinaryUtil.ID_Class);
		
		formatter.writeStringAttribute(writer, CIMBinaryUtil.ID_ATTR_STRING_1, cls.getElementName());
		ElementName superClassName = cls.getSuperclassName();
		// A class without a superclass simply omits STRING_2.
		if (superClassName != null) {
			formatter.writeStringAttribute(writer, CIMBinaryUtil.ID_ATTR_STRING_2, superClassName);
		}
		return true;
	}
	
	@Override protected void endClass(CIMClass cls) throws CIMException
	{
		// The closing marker repeats the opening ID; the same pattern holds for every end
		// callback.
		appendID(CIMBinaryUtil.ID_Class);
	}
	
	@Override protected boolean startInstance(CIMInstance instance) throws CIMException
	{
		appendID(CIMBinaryUtil.ID_Instance);
		
		formatter.writeStringAttribute(writer, CIMBinaryUtil.ID_ATTR_STRING_1, instance.getElementName());
		return true;
	}
	
	@Override protected void endInstance(CIMInstance instance) throws CIMException
	{
		appendID(CIMBinaryUtil.ID_Instance);
	}
	
	@Override protected boolean startKey(CIMReference.CIMKey key) throws CIMException
	{
		appendID(CIMBinaryUtil.ID_Key);
		
		// A singleton key writes only its opening ID, with no name, type or value.
		if (!key.isSingletonKey()) {
			formatter.writeStringAttribute(writer, CIMBinaryUtil.ID_ATTR_STRING_1, key.getElementName());
			formatter.writeKeyTypeAttribute(writer, key.getKeyType());
			formatter.writeStringAttribute(writer, CIMBinaryUtil.ID_ATTR_Value, key.getValue());
		}
		
		// Both counters are incremented, so a key's own value passes processValue and references
		// inside it are treated as recursive.
		ignoredValues++;
		inKey++;
		
		return true;
	}
	
	@Override protected void endKey(CIMReference.CIMKey key) throws CIMException
	{
		ignoredValues--;
		inKey--;
		
		appendID(CIMBinaryUtil.ID_Key);
	}
	
	@Override protected boolean startObjectWithReference(CIMObjectWithReference objWRef) throws CIMException
	{
		appendID(CIMBinaryUtil.ID_ObjectWithReference);
		
		// Remembered until endObjectWithReference so the properties visited in between can be
		// compared against its keys.
		refInObjWRef = objWRef.getReference();
		
		return true;
	}
	
	@Override protected void endObjectWithReference(CIMObjectWithReference objWRef) throws CIMException
	{
		appendID(CIMBinaryUtil.ID_ObjectWithReference);
		
		refInObjWRef = null;
	}
	
	@Override protected boolean startReference(CIMReference reference) throws CIMException
	{
		// A property reference whose reference equals the matching key of the object's reference
		// sets this flag, so the duplicate reference is not written at all.
		if (ignoreReference) {
			ignoreReference = false;
			return false;
		}
		
		appendID(CIMBinaryUtil.ID_Reference);
		// A name-only reference writes the ID and class name but neither host nor namespace, and
		// the flag is consumed here.
		if (useNameOnlyReference) {
			useNameOnlyReference = false;
		}
		else {
			ElementName host;
			CIMNamespace namespace;
			
			final RefNormParams refNorm;
			// Response normalization wins over the message rule, since inResponse and inMessage
			// are both true inside a message's response.
			if (inResponse) {
				refNorm = refNormResponses;
			}
			else if (inMessage) {
				refNorm = null;
			}
			else {
				refNorm = refNormDefault;
			}
			
			if (refNorm == null) {
				host = reference.getHost();
				namespace = reference.getNamespace();
			}
			else {
				// For example, a reference reached through a key of another reference has inKey of
				// 1 and is passed as in recursion.
				final boolean inRecursion = inKey != 0;
				host = refNorm.determineHost(reference, inRecursion);
				namespace = refNorm.determineNamespace(reference, inRecursion);
			}

			// A null host writes no STRING_1; otherwise the controller may substitute the host
			// before it is written.
			if (host != null) {
				host = controller.replaceObjectServer(host);
				formatter.writeStringAttribute(writer, CIMBinaryUtil.ID_ATTR_STRING_1, host);
			}
			// The namespace is written whether or not a host is present.
			formatter.writeStringAttribute(writer, CIMBinaryUtil.ID_ATTR_STRING_2, namespace);
		}
		// The class name is written in both the full and the name-only case.
		formatter.writeStringAttribute(writer, CIMBinaryUtil.ID_ATTR_STRING_3, reference.getClassName());
		
		return true;
	}
	
	@Override protected void endReference(CIMReference reference) throws CIMException
	{
		appendID(CIMBinaryUtil.ID_Reference);
	}
	
	@Override protected boolean startProperty(CIMProperty property) throws CIMException
	{
		appendID(CIMBinaryUtil.ID_Property);
		
		formatter.writeStringAttribute(writer, CIMBinaryUtil.ID_ATTR_STRING_1, property.getElementName());
		formatter.writeTypeAttribute(writer, property.getType());
		appendClassOriginPropagated(property);
		
		// Counted so that processValue accepts the property's value, which is written here as an
		// attribute or dropped.
		ignoredValues++;
		// the value is written within a separate attribute just ...
		// * if it is not a relevant key in an object reference, or
		// * if it does not match the corresponding key value
		CIMReference.CIMKey correspondingKey = null;
		if (refInObjWRef != null) {
			correspondingKey = refInObjWRef.getKey(property.getElementName());
			// Keeps the key only when its value equals the property value; for example a Name
			// property with value A and key Name=A writes no value attribute, while key Name=B
			// leaves the value written.
			if (correspondingKey != null && !correspondingKey.getValue().equals(property.getValue())) {
				correspondingKey = null;
			}
		}
		// Without a matching key, including outside an object-with-reference, the value is written
		// normally.
		if (correspondingKey == null) {
			formatter.writeStringAttribute(writer, CIMBinaryUtil.ID_ATTR_Value, property.getValue());
		}
		return true;
	}
	
	@Override protected void endProperty(CIMProperty property) throws CIMException
	{
		ignoredValues--;
		
		appendID(CIMBinaryUtil.ID_Property);
	}
	
	@Override protected boolean startPropertyArray(CIMPropertyArray propArray) throws CIMException
	{
		appendID(CIMBinaryUtil.ID_PropertyArray);
		
		formatter.writeStringAttribute(writer, CIMBinaryUtil.ID_ATTR_STRING_1, propArray.getElementName());
		formatter.writeTypeAttribute(writer, propArray.getType());
		appendClassOriginPropagated(propArray);

		int arraySize = propArray.getArraySize();
		// An array size of -1 writes no size attribute, so the size is left unspecified.
		if (arraySize != -1) {
			formatter.writeIntAttribute(writer, CIMBinaryUtil.ID_ATTR_INT_1, arraySize);
		}
		
		return true;
	}
	
	@Override protected void endPropertyArray(CIMPropertyArray propArray) throws CIMException
	{
		appendID(CIMBinaryUtil.ID_PropertyArray);
	}
	
	@Override protected boolean startPropertyReference(CIMPropertyReference propRef) throws CIMException
	{
		appendID(CIMBinaryUtil.ID_PropertyReference);
		formatter.writeStringAttribute(writer, CIMBinaryUtil.ID_ATTR_STRING_1, propRef.getElementName());
		appendClassOriginPropagated(propRef);
		formatter.writeStringAttribute(writer, CIMBinaryUtil.ID_ATTR_STRING_2, propRef.getReferenceClass());
		
		// Only inside an object-with-reference can a property reference duplicate a key; the
		// comparison also sets the flag to false when the references differ.
		if (refInObjWRef != null) {
			CIMReference.CIMKey correspondingKey = refInObjWRef.getKey(propRef.getElementName());
			if (correspondingKey != null) {
				ignoreReference = correspondingKey.getReference().equals(propRef.getReference());
			}
		}
		
		return true;
	}
	
	@Override protected void endPropertyReference(CIMPropertyReference propRef) throws CIMException
	{
		appendID(CIMBinaryUtil.ID_PropertyReference);
		
		// Cleared at the end so that a flag which no reference consumed cannot suppress a later
		// reference.
		ignoreReference = false;
	}
	
	@Override protected boolean startQualifier(CIMQualifier qualifier) throws CIMException
	{
		startBaseQualifier(CIMBinaryUtil.ID_Qualifier, qualifier);
		// Unlike declarations, a qualifier carries a propagated flag, written only when set and
		// enabled.
		if (controller.isIncludePropagated() && qualifier.isPropagated()) {
			formatter.writeBooleanAttribute(writer, CIMBinaryUtil.ID_ATTR_BOOL_1, true);
		}
		
		// The qualifier's value was already written by startBaseQualifier, so the counter lets
		// processValue accept it.
		ignoredValues++;
		return true;
	}
	
	@Override protected void endQualifier(CIMQualifier qualifier) throws CIMException
	{
		ignoredValues--;
		
		appendID(CIMBinaryUtil.ID_Qualifier);
	}
	
	@Override protected boolean startQualifierDeclaration(CIMQualifierDeclaration qualDecl) throws CIMException
	{
		startBaseQualifier(CIMBinaryUtil.ID_QualifierDeclaration, qualDecl);
		Boolean isArray = qualDecl.isArray();
		// A null isArray writes no BOOL_1 attribute, so the array flag is left unspecified.
		if (isArray != null) {
			formatter.writeBooleanAttribute(writer, CIMBinaryUtil.ID_ATTR_BOOL_1, isArray);
		}
		int arraySize = qualDecl.getArraySize();
		if (arraySize != -1) {
			// Array size uses INT_2 and scope INT_3 because the flavors already occupy INT_1.
			formatter.writeIntAttribute(writer, CIMBinaryUtil.ID_ATTR_INT_2, arraySize);
		}
		formatter.writeScopeAttribute(writer, CIMBinaryUtil.ID_ATTR_INT_3, qualDecl);
		
		ignoredValues++;
		return true;
	}
	
	@Override protected void endQualifierDeclaration(CIMQualifierDeclaration qualDecl) throws CIMException
	{
		ignoredValues--;
		appendID(CIMBinaryUtil.ID_QualifierDeclaration);
	}
	
	@Override protected boolean startMethod(CIMMethod method) throws CIMException
	{
		// Returning false skips the method and all its parameters for formats below
		// METHOD_SUPPORTED.
		if (!supportsMethods()) {
			return false;
		}
		
		appendID(CIMBinaryUtil.ID_Method);
		
		formatter.writeStringAttribute(writer, CIMBinaryUtil.ID_ATTR_STRING_1, method.getElementName());
		CIMType type = method.getType();
		// A method without a type writes no type attribute.
		if (type != null) {
			formatter.writeTypeAttribute(writer, type);
		}
		if (controller.isIncludeClassOrigin()) {
			formatter.writeStringAttribute(writer, CIMBinaryUtil.ID_ATTR_STRING_3, method.getClassOrigin());
		}
		if (controller.isIncludePropagated() && method.isPropagated()) {
			formatter.writeBooleanAttribute(writer, CIMBinaryUtil.ID_ATTR_BOOL_1, true);
		}
		return true;
	}
	
	@Override protected void endMethod(CIMMethod method) throws CIMException
	{
		appendID(CIMBinaryUtil.ID_Method);
	}
	
	@Override protected boolean startParameter(CIMParameter parameter) throws CIMException
	{
		// Parameters are checked again so they are also skipped when visited outside a method.
		if (!supportsMethods()) {
			return false;
		}
		
		appendID(CIMBinaryUtil.ID_Parameter);
		
		formatter.writeStringAttribute(writer, CIMBinaryUtil.ID_ATTR_STRING_1, parameter.getElementName());
		formatter.writeTypeAttribute(writer, parameter.getType());
		
		return true;
	}
	
	@Override protected void endParameter(CIMParameter parameter) throws CIMException
	{
		appendID(CIMBinaryUtil.ID_Parameter);
	}
	
	@Override protected boolean startParameterArray(CIMParameterArray parameterArray) throws CIMException
	{
		if (!supportsMethods()) {
			return false;
		}
		
		appendID(CIMBinaryUtil.ID_ParameterArray);
		
		formatter.writeStringAttribute(writer, CIMBinaryUtil.ID_ATTR_STRING_1, parameterArray.getElementName());
		formatter.writeTypeAttribute(writer, parameterArray.getType());
		
		// As with property arrays, a size of -1 is omitted.
		int arraySize = parameterArray.getArraySize();
		if (arraySize != -1) {
			formatter.writeIntAttribute(writer, CIMBinaryUtil.ID_ATTR_INT_1, arraySize);
		}
		
		return true;
	}
	
	@Override protected void endParameterArray(CIMParameterArray parameterArray) throws CIMException
	{
		appendID(CIMBinaryUtil.ID_ParameterArray);
	}
	
	@Override protected boolean startParameterReference(CIMParameterReference parameterReference) throws CIMException
	{
		if (!supportsMethods()) {
			return false;
		}
		
		appendID(CIMBinaryUtil.ID_ParameterReference);
		
		formatter.writeStringAttribute(writer, CIMBinaryUtil.ID_ATTR_STRING_1, parameterReference.getElementName());
		formatter.writeStringAttribute(writer, CIMBinaryUtil.ID_ATTR_STRING_2, parameterReference.getReferenceClass());

		return true;
	}
	
	@Override protected void endParameterReference(CIMParameterReference parameterReference) throws CIMException
	{
		appendID(CIMBinaryUtil.ID_ParameterReference);
	}
	
	@Override protected boolean startParameterReferenceArray(CIMParameterReferenceArray parameterReferenceArray) throws CIMException
	{
		if (!supportsMethods()) {
			return false;
		}
		
		appendID(CIMBinaryUtil.ID_ParameterRefArray);
		
		formatter.writeStringAttribute(writer, CIMBinaryUtil.ID_ATTR_STRING_1, parameterReferenceArray.getElementName());
		formatter.writeStringAttribute(writer, CIMBinaryUtil.ID_ATTR_STRING_2, parameterReferenceArray.getReferenceClass());
		
		int arraySize = parameterReferenceArray.getArraySize();
		if (arraySize != -1) {
			formatter.writeIntAttribute(writer, CIMBinaryUtil.ID_ATTR_INT_1, arraySize);
		}
		
		return true;
	}
	
	@Override protected void endParameterReferenceArray(CIMParameterReferenceArray parameterReferenceArray) throws CIMException
	{
		appendID(CIMBinaryUtil.ID_ParameterRefArray);
	}
	
	@Override protected boolean startMessage(CIMMessage message) throws CIMException
	{
		appendID(CIMBinaryUtil.ID_Message);
		
		formatter.writeStringAttribute(writer, CIMBinaryUtil.ID_ATTR_STRING_1, message.getId());
		formatter.writeStringAttribute(writer, CIMBinaryUtil.ID_ATTR_STRING_2, message.getProtocolVersion());
		
		// Marks that references written until endMessage belong to a message.
		inMessage = true;
		return true;
	}
	
	@Override protected void endMessage(CIMMessage message) throws CIMException
	{
		appendID(CIMBinaryUtil.ID_Message);
		
		inMessage = false;
	}
	
	@Override protected boolean startRequest(CIMMessage.CIMRequest request) throws CIMException
	{
		appendID(CIMBinaryUtil.ID_Request);
		
		formatter.writeStringAttribute(writer, CIMBinaryUtil.ID_ATTR_STRING_1, request.getName());
		formatter.writeStringAttribute(writer, CIMBinaryUtil.ID_ATTR_STRING_2, request.getNamespace());

		return true;
	}
	
	@Override protected void endRequest(CIMMessage.CIMRequest request) throws CIMException
	{
		appendID(CIMBinaryUtil.ID_Request);
	}
	
	@Override protected boolean startResponse(CIMMessage.CIMResponse response) throws CIMException
	{
		appendID(CIMBinaryUtil.ID_Response);
		
		formatter.writeStringAttribute(writer, CIMBinaryUtil.ID_ATTR_STRING_1, response.getName());

		// An error response writes the code and description and does not rebuild refNormResponses.
		if (response.isErrorResponse()) {
			formatter.writeIntAttribute(writer, CIMBinaryUtil.ID_ATTR_INT_1, response.getErrorCode());
			formatter.writeStringAttribute(writer, CIMBinaryUtil.ID_ATTR_STRING_2, response.getErrorDescription());
		}
		else {
			// Rebuilt from each successful response, so its references are normalized by that
			// response's settings.
			refNormResponses = RefNormParams.responseNormalization(response, refNormResponses);
			
			CIMMessage.CIMReturnValueType type = response.getReturnValueType();
			if (type != null) {
				formatter.writeReturnValueTypeAttribute(writer, type);
				List<Object> returnValues = response.getReturnValues();
				
				// Only the class-name and value return types write their values here; the other
				// listed types write nothing more in this method, and any unlisted type aborts the
				// write.
				switch (type.getID()) {
					// these don't have value
					case CIMMessage.CIMReturnValueType.ID_CLASS:
					case CIMMessage.CIMReturnValueType.ID_INSTANCE:
					case CIMMessage.CIMReturnValueType.ID_INSTANCENAME:
					case CIMMessage.CIMReturnValueType.ID_OBJECTPATH:
					case CIMMessage.CIMReturnValueType.ID_QUALIFIERDECLARATION:
					case CIMMessage.CIMReturnValueType.ID_VALUEARRAY:
					case CIMMessage.CIMReturnValueType.ID_VALUENAMEDINSTANCE:
					case CIMMessage.CIMReturnValueType.ID_VALUEOBJECTWITHPATH:
					case CIMMessage.CIMReturnValueType.ID_VALUEREFERENCE:
					case CIMMessage.CIMReturnValueType.ID_TABLE:
						break;
	
					// these have value
					case CIMMessage.CIMReturnValueType.ID_CLASSNAME:
					case CIMMessage.CIMReturnValueType.ID_VALUE:
						// Each return value becomes its own value attribute, in list order, using
						// its toString form.
						for (int i = 0; i < returnValues.size(); i++)
						{
							formatter.writeStringAttribute(writer, CIMBinaryUtil.ID_ATTR_Value, returnValues.get(i).toString());
						}
						break;
	
					default:
						throw new CIMException("Unsupported CIM parameter value type: {0}", new Object[]{type});
				}
			}
		}
		
		// Set for error responses too, so references inside any response use refNormResponses.
		inResponse = true;
		return true;
	}
	
	@Override protected void endResponse(CIMMessage.CIMResponse response) throws CIMException
	{
		appendID(CIMBinaryUtil.ID_Response);
		
		inResponse = false;
	}
	
	
	@Override protected boolean startParamValue(CIMMessage.CIMParamValue paramValue) throws CIMException
	{
		appendID(CIMBinaryUtil.ID_ParamValue);
		
		formatter.writeStringAttribute(writer, CIMBinaryUtil.ID_ATTR_STRING_1, paramValue.getName());
		Object value = paramValue.getValue();
		// A null value writes only the name, with no type attribute and no value.
		if (value != null)
		{
			formatter.writeParamValueTypeAttribute(writer, paramValue.getType());
			
			switch (paramValue.getType().getID())
			{
				
				// these don't have value
				case CIMMessage.CIMParamValueType.ID_CLASS:
				case CIMMessage.CIMParamValueType.ID_INSTANCE:
				case CIMMessage.CIMParamValueType.ID_QUALIFIERDECLARATION:
				case CIMMessage.CIMParamValueType.ID_VALUEARRAY:
					break;
				
				// these have value
				case CIMMessage.CIMParamValueType.ID_CLASSNAME:
				case CIMMessage.CIMParamValueType.ID_VALUE:
				{
					String string;
					// For a reference value only its class name is written as the value string.
					if (value instanceof CIMReference)
					{
						string = ((CIMReference)value).getClassName().toString();
					}
					else
					{
						string = value.toString(); 
					}
					formatter.writeStringAttribute(writer, CIMBinaryUtil.ID_ATTR_Value, string);
					break;
				}
				
				// the following reference is written with its class name only
				case CIMMessage.CIMParamValueType.ID_INSTANCENAME:
				case CIMMessage.CIMParamValueType.ID_VALUENAMEDINSTANCE:
					// The reference visited next for this parameter writes just its class name;
					// endParamValue clears the flag in case no reference followed.
					useNameOnlyReference = true;
					break;
				
				// Any parameter type not listed above aborts the write.
				default:
					throw new CIMException("Internal error: Unknown parameter type {0}", new Object[]{paramValue.getType()});
			}
		}
		
		// Counted even for a null value, so processValue accepts whatever value the parameter
		// holds.
		ignoredValues++;
		return true;
	}
	
	@Override protected void endParamValue(CIMMessage.CIMParamValue paramValue) throws CIMException
	{
		ignoredValues--;
		useNameOnlyReference = false;
		
		appendID(CIMBinaryUtil.ID_ParamValue);
	}
	
	@Override protected boolean startDeclaration(CIMDeclaration declaration) throws CIMException
	{
		appendID(CIMBinaryUtil.ID_Declaration);
		return true;
	}
	
	@Override protected void endDeclaration(CIMDeclaration declaration) throws CIMException
	{
		appendID(CIMBinaryUtil.ID_Declaration);
	}
	
	@Override protected boolean startGroup(CIMDeclaration.CIMGroup group) throws CIMException
	{
		appendID(CIMBinaryUtil.ID_Group);
		return true;
	}
	
	@Override protected void endGroup(CIMDeclaration.CIMGroup group) throws CIMException
	{
		appendID(CIMBinaryUtil.ID_Group);
	}
	
	@Override protected boolean startValueArray(CIMValueArray valueArray) throws CIMException
	{
		// Writes every value as an attribute and the closing ID at once, then returns false so no
		// children are visited; endValueArray therefore writes nothing.
		appendID(CIMBinaryUtil.ID_ValueArray);
		for (int i = 0; i < valueArray.size(); i++) {
			String value = valueArray.getValue(i);
			formatter.writeStringAttribute(writer, CIMBinaryUtil.ID_ATTR_Value, value);
		}
		appendID(CIMBinaryUtil.ID_ValueArray);
		
		return false;
	}
	
	@Override protected void endValueArray(CIMValueArray valueArray)
	{
	}
	
	@Override protected boolean startList(CIMElementList<?> list)
	{
		// Lists write no marker of their own; their members are visited and written directly in
		// sequence.
		return true;
	}
	
	@Override protected void endList(CIMElementList<?> list)
	{
	}
	
	@Override protected boolean startTable(CIMTable table) throws CIMException
	{
		// Each table callback checks the version, so a row or cell visited on its own is rejected
		// as well.
		checkTableSupport();
		
		appendID(CIMBinaryUtil.ID_Table);
		return true;
	}
	
	@Override protected void endTable(CIMTable table) throws CIMException
	{
		appendID(CIMBinaryUtil.ID_Table);
	}
	
	@Override protected boolean startTableRowDeclaration(CIMTable.RowDeclaration rowDecl) throws CIMException
	{
		checkTableSupport();
		
		appendID(CIMBinaryUtil.ID_TableRowDeclaration);
		return true;
	}
	
	@Override protected void endTableRowDeclaration(CIMTable.RowDeclaration rowDecl) throws CIMException 
	{
		appendID(CIMBinaryUtil.ID_TableRowDeclaration);
	}
	
	@Override protected boolean startTableCellDeclaration(CIMTable.CellDeclaration cellDecl) throws CIMException
	{
		checkTableSupport();
		
		// The opening ID depends on whether the cell holds a reference; endTableCellDeclaration
		// chooses the closing ID by the same test so both markers match.
		if (cellDecl.isReference()) {
			appendID(CIMBinaryUtil.ID_TableCellReference);
		}
		else {
			appendID(CIMBinaryUtil.ID_TableCellDeclaration);
		}
		formatter.writeStringAttribute(writer, CIMBinaryUtil.ID_ATTR_STRING_1, cellDecl.getName());
		if (cellDecl.isReference()) {
			formatter.writeStringAttribute(writer, CIMBinaryUtil.ID_ATTR_STRING_2, cellDecl.getRefClassName());
		}
		else {
			CIMType type = cellDecl.getCimType();
			formatter.writeTypeAttribute(writer, type);
		}
		// The array flag is always written for cells, unlike property arrays, which have none.
		formatter.writeBooleanAttribute(writer, CIMBinaryUtil.ID_ATTR_BOOL_1, cellDecl.isArray());
		int intVal;
		intVal = cellDecl.getArraySize();
		if (intVal != -1) {
			formatter.writeIntAttribute(writer, CIMBinaryUtil.ID_ATTR_INT_1, intVal);
		}
		// The stored index is zero-based but written one-based: cell index 0 is written as 1.
		intVal = cellDecl.getCellIndex() + 1;
		formatter.writeIntAttribute(writer, CIMBinaryUtil.ID_ATTR_INT_2, intVal);
		intVal = cellDecl.getSortPos();
		// A sort position or sort direction of 0 is left out.
		if (intVal != 0) {
			formatter.writeIntAttribute(writer, CIMBinaryUtil.ID_ATTR_INT_3, intVal);
		}
		intVal = cellDecl.getSortDir();
		if (intVal != 0) {
			formatter.writeIntAttribute(writer, CIMBinaryUtil.ID_ATTR_INT_4, intVal);
		}
		
		return true;
	}
	
	@Override protected void endTableCellDeclaration(CIMTable.CellDeclaration cellDecl) throws CIMException
	{
		if (cellDecl.isReference()) {
			appendID(CIMBinaryUtil.ID_TableCellReference);
		}
		else {
			appendID(CIMBinaryUtil.ID_TableCellDeclaration);
		}
	}
	
	@Override protected boolean startTableRow(CIMTable.Row row) throws CIMException
	{
		checkTableSupport();
		
		appendID(CIMBinaryUtil.ID_TableRow);
		
		// Iterates over the row declaration's cell count, so each declared cell yields exactly one
		// written value.
		int size = row.getRowDeclaration().size();
		for (int i = 0; i < size; i++) {
			Object obj = row.getValue(i);
			// Null and string cells are wrapped in their own Value element; a null cell is passed
			// on to the formatter as a null value.
			if (obj == null || obj instanceof String) {
				appendID(CIMBinaryUtil.ID_Value);
				formatter.writeStringAttribute(writer, CIMBinaryUtil.ID_ATTR_Value, (String)obj);
				appendID(CIMBinaryUtil.ID_Value);
			}
			else if (obj instanceof CIMValueArray) {
				// Array and reference cells are visited recursively, so a reference cell follows
				// the normalization state of startReference.
				visit((CIMValueArray)obj);
			}
			else if (obj instanceof CIMReference) {
				visit((CIMReference)obj);
			}
			else {
				throw new CIMException(
						"Value type {0} not supported in CIMTable", 
						new Object[]{obj.getClass().getName()});
			}
		}
		
		appendID(CIMBinaryUtil.ID_TableRow);
		// Returns false because the row's content is already written, so endTableRow has nothing
		// to close.
		return false;
	}
	
	@Override protected void endTableRow(CIMTable.Row row) throws CIMException
	{
	}

	
	// -----------------------
	// ### Value processing ###
	// -----------------------
	
	@Override protected void processValue(String value) throws CIMException
	{
		// values are written as attributes, never as a subelement
		if (ignoredValues == 0) {
			// For example, inside a property the counter is 1 and the value passes silently; a
			// value visited with the counter at 0 would be lost, so it aborts the write instead.
			throw new CIMException("Internal error, value must be written as attribute", null);
		}
	}
	
	// --------------------------------------
	
	@Override protected void processTableValueNull() throws CIMException
	{
		throw new UnsupportedOperationException("Not yet implemented");
	}
	
	@Override protected boolean visitExtrinsicParamValue(CIMMessage.CIMExtrinsicParamValue paramValue) throws CIMException
	{
		// Every extrinsic callback and the value-reference-array callbacks throw the same
		// CIMException, aborting writeCIMElement, whose finally still resets the state.
		throw newExtrinsicMethodsNotSupported();
	}
	
	@Override protected void endExtrinsicParamValue(CIMMessage.CIMExtrinsicParamValue paramValue) throws CIMException
	{
		throw newExtrinsicMethodsNotSupported();
	}
	
	@Override protected boolean visitExtrinsicRequest(CIMMessage.CIMExtrinsicRequest request) throws CIMException
	{
		throw newExtrinsicMethodsNotSupported();
	}
	
	@Override protected void endExtrinsicRequest(CIMMessage.CIMExtrinsicRequest request) throws CIMException
	{
		throw newExtrinsicMethodsNotSupported();
	}
	
	@Override protected boolean visitExtrinsicResponse(CIMMessage.CIMExtrinsicResponse response) throws CIMException
	{
		throw newExtrinsicMethodsNotSupported();
	}
	
	@Override protected void endExtrinsicResponse(CIMMessage.CIMExtrinsicResponse response) throws CIMException
	{
		throw newExtrinsicMethodsNotSupported();
	}
	
	@Override protected boolean visitExtrinsicReturnValue(CIMMessage.CIMExtrinsicReturnValue returnValue) throws CIMException
	{
		throw newExtrinsicMethodsNotSupported();
	}
	
	@Override protected void endExtrinsicReturnValue(CIMMessage.CIMExtrinsicReturnValue returnValue) throws CIMException
	{
		throw newExtrinsicMethodsNotSupported();
	}
	
	@Override protected boolean visitValueRefArray(CIMValueRefArray valueRefArray) throws CIMException
	{
		throw newExtrinsicMethodsNotSupported();
	}
	
	@Override protected void endValueRefArray(CIMValueRefArray valueRefArray) throws CIMException
	{
		throw newExtrinsicMethodsNotSupported();
	}
	
	private CIMException newExtrinsicMethodsNotSupported()
	{
		return new CIMException("Extrinsic methods are not supported by the binary format.", null);
	}
	
}
