package com.sap.sld.api.builder.app.sl;

import com.sap.sld.api.builder.InvalidDataException;
import com.sap.sld.api.builder.app.InstalledFeatureInstance;
import com.sap.sld.api.builder.app.InstalledProductInstance;
import com.sap.sld.api.builder.app.InstalledProductSystemData;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Installed product data whose system name is always "localsystem"; both addFeature overloads
 * refuse features for any other system.
 */
public class InstalledProductLocalData extends InstalledProductSystemData {

    /**
     * Constructs an {@link InstalledProductLocalData} object for a product
     * installed on the local system ({@code localsystem}).
     * 
     * @param aProductIdentifyingNumber
     *            the {@code IdentifyingNumber} property of the product.
     * 
     * @param aProductVendor
     *            the {@code Vendor} property.
     * 
     * @param aProductName
     *            the {@code Name} property of the product.
     * 
     * @param aProductVersion
     *            the {@code Version} property of the product.
     * 
     * @param aSystemCreationClassName
     *            the {@code SystemCreationClassName} property.
     * 
     * @throws CIMException
     *             if creating the CIM representation to be wrapped fails.
     * 
     * @throws InvalidDataException
     *             if the passed data is invalid.
     *             
     */
    public InstalledProductLocalData(
        String aProductIdentifyingNumber, String aProductVendor, String aProductName,
        String aProductVersion, String aSystemCreationClassName
    )
        throws CIMException, InvalidDataException
    {
        // The system name is fixed here, so callers supply every key property except the system
        // name.
        super(
            new InstalledProductInstance(
                aProductIdentifyingNumber, aProductVendor, aProductName,
                aProductVersion, aSystemCreationClassName,
                "localsystem"
            )
        );
    }

    /*
     * (non-Javadoc)
     * @see com.sap.sld.api.builder.app.InstalledProductSystemData#clone()
     */
    @Override
    public InstalledProductLocalData clone() {
        // The cast relies on super.clone() returning an object of this runtime class.
        InstalledProductLocalData clone = (InstalledProductLocalData)super.clone();
        return clone;
    }

    /*
     * (non-Javadoc)
     * @see com.sap.sld.api.builder.app.InstalledProductSystemData#addFeature(
     *      java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void addFeature(
        String aFeatureName, String aSystemCreationClassName, String aSystemName
    )
        throws CIMException, InvalidDataException
    {
        // A null name is accepted and treated as "localsystem"; any other value, compared
        // case-sensitively, is rejected.
        if (aSystemName != null
            && false == aSystemName.equals(
                "localsystem"
            )
        ) {
            throw new InvalidDataException(
                "System name {0} not allowed for local feature",
                new Object[] { aSystemName }
            );
        }
        
        // Always passes "localsystem", so a null argument never reaches the superclass.
        super.addFeature(
            aFeatureName, aSystemCreationClassName,
            "localsystem"
        );
    }

    /*
     * (non-Javadoc)
     * @see com.sap.sld.api.builder.app.InstalledProductSystemData
     *      #addFeature(com.sap.sld.api.builder.app.InstalledFeatureInstance)
     */
    @Override
    public void addFeature(InstalledFeatureInstance aFeatureInstance)
    {
        String systemName = aFeatureInstance.getSystemName();
        // This overload declares no checked exceptions, so a mismatch is reported with an
        // unchecked exception rather than InvalidDataException.
        if (false == systemName.equals("localsystem")) {
            throw new UnsupportedOperationException(
                "Local feature system name must be localsystem"
            );
        }
        super.addFeature(aFeatureInstance);
    }

}
