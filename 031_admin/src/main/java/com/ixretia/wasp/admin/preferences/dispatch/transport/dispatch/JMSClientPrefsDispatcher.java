/*
 * Maps JMS client preferences between tagged structures and the JMS configuration that confHelper
 * returns for a transport name. get wraps that configuration in JMSClientPrefs for output. set
 * parses a structure into JMSClientPrefs, and setTransportPrefs writes the values back and stores
 * the config.
 */
package com.ixretia.wasp.admin.preferences.dispatch.transport.dispatch;

import com.ixretia.wasp.admin.preferences.transport.FakeJMSConfig;
import com.ixretia.wasp.admin.preferences.transport.JMSClientPrefs;
import com.ixretia.wasp.admin.preferences.transport.TransportPrefs;

import org.ixretia.wasp.admin.AdminServiceException;
import org.ixretia.wasp.admin.preferences.PreferencesException;
import org.ixretia.wasp.admin.preferences.TaggedStructure;
import org.ixretia.wasp.mgmt.preferences.PrefsMetadata;

/**
 * Concrete Dispatcher for JMS Client
 *
 */
public class JMSClientPrefsDispatcher extends ClientTransportSpecificPrefsDispatcher {

  /**
   * Uses the JMS-specific lookup rather than the generic transport config used by the HTTP
   * dispatchers.
   */
  public Object getConfiguration(PrefsMetadata md) {
    return this.confHelper.getJMSClientConfig(md.name);
  }

  /**
   * Each of the three values overwrites the stored one only when present. Expiration and priority
   * are ints, and the client timeout is a long.
   */
  public void setTransportPrefs(TransportPrefs tPrefs, PrefsMetadata md) throws AdminServiceException {
    JMSClientPrefs jms = (JMSClientPrefs)tPrefs;
    FakeJMSConfig conf = (FakeJMSConfig)getConfiguration(md);

    Integer tmp = jms.getMessageExpiration();
    if (tmp != null) {
      conf.setMessageExpiration(tmp.intValue());
    }
    tmp = jms.getMessagePriority();
    if (tmp != null) {
      conf.setMessagePriority(tmp.intValue());
    }

    Long tmpL = jms.getClientTimeout();
    if (tmpL != null) {
      conf.setClientTimeout(tmpL.longValue());
    }
    this.confHelper.setPreference(conf);
  }

  /**
   * The prefix is the same as in JMSServerPrefsDispatcher, so each "TransportJMS" name is handled
   * by both classes.
   */
  public boolean handlesTransport(PrefsMetadata md) {
    return md.name.startsWith("TransportJMS");
  }

  /**
   * Parses into JMSClientPrefs, the type setTransportPrefs casts to.
   */
  public void set(TaggedStructure prefs, PrefsMetadata md) throws AdminServiceException {
    JMSClientPrefs jms = new JMSClientPrefs(prefs);
    setTransportPrefs(jms, md);
  }

  /**
   * The output records the runtime class name along with the current configuration.
   */
  public TaggedStructure get(TaggedStructure result, PrefsMetadata md) throws PreferencesException {
    JMSClientPrefs jms = new JMSClientPrefs(getClass().getName(), md, (FakeJMSConfig)getConfiguration(md));
    return jms.toTaggedStructure(result);
  }
}
