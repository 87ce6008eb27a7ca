package com.sap.sld.api.std.impl;

import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * CaptionRule is a set of captionelements, describing how captions are built.
 * Captions consists out of 
 * <ul>
 * <li>Constant String values (e.g. brackets, a dot, space, ...)
 * <li>values from properties
 * <li>values from properties of the parent
 * </ul>
 * 
 * Captions are built by concatening the values of all captionelements using the 
 * following rules:  
 * <ul>
 * <li>captionelements are concatenated with the blank character, except if the next captionelement is a single "," (comma)   
 * </ul>
 *
 */
public class CaptionRule
{
   // elements that are concatenated to build the caption
   // can be of type String (fixed caption part), ElementName (=property name), ParentElementName
   private final List<Object> captionelements = new ArrayList<Object>();
   
   
   public CaptionRule()
   {
   }
   
   public void addStringElement(String captionelement)
   {
      captionelements.add(captionelement);
   }
   
   public void addPropertyElement(ElementName propertyname)
   {
      captionelements.add(propertyname);
   }

   /**
    * Add a caption element out of a property of the parent object.
    * @param propertyname
    */
   public void addParentPropertyElement(ElementName propertyname)
   {
      captionelements.add(new ParentElementName(propertyname));
   }
   
   
   /**
    * Build a caption by concatenating the captionelements values. 
    * Concatenating is done using the blank character as the delimiter. 
    * If a caption part equals to "," the blank will be omitted to remove the unnessecary blank before the "," character.
    *   
    * @param instance
    * @param parent
    * @return resulting caption
    * @throws CIMException
    */
   public String buildCaption(CIMInstance instance, BaseSystem parent) throws CIMException
   {
      // An empty rule yields "" without reading the instance or the parent.
      if (captionelements.isEmpty())
      {
         return "";
      }

      StringBuilder caption = new StringBuilder();
      Iterator<Object> iter = captionelements.iterator();
      while (iter.hasNext())
      {
         Object captionelement = iter.next();
         String partvalue = null;
         if (captionelement instanceof String)
         {
            partvalue = (String) captionelement;
         }
         else if (captionelement instanceof ElementName)
         {
            CIMProperty prop = instance.getProperty((ElementName) captionelement);
            if (prop != null)
            {
               partvalue = prop.getValue();
            }
         }
         else if (captionelement instanceof ParentElementName)
         {
            // Without a parent, parent-property elements contribute nothing to the caption.
            if (parent != null)
            {
               CIMProperty prop = parent.getCIMInstance().getProperty(((ParentElementName) captionelement).propname);
               if (prop != null)
               {
                  partvalue = prop.getValue();
               }
            }
         }
         else
         {
            // The add methods only insert these three types, so this is reached only if some other
            // type gets into the list.
            throw new RuntimeException("Invalid caption element "+captionelement);
         }
         
         // A blank goes before every non-null part except a lone ",". Missing values add nothing,
         // not even a blank. For example, the parts "A", ",", a missing property and "B" give "A,
         // B".
         if (caption.length() != 0 && partvalue != null && !partvalue.equals(","))
         {
            caption.append(' ');
         }
         
         if (partvalue != null)
         {
            caption.append(partvalue);
         }
      }
      return caption.toString();
   }

   /**
    * The wrapper lets a parent property be told apart from an own property, which is stored as a
    * bare ElementName.
    */
   private static final class ParentElementName
   {
      final ElementName propname;
      
      ParentElementName(ElementName propname)
      {
         this.propname = propname;
      }
   }
}
