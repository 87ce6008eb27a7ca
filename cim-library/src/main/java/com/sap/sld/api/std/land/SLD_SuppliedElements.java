/*
 * Wraps a CIM instance recording which supplier, by name and vendor, delivered data for a key
 * element, along with supplier and model versions, sync and last-processed times, a supplied-data
 * fingerprint and an element name. A new instance is built under a parent BaseSystem through
 * createSuppliedElements, which sets the supplier properties and a fingerprint of the parent's
 * key. createNew then links the instance to that parent through a SuppliedKeyElement association,
 * and getKeyInstance follows that association back. move replaces the instance with one carrying
 * new supplier values for the same key element. The other accessors read and write single
 * properties through getProperty and setProperty; date properties are parsed from CIM datetime
 * strings on read.
 */
package com.sap.sld.api.std.land;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.util.SAPModelUtil;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.client.WBEMClientUtil;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.Date;
import java.util.List;

	public class SLD_SuppliedElements extends BaseSystem
	{
                /**
                 * One logger shared by all instances; every accessor logs its call at FINE level,
                 * and each getter also logs the value it returns.
                 */
                private static final Logger logger = Logger.getLogger(SLD_SuppliedElements.class.getName());

	   /**
	    * Wraps an instance known only by its reference; unlike the other constructors it declares
	    * no CIMException.
	    */
	   public SLD_SuppliedElements(final WBEMClient client, final CIMReference ciminstancename)
	   {
                super(client, ciminstancename);
	   }

	   /**
	    * Wraps an instance given as an object together with its reference.
	    */
	   public SLD_SuppliedElements(WBEMClient client, CIMObjectWithReference cimobject)
		  throws CIMException
	   {
                super(client, cimobject);
	   }

        /**
         * Class-name constructors for subclasses; the second form also hands a parent to the base
         * class.
         */
        protected SLD_SuppliedElements(WBEMClient client, ElementName cl) throws CIMException
        {
            super(client, cl);
        }

        protected SLD_SuppliedElements(WBEMClient client, ElementName cl, BaseSystem parent) throws CIMException
        {
            super(client, cl, parent);
        }

    	/**
    	 * Builds an instance of the SuppliedElements class with parent as its parent, then fills
    	 * the supplier properties.
    	 */
    	protected SLD_SuppliedElements(WBEMClient client, BaseSystem parent, String SupplierName, String SupplierVendor) throws CIMException
    	{
            super(client, SLDElementNames.C_SAP_SuppliedElements, parent);
            this.getCIMInstance().setValue(SLDElementNames.P_SupplierName, SupplierName);
            this.getCIMInstance().setValue(SLDElementNames.P_SupplierVendor, SupplierVendor);
            // The fingerprint is computed from the parent's instance name and its complete class
            // definition fetched through the client, so this step makes a server call and can
            // throw CIMException. The parent must already have an instance name.
            String fingerprint = SAPModelUtil.instanceKeyFingerprint(parent.getInstancename(), WBEMClientUtil.getClassComplete(client,parent.getInstancename().getClassName()));
            this.getCIMInstance().setValue(SLDElementNames.P_KeyElementFingerprint, fingerprint);
    	}

        /**
         * Leaving the list untouched gives the base class no compound key rules from this class.
         */
        @Override
        protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeys)
        {
            // the supplied elements has no compound key rules
        }

        @Override
        protected void defineCaptionRule(CaptionRule captionRule)
        {
            // The caption combines this instance's SupplierName with the Caption property of the
            // parent, added in that order.
            captionRule.addPropertyElement(SLDElementNames.P_SupplierName);
            captionRule.addParentPropertyElement(SLDElementNames.P_Caption);
        }

        /**
         * The replacement is built with getKeyInstance() as its parent, so its
         * KeyElementFingerprint is recomputed from the same key element. The key association must
         * exist: a null key instance makes the constructor fail on parent.getInstancename().
         */
        public void move(String SupplierName, String SupplierVendor) throws CIMException
        {
            logger.log(Level.FINE, "move called, SupplierName = " + SupplierName + ", SupplierVendor = " + SupplierVendor + "", null, null);
            // the move uses the rename function to replace this supplied elements instance
            // by one with the new supplier attributes for the same key element
            SLD_SuppliedElements newsuppliedelements = new SLD_SuppliedElements(this.sldclient, this.getKeyInstance(),
                                                                                SupplierName, SupplierVendor);
            this.rename(newsuppliedelements);
        }

	   /**
	    * Plain getters like this one return the stored property as text from getProperty, logging
	    * before and after the read.
	    */
	   public String getSupplierName() throws CIMException
	   {
          SLD_SuppliedElements.logger.log(Level.FINE, "getSupplierName called", null, null);
          String returnValue = this.getProperty(SLDElementNames.P_SupplierName);
          SLD_SuppliedElements.logger.log(Level.FINE, "getSupplierName will return value = " + returnValue, null, null);
          return returnValue;
       }

           public String getSupplierVendor() throws CIMException
           {
          SLD_SuppliedElements.logger.log(Level.FINE, "getSupplierVendor called", null, null);
          String returnValue = this.getProperty(SLDElementNames.P_SupplierVendor);
          SLD_SuppliedElements.logger.log(Level.FINE, "getSupplierVendor will return value = " + returnValue, null, null);
          return returnValue;
       }

           /**
            * KeyElementFingerprint is set only by the creating constructor; this class offers no
            * setter for it.
            */
           public String getKeyElementFingerprint() throws CIMException
           {
          SLD_SuppliedElements.logger.log(Level.FINE, "getKeyElementFingerprint called", null, null);
          String returnValue = this.getProperty(SLDElementNames.P_KeyElementFingerprint);
          SLD_SuppliedElements.logger.log(Level.FINE, "getKeyElementFingerprint will return value = " + returnValue, null, null);
          return returnValue;
       }

           /**
            * SupplierVersion and ModelVersion are stored as text, and each has a matching setter.
            */
           public String getSupplierVersion() throws CIMException
           {
          SLD_SuppliedElements.logger.log(Level.FINE, "getSupplierVersion called", null, null);
          String returnValue = this.getProperty(SLDElementNames.P_SupplierVersion);
          SLD_SuppliedElements.logger.log(Level.FINE, "getSupplierVersion will return value = " + returnValue, null, null);
          return returnValue;
       }

           public void setSupplierVersion(String value) throws CIMException
           {
          SLD_SuppliedElements.logger.log(Level.FINE, "setSupplierVersion called, value = " + value + "", null, null);
          this.setProperty(SLDElementNames.P_SupplierVersion, value);
       }

           public String getModelVersion() throws CIMException
           {
          SLD_SuppliedElements.logger.log(Level.FINE, "getModelVersion called", null, null);
          String returnValue = this.getProperty(SLDElementNames.P_ModelVersion);
          SLD_SuppliedElements.logger.log(Level.FINE, "getModelVersion will return value = " + returnValue, null, null);
          return returnValue;
       }

           public void setModelVersion(String value) throws CIMException
           {
          SLD_SuppliedElements.logger.log(Level.FINE, "setModelVersion called, value = " + value + "", null, null);
          this.setProperty(SLDElementNames.P_ModelVersion, value);
       }

           /**
            * The value is stored as a CIM datetime string and parsed into a Date on every read.
            * The setter hands the Date to setProperty as is.
            */
           public Date getSyncTime() throws CIMException
           {
          SLD_SuppliedElements.logger.log(Level.FINE, "getSyncTime called", null, null);
          String sValue = this.getProperty(SLDElementNames.P_SyncTime);
          Date returnValue = CIM_Util.parseCIMDateTime(sValue);
          SLD_SuppliedElements.logger.log(Level.FINE, "getSyncTime will return value = " + returnValue, null, null);
          return returnValue;
       }

           public void setSyncTime(Date value) throws CIMException
           {
          SLD_SuppliedElements.logger.log(Level.FINE, "setSyncTime called, value = " + value + "", null, null);
          this.setProperty(SLDElementNames.P_SyncTime, value);
       }

           /**
            * Unlike KeyElementFingerprint, this fingerprint is supplied by callers through its
            * setter.
            */
           public String getSuppliedDataFingerprint() throws CIMException
           {
          SLD_SuppliedElements.logger.log(Level.FINE, "getSuppliedDataFingerprint called", null, null);
          String returnValue = this.getProperty(SLDElementNames.P_SuppliedDataFingerprint);
          SLD_SuppliedElements.logger.log(Level.FINE, "getSuppliedDataFingerprint will return value = " + returnValue, null, null);
          return returnValue;
       }

           public void setSuppliedDataFingerprint(String value) throws CIMException
           {
          SLD_SuppliedElements.logger.log(Level.FINE, "setSuppliedDataFingerprint called, value = " + value + "", null, null);
          this.setProperty(SLDElementNames.P_SuppliedDataFingerprint, value);
       }

           /**
            * Same pattern as getSyncTime: the property is parsed from a CIM datetime string on
            * each read.
            */
           public Date getLastProcessedTime() throws CIMException
           {
          SLD_SuppliedElements.logger.log(Level.FINE, "getLastProcessedTime called", null, null);
          String sValue = this.getProperty(SLDElementNames.P_LastProcessedTime);
          Date returnValue = CIM_Util.parseCIMDateTime(sValue);
          SLD_SuppliedElements.logger.log(Level.FINE, "getLastProcessedTime will return value = " + returnValue, null, null);
          return returnValue;
       }

           public void setLastProcessedTime(Date value) throws CIMException
           {
          SLD_SuppliedElements.logger.log(Level.FINE, "setLastProcessedTime called, value = " + value + "", null, null);
          this.setProperty(SLDElementNames.P_LastProcessedTime, value);
       }

           /**
            * ElementName is an ordinary read-write text property.
            */
           public String getElementName() throws CIMException
           {
          SLD_SuppliedElements.logger.log(Level.FINE, "getElementName called", null, null);
          String returnValue = this.getProperty(SLDElementNames.P_ElementName);
          SLD_SuppliedElements.logger.log(Level.FINE, "getElementName will return value = " + returnValue, null, null);
          return returnValue;
       }

           public void setElementName(String value) throws CIMException
           {
          SLD_SuppliedElements.logger.log(Level.FINE, "setElementName called, value = " + value + "", null, null);
          this.setProperty(SLDElementNames.P_ElementName, value);
       }

           //
	   // static methods
	   //
       public static SLD_SuppliedElements createSuppliedElements(WBEMClient client, BaseSystem appsystem, String SupplierName, String SupplierVendor)
          throws CIMException
       {
          SLD_SuppliedElements.logger.log(Level.FINE, "createSuppliedElements called, client = " + client + ", SupplierName = " + SupplierName + ", SupplierVendor = " + SupplierVendor + "", null, null);
          // Only builds the object through the protected constructor. The association to the key
          // element is created by createNew, not here.
          SLD_SuppliedElements returnValue = new SLD_SuppliedElements(client, appsystem, SupplierName, SupplierVendor);
          SLD_SuppliedElements.logger.log(Level.FINE, "createSuppliedElements will return value = " + returnValue, null, null);
          return returnValue;
       }

       /**
        * Override the <code>createNew</code> method to also create the association to the key element.
        */
       @Override
       protected void createNew() throws CIMException
       {
           // The base creation runs first, so this instance's name exists before the association
           // refers to it.
           super.createNew();
           // The association has this instance as Dependent and the constructor's parent as
           // Antecedent; getKeyInstance walks it back. This needs this.parent to be non-null,
           // which holds for instances built with a parent.
           this.createInstance(CIM_Util.buildAssociationInstance(SLDElementNames.C_SAP_SuppliedKeyElement,
                                                                 SLDElementNames.ROLE_Dependent,   this.ciminstancename,
                                                                 SLDElementNames.ROLE_Antecedent, this.parent.getInstancename()));
       }

           //
	   // navigation relationships
	   //
       public BaseSystem getKeyInstance() throws CIMException
       {
          // Passes null as the second argument, so no result class is named. The one associated
          // instance comes back as a BaseSystem.
          SLD_SuppliedElements.logger.log(Level.FINE, "getKeyInstance called", null, null);
          // Follows the SuppliedKeyElement association from this instance.
          BaseSystem returnValue = this.getAssociatedInstance(SLDElementNames.C_SAP_SuppliedKeyElement,
                                       null);

          SLD_SuppliedElements.logger.log(Level.FINE, "getKeyInstance will return value = " + returnValue, null, null);
          return returnValue;
       }
	
}
