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
import org.ixretia.uddi.client.serialization.SerializationMappingKey;
import org.ixretia.uddi.client.serialization.SerializationMappingValue;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.statistics.struct.ExtensionMapping;
import org.ixretia.uddi.statistics.struct.Structure;
import org.ixretia.uddi.statistics.struct.StructureArrayList;
import org.ixretia.uddi.statistics.struct.StructureArrayListIterator;
import org.ixretia.uddi.statistics.struct.StructureStatisticsDetail;
import org.ixretia.uddi.statistics.util.Helper;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

/**
 * Serialize StructureStatisticsDetail to token stream.
 */
public class StructureStatisticsDetailSerializer implements XMLSerializer, Serializer {
    /**
     * The class has no instance fields, so one shared instance serves every call.
     */
    public static final StructureStatisticsDetailSerializer serializer = new StructureStatisticsDetailSerializer();

	/**
	 * definite form of StructureStatisticsDetailSerializer.
	 *
	 * @return StructureStatisticsDetailSerializer, StructureStatisticsDetailSerializer
	 */
	public static StructureStatisticsDetailSerializer getInstance() {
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
		
		// A mapping entry for this runtime class and the structureStatisticsDetail QName replaces
		// the default serializer and element name.
		if ((serializationMappingValue = (SerializationMappingValue) serializationMapping.get(
		        new SerializationMappingKey(object.getClass().getName(), new QName("http://ixretia.com/uddi/statistics/5.0", "structureStatisticsDetail")))) != null) {
		        
			Serializer serializer = serializationMappingValue.getSerializer();
			String ns = serializationMappingValue.getElement().getNamespaceURI();
			String lp = serializationMappingValue.getElement().getLocalPart();
			 
		    serializer.serialize(writer, object, ns, lp, serializationMapping);
		}else{
			// With no entry, the default statistics namespace and structureStatisticsDetail
			// element name are used.
			serialize(writer, object, "http://ixretia.com/uddi/statistics/5.0", "structureStatisticsDetail", serializationMapping);
		}
	}
	
	/**
	 * Serializes StructureStatisticsDetail to token writer.
	 *
	 * @param writer, TokenWriter
	 * @param object, Object
	 * @param namespaceUri, String
	 * @param localName, String
	 * @param serializationMapping, Map
	 */
	public void serialize(TokenWriter writer, Object object, String namespaceUri, String localName, Map serializationMapping) throws MessageCreatingException {
		// A non-StructureStatisticsDetail object fails the cast with ClassCastException. The
		// element has no attributes, so serializeAttribute writes nothing and only the body
		// produces content. An IOException is rethrown as MessageCreatingException.
		StructureStatisticsDetail structureStatisticsDetail = (StructureStatisticsDetail)object;
		try {     
			writer.enter(namespaceUri, localName);
			// The empty prefix makes namespaceUri the default namespace, so the structure children
			// written in it need no prefix.
			writer.setPrefixForNamespace("", namespaceUri);
			serializeAttribute(writer, structureStatisticsDetail, namespaceUri, localName, serializationMapping);
			serializeBody(writer, structureStatisticsDetail, namespaceUri, localName, serializationMapping);
			writer.leave();
		}catch (IOException ex) {
			throw new MessageCreatingException(ex);
		}
	}
	
	/**
	 * Serializes StructureStatisticsDetail attributes to token writer.
	 *
	 * @param writer, TokenWriter
	 * @param struct, StructureStatisticsDetail
	 * @param namespaceUri, String
	 * @param localName, String
	 * @param serializationMapping, Map
	 */
	public void serializeAttribute(TokenWriter writer, StructureStatisticsDetail struct, String namespaceUri, String localName, Map serializationMapping) throws MessageCreatingException {
	}
    
	/**
	 * Serializes StructureStatisticsDetail body to token writer.
	 *
	 * @param writer, TokenWriter
	 * @param struct, StructureStatisticsDetail
	 * @param namespaceUri, String
	 * @param localName, String
	 * @param serializationMapping, Map
	 */
	public void serializeBody(TokenWriter writer, StructureStatisticsDetail struct, String namespaceUri, String localName, Map serializationMapping) throws MessageCreatingException, IOException {
		// A null or empty list writes no child elements, which leaves an empty element.
		StructureArrayList structureArrayList = struct.getStructureArrayList();
		if (!Helper.isNull(structureArrayList) && structureArrayList.size() > 0) {
			Serializer serializer;
			String nUri;
			String lp;
			SerializationMappingValue serializationMappingValue = null;

			StructureArrayListIterator i = structureArrayList.structureArrayListIterator();
			while (i.hasNext()) {
				Structure structure = i.next();
				// Each structure is looked up by its own runtime class under the structure QName,
				// so mixed item classes may use different serializers.
				if ((serializationMappingValue = (SerializationMappingValue) serializationMapping.get(
			        new SerializationMappingKey(
			            structure.getClass().getName(),
			            new QName("http://ixretia.com/uddi/statistics/5.0", "structure")))) != null) {
			        
					serializer = serializationMappingValue.getSerializer();
					nUri = serializationMappingValue.getElement().getNamespaceURI();
					lp = serializationMappingValue.getElement().getLocalPart();
			        
					serializer.serialize(writer, structure, nUri, lp, serializationMapping);
				}else{
					// Items with no mapping entry are written by StructureSerializer in the
					// default namespace as structure elements.
					StructureSerializer.getInstance().serialize(writer, structure, "http://ixretia.com/uddi/statistics/5.0", "structure", serializationMapping);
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
