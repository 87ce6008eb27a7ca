/*
 * Represents one directory instance of CIM class C_SAP_SystemLandscapeDirectory and reads and
 * writes its properties through the inherited getProperty, setProperty, getPropertyArray and
 * setPropertyArray calls, logging each call at FINE. Its Name comes from a compound key of
 * ApplicationName and SystemName, and its caption is the literal "SLD on" plus the parent's
 * Caption. Static lookups list all such instances for a client and pick the one whose ObjectServer
 * matches the client's. isNameServer and setNameServer treat the Roles array as a set of role
 * strings, reading it, rebuilding it and writing it back whole.
 */
package com.sap.sld.api.std.tech;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.List;

public class SLD_SystemLandscapeDirectory
        extends SLD_ServerBasedApplicationSystem {
    private static final Logger logger =
        Logger.getLogger(SLD_SystemLandscapeDirectory.class.getName());

    /**
     * Role strings stored in the Roles array; isNameServer and setNameServer compare against
     * Role_NameServer with case-sensitive equals, so a stored value that differs only in case is
     * not recognised.
     */
    public static final String Role_LandscapeServer = "Landscape Server";
    public static final String Role_NameServer = "Name Server";

    public SLD_SystemLandscapeDirectory(WBEMClient client,
                                        CIMReference reference) {
        super(client, reference);
    }

    public SLD_SystemLandscapeDirectory(WBEMClient client,
                                        CIMObjectWithReference objectWithReference) throws CIMException {
        super(client, objectWithReference);
    }

    protected SLD_SystemLandscapeDirectory(WBEMClient client,
                                           ElementName cimClassName) throws CIMException {
        super(client, cimClassName);
    }

    protected SLD_SystemLandscapeDirectory(WBEMClient client,
                                           ElementName cimClassName,
                                           BaseSystem parent) throws CIMException {
        super(client, cimClassName, parent);
    }

    /**
     * Builds a new directory instance under a parent SLD_J2EESystem and fills both parts the Name
     * key needs: ApplicationName from the argument and SystemName from parent.getName(). It also
     * sets CreationClassName and ApplicationType "J2EE". For example ApplicationName "sld" under a
     * parent named "J2E" gives a Name built from "sld" and "J2E". parent must not be null, because
     * parent.getName() is called on it.
     */
    protected SLD_SystemLandscapeDirectory(WBEMClient client,
                                           SLD_J2EESystem parent,
                                           String ApplicationName) throws CIMException {
        super(client, SLDElementNames.C_SAP_SystemLandscapeDirectory, parent);
        getCIMInstance().setValue(SLDElementNames.P_CreationClassName, SLDElementNames.C_SAP_SystemLandscapeDirectory.toString());
        getCIMInstance().setValue(SLDElementNames.P_ApplicationName,ApplicationName);
        getCIMInstance().setValue(SLDElementNames.P_ApplicationType, "J2EE");
        getCIMInstance().setValue(SLDElementNames.P_SystemName, parent.getName()); 
    }
    
    /**
     * Declares that Name is composed from ApplicationName and then SystemName, in the order the
     * parts are added; each call builds a new rule object.
     */
    private static CompoundKeyRule getNameCompoundKeyRule() {
        CompoundKeyRule NameCompoundKey = new CompoundKeyRule(SLDElementNames.P_Name);
        NameCompoundKey.addPartPropertyName(SLDElementNames.P_ApplicationName);
        NameCompoundKey.addPartPropertyName(SLDElementNames.P_SystemName);
        CompoundKeyRule returnValue = NameCompoundKey;
        return returnValue;
    }
    

    /**
     * Adds the Name rule to the list the base class passes in, without clearing earlier entries.
     */
    @Override
    protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeys) {
        compoundKeys.add(getNameCompoundKeyRule());
    }

    /**
     * The caption is the text "SLD on" followed by the parent's Caption property, so a parent
     * captioned "Host A" gives a caption that starts with "SLD on" and ends with "Host A".
     */
    @Override
    protected void defineCaptionRule(CaptionRule captionRule) {
        captionRule.addStringElement("SLD on");
        captionRule.addParentPropertyElement(SLDElementNames.P_Caption);
    }

    /**
     * Returns the CimomURL property as stored, with no parsing or validation; setCimomURL writes
     * the string back unchanged.
     */
    public String getCimomURL() throws CIMException {
        logger.log(Level.FINE, "getCimomURL called", null, null);
        String returnValue;
        returnValue = getProperty(SLDElementNames.P_CimomURL);
        logger.log(Level.FINE,
                   "getCimomURL will return value = " + returnValue, null, null);
        return returnValue;
    }

    public void setCimomURL(String value) throws CIMException {
        logger.log(Level.FINE, "setCimomURL called, value = " + value + "", null, null);
        setProperty(SLDElementNames.P_CimomURL, value);
    }

    /**
     * ObjectServer is the value getSLDforClient compares with the client's object server, so
     * changing it changes which directory a client resolves to.
     */
    public String getObjectServer() throws CIMException {
        logger.log(Level.FINE, "getObjectServer called", null, null);
        String returnValue;
        returnValue = getProperty(SLDElementNames.P_ObjectServer);
        logger.log(Level.FINE,
                   "getObjectServer will return value = " + returnValue, null, null);
        return returnValue;
    }

    public void setObjectServer(String value) throws CIMException {
        logger.log(Level.FINE, "setObjectServer called, value = " + value + "", null, null);
        setProperty(SLDElementNames.P_ObjectServer, value);
    }

    @Override
    public String[] getRolesArray() throws CIMException {
        logger.log(Level.FINE, "getRolesArray called", null, null);
        String[] returnValue;
        returnValue = getPropertyArray(SLDElementNames.PA_Roles);
        logger.log(Level.FINE,
                   "getRolesArray will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Replaces the whole Roles array in one write; setNameServer uses this to add or drop a single
     * role.
     */
    @Override
    public void setRolesArray(String[] value) throws CIMException {
        logger.log(Level.FINE, "setRolesArray called, value = " + value + "", null, null);
        setPropertyArray(SLDElementNames.PA_Roles, value);
    }

    public String[] getCimNamespacesArray() throws CIMException {
        logger.log(Level.FINE, "getCimNamespacesArray called", null, null);
        String[] returnValue;
        returnValue = getPropertyArray(SLDElementNames.PA_CimNamespaces);
        logger.log(Level.FINE,
                   "getCimNamespacesArray will return value = " + returnValue, null, null);
        return returnValue;
    }

    public void setCimNamespacesArray(String[] value) throws CIMException {
        logger.log(Level.FINE,
                   "setCimNamespacesArray called, value = " + value + "", null, null);
        setPropertyArray(SLDElementNames.PA_CimNamespaces, value);
    }


    /**
     * Delegates to BaseSystem.getAllInstances for class C_SAP_SystemLandscapeDirectory and passes
     * getCIMComplete through unchanged.
     */
    public static List<SLD_SystemLandscapeDirectory> getAllSystemLandscapeDirectorys(WBEMClient client,
                                                                                     boolean getCIMComplete) throws CIMException {
        logger.log(Level.FINE,
                   "getAllSystemLandscapeDirectorys called, client = " + client +
                   ", getCIMComplete = " + getCIMComplete + "", null, null);
        List<SLD_SystemLandscapeDirectory> returnValue;
        returnValue =
                BaseSystem.getAllInstances(client,
                                           SLDElementNames.C_SAP_SystemLandscapeDirectory,
                                           getCIMComplete);
        logger.log(Level.FINE,
                   "getAllSystemLandscapeDirectorys will return value = " +
                   returnValue, null, null);
        return returnValue;
    }

    public static List<SLD_SystemLandscapeDirectory> getAllSystemLandscapeDirectorys(WBEMClient client) throws CIMException {
        return getAllSystemLandscapeDirectorys(client, true);
    }

    /**
     * Returns the first directory instance whose ObjectServer equals the client's object server in
     * comparable form, ignoring case. Returns null when the list is empty or nothing matches. Each
     * call fetches the full list with getCIMComplete true.
     */
    public static SLD_SystemLandscapeDirectory getSLDforClient(WBEMClient client) throws CIMException
    {
        logger.log(Level.FINE, "getSLDforClient called, client = " + client, null, null);
        SLD_SystemLandscapeDirectory returnValue;
        
        List<SLD_SystemLandscapeDirectory> allSystemLandscapeDirectorys = SLD_SystemLandscapeDirectory.getAllSystemLandscapeDirectorys(client);
        
        for (SLD_SystemLandscapeDirectory systemLandscapeDirectory : allSystemLandscapeDirectorys)
        {
            // equalsIgnoreCase returns false for a null argument, so instances without an
            // ObjectServer are skipped instead of matching; client.getObjectServer() is evaluated
            // again on each pass.
            if (client.getObjectServer().toComparableString().equalsIgnoreCase(systemLandscapeDirectory.getObjectServer()))
            {
                returnValue = systemLandscapeDirectory;
                logger.log(Level.FINE, "getSLDforClient will return value = " + returnValue, null, null);
                return returnValue;
            }
        }
        
        returnValue = null;
        
        return returnValue;
    }

    
    /**
     * Follows the C_SAP_HostedApplicationSystem association to the C_SAP_J2EEEngineCluster end and
     * casts the result to SLD_J2EESystem, the same parent type the creating constructor takes.
     */
    public SLD_J2EESystem getJ2EESystem() throws CIMException {
        SLD_J2EESystem j2eesystem =
            (SLD_J2EESystem)getAssociatedInstance(SLDElementNames.C_SAP_HostedApplicationSystem,
                                                  SLDElementNames.C_SAP_J2EEEngineCluster);
        return j2eesystem;
    }


    /**
     * Return true if and only if the roles include the Name Server role.
     */
    public boolean isNameServer() throws CIMException
    {
        String[] currentRoles = getRolesArray();
        if (currentRoles == null) {
            return false;
        }
        for (int i = 0; i < currentRoles.length; i++) {
            String role = currentRoles[i];
            if (Role_NameServer.equals(role)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Add or remove the Name Server role
     */
    public void setNameServer(boolean makenameserver) throws CIMException
    {

        // If already the designated role, we are done
        if (isNameServer() == makenameserver) {
            return;
        }
        
        // Roles are optional
        String[] currentRoles = getRolesArray();
        // Reaching here means the requested state differs from the current one. With no roles,
        // isNameServer was false, so makenameserver must be true and the new array is just the
        // Name Server role.
        if (currentRoles == null || currentRoles.length == 0) {
            setRolesArray(new String[] {Role_NameServer});
            return;
        }
        
        // Recreate array with Name Server role added or removed
        String[] newRoles = new String[makenameserver ? currentRoles.length + 1 : currentRoles.length - 1];
        // newRoles was sized as length+1 to add a role or length-1 to remove one. For example,
        // removing from {"Landscape Server", "Name Server"} gives length 1 holding "Landscape
        // Server". Adding to {"Landscape Server"} gives length 2, filled by the copy loop and then
        // the append.
        int iNew = 0;
        for (int i = 0; i < currentRoles.length; i++) {
            if (!(currentRoles[i].equals(Role_NameServer)))
                newRoles[iNew++] = currentRoles[i];
        }
        // Add name server role
        if (makenameserver) {
            newRoles[iNew++] = Role_NameServer;
        }
        setRolesArray(newRoles);
    }

   
}
