package org.ixretia.wasp.admin;

import org.garnetor.wasp.types.MessageAttachment;

/**
 * Remote deployment of packages: list, fetch, deploy and undeploy. Package jars travel as
 * message attachments.
 */
public interface DeployService {

    /**
     * Returns every deployed package.
     */
    PackageInfo[] getAllPackages();

    /**
     * Puts the jar of the package into the attachment.
     */
    void getPackage(Package pckg, MessageAttachment attachment) throws PackageException;

    /**
     * Deploys the package jar carried by the attachment into a context, optionally with its
     * services disabled, and returns its identity.
     */
    Package deployPackage(String context, boolean disabled, MessageAttachment attachment) throws PackageException;

    /**
     * Undeploys a package; force undeploys it even when other packages depend on it.
     */
    void undeployPackage(Package pckg, boolean force) throws PackageException;

}
