package com.ixretia.wasp.dd;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;

import org.ixretia.wasp.dd.DeploymentDescriptor;
import org.ixretia.wasp.dd.DeploymentException;
import org.ixretia.wasp.dd.Loader;

/**
 * Loader that reads descriptors from URLs. It cannot find a descriptor by its name.
 */
public class UriLoader implements Loader {

    /**
     * Names are not resolved by this loader, so this returns null.
     */
    public String resolve(DeploymentDescriptor parent, QName ddName) {
        return null;
    }

    /**
     * Returns the URI when it is a URL, else null.
     */
    public String resolve(DeploymentDescriptor parent, String uri) {
        if (uri == null) {
            return null;
        }
        try {
            new URL(uri);
            return uri;
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public InputStream load(DeploymentDescriptor parent, String uri) throws DeploymentException {
        try {
            return new URL(uri).openStream();
        } catch (IOException e) {
            throw new DeploymentException("Can't read deployment descriptor from " + uri, e);
        }
    }
}
