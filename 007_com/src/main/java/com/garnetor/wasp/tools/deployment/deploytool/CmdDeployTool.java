/*
 * Command-line front end that turns arguments into a DeployParams object and runs a deploy,
 * redeploy, undeploy or listing against a server through a shared DeployToolImpl. main calls
 * processArguments, which parses options with Getopt in getOptions; doIt then fills in defaults
 * and dispatches to doDeploy, doUndeploy or doListing. Each of these calls setCredentials first to
 * choose the deployer's security provider. The deployer, the current DeployParams and the custom
 * class loader are static and shared by all methods, so one run happens at a time. Help, version
 * and missing-value errors set noAction, which makes doIt return at once.
 */
package com.garnetor.wasp.tools.deployment.deploytool;

import com.garnetor.debug.Category;
import com.garnetor.wasp.ToolsSetup;
import com.garnetor.wasp.tools.common.util.UtilFactory;
import com.garnetor.wasp.tools.deployment.jarpackager.PackageContent;
import com.garnetor.wasp.tools.deployment.packagemaker.PackageContentException;
import com.garnetor.wasp.tools.deployment.packagemaker.PackageContentHelper;
import com.garnetor.wasp.tools.deployment.packagemaker.PackageContentHelperImpl;
import com.ixretia.wasp.dd.BuilderImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.jar.JarFile;

import javax.xml.namespace.QName;

import org.garnetor.wasp.tools.deployment.deploytool.DeployToolFactory;
import org.ixretia.getopt.Getopt;
import org.ixretia.getopt.LongOpt;
import org.ixretia.wasp.Version;
import org.ixretia.wasp.Wasp;
import org.ixretia.wasp.admin.DeployException;
import org.ixretia.wasp.admin.PackageInfo;
import org.ixretia.wasp.dd.Builder;
import org.ixretia.wasp.dd.DeploymentDescriptor;
import org.ixretia.wasp.dd.DeploymentException;

/**
 * Command line deployment tool.
 * It creates DeployTool instance and calls its deploy and undeploy methods
 * in response to user input.
 */
public class CmdDeployTool {

  private static final Category cat =
          Category.getCategory("com.garnetor.wasp.tools.deployment.deploytool.CmdDeployTool");

  /**
   * Namespace given to a package name passed to -p without a colon.
   */
  private static final String DEF_PACK_TNS = "http://my.org";
  /**
   * Path inside the JAR where getDeploymentDescriptor expects the descriptor; its presence is
   * checked before parsing.
   */
  private static final String DD_FILENAME = "WASP-INF/package.xml";

  /**
   * Target used by doIt when no --target was given.
   */
  private static final String DEFAULT_URL = "http://localhost:6060/";
  /**
   * Context used when no -x was given. It is applied only after the listing branch in doIt, so a
   * listing without -x shows packages of every context.
   */
  private static final String DEFAULT_CONTEXT = "";

  /**
   * Created once in the static block; it also carries the security provider chosen by
   * setCredentials.
   */
  static DeployToolImpl deployer;
  /**
   * Parameters of the current run, replaced by processArguments and read by main to decide whether
   * to print a stack trace.
   */
  static DeployParams deployParams;
  private static ResourceBundle bundles = PropertyResourceBundle.
      getBundle("com/garnetor/wasp/tools/deployment/deploytool/MessagesBundle",
                Locale.getDefault());
  /**
   * Set by doDeploy when --classpath is given and used both to load the service class and to
   * prepare the package content; main clears it after a normal run.
   */
  private static ClassLoader customClassLoader = null; // custom classloader for cmd deploytool
  // Commandline arguments
  private static final char CHAR_DEPLOY         = 'd';  /* --deploy                         */
  private static final char CHAR_REDEPLOY       = 'r';  /* -r, --redeploy                   */
  private static final char CHAR_UNDEPLOY       = 'w';  /* --undeploy                       */
  private static final char CHAR_LIST           = 'l';  /* -l, --list                       */
  private static final char CHAR_CONTEXT        = 'x';  /* -x, --context <context_name>     */
  private static final char CHAR_PACKAGE        = 'p';  /* -p, --package <package_name>     */
  private static final char CHAR_VERSION        = 'v';  /* --version                        */
  private static final char CHAR_HELP           = 'h';  /* -h, --help                       */
  private static final char CHAR_CLASS          = 'c';  /* -c,--class <class_name>          */
  private static final char CHAR_URI            = 'u';  /* -u, --uri <uri>                  */
  private static final char CHAR_JAR            = 'j';  /* -j, --jar <jar_file>             */
  private static final char CHAR_TARGET         = 't';  /* -t, --target <url>               */
  private static final char CHAR_USERNAME       = 'U';  /* --username <username>            */
  private static final char CHAR_PASSWORD       = 'P';  /* --password <password>            */
  private static final char CHAR_SEC_PROVIDER   = 'S';  /* --secprovider <secprovider>      */
  private static final char CHAR_CLASSPATH      = 's';  /* -s,--classpath <classpath>        */
  private static final char CHAR_DISABLED       = 'D';  /* --disabled                       */

  // choosing encoding style and binding style as a long arguments only are not enough
  // -[ and -] should be thinked ?
  private static final char CHAR_SES            = '[';  /* --ses                            */
  private static final char CHAR_SBS            = ']';  /* --sbs                            */


  /**
   * Code returned by Getopt for the long-only --protocol option; it never appears in the short
   * option string.
   */
  private static final char CHAR_PROTOCOL       = '\n';  /* --protocol                       */

  private static final char CHAR_VERBOSE        = 'V';  /* --verbose                        */
  private static final char CHAR_FORCE          = 'f';  /* -f, --force                      */

  private static final char CHAR_SERVICE_NAME   = 'n';  /* -n, --service-name               */

  /**
   * Code for the long-only --attachment-type option.
   */
  private static final char CHAR_ATTACHMENT_TYPE = 'A';

  /**
   * Code for the long-only --generate-wsdl option, which can only switch WSDL creation off.
   */
  private static final char CHAR_GENERATE_WSDL= 'G';

  private static final char CHAR_VALIDATE = 'T'; /* --validate */

  static {
    // A creation failure is printed rather than thrown, so class initialisation still completes
    // and deployParams is still set for main.
    try {
      deployer = (DeployToolImpl) DeployToolFactory.newDeployTool();
    } catch (Throwable e) {
      e.printStackTrace();
    }

    deployParams = new DeployParams();
  }

  /**
   * Disable object creation.
   */
  private CmdDeployTool() {}

  /**
   * Processes command-line arguments.
   * @param args command-line arguments
   * @throws Exception if there is an error
   */
  public static void processArguments(String[] args) throws Exception {
    cat.debug("processArguments started");

    // With no arguments or only one, just help text is printed: a lone --deploy or --undeploy
    // shows that action's help, anything else shows the general text.
    if (args == null || args.length == 0) {
      System.out.println("No arguments given. First argument must be either '--deploy' or '--undeploy'.");
      helpBackwardCompatible();

      return;
    } else if(args.length == 1) {  // back compatible
      if ("--deploy".equals(args[0])) { // backward compatibility
        helpDeploy();
        return;
      }  else if("--undeploy".equals(args[0])) {
        helpUndeploy();
        return;
      }
      helpBackwardCompatible();
      return;
    }
    // now we know that args has more elements
    Getopt g = new Getopt("deployTool", args, createShortOpts(), createLongOpts());

    // accept @file
    args = g.includeArgFiles();

    // A fresh DeployParams per call, so nothing carries over from an earlier run. It is stored in
    // the static field before parsing, so main sees the verbose level even when parsing throws.
    deployParams = new DeployParams();
    getOptions(g, deployParams);

    try {
      doIt(deployParams);
    }
    finally {
      // The JAR stream opened during option parsing is closed here whatever doIt does; a close
      // failure is only logged, so it does not replace an exception already thrown by doIt.
      if(deployParams.jarInputStream != null) {
        try {
          deployParams.jarInputStream.close();
        } catch (IOException e) {
          // only logged
          cat.warn(e.getMessage(), e);
        }
      }
    }

    cat.debug("processArguments finished ");
  }

  public static void main(String[] args) {
    try {
      processArguments(args);
    } catch(Exception e) {
      // The message goes to stderr when present. The stack trace is added at verbose level 2 or
      // more, or whenever the exception has no message, and the process exits with -1.
      if (e.getMessage() != null) {
        System.err.println("Exception:\n" + e.getMessage());
      }
      if (deployParams.verbose > 1 || e.getMessage() == null) {
        System.err.println("Stack trace:");
        e.printStackTrace();
      }
      System.exit(-1);
    }
    customClassLoader = null; // custom classloader for cmd deploytool
  }

  public static void doIt(DeployParams dp)
    throws DeployException, DeploymentException, PackageContentException, IOException {
    // noAction is set by help, version and missing-value options, so those runs end after
    // printing.
    if (dp.noAction) return;
    // The default target is filled in before the list check, so listing also gets a URL.
    if (dp.url == null) {
      System.out.println("Using default value 'http://localhost:6060' as a target URL. (Use '--target' to specify other URL.)");
      dp.url = DEFAULT_URL;
    }

    if (dp.list) {
      doListing(dp);
      return;
    }
    if (dp.packageContext == null) {
      dp.packageContext = DEFAULT_CONTEXT;
    }

    // getOptions makes deploy and undeploy exclusive; with neither set, nothing is sent to the
    // server.
    if (dp.deploy) {
      doDeploy(dp);
    } else if (dp.undeploy) {
      doUndeploy(dp);
    }
    // The Wasp runtime is shut down after a deploy or undeploy, or when neither was requested;
    // failures during shutdown are ignored.
    try {
      Wasp.destroy();
    }
    catch (Exception ignore) {}
  }

  /**
   * An explicit --secprovider is used as given. Otherwise the server at the target URL is asked
   * which providers it requires, and credentials are set only when it names at least one. The
   * chosen provider is stored on the shared deployer.
   */
  private static void setCredentials(DeployParams deployParams) throws DeployException {
    if(deployParams.provider != null) {
      deployer.provider =
        ToolsSetup.setCredentials(new String[] { deployParams.provider },
                                 deployParams.userName, deployParams.password);
    } else {
      String[] reqs = deployer.checkAnRequirements(deployParams.url);

      if (reqs.length > 0) {
        deployer.provider = ToolsSetup.setCredentials(reqs,
                                                     deployParams.userName,
                                                     deployParams.password);
      }
    }
    if(deployer.provider != null) {
      System.out.println("  using security provider:" + deployer.provider);
    }
  }

  private static void doDeploy(DeployParams deployParams)
    throws DeployException, DeploymentException, PackageContentException, IOException {

    // At least one source is required: a JAR (file or opened stream) or a service class.
    if (deployParams.jarFile == null && deployParams.className == null
        && deployParams.serviceClass == null && deployParams.jarInputStream == null) {
      throw new DeployException("Package JAR name or className or destination url is not specified");
    }

    setCredentials(deployParams);
    org.ixretia.wasp.admin.Package p;
    // Without a class, the JAR stream opened by getOptions is sent. With verbose on, the
    // descriptor is parsed first and the result discarded, so a JAR that lacks a descriptor or
    // fails to parse is rejected here before anything is sent.
    if (deployParams.className == null && deployParams.serviceClass == null) {
      // deploy package from JAR file
      if (deployParams.verbose > 0) {
        getDeploymentDescriptor(deployParams);
      }
      // --redeploy selects redeploy, which also takes the force flag; a plain deploy does not.
      if (deployParams.redeploy) {
        p = deployer.redeploy(deployParams.jarInputStream, deployParams.url,
                        deployParams.packageContext, deployParams.disabled, deployParams.force);
      } else {
        p = deployer.deploy(deployParams.jarInputStream, deployParams.url,
                        deployParams.packageContext, deployParams.disabled);
      }
      // clean up
      if (deployParams.jarInputStream != null) {
        deployParams.jarInputStream.close();
      }

    } else {
      // deploy package from the specified service class
      Class serviceClass = null;
      // A class name starting with jndi: is not loaded locally. serviceClass stays null, so no
      // WSDL is requested and the package content is prepared with a null class loader.
      if (!deployParams.className.startsWith("jndi:")) {
        serviceClass = deployParams.serviceClass;
        // With --classpath, classes are loaded through a URL class loader over that path whose
        // parent is the system loader.
        if (deployParams.classPath != null) {
          customClassLoader = getCustomClassLoader(deployParams.classPath);
        }

        try {
          // A serviceClass already present in the parameters is kept; otherwise the named class is
          // loaded and initialised through the custom loader or the default one. For example, -c
          // a.B -s lib/x.jar loads a.B through a loader over lib/x.jar.
          if (serviceClass == null) {
            if(customClassLoader == null) {
              serviceClass = Class.forName(deployParams.className);
            } else {
              serviceClass = Class.forName(deployParams.className, true, customClassLoader);
            }
          }
        } catch (ClassNotFoundException e) {
          throw new DeployException("Cannot load class " + deployParams.className);
        }
        if (serviceClass == null) {
          throw new DeployException("Cannot load class " + deployParams.className);
        }
      }
      // --uri is required for a class deployment because it becomes the service endpoint.
      if (deployParams.uri == null) {
        throw new DeployException("Service uri has to be specified");
      }
      PackageContentHelper pch = PackageContentHelperImpl.create();

      // create holder and fill data
      PackageContentHelper.ServiceInfoHolder sholder =
        new PackageContentHelper.ServiceInfoHolder();

      sholder.setServiceClass(deployParams.className);
      sholder.setEndpoint(deployParams.uri);
      // -1 means the style option was not given, and only then is the holder's own default kept. A
      // protocol of 0 and a null attachment type likewise mean the option was not set.
      if(deployParams.bidStyle != -1) {
        sholder.setBindingStyle(deployParams.bidStyle);
      }
      if(deployParams.encStyle != -1) {
        sholder.setEncodingStyle(deployParams.encStyle);
      }
      if(deployParams.protocol != 0) {
        sholder.setProtocol(deployParams.protocol);
      }
      if(deployParams.attachmentType != null) {
        sholder.setAttachmentType(deployParams.attachmentType);
      }

      sholder.setServiceName(deployParams.serviceName);

      // WSDL is requested only when --generate-wsdl was not set to false and the class is loaded
      // locally.
      if(deployParams.generateWSDL &&
         !deployParams.className.startsWith("jndi:")) {
        sholder.setCreateWSDL(true);
      } else {
        sholder.setCreateWSDL(false);
      }

      // prepare PackageContent
      PackageContent pc;
      // The loader passed is the custom one when present, else the loader that defined the service
      // class; for jndi: names it is null.
      if (serviceClass != null) {
        if(customClassLoader != null) {
          pc = pch.preparePackageContent(sholder, customClassLoader, deployParams.packageName);
        }
	else {
	  pc = pch.preparePackageContent(sholder, serviceClass.getClassLoader(),
	                                 deployParams.packageName);
	}
      }
      else {
	pc = pch.preparePackageContent(sholder, null, deployParams.packageName);
      }

      if (deployParams.redeploy) {
        p = deployer.redeploy(pc, deployParams.url, deployParams.packageContext, deployParams.disabled, deployParams.force);
      } else {
        p = deployer.deploy(pc, deployParams.url, deployParams.packageContext, deployParams.disabled);
      }
    }

    // Success is reported only when the deployer returns a package.
    if(p != null) {
      System.out.println(bundles.getString("deploytool.succeployed") + " " + deployParams.url);
    }
  }

  // undeploy action
  private static void doUndeploy(DeployParams deployParams) throws DeployException {
    // Undeploy needs a package name from -p or a JAR to read it from; the JAR is opened only when
    // -p is absent.
    if ((deployParams.packageName == null) && (deployParams.jarFile == null)) {
      throw new DeployException("Package jar file name or package name is not specified");
    }

    setCredentials(deployParams);
    if (deployParams.packageName == null) {
      try {
        deployParams.packageName = getPackageName(deployParams);
      }
      catch (Exception e) {
        throw new DeployException("Cannot get package name from the given JAR file." + e);
      }
      if (deployParams.packageName == null) {
        throw new DeployException("Cannot get package name from the given JAR file.");
      }
    }
    // The server package is identified by context plus namespace and local name; without -x the
    // context is the empty default.
    org.ixretia.wasp.admin.Package pack =
      new org.ixretia.wasp.admin.Package(deployParams.packageContext, deployParams.packageName.getNamespaceURI(), deployParams.packageName.getLocalPart());

    deployer.undeploy(deployParams.url, pack, deployParams.force);

    System.out.println(bundles.getString("deploytool.undeployend"));
  }

  private static void doListing(DeployParams deployParams) throws DeployException {
    if(deployParams.url == null) {
      System.err.println("URL of Ixretia Server must be set.");
      return;
    }

    setCredentials(deployParams);

    // The target URL is always set here, because doIt fills it in before calling doListing.
    PackageInfo[] infos = deployer.getDeployedPackages(deployParams.url);

    printOutPackages(infos, deployParams);
  }

  private static void printOutPackages(PackageInfo[] infos, DeployParams dp) {
    // sort packages according to the context and name
    Arrays.sort(infos, new PackageInfoComparator());
    int count = 0;
    System.out.println("context, {target namespace}package name, version");
    System.out.println("-----------------------------------------------------");
    for(int i=0; i < infos.length; i++) {
      StringBuffer sb = new StringBuffer();
      // A null context prints every package, otherwise only those whose context matches exactly.
      // Each line has the form /ctx, {ns}name, followed by the version.
      if((dp.packageContext==null) || dp.packageContext.equals(infos[i].pckg.context)) { // print all or just those in the context
        sb.append("/" + infos[i].pckg.context + ", ");
        sb.append("{" + infos[i].pckg.targetNamespace + "}");
        sb.append(infos[i].pckg.name + ", ");
        sb.append(infos[i].version);
        System.out.println(sb.toString());
        count++;
      }
    }
    System.out.println("");
    StringBuffer summary = new StringBuffer();
    summary.append(count);
    // Singular only for exactly one: 0 packages, 1 package, 2 packages.
    summary.append(count!=1 ? " packages " : " package ");
    summary.append("on the server ");
    summary.append(dp.url);
    summary.append(dp.packageContext!=null ? " in the context " + dp.packageContext + "." : " .");
    System.out.println(summary.toString());
    System.out.println("");
  }

  /**
   * Compares context, target namespace and name in that order with String.compareTo, so the
   * ordering is case-sensitive and the first difference decides.
   */
  private static class PackageInfoComparator implements Comparator {
    public int compare(Object o1, Object o2) {
      PackageInfo pi1 = (PackageInfo) o1;
      PackageInfo pi2 = (PackageInfo) o2;
      int i = pi1.pckg.context.compareTo(pi2.pckg.context);
      if(i!=0) return i;
      i = pi1.pckg.targetNamespace.compareTo(pi2.pckg.targetNamespace);
      if(i!=0) return i;
      i = pi1.pckg.name.compareTo(pi2.pckg.name);
      return i;
    }

    public boolean equals(Object o) {
      return o.equals(this);
    }
  }

  /**
   * @param g        Getopt object (for parsing cmd line options)
   * @param dp       DeployParams object to store all the parameters in
   * @exception Exception
   */
  private static void getOptions(Getopt g, DeployParams dp) throws Exception{

    String arg;

    int c;
    // Each getopt call returns the next option code, and -1 ends the loop. A later option
    // overwrites an earlier value of the same field.
    while ((c = g.getopt()) != -1) {
      switch (c) {
        // The leading '-' in the short option string makes Getopt return code 1 for bare
        // arguments, so a bare file name is handled like -j. The stream is opened here, so a
        // missing file fails during parsing, and a second JAR closes the first stream.
        case 1:  // non option arguments will be given as package file name
        case CHAR_JAR:  // get package jar-file
          dp.jarFile = new File(g.getOptarg().trim());
          FileInputStream fis = new FileInputStream(dp.jarFile);
          if(fis == null) {
            throw new DeployException("Cannot open stream from file " + dp.jarFile);
          }
          if (dp.jarInputStream != null) {
            dp.jarInputStream.close();
          }
          dp.jarInputStream = fis;
          break;
        case CHAR_FORCE : // force action
          dp.force = true;
          break;
        case CHAR_DISABLED: // deploy the JAR file(s) in the disabled state
          dp.disabled = true;
          break;
        case CHAR_PACKAGE:  // get package name
          String s = g.getOptarg().trim();

	  // The part after the last colon is the local name and everything before it is the namespace,
	  // so urn:a:pkg gives namespace urn:a and name pkg. Without a colon the default namespace is
	  // used.
	  int index = s.lastIndexOf(':');
	  if(index == -1) {
            dp.packageName = new QName(DEF_PACK_TNS, s);
	  }
	  else {
	    String tns = s.substring(0, index);
	    String localPart = s.substring(index+1, s.length());
            dp.packageName = new QName(tns, localPart);
	  }



          break;
        case CHAR_CONTEXT:  // package context or for backward compatibility (-C)
        case 'C':
          if ('C' == c) {
            // TODO do we want to support the switch '-C' next time ?
            System.err.println("The switch '-C' is deprecated. Please use '-x' or '--context' instead.");
          }
          dp.packageContext = g.getOptarg().trim();
          break;
        case CHAR_TARGET:  // get target server URL
          dp.url = g.getOptarg().trim();
          // One trailing slash is removed, so a target ending in / is stored without it.
          if (dp.url.endsWith("/")) {
            dp.url = dp.url.substring(0, dp.url.length() - 1);
          }
          break;
        case CHAR_URI : // uri of the service to be deployed
          dp.uri = g.getOptarg().trim();
          break;
        case CHAR_CLASS : // class of the service to deployed
          dp.className = g.getOptarg().trim();
          break;
        // Deploy and undeploy clear each other, so whichever comes last on the command line
        // counts.
        case CHAR_DEPLOY : // deploy package to server
          dp.deploy = true;
          dp.undeploy = false;
          break;
        case CHAR_REDEPLOY : // redeploy package on the server
          dp.redeploy = true;
          break;
        case CHAR_UNDEPLOY : // undeploy package from server
          dp.undeploy = true;
          dp.deploy = false;
          break;
        case CHAR_LIST:
          dp.list = true;
          break;
        case CHAR_CLASSPATH:
          dp.classPath = g.getOptarg().trim();
          break;
        case CHAR_USERNAME : // login username
          dp.userName = g.getOptarg().trim();
          break;
        case CHAR_PASSWORD : // login password
          dp.password = g.getOptarg().trim();
          break;
        case CHAR_SEC_PROVIDER : // security provider
          dp.provider = g.getOptarg().trim();
          break;
        case CHAR_PROTOCOL:
          String protocol = g.getOptarg();
          // Several protocols can be named in one value. Each substring found ORs its flag into
          // protocol, so a value containing both soap11 and httpget sets both flags.
          if (protocol.indexOf("soap11") != -1) {
	    dp.protocol |= 0x131;
          }
          if (protocol.indexOf("soap12") != -1) {
	    dp.protocol |= 0x132;
          }
          if (protocol.indexOf("httpget") != -1) {
            dp.protocol |= 0x134;
          }
          break;
        case CHAR_SBS :
          String bidStyle = g.getOptarg();
          if(bidStyle.equalsIgnoreCase("rpc")) {
            dp.bidStyle = 272;
            break;
          } else if(bidStyle.equalsIgnoreCase("document")) {
            dp.bidStyle = 273;
            break;
          } else if(bidStyle.equalsIgnoreCase("wrapped")) {
            dp.bidStyle = 274;
            break;
          }
          // an unknown binding style falls through to the encoding style handling

        case CHAR_SES :
          String encStyle = g.getOptarg();

          // Matching ignores case. An unknown or missing value leaves encStyle unchanged, since
          // equalsIgnoreCase with null gives false.
          if("literal".equalsIgnoreCase(encStyle)) {
            dp.encStyle = 1;
          } else if("encoded".equalsIgnoreCase(encStyle)) {
            dp.encStyle = 0;
          }
          break;
          case CHAR_ATTACHMENT_TYPE:
            String attachmentType = g.getOptarg();

            // mime and dime map to their content types; any other value keeps the current type.
            if("mime".equalsIgnoreCase(attachmentType)) {
              dp.attachmentType = "multipart/related";
            } else if("dime".equalsIgnoreCase(attachmentType)) {
              dp.attachmentType = "application/dime";
            }
            break;

          case CHAR_GENERATE_WSDL:
            // Only the value false turns WSDL generation off; any other value, or none, leaves the
            // current setting.
            if("false".equalsIgnoreCase(g.getOptarg())) {
              dp.generateWSDL = false;
            }
            break;
          case CHAR_VALIDATE:
            arg = g.getOptarg();
            if(arg != null) {
              // Boolean parsing gives true only for "true" in any case; every other value gives
              // false.
              dp.validate = new Boolean(arg).booleanValue();
            }
            break;
        // Help and version stop parsing at once and mark the run as no-action, so any options
        // after them are ignored.
        case CHAR_HELP:
          dp.noAction = true;
          help(dp);
          return;
        case CHAR_VERSION:
          printVersion();
          dp.noAction = true;
          return;
        case CHAR_VERBOSE: // verbose level
          arg = g.getOptarg();
          if(arg != null) {
            // A non-numeric value throws NumberFormatException out of processArguments. Above 0,
            // verbose enables descriptor pre-parsing and location-aware parsing; above 1, main
            // prints stack traces.
            dp.verbose = Integer.parseInt(arg);
          }
          break;
        case CHAR_SERVICE_NAME: // the name of the service to be deployed
          dp.serviceName = g.getOptarg().trim();
          break;
        // ':' is returned when a required value is missing and cancels the run; '?' for an unknown
        // option only prints a warning, and parsing continues.
        case ':':
          System.out.println("Value is required for option " + (char) g.getOptopt());
          dp.noAction = true;
          break;
        case '?':
          System.err.println("Unknown option " + (char) g.getOptopt());
          break;
        default:
          // Any code not handled above prints help and stops parsing.
          dp.noAction = true;
          help(dp);
          return;
      }

    }

    // check for jar file specified as the last parameter without switch
    if ((g.getOptind() == g.getArgv().length - 1)) {
      // When exactly one argument remains after the options, it is taken as the JAR and replaces
      // any stream opened earlier.
      System.out.println("jar file must be here");
      dp.jarFile = new File(g.getArgv()[g.getOptind()].trim());

      FileInputStream fis = new FileInputStream(dp.jarFile);
      if(fis == null) {
        throw new DeployException("Cannot open stream from file " + dp.jarFile);
      }
      if (dp.jarInputStream != null) {
        dp.jarInputStream.close();
      }
      dp.jarInputStream = fis;
    }
  }

  private static LongOpt[] createLongOpts() {
    // Each long option maps to the same code as its short letter, so both spellings share one case
    // in getOptions. Alias pairs such as ses and soap-encoding-style also share a code.
    final LongOpt[] longopts = {
      new LongOpt("deploy", LongOpt.NO_ARGUMENT, null, (int)CHAR_DEPLOY),
      new LongOpt("undeploy", LongOpt.NO_ARGUMENT, null, (int)CHAR_UNDEPLOY),
      new LongOpt("redeploy", LongOpt.NO_ARGUMENT, null, (int)CHAR_REDEPLOY),
      new LongOpt("list", LongOpt.NO_ARGUMENT, null, (int)CHAR_LIST),
      new LongOpt("target", LongOpt.REQUIRED_ARGUMENT, null, (int)CHAR_TARGET),
      new LongOpt("context", LongOpt.REQUIRED_ARGUMENT, null, (int)CHAR_CONTEXT),
      new LongOpt("package", LongOpt.REQUIRED_ARGUMENT, null, (int)CHAR_PACKAGE),
      new LongOpt("jar", LongOpt.REQUIRED_ARGUMENT, null, (int)CHAR_JAR),
      new LongOpt("service-name", LongOpt.REQUIRED_ARGUMENT, null, (int)CHAR_SERVICE_NAME),
      new LongOpt("class", LongOpt.REQUIRED_ARGUMENT, null, (int)CHAR_CLASS),
      new LongOpt("uri", LongOpt.REQUIRED_ARGUMENT, null, (int)CHAR_URI),
      new LongOpt("classpath", LongOpt.REQUIRED_ARGUMENT, null, (int)CHAR_CLASSPATH),
      new LongOpt("ses", LongOpt.OPTIONAL_ARGUMENT, null, (int)CHAR_SES),
      new LongOpt("soap-encoding-style", LongOpt.OPTIONAL_ARGUMENT, null, (int)CHAR_SES),
      new LongOpt("sbs", LongOpt.REQUIRED_ARGUMENT, null, (int)CHAR_SBS),
      new LongOpt("soap-binding-style", LongOpt.REQUIRED_ARGUMENT, null, (int)CHAR_SBS),
      new LongOpt("protocol", LongOpt.REQUIRED_ARGUMENT, null, (int)CHAR_PROTOCOL),
      new LongOpt("attachment-type", LongOpt.OPTIONAL_ARGUMENT, null, (int)CHAR_ATTACHMENT_TYPE),
      new LongOpt("generate-wsdl", LongOpt.OPTIONAL_ARGUMENT, null, (int)CHAR_GENERATE_WSDL),
      new LongOpt("force", LongOpt.NO_ARGUMENT, null, (int)CHAR_FORCE),
      new LongOpt("disabled", LongOpt.NO_ARGUMENT, null, (int)CHAR_DISABLED),
      new LongOpt("username", LongOpt.REQUIRED_ARGUMENT, null, (int)CHAR_USERNAME),
      new LongOpt("password", LongOpt.REQUIRED_ARGUMENT, null, (int)CHAR_PASSWORD),
      new LongOpt("secprovider", LongOpt.REQUIRED_ARGUMENT, null, (int)CHAR_SEC_PROVIDER),
      new LongOpt("security-provider", LongOpt.REQUIRED_ARGUMENT, null,
		(int)CHAR_SEC_PROVIDER),
      new LongOpt("help", LongOpt.NO_ARGUMENT, null, (int)CHAR_HELP),
      new LongOpt("version", LongOpt.NO_ARGUMENT, null, (int)CHAR_VERSION),
      new LongOpt("verbose", LongOpt.OPTIONAL_ARGUMENT, null, (int)CHAR_VERBOSE),
      new LongOpt("validate", LongOpt.OPTIONAL_ARGUMENT, null, (int)CHAR_VALIDATE)
    };
    return longopts;
  }

  private static String createShortOpts() {
    // The leading '-' returns bare arguments in order as code 1, and a colon after a letter means
    // that option takes a value. Options such as --deploy, --undeploy, --version and --verbose
    // exist only in long form.
    return "-p:t:x:u:n:c:s:rfhj:C:l";
  }


  /**
   * Shows deploy help only if --deploy was parsed before the help request; otherwise the undeploy
   * help is shown.
   */
  private static void help(DeployParams dp) {
    if (dp.deploy) {
      helpDeploy();
    } else {
      helpUndeploy();
    }
  }

  private static void helpDeploy() {
    System.out.println(bundles.getString("deploytool.deploy"));
  }

  private static void helpUndeploy() {
    System.out.println(bundles.getString("deploytool.undeploy"));
  }

  private static void helpBackwardCompatible() {
    System.out.println(bundles.getString("deploytool.bc"));
  }

  private static void printVersion() {
    System.out.println("");
    System.out.println(Version.getVersionDescription());
    System.out.println(Version.getCopyright());
  }

  /**
   * Reads the descriptor from the JAR and returns its target namespace and name, the same pair
   * that -p would supply.
   */
  private static QName getPackageName(DeployParams deployParams) throws Exception {
    DeploymentDescriptor dd = getDeploymentDescriptor(deployParams);
    return new QName(dd.getTargetNamespace(), dd.getName());
  }

  private static DeploymentDescriptor getDeploymentDescriptor(DeployParams deployParams)
    throws IOException, DeploymentException
  {
    // The JAR is opened once only to check for the descriptor entry and is closed before parsing,
    // so a JAR without one fails with a clear message.
    if (deployParams.jarFile == null) {
      System.err.println("JAR file must be set.");
      throw new IllegalArgumentException("JAR file must be set.");
    }
    JarFile jarFile = new JarFile(deployParams.jarFile);
    try {
      if (jarFile.getJarEntry(DD_FILENAME) == null) {
        throw new DeploymentException("JAR file: " +
                                      deployParams.jarFile +
                                      " doesn't contain deployment descriptor.");
      }
    }
    finally {
      jarFile.close();
    }
    // verbose adds location-aware parsing and --validate turns on validation; the builder then
    // reads with resolving mode 0.
    BuilderImpl.BuilderFactoryImpl bf = new BuilderImpl.BuilderFactoryImpl();
    if (deployParams.verbose > 0) {
      bf.setLocationAware(true);
    }
    bf.setValidating(deployParams.validate);
    Builder builder = bf.createBuilder();
    builder.setResolvingMode(0);
    // The descriptor is read through a jar: URL such as
    // jar:file:/dir/app.jar!/WASP-INF/package.xml.
    return builder.read("jar:" + deployParams.jarFile.toURL().toExternalForm() + "!/" + DD_FILENAME);
  }

  private static ClassLoader getCustomClassLoader(String classpath) {
    try {
      // Splitting the classpath is left to UtilFactory. A malformed entry becomes an unchecked
      // RuntimeException, which main reports before exiting.
      return UtilFactory.createURLClassLoader(ClassLoader.getSystemClassLoader(), classpath);
    }
    catch (MalformedURLException e) {
      throw new RuntimeException("ERROR: cannot create URLClassLoader : " + e.toString());
    }
  }
}
