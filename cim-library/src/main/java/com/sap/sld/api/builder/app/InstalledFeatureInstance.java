package com.sap.sld.api.builder.app;

import com.sap.sld.api.builder.InvalidDataException;
import com.sap.sld.api.builder.MappingUtility;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * A software feature installed in a system.
 */
public class InstalledFeatureInstance extends SoftwareElementInstance {

    /** Reference to the installed product which declares this feature as a part */
    private InstalledProductInstance myInstalledProductInstance;

    /** Can not change feature names */
    private final String             featureName;

    /** Support package stack ID */
    private String                   supportPackageStackId;

    /** Support package stack name. May be unknown if only the ID is given */
    private String                   supportPackageStackName;

    /** 0 = unknown = not set (default)
     *  1 = direct = feature part as represented by runtime systems
     *  2 = indirect = product part as represented by deployment packages
     *  3 = both */
    private ProductPartType          productPartType;



   /**
	 * @param anInstalledProductInstance The InstalledProductInstance this feature is part of
	 * @param aFeatureName Feature name
	 * @param aSystemCreationClassName
	 * @param aSystemName
	 * @throws CIMException Failed in {@link #setSystem(java.lang.String, java.lang.String)}.
	 * @throws InvalidDataException Product or feature name null.
	 */
	public InstalledFeatureInstance(InstalledProductInstance anInstalledProductInstance, String aFeatureName, String aSystemCreationClassName, String aSystemName) 
        throws CIMException, InvalidDataException {
		
		// Can not have features without knowing the product these belong to
		myInstalledProductInstance = anInstalledProductInstance;
        if (myInstalledProductInstance == null) {
            throw new InvalidDataException("Installed product is null for feature {0}", new Object[]{aFeatureName});
        }
        // Check feature name
		featureName = aFeatureName;
        // The product check must come first, because this message calls toString on the product.
        if (featureName == null || featureName.length() == 0) {
            throw new InvalidDataException("Feature name null or empty for product {0}", new Object[]{anInstalledProductInstance.toString()});
        }
        // Feature name is concatenated with a product name in order to avoid conflicts
		name = MappingUtility.cutValue(String.format("%s: %s", anInstalledProductInstance.getProductName(), aFeatureName), 256);
		// Feature with the same product has the same version
		version = anInstalledProductInstance.getProductVersion();
		
		// Each feature must be associated with a system
		setSystem(aSystemCreationClassName, aSystemName);
        
		// Default is unknown
		setProductPartType(ProductPartType.Unknown);
	}

	@Override
	public final Object clone() {
		InstalledFeatureInstance clone = (InstalledFeatureInstance)super.clone();
		// The product reference is replaced by the result of its own clone(). All other fields
		// come from super.clone().
		clone.myInstalledProductInstance = (InstalledProductInstance)myInstalledProductInstance.clone();
		return clone;
	}
	
	/**
	 * 
	 * @return feature name
	 */
	public String getFeatureName() {
		return featureName;
	}

	/**
	 * 
	 * @return InstalledProductInstance this feature is part of
	 */
	public InstalledProductInstance getMyInstalledProductInstance() {
		return myInstalledProductInstance;
	}

    /**
     * @return Returns the supportPackageStackId.
     */
    public String getSupportPackageStackId() {
        return supportPackageStackId;
    }


    /**
     * @param supportPackageStackId The supportPackageStackId to set.
     */
    public void setSupportPackageStackId(String supportPackageStackId) {
        this.supportPackageStackId = supportPackageStackId;
    }

    /**
     * @return Returns the supportPackageStackName.
     */
    public String getSupportPackageStackName() {
        return supportPackageStackName;
    }

    /**
     * @param supportPackageStackName The supportPackageStackName to set.
     */
    public void setSupportPackageStackName(String supportPackageStackName) {
        this.supportPackageStackName = supportPackageStackName;
    }

    /* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		
		StringBuilder resBuilder = new StringBuilder();
		resBuilder.append("Feature: ").append(featureName).append(", ").append(name).append(", ").append(softwareElementID); 
		resBuilder.append("; System: ").append(systemCreationClassName).append(", ").append(systemName); 
		resBuilder.append("; Caption: ").append(caption); 
        // A stack name is printed only together with an ID. A name set without an ID does not
        // appear.
        if (supportPackageStackId != null) {
            resBuilder.append("; SPS: ").append(supportPackageStackId);
            if (supportPackageStackName != null) {
                resBuilder.append(", ").append(supportPackageStackName);
            }
        }
		return resBuilder.toString();
	}

    /** Defines whether the object represents the runtime representation (direct)
     * Unknown means status not set and is not equal to direct */
    public enum ProductPartType {     
        
        /**
         * Each constant carries its code as a string, for example Both gives "3". Unknown is the
         * constructor default and is not treated as Direct.
         */
        Unknown("0"),
        Direct("1"),
        Indirect("2"),
        Both("3");
        
        String value;
        
        ProductPartType( String value ) {
            this.value = value;
        }
        
        public String getValue() {
            return value;
        }
    }


    /**
     * Sets the product part type.
     * @param type
     */
    public void setProductPartType( ProductPartType type ) {
        productPartType = type;
    }


    /**
     * @return Returns the productPartType.
     */
    public ProductPartType getProductPartType() {
        return productPartType;
    }
}
