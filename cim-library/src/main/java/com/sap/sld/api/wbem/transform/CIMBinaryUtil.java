package com.sap.sld.api.wbem.transform;

import com.sap.sld.api.util.Version;
import com.sap.sld.api.wbem.exception.CIMException;

import java.io.IOException;
import java.io.Reader;

/**
 * Provides or shares functionality concerning binary CIM data and is not intended for use by third party applications.
 *
 */
final class CIMBinaryUtil {

	/**
	 * The trailing space is part of the constant, so any comparison against it must include that
	 * space.
	 */
	static final String HEADER = "SAPCIMBINARY ";

	private CIMBinaryUtil() {
		// avoid instantiation
	}

	/**
	 * The default version of SAP CIM Binary (1.4)
	 */
	static final Version DEFAULT_VERSION = new Version(1, 4);
	/**
	 * the lowest compatible version
	 */
	private static final Version LOWEST_COMPATIBLE_VERSION = new Version(1, 0, 0);
	/**
	 * the lowest incompatible version (current version is compatible)
	 */
	private static final Version LOWEST_INCOMPATIBLE_VERSION = new Version(1, 5, 0);

	/**
	 * Check if a given CIM Binary version number is supported.
	 */
	static void checkVersion(Version version) throws CIMException {
		// Accepts versions from 1.0.0 up to but not including 1.5.0. For example, 1.4 and 1.4.9
		// pass and 1.5 fails. A null version throws NullPointerException here rather than
		// CIMException.
		boolean ok = version.isHigherOrEqualTo(LOWEST_COMPATIBLE_VERSION) && version.isLowerThan(LOWEST_INCOMPATIBLE_VERSION);
		if (!ok) {
			throw new CIMException("Unsupported version of SAP CIM binary data: {0}", new Object[] { version });
		}
	}

	/**
	 * These feature thresholds all lie inside the accepted range checked above.
	 */
	static final Version TABLE_SUPPORTED = new Version(1, 1, 0);
	static final Version METHOD_SUPPORTED = new Version(1, 2, 0);
	static final Version NAME_IDS_SUPPORTED = new Version(1, 3, 0);
	static final Version V14 = new Version(1, 4);

	/**
	 * The carriage return (RET) character, i.e. 0x0D.
	 */
	static final char CR = 0x0D;

	// The max allowed character not being escaped by default
	static final int MAX_ALLOWED_CHAR_DEFAULT = 0xD7FF; // 55295

	// IDs are out of [!...{]
	static final char ID_Class = 0x43, // 'C'
			ID_Declaration = 0x44, // 'D'
			ID_Group = 0x47, // 'G'
			ID_Instance = 0x49, // 'I'
			ID_Key = 0x4B, // 'K'
			ID_Message = 0x4E, // 'N'
			ID_Method = 0x30, // 0
			ID_ObjectWithReference = 0x4F, // 'O'
			ID_Parameter = 0x31, // 1
			ID_ParameterArray = 0x32, // 2
			ID_ParameterReference = 0x33, // 3
			ID_ParameterRefArray = 0x34, // 4
			ID_ParamValue = 0x48, // 'H'
			ID_Property = 0x50, // 'P'
			ID_PropertyArray = 0x41, // 'A'
			ID_PropertyReference = 0x52, // 'R'
			ID_Qualifier = 0x51, // 'Q'
			ID_QualifierDeclaration = 0x42, // 'B'
			ID_Reference = 0x4C, // 'L'
			ID_Request = 0x46, // 'F'
			ID_Response = 0x45,
			// 'E'
			ID_ValueArray = 0x4D, // 'M'
			ID_Table = 0x54, // 'T'
			ID_TableRowDeclaration = 0x57, // 'W'
			ID_TableCellDeclaration = 0x58, // 'X'
			ID_TableCellReference = 0x59, // 'Y'
			ID_TableRow = 0x5A, // 'Z'
			ID_Value = 0x56; // 'V'

	// IDs are out of [a...z]
	static final char ID_ATTR_BOOL_1 = 'b', ID_ATTR_INT_1 = 'z', ID_ATTR_INT_2 = 'y', ID_ATTR_INT_3 = 'x', ID_ATTR_INT_4 = 'w',
			ID_ATTR_STRING_1 = 'n', ID_ATTR_STRING_2 = 'm', ID_ATTR_STRING_3 = 'o', ID_ATTR_Type = 't', ID_ATTR_Value = 'v';

	// since BXML 1.3; IDs are out of [!...{]
	static final char ID_NAME_ID = 0x73; // 's'

	// IDs are out of [!...{]
	static final char ID_CONFIG = 64, ID_CONFIG_ATTR_MAX_ALLOWED_CHAR = 0x4D; // 'M'

	static final int TYPE_NULL = 0;

	static final int TYPE_BOOLEAN = 1, TYPE_STRING = 2, TYPE_CHAR16 = 3;

	static final int TYPE_UINT8 = 4, TYPE_SINT8 = 5, TYPE_UINT16 = 6, TYPE_SINT16 = 7, TYPE_UINT32 = 8, TYPE_SINT32 = 9,
			TYPE_UINT64 = 10, TYPE_SINT64 = 11;

	static final int TYPE_DATETIME = 12, TYPE_REAL32 = 13, TYPE_REAL64 = 14;

	static final int TYPE_NUMERIC = 15;

	static final int TYPE_Class = 50, TYPE_ClassName = 51, TYPE_Instance = 52, TYPE_InstanceName = 53, TYPE_ObjectPath = 54,
			TYPE_QualifierDeclaration = 55, TYPE_Value = 56, TYPE_ValueArray = 57, TYPE_ValueNamedInstance = 58,
			TYPE_ValueObjectWithPath = 59, TYPE_ValueReference = 60;

	static final int TYPE_Table = 61;

	static final char VALUE_TRUE = '1';
	static final char VALUE_FALSE = '0';

	/**
	 * Each flavor is a distinct bit, so flavors combine with OR. For example, Overridable plus
	 * ToSubclass gives 0x03.
	 */
	static final int BIT_FLAVOR_Overridable = 0x01, BIT_FLAVOR_ToSubclass = 0x02, BIT_FLAVOR_ToInstance = 0x04,
			BIT_FLAVOR_Translatable = 0x08;

	/**
	 * Each scope is a distinct bit. All seven set together give 0x7F.
	 */
	static final int BIT_SCOPE_Class = 0x0001, BIT_SCOPE_Association = 0x0002, BIT_SCOPE_Reference = 0x0004,
			BIT_SCOPE_Property = 0x0008, BIT_SCOPE_Method = 0x0010, BIT_SCOPE_Parameter = 0x0020, BIT_SCOPE_Indication = 0x0040;

	static int readChecked(Reader reader) throws CIMException {
		try {
			int value = reader.read();
			// Reader.read signals end of stream with -1. Turning that into an exception means
			// callers only ever receive a char value from 0 to 0xFFFF.
			if (value == -1) {
				throw new CIMException("Unexpected end of binary data", null);
			}

			return value;
		} catch (IOException ioEx) {
			// This method is only used for reading, so I/O failures are reported as parse errors.
			throw newIOError(ioEx, false);
		}
	}

	/**
	 * The exception is returned, not thrown, so callers must throw it themselves.
	 */
	static CIMException newIOError(IOException ioEx, boolean isWriting) {
		return new CIMException(isWriting ? "IO error during generation of binary CIM representation"
				: "IO error during parsing of binary CIM representation", null, ioEx);
	}
}
