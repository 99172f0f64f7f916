package com.garnetor.wasp.tools.deployment.jarpackager;

import java.util.List;

/**
 * What a service package holds: besides a client package's content, libraries and WSDL
 * definitions.
 */
public interface PackageContent extends ClientPackageContent {

    /** adds a library (written under WASP-INF/lib/) */
    void addLib(ContentItem item);

    /** adds a WSDL definition (written under WASP-INF/wsdl/) */
    void addWSDL(DefinitionContentItem item);

    /** the libraries, in the order added */
    List getLibs();

    /** the WSDL items, in the order added */
    List getWSDLs();
}
