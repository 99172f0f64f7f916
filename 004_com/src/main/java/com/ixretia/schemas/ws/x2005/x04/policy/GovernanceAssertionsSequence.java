/*
 * Declares the XmlBeans-bound view of a sequence of governance assertions. Each single-valued
 * child element gets a get, set and addNew accessor, while XPathFilter repeats and is reached
 * through index-based array accessors. The schema type is resolved once from the shared type
 * system holder. Every Factory method passes that type to the context type loader, so what comes
 * back is bound to this schema type. Each Factory overload without options delegates to its twin
 * with null options, which leaves the loader's defaults in force.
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

public interface GovernanceAssertionsSequence extends XmlObject
{
    /**
     * Looked up by handle in the holder's type system when the interface is first initialised. The
     * Factory methods below pass it to the loader to fix the type that new or parsed objects must
     * have.
     */
    public static final SchemaType type = (SchemaType) TypeSystemHolder.typeSystem.resolveHandle( "governanceassertionssequence73aetype" );
    
    /**
     * Pattern shared by every single-valued child below: get reads the current element, set
     * replaces it with a copy of the given value's content, and addNew creates an empty child in
     * its place and returns it for the caller to fill.
     */
    com.ixretia.schemas.ws.x2005.x04.policy.MessageSize getMessageSize();
    void setMessageSize(com.ixretia.schemas.ws.x2005.x04.policy.MessageSize xmessageSize);
    com.ixretia.schemas.ws.x2005.x04.policy.MessageSize addNewMessageSize();
    
    com.ixretia.schemas.ws.x2005.x04.policy.ThreadLimit getThreadLimit();
    void setThreadLimit(com.ixretia.schemas.ws.x2005.x04.policy.ThreadLimit xthreadLimit);
    com.ixretia.schemas.ws.x2005.x04.policy.ThreadLimit addNewThreadLimit();
    
    /**
     * XPathFilter is the only repeated child, and its indexes run from 0 to
     * sizeOfXPathFilterArray() - 1. Example: with two filters, insertNewXPathFilter(1) puts an
     * empty filter between them and the size becomes 3. removeXPathFilter(0) then shifts the
     * remaining ones down by one place.
     */
    XPathFilter[] getXPathFilterArray();
    XPathFilter getXPathFilterArray(int i);
    int sizeOfXPathFilterArray();
    /**
     * The array form replaces the whole list with the array's contents, in array order. The
     * indexed form replaces only the element at position i and leaves the size unchanged.
     */
    void setXPathFilterArray(XPathFilter[] x);
    void setXPathFilterArray(int i, final XPathFilter xxPathFilter);
    /**
     * Inserts an empty filter before the one currently at i and returns it. addNewXPathFilter
     * below appends after the last filter instead.
     */
    XPathFilter insertNewXPathFilter(int i);
    XPathFilter addNewXPathFilter();
    void removeXPathFilter(int i);
    
    com.ixretia.schemas.ws.x2005.x04.policy.Monitoring getMonitoring();
    void setMonitoring(com.ixretia.schemas.ws.x2005.x04.policy.Monitoring xmonitoring);
    com.ixretia.schemas.ws.x2005.x04.policy.Monitoring addNewMonitoring();
    
    com.ixretia.schemas.ws.x2005.x04.policy.HttpBasic getHttpBasic();
    void setHttpBasic(com.ixretia.schemas.ws.x2005.x04.policy.HttpBasic xhttpBasic);
    com.ixretia.schemas.ws.x2005.x04.policy.HttpBasic addNewHttpBasic();
    
    com.ixretia.schemas.ws.x2005.x04.policy.HttpDigest getHttpDigest();
    void setHttpDigest(com.ixretia.schemas.ws.x2005.x04.policy.HttpDigest xhttpDigest);
    com.ixretia.schemas.ws.x2005.x04.policy.HttpDigest addNewHttpDigest();
    
    com.ixretia.schemas.ws.x2005.x04.policy.Https getHttps();
    void setHttps(com.ixretia.schemas.ws.x2005.x04.policy.Https xhttps);
    com.ixretia.schemas.ws.x2005.x04.policy.Https addNewHttps();
    
    com.ixretia.schemas.ws.x2005.x04.policy.IPFilter getIPFilter();
    void setIPFilter(com.ixretia.schemas.ws.x2005.x04.policy.IPFilter xiPFilter);
    com.ixretia.schemas.ws.x2005.x04.policy.IPFilter addNewIPFilter();
    
    com.ixretia.schemas.ws.x2005.x04.policy.SiteMinder getSiteMinder();
    void setSiteMinder(com.ixretia.schemas.ws.x2005.x04.policy.SiteMinder xsiteMinder);
    com.ixretia.schemas.ws.x2005.x04.policy.SiteMinder addNewSiteMinder();
    
    com.ixretia.schemas.ws.x2005.x04.policy.WSSecurity getWSSecurity();
    void setWSSecurity(com.ixretia.schemas.ws.x2005.x04.policy.WSSecurity xwSSecurity);
    com.ixretia.schemas.ws.x2005.x04.policy.WSSecurity addNewWSSecurity();
    
    com.ixretia.schemas.ws.x2005.x04.policy.WSReliableMessaging getWSReliableMessaging();
    void setWSReliableMessaging(com.ixretia.schemas.ws.x2005.x04.policy.WSReliableMessaging xwSReliableMessaging);
    com.ixretia.schemas.ws.x2005.x04.policy.WSReliableMessaging addNewWSReliableMessaging();
    
  
    /**
     * Static entry points that create or parse instances bound to type. The private constructor at
     * the end keeps this class a holder of static methods.
     */
    public static final class Factory
    {
        public static GovernanceAssertionsSequence newInstance()
        {
            return Factory.newInstance( null );
        }

        public static GovernanceAssertionsSequence newInstance( final XmlOptions options )
        {
            // Builds an empty instance of type through the context type loader. The cast holds
            // because the loader creates an object of the type it is given.
            return (GovernanceAssertionsSequence) XmlBeans.getContextTypeLoader().newInstance( type, options );
        }
            
        
        public static GovernanceAssertionsSequence parse( final String s ) throws XmlException
        {
            return parse( s, null );
        }

        public static GovernanceAssertionsSequence parse( final String s, final XmlOptions options ) throws XmlException
        {  
            // Parses the text as XML and expects its content to match type. Text that is not well
            // formed, or that holds a different type, raises XmlException.
            return (GovernanceAssertionsSequence) XmlBeans.getContextTypeLoader().parse( s, type, options );
        }
            
            
        
        public static GovernanceAssertionsSequence parse( final File file ) throws XmlException, IOException
        {
            return parse( file, null );
        }
 
        public static GovernanceAssertionsSequence parse( final File f, final XmlOptions options ) throws XmlException, IOException
        {  
            // Reads and parses the file's contents. Read failures surface as IOException, and
            // content problems surface as XmlException.
            return (GovernanceAssertionsSequence) XmlBeans.getContextTypeLoader().parse( f, type, options );
        }
            
            
        
        public static GovernanceAssertionsSequence parse( final URL u ) throws XmlException, IOException
        {
            return parse( u, null );
        }

        public static GovernanceAssertionsSequence parse( final URL u, final XmlOptions options ) throws XmlException, IOException
        { 
            // Fetches the resource at the URL and parses it with the same type check as the other
            // overloads.
            return (GovernanceAssertionsSequence) XmlBeans.getContextTypeLoader().parse( u, type, options );
        }
            
            
        
        public static GovernanceAssertionsSequence parse( final InputStream s ) throws XmlException, IOException
        {
            return parse( s, null );
        }

        public static GovernanceAssertionsSequence parse( final InputStream s, final XmlOptions options ) throws XmlException, IOException
        {  
            // Parses from the byte stream, which leaves the loader to work out the character
            // encoding from the XML itself.
            return (GovernanceAssertionsSequence) XmlBeans.getContextTypeLoader().parse( s, type, options );
        }
            
            
        
        public static GovernanceAssertionsSequence parse( final Reader r ) throws XmlException, IOException
        {
            return parse( r, null );
        }

        public static GovernanceAssertionsSequence parse( final Reader r, final XmlOptions options ) throws XmlException, IOException
        {
            // Parses from already-decoded characters, so any encoding declared inside the XML is
            // not used to decode the input.
            return (GovernanceAssertionsSequence) XmlBeans.getContextTypeLoader().parse( r, type, options );
        }
            
            
        
        public static GovernanceAssertionsSequence parse( final Node node ) throws XmlException
        {
            return parse( node, null );
        }

        public static GovernanceAssertionsSequence parse( final Node node, final XmlOptions options ) throws XmlException
        {
            // Builds the object from an existing DOM node instead of from serialized text.
            return (GovernanceAssertionsSequence) XmlBeans.getContextTypeLoader().parse( node, type, options );
        }

        
        
        
        public static GovernanceAssertionsSequence parse( final XMLInputStream xis ) throws XmlException, XMLStreamException
        {
            return parse( xis, null );
        }

        public static GovernanceAssertionsSequence parse( final XMLInputStream xis, final XmlOptions options ) throws XmlException, XMLStreamException
        {
            // Parses from an XmlBeans XML event stream, and stream errors are reported as
            // XMLStreamException.
            return (GovernanceAssertionsSequence) XmlBeans.getContextTypeLoader().parse( xis, type, options );
        }
        
        
        public static XMLInputStream newValidatingXMLInputStream( final XMLInputStream xis ) throws XmlException, XMLStreamException
        {
            return newValidatingXMLInputStream(xis,  null );
        }

        public static XMLInputStream newValidatingXMLInputStream( final XMLInputStream xis, final XmlOptions options ) throws XmlException, XMLStreamException
        {
            // Returns a wrapper around the event stream that checks the events against type as
            // they are read, rather than building an object.
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, options );            
        }
        
        
        private Factory() { } // No instance
    }
    
    
}
