/*
 * Loads the generator's settings once and holds them. The constructor reads a properties file, a
 * list of excluded property names and a class list file from fixed relative paths. From these it
 * builds a composer for the CIM-to-Java table and one API class composer per class block, indexed
 * by Java name and by CIM class name. getInstance creates the object on its first call and returns
 * the same one afterwards; the accessors only read the loaded state. Any IOException while loading
 * becomes a RuntimeException.
 */
package com.sap.sld.api.std.gen;

import com.sap.sld.api.std.gen.compose.APIClassComposer;
import com.sap.sld.api.std.gen.compose.CIM2JavaTableComposer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;

/**
 * Container for task parameters, kept as a singleton.
 */
public class Task {

	// -- const --
	
	private static final String C_PropertyFile = "java/com/sap/sld/api/std/gen/task.properties";
	/**
	 * These are relative paths, so all three files are resolved against the process working
	 * directory.
	 */
	private static final String C_ExcludedPropertiesFile = "java/com/sap/sld/api/std/gen/task_excludedProperties.txt";
	private static final String C_ClassesFile = "java/com/sap/sld/api/std/gen/task_classes.txt";
	
	// -- class variables --
	
	private static Task instance = null;
	
	// -- instance variables --

	private Properties    properties;

	private static final String C_Host       = "host";
	private static final String C_Port       = "port";
	private static final String C_User       = "user";
	private static final String C_Password   = "password";
	private static final String C_Namespace  = "namespace";
	private static final String C_OutputDir  = "outputDir";
    private static final String C_BaseClass = "baseClass";
    private static final String C_CIM2JavaTable = "CIM2JavaTable";
    private static final String C_SkipPrefix = "skipPrefix";

	private HashSet<String> excludedProperties;
	
	// the composers of the classes that shall be created
	private List<APIClassComposer> apiClassComposers = null;
	
	// the composer of the CIM to Java table
	private CIM2JavaTableComposer cim2JavaTableComposer = null;

	// index of the cim classes: maps <cim class name>:APIClassComposer
	private HashMap<String, APIClassComposer> cimClassNameIndex = null;

	// index of the java classes: maps <java class name>:APIClassComposer
	private HashMap<String, APIClassComposer> javaClassNameIndex = null;
	
	// -- class methods --
	
	public static Task getInstance(){
		if (Task.instance == null) {
			Task.instance = new Task(C_PropertyFile, C_ExcludedPropertiesFile, C_ClassesFile);
		}
		return Task.instance;
	}
	
	// -- instance methods --
	
	public String url() { return "http://"+ this.properties.getProperty(C_Host) +":"+ this.properties.getProperty(C_Port); }
	public String user() { return this.properties.getProperty(C_User); }
	public String password() { return this.properties.getProperty(C_Password); }
	public String namespace() { return this.properties.getProperty(C_Namespace); }
	public String outputDir() { return this.properties.getProperty(C_OutputDir); }
	public String baseClass() { return this.properties.getProperty(C_BaseClass); }
    public String skipPrefix() { return this.properties.getProperty(C_SkipPrefix); }
    
	/**
	 * Exact, case-sensitive match against the lines read from the excluded-properties file; those
	 * lines are not trimmed, so surrounding spaces make a different name.
	 */
	public boolean canIncludeProperty(String propName) { 
		return (! this.excludedProperties.contains(propName));
	}
	
	public List<APIClassComposer> getAPIClassComposers(){
		return this.apiClassComposers;
	}
	
	public CIM2JavaTableComposer getCIM2JavaTableComposer() {
		return this.cim2JavaTableComposer;
	}

	/**
	 * Returns null for a CIM class name not listed in the class file.
	 */
	public APIClassComposer getAPIClassComposerByCIMClassName(String cimClassName) {
		return this.cimClassNameIndex.get(cimClassName);
	}

	public APIClassComposer getAPIClassComposerByJavaClassName(String javaClassName) {
		return this.javaClassNameIndex.get(javaClassName);
	}
	
	// -- private methods --

	private Task(
			String propertyFile, 
			String excludedPropertiesFile, 
			String classesFile) {
		FileInputStream propertyReader = null;
		BufferedReader reader = null;
		try {
			// load properties file
			this.properties = new Properties();
			propertyReader = new FileInputStream(propertyFile);
			this.properties.load(propertyReader);
			propertyReader.close();
			
			String cim2JavaTableName = properties.getProperty(C_CIM2JavaTable);
			// The table composer receives this Task while it is still being built, before the
			// excluded-property and class data are loaded.
			this.cim2JavaTableComposer = new CIM2JavaTableComposer(this, cim2JavaTableName);
			
			// read excluded properties file
			this.excludedProperties = new HashSet<String>();
			// Each non-blank line not starting with "#" is one excluded property name.
			reader = new BufferedReader(new FileReader(excludedPropertiesFile));
			String line = reader.readLine();
			while (line != null) {
				if (line.length() > 0 && (! line.startsWith("#"))) {
					this.excludedProperties.add(line);
				}
				line = reader.readLine();
			}
			reader.close();
			
			// read classes file
			this.apiClassComposers = new ArrayList<APIClassComposer>();
			this.javaClassNameIndex = new HashMap<String, APIClassComposer>();
			this.cimClassNameIndex = new HashMap<String, APIClassComposer>();
			// The class file is a small block format: "[pkg]" sets the package for the classes
			// that follow, and "Name {" opens a class and starts collecting lines. Each later
			// non-comment line is kept trimmed, and "}" turns the collected lines into a composer.
			// Example: "[a.b]", "X {", "p", "}" yields a composer built from package a.b, class
			// name X and the descriptor line "p".
			String packageName = null;
			boolean processingDescriptor = false;
			String javaClassName = null;
			ArrayList<String> descriptorLines = new ArrayList<String>();
			reader = new BufferedReader(new FileReader(classesFile));
			line = reader.readLine();
			int lineCount = 1;
			while (line != null) {
				// trim and check line
				line = line.trim();
				// Lines are trimmed before these tests, so indentation is allowed and blank or "#"
				// lines are skipped everywhere, even inside a class block.
				if (line.length() > 0 && (! line.startsWith("#"))) {
					if (line.startsWith("[") && line.endsWith("]")) {
						packageName = line.substring(1, line.length()-1);
					}
					else if (line.endsWith("{")) {
						processingDescriptor = true;
						javaClassName = line.substring(0, line.length()-1).trim();
						descriptorLines.clear();
					}
					else if (line.endsWith("}")) {
						processingDescriptor = false;
						APIClassComposer apiClassComposer = new APIClassComposer(this, packageName, javaClassName, descriptorLines);
						// Both the Java name and the CIM class name must be unique; both checks
						// run before any insertion, so on a duplicate neither index nor the list
						// holds a partial entry.
						if (this.javaClassNameIndex.containsKey(apiClassComposer.getJavaName())) {
							// lineCount starts at one and is incremented after each read, so it is one-based here.
							// Example: a "}" on the third line reports line 3.
							throw new RuntimeException("Duplicate Java Class in file " + classesFile + ", line " + String.valueOf(lineCount));
						}
						if (this.cimClassNameIndex.containsKey(apiClassComposer.getCIMClassName())) {
							throw new RuntimeException("Duplicate CIM Class in file " + classesFile + ", line " + String.valueOf(lineCount));
						}
						this.apiClassComposers.add(apiClassComposer);
						this.javaClassNameIndex.put(apiClassComposer.getJavaName(), apiClassComposer);
						this.cimClassNameIndex.put(apiClassComposer.getCIMClassName(), apiClassComposer);
					}
					else if (processingDescriptor) {
						descriptorLines.add(line.trim());
					}
				}
				line = reader.readLine();
				lineCount++;
			}
			reader.close();
		}
		catch (IOException e) {
			// Only the exception message is kept; the original IOException is not attached as the
			// cause.
			throw new RuntimeException("Cannot create TaskProperties instance (IOException): " + e.getMessage());
		}
		finally {
			// Closes whichever stream is still open when loading failed part-way; closing one
			// already closed has no effect under the Closeable contract, and errors from closing
			// are swallowed.
			try {
				if (propertyReader != null) {
					propertyReader.close();
				}
				if (reader != null) {
					reader.close();
				}
			}
			catch (IOException e) {
				// ignore, nothing to do...
			}
		}
	}

	
}
