package org.ixretia.wasp.webservice;

import java.util.Map;

import org.garnetor.wasp.Context;

/**
 * Runtime registry for all endpoints.
 */

public class Registry {
  /**
   * The method returns the current instance of <code>IRegistry
   * </code> interface.
   *
   * @return The IRegistry implementation instance
   */
  private static final IRegistry getInstance( ) {
    // Looked up from Context on every call and never cached, so each static method delegates to
    // whichever IRegistry Context holds at that moment.
    return (IRegistry) Context.getInstance( IRegistry.class );
  }

  /**
   * Not instantiable; all access goes through the static methods.
   */
  private Registry() { }

  /**
   * Publishes the service endpoint. Static version of {@link IRegistry#publish(ServiceEndpoint)}.
   */
  public static final void publish(ServiceEndpoint serviceEndpoint) throws PublishException {
    getInstance().publish( serviceEndpoint );
  }

  /**
   * Publishes the service endpoint. Static version of {@link IRegistry#publish(String, Class)}.
   */
  public static final ServiceEndpoint publish(String path, Class implementationClass) throws PublishException {
    // A Class argument selects this overload over publish(String, Object), because Java picks the
    // more specific parameter type.
    return getInstance().publish( path, implementationClass );
  }

  /**
   * Publishes the service endpoint. Static version of {@link IRegistry#publish(String, Object)}.
   */
  public static final ServiceEndpoint publish(String path, Object implementationObject) throws PublishException {
    return getInstance().publish( path, implementationObject );
  }

  /**
   * Unpublishes the service endpoint. Static version of {@link IRegistry#unpublish(ServiceEndpoint)}.
   */
  public static final void unpublish(ServiceEndpoint serviceEndpoint) throws PublishException {
    getInstance().unpublish( serviceEndpoint );
  }

  /**
   * Unpublishes the service endpoint. Static version of {@link IRegistry#unpublish(String)}.
   */
  public static final ServiceEndpoint unpublish(String path) throws PublishException {
    return getInstance().unpublish( path );
  }

  /**
   * Unpublishes the service endpoint. Static version of {@link IRegistry#unpublish(String, String)}.
   */
  public static final ServiceEndpoint unpublish(String path, String version) throws PublishException {
    return getInstance().unpublish( path, version );
  }

  /**
   * Creates a client proxy for the given ServiceClient object.
   *
   * @param clientConfiguration a ServiceClient containing all the attributes 
   * describing the client used to access remote services
   *
   * @return the client proxy object which is an implementation 
   *             of the {@link ServiceClient#getInterface()} interface.
   *
   * @throws LookupException if no proxy interface is specified or the proxy cannot be created
   */

  public static final Object lookup(ServiceClient clientConfiguration) throws LookupException {
    // Checked here so that a missing interface surfaces as a LookupException instead of reaching
    // createProxy as null.
    if (clientConfiguration.getInterface() == null) {
      throw new LookupException("Proxy interface isn't specified in the ServiceClient");
    }
    return clientConfiguration.createProxy(clientConfiguration.getInterface());
  }

  /**
   * Creates a client proxy for a service represented by the
   * definition file specified in the `definitionURL` parameter.
   *
   * @param definitionURL location of the service definition file
   * @param iface the interface implemented by the client proxy
   * @return the client proxy object
   */

  public static final Object lookup(String definitionURL, Class iface) throws LookupException {
    // No context data or service URL override is applied, so the client uses only what
    // ServiceClient.create derives from the definition.
    return ServiceClient.create(definitionURL).createProxy(iface);
  }

  /**
   * Creates a client proxy for a service represented by the
   * definition file specified in the `definitionURL` parameter.
   *
   * @param definitionURL location of the service definition file
   * @param iface the interface implemented by the client proxy
   * @param serviceURL service URL to override default provider location in wsdl:port/soap:address
   * @param contextData optional object containing additional data like credentials
   * @return the client proxy object
   */

  public static final Object lookup(String definitionURL, Class iface, String serviceURL, Map contextData) throws LookupException {
    // The context data is given at creation, before the URL override is applied.
    ServiceClient client = ServiceClient.create(definitionURL, contextData);
    // Set on every call, so a null serviceURL is passed through as well. It must come before
    // createProxy so the proxy is built after the override.
    client.setServiceURL( serviceURL );
    return client.createProxy(iface);
  }

  /**
   * Retrieves an array representing the services that are
   * currently published.
   *
   * @see ServiceEndpoint
   * @return the array of published services.
   */

  public static final ServiceEndpoint[] getServiceEndpoints() {
    return getInstance().getServiceEndpoints();
  }

  /**
   * Retrieve published service endpoint by the specified path.
   *
   * @see ServiceEndpoint
   * @return published service endpoint
   */

  public static final ServiceEndpoint getServiceEndpoint(String path) {
    return getInstance().getServiceEndpoint(path);
  }

  /**
   * Retrieve published service endpoint by the specified path and the version.
   *
   * @see ServiceEndpoint
   * @return published service endpoint
   */

  public static final ServiceEndpoint getServiceEndpoint(String path, String version) {
    return getInstance().getServiceEndpoint(path, version);
  }

  /**
   * Adds ServiceEndpoint lifecycle listener.
   *
   * @param listener the listener to add
   */

  public static final void addListener(ServiceEndpointListener listener) {
    // The overloads are picked by static type. A listener that implements both listener interfaces
    // must be cast, or the call does not compile.
    getInstance().addListener( listener );
  }

  /**
   * Removes ServiceEndpoint lifecycle listener.
   *
   * @param listener the listener to remove
   */

  public static final void removeListener(ServiceEndpointListener listener) {
    getInstance().removeListener(listener);
  }

  /**
   * Adds ServiceClient lifecycle listener.
   *
   * @param listener the listener to add
   */

  public static final void addListener(ServiceClientListener listener) {
    // Same overload rule as the endpoint listener variant: cast when the argument implements both
    // listener interfaces.
    getInstance().addListener( listener );
  }

  /**
   * Removes ServiceClient lifecycle listener.
   *
   * @param listener the listener to remove
   */

  public static final void removeListener(ServiceClientListener listener) {
    getInstance().removeListener(listener);
  }
}
