/*
 * Read-only view of a class space: getters fetch keyed values through getValue and cast them to
 * strings, string arrays or arrays of nested config views, while each setter and each new factory
 * method throws UnsupportedOperationException. Keys are singular where the methods are plural.
 */
package com.garnetor.config.xml.builtin;

import com.garnetor.config.xml.XMLConfigurable;
import com.garnetor.wasp.config.ClassSpaceConfig;

public class ClassSpaceConfigImpl extends BuiltinProxy implements ClassSpaceConfig {

    public ClassSpaceConfigImpl ( XMLConfigurable c ) {
        super(c);
    }

    public ClassPath[] getClassPaths() {
        // The singular key is paired with an array class as the expected type, and the cast needs
        // getValue to return a ClassPath array or null.
        return ( ClassPath[] ) c.getValue( "classPath", ClassSpaceConfig.ClassPath[].class, null );
    }

    public void setClassPaths(ClassPath[] classPath) {
        throw new UnsupportedOperationException( "Method setClassPaths() not yet implemented." );
    }

    public ClassPath newClassPath() {
        throw new UnsupportedOperationException( "Method newClassPath() not yet implemented." );
    }

    public String getName() {
        return (String) c.getValue( "name", String.class, null );
    }

    public void setName(String name) {
        throw new UnsupportedOperationException( "Method setName() not yet implemented." );
    }

    public ClassSpaceConfig[] getChildClassSpaces() {
        // Child spaces are read from the "classSpace" key as nested ClassSpaceConfig views.
        return ( ClassSpaceConfig[] ) c.getValue( "classSpace", ClassSpaceConfig[].class, null );
    }

    public void setChildClassSpaces(ClassSpaceConfig[] childClassSpace) {
        throw new UnsupportedOperationException( "Method setChildClassSpaces() not yet implemented." );
    }

    public ClassSpaceConfig newChildClassSpace(boolean temp) {
        throw new UnsupportedOperationException( "Method newChildClassSpace() not yet implemented." );
    }

    public String[] getParentClassSpaces() {
        // Parent spaces come back as plain name strings, unlike children, which are nested views.
        return (String[]) c.getValue( "parentClassSpace", String[].class, null );
    }

    public void setParentClassSpaces(String[] parentClassSpace) {
        throw new UnsupportedOperationException( "Method setParentClassSpace() not yet implemented." );
    }
}
