/*
 * Declares every known configuration setting as a public static Setting constant, grouped by area.
 * Each constant gives a name, a default value, and either a restart mode or a change handler.
 * getAllSettings finds these constants by reflection and keys them by name, so declaring a new
 * static Setting field is enough to make its name known. Settings relies on that map to drop
 * unknown names, to find restart modes and change handlers, and to print names in toString.
 */
package com.sap.cim.lib.core;

import com.sap.cim.lib.pers.common.PersElementConverter;
import com.sap.sld.api.util.MiscUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class SettingsConstants {

    private SettingsConstants() {
    }

    // general
    public static final Setting TRACE_LEVEL = new Setting("TraceLevel", 2, RestartMode.NONE);
    /**
     * Null default: Settings.getValue returns null unless a value is configured. A change makes
     * Settings.change report RestartMode.DOMAIN.
     */
    public static final Setting OBJECT_SERVER = new Setting("ObjectServer", null, RestartMode.DOMAIN);
    public static final Setting OBJECT_SERVER_EXTERNAL = new Setting("ObjectServerExternal", null, RestartMode.DOMAIN);
    /**
     * A change makes Settings.change report RestartMode.DOMAIN.
     */
    public static final Setting DEFAULT_NAMESPACE = new Setting("DefaultNamespace", "active", RestartMode.DOMAIN);
    public static final Setting USE_CLUSTER_NOTIFICATION = new Setting("UseClusterNotification", Boolean.TRUE, RestartMode.NONE);
    public static final Setting CLUSTER_MESSAGE_TIMEOUT_MS = new Setting("ClusterMessageTimeoutMS", 10000, RestartMode.NONE);
    /**
     * This constant takes a change handler instead of a restart mode; Settings.change calls the
     * handler with the domain context and the new value, which may be null.
     */
    public static final Setting EXCLUSIVE_WRITE_USER = new Setting("ExclusiveWriteUser", null, SettingChangeHandlers.SCH_WriteProtection);
    public static final Setting MODEL_FILE = new Setting("ModelFile", null, RestartMode.NONE);
    public static final Setting DATA_FILE = new Setting("DataFile", null, RestartMode.NONE);
    public static final Setting MODEL_VERSION_CLASS = new Setting("ModelVersionClass", null, RestartMode.NONE);
    /**
     * Every constant's name must be unique: getAllSettings keys by name, so a duplicate would
     * silently leave only one of the constants in the map.
     */
    public static final Setting PRIVATE_VIRTUAL_DOMAIN = new Setting("PrivateVirtualDomain", Boolean.TRUE, RestartMode.NONE);

    // Object manager
    public static final Setting OM_STRICT_MODIFYCLASS = new Setting("ObjectManager.StrictModifyClassChecks", Boolean.TRUE,
            RestartMode.NONE);
    public static final Setting OM_STRICT_MODIFYQUALIFIER = new Setting("ObjectManager.StrictModifyQualifierChecks", Boolean.TRUE,
            RestartMode.NONE);
    /**
     * Unlike most settings in this group, a change makes Settings.change report RestartMode.CIMOM.
     */
    public static final Setting OM_BUFFER_INSTANCES = new Setting("ObjectManager.BufferInstances", Boolean.TRUE, RestartMode.CIMOM);
    public static final Setting OM_SYNC_INSTANCES = new Setting("ObjectManager.SyncInstanceCache", Boolean.TRUE, RestartMode.NONE);
    /**
     * Changes are passed to the instance-cache-size handler through Settings.change, with the new
     * value as a string.
     */
    public static final Setting OM_INST_BUFFER_SIZE = new Setting("ObjectManager.InstanceBufferSize", 40000,
            SettingChangeHandlers.SCH_InstCacheSize);
    public static final Setting OM_INST_BUFFER_USE_EXT_PERS = new Setting("ObjectManager.InstanceBufferUsingExtPers", Boolean.TRUE,
            RestartMode.NONE);
    /**
     * Changes are passed to the instance-cache TTL handler; the default is 0.
     */
    public static final Setting OM_INST_BUFFER_TTL_MINUTES = new Setting("ObjectManager.InstanceBufferTTLMinutes", 0,
            SettingChangeHandlers.SCH_InstCacheTTL);
    public static final Setting OM_USE_ENQUEUE_SERVICE = new Setting("ObjectManager.UseEnqueueService", Boolean.TRUE,
            RestartMode.NONE);
    public static final Setting OM_WRITE_CHANGELOG = new Setting("ObjectManager.WriteChangeLog", Boolean.TRUE, RestartMode.NONE);
    public static final Setting OM_LOCK_CHANGELOG_ON_WRITE = new Setting("ObjectManager.LockChangeLogOnWrite", Boolean.TRUE,
            RestartMode.NONE);
    public static final Setting OM_CHECK_INTRANGE_VALUEMAP_OVERLAPS = new Setting("ObjectManager.CheckValuemapIntegerRangesForOverlaps",
            Boolean.FALSE, RestartMode.NONE);
    public static final Setting OM_STARTUP_TIMEOUT = new Setting("ObjectManager.StartupTimeout", 300, RestartMode.NONE);
    public static final Setting OM_LOCKING_TIMEOUT_MS = new Setting("ObjectManager.LockingTimeoutMS", 60000, RestartMode.NONE);
    public static final Setting OM_LOCK_ESCALATION_LIMIT = new Setting("ObjectManager.LockEscalationLimit", -1, RestartMode.NONE);
    public static final Setting OM_TRACE_CALLERS = new Setting("ObjectManager.TraceCallers", false, RestartMode.NONE);
    public static final Setting OM_WRITE_CL_ENTRY_ON_SET_PROVIDER_SYNCTIME = new Setting(
            "ObjectManager.WriteCLEntryOnSetProviderSyncTime", true, RestartMode.NONE);
        /**
         * Counts as a setting like the others, because getAllSettings selects fields by their
         * static modifier and Setting type, not by their layout.
         */
        public static final Setting OM_PROPAGATE_QUALIFIER_CHANGE_TO_SUBITEMS = new Setting("ObjectManager.PropagateQualifierChangeToSubItems", Boolean.TRUE, RestartMode.NONE);

    // transaction manager
    public static final Setting TX_COMMIT_AFTER = new Setting("Transactions.CommitAfter", 256, RestartMode.NONE);

    // persistence
    public static final Setting PERS_USE_CENTRAL_CHANGE_NUMBERS = new Setting("Persistence.UseCentralChangeNumbers", Boolean.TRUE,
            RestartMode.NONE);
    /**
     * The default is taken from the converter's binary-compressed format code rather than written
     * as a literal.
     */
    public static final Setting PERS_STORAGE_FORMAT = new Setting("Persistence.StorageFormat",
            PersElementConverter.BINARY_COMPRESSED.intValue(), RestartMode.NONE);
    /**
     * Also the fallback when a stored value does not parse, as worked through in
     * Settings.getValueInteger.
     */
    public static final Setting PERS_LIST_FETCH_SIZE = new Setting("Persistence.ListFetchSize", 50, RestartMode.NONE);
    public static final Setting PERS_USE_BATCHING = new Setting("Persistence.UseBatching", Boolean.TRUE, RestartMode.NONE);
    /**
     * Read by PersistenceCleanup.perform: true starts a background thread with the 30000 ms
     * default delay, false runs the cleanup inline without waiting.
     */
    public static final Setting PERS_USE_ASYNCHRONOUS_CLEANUP = new Setting("Persistence.UseAsynchronousCleanup", Boolean.TRUE,
            RestartMode.NONE);
    /**
     * Given in seconds, while performAsynchronously takes milliseconds, so the default of 300
     * corresponds to 300000 ms, the five-minute delay mentioned there.
     */
    public static final Setting PERS_CLEANUP_DELAY_SECONDS_DURING_STARTUP = new Setting("Persistence.CleanupDelaySecondsDuringStartup", 300,
            RestartMode.NONE);
    public static final Setting PERS_CLEANUP_INTERVAL_SIZE = new Setting("Persistence.CleanupIntervalSize", 500, RestartMode.NONE);
    public static final Setting PERS_CLEANUP_MAX_INTERVAL_COUNT = new Setting("Persistence.CleanupMaxIntervalCount", 10000, RestartMode.NONE);
    /**
     * A change makes Settings.change report RestartMode.DOMAIN.
     */
    public static final Setting PERS_USE_BC_SLD_ASSINST2 = new Setting("Persistence.Use_BC_SLD_ASSINST2", Boolean.FALSE, RestartMode.DOMAIN);

    // change log
    public static final Setting CL_LOOK_AHEAD_START_LIMIT = new Setting("Persistence.ChangeLogLookAheadStartLimit", 1000,
    RestartMode.NONE);
    /**
     * This group keeps the "Persistence." name prefix although it is listed under change log.
     */
    public static final Setting CL_LOOK_AHEAD_CUTOFF_LIMIT = new Setting("Persistence.ChangeLogLookAheadCutOffLimit", 50000,
    RestartMode.NONE);
    /**
     * Given as a primitive boolean, while most flags use Boolean constants; both go to the same
     * Setting constructor.
     */
    public static final Setting CL_OPTIMIZE_IDS = new Setting("Persistence.ChangeLogOptimizeIds", true,
            RestartMode.NONE);
    public static final Setting CL_READ_COMMITTED = new Setting("Persistence.ChangeLogReadCommitted", true,
            RestartMode.NONE);

    // import / export
    public static final Setting EXPORT_BINARY = new Setting("ImportExport.ExportBinary", Boolean.FALSE, RestartMode.NONE);
    public static final Setting EXPORT_LEAN_MODEL = new Setting("ImportExport.ExportLeanModel", Boolean.TRUE, RestartMode.NONE);
    public static final Setting IMPORT_REPAIR_INSTANCES = new Setting("ImportExport.RepairImportInstances", Boolean.FALSE,
            RestartMode.NONE);
    public static final Setting IMPORT_MODIFY_EXISTING_OBJECTS = new Setting("ImportExport.ImportModifiesExistingObjects", Boolean.TRUE,
            RestartMode.NONE);
    public static final Setting IMPORT_MODEL_ON_STARTUP = new Setting("ImportExport.AutomaticModelImportOnStartup", Boolean.TRUE,
            RestartMode.NONE);
    /**
     * The default is the integer 1, not a boolean.
     */
    public static final Setting IMPORT_FAST_MODE = new Setting("ImportExport.FastImport", 1,
            RestartMode.NONE);
    /**
     * Defaults to false, so change-log import is off unless configured.
     */
    public static final Setting IMPORT_CHANGELOG_ALLOWED = new Setting("ImportExport.AllowChangeLogImport", false, RestartMode.NONE);
    public static final Setting EXPORT_SHOW_FILTERLOG = new Setting("ImportExport.ShowExportFilterLog", Boolean.FALSE, RestartMode.NONE);
    /**
     * Used as an integer setting with a default of 100.
     */
    public static final Setting IMPORT_MAX_ERROR_COUNT = new Setting("ImportExport.ImportMaxErrorCount", 100, RestartMode.NONE);
    public static final Setting IMPORT_IGNORE_HARD_ERRORS = new Setting("ImportExport.ImportIgnoreHardErrors", Boolean.FALSE,
            RestartMode.NONE);
    /**
     * Used as an integer setting with a default of 10.
     */
    public static final Setting IMPORT_HISTORY = new Setting("ImportExport.HistoryOfImports", 10, RestartMode.NONE);
    /**
     * Defaults to false.
     */
    public static final Setting IMPORT_ANYWAY_ALWAYS_ALLOWED = new Setting("ImportExport.AlwaysAllowImportAnyway", Boolean.FALSE, RestartMode.NONE);

    // private

    private static Map<String, Setting> allSettings;

    /**
     * Returns an unmodifiable map from setting name to constant, built on the first call. Later
     * calls return the cached map.
     */
    public static Map<String, Setting> getAllSettings() {
        if (allSettings == null) { // no problem to always create it more than once in multithreaded context
            try {
                Map<String, Setting> newMap = new HashMap<String, Setting>();
                Field[] fields = SettingsConstants.class.getDeclaredFields();
                // Only static fields whose declared type is exactly Setting are collected; the
                // Map-typed allSettings field and any field typed as a subclass are skipped.
                for (Field field : fields) {
                    if (Modifier.isStatic(field.getModifiers())) {
                        Class<?> type = field.getType();
                        if (type.equals(Setting.class)) {
                            // Passing null as the instance works because the field is static; the
                            // constants are public, so no accessibility change is needed.
                            Setting setting = (Setting) field.get(null);
                            newMap.put(setting.getName(), setting);
                        }
                    }
                }
                allSettings = Collections.unmodifiableMap(newMap);
            } catch (Exception ex) {
                // Runtime exceptions propagate as they are, while checked reflection errors are
                // wrapped in a RuntimeException with a message.
                MiscUtil.rethrowIfRuntimeException(ex);
                throw new RuntimeException("Failed to collect configuration settings", ex);
            }
        }
        return allSettings;
    }

// =============================================================================
// PackageProtected
// =============================================================================

    static Setting getSetting(String name) {
        // Returns null for an unknown name; Settings.toString only passes stored keys, which are
        // always known names.
        Map<String, Setting> settings = getAllSettings();
        return settings.get(name);
    }

}
