/*
 * Turns a character stream in a binary CIM format into a tree of CIM elements. parseFromStream
 * decodes the bytes as UTF-8 and calls parseFromReader, which reads a text header that selects a
 * BinaryFormat by version, then any config records, then the element records. Each new element ID
 * pushes the enclosing ID onto a stack and reads lowercase attribute records into one shared
 * BinaryAttributes. A builder method turns those attributes into an element, which goes to a
 * BinaryAssembler; repeating the current ID closes that element. All parse state lives in instance
 * fields and is reset in a finally block, so one instance serves one parse at a time.
 */
package com.sap.sld.api.wbem.transform;

import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.util.Version;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMDeclaration;
import com.sap.sld.api.wbem.cim.CIMElement;
import com.sap.sld.api.wbem.cim.CIMElementAssembler;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMMessage;
import com.sap.sld.api.wbem.cim.CIMMethod;
import com.sap.sld.api.wbem.cim.CIMObject;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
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
import com.sap.sld.api.wbem.cim.CIMTable;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.exception.CIMRuntimeException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Iterator;

/**
 * CIM binary parser.
 * 
 */
public final class CIMBinaryParser extends AbstractCIMParser {

	/**
	 * Scratch holder for the attributes of the element being opened, reused for every element.
	 * parseAttributes clears it first, so each builder must read it before the next element
	 * starts. The *Set flags tell an explicitly sent 0 apart from an absent attribute.
	 */
	private static class BinaryAttributes {

		String name; 

		String target; 

		String origin;

		/**
		 * Boxed so that null can mean the attribute was absent; toPrimitive maps null to a
		 * default.
		 */
		Boolean flag;

		int number;

		int index;

		int position;

		int direction;

		/**
		 * Set to true only when the matching int attribute was read; builders check these before
		 * applying sizes, sort positions or directions.
		 */
		boolean numberSet;

		boolean indexSet;

		boolean positionSet;

		boolean directionSet;

		/**
		 * Raw character code read straight from the stream; the formatter translates it into a CIM
		 * type when an element is built.
		 */
		int type;

		/**
		 * Holds the first value attribute; valueArray is created only once a second value arrives.
		 */
		String value;

		CIMValueArray valueArray;

		BinaryAttributes() {
			clear();
		}

		/**
		 * Resets every field, so an attribute absent from one element cannot carry over from the
		 * element before it.
		 */
		void clear() {
			origin = null;
			target = null;
			name = null;
			flag = null;
			direction = 0;
			position = 0;
			index = 0;
			number = 0;
			directionSet = false;
			positionSet = false;
			indexSet = false;
			numberSet = false;
			type = 0;
			value = null;
			valueArray = null;
		}
	}

	/**
	 * When an object-with-reference replacement finishes and its reference points to an instance,
	 * copies the reference keys into the object. Value keys fill properties that have no value,
	 * and reference keys fill reference properties that have no reference. Values already present
	 * are kept, and keys with no matching member are skipped.
	 */
	private static class BinaryAssembler extends CIMElementAssembler {
		@Override
		protected void finishReplacement(CIMElementReplacement replacement) {
			if (replacement instanceof CIMObjectWithReferenceReplacement) {
				final CIMObjectWithReferenceReplacement objWRefReplacement = 
					(CIMObjectWithReferenceReplacement)replacement;
				final CIMReference reference = objWRefReplacement.getReference();
				if (reference.isInstance()) {
					final CIMObject object = objWRefReplacement.getObject();
					for (final Iterator<CIMReference.CIMKey> keyIter = reference.iterateKeys();
							keyIter.hasNext();) {
						final CIMReference.CIMKey key = keyIter.next();
						final ElementName keyName = key.getElementName();
						final CIMReference keyRef = key.getReference();
						if (keyRef == null) {
							// Value key 
							final CIMProperty property = object.getProperty(keyName);
							if (property != null && property.getValue() == null)
								property.setValue(key.getValue());
						} else {
							// Reference key 
							final CIMPropertyReference propRef = object.getPropertyReference(keyName);
							if (propRef != null && propRef.getReference() == null)
								propRef.setReference((CIMReference)keyRef.clone());
						}
					}
				}
			}
		}
	}

	private final BinaryAttributes attributes = new BinaryAttributes();

	private final BinaryAssembler binaryAssembler = new BinaryAssembler();

	/**
	 * Maps a one-character name ID to the string read at its first occurrence; cleared after each
	 * parse.
	 */
	private final HashMap<Character, String> nameIDs = new HashMap<Character, String>();

	private boolean strictValidating;

	/**
	 * Holds the IDs of the enclosing open elements, innermost last; idStackNextIndex is the next
	 * free slot. It starts with 32 slots and pushID doubles it when full.
	 */
	private char[] idStack = new char[32];

	private int idStackNextIndex;

	private Reader reader;

	/**
	 * ID of the innermost open element, '\0' before the first one; nextID is the one-character
	 * lookahead read from the stream.
	 */
	private char currentID;

	private char nextID;

	/**
	 * Depth of nesting inside an unknown element being skipped; while above zero, no elements are
	 * built.
	 */
	private int ignoreCount;

	/**
	 * String from the most recent name-ID record, waiting to be used by the next string attribute.
	 */
	private String currentNameID;

	/**
	 * Most recently built table; table rows are created from it, so rows are expected after a
	 * table element.
	 */
	private CIMTable table;

	/**
	 * Chosen by checkHeader from the header version and used to decode attribute values and
	 * translate type codes.
	 */
	private BinaryFormat formatter;

	protected CIMElement parseFromReader(final Reader reader) throws CIMException {
		this.reader = reader;
		try {
			// The header has to come first because it sets formatter, which parseConfigData and
			// the attribute readers rely on.
			checkHeader();
			
			// Primes the lookahead; parseConfigData and parseBinaryData both start by inspecting
			// nextID.
			nextID = (char)CIMBinaryUtil.readChecked(reader);

			parseConfigData();
			parseBinaryData();

			return binaryAssembler.getResultElement();
		} catch (CIMRuntimeException ex) {
			throw new CIMException("Invalid binary data encountered: {0}", new Object[] { ex.getMessage() }, ex);
		} catch (IOException e) {
			throw CIMBinaryUtil.newIOError(e, false);
		} finally {
			this.reader = null;
			attributes.clear();
			binaryAssembler.reinit();
			nextID = '\0';
			currentID = '\0';
			ignoreCount = 0;
			currentNameID = null;
			nameIDs.clear();
			if (formatter != null)
				formatter.reset();
		}
	}

	protected CIMElement parseFromStream(final InputStream is) throws CIMException {
		try {
			// Closing the BufferedReader in the finally block also closes the wrapped
			// InputStreamReader and the stream, even when parsing fails.
			final Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			try {
				return parseFromReader(reader);
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			throw CIMBinaryUtil.newIOError(e, false);
		}
	}

	/**
	 * (De)activates strict validating: If strict validating is activated and the binary data contains elements
	 * that are unknown by the parser, parsing stops with an error. Otherwise, all unknown elements are ignored.
	 * Default is <code>false</code>.
	 */
	public void setStrictValidating(boolean strict) {
		this.strictValidating = strict;
	}

	public boolean isStrictValidating() {
		return strictValidating;
	}

	/**
	 * Returns the binary format version of the parsed object data, if known.
	 * 
	 * @return The version of the binary format or <code>null</code>, if the version is not yet known.
	 */
	public Version getVersion() {
		// Returns null until a header has been read; afterwards it reflects the most recent parse.
		return formatter == null ? null : formatter.getVersion();
	}

	/**
	 * Consumes leading config records, each made of the config ID, an attribute ID and one value
	 * character. The loop leaves the first non-config ID in nextID. An unknown attribute ID fails
	 * whether or not strict validating is on.
	 */
	private void parseConfigData() throws CIMException {
		for (; nextID == CIMBinaryUtil.ID_CONFIG; nextID = (char)CIMBinaryUtil.readChecked(reader)) {
			final char attrId = (char)CIMBinaryUtil.readChecked(reader);
			switch (attrId) {
			case CIMBinaryUtil.ID_CONFIG_ATTR_MAX_ALLOWED_CHAR:
				formatter.setMaxAllowedChar((char)CIMBinaryUtil.readChecked(reader));
				break;
			default:
				throw new CIMException("Unknown config attribute ID: 0x{0}", new Object[] { Integer.toHexString(attrId) });
			}
		}
	}

	/**
	 * Element loop. For a class holding one property, the IDs go C attrs P attrs P C: opening C
	 * pushes '\0', and opening P pushes C. The second P closes P, then the next ID is read and C
	 * is popped. The second C closes C, and once the assembler reports it finished, end of data is
	 * required.
	 */
	private void parseBinaryData() throws CIMException, IOException {
		for (;;) {
			// A repeated ID closes the current element
			if (currentID == nextID) {
				// Closing an element inside a skipped subtree only unwinds the skip depth and
				// leaves the assembler untouched.
				if (ignoreCount > 0) {
					--ignoreCount;
				} else {
					final CIMElement finishedElement = binaryAssembler.finishCurrentElement();
					if (binaryAssembler.isFinished()) {
						// After the root element closes, only end of stream (-1) is accepted; any
						// further character is an error.
						final int next = reader.read();
						if (next != -1)
							throw new CIMException("End of data expected after {0}, but 0x{1} found", new Object[] {
								MiscUtil.getClassName(finishedElement), Integer.toHexString(next)
							});
						break;
					}
				}
				// The next ID is read before popping, so the following iteration compares it with
				// the parent's ID to see whether the parent closes too.
				nextID = (char)CIMBinaryUtil.readChecked(reader);
				currentID = popID();
			} else {
				// The enclosing ID is pushed before the switch so that popID on close restores it
				// as currentID.
				pushID(currentID);
				currentID = nextID;
				// Leaves in nextID the first character that is not an attribute ID: either a child
				// element ID or the repeated current ID that closes the element.
				parseAttributes();
				// Every element nested inside a skipped one raises the depth, so its own close
				// brings the count back in balance.
				if (ignoreCount > 0) {
					++ignoreCount;
					continue;
				}

				CIMElement newElement;
				switch (currentID) {
				case CIMBinaryUtil.ID_Method:
					newElement = buildMethod();
					break;
				case CIMBinaryUtil.ID_PropertyArray:
					newElement = buildPropertyArray();
					break;
				case CIMBinaryUtil.ID_ValueArray:
					newElement = buildValueArray();
					break;
				case CIMBinaryUtil.ID_Parameter:
					newElement = buildParameter();
					break;
				case CIMBinaryUtil.ID_ParameterArray:
					newElement = buildParameterArray();
					break;
				case CIMBinaryUtil.ID_ParameterReference:
					newElement = buildParameterReference();
					break;
				case CIMBinaryUtil.ID_ParameterRefArray:
					newElement = buildParameterReferenceArray();
					break;
				case CIMBinaryUtil.ID_Class:
					newElement = buildClass();
					break;
				case CIMBinaryUtil.ID_Instance:
					newElement = buildInstance();
					break;
				case CIMBinaryUtil.ID_Property:
					newElement = buildProperty();
					break;
				case CIMBinaryUtil.ID_Qualifier:
					newElement = buildQualifier();
					break;
				case CIMBinaryUtil.ID_QualifierDeclaration:
					newElement = buildQualifierDeclaration();
					break;
				case CIMBinaryUtil.ID_Key:
					newElement = buildKey(); 
					break;
				case CIMBinaryUtil.ID_Reference:
					newElement = buildReference();
					break;
				case CIMBinaryUtil.ID_PropertyReference:
					newElement = buildPropertyReference();
					break;
				case CIMBinaryUtil.ID_ObjectWithReference:
					newElement = buildObjectWithReference();
					break;
				case CIMBinaryUtil.ID_Group:
					newElement = buildGroup();
					break;
				case CIMBinaryUtil.ID_Declaration:
					newElement = buildDeclaration();
					break;
				case CIMBinaryUtil.ID_Message:
					newElement = buildMessage();
					break;
				case CIMBinaryUtil.ID_Request:
					newElement = buildRequest();
					break;
				case CIMBinaryUtil.ID_Response:
					newElement = buildResponse();
					break;
				case CIMBinaryUtil.ID_ParamValue:
					newElement = buildParamValue();
					break;
				case CIMBinaryUtil.ID_Table:
					newElement = buildTable();
					break;
				case CIMBinaryUtil.ID_TableRowDeclaration:
					newElement = buildTableRowDeclaration();
					break;
				case CIMBinaryUtil.ID_TableCellDeclaration:
				case CIMBinaryUtil.ID_TableCellReference:
					newElement = buildTableCellDeclaration(currentID);
					break;
				case CIMBinaryUtil.ID_TableRow:
					newElement = buildTableRow();
					break;
				case CIMBinaryUtil.ID_Value:
					newElement = buildTableValue();
					break;
				default:
					// Unknown IDs fail in strict mode or when they would be the root; otherwise
					// the element and its whole subtree are skipped.
					if (strictValidating || isFirstElement())
						throw new CIMException("Unknown element ID: 0x{0}", new Object[] { Integer.toHexString(currentID) });
					newElement = null;
					++ignoreCount;
					break;
				}
				// A null result means the builder registered its element with the assembler
				// directly (reference keys, objects with reference and some param values) or the
				// element is being skipped.
				if (newElement != null) {
					binaryAssembler.addNewElement(newElement);
				}
			}
		}
	}

	private boolean isFirstElement() {
		// True when nothing is being skipped and nothing has been assembled yet, so the current
		// element would be the root.
		return ignoreCount == 0 && binaryAssembler.isEmpty();
	}

	/**
	 * A pending name-ID string takes precedence over reading a string from the stream and is used
	 * only once, so a name-ID record supplies the string attribute that follows it.
	 */
	private String readStringAttribute(final Reader reader) throws CIMException {
		if (currentNameID != null) {
			final String result = currentNameID;
			currentNameID = null;
			return result;
		} else
			return formatter.readStringAttribute(reader);
	}

	/**
	 * Attribute IDs are the lowercase letters a to z. The first other character ends the list and
	 * stays in nextID for parseBinaryData.
	 */
	private void parseAttributes() throws CIMException {
		attributes.clear();
		for (;;) {
			nextID = (char)CIMBinaryUtil.readChecked(reader);
			if (nextID < 'a' || nextID > 'z')
				break;
			switch (nextID) {
			case CIMBinaryUtil.ID_ATTR_STRING_1:
				attributes.name = readStringAttribute(reader);
				break;
			case CIMBinaryUtil.ID_ATTR_STRING_2:
				attributes.target = readStringAttribute(reader);
				break;
			case CIMBinaryUtil.ID_ATTR_STRING_3:
				attributes.origin = readStringAttribute(reader);
				break;
			case CIMBinaryUtil.ID_ATTR_BOOL_1:
				attributes.flag = formatter.readBooleanAttribute(reader) ? Boolean.TRUE : Boolean.FALSE;
				break;
			case CIMBinaryUtil.ID_ATTR_INT_4:
				attributes.direction = formatter.readIntAttribute(reader);
				attributes.directionSet = true;
				break;
			case CIMBinaryUtil.ID_ATTR_INT_3:
				attributes.position = formatter.readIntAttribute(reader);
				attributes.positionSet = true;
				break;
			case CIMBinaryUtil.ID_ATTR_INT_2:
				attributes.index = formatter.readIntAttribute(reader);
				attributes.indexSet = true;
				break;
			case CIMBinaryUtil.ID_ATTR_INT_1:
				attributes.number = formatter.readIntAttribute(reader);
				attributes.numberSet = true;
				break;
			case CIMBinaryUtil.ID_ATTR_Type:
				attributes.type = CIMBinaryUtil.readChecked(reader);
				break;
			case CIMBinaryUtil.ID_ATTR_Value:
				// Repeated value attributes accumulate. For the values x, y and z, value stays
				// "x", and the second value creates valueArray holding x and y before z is added.
				final String value = readStringAttribute(reader);
				if (attributes.value == null) {
					attributes.value = value;
				} else {
					if (attributes.valueArray == null) {
						attributes.valueArray = new CIMValueArray();
						attributes.valueArray.addValue(toString(attributes.value));
					}
					attributes.valueArray.addValue(toString(value));
				}
				break;
			case CIMBinaryUtil.ID_NAME_ID:
				// Name ID: the first occurrence carries the string, later ones reuse it
				final Character ch = new Character((char)CIMBinaryUtil.readChecked(reader));
				currentNameID = nameIDs.get(ch);
				if (currentNameID == null) {
					// The string is read only at the first occurrence of a name ID. It is read
					// through the formatter directly, so it does not use up an earlier pending
					// name ID.
					currentNameID = formatter.readStringAttribute(reader);
					nameIDs.put(ch, currentNameID);
				}
				break;
			default:
				throw new CIMException("Invalid attribute ID 0x{0} encountered", new Object[] { Integer.toHexString(nextID) });
			}
		}
	}

	private void pushID(char id) {
		final int len = idStack.length;
		// On the 33rd push the array grows from 32 to 64 slots and the existing entries are copied
		// over.
		if (idStackNextIndex >= len) {
			final char[] newStack = new char[2 * len];
			System.arraycopy(idStack, 0, newStack, 0, len);
			idStack = newStack;
		}
		idStack[idStackNextIndex++] = id;
	}

	private char popID() {
		return idStack[--idStackNextIndex];
	}

	private CIMElement buildMethod() throws CIMException {
		final CIMMethod method = new CIMMethod(
			toElementName(attributes.name), formatter.translateType(attributes.type));
		method.setClassOrigin(toElementName(attributes.origin));
		// Propagated defaults to false when the flag attribute was absent.
		method.setPropagated(toPrimitive(attributes.flag, false));
		return method;
	}

	private CIMElement buildPropertyArray() throws CIMException {
		final CIMPropertyArray propertyArray = new CIMPropertyArray(
			toElementName(attributes.name), formatter.translateType(attributes.type), null);
		propertyArray.setClassOrigin(toElementName(attributes.origin));
		propertyArray.setPropagated(toPrimitive(attributes.flag, false));
		// The array size is set only when the number attribute was sent; otherwise the
		// constructor's setting stays.
		if (attributes.numberSet)
			propertyArray.setArraySize(attributes.number);
		return propertyArray;
	}

	private CIMElement buildValueArray() {
		// With two or more value attributes the accumulated array is used; otherwise the result is
		// a one-value array, or an empty one when no value was sent.
		CIMValueArray valueArray = attributes.valueArray;
		if (valueArray == null) {
			valueArray = new CIMValueArray();
			if (attributes.value != null)
				valueArray.addValue(toString(attributes.value));
		}
		return valueArray;
	}

	private CIMElement buildParameter() throws CIMException {
		final CIMParameter parameter = new CIMParameter(toElementName(attributes.name), formatter.translateType(attributes.type));
		return parameter;
	}

	private CIMElement buildParameterArray() throws CIMException {
		final CIMParameterArray parameterArray = new CIMParameterArray(
				toElementName(attributes.name), formatter.translateType(attributes.type));
		if (attributes.numberSet)
			parameterArray.setArraySize(attributes.number);
		return parameterArray;
	}

	private CIMParameterReference buildParameterReference() {
		CIMParameterReference parameterReference = new CIMParameterReference(toElementName(attributes.name));
		parameterReference.setReferenceClass(toElementName(attributes.target));
		return parameterReference;
	}

	private CIMParameterReferenceArray buildParameterReferenceArray() {
		CIMParameterReferenceArray parameterReferenceArray = new CIMParameterReferenceArray(toElementName(attributes.name));
		parameterReferenceArray.setReferenceClass(toElementName(attributes.target));
		if (attributes.numberSet)
			parameterReferenceArray.setArraySize(attributes.number);
		return parameterReferenceArray;
	}

	private CIMElement buildClass() {
		return new CIMClass(toElementName(attributes.name), toElementName(attributes.target));
	}

	private CIMElement buildInstance() {
		return new CIMInstance(toElementName(attributes.name));
	}

	private CIMReference.CIMKey buildKey() throws CIMException {
		// No name and type code 0 stand for the singleton key. Without a value the key is a
		// reference key: it is registered with the assembler by name and null is returned, so the
		// main loop adds nothing itself.
		if (attributes.name == null && attributes.type == 0)
			return CIMReference.CIMKey.SINGLETON;
		else {
			if (attributes.value == null) {
				// Reference key
				binaryAssembler.addNewReferenceKey(toElementName(attributes.name)); 
				return null;
			} else
				// Value key
				return new CIMReference.CIMKey(
					toElementName(attributes.name), formatter.translateKeyType(attributes.type), toString(attributes.value));
		}

	}

	private CIMProperty buildProperty() throws CIMException {
		final CIMProperty property = new CIMProperty(
			toElementName(attributes.name), formatter.translateType(attributes.type), toString(attributes.value));
		property.setClassOrigin(toElementName(attributes.origin));
		property.setPropagated(toPrimitive(attributes.flag, false));
		return property;
	}

	private CIMPropertyReference buildPropertyReference() {
		final CIMPropertyReference propertyReference = new CIMPropertyReference(toElementName(attributes.name), null);
		propertyReference.setClassOrigin(toElementName(attributes.origin));
		propertyReference.setPropagated(toPrimitive(attributes.flag, false));
		propertyReference.setReferenceClass(toElementName(attributes.target));
		return propertyReference;
	}

	private CIMElement buildQualifier() throws CIMException {
		final CIMQualifier qualifier = new CIMQualifier(
			toElementName(attributes.name), formatter.translateType(attributes.type), toString(attributes.value));
		qualifier.setPropagated(toPrimitive(attributes.flag, false));
		// Flavors come from the number attribute, which stays 0 when absent.
		formatter.translateFlavors(attributes.number, qualifier);
		return qualifier;
	}

	private CIMQualifierDeclaration buildQualifierDeclaration() throws CIMException {
		final CIMQualifierDeclaration qualifierDeclaration = new CIMQualifierDeclaration(
			toElementName(attributes.name), formatter.translateType(attributes.type));
		qualifierDeclaration.setValue(toString(attributes.value));
		qualifierDeclaration.setIsArray(attributes.flag);
		if (attributes.indexSet)
			qualifierDeclaration.setArraySize(attributes.index);
		formatter.translateFlavors(attributes.number, qualifierDeclaration);
		// Scope comes from the position attribute, which stays 0 when absent.
		formatter.translateScope(attributes.position, qualifierDeclaration);
		return qualifierDeclaration;
	}

	private CIMElement buildReference() throws CIMException {
		ElementName host = toElementName(attributes.name);
		// A host name, when present, is passed through replaceObjectServer before use.
		if (host != null)
			host = replaceObjectServer(host);
		// The origin attribute decides whether the reference is built with a third element name.
		if (attributes.origin == null)
			return new CIMReference(host, toNamespace(attributes.target));
		else
			return new CIMReference(host, toNamespace(attributes.target), toElementName(attributes.origin));
	}

	private CIMElement buildRequest() throws CIMException {
		return new CIMMessage.CIMRequest(toString(attributes.name), toNamespace(attributes.target));
	}

	private CIMElement buildResponse() throws CIMException {
		// A number attribute marks a numbered response built from name, number and target;
		// otherwise the translated return-value type decides the form.
		if (attributes.numberSet)
			return new CIMMessage.CIMResponse(
				toString(attributes.name), attributes.number, toString(attributes.target));

		final CIMMessage.CIMReturnValueType type = formatter.translateReturnValueType(attributes.type);
		if (type == null)
			return new CIMMessage.CIMResponse(toString(attributes.name), null, null);

		final CIMElementList<Object> returnValues = new CIMElementList<Object>();
		// Return values come from the value array when several were sent, else from the single
		// value, else the list stays empty.
		if (attributes.valueArray != null)
			attributes.valueArray.addTo(returnValues);
		else if (attributes.value != null)
			returnValues.add(attributes.value);

		return new CIMMessage.CIMResponse(toString(attributes.name), type, returnValues);
	}

	private CIMElement buildMessage() {
		return new CIMMessage(toString(attributes.name), toString(attributes.target));
	}

	private CIMObjectWithReference buildObjectWithReference() {
		// The assembler creates the object-with-reference itself; its keys are later copied in by
		// finishReplacement.
		binaryAssembler.addNewObjectWithReference();
		return null;
	}

	private CIMMessage.CIMParamValue buildParamValue() throws CIMException {
		final CIMMessage.CIMParamValueType type = formatter.translateParamValueType(attributes.type);
		if (type == null)
			return new CIMMessage.CIMParamValue(toString(attributes.name), (String)null);

		// Class-name and plain-value parameters are built here; every other type is handed to the
		// assembler, and null is returned.
		switch (type.getID()) {
		case CIMMessage.CIMParamValueType.ID_CLASSNAME:
			return new CIMMessage.CIMParamValue(toString(attributes.name), toElementName(attributes.value), true);
		case CIMMessage.CIMParamValueType.ID_VALUE:
			return new CIMMessage.CIMParamValue(toString(attributes.name), toString(attributes.value));
		default:
			binaryAssembler.addNewParamValue(toString(attributes.name), type);
			return null;
		}
	}

	private boolean toPrimitive(final Boolean value, final boolean defaultValue) {
		if (value == null)
			return defaultValue;
		else
			return value.booleanValue();
	}

	private CIMDeclaration.CIMGroup buildGroup() {
		return new CIMDeclaration.CIMGroup();
	}

	private CIMElement buildDeclaration() {
		return new CIMDeclaration();
	}

	private CIMElement buildTable() {
		// Kept in a field so that later table-row elements are created from this table.
		table = new CIMTable();
		return table;
	}

	private CIMElement buildTableRowDeclaration() {
		return new CIMTable.RowDeclaration();
	}

	private CIMTable.CellDeclaration buildTableCellDeclaration(char id) throws CIMException {
		final ElementName name = toElementName(attributes.name);
		// The stream's index is one-based and the declaration's is zero-based: index 1 gives 0,
		// and an absent index (0) gives -1.
		final int cellIndex = attributes.index - 1;
		final boolean isArray = attributes.flag;
		// Array size is -1 when the number attribute is absent; sort position and direction
		// default to 0.
		final int arraySize = attributes.numberSet ? attributes.number : -1;
		final int sortPos = attributes.positionSet ? attributes.position : 0;
		final int sortDir = attributes.directionSet ? attributes.direction : 0;

		final boolean isRef;
		CIMType type = null;
		ElementName refClassName = null;

		// A cell declaration carries a translated type, while a cell reference carries a
		// referenced class name and leaves type null.
		switch (id) {
		case CIMBinaryUtil.ID_TableCellDeclaration:
			isRef = false;
			type = formatter.translateType(attributes.type);
			break;

		case CIMBinaryUtil.ID_TableCellReference:
			isRef = true;
			refClassName = toElementName(attributes.target);
			break;

		default:
			throw new IllegalArgumentException("Illegal element id for table cell: " + id);
		}

		return new CIMTable.CellDeclaration(name, cellIndex, isRef, type, refClassName, isArray, arraySize, sortPos, sortDir);
	}

	private CIMElement buildTableRow() {
		// Rows are created by the most recently built table.
		return table.newRow();
	}

	private CIMElement buildTableValue() {
		return new CIMTable.Value(toString(attributes.value));
	}

	/**
	 * Reads a fixed marker text that must match character by character, then the version text up
	 * to a carriage return, which is consumed. For example, the version text 1.0 gives
	 * Version("1.0", Version.ZERO), and that version selects the formatter.
	 */
	private void checkHeader() throws CIMException {
		try {
			final int len = "SAPCIMBINARY ".length();
			final char[] headerBuffer = new char[len];
			final int read = MiscUtil.read(reader, headerBuffer, 0, len);
			if (read != len)
				throw new CIMException("Unexpected end of data during check of binary header.", null);

			for (int i = 0; i < len; i++)
				if (headerBuffer[i] != "SAPCIMBINARY ".charAt(i)) {
					throw new CIMException("No SAP CIM binary data: {0}", new Object[] { new String(headerBuffer,
							0, len) });
				}

			StringBuilder sbVersion = new StringBuilder();
			char ch;
			while ((ch = (char)CIMBinaryUtil.readChecked(reader)) != '\r') {
				sbVersion.append(ch);
			}

			Version version = new Version(sbVersion.toString(), Version.ZERO);

			formatter = BinaryFormat.getFormatter(version, false);
		} catch (IOException e) {
			throw CIMBinaryUtil.newIOError(e, false);
		}
	}

}
