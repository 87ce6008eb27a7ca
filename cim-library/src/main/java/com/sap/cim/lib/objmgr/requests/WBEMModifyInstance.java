/*
 * Serves modifyInstance and mergeInstance. execute locks and loads the stored instance, then
 * prepares the caller's instance and hands both to modifyMergeInstanceImpl, returning its boolean
 * result. Preparation runs in a fixed order: clone and trim, then checkKeys to fill in or verify
 * the keys. After that, stored non-key properties outside the property list are copied back, and
 * the qualifiers are replaced by the stored ones when they are not included. The merge flag
 * selects the traced request name and is passed through.
 */
package com.sap.cim.lib.objmgr.requests;

import com.sap.cim.api.security.ICIMUser;
import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.objmgr.core.OMError;
import com.sap.cim.lib.objmgr.core.OMUtil;
import com.sap.sld.api.wbem.cim.CIMBaseProperty;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMPropertyReference;
import com.sap.sld.api.wbem.cim.CIMQualifier;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;
import com.sap.sld.api.wbem.transform.CIMXmlCharacterValidator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Modifies (or merges into) an existing instance. Only the properties in the property list are
 * changed, and the qualifiers only if they are included; everything else keeps its stored value.
 * The key values must not change.
 */
public final class WBEMModifyInstance extends WBEM_WriteRequest<Boolean> {
	/**
	 * Replaced in execute by the name returned by acquireInstanceLock, which checkKeys also puts
	 * in its error message.
	 */
	private CIMReference instanceRef;
	private final CIMInstance modifiedInstance;
	private final boolean includeQualifiers;
	private final Set<ElementName> propertyNames;
	private final boolean merge;

	public WBEMModifyInstance(CIMNamespace namespace, CIMReference instanceName, CIMInstance modifiedInstance,
			boolean includeQualifiers, Set<ElementName> propertyNames, boolean merge, ICIMUser user) {
		super(merge ? "mergeInstance()" : "modifyInstance()", namespace, user);
		this.instanceRef = instanceName;
		this.modifiedInstance = modifiedInstance;
		this.includeQualifiers = includeQualifiers;
		this.propertyNames = propertyNames;
		this.merge = merge;
	}

	@Override
	public void validateCharacters(CIMDomainContext domainContext) throws CIMException {
		CIMXmlCharacterValidator.validate(instanceRef);
		CIMXmlCharacterValidator.validate(modifiedInstance);
	}

	@Override
	protected void appendParameterTrace(StringBuilder sb) {
		appendParamTrace(sb, "InstanceName", instanceRef, true);
		appendParamTrace(sb, "ModifiedInstance", modifiedInstance, true);
		appendParamTrace(sb, "IncludeQualifiers", includeQualifiers, true);
		appendParamTrace(sb, "PropertyList", propertyNames, true);
		appendParamTrace(sb, "Merge", merge, false);
	}

	@Override
	public void checkPermission() {
		// checked when the class is known
	}

	@Override
	public boolean requiresNestedTransaction() {
		return false;
	}

	@Override
	public boolean areNestedChangesLowLevel() {
		return false;
	}

	@Override
	protected Boolean execute() throws CIMException {
		// Locking comes first; the class and name it returns drive every later step.
		InstanceLockResult lock = acquireInstanceLock(instanceRef);
		CIMClass cls = lock.cls;
		instanceRef = lock.instanceRef;
		CIMInstance original = getInstanceComplete(instanceRef, cls, true);

		CIMInstance modified = (CIMInstance) cloneWriterInput(modifiedInstance);
		// Values are trimmed before checkKeys, so the key comparisons see trimmed values.
		trimValuesInInstance(modified);
		checkKeys(modified, original, cls);
		// A null list means the modified instance is used as given. With a list such as {Caption},
		// a stored Description outside the list is set from its stored value, overriding whatever
		// the caller sent.
		if (propertyNames != null) {
			// Properties outside the list keep their stored values.
			List<CIMBaseProperty> kept = new ArrayList<CIMBaseProperty>();
			for (Iterator<CIMBaseProperty> iter = original.iterateProperties(null); iter.hasNext();) {
				CIMBaseProperty prop = iter.next();
				// Keys are skipped here because checkKeys has already made the modified keys match
				// the stored ones.
				if (!propertyNames.contains(prop.getElementName())
						&& !CIM_Util.isQualifierTrue(SLDElementNames.Q_Key, cls.getBaseProperty(prop.getElementName()))) {
					kept.add(prop);
				}
			}
			for (CIMBaseProperty prop : kept) {
				modified.setBaseProperty((CIMBaseProperty) prop.clone());
			}
		}
		// The caller's qualifiers are all removed first, and then each stored qualifier is set, so
		// the result carries exactly the stored set.
		if (!includeQualifiers) {
			// The stored qualifiers stay as they are.
			for (Iterator<CIMQualifier> iter = modified.iterateQualifiers(); iter.hasNext();) {
				iter.next();
				iter.remove();
			}
			for (Iterator<CIMQualifier> iter = original.iterateQualifiers(); iter.hasNext();) {
				modified.setQualifier((CIMQualifier) iter.next().clone());
			}
		}
		return Boolean.valueOf(modifyMergeInstanceImpl(instanceRef, modified, merge, original, cls, false, false, user,
				OMUtil.currentCIMDateTimeOfVM()));
	}

	/**
	 * The keys can not change: a key given in the modified instance must have the stored value, a
	 * missing one is taken from the stored instance.
	 */
	private void checkKeys(CIMInstance modified, CIMInstance original, CIMClass cls) throws CIMException {
		// Walks the class declarations and skips every property that is not a key.
		for (Iterator<CIMBaseProperty> iter = cls.iterateProperties(null); iter.hasNext();) {
			CIMBaseProperty clsProp = iter.next();
			if (!CIM_Util.isQualifierTrue(SLDElementNames.Q_Key, clsProp)) {
				continue;
			}
			CIMBaseProperty orgProp = original.getBaseProperty(clsProp.getElementName());
			CIMBaseProperty modProp = modified.getBaseProperty(clsProp.getElementName());
			// A missing key is filled in from the stored instance. A present key is compared by
			// kind: references are normalized and then compared with the stored reference, and
			// plain properties are compared by value under the stored type. Any other kind of
			// property counts as a change.
			if (modProp == null) {
				modified.setBaseProperty((CIMBaseProperty) orgProp.clone());
			} else if (!(modProp instanceof CIMPropertyReference
					? getUniqueNormalizedReference(((CIMPropertyReference) modProp).getReference(), null, false, false)
							.equals(((CIMPropertyReference) orgProp).getReference())
					: modProp instanceof CIMProperty && CIM_Util.valuesAreEqual(((CIMProperty) modProp).getValue(),
							((CIMProperty) orgProp).getValue(), ((CIMProperty) orgProp).getType()))) {
				// Error code 4 is raised for the first key whose value differs.
				throw OMError.newException(this, 4, 0, "Can not change key {0} of instance {1}", clsProp.getElementName(), instanceRef);
			}
		}
	}
}
