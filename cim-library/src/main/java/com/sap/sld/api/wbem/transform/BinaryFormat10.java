/*
 * Encodes and decodes integer and string attributes for binary output older than version 1.4,
 * writing characters to a Writer and reading them back from a Reader. An int takes two characters.
 * A string is a run of length-prefixed chunks of at most 0xFFFF characters. Both int halves and
 * chunk lengths pass through checkValid, so a surrogate or a value above 0xFDF0 aborts the write
 * with a CIMException, and IO failures are wrapped by CIMBinaryUtil.newIOError.
 */
package com.sap.sld.api.wbem.transform;

import com.sap.sld.api.util.Version;
import com.sap.sld.api.wbem.exception.CIMException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

final class BinaryFormat10 extends BinaryFormat {

    /**
     * Largest chunk length; a length character of this value tells the reader that another chunk
     * follows.
     */
    private static final int MAX_CHUNK_SIZE = 0xFFFF;

    BinaryFormat10(Version version, boolean singleByte) {
	super(version, singleByte);
    }

    void writeIntAttribute(Writer writer, char id, int value) throws CIMException {
	try {
	    // Splits the value into 16-bit halves, e.g. 0x00012345 gives high 0x0001 and low 0x2345;
	    // both are checked before the id is written.
	    char high = (char) (value >>> 16);
	    char low = (char) value;
	    checkValid(high);
	    checkValid(low);
	    writer.write(id);
	    writer.write(high);
	    writer.write(low);
	} catch (IOException e) {
	    throw CIMBinaryUtil.newIOError(e, true);
	}
    }

    int readIntAttribute(Reader reader) throws CIMException {
	int high = CIMBinaryUtil.readChecked(reader);
	int low = CIMBinaryUtil.readChecked(reader);
	return (high << 16) + low;
    }

    void writeStringAttribute(Writer writer, char id, String value) throws CIMException {
	if (value == null) {
	    return;
	}

	try {

	    writer.write(id);

	    int len = value.length();
	    int offset;
	    int chunk = 0;

	    for (offset = 0; offset < len; offset += chunk) {
		chunk = Math.min(MAX_CHUNK_SIZE, len - offset);
		checkValid(chunk);
		writer.write(chunk);
		writer.write(value, offset, chunk);
	    }
	    // if the last chunk is full or the string is empty, terminate with a 0 chunk
	    if ((chunk == MAX_CHUNK_SIZE) || (len == 0)) {
		writer.write(0); // terminate the string
	    }

	} catch (IOException e) {
	    throw CIMBinaryUtil.newIOError(e, true);
	}
    }

    String readStringAttribute(Reader reader) throws CIMException {
	int len = CIMBinaryUtil.readChecked(reader);
	if (len == 0) {
	    return "";
	}
	// A full first chunk means more may follow: markers 0xFFFF then 0 read one full chunk, while
	// 0xFFFF then 5 read a full chunk and then 5 characters.
	if (len == MAX_CHUNK_SIZE) {
	    StringBuilder sb = new StringBuilder(2 * MAX_CHUNK_SIZE);
	    do {
		readCheckedString(reader, sb, len);
		if (len == MAX_CHUNK_SIZE) {
		    len = CIMBinaryUtil.readChecked(reader);
		} else {
		    len = 0; // stop
		}
	    } while (len != 0);
	    return sb.toString();
	} else {
	    StringBuilder sb = new StringBuilder(len);
	    readCheckedString(reader, sb, len);
	    return sb.toString();
	}
    }

    char getReadBufferSize() {
	return (char) MAX_CHUNK_SIZE;
    }

    void writeConfigData(Writer writer) {
	// nothing to do
    }

    /**
     * Rejects the UTF-16 surrogate range 0xD800 to 0xDFFF and anything above 0xFDF0.
     */
    private void checkValid(int codePoint) throws CIMException {
	if ((codePoint >= 0xD800 && codePoint <= 0xDFFF) || codePoint > 0xFDF0) {
	    throw new CIMException(
		    "Can not create binary output (older than version 1.4): 0x{0} is not a transportable unicode code point.",
		    new Object[] { Integer.toHexString(codePoint) });
	}
    }

}
