package com.sap.sld.api.builder.app;

import com.sap.sld.api.builder.IData;
import com.sap.sld.api.builder.InvalidDataException;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.exception.CIMIllegalArgumentException;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the data for a product installed on one system, including the data
 * of all the available features of the used product version.
 * 
 *  
 */
public class InstalledProductSystemData implements IData, Cloneable {
	/**
	 * Logger
	 */
	private static final Logger logger = Logger
			.getLogger(InstalledProductSystemData.class.getName());

	/**
	 * Data of the installed product.
	 */
	private InstalledProductInstance myInstalledProduct;
	/**
	 * List of installed features for one product installation - does not include
	 * the metadata for the own product.
	 */
	private ArrayList<InstalledFeatureInstance> installedFeatures = new ArrayList<InstalledFeatureInstance>();

	/**
	 * List of included features of this product product version.
	 */
	private ArrayList<InstalledFeatureInstance> includedFeatures = new ArrayList<InstalledFeatureInstance>();

	/**
	 * List of all the products that this product version wants to replace. Only
	 * the key properties of the product are stored.
	 */
	private ArrayList<String[]> replacedProducts = new ArrayList<String[]>();
	/**
	 * <code>true</code> means that the included features are added to
	 * currently registered products too.
	 */
	private boolean ownProductVersionsReplaced = true;
	/**
	 * <code>true</code> means that the included features were explicitly
	 * defined. <code>false</code> means that the included feature list was
	 * just synthesized from the list of installed features.
	 */
	private boolean includedFeatureListFilled = false;

	/**
	 * Standard constructor.
	 * 
	 * @param aProductInstance
	 *            the basic product instance. Must not be null.
	 */
	public InstalledProductSystemData(InstalledProductInstance aProductInstance) {
		// The product is not checked for null here.
		myInstalledProduct = aProductInstance;
	}

	/**
	 * Constructor. A new product installation is created with the given
	 * features.
	 * 
	 * @param identifyNr
	 *            product identity
	 * @param productVendor
	 *            the product vendor
	 * @param productName
	 *            the product name
	 * @param productVersion
	 *            the product version
	 * @param systemClassName
	 *            system class name
	 * @param systemName
	 *            system name (hostname)
	 * @param features list of features
	 * @param systemClassNames list of system class names for each feature
	 * @param systemNames list of system IDs for each feature 
	 * @throws CIMException
	 *             if the product installation data cannot be created.
	 */
	public InstalledProductSystemData(final String identifyNr, final String productVendor,
            final String productName, final String productVersion, final String systemClassName,
            final String systemName, final String[] features, final String[] systemClassNames, final String[] systemNames)
            throws CIMException {
        // The three arrays must be non-null and of equal length. Index i of each describes one
        // feature. Otherwise nothing is created.
        if (features == null || systemClassNames == null || systemNames == null
                || features.length != systemClassNames.length || features.length != systemNames.length) {
            throw new CIMException("Invalid data submitted for installed product \"{0}\", version \"{1}\"", new Object[] {productName, productVersion});
        }
        try {
            // The product is built first because addFeature ties each new feature to
            // myInstalledProduct.
            myInstalledProduct = new InstalledProductInstance(identifyNr, productVendor, productName,
                    productVersion, systemClassName, systemName);
            // add all given features now
            for (int i = 0; i < features.length; i++) {
                // The first invalid feature aborts the whole construction.
                addFeature(features[i], systemClassNames[i], systemNames[i]);
            }
        } catch (InvalidDataException ivde) {
            // Invalid data is logged and rethrown wrapped, so callers only see CIMException.
            logger.error("Data for installed product \"{0}\", version \"{1}\" are invalid.", new Object[] {productName, productVersion}, ivde);
            throw new CIMException(ivde);
        }
	}

	/**
	 * Clone this object.
	 * 
	 * @return the cloned instance
	 */
	public InstalledProductSystemData clone() {
		InstalledProductSystemData clone;
		try {
			// super.clone copies the list references. Each list is replaced below so the clone
			// never shares a list with the original.
			clone = (InstalledProductSystemData) super.clone();
			// own instance data - here, clone the internal data
			clone.myInstalledProduct = (InstalledProductInstance) myInstalledProduct
					.clone();
			// Each feature clone carries its own product clone, not the clone's
			// myInstalledProduct.
			clone.installedFeatures = new ArrayList<InstalledFeatureInstance>();
			for (InstalledFeatureInstance feaElem : installedFeatures) {
				clone
						.addFeature((InstalledFeatureInstance) feaElem
								.clone());
			}
			// addIncludedFeature sets includedFeatureListFilled. For an empty list, the copied
			// flag value stays.
			clone.includedFeatures = new ArrayList<InstalledFeatureInstance>();
			for (InstalledFeatureInstance feaElem : includedFeatures) {
				clone
						.addIncludedFeature((InstalledFeatureInstance) feaElem
								.clone());
			}
			clone.replacedProducts = new ArrayList<String[]>();
			for (String[] replProd : replacedProducts) {
				// The arrays are copied. The strings inside are immutable and shared.
				clone.replacedProducts.add(replProd.clone());
			}
			return clone;
		} catch (CloneNotSupportedException cnse) {
			throw MiscUtil.newRuntimeException(cnse);
		}
	}

	/**
	 * Access the data of the installed product.
	 * 
	 * @return the value, cannot be null.
	 */
	public InstalledProductInstance getMyInstalledProduct() {
		return myInstalledProduct;
	}

	/**
	 * Exchange the product instance which is equivalent to the existing one.
	 * 
	 * @param ipInstance
	 *            the new instance
	 */
	void exchangeEquivalentInstalledProduct(InstalledProductInstance ipInstance) {
		// set the new product and derive a new feature instances as well
		myInstalledProduct = ipInstance;
		// Installed features are rebuilt against the new product, so their name and version follow
		// it. A feature that fails is logged and dropped, so the list can shrink. Included
		// features are left unchanged.
		ArrayList<InstalledFeatureInstance> repFeatureList = new ArrayList<InstalledFeatureInstance>(
				installedFeatures.size());
		for (InstalledFeatureInstance curFeaInst : installedFeatures) {
			try {
				InstalledFeatureInstance repFeaInst = new InstalledFeatureInstance(
						ipInstance, curFeaInst.getFeatureName(),
						curFeaInst.getSystemCreationClassName(), curFeaInst
								.getSystemName());
				repFeatureList.add(repFeaInst);
			} catch (InvalidDataException ivde) {
				logger.warning(
						"Feature {0} cannot be modified to product {1}.",
						new Object[] { curFeaInst.toString(),
								ipInstance.toString() }, ivde);
			} catch (CIMException ce) {
				logger.warning(
						"Feature {0} cannot be modified to product {1}.",
						new Object[] { curFeaInst.toString(),
								ipInstance.toString() }, ce);
			}
		}
		// Replaces the list. References to the old list obtained from getFeatureList no longer
		// reflect this object.
		installedFeatures = repFeatureList;
	}

	/**
	 * Add a new installed feature of this product.
	 * 
	 * @param aFeatureName
	 *            feature name
	 * @param aSystemCreationClassName
	 *            the class of the system instance on which the product is
	 *            installed [e.g. ComputerSystem]
	 * @param aSystemName
	 *            the name of the system on which the product is installed [e.g.
	 *            its hostname]
	 * @throws CIMException
	 *             if the feature cannot be added due to e.g. setup problems.
	 * @throws InvalidDataException
	 *             if some mandatory information is missing/invalid.
	 */
	public void addFeature(String aFeatureName,
			String aSystemCreationClassName, String aSystemName)
			throws CIMException, InvalidDataException {
		InstalledFeatureInstance newFeatureInstance = new InstalledFeatureInstance(
				myInstalledProduct, aFeatureName, aSystemCreationClassName,
				aSystemName);
		// Duplicates are not checked.
		installedFeatures.add(newFeatureInstance);
	}

	/**
	 * Add this instance.
	 * 
	 * @param aFeatureInstance
	 *            the instance to be added.
	 */
	public void addFeature(InstalledFeatureInstance aFeatureInstance) {
		installedFeatures.add(aFeatureInstance);
	}

	/**
	 * Access the list of currently registered features.
	 * 
	 * @return the list, cannot be null.
	 */
	public List<InstalledFeatureInstance> getFeatureList() {
		// Returns the live list. Changes made through it affect this object.
		return installedFeatures;
	}

	/**
	 * Add an included feature to this product software element
	 * 
	 * @param aFeatureInstance
	 *            the Feature being part of this product
	 */
	public void addIncludedFeature(InstalledFeatureInstance aFeatureInstance) {
		includedFeatures.add(aFeatureInstance);
		// Any added feature marks the list as explicitly defined.
		includedFeatureListFilled = true;
	}

	/**
	 * Access the list of features included in this product version. Cannot be
	 * null.
	 * 
	 * @return the list of features.
	 */
	public List<InstalledFeatureInstance> getIncludedFeatureList() {
		// Returns the live list.
		return includedFeatures;
	}

	/**
	 * Access the information if the old product will be unregistered.
	 * 
	 * @return the value
	 */
	public boolean isOwnProductVersionsReplaced() {
		return ownProductVersionsReplaced;
	}

	/**
	 * Set the information if the product should be replaced on the
	 * landscape.
	 * 
	 * @param aValue the new value
	 */
	public void setOwnProductVersionsReplaced(boolean aValue) {
		ownProductVersionsReplaced = aValue;
	}

	/**
	 * Access the list of products that this product replaces on the landscape.
	 * 
	 * @return the value, cannot be null.
	 */
	public List<String[]> getProductsToBeReplaced() {
		return replacedProducts;
	}

	/**
	 * Add a product to be replaced. Only the property vendor and name of the
	 * product will be taken into account.
	 * 
	 * @param vendor
	 *            product vendor
	 * @param name
	 *            product name
	 */
	public void addProductToBeReplaced(String vendor, String name) {
		// Both values must be non-empty. The exception is not declared, so it is unchecked.
		if (vendor == null || vendor.length() == 0 || name == null
				|| name.length() == 0) {
			throw new CIMIllegalArgumentException(
					"Invalid product to be replaced (\"{0}\", \"{1}\").",
					new Object[] { vendor, name });
		}
		// Stored as {vendor, name} in that order. Duplicates are kept.
		replacedProducts.add(new String[] { vendor, name });
	}

	/**
	 * Set the SPS ID for all product and all features
	 * 
	 * @param spsId the Id
	 */
	public void setSupportPackageStackId(String spsId) {
		// Applies to the product and the installed features only. Included features keep their own
		// value.
		myInstalledProduct.setSupportPackageStackId(spsId);
		for (InstalledFeatureInstance feaElem : installedFeatures) {
			feaElem.setSupportPackageStackId(spsId);			
		}
	}
	
	/**
	 * Set the SPS name for all product and all features
	 * 
	 * @param spsName the name
	 */
	public void setSupportPackageStackName(String spsName) {
		// Same scope as setSupportPackageStackId: included features are not changed.
		myInstalledProduct.setSupportPackageStackName(spsName);
		for (InstalledFeatureInstance feaElem : installedFeatures) {
			feaElem.setSupportPackageStackName(spsName);			
		}
	}

	/**
	 * Access the information if the included feature list contains real values - and not empty,
	 * which is marked by being a derived list from the installed features.
	 * 
	 * @return the value
	 */
	public boolean isIncludedFeatureListFilled() {
		return includedFeatureListFilled;
	}

	/**
	 * Set information if the included feature list has real values. This flag
	 * can make sense if the included feature list is empty because the real
	 * content of the product version is not known, and therefore e.g. no upgrade
	 * will be possible.
	 * 
	 * @param aValue the value
	 */
	public void setIncludedFeatureListFilled(boolean aValue) {
		// Overrides the value set by addIncludedFeature, whatever the list contains.
		includedFeatureListFilled = aValue;
	}

}
