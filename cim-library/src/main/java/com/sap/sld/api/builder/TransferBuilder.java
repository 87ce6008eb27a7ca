package com.sap.sld.api.builder;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.util.Version;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMCommunicationException;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Special builder for transferring data between CIM namespaces.
 * 
 */

public class TransferBuilder extends GenericDeltaBuilder {
	
	/**
	 * Logger object for the transfer builder class 
	 */
	private static final Logger logger = Logger.getLogger(TransferBuilder.class.getName());

	/**
	 * Default supplier name to be used in case a {@link TransferData}
	 * object does not override it. 
	 */
	private static final String DEFAULT_SUPPLIER_NAME = "TransferBuilder";
	
	/**
	 * The namespace client object which provides access to the source 
	 */
	private final WBEMClient mySourceClient;

	/**
	 * Failed delta executions since the last refresh, compared against maxErrorCount.
	 */
	private int errorCount = 0;
	
	/**
	 * 0 means no limit.
	 */
	private int maxErrorCount = 0;

	/**
	 * Set of prepared dependency contexts.
	 * This is used to load each dependency context class only once.  
	 */
	private final HashSet<ElementName> preparedDependencyContexts = new HashSet<ElementName>();


	/**
	 * Constructs a new TransferBuilder object using given CIM client objects as target and source of transfer.
	 * @param sourceClient CIM client for source where to read the data from
	 * @param targetClient CIM client for the target where to store the transferred data 
	 * @throws CIMException in case the builder could not be initialized for the target client
	 */
	public TransferBuilder(WBEMClient sourceClient, WBEMClient targetClient) throws CIMException
	{
		// Java requires super first, so the target client is passed on before the source is
		// checked for null.
		super(targetClient);
		if (sourceClient == null)
		{
			throw new IllegalArgumentException("Source client for the transfer builder not set");
		}
		mySourceClient = sourceClient;
		// Check if the source namespace uses relative refs, otherwise set it to this behavior 
		if (!mySourceClient.getReferenceNormalization().equals(WBEMClient.ReferenceNormalization.RELATIVE)) {
			// This changes the caller's client object, since mySourceClient is the same reference.
			// Relative source names are what transformIntoTargetReference resolves against the
			// target object server and namespace.
			mySourceClient.setReferenceNormalization(WBEMClient.ReferenceNormalization.RELATIVE);
		}
	}


	/**
	 * @see com.sap.sld.api.builder.IBuilder#buildDelta()
	 */
	protected void buildDelta() throws CIMException 
	{
		IDelta tDelta = getCurrentDelta();
		// The cast relies on accept admitting only TransferData; other data reaching here would
		// throw ClassCastException.
		TransferData tData = (TransferData)getCurrentData();
		if (logger.isLogging(Level.DEBUG))
		{
			logger.debug("Building delta for classes {0} ~ {1} ~ {2} from source {3}.", new Object[] {tData.getMyRootClassName().toString(), tData.getMyAssociationClassName().toString(), tData.getMyMemberClassName().toString(), mySourceClient.toString()});
		}
		TransferPreparer tPreparer = null;
		if (tData.getMyPreparerFactory() != null) {
			// One preparer is created per buildDelta call and reused for every root.
			tPreparer = tData.getMyPreparerFactory().newPreparer(this);
		}
		// prepare the context tags used by following associations
		// should be done already when calculation order is sensible;
		// must be done now in case the sequence was not right...
		prepareContextDependencyTransfer(tData.getDependencyContextClassName(), tDelta);
		// read data from source
		List<DeltaElement> rootObjects = readSourceRoots(tData);
		// For each root, members, associations and context reference lists are parallel: index i
		// in each belongs to the same member. processAssociatorsDeltaAnalysis depends on this
		// order.
		for (DeltaElement rootElement : rootObjects) {
			// relocate root and query linked members from source namespace
			DeltaElement adaptedRootElem = transformIntoTargetReference(rootElement);
			// Source queries use the unrelocated rootElement, because the source client resolves
			// names against the source.
			List<DeltaElement> nextMembers = readSourceMembers(tData, rootElement);
			List<DeltaElement> nextAssociations = readSourceAssociations(tData, rootElement, nextMembers);
			// relocate all elements into the target namespace
			List<DeltaElement> adaptedMemberList = transformListIntoTargetReference(nextMembers);
			List<DeltaElement> adaptedAssocList = transformListIntoTargetReference(nextAssociations);
			// Stays null when no dependency context class is configured, and is passed on as null.
			List<List<DeltaElement>> adaptedContextReferences = null;
			// create association subinstances for contexts?
			if (tData.getDependencyContextClassName() != null) {
				adaptedContextReferences = new ArrayList<List<DeltaElement>>();
				// One list per association, in association order, even when it is empty.
				for (DeltaElement assocElem : nextAssociations) {
					// get all context dependencies (if any) for the association
					List<DeltaElement> sourceContextRefList = readSourceContextRefs(tData, assocElem);
					// adapt source context dependencies
					List<DeltaElement> adaptedSourceContextRefs = transformListIntoTargetReference(sourceContextRefList);
					adaptedContextReferences.add(adaptedSourceContextRefs);
				}
			}
			// attempt to prepare the member objects to match with dependencies
			callPreparer(tPreparer, rootElement, nextMembers);
			// If no root synchronization, verify whether there is a root element in target namespace
			if (!tData.isSynchronizeRoot())
			{
				// members are merged but there are none => skip this element
				if (tData.isMergeMembers() && (adaptedMemberList.size() == 0)) {
					// Merging with no members leaves nothing to transfer, so no delta is built or
					// executed for this root.
					continue;
				}
				// Without root synchronization, the root must already exist in the target.
				// Otherwise the root and all its members are skipped.
				if (!existsObject(adaptedRootElem))
				{
					if (logger.isLogging(Level.DEBUG))
					{
						logger.debug("Missing root element {0} not transferred.", new Object[] {adaptedRootElem.toDisplayString()});
					}
					continue;
				}
			}
			if (!tData.isSynchronizeMembers())
			{
				// strip all non-existing members out of the list, together with their associations and contexts
				stripToExistingElements(adaptedMemberList, adaptedAssocList, adaptedContextReferences);
			}
			// Each root's delta is analyzed and executed separately. A failure is counted and
			// cleared for this root only, and the loop goes on until the error limit is reached.
			processAssociatorsDeltaAnalysis(adaptedRootElem, adaptedMemberList, adaptedAssocList, adaptedContextReferences, tData, tDelta);
			executeAndClearDelta(tDelta, tData, adaptedRootElem);
		}
	}

	
	/**
	 * Internal utility method to read the root elements that should be transferred from source namespace.<br/>
	 * Note that the returned instance names are relative to source misc paths which needs to be resolved 
	 * against the target following transformation into the target namespace.
	 * @see #transformIntoTargetReference(DeltaElement).
	 * @param tData transfer data object for the transfer 
	 * @return list of CIM objects with reference that shall be transferred
	 * @throws CIMException in case reading the elements from the source failed 
	 */
	private List<DeltaElement> readSourceRoots(TransferData tData) throws CIMException {
		ArrayList<DeltaElement> result = new ArrayList<DeltaElement>();
		CIMElementList<CIMObjectWithReference> objList = null;
		try
		{
			objList = mySourceClient.enumerateInstances(tData.getMyRootClassName(), propertiesLocalOnly, deepInheritance, withInstanceQualifiers, withClassOrigin, null);
			for (int i=0; i<objList.size(); i++)
			{
				CIMObjectWithReference nextOwR = objList.get(i);
				CIMReference nextInstanceName = nextOwR.getReference();
				CIMInstance nextInstance = (CIMInstance)nextOwR.getObject();
				// Entries lacking either the reference or the instance are dropped, so the result
				// can be shorter than the server list.
				if (nextInstanceName != null && nextInstance != null)
				{
					result.add(new DeltaElement(null, null, nextInstanceName, nextInstance));
				}
			}
		}
		catch (CIMCommunicationException cce)
		{
			if (logger.isLogging(Level.DEBUG))
			{
				logger.debug("Communication exception in enumerate instances of class {0} from source namespace.", new Object[] {tData.getMyRootClassName().toString()}, cce);
			}
			// Communication failures are logged at debug and rethrown unchanged; other
			// CIMExceptions pass through unlogged.
			throw (cce);
		}
		if (logger.isLogging(Level.DEBUG)) {
			logger.debug("Retrieved {0} source elements for class {1}.", new Object[] {Integer.valueOf(result.size()), tData.getMyRootClassName().toString()});
		}
		return result;
	}

	/**
	 * Internal utility method to read all linked members of a root element from source namespace.<br/>
	 * Note that the returned instance names are relative to source misc paths which needs to be resolved 
	 * against the target following transformation into the target namespace.
	 * @see #transformIntoTargetReference(DeltaElement).
	 * @param tData transfer data object for the transfer
	 * @param rootElement root element for which to read the linked members  
	 * @return list of CIM objects with reference that shall be transferred
	 * @throws CIMException in case reading the elements from the source failed 
	 */
	private List<DeltaElement> readSourceMembers(TransferData tData, DeltaElement rootElement) throws CIMException {
		ArrayList<DeltaElement> result = new ArrayList<DeltaElement>();
		try
		{
			CIMElementList<CIMObjectWithReference> memberList = mySourceClient.associators(rootElement.getMyInstanceName(), tData.getMyAssociationClassName(), tData.getMyMemberClassName(), tData.getMyRootRole(), tData.getMyMemberRole(), withInstanceQualifiers, withClassOrigin, null);
			for (int i=0; i<memberList.size(); i++)
			{
				CIMObjectWithReference nextOwR = memberList.get(i);
				CIMReference nextInstanceName = nextOwR.getReference();
				CIMInstance nextInstance = (CIMInstance)nextOwR.getObject();
				// Same filtering as for roots: incomplete entries are dropped.
				if (nextInstanceName != null && nextInstance != null)
				{
					result.add(new DeltaElement(null, null, nextInstanceName, nextInstance));
				}
			}
		}
		catch (CIMCommunicationException cce)
		{
			if (logger.isLogging(Level.DEBUG))
			{
				logger.debug("Communication exception in list associators of {0} from source namespace.", new Object[] {rootElement.toDisplayString()}, cce);
			}
			throw (cce);
		}
		return result;
	}

	/**
	 * Internal utility method to read all associations between a root element and its members from source namespace.<br/>
	 * Note that the returned instance names are relative to source misc paths which needs to be resolved 
	 * against the target following transformation into the target namespace.
	 * <p>Note however also that the list of returned associations is ordered by the order of the members in <b>memberList</b></p> 
	 * @see #transformIntoTargetReference(DeltaElement).
	 * @param tData transfer data object for the transfer
	 * @param rootElement root element for which to read the association objects
	 * @param memberList list of already retrieved members (to be able to match the associations)
	 * @return list of CIM objects with reference representing association objects that shall be transferred
	 * @throws CIMException in case reading the elements from the source failed 
	 * or an association for a member was not found
	 */
	private List<DeltaElement> readSourceAssociations(TransferData tData, DeltaElement rootElement, List<DeltaElement> memberList) throws CIMException {
		ArrayList<DeltaElement> result = new ArrayList<DeltaElement>();
		// Keyed by the member name each association references under the member role. The later
		// lookup only succeeds when memberList entries compare equal to these keys.
		HashMap<DeltaElement, DeltaElement> refMap = new HashMap<DeltaElement, DeltaElement>();
		try
		{
			CIMElementList<CIMObjectWithReference> assocList = mySourceClient.referencesFilteredByAssociators(rootElement.getMyInstanceName(), tData.getMyAssociationClassName(), tData.getMyMemberClassName(), tData.getMyRootRole(), tData.getMyMemberRole(), withInstanceQualifiers, withClassOrigin, null);
			for (int i=0; i<assocList.size(); i++)
			{
				CIMObjectWithReference nextOwR = assocList.get(i);
				CIMReference nextInstanceName = nextOwR.getReference();
				CIMInstance nextInstance = (CIMInstance)nextOwR.getObject();
				if (nextInstanceName != null && nextInstance != null)
				{
					DeltaElement nextAssocElem = new DeltaElement(null, null, nextInstanceName, nextInstance);
					DeltaElement nextRefMember = MappingUtility.extractReferencedName(nextAssocElem, tData.getMyMemberRole());
					// If two associations point at the same member, the later one replaces the
					// earlier.
					refMap.put(nextRefMember, nextAssocElem);
				}
			}
		}
		catch (CIMCommunicationException cce)
		{
			if (logger.isLogging(Level.DEBUG))
			{
				logger.debug("Communication exception in list associators of {0} from source namespace.", new Object[] {rootElement.toDisplayString()}, cce);
			}
			throw (cce);
		}
		// Output follows memberList order, not server order, with exactly one association per
		// member. A member without an association aborts the whole buildDelta call.
		for (DeltaElement nextMemberElem : memberList) {
			DeltaElement nextAssocElem = refMap.get(nextMemberElem);
			if (nextAssocElem == null) {
				throw new CIMException("Association between root {0} and member {1} not found, data transfer impossible", new Object[] {rootElement.toDisplayString(), nextMemberElem.toDisplayString()});
			}
			result.add(nextAssocElem);
		}
		return result;
	}

	/**
	 * Internal utility method to read all context references for an association.<br/>
	 * Note that the returned instance names are relative to source misc paths which needs to be resolved 
	 * against the target following transformation into the target namespace.
	 * @see #transformIntoTargetReference(DeltaElement).
	 * @param tData transfer data object for the transfer
	 * @param assocElement association element whose context dependencies (if any) shall be processed
	 * @return list of CIM objects with reference representing references to context objects that shall be transferred
	 * @throws CIMException in case reading the elements from the source failed 
	 */
	private List<DeltaElement> readSourceContextRefs(TransferData tData, DeltaElement assocElement) throws CIMException {
		ArrayList<DeltaElement> result = new ArrayList<DeltaElement>();
		try
		{
			// Reads C_SAP_AssociatedContext instances that have the association in the Dependency
			// role and a dependency context class instance in the Context role.
			CIMElementList<CIMObjectWithReference> refList = mySourceClient.referencesFilteredByAssociators(assocElement.getMyInstanceName(), SLDElementNames.C_SAP_AssociatedContext, tData.getDependencyContextClassName(), SLDElementNames.ROLE_Dependency, SLDElementNames.ROLE_Context, withInstanceQualifiers, withClassOrigin, null);
			for (int i=0; i<refList.size(); i++)
			{
				CIMObjectWithReference nextOwR = refList.get(i);
				CIMReference nextInstanceName = nextOwR.getReference();
				CIMInstance nextInstance = (CIMInstance)nextOwR.getObject();
				if (nextInstanceName != null && nextInstance != null)
				{
					DeltaElement nextRefElem = new DeltaElement(null, null, nextInstanceName, nextInstance);
					result.add(nextRefElem);
				}
			}
		}
		catch (CIMCommunicationException cce)
		{
			if (logger.isLogging(Level.DEBUG))
			{
				logger.debug("Communication exception in list context references of {0} from source namespace.", new Object[] {assocElement.toDisplayString()}, cce);
			}
			throw (cce);
		}
		return result;
	}

	
	/**
	 * Utility method to transform a list of source (misc) object references into reference to the target namespace.
	 * @param sourceList list of source objects (normally elements to be transferred) which needs to be relocated 
	 * to the target namespace
	 * @return list of elements where each element <i>i</i> represents the transformed version 
	 * of the element <i>i</i> from <b>sourceList</b>. A null reference will be resolved to null again.
	 */
	private List<DeltaElement> transformListIntoTargetReference(List<DeltaElement> sourceList) {
		// Null in gives null out; an empty list gives an empty list.
		if (sourceList == null) {
			return null;
		}
		ArrayList<DeltaElement> result = new ArrayList<DeltaElement>();
		for (DeltaElement nextListElem : sourceList) {
			result.add(transformIntoTargetReference(nextListElem));
		}
		return result;
	}
	
	/**
	 * Utility method to transform a single source (misc) object reference into a reference to the target namespace.
	 * @param sourceElem element of the object to be transferred
	 * @return copy of the element whose instance name is normalized against the target namespace.
	 */
	private DeltaElement transformIntoTargetReference(DeltaElement sourceElem) {
		// The result is built on a clone because the source element is still used for source
		// queries after relocation.
		DeltaElement result = (DeltaElement)sourceElem.clone();
		// The target object server and namespace come from this builder's target client.
		result.getMyInstanceName().getNormalized(getMyObjectServer(), getMyNamespace(), true, true, false);
		return result;
	}
	

	/**
	 * Utility method to call the preparer for the current transfer. 
	 * @param tPreparer preparer for the current transfer data object, may be null
	 * @param rootElement root element of the transfer instance
	 * @param nextMembers list of members belonging to the current transfer instance
	 * @throws CIMException if preparing the transfer failed; invalid data is only logged
	 */
	private void callPreparer(TransferPreparer tPreparer, DeltaElement rootElement, List<DeltaElement> nextMembers)
	throws CIMException
	{
		if (tPreparer != null) {
			try
			{
				// The preparer gets source-relative elements, not the relocated ones. Only
				// InvalidDataException is swallowed; other CIMExceptions abort buildDelta.
				tPreparer.prepareTransfer(rootElement, nextMembers);
			}
			catch (InvalidDataException ivde)
			{
				// invalid data is only logged, the transfer goes on
				if (logger.isLogging(Level.DEBUG))
				{
					logger.debug("Failed to prepare the transfer target namespace due to invalid data for root {0}.", new Object[] {rootElement.toDisplayString()}, ivde);
				}
			}
		}
	}

	/**
	 * Utility method to eliminate from a transfer element list all elements not existing
	 * in target namespace, together with the entries at the same index in the parallel
	 * association and context reference lists.
	 * @param elemList non-null list of elements to be checked for existence in target
	 * @param assocList non-null list of associations ordered like the elements
	 * @param contextRefs list of context reference lists ordered like the elements, may be null
	 * @throws CIMException if processing of the elements failed (for example due to communication problems)  
	 */
	private void stripToExistingElements(List<DeltaElement> elemList, List<DeltaElement> assocList, List<List<DeltaElement>> contextRefs) throws CIMException {
		// Iterator.remove edits the caller's lists in place, so the lists must support removal.
		Iterator<DeltaElement> elemIter = elemList.iterator();
		Iterator<DeltaElement> assocIter = assocList.iterator();
		Iterator<List<DeltaElement>> contextIter = (contextRefs == null) ? null : contextRefs.iterator();
		while (elemIter.hasNext()) {
			DeltaElement nextElem = elemIter.next();
			assocIter.next();
			if (contextIter != null) contextIter.next();
			if (!existsObject(nextElem))
			{
				if (logger.isLogging(Level.DEBUG))
				{
					logger.debug("Missing member element {0} not transferred.", new Object[] {nextElem.toDisplayString()});
				}
				elemIter.remove();
				assocIter.remove();
				if (contextIter != null) contextIter.remove();
			}
		}
	}
	
	/**
	 * Analyzes delta for associations and members of a root element.
	 * @param root root element for which delta shall be calculated 
	 * @param members members which shall be linked to root element.
	 * @param assocs list of association elements between root element and individual members
	 * (ordered in the same order as the members)
	 * @param contextRefs if not null this must be a list of lists of the dependency context 
	 * references for the calculated association elements, ordered in the same order.
	 * @param transData data to be transferred which includes boolean attributes to control
	 * the associators delta calculation and cleanup
	 * @param transDelta currently calculated delta where the element shall be added. 
	 * For more information see {@link AssociatorsDeltaAnalyzer}
	 * @throws CIMException in case of communication problems or access to all other required resources
	 */
	private void processAssociatorsDeltaAnalysis(DeltaElement root, List<DeltaElement> members, List<DeltaElement> assocs, List<List<DeltaElement>> contextRefs, TransferData transData, IDelta transDelta) throws CIMException
	{
		AssociatorsDeltaAnalyzer nextAnalyzer = createAnalyzer(root, transData);
		nextAnalyzer.evaluateAssociatorsMixedDelta(members, assocs, contextRefs, transDelta);
		// Member cleanup runs before root cleanup, and both add to the same delta after the mixed
		// delta analysis.
		if (transData.isCleanupMembers())
		{
			nextAnalyzer.evaluateMembersCleanup(transData.isCleanupLinkedMembers(), transDelta);
		}
		if (transData.isCleanupRoots())
		{
			nextAnalyzer.evaluateRootsCleanup(transData.isCleanupLinkedRoots(), transDelta);
		}
	}
	
	/**
	 * Creates an associations delta analyzer according to the current transfer configuration.

	 * @param rootElement root element for which to create the analyzer for
	 * @param tData transfer data describing the current transfer instance
	 * @return configured associators delta analyzer object 
	 */
	private AssociatorsDeltaAnalyzer createAnalyzer(DeltaElement rootElement, TransferData tData)
	{
		// Classes and roles come straight from tData, so the analyzer works on the same classes
		// that were read from the source.
		AssociatorsDeltaAnalyzer result = new AssociatorsDeltaAnalyzer(this, rootElement, tData.getMyAssociationClassName(), tData.getMyRootRole(), tData.getMyMemberRole());
		result.setMyRootClass(tData.getMyRootClassName());
		result.setMyMemberClass(tData.getMyMemberClassName());
		result.setSynchronizeRoot(tData.isSynchronizeRoot());
		result.setSynchronizeMembers(tData.isSynchronizeMembers());
		result.setMergeProperties(tData.isMergeProperties());
		result.setMergeRootProperties(tData.isMergeRootProperties());
		result.setMergeMemberProperties(tData.isMergeMemberProperties());
		result.setMergeMembers(tData.isMergeMembers());
		result.setMergeRoots(tData.isMergeRoots());
		// Left unset when no context class is configured.
		if (tData.getDependencyContextClassName() != null) {
			result.setMyDependencyContextClass(tData.getDependencyContextClassName());
		}
		return result;
	}
	
	/**
	 * Utility method to execute the calculated delta.
	 * <p>A failed delta is processed as faulty and cleared; the error is counted and logged and an exception 
	 * is thrown in case no more errors are tolerated.</p>
	 * @param tDelta currently calculated delta
	 * @param tData transfer data describing the current transfer instance
	 * @param rootElement root element of the current transfer instance
	 * @throws CIMException if the maximum error count is reached
	 */
	private void executeAndClearDelta(IDelta tDelta, TransferData tData, DeltaElement rootElement) throws CIMException {
		try
		{
			executeDelta();
		}
		catch (CIMException ce)
		{
			if (logger.isLogging(Level.DEBUG))
			{
				logger.debug("Transfer for element {0} and association {1} partially failed, see log for details.", new Object[] {rootElement.toDisplayString(), tData.getMyAssociationClassName().toString()}, ce);
			}
			// Handling and clearing the faulty delta gives the next root an empty delta.
			tDelta.processFaultyDelta();
			tDelta.clear();
			errorCount++;
			// With maxErrorCount 3, the third failure since refresh throws; 0 never throws.
			// errorCount is not reset by the throw, so every later failure throws again until
			// refresh.
			if (maxErrorCount > 0 && maxErrorCount <= errorCount)
			{
				throw new CIMException("Maximum error count {0} reached with object {1} during data transfer.", new Object[] {Integer.valueOf(maxErrorCount), rootElement.toDisplayString()});
			}
		}
	}
	

	/**
	 * @see com.sap.sld.api.builder.IBuilderBase#accept(com.sap.sld.api.builder.IData)
	 */
	public boolean accept(IData dataObj) {
		if (dataObj instanceof TransferData)
		{
			// buildDelta casts the current data to TransferData, so only that type may be
			// accepted.
			return true;
		}
		return false;
	}
	

	/**
	 * @see com.sap.sld.api.builder.IBuilderBase#getRequiredModelVersion()
	 */
	public Version getRequiredModelVersion() {
		IData currData = getCurrentData();
		// Null when there is no current data or it is not transfer data.
		if (currData == null || !(currData instanceof TransferData))
		{
			return null;
		}
		return ((TransferData)currData).getMyRequiredModelVersion();
	}


	/**
	 * @see com.sap.sld.api.builder.IBuilderBase#getSupplierName()
	 */
	public String getSupplierName() {
		IData currData = getCurrentData();
		if (currData == null || !(currData instanceof TransferData))
		{
			return DEFAULT_SUPPLIER_NAME;
		}
		return ((TransferData)currData).getMySupplierName();
	}

	/**
	 * Only the error count is reset. preparedDependencyContexts is kept, so context classes are
	 * not read again.
	 */
	public void refresh() throws CIMException {
		// reset the error count for the next refresh
		errorCount = 0;
	}
	
	/**
	 * Getter method for the member variable holding the source namespace.<br/>
	 * Note that the target namespace can be retrieved from the target client by using {@link GenericBuilder#getMyObjectServer()}
	 * and {@link GenericBuilder#getMyNamespace()}
	 * @see GenericBuilder
	 * @return CIM client for the source
	 */
	public WBEMClient getMySourceClient() {
		return mySourceClient;
	}


	/**
	 * Retrieves the current error count limit for transfers.<br/>
	 * Once the number of transfer errors reaches this limit the transfer
	 * will be stopped by throwing a <code>CIMException</code>.
	 * @return current limit for transfer errors (0 means no limit)
	 * @see #setMaxErrorCount(int)
	 * @see #refresh()
	 */
	public int getMaxErrorCount() {
		return maxErrorCount;
	}


	/**
	 * Sets the new error count limit for transfers.<br/>
	 * @param maxErrCount new limit for transfer errors until an exception should be thrown;
	 * 0 disables the limit
	 * @see #getMaxErrorCount()
	 * @see #refresh()
	 */
	public void setMaxErrorCount(int maxErrCount) {
		this.maxErrorCount = maxErrCount;
	}


	/**
	 * Prepares the transfer of dependency contexts.<br/>
	 * <p>All instances of the given dependency context class are read from the source and
	 * transferred into the target; each context class is prepared only once.</p>
	 * <p>Calling this method early like it is done in {@link #buildDelta()} makes sure that the 
	 * dependency contexts are already contained in the target store while the current calculated
	 * transfer specification is transferred.</p> 
	 * @param contextClassName class name of the dependency context class to transfer, may be null
	 * @param delta current transfer delta where to write the transfer of the dependency contexts.
	 * @throws CIMException if there was a communication problem during the preparation calculations
	 */
	public void prepareContextDependencyTransfer(ElementName contextClassName, IDelta delta)
	throws CIMException
	{
		// A null class means there are no contexts to prepare.
		if (contextClassName == null) {
			return;
		}
		// Each context class is read at most once per builder instance.
		if (preparedDependencyContexts.contains(contextClassName)) {
			return;
		}
		CIMElementList<CIMObjectWithReference> depContList = null;
		try
		{
			depContList = mySourceClient.enumerateInstances(contextClassName, propertiesLocalOnly, deepInheritance, withInstanceQualifiers, withClassOrigin, null);
			for (int i=0; i<depContList.size(); i++)
			{
				CIMObjectWithReference nextOwR = depContList.get(i);
				CIMReference nextInstanceName = nextOwR.getReference();
				CIMInstance nextInstance = (CIMInstance)nextOwR.getObject();
				if (nextInstanceName != null && nextInstance != null)
				{
					DeltaElement nextDepContElem = new DeltaElement(null, null, nextInstanceName, nextInstance);
					DeltaElement adaptedDepContElem = transformIntoTargetReference(nextDepContElem);
					// only insert if not exists
					evaluateSyncDelta(adaptedDepContElem, false, delta);
				}
			}
			// Executed at once, apart from the root deltas, so contexts are in the target before
			// associations that reference them are transferred.
			executeDelta();
		}
		catch (CIMCommunicationException cce)
		{
			if (logger.isLogging(Level.DEBUG))
			{
				logger.debug("Communication exception in list dependency contexts of {0} from source namespace.", new Object[] {contextClassName.toString()}, cce);
			}
			throw (cce);
		}
		// Marked only after a successful read and execute. An exception leaves the class unmarked,
		// so the next call retries it.
		preparedDependencyContexts.add(contextClassName);
	}


		
}
