/*
 * Checks every name and string value in a CIM element tree against the characters XML 1.0 allows,
 * and throws at the first character that fails. validate builds a fresh visitor for each call and
 * lets the inherited traversal call back into it. The start callbacks check names of classes,
 * instances, keys, properties, qualifiers, methods and parameters, plus the host, namespace and
 * class name of references and the names of requests and parameter values. processValue checks
 * values. Every check goes through one code-point scan, and no state is kept between calls.
 */
package com.sap.sld.api.wbem.transform;

import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElement;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMParamValue;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMRequest;
import com.sap.sld.api.wbem.cim.CIMMethod;
import com.sap.sld.api.wbem.cim.CIMNamedElement;
import com.sap.sld.api.wbem.cim.CIMParameter;
import com.sap.sld.api.wbem.cim.CIMParameterArray;
import com.sap.sld.api.wbem.cim.CIMParameterReference;
import com.sap.sld.api.wbem.cim.CIMParameterReferenceArray;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMPropertyArray;
import com.sap.sld.api.wbem.cim.CIMPropertyReference;
import com.sap.sld.api.wbem.cim.CIMQualifier;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMReference.CIMKey;
import com.sap.sld.api.wbem.cim.CIMSimpleElementVisitor;
import com.sap.sld.api.wbem.exception.CIMErrorCodes;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Checks that all names and values of a CIM element tree consist of characters that XML 1.0 allows
 * (#x9, #xA, #xD, #x20-#xD7FF, #xE000-#xFFFD and valid surrogate pairs), so that the tree can be written as CIM-XML.
 */
public final class CIMXmlCharacterValidator extends CIMSimpleElementVisitor {

	/**
	 * Private, so the only entry point is the static validate; the visitor has no fields, so each
	 * call starts clean.
	 */
	private CIMXmlCharacterValidator() {
	}

	/**
	 * Validates the element and all its subelements.
	 * 
	 * @throws CIMException with {@link CIMErrorCodes#CIM_ERR_INVALID_PARAMETER} at the first character that XML does not allow
	 */
	public static void validate(CIMElement element) throws CIMException {
		// A null element is accepted and nothing is checked; the first bad character ends the
		// whole visit with the exception.
		if (element != null) new CIMXmlCharacterValidator().visit(element);
	}

	/**
	 * where is only used as the third argument of the message, describing which part of the tree
	 * failed.
	 */
	private static void check(String text, Object where) throws CIMException {
		if (text == null) {
			return;
		}
		// Steps by code point, so a valid surrogate pair is read as one value of 0x10000 or above
		// and passes, while a lone surrogate (0xD800 to 0xDFFF) falls into the gap and is
		// rejected.
		for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
			final int c = text.codePointAt(i);
			if (!(c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xD7FF) || (c >= 0xE000 && c <= 0xFFFD) || c >= 0x10000)) {
				// The position is a char index, not a code-point index: for a pair followed by
				// U+0000 the pair is at 0, the index moves to 2, and the error reports position 2
				// with hex "0".
				throw new CIMException(CIMErrorCodes.CIM_ERR_INVALID_PARAMETER, "Character 0x{0} at position {1} of {2} is not allowed in XML",
						new Object[] { Integer.toHexString(c), Integer.valueOf(i), where });
			}
		}
	}

	private static boolean checkName(CIMNamedElement element) throws CIMException {
		// String.valueOf turns a null name into the text "null", which passes, so a missing name
		// never fails here.
		check(String.valueOf(element.getElementName()), "the name of a " + MiscUtil.getClassName(element));
		// Always returns true, so these start callbacks never hand false back to the visitor.
		return true;
	}

	@Override
	protected void processValue(String value) throws CIMException {
		check(value, "a value");
	}

	@Override
	protected boolean startReference(CIMReference reference) throws CIMException {
		// The same String.valueOf conversion applies to the host, namespace and class name, so
		// null parts of a reference pass.
		check(String.valueOf(reference.getHost()), "the host of a reference");
		check(String.valueOf(reference.getNamespace()), "the namespace of a reference");
		check(String.valueOf(reference.getClassName()), "the class name of a reference");
		return true;
	}

	@Override
	protected boolean startRequest(CIMRequest request) throws CIMException {
		check(request.getName(), "the name of a request");
		return true;
	}

	@Override
	protected boolean startParamValue(CIMParamValue paramValue) throws CIMException {
		check(paramValue.getName(), "the name of a parameter value");
		return true;
	}

	@Override
	protected boolean startClass(CIMClass element) throws CIMException {
		return checkName(element);
	}

	@Override
	protected boolean startInstance(CIMInstance element) throws CIMException {
		return checkName(element);
	}

	@Override
	protected boolean startKey(CIMKey element) throws CIMException {
		return checkName(element);
	}

	@Override
	protected boolean startProperty(CIMProperty element) throws CIMException {
		return checkName(element);
	}

	@Override
	protected boolean startPropertyArray(CIMPropertyArray element) throws CIMException {
		return checkName(element);
	}

	@Override
	protected boolean startPropertyReference(CIMPropertyReference element) throws CIMException {
		return checkName(element);
	}

	@Override
	protected boolean startQualifier(CIMQualifier element) throws CIMException {
		return checkName(element);
	}

	@Override
	protected boolean startQualifierDeclaration(CIMQualifierDeclaration element) throws CIMException {
		return checkName(element);
	}

	@Override
	protected boolean startMethod(CIMMethod element) throws CIMException {
		return checkName(element);
	}

	@Override
	protected boolean startParameter(CIMParameter element) throws CIMException {
		return checkName(element);
	}

	@Override
	protected boolean startParameterArray(CIMParameterArray element) throws CIMException {
		return checkName(element);
	}

	@Override
	protected boolean startParameterReference(CIMParameterReference element) throws CIMException {
		return checkName(element);
	}

	@Override
	protected boolean startParameterReferenceArray(CIMParameterReferenceArray element) throws CIMException {
		return checkName(element);
	}
}
