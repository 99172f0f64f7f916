package org.ixretia.wasp.dd;

/**
 * Key/value attributes attached to classes, their fields, methods and method parameters.
 */
public interface Attributes extends DeploymentPart {

    /**
     * Attributes of one class and of its members.
     */
    public interface Class {

        /**
         * One key/value pair.
         */
        public interface Attribute {

            /**
             * Returns the key.
             */
            String getKey();

            /**
             * Sets the key.
             */
            void setKey(String key);

            /**
             * Returns the value, or null.
             */
            String getValue();

            /**
             * Sets the value.
             */
            void setValue(String value);

        }

        /**
         * Attributes of a field.
         */
        public interface Field {

            /**
             * Returns the name.
             */
            String getName();

            /**
             * Sets the name.
             */
            void setName(String name);

            /**
             * Creates a new attribute, not yet added.
             */
            Class.Attribute newAttribute();

            /**
             * Returns the attributes.
             */
            Class.Attribute[] getAttributes();

            /**
             * Replaces the attributes.
             */
            void setAttributes(Class.Attribute[] attributes);

            /**
             * Appends an attribute.
             */
            void addAttribute(Class.Attribute attribute);

        }

        /**
         * Attributes of a method and of its parameters.
         */
        public interface Method {

            /**
             * Attributes of a method parameter, identified by its position.
             */
            public interface Parameter {

                /**
                 * Returns the position of the parameter.
                 */
                int getNumber();

                /**
                 * Sets the position of the parameter.
                 */
                void setNumber(int number);

                /**
                 * Creates a new attribute, not yet added.
                 */
                Class.Attribute newAttribute();

                /**
                 * Returns the attributes.
                 */
                Class.Attribute[] getAttributes();

                /**
                 * Replaces the attributes.
                 */
                void setAttributes(Class.Attribute[] attributes);

                /**
                 * Appends an attribute.
                 */
                void addAttribute(Class.Attribute attribute);

            }

            /**
             * Returns the name.
             */
            String getName();

            /**
             * Sets the name.
             */
            void setName(String name);

            /**
             * Creates a new attribute, not yet added.
             */
            Class.Attribute newAttribute();

            /**
             * Returns the attributes.
             */
            Class.Attribute[] getAttributes();

            /**
             * Replaces the attributes.
             */
            void setAttributes(Class.Attribute[] attributes);

            /**
             * Appends an attribute.
             */
            void addAttribute(Class.Attribute attribute);

            /**
             * Returns the parameters.
             */
            Parameter[] getParameters();

            /**
             * Replaces the parameters.
             */
            void setParameters(Parameter[] parameters);

            /**
             * Appends a parameter.
             */
            void addParameter(Parameter parameter);

            /**
             * Creates a new parameter, not yet added.
             */
            Parameter newParameter();

        }

        /**
         * Returns the name.
         */
        String getName();

        /**
         * Sets the name.
         */
        void setName(String name);

        /**
         * Creates a new attribute, not yet added.
         */
        Class.Attribute newAttribute();

        /**
         * Returns the attributes.
         */
        Class.Attribute[] getAttributes();

        /**
         * Replaces the attributes.
         */
        void setAttributes(Class.Attribute[] attributes);

        /**
         * Appends an attribute.
         */
        void addAttribute(Class.Attribute attribute);

        /**
         * Returns the fields.
         */
        Field[] getFields();

        /**
         * Replaces the fields.
         */
        void setFields(Field[] fields);

        /**
         * Appends a field.
         */
        void addField(Field field);

        /**
         * Creates a new field, not yet added.
         */
        Field newField();

        /**
         * Returns the methods.
         */
        Method[] getMethods();

        /**
         * Replaces the methods.
         */
        void setMethods(Method[] methods);

        /**
         * Appends a method.
         */
        void addMethod(Method method);

        /**
         * Creates a new method, not yet added.
         */
        Method newMethod();

    }

    /**
     * Returns the classes.
     */
    Class[] getClasses();

    /**
     * Replaces the classes.
     */
    void setClasses(Class[] classes);

    /**
     * Appends a class.
     */
    void addClass(Class clazz);

    /**
     * Creates a new class entry, not yet added.
     */
    Class newClass();

}
