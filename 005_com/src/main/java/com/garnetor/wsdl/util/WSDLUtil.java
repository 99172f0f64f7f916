package com.garnetor.wsdl.util;

import com.garnetor.xml.schema.util.XMLSchemaUtil;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Import;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.Types;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.UnknownExtensibilityElement;
import javax.wsdl.extensions.http.HTTPAddress;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;

import org.garnetor.wasp.wsdl.SOAPMethodInfo.PartInfo;
import org.garnetor.xml.schema.Member;
import org.garnetor.xml.schema.Schema;
import org.garnetor.xml.schema.SchemaConstruct;
import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.Type;
import org.w3c.dom.Element;

/**
 * WSDL helpers of the runtime and the tools: reading and writing through the product's factory,
 * flattening a definition with its imports, parameter ordering and the detection and unwrapping
 * of document/literal wrapped operations.
 */
public final class WSDLUtil {

    /**
     * xsd:base64Binary, the type of attachments mapped to base64 content.
     */
    public static final QName BASE64_BINARY_TYPE = new QName("http://www.w3.org/2001/XMLSchema", "base64Binary");

    private static final String FACTORY_IMPL = "com.garnetor.wsdl.factory.WSDLFactoryImpl";

    /**
     * Only static members are used; instances are never created.
     */
    private WSDLUtil() {
    }

    /**
     * Returns a new empty definition of the product's factory, with its extension registry.
     */
    public static Definition newDefinition() throws WSDLException {
        return WSDLFactory.newInstance(FACTORY_IMPL).newDefinition();
    }

    /**
     * Reads the WSDL at wsdlURI, resolved against contextURI when that is not null.
     */
    public static Definition readWSDL(String contextURI, String wsdlURI) throws WSDLException {
        return newReader().readWSDL(contextURI, wsdlURI);
    }

    /**
     * Reads a WSDL already parsed into a DOM element; documentBaseURI resolves its imports.
     */
    public static Definition readWSDL(Element definitionElement, String documentBaseURI) throws WSDLException {
        return newReader().readWSDL(documentBaseURI, definitionElement);
    }

    private static WSDLReader newReader() throws WSDLException {
        WSDLReader reader = WSDLFactory.newInstance(FACTORY_IMPL).newWSDLReader();
        reader.setFeature("javax.wsdl.verbose", false);
        return reader;
    }

    /**
     * Writes the definition to a string with the product's writer.
     */
    public static String writeWSDL(Definition def) throws WSDLException {
        StringWriter writer = new StringWriter();
        WSDLFactory.newInstance(FACTORY_IMPL).newWSDLWriter().writeWSDL(def, writer);
        return writer.toString();
    }

    /**
     * Bindings of the definition and of everything it imports, keyed by QName. A name defined in
     * several documents keeps the one found first, the importing document before its imports.
     */
    public static Map flatGetBindings(Definition def) {
        Map ret = new LinkedHashMap();
        Iterator defs = flatGetDefinitions(def).iterator();
        while (defs.hasNext()) {
            putAbsent(ret, ((Definition) defs.next()).getBindings());
        }
        return ret;
    }

    /**
     * Port types of the definition and of everything it imports, as flatGetBindings.
     */
    public static Map flatGetPortTypes(Definition def) {
        Map ret = new LinkedHashMap();
        Iterator defs = flatGetDefinitions(def).iterator();
        while (defs.hasNext()) {
            putAbsent(ret, ((Definition) defs.next()).getPortTypes());
        }
        return ret;
    }

    /**
     * Services of the definition and of everything it imports, as flatGetBindings.
     */
    public static Map flatGetServices(Definition def) {
        Map ret = new LinkedHashMap();
        Iterator defs = flatGetDefinitions(def).iterator();
        while (defs.hasNext()) {
            putAbsent(ret, ((Definition) defs.next()).getServices());
        }
        return ret;
    }

    private static void putAbsent(Map target, Map source) {
        Iterator entries = source.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();
            if (!target.containsKey(entry.getKey())) {
                target.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * The schemas of the definition and its imports as a flat list of pairs: the base URI of the
     * document (a String, possibly null), then the xsd:schema Element. An import that was not read
     * gives its location and a null element, so the schema is loaded from there.
     */
    public static List flatGetSchemas(Definition def) {
        List ret = new ArrayList();
        Iterator defs = flatGetDefinitions(def).iterator();
        while (defs.hasNext()) {
            Definition curDef = (Definition) defs.next();
            Types types = curDef.getTypes();
            if (types != null) {
                Iterator elements = types.getExtensibilityElements().iterator();
                while (elements.hasNext()) {
                    ExtensibilityElement extEl = (ExtensibilityElement) elements.next();
                    if (extEl instanceof UnknownExtensibilityElement
                            && "schema".equals(((UnknownExtensibilityElement) extEl).getElement().getLocalName())) {
                        ret.add(curDef.getDocumentBaseURI());
                        ret.add(((UnknownExtensibilityElement) extEl).getElement());
                    }
                }
            }
            Iterator importLists = curDef.getImports().values().iterator();
            while (importLists.hasNext()) {
                Iterator imports = ((List) importLists.next()).iterator();
                while (imports.hasNext()) {
                    Import imp = (Import) imports.next();
                    if (imp.getDefinition() == null && imp.getLocationURI() != null) {
                        ret.add(resolve(curDef.getDocumentBaseURI(), imp.getLocationURI()));
                        ret.add(null);
                    }
                }
            }
        }
        return ret;
    }

    private static String resolve(String base, String location) {
        if (base == null) {
            return location;
        }
        try {
            return new java.net.URL(new java.net.URL(base), location).toString();
        } catch (java.net.MalformedURLException e) {
            return location;
        }
    }

    /**
     * The definition followed by every definition it imports, directly or not, each once.
     */
    private static List flatGetDefinitions(Definition def) {
        List ret = new ArrayList();
        Set visited = new HashSet();
        collectDefinitions(def, ret, visited);
        return ret;
    }

    private static void collectDefinitions(Definition def, List ret, Set visited) {
        if (def == null || !visited.add(new IdentityKey(def))) {
            return;
        }
        ret.add(def);
        Iterator importLists = def.getImports().values().iterator();
        while (importLists.hasNext()) {
            Iterator imports = ((List) importLists.next()).iterator();
            while (imports.hasNext()) {
                collectDefinitions(((Import) imports.next()).getDefinition(), ret, visited);
            }
        }
    }

    /**
     * Compares definitions by identity, so cyclic imports end.
     */
    private static final class IdentityKey {
        private final Object target;

        IdentityKey(Object target) {
            this.target = target;
        }

        public boolean equals(Object other) {
            return other instanceof IdentityKey && ((IdentityKey) other).target == target;
        }

        public int hashCode() {
            return System.identityHashCode(target);
        }
    }

    /**
     * The location of the port's first soap:address, soap12:address or http:address, or null.
     */
    public static String getAddressLocationURI(Port port) {
        Iterator elements = port.getExtensibilityElements().iterator();
        while (elements.hasNext()) {
            Object extEl = elements.next();
            if (extEl instanceof SOAPAddress) {
                return ((SOAPAddress) extEl).getLocationURI();
            }
            if (extEl instanceof UnknownExtensibilityElement
                    && XmlUtil.SOAP12_ADDRESS_QNAME.equals(((UnknownExtensibilityElement) extEl).getElementType())) {
                return ((UnknownExtensibilityElement) extEl).getElement().getAttribute("location");
            }
            if (extEl instanceof HTTPAddress) {
                return ((HTTPAddress) extEl).getLocationURI();
            }
        }
        return null;
    }

    /**
     * Completes the part ordering of an operation. An empty ordering gets the input parts in
     * order, then the output parts except the first output-only one, which is the return value.
     * A given ordering gets any input part it misses appended.
     */
    public static void getOrdering(Message input, Message output, List ordering) {
        boolean given = !ordering.isEmpty();
        if (input != null) {
            Iterator parts = input.getOrderedParts(null).iterator();
            while (parts.hasNext()) {
                String name = ((Part) parts.next()).getName();
                if (!ordering.contains(name)) {
                    ordering.add(name);
                }
            }
        }
        if (given || output == null) {
            return;
        }
        boolean returnSkipped = false;
        Iterator parts = output.getOrderedParts(null).iterator();
        while (parts.hasNext()) {
            String name = ((Part) parts.next()).getName();
            if (ordering.contains(name)) {
                continue;
            }
            if (!returnSkipped) {
                returnSkipped = true;
                continue;
            }
            ordering.add(name);
        }
    }

    /**
     * The single element part of the input of a document/literal wrapped operation: its element
     * is named after the operation and is a sequence of elements. Null when the input is not
     * wrapped.
     */
    public static Part getInputWrappedPart(BindingOperation bindingOperation, Schema schema) throws SchemaException {
        Operation operation = bindingOperation.getOperation();
        if (operation == null || operation.getInput() == null) {
            return null;
        }
        Part part = getWrapperPart(operation.getInput().getMessage(), schema);
        if (part == null || !part.getElementName().getLocalPart().equals(bindingOperation.getName())) {
            return null;
        }
        return part;
    }

    /**
     * The single element part of the output of a wrapped operation, whose element is a sequence of
     * elements. Null when the output is not wrapped.
     */
    public static Part getOutputWrappedPart(Operation operation, Schema schema) throws SchemaException {
        if (operation == null || operation.getOutput() == null) {
            return null;
        }
        return getWrapperPart(operation.getOutput().getMessage(), schema);
    }

    private static Part getWrapperPart(Message message, Schema schema) throws SchemaException {
        if (message == null || message.getParts().size() != 1) {
            return null;
        }
        Part part = (Part) message.getParts().values().iterator().next();
        if (part.getElementName() == null) {
            return null;
        }
        Member element = XMLSchemaUtil.getSchemaElement(schema, part.getElementName());
        if (element == null) {
            return null;
        }
        Type type = XMLSchemaUtil.dereferenceMember(element).getType();
        if (type == null || (type.getAttributes() != null && type.getAttributes().length > 0)) {
            return null;
        }
        SchemaConstruct[] subconstructs = XMLSchemaUtil.getAllSubconstructs(XMLSchemaUtil.dereferenceType(type));
        if (subconstructs == null) {
            return null;
        }
        for (int i = 0; i < subconstructs.length; i++) {
            if (subconstructs[i].getConstructType() != SchemaConstruct.ConstructType.MEMBER) {
                return null;
            }
        }
        return part;
    }

    /**
     * The element members of a wrapper type in order; a member given by reference is replaced by
     * the element it refers to when it has no type of its own. Never null.
     */
    public static List fetchWrapperMembers(Type type) {
        List ret = new ArrayList();
        if (type == null) {
            return ret;
        }
        SchemaConstruct[] subconstructs = XMLSchemaUtil.getAllSubconstructs(XMLSchemaUtil.dereferenceType(type));
        if (subconstructs == null) {
            return ret;
        }
        for (int i = 0; i < subconstructs.length; i++) {
            if (subconstructs[i].getConstructType() == SchemaConstruct.ConstructType.MEMBER) {
                Member member = (Member) subconstructs[i];
                ret.add(member.getType() != null ? member : XMLSchemaUtil.dereferenceMember(member));
            }
        }
        return ret;
    }

    /**
     * Turns the members of the input and output wrappers into parts: each input member is an in
     * part, or in-out when an output member has its name; the other output members are out parts,
     * except the first one, which the caller takes as the return value. Parts named in
     * mimeAttachmentParts are attachments of that MIME type. The ordering is the WSDL part
     * ordering and is only read.
     */
    public static PartInfo[] mergePartInfos(List inMembers, List outMembers, Schema schema, List ordering,
            Map mimeAttachmentParts) {
        List ret = new ArrayList();
        Map outByName = new LinkedHashMap();
        for (int i = 0; i < outMembers.size(); i++) {
            Member member = (Member) outMembers.get(i);
            outByName.put(member.getName().getLocalPart(), member);
        }
        Set inNames = new HashSet();
        for (int i = 0; i < inMembers.size(); i++) {
            Member member = (Member) inMembers.get(i);
            PartInfo part = new PartInfo();
            part.partName = member.getName().getLocalPart();
            part.partType = 1;
            part.inSchemaElement = member;
            part.inSchemaType = member.getType();
            Member outMember = (Member) outByName.get(part.partName);
            if (outMember != null) {
                part.partType = 3;
                part.outSchemaElement = outMember;
                part.outSchemaType = outMember.getType();
            }
            inNames.add(part.partName);
            ret.add(markAttachment(part, mimeAttachmentParts));
        }
        for (int i = 1; i < outMembers.size(); i++) {
            Member member = (Member) outMembers.get(i);
            String name = member.getName().getLocalPart();
            if (inNames.contains(name)) {
                continue;
            }
            PartInfo part = new PartInfo();
            part.partName = name;
            part.partType = 2;
            part.outSchemaElement = member;
            part.outSchemaType = member.getType();
            ret.add(markAttachment(part, mimeAttachmentParts));
        }
        return (PartInfo[]) ret.toArray(new PartInfo[ret.size()]);
    }

    private static PartInfo markAttachment(PartInfo part, Map mimeAttachmentParts) {
        if (mimeAttachmentParts != null && mimeAttachmentParts.containsKey(part.partName)) {
            part.isAttachment = true;
            part.mimeType = (String) mimeAttachmentParts.get(part.partName);
        }
        return part;
    }

    /**
     * Whether an input and an output part of the same name carry the same content, so that they
     * form one in-out parameter: the same element, the same type, or an element of that type.
     */
    public static boolean isPartInOut(QName inElementName, QName inTypeName, QName outElementName, QName outTypeName,
            Schema schema) throws SchemaException {
        if (inElementName != null && inElementName.equals(outElementName)) {
            return true;
        }
        QName inType = (inElementName != null) ? getElementTypeName(inElementName, schema) : inTypeName;
        QName outType = (outElementName != null) ? getElementTypeName(outElementName, schema) : outTypeName;
        return inType != null && inType.equals(outType);
    }

    private static QName getElementTypeName(QName elementName, Schema schema) throws SchemaException {
        Member element = XMLSchemaUtil.getSchemaElement(schema, elementName);
        if (element == null) {
            return null;
        }
        Type type = XMLSchemaUtil.dereferenceMember(element).getType();
        return (type != null) ? type.getName() : null;
    }

    /**
     * Whether the type is base64 binary or derived from it.
     */
    public static boolean isBase64(Type type) {
        return type != null && XMLSchemaUtil.isBase64OrExtension(type);
    }
}
