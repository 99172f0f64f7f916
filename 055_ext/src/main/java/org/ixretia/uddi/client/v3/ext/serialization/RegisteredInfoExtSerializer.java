/*
 * Writes a RegisteredInfoExt as XML. The framework entry picks a mapping from the context and
 * either delegates to a serializer registered for the object's class, or writes the default
 * registeredInfoExt element in the extension namespace. The element holds the base RegisteredInfo
 * attributes and body from RegisteredInfoSerializer. After these come an optional serviceInfos
 * list and an optional bindingTemplates list, in that order. Each list item is also looked up in
 * the mapping by its runtime class, with a fallback to the standard v3 serializer for that item
 * type.
 */
package org.ixretia.uddi.client.v3.ext.serialization;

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
import org.ixretia.uddi.client.v3.ext.struct.ExtensionMapping;
import org.ixretia.uddi.client.v3.ext.struct.RegisteredInfoExt;
import org.ixretia.uddi.client.v3.ext.util.Helper;
import org.ixretia.uddi.client.v3.serialization.BindingTemplateSerializer;
import org.ixretia.uddi.client.v3.serialization.RegisteredInfoSerializer;
import org.ixretia.uddi.client.v3.serialization.ServiceInfoSerializer;
import org.ixretia.uddi.client.v3.struct.BindingTemplate;
import org.ixretia.uddi.client.v3.struct.BindingTemplateArrayList;
import org.ixretia.uddi.client.v3.struct.BindingTemplateArrayListIterator;
import org.ixretia.uddi.client.v3.struct.ServiceInfo;
import org.ixretia.uddi.client.v3.struct.ServiceInfoArrayList;
import org.ixretia.uddi.client.v3.struct.ServiceInfoArrayListIterator;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class RegisteredInfoExtSerializer implements XMLSerializer, Serializer {
    
    /**
     * Shared instance; the class keeps no per-call fields, so one object serves all calls.
     */
    public static final RegisteredInfoExtSerializer serializer = new RegisteredInfoExtSerializer();
    
    public static RegisteredInfoExtSerializer getInstance() {
        return serializer;
    }
    
    /**
     * Mapping choice: a client context's entry, when it holds one, overrides the endpoint context,
     * and a null result uses the default extension mapping.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context, SerializationChain next) throws MessageCreatingException {
        Map mapping = null;
        ServiceEndpointContext seCtx = Current.getServiceEndpointContext();
        
        if (seCtx != null) {
            mapping = (Map) seCtx.getContextData().get("serializationMapping");
        }
        
        ServiceClientContext scCtx = Current.getServiceClientContext();
        
        if (scCtx != null && scCtx.getContextData().get("serializationMapping") != null) {
            mapping = (Map) scCtx.getContextData().get("serializationMapping");
        }
        
        if (mapping == null) {
            mapping = ExtensionMapping.serializationMapping;
        }
        
        SerializationMappingValue smv = null;
        
        // The lookup pairs the runtime class name with the extension registeredInfoExt QName. A
        // hit supplies both the serializer and the element name to write; a miss writes the
        // default extension element.
        if ((smv = (SerializationMappingValue) mapping.get(new SerializationMappingKey(data.getClass().getName(), new QName("http://ixretia.com/uddi/api/v3/ext/5.0", "registeredInfoExt")))) != null) {
            Serializer ser = smv.getSerializer();
            String nsUri = smv.getElement().getNamespaceURI();
            String localName = smv.getElement().getLocalPart();
            
            ser.serialize(dataWriter, data, nsUri, localName, mapping);
            
        } else {
            serialize(dataWriter, data, "http://ixretia.com/uddi/api/v3/ext/5.0", "registeredInfoExt", mapping);
        }
    }
    
    /**
     * The base and extension attribute calls both run before either body call, since attributes
     * belong to the start tag and must precede child elements. The element is closed last, and
     * IOException from the writer is rethrown as MessageCreatingException.
     */
    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName, Map mapping) throws MessageCreatingException {
        RegisteredInfoExt registeredInfoExt = (RegisteredInfoExt) data;
        
        try {
            dataWriter.enter(namespace, localName);
            
            RegisteredInfoSerializer.getInstance().serializeAttribute(dataWriter, registeredInfoExt, namespace, localName, mapping);
            serializeAttribute(dataWriter, registeredInfoExt, namespace, localName, mapping);
            
            RegisteredInfoSerializer.getInstance().serializeBody(dataWriter, registeredInfoExt, namespace, localName, mapping);
            serializeBody(dataWriter, registeredInfoExt, namespace, localName, mapping);
            
            dataWriter.leave();
            
        } catch (IOException e) {
            throw new MessageCreatingException(e);
        }
    }
    
    /**
     * Writes nothing: the extension adds no attributes of its own.
     */
    public void serializeAttribute(TokenWriter dataWriter, RegisteredInfoExt registeredInfoExt, String namespace, String localName, Map mapping) throws MessageCreatingException {
    }
    
    /**
     * Runs after the base RegisteredInfo body, so serviceInfos and then bindingTemplates follow
     * the base content.
     */
    public void serializeBody(TokenWriter dataWriter, RegisteredInfoExt registeredInfoExt, String namespace, String localName, Map mapping) throws MessageCreatingException, IOException {
        ServiceInfoArrayList serviceInfoArrayList = registeredInfoExt.getServiceInfoArrayList();
        
        // A null or empty list is skipped entirely, so no empty serviceInfos wrapper is written.
        if(!Helper.isNull(serviceInfoArrayList) && serviceInfoArrayList.size() > 0) {
            dataWriter.enter("urn:uddi-org:api_v3", "serviceInfos");
            Serializer ser = null;
            String nsUri = null;
            String mappedLocalName = null;
            SerializationMappingValue smv = null;
            ServiceInfoArrayListIterator iterator = serviceInfoArrayList.serviceInfoArrayListIterator();
            
            while (iterator.hasNext()) {
                 ServiceInfo serviceInfo = iterator.next();
                // The key uses each item's runtime class with the v3 serviceInfo QName, so a
                // ServiceInfo subclass with a mapping entry gets its own serializer and element
                // name. Other items use ServiceInfoSerializer with the standard element.
                if ((smv = (SerializationMappingValue) mapping.get(new SerializationMappingKey(serviceInfo.getClass().getName(), new QName("urn:uddi-org:api_v3", "serviceInfo")))) != null) {
                    ser = smv.getSerializer();
                    nsUri = smv.getElement().getNamespaceURI();
                    mappedLocalName = smv.getElement().getLocalPart();
                    
                    ser.serialize(dataWriter, serviceInfo, nsUri, mappedLocalName, mapping);
                } else {
                    ServiceInfoSerializer.getInstance().serialize(dataWriter, serviceInfo, "urn:uddi-org:api_v3", "serviceInfo", mapping);
                }
            }
            
            // Closes serviceInfos before bindingTemplates is opened, so the two lists are siblings
            // and never nested.
            dataWriter.leave();
        }
        
        BindingTemplateArrayList bindingTemplateArrayList = registeredInfoExt.getBindingTemplateArrayList();
        
        // As with serviceInfos, a null or empty binding template list writes no wrapper.
        if(!Helper.isNull(bindingTemplateArrayList) && bindingTemplateArrayList.size() > 0) {
            dataWriter.enter("urn:uddi-org:api_v3", "bindingTemplates");
            
            Serializer ser = null;
            String nsUri = null;
            String mappedLocalName = null;
            SerializationMappingValue smv = null;
            BindingTemplateArrayListIterator iterator = bindingTemplateArrayList.bindingTemplateArrayListIterator();
            
            while (iterator.hasNext()) {
                BindingTemplate bindingTemplate = iterator.next();
                
                // The same per-item lookup, keyed by the runtime class and the v3 bindingTemplate
                // QName, with BindingTemplateSerializer as the fallback.
                if ((smv = (SerializationMappingValue) mapping.get(new SerializationMappingKey(bindingTemplate.getClass().getName(), new QName("urn:uddi-org:api_v3", "bindingTemplate")))) != null) {
                    ser = smv.getSerializer();
                    nsUri = smv.getElement().getNamespaceURI();
                    mappedLocalName = smv.getElement().getLocalPart();
                    
                    ser.serialize(dataWriter, bindingTemplate, nsUri, mappedLocalName, mapping);
                } else {
                    BindingTemplateSerializer.getInstance().serialize(dataWriter, bindingTemplate, "urn:uddi-org:api_v3", "bindingTemplate", mapping);
                }
            }
            
            dataWriter.leave();
        }
    }
    
    /**
     * Collects no references; everything is written inline.
     */
    public void grabReferences(Object data, SerializationContext context, SerializationChain next) throws MessageCreatingException {
    }
    
    /**
     * Nothing to configure.
     */
    public void init(Configurable configurable) {
    }
    
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
    
}
