/*
 * Maps JMS server preferences between tagged structures and the JMS configuration for a transport
 * name. set parses a structure into JMSServerPrefs, then setTransportPrefs writes the server-side
 * fields, stores the config and passes the same prefs to ServerTransportSpecificPrefsDispatcher.
 * get builds a JMSServerPrefs from the current configuration and serializes it.
 */
package com.ixretia.wasp.admin.preferences.dispatch.transport.dispatch;

import com.ixretia.wasp.admin.preferences.transport.FakeJMSConfig;
import com.ixretia.wasp.admin.preferences.transport.JMSServerPrefs;
import com.ixretia.wasp.admin.preferences.transport.TransportPrefs;

import org.ixretia.wasp.admin.AdminServiceException;
import org.ixretia.wasp.admin.preferences.PreferencesException;
import org.ixretia.wasp.admin.preferences.TaggedStructure;
import org.ixretia.wasp.mgmt.preferences.PrefsMetadata;

/**
 * Concrete dispatcher for JMS server transport
 *
 */
public class JMSServerPrefsDispatcher extends ServerTransportSpecificPrefsDispatcher {

  /**
   * Reads the configuration through the same helper call as the client dispatcher, keyed by the
   * transport name.
   */
  public Object getConfiguration(PrefsMetadata md) {
    return this.confHelper.getJMSClientConfig(md.name);
  }

  /**
   * Destination name, factory, base context, communication type and server ID are copied with no
   * null check. Expiration, priority and timeout change only when present; with only priority
   * given, for example, the other two keep their stored values.
   */
  public void setTransportPrefs(TransportPrefs tPrefs, PrefsMetadata md) throws AdminServiceException {
    JMSServerPrefs jms = (JMSServerPrefs)tPrefs;
    FakeJMSConfig conf = (FakeJMSConfig)getConfiguration(md);

    conf.setJMSDestName(jms.getJMSDestName());

    conf.setJMSDestFactoryName(jms.getJMSDestFactoryName());

    conf.setBaseContext(jms.getBaseContext());

    conf.setType(jms.getCommunicationType());

    conf.setServerID(jms.getServerID());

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
    // The config is stored before the parent class runs its own part with the same prefs and
    // metadata.
    this.confHelper.setPreference(conf);
    super.setTransportPrefs(tPrefs, md);
  }

  public boolean handlesTransport(PrefsMetadata md) {
    // Shares the "TransportJMS" prefix with the client dispatcher, so both accept every JMS
    // transport name.
    return md.name.startsWith("TransportJMS");
  }

  /**
   * Parses into JMSServerPrefs, which setTransportPrefs requires.
   */
  public void set(TaggedStructure prefs, PrefsMetadata md) throws AdminServiceException {
    JMSServerPrefs jms = new JMSServerPrefs(prefs);
    setTransportPrefs(jms, md);
  }

  public TaggedStructure get(TaggedStructure result, PrefsMetadata md) throws PreferencesException {
    JMSServerPrefs jms = new JMSServerPrefs(getClass().getName(), md, (FakeJMSConfig)getConfiguration(md), true);
    return jms.toTaggedStructure(result);
  }
}
