package com.sap.cim.lib.pers.delta.importing;

import com.sap.sld.api.util.Version;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.ModelType;
import com.sap.sld.api.wbem.sap.SLDElementNames;

/**
 * A model, named by its versioning class, in a version.
 */
public final class ImportModelInfo {

	private final ElementName versionClassName;
	private final Version version;

	/**
	 * A null version class means the SAP model (SAP_CIMSchema).
	 */
	public ImportModelInfo(ElementName versionClassName, Version version) {
		this.versionClassName = versionClassName == null ? SLDElementNames.C_SAP_CIMSchema : versionClassName;
		this.version = version;
	}

	public ElementName getVersionClassName() {
		return versionClassName;
	}

	public Version getVersion() {
		return version;
	}

	/**
	 * The known model type of the versioning class, else null.
	 */
	public ModelType getType() {
		for (ModelType type : ModelType.values()) {
			if (type.getVersioningClassName().equals(versionClassName)) {
				return type;
			}
		}
		return null;
	}
}
