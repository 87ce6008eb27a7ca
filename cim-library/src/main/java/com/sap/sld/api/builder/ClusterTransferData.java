package com.sap.sld.api.builder;

import com.sap.sld.api.util.Version;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.exception.CIMMissingAttributeException;

/**
 * Bean holding the data needed for performing a ClusterTransferBuilder
 * operation, i.e. a cluster definition and a list of start references.
 */

public class ClusterTransferData implements IData {
    /**
     * Description of cluster transfer to perform.
     */
    private ClusterDefinition myClusterDefinition = null;

    /** List of start elements. */
    private final CIMElementList<CIMReference> myStartRefList =
        new CIMElementList<CIMReference>();

    /** Minimum required model version that must be supported by SLD. */
    private Version myRequiredModelVersion;

    /** Name of data supplier that is added to model modification calls. */
    private String mySupplierName;

    /**
     * Instance constructor that provides a cluster definition for the
     * ClusterTransferBuilder handling the data objects represented
     * by this bean.
     *
     * @param aClusterDefinition An initial cluster definition, must not be
     *            <code>null</code>.
     */
    public ClusterTransferData(final ClusterDefinition aClusterDefinition) {
        super();
        if (aClusterDefinition == null) {
            // Thrown from a constructor without a throws clause, so this exception type must be
            // unchecked.
            throw new CIMMissingAttributeException(
                    "{0} must not be null for {1}",
                    new Object[] { "aClusterDefinition",
                            ClusterTransferData.class.getName() });
        }
        // Set only here and never null afterwards, so buildDelta can use it without a null check.
        myClusterDefinition = aClusterDefinition;
    }

    /**
     * Accesses the cluster definition as configured for this data bean.
     *
     * @return Cluster definition bound to this instance.
     */
    public ClusterDefinition getMyClusterDefinition() {
        return myClusterDefinition;
    }

    /**
     * Returns list containing all objects (<code>CIMReference</code>)
     * which are to be taken as the starting point for delta calculation.
     *
     * @return CIMElementList containing <code>CIMReference</code>
     *         objects.
     */
    public CIMElementList<CIMReference> getMyStartRefList() {
        // Returns the internal list itself; callers fill in start references through it. The field
        // is final, so the list is never replaced.
        return myStartRefList;
    }

    /**
     * Required model version for the target side, i.e. for the SLD
     * where changes are to be applied.
     *
     * @return Version instance containing the required version or
     *            <code>null</code>.
     */
    public Version getMyRequiredModelVersion() {
        // The builder returns this value unchanged from getRequiredModelVersion(); null when never
        // set.
        return myRequiredModelVersion;
    }

    /**
     * Required model version for the target side, i.e. for the SLD
     * where changes are to be applied.
     *
     * @param aRequiredModelVersion Version instance or <code>null</code>.
     */
    public void setMyRequiredModelVersion(
            final Version aRequiredModelVersion) {
        // Null is accepted and clears a previously set version.
        this.myRequiredModelVersion = aRequiredModelVersion;
    }

    /**
     * Returns the optional name of the supplier to use
     * e.g. for module registration at the CIM layer.
     * May be <code>null</code> or empty to indicate
     * that no explicit supplier name should be set.
     *
     * @return The name as String instance or <code>null</code>.
     */
    public String getMySupplierName() {
        return mySupplierName;
    }

    /**
     * Sets the name of the supplier to use
     * e.g. for module registration at the CIM layer.
     *
     * @param aSupplierName The name as String instance.
     */
    public void setMySupplierName(final String aSupplierName) {
        // Neither null nor empty is rejected; both are passed on as they are by the builder's
        // getSupplierName().
        this.mySupplierName = aSupplierName;
    }
}
