package org.garnetor.wasp.tools.wsdl2java;

import java.util.Map;

import javax.wsdl.Definition;
import javax.xml.namespace.QName;

import org.garnetor.transport.client.Endpoint;
import org.garnetor.wasp.tools.CompilerIO;
import org.ixretia.wasp.dd.Processing;

/**
 * <p>Interface for WSDL to Java compiler.</p>
 */
public interface WSDL2Java {

   /**
    * Protocol restriction values for setProtocol and getProtocol. They share the numbers 0 to 2
    * with the mode constants below, so an int alone does not show which group it belongs to.
    */
   public final static int PROTOCOL_SOAP11   = 0;
   public final static int PROTOCOL_SOAP12   = 1;
   public final static int PROTOCOL_HTTPGET  = 2;


   /**
    * Values for setMode and getMode, choosing whether generation starts from a service, a binding
    * or a port type.
    */
   public final static int MODE_FROM_SERVICE = 0;
   public final static int MODE_FROM_BINDING = 1;
   public final static int MODE_FROM_PORTTYPE = 2;

   /**
    * <p>Generates Java data type representing as structure.</p>
    */
   public final static int MODE_TYPES_AS_STRUCTURES = 0;

   /**
    * <p>Generates Java data type representing as interface.</p>
    */
   public final static int MODE_TYPES_AS_INTERFACES = 1;

   /**
    * Generates Java data type representing as javabeans.
    */
   public final static int MODE_TYPES_AS_JAVABEANS = 2;

   /**
    * <p>Abstracted java version</p>
    */
   public static class JavaVersion {
      /**
       * These three are the only instances because the constructor is private, so versions can be
       * compared with ==.
       */
      public static final JavaVersion JAVA13 = new JavaVersion("1.3");
      public static final JavaVersion JAVA14 = new JavaVersion("1.4");
      /**
       * Named "5", so toString gives "5" even when the value was parsed from "1.5".
       */
      public static final JavaVersion JAVA5 = new JavaVersion("5");

      private JavaVersion(String name) {
         this.name = name;
      }

      /**
       * Returns the name given at construction; valueOf accepts each of these names back and
       * yields the same instance.
       */
      public String toString() {
         return name;
      }

      /**
       * Returns JavaVersion from string.
       *
       * @param stringRepresentation java version name
       * (valid values are 1.3 | 1.4 | 1.5 | 5)
       * @return version
       * @exception java.lang.IllegalArgumentException for not know version name.
       */
      public static JavaVersion valueOf(String stringRepresentation) {
         // Surrounding whitespace is ignored, so " 1.4 " is accepted. A null argument fails here
         // with NullPointerException, not IllegalArgumentException.
         final String sr = stringRepresentation.trim();
         if ("1.3".equals(sr)) {
            return JAVA13;
         } else if ("1.4".equals(sr)) {
            return JAVA14;
         } else if ("1.5".equals(sr) || "5".equals(sr)) {
            return JAVA5;
         } else {
            // The message quotes the untrimmed input, so stray whitespace stays visible to the
            // user.
            throw new IllegalArgumentException
               ("Wrong Java version specification \""+ stringRepresentation +
                "\". Valid values are 1.3, 1.4, 1.5 or 5.");
         }
      }

      private String name;
   }

   /**
    * <p>Sets WSDL definitions.</p>
    *
    * @param definition WSDL definitions to be set.
    * @see #getDefinition
    */
   public void setDefinition(Definition definition);

   /**
    * <p>Gets WSDL definitions.</p>
    *
    * @return WSDL definitions
    * @see #setDefinition
    */
   public Definition getDefinition();

   /**
    * <p>Sets HTTP endpoint for remote WSDL.</p>
    *
    * @param endpoint HTTP endpoint for remote WSDL.
    * @see #getEndpoint
    */
   public void setEndpoint(Endpoint endpoint);

   /**
    * <p>Gets HTTP endpoint for remote WSDL.</p>
    *
    * @return HTTP endpoint for remote WSDL.
    * @see #setEndpoint
    */
   public Endpoint getEndpoint();

   /**
    * <p>Sets Compiler IO interface.</p>
    *
    * @param compilerIO Compiler IO interface.
    * @see #getCompilerIO
    */
   public void setCompilerIO(CompilerIO compilerIO);

   /**
    * <p>Gets Compiler IO interface.</p>
    *
    * @return Compiler IO interface.
    * @see #setCompilerIO
    */
   public CompilerIO getCompilerIO();

   /**
    * <p>Sets output backends used to generate output.</p>
    *
    * @param backends Output backends used to generate output.
    *                  (" " separated).
    * @see #getAvailableBackends
    */
   public void setOutputBackends(String backends);

   /**
    * <p>Gets available backends.</p>
    *
    * @return Available backends.
    */
   public String [] getAvailableBackends();

   /**
    * <p>Sets verbosity level.</p>
    *
    * @param level Verbosity level.
    * @see #getVerbosityLevel
    */
   public void setVerbosityLevel(int level);

   /**
    * <p>Gets verbosity level.</p>
    *
    * @return Verbosity level.
    * @see #setVerbosityLevel
    */
   public int getVerbosityLevel();

   /**
    * <p>Sets generating mode.</p>
    *
    * @param mode Generating mode (MODE_FROM_SERVICE,
    *               MODE_FROM_BINDING or MODE_FROM_PORTTYPE).
    * @see #getMode
    */
   public void setMode(int mode);

   /**
    * <p>Gets generating mode.</p>
    *
    * @return Generating mode (MODE_FROM_SERVICE,
    *           MODE_FROM_BINDING or MODE_FROM_PORTTYPE).
    * @see #setMode
    */
   public int getMode();

   /**
    * <p>Sets DD processing object.</p>
    *
    * @param processing DD processing object.
    * @see #getDDProcessing
    */
   public void setDDProcessing(Processing processing);

   /**
    * <p>Gets DD processing object.</p>
    *
    * @return DD processing object.
    * @see #setDDProcessing
    */
   public Processing getDDProcessing();

   /**
    * <p>Sets flag that will generate all types.</p>
    *
    * @param generatingAllTypes If true, all types will be generated.
    * @see #isGeneratingAllTypes
    */
   public void setGeneratingAllTypes(boolean generatingAllTypes);

   /**
    * <p>Gets flag if all types are generated.</p>
    *
    * @return true if all types will be generated.
    * @see #setGeneratingAllTypes
    */
   public boolean isGeneratingAllTypes();

   /**
    * <p>Sets package name for generated interfaces.</p>
    *
    * @param ifacesPackage Package name for generated interfaces.
    * @see #getIfacesPackage
    */
   public void setIfacesPackage(String ifacesPackage);

   /**
    * <p>Gets package name for generated interfaces.</p>
    *
    * @return Package name for generated interfaces.
    * @see #setIfacesPackage
    */
   public String getIfacesPackage();

   /**
    * <p>Sets package name for generated types.</p>
    *
    * @param typesPackage Package name for generated types.
    * @see #getTypesPackage
    */
   public void setTypesPackage(String typesPackage);

   /**
    * <p>Gets package name for generated types.</p>
    *
    * @return Package name for generated types
    * @see #setTypesPackage
    */
   public String getTypesPackage();

   /**
    * <p>Sets mode for generated type. This means if generated classes will be
    * structures, interfaces or javabeans.</p>
    *
    * @param mode Mode for generated type (MODE_TYPES_AS_STRUCTURES,
    *               MODE_TYPES_AS_INTERFACES or MODE_TYPES_AS_JAVABEANS).
    * @see #getTypesGeneratingMode
    */
   public void setTypesGeneratingMode(int mode);

   /**
    * <p>Gets mode for generated type. This means if generated classes will be
    * structures, interfaces or javabeans.</p>
    *
    * @return Mode for generated type (MODE_TYPES_AS_STRUCTURES,
    *           MODE_TYPES_AS_INTERFACES or MODE_TYPES_AS_JAVABEANS).
    * @see #setTypesGeneratingMode
    */
   public int getTypesGeneratingMode();

   /**
    * <p>Sets on or off generation of literal type as DOM.</p>
    *
    * @param generatingLiteralAsDOM If true, generation of literal type as DOM
    *                                 will be on.
    * @see #getGeneratingLiteralAsDOM
    */
   public void setGeneratingLiteralAsDOM(boolean generatingLiteralAsDOM);

   /**
    * <p>Gets on or off generation of literal type as DOM.</p>
    *
    * @return If true, generation of literal type as DOM will be on.
    * @see #setGeneratingLiteralAsDOM
    */
   public boolean getGeneratingLiteralAsDOM();

   /**
    * <p>Sets service which will be generated.</p>
    *
    * @param service Service to be generated.
    */
   public void setGeneratedService(QName service);

   /**
    * <p>Sets port which will be generated.</p>
    *
    * @param port Port to be generated.
    */
   public void setGeneratedPort(String port);

   /**
    * <p>Sets port type which will be generated.</p>
    *
    * @param portType Port type to be generated.
    */
   public void setGeneratedPortType(QName portType);

   /**
    * <p>Checks if beautifying output structures is on.</p>
    *
    * @return If true, beautifying output structures is on.
    * @see #setBeautifyingOutputStructures(boolean)
    */
   public boolean isBeautifyingOutputStructures();

   /**
    * <p>Sets beautifying output structures on or off.</p>
    *
    * @param beautifyingOutputStructures If true, beautifying output structures
    * is on.
    * @see #isBeautifyingOutputStructures()
    */
   public void setBeautifyingOutputStructures(boolean beautifyingOutputStructures);

   /**
    * <p>Gets mapping schema names to Java names.</p>
    *
    * @return Schema names to Java names mapping.
    * @see #setSchema2JavaMapping
    */
   public Map getSchema2JavaMapping();

   /**
    * <p>Sets mapping schema names to Java names.</p>
    *
    * @param mapping Mapping of schema names to Java names.
    * @see #getSchema2JavaMapping
    */
   public void setSchema2JavaMapping(Map mapping);

   /**
    * <p>Gets mapping schema names to Java names for exceptions.</p>
    *
    * @return Schema names to Java names mapping for exceptions.
    * @see #setSchema2JavaExceptionMapping
    */
   public Map getSchema2JavaExceptionMapping();

   /**
    * <p>Sets mapping schema names to Java names for exceptions.</p>
    *
    * @param mapping Mapping of schema names to Java names for exceptions.
    * @see #getSchema2JavaExceptionMapping
    */
   public void setSchema2JavaExceptionMapping(Map mapping);

   /**
    * <p>Sets mapping namespaces to Java package names.</p>
    *
    * @param mapping Mapping of namespaces to package names.
    */
   public void setNamespace2PackageMapping(Map mapping);

   /**
    * <p>Get mapping namespaces to package names.</p>
    *
    * @return Mapping of namespaces to package names.
    */
   public Map getNamespace2PackageMapping();

   /**
    * <p>Process WSDL2Java compilation.</p>
    *
    * @exception WSDL2JavaException WSDL2Java compilation error.
    */
   public void process() throws WSDL2JavaException;

   /**
    * <p>Checks if nothing was generated.</p>
    *
    * @return true if nothing was generated.
    */
   public boolean isNothingGenerated();

   /**
    * <p>Sets flag that nothing was generated.</p>
    *
    * @param nothingGenerated true if nothing was generated.
    */
   public void setNothingGenerated(boolean nothingGenerated);

   /**
    * <p>Sets restriction on the protocol.</p>
    *
    * @param protocol the restricted protocol (PROTOCOL_*).
    * @see #getProtocol
    */
   public void setProtocol(int protocol);

   /**
    * <p>Gets restriction on the protocol.</p>
    *
    * @return the restricted protocol (PROTOCOL_*).
    * @see #setProtocol
    */
   public int getProtocol();

   /**
    * <ul>
    * <li>Enables automatic unwrapping of document/literal bare messages
    * into JavaBeans.</li>
    * <li>Enables automatic wrapping of document/literal bare messages
    * using JAXB2 runtime.</li>
    * </ul>
    *
    * @param flag if <i>true</i> JavaBeans unwrapping enabled
    * @see #isUnwrap
    */
   public void setUnwrap(boolean flag);

   /**
    * For more info see setUnwrap
    * @return true if unwrapping is enabled
    */
   public boolean isUnwrap();


   /**
    * Specifies class that should represent the <literal>mixed="true"</literal>
    * aspect of complex types when <literal>unwrap</literal> is
    * <literal>true</literal> (see  {@link #isUnwrap()}).
    *
    * This option is ignored when <literal>unwrap</literal> is
    * <literal>false</literal> as in that case JAXB2 runtime provide its own
    * mechanizm.
    *
    * @param mapMixedToDom when <i>true</i> use  <code>org.w3c.dom.Element</code>
    * @see #isMapMixedToDom
    */
   public void setMapMixedToDom(boolean mapMixedToDom);
   /**
    * For more info see setMapMixedToDom
    * @return true if mixed content is mapped to DOM
    */
   public boolean isMapMixedToDom();

   /**
    * Only the three JavaVersion constants can be passed, since no other instances can be created;
    * valueOf turns a user string into one of them.
    */
   public void setTargetJava(JavaVersion targetJava);
   public JavaVersion getTargetJava();

}
