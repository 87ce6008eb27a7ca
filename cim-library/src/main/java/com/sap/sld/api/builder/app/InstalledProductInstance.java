package com.sap.sld.api.builder.app;

import com.sap.sld.api.builder.DeltaElement;
import com.sap.sld.api.builder.InvalidDataException;
import com.sap.sld.api.builder.MappingUtility;
import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.util.SAPModelUtil;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.Date;

/**
 * Instance of an installed product on a system.
 * 
 *  
 */
public class InstalledProductInstance implements Cloneable {

	/**
	 * Maximum length of the caption and other short values.
	 */
	private static final int MAXLEN_CAPTION = 64;
	/**
	 * Maximum length of the name and other long values.
	 */
	private static final int MAXLEN_NAME = 256;

	/**
	 * Tools that are responsible for installing and updating products
	 * 
	 */
	public static enum SLTools {
		/**
		 * Tools recorded as install or update type. Other covers any tool not listed.
		 */
		SAPinst, Smart, SAPupgrade, SAPsdm, SPAM, SAINT, Other
	};

	/**
	 * Key property names of the system element. setSystem builds its key values in the same order:
	 * class name, then name.
	 */
	private final static String[] SYSTEM_KEY_PROPS = { "CreationClassName",
			"Name" };

	/**
	 * Number to identify a product - GUID. Never null.
	 */
	private final String productIdentifyingNumber;
	/**
	 * Vendor of the product. Never null.
	 */
	private final String productVendor;
	/**
	 * Name of the product. Never null.
	 */
	private final String productName;
	/**
	 * Version of the product. Never null.
	 */
	private final String productVersion;

	/**
	 * Class name of the system installation.
	 */
	private String systemCreationClassName;
	/**
	 * ID of the system installation.
	 */
	private String systemID;
	/**
	 * ID which collects all installation on one system together.
	 */
	private String collectionID;
	/**
	 * Date of last update.
	 */
	private Date lastUpdate;
	/**
	 * Caption of the installation.
	 */
	private String caption;
	/**
	 * Name of the installation
	 */
	private String name;
	/**
	 * Tool used to install the product.
	 */
	private SLTools installType;
	/**
	 * Tool used to update the product.
	 */
	private SLTools updateType;
	/**
	 * Additional description of the product installation.
	 */
	private String description;

	/**
	 * Support package stack ID - optional, e.g. for SAP BASIS
	 */
	private String  supportPackageStackId;

	/**
	 * Product SPS name - optional, e.g. for SAP BASIS
	 */
	private String  supportPackageStackName;

	/**
	 * Separator shared with InstalledFeatureInstance.toString.
	 */
	static final String PRISEP = ", ";
	/**
	 * Constructor.
	 * 
	 * @param aProductIdentifyingNumber
	 *            number identifying the product. Cannot be null or the empty
	 *            string.
	 * @param aProductVendor
	 *            vendor of the product. Cannot be null or the empty string.
	 * @param aProductName
	 *            Name of the product. Cannot be null or the empty string.
	 * @param aProductVersion
	 *            version of the product. Cannot be null or the empty string.
	 * @param aSystemCreationClassName
	 *            the class of the system instance on which the product is
	 *            installed [e.g. ComputerSystem]
	 * @param aSystemName
	 *            the name of the system on which the product is installed [e.g.
	 *            its hostname]
	 * @throws CIMException
	 *             if something unexpected happens within the CIM Client API.
	 * @throws InvalidDataException
	 *             if the some of the parameters are null or the
	 *             empty string.
	 */
	public InstalledProductInstance(final String aProductIdentifyingNumber,
			final String aProductVendor, final String aProductName,
			final String aProductVersion, final String aSystemCreationClassName,
			final String aSystemName) throws CIMException,
			InvalidDataException {
		// All four product keys are checked before any field is assigned, so an invalid argument
		// leaves no half-built object.
		if (aProductIdentifyingNumber == null
				|| aProductIdentifyingNumber.length() == 0) {
			throw new InvalidDataException(
					"Product Identifying Number must not be null or empty");
		}
		if (aProductVendor == null || aProductVendor.length() == 0) {
			throw new InvalidDataException(
					"Product Vendor must not be null or empty");
		}
		if (aProductName == null || aProductName.length() == 0) {
			throw new InvalidDataException(
					"Product Name must not be null or empty");
		}
		if (aProductVersion == null || aProductVersion.length() == 0) {
			throw new InvalidDataException(
					"Product Version must not be null or empty");
		}
		// The ID and version are cut to 64 characters, the vendor and name to 256. Checks for
		// emptiness run on the uncut values.
		productIdentifyingNumber = MappingUtility.cutValue(
				aProductIdentifyingNumber, MAXLEN_CAPTION);
		productVendor = MappingUtility.cutValue(aProductVendor, MAXLEN_NAME);
		productName = MappingUtility.cutValue(aProductName, MAXLEN_NAME);
		productVersion = MappingUtility
				.cutValue(aProductVersion, MAXLEN_CAPTION);
		// The system is set last because the caption built in setSystem uses productName and
		// productVersion.
		setSystem(aSystemCreationClassName, aSystemName);
	}

	/**
	 * Shallow copy. All fields are strings, enums or a Date, and the lastUpdate Date object is
	 * shared with the original.
	 */
	public final Object clone() {
		InstalledProductInstance clone;
		try {
			clone = (InstalledProductInstance) super.clone();
		} catch (CloneNotSupportedException cnse) {
			// Cannot occur while this class implements Cloneable. It is wrapped only to satisfy
			// the checked signature.
			throw MiscUtil.newRuntimeException(cnse);
		}
		// none internal instance data
		return clone;
	}

	/**
	 * ID identifying of the product. Identical product versions tend to
	 * have same id.
	 * 
	 * @return the value, cannot be null.
	 */
	public String getProductIdentifyingNumber() {
		return productIdentifyingNumber;
	}

	/**
	 * Access the vendor
	 * 
	 * @return the value. Cannot be null.
	 */
	public String getProductVendor() {
		return productVendor;
	}

	/**
	 * Access the product name
	 * 
	 * @return the value. Cannot be null.
	 */
	public String getProductName() {
		return productName;
	}

	/**
	 * Access the product version
	 * 
	 * @return the value. Cannot be null.
	 */
	public String getProductVersion() {
		return productVersion;
	}

	/**
	 * Access the Install tool.
	 * 
	 * @return the value, null if not set.
	 */
	public SLTools getInstallType() {
		return installType;
	}

	/**
	 * Set the install tool.
	 * 
	 * @param installTool the install tool to be used for this product installation.
	 */
	public void setInstallType(SLTools installTool) {
		this.installType = installTool;
	}

	/**
	 * Access the Update tool.
	 * 
	 * @return the value, null if not set.
	 */
	public SLTools getUpdateType() {
		return updateType;
	}

	/**
	 * Set the update tool.
	 * 
	 * @param updateTool
	 *            the Update tool to be used for this product installation.
	 */
	public void setUpdateType(SLTools updateTool) {
		this.updateType = updateTool;
	}

	/**
	 * Access the installation name, default is null.
	 * 
	 * @return the value.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set the installation name. May be null.
	 * 
	 * @param name
	 *            the new value.
	 */
	public void setName(String name) {
		// Cut to at most 256 characters.
		this.name = MappingUtility.cutValue(name, MAXLEN_NAME);
	}

	/**
	 * Access the system on which the product is installed - class name.
	 * 
	 * @return the value, cannot be null.
	 */
	public String getSystemCreationClassName() {
		return systemCreationClassName;
	}

	/**
	 * Access the system on which the product is installed - ID.
	 * 
	 * @return the value, cannot be null.
	 */
	public String getSystemID() {
		return systemID;
	}

	/**
	 * Set the system instance on which the product is installed.
	 * 
	 * @param systemCreationClassName
	 *            the new Class name. Cannot be null or empty.
	 * @param systemName
	 *            the new Name. Cannot be null or empty.
	 * @throws CIMException
	 *             if something unexpected happens within the CIM Client API.
	 * @throws InvalidDataException
	 *             if some of the parameters are null or the
	 *             empty string.
	 */
	public void setSystem(String systemCreationClassName, String systemName)
	throws CIMException, InvalidDataException {
		// Both values are checked before any field changes, so a rejected call keeps the previous
		// system.
		if (systemCreationClassName == null
				|| systemCreationClassName.length() == 0) {
			throw new InvalidDataException(
					"System Creation Class Name parameter must not be null or empty");
		}
		if (systemName == null || systemName.length() == 0) {
			throw new InvalidDataException(
					"System Name parameter must not be null or empty");
		}
		this.systemCreationClassName = systemCreationClassName;
		this.systemID = systemName;
		// The value order matches SYSTEM_KEY_PROPS.
		String[] systemKeyValues = new String[] { systemCreationClassName,
				systemName };
		// define and calculate the collection ID now
		DeltaElement systemElement = MappingUtility.createDeltaElement(null,
				null, systemCreationClassName, SYSTEM_KEY_PROPS,
				systemKeyValues, null, null);
		// The collection ID is a fingerprint of the system keys, so all products on the same
		// system (same class name and name) share one ID. Each call replaces any value given to
		// setCollectionID and also resets lastUpdate to now.
		collectionID = SAPModelUtil.instanceKeyFingerprint(systemElement
				.getMyInstanceName(), systemElement.getMyInstance());
		// fill the rest for now
		lastUpdate = new Date();
		// The caption is "<name>, <version> on <system>", cut to 64 characters. For example, "ABC,
		// 1.0 on host1".
		caption = MappingUtility.cutValue(String.format("%s, %s on %s",
				new Object[] { productName, productVersion, systemName }),
				MAXLEN_CAPTION);
	}

	/**
	 * Access the caption of the product installation.
	 * 
	 * @return the value, cannot be null.
	 */
	public String getCaption() {
		return caption;
	}

	/**
	 * Access the collection ID. This ID combines all installed products of one
	 * system.
	 * 
	 * @return the value, cannot be null.
	 */
	public String getCollectionID() {
		return collectionID;
	}

	/**
	 * Set the collection ID.
	 * 
	 * @param collectionID
	 *            the value.
	 */
	public void setCollectionID(String collectionID) {
		// Overrides the fingerprint from setSystem until the next setSystem call.
		this.collectionID = collectionID;
	}

	/**
	 * Access the last date of update.
	 * 
	 * @return the value, cannot be null.
	 */
	public Date getLastUpdate() {
		return lastUpdate;
	}

	/**
	 * Set the last date of update.
	 * 
	 * @param lastUpdate
	 *            the new Date value.
	 */
	public void setLastUpdate(Date lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	/**
	 * Access the description of the product installation.
	 * 
	 * @return the value.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Set the description. May be null.
	 * 
	 * @param description
	 *            the new value.
	 */
	public void setDescription(String description) {
		// Cut to at most 256 characters.
		this.description = MappingUtility.cutValue(description, MAXLEN_NAME);
	}

	/**
	 * Get the SPS ID (optional)
	 * @return the value
	 */
	public String getSupportPackageStackId() {
		return this.supportPackageStackId;
	}
	/**
	 * Set the SPS ID (optional)
	 * @param aId the value
	 */
	public void setSupportPackageStackId(String aId) {
		supportPackageStackId = aId;
	}

	/**
	 * Get the SPS name (optional)
	 * @return the value
	 */
	public String getSupportPackageStackName() {
		return this.supportPackageStackName;
	}
	/**
	 * Set the SPS name (optional)
	 * @param aName the value
	 */
	public void setSupportPackageStackName(String aName) {
		supportPackageStackName = aName;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		final StringBuilder resBuilder = new StringBuilder();
		// Key fields come first, then the system, then the derived values.
		resBuilder.append("Product: ").append(productIdentifyingNumber)
		.append(PRISEP).append(productVendor).append(PRISEP).append(
				productName).append(PRISEP).append(productVersion);
		resBuilder.append("; System: ").append(systemCreationClassName).append(
				PRISEP).append(systemID);
		resBuilder.append("; Others: ").append(collectionID)
		.append(PRISEP).append(lastUpdate).append(PRISEP)
		.append(caption);
		// The optional SPS values are appended only when set.
		if (supportPackageStackId != null) {
			resBuilder.append(PRISEP).append(supportPackageStackId);
		}
		if (supportPackageStackName != null) {
			resBuilder.append(PRISEP).append(supportPackageStackName);
		}
		return resBuilder.toString();
	}

}
