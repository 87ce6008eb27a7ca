package com.sap.sld.api.wbem.cim;

import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * CIM parameter (for method declarations).
 */
public final class CIMParameter extends CIMBaseParameter {

    private static final long serialVersionUID = 6346428655225181941L;

    /**
     * Constructs a new CIM parameter with the specified name and type.
     * 
     * @param name
     *                Parameter name, cannot be <code>null</code>.
     * @param type
     *                Parameter type, cannot be <code>null</code>.
     */
    public CIMParameter(ElementName name, CIMType type) {
	super(name);
	setType(type);
    }

    /**
     * Compares the specified object with this object
     * for equality.
     * Returns <code>true</code> if the given object is also a CIM parameter
     * equal to this one.
     * Two CIM parameters are equal, if they have the same name, type and
     * equal qualifiers.
     * 
     * @param obj
     *                Object to be compared with this one.
     * @return <code>true</code> if the specified object is equal to this one,
     *         <code>false</code> otherwise.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof CIMParameter) {
            CIMParameter other = (CIMParameter)obj;
            // Equality needs the same name, type and equal qualifiers.
            return getElementName().equals(other.getElementName()) && type.equals(other.type)
                && equalsQualifiers(other);                
        }
        return false;
    }
    
    public int hashCode() {
    	// Qualifiers are left out of the hash. Equal parameters always share name and type, so
    	// they still hash alike.
    	return 31 * MiscUtil.hashCode(type) + getElementName().hashCode();
    }

    public void merge(ICIMMergeableElement source) {
        checkWritable();
        CIMParameter sourceParameter = (CIMParameter)source;
        // Only qualifiers are merged. The source's type is ignored and this parameter keeps its
        // own.
        mergeQualifiers(sourceParameter);
    }

    /**
     * Returns the kind of parameter encapsulated by this object. This parameter
     * is always a regular parameter.
     * 
     * @return {@link CIMBaseParameter.Kind#PARAMETER}.
     */
    public Kind getKind() {
	return Kind.PARAMETER;
    }

    /**
     * Sets type for this parameter.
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
     * Returns the type of this parameter.
     * 
     * @return CIM type for this parameter.
     */
    public CIMType getType() {
	return type;
    }

    void acceptVisitor(CIMElementVisitor visitor) throws CIMException {
	if (visitor.visitParameter(this)) {
	    // The null argument is passed on unchanged to the qualifier traversal.
	    acceptVisitorForQualifiers(visitor, null);
	    visitor.endParameter(this);
	}
    }

    public String toString() {
    	// The output is the kind, the name, then " : " and the type. Qualifiers do not appear.
    	StringBuilder buf =
            new StringBuilder().
            append(getKind()).append(' ').append(getElementName()).
            append(" : ").append(type);
    	return buf.toString();
    }
    

    // type of the parameter
    private CIMType type;
}
