package com.sap.sld.api.builder.app.ts;

import com.sap.sld.api.builder.ClusterDefinition;
import com.sap.sld.api.builder.ClusterDescription;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMQualifier;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

/**
 * Cluster rules for technical systems: sorts an element into inner space, border area or outer
 * space, seen from the element used to enter the cluster.
 */
public class TechSysClusterDefinition implements ClusterDefinition
{

	@Override
	public ClusterSpaceCategory determineClusterSpaceCategory(CIMReference elementRef,
			CIMReference entranceRef, ClusterSpaceCategory entranceCategory,
			WBEMClient clusterClient) throws CIMException
	{
		/*
		 * It is not considered to be part of a cluster in any of the following cases:
		 * - It is a CIMClass element.
		 * - Its creation class has no schema subset qualifier.
		 * - Its creation class belongs to the CR sub-schema.
		 */
		ElementName elemClassName = elementRef.getClassName();

		// A reference without a class name denotes a class, not an instance.
		if (elemClassName == null)
		{
			// CIMClass elements are never part of any cluster
			return ClusterSpaceCategory.CLUSTER_OUTER_SPACE;
		}
		// Get element class
		CIMClass elemClass = clusterClient.getClass(elemClassName, false, true, true, null);
		// A reference whose class cannot be read is treated as an error rather than as outside the
		// cluster.
		if (elemClass == null)
		{
			throw new CIMException("No CIM class retrieved for technical system reference {0}",
					new Object[] { elementRef.toString() });
		}
		// Without a schema subset qualifier the element is outside the cluster
		CIMQualifier elemSubSchema = elemClass.getQualifier(SLDElementNames.Q_SAP_SchemaSubset);
		// The qualifier is tested before the superclass lookup, so unqualified or CR classes cost
		// no further server call.
		if (elemSubSchema == null)
		{
			return ClusterSpaceCategory.CLUSTER_OUTER_SPACE;
		}
		else if (SAP_CIM_SUB_SCHEMA_CR.equals(elemSubSchema.getValue()))
		{
			// Elements of the CR sub-schema are outside the cluster
			return ClusterSpaceCategory.CLUSTER_OUTER_SPACE;
		}
		// Classify the element by its superclass hierarchy
		CIMElementList<ElementName> elemSuperClassNameList = clusterClient.getSuperclassNames(elemClassName);
		// Order matters because the first matching branch wins. A class that also inherits from a
		// type tested further down is decided here.
		if (elemSuperClassNameList.contains(SLDElementNames.C_CIM_EnabledLogicalElement))
		{
			// Computer systems form the border of the cluster. All other enabled logical elements
			// are inside.
			if (elemSuperClassNameList.contains(SLDElementNames.C_CIM_ComputerSystem))
			{
				return ClusterSpaceCategory.CLUSTER_BORDER_AREA;
			}
			else
			{
				return ClusterSpaceCategory.CLUSTER_INNER_SPACE;
			}
		}
		else if (elemClassName.equals(SLDElementNames.C_SAP_SuppliedElements))
		{
			return ClusterSpaceCategory.CLUSTER_INNER_SPACE;
		}
		else if (elemSuperClassNameList.contains(SLDElementNames.C_CIM_InstalledProduct))
		{
			return ClusterSpaceCategory.CLUSTER_INNER_SPACE;
		}
		else if (elemSuperClassNameList.contains(SLDElementNames.C_CIM_SoftwareElement))
		{
			return ClusterSpaceCategory.CLUSTER_INNER_SPACE;
		}
		else if (elemSuperClassNameList.contains(SLDElementNames.C_CIM_SettingData))
		{
			return ClusterSpaceCategory.CLUSTER_BORDER_AREA;
		}
		else if (elemSuperClassNameList.contains(SLDElementNames.C_SAP_Namespace))
		{
			return ClusterSpaceCategory.CLUSTER_BORDER_AREA;
		}
		else if (elemSuperClassNameList.contains(SLDElementNames.C_CIM_Component))
		{
			// Entering from the group side makes any component an inner element, before the
			// class-specific exceptions below are checked.
			if (ClusterDescription.hasAssociationEntranceRole(
					elementRef, entranceRef, SLDElementNames.ROLE_GroupComponent))
			{
				return ClusterSpaceCategory.CLUSTER_INNER_SPACE;
			}
			if (elemClassName.equals(SLDElementNames.C_SAP_BCCentralServiceMessageServer))
			{
				return ClusterSpaceCategory.CLUSTER_INNER_SPACE;
			}
			else if (elemClassName.equals(SLDElementNames.C_SAP_AppSysInstanceMember))
			{
				return ClusterSpaceCategory.CLUSTER_INNER_SPACE;
			}
			// The default of a component is to assume it is not part of a cluster
			return ClusterSpaceCategory.CLUSTER_OUTER_SPACE;
		}
		else if (elemClassName.equals(SLDElementNames.C_SAP_CollectedSuppliedElements))
		{
			if (ClusterDescription.hasAssociationEntranceRole(elementRef, entranceRef,
					SLDElementNames.ROLE_Collection))
			{
				return ClusterSpaceCategory.CLUSTER_INNER_SPACE;
			}
			// The default of collected supplied elements is to assume it is outside a cluster
			return ClusterSpaceCategory.CLUSTER_OUTER_SPACE;
		}
		else if (elemClassName.equals(SLDElementNames.C_SAP_InstalledProductOnApplicationSystem))
		{
			return ClusterSpaceCategory.CLUSTER_INNER_SPACE;
		}
		else if (elemSuperClassNameList.contains(SLDElementNames.C_SAP_SoftwareElementOnApplicationSystem))
		{
			return ClusterSpaceCategory.CLUSTER_INNER_SPACE;
		}
		else if (elemSuperClassNameList.contains(SLDElementNames.C_CIM_CollectedSoftwareElements))
		{
			if (ClusterDescription.hasAssociationEntranceRole(elementRef, entranceRef,
					SLDElementNames.ROLE_Collection))
			{
				return ClusterSpaceCategory.CLUSTER_INNER_SPACE;
			}
			// The default of collected software elements is to assume it is outside a cluster
			return ClusterSpaceCategory.CLUSTER_OUTER_SPACE;
		}
		else if (elemSuperClassNameList.contains(SLDElementNames.C_CIM_LogicalIdentity))
		{
			return ClusterSpaceCategory.CLUSTER_BORDER_AREA;
		}
		else if (elemSuperClassNameList.contains(SLDElementNames.C_CIM_ElementSettingData))
		{
			return ClusterSpaceCategory.CLUSTER_BORDER_AREA;
		}
		else if (elemSuperClassNameList.contains(SLDElementNames.C_CIM_InstalledSoftwareElement))
		{
			return ClusterSpaceCategory.CLUSTER_BORDER_AREA;
		}
		else if (elemSuperClassNameList.contains(SLDElementNames.C_CIM_InstalledProductImage))
		{
			return ClusterSpaceCategory.CLUSTER_BORDER_AREA;
		}
		else if (elemSuperClassNameList.contains(SLDElementNames.C_CIM_Dependency))
		{
			// Hosted dependencies are decided only by the entrance role, so the named classes
			// further down never apply to them.
			if (elemSuperClassNameList.contains(SLDElementNames.C_CIM_HostedDependency))
			{
				if (ClusterDescription.hasAssociationEntranceRole(elementRef, entranceRef,
						SLDElementNames.ROLE_Antecedent))
				{
					return ClusterSpaceCategory.CLUSTER_INNER_SPACE;
				}
				return ClusterSpaceCategory.CLUSTER_OUTER_SPACE;
			}
			else if (elemSuperClassNameList.contains(SLDElementNames.C_CIM_ServiceAccessBySAP))
			{
				return ClusterSpaceCategory.CLUSTER_INNER_SPACE;
			}
			else if (elemSuperClassNameList.contains(SLDElementNames.C_CIM_SoftwareElementServiceImplementation))
			{
				return ClusterSpaceCategory.CLUSTER_INNER_SPACE;
			}
			else if (elemClassName.equals(SLDElementNames.C_SAP_SuppliedKeyElement))
			{
				return ClusterSpaceCategory.CLUSTER_INNER_SPACE;
			}
			else if (elemClassName.equals(SLDElementNames.C_SAP_BCSystemJ2EEEngine))
			{
				return ClusterSpaceCategory.CLUSTER_INNER_SPACE;
			}
			// Support packages are always part of a cluster
			else if (elemClassName.equals(SLDElementNames.C_SAP_InstalledSupportPackageSoftwareComponent))
			{
				return ClusterSpaceCategory.CLUSTER_INNER_SPACE;
			}
			
			// TREX slave and backup servers are cluster members
			else if (elemClassName.equals(SLDElementNames.C_SAP_TREXSlaveServer) ||
			    elemClassName.equals(SLDElementNames.C_SAP_TREXBackupServer))
			{
				return ClusterSpaceCategory.CLUSTER_INNER_SPACE;
			}
			// SUP server and relay server dependencies are cluster members
			else if (elemClassName.equals(SLDElementNames.C_SAP_SUPServerRSOEnabler) ||
					 elemClassName.equals(SLDElementNames.C_SAP_SUPServerManagementAgent) ||
					 elemClassName.equals(SLDElementNames.C_SAP_RSOEnablerRelayServer))
			{
				return ClusterSpaceCategory.CLUSTER_INNER_SPACE;
			}
			else if (elemClassName.equals(SLDElementNames.C_SAP_BCCentralServiceInstanceERS))
			{
				return ClusterSpaceCategory.CLUSTER_INNER_SPACE;
			}
			else if (ClusterDescription.hasAssociationEntranceRole(elementRef, entranceRef,
					SLDElementNames.ROLE_Dependent))
			{
				return ClusterSpaceCategory.CLUSTER_BORDER_AREA;
			}
			return ClusterSpaceCategory.CLUSTER_OUTER_SPACE;
		}
		// Any class matched by no rule above stays outside the cluster.
		return ClusterSpaceCategory.CLUSTER_OUTER_SPACE;
	}

	/** Schema subset qualifier value of the CR sub-schema */
	static final String SAP_CIM_SUB_SCHEMA_CR = "CR";
}
