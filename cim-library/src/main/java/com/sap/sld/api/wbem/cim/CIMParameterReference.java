package com.sap.sld.api.wbem.cim;

import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * CIM reference parameter (for method declarations).
 */
public final class CIMParameterReference extends CIMBaseParameter {

    private static final long serialVersionUID = 7568098816262919326L;

    /**
     * Constructs a new reference parameter with the specified name.
     * 
     * @param name
     *                Parameter name, cannot be <code>null</code>.
     */
    public CIMParameterReference(ElementName name) {
	super(name);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof CIMParameterReference) {
            CIMParameterReference other = (CIMParameterReference)obj;
            // The reference class is compared through MiscUtil.equals because it may be null.
            return getElementName().equals(other.getElementName())
                    && MiscUtil.equals(getReferenceClass(), other.getReferenceClass())
                    && equalsQualifiers(other);
        }
        return false;
    }
    
    public int hashCode() {
    	// The hash covers the reference class and the name, the same fields equals checks apart
    	// from qualifiers.
    	return MiscUtil.hashCode(referenceClass) * 31 + getElementName().hashCode();
    }

    public void merge(ICIMMergeableElement source) {
        checkWritable();
        CIMParameterReference sourceParameterReference = (CIMParameterReference)source;
        // Qualifiers are merged first. The source's reference class is adopted only when this one
        // has none, so an existing reference class is never overwritten.
        mergeQualifiers(sourceParameterReference);
        if (referenceClass == null) {
            referenceClass = sourceParameterReference.referenceClass;
        }
    }

    /**
     * Returns the kind of parameter encapsulated by this object. This parameter
     * is always a reference.
     * 
     * @return {@link CIMBaseParameter.Kind#REFERENCE}.
     */
    public Kind getKind() {
	return Kind.REFERENCE;
    }

    /**
     * Sets name of reference class.
     * 
     * @param referenceClass
     *                Reference class name, can be <code>null</code>.
     */
    public void setReferenceClass(ElementName referenceClass) {
	checkWritable();
	// null is accepted and means the reference class is unspecified.
	this.referenceClass = referenceClass;
    }

    /**
     * Returns name of the reference class for this parameter.
     * 
     * @return Reference class name or <code>null</code> if the reference class
     *         has not been set.
     */
    public ElementName getReferenceClass() {
	return referenceClass;
    }
    
    void acceptVisitor(CIMElementVisitor visitor) throws CIMException {
	if (visitor.visitParameterReference(this)) {
	    acceptVisitorForQualifiers(visitor, null);
	    visitor.endParameterReference(this);
	}
    }
        
    public String toString() {
        // " : " and the class are written only when a reference class is set. Otherwise the text
        // is just the kind and the name.
        StringBuilder buf =
            new StringBuilder().
            append(getKind()).append(' ').append(getElementName());
        if (referenceClass != null) {
            buf.append(" : ");
            buf.append(referenceClass);
        }
        return buf.toString();
    }
    

    private ElementName referenceClass;
}
