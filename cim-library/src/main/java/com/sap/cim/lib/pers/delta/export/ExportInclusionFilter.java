package com.sap.cim.lib.pers.delta.export;

import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.HashSet;

/**
 * Export filter defined by the instances to export; all other instances are filtered.
 */
public abstract class ExportInclusionFilter extends ExportFilter
{

	// export modes returned by getExportMode
	protected final static int EXPORT_ALL = 0x11; //17
	/**
	 * Any value other than these three makes getFilteredInstances throw a CIMException.
	 */
	protected final static int EXPORT_NONE = -1;
	protected final static int EXPORT_SOME = 1;
	
	protected ExportInclusionFilter( boolean advancedFilteringSupport )
	{
		super( advancedFilteringSupport );
	}
	
	/**
	 * @return One of {@link #EXPORT_ALL}   if all instances of <code>cls</code>  shall be exported.
	 * {@link #EXPORT_NONE}  if no instance of <code>cls</code>   shall be exported.
	 * {@link #EXPORT_SOME}  if only a subset of instances of <code>cls</code>   shall be exported.
	 */
  protected abstract int getExportMode( WBEMClient client, CIMClass cls) throws CIMException;
	
	/**
	 * Determines the export instances for class <code>cls</code>  , which is guaranteed not be a SAP catalog class.
	 * 
	 * @return
	 * <ul> 
	 *   <li> <code>instanceNames</code> itself, if all instances of <code>cls</code>   shall be exported. 
	 *   <li> An empty list, if no instance of <code>cls</code>   shall be exported.
	 *   <li> An arbitrary list representing the exported instances otherwise 
	 * </ul>  
	 * The provided <code>instanceNames</code> are read only.
	 */
  protected abstract CIMElementList<CIMReference> getExportInstances( final WBEMClient client, CIMClass cls, CIMElementList<CIMReference> instanceNames) throws CIMException;

	/**
	 * @return Returns an expected total number of filter instances, or a negative number if the subclass cannot provide this information upfront
	 */
  protected abstract int getExportCount( final WBEMClient client ) throws CIMException;
	
	/**
	 * Final and empty: inclusion filters cannot add class prerequisites or associator
	 * dependencies.
	 */
	protected final void init(final WBEMClient client )
	{
		//dummy method
	}

	protected final void finish()
	{
		//dummy method
	}

  protected final CIMElementList<CIMReference> getFilteredInstances( final WBEMClient client, CIMClass cls) throws CIMException
	{
    // Export modes are inverted into filter results: NONE gives null (filter all), ALL gives an
    // empty list (filter none).
    final int exportMode = getExportMode( client, cls );
		switch( exportMode ) {
			case EXPORT_NONE: return null ;
			case EXPORT_SOME: return getFilteredInstancesImpl( client, cls );
			case EXPORT_ALL: return CIMElementList.emptyList();
			default: throw new CIMException( "Illegal export mode: {0}", new Object[]{ new Integer(exportMode) } );
		}
   }

  private CIMElementList<CIMReference> getFilteredInstancesImpl( final WBEMClient client, CIMClass cls) throws CIMException
  {
    final CIMElementList<CIMReference> instanceNames = client.enumerateInstanceNamesNoSubclasses( cls.getElementName() );
    // Read-only so getExportInstances cannot alter the list; returning this same object means
    // "export all".
    instanceNames.setReadOnly();
    final CIMElementList<CIMReference> exportInstanceNames = getExportInstances( client, cls, instanceNames );
    // Identity, not equality. An equal copy takes the set-difference path and yields an empty
    // result as well.
    if( exportInstanceNames == instanceNames ) {
      return CIMElementList.emptyList();
    } else if( exportInstanceNames.size() == 0 ) {
      return null;
    } else {
      // A hash set keeps the membership test constant time per instance; capacity 1+4n/3 avoids
      // rehashing at load factor 0.75.
      final HashSet<CIMReference> exportSet = new HashSet<CIMReference>(1+4*exportInstanceNames.size()/3);
      exportSet.addAll(exportInstanceNames);
      final CIMElementList<CIMReference> result = new CIMElementList<CIMReference>( instanceNames.size()-exportInstanceNames.size() );
      for( int i=0; i<instanceNames.size(); i++ ) {
        final CIMReference instanceName = instanceNames.get(i);
        if( ! exportSet.contains(instanceName) ) {
          result.add( instanceName );
        }
      }
      result.setReadOnly();
      return result;
    }
  }
}
