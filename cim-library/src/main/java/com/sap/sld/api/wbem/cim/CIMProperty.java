package com.sap.sld.api.wbem.cim;

import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * CIM property that contains a single value in the string form.
 */
public final class CIMProperty extends CIMBaseProperty {

    private static final long serialVersionUID = -197214390130591575L;
	
    /**
     * Constructs new CIM property.
     * 
     * @param name
     *                Name of the CIM property, cannot be <code>null</code>.
     * @param type
     *                Type of the CIM property, cannot be <code>null</code>.
     * @param value
     *                Value of the CIM property (in the string form), can be
     *                <code>null</code>; this constructor assumes that
     *                supplied string value is valid for this property.
     */
    public CIMProperty(ElementName name, CIMType type, String value) {
	super(name);
	setType(type);
	setValue(value);
    }

    /**
     * Convenience constructor for the boolean property.
     * 
     * @param name
     *                Name of the CIM property, cannot be <code>null</code>.
     * @param value
     *                Boolean value of the CIM property.
     */
    public CIMProperty(ElementName name, boolean value) {
	// The boolean is first turned into its CIM string form, then stored with type BOOLEAN through
	// the main constructor.
	this(name, CIMType.BOOLEAN, CIM_Util.toCIMBoolean(value));
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof CIMProperty) {
            CIMProperty other = (CIMProperty)obj;
            // The cheap structural checks run first. The value is compared only when they all
            // pass.
            boolean ok = getElementName().equals(other.getElementName()) && type.equals(other.type)
                    && MiscUtil.equals(getClassOrigin(), other.getClassOrigin()) 
                    && isPropagated() == other.isPropagated()
                    && equalsQualifiers(other);
            if (ok) {
                // Values are compared with knowledge of the type, not as plain strings.
                return CIM_Util.valuesAreEqual(value, other.value, type);
            }
        }
        return false;
    }

    int valueHashCode() {
	// This hashes the raw string, and a null value gets whatever MiscUtil.hashCode returns for
	// null.
	return MiscUtil.hashCode(value);
    }
    
    public void merge(ICIMMergeableElement source) {
        checkWritable();
        CIMProperty sourceProperty = (CIMProperty)source;
        // Qualifiers are merged. The source's value is adopted only when this value is null, so an
        // existing value always wins, and the type is never merged.
        mergeQualifiers(sourceProperty);
        if (value == null) {
            value = sourceProperty.value;
        }
    }

    /**
     * Returns the kind of property encapsulated by this object.
     * This property is always of the regular kind.
     * 
     * @return {@link CIMBaseProperty.Kind#PROPERTY}.
     */
    public Kind getKind() {
	return Kind.PROPERTY;
    }

    /**
     * Sets data type of this property.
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
     * Returns data type of this property.
     * 
     * @return CIM data type of this property.
     */
    public CIMType getType() {
	return type;
    }

    /**
     * Sets this property's value (in the string form).
     * 
     * @param value
     *                String value to assign, can be <code>null</code>;
     *                this method assumes that supplied value is valid (that
     *                is, matches 'type' of this property).
     */
    public void setValue(String value) {
	checkWritable();
	// No check is made that the string matches the type. Callers must supply a valid value.
	this.value = value;
    }

    /**
     * Returns this property's value in the string form.
     * 
     * @return String value of this property or <code>null</code> if value
     *         has not been set.
     */
    public String getValue() {
	return value;
    }

    void acceptVisitor(CIMElementVisitor visitor) throws CIMException {
	if (visitor.visitProperty(this)) {
	    acceptVisitorForQualifiers(visitor, null);
	    // A null value produces no processValue call, so a visitor sees only the property and its
	    // qualifiers.
	    if (value != null) {
		visitor.processValue(value);
	    }
	    visitor.endProperty(this);
	}
    }

    void addSubelement(CIMElement subelement) throws CIMException {
	// Only qualifiers are accepted as subelements. Anything else is rejected with an exception.
	if (subelement instanceof CIMQualifier) {
	    addSubelementQualifier((CIMQualifier)subelement);
	} else {
	    throw newInvalidSubelementException(subelement);
	}
    }
    
    public String toString() {
    	StringBuilder buf =
            new StringBuilder().
            append(getKind()).append(' ').append(getElementName()).
            append(" : ").append(type);
    	// " = value" is written only when a value is set.
    	if (value != null) {
    		buf.append(" = ").append(value);
    	}
    	return buf.toString();
    }
    
    
    private CIMType type; // mandatory
    private String value; // string representation of the property's value
}
