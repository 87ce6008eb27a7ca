package com.sap.sld.api.builder.app.sl;

import com.sap.sld.api.builder.InvalidDataException;
import com.sap.sld.api.builder.app.InstalledSoftCompSystemData;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Software component data bound to "localsystem"; the system name cannot be changed through
 * setSystemName.
 */
public class InstalledSoftCompLocalData extends InstalledSoftCompSystemData {
    
    /**
     * Constructs an {@link InstalledSoftCompLocalData} object for the local
     * system ({@code localsystem}).
     * 
     * @param aSystemCreationClassName
     *            the {@code SystemCreationClassName}.
     * 
     * @throws CIMException
     *             if an error occurs during object creation.
     * 
     * @throws InvalidDataException
     *             if the passed parameters are invalid
     *             
     */
    public InstalledSoftCompLocalData(String aSystemCreationClassName)
        throws CIMException, InvalidDataException
    {
        // Only the creation class name comes from the caller; the system name is fixed.
        super(aSystemCreationClassName, "localsystem");
    }
    
    /*
     * (non-Javadoc)
     * @see
     * com.sap.sld.api.builder.app.InstalledSoftCompSystemData#clone()
     */
    @Override
    public InstalledSoftCompLocalData clone() {
        // The cast relies on super.clone() returning an object of this runtime class.
        InstalledSoftCompLocalData clone = (InstalledSoftCompLocalData)super.clone();
        return clone;
    }
    
    /*
     * (non-Javadoc)
     * @see
     * com.sap.sld.api.builder.app.InstalledSoftCompSystemData#setSystemName(java.lang.String)
     */
    @Override
    public void setSystemName(String systemName) {
        // Always throws, keeping the name set by the constructor.
        throw new UnsupportedOperationException("Changing a local system name is not supported.");
    }

}
