/*
 * Reads, types and edits values in a configuration object graph through JavaBeans introspection,
 * addressing each value by a dot-separated path of property names and array indexes. get, getType
 * and set walk the path one segment at a time through getNamed. The structural edits build a
 * replacement value and write it back through set. getAllNames flattens a graph into NamedItem
 * entries whose flags come from suffixed resources, and byte arrays travel as Base64 strings in
 * both directions.
 */
package com.ixretia.wasp.management.console.web.task.serverpreferences;

import com.garnetor.config.xml.XMLConfigurator;
import com.garnetor.debug.Category;
import com.ixretia.wasp.mgmt.preferences.PreferencesHelper;
import com.ixretia.web.webbean.WebBean;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import org.garnetor.util.Base64;
import org.garnetor.wasp.Context;

public class SPReflectionHelper {

  protected static Category cat = Category.getCategory("com.ixretia.wasp.management.console.web.task.serverpreferences.SPReflectionHelper");

  // name is a dot-separated property path, e.g. "name1.name2.name3"
  public static Object get(Object bean, String name) throws IntrospectionException {
    // Each token descends one level, and once a value is null every later step also yields null.
    // The tokenizer drops empty segments, so ".a.b" resolves like "a.b" and "" returns the bean
    // itself.
    StringTokenizer st = new StringTokenizer(name, ".");
    Object obean = bean;
    while (st.hasMoreTokens())
      obean = getNamed(obean, st.nextToken());
    return obean;
  }

  /**
   * Walks the whole path while keeping the object that holds the last segment, then answers from
   * that holder's declared metadata. For an array holder it returns the component type, so
   * ".hosts.0" on a String[] gives String. Otherwise it returns the matching property type, with
   * byte arrays reported as String.
   */
  public static Class getType(Object bean, String name) throws IntrospectionException {
    StringTokenizer st = new StringTokenizer(name, ".");
    Object obean = bean;
    Object parentBean = null;
    while (st.hasMoreTokens()) {
      parentBean = obean;
      obean = getNamed(obean, st.nextToken());
    }
    if (parentBean == null) return bean.getClass();
    if (parentBean.getClass().isArray()) {
      Class ctype = parentBean.getClass().getComponentType();
      return ctype;
    } else {
      PropertyDescriptor[] pds = Introspector.getBeanInfo(parentBean.getClass()).getPropertyDescriptors();
      name = getLocalName(name);
      for (int i=0;i<pds.length;i++)
        if (pds[i].getName().compareTo(name)==0) {
          Class type = pds[i].getPropertyType();
          // byte arrays are exposed as Base64 strings
          if ( type.equals(Byte[].class) || type.equals(byte[].class) ) return String.class;
          return type;
        }
      throw new IntrospectionException("cannot get type - wrong name "+name);
    }
  }

  /**
   * Finds the holder of the last segment as getType does, then either fills an array slot or calls
   * the matching property's setter. When no property matches, nothing is written.
   */
  public static void set(Object bean, String name, Object val) throws IntrospectionException {
    StringTokenizer st = new StringTokenizer(name, ".");
    Object obean = bean;
    Object parentBean = null;
    while (st.hasMoreTokens()) {
      parentBean = obean;
      obean = getNamed(obean, st.nextToken());
    }
    if (parentBean == null) throw new IntrospectionException("cannot set - null bean");

    String lname = getLocalName(name);

    if (parentBean.getClass().isArray()) {
      try {
        int idx = Integer.parseInt(lname);
        if (idx < 0 || idx >= Array.getLength(parentBean))
          throw new IntrospectionException("bad array index " + idx);
        // The changed array is then set again on its owner one level up, so ".servers.2" also
        // calls the setter of "servers". Nested arrays repeat this step up the path.
        Array.set(parentBean, idx, val);
      } catch (NumberFormatException e) {
        throw new RuntimeException(e.toString());
      }
      set(bean, getParentName(name), parentBean);
    } else {
      PropertyDescriptor[] pds = Introspector.getBeanInfo(parentBean.getClass()).getPropertyDescriptors();
      for (int i=0;i<pds.length;i++)
        if (pds[i].getName().compareTo(lname)==0) {
          // byte array properties receive Base64 strings
          if ((pds[i].getPropertyType().equals(byte[].class) || pds[i].getPropertyType().equals(Byte[].class)) &&
              (val instanceof String)) {
            // A String given to a byte[] or Byte[] property is Base64-decoded. For Byte[], each
            // byte is then boxed into a new array.
            val = Base64.decode((String)val);
            if (pds[i].getPropertyType().equals(Byte[].class)) {
              Byte[] p = new Byte[((byte[])val).length];
              for (int j=0;j<p.length;j++) p[j] = new Byte(((byte[])val)[j]);
              val = p;
            }
          }

          // fill empty array slots with new instances
          if (val instanceof Object[]) {
            // Null slots of an object array are filled with fresh elements made for the array at
            // this path before the setter runs.
            Object[] aval = (Object[])val;
            for (int j=0;j<aval.length;j++) if (aval[j] == null) aval[j] = createInstanceInArrayOfType(bean, name);
          }
          Method wm = pds[i].getWriteMethod();
          try {
            wm.invoke(parentBean, new Object[]{val});
          } catch (Exception e) {
            throw new IntrospectionException(e.toString());
          }
          return;
        }
    }
  }

  /**
   * The target must not be a primitive, wrapper or String, and it must have a factory method. For
   * ".server" the parent path is "", which get resolves to the root bean.
   */
  public static void createInstance(Object bean, String name) throws IntrospectionException {
    Class type = getType(bean, name);
    if (isPrimitive(type)) throw new IntrospectionException("name "+name+" does not points to non primitive type");
    Method newMtd = getNewMethod(bean, name);
    if (newMtd == null) throw new IntrospectionException("cannot create new instance of "+name);
    try {
      Object parent = get(bean, getParentName(name));
      Object newInstance = newMtd.invoke(parent, new Object[]{});
      set(bean, name, newInstance);
    } catch (Exception e) {
      throw new IntrospectionException(e.toString());
    }
  }

  public static void removeInstance(Object bean, String name) throws IntrospectionException {
    Class type = getType(bean, name);
    if (isPrimitive(type)) throw new IntrospectionException("name "+name+" does not points to non primitive type");
    set(bean, name, null);
  }

  /**
   * The new element is built as in createInstanceInArrayOfType and appended by
   * PreferencesHelper.addItem2array. The longer array is then written back through set.
   */
  public static void addItem(Object bean, String name) throws IntrospectionException {
    Class type = getType(bean, name);
    if (!type.isArray()) throw new IntrospectionException("name "+name+" does not points to an array");
    Object newitem = createInstanceInArrayOfType(bean, name);
    Object array = PreferencesHelper.addItem2array((Object[])get(bean, name), newitem);
    set(bean, name, array);
  }

  /**
   * String components get an empty string. A wrapper component is mapped to its primitive class
   * through the TYPE field, and slot 0 of a new one-element primitive array gives the boxed
   * default, so Integer[] gets 0. Other components come from the parent's factory method.
   */
  protected static Object createInstanceInArrayOfType(Object bean, String name) throws IntrospectionException {
    Class type = getType(bean, name);
    if (!type.isArray()) throw new IntrospectionException("name "+name+" is not an array");
    Class ctype = type.getComponentType();
    Object newitem = null;
    if (isPrimitive(ctype)) {
      try {
        if (ctype.equals(String.class)) newitem = ctype.newInstance();
        else newitem = Array.get(Array.newInstance(
            ctype.isPrimitive() ? ctype : (Class)ctype.getField("TYPE").get(null), 1), 0);
      } catch (Exception e) {
        throw new IntrospectionException(e.toString());
      }
    } else {
      Method newMtd = getNewMethod(bean, name);
      if (newMtd == null) throw new IntrospectionException("cannot create new item");
      Object parent = get(bean, getParentName(name));
      try {
        newitem = newMtd.invoke(parent, new Object[]{});
      } catch (Exception e) {
        throw new IntrospectionException(e.toString());
      }
    }
    return newitem;
  }

  /**
   * The name points at one element, such as ".servers.2". A copy one element shorter skips that
   * index: with length 4 and index 2 it keeps elements 0, 1 and 3.
   */
  public static void delItem(Object bean, String name) throws IntrospectionException {
    String pname = getParentName(name);
    Class ptype = getType(bean, pname);
    if (!ptype.isArray()) throw new IntrospectionException("name "+name+" is not array item");
    int idx = Integer.parseInt(getLocalName(name));
    Object[] array = (Object[])get(bean, pname);
    if (array == null || idx < 0 || idx >= array.length) throw new IntrospectionException("array "+name+", index "+idx+" out of range");
    Object[] newarray = (Object[])Array.newInstance(ptype.getComponentType(), array.length-1);
    for (int i=0;i<newarray.length;i++) newarray[i] = array[i + (i<idx ? 0 : 1)];
    set(bean, pname, newarray);
  }

  /**
   * Examples: ".a.b" gives ".a", ".a" gives "" (the root bean for get), and a name without a dot
   * gives null.
   */
  public static String getParentName(String name) {
    int i = name.lastIndexOf(".");
    if (i==-1) return null;
    return name.substring(0, i);
  }

  public static String getLocalName(String name) {
    int i = name.lastIndexOf(".");
    return name.substring(i+1);
  }

  public static int getNameDepth(String name) {
    StringTokenizer st = new StringTokenizer(name, ".");
    return st.countTokens();
  }

  /**
   * The walk starts from an empty path, so every produced name begins with a dot.
   */
  public static NamedItem[] getAllNames(Object bean, boolean rw, SPReflectionWebBean webbean, String resPrefix) throws IntrospectionException {
    ArrayList al = new ArrayList();
    getAllNames(bean, "", webbean, resPrefix, al, rw, false);
    return (NamedItem[])al.toArray(new NamedItem[0]);
  }

  /**
   * Walks depth first. Each array element gets an entry named by its index that shares the array's
   * resource name. Each bean property except "class" gets an entry, in case-insensitive name
   * order, followed by its subtree. Read-only and hidden flags are passed down to all descendants.
   */
  private static void getAllNames(Object bean, String pname, SPReflectionWebBean webbean, String resName, ArrayList al, boolean rw, boolean hidden) throws IntrospectionException {
    if (bean == null) return;
    Class btype = bean.getClass();
    if (btype.isArray()) {
      for (int i=0;i<Array.getLength(bean);i++) {
        al.add(new NamedItem(pname+"."+i, webbean, resName, rw, hidden, null, false, false));
        Object itemVal = Array.get(bean, i);
        getAllNames(itemVal, pname+"."+i, webbean, resName, al, rw, hidden);
      }
    } else {
      if (isPrimitive(btype)) return;
      PropertyDescriptor[] pds = Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors();
      Arrays.sort(pds, new Comparator() {
          public int compare(Object o1, Object o2) {
            PropertyDescriptor d1 = (PropertyDescriptor) o1;
            PropertyDescriptor d2 = (PropertyDescriptor) o2;
            return d1.getName().compareToIgnoreCase(d2.getName());
          }
      });
      for (int i=0;i<pds.length;i++)
        if (pds[i].getName().compareTo("class")!=0) {
          String propName = pds[i].getName();
          Class propType = pds[i].getPropertyType();
          // The leading dot makes the path relative to this bean, because its parent name ""
          // resolves to the bean itself.
          Method newMtd = getNewMethod(bean, "."+propName);
          // A property is editable only when a factory exists or its type (or array component) is
          // primitive-like. It also needs a setter, an editable parent and no true "_RO" resource.
          boolean isNewMethod = newMtd != null || isPrimitive(propType.isArray() ? propType.getComponentType() : propType);
          String _propname = pname+"."+propName;
          String _resname =  resName+"."+propName;
          boolean newrw = rw && pds[i].getWriteMethod() != null && isNewMethod && !Boolean.valueOf(
                            getResourceWithDefault(webbean,ServerPreferencesMainTask.ID, _resname,"_RO")).booleanValue();
          // is list?
          Object[] list = null;
          {
            // "_LIST" values are split on semicolons, tabs and line breaks but not on spaces.
            String listvalue = getResourceWithDefault(webbean,ServerPreferencesMainTask.ID, _resname,"_LIST");
            if (listvalue!=null && listvalue.length()>0) {
              StringTokenizer stlist = new StringTokenizer(listvalue, ";\t\n\r\f");
              int clist = stlist.countTokens();
              list = new String[clist];
              for (int ilist=0; ilist<clist; ilist++) list[ilist] = stlist.nextToken();
            }
          }
          // For a String property, a method named list plus the capitalised property name that
          // returns a String array replaces the resource list, so listMode() serves "mode". If
          // calling it with no arguments throws, the resource list stays.
          if (propType.equals(String.class)) {
            Method[] mtds = bean.getClass().getMethods();
            for (int j=0;j<mtds.length;j++)
              if (mtds[j].getName().startsWith("list") && mtds[j].getReturnType().isArray() && mtds[j].getReturnType().getComponentType().equals(propType)) {
                String listPropName = Introspector.decapitalize(mtds[j].getName().substring(4));
                if (listPropName.equals(propName)) {
                  try {
                    list = (Object[])mtds[j].invoke(bean, new Object[]{});
                    break;
                  } catch (Exception e) {
                    break;
                  }
                }
              }
          }
          boolean newhidden = hidden || Boolean.valueOf(
                              getResourceWithDefault(webbean,ServerPreferencesMainTask.ID, _resname,"_HIDDEN")).booleanValue();
          Object propVal = get(bean, propName);
          boolean createHidden = Boolean.valueOf(
                             getResourceWithDefault(webbean,ServerPreferencesMainTask.ID, _resname+"._createinstance", "_HIDDEN")).booleanValue();
          // Creation is offered only for an unset, editable property with a factory whose
          // "._createinstance" is not hidden. Removal is offered only for a set, editable property
          // whose "._removeinstance" is not hidden.
          boolean allowCreate = (propVal == null) && (newMtd != null) && newrw && !createHidden;
          boolean removeHidden = Boolean.valueOf(
                             getResourceWithDefault(webbean,ServerPreferencesMainTask.ID, _resname+"._removeinstance", "_HIDDEN")).booleanValue();
          boolean allowRemove = (propVal != null) && newrw && !removeHidden;
          al.add(new NamedItem(_propname, webbean, _resname, newrw, newhidden, list, allowCreate, allowRemove));
          // Array properties append "._item", so element properties are looked up as
          // "<res>._item.<prop>".
          getAllNames(propVal, _propname, webbean, _resname + (propType.isArray() ? "._item" : ""),
              al, newrw, newhidden);
        }
    }
  }

  /**
   * Describes the columns for an array's items and returns null when bean is not an array. A
   * primitive-like item type gives one entry named after its simple class name, so a String[]
   * gives ".hosts.String". Otherwise each item property, including those from interfaces, gets one
   * entry in name order. All entries are read-only.
   */
  public static NamedItem[] getArrayItemNames(Object bean, String arrayName, SPReflectionWebBean webbean, String resName) {
    ArrayList al = new ArrayList();
    Class itemType = bean.getClass().getComponentType();
    if (itemType == null) return null;
    if (isPrimitive(itemType)) {
      String label = itemType.getName().substring(itemType.getName().lastIndexOf(".")+1);
      boolean hidden = new Boolean(getResourceWithDefault(webbean,ServerPreferencesMainTask.ID, resName, "_HIDDEN")).booleanValue();
      al.add(new NamedItem(arrayName+"." + label, webbean, resName + "._item." + label, false, hidden, null, false, false));
    } else {
      ArrayList properties = getAllProperties(itemType, null, null);
      PropertyDescriptor[] pds = (PropertyDescriptor[])properties.toArray(new PropertyDescriptor[0]);
      Arrays.sort(pds, new Comparator() {
          public int compare(Object o1, Object o2) {
            PropertyDescriptor d1 = (PropertyDescriptor) o1;
            PropertyDescriptor d2 = (PropertyDescriptor) o2;
            return d1.getName().compareToIgnoreCase(d2.getName());
          }
      });
      for (int i=0;i<pds.length;i++)
        if (!pds[i].getName().equals("class")) {
          String _propname = arrayName+"." + pds[i].getName();
          String _resname = resName + "._item." + pds[i].getName();
          boolean hidden = new Boolean(getResourceWithDefault(webbean,ServerPreferencesMainTask.ID, _resname, "_HIDDEN")).booleanValue();
          al.add(new NamedItem(_propname, webbean, _resname, false, hidden, null, false, false));
        }
    }
    return (NamedItem[])al.toArray(new NamedItem[0]);
  }

  /**
   * Gathers the type's own property descriptors and then those of each interface it extends or
   * implements. knownIfaces stops an interface reached by two routes from being visited twice. A
   * type that fails introspection adds nothing of its own, but its interfaces are still visited.
   */
  protected static ArrayList getAllProperties(Class iface, ArrayList list, Set knownIfaces) {
    if (list == null) list = new ArrayList();
    if (knownIfaces == null) knownIfaces = new HashSet();
    if (knownIfaces.contains(iface)) return list;
    knownIfaces.add(iface);
    try {
      PropertyDescriptor[] pds = Introspector.getBeanInfo(iface).getPropertyDescriptors();
      for (int i=0;i<pds.length;i++) list.add(pds[i]);
    } catch (IntrospectionException e) {
    }
    Class[] ifaces = iface.getInterfaces();
    for (int i=0;i<ifaces.length;i++) {
      getAllProperties(ifaces[i], list, knownIfaces);
    }
    return list;
  }

  /**
   * Holds one flattened entry: the path, the resource name, the walk's flags, any allowed values
   * and, when a web bean is given, the "_TYPE" resource.
   */
  public static class NamedItem {
    String name, resName;
    boolean rw, hidden;
    boolean allowedCreateInstance, allowedRemoveInstance;
    String type;
    Object[] list;
    String[] listLabels;

    public NamedItem(String name, SPReflectionWebBean webbean, String resName, boolean rw, boolean hidden, Object[] list,
                    boolean allowCreate, boolean allowRemove) {
      this.name = name;
      this.resName = resName;
      this.rw = rw;
      this.hidden = hidden;
      this.list = list;
      allowedCreateInstance = allowCreate;
      allowedRemoveInstance = allowRemove;
      if (webbean != null) type = getResourceWithDefault(webbean, ServerPreferencesMainTask.ID, this.resName,
          "_TYPE");
      if (list != null && (list.getClass().isAssignableFrom(String[].class))) {
        listLabels = (String[])list;
      }
    }
  }

  /**
   * Looks up resName with the suffix, and on a miss tries the same key under defaultTaskName. A
   * null resName or suffix, or a miss with no default task, gives null.
   */
  public static String getResourceWithDefault(WebBean webBean, String defaultTaskName, String resName, String suffix)
  {
    if (resName != null && suffix != null) {
      String val = webBean.getResource(resName, suffix);
      if (val!=null) return val;
      if (defaultTaskName == null) return null;
      return webBean.getResource(defaultTaskName, resName, suffix);
    } else
      return null;
  }

  /**
   * Resolves one segment. An empty segment returns the object, a null object stays null, and
   * primitive-like values cannot be entered. Any exception while reading a matching property,
   * including a missing getter, gives null.
   */
  private static Object getNamed(Object o, String name) throws IntrospectionException {
    if (name.compareTo("") == 0) return o;
    if (o == null) return null;
    if (isPrimitive(o.getClass())) throw new IntrospectionException("bad name "+name+" - used on primitive or String");
    PropertyDescriptor[] pds = Introspector.getBeanInfo(o.getClass()).getPropertyDescriptors();
    for (int i=0;i<pds.length;i++)
      if (pds[i].getName().compareTo(name)==0) {
        Method rm = pds[i].getReadMethod();
        try {
          Object val = rm.invoke(o, new Object[]{});
          // byte arrays are returned as Base64 strings
          if (val instanceof byte[]) {
            return Base64.encodeToString((byte[])val);
          } else if (val instanceof Byte[]) {
            byte[] p = new byte[((Byte[])val).length];
            for (int j=0;j<p.length;j++) p[j] = ((Byte[])val)[j].byteValue();
            return Base64.encodeToString(p);
          }
          return val;
        } catch (Exception e) {
          return null;
        }
      }
    try {
      // A name that is not a property is read as an array index. On a non-array this throws
      // RuntimeException; a non-numeric or out-of-range index throws IntrospectionException.
      if (!o.getClass().isArray()) throw new RuntimeException("bad name "+name+" - unknown on object");
      int idx = Integer.parseInt(name);
      if (idx < 0 || idx >= Array.getLength(o))
        throw new IntrospectionException("bad array index " + idx);
      return Array.get(o, idx);
    } catch (NumberFormatException e) {
      throw new IntrospectionException(e.toString());
    }
  }

  /**
   * Looks on the parent's declared type for a public no-argument method named "new" plus the
   * capitalised mapped name. The method counts only if it returns exactly the property type, or
   * the component type for arrays. The parent object must implement exactly one interface, which
   * supplies the mapping, so "server" mapped unchanged looks for newServer().
   */
  public static Method getNewMethod(Object bean, String propertyName) throws IntrospectionException {
    Class btype = getType(bean, propertyName);
    if (btype.isArray()) btype = btype.getComponentType();
    if (isPrimitive(btype)) return null;
    String name = getLocalName(propertyName);
    Class[] ifaces = get(bean, getParentName(propertyName)).getClass().getInterfaces();
    if (ifaces.length != 1) return null;
    String mappedName = remapProperty(ifaces[0], name, null, null);
    try {
      char c = Character.toUpperCase(mappedName.charAt(0));
      mappedName = c + (mappedName.length()>1 ? mappedName.substring(1) : "");
      Class ptype = getType(bean, getParentName(propertyName));
      if (ptype == null) return null;
      Method newMethod = ptype.getMethod("new" + mappedName, new Class[0]);
      if (newMethod.getReturnType().equals(btype))
          return newMethod;
      return null;
    } catch (NoSuchMethodException e) {
    } catch (SecurityException e) {
    }
    return null;
  }

  /**
   * Within one call, registers once per interface a mapping resource named after that interface
   * and each of its superinterfaces, so com.x.Outer$Inner becomes "com/x/Outer.Inner.mapping". It
   * then asks the configurator for the stored form of the name.
   */
  private static String remapProperty(Class iface, String name, XMLConfigurator ctor, Set mappedIfaces) {
    if (ctor == null) {
      ctor = (XMLConfigurator)Context.getInstance("org.garnetor.config.IConfigurator");
    }

    if (mappedIfaces == null) mappedIfaces = new HashSet();

    if (!mappedIfaces.contains(iface)) {
      mappedIfaces.add(iface);
      String mappingFile = iface.getName().replace('.', '/').replace('$', '.') + ".mapping";

      ctor.addMapping(mappingFile, iface.getClassLoader());
      Class[] ifaces = iface.getInterfaces();
      for (int i = 0; i < ifaces.length; i++) {
        remapProperty(ifaces[i], name, ctor, mappedIfaces);
      }
    }

    return ctor.toStored(iface, name);
  }
  
  /**
   * Returns true for Java primitives, String and the eight java.lang wrapper classes. Null and
   * every other class, Object and Void included, return false.
   */
  public static boolean isPrimitive(Class btype) {
    if (btype == null) return false;
    if (btype.isPrimitive()) return true;
    String name = btype.getName();
    if (!name.startsWith("java.lang.")) return false;
    name = name.substring("java.lang.".length());
    if ("String".equals(name) || "Boolean".equals(name) || "Character".equals(name)
        || "Byte".equals(name) || "Short".equals(name) || "Integer".equals(name) || "Long".equals(name)
        || "Float".equals(name) || "Double".equals(name) ) {
      return true;
    }
    return false;
  }
}
