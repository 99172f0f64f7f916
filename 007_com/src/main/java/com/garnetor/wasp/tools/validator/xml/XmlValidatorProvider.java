package com.garnetor.wasp.tools.validator.xml;

import org.garnetor.wasp.tools.validator.Validator;
import org.garnetor.wasp.tools.validator.ValidatorHelper;
import org.garnetor.wasp.tools.validator.ValidatorProvider;

/**
 * The bundled validator: checks documents locally, without a validation server. Creating it
 * registers it with {@link ValidatorHelper} under the name "xml".
 */
public class XmlValidatorProvider implements ValidatorProvider {

    public XmlValidatorProvider() {
        ValidatorHelper.getInstance().registerProvider(this);
    }

    public String getName() {
        return "xml";
    }

    public String getDescription() {
        return "Local XML and WSDL validation";
    }

    public Validator getValidator() {
        return new XmlValidator();
    }
}
