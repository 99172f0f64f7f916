/*
 * Maps HTTP server preferences between tagged structures and an HttpServerConfig looked up by
 * transport name. set parses into JettyPrefs, and setTransportPrefs applies the port, thread and
 * read-time values, stores the config, then calls ServerTransportSpecificPrefsDispatcher with the
 * same prefs. get wraps the current config in JettyPrefs for output.
 */
package com.ixretia.wasp.admin.preferences.dispatch.transport.dispatch;

import com.ixretia.wasp.admin.preferences.transport.JettyPrefs;
import com.ixretia.wasp.admin.preferences.transport.TransportPrefs;

import org.garnetor.transport.config.HttpServerConfig;
import org.ixretia.wasp.admin.AdminServiceException;
import org.ixretia.wasp.admin.preferences.PreferencesException;
import org.ixretia.wasp.admin.preferences.TaggedStructure;
import org.ixretia.wasp.mgmt.preferences.PrefsMetadata;

/**
 * Concrete dispatcher for Jetty Transport
 *
 */
public class JettyPrefsDispatcher extends ServerTransportSpecificPrefsDispatcher {

  public Object getConfiguration(PrefsMetadata md) {
    return this.confHelper.getTransportConfig(md.name);
  }

  /**
   * Each of the four integers overwrites the stored value only when present. With only port 8080
   * given, for example, the thread limits and read time keep their prior values.
   */
  public void setTransportPrefs(TransportPrefs tPrefs, PrefsMetadata md) throws AdminServiceException {
    JettyPrefs jetty = (JettyPrefs)tPrefs;
    HttpServerConfig conf = (HttpServerConfig)getConfiguration(md);

    Integer tmp = jetty.getPort();
    if (tmp != null) {
      conf.setPort(tmp.intValue());
    }
    tmp = jetty.getMinThreads();
    if (tmp != null) {
      conf.setMinThreads(tmp.intValue());
    }
    tmp = jetty.getMaxThreads();
    if (tmp != null) {
      conf.setMaxThreads(tmp.intValue());
    }
    tmp = jetty.getMaxReadTime();
    if (tmp != null) {
      conf.setMaxReadTime(tmp.intValue());
    }
    // The config is stored before the parent class applies its part, so the parent runs against
    // the updated settings.
    this.confHelper.setPreference(conf);
    super.setTransportPrefs(tPrefs, md);
  }

  public boolean handlesTransport(PrefsMetadata md) {
    // "TransportHTTPSServer1" is not matched, because its character after "TransportHTTP" is "S",
    // not "S" followed by "erver"; the prefixes diverge there.
    return md.name.startsWith("TransportHTTPServer");
  }

  /**
   * Parses into JettyPrefs, the type setTransportPrefs casts to.
   */
  public void set(TaggedStructure prefs, PrefsMetadata md) throws AdminServiceException {
    JettyPrefs http = new JettyPrefs(prefs);
    setTransportPrefs(http, md);
  }

  public TaggedStructure get(TaggedStructure result, PrefsMetadata md) throws PreferencesException {
    JettyPrefs http = new JettyPrefs(getClass().getName(), md, (HttpServerConfig)getConfiguration(md), true);
    return http.toTaggedStructure(result);
  }
}
