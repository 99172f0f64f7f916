/*
 * Holds what a package is made of: a deployment descriptor and four lists of items that
 * PackageCreatorImpl writes out. Each add appends to its list, and each getter returns the list
 * itself, so items come out in the order they were added.
 */
package com.garnetor.wasp.tools.deployment.jarpackagerimpl;

import com.garnetor.wasp.tools.deployment.jarpackager.ContentItem;
import com.garnetor.wasp.tools.deployment.jarpackager.DefinitionContentItem;
import com.garnetor.wasp.tools.deployment.jarpackager.PackageContent;

import java.util.ArrayList;
import java.util.List;

import org.ixretia.wasp.dd.DeploymentDescriptor;

/**
 * The content of a service or client package, as lists of items.
 */
public class PackageContentImpl implements PackageContent {

    /**
     * Stays null until it is set; PackageCreatorImpl refuses to write a package without it.
     */
    private DeploymentDescriptor dd;
    private List classes = new ArrayList();
    private List otherFiles = new ArrayList();
    private List libs = new ArrayList();
    private List wsdls = new ArrayList();

    public void setDeploymentDescriptor(DeploymentDescriptor dd) {
        this.dd = dd;
    }

    public DeploymentDescriptor getDeploymentDescriptor() {
        return dd;
    }

    public void addClass(ContentItem item) {
        classes.add(item);
    }

    public void addOtherFile(ContentItem item) {
        otherFiles.add(item);
    }

    public void addLib(ContentItem item) {
        libs.add(item);
    }

    public void addWSDL(DefinitionContentItem item) {
        wsdls.add(item);
    }

    /**
     * Returns the live list, not a copy, so a caller that changes it changes this content.
     */
    public List getClasses() {
        return classes;
    }

    public List getOtherFiles() {
        return otherFiles;
    }

    public List getLibs() {
        return libs;
    }

    public List getWSDLs() {
        return wsdls;
    }
}
