package com.sap.sld.api.std.gen.text;

import com.sap.sld.api.std.gen.JavaClassDescriptor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * This class represents a text model of the java class. It does not include
 * inner classes, but can include member variables, constructor and methods.
 */
public class JavaClass {
  private String packageName = null;
  private String className = null;
  private String superClassName = null;
  private boolean isAbstract;
  /**
   * The TreeSet keeps imports sorted and without duplicates, so they are written in alphabetical
   * order whatever order they were added in.
   */
  private final TreeSet<String> imports;
  private JavaDoc javaDoc = null;
  private final List<Member> members;
  private final List<Constructor> constructors;
  private final List<Method> methods;

   /**
   * Creates an instance of JavaClass with a specific package and name.
   * @param packageName    the name of the package of the class
   * @param className      the name for the class to use
   */
  public JavaClass(String packageName, String className) {
    this.imports = new TreeSet<String>();
    this.members = new ArrayList<Member>();
    this.constructors = new ArrayList<Constructor>();
    this.methods = new ArrayList<Method>();
    // Both names are required. getLines and addImport use them without null checks.
    if (packageName == null) {
      throw new RuntimeException("Package name is NULL");
    }
    if (className == null) {
      throw new RuntimeException("Class name is NULL");
    }
    this.packageName = packageName;
    this.className = className;
  }

  /**
   * Sets the super class of the JavaClass.
   * @param className      the name of the super class
   */
  public void setSuperClass(String className) {
    this.superClassName = className;
  }
  
  /**
   * Sets the JavaClass as an abstract.
   */
  public void setAbstract() {
    this.isAbstract = true;
  }

  /**
   * Sets the JavaDoc header for the class.
   * @param javaDoc        the JavaDoc header of the class.
   */
  public void setJavaDoc(JavaDoc javaDoc) {
    this.javaDoc = javaDoc;
  }
  
  /**
   * Adds another import to the list of imports.
   * The import is expected to have the form: <package>.<classname>.
   * @param anImport  the class to import
   */
  public void addImport(String anImport) {
    // Null or empty imports are ignored. A trailing ";" is removed. For example, "java.util.*"
    // splits into package "java.util" and class "*".
    if (anImport == null || anImport.length() == 0) {
      return;
    }
    if (anImport.endsWith(";")) {
      anImport = anImport.substring(0, anImport.length()-1);
    }
    int pos = anImport.lastIndexOf('.');
    // A name with no dot, such as "HashMap", cannot be split into package and class, so it is
    // rejected.
    if (pos == -1) {
      throw new RuntimeException("Invalid import: " + anImport);
    }
    String package_ = anImport.substring(0, pos);
    String className = anImport.substring(pos+1);
    addImport(package_, className);
  }
  
  /**
   * Adds another import to the list of imports.
   * This method adds an import for a specified java class descriptor.
   * @param cds               the JavaClassDescriptor representing the java
   *                          class
   */
  public void addImport(JavaClassDescriptor cds) {
    addImport(cds.getJavaPackageName(), cds.getJavaClassName());
  }
  
  private void addImport(String packageName, String className) {
    // Imports from the class's own package are never written, and this applies to wildcards too.
    if (this.packageName.equals(packageName)) {
      // nothing to do
      return;
    }
    // check if such an import or a corresponding import * exists already
    if (imports.contains(packageName + "." + className)) {
      // nothing to do
      return;
    } else if (className.equals("*")) {
      /* since the package must be imported, remove all corresponding import
       * declarations with the same package
       */
      String anImport;
      int pos;
      Iterator<String> iterator = imports.iterator();
      while (iterator.hasNext()) {
        anImport = iterator.next();
        pos = anImport.lastIndexOf('.');
        // Only direct members of the package are removed. For package "a.b", the import "a.b.C" is
        // removed, but "a.b.c.D" and "a.bc.D" are kept because their last dot is not at position
        // 3. An existing "a.b.*" is also removed here and then re-added below.
        if (anImport.startsWith(packageName) 
            && pos == packageName.length()) {
          iterator.remove();
        }
      }
      imports.add(packageName + ".*");
    } else if (!imports.contains(packageName + ".*")) {
      imports.add(packageName + "." + className);
    }
  }

  /**
   * Adds a class member to the list of memebers.
   * @param member         the model of the member to add
   */
  public void addMember(Member member) {
    members.add(member);
  }
  
  /**
   * Adds a constructor to the list of constructors.
   * @param constructor    the model of the constructor to add
   */
  public void addConstructor(Constructor constructor) {
    this.constructors.add(constructor);
  }
  
  /**
   * Adds a method to the list of methods.
   * @param method         the model of the method to add
   */
  public void addMethod(Method method) {
    methods.add(method);
  }
  
  /**
   * Returns a Lines objects, holding the text content of the java class
   * model.
   */
  public Lines getLines() {
    // create the java text model
    Lines javaText = new Lines();
    if (packageName != null) {
      javaText.appendLine("package " + packageName + ";");
    }
    // Null entries in Lines render as blank lines.
    javaText.appendLine();

    // write the imports
    String import_;
    Iterator<String> iterator = imports.iterator();
    while (iterator.hasNext()) {
      import_ = iterator.next();
      javaText.appendLine("import " + import_ + ";");
    }
    javaText.appendLine();

    // write the java doc, if it is available
    if (javaDoc != null) {
      javaText.appendLines(0, javaDoc.getLines());
    }

    // write the class (assume class is always public)
    javaText.appendLine("public" + (isAbstract ? " abstract" : "")
        + " class " + className 
        + (superClassName != null ? " extends " + superClassName : "")
        + " {");

    // write the members, if any
    if (members.size() > 0) {
      // The sections are always written in the order members, constructors, methods. Each section
      // is indented one level and has two blank lines and a heading before it. Empty sections are
      // left out entirely.
      javaText.appendLine();
      javaText.appendLine();
      javaText.appendLine(1, "// ----- members -----");
      Member member;
      for (int i = 0; i < members.size(); i++) {
        member = members.get(i);
        javaText.appendLine();
        javaText.appendLines(1, member.getLines());
      }
    }
    
    // write the constructors, if any
    if (constructors.size() > 0) {
      javaText.appendLine();
      javaText.appendLine();
      javaText.appendLine(1, "// ----- constructors -----");
      Constructor constructor;
      for (int i = 0; i < constructors.size(); i++) {
        constructor = constructors.get(i);
        javaText.appendLine();
        javaText.appendLines(1, constructor.getLines());
      }
    }
    
    // write the methods, if any
    if (methods.size() > 0) {
      javaText.appendLine();
      javaText.appendLine();
      javaText.appendLine(1, "// ----- methods -----");
      Method method;
      for (int i = 0; i < methods.size(); i++) {
        method = methods.get(i);
        javaText.appendLine();
        javaText.appendLines(1, method.getLines());
      }
    }

    // close the java file
    javaText.appendLine("}");
    return javaText;
  }
}
