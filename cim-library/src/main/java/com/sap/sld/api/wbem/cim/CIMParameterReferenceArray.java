package com.sap.sld.api.wbem.cim;

import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * CIM reference array parameter (for method declarations).
 */
public final class CIMParameterReferenceArray extends CIMBaseParameter {

    private static final long serialVersionUID = -6901463244570694359L;

    /**
     * Constructs a new reference array parameter with the specified name.
     * 
     * @param name
     *                Parameter name, cannot be <code>null</code>.
     */
    public CIMParameterReferenceArray(ElementName name) {
	super(name);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof CIMParameterReferenceArray) {
            CIMParameterReferenceArray other = (CIMParameterReferenceArray)obj;
            // Equality covers the name, the reference class (which may be null), the declared size
            // and the qualifiers.
            return getElementName().equals(other.getElementName())
                    && MiscUtil.equals(getReferenceClass(), other.getReferenceClass())
                    && arraySize == other.arraySize
                    && equalsQualifiers(other);
        }
        return false;
    }
    
    public int hashCode() {
    	// For example, arraySize -1, a reference class hash of 7 and a name hash of 5 give
    	// (31*(-1) + 7)*31 + 5 = -739.
    	int h = 31 * arraySize + MiscUtil.hashCode(referenceClass);
    	h = 31 * h + getElementName().hashCode();
    	return h;
    }
    
    public void merge(ICIMMergeableElement source) {
        checkWritable();
        CIMParameterReferenceArray sourceParameterReferenceArray =
            (CIMParameterReferenceArray)source;
        // Qualifiers are merged first. The reference class is taken from the source only when this
        // one is unset. Array size is not merged.
        mergeQualifiers(sourceParameterReferenceArray);
        if (referenceClass == null) {
            referenceClass = sourceParameterReferenceArray.referenceClass;
        }
    }

    /**
     * Returns the kind of parameter encapsulated by this object. This parameter
     * is always a reference array.
     * 
     * @return {@link CIMBaseParameter.Kind#REFARRAY}.
     */
    public Kind getKind() {
	return Kind.REFARRAY;
    }

    /**
     * Sets name of reference class of this array.
     * 
     * @param referenceClass
     *                Reference class name, can be <code>null</code>.
     */
    public void setReferenceClass(ElementName referenceClass) {
	checkWritable();
	this.referenceClass = referenceClass;
    }

    /**
     * Returns the name of the reference class for this array.
     * 
     * @return Reference class name or <code>null</code> if the reference
     *         class has not been set.
     */
    public ElementName getReferenceClass() {
	return referenceClass;
    }

    /**
     * Sets size of this array (negative means it is unlimited).
     * 
     * @param size
     *                Array size.
     */
    public void setArraySize(int size) {
	checkWritable();
	// Any negative size is stored as -1, so every unlimited size compares and hashes the same. For
	// example, -3 becomes -1.
	arraySize = size < 0 ? -1 : size;
    }

    /**
     * Returns the size of this array (negative means it is unlimited).
     * 
     * @return Current size for this array.
     */
    public int getArraySize() {
	return arraySize;
    }

    void acceptVisitor(CIMElementVisitor visitor) throws CIMException {
	if (visitor.visitParameterReferenceArray(this)) {
	    acceptVisitorForQualifiers(visitor, null);
	    visitor.endParameterReferenceArray(this);
	}
    }

    public String toString() {
        StringBuilder buf =
            new StringBuilder().
            append(getKind()).append(' ').append(getElementName());
        // The array size does not appear in the text. The reference class appears only when it is
        // set.
        if (referenceClass != null) {
            buf.append(" : ");
            buf.append(referenceClass);
        }
        return buf.toString();
    }
    

    private ElementName referenceClass;
    private int arraySize = -1;
}
