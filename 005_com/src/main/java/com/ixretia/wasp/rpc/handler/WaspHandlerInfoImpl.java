package com.ixretia.wasp.rpc.handler;

import com.garnetor.wasp.classloader.ContextClassLoaderHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.rpc.handler.Handler;
import javax.xml.rpc.handler.HandlerInfo;

import org.garnetor.config.Configurable;
import org.garnetor.xmlrpc.header.Header;
import org.garnetor.xmlrpc.header.HeaderProcessor;
import org.garnetor.xmlrpc.header.Schema;
import org.ixretia.wasp.handler.WaspHandlerInfo;

/**
 * Implementation of Handler information.
 */
public class WaspHandlerInfoImpl extends WaspHandlerInfo {
    public static final String PROPERTY_DIRECTION = "direction.property";

    public static final String PROPERTY_CLASS = "class.property";

    public static final String PROPERTY_HEADERS = "headers.property";

    private String instanceName;

    private PropertyChangeSupport propChangeSupport;

    private boolean needsBody = false;

    //Map used for lookup of Wasp Header for QName
    private Map qNameToHeader = new HashMap(); 
    
    //Set of Schemas used for propagation to HP wrapper
    private Set waspSchemas = new HashSet(); 

    private static final String HANDLER_CONFIGURABLE = "handler.configurable";

    /**
     * Default 15 covers all directions; toHeaderDirection maps it to header direction 3.
     */
    private int direction = 15;

    /**
     * Handler instance wrapped by this information.
     */
    private Handler handlerInstance = null;

    /**
     * Creates empty handler information for given instance.
     * 
     * @param instance
     *            the handler class instance
     */
    public WaspHandlerInfoImpl(Handler instance) {
        this(instance.getClass());
        handlerInstance = instance;
    }

    /**
     * Creates empty handler information for given class.
     * 
     * @param handlerClass
     *            the handlerClass to be used to retrieve information
     */
    public WaspHandlerInfoImpl(final Class handlerClass) {
        this(handlerClass, null);
    }

    /**
     * Creates handler information for given instance with the specified header
     * list.
     * 
     * @param instance
     *            the handler class instance.
     * @param headers
     *            array of QName objects representing headers supported by the
     *            class. Each of them must have valid namespace.
     */
    public WaspHandlerInfoImpl(Handler instance, QName[] headers) {
        this(instance.getClass(), headers);
        handlerInstance = instance;
    }

    /**
     * Creates handler information wrapping the given HP instance.
     * 
     * @param hpInstance
     *            the header processor instance
     * @param needsBody
     *            whether the header processor needs the message body
     */
    public WaspHandlerInfoImpl(HeaderProcessor hpInstance, boolean needsBody) {
        this(HPAdaptor.class);
        this.needsBody = needsBody;
        // Assigned after this(...) because the adaptor receives this info object; the recorded
        // handler class is HPAdaptor, not the processor's class.
        handlerInstance = new HPAdaptor(hpInstance, this);
    }

    /**
     * Creates handler information for given HandlerInfo.
     * 
     * @param info
     *            the handler info to copy information from
     */
    public WaspHandlerInfoImpl(HandlerInfo info) {
        this(info.getHandlerClass(), info.getHeaders());
        setHandlerConfig(info.getHandlerConfig());
    }

    /**
     * Creates handler information for given class and the specified header list.
     * 
     * @param handlerClass
     *            the handlerClass to be used to retrieve information
     * @param headers
     *            array of QName objects representing headers supported by the
     *            class. Each of them must have valid namespace.
     */
    public WaspHandlerInfoImpl(Class handlerClass, QName[] headers) {
        super(handlerClass, headers);
        propChangeSupport = new PropertyChangeSupport(this);
        // Default instance name is the class's toString, such as "class pkg.MyHandler", until
        // setInstanceName replaces it.
        instanceName = handlerClass.toString();
    }

    /**
     * Retrieves Wasp headers for HP Wrapper configuration.
     * 
     * 
     * @return list of wasp headers or empty array
     */
    public Header[] getWASPHeaders() {
        // Order follows the HashMap, not the order given to setWASPHeaders.
        return (Header[]) qNameToHeader.values().toArray(
                new Header[qNameToHeader.size()]);
    }
    
    public void setWASPHeaders(Header[] headers, Schema[] schemas) {
        for (int i = 0; i < headers.length; i++) {
            Header header = headers[i];
            // Keyed by QName, so a later header with the same name replaces an earlier one;
            // schemas go into a set, which drops equal duplicates.
            qNameToHeader.put(header.getName(), header);
        }
        waspSchemas.addAll(Arrays.asList(schemas));
    }
    
    /**
     * Retrieves schemas for the HP wrapper.
     * 
     * @return list of wasp schemas or empty array
     */
    public Schema[] getSchemas() {
        return (Schema[]) waspSchemas.toArray(new Schema[waspSchemas.size()]);
    }
    
    /**
     * Gets instance name for this bean.
     * 
     * @return the name of this instance for the purpose of equality test.
     */
    public String getInstanceName() {
        return instanceName;
    }

    /**
     * Sets instance name for this bean.
     * 
     * @param instanceName
     *            the name of this instance for the purpose of equality test.
     */
    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    public boolean isNeedsBody() {
        return needsBody;
    }

    public void setNeedsBody(boolean needsBody) {
        this.needsBody = needsBody;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propChangeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Sets direction for this handler.
     * 
     * @param newDirection
     *            the direction of this handler.
     */
    public void setDirection(int newDirection) {
        this.direction = newDirection;
        // The old value is always reported as 0; PropertyChangeSupport drops events whose old and
        // new values are equal, so setDirection(0) notifies no listener.
        propChangeSupport.firePropertyChange(new PropertyChangeEvent(this,
                PROPERTY_DIRECTION, new Integer(0), new Integer(
                        newDirection)));
    }

    /**
     * Sets handler class for this handler.
     * 
     * @param handlerClass
     *            the class of this handler
     */
    public void setHandlerClass(Class handlerClass) {
        super.setHandlerClass(handlerClass);
        // The old value is null, so an event is fired on every call.
        propChangeSupport.firePropertyChange(new PropertyChangeEvent(this,
                PROPERTY_CLASS, null, handlerClass));
    }

    /**
     * Set headers supported by handler.
     * 
     * @param headers
     *            array of QNames representing supported headers
     */
    public void setHeaders(QName[] headers) {
        super.setHeaders(headers);
        propChangeSupport.firePropertyChange(new PropertyChangeEvent(this,
                PROPERTY_HEADERS, null, headers));
    }

    public void setHeaderSchema(QName header, Class headerClass) {
        // Uses the direction current at call time, so setDirection must come first; a header
        // already stored under the same QName is replaced.
        Header waspHeader =  new Header(header, headerClass, 
               toHeaderDirection(this.direction));
        qNameToHeader.put(header, waspHeader);
    }
    
    public Class getHeaderSchema(QName header) {
        Header waspHeader = (Header)qNameToHeader.get(header);
        Class clazz = null;
        if (waspHeader != null) {
            clazz = waspHeader.getClazz();
        }        
        return clazz;
    }

    public int getDirection() {
        return direction;
    }

    /**
     * Gets configuration.
     * 
     * @return configuration
     */
    public Configurable getConfiguration() {
        return (Configurable) getHandlerConfig().get(HANDLER_CONFIGURABLE);
    }

    /**
     * Sets configuration.
     * 
     * @param config
     *            configuration for this handler
     */
    public void setConfiguration(Configurable config) {
        getHandlerConfig().put(HANDLER_CONFIGURABLE, config);
    }

    /**
     * Get the Handler instance wrapped by this object instance.
     * 
     * @return Handler instance contained by this object
     */
    public Handler getHandlerInstance() {
        return handlerInstance;
    }

    /**
     * Set the Handler instance wrapped by this object
     * 
     * @param handlerInstance
     *            must implements <code>javax.xml.rpc.handler.Handler</code>
     *            interface
     */
    public synchronized void setHandlerInstance(Handler handlerInstance) {
        this.handlerInstance = handlerInstance;
        // Clearing the flag makes the next initHandler call init the new instance.
        initialized = false;
    }

    // maps a handler direction to the matching header direction
    private int toHeaderDirection(int handlerDirection) {
        // 15 maps to 3, while 1 and 2 map to themselves; every other code, including the fault
        // code 12, maps to 0.
        int ret = 0;

        if (handlerDirection == 15) {
            ret = 3;
        } else if (handlerDirection == 1) {
            ret = 1;
        } else if (handlerDirection == 2) {
            ret = 2;
        }

        return ret;
    }

    volatile private boolean initialized = false;

    public synchronized void initHandler() {
        // Runs init at most once per instance, with the context class loader switched to the
        // handler's and restored even on failure. If init throws, initialized stays false and the
        // next call retries.
        if (!initialized && null != handlerInstance) {
            ClassLoader origCtxCl = ContextClassLoaderHelper
                    .prepareContextClassLoaderByObject(handlerInstance);
            try {
                handlerInstance.init(this);
            } finally {
                // reset of the context classloader
                ContextClassLoaderHelper.setContextClassLoader(origCtxCl);
            }
            initialized = true;
        }
    }
}
