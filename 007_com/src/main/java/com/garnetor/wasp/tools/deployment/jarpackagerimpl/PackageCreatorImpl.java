/*
 * Writes a package into a caller's jar stream. It writes the deployment descriptor first, then
 * each group of items with its own base folder. One written set per package is shared by the
 * descriptor and every item, and the descriptor's entry name is recorded in it too.
 */
package com.garnetor.wasp.tools.deployment.jarpackagerimpl;

import com.garnetor.wasp.tools.deployment.jarpackager.ClientPackageContent;
import com.garnetor.wasp.tools.deployment.jarpackager.ContentItem;
import com.garnetor.wasp.tools.deployment.jarpackager.PackageContent;
import com.garnetor.wasp.tools.deployment.jarpackager.PackageCreator;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.ixretia.wasp.dd.DeploymentDescriptor;
import org.ixretia.wasp.dd.DeploymentException;
import org.ixretia.wasp.dd.Writer;

/**
 * Writes package jars in the layout the server deploys: WASP-INF/package.xml,
 * WASP-INF/classes/, WASP-INF/lib/, WASP-INF/wsdl/, other files from the root.
 */
public class PackageCreatorImpl implements PackageCreator {

    public void makePackage(JarOutputStream out, PackageContent content, Map properties)
        throws IOException, DeploymentException {
        // The same set goes to every group, so all entries of one package are recorded in one
        // place.
        Set written = new HashSet();
        writeDescriptor(out, content.getDeploymentDescriptor(), written);
        writeItems(out, content.getClasses(), "WASP-INF/classes/", written);
        writeItems(out, content.getLibs(), "WASP-INF/lib/", written);
        writeItems(out, content.getWSDLs(), "WASP-INF/wsdl/", written);
        writeItems(out, content.getOtherFiles(), "", written);
        // The stream is flushed but not closed; the caller owns it and must finish the jar.
        out.flush();
    }

    public void makeClientPackage(JarOutputStream out, ClientPackageContent content, Map properties)
        throws IOException, DeploymentException {
        // A client package has no libs or WSDL groups, only the descriptor, classes and other
        // files.
        Set written = new HashSet();
        writeDescriptor(out, content.getDeploymentDescriptor(), written);
        writeItems(out, content.getClasses(), "WASP-INF/classes/", written);
        writeItems(out, content.getOtherFiles(), "", written);
        out.flush();
    }

    private static void writeDescriptor(JarOutputStream out, DeploymentDescriptor dd, Set written)
        throws IOException, DeploymentException {
        // This check runs before any entry is put, so a missing descriptor leaves the jar without
        // entries from this call.
        if (dd == null) {
            throw new DeploymentException("The package has no deployment descriptor");
        }
        out.putNextEntry(new JarEntry("WASP-INF/package.xml"));
        written.add("WASP-INF/package.xml");
        // the writer may close its stream; the jar stays open
        OutputStream entry = new FilterOutputStream(out) {
            // Forwards the whole array in one call instead of FilterOutputStream's default of
            // writing one byte at a time.
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
            }

            // Only flushes, so a Writer that closes its stream ends neither the entry nor the jar.
            public void close() throws IOException {
                flush();
            }
        };
        Writer.createWriter().write(dd, entry);
        entry.flush();
        // The entry is closed only after the wrapper is flushed, so every byte of the descriptor
        // belongs to package.xml.
        out.closeEntry();
    }

    private static void writeItems(JarOutputStream out, List items, String base, Set written) throws IOException {
        // Each item gets the group's base folder and the shared set.
        for (Iterator i = items.iterator(); i.hasNext();) {
            ((ContentItem) i.next()).write(out, base, written);
        }
    }
}
