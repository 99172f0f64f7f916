package com.garnetor.wasp.tools.deployment.jarpackager;

import java.util.List;

import org.ixretia.wasp.dd.DeploymentDescriptor;

/**
 * What a client package holds: its descriptor, classes and other files.
 */
public interface ClientPackageContent {

    void setDeploymentDescriptor(DeploymentDescriptor dd);

    DeploymentDescriptor getDeploymentDescriptor();

    /** adds classes (written under WASP-INF/classes/) */
    void addClass(ContentItem item);

    /** adds other files (written under the package root) */
    void addOtherFile(ContentItem item);

    /** the class items, in the order added */
    List getClasses();

    /** the other files, in the order added */
    List getOtherFiles();
}
