package com.sap.sld.api.util;

import java.util.StringTokenizer;

/**
 * Utility class to store <code>major</code>, <code>minor</code> and <code>patch</code> levels of a version.
 * <p>
 * A version can e.g. be parsed from a representation of an string like <code>"1.2.3"</code> or like <code>"1.2"</code>.
 * In the latter case, the <code>patch</code> level will not be distinguished
 * from <code>patch</code> level <code>"0"</code> when comparing.
 */
public final class Version implements Comparable<Version> {
  /**
   * -1 marks a hash that has not been computed yet. A version whose hash really is -1 is
   * recomputed on every call and gives the same value.
   */
  private static final int INITIAL_HASHCODE = -1;

  /** The pre-defined version <code>0.0.0</code> */
  public static final Version ZERO = new Version(0, 0, 0);

  public final int major;
  public final int minor;
  public final int patch;

  /**
   * These flags affect only toString(). equals, hashCode and compareTo look only at the numbers,
   * so "1.2" equals "1.2.0".
   */
  private final boolean minorUnassigned;
  private final boolean patchUnassigned;
  private int hashCode = INITIAL_HASHCODE;

  /**
   * @param major the <code>major</code> level to set; must be greater than or equal to zero.
   * @param minor the <code>minor</code> level to set; must be greater than or equal to zero.
   * @param patch the <code>patch</code> level to set; must be greater than or equal to zero.
   */
  public Version(int major, int minor, int patch) {
    this.major = major;
    this.minor = minor;
    this.patch = patch;
    patchUnassigned = false;
    minorUnassigned = false;
  }

  /**
   * @param major the <code>major</code> version to set; must be greater than zero.
   * @param minor the <code>minor</code> version to set; must be greater than zero.
   * @see #Version(int, int, int)
   */
  public Version(int major, int minor) {
    this.major = major;
    this.minor = minor;
    this.patch = 0;
    minorUnassigned = false;
    patchUnassigned = true;
  }

  /**
   * Creates a new version from one to three dot-separated numbers, as {@link #toString()} writes them.
   *
   * @param version number in the format described above; if it is <code>null</code> or cannot be parsed,
   *                <code>defaultVersion</code> is used.
   * @param defaultVersion used as it is if the <code>version</code> input is not as supposed. If this is
   *                       <code>null</code>, an exception is thrown instead.
   * @throws NumberFormatException if <code>version</code> cannot be parsed and <code>defaultVersion</code> is
   *                               <code>null</code>.
   * @throws NullPointerException if both <code>version</code> and <code>defaultVersion</code> are <code>null</code>.
   */
  public Version(String version, Version defaultVersion) {

    // Parts that are not given stay 0.
    int[] parts = { 0, 0, 0 };
    boolean useDefaultVersion = false;
    int tokenCount = 0;
    if (version != null) {
      // StringTokenizer skips empty tokens, so "1..2" reads as 1.2. An empty string or "..." has
      // no tokens and goes to the default or the exception.
      StringTokenizer tokenizer = new StringTokenizer(version, ".");
      tokenCount = tokenizer.countTokens();
      if ((0 < tokenCount) && (tokenCount < 4)) {
        try {
          int i = 0;
          while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            // Integer.parseInt accepts a leading sign, so "-1" gives a negative level. Whitespace
            // around a number makes it throw.
            parts[i++] = Integer.parseInt(token);
          }
        }
        catch (NumberFormatException nfe) {
          if (defaultVersion == null) {
            throw nfe;
          }
          useDefaultVersion = true;
        }
      } else {
        if (defaultVersion == null) {
          throw new NumberFormatException("Illegal version format: " + version);
        }
        useDefaultVersion = true;
      }
    } else {
      if (defaultVersion == null) {
        throw new NullPointerException("Version string and default version are null.");
      }
      useDefaultVersion = true;
    }
    // Copies the unassigned flags too, so toString() prints the default exactly as it would print
    // itself.
    if (useDefaultVersion) {
      major = defaultVersion.major;
      minor = defaultVersion.minor;
      patch = defaultVersion.patch;
      minorUnassigned = defaultVersion.minorUnassigned;
      patchUnassigned = defaultVersion.patchUnassigned;
    } else {
      major = parts[0];
      minor = parts[1];
      patch = parts[2];
      // "7" gives 7.0.0 with minor and patch unassigned and prints as "7". "1.2" leaves only patch
      // unassigned.
      minorUnassigned = tokenCount < 2 ? true : false;
      patchUnassigned = tokenCount < 3 ? true : false;
    }
  }

  public int compareTo(Version other) {
    return compareTo(other.major, other.minor, other.patch);
  }

  /**
   * Compares major, then minor, then patch, and returns only -1, 0 or 1. A null other in
   * compareTo(Version) throws NullPointerException.
   */
  private int compareTo(int aMajor, int aMinor, int aPatch) {
    if (major > aMajor) {
      return 1;
    }
    if (major < aMajor) {
      return -1;
    }
    if (minor > aMinor) {
      return 1;
    }
    if (minor < aMinor) {
      return -1;
    }
    if (patch > aPatch) {
      return 1;
    }
    if (patch < aPatch) {
      return -1;
    }
    return 0;
  }

  public boolean isLowerThan(Version version) {
    return compareTo(version) < 0;
  }

  public boolean isLowerOrEqualTo(Version version) {
    return compareTo(version) <= 0;
  }

  public boolean isHigherThan(Version version) {
    return compareTo(version) > 0;
  }

  public boolean isHigherOrEqualTo(Version version) {
    return compareTo(version) >= 0;
  }

  public boolean isLowerThan(int aMajor, int aMinor, int aPatch) {
    return compareTo(aMajor, aMinor, aPatch) < 0;
  }

  public boolean isLowerOrEqualTo(int aMajor, int aMinor, int aPatch) {
    return compareTo(aMajor, aMinor, aPatch) <= 0;
  }

  public boolean isHigherThan(int aMajor, int aMinor, int aPatch) {
    return compareTo(aMajor, aMinor, aPatch) > 0;
  }

  public boolean isHigherOrEqualTo(int aMajor, int aMinor, int aPatch) {
    return compareTo(aMajor, aMinor, aPatch) >= 0;
  }

  /** If obj is of different type, returns false */
  @Override
  public boolean equals(Object obj) {
    // A null obj fails the instanceof test and yields false.
    if (obj instanceof Version) {
      Version other = (Version) obj;
      return (this.major == other.major) && (this.minor == other.minor) && (this.patch == other.patch);
    }
    return false;
  }

  public boolean equals(int major, int minor, int patch) {
    return (major == this.major) && (minor == this.minor) && (patch == this.patch);
  }

  @Override
  public int hashCode() {
    int h = hashCode;
    if (h == INITIAL_HASHCODE) {
      // For example, 1.2.3 gives 31000000 + 6200 + 3 = 31006203. From major 70 upward the product
      // wraps in int arithmetic, but it stays deterministic.
      h = 31000000 * major + 3100 * minor + patch;
      hashCode = h;
    }
    return h;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(major);
    // Patch is printed only when minor is, so parsing the output restores the same numbers and
    // flags.
    if (!minorUnassigned) {
      sb.append('.').append(minor);
      if (!patchUnassigned){
        sb.append('.').append(patch);
      }
    }
    return sb.toString();
  }
}
