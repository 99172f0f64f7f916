/*
 * Turns calls on a Java service interface into SOAP calls through a dynamic proxy whose handler is
 * this class. Each call resolves a SOAPMethodInfo, either by matching a `.xmap` mapping file found
 * beside the interface or by asking the port info directly. It then builds a WaspCall, feeds it
 * the in values from the arguments and copies out values back into Holder arguments or
 * attachments. Methods whose name starts with "begin" and which return an AsyncConversation start
 * a call. A matching "end" method that takes that conversation first finishes the call and reads
 * its outputs. Lookup and schema set-up run while holding the port info's lock, and a per-proxy
 * cache keeps the resolved method infos and the first schema built.
 */
package com.ixretia.wasp.client;

import com.garnetor.debug.Category;
import com.garnetor.transport.util.URLDecoder;
import com.garnetor.util.Base64;
import com.garnetor.util.ElementHelper;
import com.garnetor.util.IdentityHashMap;
import com.garnetor.util.SignatureHelper;
import com.garnetor.wasp.serialization.JaxRPC;
import com.garnetor.wasp.serialization.SerializationRepositoryImpl;
import com.ixretia.wasp.async.AsyncConversationImpl;
import com.ixretia.wasp.rpc.WaspCallImpl;
import com.ixretia.wasp.webservice.ServiceClientImpl;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.wsdl.WSDLException;
import javax.xml.namespace.QName;
import javax.xml.rpc.holders.Holder;

import org.garnetor.transport.client.Endpoint;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.types.MessageAttachment;
import org.garnetor.wasp.types.MtomMessageAttachment;
import org.garnetor.wasp.types.RequestMessageAttachment;
import org.garnetor.wasp.wsdl.SOAPMethodInfo;
import org.garnetor.wasp.wsdl.SOAPMethodInfo.PartInfo;
import org.garnetor.wasp.wsdl.SOAPPortInfo;
import org.garnetor.xml.schema.Schema;
import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.SchemaFactory;
import org.garnetor.xml.schema.SchemaParser;
import org.ixretia.wasp.IWasp;
import org.ixretia.wasp.async.AsyncConversation;
import org.ixretia.wasp.rpc.IWaspCall;
import org.ixretia.wasp.rpc.WaspCall;
import org.ixretia.wasp.rpc.WaspCallFactory;
import org.ixretia.wasp.webservice.ServiceClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Receives every call made on the proxy; it holds one service client, the interface it serves and
 * the mapping data read once at construction.
 */
public class ClientProxy implements InvocationHandler {
	private final static Category log = Category.getCategory("com.ixretia.wasp.client.ClientProxy");
	protected ServiceClientImpl serviceClient;
	/**
	 * Operations read from the mapping file; an empty array means lookups go straight to the port
	 * info.
	 */
	private OperationMapping[] operationMapping;
	/**
	 * Default for whether wrapped operations are unwrapped into method parameters; a call can
	 * override it through the "client.proxy.unwrapped" context value.
	 */
	private boolean unwrapped = false;
	
	// following cache is used only when mapping file is specified for this port
	private Map methodToMethodInfoCache = new HashMap();
	/**
	 * Root element of the `.xmap` mapping file, or null when none was found; it also supplies the
	 * schema-mapping section used when the schema is built.
	 */
	private Element xmap;
	protected Class iface;
	/**
	 * First schema built for this proxy; it is set at most once, while the port info's lock is
	 * held, and reused by later calls.
	 */
	private Schema cachedSchema;
    /**
     * Shared runtime instance; its WS-I compliance flag decides whether a reused attachment is an
     * error or only a warning.
     */
    private static IWasp iWasp = (IWasp)Context.getInstance("org.ixretia.wasp.Wasp");
	
	/**
	 * The cast means the client must be a ServiceClientImpl, otherwise a ClassCastException is
	 * thrown here. The mapping file is looked up and parsed once here, so later edits to it do not
	 * reach an existing proxy.
	 */
	public ClientProxy(ServiceClient serviceClient, Class iface) {
		this.serviceClient = (ServiceClientImpl)serviceClient;
		this.iface = iface;
		
		this.xmap = null;
		if(operationMapping == null) {
			xmap = getMappingFile(iface);
			if(xmap != null) {
				XMapMapping mappping = readXMapMapping(xmap);
				operationMapping = mappping.getOperationMapping();
				unwrapped = mappping.isUnwrapped();
			} else {
				operationMapping = new OperationMapping[0];
				// As on the server, an operation of wrapped shape is unwrapped into the method's
				// parameters; a bare operation is not affected.
				unwrapped = true;
			}
		}
	}
	
	public ServiceClient getServiceClient() {
		return serviceClient;
	}

	
	/**
	 * Unwraps a RemoteException into its cause when the interface method can take that cause.
	 * Example: the method declares IOException and the detail is a FileNotFoundException, so the
	 * detail is thrown. If no declared type matches but one is a RemoteException type, the wrapper
	 * is thrown as is. Otherwise the detail is thrown, and the proxy turns it into an
	 * UndeclaredThrowableException if it is checked.
	 */
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		try {
			return _invoke(proxy, method, args);
		} catch(Exception e) {			
			// Exceptions that are not RemoteException, and RemoteExceptions without a detail, pass
			// through unchanged.
			if(RemoteException.class.isAssignableFrom(e.getClass())) {
				Throwable detail = ((RemoteException)e).detail;
				if(detail == null) {
					throw e;
				}
				Class detailClass = detail.getClass();
				
				boolean containsRmiRemote = false;
				// The loop stops at the first declared type that accepts the detail, even if a
				// RemoteException type comes earlier in the list.
				Class[] methodExceptions = method.getExceptionTypes();
				if(methodExceptions != null) {
					for (int i = 0; i < methodExceptions.length; i++) {
						Class methodExceptionClass = methodExceptions[i];
						if(methodExceptionClass.isAssignableFrom(detailClass)) {
							throw detail;
						} else if(RemoteException.class.isAssignableFrom(methodExceptionClass)){
							containsRmiRemote = true;						
						}
					}
				}
				
				if(containsRmiRemote) {
					throw e;
				} else {
					throw detail;
				}
			} else {
				throw e;
			}
		}
	}
	
	/**
	 * When the argument is a proxy, its handler is compared instead. With the identity check of
	 * Object.equals, two proxies are equal exactly when they share this handler instance.
	 */
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		
		if (Proxy.isProxyClass(obj.getClass())) {
			obj = Proxy.getInvocationHandler(obj);
		}

		return super.equals(obj);
	}
	
	/**
	 * getDeclaredMethod looks only at the type itself, so on failure the super-interfaces are
	 * searched recursively; the result is true if any of them declares a method with the same name
	 * and parameter types.
	 */
	public static boolean hasDeclaredMethod(Class iface, Method method) {
		try {
			iface.getDeclaredMethod(method.getName(), method.getParameterTypes());
			return true;
		} catch (NoSuchMethodException e) {
			Class[] ifaces = iface.getInterfaces();
			for (int i = 0; i < ifaces.length; i++ ) {
				if(hasDeclaredMethod(ifaces[i], method)) 
					return true;
			}
			return false;
		}
	} 
	
    /**
     * Example: ("beginGetPrice", true) strips the five letters of "begin" and gives "getPrice";
     * ("endGetPrice", false) strips three and also gives "getPrice".
     */
    protected String handleAsyncMethodName(String methodName, boolean begin) {
        final String toStrip = begin ? "begin" : "end";
        return stripWordFromMethodName(methodName, toStrip.length());
    }

    /**
     * Hook for subclasses; here the value returned by beginInvoke is passed back to the caller
     * unchanged.
     */
    protected Object handleBeginAsyncReturnValue(Object returnValue, Method method, Object[] args, ClassLoader classLoader) {
        return returnValue;
    }

    /**
     * Only the return type is checked, so any interface method returning an AsyncConversation is
     * treated as a begin method.
     */
    protected boolean isBeginAsyncMethod(Method method) {
        return AsyncConversation.class.isAssignableFrom(method.getReturnType());
    }

    /**
     * Runs the same lookup that _invoke performs, but without the capitalised-name retry and
     * without taking the port info's lock.
     */
    protected SOAPMethodInfo createMethodInfo(Method method, String methodName, Class[] params, Class returnType) throws UnsupportedEncodingException, WSDLException, SchemaException {
        SOAPPortInfo portInfo = serviceClient.getPortInfo();
        String serializationID = serviceClient.getSerializationID();
        
        boolean unwrapped = this.unwrapped;
        // The per-call context value, when present, replaces the proxy's default for this lookup
        // only.
        Boolean unwrappedOverride = (Boolean) serviceClient.getCallContext().getContextData().get("client.proxy.unwrapped");
		if(unwrappedOverride != null) {
			unwrapped = unwrappedOverride.booleanValue();
		}

        SOAPMethodInfo methodInfo;
        if(operationMapping != null && operationMapping.length > 0) {
            methodInfo = getMethodMapping(serializationID, operationMapping, methodName, method, portInfo, params, returnType, unwrapped);
        } else {
            methodInfo = portInfo.getMethodInfo(serializationID, methodName, method, params, returnType, unwrapped);
        }
        return methodInfo;
    }

    protected Method getSyncMethod(String syncMethodName, Class[] paramTypes) throws NoSuchMethodException {
        return iface.getMethod(syncMethodName, paramTypes);
    }

    /**
     * Runs in this order: dispatch of Object methods, async shape detection, method-info lookup
     * and schema set-up under the port lock, argument mapping, the call itself, and copying out
     * values. The WaspCall is released at the end unless an async conversation now owns it.
     */
    protected Object _invoke(Object proxy, Method method, Object[] args) throws Throwable {
		boolean unwrapped = this.unwrapped;
		Boolean unwrappedOverride = (Boolean) serviceClient.getCallContext().getContextData().get("client.proxy.unwrapped");
		if(unwrappedOverride != null) {
			unwrapped = unwrappedOverride.booleanValue();
		}
		
		// methods of Object not declared by the interface are handled by the proxy itself
		if(method.getDeclaringClass().equals(Object.class) && !hasDeclaredMethod(iface, method)) {
			return method.invoke(this, args);	
		}
		
		Class[] parameterTypes = method.getParameterTypes();
		// An end method is recognised by an AsyncConversation as its first parameter; its argument
		// must be the AsyncConversationImpl returned by the begin call.
		final boolean asyncEnd = parameterTypes.length > 0 && AsyncConversation.class.isAssignableFrom(parameterTypes[0]);
		final boolean asyncBegin = isBeginAsyncMethod(method);

		String syncMethodName = method.getName();
		Class[] params = null;
		Class returnType = null;
		// For a begin method the parameters stay those of the begin method, and the return type
		// comes from the matching end method.
		if(asyncBegin) {
		    syncMethodName = handleAsyncMethodName(syncMethodName, true);
		    params = method.getParameterTypes();
		    returnType = handleAsyncMethodReturnType(method);			    
		} else if(asyncEnd) {
		    AsyncConversationImpl async = (AsyncConversationImpl)args[0];
		    if(async == null) {
		        throw new RuntimeException("Invalid async conversation: null");
		    }
		    // Example: "endGetPrice" gives "beginGetPrice"; the last method with that name on the
		    // declaring interface supplies the parameter types, so the end call is resolved
		    // against the same signature as its begin call.
		    String beginMethodName = "begin" + syncMethodName.substring(3);
		    
		    Method[] declaredMethods = method.getDeclaringClass().getMethods();
		    for (int i = 0; i < declaredMethods.length; i++) {
		        if(declaredMethods[i].getName().equals(beginMethodName)) {
		            params = declaredMethods[i].getParameterTypes();
		        }
		    }
		    if(params == null) {
		        throw new RuntimeException("Invalid async conversation: null");
		    }
		    syncMethodName = handleAsyncMethodName(syncMethodName, false);
		    returnType = method.getReturnType();
		} else {			    
		    params = method.getParameterTypes();
		    returnType = method.getReturnType();
		}
		
		SOAPMethodInfo methodInfo;
		WaspCall waspCall;
		SOAPPortInfo portInfo = serviceClient.getPortInfo();
		String serializationID = serviceClient.getSerializationID();
		// The lock on the shared port info orders method-info lookups, edits to this proxy's cache
		// map and schema set-up across threads using the same port.
		synchronized(portInfo) {	
		    if(operationMapping != null && operationMapping.length > 0) {
		        try {
		            methodInfo = getMethodMapping(serializationID, operationMapping, syncMethodName, method, portInfo, params, returnType, unwrapped);
		        } catch(WSDLException e) {
		            // it seems that only first char differ (upper/lower) in method names...
		            syncMethodName = syncMethodName.substring(0,1).toUpperCase() + syncMethodName.substring(1);
		            try {
		                methodInfo = getMethodMapping(serializationID, operationMapping, syncMethodName, method, portInfo, params, returnType, unwrapped);
		            } catch(WSDLException e1) {
		                throw e;
		            }
		        }
		    } else {
		        try {
		            // Example of the retry below: if "getPrice" is not found, "GetPrice" is tried;
		            // if that also fails, the first exception is thrown.
		            methodInfo = portInfo.getMethodInfo(serializationID, syncMethodName, method, params, returnType, unwrapped);
		        } catch(WSDLException e) {
		            // it seems that only first char differ (upper/lower) in method names...
		            syncMethodName = syncMethodName.substring(0,1).toUpperCase() + syncMethodName.substring(1);
		            try {
		                methodInfo = portInfo.getMethodInfo(serializationID, syncMethodName, method, params, returnType, unwrapped);
		            } catch(WSDLException e1) {
		                throw e;
		            }
		        }
		    }
		    
		    // A new WaspCall is made for every invocation; it is bound to the resolved method
		    // info.
		    waspCall = WaspCallFactory.newInstance().createWaspCall(serviceClient, methodInfo);

		    
		    // Only a call without a schema of its own triggers the proxy's one-time schema set-up.
		    Schema schema = ((IWaspCall)waspCall).getSchema();
		    if(schema == null) {
		        if(cachedSchema == null) {				
		            cachedSchema = setUpSchema(portInfo, methodInfo);
		        }
		        ((IWaspCall)waspCall).setSchema(cachedSchema);
		    }
		    // The method info receives the proxy's cached schema, which stays null until some call
		    // on this proxy has needed set-up.
		    methodInfo.setCorrectSchema(cachedSchema);		    
		}

		Object result;
		// a started async conversation keeps the call until its end method runs
		boolean asyncStarted = false;
		try {
		((WaspCallImpl)waspCall).setClassLoader(proxy.getClass().getClassLoader());

		// The return class is set before invoking so the result can be deserialised into the Java
		// type the method declares.
		waspCall.setReturnType(null, returnType);
		
		if(asyncEnd) {
            AsyncConversation asyncResult = (AsyncConversation)args[0];
            result = waspCall.endInvoke(asyncResult);
            
            // set the holders values
            readOutParametersAsync(methodInfo, returnType, waspCall.getOutputValues(asyncResult), args);
            
            
            // everything done.	
        } else {
        	// prepare and set the parameters
        	// get the "in" parameters
        	boolean hasReturnValue = !returnType.equals(Void.TYPE);
        	// When the WSDL has no return part but the method returns a value, the first out part
        	// may be used as the return value (see below).
        	boolean isReturnValuePart = methodInfo.returnValuePart != null;
        	
        	Object[] inputParameters = null;
        	List inputParamList;
        	List outputParamList;
        	if (args == null) {
        		inputParamList = new ArrayList();
        		outputParamList = new ArrayList();
        	} else {
        		inputParamList = new ArrayList(args.length);
            	outputParamList = new ArrayList(args.length);
        		
        		// check the user's arguments count
        		int methodInfoLen = methodInfo.parts.length;
        		// The WSDL parts plus a return part must equal the arguments plus a return value.
        		// Example: two parts (one in, one out), no return part, one argument and a
        		// non-void return: 2 + 0 equals 1 + 1, so the call goes ahead.
        		if (methodInfoLen + (isReturnValuePart ? 1 : 0) != args.length + (hasReturnValue ? 1 : 0)) {
        			throw new RuntimeException("The number of parameters (" + args.length + " args / " +
                                             (hasReturnValue ? "" : "no ") + "return value) to call " + methodInfo.requestName +
                                             " does not correspond with WSDL operation (" +
                                             methodInfoLen + " parts / " +
                                             (isReturnValuePart ? "" : "no ") + " return part)");            			
        		}
        		
        		// first "out" of "output only method" is mapped as return
        		boolean generateFirstOutAsReturn = methodInfo.returnValuePart == null
	        		&& methodInfo.requestMessageEncodingURI == null
	        		&& methodInfo.parts.length == 2;
        		boolean firstOutAsReturnGenerated = false;
        		
        		// iterate through the parts
        		int argIndex = 0;
        		Map usedAttachments = null;
        		if (methodInfo.containsRequestAttachment && !methodInfo.useDime && !methodInfo.useHrefInBody) {
        			// identity hash is used to check for reusing of the same MessageAttachment instance
        			usedAttachments = new IdentityHashMap();
        		}
        		// Parts are walked in WSDL order while argIndex moves only over the arguments
        		// consumed, so a skipped out-as-return part takes no argument slot.
        		for (int i = 0; i < methodInfoLen; i++) {
        			PartInfo p = methodInfo.parts[i];
        			
        			if (generateFirstOutAsReturn && hasReturnValue && !firstOutAsReturnGenerated
        				&& p.partType == 2) {
        				// first out part is mapped as the return value, skip it now
        				firstOutAsReturnGenerated = true;
        				continue;
        			}
        			
        			// The argument at argIndex matches this part because parts and arguments keep
        			// the same order.
        			Object curArg = args[argIndex];
        			
        			// it it is an attachment (IN or INOUT)
					if (isInAttachment(p)) {
						if (usedAttachments != null && p.isAttachment) {
							// MessageAttachment instance already used?
							if (usedAttachments.put(curArg, Boolean.TRUE) != null) {
								String message = "One MessageAttachment instance was used for the second time for " +
										p + ". MessageAttachment instance should be used only for one parameter.";
								// In WS-I compliant mode the same instance for two parameters is
								// rejected; otherwise one warning is logged and checking stops for
								// the rest of this call.
								if (iWasp.isWsiCompliant()) {
									throw new IllegalArgumentException(message);
								} else {
									log.warn(message);
									// do not check it anymore...
									usedAttachments = null;
								}
							}
						}
						
						// partType is IN: plain attachment. We will add it to the request,
						//                 curArg (argument) is the actual attachment.
						// partType is INOUT: attachment will be set to the holder after the call.
						//                    curArg (argument) is the holder. 
						if (curArg == null) {
							throw new IllegalArgumentException("Neither MessageAttachment nor a structure supplied for " + p);
						}
						
						// Attachment arguments are sent as given and typed by the method's
						// declared parameter class, not unwrapped from a holder.
						inputParamList.add(curArg);
						waspCall.addParameter(p.partName, null, params[argIndex], null);
					} else if (p.partType == 1) {
						inputParamList.add(curArg);
    					waspCall.addParameter(p.partName, null, params[argIndex], null);
					} else {
						// Out and in-out parts need a Holder argument; checkHolder throws for
						// anything else, so nothing is sent for a wrong argument.
						if (curArg == null) {
							throw new RuntimeException("Holder not supplied for " + p);
						}
						
						// partType is INOUT or OUT: the argument must be a Holder
						args[argIndex] = curArg = checkHolder(curArg, p);
						// Only in-out holders add their current value to the input list; pure out
						// holders are only collected for filling after the call.
						if(p.partType == 3) {
						    Object value = JaxRPC.getHolderValue(curArg);
						    inputParamList.add(value);
						}
						outputParamList.add(curArg);
						waspCall.addParameter(p.partName, null, JaxRPC.getHolderValueClass(curArg), null);
					}
					
					argIndex++;
        		}
        	}
        	
        	// With no arguments both lists stay empty, so an empty input array is sent.
        	inputParameters = inputParamList.toArray();        		
    		if(asyncBegin) {
    		    Object returnValue = waspCall.beginInvoke(inputParameters);
    		    asyncStarted = true;
    		    result = handleBeginAsyncReturnValue(returnValue, method, args, proxy.getClass().getClassLoader());    		    
    		} else {    		
    		    // one-way operation
    		    if (methodInfo.operationType == 1) {
    		        // A one-way operation gets no response, so the result is null and no holders
    		        // are filled.
    		        waspCall.invokeOneWay(inputParameters);
    		        result = null;
    		    } else {
    		        // now invoke the method
    		        result = waspCall.invoke(inputParameters);
    		        // set the holders values
    		        readOutParameters(methodInfo, outputParamList.toArray(), returnType, waspCall.getOutputValues());
    		    }
            }
        }
		} finally {
		    // After a begin call has started, the end method calls endInvoke on the conversation,
		    // so the call must not be released here; in every other case, including failures, it
		    // is released.
		    if (!asyncStarted) {
		        waspCall.release();
		    }
		}
		
		return result;
	}
	
	/**
	 * The WS-I swaRef schema type; parts of this type are handled as attachments even when their
	 * attachment flag is false.
	 */
	private static final QName SWAREF = new QName("http://ws-i.org/profiles/basic/1.1/xsd", "swaRef");
	
	/**
	 * True for a flagged attachment or for a part whose input schema type is swaRef;
	 * isOutAttachment does the same test on the output schema type.
	 */
	private boolean isInAttachment(PartInfo p) {
		return p.isAttachment || p.inSchemaType != null && SWAREF.equals(p.inSchemaType.getName());
	}
	
	private boolean isOutAttachment(PartInfo p) {
		return p.isAttachment || p.outSchemaType != null && SWAREF.equals(p.outSchemaType.getName());
	}
	
	/**
	 * It is assumed that the given method is an async begin
	 * method. It is assumed that the return type of the corresponding
	 * end method is return type for the async begin method. Corresponding
	 * end method is located in iface for this ClientProxy
	 * 
	 * e.g. if beginGetPrice returns AsyncConversation<Double>,
	 * then endGetPrice returns Double.
	 * 
	 * @param beginMethod an async begin method
	 * @return Class of end async method
	 */
	protected Class handleAsyncMethodReturnType(Method beginMethod) {
	    String beginName = beginMethod.getName();
	    if(beginName.startsWith("begin")) {
	        String endName = "end" + beginName.substring(5);
	        // The end method is looked up with AsyncConversation followed by each begin parameter
	        // that is a holder or a plain MessageAttachment. Example: beginGetPrice(String,
	        // DoubleHolder) gives endGetPrice(AsyncConversation, DoubleHolder). MTOM and request
	        // attachment types are left out.
	        Class[] beginParams =  beginMethod.getParameterTypes();
	        List endParamsList = new ArrayList();
	        endParamsList.add(AsyncConversation.class);
	        for (int i = 0; i < beginParams.length; i++) {
	            if(JaxRPC.isHolder(beginParams[i])
	                    || (MessageAttachment.class.isAssignableFrom(beginParams[i])
                            && !MtomMessageAttachment.class.isAssignableFrom(beginParams[i])
	                        && !RequestMessageAttachment.class.isAssignableFrom(beginParams[i])
	                        && !org.garnetor.wasp.RequestMessageAttachment.class.isAssignableFrom(beginParams[i]))) {
	                endParamsList.add(beginParams[i]);
	            }
	        }
	        
	        try {
                // A missing end method, or any other reflection failure, is rethrown wrapped in an
                // unchecked exception.
                Method endMethod = iface.getMethod(endName, (Class[])endParamsList.toArray(new Class[0])); 
                return endMethod.getReturnType();
            } catch(Exception e) {
                throw new RuntimeWrappedException(e);
            }
	    }
	    throw new RuntimeException("This should be async begin method. This should not happen.");
	}
	
	
	/**
	 * Any subclass of Holder is accepted, and the same object is returned so the caller can store
	 * it back into args.
	 */
	protected Object checkHolder(Object o, PartInfo part) {
		// the user might use subclass of holders
		if (!Holder.class.isAssignableFrom(o.getClass())) {
			throw new RuntimeException("Holder not supplied for " + part);
		}
	
		return o;
	}
	
	/**
	 * The resource name is the simple class name plus ".xmap", resolved by Class.getResource
	 * relative to the interface's package. Example: a.b.PriceService gives "PriceService.xmap" in
	 * package a/b.
	 */
	private Element getMappingFile(Class cls) {
        String className = cls.getName();
        int p = className.lastIndexOf(".");
        if (p >= 0) {
            className = className.substring(p + 1);
        }
        className += "." + "xmap";
                
        // A missing resource gives null and the proxy runs without a mapping; a file that is found
        // but cannot be loaded stops construction with an exception.
        URL resourceURL = URLDecoder.decodeUrlWorkaround(cls.getResource(className));
        if (resourceURL == null) {
            return null;
        }
        String url = resourceURL.toExternalForm();
        if (url == null) {
            return null;
        }
        Document doc;
        try {
        	doc = ElementHelper.loadDocument(new Endpoint(url));
        }catch(Exception e){
            throw new RuntimeWrappedException("Exception getting mapping file for "+cls, e);
        }
        return doc.getDocumentElement();
    }
	
	/**
	 * Drops the first toStrip characters, skips any digits after them, lower-cases the next
	 * character and keeps the rest. Example: ("begin2Foo", 5) skips '2' and gives "foo". A name
	 * made only of the prefix and digits gives "".
	 */
	private static String stripWordFromMethodName(String methodName, int toStrip) {
        StringBuffer sb = new StringBuffer(methodName.length());
        for (int i = toStrip; i < methodName.length(); i++) {
            char firstLetter = methodName.charAt(i);
            if (firstLetter >= '0' && firstLetter <= '9') {
                continue;
            }
            // Setting bit 0x20 turns an ASCII capital letter into its lower-case form and leaves
            // lower-case letters as they are.
            firstLetter |= 0x20;
            sb.append(firstLetter);
            sb.append(methodName.substring(i + 1));
            break;
        }
        return sb.toString();	    
    }
	
	/**
	 * One operation entry of the mapping file; signature and method name select the Java method,
	 * and operation, input and output names select the WSDL operation.
	 */
	private static class OperationMapping {
		public static class FaultMapping {
			String name;
			String javaType;
		}
		
		String operationName;
		String inputName;
		String outputName;
		String signature;
		String methodName;
		FaultMapping[] faults;
		boolean unwrapped = false;
	}
	
	/**
	 * Result of reading the mapping file: its operations and the proxy-wide unwrapped default.
	 */
	private static class XMapMapping {
		OperationMapping[] operationMapping;
		boolean unwrapped = false;
		
		public XMapMapping(OperationMapping[] operationMapping, boolean unwrapped) {
			this.operationMapping = operationMapping;
			this.unwrapped = unwrapped;
		}

		public OperationMapping[] getOperationMapping() {
			return operationMapping;
		}
		
		public boolean isUnwrapped() {
			return unwrapped;
		}
	}
	
	/**
	 * An "unwrapped" attribute on the operation-mapping element wins. When it is absent, the first
	 * operation's flag is used. With no operations the default is false.
	 */
	private XMapMapping readXMapMapping(Element rootElement) {
		if(rootElement == null) {
			return null;
		}
		OperationMapping[] operationMapping = getOperationFromMappingFile(rootElement);
		Element om = ElementHelper.getChildElementByTagName(rootElement, null, "operation-mapping");
		String unwrapped = ElementHelper.getAttribute(om, "unwrapped");
		boolean un = unwrapped != null && unwrapped.equals("true");
		if(unwrapped == null && operationMapping != null && operationMapping.length > 0) {
			un = operationMapping[0].unwrapped;
		}
		return new XMapMapping(operationMapping, un);
	}
	
	/**
	 * Without an operation-mapping element an error is logged and an empty array is returned, so
	 * lookups fall back to the port info. Missing attributes are left null.
	 */
	private OperationMapping[] getOperationFromMappingFile(Element rootElement) {
		Element operationMapping = ElementHelper.getChildElementByTagName(rootElement, null, "operation-mapping");
		if (operationMapping == null) {
			log.error("No schema mapping in the mapping file");
			return new OperationMapping[0];
		}

		Element[] ops = ElementHelper.getChildrenElementsByTagName(operationMapping, null, "operation");
		OperationMapping[] ret = new OperationMapping[ops.length];
		for (int i = 0; i < ops.length; i++) {
			ret[i] = new OperationMapping();
			ret[i].operationName = ElementHelper.getAttribute(ops[i], "name");
			ret[i].inputName = ElementHelper.getAttribute(ops[i], "input");
			ret[i].outputName = ElementHelper.getAttribute(ops[i], "output");
			ret[i].signature = ElementHelper.getAttribute(ops[i], "signature");
			ret[i].methodName = ElementHelper.getAttribute(ops[i], "method");
			String unwrapepd = ElementHelper.getAttribute(ops[i], "unwrapped");
			ret[i].unwrapped = unwrapepd != null && unwrapepd.equals("true");
			
			Element[] faults = ElementHelper.getChildrenElementsByTagName(ops[i], null, "fault");
			ret[i].faults = new OperationMapping.FaultMapping[faults.length];
			if(faults != null && faults.length > 0) {
				for (int j = 0; j < faults.length; j++) {
					ret[i].faults[j] = new OperationMapping.FaultMapping();
					ret[i].faults[j].name = ElementHelper.getAttribute(faults[j], "name");
					ret[i].faults[j].javaType = ElementHelper.getAttribute(faults[j], "java-type");
				}
			}
		}
		return ret;
	}
	
	/**
	 * The result is cached per Method, including fallback results, so each interface method is
	 * matched only once per proxy. A mapping entry must match both the Base64 form of the
	 * signature and the method name. The WSDL operation must then match its operation name, input
	 * name and output name, where a null name only matches null.
	 */
	private SOAPMethodInfo getMethodMapping(String serializationID, OperationMapping[] operationMapping, 
				String methodName, Method method, SOAPPortInfo pinfo, Class[] params,
				Class returnType, boolean unwrapped) throws UnsupportedEncodingException, WSDLException, SchemaException {
		
		SOAPMethodInfo ret = (SOAPMethodInfo)(methodToMethodInfoCache.get(method));
		if (ret != null) {
			return ret;
		}
		
		// The signature text is built from the parameter and return types, then Base64-encoded as
		// UTF-8 so it can be compared with the mapping file's signature attribute.
		String sig = SignatureHelper.getSignature(params, returnType);
		sig = new String(Base64.encode(sig.getBytes("UTF-8"), false), "UTF-8");
		for (int i = 0; i < operationMapping.length; i++) {
			if (sig.equals(operationMapping[i].signature)) {
				if (!methodName.equals(operationMapping[i].methodName)) {
					continue;
				}

				String opName = operationMapping[i].operationName;
				String inName = operationMapping[i].inputName;
				String outName = operationMapping[i].outputName;
				// Candidates come from the port info for the given serialisation and unwrapped
				// setting, so the same mapping can match different infos when the override
				// changes.
				SOAPMethodInfo[] methods = pinfo.getMethodInfos(serializationID, unwrapped);
				for (int m = 0; m < methods.length; m++) {
					if (!opName.equals(methods[m].operationName)) {
						continue;
					}
				
					if ((inName == null && methods[m].inputName != null) 
						|| (inName != null && !inName.equals(methods[m].inputName))) {
						continue;
					}
					
					if ((outName == null && methods[m].outputName != null) 
						|| (outName != null && !outName.equals(methods[m].outputName))) {
						continue;
					}
							
					// The match is cached before the faults are added; since the same info is
					// returned from the cache later, faults are added to it once per proxy.
					methodToMethodInfoCache.put(method, methods[m]);
					
					if(operationMapping[i].faults != null) {
						for (int j = 0; j < operationMapping[i].faults.length; j++) {
							methods[m].addFault(operationMapping[i].faults[j].name, operationMapping[i].faults[j].javaType);
						}							
					}
					
					return methods[m];
				}
				
			}
		}

		// Reached when no entry matches; the lookup then depends on the method name alone, as if
		// no mapping file existed.
		SOAPMethodInfo result = pinfo.getMethodInfo(serializationID, methodName, method, params, returnType, unwrapped);
		methodToMethodInfoCache.put(method, result);		
		return result;
	}
	
    /**
     * outParams holds the holders in argument order and params holds the call's output values.
     * real moves over every part that is not an in part, while realParam moves only after a holder
     * was filled. So an out attachment uses up an output value without using a holder slot.
     */
    private void readOutParameters(SOAPMethodInfo methodInfo, Object[] outParams, Class retunType, List params) {
        int realParam = 0;
        int real = 0;
        // similar to this in setting params
        boolean hasReturnValue = !retunType.equals(Void.TYPE);
        boolean generateFirstOutAsReturn = methodInfo.returnValuePart == null
    		&& methodInfo.requestMessageEncodingURI == null
    		&& methodInfo.parts.length == 2;
        boolean firstOutAsReturnGenerated = false;
        	
        // The same out-as-return skip rule as when arguments are mapped keeps holders and values
        // lined up.
        for (int i = 0; i < methodInfo.parts.length; i++) {
        	SOAPMethodInfo.PartInfo p = methodInfo.parts[i];
        	if (generateFirstOutAsReturn && !firstOutAsReturnGenerated 
        		&& hasReturnValue
        		&& p.partType == 2) {
        		// first out part is mapped as the return value, skip it now
        		firstOutAsReturnGenerated = true;
        		continue;
        	}
            if (p.partType == 1) {
            	continue;
            }
        	
            if (!isOutAttachment(p)) {
                Object value = params.get(real);
                try {
                    JaxRPC.setHolderValue(outParams[realParam], value);
                    realParam++;
                } catch (IllegalAccessException e) {
                    throw new RuntimeWrappedException("Invalid holder", e);
                }            	
            }
            real++;
        }            	
    }
	
    /**
     * Instead of {@link #readOutParameters(SOAPMethodInfo, Object[], Class, List)}, this method supports
     * async call callback.
     */
    private void readOutParametersAsync(SOAPMethodInfo methodInfo, Class returnType, List params, Object[] outParams) {
        // outParams here are the end method's arguments; index 0 is the AsyncConversation, so
        // holders start at 1 and output values are read at realParam - 1.
        int realParam = 1;
        // similar to this in setting params
        boolean hasReturnValue = !returnType.equals(Void.TYPE);
        boolean generateFirstOutAsReturn = methodInfo.returnValuePart == null
            && methodInfo.requestMessageEncodingURI == null
            && methodInfo.parts.length == 2;
        boolean firstOutAsReturnGenerated = false;

        for (int i = 0; i < methodInfo.parts.length; i++) {
            PartInfo p = methodInfo.parts[i];
            if (generateFirstOutAsReturn && !firstOutAsReturnGenerated 
                && hasReturnValue
                && p.partType == 2) {
                // first out part is mapped as the return value, skip it now
                firstOutAsReturnGenerated = true;
                continue;
            }
            
            if (p.partType == 1) // param is "in"
                continue;
            
            // Example: with parts [in, out], the out part reads params.get(0) and fills argument
            // 1.
            Object value = params.get(realParam-1);
            // Async results reject a null argument for holders as well as attachments, and a null
            // output value for attachments only.
            if (outParams[realParam] == null || (value == null && p.isAttachment))
                throw new RuntimeException("Null passed attachment or null deserialized attachment");

            // async call
            if(p.isAttachment) {
                // An attachment result is copied into the caller's MessageAttachment with
                // setAttachment rather than through a holder; any other pairing of types fails.
                if( MessageAttachment.class.isAssignableFrom(outParams[realParam].getClass())
                    && MessageAttachment.class.isAssignableFrom(value.getClass())
                ) {
                    MessageAttachment argAtt = (MessageAttachment)outParams[realParam];
                    MessageAttachment deserAtt = (MessageAttachment)value;
                    argAtt.setAttachment(deserAtt);                        
                } else
                    throw new RuntimeException("Passed object is not attachment or deserialized object is not attachment");
            } else {
                try {
                    JaxRPC.setHolderValue(outParams[realParam], value);
                } catch (IllegalAccessException e) {
                    throw new RuntimeWrappedException("Invalid holder", e);
                }
            }
            realParam++;
        }                               
    }
    
	/**
	 * Runs while holding the lock on the service info, which is wider than the port lock that the
	 * caller already holds, so ports of one service do not set up schemas at the same time.
	 */
	private Schema setUpSchema(SOAPPortInfo portInfo, SOAPMethodInfo methodInfo) throws SchemaException {
		synchronized(portInfo.getServiceInfo()) {
			String encoding = serviceClient.getEncoding();
			String serializationID = serviceClient.getSerializationID();

			// The client's encoding wins; without one, the operation's request encoding URI is
			// used.
			if(encoding == null) {
				encoding = methodInfo.requestMessageEncodingURI;
			}
			
			// first try the schema from the mapping file of this client proxy
			Schema ret = getSchemaFromMappingFile(encoding);
			
			// A schema from the mapping file is registered in the port info for later lookups;
			// otherwise the port info builds and returns its own.
			if(ret == null) {
				portInfo.prepareSchema(serializationID, encoding);
				ret = portInfo.getSchema(serializationID, encoding);
			} else {
				portInfo.setSchema(serializationID, encoding, ret);
			}
			return ret;
		}
	}
	
	/**
	 * Returns null when there is no mapping file or when parsing fails; the failure is only
	 * logged, so setUpSchema then uses the port's own schema.
	 */
	private Schema getSchemaFromMappingFile(String encoding) {
		Schema ret = null;
		try {
			if (xmap != null) {
				String baseURI = (serviceClient).getWSDLLocation();
				if (baseURI != null) {
					// Only a location longer than five characters that ends in ".wsdl" (any case)
					// is trimmed to its directory; any other WSDL location is used whole as the
					// base.
					int size = baseURI.length();
					if (size > 5) {
						String lastPart = baseURI.substring(size - 5);
						if (lastPart.equalsIgnoreCase(".wsdl")) {
							int slash = baseURI.lastIndexOf('/');
							int backslash = baseURI.lastIndexOf('\\');
							int colom = baseURI.lastIndexOf(':');
							// The last '/', '\' or ':' marks the cut. Example:
							// "dir\sub/Price.wsdl" becomes "dir\sub/".
							if (slash < backslash) {
								slash = backslash;
							}
							if (slash < colom) {
								slash = colom;
							}
							if (slash > 0) {
								baseURI = baseURI.substring(0, slash + 1);
							}
						}
					}
				} else {
					// Without a WSDL location, relative schema references are resolved against the
					// service URL instead.
					baseURI = serviceClient.getServiceURL();
				}

				ret = getSchemaFromMappingFile(
						xmap,
						serviceClient.getSerializationID(),
						encoding,
						new org.garnetor.transport.client.Endpoint(baseURI));
			}	
		} catch(Exception e) {
			log.error(e); 
		}
		return ret;
	}	
	    
    /**
     * Every XML Schema element under schema-mapping is parsed against the same base endpoint, and
     * resolution runs once after all of them are parsed.
     */
    private Schema getSchemaFromMappingFile(Element rootElement, String serviceSerializationID,
		String encoding, Endpoint url) throws SchemaException {
		SchemaFactory factory = (SchemaFactory)Context.getInstance(SchemaFactory.class.getName());
		SchemaParser parser = factory.newSchemaParser();
		SerializationRepositoryImpl sRepo = (SerializationRepositoryImpl)Context.getInstance("org.garnetor.wasp.serialization.SerializationRepository");
		// The parser first gets the namespace locations known to the serialisation repository for
		// this serialisation and encoding, so imports of those namespaces can be found.
		parser.getNamespaceLocationMap().putAll(sRepo.getNamespaceLocationMap(serviceSerializationID, encoding));
		
		Element schemaMapping = ElementHelper.getChildElementByTagName(rootElement, null, "schema-mapping");
		if (schemaMapping == null) {
			log.error("No schema mapping in the mapping file");
			return null;
		}
		
		Element[] schemas = ElementHelper.getChildrenElementsByTagName(schemaMapping, "http://www.w3.org/2001/XMLSchema", "schema");
		for (int i = 0; i < schemas.length; i++) {
			parser.parse(schemas[i], url);
		}
		// Cross-references between the parsed schema elements are resolved here.
		parser.resolve();
		return parser.getSchema();
	}    
}
