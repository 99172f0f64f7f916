package com.ixretia.wasp.admin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import javax.xml.namespace.QName;

import org.ixretia.wasp.admin.Package;
import org.ixretia.wasp.dd.DeploymentDescriptor;
import org.ixretia.wasp.dd.DeploymentException;
import org.ixretia.wasp.dd.Loader;

/**
 * Loader that finds the descriptors of the packages registered in one context of the package
 * repository, by package name. URIs are left to other loaders.
 */
public class DDLoader implements Loader {

    /**
     * Registered packages, Package to PackageInfoEx; shared with the repository.
     */
    private Map packageIDs;

    /**
     * Context whose packages this loader finds.
     */
    private String context;

    /**
     * Creates a loader over the repository's packages of one context.
     */
    public DDLoader(Map packageIDs, String context) {
        this.packageIDs = packageIDs;
        this.context = context;
    }

    /**
     * Returns the URL of WASP-INF/package.xml of the registered package with that name, or null.
     */
    public String resolve(DeploymentDescriptor parent, QName ddName) throws DeploymentException {
        if (ddName == null) {
            return null;
        }
        PackageInfoEx info;
        synchronized (packageIDs) {
            info = (PackageInfoEx) packageIDs.get(new Package(context, ddName.getNamespaceURI(), ddName.getLocalPart()));
        }
        if (info == null || info.directory == null) {
            return null;
        }
        try {
            return PackageHelper.toURL(new File(info.directory, PackageHelper.DD_FILE_PATH)).toExternalForm();
        } catch (IOException e) {
            throw new DeploymentException("Can't get location of deployment descriptor of " + ddName, e);
        }
    }

    /**
     * URIs are not resolved by this loader, so this returns null.
     */
    public String resolve(DeploymentDescriptor parent, String uri) {
        return null;
    }

    public InputStream load(DeploymentDescriptor parent, String uri) throws DeploymentException {
        try {
            return new URL(uri).openStream();
        } catch (IOException e) {
            throw new DeploymentException("Can't read deployment descriptor from " + uri, e);
        }
    }
}
