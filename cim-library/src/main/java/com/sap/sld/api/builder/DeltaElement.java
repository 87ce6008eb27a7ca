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

import java.util.Date;
import java.util.Set;

/**
 * Entry in the delta list. It holds an instance name, optionally the instance itself, and the operation to be
 * performed for it in the SLD server referenced by the CIM client.
 */
public class DeltaElement implements Cloneable {

  /**
   * Operation codes are contiguous from KEEP_OPERATION (0) to INVALID_OPERATION (8).
   * setMyOperation depends on KEEP being the lowest and INVALID the highest, so a new code must go
   * between them and needs a matching case in getMyOperationAsString.
   */
  public static final int  KEEP_OPERATION                      = 0;
  public static final int  INSERT_OPERATION                    = 1;
  public static final int  UPDATE_OPERATION                    = 2;
  public static final int  MODIFY_OPERATION                    = 3;
  public static final int  DELETE_OPERATION                    = 4;
  public static final int  RENAME_OPERATION                    = 5;
  public static final int  IGNORE_OPERATION                    = 6;
  public static final int  MOVE_OPERATION                      = 7;
  public static final int  INVALID_OPERATION                   = 8;
  /**
   * Each text below belongs to the code with the same prefix and is returned by
   * getMyOperationAsString.
   */
  public static final String KEEP_OPERATION_TEXT               = "keep";
  public static final String INSERT_OPERATION_TEXT             = "insert";
  public static final String UPDATE_OPERATION_TEXT             = "update";
  public static final String MODIFY_OPERATION_TEXT             = "modify";
  public static final String DELETE_OPERATION_TEXT             = "delete";
  public static final String RENAME_OPERATION_TEXT             = "rename";
  public static final String IGNORE_OPERATION_TEXT             = "ignore";
  public static final String MOVE_OPERATION_TEXT               = "move";
  public static final String INVALID_OPERATION_TEXT            = "unknown";
  /**
   * Returned only for a code outside 0..8. myOperation starts at INVALID_OPERATION and is changed
   * only through setMyOperation, which clamps, so no path in this class reaches it.
   */
  private static final String ILLEGAL_OPERATION_TEXT           = "illegal";

  /**
   * Only UPDATE and IGNORE are stored as given; setSyncTimeSetMode turns any other value into
   * UNDEFINED.
   */
  public static final int SYNC_TIME_QUALIFIER_UNDEFINED        = 0;
  public static final int SYNC_TIME_QUALIFIER_UPDATE           = 1;
  public static final int SYNC_TIME_QUALIFIER_IGNORE           = 2;
  
  /**
   * defineObjectType only ever assigns UNKNOWN, INST_NAME or INSTANCE; nothing in this class sets
   * OBJ_TYPE_PROPERTY.
   */
  public static final int OBJ_TYPE_UNKNOWN                     = 0;
  public static final int OBJ_TYPE_INST_NAME                   = 1;
  public static final int OBJ_TYPE_INSTANCE                    = 2;
  public static final int OBJ_TYPE_PROPERTY                    = 3;
  
  /**
   * Printed by toString, toInspectionString and toDisplayString when the entry has no instance
   * name.
   */
  private static final String UNDEFINED_KEY_STRING             = "<undefined>";
  
  private static final Logger logger = Logger.getLogger(DeltaElement.class.getName());

  /**
   * Instance name, which is tied to the delta entry. If the instance name is not fully qualified, it is completed
   * with the supplied namespace and host.
   */
  private CIMReference           myInstanceName;
  /**
   * CIM instance that represents the model element.
   */
  private CIMInstance            myInstance;
  /**
   * Old instance name, which is tied to the delta entry.
   */
  private CIMReference           myOldInstanceName;
  /**
   * CIM instance that represents the model element prior to being moved.
   */
  private CIMInstance            myOldInstance;
  /**
   * Used to distinguish between instances and instance references.
   */
  private int                    objectType        = OBJ_TYPE_UNKNOWN;
  /**
   * Operation to perform for the delta instance.
   */
  private int                    myOperation       = INVALID_OPERATION;
  /**
   * Flag that indicates if the new property values contained in the instance object are to be merged with the
   * existing ones or not. The default value is <code>true</code>.
   */
  private boolean                mergeProperties    = true;
  /**
   * Flag indicating time stamp management on the SLD server. The flag determines, whether a time stamp needs to be
   * written or cleaned.
   */
  private int                    syncTimeSetMode    = SYNC_TIME_QUALIFIER_UNDEFINED;
  
  /**
   * Executed flag.
   */
  private boolean                executed           = false;
  
  /**
   * Default constructor.
   */
  public DeltaElement() {
  }

  /**
   * Creates a new delta list entry.
   * 
   * @param aHost     the objects host name this delta list entry refers to
   * @param aNamespace   the objects namesapce this delta list entry refers to
   * @param anInstancename   name of the CIM instance
   * @param anInstance       the CIM instance itself
   */
  public DeltaElement(final ElementName aHost, final CIMNamespace aNamespace, final CIMReference anInstancename, final CIMInstance anInstance) {
    // A read-only instance is replaced by its writable form, because setMySupplierName and
    // setMyProviderSyncTime later set qualifiers on the stored instance.
    if (anInstance != null && anInstance.isReadOnly()) {
      myInstance = (CIMInstance) anInstance.getWritable();
    } else {
      myInstance = anInstance;
    }
    // The instance must be assigned before this call, because setMyInstanceName ends with
    // defineObjectType. Only with both fields set does the entry get OBJ_TYPE_INSTANCE.
    setMyInstanceName(aHost, aNamespace, anInstancename);
  }

  /**
   * Constructs a new delta element from a string representation of the class and the key list.
   * <p>Note! The supplied elements must represent elementary CIM types only!
   * @param aHost        the objects host name this delta list entry refers to
   * @param aNamespace   the objects namesapce this delta list entry refers to
   * @param aClassname   the class, for which an instance is to be built
   * @param keys         the list of keys, which are of type string (tags)
   * @param values       the list of values that belong to the keys and form the key reference
   * @throws InvalidDataException   if either the class name or a key string is not a valid {@link ElementName}
   */
  public DeltaElement(final ElementName aHost, final CIMNamespace aNamespace, final String aClassname, final String[] keys,
                      final String[] values) throws InvalidDataException
  {
    this(aHost, aNamespace, aClassname, keys, values, null);
  }

  /**
   * Constructs a new delta element from a string representation of the class and the key list.
   * <p>Note! This method with the above signature does not allow provision of key types and 
   * therefore all key types will be of type {@link CIMType#STRING}. If the key types are known
   * the constructor with the last signature argument should be used instead!     
   * @param aHost        the objects host name this delta list entry refers to
   * @param aNamespace   the objects namesapce this delta list entry refers to 
   * @param aClassname   the class, for which an instance is to be built
   * @param keys         the list of keys, which are of type string (tags)
   * @param values       the list of values that belong to the keys and form the key reference
   * @throws InvalidDataException   if the instance name or instance cannot be constructed
   */
  public DeltaElement(final ElementName aHost, final CIMNamespace aNamespace, final ElementName aClassname, final ElementName[] keys,
                      final String[] values) throws InvalidDataException
  {
    this(aHost, aNamespace, aClassname, keys, values, null);
  }

  /**
   * Constructs a new delta element from a string representation of the class and the key list.
   * <p>Note! This method with the above signature allows provision of key types. If the key 
   * types array is null or if some of the array elements are null the type {@link CIMType#STRING} 
   * will be used as default. If the key types are not known the constructors without the last
   * argument should be used instead!     
   * @param aHost        the objects host name this delta list entry refers to
   * @param aNamespace   the objects namesapce this delta list entry refers to 
   * @param aClassname   the class, for which an instance is to be built
   * @param keys         the list of keys, which are of type string (tags)
   * @param values       the list of values that belong to the keys and form the key reference
   * @param types        the list of the available CIM types (one for each key) 
   * @throws InvalidDataException   if either the class name or a key string is not a valid {@link ElementName}, 
   *                                or if the CIM type is not a valid one
   */
  public DeltaElement(final ElementName aHost, final CIMNamespace aNamespace, final String aClassname,
                      final String[] keys, final String[] values, final String[] types) 
       throws InvalidDataException
  {
    CIMType nextCIMType;
    try {
      // keys, values and (when not null) types are indexed in parallel, so values and types must
      // be at least as long as keys. Otherwise the loop ends with ArrayIndexOutOfBoundsException,
      // which is not wrapped.
      ElementName theElementName = new ElementName(aClassname);
      myInstanceName = new CIMReference(aHost, aNamespace, theElementName);
      myInstance = new CIMInstance(theElementName);
      for (int i = 0; i < keys.length; i++) {
        // Both a null types array and a single null element fall back to STRING, so types can be
        // filled in for only some keys.
        if (types != null && types[i] != null) {
          nextCIMType = CIMType.parseType(types[i]);
        } else {
          nextCIMType = CIMType.STRING;
        }
        ElementName nextPropElemName = new ElementName(keys[i]);
        CIMReference.CIMKey nextKey = new CIMReference.CIMKey(nextPropElemName, nextCIMType, values[i]);
        // Every key is written both as a key of the reference and as a property of the instance,
        // so the name and the instance carry the same key values.
        myInstanceName.setKey(nextKey);
        CIMProperty nextProperty = new CIMProperty(nextPropElemName, nextCIMType, values[i]);
        myInstance.setBaseProperty(nextProperty);
      }
    } catch (final CIMMissingAttributeException missing) {
      // All three CIM exceptions become InvalidDataException, so callers handle just one checked
      // type; the message tells the causes apart.
      throw new InvalidDataException("Failed to construct a new delta element because of an " +
                        "undefined class or key property", missing);
    } catch (final CIMIllegalArgumentException iae) {
      throw new InvalidDataException("Failed to construct a new delta element because of an " +
                        "invalid CIM type or number format", iae);
    } catch (final CIMIllegalStateException ise) {
      throw new InvalidDataException("Failed to construct a new delta element because of an " + 
                        "invalid element state", ise);
    }
    // The loop builds both the reference and the instance, so this always yields OBJ_TYPE_INSTANCE
    // when construction succeeds.
    defineObjectType();
  }

  /**
   * Constructs a new delta element from a string representation of the class and the key list.
   * <p>Note! This method allows provision of key types. If the key 
   * types array is null or if some of the array elements are null the CIM type {@link CIMType#STRING} 
   * will be used as default. If the key types are not known the constructors without the last
   * argument should be used instead!     
   * @param aHost        the objects host name this delta list entry refers to
   * @param aNamespace   the objects namesapce this delta list entry refers to 
   * @param aClassname   the class, for which an instance is to be built
   * @param keys         the list of keys, which are ElementNames (properties)
   * @param values       the list of values that belong to the keys and form the key reference
   * @param types        the list of the available CIM types (one for each key)  
   * @throws InvalidDataException   if the instance name or instance cannot be constructed
   */
  public DeltaElement(final ElementName aHost, final CIMNamespace aNamespace, final ElementName aClassname,
                      final ElementName[] keys, final String[] values, final CIMType[] types) 
       throws InvalidDataException
  {
    CIMType nextCIMType;
    try {
      // Same steps as the String-based constructor, but the types are already CIMType, so nothing
      // is parsed. Array lengths must match in the same way.
      myInstanceName = new CIMReference(aHost, aNamespace, aClassname);
      myInstance = new CIMInstance(aClassname);
      for (int i = 0; i < keys.length; i++) {
        if (types != null && types[i] != null) {
          nextCIMType = types[i];
        } else {
          nextCIMType = CIMType.STRING;
        }
        CIMReference.CIMKey nextKey = new CIMReference.CIMKey(keys[i], nextCIMType, values[i]);
        myInstanceName.setKey(nextKey);
        CIMProperty nextProperty = new CIMProperty(keys[i], nextCIMType, values[i]);
        myInstance.setBaseProperty(nextProperty);
      }
    } catch (final CIMMissingAttributeException missing) {
      throw new InvalidDataException("Failed to construct a new delta element because of an " +
                        "undefined class or key property", missing);
    } catch (final CIMIllegalArgumentException iae) {
      throw new InvalidDataException("Failed to construct a new delta element because of an " +
                        "invalid CIM type or number format", iae);
    } catch (final CIMIllegalStateException ise) {
      throw new InvalidDataException("Failed to construct a new delta element because of an " +
                        "invalid element state", ise);
    }
    defineObjectType();
  }
  

  public DeltaElement(final ElementName aHost, final CIMNamespace aNamespace, final String className, 
                      final CIMReference leftSide, final String leftRole, 
                      final CIMReference rightSide, final String rightRole)
    throws InvalidDataException
  {
    try {
      // Only the role and class strings are converted here. createInstanceImpl already throws
      // InvalidDataException for its own failures, so only the missing-attribute case from the
      // conversion needs wrapping.
      ElementName theAssocElemName = new ElementName(className);
      ElementName theLeftRoleElemName = new ElementName(leftRole);
      ElementName theRightRoleElemName = new ElementName(rightRole);
      createInstanceImpl(aHost, aNamespace, theAssocElemName, leftSide, theLeftRoleElemName, 
                         rightSide, theRightRoleElemName);
    } catch (CIMMissingAttributeException e) {
      throw new InvalidDataException("Failed to construct a new association delta element because of an " +
                                     "undefined association class or reference", e);
    }                    
  }

  public DeltaElement(final ElementName aHost, final CIMNamespace aNamespace, final ElementName className,
                      final CIMReference leftSide, final ElementName leftRole, 
                      final CIMReference rightSide, final ElementName rightRole) 
    throws InvalidDataException
  {
    // Unlike the String variant, the names are passed straight through without conversion.
    createInstanceImpl(aHost, aNamespace, className, leftSide, leftRole, rightSide, rightRole);
  }

  private void createInstanceImpl(final ElementName aHost, final CIMNamespace aNamespace, 
                                  final ElementName className, final CIMReference leftSide, 
                                  final ElementName leftRole, 
                                  final CIMReference rightSide, final ElementName rightRole) 
    throws InvalidDataException
  {
    // A reference that is only a name gets both namespace and host, one with a local path gets
    // only the host, and a fully qualified one is used as is. The clone keeps the caller's
    // reference unchanged when qualifying it.
    CIMReference myLeftSide;
    if (leftSide.hasNameOnly()) {
      myLeftSide = (CIMReference) leftSide.clone();
      myLeftSide.setNamespace(aNamespace);
      myLeftSide.setHost(aHost);
    } else if (leftSide.hasLocalPath()) {
      myLeftSide = (CIMReference) leftSide.clone();
      myLeftSide.setHost(aHost);
    } else {
      myLeftSide = leftSide;
    }
    CIMReference myRightSide;
    if (rightSide.hasNameOnly()) {
      myRightSide = (CIMReference) rightSide.clone();
      myRightSide.setNamespace(aNamespace);
      myRightSide.setHost(aHost);
    } else if (rightSide.hasLocalPath()) {
      myRightSide = (CIMReference) rightSide.clone();
      myRightSide.setHost(aHost);
    } else {
      myRightSide = rightSide;
    }
    try {
      // The association name is qualified with the builder's namespace and host after it is built,
      // whatever path the two end references carried.
      myInstanceName = CIM_Util.buildAssociationReference(className, leftRole, myLeftSide, 
                                                          rightRole, myRightSide);
      myInstanceName.setNamespace(aNamespace);
      myInstanceName.setHost(aHost);
      myInstance = CIM_Util.buildAssociationInstance(className, leftRole, myLeftSide, 
                                                             rightRole, myRightSide);
    } catch (final CIMMissingAttributeException missing) {
      throw new InvalidDataException("Failed to construct a new association delta element because of an " +
                                     "undefined association class or reference", missing);
    } catch (final CIMIllegalArgumentException iae) {
      throw new InvalidDataException("Failed to construct a new association delta element because of an " +
                                     "invalid reference type or number format", iae);
    } catch (final CIMIllegalStateException ise) {
      throw new InvalidDataException("Failed to construct a new association delta element because of an " +
                                     "invalid element state", ise);
    }
    // Association instances are always built together with their name, so a successful call gives
    // OBJ_TYPE_INSTANCE.
    defineObjectType();
  }
  
  /**
   * Creates a deep copy of this delta element. The clone is performed with qualifiers, with class origin and
   * with full propagation.
   * 
   * @return a deep clone of the delta element
   * @see CIMInstance#clone()
   * @see CIMReference#clone()
   */
  @Override
  public final Object clone() {
    // Defaults: localOnly false, qualifiers and class origin included, no property filter.
    return this.clone(false, true, true, null);
  }
  
  /**
   * Creates a deep copy of this delta element. Depending on the <tt>includeQualifiers</tt> flag, the clone will
   * contain qualifiers or not. The clone is performed with class origin and with full propagation.
   * 
   * @param includeQualifiers   indicator, whether qualifiers are to be included or not
   * @return a deep clone of this delta element
   * @see CIMInstance#clone(boolean, boolean, boolean, java.util.Set)
   * @see CIMReference#clone()
   */
  public final Object clone(boolean includeQualifiers) {
    return this.clone(false, includeQualifiers, true, null);
  }

  /**
   * Creates a deep copy of this delta element. Depending on the <tt>localOnly</tt> flag, the clone will be shallow
   * or fully propagated.
   * Depending on the <tt>includeQualifiers</tt> flag, the clone will contain qualifiers or not.
   * Depending on the <tt>includeClassOrigin</tt> flag, the clone will contain class origin attributes or not.
   * The <tt>propertyList</tt> is passed on to the instance clones.
   * 
   * @param localOnly           indicator, whether the clone is to contain all immediate parents as well
   * @param includeQualifiers   indicator, whether qualifiers are to be included or not
   * @param includeClassOrigin  indicator, whether the class origin attributes are to be included or not
   * @param propertyList        the list of properties to be included into the copy of the instance
   * @return a deep clone of this delta element
   * @see CIMInstance#clone(boolean, boolean, boolean, java.util.Set)
   * @see CIMReference#clone()
   */
  public final Object clone(boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin, 
                            final Set<ElementName> propertyList)
  {
    try {
      // super.clone copies the primitive state (operation, flags, modes, object type) and shares
      // the object fields. The four CIM fields are then replaced by copies so that edits to the
      // clone do not reach this entry.
      final DeltaElement clone = (DeltaElement) super.clone();
  
      if (myInstanceName != null) {
        clone.myInstanceName = (CIMReference) myInstanceName.clone();
      }
      if (myInstance != null) {
        // The property filter and flags apply only to the instances; the references are always
        // copied in full.
        clone.myInstance = (CIMInstance) myInstance.clone(localOnly, includeQualifiers, includeClassOrigin,
                                                          propertyList);
      }
      if (myOldInstanceName != null) {
        clone.myOldInstanceName = (CIMReference) myOldInstanceName.clone();
      }
      if (myOldInstance != null) {
        clone.myOldInstance = (CIMInstance) myOldInstance.clone(localOnly, includeQualifiers, includeClassOrigin,
                                                                propertyList);
      }
  
      return clone;
      
    } catch (CloneNotSupportedException cnse) {
      // should never happen
      throw MiscUtil.newRuntimeException(cnse);
    }
  }

  /**
   * Computes the hash code of the delta entry. The hash code is constructed as the hash code of the instance name.
   * If the instance name is <code>null</code>, zero is assumed as hash code.
   * 
   * @return the delta entry's hash code, which is equal of the hash code of the contained instance name
   */
  @Override
  public int hashCode() {
    // Only the instance name goes into the hash, which keeps it consistent with equals: operation,
    // instance and flags are ignored by both.
    int hashCode;

    if (myInstanceName != null) {
      hashCode = myInstanceName.hashCode();
    } else {
      hashCode = 0;
    }

    return hashCode;
  }

  /**
   * Compares the delta entry to another delta entry. This entry is equal to the other delta entry, if their instance
   * names are content-wise equal. For this, the <code>equals</code> operation of {@link CIMReference} is being used.
   * If both instance names are <code>null</code>, they are also considered equal.
   * 
   * @param obj     the object holding the other delta entry
   * @return its decided whether both delta entries are equal or not
   */
  @Override
  public boolean equals(Object obj) {
    boolean result = false;

    if (this == obj) {
      result = true;
    } else if (obj instanceof DeltaElement) {
      final DeltaElement other = (DeltaElement) obj;
      // Two entries without an instance name are equal; an entry with a name never equals one
      // without.
      if (myInstanceName != null) {
        if (other.myInstanceName != null) {
          result = myInstanceName.equals(other.myInstanceName);
        }
      } else if (other.myInstanceName == null) {
        result = true;
      }
    }
    return result;
  }

  /**
   * Compares the delta entry to another delta entry. This entry is equal to the other delta entry, if their instance
   * names are content-wise equal. For this, the <code>equals</code> operation of {@link CIMReference} is being used.
   * The difference from the <code>equals</code> method is that this method ignores the absolute path when comparing
   * the two {@link CIMReference}s and thus models an inexact matching.
   * If both instance names are <code>null</code>, they are also considered equal.
   * 
   * @param obj     the object holding the other delta entry
   * @return its decided whether both delta entries are equal or not
   */
  public boolean equalsIgnoreAbsolutePath(Object obj) {
    boolean result = false;

    if (this == obj) {
      result = true;
    } else if (obj instanceof DeltaElement) {
      final DeltaElement other = (DeltaElement) obj;
      if (myInstanceName != null) {
        if (other.myInstanceName != null) {
          // Same null handling as equals, but the reference comparison ignores the absolute path.
          result = myInstanceName.equals(other.myInstanceName, false, false, true, true, true);
        }
      } else if (other.myInstanceName == null) {
        result = true;
      }
    }
    return result;
  }
  
  /**
   * Helper method to be used, when it is to decide, whether the object has an {@link CIMInstance} or
   * only a {@link CIMReference}.
   * @return      boolean indicator whether a {@link CIMInstance} is available or not
   */
  public boolean hasInstance() {
    // Depends on objectType rather than on myInstance: an instance set without an instance name
    // still reports false.
    return (objectType == OBJ_TYPE_INSTANCE);
  }


  /**
   * @return the instance that is running in the delta entry
   */
  public CIMInstance getMyInstance() {
    return myInstance;
  }


  /**
   * @return the instance name that is running in the delta entry
   */
  public CIMReference getMyInstanceName() {
    return myInstanceName;
  }

  @Override
  public String toString() {
  	if (myInstanceName == null) {
  		return UNDEFINED_KEY_STRING;
  	}
  	if (myInstance == null) {
  	  // The executed flag is boxed explicitly for the %b format.
  	  return String.format("Instance not set :: Reference = %s, operation = %s, executed = %b", 
            	  			   myInstanceName.toString(), getMyOperationAsString(), Boolean.valueOf(isExecuted()));
  	}
    return String.format("%s :: Reference = %s, operation = %s, executed = %b", 
            			     myInstance.toString(), myInstanceName.toString(), getMyOperationAsString(), 
            			     Boolean.valueOf(isExecuted()));
  }
  
  /**
   * Package-private compact form "<id> <operation> <X or ->", for example "... insert X" for an
   * executed insert. The resolved id is preferred; the comparable string is the fallback when it
   * cannot be resolved.
   */
  String toInspectionString() {
    if (myInstanceName == null) {
      return UNDEFINED_KEY_STRING;
    }
    String id = InspectionUtil.resolve(myInstanceName);
    if (id == null) {
      id = myInstanceName.toComparableString(false, false, true, true);
    }
    
    String executedInd = (isExecuted() ? "X" : "-");
    
    return String.format("%s %s %s", id, getMyOperationAsString(), executedInd);
  }
  
  public String toDisplayString() {
    if (myInstanceName != null) {
      return myInstanceName.toString();
    } else {
      return UNDEFINED_KEY_STRING;
    }
  }
  
  /**
   * @return 	    a string representation of the instance running in the delta entry (for display purposes only)
   */
  public String toDisplayXMLString() {
    String xmlStr;
    if (myInstance != null) {
      CIMXmlWriter writer = new CIMXmlWriter(true);
      try {
        // A writer failure is returned as text instead of thrown, because the result is only for
        // display. No instance gives null, not an empty string.
        xmlStr = writer.toString(myInstance);
      } catch (CIMException ce) {
        xmlStr = "CIM XML writer error: " + ce.getMessage();
      }
    } else {
      xmlStr = null;
    }
    return xmlStr;
  }
  
  /**
   * Provided for backward compatibility, do not use in new projects!
   * @return a string representation of the instance running in the delta entry (for display purposes only)
   * @deprecated Use <code>toDisplayXMLString()</code> instead.
   */
  @Deprecated
  public String toDislayXMLString() {
    return toDisplayXMLString();
  }
  /**
   * @return Returns the objectType.
   */
  public int getObjectType() {
    return objectType;
  }
  /**
   * @return Returns the executed.
   */
  public boolean isExecuted() {
    return executed;
  }


  /**
   * @return Returns the myOperation.
   */
  public int getMyOperation() {
    return myOperation;
  }

  /**
   * @return Returns the Operation as String.
   */
  public String getMyOperationAsString() {
    String result = ILLEGAL_OPERATION_TEXT;
    switch (myOperation) {
      case KEEP_OPERATION : result = KEEP_OPERATION_TEXT;
                            break;
      case INSERT_OPERATION : result = INSERT_OPERATION_TEXT;
                              break;
      case UPDATE_OPERATION : result = UPDATE_OPERATION_TEXT;
                              break;
      case MODIFY_OPERATION : result = MODIFY_OPERATION_TEXT;
                              break;
      case DELETE_OPERATION : result = DELETE_OPERATION_TEXT;
                              break;
      case RENAME_OPERATION : result = RENAME_OPERATION_TEXT;
                              break;
      case IGNORE_OPERATION : result = IGNORE_OPERATION_TEXT;
                              break;
      case MOVE_OPERATION : result = MOVE_OPERATION_TEXT;
                            break;
      case INVALID_OPERATION : result = INVALID_OPERATION_TEXT;
                               break;
    }                             
    return result;
  }

  /**
   * @return Returns the myOldInstance.
   */
  public CIMInstance getMyOldInstance() {
    return myOldInstance;
  }
  /**
   * @return Returns the myOldInstanceName.
   */
  public CIMReference getMyOldInstanceName() {
    return myOldInstanceName;
  }
  /**
   * @param b The executed flag to set.
   */
  public void setExecuted(boolean b) {
    executed = b;
  }
  /**
   * @param i The myOperation to set.
   */
  public void setMyOperation(int i) {
    // Values outside 0..7 are stored as INVALID_OPERATION. For example, 9 and -1 both become 8,
    // and passing 8 itself also stays 8.
    if (i < KEEP_OPERATION || i >= INVALID_OPERATION) {
      myOperation = INVALID_OPERATION;
    } else {
      myOperation = i;
    }
  }

  /**
   * @param anInstance The myInstance to set.
   */
  public void setMyInstance(final CIMInstance anInstance) {
    // Same read-only handling as in the constructor. Only the instance changes, so the object type
    // is recomputed against the current instance name.
    if (anInstance != null && anInstance.isReadOnly()) {
      myInstance = (CIMInstance) anInstance.getWritable();
    } else {
      myInstance = anInstance;
    }
    defineObjectType();
  }

  /**
   * @param aHost  the host the instancename is to be set in
   * @param aNamespace  the namespace the instancename is to be set in
   * @param anInstancename The myInstanceName to set.
   */
  public void setMyInstanceName(final ElementName aHost, final CIMNamespace aNamespace, final CIMReference anInstancename) {
    // A writable reference that is not read-only is stored by identity and qualified in place, so
    // the caller's reference gets the namespace and host too. In contrast, createInstanceImpl
    // clones first.
    if (anInstancename != null && anInstancename.isReadOnly()) {
      myInstanceName = (CIMReference) anInstancename.getWritable();
    } else {
      myInstanceName = anInstancename;
    }
    // Name-only gets namespace and host, local path gets only the host, a fully qualified
    // reference is left alone.
    if (myInstanceName.hasNameOnly()) {
      myInstanceName.setNamespace(aNamespace);
      myInstanceName.setHost(aHost);
    } else if (myInstanceName.hasLocalPath()) {
      myInstanceName.setHost(aHost);
    }
    defineObjectType();
  }
  
  private void defineObjectType() {
    // An instance without an instance name counts as UNKNOWN, not INSTANCE.
    if (myInstance != null && myInstanceName != null) {
      objectType = OBJ_TYPE_INSTANCE;
    } else if (myInstanceName != null) {
      objectType = OBJ_TYPE_INST_NAME;
    } else {
      objectType = OBJ_TYPE_UNKNOWN;
    }
  }


  /**
   * @param anInstance The myOldInstance to set.
   */
  public void setMyOldInstance(final CIMInstance anInstance) {
    // The old instance and old name do not affect objectType.
    if (anInstance != null && anInstance.isReadOnly()) {
      myOldInstance = (CIMInstance) anInstance.getWritable();
    } else {
      myOldInstance = anInstance;
    }
  }

  /**
   * @param anInstancename The myOldInstanceName to set.
   */
  public void setMyOldInstanceName(final ElementName aHost, final CIMNamespace aNamespace, final CIMReference anInstancename) {
    if (anInstancename != null && anInstancename.isReadOnly()) {
      myOldInstanceName = (CIMReference) anInstancename.getWritable();
    } else {
      myOldInstanceName = anInstancename;
    }
    // Qualified by the same rules as the current instance name, and also in place when the
    // reference passed in is not read-only.
    if (myOldInstanceName.hasNameOnly()) {
      myOldInstanceName.setNamespace(aNamespace);
      myOldInstanceName.setHost(aHost);
    } else if (myOldInstanceName.hasLocalPath()) {
      myOldInstanceName.setHost(aHost);
    }
  }

  /**
   * @return the indicator whether the property values are to be merged or not
   */
  public boolean isMergeProperties() {
    return mergeProperties;
  }

  /**
   * Sets the property merge indicator for this delta list entry. 
   * 
   * @param b if set, then the property values are to be merged with the existing ones
   */
  public void setMergeProperties(boolean b) {
    mergeProperties = b;
  }
  
  /**
   * Retrieves the current mode for the time stamp: update or ignore, or undefined.
   * @return a flag indicating the mode for a potential time stamp
   */
  public int getSyncTimeSetMode() {
    return syncTimeSetMode;
  }

  /**
   * Specifies, whether the time stamp qualifier is undefined or not.
   * 
   * @return boolean indicator, whether the time stamp flag has not been set for this delta entry or not.
   */
  public boolean isSyncTimeModeUndefined() {
    return syncTimeSetMode == SYNC_TIME_QUALIFIER_UNDEFINED;
  }
  
  /**
   * Specifies, whether the time stamp qualifier is set to update or not.
   * 
   * @return boolean indicator, whether the time stamp flag is set to update or not
   */
  public boolean isSyncTimeModeUpdate() {
    return syncTimeSetMode == SYNC_TIME_QUALIFIER_UPDATE;
  }
  
  /**
   * Specifies, whether the time stamp qualifier is set to ignore or not.
   * 
   * @return boolean indicator, whether the time stamp flag is set to ignore or not
   */
  public boolean isSyncTimeModeIgnore() {
    return syncTimeSetMode == SYNC_TIME_QUALIFIER_IGNORE;
  }
  
  /**
   * Sets the mode for writing the potential time stamp to the mode specified. Unknown modes set the mode to
   * undefined.
   * 
   * @param mode one of the above time stamp modes
   */
  public void setSyncTimeSetMode(int mode) {
    // UNDEFINED given explicitly and any unknown value both end up as UNDEFINED.
    switch (mode) {
      case SYNC_TIME_QUALIFIER_UPDATE  :
      case SYNC_TIME_QUALIFIER_IGNORE  : syncTimeSetMode = mode;
                                         break;
      default                          : syncTimeSetMode = SYNC_TIME_QUALIFIER_UNDEFINED;                                                                                                                                        
    }
  }
  
  /**
   * Returns the name of the current supplier. This method returns <tt>null</tt>, if either no instance is set,
   * the qualifier is not set or the value is not set.
   *  
   * @return the supplier name or null if none exists
   */
  public String getMySupplierName() {
    // Null is returned in three cases: no instance, no supplier qualifier, or a qualifier whose
    // value is null.
    if (myInstance == null) {
      return null;
    }
    CIMQualifier qualifier = myInstance.getQualifier(SLDElementNames.Q_SAP_DataSupplierType);
    if (qualifier == null) {
      return null;
    }
    return qualifier.getValue();
  }
  
  /**
   * Sets the supplier name in the supplier qualifier.
   * 
   * @param supplierName the name of the supplier to set
   */
  public void setMySupplierName(String supplierName) {
    // A null name is logged and skipped, so an existing supplier qualifier is kept rather than
    // cleared.
    if (supplierName == null) {
      logger.debug("Missing supplier name, supplier name qualifier not set.", null);
      return;
    }
    // Without an instance the name is dropped silently; nothing is logged.
    if (myInstance != null) {
      myInstance.setQualifier(new CIMQualifier(SLDElementNames.Q_SAP_DataSupplierType, CIMType.STRING, supplierName));
    }
  }
  
  /**
   * Returns the synchronisation time written in the synchronisation time qualifier in the delta entry. A null is 
   * returned if no synchronization time qualifier is available. A corrupted value within the time stamp will lead
   * to the parsing exception.
   * 
   * @return the time stamp set in this delta list entry or 
   * <tt>null</tt>, if the value in this time stamp is <tt>null</tt>
   * @throws CIMException    is thrown, in case the time stamp value is invalid
   */
  public Date getMyProviderSyncTime() throws CIMException {
    // A missing instance, missing qualifier or null value all give null. Only a value that is
    // present but unparsable raises an exception.
    if (myInstance == null) {
      return null;
    }
    CIMQualifier qualifier = myInstance.getQualifier(SLDElementNames.Q_SAP_ProviderSyncTime);
    if (qualifier == null) {
      return null;
    } else {
      String timestamp = qualifier.getValue();
      if (timestamp == null) {
        return null;
      }
      try {
        Date result = CIM_Util.parseCIMDateTime(timestamp);
        return result;
      } catch (CIMIllegalArgumentException ciae) {
        // The parse failure is rethrown as the checked CIMException declared by this method.
        throw new CIMException(ciae);
      }
    }
  }

  /**
   * Sets the synchronisation time qualifier {@link SLDElementNames#Q_SAP_ProviderSyncTime} to the
   * date passed. The date has to be converted into a string first. If the date is set to <tt>null</tt>, 
   * the actual system's time is taken.
   * 
   * @param syncDate the date to be written
   */
  public void setMyProviderSyncTime(Date syncDate) {
    if (myInstance != null) {
      Date trgVal = syncDate;
      // Null means "now": the current system time is taken when this is called.
      if (syncDate == null) {
        trgVal = new java.util.Date();
      }
      // Overwrites any earlier sync time qualifier; without an instance the call has no effect.
      myInstance.setQualifier(new CIMQualifier(SLDElementNames.Q_SAP_ProviderSyncTime, 
                                               CIMType.DATETIME, CIM_Util.toCIMDateTime(trgVal)));
    }
  }
}
