/*
 * Serves read-only CIM_Namespace instances built on demand from the namespaces an
 * ICIMNamespaceReader reports, with no stored instances of its own. buildNamespaceInstanceRef
 * gives every namespace a reference with six keys, of which only the object manager name and the
 * namespace name vary. instanceExists checks a reference by rebuilding that reference from the
 * reference's own host, namespace and Name key and comparing the two. Each single-instance query
 * first passes that check. The association and reference queries then answer with empty lists or
 * zero, and getInstance fills an instance from the class template with a caption cut to the
 * class's MaxLen.
 */
package com.sap.cim.lib.objmgr.providers.common;

import com.sap.cim.lib.objmgr.core.CIMObjectManager;
import com.sap.cim.lib.objmgr.core.IRequestContext;
import com.sap.cim.lib.objmgr.core.OMError;
import com.sap.cim.lib.objmgr.core.OMUtil;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMInstanceProviderReadOnly;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMNamespaceReader;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMReference.CIMKey;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.Set;

/**
 * This is a "meta" instance provider for CIM_Namespace instances.
 * Basically it determines the namespace instances from an interface which must be implemented over 
 * some namespace repository.
 */
public final class NamespaceInstanceProvider
		implements ICIMInstanceProviderReadOnly {

	/**
	 * Only the Name property is read. A null name raises the invalid-parameter error; an empty
	 * name is not rejected.
	 */
	public static CIMNamespace getNamespaceFromInstance(CIMInstance instance) throws CIMException {
		String name = instance.getValue(SLDElementNames.P_Name);
		return getNamespace(name);
	}
	
	public static CIMNamespace getNamespaceFromInstanceRef(CIMReference instanceName) throws CIMException {
		return getNamespace(instanceName.getValue(SLDElementNames.P_Name));
	}
	
	private static CIMNamespace getNamespace(String name) throws CIMException {
		if (name == null) {
			// 4: invalid parameter
			throw new CIMException(4, "Missing name for namespace", null);
		}
		return new CIMNamespace(name);
	}
	
	/**
	 * The object server is used twice, as the host and as the ObjectManagerName key.
	 * instanceExists relies on this by rebuilding from a reference's host, so a reference whose
	 * ObjectManagerName differs from its host string does not match. SystemName is always the
	 * fixed string "<unknown>".
	 */
	public static CIMReference buildNamespaceInstanceRef(ElementName objectServer, CIMNamespace containingNamespace, CIMNamespace namespace) {
		CIMReference instanceRef = new CIMReference(objectServer, containingNamespace, SLDElementNames.C_CIM_Namespace);
		instanceRef.setKey(new CIMKey(SLDElementNames.P_SystemCreationClassName, CIMType.STRING, SLDElementNames.C_CIM_System.toString()));
		instanceRef.setKey(new CIMKey(SLDElementNames.P_SystemName, CIMType.STRING, "<unknown>"));
		instanceRef.setKey(new CIMKey(SLDElementNames.P_ObjectManagerCreationClassName, CIMType.STRING, SLDElementNames.C_CIM_ObjectManager.toString()));
		instanceRef.setKey(new CIMKey(SLDElementNames.P_ObjectManagerName, CIMType.STRING, objectServer.toString()));
		instanceRef.setKey(new CIMKey(SLDElementNames.P_CreationClassName, CIMType.STRING, SLDElementNames.C_CIM_Namespace.toString()));
		instanceRef.setKey(new CIMKey(SLDElementNames.P_Name, CIMType.STRING, namespace.toString()));
		return instanceRef;
	}

	/**
	 * The only state; init and terminate have nothing to set up or release.
	 */
	private final ICIMNamespaceReader namespaceReader;
	
	public NamespaceInstanceProvider(ICIMNamespaceReader namespaceReader) {
		this.namespaceReader = namespaceReader;
	}

	@Override
	public void init(CIMObjectManager objmgr) {
		// NOP
	}

	@Override
	public void terminate() {
		// NOP
	}
	
	/**
	 * instanceExists ignores its class and context arguments, so nulls are passed. The flag is
	 * handed to OMError.noSuchInstance unchanged.
	 */
	private void checkExistence(CIMReference ref, boolean useErrNotFound, final IRequestContext requestContext) throws CIMException {
		if (!instanceExists(ref, null, null)) {
			throw OMError.noSuchInstance(requestContext.getDomainContext(), ref, useErrNotFound);
		}
	}
	
	/**
	 * Name is not null here: getInstance has already passed checkExistence, which throws on a
	 * missing name, and getInstances builds its references with a Name key.
	 */
	private CIMInstance buildNamespaceInstance(CIMReference namespaceInstRef, CIMClass namespaceClass) throws CIMException {
		CIMInstance instance = namespaceClass.createInstanceTemplateComplete();
		CIM_Util.adaptInstanceToNewReference(instance, namespaceInstRef);
		String caption = namespaceInstRef.getValue(SLDElementNames.P_Name);
		CIMProperty property = namespaceClass.getProperty(SLDElementNames.P_Caption);
		if (property != null) {
			String sMaxLen = property.getQualifierValue(SLDElementNames.Q_MaxLen);
			// Integer.MAX_VALUE is the second argument. A limit of that size never triggers the
			// cut below.
			int maxLen = CIM_Util.parseCIMInteger(sMaxLen, Integer.MAX_VALUE);
			if (caption.length() > maxLen) {
				// The cut keeps the result at exactly maxLen characters. With Name "sld/active"
				// (10 chars) and MaxLen 8, maxLen is above 3, so substring(0, 5) gives "sld/a"
				// plus "..." for "sld/a...". With MaxLen 2, no room is left for dots and the
				// result is "sl".
				caption = maxLen > 3 ? caption.substring(0, maxLen - 3) + "..." : caption.substring(0, maxLen);
			}
		}
		instance.setValue(SLDElementNames.P_Caption, caption);
		instance.setValue(SLDElementNames.P_ClassInfo, "9");
		return instance;
	}

	@Override
	public CIMElementList<CIMReference> associatorNames(CIMReference instanceRef, ElementName assocClass, ElementName resultClass, ElementName role,
			ElementName resultRole, final IRequestContext requestContext) throws CIMException {
		// Namespace instances take part in no associations, so after the existence check the
		// answer is always empty.
		checkExistence(instanceRef, false, requestContext);
		
		return CIMElementList.emptyList();
	}

	@Override
	public CIMElementList<CIMObjectWithReference> associators(CIMReference instanceRef, ElementName assocClass, ElementName resultClass,
			ElementName role, ElementName resultRole, boolean includeQualifiers, boolean includeClassOrigin, Set<ElementName> propertyNames,
			final IRequestContext requestContext) throws CIMException {
		checkExistence(instanceRef, false, requestContext);
		
		return CIMElementList.emptyList();
	}

	@Override
	public boolean instanceExists(CIMReference instanceRef, CIMClass cls, final IRequestContext requestContext) throws CIMException {
		// Throws the invalid-parameter error when the reference has no Name key, before the reader
		// is consulted.
		CIMNamespace namespace = getNamespaceFromInstanceRef(instanceRef);
		if (namespaceReader.namespaceExists(namespace)) {
			CIMReference correctRef = buildNamespaceInstanceRef(instanceRef.getHost(), instanceRef.getNamespace(), namespace);
			// The namespace must exist, and the given reference must also match the rebuilt one
			// under these comparison flags. Otherwise false is returned.
			return correctRef.equals(instanceRef, false, false, true, true, false);
		}
		return false;
	}

	@Override
	public CIMInstance getInstance(CIMReference instanceRef, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin, Set<ElementName> propertyNames, CIMClass cls, final IRequestContext requestContext) throws CIMException {
		checkExistence(instanceRef, false, requestContext);
		
		// cls is the class the caller passes in; its complete template supplies every property
		// before the keys and caption are set.
		CIMInstance instance = buildNamespaceInstance(instanceRef, cls);
		return OMUtil.filterObject(instance, localOnly, includeQualifiers, includeClassOrigin, propertyNames);
	}

	
	@Override
	public int getInstanceCount(CIMNamespace namespace, CIMClass cls, final IRequestContext requestContext) throws CIMException {
		// The namespace and class arguments are ignored; the count is every namespace the reader
		// knows of.
		return namespaceReader.getNamespaces().size();
	}

	@Override
	public CIMElementList<CIMReference> getInstanceNames(CIMNamespace namespace, CIMClass cls, final IRequestContext requestContext) throws CIMException {
		CIMElementList<CIMNamespace> namespaces = namespaceReader.getNamespaces(); 
		CIMElementList<CIMReference> result = new CIMElementList<CIMReference>(namespaces.size());
		// References are built with the domain's internal object-server name as host, so
		// instanceExists accepts them when they are given back.
		ElementName internalObjectServer = requestContext.getDomainContext().getObjectServer().getInternalName();
		for (int i=0; i<namespaces.size(); i++) {
			result.add(buildNamespaceInstanceRef(internalObjectServer, namespace, namespaces.get(i)));
		}
		return result;
	}

	@Override
	public CIMElementList<CIMObjectWithReference> getInstances(CIMNamespace namespace, CIMClass cls, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin, Set<ElementName> propertyNames, final IRequestContext requestContext) throws CIMException {
		// Builds the same references as getInstanceNames, pairs each with a full instance, and
		// then filters the whole list once.
		CIMElementList<CIMNamespace> namespaces = namespaceReader.getNamespaces(); 
		CIMElementList<CIMObjectWithReference> result = new CIMElementList<CIMObjectWithReference>(namespaces.size());
		ElementName internalObjectServer = requestContext.getDomainContext().getObjectServer().getInternalName();
		for (int i=0; i<namespaces.size(); i++) {
			CIMReference reference = buildNamespaceInstanceRef(internalObjectServer, namespace, namespaces.get(i));
			CIMInstance instance = buildNamespaceInstance(reference, cls);
			result.add(new CIMObjectWithReference(reference, instance));
		}
		return OMUtil.filterObjectWithReferenceList(result, localOnly, includeQualifiers, includeClassOrigin, propertyNames);
	}

	@Override
	public int referenceCount(CIMReference instanceRef, final IRequestContext requestContext) throws CIMException {
		// Unlike every other query here, true is passed as the not-found flag.
		checkExistence(instanceRef, true, requestContext);
		
		return 0;
	}

	@Override
	public CIMElementList<CIMReference> referenceNames(CIMReference instanceRef, ElementName assocClass, ElementName associatorClass, ElementName role, ElementName associatorRole, final IRequestContext requestContext) throws CIMException {
		checkExistence(instanceRef, false, requestContext);
		
		return CIMElementList.emptyList();
	}

	@Override
	public CIMElementList<CIMObjectWithReference> references(CIMReference instanceRef, ElementName assocClass, ElementName associatorClass, ElementName role, ElementName associatorRole, boolean includeQualifiers, boolean includeClassOrigin, Set<ElementName> propertyNames, final IRequestContext requestContext) throws CIMException {
		checkExistence(instanceRef, false, requestContext);
		
		return CIMElementList.emptyList();
	}

}
