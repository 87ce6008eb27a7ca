package com.sap.sld.api.builder.app.sl;

import com.sap.sld.api.builder.InvalidDataException;
import com.sap.sld.api.builder.app.InstalledProductBuilder;
import com.sap.sld.api.builder.app.InstalledProductBuilderFactory;
import com.sap.sld.api.builder.app.InstalledSoftCompBuilder;
import com.sap.sld.api.builder.app.InstalledSoftCompBuilderFactory;
import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.util.UncloseableInputStream;
import com.sap.sld.api.wbem.cim.CIMDeclaration;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.client.WBEMClientFactory;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;
import com.sap.sld.api.wbem.transform.CIMXmlParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * This class is responsible for building and writing SLD meta data. It is
 * the entrance point for writing data.
 */
public class SLMetaDataWriter {
  /** The logger. */
  private static final Logger logger =
        Logger.getLogger(SLMetaDataWriter.class.getName());
  
  /** The AS Java class name. */
  private static final String AS_JAVA_CLASS_NAME =
      SLDElementNames.C_SAP_J2EEEngineCluster.toString();
  
  /** The client for the target system. */
  private final WBEMClient myTargetClient;
  
  /** The system class name. */
  private String mySystemClassName = AS_JAVA_CLASS_NAME;
  
  /**
   * Constructor.
   * @param aTargetClient The client for the target system.
   */
  public SLMetaDataWriter(WBEMClient aTargetClient) {
    // The field is assigned before the check, but the constructor throws on a null client, so a
    // created writer never holds a null target client.
    myTargetClient = aTargetClient;
    if (myTargetClient == null) {
      throw new IllegalArgumentException(
          "Target client for the SL meta data writer not set");
    }
  }
  
  /**
   * Writes an installed product to a target client.
   *
   * @param installedProductData The installed product data.
   * @throws CIMException If the communication with the target client fails.
   * @throws InvalidDataException The input data is not valid.
   */
  public void writeInstalledProduct(InstalledProductLocalData
        installedProductData) throws CIMException, InvalidDataException {
    // Each call builds a fresh builder, so no synced data or pending delta carries over from one
    // write to the next. The factory result is cast, and a ClassCastException here is also turned
    // into InvalidDataException when this runs inside writeInstalledSoftwareFromLdSda.
    InstalledProductBuilder myIpBuilder =
        (InstalledProductBuilder) new InstalledProductBuilderFactory()
        .newBuilder(myTargetClient);
    // Every write through this class enables this option; the writer offers no way to switch it
    // off.
    myIpBuilder.setCreateBasicSystemInstance(true);
    myIpBuilder.syncData(installedProductData);
    // delta: write to server
    myIpBuilder.executeDelta();
  }
  
  /**
   * Writes an installed software component to a target client.
   *
   * @param installedSoftCompLocalData The installed software component data.
   * @throws CIMException If the communication with the target client fails.
   * @throws InvalidDataException The input data is not valid.
   */
  public void writeInstalledSoftCompData(InstalledSoftCompLocalData
        installedSoftCompLocalData) throws CIMException, InvalidDataException {
    // A new builder for each component write, like writeInstalledProduct.
    InstalledSoftCompBuilder installedSoftCompBuilder =
        new InstalledSoftCompBuilderFactory().newBuilder(myTargetClient);
    installedSoftCompBuilder.setCreateBasicSystemInstance(true);
    installedSoftCompBuilder.syncData(installedSoftCompLocalData);
    // delta: write to server
    installedSoftCompBuilder.executeDelta();
  }
  
  
  /**
   * Writes an installed software (component, product etc.) that are
   * provided as CIM objects in an LD SDA ZIP file.
   *
   * @param inStream The input stream from the LD SDA ZIP file.
   *
   * @throws CIMException If either the communication to the
   *   target client or the handling of CIM constructs fail.
   * @throws InvalidDataException The input data is not valid.
   * @throws IOException If reading the input stream fails.
   */
  public void writeInstalledSoftwareFromLdSda(InputStream inStream)
        throws CIMException, InvalidDataException, IOException {
    try {
      // The caller's stream is wrapped but never closed here, so closing it stays with the caller.
      ZipInputStream zipInStream = new ZipInputStream(inStream);
      ZipEntry zipEntry;
      // TODO can there be multiple entries? is CIMXmlParser able to
      // parse multiple XML files, or do we need to make this object available?
      while ((zipEntry = zipInStream.getNextEntry()) != null) {
        // The guard avoids building the argument array when debug logging is off.
        if (logger.isLogging(Level.DEBUG)) {
          logger.debug("Found ZIP entry {0}.", new Object[]{zipEntry.getName()});
        }
        // TODO LD SDA still seems to support one XML file -- best ... ???
        if (MiscUtil.toLowerCase(zipEntry.getName()).endsWith(".xml")) {
          // A new parser is created for each ".xml" entry; entries with any other name are skipped
          // without being read.
          CIMXmlParser xmlParser = new CIMXmlParser();
          
          // use uncloseable input stream because else SAX parser would close
          // input stream (which is probably ok behavior but then we can't
          // continue handling the rest of the zip stream)
          CIMDeclaration declaration = (CIMDeclaration)
                xmlParser.parse(new UncloseableInputStream(zipInStream));
          
          // Groups and objects are handled in document order. Each object is written at once, so a
          // later failure leaves the earlier objects already on the target.
          Iterator<CIMDeclaration.CIMGroup> groupIter = declaration.iterateGroups();
          while (groupIter.hasNext()) {
            CIMDeclaration.CIMGroup group = groupIter.next();
            Iterator<?> objIter = group.iterateObjects();
            while (objIter.hasNext()) {
              CIMObjectWithReference objWRef =
                    (CIMObjectWithReference) objIter.next();
              
              if (logger.isLogging(Level.DEBUG)) {
                logger.debug("Processing CIM object with reference {0}.",
                      new Object[]{objWRef.toString()});
              }
              
              // Any object that is not a CIMObjectWithReference fails the cast above, which ends
              // the whole stream with InvalidDataException, not just this entry.
              processObjWithRefElement(objWRef);
            }
          }
        }
      }
    } catch (ClassCastException cce) {
      // This covers every ClassCastException in the block: a root that is not a CIMDeclaration, a
      // non-reference object, or a builder cast. Writes done before the failure are not undone.
      throw new InvalidDataException("Such CIM data not supported (yet)",
            cce);
    }
  }
  
  /**
   * Processes a "object with reference" element from an LD SDA file.
   *
   * @param objWRef The object with reference.
   *
   * @throws CIMException If either the communication to the
   *   target client or the handling of CIM constructs fail.
   * @throws InvalidDataException The input data is not valid.
   */
  private void processObjWithRefElement(CIMObjectWithReference objWRef)
        throws CIMException, InvalidDataException {
    // The reference's class name alone picks the branch; the instance values are read only after
    // that.
    ElementName className = objWRef.getReference().getClassName();

    if (className.equals(SLDElementNames.C_SAP_SoftwareComponent)) {
      // Each software component object becomes its own local data with a single version and its
      // own write.
      InstalledSoftCompLocalData nextSoftCompData =
          new InstalledSoftCompLocalData(mySystemClassName);
      
      // get data for installed software component
      String nextElTypeId =
        objWRef.getInstance().getValue(SLDElementNames.P_ElementTypeID);
      String nextVendor =
        objWRef.getInstance().getValue(SLDElementNames.P_Vendor);
      String nextName =
        objWRef.getInstance().getValue(SLDElementNames.P_Name);
      String nextVersion =
        objWRef.getInstance().getValue(SLDElementNames.P_Version);
      
      // The arguments go in the order element type ID, vendor, name, version; values missing from
      // the instance are passed on as returned.
      nextSoftCompData.addInstalledSoftCompVersion(nextElTypeId, nextVendor,
            nextName, nextVersion);
      // trigger writing installed software comp to target client
      writeInstalledSoftCompData(nextSoftCompData);
    } else if (className.equals(SLDElementNames.C_SAP_SoftwareFeature)
          || className.equals(SLDElementNames.C_SAP_CoherentSoftwareUnit)) {
      
      // get data for installed product that contains the feature
      String nextIdNr =
        objWRef.getInstance().getValue(SLDElementNames.P_IdentifyingNumber);
      String nextVendor =
        objWRef.getInstance().getValue(SLDElementNames.P_Vendor);
      String nextProdName =
        objWRef.getInstance().getValue(SLDElementNames.P_ProductName);
      String nextVersion =
        objWRef.getInstance().getValue(SLDElementNames.P_Version);
      String nextFeaName =
        objWRef.getInstance().getValue(SLDElementNames.P_Name);
   
      // Both feature and coherent software unit objects become one product holding one feature.
      // The product name comes from P_ProductName and the feature name from P_Name.
      InstalledProductLocalData nextProductData =
            new InstalledProductLocalData(
              nextIdNr, nextVendor, nextProdName, nextVersion, mySystemClassName);
      
      // add feature
      nextProductData.addFeature(nextFeaName, mySystemClassName, null);
      // trigger writing installed product to target client
      writeInstalledProduct(nextProductData);
    } else if (className.equals(SLDElementNames.C_SAP_Product)) {
      // get data for installed product
      String nextIdNr =
        objWRef.getInstance().getValue(SLDElementNames.P_IdentifyingNumber);
      String nextVendor =
        objWRef.getInstance().getValue(SLDElementNames.P_Vendor);
      String nextName =
        objWRef.getInstance().getValue(SLDElementNames.P_Name);
      String nextVersion =
        objWRef.getInstance().getValue(SLDElementNames.P_Version);
      
      // Unlike the feature branch, the product name here comes from P_Name.
      InstalledProductLocalData nextProductData =
            new InstalledProductLocalData(
              nextIdNr, nextVendor, nextName, nextVersion, mySystemClassName);
      // trigger writing installed product to target client
      writeInstalledProduct(nextProductData);
    } else {
      // An unsupported class stops the rest of the stream; objects already processed stay written.
      throw new InvalidDataException(
            "CIM class {0} not supported (yet)", new Object[]{
              className.toString()});
    }
  }
  
  /**
   * Returns the system class name.
   * @return The system class name.
   */
  public String getMySystemClassName() {
    return mySystemClassName;
  }

  /**
   * Sets the system class name.
   * @param aSystemClassName The system class name.
   */
  public void setMySystemClassName(String aSystemClassName) {
    // The value is not checked and only affects writes started after this call. The default is the
    // AS Java cluster class name.
    mySystemClassName = aSystemClassName;
  }
  
  /**
   * Writes the installed software of an LD SDA ZIP file into the target SLD.
   * @param args host port user pwd namespace ld-content-zipfile [loglevel=X]
   */
  public static void main(String[] args) {
    if (args.length < 6) {
      printUsage();
      return;
    }
    try {
      String host = args[0];
      int port = Integer.parseInt(args[1]);
      String user = args[2];
      String pwd = args[3];
      CIMNamespace namespace = new CIMNamespace(args[4]);
      WBEMClient client = WBEMClientFactory.newInstance().createClient(
            WBEMClientFactory.newHttpURL(host, port), user, pwd);
      client.setTargetNamespace(namespace);
      FileInputStream ldZipFileStream = new FileInputStream(new File(args[5]));
      // handle optional log level setting
      for (int i = 6; i < args.length; i++) {
        if (args[i].startsWith("loglevel=")) {
          Logger.setGlobalLogLevel(Level.getLevel(args[i].substring(9)));
          logger.info("Log level set to {0}.",
                new Object[]{Logger.getGlobalLogLevel().toString()});
        }
      }
      
      SLMetaDataWriter writer = new SLMetaDataWriter(client);
      try {
        writer.writeInstalledSoftwareFromLdSda(ldZipFileStream);
      } finally {
        ldZipFileStream.close();
      }
      System.out.println("");
      System.out.println("Writing installed software meta data finished successfully.");
      System.out.println("");
    } catch (CIMException ce) {
      System.err.println("");
      System.err.println("Failed to write installed software meta data.");
      System.err.println("");
      ce.printStackTrace();
    } catch (InvalidDataException ivde) {
      System.err.println("");
      System.err.println("Writing installed software meta data not possible due to invalid data.");
      System.err.println("");
      ivde.printStackTrace();
    } catch (FileNotFoundException fnfe) {
      System.err.println("");
      System.err.println("LD content ZIP file not found.");
      System.err.println("");
      fnfe.printStackTrace();
    } catch (IOException ioe) {
      System.err.println("");
      System.err.println("IO exception during read of LD content ZIP file.");
      System.err.println("");
      ioe.printStackTrace();
    }
  }
  
  /**
   * Prints the usage.
   */
  private static void printUsage() {
    String name = SLMetaDataWriter.class.getName();
    System.err.println();
    System.err.println("Usage of " + name + "\nto test writing installed software data:");
    System.err.println("============================================================");
    System.err.println(" <host> <port> <user> <pwd> <namespace> <ld-content-zipfile>");
    System.err.println(" [loglevel=DEBUG/FINE/...]");
    System.err.println();
  }
  
}
