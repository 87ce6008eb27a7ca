package com.sap.sld.api.std.gen.text;

/**
 * This class represents a text model for a java member with a name, type and
 * access modifier.
 */
public class Member {
  /**
   * Members are private unless setModifier is called.
   */
  private Modifier modifier = Modifier.Private;
  private String type;
  private String name;
  private String value = null;
  private Lines initializerBody = null;
  
  /**
   * Creates an instance of Member with a specific type and name.
   * @param type           the type of the member
   * @param name           the name of the member
   */
  public Member(String type, String name) {
    this(type, name, null);
  }
  
  /**
   * Creates an instance of Member with a specific type, name and value. The
   * value is optional (passed default value).
   * @param type           the type of the member
   * @param name           the name of the member
   * @param value          the default value of the member
   */
  public Member(String type, String name, String value) {
    // Type and name are required. The value is optional, and when it is null the declaration has
    // no "= ...".
    if (type == null) {
      throw new RuntimeException("Invalid type for member " + name);
    }
    if (name == null) {
      throw new RuntimeException("Missing name for member");
    }
    this.type = type;
    this.name = name;
    this.value = value;
  }
  
  /**
   * Sets the JavaModifier of the member to a specified value.
   * @param modifier       the modifier of the member
   */
  public void setModifier(Modifier modifier) {
    this.modifier = modifier;
  }
  
  /**
   * Sets the initializer body.
   * @param initializerBody       the body of the initializer part to use
   */
  public void setInitializer(Lines initializerBody) {
    this.initializerBody = initializerBody;
  }
  
  /**
   * Returns a Lines objects, holding the text content of the member
   * model.
   */
  public Lines getLines() {
    // create the member line
    String modifiers = modifier.toString();
    // For example, PrivateStatic with "HashMap", "table" and "new HashMap()" gives "private static
    // HashMap table = new HashMap();".
    String memberLine = (modifiers.length() > 0 ? (modifiers + " ") : "")
        + type + " " + name;
    if (value != null) {
      memberLine += " = " + value;
    }
    memberLine += ";";
    // create the member text model
    Lines javaText = new Lines(memberLine);
    if (initializerBody != null) {
      // add the initializer part
      String initModifier = (modifier != null ? modifier.getInitializerModifier()
          : "");
      // The initializer follows the declaration, so it can use the field. A static member gets a
      // "static {" block, and any other member gets a plain instance initializer "{".
      javaText.appendLine((initModifier != null && initModifier.length() > 0
          ? initModifier + " " : "") + "{");
      javaText.appendLines(1, initializerBody);
      javaText.appendLine("}");
    }
    return(javaText);
  }
}
