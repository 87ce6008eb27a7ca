package com.sap.sld.api.wbem.cim;

import com.sap.sld.api.util.ArrayStack;
import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Assembles a tree of CIM elements from elements that are opened and finished one after another, as a parser
 * reads them: each finished element is added to the element opened before it. Elements that can only be built
 * from their finished subelements are collected in a replacement until they are finished.
 */
public class CIMElementAssembler {
	/**
	 * Placeholder for an element that is built from its subelements when it is finished.
	 */
	protected static abstract class CIMElementReplacement {
		abstract void addSubelement(CIMElement subelement) throws CIMException;

		abstract CIMElement build() throws CIMException;

		final CIMException newInvalidSubelementException(CIMElement subelement) {
			return new CIMException("Invalid subelement {0} for {1}", new Object[] { MiscUtil.getClassName(subelement),
					MiscUtil.getClassName(this) });
		}
	}

	/**
	 * Placeholder for a {@link CIMObjectWithReference}: collects the reference and the object.
	 */
	protected static final class CIMObjectWithReferenceReplacement extends CIMElementReplacement {
		private CIMReference reference;
		private CIMObject object;

		public CIMReference getReference() {
			return reference;
		}

		public CIMObject getObject() {
			return object;
		}

		void addSubelement(CIMElement subelement) throws CIMException {
			if (subelement instanceof CIMReference && reference == null) {
				reference = (CIMReference) subelement;
			} else if (subelement instanceof CIMObject && object == null) {
				object = (CIMObject) subelement;
			} else {
				throw newInvalidSubelementException(subelement);
			}
		}

		CIMElement build() {
			return new CIMObjectWithReference(reference, object);
		}
	}

	/**
	 * Placeholder for a reference-valued {@link CIMReference.CIMKey}: collects the reference.
	 */
	private static final class ReferenceKeyReplacement extends CIMElementReplacement {
		private final ElementName name;
		private CIMReference reference;

		ReferenceKeyReplacement(ElementName name) {
			this.name = name;
		}

		void addSubelement(CIMElement subelement) throws CIMException {
			if (!(subelement instanceof CIMReference) || reference != null) {
				throw newInvalidSubelementException(subelement);
			}
			reference = (CIMReference) subelement;
		}

		CIMElement build() {
			return new CIMReference.CIMKey(name, reference);
		}
	}

	/**
	 * The opened elements (CIMElement or CIMElementReplacement), innermost on top.
	 */
	private final ArrayStack<Object> openElements = new ArrayStack<Object>();

	private CIMElement resultElement;

	/**
	 * Called when a replacement is finished, before its element is built from it. Does nothing by default.
	 */
	protected void finishReplacement(CIMElementReplacement replacement) {
	}

	public void addNewElement(CIMElement element) {
		openElements.push(element);
	}

	public void addNewReferenceKey(ElementName name) {
		openElements.push(new ReferenceKeyReplacement(name));
	}

	public void addNewObjectWithReference() {
		openElements.push(new CIMObjectWithReferenceReplacement());
	}

	public void addNewParamValue(String name, CIMMessage.CIMParamValueType type) {
		openElements.push(new CIMMessage.CIMParamValue(name, type, null));
	}

	/**
	 * Finishes the innermost open element and adds it to the element that encloses it; if there is none, it becomes
	 * the result.
	 * 
	 * @return the finished element
	 */
	public CIMElement finishCurrentElement() throws CIMException {
		final Object current = openElements.pop();
		final CIMElement element;
		if (current instanceof CIMElementReplacement) {
			final CIMElementReplacement replacement = (CIMElementReplacement) current;
			finishReplacement(replacement);
			element = replacement.build();
		} else {
			element = (CIMElement) current;
		}
		if (openElements.isEmpty()) {
			resultElement = element;
		} else {
			final Object parent = openElements.peek();
			if (parent instanceof CIMElementReplacement) {
				((CIMElementReplacement) parent).addSubelement(element);
			} else {
				((CIMElement) parent).addSubelement(element);
			}
		}
		return element;
	}

	/**
	 * Returns whether the outermost element has been finished.
	 */
	public boolean isFinished() {
		return resultElement != null;
	}

	/**
	 * Returns whether no element has been added yet.
	 */
	public boolean isEmpty() {
		return openElements.isEmpty() && resultElement == null;
	}

	public CIMElement getResultElement() {
		return resultElement;
	}

	public void reinit() {
		while (!openElements.isEmpty()) {
			openElements.pop();
		}
		resultElement = null;
	}
}
