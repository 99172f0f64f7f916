/*
 * Collects Ant attributes and nested elements, turns them into a java2wsdl command line of long
 * options followed by class names, and runs the tool in-process. processWaspTool parses that list
 * with GetoptManager, which calls the matching option__ method of a fresh Main for each option,
 * and then passes the remaining arguments, the class names, to doMain. The option names written
 * into the list must match those registered on the GetoptManager.
 */
package com.garnetor.wasp.tools.ant;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.types.Path;
import org.apache.tools.ant.types.Reference;

/**
 * Ant task for Java2WSDL: the attributes become the tool's command line options and the classes
 * its arguments.
 *
 * <pre> &lt;java2wsdl dir="out" class="com.x.Hello" soapBindingStyle="document"
 *     soapEncodingStyle="literal" classpath="classes"/&gt; </pre>
 */
public class Java2WSDLTask extends Template {

    private String dir;
    private String classpath;
    private String soapBindingStyle;
    private String soapEncodingStyle;
    private String protocol;
    private boolean force;
    private Vector classNames = new Vector();
    private Vector packageMappings = new Vector();
    private Map packageMap = new java.util.HashMap();
    private Path path;
    /**
     * pathRef holds the classpathRef reference, and path holds the nested classpath element.
     */
    private Path pathRef;

    public void setDir(String dir) {
        this.dir = dir;
    }

    public void setClass(String classes) {
        // Class names from the attribute and from nested class elements share one list.
        classNames.addAll(parseList(classes));
    }

    public void addClass(NameElement ne) {
        classNames.add(ne);
    }

    public void setPackage2TargetNamespace(String mappings) {
        packageMap.putAll(parseMapping(mappings));
    }

    public void addPackage2TargetNamespace(MapElement me) {
        packageMappings.add(me);
    }

    public void setSoapBindingStyle(String style) {
        soapBindingStyle = style;
    }

    public void setSoapEncodingStyle(String style) {
        soapEncodingStyle = style;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public void setClasspath(String classpath) {
        this.classpath = classpath;
    }

    public Path createClasspath() {
        // Each nested classpath element replaces the one before it.
        path = new Path(getProject());
        return path;
    }

    public void setClasspathRef(Reference ref) {
        pathRef = new Path(getProject());
        pathRef.setRefid(ref);
    }

    void processWaspTool() throws BuildException {
        // Done before the options are built, so nested mappings end up in packageMap together with
        // those from the attribute.
        mapElement2Map(packageMappings, packageMap);
        List args = new ArrayList();
        if (dir != null) {
            args.add("--output-directory");
            // A relative dir is resolved against the project's base directory.
            args.add(getProject().resolveFile(dir).getPath());
        }
        // A nested classpath, with the reference appended if both are given, overrides
        // classpathRef, which overrides the classpath attribute. For example, classpath="classes"
        // plus classpathRef="libs" gives the reference's path alone.
        String cp = classpath;
        if (path != null) {
            if (pathRef != null) {
                path.append(pathRef);
            }
            cp = path.toString();
        } else if (pathRef != null) {
            cp = pathRef.toString();
        }
        if (cp != null) {
            args.add("--classpath");
            args.add(cp);
        }
        // Each mapping becomes its own --package-mapping pkg=namespace pair, in the map's
        // unspecified order.
        for (Iterator i = packageMap.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            args.add("--package-mapping");
            args.add(e.getKey() + "=" + e.getValue());
        }
        if (soapBindingStyle != null) {
            args.add("--soap-binding-style");
            args.add(soapBindingStyle);
        }
        if (soapEncodingStyle != null) {
            args.add("--soap-encoding-style");
            args.add(soapEncodingStyle);
        }
        if (protocol != null) {
            args.add("--protocol");
            args.add(protocol);
        }
        if (force) {
            args.add("--force");
        }
        List classes = new ArrayList(nameElements2Strings(classNames));
        // Fails the build before the tool runs if no class was given.
        if (classes.isEmpty()) {
            throw new BuildException("No class given (class attribute or nested class elements)");
        }
        args.addAll(classes);

        com.garnetor.wasp.tools.java2wsdl.Main main = new com.garnetor.wasp.tools.java2wsdl.Main();
        String[] a = (String[]) args.toArray(new String[args.size()]);
        org.ixretia.getopt.manager.GetoptManager g =
                new org.ixretia.getopt.manager.GetoptManager("java2wsdl", a, main, "option__ErrorHandler");
        // Every option but force requires an argument, taken from the token that follows it in the
        // list.
        g.addOption("output-directory", 2, "option__OutputDirectory");
        g.addOption("classpath", 2, "option__Classpath");
        g.addOption("package-mapping", 2, "option__PackageMapping");
        g.addOption("soap-binding-style", 2, "option__SoapBindingStyle");
        g.addOption("soap-encoding-style", 2, "option__SoapEncodingStyle");
        g.addOption("protocol", 2, "option__Protocol");
        g.addOption("force", 0, "option__Force");
        try {
            // Option handlers run on main during process, before doMain sees the class names.
            main.doMain(g.process());
        } catch (BuildException e) {
            // A BuildException passes through unchanged; any other exception, including those
            // thrown by option handlers, is wrapped.
            throw e;
        } catch (Exception e) {
            throw new BuildException(e);
        }
    }
}
