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

/**
 * Encoding helpers shared by the binary CIM formats. Each instance is either a reader or a writer,
 * fixed by the write flag.
 */
abstract class BinaryFormat {

	static final BinaryFormat getFormatter(final Version version, final boolean write) throws CIMException {
		CIMBinaryUtil.checkVersion(version);

		// Versions at or above V14 get BinaryFormat14; all others get BinaryFormat10.
		return version.isHigherOrEqualTo(CIMBinaryUtil.V14) ? new BinaryFormat14(version, write)
				: new BinaryFormat10(version, write);
	}

	private final Version version;
	private final char[] readBuffer;
	char maxAllowedChar;
	private HashMap<String, Character> nameIds;

	BinaryFormat(final Version version, final boolean write) {
		this.version = version;
		// Only readers get a buffer. Read helpers such as readCheckedString need a formatter built
		// with write set to false.
		readBuffer = write ? null : new char[1024];
		maxAllowedChar = '\uD7FF';
	}

	final Version getVersion() {
		return version;
	}

	/**
	 * Clears the name-ID table so IDs restart at zero. maxAllowedChar is restored only on readers;
	 * a writer keeps whatever setMaxAllowedChar set.
	 */
	final void reset() {
		if (nameIds != null) {
			nameIds.clear();
		}
		if (readBuffer != null) {
			maxAllowedChar = '\uD7FF';
		}
	}

	final void setUseNameIds(final boolean useNameIds) {
		if (useNameIds) {
			// The table is created only for versions that support name IDs, so isUseNameIds can
			// still be false after enabling. Passing false discards existing IDs.
			if (nameIds == null && version.isHigherOrEqualTo(CIMBinaryUtil.NAME_IDS_SUPPORTED)) {
				nameIds = new HashMap<>();
			}
		} else {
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
			writer.write(value ? '1' : '0');
		} catch (IOException e) {
			throw CIMBinaryUtil.newIOError(e, true);
		}
	}

	final void writeTypeAttribute(final Writer writer, final CIMType type) throws CIMException {
		if (type == null) {
			return;
		}
		writeTypeAttribute(writer, 't', getTypeID(type));
	}

	private int getTypeID(final CIMType type) throws CIMException {
		// Each case must mirror translateType, or a written type reads back as a different one.
		switch (type.getID()) {
		case 8:
			return 0x04;
		case -8:
			return 0x05;
		case 16:
			return 0x06;
		case -16:
			return 0x07;
		case 32:
			return 0x08;
		case -32:
			return 0x09;
		case 64:
			return 0x0A;
		case -64:
			return 0x0B;
		case 12345678:
			return 0x02;
		case 1234:
			return 0x03;
		case 32000:
			return 0xD;
		case 64000:
			return 0xE;
		case 1:
			return 0x01;
		case 1974:
			return 0xC;
		default:
			throw new CIMException("Unknown type: {0}", new Object[] { type });
		}
	}

	final CIMType translateType(final int typeID) throws CIMException {
		// ID 0x00 means no type and yields null. Writers never emit it, because a null type writes
		// nothing.
		switch (typeID) {
		case 0x04:
			return CIMType.UINT8;
		case 0x05:
			return CIMType.SINT8;
		case 0x06:
			return CIMType.UINT16;
		case 0x07:
			return CIMType.SINT16;
		case 0x08:
			return CIMType.UINT32;
		case 0x09:
			return CIMType.SINT32;
		case 0x0A:
			return CIMType.UINT64;
		case 0x0B:
			return CIMType.SINT64;
		case 0x02:
			return CIMType.STRING;
		case 0x03:
			return CIMType.CHAR16;
		case 0x0D:
			return CIMType.REAL32;
		case 0x0E:
			return CIMType.REAL64;
		case 0x01:
			return CIMType.BOOLEAN;
		case 0x0C:
			return CIMType.DATETIME;
		case 0x00:
			return null;
		default:
			throw new CIMException("Unknown type ID: 0x{0}", new Object[] { Integer.toHexString(typeID) });
		}
	}

	final void writeKeyTypeAttribute(final Writer writer, final CIMKeyType type) throws CIMException {
		if (type == null) {
			return;
		}
		writeTypeAttribute(writer, 't', getKeyTypeID(type));
	}

	private int getKeyTypeID(final CIMKeyType type) throws CIMException {
		// Must mirror translateKeyType. BOOLEAN and STRING share IDs with the value types, but
		// NUMERIC uses 0x0F.
		switch (type.getID()) {
		case 12345678:
			return 0x02;
		case 1:
			return 0x01;
		case 1234:
			return 0x0F;
		default:
			throw new CIMException("Unknown key type: {0}", new Object[] { type });
		}
	}

	final CIMKeyType translateKeyType(final int typeID) throws CIMException {
		switch (typeID) {
		case 0x02:
			return CIMKeyType.STRING;
		case 0x01:
			return CIMKeyType.BOOLEAN;
		case 0x0F:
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
		writeTypeAttribute(writer, 't', getParamValueTypeID(type));
	}

	private int getParamValueTypeID(final CIMMessage.CIMParamValueType type) throws CIMException {
		// Must mirror translateParamValueType. The IDs 0x36, 0x3B and 0x3D occur only among return
		// value types.
		switch (type.getID()) {
		case 1:
			return 0x32;
		case 2:
			return 0x33;
		case 3:
			return 0x34;
		case 4:
			return 0x35;
		case 6:
			return 0x38;
		case 7:
			return 0x39;
		case 9:
			return 0x3C;
		case 5:
			return 0x37;
		case 8:
			return 0x3A;
		default:
			throw new CIMException("Unknown param value type: {0}",
					new Object[] { type });
		}
	}

	final CIMMessage.CIMParamValueType translateParamValueType(final int typeID) throws CIMException {
		switch (typeID) {
		case 0x32:
			return CIMMessage.CIMParamValueType.CLASS;
		case 0x33:
			return CIMMessage.CIMParamValueType.CLASSNAME;
		case 0x34:
			return CIMMessage.CIMParamValueType.INSTANCE;
		case 0x35:
			return CIMMessage.CIMParamValueType.INSTANCENAME;
		case 0x38:
			return CIMMessage.CIMParamValueType.VALUE;
		case 0x39:
			return CIMMessage.CIMParamValueType.VALUEARRAY;
		case 0x3C:
			return CIMMessage.CIMParamValueType.VALUEREFERENCE;
		case 0x37:
			return CIMMessage.CIMParamValueType.QUALIFIERDECLARATION;
		case 0x3A:
			return CIMMessage.CIMParamValueType.VALUENAMEDINSTANCE;
		case 0x00:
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
		writeTypeAttribute(writer, 't', getReturnValueTypeID(type));
	}

	private int getReturnValueTypeID(final CIMMessage.CIMReturnValueType type) throws CIMException {
		// Must mirror translateReturnValueType.
		switch (type.getID()) {
		case 5:
			return 0x36;
		case 1:
			return 0x32;
		case 2:
			return 0x33;
		case 3:
			return 0x34;
		case 4:
			return 0x35;
		case 7:
			return 0x38;
		case 8:
			return 0x39;
		case 11:
			return 0x3C;
		case 6:
			return 0x37;
		case 9:
			return 0x3A;
		case 10:
			return 0x3B;
		case 12:
			return 0x3D;
		default:
			throw new CIMException("Unknown return value type: {0}", new Object[] { type });
		}
	}

	final CIMMessage.CIMReturnValueType translateReturnValueType(final int typeID) throws CIMException {
		switch (typeID) {
		case 0x36:
			return CIMMessage.CIMReturnValueType.OBJECTPATH;
		case 0x32:
			return CIMMessage.CIMReturnValueType.CLASS;
		case 0x33:
			return CIMMessage.CIMReturnValueType.CLASSNAME;
		case 0x34:
			return CIMMessage.CIMReturnValueType.INSTANCE;
		case 0x35:
			return CIMMessage.CIMReturnValueType.INSTANCENAME;
		case 0x38:
			return CIMMessage.CIMReturnValueType.VALUE;
		case 0x39:
			return CIMMessage.CIMReturnValueType.VALUEARRAY;
		case 0x3C:
			return CIMMessage.CIMReturnValueType.VALUEREFERENCE;
		case 0x37:
			return CIMMessage.CIMReturnValueType.QUALIFIERDECLARATION;
		case 0x3A:
			return CIMMessage.CIMReturnValueType.VALUENAMEDINSTANCE;
		case 0x3B:
			return CIMMessage.CIMReturnValueType.VALUEOBJECTWITHPATH;
		case 0x3D:
			return CIMMessage.CIMReturnValueType.TABLE;
		case 0x00:
			return null;
		default:
			throw new CIMException("Unknown return value type ID: 0x{0}", new Object[] { Integer.toHexString(typeID) });
		}
	}

	private void writeTypeAttribute(final Writer writer, final char typeID, final int typeValue) throws CIMException {
		try {
			writer.write(typeID);
			// Writer.write(int) writes the low 16 bits as one char, so the type ID is a single
			// char after the marker.
			writer.write(typeValue);
		} catch (IOException e) {
			throw CIMBinaryUtil.newIOError(e, true);
		}
	}

	abstract void writeIntAttribute(Writer writer, char id, int value) throws CIMException;

	final void writeFlavorsAttribute(final Writer writer, final char id, final CIMBaseQualifier baseQualifier)
			throws CIMException {
		// The bit layout must match translateFlavors: overridable 1, toSubclass 2, toInstance 4,
		// translatable 8. For example, overridable plus translatable gives 9.
		int value = 0;
		if (baseQualifier.isOverridable()) {
			value += 1;
		}
		if (baseQualifier.isToSubclass()) {
			value += 2;
		}
		if (baseQualifier.isToInstance()) {
			value += 4;
		}
		if (baseQualifier.isTranslatable()) {
			value += 8;
		}

		writeIntAttribute(writer, id, value);
	}

	final void writeScopeAttribute(final Writer writer, final char id, final CIMQualifierDeclaration qualDecl)
			throws CIMException {
		// The bit layout must match translateScope: class 1, association 2, reference 4, property
		// 8, method 16, parameter 32, indication 64. For example, property plus method gives 24.
		int scope = 0;
		if (qualDecl.isScopeClass()) {
			scope += 1;
		}
		if (qualDecl.isScopeAssociation()) {
			scope += 2;
		}
		if (qualDecl.isScopeReference()) {
			scope += 4;
		}
		if (qualDecl.isScopeProperty()) {
			scope += 8;
		}
		if (qualDecl.isScopeMethod()) {
			scope += 16;
		}
		if (qualDecl.isScopeParameter()) {
			scope += 32;
		}
		if (qualDecl.isScopeIndication()) {
			scope += 64;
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
		// A null name writes nothing at all.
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
		// The limit is checked only here. The field itself is package-visible and can be set
		// directly.
		if (maxChar > 0xD7FF) {
			throw new IllegalArgumentException("Not a valid max char: " + Integer.toHexString(maxChar));
		}
		maxAllowedChar = maxChar;
	}

	private void writeStringAttributeWithNameID(final Writer writer, final char id, final String value)
			throws CIMException {
		try {
			if (nameIds == null) {
				writeStringAttribute(writer, id, value);
			} else {
				Character ch;
				ch = nameIds.get(value);
				// IDs are handed out as 0, 1, 2, and so on, equal to the table size before
				// insertion. At most maxAllowedChar + 1 names get an ID; later new names are
				// written inline every time.
				if (ch == null && nameIds.size() <= maxAllowedChar) { // new name, assign the next name ID
					ch = new Character((char) nameIds.size());
					nameIds.put(value, ch);
					// A first use writes 's', then the string defined under the new ID char, then
					// the attribute id.
					writer.write('s');
					writeStringAttribute(writer, ch.charValue(), value);
					writer.write(id);
				} else if (ch != null) { // was already in nameIds
					// Later uses write only 's', the ID char and the attribute id.
					writer.write('s');
					writer.write(ch.charValue());
					writer.write(id);
				} else { // nameIds is full
					writeStringAttribute(writer, id, value);
				}
			}
		} catch (IOException ex) {
			throw CIMBinaryUtil.newIOError(ex, true);
		}
	}

	abstract void writeStringAttribute(Writer writer, char id, String value) throws CIMException;

	abstract void writeConfigData(Writer writer) throws IOException;

	/*
	 * Read
	 */

	final boolean readBooleanAttribute(final Reader reader) throws CIMException {
		// Booleans are the chars '0' and '1' as written by writeBooleanAttribute. Anything else is
		// rejected.
		final int booleanID = CIMBinaryUtil.readChecked(reader);
		switch (booleanID) {
		case '0':
			return false;
		case '1':
			return true;
		default:
			throw new CIMException("Invalid boolean ID: 0x{0}", new Object[] { Integer.toHexString(booleanID) });
		}
	}

	abstract int readIntAttribute(Reader reader) throws CIMException;

	final void readCheckedString(final Reader reader, final StringBuilder sb, final int length) throws CIMException {
		try {
			int remaining = length;
			while (remaining > 0) {
				// Reads exactly length chars in chunks of at most the buffer size. For example, a
				// length of 2500 with the 1024-char buffer reads 1024, 1024, then 452.
				final int toBeRead = Math.min(remaining, readBuffer.length);
				final int read = MiscUtil.read(reader, readBuffer, 0, toBeRead);
				if (read != toBeRead) {
					// -1 means the input ended. Any other short count is reported as missing data.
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
	 * Inverse of writeFlavorsAttribute. Bits above 0x08 are ignored.
	 */
	final void translateFlavors(final int flavors, final CIMBaseQualifier baseQualifier) {
		boolean bool;

		bool = (flavors & 0x01) != 0;
		baseQualifier.setOverridable(bool);

		bool = (flavors & 0x02) != 0;
		baseQualifier.setToSubclass(bool);

		bool = (flavors & 0x04) != 0;
		baseQualifier.setToInstance(bool);

		bool = (flavors & 0x08) != 0;
		baseQualifier.setTranslatable(bool);
	}

	/**
	 * Inverse of writeScopeAttribute. Bits above 0x40 are ignored.
	 */
	final void translateScope(final int scope, final CIMQualifierDeclaration qualifierDeclaration) {
		boolean bool;

		bool = (scope & 0x01) != 0;
		qualifierDeclaration.setScopeClass(bool);

		bool = (scope & 0x02) != 0;
		qualifierDeclaration.setScopeAssociation(bool);

		bool = (scope & 0x04) != 0;
		qualifierDeclaration.setScopeReference(bool);

		bool = (scope & 0x08) != 0;
		qualifierDeclaration.setScopeProperty(bool);

		bool = (scope & 0x10) != 0;
		qualifierDeclaration.setScopeMethod(bool);

		bool = (scope & 0x20) != 0;
		qualifierDeclaration.setScopeParameter(bool);

		bool = (scope & 0x40) != 0;
		qualifierDeclaration.setScopeIndication(bool);
	}

}
