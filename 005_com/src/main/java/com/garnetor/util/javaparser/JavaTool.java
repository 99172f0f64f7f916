package com.garnetor.util.javaparser;

import com.garnetor.util.javaparser.java12.Java12Parser;
import com.garnetor.util.javaparser.java15.Java15Parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Finds and reads the source of a class, for what reflection does not give, such as parameter
 * names.
 */
public final class JavaTool {

    private JavaTool() {
    }

    /**
     * Reads the source of the class (the .java file of its outermost class, found as a resource
     * of the class loader) and returns what it declares for the class. Null when no source is
     * found or the source does not declare it, e.g. for an anonymous class. The source is read
     * as Java 1.5, then as Java 1.2, whose grammar takes "enum" as a name; when neither reads it,
     * the Java 1.5 error is thrown as an IllegalArgumentException.
     */
    public static ClassInfo getClassInfo(Class clazz, ClassLoader classLoader) {
        Class outer = clazz;
        while (outer.getDeclaringClass() != null) {
            outer = outer.getDeclaringClass();
        }
        String path = outer.getName().replace('.', '/') + ".java";
        ClassLoader loader = (classLoader != null) ? classLoader : clazz.getClassLoader();

        Map classes;
        try {
            classes = parse(new Java15Parser(), loader, path);
        } catch (IllegalArgumentException java15Error) {
            try {
                classes = parse(new Java12Parser(), loader, path);
            } catch (IllegalArgumentException java12Error) {
                throw java15Error;
            }
        }
        return (classes != null) ? (ClassInfo) classes.get(clazz.getName()) : null;
    }

    /**
     * Null when the loader has no such resource.
     */
    private static Map parse(AbstractJavaParser parser, ClassLoader loader, String path) {
        InputStream in = (loader != null) ? loader.getResourceAsStream(path) : ClassLoader.getSystemResourceAsStream(path);
        if (in == null) {
            return null;
        }
        try {
            return parser.parse(in, path);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // nothing was written, so nothing is lost
            }
        }
    }
}
