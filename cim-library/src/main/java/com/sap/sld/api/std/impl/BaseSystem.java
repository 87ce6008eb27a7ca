package com.sap.sld.api.std.impl;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.land.SLD_SuppliedElements;
import com.sap.sld.api.util.Generics;
import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMObject;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMPropertyArray;
import com.sap.sld.api.wbem.cim.CIMQualifier;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMBatchClient;
import com.sap.sld.api.wbem.client.WBEMBatchClientUtil;
import com.sap.sld.api.wbem.client.WBEMBatchResult;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.client.WBEMClientUtil;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.exception.CIMIllegalArgumentException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Base class for Java wrappers of CIM instances in the SLD.
 * Each subclass represents a specific CIM class; the matching Java class for a CIM class is looked up in the CIM2JavaTable.
 * Subclasses may optionally define a parent instance (used to build compound keys and the caption) and additional methods to retrieve
 * properties and associated instances.
 */
public abstract class BaseSystem implements Cloneable
{
   private static final Logger logger = Logger.getLogger(BaseSystem.class.getName());

   /**
    * Generated captions are cut to this length. A 70-character caption keeps its first 64
    * characters.
    */
   private static final int CaptionMaxLength = 64;

   protected WBEMClient sldclient;
   protected CIMReference ciminstancename;
   private CIMInstance ciminstance;
   private CIMClass cimclass;

   protected BaseSystem parent;
   private final List<CompoundKeyRule> compoundkeys = new ArrayList<CompoundKeyRule>();
   private final CaptionRule captionrule = new CaptionRule();
   private boolean dirty = false;
   private boolean valid = true;
   private boolean isnew = false;
   private boolean dontmodify = false;

   protected BaseSystem(WBEMClient sldclient, CIMReference maininstname)
   {
      this.sldclient = sldclient;
      this.ciminstancename = maininstname;
      // These subclass hooks run from the superclass constructor, before the subclass's field
      // initializers and constructor body. A hook must therefore not rely on subclass fields. The
      // same two calls are repeated in every constructor so that each wrapper always has its
      // rules.
      defineCompoundKeyRules(compoundkeys);
      defineCaptionRule(captionrule);
   }


   /**
    * Constructs instance from CIMObjectWithReference.<br>
    * <i>Note: It is an error to use this constructor with a CIMObjectWithReference whose object is not a CIMInstance.</i><br>
    * Typically, this constructor is used from {@link #getInstance(WBEMClient, CIMObjectWithReference)} method.
    * 
    * @param client - the associated WBEMClient instance
    * @param cimObjectWithReference - the CIMObjectWithReference providing the CIMReference and the CIMInstance of this instance.
    * @throws CIMException - if the object of cimObjectWithReference is not a CIMInstance.
    */
   protected BaseSystem(WBEMClient client, CIMObjectWithReference cimObjectWithReference) throws CIMException
   {
      CIMObject cimObject = cimObjectWithReference.getObject();
      if (!(cimObject instanceof CIMInstance))
      {
         throw new CIMException("Cannot create BaseSystem from CIMObjectWithReference - the CIMObject is not instance of CIMInstance: {0}", new Object[] {cimObject});
      }
      CIMReference cimReference = cimObjectWithReference.getReference();
      CIMInstance cimInstance = (CIMInstance)cimObject;
      this.sldclient = client;
      this.ciminstancename = cimReference;
      this.ciminstance = cimInstance;
      defineCompoundKeyRules(compoundkeys);
      defineCaptionRule(captionrule);
   }


   protected BaseSystem(WBEMClient sldclient, ElementName cimclassname, BaseSystem parent) throws CIMException
   {
      this.sldclient = sldclient;
      this.parent = parent;
      defineCompoundKeyRules(compoundkeys);
      defineCaptionRule(captionrule);
      this.cimclass = sldclient.getClass(cimclassname, false, true, true, null);
      this.ciminstance = cimclass.createInstanceTemplate(false, true, null);
      // A new instance stays invalid and keeps a null ciminstancename until createNew succeeds.
      // Until then, every method that calls checkValid throws.
      valid = false;
      isnew = true;
   }


   protected BaseSystem(WBEMClient sldclient, ElementName cimclassname) throws CIMException
   {
      this(sldclient, cimclassname, null);
   }


   /**
    * The reference and the instance are cloned. The parent is cloned recursively, but the clone
    * reuses the original parent's client object; only a wrapper without a parent calls clone on
    * its client. The compound key list and the caption rule are final fields, so super.clone
    * leaves them shared with the original.
    */
   @Override
   protected Object clone()
   {
      try
      {
         BaseSystem clone = (BaseSystem)super.clone();
         if (ciminstancename != null)
            clone.ciminstancename = (CIMReference)ciminstancename.clone();
         if (parent != null)
         {
            clone.parent = (BaseSystem)parent.clone();
            clone.sldclient = parent.sldclient;
         }
         else
         {
            if (sldclient != null)
               clone.sldclient = (WBEMClient)sldclient.clone();
         }
         if (ciminstance != null)
            clone.ciminstance = (CIMInstance)ciminstance.clone();
         return clone;
      }
      catch (CloneNotSupportedException ex)
      {
         throw MiscUtil.newRuntimeException(ex);
      }
   }


   /**
    * This method allows defining CompoundKeyRules for creating a compound property from existing properties (typically key properties, properties of the parent instance etc.).<br>
    * A compound property is typically something like Name, that is required but not always set by the caller.
    */
   protected abstract void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeyRules);


   /**
    * This method allows defining a CaptionRule for creating the Caption property of a new instance (if the caller didn't provide this property).<br>
    * Caption may be modified later by client code.
    */
   protected abstract void defineCaptionRule(CaptionRule captionRule);


   /**
    * Creates new CIM instance in the SLD using defined CompoundKeyRules and CaptionRule.
    */
   protected void createNew() throws CIMException
   {
      // Compound keys are filled before the caption, so the caption rule sees the derived key
      // values in ciminstance.
      createCompoundKeys();
      createCaption();
      this.ciminstancename = createInstance(ciminstance);
      // The flags change only after createInstance returns. A failed create leaves the object new,
      // and save can be called again.
      valid = true;
      isnew = false;
   }


   /**
    * Creates compound keys using the specified CompoundKeyRules.
    */
   protected void createCompoundKeys() throws CIMException
   {
      // Only properties that are still null are derived; values set by the caller are kept.
      // Reading the parent instance may load it from the server.
      Iterator<CompoundKeyRule> iter = compoundkeys.iterator();
      while (iter.hasNext())
      {
         CompoundKeyRule compoundkey = iter.next();
         if (ciminstance.getValue(compoundkey.getPropertyName()) == null)
         {
            // Swaps the field for a writable copy before it is changed.
            getWritableCIMInstance();
            ciminstance.setValue(compoundkey.getPropertyName(), compoundkey.buildCompoundPropertyValue(ciminstance, parent != null ? parent.getCIMInstance() : null));
         }
      }
   }


   /**
    * Creates caption using the specified CaptionRule
    */
   protected void createCaption() throws CIMException
   {
      // Only a missing caption is built, and it is cut to CaptionMaxLength. A caption set by the
      // caller is kept as is and is not cut.
      if (ciminstance.getValue(SLDElementNames.P_Caption) == null)
      {
         getWritableCIMInstance();
         ciminstance.setValue(SLDElementNames.P_Caption, truncateCaption(captionrule.buildCaption(ciminstance, parent)));
      }
   }


   /**
    * Renames existing CIM instance in the SLD.
    */
   protected void rename(BaseSystem newinstance) throws CIMException
   {
      // Pending edits are saved under the old name first. newinstance then derives its own key and
      // caption. The cached instance is dropped so that the next read reloads it under the new
      // name.
      checkValid();
      if (dirty)
         save();
      newinstance.createCompoundKeys();
      newinstance.createCaption();
      this.ciminstancename = WBEMClientUtil.renameInstance(this.sldclient, this.ciminstancename, newinstance.getCIMInstance(), true, true, true, true);
      this.ciminstance = null;
   }


   /**
    * Creates CIM instance in the SLD.
    */
   protected CIMReference createInstance(CIMInstance instance) throws CIMException
   {
      if (dontmodify)
         return sldclient.createInstance(instance);
      else
         return sldclient.createOrModifyInstance(instance, true);
   }


   /**
    * Sets the "don't modify" mode in the instance.<br>
    * If this mode is set, a new instance is written to the SLD with createInstance instead of createOrModifyInstance, so an existing CIM instance is never modified.
    */
   public void setDontModify(boolean dontmodify)
   {
      this.dontmodify = dontmodify;
   }


   /**
    * Returns "Caption" property value (may return null if the instance is new and caption rule was not executed).
    */
   public String getCaption() throws CIMException
   {
      return getProperty(SLDElementNames.P_Caption);
   }


   /**
    * Sets "Caption" property value.
    */
   public void setCaption(String caption) throws CIMException
   {
      setProperty(SLDElementNames.P_Caption, caption);
   }


   /**
    * Returns "Description" property value (may return null if the instance attribute was not set).
    */
   public String getDescription() throws CIMException
   {
      return getProperty(SLDElementNames.P_Description);
   }


   /**
    * Sets "Description" property value.
    */
   public void setDescription(String description) throws CIMException
   {
      setProperty(SLDElementNames.P_Description, description);
   }


   /**
    * Returns all instances of given CIM class (including subclasses).
    */
   protected static <T extends BaseSystem> List<T> getAllInstances(WBEMClient client, ElementName cimClassName, boolean getCompleteCIMInstances) throws CIMException
   {
      List<T> javaInstances = new ArrayList<T>();
      // Complete mode reads all instances in one enumeration. Otherwise only names are read, and
      // each wrapper loads its instance on first property access. An empty result gives an empty
      // list.
      if (getCompleteCIMInstances)
      {
         List<CIMObjectWithReference> cimInstances = client.enumerateInstances(cimClassName, false, true, true, true, null);
         for (int i = 0; i < cimInstances.size(); i++)
         {
            CIMObjectWithReference cimObjectWithReference = cimInstances.get(i);
            Generics.add(javaInstances, getInstance(client, cimObjectWithReference));
         }
      }
      else
      {
         List<CIMReference> cimReferences = client.enumerateInstanceNames(cimClassName);
         for (int i = 0; i < cimReferences.size(); i++)
         {
            CIMReference cimReference = cimReferences.get(i);
            Generics.add(javaInstances, getInstance(client, cimReference));
         }
      }
      return javaInstances;
   }


   /**
    * Returns all instances of given CIM class, NOT including subclasses.
    */
   protected static <T extends BaseSystem> List<T> getAllInstancesNoSubclasses(WBEMClient client, ElementName cimClassName, boolean getCompleteCIMInstances) throws CIMException
   {
      List<T> javaInstances = new ArrayList<T>();
      if (getCompleteCIMInstances)
      {
         List<CIMObjectWithReference> cimInstances = client.enumerateInstancesNoSubclasses(cimClassName, false, true, true, null);
         for (int i = 0; i < cimInstances.size(); i++)
         {
            CIMObjectWithReference cimObjectWithReference = cimInstances.get(i);
            Generics.add(javaInstances, getInstance(client, cimObjectWithReference));
         }
      }
      else
      {
         List<CIMReference> cimReferences = client.enumerateInstanceNamesNoSubclasses(cimClassName);
         for (int i = 0; i < cimReferences.size(); i++)
         {
            CIMReference cimReference = cimReferences.get(i);
            Generics.add(javaInstances, getInstance(client, cimReference));
         }
      }
      return javaInstances;
   }


   /**
    * Returns associated instance of given CIM class.
    */
   protected BaseSystem getAssociatedInstance(ElementName associationClass, ElementName targetClass, ElementName role, ElementName resultRole) throws CIMException
   {
      checkValid();
      List<CIMReference> cimReferences = sldclient.associatorNames(ciminstancename, associationClass, targetClass, role, resultRole);
      // No association gives null, exactly one gives its wrapper, and more than one throws.
      if (cimReferences.size() == 0)
         return null;
      if (cimReferences.size() == 1)
      {
         CIMReference cimReference = cimReferences.get(0);
         return getInstance(sldclient, cimReference);
      }
      else
         throw new CIMException("Multiple associated instances for association {0}, target class {1}", new Object[] {associationClass.toString(), targetClass});
   }


   /**
    * Returns associated instance of given CIM class.
    */
   protected BaseSystem getAssociatedInstance(ElementName associationClass, ElementName targetClass) throws CIMException
   {
      return getAssociatedInstance(associationClass, targetClass, null, null);
   }


   /**
    * Returns associated instances of given CIM class.
    */
   protected <T extends BaseSystem> List<T> getAssociatedInstances(ElementName associationClass, ElementName targetClass, ElementName role, ElementName resultRole) throws CIMException
   {
      checkValid();
      List<CIMReference> cimReferences = sldclient.associatorNames(ciminstancename, associationClass, targetClass, role, resultRole);
      List<T> javaInstances = new ArrayList<T>();
      for (int i = 0; i < cimReferences.size(); i++)
      {
         CIMReference cimReference = cimReferences.get(i);
         Generics.add(javaInstances, getInstance(sldclient, cimReference));
      }
      return javaInstances;
   }


   /**
    * Returns associated instances of given CIM class.
    */
   protected <T extends BaseSystem> List<T> getAssociatedInstances(ElementName associationClass, ElementName targetClass) throws CIMException
   {
      return getAssociatedInstances(associationClass, targetClass, null, null);
   }


   /**
    * Returns instance of matching Java class for given CIMReference.
    */
   public static BaseSystem getInstance(WBEMClient client, CIMReference cimReference) throws CIMException
   {
      ElementName cimClassName = cimReference.getClassName();
      Class<? extends BaseSystem> javaClass = CIM2JavaTable.getJavaClass(cimClassName, client, true);
      if (javaClass == null)
      {
         throw new CIMException(
            "Cannot get Java instance for CIM class {0}. No Java class defined in the CIM2JavaTable for this CIM class (or any of its parents)", new Object[] {cimReference.getClassName()});
      }
      // A mapped class may be abstract. In that case the loop walks up to the nearest concrete
      // superclass, and that class is instantiated.
      while (Modifier.isAbstract(javaClass.getModifiers()))
         // we have to traverse the hierarchy of abstract classes upwards to the first concrete class
         javaClass = Generics.cast(javaClass.getSuperclass());
      try
      {
         // getConstructor finds only public constructors, so each concrete mapped class needs a
         // public (WBEMClient, CIMReference) constructor; the protected ones here do not count.
         // Anything that constructor throws arrives as InvocationTargetException.
         Constructor<? extends BaseSystem> constructor = javaClass.getConstructor(new Class[] {WBEMClient.class, CIMReference.class});
         Object javaInstance = constructor.newInstance(new Object[] {client, cimReference});
         return (BaseSystem)javaInstance;
      }
      catch (NoSuchMethodException e)
      {
         throw new CIMException("Cannot find constructor(WBEMClient, CIMReference) of class {0}", new Object[] {javaClass.getName()}, e);
      }
      catch (IllegalAccessException e)
      {
         throw new CIMException("Cannot invoke constructor(WBEMClient, CIMReference) of class {0}: IllegalAccessException {1}", new Object[] {javaClass.getName(), e.getMessage()}, e);
      }
      catch (InstantiationException e)
      {
         throw new CIMException("Cannot invoke constructor(WBEMClient, CIMReference) of class {0}: InstantiationException for class {1}", new Object[] {javaClass.getName(), javaClass}, e);
      }
      catch (InvocationTargetException e)
      {
         throw new CIMException("Cannot invoke constructor(WBEMClient, CIMReference) of class {0}: InvocationTargetException {1}", new Object[] {javaClass.getName(), e.getMessage()}, e);
      }
   }


   /**
    * Returns instance of matching Java class for given CIMObjectWithReference.
    */
   protected static BaseSystem getInstance(WBEMClient client, CIMObjectWithReference cimObjectWithReference) throws CIMException
   {
      CIMReference cimReference = cimObjectWithReference.getReference();
      ElementName cimClassName = cimReference.getClassName();
      Class<? extends BaseSystem> javaClass = CIM2JavaTable.getJavaClass(cimClassName, client, true);
      if (javaClass == null)
      {
         throw new CIMException(
            "Cannot get Java instance for CIM class {0}. No Java class defined in the CIM2JavaTable for this CIM class (or any of its parents)", new Object[] {cimReference.getClassName()});
      }
      while (Modifier.isAbstract(javaClass.getModifiers()))
         // we have to traverse the hierarchy of abstract classes upwards to the first concrete class
         javaClass = Generics.cast(javaClass.getSuperclass());
      try
      {
         // Needs a public (WBEMClient, CIMObjectWithReference) constructor. If the wrapped object
         // is not a CIMInstance, the constructor at line 89 throws, and the error arrives here
         // wrapped.
         Constructor<? extends BaseSystem> constructor = javaClass.getConstructor(new Class[] {WBEMClient.class, CIMObjectWithReference.class});
         Object javaInstance = constructor.newInstance(new Object[] {client, cimObjectWithReference});
         return (BaseSystem)javaInstance;
      }
      catch (NoSuchMethodException e)
      {
         throw new CIMException("Cannot find constructor(WBEMClient, CIMObjectWithReference) of class {0}", new Object[] {javaClass.getName()});
      }
      catch (IllegalAccessException e)
      {
         throw new CIMException("Cannot invoke constructor(WBEMClient, CIMObjectWithReference) of class {0}: IllegalAccessException {1}", new Object[] {javaClass.getName(), e.getMessage()}, e);
      }
      catch (InstantiationException e)
      {
         throw new CIMException("Cannot invoke constructor(WBEMClient, CIMObjectWithReference) of class {0}: InstantiationException {1}", new Object[] {javaClass.getName(), e.getMessage()}, e);
      }
      catch (InvocationTargetException e)
      {
         throw new CIMException("Cannot invoke constructor(WBEMClient, CIMObjectWithReference) of class {0}: InvocatioTargetException {1}", new Object[] {javaClass.getName(), e.getMessage()}, e);
      }
   }


   /**
    * Gets string value of specified CIM property.
    */
   protected String getProperty(ElementName propertyname) throws CIMException
   {
      // This throws for an unsaved new instance, because valid is false. The lookups go from
      // cheapest to dearest: a loaded instance, a key in the instance name, a part that can be
      // decoded from a compound key, and only then a full read from the server.
      checkValid();
      // Once an instance is loaded it is the only source, and it includes unsaved edits.
      if (ciminstance != null)
         return ciminstance.getValue(propertyname);
      CIMReference.CIMKey keyvalue = ciminstancename.getKey(propertyname);
      if (keyvalue != null)
         return keyvalue.getValue();
      CompoundKeyRule compoundkey = getCompoundKeyForProperty(propertyname);
      if (compoundkey != null)
      {
         String partvalue = compoundkey.getPartPropertyFromInstancename(ciminstancename, parent != null ? parent.getInstancename() : null, propertyname);
         if (partvalue != null)
            return partvalue;
      }
      // Last resort: loads and caches the complete instance. Later reads of any property then
      // return at line 481.
      getCIMInstance();
      return ciminstance.getValue(propertyname);
   }


   /**
    * Gets string array value of specified CIM property array.
    */
   protected String[] getPropertyArray(ElementName propertyArrayName) throws CIMException
   {
      checkValid();
      getCIMInstance();
      // Returns null when the instance has no value for the array. An empty value array gives an
      // empty String array.
      CIMValueArray valueArray = ciminstance.getValueArray(propertyArrayName);
      if (valueArray != null)
      {
         String[] values = new String[valueArray.size()];
         for (int i = 0; i < valueArray.size(); i++)
            values[i] = new String(valueArray.getValue(i));
         return values;
      }
      else
         return null;
   }


   /**
    * Gets label for the value of specified CIM property (uses ValueMap and Values qualifier of the property).
    */
   protected String getPropertyLabel(ElementName propertyName) throws CIMException
   {
      // Returns the label at the same index as the matching ValueMap entry. With ValueMap
      // {"1","2"} and Values {"On","Off"}, a value of "2" gives "Off". The result is null when the
      // value is null, a qualifier is missing, nothing matches, or Values is shorter than
      // ValueMap.
      checkValid();
      String propertyValue = getProperty(propertyName);
      if (propertyValue == null)
         return null;
      // The class is read once and cached for later label, allowed value and setter calls.
      if (cimclass == null)
         cimclass = sldclient.getClass(this.ciminstancename.getClassName(), false, true, true, null);
      CIMProperty classProperty = cimclass.getProperty(propertyName);
      if (classProperty == null)
         throw new CIMException("Property {0} not found in class {1}", new Object[] {propertyName, cimclass});
      CIMQualifier qValueMap = classProperty.getQualifier(SLDElementNames.Q_ValueMap);
      CIMQualifier qValues = classProperty.getQualifier(SLDElementNames.Q_Values);
      if (qValueMap != null && qValues != null)
      {
         CIMValueArray values = qValueMap.getValueArray();
         CIMValueArray labels = qValues.getValueArray();
         if (values != null && labels != null)
         {
            for (int i = 0; i < values.size(); i++)
            {
               String value = values.getValue(i);
               if (propertyValue.equals(value) && i < labels.size())
                  return labels.getValue(i);
            }
            return null;
         }
         else
            return null;
      }
      else
         return null;
   }


   /**
    * Gets allowed values for the specified CIM property (uses ValueMap and Values qualifier of the property).<br>
    * Returns an empty list if the property has no ValueMap qualifier.
    */
   protected List<ValueLabel> getPropertyAllowedValues(ElementName propertyName) throws CIMException
   {
      checkValid();
      if (cimclass == null)
         cimclass = sldclient.getClass(this.ciminstancename.getClassName(), false, true, true, null);
      return getPropertyAllowedValues(cimclass, propertyName);
   }


   protected static List<ValueLabel> getPropertyAllowedValues(WBEMClient client, ElementName className, ElementName propertyName) throws CIMException
   {
      CIMClass cimClass = client.getClass(className, false, true, true, null);
      return getPropertyAllowedValues(cimClass, propertyName);
   }


   private static List<ValueLabel> getPropertyAllowedValues(CIMClass cimClass, ElementName propertyName) throws CIMException
   {
      if (cimClass == null)
         throw new CIMException("Cannot get allowed values of a property: the specified CIMClass is null", null);
      CIMProperty classProperty = cimClass.getProperty(propertyName);
      if (classProperty == null)
         throw new CIMException("Cannot get allowed values of a property: the specified property {0} not found in class {1}", new Object[] {propertyName, cimClass});
      // The result is empty when there is no ValueMap. A label is null wherever Values is missing
      // or shorter; ValueMap {"1","2"} with Values {"On"} gives ("1","On") and ("2",null).
      List<ValueLabel> allowedValues = new ArrayList<ValueLabel>();
      CIMQualifier qValueMap = classProperty.getQualifier(SLDElementNames.Q_ValueMap);
      if (qValueMap != null)
      {
         CIMValueArray values = qValueMap.getValueArray();
         if (values != null)
         {
            CIMValueArray labels = null;
            CIMQualifier qValues = classProperty.getQualifier(SLDElementNames.Q_Values);
            if (qValues != null)
               labels = qValues.getValueArray();
            for (int i = 0; i < values.size(); i++)
            {
               String value = values.getValue(i);
               String label = labels != null && i < labels.size() ? labels.getValue(i) : null;
               allowedValues.add(new ValueLabel(value, label));
            }
         }
      }
      return allowedValues;
   }


   /**
    * Sets value of specified CIM property.
    */
   protected void setProperty(ElementName propertyName, String propertyValue) throws CIMException
   {
      setProperty(propertyName, propertyValue, false);
   }


   /**
    * Sets value of specified CIM property.
    */
   protected void setProperty(ElementName propertyName, String propertyValue, boolean ignoreCompoundKeys) throws CIMException
   {
      if (cimclass == null)
         cimclass = sldclient.getClass(this.ciminstancename.getClassName(), false, true, true, null);
      CIMProperty classProperty = cimclass.getProperty(propertyName);
      if (classProperty == null)
         throw new CIMException("Property {0} not found in class {1}", new Object[] {propertyName, cimclass});
      // A new instance takes the value as is, with no MaxLen or ValueMap check, no dirty flag and
      // no compound key rebuild; createNew later writes the whole instance. This branch runs
      // before checkValid because new instances stay invalid until they are saved.
      if (isnew)
      {
         CIMProperty instanceProperty = ciminstance.getProperty(propertyName);
         if (instanceProperty == null)
         {
            instanceProperty = new CIMProperty(propertyName, classProperty.getType(), propertyValue);
            ciminstance.setBaseProperty(instanceProperty);
         }
         else
            instanceProperty.setValue(propertyValue);
      }
      else
      {
         checkValid();
         getCIMInstance();
         String oldvalue = ciminstance.getProperty(propertyName).getValue();
         // null and "" both count as unset. Clearing an unset property is therefore a no-op and
         // does not mark the instance dirty.
         if (oldvalue == null && (propertyValue == null || propertyValue.length() == 0))
            return;
         if (oldvalue != null && oldvalue.equals(propertyValue))
            return;
         // The checks are skipped for null, so clearing a value always passes them.
         if (propertyValue != null)
         {
            CIMQualifier qMaxLen = classProperty.getQualifier(SLDElementNames.Q_MaxLen);
            if (qMaxLen != null)
            {
               // The value may not be longer than MaxLen. With MaxLen 10, an 11-character value
               // throws and the instance stays unchanged.
               int maxLen = CIM_Util.parseCIMInteger(qMaxLen.getValue(), Integer.MAX_VALUE);
               if (propertyValue.length() > maxLen)
                  throw new CIMException("CIM Property exceeds the maximal allowed length, propertyName = " + propertyName + ", value = " + propertyValue + ", length = " +
                     propertyValue.length() + ", MAXLEN = " + maxLen, null);
            }
            CIMQualifier qValueMap = classProperty.getQualifier(SLDElementNames.Q_ValueMap);
            if (qValueMap != null)
            {
               CIMValueArray valueArray = qValueMap.getValueArray();
               if (valueArray != null && !valueArray.containsValue(propertyValue, classProperty.getType()))
                  throw new CIMException("CIM Property has invalid value for the VALUEMAP, propertyName = " + propertyName + ", value = " + propertyValue, null);
            }
         }
         // dirty is set before the writable copy is taken. A failure after this point leaves the
         // instance marked dirty.
         dirty = true;
         getWritableCIMInstance();
         CIMProperty instanceProperty = ciminstance.getProperty(propertyName);
         if (instanceProperty == null)
         {
            instanceProperty = new CIMProperty(propertyName, classProperty.getType(), propertyValue);
            ciminstance.setBaseProperty(instanceProperty);
         }
         else
            instanceProperty.setValue(propertyValue);
         // The compound property is rebuilt only in memory and is written on the next save.
         // Passing ignoreCompoundKeys as true leaves it as it was.
         if (!ignoreCompoundKeys)
         {
            CompoundKeyRule compoundkey = getCompoundKeyForProperty(propertyName);
            if (compoundkey != null)
            {
               String newvalue = compoundkey.buildCompoundPropertyValue(ciminstance, parent != null ? parent.getCIMInstance() : null);
               ciminstance.getProperty(compoundkey.getPropertyName()).setValue(newvalue);
            }
         }
      }
   }


   /**
    * Sets value of specified CIM property array.
    */
   protected void setPropertyArray(ElementName propertyArrayName, String[] propertyArrayValue) throws CIMException
   {
      if (cimclass == null)
         cimclass = sldclient.getClass(this.ciminstancename.getClassName(), false, true, true, null);
      CIMPropertyArray classPropertyArray = cimclass.getPropertyArray(propertyArrayName);
      if (classPropertyArray == null)
         throw new CIMException("PropertyArray {0} not found in class {1}", new Object[] {propertyArrayName, cimclass});
      if (isnew)
      {
         CIMValueArray valueArray = propertyArrayValue != null ? new CIMValueArray(propertyArrayValue) : null;
         CIMPropertyArray instancePropertyArray = ciminstance.getPropertyArray(propertyArrayName);
         if (instancePropertyArray == null)
         {
            instancePropertyArray = new CIMPropertyArray(propertyArrayName, classPropertyArray.getType(), valueArray);
            ciminstance.setBaseProperty(instancePropertyArray);
         }
         else
            instancePropertyArray.setValueArray(valueArray);
      }
      else
      {
         checkValid();
         CIMValueArray valueArray = propertyArrayValue != null ? new CIMValueArray(propertyArrayValue) : null;
         getCIMInstance();
         CIMValueArray oldValueArray = ciminstance.getPropertyArray(propertyArrayName).getValueArray();
         // A null array and an empty array count as equal, so this is a no-op that does not mark
         // the instance dirty.
         if ((oldValueArray == null || oldValueArray.size() == 0) && (valueArray == null || valueArray.size() == 0))
            return;
         if (oldValueArray != null && oldValueArray.equals(valueArray, classPropertyArray.getType()))
            return;
         dirty = true;
         getWritableCIMInstance();
         CIMPropertyArray instancePropertyArray = ciminstance.getPropertyArray(propertyArrayName);
         if (instancePropertyArray == null)
         {
            instancePropertyArray = new CIMPropertyArray(propertyArrayName, classPropertyArray.getType(), valueArray);
            ciminstance.setBaseProperty(instancePropertyArray);
         }
         else
            instancePropertyArray.setValueArray(valueArray);
      }
   }


   /**
    * Sets value of specified CIM property.
    */
   protected void setProperty(ElementName propertyName, boolean value) throws CIMException
   {
      setProperty(propertyName, CIM_Util.toCIMBoolean(value));
   }


   /**
    * Sets value of specified CIM property.
    */
   protected void setProperty(ElementName propertyName, char value) throws CIMException
   {
      setProperty(propertyName, String.valueOf(value));
   }


   /**
    * Sets value of specified CIM property.
    */
   protected void setProperty(ElementName propertyName, int value) throws CIMException
   {
      setProperty(propertyName, CIM_Util.toCIMInteger(value));
   }


   /**
    * Sets value of specified CIM property.
    */
   protected void setProperty(ElementName propertyName, long value) throws CIMException
   {
      setProperty(propertyName, CIM_Util.toCIMLong(value));
   }


   /**
    * Sets value of specified CIM property.
    */
   protected void setProperty(ElementName propertyName, float value) throws CIMException
   {
      setProperty(propertyName, CIM_Util.toCIMFloat(value));
   }


   /**
    * Sets value of specified CIM property.
    */
   protected void setProperty(ElementName propertyName, double value) throws CIMException
   {
      setProperty(propertyName, CIM_Util.toCIMDouble(value));
   }


   /**
    * Sets value of specified CIM property.
    */
   protected void setProperty(ElementName propertyName, Date value) throws CIMException
   {
      setProperty(propertyName, CIM_Util.toCIMDateTime(value));
   }


   /**
    * Removes current instance (and all its links) from the SLD.
    */
   public void remove() throws CIMException
   {
      // The instance is deleted together with its association references. The wrapper then becomes
      // invalid, but it keeps its name for error messages.
      checkValid();
      sldclient.deleteInstanceWithReferences(ciminstancename);
      valid = false;
   }


   /**
    * Persists instance state in the SLD.
    */
   public void save() throws CIMException
   {
      if (isnew)
         createNew();
      else
      {
         checkValid();
         // Nothing was ever loaded, so nothing can have changed: every setter loads the instance
         // before changing it.
         if (ciminstance == null)
            return;
         if (!dirty)
            return;
         // The whole cached instance is sent, not only the changed properties.
         sldclient.modifyInstance(ciminstancename, ciminstance, true, null);
         dirty = false;
      }
   }


   /**
    * Synchronize instance state from the SLD.
    */
   public void refresh() throws CIMException
   {
      // Replaces the cache with a fresh read, discarding unsaved local edits.
      checkValid();
      ciminstance = WBEMClientUtil.getInstanceComplete(sldclient, ciminstancename);
      dirty = false;
   }


   /**
    * Returns CompoundKeyRule defined for specified property.
    */
   private CompoundKeyRule getCompoundKeyForProperty(ElementName propertyname)
   {
      Iterator<CompoundKeyRule> iter = compoundkeys.iterator();
      while (iter.hasNext())
      {
         CompoundKeyRule compoundkey = iter.next();
         if (compoundkey.containsPartProperty(propertyname))
            return compoundkey;
      }
      return null;
   }


   /**
    * Gets raw CIMInstance corresponding to this CIM class.
    */
   public CIMInstance getCIMInstance() throws CIMException
   {
      // Loads the instance lazily and caches it. Throws if the instance no longer exists on the
      // server.
      if (ciminstance == null)
      {
         ciminstance = WBEMClientUtil.getInstanceComplete(sldclient, ciminstancename);
         if (ciminstance == null)
            throw new CIMException("Instance not found: {0}", new Object[] {ciminstancename});
      }
      return ciminstance;
   }


   /**
    * Gets writable copy of raw CIMInstance corresponding to this CIM class.
    */
   public CIMInstance getWritableCIMInstance() throws CIMException
   {
      // Every mutation goes through this call, so later reads see the writable copy.
      ciminstance = (CIMInstance)getCIMInstance().getWritable();
      return ciminstance;
   }


   /**
    * Gets CIMReference corresponding to this CIM class. May return null if this instance not persisted by stdapi yet.
    */
   public CIMReference getInstancename()
   {
      return ciminstancename;
   }


   /**
    * Returns true if instance is not yet persisted by the stdApi.
    */
   protected boolean isNew()
   {
      return isnew;
   }


   /**
    * Checks if this instance is persisted in the SLD and still valid. If not, then an exception is thrown. By convention, this method is called at the start of any method which
    * requires accessing this
    * instance in the SLD and possibly failing if this instance no longer exists in the SLD.
    */
   protected void checkValid() throws CIMException
   {
      if (!valid)
      {
         if (ciminstancename != null)
            throw new CIMException("Instance no longer valid: {0}", new Object[] {ciminstancename});
         else
            throw new CIMException("Instance no longer valid (instance name is unknown)", null);
      }
   }


   @Override
   public String toString()
   {
      if (ciminstancename != null)
         return ciminstancename.toString();
      else
         return super.toString();
   }


   @Override
   public int hashCode()
   {
      // An unsaved instance without a name hashes to 0.
      return ciminstancename != null ? ciminstancename.hashCode() : 0;
   }


   @Override
   public boolean equals(Object o)
   {
      // Compares only getNameOnly of both names, so both sides must have an instance name.
      if (o instanceof BaseSystem)
         return ciminstancename.getNameOnly().equals(((BaseSystem)o).getInstancename().getNameOnly());
      else
         return false;
   }


   /**
    * @deprecated Use {@link #getLastModificationTime()}, {@link #getProviderSyncTime()} or {@link #getLastUpdateTime()}
    */
   @Deprecated
   public static Date getLastUpdateTime(CIMInstance inst) throws CIMException
   {
      // The provider sync time is preferred and the last modification time is the fallback. The
      // method throws when neither qualifier is present, and an unparsable date is rethrown as a
      // CIMException.
      try
      {
         String time = inst.getQualifierValue(SLDElementNames.Q_SAP_ProviderSyncTime);
         if (time != null)
            return CIM_Util.parseCIMDateTime(time);
         time = inst.getQualifierValue(SLDElementNames.Q_SAP_LastModificationTime);
         if (time == null)
            throw new CIMException("Unable to evaluate last update time", null);
         return CIM_Util.parseCIMDateTime(time);
      }
      catch (CIMIllegalArgumentException e)
      {
         throw new CIMException("Invalid last update time", null, e);
      }
   }


   /**
    * @deprecated Use {@link #getLastModificationTime()} combined with {@link #getProviderSyncTime()}.
    */
   @Deprecated
   public static Date getProviderSyncTime(CIMInstance inst) throws CIMException
   {
      try
      {
         String time = inst.getQualifierValue(SLDElementNames.Q_SAP_ProviderSyncTime);
         if (time == null)
            return null;
         return CIM_Util.parseCIMDateTime(time);
      }
      catch (CIMIllegalArgumentException e)
      {
         throw new CIMException("Invalid provider sync time", null, e);
      }
   }


   /**
    * @deprecated Use {@link #getLastModificationTime()} or {@link #getProviderSyncTime()}
    */
   @Deprecated
   public Date getLastUpdateTime() throws CIMException
   {
      // May return the latest collection sync time rather than a time stored on this instance.
      Date providerSyncTime = getProviderSyncTime();
      if (providerSyncTime != null)
         return providerSyncTime;
      String lastModificationTime = getCIMInstance().getQualifierValue(SLDElementNames.Q_SAP_LastModificationTime);
      if (lastModificationTime != null)
         return CIM_Util.parseCIMDateTime(lastModificationTime);
      throw new CIMException("Unable to evaluate last update time", null);
   }


   /**
    * Returns the date of the last modification of this instance (from its LastModificationTime qualifier).<br>
    * Note this opposed to {@link #getProviderSyncTime()} which returns the latest sync date of the current instance or of its associated supplied elements collections.<br>
    * See also {@link #getProviderSyncTime()}
    * @throws CIMException if the date attribute cannot be retrieved from the SLD or is not set.
    * @return the requested date or exception if not available
    */
   public Date getLastModificationTime() throws CIMException
   {
      String modTime = getCIMInstance().getQualifierValue(SLDElementNames.Q_SAP_LastModificationTime);
      if (modTime != null)
         return CIM_Util.parseCIMDateTime(modTime);
      else
         throw new CIMException("Unable to evaluate last update time", null);
   }


   /**
    * Retrieves date of last synchronization of the instance (taking the sync times of associated supplied elements collections into account).<br>
    * Returns null if no sync date attribute can be found.<br>
    * Note this opposed to {@link #getLastModificationTime()} which returns only the last modification date of the current instance.<br>
    * See also {@link #getLastModificationTime()}
    * @throws CIMException if the date attribute cannot be retrieved from the SLD.
    * @return the requested date or null
    */
   public Date getProviderSyncTime() throws CIMException
   {
      // A load failure gives null. A ProviderSyncTime qualifier on the instance wins. Otherwise
      // the result is the latest SyncTime of the collections this instance belongs to; collections
      // without a SyncTime are ignored, and null means none had one. Parse errors propagate.
      CIMInstance inst;
      try
      {
         inst = getCIMInstance();
      }
      catch (CIMException e)
      {
         return null; // If instance not available then no sync date exists... In this case method returns null without exception
      }
      String providerSyncTimeStr = inst.getQualifierValue(SLDElementNames.Q_SAP_ProviderSyncTime);
      if (providerSyncTimeStr != null)
      {
         Date providerSyncTime = CIM_Util.parseCIMDateTime(providerSyncTimeStr);
         return providerSyncTime;
      }
      Date lastSyncTime = null;
      // 1. Get the associated SuppliedElements entry
      List<CIMObjectWithReference> suppliedElements = sldclient.associators(ciminstancename, SLDElementNames.C_SAP_CollectedSuppliedElements, SLDElementNames.C_SAP_SuppliedElements,
         SLDElementNames.ROLE_Member, SLDElementNames.ROLE_Collection, true, true, null);
      // 2. Compare the last sync dates
      Iterator<CIMObjectWithReference> suppliedElementsIt = suppliedElements.iterator();
      while (suppliedElementsIt.hasNext())
      {
         CIMObjectWithReference suppliedElementRef = suppliedElementsIt.next();
         CIMObject suppliedElement = suppliedElementRef.getObject();
         String syncTimeStr = suppliedElement.getValue(SLDElementNames.P_SyncTime);
         if (syncTimeStr != null)
         {
            Date syncTime = CIM_Util.parseCIMDateTime(syncTimeStr);
            // Keeps the later date: with 1 March and 5 March, the result is 5 March.
            if (lastSyncTime == null || lastSyncTime.before(syncTime))
               lastSyncTime = syncTime;
         }
      }
      return lastSyncTime;
   }


   /**
    * Sorts list of instances of any sub-class of BaseSystem by caption (ignoring case).
    */
   public static void sortByCaption(List<? extends BaseSystem> systems)
   {
      // Each comparison may read a caption from the server. A CIMException becomes a
      // RuntimeException, because Comparator cannot throw checked exceptions.
      Collections.sort(systems, new Comparator<BaseSystem>()
      {
         @Override
         public int compare(BaseSystem system1, BaseSystem system2)
         {
            String caption1;
            try
            {
               caption1 = system1.getCaption();
            }
            catch (CIMException e)
            {
               throw new RuntimeException("Couldn't get property Caption for BaseSystem " + system1.toString() + "\n" + e.getMessage(), e);
            }
            String caption2;
            try
            {
               caption2 = system2.getCaption();
            }
            catch (CIMException e)
            {
               throw new RuntimeException("Couldn't get property Caption for BaseSystem " + system2.toString() + "\n" + e.getMessage(), e);
            }
            // Null captions sort last: "b", null, "A" sorts as "A", "b", null.
            if (caption1 == null)
               return caption2 == null ? 0 : 1;
            if (caption2 == null)
               return -1;
            return caption1.compareToIgnoreCase(caption2);
         }
      });
   }


   protected static String truncateCaption(String caption)
   {
      // null is passed through unchanged; a 70-character caption is cut to its first 64
      // characters.
      if (caption == null || caption.length() <= CaptionMaxLength)
         return caption;
      else
         return caption.substring(0, CaptionMaxLength);
   }


   /**
    * Adds both the associated instances and the association instances to exportNames, but returns
    * only the associated instances, so the caller can go one level further.
    */
   protected CIMElementList<CIMReference> addAssociatorAndReferenceNames(Collection<CIMReference> exportNames, CIMReference sourceName, ElementName assocClass, ElementName resultClass)
      throws CIMException
   {
      CIMElementList<CIMReference> associatorNames = sldclient.associatorNames(sourceName, assocClass, resultClass, null, null);
      exportNames.addAll(associatorNames);
      addReferenceNames(exportNames, sourceName, assocClass);
      return associatorNames;
   }


   protected CIMElementList<CIMReference> addAssociatorAndReferenceNames(Collection<CIMReference> exportNames, CIMElementList<CIMReference> sourceNames,
      ElementName assocClass, ElementName resultClass) throws CIMException
   {
      CIMElementList<CIMReference> associatorNames = new CIMElementList<CIMReference>();
      Iterator<CIMReference> iterSources = sourceNames.iterator();
      while (iterSources.hasNext())
      {
         CIMReference sourceName = iterSources.next();
         associatorNames.addAll(addAssociatorAndReferenceNames(exportNames, sourceName, assocClass, resultClass));
      }
      return associatorNames;
   }


   protected void addReferenceNames(Collection<CIMReference> exportNames, CIMReference sourceName, ElementName assocClass) throws CIMException
   {
      addReferenceNames(exportNames, sourceName, assocClass, null);
   }


   protected void addReferenceNames(Collection<CIMReference> exportNames, CIMReference sourceName, ElementName assocClass, ElementName role) throws CIMException
   {
      CIMElementList<CIMReference> referenceNames = sldclient.referenceNames(sourceName, assocClass, role);
      exportNames.addAll(referenceNames);
   }


   protected void addReferenceNames(Collection<CIMReference> exportNames, CIMElementList<CIMReference> sourceNames, ElementName assocClass) throws CIMException
   {
      Iterator<CIMReference> iterSourceNames = sourceNames.iterator();
      while (iterSourceNames.hasNext())
      {
         CIMReference sourceName = iterSourceNames.next();
         addReferenceNames(exportNames, sourceName, assocClass);
      }
   }


   /**
    * A null name or vendor matches any value. The first matching collection wins: its members are
    * appended to instances and its reference is returned. Without a match, null is returned and
    * instances is left unchanged.
    */
   protected CIMReference retrieveAllInstancesOfDataSupplierCollection(String supplierName, String supplierVendor, Collection<CIMReference> instances) throws CIMException
   {
      // 1. Find the SuppliedElements instances of this key element instance
      CIMElementList<CIMReference> suppliedElementsList =
         sldclient.associatorNames(ciminstancename, SLDElementNames.C_SAP_SuppliedKeyElement, SLDElementNames.C_SAP_SuppliedElements, SLDElementNames.ROLE_Antecedent,
            SLDElementNames.ROLE_Dependent);
      Iterator<CIMReference> iterSuppliedElementsCollections = suppliedElementsList.iterator();
      while (iterSuppliedElementsCollections.hasNext())
      {
         CIMReference suppliedelementscollection = iterSuppliedElementsCollections.next();
         // 2. Find the collection instance matching name and vendor
         String name = suppliedelementscollection.getValue(SLDElementNames.P_SupplierName);
         String vendor = suppliedelementscollection.getValue(SLDElementNames.P_SupplierVendor);
         if ((supplierName == null || supplierName.equals(name)) && (supplierVendor == null || supplierVendor.equals(vendor)))
         {
            // 3. Get all instances associated with the collection
            // 4. Return the collection and all its associated elements
            CIMElementList<CIMReference> collectioninstances =
               sldclient.associatorNames(suppliedelementscollection, SLDElementNames.C_SAP_CollectedSuppliedElements, null, null, null);
            instances.addAll(collectioninstances);
            return suppliedelementscollection;
         }
      }
      return null;
   }


   /**
    * Collects every association reachable from the given instances. The set stores an association
    * only once, even when it is reached from both of its ends.
    */
   protected Set<CIMReference> getAssociationsOfInstances(Collection<CIMReference> instances, Collection<ElementName> outerAssocClassNames) throws CIMException
   {
      Set<CIMReference> assocs = new HashSet<CIMReference>();

      Iterator<CIMReference> iterInstances = instances.iterator();
      while (iterInstances.hasNext())
      {
         CIMReference instanceRef = iterInstances.next();
         CIMElementList<CIMReference> assocsforinstance = sldclient.referenceNames(instanceRef, null, null);
         Iterator<CIMReference> iterAssoc = assocsforinstance.iterator();
         while (iterAssoc.hasNext())
         {
            CIMReference assocRef = iterAssoc.next();
            // Remember outer associations (to export them - they connect instances of this module with other modules, and would not be exported in any other way)
            if (outerAssocClassNames != null && outerAssocClassNames.contains(assocRef.getClassName()))
            {
               assocs.add(assocRef);
               continue;
            }
            // Remember inner associations
            boolean ok = true;
            Iterator<CIMReference.CIMKey> keyIter = assocRef.iterateKeys();
            while (keyIter.hasNext() && ok)
            {
               CIMReference.CIMKey key = keyIter.next();
               CIMReference keyRef = key.getReference();
               if (keyRef != null && !instances.contains(keyRef))
                  ok = false;
            }
            if (ok)
               assocs.add(assocRef);
         }
      }
      return assocs;
   }


   /**
    * Delete given Collection instance and associated elements from the SLD.<br>
    * If the collection has exactly one key element, the StdApi remove() of that key element is called first.<br>
    * Then the members of the collection (except instances of CR classes) that still exist and belong to at most one supplied elements collection are deleted.<br>
    * Finally the collection itself is deleted.
    * @param client WBEMClient to perform the operation.
    * @param collectionRef Reference to the collection to be deleted.
    */
   public static void removeCollection(WBEMClient client, CIMReference collectionRef) throws CIMException
   {
      // Delete all associated instances known by the collection
      List<CIMReference> memberRefs = client.associatorNames(collectionRef, SLDElementNames.C_SAP_CollectedSuppliedElements, SLDElementNames.C_CIM_ManagedElement,
         SLDElementNames.ROLE_Collection, SLDElementNames.ROLE_Member);
      // Call StdApi remove() on key instance
      CIMElementList<CIMReference> keyElemRefs =
         client.associatorNames(collectionRef, SLDElementNames.C_SAP_SuppliedKeyElement, null, null, null);
      // Only a single key element gets its wrapper's remove() call. The call is made reflectively,
      // so any remove() override in the matched Java class runs. With zero or several key elements
      // this step is skipped.
      if (keyElemRefs.size() == 1)
      {
         CIMReference keyinstref = keyElemRefs.get(0);
         Class<? extends BaseSystem> stdapiclass = CIM2JavaTable.getJavaClass(keyinstref.getClassName(), client, true);
         // Runtime exceptions from construction or remove() propagate and abort the whole removal.
         // Checked failures, including a CIMException arriving wrapped in
         // InvocationTargetException, are only logged at debug level, and deletion of the members
         // continues.
         try
         {
            Object keyinst = stdapiclass.getConstructor(new Class[] {WBEMClient.class, CIMReference.class}).newInstance(new Object[] {client, keyinstref});
            Method removeMethod = stdapiclass.getMethod("remove");
            removeMethod.invoke(keyinst);
         }
         catch (RuntimeException e)
         {
            throw e;
         }
         catch (Exception e)
         {
            // If remove() failed, log it in debug mode, but try to continue anyway
            logger.debug("Could not call StdApi remove() on {0}", new Object[] {keyinstref}, e);
         }
      }
      // Instances of CR classes are filtered out and not removed from the SLD
      filterCRObjects(memberRefs, client);
      Iterator<CIMReference> memberRefsIt = memberRefs.iterator();
      while (memberRefsIt.hasNext())
      {
         CIMReference memberRef = memberRefsIt.next();
         // memberRefs was read before the key element's remove(), which may already have deleted
         // some members, so each member is checked again before it is deleted.
         if (client.exists(memberRef))
         {
            // Delete the instance only if it is a member of at most one supplied elements collection
            if (client.associatorNames(memberRef, SLDElementNames.C_SAP_CollectedSuppliedElements, SLDElementNames.C_SAP_SuppliedElements, SLDElementNames.ROLE_Member,
               SLDElementNames.ROLE_Collection).size() <= 1)
            {
               // Reached only when the member belongs to at most one supplied elements collection,
               // normally the one being removed. Members shared with another collection are kept.
               client.deleteInstanceWithReferences(memberRef);
               logger.fine("Removed instance known by collection but not by Std API:{0} {1}", new Object[] {MiscUtil.NEWLINE, memberRef});
            }
         }
      }
      // Delete the collection itself
      client.deleteInstanceWithReferencesIfFound(collectionRef);

   }


   /**
    * Removes, in place from the caller's list, every member whose class has the schema subset
    * qualifier "CR", compared ignoring case. A class without that qualifier counts as not CR. Each
    * distinct class is read once, and all reads go in a single batch, so ten members of two
    * classes cost two class reads.
    */
   private static void filterCRObjects(List<CIMReference> membersForDeletion, WBEMClient client) throws CIMException
   {
      Set<ElementName> differentClasses = new HashSet<ElementName>();
      for (CIMReference nextRef : membersForDeletion)
      {
         ElementName nextClassName = nextRef.getClassName();
         differentClasses.add(nextClassName);
      }
      WBEMBatchClient batchClient = new WBEMBatchClient(client);
      for (ElementName nextClassName : differentClasses)
      {
         WBEMBatchClientUtil.getClassComplete(batchClient, nextClassName);
      }
      WBEMBatchResult batchResult = batchClient.execute();
      int differentClassesSize = differentClasses.size();
      // Results are read by position, which relies on the batch returning them in the order the
      // loop above queued them. The set is not changed between the two loops, so both see the same
      // order. Removing from the set here does not disturb this loop, because it walks result
      // indexes and not the set.
      for (int i = 0; i < differentClassesSize; i++)
      {
         CIMClass nextClass = null;
         nextClass = (CIMClass)batchResult.getResult(i);
         String schemaSubsetQualValue = nextClass.getQualifierValue(SLDElementNames.Q_SAP_SchemaSubset);
         if (!("CR".equalsIgnoreCase(schemaSubsetQualValue)))
         {
            differentClasses.remove(nextClass.getElementName());
         }
      }
      // After the loop the set holds only the CR classes. When none remain, the list is left
      // untouched.
      if (differentClasses.size() == 0)
         return;
      // filter classes out
      Iterator<CIMReference> iter = membersForDeletion.iterator();
      while (iter.hasNext())
      {
         CIMReference next = iter.next();
         if (differentClasses.contains(next.getClassName()))
            iter.remove();
      }
   }


   /**
    * Returns the SuppliedElements collection for which this instance is the key element.
    */
   @Deprecated
   public SLD_SuppliedElements getSuppliedElementsCollectionForKeyInstance() throws CIMException
   {
      // Throws when the instance is the key element of more than one collection. Returns null when
      // it is the key element of none.
      logger.log(Level.FINE, "getSuppliedElementsCollectionForKeyInstance called", null, null);
      SLD_SuppliedElements returnValue =
         (SLD_SuppliedElements)(getAssociatedInstance(SLDElementNames.C_SAP_SuppliedKeyElement, SLDElementNames.C_SAP_SuppliedElements));
      logger.log(Level.FINE, "getSuppliedElementsCollectionForKeyInstance will return value = " + String.valueOf(returnValue), null, null);
      return returnValue;
   }


   /**
    * Returns all SuppliedElements collections for which this instance is the key element.
    * May return more than one 'supplied elements' instance.
    * @throws CIMException if one of the references to supplied elements points to a non existent instance
    */
   protected List<SLD_SuppliedElements> getAllSuppliedElementsCollectionForKeyInstance() throws CIMException
   {
      // Returns an empty list when there is no collection. The instance must be persisted, because
      // getAssociatedInstances calls checkValid.
      List<SLD_SuppliedElements> suppliedElementsList =
         getAssociatedInstances(SLDElementNames.C_SAP_SuppliedKeyElement, SLDElementNames.C_SAP_SuppliedElements);
      return suppliedElementsList;
   }

}
