/*
 * Records one dependency of a deployment descriptor: the target may be named by qualified name, by
 * location or both, along with a required version, and once dependency resolution finds and
 * accepts the target it stores it here as the referred descriptor.
 */
package com.ixretia.wasp.dd;

import javax.xml.namespace.QName;

import org.garnetor.transport.client.Endpoint;
import org.ixretia.wasp.dd.Dependency;
import org.ixretia.wasp.dd.DeploymentDescriptor;
import org.ixretia.wasp.dd.DeploymentPart;
import org.ixretia.wasp.dd.Version;

public class DependencyImpl extends DeploymentPartDImpl implements Dependency {

    private QName refname;

    private Version requiredVersion;

    private Endpoint location;

    /**
     * Stays null until resolution accepts a matching descriptor; in resolving mode 2 a missing or
     * mismatched target leaves it null.
     */
    private DeploymentDescriptor referredDD;

    public DependencyImpl(DeploymentDescriptor dd) {
        super(dd);
    }

    public DependencyImpl(DeploymentDescriptor dd, DeploymentPart parent) {
        super(dd, parent);
    }

    public DeploymentDescriptor getReferredDeploymentDescriptor() {
        return referredDD;
    }

    public QName getReferredName() {
        return refname;
    }

    public Version getRequiredVersion() {
        return requiredVersion;
    }

    /**
     * Parses the string into a VersionImpl and returns it; dependency resolution throws for a
     * dependency whose required version was never set.
     */
    public Version setRequiredVersion(String requiredVersion) {
        this.requiredVersion = new VersionImpl(requiredVersion);
        return this.requiredVersion;
    }

    public Endpoint getLocation() {
        return location;
    }

    public void setLocation(Endpoint location) {
        this.location = location;
    }

    public void setReferredName(QName qname) {
        refname = qname;
    }

    public void setReferredDeploymentDescriptor(DeploymentDescriptor dd) {
        referredDD = dd;
    }
}
