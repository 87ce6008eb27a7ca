package com.sap.cim.lib.objmgr.requests;

import com.sap.cim.api.security.ICIMUser;
import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.core.SettingsConstants;
import com.sap.cim.lib.factories.resources.IAuthorization;
import com.sap.cim.lib.objmgr.core.IRequestContext;
import com.sap.cim.lib.objmgr.core.OMError;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMClassReader;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMInstanceReader;
import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.cim.CIMBaseParameter;
import com.sap.sld.api.wbem.cim.CIMBaseProperty;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElement;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMMethod;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMReference.CIMKey;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.transform.CIMXmlWriter;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Base for all WBEM requests, where T is the result type of execute(). The constructor does not
 * set context, so every helper that reads it requires it to be assigned first.
 */
public abstract class WBEM_Request<T> {

	protected final String wbemMethod;
	protected final CIMNamespace namespace;
	protected final ICIMUser user;
	protected IRequestContext context;

	public WBEM_Request(String wbemMethod, CIMNamespace namespace, ICIMUser user) {
		this.wbemMethod = wbemMethod;
		this.namespace = namespace;
		this.user = user;
	}

	public final String getName() {
		return wbemMethod;
	}

	public final ICIMUser getUser() {
		return user;
	}

	public final CIMDomainContext getDomainContext() {
		return context.getDomainContext();
	}

	public final CIMNamespace getTargetNamespace() {
		return namespace;
	}

	public void traceRequest(Logger logger, Level level, CIMDomainContext domainContext) {
		StringBuilder sb = new StringBuilder(128);
		sb.append("Executing: ");
		if (namespace != null) {
			sb.append(namespace).append(" - ");
		}
		sb.append(wbemMethod).append(MiscUtil.NEWLINE);
		appendParameterTrace(sb);
		Throwable t = null;
		if (domainContext.getSettings().getValueBoolean(SettingsConstants.OM_TRACE_CALLERS)) {
			// This Throwable is never thrown. It exists only so the log entry carries the caller's
			// stack. It is created only when OM_TRACE_CALLERS is on.
			t = new Throwable("Call trace");
		}
		logger.log(level, sb.toString(), null, t);
	}

	@Override
	public final String toString() {
		// Same text as traceRequest, but without the "Executing: " prefix.
		StringBuilder sb = new StringBuilder();
		if (namespace != null) {
			sb.append(namespace).append(" - ");
		}
		sb.append(wbemMethod).append(MiscUtil.NEWLINE);
		appendParameterTrace(sb);
		return sb.toString();
	}

	public abstract boolean isWriteRequest();	

	protected abstract void checkPermission() throws CIMException;
	
	protected abstract T execute() throws CIMException;

	protected abstract void appendParameterTrace(StringBuilder sb);

	/*****************************************************************************************************************
	 * Common Methods
	 *****************************************************************************************************************/

	/**
	 * Gets qualifier this data store.
	 * 
	 * @param qualifierName The name of the qualifier declaration.
	 * @return The qualifier declaration, or <code>null</code> if qualifier does not exist.
	 */
	final CIMQualifierDeclaration getQualifier(ElementName qualifierName) throws CIMException {
		return context.getQualifierReader().getQualifier(namespace, qualifierName);
	}

	/**
	 * Checks if a class exists in the namespace.
	 * 
	 * @param classname The name of the class; case insensitive.
	 * @return <code>true</code> if the class exists in the namespace, <code>false</code> otherwise.
	 */
	final boolean classExists(ElementName classname) throws CIMException {
		return context.getClassReader().exists(namespace, classname);
	}

	/**
	 * Returns the class object requested by the name. The caller is not allowed to modify the class object.
	 * 
	 * @param classname The name of the class; case insensitive.
	 * @return The requested class, or <code>null</code> if class does not exist.
	 */
	final CIMClass getClass(ElementName classname) throws CIMException {
		return context.getClassReader().getClass(namespace, classname);
	}

	/**
	 * Same as {@link #getClass} but throws an exception if class does not exist.
	 */
	final CIMClass getClass(ElementName classname, int noSuchClassErrorCode) throws CIMException {
		CIMClass cls = context.getClassReader().getClass(namespace, classname);
		if (cls == null) {
			// New class implementations in CIMOM should avoid this exception generation and check
			// for null themselves, because the specified error code is kind of random.
			throw OMError.noSuchClass(context.getDomainContext(), namespace, noSuchClassErrorCode, classname);
		}
		return cls;
	}

	/**
	 * Returns all subclasses of the specified class.
	 * 
	 * @param classname The class to get subclasses for, or <code>null</code> for top of hierarchy.
	 * @param deep <code>true</code> for underlying subclasses, or <code>false</code> for one hierarchy level only.
	 * @return All subclasses for the specified class.
	 * @throws CIMException Indicating no such class if class does not exist.
	 */
	final CIMElementList<CIMClass> getSubclasses(ElementName classname, boolean deep) throws CIMException {
		return context.getClassReader().getSubclasses(namespace, classname, deep);
	}

	/**
	 * Returns all subclass names of the specified class.
	 * 
	 * @param classname The class to get subclasses for, or <code>null</code> for top of hierarchy.
	 * @param deep <code>true</code> for underlying subclasses, or <code>false</code> for one hierarchy level only.
	 * @return All subclasses for the specified class.
	 * @throws CIMException Indicating no such class if class does not exist.
	 */
	final CIMElementList<ElementName> getSubclassNames(ElementName classname, boolean deep) throws CIMException {
		return context.getClassReader().getSubclassNames(namespace, classname, deep);
	}

	/**
	 * Checks if one class is a subclass of another class.
	 * 
	 * @param className The class to check for superclasses.
	 * @param superClassName The name of the superclass to be checked.
	 * @return <code>true</code> if the class has superClassName as its superclass. <code>className</code> is considered as its own subclass.
	 */
	final boolean hasSuperclass(ElementName className, ElementName superClassName) throws CIMException {
		return context.getClassReader().hasSuperclass(namespace, className, superClassName);
	}

	/**
	 * Checks if an instance exists in the namespace.
	 * 
	 * @param instanceRef The reference of the instance.
	 * @param cls the class of the instance, possibly from another namespace.
	 * @return <code>true</code> if the instance exists in the namespace, <code>false</code> otherwise.
	 */
	final boolean instanceExists(CIMReference instanceRef, CIMClass cls) throws CIMException {
		ICIMInstanceReader instanceReader = context.getInstanceReader(namespace, instanceRef.getClassName(), cls);
		return instanceReader.instanceExists(instanceRef, cls, context);
	}
	
	/**
	 * Returns the complete instance, with qualifiers.
	 */
	final CIMInstance getInstanceComplete(CIMReference instanceRef, CIMClass cls) throws CIMException {
		// The reader is chosen by this request's namespace and the class name. Contrast
		// instanceExists, which uses the class name from instanceRef.
		ICIMInstanceReader instanceReader = context.getInstanceReader(namespace, cls.getElementName(), cls); 		// must be the namespace!
		return instanceReader.getInstance(instanceRef, false, true, true, null, cls, context);
	}

	/**
	 * Returns the complete instance, with qualifiers.
	 * 
	 * @param instanceRef The reference to the instance, possibly from another namespace.
	 * @param cls the class of the instance, possibly from another namespace.
	 * @param useErrNotFound <code>true</code> for standard error code, or <code>false</code> for exotic error code.
	 * @throws CIMException Indicating no such instance if the instance does not exist.
	 */
	final CIMInstance getInstanceComplete(CIMReference instanceRef, CIMClass cls, boolean useErrNotFound) throws CIMException {
		CIMInstance instance = getInstanceComplete(instanceRef, cls);
		// A missing instance always becomes an exception here, never a null result.
		if (instance == null) {
			throw OMError.noSuchInstance(context.getDomainContext(), instanceRef, useErrNotFound);
		}
		return instance;
	}

	/**
	 * Returns the number of instances existing for a class incl. all subclasses.
	 * 
	 * @param cls the class to get the number of instances for.
	 * @return The number of instances for input class and any subclasses.
	 */
	final int getInstanceCount(CIMClass cls) throws CIMException {
		// A class that cannot be instantiated yields 0 without any reader being consulted.
		if (cls.canBeInstantiated()) {
			ICIMInstanceReader instanceReader = context.getInstanceReader(namespace, cls.getElementName(), cls);
			return instanceReader.getInstanceCount(namespace, cls, context);
		}
		return 0;
	}

	/**
	 * Appends a parameter name-value-pair to the trace output.
	 */
	final void appendParamTrace(StringBuilder sb, String name, Object value, boolean newLine) {
		sb.append(name);
		sb.append(" = ");
		// String.valueOf makes a null value print as "null" instead of failing.
		sb.append(String.valueOf(value));
		if (newLine) {
			sb.append(MiscUtil.NEWLINE);
		}
	}

	/**
	 * Appends a parameter name-value-pair to the trace output.
	 */
	final void appendParamTrace(StringBuilder sb, String name, boolean value, boolean newLine) {
		sb.append(name);
		sb.append(" = ");
		sb.append(value);
		if (newLine) {
			sb.append(MiscUtil.NEWLINE);
		}
	}

	/**
	 * Appends a parameter name-value-pair to the trace output.
	 */
	final void appendParamTrace(StringBuilder sb, String name, CIMElement obj, boolean newLine) {
		sb.append(name);
		sb.append(" = ");
		if (obj == null) {
			sb.append("null");
		} else {
			try {
				// References are printed in their toString form, and other elements as XML. A
				// write failure is appended as text, so tracing never aborts the request.
				if (obj instanceof CIMReference) {
					sb.append(obj.toString());
				} else {
					new CIMXmlWriter(false).write(sb, obj);
				}
			} catch (CIMException e) {
				sb.append("Unable to trace CIM element: ").append(e.getMessage());
			}
		}
		if (newLine) {
			sb.append(MiscUtil.NEWLINE);
		}
	}

	/**
	 * Appends a parameter name-value-pair to the trace output.
	 */
	final void appendParamTrace(StringBuilder sb, String name, Set<ElementName> names, boolean newLine) {
		sb.append(name);
		sb.append(" = ");
		if (names == null) {
			sb.append("null");
		} else {
			// Names are joined with ", " in the set's iteration order. An empty set prints nothing
			// after " = ".
			boolean first = true;
			Iterator<ElementName> iter = names.iterator();
			while (iter.hasNext()) {
				ElementName nextName = iter.next();
				if (first) {
					first = false;
				} else {
					sb.append(", ");
				}
				sb.append(nextName);
			}
		}
		if (newLine) {
			sb.append(MiscUtil.NEWLINE);
		}
	}

	/**
	 * Checks if the user has the permission to perform administrative actions like:
	 * Register new CIM domains and modify the settings of existing domains.
	 */
	final void checkAdministrativePermission() throws CIMException {
		if (!getAuthorizationChecker().hasAdministrativePermission(user)) {
			throw newAccessDeniedError("User is not allowed to execute administrative functions of CIM domain {0}.", context.getDomainContext());
		}
	}

	/**
	 * Checks if the user has the permission to write CIM classes. This permission affects classname modifications,
	 * class modifications and any other action affecting data in (non-dynamic) class related files.
	 */
	final void checkClassWriterPermission() throws CIMException {
		if (!getAuthorizationChecker().hasClassWriterPermission(user)) {
			throw newAccessDeniedError("User is not allowed to write CIM classes in domain {0}.", context.getDomainContext());
		}
	}

	/**
	 * Checks if the user has the permission to write CIM instances for the specified class.
	 */
	final void checkInstanceWriterPermission(CIMClass cls) throws CIMException  {
		if (!getAuthorizationChecker().hasInstanceWriterPermission(user, cls)) {
			throw newAccessDeniedError("User is not allowed to write CIM instances for class {0} in domain {1}.", cls.getElementName(), context.getDomainContext());
		}
	}

	/**
	 * Checks if the user has the permission to read (or browse) CIM data at all.
	 */
	final void checkReadPermission() throws CIMException  {
		if (!getAuthorizationChecker().hasReadPermission(user)) {
			throw newAccessDeniedError("User is not allowed to read any data of CIM domain {0}.", context.getDomainContext());
		}
	}

	private IAuthorization getAuthorizationChecker() {
		return context.getDomainContext().getFactoryManager().getAuthorizationChecker();
	}

	private CIMException newAccessDeniedError(String message, Object... arguments) {
		// Every permission check reports its denial through this one error construction, so the
		// code is the same for all of them.
		return OMError.newException(this, 2, 0, message, arguments);
	}

	/**
	 * Returns the class object requested by the name. The method fails if the class does not exist, or if it is an
	 * indication class. The caller is not allowed to modify the class object.
	 * 
	 * @param classname The name of the class; case insensitive.
	 * @param noSuchClassErrorCode The error code to be reported if the class does not exist.
	 * @return The requested class.
	 */
	final CIMClass checkNonIndication(ElementName classname, int noSuchClassErrorCode) throws CIMException {
		CIMClass cls = getClass(classname, noSuchClassErrorCode);
		if (cls.isIndication()) {
			throw OMError.newException(this, 1, 1065, "{0} is not applicable for indications ({1}:{2})",
					wbemMethod, namespace, cls.getElementName());
		}
		return cls;
	}

    /**
     * Checks if an instance of the specified class can be created (if <code>instRef</code> is <code>null</code>),
     * or is expected to exist (in all other cases). This means, that the class must not be abstract or exception.
     * 
     * @param cls The class object to be analyzed.
     * @param instRef The instance reference to be analyzed, or <code>null</code> for creation of new instances.
     * @throws CIMException if the class can not be instantiated.
     */
    final void checkClassCanBeInstantiated(CIMClass cls, CIMReference instRef) throws CIMException {
    	// For creation, abstract and exception classes are rejected as invalid. For an existing
    	// reference, the same conditions are reported as "no such instance" instead.
    	if (instRef == null) {
    		if (cls.isAbstract()) {
    			throw OMError.newException(this, 1, 1066, "Can not create an instance of an abstract class: {0}",
    					cls.getElementName());
    		}
    		if (cls.isException()) {
    			throw OMError.newException(this, 1, 1067, "Can not create an instance of an exception class: {0}",
    					cls.getElementName());
    		}
    	} else {
    		if (cls.isAbstract()) {
    			throw OMError.newException(this, 6, 1068, "No such instance for abstract class: {0}", instRef);
    		}
    		if (cls.isException()) {
    			throw OMError.newException(this, 6, 1069, "No such instance for exception class: {0}", instRef);
    		}
    	}
    }

	/**
	 * Checks if a qualifier declaration is (or was) used for any meta data or class definitions in the namespace.
	 * 
	 * @param qualifierName The name of the qualifier declaration.
	 * @return <code>true</code> if the qualifier is (or was) used, <code>false</code> otherwise.
	 */
	final boolean isQualifierUsedByClasses(ElementName qualifierName) throws CIMException {
		ICIMClassReader classReader = context.getClassReader();
		// A null class with deep=true walks the whole hierarchy of the namespace. The cost
		// therefore grows with every class and its properties, methods and parameters.
		CIMElementList<CIMClass> classes = classReader.getSubclasses(namespace, null, true);
		int classCount = classes.size();
		// The search stops at the first use found, at class, property, method or parameter level.
		for (int c = 0; c < classCount; c++) {
			CIMClass cls = classes.get(c);
			if (cls.getQualifier(qualifierName) != null) {
				return true;
			}
			Iterator<CIMBaseProperty> iter = cls.iterateProperties(null);
			while (iter.hasNext()) {
				CIMBaseProperty prop = iter.next();
				if (prop.getQualifier(qualifierName) != null) {
					return true;
				}
			}
			Iterator<CIMMethod> iter1 = cls.iterateMethods();
			while (iter1.hasNext()) {
				CIMMethod method = iter1.next();
				if (method.getQualifier(qualifierName) != null) {
					return true;
				}
				Iterator<CIMBaseParameter> pIter = method.iterateParameters(null);
				while (pIter.hasNext()) {
					CIMBaseParameter param = pIter.next();
					if (param.getQualifier(qualifierName) != null) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns a unique (locally) normalized reference, and adjusts the case of elements with missing class and property/parameter declaration.
	 * Also fills in missing key names for singleton REFERENCE keys.
	 * 
	 * @param referenceIn The reference to be normalized, may have (non-normalized) host and namespace, and mixed case elements.
	 * @param cls The optional class this reference belongs to. Must be non-<code>null</code> for a top-level singleton reference without a key name.
	 * @param adjustCase <code>true</code> if case sensitive elements should be adjusted to the metadata, or <code>false</code> otherwise.
	 * @param forceCloneOnChange <code>true</code> if a new clone needs to be created every time something was changed within the reference.
	 * @return The unique normalized reference, or the same as the input reference (for performance), if it is already normalized.
	 */
	final CIMReference getUniqueNormalizedReference(CIMReference referenceIn, CIMClass cls, boolean adjustCase, boolean forceCloneOnChange) throws CIMException {

		ElementName internalObjectServer = context.getDomainContext().getObjectServer().getInternalName();
		// Host and namespace are normalized first, so the foreign check below compares normalized
		// values.
		CIMReference reference = referenceIn.getNormalized(internalObjectServer, namespace, true, true, forceCloneOnChange);

		if (hasForeignHostOrNamespace(reference, internalObjectServer, namespace)) {
			// Now the normalization is really complete, but this is actually an internal cross-server or cross-namespace reference that is forbidden:
			throw OMError.newException(this, 1, 1062,
					"Can not process reference with a foreign host or namespace (this host: {0}, this namespace: {1}): {2}", internalObjectServer, namespace, reference);
		}

		// If normalization already produced a new object, that object is not the caller's. It need
		// not be cloned again, so forcing is passed on only while the reference is still the input
		// instance.
		return adjustCaseAndAddMissingKeyName(reference, cls, adjustCase, forceCloneOnChange && (reference == referenceIn));
	}

	private boolean hasForeignHostOrNamespace(CIMReference reference, ElementName objectServer, CIMNamespace namespace) {
		// Any nested reference key with a foreign host or namespace rejects the whole reference,
		// not just that key.
		if (!objectServer.equals(reference.getHost())) {
			return true;
		}
		if (!namespace.equals(reference.getNamespace())) {
			return true;
		}
		Iterator<CIMKey> keyIter = reference.iterateKeys();
		while (keyIter.hasNext()) {
			CIMKey key = keyIter.next();
			CIMReference keyRef = key.getReference();
			if (keyRef != null) {
				if (hasForeignHostOrNamespace(keyRef, objectServer, namespace)) {
					return true;
				}
			}
		}
		return false;
	}

	private CIMReference adjustCaseAndAddMissingKeyName(CIMReference reference, CIMClass cls, boolean adjustCase, boolean forceCloneOnChange) throws CIMException {
		if (adjustCase) {
			// The reference is made writable before the class name is changed, so the shared
			// object is not altered.
			reference = (CIMReference) reference.getWritable(); // make sure updates are not propagated to a class
			if (cls == null) {
				// The class is looked up lazily and only once. Later branches reuse it if it is
				// already known.
				cls = getClass(reference.getClassName(), 1);
			}
			reference.setClassName(cls.getElementName()); // adjust classname to proper case
		}
		CIMKey[] adjustedKeys = null;
		int adjustedCount = 0;
		Iterator<CIMKey> keyIter = reference.iterateKeys();
		while (keyIter.hasNext()) {
			CIMKey key = keyIter.next();
			// A key named like CIMKey.SINGLETON is treated as an unnamed key. How it is handled
			// depends on how many key properties the class declares.
			if (key.getElementName().equals(CIMKey.SINGLETON.getElementName())) {
				if (cls == null) {
					cls = getClass(reference.getClassName(), 1);
				}
				List<CIMProperty> clsKeyProps = cls.getKeyProperties();
				switch (clsKeyProps.size()) {
				case 0:
					// A class with no key properties accepts only the true singleton key, which is
					// kept unchanged.
					if (!key.isSingletonKey()) {
						throw OMError.newException(this, 1, 1063, "Instance name not valid for this class: {0}",
								reference);
					}
					continue; // singleton key for class with no key - check next key
				case 1:
					if (key.isSingletonKey()) {
						throw OMError.newException(this, 1, 1063, "Instance name not valid for this class: {0}",
								reference);
					}
					CIMProperty clsKeyProp = clsKeyProps.get(0);
					// When forced, a fresh clone protects the caller's object. Otherwise
					// getWritable is enough.
					reference = forceCloneOnChange ? (CIMReference) reference.clone() : (CIMReference) reference.getWritable(); // make sure updates are not propagated to a class
					// All keys are cleared first, so the reference ends with exactly the class's
					// single key under its declared name.
					reference.clearKeys();
					// Add or overwrite key including key name:
					reference.setKey(new CIMKey(clsKeyProp.getElementName(), key.getKeyType(), key.getValue()));
					continue; // unnamed key replaced by the single key of the class - check next key
				default:
					// A key without name is not valid for a class with more than one key:
					throw OMError.newException(this, 1, 1063, "Instance name not valid for this class: {0}",
							reference);
				}
			}
			CIMKey adjustedKey = null;
			if (adjustCase) {
				ElementName keyName = key.getElementName();
				if (cls == null) {
					cls = getClass(reference.getClassName(), 1);
				}
				// With case adjustment on, every key must match a declared property or reference
				// of the class. An unknown key name is rejected.
				CIMBaseProperty clsProp = cls.getBaseProperty(keyName);
				if (clsProp == null) {
					throw OMError.newException(this, 1, 1064, "No such key property or reference: {0}.{1}", cls.getElementName(), keyName);
				}
				ElementName clsPropName = clsProp.getElementName();
				CIMReference keyRef = key.getReference();
				if (keyRef != null) {
					// Nested references are adjusted recursively with no class given, so the class
					// is found from the nested reference's own class name.
					adjustedKey = new CIMKey(clsPropName, adjustCaseAndAddMissingKeyName(keyRef, null, adjustCase, false));
				} else {
					adjustedKey = (CIMKey) key.getWritable(); // make sure updates are not propagated to a class
					adjustedKey.adjustName(clsPropName);
				}
			} else {
				CIMReference keyRef = key.getReference();
				if (keyRef != null) {
					CIMReference adjustedRef = adjustCaseAndAddMissingKeyName(keyRef, null, adjustCase, false);
					// The identity check means a new key is built only when the nested reference
					// actually changed.
					if (adjustedRef != keyRef) {
						adjustedKey = new CIMKey(key.getElementName(), adjustedRef);
					}
				}
			}
			if (adjustedKey != null) {
				if (adjustedKeys == null) {
					// Changed keys are collected and applied after the loop, so the reference's
					// keys are not modified while being iterated. The array is sized to the key
					// count, which is the upper bound on changes.
					adjustedKeys = new CIMKey[reference.countKeys()]; // avoid costly cloning of CIM key array
				}
				adjustedKeys[adjustedCount++] = adjustedKey;
			}
		}
		if (adjustedKeys != null) {
			reference = (CIMReference) reference.getWritable(); 					// nothing is locked, therefore no other hidden cloning is generated
			for (int i = 0; i < adjustedCount; i++) {
				// setKey replaces the existing key of the same name, so the key count stays the
				// same.
				reference.setKey(adjustedKeys[i]);	// nothing is locked, therefore no other hidden cloning is generated
			}
		}
		return reference;
	}
}
