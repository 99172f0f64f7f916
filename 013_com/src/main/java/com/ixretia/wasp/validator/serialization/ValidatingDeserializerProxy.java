/*
 * Decides for each message whether incoming XML goes through a schema-validating deserializer or
 * straight to the next deserializer in the chain. The decision reads a ValidationConfig for the
 * current server endpoint or client context, which is cached in a static map shared by all
 * instances. init must run first to create the shared validator; until then, or if creation yields
 * null, messages that ask for validation fall through after an error is logged.
 */
package com.ixretia.wasp.validator.serialization;

import com.garnetor.debug.Category;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.DeserializationChain;
import org.garnetor.wasp.serialization.DeserializationContext;
import org.garnetor.wasp.serialization.XMLDeserializer;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xmlrpc.MessageProcessingException;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;
import org.ixretia.xml.schema.validation.ValidationConfig;

public class ValidatingDeserializerProxy implements XMLDeserializer {

  private static final Category dbg = Category.getCategory("com.ixretia.wasp.validator.serialization.ValidatingDeserializerProxy");

  /**
   * Keys are the context objects themselves, and as a WeakHashMap an entry goes away once its
   * context is no longer strongly referenced elsewhere; the synchronized wrapper makes each single
   * get or put thread-safe.
   */
  private static Map configCache = Collections.synchronizedMap(new WeakHashMap());
  /**
   * Static, so the last init call on any instance sets the validator used by all of them.
   */
  private static XMLDeserializer validatingDS;

  private ValidationConfig getCurrentValidationConfig() {
    ValidationConfig retVal;

    // processing type 2: server side
    if (Current.getProcessingType() == Current.SERVER_PROCESSING) {
      ServiceEndpointContext sec = Current.getServiceEndpointContext();
      // A null result from the helper is stored but reads back as null, so such contexts repeat
      // the lookup on every call.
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

  public void init(Configurable configurable) {
    validatingDS = ProxyDeSerializerHelper.createValidatingDeserializer();
    if (validatingDS != null)
      validatingDS.init(configurable);
  }

  public Object deserialize(Tokenizer dataTokenizer, Token currentToken, Class targetClass, DeserializationContext context, DeserializationChain chain) throws MessageProcessingException {
    ValidationConfig vCfg = getCurrentValidationConfig();
    // direction bit 1: incoming messages
    if (vCfg != null && (vCfg.getDirection() & 1) != 0) {
      if (validatingDS != null)
        return validatingDS.deserialize(dataTokenizer, currentToken, targetClass, context, chain);
      dbg.error("validation desired but validator unavailable: check your installation");
    }
    // Asks for the same mechanism type this class reports, so the chain hands over to the next
    // deserializer registered for it.
    XMLDeserializer deserializer = (XMLDeserializer)(chain.getNextDeserializerAs("ixretia:xmlser/1.0"));
    return deserializer.deserialize(dataTokenizer, currentToken, targetClass, context, chain);
  }

  public String getMechanismType() {
    return "ixretia:xmlser/1.0";
  }
}
