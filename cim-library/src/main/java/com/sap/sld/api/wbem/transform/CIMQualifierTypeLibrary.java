/*
 * Maps SLD qualifier names to the CIM data type of their values. The constructor fills a fixed set
 * of defaults, the getters look a name up, and setCIMType adds or replaces entries afterwards.
 * Each instance holds its own map, so changes made through one library never reach another.
 */
package com.sap.sld.api.wbem.transform;

import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.HashMap;

/**
 *	Stores known qualifiertypes for SLD and associates CIMType with them.
 */
public class CIMQualifierTypeLibrary {
	/**
	 * A raw map keyed by ElementName with CIMType values. Only the constructor and setCIMType
	 * write to it, which keeps the cast in getCIMType valid.
	 */
	private final HashMap typeMap = new HashMap();

    /**
     * Max, MaxLen and Min are UINT32 and the SAP time qualifiers DATETIME. Flags are BOOLEAN and
     * the rest are STRING.
     */
    public CIMQualifierTypeLibrary() {
		typeMap.put(SLDElementNames.Q_Abstract, CIMType.BOOLEAN);
		typeMap.put(SLDElementNames.Q_Aggregate, CIMType.BOOLEAN);
		typeMap.put(SLDElementNames.Q_Aggregation, CIMType.BOOLEAN);
		typeMap.put(SLDElementNames.Q_ArrayType, CIMType.STRING);
		typeMap.put(SLDElementNames.Q_ASSOCIATION, CIMType.BOOLEAN);
		typeMap.put(SLDElementNames.Q_Description, CIMType.STRING);
		typeMap.put(SLDElementNames.Q_DisplayName, CIMType.STRING);
		typeMap.put(SLDElementNames.Q_EmbeddedObject, CIMType.BOOLEAN);
		typeMap.put(SLDElementNames.Q_INDICATION, CIMType.BOOLEAN);
		typeMap.put(SLDElementNames.Q_Key, CIMType.BOOLEAN);
		typeMap.put(SLDElementNames.Q_MappingStrings, CIMType.STRING);
		typeMap.put(SLDElementNames.Q_Max, CIMType.UINT32);
		typeMap.put(SLDElementNames.Q_MaxLen, CIMType.UINT32);
		typeMap.put(SLDElementNames.Q_Min, CIMType.UINT32);
		typeMap.put(SLDElementNames.Q_ModelCorrespondence, CIMType.STRING);
		typeMap.put(SLDElementNames.Q_Override, CIMType.STRING);
		typeMap.put(SLDElementNames.Q_Propagated, CIMType.STRING);
		typeMap.put(SLDElementNames.Q_Required, CIMType.BOOLEAN);
		typeMap.put(SLDElementNames.Q_Revision, CIMType.STRING);
		typeMap.put(SLDElementNames.Q_SAP_CreationTime, CIMType.DATETIME);
		typeMap.put(SLDElementNames.Q_SAP_DataSupplierType, CIMType.STRING);
		typeMap.put(SLDElementNames.Q_SAP_Key, CIMType.BOOLEAN);
		typeMap.put(SLDElementNames.Q_SAP_LastModificationTime, CIMType.DATETIME);
		typeMap.put(SLDElementNames.Q_SAP_ProviderSyncTime, CIMType.DATETIME);
		typeMap.put(SLDElementNames.Q_SAP_SchemaSubset, CIMType.STRING);
		typeMap.put(SLDElementNames.Q_Units, CIMType.STRING);
		typeMap.put(SLDElementNames.Q_ValueMap, CIMType.STRING);
		typeMap.put(SLDElementNames.Q_Values, CIMType.STRING);
		typeMap.put(SLDElementNames.Q_Version, CIMType.STRING);
		typeMap.put(SLDElementNames.Q_Weak, CIMType.BOOLEAN);
	}
		
	/**
	 * Returns null for a name with no entry, and also for one set to null through setCIMType.
	 */
	public CIMType getCIMType(ElementName qualifierName) {
		return (CIMType)typeMap.get(qualifierName);
	}
	
	public CIMType getCIMType(String qualifierName) {
		// This finds an entry only if the new ElementName matches a stored key under ElementName's
		// equals and hashCode.
		return getCIMType(new ElementName(qualifierName));
	}
	
	/**
	 * An entry already present for this name, including a default, is overwritten.
	 */
	public void setCIMType(ElementName qualifierName, CIMType type) {
		typeMap.put(qualifierName, type);
	}
}
