package com.sap.cim.lib.objmgr.core;

import com.sap.sld.api.wbem.cim.ElementName;

/**
 * Settings of one transaction: locking, change log, cloning of the writer input and the data
 * checks. The unchecked settings skip the existence check of referenced instances, which a fast
 * import relies on.
 */
public final class TransactionSettings {

    private boolean cloneWriterInput = true;
    private boolean allDataChecks;

    private TransactionSettings(boolean allDataChecks) {
        this.allDataChecks = allDataChecks;
    }

    public static TransactionSettings newDefault() {
        return new TransactionSettings(true);
    }

    public static TransactionSettings newUnchecked() {
        return new TransactionSettings(false);
    }

    public boolean isLock() {
        return true;
    }

    /**
     * @return the class whose instances are locked by one lock of the class: none, each instance has its own lock
     */
    public ElementName getGenericallyLockedClass() {
        return null;
    }

    public boolean isCloneWriterInput() {
        return cloneWriterInput;
    }

    public void setCloneWriterInput(boolean cloneWriterInput) {
        this.cloneWriterInput = cloneWriterInput;
    }

    public boolean isChangeLog() {
        return true;
    }

    public boolean isCheckReferencedInstanceExistence() {
        return allDataChecks;
    }

    public boolean areAllDataChecksEnabled() {
        return allDataChecks;
    }

    public void enableAllDataChecks() {
        allDataChecks = true;
    }
}
