package com.sap.sld.api.util;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Some static convenience methods to add/put elements to collections
 * without the need for type casts. 
 * Also can be used in contexts when the target type is deduced by
 * the target is ambiguous as in
 * <code>Map&lt;String, Object&gt; map;
 * Object obj; map.put("prop", obj);</code>. 
 *
 */
public final class Generics {
    
    /**
     * Static helpers only, so no instances are allowed.
     */
    private Generics() {}
    
    /**
     * Casts an Object to an generified type.
     * 
     * @param <T> the declared return type of the returned instance (deduced by the context)
     * @param obj the object to be cast
     * @return the given Object cast to the deduced return type.
     */
    public static <T> T cast(Object obj) {
        // Because of erasure nothing is checked at run time here. A wrong type surfaces as a
        // ClassCastException later, where the caller uses the result as T.
        return (T) obj;
    }
    
    /**
     * Casts a Set to an generified type.
     * 
     * @param <T> the object type contained in the return type (deduced by the context)
     * @param set the set to be cast
     * @return the given Set cast to the deduced return type.
     */
    public static <T> Set<T> cast(Set<?> set) {
        // Only the reference is cast. The elements are never checked, so a mismatched element
        // fails only when it is read as T.
        return (Set<T>) set;
    }
    
    /**
     * Adds an element to a collection. No type cast is necessary,
     * the target type is deduced by the context.
     * 
     * @param collection the collection to which the given element will be added
     * @param element the element to be added to the given collection
     * @return <code>true</code> if the given element was added to the collection;
     *         <code>false</code> if the collection doesn't allow adding this element. 
     * @see Collection#add(Object)
     */
    public static <T> boolean add(Collection<T> collection, Object element) {
        // The element is not checked against T. A mismatched element is stored anyway and fails
        // only when it is later read from the collection as T.
        return collection.add((T) element);
    }
    
    /**
     * Put a key/value pair to a map. No type cast is necessary,
     * the target type is deduced by the context.
     * 
     * @param map the map in which key/value pair will be put
     * @param key key for the entry to be put into the given map
     * @param value value for the entry to be put into the given map
     * @return the old value associated with the key or <code>null</code> if it there was no old mapping. 
     *         If the map allows null values, a <code>null</code> return does not necessarily
     *         indicate that the map contained no mapping for the key;
     *         it is also possible that it mapped the key to <code>null</code>.
     * @see Map#put(Object, Object)
     */
    public static <K, V> V put(Map<K, V> map, Object key, Object value) {
        // Neither key nor value is checked against K or V. A mismatched entry is stored and fails
        // only when it is read back through the typed map.
        return map.put((K) key, (V) value);
    }

    /**
     * Replaces the element at the specified position in this list with the specified element. 
     * No type cast is necessary, the target type is deduced by the context.
     * 
     * @param <T> the target type is deduced by the context
     * @param list the list containing the element to be replaced
     * @param index index of the element to replace
     * @param obj element to be stored at the specified position
     * @return the element previously at the specified position
     * @see List#set(int, Object)
     */
    public static <T> T set(List<T> list, int index, Object obj) {
        // The stored object is not checked against T. Index bounds are enforced by List.set, which
        // throws IndexOutOfBoundsException.
        return list.set(index, (T) obj);
    }
    
}
