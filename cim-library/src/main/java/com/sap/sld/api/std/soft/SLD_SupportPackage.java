/*
 * Wraps a CIM instance of the SAP support package class and reaches it through a WBEMClient and
 * the BaseSystem base class. The constructor that takes a SLD_SoftwareComponentVersion parent
 * fills the identifying properties and copies the parent's name and version. createNew then links
 * the new instance to that parent through a SupportPackageSoftwareComponent association, and
 * getSoftwareComponentVersion follows that association back. The other getters and setters each
 * read or write one property through getProperty or setProperty and log the call and the result at
 * FINE level. The static getComparableSPRevision turns a revision string into an int so that
 * revisions can be ordered.
 */
package com.sap.sld.api.std.soft;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.exception.CIMIllegalArgumentException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.Date;
import java.util.List;

public class SLD_SupportPackage extends BaseSystem {

	private static final Logger logger = Logger.getLogger(SLD_SupportPackage.class.getName());

	/**
	 * Wraps an existing instance by its reference; unlike the other constructors it declares no
	 * CIMException.
	 */
	public SLD_SupportPackage(WBEMClient client, CIMReference ciminstancename) {
		super(client, ciminstancename);
	}

	public SLD_SupportPackage(WBEMClient client, CIMObjectWithReference instance) throws CIMException {
		super(client, instance);
	}

	/**
	 * Protected constructors let the caller pick the CIM class; the component-version constructor
	 * below fixes it to the support package class.
	 */
	protected SLD_SupportPackage(WBEMClient client, ElementName cimclass) throws CIMException {
		super(client, cimclass);
	}

	protected SLD_SupportPackage(WBEMClient client, ElementName cimclass, BaseSystem parent) throws CIMException {
		super(client, cimclass, parent);
	}

	/**
	 * Fills a new support package under a component version. Version must be a decimal integer
	 * string, because RevisionLevel is derived from it with Integer.valueOf, which throws an
	 * unchecked NumberFormatException otherwise.
	 */
	protected SLD_SupportPackage(WBEMClient client, SLD_SoftwareComponentVersion parent, String ElementTypeID,
			String Name, String Vendor, String Version) throws CIMException {
		super(client, SLDElementNames.C_SAP_SupportPackage, parent);

		getCIMInstance().setValue(SLDElementNames.P_ElementTypeID, ElementTypeID);
		getCIMInstance().setValue(SLDElementNames.P_Name, Name);
		getCIMInstance().setValue(SLDElementNames.P_Vendor, Vendor);
		getCIMInstance().setValue(SLDElementNames.P_Version, Version);
		// Normalises the number: Version "07" gives RevisionLevel "7", while Version "SP07" throws
		// here after the first four properties have been set.
		getCIMInstance().setValue(SLDElementNames.P_RevisionLevel, Integer.valueOf(Version).toString());
		// ComponentName and ComponentVersion are copies of the parent's values taken at
		// construction, and the caption rule reads them; setComponentName and setComponentVersion
		// change them later.
		getCIMInstance().setValue(SLDElementNames.P_ComponentName, parent.getName());
		getCIMInstance().setValue(SLDElementNames.P_ComponentVersion, parent.getVersion());
	}

	/**
	 * Adds no compound key rules, so the list passed in is left as it is.
	 */
	@Override
	protected void defineCompoundKeyRules(List<CompoundKeyRule> keyRule) {
	}

	@Override
	protected void defineCaptionRule(CaptionRule captionRule) {
		// Caption parts come in this order: the literal text, Version, "of", ComponentName, ",",
		// ComponentVersion; CaptionRule decides how they are joined.
		captionRule.addStringElement("Suppport Package");
		captionRule.addPropertyElement(SLDElementNames.P_Version);
		captionRule.addStringElement("of");
		captionRule.addPropertyElement(SLDElementNames.P_ComponentName);
		captionRule.addStringElement(",");
		captionRule.addPropertyElement(SLDElementNames.P_ComponentVersion);
	}

	@Override
	protected void createNew() throws CIMException {
		super.createNew();
		// This instance takes the Dependent role and the parent component version the Antecedent
		// role. The association is built only after super.createNew() returns, so an exception
		// there leaves no association behind; a null parent throws NullPointerException at this
		// line.
		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_SupportPackageSoftwareComponent,
				SLDElementNames.ROLE_Dependent, ciminstancename, SLDElementNames.ROLE_Antecedent, parent.getInstancename()));
	}

	public Date getInstallDate() throws CIMException {
		logger.log(Level.FINE, "getInstallDate called", null, null);
		// InstallDate is read as a CIM datetime string and parsed by CIM_Util; setInstallDate
		// passes the Date itself to setProperty, which does the conversion.
		String sValue = getProperty(SLDElementNames.P_InstallDate);
		Date returnValue = CIM_Util.parseCIMDateTime(sValue);
		logger.log(Level.FINE, "getInstallDate will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}

	public void setInstallDate(Date value) throws CIMException {
		logger.log(Level.FINE, "setInstallDate called, value = " + String.valueOf(value) + "", null, null);
		setProperty(SLDElementNames.P_InstallDate, value);
	}

	public String getStatus() throws CIMException {
		logger.log(Level.FINE, "getStatus called", null, null);
		String returnValue = getProperty(SLDElementNames.P_Status);
		logger.log(Level.FINE, "getStatus will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}

	public void setStatus(String value) throws CIMException {
		logger.log(Level.FINE, "setStatus called, value = " + String.valueOf(value) + "", null, null);
		setProperty(SLDElementNames.P_Status, value);
	}

	/**
	 * This class has only getters for ElementTypeID, Vendor, Name and Version; their values come
	 * from the component-version constructor.
	 */
	public String getElementTypeID() throws CIMException {
		logger.log(Level.FINE, "getElementTypeID called", null, null);
		String returnValue = getProperty(SLDElementNames.P_ElementTypeID);
		logger.log(Level.FINE, "getElementTypeID will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}

	public String getVendor() throws CIMException {
		logger.log(Level.FINE, "getVendor called", null, null);
		String returnValue = getProperty(SLDElementNames.P_Vendor);
		logger.log(Level.FINE, "getVendor will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}

	public String getName() throws CIMException {
		logger.log(Level.FINE, "getName called", null, null);
		String returnValue = getProperty(SLDElementNames.P_Name);
		logger.log(Level.FINE, "getName will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}

	public String getVersion() throws CIMException {
		logger.log(Level.FINE, "getVersion called", null, null);
		String returnValue = getProperty(SLDElementNames.P_Version);
		logger.log(Level.FINE, "getVersion will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}

	public String getType() throws CIMException {
		logger.log(Level.FINE, "getType called", null, null);
		String returnValue = getProperty(SLDElementNames.P_Type);
		logger.log(Level.FINE, "getType will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}

	public void setType(String value) throws CIMException {
		logger.log(Level.FINE, "setType called, value = " + String.valueOf(value) + "", null, null);
		setProperty(SLDElementNames.P_Type, value);
	}

	public String getPackageType() throws CIMException {
		logger.log(Level.FINE, "getPackageType called", null, null);
		String returnValue = getProperty(SLDElementNames.P_PackageType);
		logger.log(Level.FINE, "getPackageType will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}

	public void setPackageType(String value) throws CIMException {
		logger.log(Level.FINE, "setPackageType called, value = " + String.valueOf(value) + "", null, null);
		setProperty(SLDElementNames.P_PackageType, value);
	}

	public String getRevisionLevel() throws CIMException {
		logger.log(Level.FINE, "getRevisionLevel called", null, null);
		// RevisionLevel starts as the integer form of Version, but setRevisionLevel can later
		// change it apart from Version.
		String returnValue = getProperty(SLDElementNames.P_RevisionLevel);
		logger.log(Level.FINE, "getRevisionLevel will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}

	public void setRevisionLevel(String value) throws CIMException {
		logger.log(Level.FINE, "setRevisionLevel called, value = " + String.valueOf(value) + "", null, null);
		setProperty(SLDElementNames.P_RevisionLevel, value);
	}

	public String getProductionState() throws CIMException {
		logger.log(Level.FINE, "getProductionState called", null, null);
		String returnValue = getProperty(SLDElementNames.P_ProductionState);
		logger.log(Level.FINE, "getProductionState will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}

	public void setProductionState(String value) throws CIMException {
		logger.log(Level.FINE, "setProductionState called, value = " + String.valueOf(value) + "", null, null);
		setProperty(SLDElementNames.P_ProductionState, value);
	}

	public String getPatchedObjectList() throws CIMException {
		logger.log(Level.FINE, "getPatchedObjectList called", null, null);
		String returnValue = getProperty(SLDElementNames.P_PatchedObjectList);
		logger.log(Level.FINE, "getPatchedObjectList will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}

	public void setPatchedObjectList(String value) throws CIMException {
		logger.log(Level.FINE, "setPatchedObjectList called, value = " + String.valueOf(value) + "", null, null);
		setProperty(SLDElementNames.P_PatchedObjectList, value);
	}

	public String getComponentName() throws CIMException {
		logger.log(Level.FINE, "getComponentName called", null, null);
		String returnValue = getProperty(SLDElementNames.P_ComponentName);
		logger.log(Level.FINE, "getComponentName will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}

	public void setComponentName(String value) throws CIMException {
		logger.log(Level.FINE, "setComponentName called, value = " + String.valueOf(value) + "", null, null);
		setProperty(SLDElementNames.P_ComponentName, value);
	}

	public String getComponentVersion() throws CIMException {
		logger.log(Level.FINE, "getComponentVersion called", null, null);
		String returnValue = getProperty(SLDElementNames.P_ComponentVersion);
		logger.log(Level.FINE, "getComponentVersion will return value = " + String.valueOf(returnValue), null, null);
		return returnValue;
	}

	public void setComponentVersion(String value) throws CIMException {
		logger.log(Level.FINE, "setComponentVersion called, value = " + String.valueOf(value) + "", null, null);
		setProperty(SLDElementNames.P_ComponentVersion, value);
	}

	public void addSoftwareComponentVersion(SLD_SoftwareComponentVersion target) throws CIMException {
		logger.log(Level.DEBUG, "addSoftwareComponentVersion called, target = " + String.valueOf(target) + "", null, null);
		// Builds the same association class and roles as createNew, but toward any given component
		// version; it does not call save() on either side first, unlike addMinimumSupportPackage
		// in the feature stack class. It also logs at DEBUG, not FINE.
		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_SupportPackageSoftwareComponent,
				SLDElementNames.ROLE_Dependent, ciminstancename, SLDElementNames.ROLE_Antecedent, target
						.getInstancename()));
	}

	public SLD_SoftwareComponentVersion getSoftwareComponentVersion() throws CIMException {
		logger.log(Level.FINE, "getSoftwareComponentVersion called", null, null);
		// The cast assumes that whatever is found through the association toward the
		// SAP_SoftwareComponent class is a SLD_SoftwareComponentVersion.
		SLD_SoftwareComponentVersion returnValue = (SLD_SoftwareComponentVersion) getAssociatedInstance(
				SLDElementNames.C_SAP_SupportPackageSoftwareComponent, SLDElementNames.C_SAP_SoftwareComponent);
		logger.log(Level.FINE, "getSoftwareComponentVersion will return value = " + String.valueOf(returnValue), null,
				null);
		return returnValue;
	}

	// Accepts a plain number, "SP<n>", or a value ending in an uppercase letter
	// followed by a digit (mapped to 100 + 10 * letter index + digit).
	public static int getComparableSPRevision(String v) throws CIMIllegalArgumentException {
		// Null or empty input yields 0. Otherwise the trimmed value is tried as a plain integer
		// first, so " 12 " gives 12.
		if (v == null || v.length() == 0)
			return 0;
		try {
			int result = Integer.parseInt(v.trim());
			return result;
		} catch (NumberFormatException nfe1) {
			int n = v.length();
			if (n >= 2) {
				if (v.startsWith("SP")) {
					// Only the first parse trims: "SP05" gives 5, but "SP 5" fails here and falls
					// through to the letter-digit rule, where the space before 5 is not uppercase,
					// so it throws.
					String spVersTail = v.substring(2);
					try {
						return Integer.parseInt(spVersTail);
					} catch (NumberFormatException nfe2) {
						// swallow
					}
				}
				// Only the last two characters are read, so "B3" gets here, and so does "SPA1"
				// after its tail "A1" failed to parse. "B3" gives 10*1+3+100 = 113 and "SPA1"
				// gives 101; lettered revisions thus fall in 100..359, above any plain number
				// below 100.
				char f0 = v.charAt(n - 1);
				char f1 = v.charAt(n - 2);
				if (Character.isDigit(f0) && Character.isUpperCase(f1)) {
					int g1 = f1 - 'A'; // see Ascii table
					int g0 = f0 - '0'; // see Ascii table
					// Character.isUpperCase also accepts non-ASCII capitals; those give g1 above
					// 26 and reach the exception below.
					if (g0 >= 0 && g0 <= 9 && g1 >= 0 && g1 <= 26) {
						return 10 * g1 + g0 + 100;
					}
				}
			}
			// Everything else throws with the original string as the message argument, including
			// one non-numeric character, whitespace-only text and a trailing lowercase letter plus
			// digit.
			throw new CIMIllegalArgumentException("Invalid number format: {0}", new Object[] { v });
		}
	}
}
