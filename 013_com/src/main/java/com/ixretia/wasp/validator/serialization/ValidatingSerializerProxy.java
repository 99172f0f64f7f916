/*
 * Before a message is written, checks the ValidationConfig of the current server endpoint or
 * client context. When direction bit 2 is set, a schema-validating serializer writes the message;
 * otherwise the next serializer registered for the same mechanism type writes it. Configs are
 * cached per context in a static weak map shared by all instances. init must run first to create
 * the shared validating serializer.
 */
package com.ixretia.wasp.validator.serialization;

import com.garnetor.debug.Category;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;
import org.ixretia.xml.schema.validation.ValidationConfig;

/**
 * Stack ser/des mechanism performing the schema-validation of the outgoing messages.
 */
public class ValidatingSerializerProxy implements XMLSerializer {

  private static final Category dbg = Category.getCategory("com.ixretia.wasp.validator.serialization.ValidatingSerializerProxy");

  /**
   * Static and replaced by every init call. It stays null until init runs, or when the helper
   * cannot create one; messages that ask for validation are then serialized without it after an
   * error is logged.
   */
  private static XMLSerializer validatingS;
  private static Map configCache = Collections.synchronizedMap(new WeakHashMap());

  private ValidationConfig getCurrentValidationConfig() {
    ValidationConfig retVal;

    // processing type 2: server side
    if (Current.getProcessingType() == Current.SERVER_PROCESSING) {
      ServiceEndpointContext sec = Current.getServiceEndpointContext();
      // A null config is cached but reads back as null, so contexts without one are looked up
      // again on each call.
      if ((retVal = (ValidationConfig)configCache.get(sec)) != null) {
        return retVal;
      }
      retVal = ProxyDeSerializerHelper.getValidationConfig(sec);
      configCache.put(sec, retVal);
    } else {
      ServiceClientContext scc = Current.getServiceClientContext();
      if ((retVal = (ValidationConfig)configCache.get(scc)) != null) {
        return retVal;
      }
      retVal = ProxyDeSerializerHelper.getValidationConfig(scc);
      configCache.put(scc, retVal);
    }

    return retVal;
  }

  public ValidatingSerializerProxy() {
  }

  public void init(Configurable configurable) {
    validatingS = ProxyDeSerializerHelper.createValidatingSerializer();
    if (validatingS != null)
      validatingS.init(configurable);
  }

  public void serialize(TokenWriter dataWriter, Object data, SerializationContext context, SerializationChain next) throws MessageCreatingException {
    ValidationConfig vCfg = getCurrentValidationConfig();
    // direction bit 2: outgoing messages
    if (vCfg != null && (vCfg.getDirection() & 2) != 0) {
      if (validatingS != null) {
        validatingS.serialize(dataWriter, data, context, next);
        // Returning here stops the fallback below from writing the message a second time.
        return;
      }
      dbg.error("validation desired but validator unavailable: check your installation");
    }
    XMLSerializer serializer = (XMLSerializer)(next.getNextSerializerAs("ixretia:xmlser/1.0"));
    serializer.serialize(dataWriter, data, context, next);
  }

  /**
   * No references are collected for this mechanism.
   */
  public void grabReferences(Object data, SerializationContext context, SerializationChain next) throws MessageCreatingException {
    // do nothing here
  }

  public String getMechanismType() {
    return "ixretia:xmlser/1.0";
  }

}
