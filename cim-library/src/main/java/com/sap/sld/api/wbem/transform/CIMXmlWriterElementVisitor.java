package com.sap.sld.api.wbem.transform;

import com.sap.sld.api.wbem.cim.CIMBaseQualifier;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMDeclaration;
import com.sap.sld.api.wbem.cim.CIMElement;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMElementVisitor;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMKeyType;
import com.sap.sld.api.wbem.cim.CIMMessage;
import com.sap.sld.api.wbem.cim.CIMMethod;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObjectWithReference;
import com.sap.sld.api.wbem.cim.CIMParameter;
import com.sap.sld.api.wbem.cim.CIMParameterArray;
import com.sap.sld.api.wbem.cim.CIMParameterReference;
import com.sap.sld.api.wbem.cim.CIMParameterReferenceArray;
import com.sap.sld.api.wbem.cim.CIMProperty;
import com.sap.sld.api.wbem.cim.CIMPropertyArray;
import com.sap.sld.api.wbem.cim.CIMPropertyReference;
import com.sap.sld.api.wbem.cim.CIMQualifier;
import com.sap.sld.api.wbem.cim.CIMQualifierDeclaration;
import com.sap.sld.api.wbem.cim.CIMReference;
import com.sap.sld.api.wbem.cim.CIMTable;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.CIMValueRefArray;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;

import java.io.Writer;
import java.util.Iterator;
import java.util.List;

/**
 * One instance keeps nesting state in plain fields rather than a stack, so it writes one tree at a
 * time, and the flags are correct only while start and end callbacks arrive in properly nested
 * order.
 */
final class CIMXmlWriterElementVisitor extends CIMElementVisitor
{
   /**
    * Whether writer is in declaration (singleton).
    */
   private boolean inDeclaration;
   /**
    * Whether writer is in object whose name key is written by itself.
    */
   private boolean inNamedObject;
   /**
    * Whether writer is inside a property reference (singleton).
    */
   private boolean inPropRef;
   /**
    * Whether writer is inside message (singleton).
    */
   private boolean inMessage;
   /**
    * Whether writer is inside the return value of an intrinsic method response (singleton).
    */
   private boolean inResponse;
   /**
    * Stores element name "hash code" in order to recognize transition to a new group type.
    */
   private int currentGroupHash;
   /**
    * Within a group, stores the group namespace reference in order to write it if necessary.
    */
   private CIMReference currentGroupNamespace;
   /**
    * Suppresses next reference output (does not write it).
    * Required for extrinsic method invocation, where the object reference
    * has already been written as object specification.
    */
   private boolean suppressNextReference;
   /**
    * Reference normalization parameters, where normalization pertains to CIM returning value (singleton).
    */
   private RefNormParams refNormResponses;
   /**
    * Default reference normalization parameters (singleton).
    */
   private RefNormParams refNormDefault;
   /**
    * Controlling XML writer.
    */
   private final CIMXmlWriter controller;
   /**
    * Straight XML writer.
    */
   private final XmlWriter xmlWriter;

   /**
    * Creates visitor.
    * @param controller the controlling entity
    */
   CIMXmlWriterElementVisitor(CIMXmlWriter controller)
   {
      // The visitor owns its XmlWriter for its whole life; the actual output target is bound
      // later, per write, by init.
      this.controller = controller;
      xmlWriter       = new XmlWriter();
   }

   @Override
   protected void setFilter(CIMElementVisitor.Filter filter)
   {
      super.setFilter(filter);
   }

   /**
    * Indentation is a property of the owned XmlWriter, so the setting carries over to every later
    * write until changed.
    */
   boolean isIndent()
   {
      return xmlWriter.isIndent();
   }

   void setIndent(boolean indent)
   {
      xmlWriter.setIndent(indent);
   }

   /**
    * Starts write of a CIM element.
    * @param writer target writer
    * @param element CIM element to write
    * @throws CIMException if output fails
    */
   void writeCIMElement(
      Writer writer,
      CIMElement element)
   throws CIMException
   {
      // init must run before the header so that flags, group state and the output target left by
      // an earlier write, including one that threw mid-tree, cannot leak into this document.
      init(writer);
      xmlWriter.writeXmlHeader();
      visit(element);
   }

   /**
    * Specifies reference normalization.
    * The normalization is enabled for all outputs until set again or reset.
    * @param host default host, where <code>null</code> is acceptable
    * @param namespace default namespace
    * @param add whether hosts are repaired and corrected
    * @param recursive whether recursive application is possible if host were empty
    */
   void normalizeReferences(
      ElementName host,
      CIMNamespace namespace,
      boolean add,
      boolean recursive)
   {
      // The add flag feeds both of the two repair-related constructor arguments and the fifth
      // argument is fixed to true; these settings stay in refNormDefault across writes because
      // init does not clear them.
      refNormDefault = new RefNormParams(
                           host,
                           namespace,
                           add,
                           add,
                           true,
                           recursive);
      // check() runs right after construction, before writeReference ever uses these parameters.
      refNormDefault.check();
   }

   /**
    * Only per-document state is reset here; refNormDefault and refNormResponses survive, so
    * normalization set once applies to every later write.
    */
   private void init(Writer writer)
   {
      xmlWriter.init(writer);
      inResponse           = false;
      inMessage            = false;
      inPropRef            = false;
      inNamedObject        = false;
      inDeclaration        = false;
      currentGroupHash     = 0;
      currentGroupNamespace= null;
      suppressNextReference= false;
   }

   /**
    * Produces a VALUE element around the text, the same output as processValue, for values that
    * reach this class as plain objects outside the visitor dispatch.
    */
   private void writeValue(String value) throws CIMException
   {
      xmlWriter.writeXmlStartElement("VALUE");
      xmlWriter.writeXmlPCData(value);
      xmlWriter.writeXmlEndElement();
   }

   /**
    * Each entry becomes one VALUE child in index order; an empty array still yields an empty
    * VALUE.ARRAY element.
    */
   private void writeValueArray(CIMValueArray valueArray) throws CIMException
   {
      xmlWriter.writeXmlStartElement("VALUE.ARRAY");
      for(int i = 0; i < valueArray.size(); i++)
      {
         writeValue(valueArray.getValue(i));
      }
      xmlWriter.writeXmlEndElement();
   }

   /**
    * Variant for name arrays: each name is written through its toString, so the output matches the
    * CIMValueArray overload.
    */
   private void writeValueArray(ElementName[] valueArray) throws CIMException
   {
      xmlWriter.writeXmlStartElement("VALUE.ARRAY");
      for(int i = 0; i < valueArray.length; i++)
      {
         writeValue(valueArray[i].toString());
      }
      xmlWriter.writeXmlEndElement();
   }

   /**
    * Every entry is wrapped in VALUE.REFERENCE and written as a top-level reference (inRecursion
    * false) with its host kept, subject to the normalization chosen by writeReference.
    */
   private void writeValueRefArray(CIMValueRefArray valueRefArray) throws CIMException
   {
      xmlWriter.writeXmlStartElement("VALUE.REFARRAY");
      for(int i = 0; i < valueRefArray.size(); i++)
      {
         writeReference(valueRefArray.getReference(i), true, false, false);
      }
      xmlWriter.writeXmlEndElement();
   }

   /**
    * With a host the output is NAMESPACEPATH containing HOST then LOCALNAMESPACEPATH; without one
    * only LOCALNAMESPACEPATH is written. Example: host h and tokens root, cimv2 give
    * NAMESPACEPATH, HOST h, then LOCALNAMESPACEPATH holding NAMESPACE NAME=root and NAMESPACE
    * NAME=cimv2.
    */
   private void writeNamespacePath(
      ElementName host,
      CIMNamespace namespace)
   throws CIMException
   {
      if(host != null)
      {
         // The controller may substitute the host, and only the substituted name is written.
         host = controller.replaceObjectServer(host);
         // <NAMESPACEPATH>
         xmlWriter.writeXmlStartElement("NAMESPACEPATH");
         // <HOST>HOST</HOST>
         xmlWriter.writeXmlStartElement("HOST");
         xmlWriter.writeXmlPCData(host.toString());
         xmlWriter.writeXmlEndElement();
      } // if
      // <LOCALNAMESPACEPATH>
      xmlWriter.writeXmlStartElement("LOCALNAMESPACEPATH");
      // One NAMESPACE element per token, in token order, so a namespace split into two tokens
      // yields two NAMESPACE children.
      ElementName[] tokens = namespace.getTokens();
      for(int i = 0; i < tokens.length; i++)
      {
         ElementName token = tokens[i];
         xmlWriter.writeXmlStartElement("NAMESPACE");
         xmlWriter.writeXmlAttribute("NAME", token);
         xmlWriter.writeXmlEndElement();
      } // for
      xmlWriter.writeXmlEndElement();
      // This second test on host must mirror the first so NAMESPACEPATH is closed exactly when it
      // was opened.
      if(host != null)
      {
         xmlWriter.writeXmlEndElement();
      } // if
   }

   private void writeClassname(ElementName classname) throws CIMException
   {
      writeClassname(classname.toString());
   }

   private void writeClassname(String classname) throws CIMException
   {
      xmlWriter.writeXmlStartElement("CLASSNAME");
      xmlWriter.writeXmlAttribute("NAME", classname, false);
      xmlWriter.writeXmlEndElement();
   }

   /**
    * Keys are written in the order the reference's iterator yields them, each through writeKey, so
    * singleton keys add nothing inside INSTANCENAME.
    */
   private void writeInstancename(CIMReference reference) throws CIMException
   {
      xmlWriter.writeXmlStartElement("INSTANCENAME");
      xmlWriter.writeXmlAttribute("CLASSNAME", reference.getClassName());
      Iterator<CIMReference.CIMKey> keyIter = reference.iterateKeys();
      while(keyIter.hasNext())
      {
         CIMReference.CIMKey key = keyIter.next();
         writeKey(key);
      }
      xmlWriter.writeXmlEndElement();
   }

   /**
    * Three outcomes: a singleton key writes nothing; a key with an empty name writes a bare
    * KEYVALUE with no KEYBINDING; a named key writes KEYBINDING NAME=key holding either a KEYVALUE
    * or, when the value is null, the nested reference the key points to.
    */
   private void writeKey(CIMReference.CIMKey key) throws CIMException
   {
      if(!key.isSingletonKey())
      {
         ElementName keyName = key.getElementName();
         if(keyName.toString().length() == 0)
         {
            writeKeyValue(key.getValue(), key.getKeyType());
         }
         else
         {
            xmlWriter.writeXmlStartElement("KEYBINDING");
            xmlWriter.writeXmlAttribute("NAME", keyName);
            if(key.getValue() != null)
            {
               writeKeyValue(key.getValue(), key.getKeyType());
            }
            else
            {
               // A null value means the key holds a reference; it is wrapped in VALUE.REFERENCE
               // and marked as recursive so the normalization parameters can treat nested
               // references differently from top-level ones.
               writeReference(key.getReference(), true, true, false);
            }
            xmlWriter.writeXmlEndElement();
         } // else = name
      } // if
   }

   /**
    * String keys omit VALUETYPE; any other key type writes VALUETYPE with that type's text before
    * the key's character data.
    */
   private void writeKeyValue(String value, CIMKeyType keyType) throws CIMException
   {
      xmlWriter.writeXmlStartElement("KEYVALUE");
      if(!(CIMKeyType.STRING.equals(keyType)))
      {
         xmlWriter.writeXmlAttribute("VALUETYPE", keyType);
      }
      xmlWriter.writeXmlPCData(value);
      xmlWriter.writeXmlEndElement();
   }

   /**
    * Flags are written only when they differ from the usual default: OVERRIDABLE and TOSUBCLASS
    * only when false, TOINSTANCE and TRANSLATABLE only when true, so a qualifier with all defaults
    * carries just NAME and TYPE.
    */
   private void writeBaseQualifierAttributes(CIMBaseQualifier baseQualifier) throws CIMException
   {
      xmlWriter.writeXmlAttribute("NAME", baseQualifier.getElementName());
      xmlWriter.writeXmlAttribute("TYPE", baseQualifier.getType());
      if(!baseQualifier.isOverridable())
      {
         xmlWriter.writeXmlAttribute("OVERRIDABLE", false);
      }
      if(!baseQualifier.isToSubclass())
      {
         xmlWriter.writeXmlAttribute("TOSUBCLASS", false);
      }
      if(baseQualifier.isToInstance())
      {
         xmlWriter.writeXmlAttribute("TOINSTANCE", true);
      }
      if(baseQualifier.isTranslatable())
      {
         xmlWriter.writeXmlAttribute("TRANSLATABLE", true);
      }
   }

   /**
    * Writes reference.
    * @param reference the reference to write
    * @param encloseInValueReference whether reference is enclosed in <code>VALUE.REFERENCE</code>
    * @param inRecursion whether recursive write is in progress
    * @param ignoreHost whether host is always ignored (for localization)
    * @throws CIMException if writing fails
    */
   private void writeReference(
      CIMReference reference,
      boolean encloseInValueReference,
      boolean inRecursion,
      boolean ignoreHost)
   throws CIMException
   {
      // A namespace-only reference becomes a bare namespace path; encloseInValueReference and
      // normalization are ignored on this branch, and only ignoreHost is honoured.
      if(reference.isNamespace())
      {
         ElementName host = ignoreHost? null: reference.getHost();
         writeNamespacePath(host, reference.getNamespace());
      } // if
      else
      {
         if(encloseInValueReference)
         {
            xmlWriter.writeXmlStartElement("VALUE.REFERENCE");
         }
         // Normalization source depends on context: inside an intrinsic response's return value
         // the per-response parameters apply, elsewhere inside a message none apply, and outside
         // messages the defaults apply. inResponse is tested first because a response is also
         // inside a message.
         RefNormParams refNorm;
         if(inResponse)
         {
            refNorm = refNormResponses;
         }
         else
         if(inMessage)
         {
            refNorm = null;
         }
         else
         {
            refNorm = refNormDefault;
         }
         
         
         ElementName host;
         CIMNamespace namespace;
         // refNorm is also null outside messages when normalizeReferences was never called, so the
         // reference's own host and namespace are used unchanged.
         if(refNorm == null)
         {
            host      = reference.getHost();
            namespace = reference.getNamespace();
         }
         else
         {
            host      = refNorm.determineHost(reference, inRecursion);
            namespace = refNorm.determineNamespace(reference, inRecursion);
         }
         
         // ignoreHost is applied after normalization, so it overrides any host that normalization
         // supplied.
         if(ignoreHost)
         {
            host = null;
         }
         
         
         // Four shapes result: instance with host and namespace gives INSTANCEPATH; namespace
         // without host gives LOCALINSTANCEPATH; no namespace gives a bare INSTANCENAME even when
         // a host is set. Classes follow the same pattern with CLASSPATH, LOCALCLASSPATH and
         // CLASSNAME.
         if(reference.isInstance())
         {
            if(namespace != null)
            {
               xmlWriter.writeXmlStartElement((host != null)? "INSTANCEPATH": "LOCALINSTANCEPATH");
               writeNamespacePath(host, namespace);
               writeInstancename(reference);
               xmlWriter.writeXmlEndElement();
            } // if namespace
            else
            {
               writeInstancename(reference);
            } // else namespace
         } // if
         else
         {
            if(namespace != null)
            {
               xmlWriter.writeXmlStartElement((host != null)? "CLASSPATH": "LOCALCLASSPATH");
               writeNamespacePath(host, namespace);
               writeClassname(reference.getClassName());
               xmlWriter.writeXmlEndElement();
            } // if namespace
            else
            {
               writeClassname(reference.getClassName());
            } // else namespace
         } // else
         if(encloseInValueReference)
         {
            xmlWriter.writeXmlEndElement();
         }
      } // else
   }

   /**
    * The version attributes are fixed; the CIM element opened here is closed by endDeclaration or
    * endMessage, which each close it as their last step.
    */
   private void writeCIMStart() throws CIMException
   {
      xmlWriter.writeXmlStartElement("CIM");
      xmlWriter.writeXmlAttribute("CIMVERSION", "2.3", false);
      xmlWriter.writeXmlAttribute("DTDVERSION", "2.2", false);
   }

   /**
    * CLASSORIGIN appears only when the element has an origin and the controller is configured to
    * include it.
    */
   private void writeClassOrigin(ElementName classOrigin) throws CIMException
   {
      if(
         (classOrigin != null) &&
         controller.isIncludeClassOrigin()
      )
      {
         xmlWriter.writeXmlAttribute("CLASSORIGIN", classOrigin);
      }
   }

   /**
    * PROPAGATED is written only as true, and only when the controller allows it; a non-propagated
    * element writes no attribute.
    */
   private void writePropagated(boolean isPropagated) throws CIMException
   {
      if(
         isPropagated &&
         controller.isIncludePropagated()
      )
      {
         xmlWriter.writeXmlAttribute("PROPAGATED", true);
      }
   }

   /**
    * Objects placed directly in a declaration need a VALUE.OBJECT wrapper inside a DECLGROUP;
    * objects inside VALUE.NAMEDOBJECT or a path wrapper (inNamedObject) sit in that wrapper
    * instead, and outside declarations no wrapper is used.
    */
   private void startValueObjectIfRequired() throws CIMException
   {
      if(inDeclaration && !inNamedObject)
      {
         ensureGroupType("DECLGROUP");
         xmlWriter.writeXmlStartElement("VALUE.OBJECT");
      }
   }

   /**
    * Must test the same flags as startValueObjectIfRequired; this holds because inNamedObject
    * changes only in start/endObjectWithReference, outside the object's own start and end.
    */
   private void endValueObjectIfRequired() throws CIMException
   {
      if(inDeclaration && !inNamedObject)
      {
         xmlWriter.writeXmlEndElement();
      }
   }

   /**
    * Group type is tracked by the tag's hashCode, with 0 meaning no group open. On a change the
    * open group is closed and the new one opened; DECLGROUP and DECLGROUP.WITHNAME then get the
    * group's namespace reference as first child. Example: a plain class then a named instance
    * opens DECLGROUP, closes it, and opens DECLGROUP.WITHNAME.
    */
   private void ensureGroupType(String requiredGroupType) throws CIMException
   {
      if(currentGroupHash != requiredGroupType.hashCode())
      {
         if(currentGroupHash != 0)
         {
            xmlWriter.writeXmlEndElement();
         }
         xmlWriter.writeXmlStartElement(requiredGroupType);
         // Recording the new hash makes later members of the same type reuse the open group
         // instead of opening another one.
         currentGroupHash = requiredGroupType.hashCode();
         if(currentGroupNamespace != null)
         {
            switch(requiredGroupType.hashCode())
            {
               case CIMXmlUtil.HASH_TAG_DeclGroup:
               case CIMXmlUtil.HASH_TAG_DeclGroupWithName:
                  // Written without a VALUE.REFERENCE wrapper, so a namespace reference becomes a
                  // bare namespace path as the group's first child.
                  writeReference(currentGroupNamespace, false, false, false);
                  break;
            }
         }
      }
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected boolean startClass(CIMClass cls) throws CIMException
   {
      // The wrapper decision must come before CLASS is opened because VALUE.OBJECT has to enclose
      // it.
      startValueObjectIfRequired();
      xmlWriter.writeXmlStartElement("CLASS");
      xmlWriter.writeXmlAttribute("NAME", cls.getElementName());
      ElementName superclassName = cls.getSuperclassName();
      if(superclassName != null)
      {
         xmlWriter.writeXmlAttribute("SUPERCLASS", superclassName);
      }
      // Returning true lets the base visitor write qualifiers, properties and methods between this
      // tag and endClass.
      return true;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected void endClass(CIMClass cls) throws CIMException
   {
      xmlWriter.writeXmlEndElement();   // </CLASS>
      // Closes VALUE.OBJECT only under the same conditions that opened it, after CLASS is closed.
      endValueObjectIfRequired();
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected boolean startInstance(CIMInstance instance) throws CIMException
   {
      // Same wrapper rule as for classes; the instance's element name is written as its CLASSNAME
      // attribute.
      startValueObjectIfRequired();
      xmlWriter.writeXmlStartElement("INSTANCE");
      xmlWriter.writeXmlAttribute("CLASSNAME", instance.getElementName());
      return true;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected void endInstance(CIMInstance instance) throws CIMException
   {
      xmlWriter.writeXmlEndElement();   // </INSTANCE>
      endValueObjectIfRequired();
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected boolean startKey(CIMReference.CIMKey key) throws CIMException
   {
      // writeKey already emits the complete key including any nested reference, so returning false
      // keeps the base visitor from writing its children a second time.
      writeKey(key);
      return false;     // Do not recurse!
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected void endKey(CIMReference.CIMKey key) { }

   /**
    * {@inheritDoc}
    */
   @Override
   protected boolean startObjectWithReference(CIMObjectWithReference objWRef) throws CIMException
   {
      // Tag and group follow the reference: a full path gives VALUE.OBJECTWITHPATH and a local
      // path VALUE.OBJECTWITHLOCALPATH, both in DECLGROUP.WITHPATH; without a path an instance
      // gives VALUE.NAMEDOBJECT inside declarations and VALUE.NAMEDINSTANCE elsewhere, and a class
      // always VALUE.NAMEDOBJECT, both in DECLGROUP.WITHNAME.
      String tagName, requiredDeclGroup;
      
      CIMReference reference = objWRef.getReference();
      if(reference.hasFullPath())
      {
         tagName       = "VALUE.OBJECTWITHPATH";
         requiredDeclGroup = "DECLGROUP.WITHPATH";
      }
      else
      if(reference.hasLocalPath())
      {
         tagName       = "VALUE.OBJECTWITHLOCALPATH";
         requiredDeclGroup = "DECLGROUP.WITHPATH";
      }
      else
      if(reference.isInstance())
      {
         tagName           = inDeclaration? "VALUE.NAMEDOBJECT": "VALUE.NAMEDINSTANCE";
         requiredDeclGroup = "DECLGROUP.WITHNAME";
      }
      else     // Reference is class
      {
         tagName           = "VALUE.NAMEDOBJECT";
         requiredDeclGroup = "DECLGROUP.WITHNAME";
      }
      // Group wrappers only exist inside DECLARATION, so outside one the tag is written without
      // switching groups.
      if(inDeclaration)
      {
         ensureGroupType(requiredDeclGroup);
      }
      xmlWriter.writeXmlStartElement(tagName);
      // Set so that the class or instance inside this wrapper skips its own VALUE.OBJECT element;
      // cleared in endObjectWithReference.
      inNamedObject = true;
      return true;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected void endObjectWithReference(CIMObjectWithReference reference) throws CIMException
   {
      xmlWriter.writeXmlEndElement();
      inNamedObject = false;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected boolean startReference(CIMReference reference) throws CIMException
   {
      // The flag is one-shot: it swallows exactly the next reference, the object path
      // visitExtrinsicRequest has already written, and is cleared so later references are written
      // normally.
      if(suppressNextReference)
      {
         suppressNextReference = false;
      }
      else
      {
         // inPropRef drives both wrapping and recursion: inside PROPERTY.REFERENCE or a TABLEROW a
         // reference is wrapped in VALUE.REFERENCE and treated as nested; elsewhere, such as the
         // path of an object with reference, it is written bare.
         writeReference(reference, inPropRef, inPropRef, false);
      }
      // The reference has been fully written by writeReference, so the base visitor must not
      // descend into its keys.
      return false;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected void endReference(CIMReference reference) { }

   /**
    * {@inheritDoc}
    */
   @Override
   protected boolean startProperty(CIMProperty property) throws CIMException
   {
      // Qualifiers and the value are written by the base visitor between this start and
      // endProperty.
      xmlWriter.writeXmlStartElement("PROPERTY");
      xmlWriter.writeXmlAttribute("NAME", property.getElementName());
      xmlWriter.writeXmlAttribute("TYPE", property.getType());
      writeClassOrigin(property.getClassOrigin());
      writePropagated(property.isPropagated());
      return true;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected void endProperty(CIMProperty property) throws CIMException
   {
      xmlWriter.writeXmlEndElement();
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected boolean startPropertyArray(CIMPropertyArray propArray) throws CIMException
   {
      xmlWriter.writeXmlStartElement("PROPERTY.ARRAY");
      xmlWriter.writeXmlAttribute("NAME", propArray.getElementName());
      xmlWriter.writeXmlAttribute("TYPE", propArray.getType());
      // -1 marks an unspecified size, in which case ARRAYSIZE is omitted; any other value,
      // including 0, is written.
      int arraySize = propArray.getArraySize();
      if(arraySize != -1)
      {
         xmlWriter.writeXmlAttribute("ARRAYSIZE", arraySize);
      }
      writeClassOrigin(propArray.getClassOrigin());
      writePropagated(propArray.isPropagated());
      return true;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected void endPropertyArray(CIMPropertyArray propArray) throws CIMException
   {
      xmlWriter.writeXmlEndElement();
   }

   @Override
   protected boolean startPropertyReference(CIMPropertyReference propRef) throws CIMException
   {
      xmlWriter.writeXmlStartElement("PROPERTY.REFERENCE");
      xmlWriter.writeXmlAttribute("NAME", propRef.getElementName());
      ElementName refClass = propRef.getReferenceClass();
      if(refClass != null)
      {
         xmlWriter.writeXmlAttribute("REFERENCECLASS", refClass);
      }
      writeClassOrigin(propRef.getClassOrigin());
      writePropagated(propRef.isPropagated());
      // Set so the reference value inside this property is wrapped in VALUE.REFERENCE by
      // startReference; endPropertyReference clears it.
      inPropRef = true;
      return true;
   }

   @Override
   protected void endPropertyReference(CIMPropertyReference propRef) throws CIMException
   {
      xmlWriter.writeXmlEndElement();
      inPropRef = false;
   }

   @Override
   protected boolean startQualifier(CIMQualifier qualifier) throws CIMException
   {
      xmlWriter.writeXmlStartElement("QUALIFIER");
      writeBaseQualifierAttributes(qualifier);
      // Qualifiers take PROPAGATED through the same controller gate as properties, after the
      // shared qualifier flags.
      writePropagated(qualifier.isPropagated());
      return true;
   }

   @Override
   protected void endQualifier(CIMQualifier qualifier) throws CIMException
   {
      xmlWriter.writeXmlEndElement();
   }

   @Override
   protected boolean startQualifierDeclaration(CIMQualifierDeclaration qualDecl) throws CIMException
   {
      // Inside a declaration a qualifier declaration may share an open DECLGROUP or
      // DECLGROUP.WITHNAME; with no group or a DECLGROUP.WITHPATH open it switches to DECLGROUP.
      // Outside declarations no group is touched.
      if(inDeclaration)
      {
         switch(currentGroupHash)
         {
            case CIMXmlUtil.HASH_TAG_DeclGroup:
            case CIMXmlUtil.HASH_TAG_DeclGroupWithName:
               break;
            default:
               ensureGroupType("DECLGROUP");
               break;
         }
      }
      xmlWriter.writeXmlStartElement("QUALIFIER.DECLARATION");
      writeBaseQualifierAttributes(qualDecl);
      // ISARRAY is tri-state: null writes nothing, and true or false is written only when the
      // matching value is absent. Example: isArray true with a null value array writes
      // ISARRAY=true; isArray true with a value array present omits it.
      Boolean isArray = qualDecl.isArray();
      if(isArray != null)
      {
         boolean writeIt;
         if(isArray.booleanValue())
         {
            writeIt = qualDecl.getValueArray() == null;
         }
         else
         {
            writeIt = qualDecl.getValue() == null;
         }
         
         if(writeIt)
         {
            xmlWriter.writeXmlAttribute("ISARRAY", isArray.booleanValue());
         }
      }
      
      // Same -1 convention for an unspecified size as properties and parameters.
      int arraySize = qualDecl.getArraySize();
      if(arraySize != -1)
      {
         xmlWriter.writeXmlAttribute("ARRAYSIZE", arraySize);
      }
      
      // SCOPE is written only when at least one scope flag is set, and each set flag becomes one
      // attribute set to true; it is closed at once, so the declaration's value follows as a
      // sibling.
      if(
         qualDecl.isScopeClass()     ||
         qualDecl.isScopeAssociation()||
         qualDecl.isScopeReference() ||
         qualDecl.isScopeProperty()  ||
         qualDecl.isScopeMethod()    ||
         qualDecl.isScopeParameter() ||
         qualDecl.isScopeIndication()
      )
      {
         // <SCOPE
         xmlWriter.writeXmlStartElement("SCOPE");
         if(qualDecl.isScopeClass())
         {
            xmlWriter.writeXmlAttribute("CLASS", true);
         }
         if(qualDecl.isScopeAssociation())
         {
            xmlWriter.writeXmlAttribute("ASSOCIATION", true);
         }
         if(qualDecl.isScopeReference())
         {
            xmlWriter.writeXmlAttribute("REFERENCE", true);
         }
         if(qualDecl.isScopeProperty())
         {
            xmlWriter.writeXmlAttribute("PROPERTY", true);
         }
         if(qualDecl.isScopeMethod())
         {
            xmlWriter.writeXmlAttribute("METHOD", true);
         }
         if(qualDecl.isScopeParameter())
         {
            xmlWriter.writeXmlAttribute("PARAMETER", true);
         }
         if(qualDecl.isScopeIndication())
         {
            xmlWriter.writeXmlAttribute("INDICATION", true);
         }
         xmlWriter.writeXmlEndElement();  // />
      } // if
      return true;
   }

   @Override
   protected void endQualifierDeclaration(CIMQualifierDeclaration qualDecl) throws CIMException
   {
      xmlWriter.writeXmlEndElement(); // </QUALIFIER.DECLARATION>
   }

   @Override
   protected boolean startMethod(CIMMethod method) throws CIMException
   {
      xmlWriter.writeXmlStartElement("METHOD");
      xmlWriter.writeXmlAttribute("NAME", method.getElementName());
      // TYPE is optional here; a null type writes no TYPE attribute.
      CIMType type = method.getType();
      if(type != null)
      {
         xmlWriter.writeXmlAttribute("TYPE", type);
      }
      writeClassOrigin(method.getClassOrigin());
      writePropagated(method.isPropagated());
      return true;
   }

   @Override
   protected void endMethod(CIMMethod method) throws CIMException 
   {
      xmlWriter.writeXmlEndElement(); // </METHOD>
   }

   @Override
   protected boolean startParameter(CIMParameter parameter) throws CIMException
   {
      xmlWriter.writeXmlStartElement("PARAMETER");
      xmlWriter.writeXmlAttribute("NAME", parameter.getElementName());
      // Parameters write NAME and TYPE only, with no class origin or propagation attributes.
      xmlWriter.writeXmlAttribute("TYPE", parameter.getType());
      return true;
   }

   @Override
   protected void endParameter(CIMParameter parameter) throws CIMException
   {
      xmlWriter.writeXmlEndElement();    // </PARAMETER>
   }

   @Override
   protected boolean startParameterArray(CIMParameterArray parameterArray) throws CIMException
   {
      xmlWriter.writeXmlStartElement("PARAMETER.ARRAY");
      xmlWriter.writeXmlAttribute("NAME", parameterArray.getElementName());
      xmlWriter.writeXmlAttribute("TYPE", parameterArray.getType());
      // -1 again means no ARRAYSIZE attribute.
      int arraySize = parameterArray.getArraySize();
      if(arraySize != -1)
      {
         xmlWriter.writeXmlAttribute("ARRAYSIZE", arraySize);
      }
      return true;
   }

   @Override
   protected void endParameterArray(CIMParameterArray parameterArray) throws CIMException
   {
      xmlWriter.writeXmlEndElement();
   }

   @Override
   protected boolean startParameterReference(CIMParameterReference parameterReference) throws CIMException
   {
      xmlWriter.writeXmlStartElement("PARAMETER.REFERENCE");
      xmlWriter.writeXmlAttribute("NAME", parameterReference.getElementName());
      ElementName referenceClass = parameterReference.getReferenceClass();
      // REFERENCECLASS is optional and omitted when no reference class is set.
      if(referenceClass != null)
      {
         xmlWriter.writeXmlAttribute("REFERENCECLASS", referenceClass);
      }
      return true;
   }

   @Override
   protected void endParameterReference(CIMParameterReference parameterReference) throws CIMException
   {
      xmlWriter.writeXmlEndElement();
   }

   @Override
   protected boolean startParameterReferenceArray(CIMParameterReferenceArray parameterReferenceArray) throws CIMException
   {
      xmlWriter.writeXmlStartElement("PARAMETER.REFARRAY");
      xmlWriter.writeXmlAttribute("NAME", parameterReferenceArray.getElementName());
      ElementName referenceClass = parameterReferenceArray.getReferenceClass();
      if(referenceClass != null)
      {
         xmlWriter.writeXmlAttribute("REFERENCECLASS", referenceClass);
      }
      // Reference arrays combine the optional REFERENCECLASS with the -1 rule for ARRAYSIZE.
      int arraySize = parameterReferenceArray.getArraySize();
      if(arraySize != -1)
      {
         xmlWriter.writeXmlAttribute("ARRAYSIZE", arraySize);
      }
      return true;
   }

   @Override
   protected void endParameterReferenceArray(CIMParameterReferenceArray parameterReferenceArray) throws CIMException
   {
      xmlWriter.writeXmlEndElement();
   }

   @Override
   protected boolean startDeclaration(CIMDeclaration declaration) throws CIMException
   {
      // Declarations are a document root, so they open the CIM element themselves; inDeclaration
      // switches on VALUE.OBJECT wrapping and group handling for all nested objects.
      writeCIMStart();
      xmlWriter.writeXmlStartElement("DECLARATION");
      inDeclaration = true;
      return true;
   }

   @Override
   protected void endDeclaration(CIMDeclaration declaration) throws CIMException
   {
      // Objects visited outside any group still open a group through ensureGroupType, so one may
      // still be open here and must be closed before DECLARATION.
      if(currentGroupHash != 0)
      {
         xmlWriter.writeXmlEndElement();
      } // if
      xmlWriter.writeXmlEndElement();  // </DECLARATION>
      xmlWriter.writeXmlEndElement();  // </CIM>
      inDeclaration = false;
   }

   @Override
   protected boolean startGroup(CIMDeclaration.CIMGroup group)
   {
      // Only records the namespace; the group element itself is opened lazily by its first member
      // through ensureGroupType, which then writes this namespace, so a group with no members
      // produces no XML.
      currentGroupNamespace = group.getNamespaceReference();
      return true;
   } // startGroup()

   @Override
   protected void endGroup(CIMDeclaration.CIMGroup group) throws CIMException
   {
      // Clearing hash and namespace forces the next group to open a fresh element even if it has
      // the same type, so two consecutive DECLGROUP groups yield two DECLGROUP elements.
      if(currentGroupHash != 0)
      {
         xmlWriter.writeXmlEndElement();
         currentGroupHash = 0;
         currentGroupNamespace = null;
      } // if
   } // endGroup()

   @Override
   protected void processValue(String value) throws CIMException
   {
      // Values dispatched by the base visitor take this path; other code calls writeValue, which
      // produces the same element.
      xmlWriter.writeXmlStartElement("VALUE");
      xmlWriter.writeXmlPCData(value);
      xmlWriter.writeXmlEndElement();
   }

   @Override
   protected void processTableValueNull() throws CIMException
   {
      // A null table cell is written as an empty VALUE.NULL element.
      xmlWriter.writeXmlStartElement("VALUE.NULL");
      xmlWriter.writeXmlEndElement();
   }

   @Override
   protected boolean startValueArray(CIMValueArray valueArray) throws CIMException
   {
      // Entries are written as VALUE children by processValue between this start and
      // endValueArray.
      xmlWriter.writeXmlStartElement("VALUE.ARRAY");
      return true;
   }

   @Override
   protected void endValueArray(CIMValueArray valueArray) throws CIMException
   {
      xmlWriter.writeXmlEndElement();
   }

   @Override
   protected boolean startMessage(CIMMessage message) throws CIMException
   {
      // Messages are a document root too, opening CIM before MESSAGE with the id and protocol
      // version.
      writeCIMStart();
      xmlWriter.writeXmlStartElement("MESSAGE");
      xmlWriter.writeXmlAttribute("ID",              message.getId(),              false);
      xmlWriter.writeXmlAttribute("PROTOCOLVERSION", message.getProtocolVersion(), false);
      // More than one request opens MULTIREQ; otherwise more than one response opens MULTIRSP; a
      // single request or response gets no multi wrapper.
      if(message.countRequests() > 1)
      {
         xmlWriter.writeXmlStartElement("MULTIREQ");
      }
      else
      if(message.countResponses() > 1)
      {
         xmlWriter.writeXmlStartElement("MULTIRSP");
      }
      // Disables reference normalization for request content; return values of intrinsic responses
      // still use refNormResponses because inResponse is checked first.
      inMessage = true;
      return true;
   }

   @Override
   protected void endMessage(CIMMessage message) throws CIMException
   {
      // Must repeat the start condition so the multi wrapper is closed exactly when one was
      // opened.
      if(
         (message.countRequests()  > 1) ||
         (message.countResponses() > 1)
      )
      {
         xmlWriter.writeXmlEndElement();
      }
      xmlWriter.writeXmlEndElement(); // Must be </MESSAGE>
      xmlWriter.writeXmlEndElement(); // Must be </CIM>
      inMessage = false;
   }

   @Override
   protected boolean startRequest(CIMMessage.CIMRequest request) throws CIMException
   {
      xmlWriter.writeXmlStartElement("SIMPLEREQ");
      xmlWriter.writeXmlStartElement("IMETHODCALL");
      xmlWriter.writeXmlAttribute("NAME", request.getName(), false);
      // Intrinsic calls carry only a local namespace path; no host is written.
      writeNamespacePath(null, request.getNamespace());
      return true;
   }

   @Override
   protected void endRequest(CIMMessage.CIMRequest request) throws CIMException
   {
      // Closes IMETHODCALL then SIMPLEREQ, in reverse of the opening order.
      xmlWriter.writeXmlEndElement();
      xmlWriter.writeXmlEndElement();
   }

   @Override
   protected boolean startResponse(CIMMessage.CIMResponse response) throws CIMException
   {
      xmlWriter.writeXmlStartElement("SIMPLERSP");
      xmlWriter.writeXmlStartElement("IMETHODRESPONSE");
      xmlWriter.writeXmlAttribute("NAME", response.getName(), false);
      
      
      // An error response writes ERROR with CODE and DESCRIPTION and no return value; a successful
      // one writes IRETURNVALUE only when a return value type is set.
      if(response.isErrorResponse())
      {
         xmlWriter.writeXmlStartElement("ERROR");
         xmlWriter.writeXmlAttribute("CODE",        response.getErrorCode());
         xmlWriter.writeXmlAttribute("DESCRIPTION", response.getErrorDescription(), true);
         xmlWriter.writeXmlEndElement();
      }
      else
      {
         CIMMessage.CIMReturnValueType type = response.getReturnValueType();
         if(type != null)
         {
            // inResponse must be set before any return value is written so writeReference picks
            // refNormResponses; it is cleared once IRETURNVALUE is closed.
            inResponse = true;
            xmlWriter    .writeXmlStartElement("IRETURNVALUE");
            
            // Recomputed for every response from the response itself and the previous parameters,
            // so settings carry from one response to the next.
            refNormResponses  = RefNormParams.responseNormalization(response, refNormResponses);
            
            
            List<Object>  returnValues = response.getReturnValues();
            String         tagName      = type.toXmlTag();
            // Element types are visited and write their own tags; names and values are written
            // directly with the matching helper.
            switch(type.getID())
            {
               case CIMMessage.CIMReturnValueType.ID_CLASS:
               case CIMMessage.CIMReturnValueType.ID_INSTANCE:
               case CIMMessage.CIMReturnValueType.ID_QUALIFIERDECLARATION:
               case CIMMessage.CIMReturnValueType.ID_VALUEARRAY:
               case CIMMessage.CIMReturnValueType.ID_VALUEOBJECTWITHPATH:
               case CIMMessage.CIMReturnValueType.ID_TABLE:
                  for(int i = 0; i < returnValues.size(); i++)
                  {
                     CIMElement element = (CIMElement)returnValues.get(i);
                     visit(element);
                  }
                  break;
                  
               case CIMMessage.CIMReturnValueType.ID_CLASSNAME:
                  for(int i = 0; i < returnValues.size(); i++)
                  {
                     String name = returnValues.get(i).toString();
                     writeClassname(name);
                  }
                  break;
                  
               case CIMMessage.CIMReturnValueType.ID_INSTANCENAME:
                  for(int i = 0; i < returnValues.size(); i++)
                  {
                     CIMReference ref = (CIMReference)returnValues.get(i);
                     writeInstancename(ref);
                  }
                  break;
                  
               // Paths and value references need the wrapper tag from the return type around each
               // visited element, one wrapper per return value.
               case CIMMessage.CIMReturnValueType.ID_OBJECTPATH:
               case CIMMessage.CIMReturnValueType.ID_VALUEREFERENCE:
                  for(int i = 0; i < returnValues.size(); i++)
                  {
                     CIMElement element = (CIMElement)returnValues.get(i);
                     xmlWriter.writeXmlStartElement(tagName);
                     visit(element);
                     xmlWriter.writeXmlEndElement();
                  }
                  break;
                  
               case CIMMessage.CIMReturnValueType.ID_VALUE:
                  for(int i = 0; i < returnValues.size(); i++)
                  {
                     String value = returnValues.get(i).toString();
                     writeValue(value);
                  }
                  break;
                  
               // Written by hand: VALUE.NAMEDINSTANCE holds the INSTANCENAME from the reference,
               // then the visited instance.
               case CIMMessage.CIMReturnValueType.ID_VALUENAMEDINSTANCE:
                  for(int i = 0; i < returnValues.size(); i++)
                  {
                     CIMObjectWithReference objWRef = (CIMObjectWithReference)returnValues.get(i);
                     xmlWriter.writeXmlStartElement("VALUE.NAMEDINSTANCE");
                     writeInstancename(objWRef.getReference());
                     visit(objWRef.getObject());
                     xmlWriter.writeXmlEndElement();
                  }
                  break;
               default:
                  // An unsupported type throws after IRETURNVALUE has been opened and inResponse
                  // set; the next writeCIMElement clears that flag through init.
                  throw new CIMException("Unsupported CIM parameter value type: {0}", new Object[]{type});
            } // switch
            xmlWriter.writeXmlEndElement();
            
            
            inResponse = false;
         } // if
      } // if
      xmlWriter.writeXmlEndElement();  // </IMETHODRESPONSE>
      xmlWriter.writeXmlEndElement();  // </SIMPLERSP>
      // The whole response, including its closing tags, is written here, so the base visitor must
      // not descend and endResponse has nothing to close.
      return false;
   }

   @Override
   protected void endResponse(CIMMessage.CIMResponse response) { }

   @Override
   protected boolean startParamValue(CIMMessage.CIMParamValue paramValue) throws CIMException
   {
      xmlWriter.writeXmlStartElement("IPARAMVALUE");
      xmlWriter.writeXmlAttribute("NAME", paramValue.getName(), false);
      
      // A null value leaves an empty IPARAMVALUE carrying only its NAME.
      Object value = paramValue.getValue();
      if(value != null)
      {
         switch(paramValue.getType().getID())
         {
            case CIMMessage.CIMParamValueType.ID_CLASS:
            case CIMMessage.CIMParamValueType.ID_INSTANCE:
            case CIMMessage.CIMParamValueType.ID_QUALIFIERDECLARATION:
               visit((CIMElement)value);
               break;
                  
            case CIMMessage.CIMParamValueType.ID_CLASSNAME:
               // A class name may arrive as a reference, in which case only its class name is
               // used, or as any other object, written through toString.
               if(value instanceof CIMReference)
               {
                  writeClassname(((CIMReference)value).getClassName());
               }
               else
               {
                  writeClassname(value.toString());
               }
               break;
               
            case CIMMessage.CIMParamValueType.ID_INSTANCENAME:
               writeInstancename((CIMReference)value);
               break;
               
            case CIMMessage.CIMParamValueType.ID_VALUE:
               writeValue(value.toString());
               break;
               
            case CIMMessage.CIMParamValueType.ID_VALUEARRAY:
               // Value arrays come either as a CIMValueArray or as a name array; any other type
               // fails the cast.
               if(value instanceof CIMValueArray)
               {
                  writeValueArray((CIMValueArray)value);
               }
               else
               {
                  writeValueArray((ElementName[])value);
               }
               break;
                  
            case CIMMessage.CIMParamValueType.ID_VALUENAMEDINSTANCE:
               CIMObjectWithReference namedObject = (CIMObjectWithReference)value;
               xmlWriter.writeXmlStartElement("VALUE.NAMEDINSTANCE");
               writeInstancename(namedObject.getReference());
               visit(namedObject.getObject());
               xmlWriter.writeXmlEndElement();
               break;

            default:
               throw new CIMException("Internal error: Unknown parameter type {0}", new Object[]{paramValue.getType()});
         } // switch
      } // if
      xmlWriter.writeXmlEndElement();
      // The parameter and its value are fully written here, so the base visitor must not descend.
      return false;
   }

   @Override
   protected void endParamValue(CIMMessage.CIMParamValue paramValue) {  }

   @Override
   protected boolean startList(CIMElementList<?> list)
   {
      // Lists add no XML; their elements are written directly in place.
      return true;
   }

   @Override
   protected void endList(CIMElementList<?> list) { }

   @Override
   protected boolean startTable(CIMTable table) throws CIMException
   {
      xmlWriter.writeXmlStartElement("TABLE");
      return true;
   }

   @Override
   protected void endTable(CIMTable table) throws CIMException
   {
      xmlWriter.writeXmlEndElement();
   }

   @Override
   protected boolean startTableRowDeclaration(CIMTable.RowDeclaration rowDecl) throws CIMException
   {
      xmlWriter.writeXmlStartElement("TABLEROW.DECLARATION");
      return true;
   }

   @Override
   protected void endTableRowDeclaration(CIMTable.RowDeclaration rowDecl) throws CIMException
   {
      xmlWriter.writeXmlEndElement();
   }

   @Override
   protected boolean startTableCellDeclaration(CIMTable.CellDeclaration cellDecl) throws CIMException
   {
      // Reference cells carry NAME and REFERENCECLASS, other cells NAME and TYPE; both kinds then
      // share the array and position attributes.
      if(cellDecl.isReference())
      {
         xmlWriter.writeXmlStartElement("TABLECELL.REFERENCE");
         xmlWriter.writeXmlAttribute("NAME", cellDecl.getName());
         xmlWriter.writeXmlAttribute("REFERENCECLASS", cellDecl.getRefClassName());
      }
      else
      {
         xmlWriter.writeXmlStartElement("TABLECELL.DECLARATION");
         xmlWriter.writeXmlAttribute("NAME", cellDecl.getName());
         xmlWriter.writeXmlAttribute("TYPE", cellDecl.getCimType());
      }
      boolean isArray = cellDecl.isArray();
      // Unlike qualifier declarations, cells always write ISARRAY, and ARRAYSIZE only for array
      // cells whose size is not -1.
      xmlWriter.writeXmlAttribute("ISARRAY", isArray);
      if(isArray)
      {
         int arraySize = cellDecl.getArraySize();
         if(arraySize != -1)
         {
            xmlWriter.writeXmlAttribute("ARRAYSIZE", arraySize);
         }
      }
      // CELLPOS is one-based: a cell at index 0 writes CELLPOS=1.
      xmlWriter.writeXmlAttribute("CELLPOS",     cellDecl.getCellIndex() + 1);
      int sortPos = cellDecl.getSortPos();
      // A sort position of 0 means unsorted and writes neither SORTPOS nor SORTDIR; a sort
      // direction of 1 writes ASC, any other value DESC.
      if(sortPos != 0)
      {
         xmlWriter.writeXmlAttribute("SORTPOS", sortPos);
         String sortDir = (cellDecl.getSortDir() == 1)? "ASC": "DESC";
         xmlWriter.writeXmlAttribute("SORTDIR", sortDir, false);
      }
      return true;
   }

   @Override
   protected void endTableCellDeclaration(CIMTable.CellDeclaration cellDecl) throws CIMException
   {
      xmlWriter.writeXmlEndElement();
   }

   @Override
   protected boolean startTableRow(CIMTable.Row row) throws CIMException
   {
      xmlWriter.writeXmlStartElement("TABLEROW");
      // Set for the row so references in its cells are wrapped in VALUE.REFERENCE and treated as
      // nested by startReference.
      inPropRef = true;
      return true;
   }

   @Override
   protected void endTableRow(CIMTable.Row row) throws CIMException
   {
      // Cleared before the row is closed so references after the table are written bare again.
      inPropRef = false;
      xmlWriter.writeXmlEndElement();
   }

   @Override
   protected boolean visitExtrinsicRequest(CIMMessage.CIMExtrinsicRequest request) throws CIMException
   {
      xmlWriter.writeXmlStartElement("SIMPLEREQ");
      xmlWriter.writeXmlStartElement("METHODCALL");
      xmlWriter.writeXmlAttribute("NAME", request.getName(), false);
      // The target is written with ignoreHost, so an instance with a namespace becomes
      // LOCALINSTANCEPATH and one without becomes a bare INSTANCENAME.
      writeReference(request.getObjectReference(), false, false, true);
      
      // The base visitor will visit the same object reference again; this flag makes
      // startReference skip it so it is not written twice.
      suppressNextReference = true;
      
      return true;
   }

   @Override
   protected void endExtrinsicRequest(CIMMessage.CIMExtrinsicRequest request) throws CIMException
   {
      // Closes METHODCALL then SIMPLEREQ.
      xmlWriter.writeXmlEndElement();
      xmlWriter.writeXmlEndElement();
   }

   @Override
   protected boolean visitExtrinsicResponse(CIMMessage.CIMExtrinsicResponse response) throws CIMException
   {
      xmlWriter.writeXmlStartElement("SIMPLERSP");
      xmlWriter.writeXmlStartElement("METHODRESPONSE");
      xmlWriter.writeXmlAttribute("NAME", response.getName(), false);
      // Errors are written here; returning true still lets the base visitor write parameter and
      // return values before endExtrinsicResponse closes METHODRESPONSE and SIMPLERSP.
      if(response.isErrorResponse())
      {
         xmlWriter.writeXmlStartElement("ERROR");
         xmlWriter.writeXmlAttribute("CODE",        response.getErrorCode());
         xmlWriter.writeXmlAttribute("DESCRIPTION", response.getErrorDescription(), true);
         xmlWriter.writeXmlEndElement();
      }
      return true;
   }

   @Override
   protected void endExtrinsicResponse(CIMMessage.CIMExtrinsicResponse response) throws CIMException
   {
      xmlWriter.writeXmlEndElement();
      xmlWriter.writeXmlEndElement();
   }

   @Override
   protected boolean visitExtrinsicParamValue(CIMMessage.CIMExtrinsicParamValue paramValue) throws CIMException
   {
      xmlWriter.writeXmlStartElement("PARAMVALUE");
      xmlWriter.writeXmlAttribute("NAME", paramValue.getName(), false);
      
      // PARAMTYPE and EMBEDDEDOBJECT are optional and written from their toString only when set.
      CIMMessage.CIMParamType paramType = paramValue.getParamType();
      if(paramType != null)
      {
         xmlWriter.writeXmlAttribute("PARAMTYPE", paramType.toString(), false);
      }
      
      CIMMessage.EmbeddedObject embeddedObject = paramValue.getEmbeddedObject();
      if(embeddedObject != null)
      {
         xmlWriter.writeXmlAttribute("EMBEDDEDOBJECT", embeddedObject.toString(), false);
      }
      
      // Dispatch on the runtime type: a String becomes VALUE, a CIMValueArray VALUE.ARRAY, a
      // CIMReference VALUE.REFERENCE, and anything else is cast to CIMValueRefArray. A null value
      // leaves an empty PARAMVALUE.
      Object value = paramValue.getValue();
      if(value != null)
      {
         if(value instanceof String)
         {
            writeValue(value.toString());
         }
         else
         if(value instanceof CIMValueArray)   // assume string type:
         {
            writeValueArray((CIMValueArray)value);
         }
         else
         if(value instanceof CIMReference)
         { 
            writeReference((CIMReference)value, true, false, false);
         }
         else     // assume CIMValueRefArray
         {
            writeValueRefArray((CIMValueRefArray)value);
         }
      }
      
      xmlWriter.writeXmlEndElement();
      // The parameter has been written completely, so the base visitor must not descend and the
      // end callback is empty.
      return false;
   }

   @Override
   protected void endExtrinsicParamValue(CIMMessage.CIMExtrinsicParamValue paramValue) throws CIMException { }

   @Override
   protected boolean visitExtrinsicReturnValue(CIMMessage.CIMExtrinsicReturnValue returnValue) throws CIMException
   {
      xmlWriter.writeXmlStartElement("RETURNVALUE");
      CIMMessage.CIMParamType paramType = returnValue.getParamType();
      if(paramType != null)
      {
         xmlWriter.writeXmlAttribute("PARAMTYPE", paramType.toString(), false);
      }
      
      CIMMessage.EmbeddedObject embeddedObject = returnValue.getEmbeddedObject();
      if(embeddedObject != null)
      {
         xmlWriter.writeXmlAttribute("EMBEDDEDOBJECT", embeddedObject.toString(), false);
      }
      
      Object value = returnValue.getValue();
      // A String return value becomes VALUE; any other value is cast to CIMReference and written
      // inside VALUE.REFERENCE with its host kept.
      if(value instanceof String)
      {
         writeValue(value.toString());
      }
      else
      {
         writeReference((CIMReference)value, true, false, false);
      }
      xmlWriter.writeXmlEndElement();
      return false;
   }

   @Override
   protected void endExtrinsicReturnValue(CIMMessage.CIMExtrinsicReturnValue returnValue) throws CIMException { }

   @Override
   protected boolean visitValueRefArray(CIMValueRefArray valueRefArray) throws CIMException
   {
      // Every reference in the array is written by writeValueRefArray, so returning false keeps
      // the base visitor from visiting them again.
      writeValueRefArray(valueRefArray);
      return false;
   }

   @Override
   protected void endValueRefArray(CIMValueRefArray array) throws CIMException { }

} // class CIMXmlWriterElementVisitor
