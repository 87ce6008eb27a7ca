package com.sap.sld.api.builder.app;

import com.sap.sld.api.builder.IData;
import com.sap.sld.api.builder.InvalidDataException;
import com.sap.sld.api.util.Generics;
import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.exception.CIMException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The object store for all the software component instances installed
 * on one system.
 */
public class InstalledSoftCompSystemData
    implements IData, Cloneable {

    private String systemCreationClassName;
    private String systemName;
    private boolean installedSoftCompInstancesComplete=false;

    private ArrayList<InstalledSoftCompInstance> installedSoftwareCompInstances;

    public InstalledSoftCompSystemData(String systemCreationClassName, String systemName) {
        this.installedSoftwareCompInstances = new ArrayList<InstalledSoftCompInstance>();
        this.systemCreationClassName = systemCreationClassName;
        this.systemName = systemName;
    }

    @Override
    public InstalledSoftCompSystemData clone() {
        try {
            // super.clone() copies the name fields and the completeness flag as they are. Only the
            // list needs replacing, because it is the one mutable field.
            InstalledSoftCompSystemData clone = (InstalledSoftCompSystemData) super.clone();
            // The list clone is shallow, so each element is replaced with its own clone below.
            // Without this loop, changes to an instance made through the copy would also show up
            // in the original.
            clone.installedSoftwareCompInstances = (ArrayList<InstalledSoftCompInstance>) Generics.cast(installedSoftwareCompInstances.clone());
            for (int i=0; i < clone.installedSoftwareCompInstances.size(); i++) {
                InstalledSoftCompInstance next = clone.installedSoftwareCompInstances.get(i);
                clone.installedSoftwareCompInstances.set(i, next.clone());
            }
            return clone;
        } catch (CloneNotSupportedException cnse) {
            // This cannot happen because the class implements Cloneable. The exception is wrapped
            // so that clone() needs no throws clause.
            throw MiscUtil.newRuntimeException(cnse);
        }
    }



    /**
     * Add a new installed software component to the system. Note that
     * this method is not thread-safe.
     *
     * @throws CIMException
     * @throws InvalidDataException
     */
    public void addInstalledSoftCompVersion(String anElementTypeId,
                                            String aVendor,
                                            String aName,
                                            String aVersion) throws CIMException, InvalidDataException {
        // The current system names are passed in when the instance is added. The setters below
        // only reassign this object's fields, so instances already in the list keep the old names.
        InstalledSoftCompInstance installedSoftCompInstance = new InstalledSoftCompInstance(anElementTypeId, aVendor, aName, aVersion,
                systemCreationClassName, systemName);
        // Duplicates are not checked. Adding the same version twice stores two instances.
        installedSoftwareCompInstances.add(installedSoftCompInstance);
    }

    /**
     * Convenience method to add the installed
     * software version information along with the installed
     * support package.
     * @param anElementTypeId the element type id for the installed
     *                        software.
     * @param aVendor the vendor for the installed software
     * @param aName the name for the installed software
     * @param aVersion the version for the installed software
     * @param supportPackageElementTypeID the element type id for the
     *                                    support package.
     * @param supportPackageVendor the vendor for the support package
     * @param supportPackageName the name for the support package
     * @param supportPackageVersion the version for the support package
     * @throws CIMException
     * @throws InvalidDataException
     */
    public void addInstalledSoftCompVersion(String anElementTypeId,
                                            String aVendor,
                                            String aName,
                                            String aVersion,
                                            String supportPackageElementTypeID,
                                            String supportPackageVendor,
                                            String supportPackageName,
                                            String supportPackageVersion) throws CIMException, InvalidDataException {
        InstalledSoftCompInstance installedSoftCompInstance = new InstalledSoftCompInstance(anElementTypeId, aVendor, aName, aVersion,
                systemCreationClassName, systemName);
        InstalledSupportPackageInstance installedSupportPackage = new InstalledSupportPackageInstance(supportPackageElementTypeID,
                supportPackageVendor,
                supportPackageName,
                supportPackageVersion,
                systemCreationClassName, systemName);
        // The support package is attached before the instance is added to the list. If either
        // constructor throws, nothing is added.
        installedSoftCompInstance.setInstalledSupportPackage(installedSupportPackage);
        installedSoftwareCompInstances.add(installedSoftCompInstance);
    }

    /**
     * Return an unmodifiable list of installed software
     * components available on the system.
     */
    public List<InstalledSoftCompInstance> getInstalledSoftComps() {
        // This is a read-only view, not a snapshot, so later adds are visible through it. The
        // elements themselves can still be changed.
        return Collections.unmodifiableList(installedSoftwareCompInstances);
    }

    public String getSystemCreationClassName() {
        return systemCreationClassName;
    }

    public void setSystemCreationClassName(String systemCreationClassName) {
        this.systemCreationClassName = systemCreationClassName;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    /**
     * The flag starts as false, and adding instances never sets it. Only the package-private
     * setter changes it.
     */
    boolean isInstalledSoftCompInstancesComplete() {
        return installedSoftCompInstancesComplete;
    }

    void setInstalledSoftCompInstancesComplete(boolean installedSoftCompInstancesComplete) {
        this.installedSoftCompInstancesComplete = installedSoftCompInstancesComplete;
    }
}
