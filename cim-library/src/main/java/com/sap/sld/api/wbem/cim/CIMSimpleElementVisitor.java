/*
 * Supplies do-nothing defaults for the CIMElementVisitor callbacks it overrides, so a concrete
 * visitor only has to override the few it cares about. Each boolean start or visit callback
 * returns true, and each end or process callback has an empty body. None of the defaults keeps
 * state or throws, so a subclass that keeps a counter or a search result owns that state itself.
 * The nested Filter does the same for CIMElementVisitor.Filter, with each of its filter methods
 * returning false. Both classes are abstract and must be subclassed before use.
 */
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
import com.sap.sld.api.wbem.cim.CIMTable.CellDeclaration;
import com.sap.sld.api.wbem.cim.CIMTable.Row;
import com.sap.sld.api.wbem.cim.CIMTable.RowDeclaration;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * This is a convenience class providing default implementations of the
 * CIMElementVisitor methods that are sufficient in most cases. It should be used
 * only if the user is not interested in observing the separation of different
 * processing phases, e.g. for a simple search or counting.
 * 
 */
public abstract class CIMSimpleElementVisitor extends CIMElementVisitor {
	/**
	 * Constructs a new simple CIM element visitor.
	 */
	protected CIMSimpleElementVisitor() {
	}

	/**
	 * The base visitor gets nothing from this hook except the boolean, so a subclass that counts
	 * classes can override just this method and return true to give the same answer as the
	 * default.
	 */
	@Override
	protected boolean startClass(CIMClass cls) throws CIMException {
		return true;
	}

	/**
	 * The body is empty, so an override gains nothing by calling super and loses nothing by
	 * skipping it.
	 */
	@Override
	protected void endClass(CIMClass cls) throws CIMException {
	}

	/**
	 * A search over instances can override this hook alone, because the paired endInstance stays
	 * empty and no work is split between the two.
	 */
	@Override
	protected boolean startInstance(CIMInstance instance) throws CIMException {
		return true;
	}

	@Override
	protected void endInstance(CIMInstance instance) throws CIMException {
	}

	/**
	 * Keys have their own hooks, separate from startReference, so a visitor that wants to see both
	 * keys and references must override both methods.
	 */
	@Override
	protected boolean startKey(CIMKey key) throws CIMException {
		return true;
	}

	@Override
	protected void endKey(CIMKey key) throws CIMException {
	}

	/**
	 * Objects with references also have their own pair of hooks, so overriding startReference does
	 * not cover them.
	 */
	@Override
	protected boolean startObjectWithReference(CIMObjectWithReference objWRef)
			throws CIMException {
		return true;
	}

	@Override
	protected void endObjectWithReference(CIMObjectWithReference objWRef)
			throws CIMException {
	}

	@Override
	protected boolean startReference(CIMReference reference) throws CIMException {
		return true;
	}

	@Override
	protected void endReference(CIMReference reference) throws CIMException {
	}

	/**
	 * Properties come in three kinds: plain, array and reference. Each kind has its own start
	 * method that returns true and records nothing, so a visitor meant to see every property must
	 * override all three.
	 */
	@Override
	protected boolean startProperty(CIMProperty property) throws CIMException {
		return true;
	}

	@Override
	protected void endProperty(CIMProperty property) throws CIMException {
	}

	@Override
	protected boolean startPropertyArray(CIMPropertyArray propArray)
			throws CIMException {
		return true;
	}

	@Override
	protected void endPropertyArray(CIMPropertyArray propArray)
			throws CIMException {
	}

	@Override
	protected boolean startPropertyReference(CIMPropertyReference propRef)
			throws CIMException {
		return true;
	}

	@Override
	protected void endPropertyReference(CIMPropertyReference propRef)
			throws CIMException {
	}

	/**
	 * Qualifiers and qualifier declarations are reached through different methods, and each
	 * defaults to true independently.
	 */
	@Override
	protected boolean startQualifier(CIMQualifier qualifier) throws CIMException {
		return true;
	}

	@Override
	protected void endQualifier(CIMQualifier qualifier) throws CIMException {
	}

	@Override
	protected boolean startQualifierDeclaration(CIMQualifierDeclaration qualDecl)
			throws CIMException {
		return true;
	}

	@Override
	protected void endQualifierDeclaration(CIMQualifierDeclaration qualDecl)
			throws CIMException {
	}

	@Override
	protected boolean startMethod(CIMMethod method) throws CIMException {
		return true;
	}

	@Override
	protected void endMethod(CIMMethod method) throws CIMException {
	}

	/**
	 * There are four parameter hooks: plain, array, reference and reference array. Overriding one
	 * leaves the other three at the default true.
	 */
	@Override
	protected boolean startParameter(CIMParameter parameter) throws CIMException {
		return true;
	}

	@Override
	protected void endParameter(CIMParameter parameter) throws CIMException {
	}

	@Override
	protected boolean startParameterArray(CIMParameterArray parameterArray)
			throws CIMException {
		return true;
	}

	@Override
	protected void endParameterArray(CIMParameterArray parameterArray)
			throws CIMException {
	}

	@Override
	protected boolean startParameterReference(CIMParameterReference parameterReference)
			throws CIMException {
		return true;
	}

	@Override
	protected void endParameterReference(CIMParameterReference parameterReference)
			throws CIMException {
	}

	@Override
	protected boolean startParameterReferenceArray(
			CIMParameterReferenceArray parameterReferenceArray)
			throws CIMException {
		return true;
	}

	@Override
	protected void endParameterReferenceArray(
			CIMParameterReferenceArray parameterReferenceArray)
			throws CIMException {
	}

	/**
	 * The message-level hooks for message, request, response and parameter value follow the same
	 * shape: true from start, an empty end.
	 */
	@Override
	protected boolean startMessage(CIMMessage message) throws CIMException {
		return true;
	}

	@Override
	protected void endMessage(CIMMessage message) throws CIMException {
	}

	@Override
	protected boolean startRequest(CIMRequest request) throws CIMException {
		return true;
	}

	@Override
	protected void endRequest(CIMRequest request) throws CIMException {
	}

	@Override
	protected boolean startResponse(CIMResponse response) throws CIMException {
		return true;
	}

	@Override
	protected void endResponse(CIMResponse response) throws CIMException {
	}

	@Override
	protected boolean startParamValue(CIMParamValue paramValue)
			throws CIMException {
		return true;
	}

	@Override
	protected void endParamValue(CIMParamValue paramValue) throws CIMException {
	}

	/**
	 * Declarations and their nested groups each get a default of true, so a subclass can act on
	 * one level without handling the other.
	 */
	@Override
	protected boolean startDeclaration(CIMDeclaration declaration)
			throws CIMException {
		return true;
	}

	@Override
	protected void endDeclaration(CIMDeclaration declaration) throws CIMException {
	}

	@Override
	protected boolean startGroup(CIMGroup group) throws CIMException {
		return true;
	}

	@Override
	protected void endGroup(CIMGroup group) throws CIMException {
	}

	@Override
	protected boolean startValueArray(CIMValueArray valueArray)
			throws CIMException {
		return true;
	}

	@Override
	protected void endValueArray(CIMValueArray valueArray) throws CIMException {
	}

	/**
	 * The list arrives typed as CIMElementList<?>, so an override sees elements of an unknown type
	 * and must check their type before casting them.
	 */
	@Override
	protected boolean startList(CIMElementList<?> list) throws CIMException {
		return true;
	}

	@Override
	protected void endList(CIMElementList<?> list) throws CIMException {
	}

	/**
	 * The table hooks cover the table, its row declaration, its cell declarations and its rows;
	 * all four return true by default.
	 */
	@Override
	protected boolean startTable(CIMTable table) throws CIMException {
		return true;
	}

	@Override
	protected void endTable(CIMTable table) throws CIMException {
	}

	@Override
	protected boolean startTableRowDeclaration(RowDeclaration rowdecl)
			throws CIMException {
		return true;
	}

	@Override
	protected void endTableRowDeclaration(RowDeclaration rowdecl)
			throws CIMException {
	}

	@Override
	protected boolean startTableCellDeclaration(CellDeclaration cellDecl)
			throws CIMException {
		return true;
	}

	@Override
	protected void endTableCellDeclaration(CellDeclaration cellDecl)
			throws CIMException {
	}

	@Override
	protected boolean startTableRow(Row row) throws CIMException {
		return true;
	}

	@Override
	protected void endTableRow(Row row) throws CIMException {
	}

	/**
	 * Only this hook receives a value as a String. The default discards it, so a visitor that
	 * collects values has to override it, because no start hook here is passed the string.
	 */
	@Override
	protected void processValue(String value) throws CIMException {
	}

	/**
	 * The call carries no argument, so any position an override needs must come from state the
	 * subclass kept during earlier callbacks.
	 */
	@Override
	protected void processTableValueNull() throws CIMException {
	}

	/**
	 * The extrinsic hooks are named visit rather than start but keep the same shape. They are
	 * separate from startParamValue, startRequest and startResponse, so overriding those does not
	 * reach extrinsic elements.
	 */
	@Override
	protected boolean visitExtrinsicParamValue(CIMExtrinsicParamValue paramValue)
			throws CIMException {
		return true;
	}

	@Override
	protected void endExtrinsicParamValue(CIMExtrinsicParamValue paramValue)
			throws CIMException {
	}

	@Override
	protected boolean visitExtrinsicRequest(CIMExtrinsicRequest request)
			throws CIMException {
		return true;
	}

	@Override
	protected void endExtrinsicRequest(CIMExtrinsicRequest request)
			throws CIMException {
	}

	@Override
	protected boolean visitExtrinsicResponse(CIMExtrinsicResponse response)
			throws CIMException {
		return true;
	}

	@Override
	protected void endExtrinsicResponse(CIMExtrinsicResponse response)
			throws CIMException {
	}

	@Override
	protected boolean visitExtrinsicReturnValue(CIMExtrinsicReturnValue returnValue)
			throws CIMException {
		return true;
	}

	@Override
	protected void endExtrinsicReturnValue(CIMExtrinsicReturnValue returnValue)
			throws CIMException {
	}

	/**
	 * Value-ref arrays use the visit naming as well and are separate from startValueArray. Both
	 * default to true.
	 */
	@Override
	protected boolean visitValueRefArray(CIMValueRefArray valueRefArray)
			throws CIMException {
		return true;
	}

	@Override
	protected void endValueRefArray(CIMValueRefArray valueRefArray)
			throws CIMException {
	}

	/**
	 * Filters can be registered for use in the case when processing of an
	 * element is not required, but including or excluding it depends on some
	 * run-time condition.
	 * 
	 * This class is a convenience base class intended to provide necessary
	 * defaults so that only the method(s) necessary for a certain filter need to
	 * be overridden.
	 */
	public abstract static class Filter extends CIMElementVisitor.Filter {
		/**
		 * Constructs a new filter.
		 */
		protected Filter() {
		}

		/**
		 * Every filter here returns false. A subclass overrides only the element types whose
		 * outcome depends on a run-time condition and leaves the rest at false.
		 */
		@Override
		protected boolean filterClass(CIMClass cls) throws CIMException {
			return false;
		}

		@Override
		protected boolean filterDeclaration(CIMDeclaration declaration)
				throws CIMException {
			return false;
		}

		@Override
		protected boolean filterGroup(CIMGroup group) throws CIMException {
			return false;
		}

		@Override
		protected boolean filterInstance(CIMInstance instance) throws CIMException {
			return false;
		}

		@Override
		protected boolean filterKey(CIMKey key) throws CIMException {
			return false;
		}

		/**
		 * As with startList, the wildcard type means an override must check the element type
		 * before relying on it.
		 */
		@Override
		protected boolean filterList(CIMElementList<?> list) throws CIMException {
			return false;
		}

		@Override
		protected boolean filterMessage(CIMMessage message) throws CIMException {
			return false;
		}

		@Override
		protected boolean filterMethod(CIMMethod method) throws CIMException {
			return false;
		}

		@Override
		protected boolean filterObjectWithReference(CIMObjectWithReference objWRef)
				throws CIMException {
			return false;
		}

		@Override
		protected boolean filterParameter(CIMParameter parameter) throws CIMException {
			return false;
		}

		@Override
		protected boolean filterParameterArray(CIMParameterArray parameterArray)
				throws CIMException {
			return false;
		}

		@Override
		protected boolean filterParameterReference(
				CIMParameterReference parameterReference) throws CIMException {
			return false;
		}

		/**
		 * The parameter filters mirror the four parameter hooks of the visitor, so each parameter
		 * kind needs its own override.
		 */
		@Override
		protected boolean filterParameterReferenceArray(
				CIMParameterReferenceArray parameterReferenceArray)
				throws CIMException {
			return false;
		}

		@Override
		protected boolean filterParamValue(CIMParamValue paramValue)
				throws CIMException {
			return false;
		}

		@Override
		protected boolean filterProperty(CIMProperty property) throws CIMException {
			return false;
		}

		@Override
		protected boolean filterPropertyArray(CIMPropertyArray propArray)
				throws CIMException {
			return false;
		}

		@Override
		protected boolean filterPropertyReference(CIMPropertyReference propRef)
				throws CIMException {
			return false;
		}

		@Override
		protected boolean filterQualifier(CIMQualifier qualifier) throws CIMException {
			return false;
		}

		@Override
		protected boolean filterQualifierDeclaration(CIMQualifierDeclaration qualDecl)
				throws CIMException {
			return false;
		}

		@Override
		protected boolean filterReference(CIMReference reference) throws CIMException {
			return false;
		}

		@Override
		protected boolean filterRequest(CIMRequest request) throws CIMException {
			return false;
		}

		@Override
		protected boolean filterResponse(CIMResponse response) throws CIMException {
			return false;
		}

		/**
		 * The four table filters (table, cell declaration, row and row declaration) are
		 * independent, so overriding filterTable does not change the answer for rows.
		 */
		@Override
		protected boolean filterTable(CIMTable table) throws CIMException {
			return false;
		}

		@Override
		protected boolean filterTableCellDeclaration(CellDeclaration cellDecl)
				throws CIMException {
			return false;
		}

		@Override
		protected boolean filterTableRow(Row row) throws CIMException {
			return false;
		}

		@Override
		protected boolean filterTableRowDeclaration(RowDeclaration rowdecl)
				throws CIMException {
			return false;
		}

		/**
		 * The value-array filter has no counterpart here for value-ref arrays or for extrinsic
		 * elements, so those keep whatever answer the base Filter gives.
		 */
		@Override
		protected boolean filterValueArray(CIMValueArray valueArray)
				throws CIMException {
			return false;
		}
	}
}
