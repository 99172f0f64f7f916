/*
 * Extends the HTTP server dispatcher for the HTTPS server variant with JettysPrefs and
 * HttpsServerConfig. setTransportPrefs writes the HTTPS-only fields, stores the config and then
 * runs the parent's setTransportPrefs, which applies the port and thread fields and calls the
 * server base class. get serializes a JettysPrefs built from the current config.
 */
package com.ixretia.wasp.admin.preferences.dispatch.transport.dispatch;

import com.ixretia.wasp.admin.preferences.transport.JettysPrefs;
import com.ixretia.wasp.admin.preferences.transport.TransportPrefs;

import org.garnetor.transport.config.HttpsServerConfig;
import org.ixretia.wasp.admin.AdminServiceException;
import org.ixretia.wasp.admin.preferences.PreferencesException;
import org.ixretia.wasp.admin.preferences.TaggedStructure;
import org.ixretia.wasp.mgmt.preferences.PrefsMetadata;

/**
 * Concrete dispatcher for JettyS Transport
 *
 */
public class JettysPrefsDispatcher extends JettyPrefsDispatcher {

  /**
   * Looks up the transport config by name, as the parent does.
   */
  public Object getConfiguration(PrefsMetadata md) {
    return this.confHelper.getTransportConfig(md.name);
  }

  /**
   * Alias and password are copied as returned, with no null check, and client auth changes only
   * when present. setPreference is called here and again by the parent, whose casts require these
   * prefs to be a JettyPrefs and the config an HttpServerConfig.
   */
  public void setTransportPrefs(TransportPrefs tPrefs, PrefsMetadata md) throws AdminServiceException {
    JettysPrefs jettys = (JettysPrefs)tPrefs;
    HttpsServerConfig conf = (HttpsServerConfig)getConfiguration(md);

    conf.setAlias(jettys.getAlias());
    conf.setPassword(jettys.getPassword());
    Boolean tmpB = jettys.getNeedsClientAuth();

    if (tmpB != null) {
      conf.setNeedsClientAuth(tmpB.booleanValue());
    }
    this.confHelper.setPreference(conf);
    super.setTransportPrefs(tPrefs, md);
  }

  public boolean handlesTransport(PrefsMetadata md) {
    // This prefix and the parent's "TransportHTTPServer" differ at the "S", so no name is accepted
    // by both.
    return md.name.startsWith("TransportHTTPSServer");
  }

  /**
   * Parses into JettysPrefs, which both this setTransportPrefs and the parent's cast accept.
   */
  public void set(TaggedStructure prefs, PrefsMetadata md) throws AdminServiceException {
    JettysPrefs http = new JettysPrefs(prefs);
    setTransportPrefs(http, md);
  }

  public TaggedStructure get(TaggedStructure result, PrefsMetadata md) throws PreferencesException{
    JettysPrefs http = new JettysPrefs(getClass().getName(), md, (HttpsServerConfig)getConfiguration(md), true);
    return http.toTaggedStructure(result);
  }
}
