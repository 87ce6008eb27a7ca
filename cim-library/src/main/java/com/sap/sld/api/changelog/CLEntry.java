/*
 * Represents one change log entry: the changed CIM element, an optional previous element, object
 * and event types, and a bit mask of entry types. Optional fields cover time, user, rank and
 * foreign origin. The constructor always marks the entry as CHANGE. setForeignOriginAndId
 * additionally marks it as SYNC_MESSAGE. toIndication encodes the entry as an SAP_CLEntry CIM
 * instance, writing the elements as text through an ICIMWriter. fromIndication reverses this
 * through an ICIMParser. Both methods depend on the same property names and character codes.
 */
package com.sap.sld.api.changelog;

import com.sap.sld.api.wbem.cim.CIMElement;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.exception.CIMIllegalArgumentException;
import com.sap.sld.api.wbem.sap.SLDElementNames;
import com.sap.sld.api.wbem.transform.CIMXmlParser;
import com.sap.sld.api.wbem.transform.CIMXmlWriter;
import com.sap.sld.api.wbem.transform.ICIMParser;
import com.sap.sld.api.wbem.transform.ICIMWriter;

import java.io.Serializable;
import java.util.Date;

/**
 * Representation of a change log entry.
 * 
 */
public final class CLEntry implements Serializable {

    /**
     * Generated serial version ID.
     */
    private static final long serialVersionUID = -9097361148245896169L;

    /**
     * toIndication and fromIndication must share these names, or an encoded entry cannot be
     * decoded again.
     */
    private static final ElementName C_SAP_CLEntry = new ElementName("SAP_CLEntry");

    private static final ElementName P_EntryTypes = new ElementName("EntryTypes");
    private static final ElementName P_EventType = new ElementName("EventType");
    private static final ElementName P_ObjectType = new ElementName("ObjectType");
    private static final ElementName P_Rank = new ElementName("Rank");
    private static final ElementName P_ForeignId = new ElementName("ForeignId");
    private static final ElementName P_ForeignOrigin = new ElementName("ForeignOrigin");


    /**
     * Guard used by the setters. It throws NullPointerException with the given label, for example
     * "Event type must not be null".
     */
    private static void checkNonNull(Object o, String name)
    {
        if (o == null)
            throw new NullPointerException(name + " must not be null");
    }


    /**
     * Unique identifier of the change log entry.
     */
    private long id;
    
    /**
     * All the valid entry types of this change log entry.
     * 
     * @see CLEntryType
     */
    private int entryTypeMask;

    /**
     * The event type which lead to the object change.
     * 
     * @see CLEventType
     */
    private CLEventType eventType;

    /**
     * The changed object type.
     * 
     * @see CLObjectType
     */
    private CLObjectType objectType;

    /**
     * The new/current object data.
     */
    private CIMElement element;

    /**
     * The old object data.
     */
    private CIMElement oldElement;

    /**
     * Creation time.
     */
    private Date time;

    /**
     * User who caused this change.
     */
    private String userName;

    /**
     * The namespace where the change happened and the message was sent from.
     */
    private CIMReference foreignOrigin;

    /**
     * Set only through setForeignOriginAndId, together with foreignOrigin; it stays 0 until then.
     */
    private long foreignId;

    /**
     * Takes <code>CLConstants.RANK_UNDEFINED</code> by default.
     * 
     * @see CLConstants#RANK_UNDEFINED
     * @serial
     */
    private int rank = CLConstants.RANK_UNDEFINED;

    /*-------------------------------------------------*
     constructors
     *-------------------------------------------------*/

    /**
     * Creates a new change log entry based on the given parameters. The entry id is
     * set to the given Id. The entry type is set to {@link CLEntryType#CHANGE}.
     */
    public CLEntry(long id, CLObjectType objectType, CLEventType eventType, CIMElement element, CIMElement oldElement)
    {
        // The setters run in this order so their null checks apply. objectType, eventType and
        // element must be non-null, or a NullPointerException is thrown; oldElement may be null.
        // The mask starts at 0, and the last call turns it into 1, which is CHANGE only.
        setId(id);
        setEventType(eventType);
        setObjectType(objectType);
        setElement(element);
        setOldElement(oldElement);
        setEntryType(CLEntryType.CHANGE, true);
    }


    /*-------------------------------------------------*
     public methods
     *-------------------------------------------------*/

    public boolean isEntryType(CLEntryType entryType) {
        // Tests a single bit. A mask of 3 reports true for both types; a mask of 0 reports false
        // for each.
        return (entryTypeMask & entryType.toBitMask()) != 0;
    }

    public void setEntryType(CLEntryType entryType, boolean set)
    {
        // Setting ORs the bit in and clearing ANDs with its complement, so other bits stay
        // untouched and repeated calls change nothing. For example, a mask of 1 becomes 3 after
        // setting SYNC_MESSAGE, then 2 after clearing CHANGE.
        int typeFlag = entryType.toBitMask();
        if (set) {
            entryTypeMask |= typeFlag;
        } else {
            entryTypeMask &= ~typeFlag;
        }
    }
    
    public long getId() {
        return id;
    }


    /**
     * @see #id
     */
    public void setId(long id) {
        this.id = id;
    }
    
    public void setObjectType (CLObjectType objectType) {
        checkNonNull(objectType, "Object type");
        this.objectType = objectType;
    }
    

    public CLObjectType getObjectType () {
        return objectType;
    }
    

    public CLEventType getEventType () {
        return eventType;
    }

    /**
     * Sets the event type.
     * 
     * @throws NullPointerException if the given event type is <code>null</code>
     * @see #eventType
     */
    public void setEventType(CLEventType eventType) {
        checkNonNull(eventType, "Event type");
        this.eventType = eventType;
    }

    public CIMElement getElement() {
        return element;
    }


    /**
     * Sets the current element data.
     * 
     * @throws NullPointerException if the given element is <code>null</code>.
     * @see #element
     */
    public void setElement(CIMElement element) {
        checkNonNull(element, "Element");
        this.element = element;
    }

    public CIMElement getOldElement ()
    {
        return oldElement;
    }


    /**
     * @see #oldElement
     */
    public void setOldElement(CIMElement oldElement) {
        // Unlike setElement, this has no null check, because an entry may lack previous data.
        this.oldElement = oldElement;
    }

    public void setForeignOriginAndId(CIMReference foreignOrigin, long foreignId) {
        // The reference must be a namespace with a full path; otherwise no field is changed. A
        // null argument fails here with NullPointerException. On success the SYNC_MESSAGE bit is
        // added and the CHANGE bit is kept.
        if (!foreignOrigin.isNamespace() || !foreignOrigin.hasFullPath()) {
            throw new CIMIllegalArgumentException(
                "Foreign origin must be a fully " +
                    "qualified namespace path: {0}", new Object[] {foreignOrigin});
        }
        this.foreignOrigin = foreignOrigin;
        this.foreignId = foreignId;
        setEntryType(CLEntryType.SYNC_MESSAGE, true);
    }

    public CIMReference getForeignOrigin() {
        return foreignOrigin;
    }

    public long getForeignId() {
        return foreignId;
    }

    /**
     * There is no range check. The rank is only emitted, by toString and toIndication, when
     * SYNC_MESSAGE is set.
     */
    public void setRank(int rank) {
        this.rank = rank;
    }
    
    public int getRank() {
        return rank;
    }


    public void setTime(Date time) {
        this.time = time;
    }

    public Date getTime() {
        return time;
    }
    
    public void setUserName(String userName) {
        this.userName = userName;
    }
    
    public String getUserName() {
        return userName;
    }


    /*-------------------------------------------------*
     other methods
     *-------------------------------------------------*/

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The trailing space is appended for every enum value, even one that is not set. A
        // CHANGE-only entry therefore starts with "CHANGE" followed by two spaces, and a sync
        // message shows its rank and, if present, its origin and foreign id in parentheses.
        for (CLEntryType type : CLEntryType.values()) {
            if (isEntryType(type)) {
                sb.append(type);
                if (type == CLEntryType.SYNC_MESSAGE) {
                    sb.append('(').append(rank);
                    if (foreignOrigin != null) {
                        sb.append(", ").append(foreignOrigin).append(", ").append(foreignId);
                    }
                    sb.append(')');
                }
            }
            sb.append(' ');
        }
        sb.append(eventType).append(' ').append(objectType).append(' ').append(element);
        return sb.toString();
    }

    public CIMInstance toIndication(ICIMWriter writer) throws CIMException
    {
        CIMInstance instance = new CIMInstance(C_SAP_CLEntry);
        instance.setBaseProperty(new CIMProperty(
                SLDElementNames.P_Id, CIMType.SINT64, CIM_Util.toCIMLong(id)));

        // Entry types become one character each, in enum order; both set gives "CS". An empty mask
        // leaves the EntryTypes property out, and fromIndication then restores no type at all.
        StringBuilder sb = new StringBuilder(CLEntryType.values().length);
        for (CLEntryType entryType : CLEntryType.values()) {
            if (isEntryType(entryType)) {
                sb.append(entryType.toChar());
            }
        }
        if (sb.length() > 0) {
            instance.setBaseProperty(new CIMProperty(
                    P_EntryTypes, CIMType.STRING, sb.toString()));
        }

        // These are written unconditionally because the setters keep both types non-null.
        instance.setBaseProperty(new CIMProperty(
                P_ObjectType, CIMType.CHAR16, String.valueOf(objectType.toChar())));
        instance.setBaseProperty(new CIMProperty(
                P_EventType, CIMType.CHAR16, String.valueOf(eventType.toChar())));


        if (time != null) {
            instance.setBaseProperty(new CIMProperty(
                SLDElementNames.P_IndicationTime,
                CIMType.DATETIME,
                CIM_Util.toCIMDateTime(time)));
        }

        if (userName != null) {
            instance.setBaseProperty(new CIMProperty(
                    SLDElementNames.P_User,
                    CIMType.STRING, userName));
        }

        // Rank is encoded only for sync messages, and the foreign id is written only when an
        // origin exists, mirroring what fromIndication reads back.
        if (isEntryType(CLEntryType.SYNC_MESSAGE)) {
            instance.setBaseProperty(new CIMProperty(
                P_Rank,
                CIMType.SINT32,
                CIM_Util.toCIMInteger(rank)));

            if (foreignOrigin != null) {
                instance.setBaseProperty(new CIMProperty(
                        P_ForeignOrigin,
                        CIMType.STRING,
                        foreignOrigin.toString()));
                instance.setBaseProperty(new CIMProperty(
                        P_ForeignId,
                        CIMType.SINT64,
                        CIM_Util.toCIMLong(foreignId)));
            }
        }

        // element is never null after construction, so a null writer is always replaced here by a
        // CIMXmlWriter.
        if (writer == null && (element != null || oldElement != null)) {
            writer = new CIMXmlWriter(false);
        }

        instance.setBaseProperty(new CIMProperty(
            SLDElementNames.P_SourceInstance,
            CIMType.STRING,
            writer.toString(element)));
        // PreviousInstance is omitted when there is no old element, and on decoding its absence
        // yields a null oldElement.
        if (oldElement != null) {
            instance.setBaseProperty(new CIMProperty(
                SLDElementNames.P_PreviousInstance,
                CIMType.STRING,
                writer.toString(oldElement)));
        }
        return instance;
    }

    public static CLEntry fromIndication(CIMInstance instance, ICIMParser parser) throws CIMException
    {
        // Instances of any other class are rejected before any property is read.
        if (!instance.getElementName().equals(C_SAP_CLEntry)) {
            throw new CIMException("Not a change log entry class: {0}",
                new Object[]{ instance.getElementName()});
        }

        String tmp = instance.getValue(SLDElementNames.P_Id);
        long id = CIM_Util.parseCIMLong(tmp, 0L);

        tmp = instance.getValue(P_ObjectType);
        // charAt(0) requires ObjectType and EventType to be present and non-empty. Only their
        // first character is used.
        CLObjectType objectType = CLObjectType.fromChar(tmp.charAt(0));
        tmp = instance.getValue(P_EventType);
        CLEventType eventType = CLEventType.fromChar(tmp.charAt(0));

        String iElement = instance.getValue(SLDElementNames.P_SourceInstance);
        String iOldElement = instance.getValue(SLDElementNames.P_PreviousInstance);

        if (parser == null && (iElement != null || iOldElement != null)) {
            parser = new CIMXmlParser();
        }
        // A missing SourceInstance leaves element null, and the constructor then rejects it with
        // NullPointerException.
        CIMElement element = iElement != null ? parser.parse(iElement) : null;
        CIMElement oldElement = iOldElement != null ? parser.parse(iOldElement) : null;

        CLEntry entry =
            new CLEntry(id, objectType, eventType, element, oldElement);
        tmp = instance.getValue(SLDElementNames.P_IndicationTime);
        entry.setTime(CIM_Util.parseCIMDateTime(tmp));
        entry.setUserName(instance.getValue(SLDElementNames.P_User));
        // The constructor's CHANGE bit is cleared so the mask mirrors only the EntryTypes string.
        // For example, "S" yields SYNC_MESSAGE alone. If EntryTypes is absent, no type is set.
        entry.setEntryType(CLEntryType.CHANGE, false);
        tmp = instance.getValue(P_EntryTypes);
        if (tmp != null) {
            for (int i = 0; i < tmp.length(); i++) {
                CLEntryType entryType = CLEntryType.fromChar(tmp.charAt(i));
                entry.setEntryType(entryType, true);
            }
        }

        if (entry.isEntryType(CLEntryType.SYNC_MESSAGE)) {
            tmp = instance.getValue(P_Rank);
            // For entries that are not sync messages, rank is not read and keeps RANK_UNDEFINED.
            entry.setRank(CIM_Util.parseCIMInteger(tmp, Integer.MIN_VALUE));
            tmp = instance.getValue(P_ForeignOrigin);
            if (tmp != null) {
                CIMReference foreignOrigin = new CIMReference(tmp);
                tmp = instance.getValue(P_ForeignId);
                long foreignId = CIM_Util.parseCIMLong(tmp, 0L);
                // This reuses the setter's validation, so a stored origin that is not a fully
                // qualified namespace path makes decoding fail. The SYNC_MESSAGE bit is already
                // set at this point.
                entry.setForeignOriginAndId(foreignOrigin, foreignId);
            }
        }

        return entry;
    }
}
