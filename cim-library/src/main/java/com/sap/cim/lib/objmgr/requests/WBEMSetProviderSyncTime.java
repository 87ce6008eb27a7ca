package com.sap.cim.lib.objmgr.requests;

import com.sap.cim.api.security.ICIMUser;
import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.core.SettingsConstants;
import com.sap.cim.lib.objmgr.core.TCChangeType;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMQualifier;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.Date;

/**
 * Sets the time at which the provider of an instance last confirmed it. This is no change of the
 * instance's data: the last change time and user stay, and a change log entry is written only if
 * the setting {@link SettingsConstants#OM_WRITE_CL_ENTRY_ON_SET_PROVIDER_SYNCTIME} asks for it.
 */
public final class WBEMSetProviderSyncTime extends WBEM_WriteRequest<Object> {
	private CIMReference instanceRef;
	private final Date syncTime;

	public WBEMSetProviderSyncTime(CIMNamespace namespace, CIMReference instanceName, Date syncTime, ICIMUser user) {
		super("setProviderSyncTime()", namespace, user);
		this.instanceRef = instanceName;
		this.syncTime = syncTime;
	}

	@Override
	public void validateCharacters(CIMDomainContext domainContext) {
	}

	@Override
	protected void appendParameterTrace(StringBuilder sb) {
		appendParamTrace(sb, "InstanceName", instanceRef, true);
		appendParamTrace(sb, "SyncTime", syncTime, false);
	}

	@Override
	public void checkPermission() {
		// checked when the class is known
	}

	@Override
	public boolean requiresNestedTransaction() {
		return false;
	}

	@Override
	public boolean areNestedChangesLowLevel() {
		return false;
	}

	@Override
	protected Object execute() throws CIMException {
		InstanceLockResult lock = acquireInstanceLock(instanceRef);
		CIMClass cls = lock.cls;
		instanceRef = lock.instanceRef;
		checkInstanceWriterPermission(cls);
		CIMInstance original = getInstanceComplete(instanceRef, cls, true);
		CIMInstance modified = (CIMInstance) original.clone();
		CIMQualifier qualifier = getQualifier(SLDElementNames.Q_SAP_ProviderSyncTime).newQualifier();
		qualifier.setValue(CIM_Util.toCIMDateTime(syncTime));
		modified.setQualifier(qualifier);
		boolean writeChangeLog = getDomainContext().getSettings().getValueBoolean(SettingsConstants.OM_WRITE_CL_ENTRY_ON_SET_PROVIDER_SYNCTIME);
		transactionContainer.modifyInstance(instanceRef, modified, original, null,
				writeChangeLog ? TCChangeType.MODIFY : TCChangeType.PROVIDERSYNCTIME, user);
		return null;
	}
}
