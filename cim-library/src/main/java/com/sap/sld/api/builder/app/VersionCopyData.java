package com.sap.sld.api.builder.app;

import com.sap.sld.api.builder.DeltaElement;
import com.sap.sld.api.builder.IData;
import com.sap.sld.api.util.Generics;
import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides complete information about version copy assignments between a source element version
 * and a target element version.
 * Special use: Creates a copy of an element from one version to another.
 * Special feature: Source and target element may be the same (predecessor creation).
 **/
public class VersionCopyData implements IData, Cloneable {
   /**
    * Element of the source version. If not defined, then there is no source element as predecessor.
    */
   private DeltaElement sourceElem;
   /**
    * Target element with target version.
    */
   private DeltaElement targetElem;

   /**
    * Specifies that this assignment represents a direct sourceVersion-targetVersion pair, 
    * otherwise it is the creation of an intermediate level.
    * Applicable only if the assignment is to be copied.
    */
   private boolean directPredecessor = true;

   /**
    * Version copy assignments between the target element version and other versions,
    * except the source element version.
    */
   private ArrayList<VersionCopyAssignment> copyAssignments;

   
   /**
    * copyAssignments is never null, but either element may be null.
    */
   public VersionCopyData(DeltaElement srcEl, DeltaElement trgEl) {
      this.copyAssignments = new ArrayList<VersionCopyAssignment>();
      this.sourceElem = srcEl;
      this.targetElem = trgEl;
   }

   @Override
   public final Object clone() {
      try {
         VersionCopyData clone = (VersionCopyData) super.clone();
         // Deep copy, so changing the clone's elements or assignments leaves this instance
         // untouched.
         if (sourceElem != null) {
            clone.sourceElem = (DeltaElement) sourceElem.clone();
         }
         if (targetElem != null) {
            clone.targetElem = (DeltaElement) targetElem.clone();
         }
         // ArrayList.clone copies only the references; the loop then replaces each entry with its
         // own clone.
         clone.copyAssignments = (ArrayList<VersionCopyAssignment>) Generics.cast(copyAssignments.clone());
         for (int i = 0; i < clone.copyAssignments.size(); i++) {
            VersionCopyAssignment nextAssignment = clone.copyAssignments.get(i);
            Generics.set(clone.copyAssignments, i, nextAssignment.clone());
         }
         return clone;
      } catch (CloneNotSupportedException cnse) {
         throw MiscUtil.newRuntimeException(cnse);
      }
   }

   public DeltaElement getSourceElem() {
      return sourceElem;
   }

   public DeltaElement getTargetElem() {
      return targetElem;
   }

   public String getSourceVersion() {
      // Returns null, meaning unversioned, when the element or its instance name is missing.
      if (sourceElem == null || sourceElem.getMyInstanceName() == null) {
         // no versioning
         return null;
      }
      return sourceElem.getMyInstanceName().getValue(SLDElementNames.P_Version);
   }

   public String getTargetVersion() {
      if (targetElem == null || targetElem.getMyInstanceName() == null) {
         // no versioning
         return null;
      }
      return targetElem.getMyInstanceName().getValue(SLDElementNames.P_Version);
   }

   public void setSourceElem(DeltaElement sourceElem) {
      this.sourceElem = sourceElem;
   }

   public void setTargetElem(DeltaElement targetElem) {
      this.targetElem = targetElem;
   }

   public List<VersionCopyAssignment> getCopyAssignments() {
      return copyAssignments;
   }

   /**
    * Set the next copy assignment for the given sourceVersion assignment<br>
    * or replace an already existing assignment with the same sourceVersion assignment.
    */
   public void setCopyAssignment(VersionCopyAssignment assignment) {
      // Incomplete assignments are dropped silently, which keeps null source versions out of the
      // list.
      if (assignment == null || assignment.getSourceVersion() == null || assignment.getTargetVersion() == null) {
         return;
      }
      String srcVer = assignment.getSourceVersion();
      boolean found = false;
      for (int i = 0; i < copyAssignments.size(); i++) {
         VersionCopyAssignment nextAssignment = copyAssignments.get(i);
         // Matched case-insensitively, so the list holds at most one entry per source version.
         // This holds only while entries are added here; getCopyAssignments returns the live list.
         if (srcVer.equalsIgnoreCase(nextAssignment.getSourceVersion())) {
            // replace assignment
            copyAssignments.set(i, assignment);
            found = true;
            break;
         }
      }
      if (!found) {
         copyAssignments.add(assignment);
      }
   }

   /**
    * Get the direct copy assignment of the given sourceVersion.
    * A version copy assignment with direct relation is created,
    * whereas the sourceVersion assignment is not considered.
    * The sourceVersion assignment marks the actual data to be copied (or not).
    * @param srcVersion the source version
    * @return Version copy assignment
    */
   public VersionCopyAssignment getDirectCopyAssignment(String srcVersion) {
      String trgVersion = null;

      if (targetElem != null) {
         // Unlike getTargetVersion, there is no check for a missing instance name here, so the
         // element must have one.
         trgVersion = targetElem.getMyInstanceName().getValue(SLDElementNames.P_Version);
      }
      else if (sourceElem != null) {
         // Without a target, the source element's own version serves as the target, which is the
         // predecessor-creation case.
         trgVersion = sourceElem.getMyInstanceName().getValue(SLDElementNames.P_Version); 
      }
      else {
         // no target and source version, unversioned element
         trgVersion = srcVersion;
      }
      final VersionCopyAssignment result;
      if (trgVersion != null) {
         result = new VersionCopyAssignment(srcVersion, trgVersion);
         result.setDirectPredecessor(directPredecessor);
         // Compared case-sensitively, unlike the source-version lookups. Equal versions mean there
         // is nothing to copy.
         if (trgVersion.equals(srcVersion)) {
            // same version
            result.setToBeCopied(false);
            result.setDirectPredecessor(false);
         }
      }
      else {
         // no target version: special assignment with toBeCopied = false
         result = new VersionCopyAssignment(null, null);
         result.setToBeCopied(false);
         result.setDirectPredecessor(false);
      }
      return result;
   }
   
   /**
    * Get the copy assignment of an intermediate version of the given sourceVersion.
    * If there is none, then a 1-to-1 mapping is returned.
    * The sourceVersion assignment marks the actual data to be copied (or not).
    * @param srcVersion the source version
    * @return Version copy assignment
    */
   public VersionCopyAssignment getIndirectCopyAssignment(String srcVersion) {
      for (int i = 0; i < copyAssignments.size(); i++) {
         VersionCopyAssignment nextAssignment = copyAssignments.get(i);
         // Stored source versions are non-null when added via setCopyAssignment. A null srcVersion
         // never matches and falls through to the 1-to-1 result.
         if (nextAssignment.getSourceVersion().equalsIgnoreCase(srcVersion)) {
            return nextAssignment;
         }
      }
      // A new object on each call that is never stored, so changing it does not affect
      // copyAssignments.
      VersionCopyAssignment result = new VersionCopyAssignment(srcVersion, srcVersion);
      // 1-to-1
      result.setToBeCopied(false);
      result.setDirectPredecessor(false);
      return result;
   }
   
   /**
    * Checks required and invalid version value, i.e.
    * all required versions must be defined
    * @throws CIMException thrown if any required version information is missing
    */
   public void checkVersions() throws CIMException {
      // The elements are checked first, so a null version below can only mean the version value
      // itself is missing.
      if (sourceElem == null) {
         throw new CIMException("Source element to be copied not defined", null);
      }
      if (targetElem == null) {
         throw new CIMException("Target element to be copied not defined", null);
      }
      String sourceVersion = getSourceVersion();
      if (sourceVersion == null || sourceVersion.length() == 0) {
         throw new CIMException("Version of source element to be copied not defined", null);         
      }
      String targetVersion = getTargetVersion();
      if (targetVersion == null || targetVersion.length() == 0) {
         throw new CIMException("Version of target element to be copied not defined", null);         
      }
   }

   /**
    * @return specifies that this assignment represents a direct sourceVersion-targetVersion pair
    * @see #directPredecessor
    */
   public boolean isDirectPredecessor() {
      return directPredecessor;
   }

   /** @see #directPredecessor */
   public void setDirectPredecessor(boolean directPredecessor) {
      this.directPredecessor = directPredecessor;
   }

}
