package com.sap.sld.api.builder.app;

import com.sap.sld.api.builder.IBuilderFactory;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Implementation of Installed Software Component Builder Factory interface.
 * <p>
 * This builder factory is to create and get builders of class {@link com.sap.sld.api.builder.app.InstalledSoftCompBuilder}.
 */
public class InstalledSoftCompBuilderFactory implements IBuilderFactory {

  /** {@inheritDoc} */
  @Override
  public InstalledSoftCompBuilder newBuilder(WBEMClient aCIMClient) throws CIMException {
    // Each call returns a new builder, because a builder holds per-run state such as systemElem
    // and failureCode.
    return new InstalledSoftCompBuilder(aCIMClient);
  }

  /** {@inheritDoc} */
  @Override
  public String getBuilderClassName() {
    return InstalledSoftCompBuilder.class.getName();
  }
}
