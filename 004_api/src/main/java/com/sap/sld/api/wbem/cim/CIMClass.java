/*
 * Models a CIM class: a name, an optional superclass name, the qualifiers and properties kept by
 * CIMObject, and a method set that is created only when first needed. The methods field stays null
 * while the class has no methods. setMethod creates the set, removeMethod and acceptVisitor set it
 * back to null once it is empty, and getMethod, iterateMethods and countMethods all treat null as
 * "no methods". The class-kind tests (association, abstract, indication, exception) read boolean
 * qualifiers through CIM_Util. createInstanceTemplate builds a CIMInstance from a filtered copy of
 * the class's properties.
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

public final class CIMClass extends CIMObject
{
	private static final long serialVersionUID = -3348272677095366366L;
	
	/**
	 * Passed to acceptVisitorForQualifiers when the class is visited.
	 */
	private static final ElementName[] PREPEND_QUALIFIER_NAMES = 
		new ElementName[] {
			SLDElementNames.Q_ASSOCIATION,
			SLDElementNames.Q_Aggregation,
			SLDElementNames.Q_INDICATION };
	
	private NamedElementSet<CIMMethod> methods;
	private ElementName superclassName;
	
	
	public CIMClass(ElementName name, ElementName superclassName)
	{
		super(name);
		this.superclassName = superclassName;
	}
 

	@Override
	void acceptVisitor(CIMElementVisitor visitor) throws CIMException
	{
		// When visitClass returns false, the class's qualifiers, properties and methods are not
		// visited, and endClass is not called either.
		if (visitor.visitClass(this)) {
			acceptVisitorForQualifiers(visitor, PREPEND_QUALIFIER_NAMES);
			acceptVisitorForProperties(visitor);
			if (this.methods != null) {
				// An empty method set is reset to null here so that it matches the "null means no
				// methods" state; only a non-empty set is visited.
				if (this.methods.isEmpty()) {
					this.methods = null;
				}
				else {
					this.methods.acceptVisitor(visitor, null, this);
				}
			}
			visitor.endClass(this);
		}
	}


	@Override
	void addSubelement(CIMElement subelement) throws CIMException
	{
		if (subelement instanceof CIMBaseProperty) {
			addSubelementBaseProperty((CIMBaseProperty) subelement);
		}
		else if (subelement instanceof CIMQualifier) {
			addSubelementQualifier((CIMQualifier) subelement);
		}
		else if (subelement instanceof CIMMethod) {
			CIMMethod method = (CIMMethod) subelement;
			// getMethod returns the method already stored under this name, or null; that result
			// goes to checkDuplicateSubelement before setMethod would replace the entry.
			checkDuplicateSubelement(getMethod(method.getElementName()));
			setMethod(method);
		}
		else {
			throw newInvalidSubelementException(subelement);
		}
	}


	@Override
	void cloneMembers(CIMElement.CloneMode cloneMode, boolean localOnly,
		boolean includeQualifiers, boolean includeClassOrigin, Set<ElementName> propertyNames)
	{
		super.cloneMembers(cloneMode, localOnly, includeQualifiers, includeClassOrigin, propertyNames);
		
		// The method set is cloned after super.cloneMembers, with this class as the owner
		// argument; a null set stays null.
		this.methods = NamedElementSet.clone(this.methods, cloneMode, this);
		
		// Class origins are cleared only when includeClassOrigin is false, and only on the methods
		// of the cloned set.
		if (this.methods != null && !includeClassOrigin) {
			final Iterator<CIMMethod> methIter = iterateMethods();
			while (methIter.hasNext()) {
				final CIMMethod method = methIter.next();
				method.setClassOrigin(null);
			}
		}
	}


	public void merge(ICIMMergeableElement source)
	{
		checkWritable();
		
		// Throws ClassCastException if the source is not a CIMClass.
		final CIMClass sourceClass = (CIMClass) source;
		
		super.mergeWritable(sourceClass);
		
		// Merge method set:

		final Iterator<CIMMethod> iter = sourceClass.iterateMethods();
		while (iter.hasNext()) {
			final CIMMethod sourceMethod = iter.next();
			final ElementName name = sourceMethod.getElementName();
			
			// A source method whose name already exists is merged into the existing method. Any
			// other source method is cloned first, so that the source's own method object is not
			// stored in this class.
			final CIMMethod targetMethod = getMethod(name);
			if (targetMethod != null) {
				targetMethod.merge(sourceMethod);
			}
			else {
				final CIMMethod sourceMethodClone = (CIMMethod) sourceMethod.clone();
				setMethod(sourceMethodClone);
			}
		}
	}


	public boolean equals(Object obj)
	{
		if (this == obj) {
			return true;
		}
		else if (obj instanceof CIMClass) {
			final CIMClass other = (CIMClass) obj;
			return getElementName().equals(other.getElementName())
				&& MiscUtil.equals(superclassName, other.superclassName)
				&& equalsProperties(other)
				&& equalsQualifiers(other)
				&& NamedElementSet.equals(this, this.methods, other.methods);
		}
		else {
			return false;
		}
	}


	public int hashCode()
	{
		// Combines the name, the superclass name and the three counts, but not the element
		// contents. For example, two classes with the same name and superclass, each with 2
		// qualifiers, 3 properties and no methods, get the same hash.
		int h = getElementName().hashCode() + 31 * MiscUtil.hashCode(superclassName);
		h = 31 * h + countQualifiers();
		h = 31 * h + countProperties(null);
		h = 31 * h + countMethods();
		return h;
	}


	public boolean isAssociation()
	{
		// A class is an association if its ASSOCIATION qualifier is true, or, without that
		// qualifier, if it has at least one reference property.
		return CIM_Util.isQualifierTrue(SLDElementNames.Q_ASSOCIATION, this)
			|| iterateProperties(CIMBaseProperty.Kind.REFERENCE).hasNext();
	}

		
	public boolean isAbstract()
	{
		return CIM_Util.isQualifierTrue(SLDElementNames.Q_Abstract, this);
	}

	
	public boolean isIndication()
	{
		return CIM_Util.isQualifierTrue(SLDElementNames.Q_INDICATION, this);
	}

	
	public boolean isException()
	{
		return CIM_Util.isQualifierTrue(SLDElementNames.Q_Exception, this);
	}
	

	/*
	 * Checks the qualifiers ABSTRACT, INDICATION and EXCEPTION.
	 */
	public boolean canBeInstantiated()
	{
		// False as soon as any one of the three qualifiers is true; for example, an abstract class
		// returns false whatever the other two qualifiers say.
		return !isAbstract() && !isIndication() && !isException();
	}


	public ElementName getSuperclassName()
	{
		return superclassName;
	}


	public void setSuperclassName(ElementName superclassName)
	{
		checkWritable();
		this.superclassName = superclassName;
	}


	public List<CIMProperty> getKeyProperties()
	{
		final ArrayList<CIMProperty> result = new ArrayList<CIMProperty>();
		// Only properties of kind PROPERTY are scanned, which makes the CIMProperty cast valid;
		// arrays and references are never returned, even when their Key qualifier is true.
		Iterator<?> iter = iterateProperties(CIMBaseProperty.Kind.PROPERTY);
		while (iter.hasNext()) {
			final CIMProperty property = (CIMProperty) iter.next();
			if (CIM_Util.isQualifierTrue(SLDElementNames.Q_Key, property)) {
				result.add(property);
			}
		}
		return result;
	}

	
	public void setMethod(CIMMethod method)
	{
		if (this.methods == null) {
			this.methods = new NamedElementSet<CIMMethod>(false);
		}
		// The value of getWritable is stored, not necessarily the argument itself; a method stored
		// under the same name is replaced.
		this.methods.set((CIMMethod) method.getWritable(), this);
	}


	public CIMMethod removeMethod(ElementName methodName)
	{
		if (this.methods == null) {
			return null;
		}

		final CIMMethod removed = this.methods.remove(methodName, this);
		// Resets an empty set to null so that the "null means no methods" state holds.
		if (this.methods.isEmpty()) {
			this.methods = null;
		}
		return removed;
	}


	public CIMMethod getMethod(ElementName methodName)
	{
		if (this.methods == null) {
			return null;
		}
		else {
			return this.methods.get(methodName);
		}
	}


	public Iterator<CIMMethod> iterateMethods()
	{
		if (this.methods == null) {
			return EmptyIterator.singleton();
		}
		else {
			return this.methods.iterator(this);
		}
	}


	public int countMethods()
	{
		return (this.methods == null) ? 0 : this.methods.size();
	}


	public void clearMethods()
	{
		checkWritable();

		this.methods = null;
	}


	public void sort()
	{
		// Sorts in this order: the class's qualifiers, its properties, each property's qualifiers,
		// then the methods and, for each method, its qualifiers, its parameters and each
		// parameter's qualifiers.
		sortQualifiers();
		sortProperties();
		
		// sort property qualifiers:
		sortQualifiers(iterateProperties(null));
		
		if (this.methods != null) {
			this.methods.sort();
			final Iterator<CIMMethod> iter = iterateMethods();
			while (iter.hasNext()) {
				final CIMMethod method = iter.next();
				method.sortQualifiers();
				method.sortParameters();
				sortQualifiers(method.iterateParameters(null));
			}
		}
	}


	private void sortQualifiers(Iterator<? extends CIMNamedElementWQ> iterator)
	{
		while (iterator.hasNext()) {
			final CIMNamedElementWQ next = (CIMNamedElementWQ) iterator.next();
			next.sortQualifiers();
		}
	}


	/**
	 * Creates an instance of this class with the non-static properties selected by the
	 * arguments. Reference properties get no value.
	 */
	public CIMInstance createInstanceTemplate(boolean localOnly,
		boolean includeClassOrigin, Set<ElementName> propertyNames)
	{
        CIMInstance instTemplate = new CIMInstance(getElementName());
        Iterator<CIMBaseProperty> iter = iterateProperties(null);
        while (iter.hasNext()) {
            CIMBaseProperty clsProperty = iter.next();
            // Skips a property when localOnly is true and the property is propagated. When
            // propertyNames is null, every name passes. A property with a true Static qualifier is
            // always skipped.
            if (localOnly && clsProperty.isPropagated()) {
                continue;
            }
            ElementName name = clsProperty.getElementName();
            if (propertyNames != null && !propertyNames.contains(name)) {
                continue;
            }
            if (CIM_Util.isQualifierTrue(SLDElementNames.Q_Static, clsProperty)) {
                continue;
            }

            final CIMBaseProperty instProperty;
            // A reference property is rebuilt with a null value; only its reference class and
            // propagated flag are copied, plus its class origin when includeClassOrigin is true.
            if (clsProperty instanceof CIMPropertyReference) {
                CIMPropertyReference clsPropRef = (CIMPropertyReference) clsProperty;
                CIMPropertyReference instPropRef = new CIMPropertyReference(clsPropRef.getElementName(), null);
                instPropRef.setReferenceClass(clsPropRef.getReferenceClass());
                instPropRef.setPropagated(clsPropRef.isPropagated());
                if (includeClassOrigin) {
                    instPropRef.setClassOrigin(clsPropRef.getClassOrigin());
                }
                instProperty = instPropRef;
            }
            else {
            	// Any other property is cloned with clone(false); its class origin is then cleared
            	// unless includeClassOrigin is true.
            	instProperty = (CIMBaseProperty) clsProperty.clone(false);
                if (!includeClassOrigin) {
                    instProperty.setClassOrigin(null);
                }
            }
            instTemplate.setBaseProperty(instProperty);
        }
        return instTemplate;
	}


	public CIMInstance createInstanceTemplateComplete()
	{
		// Keeps propagated properties and class origins and applies no name filter, so every
		// non-static property appears in the template.
		return createInstanceTemplate(false, true, null);
	}
	

	public String toString()
	{
		return "class " + getElementName();
	}
}
