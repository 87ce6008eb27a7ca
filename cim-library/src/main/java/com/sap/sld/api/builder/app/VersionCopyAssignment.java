package com.sap.sld.api.builder.app;

import com.sap.sld.api.builder.DeltaElement;
import com.sap.sld.api.builder.InvalidDataException;
import com.sap.sld.api.builder.MappingUtility;
import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

/**
 * Specifies the version copy assignment between two versions (source and target version).
 */
public class VersionCopyAssignment implements Cloneable {

   /**
    * Same 64-character caption limit as in SoftwareElementInstance.
    */
   private static final int MAXLEN_CAPTION = 64;

   /**
    * Previous version, whose data will be copied to the next/target version.
    */
   private String sourceVersion;

   /**
    * The target version which is represented by new data copied from the source/previous one.
    */
   private String targetVersion;

   /**
    * Specifies that this assignment represents data that must be copied.
    */
   private boolean toBeCopied = true;

   /**
    * Specifies that this assignment represents a direct sourceVersion-targetVersion pair, 
    * otherwise it is the creation of an intermediate level.
    * Applicable only if {@link #toBeCopied} = true.
    */
   private boolean directPredecessor = true;

   /**
    * @param srcVersion sourceVersion
    * @param trgVersion targetVersion
    */
   public VersionCopyAssignment(String srcVersion, String trgVersion) {
      this.sourceVersion = srcVersion;
      this.targetVersion = trgVersion;
   }

   @Override
   public final Object clone() {
      try {
         // A shallow copy is enough: the fields are Strings and booleans.
         VersionCopyAssignment clone = (VersionCopyAssignment) super.clone();
         return clone;
      } catch (CloneNotSupportedException cnse) {
         throw MiscUtil.newRuntimeException(cnse);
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

   public String getSourceVersion() {
      return sourceVersion;
   }

   public void setSourceVersion(String sourceVersion) {
      this.sourceVersion = sourceVersion;
   }

   public String getTargetVersion() {
      return targetVersion;
   }

   public void setTargetVersion(String targetVersion) {
      this.targetVersion = targetVersion;
   }

   public boolean isToBeCopied() {
      return toBeCopied;
   }

   public void setToBeCopied(boolean toBeCopied) {
      this.toBeCopied = toBeCopied;
   }

   
   /**
    * Replace version numbers in the given String.
    * @param orgStr the String to be processed
    * @param oldVersion the old version number, which should be replaced
    * @param newVersion the new version number
    * @return the processed String
    */
   public static String replaceVersion(String orgStr, String oldVersion, String newVersion) {
      if (orgStr == null || oldVersion == null || newVersion == null) {
         return orgStr;
      }
      final int ovlen = oldVersion.length();
      // Required: indexOf("") matches at every offset, and searchOffset would never advance, so
      // the loop would not end.
      if (ovlen == 0) {
         return orgStr;
      }
      // The buffer leaves room for four lengthening replacements. For example, a 20-character
      // string with "1.0" to "10.0" gives vldiff 1 and capacity 24.
      final int vldiff = newVersion.length() - ovlen;
      StringBuffer result = new StringBuffer(orgStr.length() + Math.max(0, 4 * vldiff));
      int searchOffset = 0;
      while (true) {
         int nextIndex = orgStr.indexOf(oldVersion, searchOffset);
         if (nextIndex < 0) {
            // With no match at all, the same orgStr instance is returned, not a copy.
            if (searchOffset == 0) {
               // whole oldVersion was not found
               return orgStr;
            }
            result.append(orgStr.substring(searchOffset));
            return result.toString();
         }
         result.append(orgStr.substring(searchOffset, nextIndex));
         result.append(newVersion);
         // Matches are non-overlapping and scanned left to right, and inserted text is not
         // rescanned. There are no word boundaries: "7.0 and 7.01" with "7.0" to "7.1" becomes
         // "7.1 and 7.11".
         searchOffset = nextIndex + ovlen;
      }
   }
   
   /**
    * Change string version information in text properties of the given element.
    * @param elem element whose text properties will be processed
    * @param oldString old string
    * @param newString new string
    * @throws CIMException thrown if no instance
    * @throws InvalidDataException thrown if a value cannot be changed
    */
   public static void replaceStringInTextProperties(DeltaElement elem,
         String oldString, String newString) throws CIMException, InvalidDataException {
      CIMInstance elemInstance = elem.getMyInstance();
      if (elemInstance == null) {
         throw new CIMException("No instance for {0} supplied to replaceVersionInTextProperties",
               new Object[]{elem.toDisplayString()});
      }
      // Text properties to change: caption, description
      String oldCaption = elemInstance.getValue(SLDElementNames.P_Caption);
      if (oldCaption != null) {
         String newCaption = replaceVersion(oldCaption, oldString, newString);
         // A replacement can lengthen the caption, so it is cut back to 64 characters afterwards.
         if (newCaption.length() > MAXLEN_CAPTION) {
            newCaption = newCaption.substring(0, MAXLEN_CAPTION);
         }
         // Written back even if no version text was found.
         MappingUtility.changeValue(elem, SLDElementNames.P_Caption,
               newCaption, null, null);
      }
      String oldDescription = elemInstance.getValue(SLDElementNames.P_Description);
      if (oldDescription != null) {
         String newDescription = replaceVersion(oldDescription, oldString, newString);
         // Here the length is not limited
         MappingUtility.changeValue(elem, SLDElementNames.P_Description,
               newDescription, null, null);
      }
   }
   
   /**
    * Command-line trial of replaceVersion. Fewer than three arguments prints usage, and extra
    * arguments are ignored.
    */
   public static void main(String[] args) {
      if (args.length < 3) {
          printUsage();
          return;
      }

      String result = replaceVersion(args[0], args[1], args[2]);
      System.out.println("Original string = " + args[0] + ", old version = " + args[1] + ", new version = " + args[2]);
      System.out.println("Result string   = " + result);
}

    private static void printUsage() {
       String name = VersionCopyAssignment.class.getName();
       System.out.println("Usage:");
       System.out.println(name + " <original string> <old version> <new version>");
    }

}
