/*
 * Models a CIM table: a row declaration lists named, typed cells, and each row holds one value per
 * declared cell. Cell declarations are added to a RowDeclaration, which gives each one the next
 * index, rejects duplicate names and duplicate sort positions, and maps names to indexes. Rows
 * check each value against its cell's declaration before storing it. Table, declaration, rows and
 * cells take part in visitor traversal and in cloning; each visit method's boolean result decides
 * whether children and the end call follow. The row declaration must be set, at most once, before
 * rows can be created, and cells with a positive sort position are collected into a cached array,
 * ordered by position, for sorting.
 */
package com.sap.sld.api.wbem.cim;

import com.sap.sld.api.util.Generics;
import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.exception.CIMIllegalArgumentException;
import com.sap.sld.api.wbem.exception.CIMIllegalStateException;
import com.sap.sld.api.wbem.exception.CIMMissingAttributeException;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.TreeMap;

/**
 * A table element with one row declaration and an ordered list of rows; rowDecl stays null until
 * setRowDeclaration runs, and newRow, sort and getRowDeclaration all dereference it.
 */
public final class CIMTable extends CIMElement {

    
    private static final long serialVersionUID = 348050875891304621L;
    /**
     * Set once by setRowDeclaration; holds what the declaration's getReadOnly returns rather than
     * the argument itself.
     */
    private RowDeclaration     rowDecl = null;
    /**
     * Rows in insertion order until sort reorders them in place.
     */
    private CIMElementList<Row> rows    = new CIMElementList<Row> ();
    
    
    
    /**
     * Creates an empty table. Methods for setting the row declaration
     * and adding rows must be called prior to any transformation to
     * CIM-XML or adding this instance to a superior CIMElement.
     *
     */
    public CIMTable ()
    {
        // nothing to do
    }
    
    
    /**
     * Creates a table with a row declaration. Methods for adding rows
     * must be called prior to any transformation to CIM-XML or adding
     * this instance to a superior CIMElement.
     * 
     * @param rowDecl the row declaration of the table
     * @throws CIMMissingAttributeException if rowDecl is null
     */
    public CIMTable (RowDeclaration rowDecl)
    {
        // Goes through the setter, so the writability check and both argument checks apply to
        // construction as well.
        setRowDeclaration(rowDecl);
    }
    
    
    /**
     * Sets the row declaration of this table. Must not be called more
     * than once for the same Table instance.
     *
     */
    public void setRowDeclaration (RowDeclaration rowDecl)
    {
        checkWritable();
        // The set-twice check comes before the null check, so passing null to a table that already
        // has a declaration reports the state error rather than the missing attribute.
        if (this.rowDecl != null) {
            throw new CIMIllegalStateException(
                "{0} cannot be set twice for {1}", 
                new Object[] { "rowDecl", getClass().getName() });
        }
        if (rowDecl == null) {
            throw new CIMMissingAttributeException(
                "{0} must not be null for {1}", 
                new Object[] { "rowDecl", getClass().getName() });
        }
        this.rowDecl = (RowDeclaration) rowDecl.getReadOnly();
        this.rowDecl.getSortDeclarationArray();  // fill cache
    }
    
    
    
    //=========================================================================
    // methods from base classes
    //=========================================================================

    
    void cloneMembers (CloneMode cloneMode)
    {
        // Only the row list is replaced by a clone made in the same mode; the rowDecl field is
        // left as is, so the declaration object stays shared between copies.
        if (rows != null) {
            rows = Generics.cast(rows.clone(cloneMode));
        }
    }
    
    void acceptVisitor (CIMElementVisitor visitor) throws CIMException 
    {
        // Traversal order is visitTable, the row declaration, every row, then endTable; if
        // visitTable returns false, nothing below is visited and endTable is not called.
        if (visitor.visitTable(this)) {
            if (rowDecl != null) {
                rowDecl.acceptVisitor(visitor);
            }
            if (rows != null) {
                rows.acceptVisitor(visitor);
            }
            visitor.endTable(this);
        }
    }

    void addSubelement (CIMElement subelement) throws CIMException
    {
        // Dispatches by type: a RowDeclaration goes through setRowDeclaration, so a second one
        // fails with CIMIllegalStateException; a Row goes through addRow; anything else raises the
        // exception built by newInvalidSubelementException.
        if (subelement instanceof RowDeclaration) {
            setRowDeclaration((RowDeclaration) subelement);
        } else if (subelement instanceof Row) {
            addRow((Row) subelement);
        } else {
            throw newInvalidSubelementException(subelement);
        }
    }
    
    
    //=========================================================================
    // public methods
    //=========================================================================

    
    public RowDeclaration getRowDeclaration ()
    {
        // Throws NullPointerException if no declaration has been set yet.
        return (RowDeclaration) rowDecl.getReadOnly();
    }
    
    
    public void addRow (Row row) 
    {
        // Stores getReadOnly of the row, not the argument.
        rows.add((Row) row.getReadOnly());
    }
    
    
    public Row newRow ()
    {
        // The new row has one null slot per declared cell and is not added to the table, so addRow
        // must follow; with no declaration set the Row constructor throws
        // CIMMissingAttributeException.
        return new Row(rowDecl);
    }
    
    
    public ListIterator<Row> rowIterator ()
    {
        // Iterates in the current order, which sort can change.
        return rows.listIterator();
    }
    
    
    public int size ()
    {
        return rows.size();
    }
    
    
    public Row getRow (int rowIndex)
    {
        return (Row) ((CIMElement) rows.get(rowIndex)).getReadOnly();
    }
                
            
    public void sort ()
    {
        // When no cell has a sort position the rows keep insertion order; otherwise
        // Collections.sort reorders the list in place, and because that sort is stable, rows the
        // comparator treats as equal keep their insertion order.
        if (rowDecl.isSortDeclared()) {
            Collections.sort(rows, CIM_Comparators.CIMTableRowSortComparator);
        }
    }
    
    
    //=========================================================================
    // Object methods
    //=========================================================================
    
    
    public String toString () 
    {
        // One header line, then one line per row, e.g. "Row 0 {abc, null}" for a two-cell row
        // whose second value is unset.
        StringBuilder buf = new StringBuilder();
        buf.append("Table has ");
        buf.append(rows.size());
        buf.append(" row(s)");
        buf.append(MiscUtil.NEWLINE);
        for (int i=0; i<rows.size(); ++i) {
            buf.append("Row ");
            buf.append(i);
            buf.append(" ");
            buf.append(rows.get(i));
            buf.append(MiscUtil.NEWLINE);
        }
        return buf.toString();
    }

    
    //=========================================================================
    // helper classes
    //=========================================================================

    
    public static final class RowDeclaration extends CIMElement
    {
        private static final long serialVersionUID = -2829590357237826651L;
        
        /**
         * Cell declarations in index order; each cell's index equals its position here because it
         * is taken from the list size when the cell is created.
         */
        private CIMElementList<CellDeclaration> cellDeclarations;
        /**
         * Becomes true when the first cell with a sort position is added and never reverts.
         */
        private boolean                         isSortDeclared = false;
        /**
         * Maps each cell name to its index; filled by checkParameterCellDecl, and getCellIndex
         * reads only this map.
         */
        private HashMap<ElementName, Integer>   cellNamesAndIndexes;
        /**
         * Sort positions already taken, used to reject a second cell with the same position.
         */
        private HashSet<Integer>                sortPositions;
        /**
         * Cache built by getSortDeclarationArray and cleared whenever a cell is added; being
         * transient, it is null after deserialization and rebuilt on the next call.
         */
        private transient SortCellIndexAndDirection[] sortDeclarationArray;
        
        
        public RowDeclaration ()
        {
            cellDeclarations = new CIMElementList<CellDeclaration>();
            cellNamesAndIndexes = new HashMap<ElementName, Integer>();
            sortPositions = new HashSet<Integer>(); 
        }
        
        
        public CellDeclaration addCellDeclaration (ElementName name, 
            CIMType cimType, boolean isArray) throws CIMException
        {
            // Value cell with no sort position; since the array size passed is 0, an array cell
            // created here reports size 0, not ARRAYSIZE_NOT_SET.
            CellDeclaration cellDecl =
                new CellDeclaration(name, 
                    cellDeclarations.size(),
                    false,
	                cimType, 
	                null,
	                isArray, 0, 0, 0);
            addCellDeclarationImpl(cellDecl);
            return (CellDeclaration) cellDecl.getReadOnly();
        }
            
            
        public CellDeclaration addCellDeclaration (ElementName name,
            ElementName refClassName, boolean isArray) throws CIMException
        {
            // Reference cell: the constructor keeps only refClassName and leaves the CIM type
            // null.
            CellDeclaration cellDecl = 
                new CellDeclaration(name, 
                    cellDeclarations.size(),
                    true,
                    null, 
	                refClassName,
	                isArray, 0, 0, 0);
            addCellDeclarationImpl(cellDecl);
            return (CellDeclaration) cellDecl.getReadOnly();
        }
            
            
        public CellDeclaration addCellDeclaration (ElementName name,
            CIMType cimType, boolean isArray, int arraySize, 
            int sortPos, int sortDir) throws CIMException
        {
            // sortPos and sortDir are normalized by the CellDeclaration constructor, e.g. sortPos
            // 2 with sortDir 5 becomes position 2 ascending.
            CellDeclaration cellDecl =
                    new CellDeclaration(name, 
                            cellDeclarations.size(), 
                            false, 
                            cimType, 
                            null, 
                            isArray, arraySize, 
                            sortPos, sortDir);
            addCellDeclarationImpl(cellDecl);
            return (CellDeclaration) cellDecl.getReadOnly();
        }


        public CellDeclaration addCellDeclaration (ElementName name, 
            ElementName refClassName, boolean isArray, int arraySize, 
            int sortPos, int sortDir) throws CIMException
        {
            CellDeclaration cellDecl = 
                new CellDeclaration(name, 
                    cellDeclarations.size(), 
                    true, 
                    null, 
                    refClassName,
	                isArray, arraySize, 
	                sortPos, sortDir);
            addCellDeclarationImpl(cellDecl);
            return (CellDeclaration) cellDecl.getReadOnly();
        }
        
        
        public void addCellDeclaration (CellDeclaration cellDecl)
        throws CIMException
        {
            checkWritable();
            // Rebuilds the given declaration with the next index of this row declaration, so the
            // argument's own cell index is ignored; unlike the other overloads this one returns
            // nothing.
            CellDeclaration newCellDecl =
                new CellDeclaration(cellDecl.getName(),
	                cellDeclarations.size(),
	                cellDecl.isReference(),
	                cellDecl.getCimType(),
	                cellDecl.getRefClassName(),
	                cellDecl.isArray(),
	                cellDecl.getArraySize(),
	                cellDecl.getSortPos(),
	                cellDecl.getSortDir());
            addCellDeclarationImpl(newCellDecl);
        }
        
        
        private void addCellDeclarationImpl (CellDeclaration cellDecl)
        throws CIMException
        {
            // Validation runs before the list add, so a rejected cell leaves the list unchanged;
            // the cache is dropped after every successful add because a new sort position changes
            // the order.
            checkParameterCellDecl(cellDecl, cellDeclarations.size());
            cellDeclarations.add(cellDecl);
            if (cellDecl.getSortPos() != CellDeclaration.SORTPOS_NOT_SET) {
                isSortDeclared = true;
            }
            sortDeclarationArray = null;  // clear sort declaration cache
        }
        
        
        public int size () 
        {
            return cellDeclarations.size();
        }
        
        
        public CellDeclaration getCellDeclaration (ElementName name)
        throws CIMException
        {
            // An unknown name throws CIMException from getCellIndex before any list access.
            return getCellDeclaration(getCellIndex(name));
        }
        
        
        public CellDeclaration getCellDeclaration (int cellIndex)
        {
            // Returns the stored element without calling getReadOnly, unlike the add methods.
            return cellDeclarations.get(cellIndex);
        }
        
        
        public ListIterator<CellDeclaration> cellDeclarationIterator ()
        {
            // Iterates over getReadOnly of the list instead of the list itself.
            CIMElementList<CellDeclaration> readOnly =
                    Generics.cast(cellDeclarations.getReadOnly());
            return readOnly.listIterator();
        }
        
            
        public int getCellIndex (ElementName name) throws CIMException 
        {
            // A missing name throws CIMException rather than returning a sentinel such as -1.
            Integer index = cellNamesAndIndexes.get(name);
            if (index != null) {
                return index.intValue();
            }
            throw new CIMException("No table cell with name: {0}", new Object[] { name });
        }
        
        
        public boolean isSortDeclared ()
        {
            return isSortDeclared;
        }
        
        
        /**
         * Returns null when no sort is declared; otherwise one entry per sorted cell, in ascending
         * sort position, each holding the cell index and direction, kept until the next cell is
         * added.
         */
        SortCellIndexAndDirection[] getSortDeclarationArray ()
        {
            // special case for no sort declared
            if (!isSortDeclared) {
                return null;
            }
            
            // cached version?
            if (sortDeclarationArray != null) {
                return sortDeclarationArray;
            }
            
            // build cache
            TreeMap<Integer, SortCellIndexAndDirection> sortDeclMap = 
                new TreeMap<Integer, SortCellIndexAndDirection>();
            for (int i=0; i<cellDeclarations.size(); ++i) {
                CellDeclaration cellDecl = cellDeclarations.get(i);
                int sortPos = cellDecl.getSortPos();
                if (sortPos != CellDeclaration.SORTPOS_NOT_SET) {
                    SortCellIndexAndDirection sortInfo =
                        new SortCellIndexAndDirection(i, cellDecl.getSortDir());
                    
                    // The TreeMap keys keep positions ascending: cell 0 at position 2 descending
                    // and cell 1 at position 1 ascending yield [(1, ASC), (0, DESC)]. Keys never
                    // collide because duplicate positions are rejected on add.
                    sortDeclMap.put(Integer.valueOf(sortPos), sortInfo);
                }
            }
            Collection<SortCellIndexAndDirection> sortDeclColl =
                sortDeclMap.values();
            sortDeclarationArray = 
                new SortCellIndexAndDirection[sortDeclColl.size()];
            // Fills the presized array in the map's key order.
            sortDeclarationArray = sortDeclColl.toArray(sortDeclarationArray);
            return sortDeclarationArray;
        }


        /**
         * Besides checking, this records the sort position and then the name with the given index,
         * so it must run once per cell, right before the list add; a duplicate sort position fails
         * before the name is recorded.
         */
        private void checkParameterCellDecl (CellDeclaration cellDecl, int cellIndex) 
        throws CIMException 
        {
            if (cellDecl == null) {
                throw new CIMMissingAttributeException(
                    "{0} must not be null for {1}", 
                    new Object[] { "cellDecl", getClass().getName() });
            }
            if (cellNamesAndIndexes.containsKey(cellDecl.getName())) {
                throw new CIMException("Duplicate table cell name: {0}", 
                    new Object[] { cellDecl.getName() });
            }
            if (cellDecl.getSortPos() != CellDeclaration.SORTPOS_NOT_SET) {
                // HashSet.add returns false for a position already present, so one call both tests
                // for a duplicate and registers the position.
                if (!sortPositions.add(Integer.valueOf(cellDecl.getSortPos()))) {
                    throw new CIMException(
                        "Duplicate sort position {0} for table cell {1}", 
                        new Object[] { 
                            Integer.valueOf(cellDecl.getSortPos()), 
                            cellDecl.getName() });
                }
            }
            cellNamesAndIndexes.put(cellDecl.getName(), Integer.valueOf(cellIndex));
        }


        final boolean requiresShallowMemberCloning ()
        {
            return true;
        }

        
        void cloneMembers (CloneMode cloneMode) 
        { 
            // The name map and position set are copied with HashMap.clone and HashSet.clone, which
            // give new containers with the same entries, so cells registered on the clone do not
            // change this declaration's lookups.
            cellDeclarations = cellDeclarations.cloneShallow();
            cellNamesAndIndexes = Generics.cast(cellNamesAndIndexes.clone());
            sortPositions = Generics.cast(sortPositions.clone());
            // The cache array is copied so the two declarations do not share it; its entries have
            // only final fields and can be shared.
            if (sortDeclarationArray != null) {
                SortCellIndexAndDirection[] newArray =
                    new SortCellIndexAndDirection[sortDeclarationArray.length];
                System.arraycopy(sortDeclarationArray, 0, 
                    newArray, 0, sortDeclarationArray.length);
                sortDeclarationArray = newArray;
            }
            
        }

        void acceptVisitor (CIMElementVisitor visitor) throws CIMException 
        {
            // Visits the row declaration, then every cell declaration, then the end call, or
            // nothing further if the first call returns false.
            if (visitor.visitTableRowDeclaration(this)) {
                cellDeclarations.acceptVisitor(visitor);
                visitor.endTableRowDeclaration(this);
            }
        }


        void addSubelement (CIMElement subelement) throws CIMException 
        {
            // Cell declarations arriving as subelements go through the copying overload and so
            // receive the next free index.
            if (subelement instanceof CellDeclaration) {
                addCellDeclaration((CellDeclaration) subelement);
            } else {
                throw newInvalidSubelementException(subelement);
            }
        }

        
        public String toString () 
        {
            // Each cell's own toString ends with a newline, so nothing is inserted between cells
            // here.
            StringBuilder buf = new StringBuilder(64 * cellDeclarations.size());
            buf.append("Table row declaration has ");
            buf.append(cellDeclarations.size());
            buf.append(" cell(s)");
            buf.append(MiscUtil.NEWLINE);
            for (int i=0; i<cellDeclarations.size(); ++i) {
                buf.append(cellDeclarations.get(i));
            }
            return buf.toString();
        }


    }
    

    
    /**
     * A named cell whose fields are all final; the constructor normalizes conflicting inputs
     * instead of rejecting them.
     */
    public static final class CellDeclaration extends CIMNamedElement
    {
        
        private static final long serialVersionUID = 1166432321417672687L;
        /**
         * Directions are +1 and -1; since 0 means unset, sort positions start at 1.
         */
        public static final int SORTDIR_ASC       = 1; 
        public static final int SORTDIR_DESC      = -1; 
        public static final int ARRAYSIZE_NOT_SET = -1;
        public static final int SORTPOS_NOT_SET   = 0;
        public static final int SORTDIR_NOT_SET   = 0;
        
        
	    /**
	     * Null for reference cells.
	     */
	    private final CIMType   cimType;
	    /**
	     * Null for value cells.
	     */
	    private final ElementName          refClassName;
	    private final boolean   isArray;
	    /**
	     * -1 when the cell is not an array or no size was given.
	     */
	    private final int       arraySize;
        private final boolean   isReference;
	    private final int       sortPos;
	    private final int       sortDir;
	    /**
	     * Position of this cell's value in a row's values array.
	     */
	    private final int       cellIndex;


        public CellDeclaration (ElementName name, int cellIndex,
            boolean isReference, CIMType cimType, ElementName refClassName,
            boolean isArray, int arraySize, int sortPos, int sortDir)
        {
            super(name);
            this.cellIndex   = cellIndex;
            this.isReference = isReference;
            // Only the field for the chosen kind is kept: isReference true with both a type and a
            // class name stores just the class name.
            if (isReference) {
                this.cimType      = null;
                this.refClassName = refClassName;
            } else {
                this.cimType      = cimType;
                this.refClassName = null;
            }
            this.isArray     = isArray;
            // For an array, -5 becomes -1 and 0 stays 0; for a non-array any size becomes -1.
            if (isArray) {
                this.arraySize   = arraySize >= 0 ? arraySize : -1;
            } else {
                this.arraySize   = -1;
            }
            // Positions of 0 or below become SORTPOS_NOT_SET.
            this.sortPos     = sortPos > SORTPOS_NOT_SET ? sortPos : SORTPOS_NOT_SET;
            // Direction is kept only for sorted cells: sortPos 3 with sortDir 7 stores 1
            // (ascending), while sortPos 0 with sortDir -1 stores 0.
            if (sortPos > SORTPOS_NOT_SET) {
                this.sortDir = (sortDir == SORTDIR_ASC || sortDir == SORTDIR_DESC)
                    ? sortDir : SORTDIR_ASC;
            } else {
                this.sortDir = SORTDIR_NOT_SET;
            }
        }
        
        
        public ElementName getName ()
        {
            return super.getElementName();
        }
        
        
        public CIMType getCimType ()
        {
            return cimType;
        }
        
        
        public ElementName getRefClassName ()
        {
            return refClassName;
        }


        public int getArraySize ()
        {
            return arraySize;
        }
        
        
        public int getSortPos ()
        {
            return sortPos;
        }
        
        
        public int getSortDir ()
        {
            return sortDir;
        }
        
        
        public int getCellIndex ()
        {
            return cellIndex;
        }
        
        
        
        public boolean isArray ()
        {
            return isArray;
        }

            
        public boolean isReference ()
        {
            return isReference;
        }


        /**
         * The three predicates cover value, value array and single reference; a cell that is both
         * a reference and an array satisfies none of them.
         */
        public boolean isSingleValue ()
        {
            return !isReference && !isArray;
        }

        
        public boolean isValueArray ()
        {
            return !isReference && isArray;
        }

        
        public boolean isSingleReference ()
        {
            return isReference && !isArray;
        }

        
        /**
         * All fields are final, so cloneMembers below has nothing to copy.
         */
        boolean isImmutable()
        {
            return true;
        }
        
        
        void cloneMembers(CloneMode cloneMode)
        {
            // nothing to do
        }
        
        
        void acceptVisitor(CIMElementVisitor visitor) throws CIMException
        {
            // A cell has no children, so a true result leads straight to the end call.
            if (visitor.visitTableCellDeclaration(this)) {
                visitor.endTableCellDeclaration(this);
            }
        }


        void addSubelement(CIMElement subelement) throws CIMException 
        {
            addSubelementNotSupported();
        }
        
        
        /**
         * The array size line appears only for arrays, and the type or class name line follows
         * isReference; sort fields print as raw numbers, 0 and 0 when unset.
         */
        public String toString ()
        {
            StringBuilder buf = new StringBuilder();
            buf.append("Declaration of table cell: ");
            buf.append(getName());
            buf.append(MiscUtil.NEWLINE);
            buf.append("  Cell index: ");
            buf.append(cellIndex);
            buf.append(MiscUtil.NEWLINE);
            if (isReference) {
                buf.append("  Reference class name: ");
                buf.append(refClassName);
                buf.append(MiscUtil.NEWLINE);
            } else {
                buf.append("  CIM type: ");
                buf.append(cimType);
                buf.append(MiscUtil.NEWLINE);
            }
            if (isArray) {
                buf.append("  Array with size: ");
                buf.append(arraySize);
                buf.append(MiscUtil.NEWLINE);
            }
            buf.append("  Sort position: ");
            buf.append(sortPos);
            buf.append(MiscUtil.NEWLINE);
            buf.append("  Sort direction: ");
            buf.append(sortDir);
            buf.append(MiscUtil.NEWLINE);
            return buf.toString();
        }
        
        
    }
    
    
    /**
     * Pair produced by getSortDeclarationArray: the index of a sorted cell and its direction, 1
     * ascending or -1 descending.
     */
    static final class SortCellIndexAndDirection
    {
        final int cellIndex;
        final int sortDirection;
        
        SortCellIndexAndDirection (int index, int direction)
        {
            this.cellIndex     = index;
            this.sortDirection = direction;
        }
    }


    
    /**
     * One table row: values are indexed by cell index, and each stored value is null, a String, or
     * what getReadOnly returns for an accepted reference or value array.
     */
    public static final class Row extends CIMElement
    {
        private static final long serialVersionUID = -1130533056639973355L;
        
        /**
         * Used for name lookups and validation; fixed at construction.
         */
        private final RowDeclaration rowDecl;
	    /**
	     * One slot per declared cell, all null at first; the length is fixed when the row is
	     * built.
	     */
	    private Object[]             values;
	    /**
	     * Next slot filled by addSubelement.
	     */
	    private int                  nextSubelementIndex = 0;
	    
	    
	    /**
	     * Package-private; public callers get rows from CIMTable.newRow.
	     */
	    Row (RowDeclaration rowDecl)
	    {
	        if (rowDecl == null) {
	            throw new CIMMissingAttributeException(
	                "{0} must not be null for {1}", 
	                new Object[] { "rowDecl", getClass().getName() });
	        }
	        this.rowDecl = (RowDeclaration) rowDecl.getReadOnly();
	        values = new Object[rowDecl.size()];
	    }
        
	    
        final boolean requiresShallowMemberCloning ()
        {
            return true;
        }
        

        void cloneMembers (CloneMode cloneMode) 
        { 
            if (values != null) {
                // The array is copied so setValue on the clone does not write into this row; in
                // shallow mode the values themselves stay shared.
                Object[] clonedValues = new Object[values.length];
                System.arraycopy(values, 0, clonedValues, 0, values.length);
                values = clonedValues;
                // In deep mode each CIMElement value is replaced by its own clone; strings and
                // nulls are kept as they are.
                if (cloneMode.isDeep()) {
                    for (int i=0; i<values.length; ++i) {
                        Object next = values[i];
                        if (next instanceof CIMElement) {
                            CIMElement value = (CIMElement) next; 
                            values[i] = value.clone(cloneMode);
                        }
                    }
                }
            }
        }


        void acceptVisitor (CIMElementVisitor visitor) throws CIMException 
        {
            if (visitor.visitTableRow(this)) {
                // Values are emitted in cell index order, and a null cell calls
                // processTableValueNull so later values keep their positions.
                for (int i=0; i<values.length; ++i) {
                    Object value = values[i];  
                    if (value == null) {
                        visitor.processTableValueNull();
                    } else if (value instanceof String) {
                        visitor.processValue((String) value);
                    } else if (value instanceof CIMReference) {
                        ((CIMReference) value).acceptVisitor(visitor);
                    } else if (value instanceof CIMValueArray) {
                        ((CIMValueArray) value).acceptVisitor(visitor);
                    } else {
                        // Value objects never reach this point because checkParameterValue stores
                        // their unwrapped string.
                        throw new CIMException(
                            "Table value object {0} at cell index {1} has illegal type {2}", 
                            new Object[] { value.toString(), 
                                new Integer(i), value.getClass().getName() });
                    }
                }
                visitor.endTableRow(this);
            }
        }


        void addSubelement (CIMElement subelement) throws CIMException
        {
            // Accepts subelements in cell order: the third accepted one lands in cell 2; more
            // subelements than cells end in ArrayIndexOutOfBoundsException.
            if (!(subelement instanceof Value) &&
                !(subelement instanceof CIMValueArray)  &&
                !(subelement instanceof CIMReference)) {
                throw newInvalidSubelementException(subelement);
            }
            // The counter advances only after setValue succeeds, so a rejected value does not use
            // up a cell index.
            setValue(nextSubelementIndex, subelement);
            ++nextSubelementIndex;
        }


        public void setValue (ElementName name, Object value)
        throws CIMException
        {
            checkWritable();
            // An unknown name fails before anything is stored, and the slot is written only after
            // validation, so a rejected value leaves the old one in place.
            int index = rowDecl.getCellIndex(name);
            values[index] = checkParameterValue(value, index);
        }


        public void setValue (int cellIndex, Object value)
        throws CIMException
        {
            checkWritable();
            values[cellIndex] = checkParameterValue(value, cellIndex);
        }


        public Object getValue (ElementName name)
        throws CIMException
        {
            int index = rowDecl.getCellIndex(name);
            return values[index];
        }


        public Object getValue (int cellIndex)
        {
            // Returns the raw stored object, null for an unset cell.
            return values[cellIndex];
        }

        
        public String getSingleValue (ElementName name)
        throws CIMException
        {
            Object value = null; // prevent implicit cast to Object if "null"
            // A null cell returns null because casting null succeeds; only a non-String value
            // reaches the catch, whose message includes that value.
            try {
                value = getValue(name);
                return (String) value;
            } catch (ClassCastException ex) {
                throw new CIMException(
                    "CIM table value in cell {0} is not of type String: {1}", 
                    new Object[] { name, value }, ex);
            }
        }


        public String getSingleValue (int cellIndex)
        throws CIMException
        {
            Object value = null; // prevent implicit cast to Object if "null"
            try {
                value = getValue(cellIndex);
                return (String) value;
            } catch (ClassCastException ex) {
                // The message names the cell via its declaration, since only an index is at hand.
                throw new CIMException(
                    "CIM table value in cell {0} is not of type String: {1}", 
                    new Object[] { 
                        rowDecl.getCellDeclaration(cellIndex).getName(), value }, ex);
            }
        }



        public CIMValueArray getValueArray (ElementName name)
        throws CIMException
        {
            Object value = null; // prevent implicit cast to Object if "null"
            try {
                value = getValue(name);
                // Same pattern: null passes, any other non-array value raises CIMException.
                return (CIMValueArray) value;
            } catch (ClassCastException ex) {
                throw new CIMException(
                    "CIM table value in cell {0} is not of type CIMValueArray: {1}", 
                    new Object[] { name, value }, ex);
            }
        }


        public CIMValueArray getValueArray (int cellIndex)
        throws CIMException
        {
            Object value = null; // prevent implicit cast to Object if "null"
            try {
                value = getValue(cellIndex);
                return (CIMValueArray) value;
            } catch (ClassCastException ex) {
                throw new CIMException(
                    "CIM table value in cell {0} is not of type CIMValueArray: {1}", 
                    new Object[] { 
                        rowDecl.getCellDeclaration(cellIndex).getName(), value }, ex);
            }
        }


        public CIMReference getSingleReference (ElementName name)
        throws CIMException
        {
            Object value = null; // prevent implicit cast to Object if "null"
            try {
                value = getValue(name);
                // Same pattern for references.
                return (CIMReference) value;
            } catch (ClassCastException ex) {
                throw new CIMException(
                    "CIM table value in cell {0} is not of type CIMReference: {1}", 
                    new Object[] { name, value }, ex);
            }
        }


        public CIMReference getSingleReference (int cellIndex)
        throws CIMException
        {
            Object value = null; // prevent implicit cast to Object if "null"
            try {
                value = getValue(cellIndex);
                return (CIMReference) value;
            } catch (ClassCastException ex) {
                throw new CIMException(
                    "CIM table value in cell {0} is not of type CIMReference: {1}", 
                    new Object[] { 
                        rowDecl.getCellDeclaration(cellIndex).getName(), value }, ex);
            }
        }
        
        
        public RowDeclaration getRowDeclaration ()
        {
            return (RowDeclaration) rowDecl.getReadOnly();
        }


        /**
         * Returns what to store for the given cell. Null, and a Value wrapping null, store null. A
         * String, or a Value's string, is kept only for a single-value cell and only when
         * CIM_Util.isValidValueForType accepts it for the cell's type. A CIMReference needs a
         * single-reference cell, and a CIMValueArray needs a value-array cell with every element
         * valid. Any other class throws CIMIllegalArgumentException; a known class that does not
         * fit the cell falls through to the final CIMException.
         */
        private Object checkParameterValue (Object value, int index)
        throws CIMException, CIMIllegalArgumentException
        {
            if (value == null) {
                return null;
            }
            CellDeclaration cellDecl = rowDecl.getCellDeclaration(index);
            if (value instanceof String) {
                if (cellDecl.isSingleValue()) {
                    if (CIM_Util.isValidValueForType((String) value, cellDecl.getCimType())) {
                        return value;
                    }
                }
            } else if (value instanceof Value) {
                // The Value is unwrapped so rows hold plain strings, which is what acceptVisitor
                // handles.
                String strVal = ((Value) value).getValue();
                if (strVal == null) {
                    return null;
                }
                if (cellDecl.isSingleValue()) {
                    if (CIM_Util.isValidValueForType(strVal, cellDecl.getCimType())) {
                        return strVal;
                    }
                }
            } else if (value instanceof CIMReference) {
                if (cellDecl.isSingleReference()) {
                    return ((CIMReference) value).getReadOnly();
                }
            } else if (value instanceof CIMValueArray) {
                if (cellDecl.isValueArray()) {
                    CIMType cimType = cellDecl.getCimType();
                    boolean allValid = true;
                    // Every element is checked, and one invalid element rejects the whole array.
                    for (int i=0; i<((CIMValueArray) value).size(); ++i) {
                        if (!CIM_Util.isValidValueForType(((CIMValueArray) value).getValue(i), cimType)) {
                            allValid = false;
                        }
                    }
                    if (allValid) {
                        return ((CIMValueArray) value).getReadOnly();
                    }
                }
            } else {
                throw new CIMIllegalArgumentException(
                    "Illegal value type for CIM table: {0}", 
                    new Object[] { value });
            }
            // E.g. a String given for a reference cell skips its branch's check and ends here.
            throw new CIMException(
                "Invalid value for table cell {0}: {1}", 
                new Object[] { cellDecl.getName(), value });
        }
        
        
        public String toString ()
        {
            // Produces "{v0, v1, ...}" with null printed for unset cells, e.g. "{abc, null}".
            StringBuilder buf = new StringBuilder(8 * values.length);
            buf.append('{');
            for (int i=0; i<values.length; ++i) {
                if (i != 0) {
                    buf.append(", ");
                }
                buf.append(values[i]);
            }
            buf.append('}');
            return buf.toString();
        }
        
        
    }

    
    
    /**
     * Immutable wrapper around one string, accepted by Row.setValue and Row.addSubelement; rows
     * store the unwrapped string, never this object.
     */
    public static final class Value extends CIMElement
    {
        private static final long serialVersionUID = -8348654455864593922L;
        
        private final String value;
        
        
        public Value (String value)
        {
            this.value = value;
        }
        
        
        public String getValue ()
        {
            return value;
        }
        
        
        public String toString () 
        {
            // May return null when constructed with null.
            return getValue();
        }
        
        
        boolean isImmutable()
        {
            return true;
        }

        
        void acceptVisitor(CIMElementVisitor visitor) throws CIMException
        {
            // nothing to do
        }
        
        
        void cloneMembers(CloneMode cloneMode)
        {
            // no sub-elements to clone
        }

        
        void addSubelement(CIMElement subelement) throws CIMException 
        {
            addSubelementNotSupported();
        }
        

    }

    
}
