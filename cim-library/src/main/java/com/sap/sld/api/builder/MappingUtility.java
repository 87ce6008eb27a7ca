package com.sap.sld.api.builder;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.wbem.cim.CIMBaseProperty;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMPropertyArray;
import com.sap.sld.api.wbem.cim.CIMPropertyReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMReference.CIMKey;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.exception.CIMIllegalArgumentException;
import com.sap.sld.api.wbem.exception.CIMIllegalStateException;
import com.sap.sld.api.wbem.exception.CIMMissingAttributeException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * Static helpers that build and change DeltaElements and turn raw source values into CIM strings.
 * The only mutable state is the locale used for date parsing.
 */
public class MappingUtility {

  // Logger
  private static final com.sap.sld.api.log.Logger logger = Logger.getLogger(MappingUtility.class.getName());

  // Constants for source types

  /**
   * Reserved type for boolean values
   */
  public static final String SRCTYPE_BOOLEAN = "BOOLEAN";

  // Constants for date formats

  /**
   * Source type indicator for system timestamps
   */
  public static final String SRCTYPE_DATE_TIMESTAMP = "TIMESTAMP";

  /**
   * The format of a system timestamp
   */
  public static final String TIMESTAMP_FORMAT = "yyyyMMddHHmmss";

  /**
   * The format of a system datestamp
   */
  public static final String DATESTAMP_FORMAT = "yyyyMMdd";

  /**
   * Source type indicator for print dates
   */
  public static final String SRCTYPE_DATE_PRINTTIME = "PRINTTIME";

  /**
   * The format of a system print date
   */
  public static final String PRINTTIME_DATE_FORMAT = "yyyy-MM-dd";

  /**
   * The format of a system print date+time
   */
  public static final String PRINTTIME_FULL_FORMAT = "yyyy-MM-dd HH:mm:ss";

  /**
   * Initial date in the printtime format
   */
  public static final String INITIAL_DATE_PRINTDATE = "0000-00-00";

  /**
   * Initial date in the timestamp format
   */
  public static final String INITIAL_DATE_STAMPDATE = "00000000";

  /**
   * Initial date in the CIM format
   */
  public static final String INITIAL_CIMDATE = "00000000000000.000000+000";

  /**
   * Used locale object used in parsing date values
   */
  private static Locale usedLocale = null;

  /**
   * Creates a new delta element representing a CIM instance to be created, changed or deleted. This method should be
   * used e.g. to create instances of classes that have TYPE information in the key. The input values are checked
   * for missing or empty values.
   *
   * @param aHost The name of the host
   * @param aNamespace The used namespace
   * @param aClassName The class name of the target CIM instance
   * @param keyNames An array of method parameters providing the key property names of the target CIM instance
   * @param keyValues An array of method parameters providing the key property values of the target CIM instance
   * @param keyTypes An array of method parameters providing the optional CIM types of the key properties of the target
   *   CIM instance
   * @param sourceTypes An optional array of the key property types in the original source (e.g. system table)
   * @return The delta element created from the input data
   * @exception CIMException if incorrect class data has been submitted
   * @exception InvalidDataException if required key values are missing
   */
  public static DeltaElement createDeltaElement(
    ElementName aHost,
    CIMNamespace aNamespace,
    String aClassName,
    String[] keyNames,
    String[] keyValues,
    String[] keyTypes,
    String[] sourceTypes)
    throws CIMException, InvalidDataException
  {
    // Check for valid input parameters
    checkCreateParameters(aClassName, keyNames, keyValues, keyTypes);

    // Transform values according to their types
    String[] tValues = new String[keyValues.length];
    for (int i = 0; i < keyValues.length; i++) {
      if (keyTypes == null) {
        // Without key types every key is handled as a string, and sourceTypes is not consulted at
        // all.
        tValues[i] = transformValue(keyValues[i], CIMType.STRING, null);   // Keys without types are treated as strings
      } else {
        if (sourceTypes == null) {
          tValues[i] = transformValue(keyValues[i], keyTypes[i], null);
        } else {
          // sourceTypes is not length-checked, so when given it must have at least as many entries
          // as keyValues.
          tValues[i] = transformValue(keyValues[i], keyTypes[i], sourceTypes[i]);
        }
      }
    }

    // Create the result
    return new DeltaElement(aHost, aNamespace, aClassName, keyNames, tValues, keyTypes);
  }

  /**
   * Creates a new delta element representing a CIM instance to be created, changed or deleted. This method should be
   * used e.g. to create instances of classes that have TYPE information in the key. The input values are checked
   * for missing or empty values.
   *
   * @param aHost The name of the host
   * @param aNamespace The used namespace
   * @param aClassName The class name of the target CIM instance
   * @param keyNames An array of method parameters providing the key property names of the target CIM instance
   * @param keyValues An array of method parameters providing the key property values of the target CIM instance
   * @param keyTypes An array of method parameters providing the optional CIM types of the key properties of the target
   *   CIM instance
   * @param sourceTypes An optional array of the key property types in the original source (e.g. system table)
   * @return The delta element created from the input data
   * @exception CIMException if incorrect class data has been submitted
   * @exception InvalidDataException if required key values are missing
   */
  public static DeltaElement createDeltaElement(
    ElementName aHost,
    CIMNamespace aNamespace,
    ElementName aClassName,
    ElementName[] keyNames,
    String[] keyValues,
    CIMType[] keyTypes,
    String[] sourceTypes)
    throws CIMException, InvalidDataException
  {
    // Check for valid input parameters
    checkCreateParameters(aClassName, keyNames, keyValues, keyTypes);

    // Transform values according to their types
    String[] tValues = new String[keyValues.length];
    for (int i = 0; i < keyValues.length; i++) {
      if (keyTypes == null) {
        // Same rule as the String overload: without key types, sourceTypes is ignored.
        tValues[i] = transformValue(keyValues[i], CIMType.STRING, null);   // Keys without types are treated as strings
      } else {
        if (sourceTypes == null) {
          tValues[i] = transformValue(keyValues[i], keyTypes[i], null);
        } else {
          // sourceTypes must have at least as many entries as keyValues when given.
          tValues[i] = transformValue(keyValues[i], keyTypes[i], sourceTypes[i]);
        }
      }
    }

    // Create the result
    return new DeltaElement(aHost, aNamespace, aClassName, keyNames, tValues, keyTypes);
  }

  /**
   * Checks the parameters used to create the delta element. Empty key values are not accepted.
   *
   * @param aClassName The class name of the target CIM instance
   * @param keyNames An array of method parameters providing the key property names of the target CIM instance
   * @param keyValues An array of method parameters providing the key property values of the target CIM instance
   * @param keyTypes An array of method parameters providing the optional CIM types of the key properties of the target
   *   CIM instance
   * @exception CIMException if incorrect class data has been submitted
   * @exception InvalidDataException if key values are missing or empty
   */
  private static void checkCreateParameters(
    Object aClassName,
    Object[] keyNames,
    String[] keyValues,
    Object[] keyTypes)
    throws CIMException, InvalidDataException
  {
    // Structural problems (a null class name or key names, or mismatched array lengths) raise
    // CIMException. Only missing or empty key values raise InvalidDataException, which callers can
    // treat as a data error.
    if (aClassName == null) {
      throw new CIMException("Invalid class name submitted to createDeltaElement", null);
    }

    if (keyNames == null) {
      throw new CIMException("Invalid key names submitted to createDeltaElement", null);
    }

    // keyValues and keyTypes must match keyNames in length, which keeps the indexed loops in the
    // callers in range.
    if (keyValues == null || keyValues.length != keyNames.length) {
      throw new CIMException("Invalid key values submitted to createDeltaElement", null);
    }

    if (keyTypes != null) {
      if (keyTypes.length != keyNames.length) {
        throw new CIMException("Invalid key types submitted to createDeltaElement", null);
      }
    }

    // Runs after the length checks and on the untransformed values, before any trimming.
    if (!validKeyValues(keyValues)) {
      throw new InvalidDataException("Missing key value for class " + aClassName);
    }
  }

  /**
   * Checks if the submitted key values are non-empty strings
   *
   * @param keyValues Array with key values
   * @return True if the key values all are non-empty strings, false otherwise
   */
  public static boolean validKeyValues(
    String[] keyValues) {

    // A null array is invalid, while a zero-length array is valid.
    if (keyValues == null) {
      return false;
    }

    for (int i = 0; i < keyValues.length; i++) {
      if (keyValues[i] == null || keyValues[i].length() == 0) {
        return false;
      }
    }
    return true;
  }

  /**
   * Creates a new delta element representing a CIM association instance to be created or deleted. Both association
   * ends have to be delta elements with an instance name.
   *
   * @param aHost The name of the host
   * @param aNamespace The used namespace
   * @param anAssocName The name of the association class
   * @param leftSide The left side of the association instance with key type, name and value
   * @param leftRole The role in which the left side of the association instance participates
   * @param rightSide The right side of the association instance with key type, name and value
   * @param rightRole The role in which the right side of the association instance participates
   * @return The delta element created from the input data
   * @exception CIMException if incorrect class data has been submitted
   */
  public static DeltaElement createDeltaElement(ElementName aHost,
    CIMNamespace aNamespace,
    String anAssocName,
    DeltaElement leftSide,
    String leftRole,
    DeltaElement rightSide,
    String rightRole)
    throws CIMException, InvalidDataException
  {

    // Check for valid input parameters
    checkCreateParameters(leftSide, leftRole, rightSide, rightRole);

    // The association ends contribute only their instance names, which checkCreateParameters has
    // ensured are non-null.
    return new DeltaElement(aHost, aNamespace, anAssocName, leftSide.getMyInstanceName(), leftRole, rightSide.getMyInstanceName(), rightRole);
  }

  /**
   * Creates a new delta element representing a CIM association instance to be created or deleted. Both association
   * ends have to be delta elements with an instance name.
   *
   * @param aHost The name of the host
   * @param aNamespace The used namespace
   * @param anAssocName The name of the association class
   * @param leftSide The left side of the association instance with key type, name and value
   * @param leftRole The role in which the left side of the association instance participates
   * @param rightSide The right side of the association instance with key type, name and value
   * @param rightRole The role in which the right side of the association instance participates
   * @return The delta element created from the input data
   * @exception CIMException if incorrect class data has been submitted
   */
  public static DeltaElement createDeltaElement(ElementName aHost,
    CIMNamespace aNamespace,
    ElementName anAssocName,
    DeltaElement leftSide,
    ElementName leftRole,
    DeltaElement rightSide,
    ElementName rightRole)
    throws CIMException, InvalidDataException
  {

    // Check for valid input parameters
    checkCreateParameters(leftSide, leftRole, rightSide, rightRole);

    // As in the String overload, only the instance names of both ends are used.
    return new DeltaElement(aHost, aNamespace, anAssocName, leftSide.getMyInstanceName(), leftRole, rightSide.getMyInstanceName(), rightRole);
  }

  /**
   * Checks the parameters used to create the delta element
   *
   * @param leftSide The left side of the association instance with key type, name and value
   * @param leftRole The role in which the left side of the association instance participates
   * @param rightSide The right side of the association instance with key type, name and value
   * @param rightRole The role in which the right side of the association instance participates
   * @exception CIMException if incorrect class data has been submitted
   */
  private static void checkCreateParameters(
    DeltaElement leftSide,
    Object leftRole,
    DeltaElement rightSide,
    Object rightRole)
    throws CIMException, InvalidDataException
  {
    // Missing ends and roles raise CIMException. An end that exists but has no instance name
    // raises InvalidDataException instead.
    if (leftSide == null) {
      throw new CIMException("No left association end submitted to createDeltaElement", null);
    }

    if (rightSide == null) {
      throw new CIMException("No right association end submitted to createDeltaElement", null);
    }

    if (leftSide.getMyInstanceName() == null) {
      throw new InvalidDataException("Invalid left association end submitted to createDeltaElement");
    }

    if (rightSide.getMyInstanceName() == null) {
      throw new InvalidDataException("Invalid right association end submitted to createDeltaElement");
    }

    if (leftRole == null) {
      throw new CIMException("No left role submitted to createDeltaElement", null);
    }

    if (rightRole == null) {
      throw new CIMException("No right role submitted to createDeltaElement", null);
    }
  }

  /**
   * Retrieves the value of the given key property of the target CIM instance.
   *
   * @param obj The delta element representing the target CIM instance
   * @param keyName The name of the key property
   * @return The property value corresponding with the submitted key name
   * @exception CIMException if required input values are missing
   */
  public static String getKeyValue(DeltaElement obj, String keyName) throws CIMException {

    // The String overload also rejects an empty name. The ElementName overload checks only for
    // null.
    if (keyName == null || keyName.length() == 0) {
      throw new CIMException("Undefined key property name in getKeyValue", null);
    }

    ElementName keyElemName = new ElementName(keyName);

    return getKeyValue(obj, keyElemName);
  }

  /**
   * Retrieves the value of the given key property of the target CIM instance.
   *
   * @param obj The delta element representing the target CIM instance
   * @param keyName The name of the key property
   * @return The property value corresponding with the submitted key name
   * @exception CIMException if required input values are missing
   */
  public static String getKeyValue(DeltaElement obj, ElementName keyName) throws CIMException {

    if (obj == null) {
      throw new CIMException("Undefined delta element in getKeyValue", null);
    }

    if (keyName == null) {
      throw new CIMException("Undefined key property name in getKeyValue", null);
    }

    CIMReference objName = obj.getMyInstanceName();

    if (objName != null) {
      // Reads from the instance name, not the instance, so it also works on elements that carry
      // only a name.
      return objName.getValue(keyName);
    } else {
      throw new CIMException("Undefined instance name in getKeyValue", null);
    }
  }

  /**
   * Retrieves the value of the given property of the target CIM instance.
   *
   * @param obj The delta element representing the target CIM instance
   * @param propertyName The name of the property
   * @return The property value corresponding with the submitted property name
   * @exception CIMException if required input values are missing
   */
  public static String getValue(DeltaElement obj, String propertyName) throws CIMException {

    if (propertyName == null || propertyName.length() == 0) {
      throw new CIMException("No property name supplied to getValue", null);
    }

    ElementName propElemName = new ElementName(propertyName);

    return getValue(obj, propElemName);
  }

  /**
   * Retrieves the value of the given property of the target CIM instance.
   *
   * @param obj The delta element representing the target CIM instance
   * @param propertyName The name of the property
   * @return The property value corresponding with the submitted property name
   * @exception CIMException if required input values are missing
   */
  public static String getValue(DeltaElement obj, ElementName propertyName) throws CIMException {

    if (obj == null) {
      throw new CIMException("No delta element supplied to getValue", null);
    }

    if (propertyName == null) {
      throw new CIMException("No property name supplied to getValue", null);
    }

    CIMInstance objInst = obj.getMyInstance();

    if (objInst != null) {
      // Reads from the instance, so an element with only an instance name fails here.
      return objInst.getValue(propertyName);
    } else {
      throw new CIMException("No instance found in delta element supplied to getValue", null);
    }
  }

  /**
   * Retrieves the values of the given array property of the target CIM instance.
   *
   * @param obj The delta element representing the target CIM instance
   * @param propertyName The name of the property
   * @return The property values corresponding with the submitted property name
   * @exception CIMException if required input values are missing
   */
  public static String[] getValueArray(DeltaElement obj, String propertyName) throws CIMException {

    if (propertyName == null || propertyName.length() == 0) {
      throw new CIMException("No property name supplied to getValueArray", null);
    }

    ElementName propElemName = new ElementName(propertyName);

    return getValueArray(obj, propElemName);
  }

  /**
   * Retrieves the values of the given array property of the target CIM instance.
   *
   * @param obj The delta element representing the target CIM instance
   * @param propertyName The name of the property
   * @return The property values corresponding with the submitted property name or null if there are none
   * @exception CIMException if required input values are missing
   */
  public static String[] getValueArray(DeltaElement obj, ElementName propertyName) throws CIMException {

    if (obj == null) {
      throw new CIMException("No delta element supplied to getValueArray", null);
    }

    if (propertyName == null) {
      throw new CIMException("No property name supplied to getValueArray", null);
    }

    CIMInstance objInst = obj.getMyInstance();

    if (objInst != null) {
      CIMValueArray valueArray = objInst.getValueArray(propertyName);

      // A missing array property yields null, not an empty array.
      if (valueArray != null) {
        String[] result = new String[valueArray.size()];

        // The result is a new array, so replacing its entries does not affect the instance.
        for (int i = 0; i < valueArray.size(); i++) {
          result[i] = valueArray.getValue(i);
        }

        return result;
      } else {
        return null;
      }
    } else {
      throw new CIMException("No instance found in delta element supplied to getValueArray", null);
    }
  }

  /**
   * Changes the value of the given key property of the target CIM instance. A null or empty new value is rejected
   * (all elements belonging to a key have to be present and not set to null).
   *
   * @param obj The delta element representing the target CIM instance
   * @param keyName The name of the changed key property
   * @param keyValue The new property value for the key property
   * @param keyType The type of the changed key property
   * @param sourceType The type of the key property in the original source (e.g. system table)
   * @exception CIMException if incorrect class data has been submitted
   * @exception InvalidDataException if required key values are missing
   */
  public static void changeKeyValue(DeltaElement obj,
    String keyName,
    String keyValue,
    String keyType,
    String sourceType)
    throws CIMException, InvalidDataException {

    /*
     * Check for valid key name
     */
    if (keyName == null || keyName.length() == 0) {
      throw new CIMException("Invalid key property name supplied to changeKeyValue", null);
    }

    ElementName keyElemName = new ElementName(keyName);

    CIMType keyPropType = null;
    try {
      // A missing key type defaults to STRING. An unparseable type name becomes
      // InvalidDataException rather than propagating.
      keyPropType = (keyType != null) ? CIMType.parseType(keyType) : CIMType.STRING;
    }
    catch (CIMIllegalArgumentException iae) {
      throw new InvalidDataException("Failed to change key value because of the invalid CIM type " + keyType, iae);
    }

    changeKeyValue(obj, keyElemName, keyValue, keyPropType, sourceType);
  }

  /**
   * Changes the value of the given key property of the target CIM instance. A null or empty new value is rejected
   * (all elements belonging to a key have to be present and not set to null).
   *
   * @param obj The delta element representing the target CIM instance
   * @param keyName The name of the changed key property
   * @param keyValue The new property value for the key property
   * @param keyType The type of the changed key property
   * @param sourceType The type of the key property in the original source (e.g. system table)
   * @exception CIMException if incorrect class data has been submitted
   * @exception InvalidDataException if required key values are missing
   */
  public static void changeKeyValue(
    DeltaElement obj,
    ElementName keyName,
    String keyValue,
    CIMType keyType,
    String sourceType)
    throws CIMException, InvalidDataException {

    /*
     * Check for valid target instance
     */
    if (obj == null) {
      throw new CIMException("No delta element supplied to change in changeKeyValue", null);
    }

    CIMReference targetInstanceName = obj.getMyInstanceName();

    // Keys live in the instance name, so it is required. The instance is optional and is only
    // updated when present.
    if (targetInstanceName == null) {
      throw new CIMException("No instance name found in changeKeyValue", null);
    }

    CIMInstance targetInstance = obj.getMyInstance();

    /*
     * Check for valid key names
     */
    if (keyName == null) {
      throw new InvalidDataException("Undefined key name supplied to change in changeKeyValue");
    }

    /*
     * Check for valid key values
     */
    if (keyValue == null || keyValue.length() == 0) {
      // Empty values are rejected before transformation, so an empty boolean key cannot turn into
      // "false".
      throw new InvalidDataException("Undefined key value supplied to change in changeKeyValue");
    }

    /*
     * Check the validity of the supplied data (type error raises possibly an exception here!) and update the instance
     * name and the instance
     */
    CIMType usedKeyType = (keyType != null) ? keyType : CIMType.STRING;

    // Beautify the value
    String tValue = transformValue(keyValue, usedKeyType, sourceType);

    // transformValue has already run, so an invalid boolean or date string fails before anything
    // is changed.
    try {
      CIMKey nextKey = new CIMKey(keyName, usedKeyType, tValue);
      // The key in the instance name and the property in the instance get the same type and
      // transformed value, which keeps them in step.
      targetInstanceName.setKey(nextKey);

      if (targetInstance != null) {
        CIMProperty newProperty = new CIMProperty(keyName, usedKeyType, tValue);
        targetInstance.setBaseProperty(newProperty);
      }
    }
    catch (CIMMissingAttributeException missing) {
      // Library exceptions from building or setting the key are mapped to InvalidDataException, so
      // callers see one data-error type.
      throw new InvalidDataException("Failed to change a key value because of an undefined class or key property", missing);
    }
    catch (CIMIllegalArgumentException iae) {
      throw new InvalidDataException("Failed to change a key value because of an invalid CIM type or number format", iae);
    }
    catch (CIMIllegalStateException ise) {
      throw new InvalidDataException("Failed to change a key value because of an invalid element state", ise);
    }
  }

  /**
   * Changes the reference to the second(!!) association end where target is the first(!) association end. The
   * target object to be used has to be already created if its values all were present.
   *
   * @param assocElem The association object that will be changed
   * @param role The role of the changed reference
   * @param newRefElem The new value of the reference, i.e. the second(!!) association end
   * @exception CIMException if incorrect class data has been submitted
   */
  public static void changeReference(DeltaElement assocElem,
    String role,
    DeltaElement newRefElem) throws CIMException {

    /*
     * Check for valid target instance and association role
     */
    if (role == null || role.length() == 0) {
      throw new CIMException("No role name supplied to changeReference", null);
    }

    ElementName roleElemName = new ElementName(role);

    changeReference(assocElem, roleElemName, newRefElem);
  }

  /**
   * Changes the reference to the second(!!) association end where target is the first(!) association end. The
   * target object to be used has to be already created if its values all were present.
   *
   * @param assocElem The association object that will be changed
   * @param role The role of the changed reference
   * @param newRefElem The new value of the reference, i.e. the second(!!) association end
   * @exception CIMException if incorrect class data has been submitted
   */
  public static void changeReference(DeltaElement assocElem,
    ElementName role,
    DeltaElement newRefElem) throws CIMException {

    /*
     * Check for valid target instance and association role
     */
    if (assocElem == null) {
      throw new CIMException("No delta element supplied to changeReference", null);
    }

    CIMReference assocInstanceName = assocElem.getMyInstanceName();

    if (assocInstanceName == null) {
      throw new CIMException("No instance name supplied to changeReference", null);
    }

    CIMInstance assocInstance = assocElem.getMyInstance();

    if (role == null) {
      throw new CIMException("No role name supplied to changeReference", null);
    }

    // Only an existing reference key with this role can be replaced. An unknown role is reported
    // as CIMException rather than added as a new key.
    CIMReference vref = assocInstanceName.getReference(role);

    if (vref == null) {
      throw new CIMException("Reference with role {0} does not exist in {1}", new Object[] {role.toString(), assocElem.toDisplayString()});
    }

    /*
     * Update the instance name and the instance
     */
    CIMReference newRefName = newRefElem.getMyInstanceName();

    // newRefElem must not be null. Its instance name becomes the new key value and, if an instance
    // exists, the new reference property.
    CIMKey newRefKey = new CIMKey(role, newRefName);
    assocInstanceName.setKey(newRefKey);

    if (assocInstance != null) {
      CIMPropertyReference newPropertyRef = new CIMPropertyReference(role, newRefName);
      assocInstance.setBaseProperty(newPropertyRef);
    }
  }

  /**
   * Changes the value of the given property of the target CIM instance. If the property with the supplied name already
   * exists, it is replaced with a new instance (same as setProperty). If the new value is null, the property with the
   * given property name is removed.
   *
   * @param obj The delta element representing the target CIM instance
   * @param propertyName The name of the changed property
   * @param propertyValue The new property value
   * @param propertyType The type of the changed property
   * @param sourceType The type of the property in the original source (e.g. system table)
   * @exception CIMException if incorrect class data has been submitted
   * @exception InvalidDataException if the property name, type or value is invalid
   */
  public static void changeValue(DeltaElement obj,
    String propertyName,
    String propertyValue,
    String propertyType,
    String sourceType)
    throws CIMException, InvalidDataException {

    /*
     * Check for valid property name
     */
    if (propertyName == null || propertyName.length() == 0) {
      throw new InvalidDataException("Undefined property name submitted to changeValue");
    }

    ElementName propElemName = new ElementName(propertyName);

    CIMType propType = null;
    try {
      // Same defaulting as changeKeyValue: a null type means STRING, and an invalid type name
      // becomes InvalidDataException.
      propType = (propertyType != null) ? CIMType.parseType(propertyType) : CIMType.STRING;
    }
    catch (CIMIllegalArgumentException iae) {
      throw new InvalidDataException("Failed to change a property value because of the invalid CIM type " + propertyType, iae);
    }

    changeValue(obj, propElemName, propertyValue, propType, sourceType);
  }

  /**
   * Changes the value of the given property of the target CIM instance. If the property with the supplied name already
   * exists, it is replaced with a new instance (same as setProperty). If the new value is null, the property with the
   * given property name is removed.
   *
   * @param obj The delta element representing the target CIM instance
   * @param propertyName The name of the changed property
   * @param propertyValue The new property value
   * @param propertyType The type of the changed property
   * @param sourceType The type of the property in the original source (e.g. system table)
   * @exception CIMException if incorrect class data has been submitted
   * @exception InvalidDataException if the property name, type or value is invalid
   */
  public static void changeValue(
    DeltaElement obj,
    ElementName propertyName,
    String propertyValue,
    CIMType propertyType,
    String sourceType)
    throws CIMException, InvalidDataException {

    /*
     * Check for valid target instance
     */
    if (obj == null) {
      throw new CIMException("No delta element supplied to change in changeValue", null);
    }

    CIMInstance targetInstance = obj.getMyInstance();

    // Unlike changeKeyValue, non-key properties need the instance, so an element with only an
    // instance name fails here.
    if (targetInstance == null) {
      throw new CIMException("No instance found in changeValue", null);
    }

    /*
     * Check for valid property name
     */
    if (propertyName == null) {
      throw new InvalidDataException("Undefined property name submitted to changeValue");
    }

    /*
     * Check the validity of the supplied data (type error raises possibly an exception here!) and update the instance
     */
    CIMType usedPropertyType = (propertyType != null) ? propertyType : CIMType.STRING;

    // Beautify the value
    String tValue = transformValue(propertyValue, usedPropertyType, sourceType);

    try {
      // transformValue returns null only for null input, so only a null value removes the
      // property. An empty string for a string property is stored as "", and for a boolean as
      // "false".
      if (tValue == null) {
        targetInstance.removeProperty(propertyName);
      } else {
        CIMProperty newProperty = new CIMProperty(propertyName, usedPropertyType, tValue);
        targetInstance.setBaseProperty(newProperty);
      }
    }
    catch (CIMMissingAttributeException missing) {
      throw new InvalidDataException("Failed to change a property value because of an undefined property", missing);
    }
    catch (CIMIllegalArgumentException iae) {
      throw new InvalidDataException("Failed to change a property value because of an invalid CIM type or number format", iae);
    }
    catch (CIMIllegalStateException ise) {
      throw new InvalidDataException("Failed to change a property value because of an invalid element state", ise);
    }
  }

  /**
   * Changes the values of the given property of the target CIM instance. If the property with the supplied name already
   * exists, it is replaced with a new instance (same as setProperty). If the new value array is null, the array property
   * with the given property name is removed.
   *
   * @param obj The delta element representing the target CIM instance
   * @param propertyName The name of the changed property
   * @param propertyValues An array of the new property values
   * @param propertyType The type of the changed property
   * @param sourceType The type of the property in the original source (e.g. system table)
   * @exception CIMException if incorrect class data has been submitted
   * @exception InvalidDataException if the property name, type or values are invalid
   */
  public static void changeValueArray(DeltaElement obj,
    String propertyName,
    String[] propertyValues,
    String propertyType,
    String sourceType)
    throws CIMException, InvalidDataException {

    /*
     * Check for valid property name
     */
    if (propertyName == null || propertyName.length() == 0) {
      throw new InvalidDataException("Undefined property name submitted to changeValue");
    }

    ElementName propElemName = new ElementName(propertyName);

    CIMType propType = null;
    try {
      propType = (propertyType != null) ? CIMType.parseType(propertyType) : CIMType.STRING;
    }
    catch (CIMIllegalArgumentException iae) {
      throw new InvalidDataException("Failed to change a value array because of the invalid CIM type " + propertyType, iae);
    }

    changeValueArray(obj, propElemName, propertyValues, propType, sourceType);
  }

  /**
   * Changes the values of the given property of the target CIM instance. If the property with the supplied name already
   * exists, it is replaced with a new instance (same as setProperty). If the new value array is null, the array property
   * with the given property name is removed.
   *
   * @param obj The delta element representing the target CIM instance
   * @param propertyName The name of the changed property
   * @param propertyValues An array of the new property values
   * @param propertyType The type of the changed property
   * @param sourceType The type of the property in the original source (e.g. system table)
   * @exception CIMException if incorrect class data has been submitted
   * @exception InvalidDataException if the property name, type or values are invalid
   */
  public static void changeValueArray(DeltaElement obj,
    ElementName propertyName,
    String[] propertyValues,
    CIMType propertyType,
    String sourceType)
    throws CIMException, InvalidDataException {

    /*
     * Check for valid target instance
     */
    if (obj == null) {
      throw new CIMException("No delta element supplied to change in changeValueArray", null);
    }

    CIMInstance targetInstance = obj.getMyInstance();

    if (targetInstance == null) {
      throw new CIMException("No instance reference found in changeValueArray", null);
    }

    /*
     * Check for valid property name
     */
    if (propertyName == null) {
      throw new InvalidDataException("Undefined property name submitted to changeValueArray");
    }

    /*
     * Check the validity of the supplied data (type error raises possibly an exception here!) and update the instance
     */
    CIMType usedPropertyType = propertyType != null ? propertyType : CIMType.STRING;

    // Beautify the values
    String[] tValues = propertyValues;
    // Each element is transformed separately, and null elements stay null. A null array is passed
    // on unchanged so that it triggers removal.
    if (propertyValues != null) {
      tValues = new String[propertyValues.length];
      for (int i = 0; i < propertyValues.length; i++) {
        tValues[i] = transformValue(propertyValues[i], usedPropertyType, sourceType);
      }
    }

    try {
      if (tValues == null) {
        // A null array removes the array property rather than storing an empty one.
        targetInstance.removePropertyArray(propertyName);
      } else {
        CIMValueArray newValueArray = new CIMValueArray(tValues);
        CIMPropertyArray newPropertyArray = new CIMPropertyArray(propertyName, usedPropertyType, newValueArray);
        targetInstance.setBaseProperty(newPropertyArray);
      }
    }
    catch (CIMMissingAttributeException missing) {
      throw new InvalidDataException("Failed to change a property array because of an undefined property", missing);
    }
    catch (CIMIllegalArgumentException iae) {
      throw new InvalidDataException("Failed to change a property array because of an invalid CIM type or number format", iae);
    }
    catch (CIMIllegalStateException ise) {
      throw new InvalidDataException("Failed to change a property array because of an invalid element state", ise);
    }
  }

  /**
   * Iterates the lists and calls changeValue for all values in the lists. Invalid single entries are skipped and only
   * reported in the debug log.
   *
   * @param elem The target delta element
   * @param propNames The string array of property names
   * @param propValues The string array of property values
   * @param propTypes The string array of property types
   * @param sourceTypes The string array of property source types
   *
   * @exception CIMException if anything is wrong with the input data
   */

  public static void changeValues(
    DeltaElement elem,
    String[] propNames,
    String[] propValues,
    String[] propTypes,
    String[] sourceTypes)
    throws CIMException
  {
    // propValues, and propTypes and sourceTypes when given, must be at least as long as propNames.
    for (int i = 0; i < propNames.length; i++) {
      try {
        // Through the String overload, an empty property name or an unknown type name is an
        // InvalidDataException, so that entry is skipped.
        changeValue(elem, propNames[i], propValues[i],
          propTypes == null ? null : propTypes[i],
          sourceTypes == null ? null : sourceTypes[i]);
      }
      catch (InvalidDataException ivde) {
        // An InvalidDataException only skips this entry. A CIMException ends the loop, leaving the
        // entries before it already changed.
        if (logger.isLogging(Level.DEBUG)) {
          logger.debug("Single property missing due to an invalid value of the " + i + ". column in " + printValues(propValues), null);
        }
      }
    }
  }

  /**
   * Iterates the lists and calls changeValue for all values in the lists. Invalid single entries are skipped and only
   * reported in the debug log.
   *
   * @param elem The target delta element
   * @param propNames The string array of property names
   * @param propValues The string array of property values
   * @param propTypes The string array of property types
   * @param sourceTypes The string array of property source types
   *
   * @exception CIMException if anything is wrong with the input data
   */

  public static void changeValues(
    DeltaElement elem,
    ElementName[] propNames,
    String[] propValues,
    CIMType[] propTypes,
    String[] sourceTypes)
    throws CIMException
  {
    for (int i = 0; i < propNames.length; i++) {
      try {
        changeValue(elem, propNames[i], propValues[i],
          propTypes == null ? null : propTypes[i],
          sourceTypes == null ? null : sourceTypes[i]);
      }
      catch (InvalidDataException ivde) {
        if (logger.isLogging(Level.DEBUG)) {
          logger.debug("Single property missing due to an invalid value of the " + i + ". column in " + printValues(propValues), null);
        }
      }
    }
  }

  /**
   * Extracts the reference to the second(!!) association end where target is the first(!) association end.
   *
   * @param refElem The delta element with the reference
   * @param role The role of the changed reference
   * @return A delta element with the reference to the required association end
   * @exception CIMException if incorrect class data has been submitted
   */
  public static DeltaElement extractReferencedName(
    DeltaElement refElem,
    String role)
    throws CIMException {

    /*
     * Check for valid role name
     */
    if (role == null || role.length() == 0) {
      throw new CIMException("No role name supplied to extractReferencedName", null);
    }

    ElementName roleElemName = new ElementName(role);

    return extractReferencedName(refElem, roleElemName);
  }

  /**
   * Extracts the reference to the second(!!) association end where target is the first(!) association end.
   *
   * @param refElem The delta element with the reference
   * @param role The role of the reference
   * @return A delta element with the reference to the required association end or null if there is none
   * @exception CIMException if incorrect class data has been submitted
   */
  public static DeltaElement extractReferencedName(
    DeltaElement refElem,
    ElementName role)
    throws CIMException {

    /*
     * Check for valid source instance and role name
     */
    if (refElem == null) {
      throw new CIMException("No delta element supplied to extractReferencedName", null);
    }

    if (role == null) {
      throw new CIMException("No role name supplied to extractReferencedName", null);
    }

    CIMReference refElemName = refElem.getMyInstanceName();

    // refElem must carry an instance name.
    CIMReference vref = refElemName.getReference(role);

    // The result holds only an instance name, with host and namespace taken from the reference,
    // and no instance. Null means there is no reference with that role.
    return  (vref == null) ? null :
      new DeltaElement(vref.getHost(), vref.getNamespace(), vref, null);
  }

  /**
   * Beautifies a property value according to its CIM type. Boolean values are replaced by "true" and "false", datetime
   * values are converted into CIM date strings, and forbidden characters are removed.
   *
   * @param propertyValue The original property value to be transformed
   * @param propertyType The optional type of the property
   * @param sourceType The type of the property in the original source (e.g. system table)
   * @return The input string transformed as applicable
   * @exception InvalidDataException if a boolean or datetime value could not be converted
   */
  public static String transformValue(
    String propertyValue, String propertyType, String sourceType)
    throws InvalidDataException
  {
    String convertedValue = propertyValue;
    if (propertyType != null) {
      // Type names are matched case-insensitively. Any other type is only trimmed and cleaned.
      if (propertyType.equalsIgnoreCase("boolean")) {
        // Boolean values are given in diverse and sometimes cryptic strings
        convertedValue = convertToCIMBoolean(propertyValue);
      } else if (propertyType.equalsIgnoreCase("datetime")) {
        // Convert date strings to CIM date strings
        convertedValue = convertToCIMDatetime(propertyValue, sourceType);
      }
    }
    // Conversion sees the raw value, and trimming and control-character removal apply to its
    // result. A null result stays null.
    return eliminateForbiddenCharacters(convertedValue);
  }

  /**
   * Beautifies a property value according to its CIM type. Boolean values are replaced by "true" and "false", datetime
   * values are converted into CIM date strings, and forbidden characters are removed.
   *
   * @param propertyValue The original property value to be transformed
   * @param propertyType The optional type of the property
   * @param sourceType The type of the property in the original source (e.g. system table)
   * @return The input string transformed as applicable
   * @exception InvalidDataException if a boolean or datetime value could not be converted
   */
  public static String transformValue(
    String propertyValue, CIMType propertyType, String sourceType)
    throws InvalidDataException
  {
    String convertedValue = propertyValue;
    if (propertyType != null) {
      // Must stay in step with the String overload, which matches "boolean" and "datetime" by
      // name, case-insensitively.
      if (propertyType.getID() == CIMType.ID_BOOLEAN) {
        // Boolean values are given in diverse and sometimes cryptic strings
        convertedValue = convertToCIMBoolean(propertyValue);
      } else if (propertyType.getID() == CIMType.ID_DATETIME) {
        // Convert date strings to CIM date strings
        convertedValue = convertToCIMDatetime(propertyValue, sourceType);
      }
    }
    return eliminateForbiddenCharacters(convertedValue);
  }

  /**
   * Eliminates the obviously forbidden characters from the input string. The forbidden characters currently are control
   * characters other than tab, line feed and carriage return. Leading and trailing whitespace is cut off also.
   *
   * @param value The input string that can contain forbidden characters
   * @return The input string with all forbidden characters removed
   */
  private static String eliminateForbiddenCharacters(String value) {

    if (value == null) {
      return null;
    }

    // Trimming comes first and removes every character up to 0x20 from both ends, including tab,
    // line feed and carriage return. Those three survive only inside the value.
    String trimmedValue = value.trim();

    boolean valid = true;

    for (int i = 0; i < trimmedValue.length(); i++) {
      char nextChar = trimmedValue.charAt(i);
      // This scan only looks for a character below 0x20 other than tab, line feed and carriage
      // return. If none is found, the trimmed string is returned without copying.
      if (nextChar < 0x20 && nextChar != 0x09 && nextChar != 0x0a && nextChar != 0x0d) {
        valid = false;
        break;
      }
    }

    if (!valid) {
      // Sized to the trimmed length because the result can only be shorter.
      StringBuilder resBuilder = new StringBuilder(trimmedValue.length());
      for (int i = 0; i < trimmedValue.length(); i++) {
        char nextChar = trimmedValue.charAt(i);
        if (nextChar < 0x20) {
          if (nextChar == 0x09 || nextChar == 0x0a || nextChar == 0x0d) {
            resBuilder.append(nextChar);
          }
        } else {
          resBuilder.append(nextChar);
        }
      }
      return resBuilder.toString();
    } else {
      return trimmedValue;
    }
  }

  /**
   * Beautifies a boolean value and returns either "false", "true" or applies a default value.
   *
   * @param bval The boolean value that should be converted into a CIM boolean value
   * @return The input string in CIM representation "true" or "false"
   * @exception InvalidDataException if a property value with an undefined data string was found
   */
  public static String convertToCIMBoolean(String bval) throws InvalidDataException {

    // Null stays null, so changeValue removes the property. Accepted spellings, case-insensitive,
    // are true/false, X (true), yes/no, on/off, T/F and 1/0. Anything else is rejected.
    if (bval == null) {
      return null;
    } else if (bval.equalsIgnoreCase("false")) {
      return "false";
    } else if (bval.equalsIgnoreCase("true")) {
      return "true";
    } else if (bval.trim().equals("")) {       // Empty value
      // Whitespace-only input counts as false as well.
      return "false";
    } else if (bval.equalsIgnoreCase("X")) {
      return "true";
    } else if (bval.trim().equalsIgnoreCase("NO")) {
      return "false";
    } else if (bval.equalsIgnoreCase("YES")) {
      return "true";
    } else if (bval.trim().equalsIgnoreCase("OFF")) {
      return "false";
    } else if (bval.equalsIgnoreCase("ON")) {
      return "true";
    } else if (bval.trim().equalsIgnoreCase("F")) {
      return "false";
    } else if (bval.equalsIgnoreCase("T")) {
      return "true";
    } else if (bval.trim().equals("0")) {
      return "false";
    } else if (bval.equals("1")) {
      return "true";
    } else {
      throw new InvalidDataException("Failed to convert string to CIM boolean: " + bval);
    }
  }

  /**
   * Converts the input string representing a date with the specified source format into a CIM date.
   *
   * @param sdate The date string to be converted into a CIM date string or a null string (which leads to a return
   *   value of null)
   * @param format Print date, system timestamp or a date format pattern; if null the input is returned unchanged
   * @return The input date string as a CIM date string or null if the input date string was null
   * @exception InvalidDataException if the date string was invalid
   */
  public static String convertToCIMDatetime(String sdate, String format)
    throws InvalidDataException
  {
    if (sdate == null) {
      return null;
    }

    // Only the two SRCTYPE names are special. Any other source type string is used directly as a
    // SimpleDateFormat pattern.
    if (format != null) {
      if (format.equals(SRCTYPE_DATE_PRINTTIME)) {
        return getCIMTimeStampFromPrintDate(sdate);
      } else if (format.equals(SRCTYPE_DATE_TIMESTAMP)) {
        return getCIMTimeStampFromTimeStamp(sdate);
      } else {
        return getCIMTimeStamp(sdate, format);
      }
    } else {
      // Without a source type the value is assumed to be a CIM date already and is returned
      // unchanged.
      return sdate;
    }
  }

  /**
   * Converts the input string representing a date in the print date format to a CIM date.
   *
   * @param printDate The date string in the printdate format to be converted into a CIM date string or a null string
   *   (which leads to a return value of the initial CIM date)
   * @return The input date string as a CIM date string
   * @exception InvalidDataException if the input date string was invalid
   */
  public static String getCIMTimeStampFromPrintDate(String printDate)
    throws InvalidDataException {

    // Convert a null value into an initial date
    if (printDate == null) {
      // Only direct callers reach this, since convertToCIMDatetime returns null for null input
      // first.
      return INITIAL_CIMDATE;
    }

    // The length picks the pattern: "yyyy-MM-dd HH:mm:ss" has 19 characters and "yyyy-MM-dd" has
    // 10. Any other length is rejected.
    String inputFormat;
    // Checks and correct date string format
    if (printDate.length() == 19) {
      // The all-zero placeholder date is rejected in the long form too, even when a time follows
      // it.
      if (printDate.substring(0, 10).equals(INITIAL_DATE_PRINTDATE)) {
        throw new InvalidDataException("Initial date " + INITIAL_DATE_PRINTDATE + " not accepted");
      } else {
        inputFormat = PRINTTIME_FULL_FORMAT;
      }
    } else if (printDate.length() == 10) {
      if (printDate.equals(INITIAL_DATE_PRINTDATE)) {
        throw new InvalidDataException("Initial date " + INITIAL_DATE_PRINTDATE + " not accepted");
      } else {
        inputFormat = PRINTTIME_DATE_FORMAT;
      }
    } else {
      throw new InvalidDataException("Illegal input date: " + printDate);
    }

    return getCIMTimeStamp(printDate, inputFormat);
  }

  /**
   * Converts the input string representing a stamp date to a CIM date.
   *
   * @param stampDate The date string in the stampdate format to be converted into a CIM date string or a null string
   *   (which leads to a return value of the initial CIM date)
   * @return The input date string as a CIM date string
   * @exception InvalidDataException if the input date string was invalid
   */
  public static String getCIMTimeStampFromTimeStamp(String stampDate)
    throws InvalidDataException {

    // Convert a null value into an initial date
    if (stampDate == null) {
      return INITIAL_CIMDATE;
    }

    // Same scheme for system stamps: 14 characters for "yyyyMMddHHmmss" and 8 for "yyyyMMdd". The
    // all-zero date part is rejected either way.
    String inputFormat;
    // Checks and correct date string format
    if (stampDate.length() == 14) {
      if (stampDate.substring(0, 8).equals(INITIAL_DATE_STAMPDATE)) {
        throw new InvalidDataException("Initial date " + INITIAL_DATE_STAMPDATE + " not accepted");
      } else {
        inputFormat = TIMESTAMP_FORMAT;
      }
    } else if (stampDate.length() == 8) {
      if (stampDate.equals(INITIAL_DATE_STAMPDATE)) {
        throw new InvalidDataException("Initial date " + INITIAL_DATE_STAMPDATE + " not accepted");
      } else {
        inputFormat = DATESTAMP_FORMAT;
      }
    } else {
      throw new InvalidDataException("Illegal input date: " + stampDate);
    }

    return getCIMTimeStamp(stampDate, inputFormat);
  }

  /**
   * Converts a date string in the specified format to a CIM date.
   *
   * @param sourceDate The date string in the specified format to be converted into a CIM date string or a
   *   null string (which leads to a return value of the initial CIM date)
   * @param sourceFormat The format of the input date
   * @return The input date string as a CIM date string
   * @exception InvalidDataException if the input date string was invalid
   */
  public static String getCIMTimeStamp(String sourceDate, String sourceFormat)
    throws InvalidDataException {

    // Convert a null value into an initial date
    if (sourceDate == null) {
      // Null becomes the initial CIM date here, whereas getDateFromString returns null.
      return INITIAL_CIMDATE;
    }

    try {
      // Parse errors arrive as InvalidDataException from getDateFromString, and a rejected
      // conversion from CIM_Util is wrapped the same way.
      return CIM_Util.toCIMDateTime(getDateFromString(sourceDate, sourceFormat));
    }
    catch (CIMIllegalArgumentException iae) {
      throw new InvalidDataException(iae);
    }
  }

  /**
   * Returns a Java date object from a date string.
   *
   * @param sourceDate The date string
   * @param sourceFormat The format of the date string
   * @return The resulting Java date object
   * @exception InvalidDataException if the input parameters are invalid
   */
  public static Date getDateFromString(
    String sourceDate,
    String sourceFormat)
    throws InvalidDataException {

    // Null input gives null rather than an exception.
    if (sourceDate == null) {
      return null;
    }

    try {
      // A fresh SimpleDateFormat is built per call because instances of that class are not safe to
      // share between threads. Without a set locale, the JVM default locale applies.
      Locale currLocale = MappingUtility.getUsedLocale();
      SimpleDateFormat formatter;
      if (currLocale == null) {
        formatter = new SimpleDateFormat(sourceFormat);
      } else {
        formatter = new SimpleDateFormat(sourceFormat, currLocale);
      }
      return formatter.parse(sourceDate);
    }
    catch (ParseException pe) {
      throw new InvalidDataException(pe);
    }
  }

  /**
   * Calculates for two valid CIM dates date1 and date2 the absolute difference as a wellformed CIM interval string.
   *
   * @param date1 The input CIM date
   * @param date2 The input CIM date
   * @return The difference date1 minus date2 or date2 minus date1 as a CIM interval string
   * @exception InvalidDataException if any of the input strings is invalid
   */
  public static String getCIMDiffTime(String date1, String date2) throws InvalidDataException {

    if (date1 == null || date2 == null) {
      throw new InvalidDataException("Missing CIM time parameter");
    }

    try {
      Date d1 = CIM_Util.parseCIMDateTime(date1);
      Date d2 = CIM_Util.parseCIMDateTime(date2);
      // Taking the absolute value makes the argument order irrelevant: getCIMDiffTime(a, b) equals
      // getCIMDiffTime(b, a).
      long ldiff = Math.abs(d1.getTime() - d2.getTime());

      // Splits the absolute difference into whole days, then hours, minutes and seconds,
      // subtracting each part before computing the next. For a difference of 90061000 ms this
      // gives 1 day (86400000), leaving 3661000, then 1 hour, leaving 61000, then 1 minute,
      // leaving 1000, then 1 second. The result is "00000001010101.000000:000".
      long ldd  = ldiff / (24 * 60 * 60 * 1000);
      String sdd = String.valueOf(ldd);
      sdd = patStr(sdd, '0', 8);
      ldiff -= ldd * (24 * 60 * 60 * 1000);

      long ldh  = ldiff / (60 * 60 * 1000);
      String sdh = String.valueOf(ldh);
      sdh = patStr(sdh, '0', 2);
      ldiff -= ldh * (60 * 60 * 1000);

      long ldm  = ldiff / (60 * 1000);
      String sdm = String.valueOf(ldm);
      sdm = patStr(sdm, '0', 2);
      ldiff -= ldm * (60 * 1000);

      long lds  = ldiff / 1000;
      String sds = String.valueOf(lds);
      sds = patStr(sds, '0', 2);

      // Milliseconds are dropped, so the six-digit fraction is always zeros. The ":000" suffix
      // marks the string as a CIM interval rather than a point in time.
      return sdd + sdh + sdm + sds + ".000000:000";
    }
    catch (CIMIllegalArgumentException e) {
      throw new InvalidDataException(e);
    }
    catch (NumberFormatException nfe) {
      throw new InvalidDataException(nfe);
    }
  }

  /**
   * Pads the input string at the front to the given size argument using the supplied character.
   *
   * @param inStr The string to be padded, it must not be longer than the desired size
   * @param ch The character to be used for padding
   * @param size The desired length of the result string
   * @return The input string with the applied padding
   */
  private static String patStr(String inStr, char ch, int size) {
    StringBuffer strBuf = new StringBuffer(inStr);

    // Prepends ch until the length equals size exactly, so ("7", '0', 2) gives "07". The input
    // must not already be longer than size.
    while (strBuf.length() != size) {
      strBuf = strBuf.insert(0, ch);
    }

    return strBuf.toString();
  }

  /**
   * Cuts a value from the end if it exceeds the given limit
   *
   * @param s The input string
   * @param maxlen The maximum length of the string
   * @return The original string or a shortend one if the maximum length was exceeding
   */
  public static String cutValue(String s, int maxlen) {
    // Keeps the first maxlen characters, so ("abcdef", 3) gives "abc". Null and short strings are
    // returned unchanged.
    if (s != null && s.length() > maxlen) {
      return s.substring(0, maxlen);
    } else {
      return s;
    }
  }

  /**
   * Returns the current system time as CIM date string.
   *
   * @return The current time expressed in a CIM date string
   */
  public static String currentCIMDatetime() {
    return CIM_Util.toCIMDateTime(new Date());
  }

  /**
   * Prints the values of a string array for debugging purposes in a string with parenthesis and comma separator
   */
  public static String printValues(String[] values) {
    // A null array prints as "" and a zero-length array as "()". Null and empty entries show as
    // "<null>" and "<empty>" so the two can be told apart in the log.
    if (values == null) {
      return "";
    }

    StringBuffer result = new StringBuffer("(");
    for (int i = 0; i < values.length; i++) {
      if (i > 0) {
        result.append(", ");
      }
      if (values[i] == null) {
        result.append("<null>");
      } else if (values[i].length() == 0) {
        result.append("<empty>");
      } else {
        result.append(values[i]);
      }
    }

    result.append(")");
    return result.toString();
  }

  /**
   * Returns true if the two elements have equal property values, false otherwise.
   *
   * @param firstObj One of the compared delta elements
   * @param secondObj One of the compared delta elements
   * @return True if the objects are equivalent
   */
  public static boolean haveEqualValues(
    DeltaElement firstObj,
    DeltaElement secondObj) {

    // Strict comparison: both sides must hold the same set of non-null properties with equal
    // values.
    return hasNoChanges(firstObj, secondObj, false);
  }

  /**
   * Returns true if the two elements have equal values. The return value is only significant if the deltas have the
   * same class name, key names and key values. The deltas may have nevertheless different property values resulting in
   * a false return value, e.g. foo=dummy-1 is not equal to foo=dummy-2. Properties with null values are ignored. In
   * contrast, in merge mode the delta defined by the first parameter is always included in the delta that is defined by
   * the second parameter. So the compared delta may have additional property values.
   * <p>
   * For example "foo" is equal to "foo, bar"
   * </p>
   *
   * @param firstObj One of the compared delta elements
   * @param secondObj One of the compared delta elements
   * @param mergeMode Determine "equality" in merge mode
   * @return True if the objects are equivalent
   */
  public static boolean hasNoChanges(
    DeltaElement firstObj,
    DeltaElement secondObj,
    boolean mergeMode) {

    // Null-valued entries are stripped from both sides first. A property present with a null value
    // therefore counts the same as an absent property.
    CIMInstance firstInst = stripNullValues(firstObj).getMyInstance();
    CIMInstance secondInst = stripNullValues(secondObj).getMyInstance();

    // Two elements without instances are equal. An instance on one side only counts as a change.
    if (firstInst == null) {
      if (secondInst == null) {
        return true;
      } else {
        return false;
      }
    } else if (secondInst == null) {
      return false;
    }

    int nextKind2;
    int nextKind1;
    // In merge mode the second instance may carry extra properties, so it needs at least as many
    // as the first. Every property of the first must then be found in the second with the same
    // kind and an equal value. For example, first {foo} against second {foo, bar} is no change,
    // but the reverse is a change.
    if (mergeMode) {
      /*
       * Check for equality in merge mode, i.e. the second delta does not need to contain only the properties of the
       * first delta, but at least those
       */
      if (firstInst.countProperties(null) <= secondInst.countProperties(null)) {
        Iterator<CIMBaseProperty> iter = firstInst.iterateProperties(null);
        while (iter.hasNext()) {
          CIMBaseProperty nextProp1 = iter.next();
          CIMBaseProperty nextProp2 = secondInst.getBaseProperty(nextProp1.getElementName());
          if (nextProp2 == null) {
            return false;
          } else {
            nextKind1 = nextProp1.getKind().getID();
            nextKind2 = nextProp2.getKind().getID();
            // Properties of different kinds (simple, array, reference) never match, even under the
            // same name.
            if (nextKind2 != nextKind1) {
              return false;
            } else {
              switch (nextKind1) {
                case 1: { // simple property
                  CIMProperty p1 = (CIMProperty) nextProp1;
                  CIMProperty p2 = (CIMProperty) nextProp2;
                  if (!areEqualProperties(p1, p2)) {
                    return false;
                  }
                  break;
                }
                case 2: { // property array
                  CIMPropertyArray pa1 = (CIMPropertyArray) nextProp1;
                  CIMPropertyArray pa2 = (CIMPropertyArray) nextProp2;
                  if (!areEqualPropertyArrays(pa1, pa2)) {
                    return false;
                  }
                  break;
                }
                case 3: { // reference property
                  CIMPropertyReference pr1 = (CIMPropertyReference) nextProp1;
                  CIMPropertyReference pr2 = (CIMPropertyReference) nextProp2;
                  if (!areEqualPropertyReferences(pr1, pr2)) {
                    return false;
                  }
                  break;
                }
                // A property kind other than the three handled here is treated as a difference.
                default:
                  return false;
              }
            }
          }
        }
      } else {
        return false;
      }
    } else {
      /*
       * Check for equality outside merge mode
       */
      if (firstInst.countProperties(null) == secondInst.countProperties(null)) {
        Iterator<CIMBaseProperty> iter = firstInst.iterateProperties(null);
        while (iter.hasNext()) {
          CIMBaseProperty nextProp1 = iter.next();
          CIMBaseProperty nextProp2 = secondInst.getBaseProperty(nextProp1.getElementName());
          if (nextProp2 == null) {
            return false;
          } else {
            nextKind1 = nextProp1.getKind().getID();
            nextKind2 = nextProp2.getKind().getID();
            if (nextKind2 != nextKind1) {
              return false;
            } else {
              switch (nextKind1) {
                case 1: { // simple property
                  CIMProperty p1 = (CIMProperty) nextProp1;
                  CIMProperty p2 = (CIMProperty) nextProp2;
                  if (!areEqualProperties(p1, p2)) {
                    return false;
                  }
                  break;
                }
                case 2: { // property array
                  CIMPropertyArray pa1 = (CIMPropertyArray) nextProp1;
                  CIMPropertyArray pa2 = (CIMPropertyArray) nextProp2;
                  if (!areEqualPropertyArrays(pa1, pa2)) {
                    return false;
                  }
                  break;
                }
                case 3: { // reference property
                  CIMPropertyReference pr1 = (CIMPropertyReference) nextProp1;
                  CIMPropertyReference pr2 = (CIMPropertyReference) nextProp2;
                  if (!areEqualPropertyReferences(pr1, pr2)) {
                    return false;
                  }
                  break;
                }
                // As in merge mode, an unhandled property kind counts as a difference.
                default:
                  return false;
              }
            }
          }
        }
      } else {
        return false;
      }
    }
    return true;
  }

  private static boolean areEqualProperties(CIMProperty p1, CIMProperty p2) {
    if (p1 == p2) {
      return true;
    }
    if (p1 == null || p2 == null) {
      return false;
    }
    if (!p1.getType().equals(p2.getType())) {
      return false;
    }
    // Values are compared through CIM_Util using the shared type, not as raw strings.
    return CIM_Util.valuesAreEqual(p1.getValue(), p2.getValue(), p1.getType());
  }

  private static boolean areEqualPropertyArrays(CIMPropertyArray pa1, CIMPropertyArray pa2) {
    if (pa1 == pa2) {
      return true;
    }
    if (pa1 == null || pa2 == null) {
      return false;
    }
    if (!pa1.getType().equals(pa2.getType())) {
      return false;
    }
    CIMValueArray va1 = pa1.getValueArray();
    CIMValueArray va2 = pa2.getValueArray();

    if (va1 == null) {
      return (va2 == null);
    } else {
      // The types are already known to be equal here, so passing pa2's type is the same as passing
      // pa1's.
      return va1.equals(va2, pa2.getType());
    }
  }

  private static boolean areEqualPropertyReferences(CIMPropertyReference pr1, CIMPropertyReference pr2) {
    if (pr1 == pr2) {
      return true;
    }
    if (pr1 == null || pr2 == null) {
      return false;
    }
    CIMReference r1 = pr1.getReference();
    CIMReference r2 = pr2.getReference();
    // Uses the same comparison flags as haveEqualKeyValues, so a reference property matches
    // exactly when the referenced instance names would.
    return  (r1 == null) ? (r2 == null) : r1.equals(r2, false, false, true, true, true);
  }

  /**
   * Returns true if the instance names of the two elements are equal. Key values are considered only.
   *
   * @param firstObj One of the compared delta elements
   * @param secondObj One of the compared delta elements
   * @return True if the objects are equivalent
   */
  public static boolean haveEqualKeyValues(
    DeltaElement firstObj,
    DeltaElement secondObj) {
    CIMReference firstInstName = firstObj.getMyInstanceName();
    CIMReference secondInstName = secondObj.getMyInstanceName();

    // Compares only the instance names, and two elements without instance names count as equal.
    // Neither argument may be null.
    return  (firstInstName == null) ? (secondInstName == null) :
      firstInstName.equals(secondInstName, false, false, true, true, true);
  }

  /**
   * Checks if all key values in the instance name of the delta element are not empty strings. The first empty
   * key value leads to an exception.
   *
   * @param obj The delta element to be checked
   * @exception CIMException if the delta element or its instance name is missing
   * @exception InvalidDataException if an empty key value was found
   */
  public static void checkNonEmptyKeyValues(DeltaElement obj)
    throws CIMException, InvalidDataException {

    if (obj == null) {
      throw new CIMException("Delta element not defined in checkNonEmptyKeyValues", null);
    }

    CIMReference instName = obj.getMyInstanceName();
    if (instName == null) {
      throw new CIMException("Instance name not defined in checkNonEmptyKeyValues", null);
    }

    Iterator<CIMKey> keyIter = instName.iterateKeys();
    while (keyIter.hasNext()) {
      CIMKey nextKey = keyIter.next();
      String nextKeyValue = nextKey.getValue();
      // Null key values are not reported; only empty strings are.
      if (nextKeyValue != null && nextKeyValue.length() == 0) {
        throw new InvalidDataException("Key value " + nextKey.getElementName().toString() + " is empty in delta element " + instName.toString());
      }
    }
  }

  /**
   * Checks that the key values all are non-empty string values. An array with zero elements is accepted explicitly.
   *
   * @param keyValues The key values to be checked
   * @return true if all key values in the array have non-empty string values
   */
  public static boolean checkNonEmptyStringArray(String[] keyValues) {

    // Same rule as validKeyValues: a null array is false, a zero-length array is true, and any
    // null or empty entry is false.
    if (keyValues == null) {
      return false;
    }

    for (int i = 0; i < keyValues.length; i++) {
      if (keyValues[i] == null || keyValues[i].length() == 0) {
        return false;
      }
    }
    return true;
  }

  /**
   * Creates a new delta element entirely equivalent to the supplied element but without all null value property entries.
   *
   * @param obj The submitted delta element
   * @return The original element or a clone where all null value property entries are removed
   */
  public static DeltaElement stripNullValues(DeltaElement obj) {

    DeltaElement result = obj;

    // obj must not be null. An element without an instance is returned as is.
    CIMInstance inst = obj.getMyInstance();

    if (inst == null) {
      return result;
    } else {
      // The first pass only detects whether anything must be removed. An element without null
      // entries is returned as the same object, not as a clone, so callers must not assume a new
      // object.
      boolean toBeChanged = false;
      Iterator<CIMBaseProperty> iter = inst.iterateProperties(null);
      while (iter.hasNext()) {
        CIMBaseProperty nextProp = iter.next();
        int nextKind = nextProp.getKind().getID();
        switch (nextKind) {
          case 1: { // simple property
            CIMProperty p1 = (CIMProperty) nextProp;
            String nextValue = p1.getValue();
            if (nextValue == null) {
              toBeChanged = true;
            }
            break;
          }
          case 2: { // property array
            CIMPropertyArray pa1 = (CIMPropertyArray) nextProp;
            CIMValueArray nextArray = pa1.getValueArray();
            if (nextArray == null) {
              toBeChanged = true;
            }
            break;
          }
          case 3: { // reference property
            CIMPropertyReference pr1 = (CIMPropertyReference) nextProp;
            CIMReference nextRef = pr1.getReference();
            if (nextRef == null) {
              toBeChanged = true;
            }
            break;
          }
        }
        if (toBeChanged) {
          break;
        }
      }

      if (toBeChanged) {
        // Clone the submitted element
        result = (DeltaElement) obj.clone();
        // Removal runs on the instance taken from the clone, never on obj's instance directly.
        inst = result.getMyInstance();

        // Remove all null value entries
        Iterator<CIMBaseProperty> iter1 = inst.iterateProperties(null);
        while (iter1.hasNext()) {
          CIMBaseProperty nextProp = iter1.next();
          int nextKind = nextProp.getKind().getID();
          switch (nextKind) {
            case 1: { // simple property
              CIMProperty p1 = (CIMProperty) nextProp;
              String nextValue = p1.getValue();
              if (nextValue == null) {
                // Removing through the iterator keeps the iteration valid while entries are
                // dropped.
                iter1.remove();
              }
              break;
            }
            case 2: { // property array
              CIMPropertyArray pa1 = (CIMPropertyArray) nextProp;
              CIMValueArray nextArray = pa1.getValueArray();
              if (nextArray == null) {
                iter1.remove();
              }
              break;
            }
            case 3: { // reference property
              CIMPropertyReference pr1 = (CIMPropertyReference) nextProp;
              CIMReference nextRef = pr1.getReference();
              if (nextRef == null) {
                iter1.remove();
              }
              break;
            }
          }
        }
      }
    }

    return result;
  }

  /**
   * Sets supplier name qualifier of the delta element.
   *
   * @param obj The delta element to be given a supplier name
   * @param supplierName The supplier name to be set
   * @exception CIMException if the name could not be set
   */
  public static void changeSupplierName(DeltaElement obj, String supplierName) throws CIMException {
    obj.setMySupplierName(supplierName);
    String qval = obj.getMySupplierName();
    // The value is read back to confirm the setter took effect. A null read-back counts as
    // failure, so a null supplierName always ends in the exception.
    if (qval == null || !qval.equals(supplierName)) {
      throw new CIMException("Name of the data supplier could not be set in delta element", null);
    }
  }

  /**
   * Returns the current locale
   *
   * @return The current locale or null
   */
  public static Locale getUsedLocale() {
    // Null means date parsing uses the JVM default locale.
    return usedLocale;
  }

  /**
   * Sets a new locale to be used in the conversion of date strings
   *
   * @param locale The locale to be used or null
   */
  public static synchronized void setUsedLocale(Locale locale) {
    // Applies to all later date parsing in this class.
    usedLocale = locale;
  }
}
