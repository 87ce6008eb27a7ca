package com.sap.sld.api.std.tech;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.List;

/**
 * An SAP_BCGateway instance in the SLD, attached to an ABAP application server through the
 * SAP_BCApplicationServerGateway association.
 */
public class SLD_Gateway extends SLD_ApplicationSystem
{
    private static final Logger logger = Logger.getLogger(SLD_Gateway.class.getName());

    /**
     * Constructor.
     * @param sldclient the SLD client to use
     * @param ref the reference to an existing instance
     */
    public SLD_Gateway(WBEMClient sldclient, CIMReference ref)
    {
        super(sldclient, ref);
    }

    /**
     * Constructor.
     * @param sldclient the SLD client to use
     * @param ref an existing instance
     * @throws CIMException in case of problems with the SLD.
     */
    public SLD_Gateway(WBEMClient sldclient, CIMObjectWithReference ref) throws CIMException
    {
        super(sldclient, ref);
    }

    /**
     * Constructor.
     * @param sldclient the SLD client to use
     * @param requiredClass class of the new instance
     * @throws CIMException in case of problems with the SLD.
     */
    protected SLD_Gateway(WBEMClient sldclient, ElementName requiredClass) throws CIMException
    {
        super(sldclient, requiredClass);
    }


	/**
	 * @param sldclient the SLD client to use
	 * @param requiredClass class of the new instance
	 * @param psys the parent BaseSystem
	 * @throws com.sap.sld.api.wbem.exception.CIMException
	 */
	protected SLD_Gateway(WBEMClient sldclient, ElementName requiredClass, BaseSystem psys) throws CIMException
	{
		super(sldclient,requiredClass,psys);
	}

	/**
	 * @param sldclient the SLD client to use
	 * @param parent the SLD_ABAPApplicationServer this instance belongs to
	 * @param HostName
	 * @param MessagePort
	 * @throws com.sap.sld.api.wbem.exception.CIMException
	 */
	protected SLD_Gateway(WBEMClient sldclient, SLD_ABAPApplicationServer parent, String HostName, String MessagePort ) throws CIMException
	{
		// Only CreationClassName, HostName and MessagePort are set here, and ServiceName stays
		// unset until a caller supplies it, as move does. HostName and MessagePort are also two of
		// the three parts of the Name key rule.
		super(sldclient, SLDElementNames.C_SAP_BCGateway, parent);
		getCIMInstance().setValue(SLDElementNames.P_CreationClassName, SLDElementNames.C_SAP_BCGateway.toString());
		getCIMInstance().setValue(SLDElementNames.P_HostName, HostName);
		getCIMInstance().setValue(SLDElementNames.P_MessagePort, MessagePort);
	}
       
    
    /**
     * Name is composed from SAPSystemName, HostName and MessagePort, added in that order. Changing
     * the parts or their order yields a different Name for the same property values.
     */
    private static CompoundKeyRule getNameCompoundKeyRule()
    {
        CompoundKeyRule NameCompoundKey = new CompoundKeyRule(SLDElementNames.P_Name);        
        NameCompoundKey.addPartPropertyName(SLDElementNames.P_SAPSystemName);
        NameCompoundKey.addPartPropertyName(SLDElementNames.P_HostName);
        NameCompoundKey.addPartPropertyName(SLDElementNames.P_MessagePort);
        
        CompoundKeyRule returnValue = NameCompoundKey;
        
        return returnValue;
    }
    @Override
    protected void defineCompoundKeyRules(List<CompoundKeyRule> aCompoundKeyRules)
    {
        // Name is the only compound key this class adds to the list.
        aCompoundKeyRules.add(getNameCompoundKeyRule());
    }

    
    
    @Override
    protected void defineCaptionRule(CaptionRule aCaptionRule)
    {
        
        // The caption is built from the ServiceName, the literal "on" and the HostName, in that
        // sequence. For example, service sapgw00 on host hostA gives a caption made of "sapgw00",
        // "on" and "hostA".
        aCaptionRule.addPropertyElement(SLDElementNames.P_ServiceName);
        aCaptionRule.addStringElement("on");
        aCaptionRule.addPropertyElement(SLDElementNames.P_HostName);
    }
    
    /**
     * Move this Gateway to another ApplicationServer.
     * @param appserver the target ApplicationServer
     * @param HostName the HostName
     * @param MessagePort the MessagePort
     */
    public void move(SLD_ABAPApplicationServer appserver, String HostName, String MessagePort) throws CIMException
    {
        // The replacement is built under the target server with the new HostName and MessagePort.
        // Its constructor does not carry ServiceName, so it is copied from this gateway before
        // rename is called.
        SLD_Gateway newgateway = new SLD_Gateway(sldclient,appserver,HostName, MessagePort);
        newgateway.setServiceName(getServiceName());
        rename(newgateway);
    }


    /**
     * @return the name
     * @throws CIMException
     */
    @Override
    public String getName() throws CIMException
    {
        logger.log(Level.FINE, "getName called", null, null);

        String returnValue = getProperty(SLDElementNames.P_Name);

        logger.log(Level.FINE, "getName will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Getter for HostName
     * @return the HostName
     * @throws CIMException
     */
    public String getHostName() throws CIMException
    {
        logger.log(Level.FINE, "getHostName called", null, null);

        String returnValue = getProperty(SLDElementNames.P_HostName);

        logger.log(Level.FINE, "getHostName will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Setter for HostName 
     * @param value the HostName
     * @throws CIMException
     */
    public void setHostName(String value) throws CIMException
    {
        logger.log(Level.FINE, "setHostName called, value = " + value + "", null, null);

        setProperty(SLDElementNames.P_HostName, value);
    }


    /**
     * Getter for MessagePort
     * @return the MessagePort
     * @throws CIMException
     */
    public String getMessagePort() throws CIMException
    {
        logger.log(Level.FINE, "getMessagePort called", null, null);

        String returnValue = getProperty(SLDElementNames.P_MessagePort);

        logger.log(Level.FINE, "getMessagePort will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Setter for MessagePort 
     * @param value the MessagePort 
     * @throws CIMException
     */
    public void setMessagePort (String value) throws CIMException
    {
        logger.log(Level.FINE, "setMessagePort called, value = " + value + "", null, null);

        setProperty(SLDElementNames.P_MessagePort, value);
    }

    /**
     * Getter for ServiceName
     * @return the ServiceName
     * @throws CIMException
     */
    public String getServiceName() throws CIMException
    {
        logger.log(Level.FINE, "getServiceName called", null, null);

        String returnValue = getProperty(SLDElementNames.P_ServiceName);

        logger.log(Level.FINE, "getServiceName will return value = " + returnValue, null, null);
        return returnValue;
    }

    /**
     * Setter for ServiceName 
     * @param value the ServiceName 
     * @throws CIMException
     */
    public void setServiceName(String value) throws CIMException
    {
        logger.log(Level.FINE, "setServiceName called, value = " + value + "", null, null);

        setProperty(SLDElementNames.P_ServiceName, value);
    }

    @Override
    protected void createNew() throws CIMException
    {
        // The base instance is created first so its ciminstancename can serve as the PartComponent
        // of the association. parent must be non-null here, otherwise a NullPointerException is
        // thrown after the gateway itself was created but before the association exists.
        super.createNew();
    	// relate the new gateway to its parent application server
    		createInstance(CIM_Util.buildAssociationInstance(
    				SLDElementNames.C_SAP_BCApplicationServerGateway,
    				SLDElementNames.ROLE_PartComponent,ciminstancename,
    				SLDElementNames.ROLE_GroupComponent,parent.getInstancename()));    	
    }


    /**
     * @return the associated SLD_ABAPApplicationServer 
     * @throws CIMException
     */
    public SLD_ABAPApplicationServer getABAPApplicationServer() throws CIMException
    {
        logger.log(Level.FINE, "getABAPApplicationServer called", null, null);

        // Follows the SAP_BCApplicationServerGateway association to its SAP_BCApplicationServer
        // end. The cast assumes the result is an SLD_ABAPApplicationServer and throws
        // ClassCastException otherwise.
        SLD_ABAPApplicationServer returnValue = (SLD_ABAPApplicationServer) getAssociatedInstance(
				SLDElementNames.C_SAP_BCApplicationServerGateway,
				SLDElementNames.C_SAP_BCApplicationServer);

        logger.log(Level.FINE, "getABAPApplicationServer will return value = " + returnValue, null, null);
        return returnValue;
    }
}
