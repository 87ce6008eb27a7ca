package com.sap.cim.lib.pers.delta.importing;

import com.sap.sld.api.util.Version;
import com.sap.sld.api.wbem.cim.ElementName;

/**
 * Version of the import implementation, texts of the preparation status codes and of the import
 * types. A status or type code is the index into its array.
 */
public final class ImportConstants {

	/**
	 * Files of a higher major file format version are refused.
	 */
	public static final Version IMPL_VERSION = new Version(1, 0);

	/**
	 * Version class of a model file without version information.
	 */
	public static final ElementName PC_UNKNOWN = new ElementName("PC_Unknown");

	public static final String[] STATUS_STRING = {
		"ok",
		"compatible instances, already imported",
		"file format version mismatch",
		"unsupported import type",
		"not applicable to the current version",
		"no model",
		"model update required",
		"unused",
		"incompatible line",
		"version mismatch",
		"no predecessor import",
		"already imported",
		"time gap",
		"corrupt file",
		"versioned data present",
		"unused",
		"unused",
		"first import with change log",
		"export namespace mismatch",
		"unknown file extension",
		"model version conflict",
		"import into export namespace",
		"incompatible version of same line",
		"missing dependency",
		"model mismatch",
		"line mismatch",
		"CR content mismatch"
	};

	public static final String[] IMPORTTYPE_STRING = {
		"legacy",
		"full",
		"incremental",
		"backup",
		"model",
		"aggregate",
		"special",
		"change log",
		"MOF",
		"full aggregate"
	};

	private ImportConstants() {
	}
}
