/*
 * Base class for named elements that carry qualifiers, such as methods, properties and parameters.
 * It keeps a qualifier set that is created on first use and set back to null once it becomes
 * empty. Qualifiers can be added, looked up, changed by value, removed, merged in from another
 * element, compared, cloned with or without them, and handed to visitors. Subclasses extend
 * cloneMembersWQ to clone their own members after the qualifiers are handled.
 */
package com.sap.sld.api.wbem.cim;

import com.sap.sld.api.util.EmptyIterator;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.exception.CIMIllegalStateException;

import java.util.Iterator;

/**
 * Abstract base class for 'named elements with qualifiers' (CIM properties/methods/parameters).
 */
public abstract class CIMNamedElementWQ extends CIMNamedElement implements ICIMMergeableElement
{
  private static final long serialVersionUID = 5964234129855480639L;
  
  /**
   * A null set means no qualifiers; removeQualifier and acceptVisitorForQualifiers both collapse
   * an empty set back to null.
   */
  private NamedElementSet<CIMQualifier> qualifiers;
  
  
  CIMNamedElementWQ(ElementName name)
  {
    super(name);
  }
  
  
  // =================================================================================================================
  //  internal services
  // =================================================================================================================

  final void acceptVisitorForQualifiers(CIMElementVisitor visitor, ElementName[] prependNames) throws CIMException
  {
    // An empty set is dropped to null here, so visitors never receive an empty qualifier
    // container.
    if (qualifiers != null)
    {
      if (qualifiers.isEmpty())
      {
        qualifiers = null;
      }
      else
      {
        qualifiers.acceptVisitor(visitor, prependNames, this);
      }
    }
  }


  final void addSubelementQualifier(CIMQualifier qualifier) throws CIMException
  {
    // checkDuplicateSubelement; throws exception if element is not null (i.e. there is already an element at this index)
    checkDuplicateSubelement(getQualifier(qualifier.getElementName()));

    // set qualifier
    setQualifier(qualifier);
  }


  /**
   * A qualifier already present is merged recursively and a missing one is added as a clone; no
   * writability check happens here, so callers such as CIMMethod.merge make it first.
   */
  final void mergeQualifiers(CIMNamedElementWQ source)
  {
    Iterator<CIMQualifier> srcQualIter = source.iterateQualifiers();
    while (srcQualIter.hasNext())
    {
      CIMQualifier sourceQualifier = srcQualIter.next();
      ElementName qualName = sourceQualifier.getElementName();
      CIMQualifier targetQualifier = getQualifier(qualName);
      if (targetQualifier != null)
      {
        targetQualifier.merge(sourceQualifier);
      }
      else
      {
        setQualifier((CIMQualifier)sourceQualifier.clone());
      }      
    } 
  }


  // =================================================================================================================
  //   interface ICIMCloneable
  // =================================================================================================================

  /**
   * CLones the named element.
   * 
   * @param includeQualifiers
   * 					<code>false</code> if it should be cloned without
   * 					qualifiers
   * @return the cloned instance
   */
  public final Object clone(boolean includeQualifiers)
  {
    // The object itself is copied shallowly, and its members are then cloned deeply, whatever mode
    // a caller might prefer.
    CIMNamedElementWQ clone = (CIMNamedElementWQ)super.clone(CloneMode.SHALLOW);
    clone.cloneMembersWQ(CloneMode.DEEP, includeQualifiers);
    return clone;
  }


  @Override
  final void cloneMembers(CloneMode cloneMode)
  {
    // Cloning through this path always keeps the qualifiers.
    cloneMembersWQ(cloneMode, true);
  }


  void cloneMembersWQ(CloneMode cloneMode, boolean includeQualifiers)
  {
    // Leaving qualifiers out yields a null set, which every reader treats as having no qualifiers.
    this.qualifiers = includeQualifiers ? NamedElementSet.clone(qualifiers, cloneMode, this) : null;
  }


  final boolean equalsQualifiers(CIMNamedElementWQ other)
  {
    return NamedElementSet.equals(this, qualifiers, other.qualifiers);
  }


  // =================================================================================================================
  //   public services
  // =================================================================================================================

  // qualifiers

  public final void setQualifier(CIMQualifier qualifier)
  {
    if (qualifiers == null)
    {
      qualifiers = new NamedElementSet<CIMQualifier>(false);
    }
    // The set receives the object returned by getWritable, so the argument itself is not
    // necessarily what is stored.
    qualifiers.set((CIMQualifier)qualifier.getWritable(), this);
  }

  public final CIMQualifier removeQualifier(ElementName qualifierName)
  {
    if (qualifiers == null)
    {
      return null;
    }
    CIMQualifier qualifier = qualifiers.remove(qualifierName, this);
    // Keeps the rule that an empty qualifier set is represented as null.
    if (qualifiers.isEmpty())
    {
      qualifiers = null;
    }
    return qualifier;
  }

  public final CIMQualifier getQualifier(ElementName qualifierName)
  {
    return qualifiers == null ? null : qualifiers.get(qualifierName);
  }

  /**
   * Returns null both when the qualifier is missing and when its value is null.
   */
  public final String getQualifierValue(ElementName qualifierName)
  {
    CIMQualifier qualifier = getQualifier(qualifierName);
    return qualifier == null ? null : qualifier.getValue();      
  }

  /**
   * Only changes an existing qualifier and never creates one; a missing name throws
   * CIMIllegalStateException.
   */
  public final void setQualifierValue(ElementName qualifierName, String value) throws CIMIllegalStateException
  {
    CIMQualifier qualifier = getQualifier(qualifierName);
    if (qualifier == null)
    {
      throw new CIMIllegalStateException("No qualifier named {0} found in {1}", new Object[] { qualifierName, this });
    }
    // qualifier is writable
    qualifier.setValue(value);
  }

  public final CIMValueArray getQualifierValueArray(ElementName qualifierName)
  {
    CIMQualifier qualifier = getQualifier(qualifierName);
    return qualifier == null ? null : qualifier.getValueArray();      
  }

  public final void setQualifierValueArray(ElementName qualifierName, CIMValueArray valueArray) throws CIMIllegalStateException
  {
    CIMQualifier qualifier = getQualifier(qualifierName);
    if (qualifier == null)
    {
      throw new CIMIllegalStateException("No qualifier named {0} found in {1}", new Object[] { qualifierName, this });
    }
    // qualifier is writable
    qualifier.setValueArray(valueArray);
  }

  public final java.util.Iterator<CIMQualifier> iterateQualifiers()
  {
    if (qualifiers == null)
    {
      // With no qualifiers this returns a shared empty iterator rather than creating a set.
      return EmptyIterator.singleton();
    }
    return qualifiers.iterator(this);
  }
  
  public final void sortQualifiers()
  {
    if (qualifiers != null)
    {
      qualifiers.sort();
    }
  }
  
  public final int countQualifiers()
  {
    return qualifiers == null ? 0 : qualifiers.size();
  }  

  public final void clearQualifiers()
  {
    checkWritable();
    this.qualifiers = null;
  }

}
