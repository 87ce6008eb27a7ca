/*
 * Simulates nested transaction demarcation per thread without any real transaction. required() and
 * requiresNew() push tickets onto a thread-local stack, and commitLevel() and leaveLevel() must
 * then be given the ticket that is on top of that stack. leaveLevel() pops that ticket. Inner
 * tickets share their outer ticket's synchronizations and rollback-only flag. Committing or
 * leaving an outer ticket runs the synchronization callbacks, and the thread's state is dropped
 * once its stack is empty.
 */
package com.sap.cim.lib.factories.resources;

import com.sap.sld.api.util.ArrayStack;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of {@link ITxManager}. This implementation does not provide any
 * transaction management and thus can be applied if the WBEM implementation is
 * secured with external mechanisms such as server election (only one instance is
 * available at any time) or outer layer transaction management within the caller code
 * is sufficiently sophisticated. Ticket nesting and registered synchronizations are
 * simulated per thread.
 */
public final class NullTxManager implements ITxManager {

	private static final class TxState {

		private final ArrayStack<TxTicket> ticketStack = new ArrayStack<>();

		TxState() {
			super();
		}

		/**
		 * A new outer ticket starts for requiresNew or an empty stack; otherwise the ticket shares
		 * the current top's outer ticket, e.g. required, required, requiresNew gives outer A,
		 * inner of A, outer B.
		 */
		TxTicket newTicket(boolean requiresNew) {
			TxTicket ticket;
			if (requiresNew || ticketStack.isEmpty()) {
				ticket = new TxOuterTicket();
			}
			else {
				final TxTicket currentTicket = ticketStack.peek();
				ticket = new TxInnerTicket(currentTicket.getOuterTicket());
			}
			return ticketStack.push(ticket);
		}

		/**
		 * With pop set, the top ticket is removed before the comparison, so it is gone even when
		 * the mismatch exception follows.
		 */
		void checkTicket(ITxTicket ticket, boolean pop) throws CIMException {
			final TxTicket expected = pop ?
				ticketStack.pop() :
					ticketStack.peek();
			if (ticket != expected) {
				throw new CIMException("Ticket mismatch in transaction demarcation.", null);
			}
		}

		TxTicket currentTicket() throws CIMException {
			try {
				return ticketStack.peek();
			}
			catch (EmptyStackException e) {
				throw new CIMException("Transaction demarcation error, no ticket available.", null);
			}
		}

	}

	private static abstract class TxTicket implements ITxTicket {

		TxTicket() {
			super();
		}

		abstract TxOuterTicket getOuterTicket();

	}

	private static final class TxOuterTicket extends TxTicket {

		final Map<String, ISynchronization> registeredSyncs = new HashMap<>();
		/**
		 * Non-null means rollback-only; the Throwable records where setRollbackOnly was called and
		 * becomes the cause of the rollback exceptions.
		 */
		Throwable rollbackOnly;
		/**
		 * Set when commitLevel already threw for a rollback, so that leaveLevel does not throw a
		 * second time.
		 */
		boolean rollbackDuringCommit;
		boolean committed;
		/**
		 * Keeps leaveLevel from running afterCompletion again after commitLevel has run it.
		 */
		boolean afterCompletionDone;

		TxOuterTicket() {
			super();
		}

		@Override
		TxOuterTicket getOuterTicket() {
			return this;
		}

		@Override
		public boolean wasStarted() {
			return true;
		}

		ISynchronization getRegisteredSynchronization(String id) {
			return registeredSyncs.get(id);
		}

		/**
		 * Ids are scoped to the outer ticket, so inner levels registering the same id also hit
		 * this duplicate check.
		 */
		void registerSynchronization(String id, ISynchronization synchronization) throws CIMException {
			if (registeredSyncs.containsKey(id)) {
			  throw new CIMException("Duplicate registration for id {0}.", new Object[] { id });
			}
			registeredSyncs.put(id, synchronization);
		}

		boolean isRollbackOnly() {
			return rollbackOnly != null;
		}

		void setRollbackOnly() {
			rollbackOnly = new Throwable("Stack trace of setRollbackOnly() invocation");
		}

	}

	private static final class TxInnerTicket extends TxTicket {

		private final TxOuterTicket outerTicket;

		TxInnerTicket(TxOuterTicket outerTicket) {
			super();
			this.outerTicket = outerTicket;
		}

		@Override
		TxOuterTicket getOuterTicket() {
			return outerTicket;
		}

		@Override
		public boolean wasStarted() {
			return false;
		}

	}

	/**
	 * Singleton instance of this class.
	 */
	public static final NullTxManager SINGLETON = new NullTxManager();

	private static final ThreadLocal<TxState> txState =
		new ThreadLocal<>();
	
	/**
	 * State is created lazily on first use and removed by leaveLevel when the stack empties.
	 */
	private static TxState getState() {
		TxState s = txState.get();
		if (s == null) {
			s = new TxState();
			txState.set(s);
		}
		return s;
	}
	
	private NullTxManager(
	) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ITxTicket required() {
		return getState().newTicket(false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ITxTicket requiresNew() {
		return getState().newTicket(true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setRollbackOnly() throws CIMException {
		// Marks the outer ticket, so rollback requested in an inner level dooms the whole outer
		// level; throws if this thread has no ticket.
		getState().currentTicket().getOuterTicket().setRollbackOnly();
	}

	/**
	 * {@inheritDoc}<br>
	 * <br>
	 * The methods always returns false since no real transaction support is
	 * provided.
	 */
	@Override
	public boolean isTxActive() {

		// No transactions available.
		return false;

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void commitLevel(ITxTicket ticket) throws CIMException {
		final TxState state = getState();
		state.checkTicket(ticket, false);
		// For inner tickets nothing happens after the top-of-stack check; only the outer ticket
		// completes.
		final TxOuterTicket oTicket = ((TxTicket) ticket).getOuterTicket();
		if (oTicket == ticket) {
			// Captured so the exception below fires only when rollback was set during this commit,
			// e.g. by a beforeCompletion callback.
			final boolean wasRollbackOnly = oTicket.isRollbackOnly();
			for (ISynchronization sync : oTicket.registeredSyncs.values()) {
				// Rechecked per synchronization, so once one callback sets rollback-only the
				// remaining beforeCompletion calls are skipped.
				if (!oTicket.isRollbackOnly()) {
					sync.beforeCompletion();
				}
			}
			if (!oTicket.isRollbackOnly()) {
				oTicket.committed = true;
			}
			for (ISynchronization sync : oTicket.registeredSyncs.values()) {
				sync.afterCompletion(oTicket.committed);
			}
			oTicket.afterCompletionDone = true;
			if (oTicket.isRollbackOnly() && !wasRollbackOnly) {
				oTicket.rollbackDuringCommit = true;
				throw new CIMException("CommitLevel failed, rollback was enforced", null, oTicket.rollbackOnly);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void leaveLevel(ITxTicket ticket) throws CIMException {
		final TxState state = getState();
		try {
			state.checkTicket(ticket, true);
			final TxOuterTicket oTicket = ((TxTicket) ticket).getOuterTicket();
			if (oTicket == ticket) {
				if (!oTicket.afterCompletionDone) {
					for (ISynchronization sync : oTicket.registeredSyncs.values()) {
						sync.afterCompletion(oTicket.committed);
					}
					oTicket.afterCompletionDone = true;
				}
				// Rollback set before commitLevel, or with no commitLevel at all, surfaces here;
				// rollback set during commitLevel was already reported there.
				if (oTicket.isRollbackOnly() && !oTicket.rollbackDuringCommit) {
					throw new CIMException("Transaction was rolled back.", null, oTicket.rollbackOnly);
				}
			}
		}
		finally {
			// Runs even when the check or a callback throws, so the thread-local state is cleared
			// after the last ticket is popped.
			if (state.ticketStack.isEmpty()) {
				txState.set(null);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void registerSynchronization(String id, ISynchronization synchronization) throws CIMException {
		final TxState state = getState();
		state.currentTicket().getOuterTicket().registerSynchronization(id, synchronization);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ISynchronization getRegisteredSynchronization(String id) throws CIMException {
		final TxState state = getState();
		return state.currentTicket().getOuterTicket().getRegisteredSynchronization(id);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isSimulated() {
		return true;
	}

}
