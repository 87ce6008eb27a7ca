package com.sap.sld.api.builder;

import java.util.List;

/**
 * Generic implementation of the IData interface, holding a list of elements to be synchronized and a list
 * of elements to be deleted.
 */
public class GenericInputData implements IData {

  private final List<DeltaElement> dataList;
  private final List<DeltaElement> deleteList;

  /**
   * Constructs a new input data object.
   */
  public GenericInputData(List<DeltaElement> aDataList, List<DeltaElement> aDeleteList) {
    // Both lists are kept as given, without copying. Either may be null, which SimpleDeltaBuilder
    // treats as nothing to process.
    this.dataList = aDataList;
    this.deleteList = aDeleteList;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.sap.sld.api.builder.IData#getElements()
   */
  public List<DeltaElement> getElements() {
    return dataList;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.sap.sld.api.builder.IData#getDeletions()
   */
  public List<DeltaElement> getDeletions() {
    return deleteList;
  }
}
