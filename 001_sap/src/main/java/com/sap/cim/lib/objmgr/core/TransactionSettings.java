package com.sap.cim.lib.objmgr.core;

import com.sap.sld.api.wbem.cim.ElementName;

/**
 * Settings of one transaction: locking, change log, cloning of the writer input and the data
 * checks. The unchecked settings skip the existence check of referenced instances, which a fast
 * import relies on.
 */
public final class TransactionSettings {

    private final boolean lock;
    private final ElementName genericallyLockedClass;
    private final boolean changeLog;
    private boolean cloneWriterInput;
    private boolean allDataChecks;

    private TransactionSettings(boolean allDataChecks) {
        this.lock = true;
        this.genericallyLockedClass = null;
        this.changeLog = true;
        this.cloneWriterInput = true;
        this.allDataChecks = allDataChecks;
    }

    public static TransactionSettings newDefault() {
        return new TransactionSettings(true);
    }

    public static TransactionSettings newUnchecked() {
        return new TransactionSettings(false);
    }

    public boolean isLock() {
        return lock;
    }

    /**
     * @return the class whose instances are locked by one lock of the class, or null
     */
    public ElementName getGenericallyLockedClass() {
        return genericallyLockedClass;
    }

    public boolean isCloneWriterInput() {
        return cloneWriterInput;
    }

    public void setCloneWriterInput(boolean cloneWriterInput) {
        this.cloneWriterInput = cloneWriterInput;
    }

    public boolean isChangeLog() {
        return changeLog;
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
