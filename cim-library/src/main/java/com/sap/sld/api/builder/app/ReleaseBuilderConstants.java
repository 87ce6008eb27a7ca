package com.sap.sld.api.builder.app;

import com.sap.sld.api.wbem.sap.SLDElementNames;

/**
 * Definitions of constants used in the Release Builder.
 */
public interface ReleaseBuilderConstants  {

	/* some general properties */
	/** The CIM element caption */
	static final String PROP_CAPTION = SLDElementNames.P_Caption.toString();

	/** The maximum length for that property */
	static final int MAXLEN_PROP_CAPTION = 64;

	/* properties for SAP_SoftwareComponent */
	/** The SC class name */
	static final String SC_CLASS_NAME = "SAP_SoftwareComponent";
	
	/* The SC key properties */
	static final String[] SC_KEYPROP_NAMES = new String[] {
		SLDElementNames.P_ElementTypeID.toString(), SLDElementNames.P_Vendor.toString(),
		SLDElementNames.P_Name.toString(), SLDElementNames.P_Version.toString()
	};


	/* properties for SAP_DevelopmentComponent */
	/** The DC class name */
	static final String DC_CLASS_NAME = "SAP_DevelopmentComponent";

	/* The DC version property */
	static final String DC_PROP_VERSION = SLDElementNames.P_Version.toString();

	/* The DC SpecificationName / -Version property */
	static final String DC_PROP_SPECNAME = SLDElementNames.P_SpecificationName.toString();
	/**
	 * Both spec properties are read only to build the new DC caption, and either may be null
	 * there.
	 */
	static final String DC_PROP_SPECVERS = SLDElementNames.P_SpecificationVersion.toString();

	/* properties for SAP_DevCompPatch */
	/** The DC Patch class name */
	static final String DCPAT_CLASS_NAME = "SAP_DevCompPatch";

	/* The patch key properties */
	static final String[] DCPAT_KEYPROP_NAMES = new String[] {
		SLDElementNames.P_ElementTypeID.toString(), SLDElementNames.P_Vendor.toString(),
		SLDElementNames.P_Name.toString(), SLDElementNames.P_Version.toString()
	};

	/* The DC Patch level property */
	static final String DCPAT_PROP_PATCHLEVEL = SLDElementNames.P_PatchLevel.toString();

	/* The SC-DC associator class name */
	static final String SC_DC_ASSOC_NAME = "SAP_PrimarySoftwareComponentDevComp";

	/* The SC/DC association property names */
	static final String SC_ROLE_IN_SC_DC = SLDElementNames.ROLE_GroupComponent.toString();
	/**
	 * The SC plays GroupComponent and the DC plays PartComponent, and every call passes the SC
	 * role before the DC role.
	 */
	static final String DC_ROLE_IN_SC_DC = SLDElementNames.ROLE_PartComponent.toString();

	/* The DCL-DC associator class name */
	static final String DCL_DC_ASSOC_NAME = "SAP_MemberOfDevCompLine";

	/* The DCL/DC association property names */
	static final String DC_ROLE_IN_DCL_DC = SLDElementNames.ROLE_Member.toString();
	/**
	 * The DC plays Member and the DC line plays Collection, and the DC role is always passed
	 * first.
	 */
	static final String DCL_ROLE_IN_DCL_DC = SLDElementNames.ROLE_Collection.toString();

	/* The DC-DCPat associator class name */
	static final String DC_DCPAT_ASSOC_NAME = "SAP_PatchedDevComp";

	/* The DC/DCPat association property names */
	static final String DC_ROLE_IN_DC_DCPAT = SLDElementNames.ROLE_Antecedent.toString();
	/**
	 * The DC plays Antecedent and the patch plays Dependent.
	 */
	static final String DCPAT_ROLE_IN_DC_DCPAT = SLDElementNames.ROLE_Dependent.toString();

}
