/*
 * Builds, registers and destroys domain contexts. initializeDomain wraps the raw settings in
 * Settings and may swap a virtual domain between its private and public forms. It then derives the
 * internal and external object server names, rejects names used by another non-virtual domain,
 * resolves the default namespace, creates the context and registers it. Private virtual domains
 * keep their context on the domain object, not in the shared map, so map-based lookups, listings,
 * uniqueness checks and destroyAllDomains never see them.
 */
package com.sap.cim.lib.core;

import com.sap.cim.api.core.CIMDomain;
import com.sap.cim.api.core.ICIMDomainContext;
import com.sap.cim.api.core.ICIMDomainManager;
import com.sap.cim.lib.factories.impl.ConnectivitySecurityFactory;
import com.sap.cim.lib.security.CodeBasedSecurity;
import com.sap.cim.lib.security.NullCodeBasedSecurity;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Factory for {@link CIMDomainContext}s. This service is responsible for initializing CIM domains.
 */
public final class CIMDomainManager implements ICIMDomainManager {

	private static final Logger logger = Logger.getLogger(CIMDomainManager.class.getName());

	private final CodeBasedSecurity codeBasedSecurity;
	/**
	 * Holds one context per domain for all initialized domains except private virtual ones; a
	 * concurrent map lets getters and destroyDomain run without the manager lock.
	 */
	private final ConcurrentHashMap<CIMDomain, CIMDomainContext> domainContexts;
	
	public CIMDomainManager(CodeBasedSecurity codeBasedSecurity) {
		// A null argument is replaced with the shared null implementation, so every context
		// created here receives a non-null security object.
		if (codeBasedSecurity == null) {
			codeBasedSecurity = NullCodeBasedSecurity.SINGLETON;
		}
		this.codeBasedSecurity = codeBasedSecurity;
		this.domainContexts = new ConcurrentHashMap<CIMDomain, CIMDomainContext>();
	}

	/**
	 * Creates a new object manager domain under the given CIM domain. Currently a CIM domain can
	 * have only one object manager domain.
	 */
	@Override
	public synchronized CIMDomainContext initializeDomain(CIMDomain domain, Map<String, String> settings) throws CIMException {
		Settings domainSettings = new Settings(domain, settings);
		// Runs first because the registration branch below depends on the corrected type; the
		// returned context therefore reports the corrected domain, which may be a different object
		// than the caller passed.
		domain = correctVirtualDomainType(domain, domainSettings);
		ObjectServer objectServer = extractObjectServer(domain, domainSettings);
		// Checked before the context is built, so a name clash throws before anything is
		// registered.
		checkObjectServerUniqueness(domain, objectServer);
		CIMNamespace defaultNamespace = extractDefaultNamespace(domainSettings);
		CIMDomainContext newContext = new CIMDomainContext(this, this.codeBasedSecurity, domain,
														   objectServer, defaultNamespace,
														   domainSettings);
		setupSecurity(newContext);
		if (domain instanceof CIMPrivateVirtualDomain) {
			CIMPrivateVirtualDomain virtualDomain = (CIMPrivateVirtualDomain)domain;
			virtualDomain.setDomainContext(newContext);
		} else {
			// putIfAbsent makes the duplicate check and the insert one atomic step; a second
			// initialization of an equal domain throws.
			CIMDomainContext previousContext = this.domainContexts.putIfAbsent(domain, newContext);
			if (previousContext != null) {
				throw new CIMException("Domain {0} has already been initialized", new Object[]{domain});
			}
		}
		logger.debug("Initialized domain {0}", new Object[]{domain});
				
		return newContext;
	}
	
	/**
	 * Creates a new virtual domain.
	 * 
	 * @param name				Name of new virtual domain.
	 */
	@Override
	public CIMDomainContext initializeVirtualDomain(String name, Map<String, String> settings) throws CIMException {
		CIMPrivateVirtualDomain domain = new CIMPrivateVirtualDomain(name);

		return initializeDomain(domain, settings);
	}
	
	/**
	 * Destroys a domain. This method does not hurt if the domain has not been initialized yet.
	 */
	@Override
	public void destroyDomain(CIMDomain domain) {
		CIMDomainContext domainContext;
		if (domain instanceof CIMPrivateVirtualDomain) {
			CIMPrivateVirtualDomain virtualDomain = (CIMPrivateVirtualDomain)domain;
			// Reading and then clearing the domain's own reference means a second call finds null
			// and skips destroy.
			domainContext = virtualDomain.getDomainContext();
			virtualDomain.setDomainContext(null);
		} else {
			domainContext = this.domainContexts.remove(domain);
		}
		// Null when the domain was never initialized or is already destroyed, which keeps repeated
		// calls harmless.
		if (domainContext != null) {
			domainContext.destroy();
			logger.debug("Destroyed domain {0}", new Object[]{domain});
		}
	}

	/**
	 * Returns the domain context for a certain domain. If it was not yet initialized, null is returned.
	 */
	public CIMDomainContext getDomainContext(String domainId) {
		// The id is converted with CIMPersistentDomain.fromDomainId before the map lookup.
		CIMDomain domain = CIMPersistentDomain.fromDomainId(domainId);
		return getDomainContext(domain);
	}

	/**
	 * Returns the domain context for a certain domain. If it was not yet initialized, null is returned.
	 */
	@Override
	public CIMDomainContext getDomainContext(CIMDomain domain) {
		return this.domainContexts.get(domain);
	}

	/**
	 * Returns the virtual domain context for a certain domain. If it was not yet initialized,
	 * null is returned.
	 */
	@Override
	@Deprecated
	public ICIMDomainContext getVirtualDomainContext(String name) {
		// Scans a snapshot of the map, so only public virtual contexts can match the name.
		List<CIMDomainContext> contexts = getInitializedDomainContexts();
		for (CIMDomainContext nextContext : contexts) {
			CIMDomain nextDomain = nextContext.getDomain();
			if (nextDomain.isVirtual() && name.equals(nextDomain.toString())) {
				return nextContext;
			}
		}
		
		return null;
	}

	/**
	 * Returns all domain contexts being currently active.
	 */
	@Override
	public List<CIMDomainContext> getInitializedDomainContexts() {
		// Returns a copy so callers can iterate while domains are added or removed.
		return new ArrayList<>(this.domainContexts.values());
	}

	/**
	 * Destroys all initialized domains.
	 */
	public synchronized void destroyAllDomains() {
		// Snapshot taken first because destroyDomain removes entries from the map during the loop.
		ArrayList<CIMDomainContext> currentDomainContexts = new ArrayList<CIMDomainContext>(this.domainContexts.values());
		for (CIMDomainContext domainContext : currentDomainContexts) {
			destroyDomain(domainContext.getDomain());
		}
	}
	
	private CIMDomain correctVirtualDomainType(CIMDomain domain, Settings domainSettings) {
		// Only virtual domains are converted. For example, a private virtual domain whose
		// PRIVATE_VIRTUAL_DOMAIN setting is false becomes a new CIMPublicVirtualDomain with the
		// same name.
		if (domain.isVirtual()) {
			boolean isPrivate = domain instanceof CIMPrivateVirtualDomain;
			boolean shouldBePrivate = domainSettings.getValueBoolean(SettingsConstants.PRIVATE_VIRTUAL_DOMAIN);
			if (isPrivate != shouldBePrivate) {
				domain = shouldBePrivate ? new CIMPrivateVirtualDomain(domain.toString()) : new CIMPublicVirtualDomain(domain.toString());
			}
		}
		return domain;
	}
	
	private synchronized void checkObjectServerUniqueness(CIMDomain domain, ObjectServer objectServer) throws CIMException {
		if (!domain.isVirtual()) {
			// Compares against every other mapped domain; an equal domain is skipped so it is not
			// checked against itself.
			for (CIMDomainContext nextCtx : this.domainContexts.values()) {
				if (nextCtx.getDomain().equals(domain)) {
					continue;
				}
				ObjectServer next = nextCtx.getObjectServer();
				// Mode 0 checks the internal name, mode 1 the external one, which may be unset.
				for(int mode=0; mode<2; ++mode) {
					boolean internal = mode == 0;
				    ElementName name = objectServer.getName(internal);
					ElementName otherName = next.getName(internal);
					// A null name never conflicts, so a domain without an external name cannot
					// clash on it.
					if (name != null && name.equals(otherName)) {
						String prefix = internal ? "Internal" : "External";
						throw new CIMException("{0} object server name {1} set for domain {2} is already in use by domain {3}.",
	                           new Object[] {prefix, name, domain, nextCtx.getDomain()});
					}
				}
			}
		}
	}
	
	private ObjectServer extractObjectServer(CIMDomain domain, Settings settings) {

		String value = settings.getValue(SettingsConstants.OBJECT_SERVER);
		// The internal name is always produced, falling back to a default when the setting is
		// missing or empty.
		ElementName internalName = normalizeObjectServer(domain, value);

        value = settings.getValue(SettingsConstants.OBJECT_SERVER_EXTERNAL);
		ElementName externalName;
        // A missing or empty external setting yields null instead of the fallback name that the
        // internal name gets.
        if (value == null || value.length() == 0) {
        	externalName = null;
        } else {
        	externalName = normalizeObjectServer(domain, value); 
        }
		
		return new ObjectServer(internalName, externalName);
	}

	private ElementName normalizeObjectServer(CIMDomain domain, String objectServer) {
	    if (objectServer != null) {
	        // Repair runs before the emptiness test, so a value made only of ':' and '/'
	        // characters ends up empty and takes the fallback.
	        objectServer = repairObjectServer(domain, objectServer);
	    }
		// For an empty name, a virtual domain uses its own name; a persistent domain uses "local_"
		// plus its persistent id, so id 3 gives local_3.
		if (objectServer == null || objectServer.length() == 0) {
			if (domain.isVirtual()) {
				objectServer = domain.toString();
			} else {
				CIMPersistentDomain persistentDomain = (CIMPersistentDomain)domain;
	    		final String prefix = "local_"; 
	    		objectServer = new StringBuilder(prefix.length() + 1).append(prefix).append(
	      				persistentDomain.getPersistentId()).toString();
			}
		}
		return new ElementName(objectServer);
	}

    private String repairObjectServer(CIMDomain domain, String objectServer) {
        // Names without ':' or '/' are returned unchanged; an empty name on the SLD domain only
        // logs a warning.
        if (objectServer.indexOf(':') == -1 && objectServer.indexOf('/') == -1) {
            if (objectServer.length() == 0 && CIMDomain.SLD.equals(domain)) {
                logger.warning("Empty SLD object server name detected. Please enter a valid object server name in the SLD settings. See SAP note 935245 for details.", null);
            }
            return objectServer;
        }
        
        StringBuilder sb = new StringBuilder();
        // The tokenizer drops every ':' and '/'; for example, "host:50000/x" becomes "host50000x",
        // and a warning reports both values.
        StringTokenizer tokenizer = new StringTokenizer(objectServer, ":/");
        while (tokenizer.hasMoreTokens()) {
            sb.append(tokenizer.nextToken());
        }
        String corrected = sb.toString();

        logger.warning("Invalid object server name \"{0}\" detected for CIM domain {1}. The name has automatically been corrected to \"{2}\". Please reconfigure the object server name of this domain to a valid value. See SAP note 935245 for details.",
                       new Object[]{objectServer, domain, corrected});
        
        return corrected;
    }

	private CIMNamespace extractDefaultNamespace(Settings settings) throws CIMException {
		String nsp = settings.getValue(SettingsConstants.DEFAULT_NAMESPACE);

		// A missing or empty setting falls back to the setting's declared default value.
		if(nsp == null || nsp.length() == 0) {
			nsp = SettingsConstants.DEFAULT_NAMESPACE.getDefaultValue();
		}
		
		return new CIMNamespace(nsp);
	}

	private void setupSecurity(CIMDomainContext domainContext) {
		// Only the connectivity domain gets a special security factory. It is installed before the
		// context is registered or returned.
		if (domainContext.getDomain().equals(CIMDomain.CONNECTIVITY)) {
			domainContext.getFactoryManager().setSecurityFactory(ConnectivitySecurityFactory.SINGLETON);
		}
	}
}
