package com.ixretia.wasp.management.console.web.config;

import com.ixretia.web.config.Configuration;

/**
 * The console's web configuration: the web framework's settings plus the managed servers, the
 * security domains they belong to, and the services the console calls on each server (by
 * interface: the path, system name, version and whether it goes over HTTPS).
 */
public interface ConsoleConfiguration extends Configuration {

    public ManagementConsole getManagementConsole();

    /**
     * The managementConsole element.
     */
    public interface ManagementConsole {

        public DomainManager getDomainManager();

        /**
         * Servers, domains and services.
         */
        public interface DomainManager {

            public Services getServices();

            public Servers getServers();

            public SecurityDomains getSecurityDomains();

            /**
             * The services the console calls.
             */
            public interface Services {
                public Service[] getService();

                /**
                 * A service: its interface, path on a server, system name and version.
                 */
                public interface Service {
                    public String getIfaceClass();

                    public String getPath();

                    public String getSysname();

                    public String getVersion();

                    public boolean isHttps();
                }
            }

            /**
             * The managed servers.
             */
            public interface Servers {
                public Server[] getServer();

                public void setServer(Server[] servers);

                public Server newServer();

                public void addServer(Server server);

                /**
                 * A server: its name, URLs and whether it is the one the console runs in.
                 */
                public interface Server {
                    public String getName();

                    public void setName(String name);

                    public String getDescription();

                    public void setDescription(String description);

                    public String getUrl();

                    public void setUrl(String url);

                    public String getSecureUrl();

                    public void setSecureUrl(String url);

                    public boolean isLocal();

                    public void setLocal(boolean local);

                    public boolean isHttps();

                    public void setHttps(boolean https);
                }
            }

            /**
             * Security domains: servers sharing one login.
             */
            public interface SecurityDomains {
                public Domain[] getDomain();

                public void setDomain(Domain[] domains);

                public Domain newDomain();

                public void addDomain(Domain domain);

                /**
                 * A domain and the servers in it (by server name).
                 */
                public interface Domain {
                    public String getName();

                    public void setName(String name);

                    public String getDescription();

                    public void setDescription(String description);

                    public Server[] getServer();

                    public Server newServer();

                    public void addServer(Server server);

                    /**
                     * A server of the domain.
                     */
                    public interface Server {
                        public String getId();

                        public void setId(String id);
                    }
                }
            }
        }
    }
}
