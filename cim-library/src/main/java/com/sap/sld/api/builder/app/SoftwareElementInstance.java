package com.sap.sld.api.builder.app;

import com.sap.sld.api.builder.DeltaElement;
import com.sap.sld.api.builder.InvalidDataException;
import com.sap.sld.api.builder.MappingUtility;
import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.util.SAPModelUtil;
import com.sap.sld.api.wbem.exception.CIMException;

/**
 * Cim structure for a <code>SAPSoftwareElementInstance</code>. Includes SW Version specific information.
 */
public abstract class SoftwareElementInstance implements Cloneable {

   /** MaxLen of <code>SAPSoftwareElement.Caption</code> */
   protected static final int MAXLEN_CAPTION = 64;

   /** MaxLen of <code>SAPSoftwareElement.Name</code> */
   protected static final int MAXLEN_NAME = 256;
   
   /** Key properties of the system the software element runs on */
   protected static final String[] SYSTEM_KEY_PROPS = {"CreationClassName", "Name"};

   /** Mandatory: Name of the installed system element as known by its vendor (SAPSoftwareElement.Name) */
   protected String name;
   /** Mandatory: Software element version */
   protected String version;
   /** SAPSoftwareElement.SoftwareElementState */
   protected int softwareElementState = 3;
   /** SAPSoftwareElement.TargetOperatingSystem */
   protected int targetOperatingSystem = 0;

   /**
    * Set together only by setSystem, and both are part of the SoftwareElementID fingerprint.
    */
   protected String systemCreationClassName;
   protected String systemName;

   /** Mandatory. Key fingerprint of the system (see SAPSoftwareElement.SoftwareElementID) */
   protected String softwareElementID;

   /** Format: <name>, <version> on <systemName> */
   protected String caption;

   /** Additional description */
   protected String description;

   /**
    * Field separator for toString; the caption format spells out the same ", " itself.
    */
   protected static final String PRISEP = ", ";

   @Override
   public Object clone() {
      try {
         // A shallow copy is enough: every field is an int or an immutable String.
         SoftwareElementInstance clone = (SoftwareElementInstance) super.clone();
         return clone;
      } catch (CloneNotSupportedException cnse) {
         // Cannot happen, because this class implements Cloneable; it is wrapped only to satisfy
         // the checked signature.
         throw MiscUtil.newRuntimeException(cnse);
      }
   }

   public String getName() {
      return name;
   }

   public String getVersion() {
      return version;
   }
   
   /**
    * Set the name and the version.
    * Caption is automatically derived from the set name, version and software-element system data.
    */
   public void setNameAndVersion(String name, String version) throws InvalidDataException {
      // Both fields are assigned before validation, so if deriveCaption throws, they keep the
      // rejected values and the caption keeps its old value.
      this.name = name; 
      this.version = version; 
      deriveCaption();
   }
   
   /** @return SAPSoftwareElement.SoftwareElementState */
   public int getSoftwareElementState() {
      return softwareElementState;
   }

   /** Set SAPSoftwareElement.SoftwareElementState. Values outside 0..3 are ignored. */
   public void setSoftwareElementState(int softwareElementState) {
      // Allowed range is 0..3; other values leave the default 3 or the last valid value unchanged.
      if (softwareElementState >= 0 &&
            softwareElementState <= 3) {
         this.softwareElementState = softwareElementState;
      }
   }

   /** @return SAPSoftwareElement.TargetOperatingSystem */
   public int getTargetOperatingSystem() {
      return targetOperatingSystem;
   }

   /** Set SAPSoftwareElement.TargetOperatingSystem. Negative values are ignored. */
   public void setTargetOperatingSystem(int targetOperatingSystem) {
      if (targetOperatingSystem >= 0) {
         this.targetOperatingSystem = targetOperatingSystem;
      }
   }

   /**
    * Set the system.
    * SoftwareElementID and caption are automatically derived from the set system, name and version data.
    */
   public void setSystem(String systemCreationClassName, String systemName) throws CIMException, InvalidDataException {
      // Assigned before the fingerprint is computed, so if a later step throws, these fields are
      // already updated while softwareElementID is not.
      this.systemCreationClassName = systemCreationClassName;
      this.systemName = systemName;
      
      // determine softwareElementID
      String[] systemKeyValues = {systemCreationClassName, systemName};
      // Builds a key-only system element; systemKeyValues must stay in the same order as
      // SYSTEM_KEY_PROPS.
      DeltaElement systemElement = MappingUtility.createDeltaElement(null, null, systemCreationClassName, SYSTEM_KEY_PROPS,
            systemKeyValues, null, null);
      softwareElementID =
            SAPModelUtil.instanceKeyFingerprint(systemElement.getMyInstanceName(), systemElement.getMyInstance());
      // Throws if name or version is missing, even though softwareElementID is already set, so
      // call setNameAndVersion first.
      deriveCaption();
   }
   
   /**
    * Derive and set the caption from the name, version and system data.
    * @throws InvalidDataException thrown if name or version is not set
    */
   private void deriveCaption() throws InvalidDataException {
      String myName = getName();
      if ((myName == null) || myName.length() == 0) {
         throw new InvalidDataException("Software element name not set");
      }
      String myVersion = getVersion();
      if ((myVersion == null) || myVersion.length() == 0) {
         throw new InvalidDataException("Software element version not set");
      }
      // For example, "ABC", "1.0" and system "host1" give "ABC, 1.0 on host1". A null system
      // prints as "on null" until setSystem runs. The result is cut to 64 characters.
      caption =
            MappingUtility.cutValue(String.format("%s, %s on %s", myName, myVersion, getSystemName()), MAXLEN_CAPTION);
   }
   
   /** @return SAPSoftwareElement.SoftwareElementID */
   public String getSoftwareElementID() {
      return softwareElementID;
   }
   
   /** @return SAPSoftwareElement.CreationClassName */
   public String getSystemCreationClassName() {
      return systemCreationClassName;
   }

   /** @return SAPSoftwareElement.systemName */
   public String getSystemName() {
      return systemName;
   }

   /** @return SAPSoftwareElement.Caption */
   public String getCaption() {
      return caption;
   }

   /** @return SAPSoftwareElement.Description */
   public String getDescription() {
      return description;
   }
   
   public void setDescription(String description) {
      // Limited by the name length of 256, as no separate description limit is defined.
      this.description = MappingUtility.cutValue(description, MAXLEN_NAME);
   }

   @Override
   public String toString() {
      StringBuilder resBuilder = new StringBuilder();
      resBuilder.append(getClass().getName()). 
         append(": ").append(name).append(PRISEP).append(version).
            append(PRISEP).append(softwareElementID);
      resBuilder.append("; System: ").append(systemCreationClassName).append(PRISEP).append(systemName);
      resBuilder.append("; Caption: ").append(caption);
      return resBuilder.toString();
   }
}
