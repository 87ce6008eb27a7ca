package com.sap.sld.api.wbem.cim;

import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * CIMElementVisitor which visits an CIMElement and all sub-CIMElements, and marks them
 * read-only by invoking the method setReadOnlyFlag() on all elements.
 */
final class ReadOnlyVisitor extends CIMElementVisitor {
    /**
     * The visitor declares no fields of its own. Each callback only flags the element it is given,
     * so this one shared instance serves every caller.
     */
    static final ReadOnlyVisitor Singleton = new ReadOnlyVisitor();

    /**
     * The constructor is private, so Singleton is the only instance.
     */
    private ReadOnlyVisitor() {
    }

    /**
     * This is the entry point for marking an element and everything beneath it read-only. Every
     * start and visit callback below returns true, so the walk is never cut short and no reachable
     * sub-element is left writable.
     */
    void doVisit(final CIMElement element) {
        try {
            // The traversal and the visitX overrides declare CIMException, even though the
            // overrides here throw none themselves.
            this.visit(element);
        } catch (final CIMException e) {
            // The checked CIMException is wrapped as an unchecked exception, so callers of doVisit
            // need not declare it. The throw keeps the compiler aware that this path does not
            // return normally.
            throw MiscUtil.newRuntimeException(e);
        }
    }

    /**
     * Starts a CIMClass: sets the read-only flag of the CIMClass to true, and returns true in order to
     * continue the visitation.
     */
    @Override
    protected boolean startClass(final CIMClass cls) {
        // The flag is set on entry, before any member is visited, so the class is already
        // read-only while its members are walked.
        cls.setReadOnlyFlag();
        // Returning false here would skip the class's members and leave them writable.
        return true;
    }

    /**
     * Starts a CIMInstance: sets the read-only flag of the CIMInstance to true, and returns true in order to
     * continue the visitation.
     */
    @Override
    protected boolean startInstance(final CIMInstance instance) {
        // The instance is flagged before its properties and qualifiers are visited.
        instance.setReadOnlyFlag();
        return true;
    }

    /**
     * Starts a CIMKey: sets the read-only flag of the CIMKey to true, and returns true in order to
     * continue the visitation.
     */
    @Override
    protected boolean startKey(final CIMReference.CIMKey key) {
        // Keys inside a reference are flagged as well, so a frozen reference cannot be changed
        // through one of its keys.
        key.setReadOnlyFlag();
        return true;
    }

    /**
     * Starts a CIMObjectWithReference: sets the read-only flag of the CIMObjectWithReference to true,
     * and returns true in order to continue the visitation.
     */
    @Override
    protected boolean startObjectWithReference(final CIMObjectWithReference objWRef) {
        objWRef.setReadOnlyFlag();
        return true;
    }

    /**
     * Starts a CIMReference: sets the read-only flag of the CIMReference to true, and returns true
     * in order to continue the visitation.
     */
    @Override
    protected boolean startReference(final CIMReference reference) {
        // The reference itself is flagged here, and its keys are reached through startKey.
        reference.setReadOnlyFlag();
        return true;
    }

    /**
     * Starts a CIMProperty: sets the read-only flag of the CIMProperty to true, and returns true
     * in order to continue the visitation.
     */
    @Override
    protected boolean startProperty(final CIMProperty property) {
        property.setReadOnlyFlag();
        return true;
    }

    /**
     * Starts a CIMPropertyArray: sets the read-only flag of the CIMPropertyArray to true, and returns true
     * in order to continue the visitation.
     */
    @Override
    protected boolean startPropertyArray(final CIMPropertyArray propArray) {
        // Array-valued properties have their own callback, separate from startProperty, so they
        // need their own flag call.
        propArray.setReadOnlyFlag();
        return true;
    }

    /**
     * Starts a CIMPropertyReference: sets the read-only flag of the CIMPropertyReference to true, and returns true
     * in order to continue the visitation.
     */
    @Override
    protected boolean startPropertyReference(final CIMPropertyReference propRef) {
        // Reference-valued properties also have their own callback, so they need their own flag
        // call.
        propRef.setReadOnlyFlag();
        return true;
    }

    /**
     * Starts a CIMQualifier: sets the read-only flag of the CIMQualifier to true, and returns true
     * in order to continue the visitation.
     */
    @Override
    protected boolean startQualifier(final CIMQualifier qualifier) {
        qualifier.setReadOnlyFlag();
        return true;
    }

    /**
     * Starts a CIMQualifierDeclaration: sets the read-only flag of the CIMQualifierDeclaration to true,
     * and returns true in order to continue the visitation.
     */
    @Override
    protected boolean startQualifierDeclaration(final CIMQualifierDeclaration qualDecl) {
        qualDecl.setReadOnlyFlag();
        return true;
    }

    /**
     * Starts a CIMDeclaration: sets the read-only flag of the CIMDeclaration to true,
     * and returns true in order to continue the visitation.
     */
    @Override
    protected boolean startDeclaration(final CIMDeclaration declaration) {
        // The declaration is flagged before its groups, which startGroup then flags in turn.
        declaration.setReadOnlyFlag();
        return true;
    }

    /**
     * Starts a CIMMethod: sets the read-only flag of the CIMMethod to true, and returns true
     * in order to continue the visitation.
     */
    @Override
    protected boolean startMethod(final CIMMethod method) {
        method.setReadOnlyFlag();
        return true;
    }

    /**
     * Starts a CIMParameter: sets the read-only flag of the CIMParameter to true, and returns true
     * in order to continue the visitation.
     */
    @Override
    protected boolean startParameter(final CIMParameter parameter) {
        // Parameters, parameter arrays, parameter references and parameter reference arrays each
        // arrive through their own callback, so every one of them sets the flag.
        parameter.setReadOnlyFlag();
        return true;
    }

    /**
     * Starts a CIMParameterArray: sets the read-only flag of the CIMParameterArray to true,
     * and returns true in order to continue the visitation.
     */
    @Override
    protected boolean startParameterArray(final CIMParameterArray parameterArray) {
        parameterArray.setReadOnlyFlag();
        return true;
    }

    /**
     * Starts a CIMParameterReference: sets the read-only flag of the CIMParameterReference to true, and returns true
     * in order to continue the visitation.
     */
    @Override
    protected boolean startParameterReference(final CIMParameterReference parameterReference) {
        parameterReference.setReadOnlyFlag();
        return true;
    }

    /**
     * Starts a CIMParameterReferenceArray: sets the read-only flag of the CIMParameterReferenceArray to true,
     * and returns true in order to continue the visitation.
     */
    @Override
    protected boolean startParameterReferenceArray(final CIMParameterReferenceArray parameterReferenceArray) {
        parameterReferenceArray.setReadOnlyFlag();
        return true;
    }

    /**
     * Starts a CIMGroup: sets the read-only flag of the CIMGroup to true,
     * and returns true in order to continue the visitation.
     */
    @Override
    protected boolean startGroup(final CIMDeclaration.CIMGroup group) {
        group.setReadOnlyFlag();
        return true;
    }

    /**
     * Starts a CIMMessage: sets the read-only flag of the CIMMessage to true,
     * and returns true in order to continue the visitation.
     */
    @Override
    protected boolean startMessage(final CIMMessage message) {
        // The message is flagged first. Its request or response and their parameter values are
        // flagged by the callbacks that follow.
        message.setReadOnlyFlag();
        return true;
    }

    /**
     * Starts a CIMRequest: sets the read-only flag of the CIMRequest to true,
     * and returns true in order to continue the visitation.
     */
    @Override
    protected boolean startRequest(final CIMMessage.CIMRequest request) {
        request.setReadOnlyFlag();
        return true;
    }

    /**
     * Starts a CIMResponse: sets the read-only flag of the CIMResponse to true,
     * and returns true in order to continue the visitation.
     */
    @Override
    protected boolean startResponse(final CIMMessage.CIMResponse response) {
        response.setReadOnlyFlag();
        return true;
    }

    /**
     * Starts a CIMParamValue: sets the read-only flag of the CIMParamValue to true,
     * and returns true in order to continue the visitation.
     */
    @Override
    protected boolean startParamValue(final CIMMessage.CIMParamValue paramValue) {
        paramValue.setReadOnlyFlag();
        return true;
    }

    /**
     * Starts a CIMValueArray: sets the read-only flag of the CIMValueArray to true, and returns true
     * in order to continue the visitation.
     */
    @Override
    protected boolean startValueArray(final CIMValueArray valueArray) {
        valueArray.setReadOnlyFlag();
        return true;
    }

    /**
     * Starts a CIMElementList: sets the read-only flag of the list to true,
     * and returns true in order to continue the visitation of the entries.
     */
    @Override
    protected boolean startList(final CIMElementList<?> list) {
        // The list is flagged as a whole, so entries can no longer be added or removed. Returning
        // true then visits each entry, so the entries are flagged too.
        list.setReadOnlyFlag();
        return true;
    }

    /**
     * Starts a CIMTable: sets the read-only flag of the CIMTable to true, and returns true in order to
     * continue the visitation.
     */
    @Override
    protected boolean startTable(final CIMTable table) {
        // The table, its row and cell declarations, and its rows each have their own callback, and
        // each of them sets the flag.
        table.setReadOnlyFlag();
        return true;
    }

    /**
     * Starts a RowDeclaration: sets the read-only flag of the RowDeclaration to true, and returns true in order to
     * continue the visitation.
     */
    @Override
    protected boolean startTableRowDeclaration(final CIMTable.RowDeclaration rowDecl) {
        rowDecl.setReadOnlyFlag();
        return true;
    }

    /**
     * Starts a CellDeclaration: sets the read-only flag of the CellDeclaration to true, and returns true in order to
     * continue the visitation.
     */
    @Override
    protected boolean startTableCellDeclaration(final CIMTable.CellDeclaration cellDecl) {
        cellDecl.setReadOnlyFlag();
        return true;
    }

    /**
     * Starts a CIMTable.Row: sets the read-only flag of the Row to true, and returns true
     * in order to continue the visitation of the table row.
     */
    @Override
    protected boolean startTableRow(final CIMTable.Row row) {
        row.setReadOnlyFlag();
        // Returning true continues into the row's values. processValue and processTableValueNull
        // do nothing for those values.
        return true;
    }

    /**
     * Sets the read-only flag of the CIMExtrinsicParamValue to true, and returns always true.
     */
    @Override
    protected boolean visitExtrinsicParamValue(final CIMMessage.CIMExtrinsicParamValue paramValue)
        throws CIMException {
        // The extrinsic parts are handled by visitX callbacks instead of startX callbacks, and the
        // flag is set here. Their matching end callbacks below do nothing.
        paramValue.setReadOnlyFlag();
        return true;
    }

    /**
     * Sets the read-only flag of the CIMExtrinsicRequest to true, and returns always true.
     */
    @Override
    protected boolean visitExtrinsicRequest(final CIMMessage.CIMExtrinsicRequest request)
        throws CIMException {
        request.setReadOnlyFlag();
        return true;
    }

    /**
     * Sets the read-only flag of the CIMExtrinsicResponse to true, and returns always true.
     */
    @Override
    protected boolean visitExtrinsicResponse(final CIMMessage.CIMExtrinsicResponse response)
        throws CIMException {
        response.setReadOnlyFlag();
        return true;
    }

    /**
     * Sets the read-only flag of the CIMExtrinsicReturnValue to true, and returns always true.
     */
    @Override
    protected boolean visitExtrinsicReturnValue(final CIMMessage.CIMExtrinsicReturnValue returnValue)
        throws CIMException {
        returnValue.setReadOnlyFlag();
        return true;
    }

    /**
     * Sets the read-only flag of the CIMValueRefArray to true, and returns always true.
     */
    @Override
    protected boolean visitValueRefArray(final CIMValueRefArray valueRefArray) throws CIMException {
        // A value-reference array is flagged here, in the same way as the other visit callbacks.
        valueRefArray.setReadOnlyFlag();
        return true;
    }

    /**
     * Ends a CIMClass: does nothing at all.
     */
    @Override
    protected void endClass(final CIMClass cls) {
    }

    /**
     * Ends a CIMInstance: does nothing at all.
     */
    @Override
    protected void endInstance(final CIMInstance instance) {
    }

    /**
     * Ends a CIMKey: does nothing at all.
     */
    @Override
    protected void endKey(final CIMReference.CIMKey key) {
    }

    /**
     * Ends a CIMObjectWithReference: does nothing at all.
     */
    @Override
    protected void endObjectWithReference(final CIMObjectWithReference objWRef) {
    }

    /**
     * Ends a CIMReference: does nothing at all.
     */
    @Override
    protected void endReference(final CIMReference reference) {
    }

    /**
     * Ends a CIMProperty: does nothing at all.
     */
    @Override
    protected void endProperty(final CIMProperty property) {
    }

    /**
     * Ends a CIMPropertyArray: does nothing at all.
     */
    @Override
    protected void endPropertyArray(final CIMPropertyArray propArray) {
    }

    /**
     * Ends a CIMPropertyReference: does nothing at all.
     */
    @Override
    protected void endPropertyReference(final CIMPropertyReference propRef) {
    }

    /**
     * Ends a CIMQualifier: does nothing at all.
     */
    @Override
    protected void endQualifier(final CIMQualifier qualifier) {
    }

    /**
     * Ends a CIMQualifierDeclaration: does nothing at all.
     */
    @Override
    protected void endQualifierDeclaration(final CIMQualifierDeclaration qualDecl) {
    }

    /**
     * Ends a CIMMethod: does nothing at all.
     */
    @Override
    protected void endMethod(final CIMMethod method) {
    }

    /**
     * Ends a CIMParameter: does nothing at all.
     */
    @Override
    protected void endParameter(final CIMParameter parameter) {
    }

    /**
     * Ends a CIMParameterArray: does nothing at all.
     */
    @Override
    protected void endParameterArray(final CIMParameterArray parameterArray) {
    }

    /**
     * Ends a CIMParameterReference: does nothing at all.
     */
    @Override
    protected void endParameterReference(final CIMParameterReference parameterReference) {
    }

    /**
     * Ends a CIMParameterReferenceArray: does nothing at all.
     */
    @Override
    protected void endParameterReferenceArray(final CIMParameterReferenceArray parameterReferenceArray) {
    }

    /**
     * Ends a CIMDeclaration: does nothing at all.
     */
    @Override
    protected void endDeclaration(final CIMDeclaration declaration) {
    }

    /**
     * Ends a CIMGroup: does nothing at all.
     */
    @Override
    protected void endGroup(final CIMDeclaration.CIMGroup group) {
    }

    /**
     * Ends a CIMMessage: does nothing at all.
     */
    @Override
    protected void endMessage(final CIMMessage message) {
    }

    /**
     * Ends a CIMRequest: does nothing at all.
     */
    @Override
    protected void endRequest(final CIMMessage.CIMRequest request) {
    }

    /**
     * Ends a CIMResponse: does nothing at all.
     */
    @Override
    protected void endResponse(final CIMMessage.CIMResponse response) {
    }

    /**
     * Ends a CIMParamValue: does nothing at all.
     */
    @Override
    protected void endParamValue(final CIMMessage.CIMParamValue paramValue) {
    }

    /**
     * Ends a CIMValueArray: does nothing at all.
     */
    @Override
    protected void endValueArray(final CIMValueArray valueArray) {
    }

    /**
     * Ends a CIMElementList: does nothing at all.
     */
    @Override
    protected void endList(final CIMElementList<?> list) {
    }

    /**
     * Ends a CIMTable: does nothing at all.
     */
    @Override
    protected void endTable(final CIMTable table) {
    }

    /**
     * Ends a RowDeclaration: does nothing at all.
     */
    @Override
    protected void endTableRowDeclaration(final CIMTable.RowDeclaration rowDecl) {
    }

    /**
     * Ends a CellDeclaration: does nothing at all.
     */
    @Override
    protected void endTableCellDeclaration(final CIMTable.CellDeclaration cellDecl) {
    }

    /**
     * Ends a CIMTable.Row: does nothing at all.
     */
    @Override
    protected void endTableRow(final CIMTable.Row row) {
    }

    /**
     * Ends a CIMExtrinsicParamValue: does nothing at all.
     */
    @Override
    protected void endExtrinsicParamValue(final CIMMessage.CIMExtrinsicParamValue paramValue) {
    }

    /**
     * Ends a CIMExtrinsicRequest: does nothing at all.
     */
    @Override
    protected void endExtrinsicRequest(final CIMMessage.CIMExtrinsicRequest request) {
    }

    /**
     * Ends a CIMExtrinsicResponse: does nothing at all.
     */
    @Override
    protected void endExtrinsicResponse(final CIMMessage.CIMExtrinsicResponse response) {
    }

    /**
     * Ends a CIMExtrinsicReturnValue: does nothing at all.
     */
    @Override
    protected void endExtrinsicReturnValue(final CIMMessage.CIMExtrinsicReturnValue returnValue) {
    }

    /**
     * Ends a CIMValueRefArray: does nothing at all.
     */
    @Override
    protected void endValueRefArray(final CIMValueRefArray valueRefArray) {
    }

    /**
     * Processes a CIM value: does nothing at all.
     */
    @Override
    protected void processValue(final String value) {
    }

    /**
     * Processes a CIM table value equal to NULL: does nothing at all.
     */
    @Override
    protected void processTableValueNull() {
    }
}
