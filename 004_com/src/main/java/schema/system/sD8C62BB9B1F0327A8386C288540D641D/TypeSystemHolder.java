/*
 * Builds the XMLBeans schema type system once, when this class is first initialized, and publishes
 * it through a public static field. The loader looks up SchemaTypeSystemImpl reflectively through
 * this holder's class loader and constructs it with this holder class as its argument. Lookup or
 * construction failures are rethrown as RuntimeExceptions.
 */
package schema.system.sD8C62BB9B1F0327A8386C288540D641D;

import org.apache.xmlbeans.SchemaTypeSystem;

public final class TypeSystemHolder {
    public static final SchemaTypeSystem typeSystem;

    static {
        typeSystem = loadTypeSystem();
        // Resolution runs inside the static initializer, so the field is resolved before any other
        // code can read it.
        typeSystem.resolve();
    }

    private TypeSystemHolder() {}

    private static final SchemaTypeSystem loadTypeSystem() {
        try {
            // Passing true initializes the implementation class, and using the holder's loader
            // lets the lookup succeed where the system class loader cannot see XMLBeans.
            Class implClass = Class.forName(
                    "org.apache.xmlbeans.impl.schema.SchemaTypeSystemImpl",
                    true,
                    ((holderClass == null) ? (holderClass = classForName("schema.system.sD8C62BB9B1F0327A8386C288540D641D.TypeSystemHolder"))
                            : holderClass).getClassLoader());
            return (SchemaTypeSystem) implClass.getConstructor(
                    (classClass == null) ? (classClass = classForName("java.lang.Class")) : classClass)
                    .newInstance(
                            (holderClass == null) ? (holderClass = classForName("schema.system.sD8C62BB9B1F0327A8386C288540D641D.TypeSystemHolder"))
                                    : holderClass);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("Cannot load org.apache.xmlbeans.impl." +
                    "SchemaTypeSystemImpl: make sure xbean.jar is on the classpath.", e);
        } catch (Exception e) {
            throw new RuntimeException("Could not instantiate SchemaTypeSystemImpl (" + e.toString() +
                    "): is the version of xbean.jar correct?", e);
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError that keeps
     * the original cause.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Cached Class objects, filled the first time loadTypeSystem needs them.
     */
    static Class holderClass;
    static Class classClass;
}
