package org.ixretia.uddi.configurator;

import org.ixretia.uddi.configurator.struct.ConfigurationDetail;
import org.ixretia.uddi.configurator.struct.Get_configuration;
import org.ixretia.uddi.configurator.struct.Save_configuration;

/**
  See {@link #get_configuration(Get_configuration)} and {@link #save_configuration(Save_configuration)}.
*/
public interface ConfiguratorApi
{

   /**
    Obtains configuration
    @param request {@link Get_configuration}
    @return {@link ConfigurationDetail}
    @throws ConfiguratorException if the configuration cannot be obtained
   */  
   public ConfigurationDetail get_configuration (Get_configuration request) throws ConfiguratorException;
   

   /**
    Saves configuration
    @param request {@link Save_configuration}
   
    @throws ConfiguratorException if the configuration cannot be saved
   */  
   public void save_configuration (Save_configuration request) throws ConfiguratorException;
   


}
