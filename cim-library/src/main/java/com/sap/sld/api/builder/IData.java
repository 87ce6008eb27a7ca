package com.sap.sld.api.builder;

/**
 * Marker interface for the data objects processed by the Builders.
 */
public interface IData
{
	
}
