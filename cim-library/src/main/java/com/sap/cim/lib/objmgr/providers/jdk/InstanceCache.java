package com.sap.cim.lib.objmgr.providers.jdk;

import com.sap.cim.api.security.AlmightyUser;
import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.core.Settings;
import com.sap.cim.lib.core.SettingsConstants;
import com.sap.cim.lib.listeners.ICIMClassListener;
import com.sap.cim.lib.listeners.ICIMNamespaceListener;
import com.sap.cim.lib.objmgr.core.CIMObjectManager;
import com.sap.cim.lib.objmgr.core.IRequestContext;
import com.sap.cim.lib.objmgr.core.OMUtil;
import com.sap.cim.lib.objmgr.core.ReaderContext;
import com.sap.cim.lib.objmgr.providers.common.CIMPool;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMInstanceProvider;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMInstanceWriter;
import com.sap.cim.lib.util.DoublyLinkedList;
import com.sap.cim.lib.util.DoublyLinkedList.Node;
import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMReference.CIMKey;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * This class implements an instance cache based in the Java Development Kit.
 * Instances are grouped by their classes; all instances of one class are
 * managed by an instance of class {@link InstBuffer}, which
 * is a purely internal class. A quick class-based access to an instance
 * buffer is ensured by a map implemented using a hash table. The cache size
 * limit refers to the number of cached instances summed over all classes.
 * Access to an instance buffer is controlled by a LRU (least recently used)
 * list which allows to remove the least recently used instance buffer if
 * the cache size limit would be exceeded otherwise by inserting an object
 * list or a single object into and already existing buffer or a newly
 * created one.
 * <p>
 */
public final class InstanceCache implements ICIMInstanceProvider,
		ICIMInstanceWriter, ICIMNamespaceListener, ICIMClassListener {

	/**
	 * Logger for this class.
	 */
	private static final Logger logger = Logger
			.getLogger(InstanceCache.class.getName());

	/**
	 * The factor to convert a TTL value as (integer) number of minutes into the
	 * corresponding number of milliseconds.
	 */
	private static final long MS_IN_MINUTE = 60000L;

	/**
	 * The provider's domain context.
	 */
	private final CIMDomainContext domainContext;

	/**
	 * The cache size limit.
	 */
	private int cacheSizeLimit;

	/**
	 * The instance buffer TTL in milliseconds.
	 */
	private long ttlMillis;

	/**
	 * Map to map from the class reference to the corresponding instance buffer
	 * node.
	 */
	private final HashMap<CIMReference, Node<InstBuffer>> lookupMap;

	/**
	 * LRU list of instance buffers.
	 */
	private final DoublyLinkedList<InstBuffer> lruList;

	/**
	 * Indicates that the instance cache is based on a virtual persistence.
	 */
	private final boolean virtualPersistence;

	/**
	 * Number of objects that were served from the cache (alone or in addition
	 * to the persistence).
	 */
	private final AtomicLong cacheHitsObjects;

	/**
	 * Number of requests for which whole results were served from the cache
	 * (persistence not involved).
	 */
	private final AtomicInteger cacheHitsRequests;

	/**
	 * Number of objects that were NOT served from the cache (but from
	 * persistence).
	 */
	private final AtomicLong cacheMissesObjects;

	/**
	 * Number of requests for which results were NOT served from the cache (but
	 * from persistence).
	 */
	private final AtomicInteger cacheMissesRequests;

	/**
	 * Creates a new instance cache.
	 * <p>
	 * 
	 * @param domainContext
	 *            the domain context
	 * @throws CIMException
	 *             if a problem occurs while obtaining the persistence default
	 */
	public InstanceCache(final CIMDomainContext domainContext)
			throws CIMException {
		super();
		this.domainContext = domainContext;

		this.virtualPersistence = domainContext
				.createPersistenceDefault(new AlmightyUser("VirtualCheck")).isVirtual();
		// With virtual persistence the limit is -1 and the TTL 0, so there is no eviction and no
		// expiry.
		if (virtualPersistence) {
			cacheSizeLimit = -1;
			ttlMillis = 0;
		} else {
			Settings settings = domainContext.getSettings();
			this.cacheSizeLimit = settings
					.getValueInteger(SettingsConstants.OM_INST_BUFFER_SIZE);
			// Negative TTL settings are clamped to 0, which disables expiry. For example, 15
			// minutes gives 900000 ms.
			this.ttlMillis = MS_IN_MINUTE * Math.max(0,
					settings
							.getValueInteger(SettingsConstants.OM_INST_BUFFER_TTL_MINUTES));
		}
		logger.debug(
				"cacheSizeLimit = {0}, ttlMinutes = {1}", new Object[] { Integer.valueOf(cacheSizeLimit), Long.valueOf(this.ttlMillis / MS_IN_MINUTE) });

		// Map and list are changed only while holding this object's monitor. The instance buffers
		// themselves are locked on their own monitors where their content and count change
		// together.
		this.lookupMap = new HashMap<>();
		this.lruList = new DoublyLinkedList<>();

		this.cacheHitsObjects = new AtomicLong();
		this.cacheHitsRequests = new AtomicInteger();
		this.cacheMissesObjects = new AtomicLong();
		this.cacheMissesRequests = new AtomicInteger();
	}

	/**
	 * Initialize the instance provider.
	 */
	@Override
	public void init(final CIMObjectManager objmgr) {
		// nothing to do on start up
	}

	/**
	 * Terminate the instance provider.
	 */
	@Override
	public void terminate() {
		// nothing to do
	}

	/**
	 * This method is called when a class changes.
	 * <p>
	 * 
	 * @param namespace
	 *            the namespace
	 * @param className
	 *            the class name
	 * @param cls
	 *            the changed class
	 */
	@Override
	public void onClassChange(CIMNamespace namespace, ElementName className, CIMClass cls) {
		if (virtualPersistence)
			return; // no caching anyway

		CIMReference classRef = new CIMReference(domainContext
				.getObjectServer().getInternalName(), namespace, className);

		// The whole buffer is dropped; the next access builds a new one from the changed class.
		boolean removed = removeInstanceBuffer(classRef);
		logger.debug(
				"invalidation of instances of class {0}: {1}", new Object[] { classRef, removed ? "done" : "nothing" });
	}

	/**
	 * Gets (through creation, if needed) the instance buffer for the given
	 * reference namespace and class.
	 * <p>
	 * 
	 * @param namespace
	 *            the namespace of the reference
	 * @param cls
	 *            the reference class
	 * @return the instance buffer for that namespace and class name
	 */
	private InstBuffer getInstanceBuffer(final CIMNamespace namespace,
			final CIMClass cls) {
		// The key carries the object server's internal name, built the same way as in
		// onClassChange, so both address the same buffer.
		CIMReference classRef = new CIMReference(domainContext
				.getObjectServer().getInternalName(), namespace, cls
				.getElementName());

		InstBuffer result = getInstanceBufferImpl(classRef, cls);

		if (logger.isLogging(Level.FINE)) {
			logger.fine(
					"InstanceBuffer: {0} size={1}/{2} fullInfo={3}", new Object[] { classRef,
					new Integer(result.size()), new Integer(
							result.getInstanceCount()), Boolean.valueOf(result
							.hasFullInfo(false)) });
		}

		return result;
	}

	/**
	 * Implementation for {@link #getInstanceBuffer(CIMNamespace, CIMClass)}.
	 * Gets (through creation, if needed) the instance buffer for the given
	 * reference namespace and class.
	 * <p>
	 * 
	 * @param classRef
	 *            internal fully qualified class reference
	 * @param cls
	 *            the resolved class
	 * @return the instance buffer for that namespace and class name
	 */
	private synchronized InstBuffer getInstanceBufferImpl(
			final CIMReference classRef, final CIMClass cls) {
		InstBuffer result;
		Node<InstBuffer> node = lookupMap.get(classRef);
		if (node == null || isTTLExceeded(node.getObject())) {
			if (node != null) {
				node.remove();
			}
			// A missing or expired buffer is replaced by a fresh, empty one at the front of the
			// LRU list, and the map entry is overwritten with the new node. Map and list must
			// always hold the same buffers, keyed by the buffer's class path, because eviction
			// removes map entries by that path.
			result = new InstBuffer(classRef, cls.isAssociation());
			node = lruList.addFirst(result);
			lookupMap.put(classRef, node);
			if (virtualPersistence) {
				// Under virtual persistence a new buffer starts at a known count of zero.
				// adaptOrInvalidateInstanceCount then keeps it exact, so getInstanceCount never
				// asks the persistence for it.
				result.setInstanceCount(0);
			}
		} else {
			result = node.getObject();
			// A hit reuses the buffer; only the node's place in the LRU list changes.
			node.move(null, false);
		}

		return result;
	}

	/**
	 * Checks whether the TTL is used and, if so, if the instance buffer has
	 * exceeded this TTL time limit.
	 * 
	 * @param instBuffer
	 *            the instance buffer
	 * @return true if the TTL is exceeded; false if the TTL is not used or the
	 *         buffer has not reached its limit
	 */
	private boolean isTTLExceeded(final InstBuffer instBuffer) {
		boolean isTTLExceeded;
		// The TTL counts from the buffer's last refresh time, which updateBufferImpl renews on a
		// full single-class instance reload. Example: a TTL of 10 minutes is 600000 ms; 600001 ms
		// since refresh expires the buffer, exactly 600000 does not. A TTL of 0 or less never
		// expires.
		if (ttlMillis > 0) {
			long diff = System.currentTimeMillis()
					- instBuffer.getLastRefreshTime();
			isTTLExceeded = diff > ttlMillis;
		} else {
			isTTLExceeded = false;
		}

		if (isTTLExceeded) {
			logger.fine(
					"TTL exceeded: {0}", new Object[] { instBuffer.getClassPath() });
		}

		return isTTLExceeded;
	}

	/**
	 * Removes the instance buffer for the given class reference, if one
	 * exists.
	 * <p>
	 * 
	 * @param classRef
	 *            internal fully qualified class reference
	 * @return true if a buffer existed for that class, false otherwise
	 */
	private synchronized boolean removeInstanceBuffer(
			final CIMReference classRef) {
		// Map and list entries are removed together so both keep holding the same buffers.
		Node<InstBuffer> node = lookupMap.remove(classRef);
		if (node != null) {
			node.remove();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Ensures that the cache still contains enough room to store the desired
	 * number of instances. Removes the least recently used instance buffers
	 * from the cache until this result is achieved.
	 * <p>
	 * 
	 * @param required
	 *            the number of desired instances the cache must be able to
	 *            store
	 */
	private void ensureCacheSizeLimit(final int required) {
		// A negative limit disables eviction entirely.
		if (cacheSizeLimit >= 0) {
			long nanoTime = 0;
			int sizeBefore = 0;
			boolean doTrace = logger.isLogging(Level.FINE);
			if (doTrace) {
				nanoTime = System.nanoTime();
				sizeBefore = lruList.size();
			}

			synchronized (this) {
				// getSize walks every buffer, so each size check costs time in proportion to the
				// number of cached classes.
				int count = required + getSize();
				if (count > cacheSizeLimit) {
					Node<InstBuffer> node, prev;
					// Evict whole buffers from the least recently used end until the requested
					// room fits. Example: limit 100, 90 cached and required 30 gives 120; evicting
					// a 25-instance buffer leaves 95 and stops. Because whole buffers go, the
					// total may drop well below the limit. If required alone exceeds the limit,
					// every buffer is evicted.
					for (node = lruList.getLast(); count > cacheSizeLimit
							&& node != null; node = prev) {
						prev = node.getPrevious();
						InstBuffer instBuffer = node.getObject();
						int size = instBuffer.size();
						lookupMap.remove(node.remove().getClassPath());
						count -= size;
					}
				}
			}

			if (doTrace) {
				nanoTime = System.nanoTime() - nanoTime;
				int sizeAfter = lruList.size();
				if (sizeBefore == sizeAfter) {
					logger.fine(
							"ensureCacheSizeLimit(required = {0}): {1} ns (no entries evicted)", new Object[] { Integer.valueOf(required), Long.valueOf(nanoTime) });
				} else {
					logger.fine(
							"ensureCacheSizeLimit(required = {0}): {1} ns (eviction: {2} -> {3} entries)", new Object[] { Integer.valueOf(required), Long.valueOf(
									nanoTime), Integer.valueOf(sizeBefore), Integer.valueOf(sizeAfter) });
				}
			}
		}
	}

	/**
	 * Gets the number of cached instances.
	 * 
	 * @return the number of cached instances
	 */
	public synchronized int getSize() {
		InstBuffer instBuffer;
		int instanceCount = 0;
		for (Iterator<InstBuffer> iter = lruList.iterator(); iter.hasNext();
		// advanced inside loop body
		) {
			instBuffer = iter.next();

			instanceCount += instBuffer.size();
		}

		return instanceCount;
	}

	/**
	 * Gets the cache size limit.
	 * 
	 * @return the cache size limit
	 */
	public int getSizeLimit() {
		return cacheSizeLimit;
	}

	/**
	 * Gets the number of cached classes.
	 * 
	 * @return the number of cached classes
	 */
	public synchronized int getClassCount() {
		return lookupMap.size();
	}

	/**
	 * Sets the cache size limit.
	 * 
	 * @param cacheSizeLimit
	 *            the new cache size limit
	 */
	public synchronized void setSizeLimit(int cacheSizeLimit) {
		this.cacheSizeLimit = cacheSizeLimit;

		// bring the cache to the new size if it currently grew longer than
		// desired:
		ensureCacheSizeLimit(0);
	}

	/**
	 * Gets the instance TTL in minutes.
	 * 
	 * @return the instance TTL in minutes
	 */
	public int getTTLMinutes() {
		// Integer division truncates, so 90000 ms reads as 1 minute.
		return (int) (ttlMillis / MS_IN_MINUTE);
	}

	/**
	 * Sets the instance TTL in minutes.
	 * 
	 * @param ttlMinutes
	 *            the instance TTL in minutes
	 */
	public void setTTLMinutes(int ttlMinutes) {
		// The value is widened to long before multiplying, so large values do not overflow int:
		// 40000 minutes is 2,400,000,000 ms. Negative values are not clamped here, but they still
		// disable expiry because only positive TTLs are checked. Buffers already cached are judged
		// against the new value at their next lookup.
		this.ttlMillis = (long) ttlMinutes * MS_IN_MINUTE;
	}

	/**
	 * Gets the number of cache hits, i.e. number of queries where all requested
	 * data was found in the provider's cache.
	 * 
	 * @return the number of cache hits
	 */
	public int getCacheHitsRequests() {
		return cacheHitsRequests.intValue();
	}

	/**
	 * Gets the number of cache hits, i.e. number of objects returned to the
	 * requestor which were found in the caches.
	 * 
	 * @return the number of cache hits
	 */
	public int getCacheHitsObjects() {
		// The long counter is truncated to int here.
		return cacheHitsObjects.intValue();
	}

	/**
	 * Gets the number of cache misses, i.e. number of queries where only a part
	 * of the requested data was found in the provider's cache.
	 * 
	 * @return the number of cache misses
	 */
	public int getCacheMissesRequests() {
		return cacheMissesRequests.intValue();
	}

	/**
	 * Gets the number of cache misses, i.e. number of objects that were not
	 * found in the caches.
	 * 
	 * @return the number of cache misses
	 */
	public int getCacheMissesObjects() {
		return cacheMissesObjects.intValue();
	}

	/**
	 * Checks whether the instance cache is set up to use an extended
	 * persistence.
	 * <p>
	 * 
	 * @return true if the instance cache is set up to use an extended
	 *         persistence, false if it is not
	 */
	public boolean isUsingExtendedPersistence() {
		return domainContext.getSettings().getValueBoolean(
				SettingsConstants.OM_INST_BUFFER_USE_EXT_PERS);
	}

	/**
	 * Clears the cache.
	 */
	@Override
	public synchronized void clearCache() {
		lookupMap.clear();
		lruList.clear();
	}

	/**
	 * Updates the instance buffer for getInstances() or getInstanceNames()
	 * queries.
	 * <p>
	 * 
	 * @param instanceRefs
	 *            instance references of an instance names query
	 * @param instances
	 *            instances of an instances query
	 * @param singleClass
	 *            true if only one class is involved
	 * @param allInstances
	 *            true if all instances of the involved class(es) are cached
	 *            (must imply singleClass)
	 * @param cls
	 *            the class in a single class query
	 * @param requestContext
	 *            the request context
	 * @throws CIMException
	 *             if an error occurs
	 */
	private void updateBuffer(final CIMElementList<CIMReference> instanceRefs,
			final CIMElementList<CIMObjectWithReference> instances,
			final boolean singleClass, final boolean allInstances,
			final CIMClass cls, final IRequestContext requestContext)
			throws CIMException {

		boolean namesOnly = instances == null;
		CIMElementList<?> listToProcess = namesOnly ? instanceRefs : instances;

		int size = listToProcess.size();
		// Empty lists are not cached. Neither are lists larger than the whole cache, since they
		// would evict every buffer and still not fit. With a negative limit, as set for virtual
		// persistence, this test always fails, so query results are never cached through this
		// path.
		if (0 < size && size <= cacheSizeLimit) {
			if (size > 1) {
				// Compact the list before it is cached.
				CIMPool pool = new CIMPool();
				if (namesOnly) {
					pool.compactReferences(instanceRefs);
				} else {
					pool.compactInstances(instances);
				}
			}
			// Set the list to read-only
			listToProcess.setReadOnly();
			updateBufferImpl(listToProcess, namesOnly, singleClass,
					allInstances, cls, requestContext);
		}
	}

	/**
	 * Implementation of method {@link #updateBuffer(CIMElementList,
	 * CIMElementList, boolean, boolean, CIMClass, IRequestContext)}.
	 * <p>
	 * 
	 * @param listToProcess
	 *            instance references to process: instance names or instances
	 * @param namesOnly
	 *            true if only instance names have been obtained
	 * @param singleClass
	 *            true if only one class is involved
	 * @param allInstances
	 *            true if all instances of the involved class(es) are cached
	 *            (must imply singleClass)
	 * @param cls
	 *            the class in a single class query
	 * @param requestContext
	 *            the request context
	 * @throws CIMException
	 *             if an error occurs
	 */
	private synchronized void updateBufferImpl(
			final CIMElementList<?> listToProcess, final boolean namesOnly,
			final boolean singleClass, final boolean allInstances,
			final CIMClass cls, final IRequestContext requestContext)
			throws CIMException {

		// Make room before inserting. The second call after the loop applies the limit again once
		// buffers may have been created or cleared during insertion.
		ensureCacheSizeLimit(listToProcess.size());
		InstBuffer instBuffer = null;
		for (int i = 0; i < listToProcess.size(); i++) {
			CIMObjectWithReference objWRef;
			CIMReference instanceRef;
			if (namesOnly) {
				objWRef = null;
				instanceRef = (CIMReference) listToProcess.get(i);
			} else {
				objWRef = (CIMObjectWithReference) listToProcess.get(i);
				instanceRef = objWRef.getReference();
			}
			// With singleClass all elements are taken to share one class, so the buffer is looked
			// up only for the first element. Otherwise a lookup happens only when class name or
			// namespace differs from the previous element, so lists grouped by class need the
			// fewest lookups.
			if (!singleClass || instBuffer == null) {
				ElementName classname = instanceRef.getClassName();
				CIMNamespace namespace = instanceRef.getNamespace();
				// perform a lookup if we don't have a current instance buffer
				// either,
				// - if multiple instances are contained in the list or
				// - the classname differs from the current buffer's class name
				// or
				// - the namespace differs from the current buffer's namespace
				boolean lookupIsRequired;
				if (instBuffer == null) {
					lookupIsRequired = true;
				} else {
					CIMReference classPath = instBuffer.getClassPath();
					ElementName currentClassname = classPath.getClassName();
					CIMNamespace currentNamespace = classPath.getNamespace();
					lookupIsRequired = !classname.equals(currentClassname)
							|| !namespace.equals(currentNamespace);
				}
				if (lookupIsRequired) {
					instBuffer = getInstanceBuffer(namespace, requestContext
							.getClassReader().getClass(namespace, classname));
					// Only a complete single-class instance list rebuilds the buffer from scratch
					// and restarts its TTL. Name lists and partial lists are added to whatever the
					// buffer already holds.
					if (singleClass && allInstances && !namesOnly) {
						instBuffer.clear(); // completely refresh the buffer
						instBuffer.updateLastRefreshTime();
					}
				}
			}
			instBuffer.addInstance(instanceRef, objWRef);
		}
		ensureCacheSizeLimit(0);

		// updateBuffer never passes an empty list, so instBuffer is set here. The buffer is marked
		// complete for any full single-class list, but gets full info only when whole instances
		// were loaded.
		if (allInstances && singleClass) {
			instBuffer.checkAndSetCompleteness();
			if (!namesOnly) {
				instBuffer.setFullInfo(true);
			}
			if (logger.isLogging(Level.FINE)) {
				logger.fine(
						"All instances of {0} in buffer (fullInfo={1})", new Object[] { instBuffer.getClassPath(), Boolean
								.valueOf(instBuffer.hasFullInfo(false)) });
			}
		}
	}

	/**
	 * Collects the objects required for a references() or an associators()
	 * operation. The result is a map with the key being the instance name of
	 * the associated object or the instance name of the association
	 * respectively, and the value being the association instance, if
	 * references are collected. The map is
	 * processed further by
	 * {@link #buildReferencesOrAssociatorsResult(Map, boolean, boolean,
	 * Set, IRequestContext)}.
	 * <p>
	 * If {@code countReferences} is {@code true}, then the code will return
	 * {@code null} if it determines that in the current caching state it cannot
	 * return the number of requested objects with certainty.
	 * 
	 * @param instanceRef
	 *            instance reference
	 * @param assocClass
	 *            filter for the objects to be returned: allowed class of the
	 *            association
	 * @param associatorClass
	 *            filter for the objects to be returned: allowed class of the
	 *            other objects associated to {@code instanceRef} over
	 *            associations complying with {@code assocClass}
	 * @param role
	 *            the given instances can only be an object at the end given by
	 *            this role
	 * @param associatorRole
	 *            the result objects must be associated with {@code instanceRef}
	 *            with the role specified here
	 * @param requestContext
	 *            request context
	 * @param collectReferences
	 *            if {@code true}, this operation collects the {@code assoc}
	 *            objects only; if this parameter is {@code false}, this
	 *            operation collects the objects associated with the desired
	 *            associations
	 * @param countReferences
	 *            if {@code true}, this operation is used to count the
	 *            associators or references; if this parameter is {@code false},
	 *            this operation is used to get all the objects
	 * @return map with the instance names as keys and with the association
	 *         instances as values if {@code collectReferences} is
	 *         {@code true}; {@code null} values otherwise
	 * @throws CIMException
	 *             if an error occurs
	 */
	private Map<CIMReference, CIMInstance> collectReferencesOrAssociators(final CIMReference instanceRef,
			final ElementName assocClass, final ElementName associatorClass, final ElementName role,
			final ElementName associatorRole, final IRequestContext requestContext, final boolean collectReferences, final boolean countReferences)
			throws CIMException {

		CIMNamespace namespace = instanceRef.getNamespace();
		ElementName instClsName = instanceRef.getClassName();
		CIMElementList<CIMObjectWithReference> classRefs = requestContext.getClassReader()
				.references(namespace, instClsName, assocClass, associatorClass, role, associatorRole, true, true, null, false, true);

		// The array runs parallel to classRefs; abstract association classes leave null slots.
		InstRefInfoSet[] instRefInfoSets = getInstRefInfoSets(namespace, instanceRef, classRefs);

		boolean anyIncomplete = false;
		for (InstRefInfoSet instRefInfoSet : instRefInfoSets) {
			if (instRefInfoSet != null && !instRefInfoSet.isComplete()) {
				anyIncomplete = true;
				break;
			}
		}
		boolean cacheHit;
		if (anyIncomplete) {
			// In counting mode an incomplete buffer means the cached references cannot be counted
			// with certainty. Null tells referenceCount to ask the persistence instead.
			if (countReferences) {
				return null;
			}
			cacheHit = false;
			// At least one InstRefInfoSet is not yet complete, so that we have
			// to ask the persistence (incomplete = we cannot be sure that all
			// instances have already been considered yet) and fill the buffers.
			if (isUsingExtendedPersistence()) {
				logger.fine(
						"Persistence.referenceNames() with assoc class {0} for {1}", new Object[] { assocClass, instanceRef });

				CIMElementList<CIMReference> referenceNames = requestContext
						.getPersistenceReader().referenceNames(instanceRef, assocClass, null, null, null, requestContext);
				ensureCacheSizeLimit(referenceNames.size()); // Don't exceed cache size.
				updateBuffer(referenceNames, null, false, false, null, requestContext);

				// Re-read the info sets here. updateBuffer may have evicted buffers, or replaced
				// them after a TTL expiry, so the sets fetched earlier may no longer belong to
				// buffers in the cache. Only the fresh sets are marked complete.
				instRefInfoSets = getInstRefInfoSets(namespace, instanceRef, classRefs);
				for (InstRefInfoSet instRefInfoSet : instRefInfoSets) {
					if (instRefInfoSet != null) {
						instRefInfoSet.setComplete();
					}
				}
			} else {
				for (int c = 0; c < classRefs.size(); c++) {
					CIMObjectWithReference clsWithRef = classRefs.get(c);
					CIMClass nextClass = (CIMClass) clsWithRef.getObject();
					if (!nextClass.isAbstract()) {
						getInstanceNames(namespace, nextClass, requestContext);
					}
				}
			}
		} else {
			cacheHit = true;
			// The persistence is not consulted on this path, so the existence of instanceRef
			// itself is checked here.
			OMUtil.checkInstanceExists(instanceRef, countReferences, requestContext);
		}

		// The set removes duplicate reference infos gathered from several buffers.
		HashSet<InstRefInfo> refInfoSet = new HashSet<>();
		for (int i = 0; i < instRefInfoSets.length; i++) {
			InstRefInfoSet instRefInfoSet = instRefInfoSets[i];
			if (instRefInfoSet != null) {
				instRefInfoSet.addReferencesToSet(refInfoSet, role, null, null, null);
			}
		}

		// Map from the desired instance's name to either
		// null - for associated instances
		// - or to the association instance, if references are collected
		HashMap<CIMReference, CIMInstance> result = new HashMap<>();

		// Desired references: The association names only contain such
		// desired references, so we don't have to remove the undesired, but
		// can simply add the desired ones as follows:
		for (Iterator<InstRefInfo> iter = refInfoSet.iterator(); iter.hasNext();) {
			InstRefInfo refInfo = iter.next();
			CIMReference assocInstName = refInfo.getAssocInstName();
			for (Iterator<CIMKey> iterator = assocInstName.iterateKeys(); iterator.hasNext();) {
				CIMKey key = iterator.next();
				CIMReference refInstName = key.getReference();
				if (refInstName == null)
					continue; // not a reference key
				ElementName keyName = key.getElementName();
				// The key named by the role of the original object points back at instanceRef and
				// is skipped. Every other reference key names an associated object and is checked
				// against the filters.
				if (keyName.equals(refInfo.getRole()))
					continue; // found originating object ref
				if (OMUtil.matchesFilter(requestContext.getClassReader(), namespace,
						associatorClass, refInstName.getClassName(),
						associatorRole, keyName)) {
					// For references the map key is the association name, and one matching end is
					// enough, hence the break. For associators the key is the other object's name,
					// so an object reached over several associations appears only once.
					if (collectReferences) {
						result.put(assocInstName, refInfo.getAssocInstance());
						break;
					}
					result.put(refInstName, null);
				}
			}
		}
		updateHitRate(result.size(), cacheHit);
		return result;
	}

	/**
	 * Determines the instance reference info sets for the given
	 * instance reference and the class references.
	 * 
	 * @param namespace
	 *            the instance's namespace
	 * @param instanceRef
	 *            the instance reference
	 * @param classRefs
	 *            list of class references
	 * @return corresponding array of instance references info sets for each
	 *         class reference (<code>null</code> if the class reference does
	 *         not represent a concrete class and hence has no instance buffer)
	 */
	private InstRefInfoSet[] getInstRefInfoSets(final CIMNamespace namespace,
			final CIMReference instanceRef, final List<CIMObjectWithReference> classRefs) {

		// Each lookup creates the buffer if needed and counts as a use for the LRU order.
		InstRefInfoSet[] instRefInfoSets = new InstRefInfoSet[classRefs.size()];
		for (int c = 0; c < classRefs.size(); c++) {
			CIMObjectWithReference nextObjWRef = classRefs.get(c);
			CIMClass nextClass = (CIMClass) nextObjWRef.getObject();
			if (!nextClass.isAbstract()) {
				InstBuffer instBuffer = getInstanceBuffer(namespace, nextClass);
				instRefInfoSets[c] = instBuffer.getReferenceBuffer()
						.getOrCreate(instanceRef);
			}
		}

		return instRefInfoSets;
	}

	/**
	 * This method is called when a namespace is created or deleted.
	 * <p>
	 * 
	 * @param namespace
	 *            the namespace
	 * @param deleted
	 *            <code>true</code> when the namespace was deleted,
	 *            <code>false</code> when it was created
	 */
	@Override
	public synchronized void onNamespaceChange(
			final CIMNamespace namespace, final boolean deleted) {
		if (deleted) {
			Map.Entry<CIMReference, Node<InstBuffer>> entry;
			Iterator<Map.Entry<CIMReference, Node<InstBuffer>>> iter = lookupMap
					.entrySet().iterator();
			// Entries are removed through the iterator so the map can change during the walk, and
			// each node leaves the LRU list as well. Creating a namespace needs no action.
			while (iter.hasNext()) {
				entry = iter.next();
				if (entry.getKey().getNamespace().equals(namespace)) {
					entry.getValue().remove();
					iter.remove();
				}
			}
		}
	}

	/**
	 * Gets the names of the instances associated to the specified object.
	 * <p>
	 * 
	 * @param instanceRef
	 *            instance reference
	 * @param assocClass
	 *            filter: allowed class of the association
	 * @param resultClass
	 *            filter: allowed class of the other objects associated to
	 *            <code>instanceRef</code> over associations complying with
	 *            <code>assocClass</code>
	 * @param role
	 *            the given instances can only be an object at the end given by
	 *            this role
	 * @param resultRole
	 *            the result objects must be associated with
	 *            <code>instanceRef</code> with the role specified here
	 * @param requestContext
	 *            request context
	 * @return list of <code>CIMReference</code>s of the associated objects
	 * @throws CIMException
	 *             if an error occurs
	 */
	@Override
	public CIMElementList<CIMReference> associatorNames(final CIMReference instanceRef,
			final ElementName assocClass, final ElementName resultClass, final ElementName role,
			final ElementName resultRole, final IRequestContext requestContext)
			throws CIMException {

		Map<CIMReference, CIMInstance> associators = collectReferencesOrAssociators(instanceRef, assocClass,
				resultClass, role, resultRole, requestContext, false, false);
		return new CIMElementList<>(associators.keySet(), true);
	}

	/**
	 * Gets the instances that are associated to the specified object.
	 * <p>
	 * 
	 * @param instanceRef
	 *            instance reference
	 * @param assocClass
	 *            filter: allowed class of the association
	 * @param resultClass
	 *            filter: allowed class of the other objects associated to
	 *            <code>instanceRef</code> over associations complying with
	 *            <code>assocClass</code>
	 * @param role
	 *            the given instances can only be an object at the end given by
	 *            this role
	 * @param resultRole
	 *            the result objects must be associated with
	 *            <code>instanceRef</code> with the role specified here
	 * @param includeQualifiers
	 *            "IncludeQualifiers flag true"(from http://www.dmtf.org:
	 *            "This flag shall not have any effect on the method output, but
	 *            may reduce the response time."). If whole instances are
	 *            delivered, &quot;true&quot; is used as value, i.e. their
	 *            qualifiers are not removed on the way back
	 * @param includeClassOrigin
	 *            "the CIMClassOrigins that can be sent can (implementation of
	 *            method INVOKEMETHOD isn't allowed to send one at all!) be used
	 *            <b>if necessary </b> but can also be ignored" If whole
	 *            instances are delivered, "false" is used as this corresponds
	 *            to the value provided as parameter
	 * @param propertyNames
	 *            specifies the properties to include in the returned instance.
	 *            Only these properties and the key properties will be contained
	 *            in the instance. This parameter may be <code>null</code>. In
	 *            that case all properties will be included in the returned
	 *            instance.
	 * @param requestContext
	 *            request context
	 * @return list of <code>InstanceWithReference</code>s
	 * @throws CIMException
	 *             if an error occurs
	 */
	@Override
	public CIMElementList<CIMObjectWithReference> associators(
			final CIMReference instanceRef, final ElementName assocClass,
			final ElementName resultClass, final ElementName role, final ElementName resultRole,
			final boolean includeQualifiers, final boolean includeClassOrigin,
			final Set<ElementName> propertyNames, final IRequestContext requestContext)
			throws CIMException {

		Map<CIMReference, CIMInstance> associators = collectReferencesOrAssociators(instanceRef, assocClass,
				resultClass, role, resultRole, requestContext, false, false);
		return buildReferencesOrAssociatorsResult(associators, includeQualifiers,
				includeClassOrigin, propertyNames, requestContext);
	}

	/**
	 * Checks whether the given object name indicates an existing instance.
	 * <p>
	 * 
	 * @param instanceRef
	 *            instance reference
	 * @param cls
	 *            the class (to avoid two acquisitions of the class by the
	 *            caller)
	 * @param requestContext
	 *            request context
	 * @return <code>true</code> if the instance reference represents an
	 *         existing instance
	 * @throws CIMException
	 *             for any error
	 */
	@Override
	public boolean instanceExists(final CIMReference instanceRef, final CIMClass cls,
			final IRequestContext requestContext)
			throws CIMException {

		CIMNamespace namespace = instanceRef.getNamespace();
		InstBuffer instBuffer = getInstanceBuffer(namespace, cls);
		// A complete buffer without the name proves the instance does not exist, so the
		// persistence is asked only while the buffer is incomplete. A positive answer caches the
		// name alone, with no object.
		if (instBuffer.containsInstance(instanceRef)) {
			updateHitRate(1, true);
			return true; // Instance found in cache
		} else if (instBuffer.isComplete()) {
			updateHitRate(1, true);
			return false; // Instance not in cache
		}
		updateHitRate(1, false);
		if (requestContext.getPersistenceReader().instanceExists(instanceRef, cls, requestContext)) {
			instBuffer.addInstance(instanceRef, null);
			ensureCacheSizeLimit(0);
			return true;
		}
		return false;
	}

	/**
	 * Gets the given single instance from the provider.
	 * <p>
	 * 
	 * @param instanceRef
	 *            desired instance reference
	 * @param localOnly
	 *            "LocalOnly flag"("The flag is included for clients that are
	 *            not able to reconstruct a partial instance (one only
	 *            containing nonnull properties) by local processing of
	 *            superclass information. The flag enables the client to define
	 *            the semantics for local overrides of inherited elements. If
	 *            <strong>false </strong> instances returned from the invoke
	 *            method shall contain all properties (with nulls for
	 *            noninherited properties with no value). If <strong>true
	 *            </strong> instances returned from the invoke method shall
	 *            contain all local properties (properties declared in the
	 *            returned class) and only those overridden properties (i.e.,
	 *            overridden from superclass) with non-null values in the
	 *            response. The InstanceCapabilities node in the CIM service
	 *            elements includes the allowable values for this flag. Some
	 *            services may always return an instance with all properties
	 *            non-null. This is allowed provided the semantics of these
	 *            properties are superclass properties. <strong>Default:
	 *            </strong>"false".
	 * @param includeQualifiers
	 *            "The IncludeQualifiers flag: "True"<p>An indication that
	 *            qualifiers for the instance are to be included in the response.
	 *            All qualifiers specified for the instance are included,
	 *            regardless o the value of the <strong>PropertyList</strong>
	 *            parameter."</p>
	 * @param includeClassOrigin
	 *            "The IncludeClassOrigin flag: "True"<p>An indication that
	 *            class origin information is to be included on each property
	 *            included in the response.</p>"
	 * @param propertyNames
	 *            specifies the properties to include in the returned instance.
	 *            Only these properties and the key properties will be contained
	 *            in the instance. This parameter may be <code>null</code>. In
	 *            that case all properties will be included in the returned
	 *            instance.
	 * @param cls
	 *            the class (to avoid two acquisitions of the class by the
	 *            caller)
	 * @param requestContext
	 *            request context
	 * @return the corresponding instance; if the
	 *         instance does not exist, <code>null</code> is returned
	 * @throws CIMException
	 *             if an error occurs
	 */
	@Override
	public CIMInstance getInstance(CIMReference instanceRef,
			final boolean localOnly, final boolean includeQualifiers,
			final boolean includeClassOrigin, final Set<ElementName> propertyNames,
			final CIMClass cls, final IRequestContext requestContext)
			throws CIMException {

		CIMInstance result = null;
		InstBuffer instBuffer = getInstanceBuffer(instanceRef.getNamespace(), cls);
		CIMObjectWithReference namedInst;
		// Lookup and completeness test run under the buffer's lock, so they see one consistent
		// state.
		synchronized (instBuffer) {
			namedInst = instBuffer.getInstance(instanceRef);
			if (namedInst != null) {
				updateHitRate(1, true);
				result = namedInst.getInstance();
			} else if (instBuffer.isComplete()) {
				// A complete buffer with full info holds every instance, so a miss is final. A
				// complete names-only buffer only rules out names it lacks. A name it holds
				// without an object falls through to the persistence.
				if (instBuffer.hasFullInfo(false)) {
					updateHitRate(1, true);
					return null; // Instance not in cache
				}
				if (!instBuffer.containsInstance(instanceRef)) {
					updateHitRate(1, true);
					return null; // Instance not in cache
				}
			}
		}

		if (result == null) {
			updateHitRate(1, false);
			// Read the full instance, with all properties, qualifiers and class origin, so the
			// cached copy can serve any later request. The caller's filters are applied only on
			// return.
			CIMInstance instance = requestContext.getPersistenceReader().getInstance(instanceRef,
					false, true, true, null, cls, requestContext);
			if (instance == null) {
				return null; // instance does not exist
			}

			// The reference becomes a cache key, so a read-only form of the caller's reference is
			// stored.
			instanceRef = (CIMReference) instanceRef.getReadOnly();
			namedInst = new CIMObjectWithReference(instanceRef, instance);
			instBuffer.addInstance(instanceRef, namedInst);
			ensureCacheSizeLimit(0);
			result = instance;
		}
		return OMUtil.filterObject(result, localOnly, includeQualifiers, includeClassOrigin, propertyNames);
	}

	/**
	 * Gets the number of instances of a class.
	 * <p>
	 * 
	 * @param namespace
	 *            the namespace
	 * @param cls
	 *            the class
	 * @param requestContext
	 *            request context
	 * @return the number of instances of the class
	 * @throws CIMException
	 *             if an error occurs
	 */
	@Override
	public int getInstanceCount(CIMNamespace namespace, CIMClass cls, IRequestContext requestContext)
			throws CIMException {

		return getInstanceCount(getInstanceBuffer(namespace, cls), namespace, cls, requestContext);
	}

	/**
	 * Gets the number of instances of a class.
	 * <p>
	 * 
	 * @param instBuffer
	 *            the instance buffer of the class
	 *            <code>namespace</code>:<code>cls</code>
	 * @param namespace
	 *            the namespace
	 * @param cls
	 *            the class
	 * @param requestContext
	 *            request context
	 * @return the number of instances of the class
	 * @throws CIMException
	 *             if an error occurs
	 */
	private int getInstanceCount(final InstBuffer instBuffer, final CIMNamespace namespace,
			final CIMClass cls, final IRequestContext requestContext)
			throws CIMException {

		// A negative count means unknown. It is fetched and stored until a create or delete under
		// real persistence invalidates it again.
		int instanceCount = instBuffer.getInstanceCount();
		if (instanceCount < 0) {
			updateHitRate(1, false);
			instanceCount = requestContext.getPersistenceReader().getInstanceCount(namespace, cls, requestContext);
			instBuffer.setInstanceCount(instanceCount);
		} else {
			updateHitRate(1, true);
		}

		return instanceCount;
	}

	/**
	 * Gets the names of the instances of the given class.
	 * <p>
	 * 
	 * @param namespace
	 *            namespace to be searched
	 * @param cls
	 *            the class
	 * @param requestContext
	 *            request context
	 * @return list of instance references
	 * @throws CIMException
	 *             if an error occurs
	 */
	@Override
	public CIMElementList<CIMReference> getInstanceNames(final CIMNamespace namespace, final CIMClass cls,
			final IRequestContext requestContext)
			throws CIMException {

		InstBuffer instBuffer = getInstanceBuffer(namespace, cls);
		int instanceCount = getInstanceCount(instBuffer, namespace, cls, requestContext);
		CIMElementList<CIMReference> resultList = instBuffer.getInstanceNames();
		boolean cacheHit;
		// A null list means the buffer cannot answer the full names query. Room for the expected
		// count is made before the fetch. updateBuffer then fills the buffer and marks it
		// complete, unless the list is empty or larger than the cache limit; in that case the next
		// call fetches again.
		if (resultList == null) {
			cacheHit = false;
			ensureCacheSizeLimit(instanceCount); // Don't exceed cache size.
			// Get the names.
			resultList = requestContext.getPersistenceReader().getInstanceNames(namespace, cls, requestContext);
			updateBuffer(resultList, null, true, true, cls, requestContext);
		} else {
			cacheHit = true;
		}
		updateHitRate(resultList.size(), cacheHit);
		return resultList;
	}

	/**
	 * Gets all instances of the given class from the provider. Include filters
	 * are specified for the contained instances.
	 * <p>
	 * 
	 * @param namespace
	 *            namespace to be searched
	 * @param cls
	 *            the class
	 * @param localOnly
	 *            "LocalOnly flag"("The flag is included for clients that are
	 *            not able to reconstruct a partial instance (one only
	 *            containing nonnull properties) by local processing of
	 *            superclass information. The flag enables the client to define
	 *            the semantics for local overrides of inherited elements. If
	 *            <strong>false </strong> instances returned from the invoke
	 *            method shall contain all properties (with nulls for
	 *            noninherited properties with no value). If <strong>true
	 *            </strong> instances returned from the invoke method shall
	 *            contain all local properties (properties declared in the
	 *            returned class) and only those overridden properties (i.e.,
	 *            overridden from superclass) with non-null values in the
	 *            response. The InstanceCapabilities node in the CIM service
	 *            elements includes the allowable values for this flag. Some
	 *            services may always return an instance with all properties
	 *            non-null. This is allowed provided the semantics of these
	 *            properties are superclass properties. <strong>Default:
	 *            </strong>"false".
	 * @param includeQualifiers
	 *            "The IncludeQualifiers flag: "True"<p>An indication that
	 *            qualifiers for the instance are to be included in the response.
	 *            All qualifiers specified for the instance are included,
	 *            regardless o the value of the <strong>PropertyList</strong>
	 *            parameter."</p>
	 * @param includeClassOrigin
	 *            "The IncludeClassOrigin flag: "True"<p>An indication that
	 *            class origin information is to be included on each property
	 *            included in the response.</p>"
	 * @param propertyNames
	 *            specifies the properties to include in the returned instance.
	 *            Only these properties and the key properties will be contained
	 *            in the instance. This parameter may be <code>null</code>. In
	 *            that case all properties will be included in the returned
	 *            instance.
	 * @param requestContext
	 *            request context
	 * @return list of <code>InstanceWithReference</code>
	 * @throws CIMException
	 *             if an error occurs
	 */
	@Override
	public CIMElementList<CIMObjectWithReference> getInstances(final CIMNamespace namespace,
			final CIMClass cls, final boolean localOnly, final boolean includeQualifiers,
			final boolean includeClassOrigin, final Set<ElementName> propertyNames,
			final IRequestContext requestContext)
			throws CIMException {

		InstBuffer instBuffer = getInstanceBuffer(namespace, cls);
		int instanceCount = getInstanceCount(instBuffer, namespace, cls, requestContext);
		CIMElementList<CIMObjectWithReference> resultList = instBuffer.getInstances();
		boolean cacheHit;
		if (resultList == null) {
			cacheHit = false;
			ensureCacheSizeLimit(instanceCount); // Don't exceed cache size.
			// The persistence is read with full flags, so cached instances stay unfiltered;
			// filtering applies only to the returned list.
			resultList = requestContext.getPersistenceReader().getInstances(namespace, cls,
					false, true, true, null, requestContext);
			updateBuffer(null, resultList, true, true, cls, requestContext);
		} else {
			cacheHit = true;
		}
		updateHitRate(resultList.size(), cacheHit);
		return OMUtil.filterObjectWithReferenceList(resultList, localOnly, includeQualifiers,includeClassOrigin,propertyNames);
	}

	/**
	 * Gets the number of associations that reference the specified object.
	 * <p>
	 * 
	 * @param instanceRef
	 *            instance reference
	 * @param requestContext
	 *            request context
	 * @return the reference count
	 * @throws CIMException
	 *             for any error
	 */
	@Override
	public int referenceCount(final CIMReference instanceRef, final IRequestContext requestContext)
			throws CIMException {

		Map<?, ?> references = collectReferencesOrAssociators(instanceRef, null, null, null, null, requestContext, true, true);
		int result;
		if (references != null) {
			result = references.size();
		} else {
			result = requestContext.getPersistenceReader().referenceCount(instanceRef, requestContext);
		}
		// Only the request is counted here, with no objects.
		updateHitRate(0, references != null);
		return result;
	}

	/**
	 * Gets the names of the associations referencing the specified object.
	 * <p>
	 * 
	 * @param instanceRef
	 *            instance reference
	 * @param assocClass
	 *            filter: allowed class of the association
	 * @param associatorClass
	 *            filter: allowed class of the other objects associated to
	 *            <code>instanceRef</code> over associations complying with
	 *            <code>assocClass</code>
	 * @param role
	 *            the given instances can only be an object at the end given by
	 *            this role
	 * @param associatorRole
	 *            the result objects must be associated with
	 *            <code>instanceRef</code> with the role specified here
	 * @param requestContext
	 *            request context
	 * @return list of <code>CIMReference</code>s of the referencing
	 *         associations, the whole reference representing the association
	 * @throws CIMException
	 *             if an error occurs
	 */
	@Override
	public CIMElementList<CIMReference> referenceNames(final CIMReference instanceRef,
			final ElementName assocClass, final ElementName associatorClass, final ElementName role,
			final ElementName associatorRole, final IRequestContext requestContext)
					throws CIMException {

		Map<CIMReference, CIMInstance> references = collectReferencesOrAssociators(instanceRef, assocClass,
				associatorClass, role, associatorRole, requestContext, true, false);
		return new CIMElementList<>(references.keySet(), true);
	}

	/**
	 * Gets the associations that reference the specified object.
	 * <p>
	 * 
	 * @param instanceRef
	 *            instance reference
	 * @param assocClass
	 *            filter: allowed class of the association
	 * @param associatorClass
	 *            filter: allowed class of the other objects associated to
	 *            <code>instanceRef</code> over associations complying with
	 *            <code>assocClass</code>
	 * @param role
	 *            the given instances can only be an object at the end given by
	 *            this role
	 * @param associatorRole
	 *            the result objects must be associated with
	 *            <code>instanceRef</code> with the role specified here
	 * @param includeQualifiers
	 *            "IncludeQualifiers flag true"(from http://www.dmtf.org:
	 *            "This flag shall not have any effect on the method output, but
	 *            may reduce the response time."). If whole instances are
	 *            delivered, &quot;true&quot; is used as value, i.e. their
	 *            qualifiers are not removed on the way back
	 * @param includeClassOrigin
	 *            "the CIMClassOrigins that can be sent can (implementation of
	 *            method INVOKEMETHOD isn't allowed to send one at all!) be used
	 *            <b>if necessary </b> but can also be ignored" If whole
	 *            instances are delivered, "false" is used as this corresponds
	 *            to the value provided as parameter
	 * @param propertyNames
	 *            specifies the properties to include in the returned instance.
	 *            Only these properties and the key properties will be contained
	 *            in the instance. This parameter may be <code>null</code>. In
	 *            that case all properties will be included in the returned
	 *            instance.
	 * @param requestContext
	 *            request context
	 * @return list of <code>InstanceWithReference</code>
	 * @throws CIMException
	 *             if an error occurs
	 */
	@Override
	public CIMElementList<CIMObjectWithReference> references(final CIMReference instanceRef,
			final ElementName assocClass, final ElementName associatorClass, final ElementName role,
			final ElementName associatorRole, final boolean includeQualifiers,
			final boolean includeClassOrigin, final Set<ElementName> propertyNames,
			final IRequestContext requestContext)
			throws CIMException {

		Map<CIMReference, CIMInstance> references = collectReferencesOrAssociators(instanceRef, assocClass,
				associatorClass, role, associatorRole, requestContext, true, false);
		return buildReferencesOrAssociatorsResult(references, includeQualifiers,
				includeClassOrigin, propertyNames, requestContext);
	}

	/**
	 * Builds the proper result list for
	 * {@link #associators(CIMReference, ElementName, ElementName, ElementName,
	 * ElementName, boolean, boolean, Set, IRequestContext)} or
	 * {@link #references(CIMReference, ElementName, ElementName, ElementName,
	 * ElementName, boolean, boolean, Set, IRequestContext)}.
	 * <p>
	 * 
	 * @param map
	 *            map with the instance references as keys and with instances
	 *            or {@code null} values (the instance is then read)
	 * @param includeQualifiers
	 *            "IncludeQualifiers flag true"(from http://www.dmtf.org:
	 *            "This flag shall not have any effect on the method output, but
	 *            may reduce the response time."). If whole instances are
	 *            delivered, &quot;true&quot; is used as value, i.e. their
	 *            qualifiers are not removed on the way back
	 * @param includeClassOrigin
	 *            "the CIMClassOrigins that can be sent can (implementation of
	 *            method INVOKEMETHOD isn't allowed to send one at all!) be used
	 *            <b>if necessary </b> but can also be ignored" If whole
	 *            instances are delivered, "false" is used as this corresponds
	 *            to the value provided as parameter
	 * @param propertyNames
	 *            specifies the properties to include in the returned instance.
	 *            Only these properties and the key properties will be contained
	 *            in the instance. This parameter may be <code>null</code>. In
	 *            that case all properties will be included in the returned
	 *            instance.
	 * @param requestContext
	 *            request context
	 * @return list of <code>InstanceWithReference</code>
	 * @throws CIMException
	 *             if an error occurs
	 */
	private CIMElementList<CIMObjectWithReference> buildReferencesOrAssociatorsResult(
			final Map<CIMReference, CIMInstance> map, final boolean includeQualifiers,
			final boolean includeClassOrigin, final Set<ElementName> propertyNames,
			final IRequestContext requestContext)
			throws CIMException {

		CIMElementList<CIMObjectWithReference> resultList = new CIMElementList<>(map.size());
		Map.Entry<CIMReference, CIMInstance> entry;
		for (Iterator<Map.Entry<CIMReference, CIMInstance>> iter = map.entrySet().iterator(); iter.hasNext();) {
			entry = iter.next();
			CIMReference nextRef = entry.getKey();
			CIMInstance nextInstance = entry.getValue();
			// Null values come from associator collection; getInstance reads those through the
			// cache and applies the filters itself. Association instances from reference
			// collection only need filtering.
			if (nextInstance == null) {
				nextInstance = getInstance(nextRef, false, includeQualifiers,
						includeClassOrigin, propertyNames, requestContext
								.getClassReader().getClass(
										nextRef.getNamespace(),
										nextRef.getClassName()), requestContext);
			} else {
				nextInstance = OMUtil.filterObject(nextInstance, false,
						includeQualifiers, includeClassOrigin, propertyNames);
			}
			resultList.add(new CIMObjectWithReference(nextRef, nextInstance));
		}
		return resultList;
	}

	/**
	 * Adds the created instance to the cache.
	 * <p>
	 * 
	 * @param instanceRef
	 *            instance reference
	 * @param instance
	 *            instance to create
	 * @param cls
	 *            the class
	 * @param requestContext
	 *            request context
	 * @throws CIMException
	 *             for any error
	 */
	@Override
	public void createInstance(final CIMReference instanceRef, final CIMInstance instance,
			final CIMClass cls, final IRequestContext requestContext)
			throws CIMException {

		InstBuffer instBuffer = getInstanceBuffer(instanceRef.getNamespace(), cls);
		synchronized (instBuffer) {
			// Instance and count are changed together under the buffer's lock; the size limit is
			// enforced after releasing it.
			instBuffer.addInstance(instanceRef, new CIMObjectWithReference(instanceRef, instance));
			adaptOrInvalidateInstanceCount(instBuffer, 1);
		}
		ensureCacheSizeLimit(0);
	}

	/**
	 * Removes the specified instance from the cache.
	 * <p>
	 * 
	 * @param instanceRef
	 *            the reference of the instance to delete
	 * @param cls
	 *            the class
	 * @param requestContext
	 *            request context
	 * @throws CIMException
	 *             for any error
	 */
	@Override
	public void deleteInstance(final CIMReference instanceRef, final CIMClass cls,
			final IRequestContext requestContext)
			throws CIMException {

		InstBuffer instBuffer = getInstanceBuffer(instanceRef.getNamespace(), cls);
		synchronized (instBuffer) {
			// Removal only shrinks the cache, so no size check follows.
			instBuffer.removeInstance(instanceRef);
			adaptOrInvalidateInstanceCount(instBuffer, -1);
		}
	}

	/**
	 * Updates the given instance in the cache.
	 * <p>
	 * 
	 * @param instanceRef
	 *            instance reference
	 * @param modifiedInstance
	 *            modified instance
	 * @param cls
	 *            the class
	 * @param requestContext
	 *            request context
	 * @throws CIMException
	 *             for any error
	 */
	@Override
	public void modifyInstance(final CIMReference instanceRef, final CIMInstance modifiedInstance,
			final CIMClass cls, final IRequestContext requestContext)
			throws CIMException {

		InstBuffer instBuffer = getInstanceBuffer(instanceRef.getNamespace(), cls);
		// This replaces the cached entry; the instance count does not change.
		instBuffer.addInstance(instanceRef, new CIMObjectWithReference(instanceRef, modifiedInstance));
	}

	/**
	 * Adapt or invalidate the instance count of the given instance buffer
	 * depending on whether the instance cache provider is based on a virtual
	 * persistence or a real persistence.
	 * <p>
	 * 
	 * @param instBuffer
	 *            the instance buffer
	 * @param incr
	 *            an adapter for the instance count
	 */
	private void adaptOrInvalidateInstanceCount(final InstBuffer instBuffer, final int incr) {
		// Virtual persistence keeps an exact count, e.g. 3 becomes 4 on create. With real
		// persistence the count is set to -1, which marks it unknown so the next getInstanceCount
		// asks the persistence.
		if (virtualPersistence) {
			instBuffer.setInstanceCount(instBuffer.getInstanceCount() + incr);
		} else {
			instBuffer.setInstanceCount(-1);
		}
	}

	/**
	 * Processes a notification that an instance or class has changed by
	 * dropping the instance buffer of the affected class.
	 * <p>
	 * 
	 * @param reference
	 *            the instance or class in question
	 */
	public void processInstanceNotification(final CIMReference reference) {
		logger.debug("Processing instance notification: {0}", new Object[] { reference });
		// A class reference is used directly as the buffer key; an instance reference drops the
		// buffer of its class.
		if (reference.isClass()) {
			removeInstanceBuffer(reference);
		} else {
			removeInstanceBuffer(reference.getClassReference());
		}
	}

	/**
	 * Writes the instance cache content in plain text format to the specified
	 * writer.
	 * <p>
	 * 
	 * @param writer
	 *            the writer to which the cache content is to be written
	 */
	@Override
	public synchronized void writeCacheDump(Writer writer)
			throws IOException, CIMException {
		IRequestContext requestContext = null;
		// Work on a copy of the buffer list, so that removal and sorting leave the LRU list
		// untouched.
		List<InstBuffer> instBuffers = new ArrayList<>(lruList.size());
		InstBuffer instBuffer;
		lruList.addTo(instBuffers);

		Iterator<InstBuffer> iter = instBuffers.iterator();
		while (iter.hasNext()) {
			instBuffer = iter.next();
			int instanceCount = instBuffer.getInstanceCount();
			if (instanceCount < 0) {
				// A single reader context is created on first need and shared by all buffers whose
				// count is unknown.
				if (requestContext == null) {
					requestContext = new ReaderContext(domainContext, domainContext
							.getActiveObjectManager().getCacheRegistry(), false, false);
				}
				CIMReference classPath = instBuffer.getClassPath();
				// This call goes through getInstanceBuffer, so it touches, or recreates if
				// expired, that class's buffer in the LRU list while the dump is built.
				instanceCount = getInstanceCount(classPath.getNamespace(),
						requestContext.getClassReader().getClass(classPath.getNamespace(), classPath.getClassName()),
						requestContext);
			}
			// Classes with no instances are left out of the dump.
			if (instanceCount == 0) {
				iter.remove();
			}
		}
		// Sort by class path, ignoring case, for a stable listing.
		Collections.sort(instBuffers, new Comparator<InstBuffer>() {
			@Override
			public int compare(InstBuffer ib1, InstBuffer ib2) {
				String s1 = ib1.getClassPath().toString();
				String s2 = ib2.getClassPath().toString();
				return s1.compareToIgnoreCase(s2);
			}
		});
		writer.write("Class InstanceCount CachedNames CachedObjects");
		writer.write(MiscUtil.NEWLINE);
		for (InstBuffer next : instBuffers) {
			writer.write(next.getClassPath().toString(false, true, true, true));
			writer.write(' ');
			writer.write(Integer.toString(next.getInstanceCount()));
			writer.write(' ');
			writer.write(Integer.toString(next.size()));
			writer.write(' ');
			List<?> instances = next.getInstancesSnapshot();
			int objectCount = 0;
			// Names-only entries hold null, so only non-null entries count as cached objects.
			for (Object objWRef : instances) {
				if (objWRef != null) {
					++objectCount;
				}
			}
			writer.write(Integer.toString(objectCount));
			writer.write(MiscUtil.NEWLINE);
		}
		writer.write(MiscUtil.NEWLINE);
		Iterator<CIMReference> iterator;
		CIMReference ref;
		// The second section lists all cached instance names, one block per class.
		for (InstBuffer next : instBuffers) {
			writer.write(MiscUtil.NEWLINE);
			CIMElementList<CIMReference> instanceNames = next.getInstanceNamesSnapshot();
			iterator = instanceNames.iterator();
			while (iterator.hasNext()) {
				ref = iterator.next();
				writer.write(ref.toString(false, true, true, true));
				writer.write(MiscUtil.NEWLINE);
			}
		}
	}

	/**
	 * Updates the cache hit/miss statistics.
	 * 
	 * @param objectCount
	 *            the number of objects found
	 * @param hit
	 *            <code>true</code> if all data was found in the cache;
	 *            <code>false</code> otherwise
	 */
	private void updateHitRate(int objectCount, boolean hit) {
		long obj;
		int req;
		if (hit) {
			obj = cacheHitsObjects.addAndGet(objectCount);
			req = cacheHitsRequests.incrementAndGet();
		} else {
			obj = cacheMissesObjects.addAndGet(objectCount);
			req = cacheMissesRequests.incrementAndGet();
		}
		// reset the statistics on overflow
		if (obj < 0) {
			cacheHitsObjects.set(0);
			cacheMissesObjects.set(0);
		}
		if (req < 0) {
			cacheHitsRequests.set(0);
			cacheMissesRequests.set(0);
		}
	}
}
