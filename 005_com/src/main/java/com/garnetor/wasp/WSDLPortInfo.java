/*
 * Turns the operations of one WSDL port into SOAPMethodInfo descriptions and caches them per
 * serialization id. Lookups come by java method or cache key, by SOAP action, or by request
 * element QName. On a cache miss, the matching parseMethod overload picks a binding operation. It
 * hands that operation, with the schema prepared for its encoding, to BindingOperationConverter,
 * which builds parts, return part, faults, attachment and header flags. Schemas are prepared
 * lazily through the WSDLSchemas object under its own lock, and the four cache maps are only
 * reached from methods synchronized on this instance.
 */
package com.garnetor.wasp;

import com.garnetor.debug.Category;
import com.garnetor.util.Base64;
import com.garnetor.util.SignatureHelper;
import com.garnetor.util.xml.DOMWriter;
import com.garnetor.wsdl.util.WSDLUtil;
import com.garnetor.wsdl.util.XmlUtil;
import com.garnetor.xml.schema.util.XMLSchemaUtil;

import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.wsdl.Binding;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Definition;
import javax.wsdl.Fault;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Output;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.dime.DIMEMessage;
import javax.wsdl.extensions.http.HTTPBinding;
import javax.wsdl.extensions.http.HTTPOperation;
import javax.wsdl.extensions.http.HTTPUrlEncoded;
import javax.wsdl.extensions.http.HTTPUrlReplacement;
import javax.wsdl.extensions.mime.MIMEContent;
import javax.wsdl.extensions.mime.MIMEMultipartRelated;
import javax.wsdl.extensions.mime.MIMEPart;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap.SOAPHeader;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLWriter;
import javax.xml.namespace.QName;

import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.serialization.SerializationRepository;
import org.garnetor.wasp.serialization.TypeMappingContext;
import org.garnetor.wasp.wsdl.SOAPMethodInfo;
import org.garnetor.wasp.wsdl.SOAPMethodInfo.PartInfo;
import org.garnetor.wasp.wsdl.SOAPPortInfo;
import org.garnetor.wasp.wsdl.SOAPServiceInfo;
import org.garnetor.xml.schema.Member;
import org.garnetor.xml.schema.Schema;
import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.Type;
import org.ixretia.wasp.IWasp;
import org.ixretia.wasp.IWasp.UseHrefInBodyValue;
import org.ixretia.wsdl.extensions.java.JavaFault;
import org.ixretia.wsdl.extensions.java.JavaOperation;

/**
 * Maps java methods, SOAP actions and request names to WSDL operation
 * descriptions of a single port.
 */
public class WSDLPortInfo implements SOAPPortInfo
{
    /**
     * Logger for warnings when a lookup finds no WSDL method or a parameterOrder names an unknown
     * part, and for debug traces of unwrapping.
     */
    private final static Category cat = Category.getCategory ("com.garnetor.wasp.WSDLPortInfo");

    /** Used to create TypeMappingContext for getMethodInfo. */
    private static SerializationRepository serializationRepo = (SerializationRepository) Context.getInstance ("org.garnetor.wasp.serialization.SerializationRepository");

    /** Maps serialization id to a map from java method (or cache id) to ready-to-use method informations.
     */
    private Map serializationIdToJavaMethodToMethodInfo = new HashMap(11, 0.75f);

    /** Maps serialization id to a map from request name to method informations.
    */
    private Map serializationIdToOperationToMethodInfo = new HashMap(11, 0.75f);

    /** Maps serialization id to a map from SOAP action to method informations.
     */
    private Map serializationIdToSoapActionToMethodInfo = new HashMap(11, 0.75f);

    /**
     * Maps serialization id to the whole array built by getMethodInfos. The key is the
     * serialization id only, so the unwrap flag of the first call decides what later calls get
     * back.
     */
    private Map serializationIdToAllMethodInfos = new HashMap(11, 0.75f);

    /**
     * Address location of the port; stays null when the object is built without a port.
     */
    private String endpointURI;

    /**
     * Serialized content of the port's documentation element; null without a port.
     */
    private String documentation;

    /**
     * Owning service description, handed out unchanged by getServiceInfo.
     */
    private WSDLServiceInfo soapServiceInfo;

    /**
     * Whole WSDL definition; read only by toString, which prints it.
     */
    private Definition definition;
    private Service service;
    private Port port;
    /**
     * When null, getMethodInfos falls back to the port type's operations, and the name-based
     * parseMethod throws a WSDLException.
     */
    private Binding binding;
    /**
     * Source of operations for getMethodInfos when there is no binding; getPortTypeQName needs it
     * to be non-null.
     */
    private PortType portType;

    /**
     * Only stored and returned through getCorrectSchema and setCorrectSchema; nothing else in this
     * class reads it.
     */
    private Schema correctSchema = null;

    /**
     * Schema store keyed by serialization id and encoding URI; its monitor guards the
     * check-prepare-read sequence in prepareAndGetSchema.
     */
    private WSDLSchemas wsdlSchemas;

    /**
     * Filled lazily by getBindingExtensibilityElementQName. It stays null while no SOAP or HTTP
     * binding element has been found, so the search repeats on each call in that case.
     */
    private QName bindingExtensibilityElementQName = null;
    /**
     * Set only as a side effect of getBindingExtensibilityElementQName, so getProtocol calls that
     * method before reading it.
     */
    private boolean isHTTPGET = false;

    /** Constructs WSDLPortInfo. 
      * @param portType is the portType associated with port.
      * @param port (wsdl:port element) has binding information
      */
    public WSDLPortInfo (WSDLServiceInfo soapServiceInfo, Definition definition, Service service, Port port, Binding binding, PortType portType, WSDLSchemas wsdlSchemas) throws SchemaException
    {
        this.soapServiceInfo = soapServiceInfo;
        this.definition = definition;
        this.service = service;
        this.port = port;
        this.binding = binding;
        this.portType = portType;
        this.wsdlSchemas = wsdlSchemas;

        // A null port is accepted; endpoint URI and documentation then stay null, and getPortName
        // and toString show the port as absent.
        if (null != port) {
            this.endpointURI = WSDLUtil.getAddressLocationURI (port);
            this.documentation = DOMWriter.serializeContent (port.getDocumentationElement (), true);
        }
        else {
            this.endpointURI = null;
            this.documentation = null;
        }

    } // WSDLPortInfo


    public String getDocumentation ()
    {
        return documentation;
    }

    public String getPortName ()
    {
        if (null != port) return port.getName ();
        else return null;
    }


    /**
     * Unlike the port accessors there is no null check here, so this requires a non-null portType.
     */
    public QName getPortTypeQName ()
    {
        QName qname = portType.getQName ();
        return qname;
    }


    /** Returns method informations for the given java method. The result is cached
      * per java method; unwrapping is not applied.
      */
    synchronized public SOAPMethodInfo getMethodInfo (String serializationId, String methodName, Method method) throws SchemaException, WSDLException {
        SOAPMethodInfo ret = null;

        // Each serialization id gets its own method-keyed map, created on first use. The same java
        // method can therefore resolve to different infos under different serialization ids.
        Map javaMethodToMethodInfo = (Map)serializationIdToJavaMethodToMethodInfo.get (serializationId);
        if (null == javaMethodToMethodInfo) {
            javaMethodToMethodInfo = new HashMap (19);
            serializationIdToJavaMethodToMethodInfo.put (serializationId, javaMethodToMethodInfo);
        }

        // Solve mapping signatureToBindingOperation
        //
        ret = (SOAPMethodInfo)javaMethodToMethodInfo.get (method);
        if (null != ret) return ret;

        // Parsed without unwrapping. The method's declared parameter and return types feed the
        // name and signature matching in parseMethod.
        ret = parseMethod (serializationId, methodName, method.getParameterTypes (), method.getReturnType (), false);

        // The result is stored under the Method and also under its request name. A later lookup by
        // request QName then hits the cache without parsing again.
        if (null != ret) {
            javaMethodToMethodInfo.put (method, ret);
            getOperationToMethodInfo (serializationId).put (ret.requestName, ret);
        }
        else cat.warn ("Don't have a WSDL method for java method " + method);

        return ret;
    } // getMethodInfo



    /** Returns method informations without unwrapping.
      * See {@link #getMethodInfo(String,String,Object,Class[],Class,boolean)}.
     */
    public SOAPMethodInfo getMethodInfo (String serializationId, String methodName, Object cacheId, Class [] params, Class returnType) throws SchemaException, WSDLException {
        // Same as the six-argument overload with shouldUnwrap false; that overload does the
        // locking.
        return getMethodInfo (serializationId, methodName, cacheId, params, returnType, false);
    } // getMethodInfo



    /** Returns method informations for parsing both input parameters and result value.
      *
      * @param serializationId serialization id
      * @param cacheId if not null, the result is cached under this key. When it is <code>null</code>
      *          the method informations are parsed on every call.
      * @param shouldUnwrap if true, transformation to java method's parameters is applied
      *
     */
    synchronized public SOAPMethodInfo getMethodInfo (String serializationId, String methodName, Object cacheId, Class [] params, Class returnType, boolean shouldUnwrap) throws SchemaException, WSDLException {
        SOAPMethodInfo ret = null;

        if (null != cacheId) {

            // Cache ids share the map that the Method-keyed overload uses, so both kinds of keys
            // live side by side per serialization id.
            Map javaMethodToMethodInfo = (Map)serializationIdToJavaMethodToMethodInfo.get (serializationId);
            if (null == javaMethodToMethodInfo) {
                javaMethodToMethodInfo = new HashMap (19);
                serializationIdToJavaMethodToMethodInfo.put (serializationId, javaMethodToMethodInfo);
            }

            // Solve mapping signatureToBindingOperation
            //
            ret = (SOAPMethodInfo)javaMethodToMethodInfo.get (cacheId);
            // The cache key does not include shouldUnwrap. An entry created by an earlier call is
            // returned whatever flag this call passes.
            if (null != ret) return ret;

            ret = parseMethod (serializationId, methodName, params, returnType, shouldUnwrap);

            if (null != ret) {
                javaMethodToMethodInfo.put (cacheId, ret);
                // Registering under the request name lets getMethodInfo by QName reuse this
                // result, whichever unwrap setting produced it.
                getOperationToMethodInfo (serializationId).put (ret.requestName, ret);
            }
            else cat.warn ("Don't have a WSDL method for java method " + cacheId);

            return ret;
        }
        else return parseMethod (serializationId, methodName, params, returnType, shouldUnwrap);
    } // getMethodInfo


    /**
     * Lazily creates the request-name map for a serialization id. Every caller is a synchronized
     * method, so the check and put are not raced.
     */
    private Map getOperationToMethodInfo (String serializationId)
    {
        Map operationToMethodInfo = (Map)serializationIdToOperationToMethodInfo.get (serializationId);
        if (null == operationToMethodInfo) {
            operationToMethodInfo = new HashMap (19);
            serializationIdToOperationToMethodInfo.put (serializationId, operationToMethodInfo);
        }

        return operationToMethodInfo;
    } // getOperationToMethodInfo




    synchronized public SOAPMethodInfo getMethodInfo (String serializationId, String soapAction, boolean shouldUnwrap) throws SchemaException, WSDLException
    {
        SOAPMethodInfo ret = null;

        // SOAP-action results get a separate map per serialization id and are not added to the
        // request-name map, unlike the java-method lookups.
        Map soapActionToMethodInfo = (Map)serializationIdToSoapActionToMethodInfo.get (serializationId);
        if (null == soapActionToMethodInfo) {
            soapActionToMethodInfo = new HashMap (19);
            serializationIdToSoapActionToMethodInfo.put (serializationId, soapActionToMethodInfo);
        }

        // Solve mapping signatureToBindingOperation
        //
        ret = (SOAPMethodInfo)soapActionToMethodInfo.get (soapAction);
        if (null != ret) return ret;

        // Finds the first binding operation whose soap:operation action equals this string
        // exactly, so duplicate actions resolve to the earliest one in binding order.
        ret = parseMethod (serializationId, soapAction, shouldUnwrap);

        if (null != ret) {
            soapActionToMethodInfo.put (soapAction, ret);
        }
        else cat.warn ("Don't have a WSDL method for soapAction " + soapAction);

        return ret;
    } // getMethodInfo




    synchronized public SOAPMethodInfo getMethodInfo (String serializationId, QName requestQName, boolean shouldUnwrap) throws SchemaException, WSDLException
    {
        SOAPMethodInfo methodInfo = null;

        Map operationToMethodInfo = getOperationToMethodInfo (serializationId);

        // The map is filled by this method and by the java-method lookups. An info created from a
        // java method can therefore answer a lookup by request QName.
        methodInfo = (SOAPMethodInfo)operationToMethodInfo.get (requestQName);

        if (null != methodInfo) return methodInfo;

        methodInfo = parseMethod (serializationId, requestQName, shouldUnwrap);
        // Stored under methodInfo.requestName, not under requestQName. The two differ when the
        // match was on the input wrapper element.
        if (null != methodInfo) operationToMethodInfo.put (methodInfo.requestName, methodInfo);
        else cat.warn ("Don't have a WSDL method for request name " + requestQName);

        return methodInfo;
    } // getMethodInfo



    /** Checks whether the schema type of the part maps to the given java type.
      */
    private static boolean checkTypesMatch (Part part, String javaType, TypeMappingContext tmCtx) throws SchemaException {
        // The type attribute wins. Without it, the part must name a global element, and the
        // element's type name is used; an element whose type has no name counts as a mismatch.
        QName schemaType = part.getTypeName ();

        if (null == schemaType) {
            QName elementName = part.getElementName ();

            if (null == elementName) throw new SchemaException ("At least WSLD <part> type or element attribute is required for " + part.getName ());
            Member elementMember = tmCtx.getSchema ().getSchemaElement (elementName);

            if (null == elementMember) {
                throw new SchemaException ("Element " + elementName + " not found in schema.");
            }

            schemaType = elementMember.getType ().getName ();
            if (null == schemaType) return false;
        }

        // Special case for IREF
        //
        if (Constants.IREF_TYPE_QNAME.equals (schemaType) || Constants.JNDIINSTANCE_TYPE_QNAME.equals (schemaType)) return true;

        // Compares exact class-name strings from Class.getName. For example a primitive int
        // parameter ("int") does not match a schema type mapped to "java.lang.Integer".
        String javaTypeMapping = tmCtx.getType (tmCtx.getSchemaType (schemaType));
        return javaType.equals (javaTypeMapping);
    } // checkTypesMatch


    public Schema getCorrectSchema ()
    {
        return correctSchema;
    } // getCorrectSchema

    public void setCorrectSchema (Schema schema)
    {
        this.correctSchema = schema;
    } // setCorrectSchema


    /**
     * Signatures built here are compared with the decoded signatures in SOAP actions, request
     * namespaces and JavaOperation elements, so their format must stay the same as
     * SignatureHelper's.
     */
    protected static String getSignature (Method method) {
        return SignatureHelper.getSignature (method);
    } // getSignature


    protected static String getSignature (Class [] params, Class returnType) {
        return SignatureHelper.getSignature (params, returnType);
    } // getSignature


    /**
     * Takes the text after the last '#' in the soap:operation action, Base64-decodes it as UTF-8
     * and compares the result with the signature. For an action "urn:x#op#S", the "S" is decoded.
     */
    private boolean testSoapAction (BindingOperation bOperation, String signature) {
        String soapAction = null;

        SOAPOperation extensibilitySOAPOperation = (SOAPOperation)getBindingOperationExtensibilityElement (bOperation, SOAPOperation.class);
        if (null != extensibilitySOAPOperation) soapAction = extensibilitySOAPOperation.getSoapActionURI ();

        if (null != soapAction) {
            int firstHashPos = soapAction.indexOf ("#");
            if (firstHashPos >= 0) {
                int lastHashPos = soapAction.lastIndexOf ("#");
                // The last '#' must not be at index 0, so an action whose only '#' is its first
                // character never matches.
                if (lastHashPos > 0) {
                    String encodedSignature = soapAction.substring (lastHashPos + 1);

                    try {
                        String sig = new String (Base64.decode (encodedSignature.getBytes ("UTF-8")), "UTF-8");

                        if  (signature.equals (sig)) return true;
                    }
                    catch (Exception e) {
                        return false;
                    }
                }
            }
        }

        return false;
    } // testSoapAction

    /**
     * Reads the namespace of the request soap:body, taking it from the first MIME part when the
     * input is multipart. Operations without such a namespace never match.
     */
    private boolean testNamespace (BindingOperation bindingOperation, String signature) {
        // Get input WSDL definitions
        //
        MIMEMultipartRelated mimeInput = null;
        String requestNamespaceURI = null;

        if (null != bindingOperation.getBindingInput ()) mimeInput = getMIMEMultipartRelated (bindingOperation.getBindingInput ());
        SOAPBody body = getSOAPBody (bindingOperation.getBindingInput (), mimeInput);
        if (null != body) requestNamespaceURI = body.getNamespaceURI ();

        if (null == requestNamespaceURI) return false;

        // Find signature
        //
        int methodNamePos = requestNamespaceURI.indexOf ('#');
        String encodedSignature = requestNamespaceURI;

        // Needs at least two '#' characters. Everything after the second one is decoded as
        // US-ASCII, so "urn:a#m#S" decodes "S", and "urn:a#m#S#T" decodes "S#T".
        if (methodNamePos >= 0) {
            int signaturePos = encodedSignature.indexOf ('#', methodNamePos + 1);
            if (signaturePos >= 0) {
                String sig = encodedSignature.substring (signaturePos + 1);

                try {
                    sig = new String (Base64.decode (sig.getBytes ("US-ASCII")), "US-ASCII");

                    if (signature.equals (sig)) return true;
                }
                catch (Exception e) {
                    return false;
                }
            }
        }

        return false;
    } // testNamespace


    /** Returns informations about SOAP method for the given java method.
      * <p>
      * The binding operation is first looked up by name. If the name is not unique,
      * the operation is chosen by the java operation extensibility element, by the
      * Base64 encoded java signature in the SOAP action or in the request namespace,
      * or by comparing the types of message parts with the java types.
      *
      * @param params from user explicity defined parameters
      * @param returnType from user explicity defined result parameter
     */
    private SOAPMethodInfo parseMethod (String serializationId, String methodName, Class [] params, Class returnType, boolean shouldUnwrap) throws SchemaException, WSDLException {
        BindingOperation bindingOperation = null;
        String encodingURI = null;
        TypeMappingContext tmCtx = null;
        // Only this overload checks for a missing binding; the SOAP-action and request-name
        // overloads use the binding field directly.
        if (null == binding) throw new WSDLException (WSDLException.OTHER_ERROR, "Need to have <binding> in call to parseMethod");

        List bindingOperations = binding.getBindingOperations ();

        // Test first method by name
        //
        Iterator i = bindingOperations.iterator ();

        // First pass: a single binding operation with this name wins. A second operation with the
        // same name clears the choice and stops, so overloaded names fall through to the signature
        // pass below.
        while (i.hasNext ()) {
            BindingOperation oper = (BindingOperation)i.next ();
            if (methodName.equals (oper.getName ())) {
                if (null != bindingOperation) {
                    bindingOperation = null;
                    break;
                }
                else {
                    bindingOperation = oper;
                    encodingURI = getEncodingURI (bindingOperation);
                }
            }
        }

        String signature = getSignature (params, returnType);

        // The finally block releases the last type mapping context created while testing
        // candidates, even when a schema or type check throws.
        try {
        if (null == bindingOperation) {
            // Test java method sever side (handles overloaded methods)
            //
            Iterator bOperationI = binding.getBindingOperations ().iterator ();

            while (bOperationI.hasNext ()) {
                BindingOperation bOperation = (BindingOperation)bOperationI.next ();
                JavaOperation javaOperation = getJavaOperation (bOperation);

                // A JavaOperation element's real java name replaces the binding operation name for
                // matching; without one, the WSDL operation name is used.
                String realMethodName = (null == javaOperation || null == javaOperation.getRealJavaName ()) ? bOperation.getName () : javaOperation.getRealJavaName ();
                if (methodName.equals (realMethodName)) {
                    // With a JavaOperation element, only its recorded java signature decides the
                    // match. The SOAP action, namespace and part-type tests are never tried for
                    // that operation.
                    if (null != javaOperation) {
                        if (null == javaOperation.getRealJavaName ()) {
                            if (methodName.equals (javaOperation.getJavaName ())) {
                                if (signature.equals (javaOperation.getJavaSignature ())) {
                                    bindingOperation = bOperation;
                                    encodingURI = getEncodingURI (bOperation);
                                    break;
                                }
                            }
                        }
                        else {
                            if (methodName.equals (javaOperation.getRealJavaName ())) {
                                if (signature.equals (javaOperation.getJavaSignature ())) {
                                    bindingOperation = bOperation;
                                    encodingURI = getEncodingURI (bOperation);
                                    break;
                                }
                            }
                        }
                    }
                    else {
                        // Without a JavaOperation element, the tests run in order: encoded
                        // signature in the SOAP action, then in the request namespace, then a
                        // comparison of message part types with the java types.
                        if (true == testSoapAction (bOperation, signature)) {
                            bindingOperation = bOperation;
                            encodingURI = getEncodingURI (bOperation);
                            break;
                        }
                        else {
                            if (true == testNamespace (bOperation, signature)) {
                                bindingOperation = bOperation;
                                encodingURI = getEncodingURI (bOperation);
                                break;
                            }
                            else {
                                Operation operation = bOperation.getOperation ();

                                Message inMsg = operation.getInput () != null ? operation.getInput ().getMessage ()
                                                                      : null;
                                Message outMsg = operation.getOutput () != null ? operation.getOutput ().getMessage ()
                                                                       : null;

                                // Each candidate may use a different encoding, so a fresh context
                                // is built per candidate. The previous one is released first, so
                                // at most one is held at a time.
                                String testedEncodingURI = getEncodingURI (bOperation);
                                if (null != tmCtx) serializationRepo.releaseTypeMappingContext (tmCtx);
                                tmCtx = serializationRepo.createTypeMappingContext (serializationId,
                                                                    testedEncodingURI,
                                                                    "java");
                                tmCtx.setSchema (prepareAndGetSchema (serializationId,
                                                                testedEncodingURI),
                                                 true);

                                // The return part is looked for under the fixed names "response",
                                // "return" and "result", in that order. If none exists, the java
                                // return type must be void.
                                if (null != outMsg) {
                                    // Compare return part types
                                    //
                                    Map partMap = outMsg.getParts ();
                                    Part retPart = (Part)partMap.get ("response");
                                    if (null == retPart) retPart = (Part)partMap.get ("return");
                                    if (null == retPart) retPart = (Part)partMap.get ("result");

                                    String methodRetTypeName = returnType.getName ();
                                    if (null == retPart) {
                                        // continue drops this candidate and moves to the next
                                        // binding operation.
                                        if (!methodRetTypeName.equals ("void")) continue;
                                    }
                                    else {
                                        if (!checkTypesMatch (retPart, methodRetTypeName, tmCtx)) continue;
                                    }
                                }

                                // A candidate without an input message is never chosen by this
                                // part comparison, even if its output matched.
                                if (null != inMsg) {
                                    // Compare input parts
                                    //
                                    List paramList = operation.getParameterOrdering ();
                                    // Without a parameterOrder, only a method with no parameters
                                    // (null or empty params) can match, and it matches without any
                                    // input type check.
                                    if (null == paramList) {
                                        if (null != params && 0 != params.length) continue;
                                        bindingOperation = bOperation;
                                        encodingURI = testedEncodingURI;
                                        break;
                                    }

                                    // The java parameter count must equal the parameterOrder
                                    // length before the types are compared position by position.
                                    if (null == params || params.length != paramList.size ()) continue;

                                    if (null == params || params.length != paramList.size ()) continue;

                                    Iterator paramI = paramList.iterator ();

                                    int paramIndex = 0;
                                    boolean match = true;
                                    // Part i of parameterOrder is compared with java parameter i.
                                    // For example, order [a, b] and params (String, int) need a to
                                    // map to java.lang.String and b to int.
                                    while (paramI.hasNext ()) {
                                        String partName = (String)paramI.next ();
                                        Part inPart = inMsg.getPart (partName);

                                        if (!checkTypesMatch (inPart, params [paramIndex].getName (), tmCtx)) {
                                            match = false;
                                            break;
                                        }
                                        paramIndex++;
                                    } // while paramI

                                    if (true == match) {
                                        bindingOperation = bOperation;
                                        encodingURI = testedEncodingURI;
                                        break;
                                    }
                                } // if inMsg not null
                            } // if true = testNamespace (bOperation, signature)
                        } // if true == testSoapAction (bOperation, signature)
                    } // if null == javaOperation
                } // if methodNameEquals
            } // while
        } // null == bindingOperation
        }
        finally {
            if (null != tmCtx) serializationRepo.releaseTypeMappingContext (tmCtx);
        }

        // The schema is prepared for the chosen operation's encoding. If nothing matched,
        // bindingOperation is null and the converter throws a WSDLException naming methodName, so
        // this method never returns null.
        return convertBindingOperation (prepareAndGetSchema (serializationId, encodingURI), bindingOperation, binding, methodName, shouldUnwrap);
    } // parseMethod


    private Schema prepareAndGetSchema (String serializationId, String encodingURI) throws SchemaException {
        // Holding the wsdlSchemas lock across check, prepare and re-read stops two threads from
        // preparing the same schema at once. A null encoding URI is a valid key and selects the
        // literal schema.
        synchronized (wsdlSchemas) {
            Schema ret = getSchema (serializationId, encodingURI);
            if (null == ret) {
                prepareSchema (serializationId, encodingURI);
                ret = getSchema (serializationId, encodingURI);
            }
            return ret;
        }
    } // prepareAndGetSchema


    // Get JavaOperation extensibility element attached to BindingOperation
    //
    private JavaOperation getJavaOperation (BindingOperation operation) {
        // Returns the first JavaOperation among the extensibility elements, or null for a null
        // operation or when there is none.
        if (null == operation) return null;
        List ext = operation.getExtensibilityElements ();
        Iterator i = ext.iterator ();
        while (i.hasNext ()) {
            ExtensibilityElement extElement = (ExtensibilityElement)i.next ();
            if (extElement instanceof JavaOperation) return (JavaOperation)extElement;
        }
        return null;
    } // getJavaOperation

    /** Method parses method based on request element name.
    */
    private SOAPMethodInfo parseMethod (String serializationId, QName requestName, boolean shouldUnwrap) throws SchemaException, WSDLException {
        // Converts every binding operation in order until one matches, so each miss costs a full
        // conversion, schema preparation included. An exception while converting an earlier
        // operation ends the search.
        Iterator i = binding.getBindingOperations ().iterator ();
        while (i.hasNext ()) {
            BindingOperation bindingOperation = (BindingOperation)i.next ();
            Operation operation = bindingOperation.getOperation ();
            SOAPMethodInfo mi = convertBindingOperation (prepareAndGetSchema (serializationId, getEncodingURI (bindingOperation)), bindingOperation, binding, requestName.toString (), shouldUnwrap);
            // A wrapper match is only possible when convert kept inWrapperQName, which happens
            // only under unwrapping; otherwise only the request name is compared.
            if (null != mi.inWrapperQName && requestName.equals (mi.inWrapperQName)) return mi;
            if (requestName.equals (mi.requestName)) return mi;
        }
        return null;
    } // parseMethod



    /** Method parses method based on SOAPAction.
      */
    private SOAPMethodInfo parseMethod (String serializationId, String soapAction, boolean shouldUnwrap) throws SchemaException, WSDLException {
        // Operations without a soap:operation element are skipped. Unlike the name-based overload,
        // this one returns null when nothing matches instead of throwing.
        Iterator i = binding.getBindingOperations ().iterator ();
        while (i.hasNext ()) {
            BindingOperation bindingOperation = (BindingOperation)i.next ();

            SOAPOperation extensibilitySOAPOperation = (SOAPOperation)getBindingOperationExtensibilityElement (bindingOperation, SOAPOperation.class);
            if (null != extensibilitySOAPOperation) {
                String operationSoapAction = extensibilitySOAPOperation.getSoapActionURI ();
                if (soapAction.equals (operationSoapAction)) {
                    return convertBindingOperation (prepareAndGetSchema (serializationId, getEncodingURI (bindingOperation)), bindingOperation, binding, soapAction, shouldUnwrap);
                }
            }
        }

        return null;
    } // parseMethod


    private SOAPMethodInfo convertBindingOperation (Schema schema, BindingOperation bindingOperation, Binding binding, String what, boolean shouldUnwrap) throws SchemaException, WSDLException {
        // A new converter per call, since it keeps the state of one conversion in its fields.
        BindingOperationConverter c = new BindingOperationConverter (schema, bindingOperation, binding, what, shouldUnwrap);
        return c.convert ();
    } // convertBindingOperation

    /**
     * Holds the intermediate state of one conversion. convert runs the private steps in a fixed
     * order, and each step relies on fields set by the earlier ones.
     */
    private class BindingOperationConverter {
        private Schema schema;
        private BindingOperation bindingOperation;

        private Binding binding;

        private boolean shouldUnwrap;

        /**
         * The info being filled; created at the start of convert and returned at its end.
         */
        private SOAPMethodInfo ret;

        /**
         * The port type operation behind the binding operation; set by getAndCheckOperation and
         * never null afterwards.
         */
        private Operation oper;

        /**
         * Part name to MIME content type, collected from both input and output multipart
         * descriptions.
         */
        private Map mimeAttachmentParts;
        private MIMEMultipartRelated mimeInput;
        private MIMEMultipartRelated mimeOutput;

        private DIMEMessage dimeInput;
        private DIMEMessage dimeOutput;

        private Message inputMessage;
        private Message outputMessage;

        /**
         * Name of the input message part holding the wrapper element; processParts replaces that
         * part with the wrapper's members.
         */
        private String wrappedMessagePartName;

        /**
         * Final unwrapping decision from detectWrapping; later steps read this, not shouldUnwrap.
         */
        private boolean unwrap;

        private List inWrapperMembers;
        private List outWrapperMembers;
        private PartInfo [] newPartInfosArr;

        /**
         * Maps a generated "_out" part name back to the WSDL output part name, so the body filter
         * can check the original name.
         */
        private Map renamedOutParts;

        /**
         * WSDL output part used as return value. processParts clears it when unwrapping supplies
         * the return value from the wrapper.
         */
        private Part returnPart;

        private SOAPBody bodyOutput;
        private List headersOut;
        private String responseNamespaceURI;

        private SOAPBody bodyInput;
        private List headersIn;
        private String requestNamespaceURI;


        BindingOperationConverter (Schema schema, BindingOperation bindingOperation, Binding binding, String what, boolean shouldUnwrap) throws WSDLException {
            this.schema = schema;
            this.bindingOperation = bindingOperation;

            // Every lookup that finds no operation ends here, because a null operation is passed
            // on rather than checked by the callers.
            if (null == bindingOperation) throw new WSDLException (WSDLException.OTHER_ERROR, "No binding operation for \"" + what + "\"");
            this.binding = binding;

            this.shouldUnwrap = shouldUnwrap;
        } // BindingOperationConverter



        SOAPMethodInfo convert () throws SchemaException, WSDLException {
            ret = new SOAPMethodInfo ();
            // Style and SOAP action come first: detectWrapping checks rpcOperation before deciding
            // on unwrapping.
            setRpcOperationAndSOAPAction ();
            setHttpLocationUri ();

            // Must run before any step that reads oper, which is most of the ones below.
            getAndCheckOperation ();

            // MIME is processed before DIME because processDime reads mimeInput and mimeOutput to
            // set the attachment flags.
            processMime ();
            processDime ();
            if (bindingOperation.getBindingInput () != null) {
                ret.httpUriEncoding = getHTTPUrlEncoded (bindingOperation.getBindingInput ());
            }

            getInputAndOutputMessage ();

            // Output and input bodies are processed before detectWrapping, which only unwraps when
            // both encoding URIs are still null.
            processOutput ();

            processInput ();

            detectWrapping ();

            List ordering = oper.getParameterOrdering ();
            // Copied, so whatever WSDLUtil.getOrdering does to the list leaves the operation's own
            // parameterOrder untouched.
            ordering = ordering != null ? new ArrayList (ordering) : new ArrayList ();

            WSDLUtil.getOrdering (inputMessage, outputMessage, ordering);

            // Sized from the ordering. processParts grows the array for split or unwrapped parts
            // and trims it at the end.
            ret.parts = new PartInfo [ordering.size ()];
            returnPart = null;

            // The return part is chosen before processParts, which may clear it when unwrapping.
            if (null != outputMessage) returnPart = getReturnPart (ordering, outputMessage.getOrderedParts (null));

            doUnwrap (ordering);

            processParts (ordering);

            // request-response
            ret.operationType = 0;

            // Runs after processParts, so a return value taken from an output wrapper is not
            // overwritten by a WSDL part.
            fillReturnPart ();

            // one-way
            if (null == outputMessage) ret.operationType = 1;

            ret.operationName = oper.getName ();
            Input input = oper.getInput ();
            if (null != input) ret.inputName = input.getName ();
            Output output = oper.getOutput ();
            if (null != output) ret.outputName = output.getName ();

            // When nothing set the names earlier, they default to the operation name in the
            // request namespace and that name plus "Response" in the response namespace. For
            // example, operation "getQuote" gives getQuote and getQuoteResponse.
            if (ret.requestName == null || "".equals (ret.requestName.getLocalPart ())) {
                ret.requestName = new QName (requestNamespaceURI, oper.getName ());
            }
            if (ret.responseName == null || "".equals (ret.responseName.getLocalPart ())) {
                ret.responseName = new QName (responseNamespaceURI, oper.getName () + "Response");
            }

            setupFaults ();

            // DIME marking must come before the header split, because attachments pass the body
            // filter whatever the soap:body parts list says.
            markDimeAttachmentParts ();

            handleHeadersAndAttParts ();

            // Runs last among the part steps, so a JavaOperation parameterOrder reorders the final
            // body parts after header parts have been moved out.
            utilizeJavaOperationExtensibilityElement ();

            // Return values are discarded; the calls are made for what they do inside
            // SOAPMethodInfo.
            ret.getRequiredInElements ();
            ret.getRequiredOutElements ();

            // The href decision matters only when some side carries attachments.
            if (ret.containsRequestAttachment || ret.containsResponseAttachment) {
                setUseHrefInBody ();
            }

            Base64Detector base64Detector = new Base64Detector (ret);
            ret.requestContainsBase64Element = base64Detector.requestContainsBase64Element ();
            ret.responseContainsBase64Element = base64Detector.responseContainsBase64Element ();

            return ret;
        } // convert


        private void setRpcOperationAndSOAPAction () {
            // The operation-level style overrides the binding-level style. For example, binding
            // style "rpc" with operation style "document" gives a document operation; with neither
            // set, SOAPMethodInfo's default stays.
            SOAPBinding extensibilitySOAPBinding = (SOAPBinding)getSoapBindingExtensibilityElement (binding, SOAPBinding.class);
            SOAPOperation extensibilitySOAPOperation = (SOAPOperation)getBindingOperationExtensibilityElement (bindingOperation, SOAPOperation.class);

            if (null != extensibilitySOAPBinding) ret.rpcOperation = "rpc".equals (extensibilitySOAPBinding.getStyle ());
            if (null != extensibilitySOAPOperation) {
                // A null action keeps whatever default SOAPMethodInfo has, rather than overwriting
                // it with null.
                if (null != extensibilitySOAPOperation.getSoapActionURI ()) ret.soapAction = extensibilitySOAPOperation.getSoapActionURI ();
                if (null != extensibilitySOAPOperation.getStyle ()) ret.rpcOperation = "rpc".equals (extensibilitySOAPOperation.getStyle ());
            }
        } // setRpcOperationAndSOAPAction


        private void setHttpLocationUri () {
            HTTPOperation extensibilityHTTPOperation = (HTTPOperation)getBindingOperationExtensibilityElement (bindingOperation, HTTPOperation.class);

            if (null != extensibilityHTTPOperation) ret.httpLocationURI = extensibilityHTTPOperation.getLocationURI ();

        } // setHttpLocationUri


        private void getAndCheckOperation () throws WSDLException {
            oper = bindingOperation.getOperation ();

            if (null == oper) throw new WSDLException (WSDLException.OTHER_ERROR, "No operation defined for bindingOperation : " + bindingOperation);

        } // getAndCheckOperation


        private void processMime () {
            // One map serves both directions. A part name used on both sides keeps the output's
            // content type, because output is processed second.
            mimeAttachmentParts = new HashMap (7);

            mimeInput = null;
            mimeOutput = null;
            if (null != bindingOperation.getBindingInput ()) {
                mimeInput = getMIMEMultipartRelated (bindingOperation.getBindingInput ());
                processAttachments (mimeAttachmentParts, mimeInput);
            }
            if (null != bindingOperation.getBindingOutput ()) {
                mimeOutput = getMIMEMultipartRelated (bindingOperation.getBindingOutput ());
                processAttachments (mimeAttachmentParts, mimeOutput);
            }

        } // processMime


        private void processDime () {
            dimeInput = null;
            dimeOutput = null;
            if (null != bindingOperation.getBindingInput ()) {
                dimeInput = getDIMEMessage (bindingOperation.getBindingInput ());
            }
            if (null != bindingOperation.getBindingOutput ()) {
                dimeOutput = getDIMEMessage (bindingOperation.getBindingOutput ());
            }

            // DIME on either side switches the whole operation to DIME, while the attachment flags
            // below are kept per direction.
            ret.useDime = dimeInput != null | dimeOutput != null;

            ret.containsRequestAttachment = dimeInput != null || mimeInput != null;
            ret.containsResponseAttachment = dimeOutput != null || mimeOutput != null;

        } // processDime

        /**
         * Either message stays null when the operation has no input or output element, for example
         * on a one-way operation.
         */
        private void getInputAndOutputMessage () {
            inputMessage = null;
            if (null != oper.getInput ()) inputMessage = oper.getInput ().getMessage ();
            outputMessage = null;
            if (null != oper.getOutput ()) outputMessage = oper.getOutput ().getMessage ();
        } // getInputAndOutputMessage


        private void detectWrapping () throws SchemaException {
            wrappedMessagePartName = null;

            // search for wrapp Qname
            //
            if (shouldUnwrap && !ret.rpcOperation && null == ret.requestMessageEncodingURI && null == ret.responseMessageEncodingURI) {
                Part inWrappedPart = WSDLUtil.getInputWrappedPart (bindingOperation, schema);
                if (null != inWrappedPart) {
                    ret.inWrapperQName = inWrappedPart.getElementName ();
                    wrappedMessagePartName = inWrappedPart.getName ();
                }
                // An output wrapper is only looked for once an input wrapper has been found.
                if (null != ret.inWrapperQName) {
                    Part outWrappedPart = WSDLUtil.getOutputWrappedPart (oper, schema);
                    if (null != outWrappedPart) {
                        ret.outWrapperQName = outWrappedPart.getElementName ();
                    }
                }
            }
            //   Should unwrap ?
            //
            unwrap = shouldUnwrap && null != ret.inWrapperQName && (null != ret.outWrapperQName || null == oper.getOutput ());
            if (false == unwrap) {
                ret.inWrapperQName = null;
                ret.outWrapperQName = null;
            }
        } // detectWrapping


        private void doUnwrap (List ordering) throws SchemaException {
            // Defaults used when not unwrapping: no members, no merged infos, no renames.
            inWrapperMembers = new ArrayList ();
            outWrapperMembers = new ArrayList ();
            newPartInfosArr = EMPTY_PARTINFOS;
            renamedOutParts = new HashMap ();

            if (unwrap) {
                // Find wrapper element in schema
                //
                Member inSchemaElement = XMLSchemaUtil.getSchemaElement (schema, ret.inWrapperQName);
                // An input wrapper element missing from the schema leaves its member list empty
                // instead of failing.
                if (null != inSchemaElement) {
                    Type schemaType = inSchemaElement.getType ();
                    inWrapperMembers = WSDLUtil.fetchWrapperMembers (schemaType);
                }
                if (null != ret.outWrapperQName) {
                    Member outSchemaElement = XMLSchemaUtil.getSchemaElement (schema, ret.outWrapperQName);
                    if (null != outSchemaElement) {
                        Type schemaType = outSchemaElement.getType ();
                        outWrapperMembers = WSDLUtil.fetchWrapperMembers (schemaType);
                    }
                }

                //      Datastructures were fetched sucessfully, lets merge them
                //
                newPartInfosArr = WSDLUtil.mergePartInfos (inWrapperMembers, outWrapperMembers, schema, ordering, mimeAttachmentParts);
            }
        } // doUnwrap

        private void processParts (List ordering) throws SchemaException {

            // partPos is the next free slot in ret.parts. It can run ahead of or behind the
            // ordering index because parts are split, expanded or skipped.
            int partPos = 0;
            Iterator i = ordering.iterator ();
            while (i.hasNext ()) {
                String name = (String)i.next ();


                if (unwrap && name.equals (wrappedMessagePartName)) {
                    cat.debug ("  unwrapping part " + name);
                    cat.debug ("    ret.parts.length    : " + ret.parts.length);
                    cat.debug ("    new part infos count: " + newPartInfosArr.length);

                    // The wrapper's single slot becomes newPartInfosArr.length slots. For example,
                    // 3 ordering names with 4 merged infos give an array of 3 + 4 - 1 = 6, keeping
                    // the partPos slots already filled.
                    ret.parts = reallocateParts (ret.parts, partPos, (ret.parts.length + newPartInfosArr.length) - 1);

                    // Insert them at proper place in ret.parts
                    //
                    for (int j = 0; j < newPartInfosArr.length; j++) {
                        ret.parts [partPos] = newPartInfosArr [j];
                        partPos++;
                    }

                    // The return type still need to be extracted.
                    // Return type is first element
                    //

                    if (!outWrapperMembers.isEmpty ()) {
                        Member m = (Member)outWrapperMembers.get (0);
                        PartInfo possibleReturnPart = new PartInfo ();
                        possibleReturnPart.partName = m.getName ().getLocalPart ();

                        // Check if the name not already used in parts

                        boolean alreadyPresent = false;
                        for (int j = 0; j < newPartInfosArr.length; j++) {
                            if (true == newPartInfosArr [j].partName.equals (possibleReturnPart.partName)) {
                                alreadyPresent = true;
                                break;
                            }
                        }

                        if (false == alreadyPresent) {
                            // out part
                            possibleReturnPart.partType = 2;
                            possibleReturnPart.outSchemaElement = m;
                            possibleReturnPart.outSchemaType = m.getType ();
                            if (mimeAttachmentParts.containsKey (possibleReturnPart.partName)) {
                                possibleReturnPart.isAttachment = true;
                                possibleReturnPart.mimeType = (String)mimeAttachmentParts.get (possibleReturnPart.partName);
                            }
                            ret.returnValuePart = possibleReturnPart;
                            // Clearing the WSDL return part stops fillReturnPart from replacing
                            // the wrapper-derived return value.
                            returnPart = null;
                        }
                        else ret.outWrapperQName = null;
                    }
                    else {
                        returnPart = null;
                        ret.returnValuePart = null;
                    }

                    continue;
                }

                Part inputPart = null;
                Part outputPart = null;

                if (null != inputMessage) inputPart = inputMessage.getPart (name);
                if (null != outputMessage) outputPart = outputMessage.getPart (name);

                PartInfo part = new PartInfo ();
                // The slot is taken before the part's kind is known. For a name found in neither
                // message partPos does not move, so the next name reuses the slot and the final
                // trim drops it.
                ret.parts [partPos] = part;

                if (mimeAttachmentParts.containsKey (name)) {
                    part.isAttachment = true;
                    part.mimeType = (String)mimeAttachmentParts.get (name);
                }

                if (null != inputPart) {

                    if (null != outputPart) {
                        // Two parts for this name - determine if it is an in-out part
                        //
                        boolean inout = WSDLUtil.isPartInOut (inputPart.getElementName (), inputPart.getTypeName (), outputPart.getElementName (), outputPart.getTypeName (), schema);

                        if (inout) {
                            // InOut part
                            part.partType = 3;
                            // An in-out part takes the output part's name and gets both the output
                            // and the input schema types.
                            part.partName = outputPart.getName ();
                            setPartSchemaType (schema, part, outputPart, false);
                            setPartSchemaType (schema, part, inputPart, true);
                        }
                        else {
                            // In part
                            part.partType = 1;

                            // Non-matching parts with the same name are split. For example, in
                            // "data" and out "data" with different types become "data" (in) and
                            // "data_out" (out), and the rename is recorded for the body filter.
                            String inName = part.partName = inputPart.getName ();
                            setPartSchemaType (schema, part, inputPart, true);
                            partPos++;

                            // out part
                            //
                            ret.parts = reallocateParts (ret.parts, partPos, ret.parts.length + 1);

                            part = new PartInfo ();
                            ret.parts [partPos] = part;

                            part.partType = 2;
                            if (!inName.equals (outputPart.getName ())) {
                                part.partName = outputPart.getName ();
                            }
                            else {
                                part.partName = outputPart.getName () + "_out";
                                renamedOutParts.put (part.partName, outputPart.getName ());
                            }
                            setPartSchemaType (schema, part, outputPart, false);
                        }
                    }
                    // Just Input part
                    else {
                        part.partType = 1;
                        part.partName = inputPart.getName ();
                        setPartSchemaType (schema, part, inputPart, true);
                    }

                    partPos++;
                }

                else if (null != outputPart) {
                    part.partType = 2;
                    part.partName = outputPart.getName ();

                    setPartSchemaType (schema, part, outputPart, false);

                    partPos++;
                }
                else cat.warn ("Unknown part <" + name + "> in parameterOrder");
            }
            // Trims trailing empty slots left by unknown names; the array length then equals the
            // number of parts filled.
            if (partPos != ret.parts.length) ret.parts = reallocateParts (ret.parts, partPos, partPos);
        } // processParts


        private void processOutput () {
            // With a MIME output, the body and headers come from the multipart description rather
            // than directly from the binding output.
            bodyOutput = getSOAPBody (bindingOperation.getBindingOutput (), mimeOutput);
            headersOut = getSOAPHeaders (bindingOperation.getBindingOutput (), mimeOutput);

            // Without a soap:body the response namespace stays null, which later makes the default
            // response name unqualified.
            responseNamespaceURI = null;
            if (null != bodyOutput) {
                responseNamespaceURI = bodyOutput.getNamespaceURI ();
                // An explicit encodingStyle wins. Otherwise use="encoded" means SOAP encoding, and
                // any other use leaves the URI null, which marks a literal message.
                boolean responseMessageEncoded = "encoded".equals (bodyOutput.getUse ());

                List encodingStyles = bodyOutput.getEncodingStyles ();
                if (null != encodingStyles && encodingStyles.size () > 0) {
                    ret.responseMessageEncodingURI = (String)encodingStyles.get (0);
                    if (ret.responseMessageEncodingURI.equals ("http://schemas.xmlsoap.org/soap/encoding/")) {
                        ret.responseMessageEncodingURI = "http://schemas.xmlsoap.org/soap/encoding/";
                    }
                }
                else if (responseMessageEncoded) ret.responseMessageEncodingURI = "http://schemas.xmlsoap.org/soap/encoding/";
                else ret.responseMessageEncodingURI = null;
            }
        } // processOutput


        private void processInput () {
            // Mirrors processOutput for the request side; requestNamespaceURI later qualifies the
            // default request name.
            bodyInput = getSOAPBody (bindingOperation.getBindingInput (), mimeInput);
            headersIn = getSOAPHeaders (bindingOperation.getBindingInput (), mimeInput);

            requestNamespaceURI = null;
            if (null != bodyInput) {
                requestNamespaceURI = bodyInput.getNamespaceURI ();
                boolean requestMessageEncoded = "encoded".equals (bodyInput.getUse ());

                List encodingStyles = bodyInput.getEncodingStyles ();
                if (null != encodingStyles && encodingStyles.size () > 0) {
                    // The first listed encoding style is taken even when several are given.
                    if ("http://schemas.xmlsoap.org/soap/encoding/".equals (encodingStyles.get (0))) {
                        ret.requestMessageEncodingURI = "http://schemas.xmlsoap.org/soap/encoding/";
                    }
                    else {
                        ret.requestMessageEncodingURI = (String)encodingStyles.get (0);
                    }
                }
                else if (requestMessageEncoded) ret.requestMessageEncodingURI = "http://schemas.xmlsoap.org/soap/encoding/";
                else ret.requestMessageEncodingURI = null;
            }
        } // processInput

        private void fillReturnPart () throws SchemaException {
            // Runs only when processParts left a WSDL return part, that is when the return value
            // was not taken from an output wrapper.
            if (null != returnPart) {
                ret.returnValuePart = new PartInfo ();
                ret.returnValuePart.partName = returnPart.getName ();

                ret.returnValuePart.partType = 2;
                if (mimeAttachmentParts.containsKey (ret.returnValuePart.partName)) {
                    ret.returnValuePart.isAttachment = true;
                    ret.returnValuePart.mimeType = (String)mimeAttachmentParts.get (ret.returnValuePart.partName);
                }
                setPartSchemaType (schema, ret.returnValuePart, returnPart, false);
            }
        } // fillReturnPart



        private void utilizeJavaOperationExtensibilityElement () {
            // Without a JavaOperation element, the java method name, signature and java faults
            // keep their defaults.
            JavaOperation jOper = (JavaOperation)getBindingOperationExtensibilityElement (bindingOperation, JavaOperation.class);
            if (null == jOper) return;

            // The real java name wins over the java name, the same rule used when matching
            // overloads in parseMethod.
            if (null != jOper.getRealJavaName ()) {
                ret.javaMethodName = jOper.getRealJavaName ();
            } else {
                ret.javaMethodName = jOper.getJavaName ();
            }
            ret.signature = jOper.getJavaSignature ();

            List javaFaults = jOper.getJavaFaults ();
            for (int i = 0; null != javaFaults && i < javaFaults.size (); i++) {
                JavaFault javaFault = (JavaFault)javaFaults.get (i);
                ret.addFault (javaFault.getFaultName (), javaFault.getJavaType ());
            }

            List parameterOrder = jOper.getParameterOrder ();
            if (null != parameterOrder) reorderParts (ret, parameterOrder);
        } // utilizeJavaOperationExtensibilityElement


        /**
         * All or nothing: the new order is built in a separate list and assigned only at the end,
         * so any early return leaves ret.parts and returnValuePart unchanged.
         */
        private void reorderParts (SOAPMethodInfo ret, List parameterOrder) {
            // 1] compute map
            //
            Map name2Part = new HashMap ((ret.parts.length + 1) * 4/3);
            // The return part goes into the map first, so a body part with the same name replaces
            // it there.
            if (null != ret.returnValuePart) {
                PartInfo returnPart = ret.returnValuePart;
                name2Part.put (returnPart.partName, returnPart);
            }
            PartInfo [] parts = ret.parts;
            for (int i = 0; i < parts.length; i++) {
                PartInfo curPart = parts [i];
                name2Part.put (curPart.partName, curPart);
            }

            List newParts = new ArrayList (ret.parts.length + 1);
            Iterator paramI = parameterOrder.iterator ();

            // 2] reorder params
            //
            while (paramI.hasNext ()) {
                String curParamName = (String)paramI.next ();
                PartInfo part = (PartInfo)name2Part.remove (curParamName);
                // A name that is unknown or listed twice (already removed) aborts the reorder.
                if (null == part) return;

                newParts.add (part);
            }

            // 3] now make sure we have only return part left in map
            //
            int remainingParts = name2Part.size ();
            // At most one part may be left over, and it becomes the return value. For parts a, b,
            // c, the order [c, a] leaves b as the return value; the order [c] leaves two parts and
            // aborts.
            if (remainingParts != 1 && remainingParts != 0) return;

            // 4] reorder successful now
            //
            ret.returnValuePart = remainingParts == 0 ? null : (PartInfo)name2Part.values ().iterator ().next ();
            ret.parts = (PartInfo [])newParts.toArray (new PartInfo [newParts.size ()]);
        } // reorderParts

        private void setupFaults () throws WSDLException, SchemaException {
            Map faults = bindingOperation.getBindingFaults ();

            ArrayList javaExceptions = new ArrayList ();
            ArrayList nonJavaFaults = new ArrayList ();

            // Fault part infos are filled by SOAPMethodInfo itself; the loop below only sorts
            // faults into java exceptions and the rest.
            ret.fillFaultPartInfos (bindingOperation, schema);

            Iterator fi = faults.entrySet ().iterator ();
            while (fi.hasNext ()) {
                Map.Entry e = (Map.Entry)fi.next ();
                String name = (String)e.getKey ();

                Fault fault = oper.getFault (name);
                // Every binding fault must have a fault of the same name on the port type
                // operation, otherwise the whole conversion fails.
                if (null == fault) throw new WSDLException (WSDLException.OTHER_ERROR, "No fault for binding fault " + name);

                Message msg = fault.getMessage ();
                // Faults without a message cannot carry a java mapping and count as non-java.
                if (null == msg) {
                    nonJavaFaults.add (name);
                    continue;
                }

                Map faultMessageParts = msg.getParts ();
                // A fault is mapped to a java exception only when its message has exactly one part
                // whose name starts with "garnetor-java-mapping.". The rest of the part name is the
                // exception class, e.g. "garnetor-java-mapping.com.x.MyException" gives
                // "com.x.MyException". Every other fault goes to nonJavaFaults.
                if (faultMessageParts.size () != 1) {
                    nonJavaFaults.add (name);
                    continue;
                }

                String partName = (String)faultMessageParts.keySet ().iterator ().next ();
                if (partName.startsWith ("garnetor-java-mapping.")) {
                    String javaException = partName.substring ("garnetor-java-mapping.".length ());
                    javaExceptions.add (javaException);
                }
                else nonJavaFaults.add (name);
            }

            ret.javaExceptions = (String [])javaExceptions.toArray (new String [javaExceptions.size ()]);
            ret.nonJavaFaults = (String [])nonJavaFaults.toArray (new String [nonJavaFaults.size ()]);
        } // setupFaults


        private void markDimeAttachmentParts () {
            // With DIME on a side, any part whose type for that side is base64 is marked as an
            // attachment. Element parts use their element's type, type parts their type.
            for (int j = 0; j < ret.parts.length; j++) {
                PartInfo curPart = ret.parts [j];

                // in or in-out part
                if (curPart.partType == 1 || curPart.partType == 3) {
                    Type elType = curPart.inSchemaElement != null ? curPart.inSchemaElement.getType () : curPart.inSchemaType;
                    if (null != dimeInput && WSDLUtil.isBase64 (elType)) curPart.isAttachment = true;
                }
                // out or in-out part
                if (curPart.partType == 2 || curPart.partType == 3) {
                    Type elType = curPart.outSchemaElement != null ? curPart.outSchemaElement.getType () : curPart.outSchemaType;
                    if (null != dimeOutput && WSDLUtil.isBase64 (elType)) curPart.isAttachment = true;
                }
            } // for parts
            if (ret.returnValuePart != null) {
                Type elType = ret.returnValuePart.outSchemaElement != null ? ret.returnValuePart.outSchemaElement.getType () : ret.returnValuePart.outSchemaType;
                if (null != dimeOutput && WSDLUtil.isBase64 (elType)) ret.returnValuePart.isAttachment = true;
            }
        } // markDimeAttachmentParts


        private void handleHeadersAndAttParts () {
            // Splits the parts into header parts and body parts. A part that is neither a header
            // nor allowed in a body is dropped from ret.parts.
            int partsLength = ret.parts.length;
            ArrayList partsList = new ArrayList (partsLength);
            ArrayList headerPartsList = new ArrayList (partsLength);

            // Copies of the soap:body parts lists; a null set means the body lists no parts, so
            // every part of that direction is allowed.
            Set inParts = bodyInput == null ? null : (bodyInput.getParts () == null ? null : new HashSet (bodyInput.getParts ()));
            Set outParts = bodyOutput == null ? null : (bodyOutput.getParts () == null ? null : new HashSet (bodyOutput.getParts ()));

            // When unwrapped, the wrapper part name in the body list is swapped for the wrapper's
            // member names, so the unwrapped members pass the body filter.
            if (null != inParts && !inParts.isEmpty () && null != ret.inWrapperQName) {
                inParts = replaceWrapperWithMembers (inParts, inWrapperMembers, ret.inWrapperQName, bindingOperation.getOperation ().getInput ().getMessage ());
            }

            if (null != outParts && !outParts.isEmpty () && null != ret.outWrapperQName) {
                outParts = replaceWrapperWithMembers (outParts, outWrapperMembers, ret.outWrapperQName, bindingOperation.getOperation ().getOutput ().getMessage ());
            }

            for (int partsPos = 0; partsPos < partsLength; partsPos++) {
                PartInfo cPartI = ret.parts [partsPos];
                // A part is a header if any input or output soap:header names it; the header lists
                // are never null because getSOAPHeaders always returns a list.
                cPartI.isSoapHeader = headersIn.contains (cPartI.partName) || headersOut.contains (cPartI.partName);

                if (cPartI.isSoapHeader) headerPartsList.add (cPartI);
                else {
                    boolean includeInBody = cPartI.isAttachment // attachments always pass
                                            || inPartCondition (cPartI, inParts) || outPartCondition (cPartI, outParts, renamedOutParts); // special case for parts with same name: receive_out, receive_out_out, receive_out_out_out, ...
                    // Parts failing every condition are dropped here, so later steps and callers
                    // never see them.
                    if (includeInBody) partsList.add (cPartI);
                }
            }

            ret.parts = (PartInfo [])partsList.toArray (new PartInfo [partsList.size ()]);
            ret.headerParts = (PartInfo [])headerPartsList.toArray (new PartInfo [headerPartsList.size ()]);
        } // handleHeadersAndAttParts


        /**
         * Bit 1 of partType marks the input direction; in-out parts (3) pass if the input body
         * allows them.
         */
        private boolean inPartCondition (PartInfo cPartI, Set inParts) {
            return (cPartI.partType & 1) != 0 && (inParts == null || inParts.contains (cPartI.partName));
        } // inPartCondition


        private boolean outPartCondition (PartInfo cPartI, Set outParts, Map renamedOutParts) {
            // Bit 2 marks the output direction. A renamed part is also checked under its WSDL
            // name, so "data_out" passes when the output body lists "data".
            return (cPartI.partType & 2) != 0 && (outParts == null || outParts.contains (cPartI.partName) || (renamedOutParts.containsKey (cPartI.partName) && outParts.contains (renamedOutParts.get (cPartI.partName))));
        } // outPartCondition


        /**
         * Finds the message part whose element is the wrapper. If none exists it returns null, and
         * the caller then applies no body filter for that direction.
         */
        private Set replaceWrapperWithMembers (Set partSet, List wrapperMembers, QName wrapperQName, Message message) {
            String unwrappedPart = null;
            Iterator pi = message.getParts ().values ().iterator ();
            while (pi.hasNext ()) {
                Part curPart = (Part)pi.next ();
                if (wrapperQName.equals (curPart.getElementName ())) {
                    unwrappedPart = curPart.getName ();
                    break;
                }
            }
            if (null == unwrappedPart) return null;

            // replace the wrapper part by its members
            if (partSet.contains (unwrappedPart)) {
                partSet.remove (unwrappedPart);
                Iterator memberI = wrapperMembers.iterator ();
                while (memberI.hasNext ()) {
                    Member curMember = (Member)memberI.next ();
                    partSet.add (curMember.getName ().getLocalPart ());
                }
            }
            return partSet;
        } // replaceWrapperWithMembers


        private void setUseHrefInBody () {
            // A global ALWAYS or NEVER setting wins. Otherwise the JavaOperation's WS-I
            // attachments flag decides inverted, and without that flag href is used unless
            // autodetection reports a problem.
            UseHrefInBodyValue setting = getDefaultUseHrefInBody ();
            if (setting == UseHrefInBodyValue.ALWAYS) {
                ret.useHrefInBody = true;
            }
            else if (setting == UseHrefInBodyValue.NEVER) {
                ret.useHrefInBody = false;
            }
            else {
                JavaOperation javaOp = getFirstJavaOperation (bindingOperation);
                if (null != javaOp && null != javaOp.isWsiAttachments ()) {
                    ret.useHrefInBody = !javaOp.isWsiAttachments ();
                }
                else {
                    boolean problem = automagicallyDetectHrefUsage (ret, unwrap, bindingOperation, inWrapperMembers, outWrapperMembers, mimeInput, mimeOutput);
                    ret.useHrefInBody = !problem;
                }
            }
        } // setUseHrefInBody


        private UseHrefInBodyValue getDefaultUseHrefInBody () {
            // Read from the runtime instance on every conversion, so a changed default applies to
            // infos built after the change.
            IWasp wasp = (IWasp)Context.getInstance ("org.ixretia.wasp.Wasp");
            return wasp.getDefaultUseHrefInBody ();
        } // getDefaultUseHrefInBody


        private JavaOperation getFirstJavaOperation (BindingOperation bindingOperation) {
            Iterator exElI = bindingOperation.getExtensibilityElements ().iterator ();
            while (exElI.hasNext ()) {
                Object extElement = exElI.next ();
                if (extElement instanceof JavaOperation) return (JavaOperation)extElement;
            }
            return null;
        } // getFirstJavaOperation


        private boolean automagicallyDetectHrefUsage (SOAPMethodInfo ret, boolean unwrap, BindingOperation bindingOperation, List inWrapperMembers, List outWrapperMembers, MIMEMultipartRelated mimeInput, MIMEMultipartRelated mimeOutput) {
            // Reports a problem as soon as one attachment part fails the check for a direction it
            // belongs to; the return value part is checked separately on the output side.
            boolean problem = false;
            for (int pi = 0; pi < ret.parts.length; pi++) {
                PartInfo curPart = ret.parts [pi];
                if (curPart.isAttachment) {
                    String curPartName = curPart.partName;
                    if (((curPart.partType & 1) == 1) && !checkPart (curPartName, unwrap, inWrapperMembers, bindingOperation, true, mimeInput)) {
                        problem = true;
                        break;
                    }
                    if (((curPart.partType & 2) == 2) && !checkPart (curPartName, unwrap, outWrapperMembers, bindingOperation, false, mimeOutput)) {
                        problem = true;
                        break;
                    }
                }
            }
            PartInfo returnPart = ret.returnValuePart;
            if (null != returnPart && returnPart.isAttachment) {
                if (!checkPart (returnPart.partName, unwrap, outWrapperMembers, bindingOperation, false, mimeOutput)) problem = true;
            }
            return problem;

        } // automagicallyDetectHrefUsage

        private boolean checkPart (String partName, boolean unwrap, List wrapperMembers, BindingOperation bindingOperation, boolean input, MIMEMultipartRelated mime) {
            // Unwrapped attachments must be base64Binary members of the wrapper; otherwise the
            // part must be listed in the soap:body, as tested by partUsedTwice.
            if (unwrap) {
                if (!attInBody (wrapperMembers, partName)) {
                    return false;
                }
            }
            else {
                // is body part i.e. used for input and output
                //
                if (!partUsedTwice (bindingOperation, input, mime, partName)) {
                    return false;
                }
            }
            return true;
        } // checkPart


        private boolean partUsedTwice (BindingOperation bindingOperation, boolean input, MIMEMultipartRelated mime, String partName) {
            SOAPBody b;
            if (input) b = getSOAPBody (bindingOperation.getBindingInput (), mime);
            else b = getSOAPBody (bindingOperation.getBindingOutput (), mime);

            // Without a soap:body on that side, only an HTTP operation element makes the part
            // acceptable.
            if (null == b) {
                Iterator extElemIt = bindingOperation.getExtensibilityElements ().iterator ();
                while (extElemIt.hasNext ()) {
                    if (extElemIt.next () instanceof HTTPOperation) return true;
                }
                return false;
            }

            Collection parts = b.getParts ();
            // A soap:body without a parts list covers every part of the message, so the message's
            // part names are used instead.
            if (null == parts) {
                // The RECOMMENDATION clause (if there are more parts...) is ignored at the moment.
                //
                if (input) parts = bindingOperation.getOperation ().getInput ().getMessage ().getParts ().keySet ();
                else parts = bindingOperation.getOperation ().getOutput ().getMessage ().getParts ().keySet ();
            }

            boolean found = false;
            Iterator i = parts.iterator ();
            while (i.hasNext ()) {
                String cp = (String)i.next ();
                if (cp.equals (partName)) {
                    found = true;
                    break;
                }
            }
            if (found) return true;
            // Any JavaOperation element accepts the part even when the body does not list it.
            if (null != getFirstJavaOperation (bindingOperation)) return true;
            return false;
        } // partUsedTwice


        private boolean attInBody (List inWrapperMembers, String attPartName) {
            boolean found = false;
            Iterator inMembersIt = inWrapperMembers.iterator ();
            while (inMembersIt.hasNext ()) {
                Member cm = (Member)inMembersIt.next ();
                // Both the member's local name and its base64Binary type must match; members whose
                // type has no name never match.
                if (WSDLUtil.BASE64_BINARY_TYPE.equals (cm.getType ().getName ()) && cm.getName ().getLocalPart ().equals (attPartName)) {
                    found = true;
                    break;
                }
            }
            return found;
        } // attInBody
    }

    private SOAPBody getSOAPBody (BindingInput input, MIMEMultipartRelated extensibilityMime) {
        // With a MIME description, the body is searched only in the first MIME part; otherwise the
        // soap:body directly on the binding input is used.
        if (null != extensibilityMime) return getSOAPBody (extensibilityMime);
        else return (SOAPBody)getSoapBodyExtensibilityElement (input, SOAPBody.class);
    } // getSOAPBody

    private SOAPBody getSOAPBody (BindingOutput output, MIMEMultipartRelated extensibilityMime) {
        if (null != extensibilityMime) return getSOAPBody (extensibilityMime);
        else return (SOAPBody)getSoapBodyExtensibilityElement (output, SOAPBody.class);
    } // getSOAPBody


    private List getSOAPHeaders (BindingOutput output, MIMEMultipartRelated extensibilityMime) {
        List headers = new ArrayList ();
        // With MIME, header part names are gathered from every MIME part; otherwise from the
        // binding output. The result is empty, never null, when there are none.
        if (null != extensibilityMime) {
            List mimeParts = extensibilityMime.getMIMEParts ();
            Iterator it = mimeParts.iterator ();
            while (it.hasNext ()) {
                MIMEPart mimePart = (MIMEPart)it.next ();
                headers.addAll (extractSoapHeaders (mimePart.getExtensibilityElements ()));
            }
        }
        else if (null != output) headers = extractSoapHeaders (output.getExtensibilityElements ());
        return headers;
    } // getSOAPHeaders


    private List getSOAPHeaders (BindingInput input, MIMEMultipartRelated extensibilityMime) {
        List headers = new ArrayList ();
        // Same as the output variant; headersIn from here is used without a null check in
        // handleHeadersAndAttParts.
        if (null != extensibilityMime) {
            List mimeParts = extensibilityMime.getMIMEParts ();
            Iterator it = mimeParts.iterator ();
            while (it.hasNext ()) {
                MIMEPart mimePart = (MIMEPart)it.next ();
                headers.addAll (extractSoapHeaders (mimePart.getExtensibilityElements ()));
            }
        }
        else if (null != input) headers = extractSoapHeaders (input.getExtensibilityElements ());
        return headers;
    } // getSOAPHeaders


    private List extractSoapHeaders (List extElements) {
        List ret = new ArrayList ();
        if (extElements != null) {
            for (int i = 0; i < extElements.size (); i++) {
                ExtensibilityElement el = (ExtensibilityElement)extElements.get (i);
                if (el != null && el instanceof SOAPHeader) {
                    SOAPHeader hdr = (SOAPHeader)el;
                    // Only headers naming a part are collected; soap:header elements without a
                    // part attribute are skipped.
                    String partName = hdr.getPart ();
                    if (partName != null) ret.add (partName);
                }
            }
        }
        return ret;
    } // extractSoapHeaders


    private  SOAPBody getSOAPBody (MIMEMultipartRelated extensibilityMime) {
        List parts = extensibilityMime.getMIMEParts ();
        if (null != parts) {
            Iterator i = parts.iterator ();
            // Only the first MIME part is searched for the soap:body.
            if (i.hasNext ()) {
                MIMEPart p = (MIMEPart)i.next ();
                return findSOAPBody (p);
            }
        }
        return null;
    } // getSOAPBody



        private SOAPBody findSOAPBody (MIMEPart part) {
        if (null != part) {
            List ext = part.getExtensibilityElements ();
            Iterator i = ext.iterator ();
            while (i.hasNext ()) {
                ExtensibilityElement extElement = (ExtensibilityElement)i.next ();
                if (extElement instanceof SOAPBody) return (SOAPBody)extElement;
            }
        }
        return null;
    } // findSOAPBody



    /**
     * Each MIME part with a mime:content adds its part name and content type; MIME parts without
     * mime:content are skipped.
     */
    private void processAttachments (Map attachmentParts, MIMEMultipartRelated extensibilityMime) {
        if (null != extensibilityMime) {
            List parts = extensibilityMime.getMIMEParts ();
            if (null != parts) {
                Iterator i = parts.iterator ();
                while (i.hasNext ()) {
                    MIMEPart part = (MIMEPart)i.next ();
                    MIMEContent content = getMIMEContent (part);
                    if (null != content) attachmentParts.put (content.getPart (), content.getType ());
                }
            }
        }
    } // processAttachments



    /**
     * Returns the first multipart element on the binding input, or null for a null input or none
     * found.
     */
    private MIMEMultipartRelated getMIMEMultipartRelated (BindingInput input) {
        if (null != input) {
            List ext = input.getExtensibilityElements ();
            Iterator i = ext.iterator ();
            while (i.hasNext ()) {
                ExtensibilityElement extElement = (ExtensibilityElement)i.next ();
                if (extElement instanceof MIMEMultipartRelated) return (MIMEMultipartRelated)extElement;
            }
        }
        return null;
    } // getMIMEMultipartRelated


    private MIMEMultipartRelated getMIMEMultipartRelated (BindingOutput output) {
        if (null != output) {
            List ext = output.getExtensibilityElements ();
            Iterator i = ext.iterator ();
            while (i.hasNext ()) {
                ExtensibilityElement extElement = (ExtensibilityElement)i.next ();
                if (extElement instanceof MIMEMultipartRelated) return (MIMEMultipartRelated)extElement;
            }
        }
        return null;
    } // getMIMEMultipartRelated


    /**
     * Returns the first DIME message element on the binding input, or null.
     */
    private DIMEMessage getDIMEMessage (BindingInput input) {
        if (null != input) {
            List ext = input.getExtensibilityElements ();
            Iterator i = ext.iterator ();
            while (i.hasNext ()) {
                ExtensibilityElement extElement = (ExtensibilityElement)i.next ();
                if (extElement instanceof DIMEMessage) return (DIMEMessage)extElement;
            }
        }
        return null;
    } // getDIMEMessage


    private DIMEMessage getDIMEMessage (BindingOutput output) {
        if (null != output) {
            List ext = output.getExtensibilityElements ();
            Iterator i = ext.iterator ();
            while (i.hasNext ()) {
                ExtensibilityElement extElement = (ExtensibilityElement)i.next ();
                if (extElement instanceof DIMEMessage) return (DIMEMessage)extElement;
            }
        }
        return null;
    } // getDIMEMessage



    /**
     * Returns the element type QName of the first urlEncoded or urlReplacement element, so the
     * caller can tell the two apart by QName; null when neither is present.
     */
    private QName getHTTPUrlEncoded (BindingInput input) {
        if (null != input) {
            List ext = input.getExtensibilityElements ();
            Iterator i = ext.iterator ();
            while (i.hasNext ()) {
                ExtensibilityElement extElement = (ExtensibilityElement)i.next ();
                if (extElement instanceof HTTPUrlEncoded || extElement instanceof HTTPUrlReplacement)
                    return extElement.getElementType ();
            }
        }
        return null;
    } // getHTTPUrlEncoded

    /**
     * Converts a port type operation (without binding) to its SOAPMethodInfo
     * representation using RPC style and SOAP encoding.
     *
     * @param schema WSDL schema used for types
     * @param operation operation to be converted to SOAPMethodInfo representation
     */
    private SOAPMethodInfo convertOperation (Schema schema, Operation operation) throws SchemaException {
        // Converts a port type operation without a binding: always RPC style, with SOAP encoding
        // on both sides and no SOAP action.
        SOAPMethodInfo ret = new SOAPMethodInfo ();

        ret.rpcOperation = true;
        ret.soapAction = null;

        // fill parts array
        //

        List ordering = operation.getParameterOrdering ();
        if (null != ordering) ordering = new ArrayList (ordering);
        else ordering = new ArrayList ();

        Message inputMessage = null;
        if (null != operation.getInput ()) inputMessage = operation.getInput ().getMessage ();
        Message outputMessage = null;
        if (null != operation.getOutput ()) outputMessage = operation.getOutput ().getMessage ();

        WSDLUtil.getOrdering (inputMessage, outputMessage, ordering);

        ret.parts = new PartInfo [ordering.size ()];

        // Fill parts
        //
        int partPos = 0;
        Iterator i = ordering.iterator ();
        while (i.hasNext ()) {
            String name = (String)i.next ();
            Part inputPart = null;
            Part outputPart = null;

            if (null != inputMessage) inputPart = inputMessage.getPart (name);
            if (null != outputMessage) outputPart = outputMessage.getPart (name);

            ret.parts [partPos] = new PartInfo ();
            if (null != inputPart) {
                if (null != outputPart) {
                    // In-out is decided by equal type names or equal element names alone, without
                    // the schema check used in processParts.
                    if ((null != inputPart.getTypeName () && inputPart.getTypeName ().equals (outputPart.getTypeName ())) || (null != inputPart.getElementName () && inputPart.getElementName ().equals (outputPart.getElementName ()))) {
                        // InOut part
                        //
                        ret.parts [partPos].partType = 3;
                        ret.parts [partPos].partName = outputPart.getName ();
                        setPartSchemaType (schema, ret.parts [partPos], inputPart, true);
                        setPartSchemaType (schema, ret.parts [partPos], outputPart, false);
                    }
                    else {
                        // In part
                        //
                        ret.parts [partPos].partType = 1;
                        ret.parts [partPos].partName = inputPart.getName ();
                        setPartSchemaType (schema, ret.parts [partPos], inputPart, true);
                        partPos++;

                        // out part
                        //
                        ret.parts = reallocateParts (ret.parts, partPos, ret.parts.length + 1);

                        ret.parts [partPos] = new PartInfo ();

                        ret.parts [partPos].partType = 2;
                        if (!inputPart.getName ().equals (outputPart.getName ())) {
                            ret.parts [partPos].partName = outputPart.getName ();
                        }
                        else {
                            // The "_out" suffix avoids a name clash, but no rename map is kept
                            // here because this path has no body filter.
                            ret.parts [partPos].partName = outputPart.getName () + "_out";
                        }
                        setPartSchemaType (schema, ret.parts [partPos], outputPart, false);
                    }
                }
                // Just Input part
                //
                else {
                    ret.parts [partPos].partType = 1;
                    ret.parts [partPos].partName = inputPart.getName ();
                    setPartSchemaType (schema, ret.parts [partPos], inputPart, true);
                }
                partPos++;
            }

            else if (null != outputPart) {
                ret.parts [partPos].partType = 2;
                ret.parts [partPos].partName = outputPart.getName ();
                setPartSchemaType (schema, ret.parts [partPos], outputPart, false);
                partPos++;
            }
            else cat.warn ("Unknown part <" + name + "> in parameterOrder");
        }
        if (partPos != ret.parts.length) ret.parts = reallocateParts (ret.parts, partPos, partPos);

        ret.requestMessageEncodingURI = "http://schemas.xmlsoap.org/soap/encoding/";
        ret.responseMessageEncodingURI = "http://schemas.xmlsoap.org/soap/encoding/";

        // request-response
        ret.operationType = 0;
        if (null != outputMessage) {
            // The return part is the first output part not named in the ordering; without an
            // output message the operation is one-way.
            Part returnPart = getReturnPart (ordering, outputMessage.getOrderedParts (null));
            if (null != returnPart) {
                ret.returnValuePart = new PartInfo ();
                ret.returnValuePart.partName = returnPart.getName ();
                setPartSchemaType (schema, ret.returnValuePart, returnPart, false);
            }
        } else {
            // one-way
            ret.operationType = 1;
        }

        ret.operationName = operation.getName ();
        Input input = operation.getInput ();
        if (null != input) ret.inputName = input.getName ();
        Output output = operation.getOutput ();
        if (null != output) ret.outputName = output.getName ();

        // Default names here have no namespace, since there is no soap:body to provide one.
        if (ret.requestName == null || "".equals (ret.requestName.getLocalPart ())) {
            ret.requestName = new QName (null, operation.getName ());
        }
        if (ret.responseName == null || "".equals (ret.responseName.getLocalPart ())) {
            ret.responseName = new QName (null, operation.getName () + "Response");
        }

        return ret;
    } // convertOperation

    /**
     * Copies the first min(last, reqSize) entries and leaves the rest null. For example, length 3,
     * last 2, reqSize 4 copies two entries and leaves slots 2 and 3 empty.
     */
    private PartInfo [] reallocateParts (PartInfo [] parts, int last, int reqSize) {
        PartInfo [] newParts = new PartInfo [reqSize];
        System.arraycopy (parts, 0, newParts, 0, reqSize > last ? last : reqSize);
        return newParts;
    } // reallocateParts

    private void setPartSchemaType (Schema schema, PartInfo part, Part wsdlpart, boolean isInput) throws SchemaException {
        // The type attribute wins; otherwise the element and its type are stored. A missing type
        // or element raises SchemaException, and an input type lookup needs a non-null schema.
        QName typeName = wsdlpart.getTypeName ();

        // build real part
        //
        if (null != typeName) {
            if (isInput) {
                if (null == schema) throw new IllegalStateException ("prepareSchema() or setSchema() must be called before getting types");

                part.inSchemaType = XMLSchemaUtil.getSchemaType (schema, typeName);

                if (null == part.inSchemaType) throw new SchemaException ("Can not get schema type for " + typeName);
            }
            else {
                part.outSchemaType = XMLSchemaUtil.getSchemaType (schema, typeName);
                if (null == part.outSchemaType) throw new SchemaException ("Can not get schema type for " + typeName);
            }
        }
        else {
            QName elementName = wsdlpart.getElementName ();
            if (isInput) {
                part.inSchemaElement = XMLSchemaUtil.getSchemaElement (schema, elementName);
                if (null == part.inSchemaElement) throw new SchemaException ("Can not get schema element for " + elementName);
                if (null != part.inSchemaElement) part.inSchemaType = part.inSchemaElement.getType ();
            }
            else {
                part.outSchemaElement = XMLSchemaUtil.getSchemaElement (schema, elementName);
                if (null == part.outSchemaElement) throw new SchemaException ("Can not get schema element for " + elementName);
                if (null != part.outSchemaElement) part.outSchemaType = part.outSchemaElement.getType ();
            }
        }
    } // setPartSchemaType

    /**
     * Returns the first output part not named in parameterOrder, or null if all are named. For
     * order [a, b] and output parts [b, ret], it returns ret and warns, because a named part came
     * first.
     */
    private Part getReturnPart (List parameterOrder, List orderedOutputParts) {
        // Search for non-input output part
        //
        int parameterOrderLength = parameterOrder.size ();
        boolean printPossibleWarning = false;
        Iterator i = orderedOutputParts.iterator ();
        while (i.hasNext ()) {
            Part possibleRet = (Part)i.next ();
            String name = possibleRet.getName ();
            int j = 0;
            for (; j < parameterOrderLength && !name.equals (parameterOrder.get (j)); j++);
            if (j == parameterOrderLength) {
                if (printPossibleWarning) {
                    cat.warn ("Part containing 'return' should always be the first part of output message.");
                }
                return possibleRet;
            }
            printPossibleWarning = true;
        }
        return null;
    } // getReturnPart


    /**
     * Returns the first extensibility element of the binding operation that is an instance of cls,
     * or null.
     */
    private ExtensibilityElement getBindingOperationExtensibilityElement (BindingOperation bo, Class cls) {
        if (null != bo) {
            List ext = bo.getExtensibilityElements ();
            Iterator i = ext.iterator ();

            while (i.hasNext ()) {
                ExtensibilityElement extElement = (ExtensibilityElement)i.next ();
                if (cls.isInstance (extElement)) return extElement;
            }
        }
        return null;
    } // getBindingOperationExtensibilityElement


    private MIMEContent getMIMEContent (MIMEPart part) {
        if (null != part) {
            List ext = part.getExtensibilityElements ();
            Iterator i = ext.iterator ();
            while (i.hasNext ()) {
                ExtensibilityElement extElement = (ExtensibilityElement)i.next ();
                if (extElement instanceof MIMEContent) return (MIMEContent)extElement;
            }
        }
        return null;
    } // getMIMEContent


    /**
     * Same first-instance search over the binding's own extensibility elements; any class can be
     * asked for, not only SOAPBinding.
     */
    private ExtensibilityElement getSoapBindingExtensibilityElement (Binding b, Class cls) {
        if (null != b) {
            List ext = b.getExtensibilityElements ();
            Iterator i = ext.iterator ();

            while (i.hasNext ()) {
                ExtensibilityElement extElement = (ExtensibilityElement)i.next ();
                if (cls.isInstance (extElement)) return extElement;
            }
        }
        return null;
    } // getSoapBindingExtensibilityElement


    /**
     * First instance of cls on the binding output; used for soap:body but generic in the class it
     * checks.
     */
    private ExtensibilityElement getSoapBodyExtensibilityElement (BindingOutput bo, Class cls) {
        if (null != bo) {
            List ext = bo.getExtensibilityElements ();
            Iterator i = ext.iterator ();

            while (i.hasNext ()) {
                ExtensibilityElement extElement = (ExtensibilityElement)i.next ();
                if (cls.isInstance (extElement)) return extElement;
            }
        }
        return null;
    } // getSoapBodyExtensibilityElement


    private ExtensibilityElement getSoapBodyExtensibilityElement (BindingInput bi, Class cls) {
        if (null != bi) {
            List ext = bi.getExtensibilityElements ();
            Iterator i = ext.iterator ();

            while (i.hasNext ()) {
                ExtensibilityElement extElement = (ExtensibilityElement)i.next ();
                if (cls.isInstance (extElement)) return extElement;
            }
        }
        return null;
    } // getSoapBodyExtensibilityElement


    public synchronized SOAPMethodInfo [] getMethodInfos (String serializationId) throws SchemaException, WSDLException {
        return getMethodInfos (serializationId, false);
    } // getMethodInfos


    public synchronized SOAPMethodInfo [] getMethodInfos (String serializationId, boolean unwrap) throws SchemaException, WSDLException {
        SOAPMethodInfo [] ret = (SOAPMethodInfo [])serializationIdToAllMethodInfos.get (serializationId);
        // The cached array itself is returned, so every caller shares one array per serialization
        // id.
        if (null != ret) return ret;

        if (null != binding) {
            List bolist = binding.getBindingOperations ();

            int l = bolist.size ();
            ret = new SOAPMethodInfo [l];

            l = 0;

            Iterator i = bolist.iterator ();
            while (i.hasNext ()) {
                BindingOperation bindingOperation = (BindingOperation)i.next ();
                SOAPOperation extensibilitySOAPOperation = (SOAPOperation)getBindingOperationExtensibilityElement (bindingOperation, SOAPOperation.class);
                if (null != extensibilitySOAPOperation) {
                    String operationSoapAction = extensibilitySOAPOperation.getSoapActionURI ();
                    // The SOAP action, or null, is only used as the label in the converter's error
                    // message.
                    ret [l++] = convertBindingOperation (prepareAndGetSchema (serializationId, getEncodingURI (bindingOperation)), bindingOperation, binding, operationSoapAction, unwrap);
                } else ret [l++] = convertBindingOperation (prepareAndGetSchema (serializationId, getEncodingURI (bindingOperation)), bindingOperation, binding, null, unwrap);
            }
        }

        else {
            List oplist = portType.getOperations ();

            int l = oplist.size ();
            ret = new SOAPMethodInfo [l];

            l = 0;

            Iterator i = oplist.iterator ();
            while (i.hasNext ()) {
                Operation operation = (Operation)i.next ();
                // Without a binding there is no encoding to read, so the literal (null encoding)
                // schema is used for every operation.
                ret [l++] = convertOperation (prepareAndGetSchema (serializationId, null), operation);
            }
        }

        serializationIdToAllMethodInfos.put (serializationId, ret);
        return ret;
    } // getMethodInfos

    public SOAPServiceInfo getServiceInfo ()
    {
        return soapServiceInfo;
    }

    public String getEndpointURI ()
    {
        return this.endpointURI;
    } // getEndpointURI


    public void prepareSchema (String serializationId, String encodingURI) throws SchemaException
    {
        // The namespace-to-location map comes from the serialization repository for this id and
        // encoding, so schema locations follow the serialization configuration.
        Map namespaceURIToLocationMap = serializationRepo.getNamespaceLocationMap (serializationId, encodingURI);
        wsdlSchemas.prepareSchema (serializationId, encodingURI, namespaceURIToLocationMap);
    } // prepareSchema


    public void setSchema (String serializationId, String encodingURI, Schema schema)
    {
        wsdlSchemas.setSchema (serializationId, encodingURI, schema);
    } // setSchema


    public Schema getSchema (String serializationId, String encodingURI)
    {
        return wsdlSchemas.getSchema (serializationId, encodingURI);
    } // getSchema


    /** Returns formated pretty printed text for trace and debug.
    */
    public String toString () {
        try {
            // Prints the whole WSDL definition through a WSDL writer; any failure is rethrown
            // wrapped as a runtime exception rather than returned as text.
            WSDLFactory wsdlFactory = WSDLFactory.newInstance ("com.garnetor.wsdl.factory.WSDLFactoryImpl");
            WSDLWriter wsdlWriter = wsdlFactory.newWSDLWriter ();

            StringWriter writer = new StringWriter ();
            wsdlWriter.writeWSDL (definition, writer);

            writer.flush();
            writer.close();

            return "Service : " + (service != null ? service.getQName ().toString () : "<null>")
            + " : port " + (port != null ? port.getName () : "<null>") + "\n" + writer.toString();
        }
        catch (Exception e) {
            throw new RuntimeWrappedException (e);
        }
    } // toString


    /**
     * Drops all four caches for the serialization id, then has wsdlSchemas drop that id's schemas,
     * so the next lookup parses and prepares again.
     */
    synchronized public void removeInfos (String serializationId) {
        if (null != serializationIdToJavaMethodToMethodInfo) serializationIdToJavaMethodToMethodInfo.remove (serializationId);
        if (null != serializationIdToOperationToMethodInfo) serializationIdToOperationToMethodInfo.remove (serializationId);
        if (null != serializationIdToSoapActionToMethodInfo) serializationIdToSoapActionToMethodInfo.remove (serializationId);
        if (null != serializationIdToAllMethodInfos) serializationIdToAllMethodInfos.remove (serializationId);

        // Remove schema cache entries
        //
        wsdlSchemas.removeUnusedSchmeas (serializationId);
    }




    synchronized public void showMapSizes () {
    } // showMapSizes


    /**
     * Applies the same encoding rules as processInput before any conversion, so the right schema
     * can be prepared. For example, use="encoded" without an encodingStyle gives the SOAP encoding
     * URI, and literal gives null.
     */
    private String getEncodingURI (BindingOperation bindingOperation) {
        MIMEMultipartRelated mimeInput = null;
        if (null != bindingOperation.getBindingInput ()) mimeInput = getMIMEMultipartRelated (bindingOperation.getBindingInput ());
        SOAPBody body = getSOAPBody (bindingOperation.getBindingInput (), mimeInput);

        String requestMessageEncodingURI = null;
        if (null != body) {
            boolean requestMessageEncoded = "encoded".equals (body.getUse ());

            List encodingStyles = body.getEncodingStyles ();
            if (null != encodingStyles && encodingStyles.size () > 0) {
                if ("http://schemas.xmlsoap.org/soap/encoding/".equals (encodingStyles.get (0))) {
                    requestMessageEncodingURI = "http://schemas.xmlsoap.org/soap/encoding/";
                }
                else {
                    requestMessageEncodingURI = (String)encodingStyles.get (0);
                }
            }
            else if (requestMessageEncoded) requestMessageEncodingURI = "http://schemas.xmlsoap.org/soap/encoding/";
            else requestMessageEncodingURI = null;
        }
        return requestMessageEncodingURI;
    } // getEncodingURI


    /**
     * Returns QName of binding extensibility element, or null if there is no SOAP or HTTP binding element.
     */
    public QName getBindingExtensibilityElementQName () {
        // The first SOAP or HTTP binding element wins and its QName is cached; other elements are
        // skipped. The loop variable named binding hides the field within the loop.
        if (bindingExtensibilityElementQName == null && binding != null) {
            Iterator extIter = binding.getExtensibilityElements ().iterator ();
            while (extIter.hasNext ()) {
                Object binding = extIter.next ();
                if (binding instanceof SOAPBinding) {
                    bindingExtensibilityElementQName = ((SOAPBinding)binding).getElementType ();
                    break;
                }
                else if (binding instanceof HTTPBinding) {
                    bindingExtensibilityElementQName = ((HTTPBinding)binding).getElementType ();

                    // Only the verb GET marks the port as HTTP GET; any other verb leaves
                    // isHTTPGET false.
                    if ("GET".equals (((HTTPBinding)binding).getVerb ())) isHTTPGET = true;

                    break;
                }
                else {
                    // skip
                    continue;
                }
            }
        }

        return bindingExtensibilityElementQName;
    } // getBindingExtensibilityElementQName


    public String getProtocol () {
        // Maps the binding element to "soap11", "soap12" or, for an HTTP binding with verb GET,
        // "httpget"; any other binding gives null.
        QName bindingQName = getBindingExtensibilityElementQName ();

        if (XmlUtil.SOAPBINDING_QNAME.equals (bindingQName)) {
            return "soap11";
        }
        else if (XmlUtil.SOAP12_BINDING_QNAME.equals (bindingQName)) {
            return "soap12";
        }
        else if (XmlUtil.HTTPBINDING_QNAME.equals (bindingQName) && isHTTPGET) {
            return "httpget";
        }

        return null;
    }

    /** Empty part info array. */
    private final static SOAPMethodInfo.PartInfo [] EMPTY_PARTINFOS = new SOAPMethodInfo.PartInfo [0];

    /** default behavior for @shouldUnwrap@ */
    private final static boolean DEFAULT_SHOULD_UNWRAP = false;

} // class WSDLPortInfo
