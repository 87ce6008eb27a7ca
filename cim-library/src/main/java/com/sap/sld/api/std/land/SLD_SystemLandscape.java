/*
 * Abstract base for a CIM landscape that groups application systems and logical application
 * systems and nests inside other landscapes through ContainedLandscape associations. Read methods
 * aggregate recursively down the sub-landscape tree and drop duplicates. Remove methods look up
 * association references from the member's side. They delete a reference when this landscape
 * appears on the upward chain of getSuperLandscape calls starting at the association's landscape.
 * getSubLandscapes and getSuperLandscape read the same association from opposite roles, always
 * naming this instance's CIM class as the result class. getExportList flattens this landscape, its
 * associations and, recursively, its sub-landscapes into one list of references.
 */
package com.sap.sld.api.std.land;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.std.impl.BaseSystem;
import com.sap.sld.api.std.impl.CaptionRule;
import com.sap.sld.api.std.impl.CompoundKeyRule;
import com.sap.sld.api.std.tech.SLD_ApplicationSystem;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Concrete landscape kinds subclass this. The navigation methods filter associated landscapes by
 * this instance's CIM class name.
 */
public abstract class SLD_SystemLandscape extends BaseSystem
{
    private static final Logger logger = Logger.getLogger(SLD_SystemLandscape.class.getName());

    /**
     * Constructors only forward to BaseSystem; the reference form declares no CIMException.
     */
    public SLD_SystemLandscape(final WBEMClient client, final CIMReference ciminstancename)
    {
        super(client, ciminstancename);
    }

    public SLD_SystemLandscape(WBEMClient client, CIMObjectWithReference cimobject)
        throws CIMException
    {
        super(client, cimobject);
    }

    protected SLD_SystemLandscape(WBEMClient client, ElementName cl) throws CIMException
    {
        super(client, cl);
    }

    protected SLD_SystemLandscape(WBEMClient client, ElementName cl, BaseSystem parent) throws CIMException
    {
        super(client, cl, parent);
    }

    /**
     * Leaving the list untouched means neither this class nor its subclasses add compound key
     * rules here.
     */
    @Override
    protected void defineCompoundKeyRules(List<CompoundKeyRule> compoundKeys)
    {
        // no compound keys for SystemLandscape
        // and its derived classes
    }

    @Override
    protected void defineCaptionRule(CaptionRule captionRule)
    {
        // The caption is the landscape's Name property alone.
        captionRule.addPropertyElement(SLDElementNames.P_Name);
    }

    /**
     * Name has a getter but no setter in this class.
     */
    public String getName() throws CIMException
    {
        SLD_SystemLandscape.logger.log(Level.FINE, "getName called", null, null);
        String returnValue = this.getProperty(SLDElementNames.P_Name);
        SLD_SystemLandscape.logger.log(Level.FINE, "getName will return value = " + returnValue, null, null);
        return returnValue;
    }

    public String getNameFormat() throws CIMException
    {
        SLD_SystemLandscape.logger.log(Level.FINE, "getNameFormat called", null, null);
        String returnValue = this.getProperty(SLDElementNames.P_NameFormat);
        SLD_SystemLandscape.logger.log(Level.FINE, "getNameFormat will return value = " + returnValue, null, null);
        return returnValue;
    }

    public void setNameFormat(String value) throws CIMException
    {
        SLD_SystemLandscape.logger.log(Level.FINE, "setNameFormat called, value = " + value + "", null, null);
        this.setProperty(SLDElementNames.P_NameFormat, value);
    }

    public String getPrimaryOwnerName() throws CIMException
    {
        SLD_SystemLandscape.logger.log(Level.FINE, "getPrimaryOwnerName called", null, null);
        String returnValue = this.getProperty(SLDElementNames.P_PrimaryOwnerName);
        SLD_SystemLandscape.logger.log(Level.FINE, "getPrimaryOwnerName will return value = " + returnValue, null, null);
        return returnValue;
    }

    public void setPrimaryOwnerName(String value) throws CIMException
    {
        SLD_SystemLandscape.logger.log(Level.FINE, "setPrimaryOwnerName called, value = " + value + "", null, null);
        this.setProperty(SLDElementNames.P_PrimaryOwnerName, value);
    }

    public String getPrimaryOwnerContact() throws CIMException
    {
        SLD_SystemLandscape.logger.log(Level.FINE, "getPrimaryOwnerContact called", null, null);
        String returnValue = this.getProperty(SLDElementNames.P_PrimaryOwnerContact);
        SLD_SystemLandscape.logger.log(Level.FINE, "getPrimaryOwnerContact will return value = " + returnValue, null, null);
        return returnValue;
    }

    public void setPrimaryOwnerContact(String value) throws CIMException
    {
        SLD_SystemLandscape.logger.log(Level.FINE, "setPrimaryOwnerContact called, value = " + value + "", null, null);
        this.setProperty(SLDElementNames.P_PrimaryOwnerContact, value);
    }

    /**
     * InstallDate is stored as a CIM datetime string and parsed into a Date on each read; the
     * setter passes the Date to setProperty.
     */
    public Date getInstallDate() throws CIMException
    {
        SLD_SystemLandscape.logger.log(Level.FINE, "getInstallDate called", null, null);
        String sValue = this.getProperty(SLDElementNames.P_InstallDate);
        Date returnValue = CIM_Util.parseCIMDateTime(sValue);
        SLD_SystemLandscape.logger.log(Level.FINE, "getInstallDate will return value = " + returnValue, null, null);
        return returnValue;
    }

    public void setInstallDate(Date value) throws CIMException
    {
        SLD_SystemLandscape.logger.log(Level.FINE, "setInstallDate called, value = " + value + "", null, null);
        this.setProperty(SLDElementNames.P_InstallDate, value);
    }

    /**
     * Status is read and written as plain text.
     */
    public String getStatus() throws CIMException
    {
        SLD_SystemLandscape.logger.log(Level.FINE, "getStatus called", null, null);
        String returnValue = this.getProperty(SLDElementNames.P_Status);
        SLD_SystemLandscape.logger.log(Level.FINE, "getStatus will return value = " + returnValue, null, null);
        return returnValue;
    }

    public void setStatus(String value) throws CIMException
    {
        SLD_SystemLandscape.logger.log(Level.FINE, "setStatus called, value = " + value + "", null, null);
        this.setProperty(SLDElementNames.P_Status, value);
    }

    //
    // navigation relationships
    //
    public List<SLD_ApplicationSystem> getApplicationSystems() throws CIMException
    {
        // The association class and the ApplicationSystem result class restrict the direct members
        // of this landscape.
        SLD_SystemLandscape.logger.log(Level.FINE, "getApplicationSystems called", null, null);

        // get the instances for the local landscape
        List<SLD_ApplicationSystem> lstappsystems = this.getAssociatedInstances(SLDElementNames.C_SAP_ApplicationSystemInLandscape,
                                                                                SLDElementNames.C_SAP_ApplicationSystem);
        // The HashSet drops a system that appears both here and in a sub-landscape, relying on the
        // wrapper's equals and hashCode.
        Set<SLD_ApplicationSystem> applicationSystems = new HashSet<SLD_ApplicationSystem>(lstappsystems);

        // get all the Application Systems of all sublandscapes also
        List<SLD_SystemLandscape> subLandscapes = this.getSubLandscapes();
        // Recursive: each sub-landscape returns its own systems and those of its descendants.
        // Example: root holds A, a child holds A and B, a grandchild holds C; the result is {A, B,
        // C}.
        for (int i = 0; i < subLandscapes.size(); i++)
        {
            SLD_SystemLandscape subLandscape = subLandscapes.get(i);
            applicationSystems.addAll(subLandscape.getApplicationSystems());
        }

        // The result is copied into a new ArrayList whose order follows HashSet iteration, not the
        // server's order.
        List<SLD_ApplicationSystem> returnValue = new ArrayList<SLD_ApplicationSystem>(applicationSystems);
        SLD_SystemLandscape.logger.log(Level.FINE, "getApplicationSystems will return value = " + returnValue, null, null);
        return returnValue;
    }

    public void removeApplicationSystem(SLD_ApplicationSystem target) throws CIMException
    {
      // Every ApplicationSystemInLandscape association where target is the PartComponent is
      // fetched, whichever landscape holds it.
      SLD_SystemLandscape.logger.log(Level.DEBUG, "removeApplicationSystem called", null, null);

      // get the association references and delete those whose landscape is this one or lies below it
      List<CIMReference> assocRefs = this.sldclient.referenceNames(target.getInstancename(),
                                                                   SLDElementNames.C_SAP_ApplicationSystemInLandscape,
                                                                   SLDElementNames.ROLE_PartComponent);

      for (int i = 0; i < assocRefs.size(); i++)
      {
        CIMReference assocRef = assocRefs.get(i);
        CIMReference systemLandscapeRef = assocRef.getReference(SLDElementNames.ROLE_GroupComponent);
        // BaseSystem.getInstance wraps the association's landscape; the cast requires that wrapper
        // to be an SLD_SystemLandscape.
        SLD_SystemLandscape systemLandscape = (SLD_SystemLandscape)BaseSystem.getInstance(this.sldclient, systemLandscapeRef);
        // Walks upward through getSuperLandscape until it returns null. Example: target sits in
        // landscape C, C is inside B, B is inside this landscape A; the checks run C, B, A, and A
        // matches, so the association is deleted. An association in a landscape outside A's tree
        // never matches.
        while (systemLandscape != null)
        {
          if (systemLandscape.equals(this))
          {
            this.sldclient.deleteInstance(assocRef);
          }
          // The walk keeps climbing after a deletion and ends only at the top landscape.
          systemLandscape = systemLandscape.getSuperLandscape();
        }
      }
    }

        public List<SLD_LogicalApplicationSystem> getLogicalApplicationSystems() throws CIMException
        {
            // Same recursive, duplicate-free collection as getApplicationSystems, using the
            // logical application system association and class.
            SLD_SystemLandscape.logger.log(Level.FINE, "getLogicalApplicationSystems called", null, null);
            // get the instances for the local landscape
            List<SLD_LogicalApplicationSystem> lstlogicalappsystems = this.getAssociatedInstances(
                                                       SLDElementNames.C_SAP_LogicalApplicationSystemInLandscape,
                                                       SLDElementNames.C_SAP_LogicalApplicationSystem);
            // Duplicates across this landscape and its sub-landscapes collapse into one entry
            // here.
            Set<SLD_LogicalApplicationSystem> logicalApplicationSystems = new HashSet<SLD_LogicalApplicationSystem>(lstlogicalappsystems);

            // get all the Logical Application Systems of all sublandscapes also
            List<SLD_SystemLandscape> subLandscapes = this.getSubLandscapes();
            for (int i = 0; i < subLandscapes.size(); i++)
            {
               SLD_SystemLandscape subLandscape = subLandscapes.get(i);
               logicalApplicationSystems.addAll(subLandscape.getLogicalApplicationSystems());
            }

            List<SLD_LogicalApplicationSystem> returnValue = new ArrayList<SLD_LogicalApplicationSystem>(logicalApplicationSystems);
            SLD_SystemLandscape.logger.log(Level.FINE, "getLogicalApplicationSystems will return value = " + returnValue, null, null);
            return returnValue;
        }

    /**
     * removes the logical application system from this system landscape including from all associated sub landscapes
     * 
     * @param target the logical application system to remove from this system landscape
     * @throws CIMException
     */
    public void removeLogicalApplicationSystem(SLD_LogicalApplicationSystem target) throws CIMException
    {
      SLD_SystemLandscape.logger.log(Level.DEBUG, "removeLogicalApplicationSystem called", null, null);

      // get the association references and delete those whose landscape is this one or lies below it
      List<CIMReference> assocRefs = this.sldclient.referenceNames(target.getInstancename(),
                                 SLDElementNames.C_SAP_LogicalApplicationSystemInLandscape,
                                 SLDElementNames.ROLE_PartComponent);
      // Same upward walk and deletion rule as removeApplicationSystem, applied to the logical
      // association class.
      for (int i = 0; i < assocRefs.size(); i++)
      {
        CIMReference assocRef = assocRefs.get(i);
        CIMReference systemLandscapeRef = assocRef.getReference(SLDElementNames.ROLE_GroupComponent);
        SLD_SystemLandscape systemLandscape = (SLD_SystemLandscape)BaseSystem.getInstance(this.sldclient, systemLandscapeRef);
        while (systemLandscape != null)
        {
          if (systemLandscape.equals(this))
          {
            this.sldclient.deleteInstance(assocRef);
          }
          systemLandscape = systemLandscape.getSuperLandscape();
        }
      }
    }

    public void addSubLandscape(SLD_SystemLandscape subLandscape) throws CIMException
    {
        SLD_SystemLandscape.logger.log(Level.DEBUG, "addSubLandscape called, subLandscape = " + subLandscape, null, null);

        // A null argument is rejected before any server call.
        if (subLandscape == null)
        {
           throw new CIMException("Cannot associate NULL SubLandscape", null);
        }
        // isInstance(this) passes when this landscape is an instance of the sub-landscape's
        // runtime class, for example when both are the same concrete subclass. A sub-landscape of
        // an unrelated landscape class is rejected.
        if (subLandscape.getClass().isInstance(this) == false)
        {
           throw new CIMException("Cannot associate SubLandscape: the SubLandscape must be of the same type as the parent Landscape", null);
        }

        // Both ends are saved before the association is built from their instance names.
        save();
        subLandscape.save();

        // This landscape is the GroupComponent and the sub-landscape the PartComponent.
        // getSubLandscapes reads from the first role and getSuperLandscape from the second.
        this.createInstance(CIM_Util.buildAssociationInstance(
                                   SLDElementNames.C_SAP_ContainedLandscape,
                                   SLDElementNames.ROLE_GroupComponent, this.ciminstancename,
                                   SLDElementNames.ROLE_PartComponent, subLandscape.getInstancename()));
    }

    public List<SLD_SystemLandscape> getSubLandscapes() throws CIMException
    {
        SLD_SystemLandscape.logger.log(Level.FINE, "getSubLandscapes called", null, null);

        // Follows ContainedLandscape from the GroupComponent side to the PartComponent side and
        // names this instance's class as the result class. Only direct children are returned.
        List<SLD_SystemLandscape> returnValue = this.getAssociatedInstances(SLDElementNames.C_SAP_ContainedLandscape,
                                                      this.ciminstancename.getClassName(),
                                                      SLDElementNames.ROLE_GroupComponent,
                                                      SLDElementNames.ROLE_PartComponent);

        SLD_SystemLandscape.logger.log(Level.FINE, "getSubLandscapes will return value = " + returnValue, null, null);
        return returnValue;
    }
	
    public void removeSubLandscape(SLD_SystemLandscape subLandscape) throws CIMException
    {
      SLD_SystemLandscape.logger.log(Level.DEBUG, "removeSubLandscape called", null, null);

      // The same null and class checks as addSubLandscape run before any reference is read.
      if (subLandscape == null)
      {
         throw new CIMException("Cannot remove NULL SubLandscape", null);
      }
      if (subLandscape.getClass().isInstance(this) == false)
      {
         throw new CIMException("Cannot remove SubLandscape: the SubLandscape must be of the same type as the parent Landscape", null);
      }
      // get the sub landscape associations of this landscape
      List<CIMReference> assocRefs = this.sldclient.referenceNames(this.ciminstancename,
         SLDElementNames.C_SAP_ContainedLandscape,
         SLDElementNames.ROLE_GroupComponent);

      // Only this landscape's own ContainedLandscape associations are scanned, so a deeper
      // sub-landscape is not detached from its parent here.
      for (int i = 0; i < assocRefs.size(); i++)
      {
        CIMReference assocRef = assocRefs.get(i);
        CIMReference subLandscapeRef = assocRef.getReference(SLDElementNames.ROLE_PartComponent);
        // Compares the getNameOnly() forms of both references. Each match is deleted, and no match
        // leaves everything unchanged without an error.
        if (subLandscapeRef.getNameOnly().equals(subLandscape.getInstancename().getNameOnly()))
        {
          this.sldclient.deleteInstance(assocRef);
        }
      }
    }

    public SLD_SystemLandscape getSuperLandscape() throws CIMException
    {
        SLD_SystemLandscape.logger.log(Level.FINE, "getSuperLandscape called", null, null);

        // The reverse of getSubLandscapes: from the PartComponent side to the GroupComponent side,
        // cast to a landscape. The upward walks in the remove methods end when this returns null.
        SLD_SystemLandscape returnValue = (SLD_SystemLandscape) this.getAssociatedInstance(
            SLDElementNames.C_SAP_ContainedLandscape,
            this.ciminstancename.getClassName(),
            SLDElementNames.ROLE_PartComponent,
            SLDElementNames.ROLE_GroupComponent);

        SLD_SystemLandscape.logger.log(Level.FINE, "getSuperLandscape will return value = " + returnValue, null, null);
        return returnValue;
    }

    public List<CIMReference> getExportList() throws CIMException
    {
      // Builds the list in pre-order. Example: A containing B gives A, A's system associations,
      // the A-to-B association, then B and B's system associations.
      List<CIMReference> exportlist = new ArrayList<CIMReference>();
    
      CIMReference landscape = this.getInstancename();
      // The landscape's own reference comes first, so each recursive call also contributes its own
      // landscape.
      exportlist.add(landscape);

      // get all systems in the landscape
      this.addReferenceNames(exportlist, landscape, SLDElementNames.C_SAP_SystemInLandscape);

      // Uses the same association, class name and roles as getSubLandscapes, but collects the
      // association references instead of the landscapes.
      CIMElementList<CIMReference> sublandscapeassoclist = sldclient.referenceNamesFilteredByAssociators(landscape, 
                                                     SLDElementNames.C_SAP_ContainedLandscape, 
                                                     this.ciminstancename.getClassName(),
                                                     SLDElementNames.ROLE_GroupComponent, 
                                                     SLDElementNames.ROLE_PartComponent);
      exportlist.addAll(sublandscapeassoclist);
      
      // get all sublandscapes
      List<SLD_SystemLandscape> sublandscapes = this.getSubLandscapes();
      // Each sub-landscape's export is appended after this landscape's entries, so deeper levels
      // follow their parents.
      for (SLD_SystemLandscape sublandscape : sublandscapes)
      {
        // recursively get all directly and indirectly contained system landscapes
        exportlist.addAll(sublandscape.getExportList());
      }

      return exportlist;
    }

}
