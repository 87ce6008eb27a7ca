/*
 * Generates Java source files from templates using data read over a WBEM/CIM client, then reports
 * how many templates were written out of how many were read. main builds the client from the
 * Task's URL and credentials, sets its target namespace and checks the server. It then passes the
 * CIM-to-Java table composer, and after it each API class composer, through writeFile, and
 * disconnects the client in the finally block. writeFile turns a descriptor's package into
 * directories and writes the descriptor's characters to ClassName.java, skipping files that exist
 * but are read-only.
 */
package com.sap.sld.api.std.gen;

import com.sap.sld.api.std.gen.compose.APIClassComposer;
import com.sap.sld.api.std.gen.compose.CIM2JavaTableComposer;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.client.WBEMClientFactory;
import com.sap.sld.api.wbem.client.WBEMClientUtil;
import com.sap.sld.api.wbem.exception.CIMException;
import com.tssap.dtr.client.lib.protocol.URL;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;

public class Generator {
    public static final String C_Author = "Jane Doe";

    public static void main(String[] args) {
        System.out.println("Generator started");
        System.out.print("Reading the task...");
        Task task = Task.getInstance();
        System.out.println("done");
        WBEMClient client = null;
        // readTemplateCount counts templates attempted and writtenTemplateCount those actually
        // written, so a summary of 3/4 means one was skipped or hit an I/O error.
        int readTemplateCount = 0; 
        int writtenTemplateCount = 0;
        try {
            System.out.print("Connecting to the SLD Server...");
            client = WBEMClientFactory.newInstance()
                                      .createClient(new URL(task.url()), task.user(), task.password());
            // The namespace is set before the check and before any descriptor is rendered, since
            // rendering reads through this client.
            client.setTargetNamespace(new CIMNamespace(task.namespace()));
            WBEMClientUtil.checkServer(client, 3);
            System.out.println("done");
            // process the cim2java table template
            CIM2JavaTableComposer cim2JavaComposer = task.getCIM2JavaTableComposer();
            // Counted before writing, so a skipped or failed template still appears in the
            // denominator.
            readTemplateCount++;
            if (writeFile(client, task, cim2JavaComposer)) {
                writtenTemplateCount++;
            }
            // now process the api class templates
            List<APIClassComposer> apiClassComposers = task.getAPIClassComposers();
            for (int i = 0; i < apiClassComposers.size(); i++) {
                APIClassComposer apiClassComposer = apiClassComposers.get(i);
                readTemplateCount++;
                if (writeFile(client, task, apiClassComposer)) {
                    writtenTemplateCount++;
                }
            }
        }
        catch (CIMException cime) {
            System.err.println("CIM Exception: " + cime.getMessage());
            cime.printStackTrace();
        }
        catch(MalformedURLException mue) {
            System.err.println("Malformed URL Exception: " + task.url());
            mue.printStackTrace();
        }
        finally {
            // client stays null if URL parsing or client creation failed.
            if (client != null) {
                client.disconnect();
            }
        }
        System.out.println("Generation completed. " + writtenTemplateCount + "/" + readTemplateCount + " templates generated.");

    }

    private static boolean writeFile(WBEMClient client, Task task, JavaClassDescriptor descriptor) throws CIMException {
        BufferedWriter writer = null;
        try {
            System.out.print("Processing descriptor for " + descriptor.getJavaClassName() + "...");
            String dirName = task.outputDir();
            String packageName = descriptor.getJavaPackageName();
            // With a null package the file goes directly into the output directory.
            if (packageName != null) {
                // Each package segment becomes a folder, e.g. package a.b under output dir out
                // gives out/a/b.
                dirName = dirName + "/" + packageName.replace('.', '/');
            }
            // check the path first
            File dir = new File(dirName);
            if (!dir.exists()) {
                // The mkdirs result is not checked; if creation fails, the FileWriter below throws
                // an IOException, which is reported and returns false.
                dir.mkdirs();
            }
            File file = new File(dirName + "/" + descriptor.getJavaClassName() + ".java");
            // An existing writable file is overwritten, because FileWriter truncates it.
            if (!file.exists() || (file.exists() && file.canWrite())) {
                writer = new BufferedWriter(new FileWriter(file));
                writer.write(descriptor.toCharArray(client));
                writer.close();
                System.out.println("done");
                return true;
            }
            else {
                System.out.println("skipped (file exists and is read-only)");
                return false;
            }                
        }
        catch(IOException ioe) {
            System.out.println("I/O Exception: " + ioe.getMessage());
            ioe.printStackTrace();
            return false;
        }
        finally {
            try {
                // Covers the path where an exception skipped the close above; errors from this
                // close are ignored.
                if (writer != null) writer.close();
            }
            catch(IOException ioe) {
            }
        }
    }
}
