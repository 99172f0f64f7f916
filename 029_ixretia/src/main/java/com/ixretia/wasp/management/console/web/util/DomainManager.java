/*
 * Keeps one domain manager per HTTP session, cached under a session attribute and built on first
 * request by reading the console configuration. The build first fills the service table, core
 * entries then plugin entries, then the server table, then one SecurityDomain per configured
 * domain made from the servers it lists by name. The local server's HTTP and HTTPS addresses are
 * then checked against what the runtime reports, by pinging them through the service table, and
 * the local server and its domain become current. flushConfiguration later writes the in-memory
 * domains and servers back into the configuration, and unbinding from the session logs every
 * domain out.
 */
package com.ixretia.wasp.management.console.web.util;

import com.garnetor.debug.Category;
import com.ixretia.wasp.management.console.web.config.ConsoleConfiguration;
import com.ixretia.wasp.management.console.web.config.ConsolePlugin;
import com.ixretia.web.Context;
import com.ixretia.web.config.ConfigurationException;
import com.ixretia.web.config.WebConfigurator;
import com.ixretia.web.util.session.ServerSessionBindingEvent;
import com.ixretia.web.util.session.ServerSessionBindingListener;

import java.security.AllPermission;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.garnetor.transport.client.Endpoint;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.WaspSecurity;
import org.ixretia.wasp.Wasp;
import org.ixretia.wasp.admin.PingService;
import org.ixretia.wasp.webservice.IRegistry;
import org.ixretia.wasp.webservice.LookupException;
import org.ixretia.wasp.webservice.Registry;
import org.ixretia.wasp.webservice.ServiceClient;

/**
 * Keeps the security domains and servers known to the console session.
 */
public class DomainManager implements ServerSessionBindingListener {
    private static Category cat = Category.getCategory(DomainManager.class.getName());
    /**
     * Session attribute key under which getInstance caches the per-session instance.
     */
    private static String API_HELPER = "API_HELPER";

    /**
     * Domain name to SecurityDomain; SecurityDomain.setName edits this map directly, so keys
     * follow renames.
     */
    Map domains = new HashMap();
    Map serverInfos = new HashMap(); // key is server name, value is server configuration
    /**
     * Must be filled before any checkUrl call, since the ping service path is looked up here.
     */
    Map apiInfos = new HashMap(); // key is interface class name, value is service configuration
    /**
     * May name a domain that is no longer in domains; getCurrentDomain then falls back to another
     * one.
     */
    private String currentDomainName;

    /**
     * Static, so shared by every session's manager and reassigned by each init.
     */
    public static ConsoleConfiguration configuration;

    /**
     * Any failure in init, including the missing-default-server ConfigurationException and runtime
     * exceptions, reaches callers of getInstance as a RuntimeWrappedException.
     */
    private DomainManager(Context context) {
        try {
            init(context);
        } catch (Exception e) {
            throw new RuntimeWrappedException("Unable to initialize Ixretia Server Administration Console.", e);
        }
    }

    /**
     * Returns the session's cached manager if there is one; otherwise builds one, which may make
     * network pings, and caches it so later requests in the same session reuse it.
     */
    public static DomainManager getInstance(Context context) {
        DomainManager helper = (DomainManager)context.getHttpSession().getAttribute(API_HELPER);
        if (helper != null) {
            return helper;
        }
        helper = new DomainManager(context);
        context.getHttpSession().setAttribute(API_HELPER, helper);
        return helper;
    }

    /**
     * Order matters: apiInfos is filled before servers are built because checkUrl needs the ping
     * service entry, and plugin services go in after core services, so a plugin entry for the same
     * interface class replaces the core one.
     */
    private void init(Context context) throws ConfigurationException {
        configuration = (ConsoleConfiguration) context.getWebConfigurator().getConfiguration();

        // init service infos
        ConsoleConfiguration.ManagementConsole.DomainManager.Services.Service[] serviceInfos =
                configuration.getManagementConsole().getDomainManager().getServices().getService();
        for (int i = 0; i < serviceInfos.length; i++) {
            ConsoleConfiguration.ManagementConsole.DomainManager.Services.Service serviceInfo = serviceInfos[i];
            // Keyed by interface class name; a later entry with the same name replaces an earlier
            // one.
            apiInfos.put(serviceInfo.getIfaceClass(), serviceInfo);
        }

        // Initialize services by plugins
        initializePluginServices(context);

        // init serverInfos
        ConsoleConfiguration.ManagementConsole.DomainManager.Servers.Server[] servers =
                configuration.getManagementConsole().getDomainManager().getServers().getServer();
        for (int i = 0; i < servers.length; i++) {
            ConsoleConfiguration.ManagementConsole.DomainManager.Servers.Server server = servers[i];
            // Domain entries refer to servers by this name through their id.
            serverInfos.put(server.getName(), server);
        }

        // init domains
        ConsoleConfiguration.ManagementConsole.DomainManager.SecurityDomains.Domain[] doms =
                configuration.getManagementConsole().getDomainManager().getSecurityDomains().getDomain();
        for (int i = 0; i < doms.length; i++) {
            ConsoleConfiguration.ManagementConsole.DomainManager.SecurityDomains.Domain domain = doms[i];
            ConsoleConfiguration.ManagementConsole.DomainManager.SecurityDomains.Domain.Server[] domainServers =
                    domain.getServer();
            // The SecurityDomain constructor may preset autologin credentials.
            SecurityDomain securityDomain = new SecurityDomain(domain.getName(), domain.getDescription(), this);
            for (int j = 0; j < domainServers.length; j++) {
                ConsoleConfiguration.ManagementConsole.DomainManager.SecurityDomains.Domain.Server domainServer = domainServers[j];
                // An id with no matching server entry yields null here, and the dereference on the
                // next statement ends init with an exception that the constructor wraps.
                ConsoleConfiguration.ManagementConsole.DomainManager.Servers.Server serverInfo =
                        (ConsoleConfiguration.ManagementConsole.DomainManager.Servers.Server) serverInfos.get(domainServer.getId());

                com.ixretia.wasp.management.console.web.util.Server s =
                        new com.ixretia.wasp.management.console.web.util.Server(
                                serverInfo.getName(), serverInfo.getDescription(), serverInfo.getUrl(),
                                serverInfo.getSecureUrl(), serverInfo.isLocal());
                // The https flag is not a constructor argument, so it is copied separately.
                s.https = serverInfo.isHttps();


                // addServer checks the name only against domains already in the map; this domain
                // joins it after its servers are all added, and a name used in an earlier domain
                // throws ConfigurationException.
                securityDomain.addServer(s);

                // check URl for local server and set console to it
                if (s.isLocal()) {

                    // Runtime-reported and configured endpoints for each scheme; any that cannot
                    // be built stays null and the checks below skip it.
                    Endpoint httpRuntimeUrl = null;
                    Endpoint httpsRuntimeUrl = null;
                    Endpoint httpConfigUrl = null;
                    Endpoint httpsConfigUrl = null;
                    try {
                        // Asks the runtime for its absolute HTTP address; failures are only
                        // logged, leaving httpRuntimeUrl null so the configured URL is kept
                        // unprobed.
                        String httpPath = Wasp.getAbsolutePath("http", "/");
                        if (httpPath != null) {
                            // remove trailing slash
                            if (httpPath.endsWith("/")) {
                                httpPath = httpPath.substring(0, httpPath.length() - 1);
                            }
                            httpRuntimeUrl = new Endpoint(httpPath);
                        }
                    } catch (Exception e) {
                        cat.error("Unable to detect transports.", e);
                    }
                    try {
                        httpConfigUrl = new Endpoint(s.getUrl());
                    } catch (Exception e) {
                        cat.error("Unable to create URL of configured HTTP transport for local server.", e);
                    }

                    // HTTPS is examined only when the configuration enables it for this server.
                    if (s.isHttps()) {
                        try {
                            String httpsPath = Wasp.getAbsolutePath("https", "/");
                            if (httpsPath != null) {
                                // remove trailing slash
                                if (httpsPath.endsWith("/")) {
                                    httpsPath = httpsPath.substring(0, httpsPath.length() - 1);
                                }
                                httpsRuntimeUrl = new Endpoint(httpsPath);
                            } else {
                                // HTTPS not available at runtime, disable it (only at runtime) if the property is set
                                String val = (String) Wasp.getInitialArguments().get("wasp.servlet.transport");
                                if (val != null) {
                                    s.setHttps(false);
                                }
                            }
                        } catch (Exception e) {
                            cat.error("Unable to detect transports.", e);
                        }
                        try {
                            if (s.isHttps()) { // check in case it was disabled above
                                httpsConfigUrl = new Endpoint(s.getSecureUrl());
                            }
                        } catch (Exception e) {
                            cat.error("Unable to create URL of configured HTTP transport for local server.", e);
                        }
                    }

                    // HTTP resolution order: the runtime URL as reported; if unreachable, the
                    // configured host with the runtime scheme, port, context path and location; if
                    // that also fails, the configured URL is left unchanged.
                    if (httpRuntimeUrl != null) {
                        String httpPath = httpRuntimeUrl.toExternalForm();
                        if (!checkUrl(httpPath)) {
                            cat.warn("HTTP URL of local server  (determined by runtime) is not reachable via console: " + httpPath);
                            if (httpConfigUrl != null) {
                                // Builds a hybrid endpoint: scheme, port, context path and
                                // location come from the runtime, only the host from the
                                // configured URL.
                                httpPath = new Endpoint(httpRuntimeUrl.getScheme(), null, httpConfigUrl.getHost(),
                                        httpRuntimeUrl.getPort(), httpRuntimeUrl.getContextPath(), httpRuntimeUrl.getLocation()).toExternalForm();
                                if (!checkUrl(httpPath)) {
                                    cat.warn("HTTP URL configured for server " + s.getServerName() + " (with runtime-determined port and path) " +
                                            "is not reachable via console: " + httpPath);
                                } else {
                                    s.setUrl(httpPath);
                                }
                            } else {
                                // Reached when the configured URL could not be parsed, so
                                // httpConfigUrl is null and the message shows null.
                                cat.warn("Invalid HTTP URL specified in configuration for server " + s.getServerName() + " : " + httpConfigUrl);
                            }
                        } else {
                            s.setUrl(httpPath);
                        }
                    }


                    // HTTPS tries the other way round: first the configured host with runtime port
                    // and path, then the runtime URL unchanged; alive records whether the first
                    // try worked so the second is skipped.
                    if (s.isHttps() && httpsRuntimeUrl != null) {
                        boolean alive=false;
                        // check if configured url is accessible otherwise try to use url provided by wasp runtime
                        if (httpsConfigUrl != null) { // the url is valid but maybe configuration changed and we should try https port determined by runtime
                            String httpsPath = new Endpoint(httpsRuntimeUrl.getScheme(), null, httpsConfigUrl.getHost(),
                                    httpsRuntimeUrl.getPort(), httpsRuntimeUrl.getContextPath(), httpsRuntimeUrl.getLocation()).toExternalForm();
                            // The assignment inside the condition keeps the probe result for the
                            // fallback test below.
                            if (!(alive = checkUrl(httpsPath))) {
                                cat.error("HTTPS URL configured for server " + s.getServerName() + " (with runtime-determined path and port) " +
                                        "is not reachable via console: " + httpsPath);
                                // Only when the initial argument wasp.servlet.transport is present
                                // does a failed probe switch HTTPS off for this server object.
                                String val = (String) Wasp.getInitialArguments().get("wasp.servlet.transport");
                                if (val != null) {
                                    s.setHttps(false);
                                }
                            } else {
                                s.setSecureUrl(httpsPath);
                            }
                        } else {
                            cat.error("Invalid HTTPS URL specified in configuration for server " + s.getServerName() + " : " + httpsConfigUrl
                                    + " , trying HTTPS URL of local server (determined by runtime)");
                        }

                        // Also reached when the configured HTTPS URL was invalid and no hybrid
                        // probe was made.
                        if (!alive) { // url provided by property is not valid or accessible, try to use one provided by wasp runtime
                            String httpsPath = httpsRuntimeUrl.toExternalForm();
                            if (!checkUrl(httpsPath)) {
                                cat.error("HTTPS URL of local server  (determined by runtime) is not reachable via console: " + httpsPath);
                                String val = (String) Wasp.getInitialArguments().get("wasp.servlet.transport");
                                if (val != null) {
                                    s.setHttps(false);
                                }
                            } else {
                                cat.info("Using HTTPS URL termined by runtime: " + httpsPath);
                                s.setSecureUrl(httpsPath);
                            }
                        }

                    }

                    // Makes the local server and its domain current; if several servers are marked
                    // local, the last one processed wins.
                    securityDomain.setCurrentServer(s.getServerName());
                    setCurrentDomain(domain.getName());
                }

            }

            // A later domain with the same name replaces an earlier one in the map.
            this.domains.put(securityDomain.getName(), securityDomain);
        }

        // checks if getCurrentServer give good server
        if (getCurrentServer() == null) {
            throw new ConfigurationException("Invalid config file: no default server.");
        }
    }

    /**
     * Adds the service entries of every plugin the configurator names; a plugin with no services
     * section or no service array is skipped.
     */
    private void initializePluginServices(Context context) {
        WebConfigurator webConfigurator = context.getWebConfigurator();
        String[] pluginNames = webConfigurator.getPluginNames();
        for (int i = 0; i < pluginNames.length; i++) {
            String pluginName = pluginNames[i];
            ConsolePlugin consolePlugin;
            consolePlugin = (ConsolePlugin)
                    webConfigurator.getPluginConfiguration(pluginName, ConsolePlugin.class);
            // init service infos of the plugin
            ConsoleConfiguration.ManagementConsole.DomainManager.Services services = consolePlugin.getServices();
            if (services == null) {
                continue;
            }
            ConsoleConfiguration.ManagementConsole.DomainManager.Services.Service[] pluginServiceInfos = services.getService();
            if (pluginServiceInfos == null)
                continue;
            for (int j = 0; j < pluginServiceInfos.length; j++) {
                ConsoleConfiguration.ManagementConsole.DomainManager.Services.Service pluginServiceInfo = pluginServiceInfos[j];
                this.apiInfos.put(pluginServiceInfo.getIfaceClass(), pluginServiceInfo);
            }
        }
    }

    /**
     * Null when the current domain has no servers.
     */
    public Server getCurrentServer() {
        return getCurrentDomain().getCurrentServer();
    }


    /**
     * Falls back to the first domain in HashMap iteration order without storing its name, so the
     * fallback is repeated on every call while currentDomainName matches nothing.
     */
    public SecurityDomain getCurrentDomain() {
        SecurityDomain current = (SecurityDomain) this.domains.get(currentDomainName);
        if (current != null) {
            return current;
        }
        if (this.domains.values().iterator().hasNext()) {
            return (SecurityDomain) this.domains.values().iterator().next();
        }
        return null;
    }

    /**
     * No check that the domain is registered; a name not in domains just triggers the fallback in
     * getCurrentDomain.
     */
    public void setCurrentDomain(SecurityDomain currentDomain) {
        setCurrentDomainName(currentDomain.getName());
    }

    public void setCurrentDomain(String currentDomain) {
        this.currentDomainName = currentDomain;
    }

    public SecurityDomain getDomain(String domainName) {
        return (SecurityDomain) this.domains.get(domainName);
    }

    /**
     * New array on each call, in HashMap order.
     */
    public String[] getDomainNames() {
        return (String[]) this.domains.keySet().toArray(new String[0]);
    }

    public SecurityDomain[] getDomains() {
        return (SecurityDomain[]) this.domains.values().toArray(new SecurityDomain[0]);
    }

    /**
     * Replaces any domain with the same name without logging the old one out.
     */
    public void addDomain(SecurityDomain domain) {
        domains.put(domain.getName(), domain);
    }

    /**
     * The domain and all its servers are logged out before it leaves the map; an unknown name is
     * ignored.
     */
    public void removeDomain(String domainName) {
        SecurityDomain domain = getDomain(domainName);
        if (domain == null) {
            return;
        }
        domain.logout();
        domains.remove(domain.getName());
    }


    /**
     * Leaving the session logs every domain out.
     */
    public void valueUnbound(ServerSessionBindingEvent event) {
        logout();
    }

    public void valueBound(ServerSessionBindingEvent event) {
    }

    /**
     * Domains stay in the map; only credentials and server logins are cleared.
     */
    public void logout() {
        Collection vals = domains.values();
        for (Iterator i = vals.iterator(); i.hasNext();) {
            SecurityDomain domain = (SecurityDomain) i.next();
            domain.logout();
        }
    }

    /**
     * Only a principal holding AllPermission on the local server may save. The configuration's
     * server and domain lists are emptied and rebuilt from the in-memory domains: each domain gets
     * an entry listing its servers by name, and each server name gets one entry in the servers
     * list.
     */
    public void flushConfiguration(Context context) throws ConfigurationException {

        cat.debug("Saving Domains & Servers configuration...");
        // access rights

        if (!getLocalServer().implies(new AllPermission())) {
            // do not allow server create/remove if user has not rights on server
            throw new SecurityException("Only administrator on local server can save this settings.");
        }



        ConsoleConfiguration c = null;
        c = (ConsoleConfiguration) context.getWebConfigurator()
                .getConfiguration();

        ConsoleConfiguration.ManagementConsole.DomainManager.Servers.Server[] servers;

        servers = c.getManagementConsole().getDomainManager().getServers().getServer();
        for (int i = 0; i < servers.length; i++) {
            ConsoleConfiguration.ManagementConsole.DomainManager.Servers.Server server = servers[i];
            server.setName(null);
        }

        ConsoleConfiguration.ManagementConsole.DomainManager.SecurityDomains.Domain[] domains;

        domains = c.getManagementConsole().getDomainManager().getSecurityDomains().getDomain();
        for (int i = 0; i < domains.length; i++) {
            ConsoleConfiguration.ManagementConsole.DomainManager.SecurityDomains.Domain domain = domains[i];
            domain.setName(null);
        }

        // After this, the configuration holds only what the loop below writes from memory.
        c.getManagementConsole().getDomainManager().getServers()
                .setServer(new ConsoleConfiguration.ManagementConsole.DomainManager.Servers.Server[0]);
        c.getManagementConsole().getDomainManager().getSecurityDomains()
                .setDomain(new ConsoleConfiguration.ManagementConsole.DomainManager.SecurityDomains.Domain[0]);


        Iterator iterator = this.domains.values().iterator();
        while (iterator.hasNext()) {
            SecurityDomain securityDomain = (SecurityDomain) iterator.next();
            ConsoleConfiguration.ManagementConsole.DomainManager.SecurityDomains.Domain domain =
                    c.getManagementConsole().getDomainManager().getSecurityDomains().newDomain();
            domain.setName(securityDomain.getName());
            domain.setDescription(securityDomain.getDescription());
            c.getManagementConsole().getDomainManager().getSecurityDomains().addDomain(domain);

            Server[] domServers = securityDomain.getServers();
            for (int i = 0; i < domServers.length; i++) {
                Server server = domServers[i];
                ConsoleConfiguration.ManagementConsole.DomainManager.SecurityDomains.Domain.Server serverDomConf = domain.newServer();
                serverDomConf.setId(server.getServerName());
                domain.addServer(serverDomConf);
                // Read again on each pass because addServer below grows the list, so a name
                // already written is not added twice.
                ConsoleConfiguration.ManagementConsole.DomainManager.Servers.Server[] serverList =
                        c.getManagementConsole().getDomainManager().getServers().getServer();
                boolean founded = false;
                for (int j = 0; j < serverList.length; j++) {
                    if (server.getServerName().equals(serverList[j].getName())) {
                        founded = true;
                    }
                }

                // not found in servers
                if (!founded) {
                    ConsoleConfiguration.ManagementConsole.DomainManager.Servers.Server newServerConf =
                            c.getManagementConsole().getDomainManager().getServers().newServer();
                    newServerConf.setLocal(server.isLocal());
                    newServerConf.setName(server.getServerName());
                    newServerConf.setDescription(server.getDescription());
                    newServerConf.setUrl(server.getUrl());
                    newServerConf.setSecureUrl(server.getSecureUrl());
                    newServerConf.setHttps(server.isHttps());
                    c.getManagementConsole().getDomainManager().getServers().addServer(newServerConf);
                }
            }

            // Runs inside the domain loop, so the configuration is written once per domain; with
            // no domains nothing is written.
            context.getWebConfigurator().flushConfiguration();


        }
    }

    public String getCurrentDomainName() {
        return currentDomainName;
    }

    public void setCurrentDomainName(String currentDomainName) {
        this.currentDomainName = currentDomainName;
    }

    /**
     * First domain in HashMap order that holds a server marked local, or null when none does.
     */
    public SecurityDomain getLocalDomain() {
        Iterator iDomain = this.domains.values().iterator();
        while (iDomain.hasNext()) {
            SecurityDomain domain = (SecurityDomain) iDomain.next();
            com.ixretia.wasp.management.console.web.util.Server[] servers = domain.getServers();
            for (int i = 0; i < servers.length; i++) {
                com.ixretia.wasp.management.console.web.util.Server server = servers[i];
                if (server.isLocal()) {
                    return domain;
                }
            }
        }
        return null;
    }

    /**
     * The first local server of that domain in iteration order, or null.
     */
    public Server getLocalServer() {
        SecurityDomain domain = getLocalDomain();
        if (domain == null) {
            return null;
        }
        Server[] servers = domain.getServers();
        for (int i = 0; i < servers.length; i++) {
            Server server = servers[i];
            if (server.isLocal()) {
                return server;
            }
        }
        return null;
    }

    /**
     * Servers of every domain in one array, in HashMap order.
     */
    public Server[] getServers() {
        Iterator iDomain = this.domains.values().iterator();
        ArrayList servers = new ArrayList();
        while (iDomain.hasNext()) {
            SecurityDomain domain = (SecurityDomain) iDomain.next();
            com.ixretia.wasp.management.console.web.util.Server[] s = domain.getServers();
            for (int i = 0; i < s.length; i++) {
                Server server = s[i];
                servers.add(server);
            }
        }
        return (Server[]) servers.toArray(new Server[0]);
    }

    /**
     * Returns true when the name is free, false when any server in any registered domain already
     * uses it.
     */
    public boolean checkServerName(String serverName) {
        Server[] servers = getServers();
        for (int i = 0; i < servers.length; i++) {
            Server server = servers[i];
            if (server.getServerName().equals(serverName)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Pings url plus the configured ping service path, appended with no separator, with security
     * turned off for the call. With no ping service entry, the null entry causes an exception that
     * is caught below like any other, so the result is false.
     */
    private boolean checkUrl(String url) {
        try {
            // Create API without security provider.
            ConsoleConfiguration.ManagementConsole.DomainManager.Services.Service service =
                    (ConsoleConfiguration.ManagementConsole.DomainManager.Services.Service) apiInfos.get(PingService.class.getName());
            PingService api = (PingService) Registry.lookup(url + service.getPath(), PingService.class);
            IRegistry registry = (IRegistry) org.garnetor.wasp.Context.getInstance("org.ixretia.wasp.webservice.IRegistry");
            ServiceClient sc = registry.getServiceClient(api);
            // Clears the initiating security provider so the ping sends no credentials.
            WaspSecurity.setInitiatingProvider(sc, null); // no security provider is used

            return api.isAlive();
        } catch (Exception e) {
            // A lookup failing because the peer was not verified over SSL counts as reachable and
            // returns true; every other exception is logged and returns false.
            if (e instanceof LookupException) { // client auth required
                Throwable reason = ((LookupException) e).getRootException();
                if (reason != null && reason instanceof SSLPeerUnverifiedException) {
                    cat.debug("SSL client authentication required.");
                    return true;
                }
            }
            cat.error("Ixretia Server Admin Console: " , e);
            return false;
        }
    }




}
