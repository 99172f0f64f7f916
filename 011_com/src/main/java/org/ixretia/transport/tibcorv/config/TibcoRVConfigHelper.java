/*
 * Creates runtime TibcoRV configurations whose sections carry no settings of their own, only
 * import links to the documents that hold them. Each method builds a bus section and either an
 * endpoint or a client section, gives each an import URL, and returns the configurable that wraps
 * them.
 */
package org.ixretia.transport.tibcorv.config;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;

public class TibcoRVConfigHelper
{

   /**
    * The bus import falls back to endpointConfigURL when busConfigURL is null, so one document can
    * hold both sections; importEndpointConfigFrom("a.xml", null) makes both sections import a.xml.
    */
   public static Configurable importEndpointConfigFrom( String endpointConfigURL, String busConfigURL )
   {
      Configurable config = Configurator.newRuntimeConfigurable();
      // The narrowed typed view is what creates the sections and attaches them to the returned
      // configurable.
      TibcoRVConfig tibcoRVConfig = (TibcoRVConfig)config.narrow(TibcoRVConfig.class);
      BusConfig busConfig = tibcoRVConfig.newBusConfig();
      ImportConfig importConfig = busConfig.newImport();
      importConfig.setURL( (busConfigURL != null ? busConfigURL : endpointConfigURL) );
      busConfig.setImport( importConfig );
      tibcoRVConfig.setBusConfig( busConfig );
      EndpointConfig endpointConfig = tibcoRVConfig.newEndpointConfig();
      importConfig = endpointConfig.newImport();
      importConfig.setURL( endpointConfigURL );
      endpointConfig.setImport( importConfig );
      tibcoRVConfig.setEndpointConfig( endpointConfig );
      return config;
   }

   /**
    * Same layout with a client section instead; a null busConfigURL means the bus is imported from
    * clientConfigURL as well.
    */
   public static Configurable importClientConfigFrom( String clientConfigURL, String busConfigURL )
   {
      Configurable config = Configurator.newRuntimeConfigurable();
      TibcoRVConfig tibcoRVConfig = (TibcoRVConfig)config.narrow(TibcoRVConfig.class);
      BusConfig busConfig = tibcoRVConfig.newBusConfig();
      ImportConfig importConfig = busConfig.newImport();
      importConfig.setURL( (busConfigURL != null ? busConfigURL : clientConfigURL) );
      busConfig.setImport( importConfig );
      tibcoRVConfig.setBusConfig( busConfig );
      ClientConfig clientConfig = tibcoRVConfig.newClientConfig();
      importConfig = clientConfig.newImport();
      importConfig.setURL( clientConfigURL );
      clientConfig.setImport( importConfig );
      tibcoRVConfig.setClientConfig( clientConfig );
      return config;
   }

}
