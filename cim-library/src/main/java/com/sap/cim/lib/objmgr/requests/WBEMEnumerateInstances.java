/*
 * Enumerates the instances of a class and, on request, those of every non-abstract subclass, as a
 * read request. execute looks the class up and returns an empty list for indication and exception
 * classes. Otherwise it gathers the class's own instances through getInstancesOptimized. It then
 * appends each subclass's instances, read with a property set narrowed by
 * determineIncludedPropNames. getInstancesOptimized builds instances straight from their names
 * when no non-key plain property or array exists, and otherwise asks the instance reader. When the
 * property list names the non-key fingerprint property, it computes that property for each
 * instance and filters the result afterwards.
 */
package com.sap.cim.lib.objmgr.requests;

import com.sap.cim.api.security.ICIMUser;
import com.sap.cim.lib.objmgr.core.OMUtil;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMInstanceReader;
import com.sap.sld.api.util.SAPModelUtil;
import com.sap.sld.api.wbem.cim.CIMBaseProperty;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMPropertyReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.exception.CIMIllegalArgumentException;
import com.sap.sld.api.wbem.sap.SLDConstants;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class WBEMEnumerateInstances extends WBEM_ReadRequest<CIMElementList<CIMObjectWithReference>>   {
	private final ElementName className;
	private final boolean localOnly;
	private final boolean deepInheritance;
	private final boolean includeQualifiers;
	private final boolean includeClassOrigin;
	/**
	 * A null set places no restriction on properties and never triggers fingerprint calculation.
	 */
	private final Set<ElementName> propertyNames;
	private final boolean withSubclasses;
	
	public WBEMEnumerateInstances(boolean withSubclasses, CIMNamespace namespace, ElementName className, 
			boolean localOnly, boolean deepInheritance, boolean includeQualifiers, boolean includeClassOrigin, Set<ElementName> propertyNames,
			ICIMUser user) {
		// Only the trace name depends on withSubclasses.
		super(withSubclasses ? "enumerateInstances()" : "enumerateInstancesNoSubclasses()", namespace, user);	
		this.className = className;
		this.localOnly = localOnly;
		this.deepInheritance = deepInheritance;
		this.includeQualifiers = includeQualifiers;
		this.includeClassOrigin = includeClassOrigin;
		this.propertyNames = propertyNames;
		this.withSubclasses = withSubclasses;
	}

	protected void appendParameterTrace(StringBuilder sb) {
		appendParamTrace(sb, "ClassName", className, true);
		appendParamTrace(sb, "LocalOnly", localOnly, true);
		appendParamTrace(sb, "DeepInheritance", deepInheritance, true);
		appendParamTrace(sb, "IncludeQualifiers", includeQualifiers, true); 
		appendParamTrace(sb, "IncludeClassOrigin", includeClassOrigin, true);
		appendParamTrace(sb, "PropertyList", propertyNames, false);
	}
	
	protected CIMElementList<CIMObjectWithReference> execute() throws CIMException {
		CIMClass baseClass = getClass(className, 5);
		if (baseClass.isIndication() || baseClass.isException()) {
			// Indications and exceptions never yield instances here
			return CIMElementList.emptyList();
		}
		// The fingerprint is computed only when the caller names it explicitly, so a null property
		// list leaves it out.
		boolean calculateFingerprint = (propertyNames != null)  &&  propertyNames.contains(SLDConstants.PP_InstanceNonKeyFingerprint);
		CIMElementList<CIMObjectWithReference> resultList;
		// An abstract class has no instances of its own, so only subclass results can fill the
		// list.
		if (baseClass.isAbstract()) {
			if (withSubclasses) {
				resultList = new CIMElementList<CIMObjectWithReference>();
			} else {
				resultList = CIMElementList.emptyList();
			}
		} else {
			resultList = getInstancesOptimized(baseClass, localOnly, includeQualifiers, includeClassOrigin, propertyNames, calculateFingerprint); 
		}
		if (withSubclasses) {
			CIMElementList<CIMClass> subClasses = getSubclasses(className,  true);
			if (subClasses.size() > 0) {
				// The list may come from the reader or from emptyList, so a writable shallow copy
				// is taken before subclass results are appended.
				resultList = resultList.getShallowWritable();
				int subClassSize = subClasses.size();
				for (int s = 0; s < subClassSize; s++) {
					CIMClass subClass = subClasses.get(s);
					// Abstract subclasses are skipped for the same reason the abstract base class
					// contributes nothing.
					if (!subClass.isAbstract()) {
						Set<ElementName> includedPropNames = determineIncludedPropNames(localOnly, deepInheritance, propertyNames, baseClass, subClass);
						// localOnly is passed as false because the local-only restriction is
						// already encoded in includedPropNames.
						CIMElementList<CIMObjectWithReference> subInstances = getInstancesOptimized(subClass, false, includeQualifiers, 
								includeClassOrigin, includedPropNames, calculateFingerprint);
						resultList.addAll(subInstances);
					}
				}
			}
		}
		return resultList;
	}
	
	
	private CIMElementList<CIMObjectWithReference> getInstancesOptimized(CIMClass cls, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin,
			 															 Set<ElementName> propertyNames, boolean calculateFingerprint) throws CIMException {
		CIMElementList<CIMObjectWithReference> resultList = new CIMElementList<CIMObjectWithReference>();
		ICIMInstanceReader instanceReader =  context.getInstanceReader(namespace, cls.getElementName(), cls);
		Boolean keyOnlyClass = (includeQualifiers && !calculateFingerprint) ? null : Boolean.valueOf(isKeyOnlyClass(cls));
		if (!includeQualifiers  &&  keyOnlyClass) {
			// Key-only class: instances can be built from their names alone
			CIMElementList<CIMReference> instanceNames = instanceReader.getInstanceNames(namespace, cls, context);
			for (CIMReference ref : instanceNames) {
				CIMInstance inst = cls.createInstanceTemplate(localOnly, includeClassOrigin, propertyNames);
				Iterator<CIMBaseProperty> iter = inst.iterateProperties(null);
				while (iter.hasNext()) {
					CIMBaseProperty baseProp = iter.next();
					switch (baseProp.getKind().getID()) {
						case CIMBaseProperty.Kind.ID_PROPERTY: {
							String value = ref.getValue(baseProp.getElementName());
							CIMProperty property = (CIMProperty) baseProp;
							property.setValue(value);
						} break;
						case CIMBaseProperty.Kind.ID_REFERENCE: {
							CIMReference refValue = ref.getReference(baseProp.getElementName());
							CIMPropertyReference propRef = (CIMPropertyReference) baseProp;
							propRef.setReference(refValue);
						} break;
						default:
							throw new CIMIllegalArgumentException("Unsupported kind of key property: {0}", new Object[]{baseProp.getKind()});
					}
				}
				resultList.add(new CIMObjectWithReference(ref, inst));
			}
		} else {
			resultList = instanceReader.getInstances(namespace, cls, (calculateFingerprint ? false : localOnly), includeQualifiers, includeClassOrigin, 
					(calculateFingerprint ? null : propertyNames), context);
		}
		if (calculateFingerprint) {
			// The instances are changed below, so a deep writable copy keeps the reader's objects
			// unaltered.
			resultList = resultList.getDeepWritable();
			for (int i = 0; i < resultList.size(); i++) {
				CIMObjectWithReference instWRef = resultList.get(i);
				CIMInstance instance = instWRef.getInstance();
				// A key-only class has no non-key values, so its fingerprint is the empty string.
				String fingerprint = keyOnlyClass.booleanValue() ? "" : SAPModelUtil.instanceNonKeyFingerprint(instance, cls);
				CIMProperty fingerprintProp = new CIMProperty(SLDConstants.PP_InstanceNonKeyFingerprint, CIMType.STRING, fingerprint);
				if (includeClassOrigin)
					fingerprintProp.setClassOrigin(cls.getElementName());
				instance.setBaseProperty(fingerprintProp);
			}
			// This reapplies the localOnly and property-list restriction that the read skipped,
			// which also drops the fingerprint property if the caller did not ask for it.
			resultList = OMUtil.filterObjectWithReferenceList(resultList, localOnly, true, true, propertyNames);
		}
		return resultList;
	}
	
	/**
	 * Returns false as soon as any array, or any plain property without a true Key qualifier, is
	 * found; reference properties never change the outcome, so a class with only references, or
	 * with no properties, counts as key-only.
	 */
	private boolean isKeyOnlyClass(CIMClass cls) {
		Iterator<CIMBaseProperty> iter = cls.iterateProperties(null);
		while (iter.hasNext()) {
			CIMBaseProperty baseProp = iter.next();
			switch (baseProp.getKind().getID()) {
				case CIMBaseProperty.Kind.ID_PROPERTY: {
					if (!CIM_Util.isQualifierTrue(SLDElementNames.Q_Key, baseProp))
						return false;
				} break;
				case CIMBaseProperty.Kind.ID_ARRAY: {
					// arrays are by definition no keys
					return false;
					}
				case CIMBaseProperty.Kind.ID_REFERENCE:
					// ignore
					break;
				default:
					// Any property kind other than plain, array or reference ends the enumeration
					// with an exception.
					throw new CIMIllegalArgumentException("Unknown property kind: {0}", new Object[]{baseProp.getKind()});
			}
		}
		return true;
	}
	
	/**
	 * Builds the property set for one subclass read. With localOnly it takes the base class's
	 * non-propagated properties, plus, under deepInheritance, the subclass properties unknown to
	 * the base class. Without localOnly it takes all base properties, or null (no limit) under
	 * deepInheritance. The result is then intersected with propertySet. Example: base defines A
	 * and inherits B, subclass adds C; localOnly with deepInheritance gives {A, C}, and
	 * propertySet {A, B} reduces it to {A}.
	 */
	private static Set<ElementName> determineIncludedPropNames(boolean localOnly, boolean deepInheritance, Set<ElementName> propertySet, CIMClass baseClass, CIMClass subClass) {
		
		HashSet<ElementName> result;
		if (localOnly) {
			result = new HashSet<ElementName>();			
			Iterator<CIMBaseProperty> iter = baseClass.iterateProperties(null);
			while (iter.hasNext()) {
				CIMBaseProperty prop = iter.next();
				if (!prop.isPropagated())
					result.add(prop.getElementName());
			}
			if (deepInheritance) {
				Iterator<CIMBaseProperty> subClassIter = subClass.iterateProperties(null);  
				while (subClassIter.hasNext()) {
					CIMBaseProperty prop = subClassIter.next();
					ElementName name = prop.getElementName();
					CIMBaseProperty baseProp = baseClass.getBaseProperty(name);
					if (baseProp == null)
						result.add(name);
				}
			}
		} else {
			if (deepInheritance) {
				result = null;
			} else {
				result = new HashSet<ElementName>();
				Iterator<CIMBaseProperty> iter = baseClass.iterateProperties(null);
				while (iter.hasNext()) {
					CIMBaseProperty property = iter.next();
					result.add(property.getElementName());
				}
			}
		}
		if (propertySet == null) {
			return result;
		} else if (result == null) {
			// The caller's set itself is returned here; only the freshly built set is ever
			// narrowed by retainAll.
			return propertySet;
		} else {
			result.retainAll(propertySet);
			return result;
		}
	}

}
