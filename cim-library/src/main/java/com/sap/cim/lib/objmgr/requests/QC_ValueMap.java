package com.sap.cim.lib.objmgr.requests;

import com.sap.cim.lib.core.Settings;
import com.sap.cim.lib.core.SettingsConstants;
import com.sap.sld.api.wbem.cim.CIMNamedElementWQ;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMPropertyArray;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.exception.CIMIllegalArgumentException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.math.BigInteger;
import java.util.List;

/**
 * ValueMap qualifier.
 * For TYPE => PROPERTY.
 */
final class QC_ValueMap extends QC
{
	static QC SINGLETON = new QC_ValueMap();

	private QC_ValueMap()
	{
		super(SLDElementNames.Q_ValueMap);
	}

	@Override void checkBaseProperty(CheckStateQualDefinition state,
		String value, CIMValueArray valueArray) throws CIMException
	{
		CIMType type;
		
		// Get property type (used both for class and instance)
		CIMProperty prop = null;
		CIMPropertyArray propArray = null;
		// Every checked property that is not a CIMProperty is treated as a CIMPropertyArray. The
		// type read here drives both the class and instance checks.
		if (state.checkedBaseProp instanceof CIMProperty)
		{
			prop = (CIMProperty) state.checkedBaseProp;
			type = prop.getType();
		}
		else
		{
			propArray = (CIMPropertyArray) state.checkedBaseProp;
			type = propArray.getType();
		}
		
		// Type and entry-format checks run only for class definitions. Membership of the property
		// values is checked for classes and instances alike.
		if (state.isClass)
		{
			// Check property type
			boolean integerType = type.isInteger();
			boolean booleanType = type.equals(CIMType.BOOLEAN);
			if (!integerType && !type.equals(CIMType.STRING) && !booleanType)
				throw newException(state,
					1, 1046, 
					"VALUEMAP qualifier not allowed for {0} {1}.{2} with type {3}",
					state.checkedBaseProp.getKind(),
					state.checkedObject.getElementName(),
					state.checkedBaseProp.getElementName(),
					type);
	
			// Check value map values
			if(integerType || booleanType)
			{
				// May contain range definitions instead of single values
				int qualValArraySize = valueArray.size();
				// For a class definition, valueArray is assumed non-null here.
				for (int i = 0; i < qualValArraySize; i++)
				{
					String valueMapValue = valueArray.getValue(i);
					
					// Values are parsed as BigInteger so that each bound can be
					// checked against the property type, including negative values.
					boolean valid;
					if (integerType)
					{
						try
						{
							// An entry is a single value or a range such as "1..5", with either
							// bound possibly open. Unparsable syntax throws
							// CIMIllegalArgumentException, which marks the entry invalid.
							BigInteger[] bounds = CIM_Util.parseCIMBigIntegerRange(valueMapValue);
							// Check boundaries for type sizes
							BigInteger lower = bounds[0];
							BigInteger upper = bounds[1];
							if (lower == upper) // same reference, checked only once
								upper = null;
							valid = true;
							if (lower != null)
							{
								String sLower = lower.toString();
								// Each bound must be valid for the property type. One bad bound
								// rejects the whole entry.
								valid &= CIM_Util.isValidValueForType(sLower, type);
							}
							if (upper != null)
							{
								String sUpper = upper.toString();
								valid &= CIM_Util.isValidValueForType(sUpper, type);
							}
						}
						catch (CIMIllegalArgumentException e)
						{valid=false;}
					}
					else
						valid = CIM_Util.isValidValueForType(valueMapValue, type);
					
					if (!valid)
						throw newException(state,
							1, 1047, 
							"{0} in VALUEMAP qualifier for {1} {2}.{3} is not a valid {4} value",
							valueMapValue,
							state.checkedBaseProp.getKind(),
							state.checkedObject.getElementName(),
							state.checkedBaseProp.getElementName(),
							type);
				}
			}
			
			if (integerType)
			{
				// A VALUEMAP definition must not consist of one range _always_ matching
				// e.g. '..' is not allowed.
				List<BigInteger[]> ranges = valueArray.determineIntegerRanges();
				// A single unbounded range after determineIntegerRanges would match every integer.
				// It is still accepted if any raw entry carries a bound. It is rejected only when
				// every entry is an open "..".
				if(ranges.size() == 1)
				{
					BigInteger[] range = ranges.get(0);
					if (range[0] == null && range[1] == null)
					{
						// Valid only if at least one entry has a lower or upper bound
						boolean valid = false;
						for (int i = 0; i<valueArray.size(); i++)
						{
							String next = valueArray.getValue(i);
							range = CIM_Util.parseCIMBigIntegerRange(next);
							if (range[0] != null || range[1] != null)
							{
								valid=true;
								break;
							}
						}
						
						if(!valid)
							throw newException(state,
								1, 1048, 
								"VALUEMAP qualifier in {0} {1}.{2} containing generic range (..) only is not allowed",
								state.checkedBaseProp.getKind(),
								state.checkedObject.getElementName(),
								state.checkedBaseProp.getElementName());
					}
				}
				
				// Check overlapping ranges (controlled by property)
				Settings settings = state.context.getDomainContext().getSettings();
				// The overlap check runs only when this setting is enabled.
				if (settings.getValueBoolean(SettingsConstants.OM_CHECK_INTRANGE_VALUEMAP_OVERLAPS))
				{
					// Adjacent pairs are compared from the last to the first. An open bound on
					// either side of a pair counts as an overlap. For example, "1..4" followed by
					// "3..5" fails because 4 >= 3, while "1..2" followed by "3..5" passes.
					for (int i = ranges.size()-1; i>0; i--)
					{
						BigInteger[] range = ranges.get(i);
						BigInteger thisLower = range[0];
						BigInteger thisUpper = range[1];
						range = ranges.get(i-1);
						BigInteger prevLower = range[0];
						BigInteger prevUpper = range[1];
						
						// Generic '..' ranges are not compared
						if ((thisLower != null || thisUpper != null) && (prevLower != null || prevUpper != null))
						{
							// Detect an overlap such as '1..2,2..6'.
							// Note: The previous range is expected to lie before the current one.
							boolean invalid;
							if (thisLower != null && prevUpper != null)
								invalid = prevUpper.compareTo(thisLower) >= 0;
							else
								invalid = true;	
							if(invalid)
								throw newException(state,
									1, 1049,
									"Overlapping ranges ''{0}..{1}'' and ''{2}..{3}'' of allowed values in VALUEMAP qualifier for {4} {5}.{6}",
									prevLower == null ? "" : prevLower.toString(),
									prevUpper == null ? "" : prevUpper.toString(),
									thisLower == null ? "" : thisLower.toString(),
									thisUpper == null ?	"" : thisUpper.toString(),
									state.checkedBaseProp.getKind(),
									state.checkedObject.getElementName(),
									state.checkedBaseProp.getElementName());
						}
					}
				}
			}
		}
		
		// Check property(array) values
		String invalidValue = null;
		if (prop != null)
		{
			String propValue = prop.getValue();
			if (propValue != null)
			{
				// linear search, since we do not have a Map
				int vmIdx = valueArray.indexOfValue(propValue, type);
				if (vmIdx == -1)
				{
					invalidValue = propValue;
				}
				else
				{
					String vmValue = valueArray.getValue(vmIdx);
					if(!isIntegerRange(vmValue, type))
						prop.setValue(vmValue);
				}
			}
		}
		else
		{
			CIMValueArray propValueArray = propArray.getValueArray();
			if (propValueArray != null)
			{
				int size = propValueArray.size();
				for (int i = 0; i < size; i++)
				{
					String nextValue = propValueArray.getValue(i);
					// linear search, since we do not have a Map
					int vmIdx = valueArray.indexOfValue(nextValue, type);
					if (vmIdx == -1)
					{
						invalidValue = nextValue;
						// Checking stops at the first value not in the map. Elements before it may
						// already have been rewritten to the map's text.
						break;
					}
					else
					{
						String vmValue = valueArray.getValue(vmIdx);
						if(!isIntegerRange(vmValue, type))
							propValueArray.setValue(i, vmValue);
					}
				}
			}
		}
		if (invalidValue != null)
			throw newException(state,
				1, 1050, 
				"Value not allowed by VALUEMAP for {0} {1}.{2}: {3}",
				state.checkedBaseProp.getKind(),
				state.checkedObject.getElementName(),
				state.checkedBaseProp.getElementName(),
				invalidValue);
	}

	@Override void checkOverriding(CheckState state,
		String subValue, CIMValueArray subValueArray, CIMNamedElementWQ subItem,
		String superValue, CIMValueArray superValueArray) throws CIMException
	{
		// A subclass may contain any subset of the superclass value map.
		if (subValueArray == null || subValueArray.size() == 0)
			return;
		if (superValueArray == null)
			throw state.newExceptionWithState(subItem, false,
				1053, 
				"Can not extend empty VALUEMAP");
		// STRING is the comparison type when subItem is neither a property nor a property array.
		CIMType type = CIMType.STRING;
		if (subItem instanceof CIMProperty)
			type = ((CIMProperty) subItem).getType();
		else if (subItem instanceof CIMPropertyArray)
			type = ((CIMPropertyArray) subItem).getType();
		
		// a CIMException will be thrown if a value or a range is not contained (subset)
		// of the super class in its valuearray.
		if(!superValueArray.containsAll(subValueArray, type))
			throw state.newExceptionWithState(subItem, false,
					1053, 
					"Can not extend VALUEMAP");
	}

	@Override boolean reportIncompatibilityOfBaseProperty(CheckStateQualCompatibility state)
	{
		// Removing the map in the modified class is treated as compatible.
		if (state.modValueArray == null)
			return false; // null change in valuemap is compatible

		if (state.orgValueArray == null)
		{
			return state.reportIncompatibility(1, 1051, 
				"Can not add {0} qualifier to {1} {2}.{3}",
				SLDElementNames.Q_ValueMap,
				state.modBaseProp.getKind(),
				state.modifiedClass.getElementName(),
				state.modBaseProp.getElementName());
		}
		else
		{
			// The modified value map must contain all original values and ranges.
			CIMType type = state.modBaseProp instanceof CIMProperty
				? ((CIMProperty) state.modBaseProp).getType()
				: ((CIMPropertyArray) state.modBaseProp).getType();
			// Values may be added to the map, but dropping any original value or range is reported
			// as narrowing.
			if(!state.modValueArray.containsAll(state.orgValueArray, type))
			{
				return state.reportIncompatibility(1, 1052, 
					"Can not narrow {0} qualifier in {1} {2}.{3}",
					qualifierName,
					state.modBaseProp.getKind(),
					state.modifiedClass.getElementName(),
					state.modBaseProp.getElementName());
			}
		}
		return false;
	}
	
	/**
	 * Determine if a String is an integer range value similar to 1..2.
	 * 
	 * @param value The String to check.
	 * @param type The property type.
	 * @return true if the type is an integer type and the value contains a range separator.
	 */
	private boolean isIntegerRange(String value, CIMType type)
	{
		// For integer types, any dot counts as a range separator, since an integer literal
		// contains none.
		return type.isInteger() && value.indexOf('.') != -1;
	}
	
}
