package com.sap.sld.api.builder.app.sl;

import com.sap.sld.api.builder.InvalidDataException;
import com.sap.sld.api.builder.app.InstalledFeatureInstance;
import com.sap.sld.api.builder.app.InstalledProductInstance;
import com.sap.sld.api.builder.app.InstalledProductSystemData;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Local system variant of system-dependent installed product related data.
 * This variant enforces using only the local system as the product's system.
 *
 */
public class InstalledProductLocalData extends InstalledProductSystemData
implements Cloneable {

    public InstalledProductLocalData(String aProductIdentifyingNumber,
            String aProductVendor,
            String aProductName,
            String aProductVersion,
            String aSystemCreationClassName) throws CIMException, InvalidDataException {

        // The system name is always fixed to "localsystem". Callers give only the product keys and
        // the system class.
        super(new InstalledProductInstance(aProductIdentifyingNumber, aProductVendor,
                aProductName, aProductVersion, aSystemCreationClassName,
                "localsystem"));

    }

    /**
     * The return type is narrowed so that callers get the local type back without a cast.
     */
    @Override
    public InstalledProductLocalData clone() {
        InstalledProductLocalData result =
            (InstalledProductLocalData) super.clone();
        return result;
    }

    /**
     * Checks the given system name for valid local system name and calls super class method
     * using the local system name.
     * @param aFeatureName feature name
     * @param aSystemCreationClassName key property of the system
     * @param aSystemName key property of the system (always set to localsystem)
     * @throws InvalidDataException if the system name is not local or a subordinated exception occurs.
     */
    @Override
    public void addFeature(String aFeatureName, String aSystemCreationClassName,
            String aSystemName) throws CIMException, InvalidDataException {
        // check for local system name
        if (aSystemName != null && !aSystemName.equals("localsystem"))
            throw new InvalidDataException("System name {0} not allowed for local feature",
                    new Object[]{aSystemName});

        // A null system name is accepted and replaced by "localsystem". Any other name is rejected
        // above, so the super class always receives the local name.
        super.addFeature(aFeatureName, aSystemCreationClassName, "localsystem");
    }

    /**
     * Checks the system name of the given feature if it is local system name and then calls super class method.
     * @param aFeatureInstance feature to add.
     * @throws UnsupportedOperationException if the system name is not local.
     */
    @Override
    public void addFeature(InstalledFeatureInstance aFeatureInstance) {
        // Only the exact name "localsystem" is accepted. The check is case-sensitive and uses
        // equals on the returned system name, so that name must not be null.
        String systemName = aFeatureInstance.getSystemName();
        if (!systemName.equals("localsystem")) {
            throw new UnsupportedOperationException("Local feature system name must be localsystem");
        }
        super.addFeature(aFeatureInstance);
    }

}
