package org.garnetor.wasp.tools.validator;

/**
 * Validates SOAP messages and WSDL documents, locally or through a validation (policy
 * enforcement) server, depending on its provider. The server settings are used by the
 * providers that validate remotely.
 */
public interface Validator {

    /** the URL of the validation server */
    void setServer(String server);

    /** the policy the documents are validated against */
    void setPolicy(String policy);

    /** the user name at the validation server, or null */
    void setUser(String user);

    /** the password at the validation server, or null */
    void setPass(String pass);

    /**
     * Validates a captured SOAP call.
     * @param soapCall the call (a SOAPSpy SOAP call)
     */
    ValidatorReport validateSOAPMessage(Object soapCall) throws ValidatorException;

    /**
     * Validates the WSDL at a URL.
     */
    ValidatorReport validateWSDL(String url) throws ValidatorException;
}
