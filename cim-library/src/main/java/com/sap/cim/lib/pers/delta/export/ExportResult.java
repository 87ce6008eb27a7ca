/*
 * Collects one Item per written export file, appending in call order, so index i is the i-th file
 * added. The package-private add methods tag each item with its export type text and with the
 * versions and counts that this type carries. Some add methods take an export line or dates that
 * the item does not store. An Item copies the target's content when it is created, so anything
 * written to the target after the add call is not in the item.
 */
package com.sap.cim.lib.pers.delta.export;

import com.sap.sld.api.util.Version;
import com.sap.sld.api.wbem.exception.CIMException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The files written by one export, in the order written.
 */
public final class ExportResult {

    /**
     * One written file; exportBytes and exportFileName are null for an empty filter log.
     */
    public static final class Item {
        public final byte[] exportBytes;
        public final String exportFileName;
        public final String exportType;
        public final Version version;
        public final Version firstVersion;
        public final Version lastVersion;
        public final int instanceCount;

        Item(ExportTarget target, String exportType, Version version, Version firstVersion, Version lastVersion,
                int instanceCount) throws CIMException {
            try {
                // For a file target this reads the whole file into memory. An IOException is
                // rethrown as a CIMException, so callers need to handle only CIMException.
                this.exportBytes = target == null ? null : target.getBytes();
            } catch (IOException ex) {
                throw new CIMException(ex);
            }
            this.exportFileName = target == null ? null : target.getName();
            this.exportType = exportType;
            this.version = version;
            this.firstVersion = firstVersion;
            this.lastVersion = lastVersion;
            this.instanceCount = instanceCount;
        }
    }

    private final List<Item> items = new ArrayList<Item>();

    public int size() {
        return items.size();
    }

    public Item get(int index) {
        return items.get(index);
    }

    void addModel(ExportTarget target, Version version, int qualifierCount, int classCount) throws CIMException {
        // A model item's instance count is qualifiers plus classes; for example, 3 qualifier
        // declarations and 40 classes give 43.
        items.add(new Item(target, "Model", version, null, null, qualifierCount + classCount));
    }

    void addAggregate(ExportTarget target, String exportLine, Version firstVersion, Version lastVersion) throws CIMException {
        // An aggregate's version is its last version, also stored as lastVersion; its instance
        // count is always 0.
        items.add(new Item(target, "Aggregate", lastVersion, firstVersion, lastVersion, 0));
    }

    void addChangelog(ExportTarget target, int count, Date startDate, Date endDate) throws CIMException {
        items.add(new Item(target, "Changelog", null, null, null, count));
    }

    void addFilterLog(ExportTarget target) throws CIMException {
        // A null target gives the empty filter log item, with null bytes and a null file name.
        items.add(new Item(target, "FilterLog", null, null, null, 0));
    }

    void addFull(ExportTarget target, String exportLine, Version version, int count) throws CIMException {
        items.add(new Item(target, "Full", version, null, null, count));
    }

    void addDelta(ExportTarget target, String exportLine, Version version, int count) throws CIMException {
        items.add(new Item(target, "Delta", version, null, null, count));
    }

    void addBackup(ExportTarget target, String exportLine, int count) throws CIMException {
        items.add(new Item(target, "Backup", null, null, null, count));
    }

    void addSpecial(ExportTarget target, int count) throws CIMException {
        items.add(new Item(target, "Special", null, null, null, count));
    }
}
