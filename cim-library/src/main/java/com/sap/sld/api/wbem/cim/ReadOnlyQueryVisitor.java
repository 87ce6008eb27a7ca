/*
 * Answers whether a CIM element tree holds any read-only element by walking it with the traversal
 * inherited from CIMSimpleElementVisitor. hasAnyReadOnlyElement clears the found field, starts the
 * walk, and returns what the hooks recorded. Every overridden start and visit hook hands its
 * element to check, and check's boolean answer tells the traversal whether to enter that element's
 * children. Once one read-only element is seen, check refuses every later element, so no further
 * subtree is entered. The result lives in an instance field, so one instance holds the state of
 * one query at a time.
 */
package com.sap.sld.api.wbem.cim;

import com.sap.sld.api.util.MiscUtil;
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
 * CIMElementVisitor which visits an CIMElement and all sub-CIMElements, and finds out whether any of them is
 * read-only. Immutable elements (which may hold read-only elements by design) are not descended into.
 */
final class ReadOnlyQueryVisitor extends CIMSimpleElementVisitor {
    /**
     * Result of the current query; set by check during the walk and read back once the walk ends.
     */
    private boolean found;

    /**
     * Returns whether the element or any element beneath it is read-only.
     */
    boolean hasAnyReadOnlyElement(final CIMElement element) {
        // Cleared first, so a reused instance does not report the result of an earlier element.
        found = false;
        try {
            this.visit(element);
        } catch (final CIMException e) {
            // The checked CIMException is rethrown as an unchecked one through MiscUtil, so
            // callers need no throws clause; in that case no result is returned.
            throw MiscUtil.newRuntimeException(e);
        }
        return found;
    }

    /**
     * Notes a read-only element; returns whether to descend into the element.
     */
    private boolean check(final CIMElement element) {
        // Immutable elements are skipped without calling isReadOnly, so a read-only element inside
        // one is never reported; once found is true, every element is refused.
        if (found || element.isImmutable()) {
            return false;
        }
        // A read-only element sets found and returns false, so its children are not entered; a
        // writable one leaves found false and returns true so the walk descends.
        found = element.isReadOnly();
        return !found;
    }

    /**
     * Each override below forwards one element kind to check and returns its answer unchanged, so
     * every kind listed shares the same stop-or-descend rule.
     */
    @Override
    protected boolean startClass(final CIMClass element) {
        return check(element);
    }

    @Override
    protected boolean startInstance(final CIMInstance element) {
        return check(element);
    }

    @Override
    protected boolean startKey(final CIMKey element) {
        return check(element);
    }

    @Override
    protected boolean startObjectWithReference(final CIMObjectWithReference element) {
        return check(element);
    }

    @Override
    protected boolean startReference(final CIMReference element) {
        return check(element);
    }

    @Override
    protected boolean startProperty(final CIMProperty element) {
        return check(element);
    }

    @Override
    protected boolean startPropertyArray(final CIMPropertyArray element) {
        return check(element);
    }

    @Override
    protected boolean startPropertyReference(final CIMPropertyReference element) {
        return check(element);
    }

    @Override
    protected boolean startQualifier(final CIMQualifier element) {
        return check(element);
    }

    @Override
    protected boolean startQualifierDeclaration(final CIMQualifierDeclaration element) {
        return check(element);
    }

    @Override
    protected boolean startMethod(final CIMMethod element) {
        return check(element);
    }

    @Override
    protected boolean startParameter(final CIMParameter element) {
        return check(element);
    }

    @Override
    protected boolean startParameterArray(final CIMParameterArray element) {
        return check(element);
    }

    @Override
    protected boolean startParameterReference(final CIMParameterReference element) {
        return check(element);
    }

    @Override
    protected boolean startParameterReferenceArray(final CIMParameterReferenceArray element) {
        return check(element);
    }

    @Override
    protected boolean startMessage(final CIMMessage element) {
        return check(element);
    }

    @Override
    protected boolean startRequest(final CIMRequest element) {
        return check(element);
    }

    @Override
    protected boolean startResponse(final CIMResponse element) {
        return check(element);
    }

    @Override
    protected boolean startParamValue(final CIMParamValue element) {
        return check(element);
    }

    @Override
    protected boolean startDeclaration(final CIMDeclaration element) {
        return check(element);
    }

    @Override
    protected boolean startGroup(final CIMGroup element) {
        return check(element);
    }

    @Override
    protected boolean startValueArray(final CIMValueArray element) {
        return check(element);
    }

    /**
     * CIMElementList is generic; the wildcard lets a list of any element type pass through check.
     */
    @Override
    protected boolean startList(final CIMElementList<?> element) {
        return check(element);
    }

    @Override
    protected boolean startTable(final CIMTable element) {
        return check(element);
    }

    @Override
    protected boolean startTableRowDeclaration(final RowDeclaration element) {
        return check(element);
    }

    @Override
    protected boolean startTableCellDeclaration(final CellDeclaration element) {
        return check(element);
    }

    @Override
    protected boolean startTableRow(final Row element) {
        return check(element);
    }

    /**
     * The extrinsic message parts and the value-ref array arrive through visit hooks rather than
     * start hooks, but they return check's answer in the same way.
     */
    @Override
    protected boolean visitExtrinsicParamValue(final CIMExtrinsicParamValue element) {
        return check(element);
    }

    @Override
    protected boolean visitExtrinsicRequest(final CIMExtrinsicRequest element) {
        return check(element);
    }

    @Override
    protected boolean visitExtrinsicResponse(final CIMExtrinsicResponse element) {
        return check(element);
    }

    @Override
    protected boolean visitExtrinsicReturnValue(final CIMExtrinsicReturnValue element) {
        return check(element);
    }

    @Override
    protected boolean visitValueRefArray(final CIMValueRefArray element) {
        return check(element);
    }
}
