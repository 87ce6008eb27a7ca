package com.sap.sld.api.wbem.cim;

import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.exception.CIMIllegalArgumentException;
import com.sap.sld.api.wbem.exception.CIMMissingAttributeException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.io.IOException;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The class CIM_Util contains utility functions to handle CIM specific issues
 * such as parsing and converting values.
 */
public final class CIM_Util {

    private static final char CHAR_DOUBLEQUOTE = '"';
    private static final char CHAR_BACKSLASH = '\\';
    private static final String ESCAPED_DOUBLEQUOTE = "\\\"";
    private static final String ESCAPED_BACKSLASH = "\\\\";

    // the length of a CIM datetime
    private static final int CIM_DATETIME_LEN = 25;
    private static final int UTC_SIGN_OFFSET = 21;

    /**
     * The radix is passed to the parse calls.
     */
    private static enum IntegerType {
        BINARY(2),
        OCTAL(8),
        DECIMAL(10),
        HEXADECIMAL(16);

        final int radix;

        IntegerType(int radix) {
            this.radix = radix;
        }
    }

    private static enum Sign {
        PLUS, MINUS, UNDEFINED
    }

    // no instances
    private CIM_Util() {
    }

    /**
     * Case-insensitive, and null gives false. A value can be neither true nor false.
     */
    public static boolean isTrue(String value) {
        return "true".equalsIgnoreCase(value);
    }

    public static boolean isFalse(String value) {
        return "false".equalsIgnoreCase(value);
    }

    /**
     * Null gives the default. Only "true" or "false" in any case is accepted; "", " true" and
     * everything else throws.
     */
    public static boolean parseCIMBoolean(String value, boolean defaultValue) throws CIMIllegalArgumentException {
        if (value == null) {
            return defaultValue;
        }
        if (isTrue(value)) {
            return true;
        }
        if (isFalse(value)) {
            return false;
        }
        throw new CIMIllegalArgumentException("{0} is not a valid boolean value", new Object[] { value });
    }

    /**
     * Parses a string representation of an integer into an int value.
     * 
     * @param value
     * @param defaultValue
     * @return
     * @throws CIMIllegalArgumentException if the string is not parsable.
     */
    public static int parseCIMInteger(String value, int defaultValue) throws CIMIllegalArgumentException {
        // Accepts decimal, octal with a leading 0, hex with 0x, and binary with a trailing b, each
        // with an optional sign. Out-of-range text such as "2147483648" throws.
        if (value == null) {
            return defaultValue;
        }
        try {
            final IntegerType integerType = determineIntegerType(value);
            final String valueToParse = determineDigitsWithMinusSign(integerType, value);
            final int result = Integer.parseInt(valueToParse, integerType.radix);
            return result;
        } catch (NumberFormatException e) {
            throw new CIMIllegalArgumentException("Invalid integer: {0}", new Object[] { value }, e);
        }
    }

    /**
     * Parses a string representation of an integer into a long value.
     * 
     * @param value
     * @param defaultValue
     * @return
     * @throws CIMIllegalArgumentException if the string is not parsable.
     */
    public static long parseCIMLong(String value, long defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            final IntegerType integerType = determineIntegerType(value);
            final String valueToParse = determineDigitsWithMinusSign(integerType, value);
            return Long.parseLong(valueToParse, integerType.radix);
        } catch (NumberFormatException e) {
            throw new CIMIllegalArgumentException("Invalid long: {0}", new Object[] { value }, e);
        }
    }

    /**
     * Parses a string representation of an integer into a BigInteger
     * value.
     * 
     * @param value
     * @param defaultValue
     * @return
     * @throws CIMIllegalArgumentException if the string is not parseable.
     */
    public static BigInteger parseCIMBigInteger(String value, BigInteger defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            final IntegerType integerType = determineIntegerType(value);
            final Sign sign = determineSign(value);
            final int startIndex = determineDigitsStartIndex(sign, integerType);
            final int endIndex = determineDigitsEndIndex(integerType, value);
            // BigInteger has no width limit, so here the magnitude is parsed alone and negated
            // afterwards, e.g. "-0x10" gives 16 and then -16.
            BigInteger result = new BigInteger(value.substring(startIndex, endIndex), integerType.radix);
            if (sign == Sign.MINUS)
                result = result.negate();
            return result;
        } catch (NumberFormatException e) {
            throw new CIMIllegalArgumentException("Invalid big integer: {0}", new Object[] { value }, e);
        }
    }

    /**
     * Parses a string representation of an integer range into two BigIntegers.
     * 
     * @param range - the integer range.
     * @return An array consisting of two big integers: the lower bound and the upper
     *         bound of the range.
     */
    public static BigInteger[] parseCIMBigIntegerRange(String range) {
        // Result: [0] = lower, [1] = upper.
        BigInteger lowerBound;
        BigInteger upperBound;
        // Ranges use "lower..upper" and either side may be empty, which gives null. "5..10" gives
        // [5, 10], "..10" gives [null, 10], "5.." gives [5, null], and "7" gives [7, 7]. The range
        // must not be null.
        int pp = range.indexOf("..");
        if (pp == -1) // No separator in range -> both values are the same.
            lowerBound = upperBound = parseCIMBigInteger(range, null);
        else {
            lowerBound = pp > 0 ? CIM_Util.parseCIMBigInteger(range.substring(0, pp), null) : null;
            // pp now points past "..", at the first character of the upper bound.
            if ((pp += 2) < range.length())
                upperBound = CIM_Util.parseCIMBigInteger(range.substring(pp), null);
            else
                upperBound = null;
        }
        return new BigInteger[] { lowerBound, upperBound };
    }

    public static float parseCIMFloat(String value, float defaultValue) throws CIMIllegalArgumentException {
        if (value == null) {
            return defaultValue;
        }
        // Float.parseFloat ignores surrounding white space, so this length check is what rejects "
        // 1.5". Text that parses but is not finite, such as "NaN", "Infinity" or "1e39" (which
        // overflows float), falls through to the throw below.
        if (value.length() == value.trim().length()) {
            try {
                float result = Float.parseFloat(value);
                if (!Float.isInfinite(result) && !Float.isNaN(result)) {
                    return result;
                }
            } catch (NumberFormatException e) {
                throw new CIMIllegalArgumentException("Not a valid float value: \"{0}\"", new Object[] { value }, e);
            }
        }
        throw new CIMIllegalArgumentException("Not a valid float value: \"{0}\"", new Object[] { value });
    }

    public static double parseCIMDouble(String value, double defaultValue) throws CIMIllegalArgumentException {
        if (value == null) {
            return defaultValue;
        }
        // Same rules as for float; "1e309" overflows double and is rejected.
        if (value.length() == value.trim().length()) {
            try {
                double result = Double.parseDouble(value);
                if (!Double.isInfinite(result) && !Double.isNaN(result)) {
                    return result;
                }
            } catch (NumberFormatException e) {
                throw new CIMIllegalArgumentException("Not a valid double value: \"{0}\"", new Object[] { value }, e);
            }
        }
        throw new CIMIllegalArgumentException("Not a valid double value: \"{0}\"", new Object[] { value });
    }

    public static String toCIMInteger(int value) {
        return Integer.toString(value);
    }

    public static String toCIMLong(long value) {
        return Long.toString(value);
    }

    public static String toCIMBigInteger(BigInteger value) {
        return (value == null) ? null : value.toString();
    }

    public static String toCIMFloat(float value) throws CIMIllegalArgumentException {
        if (Float.isInfinite(value) || Float.isNaN(value)) {
            throw new CIMIllegalArgumentException("Invalid float value: {0}", new Object[] { new Float(value) });
        }
        return Float.toString(value);
    }

    public static String toCIMDouble(double value) throws CIMIllegalArgumentException {
        if (Double.isInfinite(value) || Double.isNaN(value)) {
            throw new CIMIllegalArgumentException("Invalid double value: {0}", new Object[] { new Double(value) });
        }
        return Double.toString(value);
    }

    public static String toCIMBoolean(boolean value) {
        return value ? "true" : "false";
    }

    public static String toCIMDateTime(Date date) {
        return toCIMDateTime(date, 0);
    }

    public static String toCIMDateTime(Date date, int microSeconds) throws CIMIllegalArgumentException {
        return toCIMDateTime(date, microSeconds, null);
    }

    private static String toCIMDateTime(Date date, int microSeconds, TimeZone timeZone)
            throws CIMIllegalArgumentException {
        if (date == null) {
            return null;
        }
        // Only three digit positions follow the milliseconds, so microseconds must be 0..999.
        if (microSeconds < 0 || microSeconds > 999) {
            throw new CIMIllegalArgumentException("Illegal microsecond value: {0}", new Object[] { new Integer(
                    microSeconds) });
        }
        int field;
        // The capacity matches the fixed 25-character result.
        StringBuilder buf = new StringBuilder(CIM_DATETIME_LEN);
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        // Without a zone the JVM default zone is used. Calendar keeps the instant, so setting the
        // zone after setTime recomputes the fields in that zone.
        if (timeZone != null) {
            calendar.setTimeZone(timeZone);
        }
        // year (4 digits):
        appendNumber(buf, calendar.get(Calendar.YEAR), 4);
        // month (2 digits):
        appendNumber(buf, (1 + calendar.get(Calendar.MONTH)), 2);
        // day (2 digits):
        appendNumber(buf, calendar.get(Calendar.DAY_OF_MONTH), 2);
        // hour (2 digits):
        appendNumber(buf, calendar.get(Calendar.HOUR_OF_DAY), 2);
        // minute (2 digits):
        appendNumber(buf, calendar.get(Calendar.MINUTE), 2);
        // second (2 digits):
        appendNumber(buf, calendar.get(Calendar.SECOND), 2);
        buf.append('.');
        // milliseconds (3 digits):
        appendNumber(buf, calendar.get(Calendar.MILLISECOND), 3);
        // microseconds (3 digits):
        appendNumber(buf, microSeconds, 3);
        // UTC offset in minutes (incl. dst correction):
        field = (calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / 60000;
        // The sign is written first, then the magnitude as three digits. A zone one hour east with
        // DST in effect gives (3600000 + 3600000) / 60000 = 120, written "+120".
        if (field < 0) {
            buf.append('-');
            field = -field;
        } else {
            buf.append("+");
        }
        appendNumber(buf, field, 3);
        return buf.toString();
    }

    /**
     * Left-pads num with zeros to len digits, e.g. (7, 3) gives "007". A longer number is appended
     * whole and never truncated.
     */
    private static void appendNumber(StringBuilder buf, int num, int len) {
        String numString = String.valueOf(num);
        final int diff = len - numString.length();
        for (int i = 0; i < diff; ++i) {
            buf.append('0');
        }
        buf.append(numString);
    }

    /**
     * This method determines if the parameter <b>value</b> contains a numeric
     * value. Any string is accepted which can be parsed by the appropriate parse
     * method <code>CIM_Util.parseCIMxxx</code> where xxx is any of the values
     * Integer, Long, BigInteger, Float and Double.
     * 
     * @param value
     * @return true if the value is numeric
     */
    public static boolean isNumeric(String value) {
        if (value == null) {
            throw new NullPointerException("Value must not be null");
        }

        // 1. integer check using BigInteger
        try {
            final BigInteger big = parseCIMBigInteger(value, null);
            // An integer literal outside the range from the signed 64-bit minimum to the unsigned
            // 64-bit maximum returns false at once and is not retried as a floating point value.
            // Octal, hex and binary forms count, so "010" is numeric.
            return big.compareTo(CIM_Constants.MINSINT64) >= 0 && big.compareTo(CIM_Constants.MAXUINT64) <= 0;
        } catch (CIMIllegalArgumentException ex) {
            // not an integer, e.g. a floating point value
        }

        // 2. floating point check
        try {
            // Values with leading or trailing white space are not numeric.
            if (value.length() == value.trim().length()) {
                // Reached only for text that is not an integer, such as "1.5" or "1e3".
                final double d = Double.parseDouble(value);
                return !Double.isInfinite(d) && !Double.isNaN(d);
            }
        } catch (NumberFormatException nfe) {
            // not numeric
        }

        return false;
    }

    /**
     * Determines the radix of an integer string: a leading "0x" or "0X" means
     * hexadecimal, otherwise a trailing 'b' or 'B' binary, a leading '0' followed by more
     * characters octal, otherwise decimal. An optional sign may precede.
     */
    private static IntegerType determineIntegerType(String num) {
        final int len = num.length();
        char ch;
        if (len > 0) {
            ch = num.charAt(len - 1);
            // The binary suffix is checked before the octal prefix, so "0101b" is read as binary,
            // not octal. A hex prefix takes precedence, so "0x1B" is hex.
            if ((ch == 'b' || ch == 'B') && !num.matches("[+-]?0[xX].*")) {
                return IntegerType.BINARY;
            }
            int nextIndex = 0;
            ch = num.charAt(nextIndex++);
            if (ch == '+' || ch == '-') {
                // A lone sign has no digits; it is typed decimal so that the parser rejects it.
                if (len <= nextIndex) {
                    return IntegerType.DECIMAL;
                }
                ch = num.charAt(nextIndex++);
            }
            // Examples: "0" is decimal, "010" and "-07" are octal, and "0x1F" is hex. A leading
            // zero means octal only when more characters follow it.
            if (ch == '0') {
                if (len > nextIndex) {
                    ch = num.charAt(nextIndex);
                    if (ch == 'x' || ch == 'X') {
                        return IntegerType.HEXADECIMAL;
                    }
                    return IntegerType.OCTAL;
                }
                return IntegerType.DECIMAL;
            }
            return IntegerType.DECIMAL;
        }
        return IntegerType.DECIMAL;
    }

    private static Sign determineSign(String num) {
        if (num.length() == 0)
            return Sign.UNDEFINED;
        // Note that this implies white space check on parse.
        final char ch = num.charAt(0);
        if (ch == '+')
            return Sign.PLUS;
        if (ch == '-')
            return Sign.MINUS;
        return Sign.UNDEFINED;
    }

    /**
     * Skips one character for a sign, one for the octal '0' and two for "0x", so "-0x1F" gives 3.
     */
    private static int determineDigitsStartIndex(Sign sign, IntegerType integerType) {
        int startIndex = sign == Sign.UNDEFINED ? 0 : 1;
        switch (integerType) {
            case BINARY:
            case DECIMAL:
                break;
            case OCTAL:
                ++startIndex;
                break;
            case HEXADECIMAL:
                startIndex += 2;
                break;
            default:
                throw new IllegalArgumentException("Unsupported integer type: " + integerType);
        }
        return startIndex;
    }

    private static int determineDigitsEndIndex(IntegerType integerType, String value) {
        switch (integerType) {
            case BINARY:
                // Drops the trailing 'b' of a binary value.
                return value.length() - 1;
            case DECIMAL:
            case OCTAL:
            case HEXADECIMAL:
                return value.length();
            default:
                throw new IllegalArgumentException("Unsupported integer type: " + integerType);
        }
    }

    /**
     * Builds the text handed to Integer.parseInt or Long.parseLong. The radix marker and any '+'
     * are removed, but a '-' is kept. The sign stays in the string rather than being applied
     * afterwards so that the most negative value still parses: hex "-80000000" fits an int, while
     * "80000000" alone does not. Examples: "-0x1F" gives "-1F" (radix 16, -31), "-101b" gives
     * "-101" (radix 2, -5), and "+12" gives "12".
     */
    private static String determineDigitsWithMinusSign(IntegerType integerType, String value) {
        final Sign sign = determineSign(value);
        final int startIndex = determineDigitsStartIndex(sign, integerType);
        final int endIndex = determineDigitsEndIndex(integerType, value);
        if (sign == Sign.MINUS) {
            switch (integerType) {
                case BINARY:
                case DECIMAL:
                    // Binary and decimal have no prefix, so startIndex - 1 is the '-' itself.
                    return value.substring(startIndex - 1, endIndex);
                case OCTAL:
                case HEXADECIMAL:
                    // For octal and hex the start index lies past the prefix, so the '-' is no
                    // longer next to the digits and has to be put back in front of them.
                    return new StringBuilder(endIndex - startIndex + 1).append('-')
                            .append(value, startIndex, endIndex)
                            .toString();
                default:
                    throw new IllegalArgumentException("Unsupported integer type: " + integerType);
            }
        } else {
            return value.substring(startIndex, endIndex);
        }
    }

    private static boolean isFloatingPoint(String num) {
        return num.indexOf('.') != -1;
    }

    /**
     * @return the maximum value for the given type
     * @throws CIMIllegalArgumentException if <b>type</b> is not an integer type
     *             (i.e. unsigned or signed)
     */
    public static BigInteger getMaxValue(CIMType type) throws CIMIllegalArgumentException {
        switch (type.getID()) {
            case CIMType.ID_UINT8:
                return CIM_Constants.MAXUINT8;
            case CIMType.ID_UINT16:
                return CIM_Constants.MAXUINT16;
            case CIMType.ID_UINT32:
                return CIM_Constants.MAXUINT32;
            case CIMType.ID_UINT64:
                return CIM_Constants.MAXUINT64;
            case CIMType.ID_SINT8:
                return CIM_Constants.MAXSINT8;
            case CIMType.ID_SINT16:
                return CIM_Constants.MAXSINT16;
            case CIMType.ID_SINT32:
                return CIM_Constants.MAXSINT32;
            case CIMType.ID_SINT64:
                return CIM_Constants.MAXSINT64;
            default:
                throw new CIMIllegalArgumentException("Not an integer type: {0}", new Object[] { type });
        }
    }

    /**
     * @return the minimum value for the given type
     * @throws CIMIllegalArgumentException if <b>type</b> is not an integer type
     *             (i.e. unsigned or signed)
     */
    public static BigInteger getMinValue(CIMType type) throws CIMIllegalArgumentException {
        switch (type.getID()) {
            // Unsigned integer types have a minimum of zero.
            case CIMType.ID_UINT8:
            case CIMType.ID_UINT16:
            case CIMType.ID_UINT32:
            case CIMType.ID_UINT64:
                return BigInteger.ZERO;
            case CIMType.ID_SINT8:
                return CIM_Constants.MINSINT8;
            case CIMType.ID_SINT16:
                return CIM_Constants.MINSINT16;
            case CIMType.ID_SINT32:
                return CIM_Constants.MINSINT32;
            case CIMType.ID_SINT64:
                return CIM_Constants.MINSINT64;
            default:
                throw new CIMIllegalArgumentException("Not an integer type: {0}", new Object[] { type });
        }
    }

    /**
     * Determines if the qualifier <b>qualifierName</b> of element
     * <b>qualifiedElement</b> has a true value ("true" derived).
     * 
     * @param qualifierName
     * @param qualifiedElement
     * @return true if the given qualifier has a true value, false otherwise.
     */
    public static boolean isQualifierTrue(ElementName qualifierName, CIMNamedElementWQ qualifiedElement) {
        final CIMQualifier qualifier = qualifiedElement.getQualifier(qualifierName);

        // A missing qualifier or a missing value counts as false.
        if (qualifier != null) {
            final String value = qualifier.getValue();
            if (value != null) {
                return isTrue(value);
            }
        }
        return false;
    }

    /**
     * Checks if the given value has a valid CIM name syntax. If not, false is
     * returned.
     * 
     * @param name
     * @return true if the name is a valid name, otherwise false.
     */
    public static boolean isValidCIMName(String name) {
        // A valid name is non-empty. Each character must be '_', an ASCII letter, or in
        // U+00A0..U+D7FF or U+E000..U+FFEF. Digits are allowed only after the first character, and
        // surrogates are rejected.
        final int len = (name == null) ? 0 : name.length();
        if (len == 0) {
            return false;
        }
        for (int i = 0; i < len; ++i) {
            final char ch = name.charAt(i);
            if (ch != '_'
                    && ((ch < 'A') || (ch > 'Z'))
                    && ((ch < 'a') || (ch > 'z'))
                    && (ch < '\u00A0' || ch > '\uD7FF')
                    && (ch < '\uE000' || ch > '\uFFEF')
                    && (i == 0 || (ch < '0') || (ch > '9'))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns whether <b>value</b> has a valid syntax with respect to the basic
     * types.
     * 
     * @return true if <b>value</b> is a valid type value
     */
    public static boolean isValidValueForType(String value, CIMType type) {
        // A null value is valid for every type.
        if (value == null) {
            return true;
        }
        try {
            switch (type.getID()) {
                // Any string is accepted for this ID.
                case CIMType.ID_STRING:
                    break;
                case CIMType.ID_DATETIME:
                    return isValidCIMDateTime(value);
                case CIMType.ID_UINT8:
                case CIMType.ID_UINT16:
                case CIMType.ID_UINT32:
                case CIMType.ID_UINT64:
                case CIMType.ID_SINT8:
                case CIMType.ID_SINT16:
                case CIMType.ID_SINT32:
                case CIMType.ID_SINT64: {
                    final BigInteger bigInt = parseCIMBigInteger(value, null);
                    return bigInt.compareTo(CIM_Util.getMinValue(type)) >= 0
                            && bigInt.compareTo(CIM_Util.getMaxValue(type)) <= 0;
                }
                // Parsed only so that invalid text throws; the result is not used.
                case CIMType.ID_REAL32:
                    parseCIMFloat(value, 0);
                    break;
                case CIMType.ID_REAL64:
                    parseCIMDouble(value, 0);
                    break;
                case CIMType.ID_BOOLEAN: {
                    return isTrue(value) || isFalse(value);
                }
                case CIMType.ID_CHAR16:
                    // Exactly one character is required.
                    return value.length() == 1;
                default:
                    // An unknown type ID throws rather than returning false.
                    throw InternalUtil.newUndefinedTypeError(type);
            }
            return true;
        } catch (CIMIllegalArgumentException e) {
            return false;
        }
    }

    /**
     * @param valueArray
     * @param type
     * @return Returns the first invalid value or null.
     */
    public static String findInvalidValueForType(CIMValueArray valueArray, CIMType type) {
        // Returns the first value that fails the check. A null or empty array gives null, and null
        // entries count as valid.
        if (valueArray != null && valueArray.size() != 0) {
            final int ens = valueArray.size();
            for (int v = 0; v < ens; ++v) {
                final String value = valueArray.getValue(v);
                if (!isValidValueForType(value, type)) {
                    return value;
                }
            }
        }
        return null;
    }

    /**
     * Checks the shape only: exactly 25 characters, '.' at index 14, '+', '-' or ':' at index 21,
     * and digits everywhere else. Then it checks the hour, minute and second ranges, plus month
     * 1..12 and day 1..31 for non-intervals.
     */
    private static boolean isValidCIMDateTime(String value) {
        // Valid examples: "yyyyMMddHHmmss.mmmmmmsUUU" or
        // "ddddddddHHmmss.mmmmmm:000"
        if (value.length() != CIM_DATETIME_LEN) {
            return false;
        }
        final int OFFSET_DOT = 14;
        int i;
        char ch;
        char utcSep = ' ';
        // Every index is visited, and the switch picks out the two separator positions. All other
        // positions must be ASCII digits, which the arithmetic below relies on.
        for (i = CIM_DATETIME_LEN - 1; i >= 0; --i) {
            switch (i) {
                case OFFSET_DOT:
                    if (value.charAt(OFFSET_DOT) != '.') {
                        return false;
                    }
                    break;
                case UTC_SIGN_OFFSET:
                    utcSep = value.charAt(UTC_SIGN_OFFSET);
                    if (utcSep != '+' && utcSep != '-' && utcSep != ':') {
                        return false;
                    }
                    break;
                default:
                    ch = value.charAt(i);
                    if ((ch < '0') || ch > '9') {
                        return false;
                    }
                    break;
            }
        }

        // hours
        i = (value.charAt(8) - '0') * 10 + (value.charAt(9) - '0');
        if (i > 23) {
            return false;
        }
        // minutes
        i = (value.charAt(10) - '0') * 10 + (value.charAt(11) - '0');
        if (i > 59) {
            return false;
        }
        // seconds
        i = (value.charAt(12) - '0') * 10 + (value.charAt(13) - '0');
        if (i > 59) {
            return false;
        }
        // A ':' separator marks an interval. Its leading eight digits count days, so the month and
        // day checks do not apply.
        if (utcSep == ':') {
            // interval (all characters after the separator must be '0')
            i = value.charAt(UTC_SIGN_OFFSET + 1) + value.charAt(UTC_SIGN_OFFSET + 2)
                    + value.charAt(UTC_SIGN_OFFSET + 3) - 3 * (int) ('0');
            if (i != 0) {
                return false;
            }
        } else {
            // month
            i = (value.charAt(4) - '0') * 10 + (value.charAt(5) - '0');
            if (i < 1 || i > 12) {
                return false;
            }
            // day
            i = (value.charAt(6) - '0') * 10 + (value.charAt(7) - '0');
            if (i < 1 || i > 31) {
                return false;
            }
        }
        return true;
    }

    /**
     * Transforms the given CIM datetime string to a Java date.
     * 
     * @param cimDate
     * @return
     * @throws CIMIllegalArgumentException if datetime is not parseable.
     */
    public static Date parseCIMDateTime(String cimDate) throws CIMIllegalArgumentException {
        if (cimDate == null) {
            return null;
        }
        if (cimDate.length() != CIM_DATETIME_LEN) {
            throw new CIMIllegalArgumentException("CIM datetime must have 25 characters: {0}", new Object[] { cimDate });
        }
        // An interval has no instant, so it cannot be turned into a Date.
        if (isTimeInterval(cimDate)) {
            throw new CIMIllegalArgumentException("Can not convert a CIM datetime interval: {0}", new Object[] { cimDate });
        }
        final Date parsedDate;
        try {
            // Parse up to the milliseconds as UTC; the UTC offset is applied below.
            final String utcDate = new StringBuilder(UTC_SIGN_OFFSET + 6).append(cimDate.substring(0, UTC_SIGN_OFFSET
                    - 3))
                    .append("GMT+00:00").toString();
            parsedDate = new SimpleDateFormat("yyyyMMddHHmmss'.'SSSzzzzzzzzz", Locale.GERMANY).parse(utcDate);
        } catch (ParseException ex) {
            throw new CIMIllegalArgumentException("Error parsing CIM datetime: {0}", new Object[] { cimDate }, ex);
        }
        // The offset is in minutes east of UTC, so it is subtracted: 12:00 at "+060" becomes 11:00
        // UTC, and at "-060" it becomes 13:00 UTC.
        int utcCorrection = Integer.parseInt(cimDate.substring(UTC_SIGN_OFFSET + 1)) * 60 * 1000;
        if (cimDate.charAt(UTC_SIGN_OFFSET) == '-') {
            utcCorrection = -utcCorrection;
        }
        return new Date(parsedDate.getTime() - utcCorrection);
    }

    private static boolean isTimeInterval(String cimDate) {
        try {
            // Strings shorter than 22 characters are not intervals.
            return cimDate.charAt(UTC_SIGN_OFFSET) == ':';
        } catch (IndexOutOfBoundsException ex) {
            // too short to be an interval
            return false;
        }
    }

    /**
     * Tells if an integer value is an integer range, i.e. whether it contains .. as
     * operator.
     */
    private static boolean isIntegerRange(String value) {
        return value.indexOf("..") != -1;
    }

    public static boolean valuesAreEqual(String value1, String value2, CIMType type) {
        switch (type.getID()) {
            case CIMType.ID_UINT8:
            case CIMType.ID_UINT16:
            case CIMType.ID_UINT32:
            case CIMType.ID_UINT64:
            case CIMType.ID_SINT8:
            case CIMType.ID_SINT16:
            case CIMType.ID_SINT32:
            case CIMType.ID_SINT64: {
                if (value1 == null) {
                    return value2 == null;
                }
                if (value2 == null) {
                    return false;
                }
                // Integer values may be ranges, and both bounds must match. Numbers compare by
                // value, so "010" equals "8" and "5..0x0A" equals "5..10".
                final BigInteger[] range1 = CIM_Util.parseCIMBigIntegerRange(value1);
                final BigInteger[] range2 = CIM_Util.parseCIMBigIntegerRange(value2);
                return MiscUtil.equals(range1[0], range2[0]) && MiscUtil.equals(range1[1], range2[1]);
            }
            case CIMType.ID_REAL32:
            case CIMType.ID_REAL64:
                if (value1 == null) {
                    return value2 == null;
                }
                if (value2 == null) {
                    return false;
                }
                // Float and double values are both compared at double precision.
                final double d1 = parseCIMDouble(value1, 0);
                final double d2 = parseCIMDouble(value2, 0);
                return d1 == d2;
            case CIMType.ID_BOOLEAN:
                // Boolean values compare ignoring case, so "TRUE" equals "true".
                return MiscUtil.equalsIgnoreCase(value1, value2);
            case CIMType.ID_DATETIME:
                if (value1 == null) {
                    return value2 == null;
                }
                if (value2 == null) {
                    return false;
                }
                // Intervals compare as text. Datetimes compare as instants, so the same moment
                // written with different offsets is equal. The parse drops microseconds, so values
                // that differ only there are also equal.
                if (isTimeInterval(value1) || isTimeInterval(value2)) {
                    // just compare as Strings:
                    return MiscUtil.equals(value1, value2);
                }
                final Date date1 = CIM_Util.parseCIMDateTime(value1);
                final Date date2 = CIM_Util.parseCIMDateTime(value2);
                return date1.equals(date2);
            case CIMType.ID_CHAR16:
            case CIMType.ID_STRING:
                return MiscUtil.equals(value1, value2);
            default:
                throw InternalUtil.newUndefinedTypeError(type);
        }
    }

    /**
     * @return Whether the two arrays contain the same values.
     */
    public static boolean valueArraysAreEqual(CIMValueArray array1, CIMValueArray array2, CIMType type) {
        // Two null arrays are equal.
        if (array1 == null) {
            return array2 == null;
        }
        return array1.equals(array2, type);
    }

    /**
     * Transforms the given value into its comparable correspondence to be used in
     * equals and compare methods. E.g. for UINT types, this is the correct
     * number kind, so 010 becomes 8.
     * 
     * @return null is returned if and only if <b>value</b> is null.
     * @return The given values are compared by comaring their comparable
     *         correspondences.
     */
    public static String getComparableValue(String value, CIMType type) {
        if (value == null) {
            return null;
        }
        switch (type.getID()) {
            case CIMType.ID_UINT8:
            case CIMType.ID_UINT16:
            case CIMType.ID_UINT32:
            case CIMType.ID_UINT64:
            case CIMType.ID_SINT8:
            case CIMType.ID_SINT16:
            case CIMType.ID_SINT32:
            case CIMType.ID_SINT64:
                // A range is rebuilt with each present bound in decimal and any missing bound left
                // empty, e.g. "..010" becomes "..8".
                if (isIntegerRange(value)) {
                    final BigInteger[] range = parseCIMBigIntegerRange(value);
                    final StringBuilder sb = new StringBuilder();
                    appendIfNonNull(sb, range[0]);
                    sb.append("..");
                    appendIfNonNull(sb, range[1]);
                    return sb.toString();
                }
                return CIM_Util.toCIMBigInteger(parseCIMBigInteger(value, null));
            case CIMType.ID_REAL32:
            case CIMType.ID_REAL64:
                return CIM_Util.toCIMDouble(parseCIMDouble(value, 0));
            case CIMType.ID_BOOLEAN:
                // Any casing of true or false maps to lowercase; any other text throws.
                return toCIMBoolean(CIM_Util.parseCIMBoolean(value, false));
            case CIMType.ID_DATETIME:
                if (isTimeInterval(value)) {
                    // just compare as Strings:
                    return value;
                }
                final Date date = CIM_Util.parseCIMDateTime(value);
                // Normalizing to GMT with zero microseconds maps every spelling of one instant to
                // the same string.
                return CIM_Util.toCIMDateTime(date, 0, TimeZone.getTimeZone("GMT+00:00"));
            case CIMType.ID_CHAR16:
            case CIMType.ID_STRING:
                return value;
            default:
                throw InternalUtil.newUndefinedTypeError(type);
        }
    }

    private static void appendIfNonNull(StringBuilder sb, BigInteger bigInteger) {
        if (bigInteger != null) {
            sb.append(bigInteger);
        }
    }

    public static boolean valuesAreEqual(String value1, String value2, CIMKeyType type) {
        final String cv1 = getComparableValue(value1, type);
        final String cv2 = getComparableValue(value2, type);
        return cv1.equals(cv2);
    }

    /**
     * The first case lowercases the value. The second normalizes valid non-interval datetimes to
     * GMT and returns any other text unchanged. The third normalizes numbers by value, using
     * double only when a '.' is present, so "1.50" gives "1.5" and "010" gives "8".
     */
    static String getComparableValue(String value, CIMKeyType keyType) {
        switch (keyType.getID()) {
            case CIMKeyType.ID_BOOLEAN:
                return MiscUtil.toLowerCase(value);
            case CIMKeyType.ID_STRING:
                // Text that is not a valid datetime is compared as it stands instead of throwing.
                if (isValidCIMDateTime(value) && !isTimeInterval(value)) {
                    final Date date = CIM_Util.parseCIMDateTime(value);
                    return CIM_Util.toCIMDateTime(date, 0, TimeZone.getTimeZone("GMT+00:00"));
                }
                return value;
            case CIMKeyType.ID_NUMERIC:
                if (isFloatingPoint(value)) {
                    final double d = CIM_Util.parseCIMDouble(value, 0);
                    // Normalize equal numbers written differently (e.g. 1.50 and 1.5)
                    return Double.toString(d);
                }
                final BigInteger bigInteger = CIM_Util.parseCIMBigInteger(value, null);
                return bigInteger.toString();
            default:
                throw InternalUtil.newUndefinedKeyTypeError(keyType);
        }
    }

    /**
     * Compares value1 with value2 if neither is null. The actual comparison
     * depends on the type. For instance, a compare operations on uint-typed values
     * (whether ...8, ...16, ...32 or ...64) just compares the converted equivalents
     * of value1 and value2, not the String values. Same holds for datetime. So the
     * results of compare() do not always correspond to comparing the arguments as
     * Strings.
     * 
     * @return the comparation result (negative number, zero, positive number)
     * @throws CIMIllegalArgumentException if <b>value1</b> or <b>value2</b> is null
     */
    public static int compare(String value1, String value2, CIMType type) {
        if (value1 == null || value2 == null) {
            throw new CIMIllegalArgumentException("Illegal null value input for compare", new Object[] {});
        }
        // For the moment, we only support comparing the smallest values (i.e.
        // lower bounds) of an integer range.
        final BigInteger[] range1;
        final BigInteger[] range2;
        switch (type.getID()) {
            case CIMType.ID_UINT8:
            case CIMType.ID_UINT16:
            case CIMType.ID_UINT32:
            case CIMType.ID_UINT64:
            case CIMType.ID_SINT8:
            case CIMType.ID_SINT16:
            case CIMType.ID_SINT32:
            case CIMType.ID_SINT64:
                range1 = CIM_Util.parseCIMBigIntegerRange(value1);
                range2 = CIM_Util.parseCIMBigIntegerRange(value2);
                // Only the lower bounds are compared, so "5..10" and "5..20" compare as equal. An
                // empty lower bound is the type's smallest value, so "..10" equals "0" for uint32.
                final BigInteger min = CIM_Util.getMinValue(type);
                return (range1[0] != null ? range1[0] : min).compareTo(range2[0] != null ? range2[0] : min);
            case CIMType.ID_BOOLEAN:
                return value1.compareToIgnoreCase(value2);
            case CIMType.ID_DATETIME:
                if (isTimeInterval(value1) || isTimeInterval(value2)) {
                    // just compare as Strings:
                    return value1.compareToIgnoreCase(value2);
                }
                final Date date1 = CIM_Util.parseCIMDateTime(value1);
                final Date date2 = CIM_Util.parseCIMDateTime(value2);
                return date1.compareTo(date2);
            default:
                // All other types use case-sensitive string order.
                return value1.compareTo(value2);
        }
    }

    /**
     * Compares arrays like Strings. E.g. if array 1 is "a, b, c" and array 2 is
     * "a, b, d, e", -1 is returned. 1 is returned if and only if <b>array1</b> has a
     * matching compared value to <b>array2</b> but is bigger, even if it is just 1
     * bigger. Exception is thrown merely if an array value could not be converted.
     * 
     * @return the comparation result (negative number, zero, positive number)
     * @throws CIMIllegalArgumentException if <b>array1</b> or <b>array2</b> is null
     */
    public static int compare(CIMValueArray array1, CIMValueArray array2, CIMType type) {
        if (array1 == null || array2 == null) {
            throw new CIMIllegalArgumentException("Illegal null value array input for compare", new Object[] {});
        }
        int result = 0;
        final Iterator<String> iter2 = array2.iterateValues();
        final Iterator<String> iter1 = array1.iterateValues();
        // Lexicographic order: the first element pair that differs decides. If all shared elements
        // are equal, the longer array is greater (1 or -1).
        while (iter1.hasNext()) {
            if (iter2.hasNext() == false) {
                if (result != 0) {
                    return result;
                }
                return 1;
            }
            final String value1 = iter1.next();
            final String value2 = iter2.next();
            result = compare(value1, value2, type);
            if (result != 0) {
                return result;
            }
        }
        if (iter2.hasNext() && result == 0) {
            result = -1;
        }
        return result;
    }

    /**
     * Appends <b>value</b> in double quotes to <b>buf</b>, escaping double quotes
     * and backslashes with a backslash.
     */
    public static void appendMaskedValue(StringBuffer buf, String value) {
        try {
            appendMasked(buf, value);
        } catch (IOException ex) {
            throw MiscUtil.newRuntimeException(ex);
        }
    }

    /**
     * Appendable declares IOException; it is rethrown unchecked so callers need no handler.
     */
    static void appendMaskedValue(StringBuilder buf, String value) {
        try {
            appendMasked(buf, value);
        } catch (IOException ex) {
            throw MiscUtil.newRuntimeException(ex);
        }
    }

    /**
     * Wraps the value in quotes and escapes '"' and '\' with a backslash, e.g. a"b\c becomes
     * "a\"b\\c". Runs of plain characters are copied with a single append each.
     */
    private static void appendMasked(Appendable buf, String value) throws IOException {
        final int len = value.length();
        int start = 0;
        buf.append(CHAR_DOUBLEQUOTE);
        for (int i = 0; i < len; ++i) {
            final String escape;
            final char ch = value.charAt(i);
            switch (ch) {
                case CHAR_DOUBLEQUOTE:
                    escape = ESCAPED_DOUBLEQUOTE;
                    break;
                case CHAR_BACKSLASH:
                    escape = ESCAPED_BACKSLASH;
                    break;
                default:
                    escape = null;
                    break;
            }
            if (escape != null) {
                if (i > start) {
                    buf.append(value, start, i);
                }
                start = i + 1;
                buf.append(escape);
            }
        }
        // start stays 0 only when nothing was escaped, in which case the whole value is appended
        // at once.
        if (start == 0) {
            buf.append(value);
        } else if (len > start) {
            buf.append(value, start, len);
        }
        buf.append(CHAR_DOUBLEQUOTE);
    }

    /**
     * @return Returns the unmasked value, removing quotes in front and at the end (if any).
     */
    public static String getUnmaskedValue(String value) {
        // Quotes are stripped only where present. Only \\ and \" are unescaped; other backslash
        // pairs are kept as written. For example, "a\"b" becomes a"b.
        int start = value.startsWith("\"") ? 1 : 0;
        int end = value.endsWith("\"") ? value.length() - 1 : value.length();
        final char[] chars = value.toCharArray();
        final StringBuilder buf = new StringBuilder(value.length());
        char nc; // next character
        int last = start;
        for (int i = start; i < end; ++i) {
            char ch = chars[i];
            if (ch == CHAR_BACKSLASH) {
                // Advancing i past the escaped character keeps it from being read as the start of
                // another escape, so \\\" yields \ and then ".
                nc = value.charAt(++i);
                if (nc == CHAR_BACKSLASH || nc == CHAR_DOUBLEQUOTE) {
                    // Copies the text before the backslash, which sits at i - 1.
                    buf.append(chars, last, i - last - 1);
                    buf.append(nc);
                    last = i + 1;
                }
            }
        }
        if (last < end) {
            buf.append(chars, last, end - last);
        }
        return buf.toString();
    }

    /**
     * Adapts the <b>instance</b> to the desired <b>reference</b>. Note that the
     * reference does not need to be equivalent to the instance's reference because
     * the reference just replaces the old reference no matter which old reference
     * the instance has.
     * 
     * @param instance
     * @param newReference the reference to which the instance should be adapted.
     * @throws CIMException if the instance cannot be adapted.
     */
    public static void adaptInstanceToNewReference(CIMInstance instance, CIMReference newReference)
            throws CIMException {
        instance.adaptToReference(newReference);
    }

    /**
     * Builds a reference with the given properties. The returned
     * non-fully-qualified reference has neither host nor namespace set.
     * 
     * @param assocClassName the class name of the returned reference.
     * @param role1 the role name that should reference the first key value.
     * @param reference1 the reference for key 1.
     * @param role2 the role name that should reference the second key value.
     * @param reference2 the reference for key 2.
     * @return a non-fully qualified reference to an association instance.
     */
    public static CIMReference buildAssociationReference(ElementName assocClassName,
            ElementName role1,
            CIMReference reference1,
            ElementName role2,
            CIMReference reference2) {
        // Null host and namespace make this a reference that is not fully qualified.
        CIMReference result = new CIMReference(null, null, assocClassName);
        result.setKey(new CIMReference.CIMKey(role1, reference1));
        result.setKey(new CIMReference.CIMKey(role2, reference2));
        return result;
    }

    /**
     * Builds an association instance of the association class with the given
     * properties. No namespace is set.
     * 
     * @param assocClassName the class name of the returned reference.
     * @param role1 the role name that should reference the first key value.
     * @param reference1 the reference for role 1.
     * @param role2 the role name that should reference the second key value.
     * @param reference2 the reference for role 2.
     * @return an association instance of the specified association
     */
    public static CIMInstance buildAssociationInstance(ElementName assocClassName,
            ElementName role1,
            CIMReference reference1,
            ElementName role2,
            CIMReference reference2) {
        CIMInstance result = new CIMInstance(assocClassName);
        result.setBaseProperty(new CIMPropertyReference(role1, reference1));
        result.setBaseProperty(new CIMPropertyReference(role2, reference2));
        return result;
    }

    /**
     * Builds an association with the given properties together with its
     * reference. No namespace is set.
     * 
     * @param assocClassName the class name of the returned reference.
     * @param role1 the role name that should reference the first key value.
     * @param reference1 the reference for role 1.
     * @param role2 the role name that should reference the second key value.
     * @param reference2 the reference for role 2.
     * @return an association instance of the specified association
     */
    public static CIMObjectWithReference buildAssociationInstanceWithReference(ElementName assocClassName,
            ElementName role1,
            CIMReference reference1,
            ElementName role2,
            CIMReference reference2) {
        // The reference and the instance are built from the same arguments, so the reference's
        // keys and the instance's reference properties agree.
        return new CIMObjectWithReference(buildAssociationReference(assocClassName, role1, reference1, role2, reference2),
                buildAssociationInstance(assocClassName, role1, reference1, role2, reference2));
    }

    /**
     * @param reference
     * @param cls
     * @return
     * @throws CIMException
     */
    public static CIMInstance buildInstanceFromReference(CIMReference reference, CIMClass cls) throws CIMException {
        // The new instance comes from cls, so the reference must name that same class.
        if (!reference.getClassName().equals(cls.getElementName())) {
            throw new CIMException("Wrong class definition (class: {0}, class of instance: {1})", new Object[] {
                    cls.getElementName(),
                    reference.getClassName() });
        }
        CIMInstance newInstance = cls.createInstanceTemplateComplete();

        ElementName keyName;
        CIMReference.CIMKey key;
        CIMReference ref;

        // Each key of the reference is written into the new instance; a key name the instance does
        // not know throws.
        Iterator<CIMReference.CIMKey> iter = reference.iterateKeys();
        while (iter.hasNext()) {
            key = iter.next();
            // Work with returned key name although we call it unnamed.
            keyName = key.getElementName();
            // An empty key name is resolved to the class's only key property. With zero or several
            // key properties the name is ambiguous and an exception is thrown.
            if (keyName.toString().length() == 0) {
                List<CIMProperty> clsKeyProps = cls.getKeyProperties();
                if (clsKeyProps.size() != 1) {
                    throw new CIMException("Unable to resolve unknown key property name for class {0}",
                            new Object[] { cls.getElementName() });
                }
                CIMBaseProperty singleClsKeyProp = clsKeyProps.get(0);
                keyName = singleClsKeyProp.getElementName();

                CIMBaseProperty instBaseProp = newInstance.getBaseProperty(keyName);
                if (!(instBaseProp instanceof CIMProperty)) {
                    throw new CIMException("Invalid unnamed key property ({0} {1}) in {2}", new Object[] { instBaseProp.getKind(),
                                    keyName, reference });
                }
                CIMProperty instProp = (CIMProperty) instBaseProp;
                instProp.setValue(key.getValue());
            } else if ((ref = key.getReference()) != null) {
                CIMPropertyReference instPropRef = newInstance.getPropertyReference(keyName);
                if (instPropRef == null) {
                    throw new CIMException("Unknown property reference {0} defined in {1}", new Object[] { keyName, reference });
                }
                // Clone to avoid that reference is used in two instances.
                instPropRef.setReference((CIMReference) ref.clone());
            } else {
                CIMProperty instProp = newInstance.getProperty(keyName);
                if (instProp == null) {
                    throw new CIMException("Unknown property {0} defined in {1}", new Object[] { keyName, reference });
                }
                instProp.setValue(key.getValue());
            }
        }
        return newInstance;
    }

    /**
     * Adapts the given reference to be a fully qualified path, i.e. to get the given
     * <b>host</b> name and given <b>namespace</b>.
     * 
     * @param host
     * @param namespace
     * @param reference
     * @return the fully qualified reference
     */
    public static CIMReference adaptToFullyQualified(ElementName host, CIMNamespace namespace, CIMReference reference) {
        // Both host and namespace are required for a fully qualified path.
        if (host == null) {
            throw new CIMMissingAttributeException("Host name must not be null",
                    null);
        }
        if (namespace == null) {
            throw new CIMMissingAttributeException("Namespace must not be null",
                    null);
        }
        return reference.getNormalized(host, namespace, true, true, false);
    }

    /**
     * Returns the display name of the given <b>object</b>.
     * 
     * @param object
     * @return
     */
    public static String getDisplayName(CIMObject object) {
        // For classes: the DisplayName qualifier, else the element name. For other objects: the
        // Caption property, else "Instance of <name>" for associations, else a placeholder. An
        // empty string counts as not set.
        final String value;
        if (object instanceof CIMClass) {
            CIMQualifier qualifier = object.getQualifier(SLDElementNames.Q_DisplayName);
            if (qualifier != null) {
                value = qualifier.getValue();
                if (value != null && value.length() != 0) {
                    return value;
                }
            }
            return object.getElementName().toString();
        } else {
            value = object.getValue(SLDElementNames.P_Caption);
            if (value != null && value.length() != 0) {
                return value;
            }
            if (object.isAssociation()) {
                return "Instance of " + object.getElementName().toString();
            }
            return "(caption not set)";
        }
    }

    /**
     * Maps value through the property's ValueMap and Values qualifiers: the index of value in
     * ValueMap selects the text at the same index in Values. The value is returned unchanged when
     * the property, a typed kind, either qualifier or a match is missing.
     */
    public static String getDisplayValue(CIMClass cls,
            ElementName propName,
            String value) {
        String result = value;
        CIMBaseProperty baseProperty = cls.getBaseProperty(propName);
        if (baseProperty != null) {
            final CIMType type;
            if (baseProperty instanceof CIMProperty) {
                type = ((CIMProperty) baseProperty).getType();
            } else if (baseProperty instanceof CIMPropertyArray) {
                type = ((CIMPropertyArray) baseProperty).getType();
            } else {
                type = null;
            }
            if (type != null) {
                CIMValueArray valueMap =
                        baseProperty
                                .getQualifierValueArray(SLDElementNames.Q_ValueMap);
                if (valueMap != null) {
                    CIMValueArray values =
                            baseProperty
                                    .getQualifierValueArray(SLDElementNames.Q_Values);
                    if (values != null) {
                        final int idx = valueMap.indexOfValue(value, type);
                        if (idx != -1) {
                            result = values.getValue(idx);
                        }
                    }
                }
            }
        }
        return result;
    }
}
