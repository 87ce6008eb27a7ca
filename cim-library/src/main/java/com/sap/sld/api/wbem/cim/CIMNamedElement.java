package com.sap.sld.api.wbem.cim;

import com.sap.sld.api.wbem.exception.CIMIllegalArgumentException;

/**
 * Base for elements identified by an ElementName. The name is checked to be non-null at
 * construction.
 */
public abstract class CIMNamedElement extends CIMElement
{
  private static final long serialVersionUID = 5147397261257711173L;
  
  private ElementName name;
  
  
  CIMNamedElement(ElementName name)
  {
    InternalUtil.checkNonNull(name, "Name", this);
    this.name = name;
  }

  
  /**
   * Returns the name of this named element.
   * 
   * @return the name (property/qualifier/parameter/method/class)
   */
  public final ElementName getElementName()
  {
    return name;
  }


  /**
   * Adjusts the name of this element after checking for equality, raising an exception if the names do not match.
   *   
   * @param name the new name  
   */
  public final void adjustName(ElementName name) throws CIMIllegalArgumentException
  {
    // Only a name equal to the current one is accepted, which swaps the stored instance for the
    // argument. Any other name throws.
    if (this.name.equals(name))
    {
      this.name = name;
    }
    else
    {
      throw new CIMIllegalArgumentException("Can not adjust name {0} to {1}", new Object[] { this.name, name });
    }
  }


  /**
   * Returns a cloned instance with a new name set. 
   * 
   * @param name the new name
   * 
   * @return a clone with a new name set
   */
  public final CIMNamedElement cloneWithNewName(ElementName name)
  {
    CIMNamedElement clone = (CIMNamedElement)clone();
    // Assigned directly on the clone, so the constructor's non-null check does not run for the new
    // name.
    clone.name = name;
    return clone;
  }


}
