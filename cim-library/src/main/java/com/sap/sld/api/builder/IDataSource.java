package com.sap.sld.api.builder;

import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Interface for the data source which supplies <code>IData</code> wrapper objects.
 */
public interface IDataSource
{

    /**
     * Returns the new data objects currently available.
     *
     * @return The new <code>IData</code> objects currently available,
     * null if no new data has been detected.
     * @throws CIMException if the data could not be read.
     */
    public IData[] getNewData() throws CIMException;

    /**
     * Informs the DataSource that the next data object should be supplied.
     *
     * @throws CIMException if the internal buffers cannot be moved.
     */
    public void moveForward() throws CIMException;
    
    /**
     * Returns the period (in ms) to wait before fetching new data.
     *
     * @return The time to wait in ms.
     */
    public long getWaitPeriod();

    /**
     * Indicates whether the data supplied may contain duplicates.
     *
     * @return <code>true</code> if duplicates may be present, returns <code>false</code> otherwise.
     */
    public boolean hasDuplicates();

}
