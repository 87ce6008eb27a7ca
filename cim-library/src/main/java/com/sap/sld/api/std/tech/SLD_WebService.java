/*
 * Wraps a web service instance whose keys include the creation class name and name of the
 * application system that hosts it. Building one through the parent constructor copies those two
 * values from the parent, and createNew then links the new instance to that parent through a
 * HostedWebService association. Typed getters and setters cover status, start mode, started flag,
 * install date and WSDL location, with allowed-value and label lookups for the enumerated ones.
 * Ports are reached through the WebServiceAccess association: getWSDLPortNames reads their display
 * names, and remove deletes the ports before the service itself.
 */
package com.sap.sld.api.std.tech;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.std.impl.ValueLabel;
import com.sap.sld.api.wbem.cim.CIMObject;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.Date;
import java.util.List;

/**
* Class used for all types of WebServices reported in SLD.
* The WebService class has a SystemCreationClassName and a SystemName key
* taken from its hosting application system.
*
*/

public class SLD_WebService  extends BaseSystem{

	private static final Logger logger = Logger.getLogger(SLD_WebService.class.getName());
	
		
	public SLD_WebService(WBEMClient client, CIMReference instancename) {
		super(client, instancename);
	}

	public SLD_WebService(WBEMClient client, CIMObjectWithReference ciminstance) throws CIMException {
		super(client, ciminstance);
	}

	protected SLD_WebService(WBEMClient client, ElementName creationClassNameAsElementName) throws CIMException {
		super(client, creationClassNameAsElementName);
	}

	protected SLD_WebService(WBEMClient client, ElementName creationClassNameAsElementName, BaseSystem parent) throws CIMException {
		super(client, creationClassNameAsElementName, parent);
	}

	/**
	 * The parent's creation class name and name become this service's SystemCreationClassName and
	 * SystemName keys. Reading parent.getName() can throw CIMException, which aborts construction.
	 */
	protected SLD_WebService(WBEMClient client, SLD_ApplicationSystem parent, String Name) throws CIMException {
		super(client, SLDElementNames.C_SAP_WebService, parent);
		this.getCIMInstance().setValue(SLDElementNames.P_CreationClassName, SLDElementNames.C_SAP_WebService.toString());
		this.getCIMInstance().setValue(SLDElementNames.P_Name, Name);
		this.getCIMInstance().setValue(SLDElementNames.P_SystemCreationClassName, parent.getCreationClassName());
		this.getCIMInstance().setValue(SLDElementNames.P_SystemName, parent.getName());
	}

	/**
	 * Adds no compound key rules; defineCaptionRule below likewise leaves the caption rule as it
	 * is.
	 */
	protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeys) {
	}

	protected void defineCaptionRule(CaptionRule captionRule) {
	}

	/**
	 * Reads the raw CIM datetime string and converts it with CIM_Util.parseCIMDateTime; the setter
	 * hands the Date to setProperty unchanged.
	 */
	public Date getInstallDate() throws CIMException {
		logger.log(Level.FINE, "getInstallDate called", null, null);
		String sValue = this.getProperty(SLDElementNames.P_InstallDate);
		Date returnValue = CIM_Util.parseCIMDateTime(sValue);
		logger.log(Level.FINE, "getInstallDate will return value = " + returnValue, null, null);
		return returnValue;
	}

	public void setInstallDate(Date value) throws CIMException {
		logger.log(Level.FINE, "setInstallDate called, value = " + value + "", null, null);
		this.setProperty(SLDElementNames.P_InstallDate, value);
	}

	public String getStatus() throws CIMException {
		logger.log(Level.FINE, "getStatus called", null, null);
		String returnValue = this.getProperty(SLDElementNames.P_Status);
		logger.log(Level.FINE, "getStatus will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * Returns the value/label pairs the base class reports for Status; getStatusLabel gives the
	 * label of the current value.
	 */
	public List<ValueLabel> getStatusAllowedValues() throws CIMException {
		logger.log(Level.FINE, "getStatusAllowedValues called", null, null);
		List<ValueLabel> returnValue = this.getPropertyAllowedValues(SLDElementNames.P_Status);
		logger.log(Level.FINE, "getStatusAllowedValues will return value = " + returnValue, null, null);
		return returnValue;
	}

	public String getStatusLabel() throws CIMException {
		logger.log(Level.FINE, "getStatusLabel called", null, null);
		String returnValue = this.getPropertyLabel(SLDElementNames.P_Status);
		logger.log(Level.FINE, "getStatusLabel will return value = " + returnValue, null, null);
		return returnValue;
	}

	public void setStatus(String value) throws CIMException {
		logger.log(Level.FINE, "setStatus called, value = " + value + "", null, null);
		this.setProperty(SLDElementNames.P_Status, value);
	}

	public String getName() throws CIMException {
		logger.log(Level.FINE, "getName called", null, null);
		String returnValue = this.getProperty(SLDElementNames.P_Name);
		logger.log(Level.FINE, "getName will return value = " + returnValue, null, null);
		return returnValue;
	}

	public String getStartMode() throws CIMException {
		logger.log(Level.FINE, "getStartMode called", null, null);
		String returnValue = this.getProperty(SLDElementNames.P_StartMode);
		logger.log(Level.FINE, "getStartMode will return value = " + returnValue, null, null);
		return returnValue;
	}

	public List<ValueLabel> getStartModeAllowedValues() throws CIMException {
		logger.log(Level.FINE, "getStartModeAllowedValues called", null, null);
		List<ValueLabel> returnValue = this.getPropertyAllowedValues(SLDElementNames.P_StartMode);
		logger.log(Level.FINE, "getStartModeAllowedValues will return value = " + returnValue, null, null);
		return returnValue;
	}

	public String getStartModeLabel() throws CIMException {
		logger.log(Level.FINE, "getStartModeLabel called", null, null);
		String returnValue = this.getPropertyLabel(SLDElementNames.P_StartMode);
		logger.log(Level.FINE, "getStartModeLabel will return value = " + returnValue, null, null);
		return returnValue;
	}

	public void setStartMode(String value) throws CIMException {
		logger.log(Level.FINE, "setStartMode called, value = " + value + "", null, null);
		this.setProperty(SLDElementNames.P_StartMode, value);
	}

	/**
	 * Passes false to parseCIMBoolean as its default for the stored string.
	 */
	public boolean getStarted() throws CIMException {
		logger.log(Level.FINE, "getStarted called", null, null);
		String sValue = this.getProperty(SLDElementNames.P_Started);
		boolean returnValue = CIM_Util.parseCIMBoolean(sValue, false);
		logger.log(Level.FINE, "getStarted will return value = " + returnValue, null, null);
		return returnValue;
	}

	public void setStarted(boolean value) throws CIMException {
		logger.log(Level.FINE, "setStarted called, value = " + value + "", null, null);
		this.setProperty(SLDElementNames.P_Started, value);
	}

	/**
	 * This key and SystemName hold the hosting system's values, which the parent constructor
	 * copies in; the class offers no setters for them.
	 */
	public String getSystemCreationClassName() throws CIMException {
		logger.log(Level.FINE, "getSystemCreationClassName called", null, null);
		String returnValue = this.getProperty(SLDElementNames.P_SystemCreationClassName);
		logger.log(Level.FINE, "getSystemCreationClassName will return value = " + returnValue, null, null);
		return returnValue;
	}

	public String getSystemName() throws CIMException {
		logger.log(Level.FINE, "getSystemName called", null, null);
		String returnValue = this.getProperty(SLDElementNames.P_SystemName);
		logger.log(Level.FINE, "getSystemName will return value = " + returnValue, null, null);
		return returnValue;
	}

	public String getWSDLLocation() throws CIMException {
		logger.log(Level.FINE, "getWSDLLocation called", null, null);
		String returnValue = this.getProperty(SLDElementNames.P_WSDLLocation);
		logger.log(Level.FINE, "getWSDLLocation will return value = " + returnValue, null, null);
		return returnValue;
	}

	public void setWSDLLocation(String value) throws CIMException {
		logger.log(Level.FINE, "setWSDLLocation called, value = " + value + "", null, null);
		this.setProperty(SLDElementNames.P_WSDLLocation, value);
	}

	/**
	 * Creates the service instance through the base class first and only then the HostedWebService
	 * association, with this service as Dependent and the parent as Antecedent, so the association
	 * refers to an instance that already exists. It reads the parent field, so the object must
	 * have been built through a constructor that takes a parent.
	 */
	protected void createNew() throws CIMException {
		super.createNew();
		createInstance(CIM_Util.buildAssociationInstance(
		SLDElementNames.C_SAP_HostedWebService, 
		SLDElementNames.ROLE_Dependent, this.ciminstancename,
		SLDElementNames.ROLE_Antecedent, parent.getInstancename()));
	}

	/**
	 * Follows HostedWebService to an application system instance and casts the result to
	 * SLD_ApplicationSystem.
	 */
	public SLD_ApplicationSystem getApplicationSystem() throws CIMException {
		logger.log(Level.FINE, "getApplicationSystem called", null, null);
		SLD_ApplicationSystem returnValue = (SLD_ApplicationSystem)getAssociatedInstance(SLDElementNames.C_SAP_HostedWebService, SLDElementNames.C_SAP_ApplicationSystem);
		logger.log(Level.FINE, "getApplicationSystem will return value = " + returnValue, null, null);
		return returnValue;
	}
	
	/**
	 * Asks the server for the WebServicePort associators through WebServiceAccess, with this
	 * service in the Antecedent role and each port as Dependent. The resulting array keeps the
	 * count and order of that result.
	 */
	public String[] getWSDLPortNames() throws CIMException {
		logger.log(Level.FINE, "getWSDLPortNames called", null, null);
		List<CIMObjectWithReference> ports = sldclient.associators(this.ciminstancename, SLDElementNames.C_SAP_WebServiceAccess,
				SLDElementNames.C_SAP_WebServicePort, SLDElementNames.ROLE_Antecedent, SLDElementNames.ROLE_Dependent, true, true, null);
		String[] portNames = new String[ports.size()];
		for (int i=0; i<ports.size(); i++) {
			CIMObjectWithReference portObjRef = ports.get(i);
			CIMObject portObj = portObjRef.getObject();
			// Falls back from Caption to WSDLPortName to Name and treats null and empty alike; for
			// example, Caption "" with WSDLPortName "p1" yields "p1". If all three are missing,
			// the entry stays null or empty.
			String portName = portObj.getValue(SLDElementNames.P_Caption);
			if (portName == null || portName.length() == 0) {
				portName = portObj.getValue(SLDElementNames.P_WSDLPortName);
			}
			if (portName == null || portName.length() == 0) {
				portName = portObj.getValue(SLDElementNames.P_Name);
			}
			portNames[i] = portName;
		}
		logger.log(Level.FINE, "getWSDLPortNames will return value = " + portNames, null, null);
		return portNames;
	}
	
	/**
	 * Ports are looked up by reference only, with no properties loaded, and all of them are
	 * deleted before super.remove removes the service. A failing deletion stops the loop and
	 * leaves the remaining ports and the service in place.
	 */
	public void remove() throws CIMException {
		logger.log(Level.FINE, "remove called", null, null);
		// delete the ports together with their references
		List<CIMReference> portRefs = sldclient.associatorNames(this.ciminstancename, SLDElementNames.C_SAP_WebServiceAccess,
				SLDElementNames.C_SAP_WebServicePort, SLDElementNames.ROLE_Antecedent, SLDElementNames.ROLE_Dependent);
		for (int i=0; i<portRefs.size(); i++) {
			CIMReference portRef = portRefs.get(i);
			sldclient.deleteInstanceWithReferences(portRef);
		}
		super.remove();
	}
	
}
