/*
 * Turns deployment and preferences configuration into the ValidationConfig form the proxies read,
 * mapping direction and type strings onto bit flags. Per-service settings come from the
 * HelperConfig view of an endpoint's or client's configurable. Defaults come from the "main"
 * preferences configurable, which holds a client entry and a server entry.
 */
package com.ixretia.wasp.validator.serialization;

import com.ixretia.wasp.validator.config.HelperConfig;
import com.ixretia.wasp.validator.config.PreferencesConfig;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
import org.ixretia.wasp.webservice.ServiceClient;
import org.ixretia.wasp.webservice.ServiceEndpoint;
import org.ixretia.xml.schema.validation.ValidationConfig;

// helper class - converts DD configuration to validator configuration
public class ValidationConfigHelper {

  public static ValidationConfig getDDValidationConfig(ServiceEndpoint se) {
    return getDDConfigurableValidationConfig(se.getConfigurable());
  }

  public static ValidationConfig getDDValidationConfig(ServiceClient sc) {
    return getDDConfigurableValidationConfig(sc.getConfigurable());
  }

  public static ValidationConfig getDefaultServerConfig() {
    PreferencesConfig pc = getPreferencesConfig();
    // Index 1 holds the server default and index 0 the client default.
    return toValidationConfig(pc)[1];
  }

  public static ValidationConfig getDefaultClientConfig() {
    PreferencesConfig pc = getPreferencesConfig();
    return toValidationConfig(pc)[0];
  }
  
  private static PreferencesConfig getPreferencesConfig() {
    Configurable configurable = Configurator.getConfigurable("preferences", "main");
    // A null is passed on here, and toValidationConfig treats it the same as absent defaults.
    if (configurable == null)
      return null;

    return (PreferencesConfig)configurable.narrow(PreferencesConfig.class);
  }
  
  private static ValidationConfig getDDConfigurableValidationConfig(Configurable cfg) {
    com.ixretia.wasp.validator.config.ValidationConfig hc = ((HelperConfig)cfg.narrow(HelperConfig.class)).getValidation();
    // The proxies read a null here as no config, so messages pass through unvalidated.
    if (hc == null)
      return null;
    return toOrgValidationConfig(hc);
  }

  private static ValidationConfig[] toValidationConfig(PreferencesConfig pc) {
    PreferencesConfig.DefaultValidationConfig dv = (pc != null) ? pc.getDefaultValidation() : null;
    ValidationConfig[] retVal = new ValidationConfig[2];
    if (dv == null) {
      // Without default settings, both entries are the same object with direction 0, so neither
      // side validates.
      retVal[0] = new ValidationConfigImpl();
      retVal[0].setDirection(0);
      retVal[1] = retVal[0];
    } else {
      com.ixretia.wasp.validator.config.ValidationConfig [] vcs = new com.ixretia.wasp.validator.config.ValidationConfig[2];
      vcs[0] = dv.getClient();
      vcs[1] = dv.getServer();

      for (int i = 0; i < 2; i++)
        retVal[i] = toOrgValidationConfig(vcs[i]);
    }
    return retVal;
  }

  private static ValidationConfig toOrgValidationConfig(com.ixretia.wasp.validator.config.ValidationConfig vc) {
    int direction = 0;
    String sdir = null;
    String stype = null;
    if (vc != null) {
      stype = vc.getType();
      sdir = vc.getDirection();
    }
    // direction bits: 1 = in, 2 = out
    direction = (sdir == null) ? 0 : ((sdir.indexOf("in") != -1 ? 1 : 0) + (sdir.indexOf("out") != -1 ? 2 : 0));

    ValidationConfigImpl retVal = new ValidationConfigImpl();

    retVal.setDirection(direction);

    // type bits: 1 = simple types, 2 = nillable, 4 = minOccurs
    int itype;
    // The simple-type bit is set when no type is given, when "simpletypes" appears, or when any
    // direction is active.
    itype = ((stype == null) || (stype.indexOf("simpletypes") != -1) || ((direction & 3) != 0)) ? 1 : 0;
    
    if (stype != null) {
      if (stype.indexOf("minOccurs") != -1) itype |= 4;
      if (stype.indexOf("nillable") != -1) itype |= 2;
    }        
    // If only the simple-type bit is set, all three bits are set. For example, type "simpletypes"
    // with direction "in" goes from 1 to 7, a null vc also ends at 7, and "simpletypes nillable"
    // stays 3.
    if (itype == 1)
        itype |= 6;

    retVal.setValidationType(itype);
    return retVal;        
  }
}
