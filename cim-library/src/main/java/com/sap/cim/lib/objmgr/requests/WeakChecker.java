/*
 * Backs the inherited CIM_WeakChecker logic with a class reader fixed to one namespace. Each class
 * lookup and superclass test that the base class asks for goes to that reader, using the namespace
 * given at construction.
 */
package com.sap.cim.lib.objmgr.requests;

import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.objmgr.core.OMError;
import com.sap.cim.lib.objmgr.providers.interfaces.ICIMClassReader;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIM_WeakChecker;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

final class WeakChecker extends CIM_WeakChecker {
	/**
	 * Used only to build the error for a missing class.
	 */
	private final CIMDomainContext domainContext;
	private final CIMNamespace    namespace;
	private final ICIMClassReader classReader;

	WeakChecker( final CIMDomainContext domainContext, final CIMNamespace aNamespace, final ICIMClassReader aClassReader ) {
		this.domainContext = domainContext;
		namespace     = aNamespace;
		classReader   = aClassReader;
	}

	@Override
	protected CIMClass getClass( ElementName classname ) throws CIMException {
		CIMClass result = classReader.getClass( namespace, classname );
		if( result == null ) { 
			// A null from the reader is turned into a no-such-class error, so getClass never
			// returns null.
			throw OMError.noSuchClass( domainContext, namespace, 1, classname );
		}
		return result;
	}

	@Override
	protected boolean hasSuperclass( ElementName classname, ElementName superClassname ) throws CIMException {
		return classReader.hasSuperclass( namespace, classname, superClassname );
	}
}
