package com.sap.sld.api.builder;

import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.util.Version;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.sap.SLDElementNames;

/**
 * This class is a container for the data describing what is to be transferred between two CIM servers: an
 * association class linking a root class (in the root role) to a member class (in the member role), together with the
 * flags controlling how roots, members and association properties are synchronized, merged and cleaned up.
 */
public class TransferData implements IData, Cloneable
{
   /**
    * Shared instance, configured once in the static block below. CIM_ManagedElement is both root
    * and member class, linked by CIM_Dependency with the root in the Antecedent role and the
    * member in the Dependent role.
    */
   static TransferData INVTD = new TransferData(SLDElementNames.C_CIM_ManagedElement,
                                                SLDElementNames.ROLE_Antecedent,
                                                SLDElementNames.C_CIM_Dependency,
                                                SLDElementNames.C_CIM_ManagedElement,
                                                SLDElementNames.ROLE_Dependent);

   static {
      // These settings invert most field defaults. The root is synchronized but members are not,
      // nothing is merged, association properties are carried over, and all four cleanup flags are
      // on.
      INVTD.setSynchronizeRoot(true);
      INVTD.setSynchronizeMembers(false);
      INVTD.setMergeProperties(false);
      INVTD.setMergeRootProperties(false);
      INVTD.setMergeMemberProperties(false);
      INVTD.setMergeMembers(false);
      INVTD.setMergeRoots(false);
      INVTD.setAssociationProperties(true);

      INVTD.setCleanupRoots(true);
      INVTD.setCleanupLinkedRoots(true);

      INVTD.setCleanupMembers(true);
      INVTD.setCleanupLinkedMembers(true);
   }

   /**
    * The five names below are never null. The constructor and every setter throw
    * IllegalArgumentException on null.
    */
   private ElementName myRootClassName;
   private ElementName myMemberClassName;
   private ElementName myAssociationClassName;

   private ElementName myRootRole;
   private ElementName myMemberRole;

   /**
    * Defaults: synchronize members but not the root, merge everything, skip association
    * properties, clean up nothing.
    */
   private boolean synchronizeRoot = false;
   private boolean synchronizeMembers = true;

   private boolean mergeProperties = true;

   private boolean mergeRootProperties = true;
   private boolean mergeMemberProperties = true;
   private boolean mergeMembers = true;
   private boolean mergeRoots = true;
   private boolean associationProperties = false;

   private boolean cleanupRoots = false;
   private boolean cleanupLinkedRoots = false;
   private boolean cleanupMembers = false;
   private boolean cleanupLinkedMembers = false;

   /**
    * Optional, so this and the fields below may stay null. No constructor or setter checks them.
    */
   private Version myRequiredModelVersion;
   private String mySupplierName;

   private ElementName dependencyContextClassName;

   private TransferPreparerFactory myPreparerFactory;

   /**
    * Separator between the parts of toString().
    */
   static final String PRISEP = ", ";

   /**
    * Arguments come in root class, root role, association, member class, member role order, but
    * they are checked in a different order. When several are null, the message names the first one
    * found in the body's order.
    */
   public TransferData(ElementName rootClassName,
                       ElementName rootRole,
                       ElementName associationClassName,
                       ElementName memberClassName,
                       ElementName memberRole)
   {
      if (rootClassName == null) {
         throw new IllegalArgumentException("Root class name for transfer data not set");
      }
      myRootClassName = rootClassName;

      if (memberClassName == null) {
         throw new IllegalArgumentException("Member class name for transfer data not set");
      }
      myMemberClassName = memberClassName;

      if (associationClassName == null) {
         throw new IllegalArgumentException("Association class name for transfer data not set");
      }
      myAssociationClassName = associationClassName;

      if (rootRole == null) {
         throw new IllegalArgumentException("Root role for transfer data not set");
      }
      myRootRole = rootRole;

      if (memberRole == null) {
         throw new IllegalArgumentException("Member role for transfer data not set");
      }
      myMemberRole = memberRole;
   }


   /**
    * @see com.sap.sld.api.builder.IData#clone()
    */
   public TransferData clone()
   {
      try {
         // Object.clone() makes a shallow copy. The copy and the original share the same
         // ElementName, Version and factory objects, while the flags are copied by value.
         TransferData clone = (TransferData)super.clone();
         return clone;
      } catch(CloneNotSupportedException cnse) {
         // Turns the checked exception into a runtime one so callers of clone() need no try block.
         throw MiscUtil.newRuntimeException(cnse);
      }
   }


   /**
    * @see java.lang.Object#equals(java.lang.Object)
    */
   public boolean equals(Object o)
   {
      if (this == o) {
         return true;
      }
      if (o instanceof TransferData) {
         TransferData other = (TransferData)o;

         // Identity is only the five names. Flags, version, supplier, dependency context and
         // factory are ignored, so instances that differ only in those are equal. The names are
         // never null, so these calls cannot fail on a null field.
         if (myRootClassName.equals(other.myRootClassName)
             && myMemberClassName.equals(other.myMemberClassName)
             && myAssociationClassName.equals(other.myAssociationClassName)
             && myRootRole.equals(other.myRootRole)
             && myMemberRole.equals(other.myMemberRole)) {
            return true;
         }
      }
      return false;
   }


   /**
    * @see java.lang.Object#hashCode()
    */
   public int hashCode()
   {
      StringBuilder sb = new StringBuilder();

      // Uses the same five names as equals() and nothing else, so changing a flag never changes
      // the hash. Changing a name does, so don't rename an instance while it is a key in a hashed
      // collection.
      sb.append(myRootClassName).append(myMemberClassName).append(myAssociationClassName).append(myRootRole)
        .append(myMemberRole);

      return sb.toString().hashCode();
   }


   /**
    * @return the myRootClassName
    */
   public ElementName getMyRootClassName()
   {
      return myRootClassName;
   }


   /**
    * @param myRootClassName the myRootClassName to set
    */
   public void setMyRootClassName(ElementName myRootClassName)
   {
      // Same null rule as the constructor, so the names stay non-null for equals() and hashCode().
      if (myRootClassName == null) {
         throw new IllegalArgumentException("Root class name for transfer data not set");
      }
      this.myRootClassName = myRootClassName;
   }


   /**
    * @return the myMemberClassName
    */
   public ElementName getMyMemberClassName()
   {
      return myMemberClassName;
   }


   /**
    * @param myMemberClassName the myMemberClassName to set
    */
   public void setMyMemberClassName(ElementName myMemberClassName)
   {
      if (myMemberClassName == null) {
         throw new IllegalArgumentException("Member class name for transfer data not set");
      }
      this.myMemberClassName = myMemberClassName;
   }


   /**
    * @return the myAssociationClassName
    */
   public ElementName getMyAssociationClassName()
   {
      return myAssociationClassName;
   }


   /**
    * @param myAssociationClassName the myAssociationClassName to set
    */
   public void setMyAssociationClassName(ElementName myAssociationClassName)
   {
      if (myAssociationClassName == null) {
         throw new IllegalArgumentException("Association class name for transfer data not set");
      }
      this.myAssociationClassName = myAssociationClassName;
   }


   /**
    * @return the myRootRole
    */
   public ElementName getMyRootRole()
   {
      return myRootRole;
   }


   /**
    * @param myRootRole the myRootRole to set
    */
   public void setMyRootRole(ElementName myRootRole)
   {
      if (myRootRole == null) {
         throw new IllegalArgumentException("Root role for transfer data not set");
      }
      this.myRootRole = myRootRole;
   }


   /**
    * @return the myMemberRole
    */
   public ElementName getMyMemberRole()
   {
      return myMemberRole;
   }


   /**
    * @param myMemberRole the myMemberRole to set
    */
   public void setMyMemberRole(ElementName myMemberRole)
   {
      if (myMemberRole == null) {
         throw new IllegalArgumentException("Member role for transfer data not set");
      }
      this.myMemberRole = myMemberRole;
   }


   /**
    * @return the synchronizeRoot
    */
   public boolean isSynchronizeRoot()
   {
      return synchronizeRoot;
   }


   /**
    * @param synchronizeRoot the synchronizeRoot to set
    */
   public void setSynchronizeRoot(boolean synchronizeRoot)
   {
      this.synchronizeRoot = synchronizeRoot;
   }


   /**
    * @return the synchronizeMembers
    */
   public boolean isSynchronizeMembers()
   {
      return synchronizeMembers;
   }


   /**
    * @param synchronizeMembers the synchronizeMembers to set
    */
   public void setSynchronizeMembers(boolean synchronizeMembers)
   {
      this.synchronizeMembers = synchronizeMembers;
   }


   /**
    * @return the mergeProperties
    */
   public boolean isMergeProperties()
   {
      return mergeProperties;
   }


   /**
    * @param mergeProperties the mergeProperties to set
    */
   public void setMergeProperties(boolean mergeProperties)
   {
      this.mergeProperties = mergeProperties;
   }


   /**
    * @return the mergeRootProperties
    */
   public boolean isMergeRootProperties()
   {
      return mergeRootProperties;
   }


   /**
    * @param mergeRootProperties the mergeRootProperties to set
    */
   public void setMergeRootProperties(boolean mergeRootProperties)
   {
      this.mergeRootProperties = mergeRootProperties;
   }


   /**
    * @return the mergeMemberProperties
    */
   public boolean isMergeMemberProperties()
   {
      return mergeMemberProperties;
   }


   /**
    * @param mergeMemberProperties the mergeMemberProperties to set
    */
   public void setMergeMemberProperties(boolean mergeMemberProperties)
   {
      this.mergeMemberProperties = mergeMemberProperties;
   }


   /**
    * @return the mergeMembers
    */
   public boolean isMergeMembers()
   {
      return mergeMembers;
   }


   /**
    * @param mergeMembers the mergeMembers to set
    */
   public void setMergeMembers(boolean mergeMembers)
   {
      this.mergeMembers = mergeMembers;
   }


   /**
    * @return the mergeRoots
    */
   public boolean isMergeRoots()
   {
      return mergeRoots;
   }


   /**
    * @param mergeRoots the mergeRoots to set
    */
   public void setMergeRoots(boolean mergeRoots)
   {
      this.mergeRoots = mergeRoots;
   }


   /**
    * @return the associationProperties
    */
   public boolean isAssociationProperties()
   {
      return associationProperties;
   }


   /**
    * @param associationProperties the associationProperties to set
    */
   public void setAssociationProperties(boolean associationProperties)
   {
      this.associationProperties = associationProperties;
   }


   /**
    * @return the cleanupRoots
    */
   public boolean isCleanupRoots()
   {
      return cleanupRoots;
   }


   /**
    * @param cleanupRoots the cleanupRoots to set
    */
   public void setCleanupRoots(boolean cleanupRoots)
   {
      this.cleanupRoots = cleanupRoots;
   }


   /**
    * @return the cleanupLinkedRoots
    */
   public boolean isCleanupLinkedRoots()
   {
      return cleanupLinkedRoots;
   }


   /**
    * @param cleanupLinkedRoots the cleanupLinkedRoots to set
    */
   public void setCleanupLinkedRoots(boolean cleanupLinkedRoots)
   {
      this.cleanupLinkedRoots = cleanupLinkedRoots;
   }


   /**
    * @return the cleanupMembers
    */
   public boolean isCleanupMembers()
   {
      return cleanupMembers;
   }


   /**
    * @param cleanupMembers the cleanupMembers to set
    */
   public void setCleanupMembers(boolean cleanupMembers)
   {
      this.cleanupMembers = cleanupMembers;
   }


   /**
    * @return the cleanupLinkedMembers
    */
   public boolean isCleanupLinkedMembers()
   {
      return cleanupLinkedMembers;
   }


   /**
    * @param cleanupLinkedMembers the cleanupLinkedMembers to set
    */
   public void setCleanupLinkedMembers(boolean cleanupLinkedMembers)
   {
      this.cleanupLinkedMembers = cleanupLinkedMembers;
   }


   /**
    * @return the required model minimum version
    */
   public Version getMyRequiredModelVersion()
   {
      return myRequiredModelVersion;
   }


   /**
    * @param version the required model minimum version
    */
   public void setMyRequiredModelVersion(Version version)
   {
      myRequiredModelVersion = version;
   }


   /**
    * @return the supplier name required
    */
   public String getMySupplierName()
   {
      return mySupplierName;
   }


   /**
    * @param supplierName the supplier name required
    */
   public void setMySupplierName(String supplierName)
   {
      mySupplierName = supplierName;
   }


   /**
    * @return the dependencyContextClassName
    */
   public ElementName getDependencyContextClassName()
   {
      return dependencyContextClassName;
   }


   /**
    * @param dependencyContextClass - the class name defining the source section of the SLD repository the given
    *           dependency may be selected from
    */
   public void setDependencyContextClassName(ElementName dependencyContextClass)
   {
      this.dependencyContextClassName = dependencyContextClass;
   }


   public TransferPreparerFactory getMyPreparerFactory()
   {
      return myPreparerFactory;
   }


   public void setMyPreparerFactory(TransferPreparerFactory myPreparerFactory)
   {
      this.myPreparerFactory = myPreparerFactory;
   }


   /**
    * @see java.lang.Object#toString()
    */
   public String toString()
   {
      StringBuilder resBuilder = new StringBuilder();

      resBuilder.append("Root class = ").append(myRootClassName).append("with role ").append(myRootRole).append(PRISEP);
      resBuilder.append("Member class = ").append(myMemberClassName).append("with role ").append(myMemberRole)
                .append(PRISEP);
      resBuilder.append("Association class = ").append(myAssociationClassName);

      return resBuilder.toString();
   }
}
