/*
 * Callback for one setting, called from Settings.change with the new value, which is null when the
 * setting was removed.
 */
package com.sap.cim.lib.core;

public interface ISettingsChangedListener {

    void reactOnSettingChanged(Setting setting, String newValue);

}
