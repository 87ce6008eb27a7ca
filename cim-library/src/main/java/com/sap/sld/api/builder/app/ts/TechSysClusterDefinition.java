/*
 * Classifies each CIM element met while walking a technical system's object graph as inner space,
 * border area or outer space of its cluster. One method runs an ordered chain of checks, and the
 * first check that matches returns the result. The checks look at the element's class name, its
 * SAP_SchemaSubset qualifier and its superclass names, all fetched through the given WBEMClient.
 * For several association classes they also look at the role by which the element was reached from
 * the entrance reference, tested by ClusterDescription.hasAssociationEntranceRole. Because the
 * checks run in order, a class matching several rules gets the category of the earliest one.
 */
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
 * This is a rule set for determining cluster of CIM objects for the TechnicalSystems namespace.
 */
public class TechSysClusterDefinition implements ClusterDefinition {


	/**
	 * Makes at most two schema calls per element, getClass and getSuperclassNames, and only after
	 * the null class name check. Reordering the checks below changes results for any class that
	 * matches more than one rule.
	 */
	@Override
	public ClusterSpaceCategory determineClusterSpaceCategory(
			CIMReference elementRef, 
			CIMReference entranceRef,
			ClusterSpaceCategory entranceClusterSpaceCategory,
			WBEMClient clusterClient) throws CIMException 
	{	
		// A null class name returns outer space before the client is contacted.
		ElementName elemClassName = elementRef.getClassName();
		
		// Class < cluster outer space
		if(elemClassName == null)
			return ClusterSpaceCategory.CLUSTER_OUTER_SPACE;
		
		// Get element class
		CIMClass elemClass = clusterClient.getClass(
				elemClassName, false, true, true, null
			);
		// A class the server cannot resolve aborts classification with an exception rather than
		// defaulting to outer space.
		if(elemClass == null)
			throw new CIMException(
				"No CIM class retrieved for technical system reference {0}", 
				new Object[] {elementRef.toString()} 
			);
		
		// Class w/o SAP Schema Subset is generic < cluster outer space
		CIMQualifier elemSubSchema = elemClass.getQualifier(
				SLDElementNames.Q_SAP_SchemaSubset
			);
		// Only classes carrying the qualifier go on to the superclass-based rules.
		if(elemSubSchema == null)
			return ClusterSpaceCategory.CLUSTER_OUTER_SPACE;
		
		// class from schema-subset CR < cluster outer space
		if("CR".equals(elemSubSchema.getValue()))
			return ClusterSpaceCategory.CLUSTER_OUTER_SPACE;
		
		// Retrieve list of super classes of element class
		CIMElementList<ElementName> elemSuperClassNameList = 
			clusterClient.getSuperclassNames(elemClassName);
		
		/*
		 * We need to discriminate between
		 * a) CIM_ComputerSystem (cluster border area) and
		 * b) e.g., SAP_TechnicalSystem (inner space).
		 */
		if(elemSuperClassNameList.contains(SLDElementNames.C_CIM_EnabledLogicalElement))
		{
			// Example: a class whose superclass list holds CIM_EnabledLogicalElement but not
			// CIM_ComputerSystem is inner space; with both it is border area.
			if(elemSuperClassNameList.contains(SLDElementNames.C_CIM_ComputerSystem))
				return ClusterSpaceCategory.CLUSTER_BORDER_AREA;
			
			// Computer system less: Inner space
			return ClusterSpaceCategory.CLUSTER_INNER_SPACE;
		}
		
		// Special classes
		if(elemClassName.equals(SLDElementNames.C_SAP_SuppliedElements))
			return ClusterSpaceCategory.CLUSTER_INNER_SPACE;
		
		// All remaining classes
		if(elemSuperClassNameList.contains(SLDElementNames.C_CIM_InstalledProduct))
			return ClusterSpaceCategory.CLUSTER_INNER_SPACE;
		// Because the CIM_InstalledProduct and CIM_SoftwareElement checks run first, a class under
		// either of them is inner space even if it also derives from CIM_SettingData or
		// SAP_Namespace.
		if(elemSuperClassNameList.contains(SLDElementNames.C_CIM_SoftwareElement))
			return ClusterSpaceCategory.CLUSTER_INNER_SPACE;
		if(elemSuperClassNameList.contains(SLDElementNames.C_CIM_SettingData))
			return ClusterSpaceCategory.CLUSTER_BORDER_AREA;
		if(elemSuperClassNameList.contains(SLDElementNames.C_SAP_Namespace))
			return ClusterSpaceCategory.CLUSTER_BORDER_AREA;
		
		// Matches this exact class name only, not its subclasses.
		if(elemClassName.equals(SLDElementNames.C_SAP_ATCClusterCollection))
			return ClusterSpaceCategory.CLUSTER_BORDER_AREA;
		
		// Component associations count as inner space only when entered through the GroupComponent
		// role, or for the two named classes. Any class whose superclass list also holds
		// CIM_Dependency is decided here and never reaches the dependency rules.
		if(elemSuperClassNameList.contains(SLDElementNames.C_CIM_Component))
		{
			// Component part of inner space instance?
			if(ClusterDescription.hasAssociationEntranceRole(
				elementRef, entranceRef, SLDElementNames.ROLE_GroupComponent
			))
				return ClusterSpaceCategory.CLUSTER_INNER_SPACE;
			
			// Central instance: AppSysInstance - AppSysInstanceMember - SAP_BCCentralServiceMessageServer: inner space
			if(elemClassName.equals(SLDElementNames.C_SAP_BCCentralServiceMessageServer))
				return ClusterSpaceCategory.CLUSTER_INNER_SPACE;
			
			if(elemClassName.equals(SLDElementNames.C_SAP_AppSysInstanceMember))
				return ClusterSpaceCategory.CLUSTER_INNER_SPACE;
			
			// A component reached from its part side ends up here as outer space.
			return ClusterSpaceCategory.CLUSTER_OUTER_SPACE;
		}
		
		// Downwards through CIM_Collection	
		if(elemClassName.equals(SLDElementNames.C_SAP_CollectedSuppliedElements))
		{
			// Entering through the Collection role leads down into the collected elements, so the
			// association stays inside the cluster.
			if(ClusterDescription.hasAssociationEntranceRole(
				elementRef, entranceRef, SLDElementNames.ROLE_Collection
			))
				return ClusterSpaceCategory.CLUSTER_INNER_SPACE;
			
			// Entering from the member side gives outer space.
			return ClusterSpaceCategory.CLUSTER_OUTER_SPACE;
		}
		
		// Exact class name match; no entrance role is consulted.
		if(elemClassName.equals(SLDElementNames.C_SAP_InstalledProductOnApplicationSystem))
			return ClusterSpaceCategory.CLUSTER_INNER_SPACE;
		
		if(elemSuperClassNameList.contains(SLDElementNames.C_SAP_SoftwareElementOnApplicationSystem))
			return ClusterSpaceCategory.CLUSTER_INNER_SPACE;
		
		// Downwards through CIM_Collection	
		if(elemSuperClassNameList.contains(SLDElementNames.C_CIM_CollectedSoftwareElements))
		{
			// Same rule as for SAP_CollectedSuppliedElements, but it applies to every subclass of
			// CIM_CollectedSoftwareElements.
			if(ClusterDescription.hasAssociationEntranceRole(
				elementRef, entranceRef, SLDElementNames.ROLE_Collection)
			)
				return ClusterSpaceCategory.CLUSTER_INNER_SPACE;
			
			return ClusterSpaceCategory.CLUSTER_OUTER_SPACE;
		}
		
		//  Instance < Association < cluster border area
		if(elemSuperClassNameList.contains(SLDElementNames.C_CIM_LogicalIdentity))
		{
			// These four association families are border area whatever role they were entered
			// through.
			return ClusterSpaceCategory.CLUSTER_BORDER_AREA;
		}
		if(elemSuperClassNameList.contains(SLDElementNames.C_CIM_ElementSettingData))
		{
			return ClusterSpaceCategory.CLUSTER_BORDER_AREA;
		}
		if(elemSuperClassNameList.contains(SLDElementNames.C_CIM_InstalledSoftwareElement))
		{
			return ClusterSpaceCategory.CLUSTER_BORDER_AREA;
		}
		if(elemSuperClassNameList.contains(SLDElementNames.C_CIM_InstalledProductImage))
		{
			return ClusterSpaceCategory.CLUSTER_BORDER_AREA;
		}
		
		// If the element was not entered as Member, nothing is returned here and the element falls
		// through to the dependency rules and then the default.
		if(elemClassName.equals(SLDElementNames.C_SAP_CollectedATCServer))
		{
			// Example: entered as Member gives border area; entered as Collection continues below.
			if (ClusterDescription.hasAssociationEntranceRole(
				elementRef, entranceRef, SLDElementNames.ROLE_Member)
			)
				return ClusterSpaceCategory.CLUSTER_BORDER_AREA;
		}
		
		/*
		 * Associations:
		 * CIM_Dependency: Default: Cluster border area when entered as dependent, else outer space
		 */
		if(elemSuperClassNameList.contains(SLDElementNames.C_CIM_Dependency))
		{
			// CIM_HostedDependency <  CIM_Dependency
			if(elemSuperClassNameList.contains(SLDElementNames.C_CIM_HostedDependency))
			{
				// Hosting is internal on cluster
				if (ClusterDescription.hasAssociationEntranceRole(
					elementRef, entranceRef, SLDElementNames.ROLE_Antecedent)
				)
					return ClusterSpaceCategory.CLUSTER_INNER_SPACE;
				
				// CIM_HostedService goes always to CIM_ComputerSystem: outer space
				return ClusterSpaceCategory.CLUSTER_OUTER_SPACE;
			}
			// The dependency subclasses and class names from here on are inner space regardless of
			// the entrance role.
			if(elemSuperClassNameList.contains(SLDElementNames.C_CIM_ServiceAccessBySAP))
				return ClusterSpaceCategory.CLUSTER_INNER_SPACE;
			
			if(elemSuperClassNameList.contains(SLDElementNames.C_CIM_SoftwareElementServiceImplementation))
				return ClusterSpaceCategory.CLUSTER_INNER_SPACE;
			
			if(elemClassName.equals(SLDElementNames.C_SAP_SuppliedKeyElement))
				return ClusterSpaceCategory.CLUSTER_INNER_SPACE;
			
			if(elemClassName.equals(SLDElementNames.C_SAP_BCSystemJ2EEEngine))
				return ClusterSpaceCategory.CLUSTER_INNER_SPACE;
			
			if(elemClassName.equals(SLDElementNames.C_SAP_InstalledSupportPackageSoftwareComponent))
				return ClusterSpaceCategory.CLUSTER_INNER_SPACE;				
				
			// SAP TREX slave and backup servers
			if(elemClassName.equals(SLDElementNames.C_SAP_TREXSlaveServer)
					|| elemClassName.equals(SLDElementNames.C_SAP_TREXBackupServer))
				return ClusterSpaceCategory.CLUSTER_INNER_SPACE;
				
			// SAP Software Update Management		
			if(elemClassName.equals(SLDElementNames.C_SAP_SUPServerRSOEnabler)
				|| elemClassName.equals(SLDElementNames.C_SAP_SUPServerManagementAgent)
				|| elemClassName.equals(SLDElementNames.C_SAP_RSOEnablerRelayServer))
				return ClusterSpaceCategory.CLUSTER_INNER_SPACE;
			
			// ERS
			if(elemClassName.equals(SLDElementNames.C_SAP_BCCentralServiceInstanceERS))
				return ClusterSpaceCategory.CLUSTER_INNER_SPACE;
			
			// Any other dependency is border area when reached through its Dependent role.
			if (ClusterDescription.hasAssociationEntranceRole(elementRef, entranceRef, SLDElementNames.ROLE_Dependent))
				return ClusterSpaceCategory.CLUSTER_BORDER_AREA;
			
			// Any other dependency entered through its Antecedent role is outer space.
			return ClusterSpaceCategory.CLUSTER_OUTER_SPACE;
		}
		
		/*
		 * Default: cluster outer space.
		 */
		return ClusterSpaceCategory.CLUSTER_OUTER_SPACE;
	}
}
