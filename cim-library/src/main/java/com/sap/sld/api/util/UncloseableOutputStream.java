package com.sap.sld.api.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream that only flushes the underlying stream when it is closed, so that the latter stays open.
 */
public final class UncloseableOutputStream extends FilterOutputStream {
  public UncloseableOutputStream(OutputStream out) {
    super(out);
  }

  @Override
  public void write(byte[] b, int off, int len) throws IOException {
    out.write(b, off, len);
  }

  @Override
  public void close() throws IOException {
    flush();
  }
}
