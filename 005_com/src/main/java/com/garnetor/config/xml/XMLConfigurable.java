/*
 * Wraps one DOM element of a configuration document as a Configurable that callers view through
 * typed interfaces. narrow either builds a registered builtin implementation or a dynamic Proxy,
 * and invoke maps the proxy's get/is/set/add/new/equals/toString calls onto property reads and
 * writes. Reads check foreignConfigs first, then child elements named by the stored property name,
 * then attributes. Writes go through vetoable listeners, change the DOM, mark the element dirty
 * with the configurator, and then fire property change events. The configurator translates Java
 * property names to stored names; invoke locks the owner document and the value methods lock this
 * instance.
 */
package com.garnetor.config.xml;

import com.garnetor.config.xml.builtin.BuiltinProxy;
import com.garnetor.config.xml.builtin.ClassPathImpl;
import com.garnetor.config.xml.builtin.ClassSpaceConfigImpl;
import com.garnetor.config.xml.builtin.FaultSerializationConfig_ExceptionConfigImpl;
import com.garnetor.config.xml.builtin.HeadersConfigImpl;
import com.garnetor.config.xml.builtin.HeadersConfig_HeaderImpl;
import com.garnetor.config.xml.builtin.HeadersConfig_HeadersImpl;
import com.garnetor.config.xml.builtin.HeadersConfig_ImportImpl;
import com.garnetor.config.xml.builtin.HeadersConfig_MessageHeaderImpl;
import com.garnetor.config.xml.builtin.HeadersConfig_UnderstandHeadersImpl;
import com.garnetor.config.xml.builtin.ModuleConfigImpl;
import com.garnetor.config.xml.builtin.SchemaConfigImpl;
import com.garnetor.config.xml.builtin.SchemaMappingConfigImpl;
import com.garnetor.config.xml.builtin.SchemaRepositoryConfigImpl;
import com.garnetor.config.xml.builtin.SerializationConfigImpl;
import com.garnetor.config.xml.builtin.SerializationConfig_DeserializerConfigImpl;
import com.garnetor.config.xml.builtin.SerializationConfig_ElementConfigImpl;
import com.garnetor.config.xml.builtin.SerializationConfig_InstanceConfigImpl;
import com.garnetor.config.xml.builtin.SerializationConfig_SchemaPathConfigImpl;
import com.garnetor.config.xml.builtin.SerializationConfig_SerializedClassConfigImpl;
import com.garnetor.config.xml.builtin.SerializationConfig_SerializerConfigImpl;
import com.garnetor.config.xml.builtin.TypeMappingConfigImpl;
import com.garnetor.debug.Category;
import com.garnetor.util.Base64;
import com.garnetor.util.ElementHelper;
import com.garnetor.util.config.SchemaConfig;
import com.garnetor.util.config.SchemaMappingConfig;
import com.garnetor.util.config.SchemaRepositoryConfig;
import com.garnetor.util.config.TypeMappingConfig;
import com.garnetor.wasp.config.ClassSpaceConfig;
import com.garnetor.wasp.config.FaultSerializationConfig;
import com.garnetor.wasp.config.ModuleConfig;
import com.garnetor.wasp.config.SerializationConfig;
import com.garnetor.xmlrpc.config.HeadersConfig;

import java.beans.Introspector;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.util.RuntimeWrappedException;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class XMLConfigurable implements Configurable {
	/**
	 * Logger; setPropertyObject uses it to record vetoed property changes.
	 */
	private final static Category cat = Category.getCategory("com.garnetor.config.xml.XMLConfigurable");

	/**
	 * Notified after the DOM has been updated, with the decapitalized Java property name and the
	 * old and new values.
	 */
	private PropertyChangeSupport propertyChangeListeners = new PropertyChangeSupport(this);

	/**
	 * Consulted before any DOM change; a veto aborts the write.
	 */
	private VetoableChangeSupport vetoableChangeListeners = new VetoableChangeSupport(this);

	/**
	 * Kept in the form type + ":" + name once setName or the name property has been set; until
	 * then it is the value passed to the constructor.
	 */
	private String id;

	/**
	 * Element local name, or tag name for elements without one; see getElementName.
	 */
	private String type;

	private String name;

	/**
	 * Backing element: each property lives either as a child element or as an attribute of it.
	 */
	private Element configElement;

	private XMLConfigurator configurator;

	/**
	 * When true, setObjectValue keeps this configurable by reference in the target's
	 * foreignConfigs instead of moving its element, unless it is already a child of the target.
	 */
	private boolean assigned;

	private String referenceLocation;

	/**
	 * Maps a stored property name to an ArrayList of XMLConfigurable values held by reference, not
	 * as child elements; getValue returns the first entry and getArrayValue appends all of them
	 * after the child elements.
	 */
	private HashMap foreignConfigs;

	public XMLConfigurable(Element configElement, String id, XMLConfigurator configurator, boolean assigned, String referenceLocation) {
		super();
		foreignConfigs = new HashMap(11, 0.75F);
		this.configElement = configElement;
		this.id = id;
		this.type = getElementName(configElement);
		// DOM getAttribute yields an empty string, not null, when the element has no name
		// attribute.
		this.name = configElement.getAttribute("name");
		this.configurator = configurator;
		this.assigned = assigned;
		this.referenceLocation = referenceLocation;
	}

	// Configurable ----------------------------------------

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeListeners.addPropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeListeners.removePropertyChangeListener(listener);
	}

	@Override
	public void addVetoableChangeListener(VetoableChangeListener listener) {
		vetoableChangeListeners.addVetoableChangeListener(listener);
	}

	@Override
	public void removeVetoableChangeListener(VetoableChangeListener listener) {
		vetoableChangeListeners.removeVetoableChangeListener(listener);
	}

	@Override
	public String getId() {
		return id;
	}

	public Element getConfigElement() {
		return configElement;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		// Rebuilds id in the same type:name form that createIdFromElement produces.
		this.id = type + ":" + name;
	}

	@Override
	public String getType() {
		return type;
	}

	/**
	 * Interface class to the implementation constructor taking an XMLConfigurable; narrow consults
	 * this before falling back to a dynamic proxy.
	 */
	static Map builtinProxies; // Class->ctor
	/**
	 * Implementation classes registered alongside builtinProxies, filled in the same order.
	 */
	static Set builtinProxyClasses;
	static {
		// If any registered implementation lacks the XMLConfigurable constructor, class
		// initialization fails with RuntimeWrappedException.
		try {
			builtinProxies = new HashMap(23, 0.75F);
			builtinProxyClasses = new HashSet(23, 0.75F);

			builtinProxies.put(SchemaRepositoryConfig.class, SchemaRepositoryConfigImpl.class.getConstructor(new Class[] { XMLConfigurable.class }));
			builtinProxyClasses.add(SchemaRepositoryConfigImpl.class);

			builtinProxies.put(SchemaConfig.class, SchemaConfigImpl.class.getConstructor(new Class[] { XMLConfigurable.class }));
			builtinProxyClasses.add(SchemaConfigImpl.class);

			builtinProxies.put(SchemaMappingConfig.class, SchemaMappingConfigImpl.class.getConstructor(new Class[] { XMLConfigurable.class }));
			builtinProxyClasses.add(SchemaMappingConfigImpl.class);

			builtinProxies.put(TypeMappingConfig.class, TypeMappingConfigImpl.class.getConstructor(new Class[] { XMLConfigurable.class }));
			builtinProxyClasses.add(TypeMappingConfigImpl.class);

			builtinProxies.put(ClassSpaceConfig.class, ClassSpaceConfigImpl.class.getConstructor(new Class[] { XMLConfigurable.class }));
			builtinProxyClasses.add(ClassSpaceConfigImpl.class);

			builtinProxies.put(ClassSpaceConfig.ClassPath.class, ClassPathImpl.class.getConstructor(new Class[] { XMLConfigurable.class }));
			builtinProxyClasses.add(ClassPathImpl.class);

			builtinProxies.put(ModuleConfig.class, ModuleConfigImpl.class.getConstructor(new Class[] { XMLConfigurable.class }));
			builtinProxyClasses.add(ModuleConfigImpl.class);

			builtinProxies.put(HeadersConfig.class, HeadersConfigImpl.class.getConstructor(new Class[] { XMLConfigurable.class }));
			builtinProxyClasses.add(HeadersConfigImpl.class);
			builtinProxies.put(HeadersConfig.UnderstandHeaders.class, HeadersConfig_UnderstandHeadersImpl.class.getConstructor(new Class[] { XMLConfigurable.class }));
			builtinProxyClasses.add(HeadersConfig_UnderstandHeadersImpl.class);
			builtinProxies.put(HeadersConfig.MessageHeader.class, HeadersConfig_MessageHeaderImpl.class.getConstructor(new Class[] { XMLConfigurable.class }));
			builtinProxyClasses.add(HeadersConfig_MessageHeaderImpl.class);
			builtinProxies.put(HeadersConfig.Import.class, HeadersConfig_ImportImpl.class.getConstructor(new Class[] { XMLConfigurable.class }));
			builtinProxyClasses.add(HeadersConfig_ImportImpl.class);
			builtinProxies.put(HeadersConfig.Headers.class, HeadersConfig_HeadersImpl.class.getConstructor(new Class[] { XMLConfigurable.class }));
			builtinProxyClasses.add(HeadersConfig_HeadersImpl.class);
			builtinProxies.put(HeadersConfig.Header.class, HeadersConfig_HeaderImpl.class.getConstructor(new Class[] { XMLConfigurable.class }));
			builtinProxyClasses.add(HeadersConfig_HeaderImpl.class);

			builtinProxies.put(SerializationConfig.class, SerializationConfigImpl.class.getConstructor(new Class[] { XMLConfigurable.class }));
			builtinProxyClasses.add(SerializationConfigImpl.class);
			builtinProxies.put(SerializationConfig.DeserializerConfig.class, SerializationConfig_DeserializerConfigImpl.class.getConstructor(new Class[] { XMLConfigurable.class }));
			builtinProxyClasses.add(SerializationConfig_DeserializerConfigImpl.class);
			builtinProxies.put(SerializationConfig.SerializerConfig.class, SerializationConfig_SerializerConfigImpl.class.getConstructor(new Class[] { XMLConfigurable.class }));
			builtinProxyClasses.add(SerializationConfig_SerializerConfigImpl.class);
			builtinProxies.put(SerializationConfig.SerializedClassConfig.class, SerializationConfig_SerializedClassConfigImpl.class.getConstructor(new Class[] { XMLConfigurable.class }));
			builtinProxyClasses.add(SerializationConfig_SerializedClassConfigImpl.class);
			builtinProxies.put(SerializationConfig.ElementConfig.class, SerializationConfig_ElementConfigImpl.class.getConstructor(new Class[] { XMLConfigurable.class }));
			builtinProxyClasses.add(SerializationConfig_ElementConfigImpl.class);
			builtinProxies.put(SerializationConfig.InstanceConfig.class, SerializationConfig_InstanceConfigImpl.class.getConstructor(new Class[] { XMLConfigurable.class }));
			builtinProxyClasses.add(SerializationConfig_InstanceConfigImpl.class);
			builtinProxies.put(SerializationConfig.SchemaPathConfig.class, SerializationConfig_SchemaPathConfigImpl.class.getConstructor(new Class[] { XMLConfigurable.class }));
			builtinProxyClasses.add(SerializationConfig_SchemaPathConfigImpl.class);

			builtinProxies.put(FaultSerializationConfig.ExceptionConfig.class, FaultSerializationConfig_ExceptionConfigImpl.class.getConstructor(new Class[] { XMLConfigurable.class }));
			builtinProxyClasses.add(FaultSerializationConfig_ExceptionConfigImpl.class);
		}
		catch (Exception e) {
			throw new RuntimeWrappedException(e);
		}
	}

	private Object narrowBuiltin(Class returnType) {
		try {
			// narrow only calls this after containsKey succeeds, so the constructor is present;
			// constructor failures are rethrown wrapped.
			Constructor proxyConstructor = (Constructor) builtinProxies.get(returnType);

			return proxyConstructor.newInstance(new Object[] { this });
		}
		catch (Exception e) {
			throw new RuntimeWrappedException(e);
		}
	}

	private Object narrowProxy(Class returnType) {
		ConfiguratorProxyHandler handler = new ConfiguratorProxyHandler(this, returnType);

		// The mapping resource is derived from the interface name, for example com.a.B$C becomes
		// com/a/B.C.mapping, and is registered with the interface's class loader before the proxy
		// exists.
		String mappingFile = returnType.getName().replace('.', '/').replace('$', '.') + ".mapping";
		configurator.addMapping(mappingFile, returnType.getClassLoader());

		// The proxy implements only returnType; invoke below casts the handler of such proxies
		// back to ConfiguratorProxyHandler to find the interface class.
		return Proxy.newProxyInstance(returnType.getClassLoader(), new Class[] { returnType }, handler);
	}

	@Override
	public Object narrow(Class returnType) {
		Object proxy;
		// No caching: each call returns a fresh builtin instance or proxy over the same element.
		if (builtinProxies.containsKey(returnType)) {
			proxy = narrowBuiltin(returnType);
		}
		else {
			proxy = narrowProxy(returnType);
		}
		return proxy;
	}

	@Override
	public Configurable getParent() {
		Node parentNode = configElement.getParentNode();
		// The document element's parent is the Document node, so the root configurable has no
		// parent.
		if (parentNode == null || parentNode.getNodeType() != Node.ELEMENT_NODE) {
			return null; // Parent Document "not allowed"	
		}
		Element parentElement = (Element) parentNode;

		if (parentElement == null) {
			return null;
		}

		// The parent configurable is obtained through the configurator rather than built here.
		return configurator.createConfigurable(parentElement);
	}

	@Override
	public String getReferenceLocation() {
		return referenceLocation;
	}

	// Proxy -----------------------------------------------

	public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
		// The handler supplies the interface class that toStored needs to map the property name.
		ConfiguratorProxyHandler handler = (ConfiguratorProxyHandler) Proxy.getInvocationHandler(proxy);

		// Locking the owner document serializes proxy calls across every configurable of the same
		// document.
		synchronized (configElement.getOwnerDocument()) {
			String mName = method.getName();

			// Prefixes are tested in order, so getFooBar reads property FooBar and isEnabled
			// strips two characters to read Enabled; equals is matched only after new and add.
			if (mName.startsWith("get") || mName.startsWith("is")) {
				int off = mName.charAt(0) == 'i' ? 2 : 3;
				String aName = mName.substring(off);

				return getPropertyObject(aName, method.getReturnType(), handler);

			} else if (mName.startsWith("set")) {
				String aName = mName.substring(3);

				// The declared parameter type is the default interface class used to read the old
				// value.
				setPropertyObject(aName, args[0], handler, method.getParameterTypes()[0]);
			} else if (mName.equals("toString")) {
				return super.toString() + "[" + configElement + "]";

			} else if (mName.startsWith("new")) {
				String aName = mName.substring(3);

				// newFoo(...) creates a detached element named by the stored name of foo; the
				// optional argument selects foreign (assigned) mode.
				return newValue(toStored(Introspector.decapitalize(aName), handler.getInterfaceClass()), method.getReturnType(), configElement, args);

			} else if (mName.startsWith("add")) {
				String aName = mName.substring(3);

				addPropertyObject(aName, args[0], handler, method.getParameterTypes()[0]);

			} else if (mName.equals("equals")) {
				// Two proxies are equal only when they wrap the very same element; values that are
				// neither a ConfiguratorProxyHandler proxy nor a BuiltinProxy compare false.
				return new Boolean(configElement == getElement(args[0]));

			} else {
				// Any other method name, hashCode included, fails here.
				throw new RuntimeException("Unsupported call " + mName);
			}
			// Setters and adders return null.
			return null;
		}
	}

	private Object getPropertyObject(String aName, Class returnClass, ConfiguratorProxyHandler handler) throws Exception {
		return getValue(toStored(Introspector.decapitalize(aName), handler.getInterfaceClass()), returnClass, null);
	}

	private void setPropertyObject(String aName, Object value, ConfiguratorProxyHandler handler, Class ifaceClass) throws Exception {
		// sig is the stored name used in the DOM, while listeners receive the Java property name
		// derived below.
		String sig = toStored(Introspector.decapitalize(aName), handler.getInterfaceClass());

		// When the value is itself a proxy, its interface class replaces the declared parameter
		// type for reading the old value.
		if (value != null && isProxyClass(value.getClass())) {
			ConfiguratorProxyHandler valueHandler = getProxyHandler(value);
			ifaceClass = valueHandler.getInterfaceClass();
		}

		String propertyName = Introspector.decapitalize(aName);

		// The old value is read before any change so that veto and change events can report it.
		Object oldValue = getValue(sig, ifaceClass, null);

		try {
			vetoableChangeListeners.fireVetoableChange(propertyName, oldValue, value);
		}
		catch (PropertyVetoException e) {
			cat.error(e);
			return;
		}

		// The id and the configurator's name index are updated before the DOM write; a non-String
		// value here fails the cast.
		if (sig.equals("name")) {
			id = type + ":" + (String) value;
			configurator.replaceName((String) value, this);
		}

		// attributeAllowed is true, so a primitive with no existing child element is stored as an
		// attribute.
		setObjectValue(sig, value, true, null);

		propertyChangeListeners.firePropertyChange(propertyName, oldValue, value);
	}

	private void addPropertyObject(String aName, Object value, ConfiguratorProxyHandler handler, Class ifaceClass) throws Exception {
		// value must be non-null; a proxy value again overrides the declared element type.
		if (isProxyClass(value.getClass())) {
			ConfiguratorProxyHandler valueHandler = getProxyHandler(value);
			ifaceClass = valueHandler.getInterfaceClass();
		}

		// The zero-length array exists only to obtain the array class, e.g. Foo[].class, for
		// reading the current values.
		Object emptyArray = java.lang.reflect.Array.newInstance(ifaceClass, 0);
		Object oldArray = getPropertyObject(aName, emptyArray.getClass(), handler);

		// Only the byte[] path of getValue can return null, when nothing is stored; other array
		// reads yield a possibly empty array and fall through.
		if (oldArray == null) {
			setPropertyObject(aName, value, handler, ifaceClass);
			return;
		}

		int oldLength = java.lang.reflect.Array.getLength(oldArray);
		// With two existing entries the new array has length 3, the copies at indexes 0 and 1 and
		// the added value at index 2.
		Object newArray = java.lang.reflect.Array.newInstance(ifaceClass, oldLength + 1);

		System.arraycopy(oldArray, 0, newArray, 0, oldLength);
		java.lang.reflect.Array.set(newArray, oldLength, value);

		// The whole array is written back, so listeners see the old and new arrays and setArray
		// rebuilds every entry.
		setPropertyObject(aName, newArray, handler, newArray.getClass());
	}

	synchronized void configChanged(Element element, boolean passException) throws PropertyVetoException {
		// intentionally does nothing
	}

	private String toStored(String property, Class interfaceClass) {
		return configurator.toStored(interfaceClass, property);
	}

	/**
	 * Only direct children are searched; returns the first element whose name equals sig, or null.
	 */
	private Node getNamedNode(String sig, Element e) {
		Node n;

		for (n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && getElementName((Element) n).equals(sig)) {
				break;
			}
		}
		return n;
	}

	/**
	 * Non-array lookup order: foreign entry, then first matching child element, then attribute,
	 * else null.
	 */
	public synchronized Object getValue(String sig, Class returnType, HashMap valueCache) {

		Object ret = null;

		if (returnType.isArray()) {
			// byte[] properties are stored as Base64 text and decoded from its US-ASCII bytes.
			if (returnType.getComponentType() == Byte.TYPE) {
				String val = (String) getValue(sig, String.class, valueCache);
				try {
					if (val == null) {
						return null;
					}
					return Base64.decode(val.getBytes("US-ASCII"));
				}
				catch (UnsupportedEncodingException e) {
					throw new RuntimeWrappedException(e);
				}
			}
			ret = getArrayValue(sig, returnType);
			return ret;
		}

		ArrayList foreign = (ArrayList) foreignConfigs.get(sig);
		if (foreign != null) {
			// A scalar read sees only the first foreign entry, narrowed to the requested type.
			Object x = foreign.get(0);
			if (x != null) {
				x = ((XMLConfigurable) x).narrow(returnType);
			}
			return x;
		}

		// A child element takes precedence over an attribute with the same name.
		Node n = getNamedNode(sig, configElement);
		if (n != null) {
			ret = nodeToObject((Element) n, returnType, sig);
			return ret;
		}

		String retAttr = getAttribute(configElement, sig);

		if (retAttr != null) {
			ret = attrToObject(retAttr, returnType, configElement, sig);
			return ret;
		}
		else {
			return null;
		}
	}

	/**
	 * Unlike Element.getAttribute, returns null for a missing attribute, so absence is
	 * distinguishable from an empty value.
	 */
	private String getAttribute(Element e, String name) {
		NamedNodeMap attrs = e.getAttributes();

		Attr a = (Attr) attrs.getNamedItem(name);

		if (a == null) {
			return null;
		}
		else {
			return a.getValue();
		}
	}

	/**
	 * The new element belongs to the same document but is not attached; it stays detached until a
	 * set or add call stores it.
	 */
	private synchronized Object newValue(String sig, Class returnType, Element e, Object[] args) {
		if (returnType.isArray()) {
			throw new RuntimeException("newValue[array] is not implemented");
		}

		boolean foreign = false;

		// A null or empty argument array means non-foreign; a non-Boolean argument fails the cast.
		if (args != null) {
			if (args.length > 1) {
				throw new IllegalArgumentException("newValue requires 0 or 1 boolean parameter");
			}
			else if (args.length == 1) {
				foreign = ((Boolean) args[0]).booleanValue();
			}
		}

		Element newElement = e.getOwnerDocument().createElement(sig);

		XMLConfigurable newConfigurable = configurator.createConfigurable(newElement, null);

		// A foreign configurable is later kept by reference in foreignConfigs rather than moved
		// into its target.
		if (foreign) {
			newConfigurable.assigned = true;
		}
		else {
			newConfigurable.assigned = false;
		}

		return newConfigurable.narrow(returnType);
	}

	/**
	 * Child elements come first in document order, then foreign entries; two children and one
	 * foreign entry give length 3 with the foreign value at index 2, and nothing stored gives a
	 * zero-length array.
	 */
	private Object getArrayValue(String sig, Class returnType) {
		ArrayList values = new ArrayList();
		for (Node n = configElement.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && getElementName((Element) n).equals(sig)) {
				values.add(n);
			}
		}
		ArrayList foreign = (ArrayList) foreignConfigs.get(sig);

		int foreignSize = 0;
		if (foreign != null) {
			foreignSize = foreign.size();
		}
		int valuesSize = values.size();

		int s = valuesSize + foreignSize;

		Class componentType = returnType.getComponentType();
		Object array = Array.newInstance(componentType, s);
		for (int i = 0; i < valuesSize; i++) {
			Array.set(array, i, nodeToObject((Element) values.get(i), componentType, sig));
		}
		for (int i = 0; i < foreignSize; i++) {
			Object x = foreign.get(i);
			if (x != null) {
				x = ((XMLConfigurable) x).narrow(componentType);
			}
			Array.set(array, i + valuesSize, x);
		}
		return array;
	}

	protected Object nodeToObject(Element e, Class returnType, String sig) {

		// Types stored as text are parsed from the element's text content; any other type wraps
		// the element as a configurable and narrows it.
		if (isPrimitive(returnType)) {
			return primitiveToObject(stringFromNode(e), returnType, e, sig);
		}
		else {
			return configurator.createConfigurable(e).narrow(returnType);
		}
	}

	/**
	 * Attributes only ever hold text values, so they always go through primitive parsing.
	 */
	private Object attrToObject(String attrValue, Class returnType, Element context, String sig) {
		return primitiveToObject(attrValue, returnType, context, sig);
	}

	// Objects -> XML

	private synchronized void setObjectValue(String sig, Object args, boolean attributeAllowed, HashMap valueCache) {
		// Locks this and then the configurator. Null removes both child elements and the
		// attribute. Primitives go to setPrimitive. byte[] is re-entered as Base64 text with
		// attributeAllowed false, so it always becomes a child element. Other arrays go to
		// setArray, and any other value must be a dynamic proxy, since Proxy.getInvocationHandler
		// rejects other objects with IllegalArgumentException.
		synchronized (configurator) {
			if (args == null) {
				removeObjectValue(sig);
				configurator.setDirty(configElement);
				return;
			}

			if (isPrimitive(args.getClass())) {
				setPrimitive(sig, args, attributeAllowed);
				configurator.setDirty(configElement);
			}
			else if (args.getClass().isArray()) {
				if (args.getClass().getComponentType() == Byte.TYPE) {
					try {
						setObjectValue(sig, new String(Base64.encode((byte[]) args), "US-ASCII"), false, valueCache);
					}
					catch (UnsupportedEncodingException e) {
						throw new RuntimeWrappedException(e);
					}
				}
				else {
					setArray(sig, args);
				}
			}
			else {
				ConfiguratorProxyHandler p = getProxyHandler(args);
				XMLConfigurable argConfigurable = p.getXMLConfigurable();
				// An assigned configurable that is not already a child replaces any earlier
				// foreign entry for sig; the DOM is left untouched and nothing is marked dirty.
				if (argConfigurable.assigned && argConfigurable.configElement.getParentNode() != configElement) {

					synchronized (foreignConfigs) {
						ArrayList foreign = (ArrayList) foreignConfigs.get(sig);
						if (foreign != null) {
							foreign.clear();
						}
						else {
							foreign = new ArrayList();
							foreignConfigs.put(sig, foreign);
						}
						foreign.add(argConfigurable);
					}
				}
				else {
					// Otherwise the element is moved in: children named like the argument's
					// element, not like sig, are removed first, and appendChild detaches it from
					// any previous parent.
					argConfigurable.assigned = false;
					foreignConfigs.remove(sig);
					removeElementsWithName(configElement, getElementName(argConfigurable.configElement));

					// Add stuff so is pretty
					configElement.appendChild(configElement.getOwnerDocument().createTextNode(" "));
					configElement.appendChild(argConfigurable.configElement);
					configElement.appendChild(configElement.getOwnerDocument().createTextNode("\n"));
					configurator.setDirty(configElement);
				}
			}
		}

	}

	/**
	 * Removes both the child elements and the attribute with the given name.
	 */
	private void removeObjectValue(String name) {
		removeElementsWithName(configElement, name);

		// The attribute is removed only when present, because removeNamedItem throws a
		// DOMException for a missing name.
		Node a = configElement.getAttributes().getNamedItem(name);
		if (a != null) {
			configElement.getAttributes().removeNamedItem(name);
		}

	}

	/**
	 * Removes all child elements of configElement with the given name.
	 */
	private void removeElementsWithName(Element configElement, String name) {
		// The next sibling is captured before removeChild, since a detached node no longer links
		// to its former siblings; text nodes are skipped and kept.
		Node n = configElement.getFirstChild();
		while (n != null) {
			if (n.getNodeType() != Node.ELEMENT_NODE) {
				n = n.getNextSibling();
				continue;
			}
			if (name.equals(getElementName((Element) n))) {

				Node nn = n.getNextSibling();
				configElement.removeChild(n);
				n = nn;

			}
			else {
				n = n.getNextSibling();
			}
		}

	}

	/**
	 * An existing child element gets its content replaced with the value's text. With no child
	 * element, the value becomes an attribute if attributeAllowed is set; otherwise any attribute
	 * is dropped and a new child element is created. For example, port 8080 with nothing stored
	 * yields the attribute port="8080".
	 */
	protected void setPrimitive(String sig, Object args, boolean attributeAllowed) {
		// primitive

		Node n = getNamedNode(sig, configElement);

		if (n == null) {
			if (!attributeAllowed) {
				Node a = configElement.getAttributes().getNamedItem(sig);
				if (a != null) {
					configElement.getAttributes().removeNamedItem(sig);
				}
				n = configElement.getOwnerDocument().createElement(sig);
				configElement.appendChild(n);
			}

		}
		if (n != null) {
			// Empties the element before the single new text node is added.
			for (Node m; (m = n.getFirstChild()) != null; n.removeChild(m))
				;

			n.appendChild(n.getOwnerDocument().createTextNode(args.toString()));
		}
		else {
			configElement.setAttribute(sig, args.toString());
		}
	}

	/**
	 * Removes every child named sig, clears the foreign list, and then stores each entry in order;
	 * entries must be non-null. Primitive entries each become their own element, so ["a","b"] for
	 * host yields two host elements. Proxy entries that are assigned and attached to any parent
	 * are kept in foreignConfigs; all others are appended as children.
	 */
	protected void setArray(String sig, Object args) {
		int s = Array.getLength(args);

		// Remove old stuff
		Node n = configElement.getFirstChild();
		while (n != null) {
			if (n.getNodeType() != Node.ELEMENT_NODE) {
				n = n.getNextSibling();
				continue;
			}
			Element e = (Element) n;
			if (getElementName(e).equals(sig)) {
				Node m = n.getNextSibling();
				configElement.removeChild(n);
				n = m;
				configurator.setDirty(configElement);
			}
			else {
				n = n.getNextSibling();
			}
		}

		ArrayList foreign = (ArrayList) foreignConfigs.get(sig);
		if (foreign != null) {
			foreign.clear();
		}

		configurator.setDirty(configElement);

		for (int i = 0; i < s; i++) {
			Object obj = Array.get(args, i);
			if (isPrimitive(obj.getClass())) {
				Node n1 = getNamedNode(sig, configElement);
				if (n1 == null) {
					// An attribute with the same name would shadow nothing once elements exist, so
					// it is dropped before the first element is written.
					Node a = configElement.getAttributes().getNamedItem(sig);
					if (a != null) {
						configElement.getAttributes().removeNamedItem(sig);
					}
				}
				n1 = configElement.getOwnerDocument().createElement(sig);
				configElement.appendChild(n1);
				n1.appendChild(n1.getOwnerDocument().createTextNode(obj.toString()));
			}
			else if (obj.getClass().isArray()) {
				throw new RuntimeException("Multidimensional arrays are not supported");
			}
			else {
				ConfiguratorProxyHandler p = getProxyHandler(obj);
				XMLConfigurable argConfigurable = p.getXMLConfigurable();
				if (argConfigurable.assigned && argConfigurable.getConfigElement().getParentNode() != null) {
					if (foreign == null) {
						foreign = new ArrayList();
						foreignConfigs.put(sig, foreign);
					}
					foreign.add(argConfigurable);

				}
				else {
					configElement.appendChild(argConfigurable.configElement);
					configurator.setDirty(configElement);
				}
			}
		}
	}

	/**
	 * Classes stored as plain text: String, QName, and the primitive types with their wrappers.
	 */
	protected boolean isPrimitive(Class c) {
		if (!(c == String.class || c == Boolean.class || c == Boolean.TYPE || c == Character.class || c == Character.TYPE || c == Byte.class || c == Byte.TYPE || c == Short.class
				|| c == Short.TYPE || c == Integer.class || c == Integer.TYPE || c == Long.class || c == Long.TYPE || c == Float.class || c == Float.TYPE || c == Double.class || c == Double.TYPE || c == QName.class)) {
			return false;
		}
		return true;
	}

	/**
	 * Boolean.valueOf yields false for anything but "true" in any case. Character takes the first
	 * character, so an empty string throws. Numeric parsing throws NumberFormatException on bad
	 * text. QName values are resolved against the context element.
	 */
	protected Object primitiveToObject(String value, Class c, Element context, String sig) {
		if (c == String.class) {
			return value;
		}

		if (c == Boolean.class || c == Boolean.TYPE) {
			return Boolean.valueOf(value);
		}
		if (c == Character.class || c == Character.TYPE) {
			return new Character(value.charAt(0));
		}
		if (c == Byte.class || c == Byte.TYPE) {
			return Byte.valueOf(value);
		}
		if (c == Short.class || c == Short.TYPE) {
			return Short.valueOf(value);
		}
		if (c == Integer.class || c == Integer.TYPE) {
			return Integer.valueOf(value);
		}
		if (c == Long.class || c == Long.TYPE) {
			return Long.valueOf(value);
		}
		if (c == Float.class || c == Float.TYPE) {
			return Float.valueOf(value);
		}
		if (c == Double.class || c == Double.TYPE) {
			return Double.valueOf(value);
		}
		if (c == BigInteger.class) {
			return new BigInteger(value);
		}
		if (c == BigDecimal.class) {
			return new BigDecimal(value);
		}
		if (c == QName.class) {
			return ElementHelper.getQName(context, value);
		}

		throw new RuntimeException("Unsupported type " + c);
	}

	/**
	 * Concatenates every child as Text, so text "ab" followed by CDATA "c" gives "abc"; an element
	 * without children yields null, and a non-text child fails the cast.
	 */
	static String stringFromNode(Element e) {
		String ret = null;
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			Text t = (Text) n;
			if (ret == null) {
				ret = t.getData();
			}
			else {
				ret = ret + t.getData();
			}
		}
		return ret;
	}

	/**
	 * An element schema with name main gives schema:main; without a name attribute the result is
	 * null, since getAttribute then returns an empty string.
	 */
	String createIdFromElement(Element e) {
		String name = e.getAttribute("name");
		if (name.length() > 0) {
			return getElementName(e) + ":" + name;
		}
		else {
			return null;
		}
	}

	// Object stuff
	@Override
	public String toString() {
		return "Configurable[id=" + id + "]";
	}

	private boolean isProxyClass(Class cls) {
		return Proxy.isProxyClass(cls);
	}

	private ConfiguratorProxyHandler getProxyHandler(Object proxy) {
		return (ConfiguratorProxyHandler) Proxy.getInvocationHandler(proxy);
	}

	/**
	 * Resolves the backing element of either kind of view for equals; unrelated objects and
	 * proxies with other handlers give null.
	 */
	private Element getElement(Object proxy) {
		if (proxy == null) {
			return null;
		}
		else if (isProxyClass(proxy.getClass())) {
			Object h = Proxy.getInvocationHandler(proxy);
			if (h instanceof ConfiguratorProxyHandler) {
				return getProxyHandler(proxy).getXMLConfigurable().configElement;
			}
			else {
				return null;
			}
		}
		else if (proxy instanceof BuiltinProxy) {
			return ((BuiltinProxy) proxy).getConfigurable().configElement;
		}
		else {
			return null;
		}
	}

	/**
	 * @see org.garnetor.config.Configurable#isPersistent()
	 */
	@Override
	public boolean isPersistent() {
		return true;
	}

	/**
	 * Tells whether the property exists as a child element or an attribute.
	 */
	public boolean containsProperty(String property) {
		// Uses the same child-then-attribute lookup as getValue but ignores foreign entries, so a
		// property held only by reference reports false.
		Node n = getNamedNode(property, configElement);
		if (n != null) {
			return true;
		}
		String a = getAttribute(configElement, property);
		return a != null;
	}

	private String getElementName(Element element) {
		// Elements made with non-namespace createElement, as newValue does, have no local name, so
		// their tag name is used.
		return (element.getLocalName() != null) ? element.getLocalName() : element.getTagName();
	}
}
