/*
 * Applies cluster messages for a domain to the local node. Namespace, qualifier, class and
 * instance messages are passed to a CacheInvalidation built for that domain, and rank messages
 * reload a namespace's rank from persistence into the domain's rank cache. The message text
 * carries a namespace, a single reference, or several references separated by the character \7. If
 * the domain is not known locally, the message is skipped but still reported as handled. If the
 * text cannot be parsed, a RestartRequiredException is thrown that carries the text.
 */
package com.sap.cim.lib.cluster;

import com.sap.cim.api.security.AlmightyUser;
import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.core.CIMDomainManager;
import com.sap.cim.lib.factories.resources.IPersistence;
import com.sap.cim.lib.objmgr.core.CacheInvalidation;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.StringTokenizer;

public final class CIMClusterMessageHook extends ClusterMessageHook<CIMClusterMessageType> {
	private static final Logger logger = Logger.getLogger(CIMClusterMessageHook.class.getName());

	private final CIMDomainManager domainManager;

	public CIMClusterMessageHook(final CIMDomainManager domainManager) {
		this.domainManager = domainManager;
	}

	@Override
	public Type getType() {
		return ClusterMessageHook.Type.CIM;
	}

	@Override
	public CIMClusterMessageType translateType(final int type) {
		// The int is used as an enum ordinal; a value outside the constants' range throws
		// ArrayIndexOutOfBoundsException.
		return CIMClusterMessageType.values()[type];
	}

	/**
	 * Returns false only for types without a case here; true is returned even when the domain is
	 * unknown and nothing was done.
	 */
	@Override
	public boolean onMessage(final String domainId, final int type, final String text) {
		CIMClusterMessageType notificationType = translateType(type);

		switch(notificationType) {
			case NAMESPACE_CREATE:
			case NAMESPACE_DELETE:
				handleNamespaceUpdate(domainId, text, notificationType);
				break;
				
			case QUALIFIER_CREATE:
			case QUALIFIER_DELETE:
			case QUALIFIER_MODIFY:
			case CLASS_CREATE:
			case CLASS_DELETE:
			case CLASS_MODIFY:
				handleQualifierOrClassUpdate(domainId, text, notificationType);
				break;
				
			case INSTANCE_INVALIDATION:
				handleInstanceInvalidation(domainId, text);
				break;
				
			case RANK:
				handleRankUpdate(domainId, text);
				break;
				
			default:
                return false;
		}
		
		return true;
	}

	private void handleNamespaceUpdate(final String domainId, final String s, final CIMClusterMessageType notificationType) {
		try {
			// For namespace messages the whole text is the namespace; the delete flag is true only
			// for NAMESPACE_DELETE.
			CIMNamespace namespace = new CIMNamespace(s);
			CacheInvalidation cacheInvalidation = getCacheInvalidation(domainId);
			
			if(cacheInvalidation != null) {
				cacheInvalidation.onNamespaceChange(namespace, notificationType == CIMClusterMessageType.NAMESPACE_DELETE);
			}
		} catch (CIMException ex) { 
			throw new RestartRequiredException(s, ex); 
		}
	}

	private void handleQualifierOrClassUpdate(final String domainId, final String s, final CIMClusterMessageType notificationType) {
		try {
			// The text is a full reference, of which only the namespace and class name are used.
			CIMReference reference = new CIMReference(s);
			CIMNamespace namespace = reference.getNamespace();
			ElementName name = reference.getClassName();
			CacheInvalidation cacheInvalidation = getCacheInvalidation(domainId);
			
			if(cacheInvalidation != null) {
				switch(notificationType) {
					case QUALIFIER_CREATE:
						cacheInvalidation.qualifierCreated(namespace, name);
						break;
					case QUALIFIER_DELETE:
						cacheInvalidation.qualifierDeleted(namespace, name);
						break;
					case QUALIFIER_MODIFY:
						cacheInvalidation.qualifierModified(namespace, name);
						break;
					case CLASS_CREATE:
						cacheInvalidation.classCreated(namespace, name);
						break;
					case CLASS_DELETE:
						cacheInvalidation.classDeleted(namespace, name);
						break;
					case CLASS_MODIFY:
						cacheInvalidation.classModified(namespace, name);
						break;
					default:
						logger.warning("Internal error: Ignoring unknown qualifier/class cluster notification message ({0}, {1}). Please report this problem to SAP.", new Object[]{notificationType, s});
						break;
				}
			}
		} catch(CIMException ex) { 
			throw new RestartRequiredException(s, ex); 
		}
	}

	private void handleInstanceInvalidation(final String domainId, final String s) {
		CacheInvalidation cacheInvalidation = getCacheInvalidation(domainId);
		
		if(cacheInvalidation != null) {
			CIMElementList<CIMReference> references = new CIMElementList<CIMReference>();
			// Each reference is normalized against the domain's object server internal name and
			// its own namespace before it is handed on.
			ElementName objectServer = cacheInvalidation.getDomainContext().getObjectServer().getInternalName();
			// StringTokenizer skips empty tokens, so "a\7\7b" yields two references, and an empty
			// text yields an empty list.
			StringTokenizer tokenizer = new StringTokenizer(s, Character.toString('\7'));
			
			while(tokenizer.hasMoreTokens()) {
				String token = tokenizer.nextToken();
				
				try {
					CIMReference ref = new CIMReference(token);
					ref = ref.getNormalized(objectServer, ref.getNamespace(), true, true, false);
					references.add(ref);
				} catch (CIMException ex) { 
					// The first unparseable token aborts the whole message, so none of its
					// references are processed.
					throw new RestartRequiredException(token, ex); 
				}
			}
			
			cacheInvalidation.processInstanceNotifications(references);
		}
	}

	private void handleRankUpdate(final String domainId, final String s) {
		try {
			CIMDomainContext domainContext = this.domainManager.getDomainContext(domainId);
			
			if(domainContext != null) {
				CIMNamespace namespace = new CIMNamespace(s);
			
				// The rank is read with an AlmightyUser named after this class's simple name.
				IPersistence persistence = domainContext.createPersistenceDefault(new AlmightyUser(getClass().getSimpleName()));
				int rank = persistence.getRank(namespace);
				domainContext.getRankCache().setRank(namespace, rank);
			}
		} catch (CIMException ex) { 
			throw new RestartRequiredException(s, ex); 
		}
	}
	
	private CacheInvalidation getCacheInvalidation(final String domainId) {
		CIMDomainContext domainContext = this.domainManager.getDomainContext(domainId);
		// A new CacheInvalidation is built for every message; no instance is kept between calls.
		return domainContext == null ? null : new CacheInvalidation(domainContext);
	}
}
