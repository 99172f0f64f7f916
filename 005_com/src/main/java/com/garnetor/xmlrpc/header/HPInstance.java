package com.garnetor.xmlrpc.header;

import com.ixretia.wasp.rpc.handler.HPAdaptor;
import com.ixretia.wasp.rpc.handler.WaspHandlerInfoImpl;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.garnetor.xmlrpc.header.HeaderProcessor;
import org.ixretia.wasp.handler.WaspHandlerInfo;

/**
 * One entry of a header processor chain: the processor, the headers it understands, whether it
 * needs the message body, the headers and schemas it declares and its deployment order.
 */
public class HPInstance {

    /**
     * A header declared by a header processor.
     */
    public static class Header extends org.garnetor.xmlrpc.header.Header {

        /**
         * Creates a header description.
         *
         * @param name the element name
         * @param type the schema type, or null
         * @param clazz the Java class, or null
         * @param direction 1 for incoming, 2 for outgoing, 3 for both
         */
        public Header(QName name, QName type, Class clazz, int direction) {
            super(name, type, clazz, direction);
        }
    }

    /**
     * A schema declared by a header processor.
     */
    public static class Schema extends org.garnetor.xmlrpc.header.Schema {

        /**
         * Creates a schema reference.
         *
         * @param location the schema location
         * @param namespace the target namespace
         */
        public Schema(String location, String namespace) {
            super(location, namespace);
        }
    }

    /**
     * Headers the processor understands.
     */
    QName[] understandHeaders;

    /**
     * The processor.
     */
    HeaderProcessor instance;

    /**
     * Whether the processor needs the message body.
     */
    boolean needsBody;

    private List headers;

    private List schemas;

    /**
     * Deployment order, -1 when none is given.
     */
    private int ddOrder = -1;

    /**
     * Adds a declared header.
     *
     * @param header the header
     */
    public void addHeader(Header header) {
        if (headers == null) {
            headers = new ArrayList();
        }
        headers.add(header);
    }

    /**
     * Adds a declared schema.
     *
     * @param schema the schema
     */
    public void addSchema(Schema schema) {
        if (schemas == null) {
            schemas = new ArrayList();
        }
        schemas.add(schema);
    }

    /**
     * Returns the declared headers.
     *
     * @return a list of {@link Header}, or null when none was declared
     */
    public List getHeaders() {
        return headers;
    }

    /**
     * Returns the declared schemas.
     *
     * @return a list of {@link Schema}, or null when none was declared
     */
    public List getSchemas() {
        return schemas;
    }

    /**
     * Returns the deployment order.
     *
     * @return the order, -1 when none is given
     */
    public int getDdOrder() {
        return ddOrder;
    }

    /**
     * Sets the deployment order.
     *
     * @param ddOrder the order
     */
    public void setDdOrder(int ddOrder) {
        this.ddOrder = ddOrder;
    }

    /**
     * Describes a chain entry as a handler: an adaptor running the processor, with its headers,
     * schemas and body requirement. The adaptor follows the direction later set on the info.
     *
     * @param instance the entry
     * @param name the instance name
     * @return the handler information
     */
    public static WaspHandlerInfo toHandlerInfo(HPInstance instance, String name) {
        final WaspHandlerInfoImpl info = new WaspHandlerInfoImpl(HPAdaptor.class,
                instance.understandHeaders == null ? new QName[0] : instance.understandHeaders);
        info.setInstanceName(name);
        info.setNeedsBody(instance.needsBody);
        org.garnetor.xmlrpc.header.Header[] hs = instance.headers == null
                ? new org.garnetor.xmlrpc.header.Header[0]
                : (org.garnetor.xmlrpc.header.Header[]) instance.headers.toArray(new Header[instance.headers.size()]);
        org.garnetor.xmlrpc.header.Schema[] ss = instance.schemas == null
                ? new org.garnetor.xmlrpc.header.Schema[0]
                : (org.garnetor.xmlrpc.header.Schema[]) instance.schemas.toArray(new Schema[instance.schemas.size()]);
        info.setWASPHeaders(hs, ss);
        final HPAdaptor adaptor = new HPAdaptor(instance.instance, info);
        info.setHandlerInstance(adaptor);
        info.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                if (WaspHandlerInfoImpl.PROPERTY_DIRECTION.equals(event.getPropertyName())) {
                    adaptor.setDirection(info.getDirection());
                }
            }
        });
        return info;
    }
}
