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

import java.util.Iterator;
import java.util.List;

/**
 * Engine instance record of a J2EE system. It is identified by a Name built from SAPSystemName,
 * InstanceID and SystemHome, linked to its cluster through the ClusterInstance association, and
 * owns its nodes through the InstanceMember association.
 */
public class SLD_J2EEInstance extends SLD_ApplicationSystem {
	private static final Logger logger = Logger.getLogger(SLD_J2EEInstance.class.getName());

	public SLD_J2EEInstance(WBEMClient client, CIMReference ref) {
		super(client, ref);
	}
	
	public SLD_J2EEInstance(WBEMClient client, CIMObjectWithReference cimobject) throws CIMException {
		super(client, cimobject);
	}
	
	protected SLD_J2EEInstance(WBEMClient client, ElementName classname) throws CIMException {
		super(client, classname);
	}

	protected SLD_J2EEInstance(WBEMClient client, ElementName classname, BaseSystem parent) throws CIMException {
		super(client, classname, parent);
	}
	
	@Deprecated
	protected SLD_J2EEInstance(WBEMClient client, SLD_J2EESystem parent, String InstanceID) throws CIMException {
		super(client, SLDElementNames.C_SAP_J2EEEngineInstance, parent);
		// Sets all three Name key parts. SAPSystemName always comes from the parent, so an
		// instance cannot carry a different system name than its cluster.
		getCIMInstance().setValue(SLDElementNames.P_CreationClassName, SLDElementNames.C_SAP_J2EEEngineInstance.toString());
		getCIMInstance().setValue(SLDElementNames.P_InstanceID, InstanceID);
		getCIMInstance().setValue(SLDElementNames.P_SAPSystemName, parent.getSAPSystemName());
		getCIMInstance().setValue(SLDElementNames.P_SystemHome, parent.getSystemHome());
	}
	
	protected SLD_J2EEInstance(WBEMClient client, SLD_J2EESystem parent, String InstanceID, String systemHome) throws CIMException {
		// Same as the deprecated constructor except that SystemHome is the given value, not the
		// parent's.
		super(client, SLDElementNames.C_SAP_J2EEEngineInstance, parent);
		getCIMInstance().setValue(SLDElementNames.P_CreationClassName, SLDElementNames.C_SAP_J2EEEngineInstance.toString());
		getCIMInstance().setValue(SLDElementNames.P_InstanceID, InstanceID);
		getCIMInstance().setValue(SLDElementNames.P_SAPSystemName, parent.getSAPSystemName());
		getCIMInstance().setValue(SLDElementNames.P_SystemHome, systemHome);
	}
	
	/**
	 * Moves this instance to another J2EE system, host or InstanceID. The order matters: the host
	 * link moves first, then the application system instance, then the key values are renamed, and
	 * the nodes move last so they are re-parented to this instance after the rename has run.
	 */
	public void move (SLD_J2EESystem j2eesystem, String InstanceID, String systemHome) throws CIMException {
		
		moveComputerSystem(systemHome);
		
		SLD_ApplicationSystemInstance asi = getApplicationSystemInstance();
		// With no application system instance associated, that step is skipped and the rest of the
		// move still runs.
		if (asi != null){
			// The application system instance takes the target system's SAP system name and the
			// new host but keeps its own instance number.
			asi.move(this, j2eesystem.getSAPSystemName(), systemHome, asi.getInstanceNumber());
		}
		// This object is only a carrier for the new key values (target system's SAPSystemName, new
		// InstanceID, new SystemHome) that rename applies.
		SLD_J2EEInstance newj2eeinstance = new SLD_J2EEInstance(this.sldclient, j2eesystem, InstanceID, systemHome);
		rename(newj2eeinstance);
		
		Iterator<SLD_J2EENode> iter = getJ2EENodes().iterator();
		while (iter.hasNext()){
			SLD_J2EENode node = iter.next();
			// Each node keeps its NodeID; only its parent and host change.
			node.move(this, node.getNodeID(), systemHome);
		}
	}

	public void addComputerSystem(SLD_ComputerSystem target) throws CIMException {
		// Host link uses the J2EE-specific association class, not a generic one.
		addComputerSystemImpl(target, SLDElementNames.C_SAP_J2EEEngineInstanceHost);
	}
	
	/**
	 * Name is derived from these three parts. The constructors that take a parent fill all three,
	 * so changing the set here changes which property values identify an instance.
	 */
	private static CompoundKeyRule getNameCompoundKeyRule() {
		CompoundKeyRule NameCompoundKey;
		// *----*----*----*----*----*----*----*----* 
		//
		//  Compound key: Name
		//  Key parts:
		//    SAPSystemName: String
		//    InstanceID: String
		//    SystemHome: String
		//  Property name of the compound key: Name
		//
		// *----*----*----*----*----*----*----*----*  
		NameCompoundKey = new CompoundKeyRule (SLDElementNames.P_Name);
		NameCompoundKey.addPartPropertyName(SLDElementNames.P_SAPSystemName);
		NameCompoundKey.addPartPropertyName(SLDElementNames.P_InstanceID);
		NameCompoundKey.addPartPropertyName(SLDElementNames.P_SystemHome);
			
		CompoundKeyRule returnValue = NameCompoundKey;
		return returnValue;
	}
	
	/**
	 * Add the compound key rules to the compoundKeys list.
	 * @param compoundKeys
	 */
	protected void defineCompoundKeyRules(List <CompoundKeyRule> compoundKeys){
		// Name is the only compound key for this class.
		compoundKeys.add (getNameCompoundKeyRule());
	}
	
	protected void defineCaptionRule(CaptionRule captionRule)
	{
		// Caption reads roughly as "Instance J00 of ABC on host1" for InstanceID J00,
		// SAPSystemName ABC and SystemHome host1; exact spacing is left to CaptionRule.
		captionRule.addStringElement("Instance");
		captionRule.addPropertyElement(SLDElementNames.P_InstanceID);
		captionRule.addStringElement("of");
		captionRule.addPropertyElement (SLDElementNames.P_SAPSystemName);
		captionRule.addStringElement("on");
		captionRule.addPropertyElement (SLDElementNames.P_SystemHome);
	}
	
	/**
	* Get the property <b>Name</b>.
	* <p>
	* Typed getter method to get the value of the CIM property <b>Name</b>.
	* @return a String value
	*/
	public String getName() throws CIMException {
		// Null property values are logged as the text "null" through String.valueOf; the getter
		// itself returns null unchanged.
		logger.log(Level.FINE, "getName called", null, null);
		String returnValue = getProperty(SLDElementNames.P_Name);
		logger.log(Level.FINE, "getName will return value = "+String.valueOf(returnValue), null, null);
		return returnValue;
	}
	
	/**
	 * Get the property <b>Manufacturer</b>.
	 * <p>
	 * Typed getter method to get the value of the CIM property <b>Manufacturer</b>.
	 * @return a String value
	 */
	public String getManufacturer() throws CIMException {
		logger.log(Level.FINE, "getManufacturer called", null, null);
		String returnValue = getProperty(SLDElementNames.P_Manufacturer);
		logger.log(Level.FINE, "getManufacturer will return value = "+String.valueOf(returnValue), null, null);
		return returnValue;
	}
	
	/**
	 * Set the property <b>Manufacturer</b>.
	 * <p>
	 * Typed setter method to set the value of the CIM property <b>Manufacturer</b>.
	 * @param value a String value
	 */
	public void setManufacturer(String value) throws CIMException {
		logger.log(Level.FINE, "setManufacturer called, value = "+String.valueOf(value)+"", null, null);
		setProperty(SLDElementNames.P_Manufacturer, value);
	}
	
	/**
	 * Get the property <b>SAPSystemName</b>.
	 * <p>
	 * Typed getter method to get the value of the CIM property <b>SAPSystemName</b>.
	 * @return a String value
	 */
	public String getSAPSystemName() throws CIMException {
		logger.log(Level.FINE, "getSAPSystemName called", null, null);
		String returnValue = getProperty(SLDElementNames.P_SAPSystemName);
		logger.log(Level.FINE, "getSAPSystemName will return value = "+String.valueOf(returnValue), null, null);
		return returnValue;
	}
	
	/**
	 * Get the property <b>SystemHome</b>.
	 * <p>
	 * Typed getter method to get the value of the CIM property <b>SystemHome</b>.
	 * @return a String value
	 */
	public String getSystemHome() throws CIMException {
		logger.log(Level.FINE, "getSystemHome called", null, null);
		String returnValue = getProperty(SLDElementNames.P_SystemHome);
		logger.log(Level.FINE, "getSystemHome will return value = "+String.valueOf(returnValue), null, null);
		return returnValue;
	}
	
	/**
	 * Get the property <b>InstanceID</b>.
	 * <p>
	 * Typed getter method to get the value of the CIM property <b>InstanceID</b>.
	 * @return a String value
	 */
	public String getInstanceID() throws CIMException {
		logger.log(Level.FINE, "getInstanceID called", null, null);
		String returnValue = getProperty(SLDElementNames.P_InstanceID);
		logger.log(Level.FINE, "getInstanceID will return value = "+String.valueOf(returnValue), null, null);
		return returnValue;
	}
	
	/**
	 * Get the property <b>HomeDirectory</b>.
	 * <p>
	 * Typed getter method to get the value of the CIM property <b>HomeDirectory</b>.
	 * @return a String value
	 */
	public String getHomeDirectory() throws CIMException {
		logger.log(Level.FINE, "getHomeDirectory called", null, null);
		String returnValue = getProperty(SLDElementNames.P_HomeDirectory);
		logger.log(Level.FINE, "getHomeDirectory will return value = "+String.valueOf(returnValue), null, null);
		return returnValue;
	}
	
	/**
	 * Set the property <b>HomeDirectory</b>.
	 * <p>
	 * Typed setter method to set the value of the CIM property <b>HomeDirectory</b>.
	 * @param value a String value
	 */
	public void setHomeDirectory(String value) throws CIMException {
		logger.log(Level.FINE, "setHomeDirectory called, value = "+String.valueOf(value)+"", null, null);
		setProperty(SLDElementNames.P_HomeDirectory, value);
	}
	
	/**
	 * Get the property <b>WorkingDirectory</b>.
	 * <p>
	 * Typed getter method to get the value of the CIM property <b>WorkingDirectory</b>.
	 * @return a String value
	 */
	public String getWorkingDirectory() throws CIMException {
		logger.log(Level.FINE, "getWorkingDirectory called", null, null);
		String returnValue = getProperty(SLDElementNames.P_WorkingDirectory);
		logger.log(Level.FINE, "getWorkingDirectory will return value = "+String.valueOf(returnValue), null, null);
		return returnValue;
	}
	
	/**
	 * Set the property <b>WorkingDirectory</b>.
	 * <p>
	 * Typed setter method to set the value of the CIM property <b>WorkingDirectory</b>.
	 * @param value a String value
	 */
	public void setWorkingDirectory(String value) throws CIMException {
		logger.log(Level.FINE, "setWorkingDirectory called, value = "+String.valueOf(value)+"", null, null);
		setProperty(SLDElementNames.P_WorkingDirectory, value);
	}
	
	/**
	 * Get the property <b>InstanceProfileName</b>.
	 * <p>
	 * Typed getter method to get the value of the CIM property <b>InstanceProfileName</b>.
	 * @return a String value
	 */
	public String getInstanceProfileName() throws CIMException {
		logger.log(Level.FINE, "getInstanceProfileName called", null, null);
		String returnValue = getProperty(SLDElementNames.P_InstanceProfileName);
		logger.log(Level.FINE, "getInstanceProfileName will return value = "+String.valueOf(returnValue), null, null);
		return returnValue;
	}
	
	/**
	 * Set the property <b>InstanceProfileName</b>.
	 * <p>
	 * Typed setter method to set the value of the CIM property <b>InstanceProfileName</b>.
	 * @param value a String value
	 */
	public void setInstanceProfileName(String value) throws CIMException {
		logger.log(Level.FINE, "setInstanceProfileName called, value = "+String.valueOf(value)+"", null, null);
		setProperty(SLDElementNames.P_InstanceProfileName, value);
	}
	
	/**
	 * Get the property <b>InstanceProfilePath</b>.
	 * <p>
	 * Typed getter method to get the value of the CIM property <b>InstanceProfilePath</b>.
	 * @return a String value
	 */
	public String getInstanceProfilePath() throws CIMException {
		logger.log(Level.FINE, "getInstanceProfilePath called", null, null);
		String returnValue = getProperty(SLDElementNames.P_InstanceProfilePath);
		logger.log(Level.FINE, "getInstanceProfilePath will return value = "+String.valueOf(returnValue), null, null);
		return returnValue;
	}
	
	/**
	 * Set the property <b>InstanceProfilePath</b>.
	 * <p>
	 * Typed setter method to set the value of the CIM property <b>InstanceProfilePath</b>.
	 * @param value a String value
	 */
	public void setInstanceProfilePath(String value) throws CIMException {
		logger.log(Level.FINE, "setInstanceProfilePath called, value = "+String.valueOf(value)+"", null, null);
		setProperty(SLDElementNames.P_InstanceProfilePath, value);
	}
	
	/**
	 * Get the property <b>StartProfileName</b>.
	 * <p>
	 * Typed getter method to get the value of the CIM property <b>StartProfileName</b>.
	 * @return a String value
	 */
	public String getStartProfileName() throws CIMException {
		logger.log(Level.FINE, "getStartProfileName called", null, null);
		String returnValue = getProperty(SLDElementNames.P_StartProfileName);
		logger.log(Level.FINE, "getStartProfileName will return value = "+String.valueOf(returnValue), null, null);
		return returnValue;
	}
	
	/**
	 * Set the property <b>StartProfileName</b>.
	 * <p>
	 * Typed setter method to set the value of the CIM property <b>StartProfileName</b>.
	 * @param value a String value
	 */
	public void setStartProfileName(String value) throws CIMException {
		logger.log(Level.FINE, "setStartProfileName called, value = "+String.valueOf(value)+"", null, null);
		setProperty(SLDElementNames.P_StartProfileName, value);
	}
	
	/**
	 * Get the property <b>StartProfilePath</b>.
	 * <p>
	 * Typed getter method to get the value of the CIM property <b>StartProfilePath</b>.
	 * @return a String value
	 */
	public String getStartProfilePath() throws CIMException {
		logger.log(Level.FINE, "getStartProfilePath called", null, null);
		String returnValue = getProperty(SLDElementNames.P_StartProfilePath);
		logger.log(Level.FINE, "getStartProfilePath will return value = "+String.valueOf(returnValue), null, null);
		return returnValue;
	}
	
	/**
	 * Set the property <b>StartProfilePath</b>.
	 * <p>
	 * Typed setter method to set the value of the CIM property <b>StartProfilePath</b>.
	 * @param value a String value
	 */
	public void setStartProfilePath(String value) throws CIMException {
		logger.log(Level.FINE, "setStartProfilePath called, value = "+String.valueOf(value)+"", null, null);
		setProperty(SLDElementNames.P_StartProfilePath, value);
	}
	
	/**
	 * The instance is created first, so its instance name exists before the association refers to
	 * it. This requires a parent, as set by the constructors that take one.
	 */
	protected void createNew() throws CIMException {
		super.createNew();
		
		//associating the instance with its cluster.
		createInstance (CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_J2EEEngineClusterInstance, SLDElementNames.ROLE_PartComponent, this.ciminstancename, SLDElementNames.ROLE_GroupComponent, this.parent.getInstancename()));
	}

	/**
	 * Follows the ClusterInstance association written by createNew, so it finds the system this
	 * instance was created under.
	 */
	public SLD_J2EESystem getJ2EESystem() throws CIMException {
		logger.log(Level.FINE, "getJ2EESystem called", null, null);
		SLD_J2EESystem returnValue = (SLD_J2EESystem)getAssociatedInstance (SLDElementNames.C_SAP_J2EEEngineClusterInstance,SLDElementNames.C_SAP_J2EEEngineCluster);
		logger.log(Level.FINE, "getJ2EESystem will return value = "+String.valueOf(returnValue), null, null);
		return returnValue;
	}
	
	public SLD_J2EENode addJ2EENode(String NodeID) throws CIMException{
		logger.log(Level.DEBUG, "addJ2EENode called, NodeID = "+NodeID, null, null);
		// Node type 1 is the default; this is the same as calling the two-argument overload with
		// 1.
		SLD_J2EENode returnValue = new SLD_J2EENode(sldclient, this, NodeID , 1);
		logger.log(Level.DEBUG, "addJ2EENode will return value = "+String.valueOf(returnValue), null, null);
		return returnValue;
	}
	
	public SLD_J2EENode addJ2EENode(String NodeID, int nodeType) throws CIMException{
		logger.log(Level.DEBUG, "addJ2EENode called, NodeID = "+NodeID+", nodeType = "+nodeType, null, null);
		SLD_J2EENode returnValue = new SLD_J2EENode(sldclient, this, NodeID , nodeType);
		logger.log(Level.DEBUG, "addJ2EENode will return value = "+String.valueOf(returnValue), null, null);
		return returnValue;
	}
	
	public SLD_J2EEServerNode addJ2EEServerNode(String NodeID) throws CIMException{
		logger.log(Level.DEBUG, "addJ2EEServerNode called, NodeID = "+NodeID, null, null);
		SLD_J2EEServerNode returnValue = new SLD_J2EEServerNode(sldclient, this, NodeID);
		logger.log(Level.DEBUG, "addJ2EEServerNode will return value = "+String.valueOf(returnValue), null, null);
		return returnValue;
	}
	
	/**
	 * Behaves exactly like addJ2EEDispatcherNode.
	 */
	@Deprecated
	public SLD_J2EEDispatcherNode addJ2EEDispatherNode(String NodeID) throws CIMException{
		logger.log(Level.DEBUG, "addJ2EEDispatherNode called, NodeID = "+NodeID, null, null);
		SLD_J2EEDispatcherNode returnValue = new SLD_J2EEDispatcherNode(sldclient, this, NodeID);
		logger.log(Level.DEBUG, "addJ2EEDispatherNode will return value = "+String.valueOf(returnValue), null, null);
		return returnValue;
	}
	
	public SLD_J2EEDispatcherNode addJ2EEDispatcherNode(String NodeID) throws CIMException{
		logger.log(Level.DEBUG, "addJ2EEDispatcherNode called, NodeID = "+NodeID, null, null);
		SLD_J2EEDispatcherNode returnValue = new SLD_J2EEDispatcherNode(sldclient, this, NodeID);
		logger.log(Level.DEBUG, "addJ2EEDispatcherNode will return value = "+String.valueOf(returnValue), null, null);
		return returnValue;
	}
	
	/**
	 * Returns the nodes linked through InstanceMember; move and remove iterate this list.
	 */
	public List<SLD_J2EENode> getJ2EENodes() throws CIMException {
		logger.log(Level.FINE, "getJ2EENodes called", null, null);
		List<SLD_J2EENode> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_J2EEEngineInstanceMember, SLDElementNames.C_SAP_J2EEEngineClusterNode);
		logger.log(Level.FINE, "getJ2EENodes will return value = "+String.valueOf(returnValue), null, null);
		return returnValue;
	}
	
	/**
	 * Nodes go first so none are left linked to an instance that no longer exists. With no nodes,
	 * only the instance itself is removed.
	 */
	public void remove() throws CIMException {
		logger.log(Level.FINE, "remove called", null, null);
		
		//remove children.
		List<SLD_J2EENode> J2EENodes = getJ2EENodes();
		Iterator<SLD_J2EENode> iter = J2EENodes.iterator();
		while (iter.hasNext()){
			SLD_J2EENode child = iter.next();
			child.remove();
		}
		
		// Runs only if every node was removed; an exception from a child stops here with this
		// instance still present.
		super.remove();
	}
}
