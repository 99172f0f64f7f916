package com.garnetor.wasp.tools.deployment.jarpackager;

import java.io.IOException;
import java.util.Map;
import java.util.jar.JarOutputStream;

import org.ixretia.wasp.dd.DeploymentException;

/**
 * Writes package jars: WASP-INF/package.xml (the deployment descriptor), WASP-INF/classes/,
 * WASP-INF/lib/, WASP-INF/wsdl/ and the other files.
 */
public interface PackageCreator {

    /**
     * Writes a service package. The stream is left open.
     * @param properties further settings, or null
     */
    void makePackage(JarOutputStream out, PackageContent content, Map properties)
        throws IOException, DeploymentException;

    /**
     * Writes a client package. The stream is left open.
     * @param properties further settings, or null
     */
    void makeClientPackage(JarOutputStream out, ClientPackageContent content, Map properties)
        throws IOException, DeploymentException;
}
