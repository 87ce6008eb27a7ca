/*
 * Wraps an installed system license instance held in the CIM store, binding to an existing
 * instance by reference or by retrieved object through BaseSystem.
 */
package com.sap.sld.api.std.tech;

import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.List;

/**
 * SystemLicense specific code for the data model<br>
 */
public class SLD_InstalledSystemLicense extends BaseSystem {

  public SLD_InstalledSystemLicense(WBEMClient sldclient, CIMReference instancename) {
    super(sldclient, instancename);
  }

  public SLD_InstalledSystemLicense(WBEMClient sldclient, CIMObjectWithReference instance)
      throws CIMException {
    super(sldclient, instance);
  }

  /**
   * Builds the caption from SAP system name, license scope and the parent's hardware key,
   * separated by single spaces, in the order added.
   */
  @Override
  protected void defineCaptionRule(CaptionRule captionrule) {
    captionrule.addPropertyElement(SLDElementNames.P_SAPSystemName);
    captionrule.addStringElement(" ");
    captionrule.addPropertyElement(SLDElementNames.P_LicenseScope);
    captionrule.addStringElement(" ");
    captionrule.addParentPropertyElement(SLDElementNames.P_HardwareKey);
  }

  /**
   * Adds no compound key rules, so the list stays exactly as passed in.
   */
  @Override
  protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundkeys) {
  }

}
