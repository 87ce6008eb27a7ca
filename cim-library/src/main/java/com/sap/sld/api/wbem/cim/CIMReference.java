package com.sap.sld.api.wbem.cim;

import com.sap.sld.api.util.EmptyIterator;
import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.exception.CIMIllegalArgumentException;
import com.sap.sld.api.wbem.exception.CIMIllegalStateException;

import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Represents a CIM object reference, that is, a reference to a CIM namespace,
 * (CIM) class or (CIM) instance. The reference may be local (without host),
 * name-only (without namespace) or fully qualified.
 * 
 * The host name of a reference is only meaningful if a namespace is
 * specified as well.
 * 
 * This class is not synchronized.<br>
 * A value of this type is comparable. String representation is <b>not</b>.
 */
public final class CIMReference extends CIMElement implements IInvariantHashProvider
{
    /** For serialization */
    private static final long serialVersionUID = -4791112867895316750L;
    
    private ElementName host;
    
    private CIMNamespace namespace;

    private ElementName className;
    
    private NamedElementSet<CIMKey> keys;
    
    /** Cached hash value */
    private int hash;

    /** A special beginning for reference values */
    private static final String REF_PREFIX_QUOTE = "ref\"";
    
    /** Quotation mark */
    private static final String QUOTE = "\"";
    
    /** Key iterator that clears the cached hash value when a key is removed */
    private final class WatchdogIterator<T> implements Iterator<T>
    {
        private final Iterator<T> iterator;

        WatchdogIterator(Iterator<T> iterator)
        {
            this.iterator = iterator;
        }

        public boolean hasNext()
        {
            return iterator.hasNext();
        }

        public T next()
        {
            return iterator.next();
        }

        /**
         * Removing a key changes the hash, so the cached value must be dropped here as well as in
         * removeKey.
         */
        public void remove()
        {
            iterator.remove();
            clearCachedValues();
        }
    }
    
    /**
     * Identifies a CIM key, that is, a named, typed value within
     * a CIM reference. Thread safety: Instances of this type are immutable
     * and thus thread-safe.<br>
     * A value of this type is comparable.  String representation is <b>not</b>.
     */
    public static final class CIMKey extends CIMNamedElement
    {
        /** 
         * Singleton key, that is, a key with empty name, no type and the value "@".
         * 
         * Thread safety: This constant is immutable and thus thread-safe.
         */
        public static final CIMKey SINGLETON = new CIMKey();
        
        /** For serialization */
        private static final long serialVersionUID = -6338359766406799105L;
        
        private final CIMKeyType keyType;
        private final String value;
        private final CIMReference reference;
        private int hash;
        
        /**
         * Singleton shape. The public constructors always set either keyType or reference, so a
         * key with both null can only come from here.
         */
        private CIMKey()
        {
            super(new ElementName(""));
            this.keyType = null;
            this.value = "@";
            this.reference = null;
        }
        
        /**
         * Constructs a CIM key with a simple, typed value.
         *
         * @param name The key name. May be empty.
         * @param keyType The value type. Must not be null.
         * @param value The value string. Must not be null. The value
         * string must be readable according to the value type.
         */
        public CIMKey(ElementName name, CIMKeyType keyType, String value)
        {
            super(name);
            InternalUtil.checkNonNull(value, "Value", this);
            InternalUtil.checkNonNull(keyType, "Type", this);
            this.keyType = keyType;
            this.value = value;
            this.reference = null;
        }
        
        /**
         * Constructs a CIM key with a simple value, converting the given type to a key type.
         *
         * @param name The key name. May be empty.
         * @param type The value type. Must not be null.
         * @param value The value. Must not be null.
         */
        public CIMKey(ElementName name, CIMType type, String value)
        {
            this(name, type.toKeyType(), value);
        }

        /**
         * Constructs a CIM key with a CIM reference value.
         *
         * @param name The key name
         * @param reference The reference value, that is, the reference to store in the key.
         * A read-only version of it is stored.
         * 
         * @throws IllegalArgumentException If the reference is a namespace reference.
         */
        public CIMKey(ElementName name, CIMReference reference)
        {
            super(name);
            InternalUtil.checkNonNull(reference, "Reference", this);
            InternalUtil.checkNonNamespace(reference, "Reference", this);
            this.keyType = null;
            this.value = null;
            this.reference = (CIMReference)reference.getReadOnly();
        }
        
        public boolean equals(Object obj)
        {
            if(this == obj) return true;
            
            if(obj instanceof CIMKey){
                return equals((CIMKey)obj, true, true, true, true, true);
            }
            return false;
        }
        
        /**
         * 
         * Compares this key to another key in an element-specific way. See same method in CIMReference.
         * 
         * @param other the other key
         * @param compareHost 
         * @param compareNamespace 
         * @param compareElementName 
         * @param compareKeys 
         * @param applyFilterRecursively 
         * @see CIMReference#equals(CIMReference, boolean, boolean, boolean, boolean, boolean)
         * @return true if keys are equal 
         */
        public boolean equals(CIMKey other, boolean compareHost, boolean compareNamespace,
            boolean compareElementName, boolean compareKeys, boolean applyFilterRecursively)
        {
            if(this == other) return true;

            if(!MiscUtil.equals(keyType, other.keyType))
            {
                return false;
            }
            // Differing names count as a mismatch only when both names are non-empty. An unnamed
            // key matches a key of any name.
            if(!getElementName().equals(other.getElementName()))
            {                
                if( getElementName().length() > 0 && 
                    other.getElementName().length() > 0 )
                {
                    return false;
                }
            }
            final boolean valuesAreEqual;
            // For reference keys both values are null here, so the decision comes from the
            // references below.
            if(keyType == null)
            {
                valuesAreEqual = MiscUtil.equals(this.value,  other.value);
            }else{
                valuesAreEqual = CIM_Util.valuesAreEqual(value, other.value, keyType);
            }
            if(!valuesAreEqual)
            {
                return false;
            }
            if(reference == null)
            {
                return other.reference == null;
            }else{
                return reference.equals(other.reference, compareHost, compareNamespace,
                    compareElementName, compareKeys, applyFilterRecursively);
            }
        }

        /**
         * The key name is left out of the hash on purpose: equals lets an unnamed key match a key
         * of any name, so hashing the name would give equal keys different hashes. Zero means not
         * yet computed; a key whose hash is really zero, such as SINGLETON, is recomputed on each
         * call.
         */
        public int hashCode()
        {
            int h = this.hash;
            if(h == 0)
            {
                if(this.keyType != null)
                {
                    h = this.keyType.hashCode();
                    // Hashes the comparable form of the value, so values that
                    // CIM_Util.valuesAreEqual treats as equal hash alike.
                    final int valueHash = CIM_Util.getComparableValue(this.value, this.keyType).hashCode();
                    h = (h << 5) - h + valueHash;
                }else if(this.reference != null){
                    h = this.reference.hashCode();
                }
                this.hash = h;
            }
            return h;            
        }
        
        /**
         * 
         * @return indirect reference
         */
        public CIMReference getReference()
        {
            return reference;
        }
        
        /**
         * 
         * @return key type
         */
        public CIMKeyType getKeyType()
        {
            return keyType;
        }
        
        /**
         * 
         * @return the key value, or null if this key stores a reference
         */
        public String getValue()
        {
            return value;
        }
        
        /**
         * singleton key 
         * @return true if key is_singleton
         */
        public boolean isSingletonKey()
        {
            return equals(SINGLETON);
        }
        void acceptVisitor(CIMElementVisitor visitor) throws CIMException
        {
            if(visitor.visitKey(this))
            {
                if(reference != null)
                {
                    reference.acceptVisitor(visitor);
                }else{
                    visitor.processValue(value);
                }
                visitor.endKey(this);
            }
        }
        void addSubelement(CIMElement subelement)
        {
            addSubelementNotSupported();
        }
        void cloneMembers(CloneMode cloneMode)
        {
        }
        boolean isImmutable()
        {
            return true;
        }
        
        public String toString()
        {          
            StringBuilder buf = new StringBuilder(64);
            buf.append("key ").append(getElementName());
            if(keyType != null)
            {
                buf.append(" : ").append(keyType).append(" = ").append(value);
            }else if(reference != null){
                buf.append(" = ").append(reference);
            }else{
                // Only the singleton shape reaches this branch.
                buf.append("= ").append(value);
            }
            return buf.toString();
        }
    }
    
    /**
     * States of the key-list parser in parseKeyList. Each state names the token it expects next.
     */
    private static final int EXPECT_KEYNAME = 1;
    private static final int EXPECT_EQUALS = 2;
    private static final int EXPECT_VALUEorQUOTEorREF = 3;
    private static final int WAIT_FOR_QUOTE = 4;
    private static final int EXPECT_COMMA = 5;
    
    /**
     * Basic constructor.
     *
     * @param host The host name
     * @param namespace The namespace (without host name). This may be null in order to create
     * a reference without a namespace.
     * @param className The class name The class name argument must not be null.
     */
    public CIMReference(ElementName host, CIMNamespace namespace, 
        ElementName className)
    {
        // Keys stay null, so this is a class reference until a key is added.
        InternalUtil.checkNonNull(className, "Name", this);
        this.host = host;
        this.namespace = namespace;
        this.className = className;
    }
    
    /**
     * Constructs a namespace reference.
     *
     * @param host The host component
     * @param namespace The namespace component. Must not be null.
     */
    public CIMReference(ElementName host, CIMNamespace namespace)
    {
        // The class name stays null, which is what marks a namespace reference.
        InternalUtil.checkNonNull(namespace, "Namespace", this);
        this.host = host;
        this.namespace = namespace;
    }
    
    /**
     * Constructs a reference from a reference string. 
     * @param objRefString The reference string. May be a name-only reference, that is, a reference that
     * consists of class name, key names and key values only. A namespace is separated from the
     * class name by a colon (":") and may be preceded by a slash ("/"). A host name must be written
     * with a leading double slash ("//") followed by a slash and the namespace. A string starting with a
     * slash and containing no colon denotes a namespace reference.
     *
     * @throws CIMException In the case of a malformed string
     */
    public CIMReference( String objRefString ) throws CIMException
    {
        this(objRefString, objRefString, null);
    }
    
    /**
     * 
     * @param objRefString
     * @param namePool
     */
    public CIMReference( String objRefString, NamePool namePool ) throws CIMException
    {
        this(objRefString, objRefString, namePool);
    }
  
    /**
     * 
     * @param objRefString instance string
     * @param fullString complete string, used in error messages
     * @param namePool 
     */
    private CIMReference(String objRefString, String fullString, NamePool namePool) throws CIMException
    {
        // The parse methods assign the fields directly. The reference strings passed along are
        // used only in error messages.
        parse(this, objRefString, fullString, namePool);
    }
    
    private void clearCachedValues()
    {
        hash = 0;
    }
    
    void cloneMembers(CloneMode cloneMode)
    {
        // A shallow copy of the set is enough because keys are immutable. The clone gets its own
        // set but shares the key objects.
        keys = NamedElementSet.clone(keys, CloneMode.SHALLOW, this);
    }
    
    void acceptVisitor(CIMElementVisitor visitor) throws CIMException
    {
        if(visitor.visitReference(this))
        {
            if(keys != null)
            {
                // An empty key set is replaced by null
                if(keys.isEmpty())
                {
                   keys = null;
                }else{
                    keys.acceptVisitor(visitor, null, this);
                }
            }
            visitor.endReference(this);
        }
    }
    
    void addSubelement(CIMElement subelement) throws CIMException
    {
        // The duplicate check happens here because setKey has none of its own. setValue and
        // setReference rely on set taking a key whose name is already present.
        if(subelement instanceof CIMKey)
        {
            final CIMKey key = (CIMKey)subelement;
            checkDuplicateSubelement(getKey(key.getElementName()));
            setKey(key);
        }else{
            throw newInvalidSubelementException(subelement);
        }
    }
    
    /**
     * Compares this reference to another reference.
     * 
     * @param obj The other object
     * 
     * @return true if obj is equal to this reference, false otherwise
     */
    public boolean equals(Object obj)
    {
        if(this == obj) return true;
        
        if(obj instanceof CIMReference){
            return equals((CIMReference)obj, true, true, true, true, false);
        }
        return false;
    }
    
    /**
     * 
     * @param other name only reference to be compared
     * @param compareHost 
     * @param compareNamespace 
     * @param compareElementName 
     * @param compareKeys 
     * @param applyFilterRecursively reference may have a key which is an indirect reference
     * @return true if this reference is equal to the other reference
     */
    public boolean equals(final CIMReference other, final boolean compareHost, 
        final boolean compareNamespace, final boolean compareElementName,
        final boolean compareKeys, final boolean applyFilterRecursively)
    {
        if(this == other) return true;

        // Quick rejection via hash codes for a full comparison
        if( compareHost && compareNamespace && compareElementName && 
            compareKeys && (this.hashCode() != other.hashCode())) 
        {
            return false;
        }
        if(compareHost)
        {
            // A host is only meaningful together with a namespace
            final ElementName thisRealHost = (namespace == null ? null : host);
            final ElementName otherRealHost = (other.namespace == null ? null : other.host);
            if(!MiscUtil.equals(thisRealHost,  otherRealHost))
            {
                return false;
            }
        }
        if(compareNamespace && !MiscUtil.equals(namespace, other.namespace))
        {
            return false;
        }
        if(compareElementName && !MiscUtil.equals(className, other.className))
        {
            return false;
        }
        
        if(compareKeys)
        {
            // Compare keys
            final int thisCount = (keys == null ? 0 : keys.size());
            final int otherCount = (other.keys == null ? 0 : other.keys.size());
            
            if(thisCount != otherCount) return false;
            
            if(thisCount != 0)
            {
                // Keys are paired by iteration position, not looked up by name. Both sets have the
                // same size here, so otherIter cannot run out first.
                final Iterator<CIMKey> thisIter = keys.iterator(this), otherIter = other.keys.iterator(other);
                while(thisIter.hasNext())
                {
                    final CIMKey thisKey = thisIter.next(), otherKey = otherIter.next();
                    final boolean keysAreEqual;
                    if(applyFilterRecursively)
                    {
                        keysAreEqual = thisKey.equals(otherKey, compareHost, compareNamespace, 
                            compareElementName, compareKeys, true);
                    }else{
                        keysAreEqual = thisKey.equals(otherKey, true, true, true, true, true);
                    }
                    if(!keysAreEqual)
                    {
                        return false;
                    }
                }
            }
        }
        return true;
    }
    
    /**
     * see {@link #equals(Object)}
     */
    public int hashCode()
    {
        // Zero marks "not computed", so every mutator must call clearCachedValues. (h << 5) - h +
        // x is 31 * h + x. The host counts only together with a namespace, which matches equals.
        // Keys are hashed in iteration order because equals pairs them by position.
        int h = hash;
        if(h == 0)
        {
            if(className != null)
            {
                h = className.hashCode();
            }
            if(namespace != null)
            {
                h = (h << 5) - h + namespace.hashCode();
                if(host != null)
                {
                    h = (h << 5) - h + host.hashCode();
                }                
            }
            if(keys != null)
            {
                for(Iterator<?> iter = keys.iterator(this); iter.hasNext();)
                {
                    final Object key = iter.next();
                    h = (h << 5) - h + key.hashCode();
                }
            }
            hash = h;
        }
        return h;
    }
    
    /**
     * Computes a hash code that does not change through method calls to
     * methods of this class with obvious exceptions like {@link CIMReference#setKey(CIMKey)}
     * or {@link CIMReference#removeKey(ElementName)}.
     * 
     * @return Invariant hash code
     * @see IInvariantHashProvider
     */
    public int invariantHashCode()
    {
        // For a namespace reference the host is included, unlike in the string-based branch.
        if(isNamespace())
        {
            int hash = namespace.invariantHashCode();
        	if(host != null)
            {
                hash = 31 * hash + host.invariantHashCode();
            }
            return hash;
        }else{
            // Passing this reference's own host and namespace as the ignored values leaves them
            // out of the string, so setHost and setNamespace do not change this hash. Nested key
            // references also drop a host or namespace that matches the outer one.
            return toString(true, true, true, true, true, host, namespace, true).hashCode();
        }
    }
    
    /**
     * Adds a key to this reference.
     *
     * @param key The key to add. Be careful when adding an unnamed key to a reference.<br>
     * An attempt to add a key to a namespace reference causes an exception.
     * <br>It is recommended to use the provided constant value {@link CIMKey#SINGLETON} instead of
     * a self-constructed unnamed key if a singleton instance shall be created. 
     *
     * @throws CIMIllegalStateException In the following cases:
     * <ul>
     * <li>A key shall be added to a namespace reference</li>
     * <li>An unnamed key shall be added to a multi-key reference</li>
     * <li>A key shall be added to a reference with a unnamed key</li>
     * <ul>
     */
    public void setKey(CIMKey key) throws CIMIllegalStateException
    {
        // A null className marks a namespace reference, which cannot have keys.
        if(className == null)
        {
            throw new CIMIllegalStateException("Can not add key element to namespace reference", null);
        }
        if(keys == null)
        {
            keys = new NamedElementSet<CIMKey>(true);
        }else if(!keys.isEmpty()){
            // An unnamed key may only be the first key of a reference. A lone unnamed key, such as
            // SINGLETON, blocks any further key.
            if(key.getElementName().length() == 0)
            {
                throw new CIMIllegalStateException("Can not add an unnamed key element" +
                    " to a multi-key reference", null);
            }
            // SINGLETON's element name is the empty name, so this looks up the unnamed key.
            if(keys.size() == 1 && keys.get(CIMKey.SINGLETON.getElementName()) != null)
            {
                throw new CIMIllegalStateException("Can not add further key elements to a" +
                    " reference with an unnamed key element", null);
            }
        }
        keys.set(key, this);
        clearCachedValues();
    }
    
    /**
     * 
     * @param name 
     * @return CIMKey if present, otherwise null
     */
    public CIMKey getKey(ElementName name)
    {
        if(keys == null) return null;
        return keys.get(name);
    }
    
    /**
     * Returns the value of a key that stores a text value.
     * 
     * @param name The key name. The key must store a text value.
     * Must not be null.
     * 
     * @return The key value or null if no key with the given name was found.
     */
    public String getValue(ElementName name)
    {
        final CIMKey key = getKey(name);
        return (key == null ? null : key.getValue());
    }

    /**
     * Sets the value of an already existing key.
     * 
     * @param name The key name.
     * @param value The new value
     * 
     * @throws CIMIllegalStateException If there is no key with the given name
     * in this reference or if the key is stored as a reference and not as a text value.
     */
    public final void setValue(ElementName name, String value)
        throws CIMIllegalStateException
    {
        final CIMKey key = getKey(name);
        if(key == null)
        {
            throw new CIMIllegalStateException("No key named {0} found in {1}",
                new Object[]{name, this});
        }
        // A null keyType means a reference key or the singleton. Neither holds a text value.
        if(key.getKeyType() == null)
        {
            throw new CIMIllegalStateException("Key {0} can not be set to a non-reference value" +
                " ({1})", new Object[]{name.length() == 0 ? "(unnamed)" : name, this});
        }
        // Keys are immutable, so a new key with the same name and type replaces the old one.
        final CIMKey newKey = new CIMKey(key.getElementName(), key.getKeyType(), value);
        keys.set(newKey, this);
        clearCachedValues();
    }

    /**
     * Returns the value of a key that stores a reference.
     * 
     * @param name The key name. The key must store a reference.
     * 
     * @return The reference or null if no key with the given name was found.
     */
    public CIMReference getReference(ElementName name)
    {
        final CIMKey key = getKey(name);
        return (key == null ? null : key.getReference());
    }
    
    /**
     * Sets the reference stored by an already existing key.
     * 
     * @param name The key name.
     * @param reference The reference to be stored
     * 
     * @throws CIMIllegalStateException If there is no key with the given name
     * in this reference or if the key is stored as a text value and not as a reference.
     */
    public final void setReference(ElementName name, CIMReference reference)
        throws CIMIllegalStateException
    {
        final CIMKey key = getKey(name);
        if(key == null)
        {
            throw new CIMIllegalStateException("No key named {0} found in {1}",
                new Object[]{name, this});
        }
        // A null reference means a text key or the singleton.
        if(key.reference == null)
        {
            throw new CIMIllegalStateException("Key {0} can not be set to a reference value" +
                " ({1})", new Object[]{name.length() == 0 ? "(unnamed)" : name, this});
        }
        final CIMKey newKey = new CIMKey(key.getElementName(), reference);
        keys.set(newKey, this);
        clearCachedValues();
    }

    /**
     * 
     * @param name 
     * @return removed key if present, null otherwise
     */
    public CIMKey removeKey(ElementName name)
    {
        if(keys == null) return null;
        final CIMKey result = keys.remove(name, this);
        if(result != null)
        {
            clearCachedValues();
        }
        return result;
    }
    
    /**
     * 
     * @return iterator for keys
     */
    public Iterator<CIMKey> iterateKeys()
    {
        if(keys == null) return EmptyIterator.singleton();
        return new WatchdogIterator<CIMKey>(keys.iterator(this));
    }
    
    /** 
     * 
     * @return keys count
     */
    public int countKeys()
    {
        return (keys == null ? 0 : keys.size());
    }
    
    /**
     * Removes all keys from this reference.
     */
    public void clearKeys()
    {
    	checkWritable();
        if(keys != null)
        {
            // An empty set adds nothing to the hash, so the cache is only cleared when keys are
            // actually dropped.
            if(!keys.isEmpty())
            {
                 clearCachedValues();
            }
            keys = null;
        }
    }

    /**
     * 
     * @return the host, or null if this reference has no namespace
     */
    public ElementName getHost()
    {
    	// Returns null without a namespace even if a host is stored, which matches equals and
    	// hashCode.
    	if(namespace == null) return null;	// Host without namespace makes no sense
        return host;
    }
    
    /**
     * 
     * @param host
     */
    public void setHost(ElementName host)
    {
        checkWritable();
        this.host = host;
        // Without a namespace the host does not enter the hash, so the cache can stay.
        if(namespace != null)
		{
        	clearCachedValues();
        }
    }
    
    /**
     * 
     * @return  <code>CIMNamespace</code> object
     */
    public CIMNamespace getNamespace()
    {
        return namespace;
    }
    
    /**
     * 
     * @param namespace
     */
    public void setNamespace(CIMNamespace namespace)
    {
        checkWritable();
        this.namespace = namespace;
        clearCachedValues();
    }
    
    /**
     * 
     * @return the class name, or null for a namespace reference
     */
    public ElementName getClassName()
    {
        return className;
    }
    
    /**
     * 
     * @param className
     */
    public void setClassName(ElementName className)
    {
        checkWritable();
        InternalUtil.checkNonNull(className, "Name", this);
        this.className = className;
        clearCachedValues();
    }

    /** 
     * 
     * @return true if refs is namespace
     */
    public boolean isNamespace()
    {
        return className == null;
    }
    
    /** 
     * 
     * @return true if refs is class
     */
    public boolean isClass()
    {
        // A non-null but empty key set still counts as a class reference.
        return className != null && (keys == null || keys.isEmpty());
    }
    
    /** 
     * 
     * @return true if refs is instance
     */
    public boolean isInstance()
    {
        return keys != null && keys.size() > 0;
    }
    
    
    /**
     * 
     * @return true if refs is association instance
     */
    public boolean isAssociationInstance()
    {
        if(keys != null)
        {
            final Iterator<CIMKey> iterator = keys.iterator(this);
            while(iterator.hasNext()) {
                 final CIMKey key = iterator.next();
                 if(key.getReference() != null)
                 {
                     return true;
                 }
            }
        }
        return false;
    }
    
    /** 
     * 
     * @return true if refs is singleton instance
     */
    public boolean isSingletonInstance()
    {
        if(keys != null && keys.size() == 1)
        {
            // Looks up the unnamed key and then checks that it really is the singleton value "@".
            final CIMKey key = keys.get(CIMKey.SINGLETON.getElementName());
            return key != null && key.isSingletonKey();
        }
        return false;
    }
    
    /**
     * Returns <code>true</code> if this reference contains a namespace and its host component is not null,
     * <code>false</code> otherwise
     * 
     * @return true if this reference has a host info
     */
    public boolean hasFullPath()
    {
        return (host != null && namespace != null);
    }
    
    /** 
     * 
     * @return true if this reference has a namespace but no host
     */
    public boolean hasLocalPath()
    {
        return (host == null && namespace != null);
    }

    /**
     * Returns <code>true</code> if this reference does not contain a namespace,
     * <code>false</code> otherwise.
     * 
     * <strong>Note:</strong> This operation does not operate on keys.
     * 
     * @return true if this reference has no namespace
     */
    public boolean hasNameOnly()
    {
        return namespace == null;
    }
    
    /**
     * Returns <code>true</code> if this reference does not contain a namespace
     * and, if requested, all keys which are indirect references contain names only as well,
     * <code>false</code> otherwise.
     *
     * @param recursive Flag: If true then this method also operates on keys
     * which are indirect references itself. This may cause this method not to
     * perform in constant time even for reference objects without namespace because in this case,
     * the keys must be checked. Callers must be careful when using this flag.
     * 
     * @see #hasNameOnly()
     * 
     * @return true if this reference has an instance name only
     */
    public boolean hasNameOnly(boolean recursive)
    {
        if(namespace != null) return false;
        if(recursive && keys != null)
        {
            final Iterator<CIMKey> iter = keys.iterator(this);
            while(iter.hasNext())
            {
                final CIMKey key = iter.next();
                final CIMReference keyRef;
                if((keyRef = key.getReference()) != null)
                {
                    // Recursion follows nested reference keys to any depth.
                    if(!keyRef.hasNameOnly(true))
                    {
                        return false;
                    }
                }
            }
        }
        return true;
    }
    
    /**
     * Returns a normalized, indirect version of this reference.
     * 
     * @return <code>this</code> or a newly created, modified writable instance which
     * does not contain namespace and hostname.
     * @throws CIMIllegalStateException If this is a namespace reference
     */
    public CIMReference getNameOnly() throws CIMIllegalStateException
    {
        if(hasNameOnly()) return this;
        if(className == null)
        {
            throw new CIMIllegalStateException("Can not create object name reference" +
                " from a namespace reference: {0}", new Object[]{toString()});
        }else{
            return getNormalized(null, null, true, false, true);
        }
    }
    
    /**
     * 
     * @param aHost unqualified 
     * @param aNamespace
     * @param add 
     * @param recursive (qualify key ref) 
     * @param forceCloneOnChange 
     * @return refernce as normalized (qualified or unqualified)
     */
    public CIMReference getNormalized(ElementName aHost, CIMNamespace aNamespace, boolean add, 
        boolean recursive, boolean forceCloneOnChange)
    {
        // A host is meaningless without a namespace, so that combination is refused before
        // anything else.
        if(aNamespace == null && aHost != null)
        {
            // Inconsistent namespace/host specifications
            throw new CIMIllegalArgumentException("Can not normalize reference: Namespace argument is null" +
                " but host argument is not", null);
        }
        if(className == null)
        {
            throw new CIMIllegalStateException("Can not normalize a namespace reference: {0}", 
                new Object[]{toString()});
        }
        // Determine whether host/namespace changes
        final boolean setHost, setNamespace;
        // With add, a missing component is taken from the argument, and a null argument clears the
        // component. A component that is present is kept when the argument is non-null.
        // getNameOnly passes two nulls to strip both.
        if(add)
        {
            setHost = (host == null || aHost == null);
            setNamespace = (namespace == null || aNamespace == null);
        }else{
            // To remove host/namespace, they must be equal
            setHost = (aHost == null || aHost.equals(host));
            // The namespace is removed only if the host is removed too or was absent, so a host is
            // never left without its namespace.
            setNamespace = (setHost || host == null) && 
                (aNamespace == null || aNamespace.equals(namespace));
        }        
        // If recursive, compute key changes ...
        CIMKey[] updatedKeys = null;
        int updatedKeyCount = 0;
        if(recursive && keys != null)
        {
            for( final Iterator<CIMKey> keyIter = keys.iterator(this); keyIter.hasNext(); )
            {
                final CIMKey key = keyIter.next();
                final CIMReference keyRef;
                if(null != (keyRef = key.getReference()))
                {
                    // Stored key references come from getReadOnly, so they are normalized with
                    // forced cloning.
                    final CIMReference updatedKeyRef = keyRef.getNormalized(aHost, aNamespace, add, true, true);
                    if(updatedKeyRef != keyRef)
                    {
                        final CIMKey newKey = new CIMKey(key.getElementName(), updatedKeyRef);
                        if(updatedKeys == null)
                        {
                            // There is at most one replacement per key, so the key count bounds
                            // the array.
                            updatedKeys = new CIMKey[keys.size()];
                        }
                        updatedKeys[updatedKeyCount++] = newKey;
                    }
                }
            }
        }
        
        if(!setHost && !setNamespace && updatedKeyCount <= 0) return this;
                
        // Need a new reference ...
        final CIMReference result = forceCloneOnChange ? 
            (CIMReference)clone() : (CIMReference)getWritable();
        if(setHost)
        {
            result.setHost(add ? aHost : null);
        }
        if(setNamespace)
        {
            result.setNamespace(add ? aNamespace : null);
        }
        for(int k = 0; k < updatedKeyCount; ++k)
        {
            // Each replacement key has the same name as the old one and overwrites it in place;
            // setKey would refuse an unnamed one.
            result.keys.set(updatedKeys[k], result);
            result.clearCachedValues();
        }
        return result;
    }
    
    /**
     * Returns the class reference of this reference. For an instance reference, a new
     * reference with the same host, namespace and class name but without keys is created.
     *
     * @return A newly created class reference or <code>this</code> if this already is a class reference
     * @throws CIMIllegalStateException If this is a namespace reference.
     */
    public CIMReference getClassReference()
    {   
        if (this.isInstance()) {
            // The class reference keeps host and namespace but has no keys.
            return new CIMReference(this.host, this.namespace, this.className);
        } else if (this.isClass()) {
            return this;
        } else {
            throw new CIMIllegalStateException("Can not get a class reference for namespace reference {0}", 
            	new Object[]{this});
        }
    }
    
    /**
     * Returns a string representation according to CIM specification.
     * Reference keys are written with the "ref" prefix.
     * <b>Note:</b> This method is not designed for optimum performance. Appliances
     * which access the return values of this method repeatedly should call this method
     * once and cache the return value through its runtime.
     * 
     * @return string representation
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        return toString(false, true, true, true, true, null, null, true);
    }
    
    /**
     * Returns a string representation according to CIM specification.
     * Reference keys are written without the "ref" prefix.
     * <b>Note:</b> This method is not designed for optimum performance. Appliances
     * which access the return values of this method repeatedly should call this method
     * once and cache the return value through its runtime.
     * 
     * @return string representation
     */
    public String toWBEMString()
    {
        return toString(false, true, true, true, true, null, null, false);
    }

    /**
     * Returns a display string with options how partial parts of a reference
     * are set. Note that standard methods {@link #toString()} or {@link #toWBEMString()}
     * should be preferred as much as possible. <b>Note:</b> This method is not designed
     * for optimum performance. Appliances which access the return values of this method
     * repeatedly should call this method once and cache the return value through
     * its runtime.
     * @param includeHost 
     * @param includeNamespace 
     * @param includeElementName 
     * @param includeKeys 
     * 
     * @return reference string as specified.
     */
    public String toString(boolean includeHost, boolean includeNamespace,
                           boolean includeElementName, boolean includeKeys)
    {
        return toString(false, includeHost, includeNamespace, includeElementName, includeKeys, null, null, true);
    }
    
    /**
     * Returns a string representation of this reference
     * which is suitable to be stored permanently or to be compared
     * to other reference strings.<b>Note:</b> This method is not designed
     * for optimum performance. Appliances which access the return values
     * of this method repeatedly should call this method once and cache the return value
     * through its runtime.
     *
     * @return comparable string
     */
    public String toComparableString()
    {
        return toString(true, true, true, true, true, null, null, true);
    }
    
    /**
     * Returns a string representation of this reference
     * which is suitable either for human readers or to be compared
     * to other reference strings and that lets not all components be present
     * <b>Note:</b> This method is not designed
     * for optimum performance. Appliances which access the return values
     * of this method repeatedly should call this method once and cache the return value
     * through its runtime.
     * @param includeHost 
     * @param includeNamespace 
     * @param includeElementName 
     * @param includeKeys 
     * @return reference string as specified.
     */    
    public String toComparableString(boolean includeHost, boolean includeNamespace,
                                     boolean includeElementName, boolean includeKeys)
    {
        return toString(true, includeHost, includeNamespace, includeElementName, includeKeys, null, null, true);
    }
    
    /**
     * 
     * @param comparable 
     * @param includeHost 
     * @param includeNamespace 
     * @param includeElementName 
     * @param includeKeys 
     * @param ignoredHost possible ignored host name
     * @param ignoredNamespace possible ignored namespace
     * @param useRefPrefix
     * @return reference string as specified.
     */
    private String toString(boolean comparable, boolean includeHost, boolean includeNamespace,
                            boolean includeElementName, boolean includeKeys,
                            ElementName ignoredHost, CIMNamespace ignoredNamespace, 
                            boolean useRefPrefix)
    {
        // Adjust parameters automatically for consistent string
        if(!includeNamespace && includeHost && (includeElementName || includeKeys))
        {
            includeNamespace = true;
        }
        if(!includeElementName && includeKeys && includeNamespace)
        {
            includeElementName = true;
        }
        // resume effective parameter values
        includeHost &= (host != null && namespace != null);
        includeNamespace &= (namespace != null);
        includeElementName &= (className != null);
        includeKeys &= (keys != null && keys.size() > 0);
        // Check against ignored namespace components
        if(ignoredHost != null && ignoredHost.equals(host))
        {
            includeHost = false;
        }
        if(ignoredNamespace != null && ignoredNamespace.equals(namespace))
        {
            includeNamespace = false;
        }
        
        final StringBuilder buf = new StringBuilder(
            keys != null && includeKeys ? 128 : 64);
        if(includeHost)
        {
            buf.append("//");
            buf.append(comparable ? host.toComparableString() : host.toString());
        }
        if(includeNamespace)
        {
            if(buf.length() != 0)
            {
                buf.append('/');
            }
            buf.append(comparable ? namespace.toComparableString() : namespace.toString());
            if(includeElementName)
            {
                buf.append(':');
            }
        }
        if(includeElementName)
        {
            buf.append(comparable ? className.toComparableString() : className.toString());
        }
        if(includeKeys && keys!= null)
        {
            boolean first = true;
            for( final Iterator<CIMKey> iter = keys.iterator(this); iter.hasNext(); )
            {
                final CIMKey key = iter.next();
                final ElementName keyName = key.getElementName();
                if(first)
                {
                    first = false;
                    // A lone unnamed key is written without the dot. SINGLETON prints as
                    // "Class=@", which parseNamePart reads back as SINGLETON through its "="
                    // branch.
                    if(keys.size() != 1 || keyName.toString().length() != 0)
                    {
                        buf.append('.');
                    }
                }else{
                    buf.append(',');
                }
                buf.append(comparable ? keyName.toComparableString() : keyName.toString());
                buf.append('=');
                // The value or reference
                String value;
                if((value = key.getValue()) != null)
                {
                    final CIMKeyType keyType = key.getKeyType();
                    if(comparable && keyType != null)
                    {
                        // Comparable strings use the same normalized value as CIMKey.hashCode.
                        value = CIM_Util.getComparableValue(value, keyType);
                    }
                    if(CIMKeyType.STRING.equals(keyType)){
                        CIM_Util.appendMaskedValue(buf, value);
                    }else{
                        buf.append(value);
                    }
                }else{
                    // parseKey recognizes a reference key only by the text ref followed by a
                    // quoted string.
                    if(useRefPrefix) buf.append("ref");
                    // Shall not ignore host, namespace in key reference
                    value = key.getReference().toString(comparable, true, true, true, true, ignoredHost, 
                        ignoredNamespace, useRefPrefix);
                    CIM_Util.appendMaskedValue(buf, value);
                }
            }
        }
        return buf.toString();            
    }
        
    private static void parse(CIMReference ref, String objRefString, String fullString, NamePool pool)
    	throws CIMException
    {
    	if(objRefString == null)
    	{
    		throw new CIMException("Null string is not a valid reference", null);
    	}
    	if(objRefString.length() == 0)
        {
        	throw new CIMException("Empty string is not a valid reference", null);
        }
        
        // A colon inside a quoted value does not separate the namespace
        int doublePointPos = objRefString.indexOf(':');
        if(doublePointPos != -1)
        {
            final int firstQuotePos = objRefString.indexOf('\"');
            if(firstQuotePos != -1 && firstQuotePos < doublePointPos)
            {
                doublePointPos = -1;
            }
        }
        final boolean startsWithSlash = objRefString.startsWith("/");
        // A leading slash or a separating colon means the string starts with a namespace, possibly
        // preceded by a host.
        boolean remotePart = (doublePointPos != -1 || startsWithSlash);
        
        int namespaceStartPos = 0;
        if(remotePart)
        {
            if(objRefString.startsWith("//"))
            {
                // Host present                
                final int prefixLen = "//".length();
                final int nextPartPos = objRefString.indexOf('/', prefixLen);
                if(nextPartPos == -1)
                {
                	throw new CIMException("Invalid host name: {0} ({1})", 
                			new Object[]{objRefString.substring(prefixLen), fullString});
                }
                final String hostname = objRefString.substring(prefixLen, nextPartPos);
                
                // The slash that ends the host must come before the colon. Otherwise the host text
                // would run into the namespace or name part.
                if(doublePointPos != -1 && nextPartPos > doublePointPos)
                {
                	throw new CIMException("Invalid host name: {0} ({1})", 
                			new Object[]{hostname, fullString});
                }
                
                if(hostname.length() == 0)
                {
                	throw new CIMException("Empty host name ({0})", 
                			new Object[]{fullString});	
                }
                ref.host = toElementName(hostname, pool);
                namespaceStartPos = nextPartPos + 1;
            }else if(objRefString.charAt(0) == '/'){
                // No host, but starting with a '/'
                namespaceStartPos = 1;
            }
        
            final String namespaceString;
            if(doublePointPos == -1)
            {
                // With no colon the rest of the string is the namespace, and className stays null,
                // which makes a namespace reference.
                namespaceString = objRefString.substring(namespaceStartPos);
            }else{
                namespaceString = objRefString.substring(namespaceStartPos, doublePointPos);
            }
            
            try
            {
                ref.namespace = toNamespace(namespaceString, pool);
            }catch(CIMException ex){
            	throw new CIMException("Invalid namespace: {0} ({1})", 
            		new Object[]{namespaceString, fullString}, ex);	
            }
        }
        
        if(doublePointPos == -1)
        {
            if(startsWithSlash) /* namespace reference only */
                return;
            
            // Local reference with name part only
            parseNamePart(ref, objRefString, fullString, pool);
        }else{
            // Name part after doublePointPos
            parseNamePart(ref, objRefString.substring(doublePointPos + 1), fullString, pool);
        }
    }
    
    private static void parseNamePart(CIMReference ref, String objectName, String fullString, NamePool pool)
    	throws CIMException
    	{
    	char firstDelim = 0;
        int firstDelimPos = 0;
		// The first '.' or '=' decides the form. "C" is a class, "C=5" has a single unnamed key,
		// "C=@" is the singleton, and "C.a=1,b=2" is a key list.
		for( ; firstDelimPos < objectName.length(); ++firstDelimPos)
		{
			char ch;
			if((ch = objectName.charAt(firstDelimPos)) == '.' || ch == '=')
			{
				firstDelim = ch;
				break;
			}
		}
    	
    	if(firstDelim == 0)
        {
            // No delimiters, whole thing is a class name specification
            ref.className = toElementName(objectName, pool);
        }else{
			ref.className = toElementName(objectName.substring(0, firstDelimPos), pool);
	
			final String keyPart = objectName.substring(firstDelimPos + 1);
			if(firstDelim == '=')
			{
				if(keyPart.equals("@"))
				{
					ref.setKey(CIMKey.SINGLETON);
				}else{
	                // Single key ...
	            	final CIMKey key = parseKey(null, keyPart, fullString, pool);
	                ref.setKey(key);
				}
			}else{
	            parseKeyList(ref, keyPart, fullString, pool);
	        }
        }
    }


    private static CIMKey parseKey(String name, String value, String fullString, NamePool pool)
    throws CIMException
    {
        final ElementName keyName;
        if(name == null)
        {
        	// An unnamed key takes SINGLETON's empty name, so the setKey rules for unnamed keys
        	// apply to it.
        	keyName = CIMKey.SINGLETON.getElementName();	
        }else{
        	keyName = toElementName(name, pool);	
        }    
        boolean isBool;
        // The quoted-string test runs first. A plain quoted value can never start with ref", so
        // the two tests cannot both match.
        if(value.startsWith(QUOTE) && value.endsWith(QUOTE))
        {	
            return new CIMKey(keyName, CIMKeyType.STRING, CIM_Util.getUnmaskedValue(value));
        }else if(value.startsWith(REF_PREFIX_QUOTE) && value.endsWith(QUOTE)){
            // The substring starts one character before the end of ref", so the opening quote is
            // kept for getUnmaskedValue. For ref"x", 4 - 1 = 3 leaves "x".
            final String remnant = CIM_Util.getUnmaskedValue(value.substring(REF_PREFIX_QUOTE.length() - 1));
            // The nested parse reports errors against the outermost string. The result is made
            // read-only before it is stored in the key.
            final CIMReference objRef = new CIMReference(remnant, fullString, pool);
            objRef.setReadOnly();
            return new CIMKey(keyName, objRef);
        }else if(CIM_Util.isTrue(value)){
            isBool = true;
            value = "true";
        }else if(CIM_Util.isFalse(value)){
            isBool = true;
            value = "false";
        }else if( CIM_Util.isNumeric(value) ){
            isBool = false;
        }else{
            throw new CIMException("Invalid key value or reference: {0} ({1})", 
            	new Object [] {value, fullString});
        }
        	
        return new CIMKey(keyName, isBool ? CIMKeyType.BOOLEAN : CIMKeyType.NUMERIC, value);
    }

    
    private static void parseKeyList(CIMReference ref, String keybindings, String fullString, NamePool pool)
    	throws CIMException
    {   
		boolean isEscaped = false;
		String keyName = null;
		
		final StringBuilder value = new StringBuilder(128);
		int mode = EXPECT_KEYNAME;
		// Delimiters come back as tokens, so quotes and backslashes reach the state machine one by
		// one.
		for(final StringTokenizer tokenizer = new StringTokenizer(keybindings, ",=\"\\", true);
				tokenizer.hasMoreTokens();)
		{
			final String token = tokenizer.nextToken();
			switch(mode)
			{
				case EXPECT_KEYNAME:
				{
					keyName = token;
					mode = EXPECT_EQUALS;
				}break;
				
				case EXPECT_EQUALS:
				{
					if(token.equals("="))
					{
						mode = EXPECT_VALUEorQUOTEorREF;
						value.delete(0, value.length());
					}else{
						throw new CIMException("\'\'=\'\' expected after key name {0} ({1})", 
							new Object[]{keyName, fullString});	
					}
				}break;
								
				// The token "ref" leaves the mode unchanged, so the quote after it opens a quoted
				// value. Every token is kept, so parseKey sees the raw masked text including its
				// quotes.
				case EXPECT_VALUEorQUOTEorREF:
				{
					if(token.equals(QUOTE))
					{
						mode = WAIT_FOR_QUOTE;
					}else if(!token.equals("ref")){
						// Not a quote at the beginning, is a value
						mode = EXPECT_COMMA;
					}
					value.append(token);
				}break;
				
				// A backslash escapes the whole next token, so an escaped quote does not end the
				// value. Delimiters inside quotes are taken as plain text, so for b="x,y" the
				// comma stays in the value.
				case WAIT_FOR_QUOTE:
				{
					if(isEscaped)
					{
						isEscaped = false;
					}else{
						if(token.equals(QUOTE))
						{
							mode = EXPECT_COMMA;
						}
						isEscaped = token.equals("\\");
					}
					value.append(token);				
				}break;
				
				case EXPECT_COMMA:
				{
					if(token.equals(","))
					{
						mode = EXPECT_KEYNAME;
						final CIMKey key = parseKey(keyName, value.toString(), fullString, pool);
						ref.setKey(key);
					}else{
						throw new CIMException("\'\',\'\' or end expected after value for key {0} ({1})", 
							new Object[]{keyName, fullString});	
					}
				}break;
				
				default:
				{
					throw new CIMException("Internal error ({0})", new Object[]{fullString});	
				}
			}
		}
		
		// Only a finished value may end the list. An empty list, a trailing comma, a missing "="
		// or an unclosed quote all fail here. The last key is added here because no comma follows
		// it.
		if(mode == EXPECT_COMMA)
        {
			final CIMKey key = parseKey(keyName, value.toString(), fullString, pool);
			ref.setKey(key);
        }else{
        	throw new CIMException("Unexpected end of key list ({0})", new Object[]{fullString});	
        }
	}

    private static ElementName toElementName(String s, NamePool pool)
    {
        // Without a pool each name is a new object. With a pool, the pool supplies it.
        return (pool == null ? new ElementName(s) : pool.toElementName(s));
    }

    private static CIMNamespace toNamespace(String s, NamePool pool) throws CIMException
    {
        return (pool == null ? new CIMNamespace(s) : pool.toNamespace(s));
    }
}
