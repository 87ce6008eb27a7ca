package com.sap.sld.api.builder;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Computes the create, modify and delete deltas that bring the associations between one root and
 * its members in line with an inbound member set. Roots and members that lose their associations
 * are collected for a separate cleanup step.
 */
public class AssociatorsDeltaAnalyzer {

	private static final Logger logger;
	private static final ElementName DEPENDENCY_CONTEXT_NAME;
	private static final ElementName CONTEXT_ASSOCIATION_NAME;
	private static final ElementName CONTEXT_ASSOCIATION_REF_ROLE;
	private static final ElementName CONTEXT_ASSOCIATION_CONT_ROLE;

	private final GenericDeltaBuilder myCaller;
	private final DeltaElement myRoot;
	private ElementName myAssociationClassName;
	private ElementName myRootRole;
	private ElementName myMemberRole;
	private ElementName myRootClass;
	private ElementName myMemberClass;
	private ElementName myDependencyContextClass;
	private ElementName myMergeAssocClass;

	private boolean synchronizeRoot = false;
	private boolean synchronizeMembers = true;
	private boolean mergeProperties = true;
	private boolean mergeRootProperties = true;
	private boolean mergeMemberProperties = true;
	private boolean mergeMembers = true;
	private boolean mergeRoots = true;

	/**
	 * Filled by removeOldMemberRefs and evaluateRootSyncDelta, and never cleared in this class.
	 * The lists keep growing across evaluate calls on the same instance.
	 */
	private final ArrayList<DeltaElement> dispensableMembers;
	private final ArrayList<DeltaElement> dispensableButUsedMembers;

	private final ArrayList<DeltaElement> dispensableRoots;
	private final ArrayList<DeltaElement> dispensableButUsedRoots;

	static {
		logger = Logger.getLogger(AssociatorsDeltaAnalyzer.class.getName());
		DEPENDENCY_CONTEXT_NAME = SLDElementNames.C_SAP_DependencyContext;
		CONTEXT_ASSOCIATION_NAME = SLDElementNames.C_SAP_AssociatedContext;
		CONTEXT_ASSOCIATION_REF_ROLE = SLDElementNames.ROLE_Dependency;
		CONTEXT_ASSOCIATION_CONT_ROLE = SLDElementNames.ROLE_Context;
	}

	/**
	 * Constructor for AssociatorsDeltaAnalyzer.
	 * 
	 * @param caller
	 * 				The GenericDeltaBuilder calling this analyzer.
	 * @param root
	 * 				The root element of the associator relationships.
	 * @param anAssociationClassName
	 * 				The association class name.
	 * @param rootRole
	 * 				The association role for the root element.
	 * @param memberRole
	 * 				The association role for the members.
	 * @throws CIMException
	 * 				If the parameters are invalid.
	 */
	public AssociatorsDeltaAnalyzer(GenericDeltaBuilder caller, DeltaElement root, String anAssociationClassName, String rootRole, String memberRole) throws CIMException {
		this.dispensableMembers = new ArrayList<DeltaElement>();
		this.dispensableButUsedMembers = new ArrayList<DeltaElement>();

		this.dispensableRoots = new ArrayList<DeltaElement>();
		this.dispensableButUsedRoots = new ArrayList<DeltaElement>();

		this.myDependencyContextClass = DEPENDENCY_CONTEXT_NAME;

		this.myCaller = caller;
		this.myRoot = root;

		// Null or empty names are rejected here. The ElementName constructor below does no such
		// check.
		if ((anAssociationClassName == null) || (anAssociationClassName.length() == 0)) {
			throw new CIMException("Empty or no association class name submitted to AssociatorsDeltaAnalyzer", (Object[]) null);
		}
		this.myAssociationClassName = new ElementName(anAssociationClassName);

		if ((rootRole == null) || (rootRole.length() == 0)) {
			throw new CIMException("Empty or no root role name submitted to AssociatorsDeltaAnalyzer", (Object[]) null);
		}
		this.myRootRole = new ElementName(rootRole);

		if ((memberRole == null) || (memberRole.length() == 0)) {
			throw new CIMException("Empty or no member role name submitted to AssociatorsDeltaAnalyzer", (Object[]) null);
		}
		this.myMemberRole = new ElementName(memberRole);
	}

	/**
	 * Constructor for AssociatorsDeltaAnalyzer.
	 * 
	 * @param caller
	 * 				The GenericDeltaBuilder calling this analyzer.
	 * @param root
	 * 				The root element of the associator relationships.
	 * @param anAssociationClassName
	 * 				The association class name.
	 * @param rootRole
	 * 				The association role for the root element.
	 * @param memberRole
	 * 				The association role for the members.
	 */
	public AssociatorsDeltaAnalyzer(GenericDeltaBuilder caller, DeltaElement root, ElementName anAssociationClassName, ElementName rootRole, ElementName memberRole) {
		this.dispensableMembers = new ArrayList<DeltaElement>();
		this.dispensableButUsedMembers = new ArrayList<DeltaElement>();
		this.dispensableRoots = new ArrayList<DeltaElement>();
		this.dispensableButUsedRoots = new ArrayList<DeltaElement>();
		this.myDependencyContextClass = DEPENDENCY_CONTEXT_NAME;

		this.myCaller = caller;
		this.myRoot = root;
		this.myAssociationClassName = anAssociationClassName;
		this.myRootRole = rootRole;
		this.myMemberRole = memberRole;
	}

	/**
	 * Evaluate delta for reference associations.
	 *  
	 * @param newMembers
	 * 				List of the new members.
	 * @param delta
	 * 				The delta of the inbound message.
	 * @throws CIMException
	 * 				If the delta or roll-backs cannot be performed.
	 */
	public void evaluateAssociatorsDelta(Collection<DeltaElement> newMembers, IDelta delta) throws CIMException {
		DeltaElement serverRootElem = this.calcRootElementDelta(delta);
		Map<DeltaElement, ServerMemberState> serverRootMemberRefs = this.retrieveServerRefs(serverRootElem, null, false);
		ArrayList<NewMemberState> newMemberAndRefElems = this.evaluateMemberSyncState(newMembers, null, null, serverRootMemberRefs);
		// The order matters: the root is checked or created first, the server references are read,
		// new members are matched and marked, and only then are unmarked references removed.
		// Without mergeMembers, server references that have no new counterpart are deleted.
		if (!this.mergeMembers) {
			this.removeOldMemberRefs(serverRootMemberRefs, delta);
		}
		this.evaluateNewMemberDelta(newMemberAndRefElems, null, delta);
	}

	private Map<DeltaElement, ServerMemberState> retrieveServerRefs(DeltaElement serverRootElem, DeltaElement contextElem, boolean allContexts) throws CIMException {
		List<DeltaElement> serverRootMemberRefs = null;
		// A root without a server instance can only get here when synchronizeRoot is on, because
		// calcRootElementDelta throws otherwise. It has no references yet, so none are listed.
		if (serverRootElem.hasInstance()) {
			// If set, the merge association class replaces the association class for reading
			// existing references, while new associations are still built with the association
			// class.
			ElementName serverAssocClassName = this.getMyMergeAssocClass() == null ? this.myAssociationClassName : this.getMyMergeAssocClass();
			if (this.myMemberClass != null) {
				serverRootMemberRefs = this.myCaller.listReferences(this.myRoot, serverAssocClassName, this.myRootRole, this.myMemberClass, this.myMemberRole);
			} else {
				serverRootMemberRefs = this.myCaller.listReferences(this.myRoot, serverAssocClassName, this.myRootRole, null, null);
			}
		} else {
			serverRootMemberRefs = new ArrayList<DeltaElement>();
		}

		Map<DeltaElement, ServerMemberState> serverStateMap = new HashMap<DeltaElement, ServerMemberState>();
		for (int i = 0; i < serverRootMemberRefs.size(); i++) {
			DeltaElement nextServerRef = serverRootMemberRefs.get(i);
			ServerMemberState nextServerState = new ServerMemberState(nextServerRef);
			// Context state is read when a context is given (complex path) or when all contexts
			// are wanted (mixed path). Otherwise the context fields stay null and false.
			if (contextElem != null || allContexts) {
				nextServerState.readContextState(contextElem);
			}
			serverStateMap.put(nextServerRef, nextServerState);
		}
		return serverStateMap;
	}

	private DeltaElement calcRootElementDelta(IDelta delta) throws CIMException {
		// The root becomes the caller's working element before any delta is evaluated for it.
		this.myCaller.setWorkingElement(this.myRoot);
		DeltaElement serverRootElem = this.myCaller.retrieveObject(this.myRoot);
		// synchronizeRoot is off by default, so the root must already exist on the server or a
		// CIMException is raised.
		if (this.synchronizeRoot) {
			if (logger.isLogging(Level.FINE)) {
				logger.fine("Associators delta: synchronizing root element {0}.", new Object[] { this.myRoot.toDisplayString() });
			}

			if (!serverRootElem.hasInstance()) {
				this.myCaller.evaluateCreateDelta(this.myRoot, delta);
			} else {
				this.myCaller.evaluateModifyDelta(this.myRoot, serverRootElem, this.mergeRootProperties, delta);
			}
		} else if (!serverRootElem.hasInstance()) {
			throw new CIMException("Root element {0} does not exist in the target namespace.", new Object[] { this.myRoot.toDisplayString() });
		}
		return serverRootElem;
	}

	/**
	 * Evaluate delta for complex association relationships.
	 * 
	 * @param newMembers
	 * 				List of the new members.
	 * @param newAssocProps
	 * 				List of the association property sets.
	 * @param assocContext
	 * 				The common association context.
	 * @param delta
	 * 				The delta of the inbound message.
	 * @throws CIMException
	 * 				If the delta or roll-backs cannot be performed.
	 */
	public void evaluateAssociatorsComplexDelta(Collection<DeltaElement> newMembers, Collection<CIMProperty[]> newAssocProps, DeltaElement assocContext, IDelta delta)
			throws CIMException {
		DeltaElement serverRootElem = this.calcRootElementDelta(delta);

		Map<DeltaElement, ServerMemberState> serverRootMemberRefs = this.retrieveServerRefs(serverRootElem, assocContext, false);
		ArrayList<NewMemberState> newMemberAndRefElems = this.evaluateMemberSyncState(newMembers, newAssocProps, assocContext, serverRootMemberRefs);
		if (!this.mergeMembers) {
			this.removeOldMemberRefs(serverRootMemberRefs, delta);
		}
		this.evaluateNewMemberDelta(newMemberAndRefElems, assocContext, delta);
	}

	/**
	 * Evaluate delta for mixed association relationships.
	 * 
	 * @param newMembers
	 * 				List of the new members.
	 * @param newAssocs
	 * 				The new member associations.
	 * @param newAssocContexts
	 * 				Lists of the new association contexts per member.
	 * @param delta
	 * 				The delta of the inbound message.
	 * @throws CIMException
	 * 				If the delta or roll-backs cannot be performed.
	 */
	public void evaluateAssociatorsMixedDelta(Collection<DeltaElement> newMembers, Collection<DeltaElement> newAssocs, Collection<List<DeltaElement>> newAssocContexts, IDelta delta)
			throws CIMException {
		DeltaElement serverRootElem = this.calcRootElementDelta(delta);

		// Context links are read for every server reference, with no single context given. So
		// inOtherContext stays false, and an old reference removed here always deletes the
		// dependency itself.
		boolean retrieveContextAssocs = newAssocContexts != null;
		Map<DeltaElement, ServerMemberState> serverRootMemberRefs = this.retrieveServerRefs(serverRootElem, null, retrieveContextAssocs);
		ArrayList<NewMemberState> newMemberAndRefElems = this.evaluateMixedMemberSyncState(newMembers, newAssocs, newAssocContexts, serverRootMemberRefs);
		if (!this.mergeMembers) {
			this.removeOldMemberRefs(serverRootMemberRefs, delta);
		}
		this.evaluateMixedNewMemberDelta(newMemberAndRefElems, delta);
	}

	private void evaluateMixedNewMemberDelta(ArrayList<NewMemberState> newMemberAndRefElems, IDelta delta) throws CIMException {
		for (int i = 0; i < newMemberAndRefElems.size(); i++) {
			NewMemberState nextElemState = newMemberAndRefElems.get(i);
			this.evaluateNewMemberEndDelta(nextElemState, null, delta);

			if (logger.isLogging(Level.FINE)) {
				logger.fine("Associators delta: synchronizing mixed member association {0}.", new Object[] { nextElemState.newAssoc.toDisplayString() });
			}

			if (nextElemState.serverState == null) {
				this.myCaller.evaluateCreateDelta(nextElemState.newAssoc, delta);
				if (nextElemState.newContextRefList != null) {
					Iterator<DeltaElement> contRefIter = nextElemState.newContextRefList.iterator();
					while (contRefIter.hasNext()) {
						DeltaElement nextContRefElem = contRefIter.next();
						this.myCaller.evaluateCreateDelta(nextContRefElem, delta);
					}
				}
			} else {
				this.myCaller.evaluateModifyDelta(nextElemState.newAssoc, nextElemState.serverState.contextDependency, this.mergeProperties, delta);

				// For an existing dependency the context links are reconciled both ways, matching
				// with equalsIgnoreAbsolutePath. New links missing on the server are created, and
				// server links missing from the new list are deleted.
				if (nextElemState.newContextRefList != null) {
					Iterator<DeltaElement> contRefIter = nextElemState.newContextRefList.iterator();
					while (contRefIter.hasNext()) {
						DeltaElement nextContRefElem = contRefIter.next();
						boolean found = false;
						if (nextElemState.serverState.allAssociatedContexts != null) {
							Iterator<DeltaElement> serverContRefIter = nextElemState.serverState.allAssociatedContexts.iterator();
							while (serverContRefIter.hasNext()) {
								DeltaElement nextServerContRefElem = serverContRefIter.next();
								if (nextServerContRefElem.equalsIgnoreAbsolutePath(nextContRefElem)) {
									found = true;
									break;
								}
							}
						}

						if (!found) {
							this.myCaller.evaluateCreateDelta(nextContRefElem, delta);
						}
					}
				}

				// allAssociatedContexts is non-null only when context lists were passed to the
				// mixed evaluation. If this member's own list is null, every server context link
				// of its dependency is deleted.
				if (nextElemState.serverState.allAssociatedContexts != null) {
					Iterator<DeltaElement> serverContRefIter = nextElemState.serverState.allAssociatedContexts.iterator();
					while (serverContRefIter.hasNext()) {
						DeltaElement nextServerContRefElem = serverContRefIter.next();
						boolean found = false;
						if (nextElemState.newContextRefList != null) {
							Iterator<DeltaElement> contRefIter = nextElemState.newContextRefList.iterator();
							while (contRefIter.hasNext()) {
								DeltaElement nextContRefElem = contRefIter.next();
								if (nextServerContRefElem.equalsIgnoreAbsolutePath(nextContRefElem)) {
									found = true;
									break;
								}
							}
						}

						if (!found) {
							this.myCaller.evaluateDeleteDelta(nextServerContRefElem, delta);
						}

					}
				}
			}
		}
	}

	private void evaluateNewMemberDelta(ArrayList<NewMemberState> newMemberAndRefElems, DeltaElement contextElem, IDelta delta)
			throws CIMException {
		for (int i = 0; i < newMemberAndRefElems.size(); i++) {
			NewMemberState nextElemState = newMemberAndRefElems.get(i);
			this.evaluateNewMemberEndDelta(nextElemState, contextElem, delta);

			if (logger.isLogging(Level.FINE)) {
				logger.fine("Associators delta: synchronizing member association {0}.", new Object[] { nextElemState.newAssoc.toDisplayString() });
			}

			if (nextElemState.serverState == null) {
				this.myCaller.evaluateCreateDelta(nextElemState.newAssoc, delta);
				if (nextElemState.newContextAssoc != null) {
					this.myCaller.evaluateCreateDelta(nextElemState.newContextAssoc, delta);
				}
			} else {
				this.myCaller.evaluateModifyDelta(nextElemState.newAssoc, nextElemState.serverState.contextDependency, this.mergeProperties, delta);
				// The context association is created only when the existing dependency has no link
				// to this context yet, so repeated runs do not create it twice.
				if (nextElemState.newContextAssoc != null && nextElemState.serverState.associatedContext == null) {
					this.myCaller.evaluateCreateDelta(nextElemState.newContextAssoc, delta);
				}
			}
		}
	}

	private void evaluateNewMemberEndDelta(NewMemberState nextElemState, DeltaElement contextElem, IDelta delta) throws CIMException {
		// The server state is read before any create, so a member created in this same delta has
		// no instance here. Root synchronization is then skipped for it.
		DeltaElement nextServerMemberElem = this.myCaller.retrieveObject(nextElemState.newMember);
		if (this.synchronizeMembers) {
			if (logger.isLogging(Level.FINE)) {
				logger.fine("Associators delta: synchronizing member element {0}.", new Object[] { nextElemState.newMember.toDisplayString() });
			}
			if (!nextServerMemberElem.hasInstance()) {
				this.myCaller.evaluateCreateDelta(nextElemState.newMember, delta);
			} else {
				this.myCaller.evaluateModifyDelta(nextElemState.newMember, nextServerMemberElem, this.mergeMemberProperties, delta);
			}
		}

		// With mergeRoots off, the member's associations to any root other than this one are
		// removed.
		if (!this.mergeRoots && nextServerMemberElem.hasInstance()) {
			this.evaluateRootSyncDelta(nextElemState, contextElem, delta);
		}
	}

	private void evaluateRootSyncDelta(NewMemberState memberState, DeltaElement contextElem, IDelta delta) throws CIMException {
		List<DeltaElement> serverMemberRefs = null;
		ElementName serverAssocClassName = this.getMyMergeAssocClass() == null ? this.myAssociationClassName : this.getMyMergeAssocClass();
		if (this.myRootClass != null) {
			// The member side is listed through the member role, optionally limited to roots of
			// myRootClass. The merge association class is used if set, so that server associations
			// of that class are matched too.
			serverMemberRefs = this.myCaller.listReferences(memberState.newMember, serverAssocClassName, this.myMemberRole, this.myRootClass, this.myRootRole);
		} else {
			serverMemberRefs = this.myCaller.listReferences(memberState.newMember, serverAssocClassName, this.myMemberRole, null, null);
		}

		for (int j = 0; j < serverMemberRefs.size(); j++) {
			DeltaElement nextServerMemberRefElem = serverMemberRefs.get(j);
			// The association being synchronized is skipped; every other one links this member to
			// another root.
			if (!nextServerMemberRefElem.equals(memberState.newAssoc)) {
				if (logger.isLogging(Level.FINE)) {
					logger.fine("Associators delta: removing another root association {0}.", new Object[] { nextServerMemberRefElem.toDisplayString() });
				}

				ServerMemberState nextServerState = new ServerMemberState(nextServerMemberRefElem);
				if (contextElem != null) {
					nextServerState.readContextState(contextElem);
				}

				// The same context rule applies as for old members. A dependency shared with
				// another context only loses its link to the current context; otherwise the
				// dependency is deleted and the other root is queued for cleanup.
				if (nextServerState.inOtherContext) {
					if (nextServerState.associatedContext != null) {
						this.myCaller.evaluateDeleteDelta(nextServerState.associatedContext, delta);
					}
				} else {
					this.myCaller.evaluateDeleteDelta(nextServerState.contextDependency, delta);
					DeltaElement nextServerRootElem = MappingUtility.extractReferencedName(nextServerState.contextDependency, this.myRootRole);
					if (this.myCaller.isElementMultipleReferenced(nextServerRootElem)) {
						this.dispensableButUsedRoots.add(nextServerRootElem);
					} else {
						this.dispensableRoots.add(nextServerRootElem);
					}
				}

				if (this.myCaller.isSyncGroupingActive()) {
					DeltaElement nextServerRootElem = MappingUtility.extractReferencedName(nextServerState.contextDependency, this.myRootRole);
					this.myCaller.evaluateUngroupDelta(nextServerRootElem, delta);
				}
			}
		}
	}

	private ArrayList<NewMemberState> evaluateMemberSyncState(Collection<DeltaElement> newMembers, Collection<CIMProperty[]> newAssocProps, DeltaElement newAssocContext, Map<DeltaElement, ServerMemberState> serverRefStates) throws CIMException {
		int foundOldMembers = 0;

		ArrayList<NewMemberState> result = new ArrayList<NewMemberState>();

		if (logger.isLogging(Level.FINE)) {
			logger.fine("Associators delta: synchronizing members of root element {0}.", new Object[] { this.myRoot.toDisplayString() });
		}

		Iterator<DeltaElement> newMemberIterator = newMembers.iterator();
		Iterator<CIMProperty[]> newPropIterator = null;
		if (newAssocProps != null)
			newPropIterator = newAssocProps.iterator();

		while (newMemberIterator.hasNext()) {
			DeltaElement nextNewMemberElem = newMemberIterator.next();
			CIMProperty[] nextNewProps = null;
			// Properties are paired with members by position. Fewer property sets than members
			// throws NoSuchElementException after the warning; extra property sets are ignored.
			if (newPropIterator != null) {
				try {
					nextNewProps = newPropIterator.next();
				} catch (NoSuchElementException nsee) {
					if (logger.isLogging(Level.WARNING)) {
						logger.warning("Associators delta: no properties defined for association to new member {0}.", new Object[] { nextNewMemberElem.toDisplayString() });
					}
					throw nsee;
				}
			}

			DeltaElement nextNewMemberRefElem;
			DeltaElement nextNewContextAssoc = null;
			try {
				nextNewMemberRefElem = MappingUtility.createDeltaElement(this.myCaller.getMyObjectServer(), this.myCaller.getMyNamespace(), this.myAssociationClassName,
						this.myRoot, this.myRootRole, nextNewMemberElem, this.myMemberRole);
				if (newAssocContext != null) {
					nextNewContextAssoc = MappingUtility.createDeltaElement(this.myCaller.getMyObjectServer(), this.myCaller.getMyNamespace(), CONTEXT_ASSOCIATION_NAME,
							nextNewMemberRefElem, CONTEXT_ASSOCIATION_REF_ROLE, newAssocContext, CONTEXT_ASSOCIATION_CONT_ROLE);
				}
				if (nextNewProps != null) {
					for (int j = 0; j < nextNewProps.length; j++) {
						nextNewMemberRefElem.getMyInstance().setBaseProperty(nextNewProps[j]);
					}
				}
			} catch (InvalidDataException ivde) {
				if (logger.isLogging(Level.FINE)) {
					logger.fine("Associators delta: invalid data found for potential member {0}.", new Object[] { nextNewMemberElem.toDisplayString() }, ivde);
				}
				// A member with invalid data is left out of the result, so nothing is created for
				// it. Its server reference is also never marked, so without mergeMembers that
				// reference is deleted as an old member.
				continue;
			}
			// The freshly built association is the lookup key into the map of server references.
			// The inNewMembers guard makes a member listed twice count only once in
			// foundOldMembers, though it is still added to the result twice.
			ServerMemberState correspondingServerState = serverRefStates.get(nextNewMemberRefElem);
			if (correspondingServerState != null && !correspondingServerState.inNewMembers) {
				correspondingServerState.inNewMembers = true;
				foundOldMembers++;
			}

			result.add(new NewMemberState(nextNewMemberElem, nextNewMemberRefElem, nextNewContextAssoc, correspondingServerState));
		}
		if (logger.isLogging(Level.FINE)) {
			logger.fine("Associators delta: " + result.size() + " new members, " + serverRefStates.size() + " old members, " + foundOldMembers + " old members with new counterpart.", (Object[]) null);
		}
		return result;
	}

	private ArrayList<NewMemberState> evaluateMixedMemberSyncState(Collection<DeltaElement> newMembers, Collection<DeltaElement> newAssocs, Collection<List<DeltaElement>> newAssocContexts,
			Map<DeltaElement, ServerMemberState> serverRefStates) throws CIMException {
		int foundOldMembers = 0;

		ArrayList<NewMemberState> result = new ArrayList<NewMemberState>();

		if (logger.isLogging(Level.FINE)) {
			logger.fine("Associators delta: synchronizing mixed members of root element {0}.", new Object[] { this.myRoot.toDisplayString() });
		}

		Iterator<DeltaElement> newMemberIterator = newMembers.iterator();
		Iterator<DeltaElement> newAssocIterator = null;
		if (newAssocs != null)
			newAssocIterator = newAssocs.iterator();
		Iterator<List<DeltaElement>> newAssocContextIterator = null;
		if (newAssocContexts != null)
			newAssocContextIterator = newAssocContexts.iterator();

		while (newMemberIterator.hasNext()) {
			DeltaElement nextNewMemberElem = newMemberIterator.next();
			DeltaElement nextNewAssocElem = null;
			// Associations and context lists are paired with members by position. A shorter
			// collection throws NoSuchElementException after the warning, and extra entries are
			// ignored.
			if (newAssocIterator != null) {
				try {
					nextNewAssocElem = newAssocIterator.next();
				} catch (NoSuchElementException nsee) {
					if (logger.isLogging(Level.WARNING)) {
						logger.warning("Associators delta: no new association defined for new member {0}.", new Object[] { nextNewMemberElem.toDisplayString() });
					}
					throw nsee;
				}
			}
			List<DeltaElement> nextNewAssocContextList = null;
			if (newAssocContextIterator != null) {
				try {
					nextNewAssocContextList = newAssocContextIterator.next();
				} catch (NoSuchElementException nsee) {
					if (logger.isLogging(Level.WARNING)) {
						logger.warning("Associators delta: no new dependency contexts defined for new member {0}.", new Object[] { nextNewMemberElem.toDisplayString() });
					}
					throw nsee;
				}
			}

			if (this.addNewMixedMemberState(result, nextNewMemberElem, nextNewAssocElem, nextNewAssocContextList, serverRefStates)) {
				foundOldMembers++;
			}
		}
		if (logger.isLogging(Level.FINE)) {
			logger.fine("Associators delta: " + result.size() + " new mixed members, " + serverRefStates.size() + " old members, " + foundOldMembers + " old members with new counterpart.", (Object[]) null);
		}
		return result;
	}

	private boolean addNewMixedMemberState(ArrayList<NewMemberState> stateList, DeltaElement newMemberElem, DeltaElement newAssocElem, List<DeltaElement> newContRefs,
			Map<DeltaElement, ServerMemberState> serverRefStates) throws CIMException {

		boolean result = false;

		DeltaElement nextNewMemberRefElem;
		// A supplied association is rebound to the caller's object server and namespace, keeping
		// its instance name and instance. Without one, the association is built from root and
		// member as in the plain case.
		if (newAssocElem != null) {
			nextNewMemberRefElem = new DeltaElement(this.myCaller.getMyObjectServer(), this.myCaller.getMyNamespace(), newAssocElem.getMyInstanceName(), newAssocElem.getMyInstance());
		} else {
			try {
				nextNewMemberRefElem = MappingUtility.createDeltaElement(this.myCaller.getMyObjectServer(), this.myCaller.getMyNamespace(), this.myAssociationClassName,
						this.myRoot, this.myRootRole, newMemberElem, this.myMemberRole);
			} catch (InvalidDataException ivde) {
				if (logger.isLogging(Level.FINE)) {
					logger.fine("Associators delta: invalid data found for new member {0}.", new Object[] { newMemberElem.toDisplayString() }, ivde);
				}
				// Invalid data returns false and adds no state, so nothing is created for this
				// member.
				return result;
			}
		}

		ArrayList<DeltaElement> nextNewContextRefElemList = null;
		if (newContRefs != null) {
			nextNewContextRefElemList = new ArrayList<DeltaElement>();
			Iterator<DeltaElement> newContRefIter = newContRefs.iterator();
			while (newContRefIter.hasNext()) {
				DeltaElement nextNewContRefElem = newContRefIter.next();
				// Context links are rebound to the caller's object server and namespace in the
				// same way as the association.
				nextNewContextRefElemList.add(new DeltaElement(this.myCaller.getMyObjectServer(), this.myCaller.getMyNamespace(), nextNewContRefElem.getMyInstanceName(), nextNewContRefElem
						.getMyInstance()));
			}
		}

		// Returns true only when a server reference is marked for the first time, which gives the
		// count of distinct matched old members.
		ServerMemberState correspondingServerState = serverRefStates.get(nextNewMemberRefElem);
		if (correspondingServerState != null && !correspondingServerState.inNewMembers) {
			correspondingServerState.inNewMembers = true;
			result = true;
		}

		stateList.add(new NewMemberState(newMemberElem, nextNewMemberRefElem, nextNewContextRefElemList, correspondingServerState));


		return result;
	}

	private void removeOldMemberRefs(Map<DeltaElement, ServerMemberState> serverRootMemberRefs, IDelta delta) throws CIMException {
		if (logger.isLogging(Level.FINE)) {
			logger.fine("Associators delta: removing references to old members.", (Object[]) null);
		}

		Iterator<ServerMemberState> serverRefIter = serverRootMemberRefs.values().iterator();
		while (serverRefIter.hasNext()) {
			ServerMemberState nextServerState = serverRefIter.next();

			// inNewMembers was set while the new members were matched, so this method must run
			// after evaluateMemberSyncState or evaluateMixedMemberSyncState, or every server
			// reference would be deleted.
			if (!nextServerState.inNewMembers) {
				if (logger.isLogging(Level.FINE)) {
					logger.fine("Associators delta: removing old member association {0}.", new Object[] { nextServerState.contextDependency.toDisplayString() });
				}
				// A dependency shared with another context is kept, and only its link to the
				// current context is deleted. When it has no link to the current context at all
				// (associatedContext null), nothing is deleted for it.
				if (nextServerState.inOtherContext) {
					if (nextServerState.associatedContext != null) {
						this.myCaller.evaluateDeleteDelta(nextServerState.associatedContext, delta);
					}
				} else {
					// Only here is the dependency itself deleted and its member queued for
					// cleanup. Members still referenced elsewhere go to the separate list that is
					// deleted only when cleanup is called with removeAll.
					this.myCaller.evaluateDeleteDelta(nextServerState.contextDependency, delta);
					DeltaElement nextServerMemberElem = MappingUtility.extractReferencedName(nextServerState.contextDependency, this.myMemberRole);
					if (this.myCaller.isElementMultipleReferenced(nextServerMemberElem)) {
						this.dispensableButUsedMembers.add(nextServerMemberElem);
					} else {
						this.dispensableMembers.add(nextServerMemberElem);
					}
				}

				// Ungrouping runs for every old reference with no new counterpart, whether the
				// dependency was deleted or only its context link was.
				if (this.myCaller.isSyncGroupingActive()) {
					DeltaElement nextServerMemberElem = MappingUtility.extractReferencedName(nextServerState.contextDependency, this.myMemberRole);
					this.myCaller.evaluateUngroupDelta(nextServerMemberElem, delta);
				}
			}
		}
	}
	
	/**
	 * Evaluate the cleanup for dispensable members in reference associations.
	 * 
	 * @param removeAll
	 * 				If all members should be removed, not only disconnected members.
	 * @param delta
	 * 				The delta of the inbound message.
	 * @throws CIMException
	 * 				If the delta or roll-backs cannot be performed.
	 */
	public void evaluateMembersCleanup(boolean removeAll, IDelta delta) throws CIMException {
		DeltaElement nextElem;
		// Unreferenced dispensable members are always deleted; members still referenced elsewhere
		// are deleted only with removeAll.
		for (int i = 0; i < this.dispensableMembers.size(); i++) {
			nextElem = this.dispensableMembers.get(i);
			if (logger.isLogging(Level.FINE)) {
				logger.fine("Associators delta: removing old member {0}.", new Object[] { nextElem.toDisplayString() });
			}
			this.myCaller.evaluateDeleteDelta(nextElem, delta);
		}

		if (removeAll) {
			for (int i = 0; i < this.dispensableButUsedMembers.size(); i++) {
				nextElem = this.dispensableButUsedMembers.get(i);
				if (logger.isLogging(Level.FINE)) {
					logger.fine("Associators delta: removing old referenced member {0}.", new Object[] { nextElem.toDisplayString() });
				}
				this.myCaller.evaluateDeleteDelta(nextElem, delta);
			}
		}
	}

	/**
	 * Evaluate the cleanup for dispensable roots in reference associations.
	 * 
	 * @param removeAll
	 * 				If all roots should be removed, not only disconnected roots.
	 * @param delta
	 * 				The delta of the inbound message.
	 * @throws CIMException
	 * 				If the delta or roll-backs cannot be performed.
	 */
	public void evaluateRootsCleanup(boolean removeAll, IDelta delta) throws CIMException {
		DeltaElement nextElem;
		// Unreferenced dispensable roots are always deleted; roots still referenced elsewhere are
		// deleted only with removeAll.
		for (int i = 0; i < this.dispensableRoots.size(); i++) {
			nextElem = this.dispensableRoots.get(i);
			if (logger.isLogging(Level.FINE)) {
				logger.fine("Associators delta: removing other root {0}.", new Object[] { nextElem.toDisplayString() });
			}
			this.myCaller.evaluateDeleteDelta(nextElem, delta);
		}

		if (removeAll) {
			for (int i = 0; i < this.dispensableButUsedRoots.size(); i++) {
				nextElem = this.dispensableButUsedRoots.get(i);
				if (logger.isLogging(Level.FINE)) {
					logger.fine("Associators delta: removing other referenced root {0}.", new Object[] { nextElem.toDisplayString() });
				}
				this.myCaller.evaluateDeleteDelta(nextElem, delta);
			}
		}
	}

	/**
	 * Evaluate the cleanup for dispensable instances in complex associations.
	 * 
	 * @param dispensableInstances
	 * 				The dispensable instances.
	 * @param removeAnyway
	 * 				If all instances should be removed, not only disconnected instances.
	 * @param delta
	 * 				The delta of the inbound message.
	 * @throws CIMException
	 * 				If the delta or roll-backs cannot be performed.
	 */
	public void evaluateAssociatorsCleanup(List<DeltaElement> dispensableInstances, boolean removeAnyway, IDelta delta) throws CIMException {
		DeltaElement nextElem;
		for (int i = 0; i < dispensableInstances.size(); i++) {
			nextElem = dispensableInstances.get(i);
			// Unless removeAnyway is set, an instance is deleted only if it still exists on the
			// server and nothing references it (reference count 0).
			if (!removeAnyway) {
				DeltaElement serverDispensableElem = this.myCaller.retrieveObject(nextElem);
				if (!serverDispensableElem.hasInstance()) {
					continue;
				}
				int refCount = this.myCaller.getReferenceCount(nextElem);
				if (refCount > 0) {
					continue;
				}
			}
			if (logger.isLogging(Level.FINE)) {
				logger.fine("Associators delta: removing dispensable instance {0}.", new Object[] { nextElem.toDisplayString() });
			}
			this.myCaller.evaluateDeleteDelta(nextElem, delta);
		}
	}

	/**
	 * Evaluate the cleanup for all dispensable instances of a given class in complex associations.
	 * 
	 * @param dispensableClass
	 * 				The dispensable instances' class.
	 * @param removeAnyway
	 * 				If all instances should be removed, not only disconnected instances.
	 * @param delta
	 * 				The delta of the inbound message.
	 * @throws CIMException
	 * 				If the delta or roll-backs cannot be performed.
	 */
	public void evaluateAssociatorsCleanup(String dispensableClass, boolean removeAnyway, IDelta delta) throws CIMException {
		// All instances of the class are candidates, and the same existence and reference-count
		// rule applies unless removeAnyway is set.
		List<DeltaElement> candidates = this.myCaller.listObjects(dispensableClass);
		this.evaluateAssociatorsCleanup(candidates, removeAnyway, delta);
	}

	/**
	 * Return the flag that indicates if members are merged.
	 * 
	 * @return The flag that indicates if members are merged.
	 */
	public boolean isMergeMembers() {
		return this.mergeMembers;
	}

	/**
	 * Set the flag that indicates if members are merged.
	 * 
	 * @param b The flag that indicates if members are merged.
	 */
	public void setMergeMembers(boolean b) {
		this.mergeMembers = b;
	}

	/**
	 * Return the flag that indicates if roots are merged.
	 * 
	 * @return The flag that indicates if roots are merged.
	 */
	public boolean isMergeRoots() {
		return this.mergeRoots;
	}

	/**
	 * Set the flag that indicates if roots are merged.
	 * 
	 * @param b The flag that indicates if roots are merged.
	 */
	public void setMergeRoots(boolean b) {
		this.mergeRoots = b;
	}

	/**
	 * Return the flag that indicates if properties are merged.
	 * 
	 * @return The flag that indicates if properties are merged.
	 */
	public boolean isMergeProperties() {
		return this.mergeProperties;
	}

	/**
	 * Set the flag that indicates if properties are merged.
	 * 
	 * @param b The flag that indicates if properties are merged.
	 */
	public void setMergeProperties(boolean b) {
		// This overwrites the root and member property flags too, so set those afterwards if they
		// should differ.
		this.mergeProperties = b;
		this.mergeRootProperties = b;
		this.mergeMemberProperties = b;
	}

	/**
	 * Return the flag that indicates if member properties are merged.
	 * 
	 * @return The flag that indicates if member properties are merged.
	 */
	public boolean isMergeMemberProperties() {
		return this.mergeMemberProperties;
	}

	/**
	 * Set the flag that indicates if member properties are merged.
	 * 
	 * @param b The flag that indicates if member properties are merged.
	 */
	public void setMergeMemberProperties(boolean b) {
		this.mergeMemberProperties = b;
	}

	/**
	 * Return the flag that indicates if root properties are merged.
	 * 
	 * @return The flag that indicates if root properties are merged.
	 */
	public boolean isMergeRootProperties() {
		return this.mergeRootProperties;
	}

	/**
	 * Set the flag that indicates if root properties are merged.
	 * 
	 * @param b The flag that indicates if root properties are merged.
	 */
	public void setMergeRootProperties(boolean b) {
		this.mergeRootProperties = b;
	}

	/**
	 * Return the flag that indicates if members are synchronized.
	 * 
	 * @return The flag that indicates if members are synchronized.
	 */
	public boolean isSynchronizeMembers() {
		return this.synchronizeMembers;
	}

	/**
	 * Set the flag that indicates if members are synchronized.
	 * 
	 * @param b The flag that indicates if members are synchronized.
	 */
	public void setSynchronizeMembers(boolean b) {
		this.synchronizeMembers = b;
	}

	/**
	 * Return the flag that indicates if roots are synchronized.
	 * 
	 * @return The flag that indicates if roots are synchronized.
	 */
	public boolean isSynchronizeRoot() {
		return this.synchronizeRoot;
	}

	/**
	 * Set the flag that indicates if roots are synchronized.
	 * 
	 * @param b The flag that indicates if roots are synchronized.
	 */
	public void setSynchronizeRoot(boolean b) {
		this.synchronizeRoot = b;
	}

	/**
	 * Return the list of dispensable members.
	 * 
	 * @return The list of dispensable members.
	 */
	public List<DeltaElement> getDispensableMembers() {
		// The live list is returned, so changes by the caller affect later cleanup.
		return this.dispensableMembers;
	}

	/**
	 * Return the list of dispensable roots.
	 * 
	 * @return The list of dispensable roots.
	 */
	public List<DeltaElement> getDispensableRoots() {
		return this.dispensableRoots;
	}

	/**
	 * Return the list of dispensable but used members.
	 * 
	 * @return The list of dispensable but used members.
	 */
	public List<DeltaElement> getDispensableButUsedMembers() {
		return this.dispensableButUsedMembers;
	}

	/**
	 * Return the list of dispensable but used roots.
	 * 
	 * @return The list of dispensable but used roots.
	 */
	public List<DeltaElement> getDispensableButUsedRoots() {
		return this.dispensableButUsedRoots;
	}

	/**
	 * Return the class of the member elements
	 * @return The class of the member elements.
	 */
	public ElementName getMyMemberClass() {
		return this.myMemberClass;
	}

	/**
	 * Return the class of the root element
	 * @return The class of the root element.
	 */
	public ElementName getMyRootClass() {
		return this.myRootClass;
	}

	/**
	 * Set the class of the member elements.
	 * This will cause the analyzer to take only association between roots and members of this class into account.
	 * 
	 * @param name The class of the member elements. 
	 */
	public void setMyMemberClass(ElementName name) {
		// A null member class lifts the filter, and associations to members of any class are read.
		this.myMemberClass = name;
	}

	/**
	 * Set the class of the root element
	 * This will cause the analyzer to take only associations between members and roots of this class into account.
	 * 
	 * @param name The class of the root element.
	 */
	public void setMyRootClass(ElementName name) {
		this.myRootClass = name;
	}

	/**
	 * @return Returns the myMergeAssocClass.
	 */
	public ElementName getMyMergeAssocClass() {
		return this.myMergeAssocClass;
	}

	/**
	 * @param myMergeAssocClass The myMergeAssocClass to set.
	 */
	public void setMyMergeAssocClass(ElementName myMergeAssocClass) {
		this.myMergeAssocClass = myMergeAssocClass;
	}

	/**
	 * @return Returns the myDependencyContextClass.
	 */
	public ElementName getMyDependencyContextClass() {
		return this.myDependencyContextClass;
	}

	/**
	 * @param myDependencyContextClass The myDependencyContextClass to set.
	 */
	public void setMyDependencyContextClass(ElementName myDependencyContextClass) {
		// This class filters which context associations readContextState sees.
		this.myDependencyContextClass = myDependencyContextClass;
	}

	/**
	 * States built by the complex path use newContextAssoc, and states built by the mixed path use
	 * newContextRefList; the other field stays null. serverState is null when the server has no
	 * matching association.
	 */
	private static final class NewMemberState {
		DeltaElement newMember;
		DeltaElement newAssoc;
		DeltaElement newContextAssoc;
		List<DeltaElement> newContextRefList;
		ServerMemberState serverState;

		NewMemberState(DeltaElement aMember, DeltaElement anAssoc, DeltaElement aContextAssoc, ServerMemberState aServerState) {
			this.newMember = aMember;
			this.newAssoc = anAssoc;
			this.newContextAssoc = aContextAssoc;
			this.serverState = aServerState;
		}

		NewMemberState(DeltaElement aMember, DeltaElement anAssoc, List<DeltaElement> aContextRefList, ServerMemberState aServerState) {
			this.newMember = aMember;
			this.newAssoc = anAssoc;
			this.newContextRefList = aContextRefList;
			this.serverState = aServerState;
		}
	}

	/**
	 * Non-static because readContextState uses the outer instance's caller and dependency context
	 * class.
	 */
	private final class ServerMemberState {
		DeltaElement contextDependency;
		List<DeltaElement> allAssociatedContexts;
		DeltaElement associatedContext;
		boolean inOtherContext;
		boolean inNewMembers;

		ServerMemberState(DeltaElement anAssoc) {
			this.contextDependency = anAssoc;
		}

		/**
		 * Fills allAssociatedContexts with every context association of this dependency, filtered
		 * by myDependencyContextClass. Only with a non-null context does it also set
		 * associatedContext and inOtherContext; with null both stay unset and false.
		 */
		void readContextState(DeltaElement dependencyContext) throws CIMException {
			this.allAssociatedContexts = AssociatorsDeltaAnalyzer.this.myCaller.listReferences(this.contextDependency, CONTEXT_ASSOCIATION_NAME, CONTEXT_ASSOCIATION_REF_ROLE,
					AssociatorsDeltaAnalyzer.this.myDependencyContextClass, CONTEXT_ASSOCIATION_CONT_ROLE);

			if (dependencyContext != null) {
				for (int k = 0; k < this.allAssociatedContexts.size(); k++) {
					DeltaElement nextAssociatedContext = this.allAssociatedContexts.get(k);
					DeltaElement nextDependencyContext = MappingUtility.extractReferencedName(nextAssociatedContext, CONTEXT_ASSOCIATION_CONT_ROLE);

					if (dependencyContext.equals(nextDependencyContext)) {
						this.associatedContext = nextAssociatedContext;
						break;
					}
				}

				// inOtherContext means the dependency also belongs to another context. With 3
				// context associations and the given one among them it is true; with exactly 1 and
				// it matching it is false; with 2 and none matching it is true and
				// associatedContext stays null.
				if (this.associatedContext != null) {
					if (this.allAssociatedContexts.size() > 1) {
						this.inOtherContext = true;
					}
				} else if (this.allAssociatedContexts.size() > 0) {
					this.inOtherContext = true;
				}
			}
		}
	}
}
