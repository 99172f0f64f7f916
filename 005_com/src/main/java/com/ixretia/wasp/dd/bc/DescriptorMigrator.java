package com.ixretia.wasp.dd.bc;

import com.ixretia.wasp.dd.DeploymentDescriptorImpl;

import org.ixretia.wasp.dd.DeploymentDescriptor;

/**
 * Brings descriptors written in an older package namespace to the current one, so they are
 * written back in the current form.
 */
public class DescriptorMigrator {

    /**
     * Namespace of the current descriptor format.
     */
    public static final String CURRENT_NAMESPACE = "http://ixretia.com/wasp/package/1.3";

    /**
     * Moves the descriptor to the current namespace; returns true when it was in another one and
     * so has changed. A null descriptor is left alone.
     */
    public static boolean migrate(DeploymentDescriptor dd) {
        if (!(dd instanceof DeploymentDescriptorImpl)) {
            return false;
        }
        DeploymentDescriptorImpl ddi = (DeploymentDescriptorImpl) dd;
        if (CURRENT_NAMESPACE.equals(ddi.getNamespace())) {
            return false;
        }
        ddi.setNamespace(CURRENT_NAMESPACE);
        ddi.setRequiredNamespace(CURRENT_NAMESPACE);
        return true;
    }
}
