package com.sap.sld.api.wbem.cim;

import com.sap.sld.api.wbem.cim.CIMReference.CIMKey;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.Iterator;
import java.util.List;

/**
 * The instance API class represents a CIM instance.
 * <p>
 * A CIM instance has a class name plus several CIM properties and some CIM qualifiers.
 * The class name is represented by the {@linkplain ElementName} of the enclosing
 * {@linkplain CIMObject} class. The class name qualifiers and the property order is
 * optional and is normally not relevant for instances.
 * <p>
 * Instances provide access methods for the CIM properties (such as
 * {@linkplain #getProperty(ElementName)} and {@linkplain #setValue(ElementName, String)}
 * and qualifiers. In addition it provides methods for building or evaluating a CIM
 * reference from its properties and its surroundings (using CIM qualifiers).
 * </p>
 */
public final class CIMInstance extends CIMObject {
	
	/**
	 * Must stay fixed for serialized instances to remain readable.
	 */
	private static final long serialVersionUID = 5637967943982915163L;


	/**
	 * Create a new instance API instance.
	 *  
	 * @param className  new {@link ElementName} for the class
	 */
	public CIMInstance(ElementName className) {
		super(className);
	}

	/**
	 * Accept a visitor for this CIM instance.
	 * 
	 * @param visitor {@link CIMElementVisitor}
	 * @throws CIMException
	 */
	void acceptVisitor(CIMElementVisitor visitor) throws CIMException {
		// Qualifiers are always visited before properties. "end" runs only when the visitor
		// accepted the instance.
		if (visitor.visitInstance(this)) {
			acceptVisitorForQualifiers(visitor, null);
			acceptVisitorForProperties(visitor);
			visitor.endInstance(this);
		}
	}
	
	/**
	 * Add a subelement to this instance.
	 * 
	 * @see com.sap.sld.api.wbem.cim.CIMElement#addSubelement(com.sap.sld.api.wbem.cim.CIMElement)
	 */
	void addSubelement(CIMElement subelement) throws CIMException {
		// Base properties are tested first. Any subelement other than a base property or a
		// qualifier is rejected with an exception.
		if (subelement instanceof CIMBaseProperty) {
			addSubelementBaseProperty((CIMBaseProperty)subelement);
		}
		else
		if (subelement instanceof CIMQualifier) { 
			addSubelementQualifier((CIMQualifier)subelement);
		} 
		else {
			throw newInvalidSubelementException(subelement);
		}
	}

	/**
	 * Sort all qualifiers and properties for this CIM instance.
	 */
	public void sort() {
		sortQualifiers();
		sortProperties();
	}

	/**
	 * Merge another CIM instance into this CIM instance.
	 * 
	 * @param source {@link ICIMMergeableElement}
	 * @see ICIMMergeableElement#merge(ICIMMergeableElement)
	 */
	public void merge(ICIMMergeableElement source) {
		// Fails before any change if this instance is not writable. A source that is not a
		// CIMInstance causes a ClassCastException.
		checkWritable();
		mergeWritable((CIMInstance)source);
	}

	/**
	 * Test CIM instance for equality (based on qualifiers and properties). 
	 * 
	 * @see Object#equals(Object)
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj instanceof CIMInstance) {
			CIMInstance other = (CIMInstance)obj;
			return getElementName().equals(other.getElementName()) &&
				equalsProperties(other) &&
				equalsQualifiers(other);
		}
		return false;
	}
	
	/**
	 * Calculate a hashcode (based on elementname, qualifiers and properties).
	 * 
	 * @see Object#hashCode()
	 */
	public int hashCode() {
		// Only the name and the qualifier and property counts go into the hash. Instances that
		// differ only in values share a hash code.
		int h = getElementName().hashCode();
		h = 31*h + countQualifiers();
		h = 31*h + countProperties(null);
		return h;
	}


	/**
	 * Check whether this instance is an association or not.
	 * 
	 * @return boolean, true if <code>this</code> is an association
	 */
	public boolean isAssociation() {
		// An instance is an association as soon as it has at least one property of kind REFERENCE.
		return iterateProperties(CIMBaseProperty.Kind.REFERENCE).hasNext();
	}
	
	
	/**
	 * Build instance reference from instance ("reverse" operation).
	 * 
	 * @param cls class definition of this CIM instance
	 * @return new instance {@link CIMReference}
	 * @throws CIMException
	 */
	public CIMReference buildInstanceReference(CIMClass cls) throws CIMException {
		if (!cls.getElementName().equals(getElementName()))
			throw new CIMException(
					"Wrong class definition: {0}, {1} needed",
					new Object[]{cls.getElementName(),
					getElementName()});
		if (cls.isIndication())
			throw new CIMException("Indications can not have an instance name", (Object[])null);
		
		CIMReference newInstanceName = new CIMReference(null, null, cls.getElementName());
		Iterator<CIMBaseProperty> iter = cls.iterateProperties(null);
		while(iter.hasNext()) {
			CIMBaseProperty classProp = iter.next();
			boolean isRef;
			// Kind ID 1 contributes only when it carries a true key qualifier, kind ID 3 always
			// contributes, and every other kind is skipped.
			switch (classProp.getKind().getID()) {
				case 1:
					// only key properties contribute to instance name 
					if (!CIM_Util.isQualifierTrue(SLDElementNames.Q_Key, classProp))
						continue;										// classProp is not a key 
					isRef = false;										// classProp IS a key property
					break;
				case 3:
					isRef = true;										// classProp IS a key reference 
					break;
				default:
					continue;											// other property kinds are skipped
			}
			ElementName clsPropName = classProp.getElementName();
			CIMBaseProperty instProp = getBaseProperty(clsPropName);
			// Every contributing class property must be present on the instance. Otherwise the
			// build fails with code 2001.
			if (instProp == null)
				throw new CIMException(
						1, 2001,
						null,
						"Can not build instance name, missing key {0} {1}.{2}",
						classProp.getKind(),
						cls.getElementName(),
						clsPropName);
			
			CIMKey newKey;
			if (isRef) {
				// Assumes the instance property has the same kind as the class property. A
				// mismatch raises a ClassCastException.
				CIMPropertyReference instPropRef = (CIMPropertyReference)instProp;
				CIMReference instRefValue = instPropRef.getReference();
				if (instRefValue == null)
					throw new CIMException(
							1, 2001,
							null,
							"Can not build instance name, missing value reference for {0} {1}.{2}",
							classProp.getKind(),
							cls.getElementName(),
							clsPropName);
				newKey = new CIMKey(clsPropName, instRefValue);
			}
			else {
				CIMProperty instProperty = (CIMProperty)instProp;
				String instValue = instProperty.getValue();
				if (instValue == null)
					throw new CIMException(
							1, 2001,
							null,
							"Can not build instance name, missing value for key property {0}.{1}",
							cls.getElementName(),
							clsPropName);
				newKey = new CIMKey(clsPropName, instProperty.getType(), instValue);
			}
			newInstanceName.setKey(newKey);
		}
		// When no key was added, the singleton key is set so that the result still counts as an
		// instance name.
		if (!newInstanceName.isInstance())
			newInstanceName.setKey(CIMKey.SINGLETON);
		return newInstanceName;
	}

	/**
	 * Build fully qualified instance reference, using host, namespace and class definition.
	 * <p>
	 * This method calls {@linkplain #buildInstanceReference(CIMClass)} and
	 * {@linkplain CIM_Util#adaptToFullyQualified(ElementName, CIMNamespace, CIMReference)}.
	 *</p>
	 * 
	 * @param host the host
	 * @param namespace the namespace
	 * @param cls class definition for the instance
	 * @return new CIM reference
	 * @throws CIMException
	 */
	public CIMReference buildFullyQualifiedInstanceReference(
			ElementName host, CIMNamespace namespace,
			CIMClass cls) throws CIMException {
		CIMReference reference = buildInstanceReference(cls);
		return CIM_Util.adaptToFullyQualified(host, namespace, reference);
	}

	
	/**
	 * Change values of key properties from a new instance name.
	 * 
	 * @param newReference the new instance name
	 * @throws CIMException
	 * @deprecated Use {@linkplain #adaptToReference(CIMReference)} instead.
	 */
	@Deprecated
	public void addaptToReference(CIMReference newReference) throws CIMException {
		adaptToReference(newReference);
	}

	/**
	 * Change values of key properties from a new instance name.
	 * <p>
	 * <b>WARNING:</b> This method may change the instance SIGNIFICANTLY. The caller must
	 * check if the result is acceptable for any given conditions.
	 * </p>
	 * 
	 * @param newReference the new instance name
	 * @throws CIMException
	 */
	public void adaptToReference(CIMReference newReference) throws CIMException {
		if (!newReference.isInstance())
			throw new CIMException("Not an instance name: {0}", new Object[]{newReference});
		if (!getElementName().equals(newReference.getClassName()))
			throw new CIMException(
					"Can not adapt instance of class {0} to a new instance name of class {1}",
					new Object[]{getElementName(),
					newReference.getClassName()});
		// A singleton name carries no key values, so the instance is left unchanged.
		if (newReference.isSingletonInstance() )
			return;
		
		Iterator<CIMKey> keyIter = newReference.iterateKeys();
		while(keyIter.hasNext()) {
			CIMKey key = keyIter.next();
			ElementName keyName = key.getElementName();
			// An empty key name cannot be matched to a property and is rejected.
			if (keyName.toString().length() == 0)
				throw new CIMException("New instance name contains an unnamed key element: {0}", new Object[]{newReference});

			String value = key.getValue();
			CIMReference reference = key.getReference();
			CIMBaseProperty prop = getBaseProperty(keyName);
			// Every key must match an existing property of the right kind. Value keys need a
			// CIMProperty and reference keys need a CIMPropertyReference. Properties changed by
			// earlier keys stay changed when a later key fails.
			if (prop == null ||
					value != null && !(prop instanceof CIMProperty) || 
					reference != null && !(prop instanceof CIMPropertyReference)) {
				throw new CIMException(
						"Missing key {0} {1}. Instance can not be adapted to this new name: {2}",
						new Object[]{value == null ? "property reference" : "property",
						keyName, newReference});
			}
			if (value != null) {
				CIMProperty property = (CIMProperty)prop;
				property.setValue(value);
			}
			else {
				CIMPropertyReference propRef = (CIMPropertyReference)prop;
				// A clone is stored so that this instance and the new name do not share one
				// reference object.
				propRef.setReference((CIMReference)reference.clone());
			}
		}
	}

	
	/**
	 * Get key properties for this instance (based on the given class definition).
	 * 
	 * @param cls defnitions from the CIM schema
	 * @return list of key properties
	 * @throws CIMException
	 */
	public List<CIMProperty> getKeyProperties(CIMClass cls) throws CIMException {
		if (!cls.getElementName().equals(getElementName()))
			throw new CIMException(
					"Class name mismatch (class: {0}, instance: {1})",
					new Object[]{cls.getElementName(),
					getElementName()});
		
		List<CIMProperty> list = cls.getKeyProperties();
		for (int i = 0; i < list.size(); ++i) {
			CIMProperty clsKeyProp = (CIMProperty)list.get(i);
			CIMProperty instKeyProp = getProperty(clsKeyProp.getElementName());
			if (instKeyProp == null)
				throw new CIMException(
						"Key property {0}.{1} missing in instance",
						new Object[]{cls.getElementName(),
						clsKeyProp.getElementName()});
			// Each class key property is replaced in place by the instance's property of the same
			// name, keeping the class key order.
			list.set(i, instKeyProp);
		}
		return list;
	}

	/* JavaDoc see base class */
	public String toString() {
		StringBuilder buf = new StringBuilder("instance of ").append(getElementName());
		// The caption is appended only when the instance has that property value.
		String caption = getValue(SLDElementNames.P_Caption);
		if (caption != null) {
			buf.append(" : ");
			buf.append(caption);
		}
		return buf.toString();
	}
}
