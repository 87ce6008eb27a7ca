package com.sap.sld.api.std.gen.compose;

import com.sap.sld.api.std.gen.JavaClassDescriptor;
import com.sap.sld.api.std.gen.Task;
import com.sap.sld.api.std.gen.text.Constructor;
import com.sap.sld.api.std.gen.text.JavaClass;
import com.sap.sld.api.std.gen.text.JavaDoc;
import com.sap.sld.api.std.gen.text.Lines;
import com.sap.sld.api.std.gen.text.Member;
import com.sap.sld.api.std.gen.text.Method;
import com.sap.sld.api.std.gen.text.Modifier;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.List;

/**
 * This class is responsible for composition of the table class
 * CIM2JavaTable, containing the pairs Java Class - CIM Class.
 */
public class CIM2JavaTableComposer extends JavaClassDescriptor {

  /*
   * Constructs an instance of CIM2JavaTableComposer with a specific task.
   */
  public CIM2JavaTableComposer(Task task, String javaName) {
    // The javaName given here becomes the simple name of the generated class through
    // getJavaClassName().
    super(task, javaName);
  }

  /*
   * Creates the text definition of CIM2JavaTable class.
   */
  @Override
  public char[] toCharArray(WBEMClient client) throws CIMException {
    // create the java class
    JavaClass javaClass = new JavaClass(getJavaPackageName(),
        getJavaClassName());
    // add the javadoc
    Lines lines = new Lines();
    // appendText wraps this at 80 characters. Each wrapped line becomes one " * " line of the
    // generated class JavaDoc.
    lines.appendText("This class contains a table of correspondence "
        + "between the SLD Standard API Classes (Java) and the CIM CLasses "
        + "(CIM).");
    JavaDoc javaDoc = new JavaDoc(lines);
    javaDoc.addAuthor("John Sample");
    javaClass.setJavaDoc(javaDoc);
    // add the imports
    javaClass.addImport("java.util.*");
    javaClass.addImport("com.sap.sld.api.wbem.cim.*");
    // The generated put statements refer to SLDElementNames.C_<CIMClassName> constants, so the
    // generated class needs this import to compile.
    javaClass.addImport("com.sap.sld.api.wbem.sap.SLDElementNames");
    // create the table member
    Member table = new Member("HashMap", "table", "new HashMap()");
    // These put statements become the body of the table's initializer block. They appear in the
    // same order as the composers in the task list.
    Lines initializerLines = new Lines();
    // add an entry for each registered APIClassComposer
    List<APIClassComposer> composers = task.getAPIClassComposers();
    APIClassComposer composer;
    // Each composer adds a wildcard import for its package. JavaClass drops imports for its own
    // package and merges repeated packages into a single import.
    for (int i = 0; i < composers.size(); i++) {
      composer = composers.get(i);
      // add the package import
      javaClass.addImport(composer.getJavaPackageName() + ".*");
      // create the adding statement
      initializerLines.appendLine("table.put(SLDElementNames.C_"
          + composer.getCIMClassName() + ", " + composer.getJavaClassName()
          + ".class);");
    }
    // add the table member to the class
    table.setModifier(Modifier.PrivateStatic);
    // Because the member is PrivateStatic, Member emits this as a "static { ... }" block after the
    // field declaration. The table is therefore filled once, when the class loads.
    table.setInitializer(initializerLines);
    javaClass.addMember(table);
    
    // add the private constructor
    Constructor constructor = new Constructor(getJavaClassName());
    // The private constructor keeps the generated class from being instantiated, so callers use
    // only its static methods.
    constructor.setModifier(Modifier.Private);
    javaClass.addConstructor(constructor);
    
    // add the getJavaClass method
    Method method = new Method("getJavaClass");
    method.setModifier(Modifier.PublicStatic);
    method.addParameter("ElementName", "cimClassName");
    // The table is a raw HashMap, so the cast is needed. A CIM class name that was never put in
    // the table returns null.
    method.setReturn("Class", "(Class)CIM2JavaTable.table.get(cimClassName)");
    JavaDoc methodJavaDoc = new JavaDoc(new Lines(
        "Returns the corresponding SLD Standard API class for a CIM Class"));
    methodJavaDoc.addParameter("cimClassName",
        "The name of the CIM Class");
    methodJavaDoc.setReturn("the <code>Class</code>");
    method.setJavaDoc(methodJavaDoc);
    javaClass.addMethod(method);
    
    // add the containsCIMClass method
    method = new Method("containsCIMClass");
    method.setModifier(Modifier.PublicStatic);
    method.addParameter("ElementName", "cimClassName");
    method.setReturn("boolean", "CIM2JavaTable.table.containsKey(cimClassName)");
    methodJavaDoc = new JavaDoc(new Lines(
        "Checks if a specified CIM Class exists in the table"));
    methodJavaDoc.addParameter("cimClassName", "The name of the CIM Class");
    methodJavaDoc.setReturn("true/false");
    method.setJavaDoc(methodJavaDoc);
    javaClass.addMethod(method);
    
    // add the add method
    method = new Method("add");
    // This renders as "protected static". The method has no setReturn call, so it is emitted with
    // a void return type.
    method.setModifier(new Modifier(Modifier.C_AccessProtected, true, false));
    method.addParameter("ElementName", "cimClassName");
    method.addParameter("Class", "javaClass");
    method.setBody(new Lines("CIM2JavaTable.table.put(cimClassName, javaClass);"));
    lines = new Lines();
    lines.appendLine("Adds a pair CIM Class/Java Class.");
    lines.appendLine("This method may be called to collect additional elements "
        + "in the CIM2JavaTable at runtime.");
    methodJavaDoc = new JavaDoc(lines);
    methodJavaDoc.addParameter("cimClassName", "The name of the CIM Class");
    methodJavaDoc.addParameter("javaClass", "The correspondent Java Class");
    method.setJavaDoc(methodJavaDoc);
    javaClass.addMethod(method);

    // create the char array from the java class
    char[] contents = javaClass.getLines().toCharArray();
    // return the char array
    return contents;
  }

}
