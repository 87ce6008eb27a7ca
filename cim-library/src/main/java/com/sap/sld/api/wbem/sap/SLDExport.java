/*
 * Writes objects from a WBEM client into a zip archive: the objects are deduplicated, put in the
 * order returned by WBEMListUtil.sortInstancesByDependencies, and written as XML chunks of at most
 * 1500 objects each, named export01.xml, export02.xml and so on. A final entry named manifest
 * holds java.util.Properties with type "Special", the given subtype, file format 1.0, content
 * format xml and, when known, the instance count and model version. One entry point fetches
 * instances for references through a batch client, one batch per chunk, and the other takes
 * objects already loaded. Both close the given stream before returning, also on failure.
 */
package com.sap.sld.api.wbem.sap;

import com.sap.sld.api.util.Version;
import com.sap.sld.api.wbem.cim.CIMDeclaration;
import com.sap.sld.api.wbem.cim.CIMDeclaration.CIMGroup;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.client.ModelInfo;
import com.sap.sld.api.wbem.client.WBEMBatchClient;
import com.sap.sld.api.wbem.client.WBEMBatchClientUtil;
import com.sap.sld.api.wbem.client.WBEMBatchResult;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.client.WBEMClientUtil;
import com.sap.sld.api.wbem.client.WBEMListUtil;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.transform.CIMXmlWriter;
import com.sap.sld.api.wbem.transform.ICIMWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A helper class to support the special exports.
 *
 */
public class SLDExport
{
	// subtypes of the special export, written to the manifest
	public static final String EXPORTSUBTYPE_SPECIAL_TS = "TS";
	public static final String EXPORTSUBTYPE_SPECIAL_BS = "BS";
	public static final String EXPORTSUBTYPE_SPECIAL_SC = "SC";
	public static final String EXPORTSUBTYPE_SPECIAL_LS = "LS";
	public static final String EXPORTSUBTYPE_SPECIAL_GENERIC = "GEN";

	/**
	 * Always written under the "type" key; the caller's subtype goes to "subType" instead.
	 */
	private static final String EXPORTTYPE_SPECIAL     = "Special";
	private static final String CONTENTFORMAT_XML      = "xml";
	private static final String ZIP_ENTRY_MANIFEST     = "manifest";
	private static final String MANIFEST_CONTENTFORMAT = "contentFormat";
	private static final String MANIFEST_EXPORTTYPE    = "type";
	private static final String MANIFEST_FILEFORMAT    = "fileFormat";
	private static final String MANIFEST_INSTANCECOUNT = "instanceCount";
	private static final String MANIFEST_HEADER        = "SAP CIM export manifest";
	private static final String MANIFEST_EXPORT_SUBTYPE = "subType";
  private static final String EXTENSION_XML = ".xml";
  private static final String ZIP_ENTRY_PREFIX_EXPORT = "export";
  private static final String MANIFEST_SAP_MODEL_VERSION = "SAPModelVersion";
  
  private static final Version FILEFORMAT10 = new Version(1, 0);
  /**
   * The reference export fetches and writes at most this many objects per batch and chunk, and the
   * instance export groups the same number per zip entry.
   */
  private static final int DEFAULT_MAX_ELEM_COUNT_PER_CHUNK = 1500;


	// -------------------------------------------------------------------------

	/**
	 * creates a compressed export stream from a list of references
   * 
   * @param wbemclient the client to be used
   * @param instancenames the list of references where the corresponding instances shall be exported
   * @param specialexporttype one of the EXPORTSUBTYPE_SPECIAL_
   * @param zipoutstream the output stream; it is closed before return
	 * @throws CIMException if something went wrong
	 * @throws IOException if something went wrong
	 */
  public static void createSpecialExportOfReferences(WBEMClient wbemclient, List<CIMReference> instancenames, String specialexporttype, OutputStream zipoutstream) throws CIMException, IOException
  {
    // The HashSet drops references that are equal by equals/hashCode, so each instance is fetched
    // once; its lost order is replaced by the order sortInstancesByDependencies returns.
    HashSet<CIMReference> uniqueinstancenames = new HashSet<CIMReference>(instancenames);
    instancenames = WBEMListUtil.sortInstancesByDependencies(new ArrayList<CIMReference>(uniqueinstancenames));

    // The ZipOutputStream wraps the caller's stream, and closing it in the finally block also
    // closes that stream.
    ZipOutputStream zipOut = new ZipOutputStream(zipoutstream);
    try
    {
    zipOut.setLevel(Deflater.BEST_COMPRESSION);
    ICIMWriter cimWriter = new CIMXmlWriter(false);

    int chunkindex = 1;
    int instanceCount = 0;
    WBEMBatchClient batchclient = new WBEMBatchClient(wbemclient);
    // Each pass takes the next slice; with 3200 references the slices are [0,1500), [1500,3000)
    // and [3000,3200), which become export01.xml to export03.xml.
    for (int startIndex = 0; startIndex < instancenames.size();) // Do nothing: We increment in the body
    {
      // Calculate the end index of the sublist
      int endIndex = Math.min(startIndex + DEFAULT_MAX_ELEM_COUNT_PER_CHUNK, instancenames.size());
      // Create the sublist
      List<CIMReference> instancenamesublist = instancenames.subList(startIndex, endIndex);
      // Increment start index
      startIndex = endIndex;

      // fetch the instances
      for (int i=0; i<instancenamesublist.size(); i++)
      {
        CIMReference reference = instancenamesublist.get(i);
        // The call's return value is not kept; the instance is read afterwards from the result of
        // batchclient.execute().
        WBEMBatchClientUtil.getInstanceComplete(batchclient, reference);
      }
      WBEMBatchResult batchResult = batchclient.execute();
      
      CIMDeclaration declaration = new CIMDeclaration();
      CIMGroup      group        = new CIMGroup();
      declaration.add(group);
      for (int i=0; i<instancenamesublist.size(); i++)
      {
        // Result index i is read as the answer for sublist position i; a reference whose request
        // failed is left out of the chunk and not counted in instanceCount.
        if (batchResult.succeeded(i))
        {
          CIMReference reference = instancenamesublist.get(i);
          CIMInstance instance = (CIMInstance)batchResult.getResult(i);
          group.add(new CIMObjectWithReference(reference, instance));
          instanceCount++;
        }
      }

      // write this chunk
      zipOut.putNextEntry(new ZipEntry(getNextChunkName(chunkindex++)));
      // Each slice gets its own declaration and zip entry, even when every fetch in it failed and
      // the group is empty.
      cimWriter.write(zipOut, declaration);
    }
    
    Version modelVersion = null;
    // When getModelInformation returns null, modelVersion stays null and the manifest omits
    // SAPModelVersion.
    ModelInfo modelInfo = WBEMClientUtil.getModelInformation(wbemclient);
    if (modelInfo != null)
    {
      modelVersion = modelInfo.getVersion();
    }
    addManifest(zipOut, instanceCount, modelVersion, specialexporttype);
    }
    finally
    {
      // Runs also when fetching or writing throws, so the caller's stream is closed on every path.
      zipOut.close();
    }
  }

	/**
	 * creates a compressed export stream from a list of instances
	 * 
	 * @param wbemclient the client which delivered the soure objects
	 * @param instances the instances
	 * @param specialexporttype one of EXPORTSUBTYPE_SPECIAL_
	 * @param zipoutstream the output stream; it is closed before return
	 * 
	 * @throws CIMException if something went wrong
	 * @throws IOException if something went wrong
	 */
	public static void createSpecialExportOfInstances(WBEMClient wbemclient, List<CIMObjectWithReference> instances, String specialexporttype, OutputStream zipoutstream) throws CIMException, IOException
	{
		HashSet<CIMObjectWithReference> uniqueinstances = new HashSet<CIMObjectWithReference>(instances);
		// Unlike the reference export, the deduplicated set is passed straight to the sort, and
		// the size of the returned list becomes the manifest's instance count.
		instances = WBEMListUtil.sortInstancesByDependencies(uniqueinstances);
		
		ZipOutputStream zipOut = new ZipOutputStream(zipoutstream);
		try
		{
		zipOut.setLevel(Deflater.BEST_COMPRESSION);
		ICIMWriter cimWriter = new CIMXmlWriter(false);

		int i = 0;
		int chunkindex = 1;
		CIMDeclaration declaration = new CIMDeclaration();
		CIMGroup      group        = new CIMGroup();
		declaration.add(group);
		for (CIMObjectWithReference object : instances)
		{
			// The counter checks for room before adding: the first 1500 objects fill the group,
			// the 1501st writes that group and starts the next one, with the count reset to 1.
			if (i++ < DEFAULT_MAX_ELEM_COUNT_PER_CHUNK)
			{
				group.add(object);
			}
			else
			{
				zipOut.putNextEntry(new ZipEntry(getNextChunkName(chunkindex++)));
				cimWriter.write(zipOut, declaration);

				declaration = new CIMDeclaration();
				group       = new CIMGroup();
				declaration.add(group);
				i = 0;
				// the current object starts the new chunk
				group.add(object);
				i++;
			}
		}
		// Writes the last, partly filled group; empty input leaves i at 0, so the archive then
		// holds only the manifest.
		if (i > 0)
		{
			zipOut.putNextEntry(new ZipEntry(getNextChunkName(chunkindex++)));
			cimWriter.write(zipOut, declaration);
		}
		
		Version modelVersion = null;
		ModelInfo modelInfo = WBEMClientUtil.getModelInformation(wbemclient);
		if (modelInfo != null)
		{
		  modelVersion = modelInfo.getVersion();
		}
		addManifest(zipOut, instances.size(), modelVersion, specialexporttype);
		}
		finally
		{
			zipOut.close();
		}
	}

	// -------------------------------------------------------------------------
	private static String getNextChunkName(int countidx)
	{
	  // Pads single-digit indices with one zero: 7 gives "export07.xml", 12 gives "export12.xml"
	  // and 123 gives "export123.xml".
	  String count = Integer.toString(countidx);
	  if (count.length() == 1) count = "0" + count;
	  String suffix = EXTENSION_XML;
	  return new StringBuffer().append(ZIP_ENTRY_PREFIX_EXPORT).append(count).append(suffix).toString();
	}
  // -------------------------------------------------------------------------
	private static void addManifest(ZipOutputStream zipOut, int instanceCount, Version modelVersion, String exportType) throws IOException
	{
		// The manifest is written as the last entry, after all chunks; putNextEntry first closes
		// the chunk entry still open.
		zipOut.putNextEntry(new ZipEntry(ZIP_ENTRY_MANIFEST));
		Properties manifest = new Properties();
		manifest.setProperty(MANIFEST_EXPORTTYPE, EXPORTTYPE_SPECIAL);
    // A count of 0 leaves out the instanceCount key instead of writing 0.
    if (instanceCount > 0) manifest.setProperty(MANIFEST_INSTANCECOUNT, Integer.toString(instanceCount));
    String          contentFormat = CONTENTFORMAT_XML;
    Version fileFormat = FILEFORMAT10; // 1.0
		manifest.setProperty(MANIFEST_FILEFORMAT, fileFormat.toString());
    if (modelVersion != null)
    {
      manifest.setProperty(MANIFEST_SAP_MODEL_VERSION, modelVersion.toString());
    }
		manifest.setProperty(MANIFEST_CONTENTFORMAT, contentFormat);
		manifest.setProperty(MANIFEST_EXPORT_SUBTYPE, exportType);
		// Properties.store writes the header as a # comment line followed by a date comment, then
		// the keys, and leaves zipOut open, so closing stays with the caller.
		manifest.store(zipOut, MANIFEST_HEADER);
	}
}
