package com.sap.cim.lib.pers.delta.export;

import com.sap.sld.api.changelog.CLEventType;

/**
 * Kinds of indications handled during export: change log events, filter results (deletes by
 * filtering, whole classes) and the intermediate kinds of propagation.
 */
public enum ExportIndicationType {
    CREATE,
    MODIFY,
    DELETE,
    DELETE_WITH_REFERENCES,
    DELETE_BY_FILTERING,
    RENAME,
    RENAME_WITH_OVERWRITE,
    RENAME_WEAK,
    RENAME_WEAK_WITH_OVERWRITE,
    DELETED_RENAME,
    DELETED_RENAME_WEAK,
    DELETED_RENAME_WITH_OVERWRITE,
    DELETED_RENAME_WEAK_WITH_OVERWRITE,
    POTENTIAL_DELETE,
    POTENTIAL_DELETE_BY_FILTERING,
    POTENTIAL_DELETE_WITH_REFERENCES,
    UNEXPORTED_DELETE,
    INSTANCES_OF_CLASS_CREATE,
    INSTANCES_OF_CLASS_DELETE,
    INSTANCES_OF_CLASS_IGNORE;

    /**
     * The indication type of a change log event; a synchronization counts as a modification.
     */
    public static ExportIndicationType fromEventType(CLEventType eventType) {
        if (eventType == CLEventType.SYNCHRONIZE) {
            return MODIFY;
        }
        return valueOf(eventType.name());
    }
}
