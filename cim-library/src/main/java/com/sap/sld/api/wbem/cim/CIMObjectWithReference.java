package com.sap.sld.api.wbem.cim;

import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.exception.CIMIllegalArgumentException;

/**
 * CIM object combined with the fully qualified CIM reference to the
 * corresponding object.
 */
public final class CIMObjectWithReference extends CIMElement implements
	ICIMMergeableElement {

    private static final long serialVersionUID = 2477471890975354361L;

    /**
     * Constructs CIM object combined with reference to the object from which
     * the object was retrieved.
     * 
     * @param aReference
     *                Reference to the CIM object, cannot be set to
     *                <code>null</code>, cannot be attached to another CIM
     *                tree.
     * @param anObject
     *                CIM class or instance corresponding to the supplied
     *                reference, cannot be set to <code>null</code>, cannot
     *                be attached to another CIM tree.
     * @throws CIMIllegalArgumentException
     *                 if arguments do not match, that is, if both objects are
     *                 not of the same type (class vs instance).
     */
    public CIMObjectWithReference(CIMReference aReference, CIMObject anObject)
	    throws CIMIllegalArgumentException {
	set(aReference, anObject);
    }

    /**
     * Every check runs before either field is assigned, so a rejected pair leaves this object
     * unchanged. setObject and setReference both come through here, so a replacement is checked
     * against the partner that stays.
     */
    private void set(CIMReference reference, CIMObject object)
	    throws CIMIllegalArgumentException {
	checkWritable();
	InternalUtil.checkNonNull(object, "Object", this);
	InternalUtil.checkNonNull(reference, "Reference", this);
	// A namespace reference is rejected because a reference that names a class or an instance is
	// required here.
	InternalUtil.checkNonNamespace(reference, "Reference", this);
	boolean objIsClass = object instanceof CIMClass;
	boolean refIsClass = reference.isClass();
	// A class must pair with a class reference and an instance with an instance reference. The
	// getters and getInstance/getCIMClass rely on this pairing.
	if (objIsClass != refIsClass) {
	    throw new CIMIllegalArgumentException(
		    "Object and reference type mismatch. Object is {0}, but reference is {1}.",
		    new Object[]{objIsClass ? "a class" : "an instance", refIsClass ? "a class" : "an instance"});
	}
	// The stored fields hold the results of getWritable, not the arguments as passed.
	this.object = (CIMObject) object.getWritable();
	this.reference = (CIMReference) reference.getWritable();
    }

    @Override
    void cloneMembers(CloneMode cloneMode) {
        // The object and the reference are cloned with the same mode, so a clone carries both
        // parts at the same depth.
        object = (CIMObject)object.clone(cloneMode);
        reference = (CIMReference)reference.clone(cloneMode);
    }
    
    @Override
    void acceptVisitor(CIMElementVisitor visitor) throws CIMException {
	// The reference is visited before the object. If visitObjectWithReference returns false,
	// neither child is visited and endObjectWithReference is not called.
	if (visitor.visitObjectWithReference(this)) {
	    reference.acceptVisitor(visitor);
	    object.acceptVisitor(visitor);
	    visitor.endObjectWithReference(this);
	}
    }

    @Override
    void addSubelement(CIMElement subelement) {
        // This element takes no subelements; its parts are set only through set().
        addSubelementNotSupported();
    }

    /**
     * Merges this CIM object and the specified one.
     * 
     * @param source
     *                CIM object (of this class) from which data will be
     *                merged; only the encapsulated {@link CIMObject} is
     *                merged.
     */
    public void merge(ICIMMergeableElement source) {
        checkWritable();
        // A source of any other type fails this cast with ClassCastException. Only the object is
        // merged; this reference is kept unchanged.
        CIMObjectWithReference sourceObjWRef = (CIMObjectWithReference)source;
        object.merge(sourceObjWRef.object);
    }
    
    /**
     * Compares the specified object with this object.
     * Object and reference equality checks are used.
     * 
     * @param obj
     *                Object to compare.
     * @return <code>true</code> if this CIM object is equal to the
     *         specified one; <code>false</code> otherwise.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof CIMObjectWithReference) {
            CIMObjectWithReference other = (CIMObjectWithReference)obj;
            // The reference is compared first, and hashCode uses only the reference, so equal
            // objects always hash alike.
            return reference.equals(other.reference) && object.equals(other.object);
        }
        return false;
    }

    /**
     * Returns a hash code for this CIM object, based on the reference.
     */
    public int hashCode() {
        return reference.hashCode();
    }
    
    /**
     * Returns CIM instance or CIM class encapsulated in this object.
     * 
     * @return CIM instance or CIM class for this object.
     */
    public CIMObject getObject() {
	return object;
    }

    /**
     * Returns encapsulated CIM instance.
     * 
     * @return CIM instance for this object.
     */
    public CIMInstance getInstance() {
        // This throws ClassCastException when the wrapped object is a class, not an instance.
        return (CIMInstance)object;
    }

    /**
     * Returns encapsulated CIM class.
     * 
     * @return CIM class for this object.
     */
    public CIMClass getCIMClass() {
        // This throws ClassCastException when the wrapped object is an instance, not a class.
        return (CIMClass)object;
    }

    /**
     * Returns reference encapsulated in this object.
     * 
     * @return reference for this object.
     */
    public CIMReference getReference() {
	return reference;
    }

    /**
     * Sets CIM instance or class for this object.
     * 
     * @param object
     *                Object to set, cannot be <code>null</code>, cannot be
     *                attached to another CIM tree.
     * @throws CIMIllegalArgumentException
     *                 if the object does not match the type (class vs
     *                 instance) of the reference.
     */
    public void setObject(CIMObject object)
	    throws CIMIllegalArgumentException {
	set(reference, object);
    }

    /**
     * Sets reference for this object.
     * 
     * @param reference
     *                Object to set, cannot be <code>null</code>.
     * @throws CIMIllegalArgumentException
     *                 if the reference does not match the type (class vs
     *                 instance) of the object.
     */
    public void setReference(CIMReference reference)
	    throws CIMIllegalArgumentException {
	set(reference, object);
    }

    /**
     * Returns normalized reference for the object.
     * 
     * @param aHost
     *                Host name to add where necessary, or <code>null</code>
     *                if host name need not be supplied.
     * @param aNamespace
     *                Namespace name to add where necessary, or
     *                <code>null</code> if namespace need not be supplied.
     * @param add
     *                <code>true</code> if missing references are to be added
     *                rather than just updated (subject to host and
     *                namespace arguments), <code>false</code> if references
     *                are to be updated only if already present.
     * @param recursive
     *                <code>true</code> if array references and embedded objects
     *                are to be handled as well, <code>false</code> otherwise.
     * @param forceCloneOnChange
     *                Even if a reference could be updated in place, return a
     *                clone instead of changing it.
     * @return This object if nothing changed, otherwise a new object with the
     *         normalized reference and object.
     */
    public CIMObjectWithReference normalizeReferences(ElementName aHost,
    		CIMNamespace aNamespace, boolean add, boolean recursive, boolean forceCloneOnChange) {
	// The object and the reference are normalized independently with the same arguments.
	CIMObject normalizedObject = object.normalizeReferences(aHost,
		aNamespace, add, recursive, forceCloneOnChange);
	CIMReference normalizedRef = reference.getNormalized(aHost, aNamespace,
		add, recursive, forceCloneOnChange);
	// A change in either part yields a new wrapper, and this object is left as it was. The new
	// wrapper is built through the constructor, so the class/instance pairing is checked again.
	if (normalizedObject != object || normalizedRef != reference) {
	    return new CIMObjectWithReference(normalizedRef, normalizedObject);
	}
	// At this point both results are the same instances as the fields, so these assignments do not
	// alter this object.
	object = normalizedObject;
	reference = normalizedRef;
	return this;
    }

    /**
     * Returns textual representation of the object.
     * 
     * @return Object reference.
     */
    @Override
    public String toString() {
	return reference.toString();
    }

    private CIMObject object;
    private CIMReference reference;
}
