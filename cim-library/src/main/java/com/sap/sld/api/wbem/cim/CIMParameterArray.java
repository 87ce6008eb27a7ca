package com.sap.sld.api.wbem.cim;

import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * CIM parameter that contains an array value (for method declarations).
 */
public final class CIMParameterArray extends CIMBaseParameter {

    private static final long serialVersionUID = 459996637014861311L;

    /**
     * Constructs a new array parameter with the specified name and type.
     * 
     * @param name
     *                Parameter name, cannot be <code>null</code>.
     * @param type
     *                Parameter type, cannot be <code>null</code>.
     */
    public CIMParameterArray(ElementName name, CIMType type) {
	super(name);
	setType(type);
    }
    
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof CIMParameterArray) {
            CIMParameterArray other = (CIMParameterArray)obj;
            // arraySize is part of equality, so two parameters that differ only in declared size
            // are not equal. All unlimited sizes are stored as -1, so they compare equal.
            return getElementName().equals(other.getElementName()) && type.equals(other.type)
                    && arraySize == other.arraySize && equalsQualifiers(other);
        }
        return false;
    }
    
    public int hashCode() {
    	// For example, a type hash of 3, arraySize -1 and a name hash of 5 give (31*3 - 1)*31 + 5
    	// = 2857.
    	int h = 31 * MiscUtil.hashCode(type) + arraySize;
    	h = 31 * h + getElementName().hashCode();
    	return h;
    }
    
    public void merge(ICIMMergeableElement source) {
        checkWritable();
        CIMParameterArray sourceParameterArray = (CIMParameterArray)source;
        // Only qualifiers are merged. Type and array size stay as they are in this parameter.
        mergeQualifiers(sourceParameterArray);
    }

    /**
     * Returns the kind of parameter encapsulated by this object. This parameter
     * is always an array.
     * 
     * @return {@link CIMBaseParameter.Kind#ARRAY}.
     */
    public Kind getKind() {
	return Kind.ARRAY;
    }

    /**
     * Sets type for this array.
     * 
     * @param type
     *                CIM type to set, cannot be <code>null</code>.
     */
    public void setType(CIMType type) {
	checkWritable();
	InternalUtil.checkNonNull(type, "Type", this);
	this.type = type;
    }

    /**
     * Returns the type of values that this array stores.
     * 
     * @return CIM type for values of this array.
     */
    public CIMType getType() {
	return type;
    }

    /**
     * Sets size of this array (negative means it is unlimited).
     * 
     * @param size
     *                Array size.
     */
    public void setArraySize(int size) {
	checkWritable();
	// Every negative size is folded to -1. For example, setArraySize(-5) stores -1, so equals and
	// hashCode see a single "unlimited" value.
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
	if (visitor.visitParameterArray(this)) {
	    acceptVisitorForQualifiers(visitor, null);
	    visitor.endParameterArray(this);
	}
    }
        
    public String toString() {
    	// The array size is not shown in this text.
    	StringBuilder buf =
            new StringBuilder().
            append(getKind()).append(' ').append(getElementName()).
            append(" : ").append(type);
    	return buf.toString();
    }

    private CIMType type;
    private int arraySize = -1;
}
