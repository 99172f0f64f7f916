/*
 * Turns a sequence of write calls into SOAP 1.2 encoded XML and forwards each element, attribute
 * and text token to a TokenWriter. The writer comes either from the body of a message passed to
 * setMessage or directly from setTokenWriter, and both reset the depth and replay any namespace
 * prefixes registered before a writer existed. Structures and arrays push a level onto two
 * parallel stacks, and every member written at a level increments that level's position counter.
 * Explicit array positions and writeArrayEnd compare those counters with the array's dimensions to
 * insert nil members for skipped or missing slots, so every start call must be matched by its end
 * call in nesting order.
 */
package com.garnetor.soap.encoding;

import com.garnetor.Namespaces;
import com.garnetor.util.xml.DOM2XMLWriter;

import java.io.IOException;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.Message;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.garnetor.xmlrpc.encoding.EncodingTokenWriter;
import org.garnetor.xmlrpc.encoding.NoSuchEncodingException;
import org.w3c.dom.Element;

/**
 * Implements {@link EncodingTokenWriter} to produce SOAP-ENC documents.<br/>
 * 
 */
public class SOAP12EncodingTokenWriter implements EncodingTokenWriter 
{
  /**
   * The current message.
   */
  Message message;

  /** 
   * The current token writer.
   */
  TokenWriter currentWriter;

  /**
   * Prefix/namespace pairs set by setPrefixForNamespace while no token
   * writer is available.<br/>
   */
  String[] namespaceMap = null;
  /**
   * Count of used entries in namespaceMap, always even because entries are added in prefix/URI
   * pairs.
   */
  int namespaceMapUsed  = 0;

  // Next two are the stacks which track array information on every depth level
  // The currentDepth index of these stacks represents the structure or array
  // the currentWriter is currently serializing.

  // The array sizes stack, contains null when no array is active, otherwise the
  // dimensions of the active array
  int[][] arraySizesStack    = null;
  // The position in the array on the array sizes stack on each depth level
  int[]   arrayPositionStack = null;

  /**
   * Current depth level of recursion - the stack position.
   */
  int currentDepth;

  /* (non-Javadoc)
   * @see org.garnetor.xmlrpc.encoding.EncodingTokenWriter#setEncoding(
   * java.lang.String)
   */
  public void setEncoding(String encodingURI) throws NoSuchEncodingException {
    // Any URI other than the SOAP 1.2 encoding namespace throws UnsupportedOperationException
    // rather than the declared NoSuchEncodingException.
    if (!Namespaces.SOAP12_ENC_NS.equals(encodingURI)) {
      throw new UnsupportedOperationException("encodingTransitions are not "+
                                              "implemented");
    }
  }
  
  /* (non-Javadoc)
   * @see org.garnetor.xmlrpc.encoding.EncodingTokenWriter#setMessage(
   * org.garnetor.xmlrpc.Message)
   */
  public void setMessage(Message message) throws MessageCreatingException
  {
    try {
      this.message = message;
      currentDepth = 0;
      // Level 0 is cleared so that top-level members count from zero and are treated as non-array
      // members.
      ensureArrayStacksSize(currentDepth);
      arrayPositionStack[currentDepth] = 0;
      arraySizesStack[currentDepth]    = null;
      // The writer is obtained only after the stacks are reset, and the buffered prefixes are
      // replayed only once it is set, since applyNamespaceMap does nothing while currentWriter is
      // null.
      currentWriter = message.createBody().getContentTokenWriter();
      applyNamespaceMap();
    } catch(Exception e) {
      throw new MessageCreatingException(e);
    }
  }

  /* (non-Javadoc)
   * @see org.garnetor.xmlrpc.encoding.EncodingTokenWriter#flush()
   */
  public void flush() throws IOException {}
  
  /* (non-Javadoc)
   * @see org.garnetor.xmlrpc.encoding.EncodingTokenWriter#setTokenWriter(
   * org.garnetor.xml.TokenWriter)
   */
  public void setTokenWriter(org.garnetor.xml.TokenWriter writer) {
    // Resets the same state as setMessage; a failure while replaying prefixes becomes an unchecked
    // IllegalStateException because this method declares no checked exception.
    currentWriter = writer;
    currentDepth = 0;
    ensureArrayStacksSize(currentDepth);
    arrayPositionStack[currentDepth] = 0;
    arraySizesStack[currentDepth]    = null;
    try {
      applyNamespaceMap();
    } catch (MessageCreatingException e) {
      throw new IllegalStateException(e);
    }
  }

  // Hands the stored prefix/namespace pairs to the current writer.
  private void applyNamespaceMap() throws MessageCreatingException {
    // currentWriter is non-null past this check, so each setPrefixForNamespace call forwards to
    // the writer instead of appending to the map being iterated; the map is kept, so the pairs are
    // replayed again on every later writer change.
    if (currentWriter == null || namespaceMap == null) return;
    for (int i = 0; i + 1 < namespaceMapUsed; i += 2) {
      setPrefixForNamespace(namespaceMap[i], namespaceMap[i + 1]);
    }
  }

  /**
   * Namespace used for the type and nil attributes written below.
   */
  protected static final String XSI_NS  =
    "http://www.w3.org/2001/XMLSchema-instance";
  /**
   * Local name of the attribute that marks an element as having no value.
   */
  protected static final String XML_NULL = "nil";

  /* (non-Javadoc)
   * @see org.garnetor.xmlrpc.encoding.EncodingTokenWriter#writePrimitive(
   * javax.xml.namespace.QName, javax.xml.namespace.QName, java.lang.String)
   */
  public void writePrimitive(QName name,
                             QName type,
                             String val,
                             int[] arrayPos,
                             String id)
    throws MessageCreatingException
  {
    try {
      // Fills any gap before an explicitly positioned member with nils before this member is
      // opened, so the nils come first in document order.
      writeArrayPos(arrayPos);
      ensureArrayStacksSize(currentDepth);
      // Counts this member at the enclosing level, so after writeArrayPos set the position to the
      // intended slot p, the next implicit member lands on p + 1.
      arrayPositionStack[currentDepth]++;
      currentWriter.enter(name.getNamespaceURI(), name.getLocalPart());
      // Only elements written at depth 0, the direct body children, carry the encodingStyle
      // attribute; nested members inherit it.
      if (currentDepth==0) {
        currentWriter.writeAttribute(Namespaces.SOAP12_ENV_NS,
                                     "encodingStyle",
                                     Namespaces.SOAP12_ENC_NS);
      }
      // A null type or one with an empty local part writes no type attribute; otherwise the value
      // is the writer's prefix for the type namespace, a colon and the local name.
      if (type!=null && type.getLocalPart().length() > 0) { 
        currentWriter.writeAttribute(
          XSI_NS, "type", 
          currentWriter.getPrefixForNamespace(type.getNamespaceURI())+":"+
          type.getLocalPart());
      }
      if (id != null) {
        currentWriter.writeAttribute(Namespaces.SOAP12_ENC_NS,
                                      "id",
                                      id);
      }
      // A null value produces an empty element with the nil attribute set to "1" instead of text
      // content.
      if (val != null) {
        currentWriter.writeContent(val); 
      } else {
        currentWriter.writeAttribute(XSI_NS, XML_NULL, "1");
      }
      currentWriter.leave();
    } catch (IOException e) {
      throw new MessageCreatingException(e);
    }
  }

  /* (non-Javadoc)
   * @see org.garnetor.xmlrpc.encoding.EncodingTokenWriter#writeQName(
   * javax.xml.namespace.QName, javax.xml.namespace.QName, javax.xml.namespace.QName)
   */
  public void writeQName(QName name, QName type, QName val, int[] arrayPos,
                         String id)
    throws MessageCreatingException
  {
    try {
      writeArrayPos(arrayPos);
      ensureArrayStacksSize(currentDepth);
      arrayPositionStack[currentDepth]++;
      currentWriter.enter(name.getNamespaceURI(), name.getLocalPart());
      if (currentDepth==0) {
        currentWriter.writeAttribute(Namespaces.SOAP12_ENV_NS,
                                     "encodingStyle",
                                     Namespaces.SOAP12_ENC_NS);
      }
      // Same type attribute rule as writePrimitive; the value itself is written below as a
      // prefixed name in the element content.
      if (type != null && type.getLocalPart().length() > 0) { 
        currentWriter.writeAttribute(
          XSI_NS, "type", 
          currentWriter.getPrefixForNamespace(type.getNamespaceURI())+":"+
          type.getLocalPart());
      }
      if (id != null) {
        currentWriter.writeAttribute(Namespaces.SOAP12_ENC_NS,
                                      "id",
                                      id);
      }
      if (val != null) {
        String prfx;
        String valns = val.getNamespaceURI();
        
        // A value without a namespace is written as its bare local name, while any other namespace
        // is resolved to a prefix through the writer, e.g. local name "a" becomes "p:a" when the
        // writer returns "p".
        if (valns == null || valns.length() == 0) {
          prfx = "";
          currentWriter.getPrefixForNamespace(""); // Force "" NamespaceURI
                                                   // inspection
        } else {
          prfx = currentWriter.getPrefixForNamespace(valns) + ":";
          
        }
        currentWriter.writeContent(prfx + val.getLocalPart()); 
      } else
        currentWriter.writeAttribute(XSI_NS, XML_NULL, "1");
      currentWriter.leave();
    } catch (IOException e) {
      throw new MessageCreatingException(e);
    }
  }

  /* (non-Javadoc)
   * @see org.garnetor.xmlrpc.encoding.EncodingTokenWriter#writeNil(
   * javax.xml.namespace.QName)
   */
  public void writeNil(QName name, int[] arrayPos) 
    throws MessageCreatingException
  {
    // Writes an element that has only the encodingStyle attribute at depth 0 and the nil
    // attribute; it is also used with a null position to pad arrays, which keeps writeArrayPos
    // from recursing.
    try {
      writeArrayPos(arrayPos);
      ensureArrayStacksSize(currentDepth);
      arrayPositionStack[currentDepth]++;
      currentWriter.enter(name.getNamespaceURI(), name.getLocalPart());
      if (currentDepth==0) {
        currentWriter.writeAttribute(Namespaces.SOAP12_ENV_NS,
                                     "encodingStyle",
                                     Namespaces.SOAP12_ENC_NS);
      }
      
      currentWriter.writeAttribute(XSI_NS, XML_NULL, "1");
      currentWriter.leave();
    } catch(IOException e) {
      throw new MessageCreatingException(e);
    }
  }

  /* (non-Javadoc)
   * @see org.garnetor.xmlrpc.encoding.EncodingTokenWriter#writeStructureStart(
   * javax.xml.namespace.QName,
   * javax.xml.namespace.QName)
   */
  public void writeStructureStart(QName name, QName type, int[] arrayPos,
                                  String id)
    throws MessageCreatingException
  {
    try {
      writeArrayPos(arrayPos);
      // Room is reserved for the level pushed below as well as the current one.
      ensureArrayStacksSize(currentDepth + 1);
      // The structure counts as one member of the enclosing level before the depth is raised.
      arrayPositionStack[currentDepth]++;
      currentWriter.enter(name.getNamespaceURI(), name.getLocalPart());
      if (currentDepth==0) {
        currentWriter.writeAttribute(Namespaces.SOAP12_ENV_NS,
                                     "encodingStyle",
                                     Namespaces.SOAP12_ENC_NS);
      }
      if (type != null && type.getLocalPart().length() > 0) { 
        currentWriter.writeAttribute(
          XSI_NS, "type", 
          currentWriter.getPrefixForNamespace(type.getNamespaceURI())+":"+
          type.getLocalPart());
      }      
      if (id != null) {
        currentWriter.writeAttribute(Namespaces.SOAP12_ENC_NS,
                                      "id",
                                      id);
      }
      // Push the new depth
      currentDepth++;
      // The new level has no dimensions, so an explicit arrayPos given to its members throws in
      // writeArrayPos.
      arrayPositionStack[currentDepth] = 0;
      arraySizesStack[currentDepth]    = null;
    } catch(IOException e) {
      throw new MessageCreatingException(e);
    }
  }

  /* (non-Javadoc)
   * @see org.garnetor.xmlrpc.encoding.EncodingTokenWriter#writeStructureEnd()
   */
  public void writeStructureEnd() throws MessageCreatingException {
    // Depth 0 means no structure or array is open, so there is nothing to close.
    if (currentDepth<=0) {
      throw new MessageCreatingException("writeStructureEnd has been called"+
                                         " before writeStructureStart");
    }
    ensureArrayStacksSize(currentDepth);
    // The closing level is cleared before the pop so that a later start at the same depth begins
    // from position 0.
    arrayPositionStack[currentDepth] = 0;
    arraySizesStack[currentDepth]    = null;
    // Pop depth, discard structure
    currentDepth--;
    try {
      currentWriter.leave();
    } catch(IOException e) {
      throw new MessageCreatingException(e);
    }
  }
  
  // Generates a string with space separated dimension sizes of the array ("5 4")
  private String formatDimensions(int[] i) {
    // Joins the dimension sizes with single spaces, e.g. {5, 4} gives "5 4" and an empty array
    // gives an empty string.
    StringBuffer d = new StringBuffer();
    // format the arraySize
    for (int j = 0; j < i.length; j++) {
      if (j > 0)
        d.append(' ');
      d.append(i[j]);
    }
    return d.toString();
  }

  // Needed for writing blank remaining members of arrays.
  public static final QName NIL_ARRAY_MEMBER_QNAME = new QName(null, "x");
  
  // Writes nil members while leaping ahead of the current arrayPosition
  // Does not write anything when arrayPos is the next position.
  private void writeArrayPos(int[] arrayPos) throws MessageCreatingException
  {
    // A null position means the member goes to the next slot, so nothing is padded and the counter
    // is left unchanged.
    if (arrayPos == null) return;
    ensureArrayStacksSize(currentDepth);
    
    // Explicit positions are only valid directly inside an array, whose dimensions are on the
    // stack at the current depth.
    if (arraySizesStack[currentDepth] == null)
      throw new MessageCreatingException("setting explicit array member"+
                                         " position on a non-array member");
    // Calculate array position
    int intended   = 0;
    // Converts the multi-dimensional position to a linear index with the first dimension varying
    // fastest; arrayPos must not have more entries than the array has dimensions.
    int lowerOrder = 1;
    for (int i = 0; i < arrayPos.length; i++) { 
      // For dimensions {5, 4} and arrayPos {2, 1}: i=0 adds 2*1 and lowerOrder becomes 5, i=1 adds
      // 1*5, giving slot 7.
      intended   += arrayPos[i]*lowerOrder;
      lowerOrder *= arraySizesStack[currentDepth][i];
    }

    // If the new explicit position is lower than the current expected position
    if (intended < arrayPositionStack[currentDepth])        
      throw new MessageCreatingException("setting array member position"+
                                         " lower than the previous member's");
    // Write the gap of elements in the array
    for (int i = arrayPositionStack[currentDepth]; i < intended; i++) {
      writeNil(NIL_ARRAY_MEMBER_QNAME, null);
    }
    // Set the new current expected array position
    arrayPositionStack[currentDepth] = intended;
  }
  
  // Called on writeArrayEnd
  private void writeRemainingArrayMembers() throws MessageCreatingException
  {
    // Fails when the current level was opened by writeStructureStart or is the top level, since
    // only writeArrayStart pushes dimensions.
    if (arraySizesStack[currentDepth] == null)
      throw new MessageCreatingException("writeArrayEnd() called when not"+
                                         " in an array");
    // Calculate the last array member position
    int intended   = 0;
    int lowerOrder = 1;
    // Sums (size - 1) times the product of the lower dimensions to get the last slot, e.g. {5, 4}
    // gives 4*1 + 3*5 = 19.
    for (int i = 0; i < arraySizesStack[currentDepth].length; i++) { 
      intended   += (arraySizesStack[currentDepth][i]-1)*lowerOrder;
      lowerOrder *= arraySizesStack[currentDepth][i];
    }
    // Turn the last position into the one-past-last position
    intended++;

    // Write missing array members (treat them as nils)
    for (int i = arrayPositionStack[currentDepth]; i < intended; i++) {
      writeNil(NIL_ARRAY_MEMBER_QNAME, null);
    }
  }
  
  /* (non-Javadoc)
   * @see org.garnetor.xmlrpc.encoding.EncodingTokenWriter#writeArrayStart(
   * javax.xml.namespace.QName, javax.xml.namespace.QName, int[])
   */
  public void writeArrayStart(QName name, QName type, int[] dimensions,
                              int[] arrayPos, String id)
    throws MessageCreatingException
  {
    try {
      writeArrayPos(arrayPos);
      // Reserves room for the array's own level, which is pushed below.
      ensureArrayStacksSize(currentDepth+1);
      // Count the array as a member of the enclosing level
      arrayPositionStack[currentDepth]++;
      currentWriter.enter(name.getNamespaceURI(), name.getLocalPart());
      if (currentDepth==0)
        currentWriter.writeAttribute(Namespaces.SOAP12_ENV_NS,
                                     "encodingStyle",
                                     Namespaces.SOAP12_ENC_NS);
      // Write itemType attribute
      if (type != null)
        currentWriter.writeAttribute(
          Namespaces.SOAP12_ENC_NS, "itemType", 
          currentWriter.getPrefixForNamespace(type.getNamespaceURI())+":"+
          type.getLocalPart());
      
      // arraySize is always written from the dimensions, and the same array is used afterwards to
      // compute positions and padding.
      currentWriter.writeAttribute(Namespaces.SOAP12_ENC_NS,
                                   "arraySize",
                                   formatDimensions(dimensions));
      if (id != null)
        currentWriter.writeAttribute(Namespaces.SOAP12_ENC_NS,
                                     "id", id);
      // Push the new array stack depth
      currentDepth++;
      arrayPositionStack[currentDepth] = 0;
      // The caller's dimensions array is stored by reference, so changing it before writeArrayEnd
      // changes the computed positions and padding.
      arraySizesStack[currentDepth]    = dimensions;
    } catch (IOException e) {
      throw new MessageCreatingException(e);
    }
  }

  /* (non-Javadoc)
   * @see org.garnetor.xmlrpc.encoding.EncodingTokenWriter#writeArrayEnd()
   */
  public void writeArrayEnd() throws MessageCreatingException {
    if (currentDepth<=0) {
      throw new MessageCreatingException("writeArrayEnd has been called"+
                                         " before writeArrayStart");
    }
    ensureArrayStacksSize(currentDepth);
    // Padding runs before the depth is popped and before leave, so the nils are written inside the
    // array element and measured against this array's dimensions.
    writeRemainingArrayMembers();
    // Pop depth, discard the array
    arrayPositionStack[currentDepth] = 0;
    arraySizesStack[currentDepth]    = null;
    currentDepth--;
    try {
      currentWriter.leave();
    } catch(IOException e) {
      throw new MessageCreatingException(e);
    }
  }

  /* (non-Javadoc)
   * @see org.garnetor.xmlrpc.encoding.EncodingTokenWriter#writeReference(
   * javax.xml.namespace.QName, java.lang.String)
   */
  public void writeReference(QName name, int[] arrayPos, String idref)
    throws MessageCreatingException
  {
    // References in this encoding use the ref attribute of the encoding namespace.
    writeSoapReference(Namespaces.SOAP12_ENC_NS, "ref", name, arrayPos, idref);
  }

  /* (non-Javadoc)
   * @see org.garnetor.xmlrpc.encoding.EncodingTokenWriter#writeSoapReference(
   * java.lang.String, java.lang.String, javax.xml.namespace.QName,
   * java.lang.String)
   */
  public void writeSoapReference(String referenceNamespaceURI,
                                 String referenceLocalName, QName name,
                                 int[] arrayPos, String idref)
    throws MessageCreatingException
  {
    try {
      writeArrayPos(arrayPos);
      // idref must be non-null and non-empty, because its first character is read; a leading '#'
      // is dropped, so "#obj1" and "obj1" give the same attribute value.
      if (idref.charAt(0) == '#')
        idref = idref.substring(1);
      ensureArrayStacksSize(currentDepth);
      // A reference counts as one member of the enclosing level, like any value.
      arrayPositionStack[currentDepth]++;
      currentWriter.enter(name.getNamespaceURI(), name.getLocalPart());
      if (currentDepth==0) {
        currentWriter.writeAttribute(Namespaces.SOAP12_ENV_NS,
                                     "encodingStyle",
                                     Namespaces.SOAP12_ENC_NS);
      }
      currentWriter.writeAttribute(referenceNamespaceURI, referenceLocalName,
                                   idref);
      currentWriter.leave();
    } catch (IOException e) {
      throw new MessageCreatingException(e);
    }
  }

  /* (non-Javadoc)
   * @see org.garnetor.xmlrpc.encoding.EncodingTokenWriter#writeElement(
   * org.w3c.dom.Element)
   */
  public void writeElement(Element element) throws MessageCreatingException {
    try {
      // DOM elements take no explicit array position, so they always occupy the next slot of the
      // current level.
      ensureArrayStacksSize(currentDepth);
      arrayPositionStack[currentDepth]++;
      // A node created without namespace support has no local name, so it is entered under its
      // node name with a null namespace.
      String localName = element.getLocalName();
      if (localName != null) {
        currentWriter.enter(element.getNamespaceURI(), localName);
      } else {
        currentWriter.enter(null, element.getNodeName());
      }
      if (currentDepth==0) {
        currentWriter.writeAttribute(Namespaces.SOAP12_ENV_NS,
                                     "encodingStyle",
                                     Namespaces.SOAP12_ENC_NS);
      }
      // The element's content is copied to the writer before the element is closed.
      DOM2XMLWriter.writeElementContent(element, currentWriter);
      currentWriter.leave();
    } catch 
      (IOException e) { throw new MessageCreatingException(e); }
  }

  /* (non-Javadoc)
   * @see org.garnetor.xmlrpc.encoding.EncodingTokenWriter#setPrefixForNamespace(
   * java.lang.String, java.lang.String)
   */  
  public void setPrefixForNamespace(String prefix, String namespaceURI) 
    throws MessageCreatingException
  {
    try {
      // Without a writer, pairs are buffered in order and replayed by applyNamespaceMap when a
      // writer is set by setMessage or setTokenWriter.
      if (currentWriter==null) {
        if (namespaceMap==null) {
          namespaceMap = new String[20];
        }
        // Capacity grows by 20 entries (10 pairs); since both capacity and the used count stay
        // even, a non-full array always has room for both entries of a pair.
        if (namespaceMap.length == namespaceMapUsed) {
          int oldLength = namespaceMap.length;
          int newLength = oldLength + 20;
          String[] newArr = new String[newLength];
          System.arraycopy(namespaceMap, 0, newArr, 0, oldLength);
          namespaceMap = newArr;
        }
        namespaceMap[namespaceMapUsed++] = prefix;
        namespaceMap[namespaceMapUsed++] = namespaceURI;
      } else {
        currentWriter.setPrefixForNamespace(prefix, namespaceURI);
      }
    } catch(Exception e) {
      // Any failure, including one from the writer, is reported as MessageCreatingException.
      throw new MessageCreatingException(e);
    }
  }

  /* (non-Javadoc)
   * @see org.garnetor.xmlrpc.encoding.EncodingTokenWriter#init(
   * org.garnetor.config.Configurable)
   */
  public void init(Configurable conf) {
  }

  // Maintain expand sized arrays - 10 elements spare
  private void ensureArrayStacksSize(int size) {
    // The argument is the highest stack index that will be used, so the arrays need at least one
    // more entry than that value.
    size++; // We need at least one more position than size
    if (arraySizesStack==null) {
      // First allocation adds 10 spare entries, e.g. index 0 gives arrays of 11 entries.
      arraySizesStack    = new int[size + 10][];
      arrayPositionStack = new int[size + 10];
    }
    
    // Both stacks are always grown together, so they keep the same length and each level has its
    // dimensions and its position at the same index.
    if (arraySizesStack.length < size) {
      int[][] tmp = new int[size+10][];
      System.arraycopy(arraySizesStack, 0, tmp, 0, arraySizesStack.length);
      arraySizesStack = tmp;
      int[] tmp2 = new int[size+10];
      System.arraycopy(arrayPositionStack, 0, tmp2, 0,
                       arrayPositionStack.length);
      arrayPositionStack = tmp2;
    }
  }
}
