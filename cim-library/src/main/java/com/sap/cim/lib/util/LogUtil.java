package com.sap.cim.lib.util;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.util.MiscUtil;

import java.text.MessageFormat;
import java.util.Collection;

/**
 * Logging of whole collections.
 */
public final class LogUtil {

	private LogUtil() {
	}

	/**
	 * Logs the message followed by the elements of the collection, one a line. Nothing is logged
	 * for an empty collection or when the level is not logged.
	 */
	public static void logCollection(Logger logger, Level level, Collection<?> collection, String message, Object... arguments) {
		if (collection == null || collection.isEmpty() || !logger.isLogging(level)) {
			return;
		}
		StringBuilder sb = new StringBuilder(MessageFormat.format(message, arguments)).append(':');
		for (Object element : collection) {
			sb.append(MiscUtil.NEWLINE).append("  ").append(element);
		}
		logger.log(level, sb.toString(), null, null);
	}
}
