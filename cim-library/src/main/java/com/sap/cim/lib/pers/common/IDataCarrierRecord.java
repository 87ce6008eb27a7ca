/*
 * Describes one data carrier configuration record: its source and target namespace, URL and HTTP
 * destination, plus its type, filter, error limit and HTTP read timeout.
 */
package com.sap.cim.lib.pers.common;

import com.sap.sld.api.wbem.cim.CIMReference;

/**
 * Interface for data carrier configuration record
 *
 */
public interface IDataCarrierRecord {

	public int getIndex ( );

	public String getSourceHttpDestination ( ) ;

	public CIMReference getSourceNamespace ( );

	public String getSourceUrl ( );

	public String getTargetHttpDestination ( );

	public CIMReference getTargetNamespace ( );

	public String getTargetUrl ( );

	public String getType ( );

	public String getFilter ( );

	public int getMaxErrorsCont ( );

	public int getHTTPReadTimeout ( );

}
