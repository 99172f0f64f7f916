package com.ixretia.web.webbean;

import com.ixretia.web.Context;
import com.ixretia.web.webbean.datatype.TypeBoolean;
import com.ixretia.web.webbean.datatype.TypeInteger;
import com.ixretia.web.webbean.datatype.TypeLong;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;

/**
 * Class for building and parsing configurable objects. To get
 * configuration object use WebBean.getPropertyObject method.
 */
public class ReflectionWebBean extends Group {

   protected Class stopClass = Object.class;
   
   protected boolean readOnly = false;

   public ReflectionWebBean(Context context) {
      super(context);
   }

   protected void initializeBean(Context context, Object object) throws InitializationException {
      // Children are cleared so re-initialization rebuilds the tree. A null property object leaves
      // the bean empty.
      childList.clear();
      initializePropertyObject(context, object);

      Object proxy = getPropertyObject();
      if (proxy == null) {
         return;
      }

      try {
         generateWebBeans(this, proxy.getClass(), proxy, "");
      } catch (IntrospectionException e) {
         throw new InitializationException("Can't initialize ReflectionWebBean. ", e);
      }
   }

   /**
    * Generates WebBeans using property object introspection.
    * Method is recursive.
    *
    * @param parent -
    * @param bean        -    bean to analyse
    * @param object      -    current object
    * @param propertyName -
    * @throws IntrospectionException -
    * @throws InitializationException -
    */
   protected void generateWebBeans(WebBean parent, Class bean, Object object, String propertyName) throws IntrospectionException, InitializationException {

      // Introspection stops at stopClass, so by default the class property from Object.getClass is
      // not rendered. A narrower stop class hides more inherited properties of the classes it is a
      // superclass of; other classes stop at Object.
      PropertyDescriptor[] properties = Introspector.getBeanInfo(bean, stopClass.isAssignableFrom(bean) ? stopClass : Object.class).getPropertyDescriptors();

      for (int i = 0; i < properties.length; i++) {
         PropertyDescriptor property = properties[i];
         Class propertyType = property.getPropertyType();

         generateWebBean(parent, property.getName(), propertyType, object, propertyName);
      }
   }

   /**
    * Creates webBean from property.
    *
    * @param parent       - Webbean group where property is stored
    * @param property     -
    * @param propertyType  -
    * @param object        - current object
    * @param propertyName -
    * @throws IntrospectionException -
    * @throws InitializationException -
    */
   protected void generateWebBean(WebBean parent, String property, Class propertyType, Object object, String propertyName) throws IntrospectionException, InitializationException {
      // Only String, int, long and boolean, boxed or not, get value beans. Read-only mode uses
      // WebBeanValue instead of Input.
      if (propertyType.equals(String.class)) {
         WebBeanValue input = null;
         if (readOnly) {
            input = new WebBeanValue(context);
         } else {
            input = new Input(context);
         }
         input.setName(property);
         input.setCaption(property);
         input.setPropertyName(propertyName + property);
         parent.addWebBean(input);
         input.initialize(context, object);
      } else if (propertyType.equals(Integer.class) || propertyType.equals(int.class)) {
         WebBeanValue input = null;
         if (readOnly) {
            input = new WebBeanValue(context);
         } else {
            input = new Input(context);
         }
         input.setName(property);
         input.setCaption(property);
         input.setDataType(new TypeInteger());
         input.setPropertyName(propertyName + property);
         parent.addWebBean(input);
         input.initialize(context, object);
      } else if (propertyType.equals(Long.class) || propertyType.equals(long.class)) {
         WebBeanValue input = null;
         if (readOnly) {
            input = new WebBeanValue(context);
         } else {
            input = new Input(context);
         }
         input.setName(property);
         input.setCaption(property);
         input.setDataType(new TypeLong());
         input.setPropertyName(propertyName + property);
         parent.addWebBean(input);
         input.initialize(context, object);
      } else if (propertyType.equals(Boolean.class) || propertyType.equals(boolean.class)) {
         // An editable boolean is a SelectOne with the single value "true". Read-only shows a
         // WebBeanValue, which still gets the boolean data type.
         WebBeanValue selectOne = null;
         if (readOnly) {
            selectOne = new WebBeanValue(context);
         } else {
            selectOne = new SelectOne(context);
            String[] values={"true"};
            ((SelectOne)selectOne).setValues(values);
         }
         selectOne.setName(property);
         selectOne.setCaption(property);
         selectOne.setPropertyName(propertyName + property);
         selectOne.setDataType(new TypeBoolean());
         parent.addWebBean(selectOne);
         selectOne.initialize(context, object);
      } else if (propertyType.isArray()) {
         Group group = new Group(context);
         group.setName(property);
         group.setPropertyName(propertyName + property);
         parent.addWebBean(group);
         group.initialize(context, object);

         Object array = group.getPropertyObject();
         if (array == null) {
            return;
         }
         Class subPropertyType = null;
         // The element type is the runtime class of the first non-null element. An empty or
         // all-null array leaves it null, and no element beans are generated.
         for (int i = 0; i < Array.getLength(array) && subPropertyType == null; i++) {
            if (Array.get(array, i) != null) {
               subPropertyType = Array.get(array, i).getClass();
            }
         }
         if (isBaseType(subPropertyType)) {
            for (int i = 0; i < Array.getLength(array); i++) {
               // Base-type elements are bound directly on the array with paths "[0]", "[1]" and so
               // on.
               generateWebBean(group, "[" + i + "]", subPropertyType, array, "");
            }
         } else if (subPropertyType != null) {
            for (int i = 0; i < Array.getLength(array); i++) {
               // Other elements are introspected with the array as the current object and the
               // prefix "[i].". For example, property name of element 1 binds as "[1].name".
               // A null element has no properties to bind and is skipped.
               if (Array.get(array, i) != null) {
                  generateWebBeans(group, subPropertyType, array, "[" + i + "].");
               }
            }
         }
      } else {
         Group group = new Group(context);
         group.setName(property);
         group.setPropertyName(propertyName + property);
         parent.addWebBean(group);
         group.initialize(context, object);
         // Any other type becomes a nested group introspected from the runtime class of its
         // current value. A null value leaves the group empty.
         if (group.getPropertyObject() != null) {
            generateWebBeans(group, group.getPropertyObject().getClass(), group.getPropertyObject(), "");
         }
      }
   }

   protected boolean isBaseType(Class propertyType) {
      // Null, the element type of an empty array, is never a base type.
      if (propertyType == null) {
         return false;
      }
      
      if (propertyType.equals(String.class)) {
         return true;
      } else if (propertyType.equals(Integer.class) || propertyType.equals(int.class)) {
         return true;
      } else if (propertyType.equals(Long.class) || propertyType.equals(long.class)) {
         return true;
      } else if (propertyType.equals(Boolean.class) || propertyType.equals(boolean.class)) {
         return true;
      }

      return false;
   }

   public Class getStopClass() {
      return stopClass;
   }

   public void setStopClass(Class stopClass) {
      this.stopClass = stopClass;
   }

   public boolean isReadOnly() {
      return readOnly;
   }

   public void setReadOnly(boolean readOnly) {
      this.readOnly = readOnly;
   }
}
