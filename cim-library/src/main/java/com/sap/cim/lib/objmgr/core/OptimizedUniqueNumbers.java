package com.sap.cim.lib.objmgr.core;

import com.sap.cim.lib.factories.resources.IUniqueNumbers;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Minimizes unique number requests by registering a whole block of unique numbers and then
 * serving those from memory, until that block is consumed completely.
 */
final class OptimizedUniqueNumbers implements IUniqueNumbers {

    /**
     * Wrapped source; every block is fetched from it, and getMillis and usesCentralSource pass
     * straight through.
     */
    private final IUniqueNumbers uniqueNumbers;

    private long lastNumber;

    private long maxNumber;

    OptimizedUniqueNumbers(IUniqueNumbers uniqueNumbers) {
        this.uniqueNumbers = uniqueNumbers;
    }

    @Override
    public long getMillis() throws CIMException {
        return uniqueNumbers.getMillis();
    }

    @Override
    public long getUniqueIncreasingNumber() throws CIMException {
        // Zero marks "nothing fetched yet"; a source value of 0 would make the next call fetch
        // again.
        if (lastNumber == 0L) {
            // first get
            lastNumber = maxNumber = uniqueNumbers.getUniqueIncreasingNumber();
            return lastNumber;
        }
        // subsequent get
        if (lastNumber < maxNumber) {
            // everything within a block
            return ++lastNumber;
        }
        // check whether another block was used in-between
        maxNumber = uniqueNumbers.getUniqueIncreasingNumber();
        // The source moved past us: continue at lastNumber+1 and serve up to the new maxNumber
        // from memory. Example: last 100, source returns 200, so return 101, then 102..200 without
        // further calls.
        if (lastNumber < maxNumber) {
            lastNumber++;
        } else {
            /*
             * nobody else used a block in-between, so keep the same number and keep requesting from
             * this block.
             */
            lastNumber = maxNumber;
        }
        return lastNumber;
    }

    @Override
    public boolean usesCentralSource() {
        return uniqueNumbers.usesCentralSource();
    }

}
