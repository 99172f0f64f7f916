/*
 * Represents one security domain: its servers keyed by name, the selected server and the user
 * credentials for the domain. Server names are kept unique across all domains through the owning
 * manager when adding, and a rename moves the domain's entry in the manager's map. login stores
 * the credentials, then tests them by asking the current server for the user's permissions, and
 * clears them if that fails. The server map, password and manager are transient, so after
 * deserialization those fields are null.
 */
package com.ixretia.wasp.management.console.web.util;

import com.garnetor.debug.Category;
import com.ixretia.web.config.ConfigurationException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.garnetor.security.WASPPrincipal;
import org.ixretia.wasp.admin.PolicyManagement;

public class SecurityDomain implements Serializable {
    /**
     * Logs under the DomainManager category name.
     */
    private static transient Category cat = Category.getCategory(com.ixretia.wasp.management.console.web.util.DomainManager.class.getName());

    private transient Map servers = new HashMap();
    /**
     * Name of the selected server; may be absent from servers, in which case getCurrentServer
     * picks another.
     */
    private String currentServer;
    private String username;
    private transient byte[] pass;
    private String name;
    private String description;

    private transient com.ixretia.wasp.management.console.web.util.DomainManager manager;


    public SecurityDomain(String domainName, String description, com.ixretia.wasp.management.console.web.util.DomainManager manager) throws ConfigurationException {
        this.manager = manager;
        this.description = description;
        this.name = domainName;
        // When the wasp.console.autologin system property is set, the domain starts as the user
        // admin with the password the wasp.console.autologin.password property gives, so isLogged
        // is true without calling login. Without that password nothing is preset.
        String autologinPass = System.getProperty("wasp.console.autologin.password");
        if (System.getProperty("wasp.console.autologin") != null && autologinPass != null) {
            username = "admin";
            pass = autologinPass.getBytes();
        }
    }


    /**
     * When the stored name matches nothing, takes the first server in HashMap order and stores its
     * name so later calls return the same one; null when the domain has no servers.
     */
    public com.ixretia.wasp.management.console.web.util.Server getCurrentServer() {
        Server s = (Server) this.servers.get(currentServer);
        if (s == null && this.servers.values().iterator().hasNext()) {
            s = (Server) this.servers.values().iterator().next();
            setCurrentServer(s.getServerName());
            return s;
        }
        return s;
    }

    /**
     * A name not in this domain is ignored, keeping the previous selection.
     */
    public void setCurrentServer(String currentServerName) {
        if (this.servers.get(currentServerName) != null)
            this.currentServer = currentServerName;
    }

    public com.ixretia.wasp.management.console.web.util.Server getServer(String serverName) {
        return (Server) this.servers.get(serverName);
    }

    public String[] getServerNames() {
        return (String[]) this.servers.keySet().toArray(new String[0]);
    }

    public com.ixretia.wasp.management.console.web.util.Server[] getServers() {
        return (com.ixretia.wasp.management.console.web.util.Server[]) this.servers.values().toArray(new com.ixretia.wasp.management.console.web.util.Server[0]);
    }

    /**
     * Rejects a name used by any server in the manager's registered domains, then sets the
     * server's back reference before storing it.
     */
    public void addServer(com.ixretia.wasp.management.console.web.util.Server server) throws ConfigurationException {
        if (!manager.checkServerName(server.getServerName())) {
            throw new ConfigurationException("Server with name " + server.getServerName() + " already exists.");
        }
        server.setDomain(this);
        servers.put(server.getServerName(), server);
    }

    /**
     * The server is logged out before removal; an unknown name is ignored.
     */
    public void removeServer(String serverName) {
        com.ixretia.wasp.management.console.web.util.Server server = getServer(serverName);
        if (server == null) {
            return;
        }
        server.logout();
        servers.remove(serverName);
    }

    /**
     * logout runs first so earlier credentials and server logins are cleared; the new ones are set
     * before the check so the PolicyManagement call below runs with them. Any failure, including a
     * domain with no current server, clears them again and throws SecurityException carrying the
     * cause's message.
     */
    public void login(String username, byte[] password) throws SecurityException {
        if (username == null) {
            throw new SecurityException("Username can not be NULL");
        }
        if (password == null) {
            throw new SecurityException("Password can not be NULL");
        }
        logout();
        this.username = username;
        this.pass = password;
        // check if user has enough privileges
        try {
            PolicyManagement policyManagement = (PolicyManagement) getCurrentServer().
                    getApi(PolicyManagement.class, true);
            // The result is not used; only whether the call succeeds matters.
            policyManagement.getPrincipalPermissions(null, new WASPPrincipal(username));
        } catch (Exception e) {
            logout();
            cat.error("Login failed: ", e);
            throw new SecurityException("Login failed. [" + e.getMessage() + "]");
        }
    }

    /**
     * Also true straight after construction when autologin preset the credentials.
     */
    public boolean isLogged() {
        if (username == null || pass == null) {
            return false;
        }
        return true;
    }


    public void logout() {
        Iterator iterator = servers.values().iterator();
        while (iterator.hasNext()) {
            com.ixretia.wasp.management.console.web.util.Server s = (com.ixretia.wasp.management.console.web.util.Server) iterator.next();
            s.logout();
        }
        username = null;
        pass = null;
    }


    public String getName() {
        return name;
    }

    /**
     * Null is rejected; without a manager only the field changes. Otherwise the manager's map
     * entry is moved to the new key, and this domain becomes current if the manager finds none.
     */
    public void setName(String newName) {
        if (newName == null) {
            throw new IllegalArgumentException("Domain name can not be null.");
        }
        if (manager == null) {
            name = newName;
            return;
        }
        // Reference comparison: an equal name held in a different String object still goes through
        // remove and put, leaving the map unchanged in effect.
        if (newName != this.name) {
            manager.domains.remove(name);
            name = newName;
            manager.domains.put(name, this);
        }
        if (manager.getCurrentDomain() == null) {
            manager.setCurrentDomain(name);
        }
    }

    /**
     * Returns the stored array itself, so changes made by the caller alter the stored password.
     */
    public byte[] getPass() {
        return pass;
    }

    public String getUsername() {
        return username;
    }

    public com.ixretia.wasp.management.console.web.util.DomainManager getManager() {
        return manager;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
