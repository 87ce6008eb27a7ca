package com.sap.sld.api.util;

import com.sap.sld.api.log.Level;
import com.sap.sld.api.log.Logger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * <p>Factory for generating secure SAX parsers and DOM builders.</p>
 * <p>The standard factories are extended to disallow external entities to protect against 'XML eXternal Entities'
 *   (XXE) attacks.</p>
 */
public final class XmlParserFactory {

  private static final Logger logger = Logger.getLogger(XmlParserFactory.class.getName());

  /**
   * Standard SAX feature URIs. Setting them to false stops the parser from including external
   * general and external parameter entities.
   */
  private final static String FEATURE_EXTERNAL_GENERAL_ENTITIES     = "http://xml.org/sax/features/external-general-entities";
  private final static String FEATURE_EXTERNAL_PARAMETER_ENTITIES   = "http://xml.org/sax/features/external-parameter-entities";

  /**
   * Returns a secure SAXParserFactory instance which protects against XXE attacks.
   * @see SAXParserFactory#newInstance()
   * @return SAXParserFactory instance. The general and external parameter entities are switched off.
   */
  public static SAXParserFactory getProtectedSAXParserFactory()
  {
    // newInstance() returns a fresh factory, so one caller's further settings don't reach another
    // caller's factory.
    SAXParserFactory factory = SAXParserFactory.newInstance();

    // A feature the implementation rejects is logged at DEBUG, and the factory is returned anyway.
    setSAXParserFactoryFeatureIfPossible(factory, FEATURE_EXTERNAL_GENERAL_ENTITIES, false);
    setSAXParserFactoryFeatureIfPossible(factory, FEATURE_EXTERNAL_PARAMETER_ENTITIES, false);

    return factory;
  }

  /**
   * Returns a secure DocumentBuilderFactory instance which protects against XXE attacks.
   * @see DocumentBuilderFactory#newInstance()
   * @return DocumentBuilderFactory instance. The general and external parameter entities are switched off.
   */
  public static DocumentBuilderFactory getProtectedDocumentBuilderFactory()
  {
    DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
     // The features are set on the factory before any builder exists, so every builder created
     // from it gets them.
     setDocumentBuilderFactoryFeatureIfPossible(domFactory, FEATURE_EXTERNAL_GENERAL_ENTITIES, false);
     setDocumentBuilderFactoryFeatureIfPossible(domFactory, FEATURE_EXTERNAL_PARAMETER_ENTITIES, false);
     return domFactory;
  }


  /**
   * All three checked exceptions of SAXParserFactory.setFeature are caught, so the public getter
   * declares none.
   */
  private static void setSAXParserFactoryFeatureIfPossible(SAXParserFactory factory, String feature, boolean value)
  {
    try {
      factory.setFeature(feature, value);
    } catch (SAXNotRecognizedException ex) {
      logger.log(Level.DEBUG, "Feature {0} not recognized!", new Object[]{feature}, ex);
    } catch (SAXNotSupportedException ex) {
      logger.log(Level.DEBUG, "Feature {0} not supported!", new Object[]{feature}, ex);
    } catch (ParserConfigurationException ex) {
      logger.log(Level.DEBUG, "ParserConfigurationException caught during setting of feature {0}", new Object[]{feature}, ex);
    }
  }

  /**
   * DocumentBuilderFactory.setFeature declares only ParserConfigurationException.
   */
  private static void setDocumentBuilderFactoryFeatureIfPossible(DocumentBuilderFactory factory, String feature, boolean value)
  {
    try {
      factory.setFeature(feature, value);
    } catch (ParserConfigurationException ex) {
      logger.log(Level.DEBUG, "ParserConfigurationException caught during setting of feature {0}", new Object[]{feature}, ex);
    }
  }
}
