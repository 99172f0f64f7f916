package com.ixretia.wasp.transport.uddi;

/**
 * Configuration of the UDDI transport (attributes of its transport element).
 */
public interface UDDITransportConfiguration {

  /**
   * Returns the inquiry URL of the registry used when a uddi: URI names none.
   */
  String getDefaultUDDIInquiryUrl();
}
