/*
 * Holds a validated CIM namespace path such as "a/b", stored with any leading '/' dropped. The
 * constructor rejects empty names, repeated slashes and a trailing slash. Comparison, equality and
 * hashing all ignore case by working on lower-cased text, and the hash is cached after its first
 * computation. getTokens splits the stored path at its slashes.
 */
package com.sap.sld.api.wbem.cim;

import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.exception.CIMException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * A namespace definition.
 * 
 * <p>
 * Namespaces have a name, which is a '/'-separated path; a leading '/' is dropped.
 * 
 * <p>
 * To get the namespace's path-tokens see {@link #getTokens()} .
 */
public final class CIMNamespace implements Comparable<CIMNamespace>, Serializable, IInvariantHashProvider
{
  private static final long serialVersionUID = -3438364338070658303L;

  private final String namespace;
  /**
   * Cached hash where 0 means not yet computed, so a name whose hash really is 0 is recomputed on
   * every call.
   */
  private int hash;


  public CIMNamespace(String namespace) throws CIMException
  {
    this.namespace = validate(namespace);
  }


  public ElementName[] getTokens()
  {
    ArrayList<ElementName> list = new ArrayList<ElementName>();
    // Validation already rules out empty segments, so for example "a/b" yields exactly the tokens
    // a and b.
    StringTokenizer tokenizer = new StringTokenizer(namespace, "/");
    while (tokenizer.hasMoreTokens())
    {
      list.add(new ElementName(tokenizer.nextToken()));
    }
    return list.toArray(new ElementName[list.size()]);
  }


  // =================================================================================================================
  //  interface java.lang.Comparable
  // =================================================================================================================

  public int compareTo(CIMNamespace other)
  {
    // Orders namespaces by their lower-cased text, so "A/b" and "a/B" compare as 0.
    return MiscUtil.toLowerCase(namespace).compareTo(MiscUtil.toLowerCase(other.namespace));
  }


  // =================================================================================================================
  //  interface java.lang.Object
  // =================================================================================================================


  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    if (obj instanceof CIMNamespace)
    {
      // Comparing the cached hashes first rejects most unequal namespaces without a string
      // comparison.
      if (hashCode() != obj.hashCode())
      {
        return false;
      }
      CIMNamespace other = (CIMNamespace)obj;
      return namespace.equalsIgnoreCase(other.namespace);
    }
    return false;
  }


  public boolean equalsString(String other)
  {
    // This compares against the stored form, from which the leading slash was dropped, so "/a"
    // does not match a namespace built from "/a".
    return namespace.equalsIgnoreCase(other);
  }


  @Override
  public int hashCode()
  {
    if (hash == 0)
    {
      hash = MiscUtil.toLowerCase(namespace).hashCode();
    }
    return hash;
  }


  // =================================================================================================================
  //   interface IInvariantHashProvider
  // =================================================================================================================

  public int invariantHashCode()
  {
    return hashCode();
  }


  // =================================================================================================================
  //   public services
  // =================================================================================================================

  public String toComparableString()
  {
    return namespace.toLowerCase();
  }


  /**
   * Returns the namespace name.
   * 
   * @return the namespace name
   */
  @Override
  public String toString()
  {
    return namespace;
  }


  // =================================================================================================================
  //   private services
  // =================================================================================================================

  private static String validate(String namespace) throws CIMException
  {
    // A null argument fails here with a NullPointerException from length().
    if (namespace.length() == 0)
    {
      throw new CIMException("Invalid namespace name (empty string)", null);
    }

    boolean delimWasLast = false;
    // The true flag returns each '/' as a token of its own, so two slashes in a row can be
    // detected; for example, "a//b" fails on the second '/'.
    StringTokenizer tokenizer = new StringTokenizer(namespace, "/", true);
    while (tokenizer.hasMoreTokens())
    {
      String token = tokenizer.nextToken();
      if (token.equals("/"))
      {
        if (delimWasLast)
        {
          throw new CIMException("Invalid namespace name: {0}", new Object[] { namespace });
        }
        else
        {
          delimWasLast = true;
        }
      }
      else
      {
        delimWasLast = false;
      }
    }

    // Catches a trailing slash, including the single-character name "/", whose only token is a
    // delimiter.
    if (delimWasLast)
    {
      throw new CIMException("Namespace must not end with ''/'': {0}", new Object[] { namespace });
    }

    // Only one leading slash is stripped; a second one would already have failed as a repeated
    // delimiter.
    return namespace.startsWith("/") ? namespace.substring(1) : namespace;
  }

}
