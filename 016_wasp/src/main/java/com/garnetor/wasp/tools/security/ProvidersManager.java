/*
 * Command-line tool that edits security provider settings, either in a local XML configuration
 * file or on a remote server through the administration web service. main parses the options into
 * an InputArgsHolder, pairing each --add with the -c after it, then either opens the GUI or calls
 * doItAll. doItAll takes the remote path when -t is given and the local path otherwise; -b
 * switches either path from the global security module (provider list, accepting set, initiating
 * provider) to a single endpoint (accepting set, initiating provider, authorization flag, identity
 * associations). The secProvider field is shared: setCredentials fills it and getAdminService
 * reads it, so doItRemotely calls them in that order.
 */
package com.garnetor.wasp.tools.security;

import com.garnetor.config.xml.XMLConfigurator;
import com.garnetor.wasp.ToolsSetup;
import com.garnetor.wasp.config.SecurityModuleConfig;
import com.garnetor.wasp.server.config.ServiceBindingConfig;
import com.garnetor.wasp.tools.ToolStyle;
import com.garnetor.wasp.tools.security.ui.JSecuritySettings;
import com.ixretia.wasp.bc.SysServices;
import com.ixretia.wasp.mgmt.preferences.PreferencesHelper;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchProviderException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.garnetor.config.Configurable;
import org.garnetor.config.IConfigurator;
import org.garnetor.wasp.Context;
import org.garnetor.webservice.client.WebServiceLookupException;
import org.ixretia.getopt.Getopt;
import org.ixretia.getopt.LongOpt;
import org.ixretia.wasp.Version;
import org.ixretia.wasp.admin.AdminServiceException;
import org.ixretia.wasp.admin.IdentityAssociationImpl;
import org.ixretia.wasp.admin.ServiceEndpoint;
import org.ixretia.wasp.mgmt.AdminService;
import org.ixretia.wasp.mgmt.preferences.PrefsMetadata;
import org.w3c.dom.Element;

public class ProvidersManager {

  private static final String TOOLNAME = "ProvidersManager";
  private static final String SBID_CONF="ServiceBinding";
  private final static String WASP_LOCATION_PROP = "wasp.location";
  private final static String WASP_CONF_LOCATION_PROP = "wasp.config.location";
  /**
   * Provider name returned by ToolsSetup.setCredentials; getAdminService puts it on the admin stub
   * as initiating provider. It stays null on local runs and when autodetection finds no
   * requirements, and then the stub gets no provider.
   */
  private String secProvider;

  /**
   * One pending --add entry: main fills providerName from --add and providerClass from the
   * following -c, and stores it in newProviders only once both are set.
   */
  static class SecurityProviderHolder {
    String providerName;
    String providerClass;
  }

  /**
   * Parsed command-line state, filled in main and read by the doIt* methods; every field left at
   * its default means the matching setting is not touched.
   */
  static class InputArgsHolder {
    /**
     * Codes for iAssop; --iadd and --irem each overwrite iAssop, so the last of them on the
     * command line wins.
     */
    static final int IASSOP_NOTH = 0;
    static final int IASSOP_ADD = 1;
    static final int IASSOP_REM = 2;  // remove

    /**
     * Provider name to SecurityProviderHolder; a second --add with the same name replaces the
     * earlier entry.
     */
    Map newProviders = new HashMap();
    Set remProviders = new HashSet();
    /**
     * accProviders collects -a values and raccProviders collects --ra values; whether a name in
     * both ends up accepted depends on the order each doIt* method applies them in.
     */
    Set accProviders = new HashSet();
    Set raccProviders = new HashSet();
    String inProvider;
    /**
     * When true, the initiating provider is cleared in every path, even if -i was also given.
     */
    boolean removeInProvider = false;
    String targetURL;
    boolean list = false;
    String cfgFile;
    String password;
    String username;
    String endpointPath;
    String secprovider;
    boolean gui;
    /**
     * Null leaves the authorization flag alone; --az-on and --az-off set TRUE or FALSE, and the
     * last one given wins.
     */
    Boolean azRequired = null;
    int iAssop = IASSOP_NOTH;
    String iProvider;
    String iName;
    String iPass;
    /**
     * Set by --get; only doItRemotelyPerBid reads it, to switch the endpoint reference to GET
     * transport.
     */
    boolean get;
  }

  /**
   * Prints usage to standard output; main exits with 0 after --help, and helpAndExit exits with 1
   * after calling it.
   */
  private void help() {
    System.out.println("Command line tool for managing security providers on client and server");
    System.out.println();
    System.out.println("Global settings:");
    System.out.println();
    System.out.println(TOOLNAME + " [-t target_server | --file config_file]+ [option]* ");
    System.out.println();
    System.out.println("Per endpoint settings:");
    System.out.println();
    System.out.println(TOOLNAME + " -t target_server -b endpoint_name [option]* ");
    System.out.println();
    System.out.println("GUI version");
    System.out.println();
    System.out.println(TOOLNAME + " --gui");
    System.out.println();
    System.out.println(" -t - modify remote config on target server");
    System.out.println(" --file - local config file");
    System.out.println(" -b - endpoint_name ");
    System.out.println();
    System.out.println("Options:");
    System.out.println();
    System.out.println("Add new security provider");
    System.out.println();
    System.out.println("[--add provider_name -c provider_class]*");
    System.out.println();
    System.out.println(" --add - add new provider to config");
    System.out.println(" -c - provider class");
    System.out.println();
    System.out.println("Remove security provider");
    System.out.println();
    System.out.println("[--rem provider_name]*");
    System.out.println();
    System.out.println(" --rem - remove provider from config");
    System.out.println();
    System.out.println("Initiating provider settings");
    System.out.println();
    System.out.println(" [-i provider_name] [--no-initiating]");
    System.out.println();
    System.out.println(" -i - setting of initiating provider");
    System.out.println(" --no-initiating - unset initiating provider");
    System.out.println();
    System.out.println("Accepting providers setting");
    System.out.println();
    System.out.println("[-a provider_name] [--ra provider_name]");
    System.out.println();
    System.out.println(" -a - add provider to accepting providers");
    System.out.println(" --ra - remove provider from accepting providers");
    System.out.println();
    System.out.println("Authorization per endpoint");
    System.out.println();
    System.out.println("[-b endpoint_name [--az-on|--az-off]+] [--get]");
    System.out.println();
    System.out.println(" -b - endpoint_name ");
    System.out.println(" --az-on  - authorization required for this endpoint");
    System.out.println(" --az-off - authorization is not required for this endpoint");
    System.out.println(" --get - use GET transport method(POST is used by default)");
    System.out.println();
    System.out.println("Endpoint identity association");
    System.out.println();
    System.out.println("[-b endpoint_name [--iadd|--irem]+ -p provider_name --iname identity_name");
    System.out.println("--ipass password [--get]");
    System.out.println();
    System.out.println(" -b - endpoint_name ");
    System.out.println(" --iadd  - add identity association");
    System.out.println(" --irem  - remove identity association");
    System.out.println(" -p      - provider name");
    System.out.println(" --iname - identity name");
    System.out.println(" --ipass - identity password");
    System.out.println(" --get - use GET transport method(POST is used by default)");
    System.out.println();
    System.out.println("Listing providers setting");
    System.out.println();
    System.out.println("--list");
    System.out.println();
    System.out.println(" --list - list providers settings");
    System.out.println();
    System.out.println("User authentication");
    System.out.println();
    System.out.println("[--username username --password  password [--secprovider name]]");
    System.out.println();
    System.out.println(" --username - user name");
    System.out.println(" --password - password");
    System.out.println(" --secprovider - security provider");
    System.out.println();
    System.out.println("Other");
    System.out.println();
    System.out.println(" --help - this help screen");
    System.out.println(" --version - version of this tool");
  }


  /**
   * The leading '-' makes Getopt report each non-option word as code 1, which main rejects; every
   * letter followed by ':' requires a value.
   */
  private String createShortOpts() {
    return  "-:t:n:c:i:a:b:p:" ;
  }

  // has_arg: 0 - no argument, 2 - optional argument
  private LongOpt[] createLongOpts() {
    // Each long option maps to a character code that main's switch handles; the codes are chosen
    // not to collide with the short letters, for example --rem is 'R' while -p is 'p'.
    LongOpt[] longopts = { new LongOpt( "help", LongOpt.NO_ARGUMENT, null, 'h'),
                           new LongOpt( "version", LongOpt.NO_ARGUMENT, null, 'v'),
                           new LongOpt( "add", LongOpt.OPTIONAL_ARGUMENT, null, 'A'),
                           new LongOpt( "rem", LongOpt.OPTIONAL_ARGUMENT, null, 'R'),
                           new LongOpt( "ra", LongOpt.OPTIONAL_ARGUMENT, null, 'C'),
                           new LongOpt( "file", LongOpt.OPTIONAL_ARGUMENT, null, 'F'),
                           new LongOpt( "password", LongOpt.OPTIONAL_ARGUMENT, null, 'P'),
                           new LongOpt( "username", LongOpt.OPTIONAL_ARGUMENT, null, 'U'),
                           new LongOpt( "secprovider", LongOpt.OPTIONAL_ARGUMENT, null, 'S'),
                           new LongOpt( "gui", LongOpt.NO_ARGUMENT, null, 'G'),
                           new LongOpt( "list", LongOpt.NO_ARGUMENT, null, 'L'),
                           new LongOpt( "no-initiating", LongOpt.NO_ARGUMENT, null, 'I'),
                           new LongOpt( "az-on", LongOpt.NO_ARGUMENT, null, 'Z'),
                           new LongOpt( "az-off", LongOpt.NO_ARGUMENT, null, 'z'),
                           new LongOpt( "iadd", LongOpt.NO_ARGUMENT, null, 'D'),
                           new LongOpt( "irem", LongOpt.NO_ARGUMENT, null, 'E'),
                           new LongOpt( "iname", LongOpt.OPTIONAL_ARGUMENT, null, 'N'),
                           new LongOpt( "ipass", LongOpt.OPTIONAL_ARGUMENT, null, 's'),
                           new LongOpt( "get", LongOpt.NO_ARGUMENT, null, 'g')
    };
    return longopts;
  }

  /**
   * Used when main gets no arguments at all; exit status 1 marks it as a usage error.
   */
  private void helpAndExit() {
    help();
    System.exit(1);
  }

  private static void printVersion() {
    System.out.println("");
    System.out.println(Version.getVersionDescription());
    System.out.println(Version.getCopyright());
  }

  /**
   * -t is checked first, so when both -t and --file are given the local file is ignored. Only the
   * local branch looks at -b here; doItRemotely makes the same global or per-endpoint choice for
   * the server. "Done." is printed only when no SecurityToolException was thrown.
   */
  private void doItAll(InputArgsHolder iah) throws SecurityToolException {
    if (iah.targetURL != null) {
      doItRemotely(iah);
    } else if (iah.cfgFile != null) {
      if (iah.endpointPath == null) {
        doItLocallyGlobally(iah);
      } else {
        doItLocallyPerBid(iah);
      }
    } else {
      throw new SecurityToolException("--file or -t has to be specified");
    }
    System.out.println("");
    System.out.println("Done.");
  }

  /**
   * Appends a new association built from identityAssociation, with copy(asoc, true) filling the
   * config object. The provider name must be unique per endpoint: with existing [A, B], adding C
   * gives [A, B, C], while adding A throws and leaves the list unchanged. A null or empty list
   * becomes a one-element array.
   */
  private void addIdentityAssToConfig(IdentityAssociationImpl identityAssociation, ServiceBindingConfig sbc) throws SecurityToolException {

    ServiceBindingConfig.IdentityAssociation[] ias = sbc.getIdentityAssociations();
    if (ias == null || ias.length == 0) {
      ServiceBindingConfig.IdentityAssociation asoc = sbc.newIdentityAssociation();
      identityAssociation.copy(asoc, true);
      ServiceBindingConfig.IdentityAssociation[] toSet = new ServiceBindingConfig.IdentityAssociation[] {asoc};
      sbc.setIdentityAssociations(toSet);
    } else {
      String providerName = identityAssociation.getProviderName();
      for (int i = 0; i < ias.length; i++) {
        if (ias[i].getProviderName().equals(providerName))
          throw new SecurityToolException("Association for the \"" + providerName+"\" already exists. Remove the association first!");
      }
      ServiceBindingConfig.IdentityAssociation asoc = sbc.newIdentityAssociation();
      identityAssociation.copy(asoc, true);
      ServiceBindingConfig.IdentityAssociation[] toSet = new ServiceBindingConfig.IdentityAssociation[ias.length + 1];
      System.arraycopy(ias, 0, toSet, 0, ias.length);
      toSet[ias.length] = asoc;
      sbc.setIdentityAssociations(toSet);
    }
  }

  /**
   * Removes by provider name only; the identity name is not compared. Each match is dropped, so
   * [A, B, A] with A removed becomes [B].
   */
  private void removeIdentityFromConfig(IdentityAssociationImpl identityAssociation, ServiceBindingConfig sbc) throws SecurityToolException {
    if (identityAssociation == null)
      throw new SecurityToolException("Null identity association parameter!");

    ServiceBindingConfig.IdentityAssociation[] ias = sbc.getIdentityAssociations();
    // With no associations at all the call returns quietly, while a non-empty list with no match
    // throws below.
    if (ias == null || ias.length == 0)
      return;

    // cnt counts the kept entries at the front of toSet; the array is sized for the case where
    // nothing matches.
    int cnt = 0;
    ServiceBindingConfig.IdentityAssociation[] toSet = new ServiceBindingConfig.IdentityAssociation[ias.length];
    String providerName = identityAssociation.getProviderName();
    for (int i = 0; i < ias.length; i++) {
      if (!ias[i].getProviderName().equals(providerName)) {
        toSet[cnt] = ias[i];
        cnt++;
      }
    }
    // Nothing was filtered out. This includes a missing -p: providerName is then null, and equals
    // never matches.
    if (cnt == toSet.length)
      throw new SecurityToolException("Association for " + identityAssociation.getProviderName()+ " provider doesn't exist for specified endpoint.");

    // Trims toSet to the kept entries; for [A, B, A] minus A, cnt is 1 and newSet is [B].
    ServiceBindingConfig.IdentityAssociation[] newSet = new ServiceBindingConfig.IdentityAssociation[cnt];
    System.arraycopy(toSet, 0, newSet, 0, cnt);
    sbc.setIdentityAssociations(newSet);
  }

  /**
   * Edits one endpoint in the local file. The endpoint is looked up with -b as key under the
   * ServiceBinding type. Accepting providers are merged as existing plus -a minus --ra, so a name
   * given to both -a and --ra ends up removed. Provider additions and removals (--add, --rem) do
   * not apply on this path.
   */
  private void doItLocallyPerBid(InputArgsHolder iah) throws SecurityToolException {
    IConfigurator configurator = initConfigurator(iah);
    Configurable cf = configurator.getConfigurable(SBID_CONF, iah.endpointPath);
    ServiceBindingConfig sb = (ServiceBindingConfig) cf.narrow(ServiceBindingConfig.class);
    // A null narrow result is taken to mean the endpoint name is not in the file, and the run
    // aborts before anything is written.
    if (sb == null) {
      throw new SecurityToolException("Service endpoint " + iah.endpointPath + " not found in supplied config file");
    }
    Set acc = new HashSet();
    acc.addAll(Arrays.asList(sb.getAcceptingSecurityProviders()));
    acc.addAll(iah.accProviders);
    acc.removeAll(iah.raccProviders);
    sb.setAcceptingSecurityProviders((String[]) acc.toArray(new String[acc.size()]));
    String iniProvider = sb.getInitiatingSecurityProvider();
    if (iah.removeInProvider) {
      sb.setInitiatingSecurityProvider(null);
    } else if (iah.inProvider == null) {
      // Neither -i nor --no-initiating was given, so the value read above is written back
      // unchanged.
      sb.setInitiatingSecurityProvider(iniProvider);
    } else {
      sb.setInitiatingSecurityProvider(iah.inProvider);
    }
    if (iah.azRequired != null) {
      sb.setAuthorizationRequired(iah.azRequired.booleanValue());
    }
    if (iah.iAssop != InputArgsHolder.IASSOP_NOTH) {
      IdentityAssociationImpl ias = new IdentityAssociationImpl();
      ias.setIdentityName(iah.iName);
      ias.setProviderName(iah.iProvider);
      // A missing --ipass is stored as an empty byte array, not null; String.getBytes uses the
      // platform default charset.
      if (iah.iPass == null)
        ias.setPassword(new byte[0]);
      else
        ias.setPassword(iah.iPass.getBytes());
      // If addIdentityAssToConfig or removeIdentityFromConfig throws, flush below is never
      // reached.
      if (iah.iAssop == InputArgsHolder.IASSOP_ADD)
        addIdentityAssToConfig(ias, sb);
      if (iah.iAssop == InputArgsHolder.IASSOP_REM)
        removeIdentityFromConfig(ias, sb);
    }
    // Writes every change made to sb above. The listing runs after the flush and also loads the
    // global module, so doBindingConfigListing can show inherited values.
    configurator.flush();
    if (iah.list) {
      Configurable conf2 = configurator.getConfigurable("securityPreferences", "main");
      SecurityModuleConfig secMod = (SecurityModuleConfig) conf2.narrow(SecurityModuleConfig.class);
      doBindingConfigListing(sb, secMod);
    }
  }

  /**
   * Asks the target server for the requirements of its Administration endpoint; setCredentials
   * passes the result to ToolsSetup. Lookup failures are printed and rethrown as
   * SecurityToolException.
   */
  private String[] checkAnRequirements(String serverURL) throws SecurityToolException {
    Context.getInstance("org.garnetor.webservice.client.WebServiceLookup");
    try {
      return SysServices.getAnRequirementsForEndpoint(serverURL, "Administration");
    } catch (WebServiceLookupException e) {
      e.printStackTrace();
      throw new SecurityToolException("Unable to get security requirements for admin service:"+ e.getMessage());
    }
  }

  /**
   * An explicit --secprovider is used alone; without it the server is asked which providers it
   * requires. If that returns an empty array, no credentials are set here and secProvider stays as
   * it was.
   */
  private void setCredentials(InputArgsHolder iah) throws SecurityToolException {
    if (iah.secprovider != null) {
      secProvider = ToolsSetup.setCredentials(new String[]{iah.secprovider},iah.username,iah.password);
    } else {
      System.out.println("Autodetecting security requirements");
      String[] reqs = checkAnRequirements(iah.targetURL);
      if (reqs.length > 0) {
        secProvider = ToolsSetup.setCredentials(reqs, iah.username,iah.password);
      }
    }
    if (secProvider != null)
      System.out.println("  using security provider:" + secProvider);
  }

  /**
   * Builds an XMLConfigurator pointed at the file from --file; both local paths start here.
   */
  private IConfigurator initConfigurator(InputArgsHolder iah) throws SecurityToolException {
    Map props = initConfigProperties(iah);
    IConfigurator configurator = new XMLConfigurator();
    configurator.init(props);
    return configurator;
  }

  /**
   * Edits the global security module in the local file. Providers are keyed by name: new ones are
   * merged in first and removals are applied after, so --add X -c cls --rem X leaves no X. Removed
   * providers are also dropped from the accepting set, and --ra removes after -a adds.
   */
  private void doItLocallyGlobally(InputArgsHolder iah) throws SecurityToolException {
    IConfigurator configurator = initConfigurator(iah);
    Configurable conf = configurator.getConfigurable("securityPreferences", "main");
    SecurityModuleConfig module = (SecurityModuleConfig) conf.narrow(SecurityModuleConfig.class);
    Map mproviders = getProvidersFromModule(module);
    Map providers = createNewSecurityProviders(iah.newProviders, module);
    mproviders.putAll(providers);
    // Removing through keySet also removes the matching entries from the map, and so from the
    // provider list written next.
    mproviders.keySet().removeAll(iah.remProviders);
    SecurityModuleConfig.SecurityProvider[] provs = (SecurityModuleConfig.SecurityProvider[]) mproviders.values().toArray(
        new SecurityModuleConfig.SecurityProvider[mproviders.values().size()]);
    module.setSecurityProviders(provs);
    Set exacc = getAllAccepting(module);
    exacc.addAll(iah.accProviders);
    exacc.removeAll(iah.remProviders);
    exacc.removeAll(iah.raccProviders);
    String[] accProviders = (String[]) exacc.toArray(new String[exacc.size()]);
    module.setAcceptingSecurityProviders(accProviders);
    if (!iah.removeInProvider) {
      String inProvider;
      if (iah.inProvider != null) {
        inProvider = iah.inProvider;
      } else {
        inProvider = module.getInitiatingSecurityProvider();
      }
      // A removed provider cannot stay initiating: with current initiating "x" and --rem x, or
      // with -i x --rem x, the initiating provider becomes null.
      if (inProvider == null || iah.remProviders.contains(inProvider)) {
        module.setInitiatingSecurityProvider(null);
      } else {
        module.setInitiatingSecurityProvider(inProvider);
      }
    } else {
      module.setInitiatingSecurityProvider(null);
    }
    // Nothing reaches the file before this flush; the listing below shows the module as modified.
    configurator.flush();
    if (iah.list) {
      doListing(module);
    }
  }

  /**
   * Splits the canonical path of --file into directory and file name. For example, --file
   * conf/w.xml run from /opt/a (no symbolic links) gives wasp.location=/opt/a/conf and
   * wasp.config.location=w.xml. Path resolution errors become SecurityToolException.
   */
  private Map initConfigProperties(InputArgsHolder iah) throws SecurityToolException {
    Map properties = new HashMap();
    try {
      if (iah.cfgFile != null) {
        File file = new File(iah.cfgFile).getCanonicalFile();
        String waspLocation = file.getParentFile().getAbsolutePath();
        String confLocation = file.getName();
        properties.put(WASP_LOCATION_PROP, waspLocation);
        properties.put(WASP_CONF_LOCATION_PROP, confLocation);
      } else {
        // Without --file the two values are taken from the system properties of the same names and
        // may be null.
        properties.put(WASP_LOCATION_PROP, System.getProperty(WASP_LOCATION_PROP, null));
        properties.put(WASP_CONF_LOCATION_PROP, System.getProperty(WASP_CONF_LOCATION_PROP, null));
      }
      return properties;
    } catch (IOException e) {
      e.printStackTrace();
      throw new SecurityToolException("Unable to initialize Configurator:" + e.getMessage());
    }
  }

  /**
   * setCredentials must run before getAdminService, because the lookup reads secProvider to
   * configure the stub.
   */
  private void doItRemotely(InputArgsHolder iah) throws SecurityToolException {
    Context.getInstance("org.garnetor.webservice.client.WebServiceLookup");
    setCredentials(iah);
    AdminService as = getAdminService(iah.targetURL);
    if (iah.endpointPath == null) {
      doItRemotelyGlobally(iah, as);
    } else {
      doItRemotelyPerBid(iah, as);
    }
  }

  /**
   * Edits the global module on the server. The preferences are fetched as a DOM element, turned
   * into a SecurityModuleConfig bean and modified, and then setPreferences is called with the same
   * prefs and element. Here the order differs from the local path: removals run before new
   * providers are added, so --add X -c cls --rem X keeps X, and -a runs after --ra, so -a X --ra X
   * keeps X accepted.
   */
  private void doItRemotelyGlobally(InputArgsHolder iah, AdminService service) throws SecurityToolException {
    try {
      // These four fields identify the security module preferences to the admin service, matching
      // the type "securityPreferences" and key "main" used on the local path.
      PrefsMetadata prefs = new PrefsMetadata();
      prefs.name = "SecurityPreferences";
      prefs.configurationIface = "com.garnetor.wasp.config.SecurityModuleConfig";
      prefs.type = "securityPreferences";
      prefs.typeSpecific = "main";
      Element elm = service.getPreferences(prefs);
      SecurityModuleConfig module = (SecurityModuleConfig) PreferencesHelper.DOM2Bean(elm, prefs);
      Map mproviders = getProvidersFromModule(module);
      mproviders.keySet().removeAll(iah.remProviders);
      Map providers = createNewSecurityProviders(iah.newProviders, module);
      mproviders.putAll(providers);
      SecurityModuleConfig.SecurityProvider[] provs = (SecurityModuleConfig.SecurityProvider[]) mproviders.values().toArray(
          new SecurityModuleConfig.SecurityProvider[mproviders.values().size()]);
      module.setSecurityProviders(provs);
      Set exacc = getAllAccepting(module);
      // Providers removed with --rem are also removed from the accepting set before -a values are
      // added back.
      exacc.removeAll(iah.remProviders);
      exacc.removeAll(iah.raccProviders);
      exacc.addAll(iah.accProviders);
      String[] accProviders = (String[]) exacc.toArray(new String[exacc.size()]);
      module.setAcceptingSecurityProviders(accProviders);
      if (!iah.removeInProvider) {
        String inProvider;
        if (iah.inProvider != null) {
          inProvider = iah.inProvider;
        } else {
          inProvider = module.getInitiatingSecurityProvider();
        }
        // Same rule as locally: an initiating provider that was removed in this run is cleared.
        if (inProvider == null || iah.remProviders.contains(inProvider)) {
          module.setInitiatingSecurityProvider(null);
        } else {
          module.setInitiatingSecurityProvider(inProvider);
        }
      } else {
        module.setInitiatingSecurityProvider(null);
      }
      service.setPreferences(prefs, elm);
      if (iah.list) {
        doListing(module);
      }
    } catch (AdminServiceException e) {
      e.printStackTrace();
      throw new SecurityToolException("Exception while manipulating with security preferences:" + e.getMessage());
    }
  }

  /**
   * Edits one endpoint on the server through individual admin calls, each applied as soon as it is
   * made. If a later call fails, earlier settings may already be in effect. As on the local
   * per-endpoint path, --add and --rem do not apply.
   */
  private void doItRemotelyPerBid(InputArgsHolder iah, AdminService service) throws SecurityToolException {
    Set acc = new HashSet();
    try {
      // Endpoint reference for the -b path; the second argument is passed as null.
      ServiceEndpoint sb = new ServiceEndpoint(iah.endpointPath, null);
      if (iah.get) {
        // use the GET transport method
        sb.transportMethod = ServiceEndpoint.TRANSPORT_METHOD_GET;
      }
      String[] acproviders = service.getAcceptingSecurityProviders(sb);
      // A null answer from the server is treated as an empty accepting set.
      if (acproviders != null) {
        acc.addAll(Arrays.asList(acproviders));
      }
      acc.addAll(iah.accProviders);
      acc.removeAll(iah.raccProviders);
      service.setAcceptingSecurityProviders(sb, (String[]) acc.toArray(new String[acc.size()]));
      String iniProvider = service.getInitiatingSecurityProvider(sb);
      // Holds the initiating provider this run leaves in place, so the listing can show it without
      // asking the server again.
      String setIniProvider;
      if (iah.removeInProvider) {
        service.setInitiatingSecurityProvider(sb, null);
        setIniProvider = null;
      } else if (iah.inProvider == null) {
        service.setInitiatingSecurityProvider(sb, iniProvider);
        setIniProvider = iniProvider;
      } else {
        service.setInitiatingSecurityProvider(sb, iah.inProvider);
        setIniProvider = iah.inProvider;
      }
      if (iah.iAssop != InputArgsHolder.IASSOP_NOTH) {
        IdentityAssociationImpl ias = new IdentityAssociationImpl();
        ias.setIdentityName(iah.iName);
        ias.setProviderName(iah.iProvider);
        if (iah.iPass == null)
          ias.setPassword(new byte[0]);
        else
          ias.setPassword(iah.iPass.getBytes());
        // Association add and remove are delegated to the server. The association carries the same
        // name, provider and password values as on the local path.
        if (iah.iAssop == InputArgsHolder.IASSOP_ADD)
          service.addIdentityAssociation(sb, ias);
        if (iah.iAssop == InputArgsHolder.IASSOP_REM)
          service.removeIdentityAssociation(sb, ias);
      }
      if (iah.azRequired != null) {
        service.setAuthorizationRequired(sb, iah.azRequired.booleanValue());
      }
      if (iah.list) {
        // The accepting set is the one computed here, while the authorization flag and identity
        // associations are read back fresh from the server.
        doBindingListing(acc, setIniProvider, iah.endpointPath, service.isAuthorizationRequired(sb), service.getIdentityAssociations(sb));
      }

    } catch (AdminServiceException e) {
      e.printStackTrace();
      throw new SecurityToolException("Unable to manipulate with security providers on specified endpoint: "
          + e.getMessage());
    }
  }

  /**
   * Looks up the Administration service at the URL, passing the version string "4.6". If
   * secProvider is set it becomes the stub's initiating provider. An unknown provider name gives
   * its own message; any other failure is printed and wrapped.
   */
  private AdminService getAdminService(String url) throws SecurityToolException {
    AdminService service = null;
    try {
      Context.getInstance("org.garnetor.webservice.client.WebServiceLookup");
      service = (AdminService) SysServices.lookup(url, "Administration", "4.6");
      if (secProvider != null) {
        SysServices.setInitiatingProvider(service, secProvider);
      }
    } catch (NoSuchProviderException e) {
      throw new SecurityToolException("Unable to set security provider on stub." + "No such provider:" + e.getMessage());
    } catch (Exception e) {
      e.printStackTrace();
      throw new SecurityToolException("Unable to lookup admin service:" + e.getMessage());
    }
    return service;
  }


  /**
   * Prints the module state after this run's changes: the initiating provider ("not set" when
   * null), the accepting names and each provider with its class.
   */
  private void doListing(SecurityModuleConfig module) {
    System.out.println("Security module info");
    System.out.println("------------------------");
    StringBuffer sb = new StringBuffer();
    System.out.println("Initiating security provider:");
    String iniprovider = module.getInitiatingSecurityProvider();
    System.out.println("  Provider name:" + (iniprovider == null ? "not set" : iniprovider));
    String[] aprovs = module.getAcceptingSecurityProviders();
    System.out.println("Accepting providers:");
    for (int i = 0; i < aprovs.length; i++) {
      System.out.println("  Provider name:" + aprovs[i]);
    }
    SecurityModuleConfig.SecurityProvider[] provs = module.getSecurityProviders();
    System.out.println("Security providers:");
    for (int i = 0; i < provs.length; i++) {
      sb = new StringBuffer();
      sb.append("  Provider name:" + provs[i].getProviderName());
      sb.append("\t Provider class:" + provs[i].getProviderClass());
      System.out.println(sb);
    }
  }

  /**
   * Remote per-endpoint listing. The accepting set is printed in HashSet order, so the order can
   * change between runs, and a null association array prints just the heading.
   */
  private void doBindingListing(Set accepting, String init, String bidName, boolean azRequired, IdentityAssociationImpl[] ias) {
    System.out.println("Service endpoint security info");
    System.out.println("------------------------");
    System.out.println("Endpoint name: " + bidName);
    System.out.println("Authorization required: " + azRequired);
    System.out.println("Initiating security provider:");
    if (init == null) {
      System.out.println("  Provider name:not set");
    } else {
      System.out.println("  Provider name:" + init);
    }
    System.out.println("Accepting providers:");
    Iterator it = accepting.iterator();
    while (it.hasNext()) {
      System.out.println("  Provider name:" + it.next());
    }
    System.out.println("Identity associations:");
    if (ias != null) {
      for (int i = 0; i < ias.length; i++) {
        System.out.println("  Provider name:" + ias[i].getProviderName() + "  Identity name:" + ias[i].getIdentityName());
      }
    }
  }

  /**
   * Local per-endpoint listing. If reading the authorization flag throws, it is shown as false.
   */
  private void doBindingConfigListing(ServiceBindingConfig sbc, SecurityModuleConfig module) {
    boolean azRequired;
    try {
      azRequired = sbc.isAuthorizationRequired();
    } catch (Exception e) {
      azRequired = false;
    }
    System.out.println("Service endpoint security info");
    System.out.println("-------------------------");
    System.out.println("Endpoint name: " + sbc.getName());
    System.out.println("Authorization required: " + azRequired);

    // An endpoint with neither an initiating provider nor accepting providers is shown with the
    // global module's values, marked as inherited. This needs the module to be non-null.
    if (module != null && sbc.getInitiatingSecurityProvider() == null && sbc.getAcceptingSecurityProviders().length <= 0) {
      System.out.println("Initiating security provider (inheritted):");
      System.out.println("  Provider name: " + module.getInitiatingSecurityProvider());
      System.out.println("Accepting providers (inheritted):");
      String[] provs = module.getAcceptingSecurityProviders();
      for (int i = 0; i < provs.length; i++) {
        System.out.println("  Provider name:" + provs[i]);
      }
      System.out.println("Identity associations:");
      ServiceBindingConfig.IdentityAssociation[] ias = sbc.getIdentityAssociations();
      if (ias != null) {
        for (int i = 0; i < ias.length; i++) {
          System.out.println("  Provider name:" + ias[i].getProviderName() + "  Identity name:" + ias[i].getIdentityName());
        }
      }
    } else {
      System.out.println("Initiating security provider:");
      String providerName = sbc.getInitiatingSecurityProvider();
      if (providerName == null) {
        System.out.println("  Provider name: not set");
      } else {
        System.out.println("  Provider name: " + providerName);
      }
      System.out.println("Accepting providers:");
      String[] provs = sbc.getAcceptingSecurityProviders();
      for (int i = 0; i < provs.length; i++) {
        System.out.println("  Provider name:" + provs[i]);
      }
      System.out.println("Identity associations:");
      ServiceBindingConfig.IdentityAssociation[] ias = sbc.getIdentityAssociations();
      if (ias != null) {
        for (int i = 0; i < ias.length; i++) {
          System.out.println("  Provider name:" + ias[i].getProviderName() + "  Identity name:" + ias[i].getIdentityName());
        }
      }
    }
  }

  /**
   * Copies the module's accepting names into a mutable set so callers can add and remove names;
   * duplicates collapse into one entry.
   */
  private Set getAllAccepting(SecurityModuleConfig module) {
    String[] prov = module.getAcceptingSecurityProviders();
    Set ret = new HashSet();
    ret.addAll(Arrays.asList(prov));
    return ret;
  }

  /**
   * Maps provider name to provider object, with a later duplicate name replacing an earlier one; a
   * null array gives an empty map.
   */
  private Map getProvidersFromModule(SecurityModuleConfig module) {
    Map ret = new HashMap();
    SecurityModuleConfig.SecurityProvider[] arr = module.getSecurityProviders();
    if (arr != null) {
      for (int i = 0; i < arr.length; i++) {
        ret.put(arr[i].getProviderName(), arr[i]);
      }
    }
    return ret;
  }

  /**
   * Turns each pending --add into a provider created by the module's own factory, keyed by name so
   * that putAll in the callers replaces same-named existing providers.
   */
  private Map createNewSecurityProviders(Map providers, SecurityModuleConfig module) {
    Iterator it = providers.values().iterator();
    Map ret = new HashMap();
    while (it.hasNext()) {
      SecurityProviderHolder sph = (SecurityProviderHolder) it.next();
      SecurityModuleConfig.SecurityProvider sp = module.newSecurityProvider();
      sp.setProviderClass(sph.providerClass);
      sp.setProviderName(sph.providerName);
      ret.put(sph.providerName, sp);
    }
    return ret;
  }

  /**
   * The standalone flag is set before the window is built. A target URL wins over a config file;
   * with neither, the window opens with no source set. Other command-line options are not passed
   * to the GUI.
   */
  public void runGUI(InputArgsHolder iah) {
    JSecuritySettings.standalone = true;
    JSecuritySettings js = new JSecuritySettings(JSecuritySettings.MAIN | JSecuritySettings.SECURITY | JSecuritySettings.ENDPOINT | JSecuritySettings.PSTORE);
    js.setTitle("Providers Manager");
    if (iah.targetURL != null) {
      js.setConfigService(iah.targetURL, iah.username, iah.password, iah.secprovider);
    } else if (iah.cfgFile != null) {
      js.setConfigFile(iah.cfgFile);
    }
    js.show();
  }

  public static void main(String[] args) {
    // The look and feel is set before any option handling, since the tool may open Swing windows.
    ToolStyle.setupLookAndFeel();
    try {
      ProvidersManager tool = new ProvidersManager();
      if (args == null || args.length == 0) {
        tool.helpAndExit();
      }
      // Short and long option tables together define which codes the switch below can receive.
      Getopt g = new Getopt(TOOLNAME, args, tool.createShortOpts(), tool.createLongOpts());
      args = g.includeArgFiles();
      int c;
      InputArgsHolder iah = new InputArgsHolder();
      SecurityProviderHolder sph = null;
      while ((c = g.getopt()) != -1) {
        switch (c) {
        case 't':
          iah.targetURL = g.getOptarg();
          break;
        // An --add closes the previous pending entry: with --add X -c cx --add Y, X is stored when
        // Y's --add arrives. --add X --add Y, with no -c between them, throws because X has no
        // class yet.
        case 'A':
          String name = g.getOptarg();
          if (sph != null) {
            if (sph.providerName == null) {
              sph.providerName = name;
            } else if (sph.providerClass == null) {
              throw new SecurityToolException("Incorrect order of arguments on command line:" + name);
            } else {
              iah.newProviders.put(sph.providerName, sph);
            }
          }
          sph = new SecurityProviderHolder();
          sph.providerName = name;
          break;
        case 'c':
          String clazz = g.getOptarg();
          // -c is accepted only once per pending --add; a -c before any --add, or a second -c,
          // throws.
          if (sph != null && sph.providerClass == null) {
            sph.providerClass = clazz;
          } else {
            throw new SecurityToolException("Incorrect order of arguments on command line:" + clazz);
          }
          break;
        case 'g':
          iah.get = true;
          break;
        case 'i':
          iah.inProvider = g.getOptarg();
          break;
        case 'I':
          iah.removeInProvider = true;
          break;
        case 'L':
          iah.list = true;
          break;
        case 'R':
          iah.remProviders.add(g.getOptarg());
          break;
        case 'a':
          iah.accProviders.add(g.getOptarg());
          break;
        case 'C':
          iah.raccProviders.add(g.getOptarg());
          break;
        case 'N':
          iah.iName = g.getOptarg();
          break;
        case 'D':
          iah.iAssop = InputArgsHolder.IASSOP_ADD;
          break;
        case 's':
          iah.iPass = g.getOptarg();
          break;
        case 'E':
          iah.iAssop = InputArgsHolder.IASSOP_REM;
          break;
        case 'p':
          iah.iProvider = g.getOptarg();
          break;
        case 'Z':
          iah.azRequired = Boolean.TRUE;
          break;
        case 'z':
          iah.azRequired = Boolean.FALSE;
          break;
        case 'U':
          iah.username = g.getOptarg();
          break;
        case 'P':
          iah.password = g.getOptarg();
          break;
        case 'S':
          iah.secprovider = g.getOptarg();
          break;
        case 'G':
          iah.gui = true;
          break;
        case 'F':
          iah.cfgFile = g.getOptarg();
          break;
        case 'b':
          iah.endpointPath = g.getOptarg();
          break;
        // printVersion and help are followed by exit(0), so control never falls into the next
        // case.
        case 'v':
          printVersion();
          System.exit(0);
        case 'h':
          tool.help();
          System.exit(0);
        // '?' is Getopt's code for an unknown option or a missing required value.
        case '?':
          System.exit(1);
          break;
        // Code 1 is a non-option word, produced because the short option string starts with '-'.
        case 1:
          System.err.println("Arguments are not in order.\n");
          System.exit(1);
          break;
        default:
          System.exit(1);
        }
      }
      // In GUI mode doItAll is skipped, so pending --add entries and the other edit options have
      // no effect.
      if (iah.gui) {
        try {
          tool.runGUI(iah);
          return;
        } catch (Exception e) {
          e.printStackTrace();
          System.exit(-1);
        }
      }
      // Commits the final --add; it is rejected if no -c followed it.
      if (sph != null) {
        if (sph.providerClass == null) {
          throw new SecurityToolException("Incorrect order of arguments on command line:" + sph.providerName);
        }
        iah.newProviders.put(sph.providerName, sph);
      }
      // All other options are parsed by this point; any SecurityToolException thrown here or while
      // parsing is printed and ends the run with status 1.
      tool.doItAll(iah);
    } catch (SecurityToolException e) {
      e.printStackTrace();
      System.exit(1);
    }
  }
}
