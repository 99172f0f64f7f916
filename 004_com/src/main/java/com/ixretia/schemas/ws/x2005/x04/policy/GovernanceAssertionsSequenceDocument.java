/*
 * Declares the document-level wrapper whose single root element holds a
 * GovernanceAssertionsSequence, apart from the sequence type itself. A caller either builds a
 * document with Factory.newInstance and then creates the root with
 * addNewGovernanceAssertionsSequence, or gets a filled document from one of the Factory.parse
 * overloads. Every Factory method hands the document type to the context type loader. The
 * overloads without options pass null, which keeps the loader defaults.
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

public interface GovernanceAssertionsSequenceDocument extends XmlObject
{
    /**
     * Handle for the document type, not the inner sequence type. Parsing with it expects the whole
     * root element to be present in the input.
     */
    public static final SchemaType type = (SchemaType) TypeSystemHolder.typeSystem.resolveHandle( "governanceassertionssequence9dbedoctype" );

    /**
     * Root element accessors: set replaces the root content with the given sequence, and addNew
     * puts a fresh empty sequence in its place and returns it.
     */
    GovernanceAssertionsSequence getGovernanceAssertionsSequence();
    void setGovernanceAssertionsSequence(GovernanceAssertionsSequence xgovernanceAssertionsSequence);
    GovernanceAssertionsSequence addNewGovernanceAssertionsSequence();
    
                    
    public static final class Factory
    {
        public static GovernanceAssertionsSequenceDocument newInstance()
        {
            return Factory.newInstance( null );
        }

        public static GovernanceAssertionsSequenceDocument newInstance( final XmlOptions options )
        {
            // A new document starts with no root element. Calling
            // addNewGovernanceAssertionsSequence is the step that creates one to fill.
            return (GovernanceAssertionsSequenceDocument) XmlBeans.getContextTypeLoader().newInstance( type, options );
        }
        
        
        
        public static GovernanceAssertionsSequenceDocument parse( final String s ) throws XmlException
        {
            return parse( s, null );
        }

        public static GovernanceAssertionsSequenceDocument parse( final String s, final XmlOptions options ) throws XmlException
        {  
            // Parses the string as a whole document. If the root element is not of this document
            // type, XmlException is thrown.
            return (GovernanceAssertionsSequenceDocument) XmlBeans.getContextTypeLoader().parse( s, type, options );
        }
        

        
        public static GovernanceAssertionsSequenceDocument parse( final File file ) throws XmlException, IOException
        {
            return parse( file, null );
        }
 
        public static GovernanceAssertionsSequenceDocument parse( final File f, final XmlOptions options ) throws XmlException, IOException
        {  
            // Reads the file and parses it, and IO failures are reported separately from XML
            // errors.
            return (GovernanceAssertionsSequenceDocument) XmlBeans.getContextTypeLoader().parse( f, type, options );
        }
        

        
        public static GovernanceAssertionsSequenceDocument parse( final URL u ) throws XmlException, IOException
        {
            return parse( u, null );
        }

        public static GovernanceAssertionsSequenceDocument parse( final URL u, final XmlOptions options ) throws XmlException, IOException
        { 
            // Retrieves the content at the URL before parsing it as this document type.
            return (GovernanceAssertionsSequenceDocument) XmlBeans.getContextTypeLoader().parse( u, type, options );
        }
        
        
        
        public static GovernanceAssertionsSequenceDocument parse( final InputStream s ) throws XmlException, IOException
        {
            return parse( s, null );
        }

        public static GovernanceAssertionsSequenceDocument parse( final InputStream s, final XmlOptions options ) throws XmlException, IOException
        {  
            // Parses raw bytes, so the encoding comes from the XML declaration or the loader's
            // default.
            return (GovernanceAssertionsSequenceDocument) XmlBeans.getContextTypeLoader().parse( s, type, options );
        }
        
        
        
        public static GovernanceAssertionsSequenceDocument parse( final Reader r ) throws XmlException, IOException
        {
            return parse( r, null );
        }

        public static GovernanceAssertionsSequenceDocument parse( final Reader r, final XmlOptions options ) throws XmlException, IOException
        {
            // Parses characters that the Reader has already decoded.
            return (GovernanceAssertionsSequenceDocument) XmlBeans.getContextTypeLoader().parse( r, type, options );
        }
        
        
        
        public static GovernanceAssertionsSequenceDocument parse( final Node node ) throws XmlException
        {
            return parse( node, null );
        }

        public static GovernanceAssertionsSequenceDocument parse( final Node node, final XmlOptions options ) throws XmlException
        {
            // Wraps an existing DOM node as this document type, applying the same root type check.
            return (GovernanceAssertionsSequenceDocument) XmlBeans.getContextTypeLoader().parse( node, type, options );
        }
        
        
        
        public static GovernanceAssertionsSequenceDocument parse( final XMLInputStream xis ) throws XmlException, XMLStreamException
        {
            return parse( xis, null );
        }

        public static GovernanceAssertionsSequenceDocument parse( final XMLInputStream xis, final XmlOptions options ) throws XmlException, XMLStreamException
        {
            // Consumes the XmlBeans event stream to build the document.
            return (GovernanceAssertionsSequenceDocument) XmlBeans.getContextTypeLoader().parse( xis, type, options );
        }
        
        
        public static XMLInputStream newValidatingXMLInputStream( final XMLInputStream xis ) throws XmlException, XMLStreamException
        {
            return newValidatingXMLInputStream(xis,  null );
        }

        public static XMLInputStream newValidatingXMLInputStream( final XMLInputStream xis, final XmlOptions options ) throws XmlException, XMLStreamException
        {
            // Checks each event against the document type as the caller reads the returned stream,
            // without building a document object.
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, options );            
        }
        
        
        private Factory() { } // No instance
    }
}
