/*
 * Turns each write call into enter, attribute, content and leave calls on a TokenWriter, producing
 * SOAP-encoded XML. setMessage sets the envelope's encodingStyle, creates the body and writes into
 * the body's content writer; setTokenWriter swaps in another writer. Prefix mappings given before
 * any writer exists are buffered and replayed once one is attached. Structures and arrays leave
 * their element open and raise a depth counter, which the matching End call lowers before closing.
 * Primitives, QNames, nils, references and DOM elements are written as complete elements.
 */
package com.garnetor.soap.encoding;

import com.garnetor.util.xml.DOM2XMLWriter;

import java.io.IOException;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.Message;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.garnetor.xmlrpc.MessagePart;
import org.garnetor.xmlrpc.encoding.EncodingTokenWriter;
import org.garnetor.xmlrpc.encoding.NoSuchEncodingException;
import org.w3c.dom.Element;

public class SOAPEncodingTokenWriter implements EncodingTokenWriter {

    Message message;
    /**
     * Target of every write; null until setMessage or setTokenWriter runs, and the write methods
     * dereference it without a check, so one of those must be called first.
     */
    TokenWriter currentWriter;
    /**
     * Structures and arrays opened on the current writer and not yet closed; reset to 0 whenever
     * the writer changes.
     */
    int currentDepth;

    /**
     * Flat list of pairs: even index holds a prefix, the next odd index its namespace; only the
     * first namespaceMapUsed slots are valid.
     */
    String[] namespaceMap=null;
    int namespaceMapUsed=0;

    protected String XSI_NS="http://www.w3.org/2001/XMLSchema-instance";
    /**
     * Local name of the xsi attribute that is set to "1" to mark a null value.
     */
    protected String XML_NULL="nil";

    public SOAPEncodingTokenWriter() {
    }

    /**
     * Only the SOAP encoding URI is accepted; any other URI throws UnsupportedOperationException,
     * not the declared NoSuchEncodingException.
     */
    public void setEncoding(String encodingURI) throws NoSuchEncodingException {
        if (!"http://schemas.xmlsoap.org/soap/encoding/".equals(encodingURI))
            throw new UnsupportedOperationException ("encodingTransitions are not implemented");
    }

    public void setMessage(Message message) throws MessageCreatingException {
        try {
            this.message=message;
            message.setElementAttribute(
                    new QName ("http://schemas.xmlsoap.org/soap/envelope/","encodingStyle"),
                    "http://schemas.xmlsoap.org/soap/encoding/",2);
            currentDepth=0;
            MessagePart bodyPart=message.createBody();
            currentWriter=bodyPart.getContentTokenWriter();
            // Buffered prefixes are declared on the body writer before the first element is
            // written.
            applyBufferedPrefixes();
        } catch (Exception e) {
            throw new MessageCreatingException(e);
        }
    }

    public void flush() throws IOException {

    }

    public void setTokenWriter(TokenWriter writer) {
        currentWriter=writer;
        currentDepth=0;
        try {
            // The method declares no checked exceptions, so failures are rethrown as
            // RuntimeException.
            applyBufferedPrefixes();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void applyBufferedPrefixes() throws Exception {
        if (currentWriter==null)
            return;
        // Steps by two over the pairs; with namespaceMapUsed 4 it replays (map[0], map[1]) and
        // then (map[2], map[3]).
        for (int i=0; i<namespaceMapUsed; i+=2)
            currentWriter.setPrefixForNamespace(namespaceMap[i],namespaceMap[i+1]);
        // Resetting the count means buffered pairs are applied once; a later writer switch does
        // not replay them. The array itself is kept for reuse.
        namespaceMapUsed=0;
    }

    /**
     * Scratch buffer for building "prefix:type", cleared before each use.
     */
    private StringBuffer tsb=new StringBuffer();

    public void writePrimitive(QName name, QName type, String value, int[] arrayPos, String id)
            throws MessageCreatingException {
        try {
            currentWriter.enter(name.getNamespaceURI(),name.getLocalPart());
            // The type attribute is written only for a type with a non-empty local part; a type
            // int whose namespace maps to prefix "xsd" gives xsi:type="xsd:int".
            if (type!=null && type.getLocalPart().length()>0) {
                tsb.delete(0,tsb.length());
                tsb.append(currentWriter.getPrefixForNamespace(type.getNamespaceURI()));
                tsb.append(':');
                tsb.append(type.getLocalPart());
                currentWriter.writeAttribute(XSI_NS,"type",tsb.toString());
            }
            if (id!=null) {
                currentWriter.writeAttribute(null,"id",id);
            }
            if (arrayPos!=null)
                writeArrayPos(arrayPos);
            // A null value leaves the element empty and marks it with xsi:nil="1".
            if (value!=null)
                currentWriter.writeContent(value);
            else
                currentWriter.writeAttribute(XSI_NS,XML_NULL,"1");
            currentWriter.leave();
        } catch (IOException e) {
            throw new MessageCreatingException(e);
        }
    }

    public void writeQName(QName name, QName type, QName value, int[] arrayPos, String id)
            throws MessageCreatingException {
        try {
            currentWriter.enter(name.getNamespaceURI(),name.getLocalPart());
            if (type!=null && type.getLocalPart().length()>0) {
                currentWriter.writeAttribute(XSI_NS,"type",
                        currentWriter.getPrefixForNamespace(type.getNamespaceURI())+":"+type.getLocalPart());
            }
            if (id!=null)
                currentWriter.writeAttribute(null,"id",id);
            if (arrayPos!=null)
                writeArrayPos(arrayPos);
            // A QName value becomes "prefix:local" text, with the prefix looked up on the writer.
            if (value!=null) {
                final String nsURI = value.getNamespaceURI();
                final String prefix;
                // A value without a namespace is written unprefixed; the lookup for "" is still
                // made but its result is not used.
                if (nsURI == null || nsURI.length()==0) {
                    prefix = "";
                    currentWriter.getPrefixForNamespace("");
                } else {
                    prefix = currentWriter.getPrefixForNamespace(nsURI)+":";
                }
                currentWriter.writeContent(prefix+value.getLocalPart());
            } else
                currentWriter.writeAttribute(XSI_NS,XML_NULL,"1");
            currentWriter.leave();
        } catch (IOException e) {
            throw new MessageCreatingException(e);
        }
    }

    public void writeNil(QName name, int[] arrayPos) throws MessageCreatingException {
        try {
            currentWriter.enter(name.getNamespaceURI(),name.getLocalPart());
            // Unlike the other writers, the nil marker comes before the position attribute.
            currentWriter.writeAttribute(XSI_NS,XML_NULL,"1");
            if (arrayPos!=null)
                writeArrayPos(arrayPos);
            currentWriter.leave();
        } catch (IOException e) {
            throw new MessageCreatingException(e);
        }
    }

    public void writeStructureStart(QName name, QName type, int[] arrayPos, String id) throws MessageCreatingException {
        try {
            currentWriter.enter(name.getNamespaceURI(),name.getLocalPart());
            if(type!=null && type.getLocalPart().length()>0) {
                currentWriter.writeAttribute(XSI_NS,"type",currentWriter.getPrefixForNamespace(type.getNamespaceURI())+":"+type.getLocalPart());
            }
            if (id!=null)
                currentWriter.writeAttribute(null,"id",id);
            if (arrayPos!=null)
                writeArrayPos(arrayPos);
            // The element stays open so that children can follow; writeStructureEnd closes it.
            currentDepth++;
        } catch (IOException e) {
            throw new MessageCreatingException(e);
        }
    }

    public void writeStructureEnd() throws MessageCreatingException {
        try {
            // Decrements before checking: depth 1 becomes 0 and closes the element, while depth 0
            // becomes -1 and throws, leaving the counter at -1 until the writer changes.
            currentDepth--;
            if (currentDepth>=0)
                currentWriter.leave();
            else if (currentDepth<0)
                throw new MessageCreatingException("writeStructureEnd has been called before writeStructureStart");
        } catch (IOException e) {
            throw new MessageCreatingException(e);
        }
    }

    public void writeArrayStart(QName name, QName type, int[] dimensions, int[] arrayPos, String id) throws MessageCreatingException {
        try {
            currentWriter.enter(name.getNamespaceURI(),name.getLocalPart());
            // The element has already been entered, so this exception leaves it open on the
            // writer.
            if (type==null || type.getLocalPart().length()<=0)
                throw new MessageCreatingException("Array has to have a type");

            // A type int with prefix "xsd" and dimensions {3,4} gives arrayType "xsd:int[3,4]".
            currentWriter.writeAttribute("http://schemas.xmlsoap.org/soap/encoding/","arrayType",
                    currentWriter.getPrefixForNamespace(type.getNamespaceURI())+":"+type.getLocalPart()+
                    formatDimensions(dimensions));
            if(id!=null) {
                currentWriter.writeAttribute(null,"id",id);
            }
            if(arrayPos!=null)
                writeArrayPos(arrayPos);
            currentDepth++;
        } catch (IOException e) {
            throw new MessageCreatingException(e);
        }
    }

    public void writeArrayEnd() throws MessageCreatingException {
        try {
            currentDepth--;
            if (currentDepth>=0)
                currentWriter.leave();
            else if (currentDepth<0)
                throw new MessageCreatingException("writeArrayEnd has been called before writeArrayStart");
        } catch (IOException e) {
            throw new MessageCreatingException(e);
        }
    }

    public void writeReference(QName name, int[] arrayPos, String idref) throws MessageCreatingException {
        // A plain reference uses an unqualified href attribute.
        writeSoapReference(null,"href",name,arrayPos,idref);
    }

    public void writeSoapReference(String referenceNamespaceURI,String referenceLocalName,QName name,int[] arrayPos,String idref) throws MessageCreatingException {
        try {
            currentWriter.enter(name.getNamespaceURI(), name.getLocalPart());
            currentWriter.writeAttribute(referenceNamespaceURI,referenceLocalName,idref);
            if (arrayPos!=null)
                writeArrayPos(arrayPos);
            // The element is closed only when depth is not negative, which is the case unless an
            // End call has failed.
            if (currentDepth>=0)
                currentWriter.leave();
        } catch (IOException e) {
            throw new MessageCreatingException(e);
        }
    }

    /**
     * Namespace-aware DOM nodes use their namespace and local name; other nodes fall back to the
     * raw node name with no namespace.
     */
    public void writeElement(Element element) throws MessageCreatingException {
        try {
            String localName=element.getLocalName();
            if (localName!=null) {
                currentWriter.enter(element.getNamespaceURI(),localName);
            } else {
                currentWriter.enter(null,element.getNodeName());
            }
            // Attributes and children are copied by DOM2XMLWriter into the open element.
            DOM2XMLWriter.writeElementContent(element,currentWriter);
            currentWriter.leave();
        } catch (IOException e) {
            throw new MessageCreatingException(e);
        }
    }


    public void setPrefixForNamespace(String prefix, String namespaceURI) throws MessageCreatingException {
        try {
            if (currentWriter==null) { //no writer yet, buffer prefix/namespace pairs
                if (namespaceMap==null) {
                    namespaceMap=new String[20];
                }
                //allocate more room if necessary
                if (namespaceMap.length==namespaceMapUsed) {
                    int s=namespaceMap.length;
                    // Grows by 20 slots, that is 10 pairs; the eleventh pair raises the capacity
                    // from 20 to 40.
                    int ns=s+20;
                    String[] newArr=new String[ns];
                    System.arraycopy(namespaceMap,0,newArr,0,s);
                    namespaceMap=newArr;
                }
                // The prefix must come before the namespace, because applyBufferedPrefixes reads
                // the pairs in that order.
                namespaceMap[namespaceMapUsed++]=prefix;
                namespaceMap[namespaceMapUsed++]=namespaceURI;
            } else {
                // With a writer present, the mapping is passed on at once and nothing is buffered.
                currentWriter.setPrefixForNamespace(prefix,namespaceURI);
            }
        } catch (Exception e) {
            throw new MessageCreatingException(e);
        }
    }

    /**
     * Formats {2} as "[2]" and {1,0} as "[1,0]"; an empty array gives "[]" and a null array throws
     * NullPointerException.
     */
    private String formatDimensions(int[] dims) {
        StringBuffer d=new StringBuffer();
        d.append('[');
        for (int i=0; i<dims.length; i++) {
            if (i>0)
                d.append(',');
            d.append(dims[i]);
        }
        d.append(']');
        return d.toString();
    }

    private void writeArrayPos(int[] arrayPos) throws IOException {
        // The position uses the same bracket format, so {1,2} becomes "[1,2]".
        currentWriter.writeAttribute("http://schemas.xmlsoap.org/soap/encoding/","position",formatDimensions(arrayPos));
    }

    /**
     * The configuration is ignored.
     */
    public void init(Configurable conf) {

    }
}
