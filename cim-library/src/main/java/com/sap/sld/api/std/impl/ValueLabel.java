package com.sap.sld.api.std.impl;

/**
 * One allowed value of a CIM property: the value from the ValueMap qualifier and its label from
 * the Values qualifier (null where Values has none).
 */
public class ValueLabel
{
   private final String value;
   private final String label;


   public ValueLabel(String value, String label)
   {
      this.value = value;
      this.label = label;
   }


   public String getValue()
   {
      return value;
   }


   public String getLabel()
   {
      return label;
   }


   public String toString()
   {
      return value + "=" + label;
   }
}
