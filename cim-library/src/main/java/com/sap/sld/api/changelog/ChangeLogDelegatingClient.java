/*
 * Forwards each server operation of a change log client to an inner client, either a fixed one
 * given at construction or one returned by a subclass's override of getDynamicInnerClient. Each
 * call resolves the inner client anew and first copies this client's fetch size and
 * disconnect-on-close setting onto it. Cloning deep-copies only a fixed inner client.
 */
package com.sap.sld.api.changelog;

import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.List;

public abstract class ChangeLogDelegatingClient extends ChangeLogClient {

	
	/**
	 * When null, getDynamicInnerClient must be overridden, or every forwarding call throws
	 * IllegalStateException.
	 */
	private ChangeLogClient fixedClient;


	protected ChangeLogDelegatingClient(final ChangeLogClient client, final int fetchSize) {
		super(fetchSize);
		this.fixedClient = client;
	}
	
	
	public final ChangeLogClient getInnerClient() {

		final ChangeLogClient client =
			(this.fixedClient != null) ? this.fixedClient : getDynamicInnerClient();
		// Settings are copied on every call, so a later setFetchSize here reaches the inner client
		// before its next use.
		client.setFetchSize(getFetchSize());
		client.setDisconnectOnIteratorClose(isDisconnectOnIteratorClose());
		
		return client;
	}

	
	protected ChangeLogClient getDynamicInnerClient() {
		throw new IllegalStateException(
			"Invalid ChangeLogDelegatingClient: neither a fixed nor a dynamic client has been provided.");
	}

	@Override
	protected void cloneMembers() {
		// Without this copy, a clone and its source would share one fixed inner client.
		if(this.fixedClient != null) this.fixedClient = (ChangeLogClient)this.fixedClient.clone();
	}


	@Override
	public final void disconnect() { getInnerClient().disconnect(); }


	@Override
	public final long getCurrentID() throws CIMException {
		return getInnerClient().getCurrentID();
	}

	
	@Override
	protected final List<CLEntry> getPageOfEntries(
		final CLFilter filter, final Long previousId, final boolean goForward, final int count
	) throws CIMException {
			return getInnerClient().getPageOfEntries(filter, previousId, goForward, count);
	}

	
	@Override
	public final int getEntryCount(final CLFilter filter) throws CIMException {
		return getInnerClient().getEntryCount(filter);
	}
	

	@Override
	protected final CLIterator getEntryIterator(final CLFilter filter, final boolean disconnectOnIteratorClose)
		throws CIMException {
		// The flag passed in is forwarded as given, overriding the inner client's own default.
		return getInnerClient().getEntryIterator(filter, disconnectOnIteratorClose);
	}


	@Override
	public final int getRank(final CIMNamespace namespace) throws CIMException {
		return getInnerClient().getRank(namespace);
	}

	@Override
	public final void setRank(final CIMNamespace namespace, final int rank) throws CIMException {
		getInnerClient().setRank(namespace, rank);
	}

	
	@Override
	public final String toString() { return getInnerClient().toString(); }

}
