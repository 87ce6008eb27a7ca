/*
 * Compares two CIM namespaces reached through two WBEM clients and reports qualifier declarations,
 * classes and instances that are missing on either side or that differ. The command-line entry
 * point builds both clients and the option flags from key=value arguments or a properties file,
 * then calls execute. execute runs the qualifier, class and instance comparisons in that order and
 * collects names and references into a Result. Before objects are compared with equals, each is
 * normalized in place according to the flags, so the flags must be set before execute runs.
 * Instances are enumerated class by class, optionally on two threads, and the first differing
 * object can be fetched again and printed as XML together with its first differing element.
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
import com.sap.sld.api.wbem.client.WBEMBatchResult;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.client.WBEMClientFactory;
import com.sap.sld.api.wbem.client.WBEMClientUtil;
import com.sap.sld.api.wbem.client.WBEMHttpUtil;
import com.sap.sld.api.wbem.client.WBEMListUtil;
import com.sap.sld.api.wbem.exception.CIMCommunicationException;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.exception.CIMIllegalArgumentException;
import com.sap.sld.api.wbem.sap.SLDElementNames;
import com.sap.sld.api.wbem.transform.CIMXmlWriter;
import com.tssap.dtr.client.lib.protocol.URL;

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
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * Comparison between two SLD namespaces with focus on instance data.
 */
public final class NamespaceDiff
{
  /**
   * Main method with command line interface.
   */
  public static void main(String[] args)
  {
    // Records whether the comparison has begun. The catch block prints the usage help only for
    // failures before that point, that is, for configuration, parsing and connection errors.
    boolean started = false;
    try
    {
      // Both forms need at least two tokens: "-c" plus a file name, or two or more key=value
      // pairs. A single key=value argument therefore prints the usage even though it could be
      // parsed.
      if(args.length < 2)
      {
        printUsage();
        return;
      }
      PropertiesEx properties = new PropertiesEx();
      // "-c" must be followed by exactly one file name. Any extra argument prints the usage
      // instead of being ignored.
      if(args[0].equals("-c"))
      {
        if(args.length != 2)
        {
          printUsage();
          return;
        }
        // try-with-resources closes the configuration file after loading, also when load throws.
        try(FileInputStream in = new FileInputStream(args[1]))
        {
          properties.load(in);
        }
      }
      else
      {
        // Every argument must then be a key=value pair. fillFromCommandLine throws on a token
        // without '=' or on a repeated key.
        fillFromCommandLine(properties, args);
      }
      // Each createFromProperties call removes url, user, pwd and namespace with suffix 1 or 2
      // from the properties, so these keys are not reported later as unknown.
      ClientParams[] params = { ClientParams.createFromProperties(properties, 1),
          ClientParams.createFromProperties(properties, 2) };
      // Any value missing for target two is copied from target one.
      params[1].reuseMissingValues(params[0]);
      WBEMClient[] clients = new WBEMClient[params.length];
      boolean[] ignoreAdditionalData = new boolean[params.length];
      for(int i = 0; i < params.length; i++)
      {
        // Runs after reuseMissingValues, so target two only fails when a value is missing for both
        // targets. A namespace is never required.
        params[i].checkCompleteness();
        URL url = WBEMHttpUtil.addMissingSLDLocation(new URL(params[i].url));
        // A fresh factory instance creates each client from the completed URL and the credentials
        // of its target.
        clients[i] = WBEMClientFactory.newInstance().createClient(url, params[i].user, params[i].password);
        // Without a namespace the client's default namespace is kept.
        if(params[i].namespace != null)
        {
          clients[i].setTargetNamespace(new CIMNamespace(params[i].namespace));
        }
        // Boolean.valueOf yields true only for "true" in any case, so a value such as "yes" or "1"
        // means false.
        String value = properties.removeProperty("ignoreAdditionalData" + (i + 1));
        if(value != null)
        {
          ignoreAdditionalData[i] = Boolean.valueOf(value).booleanValue();
        }
      }
      // The constructor rejects two equal clients and keeps clones of both. Later settings made
      // through diff.leftClient and diff.rightClient, such as the socket timeout, therefore apply
      // to the clients the diff really uses.
      NamespaceDiff diff = new NamespaceDiff(clients[0], ignoreAdditionalData[0], clients[1], ignoreAdditionalData[1]);
      ArrayList<PrintStream> streams = new ArrayList<PrintStream>();
      streams.add(System.out);
      String value;
      // main is a member of this class, so it writes the options straight into the diff's private
      // fields. Each removeProperty call both reads and consumes its key.
      if((value = properties.removeProperty("ignoreInstanceQualifiers")) != null)
      {
        diff.ignoreInstanceQualifiers = Boolean.valueOf(value).booleanValue();
      }
      String classList = properties.removeProperty("classlist");
      if(classList != null)
      {
        // The list is split on commas and each token is trimmed, so "A, B" gives A and B.
        // StringTokenizer skips empty tokens, so "A,,B" also gives just two names.
        diff.classNameSet = new HashSet<ElementName>();
        StringTokenizer tokenizer = new StringTokenizer(classList, ",");
        while(tokenizer.hasMoreTokens())
        {
          diff.classNameSet.add(new ElementName(tokenizer.nextToken().trim()));
        }
      }
      // Later compared by exact string equality with each class's schema subset qualifier in
      // compareInstancesOfClass. Without the key the field becomes null and no schema filter
      // applies.
      diff.schema = properties.removeProperty("schema");
      if((value = properties.removeProperty("excludeInstancesOfUninterestingClasses")) != null)
      {
        diff.excludeInstancesOfUninterestingClasses = Boolean.valueOf(value).booleanValue();
      }
      if((value = properties.removeProperty("excludeKnownOwnerDifferences")) != null)
      {
        diff.excludeKnownOwnerDifferences = Boolean.valueOf(value).booleanValue();
      }
      if((value = properties.removeProperty("ignorePropagated")) != null)
      {
        diff.ignorePropagated = Boolean.valueOf(value).booleanValue();
      }
      // The constructor has already defaulted ignorePropagated and ignoreMethods for older Java
      // CIMOMs. An explicit value here overrides that default in either direction.
      if((value = properties.removeProperty("ignoreMethods")) != null)
      {
        diff.ignoreMethods = Boolean.valueOf(value).booleanValue();
      }
      // An explicit value always wins. Without the parameter, CR LF and extended SID differences are
      // ignored when one target is a Java CIMOM and the other is not.
      boolean mixedCimoms = diff.isJavaCIMOM(diff.leftClient) != diff.isJavaCIMOM(diff.rightClient);
      value = properties.removeProperty("ignoreCRLFDifferences");
      if(value != null ? Boolean.valueOf(value).booleanValue() : mixedCimoms)
      {
        // The presence of the visitor is the flag itself: prepareObject only rewrites line ends
        // when crlfVisitor is non-null.
        diff.crlfVisitor = new CRLFVisitor();
      }
      value = properties.removeProperty("ignoreESIDDifferences");
      // When true, the extended SID classes are dropped from instance comparison and the extended
      // SID name property is removed from every instance before comparing.
      diff.ignoreESIDDifferences = value != null ? Boolean.valueOf(value).booleanValue() : mixedCimoms;
      if((value = properties.removeProperty("listDifferences")) != null)
      {
        // fromString throws IllegalArgumentException on an unknown value. This happens before
        // started is set, so the usage help is printed.
        diff.listDiffMode = ListDiffMode.fromString(value);
      }
      if((value = properties.removeProperty("echoToFile")) != null)
      {
        // FileOutputStream creates or truncates the file. Adding it to streams makes every print
        // and println go both to standard out and to this file.
        streams.add(new PrintStream(new FileOutputStream(value)));
      }
      if((value = properties.removeProperty("socketReadTimeoutSeconds")) != null)
      {
        // Converts seconds to milliseconds, for example socketReadTimeoutSeconds=30 gives 30000.
        // parseInt throws on a non-numeric value, which still counts as a setup failure.
        int timeout = 1000 * Integer.parseInt(value);
        WBEMHttpUtil.setSocketReadTimeout(diff.leftClient, timeout);
        WBEMHttpUtil.setSocketReadTimeout(diff.rightClient, timeout);
      }
      boolean useConcurrentThreads = true;
      if((value = properties.removeProperty("useConcurrentThreads")) != null)
      {
        useConcurrentThreads = Boolean.valueOf(value).booleanValue();
      }
      // The output helpers do nothing while printStreams is null. That is also the state when the
      // class is used as a library through its public constructors.
      diff.printStreams = streams.toArray(new PrintStream[streams.size()]);
      // Every known key has already been removed, so anything left over is unknown.
      for(Map.Entry<Object, Object> entry : properties.entrySet())
      {
        // MessageFormat turns the key and value into text, for example "Ignoring unknown parameter
        // foo=bar".
        diff.println("Ignoring unknown parameter {0}={1}", entry.getKey(), entry.getValue());
      }
      if(diff.schema != null)
      {
        diff.println("Restricting instance checks to schema subset " + diff.schema);
      }
      if(diff.classNameSet != null)
      {
        diff.println("Restricting instance checks to following classes:");
        for(ElementName clsName : diff.classNameSet)
        {
          diff.println("  " + clsName);
        }
      }
      // These queries are the first server calls made through the diff. A connection problem here
      // still leads to the usage help because started is not yet true.
      diff.println("{0}, model version {1}", diff.leftName, WBEMClientUtil.getSAPModelVersion(diff.leftClient));
      diff.println("{0}, model version {1}", diff.rightName, WBEMClientUtil.getSAPModelVersion(diff.rightClient));
      long startTime = System.currentTimeMillis();
      // Set only after both model version queries succeeded. From here on, failures print just the
      // stack trace.
      started = true;
      Result result = diff.execute(useConcurrentThreads);
      diff.println("\nNamespace differences evaluated successfully after {0} ms.",
          Long.valueOf(System.currentTimeMillis() - startTime));
      // printSum adds the three list sizes. For example, 2 missing on the left, 1 missing on the
      // right and 3 differing prints "Qualifier differences: 6".
      diff.printSum("Qualifier differences: {0}", result.leftMissingQualifiers.size(),
          result.rightMissingQualifiers.size(), result.differingQualifiers.size());
      diff.printSum("Class differences: {0}", result.leftMissingClasses.size(),
          result.rightMissingClasses.size(), result.differingClasses.size());
      diff.printSum("Instance differences: {0}", result.leftMissingInstances.size(),
          result.rightMissingInstances.size(), result.differingInstances.size());
      diff.println("{0}", result.toStringInstanceComparisonFailures());
      // Closes every stream, including System.out. No output is possible after this loop.
      for(PrintStream next : diff.printStreams)
      {
        next.close();
      }
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
      if(!started)
      {
        System.err.println();
        printUsage();
      }
    }
  }

  /**
   * Splits each argument at its first '=', so "pwd1=a=b" gives the key pwd1 and the value "a=b",
   * and "user1=" gives an empty string. setProperty returns the previous value, which is how a
   * repeated key is detected.
   */
  private static void fillFromCommandLine(Properties properties, String[] args)
  {
    for(int i = 0; i < args.length; i++)
    {
      String arg = args[i];
      int idx = arg.indexOf('=');
      if(idx == -1)
      {
        throw new RuntimeException("Invalid argument: " + arg);
      }
      String name = arg.substring(0, idx);
      String value = arg.substring(idx + 1);
      Object previous = properties.setProperty(name, value);
      if(previous != null)
      {
        throw new RuntimeException("Duplicate parameter: " + name);
      }
    }
  }

  /**
   * The help text goes to standard error, apart from the result output, which goes to standard out
   * and the optional echo file.
   */
  private static void printUsage()
  {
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
    err("  url1       = URL of the first comparison target. If no path is set,");
    err("               the standard path /sld/cimom will be added automatically.");
    err("  user1      = user name to access the first comparison target");
    err("  pwd1       = password to access the first comparison target");
    err("  namespace1 = namespace of the first comparison target");
    err("               (sld/active if not specified)");
    err("");
    err("  url2 etc. are used for the second comparison target.");
    err("  Any of these parameters missing for the second target is set to ");
    err("  the same value as for the first target.");
    err("");
    err("Optional parameters are:");
    err("  ignoreInstanceQualifiers = true/false (default: false)");
    err("    Include/exclude instance qualifiers during comparison.");
    err("  ignoreAdditionalData1 = false/true (default: false)");
    err("    Include/exclude additional objects from comparison");
    err("    that only exist in the first target namespace.");
    err("  ignoreAdditionalData2 = false/true (default: false)");
    err("    Same as ignoreAdditionalData1 for the second target namespace.");
    err("  ignoreCRLFDifferences = false/true (default: false)");
    err("    Ignore differences of line separators.");
    err("    If this parameter is not specified explicitly, its value is set");
    err("    to true automatically if a namespace of the Java CIMOM is");
    err("    compared with a namespace of the ABAP CIMOM.");
    err("  ignoreESIDDifferences = false/true (default: false)");
    err("    Ignores differences of Extended SID data.");
    err("    If this parameter is not specified explicitly, its value is set");
    err("    to true automatically if a namespace of the Java CIMOM is");
    err("    compared with a namespace of the ABAP CIMOM.");
    err("  classlist = <class1,class2,...>");
    err("    List of classes whose instance are compared.");
    err("  schema = <CR/LD/NR/ALL>");
    err("    Only instance of classes in this schema subset are compared.");
    err("  excludeInstancesOfUninterestingClasses = true/false (default: true)");
    err("    Exclude/include instances of import and export catalog and");
    err("    namespace management classes.");
    err("  excludeKnownOwnerDifferences = true/false (default: true)");
    err("    Exclude/include property 'Owner' of instances adapted during CR exports.");
    err("  ignorePropagated = true/false (default: false)");
    err("    Ignore PROPAGATED attributes of CIM elements (required for");
    err("    compatibility with old SLD OMs). For old SLD OMs (7.0 or older)");
    err("    this parameter's default is automatically set to true.");
    err("  ignoreMethods = true/false (default: false)");
    err("    Ignore methods of CIM classes.");
    err("    For old SLD OMs (7.0 or older) this parameter's default is");
    err("    automatically set to true.");
    err("  listDifferences = no/short/detailed (default: short)");
    err("    Determines the level of details to be shown for differing objects.");
    err("    no: differences are counted only");
    err("    short: differences are listed, the first difference is shown in detail");
    err("    detailed: differences are listed, the first differing instance of each");
    err("              CIM class is shown in detail");
    err("    For compatibility with earlier versions \"true\" can be specified");
    err("    instead of \"short\" and \"false\" instead of \"no\"");
    err("  useConcurrentThreads = true/false (default: true)");
    err("    Use two concurrent threads to retrieve data from both namespaces");
    err("    in parallel (default: true).");
    err("  socketReadTimeoutSeconds = HTTP socket read timeout");
    err("  echoToFile = Path for an output file to echo all result output to.");
  }

  private static void err(String text)
  {
    System.err.println(text);
  }

  /**
   * Non-static inner class, so its text output uses the enclosing diff's leftName and rightName.
   * evaluateDifferences and compareInstances fill the lists, and the diff methods read some of
   * them again; for example, compareInstances uses the class lists.
   */
  public final class Result
  {
    /**
     * A leftMissing list holds names present only in the right target. A rightMissing list holds
     * names present only in the left target.
     */
    final ArrayList<ElementName> leftMissingClasses = new ArrayList<>();
    final ArrayList<ElementName> rightMissingClasses = new ArrayList<>();
    final ArrayList<ElementName> leftMissingQualifiers = new ArrayList<>();
    final ArrayList<ElementName> rightMissingQualifiers = new ArrayList<>();
    final ArrayList<CIMReference> leftMissingInstances = new ArrayList<>();
    final ArrayList<CIMReference> rightMissingInstances = new ArrayList<>();
    final ArrayList<ElementName> differingClasses = new ArrayList<>();
    final ArrayList<ElementName> differingQualifiers = new ArrayList<>();
    final ArrayList<CIMReference> differingInstances = new ArrayList<>();
    /**
     * Keyed by class name, so toStringInstanceComparisonFailures lists classes in ElementName
     * order. The values are reasons, either "class missing in ...", "class differing" or a target
     * name followed by a server error message.
     */
    final TreeMap<ElementName, String> instanceComparisonFailures = new TreeMap<>();

    /**
     * Only the nine difference lists count. Entries in instanceComparisonFailures alone do not
     * make this true.
     */
    public boolean hasDifferences()
    {
      return !leftMissingClasses.isEmpty() || !rightMissingClasses.isEmpty() || !leftMissingQualifiers.isEmpty()
          || !rightMissingQualifiers.isEmpty() || !leftMissingInstances.isEmpty() || !rightMissingInstances.isEmpty()
          || !differingClasses.isEmpty() || !differingQualifiers.isEmpty() || !differingInstances.isEmpty();
    }

    /**
     * Returns the field itself, so changes made by the caller change this Result.
     */
    public List<CIMReference> getDifferingInstances()
    {
      return differingInstances;
    }

    @Override
    public String toString()
    {
      // Uses the same order as the run: qualifiers, then classes, then instances, then the classes
      // whose instance comparison failed.
      StringBuilder sb = new StringBuilder();
      append(sb, leftMissingQualifiers, differingQualifiers, rightMissingQualifiers);
      append(sb, leftMissingClasses, differingClasses, rightMissingClasses);
      append(sb, leftMissingInstances, differingInstances, rightMissingInstances);
      sb.append(toStringInstanceComparisonFailures());
      return sb.toString();
    }

    /**
     * Returns an empty string when there are no failures. Otherwise the text starts with a
     * newline, so it can follow other output directly.
     */
    String toStringInstanceComparisonFailures()
    {
      StringBuilder sb = new StringBuilder();
      if(!instanceComparisonFailures.isEmpty())
      {
        sb.append(MiscUtil.NEWLINE);
        sb.append("Instance comparison failed for the following classes:");
        for(Map.Entry<ElementName, String> entry : instanceComparisonFailures.entrySet())
        {
          sb.append(MiscUtil.NEWLINE).append(entry.getKey()).append(": ").append(entry.getValue());
        }
      }
      return sb.toString();
    }

    /**
     * Within each category, the objects missing in the left target come first, then the differing
     * ones, then those missing in the right target. The same order is used by printResult.
     */
    private void append(StringBuilder sb, ArrayList<?> leftMissing, ArrayList<?> differing,
        ArrayList<?> rightMissing)
    {
      for(int i = 0; i < leftMissing.size(); i++)
      {
        Object next = leftMissing.get(i);
        // Names the target that lacks the object, for example "Missing: sld/active:SomeClass".
        appendLine(sb, "Missing: {0}:{1}", leftName, next);
      }
      for(int i = 0; i < differing.size(); i++)
      {
        Object next = differing.get(i);
        appendLine(sb, "Differing: {0}", next);
      }
      for(int i = 0; i < rightMissing.size(); i++)
      {
        Object next = rightMissing.get(i);
        appendLine(sb, "Missing: {0}:{1}", rightName, next);
      }
    }

    private void appendLine(StringBuilder sb, String pattern, Object... args)
    {
      // MessageFormat formats the arguments, so any numbers among them get locale-dependent
      // grouping.
      sb.append(MessageFormat.format(pattern, args));
      sb.append(MiscUtil.NEWLINE);
    }
  }

  /**
   * Classes whose instances are skipped while excludeInstancesOfUninterestingClasses is true,
   * which is the default. The usage text describes them as import and export catalog classes and
   * namespace management classes.
   */
  private static final HashSet<ElementName> EXCLUDED_CLASS_NAMES = new HashSet<>(Arrays.asList(
      SLDElementNames.C_SAP_CIMData, SLDElementNames.C_SAP_CIMDataPrerequisite,
      SLDElementNames.C_SAP_CIMExportLine, SLDElementNames.C_SAP_CIMExportIncompatibility,
      SLDElementNames.C_SAP_MemberOfExportLine,
      SLDElementNames.C_CIM_Namespace));

  // classes whose instances get their Owner property removed before comparison
  private static final HashSet<ElementName> REPLACE_OWNER_CLASS_NAMES = new HashSet<>(Arrays.asList(
      SLDElementNames.C_SAP_AllowedNamespacePrefix, SLDElementNames.C_SAP_BuiltSoftwareComponentArchive,
      SLDElementNames.C_SAP_DevelopmentComponent, SLDElementNames.C_SAP_PropagationRequest,
      SLDElementNames.C_SAP_SoftwareComponent));

  /**
   * Clones owned by this diff and switched to relative reference normalization. All enumeration
   * and fetching goes through them.
   */
  private final WBEMClient leftClient;
  private final WBEMClient rightClient;
  /**
   * Display names used in all output. They are normally the namespace reference text, prefixed
   * with the object server when both references are equal.
   */
  private final String leftName;
  private final String rightName;
  private final boolean leftIgnoreAdditionalData;
  private final boolean rightIgnoreAdditionalData;
  /**
   * Null until set by main. While null, every print helper is silent.
   */
  private PrintStream[] printStreams;
  private String schema;
  /**
   * Null means no restriction by class name. Otherwise only instances of the listed classes are
   * compared.
   */
  private HashSet<ElementName> classNameSet;

  /**
   * Compares everything in both directions: objects found on only one side are always reported.
   */
  public NamespaceDiff(WBEMClient leftClient, WBEMClient rightClient) throws CIMException
  {
    this(leftClient, false, rightClient, false);
  }

  public NamespaceDiff(WBEMClient leftClient, boolean leftIgnoreAdditionalData, WBEMClient rightClient,
      boolean rightIgnoreAdditionalData) throws CIMException
  {
    // Uses WBEMClient.equals. Two clients that compare equal are rejected before anything is
    // cloned or queried.
    if(leftClient.equals(rightClient))
    {
      throw new CIMIllegalArgumentException("Specified clients refer to the same SLD target namespace.", null);
    }

    // The diff keeps the objects returned by clone, and the reference normalization below is set
    // on them, not on the clients passed in.
    this.leftClient = (WBEMClient)leftClient.clone();
    this.rightClient = (WBEMClient)rightClient.clone();

    // Use relative reference paths.
    this.leftClient.setReferenceNormalization(WBEMClient.ReferenceNormalization.RELATIVE);
    this.rightClient.setReferenceNormalization(WBEMClient.ReferenceNormalization.RELATIVE);

    // These references provide the display names; comparing them detects two targets with the same
    // namespace name.
    CIMReference leftRef = WBEMClientUtil.getNamespaceReference(this.leftClient);
    CIMReference rightRef = WBEMClientUtil.getNamespaceReference(this.rightClient);
    // If the namespace names are equal as given, prefix each of them with its object server to make
    // them unique.
    if(leftRef.equals(rightRef))
    {
      // With two servers that both use namespace sld/active, the names become "(<left server>)
      // sld/active" and "(<right server>) sld/active", so the output can tell them apart.
      final String pattern = "({0}) {1}";
      leftName = MessageFormat.format(pattern, this.leftClient.getObjectServer(true), leftRef);
      rightName = MessageFormat.format(pattern, this.rightClient.getObjectServer(true), rightRef);
    }
    else
    {
      leftName = leftRef.toString();
      rightName = rightRef.toString();
    }

    this.leftIgnoreAdditionalData = leftIgnoreAdditionalData;
    this.rightIgnoreAdditionalData = rightIgnoreAdditionalData;

    // When either side is a Java CIMOM whose reported version is lower than 3.6.0, methods and
    // PROPAGATED flags are ignored by default. main may override both afterwards.
    boolean oldJavaCimom = isJavaCIMOMBelow710(this.leftClient) || isJavaCIMOMBelow710(this.rightClient);
    this.ignoreMethods = oldJavaCimom;
    this.ignorePropagated = oldJavaCimom;

    // Final and set only here: true when exactly one side is a Java CIMOM. prepareObject then
    // clears the reference targets of class reference properties.
    this.ignoreClassReferences = isJavaCIMOM(this.leftClient) != isJavaCIMOM(this.rightClient);
  }

  /**
   * These two default to true, while the other boolean options default to false unless the
   * constructor or main sets them.
   */
  private boolean excludeInstancesOfUninterestingClasses = true;
  private boolean excludeKnownOwnerDifferences = true;
  private boolean ignoreInstanceQualifiers;
  private boolean ignorePropagated;
  private boolean ignoreMethods;
  private CRLFVisitor crlfVisitor;
  private boolean ignoreESIDDifferences;
  private final boolean ignoreClassReferences;
  /**
   * Short lists all differences and prints the first differing class and instance in detail.
   */
  private ListDiffMode listDiffMode = ListDiffMode.Short;
  /**
   * These can only be changed through their setters; main never calls them, so the command line
   * always compares qualifier declarations and classes.
   */
  private boolean skipQualifierDeclarationComparison;
  private boolean skipClassComparison;

  public void setSkipClassComparison(boolean skipClassComparison)
  {
    this.skipClassComparison = skipClassComparison;
  }

  public void setSkipQualifierDeclarationComparison(boolean skipQualifierDeclarationComparison)
  {
    this.skipQualifierDeclarationComparison = skipQualifierDeclarationComparison;
  }

  public Result execute() throws CIMException, InterruptedException
  {
    return execute(true);
  }

  /**
   * The order matters: compareInstances uses rightMissingClasses and differingClasses to exclude
   * classes. When class comparison is skipped, those lists are empty and every left class is a
   * candidate for instance comparison.
   */
  public Result execute(boolean useConcurrentThreads) throws CIMException, InterruptedException
  {
    Result result = new Result();

    if(!skipQualifierDeclarationComparison)
    {
      println("\nEvaluating qualifier differences ...");
      compareQualifierDeclarations(result);
      printResult("Qualifier", result.leftMissingQualifiers, result.rightMissingQualifiers, result.differingQualifiers);
    }

    if(!skipClassComparison)
    {
      println("\nEvaluating class differences ...");
      compareClasses(result);
      printResult("Class", result.leftMissingClasses, result.rightMissingClasses, result.differingClasses);

      // find and print difference
      if(!result.differingClasses.isEmpty() && listDiffMode != ListDiffMode.No)
      {
        ElementName className = result.differingClasses.get(0);
        // The classes are loaded again because the lists compared in evaluateDifferences were
        // local to compareClasses and were modified by normalization.
        CIMClass left = WBEMClientUtil.getClassComplete(leftClient, className);
        CIMClass right = WBEMClientUtil.getClassComplete(rightClient, className);
        // The reference carries only the class name and serves as the header of the printed
        // difference.
        findAndPrintDifference(new CIMReference(null, null, className), left, right);
      }
    }

    println("\nEvaluating instance differences, please be patient ...");
    compareInstances(result, useConcurrentThreads);
    printResult("Instance", result.leftMissingInstances, result.rightMissingInstances, result.differingInstances);

    // find and print differences of first differing instances
    if(!result.differingInstances.isEmpty())
    {
      switch(listDiffMode)
      {
        case No:
          break;
        case Short:
        {
          CIMReference ref = result.differingInstances.get(0);
          CIMInstance left = WBEMClientUtil.getInstanceComplete(leftClient, ref);
          CIMInstance right = WBEMClientUtil.getInstanceComplete(rightClient, ref);
          findAndPrintDifference(ref, left, right);
          break;
        }
        case Detailed:
        {
          // FirstOfClass yields one reference for each run of equal class names. compareInstances
          // fills differingInstances one class at a time, so each class with differences gets one
          // detailed printout.
          for(CIMReference ref : new FirstOfClass(result.differingInstances))
          {
            CIMInstance left = WBEMClientUtil.getInstanceComplete(leftClient, ref);
            CIMInstance right = WBEMClientUtil.getInstanceComplete(rightClient, ref);
            findAndPrintDifference(ref, left, right);
          }
          break;
        }
        default:
          // Not reachable with the three current constants, and fails loudly if a new constant is
          // added without a case here.
          throw new IllegalArgumentException("Unknown ListDiffMode: " + listDiffMode);
      }
    }

    return result;
  }

  private void compareQualifierDeclarations(Result result) throws CIMException
  {
    // Each side is enumerated and timed in turn. printCountsAndTimes writes the counts and times
    // without a line end, and printResult continues the output.
    long leftTime = System.currentTimeMillis();
    CIMElementList<CIMQualifierDeclaration> leftQualDecls = leftClient.enumerateQualifierDeclarations();
    leftTime = System.currentTimeMillis() - leftTime;

    long rightTime = System.currentTimeMillis();
    CIMElementList<CIMQualifierDeclaration> rightQualDecls = rightClient.enumerateQualifierDeclarations();
    rightTime = System.currentTimeMillis() - rightTime;

    printCountsAndTimes(leftQualDecls, leftTime, rightQualDecls, rightTime);

    // Qualifier declarations are keyed by their element name in evaluateDifferences.
    evaluateDifferences(leftQualDecls, rightQualDecls, result.leftMissingQualifiers, result.rightMissingQualifiers,
        result.differingQualifiers);
  }

  private void compareClasses(Result result) throws CIMException
  {
    long leftTime = System.currentTimeMillis();
    CIMElementList<CIMClass> leftClasses = WBEMClientUtil.enumerateClassesComplete(leftClient, null, true);
    leftTime = System.currentTimeMillis() - leftTime;

    long rightTime = System.currentTimeMillis();
    CIMElementList<CIMClass> rightClasses = WBEMClientUtil.enumerateClassesComplete(rightClient, null, true);
    rightTime = System.currentTimeMillis() - rightTime;

    printCountsAndTimes(leftClasses, leftTime, rightClasses, rightTime);

    evaluateDifferences(leftClasses, rightClasses, result.leftMissingClasses, result.rightMissingClasses,
        result.differingClasses);
  }

  /**
   * The classes are enumerated again from the left side only. Instances of classes that exist only
   * in the right target are never compared, because their absence already shows among the class
   * differences.
   */
  private void compareInstances(Result result, boolean useConcurrentThreads) throws CIMException, InterruptedException
  {
    CIMElementList<CIMClass> leftClasses = WBEMClientUtil.enumerateClassesComplete(leftClient, null, true);
    HashMap<ElementName, CIMClass> leftClassMap = toNameObjectMap(leftClasses);
    // keySet is a view of the HashMap, so removing names from it also removes the entries from
    // leftClassMap. leftClassMap.values() below therefore no longer holds classes missing on the
    // right or differing.
    Set<ElementName> leftClassNames = leftClassMap.keySet();
    leftClassNames.removeAll(result.rightMissingClasses);
    leftClassNames.removeAll(result.differingClasses);

    // The first pass handles classes missing on the right, the second differing classes. Only
    // classes that would pass compareInstancesOfClass get a failure entry, so classes excluded by
    // the options are not reported.
    for(int i = 0; i < 2; i++)
    {
      String reason;
      List<ElementName> classNames;
      if(i == 0)
      {
        reason = "class missing in " + rightName;
        classNames = result.rightMissingClasses;
      }
      else
      {
        reason = "class differing";
        classNames = result.differingClasses;
      }
      for(ElementName className : classNames)
      {
        if(compareInstancesOfClass(WBEMListUtil.get(leftClasses, className)))
        {
          result.instanceComparisonFailures.put(className, reason);
        }
      }
    }

    ArrayList<CIMClass> classesToCompare = new ArrayList<>(leftClassMap.values());

    // filter out classes that should not be compared
    Iterator<CIMClass> classIter = classesToCompare.iterator();
    while(classIter.hasNext())
    {
      CIMClass cls = classIter.next();
      if(!compareInstancesOfClass(cls))
      {
        classIter.remove();
      }
    }

    // -1 means the counts were not fetched. Only with more than one class left are the counts
    // requested, so a single class goes straight to enumeration and no summary line is printed.
    int leftCount = -1;
    int rightCount = -1;
    if(classesToCompare.size() > 1)
    {
      // The count requests are queued on batch clients and sent with one execute per side. The
      // results come back by index in queued order, so the loop below walks classesToCompare in
      // the same order and keeps idx in step.
      WBEMBatchClient leftBatchClient = new WBEMBatchClient(leftClient);
      WBEMBatchClient rightBatchClient = new WBEMBatchClient(rightClient);
      for(Iterator<CIMClass> countIter = classesToCompare.iterator(); countIter.hasNext();)
      {
        CIMClass cls = countIter.next();
        ElementName clsName = cls.getElementName();
        leftBatchClient.getInstanceCount(clsName);
        rightBatchClient.getInstanceCount(clsName);
      }

      WBEMBatchResult leftResult = leftBatchClient.execute();
      WBEMBatchResult rightResult = rightBatchClient.execute();

      int idx = -1;
      leftCount = rightCount = 0;
      for(Iterator<CIMClass> resultIter = classesToCompare.iterator(); resultIter.hasNext();)
      {
        resultIter.next();
        ++idx;

        int left = (Integer)leftResult.getResult(idx);
        leftCount += left;
        int right = (Integer)rightResult.getResult(idx);
        rightCount += right;

        // skip the class if both sides have no instances, or if one side has none and the
        // additional data of the other side is ignored
        boolean remove = (left == 0 && right == 0) || (left == 0 && rightIgnoreAdditionalData)
            || (right == 0 && leftIgnoreAdditionalData);
        // For example, with left 0 and right 5 while rightIgnoreAdditionalData is true, the class
        // is skipped. With both flags false, it is kept and its 5 instances are later reported as
        // missing on the left.
        if(remove)
        {
          resultIter.remove();
        }
      }
    }
    if(leftCount >= 0)
    {
      // The totals include the classes just removed, while the class count is taken after removal,
      // for example "1200/1180 instances for 40 classes".
      println("{0}/{1} instances for {2} classes", leftCount, rightCount, classesToCompare.size());
    }

    for(Iterator<CIMClass> enumIter = classesToCompare.iterator(); enumIter.hasNext();)
    {
      CIMClass cls = enumIter.next();
      // The number is printed before the class is removed, so it counts down. With 3 classes, the
      // lines start with "3. ", "2. " and "1. ".
      print(classesToCompare.size());
      print(". ");
      print(cls.getElementName().toString());
      print(" ... ");

      enumIter.remove();

      EnumInstances leftEnumInstances = new EnumInstances(leftClient, cls.getElementName());
      EnumInstances rightEnumInstances = new EnumInstances(rightClient, cls.getElementName());

      // One thread per side. join waits for both before any result is read, and Thread.join also
      // makes the fields written in run visible to this thread.
      if(useConcurrentThreads)
      {
        Thread[] threads = {new Thread(leftEnumInstances), new Thread(rightEnumInstances)};
        for(Thread thread : threads)
        {
          thread.start();
        }

        for(Thread thread : threads)
        {
          thread.join();
        }
      }
      else
      {
        // Without threads, both sides run one after the other on the current thread.
        leftEnumInstances.run();
        rightEnumInstances.run();
      }

      // Tracks which side's result is being read, so that a communication error can be charged to
      // that target. Both are reset to null before the comparison, so later errors are rethrown.
      WBEMClient checkedClient = null;
      String checkedName = null;
      try
      {
        checkedClient = leftClient;
        checkedName = leftName;
        // Rethrows any exception that the runnable captured during enumeration.
        CIMElementList<CIMObjectWithReference> leftInstances = getResult(leftEnumInstances, leftName);

        checkedClient = rightClient;
        checkedName = rightName;
        CIMElementList<CIMObjectWithReference> rightInstances = getResult(rightEnumInstances, rightName);

        checkedClient = null;
        checkedName = null;

        printCountsAndTimes(leftInstances, leftEnumInstances.getDuration(), rightInstances,
            rightEnumInstances.getDuration());

        // The comparison time is printed in milliseconds with up to two decimals, for example
        // 1234567 ns gives "1.23".
        long time = System.nanoTime();
        evaluateDifferences(leftInstances, rightInstances, result.leftMissingInstances, result.rightMissingInstances,
            result.differingInstances);
        time = System.nanoTime() - time;

        // Ends the line started by the progress prints and printCountsAndTimes.
        println(", compared in {0,number,#.##} ms ", Double.valueOf(time / 1000000.0));
      }
      catch(CIMCommunicationException ex)
      {
        // When the isAbapInternalServerError check matches, the class is recorded as failed with
        // the target name and the message, and the loop goes on with the next class. Any other
        // communication error aborts the whole run.
        if(checkedClient != null && LMDBInteroperability.isAbapInternalServerError(checkedClient, ex))
        {
          result.instanceComparisonFailures.put(cls.getElementName(), checkedName + ": " + ex.getMessage());
        }
        else
        {
          throw ex;
        }
      }
    }
  }

  /**
   * Applies the filters in order and excludes the class at the first one that fails. When a schema
   * is set, a class without the schema subset qualifier is excluded, since equals(null) is false.
   */
  private boolean compareInstancesOfClass(CIMClass cls)
  {
    ElementName className = cls.getElementName();
    if(classNameSet != null && !classNameSet.contains(className))
    {
      return false;
    }

    if(excludeInstancesOfUninterestingClasses && EXCLUDED_CLASS_NAMES.contains(className))
    {
      return false;
    }

    if(ignoreESIDDifferences
        && (className.equals(SLDElementNames.C_SAP_ExtendedSID) || className
            .equals(SLDElementNames.C_SAP_ApplicationSystemExtendedSID)))
    {
      return false;
    }
    if(!cls.canBeInstantiated())
    {
      return false;
    }

    if(schema != null)
    {
      String schemaOfClass = cls.getQualifierValue(SLDElementNames.Q_SAP_SchemaSubset);
      if(!schema.equals(schemaOfClass))
      {
        return false;
      }
    }

    return true;
  }

  /**
   * Prints which target failed and rethrows, so compareInstances decides whether to record the
   * error or abort.
   */
  private CIMElementList<CIMObjectWithReference> getResult(EnumInstances enumInstances, String name) throws CIMException
  {
    try
    {
      return enumInstances.getResult();
    }
    catch(CIMException ex)
    {
      println("{0}: enumerateInstances() failed: {1}", name, ex.getMessage());
      throw ex;
    }
  }

  /**
   * Keys are element names or references. Each left key is removed from the right map, so the
   * right map keeps only right-only keys. Example: left {A,B}, right {B,C} compares B, adds A to
   * rightMissing and C to leftMissing.
   */
  private <N, O> void evaluateDifferences(CIMElementList<O> leftData, CIMElementList<O> rightData,
      List<N> leftMissing, List<N> rightMissing, List<N> differing)
  {
    // Normalizes the objects in the lists from getDeepWritable first, so that equals below ignores
    // the cleared parts.
    prepareListOfObjects(leftData.getDeepWritable());
    prepareListOfObjects(rightData.getDeepWritable());

    HashMap<N, O> leftDataMap = toNameObjectMap(leftData);
    HashMap<N, O> rightDataMap = toNameObjectMap(rightData);

    for(Map.Entry<N, O> entry : leftDataMap.entrySet())
    {
      N name = entry.getKey();
      O rightObject = rightDataMap.remove(name);
      if(rightObject == null)
      {
        // missing in right hand
        if(!leftIgnoreAdditionalData)
        {
          rightMissing.add(name);
        }
      }
      else
      {
        O leftObject = entry.getValue();
        // Equality runs on the normalized objects, so qualifiers, flags and properties removed by
        // prepareObject cannot cause a difference.
        if(!rightObject.equals(leftObject))
        {
          differing.add(name);
        }
      }
    }

    // With rightIgnoreAdditionalData, right-only entries are dropped without any report.
    if(!rightIgnoreAdditionalData)
    {
      // missing in left hand
      leftMissing.addAll(rightDataMap.keySet());
    }
  }

  /**
   * Instances arrive wrapped with their reference and are unwrapped; elements of any other type
   * are left as they are.
   */
  private void prepareListOfObjects(List<?> list)
  {
    for(int i = 0; i < list.size(); i++)
    {
      Object next = list.get(i);
      if(next instanceof CIMObject)
      {
        prepareObject((CIMObject)next);
      }
      else if(next instanceof CIMObjectWithReference)
      {
        CIMObject obj = ((CIMObjectWithReference)next).getObject();
        prepareObject(obj);
      }
    }
  }

  /**
   * Modifies the object in place. evaluateDifferences and findAndPrintDifference apply the same
   * rules, so the printed difference matches what was counted.
   */
  private void prepareObject(CIMObject obj)
  {
    final boolean isInstance = obj instanceof CIMInstance;

    // With ignoreInstanceQualifiers, instances lose all qualifiers. Otherwise only the six
    // qualifiers listed below are removed, from instances and classes alike.
    if(ignoreInstanceQualifiers && isInstance)
    {
      obj.clearQualifiers();
    }
    else
    {
      obj.removeQualifier(SLDElementNames.Q_SAP_CreationTime);
      obj.removeQualifier(SLDElementNames.Q_SAP_LastModificationTime);
      obj.removeQualifier(SLDElementNames.Q_SAP_ProviderSyncTime);
      obj.removeQualifier(SLDElementNames.Q_SAP_LastChangedBy);
      obj.removeQualifier(SLDElementNames.Q_SAP_GUID);
      obj.removeQualifier(SLDElementNames.Q_SAP_DataSupplierType);

      // For classes, the PROPAGATED flag of the Version qualifier is cleared as well.
      if(!isInstance)
      {
        // reset the PROPAGATED flag of the version qualifier
        final CIMQualifier versionQualifier = obj.getQualifier(SLDElementNames.Q_Version);
        if(versionQualifier != null)
        {
          versionQualifier.setPropagated(false);
        }
      }
    }

    if(isInstance)
    {
      // Ignore the reference class of references.
      Iterator<?> propRefIter = obj.iterateProperties(CIMBaseProperty.Kind.REFERENCE);
      while(propRefIter.hasNext())
      {
        CIMPropertyReference propRef = (CIMPropertyReference)propRefIter.next();
        propRef.setReferenceClass(null);
      }

      // The usage text describes these classes as having their Owner adapted during exports, so
      // the property is removed before comparing.
      if(excludeKnownOwnerDifferences && REPLACE_OWNER_CLASS_NAMES.contains(obj.getElementName()))
      {
        obj.removeProperty(SLDElementNames.P_Owner);
      }
    }

    // Every non-instance reaching here is treated as a CIMClass.
    if(ignoreMethods && !isInstance)
    {
      CIMClass cls = (CIMClass)obj;
      cls.clearMethods();
    }

    // Clears PROPAGATED on the object's qualifiers, on each property and its qualifiers, and for
    // classes on each method, its qualifiers and the qualifiers of its parameters.
    if(ignorePropagated)
    {
      resetPropagatedForQualifiers(obj);

      for(Iterator<CIMBaseProperty> propIter = obj.iterateProperties(null); propIter.hasNext();)
      {
        CIMBaseProperty baseProp = propIter.next();
        baseProp.setPropagated(false);
        resetPropagatedForQualifiers(baseProp);
      }

      if(!isInstance)
      {
        CIMClass cls = (CIMClass)obj;
        for(Iterator<CIMMethod> methodIter = cls.iterateMethods(); methodIter.hasNext();)
        {
          CIMMethod method = methodIter.next();

          method.setPropagated(false);
          resetPropagatedForQualifiers(method);

          for(Iterator<CIMBaseParameter> paramIter = method.iterateParameters(null); paramIter.hasNext();)
          {
            CIMBaseParameter baseParam = paramIter.next();
            resetPropagatedForQualifiers(baseParam);
          }
        }
      }
    }

    // When the two CIMOM kinds are mixed, the reference targets of class reference properties are
    // cleared and take no part in the comparison.
    if(ignoreClassReferences && !isInstance)
    {
      CIMClass cls = (CIMClass)obj;
      for(Iterator<?> refIter = cls.iterateProperties(CIMBaseProperty.Kind.REFERENCE); refIter.hasNext();)
      {
        CIMPropertyReference propRef = (CIMPropertyReference)refIter.next();
        propRef.setReference(null);
      }
    }

    // Runs after the other steps, so only the values that remain get "\r\n" replaced by "\n".
    if(crlfVisitor != null)
    {
      crlfVisitor.visitObject(obj);
    }

    // Removes the property from every instance, not only from instances of the extended SID
    // classes.
    if(ignoreESIDDifferences && isInstance)
    {
      obj.removeProperty(SLDElementNames.P_ExtSIDName);
    }
  }

  /**
   * Clears PROPAGATED on each qualifier of the element; the element's own flag is left to the
   * caller.
   */
  private void resetPropagatedForQualifiers(CIMNamedElementWQ obj)
  {
    for(Iterator<CIMQualifier> iter = obj.iterateQualifiers(); iter.hasNext();)
    {
      CIMQualifier qualifier = iter.next();
      qualifier.setPropagated(false);
    }
  }

  /**
   * Instances are keyed by their reference and everything else by element name. A repeated key
   * keeps the later object.
   */
  private <N, O> HashMap<N, O> toNameObjectMap(CIMElementList<O> list)
  {
    // Sized so that the entries fit under HashMap's 0.75 load factor. For example, 30 entries give
    // a capacity of 1 + 40 = 41, and 41 × 0.75 = 30.75.
    HashMap<N, O> map = new HashMap<>(1 + 4 * list.size() / 3);
    for(int i = 0; i < list.size(); i++)
    {
      Object next = list.get(i);
      if(next instanceof CIMObjectWithReference)
      {
        CIMObjectWithReference objWRef = (CIMObjectWithReference)next;
        Generics.put(map, objWRef.getReference(), objWRef.getObject());
      }
      else
      {
        CIMNamedElement namedElement = (CIMNamedElement)next;
        Generics.put(map, namedElement.getElementName(), namedElement);
      }
    }
    return map;
  }

  /**
   * Patterns go through MessageFormat, so arguments are formatted by it; for example, an Integer
   * 1234 prints as "1,234" in an English locale.
   */
  private void println(String pattern, Object... arguments)
  {
    if(printStreams != null)
    {
      String text = MessageFormat.format(pattern, arguments);
      for(int i = 0; i < printStreams.length; ++i)
      {
        printStreams[i].println(text);
      }
    }
  }

  private void println()
  {
    println("");
  }

  /**
   * Writes plain text without formatting or a line end, used for progress lines that println
   * completes later.
   */
  private void print(String text)
  {
    if(printStreams != null)
    {
      for(int i = 0; i < printStreams.length; ++i)
      {
        printStreams[i].print(text);
      }
    }
  }

  /**
   * String.valueOf gives no digit grouping, unlike numbers passed through println.
   */
  private void print(long value)
  {
    print(String.valueOf(value));
  }

  private void printSum(String pattern, int first, int second, int third)
  {
    println(pattern, Integer.valueOf(first + second + third));
  }

  /**
   * Returns early when output is silent. Lists each object unless the mode is No, then always
   * prints the counts, for example "Class differences:\n0 missing in X,\n2 missing in Y,\n1
   * differing".
   */
  private void printResult(String objectType, List<?> leftMissing, List<?> rightMissing, List<?> differing)
  {
    if(printStreams == null)
    {
      return;
    }

    if(listDiffMode != ListDiffMode.No)
    {
      println();
      for(int i = 0; i < leftMissing.size(); i++)
      {
        Object next = leftMissing.get(i);
        println("Missing: {0}:{1}", leftName, next);
      }

      for(int i = 0; i < differing.size(); i++)
      {
        Object next = differing.get(i);
        println("Differing: {0}", next);
      }

      for(int i = 0; i < rightMissing.size(); i++)
      {
        Object next = rightMissing.get(i);
        println("Missing: {0}:{1}", rightName, next);
      }
      println();
    }

    println("{0} differences:\n{1} missing in {2},\n{3} missing in {4},\n{5} differing", objectType,
        Integer.valueOf(leftMissing.size()), leftName, Integer.valueOf(rightMissing.size()), rightName,
        Integer.valueOf(differing.size()));
  }

  private boolean isJavaCIMOMBelow710(WBEMClient client)
  {
    // Passes major 3, minor 6, patch 0 as the version bound.
    return isJavaCIMOMBelowVersion(client, 3, 6, 0);
  }

  private boolean isJavaCIMOMBelowVersion(WBEMClient client, int major, int minor, int patch)
  {
    ImplementationInfo info = WBEMClientUtil.getServerInfo(client);
    // True only when the server reports the Java implementation type and a version lower than the
    // given one.
    return info.getType().equals(ImplementationType.SAP_CIM_JAVA)
        && info.getVersion().isLowerThan(major, minor, patch);
  }

  private boolean isJavaCIMOM(WBEMClient client)
  {
    return ImplementationType.SAP_CIM_JAVA == WBEMClientUtil.getServerInfo(client).getType();
  }

  private void findAndPrintDifference(CIMReference ref, CIMObject left, CIMObject right) throws CIMException
  {
    // Normalizes the writable objects returned here, so the objects fetched by the caller keep
    // their original state.
    left = (CIMObject)left.getWritable();
    right = (CIMObject)right.getWritable();

    prepareObject(left);
    prepareObject(right);

    // Searches left against right. For classes, if nothing is found, it also searches right
    // against left. If neither search finds an element, nothing is printed.
    CIMElement[] diff = findDifferingElement(left, right);
    if(diff == null && left instanceof CIMClass)
    {
      diff = findDifferingElement(right, left);
    }
    if(diff != null)
    {
      // print differing instances or classes
      println("\n{0}", ref);
      // sort objects before printing them for better readability
      left.sort();
      right.sort();

      CIMXmlWriter xmlWriter = new CIMXmlWriter(true);

      // Prints both objects as XML, then the differing element pair. A side that lacks the element
      // prints as "null".
      println("\n{0}:\n{1}", leftName, xmlWriter.toString(left));
      println("\n{0}:\n{1}", rightName, xmlWriter.toString(right));

      // print differing element
      println("\n{0}", ref);
      println("\n{0}\n{1}", leftName, diff[0]);
      println("\n{0}\n{1}", rightName, diff[1]);
    }
  }

  /**
   * Checks properties first, then qualifiers, then methods for classes, and returns the first
   * mismatch as {element of obj1, element of obj2}. Example: properties {A,B} against {A,B,C} with
   * equal A and B give {null, C}.
   */
  private CIMElement[] findDifferingElement(CIMObject obj1, CIMObject obj2)
  {
    List<CIMBaseProperty> remainingProps = toList(obj2.iterateProperties(null));
    for(Iterator<CIMBaseProperty> propIter = obj1.iterateProperties(null); propIter.hasNext();)
    {
      CIMBaseProperty prop = propIter.next();
      ElementName propName = prop.getElementName();
      // Whatever is removed here no longer counts as left over when remainingProps is checked
      // after the loop.
      CIMBaseProperty otherProp = WBEMListUtil.remove(remainingProps, propName);
      if(!prop.equals(otherProp))
      {
        return new CIMElement[] {prop, otherProp};
      }
    }
    // Only the first left-over property of obj2 is reported, with null for obj1.
    if(!remainingProps.isEmpty())
    {
      return new CIMElement[] {null, remainingProps.get(0)};
    }

    // compare the qualifiers of both objects
    HashSet<ElementName> ignoredQuals =
        new HashSet<>(Arrays.asList(SLDElementNames.Q_SAP_CreationTime,
            SLDElementNames.Q_SAP_LastModificationTime, SLDElementNames.Q_SAP_ProviderSyncTime,
            SLDElementNames.Q_SAP_LastChangedBy));

    List<CIMQualifier> remainingQuals = toList(obj2.iterateQualifiers());
    for(Iterator<CIMQualifier> qualIter = remainingQuals.iterator(); qualIter.hasNext();)
    {
      CIMQualifier qual = qualIter.next();
      if(ignoredQuals.contains(qual.getElementName()))
      {
        qualIter.remove();
      }
    }

    for(Iterator<CIMQualifier> qualifierIter = obj1.iterateQualifiers(); qualifierIter.hasNext();)
    {
      CIMQualifier qualifier = qualifierIter.next();
      ElementName qualifierName = qualifier.getElementName();
      if(ignoredQuals.contains(qualifierName))
      {
        continue;
      }
      CIMQualifier otherQualifier = WBEMListUtil.remove(remainingQuals, qualifierName);
      if(!qualifier.equals(otherQualifier))
      {
        return new CIMElement[] {qualifier, otherQualifier};
      }
    }
    if(!remainingQuals.isEmpty())
    {
      return new CIMElement[] {null, remainingQuals.get(0)};
    }

    if(obj1 instanceof CIMClass)
    {
      CIMClass leftClass = (CIMClass)obj1;
      CIMClass rightClass = (CIMClass)obj2;

      List<CIMMethod> remainingMethods = toList(rightClass.iterateMethods());
      for(Iterator<CIMMethod> methodIter = leftClass.iterateMethods(); methodIter.hasNext();)
      {
        CIMMethod method = methodIter.next();
        ElementName methodName = method.getElementName();
        // Methods are matched by name. When the right class has no such method, the remove call
        // finds no null entry in the list and changes nothing.
        CIMMethod otherMethod = rightClass.getMethod(methodName);
        remainingMethods.remove(otherMethod);
        if(!method.equals(otherMethod))
        {
          return new CIMMethod[] {method, otherMethod};
        }
      }
      if(!remainingMethods.isEmpty())
      {
        return new CIMElement[] {null, remainingMethods.get(0)};
      }
    }

    return null;
  }

  /**
   * Copies the iterator's remaining elements into a new list that the caller may modify.
   */
  private <E> List<E> toList(Iterator<E> iter)
  {
    ArrayList<E> result = new ArrayList<>();
    while(iter.hasNext())
    {
      result.add(iter.next());
    }
    return result;
  }

  /**
   * Prints for example "120/118 objects in 350/410 ms" without a line end; the caller finishes the
   * line.
   */
  private void printCountsAndTimes(List<?> leftList, long leftTime, List<?> rightList, long rightTime)
  {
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
   * Enumerates the instances of one class for one client, either on its own thread or when called
   * directly. run never throws a CIMException; it stores it, and getResult rethrows it after run
   * has finished.
   */
  private final class EnumInstances implements Runnable
  {
    private final WBEMClient client;
    private final ElementName className;
    private CIMElementList<CIMObjectWithReference> result;
    private CIMException exception;
    private long duration;

    EnumInstances(WBEMClient client, ElementName className)
    {
      this.client = client;
      this.className = className;
    }

    @Override
    public void run()
    {
      long startTime = System.currentTimeMillis();
      try
      {
        try
        {
          // Enumerates only instances of this exact class, not of subclasses, so each instance is
          // compared once, under its own class.
          result = WBEMClientUtil.enumerateInstancesNoSubclassesComplete(client, className);
        }
        catch(CIMCommunicationException ex)
        {
          if(LMDBInteroperability.isAbapInternalServerError(client, ex))
          {
            // The fallback notice goes into the current progress line.
            print(" - Error, falling back to batched getInstance() calls - ");
            result = LMDBInteroperability.enumerateInstancesNoSubclassesCompleteInBatches(client, className);
          }
          else
          {
            throw ex;
          }
        }
      }
      catch(CIMException ex)
      {
        this.exception = ex;
      }
      finally
      {
        // Set in finally, so the duration is also recorded when enumeration fails.
        this.duration = System.currentTimeMillis() - startTime;
      }
    }

    long getDuration()
    {
      return duration;
    }

    CIMElementList<CIMObjectWithReference> getResult() throws CIMException
    {
      if(exception != null)
      {
        throw exception;
      }
      return result;
    }
  }

  private static enum ListDiffMode
  {
    No, Short, Detailed;

    /**
     * Matching ignores case, so "TRUE" gives Short and "False" gives No.
     */
    static ListDiffMode fromString(String s)
    {
      if("no".equalsIgnoreCase(s))
      {
        return No;
      }
      if("short".equalsIgnoreCase(s))
      {
        return Short;
      }
      if("detailed".equalsIgnoreCase(s))
      {
        return Detailed;
      }
      if("true".equalsIgnoreCase(s))
      {
        // compatibility with earlier NamespaceDiff versions
        return Short;
      }
      if("false".equalsIgnoreCase(s))
      {
        // compatibility with earlier NamespaceDiff versions
        return No;
      }

      throw new IllegalArgumentException("Invalid argument listDifferences = " + s);
    }
  }

  private static final class PropertiesEx extends Properties
  {
    private static final long serialVersionUID = -4866984360360970246L;

    PropertiesEx()
    {
    }

    /**
     * Removes and trims the value, so "classlist= A,B " works. A key that is absent gives null.
     */
    String removeProperty(String key)
    {
      String value = (String)remove(key);
      if(value != null)
      {
        value = value.trim();
      }
      return value;
    }
  }

  /**
   * Visitor replacing "\r\n" with "\n" in property and qualifier values.
   */
  private final static class CRLFVisitor extends CIMSimpleElementVisitor
  {
    /**
     * Used with replaceAll as a regular expression; it has no special characters, so it matches
     * literally. "a\r\nb" becomes "a\nb", while a lone "\r" stays.
     */
    private final static String CRLF = "\r\n";
    private final static String LF = "\n";

    /**
     * Wraps the checked CIMException from visit in a runtime exception, so prepareObject needs no
     * throws clause.
     */
    void visitObject(CIMObject object)
    {
      try
      {
        visit(object);
      }
      catch(CIMException ex)
      {
        throw MiscUtil.newRuntimeException(ex);
      }
    }

    @Override
    protected boolean startProperty(CIMProperty property)
    {
      final String value = property.getValue();
      if(value != null)
      {
        property.setValue(value.replaceAll(CRLF, LF));
      }
      return true;
    }

    @Override
    protected boolean startPropertyArray(CIMPropertyArray propArray) throws CIMException
    {
      CIMValueArray valueArray = propArray.getValueArray();
      if(valueArray != null)
      {
        replaceInValueArray(valueArray);
      }
      return true;
    }

    @Override
    protected boolean startQualifier(CIMQualifier qualifier) throws CIMException
    {
      // A qualifier has either a scalar value or a value array; the array is rewritten only when
      // there is no scalar value.
      final String value = qualifier.getValue();
      if(value != null)
      {
        qualifier.setValue(value.replaceAll(CRLF, LF));
      }
      else
      {
        CIMValueArray valueArray = qualifier.getValueArray();
        if(valueArray != null)
        {
          replaceInValueArray(valueArray);
        }
      }
      return true;
    }

    /**
     * Replaces each entry in place, so the property or qualifier holding the array sees the new
     * values.
     */
    private void replaceInValueArray(CIMValueArray valueArray)
    {
      for(int i = 0; i < valueArray.size(); ++i)
      {
        String value = valueArray.getValue(i);
        valueArray.setValue(i, value.replaceAll(CRLF, LF));
      }
    }
  }

  /**
   * Connection settings for one target. index is 1 or 2 and is used in the key names and in error
   * messages; the other fields may be null until checkCompleteness runs.
   */
  private static final class ClientParams
  {
    private final int index;
    String url;
    String user;
    String password;
    String namespace;

    static ClientParams createFromProperties(PropertiesEx properties, int index)
    {
      return new ClientParams(index, properties.removeProperty("url" + index),
          properties.removeProperty("user" + index), properties.removeProperty("pwd" + index),
          properties.removeProperty("namespace" + index));
    }

    private ClientParams(int index, String url, String user, String password, String namespace)
    {
      this.index = index;
      this.url = url;
      this.user = user;
      this.password = password;
      this.namespace = namespace;
    }

    /**
     * For example, with only url2 given, user2, pwd2 and namespace2 are copied from target one.
     * When namespace1 is also missing, both stay null and each client keeps its default namespace.
     */
    void reuseMissingValues(ClientParams template)
    {
      if(url == null)
      {
        url = template.url;
      }
      if(user == null)
      {
        user = template.user;
      }
      if(password == null)
      {
        password = template.password;
      }
      if(namespace == null)
      {
        namespace = template.namespace;
      }
    }

    /**
     * Requires url, user and password, and throws with the indexed key name, for example
     * "Parameter pwd2 is missing".
     */
    void checkCompleteness()
    {
      if(url == null)
      {
        throw new RuntimeException("Parameter url" + index + " is missing");
      }
      if(user == null)
      {
        throw new RuntimeException("Parameter user" + index + " is missing");
      }
      if(password == null)
      {
        throw new RuntimeException("Parameter pwd" + index + " is missing");
      }
    }
  }

  /**
   * Iterable that returns only the first reference of each class.
   */
  private static final class FirstOfClass implements Iterable<CIMReference>
  {
    /**
     * Keeps the list passed in and does not copy it. Only runs of equal class names are collapsed,
     * so A1, A2, B1, A3 yields A1, B1 and A3.
     */
    private final List<CIMReference> refs;

    FirstOfClass(List<CIMReference> refs)
    {
      this.refs = refs;
    }

    @Override
    public Iterator<CIMReference> iterator()
    {
      return new FirstOfClassIterator(refs);
    }

    private static final class FirstOfClassIterator implements Iterator<CIMReference>
    {
      private final Iterator<CIMReference> refIter;
      /**
       * Starts as null. equals(null) is false, so the first reference is always returned.
       */
      private ElementName lastClassName;
      private CIMReference next;

      FirstOfClassIterator(List<CIMReference> refs)
      {
        this.refIter = refs.iterator();
      }

      @Override
      public boolean hasNext()
      {
        // Looks ahead and caches the next reference with a new class. Repeated calls return the
        // same answer until next consumes it.
        if(next == null)
        {
          while(refIter.hasNext())
          {
            CIMReference ref = refIter.next();
            if(!ref.getClassName().equals(lastClassName))
            {
              lastClassName = ref.getClassName();
              next = ref;
              break;
            }
          }
        }
        return next != null;
      }

      @Override
      public CIMReference next()
      {
        // Returns the reference cached by hasNext and then refills the cache for the following
        // call.
        if(next == null)
        {
          throw new NoSuchElementException();
        }
        CIMReference result = next;
        next = null;
        hasNext();
        return result;
      }

      @Override
      public void remove()
      {
        throw new UnsupportedOperationException("remove() not supported");
      }
    }
  }
}
