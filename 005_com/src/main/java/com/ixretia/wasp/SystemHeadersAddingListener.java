package com.ixretia.wasp;

import com.garnetor.wasp.server.config.ServiceBindingConfig;
import com.garnetor.wasp.tools.common.Java2TypeConfig;
import com.garnetor.wasp.tools.common.util.UtilFactory;
import com.garnetor.wasp.tools.java2schema.Java2SchemaImpl;
import com.garnetor.wsdl.util.XmlUtil;
import com.ixretia.wasp.admin.PackageRepositoryImpl;
import com.ixretia.wasp.rpc.handler.HandlerRepositoryImpl;
import com.ixretia.wasp.rpc.handler.WaspHandlerInfoImpl;
import com.ixretia.wasp.webservice.ServiceEndpointImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.wsdl.Binding;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Definition;
import javax.wsdl.Message;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.Types;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.UnknownExtensibilityElement;
import javax.wsdl.extensions.mime.MIMEMultipartRelated;
import javax.wsdl.extensions.mime.MIMEPart;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap.SOAPHeader;
import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.tools.java2schema.Java2SchemaFactory;
import org.garnetor.xmlrpc.header.Header;
import org.garnetor.xmlrpc.header.Schema;
import org.ixretia.wasp.IWasp;
import org.ixretia.wasp.ServiceManagerListener;
import org.ixretia.wasp.handler.HandlerRepository;
import org.ixretia.wasp.webservice.PublishException;
import org.ixretia.wasp.webservice.ServiceEndpoint;
import org.ixretia.wasp.webservice.ServiceEndpointListener;
import org.ixretia.xml.schema.Namespace2SchemaElements;
import org.w3c.dom.Element;

public class SystemHeadersAddingListener implements ServiceManagerListener, ServiceEndpointListener {
    private HandlerRepositoryImpl handlerRepository;

    private static Set excludedClassesDefault = UtilFactory.getSet();
    private static Set includedClassesDefault = UtilFactory.getSet();

    static {
        // The lists from all java2Type entries are merged. Entries returning null arrays add
        // nothing. This runs once, at class initialisation.
        Configurable[] configurables =  Configurator.getTopEntries("java2Type");
        for (int i=0; i<configurables.length; i++) {
            Configurable configurable = configurables[i];
            Java2TypeConfig j2tCfg = (Java2TypeConfig) configurable.narrow(Java2TypeConfig.class);
            String[] classes = j2tCfg.getExcludedClasses();
            if (classes != null) {
                for (int j=0; j<classes.length; j++)
                    excludedClassesDefault.add(classes[j]);
            }
            classes = j2tCfg.getIncludedClasses();
            if (classes != null) {
                for (int j=0; j<classes.length; j++)
                    includedClassesDefault.add(classes[j]);
            }
        }
    }

    public SystemHeadersAddingListener() {
        handlerRepository = (HandlerRepositoryImpl) Context.getInstance("wasp.core.jaxrpc_handler_repository");
    }

    public void onGenerateWSDL(WSDLGenerationEvent event) throws PublishException {
        // Without a WSDL the event is left unchanged.
        if (null == event.getWSDL()) return;

        // The step order matters. Schema locations must be set before generateHeaders maps Java
        // types. Existing WSDL headers must be collected before generation so they are reused
        // rather than duplicated. adjustWSDL consumes the header sets filled by generation.
        WsdlContext context = new WsdlContext(event);

        // get needed headers from the handler-chain requested during publish
        getNeededHeaders(context, event.isAllHeaders());

        // generate references for schemas
        context.java2Schema.setNamespaceToSchemaLocation(context.schemas);

        //
        // collect headers that are already defined in WSDL
        //
        addHeadersFromWSDL(context);

        //
        // Add all headers as extensibility elements.
        //
        // Headers that are already present in WSDL are ignored. We want to keep original WSDL unchanged as much
        // as possible.
        //
        generateHeaders(context);

        //
        // Adjust WSDL Bindings:
        //  -   Create new BindingInput and BindingOutput element and put headers from needed headers set as extensibility
        //      element into it.
        //  -   Copy the original extensibility elements.
        //
        adjustWSDL(context);

        // publish changes
        event.setWSDL(context.definition);
    }

    public void onUnpublish(ServiceEndpoint serviceEndpoint) throws PublishException {
    }

    public Object onObtainImplamentation(String name, ClassLoader contextClassLoader) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        return null;
    }

    /**
     * Adds or removes the instance ID header processor according to the automatic instantiation setting.
     */
    public void onPublish(ServiceEndpoint endpoint) throws PublishException {
        ServiceEndpointImpl endpointImpl = (ServiceEndpointImpl) endpoint;
        ServiceBindingConfig cfg = endpointImpl.getServiceBindingConfig();
        // A null setting is treated as false, which removes the instance ID header processor.
        Boolean isInstantiation = cfg.isAutomaticallyInstantiated();
        boolean isAutomaticallyInstantiated = false;
        if (isInstantiation != null) isAutomaticallyInstantiated = isInstantiation.booleanValue();
        if (isAutomaticallyInstantiated)
            endpointImpl.addInstanceIDHeaderProcessor();
        else
            endpointImpl.removeInstanceIDHeaderProcessor();
    }


    /**
     * Collects the needed headers from given handler chain
     * 
     * @param context
     * @param allHeaders
     */
    private void getNeededHeaders(WsdlContext context, boolean allHeaders) {
        String processingID = context.endpoint.getHandlersID();

        addChain(processingID, context);

        if (allHeaders) {
            // The default chain is added after the endpoint's chain, so its headers and schemas
            // win on name or namespace collisions.
            addChain("DefaultServerHandlers", context);
        }
    }

    /**
     * Retrieves all the headers from the given handler chain
     * @param handlersID    Unique identifer of the chain to add
     * @param context       Load this map with the header info
     */
    private void addChain(String handlersID, WsdlContext context) {
        HandlerRepository.HandlerChainRepresentation repre = handlerRepository.getHandlerChain(handlersID);
        Iterator it = repre.getHandlers().iterator();
        while (it.hasNext()) {
            WaspHandlerInfoImpl handlerInfo = (WaspHandlerInfoImpl) it.next();

            Header[] headers = handlerInfo.getWASPHeaders();
            for (int i=0; i<headers.length; i++) {
                Header currentHeader = headers[i];
                // direction bit 1: request, bit 2: response
                if ((currentHeader.getDirection() & 1) == 1)
                    context.neededHeadersIn.put(currentHeader.getName(), currentHeader);
                if ((currentHeader.getDirection() & 2) == 2)
                    context.neededHeadersOut.put(currentHeader.getName(), currentHeader);
            }

            Schema[] schemas = handlerInfo.getSchemas();
            // Schemas are keyed by namespace, so the last handler declaring a namespace wins.
            for (int i=0; i<schemas.length; i++)
                context.schemas.put(schemas[i].getNamespace(), schemas[i]);
        }
    }


    /**
     * Extracts headers from WSDL
     * @param context
     */
    private void addHeadersFromWSDL(WsdlContext context) {
        // collect headers that are already present in WSDL.
        Map bindings = context.definition.getBindings();
        for (Iterator i = bindings.values().iterator(); i.hasNext();) {
            Binding binding = (Binding) i.next();
            List operations = binding.getBindingOperations();
            for (Iterator j = operations.iterator(); j.hasNext();) {
                BindingOperation operation = (BindingOperation) j.next();

                BindingInput bindingInput = operation.getBindingInput();
                if (bindingInput != null) addSOAPHeaders(bindingInput.getExtensibilityElements(), context);

                BindingOutput bindingOutput = operation.getBindingOutput();
                if (bindingOutput != null) addSOAPHeaders(bindingOutput.getExtensibilityElements(), context);
            }
        }
    }

    /**
     * Scans list for SOAPHeaders and adds them to the context
     * @param headers
     * @param context
     */
    private void addSOAPHeaders(List headers, WsdlContext context) {
        // A null list is treated as empty.
        if (null == headers) return;

        for (int i=0; i<headers.size(); i++) {
            Object o = headers.get(i);
            if (o instanceof  SOAPHeader) {
                SOAPHeader header = (SOAPHeader) o;

                Message message = context.definition.getMessage(header.getMessage());
                Part part = message.getPart(header.getPart());

                // Style 272 keys headers by part type name, and the other styles by element name.
                // This matches the choice in getNames, so keys from both maps compare alike.
                QName name = (context.bindingStyle == 272) ? part.getTypeName() : part.getElementName();

                if (null != name) {
                    // If several bindings declare a header with the same name, the first one found
                    // is kept.
                    HeaderInfo info = (HeaderInfo) context.headers.get(name);
                    if (null == info) {
                        info = new HeaderInfo(message.getQName(), part.getName());
                        context.headers.put(name, info);
                    }
                }
            }
        }
    }


    /**
     * Generates the headers for both SOAP 1.1 and 1.2
     * @param context the context of generating headers for given WSDL
     */
    private void generateHeaders(WsdlContext context) {
        // The SOAP 1.1 pass must run first if the 1.2 pass is to find the parts it created through
        // getNames. 305 and 306 are the same codes that getProtocol returns for the SOAPBINDING
        // and SOAP12_BINDING elements.
        generateHeaders(context.inHeaders, context.outHeaders, 305, context);
        generateHeaders(context.inHeaders12, context.outHeaders12, 306, context);
    }


    /**
     * Generates provided headers for the specific SOAP binding and fills respective set defined in the context.
     * If the header extension cannot be created, generation for this protocol stops silently.
     * @param inHeaders set of input headers to add
     * @param outHeaders set of output headers to add
     * @param protocol of the SOAP binding for which the headers should be generated
     * @param context the WSDL generation context
     */
    private void generateHeaders(Set inHeaders, Set outHeaders, int protocol, WsdlContext context) {
        ExtensionRegistry extensionRegistry = context.definition.getExtensionRegistry();

        Message message = null;
        Set messageNames = context.definition.getMessages().keySet();
        int headerPart = 0;

        Map names = getNames(context.definition, context.bindingStyle);

        Map neededHeaders = null;
        Set xHeaders = null;
        // The loop makes exactly two passes. The first maps neededHeadersIn into inHeaders and the
        // second maps neededHeadersOut into outHeaders. It stops on the third check. The switch
        // compares by identity, so it relies on the two context maps being distinct objects.
        while (true) {
            if (neededHeaders == null) {
                neededHeaders = context.neededHeadersIn;
                xHeaders = inHeaders;
            } else if (neededHeaders == context.neededHeadersIn) {
                neededHeaders = context.neededHeadersOut;
                xHeaders = outHeaders;
            } else {
                break;
            }

            for (Iterator i = neededHeaders.keySet().iterator(); i.hasNext();) {
                QName name = (QName) i.next();

                SOAPHeader soapHeader;
                try {
                    soapHeader = (SOAPHeader) extensionRegistry.createExtension(BindingInput.class, (protocol == 305) ? XmlUtil.SOAPHEADER_QNAME : XmlUtil.SOAP12_HEADER_QNAME);
                } catch (WSDLException e) {
                    // the header extension is not registered, stop generating headers for this protocol
                    return;
                }

                // Lookup order is: a header already declared in the WSDL bindings, then any
                // message part with a matching element or type name, and only then a new part in
                // the runtime message.
                HeaderInfo info = (HeaderInfo) context.headers.get(name);
                if (info != null) {
                    soapHeader.setMessage(info.message);
                    soapHeader.setPart(info.part);
                } else {
                    HeaderInfo nameInfo = (HeaderInfo) names.get(name);
                    if (nameInfo != null) {
                        soapHeader.setMessage(nameInfo.message);
                        soapHeader.setPart(nameInfo.part);
                    } else {
                        // One runtime message is created lazily and shared by every new header in
                        // both passes. Its name probes runtimeHeaders_0, runtimeHeaders_1, and so
                        // on until a name is unused. If runtimeHeaders_0 already exists, the
                        // message becomes runtimeHeaders_1.
                        if (message == null) {
                            int suffix;
                            QName messageName;
                            for (suffix = 0;; suffix++) {
                                messageName = new QName(context.definition.getTargetNamespace(), "runtimeHeaders_" + suffix);
                                if (!messageNames.contains(messageName)) break;
                            }
                            message = context.definition.createMessage();
                            message.setQName(messageName);
                            context.definition.addMessage(message);
                        }

                        Part part = context.definition.createPart();
                        // The counter spans both passes, so part names stay unique within the
                        // shared message: header_0, header_1, and so on.
                        part.setName("header_" + headerPart++);
                        soapHeader.setMessage(message.getQName());
                        soapHeader.setPart(part.getName());

                        Header header = (Header) neededHeaders.get(name);
                        Class cls = header.getClazz();

                        if (context.bindingStyle == 273 || context.bindingStyle == 274) {
                            QName qName = null;
                            if(header.getName() == null) {
                                // A header without a name gets no element part and no SOAPHeader.
                                // The part object and its number have already been taken at this
                                // point.
                                continue;
                            }
                            if (cls != null) {
                                qName = context.java2Schema.mapJavaType(cls);
                                qName = context.java2Schema.mapSchemaTypeRight(cls, header.getName(), qName);
                            } else {
                                qName = header.getName();
                                if (!context.java2Schema.defineSchema(header.getName().getNamespaceURI())) {
                                    qName = context.java2Schema.mapJavaType(Object.class);
                                    qName = context.java2Schema.mapSchemaTypeRight(Object.class, header.getName(), qName);
                                }
                            }

                            part.setElementName(qName);
                            // Recording the new part in names lets a header needed in both
                            // directions reuse this part on the second pass instead of getting a
                            // second part. The same applies to the later SOAP 1.2 call, because
                            // getNames is rebuilt from the definition, which now holds this
                            // message.
                            names.put(header.getName(), new HeaderInfo(message.getQName(), part.getName()));
                        } else {
                            QName qName = null;
                            if(header.getType() == null) {
                                // A header without a type is skipped the same way as a nameless
                                // one in the element branch.
                                continue;
                            }
                            if (cls != null) {
                                qName = context.java2Schema.mapJavaType(cls);
                            } else {
                                qName = header.getType();
                                if (!context.java2Schema.defineSchema(header.getType().getNamespaceURI())) {
                                    qName = context.java2Schema.mapJavaType(Object.class);
                                }
                            }

                            part.setTypeName(qName);
                            names.put(header.getType(), new HeaderInfo(message.getQName(), part.getName()));
                        }

                        message.addPart(part);
                    }
                }

                // A null encoding URI, including the fallback, gives literal use. Otherwise the
                // use is encoded, with that URI as the only encoding style.
                String encodingURI = context.getEncodingURI();
                if (encodingURI == null) {
                    soapHeader.setUse("literal");
                } else {
                    soapHeader.setUse("encoded");
                    List encodingStyles = new Vector();
                    encodingStyles.add(encodingURI);
                    soapHeader.setEncodingStyles(encodingStyles);
                }

                // The same SOAPHeader instance is later added to every matching binding input or
                // output. Changing it afterwards affects all of them.
                xHeaders.add(soapHeader);
            }
        }
    }

    private Map getNames(Definition definition, int bindingStyle) {
        Map result = UtilFactory.getMap();

        for (Iterator i = definition.getMessages().values().iterator(); i.hasNext();) {
            Message message = (Message) i.next();

            for (Iterator j = message.getParts().values().iterator(); j.hasNext();) {
                Part part = (Part) j.next();

                if (bindingStyle == 273 || bindingStyle == 274) {
                    // Later parts with the same element or type name overwrite earlier ones. Parts
                    // with no name of the chosen kind are stored under a null key.
                    result.put(part.getElementName(), new HeaderInfo(message.getQName(), part.getName()));
                } else {
                    result.put(part.getTypeName(), new HeaderInfo(message.getQName(), part.getName()));
                }
            }
        }

        return result;
    }


    /**
     * Adjust WSDL bindings.
     * @param context the endpoint generation WSDL context
     */
    private void adjustWSDL(WsdlContext context) {
        QName wsdlServiceName = context.endpoint.getWSDLServiceName();
        Service service = (wsdlServiceName == null) ? null : context.definition.getService(wsdlServiceName);
        String wsdlPortName;
        Binding binding;
        Port port;
        if (service != null) {
            wsdlPortName = context.endpoint.getWSDLPortName();
            // A port is adjusted alone only when both the service and the named port resolve. A
            // null or unknown port name falls back to all ports of the service. Without a matching
            // service, every binding in the definition is adjusted.
            if (wsdlPortName != null && service.getPort(wsdlPortName) != null) {
                port = service.getPort(wsdlPortName);

                binding = port.getBinding();
                if (binding != null) {
                    adjustBinding(binding, context);
                }
            } else {
                for(Iterator i = service.getPorts().values().iterator(); i.hasNext();) {
                    port = (Port) i.next();
                    binding = port.getBinding();
                    if (binding != null) {
                        adjustBinding(binding, context);
                    }
                }
            }
        } else {
            for (Iterator i = context.definition.getBindings().values().iterator(); i.hasNext();) {
                binding = (Binding) i.next();
                adjustBinding(binding, context);
            }
        }

        Map schemaMap = context.java2Schema.getAllSchemas();
        adjustSchemas(schemaMap, context);
    }

    /**
     * Adjust binding.
     * @param binding
     * @param context
     */
    private void adjustBinding(Binding binding, WsdlContext context) {
        if (binding == null) return;
        
        for (Iterator i = binding.getBindingOperations().iterator(); i.hasNext();) {
            BindingOperation operation = (BindingOperation) i.next();
            adjustBindingOperation(operation, context, binding);
        }
    }

    /**
     * Adjust binding operation.
     * @param operation
     * @param context
     * @param binding
     */
    private void adjustBindingOperation(BindingOperation operation, WsdlContext context, Binding binding) {
        int protocol = getProtocol(binding);
        adjustBindingOperationInput(operation, context, protocol);
        adjustBindingOperationOutput(operation, context, protocol);
    }

    /**
     * Extracts soap binding protocol from the binding.
     * @param binding the binding to extract protocol from
     * @return protocol of the soap binding (version of SOAP), -1 if no SOAPBINDING element present
     */
    private int getProtocol(Binding binding) {
        int protocol = -1;
        // The first SOAP binding element found decides the protocol. The result is -1 when there
        // is none.
        for (Iterator j = binding.getExtensibilityElements().iterator(); j.hasNext();) {
            ExtensibilityElement ee = (ExtensibilityElement) j.next();
            if (XmlUtil.SOAPBINDING_QNAME.equals(ee.getElementType())) {
                protocol = 305;
                break;
            } else if (XmlUtil.SOAP12_BINDING_QNAME.equals(ee.getElementType())) {
                protocol = 306;
                break;
            }
        }
        return protocol;
    }

    /**
     * Adjust binding operation input.
     * @param operation
     * @param context
     * @param protocol the binding protocol
     */
    private void adjustBindingOperationInput(BindingOperation operation, WsdlContext context, int protocol) {
        BindingInput input = operation.getBindingInput();
        if (input == null) return;

        // A fresh BindingInput is built from the original's name and elements, then swapped in.
        // Header elements are appended after the original ones.
        BindingInput newInput = context.definition.createBindingInput();
        newInput.setName(input.getName());

        BindingInputOrOutputWrapper inputWrapper = new BindingInputOrOutputWrapper(input);
        BindingInputOrOutputWrapper newInputWrapper = new BindingInputOrOutputWrapper(newInput);

        adjustBindingOperationCommon(inputWrapper, newInputWrapper, protocol, context.inHeaders, context.inHeaders12);

        operation.setBindingInput(newInput);
    }

    /**
     * Adjust binding operation output.
     * @param operation
     * @param context
     * @param protocol the binding protocol
     */
    private void adjustBindingOperationOutput(BindingOperation operation, WsdlContext context, int protocol) {
        BindingOutput output = operation.getBindingOutput();
        if (output == null) return;

        // This mirrors the input case, using the output header sets.
        BindingOutput newOutput = context.definition.createBindingOutput();
        newOutput.setName(output.getName());

        BindingInputOrOutputWrapper outputWrapper = new BindingInputOrOutputWrapper(output);
        BindingInputOrOutputWrapper newOutputWrapper = new BindingInputOrOutputWrapper(newOutput);

        adjustBindingOperationCommon(outputWrapper, newOutputWrapper, protocol, context.outHeaders, context.outHeaders12);

        operation.setBindingOutput(newOutput);
    }

    /**
     * Common code for adjusting BindingInput or BindingOutput.
     */
    private void adjustBindingOperationCommon(BindingInputOrOutputWrapper wrapper, BindingInputOrOutputWrapper newWrapper, int protocol,
                                              Set headers, Set headersSoap12) {
        List containedHeaders = new ArrayList();

        // processing mime multipart
        MIMEMultipartRelated mimeMultipart = copyExtensibilityElements(wrapper, newWrapper, containedHeaders);

        // add header extensibility elements
        if (protocol == 305) {
            // For protocol -1, meaning no SOAP binding element, the elements are only copied and
            // no headers are added.
            addExtensibilityElements(mimeMultipart, newWrapper, containedHeaders, headers);
        } else if (protocol == 306) {
            addExtensibilityElements(mimeMultipart, newWrapper, containedHeaders, headersSoap12);
        }
    }

    /**
     * Copies all extensibility elements to the new binding input or output. SOAP headers, including those
     * found in the MIME multipart elements, are added to the list containedHeaders.
     * @param wrapper original binding input or output
     * @param newWrapper newly generated binding input or output
     * @param containedHeaders list of contained headers (including headers from MIMEMultipartRelated)
     * @return the first MIME multipart element or null if there is none
     */
    private MIMEMultipartRelated copyExtensibilityElements(BindingInputOrOutputWrapper wrapper, BindingInputOrOutputWrapper newWrapper, List containedHeaders) {
        MIMEMultipartRelated mimeMultipart = null;

        List eElements = wrapper.getExtensibilityElements();
        if (eElements != null) {
            // Every element is copied in its original order, including MIME multipart elements,
            // which are added as the same object. Headers later placed into a MIME part therefore
            // appear inside the copied multipart element.
            for (Iterator j = wrapper.getExtensibilityElements().iterator(); j.hasNext();) {
                ExtensibilityElement eElement = (ExtensibilityElement) j.next();
                if (eElement instanceof MIMEMultipartRelated) {
                    if (mimeMultipart == null) mimeMultipart = (MIMEMultipartRelated) eElement;

                    // SOAP headers are collected from every multipart element, but only the first
                    // multipart element is returned to receive new headers.
                    processMultipartHeaders((MIMEMultipartRelated) eElement, containedHeaders);
                }
                if (eElement instanceof SOAPHeader) {
                    SOAPHeader soapHeader = (SOAPHeader) eElement;
                    containedHeaders.add(new HeaderInfo(soapHeader.getMessage(), soapHeader.getPart()));
                }

                newWrapper.addExtensibilityElement(eElement);
            }
        }

        return mimeMultipart;
    }

    /**
     * Scans for soap headers in multipart element. Simply adds found headers to containedHeaders set.
     * @param eElement MIMEMultipartRelated element to process.
     * @param containedHeaders list of contained headers (including headers from MIMEMultipartRelated)
     */
    private void processMultipartHeaders(MIMEMultipartRelated eElement, List containedHeaders) {
        for (Iterator mimePartIter = eElement.getMIMEParts().iterator(); mimePartIter.hasNext();) {
            MIMEPart mimePart = (MIMEPart) mimePartIter.next();
            for (Iterator eeIter = mimePart.getExtensibilityElements().iterator(); eeIter.hasNext();) {
                Object ee = eeIter.next();
                if (ee instanceof SOAPHeader) {
                    SOAPHeader soapHeader = (SOAPHeader) ee;
                    containedHeaders.add(new HeaderInfo(soapHeader.getMessage(), soapHeader.getPart()));
                }
            }
        }
    }


    /**
     * Adds SOAP header extensibility elements onto binding input or output to make it contain needed headers.
     * @param mimeMultipart already parsed MIMEMultipartRelated element
     * @param newWrapper element to which add extensibility elements
     * @param contains list of contained headers
     * @param outHeadersSet generated input/output headers for specific SOAP protocol
     */
    private void addExtensibilityElements(MIMEMultipartRelated mimeMultipart, BindingInputOrOutputWrapper newWrapper, List contains,
                                          Set outHeadersSet) {
        MIMEPart mimePart = findMimePart(mimeMultipart);

        for (Iterator headerIter = outHeadersSet.iterator(); headerIter.hasNext();) {
            SOAPHeader headerEe = (SOAPHeader) headerIter.next();
            HeaderInfo headerInfo = new HeaderInfo(headerEe.getMessage(), headerEe.getPart());
            // HeaderInfo equality on message and part prevents duplicates. This matters when one
            // binding is reached through several ports and adjusted more than once, because the
            // second run copies the headers added by the first.
            if (!contains.contains(headerInfo)) {
                // When the binding is MIME multipart, headers go into the MIME part and not
                // directly onto the input or output.
                if (mimePart != null) {
                    mimePart.addExtensibilityElement(headerEe);
                } else {
                    newWrapper.addExtensibilityElement(headerEe);
                }
            }
        }
    }

    /**
     * Tries to find MIMEPart with SOAPBody extensibility element. If MIMEPart is not found but there is some part
     * defined than first mime part is returned.
     * @param mimeMultipart multipart element to parse, can be null
     * @return found mime part or null if not found any
     */
    private MIMEPart findMimePart(MIMEMultipartRelated mimeMultipart) {
        MIMEPart mimePart = null;
        if (mimeMultipart != null) {
            for (Iterator mimePartIter = mimeMultipart.getMIMEParts().iterator(); mimePartIter.hasNext();) {
                MIMEPart candidate = (MIMEPart) mimePartIter.next();
                // The first part is remembered as a fallback. A part containing a SOAPBody is
                // returned at once. The result is null when there is no multipart element or it
                // has no parts.
                if (mimePart == null) mimePart = candidate;
                for (Iterator eei = candidate.getExtensibilityElements().iterator(); eei.hasNext();) {
                    if (eei.next() instanceof SOAPBody) {
                        return candidate;
                    }
                }
            }
        }
        return mimePart;
    }

    /**
     * Wrapper for BindingInput and BindingOutput for adjusting binding operations.
     */
    private static class BindingInputOrOutputWrapper {
        private BindingInput bInput;
        private BindingOutput bOutput;

        BindingInputOrOutputWrapper(BindingInput bInput) {
            this.bInput = bInput;
        }

        BindingInputOrOutputWrapper(BindingOutput bOutput) {
            this.bOutput = bOutput;
        }

        /**
         * Adds extensibility element.
         * @param ee extensibility element to add
         */
        void addExtensibilityElement(ExtensibilityElement ee) {
            if (bInput != null) {
                bInput.addExtensibilityElement(ee);
            } else {
                bOutput.addExtensibilityElement(ee);
            }
        }

        /**
         * Returns all extensibility elements.
         */
        List getExtensibilityElements() {
            if (bInput != null) {
                return bInput.getExtensibilityElements();
            } else {
                return bOutput.getExtensibilityElements();
            }
        }
    }


    /**
     * Replaces the WSDL types with the generated schemas plus the original schemas of namespaces
     * that were not generated.
     * @param schemaMap map of generated schemas: namespaces to generated schemas DOM elements (not from WSDL document)
     * @param context
     */
    private void adjustSchemas(Map schemaMap, WsdlContext context) {
        // When nothing was generated, the original types element is left untouched.
        if (schemaMap.isEmpty()) return;
        Types newTypes = context.definition.createTypes();
        for (Iterator i = schemaMap.values().iterator(); i.hasNext();) {
            UnknownExtensibilityElement unknwExtEl = new UnknownExtensibilityElement();
            unknwExtEl.setElement((Element) i.next());
            newTypes.addExtensibilityElement(unknwExtEl);
        }

        // Generated schemas come first. An original schema is kept only when its namespace was not
        // generated, so a generated schema replaces the WSDL's own schema for the same namespace.
        for (Iterator namespaceIter = context.schemasFromDef.getDefinedNamespaces().iterator(); namespaceIter.hasNext();) {
            String namespace = (String) namespaceIter.next();
            if (!schemaMap.containsKey(namespace)) {
                List schemaElems = context.schemasFromDef.getNamespaceDefinition(namespace);
                for (Iterator schemaElemIter = schemaElems.iterator(); schemaElemIter.hasNext();) {
                    UnknownExtensibilityElement unknwExtEl = new UnknownExtensibilityElement();
                    unknwExtEl.setElement((Element) schemaElemIter.next());
                    newTypes.addExtensibilityElement(unknwExtEl);
                }
            }
        }
        context.definition.setTypes(newTypes);
    }


    /**
     * Info about runtime systems headers used during the WSDL generation:
     * <ul>
     *     <li>message - to which message is contained header</li>
     *     <li>part - which part of the message it is contained</li>
     * </ul>
     */
    private static class HeaderInfo {
        QName message;
        String part;

        /**
         * Creates instance.
         * @param message
         * @param part
         */
        public HeaderInfo(QName message, String part) {
            this.message = message;
            this.part = part;
        }

        /**
         * Both fields may be null, and two nulls compare equal.
         */
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof HeaderInfo)) return false;

            HeaderInfo headerInfo = (HeaderInfo) o;

            if (message != null ? !message.equals(headerInfo.message) : headerInfo.message != null) return false;
            if (part != null ? !part.equals(headerInfo.part) : headerInfo.part != null) return false;

            return true;
        }

        /**
         * This is consistent with equals and tolerates null fields. For example, with a null
         * message the hash is just part.hashCode(). With both fields set it is 29 *
         * message.hashCode() + part.hashCode().
         */
        public int hashCode() {
            int result = (message != null ? message.hashCode() : 0);
            result = 29 * result + (part != null ? part.hashCode() : 0);
            return result;
        }
    }


    /**
     * A class used as parameter in wsdl generation methods. It contains all parts of information that are needed to
     * generate new wsdl headers.
     */
    private static class WsdlContext {
        Definition definition;
        Namespace2SchemaElements schemasFromDef;
        Java2SchemaImpl java2Schema;
        Map neededHeadersIn;
        Map neededHeadersOut;
        Map schemas;
        ServiceEndpointImpl endpoint;
        Set inHeaders;
        Set inHeaders12;
        Set outHeaders;
        Set outHeaders12;
        Map headers;
        int bindingStyle;

        static IWasp iWasp = null;

        /**
         * Creates instance.
         * @param event
         */
        public WsdlContext(WSDLGenerationEvent event) {
            definition = event.getWSDL();
            endpoint = (ServiceEndpointImpl) event.getServiceEndpointContext().getServiceEndpoint();
            bindingStyle = endpoint.getStyle();
            schemasFromDef = Namespace2SchemaElements.newInstance(definition);
            // This must follow the assignments of endpoint and schemasFromDef, because
            // newJava2Schema reads the encoding URI and the flattened schemas.
            java2Schema = newJava2Schema();
            neededHeadersIn = UtilFactory.getMap();
            neededHeadersOut = UtilFactory.getMap();
            inHeaders = UtilFactory.getSet();
            outHeaders = UtilFactory.getSet();
            inHeaders12 = UtilFactory.getSet();
            outHeaders12 = UtilFactory.getSet();
            headers = UtilFactory.getMap();
            schemas = UtilFactory.getMap();
        }

        String getEncodingURI() {
            String result = endpoint.getEncodingURI();
            // When the endpoint has no encoding URI, the server default is used. The IWasp
            // instance is looked up once and cached in a static field.
            if (null == result) {
                if (null == iWasp) iWasp = (IWasp) Context.getInstance("org.ixretia.wasp.Wasp");
                result = iWasp.getDefaultEncodingStyle();
            }
            return result;
        }


        /**
         * Instance field initializers run before the constructor body, so the repository is
         * already set when the constructor calls newJava2Schema.
         */
        private PackageRepositoryImpl packageRepository = (PackageRepositoryImpl) Context.getInstance("org.ixretia.wasp.admin.PackageRepository");

        private Java2SchemaImpl newJava2Schema() {
            Java2SchemaImpl java2Schema = (Java2SchemaImpl) Java2SchemaFactory.newJava2Schema();
            java2Schema.setSortingFields(true);
            java2Schema.setInterfaceMappingMode(16);
            java2Schema.setJavaMappingExtension(true);
            // These copy the class lists collected once at class load into this instance's own
            // sets.
            java2Schema.getExcludedClasses().addAll(excludedClassesDefault);
            java2Schema.getIncludedClasses().addAll(includedClassesDefault);
            java2Schema.setSOAPEncoding(getEncodingURI() != null?0:1);
            java2Schema.setMultidimArrays(true);
            java2Schema.setSerializationID(packageRepository.getDefaultSerializationID());
            java2Schema.setNamespaceToDefinitionSchema(schemasFromDef.flatten());
            java2Schema.setVerbose(false);
            return java2Schema;
        }

    }
}
