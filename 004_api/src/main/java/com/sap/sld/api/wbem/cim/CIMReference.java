package com.sap.sld.api.wbem.cim;

import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.exception.CIMIllegalArgumentException;
import com.sap.sld.api.wbem.exception.CIMIllegalStateException;

import java.util.Collections;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * CIM object path.
 *
 * A reference is either a namespace reference (no class name), a class
 * reference (class name without keys) or an instance reference (class name
 * with keys). Host and namespace are optional for class and instance
 * references; the host is only taken into account if a namespace is set.
 * <br>
 * <b>Note</b>: Do <b>not</b> modify the keys received through the
 * iterator of this class except by its <tt>remove</tt> method.
 */
public final class CIMReference extends CIMElement {
    private static final long serialVersionUID = -4791112867895316751L;
    /*
     * START static parsing constants
     */
    private static final String REF_PREFIX_QUOTE  = "ref\"";
    private static final String QUOTE = "\"";

    /**
     * States of the key list parser in parseKeyList. The numbers only need to be distinct.
     */
    private static final int EXPECT_KEYNAME = 1;
    private static final int EXPECT_EQUALS = 2;
    private static final int EXPECT_VALUEorQUOTEorREF = 3;
    private static final int WAIT_FOR_QUOTE = 4;
    private static final int EXPECT_COMMA = 5;
    /*
     * END static parsing constants
     */

    /*
     * START member variables
     */
    private ElementName host;
    private CIMNamespace namespace;
    private ElementName className;
    private AbstractNamedElementSet keys;

    /**
     * Cached hash code, where 0 means not yet computed. Every change to a hashed part must reset
     * it through clearCachedValues. A hash that really is 0 is simply recomputed on each call.
     */
    private int hash;
    /*
     * END member variables
     */
    

    /**
     * Constructs a new CIM class reference.
     *
     * @param aHost the host name or <tt>null</tt> if no host is given
     * @param aNamespace the namespace or <tt>null</tt> if no namespace is given
     * @param name the class name
     *
     * @throws CIMIllegalArgumentException if argument <tt>name</tt>
     *         passed is <tt>null</tt>
     *
     * @see #setHost(ElementName)
     * @see #setNamespace(CIMNamespace)
     */
    public CIMReference(ElementName aHost, CIMNamespace aNamespace, ElementName name) {
        InternalUtil.checkNonNull(name, "Name", this);
        host = aHost;
        namespace = aNamespace;
        className = name;
    }
    
    /**
     * Constructs a namespace reference.
     *
     * @param aHost the host name or <tt>null</tt> if no host is given
     * @param aNamespace the namespace
     *
     * @throws CIMIllegalArgumentException if argument <tt>aNamespace</tt> is
     *         <tt>null</tt>
     *
     * @see #setHost(ElementName)
     */
    public CIMReference(ElementName aHost, CIMNamespace aNamespace) {
        InternalUtil.checkNonNull(aNamespace, "Namespace", this);
        host = aHost;
        namespace = aNamespace;
    }

    /**
     * Constructs a CIM reference from string.
     *
     * @param objRefString the object path in string format.
     *
     * @throws CIMException if the string is not a valid CIM
     *         object path.
     */
    public CIMReference(String objRefString) throws CIMException {
        this(objRefString, objRefString, null);
    }

    /**
     * Constructs a CIM reference from string with using a pool of immutables
     * for host, namespace, and class names.
     *
     * @param objRefString the object path in string format.
     *
     * @param namePool the name pool to get immutable host, namespace and
     *        class names from, or <tt>null</tt> to create new names.
     *
     * @throws CIMException if the string is not a valid CIM
     *         object path.
     *
     * @see NamePool
     */
    public CIMReference(String objRefString, NamePool namePool)
                                                             throws CIMException {
        this(objRefString, objRefString, namePool);
    }

    /**
     * The part being parsed can be a substring or an embedded path. The full string is used only
     * in error messages.
     */
    private CIMReference(String objRefString, String fullString, NamePool namePool)
                                                             throws CIMException {
        if (objRefString == null)
            throw new CIMException("Null string is not a valid reference", null);
        if (objRefString.length() == 0)
            throw new CIMException("Empty string is not a valid reference", null);

        // check for ':' separating the namespace from the class or instance name
        int doublePointPos = objRefString.indexOf(':');
        if (doublePointPos != -1) {
            // A ':' after the first '"' lies inside a quoted key value, not between namespace and
            // class. "C.k=\"a:b\"" has no namespace, while "ns:C.k=\"a:b\"" has one.
            int firstQuotePos = objRefString.indexOf('\"');
            if ( firstQuotePos != -1 && firstQuotePos < doublePointPos )
                // ':' is within a key value -> no namespace separator
                doublePointPos = -1;
        }

        int namespaceStartPos;
        boolean startsWithSlash = objRefString.startsWith("/");
        // A leading '/' without any ':' makes a pure namespace reference. "/root/x" gives
        // namespace "root/x" and no class name.
        if (doublePointPos != -1 || startsWithSlash) {
            // parse host and namespace
            if ( objRefString.startsWith("//") ) {
                // parse host
                //  objref is //<host>/<namespace>[:<class>]
                int prefixLen = "//".length();
                int nextPartPos = objRefString.indexOf('/',prefixLen);
                if (nextPartPos == -1)
                    throw new CIMException("Missing namespace after host name ({0})",new Object[]{fullString});
                String hostname = objRefString.substring(prefixLen,nextPartPos);
                // A '/' that only appears after the ':' belongs to the class or key part, so the
                // host has no terminating '/' of its own.
                if (doublePointPos != -1 && nextPartPos > doublePointPos)
                    throw new CIMException("Invalid host name: {0} ({1})",new Object[]{hostname,fullString});
                if (hostname.length() == 0)
                    throw new CIMException("Empty host name ({0})",new Object[]{fullString});
                host = toElementName(hostname, namePool);
                namespaceStartPos = nextPartPos+1;
            }
            else if ( objRefString.charAt(0) == '/' ) {
                namespaceStartPos = 1; // skip initial "/"
            } else {
                namespaceStartPos = 0; // no initial "/"
            }

            // parse namespace
            String namespaceString = (doublePointPos == -1)
                    ? objRefString.substring(namespaceStartPos)
                    : objRefString.substring(namespaceStartPos, doublePointPos);
            try {
                 namespace = toNamespace(namespaceString, namePool);
            } catch (CIMException ex) {
                 throw new CIMException("Invalid namespace: {0} ({1})", new Object[]{namespaceString, fullString}, ex);
            }
        }

        // parse the class or instance name part, if any
        if (doublePointPos != -1 || !startsWithSlash) {
            if (doublePointPos == -1) {
                parseNamePart(objRefString, fullString, namePool);
            } else {
                parseNamePart(objRefString.substring(doublePointPos+1), fullString, namePool);
            }
        }
    }

    private void parseNamePart(String objectName, String fullString, NamePool namePool) throws CIMException {
        // split objectName in <classname> and <keyValue> or <keyList> at first dot or '='
        char firstDelim = 0;
        int firstDelimPos;
        // The first '.' starts a named key list. A '=' directly after the class name starts a
        // single unnamed key, as in C="x" or C=@.
        for (firstDelimPos=0; firstDelimPos < objectName.length(); firstDelimPos++) {
            char ch = objectName.charAt(firstDelimPos);
            if (ch=='.' || ch=='=') {
                firstDelim = ch;
                break;
            }
        }

        if (firstDelim == 0) {
            className = parseClassName(objectName, fullString, namePool);
        } else {
            className = parseClassName(objectName.substring(0,firstDelimPos), fullString, namePool);
            String keyPart = objectName.substring(firstDelimPos+1);
            if (firstDelim=='=') {
                if (keyPart.equals("@")) {
                    setKey (CIMKey.SINGLETON);
                } else {
                    CIMKey key = parseKey(null, keyPart, fullString, namePool);
                    setKey(key);
                }
            } else { // firstDelim=='.'
                parseKeyList(keyPart,fullString, namePool);
            }
        }
    }

    private ElementName parseClassName(String className, String fullString, NamePool namePool) throws CIMException {
        if ( ! CIM_Util.isValidCIMName(className) )
            throw new CIMException("Invalid class name: {0} ({1})",new Object[]{className,fullString});

        return toElementName(className, namePool);
    }

    private CIMKey parseKey(String name, String value, String fullString, NamePool namePool) throws CIMException {
        ElementName keyName;
        if (name == null) {
            // An unnamed key gets the empty element name of SINGLETON.
            keyName = CIMKey.SINGLETON.getElementName();
        } else {
            if ( CIM_Util.isValidCIMName(name) ) {
                keyName = toElementName(name, namePool);
            } else {
                throw new CIMException("Invalid key name: {0} ({1})",new Object[]{name,fullString});
            }
        }

        // A quoted value is a string key. ref"..." does not start with a quote, so it falls
        // through to the next check.
        if ( value.startsWith(QUOTE) && value.endsWith(QUOTE)) {
            return new CIMKey(keyName, CIMKeyType.STRING, CIM_Util.getUnmaskedValue(value));
        }

        if ( value.startsWith(REF_PREFIX_QUOTE ) && value.endsWith(QUOTE)) {
            // Cutting at length()-1 (here 3) keeps the opening quote. The unmasking therefore sees
            // a normal quoted string: ref"a" becomes "a".
            String refValue = CIM_Util.getUnmaskedValue(value.substring(REF_PREFIX_QUOTE.length()-1));
            // The embedded path is parsed with the same name pool. It keeps the whole outer string
            // for error messages, and it is frozen because a CIMKey only holds read-only
            // references.
            CIMReference objRef = new CIMReference(refValue, fullString, namePool);
            objRef.setReadOnly();
            return new CIMKey(keyName, objRef);
        }

        CIMKeyType keyType;
        // Booleans are normalised to lower case so that equal values print alike. Numeric values
        // are kept exactly as written, and anything else is rejected.
        if (CIM_Util.isTrue(value)) {
            keyType = CIMKeyType.BOOLEAN;
            value = "true";
        }
        else if (CIM_Util.isFalse(value)) {
            keyType = CIMKeyType.BOOLEAN;
            value = "false";
        }
        else if (CIM_Util.isNumeric(value)) {
            keyType = CIMKeyType.NUMERIC;
        }
        else {
            throw new CIMException("Invalid key value or reference: {0} ({1})",new Object[]{value,fullString});
        }

        return new CIMKey(keyName, keyType, value);
    }

    private void parseKeyList(String keybindings, String fullString, NamePool namePool) throws CIMException {
        boolean isEscaped = false;
        String keyName = null;
        StringBuffer value = new StringBuffer(128);

        // start with EXPECT_KEYNAME, as the dot has already been parsed
        int mode = EXPECT_KEYNAME;
        String token;
        // The delimiters are returned as tokens so the state machine can see every ',', '=', '"'
        // and '\'. Tokens are not trimmed, so blanks become part of key names or values. For
        // a="x,y",b=3 the tokens are a = " x , y " , b = 3, and the comma inside the quotes goes
        // into the value.
        StringTokenizer tokenizer = new StringTokenizer(keybindings, ",=\"\\", true);
        while ( tokenizer.hasMoreTokens()) {
            token = tokenizer.nextToken();
            switch (mode) {
                case EXPECT_KEYNAME:
                    keyName = token;
                    mode = EXPECT_EQUALS;
                    break;

                case EXPECT_EQUALS:
                    if (token.equals("="))
                        mode = EXPECT_VALUEorQUOTEorREF;
                    else
                        throw new CIMException("''='' expected after key name {0} ({1})",
                                new Object[]{keyName,fullString});
                    // Each key starts with an empty value buffer. Without this, the previous key's
                    // value would be prefixed.
                    value.delete(0, value.length());
                    break;

                case EXPECT_VALUEorQUOTEorREF:
                    // is the value string ?
                    if (token.equals(QUOTE))
                        mode = WAIT_FOR_QUOTE;
                    else
                        // is the value string object reference ?
                        if (!token.equals("ref"))
                            mode = EXPECT_COMMA;
                    // A value that is neither quoted nor a ref is taken as one token (for example
                    // 3 or TRUE). The next token must be a comma.
                    value.append(token);
                    break;

                case WAIT_FOR_QUOTE:       // collect the quoted value, honouring escaped characters
                    // The token after a backslash is taken literally, so \" does not close the
                    // string. The backslash itself stays in the value and is only removed when
                    // parseKey unmasks it.
                    if (isEscaped)
                        isEscaped = false;
                    else {
                        if (token.equals(QUOTE))
                            mode = EXPECT_COMMA;
                        // A backslash that was itself escaped does not escape the next token, so
                        // \\" closes the string.
                        isEscaped = token.equals("\\");
                    }
                    value.append(token);
                    break;

                case EXPECT_COMMA:
                    if (token.equals(",")) {
                        mode = EXPECT_KEYNAME;
                        // A key is only built once its terminating comma is seen. The last key is
                        // built after the loop.
                        CIMKey key = parseKey(keyName, value.toString(), fullString, namePool);
                        setKey(key);
                    }
                    else
                        throw new CIMException("'','' or end expected after value for key {0} ({1})",
                                new Object[]{keyName,fullString});
                    break;

                default:
                    throw new CIMException("Internal error ({0})",new Object[]{fullString});
            }
        }

        // The key list may only end right after a complete value. "C.", "C.a", "C.a=" and a
        // trailing comma all fail here.
        if (mode == EXPECT_COMMA) {
            CIMKey key = parseKey(keyName, value.toString(), fullString, namePool);
            setKey(key);
        } else
            throw new CIMException("Unexpected end of key list ({0})",new Object[]{fullString});
    }

    private void clearCachedValues() {
        hash = 0;
    }

    /*===================================================
      Implementation of abstract inherited methods
     ===================================================*/
    protected void cloneMembers(boolean deep) {
        if (deep) {
            // Only the key set is duplicated. The keys themselves are immutable and can be shared.
            keys = AbstractNamedElementSet.cloneShallow(keys);
        }
    }
    
    protected void acceptVisitor(CIMElementVisitor visitor) throws CIMException {
        if (visitor.startReference(this)) {
            // An empty key set is dropped while visiting, so it looks like no keys. The hash is
            // unaffected, since an empty set adds nothing to it.
            if (keys != null) {
                if (keys.isEmpty())
                    keys = null;
                else
                    keys.acceptVisitor(visitor, null, this);
            }
            visitor.endReference(this);
        }
    }

    /*===================================================
      Methods inherited from CIMElement
     ===================================================*/
    protected void addSubelement(CIMElement subelement) throws CIMException {
        if (subelement instanceof CIMKey) {
            CIMKey key = (CIMKey)subelement;
            // A second key with the same name is rejected before setKey would replace it.
            checkDuplicateSubelement(getKey(key.getElementName()));
            setKey(key);
        }  // default: throws CIMException for other types
        else
            throw newInvalidSubelementException(subelement);
    }
    
    /**
     * Compares the reference with a given reference for equality.<br><br>
     * Host, namespace, class name and keys are compared. The host is only
     * taken into account if a namespace is set. Embedded references in the
     * keys are compared completely.
     *
     * @param obj the (potential) reference to compare to
     * 
     * @return true if the provided reference is semantically equal to
     *         this reference
     *
     * @see #equals(CIMReference, boolean, boolean, boolean, boolean, boolean)
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj instanceof CIMReference) {
            // Not recursive, so references embedded in keys are compared in full.
            return this.equals((CIMReference)obj, true,true,true,true,false);
        }

        return false;
    }

    /**
     * Compares the fields of the reference of this instance which have been
     * selected by the parameters with the corresponding fields of
     * another reference instance.<br>
     * See {@link #equals(Object)} for its semantics with setting the boolean
     * parameters all to <tt>true</tt>.
     *
     * @param other the (potential) reference to compare to
     *
     * @param compareHost if <tt>true</tt> then also the host will be compared,
     *        otherwise it will be ignored
     *
     * @param compareNamespace if <tt>true</tt> then also the namespace will be
     *        compared, otherwise it will be ignored
     *
     * @param compareElementName if <tt>true</tt> then also the class name will
     *        be compared, otherwise it will be ignored
     *
     * @param compareKeys if <tt>true</tt> then also the keys will be
     *        compared, otherwise they will be ignored
     *
     * @param applyFilterRecursively If <tt>true</tt>, the comparison flags
     *        are also applied to references embedded in the keys. Otherwise
     *        embedded references are compared completely.
     *
     * @return <tt>true</tt> if values selected by <tt>true</tt> parameters
     *         are equal. Note that parameters of <tt>false</tt> are ignored.
     */
    public boolean equals(CIMReference other, boolean compareHost, boolean compareNamespace, boolean compareElementName,
                        boolean compareKeys, boolean applyFilterRecursively) {
        if (this == other)
            return true;

        if ( compareHost && compareNamespace && compareElementName && compareKeys ) {
            // The hash covers host, namespace, class name and keys, so it can only reject early
            // when all four are compared.
            if (this.hashCode() != other.hashCode())
                return false;
        }

        if (compareHost) {
            // A host without a namespace does not count, matching hashCode and getHost.
            ElementName thisRealHost = namespace == null ? null : host;
            ElementName otherRealHost = other.namespace == null ? null : other.host;
            if ( ! MiscUtil.equals(thisRealHost,otherRealHost) )
                return false;
        }

        if (compareNamespace) {
            if (! MiscUtil.equals(namespace,other.namespace))
                return false;
        }

        if (compareElementName) {
            if (! MiscUtil.equals(className,other.className))
                return false;
        }

        if (compareKeys)
        {
            int thisCount = (keys==null ? 0 : keys.size());
            int otherCount = (other.keys==null ? 0 : other.keys.size());
            if ( thisCount != otherCount )
                return false;
            
            if (thisCount != 0) {
                // Keys are paired by iteration position. Equal sets match only if both yield their
                // keys in the same order.
                Iterator thisIter = keys.iterator(this);
                Iterator otherIter = other.keys.iterator(other);
                while (thisIter.hasNext()) {
                    CIMKey thisKey = (CIMKey)thisIter.next();
                    CIMKey otherKey = (CIMKey)otherIter.next();
                    boolean keysAreEqual;
                    if (applyFilterRecursively) {
                        keysAreEqual = thisKey.equals(otherKey,compareHost,compareNamespace,compareElementName,compareKeys, true);
                    } else {
                        // Embedded references are compared with all flags set. The recursive flag
                        // no longer matters then, because every part is compared anyway.
                        keysAreEqual = thisKey.equals(otherKey,true,true,true,true, true);
                    }
                    if (!keysAreEqual)
                        return false;
                }
            }
        }

        return true;
    }

    /**
     * Hash code implementation. Caution: The host is ignored if the namespace is <tt>null</tt>.
     */
    public int hashCode() {
        int h = hash;
        if (h == 0) {
            if (className != null)
                h = className.hashCode();

            if (namespace != null) {
                // (h<<5)-h is h*31. The host adds to the hash only when a namespace is set, so
                // that equal references hash alike.
                h = (h <<5) - h + namespace.hashCode();
                // if namespace==null, ignore host
                if (host != null)
                    h = (h <<5) - h + host.hashCode();
            }
                
            if (keys != null) {
                Iterator iter = keys.iterator(this);
                while(iter.hasNext()) {
                    Object key = iter.next();
                    // Keys are folded in iteration order, as equals pairs them.
                    h = (h <<5) - h + key.hashCode();
                }
            }
 
            hash = h;
        }
        return h;
    }

    /**
     * Generates a hash code from the invariant hash codes of namespace and host
     * for namespace references, and from the comparable string representation
     * otherwise.
     *
     * @return the invariant hash
     */
    public int invariantHashCode() {
        if (isNamespace()) {
            // Namespace references use the invariant hashes of their parts, combined with the
            // factor 31.
            int hash = namespace.invariantHashCode();
            if (host != null) {
                hash = 31*hash +host.invariantHashCode();
            }
            return hash;
        }
        else {
            // The reference's own host and namespace are passed as the ones to ignore. Only the
            // class name and keys remain, and embedded references with the same host and namespace
            // drop those parts too. "//h/ns:C.k=1" hashes as "C.k=1".
            return toString(true,true,true,true,true,host,namespace).hashCode();
        }
    }

    /**
     * Sets the key of this CIM Reference. Only one key is allowed if its name
     * is the empty string <tt>""</tt>.
     * <br>
     *
     * @param key the Key
     *
     * @throws CIMIllegalStateException If called on a namespace reference.
     *
     * @throws CIMIllegalStateException If setting a multi-key but an unnamed
     *         key <tt>""</tt> already exists.
     *
     * @throws CIMIllegalStateException if adding an unnamed key <tt>""</tt>
     *         although keys already exist.
     */
    public void setKey(CIMKey key) throws CIMIllegalStateException {
        // Keys exist only on references with a class name. This is why isInstance need not check
        // className.
        if (className == null)
            throw new CIMIllegalStateException("Can not add key element to namespace reference", null);
        
        if (keys == null) {
            // The key set is created lazily with the first key. A reference without keys may hold
            // null or an empty set.
            keys = AbstractNamedElementSet.newInstance(true);
        }
        else
            if (! keys.isEmpty()) {
                if (key.getElementName().equals(CIMKey.SINGLETON.getElementName()))
                    throw new CIMIllegalStateException("Can not add an unnamed key element to a multi-key reference",null);
                else if (keys.size()==1 && keys.get(CIMKey.SINGLETON.getElementName())!=null)
                    throw new CIMIllegalStateException("Can not add further key elements to a reference with an unnamed key element",null);
            }

        keys.set(key,this);

        clearCachedValues();
    }

    /**
     * Gets the key with a given name. May return <tt>null</tt>.
     *
     * @param name the key name of the key which is to be returned (<tt>""</tt> for an unnamed key)
     *
     * @return the <tt>CIM Key</tt> or <tt>null</tt> if it does not exist.
     */
    public CIMKey getKey(ElementName name) {
        if (keys == null)
            return null;
        return (CIMKey)keys.get(name);
    }

    /**
     * Gets the value for a key name. May return <tt>null</tt>.
     *
     * @param name the key name of the key, '' if there is only one unnamed key in the reference
     *
     * @return the key value or <tt>null</tt> if the key does not exist.
     */
    public String getValue(ElementName name) {
        CIMKey key = getKey(name);
        return key == null ? null : key.getValue();
    }

    /**
     * Sets the value for a key by replacing the key with a new one of the same type.
     *
     * @param name the key name of the key, '' if there is only one unnamed key in the reference
     * @throws CIMIllegalStateException if there is no key with a given element name or the key is a reference
     */
    public final void setValue(ElementName name, String value) throws CIMIllegalStateException {
        CIMKey key = getKey(name);
        if (key == null)
            throw new CIMIllegalStateException("No key named {0} found in {1}", new Object[]{name,this});
        // The type is null both for reference keys and for SINGLETON, so neither can get a plain
        // value here.
        if (key.getKeyType() == null)
            throw new CIMIllegalStateException("Key {0} can not be set to a non-reference value ({1})",
                              new Object[]{ name.length()==0?"(unnamed)":name, this });
        // The new key keeps the old name and type. It is stored directly, without the unnamed-key
        // rules of setKey.
        CIMKey newKey = new CIMKey(key.getElementName(), key.getKeyType(),value);
        keys.set(newKey,this);

        clearCachedValues();
    }

    /**
     * Gets the reference for a key name. May return <tt>null</tt>.
     *
     * @param name the key name of the key, '' if there is only one unnamed key in the reference
     *
     * @return the embedded reference or <tt>null</tt> if the key does not exist or is no reference.
     */
    public CIMReference getReference(ElementName name) {
        CIMKey key = getKey(name);
        return key == null ? null : key.getReference();
    }

    /**
     * Sets the reference value for a key by replacing the key with a new one.
     *
     * @param name the key name of the key, '' if there is only one unnamed key in the reference
     * @throws CIMIllegalStateException if there is no key with a given element name or the key is not a reference
     */
    public final void setReference(ElementName name, CIMReference reference) throws CIMIllegalStateException {
        CIMKey key = getKey(name);
        if (key == null)
            throw new CIMIllegalStateException("No key named {0} found in {1}", new Object[]{name,this});
        // Only a key that already holds a reference may take a new one.
        if (key.reference == null)
            throw new CIMIllegalStateException("Key {0} can not be set to a reference value ({1})",
                              new Object[]{ name.length()==0?"(unnamed)":name, this });
        CIMKey newKey = new CIMKey(key.getElementName(), reference);
        keys.set(newKey,this);

        clearCachedValues();
    }

    /**
     * Removes the key with the given name (if exists).
     *
     * @param name the name of the key
     *
     * @return the removed key or <tt>null</tt> if the key could not be found.
     */
    public CIMKey removeKey(ElementName name) {
        if (keys == null)
            return null;

        CIMKey result = (CIMKey)keys.remove(name,this);

        // The cached hash is reset only when a key was actually removed.
        if (result != null)
            clearCachedValues();

        return result;
    }

    /**
     * Returns an iteration over all keys.
     *
     * @return the iterator for iterating over all keys.
     *
     * @see CIMKey
     */
    public Iterator iterateKeys() {
        if (keys == null)
            return Collections.EMPTY_LIST.iterator();
        // Wrapped so that a removal through the iterator also resets the cached hash.
        return new WatchdogIterator(keys.iterator(this));
    }

    /**
     * Gets the number of keys .
     *
     * @return the number of keys.
     */
    public int countKeys() {
        return keys == null
                 ? 0
                 : keys.size();
    }

    /**
     * Clears all keys. Host, namespace and class name are kept.
     *
     * @throws CIMIllegalStateException When trying to write to an immutable instance
     *
     * @see CIMNamedElement#setReadOnly()
     * @see CIMNamedElement#isReadOnly()
     */
    public void clearKeys() {
        checkWritable();

        keys = null;
        clearCachedValues();
    }

    /**
     * Returns the host name.
     *
     * @return the host name or <tt>null</tt> if no host or no namespace is set.
     */
    public ElementName getHost() {
        // the host element is not valid if no namespace is set
        if (namespace == null)
            return null;
        else
            return host;
    }

    /**
     * Sets the host name of the CIM reference.
     *
     * @param host the host name or <tt>null</tt> if no host is given. Note
     *        that a host name can exist if there is no namespace. The host
     *        name is merely returned as <tt>null</tt> then.
     *
     * @throws CIMIllegalStateException If called on a immutable reference
     *
     * @see CIMNamedElement#setReadOnly()
     * @see CIMNamedElement#isReadOnly()
     */
    public void setHost(ElementName host) {
        checkWritable();

        this.host = host;
        // The host does not enter the hash while no namespace is set. setNamespace always resets
        // the hash, so a host set earlier is counted from then on.
        if (namespace != null) 
            clearCachedValues();
    }

    /**
     * Returns the namespace.
     *
     * @return the namespace or <tt>null</tt> if no namespace is set. Note that in this case a host name will be ignored.
     */
    public CIMNamespace getNamespace() {
        return namespace;
    }

    /**
     * Sets the namespace of the CIM reference.
     *
     * @param namespace the namespace or <tt>null</tt> if no namespace is given.
     *       Note that also a host name can exist if there is no namespace.
     *
     * @throws CIMIllegalStateException If called on a immutable reference
     *
     * @see CIMNamedElement#setReadOnly()
     * @see CIMNamedElement#isReadOnly()
     */
    public void setNamespace(CIMNamespace namespace) {
        checkWritable();

        this.namespace = namespace;
        clearCachedValues();
    }

    /**
     * Returns the CIM Class name.
     *
     * @return the CIM Class name or <tt>null</tt> if only a namespace is set.
     */
    public ElementName getClassName() {
        return className;
    }

    /**
     * Sets the CIM Class name.
     *
     * @param name the Class name
     *
     * @throws CIMIllegalStateException If called on a immutable reference
     *
     * @throws CIMIllegalArgumentException if argument <tt>name</tt>
     *         passed is <tt>null</tt>
     *
     * @see CIMNamedElement#setReadOnly()
     * @see CIMNamedElement#isReadOnly()
     */
    public void setClassName(ElementName name) {
        checkWritable();

        InternalUtil.checkNonNull(name, "Name", this);
        className = name;
        clearCachedValues();
    }

    /**
     * Indicates whether the object path is just namespace-based
     *
     * @return <tt>true</tt> if the path is namespace-based.
     * If set to <tt>false</tt> then the reference may be a
     * class or object reference.
     */
    public boolean isNamespace() {
        return className == null ? true : false;
    }
    
    /**
     * Indicates whether the object path is class-based. A class reference must
     * have no keys or an empty list of keys. Otherwise the reference (only)
     * points at an instance.
     *
     * @return <tt>true</tt> if the path is class-based.
     * If set to <tt>false</tt> then the reference may be a
     * namespace or an object reference.
     * 
     * @see #isInstance()
     */
    public boolean isClass() {
        // An empty key set counts as a class reference, just like a null set.
        return className == null 
               ? false 
               : (keys == null || keys.isEmpty())
                 ? true 
                 : false;
    }
    
    /**
     * Indicates whether the object path is an instance path. An instance path
     * must have at least one key of any type.
     * 
     * @return <tt>true</tt> if the path is an instance path.
     * If set to <tt>false</tt> then the reference may be a
     * namespace or a class reference.
     * 
     * @see #isClass()
     */
    public boolean isInstance() {
        // Instance means at least one key. Keys exist only with a class name, so a namespace
        // reference is never an instance.
        return keys != null && keys.size() > 0;
    }
    
    /**
     * Indicates whether the object is an association instance, i.e. the keys
     * contain at least one embedded reference.
     * 
     * @return <tt>true</tt> if any key is a reference
     */
    public boolean isAssociationInstance() {
        if (keys != null) {
            for( Iterator iterator = keys.iterator(this); iterator.hasNext();  ) {
                CIMKey key = (CIMKey)iterator.next();
                if (key.getReference() != null)
                    return true;
            }
        }
        return false;
    }

    /**
     * Indicates whether the object path is a singleton instance 
     * (without key name) path.
     * 
     * @return <tt>true</tt> if the path has only one unnamed key.
     *         otherwise <tt>false</tt>.
     */
    public boolean isSingletonInstance() {
        // A single unnamed key with a string or numeric value is not a singleton. It must be
        // SINGLETON itself.
        if (keys != null && keys.size()==1) {
            CIMKey key = (CIMKey)keys.get(CIMKey.SINGLETON.getElementName());
            return key != null && key.isSingletonKey();
        }
        
        return false;
    }

    /**
     * Indicates whether the object path has both a host and a namespace.
     *
     * @return <tt>true</tt> if the path has both a namespace and a host name.
     */
    public boolean hasFullPath() {
        // Checks the stored host directly, unlike getHost, which hides the host when no namespace
        // is set.
        return host != null && namespace != null;
    }
    
    /**
     * Indicates whether the object path has a namespace but no host.
     *
     * @return <tt>true</tt> if the path has a namespace but no host name.
     */
    public boolean hasLocalPath() {
        return host == null && namespace != null;
    }

    /**
     * Indicates whether the reference has no namespace.
     *
     * @return <tt>true</tt> if no namespace is set.
     */
    public boolean hasNameOnly() {
        return namespace == null;
    }

    /**
     * Indicates whether the reference has no namespace, optionally checking
     * the references embedded in its keys as well.
     *
     * @param recursive if <tt>true</tt> then also all embedded key references must have no namespace
     *
     * @return <tt>true</tt> if the reference (and optionally its embedded references) has no namespace
     */
    public boolean hasNameOnly(boolean recursive) {
        if (namespace != null)
            return false;
        // Embedded references are checked in depth as well. One embedded namespace anywhere makes
        // the result false.
        if (recursive && keys != null) {
            for( Iterator iter = keys.iterator(this); iter.hasNext();  ) {
              CIMKey key = (CIMKey)iter.next();
              CIMReference keyRef = key.getReference();
              // check for an embedded reference
              if (keyRef != null && !keyRef.hasNameOnly(true))
                  return false;
            }
        }
        // only simple keys or no keys at all and no namespace:
        return true;
    }

    /**
     * Reduces the CIM reference to a name-only reference by discarding
     * host and namespace from the reference. Embedded references are not changed.
     * The instance or class reference <b>must not</b> be a namespace.
     * 
     * This is the same as calling {@link CIMReference#getNormalized(ElementName,
     * CIMNamespace,boolean,boolean,boolean)} for host and namespace values of
     * <tt>null</tt>.
     *
     * @return a clone without host and namespace or this instance, if it has no namespace
     * 
     * @throws  CIMIllegalStateException  If this is a namespace reference
     *                                    (see {@link #isClass()} and {@link #isInstance()}).
     */
    public CIMReference getNameOnly() throws CIMIllegalStateException {
        // Returns the same object when there is nothing to strip, even if it is writable.
        if (hasNameOnly()) {
            return this;
        }

        if (className == null) {
            throw new CIMIllegalStateException("Can not create object name reference from a namespace reference: {0}",
                                              new Object[] { toString() });
        }

        // Add mode with null host and namespace clears both. Embedded references are left
        // unchanged, and the result is always a clone.
        return getNormalized(null, null, true, false, true);
    }

    /**
     * Sets or removes host and namespace of this reference, optionally also in
     * all embedded key references. The reference must not be a namespace reference.
     *
     * @param aHost        the host to set or compare with
     * @param aNamespace   the namespace to set or compare with; must not be <tt>null</tt> if <tt>aHost</tt> is set
     * @param add          if <tt>true</tt> then host and namespace are set, otherwise they are removed
     * @param recursive    if <tt>true</tt> then also the embedded references of all keys are normalized.
     * @param forceCloneOnChange if <tt>true</tt> then a clone is created on change, otherwise a writable instance.
     *
     * @return the normalized reference or this instance if nothing has to be changed
     *
     * @throws CIMIllegalArgumentException If <tt>aNamespace</tt> is <tt>null</tt> but <tt>aHost</tt> is not.
     * @throws CIMIllegalStateException If this is a namespace reference.
     */
    public CIMReference getNormalized(ElementName             aHost,
                                      CIMNamespace            aNamespace,
                                      boolean                 add,
                                      boolean                 recursive,
                                      boolean                 forceCloneOnChange) {
        // A host without a namespace would be ignored, so this argument pair is refused.
        if (aNamespace == null && aHost != null) {
            throw new CIMIllegalArgumentException("Can not normalize reference: Namespace argument is null but host argument is not", null);
        }
        if (className == null) {
            throw new CIMIllegalStateException("Can not normalize a namespace reference: {0}", new Object[] { toString() });
        }

        boolean setHost;
        boolean setNamespace;
        if (add) {
            // In add mode an existing host or namespace is never overwritten, only a missing one
            // is filled. A null argument selects the part, and since the part is then set to null,
            // it is cleared.
            setHost = host == null || aHost == null;
            setNamespace = namespace == null|| aNamespace == null;
        }
        else {
            //ensure that namespace changes when host changed
            setHost = aHost == null || aHost.equals(host);
            // In remove mode the namespace goes only if the host goes too, or if there was no
            // host. Example with aHost h1 and aNamespace ns: "//h1/ns:C" becomes "C", "/ns:C"
            // becomes "C", and "//h2/ns:C" stays unchanged. This way a host is never left behind
            // without its namespace.
            setNamespace = (setHost || host == null) && (aNamespace == null || aNamespace.equals(namespace));
        }

        CIMKey[] updatedKeys = null;
        int updatedKeyCount = 0;
        if (recursive && keys != null) {
            for( Iterator keyIter = keys.iterator(this); keyIter.hasNext();  ) {
                CIMKey key = (CIMKey)keyIter.next();
                CIMReference keyRef = key.getReference();
                // if the key refers to a reference, normalize it.
                if (keyRef != null) {
                    // Embedded references are always cloned on change, because keys hold them
                    // read-only.
                    CIMReference updatedKeyRef = keyRef.getNormalized(aHost, aNamespace, add, true, true);
                    if (updatedKeyRef != keyRef) {
                        CIMKey newKey = new CIMKey(key.getElementName(),updatedKeyRef);
                        if (updatedKeys == null)
                            updatedKeys = new CIMKey[keys.size()];
                        updatedKeys[updatedKeyCount++] = newKey;
                    }
                }
            }
        }

        if (!setHost && !setNamespace && updatedKeyCount <= 0) {
            // no change: return the reference instance itself
            return this;
        }

        // The clone or writable copy gets the changes, so a read-only reference is never written
        // to.
        CIMReference result = forceCloneOnChange ? (CIMReference)clone() : (CIMReference)getWritable();
        if (setHost) {
            result.setHost(add?aHost:null);
        }
        if (setNamespace) {
            result.setNamespace(add?aNamespace:null);
        }
        for ( int k=0; k<updatedKeyCount ; k++) {
            // The key of the same name is replaced with the normalised one.
            result.keys.set(updatedKeys[k], result);
            result.clearCachedValues();
        }
        return result;
    }

    /**
     * Returns a class reference of this reference, i.e. host, namespace and
     * class name without keys.
     * 
     * @return a new class reference for an instance reference, or this instance for a class reference
     * 
     * @throws CIMIllegalStateException If this is a namespace reference (see {@link #isClass()} 
     *         and {@link #isInstance()}).
     * 
     * @see #isInstance()
     * @see #isClass()
     */
    public CIMReference getClassReference() {
        if (isInstance()) {
            // Host and namespace are kept, only the keys are dropped.
            return new CIMReference(host, namespace, className);
        }
        else if (isClass()) {
            return this;
        }
        
        throw new CIMIllegalStateException("Can not get a class reference for namespace reference {0}", new Object[]{this});
    }
    
    /**
     * Returns this CIM reference as a string. The host is only included if
     * a namespace is set.
     * 
     * @return the string representation
     * 
     * @see #toString(boolean, boolean, boolean, boolean)
     */
    public String toString() {
        return toString(false,true,true,true,true,null,null);
    }
    
    /**
     * Returns the selected parts of this CIM reference as a string. If the
     * host is selected together with class name or keys, the namespace is
     * included as well; if keys are selected together with the namespace,
     * the class name is included as well. Parts that are not set are omitted.
     * 
     * @return the string representation
     * 
     * @see #toString()
     */
    public String toString(boolean printHost, boolean printNamespace, boolean printClassname, boolean printKeys) {
        return toString(false, printHost, printNamespace, printClassname, printKeys,null,null);
    }

    /**
     * Returns this CIM reference as a comparable string, using the canonical
     * comparable representations of names and key values.
     * 
     * @return the comparable string
     * 
     * @see #toString()
     */
    public String toComparableString() {
        return toString(true, true,true,true,true,null,null);
    }
    
    /**
     * Returns the selected parts of this CIM reference as a comparable string,
     * using the canonical comparable representations of names and key values.
     * The same rules as for {@link #toString(boolean, boolean, boolean, boolean)} apply.
     * 
     * @return the comparable string
     * 
     * @see #toString(boolean, boolean, boolean, boolean)
     */
    public String toComparableString(boolean printHost, boolean printNamespace, boolean printClassname, boolean printKeys) {
        return toString(true,printHost, printNamespace, printClassname, printKeys,null,null);
    }

    /**
     * Returns the selected parts of this CIM reference as a string.
     *
     * @param comparable if <tt>true</tt> then the comparable representations
     * of names and key values are used
     *
     * @param printHost whether the host is printed (only if a namespace is set)
     *
     * @param printNamespace whether the namespace is printed; forced if the host
     * is printed together with class name or keys
     *
     * @param printClassname whether the class name is printed; forced if keys
     * are printed together with the namespace
     *
     * @param printKeys whether the keys are printed
     *
     * @param ignoredHost if equal to the host of this reference, the host is not
     * printed; may be <tt>null</tt>
     *
     * @param ignoredNamespace if equal to the namespace of this reference, the
     * namespace is not printed; may be <tt>null</tt>
     *
     * @return the string representation
     *
     * @see #toString()
     */
    private String toString(boolean comparable,
                            boolean printHost, boolean printNamespace,
                            boolean printClassname, boolean printKeys,
                            ElementName ignoredHost, CIMNamespace ignoredNamespace) {
        
        // A printed host must be followed by its namespace. Keys after a namespace need the class
        // name. For "//h/ns:C.k=1", toString(true,false,false,true) still gives "//h/ns:C.k=1".
        if (!printNamespace && printHost && (printClassname || printKeys)) {
            // a host must be followed by a namespace
            printNamespace = true;
        }
        if (!printClassname && printKeys && printNamespace) {
            // keys after a namespace need the class name
            printClassname = true;
        }

        // only print host and namespace if not null; the host requires a namespace
        printHost &= host != null && namespace != null;
        printNamespace &= namespace != null;
        printClassname &= className !=null;
        printKeys &= keys != null && keys.size()>0;
          // NOTE: there is no further syntax check to make sure that the string
          //       denotes a valid object reference!

        // apply the ignored namespace/host parameters
        if (ignoredHost != null) {
            // A host or namespace equal to the given one is left out. invariantHashCode relies on
            // this.
            if (ignoredHost.equals(host)) {
                // ignore host portion
                printHost = false;
            }
        }
        if (ignoredNamespace != null) {
            if (ignoredNamespace.equals(namespace)) {
                // ignore namespace portion
                printNamespace = false;
            }
        }

        StringBuffer buf = new StringBuffer(keys!=null && printKeys?128:64);
        
        // namespace and host
        if (printHost) {
            buf.append("//");
            buf.append(comparable ? host.toComparableString() : host.toString());
        }
        if (printNamespace) {
            // A '/' separates the namespace only when a host precedes it. Otherwise it prints as
            // "ns:C".
            if (buf.length() != 0) {
                buf.append('/');
            }
            buf.append(comparable ? namespace.toComparableString() : namespace.toString());

            if (printClassname)
                buf.append(':');
        }
        
        // class name
        if (printClassname) {
            buf.append( comparable ? className.toComparableString() : className.toString());
        }
        
        if (printKeys && keys != null) {
            boolean first = true;
            ElementName keyName;
            for (Iterator iter = keys.iterator(this); iter.hasNext();) {
                CIMKey key = (CIMKey)iter.next();
                keyName = key.getElementName();

                if (first) {
                    first = false;
                    // no dot before a single unnamed key
                    if (keys.size()!=1 || keyName.toString().length()!=0)
                        buf.append('.');
                } else {
                    // no comma at beginning of keylist
                    buf.append(',');
                }

                // the singleton key has an empty key name
                buf.append( comparable ? keyName.toComparableString() : keyName.toString());
                buf.append('=');

                String value = key.getValue();
                if (value != null) {
                    CIMKeyType keyType = key.getKeyType(); 
                    // The singleton value "@" has no type and prints as it is.
                    if (comparable && keyType != null) {
                        value = CIM_Util.getComparableValue(value, key.getKeyType());
                    }
                    // Only string values are quoted and escaped. Numbers and booleans print bare,
                    // which is the form parseKey expects.
                    if (CIMKeyType.STRING.equals(keyType)) {
                        CIM_Util.appendMaskedValue(buf,value);
                    } else {
                        buf.append(value);
                    }
                } else {
                    // key refers to an embedded reference
                    String ref = key.getReference().toString(comparable, true, true, true, true,ignoredHost,ignoredNamespace);
                    buf.append("ref");
                    CIM_Util.appendMaskedValue(buf,ref);
                }
            }
        }

        return buf.toString();
    }

    private static ElementName toElementName(String s, NamePool pool)
    {
        // Without a pool, every name is a new instance.
        return pool == null ? new ElementName(s) : pool.toElementName(s);
    }

    private static CIMNamespace toNamespace(String s, NamePool pool)
      throws CIMException
    {
        return pool == null ? new CIMNamespace(s) : pool.toNamespace(s);
    }


    /*====================================================================
             Inner class "CIMKey"
     ====================================================================*/
    /**
     * Represents a single CIM Key of a Reference.
     *
     * Immutable CIM Key class. Each key has a name and either a typed
     * value or a reference to another object path instead.
     */
    public final static class CIMKey extends CIMNamedElement {
        private static final long serialVersionUID = -6338359766406799105L;
        /*
         * START member variables
         */
        public final static CIMKey SINGLETON  = new CIMKey();

        /**
         * A key has one of three shapes: type and value set with no reference; only a
         * non-namespace reference set; or SINGLETON, with a null type and the value "@".
         */
        private final CIMKeyType keyType;
        private final String value;
        private final CIMReference reference;

        /**
         * Cached hash code, safe because the key is immutable. SINGLETON's hash is 0 and is simply
         * recomputed each time.
         */
        private int hash;
        /*
         * END member variables
         */

        private CIMKey() {
            super(new ElementName(""));
            keyType = null;
            value = "@";
            reference = null;
        }

        /**
         * Constructs a key from a name, value and type.
         *
         * @param name the key name
         * @param keyType the key type
         * @param value the key value string
         *
         * @throws CIMIllegalArgumentException if <tt>value</tt> or <tt>keyType</tt>
         *         is <tt>null</tt>
         */
        public CIMKey(ElementName name, CIMKeyType keyType, String value) {
            super(name);
            InternalUtil.checkNonNull(value, "Value", this);
            InternalUtil.checkNonNull(keyType, "Type", this);

            this.keyType = keyType;
            this.value = value;
            this.reference = null;
        }
        
        /**
         * Constructs a key from a name, value and type.
         *
         * @param name the key name
         * @param unsafeType the type, converted to a key type
         * @param value the key value string
         *
         * @throws CIMIllegalArgumentException if <tt>value</tt> or the key type
         *         is <tt>null</tt>
         */
        public CIMKey(ElementName name, CIMType unsafeType, String value) {
            this(name, unsafeType.toKeyType(), value);
        }

        /**
         * Constructs a key from a name and reference.
         *
         * @param name the key name
         * @param reference the key reference
         *
         * @throws CIMIllegalArgumentException if <tt>reference</tt>
         *         is <tt>null</tt>
         * @throws CIMIllegalArgumentException if <tt>reference</tt> represent a namespace.
         */
        public CIMKey(ElementName name, CIMReference reference) {
            super(name);
            InternalUtil.checkNonNull(reference, "Reference", this);
            InternalUtil.checkNonNamespace(reference, "Reference", this);

            this.keyType = null;
            this.value = null;
            // The read-only form is stored because this key claims to be immutable and caches its
            // hash.
            this.reference = (CIMReference)reference.getReadOnly();
        }

        /*===================================================
          Implementation of abstract inherited methods
         ===================================================*/
        protected void acceptVisitor(CIMElementVisitor visitor) throws CIMException {
            if (visitor.startKey(this)) {
                if (reference != null) {
                    reference.acceptVisitor(visitor);
                } else {
                    // dump key value
                    visitor.processValue(value);
                }
                visitor.endKey(this);
            }
        }

        /**
         * Keys have no subelements. Any attempt is refused.
         */
        protected void addSubelement(CIMElement subelement) {
            addSubelementNotSupported();
        }

        protected void cloneMembers(boolean deep) {
            // CIMKey is immutable
        }

        protected boolean isImmutable() {
            return true;
        }

        /*===================================================
          Methods inherited from Object
         ===================================================*/
        /**
         * Compares the key with a given key for equality.<br><br>
         * It returns <tt>true</tt> only if the types of the keys are equal,
         * and if they contain equal values or equal references respectively.
         * Embedded references are compared completely.
         *
         * @param obj the (potential) key to compare to
         *
         * @return true if the provided key is semantically equal to
         *         this key
         *
         * @see #equals(CIMKey, boolean, boolean, boolean, boolean, boolean)
        */
        public boolean equals(Object obj) {
            if (this == obj)
                return true;

            if (obj instanceof CIMKey) {
                return this.equals((CIMKey)obj,true,true,true,true,true);
            }

            return false;
        }

        /**
         * Compares the fields of the key of this instance which have been
         * selected by the parameters with the corresponding fields of
         * another key instance.<br><br>
         * See {@link #equals(Object)} for its semantics with setting the boolean
         * parameters all to <tt>true</tt>.
         *
         * @param other the (potential) key to compare to
         *
         * @param compareHost if <tt>true</tt> then also the host of an embedded
         *        reference will be compared, otherwise it will be ignored
         *
         * @param compareNamespace if <tt>true</tt> then also the namespace of an
         *        embedded reference will be compared, otherwise it will be ignored
         *
         * @param compareElementName if <tt>true</tt> then also the class name of
         *        an embedded reference will be compared, otherwise it will be ignored
         *
         * @param compareKeys If <tt>true</tt>, then the keys of the embedded reference
         *        are compared, too (if any).
         * 
         * @param applyFilterRecursively If <tt>true</tt>, the flags are also
         *        applied to references embedded in the embedded reference.
         *
         * @return <tt>true</tt> if values selected by <tt>true</tt> parameters
         *         are equal. Note that parameters of <tt>false</tt> are ignored.
         */
        public boolean equals(CIMKey other, boolean compareHost, boolean compareNamespace, boolean compareElementName,
                            boolean compareKeys, boolean applyFilterRecursively) {
            if (this == other)
                return true;

            // Reference keys and SINGLETON have null types. Plain keys compare only within the
            // same type.
            if ( ! MiscUtil.equals(keyType,other.keyType) )
                return false;

            // keyType always null if reference != null, no need to check in that case
            boolean valuesAreEqual = (keyType == null) ? (value==null && other.value==null) : 
                                                          CIM_Util.valuesAreEqual(value,other.value,keyType);

            if ( ! valuesAreEqual )
                return false;
            
            if ( reference == null ) {
                // equal only if both have no reference
                return (other.reference == null);
            } else {
                return reference.equals(other.reference, compareHost, compareNamespace, compareElementName, compareKeys, applyFilterRecursively);
            }
        }

        /**
         * Hash code implementation.<br><br>
         * Uses the key type and the comparable value, or the hash code of the
         * embedded reference.
         * 
         * @return the hash code
         */
        public int hashCode() {
            int h = hash;
            if (h == 0) {
                if (keyType != null) {
                    h = keyType.hashCode();
                    // The comparable value is hashed so that values equal under valuesAreEqual
                    // also hash alike.
                    int valueHash = CIM_Util.getComparableValue(value,keyType).hashCode();
                    h = (h << 5) - h + valueHash;
                }
                else if (reference != null) {
                    h = reference.hashCode();
                }
                hash = h;
            }
            return h;
        }

        /**
         * Returns the embedded reference of the key. 
         * May return <tt>null</tt>.
         *
         * @return the embedded reference or <tt>null</tt> if the value is a simple key.
         */
        public CIMReference getReference() {
            return reference;
        }

        /**
         * Returns the key type.
         * May return <tt>null</tt> if the key is a reference.
         *
         * @return the key type or <tt>null</tt> if the key is a reference.
         *
         * @see com.sap.sld.api.wbem.cim.CIMKeyType
         */
        public CIMKeyType getKeyType() {
            return keyType;
        }

        /**
         * Returns the key value. May return <tt>null</tt>
         *
         * @return the key value or <tt>null</tt> if the value is a reference.
         */
        public String getValue() {
            return value;
        }
        
        /**
         * Indicates whether the key is a singleton key, i.e.
         * it has no element name and @ is its value.
         * 
         * @return <tt>true</tt> if the key is a singleton key.
         *         otherwise <tt>false</tt>.
         */
        public boolean isSingletonKey() {
            // Only the SINGLETON object itself qualifies. Any other key with a null type is a
            // reference key. Two null-typed keys compare equal only when both values are null, and
            // SINGLETON's value is "@". So "Cls=@" yields a singleton because parseNamePart stores
            // this very instance.
            return this.equals(CIMKey.SINGLETON);
        }

        public String toString() {
            StringBuffer buf = new StringBuffer(64)
              .append("key ")
              .append(getElementName())
            ;
            if (keyType != null)
              buf.append(" : ")
                 .append(keyType)
                 .append(" = ")
                 .append(value)
              ;
            else
              buf.append(" = ")
                 .append(reference)
              ;
            return buf.toString();
        }
    }

    /**
     * Iterator returned by iterateKeys. It resets the reference's cached hash whenever a key is
     * removed through it.
     */
    private class WatchdogIterator implements Iterator {

        private final Iterator iterator;

        WatchdogIterator(Iterator iterator) {
            this.iterator = iterator;
        }

        public boolean hasNext() {
            return iterator.hasNext();
        }

        public Object next() {
            return iterator.next();
        }

        public void remove() {
            iterator.remove();
            clearCachedValues();
        }
    }

}
