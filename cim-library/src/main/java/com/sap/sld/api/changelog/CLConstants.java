/*
 * Holds the shared names for the change log WBEM interface: a rank sentinel, the message names
 * that identify operations, and the parameter names sent with those messages. CLEntry uses
 * RANK_UNDEFINED as its initial rank. All members are static constants, and the private
 * constructor prevents instances.
 */
package com.sap.sld.api.changelog;

/**
 * This class contains several static constants used for the 
 * Changelog WBEM (Java) interface.
 * 
 */

public final class CLConstants {

    /** Marks a rank that has not been set. */
    public static final int RANK_UNDEFINED = -1;

    /**
     * Message names are matched as plain strings, so both sides of a call must use exactly these
     * spellings, including case.
     */
    public static final String MSG_GetEntries      = "SAPExt_CL_GetEntries";
    public static final String MSG_GetEntryCount   = "SAPExt_CL_GetEntryCount";
    public static final String MSG_GetUniqueID     = "SAPExt_GetUniqueID";
    public static final String MSG_GetRank         = "SAPExt_GetRank";
    public static final String MSG_SetRank         = "SAPExt_SetRank";
    
    /** Parameter names */
    public static final String PARAM_NAMESPACE     = "Namespace";
    /**
     * Parameter names are also plain string keys. Renaming one changes what is sent and breaks any
     * receiver that still expects the old name.
     */
    public static final String PARAM_RANK          = "Rank";
    public static final String PARAM_Count         = "Count";
    public static final String PARAM_GoForward     = "GoForward";
    public static final String PARAM_PreviousID    = "PreviousID";
    public static final String PARAM_Ascending     = "Ascending";
    public static final String PARAM_Associators   = "Associators";
    public static final String PARAM_CheckStartFilter = "CheckStartFilter";
    public static final String PARAM_EndId         = "EndId";
    public static final String PARAM_EndTime       = "EndTime";
    public static final String PARAM_EntryTypes    = "EntryTypes";
    public static final String PARAM_EventTypes    = "EventTypes";
    public static final String PARAM_Names         = "Names";
    public static final String PARAM_ObjectTypes   = "ObjectTypes";
    public static final String PARAM_StartId       = "StartId";
    public static final String PARAM_StartTime     = "StartTime";
    public static final String PARAM_User          = "User";

    /**
     * Private so the class cannot be instantiated; it only carries constants.
     */
    private CLConstants() { /* nop */
    }
}
