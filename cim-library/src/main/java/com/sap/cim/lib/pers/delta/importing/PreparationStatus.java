/*
 * Records what the import preparation phase found out about one import file and turns it into
 * user-facing text. Preparation code in the same package fills the package-private fields and
 * reports check results through setCheckState, which keeps the latest accepted status code, marks
 * that code's slot in a per-code state array and may permanently withhold the "import anyway"
 * option. getStatusMessage builds the message for the current code from the collected fields,
 * getImportAnywayLogMessage joins the messages of every recorded warning, and getSummary or
 * logSummary dump the whole record for diagnostics. After a user confirms, setCheckStateToIgnored
 * turns recorded warnings into ignored ones so that later checks no longer report them, unless the
 * record was made unignorable.
 */
package com.sap.cim.lib.pers.delta.importing;

import com.sap.cim.lib.core.CIMDomainContext;
import com.sap.cim.lib.core.SettingsConstants;
import com.sap.cim.lib.pers.delta.export.ExportUtil;
import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;
import com.sap.sld.api.util.MiscUtil;
import com.sap.sld.api.util.Version;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.client.ModelType;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents the status of an imported file as it is determined by the preparation phase.
 */
public class PreparationStatus {
	/**
	 * Used only to log the summary and the debug trace of an exception raised while building it.
	 */
	private static final Logger logger = Logger.getLogger(PreparationStatus.class.getName());
	
	/**
	 * May be null; it is read only for status 6, and a null context then counts as "repair setting
	 * off".
	 */
	private final CIMDomainContext domainContext;
		
	/**
	 * Latest code accepted by setCheckState; it stays -1 until then, and getStatusMessage renders
	 * -1 through its default "Unknown status" branch.
	 */
	private int status;
	
	/**
	 * Latched: evaluateSuppressImportAnywayCommand only ever sets it to true, so one status that
	 * needs suppression keeps the option hidden for the life of this record.
	 */
	private boolean suppressImportAnywayCommand;
	
	String filePath;
		
	int fileType;
	
	/**
	 * Selects the wording of many messages; -1 until set. Types 1 and 2 are treated as imports
	 * that carry CIM data, so their messages include the import's line and version.
	 */
	int importType;
		
	String fileFormat;
			
	ImportModelInfo modelOfImport;
	
	ImportModelInfo modelOfTarget;
	
	/**
	 * Minimum model the import needs; status 6 names it, and without it falls back to a fixed
	 * version text.
	 */
	ImportModelInfo requiredModel;
	
	String exportLine;
	
	String filterID;
	
	String subType;
		
	int instanceCount;
	
	int catalogInstanceCount;
	
	int classCount;
	
	int qualifierCount;
	
	String aggregateFirstVersion;
	
	/**
	 * First and last version contained in an update publication; status 5/9 messages print the
	 * last one, and status 9 prints the range only when both are non-null.
	 */
	String aggregateLastVersion;
	
	/**
	 * -1 means unknown, in which case the status 0 message for a full import omits the object
	 * count.
	 */
	int statistics;
		
	CIMObjectWithReference cimDataOfImport;
		
	CIMObjectWithReference cimDataOfTarget;
	
	CIMObjectWithReference cimDataOfAbortedImport;
	
	CIMObjectWithReference cimDataOfStartedImport;
	
	final List<String> deltaNameImportList;

	final CIMElementList<CIMObjectWithReference> cimDataImportList;
	
	/**
	 * Versions that would fit the target; appendRequiredVersionInfo lists them after a status 9
	 * message.
	 */
	final CIMElementList<CIMObjectWithReference> cimDataRequiredList;
	
	/**
	 * Status 8 and 26 messages and isIncompatible read this list without a null check, so it must
	 * be filled before those codes are recorded.
	 */
	List<CIMReference> incompatibleImports;
	
	String exportNamespace;
	
	String importNamespace;
			
	String similarExportLine;
		
	/**
	 * Line/version included in the import, compared in the status 26 message against the first
	 * entry of incompatibleImports.
	 */
	CIMReference includedCR;

	/**
	 * One slot per entry of ImportConstants.STATUS_STRING, indexed by status code. A slot moves
	 * from NOT_SET to SET when its code is recorded and from SET to IGNORED after confirmation; an
	 * IGNORED slot refuses further recording.
	 */
	private final State[] checkState;
	
	/**
	 * Holds pairs: each even index is a required reference and the following odd index the
	 * reference found for it, which may be null.
	 */
	private List<CIMReference> missingDependencies; 
	
	/**
	 * Starts true and is cleared by setCheckStateUnignorable only; nothing sets it back to true.
	 */
	private boolean ignorable; 
	
	/**
	 * Sentinel -1 marks type, statistics and status as not yet determined, and every check slot
	 * begins as NOT_SET.
	 */
	PreparationStatus(final CIMDomainContext domainContext) {
		this.domainContext = domainContext;
		fileType = -1;
		statistics = -1;
		importType = -1;
		deltaNameImportList = new ArrayList<String>();
		cimDataImportList = new CIMElementList<CIMObjectWithReference>();
		cimDataRequiredList = new CIMElementList<CIMObjectWithReference>();
		checkState = new State[ImportConstants.STATUS_STRING.length];
		ignorable = true;
		status = -1;
		for (int i = 0; i < checkState.length; i++) {
			checkState[i] = State.NOT_SET;
		}
	}
		
	/**
	 * Returns true when the code was not recorded, either because it is outside the state array or
	 * because its slot was ignored after an earlier confirmation; returns false after recording.
	 * Recording overwrites status, so the latest accepted code drives getStatusMessage while
	 * earlier SET slots stay for getImportAnywayLogMessage. For example, setCheckState(-1) returns
	 * true and changes nothing.
	 */
	boolean setCheckState(final int status) {
		if ((status < 0) || (status >= checkState.length)) {
			return true;
		}
		else if (checkState[status] == State.IGNORED) {
			return true;
		}
		else {
			this.status = status;
			checkState[status] = State.SET;
			evaluateSuppressImportAnywayCommand(status);
			return false;
		}
	}
	
	/**
	 * The flag is cleared before recording, so the record becomes unignorable even when
	 * setCheckState refuses the code because its slot is already ignored.
	 */
	void setCheckStateUnignorable(final int status) {
		this.ignorable = false;
		setCheckState(status);
	}
	
	/**
	 * Turns each SET slot into IGNORED so that repeated checks after a confirmation skip those
	 * codes; NOT_SET slots stay untouched, and nothing changes once the record is unignorable.
	 */
	void setCheckStateToIgnored() {
		if (!ignorable) {
			return;
		}
		for (int i = 0; i < checkState.length; i++) {
			if (checkState[i] == State.SET) {
				checkState[i] = State.IGNORED;
			}
		}
	}
	
	boolean hasAnyIgnoredCheckState() {
		for (State state : checkState) {
			if (state == State.IGNORED) {
				return true;
			}
		}
		return false;
	}
	
	public int getStatus() {
		return status;
	}
	
	public boolean isIgnorable() {
		return ignorable;
	}
	
	/**
	 * Out-of-range codes count as ignorable. A valid code is ignorable only while the whole record
	 * is ignorable and its own slot was ignored.
	 */
	boolean isIgnorable(final int status) {
		if ((status < 0) || (status >= checkState.length)) {
			return true;
		}
		else if (ignorable == false) {
			return false;
		}
		else if (checkState[status] == State.IGNORED) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public int getType() {
		return importType;
	}
	
	public String getModelVersion() {
		return getModelVersion(modelOfImport, false);
	}
		
	/**
	 * A model whose version class is PC_UNKNOWN yields "unknown". Without enforceType, an untyped
	 * or SLD model shows only its version; otherwise the type text, or the version class name when
	 * there is no type, is placed before the version with a space.
	 */
	private String getModelVersion(final ImportModelInfo modelInfo, boolean enforceType) {
		if (modelInfo == null) {
			return null;
		}
		if (ImportConstants.PC_UNKNOWN.equals(modelInfo.getVersionClassName())) {
			return "unknown";
		}
		final ModelType modelType = modelInfo.getType();
		if (!enforceType && (modelType == null || modelType == ModelType.SLD)) {
			return modelInfo.getVersion().toString();
		}
		else {
			final String type = modelType == null ? modelInfo.getVersionClassName().toString() : modelType.toString();
			return type + ' ' + modelInfo.getVersion().toString();
		}
	}
	
	public String getExportLine() {
		return exportLine;
	}
		
	public int getInstanceCount() {
		return instanceCount;
	}
		
	public int getCatalogInstanceCount() {
		return catalogInstanceCount;
	}
	
	public int getClassCount() {
		return classCount;
	}
	
	public int getQualifierCount() {
		return qualifierCount;
	}
	
	public CIMObjectWithReference getCIMDataOfAbortedImport() {
		return cimDataOfAbortedImport;
	}
	
	/**
	 * Each call appends two entries, which keeps the list length even; the status 23 message
	 * depends on reading it in pairs.
	 */
	void addMissingDependency(final CIMReference requiredDependency, final CIMReference foundImport) {
		if (missingDependencies == null) {
			missingDependencies = new ArrayList<CIMReference>();
		}
		missingDependencies.add(requiredDependency);
		missingDependencies.add(foundImport);
	}
	
	public String getStatusMessage() {
		return getStatusMessage(status);
	}
		
	/**
	 * The outer switch picks the text by status code and some cases switch again on importType.
	 * Codes without a case, such as 7, 15 and 16, fall through to the default branch, which prints
	 * the code and its name.
	 */
	private String getStatusMessage(final int status) {
		final boolean isImportWithCimData;
		// Only types 1 and 2 mention the import's own CIM data in the messages below.
		if ((importType == 1) || (importType == 2)) {
			isImportWithCimData = true;
		}
		else {
			isImportWithCimData = false;
		}
		StringBuilder sb = new StringBuilder();
		switch (status) {
		case 0:  /* ok */
			final String firstMessage;
			if (isImportWithCimData) {
				firstMessage = "Selected import: {0} {1}.\n";
			}
			else {
				firstMessage = "Selected import: {0}.\n";
			}
			// MessageFormat ignores unused arguments, so the pattern without {1} drops the CIM
			// data text for the other import types.
			appendFormatted(sb, firstMessage, ImportUtil.importType2UpperName(importType), getCIMDataText(cimDataOfImport));
			switch (importType) {
			case 0: /* full */
				// The count is left out entirely when statistics is still the -1 sentinel.
				if (statistics != -1) {
					sb.append("Contains ").append(statistics).append(" objects.");
				}
				break;
				
			case 1: /* full sparse */
				sb.append("Contains ").append(instanceCount).append(" objects.");
				break;
				
			case 2: /* full to update */
				sb.append("The import will upgrade the content of line ");
				sb.append(exportLine);
				if (cimDataOfImport != null) {
					sb.append(" to version ");
					sb.append(cimDataOfImport.getObject().getValue(SLDElementNames.P_Version));
				}
				sb.append(".");
				sb.append(MiscUtil.NEWLINE).append("Contains ").append(instanceCount).append(" objects.");
				break;
				
			case 3: /* config */
				// Config imports report the sum of all three counts; for example 10 instances, 2
				// classes and 3 qualifiers give "Contains 15 objects".
				sb.append("Contains ").append(instanceCount + classCount + qualifierCount).append(" objects");
				if (exportLine != null) {
					sb.append(" of line ").append(exportLine);
				}
				sb.append(".");
				break;
				
			case 4: /* model */
				// Counts passed through MessageFormat are number-formatted for the default locale
				// (1234 may appear as "1,234"), whereas counts added with sb.append are printed
				// unformatted.
				appendFormatted(sb, "Version {0}.\nContains {1} model classes and {2} qualifier declarations.",
						getModelVersion(), classCount, qualifierCount);
				break;
			
			case 5: /* update publication */
			case 9: /* selective update */
				sb.append("The import will upgrade the content of line ").append(exportLine);
				if (cimDataOfTarget != null) {
					sb.append(" from version ");
					sb.append(cimDataOfTarget.getObject().getValue(SLDElementNames.P_Version));
				}
				sb.append(" to version ").append(aggregateLastVersion).append(".").
					append(MiscUtil.NEWLINE).append("Contains ").append(instanceCount).append(" objects.");
				break;
				
			case 6: /* partial */
				sb.append("Contains ").append(instanceCount).append(" objects");
				if (subType != null) {
					sb.append(" belonging to ");
					if (subType.equals("BS")) {
						sb.append(" business system data");
					}
					else if (subType.equals("SC")) {
						sb.append(" product and/or software component data");
					}
					else if (subType.equals("TS")) {
						sb.append(" technical system data");
					}
				}
				sb.append(".");
				break;
			}
			// The restart hint is added only to the status 0 message, whichever import type
			// applies.
			if (cimDataOfAbortedImport != null) {
				sb.append("\n\nStarting this import will restart an aborted import.");
				sb.append("\nBy default, the restart continues at the termination point (recommended).");
				sb.append("\nRestarting an import from the beginning is reasonable in rare cases only.");
			}
			break;
			
		case 1: /* compatible instances */
			sb.append("Selected import: ").append(ImportUtil.importType2UpperName(importType)).append(" ").
				append(getCIMDataText(cimDataOfImport)). append(". Contains ").append(instanceCount).append(" objects.").
				append(MiscUtil.NEWLINE).
				append("This data has already been imported. Skip this import if you don't want to load this data again.");
			break;
			
		case 2: /* version mismatch */
			sb.append("The selected import file has the format version ").append(fileFormat).
				append(", which is not compatible to the current import loader ").
				append(ImportConstants.IMPL_VERSION.toString()).append(". An import file with major version ").
				append(ImportConstants.IMPL_VERSION.major).append(" is required.");
			break;
			
		case 3: /* unknown file type */
			sb.append("The selected import type is not supported.");
			break;
			
		case 4: /* same version + update required */
			sb.append("The selected ");
			if (isImportWithCimData) {
				sb.append(getCIMDataText(cimDataOfImport)).append(" ");
			}
			sb.append(ImportUtil.importType2Name(importType)).append(" import is not applicable to the current content version ").
				append(getCIMDataText(cimDataOfTarget)).append(" ").
				append("of namespace ").append(importNamespace).append('.');
			break;
			
		case 5: /* no model imported */
			sb.append("There is no model loaded in namespace ").append(importNamespace).
				append(" for the selected ").append(ImportUtil.importType2Name(importType)).
				append(" import. You need to import the current model first.");
			break;
				
		case 6: /* model update has to be performed */
			if (importType == 4) { /* model import */
				sb.append("The selected model import ").append(getModelVersion()).
					append(" is incompatible to the current model ").
					append(getModelVersion(modelOfTarget, false)).append('.');
			}
			else {
				if (requiredModel != null) {
					appendFormatted(sb, "The selected import requires model version {0} or higher.", 
							getModelVersion(requiredModel, false));
				}
				else {
					sb.append(" The selected import requires model version 1.3.18");
					sb.append(" or higher to support full and incremental imports.");
				}
				appendFormatted(sb, " The model version of target namespace {0} is outdated and must be updated to the required version before this import can be performed.", importNamespace);
			}
			break;
			
		case 8: /* incompatible line */
			sb.append("The selected ");
			if (isImportWithCimData) {
				sb.append(getCIMDataText(cimDataOfImport)).append(" ");
			}
			sb.append(ImportUtil.importType2Name(importType)).append(" import belongs to line ").
				append(exportLine).append(" which is not compatible with line(s) ");
			// Lists the line of every incompatible import, separated by commas.
			for (int i = 0; i < incompatibleImports.size(); i++) {
				if (i > 0) {
					sb.append(", ");
				}
				final CIMReference ref = incompatibleImports.get(i);
				sb.append(ExportUtil.getExportLineFromCIMDataName(ref));
			}
			sb.append(" of previous imports. Data of the selected import will").
				append(" most likely interfere with previously imported data.").
				append(" This leads to inconsistencies in your SLD content.");
			break;
			
		case 9: /* incremental publication version mismatch */
			switch (importType) {
			case 5: /* update publication */
				sb.append("The selected ").append(ImportUtil.importType2Name(importType)).append(" import");
				if (aggregateFirstVersion != null && aggregateLastVersion != null) {
					sb.append(" contains versions ").append(aggregateFirstVersion).
						append(" through ").append(aggregateLastVersion).append(" of line ").
						append(exportLine).append(". None of these fit to the current content version ").
						append(getCIMDataText(cimDataOfTarget)).append(" of namespace ").
						append(importNamespace).append('.');
				}
				else {
					sb.append(" does not contain any update versions that fit").
						append(" to the current content version ").
						append(getCIMDataText(cimDataOfTarget)).append(" of namespace ").
						append(importNamespace).append('.');
				}
				break;
			default:
				sb.append("The version ").append(getCIMDataText(cimDataOfImport)).append(" of the selected ").
					append(ImportUtil.importType2Name(importType)).append(" import does not fit to the current content version ").
					append(getCIMDataText(cimDataOfTarget)).append(" of namespace ").
					append(importNamespace).append('.');
				break;
			}
			// Added after either sub-case; it adds nothing when no required versions were
			// collected.
			appendRequiredVersionInfo(sb);
			break;
			
		case 10: /* no import for incremental publication found */
			switch (importType) {
			case 2: /* upgrade */
			case 5: /* update publication */
				appendFormatted(sb, "The selected {0} import contains updates for line {1}. So far, no data has been imported for this line. Before starting this import, a full import of line {1} is required.", 
						ImportUtil.importType2Name(importType), exportLine);
				break;
			default:
				appendFormatted(sb, "The import state of namespace {0} could not be determined.", importNamespace);
				break;
			}
			break;
			
		case 11: /* source version already imported */
			switch (importType) {
			case 5:
				appendFormatted(sb, "All incremental updates of the selected {0} import for line {1} have already been imported.", ImportUtil.importType2Name(importType), exportLine);
				break;
			default:
				appendFormatted(sb, "The {0} import has already been imported.", 
						ImportUtil.importType2Name(importType));
				break;
			}
			break;
			
		case 12: /* time gap detected */
			appendFormatted(sb, "The start time of changes in the {0} import is not equal to the end time of its imported predecessor. This indicates that this predecessor has been updated after it was imported into namespace {1}. As a result you may loose changes contained only in an updated publication of this predecessor. If possible, get in contact with the producer of these exports before continuing. If the producer is unknown, the best option is to continue this import.", 
					ImportUtil.importType2Name(importType), importNamespace);
			break;
			
		case 13: /* corrupt file */
			sb.append("The specified import file is corrupt.");
			break;
			
		case 14: /* line has been imported before */
			sb.append("The target namespace for the ").append(ImportUtil.importType2Name(importType)).
			append(" import already contains versioned data for one or more lines.").
			append(" Data of the selected import may possibly interfere").
			append(" with previously imported data.");
			break;				

		case 17: //first import with change log
			sb.append("This import will add entries to your change log. The change log will no longer");
			sb.append(" match the change history of your namespace. This will most likely corrupt future");
			sb.append(" incremental exports.");
			break;
			
		case 18: //export namespace mismatch
			// Reads the software element ID of both cimDataOfImport and cimDataOfTarget without
			// null checks, so both must be set when status 18 is recorded; {1} appears twice
			// because the line is named twice.
			appendFormatted(sb, "Namespace {0} already contains data of line {1}. The selected {2} import originates from namespace {3} which differs from {4} previously used for line {1}.\n", 
					importNamespace, exportLine, ImportUtil.importType2Name(importType), cimDataOfImport.getObject().getValue(SLDElementNames.P_SoftwareElementID),  cimDataOfTarget.getObject().getValue(SLDElementNames.P_SoftwareElementID));
			sb.append("Data of the selected import will").
				append(" most likely interfere with previously imported data.").
				append(" This leads to inconsistencies in your SLD content.");
			break;
			
		case 19: // unknown file type
			appendFormatted(sb, "The type of the import file {0} is not supported. Only files with extension .zip and .xml, which contain CIM data in zipped or plain XML, respectively, can be imported.", filePath);
			break;
			
		case 20: /* model version conflict */			
			appendFormatted(sb, "The version {0} of the model to be imported is lower than the version "
					+ "{1} of the model present in namespace {2}.",getModelVersion(),
					getModelVersion(modelOfTarget,false),importNamespace);
			break;
			
		case 21: /* import into export namespace */
			appendFormatted(sb, "You are attempting to import data of line {0} which has been exported from this namespace in the past. Importing data back into the source namespace is not allowed.", exportLine);
			break;
			
		case 22: /* incompatible version of same line */
			appendFormatted(sb, "You have selected an incremental update import of version {0} which is not compatible to line {1} of previous imports.", getCIMDataText(cimDataOfImport), similarExportLine);
			break;
			
		case 23: /* missing dependency */
			sb.append("The selected import depends on data of the following ").
				append("lines, but your target namespace is not up to date for ").
				append("these lines:").append(MiscUtil.NEWLINE);
			// Advances two entries per pass, once by ++i inside the body and once by the loop. For
			// example, [r1, f1, r2, null] yields two lines, the second ending in "found: none".
			for (int i = 0; i < missingDependencies.size(); i++) {
				final CIMReference required = missingDependencies.get(i);
				final CIMReference found = missingDependencies.get(++i);
				sb.append("- required: ").append(getCIMDataText(required)).
					append(", found: ");
				if (found == null) {
					sb.append("none");
				}
				else {
					sb.append(getCIMDataText(found));
				}
				sb.append(MiscUtil.NEWLINE);
			}
			sb.append("If you continue, some associations to objects of these ").
				append("lines may be missing afterwards. Import data for the ").
				append("required lines first.");
			break;
			
		case 24: /* model mismatch */
			// An unknown model import has no meaningful version of its own, so only the target
			// model is named, with its type enforced.
			if (isUnknownModelImport()) {
				appendFormatted(sb, "The selected unknown model import belongs to a different model than the current model {0}.",
						getModelVersion(modelOfTarget, true));
			}
			else {
				appendFormatted(sb, "The selected model import {0} belongs to a different model than the current model {1}.",
					getModelVersion(modelOfImport, true), getModelVersion(modelOfTarget, true));
			}
			break;
			
		case 25: /* line mismatch */
			appendFormatted(sb, "The selected import contains updates for line {0},"
					+ " but your target namespace {1} is already being updated using another line (ALL in most"
					+ " cases) that includes {0} data implicitly. This situation can occur in two"
					+ " different scenarios:\n\n"
					+ "1. You want to continue updating {1} with the previously used export line."
					+ " In this case the current import must be canceled.\n\n"
					+ "2. Updates from the other line are no longer relevant to you. You want to"
					+ " update target namespace {1} using line {0} from now on. In this case you can"
					+ " continue the current import, but should not import updates from the previously"
					+ " used export line any longer.", exportLine, importNamespace);
			break;
			
		case 26:  //incompatible version of other lines
			// Only the first incompatible import is reported.
			final CIMReference foundCR = incompatibleImports.get(0);
			appendFormatted(sb, "The selected import of line {0} contains {1}"
					+" content of version {2}. Your target namespace contains {3}"
					+" {4}. This mismatch will lead to inconsistencies in the Component Repository content"
					+ " if you continue this import.", exportLine, 
					ExportUtil.getExportLineFromCIMDataName(includedCR),
					ExportUtil.getVersionFromCIMDataName(includedCR),
					ExportUtil.getExportLineFromCIMDataName(foundCR),
					ExportUtil.getVersionFromCIMDataName(foundCR));
			break;
			
		default:
			appendFormatted(sb, "Unknown status {0} ({1})", status, ImportUtil.importStatus2String(status));
			break;
		}
		return sb.toString();
	}
	
	/**
	 * Joins the required versions with " or ", for example "Version 2 or 3 is required."; an empty
	 * list adds nothing.
	 */
	private void appendRequiredVersionInfo(StringBuilder sb) {
		if (cimDataRequiredList.size() > 0) {
			sb.append(MiscUtil.NEWLINE);
			sb.append(" Version ");
			final Iterator<CIMObjectWithReference> iter = cimDataRequiredList.iterator();
			while (iter.hasNext()) {
				final CIMObjectWithReference element = iter.next();
				sb.append(element.getObject().getValue(SLDElementNames.P_Version));
				if (iter.hasNext()) {
					sb.append(" or ");
				}
			}
			sb.append(" is required.");
		}
	}
	
	/**
	 * A missing object is rendered as "[unidentified]" rather than failing.
	 */
	private String getCIMDataText(final CIMObjectWithReference owr) {
		if (owr == null) {
			return "[unidentified]";
		}
		return getCIMDataText(owr.getReference());
	}
	
	/**
	 * Renders a CIM data name as its export line, a space, then its version.
	 */
	private String getCIMDataText(final CIMReference ref) {
		final String line = ExportUtil.getExportLineFromCIMDataName(ref);
		final Version version = ExportUtil.getVersionFromCIMDataName(ref);
		return line + ' ' + version;
	}
	
	/**
	 * Patterns go through MessageFormat, so a single quote in a pattern would act as a quoting
	 * character; texts containing apostrophes are appended directly with sb.append.
	 */
	private void appendFormatted(final StringBuilder sb, final String pattern, final Object ... arguments) {
		sb.append(MessageFormat.format(pattern, arguments));
	}
	
	/**
	 * Builds a multi-line dump of the status, every check slot, counts and CIM data lists. If any
	 * step throws, the exception is logged at debug level and the text gathered up to that point
	 * is returned.
	 */
	public String getSummary() {
		StringBuilder buf = new StringBuilder();
		try {
			buf.append("Import preparation status summary:").append(MiscUtil.NEWLINE);
			buf.append("file path = ").append(filePath).append(MiscUtil.NEWLINE);
			buf.append("import namespace = ").append(importNamespace).append(MiscUtil.NEWLINE);
			buf.append("status = ").append(status);
			buf.append(" (" + ImportUtil.importStatus2String(status) + ")").append(MiscUtil.NEWLINE);
			buf.append("status message = ").append(getStatusMessage()).append(MiscUtil.NEWLINE);
			buf.append("status ignorable flag = ").append(isIgnorable()).append(MiscUtil.NEWLINE);
			buf.append("check state array:").append(MiscUtil.NEWLINE);
			// Prints each slot's state next to the name of the status code it stands for.
			for (int i = 0; i < checkState.length; i++) {
				buf.append("  ").append(checkState[i].toString()).append(": ").append(ImportUtil.importStatus2String(i)).
					append(MiscUtil.NEWLINE);
			}
			buf.append(MiscUtil.NEWLINE);
			buf.append("type = ").append(importType);
			buf.append(" (" + ImportUtil.importType2Name(importType) + ")").append(MiscUtil.NEWLINE);
			buf.append("file format = ").append(fileFormat).append(MiscUtil.NEWLINE);
			buf.append("model version = ").append(getModelVersion()).append(MiscUtil.NEWLINE);
			buf.append("export line = ").append(exportLine).append(MiscUtil.NEWLINE);
			buf.append("instance count = ").append(instanceCount).append(MiscUtil.NEWLINE);
			buf.append("catalog instance count = ").append(catalogInstanceCount).append(MiscUtil.NEWLINE);
			buf.append("class count = ").append(classCount).append(MiscUtil.NEWLINE);
			buf.append("statistics = ").append(statistics).append(MiscUtil.NEWLINE);
			buf.append("CIMData of import = ");
			if (cimDataOfImport != null) {
				buf.append(cimDataOfImport.getReference().toString(false, false, true, true));
			}
			else {
				buf.append("null");
			}
			buf.append(MiscUtil.NEWLINE);
			buf.append("CIMData of target = ");
			if (cimDataOfTarget != null) {
				buf.append(cimDataOfTarget.getReference().toString(false, false, true, true));

			}
			else {
				buf.append("null");
			}
			buf.append(MiscUtil.NEWLINE);
			if (cimDataImportList.size() != 0) {
				buf.append("number of CIMData import list instances = ");
				buf.append(cimDataImportList.size());
				for (final CIMObjectWithReference element : cimDataImportList) {
					buf.append(MiscUtil.NEWLINE);
					buf.append("CIMData in import chain = ");
					if (element != null) {
						buf.append(element.getReference().toString(false, false, true, true));
					}
					else {
						buf.append("null");
					}
				}
			}
			else {
				buf.append("CIMData import chain list = empty");
			}
			buf.append(MiscUtil.NEWLINE);
			if (cimDataRequiredList.size() != 0) {
				buf.append("number of CIMData required instances = ");
				buf.append(cimDataRequiredList.size());
				final Iterator<CIMObjectWithReference> iter = cimDataRequiredList.iterator();
				while (iter.hasNext()) {
					final CIMObjectWithReference element = iter.next();
					buf.append(MiscUtil.NEWLINE);
					buf.append("CIMData required = ");
					if (element != null) {
						buf.append(element.getReference().toString(false, false, true, true));
					}
					else {
						buf.append("null");
					}
				}
			}
			else {
				buf.append("CIMData required instance list = empty");
			}
		}
		catch (Exception ex) {
			logger.debug(ex.getMessage(), null, ex);
		}
		return buf.toString();
	}
	
	/**
	 * Writes getSummary at the caller's chosen level, so the summary text is built even if that
	 * level is not logged.
	 */
	public void logSummary(final Level level) {
		logger.log(level, getSummary(), null, null);
	}
	
	/**
	 * Codes 0 and 1 are skipped. Every other slot that is SET or IGNORED adds its message,
	 * rendered from the current field values, after one header line. Returns null when there is no
	 * such slot, so callers can tell that nothing needed confirmation.
	 */
	String getImportAnywayLogMessage() {
		StringBuilder sb = null;
		for (int i = 0; i < checkState.length; i++) {
			if ((i != 0) && (i != 1)) {
				final State state = checkState[i];
				if (state != State.NOT_SET) {
					if (sb == null) {
						sb = new StringBuilder();
						sb.append("The selected import into namespace ").append(importNamespace).append(" has been confirmed despite the following warning:");
					}
					sb.append("\n\n");
					sb.append(getStatusMessage(i));					
				}
			}
		}
		return sb == null ? null : sb.toString();
	}
	
	public boolean suppressImportAnywayCommand() {
		return suppressImportAnywayCommand;
	}
	
	/**
	 * Decides from the newly recorded code whether the "import anyway" option must be withheld.
	 * Some codes always withhold it; 6, 8, 11 and 24 do so only under the conditions below; any
	 * other code leaves the latched flag as it is.
	 */
	private void evaluateSuppressImportAnywayCommand(final int status) {
		final boolean suppress;
		switch (status) {
		case 2:
		case 3:
		case 5:
		case 9:
		case 10:
		case 13:
		case 19:
		case 20:
		case 21:
		case 22:
			suppress = true;
			break;
		case 6:
			// Model updates may be bypassed only when a domain context exists and its
			// IMPORT_REPAIR_INSTANCES setting is true.
			suppress = (domainContext == null) ||
				       !domainContext.getSettings().getValueBoolean(SettingsConstants.IMPORT_REPAIR_INSTANCES);
			break;
		case 8:
			// Withheld only when the lines SAP_CR and SAP_CR_INTERNAL conflict, in either
			// direction; other line conflicts stay confirmable.
			suppress = isIncompatible("SAP_CR", "SAP_CR_INTERNAL") ||
					       isIncompatible("SAP_CR_INTERNAL", "SAP_CR");
			break;
		case 11:
			// An already imported source blocks only update publication (5) and selective update
			// (9) imports.
			suppress = (importType == 5) ||
		               (importType == 9);
			break;
		case 24:
			// Dereferences both modelOfImport and modelOfTarget, so both must be set when status
			// 24 is recorded. The option is withheld only when the import is NWA-versioned and the
			// target SLD-versioned.
			final boolean bothModelsAreNwaOnes = ModelType.NWA.getVersioningClassName().equals(modelOfImport.getVersionClassName())
											&& ModelType.SLD.getVersioningClassName().equals(modelOfTarget.getVersionClassName()); 
			suppress = bothModelsAreNwaOnes;
			break;
		default:
			suppress = false;
			break;
		}
		if (suppress) {
			suppressImportAnywayCommand = true;
		}
	}
	
	/**
	 * True when this import's line equals aExportLine and any incompatible import belongs to
	 * aIncompatibleLine. For example, with exportLine "SAP_CR" and one incompatible reference of
	 * line "SAP_CR_INTERNAL", isIncompatible("SAP_CR", "SAP_CR_INTERNAL") returns true.
	 */
	private boolean isIncompatible(final String aExportLine, final String aIncompatibleLine) {
		if (aExportLine.equals(exportLine)) {
			for (final CIMReference incompatibleRef : incompatibleImports) {
				final String incompatibleLine = ExportUtil.getExportLineFromCIMDataName(incompatibleRef);
				if (aIncompatibleLine.equals(incompatibleLine)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns false when no import model is known.
	 */
	private boolean isUnknownModelImport() {
		if (modelOfImport != null) {
			return ImportConstants.PC_UNKNOWN.equals(modelOfImport.getVersionClassName());
		}
		return false;
	}
	
	/**
	 * Three shared instances compared by identity; toString supplies the label shown in the
	 * summary.
	 */
	private static final class State {
		
		public static final State NOT_SET = new State("not set");
		
		public static final State SET = new State("set");
		
		public static final State IGNORED = new State("ignored");
		
		private final String id;
		
		private State(String id) {
			this.id = id;
		}
		
		@Override
		public String toString() {
			return id;
		}
	}
	

}
