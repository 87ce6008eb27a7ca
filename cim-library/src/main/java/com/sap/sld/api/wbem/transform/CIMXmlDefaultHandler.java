/*
 * Turns the SAX events of one CIM-XML document into CIM model objects such as classes, instances,
 * references, declarations, tables and messages. startElement reads each tag's attributes into a
 * seed object through a startBuild method. It wraps that seed in an XmlElement linked to its
 * parent, and characters appends text to the open element. endElement hands the element and its
 * finished children to an endBuild method, whose result replaces the seed. Open ancestors live on
 * elementStack, and the first error is stored and silences all later events; getResult hands out
 * the root element or throws that error, then resets the state for the next parse. The cimTable
 * field carries a table's row declaration from its end tag to the rows and the table that close
 * after it.
 */
package com.sap.sld.api.wbem.transform;

import com.sap.sld.api.util.ArrayStack;
import com.sap.sld.api.wbem.cim.CIMBaseParameter;
import com.sap.sld.api.wbem.cim.CIMBaseProperty;
import com.sap.sld.api.wbem.cim.CIMClass;
import com.sap.sld.api.wbem.cim.CIMDeclaration;
import com.sap.sld.api.wbem.cim.CIMElement;
import com.sap.sld.api.wbem.cim.CIMElementList;
import com.sap.sld.api.wbem.cim.CIMInstance;
import com.sap.sld.api.wbem.cim.CIMKeyType;
import com.sap.sld.api.wbem.cim.CIMMessage;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMExtrinsicParamValue;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMExtrinsicRequest;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMExtrinsicResponse;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMExtrinsicReturnValue;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMParamType;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMParamValue;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMRequest;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMResponse;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMReturnValueType;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMSimpleRequest;
import com.sap.sld.api.wbem.cim.CIMMessage.CIMSimpleResponse;
import com.sap.sld.api.wbem.cim.CIMMessage.EmbeddedObject;
import com.sap.sld.api.wbem.cim.CIMMethod;
import com.sap.sld.api.wbem.cim.CIMNamedElementWQ;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.cim.CIMObject;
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
import com.sap.sld.api.wbem.cim.CIMReference.CIMKey;
import com.sap.sld.api.wbem.cim.CIMTable;
import com.sap.sld.api.wbem.cim.CIMTable.CellDeclaration;
import com.sap.sld.api.wbem.cim.CIMTable.Row;
import com.sap.sld.api.wbem.cim.CIMType;
import com.sap.sld.api.wbem.cim.CIMValueArray;
import com.sap.sld.api.wbem.cim.CIMValueRefArray;
import com.sap.sld.api.wbem.cim.CIM_Util;
import com.sap.sld.api.wbem.cim.ElementName;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.exception.CIMMissingAttributeException;
import com.sap.sld.api.wbem.transform.CIMXmlParser.XmlElement;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * One instance can serve several documents in a row, because getResult always calls reinit; reinit
 * does not touch the strictValidating flag, so it carries over between parses.
 */
final class CIMXmlDefaultHandler extends DefaultHandler {
  
  /**
   * The owning parser. It turns attribute and text strings into ElementName, CIMNamespace and
   * String values, and maps host names through replaceObjectServer.
   */
  private final CIMXmlParser xmlParser;
  
  /**
   * Holds the open ancestors of currentElement, innermost on top. currentElement itself is not on
   * it, so an empty stack while an element is open means that element is the root.
   */
  private ArrayStack<XmlElement> elementStack;
  
	/**
	 * Nesting depth inside ignored elements. While it is above zero, every start tag becomes
	 * IGNORED without its name or attributes being looked at, and each matching end tag counts it
	 * back down.
	 */
	private int ignoreCount;
	
  /**
   * First error of the current parse. Once it is set, errorOrComplete makes every callback return
   * at once, so later events cannot replace it; getResult throws it.
   */
  private CIMException parseException;

  /**
   * The root element after its end tag. A non-null value marks the document as finished, and any
   * further start, character or end event becomes an error.
   */
  private CIMXmlParser.XmlElement completedElement;

  /**
   * Innermost open element, or null before the root starts and after it ends. It may be the shared
   * IGNORED marker.
   */
  private CIMXmlParser.XmlElement currentElement;

  /**
   * Defaults to false. When false, unknown attributes are skipped, unknown tags below the root are
   * ignored, and checkNoAttributes and checkNoChildren do nothing; when true, each of these raises
   * a CIMException.
   */
  private boolean strictValidating;

	/** Temporary storage of table rows and values during parsing */
	private CIMTable cimTable = null;

  /**
   * Calls reinit so that the element stack exists before the first SAX event arrives.
   */
  CIMXmlDefaultHandler(final CIMXmlParser xmlParser) {
	  this.xmlParser = xmlParser;
    reinit();
  }

	/**
	 * Returns true if strict validation of the XML is performed.
	 */
  public boolean isStrictValidating() {
		return strictValidating;
	}

  /**
   * Enables/disables strict validation of the CIM XML.
   */
  public void setStrictValidating(boolean strict) {
		// The flag is read at every check, so a change affects elements parsed after the call,
		// even in the middle of a document.
		this.strictValidating = strict;
	}

  /**
   * Opens a new XmlElement for a start tag. The seed object is built while currentElement still
   * points at the parent, which startBuildScope and isFirstElement rely on; only then does the new
   * element become current.
   */
  public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) {
	  if (errorOrComplete()) return;

	  try {
	    // The previous current element is pushed before it is replaced, so endElement can restore
	    // it with a pop once the new element closes.
	    if (currentElement != null) {
	      elementStack.push(currentElement);
	    }
	    final CIMXmlParser.XmlElement newElement;
	    // Inside an ignored subtree, tags are not dispatched at all, so their attributes go
	    // unchecked and their names never reach createParsedObjectForCurrentElement.
	    if (ignoreCount != 0) {
	      newElement = CIMXmlParser.XmlElement.IGNORED;
		  } else {
        // Returns the seed object. It is a model object, a name string, an Object[] of attribute
        // values, null for tags built only from their children, or IGNORED for an unknown tag in
        // lenient mode.
        final Object object = this.startNewElement(qName, attributes);
        if (object == CIMXmlParser.XmlElement.IGNORED) {
          newElement = CIMXmlParser.XmlElement.IGNORED;
        } else {
        	final int nameHash = qName.hashCode();
		      // Only tags whose hash is HASH_TAG_Value, HASH_TAG_KeyValue or HASH_TAG_Host get
		      // true here; the flag is passed to XmlElement along with the name and the seed.
		      final boolean allowCharacterData = (nameHash == CIMXmlUtil.HASH_TAG_Value ||
		                                          nameHash == CIMXmlUtil.HASH_TAG_KeyValue ||
		                                          nameHash == CIMXmlUtil.HASH_TAG_Host);
          newElement = new CIMXmlParser.XmlElement(qName, object, allowCharacterData);
        }
		  }

      // Manipulate xml stack
      if (newElement == CIMXmlParser.XmlElement.IGNORED) {
        ignoreCount++;
      } else if (currentElement != null) {
		    // The root has no parent, so it is attached nowhere and is reached only through
		    // currentElement and later completedElement.
		    currentElement.addChild(newElement);
		  }

		  currentElement = newElement;
	  } catch (final CIMException e) {
      // Errors are stored instead of thrown, so the SAX parser keeps delivering events, which
      // errorOrComplete then skips.
      setParseException(e);
	  }
  }

  /**
   * Appends text to the innermost open element. Zero-length chunks are skipped before any other
   * check.
   */
  public void characters(final char[] ch, final int start, final int length) {
    if (errorOrComplete()) return;

	  if (length != 0) {

      // A null current element here means no root has started yet, because text after the root is
      // already caught by errorOrComplete.
      if (currentElement == null) {
        setParseException(new CIMException("Character data outside of tag encountered", null));
      } else {
	      try {
		      currentElement.addCharacters(ch, start, length);
	      } catch (final CIMException e) {
		      setParseException(e);
	      }
      }
	  }
	}

  /**
   * Closes the innermost element: builds its final object, then either records it as the finished
   * root or pops its parent back into place.
   */
  public void endElement(final String uri, final String localName, final String qName) {
    if (errorOrComplete()) return;

	  try {
	    if (currentElement != null) {

        // Create parsedObject if necessary
        if (currentElement == CIMXmlParser.XmlElement.IGNORED) {
          // An ignored element gets no object; decrementing the counter lets tags after it be
          // dispatched normally again.
          ignoreCount--;
        } else {
          // The endBuild method reads the seed from parsedObject and the finished objects of the
          // children, and its result overwrites the seed.
          currentElement.parsedObject = createParsedObjectForCurrentElement();
          // Children are cleared only when a non-null object came back. Elements that return null,
          // such as MultiReq, MultiRsp, IReturnValue and TableRowDeclaration, keep their children
          // so the parent's endBuild method can still walk them.
          if (currentElement.parsedObject != null) {
            currentElement.clearChildren();
          }
        }

	      // Manipulate xml stack
	      if (elementStack.isEmpty()) {
          completedElement = currentElement;
	        currentElement = null;
	  	    return;
		    }

	      currentElement = elementStack.pop();
	  	} else {
        // Reached when an end tag arrives while no element is open.
        setParseException(new CIMException("Unexpected end tag: {0}", new Object[] {qName}));
	    }
	  } catch (final CIMException e) {
      setParseException(e);
	  }
	}

	/**
	 * Resets the per-document state: error, result, current element, stack and ignore depth. The
	 * strictValidating flag and the xmlParser link keep their values.
	 */
	void reinit() {
    parseException = null;
    currentElement = null;
    completedElement = null;
    elementStack = new ArrayStack<XmlElement>();
    ignoreCount = 0;
  }

  /**
   * Throws the stored error if there is one; otherwise it returns the finished root element, which
   * is null if no root ever closed. The finally block resets the handler in both cases, so a
   * second call in a row returns null.
   */
  CIMXmlParser.XmlElement getResult() throws CIMException {
    try {
      if (parseException != null) {
        throw parseException;
      }
      return completedElement;
    } finally {
      reinit();
    }
  }

  private void setParseException(final CIMException exception) {
    parseException = exception;
  }

  /**
   * The error check comes first so that a stored error is kept; only without one does a finished
   * root turn further events into a new error.
   */
  private boolean errorOrComplete() {
    if (parseException != null) {
      return true;
    }
    if (completedElement != null) {
      // For example, a second top-level start tag after the root's end tag arrives here and fails
      // the parse.
      setParseException(new CIMException("More data after closing xml tag encountered", null));
      return true;
    }
    return false;
  }

  /**
   * Maps a start tag to its seed object by the hash of its qualified name. The returned value
   * becomes the XmlElement's parsedObject and is read later by the matching endBuild method.
   */
  private Object startNewElement(final String elementName, final Attributes attributes) throws CIMException {
    // Note: This switch statement relies on the fact that all names
    // do have a different hash value.
	  switch(elementName.hashCode()) {
	    case CIMXmlUtil.HASH_TAG_Method:					return this.startBuildMethod(attributes);
	    case CIMXmlUtil.HASH_TAG_ParameterReference:					return this.startBuildParameterReference(attributes);
	    // Elements without attributes
	    case CIMXmlUtil.HASH_TAG_ValueNull:
	    case CIMXmlUtil.HASH_TAG_ValueNamedInstance:
	    case CIMXmlUtil.HASH_TAG_LocalInstancePath:
	    case CIMXmlUtil.HASH_TAG_TableRowDeclaration:
	    case CIMXmlUtil.HASH_TAG_LocalClassPath:
	    case CIMXmlUtil.HASH_TAG_ClassPath:
	    case CIMXmlUtil.HASH_TAG_ValueRefArray:
	    case CIMXmlUtil.HASH_TAG_NamespacePath:
	    case CIMXmlUtil.HASH_TAG_DeclGroup:
	    case CIMXmlUtil.HASH_TAG_LocalNamespacePath:
	    case CIMXmlUtil.HASH_TAG_TableRow:
	    case CIMXmlUtil.HASH_TAG_Host:
	    case CIMXmlUtil.HASH_TAG_Table:
	    case CIMXmlUtil.HASH_TAG_Value:
	    case CIMXmlUtil.HASH_TAG_Declaration:
	    case CIMXmlUtil.HASH_TAG_ValueArray:
	    case CIMXmlUtil.HASH_TAG_SimpleReq:
	    case CIMXmlUtil.HASH_TAG_SimpleRsp:
	    case CIMXmlUtil.HASH_TAG_ValueObjectWithLocalPath:
	    case CIMXmlUtil.HASH_TAG_ValueObject:
	    case CIMXmlUtil.HASH_TAG_ValueObjectWithPath:
	    case CIMXmlUtil.HASH_TAG_ValueNamedObject:
	    case CIMXmlUtil.HASH_TAG_MultiReq:
	    case CIMXmlUtil.HASH_TAG_MultiRsp:
	    case CIMXmlUtil.HASH_TAG_IReturnValue:
	    case CIMXmlUtil.HASH_TAG_ValueReference:
	    case CIMXmlUtil.HASH_TAG_ObjectPath:
	    case CIMXmlUtil.HASH_TAG_InstancePath:
	    case CIMXmlUtil.HASH_TAG_DeclGroupWithName:
	    case CIMXmlUtil.HASH_TAG_DeclGroupWithPath:
	      checkNoAttributes(elementName, attributes);
	      return null;
      // Both cell kinds share one builder; the tag hash tells it which attributes are required and
      // which element name to use in messages.
      case CIMXmlUtil.HASH_TAG_TableCellReference: 				return this.startBuildTableCellDeclaration(attributes, CIMXmlUtil.HASH_TAG_TableCellReference);
      case CIMXmlUtil.HASH_TAG_TableCellDeclaration: 				return this.startBuildTableCellDeclaration(attributes, CIMXmlUtil.HASH_TAG_TableCellDeclaration);
	    // The seed is an ElementName from the required NAME attribute, and
	    // createParsedObjectForCurrentElement keeps it as the final object.
	    case CIMXmlUtil.HASH_TAG_ClassName:					return this.toElementName(
                                          this.getSingleAttribute(elementName, attributes, "NAME", false));
	    // The seed is the raw NAME string. It serves as a method name for the call and response
	    // tags, a parameter name for IParamValue, a key name for KeyBinding and a path segment for
	    // Namespace.
	    case CIMXmlUtil.HASH_TAG_IParamValue:
	    case CIMXmlUtil.HASH_TAG_KeyBinding:
	    case CIMXmlUtil.HASH_TAG_Namespace:
	    case CIMXmlUtil.HASH_TAG_MethodCall:
	    case CIMXmlUtil.HASH_TAG_IMethodResponse:
	    case CIMXmlUtil.HASH_TAG_IMethodCall:
	    case CIMXmlUtil.HASH_TAG_MethodResponse:					return this.toString(
                                          this.getSingleAttribute(elementName, attributes, "NAME", false));
	    case CIMXmlUtil.HASH_TAG_ParameterRefArray:					return this.startBuildParameterReferenceArray(attributes);
	    case CIMXmlUtil.HASH_TAG_PropertyReference:					return this.startBuildPropertyReference(attributes);
	    case CIMXmlUtil.HASH_TAG_Property:					return this.startBuildProperty(attributes);
	    // The root tag has no seed; its object is its single child's object, chosen in
	    // endBuildCim.
	    case CIMXmlUtil.HASH_TAG_CIM:								return null;
	    case CIMXmlUtil.HASH_TAG_Class:						return this.startBuildClass(attributes);
	    case CIMXmlUtil.HASH_TAG_Error:						return this.startBuildError(attributes);
	    case CIMXmlUtil.HASH_TAG_PropertyArray:						return this.startBuildPropertyArray(attributes);
	    // Scope writes directly into the enclosing qualifier declaration and returns null, so its
	    // element carries nothing to its parent.
	    case CIMXmlUtil.HASH_TAG_Scope:						return this.startBuildScope(attributes);
	    case CIMXmlUtil.HASH_TAG_Parameter:						return this.startBuildParameter(attributes);
      // Both return an Object[] of attribute values, which endBuildReturnValue and
      // endBuildParamValue read back by position.
      case CIMXmlUtil.HASH_TAG_ReturnValue:						return this.getReturnValueAttributes(attributes);
      case CIMXmlUtil.HASH_TAG_ParamValue:  					return this.getParamValueAttributes(attributes);
	    // VALUETYPE is optional here; a null seed makes getValueType fall back to
	    // CIMKeyType.STRING.
	    case CIMXmlUtil.HASH_TAG_KeyValue:					return this.toString(
                                          this.getSingleAttribute("KEYVALUE", attributes, "VALUETYPE", true));
	    case CIMXmlUtil.HASH_TAG_Instance:					return this.startBuildInstance(attributes);
      case CIMXmlUtil.HASH_TAG_ParameterArray:					return this.startBuildParameterArray(attributes);
	    case CIMXmlUtil.HASH_TAG_Qualifier:					return this.startBuildQualifier(attributes);
	    case CIMXmlUtil.HASH_TAG_InstanceName:					return this.startBuildInstancename(attributes);
	    case CIMXmlUtil.HASH_TAG_Message:					return this.startBuildMessage(attributes);
	    case CIMXmlUtil.HASH_TAG_QualifierDeclaration:					return this.startBuildQualifierDeclaration(attributes);
	    default:
	      // An unknown tag is skipped only when validation is lenient and the tag is not the
	      // document's first element. An unknown root tag, or any unknown tag in strict mode,
	      // fails the parse.
	      if (!strictValidating && !isFirstElement()) {
	        return CIMXmlParser.XmlElement.IGNORED;
	      }
	      throw new CIMException("Unknown CIM XML tag: {0}", new Object[]{elementName});
	  }
  }
  
  /**
   * True only before any element has been opened, with nothing ignored, nothing current and
   * nothing stacked. This works because startNewElement runs before currentElement is updated.
   */
  private boolean isFirstElement() {
    return ignoreCount == 0 && currentElement == null && elementStack.isEmpty();
  }

	/**
	 * Picks the endBuild method for the element being closed by the hash of its name. Each case
	 * returns the final object for parsedObject, or null so that the element keeps its children.
	 */
	private Object createParsedObjectForCurrentElement() throws CIMException {
	  // Note: This switch statement relies on the fact that all names
	  // do have a different hash value.
	  switch(this.currentElement.name.hashCode()) {
	    case CIMXmlUtil.HASH_TAG_Method:			return this.endBuildMethod(currentElement);
	    case CIMXmlUtil.HASH_TAG_ParameterReference:			return this.endBuildBaseParameter(currentElement);
	    // These are leaf elements whose seed is already final. Children are refused only under
	    // strict validation; the Error seed stays an Object[] and the Scope seed stays null.
	    case CIMXmlUtil.HASH_TAG_ValueNull:
	    case CIMXmlUtil.HASH_TAG_TableCellReference:
	    case CIMXmlUtil.HASH_TAG_TableCellDeclaration:
	    case CIMXmlUtil.HASH_TAG_ClassName:
	    case CIMXmlUtil.HASH_TAG_Namespace:
	    case CIMXmlUtil.HASH_TAG_Error:
	    case CIMXmlUtil.HASH_TAG_Scope:
	    case CIMXmlUtil.HASH_TAG_KeyValue:
	      checkNoChildren(currentElement);
	      return currentElement.parsedObject;
	    case CIMXmlUtil.HASH_TAG_ValueNamedInstance: 		return this.endBuildValueNamedInstance(this.currentElement);
	    case CIMXmlUtil.HASH_TAG_LocalInstancePath: 		return this.endBuildLocalinstancepath(this.currentElement);
	    case CIMXmlUtil.HASH_TAG_TableRowDeclaration: 		return this.endBuildTableRowDeclaration(currentElement);
	    case CIMXmlUtil.HASH_TAG_LocalClassPath: 		return this.endBuildLocalclasspath(this.currentElement);
	    case CIMXmlUtil.HASH_TAG_ClassPath: 		return this.endBuildClasspath(this.currentElement);
      case CIMXmlUtil.HASH_TAG_ValueRefArray:			return this.endBuildValueRefArray(currentElement);
	    case CIMXmlUtil.HASH_TAG_NamespacePath:			return this.endBuildNamespacepath(this.currentElement);
	    case CIMXmlUtil.HASH_TAG_IParamValue:			return this.endBuildIParamValue(currentElement);
	    case CIMXmlUtil.HASH_TAG_DeclGroup:			return this.endBuildDeclGroup(this.currentElement);
	    case CIMXmlUtil.HASH_TAG_ParameterRefArray:			return this.endBuildBaseParameter(currentElement);
	    case CIMXmlUtil.HASH_TAG_KeyBinding:			return this.endBuildKeybinding(currentElement);
	    case CIMXmlUtil.HASH_TAG_LocalNamespacePath:			return this.endBuildLocalnamespacepath(this.currentElement);
	    case CIMXmlUtil.HASH_TAG_PropertyReference:			return this.endBuildPropertyReference(currentElement);
	    case CIMXmlUtil.HASH_TAG_MethodCall:			return this.endBuildMethodCall(currentElement);
	    case CIMXmlUtil.HASH_TAG_Property: 			return this.endBuildProperty(currentElement);
	    case CIMXmlUtil.HASH_TAG_TableRow: 			return this.endBuildTableRow(currentElement);
	    case CIMXmlUtil.HASH_TAG_CIM: 					return this.endBuildCim(this.currentElement);
	    case CIMXmlUtil.HASH_TAG_Host:					return this.endBuildHost(currentElement);
	    case CIMXmlUtil.HASH_TAG_Class:				return this.endBuildClassOrInstance(this.currentElement, true);
      case CIMXmlUtil.HASH_TAG_PropertyArray:				return this.endBuildPropertyArray(currentElement);
	    case CIMXmlUtil.HASH_TAG_Table:				return this.endBuildTable(currentElement);
      case CIMXmlUtil.HASH_TAG_Value: 				return this.endBuildValue(currentElement);
	    case CIMXmlUtil.HASH_TAG_Declaration:				return this.endBuildDeclaration(currentElement);
	    case CIMXmlUtil.HASH_TAG_Parameter:				return this.endBuildBaseParameter(currentElement);
	    case CIMXmlUtil.HASH_TAG_IMethodResponse:				return this.endBuildIMethodResponse(currentElement);
      case CIMXmlUtil.HASH_TAG_ValueArray: 			return this.endBuildValueArray(currentElement);
			case CIMXmlUtil.HASH_TAG_SimpleReq:				return this.endBuildSimpleReqOrRsp(this.currentElement, true);
			case CIMXmlUtil.HASH_TAG_SimpleRsp:				return this.endBuildSimpleReqOrRsp(this.currentElement, false);
      case CIMXmlUtil.HASH_TAG_ReturnValue:				return this.endBuildReturnValue(currentElement);
			case CIMXmlUtil.HASH_TAG_ValueObjectWithLocalPath:				return this.endBuildValueObjectWithLocalPath(this.currentElement);
      case CIMXmlUtil.HASH_TAG_ValueObject:				return this.endBuildValueObject(currentElement);
			case CIMXmlUtil.HASH_TAG_ValueObjectWithPath:				return this.endBuildValueObjectWithPath(this.currentElement);
	    case CIMXmlUtil.HASH_TAG_ParamValue:				return this.endBuildParamValue(currentElement);
	    case CIMXmlUtil.HASH_TAG_ValueNamedObject:			return this.endBuildValueNamedObject(currentElement);
	    case CIMXmlUtil.HASH_TAG_Instance:			return this.endBuildClassOrInstance(currentElement, false);
	    case CIMXmlUtil.HASH_TAG_ParameterArray:			return this.endBuildBaseParameter(currentElement);
	    // These return null so that their children stay attached; endBuildMessage and
	    // endBuildIMethodResponse read those children directly.
	    case CIMXmlUtil.HASH_TAG_MultiReq:
	    case CIMXmlUtil.HASH_TAG_MultiRsp:
	    case CIMXmlUtil.HASH_TAG_IReturnValue:			return null;
	    case CIMXmlUtil.HASH_TAG_ValueReference: 			return this.endBuildValueReference(currentElement);
	    case CIMXmlUtil.HASH_TAG_Qualifier: 			return this.endBuildQualifier(currentElement);
	    case CIMXmlUtil.HASH_TAG_ObjectPath:			return this.endBuildObjectpath(this.currentElement);
	    case CIMXmlUtil.HASH_TAG_InstanceName:			return this.endBuildInstancename(currentElement);
	    case CIMXmlUtil.HASH_TAG_InstancePath: 			return this.endBuildInstancepath(this.currentElement);
	    case CIMXmlUtil.HASH_TAG_Message: 			return this.endBuildMessage(currentElement);
      case CIMXmlUtil.HASH_TAG_IMethodCall:			return this.endBuildIMethodCall(currentElement);
	    case CIMXmlUtil.HASH_TAG_QualifierDeclaration:			return this.endBuildQualifierDeclaration(this.currentElement);
	    case CIMXmlUtil.HASH_TAG_DeclGroupWithName:			return this.endBuildDeclGroupWithName(currentElement);
	    case CIMXmlUtil.HASH_TAG_DeclGroupWithPath:			return this.endBuildDeclGroupWithPath(currentElement);
      case CIMXmlUtil.HASH_TAG_MethodResponse:			return this.endBuildMethodResponse(currentElement);
	    default: throw new CIMException("Unexpected CIM XML element: {0}", new Object[] {currentElement.name});
	  }
	}

  /**
   * Returns the element's text passed through xmlParser.toString; child elements make it fail only
   * under strict validation.
   */
  private String createPCData(XmlElement element) throws CIMException {
    checkNoChildren(element);
    return toString(element.getCharacterData());
  }

	/**
	 * Collects the parsed objects of all children. All children must have the
	 * element hash <code>subElementHash</code>, or the hash of the first child if it is 0.
	 */
  private CIMElementList<Object> createListFromChildren(final XmlElement xmlElement, int subElementHash) throws CIMException {

		// The list is sized to the child count and keeps the children in document order.
		final CIMElementList<Object> result = new CIMElementList<Object>(xmlElement.childrenCount());
		for(int i = 0; i < xmlElement.childrenCount(); i++) {
		  final XmlElement child = xmlElement.getChild(i);
      final int childHash = child.name.hashCode();

      // With a hash of 0, the first child sets the required tag. For children INSTANCENAME,
      // INSTANCENAME the call succeeds; for INSTANCENAME, CLASSNAME the second child throws.
      if (subElementHash == 0) {
        subElementHash = childHash;
      }

      if (childHash != subElementHash) {
        throw newInvalidSubelementException(child, xmlElement);
      }

		  result.add(child.parsedObject);
		}

		return result;
	}

  /**
   * Returns the value of one named attribute. Any other attribute fails only under strict
   * validation, and allowNull false makes a missing attribute an error. elementName is used only
   * in messages.
   */
  private String getSingleAttribute(final String elementName,
                                    final Attributes attributes,
                                    final String attributeName,
                                    final boolean allowNull) throws CIMException {

    String result = null;
    for (int i = 0; i < attributes.getLength(); i++) {
      final String attrName = attributes.getQName(i);
      final String attrValue = attributes.getValue(i);

      if (attributeName.equals(attrName)) {
        result = attrValue;
      } else if (strictValidating) {
        throw newAttributeNotAllowedException(attrName, elementName);
      }
    }
    if (!allowNull) {
      checkNonNullAttribute(result, attributeName, elementName);
    }
    return result;
  }

  /**
   * Slots are [0] the NAME string, [1] the parsed PARAMTYPE and [2] the parsed EMBEDDEDOBJECT. An
   * absent optional attribute leaves its slot null, and endBuildParamValue depends on this order.
   */
  private Object[] getParamValueAttributes(final Attributes attributes) throws CIMException {
    final Object[] result = new Object[3];

    for (int i = 0; i < attributes.getLength(); i++) {
      final String attrName = attributes.getQName(i);
      final String attrValue = attributes.getValue(i);

      if ("NAME".equals(attrName)) {
        result[0] = attrValue;
      } else if ("PARAMTYPE".equals(attrName)) {
        result[1] = CIMMessage.CIMParamType.parseType(attrValue);
      } else if ("EMBEDDEDOBJECT".equals(attrName)) {
        result[2] = CIMMessage.EmbeddedObject.parseType(attrValue);
      } else if (strictValidating) {
        throw newAttributeNotAllowedException(attrName, "PARAMVALUE");
      }
    }
    checkNonNullAttribute(result[0], "NAME", "PARAMVALUE");
    return result;
  }

  /**
   * Slots are [0] PARAMTYPE and [1] EMBEDDEDOBJECT, both optional, in the order
   * endBuildReturnValue reads them.
   */
  private Object[] getReturnValueAttributes(final Attributes attributes) throws CIMException {
    final Object[] result = new Object[2];

    for (int i = 0; i < attributes.getLength(); i++) {
      final String attrName = attributes.getQName(i);
      final String attrValue = attributes.getValue(i);

      if ("PARAMTYPE".equals(attrName)) {
        result[0] = CIMMessage.CIMParamType.parseType(attrValue);
      } else if ("EMBEDDEDOBJECT".equals(attrName)) {
        result[1] = CIMMessage.EmbeddedObject.parseType(attrValue);
      } else if (strictValidating) {
        throw newAttributeNotAllowedException(attrName, "RETURNVALUE");
      }
    }
    return result;
  }

  /**
   * Builds a path reference from one namespace child and one name child, setting the name onto the
   * reference the namespace child produced. Callers use (false, true) for a namespace path, which
   * needs LOCALNAMESPACEPATH and HOST, and (true, false) for a class path, which needs
   * NAMESPACEPATH and CLASSNAME. They use (true, true) for a local class path, which needs
   * LOCALNAMESPACEPATH and CLASSNAME.
   */
  private CIMReference createClassOrNamespaceReference(final XmlElement xmlElement,
                                                    final boolean isClass,
                                                    final boolean expectLocalNamespacePath) throws CIMException {
  	CIMReference reference = null;
    ElementName name = null;

    for (int i = 0; i < xmlElement.childrenCount(); i++) {
	    final XmlElement child = xmlElement.getChild(i);

		  switch (child.name.hashCode()) {
        case CIMXmlUtil.HASH_TAG_LocalNamespacePath: {
          // expectLocalNamespacePath alone decides whether the local or the full namespace form is
          // allowed; the other form is rejected as an invalid subelement.
          if (expectLocalNamespacePath) {
            checkDuplicateSubelement(reference, child, xmlElement);
            reference = (CIMReference) child.parsedObject;
          } else {
            throw newInvalidSubelementException(child, xmlElement);
          }
          break;
        }
        case CIMXmlUtil.HASH_TAG_NamespacePath: {
          if (expectLocalNamespacePath) {
            throw newInvalidSubelementException(child, xmlElement);
          } else {
            checkDuplicateSubelement(reference, child, xmlElement);
            reference = (CIMReference) child.parsedObject;
          }
          break;
        }
		    // HOST is accepted only for namespace paths and CLASSNAME only for class paths. Both
		    // go into the same name variable, so one check catches duplicates of either.
		    case CIMXmlUtil.HASH_TAG_Host: {
          if (isClass) {
            throw newInvalidSubelementException(child, xmlElement);
          } else {
		        checkDuplicateSubelement(name, child, xmlElement);
	          name = (ElementName) child.parsedObject;
          }
          break;
        }
        case CIMXmlUtil.HASH_TAG_ClassName: {
          if (isClass) {
            checkDuplicateSubelement(name, child, xmlElement);
            name = (ElementName) child.parsedObject;
          } else {
            throw newInvalidSubelementException(child, xmlElement);
          }
          break;
        }
		    default: {
			    throw newInvalidSubelementException(child, xmlElement);
        }
		  }
	  }
	  // Both parts are required after the loop, and the flags decide which subelement name the
	  // message gives.
	  checkNonNullSubelement(name, isClass ? "CLASSNAME" : "HOST", xmlElement);
	  checkNonNullSubelement(reference, expectLocalNamespacePath ? "LOCALNAMESPACEPATH" : "NAMESPACEPATH", xmlElement);
	  // The child's reference object is changed in place and returned, so the namespace child's
	  // parsed object becomes the object of the whole path.
	  if (isClass) {
      reference.setClassName(name);
	  } else {
      reference.setHost(name);
    }
	  return reference;
  }

  /**
   * Combines a namespace child with an INSTANCENAME child by copying the namespace and host onto
   * the instance name reference, which startBuildInstancename created with both null. localPath
   * decides which of the two namespace path forms is accepted.
   */
  private CIMReference createInstanceReference(final XmlElement xmlElement, final boolean localPath) throws CIMException {
  	CIMReference pathReference = null;
  	CIMReference instanceName = null;

    for (int i = 0; i < xmlElement.childrenCount(); i++) {
	    final XmlElement child = xmlElement.getChild(i);

      switch (child.name.hashCode()) {
        case CIMXmlUtil.HASH_TAG_NamespacePath: {
          if (localPath) {
            throw newInvalidSubelementException(child, xmlElement);
          }
          checkDuplicateSubelement(pathReference, child, xmlElement);
          pathReference = (CIMReference) child.parsedObject;
          break;
        }

        case CIMXmlUtil.HASH_TAG_LocalNamespacePath: {
          if (!localPath) {
            throw newInvalidSubelementException(child, xmlElement);
          }
          checkDuplicateSubelement(pathReference, child, xmlElement);
          pathReference = (CIMReference) child.parsedObject;
          break;
        }

        case CIMXmlUtil.HASH_TAG_InstanceName: {
          checkDuplicateSubelement(instanceName, child, xmlElement);
          instanceName = (CIMReference) child.parsedObject;
          break;
        }

        default: {
          throw newInvalidSubelementException(child, xmlElement);
        }
	    }
	  }

	  // Both the instance name and the namespace part are required; the keys stay on the instance
	  // name reference that endBuildInstancename filled.
	  checkNonNullSubelement(instanceName, "INSTANCENAME", xmlElement);
	  checkNonNullSubelement(pathReference, localPath ? "LOCALNAMESPACEPATH" : "NAMESPACEPATH", xmlElement);

	  instanceName.setNamespace(pathReference.getNamespace());
    instanceName.setHost(pathReference.getHost());

    return instanceName;
  }

  /**
   * Shared by the four named-object value elements. The loop takes at most one reference child and
   * at most one class or instance child, and the switch on the element's own name then decides
   * whether the pair fits that element.
   */
  private CIMObjectWithReference createNamedObject(final XmlElement xmlElement) throws CIMException {
    CIMReference reference = null;
    CIMObject object = null;

    for (int i = 0; i < xmlElement.childrenCount(); i++) {
		  final XmlElement child = xmlElement.getChild(i);

		  switch (child.name.hashCode()) {
        case CIMXmlUtil.HASH_TAG_LocalInstancePath:
        case CIMXmlUtil.HASH_TAG_LocalClassPath:
        case CIMXmlUtil.HASH_TAG_ClassPath:
        case CIMXmlUtil.HASH_TAG_InstanceName:
        case CIMXmlUtil.HASH_TAG_InstancePath:
          if (reference != null) {
            throw new CIMException("Duplicate reference definition in {0}", new Object[] {xmlElement.name});
          }
          reference = (CIMReference) child.parsedObject;
          break;

        case CIMXmlUtil.HASH_TAG_Class:
        case CIMXmlUtil.HASH_TAG_Instance:
          if (object != null) {
            throw new CIMException("Duplicate object definition in {0}", new Object[] {xmlElement.name});
          }
          object = (CIMObject) child.parsedObject;
          break;
        default:
          throw newInvalidSubelementException(child, xmlElement);
      }
    }

    boolean ok;
    switch (xmlElement.name.hashCode()) {
    case CIMXmlUtil.HASH_TAG_ValueNamedInstance:
      // Needs an instance together with an instance reference that holds only a name, as
      // INSTANCENAME produces.
      ok = reference != null && reference.isInstance() && reference.hasNameOnly() && (object instanceof CIMInstance);
      break;

    case CIMXmlUtil.HASH_TAG_ValueObjectWithLocalPath:
      // A class needs a class reference with a local path; anything else needs some object plus an
      // instance reference with a local path. The WithPath case below follows the same pattern
      // with a full path.
      if (object instanceof CIMClass) {
        ok = reference != null && reference.isClass() && reference.hasLocalPath();
      } else {
        ok = object != null && reference != null &&	reference.isInstance() &&	reference.hasLocalPath();
      }
      break;

    case CIMXmlUtil.HASH_TAG_ValueObjectWithPath:
      if (object instanceof CIMClass) {
		    ok = reference != null && reference.isClass() && reference.hasFullPath();
      } else {
        ok = object != null && reference != null && reference.isInstance() && reference.hasFullPath();
	    }
      break;

    case CIMXmlUtil.HASH_TAG_ValueNamedObject:
      if (object instanceof CIMClass) {
        // A class must come without any reference, and one is built from the class's own name with
        // null namespace and host. An instance still needs a name-only instance reference.
        ok = (reference == null);
        if (ok) {
          CIMClass cls = (CIMClass)object;
		      reference = new CIMReference(null, null, cls.getElementName());
        }
      } else {
        ok = object != null && reference != null && reference.isInstance() && reference.hasNameOnly();
      }
      break;

    default:
      // The four callers are chosen by these same names in createParsedObjectForCurrentElement, so
      // only those names arrive here.
      throw new CIMException("Invalid named object: {0}", new Object[] {xmlElement.name});
    }
    // Covers every failed combination, including a missing object or a missing reference.
    if (!ok) throw new CIMException("Invalid {0}", new Object[] {xmlElement.name});

    return new CIMObjectWithReference(reference, object);
  }

  /**
   * Collects one declaration group, and groupTypeHash decides which object children are allowed.
   * DeclGroup takes ValueObject children, DeclGroupWithName takes named objects with a name-only
   * reference, and DeclGroupWithPath takes objects whose reference carries a path. Qualifier
   * declarations are allowed in every kind except DeclGroupWithPath, and at most one namespace
   * path of either form is kept.
   */
  private CIMDeclaration.CIMGroup createGroup(final XmlElement xmlElement, final int groupTypeHash) throws CIMException {
    final CIMDeclaration.CIMGroup group = new CIMDeclaration.CIMGroup();

    for (int i = 0; i < xmlElement.childrenCount(); i++) {
      final XmlElement child = xmlElement.getChild(i);

      switch (child.name.hashCode()) {

        case CIMXmlUtil.HASH_TAG_NamespacePath:
        case CIMXmlUtil.HASH_TAG_LocalNamespacePath: {
          if (null != group.getNamespaceReference()) {
            throw new CIMException("{0} must not have more than one namespace subelement", new Object[] {xmlElement.name});
          }
          group.setNamespaceReference((CIMReference) child.parsedObject);
          break;
        }

				case CIMXmlUtil.HASH_TAG_ValueObjectWithLocalPath:
				case CIMXmlUtil.HASH_TAG_ValueObjectWithPath: {
          if (groupTypeHash != CIMXmlUtil.HASH_TAG_DeclGroupWithPath) {
            throw newInvalidSubelementException(child, xmlElement);
          }
          CIMObjectWithReference namedObject = (CIMObjectWithReference)child.parsedObject;
          // An object with a path must not carry a bare name reference; such a reference is
          // refused here.
          if (namedObject.getReference().hasNameOnly()) {
            throw newInvalidSubelementException(child, xmlElement);
          }
          group.add(namedObject);
          break;
				}

        case CIMXmlUtil.HASH_TAG_ValueObject: {
          if (groupTypeHash != CIMXmlUtil.HASH_TAG_DeclGroup) {
            throw newInvalidSubelementException(child, xmlElement);
          }
          group.add((CIMObject) child.parsedObject);
          break;
        }

        case CIMXmlUtil.HASH_TAG_ValueNamedObject: {
          if (groupTypeHash != CIMXmlUtil.HASH_TAG_DeclGroupWithName) {
            throw newInvalidSubelementException(child, xmlElement);
          }
          CIMObjectWithReference namedObject = (CIMObjectWithReference)child.parsedObject;
          if (!namedObject.getReference().hasNameOnly()) {
            throw newInvalidSubelementException(child, xmlElement);
          }
          group.add(namedObject);
          break;
        }

		    case CIMXmlUtil.HASH_TAG_QualifierDeclaration: {
          if (groupTypeHash == CIMXmlUtil.HASH_TAG_DeclGroupWithPath) {
            throw newInvalidSubelementException(child, xmlElement);
          }
          group.add((CIMQualifierDeclaration) child.parsedObject);
          break;
        }

        default:
          throw newInvalidSubelementException(child, xmlElement);
      }
    }
    return group;
  }

  /**
   * Reads the VALUETYPE string that became the KEYVALUE element's seed. Without it the key type is
   * STRING; otherwise CIMKeyType.parseType decides.
   */
  private CIMKeyType getValueType(final XmlElement xmlElement) {
    final String valueType = (String) xmlElement.parsedObject;
    if (valueType == null) {
      return CIMKeyType.STRING;
    } else {
      return CIMKeyType.parseType(valueType);
    }
  }

  /**
   * The setUnique helpers share one pattern. Each looks up the new entry's element name on the
   * target, fails with a message naming the element and both entries if something is found, and
   * otherwise stores the entry.
   */
  private void setUniqueQualifier(final XmlElement xmlElement,
                                  final CIMNamedElementWQ obj,
                                  final CIMQualifier qualifier) throws CIMException {
    if (obj.getQualifier(qualifier.getElementName()) != null) {
      throw new CIMException("Illegal {0} {1}: Duplicate definition of qualifier {2}",
                             new Object[]{
                                xmlElement.name, obj.getElementName(),
                                qualifier.getElementName()});
    }
    obj.setQualifier(qualifier);
  }

  private void setUniqueProperty(final XmlElement xmlElement,
                                 final CIMObject obj,
                                 final CIMBaseProperty property) throws CIMException {
    // Property, property array and property reference children all pass through here; the message
    // names the kind of both the new and the existing entry.
    final CIMBaseProperty other = obj.getBaseProperty(property.getElementName());
    if (other != null) {
      throw new CIMException("Illegal {0} {1}: Can not add {2} {3}, " +
                             "there already is a {4} with the same name",
                             new Object[]{
                               xmlElement.name, obj.getElementName(),
                               property.getKind(), property.getElementName(),
                               other.getKind()});
    }
    obj.setBaseProperty(property);
  }

  private void setUniqueMethod(final XmlElement xmlElement,
                               final CIMClass cls,
                               final CIMMethod method) throws CIMException {
    final CIMMethod other = cls.getMethod(method.getElementName());
    if (other != null) {
      throw new CIMException("Illegal {0} {1}: Can not add method {2}, " +
                             "there already is a method with the same name",
                             new Object[]{
                               xmlElement.name, cls.getElementName(), method.getElementName()});
    }
    cls.setMethod(method);
  }

  private void setUniqueParameter(final XmlElement xmlElement,
                                  final CIMMethod method,
                                  final CIMBaseParameter parameter) throws CIMException {
    // All four parameter kinds pass through this check, and the message names the kind of both the
    // new and the existing parameter.
    final CIMBaseParameter other = method.getBaseParameter(parameter.getElementName());
    if (other != null) {
      throw new CIMException("Illegal {0} {1}: Can not add {2} {3}, " +
                             "there already is a {4} with the same name",
                             new Object[]{
                               xmlElement.name, method.getElementName(),
                               parameter.getKind(), parameter.getElementName(),
                               other.getKind()});
    }
    method.setBaseParameter(parameter);
  }

  /**
   * Adds the child properties, methods and qualifiers of a class or instance to its seed object in
   * document order. Methods are allowed only when isClass is true, and any other child fails the
   * whole element.
   */
  private void addChildren(final CIMObject object, final XmlElement xmlElement, final boolean isClass) throws CIMException {
		
		for(int i = 0; i < xmlElement.childrenCount(); i++) {
      final XmlElement child = xmlElement.getChild(i);

      switch(child.name.hashCode()) {
		    case CIMXmlUtil.HASH_TAG_PropertyArray:
        case CIMXmlUtil.HASH_TAG_PropertyReference:
        case CIMXmlUtil.HASH_TAG_Property: {
  			  setUniqueProperty(xmlElement, object, (CIMBaseProperty)child.parsedObject);
          break;
        }
        case CIMXmlUtil.HASH_TAG_Method: {
		      if (isClass) {
            setUniqueMethod(xmlElement, (CIMClass)object, (CIMMethod)child.parsedObject);
          } else {
            throw newInvalidSubelementException(child, xmlElement);
          }
          break;
        }
        case CIMXmlUtil.HASH_TAG_Qualifier: {
          setUniqueQualifier(xmlElement, object, (CIMQualifier)child.parsedObject);
          break;
        }
        default: {
          throw newInvalidSubelementException(child, xmlElement);
        }
      }
	  }
  }

  /**
   * Returns Boolean.TRUE or Boolean.FALSE from CIM_Util.parseCIMBoolean with false as its second
   * argument. Most callers keep the Boolean; startBuildTableCellDeclaration unboxes it into
   * isArray.
   */
  private Boolean string2Boolean(final String s) {
    return CIM_Util.parseCIMBoolean(s, false) ? Boolean.TRUE : Boolean.FALSE;
  }

  private CIMException newAttributeNotAllowedException(final String attributeName, final String elementName) {
    return new CIMException("Attribute {0} not allowed for element {1}", new Object[] {attributeName, elementName});
  }

  private CIMException newInvalidSubelementException(final XmlElement child, final XmlElement parent) {
    return newInvalidSubelementException(child.name, parent);
  }

  /**
   * Takes a plain name for cases such as startBuildScope, where the rejected element has no
   * XmlElement yet.
   */
  private CIMException newInvalidSubelementException(final String childName, final XmlElement parent) {
    return new CIMException("Subelement {0} not allowed for element {1}", new Object[] {childName, parent.name});
  }

  private CIMException newDuplicateSubelementException(final XmlElement child, final XmlElement parent) {
    return new CIMException("Duplicate subelement {0} in {1}", new Object[] {child.name, parent.name});
  }

  private CIMException newMoreThanOneSubelementException(final XmlElement xmlElement) {
    return new CIMException("{0} must not have more than one subelement", new Object[] {xmlElement});
  }

  private CIMException newRequiredSubelementMissingException(final String subElementName, final XmlElement parent) {
    return new CIMException("Required subelement {0} missing for element {1}", new Object[] {subElementName, parent.name});
  }

  private CIMException newRequiredAttributeMissingException(final String attrName, final String elementName) {
    return new CIMException("Required attribute {0} missing for element {1}", new Object[] {attrName, elementName});
  }

  /**
   * Under strict validation, only the first attribute is named in the error; without strict
   * validation, attributes are accepted and dropped.
   */
  private void checkNoAttributes(final String elementName, final Attributes attributes) throws CIMException {
    if (strictValidating && attributes.getLength() > 0) {
      final String attributeName = attributes.getQName(0);
      throw newAttributeNotAllowedException(attributeName, elementName);
    }
  }

  /**
   * Follows the same pattern for children: only the first child is reported, and only under strict
   * validation.
   */
  private void checkNoChildren(final XmlElement element) throws CIMException {
    if (strictValidating && element.childrenCount() > 0) {
      throw newInvalidSubelementException(element.getChild(0), element);
    }
  }

  private void checkNonNullAttribute(final Object obj, final String attrName, final String elementName) throws CIMException {
    if (obj == null) {
      throw newRequiredAttributeMissingException(attrName, elementName);
    }
  }

  private void checkNonNullSubelement(final Object obj, final String subElementName, final XmlElement parent) throws CIMException {
    if (obj == null) {
      throw newRequiredSubelementMissingException(subElementName, parent);
    }
  }

  /**
   * obj is the value captured from an earlier child of the same kind, so a non-null value means
   * this child is a second one.
   */
  private void checkDuplicateSubelement(final Object obj, final XmlElement child, final XmlElement parent) throws CIMException {
    if (obj != null) {
      throw newDuplicateSubelementException(child, parent);
    }
  }

  /**
   * Enforces that two alternative subelements are not both given; otherSubElement is the one
   * already captured.
   */
  private void checkUnexpectedSubelement(final String subElementName,
                                         final Object otherSubElement,
                                         final String otherSubElementName,
                                         final XmlElement element) throws CIMException {
    if (otherSubElement != null) {
      throw new CIMException("Can not add {0} to {1} with subelement {2}",
                             new Object[]{subElementName, element.name, otherSubElementName});
    }
  }

  // ------------------------------------------------------------------------

  private CIMClass startBuildClass(final Attributes attributes) throws CIMException {
    // Uses the attribute loop shared by the startBuild methods: known names are converted, others
    // fail only under strict validation, and required ones are checked last. NAME is required;
    // SUPERCLASS is optional and may stay null.
    ElementName className = null;
    ElementName superclassName = null;

    for (int i = 0; i < attributes.getLength(); i++) {
      final String attrName = attributes.getQName(i);
      final String attrValue = attributes.getValue(i);

      if ("NAME".equals(attrName)) {
        className = toElementName(attrValue);
      } else if ("SUPERCLASS".equals(attrName)) {
        superclassName = toElementName(attrValue);
      } else if (strictValidating) {
        throw newAttributeNotAllowedException(attrName, "CLASS");
      }
    }
    checkNonNullAttribute(className, "NAME", "CLASS");
    return new CIMClass(className, superclassName);
  }

  /**
   * The seed created at the start tag is filled with the children and returned as the final
   * object, so classes and instances are built in place.
   */
  private CIMObject endBuildClassOrInstance(final XmlElement xmlElement, final boolean isClass) throws CIMException {
    final CIMObject obj = (CIMObject) xmlElement.parsedObject;
    addChildren(obj, xmlElement, isClass);
    return obj;
  }

  private CIMInstance startBuildInstance(final Attributes attributes) throws CIMException {
    // INSTANCE needs CLASSNAME, and no other attribute is read.
    ElementName className = null;

    for (int i = 0; i < attributes.getLength(); i++) {
      final String attrName = attributes.getQName(i);
      final String attrValue = attributes.getValue(i);

      if ("CLASSNAME".equals(attrName)) {
        className = toElementName(attrValue);
      } else if (strictValidating) {
        throw newAttributeNotAllowedException(attrName, "INSTANCE");
      }
    }
    checkNonNullAttribute(className, "CLASSNAME", "INSTANCE");
    return new CIMInstance(className);
  }

  private CIMQualifier startBuildQualifier(final Attributes attributes) throws CIMException {

    // Optional flags stay null when absent and are applied only when present, so for the rest the
    // qualifier keeps whatever CIMQualifier sets by default.
    ElementName name = null;
    CIMType type = null;
    Boolean propagated = null;
    Boolean overridable = null;
    Boolean toSubclass = null;
    Boolean toInstance = null;
    Boolean translatable = null;

    for (int i = 0; i < attributes.getLength(); i++) {
      final String attrName = attributes.getQName(i);
      final String attrValue = attributes.getValue(i);

      if ("NAME".equals(attrName)) {
        name = toElementName(attrValue);
      } else if ("TYPE".equals(attrName)) {
        type = CIMType.parseType(attrValue);
      } else if ("PROPAGATED".equals(attrName)) {
        propagated = string2Boolean(attrValue);
      } else if ("OVERRIDABLE".equals(attrName)) {
        overridable = string2Boolean(attrValue);
      } else if ("TOSUBCLASS".equals(attrName)) {
        toSubclass = string2Boolean(attrValue);
      } else if ("TOINSTANCE".equals(attrName)) {
        toInstance = string2Boolean(attrValue);
      } else if ("TRANSLATABLE".equals(attrName)) {
        translatable = string2Boolean(attrValue);
      } else if (strictValidating) {
        throw newAttributeNotAllowedException(attrName, "QUALIFIER");
      }
    }

    checkNonNullAttribute(name, "NAME", "QUALIFIER");
    checkNonNullAttribute(type, "TYPE", "QUALIFIER");

    // The value starts as null, and endBuildQualifier fills it in from a child VALUE or
    // VALUE.ARRAY.
    final CIMQualifier qualifier = new CIMQualifier(name, type, (String) null);
    if (propagated != null) qualifier.setPropagated(propagated);
    if (overridable != null) qualifier.setOverridable(overridable);
    if (toSubclass != null) qualifier.setToSubclass(toSubclass);
    if (toInstance != null) qualifier.setToInstance(toInstance);
    if (translatable != null) qualifier.setTranslatable(translatable);

		return qualifier;
  }

  /**
   * Takes at most one VALUE and at most one VALUE.ARRAY. Having both fails, and having neither
   * leaves the value as it was created at the start tag.
   */
  private CIMQualifier endBuildQualifier(final XmlElement xmlElement) throws CIMException {
    final CIMQualifier qualifier = (CIMQualifier) xmlElement.parsedObject;
    String value = null;
    CIMValueArray valueArray = null;

    for (int i = 0; i < xmlElement.childrenCount(); i++) {
      final XmlElement child = xmlElement.getChild(i);

      switch (child.name.hashCode()) {
        case CIMXmlUtil.HASH_TAG_ValueArray:
		      checkDuplicateSubelement(valueArray, child, xmlElement);
          valueArray = (CIMValueArray) child.parsedObject;
          break;

        case CIMXmlUtil.HASH_TAG_Value:
		      checkDuplicateSubelement(value, child, xmlElement);
          value = (String) child.parsedObject;
          break;

        default:
          throw newInvalidSubelementException(child, xmlElement);
      }
    }

    if (value != null) {
      checkUnexpectedSubelement("VALUE", valueArray, "VALUE.ARRAY", xmlElement);
		  qualifier.setValue(value);
    } else if (valueArray != null) {
      checkUnexpectedSubelement("VALUE.ARRAY", value, "VALUE", xmlElement);
		  qualifier.setValueArray(valueArray);
    }
    return qualifier;
  }

  // ===========================================================================

  private CIMQualifierDeclaration startBuildQualifierDeclaration(final Attributes attributes) throws CIMException {
    // Works like startBuildQualifier, but it reads ISARRAY and ARRAYSIZE instead of PROPAGATED,
    // and both array settings are always applied.
    ElementName name = null;
    CIMType type = null;
    Boolean isArray = null;
    Boolean overridable = null;
    Boolean toSubclass = null;
    Boolean toInstance = null;
    Boolean translatable = null;
    // -1 is used both when ARRAYSIZE is absent and as the fallback passed to
    // CIM_Util.parseCIMInteger.
    int arraySize = -1;

		for(int i = 0; i < attributes.getLength(); i++) {
      final String attrName = attributes.getQName(i);
      final String attrValue = attributes.getValue(i);

      if ("NAME".equals(attrName)) {
        name = toElementName(attrValue);
      } else if ("TYPE".equals(attrName)) {
        type = CIMType.parseType(attrValue);
      } else if ("ISARRAY".equals(attrName)) {
        isArray = string2Boolean(attrValue);
      } else if ("OVERRIDABLE".equals(attrName)) {
        overridable = string2Boolean(attrValue);
      } else if ("TOSUBCLASS".equals(attrName)) {
        toSubclass = string2Boolean(attrValue);
      } else if ("TOINSTANCE".equals(attrName)) {
        toInstance = string2Boolean(attrValue);
      } else if ("TRANSLATABLE".equals(attrName)) {
        translatable = string2Boolean(attrValue);
      } else if ("ARRAYSIZE".equals(attrName)) {
        arraySize = CIM_Util.parseCIMInteger(attrValue, -1);
      } else if (strictValidating) {
        throw newAttributeNotAllowedException(attrName, "QUALIFIER.DECLARATION");
      }
    }
    checkNonNullAttribute(name, "NAME", "QUALIFIER.DECLARATION");
    checkNonNullAttribute(type, "TYPE", "QUALIFIER.DECLARATION");

    final CIMQualifierDeclaration qualDecl = new CIMQualifierDeclaration(name, type);
    // isArray may be null here when ISARRAY is absent, unlike the other flags, which are skipped
    // when null.
    qualDecl.setIsArray(isArray);
    qualDecl.setArraySize(arraySize);
    if (overridable != null) qualDecl.setOverridable(overridable);
    if (toSubclass != null) qualDecl.setToSubclass(toSubclass);
    if (toInstance != null) qualDecl.setToInstance(toInstance);
    if (translatable != null) qualDecl.setTranslatable(translatable);
    return qualDecl;
  }

  /**
   * startBuildScope has already applied the scope settings, so a SCOPE child only counts toward
   * the at-most-one check here.
   */
  private CIMQualifierDeclaration endBuildQualifierDeclaration(final XmlElement xmlElement) throws CIMException {
    final CIMQualifierDeclaration qualDecl = (CIMQualifierDeclaration) xmlElement.parsedObject;
    String value = null;
    CIMValueArray valueArray = null;
    boolean scopeSeen = false;

    for (int i = 0; i < xmlElement.childrenCount(); i++) {
      final XmlElement child = xmlElement.getChild(i);

      switch (child.name.hashCode()) {
        case CIMXmlUtil.HASH_TAG_Scope:
          if (scopeSeen) {
            throw newDuplicateSubelementException(child, xmlElement);
          }
          scopeSeen = true;
          break;
        case CIMXmlUtil.HASH_TAG_ValueArray:
		      checkDuplicateSubelement(valueArray, child, xmlElement);
          valueArray = (CIMValueArray) child.parsedObject;
          break;

        case CIMXmlUtil.HASH_TAG_Value:
		      checkDuplicateSubelement(value, child, xmlElement);
          value = (String) child.parsedObject;
          break;

        default:
          throw newInvalidSubelementException(child, xmlElement);
      }
    }

    if (value != null) {
      checkUnexpectedSubelement("VALUE", valueArray, "VALUE.ARRAY", xmlElement);
		  qualDecl.setValue(value);
    } else if (valueArray != null) {
      checkUnexpectedSubelement("VALUE.ARRAY", value, "VALUE", xmlElement);
		  qualDecl.setValueArray(valueArray);
    }
    return qualDecl;
  }

  /**
   * Runs while currentElement is still the parent, so the scope settings go straight onto the seed
   * of the enclosing qualifier declaration. For example, SCOPE CLASS="true" clears global scope
   * and sets the class scope, leaving the other scope flags as they were.
   */
  private Object startBuildScope(final Attributes attributes) throws CIMException {
    if (this.currentElement.name.hashCode() != CIMXmlUtil.HASH_TAG_QualifierDeclaration) { // Must be QUALIFIER.DECLARATION element
      throw newInvalidSubelementException("SCOPE", this.currentElement);
    }

    final CIMQualifierDeclaration qualDecl = (CIMQualifierDeclaration) this.currentElement.parsedObject;

    // Any SCOPE element, even one without attributes, turns global scope off.
    qualDecl.setGlobalScope(false);
		for(int s = 0; s < attributes.getLength(); s++) {
      final String attrName = attributes.getQName(s);
      final String attrValue = attributes.getValue(s);

      if ("CLASS".equals(attrName)) {
        qualDecl.setScopeClass(CIM_Util.parseCIMBoolean(attrValue, false));
      } else if ("ASSOCIATION".equals(attrName)) {
        qualDecl.setScopeAssociation(CIM_Util.parseCIMBoolean(attrValue, false));
      } else if ("REFERENCE".equals(attrName)) {
        qualDecl.setScopeReference(CIM_Util.parseCIMBoolean(attrValue, false));
      } else if ("PROPERTY".equals(attrName)) {
        qualDecl.setScopeProperty(CIM_Util.parseCIMBoolean(attrValue, false));
      } else if ("METHOD".equals(attrName)) {
        qualDecl.setScopeMethod(CIM_Util.parseCIMBoolean(attrValue, false));
      } else if ("PARAMETER".equals(attrName)) {
        qualDecl.setScopeParameter(CIM_Util.parseCIMBoolean(attrValue, false));
      } else if ("INDICATION".equals(attrName)) {
        qualDecl.setScopeIndication(CIM_Util.parseCIMBoolean(attrValue, false));
      } else if (strictValidating) {
        throw newAttributeNotAllowedException(attrName, "SCOPE");
      }
		}
    return null;
  }

  // ===========================================================================

  private CIMProperty startBuildProperty(final Attributes attributes) throws CIMException {
    // NAME and TYPE are required; PROPAGATED and CLASSORIGIN are applied only when given.
    ElementName name = null;
    CIMType type = null;
    ElementName classOrigin = null;
    Boolean propagated = null;

    for (int i = 0; i < attributes.getLength(); i++) {
      final String attrName = attributes.getQName(i);
      final String attrValue = attributes.getValue(i);

      if ("NAME".equals(attrName)) {
        name = toElementName(attrValue);
      } else if ("TYPE".equals(attrName)) {
        type = CIMType.parseType(attrValue);
      } else if ("PROPAGATED".equals(attrName)) {
        propagated = string2Boolean(attrValue);
      } else if ("CLASSORIGIN".equals(attrName)) {
        classOrigin = toElementName(attrValue);
      } else if (strictValidating) {
        throw newAttributeNotAllowedException(attrName, "PROPERTY");
      }
    }
    checkNonNullAttribute(name, "NAME", "PROPERTY");
    checkNonNullAttribute(type, "TYPE", "PROPERTY");

    final CIMProperty property = new CIMProperty(name, type, null);
    if (propagated != null) property.setPropagated(propagated);
    if (classOrigin != null) property.setClassOrigin(classOrigin);
    return property;
  }

  /**
   * Accepts at most one VALUE plus any number of uniquely named qualifiers. The value is set even
   * when absent, which leaves the property with a null value.
   */
  private CIMProperty endBuildProperty(final XmlElement xmlElement) throws CIMException {
    final CIMProperty property = (CIMProperty) xmlElement.parsedObject;
    String value = null;

    for (int i = 0; i < xmlElement.childrenCount(); i++) {
      final XmlElement child = xmlElement.getChild(i);

      switch (child.name.hashCode()) {
        case CIMXmlUtil.HASH_TAG_Value:
		      checkDuplicateSubelement(value, child, xmlElement);
          value = (String) child.parsedObject;
          break;

        case CIMXmlUtil.HASH_TAG_Qualifier:
          setUniqueQualifier(xmlElement, property, (CIMQualifier)child.parsedObject);
          break;

        default:
          throw newInvalidSubelementException(child, xmlElement);
      }
    }
    property.setValue(value);
    return property;
  }

  private CIMPropertyArray startBuildPropertyArray(final Attributes attributes) throws CIMException {
    ElementName name = null;
    CIMType type = null;
    ElementName classOrigin = null;
    Boolean propagated = null;
    // ARRAYSIZE becomes -1 when missing and is always applied, unlike the optional flags.
    int arraySize = -1;

    for (int i = 0; i < attributes.getLength(); i++) {
      final String attrName = attributes.getQName(i);
		  final String attrValue = attributes.getValue(i);

      if ("NAME".equals(attrName)) {
        name = toElementName(attrValue);
      } else if ("TYPE".equals(attrName)) {
        type = CIMType.parseType(attrValue);
      } else if ("PROPAGATED".equals(attrName)) {
        propagated = string2Boolean(attrValue);
      } else if ("CLASSORIGIN".equals(attrName)) {
        classOrigin = toElementName(attrValue);
      } else if ("ARRAYSIZE".equals(attrName)) {
        arraySize = CIM_Util.parseCIMInteger(attrValue, -1);
      } else if (strictValidating) {
		    throw newAttributeNotAllowedException(attrName, "PROPERTY.ARRAY");
      }
    }
    checkNonNullAttribute(name, "NAME", "PROPERTY.ARRAY");
    checkNonNullAttribute(type, "TYPE", "PROPERTY.ARRAY");

    final CIMPropertyArray propertyArray = new CIMPropertyArray(name, type, null);
    if (propagated != null) propertyArray.setPropagated(propagated);
    if (classOrigin != null) propertyArray.setClassOrigin(classOrigin);
    propertyArray.setArraySize(arraySize);
    return propertyArray;
  }

  /**
   * Works like endBuildProperty but takes a VALUE.ARRAY; a missing array is stored as null.
   */
  private CIMPropertyArray endBuildPropertyArray(final XmlElement xmlElement) throws CIMException {
    final CIMPropertyArray propertyArray = (CIMPropertyArray) xmlElement.parsedObject;
    CIMValueArray valueArray = null;

    for (int i = 0; i < xmlElement.childrenCount(); i++) {
      final XmlElement child = xmlElement.getChild(i);

      switch (child.name.hashCode()) {
        case CIMXmlUtil.HASH_TAG_ValueArray:
		      checkDuplicateSubelement(valueArray, child, xmlElement);
          valueArray = (CIMValueArray) child.parsedObject;
          break;

        case CIMXmlUtil.HASH_TAG_Qualifier:
          setUniqueQualifier(xmlElement, propertyArray, (CIMQualifier)child.parsedObject);
          break;

        default:
          throw newInvalidSubelementException(child, xmlElement);
      }
    }
    propertyArray.setValueArray(valueArray);
    return propertyArray;
  }

  private CIMPropertyReference startBuildPropertyReference(final Attributes attributes) throws CIMException {
    // Only NAME is required. A property reference has no TYPE attribute, and REFERENCECLASS is
    // optional.
    ElementName name = null;
		ElementName referenceClass = null;
    ElementName classOrigin = null;
    Boolean propagated = null;

    for (int i = 0; i < attributes.getLength(); i++) {
      final String attrName = attributes.getQName(i);
		  final String attrValue = attributes.getValue(i);

      if ("NAME".equals(attrName)) {
        name = toElementName(attrValue);
      } else if ("REFERENCECLASS".equals(attrName)) {
	      referenceClass = toElementName(attrValue);
      } else if ("PROPAGATED".equals(attrName)) {
        propagated = string2Boolean(attrValue);
      } else if ("CLASSORIGIN".equals(attrName)) {
        classOrigin = toElementName(attrValue);
      } else if (strictValidating) {
		    throw newAttributeNotAllowedException(attrName, "PROPERTY.REFERENCE");
      }
    }
    checkNonNullAttribute(name, "NAME", "PROPERTY.REFERENCE");

    final CIMPropertyReference propertyReference = new CIMPropertyReference(name, null);
    if (propagated != null) propertyReference.setPropagated(propagated);
    if (classOrigin != null) propertyReference.setClassOrigin(classOrigin);
    if (referenceClass != null) propertyReference.setReferenceClass(referenceClass);
    return propertyReference;
  }

  /**
   * Takes at most one VALUE.REFERENCE and stores it, or stores null when none was given.
   */
  private CIMPropertyReference endBuildPropertyReference(final XmlElement xmlElement) throws CIMException {
    final CIMPropertyReference propertyReference = (CIMPropertyReference) xmlElement.parsedObject;
    CIMReference reference = null;

    for (int i = 0; i < xmlElement.childrenCount(); i++) {
      final XmlElement child = xmlElement.getChild(i);

      switch (child.name.hashCode()) {
        case CIMXmlUtil.HASH_TAG_ValueReference:
          checkDuplicateSubelement(reference, child, xmlElement);
          reference = (CIMReference) child.parsedObject;
          break;

        case CIMXmlUtil.HASH_TAG_Qualifier:
          setUniqueQualifier(xmlElement, propertyReference, (CIMQualifier)child.parsedObject);
          break;

        default:
          throw newInvalidSubelementException(child, xmlElement);
      }
    }
    propertyReference.setReference(reference);
    return propertyReference;
  }

  // ===========================================================================

  private CIMParameter startBuildParameter(final Attributes attributes) throws CIMException {
    // A plain parameter requires both NAME and TYPE.
    ElementName name = null;
    CIMType type = null;

    for (int i = 0; i < attributes.getLength(); i++) {
      final String attrName = attributes.getQName(i);
		  final String attrValue = attributes.getValue(i);

      if ("NAME".equals(attrName)) {
        name = toElementName(attrValue);
      } else if ("TYPE".equals(attrName)) {
        type = CIMType.parseType(attrValue);
      } else if (strictValidating) {
		    throw newAttributeNotAllowedException(attrName, "PARAMETER");
      }
    }
    checkNonNullAttribute(name, "NAME", "PARAMETER");
    checkNonNullAttribute(type, "TYPE", "PARAMETER");
    return new CIMParameter(name, type);
  }

  private CIMParameterArray startBuildParameterArray(final Attributes attributes) throws CIMException {
    ElementName name = null;
    CIMType type = null;
    int arraySize = -1;

    for (int i = 0; i < attributes.getLength(); i++) {
      final String attrName = attributes.getQName(i);
		  final String attrValue = attributes.getValue(i);

      if ("NAME".equals(attrName)) {
        name = toElementName(attrValue);
      } else if ("TYPE".equals(attrName)) {
        type = CIMType.parseType(attrValue);
      } else if ("ARRAYSIZE".equals(attrName)) {
        arraySize = CIM_Util.parseCIMInteger(attrValue, -1);
      } else if (strictValidating) {
		    throw newAttributeNotAllowedException(attrName, "PARAMETER.ARRAY");
      }
    }
    checkNonNullAttribute(name, "NAME", "PARAMETER.ARRAY");
    checkNonNullAttribute(type, "TYPE", "PARAMETER.ARRAY");

    final CIMParameterArray parameterArray = new CIMParameterArray(name, type);
    parameterArray.setArraySize(arraySize);
    return parameterArray;
  }

  private CIMParameterReference startBuildParameterReference(final Attributes attributes) throws CIMException {
    // Only NAME is required; REFERENCECLASS is set even when it is null.
    ElementName name = null;
		ElementName referenceClass = null;

    for (int i = 0; i < attributes.getLength(); i++) {
      final String attrName = attributes.getQName(i);
		  final String attrValue = attributes.getValue(i);

      if ("NAME".equals(attrName)) {
        name = toElementName(attrValue);
      } else if ("REFERENCECLASS".equals(attrName)) {
	      referenceClass = toElementName(attrValue);
      } else if (strictValidating) {
		    throw newAttributeNotAllowedException(attrName, "PARAMETER.REFERENCE");
      }
    }
    checkNonNullAttribute(name, "NAME", "PARAMETER.REFERENCE");

    final CIMParameterReference parameterReference = new CIMParameterReference(name);
    parameterReference.setReferenceClass(referenceClass);
    return parameterReference;
  }

  private CIMParameterReferenceArray startBuildParameterReferenceArray(final Attributes attributes) throws CIMException {
    ElementName name = null;
		ElementName referenceClass = null;
    int arraySize = -1;

    for (int i = 0; i < attributes.getLength(); i++) {
      final String attrName = attributes.getQName(i);
		  final String attrValue = attributes.getValue(i);

      if ("NAME".equals(attrName)) {
        name = toElementName(attrValue);
      } else if ("REFERENCECLASS".equals(attrName)) {
	      referenceClass = toElementName(attrValue);
      } else if ("ARRAYSIZE".equals(attrName)) {
        arraySize = CIM_Util.parseCIMInteger(attrValue, -1);
      } else if (strictValidating) {
		    throw newAttributeNotAllowedException(attrName, "PARAMETER.REFARRAY");
      }
    }
    checkNonNullAttribute(name, "NAME", "PARAMETER.REFARRAY");

    final CIMParameterReferenceArray parameterReferenceArray = new CIMParameterReferenceArray(name);
    parameterReferenceArray.setReferenceClass(referenceClass);
    parameterReferenceArray.setArraySize(arraySize);
    return parameterReferenceArray;
  }

  /**
   * Serves as the end step for all four parameter kinds. Only qualifiers are allowed as children,
   * each with a unique name.
   */
  private CIMBaseParameter endBuildBaseParameter(final XmlElement xmlElement) throws CIMException {
    final CIMBaseParameter parameter = (CIMBaseParameter) xmlElement.parsedObject;
    for (int i = 0; i < xmlElement.childrenCount(); i++) {
      final XmlElement child = xmlElement.getChild(i);

      switch (child.name.hashCode()) {
        case CIMXmlUtil.HASH_TAG_Qualifier:
          setUniqueQualifier(xmlElement, parameter, (CIMQualifier)child.parsedObject);
          break;

        default:
          throw newInvalidSubelementException(child, xmlElement);
      }
    }
    return parameter;
  }

  // ===========================================================================

  private CIMMethod startBuildMethod(final Attributes attributes) throws CIMException {
    // TYPE is optional for a method and is passed to CIMMethod as null when absent; CLASSORIGIN is
    // set even when null.
    ElementName name = null;
    CIMType type = null;
    ElementName classOrigin = null;
    Boolean propagated = null;

    for (int i = 0; i < attributes.getLength(); i++) {
      final String attrName = attributes.getQName(i);
		  final String attrValue = attributes.getValue(i);

      if ("NAME".equals(attrName)) {
        name = toElementName(attrValue);
      } else if ("TYPE".equals(attrName)) {
        type = CIMType.parseType(attrValue);
      } else if ("PROPAGATED".equals(attrName)) {
        propagated = string2Boolean(attrValue);
      } else if ("CLASSORIGIN".equals(attrName)) {
        classOrigin = toElementName(attrValue);
      } else if (strictValidating) {
		    throw newAttributeNotAllowedException(attrName, "METHOD");
      }
    }

    checkNonNullAttribute(name, "NAME", "METHOD");

    final CIMMethod method = new CIMMethod(name, type);
    method.setClassOrigin(classOrigin);
    if (propagated != null) method.setPropagated(propagated);
    return method;
  }

  /**
   * Adds parameters of any of the four kinds, plus qualifiers, in document order, checking each
   * for a duplicate name.
   */
  private CIMMethod endBuildMethod(final XmlElement xmlElement) throws CIMException {
    final CIMMethod method = (CIMMethod) xmlElement.parsedObject;

    for (int i = 0; i < xmlElement.childrenCount(); i++) {
      final XmlElement child = xmlElement.getChild(i);

      switch (child.name.hashCode()) {
        case CIMXmlUtil.HASH_TAG_Parameter:
        case CIMXmlUtil.HASH_TAG_ParameterArray:
        case CIMXmlUtil.HASH_TAG_ParameterReference:
        case CIMXmlUtil.HASH_TAG_ParameterRefArray:
          setUniqueParameter(xmlElement, method, (CIMBaseParameter)child.parsedObject);
          break;

        case CIMXmlUtil.HASH_TAG_Qualifier:
          setUniqueQualifier(xmlElement, method, (CIMQualifier)child.parsedObject);
          break;

        default:
          throw newInvalidSubelementException(child, xmlElement);
      }
    }
    return method;
  }

  /**
   * A VALUE becomes its text as a String, and the parent decides what the string means.
   */
  private String endBuildValue(final XmlElement element) throws CIMException {
    return createPCData(element);
  }

  /**
   * Only VALUE children are allowed, and their order is kept; an element without children gives an
   * empty array.
   */
  private CIMValueArray endBuildValueArray(final XmlElement xmlElement) throws CIMException {
    final CIMValueArray result = new CIMValueArray(xmlElement.childrenCount());
    for (int i = 0; i < xmlElement.childrenCount(); i++) {
      final XmlElement child = xmlElement.getChild(i);

      final int childHash = child.name.hashCode();
      if (childHash != CIMXmlUtil.HASH_TAG_Value) {
        throw newInvalidSubelementException(child, xmlElement);
      }
	    result.addValue((String)child.parsedObject);
    }
    return result;
  }

  /**
   * Applies the same rule to references: only VALUE.REFERENCE children are allowed, kept in order.
   */
  private CIMValueRefArray endBuildValueRefArray(final XmlElement xmlElement) throws CIMException {
    final CIMValueRefArray result = new CIMValueRefArray(xmlElement.childrenCount());
    for (int i = 0; i < xmlElement.childrenCount(); i++) {
      final XmlElement child = xmlElement.getChild(i);

      final int childHash = child.name.hashCode();
      if (childHash != CIMXmlUtil.HASH_TAG_ValueReference) {
        throw newInvalidSubelementException(child, xmlElement);
      }
      result.addReference((CIMReference) child.parsedObject);
    }
    return result;
  }

  /**
   * The text becomes an ElementName and is then passed through xmlParser.replaceObjectServer,
   * whose result is the final host name.
   */
  private ElementName endBuildHost(final XmlElement xmlElement) throws CIMException {
    ElementName host = toElementName(createPCData(xmlElement));
		if (host != null) {
			host = xmlParser.replaceObjectServer(host);
		}
		return host;
  }

  // ===========================================================================

  private CIMReference endBuildNamespacepath(final XmlElement xmlElement) throws CIMException {
    // A namespace path needs a HOST and a LOCALNAMESPACEPATH.
    return createClassOrNamespaceReference(xmlElement, false, true);
  }

  /**
   * Joins the names of the NAMESPACE children with '/', so children "root" and "cimv2" give
   * "root/cimv2". An element with no children at all is an error.
   */
  private CIMReference endBuildLocalnamespacepath(final XmlElement xmlElement) throws CIMException {
    StringBuffer buf = new StringBuffer();

    for (int i = 0; i < xmlElement.childrenCount(); i++) {
      final XmlElement child = xmlElement.getChild(i);

      final int childHash = child.name.hashCode();
      switch (childHash) {
        case CIMXmlUtil.HASH_TAG_Namespace:
          final String namespace = child.parsedObject.toString();
          if (buf.length() != 0) {
            buf.append('/');
          }
          buf.append(namespace);
        break;
        default:
          throw newInvalidSubelementException(child, xmlElement);
      }
    }
    if (buf.length() == 0) {
      throw new CIMException("Invalid {0} element", new Object[] {xmlElement.name});
    }
	  // The reference carries only a namespace; createClassOrNamespaceReference later sets a host
	  // or class name on this same object.
	  return new CIMReference(null, toNamespace(buf.toString()));
  }

  /**
   * An object path wraps exactly one class path or instance path and returns that child's
   * reference unchanged.
   */
  private CIMReference endBuildObjectpath(final XmlElement xmlElement) throws CIMException {
  	CIMReference reference = null;

    for (int i = 0; i < xmlElement.childrenCount(); i++) {
      final XmlElement child = xmlElement.getChild(i);

	    switch(child.name.hashCode()) {
		    case CIMXmlUtil.HASH_TAG_ClassPath:
        case CIMXmlUtil.HASH_TAG_InstancePath: {
		      if (reference != null) {
            throw new CIMException("Duplicate reference definition in {0}", new Object[] {xmlElement.name});
          }
		      reference = (CIMReference) child.parsedObject;
            break;
        }
        default:
          throw newInvalidSubelementException(child, xmlElement);
      }
	  }
	  if (reference == null) {
      throw new CIMException("Invalid {0} without subelement", new Object[] {xmlElement.name});
    }
	  return reference;
  }

  /**
   * A class path needs a full NAMESPACEPATH and a CLASSNAME; the local form below needs
   * LOCALNAMESPACEPATH instead.
   */
  private CIMReference endBuildClasspath(final XmlElement xmlElement) throws CIMException {
    return createClassOrNamespaceReference(xmlElement, true,
                                           false);
  }
	
  private CIMReference endBuildLocalclasspath(final XmlElement xmlElement) throws CIMException {
    return createClassOrNamespaceReference(xmlElement, true,
                                           true);
  }

  /**
   * Full and local instance paths differ only in which namespace path form they require.
   */
  private CIMReference endBuildInstancepath(final XmlElement xmlElement) throws CIMException {
    return createInstanceReference(xmlElement, false);
  }

  private CIMReference endBuildLocalinstancepath(final XmlElement xmlElement) throws CIMException {
    return createInstanceReference(xmlElement, true);
  }

  private CIMReference startBuildInstancename(final Attributes attributes) throws CIMException {
	  ElementName className = null;

    for (int i = 0; i < attributes.getLength(); i++) {
      final String attrName = attributes.getQName(i);
		  final String attrValue = attributes.getValue(i);

      if ("CLASSNAME".equals(attrName)) {
        className = toElementName(attrValue);
      } else if (strictValidating) {
		    throw newAttributeNotAllowedException(attrName, "INSTANCENAME");
      }
    }
    checkNonNullAttribute(className, "CLASSNAME", "INSTANCENAME");

    // Namespace and host are set later by an enclosing path element
    return new CIMReference(null, null, className);
  }

  /**
   * Each KEYBINDING adds one named key, and a bare KEYVALUE adds a key under the singleton key's
   * name, typed from its VALUETYPE seed.
   */
  private CIMReference endBuildInstancename(final XmlElement xmlElement) throws CIMException {
    final CIMReference instancename = (CIMReference) xmlElement.parsedObject;

    for (int i = 0; i < xmlElement.childrenCount(); i++) {
	    final XmlElement child = xmlElement.getChild(i);
		  final int childHash = child.name.hashCode();
		  switch (childHash) {
		    case CIMXmlUtil.HASH_TAG_KeyBinding:
			    final CIMKey key = (CIMKey) child.parsedObject;
          instancename.setKey(key);
          break;

			  case CIMXmlUtil.HASH_TAG_KeyValue:
          // The text comes from createPCData on the child and the type from its seed, because the
          // KEYVALUE element's parsed object is only the VALUETYPE string.
          final String value = createPCData(child);
		      final CIMKeyType valueType = getValueType(child);
          instancename.setKey(new CIMKey(CIMKey.SINGLETON.getElementName(), valueType, value));
        break;

		    default:
			    throw newInvalidSubelementException(child, xmlElement);
		  }
      }
    // If the reference does not report itself as an instance after the keys are added, for example
    // when there were no key children, CIMKey.SINGLETON is set as its key.
    if (!instancename.isInstance()) {
      instancename.setKey(CIMKey.SINGLETON);
    }
	  return instancename;
  }

  /**
   * Builds one key from the NAME seed and exactly one of KEYVALUE or VALUE.REFERENCE. Giving both
   * fails, and giving neither fails as a missing KEYVALUE.
   */
  private CIMKey endBuildKeybinding(final XmlElement xmlElement) throws CIMException {

		final ElementName name = toElementName((String)xmlElement.parsedObject);

    String value = null;
    CIMKeyType valueType = null;

    CIMReference reference = null;

    for (int i = 0; i < xmlElement.childrenCount(); i++) {
	    final XmlElement child = xmlElement.getChild(i);
		  final int childHash = child.name.hashCode();
		  switch (childHash) {
          case CIMXmlUtil.HASH_TAG_KeyValue:

		      checkDuplicateSubelement(value, child, xmlElement);
          value = createPCData(child);
		      valueType = getValueType(child);
		      break;

			  case CIMXmlUtil.HASH_TAG_ValueReference:
          checkDuplicateSubelement(reference, child, xmlElement);
			    reference = (CIMReference)child.parsedObject;
	        break;

		    default:
			    throw newInvalidSubelementException(child, xmlElement);
	    }
    }
    if (value != null) {
      checkUnexpectedSubelement("KEYVALUE", reference, "VALUE.REFERENCE", xmlElement);
      return new CIMKey(name, valueType, value);
    } else if (reference != null) {
      checkUnexpectedSubelement("VALUE.REFERENCE", value, "KEYVALUE", xmlElement);
      return new CIMKey(name, reference);
    } else  {
      throw newRequiredSubelementMissingException("KEYVALUE", xmlElement);
    }
  }

  /**
   * Accepts exactly one of six path or name children. A CLASSNAME is wrapped into a reference with
   * null namespace and host; the other five already are references.
   */
  private CIMElement endBuildValueReference(final XmlElement xmlElement) throws CIMException {
    CIMReference reference = null;

    for (int i = 0; i < xmlElement.childrenCount(); i++) {
      final XmlElement child = xmlElement.getChild(i);
	    switch(child.name.hashCode()) {
		    case CIMXmlUtil.HASH_TAG_ClassPath:
        case CIMXmlUtil.HASH_TAG_LocalClassPath:
        case CIMXmlUtil.HASH_TAG_InstancePath:
        case CIMXmlUtil.HASH_TAG_LocalInstancePath:
        case CIMXmlUtil.HASH_TAG_InstanceName:
        case CIMXmlUtil.HASH_TAG_ClassName:				 {
          if (reference != null) {
            throw new CIMException("{0} must not have more than one subelement", new Object[] {xmlElement.name});
          }
          if (child.name.hashCode() == CIMXmlUtil.HASH_TAG_ClassName) {
            final ElementName className = (ElementName) child.parsedObject;
		        reference = new CIMReference(null, null, className);
          } else {
            reference = (CIMReference) child.parsedObject;
          }
          break;
        }

		    default:
			    throw newInvalidSubelementException(child, xmlElement);
	    }
	  }
	  if (reference == null) {
      throw new CIMException("{0} missing reference subelement", new Object[] {xmlElement.name});
    }
	  return reference;
  }


  /**
   * Requires exactly one CLASS or INSTANCE child and returns its object as it is.
   */
  private CIMObject endBuildValueObject(final XmlElement xmlElement) throws CIMException {
    CIMObject object = null;
	  for (int i = 0; i < xmlElement.childrenCount(); i++) {
      final XmlElement child = xmlElement.getChild(i);

	    switch(child.name.hashCode()) {
        case CIMXmlUtil.HASH_TAG_Class:
        case CIMXmlUtil.HASH_TAG_Instance: {
            if (object != null) {
              throw new CIMException("Duplicate object definition in {0}", new Object[] {xmlElement.name});
            }
            object = (CIMObject) child.parsedObject;
          break;
        }
        default:
          throw newInvalidSubelementException(child, xmlElement);
      }
    }
	  if (object == null) {
      throw new CIMException("Invalid {0} without subelement", new Object[] {xmlElement.name});
    }
	  return object;
  }

  private CIMObjectWithReference endBuildValueNamedInstance(final XmlElement xmlElement) throws CIMException {
    return createNamedObject(xmlElement);
  }

  private CIMObjectWithReference endBuildValueNamedObject(final XmlElement xmlElement) throws CIMException {
    return createNamedObject(xmlElement);
  }

  private CIMObjectWithReference endBuildValueObjectWithLocalPath(final XmlElement xmlElement) throws CIMException {
    return createNamedObject(xmlElement);
  }

  private CIMObjectWithReference endBuildValueObjectWithPath(final XmlElement xmlElement) throws CIMException {
    return createNamedObject(xmlElement);
  }

  /**
   * Parses a table cell declaration for either cell kind. Integer attributes go through
   * parseIntAttribute, which fails on a bad number, instead of the fallback-based parsing used
   * elsewhere.
   */
  private CellDeclaration startBuildTableCellDeclaration(final Attributes attributes,
                                                                final int hashTag) throws CIMException {
    final String tag;
    switch (hashTag) {
      case CIMXmlUtil.HASH_TAG_TableCellReference: tag = "TABLECELL.REFERENCE"; break;
      case CIMXmlUtil.HASH_TAG_TableCellDeclaration: tag = "TABLECELL.DECLARATION"; break;
      default: throw new IllegalArgumentException("Illegal tag hash value: " + hashTag);
    }

    ElementName name = null;
    CIMType type = null;
    ElementName refClass = null;
    boolean isArray = false;
    // These are the defaults when the attributes are absent: array size -1, sort position 0 and
    // sort direction 0.
    int arraySize = -1;
    Integer cellPos = null;
    int sortPos = 0;
    int sortDir = 0;

    for (int i = 0; i < attributes.getLength(); i++) {
      final String attrName = attributes.getQName(i);
	    final String attrValue = attributes.getValue(i);

    	if ("NAME".equals(attrName)) {
	    	name = toElementName(attrValue);
    	} else if ("TYPE".equals(attrName)) {
	    	type = CIMType.parseType(attrValue);
    	} else if ("REFERENCECLASS".equals(attrName)) {
	    	refClass = toElementName(attrValue);
    	} else if ("ISARRAY".equals(attrName)) {
	    	isArray = string2Boolean(attrValue);
    	} else if ("ARRAYSIZE".equals(attrName)) {
	    	arraySize = parseIntAttribute(attrValue, attrName, tag);
    	} else if ("CELLPOS".equals(attrName)) {
	    	cellPos = Integer.valueOf(parseIntAttribute(attrValue, attrName, tag));
    	} else if ("SORTPOS".equals(attrName)) {
	    	sortPos = parseIntAttribute(attrValue, attrName, tag);
    	} else if ("SORTDIR".equals(attrName)) {
	    	// ASC gives 1 and DESC gives -1; any other value leaves the direction at 0.
	    	if ("ASC".equals(attrValue)) {
	    		sortDir = 1;
	    	} else if ("DESC".equals(attrValue)) {
	    		sortDir = -1;
	    	}
		} else if (strictValidating) {
			throw newAttributeNotAllowedException(attrName, tag);
		}
    }

    checkNonNullAttribute(name, "NAME", tag);
    // CELLPOS is required and is 1-based in the XML, while the declaration stores it 0-based, so
    // CELLPOS="1" becomes position 0.
    checkNonNullAttribute(cellPos, "CELLPOS", tag);

    switch (hashTag) {
      case CIMXmlUtil.HASH_TAG_TableCellReference:
        // A reference cell needs REFERENCECLASS and is built with a null type, even if TYPE was
        // given.
        checkNonNullAttribute(refClass, "REFERENCECLASS", tag);
        return new CellDeclaration(name, cellPos.intValue() - 1,
                                   true, null, refClass,
							                     isArray, arraySize, sortPos, sortDir);

      case CIMXmlUtil.HASH_TAG_TableCellDeclaration:
        // A typed cell needs TYPE and is built with a null reference class.
        checkNonNullAttribute(type, "TYPE", tag);
        return new CellDeclaration(name, cellPos.intValue() - 1,
                                   false, type, null,
							                     isArray, arraySize, sortPos, sortDir);
    }
    // The compiler requires this throw, because the switch above has no default and the method
    // must return or throw.
    throw new IllegalArgumentException("Illegal tag hash value: " + hashTag);
  }

  /**
   * Unlike CIM_Util.parseCIMInteger with its fallback, a value such as "x" here fails the parse,
   * with a message naming the attribute and the element.
   */
  private int parseIntAttribute(final String attrValue, final String attrName, final String elementName) throws CIMException {
    try {
      return Integer.parseInt(attrValue);
    } catch (final NumberFormatException e) {
      throw new CIMException("Invalid value {0} for attribute {1} of element {2}",
                             new Object[] {attrValue, attrName, elementName});
    }
  }

  /**
   * Collects the cell declarations and starts a new CIMTable in the cimTable field. It returns
   * null, so the element keeps its children and endBuildTable skips it; the row declaration must
   * close before any row of the same table.
   */
  private Object endBuildTableRowDeclaration(final XmlElement xmlElement) throws CIMException {
    final CIMTable.RowDeclaration rowDecl = new CIMTable.RowDeclaration();
    for (int childIdx = 0; childIdx < xmlElement.childrenCount(); childIdx++) {
      final XmlElement child = xmlElement.getChild(childIdx);
	    switch(child.name.hashCode()) {
		    case CIMXmlUtil.HASH_TAG_TableCellReference:
		    case CIMXmlUtil.HASH_TAG_TableCellDeclaration: {
          final CellDeclaration cellDecl = (CellDeclaration) child.parsedObject;
          rowDecl.addCellDeclaration(cellDecl);
        break;
        }
        default:
          throw newInvalidSubelementException(child, xmlElement);
	    }
    }
		cimTable = new CIMTable(rowDecl);
		return null;
  }

  /**
   * Builds one row in the table started by the most recent row declaration. A value's column is
   * its child index, so the third child goes to column 2; VALUE.NULL stores a null string, and
   * VALUE.REFARRAY is refused.
   */
  private Row endBuildTableRow(final XmlElement xmlElement) throws CIMException {
    if (cimTable == null) {
      throw new CIMException("{0} without preceding row declaration", new Object[] {xmlElement.name});
    }
    // The row is created before its cells are read, so it belongs to whichever table the field
    // holds at this end tag.
    final Row row = cimTable.newRow();
    for (int childIdx = 0; childIdx < xmlElement.childrenCount(); childIdx++) {
      final XmlElement child = xmlElement.getChild(childIdx);
	    switch(child.name.hashCode()) {
        case CIMXmlUtil.HASH_TAG_ValueNull:
          row.setValue(childIdx, (String) null);
          break;
        case CIMXmlUtil.HASH_TAG_Value:
        	final String value = (String)child.parsedObject;
      	  row.setValue(childIdx, value);
          break;
        case CIMXmlUtil.HASH_TAG_ValueArray:
        	final CIMValueArray valueArray = (CIMValueArray)child.parsedObject;
      	  row.setValue(childIdx, valueArray);
          break;
        case CIMXmlUtil.HASH_TAG_ValueRefArray:
		    throw new CIMException("Table value type {0} is not supported", new Object[] {child.name});
        case CIMXmlUtil.HASH_TAG_ValueReference:
		    final CIMReference ref = (CIMReference)child.parsedObject;
		    row.setValue(childIdx, ref);
            break;
        default:
          throw newInvalidSubelementException(child, xmlElement);
		  }
	  }
		return row;
  }

  private CIMTable endBuildTable(final XmlElement xmlElement) throws CIMException {
		// Takes the table built from the row declaration and the rows, then clears the field so
		// that a later table needs its own declaration.
		final CIMTable table2Return = cimTable;
		cimTable = null;
    for (int childIdx = 0; childIdx < xmlElement.childrenCount(); childIdx++) {
      final XmlElement child = xmlElement.getChild(childIdx);
	    switch(child.name.hashCode()) {
		    case CIMXmlUtil.HASH_TAG_TableRowDeclaration:
					// The row declaration has no object
					break;
		    case CIMXmlUtil.HASH_TAG_TableRow:
					final CIMTable.Row row = (Row)child.parsedObject;
					table2Return.addRow(row);
					break;
        default:
          throw newInvalidSubelementException(child, xmlElement);
		  }
	  }
	  return table2Return;
  }

  /**
   * The root must have exactly one child, a declaration or a message. That child's object becomes
   * the root's object and thus the parsedObject of the result.
   */
  private Object endBuildCim(final XmlElement xmlElement) throws CIMException {
    if (xmlElement.childrenCount() != 1) {
      throw new CIMException("{0} must have one subelement", new Object[] {xmlElement});
    }
    final XmlElement child = xmlElement.getChild(0);
    switch(child.name.hashCode()) {
      case CIMXmlUtil.HASH_TAG_Declaration:
      case CIMXmlUtil.HASH_TAG_Message:
        return child.parsedObject;
      default:
          throw newInvalidSubelementException(child, xmlElement);
    }
  }

  /**
   * Gathers groups of all three kinds into one declaration, in document order.
   */
  private CIMDeclaration endBuildDeclaration(final XmlElement xmlElement) throws CIMException {
	  final CIMDeclaration declaration = new CIMDeclaration();
    for (int childIdx = 0; childIdx < xmlElement.childrenCount(); childIdx++) {
      final XmlElement child = xmlElement.getChild(childIdx);
	    switch(child.name.hashCode()) {
		    case CIMXmlUtil.HASH_TAG_DeclGroup:
          case CIMXmlUtil.HASH_TAG_DeclGroupWithName:
          case CIMXmlUtil.HASH_TAG_DeclGroupWithPath: {
          final CIMDeclaration.CIMGroup group = (CIMDeclaration.CIMGroup)child.parsedObject;
          declaration.add(group);
        	break;
            }
        default:
          throw newInvalidSubelementException(child, xmlElement);
	  }
	  }
	  return declaration;
  }

  /**
   * The three group tags share createGroup and differ only in the hash that controls which objects
   * are allowed.
   */
  private Object endBuildDeclGroup(final XmlElement xmlElement) throws CIMException {
    return this.createGroup(xmlElement, CIMXmlUtil.HASH_TAG_DeclGroup);
  }

  private Object endBuildDeclGroupWithName(final XmlElement xmlElement) throws CIMException {
    return this.createGroup(xmlElement, CIMXmlUtil.HASH_TAG_DeclGroupWithName);
  }

  private Object endBuildDeclGroupWithPath(final XmlElement xmlElement) throws CIMException {
    return this.createGroup(xmlElement, CIMXmlUtil.HASH_TAG_DeclGroupWithPath);
  }

  /**
   * ID and PROTOCOLVERSION are both required and are kept as plain strings.
   */
  private CIMMessage startBuildMessage(final Attributes attributes) throws CIMException {
    String id = null;
    String protocolVersion = null;

		for (int i = 0; i < attributes.getLength(); i++) {
      final String attrName = attributes.getQName(i);
    final String attrValue = attributes.getValue(i);

      if ("ID".equals(attrName)) {
        id = attrValue;
      } else if ("PROTOCOLVERSION".equals(attrName)) {
        protocolVersion = attrValue;
      } else if (strictValidating) {
		  throw newAttributeNotAllowedException(attrName, "MESSAGE");
      }
    }

    checkNonNullAttribute(id, "ID", "MESSAGE");
    checkNonNullAttribute(protocolVersion, "PROTOCOLVERSION", "MESSAGE");
    return new CIMMessage(id, protocolVersion);
  }

  /**
   * Requires exactly one child, and a single request or response is added directly. MultiReq and
   * MultiRsp have a null object of their own and so keep their children; each of those must be a
   * SimpleReq or a SimpleRsp respectively.
   */
  private CIMMessage endBuildMessage(final XmlElement xmlElement) throws CIMException {
    if (xmlElement.childrenCount() != 1) {
      throw new CIMException("{0} must have one subelement", new Object[] {xmlElement});
    }

    final CIMMessage message = (CIMMessage) xmlElement.parsedObject;
	  final XmlElement child = xmlElement.getChild(0);
	  switch(child.name.hashCode()) {
      case CIMXmlUtil.HASH_TAG_SimpleReq:
        message.addSimpleRequest((CIMSimpleRequest) child.parsedObject);
        break;
      case CIMXmlUtil.HASH_TAG_SimpleRsp:
        message.addSimpleResponse((CIMSimpleResponse) child.parsedObject);
        break;
		  case CIMXmlUtil.HASH_TAG_MultiReq:
        for (int i = 0; i < child.childrenCount(); i++) {
      		final XmlElement subChild = child.getChild(i);
      		if (subChild.name.hashCode() != CIMXmlUtil.HASH_TAG_SimpleReq) {
          	throw newInvalidSubelementException(subChild, child);
        	}
      message.addSimpleRequest((CIMSimpleRequest) subChild.parsedObject);
    	}
        break;
      case CIMXmlUtil.HASH_TAG_MultiRsp:
        for (int i = 0; i < child.childrenCount(); i++) {
      		final XmlElement subChild = child.getChild(i);
      		if (subChild.name.hashCode() != CIMXmlUtil.HASH_TAG_SimpleRsp) {
          	throw newInvalidSubelementException(subChild, child);
        	}
      message.addSimpleResponse((CIMSimpleResponse) subChild.parsedObject);
    	}
        break;
      default:
          throw newInvalidSubelementException(child, xmlElement);
    }
	  return message;
  }

  /**
   * Passes the object of its single child through. A request accepts only method calls and a
   * response only method responses, intrinsic or extrinsic.
   */
  private Object endBuildSimpleReqOrRsp(final XmlElement xmlElement, final boolean isRequest) throws CIMException {
    if (xmlElement.childrenCount() != 1) {
      throw new CIMException("{0} must have one subelement", new Object[] {xmlElement});
    }
    final XmlElement child = xmlElement.getChild(0);
    switch(child.name.hashCode()) {
      case CIMXmlUtil.HASH_TAG_IMethodResponse:
      case CIMXmlUtil.HASH_TAG_MethodResponse:
      	if (isRequest) {
      	  throw newInvalidSubelementException(child, xmlElement);
      	} else {
          return child.parsedObject;
      	}
      case CIMXmlUtil.HASH_TAG_IMethodCall:
      case CIMXmlUtil.HASH_TAG_MethodCall:
      	if (isRequest) {
          return child.parsedObject;
      	} else {
      	  throw newInvalidSubelementException(child, xmlElement);
      	}
      default:
          throw newInvalidSubelementException(child, xmlElement);
    }
  }

  /**
   * Makes two passes over the children. The first finds the single LOCALNAMESPACEPATH that the
   * request needs at construction, and the second adds each IPARAMVALUE in document order; a
   * second namespace child is a duplicate error.
   */
  private CIMRequest endBuildIMethodCall(final XmlElement xmlElement) throws CIMException {
  	final String methodName = (String) xmlElement.parsedObject;
    CIMNamespace namespace = null;
	  for (int i = 0; i < xmlElement.childrenCount(); i++) {
      final XmlElement child = xmlElement.getChild(i);
		  if (child.name.hashCode() == CIMXmlUtil.HASH_TAG_LocalNamespacePath) {
      	       			// LOCALNAMESPACEPATH
        if (namespace != null) {
          throw newDuplicateSubelementException(child, xmlElement);
        }
			  final CIMReference ref = (CIMReference) child.parsedObject;
			  namespace = ref.getNamespace();
      }
    }
    checkNonNullSubelement(namespace, "LOCALNAMESPACEPATH", xmlElement);
	  final CIMRequest request = new CIMRequest(methodName, namespace);

	  for (int i = 0; i < xmlElement.childrenCount(); i++) {
      final XmlElement child = xmlElement.getChild(i);
      switch(child.name.hashCode()) {
		    case CIMXmlUtil.HASH_TAG_LocalNamespacePath:
          break;

		    case CIMXmlUtil.HASH_TAG_IParamValue:
          final CIMParamValue paramValue = (CIMParamValue) child.parsedObject;
          request.add(paramValue);
			    break;

		    default:
			    throw newInvalidSubelementException(child, xmlElement);
  		}
	  }
	  return request;
  }

  /**
   * Allows zero or one child. An ERROR gives a response with its code and description. An
   * IRETURNVALUE with children gives a list whose type comes from the first child's tag, and all
   * of its children must share that tag.
   */
  private CIMResponse endBuildIMethodResponse(final XmlElement xmlElement) throws CIMException {
    final String methodName = (String) xmlElement.parsedObject;
    final XmlElement child;
    switch (xmlElement.childrenCount()) {
      case 0:
        child = null;
        break;
      case 1: {
        child = xmlElement.getChild(0);
        break;
      }
      default:
          throw newMoreThanOneSubelementException(xmlElement);
  	}

	  if (child == null) {
	    return new CIMResponse(methodName, null, null);
	  }

	  switch (child.name.hashCode()) {
		  case CIMXmlUtil.HASH_TAG_Error:
        	final Object[] args = (Object[])child.parsedObject;
	        return new CIMResponse(methodName, ((Integer)args[0]).intValue(), (String)args[1]);
		  case CIMXmlUtil.HASH_TAG_IReturnValue:
        // The IRETURNVALUE end step returns null, so its children are still attached and can be
        // read here; an empty one gives the same response as no child.
        if (child.childrenCount() > 0) {
          final CIMElementList<Object> returnValues = createListFromChildren(child, 0);
	    		final CIMReturnValueType returnValueType = CIMReturnValueType.parseFromXmlTag(child.getChild(0).name);
          return new CIMResponse(methodName, returnValueType, returnValues);
        }
		    return new CIMResponse(methodName, null, null);
      default:
          throw newInvalidSubelementException(child, xmlElement);
	  }
  }

  /**
   * The child's tag chooses the kind of value. No child gives a null string value, and more than
   * one child is an error.
   */
  private CIMParamValue endBuildIParamValue(final XmlElement xmlElement) throws CIMException {
    final String name = (String) xmlElement.parsedObject;
    final XmlElement child;
    switch (xmlElement.childrenCount()) {
      case 0:
        child = null;
        break;
      case 1: {
        child = xmlElement.getChild(0);
      break;
      }
      default:
        throw newMoreThanOneSubelementException(xmlElement);
    }

    if (child == null) {
      return new CIMParamValue(name, (String) null);
    }

    switch (child.name.hashCode()) {
		  case CIMXmlUtil.HASH_TAG_ValueNamedInstance:
        return new CIMParamValue(name, (CIMObjectWithReference) child.parsedObject);

	    case CIMXmlUtil.HASH_TAG_ClassName:
        // The three-argument constructor with true is used only for a CLASSNAME child; the other
        // tags pick a constructor by argument type.
        return new CIMParamValue(name, (ElementName) child.parsedObject, true);

      case CIMXmlUtil.HASH_TAG_Class:
        return new CIMParamValue(name, (CIMClass) child.parsedObject);

		  case CIMXmlUtil.HASH_TAG_Value:
        return new CIMParamValue(name, (String) child.parsedObject);

		  case CIMXmlUtil.HASH_TAG_ValueArray:
        return new CIMParamValue(name, (CIMValueArray) child.parsedObject);

      case CIMXmlUtil.HASH_TAG_Instance:
        return new CIMParamValue(name, (CIMInstance) child.parsedObject);

      case CIMXmlUtil.HASH_TAG_ValueReference:
        return new CIMParamValue(name, (CIMReference) child.parsedObject);

	    case CIMXmlUtil.HASH_TAG_InstanceName:
        return new CIMParamValue(name, (CIMReference) child.parsedObject);

		  case CIMXmlUtil.HASH_TAG_QualifierDeclaration:
        return new CIMParamValue(name, (CIMQualifierDeclaration) child.parsedObject);

      default:
          throw newInvalidSubelementException(child, xmlElement);
	  }
  }

  /**
   * Needs one local class or instance path as the target object, then adds each PARAMVALUE in
   * document order. The first pass looks only at path children, and the second rejects anything
   * besides paths and parameter values.
   */
  private CIMExtrinsicRequest endBuildMethodCall(final XmlElement xmlElement) throws CIMException {
  	final String methodName = (String) xmlElement.parsedObject;
    CIMReference objectRef = null;

	  for (int i = 0; i < xmlElement.childrenCount(); i++) {
      final XmlElement child = xmlElement.getChild(i);
		  int childHash = child.name.hashCode();
		  switch (childHash) {
        case CIMXmlUtil.HASH_TAG_LocalClassPath:
        case CIMXmlUtil.HASH_TAG_LocalInstancePath:	{
          if (objectRef != null) {
            throw newDuplicateSubelementException(child, xmlElement);
          }
          objectRef = (CIMReference)child.parsedObject;
          break;
        }
      }
    }

    checkNonNullSubelement(objectRef, "LOCALINSTANCEPATH", xmlElement);

    final CIMExtrinsicRequest request = new CIMExtrinsicRequest(methodName, objectRef);

  	for (int i = 0; i < xmlElement.childrenCount(); i++) {
      final XmlElement child = xmlElement.getChild(i);

      switch(child.name.hashCode()) {
	      case CIMXmlUtil.HASH_TAG_LocalClassPath:
        case CIMXmlUtil.HASH_TAG_LocalInstancePath:
          break;

        case CIMXmlUtil.HASH_TAG_ParamValue:
          final CIMExtrinsicParamValue paramValue = (CIMExtrinsicParamValue) child.parsedObject;
	        request.add(paramValue);
          break;

        default:
          throw newInvalidSubelementException(child, xmlElement);
      }
    }
    return request;
  }

  /**
   * An ERROR must be the only child, and it ends the loop with an error response. Otherwise the
   * method takes at most one RETURNVALUE and any number of PARAMVALUEs; the list is created on the
   * first one and stays null when there are none.
   */
  private CIMExtrinsicResponse endBuildMethodResponse(final XmlElement xmlElement) throws CIMException {
    final String methodName = (String) xmlElement.parsedObject;
  	CIMExtrinsicReturnValue returnValue = null;
    CIMElementList<CIMExtrinsicParamValue> paramValues = null;

  	for (int i = 0; i < xmlElement.childrenCount(); i++) {
      final XmlElement child = xmlElement.getChild(i);
      switch(child.name.hashCode()) {
		    case CIMXmlUtil.HASH_TAG_Error:
          if (xmlElement.childrenCount() != 1) {
            throw new CIMException("Invalid extrinsic error response: additional subelements found", null);
          }
        final Object[] args = (Object[])child.parsedObject;
        return new CIMExtrinsicResponse(methodName, ((Integer)args[0]).intValue(), (String)args[1]);

		    case CIMXmlUtil.HASH_TAG_ReturnValue:
          checkDuplicateSubelement(returnValue, child, xmlElement);
        	returnValue = (CIMExtrinsicReturnValue)child.parsedObject;
        break;

		    case CIMXmlUtil.HASH_TAG_ParamValue: {
          final CIMExtrinsicParamValue paramValue = (CIMExtrinsicParamValue) child.parsedObject;
		      if (paramValues == null) {
            paramValues = new CIMElementList<CIMExtrinsicParamValue>();
          }
		      paramValues.add(paramValue);
		      break;
        }
        default:
          throw newInvalidSubelementException(child, xmlElement);
      }
    }
	  return new CIMExtrinsicResponse(methodName, returnValue, paramValues);
  }

  /**
   * Reads the name, PARAMTYPE and EMBEDDEDOBJECT that getParamValueAttributes stored by position,
   * then builds a value from zero or one child; no child gives a null string value.
   */
  private CIMExtrinsicParamValue endBuildParamValue(final XmlElement xmlElement) throws CIMException {
    final Object[] attr = (Object[])xmlElement.parsedObject;

    final String name = (String) attr[0];
    final CIMParamType paramType = (CIMParamType) attr[1];
    final EmbeddedObject embeddedObject = (EmbeddedObject) attr[2];

    final XmlElement child;
	  switch (xmlElement.childrenCount()) {
		  case 0:
          child = null;
          break;
      case 1: {
        child = xmlElement.getChild(0);
          break;
        }
      default:
          throw newMoreThanOneSubelementException(xmlElement);
    }

    final CIMExtrinsicParamValue result;
    if (child == null) {
      result = new CIMExtrinsicParamValue(name, (String) null);

    } else {
      switch (child.name.hashCode()) {
			  case CIMXmlUtil.HASH_TAG_ValueReference:
          result = new CIMExtrinsicParamValue(name, (CIMReference) child.parsedObject);
          break;

			  case CIMXmlUtil.HASH_TAG_Value:
          result = new CIMExtrinsicParamValue(name, (String) child.parsedObject);
          break;

			  case CIMXmlUtil.HASH_TAG_ValueArray:
          result = new CIMExtrinsicParamValue(name, (CIMValueArray) child.parsedObject);
          break;

		    case CIMXmlUtil.HASH_TAG_ValueRefArray:
          result = new CIMExtrinsicParamValue(name, (CIMValueRefArray) child.parsedObject);
        break;

        default:
          throw newInvalidSubelementException(child, xmlElement);
      }
    }
    // The type and embedded-object settings are applied to every result, even when the attributes
    // were absent and the slots are null.
    result.setParamType(paramType);
    result.setEmbeddedObject(embeddedObject);
    return result;
	}

  /**
   * Exactly one child is required, either a VALUE or a VALUE.REFERENCE; zero children fail as a
   * missing VALUE.
   */
  private CIMExtrinsicReturnValue endBuildReturnValue(final XmlElement xmlElement) throws CIMException {
    final Object[] attr = (Object[])xmlElement.parsedObject;

    final CIMParamType paramType = (CIMParamType) attr[0];
    final EmbeddedObject embeddedObject = (EmbeddedObject) attr[1];

    final XmlElement child;
		switch(xmlElement.childrenCount()) {
			case 0:
		    throw newRequiredSubelementMissingException("VALUE", xmlElement);
			case 1: {
        child = xmlElement.getChild(0);
		    CIMExtrinsicReturnValue result = null;
		    if (child == null) {
          result = new CIMExtrinsicReturnValue((String)null);
        } else {
          switch (child.name.hashCode()) {
            case CIMXmlUtil.HASH_TAG_Value:
              result = new CIMExtrinsicReturnValue((String) child.parsedObject);
              break;
            case CIMXmlUtil.HASH_TAG_ValueReference:
              result = new CIMExtrinsicReturnValue((CIMReference)child.parsedObject);
              break;
            default:
              throw newInvalidSubelementException(child, xmlElement);
          }
        }
        result.setParamType(paramType);
        result.setEmbeddedObject(embeddedObject);
        return result;
			}
			default:
        throw newMoreThanOneSubelementException(xmlElement);
		}
  }

  /**
   * Returns Object[] {Integer code, description} for the response builders to unpack. A separate
   * flag tracks CODE because 0 is both the start value and a possible parsed code.
   */
  private Object startBuildError(final Attributes attributes) throws CIMException {
    int errorCode = 0;
    boolean errorCodeSeen = false;
    String errorDescription = null;

    for (int i = 0 ; i < attributes.getLength(); i++) {
      final String attrName = attributes.getQName(i);
  		final String attrValue = attributes.getValue(i);

      if ("CODE".equals(attrName)) {
  		  errorCode = CIM_Util.parseCIMInteger(attrValue, 0);
  		  errorCodeSeen = true;
  		} else if ("DESCRIPTION".equals(attrName)) {
  		  errorDescription = attrValue;
      } else if (strictValidating) {
		    throw newAttributeNotAllowedException(attrName, "ERROR");
  		}
    }
	  if (!errorCodeSeen) {
      throw newRequiredAttributeMissingException("CODE", "ERROR");
    }
	  return new Object[] {new Integer(errorCode), errorDescription};
  }

  /**
   * Refuses null with CIMMissingAttributeException before handing the string to the parser's
   * conversion.
   */
  private ElementName toElementName(final String string) {
    if (string == null) {
      throw new CIMMissingAttributeException("Argument must not be null for ElementName", null);
    }
    return xmlParser.toElementName(string);
  }

  private CIMNamespace toNamespace(final String string) throws CIMException {
    return xmlParser.toNamespace(string);
  }

  private String toString(final String string) {
    return xmlParser.toString(string);
  }
}
