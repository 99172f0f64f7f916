/*
 * Client of a server's deploy service: each remote operation gets a DeployService proxy from the
 * WSDL at the server URL plus /DeployService/wsdl, makes one call, and turns any failure other
 * than a DeployException into a DeployException naming the URL. Package contents are first written
 * into an in-memory jar. Redeploy buffers the jar bytes, reads the package's namespace and name
 * from WASP-INF/package.xml, undeploys a matching listed package and then deploys the same bytes.
 * These are separate remote calls, so a failed deploy after the undeploy leaves the package
 * undeployed.
 */
package com.garnetor.wasp.tools.deployment.deploytool;

import com.garnetor.debug.Category;
import com.garnetor.wasp.tools.deployment.jarpackager.PackageContent;
import com.garnetor.wasp.tools.deployment.jarpackagerimpl.PackageCreatorFactoryImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;

import org.garnetor.wasp.WaspSecurity;
import org.garnetor.wasp.types.MessageAttachment;
import org.ixretia.wasp.admin.DeployException;
import org.ixretia.wasp.admin.DeployService;
import org.ixretia.wasp.admin.Package;
import org.ixretia.wasp.admin.PackageInfo;
import org.ixretia.wasp.dd.Builder;
import org.ixretia.wasp.dd.DeploymentDescriptor;
import org.ixretia.wasp.webservice.Registry;

/**
 * Deploys, redeploys, undeploys and lists packages on a running server through its deploy
 * service (at &lt;server URL&gt;/DeployService/).
 */
public class DeployToolImpl {

    private static final Category cat =
            Category.getCategory("com.garnetor.wasp.tools.deployment.deploytool.DeployToolImpl");

    private static final String SERVICE_PATH = "/DeployService/";
    private static final String DD_ENTRY = "WASP-INF/package.xml";

    /** the security provider the credentials were set up with, or null */
    public String provider;

    /**
     * Returns the security providers the deploy service of a server requires (none when the
     * server cannot tell).
     */
    public String[] checkAnRequirements(String url) {
        try {
            String[] r = WaspSecurity.getAnRequirementsForEndpoint(serverURL(url), SERVICE_PATH);
            // A null answer becomes an empty array so callers can loop without a null check.
            return r == null ? new String[0] : r;
        } catch (Exception e) {
            // Any failure, not only a network one, means no requirements; the cause is only logged
            // at debug level.
            cat.debug("No authentication requirements of " + url + ": " + e);
            return new String[0];
        }
    }

    /**
     * Deploys a package jar.
     * @return the package deployed
     */
    public Package deploy(InputStream jar, String url, String context, boolean disabled) throws DeployException {
        if (jar == null) {
            throw new DeployException("No package to deploy");
        }
        MessageAttachment attachment = new MessageAttachment();
        try {
            // setData declares IOException, which is reported as an unreadable package before any
            // remote call is made.
            attachment.setData(jar);
            attachment.setContentType("application/java-archive");
        } catch (IOException e) {
            throw new DeployException("Cannot read the package: " + e.getMessage(), e);
        }
        try {
            return service(url).deployPackage(context == null ? "" : context, disabled, attachment);
        } catch (DeployException e) {
            // Rethrown as is, so a DeployException from service(), which already names the
            // endpoint, is not wrapped twice.
            throw e;
        } catch (Exception e) {
            throw new DeployException("Deployment to " + url + " failed: " + e.getMessage(), e);
        }
    }

    /**
     * Undeploys the package of the jar if it is deployed, then deploys the jar.
     */
    public Package redeploy(InputStream jar, String url, String context, boolean disabled, boolean force)
        throws DeployException {
        byte[] bytes;
        try {
            // The whole jar is buffered because it is read twice: once here for its descriptor and
            // again as the upload.
            bytes = readAll(jar);
        } catch (IOException e) {
            throw new DeployException("Cannot read the package: " + e.getMessage(), e);
        }
        DeploymentDescriptor dd = readDescriptor(bytes);
        // The package is identified by context, target namespace and name; isDeployed compares it
        // with each listed PackageInfo.pckg by equals.
        Package p = new Package(context == null ? "" : context, dd.getTargetNamespace(), dd.getName());
        // A package not yet on the server goes straight to deploy, with no undeploy call.
        if (isDeployed(url, p)) {
            undeploy(url, p, force);
        }
        return deploy(new ByteArrayInputStream(bytes), url, context, disabled);
    }

    /**
     * Makes a jar of the package content and deploys it.
     */
    public Package deploy(PackageContent pc, String url, String context, boolean disabled) throws DeployException {
        return deploy(new ByteArrayInputStream(toJar(pc)), url, context, disabled);
    }

    /**
     * Makes a jar of the package content and redeploys it.
     */
    public Package redeploy(PackageContent pc, String url, String context, boolean disabled, boolean force)
        throws DeployException {
        return redeploy(new ByteArrayInputStream(toJar(pc)), url, context, disabled, force);
    }

    /**
     * Undeploys a package.
     * @param force true to undeploy also when other packages depend on it
     */
    public void undeploy(String url, Package pack, boolean force) throws DeployException {
        try {
            service(url).undeployPackage(pack, force);
        } catch (DeployException e) {
            throw e;
        } catch (Exception e) {
            throw new DeployException("Undeployment of " + pack + " from " + url + " failed: " + e.getMessage(), e);
        }
    }

    /**
     * Returns the packages deployed on a server.
     */
    public PackageInfo[] getDeployedPackages(String url) throws DeployException {
        try {
            PackageInfo[] infos = service(url).getAllPackages();
            // A null from the server becomes an empty array, which isDeployed relies on.
            return infos == null ? new PackageInfo[0] : infos;
        } catch (DeployException e) {
            throw e;
        } catch (Exception e) {
            throw new DeployException("Cannot list the packages of " + url + ": " + e.getMessage(), e);
        }
    }

    private boolean isDeployed(String url, Package p) throws DeployException {
        PackageInfo[] infos = getDeployedPackages(url);
        for (int i = 0; i < infos.length; i++) {
            if (p.equals(infos[i].pckg)) {
                return true;
            }
        }
        return false;
    }

    private static String serverURL(String url) {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    private static DeployService service(String url) throws DeployException {
        String endpoint = serverURL(url) + SERVICE_PATH;
        try {
            return (DeployService) Registry.lookup(endpoint + "wsdl", DeployService.class);
        } catch (Exception e) {
            throw new DeployException("Cannot reach the deploy service at " + endpoint + ": " + e.getMessage(), e);
        }
    }

    private static byte[] toJar(PackageContent pc) throws DeployException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            JarOutputStream jos = new JarOutputStream(bytes);
            // The creator leaves the stream open, so the close on the next line finishes the jar
            // (writing its central directory) before the bytes are taken; without it the array
            // would not be a complete jar.
            PackageCreatorFactoryImpl.instance().create().makePackage(jos, pc, null);
            jos.close();
            return bytes.toByteArray();
        } catch (Exception e) {
            throw new DeployException("Cannot make the package: " + e.getMessage(), e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static DeploymentDescriptor readDescriptor(byte[] jar) throws DeployException {
        try {
            JarInputStream in = new JarInputStream(new ByteArrayInputStream(jar));
            JarEntry e;
            // Takes the first entry whose name is exactly WASP-INF/package.xml; the comparison is
            // case sensitive.
            while ((e = in.getNextJarEntry()) != null) {
                if (DD_ENTRY.equals(e.getName())) {
                    // On a JarInputStream, readAll stops at the end of the current entry, so only
                    // the descriptor's bytes are read.
                    byte[] dd = readAll(in);
                    Builder b = new com.ixretia.wasp.dd.BuilderImpl.BuilderFactoryImpl().createBuilder();
                    return b.read("deploytool:" + System.identityHashCode(dd) + "/" + DD_ENTRY, new ByteArrayInputStream(dd));
                }
            }
        } catch (Exception e) {
            // Read and parse errors alike are wrapped; only a jar without the entry reaches the
            // throw after the loop.
            throw new DeployException("Cannot read the package's descriptor: " + e.getMessage(), e);
        }
        throw new DeployException("The package has no " + DD_ENTRY);
    }
}
