package com.sap.sld.api.builder.app.sl;

import com.sap.sld.api.builder.InvalidDataException;
import com.sap.sld.api.builder.app.InstalledSoftCompSystemData;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Local variant of InstalledSoftCompSystemData, using fixed local system name.
 *
 */
public class InstalledSoftCompLocalData extends InstalledSoftCompSystemData implements Cloneable {
    
    /**
     * Constructor.
     * @param aSystemCreationClassName system CIM class name
     * @throws CIMException when creation fails.
     * @throws InvalidDataException when creation fails.
     */
    public InstalledSoftCompLocalData(String aSystemCreationClassName) throws CIMException, InvalidDataException {
        // The system name is fixed to "localsystem" here. setSystemName below blocks any later
        // change.
        super(aSystemCreationClassName, "localsystem");
    }
    
    @Override
    public InstalledSoftCompLocalData clone() {
        InstalledSoftCompLocalData result = (InstalledSoftCompLocalData) super.clone();
        return result;
    }
    
    /**
     * This always throws, so the name set in the constructor cannot be changed on any instance or
     * clone.
     */
    @Override
    public void setSystemName(String systemName) {
        throw new UnsupportedOperationException("Changing a local system name is not supported.");
    }
    
}
