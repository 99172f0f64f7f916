/*
 * Reads and writes transport preferences as tagged structures by handing each transport to a
 * per-transport dispatcher class. init creates the ConfigurationHelper and loads a fixed list of
 * dispatcher classes by name, so getServerPreferences and setServerPreferences only work after
 * init and before destroy. On a read, every configured transport's metadata is offered to a fresh
 * instance of every loaded class, and each instance that accepts it adds one entry to a list. On a
 * write, each incoming entry names its dispatcher class and transport, and a fresh instance of
 * that class applies it to the matching metadata.
 */
package com.ixretia.wasp.admin.preferences.dispatch.transport;

import com.garnetor.debug.Category;
import com.ixretia.wasp.admin.preferences.ConfigurationHelper;
import com.ixretia.wasp.admin.preferences.dispatch.PrefsDispatcher;
import com.ixretia.wasp.admin.preferences.dispatch.transport.dispatch.TransportSpecificPrefsDispatcher;
import com.ixretia.wasp.admin.preferences.transport.TransportPrefs;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.garnetor.webservice.server.WebServiceContext;
import org.ixretia.wasp.admin.AdminServiceException;
import org.ixretia.wasp.admin.ServerPreferences;
import org.ixretia.wasp.admin.preferences.TaggedList;
import org.ixretia.wasp.admin.preferences.TaggedStructure;
import org.ixretia.wasp.admin.preferences.TaggedValue;
import org.ixretia.wasp.admin.preferences.TaggedValueTempl;
import org.ixretia.wasp.mgmt.preferences.PrefsMetadata;

/**
 * Transport Preferences dispatcher
 *
 */
public class TransportPrefsDispatcher implements PrefsDispatcher{

  private static final Category cat = Category.getCategory("com.ixretia.wasp.admin.preferences.dispatch.transport.TransportPrefsDispatcher");

  /**
   * Class objects of the dispatchers that loaded in init, not instances; a new instance is made
   * per use, so no dispatcher state survives between requests.
   */
  protected Set dispatchers;
  protected ConfigurationHelper confHelper;

  /**
   * Tag of the list that holds one structure per transport and dispatcher pair, used both for the
   * reply of a read and for the input of a write.
   */
  public static final TaggedValueTempl tvTRANSPORTS = new TaggedValueTempl(
    "transportsPrefs",
    TaggedValueTempl.LIST,
    "Transports Preferences");

  public static final TaggedValueTempl tvTRANSPORT = new TaggedValueTempl(
    "transportPrefs",
    TaggedValueTempl.STRUCTURE,
    "Transport Preferences");

  /**
   * Checks every transport against every loaded class, so a transport accepted by two classes
   * appears twice; a name starting with "TransportJMS" is accepted by both JMS dispatchers and
   * yields two entries.
   */
  public TaggedStructure getServerPreferences(TaggedStructure what) throws AdminServiceException {
    // A caller's structure is reused but emptied first, so the reply holds only the transports
    // list.
    if (what == null) {
      what = new TaggedStructure();
    } else {
      what.getMap().clear();
    }
    TaggedList transportsPrefs = new TaggedList();
    Set mds = confHelper.getTransportNames();
    for (Iterator it = mds.iterator(); it.hasNext();) {
      PrefsMetadata md = (PrefsMetadata)it.next();
      for (Iterator id = dispatchers.iterator(); id.hasNext();) {
         try {
           // Any exception from instantiation, handlesTransport or get is swallowed, which just
           // leaves that transport and dispatcher pair out of the list.
           TransportSpecificPrefsDispatcher disp = (TransportSpecificPrefsDispatcher)((Class)id.next()).newInstance();
           if (disp.handlesTransport(md))
             transportsPrefs.add(tvTRANSPORT, disp.get(new TaggedStructure(), md));
         }
         catch (Exception e) {
           //ignore disps. which can not be initialized
         }
      }
    }
    // The list is written even when empty, so readers always find the tag.
    what.writeValue(tvTRANSPORTS, transportsPrefs);

    return what;
  }

  /**
   * Sets transport preferences
   * @return success message
   */
  public TaggedStructure setServerPreferences(TaggedStructure prefs) throws AdminServiceException {
    // Each item must hold a structure carrying the transport name and the fully qualified
    // dispatcher class name.
    TaggedList transportsPrefs = (TaggedList)prefs.readValue(tvTRANSPORTS);
    for (Iterator it = transportsPrefs.getList().iterator(); it.hasNext();) {
      TaggedValue item = (TaggedValue)it.next();
      TaggedStructure transportPrefs = (TaggedStructure)item.getValue(tvTRANSPORT);
      String transportName = (String)transportPrefs.readValue(TransportPrefs.tvNAME);
      String dispatcherClass = (String)transportPrefs.readValue(TransportPrefs.tvDISPATCHER_CLASS);
      // Only classes loaded in init are accepted; an unknown or absent class name skips the entry
      // silently.
      Class clazz = findDispatcherClass(dispatcherClass);
      if (clazz == null) {
        continue;
      }
      try {
        TransportSpecificPrefsDispatcher disp = (TransportSpecificPrefsDispatcher)clazz.newInstance();

        // Linear search by exact name; only the first match is applied, and no match applies
        // nothing.
        Set mds = confHelper.getTransportNames();
        for (Iterator itmd = mds.iterator(); itmd.hasNext();) {
          PrefsMetadata md = (PrefsMetadata)itmd.next();
          if (md.name.equals(transportName)) {
            disp.set(transportPrefs, md);
            break;
          }
        }
      }
      catch (AdminServiceException e) {
        // AdminServiceException aborts the remaining entries, while entries already applied stay
        // applied.
        throw e;
      }
      catch (Exception e) {
        //ignore initialization exceptions
      }
    }
    // The reply replaces the input and carries the same success text even when entries were
    // skipped.
    prefs = new TaggedStructure();
    prefs.writeValue(ServerPreferences.tvRESULT_OK, "Transport Preferences was applied.");
    return prefs;
  }

  /**
   * Returns null for a null name or after destroy; otherwise compares fully qualified class names.
   */
  private Class findDispatcherClass(String className) {
    if (className == null || dispatchers == null) {
      return null;
    }
    for (Iterator id = dispatchers.iterator(); id.hasNext();) {
      Class clazz = (Class)id.next();
      if (clazz.getName().equals(className)) {
        return clazz;
      }
    }
    return null;
  }

  /**
   * Initializes this particular dispatcher
   */
  public void init(WebServiceContext serviceContext) {
    confHelper = new ConfigurationHelper();

    dispatchers = new HashSet();
    String[] dispClasses = {
      "com.ixretia.wasp.admin.preferences.dispatch.transport.dispatch.HttpPrefsDispatcher",
      "com.ixretia.wasp.admin.preferences.dispatch.transport.dispatch.HttpsPrefsDispatcher",
      "com.ixretia.wasp.admin.preferences.dispatch.transport.dispatch.JMSClientPrefsDispatcher",
      "com.ixretia.wasp.admin.preferences.dispatch.transport.dispatch.JMSServerPrefsDispatcher",
      "com.ixretia.wasp.admin.preferences.dispatch.transport.dispatch.JettyPrefsDispatcher",
      "com.ixretia.wasp.admin.preferences.dispatch.transport.dispatch.JettysPrefsDispatcher"
    };

    // A class that fails to load is left out, so only the dispatchers that are present take part.
    for (int i = 0; i < dispClasses.length; i++) {
      try {
        Class clazz = Class.forName(dispClasses[i]);
        dispatchers.add(clazz);
      } catch (Exception e) {
        //ignore
      }
    }
  }

  /**
   * Clean up resources
   */
  public void destroy() {
    // After this, calls to get or set fail until init runs again.
    confHelper = null;
    dispatchers = null;
  }
}
