package org.garnetor.wasp.wsdl;

import com.garnetor.xml.schema.util.XMLSchemaUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.wsdl.BindingOperation;
import javax.wsdl.Fault;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Part;
import javax.xml.namespace.QName;

import org.garnetor.xml.schema.Member;
import org.garnetor.xml.schema.Schema;
import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.Type;
import org.garnetor.xmlrpc.MessageProcessingException;

/**
 * Everything the runtime and the tools need to know about one WSDL operation bound to SOAP or
 * HTTP: names, style, encodings, the parts with their schema types, and the faults. The
 * converter that builds it fills the public fields directly.
 */
public class SOAPMethodInfo {

    /**
     * WSDL operation name.
     */
    public String operationName;

    /**
     * Names of the WSDL input and output, null when not given.
     */
    public String inputName;
    public String outputName;

    /**
     * Java method name and signature from the java-operation element, if any.
     */
    public String javaMethodName;
    public String signature;

    /**
     * SOAP action of the operation, or null.
     */
    public String soapAction;

    /**
     * True for rpc style, false for document style.
     */
    public boolean rpcOperation;

    /**
     * 0 for request-response, 1 for one-way.
     */
    public int operationType;

    /**
     * Names of the request and response elements in the body.
     */
    public QName requestName;
    public QName responseName;

    /**
     * Encoding style of the request and response body, null for literal.
     */
    public String requestMessageEncodingURI;
    public String responseMessageEncodingURI;

    /**
     * Wrapper elements of a document style operation that is unwrapped, otherwise null.
     */
    public QName inWrapperQName;
    public QName outWrapperQName;

    /**
     * Parameters in order, and the return value (null for none).
     */
    public PartInfo[] parts;
    public PartInfo returnValuePart;

    /**
     * Parts sent as SOAP headers.
     */
    public PartInfo[] headerParts;

    /**
     * Java exception classes and the names of the faults that map to no Java exception.
     */
    public String[] javaExceptions;
    public String[] nonJavaFaults;

    /**
     * Faults with their part and schema type; null until fillFaultPartInfos runs.
     */
    public FaultsInfo faultsInfo;

    /**
     * HTTP binding: relative location of the operation and the http:urlEncoded or
     * http:urlReplacement element name, or null.
     */
    public String httpLocationURI;
    public QName httpUriEncoding;

    /**
     * Attachment handling.
     */
    public boolean useDime;
    public boolean containsRequestAttachment;
    public boolean containsResponseAttachment;
    public boolean requestContainsBase64Element;
    public boolean responseContainsBase64Element;
    public boolean useHrefInBody;

    /**
     * Fault name to Java exception class, from addFault.
     */
    private Map faultJavaTypes = new HashMap();

    /**
     * The schema the parts' types were resolved against, set by the client that uses this info.
     */
    private Schema correctSchema;

    private RequiredElements requiredInElements;
    private RequiredElements requiredOutElements;

    public SOAPMethodInfo() {
    }

    /**
     * Records the schema the caller resolved the parts' types against.
     */
    public void setCorrectSchema(Schema schema) {
        this.correctSchema = schema;
    }

    /**
     * True when the operation has no return value and no out or in-out parameter.
     */
    public boolean isVoid() {
        if (returnValuePart != null) {
            return false;
        }
        if (parts != null) {
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].partType == 2 || parts[i].partType == 3) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Maps a fault to a Java exception class and adds the class to javaExceptions; the parts of
     * the fault in faultsInfo get the class too.
     */
    public void addFault(String faultName, String javaType) {
        faultJavaTypes.put(faultName, javaType);
        if (faultsInfo != null) {
            FaultPartInfo[] parts = (FaultPartInfo[]) faultsInfo.getFaultParts().clone();
            for (int i = 0; i < parts.length; i++) {
                FaultPartInfo p = parts[i];
                if (p.getFaultName().equals(faultName)) {
                    parts[i] = new FaultPartInfo(faultName, p.getMessageQName(), p.getName(), p.getSchemaElement(),
                            p.getSchemaType(), javaType);
                }
            }
            faultsInfo = new FaultsInfo(parts);
        }
        if (javaType == null) {
            return;
        }
        List exceptions = new ArrayList();
        if (javaExceptions != null) {
            for (int i = 0; i < javaExceptions.length; i++) {
                exceptions.add(javaExceptions[i]);
            }
        }
        if (!exceptions.contains(javaType)) {
            exceptions.add(javaType);
            javaExceptions = (String[]) exceptions.toArray(new String[exceptions.size()]);
        }
    }

    /**
     * Collects, for every binding fault, the parts of the port type fault's message with their
     * schema types, into faultsInfo.
     */
    public void fillFaultPartInfos(BindingOperation bindingOperation, Schema schema) throws SchemaException {
        List faultParts = new ArrayList();
        Operation operation = bindingOperation.getOperation();
        Iterator names = bindingOperation.getBindingFaults().keySet().iterator();
        while (names.hasNext()) {
            String faultName = (String) names.next();
            Fault fault = (operation != null) ? operation.getFault(faultName) : null;
            Message message = (fault != null) ? fault.getMessage() : null;
            if (message == null) {
                continue;
            }
            Iterator partIter = message.getOrderedParts(null).iterator();
            while (partIter.hasNext()) {
                Part part = (Part) partIter.next();
                Member element = null;
                Type type = null;
                if (part.getElementName() != null) {
                    element = XMLSchemaUtil.getSchemaElement(schema, part.getElementName());
                    type = (element != null) ? element.getType() : null;
                } else if (part.getTypeName() != null) {
                    type = XMLSchemaUtil.getSchemaType(schema, part.getTypeName());
                }
                faultParts.add(new FaultPartInfo(faultName, message.getQName(), part.getName(), element, type,
                        (String) faultJavaTypes.get(faultName)));
            }
        }
        faultsInfo = new FaultsInfo((FaultPartInfo[]) faultParts.toArray(new FaultPartInfo[faultParts.size()]));
    }

    /**
     * Elements the request must carry, computed once from the in and in-out parts.
     */
    public RequiredElements getRequiredInElements() {
        if (requiredInElements == null) {
            requiredInElements = new RequiredElements(parts, null, true);
        }
        return requiredInElements;
    }

    /**
     * Elements the response must carry, computed once from the out and in-out parts and the
     * return value.
     */
    public RequiredElements getRequiredOutElements() {
        if (requiredOutElements == null) {
            requiredOutElements = new RequiredElements(parts, returnValuePart, false);
        }
        return requiredOutElements;
    }

    public String toString() {
        return "SOAPMethodInfo: operationName=" + operationName + " inputName=" + inputName
                + " outputName=" + outputName + " rpc=" + rpcOperation;
    }

    /**
     * One parameter of the operation. partType is 1 for in, 2 for out and 3 for in-out.
     */
    public static class PartInfo {
        public String partName;
        public int partType;
        public Member inSchemaElement;
        public Type inSchemaType;
        public Member outSchemaElement;
        public Type outSchemaType;
        public boolean isAttachment;
        public boolean isSoapHeader;
        public String mimeType;

        public PartInfo() {
        }

        public String toString() {
            return "PartInfo: name=" + partName + " type=" + partType;
        }
    }

    /**
     * The fault parts of an operation.
     */
    public static class FaultsInfo {
        private final FaultPartInfo[] faultParts;

        public FaultsInfo(FaultPartInfo[] faultParts) {
            this.faultParts = faultParts;
        }

        public FaultPartInfo[] getFaultParts() {
            return faultParts;
        }
    }

    /**
     * One part of a fault message: the fault name, the message name, the part name and its schema
     * element or type.
     */
    public static class FaultPartInfo {
        private final String faultName;
        private final QName messageQName;
        private final String name;
        private final Member schemaElement;
        private final Type schemaType;
        private final String javaType;

        public FaultPartInfo(String faultName, QName messageQName, String name, Member schemaElement, Type schemaType,
                String javaType) {
            this.faultName = faultName;
            this.messageQName = messageQName;
            this.name = name;
            this.schemaElement = schemaElement;
            this.schemaType = schemaType;
            this.javaType = javaType;
        }

        public String getFaultName() {
            return faultName;
        }

        /**
         * The name of the fault message.
         */
        public QName getMessageQName() {
            return messageQName;
        }

        /**
         * The name of the part.
         */
        public String getName() {
            return name;
        }

        public Member getSchemaElement() {
            return schemaElement;
        }

        /**
         * The type of the part: its schema type, or the type of its element.
         */
        public Type getSchemaType() {
            return schemaType;
        }

        /**
         * The same type as getSchemaType, for callers that build a member of it.
         */
        public Type getType() {
            return schemaType;
        }

        /**
         * The Java exception class given by addFault, or null.
         */
        public String getJavaType() {
            return javaType;
        }
    }

    /**
     * Elements of a document style message that must be present, and those that must not be nil.
     * An Invocation checks one message against them.
     */
    public static class RequiredElements {
        private final Set required = new HashSet();
        private final Set notNillable = new HashSet();

        /**
         * Takes the schema elements of the parts of one direction: in and in-out for the
         * request, out and in-out plus the return value for the response.
         */
        RequiredElements(PartInfo[] parts, PartInfo returnPart, boolean in) {
            if (parts != null) {
                for (int i = 0; i < parts.length; i++) {
                    PartInfo part = parts[i];
                    if (part.isSoapHeader || part.isAttachment) {
                        continue;
                    }
                    if (in && (part.partType == 1 || part.partType == 3)) {
                        add(part.inSchemaElement);
                    } else if (!in && (part.partType == 2 || part.partType == 3)) {
                        add(part.outSchemaElement);
                    }
                }
            }
            if (returnPart != null && !returnPart.isSoapHeader && !returnPart.isAttachment) {
                add(returnPart.outSchemaElement);
            }
        }

        private void add(Member element) {
            if (element == null || element.getName() == null) {
                return;
            }
            Member declared = XMLSchemaUtil.dereferenceMember(element);
            if (element.getMinOccurs() > 0) {
                required.add(element.getName());
            }
            if (!declared.isNillable()) {
                notNillable.add(element.getName());
            }
        }

        public Invocation newInvocation() {
            return new Invocation();
        }

        /**
         * Checks the elements of one message as they are read.
         */
        public class Invocation {
            private final Set seen = new HashSet();

            /**
             * An element read with xsi:nil='true'.
             */
            public void nillElement(QName name) throws MessageProcessingException {
                if (notNillable.contains(name)) {
                    throw new MessageProcessingException("Element " + name + " is not nillable");
                }
                seen.add(name);
            }

            /**
             * An element read with content.
             */
            public void notNillElement(QName name) {
                seen.add(name);
            }

            /**
             * Fails when a required element did not appear.
             */
            public void endInvocation() throws MessageProcessingException {
                Iterator i = required.iterator();
                while (i.hasNext()) {
                    QName name = (QName) i.next();
                    if (!seen.contains(name)) {
                        throw new MessageProcessingException("Required element " + name + " is missing");
                    }
                }
            }
        }
    }
}
