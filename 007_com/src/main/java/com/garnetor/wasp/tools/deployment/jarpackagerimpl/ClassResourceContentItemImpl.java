package com.garnetor.wasp.tools.deployment.jarpackagerimpl;

/**
 * The class file of a class, found through a class loader: "com.x.Svc" is "com/x/Svc.class".
 */
public class ClassResourceContentItemImpl extends ResourceContentItemImpl {

    /**
     * @param className the class name
     * @param context a folder before the class file's path, or null
     * @param loader the class loader
     */
    public ClassResourceContentItemImpl(String className, String context, ClassLoader loader) {
        super(className.replace('.', '/') + ".class", null, context, loader);
    }
}
