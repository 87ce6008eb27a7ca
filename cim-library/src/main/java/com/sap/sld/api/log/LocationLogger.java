/*
 * Builds multi-line text messages from a header, a value and a caller-supplied location string,
 * then hands each one to a Logger at debug, error, fine, info or warning level; the finest family
 * also uses the Logger's fine method, and the log family forwards to debug. Within each family the
 * primitive overloads box their value and pass it to the Object overload, the String[] overload
 * lists elements one per line, the NumericValue method dumps each char with the bytes returned by
 * MiscUtil.toUTF8, and the exception overloads pass the throwable to the Logger as an extra
 * argument. The som and eom methods write opening and closing brace lines so that method entry and
 * exit can be paired in the output. No method reads or writes shared state: each one builds its
 * string locally and ends in exactly one Logger call.
 */
package com.sap.sld.api.log;

import com.sap.sld.api.util.MiscUtil;

/**
 * Holds only static methods and one static field, so the target Logger is passed explicitly on
 * every call instead of being configured once on an instance.
 */
public final class LocationLogger {

  /**
   * Public, static and non-final, so a single value exists per loaded class and any caller can
   * assign it.
   */
  public static int CallNumber = 0;

  // *** som ***

  public static final void som ( Logger aLogger, String aMethodName, String location ) {
    // With aMethodName "load" and location "Repo.load" the text is "\n{ load Repo.load"; the
    // leading newline puts the marker on its own line, and a null location prints as "null"
    // through string concatenation.
    String tMsg = "\n{ " + aMethodName + " " + location;
    // The second argument is passed as null, so the formatted string is the only content the
    // Logger receives here.
    aLogger.debug ( tMsg, null );
  }

  // *** eom ***

  public static final void eom ( Logger aLogger, String aMethodName, String location ) {
    // Same layout as som but with "}", so a som call and an eom call around a method body bracket
    // everything logged in between; nothing checks that each som gets a matching eom.
    String tMsg = "\n} " + aMethodName + " " + location;
    aLogger.debug ( tMsg, null );
  }

  // *** log ***

  public static final void log ( Logger aLogger, String header, boolean aBoolean, String location ) {
    // Each log overload is a plain alias for the debug overload with the same parameter types, so
    // log output goes to the Logger's debug method, and any change to a debug overload also
    // changes log.
    debug ( aLogger, header, aBoolean, location );
  }

  public static final void log ( Logger aLogger, String header, byte aByte, String location ) {
    // Java picks the overload from the static type of the argument, so a byte variable lands here
    // and is then boxed as java.lang.Byte by the debug chain.
    debug ( aLogger, header, aByte, location );
  }

  public static final void log ( Logger aLogger, String header, short aShort, String location ) {
    debug ( aLogger, header, aShort, location );
  }

  public static final void log ( Logger aLogger, String header, int anInt, String location ) {
    // An int such as 5 resolves here rather than to the Object overload, yet the final text is the
    // same as passing an Integer: " (java.lang.Integer) " followed by "<5>".
    debug ( aLogger, header, anInt, location );
  }

  public static final void log ( Logger aLogger, String header, long aLong, String location ) {
    debug ( aLogger, header, aLong, location );
  }

  public static final void log ( Logger aLogger, String header, float aFloat, String location ) {
    debug ( aLogger, header, aFloat, location );
  }

  public static final void log ( Logger aLogger, String header, double aDouble, String location ) {
    debug ( aLogger, header, aDouble, location );
  }

  public static final void log ( Logger aLogger, String header, String[] aStringArray, String location ) {
    // A null passed as the value is ambiguous between the String[] and Object overloads unless it
    // is cast, because both are reference types.
    debug ( aLogger, header, aStringArray, location );
  }

  public static final void log ( Logger aLogger, String header, Object anything, String location ) {
    // A String value resolves to this Object overload, because a String is not a String[], and it
    // is logged with the class name java.lang.String.
    debug ( aLogger, header, anything, location );
  }

  public static final void log ( Logger aLogger, String msg, String location ) {
    // Three-argument form: the message has no value attached, so the output carries no class-name
    // part and no second line.
    debug ( aLogger, msg, location );
  }

  public static final void log ( Logger aLogger, Exception e, String location ) {
    // The exception must be non-null, because the debug overload this calls reads e.getMessage()
    // before any null check takes place.
    debug ( aLogger, e, location );
  }

  public static final void log ( Logger aLogger, String header, Exception e, String location ) {
    // Exception is more specific than Object, so an exception argument selects this overload and
    // reaches the Logger as a throwable instead of being formatted through toString.
    debug ( aLogger, header, e, location );
  }

  // *** som_debug ***

  public static final void som_debug ( Logger aLogger, String aMethodName, String location ) {
    // Produces the same text at the same level as som; the two methods differ only in name.
    String tMsg = "\n{ " + aMethodName + " " + location;
    aLogger.debug ( tMsg, null );
  }

  // *** eom_debug ***

  public static final void eom_debug ( Logger aLogger, String aMethodName, String location ) {
    // Produces the same text at the same level as eom.
    String tMsg = "\n} " + aMethodName + " " + location;
    aLogger.debug ( tMsg, null );
  }

  // *** debug ***

  public static final void debug ( Logger aLogger, String msg, String location ) {
    // Message lines are indented four spaces after a newline, one level deeper than the brace
    // markers, so in the output they nest under the surrounding som and eom lines.
    String tMsg = "\n    " + msg + " " + location;
    aLogger.debug ( tMsg, null );
  }

  public static final void debug ( Logger aLogger, String header, boolean aBoolean, String location ) {
    // Uses the shared Boolean.TRUE and Boolean.FALSE instances instead of allocating, then routes
    // to the Object overload, which prints "(java.lang.Boolean)" and "<true>" or "<false>".
    debug ( aLogger, header, ( aBoolean ? Boolean.TRUE : Boolean.FALSE ), location );
  }

  public static final void debug ( Logger aLogger, String header, byte aByte, String location ) {
    // The explicit wrapper construction makes the call resolve to the Object overload, so the
    // logged class name is the wrapper type, java.lang.Byte.
    debug ( aLogger, header, new Byte ( aByte ), location );
  }

  public static final void debug ( Logger aLogger, String header, short aShort, String location ) {
    debug ( aLogger, header, new Short ( aShort ), location );
  }

  public static final void debug ( Logger aLogger, String header, int anInt, String location ) {
    debug ( aLogger, header, new Integer ( anInt ), location );
  }

  public static final void debug ( Logger aLogger, String header, long aLong, String location ) {
    debug ( aLogger, header, new Long ( aLong ), location );
  }

  public static final void debug ( Logger aLogger, String header, float aFloat, String location ) {
    debug ( aLogger, header, new Float ( aFloat ), location );
  }

  public static final void debug ( Logger aLogger, String header, double aDouble, String location ) {
    // The value is printed through Double.toString, so 0.1 appears as "<0.1>" and NaN as "<NaN>".
    debug ( aLogger, header, new Double ( aDouble ), location );
  }

  public static final void debug ( Logger aLogger, String header, String[] aStringArray, String location ) {
    String tMsg;
    // A null array takes the else branch, so neither getClass nor length is ever called on null.
    if ( aStringArray != null ) {
      int tLen = aStringArray.length;
      // For a String[] this yields the JVM array name "[Ljava.lang.String;", and because the class
      // is read at run time, an array created with a narrower element type reports that type.
      String tClassInfo = " (" + aStringArray.getClass ( ).getName ( ) + ") ";
      // tClassInfo ends with a space and the length part begins with one, giving two spaces
      // between them; this header line ends in "\n" even when the array is empty.
      tMsg = "\n    " + header + tClassInfo + " (Length: " + tLen + ") " + location + "\n";
      // For {"a", null} the element lines are "      <a> (0)" and "      <null> (1)": a null
      // element prints as "null" and does not stop the loop, and with length 0 the loop body never
      // runs.
      for ( int i = 0; i < tLen; i++ ) {
        tMsg = tMsg + "      <" + aStringArray[ i ] + "> (" + i + ")";
        // Newlines go only between elements, so the last element line has no trailing newline and
        // the message ends right after its index.
        if ( i < ( tLen - 1 ) ) {
          tMsg = tMsg + "\n";
        }
      }
    } else {
      String tClassInfo = " (-- class unknown --) ";
      // The null branch has no length part, so a null array gives a single "<null>" line while an
      // empty array gives no element lines at all.
      tMsg = "\n    " + header + tClassInfo + location + "\n      " + "<null>";
    }
    aLogger.debug ( tMsg, null );
  }

  public static final void debug ( Logger aLogger, String header, Object anything, String location ) {
    String tMsg;
    if ( anything != null ) {
      // The class name comes from the runtime object, so a value declared as Object but holding an
      // Integer shows "(java.lang.Integer)".
      String tClassInfo = " (" + anything.getClass ( ).getName ( ) + ") ";
      // Angle brackets make empty or whitespace-padded values visible, so "" prints as "<>"; an
      // exception thrown by toString propagates to the caller without anything being logged.
      tMsg = "\n    " + header + tClassInfo + location + "\n      " + "<" + anything.toString ( ) + ">";
    } else {
      String tClassInfo = " (-- class unknown --) ";
      // With a null value the class name becomes "-- class unknown --" and the value "<null>"; a
      // null header still prints as "null" here.
      tMsg = "\n    " + header + tClassInfo + location + "\n      " + "<null>";
    }
    aLogger.debug ( tMsg, null );
  }

  /**
   * Lists a string character by character with each one's bytes, which helps trace how individual
   * chars are encoded.
   */
  public static final void debugNumericValue ( Logger aLogger, String header, String anything, String location ) {
    String tMsg;
    if ( anything != null ) {
      // Per-character lines are collected separately and appended after the full bracketed value
      // in the final message.
      StringBuffer tNumericValues = new StringBuffer ( );
      for ( int i = 0; i < anything.length ( ); i++ ) {
        char tChar = anything.charAt ( i );
        // substring(i, i + 1) holds one char, so a character stored as a surrogate pair shows up
        // as two entries, each half passed to MiscUtil.toUTF8 on its own.
        String tSubstring = anything.substring ( i, i + 1 );
        byte[] tSubstringBytes = MiscUtil.toUTF8 ( tSubstring );
        tNumericValues.append ( "\n      char: " );
        tNumericValues.append ( tChar );
        tNumericValues.append ( " substring[" + i + "]: " );
        tNumericValues.append ( tSubstring );
        tNumericValues.append ( " substring[" + i + "].bytes: " );
        for ( int j = 0; j < tSubstringBytes.length; j++ ) {
          // There is no append(byte), so the byte widens to int and prints as a signed decimal,
          // with values above 127 appearing negative; bytes are separated by single spaces,
          // leaving a trailing space.
          tNumericValues.append ( tSubstringBytes[ j ] );
          tNumericValues.append ( " " );
        }
        tNumericValues.append ( " isDefined(char): " );
        // Character.isDefined tells whether the char value has an assigned meaning in the JVM's
        // Unicode data, printed as true or false.
        tNumericValues.append ( Character.isDefined ( tChar ) );
      }
      // The parameter is declared as String, so this name is always java.lang.String.
      String tClassInfo = " (" + anything.getClass ( ).getName ( ) + ") ";
      // For "ab" the output holds "<ab>" followed by two lines, one per char; an empty string
      // gives "<>" and no char lines.
      tMsg = "\n    " + header + " (string and bytes) " + tClassInfo + location + "\n      " + "<" + anything.toString ( ) + ">" + tNumericValues.toString ( );
    } else {
      String tClassInfo = " (-- class unknown --) ";
      tMsg = "\n    " + header + tClassInfo + location + "\n      " + "<null>";
    }
    aLogger.debug ( tMsg, null );
  }

  public static final void debug ( Logger aLogger, Exception e, String location ) {
    // The exception's message becomes the header, and a null message is replaced by the fixed
    // fallback text in the next overload.
    debug ( aLogger, e.getMessage ( ), e, location );
  }

  public static final void debug ( Logger aLogger, String header, Exception e, String location ) {
    String tMsg;
    // With a null header and location "Repo.save" the text is "Logging an exception without a
    // describing message Repo.save".
    if ( header == null ) {
      tMsg = "Logging an exception without a describing message";
    } else {
      tMsg = header;
    }
    // Unlike the other formatters, a null location is left out instead of being printed as "null";
    // this message also has no leading newline or indentation.
    if ( location != null ) {
      tMsg = tMsg + " " + location;
    }
    // A null exception falls back to the two-argument call, so the Logger then receives no
    // throwable at all.
    if ( e != null ) {
      aLogger.debug ( tMsg, null, e );
    } else {
      aLogger.debug ( tMsg, null );
    }
  }

  // *** som_error ***

  public static final void som_error ( Logger aLogger, String aMethodName, String location ) {
    // Same brace marker as som but written through aLogger.error, so entry and exit show up at
    // error level.
    String tMsg = "\n{ " + aMethodName + " " + location;
    aLogger.error ( tMsg, null );
  }

  // *** eom_error ***

  public static final void eom_error ( Logger aLogger, String aMethodName, String location ) {
    String tMsg = "\n} " + aMethodName + " " + location;
    aLogger.error ( tMsg, null );
  }

  // *** error ***

  public static final void error ( Logger aLogger, String msg, String location ) {
    // Error-level counterpart of the plain message form, with the same newline and four-space
    // indent.
    String tMsg = "\n    " + msg + " " + location;
    aLogger.error ( tMsg, null );
  }

  public static final void error ( Logger aLogger, String header, boolean aBoolean, String location ) {
    // Every error primitive overload ends in the error Object overload, so the value text matches
    // the debug family apart from the Logger method called.
    error ( aLogger, header, ( aBoolean ? Boolean.TRUE : Boolean.FALSE ), location );
  }

  public static final void error ( Logger aLogger, String header, byte aByte, String location ) {
    error ( aLogger, header, new Byte ( aByte ), location );
  }

  public static final void error ( Logger aLogger, String header, short aShort, String location ) {
    error ( aLogger, header, new Short ( aShort ), location );
  }

  public static final void error ( Logger aLogger, String header, int anInt, String location ) {
    error ( aLogger, header, new Integer ( anInt ), location );
  }

  public static final void error ( Logger aLogger, String header, long aLong, String location ) {
    error ( aLogger, header, new Long ( aLong ), location );
  }

  public static final void error ( Logger aLogger, String header, float aFloat, String location ) {
    error ( aLogger, header, new Float ( aFloat ), location );
  }

  public static final void error ( Logger aLogger, String header, double aDouble, String location ) {
    error ( aLogger, header, new Double ( aDouble ), location );
  }

  /**
   * A duplicate of the debug String[] layout inside the error family; each family keeps its own
   * copy, so a format change has to be made in every family to keep their output alike.
   */
  public static final void error ( Logger aLogger, String header, String[] aStringArray, String location ) {
    String tMsg;
    if ( aStringArray != null ) {
      int tLen = aStringArray.length;
      String tClassInfo = " (" + aStringArray.getClass ( ).getName ( ) + ") ";
      tMsg = "\n    " + header + tClassInfo + " (Length: " + tLen + ") " + location + "\n";
      for ( int i = 0; i < tLen; i++ ) {
        tMsg = tMsg + "      <" + aStringArray[ i ] + "> (" + i + ")";
        if ( i < ( tLen - 1 ) ) {
          tMsg = tMsg + "\n";
        }
      }
    } else {
      String tClassInfo = " (-- class unknown --) ";
      tMsg = "\n    " + header + tClassInfo + location + "\n      " + "<null>";
    }
    // All element lines are sent in a single Logger call, so they stay together in the output
    // instead of being split into separate records.
    aLogger.error ( tMsg, null );
  }

  public static final void error ( Logger aLogger, String header, Object anything, String location ) {
    String tMsg;
    if ( anything != null ) {
      String tClassInfo = " (" + anything.getClass ( ).getName ( ) + ") ";
      // toString is called on the argument itself, so its output, including any line breaks it
      // contains, is placed inside the brackets unchanged.
      tMsg = "\n    " + header + tClassInfo + location + "\n      " + "<" + anything.toString ( ) + ">";
    } else {
      String tClassInfo = " (-- class unknown --) ";
      tMsg = "\n    " + header + tClassInfo + location + "\n      " + "<null>";
    }
    aLogger.error ( tMsg, null );
  }

  /**
   * The same per-char dump as debugNumericValue sent at error level; a string of n chars adds n
   * lines after the bracketed value.
   */
  public static final void errorNumericValue ( Logger aLogger, String header, String anything, String location ) {
    String tMsg;
    if ( anything != null ) {
      StringBuffer tNumericValues = new StringBuffer ( );
      for ( int i = 0; i < anything.length ( ); i++ ) {
        char tChar = anything.charAt ( i );
        String tSubstring = anything.substring ( i, i + 1 );
        byte[] tSubstringBytes = MiscUtil.toUTF8 ( tSubstring );
        tNumericValues.append ( "\n      char: " );
        tNumericValues.append ( tChar );
        tNumericValues.append ( " substring[" + i + "]: " );
        tNumericValues.append ( tSubstring );
        tNumericValues.append ( " substring[" + i + "].bytes: " );
        for ( int j = 0; j < tSubstringBytes.length; j++ ) {
          tNumericValues.append ( tSubstringBytes[ j ] );
          tNumericValues.append ( " " );
        }
        tNumericValues.append ( " isDefined(char): " );
        tNumericValues.append ( Character.isDefined ( tChar ) );
      }
      String tClassInfo = " (" + anything.getClass ( ).getName ( ) + ") ";
      tMsg = "\n    " + header + " (string and bytes) " + tClassInfo + location + "\n      " + "<" + anything.toString ( ) + ">" + tNumericValues.toString ( );
    } else {
      String tClassInfo = " (-- class unknown --) ";
      tMsg = "\n    " + header + tClassInfo + location + "\n      " + "<null>";
    }
    aLogger.error ( tMsg, null );
  }

  public static final void error ( Logger aLogger, Exception e, String location ) {
    // The exception must be non-null, because getMessage is called on it directly here.
    error ( aLogger, e.getMessage ( ), e, location );
  }

  /**
   * Passes e as the third argument so the Logger gets the throwable alongside the text; the null
   * checks on header and location work as in the debug form.
   */
  public static final void error ( Logger aLogger, String header, Exception e, String location ) {
    String tMsg;
    if ( header == null ) {
      tMsg = "Logging an exception without a describing message";
    } else {
      tMsg = header;
    }
    if ( location != null ) {
      tMsg = tMsg + " " + location;
    }
    if ( e != null ) {
      aLogger.error ( tMsg, null, e );
    } else {
      aLogger.error ( tMsg, null );
    }
  }

  // *** som_fine ***

  public static final void som_fine ( Logger aLogger, String aMethodName, String location ) {
    String tMsg = "\n{ " + aMethodName + " " + location;
    // The fine method takes three arguments, the last one taking a throwable; null is passed here
    // because there is no exception to attach.
    aLogger. fine ( tMsg, null, null );
  }

  // *** eom_fine ***

  public static final void eom_fine ( Logger aLogger, String aMethodName, String location ) {
    String tMsg = "\n} " + aMethodName + " " + location;
    aLogger. fine ( tMsg, null, null );
  }

  // *** fine ***

  public static final void fine ( Logger aLogger, String msg, String location ) {
    // Fine-level counterpart of the plain message form; the middle argument is null, as in the
    // other families.
    String tMsg = "\n    " + msg + " " + location;
    aLogger. fine ( tMsg, null, null );
  }

  public static final void fine ( Logger aLogger, String header, boolean aBoolean, String location ) {
    // Routes through the fine Object overload, so a boolean value is logged as
    // "(java.lang.Boolean)" with "<true>" or "<false>".
    fine ( aLogger, header, ( aBoolean ? Boolean.TRUE : Boolean.FALSE ), location );
  }

  public static final void fine ( Logger aLogger, String header, byte aByte, String location ) {
    fine ( aLogger, header, new Byte ( aByte ), location );
  }

  public static final void fine ( Logger aLogger, String header, short aShort, String location ) {
    fine ( aLogger, header, new Short ( aShort ), location );
  }

  public static final void fine ( Logger aLogger, String header, int anInt, String location ) {
    fine ( aLogger, header, new Integer ( anInt ), location );
  }

  public static final void fine ( Logger aLogger, String header, long aLong, String location ) {
    fine ( aLogger, header, new Long ( aLong ), location );
  }

  public static final void fine ( Logger aLogger, String header, float aFloat, String location ) {
    fine ( aLogger, header, new Float ( aFloat ), location );
  }

  public static final void fine ( Logger aLogger, String header, double aDouble, String location ) {
    fine ( aLogger, header, new Double ( aDouble ), location );
  }

  /**
   * Same layout as the other String[] formatters, with the finished text handed to aLogger.fine
   * with null in both trailing slots.
   */
  public static final void fine ( Logger aLogger, String header, String[] aStringArray, String location ) {
    String tMsg;
    if ( aStringArray != null ) {
      int tLen = aStringArray.length;
      String tClassInfo = " (" + aStringArray.getClass ( ).getName ( ) + ") ";
      tMsg = "\n    " + header + tClassInfo + " (Length: " + tLen + ") " + location + "\n";
      for ( int i = 0; i < tLen; i++ ) {
        tMsg = tMsg + "      <" + aStringArray[ i ] + "> (" + i + ")";
        if ( i < ( tLen - 1 ) ) {
          tMsg = tMsg + "\n";
        }
      }
    } else {
      String tClassInfo = " (-- class unknown --) ";
      tMsg = "\n    " + header + tClassInfo + location + "\n      " + "<null>";
    }
    aLogger. fine ( tMsg, null, null );
  }

  /**
   * Every primitive overload of the fine family ends here, which makes this the single place where
   * fine-level values are formatted.
   */
  public static final void fine ( Logger aLogger, String header, Object anything, String location ) {
    String tMsg;
    if ( anything != null ) {
      String tClassInfo = " (" + anything.getClass ( ).getName ( ) + ") ";
      tMsg = "\n    " + header + tClassInfo + location + "\n      " + "<" + anything.toString ( ) + ">";
    } else {
      String tClassInfo = " (-- class unknown --) ";
      tMsg = "\n    " + header + tClassInfo + location + "\n      " + "<null>";
    }
    aLogger. fine ( tMsg, null, null );
  }

  /**
   * The char-by-char dump at fine level; MiscUtil.toUTF8 is called once for each char, so long
   * strings cost one call per char.
   */
  public static final void fineNumericValue ( Logger aLogger, String header, String anything, String location ) {
    String tMsg;
    if ( anything != null ) {
      StringBuffer tNumericValues = new StringBuffer ( );
      for ( int i = 0; i < anything.length ( ); i++ ) {
        char tChar = anything.charAt ( i );
        String tSubstring = anything.substring ( i, i + 1 );
        byte[] tSubstringBytes = MiscUtil.toUTF8 ( tSubstring );
        tNumericValues.append ( "\n      char: " );
        tNumericValues.append ( tChar );
        tNumericValues.append ( " substring[" + i + "]: " );
        tNumericValues.append ( tSubstring );
        tNumericValues.append ( " substring[" + i + "].bytes: " );
        for ( int j = 0; j < tSubstringBytes.length; j++ ) {
          tNumericValues.append ( tSubstringBytes[ j ] );
          tNumericValues.append ( " " );
        }
        tNumericValues.append ( " isDefined(char): " );
        tNumericValues.append ( Character.isDefined ( tChar ) );
      }
      String tClassInfo = " (" + anything.getClass ( ).getName ( ) + ") ";
      tMsg = "\n    " + header + " (string and bytes) " + tClassInfo + location + "\n      " + "<" + anything.toString ( ) + ">" + tNumericValues.toString ( );
    } else {
      String tClassInfo = " (-- class unknown --) ";
      tMsg = "\n    " + header + tClassInfo + location + "\n      " + "<null>";
    }
    aLogger. fine ( tMsg, null, null );
  }

  public static final void fine ( Logger aLogger, Exception e, String location ) {
    // The exception must be non-null: e.getMessage() runs before the null check in the overload
    // below.
    fine ( aLogger, e.getMessage ( ), e, location );
  }

  public static final void fine ( Logger aLogger, String header, Exception e, String location ) {
    String tMsg;
    if ( header == null ) {
      tMsg = "Logging an exception without a describing message";
    } else {
      tMsg = header;
    }
    if ( location != null ) {
      tMsg = tMsg + " " + location;
    }
    if ( e != null ) {
      // The throwable fills the third slot, the one that holds null in every other fine call in
      // this class.
      aLogger. fine ( tMsg, null, e );
    } else {
      aLogger. fine ( tMsg, null, null );
    }
  }

  // *** som_finest ***

  public static final void som_finest ( Logger aLogger, String aMethodName, String location ) {
    // The finest family calls aLogger.fine, the same Logger method as the fine family, so both
    // reach the Logger in the same way and differ only in which helper was called.
    String tMsg = "\n{ " + aMethodName + " " + location;
    aLogger. fine ( tMsg, null, null );
  }

  // *** eom_finest ***

  public static final void eom_finest ( Logger aLogger, String aMethodName, String location ) {
    String tMsg = "\n} " + aMethodName + " " + location;
    aLogger. fine ( tMsg, null, null );
  }

  // *** finest ***

  public static final void finest ( Logger aLogger, String msg, String location ) {
    String tMsg = "\n    " + msg + " " + location;
    // Same text as the fine message form, also written through aLogger.fine.
    aLogger. fine ( tMsg, null, null );
  }

  public static final void finest ( Logger aLogger, String header, boolean aBoolean, String location ) {
    // Boxes with the shared Boolean constants and goes to the finest Object overload, which in
    // turn calls aLogger.fine.
    finest ( aLogger, header, ( aBoolean ? Boolean.TRUE : Boolean.FALSE ), location );
  }

  public static final void finest ( Logger aLogger, String header, byte aByte, String location ) {
    finest ( aLogger, header, new Byte ( aByte ), location );
  }

  public static final void finest ( Logger aLogger, String header, short aShort, String location ) {
    finest ( aLogger, header, new Short ( aShort ), location );
  }

  public static final void finest ( Logger aLogger, String header, int anInt, String location ) {
    finest ( aLogger, header, new Integer ( anInt ), location );
  }

  public static final void finest ( Logger aLogger, String header, long aLong, String location ) {
    finest ( aLogger, header, new Long ( aLong ), location );
  }

  public static final void finest ( Logger aLogger, String header, float aFloat, String location ) {
    finest ( aLogger, header, new Float ( aFloat ), location );
  }

  public static final void finest ( Logger aLogger, String header, double aDouble, String location ) {
    finest ( aLogger, header, new Double ( aDouble ), location );
  }

  /**
   * Same array listing as the other families, sent through aLogger.fine.
   */
  public static final void finest ( Logger aLogger, String header, String[] aStringArray, String location ) {
    String tMsg;
    if ( aStringArray != null ) {
      int tLen = aStringArray.length;
      String tClassInfo = " (" + aStringArray.getClass ( ).getName ( ) + ") ";
      tMsg = "\n    " + header + tClassInfo + " (Length: " + tLen + ") " + location + "\n";
      for ( int i = 0; i < tLen; i++ ) {
        tMsg = tMsg + "      <" + aStringArray[ i ] + "> (" + i + ")";
        if ( i < ( tLen - 1 ) ) {
          tMsg = tMsg + "\n";
        }
      }
    } else {
      String tClassInfo = " (-- class unknown --) ";
      tMsg = "\n    " + header + tClassInfo + location + "\n      " + "<null>";
    }
    aLogger. fine ( tMsg, null, null );
  }

  public static final void finest ( Logger aLogger, String header, Object anything, String location ) {
    String tMsg;
    if ( anything != null ) {
      String tClassInfo = " (" + anything.getClass ( ).getName ( ) + ") ";
      tMsg = "\n    " + header + tClassInfo + location + "\n      " + "<" + anything.toString ( ) + ">";
    } else {
      String tClassInfo = " (-- class unknown --) ";
      tMsg = "\n    " + header + tClassInfo + location + "\n      " + "<null>";
    }
    // The finest Object formatter sends its text to aLogger.fine as well, so finest values take
    // the same Logger call as fine values.
    aLogger. fine ( tMsg, null, null );
  }

  public static final void finestNumericValue ( Logger aLogger, String header, String anything, String location ) {
    String tMsg;
    if ( anything != null ) {
      StringBuffer tNumericValues = new StringBuffer ( );
      for ( int i = 0; i < anything.length ( ); i++ ) {
        char tChar = anything.charAt ( i );
        String tSubstring = anything.substring ( i, i + 1 );
        byte[] tSubstringBytes = MiscUtil.toUTF8 ( tSubstring );
        tNumericValues.append ( "\n      char: " );
        tNumericValues.append ( tChar );
        tNumericValues.append ( " substring[" + i + "]: " );
        tNumericValues.append ( tSubstring );
        tNumericValues.append ( " substring[" + i + "].bytes: " );
        for ( int j = 0; j < tSubstringBytes.length; j++ ) {
          tNumericValues.append ( tSubstringBytes[ j ] );
          tNumericValues.append ( " " );
        }
        tNumericValues.append ( " isDefined(char): " );
        tNumericValues.append ( Character.isDefined ( tChar ) );
      }
      String tClassInfo = " (" + anything.getClass ( ).getName ( ) + ") ";
      tMsg = "\n    " + header + " (string and bytes) " + tClassInfo + location + "\n      " + "<" + anything.toString ( ) + ">" + tNumericValues.toString ( );
    } else {
      String tClassInfo = " (-- class unknown --) ";
      tMsg = "\n    " + header + tClassInfo + location + "\n      " + "<null>";
    }
    // The char dump is written through aLogger.fine, like the rest of the finest family.
    aLogger. fine ( tMsg, null, null );
  }

  public static final void finest ( Logger aLogger, Exception e, String location ) {
    // The exception must be non-null, because its message is read before the overload below checks
    // for null.
    finest ( aLogger, e.getMessage ( ), e, location );
  }

  public static final void finest ( Logger aLogger, String header, Exception e, String location ) {
    String tMsg;
    if ( header == null ) {
      tMsg = "Logging an exception without a describing message";
    } else {
      tMsg = header;
    }
    if ( location != null ) {
      tMsg = tMsg + " " + location;
    }
    if ( e != null ) {
      // The throwable is passed in the same slot the fine family uses.
      aLogger. fine ( tMsg, null, e );
    } else {
      aLogger. fine ( tMsg, null, null );
    }
  }

  // *** som_info ***

  public static final void som_info ( Logger aLogger, String aMethodName, String location ) {
    String tMsg = "\n{ " + aMethodName + " " + location;
    // Info-level brace marker; pairing it with eom_info brackets info output the same way som and
    // eom bracket debug output.
    aLogger.info ( tMsg, null );
  }

  // *** eom_info ***

  public static final void eom_info ( Logger aLogger, String aMethodName, String location ) {
    String tMsg = "\n} " + aMethodName + " " + location;
    aLogger.info ( tMsg, null );
  }

  // *** info ***

  public static final void info ( Logger aLogger, String msg, String location ) {
    // Info counterpart of the plain message form; a null msg prints as "null" through
    // concatenation.
    String tMsg = "\n    " + msg + " " + location;
    aLogger.info ( tMsg, null );
  }

  public static final void info ( Logger aLogger, String header, boolean aBoolean, String location ) {
    // Every info primitive overload reaches the info Object overload, so an int 5 logs as
    // "(java.lang.Integer)" and "<5>".
    info ( aLogger, header, ( aBoolean ? Boolean.TRUE : Boolean.FALSE ), location );
  }

  public static final void info ( Logger aLogger, String header, byte aByte, String location ) {
    info ( aLogger, header, new Byte ( aByte ), location );
  }

  public static final void info ( Logger aLogger, String header, short aShort, String location ) {
    info ( aLogger, header, new Short ( aShort ), location );
  }

  public static final void info ( Logger aLogger, String header, int anInt, String location ) {
    info ( aLogger, header, new Integer ( anInt ), location );
  }

  public static final void info ( Logger aLogger, String header, long aLong, String location ) {
    info ( aLogger, header, new Long ( aLong ), location );
  }

  public static final void info ( Logger aLogger, String header, float aFloat, String location ) {
    info ( aLogger, header, new Float ( aFloat ), location );
  }

  public static final void info ( Logger aLogger, String header, double aDouble, String location ) {
    info ( aLogger, header, new Double ( aDouble ), location );
  }

  /**
   * Info-level array listing; for an empty array the message stops after the "(Length: 0)" header
   * line and its newline.
   */
  public static final void info ( Logger aLogger, String header, String[] aStringArray, String location ) {
    String tMsg;
    if ( aStringArray != null ) {
      int tLen = aStringArray.length;
      String tClassInfo = " (" + aStringArray.getClass ( ).getName ( ) + ") ";
      tMsg = "\n    " + header + tClassInfo + " (Length: " + tLen + ") " + location + "\n";
      for ( int i = 0; i < tLen; i++ ) {
        tMsg = tMsg + "      <" + aStringArray[ i ] + "> (" + i + ")";
        if ( i < ( tLen - 1 ) ) {
          tMsg = tMsg + "\n";
        }
      }
    } else {
      String tClassInfo = " (-- class unknown --) ";
      tMsg = "\n    " + header + tClassInfo + location + "\n      " + "<null>";
    }
    aLogger.info ( tMsg, null );
  }

  /**
   * General info formatter; it calls aLogger.info once with the two-argument form.
   */
  public static final void info ( Logger aLogger, String header, Object anything, String location ) {
    String tMsg;
    if ( anything != null ) {
      String tClassInfo = " (" + anything.getClass ( ).getName ( ) + ") ";
      tMsg = "\n    " + header + tClassInfo + location + "\n      " + "<" + anything.toString ( ) + ">";
    } else {
      String tClassInfo = " (-- class unknown --) ";
      tMsg = "\n    " + header + tClassInfo + location + "\n      " + "<null>";
    }
    aLogger.info ( tMsg, null );
  }

  /**
   * Info-level char dump; each char line shows the char, the one-char substring, its bytes as
   * signed decimals and the isDefined flag.
   */
  public static final void infoNumericValue ( Logger aLogger, String header, String anything, String location ) {
    String tMsg;
    if ( anything != null ) {
      StringBuffer tNumericValues = new StringBuffer ( );
      for ( int i = 0; i < anything.length ( ); i++ ) {
        char tChar = anything.charAt ( i );
        String tSubstring = anything.substring ( i, i + 1 );
        byte[] tSubstringBytes = MiscUtil.toUTF8 ( tSubstring );
        tNumericValues.append ( "\n      char: " );
        tNumericValues.append ( tChar );
        tNumericValues.append ( " substring[" + i + "]: " );
        tNumericValues.append ( tSubstring );
        tNumericValues.append ( " substring[" + i + "].bytes: " );
        for ( int j = 0; j < tSubstringBytes.length; j++ ) {
          tNumericValues.append ( tSubstringBytes[ j ] );
          tNumericValues.append ( " " );
        }
        tNumericValues.append ( " isDefined(char): " );
        tNumericValues.append ( Character.isDefined ( tChar ) );
      }
      String tClassInfo = " (" + anything.getClass ( ).getName ( ) + ") ";
      tMsg = "\n    " + header + " (string and bytes) " + tClassInfo + location + "\n      " + "<" + anything.toString ( ) + ">" + tNumericValues.toString ( );
    } else {
      String tClassInfo = " (-- class unknown --) ";
      tMsg = "\n    " + header + tClassInfo + location + "\n      " + "<null>";
    }
    aLogger.info ( tMsg, null );
  }

  public static final void info ( Logger aLogger, Exception e, String location ) {
    // The exception must be non-null, since e.getMessage() is called before any check.
    info ( aLogger, e.getMessage ( ), e, location );
  }

  public static final void info ( Logger aLogger, String header, Exception e, String location ) {
    String tMsg;
    if ( header == null ) {
      tMsg = "Logging an exception without a describing message";
    } else {
      tMsg = header;
    }
    if ( location != null ) {
      tMsg = tMsg + " " + location;
    }
    if ( e != null ) {
      // The three-argument info call carries the throwable; without an exception the two-argument
      // form is used instead.
      aLogger.info ( tMsg, null, e );
    } else {
      aLogger.info ( tMsg, null );
    }
  }

  // *** som_warning ***

  public static final void som_warning ( Logger aLogger, String aMethodName, String location ) {
    String tMsg = "\n{ " + aMethodName + " " + location;
    // Warning-level entry marker, same layout as som.
    aLogger.warning ( tMsg, null );
  }

  // *** eom_warning ***

  public static final void eom_warning ( Logger aLogger, String aMethodName, String location ) {
    String tMsg = "\n} " + aMethodName + " " + location;
    aLogger.warning ( tMsg, null );
  }

  // *** warning ***

  public static final void warning ( Logger aLogger, String msg, String location ) {
    // Warning counterpart of the plain message form, with the same newline and indentation.
    String tMsg = "\n    " + msg + " " + location;
    aLogger.warning ( tMsg, null );
  }

  public static final void warning ( Logger aLogger, String header, boolean aBoolean, String location ) {
    // Boxes the boolean with the shared constants and formats it through the warning Object
    // overload.
    warning ( aLogger, header, ( aBoolean ? Boolean.TRUE : Boolean.FALSE ), location );
  }

  public static final void warning ( Logger aLogger, String header, byte aByte, String location ) {
    warning ( aLogger, header, new Byte ( aByte ), location );
  }

  public static final void warning ( Logger aLogger, String header, short aShort, String location ) {
    warning ( aLogger, header, new Short ( aShort ), location );
  }

  public static final void warning ( Logger aLogger, String header, int anInt, String location ) {
    warning ( aLogger, header, new Integer ( anInt ), location );
  }

  public static final void warning ( Logger aLogger, String header, long aLong, String location ) {
    warning ( aLogger, header, new Long ( aLong ), location );
  }

  public static final void warning ( Logger aLogger, String header, float aFloat, String location ) {
    warning ( aLogger, header, new Float ( aFloat ), location );
  }

  public static final void warning ( Logger aLogger, String header, double aDouble, String location ) {
    warning ( aLogger, header, new Double ( aDouble ), location );
  }

  /**
   * Warning-level array listing, built the same way as in the other families and sent in one call.
   */
  public static final void warning ( Logger aLogger, String header, String[] aStringArray, String location ) {
    String tMsg;
    if ( aStringArray != null ) {
      int tLen = aStringArray.length;
      String tClassInfo = " (" + aStringArray.getClass ( ).getName ( ) + ") ";
      tMsg = "\n    " + header + tClassInfo + " (Length: " + tLen + ") " + location + "\n";
      for ( int i = 0; i < tLen; i++ ) {
        tMsg = tMsg + "      <" + aStringArray[ i ] + "> (" + i + ")";
        if ( i < ( tLen - 1 ) ) {
          tMsg = tMsg + "\n";
        }
      }
    } else {
      String tClassInfo = " (-- class unknown --) ";
      tMsg = "\n    " + header + tClassInfo + location + "\n      " + "<null>";
    }
    aLogger.warning ( tMsg, null );
  }

  /**
   * General warning formatter reached by every warning primitive overload.
   */
  public static final void warning ( Logger aLogger, String header, Object anything, String location ) {
    String tMsg;
    if ( anything != null ) {
      String tClassInfo = " (" + anything.getClass ( ).getName ( ) + ") ";
      tMsg = "\n    " + header + tClassInfo + location + "\n      " + "<" + anything.toString ( ) + ">";
    } else {
      String tClassInfo = " (-- class unknown --) ";
      tMsg = "\n    " + header + tClassInfo + location + "\n      " + "<null>";
    }
    aLogger.warning ( tMsg, null );
  }

  /**
   * Warning-level char dump, identical in output to the other NumericValue methods apart from the
   * Logger method called.
   */
  public static final void warningNumericValue ( Logger aLogger, String header, String anything, String location ) {
    String tMsg;
    if ( anything != null ) {
      StringBuffer tNumericValues = new StringBuffer ( );
      for ( int i = 0; i < anything.length ( ); i++ ) {
        char tChar = anything.charAt ( i );
        String tSubstring = anything.substring ( i, i + 1 );
        byte[] tSubstringBytes = MiscUtil.toUTF8 ( tSubstring );
        tNumericValues.append ( "\n      char: " );
        tNumericValues.append ( tChar );
        tNumericValues.append ( " substring[" + i + "]: " );
        tNumericValues.append ( tSubstring );
        tNumericValues.append ( " substring[" + i + "].bytes: " );
        for ( int j = 0; j < tSubstringBytes.length; j++ ) {
          tNumericValues.append ( tSubstringBytes[ j ] );
          tNumericValues.append ( " " );
        }
        tNumericValues.append ( " isDefined(char): " );
        tNumericValues.append ( Character.isDefined ( tChar ) );
      }
      String tClassInfo = " (" + anything.getClass ( ).getName ( ) + ") ";
      tMsg = "\n    " + header + " (string and bytes) " + tClassInfo + location + "\n      " + "<" + anything.toString ( ) + ">" + tNumericValues.toString ( );
    } else {
      String tClassInfo = " (-- class unknown --) ";
      tMsg = "\n    " + header + tClassInfo + location + "\n      " + "<null>";
    }
    aLogger.warning ( tMsg, null );
  }

  public static final void warning ( Logger aLogger, Exception e, String location ) {
    // The exception must be non-null: getMessage is called on it directly.
    warning ( aLogger, e.getMessage ( ), e, location );
  }

  public static final void warning ( Logger aLogger, String header, Exception e, String location ) {
    String tMsg;
    if ( header == null ) {
      tMsg = "Logging an exception without a describing message";
    } else {
      tMsg = header;
    }
    if ( location != null ) {
      tMsg = tMsg + " " + location;
    }
    if ( e != null ) {
      // Attaches the throwable in the third argument; the message carries the header and location
      // without the leading newline the other formatters add.
      aLogger.warning ( tMsg, null, e );
    } else {
      aLogger.warning ( tMsg, null );
    }
  }

} // End of public class LocationLogger
