/*
 * Holds shared Comparator instances for CIM elements. Names are ordered case-insensitively,
 * objects by their display names ignoring case, and table rows by the sort keys declared in their
 * row declaration. Each comparator is a stateless anonymous class held in a static final field, so
 * any sort can reuse it. The row comparator walks the declared keys in order and applies each
 * key's direction. It then compares single values, value arrays or references according to the
 * cell declaration, and treats null as the smallest value.
 */
package com.sap.sld.api.wbem.cim;

import java.util.Comparator;

/**
 * Container for convenience comparators for CIM element classes.
 */
public final class CIM_Comparators
{
    /**
     * Only static comparators live here, so construction is blocked.
     */
    private CIM_Comparators()
    {}

    /**
     * For element names.
     */
    public static final Comparator<ElementName> ElementNameComparator = new Comparator<ElementName>()
    {
        public int
        compare(ElementName name1, ElementName name2)
        {
            // Delegates to ElementName.compareTo, which ignores case, so "Name" and "name" compare
            // as 0.
            return name1.compareTo(name2);
        }
    };

    /**
     * For all named elements, compared by their element names.
     */
    public static final Comparator<CIMNamedElement> CIMNamedElementComparator = new Comparator<CIMNamedElement>()
    {
        public int
        compare(CIMNamedElement ne1, CIMNamedElement ne2)
        {
            ElementName name1 = ne1.getElementName();
            ElementName name2 = ne2.getElementName();
            // Ordering follows the element names alone; two elements of different kinds with equal
            // names compare as 0.
            return name1.compareTo(name2);
        }
    };

    /**
     * Compares CIMObjects or CIMObjectWithReferences by their display names, ignoring case.
     *
     * @see #DisplayNameComparatorIgnoreCaseObj
     * @see #DisplayNameComparatorIgnoreCaseOWR
     * @deprecated by CIM_Comparators#DisplayNameComparatorIgnoreCaseObj or
     * CIM_Comparators#DisplayNameComparatorIgnoreCaseOWR
     */
    @Deprecated
    public static final Comparator<?> DisplayNameComparatorIgnoreCase = new Comparator<Object>()
    {
        public int
        compare(Object o1, Object o2)
        {
            // Accepts either type: a CIMObjectWithReference is unwrapped to its object, and
            // anything else is cast to CIMObject, failing with ClassCastException if it is not
            // one.
            CIMObject obj1 = getObject(o1);
            CIMObject obj2 = getObject(o2);
            String name1 = CIM_Util.getDisplayName(obj1);
            String name2 = CIM_Util.getDisplayName(obj2);
            return name1.compareToIgnoreCase(name2);
        }

        private CIMObject
        getObject(Object obj)
        {
            if (obj instanceof CIMObjectWithReference) {
                CIMObjectWithReference objWRef = (CIMObjectWithReference) obj;
                return objWRef.getObject();
            }
            return (CIMObject) obj;
        }
    };

    /**
     * @see CIMObjectWithReference#getObject()
     * @see CIM_Util#getDisplayName(CIMObject)
     */
    public static final Comparator<CIMObject> DisplayNameComparatorIgnoreCaseObj = new Comparator<CIMObject>()
    {
        public int
        compare(CIMObject obj1, CIMObject obj2)
        {
            String name1 = CIM_Util.getDisplayName(obj1);
            String name2 = CIM_Util.getDisplayName(obj2);
            return name1.compareToIgnoreCase(name2);
        }
    };

    /**
     * @see CIMObjectWithReference#getObject()
     * @see CIM_Util#getDisplayName(CIMObject)
     */
    public static final Comparator<CIMObjectWithReference> DisplayNameComparatorIgnoreCaseOWR = new Comparator<CIMObjectWithReference>()
    {
        public int
        compare(CIMObjectWithReference obj1, CIMObjectWithReference obj2)
        {
            String name1 = CIM_Util.getDisplayName(obj1.getObject());
            String name2 = CIM_Util.getDisplayName(obj2.getObject());
            return name1.compareToIgnoreCase(name2);
        }
    };

    /**
     * Sorts by specified sort indices in representation order (ascending vs. descending).
     */
    public static final Comparator<CIMTable.Row> CIMTableRowSortComparator = new Comparator<CIMTable.Row>()
    {
        public int
        compare(CIMTable.Row row1, CIMTable.Row row2)
        {
            int result = 0;

            CIMTable.RowDeclaration rowDecl = row1.getRowDeclaration();
            // The sort keys come from the first row's declaration, so both rows are expected to
            // share it; a null array makes every pair compare as equal.
            CIMTable.SortCellIndexAndDirection[] sortDeclArray = rowDecl.getSortDeclarationArray();

            if (sortDeclArray == null) {
                return 0;
            }

            for (int i = 0; i < sortDeclArray.length; i++) {
                int cellIndex = sortDeclArray[i].cellIndex;

                int sign = sortDeclArray[i].sortDirection;

                Object value1 = row1.getValue(cellIndex);
                Object value2 = row2.getValue(cellIndex);

                CIMTable.CellDeclaration cellDecl = rowDecl.getCellDeclaration(cellIndex);

                // Multiplying by the direction lets a negative sign invert the key: a value
                // comparison of 1 with direction -1 yields -1, so that row sorts earlier.
                result = sign * compareValues(value1, value2, cellDecl);

                // reached a decision...
                if (result != 0) {
                    // Later keys are consulted only to break ties on earlier ones.
                    break;
                }
            }

            return result;
        }

        private int
        compareValues(Object value1, Object value2, CIMTable.CellDeclaration cellDecl)
        {
            // Two nulls are equal, and a null against any value gives -1 or 1 before the cell type
            // is looked at.
            if (value1 == null && value2 == null) {
                return 0;
            }

            // a null value is smaller than anything else:

            if (value1 == null) {
                return -1;
            }

            if (value2 == null) {
                return 1;
            }

            if (cellDecl.isSingleValue()) {
                return CIM_Util.compare((String) value1, (String) value2, cellDecl.getCimType());
            }

            if (cellDecl.isValueArray()) {
                return CIM_Util.compare((CIMValueArray) value1, (CIMValueArray) value2, cellDecl.getCimType());
            }

            if (cellDecl.isSingleReference()) {
                // References are reduced to their comparable string form and compared as STRING
                // values.
                return CIM_Util.compare(((CIMReference) value1).toComparableString(),
                        ((CIMReference) value2).toComparableString(),
                        CIMType.STRING);
            }

            // multi-references are not compared

            return 0;
        }
    };
}
