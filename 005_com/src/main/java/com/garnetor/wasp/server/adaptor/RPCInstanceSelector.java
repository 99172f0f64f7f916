/*
 * Resolves which WSDL port, operation metadata and Java method handle an incoming SOAP call on a
 * service endpoint. init binds the endpoint's state. On the first access to the endpoint's shared
 * context data, it builds a service-info map and a port lookup table keyed by service, protocol
 * and either SOAPAction, request element or wrapper element. A call then selects a port by
 * SOAPAction or by the first body element, falling back to a scan of document-style operations.
 * getMethodInfo and getMethod then lazily resolve the operation and match a reflected method. The
 * shared maps in the context data are read and written while holding that map's monitor, and
 * initialization additionally holds the binding config's monitor.
 */
package com.garnetor.wasp.server.adaptor;

import com.garnetor.debug.Category;
import com.garnetor.soap.ProcedureNotPresentException;
import com.garnetor.util.Base64;
import com.garnetor.util.SignatureHelper;
import com.garnetor.wasp.PortTypeMappingRegistry;
import com.garnetor.wasp.SOAPServiceInfoCache;
import com.garnetor.wasp.WSDLSchemas;
import com.garnetor.wasp.WSDLServiceInfo;
import com.garnetor.wasp.server.ServiceRegistry;
import com.garnetor.wasp.server.config.ServiceBindingConfig;
import com.garnetor.wasp.server.config.WSDLConfig;
import com.garnetor.wasp.tools.wsdl2java.java.OperationMapping;
import com.garnetor.wsdl.util.WSDLUtil;
import com.ixretia.wasp.webservice.ServiceEndpointImpl;
import com.ixretia.wasp.webservice.ServiceInstanceImpl;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.xml.namespace.QName;

import org.garnetor.transport.URI;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.server.WSRegistry;
import org.garnetor.wasp.types.AsyncReturn;
import org.garnetor.wasp.wsdl.SOAPMethodInfo;
import org.garnetor.wasp.wsdl.SOAPPortInfo;
import org.garnetor.wasp.wsdl.SOAPServiceInfo;
import org.garnetor.wasp.wsdl.WSDLRepository;
import org.garnetor.xml.schema.SchemaException;
import org.ixretia.wasp.webservice.CallContext;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceEndpoint;
import org.ixretia.wsdl.extensions.java.JavaOperation;

/**
 * A helper class that encapsulates the instance availability and 
 * WSDL related logic behind one simple interface. 
 *
 */
public final class RPCInstanceSelector implements InstanceSelector
{

   //----------------------------------------------------------------------------
   // Private fields
   //----------------------------------------------------------------------------

   private static final Category log = Category.getCategory(RPCInstanceSelector.class.getName());
   
   /**
    * Key under which the endpoint's context data holds the table mapping PortInfoMapKey to
    * SOAPPortInfo; it is created together with the service-info map on first access.
    */
   private static final String PORT_INFO_MAP = "wasp.RPCInstanceSelector.portInfoMap";
   /**
    * Key caching, per endpoint, the Boolean unwrapping decision computed by isUnwrapped.
    */
   private static final String WRAPPED = "wrapped.invocation";
   /**
    * Key caching, per endpoint, the service object that isUnwrapped obtained from the registry.
    */
   private static final String WRAPPED_SERVICE = "wrapped.invocation.service";
   
   private SOAPServiceInfo serviceInfo;
   private SOAPMethodInfo methodInfo;
   private SOAPPortInfo portInfo;
   private Method method;

   private Object service;
   private String instanceID;
   private String serializationId;
   private WSRegistry registry;
   /**
    * Context data of the endpoint, shared by every selector created for that endpoint, so all
    * reads and writes of the maps stored in it synchronize on it.
    */
   private Map serviceData;
   private ServiceBindingConfig cfg;
   private QName methodQName;
   private CallContext callContext;
   private OperationMapping[] mappings;
   /**
    * Starts true and is replaced only by setOperationMapping; the value in effect when init and
    * the lookups run decides which method infos the port returns.
    */
   private boolean unwrapped = true;
   private ServiceEndpointImpl serviceEndpoint;
   /**
    * Holds the SOAPAction only while it identified a port; selectMethodBySOAPAction clears it on a
    * miss so later lookups use the message element instead.
    */
   private String soapAction;

   private PortTypeMappingRegistry irepo;
   private WSDLRepository wsdlRepo;


   //----------------------------------------------------------------------------
   // Constructors
   //----------------------------------------------------------------------------


   {
      // Runs for every new selector, fetching both repositories from the Context by their type
      // names.
      irepo = (PortTypeMappingRegistry)Context.getInstance("com.garnetor.wasp.PortTypeMappingRegistry");
      wsdlRepo = (WSDLRepository)Context.getInstance("org.garnetor.wasp.wsdl.WSDLRepository");
   }

   public RPCInstanceSelector()
   {
   }

   //----------------------------------------------------------------------------
   // Interface InstanceSelector
   //----------------------------------------------------------------------------

   public void init(WSRegistry registry, String instanceID, URI serviceURI, ServiceEndpoint serviceEndpoint)
   {
      // The cast requires the endpoint to be a ServiceEndpointImpl; any other implementation fails
      // here with ClassCastException.
      this.serviceEndpoint = (ServiceEndpointImpl)serviceEndpoint;
      this.instanceID = instanceID;
      this.registry = registry;
      this.serviceData = this.serviceEndpoint.getContext().getContextData();
      this.cfg = this.serviceEndpoint.getServiceBindingConfig();
      this.callContext = Current.getCallContext();
      // Cleared so that getMethodInfo recomputes the operation for this call instead of reusing an
      // earlier one.
      this.methodInfo = null;
      this.serializationId = this.serviceEndpoint.getSerializationID();

      // initializeService throws checked schema and WSDL exceptions, but init declares none, so
      // they are wrapped in a runtime exception.
      try
      {
         initializeService(serviceEndpoint);
      }
      catch (Exception e)
      {
         throw new RuntimeWrappedException(e);
      }
   }

   /**
    * Returns true only when the shared table holds a port registered for this service, protocol
    * and action; a null action is not looked up at all.
    */
   public boolean selectMethodBySOAPAction(String soapAction, String xmlProtocol) throws SchemaException
   {
      this.soapAction = soapAction;
      if (soapAction == null)
         return false;

      if (!processSOAPAction(soapAction, xmlProtocol))
      {
         this.soapAction = null;
         return false;
      }
      else
         return true;
   }

   public Object createService() throws Exception
   {
      // Creates a fresh instance for the selected port type through the service instance, whereas
      // the selection methods reuse an instance through getInstanceForPortType; returns null while
      // no port has been selected.
      if (portInfo != null)
      {
         ServiceInstanceImpl si =
            ((ServiceRegistry)registry).getServiceInstance();
         return si.createInstanceForPortType(portInfo.getPortTypeQName(),
            registry);
      }
      else
         return null;
   }

   /**
    * Always returns true; when no port can be found, processPort throws
    * ProcedureNotPresentException instead of returning false.
    */
   public boolean selectMethodByFirstElement(String firstElemNamespaceURI,
      String firstElemLocalPart, String xmlProtocol)
      throws Exception
   {
      processPort(firstElemNamespaceURI, firstElemLocalPart, xmlProtocol);
      return true;
   }

   /**
    * A null methodInfo triggers prepareMethod, which resolves both the operation and the Java
    * method in one pass.
    */
   public SOAPMethodInfo getMethodInfo() throws Exception
   {
      if (methodInfo == null)
         prepareMethod();

      return methodInfo;
   }

   public Method getMethod() throws Exception
   {
      if (method == null)
         prepareMethod();

      return method;
   }

   /**
    * Requires a selected portInfo. A SOAPAction that identified the port is tried first, and a
    * match also prepares the port's schema for the request encoding. Otherwise the operation is
    * looked up by the first body element name, and a miss there throws.
    */
   private void   prepareMethodInfo() throws Exception{
      if (methodInfo == null)
      {
         if (soapAction != null)
         {
            methodInfo = portInfo.getMethodInfo(serializationId,
                         soapAction, unwrapped);
            if (methodInfo != null)
            {
               //use prepareSchema only if methodInfo was found for given soapAction
               portInfo.prepareSchema(serializationId,
                  methodInfo.requestMessageEncodingURI);
               return;
            }
         }

         methodInfo = portInfo.getMethodInfo(serializationId,
                      methodQName, unwrapped);

         if (methodInfo == null)
            throw new ProcedureNotPresentException("No method info for input message " + methodQName);
      }
	
   }
   
   /**
    * Cache of method signatures computed by SignatureHelper.getSignature.
    */
	private static Map signatures = new HashMap();
   /**
    * Memoizes the signature string per Method in a static map shared by all selectors; the whole
    * lookup-and-insert runs under the map's monitor, so concurrent callers compute each signature
    * at most once.
    */
   protected static String getSignature(Method method)
   {
	   synchronized(signatures)
	   {
		   String signature = (String)signatures.get(method);
		   if (signature == null)
		   {
			   signature = SignatureHelper.getSignature(method);
			   signatures.put(method, signature);
		   }
		   return signature;
	   }
   }
   
   /**
    * Finds the Java name and signature for an operation in three stages. First, an explicit
    * mapping is used whose operation name matches and whose input and output names, when set, also
    * match; that mapping's faults are registered on the method info. Second, a signature already
    * present on the method info is wrapped in a new mapping. Third, the name and signature are
    * decoded from the SOAPAction or the request namespace. Returns null if every stage fails.
    */
   private OperationMapping getOperationMapping(SOAPMethodInfo methodInfo, OperationMapping[] mappings)
   {
	   if (mappings != null)
	   {
	      for(int i=0; i<mappings.length; i++)
	      {
            String opName = mappings[i].wsdlOperationName;
            String inName = mappings[i].wsdlInputName;
            String outName = mappings[i].wsdlOutputName;
            if(opName.equals(methodInfo.operationName) &&
               (inName == null || inName.equals(methodInfo.inputName)) &&
               (outName == null || outName.equals(methodInfo.outputName)))
            {
               if (mappings[i].faults != null)
               {
                  for(int j=0; j<mappings[i].faults.length; j++)
                  {
                     methodInfo.addFault(
                        mappings[i].faults[j].name, mappings[i].faults[j].javaType);
                  }
               }
               return mappings[i];
            }
	      }
	   
	   }
      // No explicit mapping applied, so a signature already carried by the method info is used
      // together with its Java method name.
      if(methodInfo.signature != null)
      {
         return new OperationMapping(
            methodInfo.operationName, methodInfo.inputName, methodInfo.outputName,
            methodInfo.javaMethodName, methodInfo.signature, null);
      }

      int methodNamePos = -1;
      String encodedSignature = null;
      // The SOAPAction is used only when it contains '#'; otherwise encodedSignature is replaced
      // by the request element's namespace, which is checked for '#' the same way.
      if(this.soapAction != null)
      {
         methodNamePos = this.soapAction.indexOf('#');
         encodedSignature = this.soapAction;
      }
      if(methodNamePos == -1)
      {
         String requestNamespaceURI = methodInfo.requestName.getNamespaceURI();
         methodNamePos = requestNamespaceURI.indexOf('#');
         encodedSignature = requestNamespaceURI;
      }

      // Encoding is "prefix#name?S" or "prefix#name#S". For "urn:x#add?S", methodNamePos is 5 and
      // signaturePos is 9, so the method name is "add" and S is the Base64 text that is decoded to
      // the signature.
      if(methodNamePos >= 0)
      {
         int signaturePos = encodedSignature.indexOf('?', methodNamePos + 1);
         if(signaturePos == -1)
            signaturePos = encodedSignature.indexOf('#', methodNamePos + 1);
         if(signaturePos >= 0)
         {
            String methodName =
                  encodedSignature.substring(methodNamePos + 1, signaturePos);
            String signature = encodedSignature.substring(signaturePos + 1);
            try
            {
               signature = new String(Base64.decode(signature.getBytes("US-ASCII")), "US-ASCII");
               return new OperationMapping(
                  methodInfo.operationName, methodInfo.inputName, methodInfo.outputName,
                  methodName, signature, null);
            }
            catch (Exception e) {
               // A malformed encoding is only logged, and the method returns null so that
               // prepareMethod falls back to matching by name and parameter count.
               log.warn(e);
            }
         }
      }

      return null;
   }


   /**
    * Resolves methodInfo, then the reflected method on the service's class. The class's public
    * methods are cached per class in the endpoint's service-method map. A method is taken by exact
    * signature and name when a signature is known. Otherwise it is chosen by operation name and
    * parameter count.
    */
   private void prepareMethod() throws Exception
   {
	   prepareMethodInfo();
      Map serviceMethods = serviceEndpoint.getServiceMethods();
      Method[] methods = (Method[])serviceMethods.get(service.getClass());
      if (methods == null) serviceMethods.put(
         service.getClass(), methods = service.getClass().getMethods());
      // Stays true until a method matching both signature and name is found, which switches the
      // search to the name-and-count fallback below.
      boolean noSoapAction = true;
      String signature = null;
      String methodName = null;
      //now when soapAction was not prepared for opertaion we have to prepare by other ways
	   
	   if (methodInfo != null)
	   {
		  //prefer the operation mapping, fall back to methodInfo
		  OperationMapping mapping = getOperationMapping(methodInfo, mappings);
		  if (mapping != null)
		  {
		     signature = mapping.javaMethodSignature;
		     methodName = mapping.javaMethodName;
		  }
		  else
		  {
             signature = methodInfo.signature;
             methodName = methodInfo.javaMethodName;
		  }

		  
	   }
 
	if(signature != null && signature.length() > 0)
	{
		int methodIndex = -1;
		for (int i=0; i<methods.length; i++)
		{
			// Both the signature and the name must match, because different methods can share a
			// signature string.
			String sig = getSignature(methods[i]);
			if( sig.equals(signature))
			{
				if (methods[i].getName().equals(methodName))
				{
					methodIndex = i;
					break;
				}
				
			}
		}
		if (methodIndex >= 0)
		{
			method = methods[methodIndex];
			noSoapAction = false;
		}
	}

	if (noSoapAction)
	{
		int methodIndex = -1;
		int miParamCount = 0;
		// methodInfo is non-null here, since prepareMethodInfo throws when it finds none; a
		// missing parts array counts as zero parameters.
		if (methodInfo.parts != null) miParamCount = methodInfo.parts.length;

		for(int i=0; i<methods.length; i++)
		{
			Class[] paramTypes = methods[i].getParameterTypes();
			int paramCount = 0;
			if (paramTypes != null)
			{
				// A leading AsyncReturn parameter is not a message part, so it is left out of the
				// count.
				if (paramTypes.length > 0 && AsyncReturn.class.isAssignableFrom(paramTypes[0]))
					paramCount = paramTypes.length - 1;
				else
					paramCount = paramTypes.length;
			}
			// The first method with the operation's name is accepted if its parameter count equals
			// the part count. It is also accepted with one parameter fewer when the operation has
			// no return-value part and the method returns a value. For example, 3 parts with no
			// return part match "int op(a, b)".
			if (methods[i].getName().equals(methodInfo.operationName)
			&& (paramCount == miParamCount
			|| (paramCount == (miParamCount - 1)
			&& methodInfo.returnValuePart == null
			&& !methods[i].getReturnType().equals(
			java.lang.Void.TYPE) ) ))  {
			         methodIndex = i;
			         break;
			}
		}

	
		// No candidate matched, so the error reports the method info, the service class and the
		// instance ID.
		if (methodIndex < 0)
			throw new ProcedureNotPresentException(
			         "Method not found: method info " + methodInfo +
			         " in service " + service.getClass().getName()
					+ ", instanceID : " + instanceID);
		     method = methods[methodIndex];
	}
}


   public Object getService() throws Exception
   {
      return service;
   }

   public void setService(Object service)
   {
      this.service = service;
   }

   public SOAPServiceInfo getServiceInfo() throws Exception
   {
      return serviceInfo;
   }

   public SOAPPortInfo getPortInfo() throws Exception
   {
      return portInfo;
   }

   /**
    * Forces resolution first, because methodInfo is filled in lazily; a call counts as document
    * style whenever its operation is not marked rpc.
    */
   public boolean isDocumentStyle() throws Exception
   {
      if (this.method == null) this.prepareMethod();
      return !methodInfo.rpcOperation;
   }

   //----------------------------------------------------------------------------
   // Private Interface and Methods
   //----------------------------------------------------------------------------


   private boolean processSOAPAction(String soapAction, String xmlProtocol)
   {
      // Looks up the port by SOAPAction in the shared table while holding its lock. A service
      // instance is fetched only if initializeService did not already bind one through an instance
      // ID.
      QName serviceQName = serviceInfo.getServiceQName();
      synchronized (serviceData)
      {
         Map portInfoMap = (Map)serviceData.get(PORT_INFO_MAP);

         portInfo = (SOAPPortInfo)portInfoMap.get(new PortInfoMapKey
            (serviceQName, xmlProtocol, soapAction));
      }
      if (portInfo == null)
         return false;

      if (service == null)
      {
         ServiceInstanceImpl si =
            ((ServiceRegistry)registry).getServiceInstance();
         service = si.getInstanceForPortType(portInfo.getPortTypeQName(),
            registry);
      }
      return true;
   }

   /**
    * Tries the wrapper-element key first and then the request-element key. A null local part means
    * an empty body, so methodQName becomes null and only the parameter scan can match. A port
    * still missing after the scan causes a throw.
    */
   private void processPort(String firstElemNamespaceURI, String
                            firstElemLocalPart, String xmlProtocol)
   throws ProcedureNotPresentException, SchemaException, WSDLException{
      QName serviceQName = serviceInfo.getServiceQName();
      if (firstElemLocalPart != null)
      {
         methodQName = new QName(firstElemNamespaceURI, firstElemLocalPart);
         synchronized (serviceData)
         {
            Map portInfoMap = (Map)serviceData.get(PORT_INFO_MAP);
            portInfo = (SOAPPortInfo)portInfoMap.get(new PortInfoMapKey(serviceQName, xmlProtocol, null, methodQName));

            //fall back to lookup by request element name
            if (portInfo == null)
            {
               portInfo = (SOAPPortInfo)portInfoMap.get(
                          new PortInfoMapKey(serviceQName, xmlProtocol, methodQName, null));
            }
         }
      }
      else
      {
         //no body
         portInfo = null;
         methodQName = null;
      }

      if (portInfo == null)
      {
         findOperationByFirstParam(serviceInfo, methodQName);
         if(portInfo == null)
         {
            throw new ProcedureNotPresentException("No WSDL:Port has been found" +
            " for the SOAP operation {" + firstElemNamespaceURI + "} " +
            firstElemLocalPart + ", service " + serviceQName);
         }
      }
      // methodInfo is set here only when the parameter scan found the operation, so the schema is
      // prepared now; after a table hit, prepareMethodInfo does this later.
      if (portInfo != null && methodInfo != null)
      {
         portInfo.prepareSchema(serializationId, methodInfo.requestMessageEncodingURI);
      }

      // Reuses an instance bound by instance ID; otherwise it fetches the instance for the
      // selected port type.
      if (service == null)
      {
         ServiceInstanceImpl si =
            ((ServiceRegistry)registry).getServiceInstance();
         service = si.getInstanceForPortType(portInfo.getPortTypeQName(),
            registry);
      }
   }

   /**
    * Scans ports in order, then their operations in order, and stops at the first document-style
    * operation that accepts the parameter, setting both portInfo and methodInfo; if nothing
    * matches, it leaves both unchanged.
    */
   private void findOperationByFirstParam(SOAPServiceInfo serviceInfo,
                                          QName paramQName) throws WSDLException,
   SchemaException
   {
      SOAPPortInfo[] pinfos = serviceInfo.getPortInfos();
      for (int i = 0; i < pinfos.length; i++)
      {
         SOAPMethodInfo[] methodInfos = pinfos[i].getMethodInfos(serializationId,
            unwrapped);
         for (int j = 0; j < methodInfos.length; j++)
         {
            if (!methodInfos[j].rpcOperation
            && containsParameter(methodInfos[j], paramQName))
            {
               portInfo = pinfos[i];
               methodInfo = methodInfos[j];
               return;
            }
         }
      }
   }

   /**
    * With a null name, it returns true only if every part has partType 2, which includes the case
    * of no parts at all. Otherwise, a part matches by its schema element's qualified name or, for
    * parts without an element, by local name against the part name.
    */
   private boolean containsParameter(SOAPMethodInfo methodInfo,
                                     QName paramName)
   {
      if (paramName == null)
      {
         // empty body, every part must be of part type 2
         for (int argPos = 0; argPos < methodInfo.parts.length; argPos++)
         {
            if (methodInfo.parts[argPos].partType != 2)
            {
               return false;
            }
         }
         return true;
      }
      else
      {
         for (int argPos = 0; argPos < methodInfo.parts.length; argPos++)
         {
            if (methodInfo.parts[argPos].inSchemaElement != null)
            {
               if (paramName.equals(methodInfo.parts[argPos].
                  inSchemaElement.getName()))
               {
                  return true;
               }
            }
            else
            {
               // unqualified parameter
               if (paramName.getLocalPart().equals(methodInfo.parts[argPos].partName))
                  return true;
            }
         }
         return false;
      }
   }

   /**
    * Takes the locks in order: cfg, then serviceData. The first access creates the service-info
    * and port tables and registers the base service from the endpoint's WSDL under the null key.
    * With an instance ID, the instance's class may map to another service QName, whose info is
    * cached under that QName, built from the WSDL repository or aliased to the base info. The base
    * info is the fallback in every other case.
    */
   private void initializeService(ServiceEndpoint serviceEndpoint) throws SchemaException, WSDLException
   {
      Map serviceInfoMap = null;
      String irepoConfigName = null;
      synchronized (cfg)
      {
         synchronized (serviceData)
         {
            serviceInfoMap = (Map)serviceData.get("wasp.service.info.map");
            if (serviceInfoMap == null)
            {
               // first access to the web service, create service info map
               serviceInfoMap = new HashMap();
               serviceData.put("wasp.service.info.map",
                  serviceInfoMap);
               serviceData.put(PORT_INFO_MAP, new HashMap());

               // create default service info and put it to service info map

               serviceInfo = getBaseServiceInfo(serviceEndpoint);
               serviceInfoMap.put(null, serviceInfo);
               // and parse it
               processServiceInfo(serviceInfo);
            }
            irepoConfigName = (String)serviceData.get("wasp.JavaAdaptor.PortTypeMappingRegistryConfig");
         }
         // we have valid serviceInfoMap and serviceInfoMap with create default service
         if (instanceID != null)
         {
            service = registry.getService(instanceID);

            // An unknown ID on an automatically instantiated endpoint is recorded in the call
            // context before the call fails.
            if ((service == null) && this.serviceEndpoint.isAutomaticallyInstantiated())
            {
               callContext.getContextData().put(
                  org.garnetor.webservice.CallContext.INVALID_INSTANCE_ID_KEY,
                  instanceID);
               throw new RuntimeException("unknown/expired instance ID called: " + instanceID);
            }

            QName serviceQName = null;
            if (service != null)
            {
               Class serviceClass = service.getClass();
               serviceQName =
                  irepo.getServiceForClass(irepoConfigName, serviceClass);
            }
            if (serviceQName != null)
            {
               serviceInfo = (SOAPServiceInfo)serviceInfoMap.get(serviceQName);
               if (serviceInfo == null)
               {
                  WSDLRepository.ServiceInfo repoService = wsdlRepo.findService(serviceQName);
                  // The repository has no such service, so the QName is aliased to the base
                  // service info and that service is not parsed again.
                  if (repoService == null)
                  {
                     synchronized (serviceData)
                     {
                        serviceInfo =
                           (SOAPServiceInfo)serviceInfoMap.get(null);
                        serviceInfoMap.put(serviceQName, serviceInfo);
                     }
                  }
                  else
                  {
                     // Builds the service info from the repository's definition and registers its
                     // ports in the shared table, under the same lock that processPort and
                     // processSOAPAction use for reads.
                     serviceInfo = new WSDLServiceInfo(repoService.getDefinition(), repoService.getService(),
                        new WSDLSchemas(repoService.getDefinition()));

                     synchronized (serviceData)
                     {
                        // parse service -> fill in portInfos slot
                        serviceInfoMap.put(serviceQName, serviceInfo);
                        processServiceInfo(serviceInfo);
                     }
                  }

               }
            }
         }

         if (serviceInfo == null)
         {
            serviceInfo = (SOAPServiceInfo)serviceInfoMap.get(null);
         }

      }
   }

	/**
	 * Selects, among the services parsed from the endpoint's WSDL, the one whose QName equals the
	 * service configured for the binding. A missing name or a missing match throws. Runtime
	 * exceptions pass through unchanged, and checked ones are wrapped with the binding name.
	 */
	private SOAPServiceInfo getBaseServiceInfo(ServiceEndpoint serviceEndpoint) {
		try {
			SOAPServiceInfo baseService = null;
			// the WSDL first: generating it writes the service name into the binding's WSDL config
			Definition def = serviceEndpoint.getWSDL();
			WSDLConfig wsdlConfig = cfg.getWsdl();
			SOAPServiceInfo[] services = SOAPServiceInfoCache.getServiceInfos(def);
			QName serviceName = wsdlConfig.getService();
			if (serviceName == null) {
				throw new RuntimeException("Config does not contain wsdl service name for : " + cfg.getName());
			}
			for (int i = 0; i < services.length; i++) {
				if (serviceName.equals(services[i].getServiceQName())) {
					baseService = services[i];
					break;
				}
			}
			if (baseService == null) {
				throw new RuntimeException("Undefined wsdl service : " + serviceName + " for service : " + cfg.getName());
			}
			return baseService;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeWrappedException(
					"Error during parsing wsdl of " + cfg.getName(), e);
		}
	}

   /**
    * The caller must hold the serviceData lock. Each operation of each port is registered under up
    * to three keys: request element, wrapper element, and non-empty SOAPAction. A key that
    * collided with an existing entry is removed after the port's operations are processed.
    * Ambiguous elements or actions therefore resolve to no port, and the caller falls back to the
    * parameter scan.
    */
   private void processServiceInfo(SOAPServiceInfo serviceInfo) throws
   SchemaException, WSDLException
   {
      QName serviceQName = serviceInfo.getServiceQName();

      Map portInfoMap = (Map)serviceData.get(PORT_INFO_MAP);
      SOAPPortInfo[] ports = serviceInfo.getPortInfos();

      // for all ports in the service
      for (int it = 0; it < ports.length; it++)
      {
         SOAPPortInfo portInfo = ports[it];

         portInfo.getPortName();
         String protocol = portInfo.getProtocol();
         //to remove(operation overloading not allowed)
         List removeFromPortInfoMap = new java.util.ArrayList();

         // for all operations in the port
         SOAPMethodInfo[] methods = portInfo.getMethodInfos(serializationId, unwrapped);
         for (int methodIt = 0; methodIt < methods.length; methodIt++)
         {
            // register the port by request element, by wrapper element
            // and by SOAPAction, if present

            SOAPMethodInfo methodInfo = methods[methodIt];
            //the following will be inperfective, it can happen that same methodInfo
            //will end its life as shared object without schema preparation
            //this is possible if direct call of getMethodInfo will be introduced
            //however to avoid problems schema will be prepared also when shared
            //methodInfo is used again
            portInfo.prepareSchema(serializationId,
               methodInfo.requestMessageEncodingURI);

            // register the portInfo in the table by input element
            QName requestQName = methodInfo.requestName;
            String soapAction = methodInfo.soapAction;
            QName wrapperQName = methodInfo.inWrapperQName;

            //register by requestName
            PortInfoMapKey key = new PortInfoMapKey(serviceQName, protocol, requestQName, null);
            // A non-null previous value means another operation already used this key, so the key
            // is queued for removal.
            Object previous = portInfoMap.put(key, portInfo);
            if (previous != null)
            {
               removeFromPortInfoMap.add(key);//overloading not allowed
            }
            //register by wrapper element name
            key = new PortInfoMapKey(serviceQName, protocol,
                  null, wrapperQName);
            previous = portInfoMap.put(key, portInfo);
            if (previous != null)
            {
               removeFromPortInfoMap.add(key);//overloading not allowed
            }

			// Empty and quoted-empty SOAPAction values are skipped, so operations without a
			// distinct action never share an action key.
			if (soapAction != null
				&& !soapAction.equals("")
				&& !soapAction.equals("\"\"")) {
				key = new PortInfoMapKey(
					serviceQName,
					protocol,
					soapAction);
				previous = portInfoMap.put(key, portInfo);
				if (previous != null) {
					removeFromPortInfoMap.add(key);//overloading not allowed
				}
			}
         } // for all operations in the port
         for (Iterator it1 = removeFromPortInfoMap.iterator(); it1.hasNext(); )
         {
            portInfoMap.remove(it1.next());
         }
      } // for all ports in the service
   } // processServiceInfo



   /**
    * Supplies the explicit Java mappings consulted first by getOperationMapping, along with the
    * unwrapping flag used by later method-info lookups.
    */
   public void setOperationMapping(com.garnetor.wasp.tools.wsdl2java.java.
                                   OperationMapping[] mappings, boolean unwrapped)
   {
      this.mappings = mappings;
      this.unwrapped = unwrapped;
   }

   /**
    * Composite key for the port table. The three-argument form keys by SOAPAction, and the
    * four-argument form keys by request element and/or wrapper element. Fields a constructor does
    * not set stay null, and equality compares all five fields null-aware, so keys of the two forms
    * with set values never match each other.
    */
   private static class PortInfoMapKey {
      QName serviceQName;
      String xmlProtocol;
      String soapAction;
      QName requestQName;
      QName wrappingQName;

      public PortInfoMapKey(QName serviceQName,
                            String xmlProtocol,
                            String soapAction) {
         this.serviceQName = serviceQName;
         this.xmlProtocol = xmlProtocol;
         this.soapAction = soapAction;
      }

      public PortInfoMapKey(QName serviceQName,
                            String xmlProtocol,
                            QName requestQName,
                            QName wrappingQName) {
         this.serviceQName = serviceQName;
         this.xmlProtocol = xmlProtocol;
         this.requestQName = requestQName;
         this.wrappingQName = wrappingQName;
      }

      public boolean equals(Object obj) {
         if(obj instanceof PortInfoMapKey) {
            PortInfoMapKey key2 = (PortInfoMapKey)obj;
            return compare(serviceQName, key2.serviceQName) &&
                  compare(xmlProtocol, key2.xmlProtocol) &&
                  compare(soapAction, key2.soapAction) &&
                  compare(requestQName, key2.requestQName) &&
                  compare(wrappingQName, key2.wrappingQName);
         } else {
            return false;
         }
      }

      private final static boolean compare(Object o1, Object o2) {
         if (o1 == null) return  o2 == null;
         return o1.equals(o2);
      }

      /**
       * Combines the field hashes with XOR, using 0 for null, which agrees with equals because
       * equal keys have equal fields.
       */
      public int hashCode() {
         return
         (serviceQName == null ? 0 : serviceQName.hashCode()) ^
         (xmlProtocol == null ? 0 : xmlProtocol.hashCode()) ^
         (soapAction == null ? 0 : soapAction.hashCode()) ^
         (requestQName == null ? 0 : requestQName.hashCode()) ^
         (wrappingQName == null ? 0 : wrappingQName.hashCode());
      }
   }

   /**
    * Support method for unwrapped version of wasp. Possitive answer means that
    * client side will use unwrapping objects. Negative answer means that client side
    * will not use unwrapping.
    *
    * @param endpoint service endpoint
    * @param instanceId an instanceId of service
    * @param registry service registry
    * @param callContext context of call
    * @return the decision if unwrapping is used or not
    */
   public boolean isUnwrapped(ServiceEndpoint endpoint, String instanceId, WSRegistry registry,
                              CallContext callContext)
   {
      // The decision is cached in the endpoint's context data. The service field is first loaded
      // from the cache, which can be null on the first call, and is then replaced by the
      // registry's default instance when the decision is computed. The computed decision and that
      // instance are stored for later calls.
      Boolean contenxtWrapped = (Boolean)endpoint.getContext().getContextData().get(WRAPPED);
      service = endpoint.getContext().getContextData().get(WRAPPED_SERVICE);
      if (contenxtWrapped != null)
      {
         return contenxtWrapped.booleanValue();
      }
      else
      {
         // the service instance is assumed to be a singleton
         service = registry.getService(null);
         endpoint.getContext().getContextData().put(WRAPPED_SERVICE, service);
         Boolean shouldUnwrap = shouldUnwrap(endpoint.getWSDL());
         endpoint.getContext().getContextData().put(WRAPPED, shouldUnwrap);
         return shouldUnwrap.booleanValue();
      }
   }

   /**
    * Uses the definition's own bindings, or WSDLUtil.flatGetBindings when the definition has none.
    */
   private static Boolean shouldUnwrap(Definition def)
   {
      Map bindings =
         def.getBindings();
      if(bindings.isEmpty()){
        //the raw WSDL is not adjusted by wasp
         bindings = WSDLUtil.flatGetBindings(def);
      }
      return checkBindings(bindings);
   }

   /**
    * Returns TRUE as soon as any operation of any SOAP binding carries a JavaOperation extension
    * reporting unwrapped; bindings without a SOAP binding extension are skipped, and FALSE is
    * returned otherwise.
    */
   private static Boolean checkBindings(Map bindings)
   {
      Iterator bindingsIt = bindings.values().iterator();
      while (bindingsIt.hasNext())
      {
         Binding binding = (Binding)bindingsIt.next();
         if (isSoapBinding(binding))
         {
            Iterator bindingOpIt =
               binding.getBindingOperations().iterator();
            while (bindingOpIt.hasNext())
            {
               BindingOperation bindingOp =
                  (BindingOperation)bindingOpIt.next();
               Iterator bindingOpExElIt =
                  bindingOp.getExtensibilityElements().iterator();
               while (bindingOpExElIt.hasNext())
               {
                  ExtensibilityElement extEl =
                     (ExtensibilityElement)bindingOpExElIt.next();
                  //any operation marked as unwrapped makes the whole service unwrapped
                  if (extEl instanceof JavaOperation)
                  {
                     JavaOperation javaOp =
                        (JavaOperation)extEl;
                     if (Boolean.TRUE.equals(javaOp.isUnwrapped()))
                     {
                        return Boolean.TRUE;
                     }
                  }
               }
            }
         }
      }
      return Boolean.FALSE;
   }

   /**
    * A binding counts as SOAP when any of its extensibility elements is a SOAPBinding.
    */
   private static boolean isSoapBinding(Binding binding)
   {
      Iterator bindingExtElIt =
         binding.getExtensibilityElements().iterator();
      while (bindingExtElIt.hasNext())
      {
         ExtensibilityElement bindingExtEl =
            (ExtensibilityElement)bindingExtElIt.next();
         if (bindingExtEl instanceof SOAPBinding)
         {
            return true;
         }
      }
      return false;
   }
}
