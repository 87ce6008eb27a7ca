/*
 * Wraps one HTTP service port instance of the CIM model, reached through a WBEMClient, as a typed
 * Java object. Each getter reads a named property through the inherited BaseSystem property
 * methods and each setter writes one back, logging entry and result at FINE level. String
 * properties pass through unchanged, while boolean, integer and date properties are parsed from
 * their stored strings by CIM_Util. New instances get their four key properties in one protected
 * constructor, reached publicly through createHTTPServicePort. getHostName and setHostName are
 * built on the URL and SecureURL properties: they parse the stored address and read or replace its
 * host part.
 */
package com.sap.sld.api.std.tech;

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
import com.tssap.dtr.client.lib.protocol.URL;

import java.net.MalformedURLException;
import java.util.Date;
import java.util.List;

/** Class HTTPServicePort
 */
public class SLD_HTTPServicePort
   extends BaseSystem
{
   /**
    * One logger is shared by every instance and named after this class. Each accessor logs through
    * String.valueOf, so a null value shows as the text "null" and the logging call itself never
    * throws on null.
    */
   private static final Logger logger = Logger.getLogger(com.sap.sld.api.std.tech.SLD_HTTPServicePort.class.getName());

   // Constructor(s) --------------------------------------------------------------------------------------------------

   public SLD_HTTPServicePort(WBEMClient client, CIMReference reference)
   {
      // Binds this wrapper to an instance identified by an existing reference. No property is set
      // here, so reads go to whatever the inherited base holds for that reference.
      super(client, reference);
   }

   public SLD_HTTPServicePort(WBEMClient client, CIMObjectWithReference correlatedObject) throws CIMException
   {
      // Wraps an object that already carries its reference. Unlike the reference-only form, this
      // path may fail with CIMException.
      super(client, correlatedObject);
   }

   protected SLD_HTTPServicePort(WBEMClient client, ElementName cimClassName)
         throws CIMException
   {
      // Lets subclasses start a new instance of a CIM class they choose, rather than the fixed
      // class used by the key constructor below.
      super(client, cimClassName);
   }

   protected SLD_HTTPServicePort(WBEMClient client, ElementName cimClassName, BaseSystem parent)
         throws CIMException
   {
      // Same as the class-name form, but also hands a parent BaseSystem to the base class.
      super(client, cimClassName, parent);
   }

   /**
    * Builds a brand-new instance and fills in its key properties. The parameter names start with
    * capitals, matching the CIM property names they feed.
    */
   protected SLD_HTTPServicePort(WBEMClient client, String Name, String SystemName, String SystemCreationClassName)
      throws CIMException
   {
      // The CIM class is fixed to C_SAP_HTTPServicePort here, whatever the caller passes in the
      // remaining arguments.
      super(client, SLDElementNames.C_SAP_HTTPServicePort);

      // CreationClassName is taken from the same constant passed to super on the line above. This
      // keeps the stored class-name key equal to the class the instance was created as.
      getCIMInstance().setValue(SLDElementNames.P_CreationClassName,
            SLDElementNames.C_SAP_HTTPServicePort.toString());
      // Name, SystemName and SystemCreationClassName are written only here. This class offers
      // getters for them further down but no setters, so they cannot be changed later through this
      // wrapper.
      getCIMInstance().setValue(SLDElementNames.P_Name, Name);
      getCIMInstance().setValue(SLDElementNames.P_SystemName, SystemName);
      getCIMInstance().setValue(SLDElementNames.P_SystemCreationClassName, SystemCreationClassName);
   }

   /**
    * The base class calls this hook to collect compound key rules. Leaving the list untouched adds
    * no rule for this class.
    */
   @Override
   protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeys)
   {
      // No compound key rules are defined for this class.
   }

   @Override
   protected void defineCaptionRule(CaptionRule captionRule)
   {
      // The caption is built from the Name property alone. getCaption, used in the error logs of
      // getHostName and setHostName, therefore shows the port's Name.
      captionRule.addPropertyElement(SLDElementNames.P_Name);
   }


   // Property : <URL> ------------------------------------------------------------------------------------------------

   public String getURL()
      throws CIMException
   {
      logger.log(Level.FINE, "getURL called", null, null);
      // Returns the stored plain URL string as is. getHostName and setHostName build on it.
      String returnValue = getProperty(SLDElementNames.P_URL);
      logger.log(Level.FINE, "getURL will return value = " + String.valueOf(returnValue), null, null);
      return returnValue;
   }

   public void setURL(String value)
      throws CIMException
   {
      logger.log(Level.FINE, "setURL called, value = " + String.valueOf(value) + "", null, null);
      // Stores the value without checking its format. A malformed value only surfaces later, when
      // getHostName or setHostName tries to parse it.
      setProperty(SLDElementNames.P_URL, value);
   }


   // Property : <SecureURL> ------------------------------------------------------------------------------------------

   public String getSecureURL()
      throws CIMException
   {
      logger.log(Level.FINE, "getSecureURL called", null, null);
      String returnValue = getProperty(SLDElementNames.P_SecureURL);
      logger.log(Level.FINE, "getSecureURL will return value = " + String.valueOf(returnValue), null, null);
      return returnValue;
   }

   public void setSecureURL(String value)
      throws CIMException
   {
      logger.log(Level.FINE, "setSecureURL called, value = " + String.valueOf(value) + "", null, null);
      // Writes the secure address as given. setHostName rewrites this property whenever its
      // current value is non-null.
      setProperty(SLDElementNames.P_SecureURL, value);
   }

   /**
    * Derives the host from the plain URL property only. SecureURL is never consulted, so a port
    * with only a secure address yields null here.
    */
   public String getHostName()
   throws CIMException 
   {
      // Null and empty both count as absent. getURL is called again for each use, and every call
      // re-reads the property and logs two FINE lines.
      if (getURL() != null && getURL().length() != 0)
      {
         try {
            // Parsing uses the DTR client URL class, not java.net.URL. Only its
            // MalformedURLException is caught here.
            URL url = new URL(getURL());
            return url.getHost();            
         } catch (MalformedURLException ex) {
            // A malformed URL is logged with the port caption and then falls through to return
            // null. Callers get the same null for a missing address and a broken one.
            logger.error("Invalid URL {0} for {1}", new Object[] {getURL(), getCaption()});
         }
      }
      return null;
   }

   /**
    * Replaces the host in both addresses while keeping each one's protocol, port and path. The
    * plain URL is written before the secure one is parsed.
    */
   public void setHostName(String HostName) 
   throws CIMException
   {
      try {
         // As in getHostName, both null and empty skip the plain URL rewrite.
         if (getURL() != null && getURL().length() != 0) {
            // Each address is split into parts, then rebuilt from the same protocol, port and path
            // with HostName as the new host. For example, a stored URL with protocol http, port
            // 50000 and path /x is rebuilt as http on port 50000 with path /x on the new host.
            URL url = new URL(getURL());
            URL newurl = new URL(url.getProtocol(), HostName, url.getPort(), url.getPath());
            // Goes through setURL, so the rewrite is logged like any other setter call.
            setURL(newurl.toString());
         }
         // Here only null skips the rewrite. An empty SecureURL still reaches the URL constructor
         // below.
         if (getSecureURL() != null) {
            URL url = new URL(getSecureURL());
            URL newurl = new URL(url.getProtocol(), HostName, url.getPort(), url.getPath());
            setSecureURL(newurl.toString());
         }
      } catch (MalformedURLException ex) {
         // One catch covers both rewrites. If the secure address fails to parse, the plain URL has
         // already been stored with the new host.
         logger.error("Invalid URL {0} for {1}", new Object[] {getURL(), getCaption()});
      }
   }

   // Property : <Protocol> -------------------------------------------------------------------------------------------

   public String getProtocol()
      throws CIMException
   {
      logger.log(Level.FINE, "getProtocol called", null, null);
      // Protocol is a separate stored property. getHostName and setHostName never read or update
      // it; they take the protocol from the parsed URL instead.
      String returnValue = getProperty(SLDElementNames.P_Protocol);
      logger.log(Level.FINE, "getProtocol will return value = " + String.valueOf(returnValue), null, null);
      return returnValue;
   }

   public void setProtocol(String value)
      throws CIMException
   {
      logger.log(Level.FINE, "setProtocol called, value = " + String.valueOf(value) + "", null, null);
      setProperty(SLDElementNames.P_Protocol, value);
   }


   // Property : <CentrallyManaged> -----------------------------------------------------------------------------------

   public boolean getCentrallyManaged()
      throws CIMException
   {
      logger.log(Level.FINE, "getCentrallyManaged called", null, null);
      // The property is read as text and parsed to boolean by CIM_Util, which receives false as
      // its second argument.
      String sValue = getProperty(SLDElementNames.P_CentrallyManaged);
      boolean returnValue = CIM_Util.parseCIMBoolean(sValue, false);
      logger.log(Level.FINE, "getCentrallyManaged will return value = " + String.valueOf(returnValue), null, null);
      return returnValue;
   }

   public void setCentrallyManaged(boolean value)
      throws CIMException
   {
      logger.log(Level.FINE, "setCentrallyManaged called, value = " + String.valueOf(value) + "", null, null);
      // Handed to setProperty as a boolean; the matching getter reads it back as a string and
      // parses it.
      setProperty(SLDElementNames.P_CentrallyManaged, value);
   }


   // Property : <CentralManagementState> -----------------------------------------------------------------------------

   public int getCentralManagementState()
      throws CIMException
   {
      logger.log(Level.FINE, "getCentralManagementState called", null, null);
      // The stored text is parsed to int by CIM_Util.parseCIMInteger, which receives 0 as its
      // second argument.
      String sValue = getProperty(SLDElementNames.P_CentralManagementState);
      int returnValue = CIM_Util.parseCIMInteger(sValue, 0);
      logger.log(Level.FINE, "getCentralManagementState will return value = " + String.valueOf(returnValue), null, null);
      return returnValue;
   }

   public List<ValueLabel> getCentralManagementStateAllowedValues()
      throws CIMException
   {
      logger.log(Level.FINE, "getCentralManagementStateAllowedValues called", null, null);
      // Asks the base class for the value/label pairs defined for CentralManagementState. The list
      // is returned to the caller exactly as the base class supplies it.
      List<ValueLabel> returnValue = getPropertyAllowedValues(SLDElementNames.P_CentralManagementState);
      logger.log(Level.FINE, "getCentralManagementStateAllowedValues will return value = " + String.valueOf(returnValue), null, null);
      return returnValue;
   }

   public String getCentralManagementStateLabel()
      throws CIMException
   {
      logger.log(Level.FINE, "getCentralManagementStateLabel called", null, null);
      // Delegates to the base class label lookup for the same property that
      // getCentralManagementState reads.
      String returnValue = getPropertyLabel(SLDElementNames.P_CentralManagementState);
      logger.log(Level.FINE, "getCentralManagementStateLabel will return value = " + String.valueOf(returnValue), null, null);
      return returnValue;
   }

   public void setCentralManagementState(int value)
      throws CIMException
   {
      logger.log(Level.FINE, "setCentralManagementState called, value = " + String.valueOf(value) + "", null, null);
      // Stores the int as given; nothing here checks it against
      // getCentralManagementStateAllowedValues.
      setProperty(SLDElementNames.P_CentralManagementState, value);
   }


   // Property : <Creator> --------------------------------------------------------------------------------------------

   public String getCreator()
      throws CIMException
   {
      logger.log(Level.FINE, "getCreator called", null, null);
      // Returns the raw stored string. No parsing or normalization happens here.
      String returnValue = getProperty(SLDElementNames.P_Creator);
      logger.log(Level.FINE, "getCreator will return value = " + String.valueOf(returnValue), null, null);
      return returnValue;
   }

   public void setCreator(String value)
      throws CIMException
   {
      logger.log(Level.FINE, "setCreator called, value = " + String.valueOf(value) + "", null, null);
      setProperty(SLDElementNames.P_Creator, value);
   }


   // Property : <CreationDate> ---------------------------------------------------------------------------------------

   public Date getCreationDate()
      throws CIMException
   {
      logger.log(Level.FINE, "getCreationDate called", null, null);
      String sValue = getProperty(SLDElementNames.P_CreationDate);
      // The stored CIM datetime text is converted to a java.util.Date by
      // CIM_Util.parseCIMDateTime.
      Date returnValue = CIM_Util.parseCIMDateTime(sValue);
      logger.log(Level.FINE, "getCreationDate will return value = " + String.valueOf(returnValue), null, null);
      return returnValue;
   }

   public void setCreationDate(Date value)
      throws CIMException
   {
      logger.log(Level.FINE, "setCreationDate called, value = " + String.valueOf(value) + "", null, null);
      // The Date object is passed straight to setProperty; any conversion to CIM text happens
      // there.
      setProperty(SLDElementNames.P_CreationDate, value);
   }


   // Property : <LastChangedBy> --------------------------------------------------------------------------------------

   public String getLastChangedBy()
      throws CIMException
   {
      logger.log(Level.FINE, "getLastChangedBy called", null, null);
      String returnValue = getProperty(SLDElementNames.P_LastChangedBy);
      logger.log(Level.FINE, "getLastChangedBy will return value = " + String.valueOf(returnValue), null, null);
      return returnValue;
   }

   public void setLastChangedBy(String value)
      throws CIMException
   {
      logger.log(Level.FINE, "setLastChangedBy called, value = " + String.valueOf(value) + "", null, null);
      // Stored as given, like the other string setters; it is not filled in automatically when
      // other setters run.
      setProperty(SLDElementNames.P_LastChangedBy, value);
   }


   // Property : <LastChangedOn> --------------------------------------------------------------------------------------

   public Date getLastChangedOn()
      throws CIMException
   {
      logger.log(Level.FINE, "getLastChangedOn called", null, null);
      String sValue = getProperty(SLDElementNames.P_LastChangedOn);
      // Parsed from CIM datetime text the same way as getCreationDate.
      Date returnValue = CIM_Util.parseCIMDateTime(sValue);
      logger.log(Level.FINE, "getLastChangedOn will return value = " + String.valueOf(returnValue), null, null);
      return returnValue;
   }

   public void setLastChangedOn(Date value)
      throws CIMException
   {
      logger.log(Level.FINE, "setLastChangedOn called, value = " + String.valueOf(value) + "", null, null);
      // Like LastChangedBy, this value is set only when called explicitly.
      setProperty(SLDElementNames.P_LastChangedOn, value);
   }


   // Property : <SystemCreationClassName> ----------------------------------------------------------------------------

   public String getSystemCreationClassName()
      throws CIMException
   {
      logger.log(Level.FINE, "getSystemCreationClassName called", null, null);
      // Key property written by the key constructor. No setter exists in this class.
      String returnValue = getProperty(SLDElementNames.P_SystemCreationClassName);
      logger.log(Level.FINE, "getSystemCreationClassName will return value = " + String.valueOf(returnValue), null, null);
      return returnValue;
   }


   // Property : <SystemName> -----------------------------------------------------------------------------------------

   public String getSystemName()
      throws CIMException
   {
      logger.log(Level.FINE, "getSystemName called", null, null);
      // Key property written by the key constructor, read-only through this wrapper.
      String returnValue = getProperty(SLDElementNames.P_SystemName);
      logger.log(Level.FINE, "getSystemName will return value = " + String.valueOf(returnValue), null, null);
      return returnValue;
   }


   // Property : <Name> -----------------------------------------------------------------------------------------------

   public String getName()
      throws CIMException
   {
      logger.log(Level.FINE, "getName called", null, null);
      // Key property and also the caption source set up in defineCaptionRule.
      String returnValue = getProperty(SLDElementNames.P_Name);
      logger.log(Level.FINE, "getName will return value = " + String.valueOf(returnValue), null, null);
      return returnValue;
   }


   // Property : <EnabledState> ---------------------------------------------------------------------------------------

   public int getEnabledState()
      throws CIMException
   {
      logger.log(Level.FINE, "getEnabledState called", null, null);
      String sValue = getProperty(SLDElementNames.P_EnabledState);
      // Parsed with CIM_Util.parseCIMInteger, which receives 0 as its second argument, like the
      // other integer state getters.
      int returnValue = CIM_Util.parseCIMInteger(sValue, 0);
      logger.log(Level.FINE, "getEnabledState will return value = " + String.valueOf(returnValue), null, null);
      return returnValue;
   }

   public void setEnabledState(int value)
      throws CIMException
   {
      logger.log(Level.FINE, "setEnabledState called, value = " + String.valueOf(value) + "", null, null);
      // Unlike RequestedState and EnabledDefault, this class offers no allowed-values or label
      // lookup for EnabledState.
      setProperty(SLDElementNames.P_EnabledState, value);
   }


   // Property : <OtherEnabledState> ----------------------------------------------------------------------------------

   public String getOtherEnabledState()
      throws CIMException
   {
      logger.log(Level.FINE, "getOtherEnabledState called", null, null);
      // Read as a plain string, with no lookup or parsing.
      String returnValue = getProperty(SLDElementNames.P_OtherEnabledState);
      logger.log(Level.FINE, "getOtherEnabledState will return value = " + String.valueOf(returnValue), null, null);
      return returnValue;
   }

   public void setOtherEnabledState(String value)
      throws CIMException
   {
      logger.log(Level.FINE, "setOtherEnabledState called, value = " + String.valueOf(value) + "", null, null);
      setProperty(SLDElementNames.P_OtherEnabledState, value);
   }


   // Property : <RequestedState> -------------------------------------------------------------------------------------

   public int getRequestedState()
      throws CIMException
   {
      logger.log(Level.FINE, "getRequestedState called", null, null);
      // Converted to int with the same 0 argument passed to the integer parser as the other state
      // getters.
      String sValue = getProperty(SLDElementNames.P_RequestedState);
      int returnValue = CIM_Util.parseCIMInteger(sValue, 0);
      logger.log(Level.FINE, "getRequestedState will return value = " + String.valueOf(returnValue), null, null);
      return returnValue;
   }

   public List<ValueLabel> getRequestedStateAllowedValues()
      throws CIMException
   {
      logger.log(Level.FINE, "getRequestedStateAllowedValues called", null, null);
      // Value/label pairs for RequestedState, fetched from the base class.
      List<ValueLabel> returnValue = getPropertyAllowedValues(SLDElementNames.P_RequestedState);
      logger.log(Level.FINE, "getRequestedStateAllowedValues will return value = " + String.valueOf(returnValue), null, null);
      return returnValue;
   }

   public String getRequestedStateLabel()
      throws CIMException
   {
      logger.log(Level.FINE, "getRequestedStateLabel called", null, null);
      // Label lookup for RequestedState, delegated to the base class.
      String returnValue = getPropertyLabel(SLDElementNames.P_RequestedState);
      logger.log(Level.FINE, "getRequestedStateLabel will return value = " + String.valueOf(returnValue), null, null);
      return returnValue;
   }

   public void setRequestedState(int value)
      throws CIMException
   {
      logger.log(Level.FINE, "setRequestedState called, value = " + String.valueOf(value) + "", null, null);
      // Stored without checking it against getRequestedStateAllowedValues.
      setProperty(SLDElementNames.P_RequestedState, value);
   }


   // Property : <EnabledDefault> -------------------------------------------------------------------------------------

   public int getEnabledDefault()
      throws CIMException
   {
      logger.log(Level.FINE, "getEnabledDefault called", null, null);
      String sValue = getProperty(SLDElementNames.P_EnabledDefault);
      // Parsed from stored text to int by CIM_Util.
      int returnValue = CIM_Util.parseCIMInteger(sValue, 0);
      logger.log(Level.FINE, "getEnabledDefault will return value = " + String.valueOf(returnValue), null, null);
      return returnValue;
   }

   public List<ValueLabel> getEnabledDefaultAllowedValues()
      throws CIMException
   {
      logger.log(Level.FINE, "getEnabledDefaultAllowedValues called", null, null);
      // Value/label pairs for EnabledDefault, fetched from the base class.
      List<ValueLabel> returnValue = getPropertyAllowedValues(SLDElementNames.P_EnabledDefault);
      logger.log(Level.FINE, "getEnabledDefaultAllowedValues will return value = " + String.valueOf(returnValue), null, null);
      return returnValue;
   }

   public String getEnabledDefaultLabel()
      throws CIMException
   {
      logger.log(Level.FINE, "getEnabledDefaultLabel called", null, null);
      // Label lookup for EnabledDefault, delegated to the base class.
      String returnValue = getPropertyLabel(SLDElementNames.P_EnabledDefault);
      logger.log(Level.FINE, "getEnabledDefaultLabel will return value = " + String.valueOf(returnValue), null, null);
      return returnValue;
   }

   public void setEnabledDefault(int value)
      throws CIMException
   {
      logger.log(Level.FINE, "setEnabledDefault called, value = " + String.valueOf(value) + "", null, null);
      // Written as an int; the getter parses it back from its stored string form.
      setProperty(SLDElementNames.P_EnabledDefault, value);
   }


   // Property : <TimeOfLastStateChange> ------------------------------------------------------------------------------

   public Date getTimeOfLastStateChange()
      throws CIMException
   {
      logger.log(Level.FINE, "getTimeOfLastStateChange called", null, null);
      String sValue = getProperty(SLDElementNames.P_TimeOfLastStateChange);
      // Stored datetime text is turned into a Date by CIM_Util.parseCIMDateTime.
      Date returnValue = CIM_Util.parseCIMDateTime(sValue);
      logger.log(Level.FINE, "getTimeOfLastStateChange will return value = " + String.valueOf(returnValue), null, null);
      return returnValue;
   }

   public void setTimeOfLastStateChange(Date value)
      throws CIMException
   {
      logger.log(Level.FINE, "setTimeOfLastStateChange called, value = " + String.valueOf(value) + "", null, null);
      // Not updated by setEnabledState or setRequestedState; callers must set it themselves.
      setProperty(SLDElementNames.P_TimeOfLastStateChange, value);
   }


   // Property : <InstallDate> ----------------------------------------------------------------------------------------

   public Date getInstallDate()
      throws CIMException
   {
      logger.log(Level.FINE, "getInstallDate called", null, null);
      String sValue = getProperty(SLDElementNames.P_InstallDate);
      // Converted from CIM datetime text, like the other date getters.
      Date returnValue = CIM_Util.parseCIMDateTime(sValue);
      logger.log(Level.FINE, "getInstallDate will return value = " + String.valueOf(returnValue), null, null);
      return returnValue;
   }

   public void setInstallDate(Date value)
      throws CIMException
   {
      logger.log(Level.FINE, "setInstallDate called, value = " + String.valueOf(value) + "", null, null);
      // Passed to setProperty as a Date object.
      setProperty(SLDElementNames.P_InstallDate, value);
   }


   // Property : <Status> ---------------------------------------------------------------------------------------------

   public String getStatus()
      throws CIMException
   {
      logger.log(Level.FINE, "getStatus called", null, null);
      // Status is a string property, yet it also has allowed-value and label lookups just below.
      String returnValue = getProperty(SLDElementNames.P_Status);
      logger.log(Level.FINE, "getStatus will return value = " + String.valueOf(returnValue), null, null);
      return returnValue;
   }

   public List<ValueLabel> getStatusAllowedValues()
      throws CIMException
   {
      logger.log(Level.FINE, "getStatusAllowedValues called", null, null);
      // Value/label pairs for Status, fetched from the base class.
      List<ValueLabel> returnValue = getPropertyAllowedValues(SLDElementNames.P_Status);
      logger.log(Level.FINE, "getStatusAllowedValues will return value = " + String.valueOf(returnValue), null, null);
      return returnValue;
   }

   public String getStatusLabel()
      throws CIMException
   {
      logger.log(Level.FINE, "getStatusLabel called", null, null);
      // Label lookup for Status, delegated to the base class.
      String returnValue = getPropertyLabel(SLDElementNames.P_Status);
      logger.log(Level.FINE, "getStatusLabel will return value = " + String.valueOf(returnValue), null, null);
      return returnValue;
   }

   public void setStatus(String value)
      throws CIMException
   {
      logger.log(Level.FINE, "setStatus called, value = " + String.valueOf(value) + "", null, null);
      // Stored without checking it against getStatusAllowedValues.
      setProperty(SLDElementNames.P_Status, value);
   }


   // Property : <ElementName> ----------------------------------------------------------------------------------------

   public String getElementName()
      throws CIMException
   {
      logger.log(Level.FINE, "getElementName called", null, null);
      // ElementName is stored separately from Name; the caption uses Name, not this value.
      String returnValue = getProperty(SLDElementNames.P_ElementName);
      logger.log(Level.FINE, "getElementName will return value = " + String.valueOf(returnValue), null, null);
      return returnValue;
   }

   public void setElementName(String value)
      throws CIMException
   {
      logger.log(Level.FINE, "setElementName called, value = " + String.valueOf(value) + "", null, null);
      // Plain string write through setProperty.
      setProperty(SLDElementNames.P_ElementName, value);
   }


   // Property : <OperationalStatus> ----------------------------------------------------------------------------------

   public String[] getOperationalStatusArray()
      throws CIMException
   {
      logger.log(Level.FINE, "getOperationalStatusArray called", null, null);
      // Array properties go through getPropertyArray with a PA_ name rather than getProperty.
      String[] returnValue = getPropertyArray(SLDElementNames.PA_OperationalStatus);
      // String.valueOf on an array logs the array's type and identity hash, not its elements.
      logger.log(Level.FINE, "getOperationalStatusArray will return value = " + String.valueOf(returnValue), null, null);
      return returnValue;
   }

   public void setOperationalStatusArray(String[] value)
      throws CIMException
   {
      logger.log(Level.FINE, "setOperationalStatusArray called, value = " + String.valueOf(value) + "", null, null);
      // Written through setPropertyArray. The log line, as with the getter, shows the array
      // reference rather than its contents.
      setPropertyArray(SLDElementNames.PA_OperationalStatus, value);
   }


   // Property : <StatusDescriptions> ---------------------------------------------------------------------------------

   public String[] getStatusDescriptionsArray()
      throws CIMException
   {
      logger.log(Level.FINE, "getStatusDescriptionsArray called", null, null);
      // Read the same way as the OperationalStatus array, using its own PA_ property name.
      String[] returnValue = getPropertyArray(SLDElementNames.PA_StatusDescriptions);
      logger.log(Level.FINE, "getStatusDescriptionsArray will return value = " + String.valueOf(returnValue), null, null);
      return returnValue;
   }

   public void setStatusDescriptionsArray(String[] value)
      throws CIMException
   {
      logger.log(Level.FINE, "setStatusDescriptionsArray called, value = " + String.valueOf(value) + "", null, null);
      // Stored through setPropertyArray; the log line shows the array reference only.
      setPropertyArray(SLDElementNames.PA_StatusDescriptions, value);
   }


    // command "createHTTPServicePort" --------------------------------------------------------------------------------

   public static SLD_HTTPServicePort createHTTPServicePort(WBEMClient client,
      String Name, String SystemName, String SystemCreationClassName)
      throws CIMException
   {
      // Logs all four key inputs, rendering any null as "null".
      logger.log(Level.FINE, "createHTTPServicePort called, client = " + String.valueOf(client) + ", Name = " + String.valueOf(Name) + ", SystemName = " + String.valueOf(SystemName) + ", SystemCreationClassName = " + String.valueOf(SystemCreationClassName) + "", null, null);

      // The key constructor is protected, so this factory is the public route in this class for
      // creating a new instance with its keys set.
      SLD_HTTPServicePort returnValue = new SLD_HTTPServicePort(client,
         Name, SystemName, SystemCreationClassName);
      logger.log(Level.FINE, "createHTTPServicePort will return value = " + String.valueOf(returnValue), null, null);
      return returnValue;
   }
}
