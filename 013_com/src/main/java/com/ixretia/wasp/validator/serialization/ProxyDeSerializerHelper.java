package com.ixretia.wasp.validator.serialization;

import com.garnetor.debug.Category;

import org.garnetor.wasp.serialization.XMLDeserializer;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;
import org.ixretia.xml.schema.validation.ValidationConfig;

// helper class - validation config of the current context and the validating (de)serializers
class ProxyDeSerializerHelper {

  private static final Category dbg = Category.getCategory("com.ixretia.wasp.validator.serialization.ProxyDeSerializerHelper");

  private static final String VALIDATING_DESERIALIZER = "com.ixretia.wasp.validator.serialization.ValidatingDeserializer";
  private static final String VALIDATING_SERIALIZER = "com.ixretia.wasp.validator.serialization.ValidatingSerializer";

  /**
   * The endpoint's descriptor config, else the server default.
   */
  static ValidationConfig getValidationConfig(ServiceEndpointContext sec) {
    ValidationConfig retVal = ValidationConfigHelper.getDDValidationConfig(sec.getServiceEndpoint());
    return (retVal != null) ? retVal : ValidationConfigHelper.getDefaultServerConfig();
  }

  /**
   * The client's descriptor config, else the client default.
   */
  static ValidationConfig getValidationConfig(ServiceClientContext scc) {
    ValidationConfig retVal = ValidationConfigHelper.getDDValidationConfig(scc.getServiceClient());
    return (retVal != null) ? retVal : ValidationConfigHelper.getDefaultClientConfig();
  }

  /**
   * Null when the validator is not installed or cannot be created.
   */
  static XMLDeserializer createValidatingDeserializer() {
    return (XMLDeserializer)create(VALIDATING_DESERIALIZER);
  }

  /**
   * Null when the validator is not installed or cannot be created.
   */
  static XMLSerializer createValidatingSerializer() {
    return (XMLSerializer)create(VALIDATING_SERIALIZER);
  }

  private static Object create(String className) {
    try {
      return Class.forName(className).newInstance();
    } catch (Exception e) {
      dbg.debug("Cannot create " + className, e);
      return null;
    }
  }
}
