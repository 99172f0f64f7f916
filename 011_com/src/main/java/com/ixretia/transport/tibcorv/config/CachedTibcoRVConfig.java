/*
 * Builds a cached view of a TibcoRV transport configuration: the client and/or endpoint section
 * selected by bit flags, plus the bus section those sections reference by name. A section present
 * in the source is first resolved through its chain of import URLs, then wrapped in a cached type
 * that also receives the parent's matching section; a missing section falls back to the parent.
 * The bus section is sought in the source, then the parent, then the global configurator by name.
 * Fetched document URLs go into a caller-supplied set shared across sections, so each document is
 * loaded once.
 */
package com.ixretia.transport.tibcorv.config;

import java.util.HashSet;
import java.util.Set;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
import org.garnetor.config.IConfigurator;
import org.garnetor.transport.InputMessage;
import org.garnetor.transport.TransportMethod;
import org.garnetor.transport.client.ClientConnection;
import org.garnetor.transport.client.Endpoint;
import org.garnetor.wasp.Context;
import org.ixretia.transport.tibcorv.config.BusConfig;
import org.ixretia.transport.tibcorv.config.ClientConfig;
import org.ixretia.transport.tibcorv.config.EndpointConfig;
import org.ixretia.transport.tibcorv.config.ImportingConfig;
import org.ixretia.transport.tibcorv.config.TibcoRVConfig;

public class CachedTibcoRVConfig
{
   /**
    * Bit flags for requiredType, combined with OR, so 3 requests both the client and the endpoint
    * sections.
    */
   public static final int CLIENT = 1;
   public static final int ENDPOINT = 2;

   BusConfig busConfig;
   EndpointConfig endpointConfig;
   ClientConfig clientConfig;

   /**
    * src supplies the sections, and parent, when not null, supplies fallbacks and is passed to the
    * cached wrappers. Throws ConfigException when a required section is absent and parent is null,
    * or when no bus with the referenced name can be found.
    */
   public CachedTibcoRVConfig( TibcoRVConfig src, CachedTibcoRVConfig parent, int requiredType, Set importedDocumentURLs ) throws ConfigException
   {
      // Stays "unspecified" only when neither flag is set, and the bus search then looks for that
      // literal name.
      String busConfigName = "unspecified";

      try
      {
         if ((requiredType & CLIENT) != 0)
         {
            clientConfig = src.getClientConfig();

            if (clientConfig != null)
            {
               clientConfig = (ClientConfig)resolveImports( clientConfig, null, "clientConfig", ClientConfig.class, importedDocumentURLs );

               clientConfig = new CachedClientConfig( clientConfig, parent != null ? parent.getClientConfig() : null );
            }
            else
            {
               if (parent == null)
                  throw new ConfigException( "TibcoRV configuration clientConfig missing");

               clientConfig = parent.getClientConfig();
            }

            // The client names its bus by reference; the bus sections below are matched against
            // this name.
            busConfigName = clientConfig.getBus().getRef();
         }

         if ((requiredType & ENDPOINT) != 0)
         {
            endpointConfig = src.getEndpointConfig();

            if (endpointConfig != null)
            {
               endpointConfig = (EndpointConfig)resolveImports( endpointConfig, null, "endpointConfig", EndpointConfig.class, importedDocumentURLs );

               endpointConfig = new CachedEndointConfig (endpointConfig, parent != null ? parent.getEndpointConfig() : null);
            }
            else
            {
               if (parent == null)
                  throw new ConfigException( "TibcoRV configuration endpointConfig missing.");

               endpointConfig = parent.getEndpointConfig();
            }

            // With both flags set, the endpoint's bus reference overwrites the client's, so the
            // endpoint section decides the bus.
            busConfigName = endpointConfig.getBus().getRef();
         }

         busConfig = src.getBusConfig();
         // A bus section in src counts only if its name matches the reference; otherwise the
         // search moves on to the parent.
         if (busConfig != null && !busConfigName.equals (busConfig.getName() ))
            busConfig = null;


         if (busConfig == null && parent != null)
         {
            busConfig = parent.getBusConfig();
            if (!busConfigName.equals (busConfig.getName() ))
               busConfig = null;
         }

         if (busConfig == null)
         {
            // Last resort is a top-level busConfig looked up by name; its reference location
            // becomes the base for resolving relative import URLs.
            Configurable busConfigurable = Configurator.getConfigurable( "busConfig", busConfigName );
            if (busConfigurable == null)
               throw new ConfigException( "<busConfig name=\"" + busConfigName + "\"/> not found in TibcoRV transport configuration.");

            busConfig = (BusConfig)busConfigurable.narrow( BusConfig.class );
            busConfig = (BusConfig)resolveImports( busConfig, busConfigurable.getReferenceLocation(), "busConfig", BusConfig.class, importedDocumentURLs );
         }

         // A bus taken from the parent is already cached and is not wrapped a second time.
         if (!(busConfig instanceof CachedBusConfig))
            busConfig = new CachedBusConfig( busConfig );
      }
      catch( ConfigException e )
      {
         // Configuration errors pass through unchanged; any other exception is replaced by a
         // generic message below.
         throw e;
      }
      catch (Exception e )
      {
         throw new ConfigException( "Error reading TibcoRV configuration.");
      }
   }

   public BusConfig getBusConfig()
   {
      return busConfig;
   }

   public EndpointConfig getEndpointConfig()
   {
      return endpointConfig;
   }

   public ClientConfig getClientConfig()
   {
      return clientConfig;
   }

   /**
    * Follows import links from src until it reaches a section with no import URL and returns that
    * section; src itself comes back when it has no import. Each hop loads the document unless
    * importedDocumentURLs already holds it, then takes the top-level configType entry whose
    * reference location equals the imported URL.
    */
   private ImportingConfig resolveImports( ImportingConfig src, String srcURL, String configType, Class configClass, Set importedDocumentURLs ) throws ConfigException
   {
      // Holds only the URLs visited in this one chain, so A importing B importing A is caught as a
      // cycle.
      Set alreadyImported = new HashSet();
      // Appears in the error message if a failure happens before the first import URL is read.
      String importedURL = "<root>";
      try
      {
         Endpoint srcEndpoint = (srcURL == null ? null : new Endpoint( srcURL ) );

         while (src.getImport() != null && (importedURL = src.getImport().getURL()) != null )
         {
            Endpoint endpoint;
            // A relative URL is resolved against the document that held the import, and its
            // absolute form is used for the cycle check and the location match; with no base the
            // URL is used as written.
            if (srcEndpoint != null)
            {
               endpoint = new Endpoint( srcEndpoint, importedURL );
               importedURL = endpoint.toExternalForm();
            }
            else
               endpoint = new Endpoint( importedURL );

            if (alreadyImported.contains( importedURL ))
               throw new ConfigException( "Cyclic configuration import detected in \"" + srcURL + "\" importing \"" + importedURL + "\".");

            alreadyImported.add( importedURL );

            IConfigurator configurator = (IConfigurator)Context.getInstance( "org.garnetor.config.IConfigurator" );
            // A null set means every import is fetched, even one already loaded by another
            // section.
            if (importedDocumentURLs == null || !importedDocumentURLs.contains( importedURL ))
            {
               ClientConnection connection = endpoint.newConnection( TransportMethod.GET, null );
               InputMessage in = connection.getInputMessage();
               try
               {
                  configurator.update( in, importedURL );
               }
               finally
               {
                  // The input is closed even if parsing the document fails.
                  in.close();
               }

               if (importedDocumentURLs != null)
                  importedDocumentURLs.add( importedURL );
            }
            // Cleared so that a document without a matching entry is detected below.
            src = null;
            Configurable[] configurables = configurator.getTopEntries(configType);
            for (int i=0; i<configurables.length; i++)
            {
               Configurable configurable = configurables[i];

               if (importedURL.equals( configurable.getReferenceLocation() ))
               {
                  src = (ImportingConfig)configurable.narrow( configClass );
                  break;
               }
            }

            if (src == null)
            {
               throw new ConfigException( "Configuration \"" + configType +"\" not found in \"" + importedURL + "\" imported from \""+  srcURL + "\"." );
            }
            // The imported document becomes the base for resolving the next hop's relative URL.
            srcURL = importedURL;
            srcEndpoint = endpoint;
         }

         return src;
      }
      catch( ConfigException e )
      {
         throw e;
      }
      catch( Exception e)
      {
         // Wraps the underlying failure with the URL being imported at that moment.
         throw new ConfigException("Error importing configuration from \"" + importedURL + "\".", e );
      }
   }
}
