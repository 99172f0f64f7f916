package org.ixretia.wasp;

import java.net.MalformedURLException;
import java.util.Map;

import org.garnetor.config.Configurable;
import org.garnetor.transport.Transport;
import org.garnetor.transport.TransportStartException;
import org.garnetor.wasp.WaspInternalException;

/** Interface to the Wasp Implementation.
 *
 * Some type of implementation needs to implement this interface so that Wasp static class knows
 * how to work with it.
 *
 */
public interface IWasp {
    /**
     * Constant for mutual exclusion of {@link #shutdown()} calls.
     * A hook and explicit call may arrive at the same time, and we don't want to destroy twice.
     */
    public static final Object destroyMutex = new Object();

    /** Property name used to set instance name.
     *
     */
    public static final String INSTANCE_NAME_PROPERTY_NAME = "wasp.instance.name";

    /*
     * Incoming Connections Support
     */

    /** Start Server Transport for the given endpoint.
      *
      * @param endpoint Transport URL
      * @throws org.garnetor.transport.TransportStartException
      * @throws java.net.MalformedURLException
      */
    public Transport startServer(String endpoint) throws TransportStartException, MalformedURLException;

    /** Start Server Transport of specified type with given Configuration.
      *
      * @param transportClass
      * @param config description of transport which is used to get class name and initialize object
      * @throws org.garnetor.transport.TransportStartException
      */
    public Transport startServer(String transportClass, Configurable config) throws TransportStartException;

    /**
	 * Given transport type and abstract location string provides local path i.e. file system independent
	 * path to working dir for given transport.
	 *
	 * @return local path
	 */
    public String getLocalPath(final String uri) throws MalformedURLException;

    public String  getAbsolutePath(final String proto, final String path) throws MalformedURLException;

    public String[] getAbsolutePath(final String path) throws MalformedURLException;

    /**
     * Returns directory with wasp files.
     *
     * @return String wasp location
     */
    public String getWaspLocation();

    /**
     * Returns map of arguments passed to boot()
     *
     * @return Map initial properties
     */
    public Map getInitialArguments();

    /**
     * Internal call used to start the Wasp.
     * @param iface_classloader
     * @param impl_classloader
     *
     * @param props
     */
    void boot( final Map props, final ClassLoader iface_classloader, final ClassLoader impl_classloader )
            throws WaspInternalException;

    String[] getDefaultXMLProtocols();

    String getDefaultEncodingStyle();

    String getDefaultBindingStyle();

    String getDefaultAttachmentType();

    String getDefaultAttachmentContentIdDomain();

    UseHrefInBodyValue getDefaultUseHrefInBody();

    /**
     * Getter for property defaultUseMtomXop.
     * @return Value of property defaultUseMtomXop.
     */
    String getDefaultUseMtomXop();

    /**
     * Returns name for this Wasp instance to be used from outside.
     */
    public String getDefaultInstanceName();
    
    /**
     * Returns WS-I Basic Profile / WS-I Attachments Profile compliance mode.
     */
    public boolean isWsiCompliant();

    /**
     * Shutdown wasp.
     * Needs to be synchronized with {@link #destroyMutex}.
     *
     */
    void shutdown();

    /**
     * Value of useHrefInBody property.
     */
    public static final class UseHrefInBodyValue {
        /**
         * Typesafe enumeration: the private constructor limits the values to these three
         * instances, so callers may compare them with ==.
         */
        public static final UseHrefInBodyValue AUTO = new UseHrefInBodyValue("auto");
        public static final UseHrefInBodyValue ALWAYS = new UseHrefInBodyValue("always");
        public static final UseHrefInBodyValue NEVER = new UseHrefInBodyValue("never");

        private UseHrefInBodyValue(String v) {
            this.value = v;
        }

        /**
         * Set only by the constructor.
         */
        private String value;

        /**
         * Yields the token the constant was created with, e.g. "auto" for AUTO.
         */
        public String toString() {
            return value;
        }
    }
}
