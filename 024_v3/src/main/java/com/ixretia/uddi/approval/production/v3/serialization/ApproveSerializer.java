/*
 * Writes an Approve as an approve element in the approval production namespace. The framework
 * entry point chooses a mapping table from the endpoint context, the client context or
 * ExtensionMapping. It then either delegates to a serializer registered for the object's class and
 * the approve name, or writes the element itself. The element carries no attributes. Its body
 * holds approvalEntitiesDetail, written through a mapped serializer or
 * ApprovalEntitiesDetailSerializer, then requestorName as a string element, each skipped when
 * null, which is the order ApproveDeserializer requires.
 */
package com.ixretia.uddi.approval.production.v3.serialization;

import com.ixretia.uddi.approval.production.v3.struct.Approve;
import com.ixretia.uddi.approval.production.v3.struct.ExtensionMapping;
import com.ixretia.uddi.approval.production.v3.util.Helper;

import java.io.IOException;
import java.util.Map;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.ixretia.uddi.approval.v3.serialization.ApprovalEntitiesDetailSerializer;
import org.ixretia.uddi.approval.v3.struct.ApprovalEntitiesDetail;
import org.ixretia.uddi.client.serialization.SerializationMappingKey;
import org.ixretia.uddi.client.serialization.SerializationMappingValue;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.client.serialization.StringSerializer;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class ApproveSerializer implements XMLSerializer,Serializer {
	
	/**
	 * Shared instance; it keeps no state between calls.
	 */
	public static final ApproveSerializer serializer = new ApproveSerializer();

	public static ApproveSerializer getInstance() {
		return serializer;
	}



	/**
	 * When the client context has a table, it replaces the endpoint one. The lookup key is the
	 * runtime class name of data plus the approve name, so a subclass of Approve can be routed to
	 * its own serializer and element name.
	 */
	public void serialize(TokenWriter dataWriter,Object data,SerializationContext context,SerializationChain next) throws MessageCreatingException {
		Map mapping = null;
		ServiceEndpointContext serviceEndpointContext = Current.getServiceEndpointContext();
		if (serviceEndpointContext != null) {
			mapping = (Map)serviceEndpointContext.getContextData().get("serializationMapping");
		}
        ServiceClientContext serviceClientContext = org.ixretia.wasp.webservice.Current.getServiceClientContext();
        if (serviceClientContext != null && serviceClientContext.getContextData().get("serializationMapping") != null) {
            mapping = (Map) serviceClientContext.getContextData().get("serializationMapping");
        }
		if (mapping == null) {
			mapping = ExtensionMapping.serializationMapping;
		}
		SerializationMappingValue serializationMappingValue = null;
		if ( (serializationMappingValue =
			  (SerializationMappingValue)mapping.get(new SerializationMappingKey(
			  data.getClass().getName(),
			  new QName("http://ixretia.com/uddi/approval_production/5.0","approve")))) != null) {
			Serializer serializer = serializationMappingValue.getSerializer();
			String namespaceURI = serializationMappingValue.getElement().getNamespaceURI();
			String localPart = serializationMappingValue.getElement().getLocalPart();
			serializer.serialize(dataWriter,data,namespaceURI,localPart,mapping);
		}
		else {
			// With no registration, the default element name is written using this class's own
			// logic.
			serialize(dataWriter,data,"http://ixretia.com/uddi/approval_production/5.0","approve",mapping);
		}
	}



	 /**
	  * data must be an Approve, or the cast throws ClassCastException, which is not wrapped. The
	  * element's namespace becomes the default namespace, so children in that same namespace are
	  * written without a prefix.
	  */
	 public void serialize(TokenWriter dataWriter,Object data,String namespace,String localName,Map mapping) throws MessageCreatingException {
        Approve uddiObject = (Approve)data;
        try {

            dataWriter.enter(namespace,localName);
            dataWriter.setPrefixForNamespace("", namespace);
            serializeAttribute(dataWriter,uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter,uddiObject, namespace, localName, mapping);
            dataWriter.leave();
        }
        catch (IOException e) {
            throw new MessageCreatingException(e);
        }

    }



    /**
     * Writes nothing: Approve has no XML attributes, which matches the deserializer rejecting any
     * non-xsi attribute.
     */
    public void serializeAttribute(TokenWriter dataWriter,Approve uddiObject,String uri,String localName,Map mapping) throws MessageCreatingException {


	}


    /**
     * Writes the children in schema order, and Helper.isNull decides which are omitted. A null
     * approvalEntitiesDetail therefore yields an element that ApproveDeserializer rejects as
     * missing its required child.
     */
    public void serializeBody(TokenWriter dataWriter,Approve uddiObject,String uri,String localName,Map mapping) throws MessageCreatingException ,IOException {

    	ApprovalEntitiesDetail approvalEntitiesDetailField = uddiObject.getApprovalEntitiesDetail();
        if (!Helper.isNull(approvalEntitiesDetailField)) {
			// The lookup key is the field's runtime class name with the approvalEntitiesDetail
			// name. A registered entry supplies both the serializer and the element name that is
			// written.
			if (mapping.containsKey(new SerializationMappingKey(approvalEntitiesDetailField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/5.0", "approvalEntitiesDetail")))) {
				SerializationMappingValue serializationMappingValue = (SerializationMappingValue)mapping.get(new SerializationMappingKey(approvalEntitiesDetailField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/5.0", "approvalEntitiesDetail")));
					serializationMappingValue.getSerializer().serialize(dataWriter,approvalEntitiesDetailField, serializationMappingValue.getElement().getNamespaceURI(),serializationMappingValue.getElement().getLocalPart(),mapping);
			}
			else {
			            ApprovalEntitiesDetailSerializer.getInstance().serialize(dataWriter, approvalEntitiesDetailField, "http://ixretia.com/uddi/approval/5.0", "approvalEntitiesDetail",mapping);
			}
		}
    	// Whenever requestorName is not null, it is written as a plain string element under its
    	// default name in the approval production namespace.
    	String requestorNameField = uddiObject.getRequestorName();
        if (!Helper.isNull(requestorNameField)) {
			if (mapping.containsKey(new SerializationMappingKey(requestorNameField.getClass().getName(), new QName("http://ixretia.com/uddi/approval_production/5.0", "requestorName")))) {
				SerializationMappingValue serializationMappingValue = (SerializationMappingValue)mapping.get(new SerializationMappingKey(requestorNameField.getClass().getName(), new QName("http://ixretia.com/uddi/approval_production/5.0", "requestorName")));
					StringSerializer.serialize(dataWriter,requestorNameField, "http://ixretia.com/uddi/approval_production/5.0", "requestorName");
			}
			else {
			            StringSerializer.serialize(dataWriter, requestorNameField, "http://ixretia.com/uddi/approval_production/5.0", "requestorName");
			}
		}
    }

    /**
     * Does nothing, so no references are registered for an Approve before it is written.
     */
    public void grabReferences(Object data,SerializationContext context,SerializationChain next) throws MessageCreatingException {

    }


	public void init(Configurable configurable) {}

    /**
     * Returns the same mechanism string as ApproveDeserializer.getMechanismType.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
