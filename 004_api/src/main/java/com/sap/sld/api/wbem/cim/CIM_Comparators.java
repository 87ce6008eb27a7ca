/*
 * Provides shared Comparator instances for CIM element names, named elements, object display names
 * and table rows, in a class that cannot be instantiated. The name comparators delegate to
 * ElementName.compareTo. The display-name comparators read names through CIM_Util.getDisplayName
 * and compare them ignoring case. The row comparator walks the sort declaration of the first row
 * cell by cell and returns the first nonzero signed result, so later sort cells only break ties.
 */
package com.sap.sld.api.wbem.cim;

import java.util.Comparator;

// configures all standard comparators

public final class CIM_Comparators
{
	
	/**
	 * A private constructor keeps this holder of static comparators from being instantiated.
	 */
	private CIM_Comparators()
	{		
	}
	

	// compares the element names in ascending order    
	public static final Comparator<ElementName> ElementNameComparator = 
		new Comparator<ElementName>()
	{
		public int compare(ElementName name1, ElementName name2)
		{
			return name1.compareTo(name2);
		}
	};


	public static final Comparator<CIMNamedElement> CIMNamedElementComparator = 
		new Comparator<CIMNamedElement>()
	{
		public int compare(CIMNamedElement ne1, CIMNamedElement ne2)
		{
			final ElementName name1 = ne1.getElementName();
			final ElementName name2 = ne2.getElementName();
			return name1.compareTo(name2);

		}
	}; 

	
	@Deprecated
	public static final Comparator<?> DisplayNameComparatorIgnoreCase = new Comparator<Object>() 
	{  		
		public int compare(Object o1, Object o2) 
		{			  
			// Unwrapping first lets a CIMObjectWithReference be compared against a plain
			// CIMObject; any other argument type fails the cast in getObject with a
			// ClassCastException.
			CIMObject obj1 = getObject(o1);
			CIMObject obj2 = getObject(o2);
			
			final String name1 = CIM_Util.getDisplayName(obj1);
			final String name2 = CIM_Util.getDisplayName(obj2);
				
			return name1.compareToIgnoreCase(name2);
		}
		
		private CIMObject getObject(Object obj)
		{		  	
			if(obj instanceof CIMObjectWithReference)
			{
				final CIMObjectWithReference objWRef = (CIMObjectWithReference) obj;
				return objWRef.getObject();
			}
			else
			{
				return (CIMObject) obj;
			}
		}
	};
	
	
	public static final Comparator<CIMObject> DisplayNameComparatorIgnoreCaseObj = 
		new Comparator<CIMObject>() 
	{  		
		public int compare(CIMObject obj1, CIMObject obj2) 
		{			  
			final String name1 = CIM_Util.getDisplayName(obj1);
			final String name2 = CIM_Util.getDisplayName(obj2);
				
			return name1.compareToIgnoreCase(name2);
		}
	};	
	
	
	public static final Comparator<CIMObjectWithReference> DisplayNameComparatorIgnoreCaseOWR = 
		new Comparator<CIMObjectWithReference>() 
	{  		
		public int compare(CIMObjectWithReference obj1, CIMObjectWithReference obj2) 
		{			  
			final String name1 = CIM_Util.getDisplayName(obj1.getObject());
			final String name2 = CIM_Util.getDisplayName(obj2.getObject());
				
			return name1.compareToIgnoreCase(name2);
		}
	};
	
	
	public static final Comparator<CIMTable.Row> CIMTableRowSortComparator =
		new Comparator<com.sap.sld.api.wbem.cim.CIMTable.Row>()
	{
		public int compare(
				com.sap.sld.api.wbem.cim.CIMTable.Row row1, 
				com.sap.sld.api.wbem.cim.CIMTable.Row row2)
		{
			int result = 0;
			
			// The sort declaration is read from row1 only, so both rows are expected to share one
			// row declaration.
			CIMTable.RowDeclaration rowDecl = row1.getRowDeclaration();
			CIMTable.SortCellIndexAndDirection[] sortDeclArray = rowDecl.getSortDeclarationArray();
			// Returning 0 for every pair makes all rows equal, so a stable sort leaves them in
			// their incoming order.
			if( sortDeclArray == null )
			{
				/*
				 * We ensure that we have the same sort order as the original one.
				 */
				return 0;
			}
			
			// compare all values successively			
			for( int i = 0; i < sortDeclArray.length; ++i)
			{
				int cellIndex = sortDeclArray[i].cellIndex;
				// The direction is multiplied into the cell result; for example, a direction of -1
				// turns a result of 1 into -1 and so reverses that cell's order.
				int sign = sortDeclArray[i].sortDirection;
				Object value1 = row1.getValue( cellIndex );
				Object value2 = row2.getValue( cellIndex );
				CIMTable.CellDeclaration cellDecl = rowDecl.getCellDeclaration(cellIndex);
				
				// The loop stops at the first cell that differs. With sort cells A then B, rows
				// tied on A are ordered by B.
				result = sign * compareValues( value1, value2, cellDecl );
				if( result != 0 )
					break;
			}
			
			return result;
		}
		
		private int compareValues(Object value1, Object value2, CIMTable.CellDeclaration cellDecl)
		{
			// null elements are always less than other elements
			
			if( value1 == null && value2 == null )			
				return 0;
			
			// Nulls rank lowest before the direction sign is applied, so in a descending cell they
			// end up last.
			if( value1 == null )
				return -1;

			if( value2 == null )
				return 1;
			
			if( cellDecl.isSingleValue() )
			{				
				return CIM_Util.compare( (String) value1, (String) value2, cellDecl.getCimType() );		
			}	
			else if( cellDecl.isValueArray() )
			{				
				return CIM_Util.compare( (CIMValueArray) value1, (CIMValueArray) value2, cellDecl.getCimType() );
			}
			else if( cellDecl.isSingleReference() )
			{
				// sort references as strings
				return CIM_Util.compare( 
						((CIMReference) value1).toComparableString(), 
						((CIMReference) value2).toComparableString(), 
						CIMType.STRING );
			}
			
			// Cells that are neither single values, value arrays nor single references compare as
			// equal and fall through to the next sort cell.
			return 0;
		}
		
	};
	

	
}
