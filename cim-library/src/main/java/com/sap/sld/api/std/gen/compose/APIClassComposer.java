/*
 * Turns a list of descriptor lines into the source text of one generated Java wrapper class for a
 * CIM class. The constructor parses each "Parameter=value" line into fields. toCharArray later
 * reads those fields and uses the WBEMClient to fetch the CIM class, its nearest API-defined
 * ancestor and the association classes that reference it. It also asks the shared Task for the
 * composers of related classes, so every composer it looks up must already be registered there.
 * Properties, key parameters and association roles become constructors, getters, setters and
 * static finder methods assembled in a JavaClass, whose lines are returned as characters.
 */
package com.sap.sld.api.std.gen.compose;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.std.gen.JavaClassDescriptor;
import com.sap.sld.api.std.gen.Task;
import com.sap.sld.api.std.gen.text.Constructor;
import com.sap.sld.api.std.gen.text.JavaClass;
import com.sap.sld.api.std.gen.text.JavaDoc;
import com.sap.sld.api.std.gen.text.Lines;
import com.sap.sld.api.std.gen.text.Member;
import com.sap.sld.api.std.gen.text.Method;
import com.sap.sld.api.std.gen.text.Modifier;
import com.sap.sld.api.wbem.cim.CIMBaseProperty;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMObject;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMPropertyArray;
import com.sap.sld.api.wbem.cim.CIMPropertyReference;
import com.sap.sld.api.wbem.cim.CIMQualifier;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.client.WBEMClientUtil;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.sap.SLDElementNames;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Holds one class's parsed descriptor and renders it. Other composers read its Java class name,
 * CIM class name and key parameters when they generate code that refers to this class.
 */
public class APIClassComposer extends JavaClassDescriptor {

    /**
     * Parameter names recognised to the left of '=' in a descriptor line. Matching is exact and
     * case-sensitive after trimming.
     */
    private static final String C_CIMClass             = "CIMClass";
    private static final String C_KeyParameters        = "KeyParameters";
    private static final String C_CompoundKeyRule      = "CompoundKeyRule";
    private static final String C_CaptionRule          = "CaptionRule";
    private static final String C_Create               = "Create";
    private static final String C_Get                  = "Get";
    private static final String C_GetAll               = "GetAll";
    private static final String C_GetAllDerived        = "GetAllDerived";
    private static final String C_ParentAssociation    = "ParentAssociation";
    private static final String C_ChildAssociation     = "ChildAssociation";
    private static final String C_Association          = "Association";
    private static final String C_Remove               = "Remove";

    /* ***********************************************************************************
     *
     * AssociationInfo
     *
     * *********************************************************************************** */
    class AssociationInfo {

        /**
         * Name of the CIM association class, matched against the element names of the association
         * objects fetched for this class.
         */
        private final String name;
        /**
         * Role whose reference property points at this class's instance. Generated add and
         * createNew bodies bind it to ciminstancename.
         */
        private final ElementName sourceRole;
        /**
         * Role pointing at the related instance. Its reference class selects the target composer,
         * and for child and plain associations its Max qualifier decides between single and list
         * access.
         */
        private final ElementName targetRole;
        /**
         * Suffix used in generated method names such as addX, getX or getXs.
         */
        private final String targetAliasName;

        AssociationInfo(String name,
                        ElementName sourceRole,
                        ElementName targetRole,
                        String targetAliasName) {
            this.name            = name;
            this.sourceRole      = sourceRole;
            this.targetRole      = targetRole;
            this.targetAliasName = targetAliasName;
        }

        public String getName() {
            return name;
        }

        public ElementName getSourceRole() {
            return sourceRole;
        }

        public ElementName getTargetRole() {
            return targetRole;
        }

        public String getTargetAliasName() {
            return targetAliasName;
        }
    }

    /* ***********************************************************************************
     *
     * InstanceInfo
     *
     * *********************************************************************************** */
    static class InstanceInfo {

        /**
         * CIM class whose instances a generated getAll method fetches. For Get and GetAll it is
         * this descriptor's class name as it stood when that line was parsed.
         */
        private final String cimClassName;
        /**
         * Suffix that completes the generated method name.
         */
        private final String aliasName;

        public InstanceInfo(String cimClassName, String aliasName) {
            this.cimClassName = cimClassName;
            this.aliasName    = aliasName;
        }

        public String getCIMClassName() {
            return cimClassName;
        }

        public String getAliasName() {
            return aliasName;
        }
    }

    /* *********************************************************************************** */

    /**
     * Descriptor lines parser
     * 0:CIMClass=SAP_System
     * 1:KeyParameters=<i>parameter name, ...</i>
     * 2:CompoundKeyRule=<i>compound key name, property name, ...</i>
     * 3:CaptionRule=<i>text, property, "-", property, parent.property</i>
     * 4:Create=<i>java method name</i>
     * 5:Get=<i>java method name</i>
     * 7:ChildAssociation=<i>cim association name, source role name, target role name, java method name</i>
     * 8:Association=<i>cim association name, source role name, target role name, java method name</i>
     */

    /* *********************************************************************************** */

    private String                  cimClassName      = null;
    /**
     * Ordered key property names. The same order sets the parameter order of the generated key
     * constructors and of the create, get and child add methods.
     */
    private List<String>            keyParameters     = new ArrayList<String>();
    /**
     * Maps each compound key name to its part property names in descriptor order. A repeated
     * compound key name replaces the earlier parts.
     */
    private final HashMap<String, List<String>> compoundKeyRules = new HashMap<String, List<String>>();
    /**
     * Raw caption text with <property> placeholders. toCharArray reassigns it while parsing, so
     * afterwards it holds only the text left after the last '>'.
     */
    private String                  captionRule       = null;
    /**
     * Set by a Create line. It enables the protected key-parameter constructor and the static
     * create method.
     */
    private boolean                 create            = false;
    /**
     * Value of the Create line, appended to "create" to form the static method name.
     */
    private String                  createAlias       = null;
    /**
     * Get and GetAll entries stay null unless their line appeared. A repeated line keeps only the
     * last entry.
     */
    private InstanceInfo            get               = null;
    private InstanceInfo            getAll            = null;
    /**
     * One entry per GetAllDerived line, each producing its own static getAll method.
     */
    private final List<InstanceInfo>      getAllDerived     = new ArrayList<InstanceInfo>();
    /**
     * At most one parent association is kept; a later ParentAssociation line replaces an earlier
     * one.
     */
    private AssociationInfo         parentAssociationInfo = null;
    /**
     * Child associations. Each produces an add method that constructs and saves a child, a getter,
     * and removal code for the generated remove method.
     */
    private final List<AssociationInfo>   childAssociationsInfo = new ArrayList<AssociationInfo>();
    /**
     * Plain associations. Each produces a getter and, unless the association is abstract, an add
     * method that links an existing target.
     */
    private final List<AssociationInfo>   associationInfo = new ArrayList<AssociationInfo>();
    /**
     * Set by a Remove line. Together with any child association, it decides whether a remove
     * method is generated.
     */
    private boolean                 remove            = false;

    /* *********************************************************************************** */

    public static final String      C_Author          = "Alex Sample";

    /**
     * Name of the static logger field in the generated class. Every generated method's setLogger
     * call receives this name, so logging code refers to that field.
     */
    private static final String     C_LoggerMemberName = "logger";

    /* *********************************************************************************** */

    public APIClassComposer(Task task,
                            String javaPackageName,
                            String javaClassName,
                            List<String> descriptorLines) {

        // The base descriptor keeps the task and names; the parsing below only fills this class's
        // own fields.
        super(task, javaPackageName, javaClassName);

        /* For each line */
        for (int i=0; i<descriptorLines.size(); i++) {
            // Lines are handled strictly in order. A CIMClass line must therefore precede any Get
            // or GetAll line, because those copy the class name at that moment.
            String line = descriptorLines.get(i);

            // Null and empty lines are skipped. A line of blanks is not empty: it trims to an
            // empty parameter, matches no branch and raises the unsupported-parameter exception.
            if (line == null) {
                continue; /* Skip null lines */
            }

            if (line.length() == 0) {
                continue; /* Skip empty lines */
            }

            /* Get information from line */
            String parameter;
            String value;
            // Only the first '=' splits the line, so a value may contain more '=' signs;
            // "CaptionRule=a=b <Name>" gives value "a=b <Name>". Without '=' the value is null,
            // which only the CIMClass, CaptionRule, Create, Get, GetAll and Remove branches
            // tolerate. The other branches hand the value to split, which needs a non-null string.
            int pos = line.indexOf("=");
            if (pos == -1) {
                parameter = line.trim();
                value = null;
            } else {
                parameter = line.substring(0, pos).trim();    // Get parameter
                value     = line.substring(pos+1).trim();     // Get value
            }


            /* Check if CIMClass */
            if (parameter.equals(C_CIMClass)) {
                // A later CIMClass line changes the class used by toCharArray. It does not change
                // Get or GetAll entries already recorded.
                cimClassName = value;
            }

            /* Check if KeyParameters */
            else if (parameter.equals(C_KeyParameters)) {
                // A repeated KeyParameters line replaces the whole list. Example:
                // "KeyParameters=CreationClassName, Name" gives [CreationClassName, Name].
                keyParameters = split(value, ",", true);
            }

            /* Check if CompoundKeyRule */
            else if (parameter.equals(C_CompoundKeyRule)) {
                // The first element names the compound key and the remaining elements are its
                // parts. Example: "CompoundKeyRule=Key, A, B" stores Key -> [A, B]. A single
                // element is rejected.
                List<String> propertyNames = split(value, ",", true);
                if (propertyNames.size() < 2) {
                    throw new RuntimeException("Not enough parameters for CompoundKeyRule, JavaClass = "+javaClassName);
                }
                String compoundKeyName = propertyNames.get(0);   // Get compound key name
                // Removing the name leaves only the part names in the list that is stored.
                propertyNames.remove(0);
                compoundKeyRules.put(compoundKeyName, propertyNames);      // Put compound key name, property names
            }

            /* Check if CaptionRule */
            else if (parameter.equals(C_CaptionRule)) {
                captionRule = value;
            }

            /* Check if Create */
            else if (parameter.equals(C_Create)) {
                create = true;
                createAlias = value;
            }

            /* Check if Get */
            else if (parameter.equals(C_Get)) {
                // Get needs the CIM class name to be parsed already, because InstanceInfo captures
                // it now.
                if (cimClassName == null) {
                    throw new RuntimeException("Cannot process "+C_Get+", CIMClass is null, JavaClass = "+javaClassName);
                }
                get = new InstanceInfo(cimClassName, value);   // Get alias name
            }

            /* Check if GetAll */
            else if (parameter.equals(C_GetAll)) {
                if (cimClassName == null) {
                    throw new RuntimeException("Cannot process "+C_GetAll+", CIMClass is null, JavaClass = "+javaClassName);
                }
                // GetAll follows the same capture rule as Get.
                getAll = new InstanceInfo(cimClassName, value);   // Get alias name
            }

            /* Check if GetAllDerived */
            else if (parameter.equals(C_GetAllDerived)) {
                // GetAllDerived names its own CIM class plus an alias and needs exactly two
                // elements, for example "GetAllDerived=X_Sub, Sub".
                List<String> params = split(value, ",", true);
                if (params.size() != 2) {
                    throw new RuntimeException("Wrong number of parameters for GetAllDerived, JavaClass = "+javaClassName);
                }
                String cimClassName  = params.get(0);
                String aliasName     = params.get(1);
                getAllDerived.add(new InstanceInfo(cimClassName, aliasName));   // Get alias name
            }

            /* Check if ParentAssociation */
            else if (parameter.equals(C_ParentAssociation)) {
                // Exactly four elements are required: association class, source role, target role
                // and alias. The roles are wrapped as ElementName so they can later be looked up
                // as reference properties of the association.
                List<String> params = split(value, ",", true);
                if (params.size() != 4) {
                    throw new RuntimeException("Wrong number of parameters for ParentAssociation, JavaClass = "+javaClassName);
                }
                String associationName = params.get(0);
                String sourceRoleName  = params.get(1);
                String targetRoleName  = params.get(2);
                String targetAliasName = params.get(3);
                parentAssociationInfo = new AssociationInfo(associationName,
                                                            new ElementName(sourceRoleName), new ElementName(targetRoleName), targetAliasName);
            }

            /* Check if ChildAssociation */
            else if (parameter.equals(C_ChildAssociation)) {
                // Uses the same four-element format as ParentAssociation, but entries accumulate.
                // Their order fixes the order of the generated add methods, getters and child
                // removal code.
                List<String> params = split(value, ",", true);
                if (params.size() != 4) {
                    throw new RuntimeException("Wrong number of parameters for ChildAssociation, JavaClass = "+javaClassName);
                }
                String associationName = params.get(0);
                String sourceRoleName  = params.get(1);
                String targetRoleName  = params.get(2);
                String targetAliasName = params.get(3);
                childAssociationsInfo.add(new AssociationInfo(associationName,
                                                              new ElementName(sourceRoleName), new ElementName(targetRoleName), targetAliasName));
            }

            /* Check if Association */
            else if (parameter.equals(C_Association)) {
                // Same format again. These entries later yield getters and, for non-abstract
                // associations, add methods that take an existing target.
                List<String> params = split(value, ",", true);
                if (params.size() != 4) {
                    throw new RuntimeException("Wrong number of parameters for Association, JavaClass = "+javaClassName);
                }
                String associationName = params.get(0);
                String sourceRoleName  = params.get(1);
                String targetRoleName  = params.get(2);
                String targetAliasName = params.get(3);
                associationInfo.add(new AssociationInfo(associationName,
                                                        new ElementName(sourceRoleName), new ElementName(targetRoleName), targetAliasName));
            }

            /* Check if Remove */
            else if (parameter.equals(C_Remove)) {
                // Any value after Remove= is ignored.
                remove = true;
            }

            /* Else unknown parameter */
            else {
                // An unknown parameter name aborts construction of the composer at once, naming
                // the Java class in the message.
                throw new RuntimeException("Unsupported parameter "+parameter+", JavaClass = "+javaClassName);
            }
        }

    }

    /**
     * Splits on every occurrence of the separator, optionally trimming each piece. Example:
     * split("A, ,B,", ",", true) yields ["A", "", "B"]. The blank middle piece is kept, while the
     * trailing separator adds nothing because the loop ends once startPos reaches the length. An
     * empty line yields an empty list.
     */
    private List<String> split(String line, String separator, boolean trim) {
        ArrayList<String> list = new ArrayList<String>();
        int startPos = 0;
        while (startPos < line.length()) {
            int pos = line.indexOf(separator, startPos);
            if (pos == -1) {
                pos = line.length();
            }
            String element = (trim) ? line.substring(startPos, pos).trim() : line.substring(startPos, pos);
            list.add(element);
            // Advancing by the separator's full length keeps a multi-character separator from
            // being matched again inside itself.
            startPos = pos + separator.length();
        }
        return list;
    }

    /* *********************************************************************************** */

    public String getCIMClassName() {
        // Other composers use this to form SLDElementNames class constants and to fetch the target
        // CIM class. It is null if no CIMClass line was parsed.
        return cimClassName;
    }

    public List<String> getKeyParameters() {
        // Returns the stored list itself. Child association generation in other composers reads it
        // to build add method parameters.
        return keyParameters;
    }

    /* *********************************************************************************** */

    @Override
    public char[] toCharArray(WBEMClient client) throws CIMException {

        /* Get CIM Class */
        CIMClass cimClass = WBEMClientUtil.getClassComplete(client, new ElementName(getCIMClassName()));

        // The ancestor search below fills these three together. They keep their defaults when no
        // ancestor class has a composer in the task.
        boolean hasSuperClass                 = false;    /* Set default value, may be modified by next cycle */
        APIClassComposer superClassComposer                        = null;
        CIMClass                cimBaseClass             = null;

        /* Get parent class (if defined in the API) */
        ElementName cimBaseClassName = cimClass.getSuperclassName();      // Get super element name
        // Walks up the CIM hierarchy until an ancestor has a composer registered with the task,
        // fetching each class complete to read its superclass. Example: for C extends B extends A
        // with a composer only for A, B is fetched just for its superclass name. A is then found,
        // fetched again as cimBaseClass, and becomes the Java superclass.
        while (cimBaseClassName != null) {      // Need to search API superclass in parents also if there
            superClassComposer = task.getAPIClassComposerByCIMClassName(cimBaseClassName.toString());   // Get superclass descriptor
            if (superClassComposer != null) {   // If defined
                cimBaseClass = WBEMClientUtil.getClassComplete(client, cimBaseClassName);  // Get CIM base
                hasSuperClass = true;
                break;      /* Found, stop and exit */
            }
            cimBaseClassName = WBEMClientUtil.getClassComplete(client, cimBaseClassName).getSuperclassName();  // Get parent class cim
        }

        /* Create Java class and set super class and/or interface */
        /* If no superclass defined in the API, use the task's base class as parent class */
        JavaClass javaClass = new JavaClass(getJavaPackageName(), getJavaClassName());
        // The generated class extends the nearest API ancestor's Java class, which is imported, or
        // else the task's base class.
        if (hasSuperClass) {
            javaClass.addImport(superClassComposer);
            javaClass.setSuperClass(superClassComposer.getJavaClassName());
        } else {
            javaClass.setSuperClass(task.baseClass());
        }

        /* Check if cimClass is abstract */
        if (cimClass.isAbstract()) {
            javaClass.setAbstract();
        }

        /* Add imports */
        javaClass.addImport("java.util.*");
        javaClass.addImport("com.sap.sld.api.std.impl.*");
        javaClass.addImport("com.sap.sld.api.wbem.cim.*");
        javaClass.addImport("com.sap.sld.api.wbem.client.WBEMClient");
        javaClass.addImport("com.sap.sld.api.wbem.exception.CIMException");
        javaClass.addImport("com.sap.sld.api.wbem.sap.SLDElementNames");

        /* Set Java class header */
        String description    = null;
        // When the CIM Description qualifier is present, its text opens the class JavaDoc,
        // followed by a blank line and the fixed sentence naming the CIM class.
        CIMQualifier   q = cimClass.getQualifier(SLDElementNames.Q_Description);
        if (q != null) {
            description         = q.getValue();
        }
        Lines javaDocBody = new Lines();    /* Create lines buffer for JavaDoc */
        if (description != null) {
            javaDocBody.appendText(description);
            javaDocBody.appendLine();       /* Write an empty line to separate description from system Java specific comments and description is at the begining */
        }
        javaDocBody.appendLine("This class is based on the CIM Class "+getCIMClassName()+".");
        JavaDoc javaDoc = new JavaDoc(javaDocBody);
        javaDoc.addAuthor(C_Author);
        /* Set Java class JavaDoc */
        javaClass.setJavaDoc(javaDoc);

        /* Add Logger import */
        javaClass.addImport("com.sap.sld.api.log.*");

        /* Add logger */
        Member logger = new Member("Logger", C_LoggerMemberName, "Logger.getLogger("+getJavaClassName()+".class.getName())");
        // The logger is a private static final field named by C_LoggerMemberName and initialised
        // with the generated class's own name.
        logger.setModifier(Modifier.PrivateFinalStatic);
        javaClass.addMember(logger);

        /* Add constructor 1 */
        Constructor cPublic1 = new Constructor(getJavaClassName());
        // Four constructors are always emitted, and each passes its arguments to the matching
        // superclass constructor. The descriptor-dependent constructors are added further below.
        cPublic1.addParameter("WBEMClient", "client");
        cPublic1.addParameter("CIMReference", "reference");
        cPublic1.setBody(new Lines("super(client, reference);"));
        javaClass.addConstructor(cPublic1);

        /* Add constructor 2 */
        Constructor cPublic2 = new Constructor(getJavaClassName());
        cPublic2.addParameter("WBEMClient", "client");
        cPublic2.addParameter("CIMObjectWithReference", "objectWithReference");
        cPublic2.setExceptions("CIMException");
        cPublic2.setBody(new Lines("super(client, objectWithReference);"));
        javaClass.addConstructor(cPublic2);

        /* Add constructor 3 */
        Constructor cProtected1 = new Constructor(getJavaClassName());
        // The protected constructors take the CIM class name as an argument, so a caller can pass
        // a class name other than this class's own.
        cProtected1.setModifier(Modifier.Protected);
        cProtected1.addParameter("WBEMClient", "client");
        cProtected1.addParameter("ElementName", "cimClassName");
        cProtected1.setExceptions("CIMException");
        cProtected1.setBody(new Lines("super(client, cimClassName);"));
        javaClass.addConstructor(cProtected1);

        /* Add constructor 4 */
        Constructor cProtected2 = new Constructor(getJavaClassName());
        cProtected2.setModifier(Modifier.Protected);
        cProtected2.addParameter("WBEMClient", "client");
        cProtected2.addParameter("ElementName", "cimClassName");
        // Here the parent is typed BaseSystem, while the parent-association constructor below uses
        // the target composer's class.
        cProtected2.addParameter("BaseSystem", "parent");
        cProtected2.setExceptions("CIMException");
        cProtected2.setBody(new Lines("super(client, cimClassName, parent);"));
        javaClass.addConstructor(cProtected2);

        /* **************************************************************************** */

        /* Method defineCompoundKeyRules */
        Method defineCompoundKeyRules = new Method("defineCompoundKeyRules");
        // defineCompoundKeyRules is always emitted. A body is set only when at least one
        // CompoundKeyRule line was parsed.
        defineCompoundKeyRules.setModifier(Modifier.Protected);
        defineCompoundKeyRules.addParameter("List", "compoundKeys");       // TODO: use List<CompoundKeyRule> instead of "List"
        if (!compoundKeyRules.isEmpty()) {
            Lines defineCompoundKeyRulesBody = new Lines();
            // HashMap iteration order is unspecified, so with several rules the order of the add
            // lines and helper methods may differ from the descriptor order.
            Iterator<String> ckNames = compoundKeyRules.keySet().iterator();
            while (ckNames.hasNext()) {
                String ckName = ckNames.next();
                // Example: rule Key -> [A, B] adds "compoundKeys.add(getKeyCompoundKeyRule());"
                // here. It also adds a private static helper that builds new
                // CompoundKeyRule(SLDElementNames.P_Key) and calls addPartPropertyName with P_A
                // and then P_B.
                defineCompoundKeyRulesBody.appendLine("compoundKeys.add(get"+ckName+"CompoundKeyRule());");

                Method getCompoundKeyRule = new Method("get"+ckName+"CompoundKeyRule");
                getCompoundKeyRule.setModifier(Modifier.PrivateStatic);
                // The helper returns the local variable its body declares, named ckName plus
                // "CompoundKey".
                getCompoundKeyRule.setReturn("CompoundKeyRule", ckName+"CompoundKey");
                Lines getCompoundKeyRuleBody = new Lines();
                getCompoundKeyRuleBody.appendLine("CompoundKeyRule "+ckName+"CompoundKey = new CompoundKeyRule(SLDElementNames.P_" + ckName+");");
                List<String> ckParts = compoundKeyRules.get(ckName);   // Get property names
                for (int i=0; i<ckParts.size(); i++) {
                        String ckPartName = ckParts.get(i);
                    getCompoundKeyRuleBody.appendLine(ckName+"CompoundKey.addPartPropertyName(SLDElementNames.P_"+ckPartName+");");
                }
                getCompoundKeyRule.setBody(getCompoundKeyRuleBody);
                javaClass.addMethod(getCompoundKeyRule);
            }
            defineCompoundKeyRules.setBody(defineCompoundKeyRulesBody);
        }
        javaClass.addMethod(defineCompoundKeyRules);

        /* Method defineCaptionRule */
        Method dcr = new Method("defineCaptionRule");
        dcr.setModifier(Modifier.Protected);
        dcr.addParameter("CaptionRule", "captionRule");
        /* Parse captionRule */
        Lines dcrBody = new Lines();
        // Splits the caption text into literal and placeholder pieces. Example: "Name:
        // <SystemName> - <parent.Caption>" yields addStringElement("Name:"),
        // addPropertyElement(P_SystemName), addStringElement("-") and
        // addParentPropertyElement(P_Caption). Literals are trimmed, and nothing trails after the
        // last '>'.
        if (captionRule != null) {
            int pos = captionRule.indexOf('<');
            while (pos != -1) {
                // A '<' at position 0 has no text before it, so no string element is emitted.
                if (pos > 0) {
                    String captionString = captionRule.substring(0, pos);
                    dcrBody.appendLine("captionRule.addStringElement(\""+captionString.trim()+"\");");
                }
                int newPos = captionRule.indexOf('>',pos+1);
                // A placeholder without a closing '>' aborts generation of the class.
                if (newPos == -1) {
                    throw new RuntimeException("Invalid CaptionRule, missing >");
                }
                String captionProperty = captionRule.substring(pos+1, newPos).trim();
                // A "parent." prefix is stripped and produces a parent-property element instead of
                // a property of this instance.
                if (captionProperty.startsWith("parent.")) {
                    captionProperty = captionProperty.substring("parent.".length());
                    dcrBody.appendLine("captionRule.addParentPropertyElement(SLDElementNames.P_" + captionProperty+");");
                } else {
                    dcrBody.appendLine("captionRule.addPropertyElement(SLDElementNames.P_" + captionProperty+");");
                }
                // The consumed prefix is cut from the field itself, so each search for '<' starts
                // at the beginning of the remaining text.
                captionRule = captionRule.substring(newPos+1);
                pos = captionRule.indexOf('<');
            }
            // Text after the last placeholder, or the whole rule when it has no '<', becomes one
            // trimmed literal.
            if (captionRule.length() > 0) {
                dcrBody.appendLine("captionRule.addStringElement(\""+captionRule.trim()+"\");");
            }
        }
        dcr.setBody(dcrBody);
        javaClass.addMethod(dcr);




        /* **************************************************************************** */
        /* Iterate and create props */

        List<CIMProperty> properties = new ArrayList<CIMProperty>();
        /* Collect properties that need to be included */
        Iterator<CIMBaseProperty> iProps = cimClass.iterateProperties(CIMBaseProperty.Kind.PROPERTY);
        while (iProps.hasNext()) {
            // The cast relies on PROPERTY-kind iteration returning scalar CIMProperty objects.
            // Arrays are collected separately below.
            CIMProperty property = (CIMProperty)iProps.next();
            boolean isPropagated = property.isPropagated();
            // Because && binds tighter than ||, the task's include check stands alone and can
            // exclude a property in every case. The rest only matters with a superclass: a
            // propagated property is then skipped when the API ancestor's class also has it, so it
            // is reached through the inherited generated class. Without a superclass only the
            // include check applies.
            if ( hasSuperClass && ((!hasSuperClass) || isPropagated )    // TODO: check if formula is OK
              && ((!hasSuperClass) || !isPropagated || cimBaseClass.getProperty(property.getElementName()) != null)
                                                                         // For isPropagated==true search element name in parent's class CIMClass object
              || !task.canIncludeProperty(property.getElementName().toString())
               ) {
                continue;   // If property must not be included, continue to next property
            }
            properties.add(property);
        }
        /* Process properties that need to be included */
        for (int i=0; i<properties.size(); i++) {

            CIMProperty cimProperty = properties.get(i);
            /* Get property name */
            String propertyName = cimProperty.getElementName().toString();

            /* Get property type (Java type) */
            String javaTypeName = getJavaType(cimProperty);      // Get property Java type (Java class name)

            /* Check if key property*/
            CIMQualifier qKey = cimProperty.getQualifier(SLDElementNames.Q_Key);
            // Any Key qualifier marks a key, whatever its value. Key properties get no setter, and
            // their getter JavaDoc omits the see-reference to a setter.
            boolean keyProperty = (qKey != null);

            /* Get property description */
            String pDescription = null;
            CIMQualifier qDescription = cimProperty.getQualifier(SLDElementNames.Q_Description);
            if (qDescription != null) {
                pDescription = qDescription.getValue();
            }

            /* Create getter */
            Method getter = new Method("get"+propertyName);
            getter.setExceptions("CIMException");
            getter.setLogger(C_LoggerMemberName, Level.FINE);
            // String properties return getProperty directly. For other types the body reads the
            // raw string into sValue and the return expression converts it. For a uint32 property
            // Port the return becomes CIM_Util.parseCIMInteger(sValue, 0).
            if (javaTypeName.equals("String")) {   // TODO: replace String with String.class.getName() or similar ?!
                getter.setReturn(javaTypeName, "getProperty(SLDElementNames.P_"+propertyName+")");
            } else {
                getter.setReturn(javaTypeName, getToJavaTypeCall(javaTypeName, "sValue"));
                Lines getterBody = new Lines();
                getterBody.appendLine("String sValue = getProperty(SLDElementNames.P_"+propertyName+");");
                getter.setBody(getterBody);
            }

            /* Create JavaDoc for Getter */
            Lines pJavaDocGetterBody = new Lines();
            pJavaDocGetterBody.appendLine("Property "+propertyName+".");
            if (keyProperty) {
                pJavaDocGetterBody.appendLine("Key property");
            }
            if (pDescription != null) {
                pJavaDocGetterBody.appendLine();
                pJavaDocGetterBody.appendText(pDescription);
            }
            JavaDoc pJavaDocGetter = new JavaDoc(pJavaDocGetterBody);
            pJavaDocGetter.setReturn("the value of the property");
            if (!keyProperty) {
                // The see-reference names the setter's signature, and that setter is generated
                // only for non-key properties.
                pJavaDocGetter.addSee(getJavaClassName()+"#set"+propertyName+"("+javaTypeName+")");
            }
            pJavaDocGetter.addThrows("CIMException", null);

            getter.setJavaDoc(pJavaDocGetter);
            javaClass.addMethod(getter);

            /* Create getter for Allowed values and Label for ValueMap */
            CIMQualifier qValueMap = cimProperty.getQualifier(SLDElementNames.Q_ValueMap);
            // A ValueMap qualifier adds two helpers: one returns the allowed value and label
            // pairs, the other the label of the current value.
            if (qValueMap != null) {
                Method getAllowedValues = new Method("get"+propertyName+"AllowedValues");
                getAllowedValues.setExceptions("CIMException");
                getAllowedValues.setLogger(C_LoggerMemberName, Level.FINE);
                getAllowedValues.setReturn("List", "getPropertyAllowedValues(SLDElementNames.P_" + propertyName + ")");
                JavaDoc pJavaDocGetAllowedValues = new JavaDoc(new Lines("Gets the allowed values for property "+propertyName));
                pJavaDocGetAllowedValues.setReturn("list of <code>ValueLabel</code> pairs for each allowed value");
                pJavaDocGetAllowedValues.addThrows("CIMException", null);
                getAllowedValues.setJavaDoc(pJavaDocGetAllowedValues);
                javaClass.addMethod(getAllowedValues);
                /* Create getter for Label */
                Method getLabel = new Method("get"+propertyName+"Label");
                getLabel.setExceptions("CIMException");
                getLabel.setLogger(C_LoggerMemberName, Level.FINE);
                getLabel.setReturn("String", "getPropertyLabel(SLDElementNames.P_" + propertyName + ")");
                JavaDoc pJavaDocGetLabel = new JavaDoc(new Lines("Gets the label associated with the value of Property "+propertyName));
                pJavaDocGetLabel.setReturn("the label of the property");
                pJavaDocGetLabel.addSee(getJavaClassName()+"#get"+propertyName+"()");
                pJavaDocGetLabel.addThrows("CIMException", null);
                getLabel.setJavaDoc(pJavaDocGetLabel);
                javaClass.addMethod(getLabel);
            }

            /* Optional setter if not key property */
            if (!keyProperty) {

                /* Create setter */
                Method setter = new Method("set"+propertyName);
                // The setter passes the typed value straight to setProperty and leaves conversion
                // to the base class.
                setter.setExceptions("CIMException");
                setter.addParameter(javaTypeName, "value");
                setter.setLogger(C_LoggerMemberName, Level.FINE);
                Lines setterBody = new Lines();
                setterBody.appendLine("setProperty(SLDElementNames.P_"+propertyName+", value);");
                setter.setBody(setterBody);

                /* Create JavaDoc for Setter */
                Lines pJavaDocSetterBody = new Lines();
                pJavaDocSetterBody.appendLine("Property "+propertyName+".");
                if (keyProperty) {
                    pJavaDocSetterBody.appendLine("Key property");
                }
                if (pDescription != null) {
                    pJavaDocSetterBody.appendLine();
                    pJavaDocSetterBody.appendText(pDescription);
                }
                JavaDoc pJavaDocSetter = new JavaDoc(pJavaDocSetterBody);
                pJavaDocSetter.addParameter("value", "the value of the property");
                pJavaDocSetter.addSee(getJavaClassName()+"#get"+propertyName);
                pJavaDocSetter.addThrows("CIMException", null);

                setter.setJavaDoc(pJavaDocSetter);
                javaClass.addMethod(setter);
            }

        }

        /* **************************************************************************** */
        /* Get properties arrays */

        List<CIMPropertyArray> propertyArrays = new ArrayList<CIMPropertyArray>();
        /* Collect properties arrays that need to be included */
        Iterator<CIMBaseProperty> iPropertyArray = cimClass.iterateProperties(CIMBaseProperty.Kind.ARRAY);
        while (iPropertyArray.hasNext()) {
            // Property arrays use the same inclusion rule as scalars. Every included array gets
            // both a getter and a setter, with no key check, typed String[] whatever its CIM
            // element type.
            CIMPropertyArray propertyArray = (CIMPropertyArray)iPropertyArray.next();
            boolean isPropagated = propertyArray.isPropagated();
            if ( hasSuperClass && ((!hasSuperClass) || isPropagated)     // TODO: check if formula is OK
              && ((!hasSuperClass) || !isPropagated || cimBaseClass.getProperty(propertyArray.getElementName()) != null)
                                                                         // For isPropagated==true search element name in parent's class CIMClass object
              || !task.canIncludeProperty(propertyArray.getElementName().toString())
               ) {
                continue;   // If property must not be included, continue to next property
            }
            propertyArrays.add(propertyArray);
        }
        /* Process properties arrays that need to be included */
        for (int i=0; i<propertyArrays.size(); i++) {

            /* Get property array */
            CIMPropertyArray cimPropertyArray = propertyArrays.get(i);

            /* Get property array name */
            String propertyArrayName = cimPropertyArray.getElementName().toString();

            /* Get property description */
            String pDescription = null;
            CIMQualifier qDescription = cimPropertyArray.getQualifier(SLDElementNames.Q_Description);
            if (qDescription != null) {
                pDescription = qDescription.getValue();
            }

           /* Create getter */
            Method getter = new Method("get"+propertyArrayName+"Array");
            getter.setExceptions("CIMException");
            getter.setLogger(C_LoggerMemberName, Level.FINE);
            // Array constants use the PA_ prefix instead of P_.
            getter.setReturn("String[]", "getPropertyArray(SLDElementNames.PA_"+propertyArrayName+")");

            /* Create JavaDoc for Getter */
            Lines pJavaDocGetterBody = new Lines();
            pJavaDocGetterBody.appendLine("Property Array "+propertyArrayName+".");
            if (pDescription != null) {
                pJavaDocGetterBody.appendLine();
                pJavaDocGetterBody.appendText(pDescription);
            }
            JavaDoc pJavaDocGetter = new JavaDoc(pJavaDocGetterBody);
            pJavaDocGetter.setReturn("the value of the property");
            pJavaDocGetter.addSee(getJavaClassName()+"#set"+propertyArrayName+"Array(String[])");
            pJavaDocGetter.addThrows("CIMException", null);

            getter.setJavaDoc(pJavaDocGetter);
            javaClass.addMethod(getter);

           /* Create setter */
            Method setter = new Method("set"+propertyArrayName+"Array");
            setter.setExceptions("CIMException");
            setter.addParameter("String[]", "value");
            setter.setLogger(C_LoggerMemberName, Level.FINE);
            Lines setterBody = new Lines();
            setterBody.appendLine("setPropertyArray(SLDElementNames.PA_"+propertyArrayName+", value);");
            setter.setBody(setterBody);

            /* Create JavaDoc for Setter */
            Lines pJavaDocSetterBody = new Lines();
            pJavaDocSetterBody.appendLine("Property Array "+propertyArrayName+".");
            if (pDescription != null) {
                pJavaDocSetterBody.appendLine();
                pJavaDocSetterBody.appendText(pDescription);
            }
            JavaDoc pJavaDocSetter = new JavaDoc(pJavaDocSetterBody);
            pJavaDocSetter.addParameter("value", "the value of the property");
            pJavaDocSetter.addSee(getJavaClassName()+"#get"+propertyArrayName+"Array");
            pJavaDocSetter.addThrows("CIMException", null);

            setter.setJavaDoc(pJavaDocSetter);
            javaClass.addMethod(setter);
        }

        /* ******************************************************************************************************** */
        /* If Create required, i.e. the java method create... */
        if (create) {
            /* Add Protected Constructor C2 (client, key parameters) */
            Constructor c2 = new Constructor(getJavaClassName());
            // The key-parameter constructor is protected, and the static create method generated
            // below calls it.
            c2.setModifier(Modifier.Protected);
            c2.addParameter("WBEMClient", "client");
            /* Add key parameters */
            for (int i = 0; i < keyParameters.size(); i++) {
                String paramName = keyParameters.get(i);
                /* Get property */
                CIMProperty paramProperty = cimClass.getProperty(new ElementName(paramName));
                if (paramProperty != null) {
                    /* Get param type */
                    String paramType = getJavaType(paramProperty);    /* Get JavaType */
                    c2.addParameter(paramType, paramName);  /* Set param type and name */
                }
            }
            c2.setExceptions("CIMException");
            Lines c2Body = new Lines();
            c2Body.appendLine("super(client, SLDElementNames.C_"+cimClass.getElementName().toString()+");");
            /* If CreationClassName available in the instance properties, set it */
            if (cimClass.getProperty(SLDElementNames.P_CreationClassName) != null) {
                c2Body.appendLine("getCIMInstance().setValue(SLDElementNames.P_CreationClassName, SLDElementNames.C_"+getCIMClassName()+".toString());");
            }
            c2Body.appendLine();
            c2Body.appendLine("// TODO: check if the property settings are correct and complete");
            for (int i = 0; i < keyParameters.size(); i++) {
                String paramName = keyParameters.get(i);
                /* Get property */
                CIMProperty paramProperty = cimClass.getProperty(new ElementName(paramName));
                if (paramProperty != null) {
                    /* Get param type */
                    String paramType = getJavaType(paramProperty);
                    // Each key is stored in its CIM string form. For an int key Port the line
                    // becomes getCIMInstance().setValue(SLDElementNames.P_Port,
                    // String.valueOf(Port)).
                    c2Body.appendLine("getCIMInstance().setValue(SLDElementNames.P_"+paramName+", "+getToCIMValueCall(paramType, paramName)+");");
                }
            }

            c2.setBody(c2Body);
            javaClass.addConstructor(c2);

            /* Get create instance method */
            Method create = new Method("create"+createAlias);
            create.setModifier(Modifier.PublicStatic);
            create.addParameter("WBEMClient", "client");
            /* Create JavaDoc */
            JavaDoc createJavaDoc = new JavaDoc(new Lines("Creates "+getJavaClassName()+" instance"));
            createJavaDoc.addParameter("client", "the client");
            /* Collect key parameters */
            String keyParamList = "";
            for (int i = 0; i < keyParameters.size(); i++) {
                String paramName = keyParameters.get(i);
                /* Get property */
                CIMProperty paramProperty = cimClass.getProperty(new ElementName(paramName));
                if (paramProperty != null) {
                    /* Get param type */
                    String paramType = getJavaType(paramProperty);
                    create.addParameter(paramType, paramName);
                    createJavaDoc.addParameter(paramName, null);
                    // keyParamList gathers ", name" for each kept key so it can follow "client"
                    // directly in the constructor call. Example: keys Name and Port give new
                    // X(client, Name, Port).
                    keyParamList += (", "+paramName);
                }
            }
            createJavaDoc.setReturn("the newly created "+getJavaClassName()+" instance");
            createJavaDoc.addThrows("CIMException", null);
            /* Set exceptions */
            create.setExceptions("CIMException");
            create.setReturn(getJavaClassName(), "new "+getJavaClassName()+"(client"+(keyParamList.length() > 0 ? keyParamList : "")+")");
            create.setLogger(C_LoggerMemberName, Level.FINE);
            create.setJavaDoc(createJavaDoc);

            javaClass.addMethod(create);

        }

        /* ******************************************************************************************************** */
        /* If Get required, i.e. the java method get... */
        if (get != null) {
            /* Get instance method */
            Method getInstance = new Method("get"+get.getAliasName());
            // The static get method takes the same key parameters as create and declares the
            // generated class as its return type.
            getInstance.setModifier(Modifier.PublicStatic);
            getInstance.addParameter("WBEMClient", "client");
            /* Create JavaDoc */
            JavaDoc getInstanceJavaDoc = new JavaDoc(new Lines("Gets the instance of this class with specified key parameters"));
            getInstanceJavaDoc.addParameter("client", "the client");
            /* Collect key parameters */
            for (int i = 0; i < keyParameters.size(); i++) {
                String paramName = keyParameters.get(i);
                /* Get property */
                CIMProperty paramProperty = cimClass.getProperty(new ElementName(paramName));
                if (paramProperty != null) {
                    /* Get param type */
                    String paramType = getJavaType(paramProperty);
                    getInstance.addParameter(paramType, paramName);
                    getInstanceJavaDoc.addParameter(paramName, null);
                }
            }
            getInstanceJavaDoc.setReturn("the instance");
            getInstanceJavaDoc.addThrows("CIMException", null);
            /* Set exceptions */
            getInstance.setJavaDoc(getInstanceJavaDoc);
            getInstance.setExceptions("CIMException");
            getInstance.setReturn(getJavaClassName(), null);
            getInstance.setLogger(C_LoggerMemberName, Level.FINE);
            getInstance.setBody(new Lines("// TODO: implementation"));

            javaClass.addMethod(getInstance);
        }

        /* ******************************************************************************************************** */
        /* If GetAll required, i.e. the java method getAll... */
        if (getAll != null) {
            // GetAll and every GetAllDerived entry go through the same helper, each producing its
            // own static method.
            addGetterForAllInstances(javaClass, getAll);
        }

        /* ******************************************************************************************************** */
        /* If GetAllDerived required, i.e. the java method getAllDerived... */
        for (int i=0; i<getAllDerived.size(); i++) {
            InstanceInfo currentGetAllDerived = getAllDerived.get(i);
            addGetterForAllInstances(javaClass, currentGetAllDerived);
        }

        /* ******************************************************************************************************** */
        /* If ParentAssociation required */

        /* Get All References for cimClass */
        List<CIMObjectWithReference> associations = WBEMClientUtil.referencesComplete(client, new CIMReference(null, null, cimClass.getElementName()), null, null);

        // The association classes that reference this class were fetched once just above. Parent,
        // child and plain associations are all looked up by name in that list, and a name that is
        // not found aborts generation.
        if (parentAssociationInfo != null) {

            String associationName           = parentAssociationInfo.getName();
            ElementName          sourceRole    = parentAssociationInfo.getSourceRole();
            ElementName          targetRole    = parentAssociationInfo.getTargetRole();
            String               targetAliasName     = parentAssociationInfo.getTargetAliasName();

            CIMObject          association   = findAssociation(associations, associationName);
            if (association == null) {
                throw new RuntimeException("Missing CIM association "+associationName+", Java class = "+getJavaClassName());
            }

            // Both role names must be reference properties of the association class; if either is
            // missing, generation stops.
            CIMPropertyReference sourceReference = association.getPropertyReference(sourceRole);
            CIMPropertyReference targetReference = association.getPropertyReference(targetRole);

            if (sourceReference == null) {
                throw new RuntimeException("Missing CIM role reference "+sourceRole.toString()+", CIM association = "+associationName+", Java class = "+getJavaClassName());
            }
            if (targetReference == null) {
                throw new RuntimeException("Missing CIM role reference "+targetRole.toString()+", CIM association = "+associationName+", Java class = "+getJavaClassName());
            }

            // The composer for the class at the target role supplies the parent type. When none is
            // registered, the composer for SAP_ApplicationSystem is used instead.
            APIClassComposer targetComposer = task.getAPIClassComposerByCIMClassName(targetReference.getReferenceClass().toString());
            if (targetComposer == null) {
                // Get SAP ApplicationSystem
                targetComposer = task.getAPIClassComposerByCIMClassName( SLDElementNames.C_SAP_ApplicationSystem.toString() );
            }

            /* Add Protected Constructor C3 (client, parent, key parameters) */
            Constructor c2 = new Constructor(getJavaClassName());
            // This constructor takes the parent and then the key parameters. A child association's
            // generated add method calls a constructor of this shape with this instance as parent.
            c2.setModifier(Modifier.Protected);
            c2.addParameter("WBEMClient", "client");
            c2.addParameter(targetComposer.getJavaClassName(), "parent");
            /* Add key parameters */
            for (int i = 0; i < keyParameters.size(); i++) {
                String paramName = keyParameters.get(i);
                /* Get property */
                CIMProperty paramProperty = cimClass.getProperty(new ElementName(paramName));
                if (paramProperty != null) {
                    /* Get param type */
                    String paramType = getJavaType(paramProperty);    /* Get JavaType */
                    c2.addParameter(paramType, paramName);  /* Set param type and name */
                }
            }
            c2.setExceptions("CIMException");
            Lines c2Body = new Lines();
            // The superclass receives the parent together with the CIM class constant.
            c2Body.appendLine("super(client, SLDElementNames.C_"+cimClass.getElementName().toString()+", parent);");

            /* If CreationClassName available in the instance properties, set it */
            if (cimClass.getProperty(SLDElementNames.P_CreationClassName) != null) {
                c2Body.appendLine("getCIMInstance().setValue(SLDElementNames.P_CreationClassName, SLDElementNames.C_"+getCIMClassName()+".toString());");
            }
            c2Body.appendLine();
            c2Body.appendLine("// TODO: check if the property settings are correct and complete");
            for (int i = 0; i < keyParameters.size(); i++) {
                String paramName = keyParameters.get(i);
                /* Get property */
                CIMProperty paramProperty = cimClass.getProperty(new ElementName(paramName));
                if (paramProperty != null) {
                    /* Get param type */
                    String paramType = getJavaType(paramProperty);
                    c2Body.appendLine("getCIMInstance().setValue(SLDElementNames.P_"+paramName+", "+getToCIMValueCall(paramType, paramName)+");");
                }
            }

            c2.setBody(c2Body);
            javaClass.addConstructor(c2);

            /* Create method createNew */
            Method createNew = new Method("createNew");
            createNew.setModifier(Modifier.Protected);
            createNew.setExceptions("CIMException");
            Lines createNewBody = new Lines();
            // The generated createNew first runs the inherited creation. It then creates the
            // association instance, binding the source role to this instance's name and the target
            // role to the parent's name.
            createNewBody.appendLine("super.createNew();");

            createNewBody.appendLine("createInstance(");
            createNewBody.appendLine(1, "CIM_Util.buildAssociationInstance(SLDElementNames.C_"+association.getElementName().toString()+",");
            createNewBody.appendLine(1, "SLDElementNames.ROLE_"+sourceReference.getElementName().toString()+", ciminstancename,");
            createNewBody.appendLine(1, "SLDElementNames.ROLE_"+targetReference.getElementName().toString()+", parent.getInstancename())");
            createNewBody.appendLine(");");
            createNewBody.appendLine("// TODO: check implementation");
            createNew.setBody(createNewBody);

            javaClass.addMethod(createNew);

            /* Generate get for Java class */
            addGetterForAssociation(javaClass, associationName, targetAliasName, targetComposer, false);
        }

        /* ******************************************************************************************************** */
        /* If ChildAssociation required */

        Lines childRemoveLines = new Lines();

        // Removal code for every child association collects in childRemoveLines. It is later
        // placed before super.remove() in the generated remove method, so children are removed
        // first.
        Iterator<AssociationInfo> childIt = childAssociationsInfo.iterator();
        while (childIt.hasNext()) {
            AssociationInfo childAssociationInfo = childIt.next();

            String associationName           = childAssociationInfo.getName();
            ElementName          sourceRole    = childAssociationInfo.getSourceRole();
            ElementName          targetRole    = childAssociationInfo.getTargetRole();
            String               targetAliasName     = childAssociationInfo.getTargetAliasName();

            CIMObject          association   = findAssociation(associations, associationName);
            if (association == null) {
                throw new RuntimeException("Missing CIM association "+associationName+", Java class = "+getJavaClassName());
            }

            CIMPropertyReference sourceReference = association.getPropertyReference(sourceRole);
            CIMPropertyReference targetReference = association.getPropertyReference(targetRole);

            if (sourceReference == null) {
                throw new RuntimeException("Missing CIM role reference "+sourceRole.toString()+", CIM association = "+associationName+", Java class = "+getJavaClassName());
            }
            if (targetReference == null) {
                throw new RuntimeException("Missing CIM role reference "+targetRole.toString()+", CIM association = "+associationName+", Java class = "+getJavaClassName());
            }

            // Unlike the parent case there is no fallback composer, so each child target needs its
            // own composer in the task.
            APIClassComposer targetComposer = task.getAPIClassComposerByCIMClassName(targetReference.getReferenceClass().toString());

            /* Check Max of Target Reference for matching with Property Type */
            CIMQualifier qMax = targetReference.getQualifier(SLDElementNames.Q_Max);
            // No Max qualifier, or a Max above 1, means many. Example: Max "1" gives a single
            // getter getX and a null-checked removal, while no Max gives getXs and a removal loop.
            // A non-numeric Max throws NumberFormatException.
            boolean many = ((qMax == null) || (Integer.parseInt(qMax.getValue()) > 1)   );

            /* Generate add... for Java class */

            Method add = new Method("add"+targetAliasName);

            Lines addJavaDocLines = new Lines();
            addJavaDocLines.appendLine("Adds "+targetComposer.getJavaClassName()+" instance.");
            addJavaDocLines.appendLine("1. Saves this instance");
            addJavaDocLines.appendLine("2. Creates a child instance");
            addJavaDocLines.appendLine("3. Saves the child's instance (this will also create and save the parent-child association automatically)");
            JavaDoc addJavaDoc = new JavaDoc(addJavaDocLines);

            String keyParamList = "";

            // The target class is fetched so that its own key properties, not this class's, type
            // the add method's parameters. The local keyParameters shadows the field here.
            CIMClass targetCIMClass = WBEMClientUtil.getClassComplete(client, new ElementName(targetComposer.getCIMClassName()));
            List<String> keyParameters = targetComposer.getKeyParameters();
            /* Collect key parameters */
            for (int i = 0; i < keyParameters.size(); i++) {
                String paramName = keyParameters.get(i);
                /* Get property */
                CIMProperty paramProperty = targetCIMClass.getProperty(new ElementName(paramName));
                if (paramProperty != null) {
                    /* Get param type */
                    String paramType = getJavaType(paramProperty);
                    add.addParameter(paramType, paramName);
                    addJavaDoc.addParameter(paramName, null);
                    keyParamList += (", "+paramName);
                }
            }

            addJavaDoc.setReturn("the newly created "+targetComposer.getJavaClassName()+" instance");
            addJavaDoc.addThrows("CIMException", null);

            Lines addBody = new Lines();
            addBody.appendLine("this.save();");
            // This instance is saved first, then the child is built through its parent-taking
            // constructor with this as parent and saved.
            addBody.appendLine(targetComposer.getJavaClassName()+" target = new "+targetComposer.getJavaClassName()+"(sldclient, this"+(keyParamList.length() > 0 ? keyParamList : "")+");");
            addBody.appendLine("target.save();");

            add.setExceptions("CIMException");
            add.setBody(addBody);
            add.setReturn(targetComposer.getJavaClassName(),"target");
            // Add methods log at DEBUG, while getters, setters and finders log at FINE.
            add.setLogger(C_LoggerMemberName, Level.DEBUG);
            add.setJavaDoc(addJavaDoc);

            javaClass.addMethod(add);

            /* Generate get for Java class */
            addGetterForAssociation(javaClass, associationName, targetAliasName, targetComposer, many);

            /* Generate removal of the children */
            if (many) {
                // For list-valued children the generated code loops over the getter's result and
                // removes each child. For a single child it calls remove only when the getter
                // returns non-null.
                childRemoveLines.appendLine("List "+targetAliasName+"s = get"+targetAliasName+"s();");
                childRemoveLines.appendLine("for (Iterator iter = "+targetAliasName+"s.iterator(); iter.hasNext();) {");
                childRemoveLines.appendLine(1,targetComposer.getJavaClassName()+" child = ("+targetComposer.getJavaClassName()+")iter.next();");
                childRemoveLines.appendLine(1,"child.remove();");
                childRemoveLines.appendLine("}");
            } else {
                childRemoveLines.appendLine(targetComposer.getJavaClassName()+" "+targetAliasName+" = get"+targetAliasName+"();");
                childRemoveLines.appendLine("if ("+targetAliasName+" != null) "+targetAliasName+".remove();");
            }
        }

        /* ******************************************************************************************************** */
        /* If Association required */

        Iterator<AssociationInfo> getIt = associationInfo.iterator();
        while (getIt.hasNext()) {
            // This local shadows the associationInfo field. The loop's iterator was taken from the
            // field beforehand, so iteration is unaffected.
            AssociationInfo associationInfo = getIt.next();

            String associationName           = associationInfo.getName();
            ElementName          sourceRole    = associationInfo.getSourceRole();
            ElementName          targetRole    = associationInfo.getTargetRole();
            String               targetAliasName     = associationInfo.getTargetAliasName();

            CIMObject          association   = findAssociation(associations, associationName);
            if (association == null) {
                throw new RuntimeException("Missing CIM association "+associationName+", Java class = "+getJavaClassName());
            }

            CIMPropertyReference sourceReference = association.getPropertyReference(sourceRole);
            CIMPropertyReference targetReference = association.getPropertyReference(targetRole);

            if (sourceReference == null) {
                throw new RuntimeException("Missing CIM role reference "+sourceRole.toString()+", CIM association = "+associationName+", Java class = "+getJavaClassName());
            }
            if (targetReference == null) {
                throw new RuntimeException("Missing CIM role reference "+targetRole.toString()+", CIM association = "+associationName+", Java class = "+getJavaClassName());
            }

            APIClassComposer targetComposer = task.getAPIClassComposerByCIMClassName(targetReference.getReferenceClass().toString());

         /* Check Max of Target Reference for matching with Property Type */
            CIMQualifier qMax = targetReference.getQualifier(SLDElementNames.Q_Max);
            boolean many = ((qMax == null) || (Integer.parseInt(qMax.getValue()) > 1)   );

            // Associations whose Abstract qualifier is true get only the getter below, not an add
            // method.
            boolean isAbstract = CIM_Util.isQualifierTrue(SLDElementNames.Q_Abstract, association);

            if (!isAbstract) {
                /* Generate add... for Java class */

                Method add = new Method("add"+targetAliasName);
                add.addParameter(targetComposer.getJavaClassName(), "target");
                // The target class is imported because the add method uses it as a parameter type.
                javaClass.addImport(targetComposer);


                Lines addJavaDocBody = new Lines();
                addJavaDocBody.appendLine("Adds association between this class's instance and the "+targetComposer.getJavaClassName()+" instance.");
                addJavaDocBody.appendLine("1. Saves this instance");
                addJavaDocBody.appendLine("2. Saves the target instance");
                addJavaDocBody.appendLine("3. Creates and saves the association between this instance and the target instance");

                JavaDoc addJavaDoc = new JavaDoc(addJavaDocBody);
                addJavaDoc.addParameter("target", "The instance that will be added");
                addJavaDoc.addThrows("CIMException", null);

                add.setExceptions("CIMException");
                add.setLogger(C_LoggerMemberName, Level.DEBUG);

                Lines addBody = new Lines();
                // Both ends are saved before the association instance is created. The source role
                // is bound to this instance's name and the target role to the target's name.
                addBody.appendLine("this.save();");
                addBody.appendLine("target.save();");

                addBody.appendLine("createInstance(");
                addBody.appendLine(1, "CIM_Util.buildAssociationInstance(SLDElementNames.C_"+association.getElementName().toString()+",");
                addBody.appendLine(1, "SLDElementNames.ROLE_"+sourceReference.getElementName().toString()+", ciminstancename,");
                addBody.appendLine(1, "SLDElementNames.ROLE_"+targetReference.getElementName().toString()+", target.getInstancename())");
                addBody.appendLine(");");
                add.setBody(addBody);

                add.setJavaDoc(addJavaDoc);
                javaClass.addMethod(add);
            }

           /* Generate get for Java class */
            addGetterForAssociation(javaClass, associationName, targetAliasName, targetComposer, many);
        }

        /* ******************************************************************************************************** */
        /* If Remove required */
        if (remove || !childRemoveLines.isEmpty()) {

            // The generated remove runs the collected child removals and then super.remove(). With
            // a Remove line but no child associations, it only calls super.remove().
            Method remove = new Method("remove");
            remove.setExceptions("CIMException");
            remove.setLogger(C_LoggerMemberName, Level.FINE);

            Lines removeBody = new Lines();
            if (!childRemoveLines.isEmpty()) {
                removeBody.appendLines(childRemoveLines);
            }
            removeBody.appendLine("// TODO: check implementation");
            removeBody.appendLine("super.remove();");
            remove.setBody(removeBody);

            JavaDoc removeJavaDoc = new JavaDoc(new Lines("Remove this instance and all children (if any)"));
            removeJavaDoc.addThrows("CIMException", null);
            remove.setJavaDoc(removeJavaDoc);

            javaClass.addMethod(remove);
        }

        // The assembled JavaClass is rendered to lines and returned as a character array.
        return javaClass.getLines().toCharArray();
    }

    /**
     * Emits a public static getAll<Alias>s(client, getCIMComplete) that returns
     * BaseSystem.getAllInstances for the entry's CIM class. Example: alias System with class
     * SAP_System gives getAllSystems returning BaseSystem.getAllInstances(client,
     * SLDElementNames.C_SAP_System, getCIMComplete).
     */
    private void addGetterForAllInstances(JavaClass javaClass, APIClassComposer.InstanceInfo ii) {
        Method method = new Method("getAll"+ii.getAliasName()+"s");
        method.setModifier(Modifier.PublicStatic);
        method.addParameter("WBEMClient", "client");
        method.addParameter("boolean", "getCIMComplete");
        method.setExceptions("CIMException");
        method.setReturn("List", "BaseSystem.getAllInstances(client, SLDElementNames.C_" + ii.getCIMClassName() + ", getCIMComplete)");
        method.setLogger(C_LoggerMemberName, Level.FINE);

        JavaDoc javaDoc = new JavaDoc(new Lines("Gets all "+ii.getCIMClassName()+" instances of this class"));
        javaDoc.addParameter("client", "the client");
        javaDoc.addParameter("getCIMComplete", "whether to get the complete cim instances");
        javaDoc.setReturn("List of all instances");
        javaDoc.addThrows("CIMException", null);
        method.setJavaDoc(javaDoc);
        javaClass.addMethod(method);
    }

    /**
     * Emits the accessor for an association. When many, get<alias>s returns the list of associated
     * instances; otherwise get<alias> casts the single associated instance to the target's Java
     * class, which is then imported. Both forms filter by the association constant and the
     * target's CIM class constant.
     */
    private void addGetterForAssociation(JavaClass javaClass, String associationName, String alias, APIClassComposer targetDescriptor, boolean many) {
        Method method;
        if (many) {
            method = new Method("get"+alias+"s");
            method.setExceptions("CIMException");
            method.setReturn("List", "getAssociatedInstances(SLDElementNames.C_" +associationName+ ", " +
                                     "SLDElementNames.C_"+targetDescriptor.getCIMClassName()+")");
            method.setLogger(C_LoggerMemberName, Level.FINE);
            JavaDoc javaDoc = new JavaDoc(new Lines("Gets all " + targetDescriptor.getJavaClassName()+" instances"));
            javaDoc.setReturn("list of "+targetDescriptor.getJavaClassName()+" instances");
            javaDoc.addThrows("CIMException", null);
            method.setJavaDoc(javaDoc);
        } else {
            method = new Method("get"+alias);
            method.setExceptions("CIMException");
            method.setReturn(targetDescriptor.getJavaClassName(), "("+targetDescriptor.getJavaClassName()+")getAssociatedInstance(SLDElementNames.C_" +associationName + ", "+
                                       "SLDElementNames.C_"+targetDescriptor.getCIMClassName()+")");
            method.setLogger(C_LoggerMemberName, Level.FINE);
            JavaDoc  javaDoc = new JavaDoc(new Lines("Gets "+targetDescriptor.getJavaClassName()+" instance"));
            javaDoc.setReturn(targetDescriptor.getJavaClassName()+" instance");
            javaDoc.addThrows("CIMException", null);
            method.setJavaDoc(javaDoc);
            javaClass.addImport(targetDescriptor);
        }
        javaClass.addMethod(method);
    }

    /**
     * Returns the first association whose element name equals the given string. It returns null
     * when nothing matches or the list itself is null.
     */
    private CIMObject findAssociation(List<CIMObjectWithReference> associations, String associationName) {
        if (associations == null) {
            return null;
        }
        for (int i = 0; i < associations.size(); i++) {
            CIMObject association = associations.get(i).getObject();
            if (association.getElementName().equalsString(associationName)) {
                return association;
            }
        }
        return null;
    }

    /**
     * Maps a CIM scalar type to the Java type name used in generated signatures. Both 64-bit
     * integer types map to long and every smaller integer type to int; real32 and real64 map to
     * float and double, datetime to java.util.Date. Any other type ID throws, which aborts
     * generation of the class.
     */
    private String getJavaType(CIMProperty property) {
        if (property == null) {
            throw new RuntimeException("CIMProperty is NULL");
        }
        int typeID = property.getType().getID();
        /* Map the CIM type IDs to Java type names */
        switch (typeID) {
        case CIMType.ID_SINT64:
        case CIMType.ID_UINT64:
            return "long";
        case CIMType.ID_SINT32:
        case CIMType.ID_SINT16:
        case CIMType.ID_SINT8:
        case CIMType.ID_UINT8:
        case CIMType.ID_UINT16:
        case CIMType.ID_UINT32:
            return "int";
        case CIMType.ID_BOOLEAN:
            return "boolean";
        case CIMType.ID_CHAR16:
            return "char";
        case CIMType.ID_DATETIME:
            return "java.util.Date";
        case CIMType.ID_REAL32:
            return "float";
        case CIMType.ID_REAL64:
            return "double";
        case CIMType.ID_STRING:
            return "String";
        default:
            throw new RuntimeException("Unsupported CIMType, typeID = "+typeID);
        }
    }

    /**
     * varName must name a String variable in the generated code: sValue in getters. The returned
     * expression is pasted into generated source unchanged.
     */
    private String getToJavaTypeCall(String javaType, String varName) {
        // Example: for "long" and "sValue" it returns CIM_Util.parseCIMLong(sValue, 0). Each
        // numeric parse call passes 0 and the boolean call passes false as its second argument.
        if (javaType == null) {
            throw new RuntimeException("JavaType is NULL");
        }
        if (javaType.equals("boolean")) {
            return "CIM_Util.parseCIMBoolean("+varName+", false)";
        }
        // The char case yields a conditional expression: 0 for a null string, otherwise the
        // string's first character.
        if (javaType.equals("char")) {
            return "("+varName+" == null) ? 0 : "+varName+".charAt(0)";
        }
        if (javaType.equals("java.util.Date")) {
            return "CIM_Util.parseCIMDateTime("+varName+")";
        }
        if (javaType.equals("String")) {
            return varName;
        }
        if (javaType.equals("int")) {
            return "CIM_Util.parseCIMInteger("+varName+", 0)";
        }
        if (javaType.equals("long")) {
            return "CIM_Util.parseCIMLong("+varName+", 0)";
        }
        if (javaType.equals("float")) {
            return "CIM_Util.parseCIMFloat("+varName+", 0)";
        }
        if (javaType.equals("double")) {
            return "CIM_Util.parseCIMDouble("+varName+", 0)";
        }
        throw new RuntimeException("Unsupported JavaType, name = "+javaType);
    }

    /**
     * The reverse of getToJavaTypeCall: varName names a typed parameter in the generated code,
     * and the returned expression gives its CIM string, as BaseSystem's typed setProperty does.
     */
    private String getToCIMValueCall(String javaType, String varName) {
        // Strings pass unchanged and dates go through toCIMDateTime. Every other type, such as an
        // int parameter Port, becomes String.valueOf(Port).
        if (javaType.equals("String")) {
            return varName;
        }
        if (javaType.equals("java.util.Date")) {
            return "CIM_Util.toCIMDateTime("+varName+")";
        }
        return "String.valueOf("+varName+")";
    }

}
