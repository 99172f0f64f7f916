/*
 * Reads a principalList XML element into a PrincipalList object. The framework entry point picks a
 * mapping table and then takes one of two paths: it hands the element to a deserializer registered
 * for it, or it calls the three-argument deserialize. The mapping table comes from the client
 * context if that has one, otherwise the endpoint context, otherwise the ExtensionMapping default.
 * The three-argument method copies the element's attributes, skipping schema-instance ones, and
 * calls the private worker. The worker consumes the truncated attribute, rejects any leftover
 * attributes, reads an optional listDescription child and then an optional principals wrapper with
 * principal children, and returns the code of the next token. The caller requires that code to be
 * END_TOKEN, so any other trailing child is reported as unexpected input.
 */
package org.ixretia.uddi.permission.serialization;

/**
 * Has no instance state; one shared instance is exposed through the static field and getInstance.
 */
public class PrincipalListDeserializer implements org.garnetor.wasp.serialization.XMLDeserializer, org.ixretia.uddi.client.serialization.Deserializer {
    public static final PrincipalListDeserializer deserializer = new PrincipalListDeserializer();
    public static PrincipalListDeserializer getInstance() {
        return deserializer;
    }
    
    /**
     * Builds a PrincipalList from the element whose start token is held in token. The tokenizer
     * must still be positioned on that element. IOException, TokenizerException and other
     * exceptions raised while reading, including those from nested deserializers, are rethrown as
     * MessageProcessingException.
     */
    public Object deserialize(org.garnetor.xml.Tokenizer dataTokenizer, org.garnetor.xml.Token token, java.util.Map mapping) throws org.garnetor.xmlrpc.MessageProcessingException {
        org.ixretia.uddi.permission.struct.PrincipalList principalList = new org.ixretia.uddi.permission.struct.PrincipalList();
        java.util.Vector usedAttribute = new java.util.Vector();
        for (int i = 0; i < token.getAttributeCount(); i++) {
            org.garnetor.xml.Attribute attribute = token.getAttribute(i);
            // Attributes in the XML Schema instance namespace, such as xsi:type, are skipped so
            // they are never reported as unexpected.
            if ("http://www.w3.org/2001/XMLSchema-instance".equals(attribute.uri))
                continue;
            // The attribute is copied into a fresh object because the worker later reuses the same
            // token object in readToken calls.
            org.garnetor.xml.Attribute copy = new org.garnetor.xml.Attribute();
            attribute.writeTo(copy);
            usedAttribute.add(copy);
        }
        try {
            // Skips whitespace to reach the first child or the end tag; the worker starts from
            // this token code.
            int tok = com.garnetor.wasp.serialization.SerializationHelper.nextNonWhitespace(dataTokenizer);
            // Passing true as checkAttribute makes the worker throw on any attribute other than
            // truncated.
            tok = deserialize(dataTokenizer, token, mapping, principalList, usedAttribute, true, tok);
            // A token that is not the end token here is a child the worker did not recognise, for
            // example an element after principals or an unknown element in first position.
            if (tok != org.garnetor.xml.Tokenizer.END_TOKEN)
                throw new org.garnetor.xmlrpc.MessageProcessingException("Unexpected input element {" + dataTokenizer.getNamespace() + "}" + dataTokenizer.getLocalName());
            return principalList;
        } catch (java.io.IOException e) {
            throw new org.garnetor.xmlrpc.MessageProcessingException(e);
        } catch (org.garnetor.xml.TokenizerException e) {
            throw new org.garnetor.xmlrpc.MessageProcessingException(e);
        } catch (Exception e) {
            throw new org.garnetor.xmlrpc.MessageProcessingException(e);
        }
    }
    
    /**
     * Worker shared by both public deserialize overloads. tok is the code of the current token.
     * The method reads listDescription and then principals, in that fixed order and each optional,
     * and returns the code of the first token it did not consume. It removes the truncated
     * attribute from usedAttribute.
     */
    private int deserialize(org.garnetor.xml.Tokenizer dataTokenizer, org.garnetor.xml.Token token, java.util.Map mapping, org.ixretia.uddi.permission.struct.PrincipalList principalList, java.util.Vector usedAttribute, boolean checkAttribute, int tok) throws org.garnetor.xmlrpc.MessageProcessingException {
        try {
            java.lang.String uddiStandardNamespace;
            java.lang.String extensionNamespace;
            org.ixretia.uddi.client.serialization.Deserializer deserializer = null;
            org.ixretia.uddi.client.struct.ListDescription listDescription = null;
            org.ixretia.uddi.permission.struct.PrincipalArrayList principalArrayList = null;
            java.lang.Boolean truncated = null;
            {
                java.util.Iterator iterator = usedAttribute.iterator();
                while (iterator.hasNext()) {
                    org.garnetor.xml.Attribute attribute;
                    attribute = (org.garnetor.xml.Attribute)iterator.next();
                    // Matches an attribute named truncated that has a non-null value and an empty
                    // or absent namespace; the loop breaks after the first match, so only that one
                    // is used.
                    if (attribute.value != null && "truncated".equals(attribute.localName) && (((attribute.uri == null || attribute.uri.length() == 0) &&  "".length() == 0) || attribute.uri != null && attribute.uri.equals(""))) {
                        truncated = new java.lang.Boolean(org.ixretia.uddi.client.serialization.StringDeserializer.deserialize(attribute.value));
                        principalList.setTruncated(truncated);
                        // Removing the attribute keeps it out of the unexpected-attribute check
                        // below.
                        iterator.remove();
                        break;
                    }
                }
            }
            // The check runs only on the three-argument path; the public overload that takes tok
            // passes false, so leftover attributes are ignored there. Example: attributes
            // truncated and foo give an error that names only foo.
            if (checkAttribute && usedAttribute.size() != 0) {
                String attributes = "";
                {
                    java.util.Iterator iterator = usedAttribute.iterator();
                    while (iterator.hasNext()) {
                        org.garnetor.xml.Attribute attribute;
                        attribute = (org.garnetor.xml.Attribute)iterator.next();
                        if (attributes.length() != 0) {
                            attributes += ", " + attribute.toString();
                        } else {
                            attributes += attribute.toString();
                        }
                    }
                }
                throw new org.garnetor.xmlrpc.MessageProcessingException("Unexpected input attribute(s) " + attributes + " in " + token.toString());
            }
            // listDescription is matched in the core namespace; principals and principal are
            // matched in the permission 5.0 namespace.
            uddiStandardNamespace = "http://ixretia.com/uddi/uddiclient-core/5.0";
            extensionNamespace = "http://ixretia.com/uddi/permission/5.0";
            // isNotExtension is true for the standard element; otherwise a deserializer registered in the mapping is used
            boolean isNotExtension = false;
            {
                // Loads the current element's name and attributes into token, so the name checks
                // below and the nested deserializer see this element.
                dataTokenizer.readToken(token);
                // The branch is taken when the element is the core listDescription, or when the
                // mapping has a deserializer keyed by the listDescription QName plus the element's
                // actual QName. The assignment inside the condition records which of the two cases
                // matched. Otherwise listDescription stays unset and the same token is tested as
                // principals.
                if (tok != org.garnetor.xml.Tokenizer.END_TOKEN && ((isNotExtension = "listDescription".equals(dataTokenizer.getLocalName()) && uddiStandardNamespace.equals(dataTokenizer.getNamespace())) || (mapping.containsKey(new org.ixretia.uddi.client.serialization.DeserializationMappingKey(new javax.xml.namespace.QName("http://ixretia.com/uddi/uddiclient-core/5.0", "listDescription"), new javax.xml.namespace.QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))))) {
                    if (isNotExtension) {
                        listDescription = (org.ixretia.uddi.client.struct.ListDescription)org.ixretia.uddi.client.serialization.ListDescriptionDeserializer.getInstance().deserialize(dataTokenizer, token, mapping);
                        principalList.setListDescription(listDescription);
                        // After the child is consumed, moves to the next non-whitespace token and
                        // loads it for the principals check.
                        tok = com.garnetor.wasp.serialization.SerializationHelper.nextNonWhitespace(dataTokenizer);
                        dataTokenizer.readToken(token);
                    } else {
                        listDescription = (org.ixretia.uddi.client.struct.ListDescription)((org.ixretia.uddi.client.serialization.Deserializer)mapping.get(new org.ixretia.uddi.client.serialization.DeserializationMappingKey(new javax.xml.namespace.QName("http://ixretia.com/uddi/uddiclient-core/5.0", "listDescription"), new javax.xml.namespace.QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))).deserialize(dataTokenizer, token, mapping);
                        principalList.setListDescription(listDescription);
                        tok = com.garnetor.wasp.serialization.SerializationHelper.nextNonWhitespace(dataTokenizer);
                        dataTokenizer.readToken(token);
                    }
                }
            }
            // The principals wrapper is optional; if it is absent, tok is returned unchanged to
            // the caller.
            if ( tok != org.garnetor.xml.Tokenizer.END_TOKEN && "principals".equals(dataTokenizer.getLocalName()) && extensionNamespace.equals(dataTokenizer.getNamespace())) {
                dataTokenizer.readToken(token);
                // The wrapper element may not carry any attributes.
                if (token.getAttributeCount() != 0) {
                    throw new org.garnetor.xmlrpc.MessageProcessingException("Unexpected input attribute {" + dataTokenizer.getNamespace() + "}" + dataTokenizer.getLocalName());
                }
                tok = com.garnetor.wasp.serialization.SerializationHelper.nextNonWhitespace(dataTokenizer);
                dataTokenizer.readToken(token);
                if ( tok != org.garnetor.xml.Tokenizer.END_TOKEN && (isNotExtension = "principal".equals(dataTokenizer.getLocalName()) && extensionNamespace.equals(dataTokenizer.getNamespace())) || (mapping.containsKey(new org.ixretia.uddi.client.serialization.DeserializationMappingKey(new javax.xml.namespace.QName(extensionNamespace, "principal"), new javax.xml.namespace.QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))))){
                    // Each pass reads one principal and then advances. A standard element goes to
                    // PrincipalDeserializer. Any other element goes to the deserializer fetched
                    // from the mapping in this same condition, keyed by the principal QName plus
                    // the element's QName. The loop ends at a token matching neither.
                    while (tok != org.garnetor.xml.Tokenizer.END_TOKEN && (isNotExtension = "principal".equals(dataTokenizer.getLocalName()) && extensionNamespace.equals(dataTokenizer.getNamespace())) || ((deserializer = (org.ixretia.uddi.client.serialization.Deserializer)mapping.get(new org.ixretia.uddi.client.serialization.DeserializationMappingKey(new javax.xml.namespace.QName(extensionNamespace, "principal"), new javax.xml.namespace.QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))) != null)) {
                        // The list is created only when a principal is read, so
                        // setPrincipalArrayList below receives null if the loop body never runs.
                        if (principalArrayList == null)
                            principalArrayList = new org.ixretia.uddi.permission.struct.PrincipalArrayList();
                        if (isNotExtension) {
                            principalArrayList.add((org.ixretia.uddi.permission.struct.Principal)org.ixretia.uddi.permission.serialization.PrincipalDeserializer.getInstance().deserialize(dataTokenizer, token, mapping));
                        } else {
                            principalArrayList.add((org.ixretia.uddi.permission.struct.Principal)deserializer.deserialize(dataTokenizer, token, mapping));
                        }
                        tok = com.garnetor.wasp.serialization.SerializationHelper.nextNonWhitespace(dataTokenizer);
                        dataTokenizer.readToken(token);
                    }
                    principalList.setPrincipalArrayList(principalArrayList);
                }
                // Moves past the wrapper's end token; the token after the wrapper is what gets
                // returned.
                tok = com.garnetor.wasp.serialization.SerializationHelper.nextNonWhitespace(dataTokenizer);
                dataTokenizer.readToken(token);
            }
            return tok;
        } catch (org.garnetor.xml.TokenizerException e) {
            throw new org.garnetor.xmlrpc.MessageProcessingException(e);
        } catch (Exception e) {
            throw new org.garnetor.xmlrpc.MessageProcessingException(e);
        }
    }
    
    /**
     * Public overload for callers that have already collected the attributes and read the first
     * child token. It skips the leftover-attribute check and returns the next token code so the
     * caller can continue.
     */
    public int deserialize(org.garnetor.xml.Tokenizer dataTokenizer, org.garnetor.xml.Token token, java.util.Map mapping, org.ixretia.uddi.permission.struct.PrincipalList principalList, java.util.Vector usedAttribute, int tok) throws org.garnetor.xmlrpc.MessageProcessingException {
        return deserialize(dataTokenizer, token, mapping, principalList, usedAttribute, false, tok);
    }
    
    /**
     * Framework entry point; targetClass, context and chain are not used.
     */
    public Object deserialize(org.garnetor.xml.Tokenizer dataTokenizer, org.garnetor.xml.Token token, java.lang.Class targetClass, org.garnetor.wasp.serialization.DeserializationContext context, org.garnetor.wasp.serialization.DeserializationChain chain) throws org.garnetor.xmlrpc.MessageProcessingException {
        java.util.Map mapping = null;
        {
            org.ixretia.wasp.webservice.ServiceEndpointContext serviceEndpointContext;
            serviceEndpointContext = org.ixretia.wasp.webservice.Current.getServiceEndpointContext();
            if (serviceEndpointContext != null) {
                mapping = (java.util.Map)serviceEndpointContext.getContextData().get("deserializationMapping");
            }
        }
        {
                org.ixretia.wasp.webservice.ServiceClientContext serviceClientContext;
                serviceClientContext = org.ixretia.wasp.webservice.Current.getServiceClientContext();
                // A client-context mapping, when present, replaces the one taken from the endpoint
                // context.
                if (serviceClientContext != null && serviceClientContext.getContextData().get("deserializationMapping") != null) {
                    mapping = (java.util.Map)serviceClientContext.getContextData().get("deserializationMapping");
                }
        }
        // Falls back to the static default in ExtensionMapping when neither context supplies a
        // mapping.
        if (mapping == null) {
            mapping = org.ixretia.uddi.permission.struct.ExtensionMapping.deserializationMapping;
        }
        try {
            // A deserializer registered for the permission 5.5 principalList name plus the
            // element's actual QName takes over the whole element.
            if (mapping.containsKey(new org.ixretia.uddi.client.serialization.DeserializationMappingKey(new javax.xml.namespace.QName("http://ixretia.com/uddi/permission/5.5", "principalList"), new javax.xml.namespace.QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))) {
                return ((org.ixretia.uddi.client.serialization.Deserializer)mapping.get(new org.ixretia.uddi.client.serialization.DeserializationMappingKey(new javax.xml.namespace.QName("http://ixretia.com/uddi/permission/5.5", "principalList"), new javax.xml.namespace.QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))).deserialize(dataTokenizer, token, mapping);
            } else {
                return deserialize(dataTokenizer, token, mapping);
            }
        } catch (org.garnetor.xml.TokenizerException e) {
            throw new org.garnetor.xmlrpc.MessageProcessingException(e);
        }
    }
    
    /**
     * Configuration is ignored.
     */
    public void init(org.garnetor.config.Configurable conf) {
    }
    
    /**
     * Names the serialization mechanism; the serializers in this package return the same string.
     */
    public java.lang.String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
    
}
