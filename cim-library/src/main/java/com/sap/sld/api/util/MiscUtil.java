package com.sap.sld.api.util;

import java.io.IOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Locale;

/**
 * A collection of miscellaneous utility functions, used all over.
 *
 */
public final class MiscUtil {

    // This class cannot be instantiated.
    private MiscUtil() { }

    /** The newline string as set by the system property <code>line.separator</code>. */
    public static final String NEWLINE = System.getProperty("line.separator");
    
    // Names of some character sets.
    public static final String LATIN1 = "ISO-8859-1";
    /**
     * Every Java platform must support ISO-8859-1 and UTF-8. That is why the
     * UnsupportedEncodingException branches below only wrap the exception instead of declaring it.
     */
    public static final String UTF8 = "UTF-8";
    
    /**
     * Creates a string from a UTF-8 byte array, without causing an exception.
     * @param bytes The UTF-8 bytes.
     * @param offset The first byte position to be used.
     * @param len    The number of bytes to be used.
     * @return       The new string.
     */
    public static String fromUTF8(byte[] bytes, int offset, int len) {
        try {
            // offset and len must lie within bytes, or the String constructor throws
            // IndexOutOfBoundsException.
            return new String(bytes, offset, len, UTF8);
        } catch (UnsupportedEncodingException ex) {
            throw newRuntimeException(ex);
        }
    }
    
    /**
     * Creates a string from a UTF-8 byte array, without causing an exception.
     * @param bytes The UTF-8 bytes.
     * @return      The new string.
     */
    public static String fromUTF8(byte[] bytes) {
        // A null array throws NullPointerException here rather than returning null.
        return fromUTF8(bytes, 0, bytes.length);
    }

    /**
     * Converts a string to a UTF-8 byte array, without causing an exception.
     * @param text  The string to be converted to bytes.
     * @return      The string as UTF-8 bytes.
     */
    public static byte[] toUTF8(String text) {
        try {
            // A null text throws NullPointerException; unlike the case helpers, there is no null
            // passthrough.
            return text.getBytes(UTF8);
        } catch (UnsupportedEncodingException ex) {
            throw newRuntimeException(ex);
        }
    }

    /**
     * Creates a string from a Latin-1 byte array, without causing an exception.
     * @param bytes  The Latin-1 bytes.
     * @param offset The first byte position to be used.
     * @param len    The number of bytes to be used.
     * @return       The new string.
     */
    public static String fromLatin1(byte[] bytes, int offset, int len) {
        try {
            return new String(bytes, offset, len, LATIN1);
        } catch (UnsupportedEncodingException ex) {
            throw newRuntimeException(ex);
        }
    }
    
    /**
     * Creates a string from a Latin-1 byte array, without causing an exception.
     * @param bytes  The Latin-1 bytes.
     * @return       The new string.
     */
    public static String fromLatin1(byte[] bytes) {
        return fromLatin1(bytes, 0, bytes.length);
    }

    /**
     * Converts the string to Latin-1 bytes, without causing an exception.
     * @param text  The string to be converted to bytes.
     * @return      The string as Latin-1 bytes.
     */
    public static byte[] toLatin1(String text) {
        try {
            return text.getBytes(LATIN1);
        } catch (UnsupportedEncodingException ex) {
            throw newRuntimeException(ex);
        }
    }
    
    /**
     * Convert the given string to lower case. If the given string is 
     * <code>null</code> then <code>null</code> is returned (in contrast 
     * to the {@link String#toLowerCase} method which raises an NPE).
     * 
     * <code>toLowerCase()</code> is independend of the local context. 
     * Internally, {@link Locale#ENGLISH} is used to convert the given string
     * to lower case.
     * 
     * @param s the mixed case string which should be converted to lower case.
     * @return the given string converted to lower case using the {@link Locale#ENGLISH}
     * 		   conversion rules.
     * @see String#toLowerCase()
     */
    public static String toLowerCase(String s) {
        // A fixed locale keeps the result independent of the default locale. For example, under a
        // Turkish default "TITLE" would lower to a dotless i.
        return s==null ? null : s.toLowerCase(Locale.ENGLISH);
    }
    
    /**
     * Convert the given string to upper case. If the given string is 
     * <code>null</code> then <code>null</code> is returned (in contrast 
     * to the {@link String#toUpperCase} method which raises an NPE).
     * 
     * <code>toUpperCase()</code> is independend of the local context. 
     * Internally, {@link Locale#ENGLISH} is used to convert the given string
     * to upper case.
     * 
     * @param s the mixed case string which should be converted to upper case.
     * @return the given string converted to upper case using the {@link Locale#ENGLISH}
     * 		   conversion rules.
     * @see String#toUpperCase()
     */
    public static String toUpperCase(String s) {
        return s==null ? null : s.toUpperCase(Locale.ENGLISH);
    }
    
     /**
     * Compares two objects for equality.
     * 
     * @param obj1 the first object.
     * @param obj2 the second object.
     * @return <code>true</code> if obj1 is equal to obj2.
     *          <code>false</code> if obj1 is not equal to obj2.
     */
    public static boolean equals(Object obj1, Object obj2) {
       // Null-safe: two nulls are equal, and null never equals a non-null object.
       return obj1 == null ? obj2 == null : obj1.equals(obj2);
   }

    /**
     * Compares two strings for equality, ignoring case.
     * 
     * @param s1 the first string.
     * @param s2 the second string.
     * @return <code>true</code> if s1 equals s2 ignoring case.
     * 			<code>false</code> if s1 does not equals s2.
     */
    public static boolean equalsIgnoreCase(String s1, String s2) {
        return s1 == null ? s2 == null : s1.equalsIgnoreCase(s2);
    }
    
    /**
     * Check if a string is empty (<code>null</code> or length 0).
     * 
     * @param s the string to be checked.
     * @return <code>true</code> if the string is empty, <code>false</code> otherwise.
     */
    public static boolean isEmpty(String s) {
        // A string of blanks is not empty; callers wanting that must trim first.
        return s==null || s.length()==0;
    }

    /**
     * Returns hash code for the parameter, or 0 (zero) if the parameter is null.
     * @param obj the object for which the hash code should be returned.
     * @return 0 if the parameter is null, or <code>obj.hashCode()</code> otherwise.
     */
    public static int hashCode(Object obj) {
        return obj == null ? 0 : obj.hashCode();
    }
    
    /**
     * Check if the collection is null or empty.
     * 
     * @param collection the collection to check for the emptyness.
     * @return <code>true</code> if the passed collection is either null or empty, <code>false</code> otherwise.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection==null ? true : collection.isEmpty();
    }
    
    /**
     * Trims the given string. If the given string is <code>null</code> then
     * <code>null</code> is returned.
     * 
     * @param s the string to be trimmed.
     * @return the trimmed string, or <code>null</code> if the passed string is null.
     */
    public static String trim(String s) {
        return s==null ? null : s.trim();
    }
    
    /**
     * Returns <code>true</code> if <code>lower &lt;= higher</code>. 
     * If any of the given values is <code>null</code> the given 
     * <code>nullValue</code> is used instead before comparing.
     * 
     * @param lower the possibly lower value.
     * @param higher he possibly higher value.
     * @param nullValue the value to be used if one of the parameters is 
     *        <code>null</code> before making the comparison
     * @return <code>true</code> if <code>lower</code> is lower than or 
     * 		   equal to <code>higher</code>.
     */
    public static boolean isLowerOrEqual(BigInteger lower, BigInteger higher, BigInteger nullValue) {
    	
    	// With nullValue 0, a null lower and a higher of 5 give 0 <= 5, which is true. If an
    	// argument and nullValue are both null, compareTo throws NullPointerException.
    	lower = lower!=null ? lower : nullValue;
    	higher = higher!=null ? higher : nullValue;
    	
    	return lower.compareTo(higher)<=0; 
    }
    
    /**
     * Returns the class name, excluding the package.
     * <code>getClassName(null)</code> returns <code>"&lt;null&gt;"</code>.
     * For member classes the enclosing class name is cut off as well, e.g.
     * getClassName(Collections.EMPTY_LIST) returns "EmptyList".
     * This method can be used for logging messages. 
     * 
     * @param obj the object whose class shall be printed.
     * @return the class name without the package name.
     */
    public static String getClassName(Object obj) {
    	
    	if (obj==null) {
    		return "<null>";
    	}
    	
        Class<?> cls = obj.getClass();
        
        String name = cls.getName();
        
        // Cut off package and cut off '.' or '$' separator.
        // For member classes take the '$' as separator.
        char separator = cls.getDeclaringClass()==null ? '.' : '$'; 
        
        // When the separator is absent, lastIndexOf returns -1 and the whole name is kept.
        return name.substring(1+name.lastIndexOf(separator));
    }

    /**
     * Returns the package name as path, eg. "com.sap.sld" would return "com/sap/sld" without trailing Slash or with
     * trailing Slash, it depends on what the caller specified. 
     * @param cls the given class, of which the package shall be converted
     * @param appendSlash wether or not a slash (i.e. "/") shall be appended at the end
     * @return the package path of the given class
     */
    public static String getPackagePath(Class<?> cls, boolean appendSlash) {

        // For example, MiscUtil gives "com/sap/sld/api/util", or "com/sap/sld/api/util/" with
        // appendSlash.
        String result = cls.getPackage().getName().replace('.','/');

        if(appendSlash) {
            result += "/";
        }
        return result;
    }

    /**
	 * Creates a GUID from the MD5 hash of a string. In case of collisions the same ID will be
     * generated for both parameters. The ID is generated in hex format according to the following RegExp:
     * "^[0-9|a-f]{8}-[0-9|a-f]{4}-[0-9|a-f]{4}-[0-9|a-f]{4}-[0-9|a-f]{12}$".
	 * 
	 * @param string the string from which a GUID shall be created
	 * @return the created GUID
	 */
	public static String md5GUID(String string) {
		
		MD5 md5Generator = new MD5();
		
		// Hash the UTF-8 bytes of the string
		md5Generator.update(toUTF8(string));
		
		return finishGUID(md5Generator);
	}

	 /**
     * Creates a GUID from the MD5 hash of a string array. The elements are hashed in their 
     * order. In case of collisions the same ID will be generated for both parameters. 
     * The ID is generated in hex format according to the following RegExp: 
     * "^[0-9|a-f]{8}-[0-9|a-f]{4}-[0-9|a-f]{4}-[0-9|a-f]{4}-[0-9|a-f]{12}$".
     * @param strings the array from which a GUID shall be created
     * @return the created GUID
     */
	public static String md5GUID(String[] strings) {
        
        MD5 md5Generator = new MD5();
        
        // Elements are hashed back to back without separators. So {"ab","c"} and {"a","bc"} give
        // the same GUID, and element order matters.
        for(int i = 0; i < strings.length; i++) {   
            md5Generator.update(toUTF8(strings[i]));
        }
        
        return finishGUID(md5Generator);
    }
	
	/**
	 * Finishes the GUID creation (i.e. calculates the hash) from the given instance.
	 * @param md5Generator the MD5 generator holding the hashed data
	 * @return the final ID in hex format (according to the following RegExp: 
     *         "^[0-9|a-f]{8}-[0-9|a-f]{4}-[0-9|a-f]{4}-[0-9|a-f]{4}-[0-9|a-f]{12}$")
	 */
	private static String finishGUID(MD5 md5Generator) {
		
		// Finish and get Hashcode
		byte[] md5 = md5Generator.finish();
		// A 16-byte digest yields 32 hex digits plus 4 dashes, which is 36 characters in the
		// 8-4-4-4-12 layout.
		StringBuilder buf = new StringBuilder(36);

		// Convert Hashcode to HEX format with dashes after bytes 4, 6, 8 and 10
		for(int i = 0; i < md5.length; i++) {
		    
			if(i == 4 || i == 6 || i == 8 || i == 10) {
			    buf.append('-');
			}
			// The mask maps a signed byte to 0..255, so -1 becomes "ff" rather than "ffffffff".
			// Single digits are padded, so 10 becomes "0a".
			int val = ((int) md5[i]) & 0xff;
			String hex = Integer.toHexString(val);
			if(hex.length() == 1) {
			    buf.append('0');
			}
            
            buf.append(hex);
		}
		return buf.toString();
	}
    
    /**
     * Converts a byte to a two-digit hex string.
     * 
     * @param b byte to convert to Hex string
     * @return String of the converted byte
     */
    public static String byteToHex(byte b) {
        
       // Negative bytes are shifted into 0..255: -1 gives 255, written "ff", and 10 gives "a",
       // padded to "0a".
       String result = Integer.toHexString( b < 0 ? 256 + b : (int) b);
       
       if (result.length() < 2) {
           result = "0" + result;
       }
       
       return result;
    }
    
    /**
     * Converts a hex string to a single byte. You should start at a byte position and
     * not at the half byte, i.e. the length of the string should be two.
     *
     * @param b String to convert to byte
     * @return The converted byte.
     */

    public static byte hexToByte(String b) {

       // Null and empty input both give 0 instead of an exception.
       if(b==null) return (byte) 0;                                                      
       
       int len = b.length();
       
       if(len<1) return (byte) (0); 
       // Only the last two characters count, so "1ff" is read as "ff". Non-hex text throws
       // NumberFormatException.
       if(len>2) b = b.substring(len - 2);  
       
       int x  = Integer.parseInt(b, 16);
       
       // Values 128..255 wrap to negative bytes: "ff" is 255 and gives -1, "80" gives -128.
       return x<128 ? (byte) x  : (byte) (x-256);
    }
    
    /**
     * Converts a byte array to a hex string.
     *  
     * @param b byte array to convert to a hex string
     * @return HexString of the converted byte array passed
     */
    public static String byteArrayToHex(byte b[]) {
    
        if(b==null) return null;
        
        StringBuilder sb = new StringBuilder();
    
        for (int i = 0; i<b.length; i++) {
            sb.append(byteToHex(b[i]));
        }
    
        return sb.toString();
    }
    
    /**
     * Converts a hex string to a byte array.
     * 
     * @param a hex string to convert to a byte array
     * @return converted byte array
     */
    public static byte[] hexToByteArray(String a) {
     
        if(a==null) return null;
        
        int len = a.length();        	
        int size = len/2;
        
        int inc = 2;
        // With odd length the first byte takes a single leading digit and the rest go in pairs.
        // For example, "abc" is split as "a","bc" and gives {10, -68}.
        if((len % 2)==1) {
            size+=1;
            inc =1;
        }
        
        byte[] b = new byte[size];
        String s;	 			
        int pos = 0;
    
        for (int i=0; i<size; i++) {
            s  = a.substring(pos, pos+inc);
            b[i]=hexToByte(s);
    
            pos +=inc;
            inc = 2;
        }
        
        return b;			    
    }
    
    /**
     * Returns a new runtime exception. It just allows to wrap a throwable
     * into a runtime exception, maintaining the message.
     * @param throwable the cause of the exception to be created.
     * @return a new RuntimeException with the msg and stack trace from t. 
     */
    public static RuntimeException newRuntimeException(Throwable throwable) {
        // The message is copied from the cause, so a null throwable throws NullPointerException.
        return new RuntimeException(throwable.getMessage(), throwable);
    }

    /**
     * Rethrows a throwable if it is a RuntimeException, otherwise passes.
     * @param throwable the caught throwable.
     */
    public static void rethrowIfRuntimeException(Throwable throwable) {
        // Checked exceptions and errors return normally, and the caller must still handle them.
        if (throwable instanceof RuntimeException) {
            throw (RuntimeException) throwable;
        }
    }
    
    /**
     * Get the message of a throwable, or the throwable's string representation if the message is not set.
     * @param throwable the throwable to get the message from.
     * @return the message of the throwable, or a string describing the throwable.
     */
    public static String getMessage(Throwable throwable) {
        String message = throwable.getMessage();
        // An empty message is treated like a missing one, so the result is never empty for an
        // ordinary throwable.
        if (message == null || message.length() == 0) {
            message = throwable.toString();
        }
        return message;
    }
    
    /**
     * Read a given count of characters from a Reader into the given buffer.
     * 
     * @param reader reader to read from
     * @param buffer buffer to write to
     * @param offset offset within the buffer
     * @param len how many character to read
     * @return the number of characters read, or -1 if no data were available
     */
    public static int read(Reader reader, char [] buffer, int offset, int len) throws IOException {
    	
    	// check that the buffer has the necessary size
    	if ( (offset + len) > buffer.length) {
    		// The requested range must fit into the buffer, which is checked before any character
    		// is consumed.
    		throw new IllegalArgumentException("Buffer has insufficient size");
    	}
    	
    	// read the requested number of characters. The method 'read()' is not
    	// guaranteed to return the requested number of characters, but will
    	// return only when all are read or the data runs out. 
    	int read = 0;
    	
    	while ( read < len ) {
            // A single Reader.read may return fewer characters than asked for, so reading
            // continues until len characters are read or the data ends.
            int temp = reader.read(buffer, offset + read, len - read);
    		
    		// At end of data a partial read returns a count below len, and -1 is returned only
    		// when nothing was read. A len of 0 skips the loop and returns 0.
    		if (temp == -1) {
    			// Data are exhausted. Return how many characters read so far
    			// or -1 if nothing was read
    			return read==0 ? -1 : read;
    		} else {
    			read += temp;
    		}
    	}    	

    	return read;

    }
    
}
