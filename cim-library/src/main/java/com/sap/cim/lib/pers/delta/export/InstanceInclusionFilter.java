/*
 * Restricts an export to a fixed set of instance references. The constructor groups the references
 * into hash sets keyed by class name, which removes duplicates. Every override looks up the class
 * being processed in that map, and getExportCount adds up the sizes of all the sets.
 */
package com.sap.cim.lib.pers.delta.export;

import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * <p>
 * Exports the given instances, grouped by their class names.
 * </p>
 *
 */
public class InstanceInclusionFilter extends ExportInclusionFilterNoPP {

	/**
	 * Maps each class name to the distinct instance references requested for that class.
	 */
	private final HashMap<ElementName, HashSet<CIMReference>> exportMap = 
		new HashMap<ElementName, HashSet<CIMReference>>();

	/**
	 * Construct the ExportFilter.
	 *
	 * @param exportInstanceNames Instances that must be exported
	 */
	public InstanceInclusionFilter(final Collection<CIMReference> exportInstanceNames) {
		super(false);
		final Iterator<CIMReference> iter = exportInstanceNames.iterator();
		
		while (iter.hasNext()) {
			final CIMReference instancename = iter.next();
			final ElementName classname = instancename.getClassName();
			HashSet<CIMReference> set = this.exportMap.get(classname);
			
			if (set == null) {
				set = new HashSet<CIMReference>();
				this.exportMap.put(classname, set);
			}
			set.add(instancename);
		}
	}

	@Override
	protected int getExportMode(final WBEMClient client, final CIMClass cls) {
		final HashSet<?> set = this.exportMap.get(cls.getElementName());
		// Returns 1 for a class with at least one requested instance and -1 for any other class.
		return (set == null) ? -1 : 1;
	}

	@Override
	protected CIMElementList<CIMReference> getExportInstances(
		final WBEMClient client, final CIMClass cls, final CIMElementList<CIMReference> instanceNames) {
		final HashSet<CIMReference> set = this.exportMap.get(cls.getElementName());
		// Ignores the instanceNames it is passed and returns only the requested references for the
		// class, or an empty list when the class has none.
		return (set == null) ? CIMElementList.<CIMReference>emptyList()
			: new CIMElementList<CIMReference>(set, true);
	}

	@Override
	protected int getExportCount(final WBEMClient client) {
		// Sums the set sizes; because the sets hold distinct references, duplicates in the
		// constructor argument are counted once.
		int result = 0;
		final Iterator<HashSet<CIMReference>> iter = this.exportMap.values().iterator();
		while (iter.hasNext()) {
			final HashSet<CIMReference> nextSet = iter.next();
			result += nextSet.size();
		}
		return result;
	}
}
