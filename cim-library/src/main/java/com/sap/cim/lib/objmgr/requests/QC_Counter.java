/*
 * Checks the Counter qualifier on class properties. When it is true, the property must be a scalar
 * or an array of an unsigned integer type; otherwise a not-applicable error is thrown.
 */
package com.sap.cim.lib.objmgr.requests;

import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMPropertyArray;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

final class QC_Counter extends QC {

  static QC SINGLETON = new QC_Counter();

  private QC_Counter() {
    super(SLDElementNames.Q_Counter);
  }

  @Override
  void checkBaseProperty(
    CheckStateQualDefinition state,
    String  value,
    CIMValueArray valueArray)
    throws CIMException
  {
    // Instances, and a qualifier value that is not true, need no check.
    if (!state.isClass) {
      return;
    }

    if (!CIM_Util.isTrue(value)) {
      return;
    }

    CIMType type;

    if (state.checkedBaseProp instanceof CIMProperty) {

      type = ((CIMProperty) state.checkedBaseProp).getType();
    }
    else if (state.checkedBaseProp instanceof CIMPropertyArray) {

      type = ((CIMPropertyArray) state.checkedBaseProp).getType();
    }
    else {

      // Reference:
      throw newNotApplicableError(state, null);
    }

    // only these type ids are accepted for counters
    switch (type.getID()) {

      case CIMType.ID_UINT8:
      case CIMType.ID_UINT16:
      case CIMType.ID_UINT32:
      case CIMType.ID_UINT64:
        return;

      default:
        throw newNotApplicableError(state, type);
    }
  }

}
