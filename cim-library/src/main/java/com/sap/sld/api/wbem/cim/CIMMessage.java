/*
 * Models a CIM operation message as an in-memory element tree: a CIMMessage holds either simple
 * requests or simple responses, never both, and each request or response holds parameter or return
 * values that may themselves be CIM elements. Trees are built either through the public
 * constructors and add methods or through the package-level addSubelement hook, which checks each
 * child's type against its parent before storing it. Traversal runs through acceptVisitor: each
 * node calls its visitX callback, visits its children only when that returns true, and then calls
 * the matching endX callback. Mutators call checkWritable first, and cloneMembers replaces child
 * elements and lists with the result of clone under the given mode. Small type-code classes and
 * enums map parameter and return value kinds to and from their XML tag or type names.
 */
package com.sap.sld.api.wbem.cim;

import com.sap.sld.api.util.Generics;
import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.exception.CIMErrorCodes;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.exception.CIMIllegalArgumentException;
import com.sap.sld.api.wbem.exception.CIMIllegalStateException;

import java.io.Serializable;
import java.util.Iterator;

/**
 * The id is fixed at construction, while the protocol version can change as long as the element is
 * writable. The request and response lists stay null until the first add, and which one is
 * non-null is what marks the message kind.
 */
public final class CIMMessage extends CIMElement {
	private static final long serialVersionUID = -9183636611646558397L;

	private final String id;
	private String protocolVersion;

	/**
	 * Set only while responses is null, and responses is set only while this is null, so at most
	 * one of the two lists exists at any time.
	 */
	private CIMElementList<CIMSimpleRequest> requests;
	private CIMElementList<CIMSimpleResponse> responses;

	/**
	 * The id is null-checked here; the protocol version goes through its setter so it gets the
	 * same writable and null checks as any later change.
	 */
	public CIMMessage(String id, String protocolVersion) {
		super();
		InternalUtil.checkNonNull(id, "ID", this);
		this.id = id;
		setProtocolVersion(protocolVersion);
	}

	/* (non-Javadoc)
	 * @see com.sap.sld.api.wbem.cim.CIMElement#acceptVisitor(com.sap.sld.api.wbem.cim.CIMElementVisitor)
	 */
	void acceptVisitor(CIMElementVisitor visitor) throws CIMException {
		// Returning false from visitMessage skips both the children and endMessage. Only one of
		// the two lists is visited, which matches the rule that a message holds one kind of
		// element.
		if (visitor.visitMessage(this)) {
			if (requests != null) {
				requests.acceptVisitor(visitor);
			}
			else if (responses != null) {
				responses.acceptVisitor(visitor);
			}

			visitor.endMessage(this);
		}
	}

	/* (non-Javadoc)
	 * @see com.sap.sld.api.wbem.cim.CIMElement#addSubelement(com.sap.sld.api.wbem.cim.CIMElement)
	 */
	void addSubelement(CIMElement subelement) throws CIMException {
		// Dispatches by runtime type to the public adders, so building from parsed input still
		// enforces the request/response exclusivity check; any other element type is rejected.
		if (subelement instanceof CIMSimpleRequest) {
			addSimpleRequest((CIMSimpleRequest)subelement);
		}
		else if (subelement instanceof CIMSimpleResponse) {
			addSimpleResponse((CIMSimpleResponse)subelement);
		}
		else {
			throw newInvalidSubelementException(subelement);
		}
	}

	/* (non-Javadoc)
	 * @see com.sap.sld.api.wbem.cim.CIMElement#cloneMembers(com.sap.sld.api.wbem.cim.CIMElement.CloneMode)
	 */
	void cloneMembers(CIMElement.CloneMode cloneMode) {
		// Each list is replaced by the result of its clone under the same mode; null lists stay
		// null, so the cloned message keeps the same message kind.
		if (requests != null) {
			requests = Generics.cast(requests.clone(cloneMode));
		}
		if (responses != null) {
			responses = Generics.cast(responses.clone(cloneMode));
		}
	}

	public String getId() {
		return id;
	}

	public String getProtocolVersion() {
		return protocolVersion;
	}

	public void setProtocolVersion(String protocolVersion) {
		checkWritable();
		InternalUtil.checkNonNull(protocolVersion, "PROTOCOLVERSION", this);
		this.protocolVersion = protocolVersion;
	}

	/**
	 * Zero when no request has been added yet or after clear, since the list is null in both
	 * cases.
	 */
	public int countRequests() {
		return (requests == null) ? 0 : requests.size();
	}

	public int countResponses() {
		return (responses == null) ? 0 : responses.size();
	}

	/**
	 * Returns the stored list itself, or null when this is not a request message; callers must
	 * handle null rather than expect an empty list.
	 */
	public CIMElementList<CIMSimpleRequest> getSimpleRequests() {
		return requests;
	}

	/**
	 * Same contract as getSimpleRequests: the stored response list, or null when no response has
	 * been added.
	 */
	public CIMElementList<CIMSimpleResponse> getSimpleResponses() {
		return responses;
	}

	/** @deprecated  Use {@link #getSimpleRequests()} */
	@Deprecated
	public CIMElementList<CIMRequest> getRequests() {
		// Returns a new list only when every request is exactly a CIMRequest; a message that holds
		// any CIMExtrinsicRequest yields null.
		return copyListIfAllElementsOfType(requests, CIMRequest.class);
	}

	/** @deprecated  Use {@link #getSimpleResponses()} */
	@Deprecated
	public CIMElementList<CIMResponse> getResponses() {
		// Returns a new list only when every response is exactly a CIMResponse; any
		// CIMExtrinsicResponse in the message yields null.
		return copyListIfAllElementsOfType(responses, CIMResponse.class);
	}

	/**
	 * Checks the exact runtime class, not assignability, so subclasses fail the test. A null list
	 * gives null and an empty list gives an empty copy, since the loop finds nothing to reject.
	 * For example, a list holding one CIMRequest followed by one CIMExtrinsicRequest returns null
	 * at the second element.
	 */
	private <T> CIMElementList<T> copyListIfAllElementsOfType(CIMElementList<? super T> list, Class<T> type) {
		if (list == null) return null;
		for (Object obj : list) {
			if ( ! obj.getClass().equals(type)) {
				return null;
			}
		}
		CIMElementList<T> result = new CIMElementList<T>(list.size());
		// The loop above has shown every element has class T, which is what makes this unchecked
		// cast sound.
		CIMElementList<T> tmp = Generics.cast(list);
		result.addAll(tmp);
		return result;
	}

	/**
	 * A CIMRequest is a CIMSimpleRequest, so this older entry point gets exactly the same writable
	 * and exclusivity checks.
	 */
	public void addRequest(CIMRequest request) throws CIMIllegalStateException {
		addSimpleRequest(request);
	}

	/**
	 * Throws once any response has been added, because a message is either a request or a response
	 * message; the list is created on the first call.
	 */
	public void addSimpleRequest(CIMSimpleRequest request) throws CIMIllegalStateException {
		checkWritable();
		if (responses != null) {
			throw new CIMIllegalStateException("Can not add a request to a response message", null);
		}
		if (requests == null) {
			requests = new CIMElementList<CIMSimpleRequest>();
		}
		requests.add(request);
	}

	/**
	 * Delegates unchanged, so the response/request exclusivity rule applies here as well.
	 */
	public void addResponse(CIMResponse response) throws CIMIllegalStateException {
		addSimpleResponse(response);
	}

	/**
	 * Mirror of addSimpleRequest: fails once a request has been added, and creates the response
	 * list lazily.
	 */
	public void addSimpleResponse(CIMSimpleResponse response) throws CIMIllegalStateException {
		checkWritable();
		if (requests != null) {
			throw new CIMIllegalStateException("Can not add a response to a request message", null);
		}
		if (responses == null) {
			responses = new CIMElementList<CIMSimpleResponse>();
		}
		responses.add(response);
	}

	/**
	 * Resetting both lists to null returns the message to the empty state, after which either kind
	 * of element can be added again.
	 */
	public void clear() {
		checkWritable();
		requests = null;
		responses = null;
	}

	/* (non-Javadoc)
	 * @see com.sap.sld.api.wbem.cim.CIMElement#toString()
	 */
	public String toString() {
		// Produces text such as "Request message M1" for a message with id M1 and at least one
		// request, or "Empty message M1" when neither list exists.
		StringBuilder sb = new StringBuilder(64);
		if (requests != null) {
			sb.append("Request");
		}
		else if (responses != null) {
			sb.append("Response");
		}
		else {
			sb.append("Empty");
		}
		sb.append(" message ");
		sb.append(id);

		return sb.toString();
	}

	/**
	 * Common base for the two request kinds, holding only the non-null operation name; the
	 * package-level constructor keeps subclassing inside this package.
	 */
	abstract static public class CIMSimpleRequest extends CIMElement {
		private static final long serialVersionUID = 5700610258409552175L;

		private final String name;

		CIMSimpleRequest(String name) {
			super();
			InternalUtil.checkNonNull(name, "Name", this);
			this.name = name;
		}

		public final String getName() {
			return name;
		}

		public String toString() {
			return name;
		}
	}

	/**
	 * Request that carries a namespace and a list of CIMParamValue parameters.
	 */
	static public final class CIMRequest extends CIMSimpleRequest {
		private static final long serialVersionUID = 2840631094783869309L;

		private final CIMNamespace namespace;
		private CIMElementList<CIMParamValue> paramValues;

		public CIMRequest(String name, CIMNamespace namespace) {
			super(name);
			InternalUtil.checkNonNull(namespace, "Namespace", this);
			this.namespace = namespace;

			// Created eagerly and never set to null, so the visit, count, iterate and clone
			// methods need no null check.
			this.paramValues = new CIMElementList<CIMParamValue>();
		}

		/* (non-Javadoc)
		 * @see com.sap.sld.api.wbem.cim.CIMElement#acceptVisitor(com.sap.sld.api.wbem.cim.CIMElementVisitor)
		 */
		void acceptVisitor(CIMElementVisitor visitor) throws CIMException {
			// Parameters are visited in list order between visitRequest and endRequest; a false
			// return from visitRequest skips both.
			if (visitor.visitRequest(this)) {
				paramValues.acceptVisitor(visitor);

				visitor.endRequest(this);
			}
		}

		/* (non-Javadoc)
		 * @see com.sap.sld.api.wbem.cim.CIMElement#addSubelement(com.sap.sld.api.wbem.cim.CIMElement)
		 */
		void addSubelement(CIMElement subelement) throws CIMException {
			if (subelement instanceof CIMParamValue) {
				add((CIMParamValue)subelement);
			}
			else {
				throw newInvalidSubelementException(subelement);
			}
		}

		/* (non-Javadoc)
		 * @see com.sap.sld.api.wbem.cim.CIMElement#cloneMembers(com.sap.sld.api.wbem.cim.CIMElement.CloneMode)
		 */
		void cloneMembers(CIMElement.CloneMode cloneMode) {
			// The parameter list is always present here, so it is cloned without a null check.
			paramValues = Generics.cast(paramValues.clone(cloneMode));
		}

		public void add(CIMParamValue parameter) {
			// Fails on a read-only request before the list is touched.
			checkWritable();
			paramValues.add(parameter);
		}

		public Iterator<CIMParamValue> iterateParamValues() {
			return paramValues.iterator();
		}

		public int countParamValues() {
			return paramValues.size();
		}

		public CIMNamespace getNamespace() {
			return namespace;
		}
	}

	static public final class CIMExtrinsicRequest extends CIMSimpleRequest {
		private static final long serialVersionUID = -5368765421449896981L;

		private final CIMReference objectRef;
		private CIMElementList<CIMExtrinsicParamValue> paramValues;

		/**
		 * The reference must name a class or instance and carry a namespace: a namespace reference
		 * or a name-only reference is rejected before any field is set.
		 */
		public CIMExtrinsicRequest(String name, CIMReference objectRef) {
			super(name);
			InternalUtil.checkNonNull(objectRef, "Reference", this);
			if (objectRef.isNamespace()) {
				throw new CIMIllegalArgumentException("Not a class or instance reference: {0}", new Object[] {objectRef});
			}
			else if (objectRef.hasNameOnly()) {
				throw new CIMIllegalArgumentException("Class or instance reference for an extrinsic request must contain a namespace: {0}", new Object[] {objectRef});
			}
			// Stores the result of setReadOnly, cast back to CIMReference, rather than the
			// argument itself.
			this.objectRef = (CIMReference)objectRef.setReadOnly();

			this.paramValues = new CIMElementList<CIMExtrinsicParamValue>();
		}

		/* (non-Javadoc)
		 * @see com.sap.sld.api.wbem.cim.CIMElement#acceptVisitor(com.sap.sld.api.wbem.cim.CIMElementVisitor)
		 */
		void acceptVisitor(CIMElementVisitor visitor) throws CIMException {
			if (visitor.visitExtrinsicRequest(this)) {
				// The object reference is visited before the parameters, so a visitor sees the
				// call target first.
				objectRef.acceptVisitor(visitor);
				paramValues.acceptVisitor(visitor);

				visitor.endExtrinsicRequest(this);
			}
		}

		/* (non-Javadoc)
		 * @see com.sap.sld.api.wbem.cim.CIMElement#addSubelement(com.sap.sld.api.wbem.cim.CIMElement)
		 */
		void addSubelement(CIMElement subelement) throws CIMException {
			// Only extrinsic parameter values are accepted; intrinsic CIMParamValue children and
			// other types raise the invalid-subelement error.
			if (subelement instanceof CIMExtrinsicParamValue) {
				add((CIMExtrinsicParamValue)subelement);
			}
			else {
				throw newInvalidSubelementException(subelement);
			}
		}

		/* (non-Javadoc)
		 * @see com.sap.sld.api.wbem.cim.CIMElement#cloneMembers(com.sap.sld.api.wbem.cim.CIMElement.CloneMode)
		 */
		void cloneMembers(CIMElement.CloneMode cloneMode) {
			paramValues = Generics.cast(paramValues.clone(cloneMode));
		}

		public void add(CIMExtrinsicParamValue parameter) {
			checkWritable();
			paramValues.add(parameter);
		}

		public Iterator<CIMExtrinsicParamValue> iterateParamValues() {
			return paramValues.iterator();
		}

		public int countParamValues() {
			return paramValues.size();
		}

		public CIMReference getObjectReference() {
			return objectRef;
		}
	}

	/**
	 * Base for the response kinds: a response is either a success, with errorCode NO_ERROR, or an
	 * error carrying a code and a description, and these fields are fixed after construction.
	 */
	static abstract public class CIMSimpleResponse extends CIMElement {
		private static final long serialVersionUID = 4363730486610259256L;

		/**
		 * Sentinel meaning no error; isErrorResponse compares the stored code against it.
		 */
		public static final int NO_ERROR = -1;

		private final String name;
		private final int errorCode;
		private final String errorDescription;

		/**
		 * Success constructor: the error fields are fixed to NO_ERROR and null.
		 */
		CIMSimpleResponse(String name) {
			super();
			InternalUtil.checkNonNull(name, "Name", this);
			this.name = name;
			this.errorCode = NO_ERROR;
			this.errorDescription = null;
		}

		CIMSimpleResponse(String name, int errorCode, String errorDescription) {
			super();
			InternalUtil.checkNonNull(name, "Name", this);
			this.name = name;
			// The caller's code passes through CIMErrorCodes.mapErrorCode, so getErrorCode returns
			// the mapped value, which need not equal the argument.
			this.errorCode = CIMErrorCodes.mapErrorCode(errorCode);
			this.errorDescription = errorDescription;
		}

		public final String getName() {
			return name;
		}

		/**
		 * True for any stored code other than NO_ERROR.
		 */
		public final boolean isErrorResponse() {
			return errorCode != NO_ERROR;
		}

		public final int getErrorCode() {
			return errorCode;
		}

		public final String getErrorDescription() {
			return errorDescription;
		}

		public String toString() {
			return name;
		}
	}

	/**
	 * Intrinsic response whose return values are held in an untyped list, because their element
	 * type depends on returnValueType.
	 */
	static public final class CIMResponse extends CIMSimpleResponse {
		private static final long serialVersionUID = -9092011528469544172L;

		private final CIMReturnValueType returnValueType;
		private CIMElementList<Object> returnValues;
		/**
		 * Both fields are transient, so Java serialization leaves them null in a deserialized
		 * copy; on a new response they stay null until their setters run.
		 */
		private transient ElementName objectServer;
		private transient CIMNamespace namespace;

		/**
		 * Error response: no return values and no type, so addSubelement rejects every child.
		 */
		public CIMResponse(String name, int errorCode, String errorDescription) {
			super(name, errorCode, errorDescription);
			this.returnValues = null;
			this.returnValueType = null;
		}

		/**
		 * A null type discards the given values and leaves both fields null; otherwise the values
		 * are copied into a new list sized to match, so later adds to the caller's list do not
		 * reach this response.
		 */
		public CIMResponse(String name, CIMReturnValueType returnValueType, CIMElementList<?> returnValues) {
			super(name);
			if (returnValueType == null) {
				this.returnValues = null;
				this.returnValueType = null;
			}
			else {
				this.returnValues = new CIMElementList<Object>(returnValues.size());
				this.returnValues.addAll(returnValues);
				this.returnValueType = returnValueType;
			}
		}

		/* (non-Javadoc)
		 * @see com.sap.sld.api.wbem.cim.CIMElement#acceptVisitor(com.sap.sld.api.wbem.cim.CIMElementVisitor)
		 */
		void acceptVisitor(CIMElementVisitor visitor) throws CIMException {
			if (visitor.visitResponse(this)) {
				// Return values are visited only when present; an error or typeless response goes
				// straight to endResponse.
				if (returnValues != null) {
					returnValues.acceptVisitor(visitor);
				}

				visitor.endResponse(this);
			}
		}

		/* (non-Javadoc)
		 * @see com.sap.sld.api.wbem.cim.CIMElement#addSubelement(com.sap.sld.api.wbem.cim.CIMElement)
		 */
		void addSubelement(CIMElement subelement) throws CIMException {
			// Checks writability first; a null list, meaning an error or typeless response,
			// rejects any child, and otherwise any element type is appended because the list is
			// untyped.
			checkWritable();
			if (returnValues == null) {
				throw newInvalidSubelementException(subelement);
			}
			returnValues.add(subelement);
		}

		/* (non-Javadoc)
		 * @see com.sap.sld.api.wbem.cim.CIMElement#cloneMembers(com.sap.sld.api.wbem.cim.CIMElement.CloneMode)
		 */
		void cloneMembers(CIMElement.CloneMode cloneMode) {
			if (returnValues != null) {
				returnValues = Generics.cast(returnValues.clone(cloneMode));
			}
		}

		/**
		 * Returns the stored list, or null for error and typeless responses.
		 */
		public CIMElementList<Object> getReturnValues() {
			return returnValues;
		}

		public CIMReturnValueType getReturnValueType() {
			return returnValueType;
		}

		public CIMNamespace getNamespace() {
			return namespace;
		}

		public void setNamespace(CIMNamespace namespace) {
			checkWritable();
			this.namespace = namespace;
		}

		public ElementName getObjectServer() {
			return objectServer;
		}

		public void setObjectServer(ElementName objectServer) {
			checkWritable();
			this.objectServer = objectServer;
		}
	}

	/**
	 * Response to an extrinsic call: an optional single return value plus optional output
	 * parameters.
	 */
	static public final class CIMExtrinsicResponse extends CIMSimpleResponse {
		private static final long serialVersionUID = -4471300448152587901L;

		private CIMExtrinsicReturnValue returnValue;
		private CIMElementList<CIMExtrinsicParamValue> paramValues;

		public CIMExtrinsicResponse(String name, int errorCode, String errorDescription) {
			super(name, errorCode, errorDescription);
			this.returnValue = null;
			this.paramValues = null;
		}

		/**
		 * The given list is stored as is, not copied, so the caller and this response share it;
		 * null is allowed and means no parameters.
		 */
		public CIMExtrinsicResponse(
				String name,
				CIMExtrinsicReturnValue returnValue,
				CIMElementList<CIMExtrinsicParamValue> paramValues) {
			super(name);
			this.returnValue = returnValue;
			this.paramValues = paramValues;
		}

		/* (non-Javadoc)
		 * @see com.sap.sld.api.wbem.cim.CIMElement#acceptVisitor(com.sap.sld.api.wbem.cim.CIMElementVisitor)
		 */
		void acceptVisitor(CIMElementVisitor visitor) throws CIMException {
			if (visitor.visitExtrinsicResponse(this)) {
				// The return value is visited first, then the parameters, each only when present.
				if (this.returnValue != null) {
					this.returnValue.acceptVisitor(visitor);
				}
				if (this.paramValues != null) {
					paramValues.acceptVisitor(visitor);
				}

				visitor.endExtrinsicResponse(this);
			}
		}

		/* (non-Javadoc)
		 * @see com.sap.sld.api.wbem.cim.CIMElement#addSubelement(com.sap.sld.api.wbem.cim.CIMElement)
		 */
		void addSubelement(CIMElement subelement) throws CIMException {
			checkWritable();
			// Parameter values accumulate in a lazily created list, while only one return value is
			// kept: checkDuplicateSubelement receives the current one before it is replaced.
			if (subelement instanceof CIMExtrinsicParamValue) {
				if (paramValues == null) {
					paramValues = new CIMElementList<CIMExtrinsicParamValue>();
				}
				paramValues.add((CIMExtrinsicParamValue)subelement);
			}
			else if (subelement instanceof CIMExtrinsicReturnValue) {
				checkDuplicateSubelement(this.returnValue);
				this.returnValue = (CIMExtrinsicReturnValue)subelement;
			}
			else {
				throw newInvalidSubelementException(subelement);
			}
		}

		/* (non-Javadoc)
		 * @see com.sap.sld.api.wbem.cim.CIMElement#cloneMembers(com.sap.sld.api.wbem.cim.CIMElement.CloneMode)
		 */
		void cloneMembers(CIMElement.CloneMode cloneMode) {
			// Either member may be null, so each is cloned only when present.
			if (returnValue != null) {
				returnValue = (CIMExtrinsicReturnValue)returnValue.clone(cloneMode);
			}
			if (paramValues != null) {
				paramValues = Generics.cast(paramValues.clone(cloneMode));
			}
		}

		/**
		 * Null when the response was built with an error code or without parameters.
		 */
		public CIMElementList<CIMExtrinsicParamValue> getParameterValues() {
			return paramValues;
		}

		public CIMExtrinsicReturnValue getReturnValue() {
			return returnValue;
		}
	}

	/**
	 * One named parameter of an intrinsic request. Its value lives in one of two fields, cimValue
	 * for element-typed values and simpleValue for text, and type records which kind was chosen.
	 */
	static public final class CIMParamValue extends CIMElement {
		private static final long serialVersionUID = -3730714378824278632L;

		/**
		 * Accepts only objects whose reference is an instance, and returns the argument so it can
		 * be used inline in a this(...) call.
		 */
		private static CIMObjectWithReference checkInstance(CIMObjectWithReference namedObject) throws CIMIllegalArgumentException {
			if (!namedObject.getReference().isInstance()) {
				throw new CIMIllegalArgumentException("Not an instance: {0}", new Object[] {namedObject.getReference()});
			}
			return namedObject;
		}

		/**
		 * Rejects namespace references and returns the argument for inline use in a this(...)
		 * call.
		 */
		private static CIMReference checkNonNamespace(CIMReference reference) throws CIMIllegalArgumentException {
			if (reference.isNamespace()) {
				throw new CIMIllegalArgumentException("Not a class or instance: {0}", new Object[] {reference});
			}
			return reference;
		}

		private final String name;
		private final CIMParamValueType type;

		private CIMElement cimValue;
		private String simpleValue;

		/**
		 * Shared by the element-typed constructors; it does not check that the value matches the
		 * type, so the public overloads fix each pair.
		 */
		CIMParamValue(String name, CIMParamValueType type, CIMElement value) {
			super();
			InternalUtil.checkNonNull(name, "Name", this);
			this.name = name;
			this.type = type;
			this.cimValue = value;
		}

		public CIMParamValue(String name, boolean value) {
			super();
			InternalUtil.checkNonNull(name, "Name", this);
			this.name = name;
			this.type = CIMParamValueType.VALUE;
			// The boolean is stored as text from CIM_Util.toCIMBoolean, so the visitor receives it
			// through processValue.
			this.simpleValue = CIM_Util.toCIMBoolean(value);
		}

		public CIMParamValue(String name, String value) {
			super();
			InternalUtil.checkNonNull(name, "Name", this);
			this.name = name;
			this.type = CIMParamValueType.VALUE;
			// A null value is allowed and leaves the parameter without a value; getValue then
			// returns null and the visitor gets only the begin and end callbacks.
			this.simpleValue = value;
		}

		public CIMParamValue(String name, CIMValueArray valueArray) {
			this(name, CIMParamValueType.VALUEARRAY, valueArray);
		}

		public CIMParamValue(String name, CIMClass cls) {
			this(name, CIMParamValueType.CLASS, cls);
		}

		public CIMParamValue(String name, CIMInstance instance) {
			this(name, CIMParamValueType.INSTANCE, instance);
		}

		/**
		 * Arguments evaluate left to right, so isClass is read before checkNonNamespace runs; a
		 * class reference becomes CLASSNAME and any other non-namespace reference INSTANCENAME.
		 */
		public CIMParamValue(String name, CIMReference value) throws CIMIllegalArgumentException {
			this(name,
			     (value.isClass()) ? CIMParamValueType.CLASSNAME : CIMParamValueType.INSTANCENAME,
			     checkNonNamespace(value));
		}

		public CIMParamValue(String name, CIMObjectWithReference value) throws CIMIllegalArgumentException {
			this(name, CIMParamValueType.VALUENAMEDINSTANCE, checkInstance(value));
		}

		public CIMParamValue(String name, CIMQualifierDeclaration value) {
			this(name, CIMParamValueType.QUALIFIERDECLARATION, value);
		}

		/**
		 * The name is stored as text; isClass selects CLASSNAME instead of VALUE, and a null value
		 * leaves the parameter without a value.
		 */
		public CIMParamValue(String name, ElementName value, boolean isClass) {
			super();
			InternalUtil.checkNonNull(name, "Name", this);
			this.name = name;
			this.type = (isClass) ? CIMParamValueType.CLASSNAME : CIMParamValueType.VALUE;
			if (value != null) {
				this.simpleValue = value.toString();
			}
		}

		/**
		 * Each name becomes one text entry in a new CIMValueArray, in array order, so two names
		 * give an array of two values. A null array leaves the value unset while the type is still
		 * VALUE.ARRAY.
		 */
		public CIMParamValue(String name, ElementName[] array) {
			super();
			InternalUtil.checkNonNull(name, "Name", this);
			this.name = name;
			this.type = CIMParamValueType.VALUEARRAY;
			if (array != null) {
				CIMValueArray valueArray = new CIMValueArray(array.length);
				for (int i = 0; i < array.length; i++) {
					valueArray.addValue(array[i].toString());
				}
				this.cimValue = valueArray;
			}
		}

		/* (non-Javadoc)
		 * @see com.sap.sld.api.wbem.cim.CIMElement#acceptVisitor(com.sap.sld.api.wbem.cim.CIMElementVisitor)
		 */
		void acceptVisitor(CIMElementVisitor visitor) throws CIMException {
			// An element value takes priority over text; when neither is set only the begin and
			// end callbacks fire.
			if (visitor.visitParamValue(this)) {
				if (cimValue != null) {
					cimValue.acceptVisitor(visitor);
				}
				else if (simpleValue != null) {
					visitor.processValue(simpleValue);
				}

				visitor.endParamValue(this);
			}
		}

		/* (non-Javadoc)
		 * @see com.sap.sld.api.wbem.cim.CIMElement#addSubelement(com.sap.sld.api.wbem.cim.CIMElement)
		 */
		void addSubelement(CIMElement subelement) throws CIMException {
			// ok stays false unless the subelement matches the declared type, so VALUE parameters,
			// which carry text, reject every subelement. A CLASSNAME parameter given a non-class
			// reference gets its own error; given something that is not a reference it falls
			// through to the general error below.
			boolean ok = false;
			switch (type.getID()) {
				case CIMParamValueType.ID_VALUE:
					break;
				case CIMParamValueType.ID_VALUEARRAY:
					ok = subelement instanceof CIMValueArray;
					break;
				case CIMParamValueType.ID_VALUEREFERENCE:
				case CIMParamValueType.ID_INSTANCENAME:
					ok = subelement instanceof CIMReference;
					break;
				case CIMParamValueType.ID_CLASSNAME:
					if (subelement instanceof CIMReference) {
						CIMReference reference = (CIMReference)subelement;
						if (!reference.isClass()) {
							throw new CIMException("Can not add a non-class reference to parameter value of type {0}: {1}",
						                               new Object[] {type.toXmlTag(), reference});
						}
						else {
							ok = true;
						}
					}
					break;
				case CIMParamValueType.ID_CLASS:
					ok = subelement instanceof CIMClass;
					break;
				case CIMParamValueType.ID_INSTANCE:
					ok = subelement instanceof CIMInstance;
					break;
				case CIMParamValueType.ID_QUALIFIERDECLARATION:
					ok = subelement instanceof CIMQualifierDeclaration;
					break;
				case CIMParamValueType.ID_VALUENAMEDINSTANCE:
					ok = subelement instanceof CIMObjectWithReference;
					break;
			}

			// checkWritable runs only after the type test, so a mismatched type reports the type
			// error even on a read-only parameter. Clearing simpleValue stops getValue and the
			// visitor from seeing earlier text.
			if (ok) {
				checkWritable();
				this.cimValue = subelement;
				this.simpleValue = null;
			}
			else {
				throw new CIMException("Can not add a subelement of type {0} to parameter value of type {1}",
				                       new Object[] {MiscUtil.getClassName(subelement), type.toXmlTag()});
			}
		}

		/* (non-Javadoc)
		 * @see com.sap.sld.api.wbem.cim.CIMElement#cloneMembers(com.sap.sld.api.wbem.cim.CIMElement.CloneMode)
		 */
		void cloneMembers(CIMElement.CloneMode cloneMode) {
			// Only the element value is cloned; the text value is an immutable String and stays
			// shared.
			if (cimValue != null) {
				cimValue = cimValue.clone(cloneMode);
			}
		}

		public String getName() {
			return name;
		}

		public CIMParamValueType getType() {
			return type;
		}

		/**
		 * Returns the element when present, else the text, else null.
		 */
		public Object getValue() {
			if (cimValue != null) {
				return cimValue;
			}
			else {
				return simpleValue;
			}
		}

		/* (non-Javadoc)
		 * @see com.sap.sld.api.wbem.cim.CIMElement#toString()
		 */
		public String toString() {
			// For example, a VALUE parameter named Depth holding 1 prints as "Depth : VALUE = 1";
			// without a value the " = " part is left out.
			StringBuilder buf = new StringBuilder().append(name)
			                                       .append(" : ")
			                                       .append(type);

			Object value = getValue();

			if (value != null) {
				buf.append(" = ").append(value);
			}

			return buf.toString();
		}
	}

	/**
	 * Typesafe constant class: the int IDs exist so addSubelement can switch on them, and each
	 * constant wraps one ID.
	 */
	public static final class CIMParamValueType implements Serializable {
		private static final long serialVersionUID = 1061622395559717546L;

		public static final int ID_CLASS = 1;
		public static final int ID_CLASSNAME = 2;
		public static final int ID_INSTANCE = 3;
		public static final int ID_INSTANCENAME = 4;
		public static final int ID_QUALIFIERDECLARATION = 5;
		public static final int ID_VALUE = 6;
		public static final int ID_VALUEARRAY = 7;
		public static final int ID_VALUENAMEDINSTANCE = 8;
		public static final int ID_VALUEREFERENCE = 9;

		public static final CIMParamValueType CLASS = new CIMParamValueType(ID_CLASS);
		public static final CIMParamValueType CLASSNAME = new CIMParamValueType(ID_CLASSNAME);
		public static final CIMParamValueType INSTANCE = new CIMParamValueType(ID_INSTANCE);
		public static final CIMParamValueType INSTANCENAME = new CIMParamValueType(ID_INSTANCENAME);
		public static final CIMParamValueType QUALIFIERDECLARATION = new CIMParamValueType(ID_QUALIFIERDECLARATION);
		public static final CIMParamValueType VALUE = new CIMParamValueType(ID_VALUE);
		public static final CIMParamValueType VALUEARRAY = new CIMParamValueType(ID_VALUEARRAY);
		public static final CIMParamValueType VALUENAMEDINSTANCE = new CIMParamValueType(ID_VALUENAMEDINSTANCE);
		public static final CIMParamValueType VALUEREFERENCE = new CIMParamValueType(ID_VALUEREFERENCE);

		private final int typeID;

		private CIMParamValueType(int typeID) {
			super();
			this.typeID = typeID;
		}

		/**
		 * Compares by ID rather than identity, so an instance produced by deserialization still
		 * equals its constant; hashCode returns the same ID to stay consistent with this.
		 */
		public boolean equals(Object obj) {
			if (this == obj) return true;
			if (obj instanceof CIMParamValueType) {
				CIMParamValueType other = (CIMParamValueType)obj;
				return this.typeID == other.typeID;
			}
			else {
				return false;
			}
		}

		public int hashCode() {
			return typeID;
		}

		public int getID() {
			return typeID;
		}

		public String toString() {
			return toXmlTag();
		}

		/**
		 * Maps each ID to its XML element name; all nine constants are covered, so the exception
		 * fires only for an ID outside that set.
		 */
		public String toXmlTag() {
			switch (typeID) {
				case ID_CLASS           : return "CLASS";
				case ID_CLASSNAME       : return "CLASSNAME";
				case ID_INSTANCE        : return "INSTANCE";
				case ID_INSTANCENAME    : return "INSTANCENAME";
				case ID_QUALIFIERDECLARATION : return "QUALIFIER.DECLARATION";
				case ID_VALUE           : return "VALUE";
				case ID_VALUEARRAY      : return "VALUE.ARRAY";
				case ID_VALUENAMEDINSTANCE : return "VALUE.NAMEDINSTANCE";
				case ID_VALUEREFERENCE  : return "VALUE.REFERENCE";
				default                 :
					throw new CIMIllegalStateException("Undefined CIM parameter value type ID: {0}", new Object[] {new Integer(typeID)});
			}
		}
	};

	/**
	 * Return value kinds for intrinsic responses, using the same ID pattern as CIMParamValueType
	 * plus a per-kind flag.
	 */
	public static final class CIMReturnValueType implements Serializable {
		private static final long serialVersionUID = -510322543067007657L;

		public static final int ID_CLASS = 1;
		public static final int ID_CLASSNAME = 2;
		public static final int ID_INSTANCE = 3;
		public static final int ID_INSTANCENAME = 4;
		public static final int ID_OBJECTPATH = 5;
		public static final int ID_QUALIFIERDECLARATION = 6;
		public static final int ID_VALUE = 7;
		public static final int ID_VALUEARRAY = 8;
		public static final int ID_VALUENAMEDINSTANCE = 9;
		public static final int ID_VALUEOBJECTWITHPATH = 10;
		public static final int ID_VALUEREFERENCE = 11;
		public static final int ID_TABLE = 12;

		/**
		 * Only OBJECTPATH and VALUEOBJECTWITHPATH are created with the fully-qualified flag set to
		 * true.
		 */
		public static final CIMReturnValueType CLASS = new CIMReturnValueType(ID_CLASS, false);
		public static final CIMReturnValueType CLASSNAME = new CIMReturnValueType(ID_CLASSNAME, false);
		public static final CIMReturnValueType INSTANCE = new CIMReturnValueType(ID_INSTANCE, false);
		public static final CIMReturnValueType INSTANCENAME = new CIMReturnValueType(ID_INSTANCENAME, false);
		public static final CIMReturnValueType OBJECTPATH = new CIMReturnValueType(ID_OBJECTPATH, true);
		public static final CIMReturnValueType QUALIFIERDECLARATION = new CIMReturnValueType(ID_QUALIFIERDECLARATION, false);
		public static final CIMReturnValueType VALUE = new CIMReturnValueType(ID_VALUE, false);
		public static final CIMReturnValueType VALUEARRAY = new CIMReturnValueType(ID_VALUEARRAY, false);
		public static final CIMReturnValueType VALUENAMEDINSTANCE = new CIMReturnValueType(ID_VALUENAMEDINSTANCE, false);
		public static final CIMReturnValueType VALUEOBJECTWITHPATH = new CIMReturnValueType(ID_VALUEOBJECTWITHPATH, true);
		public static final CIMReturnValueType VALUEREFERENCE = new CIMReturnValueType(ID_VALUEREFERENCE, false);
		public static final CIMReturnValueType TABLE = new CIMReturnValueType(ID_TABLE, false);

		private final int typeID;
		private final boolean requiresFullyQualified;

		private CIMReturnValueType(int typeID, boolean requiresFullyQualified) {
			super();
			this.typeID = typeID;
			this.requiresFullyQualified = requiresFullyQualified;
		}

		/**
		 * Reports the flag fixed by the constant's constructor.
		 */
		public boolean requiresFullyQualifiedPath() {
			return requiresFullyQualified;
		}

		public boolean equals(Object obj) {
			if (this == obj) return true;
			if (obj instanceof CIMReturnValueType) {
				CIMReturnValueType other = (CIMReturnValueType)obj;
				return this.typeID == other.typeID;
			}
			else {
				return false;
			}
		}

		public int hashCode() {
			return typeID;
		}

		public int getID() {
			return typeID;
		}

		/**
		 * Prefixes the tag with IRETURNVALUE and a space; for VALUE.ARRAY that is 12 + 1 + 11 = 24
		 * characters, exactly the capacity reserved.
		 */
		public String toString() {
			String name = "IRETURNVALUE";
			String xml = toXmlTag();
			StringBuilder sb = new StringBuilder(1 + name.length() + xml.length()).append(name).append(' ').append(xml);
			return sb.toString();
		}

		public String toXmlTag() {
			switch (typeID) {
				case ID_CLASS           : return "CLASS";
				case ID_CLASSNAME       : return "CLASSNAME";
				case ID_INSTANCE        : return "INSTANCE";
				case ID_INSTANCENAME    : return "INSTANCENAME";
				case ID_OBJECTPATH      : return "OBJECTPATH";
				case ID_QUALIFIERDECLARATION : return "QUALIFIER.DECLARATION";
				case ID_VALUE           : return "VALUE";
				case ID_VALUEARRAY      : return "VALUE.ARRAY";
				case ID_VALUENAMEDINSTANCE : return "VALUE.NAMEDINSTANCE";
				case ID_VALUEOBJECTWITHPATH : return "VALUE.OBJECTWITHPATH";
				case ID_VALUEREFERENCE  : return "VALUE.REFERENCE";
				case ID_TABLE           : return "TABLE";
				default                 :
					throw new CIMIllegalStateException("Undefined CIM parameter value type ID: {0}", new Object[] {new Integer(typeID)});
			}
		}

		/**
		 * Exact, case-sensitive inverse of toXmlTag: each tag it produces maps back to the same
		 * constant, and any other string, including a lowercase tag, is rejected.
		 */
		public static CIMReturnValueType parseFromXmlTag(String tag) throws CIMIllegalArgumentException {
			if (tag.equals("CLASS")) {
				return CLASS;
			}
			else if (tag.equals("CLASSNAME")) {
				return CLASSNAME;
			}
			else if (tag.equals("INSTANCE")) {
				return INSTANCE;
			}
			else if (tag.equals("INSTANCENAME")) {
				return INSTANCENAME;
			}
			else if (tag.equals("OBJECTPATH")) {
				return OBJECTPATH;
			}
			else if (tag.equals("QUALIFIER.DECLARATION")) {
				return QUALIFIERDECLARATION;
			}
			else if (tag.equals("VALUE")) {
				return VALUE;
			}
			else if (tag.equals("VALUE.ARRAY")) {
				return VALUEARRAY;
			}
			else if (tag.equals("VALUE.NAMEDINSTANCE")) {
				return VALUENAMEDINSTANCE;
			}
			else if (tag.equals("VALUE.OBJECTWITHPATH")) {
				return VALUEOBJECTWITHPATH;
			}
			else if (tag.equals("VALUE.REFERENCE")) {
				return VALUEREFERENCE;
			}
			else if (tag.equals("TABLE")) {
				return TABLE;
			}
			else {
				throw new CIMIllegalArgumentException("Invalid CIM return value type: {0}", new Object[] {tag});
			}
		}
	};

	/**
	 * Named parameter of an extrinsic call whose value is untyped: text or one of three element
	 * types, chosen by the constructor overloads. paramType and embeddedObject are optional
	 * attributes set after construction.
	 */
	static public final class CIMExtrinsicParamValue extends CIMElement {
		private static final long serialVersionUID = 4753036492954137166L;

		private final String name;
		private Object value; // String, CIMValueArray, CIMReference or CIMValueRefArray
		private CIMParamType paramType;
		private EmbeddedObject embeddedObject;

		/**
		 * Private so callers can only pass the four value types named by the public overloads,
		 * which the String cast in acceptVisitor depends on.
		 */
		private CIMExtrinsicParamValue(String name, Object value) {
			super();
			InternalUtil.checkNonNull(name, "Name", this);
			this.name = name;
			this.value = value;
		}

		public CIMExtrinsicParamValue(String name, String value) {
			this(name, (Object)value);
		}

		public CIMExtrinsicParamValue(String name, CIMValueArray value) {
			this(name, (Object)value);
		}

		public CIMExtrinsicParamValue(String name, CIMReference value) {
			this(name, (Object)value);
		}

		public CIMExtrinsicParamValue(String name, CIMValueRefArray value) {
			this(name, (Object)value);
		}

		/* (non-Javadoc)
		 * @see com.sap.sld.api.wbem.cim.CIMElement#acceptVisitor(com.sap.sld.api.wbem.cim.CIMElementVisitor)
		 */
		void acceptVisitor(CIMElementVisitor visitor) throws CIMException {
			// Element values are visited as children; any other non-null value is cast to String
			// and handed to processValue.
			if (visitor.visitExtrinsicParamValue(this)) {
				if (value != null) {
					if (value instanceof CIMElement) {
						CIMElement element = (CIMElement)value;
						element.acceptVisitor(visitor);
					}
					else {
						visitor.processValue((String)value);
					}
				}

				visitor.endExtrinsicParamValue(this);
			}
		}

		/* (non-Javadoc)
		 * @see com.sap.sld.api.wbem.cim.CIMElement#addSubelement(com.sap.sld.api.wbem.cim.CIMElement)
		 */
		void addSubelement(CIMElement subelement) throws CIMException {
			// No multiples, only one subelement

			boolean ok = (subelement instanceof CIMReference)
			              || (subelement instanceof CIMValueArray)
			              || (subelement instanceof CIMValueRefArray);
			// A new subelement replaces any earlier value rather than adding to it, and
			// checkWritable runs only once the type is accepted.
			if (ok) {
				checkWritable();
				this.value = subelement;
			}
			else {
				throw new CIMException("Can not add a subelement of type {0} to an extrinsic parameter value",
				                       new Object[] {MiscUtil.getClassName(subelement)});
			}
		}

		/* (non-Javadoc)
		 * @see com.sap.sld.api.wbem.cim.CIMElement#cloneMembers(com.sap.sld.api.wbem.cim.CIMElement.CloneMode)
		 */
		void cloneMembers(CIMElement.CloneMode cloneMode) {
			// Only element values are cloned; a String value is kept as is.
			if (value instanceof CIMElement) {
				value = ((CIMElement)value).clone(cloneMode);
			}
		}

		public String getName() {
			return name;
		}

		public Object getValue() {
			return value;
		}

		public CIMParamType getParamType() {
			return this.paramType;
		}

		/**
		 * Checks writability before replacing the type attribute; null is accepted and clears it.
		 */
		public void setParamType(CIMParamType paramType) {
			checkWritable();
			this.paramType = paramType;
		}

		public EmbeddedObject getEmbeddedObject() {
			return this.embeddedObject;
		}

		public void setEmbeddedObject(EmbeddedObject embeddedObject) {
			checkWritable();
			this.embeddedObject = embeddedObject;
		}

		/* (non-Javadoc)
		 * @see com.sap.sld.api.wbem.cim.CIMElement#toString()
		 */
		public String toString() {
			// Prints "name = value", or just the name when the value is null.
			StringBuilder sb = new StringBuilder();

			sb.append(name);

			Object value = getValue();

			if (value != null) {
				sb.append(" = ").append(value);
			}

			return sb.toString();
		}
	}

	/**
	 * Single return value of an extrinsic call, either text or a reference; both constructors pass
	 * the value through InternalUtil.checkNonNull.
	 */
	static public final class CIMExtrinsicReturnValue extends CIMElement {
		private static final long serialVersionUID = 5689125594924091733L;

		private Object value; // String or CIMReference
		private CIMParamType paramType;
		private EmbeddedObject embeddedObject;

		public CIMExtrinsicReturnValue(String value) {
			super();
			InternalUtil.checkNonNull(value, "Value", this);
			this.value = value;
		}

		public CIMExtrinsicReturnValue(CIMReference value) {
			super();
			InternalUtil.checkNonNull(value, "Value", this);
			this.value = value;
		}

		/* (non-Javadoc)
		 * @see com.sap.sld.api.wbem.cim.CIMElement#acceptVisitor(com.sap.sld.api.wbem.cim.CIMElementVisitor)
		 */
		void acceptVisitor(CIMElementVisitor visitor) throws CIMException {
			if (visitor.visitExtrinsicReturnValue(this)) {
				if (value != null) {
					if (value instanceof CIMElement) {
						CIMElement element = (CIMElement)value;
						element.acceptVisitor(visitor);
					}
					else {
						visitor.processValue((String)value);
					}
				}

				visitor.endExtrinsicReturnValue(this);
			}
		}

		/* (non-Javadoc)
		 * @see com.sap.sld.api.wbem.cim.CIMElement#addSubelement(com.sap.sld.api.wbem.cim.CIMElement)
		 */
		void addSubelement(CIMElement subelement) throws CIMException {
			// No multiples, only one subelement

			if (subelement instanceof CIMReference) {
				// A reference replaces the current value, including one given as text to the
				// constructor.
				checkWritable();
				this.value = subelement;
			}
			else {
				throw new CIMException("Can not add a subelement of type {0} to an extrinsic return value",
				                       new Object[] {MiscUtil.getClassName(subelement)});
			}
		}

		/* (non-Javadoc)
		 * @see com.sap.sld.api.wbem.cim.CIMElement#cloneMembers(com.sap.sld.api.wbem.cim.CIMElement.CloneMode)
		 */
		void cloneMembers(CIMElement.CloneMode cloneMode) {
			if (value instanceof CIMElement) {
				value = ((CIMElement)value).clone(cloneMode);
			}
		}

		public Object getValue() {
			return value;
		}

		public CIMParamType getParamType() {
			return this.paramType;
		}

		public void setParamType(CIMParamType paramType) {
			checkWritable();
			this.paramType = paramType;
		}

		public EmbeddedObject getEmbeddedObject() {
			return this.embeddedObject;
		}

		public void setEmbeddedObject(EmbeddedObject embeddedObject) {
			checkWritable();
			this.embeddedObject = embeddedObject;
		}

		/* (non-Javadoc)
		 * @see com.sap.sld.api.wbem.cim.CIMElement#toString()
		 */
		public String toString() {
			return value.toString();
		}
	}

	/**
	 * CIM data type names for extrinsic parameters and return values; each constant carries the
	 * lowercase name that toString returns.
	 */
	public static enum CIMParamType {
		BOOLEAN("boolean"),
		STRING("string"),
		CHAR16("char16"),
		UINT8("uint8"),
		SINT8("sint8"),
		UINT16("uint16"),
		SINT16("sint16"),
		UINT32("uint32"),
		SINT32("sint32"),
		UINT64("uint64"),
		SINT64("sint64"),
		DATETIME("datetime"),
		REAL32("real32"),
		REAL64("real64"),
		REFERENCE("reference");

		private final String value;

		private CIMParamType(String typeName) {
			this.value = typeName;
		}

		public String toString() {
			return value;
		}

		/**
		 * Upper-cases the input and looks up the constant name, so "uint32" and "Uint32" both give
		 * UINT32; an unknown name is rethrown as CIMIllegalArgumentException with the original as
		 * its cause.
		 */
		public static CIMParamType parseType(String typeString) throws CIMIllegalArgumentException {
			try {
				String upper = MiscUtil.toUpperCase(typeString);
				return CIMParamType.valueOf(upper);
			}
			catch (IllegalArgumentException ex) {
				throw new CIMIllegalArgumentException("Invalid CIM parameter type: {0}", new Object[] {typeString}, ex);
			}
		}
	}

	/**
	 * Values of the embedded-object attribute, printed in lower case by toString.
	 */
	public static enum EmbeddedObject {
		OBJECT("object"),
		INSTANCE("instance");

		private String value;

		private EmbeddedObject(String value) {
			this.value = value;
		}
		public String toString() {
			return this.value;
		}
		/**
		 * Case-insensitive like CIMParamType.parseType: "Instance" gives INSTANCE, and an unknown
		 * word becomes CIMIllegalArgumentException.
		 */
		public static EmbeddedObject parseType(String string) throws CIMIllegalArgumentException {
			try {
				String upper = MiscUtil.toUpperCase(string);
				return EmbeddedObject.valueOf(upper);
			}
			catch (IllegalArgumentException ex) {
				throw new CIMIllegalArgumentException("Invalid EmbeddedObject attribute: {0}", new Object[] {string}, ex);
			}
		}
	}
}
