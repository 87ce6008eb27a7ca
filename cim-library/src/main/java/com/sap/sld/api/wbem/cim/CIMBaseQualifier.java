package com.sap.sld.api.wbem.cim;

import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Abstract base class for {@link CIMQualifier} and {@link CIMQualifierDeclaration}, which share
 * similar properties.
 */
public abstract class CIMBaseQualifier extends CIMNamedElement implements ICIMMergeableElement
{
	private static final long serialVersionUID = 2140682591284744876L;
	
	// MOF default values:
	private CIMType type;
	/**
	 * These defaults give a new qualifier flavorMask() == 3, because overridable and toSubclass
	 * are set while toInstance and translatable are not.
	 */
	private boolean flavorOverridable = true;
	private boolean flavorToSubclass = true;
	private boolean flavorToInstance;
	private boolean flavorTranslatable;

	// Either a single String value or a CIMValueArray; null for a null value.
	private Object valueObject;
	

	CIMBaseQualifier(ElementName name, CIMType type, String value)
	{
		super(name);
		setType(type);
		setValue(value);
	}


	CIMBaseQualifier(ElementName name, CIMType type, CIMValueArray valueArray)
	{
		super(name);
		setType(type);
		setValueArray(valueArray);
	}

	
	/**
	 * Returns the flavors as a bit mask: 1 = overridable, 2 = toSubclass,
	 * 4 = toInstance, 8 = translatable.
	 */
	final int flavorMask()
	{
		// Example: overridable plus translatable gives 1 + 8 = 9.
		int mask = 0;
		if (flavorOverridable) {
			mask += 1;
		}
		if (flavorToSubclass) {
			mask += 2;
		}
		if (flavorToInstance) {
			mask += 4;
		}
		if (flavorTranslatable) {
			mask += 8;
		}
		return mask;
	}


	final void acceptVisitorForValueElement(CIMElementVisitor visitor) throws CIMException
	{
		// A null value produces no visitor call at all.
		if (valueObject != null) {
			if (valueObject instanceof String) {
				final String value = (String) valueObject;
				visitor.processValue(value);
			}
			else {
				final CIMValueArray valueArray = (CIMValueArray) valueObject;
				valueArray.acceptVisitor(visitor);
			}
		}
	}


	@Override
	void addSubelement(CIMElement subelement) throws CIMException
	{
		if (subelement instanceof CIMValueArray) {
			// The duplicate check applies only when an array is already set. A single String value
			// is replaced without complaint.
			if (valueObject instanceof CIMValueArray) {
				checkDuplicateSubelement((CIMValueArray) valueObject);
			}
			setValueArray((CIMValueArray) subelement);
		}
		else {
			throw newInvalidSubelementException(subelement);
		}
	}


	@Override
	void cloneMembers(CIMElement.CloneMode cloneMode)
	{
		// Only an array value needs cloning. A String is immutable and can be shared.
		if (valueObject instanceof CIMValueArray) {
			valueObject = ((CIMValueArray) valueObject).clone(cloneMode);
		}
	}
	
	
	final void mergeWritable(CIMBaseQualifier source)
	{
		// Only value is taken from source.
		
		if (this.valueObject == null
				&& source.valueObject != null)
		{
			this.valueObject = source.valueObject;
			if (this.valueObject instanceof CIMValueArray) {
				// The array is cloned so that this qualifier and the source do not share one value
				// array.
				this.valueObject = ((CIMValueArray) this.valueObject).clone();
			}
		}
	}


	/**
	 * Equality for definition of qualifier <b>declarations</b>: name, type, flavors
	 * and value are compared. It is allowed for this and other
	 * to be the same instance (identity returns true).
	 * 
	 * @param other       must not be null
	 */
	final boolean equalsDefinition(CIMBaseQualifier other)
	{
		if (this == other) {
			return true;
		}
		
		// this.type is never null here because setType rejects null.
		boolean ok = getElementName().equals(other.getElementName())
			&& this.type.equals(other.type)
			&& this.flavorOverridable == other.flavorOverridable
			&& this.flavorToInstance == other.flavorToInstance
			&& this.flavorToSubclass == other.flavorToSubclass
			&& this.flavorTranslatable == other.flavorTranslatable;
		if (!ok) {
			return false;
		}

		if (this.valueObject == null) {
			return other.valueObject == null;
		}
		// A single value never equals an array value, in either direction.
		if (this.valueObject instanceof String) {
			if (other.valueObject instanceof String) {
				return CIM_Util.valuesAreEqual(this.valueObject.toString(), other.valueObject.toString(), this.type);
			}
			else {
				return false;
			}
		}
		if (other.valueObject instanceof CIMValueArray) {
			final CIMValueArray thisValueArray = (CIMValueArray) this.valueObject;
			final CIMValueArray otherValueArray = (CIMValueArray) other.valueObject;
			// Array elements are compared according to this qualifier's type.
			return thisValueArray.equals(otherValueArray, this.type);
		}
		return false;
	}


	/**
	 * Sets the type of this qualifier. The type must not be null. 
	 */
	public void setType(CIMType type)
	{
		checkWritable();
		InternalUtil.checkNonNull(type, "Type", this);
		this.type = type;		
	}

	
	/**
	 * Returns the type of this qualifier.
	 */
	public CIMType getType()
	{
		return this.type;
	}

	
	/**
	 * Specifies a single qualifier value, replacing any array value.
	 * The value string must be a valid CIM value (MOF).
	 * 
	 * @param value       may be null
	 */
	public void setValue(String value)
	{
		checkWritable();
		this.valueObject = value;
	}

	
	/**
	 * Return a single qualifier value or null if this CIMQualifier has an array value or a null
	 * value.
	 */
	public String getValue()
	{
		return (this.valueObject instanceof String) ? (String) this.valueObject : null;
	}

	
	/**
	 * Sets the array value of this qualifier, or null for a null value.
	 * Replaces any single value.
	 */
	public void setValueArray(CIMValueArray valueArray)
	{
		checkWritable();
		// The stored array is whatever getWritable returns, which need not be the caller's
		// instance.
		this.valueObject = InternalUtil.getWritable(valueArray);
	}

	
	/**
	 * Returns the current array value of this qualifier or null if the value is not an array.
	 */
	public CIMValueArray getValueArray()
	{
		return (this.valueObject instanceof CIMValueArray) ? (CIMValueArray) this.valueObject : null;
	}

	
	public boolean isOverridable()
	{
		return this.flavorOverridable;
	}

	
	public boolean isToSubclass()
	{
		return this.flavorToSubclass;
	}
	
	
	public boolean isToInstance()
	{
		return this.flavorToInstance;
	}

	
	public boolean isTranslatable()
	{
		return this.flavorTranslatable;
	}

	
	public void setOverridable(boolean aBoolean)
	{
		checkWritable();
		this.flavorOverridable = aBoolean;
	}

	
	public void setToSubclass(boolean aBoolean)
	{
		checkWritable();
		this.flavorToSubclass = aBoolean;
	}
	
	
	public void setToInstance(boolean aBoolean)
	{
		checkWritable();
		this.flavorToInstance = aBoolean;
	}

	
	public void setTranslatable(boolean aBoolean)
	{
		checkWritable();
		this.flavorTranslatable = aBoolean;
	}
}
