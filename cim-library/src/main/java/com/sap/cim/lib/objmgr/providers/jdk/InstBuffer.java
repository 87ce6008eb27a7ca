package com.sap.cim.lib.objmgr.providers.jdk;

import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;

import java.util.HashMap;
import java.util.Iterator;

/**
 * State of object buffered by a core instance provider.
 */
final class InstBuffer {

    /**
     * Reference to the reference buffer if this is an association
     */
    private final InstRefBuffer referenceBuffer;

    /**
     * Buffered instances, may be <code>null</code> in certain cases.
     */
    private final HashMap<CIMReference, CIMObjectWithReference/*named instance*/> instanceMap = new HashMap<CIMReference, CIMObjectWithReference>();

    /**
     * Class path of the buffered instances, set read-only on construction.
     */
    private final CIMReference classPath;

    /**
     * Cache of instance names (we need this in order to avoid rebuilding the set every time
     * we give out information even if no changes have occurred).
     * Will only be stored if instance buffer is "complete".
     */
    private CIMElementList<CIMReference> instanceNames;

    /**
     * Cache of named instances (we need this in order to avoid rebuilding the set every time
     * we give out information even if no changes have occurred).
     * Will only be stored if all instances have been read.
     */
    private CIMElementList<CIMObjectWithReference> namedInstances;

    /**
     * Number of instances (as announced by the provider where this instance belongs to).
     * Initially -1 (unknown).
     */
    private int instanceCount;

    /**
     * Flag indication whether all instances in this class info object have full information.
     */
    private boolean fullInfo;

    /**
     * Time stamp of last refresh.
     */
    private long lastRefresh;

    /**
     * The class path is made read-only because equals and hashCode depend on it. A reference
     * buffer exists only for associations. A count of -1 means the instance count is not yet
     * known.
     */
    InstBuffer(CIMReference classPath, boolean isAssociation) {
        referenceBuffer = isAssociation ? new InstRefBuffer() : null;
        this.classPath = classPath;
        this.classPath.setReadOnly();
        instanceCount = -1;
        fullInfo = false;
        lastRefresh = System.currentTimeMillis();
    }

    synchronized void clear() {
        instanceMap.clear();
        if (referenceBuffer != null) {
            referenceBuffer.clear();
        }
        instanceNames = null;
        namedInstances = null;
    }

    synchronized boolean isComplete() {
        return instanceCount == instanceMap.size();
    }

    /**
     * Only ever marks the reference buffer complete, never resets it. setInstanceCount calls this
     * while already holding the monitor.
     */
    void checkAndSetCompleteness() {
        if (referenceBuffer != null) {
            synchronized (this) {
                if (instanceCount == instanceMap.size()) {
                    referenceBuffer.setComplete();
                }
            }
        }
    }

    synchronized void updateLastRefreshTime() {
        lastRefresh = System.currentTimeMillis();
    }

    synchronized long getLastRefreshTime() {
        return lastRefresh;
    }

    /**
     * Equals is based on equality of the class path objects.
     *
     * @param obj the object to compare
     * @return whether the objects are equal
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof InstBuffer) {
            InstBuffer other = (InstBuffer) obj;
            return classPath.equals(other.classPath);
        } else {
            return false;
        }
    }

    public int hashCode() {
        return classPath.hashCode();
    }

    synchronized int size() {
        return instanceMap.size();
    }

    CIMReference getClassPath() {
        return classPath;
    }

    synchronized int getInstanceCount() {
        return instanceCount;
    }

    /**
     * A count of 0 sets full info and a negative count clears it; a positive count leaves full
     * info unchanged. The refresh time moves only when the count is 0 and the map is empty.
     */
    synchronized void setInstanceCount(int instanceCount) {
        this.instanceCount = instanceCount;
        if (instanceCount <= 0) {
            fullInfo = (instanceCount == 0);
            checkAndSetCompleteness();
        }
        if (instanceCount == 0 && isComplete()) {
            updateLastRefreshTime();
        }
    }

    /**
     * The extended check runs only when all announced instances are present. A null value, meaning
     * the name is known but the instance is not, keeps full info false.
     */
    synchronized boolean hasFullInfo(boolean extendedCheck) {
        if (extendedCheck && !fullInfo && instanceCount == instanceMap.size()) {
            boolean allFound = true;
            for (Object obj : instanceMap.values()) {
                if (obj == null) {
                    allFound = false;
                    break;
                }
            }
            fullInfo = allFound;
        }
        return fullInfo;
    }

    synchronized void setFullInfo(boolean fullInfo) {
        this.fullInfo = fullInfo;
    }

    synchronized void addInstance(CIMReference instRef, CIMObjectWithReference namedInst) {
        instRef.setReadOnly();
        if (namedInst != null) {
            namedInst.setReadOnly();
        }

        // A name-only add must not discard an instance already buffered, so the previous value is
        // put back.
        CIMObjectWithReference previous = instanceMap.put(instRef, namedInst);
        if (namedInst == null && previous != null) {
            instanceMap.put(instRef, previous);
        }

        // Both cached lists are dropped on every change and rebuilt on the next read.
        instanceNames = null;
        namedInstances = null;

        if (referenceBuffer != null) {
            Iterator<CIMReference.CIMKey> iter = instRef.iterateKeys();
            while (iter.hasNext()) {
                CIMReference.CIMKey key = iter.next();
                CIMReference refInstName = key.getReference();
                if (refInstName != null) {
                    referenceBuffer.add(
                            refInstName,
                            key.getElementName(),
                            instRef,
                            namedInst == null ? null : (CIMInstance) namedInst.getObject()
                    );
                }
            }
        }
    }

    /**
     * instanceCount is not changed here, so the buffer stops counting as complete until the count
     * is set again.
     */
    synchronized void removeInstance(CIMReference instanceRef) {
        instanceMap.remove(instanceRef);
        instanceNames = null;
        namedInstances = null;

        if (referenceBuffer != null) {
            Iterator<CIMReference.CIMKey> iter = instanceRef.iterateKeys();
            while (iter.hasNext()) {
                CIMReference.CIMKey key = iter.next();
                CIMReference refInstName = key.getReference();
                if (refInstName != null) {
                    referenceBuffer.remove(refInstName, instanceRef);
                }
            }
        }
    }

    synchronized boolean containsInstance(CIMReference instanceName) {
        return instanceMap.containsKey(instanceName);
    }

    synchronized CIMObjectWithReference getInstance(CIMReference instanceName) {
        return instanceMap.get(instanceName);
    }

    CIMElementList<CIMReference> getInstanceNames() {
        return getInstanceNamesImpl(false);
    }

    /**
     * Without incompleteResultAllowed this returns null while names are missing. Only complete
     * lists are cached and made read-only, so callers may receive that shared list.
     */
    private synchronized CIMElementList<CIMReference> getInstanceNamesImpl(boolean incompleteResultAllowed) {
        if (!incompleteResultAllowed && !isComplete()) {
            return null;    // not all instance names are buffered
        }

        if (instanceNames != null) {
            return instanceNames;
        }

        CIMElementList<CIMReference> resultList = new CIMElementList<CIMReference>(instanceMap.size());
        resultList.addAll(instanceMap.keySet());
        if (isComplete()) {    // only complete results are cached
            instanceNames = resultList;
            instanceNames.setReadOnly();
        }
        return resultList;
    }

    CIMElementList<CIMReference> getInstanceNamesSnapshot() {
        return getInstanceNamesImpl(true);
    }

    CIMElementList<CIMObjectWithReference> getInstances() {
        return getInstancesImpl(false);
    }

    CIMElementList<CIMObjectWithReference> getInstancesSnapshot() {
        return getInstancesImpl(true);
    }

    /**
     * Snapshots may contain null entries for instances known only by name. Only lists with full
     * information are cached.
     */
    private synchronized CIMElementList<CIMObjectWithReference> getInstancesImpl(boolean incompleteResultsAllowed) {
        if (!incompleteResultsAllowed && !hasFullInfo(true)) {
            return null;
        }

        if (namedInstances != null) {
            return namedInstances;
        }

        CIMElementList<CIMObjectWithReference> resultList = new CIMElementList<CIMObjectWithReference>(instanceMap.size());
        resultList.addAll(instanceMap.values());
        if (hasFullInfo(false)) {    // only complete results are cached
            namedInstances = resultList;
            namedInstances.setReadOnly();
        }
        return resultList;
    }

    InstRefBuffer getReferenceBuffer() {
        return referenceBuffer;
    }

    public synchronized String toString() {
        return "Instance buffer for " + classPath + ": " + instanceMap.size() + '/' + instanceCount;
    }
}
