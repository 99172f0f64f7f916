/*
 * Makes the call context data available as a java.util.Map by forwarding each map operation to one
 * of two targets. An instance built around an org.ixretia.wasp.webservice.CallContext uses that
 * object's data. An instance built with no argument looks up Current.getCallContext() again on
 * every call, so it always follows whichever context is current at that moment. The newCallCtx
 * field is the only state, and it is fixed at construction. The inherited HashMap storage is never
 * read by these overrides.
 */
package org.garnetor.webservice;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.ixretia.wasp.webservice.Current;

public class CallContext
    extends HashMap
    implements java.util.Map, Cloneable, java.io.Serializable
{
	/**
	 * Always reads Current, even when this instance wraps its own context, so this result can
	 * differ from what get or keySet see.
	 */
	public Map getContextData()
	{
		return Current.getCallContext().getContextData();
	}
 
	
	public CallContext()
	{
	}
	
	/**
	 * Stays null for instances made with the no-argument constructor. Each method tests it to
	 * choose between the wrapped context and Current.
	 */
	private org.ixretia.wasp.webservice.CallContext newCallCtx;
	
    public CallContext(org.ixretia.wasp.webservice.CallContext newCallCtx)
	{
		this.newCallCtx = newCallCtx;
	}
	
	/**
	 * One shared unwrapped instance. It is reused safely because it holds no data of its own and
	 * resolves Current on every call.
	 */
	private static final CallContext defaultCallContext = new CallContext();
	
	/**
	 * Returns null when Current has no call context. Otherwise it returns the shared instance,
	 * which still depends on Current staying set while it is used.
	 */
	public static CallContext getInstance()
	{
		if (Current.getCallContext() == null)
			return null;
		else
			return defaultCallContext;
	}
	
    public static String PARAMETER_HANDLER_WS_CONTEXT = "handler_wscontext";
    
    public static String PARAMETER_HANDLER_WEB_SERVICE_CONTEXT = "handler_webcontext";

	/**
	 * Holds the context instance id.
	 * Default key is set to "wasp." as namespace in order to not interfere with any initialization data in map.
	 */
	public static String INSTANCE_ID_KEY = "wasp.service.instance.id";

	/**	 
	 * Indicates to generated client proxy that the instance id is set by user.
	 */
	public static String SET_INSTANCE_ID_KEY = "wasp.service.instance.id.set";

	/**	 
	 * Indicates to generated client proxy that the instance id 
	 * has been used and is invalid now.
	 */
	public static String INVALID_INSTANCE_ID_KEY = "wasp.service.instance.id.invalid";

	public int size()
	{
		if (newCallCtx == null)
			return Current.getCallContext().getContextData().size();
		else
			return newCallCtx.getContextData().size();
	}
	
	/**
	 * Compares the argument with the underlying call context object itself, not with its data map
	 * as size and get do. hashCode follows the same rule, so the two stay consistent.
	 */
	public boolean equals(Object o)
	{
		if (newCallCtx == null)
			return Current.getCallContext().equals(o);
		else
			return newCallCtx.equals(o);
	}
	public int hashCode()
	{
		if (newCallCtx == null)
			return Current.getCallContext().hashCode();
		else
			return newCallCtx.hashCode();
	}
	
	public String toString()
	{
		if (newCallCtx == null)
			return Current.getCallContext().toString();
		else
			return newCallCtx.toString();
	}
	
	public boolean isEmpty()
	{
		if (newCallCtx == null)
			return Current.getCallContext().getContextData().isEmpty();
		else
			return newCallCtx.getContextData().isEmpty();
	}
	
	public Object get(Object key)
	{
		if (newCallCtx == null)
			return Current.getCallContext().getContextData().get(key);
		else
			return newCallCtx.getContextData().get(key);
	}
	
	public boolean containsKey(Object key)
	{
		if (newCallCtx == null)
			return Current.getCallContext().getContextData().containsKey(key);
		else
			return newCallCtx.getContextData().containsKey(key);
	}
	
	public Object put(Object key, Object value)
	{
		if (newCallCtx == null)
			return Current.getCallContext().getContextData().put(key, value);
		else
			return newCallCtx.getContextData().put(key, value);
	}
	
	public void putAll(Map map)
	{
		if (newCallCtx == null)
			Current.getCallContext().getContextData().putAll(map);
		else
			newCallCtx.getContextData().putAll(map);
	}
	
	public Object remove(Object key)
	{
		if (newCallCtx == null)
			return Current.getCallContext().getContextData().remove(key);
		else
			return newCallCtx.getContextData().remove(key);
	}
	
	public void clear()
	{
		if (newCallCtx == null)
			Current.getCallContext().getContextData().clear();
		else
			newCallCtx.getContextData().clear();
	}
	
	public boolean containsValue(Object value)
	{
		if (newCallCtx == null)
			return Current.getCallContext().getContextData().containsValue(value);
		else
			return newCallCtx.getContextData().containsValue(value);
	}
	
	/**
	 * The copy never carries the wrapped context, so a clone of a wrapping instance reads Current
	 * instead.
	 */
	public Object clone()
	{
		return new CallContext();
	}
	
	/**
	 * When unwrapped, Current is resolved here, so the returned view belongs to the context that
	 * was current at this call.
	 */
	public Set keySet()
	{
		if (newCallCtx == null)
			return Current.getCallContext().getContextData().keySet();
		else
			return newCallCtx.getContextData().keySet();
	}
	
	public Collection values()
	{
		if (newCallCtx == null)
			return Current.getCallContext().getContextData().values();
		else
			return newCallCtx.getContextData().values();
	}
	
	public Set entrySet()
	{
		if (newCallCtx == null)
			return Current.getCallContext().getContextData().entrySet();
		else
			return newCallCtx.getContextData().entrySet();
	}
}
