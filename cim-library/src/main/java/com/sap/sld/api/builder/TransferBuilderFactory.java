/*
 * Factory for TransferBuilder instances that pair one fixed client, captured once at construction
 * and reused by every builder, with whichever client each newBuilder call supplies.
 */
package com.sap.sld.api.builder;

import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;

public class TransferBuilderFactory implements IBuilderFactory {
	
	/** Client connected to originator system. */
	WBEMClient theSourceClient;
	

	public TransferBuilderFactory( WBEMClient aSourceClient ) {
		theSourceClient = aSourceClient;
	}

	/* (non-Javadoc)
	 * @see com.sap.sld.api.builder.IBuilderFactory#newBuilder(com.sap.sld.api.wbem.client.WBEMClient)
	 */
	public IBuilder newBuilder(WBEMClient aCIMClient) throws CIMException {

		// The stored client is passed first and the per-call client second, and the same stored
		// client instance goes to every builder this factory creates.
		return new TransferBuilder( theSourceClient, aCIMClient );
	}

	/* (non-Javadoc)
	 * @see com.sap.sld.api.builder.IBuilderFactory#getBuilderClassName()
	 */
	public String getBuilderClassName() {
		
		return TransferBuilder.class.getName();
	}
}
