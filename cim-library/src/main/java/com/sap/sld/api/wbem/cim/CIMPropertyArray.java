package com.sap.sld.api.wbem.cim;

import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * CIM property that contains a value array.
 */
public final class CIMPropertyArray extends CIMBaseProperty {

    private static final long serialVersionUID = -2879706532175263124L;
	
    /**
     * Constructs new CIM property array.
     * 
     * @param name
     *                Name of the CIM property, cannot be <code>null</code>.
     * @param type
     *                Data type of this property array (type of values that
     *                this array contains), cannot be <code>null</code>.
     * @param values
     *                Values of the CIM property array, can be
     *                <code>null</code>.
     */
    public CIMPropertyArray(ElementName name, CIMType type, CIMValueArray values) {
    	super(name);
	    setType(type);
        setValueArray(values);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof CIMPropertyArray) {
            CIMPropertyArray other = (CIMPropertyArray)obj;
            // Equality also requires the same class origin, propagation flag, declared size and
            // qualifiers before any values are compared.
            boolean ok = getElementName().equals(other.getElementName())
                && type.equals(other.type)
                && MiscUtil.equals(getClassOrigin(), other.getClassOrigin()) 
                && isPropagated() == other.isPropagated()
                && arraySize == other.arraySize
                && equalsQualifiers(other);
            if (ok) {
                // A null array equals only another null array.
                if (valueArray == null) {
                    return other.valueArray == null;
                }
                // The arrays are compared using this property's type, so value semantics depend on
                // the type.
                return valueArray.equals(other.valueArray, type);
            }
        }
        return false;
    }
    
    int valueHashCode() {
    	// Only the element count is hashed, with 0 for no array. Arrays of the same length share a
    	// hash, which equality then separates.
    	return (valueArray == null)? 0 : valueArray.size();
    }
    
    public void merge(ICIMMergeableElement source) {
        checkWritable();
        CIMPropertyArray sourcePropertyArray = (CIMPropertyArray)source;
        // Qualifiers are merged first. The source's array is taken only when this property has
        // none.
        mergeQualifiers(sourcePropertyArray);
        if (valueArray == null && sourcePropertyArray.valueArray != null) {
            // This stores the result of the source array's clone(), not the source's own array
            // instance.
            valueArray = (CIMValueArray)sourcePropertyArray.valueArray.clone();
        }
    }

    /**
     * Returns the kind of property encapsulated by this object.
     * This property is always of the array-valued kind.
     * 
     * @return {@link CIMBaseProperty.Kind#ARRAY}.
     */
    public Kind getKind() {
	return Kind.ARRAY;
    }

    /**
     * Sets data type of this property array.
     * 
     * @param type
     *                CIM type to set for values of this array, cannot be
     *                <code>null</code>.
     */
    public void setType(CIMType type) {
	checkWritable();
	InternalUtil.checkNonNull(type, "Type", this);
	this.type = type;
    }

    /**
     * Returns data type of this property array.
     * 
     * @return CIM type of values of this array.
     */
    public CIMType getType() {
	return type;
    }

    /**
     * Sets this property array's array of values.
     * 
     * @param valueArray
     *                Value array, can be <code>null</code>.
     */
    public void setValueArray(CIMValueArray valueArray) {
	checkWritable();
	// The field holds what getWritable returns for the argument; null is allowed.
	this.valueArray = (CIMValueArray)InternalUtil.getWritable(valueArray);
    }

    /**
     * Returns this property array's array of values.
     * 
     * @return Value array (can be <code>null</code>).
     */
    public CIMValueArray getValueArray() {
	return valueArray;
    }

    /**
     * Sets size of this array (as in, how many elements this property declares
     * to have).
     * 
     * @param size
     *                Array size, negative means it is unlimited.
     */
    public void setArraySize(int size) {
	checkWritable();
	// Negative sizes are folded to -1. For example, -10 is stored as -1, so all unlimited sizes
	// are equal in equals.
	arraySize = size < 0 ? -1 : size;
    }

    /**
     * Returns the size of this array as defined by its container (property).
     * 
     * @return Array size, negative means it is unlimited.
     */
    public int getArraySize() {
	return arraySize;
    }

    void acceptVisitor(CIMElementVisitor visitor) throws CIMException {
	if (visitor.visitPropertyArray(this)) {
            // Qualifiers are visited before the value array. The array is skipped when it is null.
            acceptVisitorForQualifiers(visitor, null);
	    if (valueArray != null) {
		valueArray.acceptVisitor(visitor);
	    }
	    visitor.endPropertyArray(this);
	}
    }

    void addSubelement(CIMElement subelement) throws CIMException {
	if (subelement instanceof CIMQualifier) {
	    addSubelementQualifier((CIMQualifier)subelement);
	} else if (subelement instanceof CIMValueArray) {
	    // The current array is passed to the duplicate check before a new array replaces it.
	    checkDuplicateSubelement(valueArray);
	    setValueArray((CIMValueArray)subelement);
	} else {
	    throw newInvalidSubelementException(subelement);
	}
    }

    void cloneMembersWQ(CloneMode cloneMode, boolean includeQualifiers) {
    	// The base class clones its members first. Then the value array, if present, is cloned
    	// with the same mode.
    	super.cloneMembersWQ(cloneMode, includeQualifiers);
        if (valueArray != null) {
        	valueArray = (CIMValueArray)valueArray.clone(cloneMode);
        }
    }

    public String toString() {
    	StringBuilder buf =
            new StringBuilder().
            append(getKind()).append(' ').append(getElementName()).
            append(" : ").append(type);
        // The declared array size is not part of this text.
        if (valueArray != null) {
        	buf.append(" = ").append(valueArray);
        }
    	return buf.toString();
    }
    

    
    private CIMType type; // mandatory
    private CIMValueArray valueArray; // can be null
    private int arraySize = -1; // size specified by the property
}
