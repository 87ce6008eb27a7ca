/*
 * Encodes and decodes integer and string attributes for the version 1.4 binary format, writing
 * characters to a Writer and reading them back from a Reader. An int becomes four byte-sized
 * characters, least significant first. A string is split into chunks sized by the inherited
 * maxAllowedChar. A marker equal to that limit announces a chunk one character shorter with more
 * to follow, so only the empty string needs a lone 0 marker. writeConfigData records a non-default
 * limit in a config header.
 */
package com.sap.sld.api.wbem.transform;

import com.sap.sld.api.util.Version;
import com.sap.sld.api.wbem.exception.CIMException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

final class BinaryFormat14 extends BinaryFormat {

    BinaryFormat14(Version version, boolean singleByte) {
	super(version, singleByte);
    }

    void writeIntAttribute(Writer writer, char id, int value) throws CIMException {
	try {
	    // write 4 bytes
	    int b1 = 0xFF & value;
	    int b2 = 0xFF & (value >>> 8);
	    int b3 = 0xFF & (value >>> 16);
	    int b4 = 0xFF & (value >>> 24);
	    // For example, 0x12345678 is written after the id as 0x78, 0x56, 0x34, 0x12.
	    writer.write(id);
	    writer.write(b1);
	    writer.write(b2);
	    writer.write(b3);
	    writer.write(b4);
	} catch (IOException e) {
	    throw CIMBinaryUtil.newIOError(e, true);
	}
    }

    int readIntAttribute(Reader reader) throws CIMException {
	int b1 = CIMBinaryUtil.readChecked(reader);
	int b2 = CIMBinaryUtil.readChecked(reader);
	int b3 = CIMBinaryUtil.readChecked(reader);
	int b4 = CIMBinaryUtil.readChecked(reader);
	// Reassembles the little-endian order used by writeIntAttribute.
	return (b4 << 24) + (b3 << 16) + (b2 << 8) + b1;
    }

    void writeStringAttribute(Writer writer, char id, String value) throws CIMException {
	if (value == null) {
	    return;
	}

	try {

	    writer.write(id);

	    int len = value.length();
	    int offset;
	    int chunkMarker;
	    int chunkSize;

	    if (len == 0) {
		writer.write(0);
	    } else {
		for (offset = 0; offset < len; offset += chunkSize) {

		    // With maxAllowedChar 100 and 250 characters, the markers are 100, 100 and 52 and
		    // carry 99, 99 and 52 characters. A string of exactly 100 characters gives markers 100
		    // and 1.
		    chunkSize = Math.min(maxAllowedChar, len - offset);

		    // a chunk marker of maxAllowedChar means that another chunk follows
		    chunkMarker = chunkSize;

		    // a full chunk carries only maxAllowedChar - 1 characters,
		    // so the last chunk always has a marker below maxAllowedChar
		    if (chunkSize == maxAllowedChar) {
			chunkSize = maxAllowedChar - 1;
		    }

		    writer.write(chunkMarker);
		    writer.write(value, offset, chunkSize);
		}
	    }
	} catch (IOException e) {
	    throw CIMBinaryUtil.newIOError(e, true);
	}
    }

    String readStringAttribute(Reader reader) throws CIMException {

	int chunkMarker = CIMBinaryUtil.readChecked(reader);

	if (chunkMarker == 0) {
	    return "";
	}

	// A marker below the limit is a single, complete chunk.
	if (chunkMarker < maxAllowedChar) {
	    StringBuilder sb = new StringBuilder(chunkMarker);
	    readCheckedString(reader, sb, chunkMarker);
	    return sb.toString();
	}

	StringBuilder sb = new StringBuilder(2 * maxAllowedChar);
	int chunkLen;

	while (true) {
	    // a chunk marker other than maxAllowedChar means that it is the last chunk
	    boolean hasNextChunk = chunkMarker == maxAllowedChar;
	    if (hasNextChunk) { // more data
		chunkLen = maxAllowedChar - 1;
	    } else {
		chunkLen = chunkMarker;
	    }
	    readCheckedString(reader, sb, chunkLen);
	    if (!hasNextChunk) {
		return sb.toString();
	    }

	    // read another chunk marker
	    chunkMarker = CIMBinaryUtil.readChecked(reader);
	}
    }

    char getReadBufferSize() {
	return CIMBinaryUtil.MAX_ALLOWED_CHAR_DEFAULT;
    }

    void writeConfigData(Writer writer) throws IOException {
	// The default limit writes nothing, so output that keeps it has no config header.
	if (maxAllowedChar != CIMBinaryUtil.MAX_ALLOWED_CHAR_DEFAULT) {
	    writer.write(CIMBinaryUtil.ID_CONFIG); // new header
	    writer.write(CIMBinaryUtil.ID_CONFIG_ATTR_MAX_ALLOWED_CHAR);
	    writer.write(maxAllowedChar);
	}
    }

}
