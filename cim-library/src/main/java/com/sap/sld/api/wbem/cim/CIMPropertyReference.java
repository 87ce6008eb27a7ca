package com.sap.sld.api.wbem.cim;

import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * CIM property that contains a reference to an object (instance or class).
 */
public final class CIMPropertyReference extends CIMBaseProperty {

    private static final long serialVersionUID = -166048088995572548L;

    /**
     * Constructs CIM reference property.
     * 
     * @param name
     *                Name of the CIM property, cannot be <code>null</code>.
     * @param reference
     *                CIM reference to associate with this property, can be
     *                <code>null</code>.
     */
    public CIMPropertyReference(ElementName name, CIMReference reference) {
	super(name);
	// The reference class is not set here and stays null until setReferenceClass is called.
	setReference(reference);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof CIMPropertyReference) {
            CIMPropertyReference other = (CIMPropertyReference)obj;
            // Reference, reference class and class origin may each be null, so they are compared
            // through MiscUtil.equals.
            return getElementName().equals(other.getElementName())
                    && MiscUtil.equals(reference, other.reference)
                    && MiscUtil.equals(getReferenceClass(), other.getReferenceClass())
                    && MiscUtil.equals(getClassOrigin(), other.getClassOrigin()) 
                    && isPropagated() == other.isPropagated()
                    && equalsQualifiers(other);
        }
        return false;
    }

    int valueHashCode() {
    	// Only the reference feeds the value hash; the reference class does not.
    	return MiscUtil.hashCode(reference);
    }
    
    public void merge(ICIMMergeableElement source) {
        checkWritable();
        CIMPropertyReference sourcePropertyReference =
            (CIMPropertyReference)source;
        // Qualifiers are merged first. Reference class and reference are each taken from the
        // source only when unset here, so existing values are kept.
        mergeQualifiers(sourcePropertyReference);
        if (referenceClass == null) {
            referenceClass = sourcePropertyReference.referenceClass;
        }
        if (reference == null && sourcePropertyReference.reference != null) {
            // This stores the result of the source reference's clone(), not the source's own
            // instance.
            reference = (CIMReference)sourcePropertyReference.reference.clone();
        }
    }

    /**
     * Returns the kind of property encapsulated by this object. This property
     * is always of the reference kind.
     * 
     * @return {@link CIMBaseProperty.Kind#REFERENCE}.
     */
    public Kind getKind() {
	return Kind.REFERENCE;
    }

    /**
     * Sets the reference for this property.
     * 
     * @param reference
     *                CIM reference to set, can be <code>null</code>, cannot
     *                be attached to another CIM tree.
     */
    public void setReference(CIMReference reference) {
        checkWritable();
        // A null reference clears the property and skips the namespace check. A non-null reference
        // must not be a namespace reference.
        if (reference != null) {
            InternalUtil.checkNonNamespace(reference, "Reference", this);
        }
        this.reference = (CIMReference)InternalUtil.getWritable(reference);
	}

    /**
     * Returns the reference for this property.
     * 
     * @return CIM reference for this property.
     */
    public CIMReference getReference() {
	return reference;
    }

    /**
     * Sets name of reference class (if <code>null</code>, class information
     * is unspecified).
     * 
     * @param referenceClass
     *                Reference class name, can be <code>null</code>.
     */
    public void setReferenceClass(ElementName referenceClass) {
	checkWritable();
	this.referenceClass = referenceClass;
    }

    /**
     * Returns name of the reference class or <code>null</code> if not set.
     */
    public ElementName getReferenceClass() {
	return referenceClass;
    }

    void acceptVisitor(CIMElementVisitor visitor) throws CIMException {
	if (visitor.visitPropertyReference(this)) {
            acceptVisitorForQualifiers(visitor, null);
	    // Qualifiers are visited before the reference. A null reference is skipped.
	    if (reference != null) {
		reference.acceptVisitor(visitor);
	    }
	    visitor.endPropertyReference(this);
	}
    }

    void addSubelement(CIMElement subelement) throws CIMException {
	if (subelement instanceof CIMQualifier) {
	    addSubelementQualifier((CIMQualifier)subelement);
	} else if (subelement instanceof CIMReference) {
	    // The current reference is passed to the duplicate check before a new reference replaces
	    // it through setReference, which applies the namespace check.
	    checkDuplicateSubelement(reference);
	    setReference((CIMReference)subelement);
	} else {
	    throw newInvalidSubelementException(subelement);
	}
    }

    void cloneMembersWQ(CloneMode cloneMode, boolean includeQualifiers) {
        // The base class clones its members first. Then the reference, if present, is cloned with
        // the same mode.
        super.cloneMembersWQ(cloneMode, includeQualifiers);
        if (reference != null) {
            reference = (CIMReference)reference.clone(cloneMode);
        }
    }

    public String toString() {
    	StringBuilder buf =
            new StringBuilder().
            append(getKind()).append(' ').append(getElementName());
    	// The reference class and the reference are written only when set. For example, with
    	// neither set the text is just the kind and the name.
    	if (referenceClass != null) {
    	    buf.append(" : ");
            buf.append(referenceClass);
    	}
    	if (reference != null) {
    	    buf.append(" = ");
            buf.append(reference);
    	}
    	return buf.toString();
    }
    

    
    // may be null (not set as yet)
    private CIMReference reference;
    // may be null (for example, if the reference doesn't carry this information)
    private ElementName referenceClass;
}
