package com.garnetor.wasp.tools.deployment.deploytool;

import java.io.File;
import java.io.InputStream;

import javax.xml.namespace.QName;

/**
 * The settings of one deploy tool run, as the command line gives them.
 */
public class DeployParams {
    /** the server URL, without a trailing '/' */
    public String url;
    /** the package context on the server */
    public String packageContext;
    /** {target namespace}name of the package */
    public QName packageName;
    /** the package jar and its stream */
    public File jarFile;
    public InputStream jarInputStream;
    /** a service class to deploy (instead of a jar): by name, or loaded */
    public String className;
    public Class serviceClass;
    public String classPath;
    /** the path the service class is served at, and its service name */
    public String uri;
    public String serviceName;
    /** what to do */
    public boolean deploy;
    public boolean redeploy;
    public boolean undeploy;
    public boolean list;
    /** set when only help or version was asked for, or the options were wrong */
    public boolean noAction;
    public boolean disabled;
    public boolean force;
    /** credentials and security provider */
    public String userName;
    public String password;
    public String provider;
    /** Java2WSDL settings: -1 / 0 / null for the defaults */
    public int bidStyle = -1;
    public int encStyle = -1;
    public int protocol = 0;
    public String attachmentType;
    public boolean generateWSDL = true;
    /** validate the package's descriptor when it is read */
    public boolean validate = true;
    public int verbose = 1;
}
