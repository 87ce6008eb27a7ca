package com.sap.sld.api.wbem.cim;

import com.sap.sld.api.wbem.exception.CIMException;

/**
 * A qualifier as attached to an element: the base definition plus a propagated flag that takes
 * part in equality and hashing.
 */
public final class CIMQualifier extends CIMBaseQualifier
{
    private static final long serialVersionUID = -6750727130872495572L;

    private boolean isPropagated;

    /**
     * Creates a string qualifier. The value must be a string representation of the CIMType
     * accepted value(s).
     *
     * @param elementName the element name
     * @param cimType the type of the value
     * @param value the value
     */
    public CIMQualifier(ElementName elementName, CIMType cimType, String value)
    {
        super(elementName, cimType, value);
    }

    /**
     * Creates an array qualifier.
     *
     * @param elementName the element name
     * @param cimType the type of the values
     * @param valueArray the values
     */
    public CIMQualifier(ElementName elementName, CIMType cimType, CIMValueArray valueArray)
    {
        super(elementName, cimType, valueArray);
    }

    /**
     * Creates a Boolean qualifier.
     *
     * @param elementName the element name
     * @param value the value
     */
    public CIMQualifier(ElementName elementName, boolean value)
    {
        super(elementName, CIMType.BOOLEAN, CIM_Util.toCIMBoolean(value));
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;

        if (obj instanceof CIMQualifier) {
            CIMQualifier other = (CIMQualifier) obj;
            // Unlike equalsDefinition, equality also requires the same propagated flag.
            return isPropagated == other.isPropagated && equalsDefinition(other);
        }
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode()
    {
        // For arrays only the element count enters the hash, so value arrays of equal length but
        // different contents hash alike.
        int h = getElementName().hashCode() + 31 * Boolean.valueOf(isPropagated).hashCode();
        String value = getValue();
        if (value != null)
            h = 31 * h + value.hashCode();
        else {
            CIMValueArray valueArray = getValueArray();
            if (valueArray != null)
                h += 31 * valueArray.size();
        }
        return h;
    }

    /** {@inheritDoc} */
    @Override
    public void
    merge(ICIMMergeableElement source)
    {
        // The writability check runs before the cast, so a read-only target fails first; a source
        // that is not a CIMQualifier then throws ClassCastException.
        checkWritable();
        mergeWritable((CIMQualifier) source);
    }

    /**
     * Compares the qualifier definition exclusive propagated flag with another qualifier.
     * @param other another qualifier
     * @return true if the qualifier definitions are equal
     */
    public boolean
    equalsDefinition(CIMQualifier other)
    {
        return super.equalsDefinition(other);
    }

    public void
    setPropagated(boolean isPropagated)
    {
        checkWritable();
        this.isPropagated = isPropagated;
    }

    public boolean
    isPropagated()
    {
        return this.isPropagated;
    }

    @Override
    void
    acceptVisitor(CIMElementVisitor visitor)
        throws CIMException
    {
        // A false result from the visitor skips both the value element and the end callback.
        if (visitor.visitQualifier(this)) {
            acceptVisitorForValueElement(visitor);
            visitor.endQualifier(this);
        }
    }

    @Override
    public String toString()
    {
        StringBuilder buf = new StringBuilder().append("qualifier ").
                          append(getElementName()).append(" : ").
                          append(getType());

        // A scalar value takes precedence; the array is printed only when no scalar value is set.
        if (getValue() != null) {
            buf.append(" = ");
            buf.append(getValue());
        } else if (getValueArray() != null) {
            buf.append(" = ");
            buf.append(getValueArray());
        }

        return buf.toString();
    }
}
