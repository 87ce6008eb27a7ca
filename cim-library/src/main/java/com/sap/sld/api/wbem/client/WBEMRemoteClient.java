/*
 * Implements the abstract WBEM client's per-operation hooks by turning each CIM operation into a
 * request built by WBEMRequestAssembler, passing it to a WBEMRequestSender, and unpacking the
 * returned element list into the type the operation promises. Single-result operations ask the
 * sender for one result, cast element 0, and turn a type mismatch into
 * WBEMRequestSender.newIllegalReturnTypeError. Several operations first read the server's
 * ImplementationInfo (type and version) to decide whether to use an extended call, such as
 * tolerant delete, extended modify or createOrModifyInstance, and otherwise use or fall back to
 * standard calls. The client keeps the default namespace and the object server name as lazily
 * filled caches beside the sender, and cloneMembers replaces only the sender.
 */
package com.sap.sld.api.wbem.client;

import com.sap.sld.api.util.Generics;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMMessage;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.CIM_Constants;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMCommunicationException;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.Date;

public final class WBEMRemoteClient extends WBEMAbstractClient
{
    /**
     * Carries every request of this client; cloneMembers replaces it with the result of its
     * clone(), so a copied client no longer refers to the original sender object.
     */
    private WBEMRequestSender requestSender;
    
    /**
     * Cache for getObjectServerImpl: overwritten whenever the sender returns a reliable value, and
     * reused only when caching is requested and no reliable value is available.
     */
    private ElementName objectServer; // This member need not be cloned
        // because it is only replaced, but never changed. Also it is not
        // (and should never be) saved on the view, because it is system-specific.
    
    private CIMNamespace defaultNamespace; // This member is never cloned. Rationale:
        // Unlike target namespace, default namespace is only an aspect of this
        // client, not of the view. It is OK if this is shared between view and
        // base client.
    
    // ==================================================================
    // Construction and initialization:
    // ==================================================================
        
    public WBEMRemoteClient(WBEMRequestSender requestSender)
    {
        // Must be assigned before the two calls below, because setTargetNamespace reads the
        // sender's initial namespace and the overriding setUseInternalObjectServerName inspects
        // this field.
        this.requestSender = requestSender;
        setTargetNamespace(requestSender.getInitialNamespace());
        
        // Goes through the override in this class, so an HTTP sender's configuration flag is also
        // reset to false, not just the base class flag.
        setUseInternalObjectServerName(false);
    }
    
    /** Gets underlying request sender. */
    public WBEMRequestSender getRequestSender ()
    {
        return requestSender;
    }
    
    @Override
    protected void cloneMembers ()
    {
        // Only the sender is replaced; objectServer and defaultNamespace stay shared with the
        // original, as their field comments allow.
        requestSender = (WBEMRequestSender)requestSender.clone();
    }
    
    @Override
    protected boolean equalsImpl (WBEMClient client_)
    {
        if (client_ instanceof WBEMRemoteClient) {
            WBEMRemoteClient other = (WBEMRemoteClient)client_;
            // Equality depends only on the sender and the target namespace; the cached default
            // namespace and object server name play no part, so two clients differing only in
            // those caches are equal.
            return requestSender.equals(other.requestSender)
                && getTargetNamespace().equals(other.getTargetNamespace());
        } else {
            return false;
        }
    }
    
    @Override
    protected int hashCodeImpl ()
    {
        // Combines the same two values that equalsImpl compares, keeping hash codes consistent
        // with equality; for example a namespace hash of 2 and a sender hash of 5 give 31 * 2 + 5
        // = 67.
        return 31 * getTargetNamespace().hashCode() 
            + requestSender.hashCode();
    }

    @Override
    protected ImplementationInfo getServerInfo ()
    {
        return requestSender.getServerInfo();
    }
    
    @Override
    public CIMNamespace getDefaultNamespace ()
    {
        // Resolution order: the cached field, then the sender's own default, then the sender's
        // default again after a server-info query, and finally a value derived from the server
        // type; the first non-null result is cached for all later calls.
        if (defaultNamespace == null) {
            defaultNamespace = requestSender.getDefaultNamespace();
            if (defaultNamespace == null) {
                // The result is needed only if the second query to the sender still yields null;
                // the call itself matters because it may lead the sender to learn its default
                // namespace.
                ImplementationInfo serverInfo = WBEMClientUtil.getServerInfo(this);
                // Query again, because getServerInfo() results in a request
                // sender call which might have changed the default namespace!
                defaultNamespace = requestSender.getDefaultNamespace();
                if (defaultNamespace == null) {
                    // Still not initialized? In this case, initialize by
                    // inspecting server type:
                    try {
                        // Maps SAP_CIM_JAVA and OTHER servers to CIM_Constants.DEFAULT_NAMESPACE
                        // and SAP_CIM_ABAP servers to the namespace named "active".
                        switch (serverInfo.getType()) {
                        case SAP_CIM_JAVA:
                            defaultNamespace = CIM_Constants.DEFAULT_NAMESPACE;
                            break;
                        case SAP_CIM_ABAP:
                            defaultNamespace = new CIMNamespace("active");
                            break;
                        case OTHER:
                            defaultNamespace = CIM_Constants.DEFAULT_NAMESPACE;
                            break;
                        default:
                            // The switch covers all values of the enum, so
                            // this will not happen (unless the list of enum
                            // values changes in the future to incorporate
                            // other server types).
                            throw new IllegalStateException("Unknown server type: "
                                + serverInfo.getType());
                        }
                    } catch (CIMException ex) {
                        // Any CIMException while inspecting the server type still leaves a usable
                        // default: the standard constant, the same as for a Java or OTHER server.
                        defaultNamespace = CIM_Constants.DEFAULT_NAMESPACE;
                    }
                }
            }
        }
        return defaultNamespace;
    }
    
    /** After setting this, "getDefaultNamespace" will always 
        return exactly the namespace just set. This even applies if
        the target namespace is switched between setting and calling
        "getDefaultNamespace". */
    public void setDefaultNamespace (CIMNamespace namespace)
    {
        // A null argument stands for the standard default namespace, so the field is never set
        // back to null here and getDefaultNamespace won't try to resolve it again.
        if (namespace == null)
            namespace = CIM_Constants.DEFAULT_NAMESPACE;
        // A client whose target is the current default keeps following the default: its target
        // moves to the new value, while a target set to any other namespace is left alone. If the
        // field is still null (getDefaultNamespace never called), the comparison cannot match and
        // the target stays unchanged.
        if (getTargetNamespace().equals(defaultNamespace)) {
            setTargetNamespace(namespace);
        }
        defaultNamespace = namespace;
    }
    
    @Override
    public boolean isUseInternalObjectServerName ()
    {
        // Returns the base class flag; the setter below keeps an HTTP sender's copy of it in step.
        return super.isUseInternalObjectServerName();
    }
    
    @Override
    public void setUseInternalObjectServerName (boolean useInternalObjectServerName_)
    {
        super.setUseInternalObjectServerName(useInternalObjectServerName_);
        // Only an HTTP sender carries this setting in its configuration; for other senders the
        // flag lives only in the base class.
        if (requestSender instanceof WBEMHttpRequestSender) {
            WBEMHttpRequestSender httpSender = (WBEMHttpRequestSender)requestSender;
            httpSender.getConfigAndCapabilities().useInternalObjectServer
                = useInternalObjectServerName_;
        }
    }

    @Override
    protected RefNormalizer getOptimizedRefNormalizer (
        ReferenceNormalization referenceNormalization_)
    {
        // For WBEM normalization the references are returned unchanged by RefNormalizer.UNCHANGED;
        // for any other mode this returns null, leaving no optimized normalizer.
        return referenceNormalization_.equals(ReferenceNormalization.WBEM)
            ? RefNormalizer.UNCHANGED : null;
    }
    
    @Override
    protected WBEMBatchClientImpl newBatchClientImplementation ()
    {
        // Batch operations of this client are carried out by a WBEMBatchRemoteClientImpl bound to
        // this instance.
        return new WBEMBatchRemoteClientImpl(this);
    }
    
    @Override
    public void disconnect ()
    {
        // Delegates to the sender; this client holds no other connection state to release.
        requestSender.disconnect();
    }
    
    // ==================================================================
    // Implementation methods:
    // For details, see comments in super class.
    // ==================================================================

    @Override
    public String toString ()
    {
        // Text is the sender's string form followed by ", namespace " and the target namespace.
        StringBuilder sb = new StringBuilder(64);
        sb.append(requestSender);
        sb.append(", namespace ");
        sb.append(getTargetNamespaceImpl(true));
        return sb.toString();
    }

    @Override
    protected CIMClass getClassImpl (CIMNamespace namespace_, ElementName className_,
        boolean localOnly_, boolean includeQualifiers_, boolean includeClassOrigin_,
        ElementName[]propertyNames_) throws CIMException
    {
        // Passing true as the last argument asks the sender for exactly one result, so element 0
        // is the requested class; an element of another type becomes an illegal-return-type error
        // with the ClassCastException as cause.
        CIMElementList<?> result = requestSender.send(
            WBEMRequestAssembler.getClass(
                namespace_, className_, localOnly_, 
                includeQualifiers_, includeClassOrigin_,
                propertyNames_), null, true);
        try {
            return (CIMClass)result.get(0);
        } catch (ClassCastException cce) {
            throw WBEMRequestSender.newIllegalReturnTypeError(
                result.get(0), CIMClass.class, cce);
        }
    }

    @Override
    protected CIMInstance getInstanceImpl (
        CIMNamespace namespace_, CIMReference instanceName_,
        boolean localOnly_, boolean includeQualifiers_, boolean includeClassOrigin_,
        ElementName[] propertyNames_) throws CIMException
    {
        // Same single-result pattern as getClassImpl, expecting a CIMInstance in element 0.
        CIMElementList<?> result = requestSender.send(
            WBEMRequestAssembler.getInstance(
                namespace_, instanceName_,
                localOnly_, includeQualifiers_, includeClassOrigin_,
                propertyNames_), null, true);
        try {
            return (CIMInstance)result.get(0);
        } catch (ClassCastException cce) {
            throw WBEMRequestSender.newIllegalReturnTypeError(
                result.get(0), CIMInstance.class, cce);
        }
    }
    
    @Override
    protected CIMElementList<CIMReference> deleteClassImpl (
        CIMNamespace namespace_, ElementName className_,
        boolean withReferences_, boolean withSubclasses_) throws CIMException
    {
        // Sent as a list request; the server returns references to whatever was deleted along with
        // the class.
        CIMElementList<CIMReference> result = sendAndCast(
            WBEMRequestAssembler.deleteClass(namespace_, className_, withReferences_, withSubclasses_),
            null, false);
        // The list is handed back only when references or subclasses were to be deleted too; a
        // plain class delete yields null even when the server sent a list.
        return (!withReferences_ && !withSubclasses_) ? null : result;
    }
    
    @Override
    protected CIMElementList<CIMReference> deleteInstanceImpl (
        CIMNamespace namespace_, CIMReference instanceName_,
        boolean withReferences_, boolean mustExist_) throws CIMException
    {
        // When the caller requires existence, the server is always told the instance must exist;
        // otherwise the server is asked whether it can ignore a missing instance itself.
        boolean tolerantDeleteSupported = true;
        if (!mustExist_)
            tolerantDeleteSupported = useTolerantDelete();
        try {
            // The must-exist flag sent is true unless the caller tolerates absence and the server
            // supports tolerant delete. Example: mustExist_ false on a server without support
            // sends true, the server reports not found, and the catch below turns that into a
            // normal result.
            CIMElementList<CIMReference> result = sendAndCast(
                WBEMRequestAssembler.deleteInstance(namespace_, instanceName_, withReferences_,
                    mustExist_ || !tolerantDeleteSupported), null, false);
            return result;
        } catch (CIMException ex) {
            // 6 = CIM_ERR_NOT_FOUND
            if (ex.getErrorCode() == 6 && !mustExist_) {
                // With references requested, a missing instance yields an empty list of deleted
                // references; without them it yields null.
                if (withReferences_) {
                    return CIMElementList.emptyList();
                } else {
                    return null;
                }
            } else {
                // Any other error, and not found when existence was required, reaches the caller
                // unchanged.
                throw ex;
            }
        }
    }
    
    /**
     * Decides whether the server can skip a missing instance on delete: no server info gives
     * false, SAP_CIM_JAVA needs version 7.10.128 or higher, SAP_CIM_ABAP always qualifies, and
     * every other type does not.
     */
    private boolean useTolerantDelete ()
    {
        ImplementationInfo info = getServerInfo();
        if (info == null)
            return false;
        switch (info.getType()) {
        case SAP_CIM_JAVA:
            return info.getVersion().isHigherOrEqualTo(7, 10, 128);
        case SAP_CIM_ABAP:
            return true;
        default:
            return false;
        }
    }
    
    @Override
    protected void createClassImpl (CIMNamespace namespace, CIMClass newClass_)
        throws CIMException
    {
        // No result is read; success is the absence of an exception from the sender.
        requestSender.send(WBEMRequestAssembler.createClass(namespace, newClass_), null, false);
    }
    
    @Override
    protected CIMReference createInstanceImpl (CIMNamespace namespace, CIMInstance newInstance_)
        throws CIMException
    {
        // The server answers a create with the new instance's name, read as a single CIMReference.
        CIMElementList<?> result = requestSender.send(
            WBEMRequestAssembler.createInstance(namespace, newInstance_), null, true);
        try {
            return (CIMReference)result.get(0);
        } catch (ClassCastException cce) {
            throw WBEMRequestSender.newIllegalReturnTypeError(
                result.get(0), CIMReference.class, cce);
        }
    }
    
    @Override
    protected boolean modifyClassImpl (CIMNamespace namespace_,
                                       CIMClass modifiedClass_,
                                       boolean voidResult_)
        throws CIMException
    {
        // The flag decides both the request form and whether one result is expected, so the two
        // always match; modifyResult then reads the result only for the extended form.
        boolean useExtendedModifyCall = useExtendedModifyCall(voidResult_);
        CIMElementList<?> result = requestSender.send(
            WBEMRequestAssembler.modifyClass(namespace_, modifiedClass_, useExtendedModifyCall),
            null, useExtendedModifyCall);
        return modifyResult(result, useExtendedModifyCall);
    }
    
    @Override
    protected boolean modifyMergeInstanceImpl (boolean merge, CIMNamespace namespace_,
                                               CIMReference instanceName_,
                                               CIMInstance modifiedInstance_,
                                               boolean includeQualifiers_,
                                               ElementName[] propertyNames_,
                                               boolean voidResult_)
        throws CIMException
    {
        boolean useExtendedModifyCall = useExtendedModifyCall(voidResult_);
        // Advanced modify parameters are sent with protocol version 1.1:
        String protocolVersion = (includeQualifiers_ && null == propertyNames_) ? null : "1.1";
        CIMElementList<?> result = requestSender.send(
            WBEMRequestAssembler.modifyMergeInstance(
                merge, namespace_, instanceName_, modifiedInstance_, 
                includeQualifiers_, propertyNames_, useExtendedModifyCall),
            protocolVersion, useExtendedModifyCall);
        return modifyResult(result, useExtendedModifyCall);
    }
    
    /**
     * For an extended call the first element must be a String holding a CIM boolean, which becomes
     * the return value; a non-String element becomes an illegal-return-type error. A plain modify
     * has no result to inspect and always reports true.
     */
    private boolean modifyResult (CIMElementList<?> result, boolean useExtendedModifyCall)
        throws CIMCommunicationException
    {
        if (useExtendedModifyCall) { // need to check result!
            try {
                String booleanString = (String)result.get(0);
                return CIM_Util.parseCIMBoolean(booleanString, true);
            } catch (ClassCastException cce) {
                throw WBEMRequestSender.newIllegalReturnTypeError(
                    result.get(0), String.class, cce);
            }
        } else {
            return true;
        }
    }
    
    /**
     * Extended modify is skipped whenever the caller ignores the result. Otherwise: no server info
     * gives false, SAP_CIM_JAVA needs version 3.7.43 or higher, SAP_CIM_ABAP always qualifies, and
     * other types do not.
     */
    private boolean useExtendedModifyCall (boolean voidResult_)
    {
        if (voidResult_) {
            return false;
        } else {
            ImplementationInfo info = getServerInfo();
            if (info == null) {
                return false;
            }
            switch (info.getType()) {
            case SAP_CIM_JAVA:
                return info.getVersion().isHigherOrEqualTo(3, 7, 43);
            case SAP_CIM_ABAP:
                return true;
            default:
                return false;
            }
        }
    }
    
    @Override
    protected CIMElementList<CIMClass> enumerateClassesImpl (
        CIMNamespace namespace_, ElementName className_, 
        boolean deepInheritance_, boolean localOnly_, 
        boolean includeQualifiers_, boolean includeClassOrigin_)
        throws CIMException
    {
        // List operations like this one pass false for the single-result flag and hand the whole
        // list back through sendAndCast.
        return sendAndCast(WBEMRequestAssembler.enumerateClasses(
            namespace_, className_, 
            deepInheritance_, localOnly_, 
            includeQualifiers_, includeClassOrigin_), 
            null, false);
    }

    @Override
    protected CIMElementList<ElementName> enumerateClassNamesImpl (
        CIMNamespace namespace_, ElementName className_,
        boolean deepInheritance_) throws CIMException
    {
        return sendAndCast(WBEMRequestAssembler.enumerateClassNames(
            namespace_, className_, deepInheritance_), 
            null, false);
    }
    
    @Override
    protected CIMElementList<CIMClass> getSuperclassesImpl (
        CIMNamespace namespace_, ElementName className_, 
        boolean includeQualifiers_, boolean includeClassOrigin_, 
        ElementName[] propertyNames_) throws CIMException
    {
        return sendAndCast(WBEMRequestAssembler.getSuperclasses(
            namespace_, className_, 
            includeQualifiers_, includeClassOrigin_,
            propertyNames_), 
            null, false);
    }
    
    @Override
    protected CIMElementList<ElementName> getSuperclassNamesImpl (
        CIMNamespace namespace_, ElementName className_)
        throws CIMException
    {
        return sendAndCast(WBEMRequestAssembler.getSuperclassNames(
            namespace_, className_), 
            null, false);
    }
    
    @Override
    protected CIMElementList<CIMObjectWithReference> enumerateInstancesImpl (
        CIMNamespace namespace_, ElementName className_,
        boolean localOnly_, boolean deepInheritance_, boolean includeQualifiers_, 
        boolean includeClassOrigin_, ElementName[] propertyNames_) throws CIMException
    {
        // Passes true as the leading flag, where enumerateInstancesNoSubclassesImpl passes false
        // for the same request.
        return sendAndCast(WBEMRequestAssembler.enumerateInstances(
            true,
            namespace_, className_,
            localOnly_, deepInheritance_, includeQualifiers_,
            includeClassOrigin_, propertyNames_), 
            null, false);
    }
    
    @Override
    protected CIMElementList<CIMReference> enumerateInstanceNamesImpl (
        CIMNamespace namespace_, ElementName className_)
        throws CIMException
    {
        // Leading flag true, matching enumerateInstancesImpl; the NoSubclasses variant passes
        // false.
        return sendAndCast(WBEMRequestAssembler.enumerateInstanceNames(
            true,
            namespace_, className_), 
            null, false);
    }
    
    @Override
    protected CIMElementList<CIMObjectWithReference> associatorsImpl (
        CIMNamespace namespace_, CIMReference objectName_,
        ElementName assocClass_, ElementName resultClass_,
        ElementName role_, ElementName resultRole_,
        boolean includeQualifiers_, boolean includeClassOrigin_,
        ElementName[] propertyNames_) throws CIMException
    {
        return sendAndCast(WBEMRequestAssembler.associators(
            namespace_, objectName_,
            assocClass_, resultClass_, role_, resultRole_, 
            includeQualifiers_, includeClassOrigin_, propertyNames_), 
            null, false);
    }
    
    @Override
    protected CIMElementList<CIMReference> associatorNamesImpl (
        CIMNamespace namespace_, CIMReference objectName_,
        ElementName assocClass_, ElementName resultClass_,
        ElementName role_, ElementName resultRole_) throws CIMException
    {
        return sendAndCast(WBEMRequestAssembler.associatorNames(
            namespace_, objectName_,
            assocClass_, resultClass_, role_, resultRole_), 
            null, false);
    }
    
    @Override
    protected CIMElementList<CIMObjectWithReference> referencesImpl (
        CIMNamespace namespace_, CIMReference objectName_,
        ElementName assocClass_, ElementName associatorClass_,
        ElementName role_, ElementName associatorRole_,
        boolean includeQualifiers_, boolean includeClassOrigin_,
        ElementName[] propertyNames_) throws CIMException
    {
        return sendAndCast(WBEMRequestAssembler.references(
            namespace_, objectName_,
            assocClass_, associatorClass_, role_, associatorRole_, 
            includeQualifiers_, includeClassOrigin_, propertyNames_), 
            null, false);
    }
    
    @Override
    protected CIMElementList<CIMReference> referenceNamesImpl (
        CIMNamespace namespace_, CIMReference objectName_,
        ElementName assocClass_, ElementName associatorClass_,
        ElementName role_, ElementName associatorRole_) throws CIMException
    {
        return sendAndCast(WBEMRequestAssembler.referenceNames(
            namespace_, objectName_,
            assocClass_, associatorClass_, role_, associatorRole_), 
            null, false);
    }
    
    @Override
    protected Object getPropertyImpl (
        CIMNamespace namespace_, CIMReference instanceName_,
        ElementName propertyName_)
        throws CIMException
    {
        // Sent as a list request, so a property that has no value can come back as an empty list
        // instead of failing.
        CIMElementList<?> result = requestSender.send(WBEMRequestAssembler.getProperty(
            namespace_, instanceName_, propertyName_), null, false);
        int size = result.size();
        // More than one value is treated as a corrupt response; for example two elements produce a
        // message naming GetProperty and reporting 2 found.
        if (size > 1) {
            throw new CIMCommunicationException(
                "Corrupt response for {0}: at most one return value expected, {1} found.",
                new Object[]{"GetProperty", new Integer(size)});
        }
        // An empty result means the property has no value and yields null; otherwise the single
        // element is returned as sent.
        return size == 0 ? null : result.get(0);
    }
    
    @Override
    protected void setPropertyImpl (
        CIMNamespace namespace_, CIMReference instanceName_,
        ElementName propertyName_, String newValue_)
        throws CIMException
    { // no return value!
        // The value overload sends a single String; the overload below sends a CIMValueArray for
        // array properties.
        requestSender.send(WBEMRequestAssembler.setProperty(
            namespace_, instanceName_, propertyName_, newValue_), null, false);
    }
    
    @Override
    protected void setPropertyImpl (
        CIMNamespace namespace_, CIMReference instanceName_,
        ElementName propertyName_, CIMValueArray newArray_)
        throws CIMException
    { // no return value!
        requestSender.send(WBEMRequestAssembler.setProperty(
            namespace_, instanceName_, propertyName_, newArray_), null, false);
    }
    
    @Override
    protected CIMQualifierDeclaration getQualifierDeclarationImpl (
        CIMNamespace namespace_, ElementName qualifierName_)
        throws CIMException
    {
        // Same single-result pattern as getClassImpl, expecting a CIMQualifierDeclaration.
        CIMElementList<?> result = requestSender.send(WBEMRequestAssembler.getQualifierDeclaration(
            namespace_, qualifierName_), null, true);
        try {
            return (CIMQualifierDeclaration)result.get(0);
        } catch (ClassCastException cce) {
            throw WBEMRequestSender.newIllegalReturnTypeError(
                result.get(0), CIMQualifierDeclaration.class, cce);
        }
    }
    
    @Override
    protected void setQualifierDeclarationImpl (
        CIMNamespace namespace_, CIMQualifierDeclaration qualifierDeclaration_)
        throws CIMException
    { // no return value!
        requestSender.send(WBEMRequestAssembler.setQualifierDeclaration(
            namespace_, qualifierDeclaration_), null, false);
    }
    
    @Override
    protected void deleteQualifierDeclarationImpl (
        CIMNamespace namespace_, ElementName qualifierName_)
        throws CIMException
    { // no return value!
        requestSender.send(WBEMRequestAssembler.deleteQualifierDeclaration(
            namespace_, qualifierName_), null, false);
    }
    
    @Override
    protected CIMElementList<CIMQualifierDeclaration> enumerateQualifierDeclarationsImpl (
        CIMNamespace namespace_)
        throws CIMException
    {
        // Returns every qualifier declaration of the namespace as one list.
        return sendAndCast(WBEMRequestAssembler.enumerateQualifierDeclarations(
            namespace_), null, false);
    }

    @Override
    protected CIMMessage.CIMExtrinsicResponse invokeMethodImpl (
        CIMReference objectRef, String methodName,
        CIMMessage.CIMExtrinsicParamValue... paramValues) 
        throws CIMException
    {
        // A null varargs array is accepted and yields a request with no parameters.
        CIMMessage.CIMExtrinsicRequest extrinsicRequest = new CIMMessage.CIMExtrinsicRequest(methodName, objectRef);
        if (paramValues != null) {
            for (CIMMessage.CIMExtrinsicParamValue next : paramValues)
                extrinsicRequest.add(next);
        }
        // Uses sendRequest instead of send so that the raw response object can be inspected, and
        // always declares protocol version "1.1".
        CIMMessage.CIMSimpleResponse simpleResponse = requestSender.sendRequest(
            extrinsicRequest, "1.1");
        if (simpleResponse.isErrorResponse()) {
            // An error response is turned into an exception first, so the type check below only
            // sees successful responses.
            throw WBEMRequestSender.convertErrorResponse(simpleResponse);
        } else if (simpleResponse instanceof CIMMessage.CIMExtrinsicResponse) {
            return (CIMMessage.CIMExtrinsicResponse)simpleResponse;
        } else {
            // Any non-error response that is not an extrinsic response is treated as corrupt.
            throw new CIMCommunicationException(
                "Corrupt response for extrinsic request: response is not an extrinsic response.",
                null);
        }
    }

    @Override
    protected CIMElementList<CIMObjectWithReference> enumerateInstancesNoSubclassesImpl (
        CIMNamespace namespace_, ElementName className_,
        boolean localOnly_, boolean includeQualifiers_, boolean includeClassOrigin_,
        ElementName[] propertyNames_) throws CIMException
    {
        // deepInheritance is always sent as false here, whatever the caller's settings.
        return sendAndCast(WBEMRequestAssembler.enumerateInstances(
            false,
                namespace_, className_, localOnly_, 
            false, includeQualifiers_,
            includeClassOrigin_, propertyNames_), 
            null, false);
    }
    
    @Override
    protected CIMElementList<CIMReference> enumerateInstanceNamesNoSubclassesImpl (
        CIMNamespace namespace_, ElementName className_)
        throws CIMException
    {
        return sendAndCast(WBEMRequestAssembler.enumerateInstanceNames(
            false,
            namespace_, className_), 
            null, false);
    }
    
    @Override
    protected int getInstanceCountImpl (CIMNamespace namespace_, ElementName className_)
        throws CIMException
    {
        // The count arrives as a single String element and is parsed as a decimal int.
        CIMElementList<?> result = requestSender.send(WBEMRequestAssembler.getInstanceCount(
            namespace_, className_), null, true);
        try {
            // Example: "42" yields 42; a non-numeric string such as "4x", or one outside the int
            // range, raises NumberFormatException, which is reported below as a corrupt response
            // quoting the value.
            String num = (String)result.get(0);
            return Integer.parseInt(num);
        } catch (ClassCastException cce) {
            throw WBEMRequestSender.newIllegalReturnTypeError(
                result.get(0), String.class, cce);
        } catch (NumberFormatException nfe) {
            throw new CIMCommunicationException(
                "Corrupt response: {0} is not a valid integer",
                new Object[]{result.get(0)}, nfe);
        }
    }
    
    @Override
    protected int referenceCountImpl (CIMNamespace namespace_, CIMReference instancename_)
        throws CIMException
    {
        // Same parsing as getInstanceCountImpl: one String element, parsed as a decimal int.
        CIMElementList<?> result = requestSender.send(WBEMRequestAssembler.referenceCount(
            namespace_, instancename_), null, true);
        try {
            String num = (String)result.get(0);
            return Integer.parseInt(num);
        } catch (ClassCastException cce) {
            throw WBEMRequestSender.newIllegalReturnTypeError(
                result.get(0), String.class, cce);
        } catch (NumberFormatException nfe) {
            throw new CIMCommunicationException(
                "Corrupt response: {0} is not a valid integer",
                new Object[]{result.get(0)}, nfe);
        }
    }
    
    // ================================================================
    // Copy and rename methods:
    // For documentation, see superclass
    // ================================================================
    
    @Override
    protected CIMElementList<CIMReference> renameInstanceImpl (
        boolean doCopy, CIMNamespace namespace_,
        CIMReference sourceName_, CIMReference targetName_,
        CIMInstance targetInstance_,
        boolean allowExistingTargets_, boolean additionalReferences_,
        boolean weakReferences_, boolean merge_) 
        throws CIMException
    {
        // Copy and rename share one request; doCopy selects which, and the returned list holds
        // references reported by the server.
        return sendAndCast(WBEMRequestAssembler.copyOrRenameInstance(
            doCopy, namespace_, sourceName_, targetName_, targetInstance_, 
            allowExistingTargets_, additionalReferences_, weakReferences_, merge_), 
            null, false);
    }
    
    // =================================================================
    // Object server methods and provider:
    // =================================================================
    
    @Override
    protected ElementName getObjectServerImpl (boolean internal_, boolean useCache_)
        throws CIMException
    {
        // use cache if possible (if caching is enabled OR if retrieval fails):
        ElementName reliableValue = requestSender.getObjectServer(internal_);
        // A value the sender reports reliably always wins and refreshes the cache, even when
        // caching is not requested.
        if (reliableValue != null) {
            // only use if reliable
            objectServer = reliableValue;
        } else if (useCache_ && objectServer != null) {
            // nothing to do, use cached value
        } else {
            // retrieve new value either because caching is disabled or because
            // reliable retrieval (HTTP) failed and SOAP was used instead:
            ImplementationInfo info = getServerInfo();
            // For OTHER servers the only fallback is the HTTP host name, and only when caching is
            // allowed; with caching disabled the operation is rejected as not supported.
            if (info != null && info.getType().equals(ImplementationType.OTHER)) {
                // other SOAP systems should retrieve info via HTTP or not at all
                if (!useCache_) {
                    // 7 = CIM_ERR_NOT_SUPPORTED
                    throw new CIMException(7,
                        "getObjectServer() is not supported", null);
                }
                // This branch is reached only with caching allowed and no cached value, so the
                // host name becomes the first cached value.
                objectServer = getObjectServerFromHttpHost();
            } else {
                // SAP SOAP systems and retrieval-failed-HTTP-systems should
                // just get object server information normally from SLD:
                objectServer = getObjectServerFromSLD();
            }
            // For the internal name a second reliable lookup is attempted; if it yields null, the
            // value just retrieved above stays in place.
            if (internal_) {
                // Try to reliably re-retrieve the object server (implementation
                // however might still not support it, will fall back to current value if not supported):
                reliableValue = requestSender.getObjectServer(true);
                if (reliableValue != null) {
                    objectServer = reliableValue;
                }
            }
        }
        // Whatever path was taken, the result is also left in the field for later cached lookups.
        return objectServer;
    }
    
    private ElementName getObjectServerFromSLD () throws CIMException
    {
        // Asks the server with a getObjectServer request expecting one String element, which is
        // wrapped as an ElementName.
        CIMElementList<?> resultList = requestSender.send(WBEMRequestAssembler.getObjectServer(), null, true);
        try {
            return new ElementName((String)resultList.get(0));
        } catch (ClassCastException cce) {
            throw WBEMRequestSender.newIllegalReturnTypeError(
                resultList.get(0), String.class, cce);
        }
    }
    
    private ElementName getObjectServerFromHttpHost ()
    {
        // Uses the host name of the HTTP sender's connection as the object server name.
        WBEMHttpRequestSender httpSender = (WBEMHttpRequestSender)requestSender;
        String host = httpSender.getConnection().getHost();
        return new ElementName(host);
    }
    
    @Override
    protected void setProviderSyncTimeImpl (
        CIMNamespace namespace_, CIMReference qualifierInstanceRef_, Date date_)
        throws CIMException
    {
        // No result is read; success is the absence of an exception.
        requestSender.send(WBEMRequestAssembler.setProviderSyncTime(
            namespace_, qualifierInstanceRef_, date_), null, false);
    }
    
    @Override
    protected CIMReference createOrModifyInstanceImpl (
        CIMNamespace namespace_, CIMInstance instance_, boolean merge_)
        throws CIMException
    {
        // The direct extension call is tried first when the server probably supports it; only a
        // not-supported error falls through to the two-step fallback, other errors reach the
        // caller.
        if (useCreateOrModifyExtension()) {
            try {
                return createOrModifyInstanceDirectly(namespace_, instance_, merge_);
            } catch (CIMException ex) {
                // 7 = CIM_ERR_NOT_SUPPORTED
                if (ex.getErrorCode() != 7) {
                    throw ex;
                }
                // else drop through to fallback, which is made if the server
                // does not support createOrModifyInstance()
            }
        }
        return createOrModifyInstanceFallback(namespace_, instance_, merge_);
    }
    
    /**
     * Unlike the other server probes, missing server info counts as supported here, since a
     * failure is caught and handled by the fallback. SAP_CIM_JAVA needs version 7.10.117 or
     * higher, SAP_CIM_ABAP always qualifies, and other types use the fallback at once.
     */
    private boolean useCreateOrModifyExtension ()
    {
        // For unknown servers, this may generate an exception and
        // a fallback is made inside createOrModifyInstanceImpl() then.
        ImplementationInfo info = getServerInfo();
        if (info == null) {
            return true;
        }
        switch (info.getType()) {
        case SAP_CIM_JAVA:
            return info.getVersion().isHigherOrEqualTo(7, 10, 117);
        case SAP_CIM_ABAP:
            return true;
        default:
            return false;
        }
    }
    
    private CIMReference createOrModifyInstanceDirectly (
        CIMNamespace namespace_, CIMInstance instance_, boolean merge_)
        throws CIMException
    {
        // Single-result call; the server answers with the reference of the created or modified
        // instance.
        CIMElementList<?> result = requestSender.send(
            WBEMRequestAssembler.createOrModifyInstance(
                namespace_, instance_, merge_), null, true);
        try {
            return (CIMReference)result.get(0);
        } catch (ClassCastException cce) {
            throw WBEMRequestSender.newIllegalReturnTypeError(
                result.get(0), CIMReference.class, cce);
        }
    }
    
    private CIMReference createOrModifyInstanceFallback (
        CIMNamespace namespace_, CIMInstance instance_, boolean merge_)
        throws CIMException
    {
        // Tries a plain create first; only an already-exists error switches to modifying the
        // existing instance.
        try {
            return createInstanceImpl(namespace_, instance_);
        } catch (CIMException ex) {
            // 11 = CIM_ERR_ALREADY_EXISTS
            if (ex.getErrorCode() == 11) {
                CIMClass cls;
                try {
                    // The class is fetched with qualifiers and class origin and without a property
                    // list, because the instance reference is built from the class definition.
                    cls = getClassImpl(namespace_, instance_.getElementName(),
                        false, true, true, null);
                } catch (CIMException ex1) {
                    // Actually this may not happen, because the CreateInstance() call
                    // above did not return CIM_ERR_INVALID_CLASS.
                    // 6 = CIM_ERR_NOT_FOUND, 5 = CIM_ERR_INVALID_CLASS
                    if (ex1.getErrorCode() == 6) {
                        // A missing class at this point is reported as an invalid class, keeping
                        // the original message and exception as cause.
                        throw new CIMException(5, 0, ex1,
                            ex1.getMessageWithoutErrorCode());
                    } else {
                        throw ex1;
                    }
                }
                // The reference is built locally from the instance and its class, since the failed
                // create returned none.
                CIMReference instanceRef = instance_.buildInstanceReference(cls);
                // The modify includes qualifiers, has no property list and passes voidResult true,
                // so it is a plain modify with the default protocol version and no result check.
                modifyMergeInstanceImpl(merge_, namespace_, instanceRef, instance_, true, null, true);
                return instanceRef;
            } else {
                throw ex;
            }
        }
    }
    
    // ==============================
    // Helpers:
    // ==============================
    
    @SuppressWarnings("unchecked")
    private <T> CIMElementList<T> sendAndCast (
        CIMMessage.CIMRequest request_, String protocolVersion_,
        boolean singleResultExpected_) throws CIMException
    {
        // The sender's list is cast unchecked to the caller's element type; no element is checked
        // here, so a mismatched element only shows up as a ClassCastException when the caller
        // reads it.
        return (CIMElementList<T>)Generics.cast(
            requestSender.send(request_, protocolVersion_, singleResultExpected_));
    }
}
