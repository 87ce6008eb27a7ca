package com.sap.sld.api.wbem.client;

import com.sap.sld.api.log.Logger;
import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.wbem.cim.CIMMessage;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.transform.CIMXmlWriter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.MessageFormat;

/**
 * A session tracer for the <code>WBEMRequestSender</code>.
 */
final class WBEMRequestSenderTracer {

    private static final Logger logger = Logger.getLogger(WBEMRequestSenderTracer.class);

    // the file to trace to
    private final File traceFile;

    // a writer for writing the XML message to the file
    private CIMXmlWriter xmlWriter;

    public WBEMRequestSenderTracer() {
        // The name is fixed at construction, relative to the working directory. The file itself
        // appears only with the first trace write.
        this.traceFile = newUniqueFile("WBEMClient_"); //$NON-NLS-1$
    }

    void traceMessage(CIMMessage cimMessage) {
        try {
            // The trace file is reopened in append mode for each message and closed again, so
            // traces accumulate across calls. Failures are only logged, so tracing never
            // interrupts a send.
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(traceFile, true), "UTF-8")); //$NON-NLS-1$
            try {
                writer.write(MiscUtil.NEWLINE);

                getXmlWriter().write(writer, cimMessage);

                writer.write(MiscUtil.NEWLINE);
            } finally {
                writer.close();
            }
        } catch (IOException ex) {
            logger.error("Session trace failed", null, ex); //$NON-NLS-1$
        } catch (CIMException ex) {
            logger.error("Session trace failed", null, ex); //$NON-NLS-1$
        }
    }
    
    public void traceRuntime(long ms) {
        try {
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(traceFile, true), "UTF-8")); //$NON-NLS-1$
            try {
                writer.write(MiscUtil.NEWLINE);
                // MessageFormat formats the long with grouping by locale, for example 1234 becomes
                // "1,234" in an English locale.
                writer.write(MessageFormat.format("Runtime: {0} ms", ms)); //$NON-NLS-1$
                writer.write(MiscUtil.NEWLINE);
            } finally {
                writer.close();
            }
        } catch (IOException ex) {
            logger.error("Session trace failed", null, ex); //$NON-NLS-1$
        }
    }    

    private CIMXmlWriter getXmlWriter() {
        if (xmlWriter == null) {
            xmlWriter = new CIMXmlWriter(true);
        }
        return xmlWriter;
    }

    //
    // utilities
    //

    /**
     * Generates a unique file in the current directory.
     * Generated files have the suffix <code>".trc"</code> and the file name starts with
     * the specified prefix followed by the current time in milliseconds since 1-1-1970.
     * If a file with this name already exists (within the same millisecond) a number is
     * added in the second part of the file name so that a unique file is assured.
     *
     * @return a new unique file in the current directory
     */
    private File newUniqueFile(String fileNamePrefix) {

        long currentMillis = System.currentTimeMillis();
        String filename = fileNamePrefix + currentMillis + ".trc"; //$NON-NLS-1$
        File retval = new File(filename);
        int collisionCounter = 0;

        // If WBEMClient_1000.trc exists, the names tried next are WBEMClient_1000_1.trc, then
        // WBEMClient_1000_2.trc, and so on.
        while (retval.exists()) {
            filename = fileNamePrefix + currentMillis + '_' + (++collisionCounter) + ".trc"; //$NON-NLS-1$
            retval = new File(filename);
        }
        return retval;
    }
}
