package com.sap.sld.api.wbem.cim;

/**
 * An element into which the contents of another element of the same kind can be merged.
 */
public interface ICIMMergeableElement {
  void merge(ICIMMergeableElement source);
}
