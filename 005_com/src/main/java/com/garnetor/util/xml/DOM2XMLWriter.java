/*
 * Serializes a DOM element tree through a TokenWriter, either with the element's own tags
 * (writeElement) or with only its attributes and children (writeElementContent). Both entry points
 * go through writeNode, which dispatches on node type and recurses into element children. Text and
 * CDATA become content, comments are dropped, and any other node type throws
 * UnsupportedOperationException.
 */
package com.garnetor.util.xml;

import java.io.IOException;

import org.garnetor.xml.TokenWriter;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * This is helping class. It has utility methods for writing DOM tree
 */
public class DOM2XMLWriter
{
    public static void writeElement(Element elementToWrite, TokenWriter writer) throws IOException
    {
        writeNode(elementToWrite, writer, true);
    }
    
    public static void writeElementContent(Element elementToWrite, TokenWriter writer) throws IOException
    {
        writeNode(elementToWrite, writer, false);
    }
    
    private static void writeNode(Node node, TokenWriter writer, boolean writeTopElement) throws IOException
    {
        switch(node.getNodeType())
        {
            case Node.ELEMENT_NODE: writeElement(node, writeTopElement, writer); break;
            case Node.TEXT_NODE:
            case Node.CDATA_SECTION_NODE: writer.writeContent( ( (Text) node).getData()); break;
            case Node.COMMENT_NODE: break;// ignore comments
            default: throw new UnsupportedOperationException("Unable to serialize : " + node);
        }
    }
    
    private static void writeElement(Node node, boolean writeTopElement, TokenWriter writer) throws IOException
    {
        Element el = (Element) node;
        
        // When false, no enter or leave is written for this element; only its attributes and
        // children are written.
        if (writeTopElement)
        {
            String localName = el.getLocalName();
            // Per DOM, getLocalName is null for nodes created without namespace support, so the
            // qualified node name is used with no namespace.
            if (localName != null)
                writer.enter(el.getNamespaceURI(), localName);
            else
                writer.enter(null, el.getNodeName());
        }
        
        // add attributes, namespace declarations
        NamedNodeMap attrs = el.getAttributes();
        // The first pass registers every namespace declaration before any attribute of this
        // element is written.
        int alength = attrs.getLength();
        String name,value;
        Attr attr;
        for(int i=0;i<alength;i++)
        {
            attr = (Attr) attrs.item(i);
            name = attr.getName();
            value = attr.getValue();
            if (name.startsWith("xmlns:"))
            {
                // Strips the six-character "xmlns:" prefix, so "xmlns:soap" registers the prefix
                // "soap"; a plain "xmlns" registers the empty prefix.
                String prefix = name.substring(6);
                writer.setPrefixForNamespace(prefix, value);
            }
            else
                if (name.equals("xmlns"))
                {
                    writer.setPrefixForNamespace("", value);
                }
        }
        
        // now add attributes again
        attrs=el.getAttributes();
        alength = attrs.getLength();
        String localname;
        for(int i=0;i<alength;i++)
        {
            attr = (Attr) attrs.item(i);
            name = attr.getName();
            localname = attr.getLocalName();
            value = attr.getValue();
                    String ns = attr.getNamespaceURI();
            // Declarations were already handled in the first pass, so they are not written again
            // as ordinary attributes.
            if (!name.startsWith("xmlns:") && !name.equals("xmlns"))
            {
                writer.writeAttribute(ns, localname != null ? localname : name, value);
            }
        }
        
        // write content
        for(Node n = el.getFirstChild(); n != null; n = n.getNextSibling())
        {
            // Children always pass true, so nested elements get their own tags whatever the top
            // flag was.
            writeNode(n,writer, true);
        }
        
        // end element
        if (writeTopElement)
        {
            writer.leave();
        }
    }
}
