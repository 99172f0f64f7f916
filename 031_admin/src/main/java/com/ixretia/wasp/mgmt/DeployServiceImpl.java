package com.ixretia.wasp.mgmt;

import java.io.IOException;
import java.io.InputStream;

import org.garnetor.wasp.types.MessageAttachment;
import org.ixretia.wasp.admin.AdminServiceException;
import org.ixretia.wasp.admin.DeployService;
import org.ixretia.wasp.admin.Package;
import org.ixretia.wasp.admin.PackageException;
import org.ixretia.wasp.admin.PackageInfo;

/**
 * The deploy system service: installs package jars sent as attachments into the running server,
 * gives back the deployment descriptor of a package and uninstalls packages, all through the
 * server's package repository.
 */
public class DeployServiceImpl extends MgmtService implements DeployService {

    public PackageInfo[] getAllPackages() {
        try {
            return getPackageRepository().getAllPackages();
        } catch (AdminServiceException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * Puts the jar of the package into the attachment, ready to be deployed again.
     */
    public void getPackage(Package pckg, MessageAttachment attachment) throws PackageException {
        try {
            InputStream jar = getPackageRepository().getPackageAsStream(pckg);
            if (jar == null) {
                throw new PackageException("No package " + pckg);
            }
            attachment.setData(jar);
            attachment.setContentType("application/java-archive");
        } catch (AdminServiceException e) {
            throw new PackageException(e.getMessage(), e);
        } catch (IOException e) {
            throw new PackageException("Cannot read the package " + pckg, e);
        }
    }

    /**
     * Installs the package jar of the attachment in the context and returns its name.
     */
    public Package deployPackage(String context, boolean disabled, MessageAttachment attachment) throws PackageException {
        if (attachment == null) {
            throw new PackageException("No package jar attached");
        }
        try {
            InputStream jar = attachment.getData();
            if (jar == null) {
                throw new PackageException("No package jar attached");
            }
            try {
                return getPackageRepository().installPackage(context, disabled, jar);
            } finally {
                jar.close();
            }
        } catch (AdminServiceException e) {
            throw new PackageException(e.getMessage(), e);
        } catch (IOException e) {
            throw new PackageException("Cannot read the package jar", e);
        }
    }

    public void undeployPackage(Package pckg, boolean force) throws PackageException {
        try {
            getPackageRepository().uninstallPackage(pckg, force);
        } catch (AdminServiceException e) {
            throw new PackageException(e.getMessage(), e);
        }
    }
}
