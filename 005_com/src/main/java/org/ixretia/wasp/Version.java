/*
 * Supplies fixed product identification strings and combines them with the running JVM's
 * java.version, os.name and os.version system properties. The result is a one-line version string
 * and a multi-line description, both built once at class initialization.
 */
package org.ixretia.wasp;

public class Version {
   // All defaults as product name, code name, build etc. are hardcoded here.
   public static final String productName = "WASP";
   public static final String codeName = "WSO2 SOA Enablement Server for Java";
   public static final String build = "SSJ-6.6-20090827-1616"; // Build name
   public static final String implVersion = "6.6"; // Version of the implemetation
   public static final String ifaceVersion = "6.6"; // Version of the interface
   public static final String javaVersion = System.getProperty("java.version");
   public static final String osName = System.getProperty("os.name");;
   public static final String osVersion = System.getProperty("os.version");
   /**
    * The format is codeName/implVersion (Java/javaVersion; osName/osVersion; build build). An
    * unset system property appears as the text null through string concatenation.
    */
   private static final String version = codeName+"/"+implVersion+" (Java/"+javaVersion+"; "+osName+"/"+osVersion+"; build "+build+")";
   private static final String description = codeName+" (build "+build+")\n     interface version "+ifaceVersion+"\n     implementation version "+implVersion;
   private static final String copyright = "Copyright (c) 2001-2006 Example Vendor Corp., http://www.vendor.example/";
   
   public static String getVersion(){
      return version;
   }
   
   public static String getVersionDescription() {
      return description;
   }
   
   public static String getCopyright() {
      return copyright;
   }
   
   /**
    * Returns the build identifier; no separate time value is kept.
    */
   public static String getBuildtime(){
      return build;
   }  
   
}
