package org.ixretia.uddi.statistics.serialization;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.ixretia.uddi.client.serialization.DateSerializer;
import org.ixretia.uddi.client.serialization.LongSerializer;
import org.ixretia.uddi.client.serialization.SerializationMappingKey;
import org.ixretia.uddi.client.serialization.SerializationMappingValue;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.client.serialization.StringSerializer;
import org.ixretia.uddi.statistics.struct.ApiStatisticsDetail;
import org.ixretia.uddi.statistics.struct.ExtensionMapping;
import org.ixretia.uddi.statistics.struct.MethodStatisticsDetail;
import org.ixretia.uddi.statistics.struct.MethodStatisticsDetailArrayList;
import org.ixretia.uddi.statistics.struct.MethodStatisticsDetailArrayListIterator;
import org.ixretia.uddi.statistics.util.Helper;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

/**
 * Serialize ApiStatisticsDetail to token stream.
 */
public class ApiStatisticsDetailSerializer implements XMLSerializer, Serializer {
    /**
     * The class has no instance fields, so one shared instance serves every call.
     */
    public static final ApiStatisticsDetailSerializer serializer = new ApiStatisticsDetailSerializer();

	/**
	 * definite form of ApiStatisticsDetailSerializer.
	 *
	 * @return ApiStatisticsDetailSerializer, ApiStatisticsDetailSerializer
	 */
	public static ApiStatisticsDetailSerializer getInstance() {
		return serializer;
	}
	
	/**
	 * Serializes object to stream of tokens.
	 *
	 * @param writer, TokenWriter
	 * @param object, Object
	 * @param context, SerializationContext
	 * @param chain, SerializationChain
	 */
	public void serialize(TokenWriter writer, Object object, SerializationContext context, SerializationChain chain) throws MessageCreatingException {
		// The endpoint context mapping is read first and the client context mapping overrides it.
		// A client context with no entry leaves the endpoint's. The static ExtensionMapping
		// table is used when neither gives one.
		Map serializationMapping = null;
		ServiceEndpointContext seCtx = Current.getServiceEndpointContext();
		if (seCtx != null) serializationMapping = (Map)seCtx.getContextData().get("serializationMapping");
		ServiceClientContext scCtx = Current.getServiceClientContext();
		if (scCtx != null && scCtx.getContextData().get("serializationMapping") != null) serializationMapping = (Map)scCtx.getContextData().get("serializationMapping");
		if (serializationMapping == null) serializationMapping = ExtensionMapping.serializationMapping;
		SerializationMappingValue serializationMappingValue = null;
		
		// A mapping entry for this runtime class and the apiStatisticsDetail QName supplies its
		// own serializer and element name in place of the defaults.
		if ((serializationMappingValue = (SerializationMappingValue) serializationMapping.get(
		        new SerializationMappingKey(object.getClass().getName(), new QName("http://ixretia.com/uddi/statistics/5.0", "apiStatisticsDetail")))) != null) {
		        
			Serializer serializer = serializationMappingValue.getSerializer();
			String ns = serializationMappingValue.getElement().getNamespaceURI();
			String lp = serializationMappingValue.getElement().getLocalPart();
			 
		    serializer.serialize(writer, object, ns, lp, serializationMapping);
		}else{
			// With no entry, the default statistics namespace and apiStatisticsDetail element name
			// are used.
			serialize(writer, object, "http://ixretia.com/uddi/statistics/5.0", "apiStatisticsDetail", serializationMapping);
		}
	}
	
	/**
	 * Serializes ApiStatisticsDetail to token writer.
	 *
	 * @param writer, TokenWriter
	 * @param object, Object
	 * @param namespaceUri, String
	 * @param localName, String
	 * @param serializationMapping, Map
	 */
	public void serialize(TokenWriter writer, Object object, String namespaceUri, String localName, Map serializationMapping) throws MessageCreatingException {
		// Unlike the access and structure serializers, this one binds no namespace prefix. Its
		// element names therefore resolve against whatever binding an enclosing element made. A
		// non-ApiStatisticsDetail object fails the cast with ClassCastException.
		ApiStatisticsDetail api = (ApiStatisticsDetail)object;
		try {     
			writer.enter(namespaceUri, localName);
			serializeAttribute(writer, api, namespaceUri, localName, serializationMapping);
			serializeBody(writer, api, namespaceUri, localName, serializationMapping);
			writer.leave();
		}catch (IOException ex) {
			throw new MessageCreatingException(ex);
		}
	}
	
	/**
	 * Serializes ApiStatisticsDetail attributes to token writer.
	 *
	 * @param writer, TokenWriter
	 * @param struct, ApiStatisticsDetail
	 * @param namespaceUri, String
	 * @param localName, String
	 * @param serializationMapping, Map
	 */
	public void serializeAttribute(TokenWriter writer, ApiStatisticsDetail struct, String namespaceUri, String localName, Map serializationMapping) throws MessageCreatingException {
		// apiName and lastCall are left out when null. requestCount and exceptionCount are
		// primitives, so they are always written; an API never called still shows
		// requestCount="0".
		String name = struct.getApiName();
		if (!Helper.isNull(name)) StringSerializer.serializeAttribute(writer, name, "", "apiName");
		long requestCount = struct.getRequestCount();
		LongSerializer.serializeAttribute(writer, requestCount, "", "requestCount");
		long exceptionCount = struct.getExceptionCount();
		LongSerializer.serializeAttribute(writer, exceptionCount, "", "exceptionCount");
		Date lastCall = struct.getLastCall();
		if (!Helper.isNull(lastCall)) DateSerializer.serializeAttribute(writer, lastCall, "", "lastCall");
	}
    
	/**
	 * Serializes ApiStatisticsDetail body to token writer.
	 *
	 * @param writer, TokenWriter
	 * @param struct, ApiStatisticsDetail
	 * @param namespaceUri, String
	 * @param localName, String
	 * @param serializationMapping, Map
	 */
	public void serializeBody(TokenWriter writer, ApiStatisticsDetail struct, String namespaceUri, String localName, Map serializationMapping) throws MessageCreatingException, IOException {
		// A null or empty method list writes no child elements. Each method entry is looked up by
		// its own class, and entries with no mapping go to MethodStatisticsDetailSerializer under
		// methodStatisticsDetail.
		MethodStatisticsDetailArrayList methodStatisticsArrayList = struct.getMethodStatisticsDetailArrayList();
		if (!Helper.isNull(methodStatisticsArrayList) && methodStatisticsArrayList.size() > 0) {
			Serializer serializer;
			String nUri;
			String lp;
			SerializationMappingValue serializationMappingValue = null;

			MethodStatisticsDetailArrayListIterator i = methodStatisticsArrayList.methodStatisticsDetailArrayListIterator();
			while (i.hasNext()) {
				MethodStatisticsDetail method = i.next();
				if ((serializationMappingValue = (SerializationMappingValue) serializationMapping.get(
			        new SerializationMappingKey(
			            method.getClass().getName(),
			            new QName("http://ixretia.com/uddi/statistics/5.0", "methodStatisticsDetail")))) != null) {
			        
					serializer = serializationMappingValue.getSerializer();
					nUri = serializationMappingValue.getElement().getNamespaceURI();
					lp = serializationMappingValue.getElement().getLocalPart();
			        
					serializer.serialize(writer, method, nUri, lp, serializationMapping);
				}else{
					MethodStatisticsDetailSerializer.getInstance().serialize(writer, method, "http://ixretia.com/uddi/statistics/5.0", "methodStatisticsDetail", serializationMapping);
				}
			}
		}
	}
	
	/**
	 * Grabs references; this serializer has none.
	 *
	 * @param object, Object
	 * @param context, SerializationContext
	 * @param chain, SerializationChain
	 */
	public void grabReferences(Object object, SerializationContext context, SerializationChain chain) throws MessageCreatingException {
	}

	/**
	 * <code>Init</code> serializer.
	 *
	 * @param configurable, Configurable
	 */
	public void init(Configurable configurable) {
	}
    

	/**
	 * Return type of serialization mechanism
	 *
	 * @return String Returns type of serialization mechanism
	 */
	public String getMechanismType() {
		// This mechanism identifier is the same across the statistics serializers.
		return "ixretia:xmlser/1.0";
	}

    
}
