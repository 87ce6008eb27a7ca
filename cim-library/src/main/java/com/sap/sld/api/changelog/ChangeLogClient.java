package com.sap.sld.api.changelog;

import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.List;

/**
 * An abstract base class for implementation-specific change log functionality. It
 * is used to retrieve changelog entries from the repository.
 */
public abstract class ChangeLogClient
  implements Cloneable
{
  /** True when this client shall disconnect on iterator close (per default) */
  private boolean disconnectOnIteratorClose = true;
  

  /** Size of a page for paged access */
  private int fetchSize;

  /**
   * The value is stored as given, without the clamping to 0 that setFetchSize applies.
   */
  protected ChangeLogClient(int fetchSize)
  {
    super();
    
    this.fetchSize = fetchSize;
  }

  /**
   * The field copy made by Object.clone is shallow. Subclasses copy their own mutable state in
   * cloneMembers, and because this method is final, that hook is the only way to do it.
   */
  @Override
  public final Object clone()
  {
    try
    {
      ChangeLogClient clone = (ChangeLogClient)super.clone();
      clone.cloneMembers();
      return clone;
    }
    catch(CloneNotSupportedException ex)
    {
      // Cannot occur in practice, since this class implements Cloneable; it is wrapped as
      // unchecked so clone needs no throws clause.
      throw MiscUtil.newRuntimeException(ex);
    }
  }
  
  /**
   * Disconnects the change log client.
   */
  public abstract void disconnect();
  
  /**
   * Runs only on the new copy, after the shallow field copy. Members left shared here are used by
   * both the original and the clone.
   */
  protected abstract void cloneMembers();
  
  /**
   * Retrieves the changelog entry iterator that can be used to iterate over the change
   * log client. All entries that the client sees and match the specified filter will be returned.
   * @param filter The changelog filter. Must not be <code>null</code>.
   * @return The changelog entry iterator. The disconnect status of the iterator depends on {@link #isDisconnectOnIteratorClose()}. 
   * @throws CIMException Thrown when the entry iterator cannot be created
   */
  public final CLIterator getEntryIterator(CLFilter filter) throws CIMException
  {
    // The flag is read at call time, so changing it later does not affect iterators already handed
    // out.
    return getEntryIterator(filter, disconnectOnIteratorClose);
  }

  /**
   * Retrieves the changelog entry iterator that can be used to iterate over the change
   * log client. All entries that the client sees and match the specified filter will be returned.
   * @param filter The changelog filter. Must not be <code>null</code>.
   * @param disconnectOnClose If set to <code>true</code> this client must disconnect once the iterator is closed. 
   *   If set to <code>false</code>, the iterator must not disconnect this client.
   * @return The changelog entry iterator. The disconnect status of the iterator depends on
   * 	<code>disconnectOnClose</code>.
   * @throws CIMException Thrown when the entry iterator cannot be created
   */
  protected abstract CLIterator getEntryIterator(CLFilter filter, boolean disconnectOnClose) throws CIMException;
  
  /**
   * Retrieves the changelog entry paged iterator that can be used to iterate over the change
   * log client. Entries are fetched in pages of the current fetch size.
   * @param filter The changelog filter. Must not be <code>null</code>.
   * @param disconnectOnClose If set to <code>true</code> this client will disconnect
   * 	once the iterator is closed. If set to <code>false</code>, the iterator will not disconnect this client.
   * 
   * @return The changelog entry iterator. The disconnect status of the iterator depends on
   * 	<code>disconnectOnClose</code>.
   */
  protected final CLIterator getPagedEntryIterator(CLFilter filter, boolean disconnectOnClose)
  {
    // The fetch size is passed by value, so a later setFetchSize call does not change the page
    // size of this iterator.
    return new CLPagedIterator(this, disconnectOnClose, filter, getFetchSize());
  }
  
  /**
   * Retrieves the number of entries for the specified changelog filter.
   * @param clFilter The changelog filter
   * @return The number of entries for the filter.
   * @throws CIMException Thrown when the filter cannot be evaluated.
   */
  public abstract int getEntryCount(CLFilter clFilter) throws CIMException; 
  
  /**
   * Retrieves the currently highest ID entry on the repository.
   *  
   * @return The current highest changelog ID
   * @throws CIMException Thrown when the changelog cannot be retrieved.
   */
  public abstract long getCurrentID() throws CIMException;

  /**
   * Retrieves the replication rank for the specified namespace.
   * 
   * @param namespace The namespace for which the rank is retrieved
   * @return The replication rank
   * @throws CIMException Thrown when the rank cannot be retrieved.
   */
  public abstract int getRank(CIMNamespace namespace) throws CIMException;
  
  /**
   * Defines the replication rank for the specified namespace.
   * 
   * @param namespace The namespace for which the rank is set
   * @param rank The rank to set
   * @throws CIMException Thrown when the rank cannot be defined
   */
  public abstract void setRank(CIMNamespace namespace, int rank) throws CIMException;

  /**
   * Retrieves the next page of entries after the specified id.
   * 
   * @param filter The CL filter for the entries
   * @param id The ID after which to filter (exclusive)
   * @param forward <code>true</code> if the entries shall be retrieved in forward mode (i.e., ascending). 
   *   <code>false</code> for backward retrieval.
   * @param fetchCount The number of entries to fetch
   * @return The list of entries
   * @throws CIMException To be thrown when entries cannot be retrieved.
   */
  protected abstract List<CLEntry> getPageOfEntries(CLFilter filter, Long id, boolean forward, int fetchCount) throws CIMException;
  
  /**
   * Retrieves the fetch size which defines the number 
   * of entries fetched at a time in paged iterator access.
   * @return The fetch size.
   */
  public final int getFetchSize()
  {
    return fetchSize;
  }

  /**
   * Sets the fetch size which defines the number 
   * of entries fetched at a time in paged iterator access.
   * Negative values are stored as 0.
   * @param fetchSize The fetch size to set.
   */
  public final void setFetchSize(int fetchSize)
  {
    if(fetchSize < 0) fetchSize = 0;
    
    this.fetchSize = fetchSize;
  }

  /**
   * Defaults to true, so iterators from the one-argument getEntryIterator disconnect this client
   * when closed unless this is set to false first.
   */
  public final boolean isDisconnectOnIteratorClose()
  {
    return disconnectOnIteratorClose;
  }

  public final void setDisconnectOnIteratorClose(boolean disconnectOnIteratorClose)
  {
    this.disconnectOnIteratorClose = disconnectOnIteratorClose;
  }
  
  /**
   * Redeclared abstract so every concrete client must supply its own text instead of Object's
   * default.
   */
  @Override
  public abstract String toString();
}
