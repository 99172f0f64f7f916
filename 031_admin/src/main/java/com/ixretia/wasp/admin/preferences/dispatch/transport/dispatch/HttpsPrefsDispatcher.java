/*
 * Handles the HTTPS client variant with HttpsPrefs and HttpsClientConfig, using the same read,
 * parse and store steps as its parent. It inherits getConfiguration and overrides the other
 * methods, so every cast here expects HTTPS types.
 */
package com.ixretia.wasp.admin.preferences.dispatch.transport.dispatch;

import com.ixretia.wasp.admin.preferences.transport.HttpsPrefs;
import com.ixretia.wasp.admin.preferences.transport.TransportPrefs;

import org.garnetor.transport.config.HttpsClientConfig;
import org.ixretia.wasp.admin.AdminServiceException;
import org.ixretia.wasp.admin.preferences.PreferencesException;
import org.ixretia.wasp.admin.preferences.TaggedStructure;
import org.ixretia.wasp.mgmt.preferences.PrefsMetadata;

/**
 * Concrete dispatcher for https client transport
 *
 */
public class HttpsPrefsDispatcher extends HttpPrefsDispatcher {

  /**
   * The prefix differs from the parent's at the "S", so no transport name is accepted by both
   * classes.
   */
  public boolean handlesTransport(PrefsMetadata md) {
    return md.name.startsWith("TransportHTTPSClient");
  }

  /**
   * Timeout and proxy port are applied only when present, and the host fields are copied as they
   * are. The casts require HttpsPrefs and an HttpsClientConfig under md.name, otherwise a
   * ClassCastException is thrown.
   */
  public void setTransportPrefs(TransportPrefs tPrefs, PrefsMetadata md) throws AdminServiceException {
    HttpsPrefs http = (HttpsPrefs)tPrefs;
    HttpsClientConfig conf = (HttpsClientConfig)getConfiguration(md);

    Integer tmp = http.getDefaultTimeout();
    if (tmp != null) {
      conf.setDefaultTimeout(tmp.intValue());
    }

    tmp = http.getProxyPort();
    if (tmp != null){
      conf.setProxyPort(tmp.intValue());
    }

    conf.setProxyHost(http.getProxyHost());

    conf.setNonProxyHosts(http.getNonProxyHosts());

    this.confHelper.setPreference(conf);
  }

  /**
   * Parses the structure as HttpsPrefs so that setTransportPrefs receives the type it casts to.
   */
  public void set(TaggedStructure prefs, PrefsMetadata md) throws AdminServiceException {
    HttpsPrefs https = new HttpsPrefs(prefs);
    setTransportPrefs(https, md);
  }

  /**
   * The configuration is read fresh on each call, so the output reflects what confHelper holds at
   * that moment.
   */
  public TaggedStructure get(TaggedStructure result, PrefsMetadata md) throws PreferencesException {
    HttpsPrefs https = new HttpsPrefs(getClass().getName(), md, (HttpsClientConfig)getConfiguration(md));
    return https.toTaggedStructure(result);
  }
}
