/*
 * Serves change-log entries and namespace ranks on the server side by reading them through the
 * domain's change-log manager and rank cache. Every public read first checks that the object
 * manager is active. It may then open a new read-committed transaction, which is released in a
 * finally block, or, for a returned iterator, by the CLTxIterator wrapper when the caller closes
 * it. Paged reads can use a look-ahead: a first call samples IDs spaced one page apart as interval
 * boundaries. Later calls pass the next boundary as an end ID, and inner helpers are told not to
 * open their own transaction.
 */
package com.sap.cim.lib.core;

import com.sap.cim.api.security.ICIMUser;
import com.sap.cim.lib.cluster.CIMRareClusterMessages;
import com.sap.cim.lib.factories.resources.IPersistence;
import com.sap.cim.lib.factories.resources.ITxManager;
import com.sap.cim.lib.pers.common.IChangeLogManager;
import com.sap.sld.api.changelog.CLEntry;
import com.sap.sld.api.changelog.CLFilter;
import com.sap.sld.api.changelog.CLIterator;
import com.sap.sld.api.changelog.ChangeLogClient;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implementation of ChangeLogClient to use on CIM server side.
 */
public final class ChangeLogLocalExtendedClient extends ChangeLogClient {
	private static final Logger logger = Logger.getLogger(ChangeLogLocalExtendedClient.class.getName());
	
	/**
	 * The user for whom every persistence object is created, both for change-log reads and for
	 * rank writes.
	 */
	private final ICIMUser user;
	private final CIMDomainContext domainContext;
	
	/**
	 * Constructor. Does not connect.
	 * 
	 * @param domainContext The domain context.
	 * @param user The user performing the changelog access.
	 */
	ChangeLogLocalExtendedClient(CIMDomainContext domainContext, ICIMUser user) {
		super(0);
		this.domainContext = domainContext;
		this.user = user;
	}

	/**
	 * Retrieves the domain context associated with this ChangeLogClient.
	 * 
	 * @return The domain context.
	 */
	public CIMDomainContext getDomainContext() {
		return domainContext;
	}

	@Override
	public void disconnect() {
		// Nothing to do here.
	}
	
	@Override
	protected CLIterator getEntryIterator(CLFilter filter, boolean disconnectOnIteratorClose) throws CIMException {
		checkOMIsActive();
		// A ticket exists only if the CL_READ_COMMITTED setting is on and the transaction manager
		// is not simulated; otherwise this is null and no transaction is opened.
		ITxManager.ITxTicket txTicket = startReadTransaction(true);

		CLIterator iterator = null;
		try {
			// A fetch size of 0 reads the whole filtered log through one forward iterator with no
			// start, end or count; any other size goes through getPagedEntryIterator.
			if (getFetchSize() == 0)
				iterator = createIterator(filter, null, null, true, 0);
			else
				iterator = getPagedEntryIterator(filter, false);
		}
		finally {
			// Without an iterator, nothing leaves the transaction on close, so it is left here.
			if (iterator == null)
				finishReadTransaction(txTicket);
		}
		// The wrapper owns the ticket from here on, so the caller must close the returned iterator
		// or the transaction is never left.
		if (txTicket != null)
			return new CLTxIterator(domainContext, iterator, txTicket);
		else 
			return iterator;
	}
	
	// Nothing to clone.
	@Override
	protected void cloneMembers() {
	}
	
	@Override
	public long getCurrentID() throws CIMException {
		// Each call draws a fresh number from the domain's unique-number source; it is not read
		// from any change-log entry.
		return domainContext.createUniqueNumbers().getUniqueIncreasingNumber();
	}
	
	@Override
	public int getRank(CIMNamespace namespace) throws CIMException {
		checkOMIsActive();
		return domainContext.getRankCache().getRank(namespace);
	}

	@Override
	public void setRank(CIMNamespace namespace, int rank) throws CIMException {
		checkOMIsActive();
		// The rank is persisted first, then cached, then announced to the cluster, so a failing
		// write leaves both the cache and the other nodes unchanged.
		domainContext.createPersistenceDefault(user).setRank(namespace, rank);
		domainContext.getRankCache().setRank(namespace, rank);
		CIMRareClusterMessages.sendRankUpdate(domainContext, namespace);
	}
	
	/**
	 * Retrieves the specified page of entries.
	 */
	@Override
	protected List<CLEntry> getPageOfEntries(CLFilter filter, Long pageStartId, boolean goForward, int count) throws CIMException {
		checkOMIsActive();
		// A plain page read has no end boundary and no look-ahead check, but it may open its own
		// read-committed transaction.
		return getPageOfEntriesImpl(filter, pageStartId, null, goForward, count, false, true);
	}
	
	/**
	 * Retrieves a page of entries, using and updating a look-ahead of interval boundaries.
	 * 
	 * @param lookAhead Look-ahead object from previous call via getPageOfEntriesUsingLookAhead(). May be null.
	 * 
	 * @param filter Filter for entries. See getPageOfEntries().
	 * 
	 * @param pageStartId Exclusive start boundary. See getPageOfEntries().
	 * 
	 * @param goingForward Iteration direction. See getPageOfEntries().
	 * 
	 * @param count Number of entries to retrieve. See getPageOfEntries().
	 * 
	 * @return The updated look-ahead object.
	 */
	public final CLLookAhead getPageOfEntriesUsingLookAhead(CLLookAhead lookAhead, CLFilter filter, Long pageStartId, boolean goingForward, int count) throws CIMException {
		checkOMIsActive();
		// The whole call runs in this one transaction; the inner count and page reads pass false
		// so they open no transaction of their own.
		ITxManager.ITxTicket txTicket = startReadTransaction(true);
		try {
			ArrayList<Long> everyNth = null;
			final List<CLEntry> result;
			// A matching look-ahead supplies the next boundary as the end ID. The interval should
			// then hold exactly count entries, so the helper is asked to log any mismatch.
			if (lookAhead != null && lookAhead.isApplicableFor(filter, pageStartId, goingForward, count)) {
				final Long endBoundary = lookAhead.nextBoundary();
				result = getPageOfEntriesImpl(filter, pageStartId, endBoundary, goingForward, count, true, false);
				lookAhead.setLatestResult(result);
			}
			else {
				// A negative limit turns the look-ahead off. Otherwise boundaries are sampled only
				// when the remaining entries exceed both limit and count: with limit 1000 and
				// count 100, 5000 entries are sampled, but 800 are not.
				final int limit = domainContext.getSettings().getValueInteger(SettingsConstants.CL_LOOK_AHEAD_START_LIMIT);
				if (limit >= 0) {
					final int entryCount = getEntryCountImpl(filter, pageStartId, false);
					if (entryCount > Math.max(limit, count))
						everyNth = getIntervalBoundaries(filter, pageStartId, goingForward, count);
					// Fewer than two boundaries count as none, so the page is read with no end ID
					// and the new look-ahead is built with null.
					if (everyNth != null && everyNth.size() < 2)
						everyNth = null;
				}
				final Long startBoundary;
				if (everyNth == null)
					 startBoundary = null;
				else
					startBoundary = everyNth.get(0);
				// The first boundary ends the first page, and the consistency check runs only when
				// such a boundary exists.
				result = getPageOfEntriesImpl(filter, pageStartId, startBoundary, goingForward, count, startBoundary != null, false);
				lookAhead = new CLLookAhead(filter, goingForward, count, everyNth);
				lookAhead.setLatestResult(result);
			}
			return lookAhead;
		}
		finally {
			finishReadTransaction(txTicket);
		}
	}
	
	// Goes to the database directly.
	@Override
	public int getEntryCount(CLFilter filter) throws CIMException {
		checkOMIsActive();
		// Counts the whole filtered log from no start ID, in a read-committed transaction of its
		// own if the settings ask for one.
		return getEntryCountImpl(filter, null, true);
	}
	
	private IChangeLogManager getManager() throws CIMException {
		return domainContext.createPersistenceDefault(user).getChangeLogManager();
	}
	
	private int getEntryCountImpl(CLFilter filter, Long startId, boolean checkReadCommitted) throws CIMException {
		// When checkReadCommitted is false, nothing is opened and the count runs in whatever
		// transaction the caller holds.
		final ITxManager.ITxTicket txTicket = startReadTransaction(checkReadCommitted);
		try {
			final IChangeLogManager manager = getManager();
			final int indicationCount = manager.getEntryCount(filter, startId);
			return indicationCount;
		}
		finally {
			finishReadTransaction(txTicket);
		}
	}
	
	// count must not be less than 1.
	private List<CLEntry> getPageOfEntriesImpl(CLFilter filter, Long pageStartId, Long pageEndId, boolean goingForward, int count, boolean checkLookAheadConsistency, boolean checkReadCommitted) throws CIMException {
		final List<CLEntry> result;
		final ITxManager.ITxTicket txTicket = startReadTransaction(checkReadCommitted);
		try {
			final CLIterator iterator = createIterator(filter, pageStartId, pageEndId, goingForward, count);
			try {
				result = new ArrayList<CLEntry>(count);
				while (iterator.hasNext()) {
					result.add(iterator.next());
					// The read stops after count entries. If the iterator still has more inside a
					// look-ahead interval, the boundary was wrong, and the mismatch is only
					// logged.
					if (count == result.size()) {
						if (checkLookAheadConsistency && iterator.hasNext())
							logger.info("Look-ahead interval mismatched. Database iterator returns too many entries. " +
									"This can lead to decreased performance of change log queries. If this problem keeps reoccurring, " +
									"please report it to SAP.", null);
						break;
					}
				}
				if (checkLookAheadConsistency) {
					if (result.size() < count)
						logger.info("Look-ahead interval mismatched. Database iterator returns too few entries. " +
								"This can lead to decreased performance of change log queries. If this problem keeps reoccurring, " +
								"please report it to SAP.", null);
				}
				// A backward read yields entries in reverse, so the page is flipped to match what
				// a forward read returns.
				if(!goingForward)
					Collections.reverse(result);
			}
			finally {
				// The nested finally blocks close the iterator before leaving the transaction,
				// even if reading throws.
				iterator.close();
			}
		}
		finally {
			finishReadTransaction(txTicket);
		}
		return result;
	}
	
	private CLIterator createIterator(CLFilter filter, Long startId, Long endId, boolean goingForward, int count) throws CIMException {
		final IChangeLogManager manager = getManager();
		return manager.getEntryIterator(filter, startId, endId, goingForward, count);
	}
	
	private ArrayList<Long> getIntervalBoundaries(CLFilter filter, Long startId, boolean goForward, int count) throws CIMException {
		final int lookAheadCutOffLimit = domainContext.getSettings().getValueInteger(SettingsConstants.CL_LOOK_AHEAD_CUTOFF_LIMIT);
		// The page size also serves as the fetch size of the ID iterator.
		final CLIDIterator iterator = createIDIterator(filter, startId, goForward, count);
		try {
			final ArrayList<Long> result = new ArrayList<Long>();
			// The counter starts at count + 1, so the first boundary is the (count+1)-th ID and
			// every count-th ID after it. With count 3 and IDs 10 to 20, the boundaries are 13, 16
			// and 19, so each page before a boundary holds 3 IDs.
			int i = 0, j = count + 1;
			Long id;
			// Collects every count-th ID, reading at most lookAheadCutOffLimit + 1 IDs.
			do {
				if (!iterator.hasNext())
					break;
				id = iterator.next();
				if (--j == 0) {
					j = count;
					result.add(id);
				}
			} while (++i <= lookAheadCutOffLimit);
			return result;
		}
		finally {
			iterator.close();
		}
	}
	
	private CLIDIterator createIDIterator(CLFilter filter, Long startId, boolean goingForward, int fetchSize) throws CIMException {
		final IChangeLogManager manager = getManager();
		return manager.getIDIterator(filter, startId, goingForward, fetchSize);
	}
	
	private void checkOMIsActive() throws CIMException {
		domainContext.getActiveObjectManager(); // Throws if the object manager is not active.
	}
	
	private ITxManager.ITxTicket startReadTransaction(boolean checkReadCommitted) throws CIMException {
		// Null means no transaction, and finishReadTransaction treats null as nothing to leave.
		if (!checkReadCommitted || !domainContext.getSettings().getValueBoolean(SettingsConstants.CL_READ_COMMITTED))
			return null;
		
		final ITxManager txManager = domainContext.getTxManager();
		if (txManager.isSimulated())
			return null;
		
		// Start a new transaction and switch it to read-committed isolation.
		final ITxManager.ITxTicket txTicket = txManager.requiresNew();
		try {
			// The persistence opens a connection but no further transaction, so setReadCommitted
			// acts on the transaction just started.
			final IPersistence persistence = domainContext.createPersistence(true, false, user);
			try {
				persistence.setReadCommitted();
			}
			finally {
				persistence.cleanup();
			}
		}
		catch (CIMException | RuntimeException e) {
			// A failed switch leaves the new transaction again, as no caller gets its ticket.
			txManager.leaveLevel(txTicket);
			throw e;
		}
		return txTicket;
	}

	private void finishReadTransaction(ITxManager.ITxTicket txTicket) throws CIMException {
		if (txTicket != null)
			domainContext.getTxManager().leaveLevel(txTicket);
	}
	
	@Override
	public String toString() {
		return "<local>";
	}
	
	// Wrapper iterator that leaves the open transaction when closed.
	private static final class CLTxIterator extends CLIterator {
		private final CIMDomainContext domainContext;
		private final ITxManager.ITxTicket txTicket;
		private final CLIterator iterator;

		protected CLTxIterator(CIMDomainContext domainContext, CLIterator iterator, ITxManager.ITxTicket txTicket) {
			this.iterator = iterator;
			this.domainContext = domainContext;
			this.txTicket = txTicket;
		}

		@Override
		protected void closeImpl() {
			// Closes the wrapped iterator first. The finally block then leaves the transaction
			// even if that close throws, and a failure to leave is only logged.
			try {
				iterator.close();
			}
			finally {
				try {
					domainContext.getTxManager().leaveLevel(txTicket);
				}
				catch (CIMException ex) {
					logger.warning("Failed to clean up transaction", null, ex);
				}
			}
		}

		/**
		 * Navigation calls pass straight to the wrapped iterator; only closing adds behaviour.
		 */
		@Override
		public void goToId(long id) {
			iterator.goToId(id);
		}

		@Override
		public boolean hasNext() throws CIMException {
			return iterator.hasNext();
		}

		@Override
		public boolean hasPrevious() throws CIMException {
			return iterator.hasPrevious();
		}

		@Override
		public boolean isForwardOnly() {
			return iterator.isForwardOnly();
		}

		@Override
		public CLEntry next() throws CIMException {
			return iterator.next();
		}

		@Override
		public CLEntry previous() throws CIMException {
			return iterator.previous();
		}
	}
}
