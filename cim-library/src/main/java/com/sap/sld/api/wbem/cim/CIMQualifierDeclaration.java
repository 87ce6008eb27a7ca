/*
 * Models a qualifier declaration: its name, its type, an optional single value or value array, the
 * flavors it inherits from the base qualifier, an array flag and size, and seven scope flags that
 * say which kinds of element it may be attached to. Each setter and merge reaches checkWritable
 * before changing any state. Equality compares the base definition, all scopes, the array size and
 * an array flag; when that flag is unset, equality falls back to what the stored content implies.
 * newQualifier turns the declaration into a CIMQualifier carrying its value and flavors.
 */
package com.sap.sld.api.wbem.cim;

import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.exception.CIMException;

public final class CIMQualifierDeclaration extends CIMBaseQualifier
{
    private static final long serialVersionUID = -8574631695165003858L;

    /**
     * Tri-state: TRUE or FALSE when set explicitly, or null when unknown; it starts as FALSE and
     * only setIsArray(Boolean) can make it null.
     */
    private Boolean isArray;
    /**
     * Declared array size; -1 means none, and setArraySize folds any negative input to -1.
     */
    private int arraySize;
    /**
     * All seven start as true, so a new declaration applies to every scope until it is narrowed.
     */
    private boolean scopeClass, scopeAssociation, scopeReference, scopeProperty, scopeMethod, scopeParameter, scopeIndication;

    /**
     * Creates a qualifier declaration.
     *
     * @param elementName the case sensitive element name
     * @param cimType the type for all values associated with the qualifier
     */
    public CIMQualifierDeclaration(ElementName elementName, CIMType cimType)
    {
        // The String cast picks the single-value super constructor, so a new declaration has
        // neither a value nor a value array.
        super(elementName, cimType, (String) null);
        arraySize = -1;
        scopeClass = scopeAssociation = scopeReference = scopeProperty = scopeMethod = scopeParameter = scopeIndication = true;
        isArray = Boolean.FALSE;
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;

        if (obj instanceof CIMQualifierDeclaration) {
            CIMQualifierDeclaration other = (CIMQualifierDeclaration) obj;
            boolean ok = super.equalsDefinition(other) &&
                         scopeClass == other.scopeClass && scopeAssociation == other.scopeAssociation &&
                         scopeReference == other.scopeReference && scopeProperty == other.scopeProperty &&
                         scopeMethod == other.scopeMethod && scopeParameter == other.scopeParameter &&
                         scopeIndication == other.scopeIndication && arraySize == other.arraySize;
            if (!ok)
                return false;

            // An unset flag is replaced by what the stored content implies: FALSE with a single
            // value, TRUE with a value array, otherwise still null. For example, a null flag on a
            // declaration holding a value array matches an explicit TRUE.
            Boolean thisIsArray = isArray == null ? isArrayQualifier() : isArray;
            Boolean otherIsArray = other.isArray == null ? other.isArrayQualifier() : other.isArray;
            return MiscUtil.equals(thisIsArray, otherIsArray);
        }
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode()
    {
        // Mixes in the name, scope bits, flavor bits and value with factor 31; an array value adds
        // only its size, and the array flag and size are not included.
        int h = getElementName().hashCode();
        h = 31 * h + scopeMask();
        h = 31 * h + flavorMask();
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

    private int
    scopeMask()
    {
        // Packs the seven scope flags into one int, one bit each: association 1, class 2,
        // indication 4, method 8, parameter 16, property 32, reference 64. With only class and
        // property set the mask is 2 + 32 = 34; with the defaults, all set, it is 127.
        int mask = 0;
        if (scopeAssociation) mask += 1;
        if (scopeClass) mask += 2;
        if (scopeIndication) mask += 4;
        if (scopeMethod) mask += 8;
        if (scopeParameter) mask += 16;
        if (scopeProperty) mask += 32;
        if (scopeReference) mask += 64;
        return mask;
    }

    /** {@inheritDoc} */
    @Override
    public void
    merge(ICIMMergeableElement source)
    {
        checkWritable();
        // The source must be a CIMQualifierDeclaration; any other element type fails the cast with
        // ClassCastException.
        mergeWritable((CIMQualifierDeclaration) source);
    }

    /**
     * Returns true if the qualifier declaration is an array declaration (could be without a value,
     * i.e. with a valueArray member equaling null) or false if it is not an array declaration
     * (i.e. a simple qualifier declaration, possibly with a value). Can be null if it was set so.
     *
     * @return true or false if the qualifier declaration is an array or value declaration, respectively,
     * or null
     */
    public Boolean
    isArray()
    {
        return isArray;
    }

    public void
    setIsArray(Boolean arg)
    {
        checkWritable();
        isArray = arg;
    }

    public void
    setIsArray(boolean arg)
    {
        // Maps the primitive to the Boolean constants so the writability check and the assignment
        // stay in one place.
        setIsArray(arg ? Boolean.TRUE : Boolean.FALSE);
    }

    public Boolean
    isArrayQualifier()
    {
        // Content wins over the explicit flag: a single value means not an array and a value array
        // means an array; only when neither is present is the stored flag returned, and it may be
        // null.
        if (getValue() != null) {
            return Boolean.FALSE;
        }
        if (getValueArray() != null) {
            return Boolean.TRUE;
        }
        return isArray;
    }

    public void
    setArraySize(int size)
    {
        checkWritable();
        // For example, 3 stays 3, 0 stays 0, and -5 is stored as -1.
        arraySize = (size < 0 ? -1 : size);
    }

    /**
     * Returns the declared array size, or -1 if none is set.
     */
    public int
    getArraySize()
    {
        return arraySize;
    }

    public boolean
    isScopeReference()
    {
        return scopeReference;
    }

    public boolean
    isScopeProperty()
    {
        return scopeProperty;
    }

    public boolean
    isScopeParameter()
    {
        return scopeParameter;
    }

    public boolean
    isScopeMethod()
    {
        return scopeMethod;
    }

    public boolean
    isScopeIndication()
    {
        return scopeIndication;
    }

    public boolean
    isScopeClass()
    {
        return scopeClass;
    }

    public boolean
    isScopeAssociation()
    {
        return scopeAssociation;
    }

    public void
    setScopeAssociation(boolean scopeAssociation)
    {
        checkWritable();
        this.scopeAssociation = scopeAssociation;
    }

    public void
    setScopeClass(boolean scopeClass)
    {
        checkWritable();
        this.scopeClass = scopeClass;
    }

    public void
    setScopeIndication(boolean scopeIndication)
    {
        checkWritable();
        this.scopeIndication = scopeIndication;
    }

    public void
    setScopeMethod(boolean scopeMethod)
    {
        checkWritable();
        this.scopeMethod = scopeMethod;
    }

    public void
    setScopeParameter(boolean scopeParameter)
    {
        checkWritable();
        this.scopeParameter = scopeParameter;
    }

    public void
    setScopeProperty(boolean scopeProperty)
    {
        checkWritable();
        this.scopeProperty = scopeProperty;
    }

    public void
    setScopeReference(boolean scopeReference)
    {
        checkWritable();
        this.scopeReference = scopeReference;
    }

    public void
    setGlobalScope(boolean globalScope)
    {
        checkWritable();
        // Sets all seven scope flags to the same value in one call; passing true restores the
        // constructor's defaults.
        scopeIndication = globalScope;
        scopeParameter = globalScope;
        scopeMethod = globalScope;
        scopeProperty = globalScope;
        scopeReference = globalScope;
        scopeAssociation = globalScope;
        scopeClass = globalScope;
    }

    @Override
    void
    acceptVisitor(CIMElementVisitor visitor)
        throws CIMException
    {
        // If the visitor answers false, both the value elements and the end callback are skipped.
        if (visitor.visitQualifierDeclaration(this)) {
            acceptVisitorForValueElement(visitor);
            visitor.endQualifierDeclaration(this);
        }
    }

    /**
     * Creates and returns a corresponding qualifier with the declaration's value(s) and flavors.
     */
    public CIMQualifier
    newQualifier()
    {
        // Starts from the single value, which is null for array declarations; any value array is
        // attached afterwards as a clone rather than as the declaration's own instance.
        CIMQualifier qualifier = new CIMQualifier(getElementName(),
                                                  getType(), getValue());

        CIMValueArray valueArray = getValueArray();

        if (valueArray != null) {
            qualifier.setValueArray((CIMValueArray) valueArray.clone());
        }

        // Only these four flavors carry over; the scopes, the array flag and the array size stay
        // with the declaration.
        qualifier.setOverridable(isOverridable());
        qualifier.setToSubclass(isToSubclass());
        qualifier.setToInstance(isToInstance());
        qualifier.setTranslatable(isTranslatable());

        return qualifier;
    }

    @Override
    public String toString()
    {
        StringBuilder buf = new StringBuilder().append("qualifier declaration ").
                          append(getElementName()).append(" : ").
                          append(getType());

        // The brackets reflect only an explicit TRUE flag, not the content that isArrayQualifier
        // would infer.
        if (isArray != null && isArray) {
            buf.append("[]");
        }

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
