/*
 * Represents one instance of a CIM class, holding qualifiers and properties through CIMObject, and
 * converts between the instance and its instance name. buildInstanceReference walks the class
 * definition and copies the values of the key and reference properties into a new CIMReference.
 * adaptToReference goes the other way, writing the keys of a given name back into the matching
 * properties. Equality, hashing, merging and visiting combine the element name with the inherited
 * qualifier and property sets.
 */
package com.sap.sld.api.wbem.cim;

import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.Iterator;
import java.util.List;

/**
 * A CIM instance of a class
 */
public final class CIMInstance extends CIMObject 
{
  private static final long serialVersionUID = 5637967943982915163L;

  /**
   * Standard constructor
   * @param className the CIM class name
   */
  public CIMInstance(ElementName className){
    super(className);
  }

  /**
   * @see com.sap.sld.api.wbem.cim.CIMObject#acceptVisitor(com.sap.sld.api.wbem.cim.CIMElementVisitor)
   */
  @Override
  void acceptVisitor(CIMElementVisitor visitor)
  throws CIMException {
    // Qualifiers are visited before properties; endInstance follows only when visitInstance
    // returned true.
    if(visitor.visitInstance(this)){
      acceptVisitorForQualifiers(visitor, null);
      acceptVisitorForProperties(visitor);
      visitor.endInstance(this); 
    }
  }

  /**
   * @see com.sap.sld.api.wbem.cim.CIMElement#addSubelement(CIMElement)
   */
  @Override
  void addSubelement(CIMElement subelement)
  throws CIMException {
    // Properties of any kind and qualifiers are accepted; anything else is rejected with the
    // exception from newInvalidSubelementException.
    if(subelement instanceof CIMBaseProperty){
      addSubelementBaseProperty((CIMBaseProperty)subelement);
    }           
    else if(subelement instanceof CIMQualifier){
      addSubelementQualifier((CIMQualifier)subelement);
    }
    else{
      throw newInvalidSubelementException(subelement);
    }
  }

  /**
   * @see com.sap.sld.api.wbem.cim.CIMObject#sort()
   */
  @Override
  public void sort() {
    sortQualifiers();
    sortProperties();
  }

  @Override
  public void merge(ICIMMergeableElement source) {
    // The writable check runs before the cast, so a read-only target rejects any merge. A source
    // that is not a CIMInstance fails the cast with ClassCastException.
    checkWritable();
    mergeWritable((CIMInstance)source);
  }

  /**
   * @see com.sap.sld.api.wbem.cim.CIMElement#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj)
  {
    if(this == obj) {
      return true; 
    }
    if( obj instanceof CIMInstance){
      CIMInstance other = (CIMInstance) obj;
      return 
        getElementName().equals(other.getElementName())
        && equalsProperties(other)
        && equalsQualifiers(other);
    }
    return false;
  }

  /**
   * @see com.sap.sld.api.wbem.cim.CIMElement#hashCode()
   */
  @Override
  public int hashCode() {
    // Mixes the name hash with the counts of qualifiers and properties, not their contents.
    // Example: name hash 7, two qualifiers and three properties give 31*7+2 = 219, then 31*219+3 =
    // 6792.
    int h = getElementName().hashCode();
    h = 31 * h + countQualifiers();
    h = 31 * h + countProperties(null);    
    return h;
  }

  /**
   * True when at least one property of kind REFERENCE exists.
   */
  public boolean isAssociation(){
    return iterateProperties(CIMBaseProperty.Kind.REFERENCE).hasNext();
  }

  /**
   * Generates an instance name from this instance, using the given class definition.
   * All key fields of the class are taken from the instance and added to
   * the returned name element.
   * 
   * @param cls the class definition to use	 
   * @return a new instance name
   * @throws CIMException in case of inconsistent data (non-fatal)
   */
  public CIMReference buildInstanceReference(CIMClass cls) 
  throws CIMException {
    if (!cls.getElementName().equals(getElementName())){
      throw new CIMException("Wrong class definition: {0}, {1} needed"
                             , new Object[]{cls.getElementName(), getElementName()}); 
    }
    if (cls.isIndication()){
      throw new CIMException("Indications can not have an instance name", null); 
    }
    // Host and namespace are left null here; buildFullyQualifiedInstanceReference supplies them
    // afterwards. Keys are added in class definition order.
    CIMReference newInstanceName = new CIMReference(null, null, cls.getElementName());
    Iterator< CIMBaseProperty > iter = cls.iterateProperties(null);
    while (iter.hasNext()){
      CIMBaseProperty classProp = iter.next();
      boolean isRef;
      // A plain property becomes a key only when its Key qualifier is true, every reference
      // property becomes one, and other kinds are skipped. Inside the switch, continue resumes the
      // while loop while break only leaves the switch. Example: with key Name, non-key Caption and
      // reference Antecedent, the keys are Name and Antecedent.
      switch(classProp.getKind().getID()){
      case CIMBaseProperty.Kind.ID_PROPERTY :
        if (CIM_Util.isQualifierTrue(SLDElementNames.Q_Key, classProp)){
          isRef = false;
        }
        else{
          continue;
        }
        break;
      case CIMBaseProperty.Kind.ID_REFERENCE :
        isRef = true;
        break;
      default : 
        continue;
      }
      ElementName clsPropName = classProp.getElementName();
      // The instance property is looked up by name and assumed to have the class property's kind;
      // another kind fails the cast below with ClassCastException.
      CIMBaseProperty instProp = getBaseProperty(clsPropName);
      if (instProp == null){
        throw new CIMException(1, 2001, null
            , "Can not build instance name, missing key {0} {1}.{2}"
            , classProp.getKind(), cls.getElementName(), clsPropName); 
      }
      CIMReference.CIMKey newKey;
      if (isRef){
        CIMPropertyReference instPropRef = (CIMPropertyReference)instProp;
        CIMReference instRefValue = instPropRef.getReference(); 
        if (instRefValue == null){
          throw new CIMException(1, 2001, null
              , "Can not build instance name, missing value reference for {0} {1}.{2}"
              , classProp.getKind(), cls.getElementName(), clsPropName); 
        }
        newKey = new CIMReference.CIMKey(clsPropName, instRefValue);
      }
      else{
        CIMProperty instProperty = (CIMProperty)instProp;
        String instValue = instProperty.getValue();
        if (instValue == null){
          throw new CIMException(1, 2001, null
              , "Can not build instance name, missing value for key property {0}.{1}"
              , cls.getElementName(), clsPropName); 
        }
        newKey = new CIMReference.CIMKey(clsPropName, instProperty.getType(), instValue);
      }
      newInstanceName.setKey(newKey);
    }
    // If isInstance still reports false after the loop, the SINGLETON key is set instead.
    if(!newInstanceName.isInstance()) {
      newInstanceName.setKey(CIMReference.CIMKey.SINGLETON);
    }
    return newInstanceName;
  }
  
  public CIMReference buildFullyQualifiedInstanceReference(
                          ElementName        host
                        , CIMNamespace       namespace
                        , CIMClass           cls)
  throws CIMException {
    CIMReference reference = buildInstanceReference(cls); 
    return CIM_Util.adaptToFullyQualified(host, namespace, reference);
  }

  @Deprecated
  public void addaptToReference(CIMReference newReference)      
  throws CIMException{
    adaptToReference(newReference);   
  }
  
  /**
   * A singleton instance can not be changed.
   */
  public void adaptToReference(CIMReference newReference)      
  throws CIMException {
    // The name must denote an instance of this instance's class; a singleton name then returns
    // without changing anything.
    if (!newReference.isInstance()){
      throw new CIMException("Not an instance name: {0}"
                             , new Object[]{newReference});
    }
    if (!getElementName().equals(newReference.getClassName())){
      throw new CIMException("Can not adapt instance of class {0}"
                                    + " to a new instance name of class {1}"
                           , new Object[]{getElementName()
                           , newReference.getClassName()});
    }
    if(newReference.isSingletonInstance()) {
      return;
    }
    // Each key must match an existing property of the right kind: a value key needs a CIMProperty,
    // a reference key a CIMPropertyReference. Keys are applied one by one, so properties set for
    // earlier keys keep their new values when a later key fails.
    Iterator< CIMReference.CIMKey > keyIter = newReference.iterateKeys();
    while (keyIter.hasNext()){	
      CIMReference.CIMKey key = keyIter.next();
      ElementName keyName = key.getElementName();
      if (keyName.toString().length() == 0){
        throw new CIMException("New instance name contains an unnamed key element: {0}"
                               , new Object[]{newReference});
      }
      String value = key.getValue();
      CIMReference reference = key.getReference();
      CIMBaseProperty prop = getBaseProperty(keyName);
      if(   (prop == null) 
         || (value != null && !(prop instanceof CIMProperty))
         || (reference != null && !(prop instanceof CIMPropertyReference))
      ){
        throw new CIMException("Missing key {0} {1}. Instance can not be adapted to this new name: {2}"
        , new Object[]{(value == null ? "property reference" : "property"), keyName, newReference});    
      }
      if (value != null){
        CIMProperty property = (CIMProperty)prop;
        property.setValue(value);
      }
      else{
        CIMPropertyReference propRef = (CIMPropertyReference)prop;
        // The reference is cloned so that this instance does not share the reference object held
        // by newReference.
        propRef.setReference((CIMReference)reference.clone());
      }
    }
  }

  /**
   * Returns all key properties of this object and the given class.
   * The key properties of the given class are taken in the order they are defined
   * inside the class and replaced by the instance properties with the same name.
   * If any key property of the class can not be found in the instance, an exception is thrown.
   * 
   * @param cls the class to get the key properties from 
   * @return a list with all the key properties found
   * @throws CIMException if properties are missing or the class name does not match
   */
  public List< CIMProperty > getKeyProperties(CIMClass cls) throws CIMException{
    if(!cls.getElementName().equals(getElementName())){
      throw new CIMException("Class name mismatch (class: {0}, instance: {1})"
                             , new Object[]{cls.getElementName()
                             , getElementName()});				
    }					   
    // Each entry of the list from the class is overwritten in place with this instance's property
    // of the same name, keeping class order. The first missing property throws, and that same list
    // is returned.
    List< CIMProperty > list = cls.getKeyProperties();
    for(int i = 0; i < list.size(); i++){
      CIMProperty clsKeyProp = list.get(i);
      CIMProperty instKeyProp = getProperty(clsKeyProp.getElementName());
      if(instKeyProp == null){
        throw new CIMException("Key property {0}.{1} missing in instance"
                               , new Object[]{cls.getElementName(), clsKeyProp.getElementName()});
      }
      list.set(i, instKeyProp);
    }
    return list;
  }

  @Override
  public String toString(){
    StringBuilder buf = new StringBuilder()
    .append("instance of ")
    .append(getElementName());    
    // Appends " : " and the caption only when the Caption value is present, for example "instance
    // of X : My caption".
    String caption = getValue(SLDElementNames.P_Caption);
    if(caption != null){
      buf.append(" : ");
      buf.append(caption);
    }
    
    return buf.toString();
  }
}
