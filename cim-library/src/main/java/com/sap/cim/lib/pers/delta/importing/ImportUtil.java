package com.sap.cim.lib.pers.delta.importing;

import com.sap.cim.lib.core.WBEMLocalExtendedClient;
import com.sap.cim.lib.objmgr.core.OMError;
import com.sap.cim.lib.pers.delta.export.ExportUtil;
import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.util.Version;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMObject;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.client.WBEMClientUtil;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

/** This utility class provides a selection of helper methods mainly addressing the
 *  management of import-/export-related CIM objects. */
public final class ImportUtil {
	
	/**
	 * Only static helpers are offered, so no instance is ever created.
	 */
	private ImportUtil() {}
	
	/** Returns a list of {@code SAP_CIMData} objects representing the latest versions of those 
	 *  ExportDefinition-controlled {@code SAP_SoftwareElement}s that have previously been imported 
	 *  from an external source into the given WBEM namespace.
	 *   
	 *  @param client a WBEM client connected to the WBEM application of interest 
	 *  @param includeCR whether to include states of software elements from the CR source
	 *  @param includeNonCR whether to include states of software elements from non-CR sources
	 *  @param includeImplicitImports whether to include implicitly imported software elements, 
	 *  i.e. elements not directly imported via a file deployment but as a prerequisite for an 
	 *  explicitly imported element
	 *  @return a list of {@code CIMObjectWithReference} objects representing the requested 
	 *  {@code SAP_CIMData} instances of the imported {@code SAP_SoftwareElement}s
	 *   
	 *  @throws CIMException in case an unexpected error occurred during the retrieval */
	public static CIMElementList<CIMObjectWithReference> getCurrentImportStates(
			WBEMClient client, boolean includeCR, boolean includeNonCR, 
			boolean includeImplicitImports) throws CIMException {
		
		// With implicit imports, both state codes are passed. findLatestCimData then matches
		// either one per export line.
		if (includeImplicitImports)
			return findLatestCimData(client, includeCR, includeNonCR, "2", "1");
		else
			return findLatestCimData(client, includeCR, includeNonCR, "2");
	}
	
	/** Returns a list of {@code SAP_CIMData} objects representing the latest versions of those 
	 *  ExportDefinition-controlled {@code SAP_SoftwareElement}s that have previously been exported 
	 *  from the given WBEM namespace.
	 *   
	 *  @param client a WBEM client connected to the WBEM application of interest 
	 *  @param includeCR whether to include states of software elements from the CR source
	 *  @param includeNonCR whether to include states of software elements from non-CR sources
	 *  @return a list of {@code CIMObjectWithReference} objects representing the requested 
	 *  {@code SAP_CIMData} instances of the exported {@code SAP_SoftwareElement}s
	 *   
	 *  @throws CIMException in case an unexpected error occurred during the retrieval */
	public static CIMElementList<CIMObjectWithReference> getCurrentExportStates(
			WBEMClient client, boolean includeCR, boolean includeNonCR) throws CIMException {
		
		// The single state code passed here selects exported data. findLatestCimData forwards it
		// to ExportUtil.findLatestCIMDataName.
		return findLatestCimData(client, includeCR, includeNonCR, "0");
	}

	/** Finds the {@code SAP_CIMData} instance with either the highest or lowest version for a 
	 *  specified {@code SAP_CIMExportLine}.
	 *  
	 *  @param client a WBEM client connected to the WBEM application of interest
	 *  @param exportLine the name of the {@code SAP_CIMExportLine}
	 *  @param latest whether to return the {@code SAP_CIMData} instance with the highest or lowest 
	 *  version (true - highest, false - lowest)
	 *  @return the {@code CIMObjectWithReference} representing the {@code SAP_CIMData} instance, or
	 *  null if no such instance was found
	 *  
	 *  @throws CIMException in case an unexpected error occurred */
	static CIMObjectWithReference findCimData(WBEMClient client, String exportLine, boolean latest) 
			throws CIMException {
		CIMElementList<CIMObjectWithReference> cimDataList = null;
		
		try {
			
			cimDataList = client.enumerateInstancesNoSubclasses(
				SLDElementNames.C_SAP_CIMData, false, false, false, null);
		} catch (CIMException ex) {
			
			// Error code 5 from the enumeration means there is no data to search, so it yields
			// null rather than an exception. Any other code is rethrown.
			if (ex.getErrorCode() == 5)
				return null;
			throw ex;
		}
		
		CIMObjectWithReference candidate = null;
		// The starting boundary lies beyond every real version in the search direction, so the
		// first matching instance with a nonzero version becomes the candidate. Searching for the
		// highest, an instance whose version equals Version.ZERO never replaces the boundary.
		Version boundaryVersion =
			latest ? Version.ZERO : new Version(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
			
		for (CIMObjectWithReference cimData: cimDataList) {
			
			CIMInstance cimDataInst = (CIMInstance)cimData.getObject();
			
			// A null exportLine disables the filter, so instances of all export lines compete.
			if (exportLine != null) {
				
				String exportLineVal = cimDataInst.getValue(SLDElementNames.P_ExportLine);
				if (!exportLine.equals(exportLineVal))
					continue;
			}
			Version version = new Version(cimDataInst.getValue(SLDElementNames.P_Version), Version.ZERO);
			// The comparison is strict, so among equal versions the instance met first is kept.
			boolean exceedsBoundary =
				latest ? version.isHigherThan(boundaryVersion) : version.isLowerThan(boundaryVersion);
			
			if (exceedsBoundary) {
				
				candidate = cimData;
				boundaryVersion = version;
			}
		}
		
		if (candidate == null)
			return null;
		
		// The roles swap with the direction. For the latest, the candidate is the Antecedent and
		// the Dependent is followed. For the lowest, the chain is walked the other way.
		ElementName sourceRole = latest ? SLDElementNames.ROLE_Antecedent : SLDElementNames.ROLE_Dependent;
		ElementName associatorRole = latest ? SLDElementNames.ROLE_Dependent : SLDElementNames.ROLE_Antecedent;
		
		/* Follow the "SAP_CIMDataPrerequisite" chain as far as possible. */
		do {
			// Only the first associator is followed at each step. The loop ends at the first
			// instance that has no further prerequisite in this direction.
			cimDataList = WBEMClientUtil.associatorsComplete(
				client, candidate.getReference(), SLDElementNames.C_SAP_CIMDataPrerequisite, 
				SLDElementNames.C_SAP_CIMData, sourceRole, associatorRole);
			
			if (!cimDataList.isEmpty())
				candidate = cimDataList.get(0);
		} while (!cimDataList.isEmpty());
		
		return candidate;
	}
	
	/** Returns the latest version of the {@code SAP_CIMData} for each {@code SAP_SoftwareElement} 
	 *  specified by the parameters. Used by {@code getCurrentImportStates} and by 
	 *  {@code getCurrentExportStates}.
	 *  
	 *  @param client a WBEM client connected to the WBEM application of interest
	 *  @param includeCR whether to search for data of software elements from the CR source
	 *  @param includeNonCR whether to search for data of software elements from non-CR sources
	 *  @param softwareElementStates a list of software element states (and/or origins) for which to 
	 *  search the corresponding data instances
	 *  @return a list of {@code SAP_CIMData} instances representing the latest versions of the 
	 *  corresponding software elements   
	 *  
	 *  @throws CIMException in case an unexpected error occurred during the retrieval */
	private static CIMElementList<CIMObjectWithReference> findLatestCimData(
			WBEMClient client, boolean includeCR, boolean includeNonCR, String... softwareElementStates) throws CIMException {
		
		// This list is returned as is, empty, when enumeration fails with code 5 or no export
		// lines exist.
		CIMElementList<CIMObjectWithReference> cimDataList2return =
			new CIMElementList<CIMObjectWithReference>();
		CIMElementList<CIMObjectWithReference> exportLineList = null;
		
		try {
			
			exportLineList = client.enumerateInstancesNoSubclasses(
				SLDElementNames.C_SAP_CIMExportLine, false, false, false, null);
		} catch (CIMException ex) {
				
			if (ex.getErrorCode() == 5)
				return cimDataList2return;
			throw ex;
		}
		
		if (exportLineList.size() == 0)
			return cimDataList2return;
		
		for (CIMObjectWithReference exportLine: exportLineList) {
			
			boolean hasCRFilterId;
			CIMObject exportLineObject = exportLine.getObject();
			String filterId = exportLineObject.getValue(SLDElementNames.P_FilterID);
			// Only the two CR filter IDs count as CR. A null or any other filter ID counts as
			// non-CR.
			hasCRFilterId = "SAP_CR".equals(filterId) || "SAP_CR_INTERNAL".equals(filterId);
			
			// An export line is skipped unless its kind is requested. With both flags false, the
			// result is always empty.
			if ((!hasCRFilterId || !includeCR) && (hasCRFilterId || !includeNonCR))
				continue;
			
			// A null reference means the export line has no data in any of the requested states,
			// so nothing is added for it.
			CIMReference cimDataRef = ExportUtil.findLatestCIMDataName(
				client, exportLine.getReference(), null, softwareElementStates);
			
			if (cimDataRef != null) {
				
				CIMInstance cimDataInst = client.getInstance(cimDataRef, false, true, false, null);
				cimDataList2return.add(new CIMObjectWithReference(cimDataRef, cimDataInst));
			}
		}
		
		return cimDataList2return;
	}
	
	/** Retrieves all current {@code SAP_CIMData} instances and optionally returns the one
	 *  corresponding to the exportLine-/softwareElementID-combination specified by the parameters.
	 *  
	 *  @param client a WBEM client connected to the WBEM application of interest 
	 *  @param exportLine the export line of the {@code SAP_CIMData} of interest; must not be null
	 *  @param softwareElementID the softwareElementID to compare with; if null, all softwareElementIDs
	 *  are matching
	 *  @param includeImplicitImports whether to include implicitly imported software elements, 
	 *  i.e. elements not directly imported via a file deployment but as a prerequisite for an 
	 *  explicitly imported element
	 *  @return the matching object wrapped as {@code CIMObjectWithReference}, or null in case 
	 *  there is no such import 
	 *  
	 *  @throws CIMException in case an unexpected error occurred during the retrieval
	 *  @throws IllegalArgumentException if the {@code exportLine} argument is null */
	public static CIMObjectWithReference getCurrentImportState(
			WBEMClient client, String exportLine, 
			String softwareElementID, boolean includeImplicitImports) throws CIMException {
		
		if (exportLine == null)
			throw new IllegalArgumentException(
				"Illegal exportLine argument: " + exportLine); //$NON-NLS-1$
		
		// Both CR and non-CR sources are searched, so only exportLine and softwareElementID narrow
		// the result.
		CIMElementList<CIMObjectWithReference> cimDataList = 
			ImportUtil.getCurrentImportStates(client, true, true, includeImplicitImports);
		
		if (cimDataList.isEmpty())
			return null;
		
		for (CIMObjectWithReference cimData: cimDataList) {
			
			CIMObject cimObj = cimData.getObject();
			String el2Compare = cimObj.getValue(SLDElementNames.P_ExportLine);
			String id2Compare = cimObj.getValue(SLDElementNames.P_SoftwareElementID);
			
			// The first entry whose export line matches is returned. With a null
			// softwareElementID, no ID comparison is made.
			if (exportLine.equals(el2Compare)) {
				
				if (softwareElementID == null)
					return cimData;
				if (softwareElementID.equals(id2Compare))
					return cimData;
			}
		}
		
		return null;
	}
	
	/** Determines if the {@code SAP_CIMExportLine} with the given name exists in the WBEM 
	 *  application represented by the calling client and, if it does, returns it. Otherwise returns
	 *  null.
	 *  
	 *  @param client a WBEM client connected to the WBEM application of interest 
	 *  @param name the name by which the export line is identified
	 *  @return the corresponding instance, or null, if it does not exist
	 *  @throws CIMException in case an unexpected error occurs when trying to access the application 
	 *  @throws IllegalArgumentException if the {@code name} argument is null */
	public static CIMObjectWithReference getExportLine(WBEMClient client, String name) 
			throws CIMException {
		
		if (name == null)
			throw new IllegalArgumentException("Illegal exportLine argument: " + name); //$NON-NLS-1$

		CIMObjectWithReference exportLine = null;
		CIMElementList<CIMObjectWithReference> exportLines =
			new CIMElementList<CIMObjectWithReference>();

		try {
			
			exportLines = client.enumerateInstancesNoSubclasses(SLDElementNames.C_SAP_CIMExportLine, 
					false, false, false, null);
		} catch(CIMException ex) {
			
			// Code 5 leaves exportLines as the empty list created above, so the method returns
			// null.
			if (ex.getErrorCode() != 5)
				throw ex;
		}
		
		Iterator<CIMObjectWithReference> iter = exportLines.iterator();

		// The search stops at the first instance whose name matches.
		while (exportLine == null && iter.hasNext()) {
			
			CIMObjectWithReference element = iter.next();
			
			if (name.equals(element.getObject().getValue(SLDElementNames.P_Name)))
				exportLine = element;
		}
		return exportLine;
	}
	
	/** Returns a string representation of one of the status constants defined in 
	 *  {@code ImportConstants}. */
	public static String importStatus2String(int status) {
		
		// Out-of-range codes produce a marked text instead of an exception, so this is usable in
		// log output for any int.
		if (status < 0 || status >= ImportConstants.STATUS_STRING.length)
			return "!unknown status code " + status + "!"; //$NON-NLS-1$ //$NON-NLS-2$
		
		return ImportConstants.STATUS_STRING[status];
	}
	
	/** Returns a string representation of one of the import type constants defined in 
	 *  {@code ImportConstants}. */	
	public static String importType2Name(int type) {
		
		if (type < 0 || type >= ImportConstants.IMPORTTYPE_STRING.length)
			return "!unknown type code " + type + "!"; //$NON-NLS-1$ //$NON-NLS-2$
		
		return ImportConstants.IMPORTTYPE_STRING[type];
	}
	
	/** Returns the string representation of one of the import type constants defined in 
	 *  {@code ImportConstants} with its first letter in upper case. */
	static String importType2UpperName(int type) {
		
		String name = importType2Name(type);
		char ch = name.charAt(0);
		char up = Character.toUpperCase(ch);
		
		// A new string is built only when the first letter actually changes case.
		if (ch != up)
			name = up + name.substring(1);
		return name;
	}
	
	/** Writes the given errors to the given logger if the given level is enabled. */
	public static void logErrorList(WBEMClient client, 
			List<ImportErrorInfo> errors, Logger logger, Level level) {
		
		if ((errors == null) || (errors.size() == 0))
			return;
		// Returning before the buffer is built avoids formatting work for disabled levels.
		if (!logger.isLogging(level))
			return;
	
		int size = errors.size();
		// The capacity is a rough guess of 128 characters per error. For 3 errors, 384 characters
		// are reserved.
		StringBuilder buf = new StringBuilder(128 * size);
		buf.append(buildMessage(client, "{0} errors occurred during import:", size)); //$NON-NLS-1$
		
		for (int i = 0; i < size; i++)
			buf.append(MiscUtil.NEWLINE).append(errors.get(i));
		
		logger.log(level, buf.toString(), null, null);
	}
	
	/** Builds a message, involving the application-related context information of the given client, 
	 *  from the given message pattern and its arguments. */
	static String buildMessage(WBEMClient client, String pattern, Object... arguments) {
		
		WBEMLocalExtendedClient extendedClient = WBEMLocalExtendedClient.toExtendedClient(client);
		
		if (extendedClient == null) {
			
			// Without an extended client, only the target namespace prefixes the message, e.g.
			// "(ns) 3 errors occurred during import:".
			return "(" + client.getTargetNamespace() + ") " + //$NON-NLS-1$ //$NON-NLS-2$
				MessageFormat.format(pattern, arguments);
		} else {
			
			return OMError.buildMessage(
					extendedClient.getDomainContext(), extendedClient.getTargetNamespace(), 
					pattern, arguments);
		}
	}
}
