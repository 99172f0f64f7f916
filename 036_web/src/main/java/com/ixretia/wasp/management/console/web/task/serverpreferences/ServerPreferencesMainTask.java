/*
 * Builds the server preferences page from the metadata the administration service gives: each
 * preference becomes a reflection web bean, sorted by name and placed in a transports, security or
 * other tab. The tab tree is built on the first request and kept in the server session, so edits
 * stay across requests. Each request parses the form, syncs and pre-initializes every bean, then
 * lets the bean named by "target" run the posted "action". If the page fails with anything other
 * than a WebException, the cached tabs are dropped so that the next request builds them again.
 */
package com.ixretia.wasp.management.console.web.task.serverpreferences;

import com.ixretia.wasp.management.console.web.task.SecureDomainConsoleTask;
import com.ixretia.wasp.management.console.web.util.DomainManager;
import com.ixretia.wasp.mgmt.preferences.security.SecurityProviders;
import com.ixretia.web.Context;
import com.ixretia.web.WebException;
import com.ixretia.web.config.ConfigurationException;
import com.ixretia.web.webbean.WebBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.ixretia.wasp.mgmt.AdminService;
import org.ixretia.wasp.mgmt.preferences.PrefsMetadata;

/**
 * The server's preferences in tabs (transports, security, others), one preference tree each,
 * read from the server's administration service; the apply action of a tree writes it back.
 * The tabs are kept in the server session between the requests, so the changes of a tree stay
 * until they are applied.
 */
public class ServerPreferencesMainTask extends SecureDomainConsoleTask {

    public static final String ID = "serverpreferences.ServerPreferencesMainTask";

    /** Server session key of the tabs. */
    public static final String TABS = "serverpreferences.tabs";

    public static final String TRANSPORT = "TRANSPORT";
    public static final String SECURITY = "SECURITY";
    public static final String OTHER = "OTHER";

    /** The administration service of the current server. */
    public static AdminService getAdminService(Context context) throws ConfigurationException {
        DomainManager dm = DomainManager.getInstance(context);
        // The API is fetched with the current server's own secure flag, so secure and plain
        // servers are both reached.
        return (AdminService) dm.getCurrentServer().getApi(AdminService.class, dm.getCurrentServer().isSecure());
    }

    /** The interface a preference is read through (the security providers: SecurityProviders). */
    public static Class getPreferenceIface(PrefsMetadata prefsmetadata) throws ClassNotFoundException {
        // The security providers preference is read through the console's SecurityProviders
        // interface instead of the interface named in the metadata; every other preference loads
        // its configurationIface with this class's loader.
        if ("SecurityProviders".equals(prefsmetadata.name)) {
            return SecurityProviders.class;
        }
        return Class.forName(prefsmetadata.configurationIface, true, ServerPreferencesMainTask.class.getClassLoader());
    }

    public void processPage() throws WebException {
        SPTabbedBox tabs = (SPTabbedBox) httpSession.getValue(TABS);
        try {
            if (tabs == null) {
                tabs = build();
                httpSession.putValue(TABS, tabs);
            }
            // The cached tree is added to the page on every request, since only the tabs outlive
            // the request, not the page.
            container.getMainGroup().addWebBean(tabs);
            // The form is parsed before the beans sync, so the values posted in this request reach
            // them first.
            form.parse(context);
            form.initialize(context, null);
            List beans = beans(tabs, new ArrayList());
            for (int i = 0; i < beans.size(); i++) {
                SPReflectionWebBean bean = (SPReflectionWebBean) beans.get(i);
                bean.doSync();
                bean.preInitialize();
            }
            String action = request.getParameter("action");
            String target = request.getParameter("target");
            if (action != null) {
                for (int i = 0; i < beans.size(); i++) {
                    SPReflectionWebBean bean = (SPReflectionWebBean) beans.get(i);
                    // A bean runs the action when its name equals target, or when no target was
                    // posted and the page holds exactly one bean. If processAction returns false,
                    // the bean is refreshed, and either way it is pre-initialized again to show
                    // the result.
                    if (bean.getName().equals(target) || (target == null && beans.size() == 1)) {
                        if (!bean.processAction(action, request.getParameter("targetname"))) {
                            bean.do_refresh();
                        }
                        bean.preInitialize();
                    }
                }
            }
            // Initialized a second time so that the form shows the state after the action, not the
            // one from before.
            form.initialize(context, null);
        } catch (WebException e) {
            throw e;
        } catch (Exception e) {
            // Removing the tabs makes the next request call build() again instead of reusing a
            // tree left half-changed.
            httpSession.removeValue(TABS);
            throw new WebException("Unable to read the server preferences", e);
        }
    }

    /**
     * Walks the tree depth-first and stops at each reflection bean, so the beans come back in tab
     * order and no bean's own children are collected.
     */
    private List beans(WebBean bean, List out) {
        if (bean instanceof SPReflectionWebBean) {
            out.add(bean);
            return out;
        }
        for (Iterator i = bean.getChildList().iterator(); i.hasNext();) {
            beans((WebBean) i.next(), out);
        }
        return out;
    }

    private SPTabbedBox build() throws Exception {
        AdminService adminService = getAdminService(context);
        PrefsMetadata[] pmd = adminService.getPrefsMetadata();
        // Sorts by name, ignoring case, so that each tab lists its preferences alphabetically, for
        // example "httpPrefs" before "Security".
        Arrays.sort(pmd, new Comparator() {
            public int compare(Object o1, Object o2) {
                return ((PrefsMetadata) o1).name.compareToIgnoreCase(((PrefsMetadata) o2).name);
            }
        });
        SPTabbedBox tabs = new SPTabbedBox(context);
        tabs.setName("sptabs");
        SPTabbedBox transports = tab(TRANSPORT, "Transports");
        SPTabbedBox security = tab(SECURITY, "Security");
        SPTabbedBox other = tab(OTHER, "Other");
        for (int i = 0; i < pmd.length; i++) {
            SPTabbedBox t;
            // The type decides first: a type containing "transport" or "httpsPreferences" goes to
            // transports even if its name starts with "Security". A null type falls through to the
            // name test.
            if (pmd[i].type != null && (pmd[i].type.lastIndexOf("transport") >= 0 || pmd[i].type.lastIndexOf("httpsPreferences") >= 0)) {
                t = transports;
            } else if (pmd[i].name.startsWith("Security")) {
                t = security;
            } else {
                t = other;
            }
            t.addWebBean(new SPReflectionWebBean(context, pmd[i], true));
        }
        SPTabbedBox[] all = {transports, security, other};
        for (int i = 0; i < all.length; i++) {
            // A tab that got no preference is left out, so the page shows only the tabs that have
            // content.
            if (!all[i].getChildList().isEmpty()) {
                tabs.addWebBean(all[i]);
            }
        }
        return tabs;
    }

    private SPTabbedBox tab(String name, String caption) {
        SPTabbedBox t = new SPTabbedBox(context);
        t.setName(name);
        t.setCaption(caption);
        return t;
    }
}
