/*
 * A CIM class that keeps a superclass name and an optional set of methods on top of the qualifiers
 * and properties held by CIMObject. The methods set is created on the first setMethod and set back
 * to null when removeMethod or a visit finds it empty, so absent and empty share one null path in
 * the readers. Visiting, cloning, merging, equality and sorting each cover the inherited members
 * first and then the methods. It also answers qualifier-based questions such as whether the class
 * is an association or can be instantiated, and builds instance templates from its properties.
 */
package com.sap.sld.api.wbem.cim;

import com.sap.sld.api.util.EmptyIterator;
import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Represents a CIM class of the client API.
 */
public final class CIMClass extends CIMObject {

  private static final long serialVersionUID = -3348272677095366366L;

  /**
   * Handed to acceptVisitorForQualifiers when the class is visited.
   */
  private static final ElementName PREPEND_QUALIFIER_NAMES[] = {
    SLDElementNames.Q_ASSOCIATION,
    SLDElementNames.Q_Aggregation,
    SLDElementNames.Q_INDICATION
  };

  private ElementName superclassName;
  /**
   * Null when the class has no methods; readers check for null rather than for an empty set.
   */
  private NamedElementSet<CIMMethod> methods;

  public CIMClass(ElementName name, ElementName superclassName) {
    super(name);
    this.superclassName = superclassName;
  }

  @Override
  void acceptVisitor(CIMElementVisitor visitor) throws CIMException {
    // If visitClass returns false the whole class is skipped, endClass included; otherwise
    // qualifiers, properties and methods are visited in that order.
    if (visitor.visitClass(this)) {
      acceptVisitorForQualifiers(visitor, PREPEND_QUALIFIER_NAMES);
      acceptVisitorForProperties(visitor);
      if (methods != null) {
        // An empty method set is dropped to null here instead of being visited.
        if (methods.isEmpty()) {
          methods = null;
        } else {
          methods.acceptVisitor(visitor, null, this);
        }
      }
      visitor.endClass(this);
    }
  }

  @Override
  void addSubelement(CIMElement subelement) throws CIMException {
    if (subelement instanceof CIMBaseProperty) {
      addSubelementBaseProperty((CIMBaseProperty) subelement);
    } else if (subelement instanceof CIMQualifier) {
      addSubelementQualifier((CIMQualifier) subelement);
    } else if (subelement instanceof CIMMethod) {
      final CIMMethod method = (CIMMethod) subelement;
      // The existing method of that name, or null, is checked before setMethod would replace it.
      checkDuplicateSubelement(getMethod(method.getElementName()));
      setMethod(method);
    } else {
      throw newInvalidSubelementException(subelement);
    }
  }

  @Override
  void cloneMembers(CloneMode cloneMode, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin,
      Set<ElementName> propertyNames) {
    super.cloneMembers(cloneMode, localOnly, includeQualifiers, includeClassOrigin, propertyNames);
    // Methods are cloned after the inherited members; localOnly and propertyNames do not filter
    // them.
    this.methods = NamedElementSet.clone(methods, cloneMode, this);

    // Without class origin, each cloned method's origin is cleared, the same as the inherited
    // members.
    if ((this.methods != null) && !includeClassOrigin) {
      final Iterator<CIMMethod> methIter = iterateMethods();
      while (methIter.hasNext()) {
        final CIMMethod method = methIter.next();
        method.setClassOrigin(null);
      }
    }
  }

  public void merge(ICIMMergeableElement source) {
    checkWritable();

    // A source that is not a CIMClass throws ClassCastException.
    final CIMClass sourceClass = (CIMClass) source;
    super.mergeWritable(sourceClass);

    for (Iterator<CIMMethod> iter = sourceClass.iterateMethods(); iter.hasNext();) {
      final CIMMethod sourceMethod = iter.next();
      final ElementName name = sourceMethod.getElementName();
      final CIMMethod targetMethod = getMethod(name);
      // Same-named methods are merged in place; methods only in the source are added as clones so
      // the source is not shared.
      if (targetMethod != null) {
        targetMethod.merge(sourceMethod);
      } else {
        setMethod((CIMMethod) sourceMethod.clone());
      }
    }
  }

  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (obj instanceof CIMClass) {
      final CIMClass other = (CIMClass) obj;
      // Classes are equal when name, superclass, properties, qualifiers and methods all match.
      return getElementName().equals(other.getElementName())
          && MiscUtil.equals(superclassName, other.superclassName)
          && equalsProperties(other)
          && equalsQualifiers(other)
          && NamedElementSet.equals(this, methods, other.methods);
    }
    return false;
  }

  public int hashCode() {
    // Only the name, superclass and member counts feed the hash, so classes that differ just in
    // member contents can collide.
    int h = getElementName().hashCode() + 31 * MiscUtil.hashCode(superclassName);
    h = 31 * h + countQualifiers();
    h = 31 * h + countProperties(null);
    h = 31 * h + countMethods();
    return h;
  }

  /**
   * Checks whether this class is an association, i.e. has an <code>Association</code> qualifier, or has at least
   * one property of datatype <code>reference</code>.
   */
  public boolean isAssociation() {
    // Either condition is enough; a single reference property makes hasNext true even without the
    // qualifier.
    return CIM_Util.isQualifierTrue(SLDElementNames.Q_ASSOCIATION, this)
           || iterateProperties(CIMBaseProperty.Kind.REFERENCE).hasNext();
  }

  public boolean isAbstract() {
    return CIM_Util.isQualifierTrue(SLDElementNames.Q_Abstract, this);
  }

  public boolean isIndication() {
    return CIM_Util.isQualifierTrue(SLDElementNames.Q_INDICATION, this);
  }

  public boolean isException() {
    return CIM_Util.isQualifierTrue(SLDElementNames.Q_Exception, this);
  }

  public boolean canBeInstantiated() {
    // Instantiable only when none of the Abstract, Indication and Exception qualifiers is true.
    return !isAbstract() && !isIndication() && !isException();
  }

  public ElementName getSuperclassName() {
    return superclassName;
  }

  public void setSuperclassName(ElementName superclassName) {
    checkWritable();
    this.superclassName = superclassName;
  }

  /**
   * Searches for properties with a "KEY" qualifier whose value is <code>true</code>
   *
   * @return The key properties; an empty list if there aren't any
   */
  public List<CIMProperty> getKeyProperties() {
    List<CIMProperty> result = new ArrayList<CIMProperty>();
    // Only plain properties are scanned, so a reference property with a true Key qualifier is not
    // returned.
    Iterator<?> iter = iterateProperties(CIMBaseProperty.Kind.PROPERTY);
    while (iter.hasNext()) {
      CIMProperty property = (CIMProperty) iter.next();
      if (CIM_Util.isQualifierTrue(SLDElementNames.Q_Key, property)) {
        result.add(property);
      }
    }
    return result;
  }

  /**
   * Sets a method.
   *
   * @param method not <code>null</code>
   */
  public void setMethod(CIMMethod method) {
    if (methods == null) {
      methods = new NamedElementSet<CIMMethod>(false);
    }
    // What getWritable returns is stored, with this class passed to the set.
    methods.set((CIMMethod) method.getWritable(), this);
  }

  /**
   * Removes the method with the given name.
   *
   * @return the removed method, or <code>null</code> if there was none
   */
  public CIMMethod removeMethod(ElementName methodName) {
    if (methods == null) {
      return null;
    }
    CIMMethod removed = methods.remove(methodName, this);
    // Emptying the set resets it to null, keeping countMethods and iterateMethods on their null
    // path.
    if (methods.isEmpty()) {
      methods = null;
    }
    return removed;
  }

  public CIMMethod getMethod(ElementName methodName) {
    if (methods == null) {
      return null;
    }
    return methods.get(methodName);
  }

  public Iterator<CIMMethod> iterateMethods() {
    if (methods == null) {
      // With no methods the shared empty iterator is returned and no set is created.
      return EmptyIterator.singleton();
    }
    return methods.iterator(this);
  }

  public int countMethods() {
    return methods == null ? 0 : methods.size();
  }

  /**
   * Clears all methods.
   */
  public void clearMethods() {
    checkWritable();
    methods = null;
  }

  /**
   * Sorts class qualifiers, properties and each property's qualifiers, then methods, and for each
   * method its qualifiers, its parameters and each parameter's qualifiers.
   */
  public void sort() {
    sortQualifiers();
    sortProperties();
    sortQualifiers(iterateProperties(null));
    if (methods != null) {
      methods.sort();
      for (Iterator<CIMMethod> iter = iterateMethods(); iter.hasNext();) {
        final CIMMethod method = iter.next();
        method.sortQualifiers();
        method.sortParameters();
        sortQualifiers(method.iterateParameters(null));
      }
    }
  }

  private void sortQualifiers(Iterator<? extends CIMNamedElementWQ> iterator) {
    while (iterator.hasNext()) {
      final CIMNamedElementWQ next = iterator.next();
      next.sortQualifiers();
    }
  }

  public CIMInstance createInstanceTemplate(boolean localOnly, boolean includeClassOrigin, Set<ElementName> propertyNames) {
    final CIMInstance instTemplate = new CIMInstance(getElementName());
    final Iterator<CIMBaseProperty> iter = iterateProperties(null);
    while (iter.hasNext()) {
      final CIMBaseProperty clsProperty = iter.next();
      // A property is dropped if it is propagated under localOnly, not in a non-null
      // propertyNames, or Static; with localOnly true and propertyNames {A}, a propagated A is
      // still skipped.
      if (localOnly && clsProperty.isPropagated()) {
        // localOnly: skip propagated properties
        continue;
      }
      final ElementName name = clsProperty.getElementName();
      if (propertyNames != null && !propertyNames.contains(name)) {
        // Include only the requested properties.
        continue;
      }
      if (CIM_Util.isQualifierTrue(SLDElementNames.Q_Static, clsProperty)) {
        // Properties with a "Static" qualifier are not part of the instance.
        continue;
      }
      final CIMBaseProperty instProperty;
      if (clsProperty instanceof CIMPropertyReference) {
        // A reference property is rebuilt rather than cloned, copying only the reference class,
        // the propagated flag and, when requested, the class origin.
        final CIMPropertyReference clsPropRef = (CIMPropertyReference) clsProperty;
        final CIMPropertyReference instPropRef = new CIMPropertyReference(clsPropRef.getElementName(), null);
        instPropRef.setReferenceClass(clsPropRef.getReferenceClass());
        instPropRef.setPropagated(clsPropRef.isPropagated());

        if (includeClassOrigin) {
          instPropRef.setClassOrigin(clsPropRef.getClassOrigin());
        }
        instProperty = instPropRef;
      } else {
        // Other properties are cloned, and their class origin is cleared when it is not wanted.
        instProperty = (CIMBaseProperty) clsProperty.clone(false);
        if (!includeClassOrigin) {
          instProperty.setClassOrigin(null);
        }
      }
      instTemplate.setBaseProperty(instProperty);
    }
    return instTemplate;
  }

  public CIMInstance createInstanceTemplateComplete() {
    // All non-static properties, propagated ones included, with class origin kept.
    return createInstanceTemplate(false, true, null);
  }

  public String toString() {
    return "class " + getElementName();
  }
}
