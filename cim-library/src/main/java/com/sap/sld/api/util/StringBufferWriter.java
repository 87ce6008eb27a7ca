/*
 * Lets code that writes to a Writer fill a caller-owned StringBuffer; flush and close do nothing,
 * so the caller reads the text from its own buffer afterwards.
 */
package com.sap.sld.api.util;

import java.io.Writer;

/**
 * A writer that appends all characters to a {@link StringBuffer}.
 */
public final class StringBufferWriter extends Writer {
  private final StringBuffer buffer;

  public StringBufferWriter(StringBuffer buffer, int bufSize) {
    this.buffer = buffer;
    // Existing content is kept and appended to; e.g. length 10 and bufSize 50 reserves room for 60
    // characters.
    buffer.ensureCapacity(buffer.length() + bufSize);
  }

  @Override
  public void write(char[] cbuf, int off, int len) {
    buffer.append(cbuf, off, len);
  }

  @Override
  public void flush() {
  }

  @Override
  public void close() {
  }
}
