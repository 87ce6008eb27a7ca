package com.sap.cim.lib.objmgr.providers.common;

import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.sap.SLDElementNames;

/**
 * This class defines qualifiers that are used internally by the components in the SLD,
 * among them some general meta information such as creation time etc.
 */
@SuppressWarnings("javadoc")
public final class InternalQualifierDeclarations {

	private InternalQualifierDeclarations() {}

	/**
	 * @return <code>true</code> if the given qualifier name indicates an internal qualifier, or <code>false</code> if not
	 */
	public static boolean isInternalQualifier(ElementName qualifierName) {
		for (int i = 0; i < LIST.size(); ++i) {
			CIMQualifierDeclaration next = LIST.get(i);
			if (next.getElementName().equals(qualifierName)) {
				return true;
			}
		}
		return false;
	}
	
	public static final CIMElementList<CIMQualifierDeclaration> LIST;
	static {
		LIST = new CIMElementList<CIMQualifierDeclaration>(3);		
		
		CIMQualifierDeclaration qualDecl;
		
		// we create a qualifier declaration with type DATETIME for our CreationTime...
		qualDecl = new CIMQualifierDeclaration(SLDElementNames.Q_SAP_CreationTime, CIMType.DATETIME);
		setScopesAndFlavors(qualDecl, true);
		LIST.add(qualDecl);
		
		// we create a qualifier declaration with type DATETIME for our LastModificationTime...
		qualDecl = new CIMQualifierDeclaration(SLDElementNames.Q_SAP_LastModificationTime, CIMType.DATETIME);
		setScopesAndFlavors(qualDecl, true);
		LIST.add(qualDecl);

		// we create a qualifier declaration with type DATETIME for our OriginalCreationTime...
		qualDecl = new CIMQualifierDeclaration(SLDElementNames.Q_SAP_OriginalCreationTime, CIMType.DATETIME);
		setScopesAndFlavors(qualDecl, true);
		LIST.add(qualDecl);

		// we create a qualifier declaration with type DATETIME for our OriginalModificationTime...
		qualDecl = new CIMQualifierDeclaration(SLDElementNames.Q_SAP_OriginalModificationTime, CIMType.DATETIME);
		setScopesAndFlavors(qualDecl, true);
		LIST.add(qualDecl);

		// we create a qualifier declaration with type DATETIME for our ProviderSyncTime ...
		qualDecl = new CIMQualifierDeclaration(SLDElementNames.Q_SAP_ProviderSyncTime, CIMType.DATETIME);
		// ProviderSyncTime is the only declaration whose scope leaves out indications.
		setScopesAndFlavors(qualDecl, false);
		LIST.add(qualDecl);
		
		// we create a qualifier declaration with type STRING for our LastChangedBy ...
		qualDecl = new CIMQualifierDeclaration(SLDElementNames.Q_SAP_LastChangedBy, CIMType.STRING);
		setScopesAndFlavors(qualDecl, true);
		LIST.add(qualDecl);
		
		// From here on the list is read-only, so callers share these declarations but cannot add
		// or remove any.
		LIST.setReadOnly();
	}

	/**
	 * Every declaration is overridable, passed on to instances but not to subclasses, and not
	 * translatable. It is not global: it applies to classes and associations, and to indications
	 * only when scopeIndication is true.
	 */
	private static void setScopesAndFlavors(CIMQualifierDeclaration qualDecl, boolean scopeIndication) {
		qualDecl.setOverridable(true);
		qualDecl.setToSubclass(false);
		qualDecl.setToInstance(true);
		qualDecl.setTranslatable(false);
		qualDecl.setGlobalScope(false);
		qualDecl.setScopeClass(true);
		qualDecl.setScopeAssociation(true);
		qualDecl.setScopeIndication(scopeIndication);
	}
}
