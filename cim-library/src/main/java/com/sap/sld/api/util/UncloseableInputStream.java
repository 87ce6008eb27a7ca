package com.sap.sld.api.util;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * An input stream that ignores {@link #close()}, so that the underlying stream (e.g. a zip stream positioned at an
 * entry) stays open for the caller.
 */
public final class UncloseableInputStream extends FilterInputStream {
  public UncloseableInputStream(InputStream in) {
    super(in);
  }

  @Override
  public void close() {
  }
}
