/*
 * Maps HTTP client preferences between tagged structures and the HttpClientConfig that confHelper
 * holds under a transport name. get wraps that config in HttpPrefs and serializes it. set parses a
 * structure into HttpPrefs, and setTransportPrefs copies the fields onto the config and stores it
 * back through confHelper.setPreference.
 */
package com.ixretia.wasp.admin.preferences.dispatch.transport.dispatch;

import com.ixretia.wasp.admin.preferences.transport.HttpPrefs;
import com.ixretia.wasp.admin.preferences.transport.TransportPrefs;

import org.garnetor.transport.config.HttpClientConfig;
import org.ixretia.wasp.admin.AdminServiceException;
import org.ixretia.wasp.admin.preferences.PreferencesException;
import org.ixretia.wasp.admin.preferences.TaggedStructure;
import org.ixretia.wasp.mgmt.preferences.PrefsMetadata;

/**
 * Concrete dispatcher for http client transport
 *
 */
public class HttpPrefsDispatcher extends ClientTransportSpecificPrefsDispatcher {

  /**
   * Timeout and proxy port overwrite the stored values only when they are given, while proxy host
   * and non-proxy hosts are copied as returned, with no null check.
   */
  public void setTransportPrefs(TransportPrefs tPrefs, PrefsMetadata md) throws AdminServiceException {
    HttpPrefs http = (HttpPrefs)tPrefs;
    HttpClientConfig conf = (HttpClientConfig)getConfiguration(md);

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

  public boolean handlesTransport(PrefsMetadata md) {
    // Prefix match: "TransportHTTPSClient1" is not accepted, because the character after
    // "TransportHTTP" is "S", not "C".
    return md.name.startsWith("TransportHTTPClient");
  }

  public Object getConfiguration(PrefsMetadata md) {
    return this.confHelper.getTransportConfig(md.name);
  }

  public void set(TaggedStructure prefs, PrefsMetadata md) throws AdminServiceException {
    HttpPrefs http = new HttpPrefs(prefs);
    setTransportPrefs(http, md);
  }

  public TaggedStructure get(TaggedStructure result, PrefsMetadata md) throws PreferencesException {
    // getClass().getName() gives the runtime class, so a subclass instance reports its own name.
    HttpPrefs http = new HttpPrefs(getClass().getName(), md, (HttpClientConfig)getConfiguration(md));
    return http.toTaggedStructure(result);
  }
}
