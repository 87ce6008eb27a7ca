package com.sap.sld.api.wbem.cim;

import com.sap.sld.api.wbem.cim.CIMDeclaration.CIMGroup;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMExtrinsicParamValue;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMExtrinsicRequest;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMExtrinsicResponse;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMExtrinsicReturnValue;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMParamValue;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMRequest;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMResponse;
import com.sap.sld.api.wbem.cim.CIMReference.CIMKey;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * The <code>CIMElementVisitor</code> class specifies a visitor pattern for CIM element
 * implementations ({@linkplain CIMElement}).
 * <p>
 * All {@linkplain CIMElement} classes provide an
 * {@linkplain CIMElement#acceptVisitor(CIMElementVisitor) acceptVisitor()} method that
 * takes a visitor instance as argument. Implementations of the visitor pattern normally
 * call public "visit"-methods that are implemented by the visitor class. In the case of
 * the {@linkplain CIMElementVisitor} class this implementation is shared by all visit
 * methods and the real visiting work is delegated to "start"- and "end"-methods. These
 * methods must be implemented by a subclass of {@linkplain CIMElementVisitor}.
 * </p>
 * <p>
 * The corresponding "start" operation for a CIM element is called and, if this operation
 * returns {@code true}, the "end" element operation ends the recursive CIM element
 * navigation. A {@code false} result of a "start" operation skips the element.
 * </p>
 * <p>
 * Subclasses can set an optional filter on the visitor for fine grained control of the
 * visiting process. Note that elements that are blocked by the filter do not affect other
 * visiting operations. That means that they are treated as real leaf elements (whereas
 * even a "single" leaf element provides both a "start" and an "end" operation for most
 * element types).
 * </p>
 */
public abstract class CIMElementVisitor {
	
	/**
	 * The filter for this visitor.
	 */
	private Filter filter;

	
	/**
	 * The constructor for subclasses.
	 */
	protected CIMElementVisitor() {
	}
	
	
	/**
	 * Visit a CIM element.
	 * 
	 * @param element {@link CIMElement}
	 * @throws CIMException 
	 * @see CIMElement#acceptVisitor(CIMElementVisitor)
	 */
	protected void visit(CIMElement element) throws CIMException {
		// Starts a traversal. The element calls back into the matching package-private visit
		// method, which applies the filter and then calls the subclass's "start" operation.
		element.acceptVisitor(this);
	}

	/**
	 * Define the filter for this visitor.
	 * 
	 * @param filter {@link Filter}, maybe null
	 */
	protected void setFilter(Filter filter) {
		// Passing null turns filtering off. Every visit method checks for null before it asks the
		// filter.
		this.filter = filter;
	}

	// package private methods for CIM element visiting support.
	
	/**
	 * Called by {@linkplain CIMClass} to visit a CIM class element.
	 * 
	 * @param cls {@link CIMClass}
	 * @return boolean, indicating whether the visitor wants to visit this class
	 * @throws CIMException
	 */
	final boolean visitClass(CIMClass cls) throws CIMException {
		// The filter is asked before the "start" operation. A filtered element gets neither a
		// "start" nor an "end" call, and its subelements are not visited, because the caller only
		// descends on a true result.
		if (filter != null) {
			// A true filter result means skip. That is the opposite sense of the "start" result,
			// where true means descend.
			if (filter.filterClass(cls)) return false;
		}
		// The subclass's result is handed back unchanged. When it is false, the element's "end"
		// operation is not called, so subclasses must not rely on pairing for rejected elements.
		return startClass(cls);
	}

	/**
	 * Called by {@linkplain CIMInstance} to visit a CIM instance element.
	 * 
	 * @param instance {@link CIMInstance}
	 * @return boolean, indicating whether the visitor wants to visit this instance
	 * @throws CIMException
	 */
	final boolean visitInstance(CIMInstance instance) throws CIMException {
		if (filter != null) {
			if (filter.filterInstance(instance)) return false;
		}
		return startInstance(instance);
	}

	/**
	 * Same pattern as the documented visit methods: the filter can veto first, then the "start"
	 * result decides whether the element goes on to its subelements.
	 */
	final boolean visitKey(CIMReference.CIMKey key) throws CIMException {
		if (filter != null) {
			if (filter.filterKey(key)) return false;
		}
		return startKey(key);
	}

	/**
	 * A filtered object with reference is skipped as a whole, including whatever the element
	 * visits beneath it.
	 */
	final boolean visitObjectWithReference(CIMObjectWithReference objWRef) throws CIMException {
		if (filter != null) {
			if (filter.filterObjectWithReference(objWRef)) return false;
		}
		return startObjectWithReference(objWRef);
	}

	final boolean visitReference(CIMReference reference) throws CIMException {
		if (filter != null) {
			if (filter.filterReference(reference)) return false;
		}
		return startReference(reference);
	}

	/**
	 * Called by {@linkplain CIMProperty} to visit a CIM property element.
	 * 
	 * @param property {@link CIMProperty}
	 * @return boolean, indicating whether the visitor wants to visit this property
	 * @throws CIMException
	 */
	final boolean visitProperty(CIMProperty property) throws CIMException {
		if (filter != null) {
			if (filter.filterProperty(property)) return false;
		}
		return startProperty(property);
	}

	final boolean visitPropertyArray(CIMPropertyArray propArray) throws CIMException {
		if (filter != null) {
			if (filter.filterPropertyArray(propArray)) return false;
		}
		return startPropertyArray(propArray);
	}

	/**
	 * Called by {@linkplain CIMPropertyReference} to visit a CIM property reference element.
	 * 
	 * @param propRef {@link CIMPropertyReference}
	 * @return boolean, indicating whether the visitor wants to visit this property reference
	 * @throws CIMException
	 */
	final boolean visitPropertyReference(CIMPropertyReference propRef) throws CIMException {
		if (filter != null) {
			if (filter.filterPropertyReference(propRef)) return false;
		}
		return startPropertyReference(propRef);
	}

	final boolean visitQualifier(CIMQualifier qualifier) throws CIMException {
		if (filter != null) {
			if (filter.filterQualifier(qualifier)) return false;
		}
		return startQualifier(qualifier);
	}

	/**
	 * Visit a CIM qualifier declaration element.
	 * 
	 * @param qualDecl {@link CIMQualifierDeclaration}
	 * @return boolean, indicating whether the visitor wants to visit this qualifier decl.
	 * @throws CIMException
	 */
	final boolean visitQualifierDeclaration(CIMQualifierDeclaration qualDecl) throws CIMException {
		if (filter != null) {
			if (filter.filterQualifierDeclaration(qualDecl)) return false;
		}
		return startQualifierDeclaration(qualDecl);
	}

	/**
	 * Visit a CIM method element.
	 * 
	 * @param method {@link CIMMethod}
	 * @return boolean, indicating whether the visitor wants to visit this method decl.
	 * @throws CIMException
	 */
	final boolean visitMethod(CIMMethod method) throws CIMException {
		if (filter != null) {
			if (filter.filterMethod(method)) return false;
		}
		return startMethod(method);
	}

	final boolean visitParameter(CIMParameter parameter) throws CIMException {
		if (filter != null) {
			if (filter.filterParameter(parameter)) return false;
		}
		return startParameter(parameter);
	}

	final boolean visitParameterArray(CIMParameterArray paramArray) throws CIMException {
		if (filter != null) {
			if (filter.filterParameterArray(paramArray)) return false;
		}
		return startParameterArray(paramArray);
	}

	final boolean visitParameterReference(CIMParameterReference paramRef) throws CIMException {
		if (filter != null) {
			if (filter.filterParameterReference(paramRef)) return false;
		}
		return startParameterReference(paramRef);
	}

	final boolean visitParameterReferenceArray(CIMParameterReferenceArray paramRefArray) throws CIMException {
		if (filter != null) {
			if (filter.filterParameterReferenceArray(paramRefArray)) return false;
		}
		return startParameterReferenceArray(paramRefArray);
	}

	/**
	 * Visit a CIM message element.
	 * 
	 * @param message {@link CIMMessage}
	 * @return boolean, indicating whether the visitor wants to visit this message
	 * @throws CIMException
	 */
	final boolean visitMessage(CIMMessage message) throws CIMException {
		if (filter != null) {
			if (filter.filterMessage(message)) return false;
		}
		return startMessage(message);
	}

	/**
	 * visit a CIM request element.
	 * 
	 * @param request {@link CIMRequest}
	 * @return boolean, indicating whether the visitor wants to visit this request
	 * @throws CIMException
	 */
	final boolean visitRequest(CIMMessage.CIMRequest request) throws CIMException {
		if (filter != null) {
			if (filter.filterRequest(request)) return false;
		}
		return startRequest(request);
	}

	/**
	 * Visit a CIM response element.
	 * 
	 * @param response {@link CIMResponse}
	 * @return boolean, indicating whether the visitor wants to visit this response
	 * @throws CIMException
	 */
	final boolean visitResponse(CIMMessage.CIMResponse response) throws CIMException {
		if (filter != null) {
			if (filter.filterResponse(response)) return false;
		}
		return startResponse(response);
	}

	/**
	 * Visit a CIM parameter value element.
	 * 
	 * @param paramValue {@link CIMParamValue}
	 * @return boolean, indicating whether the visitor wants to visit this parameter value
	 * @throws CIMException
	 */
	final boolean visitParamValue(CIMMessage.CIMParamValue paramValue) throws CIMException {
		if (filter != null) {
			if (filter.filterParamValue(paramValue)) return false;
		}
		return startParamValue(paramValue);
	}

	/**
	 * Visit a CIM declaration element.
	 * 
	 * @param declaration {@link CIMDeclaration}
	 * @return boolean, indicating whether the visitor wants to visit this declaration
	 * @throws CIMException
	 */
	final boolean visitDeclaration(CIMDeclaration declaration) throws CIMException {
		if (filter != null) {
			if (filter.filterDeclaration(declaration)) return false;
		}
		return startDeclaration(declaration);
	}

	final boolean visitGroup(CIMDeclaration.CIMGroup group) throws CIMException {
		if (filter != null) {
			if (filter.filterGroup(group)) return false;
		}
		return startGroup(group);
	}

	final boolean visitValueArray(CIMValueArray valueArray) throws CIMException {
		if (filter != null) {
			if (filter.filterValueArray(valueArray)) return false;
		}
		return startValueArray(valueArray);
	}

	/**
	 * Lists are filtered like any other element. Blocking a list hides all of its members,
	 * whatever the filter would say about each member.
	 */
	final boolean visitList(CIMElementList<?> list) throws CIMException {
		if (filter != null) {
			if (filter.filterList(list)) return false;
		}
		return startList(list);
	}

	final boolean visitTable(CIMTable table) throws CIMException {
		if (filter != null) {
			if (filter.filterTable(table)) return false;
		}
		return startTable(table);
	}

	/**
	 * The table row declaration, cell declaration and row hooks are filtered separately from the
	 * table itself. A table can therefore be visited while some of its parts are skipped.
	 */
	final boolean visitTableRowDeclaration(CIMTable.RowDeclaration rowDecl) throws CIMException {
		if (filter != null) {
			if (filter.filterTableRowDeclaration(rowDecl)) return false;
		}
		return startTableRowDeclaration(rowDecl);
	}

	final boolean visitTableCellDeclaration(CIMTable.CellDeclaration cellDecl) throws CIMException {
		if (filter != null) {
			if (filter.filterTableCellDeclaration(cellDecl)) return false;
		}
		return startTableCellDeclaration(cellDecl);
	}

	final boolean visitTableRow(CIMTable.Row row) throws CIMException {
		if (filter != null) {
			if (filter.filterTableRow(row)) return false;
		}
		return startTableRow(row);
	}

	// The abstract visitor interface.
	// All methods are implemented by subclasses of this visitor.

	protected abstract boolean startClass(CIMClass cls) throws CIMException;
	/**
	 * Called only after the matching "start" returned true, and after the subelements have been
	 * visited, as shown in CIMInstance.acceptVisitor.
	 */
	protected abstract void endClass(CIMClass cls) throws CIMException;

	protected abstract boolean startInstance(CIMInstance instance) throws CIMException;
	protected abstract void endInstance(CIMInstance instance) throws CIMException;

	protected abstract boolean startKey(CIMKey key) throws CIMException;
	protected abstract void endKey(CIMKey key) throws CIMException;

	protected abstract boolean startObjectWithReference(CIMObjectWithReference objWRef) throws CIMException;
	protected abstract void endObjectWithReference(CIMObjectWithReference objWRef) throws CIMException;

	protected abstract boolean startReference(CIMReference reference) throws CIMException;
	protected abstract void endReference(CIMReference reference) throws CIMException;

	protected abstract boolean startProperty(CIMProperty property) throws CIMException;
	protected abstract void endProperty(CIMProperty property) throws CIMException;

	protected abstract boolean startPropertyArray(CIMPropertyArray propArray) throws CIMException;
	protected abstract void endPropertyArray(CIMPropertyArray propArray) throws CIMException;

	protected abstract boolean startPropertyReference(CIMPropertyReference propRef) throws CIMException;
	protected abstract void endPropertyReference(CIMPropertyReference propRef) throws CIMException;

	protected abstract boolean startQualifier(CIMQualifier qualifier) throws CIMException;
	protected abstract void endQualifier(CIMQualifier qualifier) throws CIMException;

	protected abstract boolean startQualifierDeclaration(CIMQualifierDeclaration qualDecl) throws CIMException;
	protected abstract void endQualifierDeclaration(CIMQualifierDeclaration qualDecl) throws CIMException;

	protected abstract boolean startMethod(CIMMethod method) throws CIMException;
	protected abstract void endMethod(CIMMethod method) throws CIMException;

	protected abstract boolean startParameter(CIMParameter parameter) throws CIMException;
	protected abstract void endParameter(CIMParameter parameter) throws CIMException;

	protected abstract boolean startParameterArray(CIMParameterArray paramArray) throws CIMException;
	protected abstract void endParameterArray(CIMParameterArray paramArray) throws CIMException;

	protected abstract boolean startParameterReference(CIMParameterReference paramRef) throws CIMException;
	protected abstract void endParameterReference(CIMParameterReference paramRef) throws CIMException;

	protected abstract boolean startParameterReferenceArray(CIMParameterReferenceArray paramRefArray) throws CIMException;
	protected abstract void endParameterReferenceArray(CIMParameterReferenceArray paramRefArray) throws CIMException;

	protected abstract boolean startMessage(CIMMessage message) throws CIMException;
	protected abstract void endMessage(CIMMessage message) throws CIMException;

	protected abstract boolean startRequest(CIMRequest request) throws CIMException;
	protected abstract void endRequest(CIMRequest request) throws CIMException;

	protected abstract boolean startResponse(CIMResponse response) throws CIMException;
	protected abstract void endResponse(CIMResponse response) throws CIMException;
	
	protected abstract boolean startParamValue(CIMParamValue paramValue) throws CIMException;
	protected abstract void endParamValue(CIMParamValue paramValue) throws CIMException;

	protected abstract boolean startDeclaration(CIMDeclaration declaration) throws CIMException;
	protected abstract void endDeclaration(CIMDeclaration declaration) throws CIMException;

	protected abstract boolean startGroup(CIMGroup group) throws CIMException;
	protected abstract void endGroup(CIMGroup group) throws CIMException;

	protected abstract boolean startValueArray(CIMValueArray valueArray) throws CIMException;
	protected abstract void endValueArray(CIMValueArray valueArray) throws CIMException;

	protected abstract boolean startList(CIMElementList<?> list) throws CIMException;
	protected abstract void endList(CIMElementList<?> list) throws CIMException;

	protected abstract boolean startTable(CIMTable table) throws CIMException;
	protected abstract void endTable(CIMTable table) throws CIMException;

	protected abstract boolean startTableRowDeclaration(CIMTable.RowDeclaration rowDecl) throws CIMException;
	protected abstract void endTableRowDeclaration(CIMTable.RowDeclaration rowDecl) throws CIMException;

	protected abstract boolean startTableCellDeclaration(CIMTable.CellDeclaration cellDecl) throws CIMException;
	protected abstract void endTableCellDeclaration(CIMTable.CellDeclaration cellDecl) throws CIMException;

	protected abstract boolean startTableRow(CIMTable.Row row) throws CIMException;
	protected abstract void endTableRow(CIMTable.Row row) throws CIMException;

	/**
	 * Value callbacks have no "start"/"end" pair and no filter method. They reach the subclass
	 * directly whenever the enclosing element is being visited.
	 */
	protected abstract void processValue(String value) throws CIMException;
	protected abstract void processTableValueNull() throws CIMException;

	/**
	 * These extrinsic and value-reference-array hooks are abstract "visit" methods that the
	 * subclass implements. Filter has no method for these types, so they are never filtered by
	 * this class.
	 */
	protected abstract boolean visitExtrinsicRequest(CIMExtrinsicRequest extrinsicRequest) throws CIMException;
	protected abstract void endExtrinsicRequest(CIMExtrinsicRequest extrinsicRequest) throws CIMException;

	protected abstract boolean visitExtrinsicResponse(CIMExtrinsicResponse extrinsicResponse) throws CIMException;
	protected abstract void endExtrinsicResponse(CIMExtrinsicResponse extrinsicResponse) throws CIMException;

	protected abstract boolean visitExtrinsicReturnValue(CIMExtrinsicReturnValue extrinsicReturnValue) throws CIMException;
	protected abstract void endExtrinsicReturnValue(CIMExtrinsicReturnValue extrinsicReturnValue) throws CIMException;

	protected abstract boolean visitExtrinsicParamValue(CIMExtrinsicParamValue extrinsicParamValue) throws CIMException;
	protected abstract void endExtrinsicParamValue(CIMExtrinsicParamValue extrinsicParamValue) throws CIMException;

	protected abstract boolean visitValueRefArray(CIMValueRefArray valueRefArray) throws CIMException;
	protected abstract void endValueRefArray(CIMValueRefArray valueRefArray) throws CIMException;


	/**
	 * Defines a filter for a visitor. <b>Return 'true' to skip the element.</b>
	 */
	public abstract static class Filter {
		
		/**
		 * Filter methods may throw CIMException. The exception passes through the visit method and
		 * ends the traversal at that point.
		 */
		protected abstract boolean filterClass(CIMClass cls) throws CIMException;

		protected abstract boolean filterInstance(CIMInstance instance) throws CIMException;

		protected abstract boolean filterKey(CIMKey key) throws CIMException;

		protected abstract boolean filterObjectWithReference(CIMObjectWithReference objWRef) throws CIMException;

		protected abstract boolean filterReference(CIMReference reference) throws CIMException;

		protected abstract boolean filterProperty(CIMProperty property) throws CIMException;

		protected abstract boolean filterPropertyArray(CIMPropertyArray propArray) throws CIMException;

		protected abstract boolean filterPropertyReference(CIMPropertyReference propRef) throws CIMException;

		protected abstract boolean filterQualifier(CIMQualifier qualifier) throws CIMException;

		protected abstract boolean filterQualifierDeclaration(CIMQualifierDeclaration qualDecl) throws CIMException;

		/**
		 * Filter a CIM method element.
		 * 
		 * @param method {@link CIMMethod}
		 * @return boolean, indicating whether the filter wants to skip this method
		 * @throws CIMException
		 */
		protected abstract boolean filterMethod(CIMMethod method) throws CIMException;

		protected abstract boolean filterParameter(CIMParameter parameter) throws CIMException;

		protected abstract boolean filterParameterArray(CIMParameterArray paramArray) throws CIMException;

		protected abstract boolean filterParameterReference(CIMParameterReference paramRef) throws CIMException;

		protected abstract boolean filterParameterReferenceArray(CIMParameterReferenceArray paramRefArray) throws CIMException;

		protected abstract boolean filterMessage(CIMMessage message) throws CIMException;

		protected abstract boolean filterRequest(CIMRequest request) throws CIMException;

		protected abstract boolean filterResponse(CIMResponse response) throws CIMException;

		protected abstract boolean filterParamValue(CIMParamValue paramValue) throws CIMException;

		protected abstract boolean filterDeclaration(CIMDeclaration declaration) throws CIMException;

		protected abstract boolean filterGroup(CIMGroup group) throws CIMException;

		protected abstract boolean filterValueArray(CIMValueArray valueArray) throws CIMException;

		protected abstract boolean filterList(CIMElementList<?> list) throws CIMException;

		protected abstract boolean filterTable(CIMTable table) throws CIMException;

		protected abstract boolean filterTableRowDeclaration(CIMTable.RowDeclaration rowDecl) throws CIMException;

		protected abstract boolean filterTableCellDeclaration(CIMTable.CellDeclaration cellDecl) throws CIMException;

		protected abstract boolean filterTableRow(CIMTable.Row row) throws CIMException;
	}
}
