package com.sap.sld.api.std.gen.text;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents a text model for a Java Document of a class, method,
 * field etc.
 * It currently supports only the following tags: <code>@author</code>,
 * <code>@version</code>, <code>@param</code>, <code>@return</code>,
 * <code>@throws</code>, <code>@see</code> and <code>@deprecated</code>.
 */
public class JavaDoc {
  
  /*
   * Represents a pair name - description.
   */
  class NameDescription {
    private final String name;
    private final String description;
    
    NameDescription(String name, String description) {
      this.name = name;
      this.description = description;
    }
    
    String getName() {
      return(name != null ? name : "");
    }
    
    String getDescription() {
      return(description != null ? description : "");
    }
  }
  
  // private variables
  private Lines body = null;
  
  /**
   * add* calls collect their values, while set* calls overwrite the previous value and a null
   * removes that tag. Tags are always written in the fixed order of these fields, not in call
   * order.
   */
  private final List<String> tAuthors = new ArrayList<String>();
  private String tVersion = null;
  private final List<NameDescription> tParams = new ArrayList<NameDescription>();
  private String tReturn = null;
  private final List<NameDescription> tThrows = new ArrayList<NameDescription>();
  private final List<String> tSee = new ArrayList<String>();
  private String tDeprecated = null;
  
  /**
   * Creates an instance of JavaDoc with a specific text body.
   * @param body           the body
   */
  public JavaDoc(Lines body) {
    // The body may be null. The output is then just the opening line, the " *" separator, the tags
    // and the closing line.
    this.body = body;
  }
  
  /**
   * Adds the specified author to the list of authors.
   * @param author          the value of the author tag.
   */
  public void addAuthor(String author) {
    tAuthors.add(author);
  }
  
  /**
   * Sets the version tag to a specified value.
   * @param version          the value of the version tag
   */
  public void setVersion(String version) {
    tVersion = version;
  }
  
  /**
   * Adds a param tag to the list of params.
   * @param name           the name of the parameter
   * @param description    the description of the parameter
   */
  public void addParameter(String name, String description) {
    tParams.add(new NameDescription(name, description));
  }
  
  /**
   * Sets the return tag to the specified value.
   * @param description    the description of the return value
   */
  public void setReturn(String description) {
    tReturn = description;
  }
  
  /**
   * Adds an exception to the list of exceptions thrown.
   * @param name           the name of the exception
   * @param description    the description of the exception
   */
  public void addThrows(String name, String description) {
    tThrows.add(new NameDescription(name, description));
  }
  
  /**
   * Adds another see tag to the list of see tags.
   * @param description    the value of the see tag
   */
  public void addSee(String description) {
    tSee.add(description);
  }
  
  /**
   * Sets the deprecated tag.
   * @param description    the decription of the deprecation
   */
  public void setDeprectated(String description) {
    tDeprecated = description;
  }
  
  /**
   * Returns a Lines objects, holding the text content of the JavaDoc
   * model.
   */
  public Lines getLines() {
    // create the java doc model
    Lines javaText = new Lines();
    // first append the preamble
    javaText.appendLine("/**");
    // now write the body
    if (body != null) {
      Iterator<String> lines = body.iterator();
      while (lines.hasNext()) {
        String line = lines.next();
        // A blank line in the body, stored as null, becomes " * ".
        javaText.appendLine(" * " + (line != null ? line : ""));
      }
    }
    // separate the body from the tags
    javaText.appendLine(" *");
    // write the single tags.
    if (tAuthors.size() > 0) {
      for (int i = 0; i < tAuthors.size(); i++) {
        // A null author is written as the text "null" by string concatenation.
        javaText.appendLine(" * @author " + tAuthors.get(i));
      }
    }
    if (tVersion != null) {
      javaText.appendLine(" * @version " + tVersion);
    }
    if (tParams.size() > 0) {
      NameDescription nd;
      for (int i = 0; i < tParams.size(); i++) {
        nd = tParams.get(i);
        javaText.appendLine(" * @param " + nd.getName() + " "
            + nd.getDescription());
      }
    }
    if (tReturn != null) {
      javaText.appendLine(" * @return " + tReturn);
    }
    if (tThrows.size() > 0) {
      NameDescription nd;
      for (int i = 0; i < tThrows.size(); i++) {
        nd = tThrows.get(i);
        javaText.appendLine(" * @throws " + nd.getName() + " "
            + nd.getDescription());
      }
    }
    if (tSee.size() > 0) {
      for (int i = 0; i < tSee.size(); i++) {
        javaText.appendLine(" * @see " + tSee.get(i));
      }
    }
    if (tDeprecated != null) {
      javaText.appendLine(" * @deprecated " + tDeprecated);
    }
    javaText.appendLine(" */");
        
    return(javaText);
  }
}
