package com.ixretia.wasp.config;

import com.garnetor.config.xml.XMLConfigurator;
import com.garnetor.debug.Category;
import com.ixretia.wasp.config.handlers.ITypeAddHandler;
import com.ixretia.wasp.config.handlers.ITypeEqualsHandler;
import com.ixretia.wasp.config.handlers.ITypeGetHandler;
import com.ixretia.wasp.config.handlers.ITypeHashCodeHandler;
import com.ixretia.wasp.config.handlers.ITypeNewHandler;
import com.ixretia.wasp.config.handlers.ITypeSetHandler;
import com.ixretia.wasp.config.handlers.ITypeToStringHandler;

import java.beans.Introspector;
import java.beans.PropertyVetoException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.Context;

/**
 * Implementation of the runtime configurable.
 */
public class RuntimeConfigurableImpl extends ConfigurableSupport implements InvocationTypeHandler
{
    /**
     * Handlers receive every proxied call through invoke and handleInvocationType; this class only
     * forwards to them.
     */
    protected HandlersSupport handlers;
    protected Map data;
    /**
     * Filled only by setValue. It maps the decapitalized property name to its stored key, so
     * containsProperty reports only values set through setValue.
     */
    protected Map propertyToDataKey;
    protected String type;

    private static final Category cat = Category.getCategory("com.ixretia.wasp.config.RuntimeConfigurableImpl");

    /**
     * Shared list passed by reference to HandlersSupport by the public constructors.
     */
    public static List defaultTypeHandlers = new LinkedList()
    {{
            add(new ITypeSetHandler());
            add(new ITypeGetHandler());
            add(new ITypeNewHandler());
            add(new ITypeEqualsHandler());
            add(new ITypeAddHandler());
            add(new ITypeHashCodeHandler());
            add(new ITypeToStringHandler());
        }

    };

    private XMLConfigurator configurator;


    protected RuntimeConfigurableImpl(Configurable parent, Class interfaceClass, String type, Configurable underlayingConfigurable, List typeHandlers)
    {
        super(parent, underlayingConfigurable);
        this.handlers = new HandlersSupport(typeHandlers);
        this.data = new HashMap(27);
        this.propertyToDataKey = new HashMap(27);
        // Captured once at construction. setConfigurator replaces this field, and convertKey
        // uses whatever it currently holds.
        this.configurator = getXMLConfigurator();
        // The type is stored in converted form only when both an interface and a type are given;
        // otherwise it is kept as passed, possibly null.
        if (interfaceClass != null && type != null)
            this.type = convertKey(interfaceClass, type);
        else
            this.type = type;
    }


    public RuntimeConfigurableImpl()
    {
        this(null, null, null, null, defaultTypeHandlers);
    }

    public RuntimeConfigurableImpl(Configurable parent, Class interfaceClass, String type)
    {
        this(parent, interfaceClass, type, null, defaultTypeHandlers);
    }

    /**
     * Creates dynamic proxy for specified interface
     *
     * @param interfaceClass instance of Class object representing requested
     *                       interface
     * @return object implementing requested interface
     */
    public Object narrow(Class interfaceClass)
    {
        ConfigurableProxyHandler handler = new com.ixretia.wasp.config.RuntimeConfProxyHandler(this, interfaceClass);
        // Example: interface a.b.Outer$Inner gives the resource a/b/Outer.Inner.mapping. The
        // mapping is registered before the proxy exists, so the first call already sees it.
        String mappingFile = interfaceClass.getName().replace('.', '/').replace('$', '.') + ".mapping";
        getConfigurator().addMapping(mappingFile, interfaceClass.getClassLoader());
        return Proxy.newProxyInstance(interfaceClass.getClassLoader(), new Class[]{interfaceClass}, handler);
    }

    public XMLConfigurator getConfigurator()
    {
        return this.configurator;
    }

    public void setConfigurator(XMLConfigurator configurator)
    {
        this.configurator = configurator;
    }

    public static XMLConfigurator getXMLConfigurator()
    {
        return (XMLConfigurator)Context.getInstance("org.garnetor.config.IConfigurator");
    }

    /**
     * Invokes the representation of a method of a configurable interface on a target object.
     *
     * @param handler  the ConfigurableProxyHandler that gives InvocationTypeHandler
     *                 access to the target object
     * @param method   the Method to be invoked
     * @param args     the arguments of the method invocation
     * @param proxy    instance of dynamic proxy which invokes configurable
     *                 interface
     * @return Whatever the invoked method returns.
     * @exception Exception the method thrown an exception while it was being
     *                      invoked
     */
    public Object invoke(ConfigurableProxyHandler handler, Method method, Object[] args, Object proxy)
        throws Exception
    {
        return handlers.invoke(handler, method, args, proxy);
    }

    /**
     * Determines whether the <code>InvocationHandler</code> wants to deal with the
     * <code>Method</code>
     *
     * @param method   the Method
     *
     * @return True if the <code>invoke</code> method should be invoked. False for
     *         the <code>ConfigurableHandler</code> default behaviour.
     */
    public boolean handleInvocationType(Method method)
    {
        return handlers.handleInvocationType(method);
    }

    /**
     * Keys are decapitalized before conversion, so "Name" and "name" reach the same stored key;
     * "URL" stays "URL".
     */
    protected String convertKey(Class interfaceClass, String key)
    {
        return getConfigurator().toStored(interfaceClass, Introspector.decapitalize(key));
    }

    /**
     * Tests whether the configurable contains the specified
     * <tt>interfaceClass</tt> and <tt>key</tt>.
     *
     * @param interfaceClass the interface class
     * @param key            the key whose presence in this configurable is to be
     *                       tested
     * @return <tt>true</tt> if this instance contains the specified
     *         <tt>interfaceClass</tt> and <tt>key</tt>; <tt>false</tt> otherwise
     */
    public boolean containsKey(Class interfaceClass, String key)
    {
        String dataKey = convertKey(interfaceClass, key);
        return data.containsKey(dataKey);
    }

    /**
     * Returns the value to which the specified <tt>interfaceClass</tt> and
     * <tt>key</tt> are mapped.
     *
     * @param interfaceClass the interface class
     * @param key            the key whose associated value is to be returned.
     * @return the value associated to the <tt>interfaceClass</tt> and <tt>key</tt>
     *         of this configurable.
     */
    public Object getValue(Class interfaceClass, String key)
    {
        String dataKey = convertKey(interfaceClass, key);
        return data.get(dataKey);
    }

    /**
     * Associates the specified <tt>value</tt> with the specified
     * <tt>interfaceClass</tt> and <tt>key</tt> of this configurable.
     *
     * @param interfaceClass the interface class
     * @param key            value key
     * @param value          value
     */
    public void setValue(Class interfaceClass, String key, Object value)
    {
        // Order matters: a veto returns before either map changes, and change listeners hear only
        // about updates that were stored.
        String dataKey = convertKey(interfaceClass, key);
        Object oldValue = data.get(dataKey);
        String decapKey = Introspector.decapitalize(key);
        String propertyName = decapKey ;

        try
        {
            vetoableChangeListeners.fireVetoableChange(propertyName, oldValue, value);
        }
        catch (PropertyVetoException e)
        {
            // A vetoed change is logged and dropped; the caller gets no signal.
            cat.warn("Change of property '" + propertyName + "' vetoed." + e);
            return;
        }

        data.put(dataKey, value);
        propertyToDataKey.put(decapKey, dataKey);
        propertyChangeListeners.firePropertyChange(propertyName, oldValue, value);
    }

    /**
     * Tests whether the configurable contains the specified
     * <tt>propertyName</tt>.
     *
     * @param propertyName the property name whose presence in this
     *                     configurable is to be tested
     * @return <tt>true</tt> if this instance contains property with specified
     *         <tt>propertyName</tt>; <tt>false</tt> otherwise
     */
    public boolean containsProperty(String propertyName)
    {
        return propertyToDataKey.containsKey(propertyName);
    }

    /**
     * Compares two Objects for equality.
     *
     * @param o the object to be compared to this object
     * @return true if the two objects are equal; otherwise return false.
     */
    public boolean equals(Object o)
    {
        if (this == o)
            return true;

        if (!(o instanceof RuntimeConfigurableImpl))
            return false;

        if (!super.equals(o))
            return false;

        RuntimeConfigurableImpl runtimeConfigurable = (RuntimeConfigurableImpl) o;

        // Compares data and handlers only, never type or propertyToDataKey. hashCode mixes the
        // same fields.
        if (!data.equals(runtimeConfigurable.data))
            return false;

        if (!handlers.equals(runtimeConfigurable.handlers))
            return false;

        return true;
    }

    /**
     * Returns a hash code value for the object.
     *
     * @return a hash code value for the object.
     */
    public int hashCode()
    {
        int result = super.hashCode();
        result = 29 * result + handlers.hashCode();
        result = 29 * result + data.hashCode();
        return result;
    }

    /**
     * Returns the value of <code>Name</code> property
     * @return String  Name property
     */
    public String getName()
    {
        // Looked up under the String key "name".
        return (String)getValue(String.class, "Name"); // NOI18N
    }

    public String getType()
    {
        return this.type;
    }

    public String toString()
    {
        return "{RuntimeConfigurable=|" + this.data + "|}";
    }

}
