package com.sap.sld.api.builder;

import com.sap.sld.api.util.Version;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * The Builder is responsible to create a delta between supplied data
 * and the current contents of the CIM object store used.
 * <p>
 * <code>syncData</code> fills the current delta with the operations required
 * to synchronize the supplied data, and <code>executeDelta</code> performs
 * the add, update and delete operations held by that delta.
 */
public interface IBuilder
{

    /**
     * Returns the vendor of the supplier.
     *
     * @return The supplier vendor.
     */
    public String getSupplierVendor();

    /**
     * Returns the name of the supplier.
     *
     * @return The supplier name.
     */
    public String getSupplierName();

    /**
     * A version number indicating the version of the supplier.
     *
     * @return The supplier version.
     */
    public String getSupplierVersion();

    /**
     * The model version required by the supplier.
     *
     * @return The required model version.
     */
    public Version getRequiredModelVersion();

    /**
     * Refresh the contents of all internal buffers.
     *
     * @throws CIMException
     */
    public void refresh() throws CIMException;

    /**
     * Determines whether a given data object should be accepted by this
     * IBuilder, or whether it should be ignored.
     *
     * @param newData The data object to be checked.
     * @return true if the data object should be handled by the current IBuilder instance.
     */
    public boolean accept(IData newData);
    
    /**
     * Fills the current delta with the operations required to synchronize
     * the given data object with the CIM store.
     *
     * @param newData The supplier data to be synchronized.
     * @throws CIMException
     */
    public void syncData(IData newData) throws CIMException;

    /**
     * Performs the operations cached in the current Delta object.
     *
     * @throws CIMException
     */
    public void executeDelta() throws CIMException;

    /**
     * Provides access to the CIMClient instance used
     * to create the current Builder.
     *
     * @return The current CIMClient instance.
     */
    WBEMClient getCIMClient();

    /**
     * Read access to the current key delta element object.
     *
     * @return The <code>DeltaElement</code> instance representing the current grouping object.
     */
    public DeltaElement getKeyElement();
    
    /**
     * Sets the key element object.
     * 
     * @param keyElement The <code>DeltaElement</code> object used as key for grouping.
     * @throws CIMException
     */
    public void setKeyElement(DeltaElement keyElement) throws CIMException;
    
    /**
     * Opens a grouping of data objects.
     *
     * @param objectGrouping Grouping option flag.
     * @param checkDelta Whether an additional delta validation should be performed.
     * @throws CIMException
     * @throws InvalidDataException Indicates a data validation problem.
     */
    public void openSyncGrouping(boolean objectGrouping, boolean checkDelta) throws CIMException, InvalidDataException;

    /**
     * Closes the grouping.
     * Called by the Director when a null key element is activated.
     */
    public void closeSyncGrouping();
    
}
