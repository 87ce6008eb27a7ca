package com.sap.cim.lib.core;

/**
 * A named domain setting with its default value. A change of the value either requires a restart
 * or is applied at once by a change handler.
 */
public final class Setting {

	private final String name;
	private final String defaultValue;
	private final RestartMode restartMode;
	private final SettingChangeHandler changeHandler;

	/**
	 * @param defaultValue the default, whose string form is used; null for none
	 */
	public Setting(String name, Object defaultValue, RestartMode restartMode) {
		this(name, defaultValue, restartMode, null);
	}

	/**
	 * A setting whose change is applied at once by the handler, without a restart.
	 */
	public Setting(String name, Object defaultValue, SettingChangeHandler changeHandler) {
		this(name, defaultValue, RestartMode.NONE, changeHandler);
	}

	private Setting(String name, Object defaultValue, RestartMode restartMode, SettingChangeHandler changeHandler) {
		this.name = name;
		this.defaultValue = defaultValue == null ? null : defaultValue.toString();
		this.restartMode = restartMode;
		this.changeHandler = changeHandler;
	}

	public String getName() {
		return name;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public RestartMode getRestartMode() {
		return restartMode;
	}

	/**
	 * @return the handler that applies a change, or null
	 */
	public SettingChangeHandler getChangeHandler() {
		return changeHandler;
	}

	@Override
	public String toString() {
		return name;
	}
}
