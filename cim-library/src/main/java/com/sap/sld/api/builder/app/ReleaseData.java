package com.sap.sld.api.builder.app;

import com.sap.sld.api.builder.DeltaElement;
import com.sap.sld.api.builder.IData;
import com.sap.sld.api.util.Version;

import java.util.ArrayList;
import java.util.List;

/**
 * This data is passed to the builder for deriving a new DC structure.
 * It holds the source and the target software component.
 */
public class ReleaseData implements IData {
	
	/** the list of the two existing software components */
	private final ArrayList scList;

	/**
	 * Constructor for a new release data object.
	 * Note: the constructor does not check whether the data to be
	 * passed as argument is valid for usage with the builder nor whether
	 * the objects are actually taken from the current CIM server.
	 * 
	 * @param srcSC the source software component instance
	 * @param trgSC the target software component instance
	 */
	public ReleaseData(DeltaElement srcSC, DeltaElement trgSC) {
		// Position matters: ReleaseBuilder reads index 0 as the source and index 1 as the target.
		// Nulls are stored as given.
		scList = new ArrayList();
		scList.add(srcSC);
		scList.add(trgSC);
	}
	
	/* (non-Javadoc)
	 * @see com.sap.sld.api.builder.IData#getElements()
	 */
	public List getElements() {
		// This returns the internal list itself, so changes made by a caller change this data
		// object.
		return scList;
	}

	/**
	 * Get the version this data object supports.
	 * 
	 * @return the version this data object supports.
	 */
	public Version getVersion() {
		return new Version(1, 0);
	}
}
