/*
 * Holds the inputs of one cluster merge: a required cluster definition, plus a start reference and
 * a search and replace string pair set afterwards through setters. The merge builder accepts only
 * this data type; it scans the cluster from the start reference and hands the two strings to the
 * cluster transformer.
 */
package com.sap.sld.api.builder;

import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.exception.CIMMissingAttributeException;

public class ClusterMergeData implements IData {

    private ClusterDefinition myClusterDefinition = null;

    private CIMReference myStartReference;
    private String mySearchString;
    private String myReplaceString;

    public ClusterMergeData(ClusterDefinition aClusterDefinition) {

        // A null definition fails at construction, so getMyClusterDefinition never returns null;
        // the other three fields stay null until their setters are called.
        if (aClusterDefinition == null) {
            throw new CIMMissingAttributeException("{0} must not be null for {1}",
                    new Object[] { "aClusterDefinition", ClusterMergeData.class.getName() });
        } else {
            myClusterDefinition = aClusterDefinition;
        }
    }

    /**
     * Getter for the related cluster definition.
     */
    public ClusterDefinition getMyClusterDefinition() {
        return myClusterDefinition;
    }

    /**
     * Specifies the start reference (top of the data container).
     */
    public void setMyStartReference(CIMReference myStartReference) {
        this.myStartReference = myStartReference;
    }

    public CIMReference getMyStartReference() {
        return myStartReference;
    }

    /**
     * Specifies the search string to be replaced in the cluster.
     */
    public void setMySearchString(String mySearchString) {
        this.mySearchString = mySearchString;
    }

    public String getMySearchString() {
        return mySearchString;
    }

    /**
     * Specifies the replace string.
     */
    public void setMyReplaceString(String myReplaceString) {
        this.myReplaceString = myReplaceString;
    }

    public String getMyReplaceString() {
        return myReplaceString;
    }

}
