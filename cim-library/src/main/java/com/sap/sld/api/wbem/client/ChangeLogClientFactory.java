package com.sap.sld.api.wbem.client;

import com.sap.sld.api.wbem.exception.CIMException;
import com.tssap.dtr.client.lib.protocol.Connection;
import com.tssap.dtr.client.lib.protocol.URL;

import java.security.KeyStore;

/**
 * Creates instances of classes derived from ChangeLogClient.
 */
public final class ChangeLogClientFactory extends WBEMRequestSenderFactory {
	/**
	 * Creates an instance of this factory.
	 */
	public static ChangeLogClientFactory newInstance() {
		// Each call returns a separate factory; no instance is shared.
		return new ChangeLogClientFactory();
	}

	/**
	 * Private, so instances come only from newInstance.
	 */
	private ChangeLogClientFactory() {
		super();
	}

	/**
	 * Creates a ChangeLogRemoteClient using an existing Connection.
	 *
	 * @param connection The connection to use.
	 * @return The newly created ChangeLogRemoteClient object.
	 * @throws CIMException Error from server side or connection error.
	 *
	 * @sap.api
	 */
	public ChangeLogRemoteClient createClient(Connection connection)
		throws CIMException
	{
		// The new client sends all its requests through a sender built on the given connection.
		return new ChangeLogRemoteClient(createSender(connection));
	}

	/**
	 * Creates a ChangeLogRemoteClient using the given URL, without a trust store.
	 *
	 * @param url The URL.
	 * @param user User name to pass to the server. May be null if no authentication is required.
	 * @param password User password. May be null if no password is required.
	 * @return The newly created ChangeLogRemoteClient object.
	 * @throws CIMException Error from server side or connection error.
	 *
	 * @sap.api
	 */
	public ChangeLogRemoteClient createClient(URL url, String user, String password)
		throws CIMException
	{
		// Same as the four-argument overload with a null trust store.
		return new ChangeLogRemoteClient(createSender(url, null, user, password));
	}

	/**
	 * Creates a ChangeLogRemoteClient using the given URL and trust store. The trust store is used in case of an
	 * HTTPS connection.
	 *
	 * @param url The URL.
	 * @param trustStore A key store in parsed form; used in secure connections only.
	 * @param user User name to pass to the server. May be null if no authentication is required.
	 * @param password User password. May be null if no password is required.
	 * @return The newly created ChangeLogRemoteClient object.
	 * @throws CIMException Error from server side or connection error.
	 *
	 * @sap.api
	 */
	public ChangeLogRemoteClient createClient(URL url, KeyStore trustStore, String user, String password)
		throws CIMException
	{
		// The trust store reaches only createSender; the client itself never sees it.
		return new ChangeLogRemoteClient(createSender(url, trustStore, user, password));
	}
}
