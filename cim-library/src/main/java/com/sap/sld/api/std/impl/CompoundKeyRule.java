package com.sap.sld.api.std.impl;

import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * CompoundKeyRule is a set of parts, describing one compound key
 *
 */
public class CompoundKeyRule
{
   /**
    * The instance-based buildCompoundPropertyValue and getPartValue use a literal "." rather than
    * this constant, so a change here must be made there as well.
    */
   public static final String separator = ".";
   
   /**
    * This is the name of the property whose value holds the whole compound key.
    */
   private final ElementName propertyname;
   
   //Elements that used to build the compound key. manily properties of the instance.
   private final List<ElementName> partpropertynames = new ArrayList<ElementName>();
   
   public CompoundKeyRule(ElementName propertyname)
   {
      this.propertyname = propertyname;
   }
   
   public ElementName getPropertyName()
   {
      return propertyname;
   }
   
   /**
    * Order matters: the first part is written without its name and is later found only by its
    * position.
    */
   public void addPartPropertyName(ElementName partpropertyname)
   {
      partpropertynames.add(partpropertyname);
   }
   
   public String getPartPropertyFromInstancename(CIMReference ciminstancename, CIMReference parentciminstancename, ElementName partpropertyname)
         throws CIMException
   {
      // The compound key is looked up among this reference's keys, then among the parent's. If
      // neither has it, the result is "". If the key is found but its value is null, getPartValue
      // throws.
      CIMReference.CIMKey keyelement = ciminstancename.getKey(propertyname);
      if (keyelement == null && parentciminstancename != null)
      {
         // If compound key is not in the instance get it from the parent
         keyelement = parentciminstancename.getKey(propertyname);
      }
      
      if (keyelement == null)
      {
         return "";
      }
      else
      {
         return getPartValue(keyelement.getValue(), partpropertyname);
      }
   }
   
   public String getPartPropertyFromInstance(CIMInstance ciminstance, CIMInstance parentciminstance, ElementName partpropertyname)
   throws CIMException
   {
      CIMProperty prop = ciminstance.getProperty(propertyname);
      if (prop == null && parentciminstance != null)
      {
         // If compound key is not in the instance get it from the parent
         prop = parentciminstance.getProperty(propertyname);         
      }
      
      if (prop == null)
      {
         return "";
      }
      else
      {
         return getPartValue(prop.getValue(), partpropertyname);         
      }
   }

   /**
    * Check if this compound rule contains a key with the given elementname.
    * @param partpropertyname
    * @return true of the part is found
    */
   public boolean containsPartProperty(ElementName partpropertyname)
   {
      Iterator<ElementName> iter = partpropertynames.iterator();      
      while (iter.hasNext())
      {
         ElementName listpartpropertyname = iter.next();
         if (listpartpropertyname.equals(partpropertyname))
         {
            return true;
         }
      }
      
      return false;
   }
   
   /**
    * Builds the compound key by concatening the properties from the given instance.
    */
   public String buildCompoundPropertyValue(CIMInstance ciminstance, CIMInstance parentciminstance)
   {
      // Parts missing from both the instance and the parent are skipped. The bare leading value is
      // chosen by the string still being empty. So if the first part is missing, the next present
      // part leads without its name.
      String compoundvalue = "";
      Iterator<ElementName> iter = partpropertynames.iterator();
      while (iter.hasNext())
      {
         ElementName partpropertyname = iter.next();
         CIMProperty prop = ciminstance.getProperty(partpropertyname);
         if (prop == null && parentciminstance != null)
         {
            // If the part property is not in the instance get it from the parent
            prop = parentciminstance.getProperty(partpropertyname);
         }

         if (prop != null)
         {
            if (compoundvalue.length() == 0)
            {
               compoundvalue += prop.getValue();
            }
            else
            {
               compoundvalue = compoundvalue + "." + partpropertyname.toString() + "." + prop.getValue();
            }
         }
      }
      return compoundvalue;
   }

   /**
    * Returns a part property from its compound value
    * 
    * @param compoundvalue
    * @param propertyname
    * @return value for the part property, or an empty string if it is not found
    * @throws CIMException
    */
   private String getPartValue(String compoundvalue, ElementName propertyname) throws CIMException
   {
      if (compoundvalue == null)
      {
         throw new CIMException("Compound key value not set.", null);
      }

      // For example, take parts A, B, C with the value "x.B.y.C.z". Part B starts after ".B." at
      // index 4 and ends at the next "." to give "y". Part A runs from 0 to the first "." and
      // gives "x". A part value that itself contains "." is cut off at that dot.
      int startind = findStartIndex(compoundvalue, propertyname);
      if (startind < 0)
      {
         return "";
      }

      int endind = compoundvalue.indexOf(".", startind);
      if (endind < 0)
      {
         endind = compoundvalue.length();
      }

      return compoundvalue.substring(startind, endind);
   }
   
   /**
    * The very "first" propertyname of the compound key rule
    * has no startindex, which is only defined by its position in the compound key.
    * 
    * To find out the start index,  
    *    _ Find the substring <separator>+<propertyname>+<separator>
    *    _ its index + length of the substring = start index.
    * 
    * @param compoundvalue
    * @param propertyname
    * @return the start index, or -1 if the part is not found
    */
   private int findStartIndex(String compoundvalue, ElementName propertyname)
   {
      int startind;

      // An empty name, an empty rule or the first part all start at index 0. Any other name is
      // located by the first occurrence of "." + name + ".".
      if (propertyname.toString().length() == 0 || partpropertynames.size() == 0 || partpropertynames.get(0).equals(propertyname))
      {
         startind = 0;
      }
      else
      {
         String substr = compoundvalue;
         int ind = substr.indexOf(CompoundKeyRule.separator + propertyname.toString() + CompoundKeyRule.separator);
         if (ind < 0)
         {
            return -1;
         }

         startind = ind + (CompoundKeyRule.separator + propertyname.toString() + CompoundKeyRule.separator).length();
      }

      return startind;
   }

   /**
    * Builds a compound key using setted partpropertynames and the given values in the "values" parameter. 
    * As a result, the partproperty name and value will be added into the compound key separated by "." one by one.
    *   
    * 
    * @param values
    * @return the compound key
    * @throws CIMException
    */
   public String buildCompoundPropertyValue(List<String> values) throws CIMException
   {
      // Null values, an empty rule and a value count that differs from the number of parts are
      // each rejected with a CIMException.
      if (values == null)
      {
         throw new CIMException("Values for compound key are not set.", null);
      }

      if (partpropertynames.size() == 0)
      {
         throw new CIMException("Compound key parts in the rule are not set.", null);
      }

      if (partpropertynames.size() != values.size())
      {
         throw new CIMException("The size of applied values ({0}) does not match the size of keys ({1}) in this rule.", new Object[] { new Integer(values.size()), new Integer(partpropertynames.size()) });
      }

      StringBuffer sbCompoundvalue = new StringBuffer();
      for (int i = 0; i < partpropertynames.size(); i++)
      {
         ElementName partpropertyname =  partpropertynames.get(i);         
         String strValue = values.get(i);
         
         // This produces the same layout as the instance-based builder. For example, the values x,
         // y, z for the parts A, B, C give "x.B.y.C.z".
         if(i==0){
            //the very first element does not need propertyname  
            sbCompoundvalue.append(strValue);
         }
         else{
            //propertyname starts from second element.
            sbCompoundvalue.append(separator).append(partpropertyname.toString()).append(separator).append(strValue);
         }
      }

      return sbCompoundvalue.toString();

   }

}
