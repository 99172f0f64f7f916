package com.garnetor.wasp.classloader;

/**
 * Switches the context class loader of the current thread around calls into service or
 * plug-in code. Each prepare method returns the loader it replaced, to be restored with
 * setContextClassLoader, usually in a finally block.
 */
public class ContextClassLoaderHelper {
    private ContextClassLoaderHelper() {
    }

    /**
     * Makes a loader the context class loader of the current thread.
     *
     * @param classLoader the loader to use
     * @return the context class loader used before
     */
    public static ClassLoader prepareContextClassLoader(ClassLoader classLoader) {
        Thread thread = Thread.currentThread();
        ClassLoader old = thread.getContextClassLoader();
        thread.setContextClassLoader(classLoader);
        return old;
    }

    /**
     * Makes the loader of an object's class the context class loader of the current thread.
     * Nothing changes for a null object or a class of the bootstrap loader.
     *
     * @param object the object
     * @return the context class loader used before
     */
    public static ClassLoader prepareContextClassLoaderByObject(Object object) {
        ClassLoader old = Thread.currentThread().getContextClassLoader();
        if (object != null && object.getClass().getClassLoader() != null) {
            Thread.currentThread().setContextClassLoader(object.getClass().getClassLoader());
        }
        return old;
    }

    /**
     * Sets the context class loader of the current thread, for example back to the one a
     * prepare method returned.
     *
     * @param classLoader the loader
     */
    public static void setContextClassLoader(ClassLoader classLoader) {
        Thread.currentThread().setContextClassLoader(classLoader);
    }
}
