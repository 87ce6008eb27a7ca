/*
 * Defines the two kinds a change log entry can have and gives each a one-character code and a bit
 * of its own. The character codes round-trip through toChar and fromChar, which CLEntry uses to
 * write entry types as a string. The bits let one int mask hold several types at once.
 */
package com.sap.sld.api.changelog;

import com.sap.sld.api.wbem.exception.CIMIllegalArgumentException;

/**
 * Defines the possible types of a change log entry.
 * 
 */
public enum CLEntryType implements ICharType {

    /**
     * Change log entry type.
     */
    CHANGE,

    /**
     * Synchronization message type.
     */
    SYNC_MESSAGE;

    private static final char CHAR_CHANGE = 'C';
    private static final char CHAR_SYNC_MESSAGE = 'S';

    /**
     * These are distinct powers of two, 1 and 2, so a mask of 3 records both CHANGE and
     * SYNC_MESSAGE.
     */
    private static final int BIT_CHANGE       = 1 << 0;
    private static final int BIT_SYNC_MESSAGE = 1 << 1;

    /**
     * Returns the corresponding bit mask of this type.
     */
    public int toBitMask() {
        switch (this) {
            case CHANGE: {
                return BIT_CHANGE;
            }
            case SYNC_MESSAGE: {
                return BIT_SYNC_MESSAGE;
            }
            default: {
                throw new RuntimeException("Unsupported entry type: " + this);
            }
        }
    }

    public char toChar(){
        switch (this) {
            case CHANGE: {
                return CHAR_CHANGE;
            }
            case SYNC_MESSAGE: {
                return CHAR_SYNC_MESSAGE;
            }
            default: {
                throw new RuntimeException("Unsupported entry type: " + this);
            }
        }
    }

    /**
     * This is the inverse of toChar. 'C' gives CHANGE and 'S' gives SYNC_MESSAGE. Any other
     * character, including the lowercase forms, throws CIMIllegalArgumentException.
     */
    public static CLEntryType fromChar(char ch) throws CIMIllegalArgumentException {
        switch (ch) {
            case CHAR_CHANGE: return CHANGE;
            case CHAR_SYNC_MESSAGE: return SYNC_MESSAGE;
            default: throw new CIMIllegalArgumentException(
                    "Unsupported entry type character: {0}" , new Object[] { Character.valueOf(ch) });
        }
    }

}
