/*
 * Command-line tool that edits a user store, either a local store file through PStore or a remote
 * server through the PStore web service, or opens a GUI on one of them. main parses the options
 * with Getopt into an InputArgsHolder, which collects property additions per user, property
 * removals per user, user deletions and listing requests. doItAll then picks the remote path when
 * a target URL is set and the local path otherwise. Both paths apply additions first, then
 * property removals, then user deletions, then listings. The local path must call setPStoreFile
 * before PStore is opened, and it sets the us field that decodeProperty reads.
 */
package com.garnetor.wasp.tools.security;

import com.garnetor.security.pstore.X509certchainPropertySerializer;
import com.garnetor.wasp.ToolsSetup;
import com.garnetor.wasp.tools.ToolStyle;
import com.garnetor.wasp.tools.security.userstoretool.UserStoreTool;
import com.ixretia.wasp.bc.SysServices;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.garnetor.security.Config;
import org.garnetor.security.pstore.BadPasswordException;
import org.garnetor.security.pstore.PStore;
import org.garnetor.security.pstore.PropertySerializer;
import org.garnetor.security.pstore.UserEntry;
import org.garnetor.security.pstore.UserIterator;
import org.garnetor.security.pstore.UserStore;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.Context;
import org.garnetor.webservice.client.WebServiceLookupException;
import org.ixretia.getopt.Getopt;
import org.ixretia.getopt.LongOpt;
import org.ixretia.wasp.Version;
import org.ixretia.wasp.admin.security.PStoreService;
import org.ixretia.wasp.admin.security.UserProperty;
import org.ixretia.wasp.admin.security.UserStoreProxy;

public class IdentitiesManager {

  private final static String TOOLNAME = "IdentitiesManager";

  private final static String INV_ORDER = "Invalid order of arguments";
  private final static String SEC_CFG_PROP = "garnetor.security.config";
  private final static String PSTORE_FILE_PROP = "pstore.source.config.file";
  private final static String PSTORE_SRC_PROP = "pstore.source";
  private final static String PSTORE_SRC_VAL = "com.garnetor.wasp.security.pstore.ConfigPStoreSource";
  private final static String PSTORE_PROV_PROP = "pstore.provider";
  private final static String PSTORE_PROV_VAL = "com.garnetor.security.pstore.PStoreImpl";


  /**
   * Parse mode in main: -a switches to ADD_PROP and -r to REM_PROP, and that mode decides whether
   * a following -p, -v or -f works on the current added user, the current removed user or, under
   * UNK, nothing.
   */
  private static int UNK = 0;
  private static int ADD_PROP = 1;
  private static int REM_PROP = 2;

  /**
   * Assigned only in doItLocally, so decodeProperty and decodeProperties work only after that
   * assignment.
   */
  private UserStore us;
  /**
   * Stays null unless setCredentials picks a provider; getUserStoreProxy applies it to the service
   * only when it is non-null, so setCredentials has to run first.
   */
  private String secProvider;

  /**
   * For additions the map goes from property name to encoded bytes (UTF-8 text or file contents);
   * for removals only the keys matter and every value is null.
   */
  static class UserHolder {
    String userId;
    Map properties = new HashMap();
  }

  /**
   * newProperties and remProperties are keyed by user id, so a later -a or -r for the same user
   * replaces the earlier holder instead of merging with it; the sets drop duplicate names.
   */
  static class InputArgsHolder {
    Set remUsers = new HashSet();
    Map remProperties = new HashMap();
    Map newProperties = new HashMap();
    String targetURL;
    boolean list = false;
    Set listUsers = new HashSet();
    String pstoreFile;

    /**
     * Used only by the remote path and by the remote GUI start.
     */
    String username = null;
    String password = null;
    String provider = null;
  }

  private void help() {
    System.out.println("Command line tool for managing userstore on client and server");
    System.out.println("");
    System.out.println("UserStoreTool [-t target_server |--file user_store_file]+ [option]*");
    System.out.println("");
    System.out.println(" -t - modify remote config on target server");
    System.out.println(" --file - local config file");

    System.out.println();
    System.out.println("Options:");
    System.out.println();

    System.out.println("GUI version");
    System.out.println();
    System.out.println("--gui");
    System.out.println();

    System.out.println("Add properties to existing user. Create new user, when doesn't exist.");
    System.out.println();
    System.out.println("[-a user_name [-p property_name [-v property_value|-f property_source_file]+]*]*");
    System.out.println();
    System.out.println(" -a - username");
    System.out.println(" -p - property name(f.e.\"password\",\"X509Certificate\",\"X509CertificateChain\")");
    System.out.println(" -v - property value");
    System.out.println(" -f - property file source");
    System.out.println();

    System.out.println("Remove user from userstore");
    System.out.println();
    System.out.println("[--rem username]*");
    System.out.println();
    System.out.println("--rem - username");
    System.out.println();

    System.out.println("Remove properties from existing user");
    System.out.println();
    System.out.println("[-r user_name [-p property_name]+]*");
    System.out.println();
    System.out.println(" -r - username");
    System.out.println(" -p - property name(f.e.\"password\",\"X509Certificate\",\"X509CertificateChain\")");
    System.out.println();

    System.out.println("User authentication");
    System.out.println();
    System.out.println("[--username username --password  password [--secprovider name]]");
    System.out.println();
    System.out.println(" --username - username");
    System.out.println(" --password - password");
    System.out.println(" --secprovider - security provider");
    System.out.println();

    System.out.println("User store list");
    System.out.println();
    System.out.println(" --list");
    System.out.println();
    System.out.println(" --list - list of all users in database");

    System.out.println("User store specific user list");
    System.out.println();
    System.out.println(" --ulist username");
    System.out.println();
    System.out.println(" --ulist - list of user properties");
    System.out.println();

    System.out.println("Other");
    System.out.println();
    System.out.println(" --help - this help screen");
    System.out.println(" --version - version of this tool");

  }

  /**
   * Each letter followed by ':' takes a required argument; 'h' takes none and shares its code with
   * --help.
   */
  private String createShortOpts() {
    return "-:t:r:p:v:a:f:h";
  }

  /**
   * Each long option maps to a single char code that main's switch handles; the digits '1' to '3'
   * carry the authentication options.
   */
  private LongOpt[] createLongOpts() {
    LongOpt[] longopts = {
        new LongOpt("help", LongOpt.NO_ARGUMENT, null, 'h'),
        new LongOpt("version", LongOpt.NO_ARGUMENT, null, 'V'),
        new LongOpt("rem", LongOpt.OPTIONAL_ARGUMENT, null, 'R'), // to delete user from db
        new LongOpt("list", LongOpt.NO_ARGUMENT, null, 'L'), // list db content
        new LongOpt("gui", LongOpt.NO_ARGUMENT, null, 'G'),
        new LongOpt("ulist", LongOpt.OPTIONAL_ARGUMENT, null, 'U'), // list properties of a user
        new LongOpt("file", LongOpt.OPTIONAL_ARGUMENT, null, 'F'),
        new LongOpt("username", LongOpt.OPTIONAL_ARGUMENT, null, '1'),
        new LongOpt("password", LongOpt.OPTIONAL_ARGUMENT, null, '2'),
        new LongOpt("secprovider", LongOpt.OPTIONAL_ARGUMENT, null, '3')
    };
    return longopts;
  }

  /**
   * A target URL takes precedence over a store file, and the credentials are passed only on the
   * remote branch; with neither set, the tool starts with no store chosen.
   */
  public void runGUI(InputArgsHolder iah) {
    if (iah.targetURL != null) {
      UserStoreTool.startToolRemote(iah.targetURL, iah.username, iah.password, iah.provider);
    } else if (iah.pstoreFile != null) {
      UserStoreTool.startToolFile(iah.pstoreFile);
    } else {
      UserStoreTool.startTool();
    }
  }

  /**
   * Exits with status 1 even though only help was shown.
   */
  private void helpAndExit() {
    help();
    System.exit(1);
  }

  private static void printVersion() {
    System.out.println("");
    System.out.println(org.ixretia.wasp.Version.getVersionDescription());
    System.out.println(org.ixretia.wasp.Version.getCopyright());
  }

  /**
   * Asks the endpoint for the authentication requirements of its "PStore" service; a lookup
   * failure is printed and then rethrown as SecurityToolException.
   */
  private String[] checkAnRequirements(String serverURL) throws SecurityToolException {
    try {
      return SysServices.getAnRequirementsForEndpoint(serverURL, "PStore");
    } catch (WebServiceLookupException e) {
      e.printStackTrace();
      throw new SecurityToolException("Unable to get security requirements for secure service:" + e.getMessage());
    }
  }

  /**
   * An explicit --secprovider is passed as a one-element array and the endpoint is not queried;
   * otherwise the endpoint's requirements are used, and an empty list leaves secProvider
   * unchanged.
   */
  private void setCredentials(InputArgsHolder iah) throws SecurityToolException {
    if (iah.provider != null) {//security provider when specified
      secProvider = ToolsSetup.setCredentials(new String[]{iah.provider}, iah.username, iah.password);
    } else {//security provider from AN
      String[] reqs = checkAnRequirements(iah.targetURL);
      if (reqs.length > 0) {
        secProvider = ToolsSetup.setCredentials(reqs, iah.username, iah.password);
      }
    }

    if (secProvider != null) {
      System.out.println("  using security provider:" + secProvider);
    }
  }

  /**
   * "Done." is printed only when no SecurityToolException escaped the chosen path.
   */
  private void doItAll(InputArgsHolder iah) throws SecurityToolException {
    if (iah.targetURL != null) {
      doItRemotely(iah);
    } else {
      doItLocally(iah);
    }
    System.out.println("Done.");
  }

  /**
   * The lookup context is obtained and the credentials are set before the proxy is built, so
   * getUserStoreProxy can apply secProvider. Values are sent as the raw byte maps from main, while
   * the local path decodes them first.
   */
  private void doItRemotely(InputArgsHolder iah) throws SecurityToolException {
    Context.getInstance("org.garnetor.webservice.client.WebServiceLookup");
    setCredentials(iah);
    UserStoreProxy usp = getUserStoreProxy(iah.targetURL);

    // Any RuntimeException from a step becomes a SecurityToolException, and changes from earlier
    // steps stay applied. Because of the step order, "-a bob -p k -v x -r bob -p k" first sets k
    // and then removes it.
    try {
      for (Iterator it = iah.newProperties.keySet().iterator(); it.hasNext();) {
        String user = (String) it.next();
        UserHolder props = (UserHolder) iah.newProperties.get(user);
        usp.setUserProperties(user, UserProperty.mapToArray(props.properties));
      }

      for (Iterator it = iah.remProperties.keySet().iterator(); it.hasNext();) {
        String user = (String) it.next();
        UserHolder props = (UserHolder) iah.remProperties.get(user);

        for (Iterator it2 = props.properties.keySet().iterator(); it2.hasNext();) {
          String property = (String) it2.next();
          usp.removeUserProperty(user, property);
        }
      }
      // removing users
      for (Iterator it = iah.remUsers.iterator(); it.hasNext();) {
        String user = (String) it.next();
        usp.deleteUser(user);
      }

      if (iah.list) {
        listUsers(usp, null);
      }

      if (iah.listUsers.size() > 0) {
        listUsers(usp, iah.listUsers);
      }
    } catch (RuntimeException ex) {
      throw new SecurityToolException("Bad password, unable to contact secure service:" + ex.getMessage());
    }
  }

  private UserStoreProxy getUserStoreProxy(String url) throws SecurityToolException {
    PStoreService service = null;

    try {
      Context.getInstance("org.garnetor.webservice.client.WebServiceLookup");
      // Looks up the "PStore" service at the URL with version "4.6"; any failure, including
      // setting the provider, is wrapped.
      service = (PStoreService) SysServices.lookup(url, "PStore", "4.6");
      if (secProvider != null) {
        SysServices.setInitiatingProvider(service, secProvider);
      }
    } catch (Exception e) {
      e.printStackTrace();
      throw new SecurityToolException("Unable to lookup  SecureService:" + e.getMessage());
    }

    return new UserStoreProxy(service);
  }

  /**
   * Builds a new map and leaves the input as it is; the first key without a serializer throws,
   * before the caller stores anything for that user.
   */
  private Map decodeProperties(Map props) throws SecurityToolException {
    Map retMap = new HashMap();

    for (Iterator it = props.keySet().iterator(); it.hasNext();) {
      String key = (String) it.next();
      Object property = decodeProperty(key, (byte[]) props.get(key));
      retMap.put(key, property);
    }

    return retMap;
  }

  /**
   * The serializer is chosen by property name from the store in us, so the same bytes decode
   * differently depending on the key.
   */
  private Object decodeProperty(String property, byte[] encProp) throws SecurityToolException {
    PropertySerializer ps = us.getPropertySerializer(property);
    if (ps == null) {
      throw new SecurityToolException("Serializer not found for property:" + property);
    }
    return ps.decode(encProp);
  }

  /**
   * setPStoreFile has to come first because it sets the system property and Config that
   * PStore.getInstance depends on. Users are handled one at a time, so a failed decode stops the
   * run after earlier users were already passed to the store.
   */
  private void doItLocally(InputArgsHolder iah) throws SecurityToolException {
    setPStoreFile(iah.pstoreFile);
    // creating userstore
    try {
      us = PStore.getInstance(null).getUserStore();
    } catch (BadPasswordException e) {
      throw new SecurityToolException("Bad password supplied");
    }

    // setting properties
    for (Iterator it = iah.newProperties.keySet().iterator(); it.hasNext();) {
      String user = (String) it.next();
      UserHolder props = (UserHolder) iah.newProperties.get(user);

      Map decodedProps = decodeProperties(props.properties);
      us.setUserProperties(user, decodedProps);
    }

    for (Iterator it = iah.remProperties.keySet().iterator(); it.hasNext();) {
      String user = (String) it.next();
      UserHolder props = (UserHolder) iah.remProperties.get(user);

      for (Iterator it2 = props.properties.keySet().iterator(); it2.hasNext();) {
        String property = (String) it2.next();
        us.removeUserProperty(user, property);
      }
    }

    // removing users
    for (Iterator it = iah.remUsers.iterator(); it.hasNext();) {
      String user = (String) it.next();
      us.deleteUser(user);
    }

    if (iah.list) {
      listUsers(us, null);
    }

    if (iah.listUsers.size() > 0) {
      listUsers(us, iah.listUsers);
    }
  }

  /**
   * A store file is needed, from --file or from the pstore.source.config.file system property.
   * --file overrides the property. The default source and provider are installed only when no
   * garnetor.security.config is set.
   */
  private void setPStoreFile(String file) throws SecurityToolException {
    if (System.getProperty(PSTORE_FILE_PROP, null) == null && file == null) {
      throw new SecurityToolException("User store file isn't specified");
    }
    if (file != null) {
      System.setProperty(PSTORE_FILE_PROP, file);
    }

    Properties properties = new Properties();
    if (System.getProperty(SEC_CFG_PROP, null) == null) {
      properties.setProperty(PSTORE_SRC_PROP, PSTORE_SRC_VAL);
      properties.setProperty(PSTORE_PROV_PROP, PSTORE_PROV_VAL);
      Config.init(properties, getClass().getClassLoader());
    }
  }


  /**
   * A null filter lists every user; otherwise only users whose id is in the set are shown, and ids
   * that are not in the store print nothing. Only property names are printed, never values.
   */
  private void listUsers(UserStoreProxy us, Set filter) throws SecurityToolException {
    try {
      UserIterator ui = us.getUsers();
      System.out.println("User store info");
      System.out.println("------------------------------");
      String property = null;


      while (ui.hasNext()) {
        UserEntry ue = ui.next();
        if (filter == null || filter.contains(ue.getUserId())) {
          System.out.println("\nuser ID: " + ue.getUserId() + "\n");

          Map props = ue.getProperties();
          Iterator it = props.keySet().iterator();

          System.out.println("  properties set:");

          while (it.hasNext()) {
            property = (String) it.next();
            System.out.println("    " + property);
          }
        }
      }
      System.out.println("");
    } catch (RuntimeException ex) {
      throw new SecurityToolException("Bad password, unable to contact secure service:" + ex.getMessage());
    }
  }

  /**
   * Same output as the remote overload, but runtime errors are not wrapped here.
   */
  private void listUsers(UserStore us, Set filter) {
    UserIterator ui = us.getUsers();
    System.out.println("User store info");
    System.out.println("------------------------------");
    String property = null;


    while (ui.hasNext()) {
      UserEntry ue = ui.next();

      if (filter != null && !filter.contains(ue.getUserId())) {
        continue;
      }
      System.out.println("\nuser ID: " + ue.getUserId() + "\n");

      Iterator it = ue.getProperties().keySet().iterator();

      System.out.println("  properties set:");

      while (it.hasNext()) {
        property = (String) it.next();
        System.out.println("    " + property);
      }

    }
    System.out.println();
  }

  /**
   * Copies the whole file into memory in 1024-byte chunks until read returns 0 or -1; an empty
   * file gives an empty array.
   */
  private byte[] readProperty(File file) throws SecurityToolException {
    FileInputStream fis;
    try {
      fis = new FileInputStream(file);
    } catch (FileNotFoundException fn) {
      fn.printStackTrace();
      throw new SecurityToolException("Unable to read property:" + fn.getMessage());
    }
    byte[] readArr = null;

    if (fis != null) {
      byte[] buff = new byte[1024];
      int readLen = 0;
      ByteArrayOutputStream byteArr = new ByteArrayOutputStream();
      try {
        while ((readLen = fis.read(buff)) > 0) {
          byteArr.write(buff, 0, readLen);
        }
        readArr = byteArr.toByteArray();
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        try {
          fis.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    return readArr;
  }

  /**
   * Parses the certificates in the file and re-encodes them with the chain serializer, so the
   * stored bytes are the serializer's format and not the file's raw bytes.
   */
  private byte[] readCertChain(File file) throws SecurityToolException {
    FileInputStream fis;
    byte[] ret = null;
    try {
      fis = new FileInputStream(file);
    } catch (FileNotFoundException fn) {
      fn.printStackTrace();
      throw new SecurityToolException("Unable to read property file:" + fn.getMessage());
    }

    try {
      PropertySerializer ps = new X509certchainPropertySerializer();
      X509Certificate[] certs = deserializeCertificateChain(fis);
      ret = ps.encode(certs);
    } catch (Exception e) {
      e.printStackTrace();
      throw new SecurityToolException("Unable to read property file:" + e.getMessage());
    } finally {
      try {
        fis.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    return ret;
  }

  /**
   * Reads as many bytes as available() reports into a buffer and then parses certificates from it
   * one after another until the buffer runs out, so a file holding several certificates back to
   * back gives them in file order; empty input gives an empty array.
   */
  public static X509Certificate[] deserializeCertificateChain(InputStream is) throws CertificateException {
    final CertificateFactory cf = CertificateFactory.getInstance("X509");
    final Collection certs = new ArrayList();

    final DataInputStream dis = new DataInputStream(is);
    byte[] bytes = null;
    try {
      bytes = new byte[dis.available()];
      dis.readFully(bytes);
    } catch (IOException e) {
      throw new CertificateException("Unable to read cert file:" + e.getMessage());
    }
    ByteArrayInputStream bais = new ByteArrayInputStream(bytes);

    // Each generateCertificate call consumes one certificate from the buffer; trailing data that
    // is not a certificate throws CertificateException.
    while (bais.available() > 0) {
      X509Certificate cert =
          (X509Certificate) cf.generateCertificate(bais);
      certs.add(cert);
    }
    return (X509Certificate[]) certs.toArray(new X509Certificate[certs.size()]);
  }


  public static void main(String[] args) {
    ToolStyle.setupLookAndFeel();
    try {
      IdentitiesManager tool = new IdentitiesManager();

      // A run with no arguments prints help and exits with status 1 before any parsing.
      if (args == null || args.length == 0) {
        tool.helpAndExit();
      }

      Getopt g = new Getopt(TOOLNAME, args, tool.createShortOpts(), tool.createLongOpts());
      args = g.includeArgFiles();

      int c;
      InputArgsHolder iah = new InputArgsHolder();
      // Parse state: newProp is the -a user being filled and propMap holds its pending values;
      // prop is the last -p name given under -a; newProp and remProp are flushed into iah only
      // when the next -a or -r appears, or after the loop.
      UserHolder newProp = null;
      UserHolder remProp = null;
      String prop = null;
      String val;
      File file;
      Map propMap = new HashMap();

      int action = UNK;
      boolean rungui = false;

      while ((c = g.getopt()) != -1) {
        switch (c) {
          // Help does not stop parsing, so the other options on the command line still run.
          case 'h':
            tool.help();
            break;

          // Getopt returns '?' for an unknown option or a missing argument; System.exit ends the
          // run, so no break is needed.
          case '?':
            System.exit(1);
          case 'F':
            iah.pstoreFile = g.getOptarg();
            break;

          // Prints the version and keeps parsing; the tool still goes on to doItAll or the GUI.
          case 'V':
            printVersion();
            break;

          case 'L':
            iah.list = true;
            break;

          case 'U':
            iah.listUsers.add(g.getOptarg());
            break;
          case 'G':
            rungui = true;
            break;

          //working with Server Store
          case 't':
            iah.targetURL = g.getOptarg();
            break;

          //working with UserStore
          case 'a':
            // Saves the previous -a user with its propMap and then starts a fresh holder and map.
            // Example: "-a alice -p password -v s1 -a bob -p password -v s2" stores alice when bob
            // starts, and bob is stored after the loop.
            action = ADD_PROP;
            if (newProp != null) {
              newProp.properties = propMap;
              iah.newProperties.put(newProp.userId, newProp);
            }
            newProp = new UserHolder();
            propMap = new HashMap();
            newProp.userId = g.getOptarg();
            break;

          case 'p':
            String property = g.getOptarg();

            // Under UNK, before any -a or -r, a -p is ignored without error. Under ADD_PROP only
            // the name is remembered until a -v or -f arrives; under REM_PROP the name is marked
            // for removal at once.
            if (action == ADD_PROP) {
              if (newProp == null) {
                throw new SecurityToolException(INV_ORDER + ":" + property);
              }

              prop = property;
            } else if (action == REM_PROP) {
              if (remProp == null) {
                throw new SecurityToolException(INV_ORDER + ":" + property);
              }

              remProp.properties.put(property, null);
            }
            break;

          // Unlike -a, -r fills the holder's own map directly through -p, so only the holder
          // itself needs saving.
          case 'r':
            action = REM_PROP;
            if (remProp != null) {
              iah.remProperties.put(remProp.userId, remProp);
            }
            remProp = new UserHolder();
            remProp.userId = g.getOptarg();
            break;

          case 'v':
            val = g.getOptarg();

            // prop keeps its value after a -v, so "-p password -v a -v b" stores b, because the
            // second put replaces the first.
            if (prop == null) {
              throw new SecurityToolException(INV_ORDER + ":" + val);
            }

            try {
              if (action == ADD_PROP) {
                // Values are stored only in ADD_PROP mode, as UTF-8 bytes; every JVM supports
                // UTF-8, so the catch below serves only to satisfy the checked exception.
                propMap.put(prop, val.getBytes("UTF-8"));
              }
            } catch (UnsupportedEncodingException e) {
              throw new RuntimeWrappedException(e);
            }

            val = null;
            break;
          case 'f':
            // The file is read even when the mode is not ADD_PROP, so a missing file stops the run
            // in that case too.
            file = new File(g.getOptarg());

            if (prop == null) {
              throw new SecurityToolException(INV_ORDER + ":" + file);
            }

            byte[] encodedValue;
            // Only the exact name "X509CertificateChain" goes through certificate parsing; every
            // other property stores the file's bytes unchanged.
            if (prop.equals("X509CertificateChain")) {
              encodedValue = tool.readCertChain(file);
            } else {
              encodedValue = tool.readProperty(file);
            }

            if (action == ADD_PROP) {
              propMap.put(prop, encodedValue);
            }
            break;
          case 'R':
            iah.remUsers.add(g.getOptarg());
            break;
          case '1':
            iah.username = g.getOptarg();
            break;
          case '2':
            iah.password = g.getOptarg();
            break;
          case '3':
            iah.provider = g.getOptarg();
            break;
          // Any option code that no case above lists ends the run with status 1.
          default:
            System.exit(1);
        }
      }

      // The last -a and -r holders are never followed by a flushing option, so they are saved
      // here.
      if (newProp != null) {
        newProp.properties = propMap;
        iah.newProperties.put(newProp.userId, newProp);
      }

      if (remProp != null) {
        iah.remProperties.put(remProp.userId, remProp);
      }
      // With --gui the collected additions, removals and listings are not applied; runGUI uses
      // only the target, the store file and the credentials.
      if(rungui){
        tool.runGUI(iah);
      } else {
        tool.doItAll(iah);
      }
    } catch (SecurityToolException e) {
      e.printStackTrace();
      System.exit(1);

    }
  }
}
