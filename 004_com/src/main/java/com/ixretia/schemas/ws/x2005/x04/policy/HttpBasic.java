/*
 * Declares the HttpBasic assertion type, which adds no accessors of its own and takes all its
 * content from GovernanceAssertionBase. Beyond that, the file holds only the schema type handle
 * and a Factory for creating or parsing instances. Each Factory overload without options delegates
 * to the one with null options. Each overload with options passes this type to the context type
 * loader and casts the result. GovernanceAssertionsSequence and HttpBasicDocument both expose
 * HttpBasic children of this type.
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
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

import schema.system.sD8C62BB9B1F0327A8386C288540D641D.TypeSystemHolder;

public interface HttpBasic extends GovernanceAssertionBase
{
    /**
     * Resolved from the shared type system holder when the interface initialises. It is the type
     * every Factory method below asks the loader for.
     */
    public static final SchemaType type = (SchemaType) TypeSystemHolder.typeSystem.resolveHandle( "httpbasicd6aetype" );
    
        
    public static final class Factory
    {
        public static HttpBasic newInstance()
        {
            return Factory.newInstance( null );
        }

        public static HttpBasic newInstance( final XmlOptions options )
        {
            // Creates an empty HttpBasic, with the inherited base content still unset.
            return (HttpBasic) XmlBeans.getContextTypeLoader().newInstance( type, options );
        }
        
        
        
        public static HttpBasic parse( final String s ) throws XmlException
        {
            return parse( s, null );
        }

        public static HttpBasic parse( final String s, final XmlOptions options ) throws XmlException
        {  
            // Parses the text and requires HttpBasic content, otherwise XmlException is thrown.
            return (HttpBasic) XmlBeans.getContextTypeLoader().parse( s, type, options );
        }
        

        
        public static HttpBasic parse( final File file ) throws XmlException, IOException
        {
            return parse( file, null );
        }
 
        public static HttpBasic parse( final File f, final XmlOptions options ) throws XmlException, IOException
        {  
            // Reads the file first, so both IOException and XmlException can arise.
            return (HttpBasic) XmlBeans.getContextTypeLoader().parse( f, type, options );
        }
        

        
        public static HttpBasic parse( final URL u ) throws XmlException, IOException
        {
            return parse( u, null );
        }

        public static HttpBasic parse( final URL u, final XmlOptions options ) throws XmlException, IOException
        { 
            // Opens the URL and parses what it returns as HttpBasic.
            return (HttpBasic) XmlBeans.getContextTypeLoader().parse( u, type, options );
        }
        
        
        
        public static HttpBasic parse( final InputStream s ) throws XmlException, IOException
        {
            return parse( s, null );
        }

        public static HttpBasic parse( final InputStream s, final XmlOptions options ) throws XmlException, IOException
        {  
            // Parses bytes, so the XML declaration or the loader's default decides the encoding.
            return (HttpBasic) XmlBeans.getContextTypeLoader().parse( s, type, options );
        }
        
        
        
        public static HttpBasic parse( final Reader r ) throws XmlException, IOException
        {
            return parse( r, null );
        }

        public static HttpBasic parse( final Reader r, final XmlOptions options ) throws XmlException, IOException
        {
            // Parses already-decoded characters from the Reader.
            return (HttpBasic) XmlBeans.getContextTypeLoader().parse( r, type, options );
        }
        
        
        
        public static HttpBasic parse( final Node node ) throws XmlException
        {
            return parse( node, null );
        }

        public static HttpBasic parse( final Node node, final XmlOptions options ) throws XmlException
        {
            // Builds the instance from an existing DOM node.
            return (HttpBasic) XmlBeans.getContextTypeLoader().parse( node, type, options );
        }
        
        
        
        public static HttpBasic parse( final XMLInputStream xis ) throws XmlException, XMLStreamException
        {
            return parse( xis, null );
        }

        public static HttpBasic parse( final XMLInputStream xis, final XmlOptions options ) throws XmlException, XMLStreamException
        {
            // Builds the instance from an XmlBeans event stream.
            return (HttpBasic) XmlBeans.getContextTypeLoader().parse( xis, type, options );
        }
        
        
        public static XMLInputStream newValidatingXMLInputStream( final XMLInputStream xis ) throws XmlException, XMLStreamException
        {
            return newValidatingXMLInputStream(xis,  null );
        }

        public static XMLInputStream newValidatingXMLInputStream( final XMLInputStream xis, final XmlOptions options ) throws XmlException, XMLStreamException
        {
            // Returns a stream that validates events against HttpBasic while the caller reads
            // them.
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, options );            
        }
        
        
        private Factory() { } // No instance
    }
}
