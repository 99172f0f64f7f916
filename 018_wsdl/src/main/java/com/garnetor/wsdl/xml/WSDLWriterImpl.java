/*
 * Serializes a javax.wsdl Definition into WSDL text, either to a Writer, to an OutputStream as
 * UTF-8, or as a DOM Document made by parsing the produced text back in. Every public write path
 * goes through generateWSDL, which builds the whole document as one string before anything reaches
 * the sink. The sections are written first into a PrintWriter, which is an IndentWriter when
 * indenting is on; the root definitions start tag, with its name, target namespace and namespace
 * declarations, is then placed in front of them. Two instance flags, changed through setFeature,
 * choose indentation and sorting. The static generator methods receive these flags as parameters
 * rather than reading the fields.
 */
package com.garnetor.wsdl.xml;

import com.garnetor.util.xml.DOMWriter;
import com.garnetor.wsdl.util.XmlUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.wsdl.Binding;
import javax.wsdl.BindingFault;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Definition;
import javax.wsdl.Fault;
import javax.wsdl.Import;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.OperationType;
import javax.wsdl.Output;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.Types;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.ExtensionSerializer;
import javax.wsdl.xml.WSDLWriter;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class WSDLWriterImpl implements WSDLWriter {
  /**
   * Feature key for indentation, accepted by setFeature and getFeature; when the flag is on, the
   * body goes through IndentWriter and the header gets line breaks.
   */
  public static final String FEATURE_INDENT = "indent";

  /**
   * Feature key for sorting messages, port types, bindings, services, ports and operations by name
   * before they are written.
   */
  public static final String FEATURE_SORT = "sort";

  /**
   * Both flags default to true and are read only when a write starts, so a change applies to the
   * next write.
   */
  private boolean doIndent = true;

  private boolean doSort = true;

  /**
   * Orders QNames by namespace URI and then by local part; it is the TreeMap comparator for the
   * definition's message, port type, binding and service maps. When either argument is not a
   * QName, or the first has a null namespace, it returns 0.
   */
  private static final Comparator COMPARATOR_QNAMES = new Comparator() {
    public int compare(Object o1, Object o2) {
      if (o1 instanceof QName && o2 instanceof QName) {
        QName q1 = (QName) o1;
        QName q2 = (QName) o2;

        if (q1.getNamespaceURI() != null) {
          int result = q1.getNamespaceURI().compareTo(q2.getNamespaceURI());

          return (result == 0) ? q1.getLocalPart().compareTo(q2.getLocalPart()) : result;
        }
      }

      return 0;
    }
  };

  /**
   * Orders operations by name for Collections.sort, which is stable, so a pair that compares as 0
   * keeps its existing relative order.
   */
  private static final Comparator COMPARATOR_OPERATIONS = new Comparator() {
    public int compare(Object o1, Object o2) {
      if (o1 instanceof Operation && o2 instanceof Operation) {
        Operation op1 = (Operation) o1;
        Operation op2 = (Operation) o2;
        if (op1.getName() != null) return op1.getName().compareTo(op2.getName());
      }
      return 0;
    }
  };

  /**
   * Same name ordering as COMPARATOR_OPERATIONS, applied to binding operations.
   */
  private static final Comparator COMPARATOR_BINDING_OPERATIONS = new Comparator() {
    public int compare(Object o1, Object o2) {
      if (o1 instanceof BindingOperation && o2 instanceof BindingOperation) {
        BindingOperation op1 = (BindingOperation) o1;
        BindingOperation op2 = (BindingOperation) o2;
        if (op1.getName() != null) return op1.getName().compareTo(op2.getName());
      }
      return 0;
    }
  };

  /**
   * Indents markup from the shape of each String passed to print, not from parsing. A fragment
   * starting with "<" is padded and opens a level, "</" closes a level before padding, and a
   * fragment ending in "/>" or ">" gets a newline. Example, starting at depth 1: "<binding
   * name='b'" is padded by 4 and depth becomes 2; ">" only adds a newline; "</binding>" drops
   * depth to 1 and is padded by 4.
   */
  public static class IndentWriter extends PrintWriter {
    /**
     * Current nesting depth. It starts at 1 so that children of the root element, which is written
     * outside this writer, are padded by 4 spaces.
     */
    private int indentSize = 1;

    private static final String wsStr = "                                                                                                                                            ";

    /**
     * Indentation writer
     */
    public IndentWriter(Writer toWr) {
      super(toWr);
      this.out = toWr;
    }

    public void print(String str) {
      if (str == null) return;
      String toPr = str;

      // Depth is lowered before the padding is computed so that a closing tag lines up with its
      // opening tag.
      if (str.startsWith("</")) {
        indentSize--;
        toPr = mkWS(indentSize * 4) + toPr;
      } else if (str.startsWith("<")) {
        toPr = mkWS(indentSize * 4) + toPr;
        indentSize++;
      }

      // A "/>" fragment ends a start tag that an earlier "<name ..." fragment opened and counted
      // as a level, so the decrement balances it. Example: "<part name='p'" at depth 3 is padded
      // by 12 and raises depth to 4; "/>" brings it back to 3 and adds a newline.
      if (str.endsWith("/>")) {
        indentSize--;
        toPr += "\n";
      } else if (str.endsWith(">")) toPr += "\n";

      super.print(toPr);
    }

    /**
     * Make a String of the needed whitespace.
     * 
     * @param len
     *          length of whitespace
     * @return String
     */
    private static String mkWS(int len) {
      // Short runs are a prefix of the constant space string. A negative length, reached when
      // depth falls below zero, yields no padding.
      if (len <= wsStr.length()) {
        if (len < 0) return "";
        return wsStr.substring(0, len);
      } else {
        // Longer runs repeat the full constant and then add a shorter tail; for example, the
        // constant's length plus 10 gives one full copy followed by 10 spaces.
        StringBuffer sB = new StringBuffer();
        int wsStrLen = wsStr.length();
        int aLen;
        while (len > 0) {
          aLen = (len > wsStrLen) ? wsStrLen : len;
          sB.append(wsStr.substring(0, aLen));
          len -= aLen;
        }
        return sB.toString();
      }
    }
  }

  /**
   * Set a feature on the WSDLWriter instance. Supported features are "indent" and "sort".
   *
   * @param name
   *          The name of the feature to be set.
   * @param value
   *          The value to set for this feature.
   */
  public void setFeature(String name, boolean value) throws IllegalArgumentException {
    // Null and unknown names are both rejected with IllegalArgumentException rather than ignored.
    if (name == null) {
      throw new IllegalArgumentException("Feature name must not be null.");
    }
    if (FEATURE_INDENT.equals(name)) {
      doIndent = value;
    } else if (FEATURE_SORT.equals(name)) {
      doSort = value;
    } else {
      throw new IllegalArgumentException("Feature name '" + name + "'" + "not recognized");
    }
  }

  /**
   * Get current setting of a feature.
   *
   * @param name
   *          The name of the feature to be retrieved.
   */
  public boolean getFeature(String name) throws IllegalArgumentException {
    // Mirrors setFeature: only "indent" and "sort" are recognised.
    if (name == null) {
      throw new IllegalArgumentException("Feature name must not be null.");
    }
    if (FEATURE_INDENT.equals(name)) {
      return doIndent;
    } else if (FEATURE_SORT.equals(name)) {
      return doSort;
    } else {
      throw new IllegalArgumentException("Feature name '" + name + "'" + "not recognized");
    }
  }

  /**
   * Returns a DOM document that represents the given WSDL definition. The definition is written
   * to a string which is then parsed back into a DOM document.
   *
   * @param wsdlDef
   *          the WSDL Definition object.
   * @return Document An XML document containing the WSDL contents.
   */
  public Document getDocument(Definition wsdlDef) throws WSDLException {
    // The definition is written to an in-memory string and parsed back, so the returned Document
    // reflects exactly the text the other write methods produce with the same flags.
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);

    writeWSDL(wsdlDef, pw);

    StringReader sr = new StringReader(sw.toString());
    InputSource is = new InputSource(sr);

    return parseDocument(is);
  }

  /**
   * Write the definition as WSDL text to the given Writer.
   *
   * @param wsdlDef
   *          the WSDL Definition object.
   * @param sink
   *          the target Writer Object.
   */
  public void writeWSDL(Definition wsdlDef, Writer sink) throws WSDLException {
    // Does not flush or close the sink; the caller owns the Writer.
    generateWSDL(wsdlDef, sink, doIndent, doSort);
  }

  /**
   * Write the definition as UTF-8 encoded WSDL text to the given OutputStream.
   *
   * @param wsdlDef
   *          the WSDL Definition object.
   * @param sink
   *          the target OutputStream object.
   */
  public void writeWSDL(Definition wsdlDef, OutputStream sink) throws WSDLException {
    // Always encodes as UTF-8, which matches the encoding named in the XML declaration that
    // generateDefinitions writes.
    Writer writer = new OutputStreamWriter(sink, StandardCharsets.UTF_8);
    generateWSDL(wsdlDef, writer, doIndent, doSort);

    try {
      // OutputStreamWriter may hold encoded bytes, so the flush is needed for them to reach the
      // stream. The stream itself is left open for the caller.
      writer.flush();
    } catch (java.io.IOException e) {
      // A failed flush is reported to the caller as a WSDLException.
      throw new WSDLException("OTHER_ERROR", "Can't write to output stream: " + e.getMessage(), e);
    }
  }

  /**
   * Set up a document builder and parse the given input source.
   */
  private static Document parseDocument(InputSource is) throws WSDLException {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

    // Namespace awareness makes prefixed element and attribute names parse into
    // namespace-qualified DOM nodes.
    factory.setNamespaceAware(true);
    factory.setValidating(false);
    try {
      // no DOCTYPE (and thus no external entities) in the generated WSDL
      factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    } catch (ParserConfigurationException ignored) {
      // feature not supported by this parser
    }
    try {
      DocumentBuilder builder = factory.newDocumentBuilder();
      Document doc = builder.parse(is);
      return doc;
    } catch (Throwable t) {
      throw new WSDLException("PARSER_ERROR", "Error parsing WSDL string ", t);
    }
  }

  private static void generateWSDL(Definition def, Writer sink, boolean doIndent, boolean doSort)
      throws WSDLException {
    try {
      // The full document is built before the sink is touched, so if generation throws, nothing is
      // written.
      String wsdlString = generateDefinitions(def, doIndent, doSort);
      sink.write(wsdlString);
    } catch (IOException io) {
      throw new WSDLException("OTHER_ERROR", "Can't write to writer: " + io.getMessage());
    }
  }

  private static String generateDefinitions(Definition def, boolean doIndent, boolean doSort)
      throws WSDLException {
    StringBuffer strBuffer = new StringBuffer();

    StringWriter strWriter = new StringWriter();
    // Only the body goes through the IndentWriter; the root start and end tags are appended to
    // strBuffer directly and are never padded.
    PrintWriter pw = doIndent ? new IndentWriter(strWriter) : new PrintWriter(strWriter);

    // The definition's own documentation comes first, at serializer indent level 4, the level of
    // direct children of the root.
    if (def.getDocumentationElement() != null) {
      writeElement(pw, XmlUtil.smarterCloneElement(def, def.getDocumentationElement()), 4);
    }

    // Sections are written in a fixed order: documentation, imports, types, messages, port types,
    // bindings, services, and then definition-level extensibility elements.
    generateImports(def, pw);

    if (def.getTypes() != null) {
      generateTypes(def, pw, doIndent);
    }

    generateMessages(def, pw, doSort);
    generatePortTypes(def, pw, doSort);
    generateBindings(def, pw, doSort);
    generateServices(def, pw, doSort);

    List extEL = def.getExtensibilityElements();

    // Definition-level extensibility elements are written after services, as the last children of
    // the root.
    printExtensibilityElements(Definition.class, extEL, def, pw);

    // The prefix is concatenated directly before every local name, such as "definitions" or
    // "message", so it must carry its own separator.
    String wsdlPrefix = XmlUtil.getPrefix(def, "http://schemas.xmlsoap.org/wsdl/");
    String definitionNamespace = XmlUtil.printAttr("targetNamespace", def.getTargetNamespace());

    String definitionName = (def.getQName() != null)
        ? XmlUtil.printAttr("name", def.getQName().getLocalPart())
        : null;

    // Header, body and end tag are joined here after the body is complete. With indenting on, line
    // breaks follow the declaration and the root start tag.
    strBuffer.append("<?xml version='1.0' encoding='utf-8' ?>");
    if (doIndent) strBuffer.append("\n");
    strBuffer.append("<");
    strBuffer.append(wsdlPrefix);
    strBuffer.append("definitions");
    if (definitionName != null) strBuffer.append(definitionName);
    // The targetNamespace attribute is added only when printAttr returns non-empty text.
    if (definitionNamespace != null && definitionNamespace.length() > 0)
      strBuffer.append(definitionNamespace);
    // Namespace declarations go on the root start tag, each on its own line; see
    // getMappedNamespaces.
    strBuffer.append(getMappedNamespaces(def));
    strBuffer.append(">");
    if (doIndent) strBuffer.append("\n");
    strBuffer.append(strWriter.toString());
    strBuffer.append("</");
    strBuffer.append(wsdlPrefix);
    strBuffer.append("definitions>");

    return strBuffer.toString();
  }

  private static void generateTypes(Definition def, PrintWriter pw, boolean doIndent)
      throws WSDLException {
    String wsdlPrefix = XmlUtil.getPrefix(def, "http://schemas.xmlsoap.org/wsdl/");
    Element typesDoc = def.getTypes().getDocumentationElement();

    List typesL = def.getTypes().getExtensibilityElements();

    // With indenting on, the start tag ends in "\n" rather than ">", so IndentWriter pads it and
    // raises the depth but adds no second newline. With indenting off, no newline is added.
    pw.print("<" + wsdlPrefix + "types>" + ((doIndent) ? "\n" : ""));

    if (typesDoc != null) {
      writeElement(pw, XmlUtil.smarterCloneElement(def, typesDoc), 8);
    }
    printExtensibilityElements(Types.class, typesL, def, pw);

    // The types element is always written with an explicit end tag, even when it has no
    // documentation and no extensibility elements.
    pw.print("</" + wsdlPrefix + "types>");
  }

  private static void generateImports(Definition def, PrintWriter pw) {
    String wsdlPrefix = XmlUtil.getPrefix(def, "http://schemas.xmlsoap.org/wsdl/");
    // The map values are lists of imports. Each import in each list is written in the map's own
    // order, whatever the sort flag says.
    Map importsMap = def.getImports();

    if (importsMap == null) return;

    for (Iterator impListI = importsMap.values().iterator(); impListI.hasNext();) {
      List curImportList = (List) impListI.next();

      for (Iterator impI = curImportList.iterator(); impI.hasNext();) {
        Import imp = (Import) impI.next();

        pw.print(
            "<" + wsdlPrefix + "import" + XmlUtil.printAttr("namespace", imp.getNamespaceURI())
                + XmlUtil.printAttr("location", imp.getLocationURI()));

        Element importDocEl = imp.getDocumentationElement();

        if (importDocEl != null) {
          // This is a char, so PrintWriter.print(char) runs instead of IndentWriter.print(String):
          // no newline is added and the depth does not change. The depth raised by "<import" is
          // lowered again by "</import>".
          pw.print('>');
          writeElement(pw, XmlUtil.smarterCloneElement(def, importDocEl), 8);
          pw.print("</" + wsdlPrefix + "import>");
        } else {
          // Without documentation the import start tag is closed as an empty element.
          pw.print("/>");
        }
      }
    }
  }

  private static void generateMessages(Definition def, PrintWriter pw, boolean doSort) {

    String wsdlPrefix = XmlUtil.getPrefix(def, "http://schemas.xmlsoap.org/wsdl/");

    Iterator msgI;

    if (doSort) {
      // Sorting fills a new TreeMap with the definition's messages; the definition's own map is
      // left as it is.
      SortedMap sortedMsgs = new TreeMap(COMPARATOR_QNAMES);

      sortedMsgs.putAll(def.getMessages());
      msgI = sortedMsgs.values().iterator();
    } else {
      msgI = def.getMessages().values().iterator();
    }

    while (msgI.hasNext()) {
      Message msg = (Message) msgI.next();

      // Only the local part of the message QName is written as its name.
      pw.print("<" + wsdlPrefix + "message" + XmlUtil.printAttr("name", msg.getQName().getLocalPart()));

      Element docEl = msg.getDocumentationElement();
      // With a null ordering list, getOrderedParts returns the message's parts without a
      // caller-supplied order.
      Iterator partI = msg.getOrderedParts(null).iterator();

      // A message with neither parts nor documentation is closed as an empty element, and the loop
      // moves on to the next message.
      if (!partI.hasNext() && docEl == null) {
        pw.print("/>");
        continue;
      } else {
        pw.print(">");
      }

      if (docEl != null) {
        writeElement(pw, XmlUtil.smarterCloneElement(def, docEl), 8);
      }

      while (partI.hasNext()) {
        Part part = (Part) partI.next();
        Element partDocEl = part.getDocumentationElement();

        // Element and type references are turned into attribute text by XmlUtil.toAttr with the
        // definition; both attributes are passed to printAttr.
        pw.print(
            "<" + wsdlPrefix + "part" + XmlUtil.printAttr("name", part.getName())
                + XmlUtil.printAttr("element", XmlUtil.toAttr(def, part.getElementName()))
                + XmlUtil.printAttr("type", XmlUtil.toAttr(def, part.getTypeName())));

        if (partDocEl == null) {
          pw.print("/>");
          continue;
        } else {
          pw.print(">");
        }

        // Part documentation is at serializer level 12, one level deeper than message
        // documentation at 8.
        writeElement(pw, XmlUtil.smarterCloneElement(def, partDocEl), 12);
        pw.print("</" + wsdlPrefix + "part>");
      }

      pw.print("</" + wsdlPrefix + "message>");
    }
  }

  private static void generatePortTypes(Definition def, PrintWriter pw, boolean doSort) {
    String wsdlPrefix = XmlUtil.getPrefix(def, "http://schemas.xmlsoap.org/wsdl/");
    Iterator portTypesI;

    if (doSort) {
      SortedMap sortedPortTypes = new TreeMap(COMPARATOR_QNAMES);

      sortedPortTypes.putAll(def.getPortTypes());
      portTypesI = sortedPortTypes.values().iterator();
    } else {
      portTypesI = def.getPortTypes().values().iterator();
    }

    while (portTypesI.hasNext()) {
      PortType portType = (PortType) portTypesI.next();

      pw.print(
          "<" + wsdlPrefix + "portType" + XmlUtil.printAttr("name", portType.getQName().getLocalPart()));

      Element docEl = portType.getDocumentationElement();
      List operationsList = portType.getOperations();

      if (doSort) {
        // With sorting on, the list from getOperations is sorted by name; operations are then
        // iterated through a second getOperations call.
        Collections.sort(operationsList, COMPARATOR_OPERATIONS);
      }

      Iterator opsI = portType.getOperations().iterator();

      // A port type self-closes only when it has neither operations nor documentation.
      if (!opsI.hasNext() && docEl == null) {
        pw.print("/>");
        continue;
      } else {
        pw.print(">");
      }

      if (docEl != null) {
        writeElement(pw, XmlUtil.smarterCloneElement(def, docEl), 8);
      }

      while (opsI.hasNext()) {
        // process one operation element
        Operation op = (Operation) opsI.next();

        // The operation start tag is closed with ">" straight away, and a matching end tag is
        // always written after its style's children.
        pw.print(
            "<" + wsdlPrefix + "operation" + XmlUtil.printAttr("name", op.getName())
                + XmlUtil.printAttr("parameterOrder", op.getParameterOrdering()) + ">");

        Element opDocEl = op.getDocumentationElement();

        if (opDocEl != null) {
          writeElement(pw, XmlUtil.smarterCloneElement(def, opDocEl), 12);
        }

        // The children written depend on the operation style. One-way writes only input,
        // notification only output, request-response writes input, output and faults, and
        // solicit-response writes output, input and faults. Any other style writes only the
        // documentation.
        if (op.getStyle() == OperationType.ONE_WAY) {
          Input input = op.getInput();

          // Input, output and fault elements all follow one pattern: a name and a message
          // reference, self-closing without documentation, otherwise documentation at level 16 and
          // an explicit end tag.
          pw.print(
              "<" + wsdlPrefix + "input" + XmlUtil.printAttr("name", input.getName())
                  + XmlUtil.printAttr("message", XmlUtil.toAttr(def, input.getMessage().getQName())));

          Element inopDocEl = input.getDocumentationElement();

          if (inopDocEl == null) {
            pw.print("/>");
          } else {
            pw.print(">");
            writeElement(pw, XmlUtil.smarterCloneElement(def, inopDocEl), 16);
            pw.print("</" + wsdlPrefix + "input>");
          }

        } else if (op.getStyle() == OperationType.NOTIFICATION) {
          Output output = op.getOutput();

          pw.print(
              "<" + wsdlPrefix + "output" + XmlUtil.printAttr("name", output.getName())
                  + XmlUtil.printAttr("message", XmlUtil.toAttr(def, output.getMessage().getQName())));

          Element inopDocEl = output.getDocumentationElement();

          if (inopDocEl == null) {
            pw.print("/>");
          } else {
            pw.print(">");
            writeElement(pw, XmlUtil.smarterCloneElement(def, inopDocEl), 16);
            pw.print("</" + wsdlPrefix + "output>");
          }

        } else if (op.getStyle() == OperationType.REQUEST_RESPONSE) {
          Input input = op.getInput();

          pw.print(
              "<" + wsdlPrefix + "input" + XmlUtil.printAttr("name", input.getName())
                  + XmlUtil.printAttr("message", XmlUtil.toAttr(def, input.getMessage().getQName())));

          Element inopDocEl = input.getDocumentationElement();

          if (inopDocEl == null) {
            pw.print("/>");
          } else {
            pw.print(">");
            writeElement(pw, XmlUtil.smarterCloneElement(def, inopDocEl), 16);
            pw.print("</" + wsdlPrefix + "input>");
          }

          Output output = op.getOutput();

          pw.print(
              "<" + wsdlPrefix + "output" + XmlUtil.printAttr("name", output.getName())
                  + XmlUtil.printAttr("message", XmlUtil.toAttr(def, output.getMessage().getQName())));

          inopDocEl = output.getDocumentationElement();

          if (inopDocEl == null) {
            pw.print("/>");
          } else {
            pw.print(">");
            writeElement(pw, XmlUtil.smarterCloneElement(def, inopDocEl), 16);
            pw.print("</" + wsdlPrefix + "output>");
          }

          // Faults come out in the iteration order of the fault map; the sort flag does not affect
          // them.
          for (Iterator faultI = op.getFaults().values().iterator(); faultI.hasNext();) {
            Fault fault = (Fault) faultI.next();

            pw.print(
                "<" + wsdlPrefix + "fault" + XmlUtil.printAttr("name", fault.getName())
                    + XmlUtil.printAttr("message", XmlUtil.toAttr(def, fault.getMessage().getQName())));

            inopDocEl = fault.getDocumentationElement();

            if (inopDocEl == null) {
              pw.print("/>");
            } else {
              pw.print(">");
              writeElement(pw, XmlUtil.smarterCloneElement(def, inopDocEl), 16);
              pw.print("</" + wsdlPrefix + "fault>");
            }
          }

        } else if (op.getStyle() == OperationType.SOLICIT_RESPONSE) {
          // For solicit-response, output is written before input, the reverse of request-response.
          Output output = op.getOutput();

          pw.print(
              "<" + wsdlPrefix + "output" + XmlUtil.printAttr("name", output.getName())
                  + XmlUtil.printAttr("message", XmlUtil.toAttr(def, output.getMessage().getQName())));

          Element inopDocEl = output.getDocumentationElement();

          if (inopDocEl == null) {
            pw.print("/>");
          } else {
            pw.print(">");
            writeElement(pw, XmlUtil.smarterCloneElement(def, inopDocEl), 16);
            pw.print("</" + wsdlPrefix + "output>");
          }

          Input input = op.getInput();

          pw.print(
              "<" + wsdlPrefix + "input" + XmlUtil.printAttr("name", input.getName())
                  + XmlUtil.printAttr("message", XmlUtil.toAttr(def, input.getMessage().getQName())));

          inopDocEl = input.getDocumentationElement();

          if (inopDocEl == null) {
            pw.print("/>");
          } else {
            pw.print(">");
            writeElement(pw, XmlUtil.smarterCloneElement(def, inopDocEl), 16);
            pw.print("</" + wsdlPrefix + "input>");
          }

          // The fault loop repeats the one used for request-response.
          for (Iterator faultI = op.getFaults().values().iterator(); faultI.hasNext();) {
            Fault fault = (Fault) faultI.next();

            pw.print(
                "<" + wsdlPrefix + "fault" + XmlUtil.printAttr("name", fault.getName())
                    + XmlUtil.printAttr("message", XmlUtil.toAttr(def, fault.getMessage().getQName())));

            inopDocEl = fault.getDocumentationElement();

            if (inopDocEl == null) {
              pw.print("/>");
            } else {
              pw.print(">");
              writeElement(pw, XmlUtil.smarterCloneElement(def, inopDocEl), 16);
              pw.print("</" + wsdlPrefix + "fault>");
            }
          }

        }
        pw.print("</" + wsdlPrefix + "operation>");
      } // for each operation

      pw.print("</" + wsdlPrefix + "portType>");
    }
  }

  private static void generateBindings(Definition def, PrintWriter pw, boolean doSort)
      throws WSDLException {
    String wsdlPrefix = XmlUtil.getPrefix(def, "http://schemas.xmlsoap.org/wsdl/");

    Iterator bindingsI;

    if (doSort) {
      SortedMap sortedBindings = new TreeMap(COMPARATOR_QNAMES);

      sortedBindings.putAll(def.getBindings());
      bindingsI = sortedBindings.values().iterator();
    } else {
      bindingsI = def.getBindings().values().iterator();
    }

    while (bindingsI.hasNext()) {
      Binding binding = (Binding) bindingsI.next();

      // The binding's type attribute refers to its port type by QName through XmlUtil.toAttr.
      pw.print(
          "<" + wsdlPrefix + "binding" + XmlUtil.printAttr("name", binding.getQName().getLocalPart())
              + XmlUtil.printAttr("type", XmlUtil.toAttr(def, binding.getPortType().getQName())));

      List extEL = binding.getExtensibilityElements();
      List operationsList = binding.getBindingOperations();

      if (doSort) {
        // With sorting on, binding operations are sorted by name, in the same way as port type
        // operations.
        Collections.sort(operationsList, COMPARATOR_BINDING_OPERATIONS);
      }

      Iterator bOpsI = binding.getBindingOperations().iterator();
      Element docEl = binding.getDocumentationElement();

      // A binding self-closes only when it has no extensibility elements, no operations and no
      // documentation.
      if (extEL.isEmpty() && !bOpsI.hasNext() && docEl == null) {
        pw.print("/>");
        continue;
      } else {
        pw.print(">");
      }

      if (docEl != null) {
        writeElement(pw, XmlUtil.smarterCloneElement(def, docEl), 8);
      }

      // Binding-level extensibility elements are written after the documentation and before any
      // operation.
      printExtensibilityElements(Binding.class, extEL, def, pw);

      while (bOpsI.hasNext()) {
        BindingOperation bOp = (BindingOperation) bOpsI.next();

        pw.print("<" + wsdlPrefix + "operation" + XmlUtil.printAttr("name", bOp.getName()));

        List bOpEL = bOp.getExtensibilityElements();
        Iterator bOpFaultsI = bOp.getBindingFaults().values().iterator();

        // A binding operation self-closes only when it has no documentation, input, output, faults
        // or extensibility elements.
        if (bOp.getDocumentationElement() == null && bOp.getBindingInput() == null
            && bOp.getBindingOutput() == null && !bOpFaultsI.hasNext() && bOpEL.isEmpty()) {
          pw.print("/>");
          continue;
        } else {
          pw.print(">");
        }

        if (bOp.getDocumentationElement() != null) {
          writeElement(pw, XmlUtil.smarterCloneElement(def, bOp.getDocumentationElement()), 12);
        }

        // Operation-level extensibility elements come before the input, output and fault children.
        printExtensibilityElements(BindingOperation.class, bOpEL, def, pw);

        if (bOp.getBindingInput() != null) {
          BindingInput bInput = bOp.getBindingInput();

          pw.print("<" + wsdlPrefix + "input" + XmlUtil.printAttr("name", bInput.getName()));

          List bInputEL = bInput.getExtensibilityElements();

          // Input and output self-close when they have neither documentation nor extensibility
          // elements; otherwise documentation is written at level 16, then the extensibility
          // elements.
          if (bInput.getDocumentationElement() == null && bInputEL.isEmpty()) {
            pw.print("/>");
          } else {
            pw.print(">");

            if (bInput.getDocumentationElement() != null) {
              writeElement(pw, XmlUtil.smarterCloneElement(def, bInput.getDocumentationElement()), 16);
            }

            printExtensibilityElements(BindingInput.class, bInputEL, def, pw);

            pw.print("</" + wsdlPrefix + "input>");
          }
        }

        if (bOp.getBindingOutput() != null) {
          BindingOutput bOutput = bOp.getBindingOutput();

          pw.print("<" + wsdlPrefix + "output" + XmlUtil.printAttr("name", bOutput.getName()));

          List bOutputEL = bOutput.getExtensibilityElements();

          if (bOutput.getDocumentationElement() == null && bOutputEL.isEmpty()) {
            pw.print("/>");
          } else {
            pw.print(">");

            if (bOutput.getDocumentationElement() != null) {
              writeElement(pw, XmlUtil.smarterCloneElement(def, bOutput.getDocumentationElement()), 16);
            }

            printExtensibilityElements(BindingOutput.class, bOutputEL, def, pw);

            pw.print("</" + wsdlPrefix + "output>");
          }
        }

        // Binding faults come out in the iteration order of the binding fault map, after input and
        // output.
        while (bOpFaultsI.hasNext()) {
          BindingFault bFault = (BindingFault) bOpFaultsI.next();

          pw.print("<" + wsdlPrefix + "fault" + XmlUtil.printAttr("name", bFault.getName()));

          List bFaultEL = bFault.getExtensibilityElements();

          if (bFault.getDocumentationElement() == null && bFaultEL.isEmpty()) {
            pw.print("/>");
            // Skips only this fault's body and end tag; the loop goes on to the next fault.
            continue;
          } else {
            pw.print(">");
          }

          if (bFault.getDocumentationElement() != null) {
            writeElement(pw, XmlUtil.smarterCloneElement(def, bFault.getDocumentationElement()), 16);
          }

          printExtensibilityElements(BindingFault.class, bFaultEL, def, pw);

          pw.print("</" + wsdlPrefix + "fault>");
        }

        pw.print("</" + wsdlPrefix + "operation>");
      } // for each bindingOp

      pw.print("</" + wsdlPrefix + "binding>");
    }
  }

  private static void generateServices(Definition def, PrintWriter pw, boolean doSort)
      throws WSDLException {
    String wsdlPrefix = XmlUtil.getPrefix(def, "http://schemas.xmlsoap.org/wsdl/");
    Iterator servicesI;

    if (doSort) {
      SortedMap sortedServices = new TreeMap(COMPARATOR_QNAMES);

      sortedServices.putAll(def.getServices());
      servicesI = sortedServices.values().iterator();
    } else {
      servicesI = def.getServices().values().iterator();
    }

    while (servicesI.hasNext()) {
      Service service = (Service) servicesI.next();

      pw.print("<" + wsdlPrefix + "service" + XmlUtil.printAttr("name", service.getQName().getLocalPart()));

      Iterator portsI;

      if (doSort) {
        // Ports are sorted by the natural ordering of the port map's keys, not by
        // COMPARATOR_QNAMES, so those keys must be mutually Comparable or TreeMap throws
        // ClassCastException.
        SortedMap sortedPorts = new TreeMap();

        sortedPorts.putAll(service.getPorts());
        portsI = sortedPorts.values().iterator();
      } else {
        portsI = service.getPorts().values().iterator();
      }

      List extEL = service.getExtensibilityElements();

      // A service self-closes only when it has no documentation, no ports and no extensibility
      // elements.
      if ((service.getDocumentationElement() == null) && !portsI.hasNext() && extEL.isEmpty()) {
        pw.print("/>");
        continue;
      } else {
        pw.print(">");
      }

      if (service.getDocumentationElement() != null) {
        writeElement(pw, XmlUtil.smarterCloneElement(def, service.getDocumentationElement()), 8);
      }

      while (portsI.hasNext()) {
        Port port = (Port) portsI.next();

        pw.print(
            "<" + wsdlPrefix + "port" + XmlUtil.printAttr("name", port.getName())
                + XmlUtil.printAttr("binding", XmlUtil.toAttr(def, port.getBinding().getQName())));

        List portExtEL = port.getExtensibilityElements();

        if ((port.getDocumentationElement() == null) && portExtEL.isEmpty()) {
          pw.print("/>");
          // A port without documentation or extensibility elements self-closes, and the loop goes
          // on to the next port.
          continue;
        } else {
          pw.print(">");
        }

        if (port.getDocumentationElement() != null) {
          writeElement(pw, XmlUtil.smarterCloneElement(def, port.getDocumentationElement()), 12);
        }

        printExtensibilityElements(Port.class, portExtEL, def, pw);

        pw.print("</" + wsdlPrefix + "port>");
      } // for each port

      // Service-level extensibility elements are written after all ports, whereas binding-level
      // ones are written before operations.
      printExtensibilityElements(Service.class, extEL, def, pw);

      pw.print("</" + wsdlPrefix + "service>");
    } // for each service
  }

  /**
   * Builds one xmlns attribute for each prefix in the definition's namespace map, each starting on
   * a new line indented by four spaces. For example, prefix "tns" gives the attribute name "\n
   * xmlns:tns", and the empty prefix gives "\n    xmlns", the default namespace. They follow the
   * map's key order.
   */
  private static String getMappedNamespaces(Definition def) {
    StringBuffer toRet = new StringBuffer();
    Map namespaceMap = def.getNamespaces();

    for (Iterator prefixI = namespaceMap.keySet().iterator(); prefixI.hasNext();) {
      String prefix = (String) prefixI.next();

      toRet.append(
          XmlUtil.printAttr(
              "\n    xmlns" + ((prefix.length() > 0) ? (":" + prefix) : ""),
              (String) namespaceMap.get(prefix)));
    }

    return toRet.toString();
  }

  /**
   * Writes each extensibility element through the serializer that the definition's
   * ExtensionRegistry returns for the parent class and the element's QName. The serializer writes
   * straight into pw, so with indenting on its output also goes through IndentWriter.
   */
  private static void printExtensibilityElements(
      Class parentType,
      List elements,
      Definition def,
      PrintWriter pw)
      throws WSDLException {
    // A null list writes nothing.
    if (elements == null) return;

    Iterator elIter = elements.iterator();

    while (elIter.hasNext()) {
      ExtensibilityElement extEl = (ExtensibilityElement) elIter.next();
      QName extElType = extEl.getElementType();
      ExtensionRegistry extReg = def.getExtensionRegistry();

      // A non-empty list with no registry on the definition fails with CONFIGURATION_ERROR instead
      // of writing the element.
      if (extReg == null) {
        throw new WSDLException(
            "CONFIGURATION_ERROR",
            "Definition has no ExtensionRegistry set.");
      }
      // The lookup key includes the parent class, so one element type can be serialized
      // differently under, for example, Binding and Port.
      ExtensionSerializer extSer = extReg.querySerializer(parentType, extElType);

      extSer.marshall(parentType, extElType, extEl, pw, def, extReg);
    }
  }

  /**
   * Writes a DOM element as text at the given indent level, which callers raise by 4 for each
   * nesting depth (4 for root children, up to 16 inside operation children). Any exception becomes
   * an unchecked RuntimeException that carries only the message text, so it is not covered by the
   * WSDLException signatures of the callers.
   */
  private static void writeElement(PrintWriter pw, Element e, int indentLevel) {
    try {
      pw.write(DOMWriter.serialize(e, true, true, indentLevel));
    } catch (Exception exception) {
      throw new RuntimeException("Cannot serialize element: " + exception.getMessage());
    }
  }

  /**
   * Returns the fully qualified class name rather than any feature state.
   */
  public String toString() {
    return this.getClass().getName();
  }
}
