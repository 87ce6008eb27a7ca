package com.sap.sld.api.std.gen.text;

import com.sap.sld.api.log.Level;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a text model of the java method, optionally
 * preceded by a JavaDoc header.
 */
public class Method {
  /**
   * Methods are public unless setModifier is called.
   */
  protected Modifier modifier = Modifier.Public;
  protected String name = null;
  /**
   * paramTypes and params are parallel lists indexed together. addParameter is the only place that
   * adds to them, so they stay the same length.
   */
  protected List<String> paramTypes = new ArrayList<String>();
  protected List<String> params = new ArrayList<String>();
  private boolean returnsValue = false;
  private String returnType = null;
  private String returnExpression = null;
  protected String exceptions = null;
  protected Lines body = null;
  protected String loggerMemberName = null;
  protected Level loggerLevel = null;
  protected JavaDoc javaDoc = null;
  
  /**
   * Creates an instance of Method with a specific name.
   * @param name           the name of the method
   */
  public Method(String name) {
    this.name = name;
  }

  /**
   * Sets the modifier of the method.
   * @param modifier        the modifier of the method to use
   */
  public void setModifier(Modifier modifier) {
    this.modifier = modifier;
  }
  
  /**
   * Sets the exception list to be thrown by the method.
   * @param exceptions     the exception list
   */
  public void setExceptions(String exceptions) {
    this.exceptions = exceptions;
  }

  /**
   * Adds a method parameter with a specific type and name to the list.
   * @param type           the type of the parameter
   * @param name           the name of the parameter
   */
  public void addParameter(String type, String name) {
    paramTypes.add(type);
    params.add(name);
  }
  
  /**
   * Sets the return statement of the method.
   * @param returnType     the type of the return value
   * @param returnExpression the expression computing the return value
   */
  public void setReturn(String returnType, String returnExpression) {
    // Once this is called, the header uses returnType instead of void, and getLines emits a
    // returnValue local and a return statement after the body.
    this.returnsValue = true;
    this.returnType = returnType;
    this.returnExpression = returnExpression;
  }

  /**
   * Sets the body text of the method, which may be a complex text with
   * indents.
   * @param body           the body to set
   */
  public void setBody(Lines body) {
    this.body = body;
  }
  
  /**
   * Sets the logger name, which will be used to generate a log call at the
   * beginning of the method.
   * @param loggerMemberName the name of the logger object
   * @param loggerLevel      the applicable level 
   */
  public void setLogger(String loggerMemberName, Level loggerLevel) {
    this.loggerMemberName = loggerMemberName;
    this.loggerLevel = loggerLevel;
  }
  
  /**
   * Sets the JavaDoc, which precedes the method body.
   * @param javaDoc        the JavaDoc model
   */
  public void setJavaDoc(JavaDoc javaDoc) {
    this.javaDoc = javaDoc;
  }
  
  /**
   * Returns a Lines objects, holding the text content of the method
   * model.
   */
  public Lines getLines() {
    // create the text model
    Lines javaText = new Lines();
    // create the param list
    String paramsString = "";
    // For example, parameters ("ElementName", "cimClassName") and ("Class", "javaClass") give
    // "ElementName cimClassName, Class javaClass".
    for (int i = 0; i < params.size(); i++) {
      if (i > 0) {
        paramsString += ", ";
      }
      paramsString += paramTypes.get(i) + " " + params.get(i);
    }
    // write the javadoc, if there is one
    if (javaDoc != null) {
      javaText.appendLines(0, javaDoc.getLines());
    }
    // create the method call modifier
    String modifiers = modifier.toString();
    // write the header
    javaText.appendLine((modifiers.length() > 0 ? modifiers + " " : "")
        + (returnsValue ? returnType + " " : "void ") + name + "("
        + paramsString.toString() + ")"
        + (exceptions != null ? " throws " + exceptions : "") + " {");
    // add the logger call if a logger is set
    if (loggerMemberName != null) {
      // This builds a Java string-concatenation expression. For a method "add" with parameter x,
      // it becomes "add called, x = " + String.valueOf(x) + "".
      String logString = "\"" + name + " called";
      String paramName;
      for (int i = 0; i < params.size(); i++) {
        paramName = params.get(i);
        logString += ", " + paramName + " = \" + String.valueOf(" 
            + paramName + ") + \""; 
      }
      logString += "\"";
      // When loggerMemberName is set, loggerLevel must also be set, because getName is called on
      // it. The generated class must also resolve Level.
      javaText.appendLine(1, loggerMemberName + ".log(Level."
          + loggerLevel.getName() + ", " + logString + ", null, null);");
    }
    // write the body, if one is present
    javaText.appendLines(1, body);
    // write the return call, if there is a return value
    if (returnsValue) {
      // The value is stored in the local returnValue so it can be logged before it is returned.
      // The body must not declare its own returnValue. A null expression is written as null.
      javaText.appendLine();
      javaText.appendLine(1, returnType + " returnValue = "
          + (returnExpression != null ? returnExpression : "null") + ";");
      // add the logger call, if set
      if (loggerMemberName != null) {
        String logString = "\"" + name + " will return value = \" + "
            + "String.valueOf(returnValue)";
        javaText.appendLine(1, loggerMemberName + ".log(Level."
            + loggerLevel.getName() + ", " + logString + ", null, null);");
      }
      // write the return statement
      javaText.appendLine(1, "return returnValue;");
    }
    // close the method
    javaText.appendLine("}");
    return(javaText);
  }
}
