/*
 * Ant container task for nested deploy and undeploy elements. When run, it prints a deprecation
 * notice and goes through the nested elements in creation order. For each one it copies the
 * container's classpath into the element, builds the command line with the element's toArgs and
 * calls CmdDeployTool.main. The inner DeployTask and UndeployTask classes are the nested element
 * types; within this file they hide the package-level DeployTask. They use short option names such
 * as -t, -p and -j.
 */
package com.garnetor.wasp.tools.ant;

import com.garnetor.wasp.tools.deployment.deploytool.CmdDeployTool;

import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.Path;
import org.apache.tools.ant.types.Reference;

public class DeployToolTask extends Template {
    /**
     * Nested deploy and undeploy tasks to perform.
     */
    protected Vector tasks = new Vector();
    /**
     * Container-level classpath from classpathref and a nested classpath element, handed to every
     * nested task when it runs.
     */
    protected Path pathRef = null;
    protected Path path = null;
    protected String soapProtocol = null;

    @Override
    public void processWaspTool() throws BuildException {
        System.err.println("This class is deprecated. Please use DeployTask and UndeployTask instead.");
        // Sets this JVM-wide system property to "true" once, before any nested task runs.
        System.setProperty("wasp.dontMaskPassword", "true");

        final int taskNum = tasks.size();
        Object task = null;

        // Runs the nested tasks in the order their elements were created, which is document order;
        // an exception stops the remaining tasks.
        for (int i = 0; i < taskNum; i++) {
            task = tasks.get(i);
            // These checks refer to the inner classes, the only types the create methods add to
            // the list.
            if (task instanceof DeployTask) {
                processDeploy((DeployTask) task);
            }
            if (task instanceof UndeployTask) {
                processUndeploy((UndeployTask) task);
            }
        }

    }


    protected void processDeploy(final DeployTask task) throws BuildException {
        try {
            // Needs a server URL and either a jar or a class; a class also needs a service path,
            // because toArgs always emits "-u" with it.
            if ((task.jarFile == null && task.className == null) || task.serverURL == null) {
                throw new BuildException("URL of the server and a classname or jar file " + "must be specified");
            }

            if (task.jarFile != null) {
                // The nested element has no classpath attributes of its own, so its classpath
                // always comes from the container.
                task.classpathRef(pathRef);
                task.classpath(path);
                CmdDeployTool.main(task.toArgs());
            } else {
                if (task.servicePath == null) {
                    throw new BuildException("Service path must be specified");
                }
                task.classpathRef(pathRef);
                task.classpath(path);
                CmdDeployTool.main(task.toArgs());
            }
        }
        catch (Exception e) {
            // Every exception is wrapped, including the BuildException thrown just above.
            throw new BuildException(e);
        }
    }

    protected void processUndeploy(final UndeployTask task) throws BuildException {
        try {
            // && binds tighter than ||, so this fails when both the jar and the package are
            // missing, or when the server URL is missing.
            if ((task.jarFile == null) && (task.servicePackage == null) || task.serverURL == null) {
                throw new BuildException("URL of the server and a package or jar file must be specified");
            }

            if (task.jarFile != null) {
                task.classpathRef(pathRef);
                task.classpath(path);
                CmdDeployTool.main(task.toArgs());
            } else if (task.servicePackage != null) {
                task.classpathRef(pathRef);
                task.classpath(path);
                CmdDeployTool.main(task.toArgs());
            }
        }
        catch (Exception e) {
            throw new BuildException(e);
        }
    }

    /**
     * Creates the nested "deploy" element.
     *
     * @return Deploy object.
     */
    public Object createDeploy() {
        // The element is added to the list before Ant sets its attributes, so the attribute values
        // are read only later, when processWaspTool runs.
        final DeployTask task = new DeployTask();
        tasks.add(task);
        return task;
    }

    /**
     * Creates the nested "undeploy" element.
     *
     * @return Undeploy object.
     */
    public Object createUndeploy() {
        // Same as createDeploy: the undeploy element is added to the list before Ant sets its
        // attributes.
        final UndeployTask task = new UndeployTask();
        tasks.add(task);
        return task;
    }

    /**
     * Nested deploy element. It is an inner class, so each instance belongs to its container; Ant
     * names its attributes after the setters, for example serverurl, jarfile, serviceclass,
     * servicepath and servicepackage.
     */
    public class DeployTask extends Task {
        public String serverURL = null;
        public String jarFile = null;
        public String className = null;
        public String servicePath = null;
        public String packageContext = null;
        public String password = null;
        public String username = null;
        public String classpath = null;
        public String securityProvider = null;
        public Path pathRef = null;
        public Path path = null;
        public String servicePackage = null;
        public boolean disabled = false;
        public String sbs = null;
        public String ses = null;

        public String soapProtocol = null;

        public void setServerurl(final String serverURL) {
            this.serverURL = serverURL;
        }

        public void setDisabled(final boolean flag) {
            this.disabled = flag;
        }

        public void setJarfile(final String jarFile) {
            this.jarFile = jarFile;
        }

        public void setServiceclass(final String className) {
            this.className = className;
        }

        public void setSecurityProvider(final String provider) {
            this.securityProvider = provider;
        }

        public void setPackageContext(final String packageContext) {
            this.packageContext = packageContext;
        }

        private void classpathRef(final Path path) {
            pathRef = path;
        }

        private void classpath(final Path path) {
            this.path = path;
        }

        public void setUsername(final String username) {
            this.username = username;
        }

        public void setPassword(final String password) {
            this.password = password;
        }

        public void setSoapBindingStyle(final String sbs) {
            // Accepts only the exact lower-case values rpc or document.
            if (!sbs.equals("rpc") && !sbs.equals("document"))
                throw new BuildException("Soap binding style must be either rpc or document");

            this.sbs = sbs;
        }

        public void setSoapEncodingStyle(final String ses) {
            if (!ses.equals("literal") && !ses.equals("encoded"))
                throw new BuildException("Soap encoding style must be either encoded or literal");

            this.ses = ses;
        }

        public void setProtocol(final String protocol) {
            // Accepts only the exact values soap11 or soap12; anything else fails when the
            // attribute is set.
            if (protocol.equals("soap11"))
                this.soapProtocol = "soap11";
            else if (protocol.equals("soap12"))
                this.soapProtocol = "soap12";
            else
                throw new BuildException("Protocol name must be either soap11 or soap12");
        }

        public void setServicepackage(final String servicePackage) {
            this.servicePackage = servicePackage;
        }

        /**
         * Always starts with "--deploy -t" and the server URL, and places the jar in a "-j"
         * option.
         */
        public String[] toArgs() {

            Vector retVal = new Vector();

            retVal.add("--deploy");
            retVal.add("-t");
            retVal.add(serverURL);

            if (servicePackage != null) {
                retVal.add("-p");
                retVal.add(servicePackage);
            }

            if (packageContext != null) {
                retVal.add("-C");
                retVal.add(packageContext);
            }

            if (sbs != null) {
                retVal.add("--sbs");
                retVal.add(sbs);
            }

            if (ses != null) {
                retVal.add("--ses");
                retVal.add(ses);
            }

            if (soapProtocol != null) {
                retVal.add("--protocol");
                retVal.add(soapProtocol);
            }

            if (disabled)
                retVal.add("--disabled");

            if (username != null) {
                retVal.add("--username");
                retVal.add(username);
            }

            if (password != null) {
                retVal.add("--password");
                retVal.add(password);
            }

            if (jarFile != null) {
                retVal.add("-j");
                retVal.add(jarFile);
            }

            if (className != null) {
                retVal.add("-c");
                retVal.add(className);
                retVal.add("-u");
                retVal.add(servicePath);
            }

            // pathRef is the container's Path object, so both are joined in a new Path and the
            // container's classpath stays as it is.
            if (path != null)
                if (pathRef != null) {
                    // The joined path uses the container path's project, so the referenced entries
                    // come first and the container's own Path object is left unchanged.
                    Path joined = new Path(pathRef.getProject());
                    joined.append(pathRef);
                    joined.append(path);
                    pathRef = joined;
                } else pathRef = path;

            if (pathRef != null) {
                String classpath = pathRef.toString();
                retVal.add("--classpath");
                retVal.add(classpath);
            }

            if (securityProvider != null) {
                retVal.add("--secprovider");
                retVal.add(securityProvider);
            }

            if (soapProtocol != null) {
                retVal.add("--protocol");
                retVal.add(soapProtocol);
            }

            return (String[]) retVal.toArray(new String[0]);
        }

        public void setServicepath(final String servicePath) {
            this.servicePath = servicePath;
        }

        @Override
        public String toString() {
            return "Deploy task: serviceURL=" + serverURL + " jarFile=" + jarFile + " className=" + className + " servicePath=" + servicePath;
        }
    }

    /**
     * Nested undeploy element; it removes a service by package or by jar from the server given
     * with serverurl.
     */
    public class UndeployTask extends Task {
        public String serverURL = null;
        public String servicePackage = null;
        public boolean force = false;
        public String jarFile = null;
        public String password = null;
        public String username = null;
        public String securityProvider = null;
        public String packageContext = null;
        public Path pathRef;
        public Path path;

        public void setPackageContext(final String packageContext) {
            this.packageContext = packageContext;
        }

        public void setServerurl(final String serverURL) {
            this.serverURL = serverURL;
        }

        public void setSecurityProvider(final String provider) {
            this.securityProvider = provider;
        }

        public void setServicepackage(final String servicePackage) {
            this.servicePackage = servicePackage;
        }

        private void classpathRef(final Path ref) {
            this.pathRef = ref;
        }

        private void classpath(final Path path) {
            this.path = path;
        }


        /**
         * Always starts with "--undeploy -t" and the server URL; "-f" is added only when force is
         * set.
         */
        public String[] toArgs() {
            Vector retVal = new Vector();

            retVal.add("--undeploy");
            retVal.add("-t");
            retVal.add(serverURL);

            if (servicePackage != null) {
                retVal.add("-p");
                retVal.add(servicePackage);
            }

            if (jarFile != null) {
                retVal.add("-j");
                retVal.add(jarFile);
            }

            if (force)
                retVal.add("-f");

            if (username != null) {
                retVal.add("--username");
                retVal.add(username);
            }

            if (password != null) {
                retVal.add("--password");
                retVal.add(password);
            }

            if (path != null)
                if (pathRef != null) {
                    // Joins the two paths the same way the deploy element does: the referenced
                    // entries come first.
                    Path joined = new Path(pathRef.getProject());
                    joined.append(pathRef);
                    joined.append(path);
                    pathRef = joined;
                } else pathRef = path;

            if (pathRef != null) {
                String classpath = pathRef.toString();
                retVal.add("--classpath");
                retVal.add(classpath);
            }

            if (securityProvider != null) {
                retVal.add("--secprovider");
                retVal.add(securityProvider);
            }

            if (packageContext != null) {
                retVal.add("-C");
                retVal.add(packageContext);
            }

            return (String[]) retVal.toArray(new String[0]);
        }

        public void setJarfile(final String jarFile) {
            this.jarFile = jarFile;
        }

        public void setForce(final boolean force) {
            this.force = force;
        }

        public void setUsername(final String username) {
            this.username = username;
        }

        public void setPassword(final String password) {
            this.password = password;
        }

        @Override
        public String toString() {
            return "Undeploy task: serverURL=" + serverURL + " servicePackage=" + servicePackage + " force=" + force + " jarFile=" + jarFile;
        }
    }

    public void setClasspathRef(final Reference ref) {
        // Binds the container's classpathref to a new Path; nested tasks receive this object and
        // resolve it when they build their arguments.
        pathRef = new Path(project);
        pathRef.setRefid(ref);
    }

    public Path createClasspath() {
        // Each nested classpath element replaces the previous one, so only the last one reaches
        // the nested tasks.
        this.path = new Path(this.project);
        return this.path;
    }

}
