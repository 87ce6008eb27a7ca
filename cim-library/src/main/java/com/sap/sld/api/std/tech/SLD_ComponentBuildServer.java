/*
 * Wraps instances of the CIM class C_SAP_ComponentBuildServer as an application hosted on a J2EE
 * system, with typed URL and Roles accessors and a static query that lists all instances. Public
 * constructors attach to objects already stored, by reference or by fetched object. Protected ones
 * create new objects beneath a parent, and the J2EE-specific one sets each property that the Name
 * key depends on. The protected define hooks supply a key rule joining ApplicationName and
 * SystemName, and a caption rule made of a fixed prefix followed by the parent's caption. Each
 * getter and setter logs at FINE before delegating to inherited property methods.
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

public class SLD_ComponentBuildServer extends SLD_ServerBasedApplicationSystem {
  
    //~ Static fields/initializers ---------------------------------------------

    private static final Logger logger = Logger.getLogger(SLD_ComponentBuildServer.class.getName());
    
    //~ Constructors -----------------------------------------------------------

    /** 
     * Constructor for elements which are already in the SLD
     */
    public SLD_ComponentBuildServer( WBEMClient client, CIMReference Reference ) {
        super( client, Reference );
    }

    /** 
     * Constructor for elements which are already in the SLD
     */
    public SLD_ComponentBuildServer( WBEMClient client, CIMObjectWithReference CIMObject ) throws CIMException {
        super( client, CIMObject );
    }
    
    /**
     * Protected pass-through of a class name with no parent; it sets no property values itself.
     */
    protected SLD_ComponentBuildServer(WBEMClient client, ElementName existingCIMClassName) throws CIMException {
         super( client, existingCIMClassName);
    }

    /**
     * Generic creation under any BaseSystem parent; unlike the J2EE constructor it leaves
     * ApplicationName, ApplicationType and SystemName unset.
     */
    protected SLD_ComponentBuildServer(WBEMClient client, ElementName newCIMClassName, BaseSystem parent) throws CIMException {
         super( client, newCIMClassName, parent);
    }
    
	/**
	 * Constructor to create a new instance
	 */
	protected SLD_ComponentBuildServer(WBEMClient client, SLD_J2EESystem parent, String ApplicationName) throws CIMException
	{
	    // The class is fixed to C_SAP_ComponentBuildServer and the properties are filled after
	    // super returns. SystemName takes parent.getName(), so two servers with the same
	    // ApplicationName on different J2EE systems get different key parts.
	    super(client, SLDElementNames.C_SAP_ComponentBuildServer, parent);
	    this.getCIMInstance().setValue(SLDElementNames.P_CreationClassName, SLDElementNames.C_SAP_ComponentBuildServer.toString());
	    this.getCIMInstance().setValue(SLDElementNames.P_ApplicationName, ApplicationName);
	    this.getCIMInstance().setValue(SLDElementNames.P_ApplicationType, "J2EE");
	    this.getCIMInstance().setValue(SLDElementNames.P_SystemName, parent.getName());
	}

	private static CompoundKeyRule getNameCompoundKeyRule() {
        // Builds a new rule per call naming P_Name as the compound key, with parts ApplicationName
        // first and SystemName second in the order added.
        CompoundKeyRule NameCompoundKey = new CompoundKeyRule(SLDElementNames.P_Name);
        NameCompoundKey.addPartPropertyName(SLDElementNames.P_ApplicationName);
        NameCompoundKey.addPartPropertyName(SLDElementNames.P_SystemName);
		CompoundKeyRule returnValue = NameCompoundKey;
		return returnValue;
	}

    protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeys) {
            // Adds a single rule and leaves existing entries in the list in place.
            compoundKeys.add( getNameCompoundKeyRule() );

    }

    protected void defineCaptionRule(CaptionRule captionRule) {
           // Caption elements are applied in call order, so the literal "CBS on" precedes the
           // parent's Caption value.
           captionRule.addStringElement( "CBS on");
           captionRule.addParentPropertyElement(SLDElementNames.P_Caption );
    }

    //~ Methods ----------------------------------------------------------------

   public String getURL() throws CIMException {
       logger.log(Level.FINE, "getURL called", null, null);
       // Single-valued URL read through the inherited getProperty, with FINE logs before and
       // after.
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
	    // Roles holds several values, so the array form of the getter is used.
	    String[] returnValue = getPropertyArray(SLDElementNames.PA_Roles);
	    logger.log(Level.FINE, "getRolesArray will return value = " + returnValue, null, null);
		return returnValue;
	}

	public void setRolesArray( String[] value ) throws CIMException {
        logger.log(Level.FINE, "setRolesArray called, value = " + value + "", null, null);
	    setPropertyArray(SLDElementNames.PA_Roles, value );
	}

    public static List<SLD_ComponentBuildServer>  getAllComponentBuildServers(WBEMClient client, boolean getCIMComplete) throws CIMException {
        logger.log(Level.FINE, "getAllComponentBuildServers called, client = " + client + ", getCIMComplete = " + getCIMComplete + "", null, null);
        // Returns every stored instance of the component build server class. The getCIMComplete
        // flag is passed straight through, and the list's element type is inferred from this
        // assignment.
        List<SLD_ComponentBuildServer> returnValue = 
            BaseSystem.getAllInstances(client, SLDElementNames.C_SAP_ComponentBuildServer, getCIMComplete);
        logger.log(Level.FINE, "getAllComponentBuildServers will return value = " + returnValue, null, null);
        return returnValue;
    }

    public static List<SLD_ComponentBuildServer>  getAllComponentBuildServers(WBEMClient client) throws CIMException {
		// Default overload that requests complete CIM data by passing true.
		return getAllComponentBuildServers(client, true);
	}

}
