package com.sap.sld.api.wbem.cim;

// $JL-MULTI_THREAD$

/**
 * Defines methods indicating objects which can compute a hash code value <b>not</b> changing when certain
 * pre-conditions are met. Note that this has nothing to do with immutability of objects, but just that the calculation
 * of the hash value itself uses values only deriving from immutable fields of the object.
 */
public interface IInvariantHashProvider {

    /**
     * Returns an always identical hash code for the object it is called on.
     * 
     * @return A hash code which will never change for an object.
     */
    public int invariantHashCode();
}
