package com.sap.sld.api.std.sl;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.std.impl.ValueLabel;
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
 * This is an API class that represents a SL functional entity.
 * <p>It is implemented as a facade to the SL CIM instance for SAP_FunctionalEntity.</p>
 */
public abstract class SLD_FunctionalEntity extends BaseSystem

{
	/**
	 * Logger instance for the SL SLD_FunctionalEntity class
	 */
	private static final Logger logger = Logger.getLogger(SLD_FunctionalEntity.class.getName());

	/**
	 * Public constructor used to instantiate SLD_FunctionalEntity objects from the SLD_FunctionalEntity subclasses.
	 *
	 * @param client WBEM client to use for server operations.
	 * @param ciminstancename The {@link CIMReference CIM reference}
	 * of the CIM Object to use.
	 */
	public	SLD_FunctionalEntity(WBEMClient client, CIMReference ciminstancename)

	{
		super(client, ciminstancename);
	}

	/**
	 * Public constructor used to instantiate SLD_FunctionalEntity objects from the sl tree.
	 *
	 * @param client WBEM client to use for server operations.
	 * @param cimobject {@link CIMObjectWithReference CIM object
	 * with embedded definition} of the CIM Object to use.
	 *
	 * @throws CIMException
	 */
	public	SLD_FunctionalEntity(WBEMClient client, CIMObjectWithReference cimobject)
			throws CIMException

	{
		super(client, cimobject);
	}

	/**
	 * Protected constructor used to instantiate SLD_FunctionalEntity objects from the sl tree.
	 *
	 * @param client WBEM client to use for server operations.
	 * @param classname Name of the CIM class for
	 * all Objects of the client class.
	 *
	 * @throws CIMException
	 */
	protected SLD_FunctionalEntity(WBEMClient client, ElementName classname)
					throws CIMException

	{
		super(client, classname);
	}

	/**
	 * Protected constructor used to instantiate a new system
	 * object in SL. The system will become a child of the given
	 * parent (or superior) system in the sl tree.
	 *
	 * @param client          WBEM client to use for server operations.
	 * @param classname       Name of the CIM class for
	 *                        all Objects of the client class.
	 * @param parent          Parent (or superior) node in the sl tree.
	 *
	 * @throws CIMException
	 */
	protected SLD_FunctionalEntity(WBEMClient client, ElementName classname,
										BaseSystem parent)
					throws CIMException

	{
		super(client, classname, parent);
	}

	/**
	 * Protected constructor used to instantiate a new functional entity
	 * object in SL. The entity will become a child of the given
	 * functional entity line in the sl tree.
	 *
	 * @param client          WBEM client to use for server operations.
	 * @param parent          Parent functional entity line in the sl tree.
	 * @param ElementTypeID   Value for the property ElementTypeID.
	 * @param Name            Value for the property Name.
	 * @param Vendor          Value for the property Vendor.
	 * @param Version         Value for the property Version.
	 *
	 * @throws CIMException
	 */
	protected SLD_FunctionalEntity(WBEMClient client,
			SLD_FunctionalEntityLine parent,
			String ElementTypeID,
			String Name,
			String Vendor,
			String Version)
					throws CIMException

	{
		// The parent's type restricts this constructor to functional entity lines. The four values
		// below are set only on the local CIM instance; no server call is made here.
		super(client, SLDElementNames.C_SAP_FunctionalEntity, parent);
		// ElementTypeID, Name, Vendor and Version are the same four values that
		// getFunctionalEntity takes as key properties. Name, Version and Vendor also feed the
		// caption.
		getCIMInstance().setValue(SLDElementNames.P_ElementTypeID, ElementTypeID);
		getCIMInstance().setValue(SLDElementNames.P_Name, Name);
		getCIMInstance().setValue(SLDElementNames.P_Vendor, Vendor);
		getCIMInstance().setValue(SLDElementNames.P_Version, Version);
	}

	/**
	 * No compound key properties are defined for the SL object
	 * represented by this class.
	 *
	 * @param compoundKeys Ordered list of compound key properties
	 */
	@Override
	protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeys)

	{
	}

	/**
 	 * This method defines the ordered list of caption element that are
	 * to be used for generating the caption value of the SL object
	 * represented by this BaseSystem.
	 *
	 * @param	captionRule	Rule to construct the caption
	 * 				of the SL object.
	 */
	@Override
	protected void defineCaptionRule(CaptionRule captionRule)

	{
		// The caption elements are, in order: Name, Version, the literal "of", and Vendor. For
		// example, Name "Core", Version "1.0" and Vendor "Vendor A" give the elements Core, 1.0,
		// of, Vendor A. How they are joined is up to CaptionRule. Reordering these calls reorders
		// the caption.
		captionRule.addPropertyElement(SLDElementNames.P_Name);
		captionRule.addPropertyElement(SLDElementNames.P_Version);
		// This fixed word is the only element that does not come from a property. It sits between
		// Version and Vendor.
		captionRule.addStringElement("of");
		captionRule.addPropertyElement(SLDElementNames.P_Vendor);
	}

	/**
	 * This method returns the value for the property ElementTypeID of this
	 * SL_FunctionalEntity.<br>
	 *
	 * @return The value for the property ElementTypeID of this SL_FunctionalEntity.
	 *
	 * @throws CIMException
	 */
	public String getElementTypeID()
			throws CIMException

	{
		logger.log(Level.FINE, "getElementTypeID called", null, null);

		String returnValue = getProperty(SLDElementNames.P_ElementTypeID);

		logger.log(Level.FINE, "getElementTypeID will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * This method returns the value for the property Vendor of this
	 * SL_FunctionalEntity.<br>
	 *
	 * @return The value for the property Vendor of this SL_FunctionalEntity.
	 *
	 * @throws CIMException
	 */
	public String getVendor()
			throws CIMException

	{
		logger.log(Level.FINE, "getVendor called", null, null);

		String returnValue = getProperty(SLDElementNames.P_Vendor);

		logger.log(Level.FINE, "getVendor will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * This method returns the value for the property Name of this
	 * SL_FunctionalEntity.<br>
	 *
	 * @return The value for the property Name of this SL_FunctionalEntity.
	 *
	 * @throws CIMException
	 */
	public String getName()
			throws CIMException

	{
		logger.log(Level.FINE, "getName called", null, null);

		String returnValue = getProperty(SLDElementNames.P_Name);

		logger.log(Level.FINE, "getName will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * This method returns the value for the property Version of this
	 * SL_FunctionalEntity.<br>
	 *
	 * @return The value for the property Version of this SL_FunctionalEntity.
	 *
	 * @throws CIMException
	 */
	public String getVersion()
			throws CIMException

	{
		logger.log(Level.FINE, "getVersion called", null, null);

		String returnValue = getProperty(SLDElementNames.P_Version);

		logger.log(Level.FINE, "getVersion will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * This method returns the value for the property ProductionState of this
	 * SL_FunctionalEntity.<br>
	 *
	 * @return The value for the property ProductionState of this SL_FunctionalEntity.
	 *
	 * @throws CIMException
	 */
	public String getProductionState()
			throws CIMException

	{
		logger.log(Level.FINE, "getProductionState called", null, null);

		String returnValue = getProperty(SLDElementNames.P_ProductionState);

		logger.log(Level.FINE, "getProductionState will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * This method returns the list of allowed values for the property ProductionState of this
	 * SL_FunctionalEntity.<br>
	 *
	 * @return The list of allowed values for the property ProductionState of this SL_FunctionalEntity.
	 *
	 * @throws CIMException
	 */
	public List<ValueLabel> getProductionStateAllowedValues()
			throws CIMException

	{
		logger.log(Level.FINE, "getProductionStateAllowedValues called", null, null);

		// The allowed values are looked up for P_ProductionState. Each ValueLabel pairs a stored
		// value with its label.
		List<ValueLabel> returnValue = getPropertyAllowedValues(SLDElementNames.P_ProductionState);

		logger.log(Level.FINE, "getProductionStateAllowedValues will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * This method returns the label of the value of the property ProductionState of this
	 * SL_FunctionalEntity.<br>
	 *
	 * @return The label of the value of the property ProductionState of this SL_FunctionalEntity.
	 *
	 * @throws CIMException
	 */
	public String getProductionStateLabel()
			throws CIMException

	{
		logger.log(Level.FINE, "getProductionStateLabel called", null, null);

		// Returns the label for the current ProductionState value, not the raw value that
		// getProductionState returns.
		String returnValue = getPropertyLabel(SLDElementNames.P_ProductionState);

		logger.log(Level.FINE, "getProductionStateLabel will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * This method sets the value for the property ProductionState of this
	 * SL_FunctionalEntity.<br>
	 *
	 * @param val The value for the property ProductionState of this SL_FunctionalEntity.
	 *
	 * @throws CIMException
	 */
	public void setProductionState(String val)
			throws CIMException

	{
		logger.log(Level.FINE, "setProductionState called, value = " + val, null, null);

		// The value is passed on without being checked against getProductionStateAllowedValues
		// here.
		setProperty(SLDElementNames.P_ProductionState, val);
	}

	/**
	 * This method returns the value for the property InstallDate of this
	 * SL_FunctionalEntity.<br>
	 *
	 * @return The value for the property InstallDate of this SL_FunctionalEntity.
	 *
	 * @throws CIMException
	 */
	public Date getInstallDate()
			throws CIMException

	{
		logger.log(Level.FINE, "getInstallDate called", null, null);

		String sValue = getProperty(SLDElementNames.P_InstallDate);
		// InstallDate is stored as a CIM datetime string and is converted to a Date here. What a
		// null or malformed string yields is decided by CIM_Util.parseCIMDateTime.
		Date returnValue = CIM_Util.parseCIMDateTime(sValue);

		logger.log(Level.FINE, "getInstallDate will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * This method sets the value for the property InstallDate of this
	 * SL_FunctionalEntity.<br>
	 *
	 * @param val The value for the property InstallDate of this SL_FunctionalEntity.
	 *
	 * @throws CIMException
	 */
	public void setInstallDate(Date val)
			throws CIMException

	{
		logger.log(Level.FINE, "setInstallDate called, value = " + val, null, null);

		// The Date is handed to setProperty as is. getInstallDate reads it back through
		// CIM_Util.parseCIMDateTime, so the two must agree on the CIM datetime format.
		setProperty(SLDElementNames.P_InstallDate, val);
	}

	/**
	 * This method returns the value for the property Status of this
	 * SL_FunctionalEntity.<br>
	 *
	 * @return The value for the property Status of this SL_FunctionalEntity.
	 *
	 * @throws CIMException
	 */
	public String getStatus()
			throws CIMException

	{
		logger.log(Level.FINE, "getStatus called", null, null);

		String returnValue = getProperty(SLDElementNames.P_Status);

		logger.log(Level.FINE, "getStatus will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * This method returns the list of allowed values for the property Status of this
	 * SL_FunctionalEntity.<br>
	 *
	 * @return The list of allowed values for the property Status of this SL_FunctionalEntity.
	 *
	 * @throws CIMException
	 */
	public List<ValueLabel> getStatusAllowedValues()
			throws CIMException

	{
		logger.log(Level.FINE, "getStatusAllowedValues called", null, null);

		// The allowed values are looked up for P_Status. Any new Status value set through
		// setStatus can be checked against this list.
		List<ValueLabel> returnValue = getPropertyAllowedValues(SLDElementNames.P_Status);

		logger.log(Level.FINE, "getStatusAllowedValues will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * This method returns the label of the value of the property Status of this
	 * SL_FunctionalEntity.<br>
	 *
	 * @return The label of the value of the property Status of this SL_FunctionalEntity.
	 *
	 * @throws CIMException
	 */
	public String getStatusLabel()
			throws CIMException

	{
		logger.log(Level.FINE, "getStatusLabel called", null, null);

		// Returns the label for the current Status value rather than the raw value.
		String returnValue = getPropertyLabel(SLDElementNames.P_Status);

		logger.log(Level.FINE, "getStatusLabel will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * This method sets the value for the property Status of this
	 * SL_FunctionalEntity.<br>
	 *
	 * @param val The value for the property Status of this SL_FunctionalEntity.
	 *
	 * @throws CIMException
	 */
	public void setStatus(String val)
			throws CIMException

	{
		logger.log(Level.FINE, "setStatus called, value = " + val, null, null);

		// The value is passed on without being checked against getStatusAllowedValues here.
		setProperty(SLDElementNames.P_Status, val);
	}

	/**
	 * This method returns the value for the property ElementName of this
	 * SL_FunctionalEntity.<br>
	 *
	 * @return The value for the property ElementName of this SL_FunctionalEntity.
	 *
	 * @throws CIMException
	 */
	public String getElementName()
			throws CIMException

	{
		logger.log(Level.FINE, "getElementName called", null, null);

		String returnValue = getProperty(SLDElementNames.P_ElementName);

		logger.log(Level.FINE, "getElementName will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * This method sets the value for the property ElementName of this
	 * SL_FunctionalEntity.<br>
	 *
	 * @param val The value for the property ElementName of this SL_FunctionalEntity.
	 *
	 * @throws CIMException
	 */
	public void setElementName(String val)
			throws CIMException

	{
		logger.log(Level.FINE, "setElementName called, value = " + val, null, null);

		setProperty(SLDElementNames.P_ElementName, val);
	}

	/**
	 * This method returns the value for the property DocURL of this
	 * SL_FunctionalEntity.<br>
	 *
	 * @return The value for the property DocURL of this SL_FunctionalEntity.
	 *
	 * @throws CIMException
	 */
	public String getDocURL()
			throws CIMException

	{
		logger.log(Level.FINE, "getDocURL called", null, null);

		String returnValue = getProperty(SLDElementNames.P_DocURL);

		logger.log(Level.FINE, "getDocURL will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * This method sets the value for the property DocURL of this
	 * SL_FunctionalEntity.<br>
	 *
	 * @param val The value for the property DocURL of this SL_FunctionalEntity.
	 *
	 * @throws CIMException
	 */
	public void setDocURL(String val)
			throws CIMException

	{
		logger.log(Level.FINE, "setDocURL called, value = " + val, null, null);

		setProperty(SLDElementNames.P_DocURL, val);
	}

	/**
	 * This method returns the value for the property OperationalStatus of this
	 * SL_FunctionalEntity.<br>
	 *
	 * @return The value for the property OperationalStatus of this SL_FunctionalEntity.
	 *
	 * @throws CIMException
	 */
	public String[] getOperationalStatusArray()
			throws CIMException

	{
		logger.log(Level.FINE, "getOperationalStatusArray called", null, null);

		// OperationalStatus is a multi-valued property, so it is read with getPropertyArray rather
		// than getProperty.
		String[] returnValue = getPropertyArray(SLDElementNames.PA_OperationalStatus);

		// Concatenating a String[] logs the array's type and identity hash, not its elements.
		logger.log(Level.FINE, "getOperationalStatusArray will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * This method sets the value for the property OperationalStatus of this
	 * SL_FunctionalEntity.<br>
	 *
	 * @param val The value for the property OperationalStatus of this SL_FunctionalEntity.
	 *
	 * @throws CIMException
	 */
	public void setOperationalStatusArray(String[] val)
			throws CIMException

	{
		// As in the getter, the log shows the array reference rather than its contents. The whole
		// array is passed on to setPropertyArray, not appended element by element.
		logger.log(Level.FINE, "setOperationalStatusArray called, value = " + val, null, null);

		setPropertyArray(SLDElementNames.PA_OperationalStatus, val);
	}

	/**
	 * This method returns the value for the property StatusDescriptions of this
	 * SL_FunctionalEntity.<br>
	 *
	 * @return The value for the property StatusDescriptions of this SL_FunctionalEntity.
	 *
	 * @throws CIMException
	 */
	public String[] getStatusDescriptionsArray()
			throws CIMException

	{
		logger.log(Level.FINE, "getStatusDescriptionsArray called", null, null);

		// StatusDescriptions is multi-valued and is read with getPropertyArray.
		String[] returnValue = getPropertyArray(SLDElementNames.PA_StatusDescriptions);

		// The logged value is the array reference, not its elements.
		logger.log(Level.FINE, "getStatusDescriptionsArray will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * This method sets the value for the property StatusDescriptions of this
	 * SL_FunctionalEntity.<br>
	 *
	 * @param val The value for the property StatusDescriptions of this SL_FunctionalEntity.
	 *
	 * @throws CIMException
	 */
	public void setStatusDescriptionsArray(String[] val)
			throws CIMException

	{
		// The log shows the array reference. The given array is handed to setPropertyArray as a
		// whole.
		logger.log(Level.FINE, "setStatusDescriptionsArray called, value = " + val, null, null);

		setPropertyArray(SLDElementNames.PA_StatusDescriptions, val);
	}

	/**
	 * Lookup of a SL_FunctionalEntity by its key properties.
	 * This abstract class does not resolve the key and always
	 * returns <code>null</code>.
	 *
	 * @param client WBEM client to use for server operations.
	 * @param ElementTypeID Value of the key property ElementTypeID.
	 * @param Name Value of the key property Name.
	 * @param Vendor Value of the key property Vendor.
	 * @param Version Value of the key property Version.
	 *
	 * @return Always <code>null</code>.
	 *
	 * @throws CIMException
	 */
	public static SLD_FunctionalEntity getFunctionalEntity(WBEMClient client, String ElementTypeID, String Name, String Vendor, String Version)
		throws CIMException

	{
		logger.log(Level.FINE, "getFunctionalEntity called, client = " + client
															+ ", ElementTypeID = " + ElementTypeID
															+ ", Name = " + Name
															+ ", Vendor = " + Vendor
															+ ", Version = " + Version, null, null);

		// No server query is made at this level. The client and the key values are only logged,
		// and every call returns null, so callers must handle null.
		SLD_FunctionalEntity returnValue = null;

		logger.log(Level.FINE, "getFunctionalEntity will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * This method returns a list of SL_FunctionalEntity, with one
	 * element for each instance of CIM class SAP_FunctionalEntity.
	 *
	 * @param client WBEM client to use for server operations.
	 * @param getCIMComplete <code>true</code> if all
	 * properties should be part of the CIM Object
	 * representing each SLD_FunctionalEntity. Should set getCIMComplete to
	 * <code>false</code> if most or all of the properties are not going to
	 * be used.
	 *
	 * @return A list of objects of type SLD_FunctionalEntity.
	 *
	 * @throws CIMException
	 */
	public static List<SLD_FunctionalEntity> getAllFunctionalEntitys(WBEMClient client, boolean getCIMComplete)
		throws CIMException

	{
		logger.log(Level.FINE, "getAllFunctionalEntitys called, client = " + client
															+ ", getCIMComplete = " + getCIMComplete, null, null);

		// getCIMComplete is passed through unchanged. With false, properties that are not fetched
		// may be absent from each returned object's CIM instance.
		List<SLD_FunctionalEntity> returnValue = BaseSystem.getAllInstances(client, SLDElementNames.C_SAP_FunctionalEntity, getCIMComplete);

		logger.log(Level.FINE, "getAllFunctionalEntitys will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * Creates the SL CIM instance corresponding to
	 * this object in SL and, if a parent is set, the
	 * SAP_MemberOfFunctionalEntityLine association
	 * to that parent.
	 *
	 * @throws CIMException
	 */
	@Override
	protected void createNew()
		throws CIMException

	{
		// The instance itself is created first, because the association below refers to
		// ciminstancename. If super.createNew() throws, no association is attempted.
		super.createNew();

		// Without a parent, only the entity instance is created. Any parent passed to a
		// constructor is linked through SAP_MemberOfFunctionalEntityLine, whatever its BaseSystem
		// subclass, with this object as Member and the parent as Collection.
		if(parent != null)

			createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_MemberOfFunctionalEntityLine,
																												SLDElementNames.ROLE_Member, ciminstancename,
																												SLDElementNames.ROLE_Collection, parent.getInstancename()));
	}

	/**
	 * Returns SLD_FunctionalEntityLine for this SLD_FunctionalEntity
	 * instance.
	 *
	 * @return SLD_FunctionalEntityLine for this SLD_FunctionalEntity
	 *
	 * @throws CIMException
	 */
	public SLD_FunctionalEntityLine getFunctionalEntityLine()
		throws CIMException

	{
		logger.log(Level.FINE, "getFunctionalEntityLine called", null, null);

		// The cast assumes the associated instance is a SLD_FunctionalEntityLine; any other
		// BaseSystem type raises ClassCastException. A null result passes through the cast
		// unchanged.
		SLD_FunctionalEntityLine returnValue = (SLD_FunctionalEntityLine) getAssociatedInstance(SLDElementNames.C_SAP_MemberOfFunctionalEntityLine,
																																													SLDElementNames.C_SAP_FunctionalEntityLine);

		logger.log(Level.FINE, "getFunctionalEntityLine will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * Adds SAP_FunctionalExtension association between this
	 * SL_FunctionalEntity and the SAP_FunctionalEntity
	 * object passed in (as target).
	 *
	 * @param target Target SAP_FunctionalEntity object in the
	 * SAP_FunctionalExtension
	 * association.
	 *
	 * @throws CIMException
	 */
	public void addExtendingFE(SLD_FunctionalEntity target)
		throws CIMException

	{
		// The add methods log at DEBUG, while the getters and setters log at FINE.
		logger.log(Level.DEBUG, "addExtendingFE called, target = " + target, null, null);

		// Both objects are saved before the association is built from their instance names, so
		// that these names reflect the saved state. A null target still lets this object's save()
		// run, and then throws NullPointerException at target.save(), so nothing is created.
		save(); target.save();

		// This object is the Antecedent and the target is the Dependent of the new
		// SAP_FunctionalExtension. addExtendedFE uses the same class with the two roles swapped,
		// so swapping them here would record the opposite direction.
		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_FunctionalExtension,
																							SLDElementNames.ROLE_Antecedent, ciminstancename,
																							SLDElementNames.ROLE_Dependent, target.getInstancename()));
	}

	/**
	 * Special getter method for association SAP_FunctionalExtension
	 *
	 *@return List<SLD_FunctionalEntity> List of SAP_FunctionalEntity associated
	 * with this
	 * SL_FunctionalEntity object in the
	 * SAP_FunctionalExtension
	 * association.
	 *
	 * @throws CIMException
	 */
	public List<SLD_FunctionalEntity> getExtendingFEs()
		throws CIMException

	{
		logger.log(Level.FINE, "getExtendingFEs called", null, null);

		// The roles are passed as Dependent, then Antecedent. getExtendedFEs passes them in the
		// opposite order over the same association class, so swapping them here returns that other
		// list.
		List<SLD_FunctionalEntity> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_FunctionalExtension,
																										SLDElementNames.C_SAP_FunctionalEntity,
																										SLDElementNames.ROLE_Dependent,
																										SLDElementNames.ROLE_Antecedent);

		logger.log(Level.FINE, "getExtendingFEs will return value = " + returnValue, null, null);
		return returnValue;
	}
	/**
	 * Adds SAP_FunctionalExtension association between this
	 * SL_FunctionalEntity and the SAP_FunctionalEntity
	 * object passed in (as target).
	 *
	 * @param target Target SAP_FunctionalEntity object in the
	 * SAP_FunctionalExtension
	 * association.
	 *
	 * @throws CIMException
	 */
	public void addExtendedFE(SLD_FunctionalEntity target)
		throws CIMException

	{
		logger.log(Level.DEBUG, "addExtendedFE called, target = " + target, null, null);

		// Both ends are saved first, as in addExtendingFE. A null target fails only after this
		// object has been saved.
		save(); target.save();

		// This object is the Dependent and the target is the Antecedent. This is the reverse of
		// addExtendingFE for the same association class.
		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_FunctionalExtension,
																							SLDElementNames.ROLE_Dependent, ciminstancename,
																							SLDElementNames.ROLE_Antecedent, target.getInstancename()));
	}

	/**
	 * Special getter method for association SAP_FunctionalExtension
	 *
	 *@return List<SLD_FunctionalEntity> List of SAP_FunctionalEntity associated
	 * with this
	 * SL_FunctionalEntity object in the
	 * SAP_FunctionalExtension
	 * association.
	 *
	 * @throws CIMException
	 */
	public List<SLD_FunctionalEntity> getExtendedFEs()
		throws CIMException

	{
		logger.log(Level.FINE, "getExtendedFEs called", null, null);

		// The roles are passed as Antecedent, then Dependent, which is the reverse of
		// getExtendingFEs. Keep the two methods mirrored if either is changed.
		List<SLD_FunctionalEntity> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_FunctionalExtension,
																										SLDElementNames.C_SAP_FunctionalEntity,
																										SLDElementNames.ROLE_Antecedent,
																										SLDElementNames.ROLE_Dependent);

		logger.log(Level.FINE, "getExtendedFEs will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * Special getter method for association SAP_FunctionalRequirement
	 *
	 *@return List<SLD_FunctionalEntity> List of SAP_FunctionalEntity associated
	 * with this
	 * SL_FunctionalEntity object in the
	 * SAP_FunctionalRequirement
	 * association.
	 *
	 * @throws CIMException
	 */
	public List<SLD_FunctionalEntity> getRequiredFEs()
		throws CIMException

	{
		logger.log(Level.FINE, "getRequiredFEs called", null, null);

		// Reads SAP_FunctionalRequirement with the roles ordered Dependent, then Antecedent. No
		// method in this class creates this association, so its instances come from elsewhere.
		List<SLD_FunctionalEntity> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_FunctionalRequirement,
																										SLDElementNames.C_SAP_FunctionalEntity,
																										SLDElementNames.ROLE_Dependent,
																										SLDElementNames.ROLE_Antecedent);

		logger.log(Level.FINE, "getRequiredFEs will return value = " + returnValue, null, null);
		return returnValue;
	}
	/**
	 * Special getter method for association SAP_FunctionalRequirement
	 *
	 *@return List<SLD_FunctionalEntity> List of SAP_FunctionalEntity associated
	 * with this
	 * SL_FunctionalEntity object in the
	 * SAP_FunctionalRequirement
	 * association.
	 *
	 * @throws CIMException
	 */
	public List<SLD_FunctionalEntity> getRequiringFEs()
		throws CIMException

	{
		logger.log(Level.FINE, "getRequiringFEs called", null, null);

		// Same association class as getRequiredFEs with the role arguments swapped, which selects
		// the other direction.
		List<SLD_FunctionalEntity> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_FunctionalRequirement,
																										SLDElementNames.C_SAP_FunctionalEntity,
																										SLDElementNames.ROLE_Antecedent,
																										SLDElementNames.ROLE_Dependent);

		logger.log(Level.FINE, "getRequiringFEs will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * Adds SAP_LocalFunctionalRequirement association between this
	 * SL_FunctionalEntity and the SAP_FunctionalEntity
	 * object passed in (as target).
	 *
	 * @param target Target SAP_FunctionalEntity object in the
	 * SAP_LocalFunctionalRequirement
	 * association.
	 *
	 * @throws CIMException
	 */
	public void addLocallyRequiredFE(SLD_FunctionalEntity target)
		throws CIMException

	{
		logger.log(Level.DEBUG, "addLocallyRequiredFE called, target = " + target, null, null);

		// Both ends are saved before the association refers to their instance names. A null target
		// fails at target.save(), after this object's save() has run.
		save(); target.save();

		// This object is the Dependent and the target is the Antecedent of
		// SAP_LocalFunctionalRequirement. getLocallyRequiredFEs passes the roles in this same
		// Dependent, Antecedent order.
		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_LocalFunctionalRequirement,
																							SLDElementNames.ROLE_Dependent, ciminstancename,
																							SLDElementNames.ROLE_Antecedent, target.getInstancename()));
	}

	/**
	 * Special getter method for association SAP_LocalFunctionalRequirement
	 *
	 *@return List<SLD_FunctionalEntity> List of SAP_FunctionalEntity associated
	 * with this
	 * SL_FunctionalEntity object in the
	 * SAP_LocalFunctionalRequirement
	 * association.
	 *
	 * @throws CIMException
	 */
	public List<SLD_FunctionalEntity> getLocallyRequiredFEs()
		throws CIMException

	{
		logger.log(Level.FINE, "getLocallyRequiredFEs called", null, null);

		// The roles are ordered Dependent, then Antecedent, the same order in which
		// addLocallyRequiredFE places this object and the target.
		List<SLD_FunctionalEntity> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_LocalFunctionalRequirement,
																										SLDElementNames.C_SAP_FunctionalEntity,
																										SLDElementNames.ROLE_Dependent,
																										SLDElementNames.ROLE_Antecedent);

		logger.log(Level.FINE, "getLocallyRequiredFEs will return value = " + returnValue, null, null);
		return returnValue;
	}
	/**
	 * Adds SAP_LocalFunctionalRequirement association between this
	 * SL_FunctionalEntity and the SAP_FunctionalEntity
	 * object passed in (as target).
	 *
	 * @param target Target SAP_FunctionalEntity object in the
	 * SAP_LocalFunctionalRequirement
	 * association.
	 *
	 * @throws CIMException
	 */
	public void addLocallyRequiringFE(SLD_FunctionalEntity target)
		throws CIMException

	{
		logger.log(Level.DEBUG, "addLocallyRequiringFE called, target = " + target, null, null);

		// Both ends are saved first. A null target fails only after this object has been saved.
		save(); target.save();

		// This object is the Antecedent and the target is the Dependent. This is the reverse of
		// addLocallyRequiredFE over the same association class.
		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_LocalFunctionalRequirement,
																							SLDElementNames.ROLE_Antecedent, ciminstancename,
																							SLDElementNames.ROLE_Dependent, target.getInstancename()));
	}

	/**
	 * Special getter method for association SAP_LocalFunctionalRequirement
	 *
	 *@return List<SLD_FunctionalEntity> List of SAP_FunctionalEntity associated
	 * with this
	 * SL_FunctionalEntity object in the
	 * SAP_LocalFunctionalRequirement
	 * association.
	 *
	 * @throws CIMException
	 */
	public List<SLD_FunctionalEntity> getLocallyRequiringFEs()
		throws CIMException

	{
		logger.log(Level.FINE, "getLocallyRequiringFEs called", null, null);

		// The roles are swapped relative to getLocallyRequiredFEs, matching the Antecedent
		// position addLocallyRequiringFE gives this object.
		List<SLD_FunctionalEntity> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_LocalFunctionalRequirement,
																										SLDElementNames.C_SAP_FunctionalEntity,
																										SLDElementNames.ROLE_Antecedent,
																										SLDElementNames.ROLE_Dependent);

		logger.log(Level.FINE, "getLocallyRequiringFEs will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * Adds SAP_RemoteFunctionalRequirement association between this
	 * SL_FunctionalEntity and the SAP_FunctionalEntity
	 * object passed in (as target).
	 *
	 * @param target Target SAP_FunctionalEntity object in the
	 * SAP_RemoteFunctionalRequirement
	 * association.
	 *
	 * @throws CIMException
	 */
	public void addRemotelyRequiredFE(SLD_FunctionalEntity target)
		throws CIMException

	{
		logger.log(Level.DEBUG, "addRemotelyRequiredFE called, target = " + target, null, null);

		// Both ends are saved first. A null target fails only after this object has been saved.
		save(); target.save();

		// This object is the Dependent and the target is the Antecedent of
		// SAP_RemoteFunctionalRequirement. The layout matches addLocallyRequiredFE, but with the
		// remote association class.
		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_RemoteFunctionalRequirement,
																							SLDElementNames.ROLE_Dependent, ciminstancename,
																							SLDElementNames.ROLE_Antecedent, target.getInstancename()));
	}

	/**
	 * Special getter method for association SAP_RemoteFunctionalRequirement
	 *
	 *@return List<SLD_FunctionalEntity> List of SAP_FunctionalEntity associated
	 * with this
	 * SL_FunctionalEntity object in the
	 * SAP_RemoteFunctionalRequirement
	 * association.
	 *
	 * @throws CIMException
	 */
	public List<SLD_FunctionalEntity> getRemotelyRequiredFEs()
		throws CIMException

	{
		logger.log(Level.FINE, "getRemotelyRequiredFEs called", null, null);

		// The roles are ordered Dependent, then Antecedent, the same as addRemotelyRequiredFE
		// places this object and the target.
		List<SLD_FunctionalEntity> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_RemoteFunctionalRequirement,
																										SLDElementNames.C_SAP_FunctionalEntity,
																										SLDElementNames.ROLE_Dependent,
																										SLDElementNames.ROLE_Antecedent);

		logger.log(Level.FINE, "getRemotelyRequiredFEs will return value = " + returnValue, null, null);
		return returnValue;
	}
	/**
	 * Adds SAP_RemoteFunctionalRequirement association between this
	 * SL_FunctionalEntity and the SAP_FunctionalEntity
	 * object passed in (as target).
	 *
	 * @param target Target SAP_FunctionalEntity object in the
	 * SAP_RemoteFunctionalRequirement
	 * association.
	 *
	 * @throws CIMException
	 */
	public void addRemotelyRequiringFE(SLD_FunctionalEntity target)
		throws CIMException

	{
		logger.log(Level.DEBUG, "addRemotelyRequiringFE called, target = " + target, null, null);

		// Both ends are saved first. A null target fails only after this object has been saved.
		save(); target.save();

		// This object is the Antecedent and the target is the Dependent. This is the reverse of
		// addRemotelyRequiredFE.
		createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_RemoteFunctionalRequirement,
																							SLDElementNames.ROLE_Antecedent, ciminstancename,
																							SLDElementNames.ROLE_Dependent, target.getInstancename()));
	}

	/**
	 * Special getter method for association SAP_RemoteFunctionalRequirement
	 *
	 *@return List<SLD_FunctionalEntity> List of SAP_FunctionalEntity associated
	 * with this
	 * SL_FunctionalEntity object in the
	 * SAP_RemoteFunctionalRequirement
	 * association.
	 *
	 * @throws CIMException
	 */
	public List<SLD_FunctionalEntity> getRemotelyRequiringFEs()
		throws CIMException

	{
		logger.log(Level.FINE, "getRemotelyRequiringFEs called", null, null);

		// The roles are swapped relative to getRemotelyRequiredFEs, matching
		// addRemotelyRequiringFE.
		List<SLD_FunctionalEntity> returnValue = getAssociatedInstances(SLDElementNames.C_SAP_RemoteFunctionalRequirement,
																										SLDElementNames.C_SAP_FunctionalEntity,
																										SLDElementNames.ROLE_Antecedent,
																										SLDElementNames.ROLE_Dependent);

		logger.log(Level.FINE, "getRemotelyRequiringFEs will return value = " + returnValue, null, null);
		return returnValue;
	}

	/**
	 * Removes the SL CIM Instance corresponding
	 * to this object from SL.
	 *
	 * @throws CIMException
	 */
	@Override
	public void remove()
		throws CIMException

	{
		logger.log(Level.FINE, "remove called", null, null);

		// Only the base removal is run. No association created by createNew or the add methods is
		// deleted explicitly here.
		super.remove();
	}
	

}
