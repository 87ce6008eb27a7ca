package com.sap.sld.api.std.gen.text;

/**
 * This class represents a java modifer for methods, fields etc.
 */
public final class Modifier {
  /**
   * Only these four access codes are valid. Any other value is accepted by the constructor but
   * makes toString throw.
   */
  public static final int C_AccessDefault = 0;
  public static final int C_AccessPublic = 1;
  public static final int C_AccessProtected = 2;
  public static final int C_AccessPrivate = 3;
  
  public static final Modifier Default = new Modifier(C_AccessDefault,
      false, false);
  public static final Modifier Public = new Modifier(C_AccessPublic,
      false, false);
  public static final Modifier Protected = new Modifier(C_AccessProtected,
      false, false);
  public static final Modifier Private = new Modifier(C_AccessPrivate,
      false, false);
  public static final Modifier PublicStatic = new Modifier(C_AccessPublic,
      true, false);
  public static final Modifier PrivateStatic = new Modifier(C_AccessPrivate,
      true, false);
  public static final Modifier PublicFinalStatic = new Modifier(C_AccessPublic,
      true, true);
  public static final Modifier PrivateFinalStatic = new Modifier(C_AccessPrivate,
      true, true);
  
  /**
   * These fields have no setters, which lets the shared constants above be reused by many models.
   */
  private int accessType;
  private boolean isFinal;
  private boolean isStatic;
  
  private static final String C_Public = "public";
  private static final String C_Protected = "protected";
  private static final String C_Private = "private";
  private static final String C_Static = "static";
  private static final String C_Final = "final";
  
  /**
   * Creates the access modifier of the member/method with a specific access
   * type and static/final properties.
   * @param accessType     the type of access of the method
   * @param isStatic       indicates if the method/member is static
   * @param isFinal        indicates if the method/member is final
   */
  public Modifier(int accessType, boolean isStatic, boolean isFinal) {
    // The argument order is access, static, final. For example, (C_AccessProtected, true, false)
    // renders as "protected static".
    this.isStatic = isStatic;
    this.accessType = accessType;
    this.isFinal = isFinal;
  }
  
  /**
   * Returns a text representation of the initializer block modifier:
   * <static> for a static modifier, otherwise an empty string.
   */
  public String getInitializerModifier() {
    // Only the static flag affects the initializer block. Final and access are ignored here.
    if (isStatic) {
      return(C_Static);
    } 
    return("");
  }
  
  /**
   * Returns a text representation of the modifier.
   */
  @Override
  public String toString() {
    String result = "";
    // The words are written in the order access, final, static. For example, PublicFinalStatic
    // gives "public final static". Default access adds no word, so Default gives "".
    switch (accessType) {
      case C_AccessDefault:
        break;
      case C_AccessPublic:
        if (result.length() > 0) {
          result += " ";
        }
        result += C_Public;
        break;
      case C_AccessProtected:
        if (result.length() > 0) {
          result += " ";
        }
        result += C_Protected;
        break;
      case C_AccessPrivate:
        if (result.length() > 0) {
          result += " ";
        }
        result += C_Private;
        break;
      default:
        // An invalid access code is only detected here, when the modifier is rendered.
        throw new RuntimeException("Unknown access type: " + accessType);
    }
    
    // add the final modifier
    if (isFinal) {
      if (result.length() > 0) {
        result += " ";
      }
      result += C_Final;
    }
    
    // add the static modifier
    if (isStatic) {
      if (result.length() > 0) {
        result += " ";
      }
      result += C_Static;
    }
    
    return(result);
  }
}
