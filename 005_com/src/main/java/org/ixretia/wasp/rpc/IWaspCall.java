package org.ixretia.wasp.rpc;

import com.garnetor.util.Pool;

import javax.xml.namespace.QName;

import org.garnetor.wasp.wsdl.SOAPMethodInfo;
import org.garnetor.xml.schema.Schema;
import org.ixretia.wasp.webservice.ServiceClient;

/**
 * The runtime's side of a call: its binding to a client and an operation, its schema, and its
 * pooling.
 */
public interface IWaspCall extends WaspCall {

    /**
     * Binds the call to the client, without an operation.
     */
    public void init(ServiceClient serviceClient);

    /**
     * Binds the call to the client and the operation the method info describes.
     */
    public void init(ServiceClient serviceClient, SOAPMethodInfo methodInfo);

    /**
     * Binds the call to the client and the named operation.
     */
    public void init(ServiceClient serviceClient, QName operationName);

    /**
     * Returns the schema of the call's types.
     */
    public Schema getSchema();

    /**
     * Sets the schema of the call's types.
     */
    public void setSchema(Schema schema);

    /**
     * With release set, release() clears all of the call's configuration; otherwise the call keeps
     * its operation binding for the next user of the pool.
     */
    public void setRelease(boolean release);

    /**
     * Sets the pool the call goes back to on release.
     */
    public void setPool(Pool pool);
}
