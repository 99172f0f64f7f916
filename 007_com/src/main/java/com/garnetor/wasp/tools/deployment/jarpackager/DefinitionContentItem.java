package com.garnetor.wasp.tools.deployment.jarpackager;

import javax.wsdl.Definition;

/**
 * A WSDL definition a package holds, written as a file of the package's WSDL folder.
 */
public interface DefinitionContentItem extends ContentItem {

    /** the definition */
    Definition getDefinition();

    /** the file name, relative to the WSDL folder (with the context before it, if any) */
    String getFileName();
}
