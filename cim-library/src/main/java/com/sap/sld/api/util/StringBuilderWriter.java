package com.sap.sld.api.util;

import java.io.Writer;

/**
 * A writer that appends all characters to a {@link StringBuilder}.
 */
public final class StringBuilderWriter extends Writer {
  private final StringBuilder builder;

  public StringBuilderWriter(StringBuilder builder, int bufSize) {
    this.builder = builder;
    builder.ensureCapacity(builder.length() + bufSize);
  }

  public StringBuilderWriter(int initialSize) {
    this(new StringBuilder(initialSize), 0);
  }

  @Override
  public void write(char[] cbuf, int off, int len) {
    builder.append(cbuf, off, len);
  }

  @Override
  public void flush() {
  }

  @Override
  public void close() {
  }

  /** Returns all text written so far. */
  @Override
  public String toString() {
    return builder.toString();
  }
}
