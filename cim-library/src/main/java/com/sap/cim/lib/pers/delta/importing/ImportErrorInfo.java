package com.sap.cim.lib.pers.delta.importing;

import com.sap.sld.api.wbem.cim.CIMElement;
import com.sap.sld.api.wbem.cim.CIMNamedElement;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * An error of an import with the element it happened on.
 */
public final class ImportErrorInfo {

	private final String message;
	private final String objectName;
	private CIMElement element;

	public ImportErrorInfo(String message, CIMElement element) {
		this.message = message;
		this.element = element;
		this.objectName = getObjectName(element);
	}

	public ImportErrorInfo(CIMException ex, CIMElement element) {
		this(ex.getMessage(), element);
	}

	public CIMElement getElement() {
		return element;
	}

	/**
	 * Drops the element to save memory; its name stays for the message.
	 */
	public void releaseObject() {
		element = null;
	}

	/**
	 * The instance name, or the name of a class or qualifier declaration; empty for null.
	 */
	public static String getObjectName(CIMElement element) {
		if (element instanceof CIMObjectWithReference) {
			return ((CIMObjectWithReference) element).getReference().toString();
		}
		if (element instanceof CIMNamedElement) {
			return ((CIMNamedElement) element).getElementName().toString();
		}
		return element == null ? "" : element.toString();
	}

	@Override
	public String toString() {
		return objectName.length() == 0 ? message : message + ": " + objectName;
	}
}
