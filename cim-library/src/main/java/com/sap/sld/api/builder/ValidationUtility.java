package com.sap.sld.api.builder;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.wbem.cim.CIMBaseProperty;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMPropertyArray;
import com.sap.sld.api.wbem.cim.CIMQualifier;
import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks and trims property values against the ValueMap and MaxLen qualifiers of class properties.
 */
public class ValidationUtility
{
   private static final Logger logger = Logger.getLogger(ValidationUtility.class.getName());

   /** WBEMClient object, passed in constructor. */
   protected WBEMClient client = null;

   /**
    * Constructor that accepts a <CODE>WBEMClient</CODE> that is saved and associated with <BR>
    * this instance of <CODE>ValidationUtility</CODE>. <BR>
    */
   public ValidationUtility(WBEMClient client)
   {
      this.client = client;
   }

   /**
    * This function checks whether property with specified name is valid or not for requested CIM class. Stub: it
    * always returns "true".
    *
    * @param classname - the CIM class name to be validated for
    * @param propertyname - the property name to be validated for
    * @return - true
    */
   public boolean validateProperty(String classname, String propertyname)
   {
      // Both arguments are ignored.
      return true;
   }

   /**
    * This function checks whether value is valid or not for property classProperty (it validates Property 'ValueMap'
    * qualifiers, if it is specified).
    *
    * @param classProperty type: an property of some cim class
    * @param value: the value to set for corresponding property
    * @return true / false
    */
   public boolean isValidForValueMap(CIMProperty classProperty, String value)
   {

      // A null value, a missing ValueMap qualifier and a qualifier without a value array all count
      // as valid. Only a present value array restricts the value.
      if (value == null)
         return true;

      CIMQualifier valueMapQual = classProperty.getQualifier(SLDElementNames.Q_ValueMap);
      if (valueMapQual == null)
         return true;

      CIMValueArray valueMap = valueMapQual.getValueArray();
      if (valueMap == null)
         return true;

      // Values are compared according to the property's CIM type.
      return valueMap.containsValue(value, classProperty.getType());
   }

   /**
    * This function truncates property value due to MaxLen qualifier if it was exceeded and if MaxLen was specified for
    * the property: the new value is a substring of the old (length of the truncated value is MaxLen).
    *
    * @param classProperty the class property whose MaxLen qualifier is applied
    * @param value the value to be truncated
    */
   public String truncateValue(CIMProperty classProperty, String value)
   {

      if (value == null)
         return null;

      // No MaxLen gives Long.MAX_VALUE, which no string length exceeds. With MaxLen 5, "abcdefgh"
      // becomes "abcde".
      long maxlen = getMaxlenValue(classProperty);

      if (value.length() > maxlen) {
         // The int cast cannot overflow here: length() > maxlen means maxlen is below
         // Integer.MAX_VALUE.
         String newValue = value.substring(0, (int)maxlen);
         // Guarded so the argument array is only built when debug logging is on.
         if (logger.isLogging(Level.DEBUG))
            logger.debug("Value for property \"{0}\" is truncated due to maxlen (= {1}) violation: "
                                               + "old value = \"{2}\"  new value = \"{3}\"", new Object[] {classProperty.getElementName(),
                                                                                                             Long.toString(maxlen),
                                                                                                             value,
                                                                                                             newValue});
         return newValue;
      } else
         return value;
   }

   /**
    * This function truncates property array values due to MaxLen qualifier if it was exceeded and if MaxLen was
    * specified for the property: the new value is a substring of the old (length of the truncated value is MaxLen).
    *
    * @param classProperty the class array-valued property whose MaxLen qualifier is applied
    * @param list the values to be truncated
    */
   public List<String> truncateValue(CIMPropertyArray classProperty, List<String> list)
   {
      // The caller's list is not changed; a new list holding the possibly truncated values is
      // returned. A null list throws NullPointerException.
      String[] array = new String[list.size()];
      array = list.toArray(array);
      CIMValueArray valueArray = new CIMValueArray(array);

      valueArray = truncateValue(classProperty, valueArray);
      list = new ArrayList<String>(valueArray.size());

      valueArray.addTo(list);
      return list;
   }

   /**
    * This function truncates property array values due to MaxLen qualifier if it was exceeded and if MaxLen was
    * specified for the property: the new value is a substring of the old (length of the truncated value is MaxLen).
    *
    * @param classProperty the class array-valued property whose MaxLen qualifier is applied
    * @param valueArray the value array to be truncated
    */
   public CIMValueArray truncateValue(CIMPropertyArray classProperty, CIMValueArray valueArray)
   {

      // A null array is returned as null.
      if (valueArray == null)
         return null;

      long maxlen = getMaxlenValue(classProperty);

      // No MaxLen qualifier, so the loop is skipped and the array is returned as is.
      if (maxlen == Long.MAX_VALUE)
         return valueArray;

      // Elements are truncated in place. The returned array is the same object that was passed in.
      for (int i = 0; i < valueArray.size(); i++) {
         String array_element = valueArray.getValue(i);
         if (array_element.length() > maxlen) {
            String newValue = array_element.substring(0, (int)maxlen);

            valueArray.setValue(i, newValue);

            if (logger.isLogging(Level.DEBUG))
               logger.debug("Value for property array \"{0}\" is truncated due to maxlen (= {1}) violation: "
                                                  + "old value = \"{2}\"  new value = \"{3}\"",
                                                  new Object[] {classProperty.getElementName(),
                                                                Long.toString(maxlen),
                                                                array_element,
                                                                newValue});
         }
      }
      return valueArray;
   }

   private long getMaxlenValue(CIMBaseProperty classProperty)
   {
      String maxlenValue = classProperty.getQualifierValue(SLDElementNames.Q_MaxLen);
      // Long.MAX_VALUE is the fallback handed to parseCIMLong. Both callers treat it as "no
      // limit".
      long maxlen = CIM_Util.parseCIMLong(maxlenValue, Long.MAX_VALUE);
      return maxlen;
   }

}
