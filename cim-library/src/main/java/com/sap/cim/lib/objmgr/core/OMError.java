/*
 * Builds CIMException objects whose messages share one layout: a parenthesized prefix naming the
 * object server and namespace, followed by text formatted with MessageFormat. The noSuch factories
 * and newAssocFilterException choose the error and detail codes and delegate to newException,
 * which calls buildMessage. buildMessage first rewrites CIMReference arguments relative to the
 * namespace and then formats the text. newOMStoppedException does not use buildMessage; it passes
 * the domain context to CIMException directly. getCausingMessage strips the parenthesized prefix
 * again when an existing message is reused.
 */
package com.sap.cim.lib.objmgr.core;

import com.sap.cim.api.core.CIMDomain;
import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.objmgr.requests.WBEM_Request;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.exception.SAPDetailErrorCodes;

import java.text.MessageFormat;

/**
 * Helper methods to create exception objects with an error message, which is standardized by the Object Manager.
 *
 */
public final class OMError {

	/**
	 * Private constructor; the class is used only through its static methods.
	 */
	private OMError() {
		// not allowed
	}

	public static CIMException noSuchNamespace(CIMDomainContext domainContext, CIMNamespace namespace, int errorCode) {
		// The namespace serves both as the prefix context and as the {0} argument, so it appears
		// in the prefix as well as in the text.
		return newException(domainContext, namespace, errorCode, 0, "No such namespace: \"{0}\"", namespace);
	}

	public static CIMException noSuchQualifier(CIMDomainContext domainContext, CIMNamespace namespace, int errorCode, ElementName name) {
		return newException(domainContext, namespace, errorCode, 0, "No such qualifier: \"{0}\"", name);
	}

	public static CIMException noSuchClass(CIMDomainContext domainContext, CIMNamespace namespace, int errorCode, ElementName className) {
		// The detail code is 6 only when the error code is 1, and 0 otherwise: errorCode 1 gives
		// (1, 6), and errorCode 6 gives (6, 0).
		return newException(domainContext, namespace, errorCode,
			errorCode == 1
				? 6
				: 0,
			"No such class: \"{0}\"", className);
	}

	public static CIMException noSuchInstance(CIMDomainContext domainContext, CIMReference ref, boolean useErrNotFound) {
		// The flag swaps where the 6 goes: true gives error code 6 with detail 0, and false gives
		// error code 1 with detail 6.
		return newException(domainContext, ref.getNamespace(), useErrNotFound ? 6 : 1,
							useErrNotFound ? 0 : 6, "No such instance: {0}", ref);
	}

	public static CIMException newAssocFilterException(CIMDomainContext domainContext, CIMNamespace namespace, ElementName className,
			ElementName assocClass, ElementName associatorClass, ElementName role, ElementName associatorRole) {
		// arguments and filterNames are parallel arrays, so argument i is labelled with
		// filterNames[i]; reordering one without the other mislabels the message.
		final Object[] arguments = { className, assocClass, associatorClass, role, associatorRole };
		final StringBuilder   message = new StringBuilder(128).append("The following " +
				"parameters used to traverse associations are not suitable for the model: ");
		final String[]  filterNames = { "class", "association class", "associated class", "role", "associated role" };
		boolean first = true;
		for (int i = 0; i < filterNames.length; i++) {
			final Object   arg = arguments[i];
			// Null filters are left out, and first puts commas only between the parts that are
			// shown: with only className X and role R set, the text ends "model: class = X, role =
			// R". If every filter is null, the text ends right after the colon.
			if (arg == null) continue;
			if (first)  first = false;  else message.append(", ");
			message.append(filterNames[i]).append(" = ").append(arg);
		}

		// The text is already complete, so it is passed to newException with no further arguments.
		return newException(domainContext, namespace, 1,
							1175, message.toString());
	}

	public static CIMException newOMStoppedException(CIMDomainContext domainContext, String detailMessage, Object... detailMessageArguments) {
		final String   message;
		// A null or empty detail gives only the generic sentence, and the {0} placeholder is not
		// formatted here.
		if ((detailMessage == null) || (detailMessage.length() == 0)) message = "{0} is stopped.";
		else {
			final StringBuilder   sb = new StringBuilder();
			// The detail is formatted and trimmed, and a period is added if it does not already
			// end with one: "Shutdown running" becomes "Shutdown running. {0} is stopped."
			sb.append(MessageFormat.format(detailMessage, detailMessageArguments).trim());
			if (sb.charAt(sb.length() - 1) != '.') sb.append('.');
			sb.append(" {0} is stopped.");
			message = sb.toString();
		}
		return new CIMException(1, SAPDetailErrorCodes.ERR_OM_STOPPED, null, message, domainContext);
	}

	/**
	 * Creates a message with the domain and namespace info.
	 * Normalizes all reference arguments relative to the provided namespace.
	 */
	public static String buildMessage(CIMDomainContext domainContext, CIMNamespace namespace, String message, Object... arguments) {
		// This runs before formatting, so references print relative to the namespace; it writes
		// into the caller's arguments array.
		normalizeReferenceArguments(domainContext, namespace, arguments);
		final StringBuilder   sb = new StringBuilder();
		// The prefix is left out only for the SLD domain together with its default namespace. A
		// null namespace gives "(server) ", and any other namespace gives "(//server/namespace) ".
		boolean isDefault = domainContext.getDomain().equals(CIMDomain.SLD)
				&& domainContext.getDefaultNamespace().equals(namespace);
		if (!isDefault) {
			if (namespace == null) {
				sb.append("(")
					.append(domainContext.getObjectServer().getInternalName())
					.append(") ");
			} else {
				sb.append("(//")
				.append(domainContext.getObjectServer().getInternalName())
				.append('/')
				.append(namespace)
				.append(") ");
			}
		}
		sb.append(MessageFormat.format(message, arguments));
		return sb.toString();
	}

	/**
	 * Creates a CIMException with the domain and namespace info.
	 * Normalizes all reference arguments relative to the provided namespace.
	 */
	public static CIMException newException(CIMDomainContext domainContext, CIMNamespace namespace,
			int errorCode, int detailErrorCode, Throwable cause, String message, Object... arguments) {
		// The message parameter is replaced by the full text, prefix included, before the
		// exception is built.
		message = buildMessage(domainContext, namespace, message, arguments);
		return new CIMException(errorCode, detailErrorCode, cause, message);
	}

	/**
	 * Creates a CIMException with the domain and namespace info.
	 * Normalizes all reference arguments relative to the provided namespace.
	 */
	public static CIMException newException(CIMDomainContext domainContext, CIMNamespace namespace,
			int errorCode, int detailErrorCode, String message, Object... arguments) {
		return newException(domainContext, namespace, errorCode, detailErrorCode, null, message, arguments);
	}

	/**
	 * Simplified shortcut: Uses the domain context and namespace of the request.
	 */
	public static CIMException newException(WBEM_Request<?> request,
			int errorCode, int detailErrorCode, Throwable cause,
			String message, Object... arguments) {
		// Takes the domain context and target namespace from the request, so the prefix and the
		// reference normalization use the request's namespace.
		return newException(request.getDomainContext(), request.getTargetNamespace(), errorCode, detailErrorCode, cause, message, arguments);
	}

	/**
	 * Simplified shortcut: Uses the domain context and namespace of the request.
	 */
	public static CIMException newException(WBEM_Request<?> request,
			int errorCode, int detailErrorCode,
			String message, Object... arguments) {
		return newException(request.getDomainContext(), request.getTargetNamespace(), errorCode, detailErrorCode, null, message, arguments);
	}

	private static void normalizeReferenceArguments(CIMDomainContext domainContext, CIMNamespace namespace, Object[] arguments) {
		// Without a namespace, references are formatted as given; a null varargs array is also
		// accepted.
		if ((namespace == null) || (arguments == null)) return;
		for (int i = 0; i < arguments.length; i++) {
			Object   argument = arguments[i];
			// Only CIMReference arguments are replaced, and the replacement is written in place so
			// the following MessageFormat call sees it.
			if (argument instanceof CIMReference) {
				CIMReference   ref = (CIMReference) argument;
				ref = normalizeReferenceArgument(domainContext, namespace, ref);
				arguments[i] = ref;
			}
		}
	}

	/**
	 * Normalizes the provided reference relative to the provided namespace.
	 */
	public static CIMReference normalizeReferenceArgument(CIMDomainContext domainContext, CIMNamespace namespace, CIMReference ref) {
		// Normalizes against the object server's internal name and the namespace, the same values
		// buildMessage uses for the prefix.
		return ref.getNormalized(domainContext.getObjectServer().getInternalName(), namespace, false, true, true);
	}

	public static String getCausingMessage(CIMException cause) {
		String   message = cause.getMessageWithoutErrorCode();
		// Removes everything up to the first ')' when the message starts with '(', which matches
		// the prefix from buildMessage: "(//srv/ns) No such class: "X"" becomes "No such class:
		// "X"". A message without ')' is returned unchanged.
		if (message.startsWith("(")) {
			int   idx = message.indexOf(')');
			if (idx != -1) message = message.substring(idx + 1).trim();
		}
		return message;
	}

}
