package com.ixretia.wasp.webservice;

public class InstanceNameGenerator {
    
    public static final String INSTANCE_NAME_PREFIX = "WASP.transientInstanceName";
    /**
     * One counter is shared by all class names, so numbers rise across classes.
     */
    private static int instanceCount = 0;

    /**
     * Generates a transient instance name for the given object.
     */
    public static String generateName(Object o) {
        return generateName(o.getClass());
    }
    
    /**
     * Generates a transient instance name for the given class.
     */
    public static String generateName(Class clazz) {
        return generateName(clazz.getName());
    }

    /**
     * Generates a transient instance name for the given class name.
     */
    public static String generateName(String className) {
        String name;
        // Locking on the shared constant makes the increment and the name one atomic step across
        // threads.
        synchronized (INSTANCE_NAME_PREFIX) {
            // For example, "java.lang.Object" with the counter at 0 gives
            // "WASP.transientInstanceName_java.lang.Object_0", and the next call for any class
            // uses 1.
            name = INSTANCE_NAME_PREFIX + "_" + className + "_" + instanceCount++;
        }
        return name;
    }
}
