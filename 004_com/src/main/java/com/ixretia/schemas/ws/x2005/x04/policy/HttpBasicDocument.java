/*
 * Declares the document wrapper whose root element is an HttpBasic assertion, so a standalone
 * HttpBasic element can be read or written as a whole XML document. A document is either parsed
 * through a Factory overload or built with Factory.newInstance followed by addNewHttpBasic to
 * create the root. All Factory calls use this document type with the context type loader. Passing
 * null options keeps the loader defaults.
 */
package com.ixretia.schemas.ws.x2005.x04.policy;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

import schema.system.sD8C62BB9B1F0327A8386C288540D641D.TypeSystemHolder;

public interface HttpBasicDocument extends XmlObject
{
    /**
     * Handle for the document type that wraps HttpBasic, which is distinct from HttpBasic's own
     * type handle.
     */
    public static final SchemaType type = (SchemaType) TypeSystemHolder.typeSystem.resolveHandle( "httpbasic469edoctype" );

    /**
     * Root accessors: set copies the given HttpBasic into the root, and addNew replaces the root
     * with an empty HttpBasic and returns it.
     */
    HttpBasic getHttpBasic();
    void setHttpBasic(HttpBasic xhttpBasic);
    HttpBasic addNewHttpBasic();

                     
    public static final class Factory
    {
        public static HttpBasicDocument newInstance()
        {
            return Factory.newInstance( null );
        }

        public static HttpBasicDocument newInstance( final XmlOptions options )
        {
            // The new document has no root element until addNewHttpBasic or setHttpBasic is
            // called.
            return (HttpBasicDocument) XmlBeans.getContextTypeLoader().newInstance( type, options );
        }
        
        
        
        public static HttpBasicDocument parse( final String s ) throws XmlException
        {
            return parse( s, null );
        }

        public static HttpBasicDocument parse( final String s, final XmlOptions options ) throws XmlException
        {  
            // Parses the string as a full document. A root that is not this document type raises
            // XmlException.
            return (HttpBasicDocument) XmlBeans.getContextTypeLoader().parse( s, type, options );
        }
        

        
        public static HttpBasicDocument parse( final File file ) throws XmlException, IOException
        {
            return parse( file, null );
        }
 
        public static HttpBasicDocument parse( final File f, final XmlOptions options ) throws XmlException, IOException
        {  
            // Reads the file and parses it, so IO problems and XML problems are reported as
            // different exceptions.
            return (HttpBasicDocument) XmlBeans.getContextTypeLoader().parse( f, type, options );
        }
        

        
        public static HttpBasicDocument parse( final URL u ) throws XmlException, IOException
        {
            return parse( u, null );
        }

        public static HttpBasicDocument parse( final URL u, final XmlOptions options ) throws XmlException, IOException
        { 
            // Loads the URL's content and parses it as this document type.
            return (HttpBasicDocument) XmlBeans.getContextTypeLoader().parse( u, type, options );
        }
        
        
        
        public static HttpBasicDocument parse( final InputStream s ) throws XmlException, IOException
        {
            return parse( s, null );
        }

        public static HttpBasicDocument parse( final InputStream s, final XmlOptions options ) throws XmlException, IOException
        {  
            // Parses raw bytes, and the XML declaration governs decoding.
            return (HttpBasicDocument) XmlBeans.getContextTypeLoader().parse( s, type, options );
        }
        
        
        
        public static HttpBasicDocument parse( final Reader r ) throws XmlException, IOException
        {
            return parse( r, null );
        }

        public static HttpBasicDocument parse( final Reader r, final XmlOptions options ) throws XmlException, IOException
        {
            // Parses characters that the Reader has already decoded, with the same root check.
            return (HttpBasicDocument) XmlBeans.getContextTypeLoader().parse( r, type, options );
        }
        
        
        
        public static HttpBasicDocument parse( final Node node ) throws XmlException
        {
            return parse( node, null );
        }

        public static HttpBasicDocument parse( final Node node, final XmlOptions options ) throws XmlException
        {
            // Views an existing DOM node as this document type.
            return (HttpBasicDocument) XmlBeans.getContextTypeLoader().parse( node, type, options );
        }
        
        
        
        public static HttpBasicDocument parse( final XMLInputStream xis ) throws XmlException, XMLStreamException
        {
            return parse( xis, null );
        }

        public static HttpBasicDocument parse( final XMLInputStream xis, final XmlOptions options ) throws XmlException, XMLStreamException
        {
            // Builds the document from an XmlBeans event stream.
            return (HttpBasicDocument) XmlBeans.getContextTypeLoader().parse( xis, type, options );
        }
        
        
        public static XMLInputStream newValidatingXMLInputStream( final XMLInputStream xis ) throws XmlException, XMLStreamException
        {
            return newValidatingXMLInputStream(xis,  null );
        }

        public static XMLInputStream newValidatingXMLInputStream( final XMLInputStream xis, final XmlOptions options ) throws XmlException, XMLStreamException
        {
            // Wraps the event stream so each event is validated against this document type as the
            // caller reads it.
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, options );            
        }
        
        
        private Factory() { } // No instance
    }
    
    
}
