package com.sap.sld.api.builder.app;

import com.sap.sld.api.builder.InvalidDataException;
import com.sap.sld.api.builder.MappingUtility;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Instance of an installed features for a specific product version.
 * 
 *  
 */
public class InstalledFeatureInstance extends SoftwareElementInstance
implements Cloneable {
	
	/**
	 * Product instance for which this feature is available.
	 */
	private InstalledProductInstance myInstalledProductInstance;
	/**
	 * Name of this feature.
	 */
	private final String	 featureName;
	/**
	 * Support package stack ID - optional, e.g. for SAP BASIS
	 */
	private String supportPackageStackId;

	/**
	 * Product SPS name - optional, e.g. for SAP BASIS
	 */
	private String  supportPackageStackName;
	
	/**
	 * Constructor
	 * 
	 * @param anInstalledProductInstance the installed product instance to which this feature belongs to.
	 * @param aFeatureName Name of this feature. Must not be null.
	 * @param aSystemCreationClassName class name of the system instance on which the product is installed - e.g. ComputerSystem
	 * @param aSystemName Name/ID of the system on which the product is installed - e.g. hostname
	 * @throws CIMException if something unexpected happens within the CIM Client API.
	 * @throws InvalidDataException if the product instance is null or aFeatureName is null or the empty string.
	 */
	public InstalledFeatureInstance(InstalledProductInstance anInstalledProductInstance,
			String aFeatureName,
			String aSystemCreationClassName, String aSystemName
	) throws CIMException, InvalidDataException {
		// The product is checked first, so the error about a missing product can still report the
		// feature name.
		myInstalledProductInstance = anInstalledProductInstance;
		if (myInstalledProductInstance == null) {
			throw new InvalidDataException("Installed product is null for feature {0}", new Object[] { aFeatureName });
		}
		featureName = aFeatureName;
		// An empty feature name is rejected just like null.
		if (featureName == null || featureName.length() == 0) {
			throw new InvalidDataException("Feature name null or empty for product {0}", new Object[] { anInstalledProductInstance.toString() });
		}
		// The name is "<product name>: <feature name>", cut to 256 characters. For example,
		// product "ABC" and feature "Core" give "ABC: Core".
		name = MappingUtility.cutValue(String.format("%s: %s", new Object[] { anInstalledProductInstance.getProductName(), aFeatureName }), 256);
		// The feature always carries its product's version, not a version of its own.
		version = anInstalledProductInstance.getProductVersion();
		setSystem(aSystemCreationClassName, aSystemName);
	}

	/**
	 * Clone this instance.
	 * 
	 * @return the cloned instance
	 */
	public final Object clone() {
		// The product is cloned separately, so the clone and the original do not share one product
		// object.
		InstalledFeatureInstance clone = (InstalledFeatureInstance) super.clone();
		// own instance data - here, clone the internal data
		clone.myInstalledProductInstance = (InstalledProductInstance) myInstalledProductInstance.clone();
		return clone;
	}

	/**
	 * Get the feature name.
	 * 
	 * @return the value. Cannot be null.
	 */
	public String getFeatureName() {
		return this.featureName;
	}

	/**
	 * Access the product instance to which this feature is associated with
	 * @return the instance. Cannot be null
	 */
	public InstalledProductInstance getMyInstalledProductInstance() {
		return this.myInstalledProductInstance;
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
		// Prints the feature name, composed name and software element ID, separated by PRISEP.
		resBuilder.append("Feature: ").append(featureName).append(InstalledProductInstance.PRISEP)
		.append(name).append(InstalledProductInstance.PRISEP).append(softwareElementID);
		resBuilder.append("; System: ").append(systemCreationClassName).append(InstalledProductInstance.PRISEP)
		.append(systemName);
		resBuilder.append("; Caption: ").append(caption);
		// The SPS name is printed only when an SPS ID is also set.
		if (supportPackageStackId != null) {
			resBuilder.append("SPS: ").append(supportPackageStackId);
			if (supportPackageStackName != null) {
				resBuilder.append(InstalledProductInstance.PRISEP).append(supportPackageStackName);
			}
		}
		return resBuilder.toString();		
	}

}
