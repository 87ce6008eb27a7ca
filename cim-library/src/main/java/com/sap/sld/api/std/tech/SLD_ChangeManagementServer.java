/*
 * Wraps instances of the CIM class C_SAP_ChangeManagementServer as an application on a J2EE
 * system, giving typed access to its URL and Roles properties and a static query for all
 * instances. Public constructors bind to an instance already in the store, either by reference or
 * by a fetched object. Protected constructors build a new one under a parent system, and the J2EE
 * creation path fills every property the key rule reads. The two protected define hooks derive
 * Name from ApplicationName plus SystemName, and the caption from a fixed prefix plus the parent's
 * caption. Each accessor logs at FINE level around the inherited property call.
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

public class SLD_ChangeManagementServer extends SLD_ServerBasedApplicationSystem  {
    
    //~ Static fields/initializers ---------------------------------------------

    private static final Logger logger = Logger.getLogger( SLD_ChangeManagementServer.class.getName() );
    
    //~ Constructors -----------------------------------------------------------

    public SLD_ChangeManagementServer(WBEMClient client, CIMReference existingCIMReference)  {
        // Binds by reference alone and declares no CIMException, unlike the object-based
        // constructor below.
        super( client, existingCIMReference );
    }
    
    public SLD_ChangeManagementServer(WBEMClient client, CIMObjectWithReference existingCIMObjectWithReference) throws CIMException {
        super( client, existingCIMObjectWithReference );
    }
    
    /**
     * Protected, so only subclasses or this package can use it: it forwards a class name with no
     * parent and sets no properties here.
     */
    protected SLD_ChangeManagementServer(WBEMClient client, ElementName existingCIMClassName) throws CIMException {
        super( client, existingCIMClassName );
    }

    /**
     * Creates a new instance of any given class under any BaseSystem parent, without the J2EE
     * defaults that the constructor below sets.
     */
    protected SLD_ChangeManagementServer(WBEMClient client, ElementName newCIMClassName, BaseSystem parent) throws CIMException
    {
        super(client, newCIMClassName, parent);
    }

    protected SLD_ChangeManagementServer(WBEMClient client, SLD_J2EESystem parent, String ApplicationName) throws CIMException
    {
        // The class name is fixed here. CreationClassName, ApplicationName, ApplicationType "J2EE"
        // and SystemName are set once super returns, so both Name key parts exist when
        // construction ends. SystemName copies parent.getName(), which ties the key to the hosting
        // system.
        super(client, SLDElementNames.C_SAP_ChangeManagementServer, parent);
        this.getCIMInstance().setValue(SLDElementNames.P_CreationClassName, SLDElementNames.C_SAP_ChangeManagementServer.toString());
        this.getCIMInstance().setValue(SLDElementNames.P_ApplicationName, ApplicationName);
        this.getCIMInstance().setValue(SLDElementNames.P_ApplicationType, "J2EE");
        this.getCIMInstance().setValue(SLDElementNames.P_SystemName, parent.getName());
    }

	private static CompoundKeyRule getNameCompoundKeyRule() {
        // A fresh rule on each call declares P_Name as a compound key whose parts are added in
        // order: ApplicationName, then SystemName.
        CompoundKeyRule NameCompoundKey = new CompoundKeyRule(SLDElementNames.P_Name);
        NameCompoundKey.addPartPropertyName(SLDElementNames.P_ApplicationName);
        NameCompoundKey.addPartPropertyName(SLDElementNames.P_SystemName);
		CompoundKeyRule returnValue = NameCompoundKey;
		return returnValue;
	}

    protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeys) {
            // Appends exactly one rule and keeps whatever the list already holds.
            compoundKeys.add( getNameCompoundKeyRule() );

    }

    protected void defineCaptionRule(CaptionRule captionRule) {
           // Caption parts join in call order, with the literal "CMS on" ahead of the parent's
           // Caption property.
           captionRule.addStringElement( "CMS on");
           captionRule.addParentPropertyElement(SLDElementNames.P_Caption );
   }

    //~ Methods ----------------------------------------------------------------

   public String getURL() throws CIMException {
       logger.log(Level.FINE, "getURL called", null, null);
       String returnValue = getProperty(SLDElementNames.P_URL);
       logger.log(Level.FINE, "getURL will return value = " + returnValue, null, null);
       return returnValue;
   }
	
    public void setURL( String value ) throws CIMException {
        logger.log(Level.FINE, "setURL called, value = " + value + "", null, null);
        setProperty(SLDElementNames.P_URL , value );
   }

	public String[] getRolesArray() throws CIMException {
	    logger.log(Level.FINE, "getRolesArray called", null, null);
	    // Roles is multi-valued, so it goes through the array getter rather than getProperty.
	    String[] returnValue = getPropertyArray(SLDElementNames.PA_Roles);
	    logger.log(Level.FINE, "getRolesArray will return value = " + returnValue, null, null);
		return returnValue;
	}

	public void setRolesArray( String[] value ) throws CIMException {
        logger.log(Level.FINE, "setRolesArray called, value = " + value + "", null, null);
	    setPropertyArray(SLDElementNames.PA_Roles, value );
	}

	public static List<SLD_ChangeManagementServer>  getAllChangeManagementServers(WBEMClient client, boolean getCIMComplete) throws CIMException {	
	    logger.log(Level.FINE, "getAllChangeManagementServers called, client = " + client + ", getCIMComplete = " + getCIMComplete + "", null, null);
	    // Fetches every instance of the change management server class, passing getCIMComplete
	    // through unchanged. The element type comes from generic inference on this assignment.
	    List<SLD_ChangeManagementServer> returnValue = 
	        BaseSystem.getAllInstances(client, SLDElementNames.C_SAP_ChangeManagementServer, getCIMComplete);
	    logger.log(Level.FINE, "getAllChangeManagementServers will return value = " + returnValue, null, null);
        return returnValue;
   }

    public static List<SLD_ChangeManagementServer>  getAllChangeManagementServers(WBEMClient client) throws CIMException {   
		// Convenience overload that always asks for complete CIM data (getCIMComplete = true).
		return getAllChangeManagementServers(client, true);
	}
}
