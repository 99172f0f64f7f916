package org.ixretia.uddi.statistics.serialization;

import java.io.IOException;
import java.util.Map;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.ixretia.uddi.client.serialization.BooleanSerializer;
import org.ixretia.uddi.client.serialization.SerializationMappingKey;
import org.ixretia.uddi.client.serialization.SerializationMappingValue;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.statistics.struct.AccessStatisticsDetail;
import org.ixretia.uddi.statistics.struct.ApiStatisticsDetail;
import org.ixretia.uddi.statistics.struct.ApiStatisticsDetailArrayList;
import org.ixretia.uddi.statistics.struct.ApiStatisticsDetailArrayListIterator;
import org.ixretia.uddi.statistics.struct.ExtensionMapping;
import org.ixretia.uddi.statistics.util.Helper;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

/**
 * Serialize AccessStatisticsDetail to token stream.
 */
public class AccessStatisticsDetailSerializer implements XMLSerializer, Serializer {
    /**
     * The class has no instance fields, so one shared instance serves every call.
     */
    public static final AccessStatisticsDetailSerializer serializer = new AccessStatisticsDetailSerializer();

	/**
	 * definite form of AccessStatisticsDetailSerializer.
	 *
	 * @return AccessStatisticsDetailSerializer, AccessStatisticsDetailSerializer
	 */
	public static AccessStatisticsDetailSerializer getInstance() {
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
		// The mapping is looked up in the endpoint context first, then in the client context,
		// whose entry, when it holds one, overrides it. A client context with no entry leaves the
		// endpoint's. The static ExtensionMapping table is used when neither gives one.
		Map serializationMapping = null;
		ServiceEndpointContext seCtx = Current.getServiceEndpointContext();
		if (seCtx != null) serializationMapping = (Map)seCtx.getContextData().get("serializationMapping");
		ServiceClientContext scCtx = Current.getServiceClientContext();
		if (scCtx != null && scCtx.getContextData().get("serializationMapping") != null) serializationMapping = (Map)scCtx.getContextData().get("serializationMapping");
		if (serializationMapping == null) serializationMapping = ExtensionMapping.serializationMapping;
		SerializationMappingValue serializationMappingValue = null;
		
		// The key is the runtime class name plus the default element QName. A registered entry
		// replaces both the serializer and the element name, so a subclass can be written by its
		// own serializer under another tag.
		if ((serializationMappingValue = (SerializationMappingValue) serializationMapping.get(
		        new SerializationMappingKey(object.getClass().getName(), new QName("http://ixretia.com/uddi/statistics/5.0", "accessStatisticsDetail")))) != null) {
		        
			Serializer serializer = serializationMappingValue.getSerializer();
			String ns = serializationMappingValue.getElement().getNamespaceURI();
			String lp = serializationMappingValue.getElement().getLocalPart();
			 
		    serializer.serialize(writer, object, ns, lp, serializationMapping);
		}else{
			// With no entry, the object is written with the default statistics namespace and
			// element name.
			serialize(writer, object, "http://ixretia.com/uddi/statistics/5.0", "accessStatisticsDetail", serializationMapping);
		}
	}
	
	/**
	 * Serializes AccessStatisticsDetail to token writer.
	 *
	 * @param writer, TokenWriter
	 * @param object, Object
	 * @param namespaceUri, String
	 * @param localName, String
	 * @param serializationMapping, Map
	 */
	public void serialize(TokenWriter writer, Object object, String namespaceUri, String localName, Map serializationMapping) throws MessageCreatingException {
		// Any object other than AccessStatisticsDetail fails the cast with ClassCastException.
		// Attributes are written before the body because they belong to the element just opened.
		// An IOException from the writer is rethrown as MessageCreatingException.
		AccessStatisticsDetail accessStatisticsDetail = (AccessStatisticsDetail)object;
		try {     
			writer.enter(namespaceUri, localName);
			// The empty prefix makes namespaceUri the default namespace, so child elements written
			// in it need no prefix of their own.
			writer.setPrefixForNamespace("", namespaceUri);
			serializeAttribute(writer, accessStatisticsDetail, namespaceUri, localName, serializationMapping);
			serializeBody(writer, accessStatisticsDetail, namespaceUri, localName, serializationMapping);
			writer.leave();
		}catch (IOException ex) {
			throw new MessageCreatingException(ex);
		}
	}
	
	/**
	 * Serializes AccessStatisticsDetail attributes to token writer.
	 *
	 * @param writer, TokenWriter
	 * @param struct, AccessStatisticsDetail
	 * @param namespaceUri, String
	 * @param localName, String
	 * @param serializationMapping, Map
	 */
	public void serializeAttribute(TokenWriter writer, AccessStatisticsDetail struct, String namespaceUri, String localName, Map serializationMapping) throws MessageCreatingException {
		// enable is a primitive, so it is written on every call, false included.
		boolean enable = struct.isEnable();
		BooleanSerializer.serializeAttribute(writer, enable, "", "enable");
	}
    
	/**
	 * Serializes AccessStatisticsDetail body to token writer.
	 *
	 * @param writer, TokenWriter
	 * @param struct, AccessStatisticsDetail
	 * @param namespaceUri, String
	 * @param localName, String
	 * @param serializationMapping, Map
	 */
	public void serializeBody(TokenWriter writer, AccessStatisticsDetail struct, String namespaceUri, String localName, Map serializationMapping) throws MessageCreatingException, IOException {
		// A null or empty list writes no child elements, which leaves an empty element. Each item
		// is looked up by its own class, so items of different classes may go to different
		// serializers. Items with no entry go to ApiStatisticsDetailSerializer.
		ApiStatisticsDetailArrayList apiStatisticsArrayList = struct.getApiStatisticsDetailArrayList();
		if (!Helper.isNull(apiStatisticsArrayList) && apiStatisticsArrayList.size() > 0) {
			Serializer serializer;
			String nUri;
			String lp;
			SerializationMappingValue serializationMappingValue = null;

			ApiStatisticsDetailArrayListIterator i = apiStatisticsArrayList.apiStatisticsDetailArrayListIterator();
			while (i.hasNext()) {
				ApiStatisticsDetail api = i.next();
				if ((serializationMappingValue = (SerializationMappingValue) serializationMapping.get(
			        new SerializationMappingKey(
			            api.getClass().getName(),
			            new QName("http://ixretia.com/uddi/statistics/5.0", "apiStatisticsDetail")))) != null) {
			        
					serializer = serializationMappingValue.getSerializer();
					nUri = serializationMappingValue.getElement().getNamespaceURI();
					lp = serializationMappingValue.getElement().getLocalPart();
			        
					serializer.serialize(writer, api, nUri, lp, serializationMapping);
				}else{
					ApiStatisticsDetailSerializer.getInstance().serialize(writer, api, "http://ixretia.com/uddi/statistics/5.0", "apiStatisticsDetail", serializationMapping);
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
		// All three statistics serializers report this same mechanism identifier.
		return "ixretia:xmlser/1.0";
	}

    
}
