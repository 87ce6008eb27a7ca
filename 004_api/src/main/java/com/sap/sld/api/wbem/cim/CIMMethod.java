/*
 * Models a CIM method as a name, a return type, an optional class origin and propagated flag, and
 * a set of parameters keyed by name, with qualifiers handled by the base class. Parameters of all
 * four kinds share one set, which is created on first add. The typed get and remove methods all go
 * through two private helpers that filter by kind, so their casts hold. merge folds another
 * method's qualifiers and parameters into this one, and acceptVisitor reports qualifiers and then
 * parameters between visitMethod and endMethod. addSubelement feeds parsed children into the same
 * set and rejects duplicate names.
 */
package com.sap.sld.api.wbem.cim;

import com.sap.sld.api.util.EmptyIterator;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class CIMMethod extends CIMNamedElementWQ
{
  private static final long   serialVersionUID     = 8420685795550705724L;

  /**
   * Stays null until the first setBaseParameter; every reader treats null as no parameters, and
   * clearParameters and acceptVisitor set it back to null.
   */
  private NamedElementSet<CIMBaseParameter> parameters;
  private CIMType              type;
  /**
   * Neither classOrigin, propagated nor type takes part in equals or hashCode.
   */
  private ElementName          classOrigin;
  private boolean              propagated;
  
  
  public CIMMethod(ElementName name, CIMType type)
  {
    super(name);
    this.type = type;
  }


  // =================================================================================================================
  //   interface ICIMCloneable
  // =================================================================================================================

  @Override
  void cloneMembersWQ(CloneMode cloneMode, boolean includeQualifiers)
  {
    super.cloneMembersWQ(cloneMode, includeQualifiers);
    // The base call handles qualifiers only, so the parameter set is cloned here under the same
    // cloneMode.
    parameters = NamedElementSet.clone(parameters, cloneMode, this);
  }


  // =================================================================================================================
  //   interface java.lang.Object
  // =================================================================================================================

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    if (obj instanceof CIMMethod)
    {
      CIMMethod other = (CIMMethod) obj;
      // Equality covers name, parameters and qualifiers, so two methods that differ only in return
      // type are equal.
      return getElementName().equals(other.getElementName())
          && NamedElementSet.equals(this, parameters, other.parameters)
          && equalsQualifiers(other);
    }
    else
    {
      return false;
    }
  }


  @Override
  public int hashCode()
  {
    // The count is the set size, or 0 without a set, so methods equal by their parameter sets get
    // the same count; for example, name hash h with 3 parameters gives h + 93.
    return getElementName().hashCode()
        + 31 * countParameters(null);
  }


  // =================================================================================================================
  //   public services
  // =================================================================================================================

  public void setType(CIMType type)
  {
    checkWritable();
    this.type = type;
  }

  public CIMType getType()
  {
    return this.type;
  }

  public void setClassOrigin(ElementName classOrigin)
  {
    checkWritable();
    this.classOrigin = classOrigin;
  }

  public ElementName getClassOrigin()
  {
    return classOrigin;
  }


  public void setPropagated(boolean propagated)
  {
    checkWritable();
    this.propagated = propagated;
  }

  public boolean isPropagated()
  {
    return propagated;
  }

  // parameters

  public void setBaseParameter(CIMBaseParameter parameter)
  {
    if (parameters == null)
    {
      parameters = new NamedElementSet<CIMBaseParameter>(false);
    }
    // The set receives the object returned by getWritable, which may be a different instance from
    // the argument.
    parameters.set((CIMBaseParameter)parameter.getWritable(), this);
  }

  public CIMBaseParameter removeBaseParameter(ElementName parameterName)
  {
    return removeParameterImpl(parameterName, null);
  }

  public CIMParameter removeParameter(ElementName parameterName)
  {
    return (CIMParameter)removeParameterImpl(parameterName, CIMBaseParameter.Kind.PARAMETER);
  }

  public CIMParameterArray removeParameterArray(ElementName parameterName)
  {
    return (CIMParameterArray)removeParameterImpl(parameterName, CIMBaseParameter.Kind.ARRAY);
  }

  public CIMParameterReference removeParameterReference(ElementName parameterName)
  {
    return (CIMParameterReference)removeParameterImpl(parameterName, CIMBaseParameter.Kind.REFERENCE);
  }

  public CIMParameterReferenceArray removeParameterReferenceArray(ElementName parameterName)
  {
    return (CIMParameterReferenceArray)removeParameterImpl(parameterName, CIMBaseParameter.Kind.REFARRAY);
  }

  /**
   * With a null kind, whatever was removed is returned; otherwise a parameter of another kind is
   * put back and null is returned, so a typed remove never drops a parameter it cannot cast.
   */
  private CIMBaseParameter removeParameterImpl(ElementName parameterName, CIMBaseParameter.Kind expectedKind)
  {
    if (parameters == null)
    {
      return null;
    }
    
    // The parameter is removed first and its kind is checked afterwards, which is why a mismatch
    // needs the re-add below.
    CIMBaseParameter parameter = parameters.remove(parameterName, this);
    if (expectedKind == null)
    {
      return parameter;
    }
    if (parameter != null)
    {
      if (parameter.getKind().equals(expectedKind))
      {
        return parameter;
      }
      else
      {
        // wrong type: re-add
        parameters.set(parameter, this);
      }
    }
    
    return null;
  }
  

  public CIMBaseParameter getBaseParameter(ElementName parameterName)
  {
    return getParameterImpl(parameterName, null);
  }

  public CIMParameter getParameter(ElementName parameterName)
  {
    return (CIMParameter)getParameterImpl(parameterName, CIMBaseParameter.Kind.PARAMETER);
  }

  public CIMParameterArray getParameterArray(ElementName parameterName)
  {
    return (CIMParameterArray)getParameterImpl(parameterName, CIMBaseParameter.Kind.ARRAY);
  }

  public CIMParameterReference getParameterReference(ElementName parameterName)
  {
    return (CIMParameterReference)getParameterImpl(parameterName, CIMBaseParameter.Kind.REFERENCE);
  }

  public CIMParameterReferenceArray getParameterReferenceArray(ElementName parameterName)
  {
    return (CIMParameterReferenceArray)getParameterImpl(parameterName, CIMBaseParameter.Kind.REFARRAY);
  }

  /**
   * Returns null when there is no set, no parameter of that name, or a kind mismatch, so the typed
   * getters' casts cannot fail.
   */
  private CIMBaseParameter getParameterImpl(ElementName parameterName, CIMBaseParameter.Kind expectedKind)
  {
    if (parameters == null)
    {
      return null;
    }
    
    CIMBaseParameter parameter = parameters.get(parameterName);
    if (expectedKind == null)
    {
      return parameter;
    }
    if (parameter != null && parameter.getKind().equals(expectedKind))
    {
      return parameter;
    }
    
    return null;    
  }


  /**
   * A null kind yields every parameter; any other kind wraps the set's iterator in a KindIterator
   * that skips the other kinds.
   */
  public Iterator<CIMBaseParameter>  iterateParameters(CIMBaseParameter.Kind kind)
  {
    if (parameters == null)
    {
      return EmptyIterator.singleton();     
    }
    
    if (kind == null)
    {
      return parameters.iterator(this);      
    }
    
    return new KindIterator<CIMBaseParameter>(parameters.iterator(this), kind);
  }
  
  public final void sortParameters()
  {
    if (parameters != null)
    {
      parameters.sort();
    }
  }
  
  public int countParameters(CIMBaseParameter.Kind kind)
  {
    if (parameters == null)
    {
      return 0;
    }
    
    if (kind == null)
    {
      return parameters.size();
    }
    
    // slow version(! only to use for kind != null)
    int count = 0;
    // For a specific kind this walks every parameter, so the cost grows with the total count, not
    // with the matches.
    Iterator<?> it = iterateParameters(kind);
    while (it.hasNext())
    {
      it.next();
      ++count;
    }
    
    return count;
  }


  public void clearParameters()
  {
    checkWritable();
    this.parameters = null;
  }  
  

  // =================================================================================================================
  //   interface ICIMMergeableElement
  // =================================================================================================================

  public void merge(ICIMMergeableElement source)
  {
    // The source must be a CIMMethod or the cast throws ClassCastException; type, class origin and
    // the propagated flag are not merged.
    checkWritable();
    CIMMethod sourceMethod = (CIMMethod)source;

    // qualifiers

    mergeQualifiers(sourceMethod);

    // parameters

    Iterator<CIMBaseParameter> iter = sourceMethod.iterateParameters(null);
    while (iter.hasNext())
    {
      CIMBaseParameter sourceParam = iter.next();
      ElementName paramName = sourceParam.getElementName();
      // A parameter already present here is merged recursively; a missing one is added as a clone,
      // so this method does not hold the source's object.
      CIMBaseParameter targetParam = getBaseParameter(paramName);
      if (targetParam != null)
      {
        targetParam.merge(sourceParam);
      }
      else
      {
        setBaseParameter((CIMBaseParameter)sourceParam.clone());
      }      
    }   
  }
  

  // =================================================================================================================
  //   internal services
  // =================================================================================================================

  @Override
  void acceptVisitor(CIMElementVisitor visitor) throws CIMException
  {
    // When visitMethod returns false, the children and endMethod are both skipped.
    if (visitor.visitMethod(this))
    {
      acceptVisitorForQualifiers(visitor, null);

      if (parameters != null)
      {
        // An empty set is collapsed to null during the visit, so the visitor never receives an
        // empty parameter container.
        if (parameters.isEmpty())
        {
          parameters = null;
        }
        else
        {
          parameters.acceptVisitor(visitor, null, this);
        }
      }

      visitor.endMethod(this);
    }
  }


  @Override
  void addSubelement(CIMElement subelement) throws CIMException
  {
    if (subelement instanceof CIMBaseParameter)
    {
      CIMBaseParameter parameter = (CIMBaseParameter)subelement;
      // The duplicate check looks up the name regardless of kind, so a parameter cannot share its
      // name with one of another kind.
      checkDuplicateSubelement(getParameterImpl(parameter.getElementName(), null));
      setBaseParameter(parameter);    
    }
    else if (subelement instanceof CIMQualifier)
    {
      addSubelementQualifier((CIMQualifier)subelement);
    }
    else
    {
      throw newInvalidSubelementException(subelement);
    }
  }


  // =================================================================================================================
  //  type conforming conversion helper for parameter iteration
  // =================================================================================================================

  private static final class KindIterator<T extends CIMBaseParameter> implements Iterator<T>
  {
    /**
     * Wrapped iterator over all parameters; next holds a matching element found ahead by hasNext,
     * and last holds the element most recently returned, for remove.
     */
    private final Iterator<T>        iterator;
    private final CIMBaseParameter.Kind kind;
    private T                        next;
    private T                        last;

    KindIterator(Iterator<T> iterator, CIMBaseParameter.Kind kind)
    {
      this.iterator = iterator;
      this.kind = kind;
    }

    /**
     * Finds next parameter of kind.
     * 
     * The <code>next</code> gets set to the found parameter.
     */
    private void findNext()
    {
      while (iterator.hasNext())
      {
        T candidate = iterator.next();
        // Once the wrapped iterator moves past the returned element, its remove would hit the
        // candidate instead, so remove is refused until next is called again.
        last = null; // just reset here
        if (candidate.getKind().equals(kind))
        {
          // found matching parameter
          next = candidate;
          break;
        }
      }
    }

    public boolean hasNext()
    {
      if (next == null)
      {
        // If the wrapped iterator runs out before a match, next stays null and hasNext reports
        // false.
        findNext(); // (after findNext next == null if not found)
      }

      return next != null;
    }

    public T next()
    {
      if (!hasNext())
      {
        throw new NoSuchElementException("No more elements of kind '" + kind.toString() + "'");
      }

      last = next;
      // Clearing next makes the following hasNext search again instead of returning the same
      // element.
      next = null; // clear current element (takes next's place)
      return last;
    }

    public void remove()
    {
      if (last == null)
      {
        throw new IllegalStateException("No element to remove");
      }

      iterator.remove();
    }
  }

  
  @Override
  public String toString()
  {
    // Produces, for example, "method Name : type", or just "method Name" when the type is null.
    StringBuilder buf = new StringBuilder()
        .append("method ").append(getElementName());

    if (type != null)
    {
      buf.append(" : ").append(type);
    }

    return buf.toString();
  }
  
}
