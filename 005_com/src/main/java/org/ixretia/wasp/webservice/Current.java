package org.ixretia.wasp.webservice;

import org.garnetor.wasp.Context;

/**
 * The Current object provides access to the web service resources and
 * the current application context.
 *
 */

public final class Current {
  /**
   * Values returned by getProcessingType(); NO_PROCESSING means the current thread is not running
   * as an application level handler.
   */
  public final static int NO_PROCESSING = 0;

  public final static int CLIENT_PROCESSING = 1;

  public final static int SERVER_PROCESSING = 2;

  /**
   * The method returns the current instance of <code>ICurrent
   * </code> interface.
   *
   * @return the current instance of the ICurrent
   */

  private static ICurrent getInstance() {
    // Looked up from Context on every call and never cached here, so each static method uses
    // whatever ICurrent Context holds at that moment.
    return (ICurrent) Context.getInstance( ICurrent.class );
  }

  /**
   * Not instantiable; only the static accessors are used.
   */
  private Current() {
  }

  /**
   * The method provides access to the Service Endpoint related
   * attributes.
   *
   * @return the instance of ServiceEndpointContext class
   */

  public static ServiceEndpointContext getServiceEndpointContext() {
    return getInstance().getServiceEndpointContext();
  }

  /**
   * The method provides access to the service call instance context.
   *
   * @return the instance of ServiceInstanceContext class
   */

  public static ServiceInstanceContext getServiceInstanceContext() {
    return getInstance().getServiceInstanceContext();
  }

  /**
   * The method provides access to the call context content.
   *
   * @return the instance of CallContext class
   */

  public static CallContext getCallContext() {
    return getInstance().getCallContext();
  }

  /**
   * The method provides access to the Service Client related
   * attributes.
   *
   * @return the instance of ServiceClientContext class
   */

  public static ServiceClientContext getServiceClientContext() {
    return getInstance().getServiceClientContext();
  }

  /**
   * Returns the type of processing in which the current thread
   * is an application level handler. Possible values are
   * NO_PROCESSING, CLIENT_PROCESSING, SERVER_PROCESSING.
   *
   * @return the current processing type
   */

  public static int getProcessingType() {
    // Expected to be one of the three constants above.
    return getInstance().getProcessingType();
  }
}
