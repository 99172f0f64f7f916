/*
 * Builds DOM Documents from XML input in one of two modes chosen at construction from the given
 * factory's settings. In location-aware mode each parse runs a SAX reader through a
 * LocationAwareXMLFilter given the caller's locations map, and an identity Transformer copies the
 * filtered events into a new Document made by an inner JAXP DocumentBuilder. Otherwise, or if any
 * part of that SAX setup fails, parsing is passed straight to the inner builder. Both paths use
 * the entity resolver and error handler stored by the setters, and both turn off external entities
 * and external DTD loading where the parser supports those features.
 */
package com.garnetor.xml;

import com.garnetor.debug.Category;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.sax.SAXSource;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A replacement of the standard {@link DocumentBuilder}. It loads an XML document
 * into a DOM tree using an intermediate SAX filter and a transformer, so that
 * it can keep track of the original locations of the loaded DOM nodes.
 */
public class LocationAwareDocumentBuilder extends DocumentBuilder {

    private static final Category  log = Category.getCategory("com.garnetor.xml.LocationAwareDocumentBuilder");
    
    private boolean isNamespaceAware = false;
    private boolean isValidating = false;
    /**
     * Can be switched off by the constructor when the SAX setup fails, so isLocationAware reports
     * the mode parse actually uses.
     */
    private boolean locationAware = false;

    private EntityResolver entityResolver = null;
    private ErrorHandler errorHandler = null;

    private DocumentBuilder builder;
    private XMLReader xmlReader;
    private Transformer transformer;
    private Map locations;

    public static final String JAXP_SCHEMA_LANGUAGE = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
    public static final String W3C_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";
    public static final String NAMESPACE_PREFIXES = "http://xml.org/sax/features/namespace-prefixes";
    public static final String JAXP_SCHEMA_SOURCE = "http://java.sun.com/xml/jaxp/properties/schemaSource";

    private static final String EXTERNAL_GENERAL_ENTITIES = "http://xml.org/sax/features/external-general-entities";
    private static final String EXTERNAL_PARAMETER_ENTITIES = "http://xml.org/sax/features/external-parameter-entities";
    private static final String LOAD_EXTERNAL_DTD = "http://apache.org/xml/features/nonvalidating/load-external-dtd";

    /**
     * Parsers that do not know a feature throw, and the setting is then silently skipped.
     */
    private static void setOptionalFeature(SAXParserFactory factory, String name, boolean value) {
        try {
            factory.setFeature(name, value);
        } catch (Exception e) {
            // feature not supported by this parser
        }
    }

    private static void setOptionalFeature(javax.xml.parsers.DocumentBuilderFactory factory, String name, boolean value) {
        try {
            factory.setFeature(name, value);
        } catch (Exception e) {
            // feature not supported by this parser
        }
    }

    /**
     * @param factory the factory whose settings the builder should follow
     * @param attributes parser properties to set, may be null
     */
    public LocationAwareDocumentBuilder(DocumentBuilderFactory factory, HashMap attributes) throws SAXException,
                                            ParserConfigurationException,TransformerConfigurationException {

        isValidating = factory.isValidating();
        isNamespaceAware = factory.isNamespaceAware();
        locationAware = factory.isLocationAware();

        // Any Throwable during this setup, including an unsupported SAX property or the required
        // namespace-prefixes feature, falls back to the plain builder instead of failing
        // construction.
        if (locationAware) {
            try {
                SAXParserFactory saxFactory = SAXParserFactory.newInstance();
                saxFactory.setNamespaceAware(factory.isNamespaceAware());
                saxFactory.setFeature(NAMESPACE_PREFIXES, true);
                setOptionalFeature(saxFactory, EXTERNAL_GENERAL_ENTITIES, false);
                setOptionalFeature(saxFactory, EXTERNAL_PARAMETER_ENTITIES, false);
                setOptionalFeature(saxFactory, LOAD_EXTERNAL_DTD, false);
                saxFactory.setValidating(factory.isValidating());

                SAXParser saxParser = saxFactory.newSAXParser();
                // The caller's attributes are applied as SAX parser properties here and again
                // below as factory attributes, so each must be accepted by both.
                if (attributes != null) {
                    Iterator iterator = attributes.keySet().iterator();
                    while (iterator.hasNext()) {
                        String property = (String) iterator.next();
                        saxParser.setProperty(property, attributes.get(property));
                    }
                }
                // Validation uses W3C XML Schema, and the logging error handler is installed so
                // problems are reported.
                if (isValidating) {
                    saxParser.setProperty(JAXP_SCHEMA_LANGUAGE, W3C_XML_SCHEMA);
                    this.setErrorHandler(new ErrorHandlerImpl());
                }

                xmlReader = saxParser.getXMLReader();
                transformer = TransformerFactory.newInstance().newTransformer();
            } catch (Throwable e) {
                locationAware = false;
            }
        }
        // The plain builder is always created, because the location-aware path also uses it to
        // make the empty Document the transformer fills.
        javax.xml.parsers.DocumentBuilderFactory builderFactory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
        builderFactory.setNamespaceAware(factory.isNamespaceAware());
        setOptionalFeature(builderFactory, EXTERNAL_GENERAL_ENTITIES, false);
        setOptionalFeature(builderFactory, EXTERNAL_PARAMETER_ENTITIES, false);
        setOptionalFeature(builderFactory, LOAD_EXTERNAL_DTD, false);
        // setAttribute throws IllegalArgumentException for an attribute the implementation does
        // not support, and nothing here catches it, so construction fails.
        if (attributes != null) {
            Iterator iterator = attributes.keySet().iterator();
            while (iterator.hasNext()) {
                String property = (String) iterator.next();
                builderFactory.setAttribute(property, attributes.get(property));
            }
        }
        if (isValidating) {
            builderFactory.setAttribute(JAXP_SCHEMA_LANGUAGE, W3C_XML_SCHEMA);
            builderFactory.setValidating(factory.isValidating());
            this.setErrorHandler(new ErrorHandlerImpl());
        }
        builder = builderFactory.newDocumentBuilder();
    }

    /**
     * Parses the content of the given file as an XML document and returns a new DOM Document object, following the
     * JAXP standard interface.
     */
    public Document parse(InputSource is) throws SAXException, java.io.IOException {
        return parse(is, null);
    }

    /**
     * A fresh filter is made for each call, so per-parse state and the locations map, which may be
     * null as the one-argument parse passes it, are not shared between parses.
     */
    public Document parse(InputSource is, Map locations) throws SAXException, IOException {
        if (locationAware) {
            if (is == null) {
                throw new IllegalArgumentException("InputSource cannot be null");
            }
            LocationAwareXMLFilter modifier = new LocationAwareXMLFilter(xmlReader, locations);
            if (entityResolver != null) {
                modifier.setEntityResolver(entityResolver);
            }
            if (errorHandler != null) {
                modifier.setErrorHandler(errorHandler);
            }

            // A Transformer made without a stylesheet is an identity transform, so it copies the
            // filtered SAX events into the new DOM Document unchanged.
            SAXSource source = new SAXSource(modifier, is);
            Document document = builder.newDocument();
            DOMResult result = new DOMResult(document);
            try {
                transformer.transform(source,result);
            } catch (TransformerException e) {
                // A SAXParseException from the parser is unwrapped so callers see the same
                // exception type as on the plain path; anything else is wrapped with only the
                // message and no locator.
                Throwable th = e.getException();
                if (th != null && th instanceof SAXParseException)
                    throw (SAXParseException)th;
                else
                    throw new SAXParseException(e.getMessage(), null);
            }

            return document;
        } else {
            // The resolver and handler are set on the shared builder only when present, and stay
            // on it for later parses.
            if (entityResolver != null) {
                builder.setEntityResolver(entityResolver);
            }
            if (errorHandler != null) {
                builder.setErrorHandler(errorHandler);
            }
            return builder.parse(is);
        }
    }

    public boolean isNamespaceAware() {
        return isNamespaceAware;
    }

    public boolean isValidating() {
        return isValidating;
    }

    public boolean isLocationAware() {
        return locationAware;
    }

    public void setEntityResolver(EntityResolver entityResolver) {
        this.entityResolver = entityResolver;
    }

    public void setErrorHandler(ErrorHandler errorHandler) {
        // Null is replaced by a DefaultHandler, which ignores warnings and recoverable errors and
        // throws on fatal ones.
        this.errorHandler = errorHandler == null ? new DefaultHandler() : errorHandler;
    }

    public Document newDocument() {
        return builder.newDocument();
    }

    public DOMImplementation getDOMImplementation() {
        return builder.getDOMImplementation();
    }

}
