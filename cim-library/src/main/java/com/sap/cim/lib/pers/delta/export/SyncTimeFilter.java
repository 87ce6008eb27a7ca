/*
 * Matches only qualifiers named SAP_ProviderSyncTime. The constructor is private, so all users
 * share the one SINGLETON instance.
 */
package com.sap.cim.lib.pers.delta.export;

import com.sap.sld.api.wbem.cim.CIMQualifier;
import com.sap.sld.api.wbem.cim.CIMSimpleElementVisitor;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

/** 
 * filter for Qualifiers that have the SAP_ProviderSyncTime QualifierName
 */
final class SyncTimeFilter extends CIMSimpleElementVisitor.Filter {
	static SyncTimeFilter SINGLETON = new SyncTimeFilter();

	private SyncTimeFilter() {
	}

	@Override
	protected boolean filterQualifier(final CIMQualifier qualifier) 
			throws CIMException {
		// The comparison is done by element-name equality.
		return qualifier.getElementName().equals(
				SLDElementNames.Q_SAP_ProviderSyncTime);
	}
}
