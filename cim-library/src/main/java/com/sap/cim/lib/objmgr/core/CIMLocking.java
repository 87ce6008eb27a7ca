package com.sap.cim.lib.objmgr.core;

import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.core.Settings;
import com.sap.cim.lib.core.SettingsConstants;
import com.sap.cim.lib.factories.resources.ILocking;
import com.sap.cim.lib.factories.resources.NullLocking;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Maps the CIM objects a transaction writes to locks of the domain's locking service. The locks
 * form a hierarchy: persistence, namespace, class, instance. Locking an object takes shared locks
 * on its ancestors, so an exclusive lock of an ancestor (for example of the whole namespace
 * content) collides with every write below it.
 */
public final class CIMLocking {

    private static final Logger logger = Logger.getLogger(CIMLocking.class.getName());

    private static final String PERSISTENCE = "CIM_Persistence";
    private static final String NAMESPACE = "CIM_Namespace";
    private static final String QUALIFIER = "CIM_Qualifier";
    private static final String CLASS = "CIM_Class";
    private static final String INSTANCES = "CIM_Instances";
    private static final String INSTANCE = "CIM_Instance";
    private static final String CHANGELOG = "CIM_ChangeLog";

    private static final CIMLocking NULL_LOCKING = new CIMLocking(NullLocking.SINGLETON, -1);

    private final ILocking locking;
    private final int escalationLimit;
    private ElementName genericallyLockedClass;

    /**
     * Without the enqueue service (setting {@link SettingsConstants#OM_USE_ENQUEUE_SERVICE}) no locks
     * are taken.
     */
    CIMLocking(CIMDomainContext domainContext, boolean transactional) throws CIMException {
        Settings settings = domainContext.getSettings();
        if (settings.getValueBoolean(SettingsConstants.OM_USE_ENQUEUE_SERVICE)) {
            locking = domainContext.createLocking(transactional, true);
            locking.setWaitTimeoutMS(settings.getValueInteger(SettingsConstants.OM_LOCKING_TIMEOUT_MS));
        } else {
            locking = NullLocking.SINGLETON;
        }
        escalationLimit = settings.getValueInteger(SettingsConstants.OM_LOCK_ESCALATION_LIMIT);
    }

    private CIMLocking(ILocking locking, int escalationLimit) {
        this.locking = locking;
        this.escalationLimit = escalationLimit;
    }

    static CIMLocking getNullLocking() {
        return NULL_LOCKING;
    }

    /**
     * The instances of this class are locked together by one lock instead of one lock each.
     */
    void setGenericallyLockedClass(ElementName className) {
        this.genericallyLockedClass = className;
    }

    /**
     * @return true if the locks outlive the database transaction and must be released explicitly
     */
    boolean usesUserSessionLocks() {
        return !locking.isTransactional();
    }

    /**
     * A failure is only logged: the locks end with the session anyway.
     */
    void releaseLocks() {
        try {
            locking.releaseLocks();
        } catch (CIMException ex) {
            logger.warning("Releasing the locks failed", null, ex);
        }
    }

    public void lockPersistence() throws CIMException {
        lock(new Locks().add(PERSISTENCE, "", ILocking.Mode.EXCLUSIVE_CUMULATIVE), null, null);
    }

    /**
     * @param content true to lock the whole content of the namespace exclusively, false to keep
     *            only the namespace itself from being deleted
     */
    public void lockNamespace(CIMNamespace namespace, boolean content) throws CIMException {
        Locks locks = new Locks().add(PERSISTENCE, "", ILocking.Mode.SHARED);
        locks.add(NAMESPACE, namespace.toString(), content ? ILocking.Mode.EXCLUSIVE_CUMULATIVE : ILocking.Mode.SHARED);
        lock(locks, null, null);
    }

    public void lockQualifier(CIMNamespace namespace, ElementName qualifierName) throws CIMException {
        lock(namespaceLocks(namespace).add(QUALIFIER, argument(namespace, qualifierName), ILocking.Mode.EXCLUSIVE_CUMULATIVE),
                null, null);
    }

    /**
     * @param instances true to lock all instances of the class as well
     */
    public void lockClass(CIMNamespace namespace, ElementName className, boolean instances) throws CIMException {
        lock(addClass(namespaceLocks(namespace), namespace, className, instances), null, null);
    }

    public void lockClasses(CIMNamespace namespace, Collection<ElementName> classNames, String errorMessage,
            Object... errorArguments) throws CIMException {
        Locks locks = namespaceLocks(namespace);
        for (ElementName className : classNames) {
            addClass(locks, namespace, className, false);
        }
        lock(locks, errorMessage, errorArguments);
    }

    public void lockInstance(CIMReference instanceRef) throws CIMException {
        lockInstances(Collections.singletonList(instanceRef), null);
    }

    /**
     * Above the escalation limit (setting {@link SettingsConstants#OM_LOCK_ESCALATION_LIMIT}) the
     * instances are locked through their classes.
     */
    public void lockInstances(List<CIMReference> instanceRefs, String errorMessage, Object... errorArguments)
            throws CIMException {
        if (instanceRefs.isEmpty()) {
            return;
        }
        CIMNamespace namespace = instanceRefs.get(0).getNamespace();
        boolean escalate = escalationLimit >= 0 && instanceRefs.size() > escalationLimit;
        Set<String> classArguments = new LinkedHashSet<String>();
        Locks locks = namespaceLocks(namespace);
        for (CIMReference ref : instanceRefs) {
            ElementName className = ref.getClassName();
            boolean wholeClass = escalate || className.equals(genericallyLockedClass);
            String classArgument = argument(ref.getNamespace(), className);
            if (classArguments.add(classArgument)) {
                locks.add(INSTANCES, classArgument, wholeClass ? ILocking.Mode.EXCLUSIVE_CUMULATIVE : ILocking.Mode.SHARED);
            }
            if (!wholeClass) {
                locks.add(INSTANCE, ref.toString(), ILocking.Mode.EXCLUSIVE_CUMULATIVE);
            }
        }
        lock(locks, errorMessage, errorArguments);
    }

    public void lockChangeLog() throws CIMException {
        lock(new Locks().add(CHANGELOG, "", ILocking.Mode.EXCLUSIVE_NONCUMULATIVE), null, null);
    }

    private Locks namespaceLocks(CIMNamespace namespace) {
        Locks locks = new Locks().add(PERSISTENCE, "", ILocking.Mode.SHARED);
        return locks.add(NAMESPACE, namespace.toString(), ILocking.Mode.SHARED);
    }

    private Locks addClass(Locks locks, CIMNamespace namespace, ElementName className, boolean instances) {
        String classArgument = argument(namespace, className);
        locks.add(CLASS, classArgument, ILocking.Mode.EXCLUSIVE_CUMULATIVE);
        if (instances) {
            locks.add(INSTANCES, classArgument, ILocking.Mode.EXCLUSIVE_CUMULATIVE);
        }
        return locks;
    }

    /**
     * Class and qualifier names are case insensitive, so their lock arguments are lower case.
     */
    private static String argument(CIMNamespace namespace, ElementName name) {
        return namespace + ":" + name.toString().toLowerCase();
    }

    /**
     * Takes all locks in one call, so either all or none are held. A collision is reported with
     * the caller's message if one is given.
     */
    private void lock(Locks locks, String errorMessage, Object[] errorArguments) throws CIMException {
        String[] arguments = new String[locks.arguments.size()];
        for (int i = 0; i < arguments.length; i++) {
            arguments[i] = locking.prepareLockArgument(locks.arguments.get(i), true);
        }
        try {
            locking.lock(locks.names.toArray(new String[arguments.length]), arguments,
                    locks.modes.toArray(new ILocking.Mode[arguments.length]));
        } catch (CIMException ex) {
            if (errorMessage == null) {
                throw ex;
            }
            throw new CIMException(ex.getErrorCode(), ex.getDetailErrorCode(), ex, errorMessage, errorArguments);
        }
    }

    private static final class Locks {
        final List<String> names = new ArrayList<String>();
        final List<String> arguments = new ArrayList<String>();
        final List<ILocking.Mode> modes = new ArrayList<ILocking.Mode>();

        Locks add(String name, String argument, ILocking.Mode mode) {
            names.add(name);
            arguments.add(argument);
            modes.add(mode);
            return this;
        }
    }
}
