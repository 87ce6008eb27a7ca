// Stand-in for the host's database persistence, which is not here (see the class comment).
package standin;

import com.sap.cim.api.factories.PersistenceFactory;
import com.sap.cim.api.security.AlmightyUser;
import com.sap.cim.api.security.ICIMUser;
import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.core.CLIDIterator;
import com.sap.cim.lib.core.UniqueNumbersUtil;
import com.sap.cim.lib.core.WBEMLocalExtendedClient;
import com.sap.cim.lib.factories.resources.DelegatingPersistence;
import com.sap.cim.lib.factories.resources.IPersistence;
import com.sap.cim.lib.factories.resources.IPersistenceCache;
import com.sap.cim.lib.factories.resources.IPersistenceCleanup;
import com.sap.cim.lib.factories.resources.IUniqueNumbers;
import com.sap.cim.lib.pers.common.BlackHolePersistence;
import com.sap.cim.lib.pers.common.IChangeLogManager;
import com.sap.cim.lib.pers.delta.export.DeltaExportInfo;
import com.sap.sld.api.changelog.CLEntry;
import com.sap.sld.api.changelog.CLEntryType;
import com.sap.sld.api.changelog.CLFilter;
import com.sap.sld.api.changelog.CLIterator;
import com.sap.sld.api.wbem.cim.CIMElement;
import com.sap.sld.api.wbem.cim.CIMNamedElement;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Stand-in for the host's database persistence, which is not here. The CIM data itself stays in
 * the object manager's caches, as with BlackHolePersistence, on which this is built; what a
 * database would keep beside it is kept in maps for the life of the process: the stored delta
 * exports, the change log, the change-log start ids and the ranks. A host hands it to a
 * persistent domain through its PersistenceFactory:
 * {@code ctx.getFactoryManager().setPersistenceFactory(new InMemoryPersistence.Factory())}.
 */
public final class InMemoryPersistence extends DelegatingPersistence implements IChangeLogManager {

	/**
	 * Hands out the one store of a domain, as a database-backed factory would hand out
	 * connections to the same database.
	 */
	public static final class Factory extends PersistenceFactory {
		private InMemoryPersistence store;

		@Override
		public synchronized IPersistence createPersistence(CIMDomainContext domainContext, boolean keepConnection,
				boolean requiresNewTransaction, ICIMUser user) {
			if (store == null) {
				store = new InMemoryPersistence(domainContext);
			}
			return store;
		}

		@Override
		public IPersistenceCache getPersistenceCache() {
			return null;
		}

		@Override
		public IPersistenceCleanup createPersistenceCleanup(CIMDomainContext domainContext) {
			return null;
		}

		@Override
		public synchronized void destroy() {
			store = null;
		}
	}

	private static final class LogEntry {
		final CIMNamespace namespace;
		final CLEntry entry;

		LogEntry(CIMNamespace namespace, CLEntry entry) {
			this.namespace = namespace;
			this.entry = entry;
		}
	}

	private final CIMDomainContext domainContext;
	private final Map<DeltaExportInfo.Key, DeltaExportInfo> deltaExportInfos = new HashMap<DeltaExportInfo.Key, DeltaExportInfo>();
	private final TreeMap<Long, LogEntry> changeLog = new TreeMap<Long, LogEntry>();
	private final Map<CIMNamespace, Long> changelogStartIds = new HashMap<CIMNamespace, Long>();
	private final Map<CIMNamespace, Integer> ranks = new HashMap<CIMNamespace, Integer>();

	private InMemoryPersistence(CIMDomainContext domainContext) {
		super(BlackHolePersistence.SINGLETON);
		this.domainContext = domainContext;
	}

	// ---- delta exports

	@Override
	public synchronized void storeDeltaExportInfo(DeltaExportInfo info) {
		deltaExportInfos.put(info.getKey(), info);
	}

	@Override
	public synchronized DeltaExportInfo readDeltaExportInfo(DeltaExportInfo.Key key) {
		return deltaExportInfos.get(key);
	}

	// ---- change log

	@Override
	public IChangeLogManager getChangeLogManager() {
		return this;
	}

	@Override
	public void addNewChangeLogEntry(CIMNamespace namespace, CLEntry entry, IUniqueNumbers uniqueNumbers) throws CIMException {
		addEntry(namespace, entry, true, uniqueNumbers);
	}

	@Override
	public void addEntry(CIMNamespace namespace, CLEntry entry, boolean assignNewId, IUniqueNumbers uniqueNumbers) throws CIMException {
		if (assignNewId) {
			entry.setId(uniqueNumbers.getUniqueIncreasingNumber());
		}
		if (entry.getTime() == null) {
			entry.setTime(new Date(UniqueNumbersUtil.toMillis(entry.getId())));
		}
		synchronized (this) {
			changeLog.put(entry.getId(), new LogEntry(namespace, entry));
		}
	}

	@Override
	public int getEntryCount(CLFilter filter, Long startId) throws CIMException {
		return select(filter, startId, null, true).size();
	}

	@Override
	public CLIterator getEntryIterator(CLFilter filter, Long startId, Long endId, boolean forward, int count) throws CIMException {
		final List<CLEntry> entries = select(filter, startId, endId, forward);
		return new CLIterator() {
			private int next;

			@Override
			protected void closeImpl() {
			}

			@Override
			public void goToId(long id) {
				next = 0;
				while (next < entries.size() && entries.get(next).getId() != id) {
					next++;
				}
				next = next < entries.size() ? next + 1 : 0;
			}

			@Override
			public boolean hasPrevious() {
				return next > 0;
			}

			@Override
			public boolean hasNext() {
				return next < entries.size();
			}

			@Override
			public CLEntry previous() {
				return entries.get(--next);
			}

			@Override
			public CLEntry next() {
				return entries.get(next++);
			}

			@Override
			public boolean isForwardOnly() {
				return false;
			}
		};
	}

	@Override
	public CLIDIterator getIDIterator(CLFilter filter, Long startId, boolean forward, int fetchSize) throws CIMException {
		final List<CLEntry> entries = select(filter, startId, null, forward);
		return new CLIDIterator() {
			private int next;

			public boolean hasNext() {
				return next < entries.size();
			}

			public Long next() {
				return entries.get(next++).getId();
			}

			public void close() {
			}
		};
	}

	/**
	 * The entries that match the filter, in its order (forward) or against it; startId and endId
	 * bound them exclusively in the direction of travel.
	 */
	private List<CLEntry> select(CLFilter filter, Long startId, Long endId, boolean forward) throws CIMException {
		final Set<ElementName> names = expandNames(filter);
		final boolean ascending = filter.isAscending() == forward;
		final List<CLEntry> result = new ArrayList<CLEntry>();
		synchronized (this) {
			final Long startFilterId = filter.isStartFilterCheck() ? changelogStartIds.get(filter.getNamespace()) : null;
			for (LogEntry logEntry : ascending ? changeLog.values() : changeLog.descendingMap().values()) {
				final CLEntry entry = logEntry.entry;
				final long id = entry.getId();
				if (!logEntry.namespace.equals(filter.getNamespace())
						|| (startId != null && (ascending ? id <= startId : id >= startId))
						|| (endId != null && (ascending ? id >= endId : id <= endId))
						|| (filter.getStartId() != null && id < filter.getStartId())
						|| (filter.getEndId() != null && id > filter.getEndId())
						|| (startFilterId != null && id < startFilterId)
						|| (filter.getStartTime() != null && entry.getTime().before(filter.getStartTime()))
						|| (filter.getEndTime() != null && entry.getTime().after(filter.getEndTime()))
						|| (filter.getObjectTypes() != null && !filter.getObjectTypes().contains(entry.getObjectType()))
						|| (filter.getEventTypes() != null && !filter.getEventTypes().contains(entry.getEventType()))
						|| (filter.getUser() != null && !filter.getUser().equals(entry.getUserName()))
						|| (names != null && !names.contains(getName(entry)))) {
					continue;
				}
				if (filter.getEntryTypes() != null) {
					boolean typeMatches = false;
					for (CLEntryType entryType : filter.getEntryTypes()) {
						typeMatches |= entry.isEntryType(entryType);
					}
					if (!typeMatches) {
						continue;
					}
				}
				result.add(entry);
			}
		}
		return result;
	}

	/**
	 * The names of the filter, with the names of their subclasses if the filter asks for them;
	 * null for no name filter.
	 */
	private Set<ElementName> expandNames(CLFilter filter) throws CIMException {
		if (filter.getNames() == null) {
			return null;
		}
		final Set<ElementName> names = new HashSet<ElementName>(Arrays.asList(filter.getNames()));
		if (filter.isSubclasses()) {
			final WBEMLocalExtendedClient client = domainContext.createWBEMLocalClient(new AlmightyUser("InMemoryPersistence"));
			client.setTargetNamespace(filter.getNamespace());
			for (ElementName name : filter.getNames()) {
				try {
					names.addAll(client.enumerateClassNames(name, true));
				} catch (CIMException ex) {
					// not a class of the namespace: no subclasses
				}
			}
		}
		return names;
	}

	private static ElementName getName(CLEntry entry) {
		final CIMElement element = entry.getElement() != null ? entry.getElement() : entry.getOldElement();
		if (element instanceof CIMObjectWithReference) {
			return ((CIMObjectWithReference) element).getReference().getClassName();
		}
		if (element instanceof CIMReference) {
			return ((CIMReference) element).getClassName();
		}
		return element instanceof CIMNamedElement ? ((CIMNamedElement) element).getElementName() : null;
	}

	@Override
	public synchronized void setChangelogStartId(CIMNamespace namespace, long startId) {
		changelogStartIds.put(namespace, startId);
	}

	// ---- ranks

	@Override
	public synchronized void setRank(CIMNamespace namespace, int rank) {
		ranks.put(namespace, rank);
	}

	@Override
	public synchronized int getRank(CIMNamespace namespace) {
		final Integer rank = ranks.get(namespace);
		return rank == null ? 0 : rank;
	}
}
