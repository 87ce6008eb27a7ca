package com.sap.sld.api.wbem.cim;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Set of named elements maintained in an ArrayList object.
 */

final class NamedElemSetWithList extends AbstractNamedElementSet {

    private static final long serialVersionUID = -6506579201985305649L;

    private ArrayList list;
    private boolean sorted;


    NamedElemSetWithList( boolean sorted_ ) {
        list = new ArrayList();
        sorted = sorted_;
    }


    void cloneMembers( boolean deep ) {
        // Even a shallow clone gets its own list, so adding or removing elements does not affect
        // the original. A deep clone also replaces each element by its clone.
        list = (ArrayList)list.clone();
        if ( deep ) {
            for ( int i=0; i<list.size(); i++ ) {
                CIMElement element = (CIMElement)list.get(i);
                list.set( i, element.clone() );
            }
        }
    }


    void set( CIMNamedElement newElem, CIMElement parent )  {

        parent.checkWritable();
        ElementName newElemName = newElem.getElementName();

        // Search whether there is an element in the list with the same name:
        for ( int i = 0; i < list.size(); i++ ) {
            CIMNamedElement elem = (CIMNamedElement)list.get( i );

            // Names match ignoring case, so "Name" replaces an existing "NAME" in place, and the
            // early return skips any re-sort.
            if ( newElemName.equals( elem.getElementName() ) ) {
                // Existing element found => replace it
                list.set( i, newElem );
                return;
            }
        }

        // Element not found => add at the end
        list.add( newElem );

        // A single element needs no sorting. Appended elements are sorted only if the set was
        // created sorted or sort() was called.
        if ( sorted && list.size() > 1 ) {
            // Not the first element added
            Collections.sort( list, CIM_Comparators.CIMNamedElementComparator );
        }
    }


    CIMNamedElement get( ElementName elemName ) {

        // Search in the list of elements:
        for ( int i = 0; i < list.size(); i++ ) {
            CIMNamedElement elem = (CIMNamedElement)list.get( i );
            if ( elem.getElementName().equals( elemName ) ) {
                return elem;
            }
        }

        // Not found:
        return null;
    }


    boolean isEmpty() {
        return list.isEmpty();
    }


    Iterator iterator( CIMElement parent ) {
        return new ReadOnlyIterator( list.iterator(), parent );
    }


    CIMNamedElement remove( ElementName elemName, CIMElement parent ) {

        parent.checkWritable();

        // Search in the list of elements:
        for ( int i = 0; i < list.size(); i++ ) {
            CIMNamedElement elem = (CIMNamedElement)list.get( i );
            if ( elem.getElementName().equals( elemName ) ) {
                list.remove( i );
                return elem;
            }
        }

        // Not found:
        return null;
    }


    int size() {
        return list.size();
    }


    void sort() {
        // Sort if not already sorted
        if ( !sorted ) {
            Collections.sort( list, CIM_Comparators.CIMNamedElementComparator );
            // From now on set() keeps the list ordered.
            sorted = true;
        }
    }


    public String toString() {
        return list.toString();
    }

}
