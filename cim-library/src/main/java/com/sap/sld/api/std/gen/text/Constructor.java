package com.sap.sld.api.std.gen.text;

/**
 * This class represents a text model of the java constructor. It does not
 * include the return type or return statement.
 */
public class Constructor extends Method {
  
  /**
   * Creates an instance of Constructor with a specific class name.
   * The name of the constructor must be equal to the name of the class it
   * belongs to.
   * @param className      the name of the constructor
   *                       (must be equal to the name of the class)
   */
  public Constructor(String className) {
    super(className);
  }
 
  /**
   * Returns a Lines objects, holding the text content of the constructor
   * model.
   */
  @Override
  public Lines getLines() {
    // create the text model
    Lines javaText = new Lines();
    // create the param list
    String paramsString = "";
    // Unlike Method.getLines, this writes no JavaDoc, no return type, no logger call and no return
    // statement, even when they were set on the model.
    for (int i = 0; i < params.size(); i++) {
      if (i > 0) {
        paramsString += ", ";
      }
      paramsString += paramTypes.get(i) + " " + params.get(i);
    }
    // create the method call modifier
    String modifiers = modifier.toString();
    // write the header
    javaText.appendLine((modifiers.length() > 0 ? modifiers + " " : "") + name
        + "(" + paramsString.toString() + ")"
        + (exceptions != null ? " throws " + exceptions : "") + " {");

    // If the body is null, appendLines adds nothing, which gives an empty constructor.
    javaText.appendLines(1, body);
    javaText.appendLine("}");
    return javaText;
  }
}
