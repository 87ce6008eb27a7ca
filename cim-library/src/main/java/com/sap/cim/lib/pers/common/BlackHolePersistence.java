package com.sap.cim.lib.pers.common;

import com.sap.cim.lib.factories.resources.IPersistence;
import com.sap.cim.lib.factories.resources.IUniqueNumbers;
import com.sap.cim.lib.objmgr.core.IRequestContext;
import com.sap.cim.lib.pers.delta.export.DeltaExportInfo;
import com.sap.sld.api.changelog.CLEntry;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.List;
import java.util.Set;

/**
 * An IPersistence that keeps nothing. Writes and deletes are discarded, and reads find nothing:
 * null, 0, false or an empty list. Change log access throws CIMException; sync, rank and data
 * carrier operations throw UnsupportedOperationException.
 */
public final class BlackHolePersistence implements IPersistence {

	/**
	 * One shared instance for all callers. The class has no fields, so requests and namespaces
	 * cannot affect each other through it.
	 */
	public static final BlackHolePersistence SINGLETON = new BlackHolePersistence();

	/**
	 * Private so that SINGLETON stays the only instance.
	 */
	private BlackHolePersistence ( ) {
		super ();
	}

	//---------------------------------------------------------------------------
	public boolean requiresInstanceUpdateOnModifyClass () {
		// True even though modifyInstance discards its input, so any instance updates this
		// triggers do nothing here.
		return true;
	}

	/**
	 * Returns if the persistence is a virtual one.
	 * 
	 * @return true for virtual ones, false for others
	 */
	public boolean isVirtual () {
		// Virtual: nothing written through this persistence can be read back.
		return true;
	}

	/**
	 * This method enables the consumer of this persistence to disable permission checks
	 * inside the persistence.
	 * @param aOmitPermisssionChecks
	 */
	public void setOmitPermisssionChecks ( boolean aOmitPermisssionChecks ) {
	}

	//---------------------------------------------------------------------------
	/**
	 * Returns the number of cimclasses in the given namespace.
	 * 
	 * @param namespace
	 * @param aCountMode
	 * @return count of matching cim classes 
	 */
	public int countClasses ( CIMNamespace namespace, CountMode aCountMode ) {
		// Always 0, matching getClasses, which is always empty.
		return 0;
	}

	/**
	 * Returns the number of instances in the given namespace.
	 * 
	 * @param namespace
	 * @param aCountMode
	 * @return count of matching cim instances 
	 */
	public int countInstances ( CIMNamespace namespace, CountMode aCountMode ) {
		// Always 0, matching getInstances, which is always empty.
		return 0;
	}

	/**
	 * Returns the number of qualifier declarations in the given namespace.
	 * 
	 * @param namespace
	 * @return count of qualifer declarations 
	 */
	public int countQualifierDeclarations ( CIMNamespace namespace ) {
		// Always 0, matching getQualifierDeclarations, which is always empty.
		return 0;
	}

	//---------------------------------------------------------------------------

	/**
	 * Create a class in persistent storage, storing it into the specified <code>namespace</code>.
	 * 
	 * @param namespace namespace for which the class should be stored
	 * @param aClass CIM class to be stored
	 */
	public void createClass ( CIMNamespace namespace, CIMClass aClass, IRequestContext aRequestContext ) {
	}

	/**
	 * Modify the persistent representation of an existing class according to the attributes of the class passed as 
	 * parameter.
	 * 
	 * @param namespace namespace in which the class shall be modified
	 * @param aClass modified CIM class
	 */
	public void modifyClass ( CIMNamespace namespace, CIMClass aClass, IRequestContext aRequestContext ) {
	}

	/**
	 * Delete a class in persistent storage.
	 * 
	 * @param namespace namespace in which the class shall be deleted
	 * @param className name of class to delete
	 */
	public void deleteClass ( CIMNamespace namespace, ElementName className, IRequestContext aRequestContext ) {
	}

	//---------------------------------------------------------------------------
	/**
	 * Create an instance in persistent storage, storing it into the specified <code>namespace</code>.
	 * 
	 * @param namespace
	 * @param aInstName
	 * @param aInstance
	 */
	public void createInstance ( CIMNamespace namespace, CIMReference aInstName, CIMInstance aInstance, CIMClass aClass, IRequestContext aRequestContext ) {
	}

	/**
	 * Modify the persistent representation of an existing instance according to the given attributes.
	 * 
	 * @param namespace
	 * @param aInstName
	 * @param aInstance
	 */
	public void modifyInstance ( CIMNamespace namespace, CIMReference aInstName, CIMInstance aInstance, CIMClass aClass, IRequestContext aRequestContext ) {
	}

	/**
	 * Delete an instance in persistent storage.
	 *  
	 * @param namespace namespace in which the instance shall be deleted, may be WBEMTerms.GLOBAL_NAMESPACE
	 * @param aInstance
	 * @param aClazz
	 */
	public void deleteInstance ( CIMNamespace namespace, CIMReference aInstance, CIMClass aClazz, IRequestContext aRequestContext ) {
	}

	//---------------------------------------------------------------------------
	/**
	 * Create a (qualifier) type in persistent storage, storing it into the specified <code>namespace</code>.
	 * 
	 * @param namespace namespace for which the qualifier type should be stored
	 * @param qualDecl qualifier declaration to be stored
	 */
	public void createQualifier ( CIMNamespace namespace, CIMQualifierDeclaration qualDecl, IRequestContext aRequestContext ) {
	}

	/**
	 * Modify the persistent representation of an existing qualifier type according to the attributes of the object passed as 
	 * parameter.
	 * 
	 * @param namespace namespace in which the qualifier type shall be modified
	 * @param qualDecl modified CIM qualifier type
	 */
	public void modifyQualifier ( CIMNamespace namespace, CIMQualifierDeclaration qualDecl, IRequestContext aRequestContext ) {
	}

	/**
	 * Delete a qualifier type in persistent storage.
	 * 
	 * @param namespace namespace in which the qualifier type shall be deleted
	 * @param qualName name of qualifier type to delete
	 */
	public void deleteQualifier ( CIMNamespace namespace, ElementName qualName, IRequestContext aRequestContext ) {
	}

	//---------------------------------------------------------------------------
	/**
	 * Create a namespace and add it to the namespaces known to this persistence instance.
	 * 
	 * @param aNamespace the namespace to add.
	 */
	public void createNamespace ( CIMNamespace aNamespace ) {
	}

	/** 
	 * Log a namespace as being deleted plus delete its key.
	 * @param aNamespace the namespace being deleted
	 */
	public void deleteNamespace ( CIMNamespace aNamespace ) {
	}

	/** 
	 * Deletes all entries for the supplied NAMESPACE_KEY.
	 * @param aKey the namespace key to delete the entries for  
	 */
	public void deleteNamespaceContent ( Integer aKey ) {
	}

	/**
	 * Deletes any obsolete namespace from the change log that are no longer used, i.e.
	 * they have a change log id of 0 and no change log entries referencing them.
	 */
	public void deleteObsoleteNamespaces () {
	}

	public CIMElementList<CIMNamespace> getNamespaces () {
		// Empty even after createNamespace, because that call records nothing.
		return CIMElementList.emptyList();
	}

	//---------------------------------------------------------------------------
	/**
	 * Find out whether an instance exists.
	 * 
	 * @param namespace namespace for the instance reference cpath, may be the global namespace
	 * @param ref the instance cpath
	 * @param aRequestContext user nr and other request related items
	 * @return true iff the instance exists
	 */
	public boolean instanceExists ( CIMNamespace namespace, CIMReference ref, CIMClass aClass, IRequestContext aRequestContext ) {
		// Always false, in line with getInstance returning null for every reference.
		return false;
	}

	/**
	 * Get a class.
	 * 
	 * @param namespace namespace from which to get the class
	 * @param classname name of class
	 * @return cim class
	 */
	public CIMClass getClass ( CIMNamespace namespace, ElementName classname ) {
		// Null for every name, including right after createClass, so callers must treat null as
		// "no such class".
		return null;
	}

	/**
	 * Get classes.
	 * 
	 * @param namespace namespace from which to get the classes
	 * @return list containing cim classes
	 */
	public CIMElementList<CIMClass> getClasses ( CIMNamespace namespace ) {
		return CIMElementList.emptyList();
	}

	public CIMInstance getInstance ( CIMNamespace namespace, CIMReference instanceName, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin, Set<ElementName> propertyNames, CIMClass aClass, IRequestContext aRequestContext ) {
		// Null for every reference, whatever the flags and property names.
		return null;
	}

	public CIMElementList<CIMObjectWithReference> getInstances ( CIMNamespace namespace, CIMClass aClass, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin, Set<ElementName> propertyNames, IRequestContext aRequestContext ) {
		return CIMElementList.emptyList();
	}

	//---------------------------------------------------------------------------
	public CIMElementList<CIMReference> getInstanceNames ( CIMNamespace namespace, CIMClass aClass, IRequestContext aRequestContext ) {
		return CIMElementList.emptyList();
	}

	public int getInstanceCount ( CIMNamespace namespace, CIMClass aClass, IRequestContext aRequestContext ) {
		// Always 0, matching getInstanceNames, which is always empty.
		return 0;
	}

	//---------------------------------------------------------------------------
	public CIMElementList<CIMQualifierDeclaration> getQualifierDeclarations ( CIMNamespace namespace ) {
		return CIMElementList.emptyList();
	}

	public CIMQualifierDeclaration getQualifierDeclaration ( CIMNamespace namespace, ElementName qualifierName ) {
		// Null for every name, including right after createQualifier.
		return null;
	}

	public CIMElementList<CIMReference> associatorNames ( CIMNamespace namespace, CIMReference instanceName, ElementName assocClass, ElementName resultClass, ElementName role, ElementName resultRole, IRequestContext aRequestContext ) {
		return CIMElementList.emptyList();
	}

	public CIMElementList<CIMObjectWithReference> associators ( CIMNamespace namespace, CIMReference instanceName, ElementName assocClass, ElementName resultClass, ElementName role, ElementName resultRole, boolean includeQualifiers, boolean includeClassOrigin, Set<ElementName> propertyNames, IRequestContext aRequestContext ) {
		return CIMElementList.emptyList();
	}

	public int referenceCount ( CIMNamespace namespace, CIMReference instanceName, IRequestContext aRequestContext ) {
		// Always 0, matching referenceNames and references, which are always empty.
		return 0;
	}

	public CIMElementList<CIMReference> referenceNames ( CIMNamespace namespace, CIMReference instanceName, ElementName resultClass, ElementName role, IRequestContext aRequestContext ) {
		return CIMElementList.emptyList();
	}

	public CIMElementList<CIMObjectWithReference> references ( CIMNamespace namespace, CIMReference instanceName, ElementName resultClass, ElementName role, boolean includeQualifiers, boolean includeClassOrigin, Set<ElementName> propertyNames, IRequestContext aRequestContext ) {
		return CIMElementList.emptyList();
	}

	public void deleteDeltaExportInfo ( DeltaExportInfo.Key aKey ) {
	}

	public DeltaExportInfo readDeltaExportInfo ( DeltaExportInfo.Key aKey ) {
		// Null even after storeDeltaExportInfo with the same key, since storing keeps nothing.
		return null;
	}

	public void storeDeltaExportInfo ( DeltaExportInfo aExportInfo ) {
	}

	public void addNewChangeLogEntry ( CIMNamespace aNamespace, CLEntry aEntry, IUniqueNumbers aUniqueNumbers ) {
		// simply ignored
	}

	public IChangeLogManager getChangeLogManager () throws CIMException {
		// Unlike the sync and carrier methods below, this fails with a checked CIMException with
		// code 7. Callers catching CIMException will see it.
		throw new CIMException( 7, "Change log is not supported by a virtual persistence.", null );
	}

	/**
	 * Nothing is ever pending, so commit does nothing and never throws.
	 */
	public void commit () throws CIMException {
	}

	/**
	 * No resources are held, so cleanup does nothing.
	 */
	public void cleanup () throws CIMException {
	}

	public long getChangelogStartId ( CIMNamespace aNamespace ) {
		// No changelog id can be larger than this start id.
		return Long.MAX_VALUE;
	}

	public void setChangelogStartId ( CIMNamespace aNamespace, long aChangelogStartId ) {
	}

	@Override
	public void setSyncConfRecord ( String aSystem, Integer aSystemClient, CIMReference aCIMSystemRef, CIMNamespace aCIMSystemClientRef, Long aChangelogId, Integer aDirection, String aDeltaExportLocation, long aExportOffset, int aExportId )
	throws CIMException {
		// The declared CIMException is never thrown. The failure is an unchecked
		// UnsupportedOperationException, which CIMException handlers do not catch.
		throw 
		new UnsupportedOperationException( "setSyncConfRecord() not supported" );
	}

	@Override
	public void deleteSyncConfRecord ( String aSystem, Integer aSystemClient )
	throws CIMException {
		throw 
		new UnsupportedOperationException  ("deleteSyncConfRecord() not supported");
	}

	@Override
	public ISyncConfRecord getSyncConfRecord ( String aSystem, Integer aSystemClient )
	throws CIMException {
		throw new UnsupportedOperationException ("getSyncConfRecord() not supported");
	}

	@Override
	public List<ISyncConfRecord> getAllSyncConfRecords ( ) {
		// Throws rather than returning an empty list. getSyncIds behaves differently.
		throw new UnsupportedOperationException ("getAllSyncConfRecords() not supported");			
	}
	
	@Override
	public List<ISyncConfRecord> getAllSyncConfRecordsOfType ( Integer aType ) {
		throw new UnsupportedOperationException ("getAllSyncConfRecordsOfType() not supported");					
	}

	@Override
	public void setSyncId ( CIMNamespace aNS, CIMReference aForeignOrigin, long aId )
	throws CIMException {
		throw new UnsupportedOperationException ("setSyncId() not supported");					
	}

	@Override
	public List<ISyncId> getSyncIds ( CIMNamespace aNS ) {
		// Unlike the other sync methods, this returns an empty list instead of throwing.
		return CIMElementList.emptyList();
	}

	@Override
	public void setRank ( CIMNamespace aNS, int aRank ) {
		// Rank is neither kept nor reported. getRank, setRemoteRank and getRemoteRank throw the
		// same way.
		throw new UnsupportedOperationException ("setRank() not supported");					
	}

	@Override
	public int getRank ( CIMNamespace aNS ) {
		throw new UnsupportedOperationException ("getRank() not supported");					
	}

	@Override
	public void setRemoteRank ( CIMReference aCIMSystemRef, int aRank ) {
		throw new UnsupportedOperationException ("setRemoteRank() not supported");					
	}

	@Override
	public int getRemoteRank ( CIMReference aCIMSystemRef ) {
		throw new UnsupportedOperationException ("getRemoteRank() not supported");					
	}

	public int getOpenConnectionsCount ( )
	throws CIMException {
		// No connections are ever opened, so the count is always 0.
		return 0;
	}

	/**
	 * No transactions are involved, so there is no isolation level to set.
	 */
	public void setReadCommitted ( ) {
	}

	@Override
	public List<IDataCarrierRecord> getSysCarrRecords ( ) throws CIMException {
		// Every data carrier operation throws, including reads, so no carrier records are
		// available through this persistence.
		throw new UnsupportedOperationException ("getSysCarrRecords() not supported");					
	}

	@Override
	public IDataCarrierRecord getSysCarrRecord ( int aIndex ) throws CIMException {
		throw new UnsupportedOperationException ("getSysCarrRecord(carrierIndex) not supported");					
	}

	@Override
	public IDataCarrierRecord storeSysCarrRecord ( IDataCarrierRecord aRec ) throws CIMException {
		throw new UnsupportedOperationException ("storeSysCarrRecord(carrRecord) not supported");					
	}

	@Override
	public void deleteSysCarrRecord ( int aRec ) throws CIMException {
		throw new UnsupportedOperationException ("deleteSysCarrRecord(recordID) not supported");					
	}

	@Override
	public IDataCarrierRecord modifyDataCarrierRecord ( int carrierIndex, String carrierFilter, int carrierMaxErrorCount, int httpReadTimeout ) throws CIMException {
		throw new UnsupportedOperationException ("modifyDataCarrierRecord(...) not supported");					
	}

}
