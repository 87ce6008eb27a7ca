package com.sap.cim.lib.pers.delta.export;

import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.client.WBEMClientUtil;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Export filter that creates an export of the part of the information of the
 * SLD that constitutes the landscape information. The algorithm in fact is
 * as follows:
 * <ul>
 * <li>export all classes that have an "SAP_SchemaSubset" qualifier
 * with a value of "LD"
 * <li>of those, export the instances of associations that refer to an
 * exported instance and, unless the allAssociations flag is set, only
 * to exported instances
 * <li>export the SAP_GlobalUniqueID instances that are associated to an
 * instance of such a class
 * </ul>
 */
final class LandscapeFilter extends ExportFilterNoPP {
	private final boolean allAssociations;
	/**
	 * Both sets exist only between init and finish, so getFilteredInstances must be called in that
	 * window.
	 */
	private HashSet<ElementName> ldClassNames;
	private HashSet<CIMReference> exportedGuidNames;

	LandscapeFilter(final boolean allAssociations) {
		super(false);
		this.allAssociations = allAssociations;
	}

	@Override
	protected void init(final WBEMClient client) throws CIMException {
		this.ldClassNames = new HashSet<ElementName>();
		this.exportedGuidNames = new HashSet<CIMReference>();

		CIMElementList<CIMClass> classList =
			WBEMClientUtil.enumerateClassesComplete(client, null, true);
		for (int i = 0; i < classList.size(); ++i) {
			CIMClass cls = classList.get(i);
			// Indication classes are never treated as LD classes.
			if (cls.isIndication()) continue;
			
			String schema = cls.getQualifierValue(
					SLDElementNames.Q_SAP_SchemaSubset);

			boolean isLDClass = "LD".equals(schema);
			if (isLDClass) {
				ldClassNames.add(cls.getElementName());
			}
		}
	}

	@Override
	protected void finish() {
		this.ldClassNames = null;
		this.exportedGuidNames = null;
	}

	@Override
	protected CIMElementList<CIMReference> getFilteredInstances(
		final WBEMClient client, final CIMClass cls) throws CIMException {

		if (this.ldClassNames.contains(cls.getElementName())) {
			if (cls.isAssociation()) {
				CIMElementList<CIMReference> instancenameList =
					client.enumerateInstanceNamesNoSubclasses(cls.getElementName());
				instancenameList = instancenameList.getShallowWritable();
				// Walking backwards keeps remove(i) from shifting indices that have not been
				// visited yet.
				for (int i = instancenameList.size() - 1; i >= 0; --i) {
					CIMReference instancename = instancenameList.get(i);
					boolean ldReferenceFound = false;
					boolean nonLDReferenceFound = false;

					for (Iterator<CIMReference.CIMKey> keyIter = instancename.iterateKeys()
							; keyIter.hasNext();) {
						CIMReference.CIMKey key = keyIter.next();
						CIMReference refInstName = key.getReference();
						// Keys that are not references do not affect the decision.
						if (refInstName == null) {
							continue;
						}
						if (this.ldClassNames.contains(refInstName.getClassName())
								|| this.exportedGuidNames.contains(refInstName)) {
							ldReferenceFound = true;
						} else {
							nonLDReferenceFound = true;
						}
					}
					// Instances with an LD reference are dropped from the returned list. With
					// allAssociations false, those that also reference a non-LD instance stay in
					// it.
					if (ldReferenceFound) {
						if (nonLDReferenceFound && !allAssociations) {
							continue;
						}
						instancenameList.remove(i);
					}
				}
				return instancenameList;
			}
			// LD classes that are not associations yield an empty list.
			return CIMElementList.emptyList();
		} else if (SLDElementNames.C_SAP_GlobalUniqueID.equals(cls.getElementName())) {
			CIMElementList<CIMReference> guidNames =
				client.enumerateInstanceNames(SLDElementNames.C_SAP_GlobalUniqueID);
			guidNames = guidNames.getShallowWritable();
			for (int guidIndex = guidNames.size() - 1; guidIndex >= 0; --guidIndex) {
				CIMReference guidName = guidNames.get(guidIndex);
				CIMElementList<CIMReference> associatorNames =
					client.associatorNames(guidName, null, null, null, null);
				boolean associatedToLD = false;
				for (int associatorIndex = 0;
					associatorIndex < associatorNames.size();
					++associatorIndex) {

					CIMReference associatorName = associatorNames.get(associatorIndex);
					associatorName = associatorName.getNameOnly();
					if (this.ldClassNames.contains(associatorName.getClassName())) {
						associatedToLD = true;
						break;
					}
				}
				if (associatedToLD) {
					this.exportedGuidNames.add(guidName);
					guidNames.remove(guidIndex);
				}
			}
			return guidNames;
		}

		// Classes that are neither LD nor SAP_GlobalUniqueID yield null, not an empty list.
		return null;
	}
}
