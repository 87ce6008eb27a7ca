package com.sap.sld.api.builder;

import com.sap.sld.api.log.Logger;
import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMQualifier;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.exception.CIMIllegalArgumentException;
import com.sap.sld.api.wbem.exception.CIMIllegalStateException;
import com.sap.sld.api.wbem.exception.CIMMissingAttributeException;
import com.sap.sld.api.wbem.sap.SLDElementNames;
import com.sap.sld.api.wbem.transform.CIMXmlWriter;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Set;

/**
 * This class is an universal implementation interface for a delta element.
 * A delta element either consists of a CIM instance, i.e. the instance
 * itself together with its own name or a single CIM instance name.
 * The latter occurs when a delta element is to be deleted. 
 */
public class DeltaElement implements Cloneable {

	/**
	 * Operation flags for a delta element.
	 * KEEP_OPERATION: indicates indefinite delta element operation, means do not change anything
	 * INSERT_OPERATION: a new CIM instance is to be inserted into the repository
	 * UPDATE_OPERATION: an existing CIM instance is to be updated in the repository
	 * MODIFY_OPERATION: an existing CIM instance is to be exactly matched 
	 * 					 in the repository, means class deltas are deleted and inserted as a whole
	 * DELETE_OPERATION: an existing CIM instance is to be deleted from the repository
	 * RENAME_OPERATION: an existing CIM instance is to be renamed in the repository
	 * IGNORE_OPERATION: to be ignored, because no permissions or incompatible versions for example
	 * INVALID_OPERATION: all operations above this are considered to be invalid
	 */
	public final static int KEEP_OPERATION = 0;
	public final static int INSERT_OPERATION = 1;
    public final static int UPDATE_OPERATION = 2;
    public final static int MODIFY_OPERATION = 3;
	public final static int DELETE_OPERATION = 4;
	public final static int RENAME_OPERATION = 5;
	public final static int IGNORE_OPERATION = 6;
	public final static int INVALID_OPERATION = 7;
	/**
	 * Text values for operations as defined in constants above 
	 */
	public final static String KEEP_OPERATION_TEXT = "keep";
	public final static String INSERT_OPERATION_TEXT = "insert";
	public final static String UPDATE_OPERATION_TEXT = "update";
    public final static String MODIFY_OPERATION_TEXT = "modify";
	public final static String DELETE_OPERATION_TEXT = "delete";
	public final static String RENAME_OPERATION_TEXT = "rename";
	public final static String IGNORE_OPERATION_TEXT = "ignore";
	public final static String INVALID_OPERATION_TEXT = "unknown";
	private final static String ILLEGAL_OPERATION_TEXT = "illegal";
	/**
	 * Used to set SAP_ProviderSyncTime qualifier for all objects in this delta 
	 * element but only in case this qualifier is not handed over to this instance 
	 * at creation time from outside. This flag is to be applied to the delta
	 * as a whole and cannot be set for a delta element only.  
	 */
	public final static int SYNC_TIME_QUALIFIER_UNDEFINED = 0;
	public final static int SYNC_TIME_QUALIFIER_UPDATE = 1;
	public final static int SYNC_TIME_QUALIFIER_IGNORE = 2;
	/**
	 * Object types contained by the delta element
	 * OBJ_TYPE_INST_NAME: delta element contains instance name only
	 * OBJ_TYPE_INSTANCE: delta element contains instance with name
	 */
	public final static int OBJ_TYPE_UNKNOWN = 0;
	public final static int OBJ_TYPE_INST_NAME = 1;
	public final static int OBJ_TYPE_INSTANCE = 2;
	public final static int OBJ_TYPE_PROPERTY = 3;
	/**
	 * Object type indicates whether the delta element consists of a CIM 
	 * instance or contains the CIM object name only as assigned in constants
	 * above.
	 */
	private int objectType = OBJ_TYPE_UNKNOWN;
	private final static String UNDEFINED_KEY_STRING = "<undefined>";

	private static final Logger logger = Logger.getLogger(DeltaElement.class.getName());

	/**
	 * The instance name contained by the delta element. 
	 */
	private CIMReference myInstanceName;

	/**
	 * The instance itself contained by the delta element.
	 */
	private CIMInstance myInstance;

	/**
	 * Old instance name, used to execute a rename operation. Can
	 * be set externally which just overwrites the rename flag for example (one can
	 * help using builders setWorkingElement() and then getWorkingElement() functions).  
	 */
	private CIMReference myOldInstanceName;

	/**
	 * Old instance, used to execute a modify operation. Can also
	 * be set externally which just overwrites the operation flag for example (one can
	 * help using builders setWorkingElement() and then getWorkingElement() functions).  
	 */
	private CIMInstance myOldInstance;

	/**
	 * Operation to be executed on this delta element in the repository. Defaults
	 * to INVALID_OPERATION requiring the client application to define its operation.
	 */
	private int myOperation = INVALID_OPERATION;

	/**
	 * Indicates whether the properties of instance from the repository should
	 * be merged with properties of instance to be inserted 
	 * (if an object already exists in repository) or not (if whole instance is
	 * to be inserted). Defaults to true, which means merge the properties.
	 */
	private boolean mergeProperties = true;

	/**
	 * See the definition for the SYNC_TIME_QUALIFIER constants above. 
	 * Used to indicate what to do in case instance representing this
	 * delta element does not contain this qualifier. This flag is not
	 * evaluated if instance already contains the SAP_ProviderSyncTime
	 * qualifier in itself.
	 * Defaults to SYNC_TIME_QUALIFIER_UNDEFINED (nothing to be done if qualifier
	 * is not set externally).
	 * This parameter applies only if the delta element is created eternally or
	 * set as a working element from outside (here both instance and operation
	 * would be handed over to this object) and do not apply for objects created
	 * inside a particular builder using its own parameters.
	 */
	private int syncTimeSetMode = SYNC_TIME_QUALIFIER_UNDEFINED;

	/**
	 * The executed flag is set during processing of the delta (false is set before and true
	 * is set after the processing . 
	 */
	private boolean executed = false;

	/**
	 * Initialise delta element 
	 */
	public DeltaElement() {
	};

	/**
	 * Initialise delta element with supplied CIM instance 
	 */
	public DeltaElement(ElementName aHost, CIMNamespace aNamespace, CIMReference anInstancename, CIMInstance anInstance) {
		// A read-only instance is swapped for the object returned by getWritable(), so later
		// qualifier setters such as setMySupplierName and setMyProviderSyncTime act on a writable
		// instance. The same rule is used by setMyInstance and setMyOldInstance.
		if (anInstance != null && anInstance.isReadOnly()) {
			myInstance = (CIMInstance) anInstance.getWritable();
		}
		else {
			myInstance = anInstance;
		}
		// This runs after myInstance is assigned because setMyInstanceName ends with
		// defineObjectType(). Both fields must already be set for the type to become
		// OBJ_TYPE_INSTANCE. anInstancename must not be null, since setMyInstanceName calls
		// hasNameOnly() on it unguarded.
		setMyInstanceName(aHost, aNamespace, anInstancename);
	}
    
	/**
	 * Build DeltaElement from String, new binary element creator 
	 * @param aHost host part of CIM instance name reference, fqn
	 * @param aNamespace namespace part of CIM instance name reference, fqn
	 * @param aClassname CIM classname
	 * @param keys array of keys in CIM instance name reference 
	 * @param values array of values in CIM instance name reference
	 * @throws InvalidDataException in case of an illegal instance name
	 */
	public DeltaElement(ElementName aHost, CIMNamespace aNamespace, String aClassname, String[] keys, 
			String[] values) throws InvalidDataException {
		// Passing null types makes every key a STRING key.
		this(aHost, aNamespace, aClassname, keys, values, null);
	}
    
	/**
	 * Build DeltaElement from String, new binary element creator 
	 * @param aHost host part of CIM instance name reference, fqn
	 * @param aNamespace namespace part of CIM instance name reference, fqn
	 * @param aClassname CIM classname
	 * @param keys array of keys in CIM instance name reference 
	 * @param values array of values in CIM instance name reference
	 * @throws InvalidDataException in case of an illegal instance name
	 */
	public DeltaElement(ElementName aHost, CIMNamespace aNamespace, ElementName aClassname, 
			ElementName[] keys, String[] values) throws InvalidDataException {
		// Passing null types makes every key a STRING key.
		this( aHost, aNamespace, aClassname, keys, values, null);
	}
    
	/**
	 * Build DeltaElement from String, new script element creator 
	 * @param aHost host part of CIM instance name reference, fqn
	 * @param aNamespace namespace part of CIM instance name reference, fqn
	 * @param aClassname CIM classname
	 * @param keys array of keys in CIM instance name reference 
	 * @param values array of values in CIM instance name reference
	 * @param types array of value types corresponding to keys and values
     * @throws InvalidDataException in case class name or keys are undefined or
     *         a key value could not be converted to the appropriate type
	 */
	public DeltaElement(ElementName aHost, CIMNamespace aNamespace, String aClassname, String[] keys, 
			String[] values, String[] types) throws InvalidDataException {
        
		try {
            
			// The class name is parsed once and shared by the reference and the instance, so both
			// always carry the same class.
			ElementName theElementName = new ElementName(aClassname);
			myInstanceName = new CIMReference(aHost, aNamespace, theElementName);
			myInstance = new CIMInstance(theElementName);  
                
			// keys, values and types (when given) are parallel arrays indexed by the same i.
			// values and a non-null types must have at least keys.length entries. An empty keys
			// array yields a reference and an instance without any key.
			for (int i = 0; i < keys.length; i++) {
                
				CIMType nextCIMType;
				// A null types array, or a null entry in it, falls back to STRING for that key
				// only.
				if ((types != null) && (types[i] != null)) {
					nextCIMType = CIMType.parseType(types[i]);
				}
				else {
					nextCIMType = CIMType.STRING;   
				}
                
				ElementName nextPropElemName = new ElementName(keys[i]);  
				
				CIMReference.CIMKey nextKey = 
					new CIMReference.CIMKey(nextPropElemName, nextCIMType, values[i]);
				// Each key is written twice, as a key of the instance name and as a base property
				// of the instance. This keeps name and instance consistent for the later
				// repository operation.
				myInstanceName.setKey(nextKey);
                
				CIMProperty nextProperty = 
					new CIMProperty(nextPropElemName, nextCIMType, values[i]);
				myInstance.setBaseProperty(nextProperty);
			}
        
		} catch ( CIMMissingAttributeException npe ) {
			// Only the three CIM exception types are translated into InvalidDataException. Any
			// other runtime failure in the loop is not caught here.
			throw new InvalidDataException("Failed to construct a new delta element " +
                                           "because of an undefined class or key property", npe);
		} catch ( CIMIllegalArgumentException iae ) {
			throw new InvalidDataException("Failed to construct a new delta element " +
                                           "because of an invalid CIM type or number format", iae);
		} catch ( CIMIllegalStateException ise ) {
			throw new InvalidDataException("Failed to construct a new delta element " +
                                           "because of an invalid element state", ise);
		}
        
		// This is reached only when the whole loop succeeded. With both fields set, the element is
		// OBJ_TYPE_INSTANCE.
		defineObjectType();
	}

	/**
	 * Build DeltaElement from String, new script element creator 
	 * @param aHost host part of CIM instance name reference, fqn
	 * @param aNamespace namespace part of CIM instance name reference, fqn
	 * @param aClassname CIM classname
	 * @param keys array of keys in CIM instance name as CIMReference
	 * @param values array of values in CIM instance name reference
	 * @param types array of value types corresponding to keys and values
     * @throws InvalidDataException in case class name or keys are undefined or
     *         a key value could not be converted to the appropriate type
	 */
	public DeltaElement(ElementName aHost, CIMNamespace aNamespace, ElementName aClassname, 
			ElementName[] keys, String[] values, CIMType[] types) throws InvalidDataException {
        
		try {
            
			myInstanceName = new CIMReference(aHost, aNamespace, aClassname);
			myInstance = new CIMInstance(aClassname);  
                
			for (int i = 0; i < keys.length; i++) {
                
				CIMType nextCIMType;
				// A null types array, or a null entry in it, falls back to STRING for that key
				// only.
				if ((types != null) && (types[i] != null)) {
					nextCIMType = types[i];
				}
				else {
					nextCIMType = CIMType.STRING;   
				}
                
				// Each key is written to both the name and the instance, as in the String-based
				// constructor, so the two stay consistent.
				CIMReference.CIMKey nextKey = 
					new CIMReference.CIMKey( keys[i], nextCIMType, values[i] );
				myInstanceName.setKey(nextKey);
                
				CIMProperty nextProperty = 
					new CIMProperty(keys[i], nextCIMType, values[i]);
				myInstance.setBaseProperty(nextProperty);
			}
            
		} catch ( CIMMissingAttributeException npe ) {
			throw new InvalidDataException("Failed to construct a new delta element " +
                                           "because of an undefined class or key property", npe);
		} catch ( CIMIllegalArgumentException iae ) {
			throw new InvalidDataException("Failed to construct a new delta element " +
                                           "because of an invalid CIM type or number format", iae);
		} catch ( CIMIllegalStateException ise ) {
			throw new InvalidDataException("Failed to construct a new delta element " +
                                           "because of an invalid element state", ise);
		}
        
		// This is reached only when the whole loop succeeded. With both fields set, the element is
		// OBJ_TYPE_INSTANCE.
		defineObjectType();
	}

	/**
	 * Build DeltaElement with association from strings , association creator 
	 * @param aNamespace namespace part of CIM instance name reference, fqn
	 * @param className CIM association classname
	 * @param leftSide reference name of the left side of the association
	 * @param leftRole role name of the left side of the association
	 * @param rightSide reference name of the right side of the association
	 * @param rightRole role name of the right side of the association
     * @throws InvalidDataException in case of an invalid or empty reference or role
	 */
	public DeltaElement(ElementName aHost, CIMNamespace aNamespace, String className, CIMReference leftSide, 
			String leftRole, CIMReference rightSide, String rightRole)  throws InvalidDataException {

		// Only the String-to-ElementName conversion can fail here with
		// CIMMissingAttributeException. Failures inside createInstanceImpl already arrive as
		// InvalidDataException.
		try {
			ElementName theAssocElemName = new ElementName(className);
			ElementName theLeftRoleElemName = new ElementName(leftRole);
			ElementName theRightRoleElemName = new ElementName(rightRole);
			
			createInstanceImpl(aHost, aNamespace, theAssocElemName, leftSide, theLeftRoleElemName,
					           rightSide, theRightRoleElemName);
		} catch ( CIMMissingAttributeException e ) {
			throw new InvalidDataException("Failed to construct a new association delta element "
					+"because of an undefined association class or reference", e);
		}
	}

	/**
	 * Build DeltaElement with association from element names, association creator 
	 * without conversion of parameters. References without host or namespace
	 * are completed with the given host and namespace.
	 * @param aHost host part of CIM instance name reference, fqn
	 * @param aNamespace namespace part of CIM instance name reference, fqn 
	 * @param className CIM association classname
	 * @param leftSide reference name of the left side of the association
	 * @param leftRole role name of the left side of the association
	 * @param rightSide reference name of the right side of the association
	 * @param rightRole role name of the right side of the association
     * @throws InvalidDataException in case of an invalid or empty reference or role
	 */
	public DeltaElement(ElementName aHost, CIMNamespace aNamespace, ElementName className, CIMReference leftSide, 
			ElementName leftRole, CIMReference rightSide, ElementName rightRole) throws InvalidDataException {
		
		createInstanceImpl(aHost, aNamespace, className, leftSide, leftRole, rightSide, rightRole);
	}
    
	/**
	 * Implementation of createInstance method for the association creation.
	 * @param aHost host part of CIM instance name reference, fqn
	 * @param aNamespace namespace part of CIM instance name reference, fqn
	 * @param className name of the association class
     * @param leftSide reference name of the left side of the association
	 * @param leftRole role name of the left side of the association
	 * @param rightSide reference name of the right side of the association
	 * @param rightRole role name of the right side of the association
     * @throws InvalidDataException in case of an invalid or empty reference or role
	 */   
	private void createInstanceImpl(ElementName aHost, CIMNamespace aNamespace, 
			ElementName className, CIMReference leftSide, ElementName leftRole, 
			CIMReference rightSide, ElementName rightRole) throws InvalidDataException {
    	
		// A reference with only a name gets both namespace and host. A reference with a local path
		// gets only the host. A reference that is already absolute is used unchanged. The clone
		// keeps the caller's reference untouched.
		CIMReference myLeftSide = leftSide;
		if ( leftSide.hasNameOnly() ) {
			myLeftSide = (CIMReference) leftSide.clone();
			myLeftSide.setNamespace(aNamespace);
			myLeftSide.setHost(aHost);
		}
		else if ( leftSide.hasLocalPath() ) {
			myLeftSide = (CIMReference) leftSide.clone();
			myLeftSide.setHost(aHost);
		}
        
		// The right side is completed by the same rules as the left side.
		CIMReference myRightSide = rightSide;
		if ( rightSide.hasNameOnly() ) {
			myRightSide = (CIMReference) rightSide.clone();
			myRightSide.setNamespace(aNamespace);
			myRightSide.setHost(aHost);
		}
		else if ( rightSide.hasLocalPath() ) {
			myRightSide = (CIMReference) rightSide.clone();
			myRightSide.setHost(aHost);
		}

		try {
			myInstanceName = CIM_Util.buildAssociationReference (
               className, leftRole, myLeftSide, rightRole, myRightSide);

			// Unlike setMyInstanceName, the association reference always gets this host and
			// namespace, whatever path the built reference had.
			myInstanceName.setNamespace(aNamespace);
			myInstanceName.setHost(aHost);
            
			// The instance is built from the same completed side references as the name, so its
			// reference properties match the keys of myInstanceName.
			myInstance = CIM_Util.buildAssociationInstance (
				className, leftRole, myLeftSide, rightRole, myRightSide);
            
		} catch ( CIMMissingAttributeException npe ) {
			throw new InvalidDataException("Failed to construct a new association delta element " +
                                           "because of an undefined association class or reference", npe);
		} catch ( CIMIllegalArgumentException iae ) {
			throw new InvalidDataException("Failed to construct a new association delta element " +
                                           "because of an invalid reference type or number format", iae);
		} catch ( CIMIllegalStateException ise ) {
			throw new InvalidDataException("Failed to construct a new association delta element " +
                                           "because of an invalid element state", ise);
		}

		// This runs only after both name and instance were built, so a successfully created
		// association is OBJ_TYPE_INSTANCE.
		defineObjectType();
	}

	/**
	 * Returns a deep copy including qualifiers and class origins.
	 */
	public final Object clone() {
	   // This is the full copy: all properties, with qualifiers and class origins kept.
	   return clone(false, true, true, null);  
	}

	/**
	 * This is shortcut to clone(false, includeQualifiers, true, null) 
	 */
	public final Object clone(boolean includeQualifiers) {
	   return clone(false, includeQualifiers, true, null);  
	}

	/**
	 * Returns a deep copy of the object, allowing to set optional flags for properties, 
	 * qualifiers and class origins to allow flexible use for multiple use cases. 
	 * @param localOnly if true, include only those properties with
     *        the class origin matching after normalisation
     * @param includeQualifiers if false, do not include qualifiers in the returned CIM object
     * @param includeClassOrigin if false, null all class origins in the returned CIM object
     * @param propertyList property names to be returned or null entries if all properties
     *        are to be returned.
	 */
	public final Object clone(boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin, Set propertyList) {
		try {
			// super.clone() already copies the primitive fields: operation, merge flag, sync-time
			// mode, executed flag and object type. The four CIM fields are then replaced by clones
			// so the copy does not share them with this element.
			DeltaElement clone = (DeltaElement) super.clone();
			if (myInstanceName != null) {
			   clone.myInstanceName = (CIMReference) myInstanceName.clone();
			}
			if (myInstance != null) {
			   // The filter flags and propertyList apply to the new and the old instance alike.
			   // References are always cloned in full.
			   clone.myInstance = (CIMInstance) myInstance.clone(localOnly, includeQualifiers, includeClassOrigin, propertyList);
			}
			if (myOldInstanceName != null) {
			   clone.myOldInstanceName = (CIMReference) myOldInstanceName.clone();
			}
			if (myOldInstance != null) {
			   clone.myOldInstance = (CIMInstance) myOldInstance.clone(localOnly, includeQualifiers, includeClassOrigin, propertyList);
			}
			return clone;
		} catch ( CloneNotSupportedException cnse ) {
			// This cannot occur because the class implements Cloneable. It is rethrown unchecked
			// so callers need no try block.
			throw MiscUtil.newRuntimeException(cnse);
		}
	}

	/**
	 * Returns the hash code of the instance name or 0 if
	 * the instance name is undefined.
	 */
	public int hashCode() {
		// This is derived from the instance name only, matching equals(). Operation, instance and
		// flags do not affect it.
		return myInstanceName != null ? myInstanceName.hashCode() : 0;
	}
	    
	/**
	 * Compares this object to the passed object and determines
	 * the equality of both values by comparing the instance
	 * names of both objects.
	 * @return true if both objects are of the same 
	 *         type and have an equal content
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
	    
		// Two elements without an instance name count as equal. An element with a name never
		// equals one without. Operation, instance and executed flag are not compared.
		if (obj instanceof DeltaElement) {
			DeltaElement other = (DeltaElement) obj;
			if ( myInstanceName != null ) {
				if ( other.myInstanceName != null ) {
					return myInstanceName.equals(other.myInstanceName);
				}
				else {
					return false;
				}
			}
			else if ( other.myInstanceName == null ) {
				return true;
			}
			return false;        
		}
		return false;
	}

	/**
	 * Compares this object to the passed object and determines
	 * the equality of both values. The method compares the instance
	 * names of both objects without considering its absolute paths 
	 * to avoid inaccuracies during further processing. This method 
	 * is used to find duplicates in list of deltas and for matching 
	 * algorithms i.e. when host names, namespaces or assoc 
	 * references are changed. 
	 * @return true if both objects are of the same type and have an equal content
	 */
	public boolean equalsIgnoreAbsolutePath(Object obj) {
		if (this == obj) {
			return true;
		}
	    
		if (obj instanceof DeltaElement) {
			DeltaElement other = (DeltaElement) obj;
			if ( myInstanceName != null ) {
				if ( other.myInstanceName != null ) {
					// The null handling matches equals(). Only the reference comparison differs,
					// through the flags passed to CIMReference.equals.
					return myInstanceName.equals(other.myInstanceName, false, false, true, true, true);
				}
				else {
					return false;
				}
			}
			else if ( other.myInstanceName == null ) {
				return true;
			}
			return false;        
		}
		return false;
	}
         
	/**
	 * Return true in case this delta contains a CIM instance.
	 * this means its object type is OBJ_TYPE_INSTANCE
	 */
	public boolean hasInstance () {
		return objectType == OBJ_TYPE_INSTANCE;
	}  
	                                                                          
	/**
	 * Returns the full version for the delta element which contains instance 
	 * name and instance. In case instance is undefined this method returns
	 * instance name as toString() method. In case instance name is undefined,
	 * the UNDEFINED_KEY_STRING is returned.
	 * @return string for the delta element 
	 */
	public String toString() {
		if ( myInstanceName == null ) {
			return UNDEFINED_KEY_STRING;
		}
		else if ( myInstance == null ) {
			// The instance is omitted here, so name-only elements such as deletions still print
			// their reference and operation.
			return MessageFormat.format("Instance not set :: Reference = {0}, operation = {1}, executed = {2}", 
					myInstanceName, getMyOperationAsString(), new Boolean(isExecuted()));
		}
		else {
			return MessageFormat.format("{0} :: Reference = {1}, operation = {2}, executed = {3}", 
					myInstance, myInstanceName, getMyOperationAsString(), new Boolean(isExecuted()));
		}
	}

	/**
	 * Returns the instance name value of the delta element 
	 * as string for display purposes. In case instance name is 
	 * undefined, the UNDEFINED_KEY_STRING is returned.
	 * @return name for the delta element 
	 */
	public String toDisplayString() {
		if ( myInstanceName != null ) {
			return myInstanceName.toString();
		}
		else {
			return UNDEFINED_KEY_STRING;
		}
	}

	/**
	 * Returns the CIM instance of the delta element 
	 * in XML format for display purposes. In case instance is 
	 * undefined, null is returned.
	 * @return XML representation of CIM instance for the 
	 * delta element. 
	 */
	public String toDislayXMLString() {
		if ( myInstance != null ) {
			CIMXmlWriter writer = new CIMXmlWriter(true);
			try {
				return writer.toString(myInstance);
			} catch ( CIMException ce ) {
				// The writer error is returned as text instead of thrown, because the result
				// serves display only.
				return "CIM XML writer error: " + ce.getMessage();
			}
		}
		else {
			return null;
		}
	}

	/**
	 * Returns the object type for the delta element which may be
	 * OBJ_TYPE_INSTANCE referencing a CIM instance or 
	 * OBJ_TYPE_INST_NAME referencing instance name. 
	 */
	public int getObjectType() {
		return objectType;
	}
	/**
	 * Returns the executed flag for the delta element.
	 * true indicates that the delta element has already been executed
	 * false otherwise
	 */
	public boolean isExecuted() {
		return executed;
	}

	/**
	 * Returns the operation flag for the delta element which is one 
	 * of the defined operation constants. 
	 */
	public int getMyOperation() {
		return myOperation;
	}

	/**
	 * Returns the operation flag for the delta element which is one 
	 * of defined DELETE_OPERATION_TEXT or INSERT_OPERATION_TEXT or 
	 * UPDATE_OPERATION_TEXT. 
	 */
	public String getMyOperationAsString() {
		// Any value not matched by a case below yields "illegal".
		String result = ILLEGAL_OPERATION_TEXT;
		switch ( myOperation ) {
			case KEEP_OPERATION :
				result = KEEP_OPERATION_TEXT;
				break;
			case INSERT_OPERATION :
				result = INSERT_OPERATION_TEXT;
				break;
			case UPDATE_OPERATION :
				result = UPDATE_OPERATION_TEXT;
				break;
            case MODIFY_OPERATION :
                result = MODIFY_OPERATION_TEXT;
                break;
			case DELETE_OPERATION :
				result = DELETE_OPERATION_TEXT;
				break;
			case RENAME_OPERATION :
				result = RENAME_OPERATION_TEXT;
				break;
			case IGNORE_OPERATION :
				result = IGNORE_OPERATION_TEXT;
				break;
			// INVALID_OPERATION maps to "unknown", which is different from the "illegal" fallback.
			case INVALID_OPERATION :
				result = INVALID_OPERATION_TEXT;
		}
		return result;
	}

	/**
	 * Returns the old instance for the delta element. MAy be null
	 * if old instance is no needed or has not been set.
	 * @return old instance or null
	 */
	public CIMInstance getMyOldInstance() {
		return myOldInstance;
	}

	/**
	 * Returns the old instance name for the delta element. May be
	 * null if old instance name is not needed (not rename) or 
	 * has not been set.
	 * @return old name or null
	 */
	public CIMReference getMyOldInstanceName() {
		return myOldInstanceName;
	}

	/**
	 * Returns the instance for the delta element. Should exist anyway
	 * thus the parameter may not be null.
	 * @return instance to be inserted alike
	 */
	public CIMInstance getMyInstance() {
		return myInstance;
	}

	/**
	 * Returns the instance name for the delta element. Should exist anyway
	 * thus the parameter may not be null.
	 * @return instance name for the delta element alike
	 */
	public CIMReference getMyInstanceName() {
		return myInstanceName;
	}

	/**
	 * Set the executed flag to the delta element.
	 * true indicates that the delta element has already been executed
	 * false otherwise.
	 * @param b whether this delta element has already been executed
	 */
	public void setExecuted(boolean b) {
		executed = b;
	}

	/**
	 * Set the operation flag for the delta element which is restricted to one 
	 * of the defined operation constants. Makes the operation invalid if 
	 * other value is supplied.
	 * @param i operation how to apply the instance represented by this delta element
	 */
	public void setMyOperation(int i) {
		// Only 0 to 6 are kept. INVALID_OPERATION itself and any value outside the range store
		// INVALID_OPERATION, e.g. -1 or 9 both become 7.
		if (i < 0 || i >= INVALID_OPERATION) {
			myOperation = INVALID_OPERATION;
		}
		else {
			myOperation = i;
		}
	}

	/**
	 * Set the old instance for modification
	 * to the delta element. Should not be null if instance modify 
     * flag is used, 
	 * just be able to process delta on repository.
	 * @param anInstance old instance to be modified, must be consistent with the instance
	 */
	public void setMyOldInstance(CIMInstance anInstance) {
		if ( anInstance != null && anInstance.isReadOnly() ) {
			myOldInstance = (CIMInstance) anInstance.getWritable();
		}
		else {
			myOldInstance = anInstance;
		}
	}
    
	/**
	 * Set the instance for the delta element. Should not be null
	 * just be able to process delta on repository except 
	 * the DELETE_OPERATION.
	 * @param anInstance new instance for the delta element 
	 */
	public void setMyInstance(CIMInstance anInstance) {
		if ( anInstance != null && anInstance.isReadOnly() ) {
			myInstance = (CIMInstance) anInstance.getWritable();
		}
		else {
			myInstance = anInstance;
		}
		// The object type is recomputed, so passing null turns an OBJ_TYPE_INSTANCE element into
		// OBJ_TYPE_INST_NAME.
		defineObjectType();
	}
    
	/**
	 * Set the old instance name for rename operation for the delta element. Should 
	 * not be null if instance rename flag is used, 
	 * otherwise just leave it null. 
	 * The absolute path of the instance name is set properly here
	 * and must not be done in any other place outside.
	 * @param aHost host part of the instance name
	 * @param aNamespace namespace part of the instance name
	 * @param anInstancename instance name of the delta element 
	 */
	public void setMyOldInstanceName
			(ElementName aHost, CIMNamespace aNamespace, CIMReference anInstancename) {

		// A writable reference is adopted as is, not copied. The path completion below therefore
		// also changes the caller's object.
		if ( anInstancename != null && anInstancename.isReadOnly() ) {
			myOldInstanceName = (CIMReference) anInstancename.getWritable();
		}
		else {
			myOldInstanceName = anInstancename;
		}
        
		// anInstancename must not be null, because it is dereferenced here unguarded. A name-only
		// reference gets namespace and host, a local path gets only the host, and an absolute
		// reference is kept.
		if (myOldInstanceName.hasNameOnly()) {
			myOldInstanceName.setNamespace(aNamespace);
			myOldInstanceName.setHost(aHost);
		}
		else if (myOldInstanceName.hasLocalPath()) {
			myOldInstanceName.setHost(aHost);
		} 

	}

	/**
	 * Set the instance name for the delta element. Should not be null just
	 * be able to process delta on repository.
	 * The absolute path of the instance name is set properly here
	 * and must not be done in any other place outside. 
	 * @param aNamespace namespace part of the instance name
	 * @param anInstancename instance name of the delta element 
	 */
	public void setMyInstanceName(ElementName aHost, CIMNamespace aNamespace, CIMReference anInstancename) {
               
		if (anInstancename != null && anInstancename.isReadOnly()) {
			// A writable reference is adopted, not copied, so the caller's object also receives
			// the host and namespace set below.
			myInstanceName = (CIMReference) anInstancename.getWritable();
		}
		else {
			myInstanceName = anInstancename;
		}
		// A name-only reference gets namespace and host, a local path gets only the host, and an
		// absolute path is left unchanged.
		if (myInstanceName.hasNameOnly()) {
			myInstanceName.setNamespace(aNamespace);
			myInstanceName.setHost(aHost);
		}
		else if (myInstanceName.hasLocalPath()) {
			myInstanceName.setHost(aHost);
		}  
		// The object type depends on both fields, so it is refreshed after every name change.
		defineObjectType();
	}

	/**
	 * Defines object type for the delta element. 
	 * The object type of delta element is OBJ_TYPE_UNKNOWN
	 * if the instance name is not assigned, OBJ_TYPE_INSTANCE if 
	 * both the instance name and the instance are 
	 * assigned, else OBJ_TYPE_INST_NAME.   
	 */
	private void defineObjectType() {
		// An instance without a name still yields OBJ_TYPE_UNKNOWN. OBJ_TYPE_PROPERTY is never
		// assigned here.
		if ( myInstance != null && myInstanceName != null ) {
			objectType = OBJ_TYPE_INSTANCE;
		}
		else if ( myInstanceName != null ) {
			objectType = OBJ_TYPE_INST_NAME;
		}
		else {
			objectType = OBJ_TYPE_UNKNOWN;
		}
	}

	/**
	 * This is a flag to indicate whether the properties
	 * from repository instance are to be merged with
	 * those from the delta instance. Makes sense only if
	 * instance exists in the repository (modify cases). 
	 */
	public boolean isMergeProperties() {
		return mergeProperties;
	}

	/**
	 * This is a flag to indicate whether the properties
	 * from repository instance are to be merged with
	 * those from the delta instance. Makes sense only if
	 * instance exists in the repository (modify cases). 
	 * If true, the existing properties merged with new 
	 * ones, if false the new instance is inserted as a whole. 
	 * @param b whether to merge instance properties before insert
	 */
	public void setMergeProperties(boolean b) {
		mergeProperties = b;
	}

	/**
	 * Returns the SAP_ProviderSyncTime update mode to
	 * be applied to this delta element. See definition
	 * for the following modes above.
	 */
	public int getSyncTimeSetMode() {
		return syncTimeSetMode;
	}

	/**
	 * Returns true if the SAP_ProviderSyncTime update mode has
	 * not been defined to be applied to this delta element.
	 * This means the the delta will be ignored during adding
	 * the SAP_ProviderSyncTime qualifier.
	 */
	public boolean isSyncTimeModeUndefined() {
		return syncTimeSetMode == SYNC_TIME_QUALIFIER_UNDEFINED;
	}

	/**
	 * Returns true if the SAP_ProviderSyncTime should
	 * be updated for this instance. 
	 */
	public boolean isSyncTimeModeUpdate() {
		return syncTimeSetMode == SYNC_TIME_QUALIFIER_UPDATE;
	}

	/**
	 * Returns true if the SAP_ProviderSyncTime should
	 * be ignored for this instance. 
	 */
	public boolean isSyncTimeModeIgnore() {
		return syncTimeSetMode == SYNC_TIME_QUALIFIER_IGNORE;
	}

	/**
	 * Set the SAP_ProviderSyncTime update mode to
	 * be applied to this delta element. See definition
	 * for the following modes above.
	 */
	public void setSyncTimeSetMode(int mode) {
		// Only UPDATE and IGNORE are stored. Every other value, including unknown ones, resets the
		// mode to UNDEFINED.
		switch (mode) {
		case SYNC_TIME_QUALIFIER_UPDATE:
		case SYNC_TIME_QUALIFIER_IGNORE:
			syncTimeSetMode = mode;
			break;
		default:
			syncTimeSetMode = SYNC_TIME_QUALIFIER_UNDEFINED;
			break;
		}
	}

	/**
	 * Returns the supplier name for delta element set on 
	 * the qualifier SAP_DataSupplierType of its CIM instance. 
	 * Returns null if supplier name is not set. 
	 */
	public String getMySupplierName() {
		if (myInstance == null) {
			return null;
		}
		CIMQualifier qualifier = myInstance.getQualifier(SLDElementNames.Q_SAP_DataSupplierType);
		if (qualifier == null) {
			return null;
		}
		else {
			return qualifier.getValue();
		}
	}

	/**
	 * Set the supplier name for delta element on 
	 * the qualifier SAP_DataSupplierType of its CIM instance, if 
	 * instance is defined and supplier name is not null. 
	 */
	public void setMySupplierName(String supplierName) {
		// A null name is only logged at debug level and leaves any existing supplier qualifier
		// unchanged.
		if (supplierName == null) {
            logger.debug("Missing supplier name, supplier name qualifier not set.", null);
		}
		else {
			// Without an instance there is nowhere to store the qualifier, so the call has no
			// effect.
			if (myInstance != null) {
				// This replaces any supplier qualifier already present on the instance.
				myInstance.setQualifier(new CIMQualifier( 
					SLDElementNames.Q_SAP_DataSupplierType, CIMType.STRING, supplierName)); 
			}
		}
	}

	/**
	 * Returns the SAP_ProviderSyncTime date for delta element set on 
	 * the qualifier SAP_ProviderSyncTime of its CIM instance. 
	 * Returns null if date is not set or passed instance is null. 
	 */
	public Date getMyProviderSyncTime() throws CIMException {
		if (myInstance == null) {
			return null;
		}
		CIMQualifier qualifier = myInstance.getQualifier(SLDElementNames.Q_SAP_ProviderSyncTime);
		if (qualifier == null) {
			return null;
		}
		String timestamp = qualifier.getValue();
		// A qualifier present with a null value is treated as no sync time, not as a parse error.
		if (timestamp == null) {
			return null;
		}
		try {
			Date result = CIM_Util.parseCIMDateTime(timestamp);
			return result;
		} catch (CIMIllegalArgumentException ciae) {
			// A malformed timestamp is wrapped in the checked CIMException declared by this
			// method.
			throw new CIMException(ciae);
		}
	}

	/**
	 * Set the SAP_ProviderSyncTime qualifier if instance is S not null. 
	 * If time stamp set is null or skipped then use current time instead.
	 */
	public void setMyProviderSyncTime(Date syncDate) {
		if (myInstance != null) {
			Date trgVal = syncDate;
			// A null date stands for the current time at the moment of this call.
			if (syncDate == null) {
				trgVal = new Date();
			}
			// This overwrites any existing sync-time qualifier with the DATETIME form of the date.
			myInstance.setQualifier(new CIMQualifier(SLDElementNames.Q_SAP_ProviderSyncTime, 
				CIMType.DATETIME, CIM_Util.toCIMDateTime(trgVal))); 
		}
	}

}
