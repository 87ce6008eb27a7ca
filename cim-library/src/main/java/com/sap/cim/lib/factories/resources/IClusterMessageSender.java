package com.sap.cim.lib.factories.resources;

/**
 * Sends messages to the other nodes of a cluster.
 */
public interface IClusterMessageSender {

  void send(Enum<?> messageType, String msg, boolean guaranteedDelivery);

  void close();
}
