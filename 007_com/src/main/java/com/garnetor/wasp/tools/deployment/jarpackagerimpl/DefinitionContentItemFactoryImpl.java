package com.garnetor.wasp.tools.deployment.jarpackagerimpl;

import com.garnetor.wasp.tools.deployment.jarpackager.DefinitionContentItem;

import javax.wsdl.Definition;

/**
 * Creates WSDL items.
 */
public class DefinitionContentItemFactoryImpl {

    private static final DefinitionContentItemFactoryImpl INSTANCE = new DefinitionContentItemFactoryImpl();

    public static DefinitionContentItemFactoryImpl instance() {
        return INSTANCE;
    }

    /**
     * @param context a folder before the file name, or null / ""
     */
    public DefinitionContentItem create(String context, Definition definition, String fileName) {
        return new DefinitionContentItemImpl(context, definition, fileName);
    }
}
