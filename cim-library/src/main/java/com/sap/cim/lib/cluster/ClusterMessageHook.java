package com.sap.cim.lib.cluster;

/**
 * Receives the messages of one type that other nodes of a cluster send, and applies them to this
 * node.
 *
 * @param <T> the enum of the message types; a message carries the ordinal of its type
 */
public abstract class ClusterMessageHook<T extends Enum<T>> {

	/**
	 * The kinds of cluster messages, one hook each.
	 */
	public enum Type {
		CIM
	}

	/**
	 * A message could not be applied, so the caches of this node may be out of date: the node has
	 * to be restarted.
	 */
	public static class RestartRequiredException extends RuntimeException {
		static final long serialVersionUID = 1L;

		public RestartRequiredException(String message, Throwable cause) {
			super(message, cause);
		}
	}

	public abstract Type getType();

	public abstract T translateType(int type);

	/**
	 * @return false if the message type is not handled by this hook
	 */
	public abstract boolean onMessage(String domainId, int type, String text);
}
