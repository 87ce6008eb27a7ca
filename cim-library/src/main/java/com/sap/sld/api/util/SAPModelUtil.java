package com.sap.sld.api.util;

import com.sap.sld.api.wbem.cim.CIMBaseProperty;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMObject;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMPropertyReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.exception.CIMIllegalArgumentException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

/**
 * Miscellaneous utility methods for SAP-specific model classes.
 */

public class SAPModelUtil
{
    private SAPModelUtil() {}

    // char for null-values in instanceNonKeyFingerprint
    private static final char NULL_VALUE  = '\ud800';
    // char for empty array in instanceNonKeyFingerprint
    private static final char EMPTY_VALUE = '\ud801';
    // char for separating properties in instanceNonKeyFingerprint
    private static final char SEPARATOR1  = '\ud802';
    // char for separating multiple values of a property in instanceNonKeyFingerprint
    private static final char SEPARATOR2  = '\ud803';



    /**
     * Only the shape is checked: four dot-separated digit runs, with no limit on their values.
     * Anything containing ':' is tried as an IPv6 literal. A value InetAddress rejects falls back
     * to the short-name rule below.
     */
    private static final Pattern PATTERN_IPV4 = Pattern.compile("\\d+\\.\\d+\\.\\d+\\.\\d+");
    /**
     * Create a normalized representation of a given hostname. Tries to use the
     * first part of the full hostname if it is a fully qualified domain name. If the
     * hostname represents an IP address (v4 or v6), tries to use the canonical
     * representation.
     */
    public static String normalizeHostname(String rawHostname)
    {
        // Null stays null, and surrounding whitespace is removed before both checks.
        if (rawHostname == null)
            return null;
        
        rawHostname = rawHostname.trim();

        String normalizedHostname = null;

        // look for IPv4 or IPv6 address
        if (rawHostname.contains(":") || PATTERN_IPV4.matcher(rawHostname).matches()) {
            try {
                // getHostAddress returns Java's own text form, e.g. "::1" becomes
                // "0:0:0:0:0:0:0:1", so different spellings of one address normalize alike.
                InetAddress address = InetAddress.getByName(rawHostname);
                normalizedHostname = address.getHostAddress();
            } catch (UnknownHostException ex) { /* ignored */ }
        }

        if (normalizedHostname == null) {
            // not an ip address => use short hostname
            int inddot = rawHostname.indexOf(".");
            // inddot > 0 keeps a name that starts with a dot unchanged instead of reducing it to
            // an empty string.
            if (inddot > 0) {
                normalizedHostname = rawHostname.substring(0, inddot);
            }
            else {
                normalizedHostname = rawHostname;
            }
        }

        return MiscUtil.toLowerCase(normalizedHostname);
    }


    // ------------------------------------------------------------------------------------

    /**
     * Create a fingerprint for a CIMInstance or CIMClass belonging to the instance
     * identified by a CIMReference.
     * Uses CIM_Util.getComparableValue to compute a comparable key value string
     * to allow the same internal representation for slightly different CIM keys
     * (e.g. SystemName="shost" and SystemName="SHOST").
     *
     *  @throws  CIMIllegalArgumentException  if "objectWithKeyProperties" belongs to a different
     *                                        class than the reference class belonging to "reference".
     *  @throws  CIMIllegalArgumentException  if the reference denotes an association instance.
     */
    @Deprecated
    public static String instanceFingerprint(CIMReference reference, CIMObject objectWithKeyProperties)
    {
        return instanceKeyFingerprint(reference, objectWithKeyProperties);
    }

    public static String instanceKeyFingerprint(CIMReference reference, CIMObject object)
    {
        // Hashes the class name followed by the key values in the order iterateKeys yields them.
        // Each value is normalized with the type of the matching property of object, so object
        // must declare every key of the reference.
        if (reference.isAssociationInstance()) {
            throw new CIMIllegalArgumentException("Instance fingerprint not defined for association instance {0}",
                                                  new Object[]{reference});
        }

        if (!reference.getClassName().equals(object.getElementName()) ) {
            throw new CIMIllegalArgumentException("Class name mismatch ({0}: {1}, instance: {2})",
                                                  new Object[]{object instanceof CIMClass ? "class" : "instance", object.getElementName(), reference.getClassName()});
        }

        // One slot for the class name plus one per key; i is pre-incremented, so the keys fill
        // slots 1 to countKeys.
        String[] strings = new String[1 + reference.countKeys()];

        // class name as first element
        strings[0] = reference.getClassName().toComparableString();

        int i = 0;

        Iterator<CIMReference.CIMKey> keyIter = reference.iterateKeys();

        while (keyIter.hasNext()) {
            CIMReference.CIMKey key = keyIter.next();
            ElementName keyName = key.getElementName();
            CIMProperty keyProp = object.getProperty(keyName);
            strings[++i] = CIM_Util.getComparableValue(key.getValue(), keyProp.getType());
        }

        return MiscUtil.md5GUID(strings);

    } // end of instanceKeyFingerprint


    /**
     * Create a fingerprint for the properties marked as keys and their values of a given CIM instance.
     */
    public static String instanceKeyFingerprint(CIMInstance instance, CIMClass cls)
    {
        // Keys are taken from the class after sorting, so the hash does not depend on the order of
        // values in the instance. A key whose value is null adds nothing to the list. Key
        // properties must be CIMProperty, as the cast relies on it.
        if (cls.isAssociation()) {
            throw new CIMIllegalArgumentException("Instance fingerprint not defined for association {0}",
                                                  new Object[]{cls});
        }

        // use the sorted properties from class

        cls.sortProperties();

        ArrayList<String> strings = new ArrayList<>();
        strings.add(cls.getElementName().toComparableString());

        Iterator<CIMBaseProperty> iter = cls.iterateProperties(null);

        while (iter.hasNext()) {
            CIMBaseProperty baseProp = iter.next();
            if (!CIM_Util.isQualifierTrue(SLDElementNames.Q_Key, baseProp))
                continue;
            CIMProperty keyProp = (CIMProperty) baseProp;
            String value = instance.getValue(baseProp.getElementName());
            if (value != null) {
                strings.add(CIM_Util.getComparableValue(value, keyProp.getType()));
            }
        }

        String[] stringsarray = new String[strings.size()];
        return MiscUtil.md5GUID(strings.toArray(stringsarray));
    }


    /**
     * Create a fingerprint for the values of the properties of a CIM instance
     * that are neither references nor marked as keys.
     */
    public static String instanceNonKeyFingerprint(CIMInstance instance, CIMClass cls)
    {
        // References and keys are left out. Every other property adds its text followed by
        // SEPARATOR1: null gives NULL_VALUE, an empty array gives EMPTY_VALUE, and each array
        // element is followed by SEPARATOR2. So ["ab"] and ["a","b"] differ, and so do a null
        // value and "". The surrogate markers keep these cases apart from ordinary text.
        StringBuilder sb = new StringBuilder();

        // use the sorted properties from class
        cls.sortProperties();

        Iterator<CIMBaseProperty> iter = cls.iterateProperties(null);

        while (iter.hasNext()) {

            CIMBaseProperty baseProp = iter.next();

            if (baseProp instanceof CIMPropertyReference)
                continue;

            if (CIM_Util.isQualifierTrue(SLDElementNames.Q_Key, baseProp))
                continue;
        
            // single-valued property
            if (baseProp instanceof CIMProperty) {
                String value = instance.getValue(baseProp.getElementName());
                if (value == null)
                    sb.append(NULL_VALUE);
                else
                    sb.append(value);
            }
            else {
                CIMValueArray valueArray = instance.getValueArray(baseProp.getElementName());
                if (valueArray == null) {
                    sb.append(NULL_VALUE);
                }
                else if (valueArray.size() == 0) {
                    sb.append(EMPTY_VALUE);
                }
                else {
                    for (int i=0; i<valueArray.size(); i++) {
                        String value = valueArray.getValue(i);
                        sb.append(value).append(SEPARATOR2);
                    }
                }
            }
            sb.append(SEPARATOR1);
        }
        // The buffer is empty only when the class has no non-key, non-reference property, and that
        // case returns "" instead of a hash.
        if (sb.length() == 0)
            return "";
        else
            return MiscUtil.md5GUID(sb.toString());
    }


    // ------------------------------------------------------------------------------------

    /**
     * Find out whether two instances are connected, i.e. whether instrefTo can be
     * reached from instrefFrom by recursively navigating along associations of the
     * given association class with the given roles.
     */
    public static boolean areInstancesConnected(WBEMClient wbemclient, 
                                                CIMReference instrefFrom, ElementName roleFrom,
                                                CIMReference instrefTo, ElementName roleTo,
                                                ElementName assocname)
        throws CIMException
    {
        // The visited list spans the whole search, so each instance is expanded at most once even
        // when associations form cycles.
        CIMElementList<CIMReference> alreadyvisitedrefs = new CIMElementList<>();

        return areInstancesConnectedRecursive(wbemclient, instrefFrom, roleFrom, instrefTo, roleTo, assocname, null, alreadyvisitedrefs);
    }


    /**
     * Find out whether two instances are connected in the context
     * of a given instance. Like areInstancesConnected, but only those association
     * instances are followed that are associated with the given context.
     */
    public static boolean areInstancesConnectedByContext(WBEMClient wbemclient,
                                                         CIMReference instrefFrom, ElementName roleFrom,
                                                         CIMReference instrefTo, ElementName roleTo,
                                                         ElementName assocname,
                                                         CIMReference context)
        throws CIMException
    {
        CIMElementList<CIMReference> alreadyvisitedrefs = new CIMElementList<>();

        return areInstancesConnectedRecursive(wbemclient, instrefFrom, roleFrom, instrefTo, roleTo, assocname, context, alreadyvisitedrefs);
    }


    /**
     * Find out whether two instances are connected, optionally within a context.
     * @param associatedcontext If not <b>null</b>, only association instances associated
     * with this context are followed.
     */
    private static boolean areInstancesConnectedRecursive(WBEMClient wbemclient,
                                                          CIMReference instrefFrom, ElementName roleFrom,
                                                          CIMReference instrefTo, ElementName roleTo,
                                                          ElementName assocname,
                                                          CIMReference associatedcontext,
                                                          CIMElementList<CIMReference> alreadyvisitedinstances)
        throws CIMException
    {
        // get next level of references

        CIMElementList<CIMReference> refs = wbemclient.associatorNames(instrefFrom, assocname, null, roleFrom, roleTo);

        // Depth-first search that always navigates from roleFrom to roleTo, so every step follows
        // the association in the same direction. The instance is marked visited before its
        // neighbours are explored, so a path leading back here is not followed again.
        alreadyvisitedinstances.add(instrefFrom);

        Iterator<CIMReference> iter = refs.iterator();

        while (iter.hasNext()) {
            CIMReference ref = iter.next();

            // skip references not associated via the context

            if (associatedcontext != null) {
                // The context test runs before the target test, so with a context the target only
                // counts when reached over an association instance linked to that context. Each
                // candidate costs one extra associatorNames call.
                if (!areInstancesAssociatedViaContext(wbemclient, instrefFrom, roleFrom, ref, roleTo, assocname, associatedcontext)) {
                    continue;
                }
            }

            // The target is matched by getNameOnly, while the visited check uses contains on the
            // full reference.
            if (ref.getNameOnly().equals(instrefTo.getNameOnly()))
                return true;

            if (!alreadyvisitedinstances.contains(ref)) {
                if (areInstancesConnectedRecursive(wbemclient, ref, roleFrom, instrefTo, roleTo, assocname, associatedcontext, alreadyvisitedinstances)) {
                    return true;
                }
            }
        }

        // search over - instances are not connected
        return false;

    } // end of areInstancesConnectedRecursive


    private static boolean areInstancesAssociatedViaContext(WBEMClient wbemclient, 
                                                            CIMReference ref1, ElementName role1,
                                                            CIMReference ref2, ElementName role2,
                                                            ElementName assocclass,
                                                            CIMReference associatedcontext)
        throws CIMException
    {
        CIMReference assocref;
        // Builds the reference of the association instance linking ref1 and ref2 and asks which
        // objects are associated with that instance. The context is matched by getNameOnly.
        assocref = CIM_Util.buildAssociationReference(assocclass, role1, ref1, role2, ref2);

        CIMElementList<CIMReference> refs = wbemclient.associatorNames(assocref, null, null, null, null);
        Iterator<CIMReference> iter = refs.iterator();
        while (iter.hasNext()) {
            CIMReference ref = iter.next();
            if (ref.getNameOnly().equals(associatedcontext.getNameOnly()))
                return true;
        }
        return false;

    } // end of areInstancesAssociatedViaContext


    // ------------------------------------------------------------------------------------

    /**
     * Get the description of a property from its Description qualifier.
     */
    public static String getPropertyDescription(WBEMClient client, ElementName cimClassName, ElementName propertyName) throws CIMException
    {
        CIMClass cimClass = client.getClass(cimClassName, false, true, true, null);
        CIMBaseProperty baseProperty = cimClass.getBaseProperty(propertyName);

        // null when the class has no such property.
        return (baseProperty != null)? baseProperty.getQualifierValue(SLDElementNames.Q_Description) : null;
    }


    /**
     * Get the Maximum Length of a property from its MaxLen qualifier.
     */

    public static String getPropertyMaxLen(WBEMClient client, ElementName cimClassName, ElementName propertyName) throws CIMException
    {
        CIMClass cimClass = client.getClass(cimClassName, false, true, true, null);
        CIMProperty property = cimClass.getProperty(propertyName);

        return (property != null)? property.getQualifierValue(SLDElementNames.Q_MaxLen) : null;
    }



} // end of class SAPModelUtil
