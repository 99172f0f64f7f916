/*
 * Builds an editable tree of web beans for a configuration object by introspecting the interfaces
 * it implements, and applies add, remove and set actions from the current request to that object
 * while the tree is built. initializeBean starts generateWebBeans on the property object;
 * generateWebBeans walks the interface and its superinterfaces and hands each property to
 * generateWebBean. generateWebBean makes a value field, an array group with one item group per
 * element, or a nested group, and recurses for elements and nested values. Resource keys derived
 * from the interface name control hiding, captions, choice lists and read-only state, and
 * ReflectionArrayParser writes arrays of values back as strings.
 */
package com.ixretia.web.webbean;

import com.garnetor.config.xml.XMLConfigurator;
import com.garnetor.debug.Category;
import com.ixretia.web.Context;
import com.ixretia.web.parser.DefaultFormFieldParser;
import com.ixretia.web.parser.ParseException;
import com.ixretia.web.util.PropertyAccessException;
import com.ixretia.web.util.ReflectionHelper;
import com.ixretia.web.util.WebResourceBundle;
import com.ixretia.web.webbean.datatype.DataType;
import com.ixretia.web.webbean.datatype.TypeBoolean;
import com.ixretia.web.webbean.datatype.TypeIntegerReflect;
import com.ixretia.web.webbean.datatype.TypeLongReflect;
import com.ixretia.web.webbean.datatype.TypeString;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.garnetor.config.Configurable;
import org.garnetor.util.RuntimeWrappedException;

/**
 * Class for building and parsing configurable objects. To get
 * configuration object use WebBean.getPropertyObject method.
 */
public class ReflectionConfigWebBean extends WebBeanImpl {

    /**
     * Logger used only to record, at debug level, a value field whose initialization failed.
     */
    private static Category cat = Category.getCategory(ReflectionConfigWebBean.class.getName());

    /**
     * Name of the request parameter carrying the id of the group or item group an action targets;
     * each control adds it with its group's id, and generateWebBean compares it with getId() to
     * find the target.
     */
    public final static String ITEM_ID_PARAM = "ITEM_ID_PARAM";

    /**
     * Values of the request's action parameter: the two ITEM actions grow or shrink an array
     * property, the two INSTANCE actions set or clear a single nested object property.
     */
    private final static String ACTION_CONFIG_REMOVE_ITEM = "ACTION_CONFIG_REMOVE_ITEM";
    private final static String ACTION_CONFIG_ADD_ITEM = "ACTION_CONFIG_ADD_ITEM";
    private final static String ACTION_CONFIG_ADD_INSTANCE = "ACTION_CONFIG_ADD_INSTANCE";
    private final static String ACTION_CONFIG_REMOVE_INSTANCE = "ACTION_CONFIG_REMOVE_INSTANCE";

    String configProperty;

    public boolean isPrimitiveType() {
        return primitiveType;
    }

    public void setPrimitiveType(boolean primitiveType) {
        this.primitiveType = primitiveType;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * The flag is consulted only while beans are generated, so it must be set before
     * initialization to take effect.
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Reads and writes properties of the configuration object by property path, and finds the
     * setters used when an action replaces an array or nested object.
     */
    private ReflectionHelper reflectionHelper = new ReflectionHelper();
    boolean primitiveType;
    /**
     * Bean-wide flag: when true, every generated property is shown read-only and no add, remove or
     * set controls are built, whatever the setters or resource keys say.
     */
    boolean readOnly = false;

    Object proxy;

    Configurable configurable;

    public ReflectionConfigWebBean(Context context) {
        super(context);
    }

    /**
     * Children are rebuilt from scratch on every initialization; clearing first keeps a repeated
     * call from appending a second copy. A null property object leaves no children, and any
     * failure during generation is wrapped in InitializationException.
     */
    protected void initializeBean(Context context, Object object) throws InitializationException {
        childList.clear();
        initializePropertyObject(context, object);

        Object proxy = getPropertyObject();
        if (proxy == null) {
            return;
        }

        try {
            generateWebBeans(this, proxy.getClass(), proxy, "");
        } catch (Exception e) {
            throw new InitializationException("Can't initialize ReflectionWebBean. ", e);
        }
    }

    /**
     * Generates WebBeans using property object introspection.
     * Method is recursive.
     *
     * @param parent -
     * @param bean - bean to analyse
     * @param object - current object
     * @param propertyName -
     * @throws IntrospectionException -
     * @throws InitializationException -
     */
    protected void generateWebBeans(WebBean parent, Class bean, Object object, String propertyName) throws IntrospectionException, InitializationException, PropertyAccessException {
        // A null class falls back to the runtime class of object, so object must then be non-null.
        if (bean == null) {
            bean = object.getClass();
        }
        Class[] interfaces = bean.getInterfaces();
        // Properties are read from an interface, not the implementation: a class uses its first
        // declared interface, an interface (as in the recursive calls below) is used as it is, and
        // a class with no interfaces is introspected directly.
        Class proxyIface = bean;
        if (!bean.isInterface() && interfaces != null && interfaces.length > 0) {
            proxyIface = bean.getInterfaces()[0];
        }
        // superinterfaces are processed separately, before the interface's own properties
        Class[] superIfaces = proxyIface.getInterfaces();
        // Each superinterface call keeps the same parent and prefix, so inherited properties land
        // directly in parent rather than in a nested group.
        if (superIfaces!=null) {
            for (int i=0; i<superIfaces.length; i++) {
                Class superIface = superIfaces[i];
                generateWebBeans(parent, superIface, object, propertyName);
            }
        }
        
        PropertyDescriptor[] properties = Introspector.getBeanInfo(proxyIface).getPropertyDescriptors();

        for (int i = 0; i < properties.length; i++) {
            PropertyDescriptor property = properties[i];
            Class propertyType = property.getPropertyType();

            // A property counts as writable only when it has a setter; generateWebBean combines
            // this with the bean-wide flag and the RO resource key.
            boolean isWritable=false;
            if (property.getWriteMethod()!=null) {
                isWritable=true;
            }
            generateWebBean(parent, property.getName(), propertyType, object, propertyName, isWritable);
        }
    }

    /**
     * Creates webBean from property.
     *
     * @param parent - Webbean group where property is stored
     * @param property -
     * @param propertyType -
     * @param object - current object
     * @param propertyName -
     * @throws IntrospectionException -
     * @throws InitializationException -
     */
    protected void generateWebBean(WebBean parent, String property, Class propertyType, Object object, String propertyName, boolean isWritable) throws IntrospectionException, InitializationException, PropertyAccessException {
        // Resource keys join the object's interface name and the property; an object implementing
        // com.a.Outer$Conf with property port gives prefix com.a.Outer.Conf.port and caption key
        // com.a.Outer.Conf.port_C.
        String resBundlePrefix = getResourceBundlePrefix(object, property);

        WebResourceBundle rb = context.getResourceBundle();
        // A property whose _HIDDEN key reads true, in any case, gets no bean at all.
        if ("true".equalsIgnoreCase(rb.getString(resBundlePrefix + "_HIDDEN"))) {
            return;
        }

        // Caption, description and hint come from the _C, _D and _H keys; a null text leaves the
        // default in place, see setResProperties.
        String propCaption = rb.getProperty(resBundlePrefix + "_C");
        String propDescription = rb.getProperty(resBundlePrefix + "_D");
        String propHint = rb.getProperty(resBundlePrefix + "_H");
        String listvalue = rb.getProperty(resBundlePrefix + "_LIST");
        String[] lov = null;
        // The _LIST key holds choices separated by semicolons, so a;b;c yields three options;
        // StringTokenizer skips empty tokens, so a;;b yields two.
        if (listvalue != null && listvalue.length() > 0) {
            StringTokenizer stlist = new StringTokenizer(listvalue, ";");
            int clist = stlist.countTokens();
            lov = new String[clist];
            for (int ilist = 0; ilist < clist; ilist++) {
                lov[ilist] = stlist.nextToken();
            }
        }

        // Editable only with a setter and the bean-wide flag off; the key formed by appending RO
        // to the prefix can then force read-only, but it never makes a property editable.
        boolean readOnly=true;
        if (isWritable && !this.readOnly) {
            readOnly = false;
        }
        String propRo = rb.getProperty(resBundlePrefix + "RO");
        if ("true".equalsIgnoreCase(propRo)) {
           readOnly = true;
        }

        // Value properties get one field: a read-only display, a free input, or a choice list when
        // _LIST is set, its values doubling as labels.
        if (ReflectionHelper.isPrimitive(propertyType)) {
            WebBeanValue input = null;
            if (readOnly) {
                input = new WebBeanValue(context);
            } else {
               if (lov == null) {
                  input = new Input(context);
               } else {
                  input = new SelectOne(context);
                  ((SelectOne) input).setValues(lov);
                  ((SelectOne) input).setLabels(lov);
               }
            }
            input.setName(property);
            input.setCaption(property);

            // The suffix follows the property name here, so an array element passed in with suffix
            // .[2] for property ports binds as ports.[2].
            input.setPropertyName(property + propertyName);
            if (propertyType.equals(String.class)) {
                DataType dt = new TypeString("<default>", null);
                input.setDataType(dt);
            }
            // Integer and long types, boxed or primitive, get the reflection-aware numeric data
            // types.
            if (propertyType.equals(Integer.class) || propertyType.equals(int.class)) {
                input.setDataType(new TypeIntegerReflect());
            } else if (propertyType.equals(Long.class) || propertyType.equals(long.class)) {
                input.setDataType(new TypeLongReflect());
            } else if (propertyType.equals(Boolean.class) || propertyType.equals(boolean.class)) {
                // An editable boolean replaces whatever field was built above, even a _LIST choice
                // list, with a choice whose only value is true; a read-only boolean keeps the
                // display bean with no boolean data type.
                if (!readOnly) {
                    input = new SelectOne(context);
                    String[] values={"true"};
                    ((SelectOne)input).setValues(values);
                    input.setName(property);
                    input.setCaption(property);
                    input.setPropertyName(property + propertyName);
                    input.setDataType(new TypeBoolean());
                }
            }
            // The field is attached first, then resource texts override the default caption, which
            // is the bare property name.
            parent.addWebBean(input);
            setResProperties(input, propCaption, propDescription, propHint);
            // The field stays attached to parent even when its initialization throws.
            try {
               input.initialize(context, object);
            } catch (Exception e) { // a failing property is only logged
               cat.debug("Null value " +e.getMessage());
            }
        } else if (propertyType.isArray()) {
            // Array properties become a group whose property object is read as the array below;
            // here the prefix precedes the property name, unlike value fields.
            Group group = new Group(context);
            group.setName(property);
            group.setCaption(property);
            group.setPropertyName(propertyName + property);
            parent.addWebBean(group);
            group.initialize(context, object);
            setResProperties(group, propCaption, propDescription, propHint);

            // Actions are applied before item groups are built, so the rendered tree already shows
            // the added or removed element.
            String action = context.getParams().getParameter("action");
            if (ACTION_CONFIG_ADD_ITEM.equals(action)) {
                String propPath = context.getParams().getParameter(ITEM_ID_PARAM);
                // Only the array group whose id matches ITEM_ID_PARAM is changed; every other
                // array group ignores the action.
                if (propPath.equals(group.getId())) {
                    // The new element comes from a factory method named after the element name
                    // found in the mapping of the current object's first interface; element name
                    // server gives newServer.
                    String elName = getElementNameForProperty(property, object.getClass().getInterfaces()[0]);
                    String newMethodName = "new" + elName.substring(0, 1).toUpperCase() + elName.substring(1, elName.length());
                    Object newItem = null;
                    Object[] arrayElements = new Object[0];
                    // owner is the object that holds the array, reached from object through the
                    // propertyName path.
                    Object owner = reflectionHelper.readPropertyObject(object, propertyName);
                    try {
                        String getMethodName = "get" + property.substring(0, 1).toUpperCase() + property.substring(1, property.length());
                        Method getMethod = owner.getClass().getMethod(getMethodName);
                        // String arrays need no factory: an empty string is appended instead.
                        if (getMethod.getReturnType().equals(new String[0].getClass())) {
                            newItem = new String();
                        } else {
                            Method newMethod = owner.getClass().getMethod(newMethodName);
                            newItem = newMethod.invoke(owner);
                        }
                        arrayElements = (Object[]) reflectionHelper.readPropertyObject(owner, property);
                        // A null array is treated as empty, typed by the getter's component type
                        // so the grown array keeps the right element type.
                        if (arrayElements == null) {
                            arrayElements = (Object[]) Array.newInstance(getMethod.getReturnType().getComponentType(), 0);
                        }
                        // Grows by one: a two-element array becomes three with the new item last,
                        // and the whole new array goes to the setter.
                        Object[] newArrayElements = (Object[]) Array.newInstance(arrayElements.getClass().getComponentType(), arrayElements.length + 1);
                        System.arraycopy(arrayElements, 0, newArrayElements, 0, arrayElements.length);
                        newArrayElements[arrayElements.length] = newItem;
                        Method setMethod = reflectionHelper.getWriteMethod(owner, property);
                        Object[] setPar = new Object[1];
                        setPar[0] = newArrayElements;
                        setMethod.invoke(owner, setPar);

                        // Pointing the group at the owner and the grown array lets the item loop
                        // below see the new element without rereading the property.
                        group.setInitializationObject(owner);
                        group.setPropertyObject(newArrayElements);

                    } catch (Exception e) {
                        throw new RuntimeWrappedException("Unable to save configuration", e);
                    }
                }
            }

            // A null array counts as empty. The element type is the array's declared component
            // type, not an element's runtime class, and an empty array falls back to Object.
            Object[] array = (Object[]) group.getPropertyObject();
            if (array == null) {
                array = new Object[0];
            }
            Class subPropertyType = null;
            if (array != null && array.length > 0) {
                subPropertyType = array.getClass().getComponentType();
            } else {
                subPropertyType = Object.class;
            }
            // Arrays of value elements get ReflectionArrayParser, which writes the whole array
            // back as a String array.
            if (ReflectionHelper.isPrimitive(subPropertyType)) {
                group.setParser(new ReflectionArrayParser());
            }

            // The add control is always created but configured and attached only when editable;
            // attaching it after the loop places it after all item groups.
            Control add = new Control(context);
            if (!readOnly) {
                add.setName("addControl");
                add.setActionName(ACTION_CONFIG_ADD_ITEM);
                add.addParameter(ITEM_ID_PARAM, group.getId());
                add.setLabel("Add");
            }

            for (int itemIndex = 0; itemIndex < array.length; itemIndex++) {
                // Each element gets its own group sharing the array's property path and current
                // object; items differ only by position and id.
                Group groupItem = new Group(context);
                groupItem.setName(property);
                groupItem.setCaption(propertyName + property);
                groupItem.setPropertyName(propertyName + property);
                group.addWebBean(groupItem);
                groupItem.initialize(context, object);
               setResProperties(groupItem, propCaption, propDescription, propHint);

                // use ReflectionHelper utility to read and write property
                String propPath = context.getParams().getParameter(ITEM_ID_PARAM);
                // Removal rereads the array from its owner, drops the element at itemIndex and
                // passes the shorter array to the setter; the removed item's group is detached and
                // gets no child beans.
                if (ACTION_CONFIG_REMOVE_ITEM.equals(action) && propPath.equals(groupItem.getId())) {
                    Object[] arrayElements = new Object[0];
                    try {
                        Object item = reflectionHelper.readPropertyObject(object, propertyName);
                        arrayElements = (Object[]) reflectionHelper.readPropertyObject(item, property);
                        Object[] newArrayElements = removeItem(arrayElements, itemIndex);
                        Method setMethod = reflectionHelper.getWriteMethod(item, property);
                        Object[] setPar = new Object[1];
                        setPar[0] = newArrayElements;
                        setMethod.invoke(item, setPar);
                        group.removeWebBean(groupItem);
                    } catch (Exception e) {
                        throw new RuntimeWrappedException("Unable to handle " + propertyType.getName(), e);
                    }
                } else {
                    // Value elements recurse into generateWebBean with suffix .[i]; other elements
                    // are introspected from their own runtime class, with the element as current
                    // object and an empty prefix.
                    if (ReflectionHelper.isPrimitive(subPropertyType)) {
                        generateWebBean(groupItem, property, subPropertyType, object, ".[" + itemIndex + "]", isWritable);
                    } else {
                        generateWebBeans(groupItem, array[itemIndex].getClass(), array[itemIndex], "");
                    }
                    // Remove controls depend on the property's read-only state, which covers the
                    // bean-wide flag, the setter and the RO key.
                    if (!readOnly) {
                        Control remove = new Control(context);
                        remove.setName("removeControl");
                        remove.setActionName(ACTION_CONFIG_REMOVE_ITEM);
                        remove.addParameter(ITEM_ID_PARAM, groupItem.getId());
                        remove.setLabel("Remove");
                        groupItem.addWebBean(remove);
                        remove.initialize(context, null);
                    }
                }
            }

            if (!readOnly) {
                group.addWebBean(add);
                add.initialize(context, null);
            }

        } else {
            // default is group webbean
            Group group = new Group(context);
            // The nested group binds propertyName + property on object, and its property object is
            // the nested value.
            group.setName(property);
            group.setCaption(property);
            group.setPropertyName(propertyName + property);
            parent.addWebBean(group);
            group.initialize(context, object);
            setResProperties(group, propCaption, propDescription, propHint);

            String action = context.getParams().getParameter("action");
            // Set: the object's own factory method, named as for array items, creates the
            // instance, which is stored through the setter and becomes the group's property
            // object.
            if (ACTION_CONFIG_ADD_INSTANCE.equals(action)) {
                String propPath = context.getParams().getParameter(ITEM_ID_PARAM);
                if (propPath.equals(group.getId())) {
                    String elName = getElementNameForProperty(property, object.getClass().getInterfaces()[0]);
                    String newMethodName = "new" + elName.substring(0, 1).toUpperCase() + elName.substring(1, elName.length());
                    Object newInstance = null;
                    try {
                        Method newMethod = null;
                        newMethod = object.getClass().getMethod(newMethodName);
                        newInstance = newMethod.invoke(object);
                        Method setMethod = reflectionHelper.getWriteMethod(object, property);
                        Object[] setPar = new Object[1];
                        setPar[0] = newInstance;
                        setMethod.invoke(object, setPar);
                        group.setPropertyObject(newInstance);
                    } catch (Exception e) {
                        throw new RuntimeWrappedException("Unable to save configuration", e);
                    }
                }
            }

            String propPath = context.getParams().getParameter(ITEM_ID_PARAM);
            // Remove: null is passed to the setter and the group's property object is cleared to
            // match; comparing from the group side means a missing parameter simply fails to
            // match.
            if (ACTION_CONFIG_REMOVE_INSTANCE.equals(action) && group.getId().equals(propPath)) {
                try {
                    Method setMethod = reflectionHelper.getWriteMethod(object, property);
                    Object[] setPar = new Object[1];
                    setPar[0] = null;
                    setMethod.invoke(object, setPar);
                    group.setPropertyObject(null);
                } catch (Exception e) {
                    throw new RuntimeWrappedException("Unable to save configuration", e);
                }
            }

            // The value is read from object after any action above; when present, the group is
            // filled from the runtime class of the group's property object.
            Object o = reflectionHelper.readPropertyObject(object, property);

            if (o != null) {
                generateWebBeans(group, group.getPropertyObject().getClass(), group.getPropertyObject(), "");
            }

            // An editable nested property shows exactly one control: Set when the value is null,
            // Remove otherwise.
            if (!readOnly) {
               if (o == null) {
                  Control add = new Control(context);
                  add.setName("addInstance");
                  add.setActionName(ACTION_CONFIG_ADD_INSTANCE);
                  add.addParameter(ITEM_ID_PARAM, group.getId());
                  add.setLabel("Set");
                  group.addWebBean(add);
                  add.initialize(context, null);
               } else {
                  Control remove = new Control(context);
                  remove.setName("removeInstance");
                  remove.setActionName(ACTION_CONFIG_REMOVE_INSTANCE);
                  remove.addParameter(ITEM_ID_PARAM, group.getId());
                  remove.setLabel("Remove");
                  group.addWebBean(remove);
                  remove.initialize(context, null);
               }
            }
        }
    }

    /**
     * Each null text leaves the corresponding value on the bean untouched, so resource texts only
     * ever override.
     */
    private void setResProperties(WebBean input, String propCaption, String propDescription, String propHint) {
        if (propCaption != null) {
            input.setCaption(propCaption);
        }
        if (propDescription != null) {
            input.setDescription(propDescription);
        }
        if (propHint != null) {
            input.setHint(propHint);
        }
    }

    /**
     * Returns resource bundle prefix containing correct iface name. It checks, if proxy is array
     * and returns correct componentType name for generator to get its web resource bundle.
     *
     * @param proxy -
     * @param property -
     * @return String containing resource bundle prefix
     */
    public static String getResourceBundlePrefix(Object proxy, String property) {
        String ifaceName;
        // A non-array proxy must implement at least one interface, and its first one is used;
        // getInterfaces()[0] throws ArrayIndexOutOfBoundsException otherwise. For an array the
        // component type name is used.
        if (!proxy.getClass().isArray()) {
            ifaceName = proxy.getClass().getInterfaces()[0].getName();
        } else {
            ifaceName = proxy.getClass().getComponentType().getName();
        }

        String resPrefix = ifaceName + "." + property;
        // Nested type names become dotted, so com.a.Outer$Conf.port turns into
        // com.a.Outer.Conf.port.
        resPrefix = resPrefix.replace('$', '.');
        return resPrefix;
    }

    // returns a copy of the array without the element at index
    private Object[] removeItem(Object[] array, int index) {
        // For [a, b, c] and index 1, [a] and then [c] are copied into a two-element array of the
        // same component type. index must lie within the array; an empty array fails when an array
        // of length -1 is requested.
        Object[] newArray = (Object[]) Array.newInstance(array.getClass().getComponentType(), array.length - 1);
        System.arraycopy(array, 0, newArray, 0, index);
        System.arraycopy(array, index + 1, newArray, index, array.length - index - 1);
        return newArray;
    }

    /**
     * Tests, whether current request is ReflectionWebBean action.
     *
     * @return boolean true if action is called
     */
    public boolean isActionCalled() {
        // True when the action parameter names any of the four actions, whether or not its
        // ITEM_ID_PARAM matches any group.
        String action = context.getParams().getParameter("action");
        if (ACTION_CONFIG_ADD_INSTANCE.equals(action) || ACTION_CONFIG_ADD_ITEM.equals(action) ||
                ACTION_CONFIG_REMOVE_INSTANCE.equals(action) || ACTION_CONFIG_REMOVE_ITEM.equals(action)) {
            return true;
        }
        return false;
    }

    String getElementNameForProperty(String propertyName, Class iface) {
        // The mapping resource path comes from the interface name, so com.a.Outer$Conf gives
        // com/a/Outer.Conf.mapping, loaded through that interface's class loader.
        String mappingFile = iface.getName().replace('.', '/').replace('$', '.') + ".mapping";
        // The configurator is fetched from the global context on every call and the mapping is
        // added each time before the property's stored name is requested.
        XMLConfigurator xmlConfigurator = (XMLConfigurator) org.garnetor.wasp.Context.getInstance("org.garnetor.config.IConfigurator");
        xmlConfigurator.addMapping(mappingFile, iface.getClassLoader());

        return xmlConfigurator.toStored(iface, propertyName);
    }

    /**
     * Parser for arrays of value elements: collects one string per field of the item groups and
     * writes them back as a String array.
     */
    public class ReflectionArrayParser extends DefaultFormFieldParser {
        /**
         * Parses data from the Context and updates the value of this Field.
         *
         * @param context Context for retrieving form data.
         * @throws ParseException If parsing cannot be executed successfully.
         */
        public void parse(WebBean webbean, Context context) throws ParseException {
            // The bean must be a Group; children that are not groups, and beans that are not
            // fields, such as the remove controls, are skipped.
            Group field = (Group) webbean;
            List list = field.getChildList();
            List newVal = new ArrayList();
            for (int i = 0; i < list.size(); i++) {
                WebBean g = (WebBean) list.get(i);
                if (g instanceof Group) {
                    List fields = g.getChildList();
                    for (int j = 0; j < fields.size(); j++) {
                        WebBean w = (WebBean) fields.get(j);
                        String value = null;
                        if (w instanceof Input || w instanceof SelectOne || w instanceof TextArea || w instanceof SelectMany) {
                            try {
                                // Each field's request parameter, keyed by its id, is converted by
                                // its data type and cast to String; a null result becomes an empty
                                // string, so fields holding a and nothing give {a, ""} and
                                // positions stay aligned.
                                value = (String) w.getDataType().webToObject(context.getParams().getParameter(w.getId()));
                                if (value == null) {
                                    value = "";
                                }
                            } catch (InitializationException e) {
                                // A conversion that throws still adds an entry, null, for that
                                // field.
                                e.printStackTrace();
                            }
                            newVal.add(value);
                        }
                    }
                }
            }
            // The array is written through the context's reflection helper to the group's
            // initialization object at the group's property path; a failure is only printed.
            Object obj = field.getInitializationObject();
            String property = field.getPropertyName();

            try {
                context.getReflectionHelper().setObjectProperty(obj, property, (String[]) newVal.toArray(new String[0]));
            } catch (PropertyAccessException e) {
                e.printStackTrace();
            }
        }
    }

}
