package com.sap.cim.lib.pers.delta.export;

import com.sap.sld.api.wbem.cim.ElementName;

/**
 * Progress of a running export, read by status polls from other threads. Status: 3 filtering, 4
 * storing the inverse filter, 8 generating the export, 10 exporting the change log.
 */
public final class ExportProgress {

    private int status;
    private int total;
    private int done;
    private String exportType;
    private ElementName filterClass;
    private int filterClassCount;

    public synchronized void setStatus(int status) {
        this.status = status;
        this.done = 0;
        this.total = 0;
    }

    public synchronized void setTotal(int total) {
        this.total = total;
    }

    public synchronized int getTotal() {
        return total;
    }

    public synchronized int getDone() {
        return done;
    }

    public synchronized void incDone() {
        done++;
    }

    public synchronized void incDone(int count) {
        done += count;
    }

    /**
     * A new pass with newRemaining steps follows the ones done so far.
     */
    public synchronized void rescaleRemainder(int newRemaining) {
        total = done + newRemaining;
    }

    public synchronized void setExportType(String exportType) {
        this.exportType = exportType;
    }

    public synchronized void setFilterClass(ElementName filterClass, int count) {
        this.filterClass = filterClass;
        this.filterClassCount = count;
    }

    public synchronized String getProgressInfo() {
        switch (status) {
        case 3:
            return filterClass == null ? "Filtering" : "Filtering " + filterClassCount + " instances of " + filterClass;
        case 4:
            return "Storing inverse filter";
        case 8:
            return "Generating " + (exportType == null ? "" : ExportUtil.translateExportTypeForUI(exportType, true) + " ") + "export";
        case 10:
            return "Exporting change log";
        default:
            return "";
        }
    }
}
