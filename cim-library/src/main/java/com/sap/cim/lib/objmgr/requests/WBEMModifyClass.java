/*
 * Replaces a class definition within a write transaction and carries the change to its subclasses
 * and, where needed, its instances. execute locks persistence and the namespace, loads the current
 * class and clones the input. It then runs modifyClassImpl and records a change-log entry only if
 * something changed. modifyClassImpl rebuilds the class and skips it if unchanged. In strict mode
 * it checks the version qualifier of the root class, and it rejects intolerable incompatibilities.
 * It then stores the class and recurses into instances and subclasses with one shared modification
 * time. Propagation failures are wrapped once as code 8 or 9.
 */
package com.sap.cim.lib.objmgr.requests;

import com.sap.cim.api.security.ICIMUser;
import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.objmgr.core.OMError;
import com.sap.cim.lib.objmgr.core.OMUtil;
import com.sap.sld.api.changelog.CLEntry;
import com.sap.sld.api.changelog.CLEventType;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMQualifier;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;
import com.sap.sld.api.wbem.transform.CIMXmlCharacterValidator;

public final class WBEMModifyClass extends WBEM_WriteRequest<Boolean> {
	private static final Logger logger = Logger.getLogger(WBEMModifyClass.class.getName());
	/**
	 * After execute starts, this holds the cloned input, which is the object compared, stored and
	 * logged.
	 */
	private CIMClass modifiedClass;
	private final boolean strictMode;

	/**
	 * execute sets this before any propagation, and both modifyClassImpl and propagateToInstances
	 * read it, so execute must run first.
	 */
	private boolean requiresInstanceUpdates;
	
	public WBEMModifyClass(CIMNamespace namespace, CIMClass modifiedClass, boolean strictMode, ICIMUser user) {
		super("modifyClass()", namespace, user);
		this.modifiedClass = modifiedClass;
		this.strictMode = strictMode;
	}

	public void validateCharacters(CIMDomainContext domainContext) throws CIMException {
		CIMXmlCharacterValidator.validate(modifiedClass);
	}

	protected void appendParameterTrace(StringBuilder sb) {
		appendParamTrace(sb, "ModifiedClass", modifiedClass, false);
	}

	public void checkPermission() throws CIMException {
		checkClassWriterPermission();
	}

	public boolean requiresNestedTransaction() {
		return true;
	}

	public boolean areNestedChangesLowLevel() {
		return true;
	}
	
	protected Boolean execute() throws CIMException {
		requiresInstanceUpdates = transactionContext.persistenceRequiresInstanceUpdatesOnModifyClass();
		ElementName className = modifiedClass.getElementName();

		// The locks are taken before the original class is read, so the read and the later write
		// happen under the same locks.
		lockPersistence();
		lockNamespace(true);
	
		CIMClass originalClass = getClass(className, 6);
		modifiedClass = (CIMClass) cloneWriterInput(modifiedClass);
		// Recursion level 0 marks the root call, and a null time lets modifyClassImpl choose it.
		boolean modified = modifyClassImpl(modifiedClass, originalClass, null, 0);
		// An unchanged class yields false, so no change-log entry is written.
		if (modified) {
			CLEntry entry = buildCLEntry(CLEventType.MODIFY, modifiedClass, originalClass);
			transactionContainer.addChangeLogEntry(namespace, entry, user);
		}
		return modified;
	}

	private boolean modifyClassImpl(CIMClass modifiedClass, CIMClass originalClass, String modificationTime, int recursionLevel) throws CIMException {
		// Only the class passed by the caller is root; each subclass recurses with recursionLevel
		// + 1.
		boolean root = recursionLevel == 0;
		buildClass(modifiedClass, true, recursionLevel != 0);

		// An unchanged class is neither stored nor propagated, which also stops the recursion at
		// unchanged subclasses.
		if (modifiedClass.equals(originalClass)) {
			logger.fine("{0} - Ignoring unmodified class: {1}", new Object[]{Integer.valueOf(recursionLevel), modifiedClass.getElementName()});
			return false;
		} else if (root && strictMode  &&  !isModifiedByRemovingTimestampsOnly(modifiedClass, originalClass)) {
			checkVersionQualifier(modifiedClass, originalClass);
		}
		CompatibilityChecker.Incompatibility incompatibility = CompatibilityChecker.newModifyClassChecker(strictMode, this).checkCompatibility(modifiedClass, originalClass); 
		if (incompatibility != null  &&  incompatibility.isIntolerable()) 
			throw incompatibility.newException();
		logger.fine("{0} - Updating modified class: {1}", new Object[]{Integer.valueOf(recursionLevel), modifiedClass.getElementName()});
		if (modificationTime == null)
			modificationTime = OMUtil.currentCIMDateTimeOfVM();
		transactionContainer.modifyClass(namespace, modifiedClass, originalClass, modificationTime);
		// Instances are updated whenever persistence demands it or any incompatibility, even a
		// tolerable one, was found.
		if (requiresInstanceUpdates  ||  incompatibility != null) 
			propagateToInstances(modifiedClass, originalClass, modificationTime, recursionLevel);
		propagateToSubclasses(modifiedClass, modificationTime, recursionLevel);
		return true;
	}
	
	private boolean isModifiedByRemovingTimestampsOnly(CIMClass modifiedClass, CIMClass originalClass) {
		// If the original has neither timestamp qualifier, there is nothing to remove, so the
		// answer is false; otherwise it is true when isModified finds no other difference.
		if (originalClass.getQualifier(SLDElementNames.Q_SAP_CreationTime) == null  &&  originalClass.getQualifier(SLDElementNames.Q_SAP_LastModificationTime) == null) {
			return false;
		}
		return !isModified(modifiedClass, originalClass);
	}
	
	private void propagateToSubclasses(CIMClass modifiedClass, String modificationTime, int recursionLevel) throws CIMException {
		try {
			CIMElementList<CIMClass> subclasses = getSubclasses(modifiedClass.getElementName(), false);
			int subClassCount = subclasses.size();
			logger.fine("{0} - Propagating changes to {1} subclasses of {2}",
					new Object[]{Integer.valueOf(recursionLevel), Integer.valueOf(subClassCount), modifiedClass.getElementName()});
			for (int i = 0; i < subClassCount; i++) {
				CIMClass orgCls = subclasses.get(i);
				// Each subclass is cloned and rebuilt by modifyClassImpl against the just-stored
				// parent, which recurses further down.
				CIMClass modCls = (CIMClass) orgCls.clone(); 
				modifyClassImpl(modCls, orgCls,  modificationTime, recursionLevel + 1);
			}
		} catch (CIMException ex) {
			int e = ex.getErrorCode();
			// errors already raised by a nested propagation are passed on unchanged
			if (e == 8  ||  e == 9) 
				throw ex;
			// The message names the root class through the field, not the subclass being
			// processed.
			throw OMError.newException(this, 8, ex.getDetailErrorCode(), ex, "Can not modify class {0}, subclasses can not be updated consistently. Cause: {1}",
				this.modifiedClass.getElementName(), OMError.getCausingMessage(ex));
		} 
	}
	
	private void propagateToInstances(CIMClass modifiedClass,  CIMClass originalClass, String modificationTime, int recursionLevel) throws CIMException {
		try {
			CIMElementList<CIMObjectWithReference> namedInstances;
			// Classes that cannot be instantiated, and the CIM_Namespace class, get no instance
			// updates.
			if (!originalClass.canBeInstantiated()  ||  modifiedClass.getElementName().equals(SLDElementNames.C_CIM_Namespace)) {
				// instances of CIM_Namespace are skipped
				namedInstances = CIMElementList.emptyList();
			} else {
				// Instances are read in full, with inherited properties, qualifiers and class
				// origin and no property filter, so the merge sees their whole content.
				namedInstances = context.getInstanceReader(namespace, originalClass.getElementName(), originalClass).getInstances(namespace, originalClass, false, true, true, null, context);
			}
			int instCount = namedInstances.size();
			logger.fine("{0} - Propagating changes to {1} instances of class {2}",
					new Object[]{Integer.valueOf(recursionLevel), Integer.valueOf(instCount), modifiedClass.getElementName()});
			for (int i = 0;  i < instCount;  i++) {
				CIMObjectWithReference namedInst = namedInstances.get(i);
				CIMReference instName = namedInst.getReference();
				CIMInstance orgInstance = (CIMInstance) namedInst.getObject();
				CIMInstance modInstance = (CIMInstance) orgInstance.clone();
				removeDeletedPropagatedQualifiers(modInstance, modifiedClass);

				modifyMergeInstanceImpl(instName, modInstance, false, orgInstance, modifiedClass, true, !requiresInstanceUpdates, user, modificationTime);
			}
		} catch (CIMException ex) {
			int e = ex.getErrorCode();
			// errors already raised by a nested propagation are passed on unchanged
			if (e == 8  ||  e == 9) 
				throw ex;
			String pattern;
			// Comparing the parameter with the field tells the root class apart from a subclass,
			// and the root pattern simply skips argument {1}.
			if (modifiedClass.getElementName().equals(this.modifiedClass.getElementName()))
				pattern = "Can not modify class {0}, instances can not be updated consistently. Cause: {2}";
			else
				pattern = "Can not modify class {0}, instances of subclass {1} can not be updated consistently. Cause: {2}"; 
			throw OMError.newException(this, 9, ex.getDetailErrorCode(), ex, pattern,
				this.modifiedClass.getElementName(), modifiedClass.getElementName(), OMError.getCausingMessage(ex));
		} 
	}

	
	private void checkVersionQualifier(CIMClass modifiedClass, CIMClass originalClass) throws CIMException {
		// The comparison is made case-insensitively on the class name, and only names starting
		// with "sap_" but not "sap_itsam" are checked.
		if (modifiedClass.getElementName().equals(SLDElementNames.C_SAP_CIMSchema))
			return;
		
		String sap = "sap_", itsam = "sap_itsam", lowerName = MiscUtil.toLowerCase(modifiedClass.getElementName().toString()); 
		if (lowerName.startsWith(sap)  &&  !lowerName.startsWith(itsam)) {
			CIMQualifier modQual = modifiedClass.getQualifier(SLDElementNames.Q_Version);
			// Only a version set on the modified class itself, with a non-null value, is compared.
			if (modQual != null  &&  !modQual.isPropagated()) {
				String modValue = modQual.getValue();
				if (modValue == null) {
					return;
				}
				CIMQualifier orgQual = originalClass.getQualifier(SLDElementNames.Q_Version);
				if (orgQual != null  &&  !orgQual.isPropagated()) { // only a version set on the original class itself is compared
					String orgValue = orgQual.getValue();
					if (orgValue == null)
						return;
					// Example: both sides locally carry version "1.0", so the change is refused
					// with detail code 1153, while "1.1" against "1.0" passes.
					if (orgValue.equals(modValue)) {
						throw OMError.newException(this, 1, 1153, 
								"Modifying class {0} is not allowed without changing the version qualifier", modifiedClass.getElementName());
					}
				}
			}
		}
	}
}
