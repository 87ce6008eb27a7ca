/*
 * Holds one domain's configuration as name-to-string values, restricted to the names declared in
 * SettingsConstants. The constructor merges the caller's initial values with domain-specific
 * defaults, then strips null values and unknown names. change applies a batch of new values one by
 * one. For each real change it runs the setting's change handler and the listener registered for
 * that setting, and it returns the combined restart mode needed. Readers fall back to the
 * setting's default when no value is stored; the typed readers also fall back when the value is
 * empty, and the integer reader when it does not parse.
 */
package com.sap.cim.lib.core;

import com.sap.cim.api.core.CIMDomain;
import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Settings {

    /**
     * Contains only known setting names with non-null values; a missing name means "use the
     * default".
     */
    private final ConcurrentHashMap<String, String> settings;
    /**
     * At most one listener per setting; registering again for the same setting replaces the
     * previous listener.
     */
    private final ConcurrentHashMap<Setting, ISettingsChangedListener> settingChangedListenersMap;

    Settings(CIMDomain domain, Map<String, String> initializationSettings) {
        // Built in a plain HashMap first because it may still hold null values, which
        // ConcurrentHashMap would reject.
        Map<String, String> settings = new HashMap<String, String>();
        if (initializationSettings != null) {
            settings.putAll(initializationSettings);
        }
        SettingsDefaultsByDomain.applyDomainSpecificDefaults(domain, settings);
        removeNullValues(settings);
        removeUnknownSettings(settings);
        this.settings = new ConcurrentHashMap<String, String>();
        this.settings.putAll(settings);
        this.settingChangedListenersMap = new ConcurrentHashMap<Setting, ISettingsChangedListener>();
    }

// =============================================================================
// PackageProtected
// =============================================================================

    RestartMode change(CIMDomainContext domainContext, Map<String, String> newSettings) throws CIMException {
        // Copied so that removeUnknownSettings does not alter the caller's map.
        newSettings = new HashMap<String, String>(newSettings);
        removeUnknownSettings(newSettings);
        RestartMode restartMode = RestartMode.NONE;
        for (Map.Entry<String, String> newEntry : newSettings.entrySet()) {
            String name = newEntry.getKey();
            String newValue = newEntry.getValue();
            String currentValue = settings.get(name);
            // Unchanged values are skipped, so handlers and listeners fire only on real changes
            // and do not raise the restart mode.
            if (!MiscUtil.equals(currentValue, newValue)) {
                // Never null here, because unknown names were removed from newSettings above.
                Setting setting = SettingsConstants.getAllSettings().get(name);
                RestartMode requiredRestartMode = setting.getRestartMode();
                // A null value deletes the stored entry, so later reads fall back to the setting's
                // default.
                if (newValue == null) {
                    settings.remove(name);
                } else {
                    settings.put(name, newValue);
                }
                // The value is stored before the handler and listener run, so they already read
                // the new value through getValue.
                SettingChangeHandler changeHandler = setting.getChangeHandler();
                if (changeHandler != null) {
                    changeHandler.onChange(domainContext, newValue);
                }
                ISettingsChangedListener settingChangedListener = settingChangedListenersMap.get(setting);
                if (settingChangedListener != null) {
                    settingChangedListener.reactOnSettingChanged(setting, newValue);
                }
                // Keeps the largest restart mode seen so far; it stays NONE if nothing changed.
                restartMode = restartMode.max(requiredRestartMode);
            }
        }
        return restartMode;
    }

// =============================================================================
// PUBLIC
// =============================================================================

    public String getValue(Setting setting) {
        String value = settings.get(setting.getName());
        // The default may itself be null, e.g. for ObjectServer, so this can return null.
        return value == null ? setting.getDefaultValue() : value;
    }

    public boolean getValueBoolean(Setting setting) {
        String value = getValue(setting);
        // An empty stored string is treated like an absent one.
        if (value.length() == 0) {
            value = setting.getDefaultValue();
        }
        // Only "true" in any letter case gives true; any other text gives false.
        return value.equalsIgnoreCase(Boolean.TRUE.toString());
    }

    public int getValueInteger(Setting setting) {
        String value = getValue(setting);
        if (value.length() == 0) {
            value = setting.getDefaultValue();
        }
        int result;
        try {
            result = Integer.parseInt(value);
        } catch (NumberFormatException ex) {
            // An unparsable value falls back to the default, e.g. "abc" for
            // Persistence.ListFetchSize yields 50.
            result = Integer.parseInt(setting.getDefaultValue());
        }
        return result;
    }

    @Override
    public String toString() {
        // Presizes the buffer for about 50 characters per entry.
        StringBuilder builder = new StringBuilder(settings.size() * 50);
        Set<Map.Entry<String, String>> entrySet = settings.entrySet();
        for (Iterator<Map.Entry<String, String>> iter = entrySet.iterator(); iter.hasNext();) {
            Map.Entry<String, String> entry = iter.next();
            Setting setting = SettingsConstants.getSetting(entry.getKey());
            String value = entry.getValue();
            // The Setting is appended through its own toString, followed by '=' and the raw stored
            // value.
            builder.append(setting).append('=').append(value);
            if (iter.hasNext()) {
                builder.append(',').append(MiscUtil.NEWLINE);
            }
        }
        return builder.toString();
    }

// =============================================================================
// PRIVATE
// =============================================================================

    private void removeNullValues(Map<String, String> map) {
        for (Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator(); iter.hasNext();) {
            Map.Entry<String, String> entry = iter.next();
            if (entry.getValue() == null) {
                iter.remove();
            }
        }
    }

    private static void removeUnknownSettings(Map<String, String> settings) {
        // retainAll on the key view deletes the matching entries from the backing map itself.
        settings.keySet().retainAll(SettingsConstants.getAllSettings().keySet());
    }

    public void registerForSettingChanges(Setting setting, ISettingsChangedListener listener) {
        settingChangedListenersMap.put(setting, listener);
    }

    public ISettingsChangedListener unregisterSettingChangeListener(Setting setting) {
        return settingChangedListenersMap.remove(setting);
    }

}
