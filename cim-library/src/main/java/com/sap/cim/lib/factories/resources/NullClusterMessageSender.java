package com.sap.cim.lib.factories.resources;

/**
 * Implementation of {@link IClusterMessageSender}. This implementation does not send any messages 
 * across the cluster and thus can be applied if the WBEM implementation is executed in a 
 * single-instance environment.
 */
public final class NullClusterMessageSender implements IClusterMessageSender {

	/**
	 * Singleton instance of this class.
	 */
	public static final NullClusterMessageSender SINGLETON = new NullClusterMessageSender();
		
	/**
	 * Restrict instantiation to this class.
	 */
	private NullClusterMessageSender() {
		// Block instantiation.
	}
	
	/**
	 * {@inheritDoc}
	 */
    @Override
	public void close() {
		// Empty.
	}
	
	/**
	 * {@inheritDoc}
	 */
    @Override
	public void send(Enum<?> messageType, String msg, boolean guaranteedDelivery) {
		// Empty.
	}
  
}
