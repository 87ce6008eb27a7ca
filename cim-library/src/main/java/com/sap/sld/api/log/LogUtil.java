package com.sap.sld.api.log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Formats throwables for log output, with or without their stack traces.
 */
public final class LogUtil {
  /** 0 = always print stack traces, 1 = only for unchecked throwables, 2 = never. */
  private static int stacktraceMode = 0;

  private LogUtil() {
  }

  public static void setStacktraceMode(int mode) {
    stacktraceMode = mode;
  }

  /**
   * Returns the text of a throwable: its stack trace (with causes) as the stack trace mode allows, else its string
   * form.
   */
  public static String formatThrowable(Throwable t) {
    boolean unchecked = t instanceof RuntimeException || t instanceof Error;
    if (stacktraceMode == 2 || (stacktraceMode == 1 && !unchecked)) {
      return t.toString();
    }
    StringWriter sw = new StringWriter();
    t.printStackTrace(new PrintWriter(sw));
    return sw.toString();
  }
}
