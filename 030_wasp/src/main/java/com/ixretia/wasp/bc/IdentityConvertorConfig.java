package com.ixretia.wasp.bc;

/**
 * Configuration of {@link IdentityConvertor}: the element <code>identityConvertor</code> named
 * "main", with one <code>service</code> child per system service, e.g.
 * <pre>
 * &lt;identityConvertor name="main"&gt;
 *   &lt;service serviceName="Ping" interfaceName="org.ixretia.wasp.admin.PingService"
 *            servicePath="/PingService/" versions="4.0,4.5,+"/&gt;
 * &lt;/identityConvertor&gt;
 * </pre>
 */
public interface IdentityConvertorConfig {

    ServiceConfig[] getServices();

    /**
     * One system service: its name, its interface (loaded from packageName when not on the class
     * path), its endpoint path and the comma-separated server versions that serve it as it is.
     */
    public interface ServiceConfig {

        String getServiceName();

        String getInterfaceName();

        String getPackageName();

        String getServicePath();

        String getVersions();
    }
}
