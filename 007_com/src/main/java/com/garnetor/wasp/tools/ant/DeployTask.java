/*
 * Ant task that deploys a service through CmdDeployTool. The attribute setters store the task's
 * settings, and some of them check the allowed values. processWaspTool checks that a jar, or a
 * class together with a URI, is given. It then builds the command line with toArgs, logs it with
 * the password masked, and hands it to CmdDeployTool.processArguments. Any failure is printed to
 * standard error and rethrown as a BuildException. The classpath can come from a classpathref
 * attribute, from a nested classpath element, or from both joined together.
 */
package com.garnetor.wasp.tools.ant;

import com.garnetor.debug.Category;
import com.garnetor.wasp.tools.deployment.deploytool.CmdDeployTool;

import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.types.Path;
import org.apache.tools.ant.types.Reference;

public class DeployTask extends Template {
    private static final Category log = Category.getCategory(DeployTask.class.getName());
    /**
     * Set by setClasspathRef; toArgs may replace it with a path that joins it with the nested
     * classpath.
     */
    public Path pathRef = null;
    public Path path = null;
    public String targetURL = null;
    public String jar = null;
    public String servicePackage = null;
    public String className = null;
    public String classpath = null;
    public String servicePath = null;
    public String serviceName = null;
    public String context = null;
    public String username = null;
    public String password = null;
    public String securityProvider = null;
    public String sbs = null;
    public String ses = null;
    public String protocol = null;
    public String attachmentType = null;
    public boolean generateWsdl = true;
    public boolean disabled = false;
    public boolean redeploy = false;
    public boolean force = false;
    /**
     * Only a false value adds an argument, "--validate false".
     */
    private boolean validate = true;
    /**
     * Passed through as text to the tool, and also parsed as an integer when an error is reported.
     */
    private String verbose = null;

    @Override
    protected void processWaspTool() throws BuildException {
        log.debug("DeployTask.processWaspTool start");

        try {
            // Sets this JVM-wide system property to "true" before the tool runs; it stays set for
            // the rest of the build.
            System.setProperty("wasp.dontMaskPassword", "true");

            // sets classpath for deploy tool and launches it

            if (targetURL == null) {
                // Only a notice; toArgs supplies the same default target when none was set.
                System.err.println("Using default server URL: 'http://localhost:6060'");
            }

            // A jar takes priority: when it is given, no URI is needed, and toArgs places the jar
            // last as a positional argument.
            if ((jar == null) && (className == null)) {
                throw new BuildException("Classname or jar file must be specified");
            }

            if (jar != null) {
                classpathRef(pathRef);
                classpath(path);
                String[] toArgsArr = toArgs();

                // Print arguments, hiding the password
                String line = "";
                // Any element right after "--password" is logged as "****", so "--password secret
                // --class X" is logged as "--password **** --class X ".
                for (int i = 0; i < toArgsArr.length; i++) {
                    if (i > 0 && "--password".equals(toArgsArr[i - 1])) {
                        line += "****";
                    } else {
                        line += (toArgsArr[i]);
                    }
                    line += (" ");
                }
                log.debug("toArgs: " + line);

                CmdDeployTool.processArguments(toArgsArr);
            } else {
                if (servicePath == null) {
                    // The class branch needs the URI because toArgs always follows "--class" with
                    // "--uri" and servicePath.
                    throw new BuildException("Service path must be specified");
                }
                classpathRef(pathRef);
                classpath(path);
                String[] toArgsArr = toArgs();

                // Print arguments, hiding the password
                String line = "";
                for (int i = 0; i < toArgsArr.length; i++) {
                    if (i > 0 && "--password".equals(toArgsArr[i - 1])) {
                        line += "****";
                    } else {
                        line += (toArgsArr[i]);
                    }
                    line += (" ");
                }
                log.debug("toArgs: " + line);

                CmdDeployTool.processArguments(toArgsArr);
            }
        }
        catch (Exception e) {
            // The message is printed when there is one. The stack trace is printed only if a
            // verbose level is set and either it is above 1 or the exception has no message.
            if (e.getMessage() != null)
                System.err.println("Exception:\n" + e.getMessage());

            if (verbose != null) {
                final int verbLev = Integer.parseInt(verbose);
                if (verbLev > 1 || e.getMessage() == null) {
                    System.err.println("Stack trace:");
                    e.printStackTrace();
                }
            }
            throw new BuildException(e);
        }
        log.debug("DeployTask.processWaspTool finish");
    }

    public void setTarget(String targetURL) {
        this.targetURL = targetURL;
    }

    public void setDisabled(boolean flag) {
        this.disabled = flag;
    }

    public void setGenerateWsdl(boolean flag) {
        this.generateWsdl = flag;
    }

    public void setJarFile(String jar) {
        this.jar = jar;
    }

    public void setClass(String className) {
        this.className = className;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setSecurityProvider(String provider) {
        this.securityProvider = provider;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSoapBindingStyle(String style) {
        // Accepts rpc, document or wrapped in any letter case, and stores the value as given.
        if (!"rpc".equalsIgnoreCase(style) && !"document".equalsIgnoreCase(style) && !"wrapped".equalsIgnoreCase(style))
            throw new BuildException("Soap binding style must be either rpc or document");

        this.sbs = style;
    }

    public void setAttachmentType(String type) {
        // Accepts mime or dime in any letter case.
        if (!"mime".equalsIgnoreCase(type) && !"dime".equalsIgnoreCase(type))
            throw new BuildException("Soap binding style must be either mime or dime");

        this.attachmentType = type;
    }

    public void setSoapEncodingStyle(String style) {
        // Accepts literal or encoded in any letter case.
        if (!"literal".equalsIgnoreCase(style) && !"encoded".equalsIgnoreCase(style))
            throw new BuildException("Soap encoding style must be either encoded or literal");

        this.ses = style;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setPackage(String servicePackage) {
        this.servicePackage = servicePackage;
    }

    public void setRedeploy(boolean flag) {
        log.debug("redeploy " + flag);
        this.redeploy = flag;

    }

    public void setForce(boolean flag) {
        this.force = flag;
    }


    /**
     * Starts with "--deploy --target", then adds the optional switches in a fixed order, then
     * "--classpath", and ends with the jar file. Calling it also changes pathRef: once a nested
     * classpath exists, pathRef holds the joined path after the call.
     */
    public String[] toArgs() {
        Vector retVal = new Vector();

        retVal.add("--deploy");
        retVal.add("--target");

        // Falls back to a fixed local server address when no target was set.
        if (targetURL != null) {
            retVal.add(targetURL);
        } else {
            // add default value
            retVal.add("http://localhost:6060");
        }

        if (context != null) {
            retVal.add("--context");
            retVal.add(context);
        }
        if (redeploy) {
            retVal.add("--redeploy");
        }
        if (force) {
            retVal.add("--force");
        }
        if (!validate) {
            retVal.add("--validate");
            retVal.add("false");
        }

        if (verbose != null) {
            retVal.add("--verbose");
            retVal.add(verbose);
        }

        if (sbs != null) {
            retVal.add("--soap-binding-style");
            retVal.add(sbs);
        }
        if (ses != null) {
            retVal.add("--soap-encoding-style");
            retVal.add(ses);
        }
        if (protocol != null) {
            retVal.add("--protocol");
            retVal.add(protocol);
        }
        if (attachmentType != null) {
            retVal.add("--attachment-type");
            retVal.add(attachmentType);
        }

        if (disabled) {
            retVal.add("--disabled");
        }
        if (username != null) {
            retVal.add("--username");
            retVal.add(username);
        }
        if (password != null) {
            retVal.add("--password");
            retVal.add(password);
        }
        if (securityProvider != null) {
            retVal.add("--security-provider");
            retVal.add(securityProvider);
        }
        if (servicePackage != null) {
            retVal.add("--package");
            retVal.add(servicePackage);
        }
        if (serviceName != null) {
            retVal.add("--service-name");
            retVal.add(serviceName);
        }

        if (className != null) {
            // "--uri" is always emitted together with "--class".
            retVal.add("--class");
            retVal.add(className);
            retVal.add("--uri");
            retVal.add(servicePath);
        }

        // A reference Path takes no nested paths, so both are joined in a new Path.
        if (path != null) {
            if (pathRef != null) {
                // Entries from the referenced path come first and the nested classpath follows,
                // for example a lib path joined with build/classes.
                Path joined = new Path(getProject());
                joined.append(pathRef);
                joined.append(path);
                pathRef = joined;
            } else {
                pathRef = path;
            }
        }


        if (pathRef != null) {
            // Path.toString gives the resolved entries joined by the platform path separator.
            String classpath = pathRef.toString();
            retVal.add("--classpath");
            retVal.add(classpath);
        }

        if (jar != null) {
            // The jar goes last, as a positional argument rather than a flag.
            retVal.add(jar);
        }

        return (String[]) retVal.toArray(new String[0]);
    }

    public void setURI(String servicePath) {
        this.servicePath = servicePath;
    }

    public void setClasspathRef(Reference ref) {
        // Wraps the Ant reference in a new Path; it is resolved when toArgs turns it into text.
        pathRef = new Path(project);
        pathRef.setRefid(ref);
    }

    @Override
    public String toString() {
        return "DeployTask: targetURL=" + targetURL + " jar=" + jar + " className=" + className + " servicePath=" + servicePath;
    }

    private void classpathRef(Path path) {
        pathRef = path;
    }

    private void classpath(Path path) {
        this.path = path;
    }

    public Path createClasspath() {
        // Called by Ant for a nested classpath element; each call replaces the previous Path, so
        // only the last nested element is kept.
        this.path = new Path(this.project);
        return this.path;
    }

    public void setValidate(boolean flag) {
        this.validate = flag;
    }

    public void setVerbose(String level) {
        this.verbose = level;
    }
}
