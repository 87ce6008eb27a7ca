package com.sap.cim.lib.factories.resources;

import com.sap.cim.api.security.ICIMUser;
import com.sap.sld.api.wbem.cim.CIMClass;

/**
 * Implementation of {@link IAuthorization}. This implementation does not perform an authorization
 * check and thus can be applied if the WBEM implementation is executed in non-secure mode or if
 * authorization is already fulfilled in the caller's layers.
 */
public final class NullAuthorization implements IAuthorization {

	/**
	 * Singleton instance of this class.
	 */
	public static final NullAuthorization SINGLETON = new NullAuthorization();

	/**
	 * Restrict instantiation to this class.
	 */
	private NullAuthorization() {
		// Empty.
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hasAdministrativePermission(ICIMUser user) {
		// Every check grants access whatever the user, including for administrative and
		// content-sync permissions.
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hasClassWriterPermission(ICIMUser user) {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hasContentSyncPermission(ICIMUser user) {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hasInstanceWriterPermission(ICIMUser user, CIMClass classDefinition) {
		// The class definition is ignored, so instance writes are allowed for every class.
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hasReadPermission(ICIMUser user) {
		return true;
	}

}
