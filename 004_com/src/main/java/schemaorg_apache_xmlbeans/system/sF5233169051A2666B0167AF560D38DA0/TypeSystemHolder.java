/*
 * Builds the compiled schema type system for this package when the class is first initialised and
 * exposes it through one public constant. Construction goes through reflection, and any failure
 * surfaces as a RuntimeException during class initialisation.
 */
package schemaorg_apache_xmlbeans.system.sF5233169051A2666B0167AF560D38DA0;

import org.apache.xmlbeans.SchemaTypeSystem;

/**
 * Holds the XMLBeans type system compiled from the WS-Policy (2004/09) schema
 * (schemaorg_apache_xmlbeans/src/ws-policy.xsd); its .xsb resources are under
 * schemaorg_apache_xmlbeans/system/sF5233169051A2666B0167AF560D38DA0. XMLBeans finds it by this
 * class name.
 */
public final class TypeSystemHolder {
    /**
     * Set once per class loader during static initialisation; if loadTypeSystem throws, this class
     * cannot be initialised and every later use of it fails.
     */
    public static final SchemaTypeSystem typeSystem = loadTypeSystem();

    private TypeSystemHolder() {
    }

    private static SchemaTypeSystem loadTypeSystem() {
        try {
            // The class is resolved and initialised through this holder's own class loader, and
            // its constructor receives the holder class, which ties the type system to this
            // package.
            Class implClass = Class.forName("org.apache.xmlbeans.impl.schema.SchemaTypeSystemImpl", true,
                    TypeSystemHolder.class.getClassLoader());
            return (SchemaTypeSystem) implClass.getConstructor(new Class[] {Class.class})
                    .newInstance(new Object[] {TypeSystemHolder.class});
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("Cannot load org.apache.xmlbeans.impl.SchemaTypeSystemImpl:"
                    + " make sure the xmlbeans jar is on the classpath.", e);
        } catch (Exception e) {
            throw new RuntimeException("Could not instantiate SchemaTypeSystemImpl (" + e.toString()
                    + "): is the version of the xmlbeans jar correct?", e);
        }
    }
}
