package com.sap.cim.lib.pers.delta.importing;

/**
 * How an import loads objects. The ignore settings tell what happens to the host and namespace of
 * objects and references: 1 keep, 2 rewrite to the target namespace, 3 strip the namespace.
 */
public final class ImportConfig {

	private boolean allowModify = true;
	private boolean ignoreObjHost;
	private boolean ignoreObjLocalNamespacepath;
	private boolean restartAtAbort = true;
	private int objIgnoreSetting = 1;
	private int refIgnoreSetting = 1;

	/**
	 * Loads all objects with host and namespace ignored and references kept, modifying nothing that
	 * exists.
	 */
	public static ImportConfig configLoadAll_KeepRef_DontModify() {
		ImportConfig config = new ImportConfig();
		config.ignoreObjHost = true;
		config.ignoreObjLocalNamespacepath = true;
		config.allowModify = false;
		return config;
	}

	public boolean isAllowModify() {
		return allowModify;
	}

	public void setAllowModify(boolean allowModify) {
		this.allowModify = allowModify;
	}

	public boolean isIgnoreObjHost() {
		return ignoreObjHost;
	}

	public boolean isIgnoreObjLocalNamespacepath() {
		return ignoreObjLocalNamespacepath;
	}

	/**
	 * Whether an aborted import of the same data continues where it stopped.
	 */
	public boolean isRestartAtAbort() {
		return restartAtAbort;
	}

	public void setRestartAtAbort(boolean restartAtAbort) {
		this.restartAtAbort = restartAtAbort;
	}

	public int getObjIgnoreSetting() {
		return objIgnoreSetting;
	}

	public int getRefIgnoreSetting() {
		return refIgnoreSetting;
	}
}
