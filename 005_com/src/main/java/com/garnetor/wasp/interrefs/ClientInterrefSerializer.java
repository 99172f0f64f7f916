package com.garnetor.wasp.interrefs;

import com.garnetor.wasp.serialization.SerializationException;

import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.serialization.SchemaContext;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.Serializer;
import org.garnetor.webservice.client.WebServiceHelper;
import org.garnetor.xml.schema.Member;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.garnetor.xmlrpc.encoding.EncodingTokenWriter;
import org.ixretia.wasp.webservice.IRegistry;
import org.ixretia.wasp.webservice.ServiceClient;

/**
 * Writes a reference to a web service for which the caller holds a client proxy: the service name
 * and the location of its WSDL (or its URL), so that the receiver can create its own proxy.
 */
public class ClientInterrefSerializer implements Serializer {

    /**
     * Use of the reference elements: 0 encoded (unqualified children), 1 literal (children in
     * the interface reference namespace).
     */
    protected int use = 0;

    public String getMechanismType() {
        return "ixretia:encser/1.0";
    }

    public void init(Configurable configurable) {
    }

    /**
     * Returns the use of the reference elements: 0 encoded, 1 literal.
     *
     * @return the use
     */
    protected int getUse() {
        return use;
    }

    public void grabReferences(Object data, SerializationContext context, SerializationChain chain)
            throws MessageCreatingException {
        context.registerReference(data, context.getCurrentMember().getType());
    }

    /**
     * Writes the reference to the service behind a client proxy.
     */
    public void serialize(EncodingTokenWriter out, Object data, int[] arrayPos, SerializationContext context,
            SerializationChain chain) throws MessageCreatingException {
        if (WebServiceHelper.getWebService(data) == null) {
            throw new SerializationException("Not a web service proxy: " + data.getClass().getName());
        }
        IRegistry registry = (IRegistry) Context.getInstance(IRegistry.class.getName());
        ServiceClient client = registry.getServiceClient(data);
        if (client == null) {
            throw new SerializationException("No service client known for " + data.getClass().getName());
        }
        QName serviceQName;
        String address;
        try {
            serviceQName = client.getWSDLServiceName();
            address = client.getWSDLLocation();
            if (address == null) {
                address = client.getServiceURL();
            }
        } catch (Exception e) {
            throw new SerializationException("Can not find the service of the proxy", e);
        }

        String namespace = getUse() == 1 ? Interrefs.IREF_NS : null;
        Member member = context.getCurrentMember();
        SchemaContext.State inStructure = context.enterCurrentMember();
        context.nextSchemaConstruct();
        QName typeQName = Interrefs.IREF_TYPE_QNAME;
        if (member.getType() != null && member.getType().getName() != null) {
            typeQName = member.getType().getName();
        }
        out.writeStructureStart(member.getName(), typeQName, arrayPos, null);
        out.writeQName(new QName(namespace, "service"), null, serviceQName, null, null);
        out.writePrimitive(new QName(namespace, "wsdl"), null, address, null, null);
        out.writeStructureEnd();
        context.leave(inStructure);
    }

    /**
     * Writes the port types of the referenced service, one "portType" element each, inside a
     * "portTypeMapping" structure.
     *
     * @param out the writer, inside the reference structure
     * @param context the serialization context
     * @param portTypeQNames the port type names (QName)
     * @param namespace namespace of the elements, or null for unqualified ones
     * @throws MessageCreatingException if writing fails
     */
    protected void serializePTMappingInformation(EncodingTokenWriter out, SerializationContext context,
            List portTypeQNames, String namespace) throws MessageCreatingException {
        out.writeStructureStart(new QName(namespace, "portTypeMapping"), null, null, null);
        for (Iterator it = portTypeQNames.iterator(); it.hasNext();) {
            out.writeQName(new QName(namespace, "portType"), null, (QName) it.next(), null, null);
        }
        out.writeStructureEnd();
    }
}
