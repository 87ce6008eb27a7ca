package com.sap.sld.api.std.gen;

import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Base for generated Java class descriptions. The null field initializers at the end run before
 * either constructor body, so they never overwrite the constructor's values.
 */
public abstract class JavaClassDescriptor {

    // -- public --
    
    /**
     * name and package constructor
     * @param task task object
     * @param javaPackageName package name
     * @param javaClassName short classname of the class
     */
    public JavaClassDescriptor(Task task, String javaPackageName, String javaClassName) {
        
        // store task object
        this.task = task;
        
        // store package name
        this.javaPackageName = javaPackageName;
        // store short java class name
        this.javaClassName = javaClassName;
    }

    /**
     * simple constructor
     * @param task task object
     * @param javaName the full name of the class
     */
    public JavaClassDescriptor(Task task, String javaName) {
        
        // store task object
        this.task = task;
        
        // find the last '.' separator
        int pos = javaName.lastIndexOf(".");
        
        // Splits at the last dot: "a.b.C" gives package "a.b" and class "C". ".C" gives an empty
        // package rather than null; a name with no dot gives a null package.
        if (pos >= 0) {
            // extract package name
            this.javaPackageName = javaName.substring(0, pos);
            // store short java class name
            this.javaClassName = javaName.substring(pos + 1);
        }
        else {
            // didn't find '.' separator, so we have no package name
            
            // store package name
            this.javaPackageName = null;
            // store short java class name
            this.javaClassName = javaName;
        }
    }
    
    /**
     * @return the java package name
     */
    public String getJavaPackageName() {
        return this.javaPackageName;
    }

    /**
     * @return the java short class name
     */
    public String getJavaClassName() {
        return this.javaClassName;
    }

    /**
     * @return the full java class name
     */
    public String getJavaName() {
        // A null package yields the bare class name, so getJavaName returns a dotted name
        // unchanged.
        return (this.javaPackageName != null ? this.javaPackageName + "." : "") + 
                this.javaClassName;
    }

    /**
     * Converts concrete Java class representation into a character array and returns it.
     * The client interface is used to access the CIM information.
     * 
     * @param client the client interface needed for access to CIM information
     * @return character array containing the Java representation of the class
     * @throws CIMException
     */
    public abstract char[] toCharArray(WBEMClient client)
        throws CIMException;
    
    // -- protected --
    
    /**
     *  task object
     */
    protected Task task = null;
    
    // -- private --
    
    /**
     * java package name
     */
    private String javaPackageName = null;

    /**
     * java class name
     */
    private String javaClassName = null;
}
