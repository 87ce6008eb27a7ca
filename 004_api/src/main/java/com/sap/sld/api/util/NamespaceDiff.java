/*
 * Compares two CIM namespaces reached through two WBEM clients and reports qualifier declarations,
 * classes and instances that exist on only one side or differ. main builds the two clients and the
 * option flags from a property file or from key=value arguments, then calls execute. execute runs
 * three phases in a fixed order: qualifier declarations, then classes, then instances. The
 * instance phase uses the class results of the same Result to skip classes that are missing or
 * differing on the right. Before comparing, each fetched object is changed in place by
 * prepareObject, which strips timestamps, propagation flags and other version-dependent detail.
 * Output goes only to printStreams, so callers that never set it get a silent comparison.
 */
package com.sap.sld.api.util;

import com.sap.sld.api.wbem.cim.CIMBaseParameter;
import com.sap.sld.api.wbem.cim.CIMBaseProperty;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMElement;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMMethod;
import com.sap.sld.api.wbem.cim.CIMNamedElement;
import com.sap.sld.api.wbem.cim.CIMNamedElementWQ;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObject;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMPropertyArray;
import com.sap.sld.api.wbem.cim.CIMPropertyReference;
import com.sap.sld.api.wbem.cim.CIMQualifier;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMSimpleElementVisitor;
import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.ImplementationInfo;
import com.sap.sld.api.wbem.client.ImplementationType;
import com.sap.sld.api.wbem.client.WBEMBatchClient;
import com.sap.sld.api.wbem.client.WBEMBatchClientUtil;
import com.sap.sld.api.wbem.client.WBEMBatchResult;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.client.WBEMClientFactory;
import com.sap.sld.api.wbem.client.WBEMClientUtil;
import com.sap.sld.api.wbem.client.WBEMHttpUtil;
import com.sap.sld.api.wbem.client.WBEMListUtil;
import com.sap.sld.api.wbem.client.WBEMRemoteClient;
import com.sap.sld.api.wbem.exception.CIMCommunicationException;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.exception.CIMIllegalArgumentException;
import com.sap.sld.api.wbem.sap.SLDElementNames;
import com.sap.sld.api.wbem.transform.CIMXmlWriter;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Compares two SLD target namespaces. Can be run as a stand-alone program, but
 * also have some public methods for program use.<br>
 * Client connection information as well as some other optional flags can be
 * supplied either via a property file or via concrete parameters on the command
 * line.
 */
public final class NamespaceDiff {

	/**
	 * Instances of these classes are skipped in the instance phase while
	 * excludeInstancesOfUninterestingClasses is true, which is its default.
	 */
	private static final HashSet<ElementName> EXCLUDED_CLASS_NAMES = new HashSet<ElementName>(Arrays.asList(
			SLDElementNames.C_SAP_CIMData, 
			SLDElementNames.C_SAP_CIMDataPrerequisite,	
			SLDElementNames.C_SAP_CIMExportLine, 
			SLDElementNames.C_SAP_CIMExportIncompatibility,
			SLDElementNames.C_SAP_MemberOfExportLine,
			SLDElementNames.C_CIM_Namespace));

	/**
	 * For instances of these classes prepareObject removes the Owner property while
	 * excludeKnownOwnerDifferences is true, so Owner values never count as a difference.
	 */
	private static final HashSet<ElementName> REPLACE_OWNER_CLASS_NAMES = new HashSet<ElementName>(Arrays.asList(
			SLDElementNames.C_SAP_AllowedNamespacePrefix,				
			SLDElementNames.C_SAP_BuiltSoftwareComponentArchive,	
			SLDElementNames.C_SAP_DevelopmentComponent,						
			SLDElementNames.C_SAP_PropagationRequest,
			SLDElementNames.C_SAP_SoftwareComponent));

	/**
	 * Clones of the caller's clients, switched to relative reference normalization in the
	 * constructor so the caller's own clients stay unchanged.
	 */
	private final WBEMClient leftClient;

	private final WBEMClient rightClient;

	/**
	 * Display labels used in every message. They carry the object server as a prefix when both
	 * sides have the same namespace reference.
	 */
	private final String leftName;

	private final String rightName;

	/**
	 * When true, objects found only on the left are not reported. The right-side flag does the
	 * same for objects found only on the right.
	 */
	private final boolean leftIgnoreAdditionalData;

	private final boolean rightIgnoreAdditionalData;

	/**
	 * Null unless main sets it. Every print method checks for null, so programmatic use produces
	 * no output.
	 */
	private PrintStream[] printStreams;

	/**
	 * Schema subset name. When set, only classes whose SchemaSubset qualifier equals it take part
	 * in the instance phase.
	 */
	private String schema;

	/**
	 * Optional whitelist of class names for the instance phase. It is applied with retainAll, so
	 * an empty set would exclude every class.
	 */
	private HashSet<ElementName> classNameSet;

	/**
	 * Main method with command line interface.
	 */
	public static void main(String[] args) {
		// Set just before execute. The catch block uses it to print usage help only for failures
		// during setup, not during the comparison.
		boolean started = false;
		try {
			if (args.length < 2) {
				printUsage();
				return;
			}
			// Every option is taken out of this map with removeProperty, so whatever is left at
			// the end is reported as an unknown parameter.
			PropertiesEx properties = new PropertiesEx();
			if (args[0].equals("-c")) {
				if (args.length != 2) {
					printUsage();
					return;
				}
				FileInputStream in = new FileInputStream(args[1]);
				try {
					properties.load(in);
				} finally {
					in.close();
				}
			} else {
				fillFromCommandLine(properties, args);
			}
			// Five slots per target, in the order host, port, user, pwd, namespace: slots 0-4 hold
			// target one and slots 5-9 hold target two.
			String[] params = new String[2 * 5];
			int NUM_TARGETS = 2;
			WBEMRemoteClient[] clients = new WBEMRemoteClient[NUM_TARGETS];
			int idx = 0;
			WBEMClientFactory clientFactory = WBEMClientFactory.newInstance();
			for (int i = 0; i < NUM_TARGETS; i++) {
				int n = i + 1;
				params[idx++] = properties.removeProperty("host" + n);
				params[idx++] = properties.removeProperty("port" + n);
				params[idx++] = properties.removeProperty("user" + n);
				params[idx++] = properties.removeProperty("pwd" + n);
				params[idx++] = properties.removeProperty("namespace" + n);
				// After the first target idx is 5, so this loop checks only slots 0-3. The
				// namespace slot 4 may stay null, and the client then keeps its default namespace.
				if (i == 0) {
					for (int c = 0; c < idx - 1; c++) {
						if (params[c] == null) {
							throw new RuntimeException("Insufficient connection information for target one");
						}
					}
				} else {
					// Any setting missing for target two is copied from the same slot of target
					// one. For example, only host2 given gives the same port, user, pwd and
					// namespace as target one.
					for (int c = 5; c < 2 * 5; c++) {
						if (params[c] == null) {
							params[c] =  params[c - 5];
						}
					}
				}
				// s points at the start of the current target's five-slot block: 0 for the first
				// target, 5 for the second.
				int s = idx - 5;
				WBEMRemoteClient client = clientFactory.createClient(WBEMClientFactory.newHttpURL(params[s++],
						Integer.parseInt(params[s++])), params[s++], params[s++]);
				String namespace = params[s];
				if (namespace != null) {
					client.setTargetNamespace(new CIMNamespace(namespace));
				}
				clients[i] = client;
			}
			// Missing flags stay at the array default false.
			boolean[] ignoreAdditionalData = new boolean[NUM_TARGETS];
			for (int i = 0; i < ignoreAdditionalData.length; i++) {
				int n = i + 1;
				String value = properties.removeProperty("ignoreAdditionalData" + n);
				if (value != null) {
					ignoreAdditionalData[i] = Boolean.valueOf(value).booleanValue();
				}
			}
			NamespaceDiff diff = new NamespaceDiff(clients[0], ignoreAdditionalData[0], clients[1],
					ignoreAdditionalData[1]);
			ArrayList<PrintStream> streams = new ArrayList<PrintStream>();
			streams.add(System.out);
			String value;
			if ((value = properties.removeProperty("ignoreInstanceQualifiers")) != null) {
				// These option assignments happen after construction, so explicit values replace
				// the defaults the constructor derived from server versions.
				diff.ignoreInstanceQualifiers = Boolean.valueOf(value).booleanValue();
			}
			String classList = properties.removeProperty("classlist");
			if (classList != null) {
				diff.classNameSet = new HashSet<ElementName>();
				StringTokenizer tokenizer = new StringTokenizer(classList, ",");
				while (tokenizer.hasMoreTokens()) {
					String token = tokenizer.nextToken();
					token = token.trim();
					diff.classNameSet.add(new ElementName(token));
				}
			}
			diff.schema = properties.removeProperty("schema");
			if ((value = properties.removeProperty("excludeInstancesOfUninterestingClasses")) != null) {
				diff.excludeInstancesOfUninterestingClasses = Boolean.valueOf(value).booleanValue();
			}
			if ((value = properties.removeProperty("excludeKnownOwnerDifferences")) != null) {
				diff.excludeKnownOwnerDifferences = Boolean.valueOf(value).booleanValue();
			}
			if ((value = properties.removeProperty("ignorePropagated")) != null) {
				diff.ignorePropagated = Boolean.valueOf(value).booleanValue();
			}
			if ((value = properties.removeProperty("ignoreMethods")) != null) {
				diff.ignoreMethods = Boolean.valueOf(value).booleanValue();
			}
			// An explicit value wins even if it is false. Without it, CRLF normalization is turned
			// on automatically when exactly one of the two servers is a Java CIMOM.
			if ((value = properties.removeProperty("ignoreCRLFDifferences")) != null) {
				if (Boolean.valueOf(value).booleanValue()) {
				diff.crlfVisitor = new CRLFVisitor();
				}
			} else if (diff.isJavaCIMOM(clients[0]) != diff.isJavaCIMOM(clients[1])) {
				diff.crlfVisitor = new CRLFVisitor();
			}
			if ((value = properties.removeProperty("listDifferences")) != null) {
				diff.listDifferences = Boolean.valueOf(value).booleanValue();
			}
			if ((value = properties.removeProperty("echoToFile")) != null) {
				streams.add(new PrintStream(new FileOutputStream(value)));
			}
			if ((value = properties.removeProperty("socketReadTimeoutSeconds")) != null) {
				// The option is given in seconds and the client setter takes milliseconds, so 30
				// becomes 30000.
				int timeout = 1000 * Integer.parseInt(value);
				WBEMHttpUtil.setSocketReadTimeout(diff.leftClient, timeout);
				WBEMHttpUtil.setSocketReadTimeout(diff.rightClient, timeout);
			}
			boolean useConcurrentThreads = true;
			if ((value = properties.removeProperty("useConcurrentThreads")) != null) {
				useConcurrentThreads = Boolean.valueOf(value).booleanValue();
			} 
			// System.out is always the first stream; echoToFile adds a second one that receives
			// the same text.
			diff.printStreams = streams.toArray(new PrintStream[streams.size()]);
			for (Map.Entry<Object, Object> entry : properties.entrySet()) {
				diff.println("Ignoring unknown parameter {0}={1}", entry.getKey(), entry.getValue());
			}
			if (diff.schema != null) {
				diff.println("Restricting instance checks to schema subset " + diff.schema);
			}
			if (diff.classNameSet != null) {
				diff.println("Restricting instance checks to following classes:");
				for (ElementName clsName : diff.classNameSet) {
					diff.println("  " + clsName);
				}
			}
			diff.println("{0}, model version {1}", diff.leftName, WBEMClientUtil.getSAPModelVersion(diff.leftClient));
			diff.println("{0}, model version {1}", diff.rightName, WBEMClientUtil.getSAPModelVersion(diff.rightClient));
			long startTime = System.currentTimeMillis();
			started = true;
			// Runs all three phases. The totals below add up missing-left, missing-right and
			// differing counts for each kind.
			Result result = diff.execute(useConcurrentThreads);
			diff.println("\nNamespace differences evaluated successfully after {0} ms.", 
					new Long(System.currentTimeMillis() - startTime));
			diff.printSum("Qualifier differences: {0}", result.leftMissingQualifiers.size(), 
						result.rightMissingQualifiers.size(), result.differingQualifiers.size());
			diff.printSum("Class differences: {0}", result.leftMissingClasses.size(), 
						result.rightMissingClasses.size(), result.differingClasses.size());
			diff.printSum("Instance differences: {0}", result.leftMissingInstances.size(), 
						result.rightMissingInstances.size(), result.differingInstances.size());
			diff.println("{0}", result.toStringInstanceComparisonFailures());
			// This closes System.out as well as any echo file, so nothing can be printed after
			// this point.
			if (diff.printStreams != null) {
				for (PrintStream next : diff.printStreams) {
					next.close();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (!started) {
				System.err.println();
				printUsage();
			}
		}
	}

	/**
	 * Splits each argument at its first '=', so values may contain further '=' characters. An
	 * argument without '=' or a repeated key aborts with a RuntimeException.
	 */
	private static void fillFromCommandLine(Properties properties, String[] args) {
		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			int idx = arg.indexOf('=');
			if (idx == -1) {
				throw new RuntimeException("Invalid argument: " + arg);
			}
			String name = arg.substring(0, idx);
			String value = arg.substring(idx + 1);
			Object previous = properties.setProperty(name, value);
			if (previous != null) {
				throw new RuntimeException("Duplicate parameter: " + name);
			}
		}
	}

	/**
	 * Help text only. The defaults described here are the ones the field initializers and the
	 * constructor set.
	 */
	private static void printUsage() {
		String name = NamespaceDiff.class.getName();
		err("Usage:");
		err("======");
		err("1. settings supplied via property file");
		err("   " + name + " [-c configFile]");
		err("2. setting supplied via command line parameters");
		err("   " + name + " [parameters]");
		err("");
		err("All parameters are defined as key value pairs (key=value).");
		err("Key names are case-sensitive.");
		err("");		
		err("Required parameters are:");
		err("  host1      = host name of the first comparison target");
		err("  port1      = port number of the first comparison target");
		err("  user1      = user name to access the first comparison target"); 
		err("  pwd1       = password to access the first comparison target");
		err("  namespace1 = namespace of the first comparison target");
		err("               (sld/active if not specified)");
		err("");
		err("  host2 etc. are used for the second comparison target.");
		err("  Any of these parameters missing for the second target is set to ");
		err("  the same value as for the first target.");
		err("");
		err("Optional parameters are:");
		err("  ignoreInstanceQualifiers = true/false (default: false)");
		err("    include/exclude instance qualifiers during comparison");
		err("  ignoreAdditionalData1 = false/true (default: false)");
		err("    include/exclude additional objects from comparison");
		err("    that only exist in the first target namespace");
		err("  ignoreAdditionalData2 = false/true (default: false)");
		err("    same as ignoreAdditionalData1 for the second target namespace");
		err("  ignoreCRLFDifferences = false/true (default: false)");
		err("    ignores differences of line separators");
		err("    If this parameter is not specified explicitly, its value is set");
		err("    to true automatically if a namespace of the Java CIMOM is");
		err("    compared with a namespace of the ABAP CIMOM.");
		err("  classlist = <class1,class2,...>");
		err("    list of classes whose instance are compared");
		err("  schema = only instance of classes in this schema subset are compared");
		err("  excludeInstancesOfUninterestingClasses = true/false (default: true)");
		err("    exclude/include instances of import and export catalog and");
		err("    namespace management classes");
		err("  excludeKnownOwnerDifferences = true/false (default: true)");
		err("    exclude/include property 'Owner' of instances adapted during CR exports");	
		err("  ignorePropagated = true/false (default: false)");
		err("    ignores PROPAGATED attributes of CIM elements (required for");
		err("    compatibility with old SLD OMs). For old SLD OMs (7.0 or older)");
		err("    this parameter's default is automatically set to true.");
		err("  ignoreMethods = true/false (default: false)");
		err("    ignores methods of CIM classes.");
		err("    For old SLD OMs (7.0 or older) this parameter's default is");
		err("    automatically set to true.");			
		err("  listDifferences = true/false (default: true)");
		err("    list all differences/count them only");
		err("  useConcurrentThreads = true/false (default: true)");
		err("    use two concurrent threads to retrieve data from both namespaces");
		err("    in parallel (default: true)");
		err("  socketReadTimeoutSeconds = HTTP socket read timeout");
		err("  echoToFile = path for an output file to echo all result output to");
	}

	/**
	 * Usage text goes to standard error, separate from the comparison output streams.
	 */
	private static void err(String text) {
		System.err.println(text);
	}

	// configuration
	private boolean excludeInstancesOfUninterestingClasses = true;

	private boolean excludeKnownOwnerDifferences = true;

	private boolean ignoreInstanceQualifiers;
	
	private boolean ignorePropagated;
	
	private boolean ignoreMethods;

	private CRLFVisitor crlfVisitor;
	
	/**
	 * True when exactly one side is a Java CIMOM below the version checked in
	 * isJavaCIMOMBelow7_11_168. The Version qualifier of classes is then dropped before comparing.
	 */
	private final boolean ignoreVersionQualifier;
	
	/**
	 * True when exactly one side is a Java CIMOM. The reference targets of class reference
	 * properties are then nulled before comparing.
	 */
	private final boolean ignoreClassReferences;

	private boolean listDifferences = true;
	
	/**
	 * Set by the public setters so programmatic callers can skip the first two phases. The
	 * instance phase then has empty class results and checks every left class.
	 */
	private boolean skipQualifierDeclarationComparison;

	private boolean skipClassComparison;

	/**
	 * Creates a new instance for executing the comparison.
	 * 
	 * @param leftClient
	 *            first SLD
	 * @param rightClient
	 *            second SLD
	 */
	public NamespaceDiff(WBEMClient leftClient, WBEMClient rightClient) throws CIMException {
		this(leftClient, false, rightClient, false);
	}

	/**
	 * Creates a new instance for executing the comparison.
	 * 
	 * @param leftClient
	 *            first SLD
	 * @param rightClient
	 *            second SLD
	 */
	public NamespaceDiff(WBEMClient leftClient, boolean leftIgnoreAdditionalData, WBEMClient rightClient,
			boolean rightIgnoreAdditionalData) throws CIMException {
		// Two clients that are equal would compare a namespace with itself, so this is rejected up
		// front.
		if (leftClient.equals(rightClient)) {
			throw new CIMIllegalArgumentException("Specified clients refer to the same SLD target namespace.", null);
		}
		this.leftClient = (WBEMClient)leftClient.clone();
		this.rightClient = (WBEMClient)rightClient.clone();
		this.leftClient.setReferenceNormalization(WBEMClient.ReferenceNormalization.RELATIVE);
		this.rightClient.setReferenceNormalization(WBEMClient.ReferenceNormalization.RELATIVE);
		CIMReference leftRef = WBEMClientUtil.getNamespaceReference(this.leftClient);
		CIMReference rightRef = WBEMClientUtil.getNamespaceReference(this.rightClient);
		// Equal namespace references on two different servers would give identical labels, so the
		// object server is put in front of each one.
		if (leftRef.equals(rightRef)) {
			String pattern = "({0}) {1}";
			leftName = MessageFormat.format(pattern, this.leftClient.getObjectServer(true), leftRef);
			rightName = MessageFormat.format(pattern, this.rightClient.getObjectServer(true), rightRef);
		} else {
			leftName = leftRef.toString();
			rightName = rightRef.toString();
		}
		this.leftIgnoreAdditionalData = leftIgnoreAdditionalData;
		this.rightIgnoreAdditionalData = rightIgnoreAdditionalData;
		// Methods and propagated flags are ignored by default if either side is an old Java CIMOM.
		// main can still override both flags afterwards.
		boolean b = isJavaCIMOMBelow710(this.leftClient) || isJavaCIMOMBelow710(this.rightClient);
		ignoreMethods = b;
		ignorePropagated = b;
		ignoreVersionQualifier = isJavaCIMOMBelow7_11_168(this.leftClient) != isJavaCIMOMBelow7_11_168(this.rightClient);
		ignoreClassReferences = isJavaCIMOM(this.leftClient) != isJavaCIMOM(this.rightClient);
	}

	public void setSkipClassComparison(boolean skipClassComparison) {
		this.skipClassComparison = skipClassComparison;
	}

	public void setSkipQualifierDeclarationComparison(boolean skipQualifierDeclarationComparison) {
		this.skipQualifierDeclarationComparison = skipQualifierDeclarationComparison;
	}

	/**
	 * Executes the comparison with default settings.
	 * 
	 * @return result of the comparison
	 * @throws CIMException
	 *             if communication with SLD fails
	 * @throws InterruptedException 
	 */
	public Result execute() throws CIMException, InterruptedException {
		return execute(true);
	}

	/**
	 * Executes the comparison with a parameterizable setting for using two
	 * concurrent threads to retrieve data.
	 * 
	 * @param useConcurrentThreads
	 *            if true, data will be retrieved by two concurrent threads;
	 *            recommended setting: true
	 * @return result of the comparison
	 * @throws CIMException
	 *             if communication with SLD fails
	 * @throws InterruptedException 
	 */
	public Result execute(boolean useConcurrentThreads) throws CIMException, InterruptedException {
		// All phases write into this one Result. compareInstances reads rightMissingClasses and
		// differingClasses, so the class phase must run before it.
		Result result = new Result();
		if (!skipQualifierDeclarationComparison) {
			println("\nEvaluating qualifier differences ...");
			compareQualifierDeclarations(result);
			printResult("Qualifier", result.leftMissingQualifiers, result.rightMissingQualifiers,
					result.differingQualifiers);
		}
		if (!skipClassComparison) {
			println("\nEvaluating class differences ...");
			compareClasses(result);
			printResult("Class", result.leftMissingClasses, result.rightMissingClasses, result.differingClasses);
			// print details about the first difference (for debugging)
			if (!result.differingClasses.isEmpty()){			
				ElementName className = result.differingClasses.get(0);
				CIMClass left = WBEMClientUtil.getClassComplete(leftClient, className);
				CIMClass right = WBEMClientUtil.getClassComplete(rightClient, className);
				// The reference carries only the class name, with no host and no namespace, and is
				// used only as a label in the printout.
				findAndPrintDifference(new CIMReference(null, null, className), left, right);						
			}		
		}
		println("\nEvaluating instance differences, please be patient ...");
		compareInstances(result, useConcurrentThreads);
		printResult("Instance", result.leftMissingInstances, result.rightMissingInstances, result.differingInstances);
		// print details about the first difference (for debugging)
		if (!result.differingInstances.isEmpty()){
			// Only the first differing instance is fetched again and printed in detail. The rest
			// appear only in the list from printResult.
			CIMReference ref = result.differingInstances.get(0);
			CIMInstance left =WBEMClientUtil.getInstanceComplete(leftClient, ref);
			CIMInstance right =WBEMClientUtil.getInstanceComplete(rightClient, ref);			
			findAndPrintDifference(ref, left, right);				
		}
		return result;
	}

	private void compareQualifierDeclarations(Result result) throws CIMException {
		// Each side's enumeration is timed separately; both times go into the count line printed
		// by printCountsAndTimes.
		long leftTime = System.currentTimeMillis();
		CIMElementList<CIMQualifierDeclaration> leftQualDecls = leftClient.enumerateQualifierDeclarations();
		leftTime = System.currentTimeMillis() - leftTime;
		long rightTime = System.currentTimeMillis();
		CIMElementList<CIMQualifierDeclaration> rightQualDecls = rightClient.enumerateQualifierDeclarations();
		rightTime = System.currentTimeMillis() - rightTime;
		printCountsAndTimes(leftQualDecls, leftTime, rightQualDecls, rightTime);
		evaluateDifferences(leftQualDecls, rightQualDecls, result.leftMissingQualifiers, 
		result.rightMissingQualifiers, result.differingQualifiers);
	}

	private void compareClasses(Result result) throws CIMException {
		long leftTime = System.currentTimeMillis();
		// Classes are enumerated complete across the whole hierarchy. The meaning of the null and
		// true arguments belongs to WBEMClientUtil.
		CIMElementList<CIMClass> leftClasses = WBEMClientUtil.enumerateClassesComplete(leftClient, null, true);
		leftTime = System.currentTimeMillis() - leftTime;
		long rightTime = System.currentTimeMillis();
		CIMElementList<CIMClass> rightClasses = WBEMClientUtil.enumerateClassesComplete(rightClient, null, true);
		rightTime = System.currentTimeMillis() - rightTime;
		printCountsAndTimes(leftClasses, leftTime, rightClasses, rightTime);
		evaluateDifferences(leftClasses, rightClasses, result.leftMissingClasses, 
		result.rightMissingClasses, result.differingClasses);
	}

	private void compareInstances(Result result, boolean useConcurrentThreads) 
	throws CIMException, InterruptedException {
		// Classes are enumerated again here rather than reused from compareClasses, because the
		// objects from that phase were already changed by prepareObject.
		CIMElementList<CIMClass> leftClasses = WBEMClientUtil.enumerateClassesComplete(leftClient, null, true);
		HashMap<ElementName, CIMClass> leftClassMap = toNameObjectMap(leftClasses);
		// keySet is a live view of leftClassMap, so the removeAll and retainAll calls below also
		// remove the entries whose values later fill classesToCompare.
		Set<ElementName> leftClassNames = leftClassMap.keySet();
		// Instances of classes missing on the right or differing are not compared. Each such class
		// is recorded as an instance comparison failure instead.
		leftClassNames.removeAll(result.rightMissingClasses);
		leftClassNames.removeAll(result.differingClasses);
		String reason = "class missing in " + rightName;
		for (ElementName className : result.rightMissingClasses) {
			result.instanceComparisonFailures.add(new InstanceComparisonFailure(className, reason));
		}
		for (ElementName className : result.differingClasses) {
			result.instanceComparisonFailures.add(new InstanceComparisonFailure(className, "class differing"));
		}
		if (classNameSet != null) {
		 leftClassNames.retainAll(classNameSet);
		}
		if (excludeInstancesOfUninterestingClasses) {
			leftClassNames.removeAll(EXCLUDED_CLASS_NAMES);
		}
		// Only left classes are iterated, so classes that exist only on the right never have their
		// instances compared.
		ArrayList<CIMClass> classesToCompare = new ArrayList<CIMClass>(leftClassMap.values());
		Iterator<CIMClass> iter = classesToCompare.iterator();
		while (iter.hasNext()) {
			CIMClass cls = iter.next();
			if (!cls.canBeInstantiated()) {
				iter.remove();
				continue;
			}
			if (schema != null) {
				String schemaOfClass = cls.getQualifierValue(SLDElementNames.Q_SAP_SchemaSubset);
				// A class without the qualifier yields null here, which never equals schema, so
				// such classes are dropped whenever schema is set.
				if (!schema.equals(schemaOfClass)) {
					iter.remove();
				}
			}
		}
		// determine instance counts by batched getInstanceCount calls
		int leftCount = -1;
		int rightCount = -1;
		// Counts are fetched only for two or more classes. With one class or none, both counts
		// stay -1 and the summary line below is skipped.
		if (classesToCompare.size() > 1) {
			WBEMBatchClient leftBatchClient = new WBEMBatchClient(leftClient);
			WBEMBatchClient rightBatchClient = new WBEMBatchClient(rightClient);
			Iterator<CIMClass> iter1 = classesToCompare.iterator();
			while (iter1.hasNext()) {
				CIMClass cls = iter1.next();					
				ElementName clsName = cls.getElementName();
				leftBatchClient.getInstanceCount(clsName);
				rightBatchClient.getInstanceCount(clsName);						
			}
			WBEMBatchResult leftResult = leftBatchClient.execute();
			WBEMBatchResult rightResult = rightBatchClient.execute();
			// Batch results are positional. idx advances for every class visited, including
			// removed ones, so it always matches the order in which the count requests were
			// queued.
			int idx = -1;
			rightCount = 0;
			leftCount = 0;					
			Iterator<CIMClass> iter2 = classesToCompare.iterator();
			while (iter2.hasNext()) {						
				iter2.next();
				idx++;						
				int left = ((Integer)leftResult.getResult(idx)).intValue();
				leftCount +=left;						
				int right = ((Integer)rightResult.getResult(idx)).intValue();
				rightCount +=right;
				// A class is skipped when both sides are empty, or when the only instances are on
				// a side whose extra data is ignored. For example, left=0, right=5 with
				// rightIgnoreAdditionalData drops the class.
				boolean remove = (left == 0 && right == 0)
					|| (left == 0 && rightIgnoreAdditionalData)
					|| (right == 0 && leftIgnoreAdditionalData);
				if (remove) {
					iter2.remove();								
				}					
			}
		}
		if (leftCount >= 0) {
			// instance counts successfully retrieved by batches 				
			println("{0}/{1} instances for {2} classes", new Integer(leftCount), 
			new Integer(rightCount),new Integer(classesToCompare.size()));
		}			
		// Prints the number of classes still to go, then removes the current one. With 3 classes
		// the prefixes read 3., 2., 1.
		Iterator<CIMClass> iter1 = classesToCompare.iterator();
		while (iter1.hasNext()) {
			CIMClass cls = iter1.next();
			print(classesToCompare.size());
			print(". ");
			print(cls.getElementName().toString());
			print(" ... ");
			iter1.remove();	
			EnumInstances leftEnumInstances = new EnumInstances(leftClient, cls.getElementName());
			EnumInstances rightEnumInstances = new EnumInstances(rightClient, cls.getElementName());
			// With threads, both enumerations run in parallel and join waits for both. Each
			// EnumInstances keeps its own result or exception for getResult to read after the
			// join.
			if (useConcurrentThreads) {
				Thread[] threads = new Thread[] { new Thread(leftEnumInstances), new Thread(rightEnumInstances) };
				for (Thread thread : threads) {
					thread.start();
				}
				for (Thread thread : threads) {
					thread.join();
				}
			} else {
				leftEnumInstances.run();
				rightEnumInstances.run();				
			}
			// Records which side is being read so a failure can be blamed on that side. It is
			// reset to null once both results are read, so errors from the comparison itself are
			// always rethrown.
			WBEMClient checkedClient = null;
			String checkedName = null;
			try {
				checkedClient = leftClient; checkedName = leftName;
				CIMElementList<CIMObjectWithReference> leftInstances = 
					getResult(leftEnumInstances, leftName);
				checkedClient = rightClient; checkedName = rightName;
				CIMElementList<CIMObjectWithReference> rightInstances = 
					getResult(rightEnumInstances, rightName);
				checkedClient = null; checkedName = null;
				printCountsAndTimes(leftInstances, leftEnumInstances.getDuration(), rightInstances, rightEnumInstances
						.getDuration());
			// nanoTime gives sub-millisecond precision; the message shows milliseconds with up to
			// two decimals.
			long time = System.nanoTime(); 
			evaluateDifferences(leftInstances, rightInstances, result.leftMissingInstances,
			result.rightMissingInstances, result.differingInstances);
			time = System.nanoTime() - time;
			println(", compared in {0,number,#.##} ms ", new Double(time / 1e6));
			} catch (CIMCommunicationException ex) {
				// Only an HTTP 500 from an ABAP server is recorded as a failure for this class,
				// and the loop goes on with the next class. Any other communication error ends the
				// whole run.
				if (checkedClient != null && isAbapInternalServerError(checkedClient, ex)) {
					result.instanceComparisonFailures.add(new InstanceComparisonFailure(cls
							.getElementName(), checkedName + ": " + ex.getMessage()));
				} else {
					throw ex;
				}
			}
		}
	}

	/**
	 * Prints which side failed before the stored exception propagates to compareInstances.
	 */
	private CIMElementList<CIMObjectWithReference> getResult(EnumInstances enumInstances, String name)
	throws CIMException {
		try {
			return enumInstances.getResult();
		} catch (CIMException ex) {
			println("{0}: enumerateInstances() failed: {1}", name, ex.getMessage());
			throw ex;
		}
	}

	/**
	 * Evaluates differences between two sets of SLD objects (qualifier
	 * declarations, classes, instances).
	 */
	private <N, O> void evaluateDifferences(
	CIMElementList<O> leftData, CIMElementList<O> rightData,
	List<N> leftMissing, List<N> rightMissing, List<N> differing) {
		// Both lists are normalized in place before mapping, so equals compares only the aspects
		// that are meant to count.
		prepareListOfObjects(leftData);
		prepareListOfObjects(rightData);
		HashMap<N, O> leftDataMap = toNameObjectMap(leftData);
		HashMap<N, O> rightDataMap = toNameObjectMap(rightData);
		for (Map.Entry<N, O> entry : leftDataMap.entrySet()) {
			N name = entry.getKey();
			// Removing each matched name leaves rightDataMap holding only names absent on the
			// left. For example, left {A,B} and right {B,C} compares B, reports A as missing on
			// the right and C as missing on the left.
			O rightObject = rightDataMap.remove(name);
			if (rightObject == null) {
				if (!leftIgnoreAdditionalData) {
					rightMissing.add(name);
				}
				continue;
			} 
			O leftObject = entry.getValue();
			// Differences are decided by the objects' own equals after preparation.
			if (!rightObject.equals(leftObject)){
				differing.add(name);				
			}
		}
		if (!rightIgnoreAdditionalData) {
		leftMissing.addAll(rightDataMap.keySet());
		}
	}
	
	// transform each object in the given list so that it can be compared
	// independently of a given model version
	private void prepareListOfObjects(List<?> list) {
		// Handles plain objects such as classes, and instance entries that pair a reference with
		// an object. Other elements, such as qualifier declarations, are left unchanged.
		for (int i = 0; i < list.size(); i++) {
			Object next = list.get(i);				
			if (next instanceof CIMObject) {
				prepareObject((CIMObject)next);				
			} else if (next instanceof CIMObjectWithReference) {
					CIMObject obj = ((CIMObjectWithReference)next).getObject();
					prepareObject(obj);
			}					
		}
	}
	
	// transform given object so that it can be compared independently of a
	// given model version
	private void prepareObject(CIMObject obj) {
		boolean isInstance = obj instanceof CIMInstance;
		// With ignoreInstanceQualifiers all qualifiers of an instance are dropped. Otherwise only
		// the four timestamp and change-tracking qualifiers are removed, plus Version on classes
		// when ignoreVersionQualifier is set.
		if (ignoreInstanceQualifiers && isInstance) {
			obj.clearQualifiers();
		} else {
			// time stamp and change tracking qualifiers are not compared
			obj.removeQualifier(SLDElementNames.Q_SAP_CreationTime);
			obj.removeQualifier(SLDElementNames.Q_SAP_LastModificationTime);
			obj.removeQualifier(SLDElementNames.Q_SAP_ProviderSyncTime);
			obj.removeQualifier(SLDElementNames.Q_SAP_LastChangedBy);
			if (ignoreVersionQualifier && !isInstance) {
				obj.removeQualifier(SLDElementNames.Q_Version);
			}
		}
		if (isInstance) {
			// The reference class of every reference property of an instance is cleared, so it
			// does not take part in the comparison.
			Iterator<?> propRefIter = obj.iterateProperties(CIMBaseProperty.Kind.REFERENCE);
			while (propRefIter.hasNext()) {
				CIMPropertyReference propRef = (CIMPropertyReference)propRefIter.next();
				propRef.setReferenceClass(null);
			}
			// the Owner property of these classes is adapted during CR exports
			if (excludeKnownOwnerDifferences) {
				if (REPLACE_OWNER_CLASS_NAMES.contains(obj.getElementName())) {
					obj.removeProperty(SLDElementNames.P_Owner);
				}
			}				
		} 
		// Any non-instance reaching here is cast to CIMClass, so this path expects only instances
		// and classes.
		if (ignoreMethods && !isInstance) {
			CIMClass cls = (CIMClass)obj;
			cls.clearMethods();
		}
		// Clears the propagated flag on the object's qualifiers and on every property and its
		// qualifiers. For classes it also clears it on methods, method qualifiers and parameter
		// qualifiers.
		if (ignorePropagated) {
			resetPropagatedForQualifiers(obj);		
			Iterator<CIMBaseProperty> iter = obj.iterateProperties(null);
			while (iter.hasNext()) {
				CIMBaseProperty baseProp = iter.next();
				baseProp.setPropagated(false);
				resetPropagatedForQualifiers(baseProp);									
			}					
			if (!isInstance) {
				CIMClass cls = (CIMClass)obj;
				Iterator<CIMMethod> iter1 = cls.iterateMethods();
				while (iter1.hasNext()) {
					CIMMethod method = iter1.next();
					method.setPropagated(false);
					resetPropagatedForQualifiers(method);
					Iterator<CIMBaseParameter> piter = method.iterateParameters(null);
					while (piter.hasNext()) {
						CIMBaseParameter baseParam = piter.next();
						resetPropagatedForQualifiers(baseParam);	
					}
				}
			}
		}	
		if (ignoreClassReferences && !isInstance) {
			CIMClass cls = (CIMClass)obj;
			Iterator<?> iter = cls.iterateProperties(CIMBaseProperty.Kind.REFERENCE);
			while (iter.hasNext()) {
				CIMPropertyReference propRef = (CIMPropertyReference)iter.next();
				propRef.setReference(null);
			}
		}
		// Runs last so that line endings are normalized in whatever values remain after the steps
		// above.
		if (crlfVisitor != null) {
			crlfVisitor.visitObject(obj);
		}
	}
	

	/**
	 * Clears the propagated flag on the element's own qualifiers only.
	 */
	private void resetPropagatedForQualifiers(CIMNamedElementWQ obj) {
		java.util.Iterator<CIMQualifier> iter = obj.iterateQualifiers();
		while (iter.hasNext()) {
			CIMQualifier qualifier = iter.next();
			qualifier.setPropagated(false);			
		}
	}

	/**
	 * Convert a list of CIM elements to a name to object mapping.
	 */
	private <N, O> HashMap<N, O> toNameObjectMap(CIMElementList<O> list) {
		// The capacity is kept above size/0.75 so the default load factor never forces a rehash.
		// For example, 300 elements give 401.
		HashMap<N, O> map = new HashMap<N, O>(1 + 4 * list.size() / 3);
		for (int i = 0; i < list.size(); i++) {
			Object next = list.get(i);
			// Instance entries are keyed by their reference and everything else by element name.
			// That is why evaluateDifferences reports CIMReference for instances and ElementName
			// otherwise.
			if (next instanceof CIMObjectWithReference) {
				CIMObjectWithReference objWRef = (CIMObjectWithReference)next;
				Generics.put(map, objWRef.getReference(), objWRef.getObject());
			} else {
				CIMNamedElement namedElement = (CIMNamedElement)next;
				Generics.put(map, namedElement.getElementName(), namedElement);
			}
		}
		return map;
	}

	/**
	 * Formats with MessageFormat, so a literal apostrophe or brace in a pattern would need
	 * quoting.
	 */
	private void println(String pattern, Object... arguments) {
		if (printStreams != null) {
			String text = MessageFormat.format(pattern, arguments);
			for (int i = 0; i < printStreams.length; i++) {
				printStreams[i].println(text);
			}
		}
	}

	private void println() {
		println("");
	}

	private void print(String text) {
		if (printStreams != null) {
			for (int i = 0; i < printStreams.length; i++) {
				printStreams[i].print(text);
			}
		}
	}

	private void print(long value) {
		print(String.valueOf(value));
	}

	private void printSum(String pattern, int a, int b, int c) {
		println(pattern, new Integer(a + b + c));
	}

	/**
	 * Lists left-missing, differing and right-missing entries only when listDifferences is true.
	 * The per-kind summary is printed either way.
	 */
	private void printResult(String objectType, List<?> leftMissing, List<?> rightMissing, List<?> differing) {
		if (printStreams == null) {
			return;
		}
		if (listDifferences) {
			println();
			for (int i = 0; i < leftMissing.size(); i++) {
				Object next = leftMissing.get(i);
				println("Missing: {0}:{1}", leftName, next);
			}
			for (int i = 0; i < differing.size(); i++) {
				Object next = differing.get(i);
				println("Differing: {0}", next);
			}
			for (int i = 0; i < rightMissing.size(); i++) {
				Object next = rightMissing.get(i);
				println("Missing: {0}:{1}", rightName, next);
			}
			println();
		}
		println("{0} differences:\n{1} missing in {2},\n{3} missing in {4},\n{5} differing", objectType, new Integer(
				leftMissing.size()), leftName, new Integer(rightMissing.size()), rightName, new Integer(
				differing.size()));
		
	}
	
	/**
	 * Delegates with fixed version numbers. The result is true only for a Java CIMOM below that
	 * version.
	 */
	private boolean isJavaCIMOMBelow710(WBEMClient client) {
		return isJavaCIMOMBelowVersion(client, 3, 6, 0);
	}
	
	private boolean isJavaCIMOMBelow7_11_168(WBEMClient client) {
		return isJavaCIMOMBelowVersion(client, 7, 11, 168);
	}
	
	/**
	 * Non-Java server types always give false, so ABAP servers never trigger the version-based
	 * defaults.
	 */
	private boolean isJavaCIMOMBelowVersion(WBEMClient client, int major, int minor, int patch) {
		ImplementationInfo info = WBEMClientUtil.getServerInfo(client);		
		return info.getType().equals(ImplementationType.SAP_CIM_JAVA) && 
			info.getVersion().isLowerThan(major, minor, patch);
	}
	
	private boolean isJavaCIMOM(WBEMClient client) throws CIMException {
		return ImplementationType.SAP_CIM_JAVA == WBEMClientUtil.getServerInfo(client).getType();
	}
	
	private void findAndPrintDifference(CIMReference ref, CIMObject left, CIMObject right) throws CIMException {
		// Compares in one direction first. For classes only, it retries with the arguments swapped
		// when nothing was found.
		CIMElement[] diff = findDifferingElement(left, right);
		if (diff == null && left instanceof CIMClass){
			diff = findDifferingElement(right, left);			
		}
		if (diff != null) {
			println("\nThe first difference:\n{0}", ref);
			// Both objects are sorted before the XML dump so that element order does not obscure
			// the real difference.
			left.sort();
			right.sort();
			CIMXmlWriter xmlWriter = new CIMXmlWriter(true);
			println("\n{0}:\n{1}", leftName, xmlWriter.toString(left));
			println("\n{0}:\n{1}", rightName, xmlWriter.toString(right));
			println("\n{0}\n{1}", leftName, diff[0]);
			println("\n{0}\n{1}", rightName, diff[1]);
		}					
	}
	
	/**
	 * Checks properties first, then qualifiers, then methods for classes, and returns the first
	 * mismatching pair. A null first entry means the element exists only in obj2; null overall
	 * means no difference was found.
	 */
	private CIMElement[] findDifferingElement(CIMObject obj1, CIMObject obj2) {
		List<CIMBaseProperty> baseProps2 = toList(obj2.iterateProperties(null));
		Iterator<CIMBaseProperty> iter = obj1.iterateProperties(null);
		while (iter.hasNext()) {
			CIMBaseProperty baseProp1 = iter.next();
			ElementName propName = baseProp1.getElementName();
			// The same-named property is taken out of the remaining obj2 list, so whatever is left
			// after the loop exists only in obj2.
			CIMBaseProperty baseProp2 = WBEMListUtil.remove(baseProps2, propName);
			if (!baseProp1.equals(baseProp2)) {
				return new CIMElement[] {baseProp1, baseProp2};
			}
		}	
		if (!baseProps2.isEmpty()) {
			return new CIMElement[] {null, baseProps2.get(0)};
		}
		// These objects were fetched fresh and never prepared, so the timestamp qualifiers removed
		// by prepareObject must be skipped here by hand.
		HashSet<ElementName> ignoredQuals = new HashSet<ElementName>(Arrays.asList(
			SLDElementNames.Q_SAP_CreationTime,
			SLDElementNames.Q_SAP_LastModificationTime,
			SLDElementNames.Q_SAP_ProviderSyncTime,
			SLDElementNames.Q_SAP_LastChangedBy));
		List<CIMQualifier> quals2 = toList(obj2.iterateQualifiers());
		Iterator<CIMQualifier> iter1 = quals2.iterator();
		while(iter1.hasNext()) {
			CIMQualifier qual = iter1.next();			
			if (ignoredQuals.contains(qual.getElementName())) {
				iter1.remove();
			}
		}
		Iterator<CIMQualifier> iter2 = obj1.iterateQualifiers();
		while (iter2.hasNext()) {
			CIMQualifier qualifier1 = iter2.next();
			ElementName qualifierName = qualifier1.getElementName();
			if (ignoredQuals.contains(qualifierName)) {				
				continue;
			}
			CIMQualifier qualifier2 = WBEMListUtil.remove(quals2, qualifierName);
			if (!qualifier1.equals(qualifier2)) {
				return new CIMElement[] {qualifier1, qualifier2};
			}
		}	
		if (!quals2.isEmpty()) {
			return new CIMElement[] {null, quals2.get(0)};
		}
		if (obj1 instanceof CIMClass) {
			CIMClass cls1 = (CIMClass)obj1;
			CIMClass cls2 = (CIMClass)obj2;
			List<CIMMethod> methods2 = toList(cls2.iterateMethods());
			Iterator<CIMMethod> iter3 = cls1.iterateMethods();
			while(iter3.hasNext()) {
				CIMMethod method1 = iter3.next();
				ElementName methodName = method1.getElementName();
				// Methods are looked up by name on cls2 and then removed from the copy, so
				// methods2 ends up holding only methods that cls1 lacks.
				CIMMethod method2 = cls2.getMethod(methodName);
				methods2.remove(method2);
				if (!method1.equals(method2)){
					return new CIMMethod[] {method1, method2};
				}									
			}
			if (!methods2.isEmpty()) {
				return new CIMElement[] {null, methods2.get(0)};
			}
		}
		return null;			
	}

	private <E> List<E> toList(Iterator<E> iter) {
		ArrayList<E> result = new ArrayList<E>();
		while (iter.hasNext()) {
			result.add(iter.next());
		}
		return result;
	}

	/**
	 * Prints without a newline; the caller finishes the line later, for example with the timing
	 * suffix in compareInstances.
	 */
	private void printCountsAndTimes(List<?> leftList, long leftTime, List<?> rightList, long rightTime) {
		print(leftList.size());
		print("/");
		print(rightList.size());
		print(" objects in ");
		print(leftTime);
		print("/");
		print(rightTime);
		print(" ms");
	}

	/**
	 * Used both to decide on the batched fallback in EnumInstances and to decide whether to record
	 * a per-class failure instead of aborting.
	 */
	private static boolean isAbapInternalServerError(WBEMClient client, CIMCommunicationException ex) {
		return ex.getHttpStatusCode() == 500 
			&& WBEMClientUtil.getServerInfo(client).getType() == ImplementationType.SAP_CIM_ABAP;
	}

	/**
	 * Result of a namespace comparison with {@link NamespaceDiff}.
	 */
	public final class Result {
		
		/**
		 * Fields are package-private and filled by the NamespaceDiff methods. Qualifier and class
		 * entries are element names; instance entries are references.
		 */
		final ArrayList<ElementName> leftMissingClasses = new ArrayList<ElementName>();
		final ArrayList<ElementName> rightMissingClasses = new ArrayList<ElementName>();
		
		final ArrayList<ElementName> leftMissingQualifiers = new ArrayList<ElementName>();
		final ArrayList<ElementName> rightMissingQualifiers = new ArrayList<ElementName>();
		
		final ArrayList<CIMReference> leftMissingInstances = new ArrayList<CIMReference>();
		final ArrayList<CIMReference> rightMissingInstances = new ArrayList<CIMReference>();
		
		final ArrayList<ElementName> differingClasses = new ArrayList<ElementName>();
		final ArrayList<ElementName> differingQualifiers = new ArrayList<ElementName>();
		final ArrayList<CIMReference> differingInstances = new ArrayList<CIMReference>();

		final ArrayList<InstanceComparisonFailure> instanceComparisonFailures = 
			new ArrayList<InstanceComparisonFailure>();

		/**
		 * Returns true if differences exist.
		 * 
		 * @return true if any kind of difference exists
		 */
		public boolean hasDifferences() {
			// Entries in instanceComparisonFailures are not counted here.
			return !leftMissingClasses.isEmpty() || !rightMissingClasses.isEmpty() ||
				   !leftMissingQualifiers.isEmpty() || !rightMissingQualifiers.isEmpty() ||
				   !leftMissingInstances.isEmpty() || !rightMissingInstances.isEmpty() ||
				   !differingClasses.isEmpty() || !differingQualifiers.isEmpty() || !differingInstances.isEmpty();
		}		   

		public List<CIMReference> getDifferingInstances() {
			return differingInstances;
		}

		// for diagnostic purposes
		public String toString() {
			StringBuilder sb = new StringBuilder();
			append(sb, leftMissingQualifiers, differingQualifiers, rightMissingQualifiers);
			append(sb, leftMissingClasses, differingClasses, rightMissingClasses);
			append(sb, leftMissingInstances, differingInstances, rightMissingInstances);
			sb.append(toStringInstanceComparisonFailures());
			return sb.toString();
		}

		/**
		 * Returns an empty string when there are no failures, so main prints only an empty line in
		 * that case.
		 */
		String toStringInstanceComparisonFailures() {
			StringBuilder sb = new StringBuilder();
			if (!instanceComparisonFailures.isEmpty()) {
				sb.append(MiscUtil.NEWLINE);
				sb.append("Instance comparison failed for the following classes:");
				for (InstanceComparisonFailure failure : instanceComparisonFailures) {
					sb.append(MiscUtil.NEWLINE).append(failure);
				}
			}
			return sb.toString();
		}
		
		/**
		 * Inner-class method that reads the enclosing diff's leftName and rightName. It uses the
		 * same line format as printResult.
		 */
		private void append(StringBuilder sb, ArrayList<?> leftMissing, ArrayList<?> differing, 
			ArrayList<?> rightMissing) {
			for (int i = 0; i < leftMissing.size(); i++) {
				Object next = leftMissing.get(i);
				appendLine(sb, "Missing: {0}:{1}", leftName, next);
			}
			for (int i = 0; i < differing.size(); i++) {
				Object next = differing.get(i);
				appendLine(sb, "Differing: {0}", next);
			}
			for (int i = 0; i < rightMissing.size(); i++) {
				Object next = rightMissing.get(i);
				appendLine(sb, "Missing: {0}:{1}", rightName, next);
			}
		}

		private void appendLine(StringBuilder sb, String pattern, Object... args) {
			sb.append(MessageFormat.format(pattern, args));
			sb.append(MiscUtil.NEWLINE);
		}
	}
	
	/**
	 * Fetches all instances of one class without subclasses and runs either on its own thread or
	 * inline. run never throws a CIMException; it stores it for getResult to rethrow.
	 */
	private static final class EnumInstances implements Runnable {
		private final WBEMClient client;
		private final ElementName className;
		private CIMElementList<CIMObjectWithReference> result;		
		private CIMException exception;	
		private long duration;
		EnumInstances(WBEMClient client, ElementName className) {
			this.client = client;
			this.className = className;
		}
		/**
		 * The nested try lets a failed fallback also end up in exception. duration is set in
		 * finally, so it is valid even after a failure.
		 */
		public void run() {
			long startTime = System.currentTimeMillis();
			try {
				try {
					result = WBEMClientUtil.enumerateInstancesNoSubclassesComplete(client, className); 
				} catch (CIMCommunicationException ex) {
					result = retryEnumIfCausedByABAPVolumeIssue(ex);
				}				
			} catch (CIMException ex) {				
				exception = ex;
			} finally {
				duration = System.currentTimeMillis() - startTime;
			}			
		}
		
		/**
		 * Only an HTTP 500 from an ABAP server triggers the fallback; any other communication
		 * error is rethrown unchanged.
		 */
		private CIMElementList<CIMObjectWithReference> retryEnumIfCausedByABAPVolumeIssue(
				CIMCommunicationException communicationException) throws CIMException {
			if (!isAbapInternalServerError(client, communicationException)) {
				throw communicationException;
			}
			// The notice goes straight to System.out, not through printStreams, so it never
			// reaches the echo file.
			System.out.flush();
			System.out.print(" - Error, falling back to batched getInstance() calls - ");
			System.out.flush();
			CIMElementList<CIMReference> instanceNames = client.enumerateInstanceNamesNoSubclasses(className);
			CIMElementList<CIMObjectWithReference> result = new CIMElementList<CIMObjectWithReference>(instanceNames.size());			
			WBEMBatchClient batchClient = new WBEMBatchClient(client);
			int startIndex = 0;
			// Instances are fetched in chunks of 100. For example, 250 names give the ranges
			// 0-100, 100-200 and 200-250, one batch each.
			int fetchSize = 100;					
			while (startIndex < instanceNames.size()) {
				int endIndex = Math.min(startIndex + fetchSize, instanceNames.size());
				List<CIMReference> fetchList = instanceNames.subList(startIndex, endIndex);
				startIndex = endIndex;
				for (CIMReference ref : fetchList) {
					WBEMBatchClientUtil.getInstanceComplete(batchClient, ref);
				}
				WBEMBatchResult batchResult = batchClient.execute();
				// Batch results are read by position and paired with the reference at the same
				// index in the current chunk.
				for (int i = 0; i < batchResult.size(); i++) {	
					CIMInstance instance = (CIMInstance)batchResult.getResult(i);
					CIMReference ref = fetchList.get(i);
					result.add(new CIMObjectWithReference(ref, instance));											
				}
			}
			return result;
		}
			
		long getDuration() {
			return duration;
		}
		/**
		 * Must be called only after run has finished; the thread join in compareInstances ensures
		 * that.
		 */
		CIMElementList<CIMObjectWithReference> getResult() throws CIMException {
			if (exception != null) {
				throw exception;
			}
			return result;
		}		
	}

	private static final class PropertiesEx extends Properties {

		private static final long serialVersionUID = -4866984360360970246L;

		PropertiesEx() {
		}

		/**
		 * Removes the key and trims the value. A missing key gives null, which callers treat as
		 * "not given".
		 */
		String removeProperty(String key) {
			String value = (String)this.remove(key);
			if (value != null) {
				value = value.trim();
			}
			return value;
		}
	}

	/**
	 * Rewrites each CRLF pair to LF in property values, property value arrays, and qualifier
	 * values or value arrays, so line-ending differences between servers are not reported.
	 */
	private static final class CRLFVisitor extends CIMSimpleElementVisitor {

		private static final String CRLF = "\r\n";

		private static final String LF = "\n";

		/**
		 * visit may throw the checked CIMException, which is wrapped so prepareObject need not
		 * declare it.
		 */
		void visitObject(CIMObject object) {
			try {
				visit(object);
			} catch (CIMException ex) {
				throw MiscUtil.newRuntimeException(ex);
			}
		}

		protected boolean startProperty(CIMProperty property) {
			String value = property.getValue();
			if (value != null) {
				// replaceAll takes a regular expression, but CRLF has no special characters, so it
				// matches the literal pair.
				property.setValue(value.replaceAll(CRLF, LF));
			}
			return true;
		}

		protected boolean startPropertyArray(CIMPropertyArray propArray) throws CIMException {
			CIMValueArray valueArray = propArray.getValueArray();
			if (valueArray != null) {
				replaceInValueArray(valueArray);
			}
			return true;
		}

		/**
		 * A qualifier is handled either as a single value or, if that is null, as a value array.
		 */
		protected boolean startQualifier(CIMQualifier qualifier) throws CIMException {
			String value = qualifier.getValue();
			if (value != null) {
				qualifier.setValue(value.replaceAll(CRLF, LF));
			} else {
				CIMValueArray valueArray = qualifier.getValueArray();
				if (valueArray != null) {
					replaceInValueArray(valueArray);
				}
			}
			return true;
		}

		private void replaceInValueArray(CIMValueArray valueArray) {
			for (int i = 0; i < valueArray.size(); i++) {
				String value = valueArray.getValue(i);
				valueArray.setValue(i, value.replaceAll(CRLF, LF));
			}
		}
	}

	/**
	 * One class whose instances could not be compared, with the reason, such as the class missing
	 * on the right, the class differing, or a server error.
	 */
	private static final class InstanceComparisonFailure {

		private final ElementName className;

		private final String reason;

		InstanceComparisonFailure(ElementName className, String reason) {
			this.className = className;
			this.reason = reason;
		}

		@Override
		public String toString() {
			// Prints as "className: reason". The capacity adds 2 for the separator.
			return new StringBuilder(className.length() + reason.length() + 2).append(className).append(": ")
					.append(reason).toString();
		}
	}
}
