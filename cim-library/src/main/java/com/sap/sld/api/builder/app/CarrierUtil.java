/*
 * Helpers for a command-line carrier tool. They read option values from the argument array and
 * load a properties file, which also sets the global log level. They then build a WBEM client for
 * a "source" or "target" side from the keys prefixed with that side, select start instances whose
 * caption contains a search string, and print usage text and selections. createClient reads the
 * Properties that parseProperties returns. Read failures and CIM failures are printed to stderr
 * and turned into a null return, so callers must check for null.
 */
package com.sap.sld.api.builder.app;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.client.WBEMClientFactory;
import com.sap.sld.api.wbem.client.WBEMHttpUtil;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;

/**
 * Parses a properties file to get client credentials.
 */
public class CarrierUtil {
    
    /** Error separator line */
    public static final String ERR_LINE_SEP = "-----------------------------------------------------------------";

    /**
     * Retrieves the string passed as argument after the recognized option
     * @param option Option.
     * @param args Command line arguments.
     * @return Option argument value. Null if option not found.
     */
    public static String getOptionValue( String option, String[] args ) {
        // Stays null when the option is absent or the argument array is empty.
        String result = null;
        // The loop stops one before the end, so an option that is the last argument has no value
        // and is ignored instead of indexing past the array. It does not break, so the last match
        // wins: args {"-f","a","-F","b"} with option "-f" gives "b", because the match ignores
        // case.
        for ( int i = 0; i < args.length - 1; i++ ) {
            if ( option.equalsIgnoreCase( args[i] ) ) {
                result = args[i + 1];
               }      
          }
        return result;
    }
    

    /**
     * Parses the property file for client configuration data.
     * @param propFile Caller must make sure that this is not null.
     * @return Properties object containing the parsed property file
     */
    public static Properties parseProperties( String propFile ) {
        
        Properties carrierProperties = new Properties();
        FileInputStream propInputStream = null;
        
        try {
            propInputStream = new FileInputStream( propFile );
            carrierProperties.load( propInputStream );        
            // The stream is closed and then set to null so that the finally block does not close
            // it a second time on the normal path.
            propInputStream.close();
            propInputStream = null;       
        } catch ( IOException ioe ) {
            System.err.println(ERR_LINE_SEP);
            ioe.printStackTrace();
            System.err.println("ERROR: Failed to read properties file \"" + propFile + "\"");
            // Returning from the catch still runs the finally block, which closes a stream left
            // open by a failed load.
            return null;
        } finally {
            if ( propInputStream != null ) {
                try {
                    propInputStream.close();
                } catch ( IOException ioe ) {
                }
            }
        }
        
        // set log level
        String logLevelParam = carrierProperties.getProperty("loglevel");
        // loglevel is optional; when the key is missing, the global log level is left unchanged.
        if (logLevelParam != null) {
            Logger.setGlobalLogLevel(Level.getLevel(logLevelParam));
            System.out.println("Log level set to " +  Logger.getGlobalLogLevel().toString());
        }
        

        
        return carrierProperties;
    } 


    /**
     * Creates a WBEM client from the properties.
     */
    public static WBEMClient createClient( Properties cProps, String side ) {
        
        try {
            // Keys are the side name plus a suffix: side "target" reads target_host, target_port,
            // target_user, target_pwd and target_namespace.
            String host = cProps.getProperty( side + "_host" );
            // The port value must be a decimal integer, for example source_port=50000.
            int port = Integer.parseInt( cProps.getProperty(side + "_port") );
            String user = cProps.getProperty( side + "_user" );
            String pwd = cProps.getProperty( side + "_pwd" );
            CIMNamespace namespace = new CIMNamespace( cProps.getProperty( side + "_namespace" ) );
            WBEMClient client = WBEMClientFactory.newInstance().createClient( WBEMClientFactory.newHttpURL( host, port ), user, pwd );
            client.setTargetNamespace( namespace );
            // This key has no side prefix, so one timeout value applies to both the source and the
            // target client.
            String read_timeout = cProps.getProperty("http_read_timeout");
            if ( read_timeout != null ) {
                // The property is given in seconds and the setter takes milliseconds:
                // http_read_timeout=90 becomes 90000. When the key is absent, no timeout is set
                // here.
                WBEMHttpUtil.setSocketReadTimeout(client, Integer.parseInt(read_timeout) * 1000);
            }
            return client;
        } catch ( CIMException ce ) {
            System.err.println(ERR_LINE_SEP);
            ce.printStackTrace();
            System.err.println("ERROR: Failed to create WBEM " + side + " client.");  
            return null;
        }
    } 
    
    /**
     * Retrieves all objects from one class that have a given search string in their caption.
     * @param aClient WBEMClient
     * @param className Name of the source class
     * @param searchString The part of the caption that must match the search string
     * @return An element list for input to a builder. Initialized and filled with all matching elements.
     */
    public static CIMElementList<CIMObjectWithReference> getStartCandidatesByClass(WBEMClient aClient,
            ElementName className, String searchString) throws CIMException {
        
        CIMElementList<CIMObjectWithReference> result = null;
        // The whole class is enumerated, with instance data, before the search string is checked,
        // so the query runs even when the string then turns out to be invalid.
        CIMElementList<CIMObjectWithReference> fullList = aClient.enumerateInstances(className, false, true, true, true, null);
        // A null or empty search string is rejected with a CIMException rather than matching
        // everything.
        if (searchString == null || searchString.length() == 0) {
            throw new CIMException("Carrier start candidate search string empty", null);
        }
        // Only the exact string "%" means "all", and in that case the enumeration list itself is
        // returned unfiltered. Elsewhere "%" is a literal character: "a%" keeps only captions that
        // contain "a%".
        if ("%".equals(searchString)) {
            result = fullList;
        } else {
            result = new CIMElementList<CIMObjectWithReference>();
            Iterator<CIMObjectWithReference> iterator = fullList.iterator();
            CIMObjectWithReference objectWithReference;
            String nextCaption;
            while (iterator.hasNext()) {
                objectWithReference = iterator.next();
                nextCaption = objectWithReference.getInstance().getValue(SLDElementNames.P_Caption);
                // The match is a case-sensitive substring test, and instances that have no caption
                // are always dropped.
                if (nextCaption != null && nextCaption.indexOf(searchString) >= 0) {
                    result.add(objectWithReference);
                }
            }
        }

        return result;
    }

	/** Prints common usage messages for carrier properties */
	public static void printCommonUsage() {
		// The listed keys are the side-prefixed keys that createClient reads and the loglevel and
		// http_read_timeout keys read above.
		System.err.println("Specify these parameters in the carrier properties file:");
		System.err.println("--------------------------------------------------------");
		System.err.println("source_host=");
		System.err.println("source_port=");
		System.err.println("source_user=");
		System.err.println("source_pwd=");
		System.err.println("source_namespace=");
		System.err.println("target_host=");
		System.err.println("target_port=");
		System.err.println("target_user=");
		System.err.println("target_pwd=");
		System.err.println("target_namespace=");
		System.err.println("[loglevel=ERROR/WARNING/INFO/DEBUG/FINE (default=INFO)]");
		System.err.println("[http_read_timeout= (in seconds, default=90)]");
        System.err.println("[max_error_count= (default=0=\"infinite\"]");		                	
		System.err.println();
		// Prints sample lines for the separate log configuration file.
		System.err.println("Configure optional logging in file \"log.properties\":");
		System.err.println("----------------------------------------------------");
		System.err.println("log.internalInfo=false");
		System.err.println("log.internalDebug=false");
		System.err
				.println("log.stacktraceMode=always");
		System.err.println("log.handler.RootConsole=ConsoleHandler");
		System.err.println("log.handler.RootConsole.level=ALL");
		System.err
				.println("log.handler.RootErrorLog=FileHandler, carrier_error.log");
		System.err
				.println("log.handler.RootErrorLog.level=WARNING");
		System.err.println("log.handler.RootFileLog=FileHandler, carrier_all.log");
		System.err.println("log.handler.RootFileLog.level=ALL");
		System.err
				.println("log.logger.ROOT=ALL, RootConsole, RootFileLog, RootErrorLog");
		System.err.println("");
	}

    /**
     * Prints one line per element as "caption :className". A missing caption prints as "null"
     * through string concatenation.
     */
    public static void printSelectedElements(
            CIMElementList<CIMObjectWithReference> elemList, String side) {
      
        System.out.println("Selected " + side + " elements:");
        System.out.println("-------------------------");
        Iterator<CIMObjectWithReference> iterator = elemList.iterator();
        while (iterator.hasNext()) {
            CIMObjectWithReference nextElem = iterator.next();
            String nextCaption = nextElem.getInstance().getValue(SLDElementNames.P_Caption);
            String nextClass = nextElem.getReference().getClassName().toString();
            System.out.println( nextCaption + " :" + nextClass );
        }
        System.out.println("*** list end ***");
        System.out.println();
        
    }
    
}
