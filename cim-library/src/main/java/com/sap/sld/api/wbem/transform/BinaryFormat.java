/*
 * Encodes and decodes the attributes of a character-based binary CIM format, shared by
 * version-specific subclasses that getFormatter picks from the requested version. Writing emits
 * each attribute as an id character followed by its value. CIM types, key types, parameter types
 * and return value types are mapped to format type codes, and qualifier flavors and scopes are
 * packed into bit sets. Reading reverses each mapping. Repeated names can be sent once and then
 * referred to by a short name ID kept in a per-formatter map, which reset clears. Integer and
 * string encodings, and the config data block, are left to the subclasses.
 */
package com.sap.sld.api.wbem.transform;

import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.util.Version;
import com.sap.sld.api.wbem.cim.CIMBaseQualifier;
import com.sap.sld.api.wbem.cim.CIMKeyType;
import com.sap.sld.api.wbem.cim.CIMMessage;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;

abstract class BinaryFormat {

	/**
	 * Validates the version first, then picks BinaryFormat14 for V14 or later and BinaryFormat10
	 * for anything older.
	 */
	static final BinaryFormat getFormatter(final Version version, final boolean write) throws CIMException {
		CIMBinaryUtil.checkVersion(version);

		return version.isHigherOrEqualTo(CIMBinaryUtil.V14) ? new BinaryFormat14(version, write)
				: new BinaryFormat10(version, write);
	}

	private final Version version;
	/**
	 * Only a reading formatter allocates this 1024-char chunk buffer; on a writing formatter it
	 * stays null, which is also how reset tells the two apart.
	 */
	private final char[] readBuffer;
	/**
	 * Highest name ID that may be assigned; starts at the default and is not final, so it can be
	 * changed between documents.
	 */
	char maxAllowedChar;
	/**
	 * Maps each name already written to its assigned ID; null means name IDs are off.
	 */
	private HashMap<String, Character> nameIds;

	BinaryFormat(final Version version, final boolean write) {
		this.version = version;
		readBuffer = write ? null : new char[1024];
		maxAllowedChar = CIMBinaryUtil.MAX_ALLOWED_CHAR_DEFAULT;
	}

	final Version getVersion() {
		return version;
	}

	final void reset() {
		if (nameIds != null) {
			nameIds.clear();
		}
		// Only a reading formatter goes back to the default limit; a writing formatter keeps
		// whatever setMaxAllowedChar last set.
		if (readBuffer != null) {
			maxAllowedChar = CIMBinaryUtil.MAX_ALLOWED_CHAR_DEFAULT;
		}
	}

	final void setUseNameIds(final boolean useNameIds) {
		if (useNameIds) {
			// Asking for IDs on a version below NAME_IDS_SUPPORTED quietly leaves them off, so
			// callers must check isUseNameIds; an existing map is kept rather than replaced.
			if (nameIds == null && version.isHigherOrEqualTo(CIMBinaryUtil.NAME_IDS_SUPPORTED)) {
				nameIds = new HashMap<>();
			}
		} else {
			// Dropping the map also forgets every ID assigned so far.
			nameIds = null;
		}
	}

	final boolean isUseNameIds() {
		return nameIds != null;
	}

	/*
	 * Write
	 */

	final void writeBooleanAttribute(final Writer writer, final char id, final boolean value) throws CIMException {
		try {
			writer.write(id);
			writer.write(value ? CIMBinaryUtil.VALUE_TRUE : CIMBinaryUtil.VALUE_FALSE);
		} catch (IOException e) {
			throw CIMBinaryUtil.newIOError(e, true);
		}
	}

	final void writeTypeAttribute(final Writer writer, final CIMType type) throws CIMException {
		// A null type writes nothing, neither id nor value, so the attribute is absent; on
		// reading, translateType maps TYPE_NULL to null.
		if (type == null) {
			return;
		}
		writeTypeAttribute(writer, CIMBinaryUtil.ID_ATTR_Type, getTypeID(type));
	}

	/**
	 * Each case here has a counterpart in translateType, so adding or changing a type code needs
	 * both sides changed together.
	 */
	private int getTypeID(final CIMType type) throws CIMException {
		switch (type.getID()) {
		case CIMType.ID_UINT8:
			return CIMBinaryUtil.TYPE_UINT8;
		case CIMType.ID_SINT8:
			return CIMBinaryUtil.TYPE_SINT8;
		case CIMType.ID_UINT16:
			return CIMBinaryUtil.TYPE_UINT16;
		case CIMType.ID_SINT16:
			return CIMBinaryUtil.TYPE_SINT16;
		case CIMType.ID_UINT32:
			return CIMBinaryUtil.TYPE_UINT32;
		case CIMType.ID_SINT32:
			return CIMBinaryUtil.TYPE_SINT32;
		case CIMType.ID_UINT64:
			return CIMBinaryUtil.TYPE_UINT64;
		case CIMType.ID_SINT64:
			return CIMBinaryUtil.TYPE_SINT64;
		case CIMType.ID_STRING:
			return CIMBinaryUtil.TYPE_STRING;
		case CIMType.ID_CHAR16:
			return CIMBinaryUtil.TYPE_CHAR16;
		case CIMType.ID_REAL32:
			return CIMBinaryUtil.TYPE_REAL32;
		case CIMType.ID_REAL64:
			return CIMBinaryUtil.TYPE_REAL64;
		case CIMType.ID_BOOLEAN:
			return CIMBinaryUtil.TYPE_BOOLEAN;
		case CIMType.ID_DATETIME:
			return CIMBinaryUtil.TYPE_DATETIME;
		default:
			throw new CIMException("Unknown type: {0}", new Object[] { type });
		}
	}

	/**
	 * Unknown codes fail with the code in hex; for example, 31 is reported as 0x1f.
	 */
	final CIMType translateType(final int typeID) throws CIMException {
		switch (typeID) {
		case CIMBinaryUtil.TYPE_UINT8:
			return CIMType.UINT8;
		case CIMBinaryUtil.TYPE_SINT8:
			return CIMType.SINT8;
		case CIMBinaryUtil.TYPE_UINT16:
			return CIMType.UINT16;
		case CIMBinaryUtil.TYPE_SINT16:
			return CIMType.SINT16;
		case CIMBinaryUtil.TYPE_UINT32:
			return CIMType.UINT32;
		case CIMBinaryUtil.TYPE_SINT32:
			return CIMType.SINT32;
		case CIMBinaryUtil.TYPE_UINT64:
			return CIMType.UINT64;
		case CIMBinaryUtil.TYPE_SINT64:
			return CIMType.SINT64;
		case CIMBinaryUtil.TYPE_STRING:
			return CIMType.STRING;
		case CIMBinaryUtil.TYPE_CHAR16:
			return CIMType.CHAR16;
		case CIMBinaryUtil.TYPE_REAL32:
			return CIMType.REAL32;
		case CIMBinaryUtil.TYPE_REAL64:
			return CIMType.REAL64;
		case CIMBinaryUtil.TYPE_BOOLEAN:
			return CIMType.BOOLEAN;
		case CIMBinaryUtil.TYPE_DATETIME:
			return CIMType.DATETIME;
		case CIMBinaryUtil.TYPE_NULL:
			return null;
		default:
			throw new CIMException("Unknown type ID: 0x{0}", new Object[] { Integer.toHexString(typeID) });
		}
	}

	final void writeKeyTypeAttribute(final Writer writer, final CIMKeyType type) throws CIMException {
		if (type == null) {
			return;
		}
		writeTypeAttribute(writer, CIMBinaryUtil.ID_ATTR_Type, getKeyTypeID(type));
	}

	/**
	 * Key types reuse the general string and boolean codes, plus TYPE_NUMERIC.
	 */
	private int getKeyTypeID(final CIMKeyType type) throws CIMException {
		switch (type.getID()) {
		case CIMKeyType.ID_STRING:
			return CIMBinaryUtil.TYPE_STRING;
		case CIMKeyType.ID_BOOLEAN:
			return CIMBinaryUtil.TYPE_BOOLEAN;
		case CIMKeyType.ID_NUMERIC:
			return CIMBinaryUtil.TYPE_NUMERIC;
		default:
			throw new CIMException("Unknown key type: {0}", new Object[] { type });
		}
	}

	/**
	 * Unlike translateType, this mapping has no TYPE_NULL case.
	 */
	final CIMKeyType translateKeyType(final int typeID) throws CIMException {
		switch (typeID) {
		case CIMBinaryUtil.TYPE_STRING:
			return CIMKeyType.STRING;
		case CIMBinaryUtil.TYPE_BOOLEAN:
			return CIMKeyType.BOOLEAN;
		case CIMBinaryUtil.TYPE_NUMERIC:
			return CIMKeyType.NUMERIC;
		default:
			throw new CIMException("Unknown type ID: 0x{0}",
					new Object[] { Integer.toHexString(typeID) });
		}
	}

	final void writeParamValueTypeAttribute(final Writer writer, final CIMMessage.CIMParamValueType type)
			throws CIMException {
		if (type == null) {
			return;
		}
		writeTypeAttribute(writer, CIMBinaryUtil.ID_ATTR_Type, getParamValueTypeID(type));
	}

	/**
	 * Shares its code space with return value types: CLASS, INSTANCE and the rest map to the same
	 * codes as in getReturnValueTypeID.
	 */
	private int getParamValueTypeID(final CIMMessage.CIMParamValueType type) throws CIMException {
		switch (type.getID()) {
		case CIMMessage.CIMParamValueType.ID_CLASS:
			return CIMBinaryUtil.TYPE_Class;
		case CIMMessage.CIMParamValueType.ID_CLASSNAME:
			return CIMBinaryUtil.TYPE_ClassName;
		case CIMMessage.CIMParamValueType.ID_INSTANCE:
			return CIMBinaryUtil.TYPE_Instance;
		case CIMMessage.CIMParamValueType.ID_INSTANCENAME:
			return CIMBinaryUtil.TYPE_InstanceName;
		case CIMMessage.CIMParamValueType.ID_VALUE:
			return CIMBinaryUtil.TYPE_Value;
		case CIMMessage.CIMParamValueType.ID_VALUEARRAY:
			return CIMBinaryUtil.TYPE_ValueArray;
		case CIMMessage.CIMParamValueType.ID_VALUEREFERENCE:
			return CIMBinaryUtil.TYPE_ValueReference;
		case CIMMessage.CIMParamValueType.ID_QUALIFIERDECLARATION:
			return CIMBinaryUtil.TYPE_QualifierDeclaration;
		case CIMMessage.CIMParamValueType.ID_VALUENAMEDINSTANCE:
			return CIMBinaryUtil.TYPE_ValueNamedInstance;
		default:
			throw new CIMException("Unknown param value type: {0}",
					new Object[] { type });
		}
	}

	final CIMMessage.CIMParamValueType translateParamValueType(final int typeID) throws CIMException {
		switch (typeID) {
		case CIMBinaryUtil.TYPE_Class:
			return CIMMessage.CIMParamValueType.CLASS;
		case CIMBinaryUtil.TYPE_ClassName:
			return CIMMessage.CIMParamValueType.CLASSNAME;
		case CIMBinaryUtil.TYPE_Instance:
			return CIMMessage.CIMParamValueType.INSTANCE;
		case CIMBinaryUtil.TYPE_InstanceName:
			return CIMMessage.CIMParamValueType.INSTANCENAME;
		case CIMBinaryUtil.TYPE_Value:
			return CIMMessage.CIMParamValueType.VALUE;
		case CIMBinaryUtil.TYPE_ValueArray:
			return CIMMessage.CIMParamValueType.VALUEARRAY;
		case CIMBinaryUtil.TYPE_ValueReference:
			return CIMMessage.CIMParamValueType.VALUEREFERENCE;
		case CIMBinaryUtil.TYPE_QualifierDeclaration:
			return CIMMessage.CIMParamValueType.QUALIFIERDECLARATION;
		case CIMBinaryUtil.TYPE_ValueNamedInstance:
			return CIMMessage.CIMParamValueType.VALUENAMEDINSTANCE;
		case CIMBinaryUtil.TYPE_NULL:
			return null;
		default:
			throw new CIMException("Unknown param value type ID: 0x{0}", new Object[] { Integer.toHexString(typeID) });
		}
	}

	final void writeReturnValueTypeAttribute(final Writer writer, final CIMMessage.CIMReturnValueType type)
			throws CIMException {
		if (type == null) {
			return;
		}
		writeTypeAttribute(writer, CIMBinaryUtil.ID_ATTR_Type, getReturnValueTypeID(type));
	}

	/**
	 * Adds OBJECTPATH, VALUEOBJECTWITHPATH and TABLE on top of the codes used for parameter
	 * values.
	 */
	private int getReturnValueTypeID(final CIMMessage.CIMReturnValueType type) throws CIMException {
		switch (type.getID()) {
		case CIMMessage.CIMReturnValueType.ID_OBJECTPATH:
			return CIMBinaryUtil.TYPE_ObjectPath;
		case CIMMessage.CIMReturnValueType.ID_CLASS:
			return CIMBinaryUtil.TYPE_Class;
		case CIMMessage.CIMReturnValueType.ID_CLASSNAME:
			return CIMBinaryUtil.TYPE_ClassName;
		case CIMMessage.CIMReturnValueType.ID_INSTANCE:
			return CIMBinaryUtil.TYPE_Instance;
		case CIMMessage.CIMReturnValueType.ID_INSTANCENAME:
			return CIMBinaryUtil.TYPE_InstanceName;
		case CIMMessage.CIMReturnValueType.ID_VALUE:
			return CIMBinaryUtil.TYPE_Value;
		case CIMMessage.CIMReturnValueType.ID_VALUEARRAY:
			return CIMBinaryUtil.TYPE_ValueArray;
		case CIMMessage.CIMReturnValueType.ID_VALUEREFERENCE:
			return CIMBinaryUtil.TYPE_ValueReference;
		case CIMMessage.CIMReturnValueType.ID_QUALIFIERDECLARATION:
			return CIMBinaryUtil.TYPE_QualifierDeclaration;
		case CIMMessage.CIMReturnValueType.ID_VALUENAMEDINSTANCE:
			return CIMBinaryUtil.TYPE_ValueNamedInstance;
		case CIMMessage.CIMReturnValueType.ID_VALUEOBJECTWITHPATH:
			return CIMBinaryUtil.TYPE_ValueObjectWithPath;
		case CIMMessage.CIMReturnValueType.ID_TABLE:
			return CIMBinaryUtil.TYPE_Table;
		default:
			throw new CIMException("Unknown return value type: {0}", new Object[] { type });
		}
	}

	final CIMMessage.CIMReturnValueType translateReturnValueType(final int typeID) throws CIMException {
		switch (typeID) {
		case CIMBinaryUtil.TYPE_ObjectPath:
			return CIMMessage.CIMReturnValueType.OBJECTPATH;
		case CIMBinaryUtil.TYPE_Class:
			return CIMMessage.CIMReturnValueType.CLASS;
		case CIMBinaryUtil.TYPE_ClassName:
			return CIMMessage.CIMReturnValueType.CLASSNAME;
		case CIMBinaryUtil.TYPE_Instance:
			return CIMMessage.CIMReturnValueType.INSTANCE;
		case CIMBinaryUtil.TYPE_InstanceName:
			return CIMMessage.CIMReturnValueType.INSTANCENAME;
		case CIMBinaryUtil.TYPE_Value:
			return CIMMessage.CIMReturnValueType.VALUE;
		case CIMBinaryUtil.TYPE_ValueArray:
			return CIMMessage.CIMReturnValueType.VALUEARRAY;
		case CIMBinaryUtil.TYPE_ValueReference:
			return CIMMessage.CIMReturnValueType.VALUEREFERENCE;
		case CIMBinaryUtil.TYPE_QualifierDeclaration:
			return CIMMessage.CIMReturnValueType.QUALIFIERDECLARATION;
		case CIMBinaryUtil.TYPE_ValueNamedInstance:
			return CIMMessage.CIMReturnValueType.VALUENAMEDINSTANCE;
		case CIMBinaryUtil.TYPE_ValueObjectWithPath:
			return CIMMessage.CIMReturnValueType.VALUEOBJECTWITHPATH;
		case CIMBinaryUtil.TYPE_Table:
			return CIMMessage.CIMReturnValueType.TABLE;
		case CIMBinaryUtil.TYPE_NULL:
			return null;
		default:
			throw new CIMException("Unknown return value type ID: 0x{0}", new Object[] { Integer.toHexString(typeID) });
		}
	}

	private void writeTypeAttribute(final Writer writer, final char typeID, final int typeValue) throws CIMException {
		try {
			writer.write(typeID);
			// Writer.write(int) emits one character from the low 16 bits, so each type code takes
			// exactly one char.
			writer.write(typeValue);
		} catch (IOException e) {
			throw CIMBinaryUtil.newIOError(e, true);
		}
	}

	abstract void writeIntAttribute(Writer writer, char id, int value) throws CIMException;

	final void writeFlavorsAttribute(final Writer writer, final char id, final CIMBaseQualifier baseQualifier)
			throws CIMException {
		// Adds the bit constant of each flag that is set, and translateFlavors reads them back
		// with &, which works only while each constant is a separate bit. Example: overridable
		// plus translatable gives BIT_FLAVOR_Overridable + BIT_FLAVOR_Translatable.
		int value = 0;
		if (baseQualifier.isOverridable()) {
			value += CIMBinaryUtil.BIT_FLAVOR_Overridable;
		}
		if (baseQualifier.isToSubclass()) {
			value += CIMBinaryUtil.BIT_FLAVOR_ToSubclass;
		}
		if (baseQualifier.isToInstance()) {
			value += CIMBinaryUtil.BIT_FLAVOR_ToInstance;
		}
		if (baseQualifier.isTranslatable()) {
			value += CIMBinaryUtil.BIT_FLAVOR_Translatable;
		}

		writeIntAttribute(writer, id, value);
	}

	final void writeScopeAttribute(final Writer writer, final char id, final CIMQualifierDeclaration qualDecl)
			throws CIMException {
		// Same packing as flavors, one bit per element kind the declaration may apply to;
		// translateScope is the inverse.
		int scope = 0;
		if (qualDecl.isScopeClass()) {
			scope += CIMBinaryUtil.BIT_SCOPE_Class;
		}
		if (qualDecl.isScopeAssociation()) {
			scope += CIMBinaryUtil.BIT_SCOPE_Association;
		}
		if (qualDecl.isScopeReference()) {
			scope += CIMBinaryUtil.BIT_SCOPE_Reference;
		}
		if (qualDecl.isScopeProperty()) {
			scope += CIMBinaryUtil.BIT_SCOPE_Property;
		}
		if (qualDecl.isScopeMethod()) {
			scope += CIMBinaryUtil.BIT_SCOPE_Method;
		}
		if (qualDecl.isScopeParameter()) {
			scope += CIMBinaryUtil.BIT_SCOPE_Parameter;
		}
		if (qualDecl.isScopeIndication()) {
			scope += CIMBinaryUtil.BIT_SCOPE_Indication;
		}
		writeIntAttribute(writer, id, scope);
	}

	/**
	 * Writes the string attribute, using a name ID if name IDs are in use.
	 *
	 * @param writer
	 *            the writer
	 * @param id
	 *            the id
	 * @param value
	 *            the String attribute containing the value
	 * @throws CIMException
	 *             the CIM exception
	 */
	final void writeStringAttribute(final Writer writer, final char id, final ElementName value) throws CIMException {
		// A null value writes nothing, leaving the attribute out.
		if (value != null) {
			writeStringAttributeWithNameID(writer, id, value.toString());
		}
	}

	/**
	 * Writes the string attribute, using a name ID if name IDs are in use.
	 *
	 * @param writer
	 *            the writer
	 * @param id
	 *            the id
	 * @param value
	 *            the String attribute containing the value
	 * @throws CIMException
	 *             the CIM exception
	 */
	final void writeStringAttribute(final Writer writer, final char id, final CIMNamespace value) throws CIMException {
		if (value != null) {
			writeStringAttributeWithNameID(writer, id, value.toString());
		}
	}

	/**
	 * This method will set the maximum allowed Name-ID to be read or written.<br/>
	 * It must not be higher than 'D7FF'.
	 *
	 * @param maxChar
	 *            the maximum allowed Name-ID
	 */
	final void setMaxAllowedChar(final char maxChar) {
		// Only the upper bound is checked; any lower char, including 0, is accepted.
		if (maxChar > CIMBinaryUtil.MAX_ALLOWED_CHAR_DEFAULT) {
			throw new IllegalArgumentException("Not a valid max char: " + Integer.toHexString(maxChar));
		}
		maxAllowedChar = maxChar;
	}

	private void writeStringAttributeWithNameID(final Writer writer, final char id, final String value)
			throws CIMException {
		try {
			// Without name IDs the string goes out inline under its attribute id.
			if (nameIds == null) {
				writeStringAttribute(writer, id, value);
			} else {
				Character ch;
				ch = nameIds.get(value);
				// IDs are given out in order from 0, so the next ID equals the map size, and up to
				// maxAllowedChar + 1 names can get one. Example: with a limit of 2, names A, B and
				// C get 0, 1 and 2, and a fourth name D is written inline.
				if (ch == null && nameIds.size() <= maxAllowedChar) { // new name, assign the next name ID
					ch = new Character((char) nameIds.size());
					nameIds.put(value, ch);
					// The first occurrence defines the ID: a name-ID marker, then the string
					// stored under the new ID char as its attribute id, then the real attribute
					// id.
					writer.write(CIMBinaryUtil.ID_NAME_ID);
					writeStringAttribute(writer, ch.charValue(), value);
					writer.write(id);
				} else if (ch != null) { // was already in nameIds
					// Later occurrences send only the marker, the ID char and the attribute id, so
					// a reader must already have seen the defining occurrence.
					writer.write(CIMBinaryUtil.ID_NAME_ID);
					writer.write(ch.charValue());
					writer.write(id);
				} else { // nameIds is full
					// Once the limit is reached, new names are written inline and are never added
					// to the map, so they cost full size every time.
					writeStringAttribute(writer, id, value);
				}
			}
		} catch (IOException ex) {
			throw CIMBinaryUtil.newIOError(ex, true);
		}
	}

	abstract void writeStringAttribute(Writer writer, char id, String value) throws CIMException;

	/**
	 * Emits the version-specific settings; unlike the other writers here, it passes IOException
	 * through unwrapped.
	 */
	abstract void writeConfigData(Writer writer) throws IOException;

	/*
	 * Read
	 */

	final boolean readBooleanAttribute(final Reader reader) throws CIMException {
		// Accepts only the two values that writeBooleanAttribute produces; anything else fails
		// with its code in hex.
		final int booleanID = CIMBinaryUtil.readChecked(reader);
		switch (booleanID) {
		case CIMBinaryUtil.VALUE_FALSE:
			return false;
		case CIMBinaryUtil.VALUE_TRUE:
			return true;
		default:
			throw new CIMException("Invalid boolean ID: 0x{0}", new Object[] { Integer.toHexString(booleanID) });
		}
	}

	abstract int readIntAttribute(Reader reader) throws CIMException;

	/**
	 * Appends exactly length chars to sb or throws; it needs a reading formatter, since readBuffer
	 * is null on a writing one. A zero or negative length appends nothing.
	 */
	final void readCheckedString(final Reader reader, final StringBuilder sb, final int length) throws CIMException {
		try {
			int remaining = length;
			while (remaining > 0) {
				// Reads in chunks no larger than the buffer. Example: a length of 2500 with the
				// 1024-char buffer reads 1024, then 1024, then 452.
				final int toBeRead = Math.min(remaining, readBuffer.length);
				final int read = MiscUtil.read(reader, readBuffer, 0, toBeRead);
				// A short read is fatal: -1 means the input ended, and any other count means the
				// value is shorter than its declared length.
				if (read != toBeRead) {
					if (read == -1) {
						throw new CIMException("Unexpected end of binary data", null);
					} else {
						throw new CIMException("Missing data in value", null);
					}
				}
				sb.append(readBuffer, 0, read);
				remaining -= read;
			}
		} catch (IOException e) {
			throw CIMBinaryUtil.newIOError(e, false);
		}
	}

	abstract String readStringAttribute(Reader reader) throws CIMException;

	abstract char getReadBufferSize();

	/**
	 * Every flag is set to true or false, so earlier state on the qualifier is overwritten rather
	 * than merged.
	 */
	final void translateFlavors(final int flavors, final CIMBaseQualifier baseQualifier) {
		boolean bool;

		bool = (flavors & CIMBinaryUtil.BIT_FLAVOR_Overridable) != 0;
		baseQualifier.setOverridable(bool);

		bool = (flavors & CIMBinaryUtil.BIT_FLAVOR_ToSubclass) != 0;
		baseQualifier.setToSubclass(bool);

		bool = (flavors & CIMBinaryUtil.BIT_FLAVOR_ToInstance) != 0;
		baseQualifier.setToInstance(bool);

		bool = (flavors & CIMBinaryUtil.BIT_FLAVOR_Translatable) != 0;
		baseQualifier.setTranslatable(bool);
	}

	/**
	 * As in translateFlavors, every scope setter is called, which clears the scopes whose bit is
	 * absent.
	 */
	final void translateScope(final int scope, final CIMQualifierDeclaration qualifierDeclaration) {
		boolean bool;

		bool = (scope & CIMBinaryUtil.BIT_SCOPE_Class) != 0;
		qualifierDeclaration.setScopeClass(bool);

		bool = (scope & CIMBinaryUtil.BIT_SCOPE_Association) != 0;
		qualifierDeclaration.setScopeAssociation(bool);

		bool = (scope & CIMBinaryUtil.BIT_SCOPE_Reference) != 0;
		qualifierDeclaration.setScopeReference(bool);

		bool = (scope & CIMBinaryUtil.BIT_SCOPE_Property) != 0;
		qualifierDeclaration.setScopeProperty(bool);

		bool = (scope & CIMBinaryUtil.BIT_SCOPE_Method) != 0;
		qualifierDeclaration.setScopeMethod(bool);

		bool = (scope & CIMBinaryUtil.BIT_SCOPE_Parameter) != 0;
		qualifierDeclaration.setScopeParameter(bool);

		bool = (scope & CIMBinaryUtil.BIT_SCOPE_Indication) != 0;
		qualifierDeclaration.setScopeIndication(bool);
	}

}
