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
 * Class to write installed software related data read from an 
 * SLD ld-content.xml.sda+dat file into the system landscape.
 * It is created with a client pointing to the target SLD (i.e. the target 
 * user needs the proper authorization for accessing target system 
 * information).
 */
public class SLMetaDataWriter {


    private static final Logger logger
                   = Logger.getLogger(SLMetaDataWriter.class.getName());
                       
    private static final String AS_JAVA_CLASS_NAME
                   = SLDElementNames.C_SAP_J2EEEngineCluster.toString();           
                      
    /**
     * The wbem client to access/write the target SLD.
     */
    private final WBEMClient myTargetClient;
    
    /**
     * Default class name passed to every local data object built below; a call to
     * setMySystemClassName changes it only for objects processed afterwards.
     */
    private String mySystemClassName = AS_JAVA_CLASS_NAME;
  
    /**
     * Creates a ld content writer to write data via the given client.
     */
    public SLMetaDataWriter(WBEMClient aTargetClient) {
        // The client is assigned before the null check, but the constructor throws on null, so no
        // usable writer ever holds a null client.
        myTargetClient = aTargetClient;
        if (myTargetClient == null) {
            throw new IllegalArgumentException("Target client for the " 
                + "SL meta data writer not set");    
        }
    }

    /**
     * Writes the given installed product data into the SLD.
     * 
     * @param installedProductData installed product data.
     * @throws CIMException in case any CIM error occurs.
     */
    public void writeInstalledProduct(
        InstalledProductLocalData installedProductData)
        throws CIMException, InvalidDataException {
        // Each call gets a fresh builder, so no delta state carries over from one written object
        // to the next.
        InstalledProductBuilder myIpBuilder = 
            (InstalledProductBuilder) new InstalledProductBuilderFactory()
                .newBuilder(myTargetClient);
        // The flag is set first, then the data is synced, and executeDelta runs last.
        myIpBuilder.setCreateBasicSystemInstance(true);
        myIpBuilder.syncData(installedProductData);
        myIpBuilder.executeDelta();
    }
    
    /**
      * Writes the given installed software component data into the SLD.
      * 
      * @param installedSoftCompLocalData installed SWC data.
      * @throws CIMException in case any CIM error occurs.
      */
    public void writeInstalledSoftCompData(
        InstalledSoftCompLocalData installedSoftCompLocalData) 
        throws CIMException, InvalidDataException {
        InstalledSoftCompBuilder installedSoftCompBuilder = 
            new InstalledSoftCompBuilderFactory().newBuilder(myTargetClient);
        installedSoftCompBuilder.setCreateBasicSystemInstance(true);
        installedSoftCompBuilder.syncData(installedSoftCompLocalData);
        installedSoftCompBuilder.executeDelta();
    }

    /**
      * Writes the installed software component data into the SLD read from a 
      * ld-content.xml.sda+dat file (based on the CIM contents of this file).
      * 
      * @param inStream   Input stream with the read zip file.
      * @throws CIMException in case any CIM error occurs.  
      * @throws IOException in case reading from the ZIP file fails.  
      */
    public void writeInstalledSoftwareFromLdSda(InputStream inStream) 
        throws CIMException, InvalidDataException, IOException {  
        try {   
            // The zip stream is not closed here, because closing it would also close the caller's
            // stream; the caller keeps ownership of inStream, and main closes it.
            ZipInputStream zipInStream = new ZipInputStream(inStream);
            // loop over all files within the zip content
            ZipEntry zipEntry;
            // getNextEntry positions the stream at the data of the next entry and returns null
            // after the last one.
            while ((zipEntry = zipInStream.getNextEntry()) != null) {
                if (logger.isLogging(Level.DEBUG)) {
                    logger.debug("Found ZIP entry {0}.", new Object[]{zipEntry.getName()});  
                }
                // a zip entry but don't care about directory entries
                if (MiscUtil.toLowerCase(zipEntry.getName()).endsWith(".xml")) {
                    // a XML file to be parsed for instances
                    CIMXmlParser xmlParser = new CIMXmlParser();
                    // The wrapper keeps the parser from closing the zip stream, which would end
                    // reading of the remaining entries. A root that is not a declaration fails the
                    // cast and is reported as invalid data.
                    CIMDeclaration declaration = (CIMDeclaration) xmlParser.parse(
                        new UncloseableInputStream(zipInStream));
                    Iterator<CIMDeclaration.CIMGroup> groupIter = declaration.iterateGroups();
                    while (groupIter.hasNext()) {
                        CIMDeclaration.CIMGroup group = groupIter.next();
                        // Objects are cast one by one; any object that is not a CIM object with
                        // reference raises a ClassCastException, which is handled below.
                        Iterator<?> objIter = group.iterateObjects();   
                        while (objIter.hasNext()) {    
                            CIMObjectWithReference objWRef = 
                                (CIMObjectWithReference) objIter.next();
                            if (logger.isLogging(Level.DEBUG)) {
                                logger.debug("Processing CIM object with reference {0}.", 
                                    new Object[]{objWRef.toString()});      
                            }
                            // Each object is written as soon as it is read, so a later failure
                            // leaves earlier objects already written to the SLD.
                            processObjWithRefElement(objWRef);
                        }
                    }
                }
            }
        }
        catch (ClassCastException cce) {
            // This covers every cast done inside the try block, including those in the called
            // write methods, not just the parsing casts.
            throw new InvalidDataException("Such CIM data not supported (yet)", cce);
        }
    }

    /**
     * Dispatches on the class name of the object's reference; any class other than the four
     * handled ones throws and stops processing of the whole file.
     */
    private void processObjWithRefElement(CIMObjectWithReference objWRef)
        throws CIMException, InvalidDataException {
        ElementName className = objWRef.getReference().getClassName();
        if (className.equals(SLDElementNames.C_SAP_SoftwareComponent))
        {
            // a software component instance -> create new installed software comp. data
            InstalledSoftCompLocalData nextSoftCompData = new InstalledSoftCompLocalData(mySystemClassName);                                        
            String nextElTypeId = objWRef.getInstance().getValue(
                SLDElementNames.P_ElementTypeID);
            String nextVendor = objWRef.getInstance().getValue(
                SLDElementNames.P_Vendor);
            String nextName = objWRef.getInstance().getValue(
                SLDElementNames.P_Name);
            String nextVersion = objWRef.getInstance().getValue(
                SLDElementNames.P_Version);
            nextSoftCompData.addInstalledSoftCompVersion(nextElTypeId, 
                nextVendor, nextName, nextVersion);
            writeInstalledSoftCompData(nextSoftCompData);                             
        }
        else 
            if (className.equals(SLDElementNames.C_SAP_SoftwareFeature) ||
                className.equals(SLDElementNames.C_SAP_CoherentSoftwareUnit))
            {
                // a software feature or coherent software unit instance -> create a 
                // "dummy" installed product for this feature or software unit
                String nextIdNr = objWRef.getInstance().getValue(
                    SLDElementNames.P_IdentifyingNumber);
                String nextVendor = objWRef.getInstance().getValue(
                    SLDElementNames.P_Vendor);
                String nextProdName = objWRef.getInstance().getValue(
                    SLDElementNames.P_ProductName);
                String nextVersion = objWRef.getInstance().getValue(
                    SLDElementNames.P_Version);
                String nextFeaName = objWRef.getInstance().getValue(
                    SLDElementNames.P_Name);
                InstalledProductLocalData nextProductData =
                    new InstalledProductLocalData(nextIdNr, nextVendor, nextProdName,
                                                nextVersion, mySystemClassName);                                                
                nextProductData.addFeature(nextFeaName, mySystemClassName, null);
                writeInstalledProduct(nextProductData);
            }
        else if (className.equals(SLDElementNames.C_SAP_Product))
        {
            // a SLD product instance -> create an installed product
            // with the same data
            String nextIdNr = objWRef.getInstance().getValue(
                SLDElementNames.P_IdentifyingNumber);
            String nextVendor = objWRef.getInstance().getValue(
                SLDElementNames.P_Vendor);
            String nextName = objWRef.getInstance().getValue(
                SLDElementNames.P_Name);
            String nextVersion = objWRef.getInstance().getValue(
                SLDElementNames.P_Version);
            // A plain product is written with no features added.
            InstalledProductLocalData nextProductData =
                new InstalledProductLocalData(nextIdNr, nextVendor, nextName,
                                            nextVersion, mySystemClassName);
            writeInstalledProduct(nextProductData);
        }
        else {
            throw new InvalidDataException("CIM class {0} not supported (yet)", 
                                           new Object[]{className.toString()});
        }
    }  
 
    /**
     * @return Returns the mySystemClassName.
     */
    public String getMySystemClassName() {
        return mySystemClassName;
    }
    /**
     * @param aSystemClassName The mySystemClassName to set.
     */
    public void setMySystemClassName(String aSystemClassName) {
        // Not checked for null; the value is passed unchanged to every local data object created
        // afterwards.
        mySystemClassName = aSystemClassName;
    }

    /**
      * Main method for a simple test.
      */
    public static void main(String[] args) {
        
        // Six positional arguments are required; any further ones are only scanned for a log level
        // setting.
        if (args.length < 6) {
            printUsage();
            return;
        }
        try {
            // fetch program arguments
            String host = args[0];
            // A non-numeric port raises NumberFormatException, which none of the catch blocks
            // below handle.
            int port = Integer.parseInt(args[1]);
            String user = args[2];
            String pwd = args[3];
            CIMNamespace namespace = new CIMNamespace(args[4]);
            // create a "temp" client based on the arguments
            WBEMClient client = 
                WBEMClientFactory.newInstance().createClient(
                    WBEMClientFactory.newHttpURL(host, port), user, pwd);
            client.setTargetNamespace(namespace);
            File ldZipFile = new File(args[5]);
            // The client and the file stream are set up before the log level is applied, so only
            // later steps log at the requested level.
            FileInputStream ldZipFileStream = new FileInputStream(ldZipFile);
            // handle optional log level setting for starting args
            for (int i = 6; i < args.length; i++) {
                if (args[i].startsWith("loglevel=")) {
                    // substring(9) skips the prefix "loglevel=", which is nine characters long;
                    // for "loglevel=DEBUG" it yields "DEBUG".
                    Logger.setGlobalLogLevel(Level.getLevel(args[i].substring(9)));
                    logger.info("Log level set to {0}.", 
                        new Object[]{Logger.getGlobalLogLevel().toString()});
                }
            }
            
            // create a test writer and write installed software for target client/namespace
            SLMetaDataWriter tester = new SLMetaDataWriter(client);
            try {
                tester.writeInstalledSoftwareFromLdSda(ldZipFileStream);
            }
            finally {
                ldZipFileStream.close();
            }
            System.out.println("");
            System.out.println("Writing installed software meta data finished successfully.");
            System.out.println("");
        }
        catch (CIMException ce) {
            System.err.println("");
            System.err.println("Failed to write installed software meta data.");
            System.err.println("");
            ce.printStackTrace();
        }
        catch (InvalidDataException ivde) {
            System.err.println("");
            System.err.println("Writing installed software meta data not possible due to invalid data.");
            System.err.println("");
            ivde.printStackTrace();
        }
        catch (FileNotFoundException fnfe) {
            System.err.println("");
            System.err.println("LD content ZIP file not found.");
            System.err.println("");
            fnfe.printStackTrace();
        }
        catch (IOException ioe) {
            System.err.println("");
            System.err.println("IO exception during read of LD content ZIP file.");
            System.err.println("");
            ioe.printStackTrace();
        }
    }
    
    /**
      * Prints out the usage of this class.
      */
    private static void printUsage() {
        String name = SLMetaDataWriter.class.getName();
        System.err.println();
        System.err.println("Usage of " + name + "\nto test writing installed software data:");
        System.err.println("============================================================");
        // The order printed here matches args[0] through args[5] as read in main.
        System.err.println(" <host> <port> <user> <pwd> <namespace> <ld-content-zipfile>");  
        System.err.println(" [loglevel=DEBUG/FINE/...]");
        System.err.println();
    }
}
