/*
 * Holds an in-memory tree of class descriptions for a deployment descriptor and writes it out as
 * DOM elements. AttributesImpl keeps a list of classes, each ClassImpl keeps fields and methods,
 * and each MethodImpl keeps numbered parameters. All four kinds share the key/value attribute list
 * of hasAttributes. createElement walks this tree top down and builds an "attributes" element with
 * nested "class", "field", "method", "parameter" and "attribute" elements. checkCreateAndSet stops
 * the walk with a DeploymentException when a required name or key is missing or empty.
 */
package com.ixretia.wasp.dd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.ixretia.wasp.dd.Attributes;
import org.ixretia.wasp.dd.DeploymentDescriptor;
import org.ixretia.wasp.dd.DeploymentException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AttributesImpl extends DeploymentPartDImpl implements Attributes
    {
    /**
     * Entries must be ClassImpl instances, because createElement casts each one; newClass supplies
     * such instances.
     */
    private List classes = new ArrayList();

    public AttributesImpl(DeploymentDescriptor dd)
        {
        super(dd);
        }

    /**
     * Returns a freshly allocated array, so changing it does not alter the stored list.
     */
    public Class[] getClasses()
        {
        return (Class[]) classes.toArray(new Class[classes.size()]);
        }

    public void setClasses(Class[] classes)
        {
        // The list becomes a view backed by the given array rather than a copy, so later changes
        // to that array's elements show through.
        this.classes = Arrays.asList(classes);
        }

    public void addClass(Class clazz)
        {
        classes.add(clazz);
        }

    /**
     * The returned class is not stored here; it joins the list only when it is passed to addClass.
     */
    public Class newClass()
        {
        return new ClassImpl();
        }

    /**
     * Each class element is built completely and then appended, so the output keeps the list
     * order.
     */
    public Element createElement(Element parent) throws DeploymentException
        {
        final Element element = parent.getOwnerDocument().createElement("attributes");
        for (int i = 0; i < classes.size(); i++)
            {
            final Class aClass = (Class) classes.get(i);

            element.appendChild(((ClassImpl) aClass).createElement(element));
            }

        return element;
        }

    /**
     * The value is validated first, so no element is created for a missing value; the returned
     * element is detached, and the caller appends it.
     */
    private static Element checkCreateAndSet(String attributeValue, String elementName, String attributeName, Element parent) throws DeploymentException
        {
        checkAttribute(elementName, attributeName, attributeValue, parent);

        final Element element = parent.getOwnerDocument().createElement(elementName);
        element.setAttribute(attributeName, attributeValue);
        return element;
        }

    private static void checkAttribute(String elementName, String attributeName, String attributeValue, Element parent) throws DeploymentException
        {
        // The reported path is built by prefixing each ancestor's node name up to the root. The
        // builders here append a child only after it is complete, so the parent is still detached;
        // a field without a name inside a class is therefore reported as "class/field@name".
        String fullAttributeName = elementName + "@" + attributeName;
        for (Node parentNode = parent; parentNode != null; parentNode = parentNode.getParentNode())
            fullAttributeName = parentNode.getNodeName() + "/" + fullAttributeName;
        // Null and the empty string both fail, while a value of only spaces passes.
        if (attributeValue == null || attributeValue.length() == 0)
            throw new DeploymentException("The required attribute '" + fullAttributeName + "' is missing or empty!");
        }

    /**
     * This is an inner class, so it needs an enclosing AttributesImpl, as newClass provides; its
     * fields and methods need an enclosing ClassImpl in turn.
     */
    public class ClassImpl extends hasAttributes implements Class
        {

        List methods = new ArrayList();
        List fields = new ArrayList();
        String name;

        public ClassImpl()
            {
            }

        public String getName()
            {
            return name;
            }

        public void setName(String name)
            {
            this.name = name;
            }

        public Field[] getFields()
            {
            return (Field[]) fields.toArray(new Field[fields.size()]);
            }

        public void setFields(Field[] fields)
            {
            this.fields = Arrays.asList(fields);
            }

        public void addField(Field field)
            {
            this.fields.add(field);
            }

        public Field newField()
            {
            return new FieldImpl();
            }

        public Method[] getMethods()
            {
            return (Method[]) methods.toArray(new Method[methods.size()]);
            }

        public void setMethods(Method[] methods)
            {
            this.methods = Arrays.asList(methods);
            }

        public void addMethod(Method method)
            {
            this.methods.add(method);
            }

        public Method newMethod()
            {
            return new MethodImpl();
            }

        /**
         * The output order is the name attribute, then attribute children, then fields, then
         * methods; a missing or empty name throws before any child is built.
         */
        private Element createElement(Element parent) throws DeploymentException
            {
            final String name = getName();
            final Element element = checkCreateAndSet(name, "class", "name", parent);
            serializeAttributes(element);

            Field[] fields = getFields();
            for (int j1 = 0; j1 < fields.length; j1++)
                {
                Field field = fields[j1];
                // The cast requires each field to be a FieldImpl, such as one from newField.
                element.appendChild(((FieldImpl) field).createElement(element));
                }

            Method[] methods = getMethods();
            for (int j1 = 0; j1 < methods.length; j1++)
                {
                Method method = methods[j1];
                element.appendChild(((MethodImpl) method).createElement(element));
                }

            return element;
            }

        /**
         * FieldImpl and MethodImpl are inner classes of ClassImpl, so newField and newMethod bind
         * each new object to the class that created it.
         */
        public class FieldImpl extends hasAttributes implements Field
            {
            String name;

            public FieldImpl()
                {
                }

            public String getName()
                {
                return name;
                }

            public void setName(String name)
                {
                this.name = name;
                }

            private Element createElement(Element parent) throws DeploymentException
                {
                final String name = getName();
                final Element element = checkCreateAndSet(name, "field", "name", parent);
                serializeAttributes(element);
                return element;
                }
            }

        public class MethodImpl extends hasAttributes implements Method
            {
            List parameters = new ArrayList();
            String name;

            public MethodImpl()
                {
                }

            public String getName()
                {
                return name;
                }

            public void setName(String name)
                {
                this.name = name;
                }

            public Parameter[] getParameters()
                {
                return (Parameter[]) parameters.toArray(new Parameter[parameters.size()]);
                }

            public void setParameters(Parameter[] parameters)
                {
                this.parameters = Arrays.asList(parameters);
                }

            public void addParameter(Parameter parameter)
                {
                this.parameters.add(parameter);
                }

            public Parameter newParameter()
                {
                return new ParameterImpl();
                }

            /**
             * The method's name is checked the same way as class and field names, and its
             * attributes are written before its parameter elements.
             */
            private Element createElement(Element parent) throws DeploymentException
                {
                final String name = getName();
                final Element element = checkCreateAndSet(name, "method", "name", parent);
                serializeAttributes(element);

                Parameter[] parameters = getParameters();
                for (int i = 0; i < parameters.length; i++)
                    {
                    Parameter parameter = parameters[i];
                    element.appendChild(((ParameterImpl) parameter).createElement(element));
                    }

                return element;
                }

            /**
             * This is inner to MethodImpl; newParameter creates it bound to that method.
             */
            public class ParameterImpl extends hasAttributes implements Parameter
                {
                int number;

                public ParameterImpl()
                    {
                    }

                public int getNumber()
                    {
                    return number;
                    }

                public void setNumber(int number)
                    {
                    this.number = number;
                    }

                /**
                 * Unlike the named elements, a parameter is not validated: the number is always
                 * written, and it is 0 if setNumber was never called.
                 */
                private Element createElement(Element parent) throws DeploymentException
                    {
                    final int number = getNumber();

                    final Element element = parent.getOwnerDocument().createElement("parameter");
                    element.setAttribute("number", Integer.toString(number));
                    serializeAttributes(element);
                    return element;
                    }
                }
            }
        }

    /**
     * Shared base for ClassImpl, FieldImpl, MethodImpl and ParameterImpl that holds their
     * key/value attributes; being private, it is visible only inside AttributesImpl.
     */
    private abstract class hasAttributes
        {

        private List attributes = new ArrayList();

        public Class.Attribute newAttribute()
            {
            return new AttributeImpl();
            }

        public Class.Attribute[] getAttributes()
            {
            return (Class.Attribute[]) attributes.toArray(new Class.Attribute[attributes.size()]);
            }

        public void setAttributes(Class.Attribute[] attributes)
            {
            this.attributes = Arrays.asList(attributes);
            }

        public void addAttribute(Class.Attribute attribute)
            {
            this.attributes.add(attribute);
            }

        void serializeAttributes(Element element) throws DeploymentException
            {
            // Each attribute must be an AttributeImpl, as created by newAttribute, and they are
            // appended in list order.
            for (int i = 0; i < attributes.size(); i++)
                {
                final Class.Attribute attribute = (Class.Attribute) attributes.get(i);

                element.appendChild(((AttributeImpl) attribute).createElement(element));
                }
            }
        }

    /**
     * Holds one key/value pair, where the key is required and the value is optional.
     */
    public class AttributeImpl implements Class.Attribute
        {
        String key;
        String value;

        public String getKey()
            {
            return key;
            }

        public void setKey(String key)
            {
            this.key = key;
            }

        public String getValue()
            {
            return value;
            }

        public void setValue(String value)
            {
            this.value = value;
            }

        private Element createElement(Element parent) throws DeploymentException
            {
            final String key = getKey();
            final Element element = checkCreateAndSet(key, "attribute", "key", parent);

            final String value = getValue();
            // A null value leaves out the value attribute entirely, while an empty string is still
            // written.
            if (value != null)
                {
                element.setAttribute("value", value);
                }
            return element;
            }
        }
    }
