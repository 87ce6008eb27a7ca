/*
 * Cuts memory use by making equal CIM parts share one object: qualifiers, properties, methods,
 * parameters and reference keys found in classes, instances and references are pooled by equality,
 * and each later equal copy is swapped for the first one seen. The three public entry points walk
 * their lists and call private compact methods, which nest as class or object, then property,
 * method or parameter, then qualifiers and keys. The pooling maps are instance state kept across
 * calls. Each compact method gathers swaps in a scratch list during iteration, applies them
 * afterwards and clears the list.
 */
package com.sap.cim.lib.objmgr.providers.common;

import com.sap.sld.api.wbem.cim.CIMBaseParameter;
import com.sap.sld.api.wbem.cim.CIMBaseProperty;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMMethod;
import com.sap.sld.api.wbem.cim.CIMNamedElementWQ;
import com.sap.sld.api.wbem.cim.CIMObject;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMPropertyReference;
import com.sap.sld.api.wbem.cim.CIMQualifier;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Shares equal qualifiers, properties, methods, parameters and keys between CIM elements,
 * so that equal parts are held only once in memory.
 */
@SuppressWarnings("javadoc")
public final class CIMPool {

	/**
	 * Each map holds the first object seen for an equal value, mapped to itself. Equality comes
	 * from the CIM types' equals and hashCode. The maps are never cleared, so sharing spans every
	 * list compacted through the same pool.
	 */
	private final HashMap<CIMQualifier, CIMQualifier> mapQuals = new HashMap<CIMQualifier, CIMQualifier>();
	private final HashMap<CIMBaseProperty, CIMBaseProperty> mapProps = new HashMap<CIMBaseProperty, CIMBaseProperty>();
	private final HashMap<CIMMethod, CIMMethod> mapMethods = new HashMap<CIMMethod, CIMMethod>();
	private final HashMap<CIMBaseParameter, CIMBaseParameter> mapParams = new HashMap<CIMBaseParameter, CIMBaseParameter>();
	private final HashMap<CIMReference.CIMKey, CIMReference.CIMKey> mapKeys = new HashMap<CIMReference.CIMKey, CIMReference.CIMKey>();

	/**
	 * Scratch lists for the element being compacted. Each compact method applies and clears its
	 * own list before returning, so every list is empty when a call starts, even when calls nest.
	 */
	private final ArrayList<CIMQualifier> replacementQuals = new ArrayList<CIMQualifier>();
	private final ArrayList<CIMBaseProperty> replacementProps = new ArrayList<CIMBaseProperty>();
	private final ArrayList<CIMMethod> replacementMethods = new ArrayList<CIMMethod>();
	private final ArrayList<CIMBaseParameter> replacementParams = new ArrayList<CIMBaseParameter>();
	private final ArrayList<CIMReference.CIMKey> replacementKeys = new ArrayList<CIMReference.CIMKey>();

	/**
	 * Qualifiers with these three names are never pooled and stay on their element unchanged.
	 */
	private final ArrayList<ElementName> ignoredQualifiers = new ArrayList<ElementName>(3);
	{
		ignoredQualifiers.add(SLDElementNames.Q_SAP_CreationTime);
		ignoredQualifiers.add(SLDElementNames.Q_SAP_LastModificationTime);
		ignoredQualifiers.add(SLDElementNames.Q_SAP_ProviderSyncTime);
	}

	public CIMPool() {	}

	/**
	 * Class-level qualifiers, properties and methods are each compacted. Methods are compacted
	 * here only, because compactInstances handles plain objects.
	 */
	public void compactClasses(CIMElementList<CIMClass> classes) {
		for (int i = 0; i < classes.size(); ++i) {
			CIMClass cls = classes.get(i);
			compactQualifiers(cls);
			compactProperties(cls);
			compactMethods(cls);
		}
	}

	/**
	 * For an instance, both the object's parts and the keys of its reference are compacted.
	 */
	public void compactInstances(CIMElementList<CIMObjectWithReference> instances) {
		for (int i = 0; i < instances.size(); ++i) {
			CIMObjectWithReference objWRef = instances.get(i);
			CIMObject obj = objWRef.getObject();
			compactQualifiers(obj);
			compactProperties(obj);
			CIMReference ref = objWRef.getReference();
			compactKeys(ref);
		}
	}

	public void compactReferences(CIMElementList<CIMReference> references) {
		for (int i = 0; i < references.size(); ++i) {
			CIMReference ref = references.get(i);
			compactKeys(ref);
		}
	}

	private void compactQualifiers(CIMNamedElementWQ obj) {
		Iterator<CIMQualifier> qualIter = obj.iterateQualifiers();
		while (qualIter.hasNext()) {
			CIMQualifier qualifier = qualIter.next();
			// Ignore the qualifier if its name is in the ignored list
			if (ignoredQualifiers.contains(qualifier.getElementName())) {
				continue;
			}
			replace(qualifier, mapQuals, replacementQuals);
		}
		// Swaps are applied after the loop so the element is not changed while its iterator is in
		// use.
		for (CIMQualifier replacement : replacementQuals) {
			obj.setQualifier(replacement);
		}
		replacementQuals.clear();
	}

	private void compactProperties(CIMObject obj) {
		Iterator<CIMBaseProperty> iter = obj.iterateProperties(null);
		while (iter.hasNext()) {
			CIMBaseProperty baseProp = iter.next();
			// The property's own qualifiers, and for a reference property its reference keys, are
			// compacted before the property is pooled. This way the property stored in mapProps
			// already holds shared parts.
			compactQualifiers(baseProp);

			if (baseProp instanceof CIMPropertyReference) {
				CIMPropertyReference propRef = (CIMPropertyReference) baseProp;
				CIMReference ref = propRef.getReference();
				// A reference property may carry no reference, so its keys are compacted only when
				// one is set.
				if (ref != null) {
					compactKeys(ref);
				}
			}

			replace(baseProp, mapProps, replacementProps);
		}
		for (CIMBaseProperty replacement : replacementProps) {
			obj.setBaseProperty(replacement);
		}
		replacementProps.clear();
	}

	private void compactMethods(CIMClass cls) {
		Iterator<CIMMethod> iter = cls.iterateMethods();
		while (iter.hasNext()) {
			CIMMethod method = iter.next();
			// Qualifiers and parameters are compacted first, so a pooled method already points at
			// shared inner parts.
			compactQualifiers(method);
			compactParameters(method);
			replace(method, mapMethods, replacementMethods);
		}
		for (CIMMethod replacement : replacementMethods) {
			cls.setMethod(replacement);
		}
		replacementMethods.clear();
	}

	private void compactParameters(CIMMethod method) {
		Iterator<CIMBaseParameter> iter = method.iterateParameters(null);
		while (iter.hasNext()) {
			CIMBaseParameter baseParam = iter.next();
			compactQualifiers(baseParam);

			replace(baseParam, mapParams, replacementParams);
		}
		for (CIMBaseParameter replacement : replacementParams) {
			method.setBaseParameter(replacement);
		}
		replacementParams.clear();
	}

	private void compactKeys(CIMReference ref) {
		Iterator<CIMReference.CIMKey> keyIter = ref.iterateKeys();
		while (keyIter.hasNext()) {
			CIMReference.CIMKey key = keyIter.next();
			replace(key, mapKeys, replacementKeys);
		}
		for (CIMReference.CIMKey replacement : replacementKeys) {
			ref.setKey(replacement);
		}
		replacementKeys.clear();
	}

	/**
	 * Returns the pooled equal object, or null if obj is now the pooled one. For example, if class
	 * A's Description property is seen first, it is stored; an equal but distinct Description in
	 * class B then finds A's object, which is queued in the list and later set on B.
	 */
	private <T> T replace(T obj, HashMap<T, T> map, ArrayList<T> replacementList) {
		T previous = map.get(obj);
		// The identity test keeps an element from being queued to replace itself when the same
		// object is met again.
		if (previous != null && previous != obj) {
			if (replacementList != null) {
				replacementList.add(previous);
			}
			return previous;
		}
		map.put(obj, obj);
		return null;
	}
}
