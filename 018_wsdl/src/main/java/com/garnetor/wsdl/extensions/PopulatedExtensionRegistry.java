/*
 * Fills a WSDL extensibility registry so that the binding, operation, message, fault and port
 * extension elements for SOAP 1.1, SOAP 1.2, HTTP, MIME, Java and DIME are read and written
 * through dedicated serializers. All of the work happens in the constructor. For each element
 * QName it registers one object as both serializer and deserializer under every parent type where
 * that element may appear, and maps the same key to the concrete extension class that the
 * registry's createExtension instantiates. Any element that has no registration for its parent
 * type falls back to the unknown-extension handlers.
 */
package com.garnetor.wsdl.extensions;

import com.garnetor.wsdl.extensions.dime.DIMEMessage;
import com.garnetor.wsdl.extensions.dime.DIMEMessageSerializer;
import com.garnetor.wsdl.extensions.http.HTTPAddress;
import com.garnetor.wsdl.extensions.http.HTTPAddressSerializer;
import com.garnetor.wsdl.extensions.http.HTTPBinding;
import com.garnetor.wsdl.extensions.http.HTTPBindingSerializer;
import com.garnetor.wsdl.extensions.http.HTTPOperation;
import com.garnetor.wsdl.extensions.http.HTTPOperationSerializer;
import com.garnetor.wsdl.extensions.http.HTTPUrlEncoded;
import com.garnetor.wsdl.extensions.http.HTTPUrlEncodedSerializer;
import com.garnetor.wsdl.extensions.http.HTTPUrlReplacement;
import com.garnetor.wsdl.extensions.http.HTTPUrlReplacementSerializer;
import com.garnetor.wsdl.extensions.java.JavaFaultImpl;
import com.garnetor.wsdl.extensions.java.JavaOperationImpl;
import com.garnetor.wsdl.extensions.java.JavaOperationSerializer;
import com.garnetor.wsdl.extensions.mime.MIMEContent;
import com.garnetor.wsdl.extensions.mime.MIMEContentSerializer;
import com.garnetor.wsdl.extensions.mime.MIMEMimeXml;
import com.garnetor.wsdl.extensions.mime.MIMEMimeXmlSerializer;
import com.garnetor.wsdl.extensions.mime.MIMEMultipartRelated;
import com.garnetor.wsdl.extensions.mime.MIMEMultipartRelatedSerializer;
import com.garnetor.wsdl.extensions.soap.SOAPAddress;
import com.garnetor.wsdl.extensions.soap.SOAPAddressSerializer;
import com.garnetor.wsdl.extensions.soap.SOAPBinding;
import com.garnetor.wsdl.extensions.soap.SOAPBindingSerializer;
import com.garnetor.wsdl.extensions.soap.SOAPBody;
import com.garnetor.wsdl.extensions.soap.SOAPBodySerializer;
import com.garnetor.wsdl.extensions.soap.SOAPFault;
import com.garnetor.wsdl.extensions.soap.SOAPFaultSerializer;
import com.garnetor.wsdl.extensions.soap.SOAPHeader;
import com.garnetor.wsdl.extensions.soap.SOAPHeaderFault;
import com.garnetor.wsdl.extensions.soap.SOAPHeaderSerializer;
import com.garnetor.wsdl.extensions.soap.SOAPOperation;
import com.garnetor.wsdl.extensions.soap.SOAPOperationSerializer;
import com.garnetor.wsdl.extensions.soap12.SOAP12Address;
import com.garnetor.wsdl.extensions.soap12.SOAP12AddressSerializer;
import com.garnetor.wsdl.extensions.soap12.SOAP12Binding;
import com.garnetor.wsdl.extensions.soap12.SOAP12BindingSerializer;
import com.garnetor.wsdl.extensions.soap12.SOAP12Body;
import com.garnetor.wsdl.extensions.soap12.SOAP12BodySerializer;
import com.garnetor.wsdl.extensions.soap12.SOAP12Fault;
import com.garnetor.wsdl.extensions.soap12.SOAP12FaultSerializer;
import com.garnetor.wsdl.extensions.soap12.SOAP12Header;
import com.garnetor.wsdl.extensions.soap12.SOAP12HeaderFault;
import com.garnetor.wsdl.extensions.soap12.SOAP12HeaderSerializer;
import com.garnetor.wsdl.extensions.soap12.SOAP12Operation;
import com.garnetor.wsdl.extensions.soap12.SOAP12OperationSerializer;
import com.garnetor.wsdl.util.XmlUtil;

import javax.wsdl.Binding;
import javax.wsdl.BindingFault;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Port;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.mime.MIMEPart;

/**
 * populated extension registry
 */
public class PopulatedExtensionRegistry extends ExtensionRegistry {

  /**
   * After construction the registry holds all the mappings below, so a caller can pass it straight
   * to a WSDL reader or writer. Lookups are keyed on the pair of parent type and element QName, so
   * the same QName can be registered under several parents independently.
   */
  public PopulatedExtensionRegistry() {
    super();

    // These defaults are consulted only when no entry matches the parent type and QName. For
    // example, a soap:body found under a binding fault is never registered for BindingFault, so it
    // is read by UnknownExtensionDeserializer rather than SOAPBodySerializer.
    setDefaultSerializer(new UnknownExtensionSerializer());
    setDefaultDeserializer(new UnknownExtensionDeserializer());

    // == SOAP extension assertion ==
    SOAPBindingSerializer sbinSr = new SOAPBindingSerializer();
    // Each block below follows the same three steps: register the serializer, register the same
    // instance as deserializer, then map the extension class. The serializer handles reading and
    // writing, while the mapping is what createExtension uses to build a new instance for that
    // parent and QName.
    registerSerializer(Binding.class, XmlUtil.SOAPBINDING_QNAME, sbinSr);
    registerDeserializer(Binding.class, XmlUtil.SOAPBINDING_QNAME, sbinSr);
    mapExtensionTypes(Binding.class, XmlUtil.SOAPBINDING_QNAME, SOAPBinding.class);

    // Registered only for BindingOperation, so a soap:operation placed under any other parent is
    // handled by the defaults.
    SOAPOperationSerializer sopSr = new SOAPOperationSerializer();
    registerSerializer(BindingOperation.class, XmlUtil.SOAPOPERATION_QNAME, sopSr);
    registerDeserializer(BindingOperation.class, XmlUtil.SOAPOPERATION_QNAME, sopSr);
    mapExtensionTypes(BindingOperation.class, XmlUtil.SOAPOPERATION_QNAME, SOAPOperation.class);

    // The same body serializer is reused for input, output and MIME part parents. Because one
    // instance serves all three parent types in both directions, any state it kept between calls
    // would be shared across them.
    SOAPBodySerializer sbodSr = new SOAPBodySerializer();
    registerSerializer(BindingInput.class, XmlUtil.SOAPBODY_QNAME, sbodSr);
    registerDeserializer(BindingInput.class, XmlUtil.SOAPBODY_QNAME, sbodSr);
    mapExtensionTypes(BindingInput.class, XmlUtil.SOAPBODY_QNAME, SOAPBody.class);
    registerSerializer(BindingOutput.class, XmlUtil.SOAPBODY_QNAME, sbodSr);
    registerDeserializer(BindingOutput.class, XmlUtil.SOAPBODY_QNAME, sbodSr);
    mapExtensionTypes(BindingOutput.class, XmlUtil.SOAPBODY_QNAME, SOAPBody.class);
    // The MIMEPart parent covers a soap:body nested inside a mime:part of a multipart/related
    // message, in addition to a body placed directly in the input or output.
    registerSerializer(MIMEPart.class, XmlUtil.SOAPBODY_QNAME, sbodSr);
    registerDeserializer(MIMEPart.class, XmlUtil.SOAPBODY_QNAME, sbodSr);
    mapExtensionTypes(MIMEPart.class, XmlUtil.SOAPBODY_QNAME, SOAPBody.class);

    // Faults get their own element and class, and this key is the only parent type under which a
    // soap:fault is recognised.
    SOAPFaultSerializer sfauSr = new SOAPFaultSerializer();
    registerSerializer(BindingFault.class, XmlUtil.SOAPFAULT_QNAME, sfauSr);
    registerDeserializer(BindingFault.class, XmlUtil.SOAPFAULT_QNAME, sfauSr);
    mapExtensionTypes(BindingFault.class, XmlUtil.SOAPFAULT_QNAME, SOAPFault.class);

    // Headers appear under the same three parent types as the body, with a separate serializer
    // instance and extension class.
    SOAPHeaderSerializer sheadSr = new SOAPHeaderSerializer();
    registerSerializer(BindingInput.class, XmlUtil.SOAPHEADER_QNAME, sheadSr);
    registerDeserializer(BindingInput.class, XmlUtil.SOAPHEADER_QNAME, sheadSr);
    mapExtensionTypes(BindingInput.class, XmlUtil.SOAPHEADER_QNAME, SOAPHeader.class);
    registerSerializer(BindingOutput.class, XmlUtil.SOAPHEADER_QNAME, sheadSr);
    registerDeserializer(BindingOutput.class, XmlUtil.SOAPHEADER_QNAME, sheadSr);
    mapExtensionTypes(BindingOutput.class, XmlUtil.SOAPHEADER_QNAME, SOAPHeader.class);
    registerSerializer(MIMEPart.class, XmlUtil.SOAPHEADER_QNAME, sheadSr);
    registerDeserializer(MIMEPart.class, XmlUtil.SOAPHEADER_QNAME, sheadSr);
    mapExtensionTypes(MIMEPart.class, XmlUtil.SOAPHEADER_QNAME, SOAPHeader.class);

    // Only a type mapping is added for the header fault, with no serializer or deserializer. The
    // parent key is the javax SOAPHeader interface, so createExtension can build a SOAPHeaderFault
    // for a header object, and the header serializer is left to deal with its nested faults.
    mapExtensionTypes(javax.wsdl.extensions.soap.SOAPHeader.class, XmlUtil.SOAPHEADERFAULT_QNAME, SOAPHeaderFault.class);

    // The address is keyed on Port, the only parent type under which a SOAP location is
    // registered.
    SOAPAddressSerializer saddrSr = new SOAPAddressSerializer();
    registerSerializer(Port.class, XmlUtil.SOAPADDRESS_QNAME, saddrSr);
    registerDeserializer(Port.class, XmlUtil.SOAPADDRESS_QNAME, saddrSr);
    mapExtensionTypes(Port.class, XmlUtil.SOAPADDRESS_QNAME, SOAPAddress.class);

    // == SOAP 1.2 extension assertion ==
    SOAP12BindingSerializer s12binSr = new SOAP12BindingSerializer();
    // SOAP 1.2 elements use their own QNames, so they sit beside the SOAP 1.1 entries under the
    // same parent types without replacing them. A binding may therefore carry either version's
    // extension and each is read by its matching serializer.
    registerSerializer(Binding.class, XmlUtil.SOAP12_BINDING_QNAME, s12binSr);
    registerDeserializer(Binding.class, XmlUtil.SOAP12_BINDING_QNAME, s12binSr);
    mapExtensionTypes(Binding.class, XmlUtil.SOAP12_BINDING_QNAME, SOAP12Binding.class);

    // This mirrors the SOAP 1.1 operation entry, keyed on the SOAP 1.2 operation QName instead.
    SOAP12OperationSerializer s12opSr = new SOAP12OperationSerializer();
    registerSerializer(BindingOperation.class, XmlUtil.SOAP12_OPERATION_QNAME, s12opSr);
    registerDeserializer(BindingOperation.class, XmlUtil.SOAP12_OPERATION_QNAME, s12opSr);
    mapExtensionTypes(BindingOperation.class, XmlUtil.SOAP12_OPERATION_QNAME, SOAP12Operation.class);

    // As in SOAP 1.1, one body serializer instance covers input, output and MIME part parents.
    SOAP12BodySerializer s12bodSr = new SOAP12BodySerializer();
    registerSerializer(BindingInput.class, XmlUtil.SOAP12_BODY_QNAME, s12bodSr);
    registerDeserializer(BindingInput.class, XmlUtil.SOAP12_BODY_QNAME, s12bodSr);
    mapExtensionTypes(BindingInput.class, XmlUtil.SOAP12_BODY_QNAME, SOAP12Body.class);
    registerSerializer(BindingOutput.class, XmlUtil.SOAP12_BODY_QNAME, s12bodSr);
    registerDeserializer(BindingOutput.class, XmlUtil.SOAP12_BODY_QNAME, s12bodSr);
    mapExtensionTypes(BindingOutput.class, XmlUtil.SOAP12_BODY_QNAME, SOAP12Body.class);
    registerSerializer(MIMEPart.class, XmlUtil.SOAP12_BODY_QNAME, s12bodSr);
    registerDeserializer(MIMEPart.class, XmlUtil.SOAP12_BODY_QNAME, s12bodSr);
    mapExtensionTypes(MIMEPart.class, XmlUtil.SOAP12_BODY_QNAME, SOAP12Body.class);

    // SOAP 1.2 faults are recognised only under BindingFault, just like the 1.1 entry.
    SOAP12FaultSerializer s12fauSr = new SOAP12FaultSerializer();
    registerSerializer(BindingFault.class, XmlUtil.SOAP12_FAULT_QNAME, s12fauSr);
    registerDeserializer(BindingFault.class, XmlUtil.SOAP12_FAULT_QNAME, s12fauSr);
    mapExtensionTypes(BindingFault.class, XmlUtil.SOAP12_FAULT_QNAME, SOAP12Fault.class);

    // The header registration again spans the three message-level parents, so a SOAP 1.2 header
    // may sit inside a mime:part as well as directly in an input or output.
    SOAP12HeaderSerializer s12headSr = new SOAP12HeaderSerializer();
    registerSerializer(BindingInput.class, XmlUtil.SOAP12_HEADER_QNAME, s12headSr);
    registerDeserializer(BindingInput.class, XmlUtil.SOAP12_HEADER_QNAME, s12headSr);
    mapExtensionTypes(BindingInput.class, XmlUtil.SOAP12_HEADER_QNAME, SOAP12Header.class);
    registerSerializer(BindingOutput.class, XmlUtil.SOAP12_HEADER_QNAME, s12headSr);
    registerDeserializer(BindingOutput.class, XmlUtil.SOAP12_HEADER_QNAME, s12headSr);
    mapExtensionTypes(BindingOutput.class, XmlUtil.SOAP12_HEADER_QNAME, SOAP12Header.class);
    registerSerializer(MIMEPart.class, XmlUtil.SOAP12_HEADER_QNAME, s12headSr);
    registerDeserializer(MIMEPart.class, XmlUtil.SOAP12_HEADER_QNAME, s12headSr);
    mapExtensionTypes(MIMEPart.class, XmlUtil.SOAP12_HEADER_QNAME, SOAP12Header.class);

    // A SOAP 1.2 header fault can be created under the javax SOAPHeader interface, as for SOAP
    // 1.1 (the QNames differ), or under the SOAP 1.2 header type itself.
    mapExtensionTypes(javax.wsdl.extensions.soap.SOAPHeader.class, XmlUtil.SOAP12_HEADERFAULT_QNAME, SOAP12HeaderFault.class);
    mapExtensionTypes(SOAP12Header.class, XmlUtil.SOAP12_HEADERFAULT_QNAME, SOAP12HeaderFault.class);

    // Port now has two address QNames mapped. Whichever address element the document contains
    // picks the serializer, and neither entry overrides the other.
    SOAP12AddressSerializer s12addrSr = new SOAP12AddressSerializer();
    registerSerializer(Port.class, XmlUtil.SOAP12_ADDRESS_QNAME, s12addrSr);
    registerDeserializer(Port.class, XmlUtil.SOAP12_ADDRESS_QNAME, s12addrSr);
    mapExtensionTypes(Port.class, XmlUtil.SOAP12_ADDRESS_QNAME, SOAP12Address.class);

    // == HTTP extension assertion ==

    HTTPAddressSerializer haddrSr = new HTTPAddressSerializer();
    // The HTTP address also uses Port as its parent key, so at this point three address QNames,
    // for SOAP 1.1, SOAP 1.2 and HTTP, coexist under that one parent.
    registerSerializer(Port.class, XmlUtil.HTTPADDRESS_QNAME, haddrSr);
    registerDeserializer(Port.class, XmlUtil.HTTPADDRESS_QNAME, haddrSr);
    mapExtensionTypes(Port.class, XmlUtil.HTTPADDRESS_QNAME, HTTPAddress.class);

    // This entry handles the binding-level HTTP element, which sits beside the SOAP binding
    // entries under the Binding parent.
    HTTPBindingSerializer hbindSr = new HTTPBindingSerializer();
    registerSerializer(Binding.class, XmlUtil.HTTPBINDING_QNAME, hbindSr);
    registerDeserializer(Binding.class, XmlUtil.HTTPBINDING_QNAME, hbindSr);
    mapExtensionTypes(Binding.class, XmlUtil.HTTPBINDING_QNAME, HTTPBinding.class);

    // The HTTP operation element is keyed on BindingOperation only.
    HTTPOperationSerializer hopSr = new HTTPOperationSerializer();
    registerSerializer(BindingOperation.class, XmlUtil.HTTPOPERATION_QNAME, hopSr);
    registerDeserializer(BindingOperation.class, XmlUtil.HTTPOPERATION_QNAME, hopSr);
    mapExtensionTypes(BindingOperation.class, XmlUtil.HTTPOPERATION_QNAME, HTTPOperation.class);

    // URL encoding is registered for BindingInput alone. If the same element appears in an output,
    // no entry matches and it falls through to the unknown-extension defaults.
    HTTPUrlEncodedSerializer hurleSr = new HTTPUrlEncodedSerializer();
    registerSerializer(BindingInput.class, XmlUtil.HTTPURLENCODED_QNAME, hurleSr);
    registerDeserializer(BindingInput.class, XmlUtil.HTTPURLENCODED_QNAME, hurleSr);
    mapExtensionTypes(BindingInput.class, XmlUtil.HTTPURLENCODED_QNAME, HTTPUrlEncoded.class);

    // URL replacement is input-only as well, with its own serializer instance and extension class.
    HTTPUrlReplacementSerializer hurlrSr = new HTTPUrlReplacementSerializer();
    registerSerializer(BindingInput.class, XmlUtil.HTTPURLREPLACEMENT_QNAME, hurlrSr);
    registerDeserializer(BindingInput.class, XmlUtil.HTTPURLREPLACEMENT_QNAME, hurlrSr);
    mapExtensionTypes(BindingInput.class, XmlUtil.HTTPURLREPLACEMENT_QNAME, HTTPUrlReplacement.class);

    // == MIME extension assertion ==

    MIMEContentSerializer mconSr = new MIMEContentSerializer();
    // MIME content may appear in input, output or inside a MIME part, hence the three parent
    // registrations.
    registerSerializer(BindingInput.class, XmlUtil.MIMECONTENT_QNAME, mconSr);
    registerDeserializer(BindingInput.class, XmlUtil.MIMECONTENT_QNAME, mconSr);
    mapExtensionTypes(BindingInput.class, XmlUtil.MIMECONTENT_QNAME, MIMEContent.class);
    registerSerializer(BindingOutput.class, XmlUtil.MIMECONTENT_QNAME, mconSr);
    registerDeserializer(BindingOutput.class, XmlUtil.MIMECONTENT_QNAME, mconSr);
    mapExtensionTypes(BindingOutput.class, XmlUtil.MIMECONTENT_QNAME, MIMEContent.class);
    registerSerializer(MIMEPart.class, XmlUtil.MIMECONTENT_QNAME, mconSr);
    registerDeserializer(MIMEPart.class, XmlUtil.MIMECONTENT_QNAME, mconSr);
    mapExtensionTypes(MIMEPart.class, XmlUtil.MIMECONTENT_QNAME, MIMEContent.class);

    // Multipart/related is registered under MIMEPart as well as input and output, which lets one
    // multipart structure be nested inside a part of another.
    MIMEMultipartRelatedSerializer mmprSr = new MIMEMultipartRelatedSerializer();
    registerSerializer(BindingInput.class, XmlUtil.MIMEMULTIPARTRELATED_QNAME, mmprSr);
    registerDeserializer(BindingInput.class, XmlUtil.MIMEMULTIPARTRELATED_QNAME, mmprSr);
    mapExtensionTypes(BindingInput.class, XmlUtil.MIMEMULTIPARTRELATED_QNAME, MIMEMultipartRelated.class);
    registerSerializer(BindingOutput.class, XmlUtil.MIMEMULTIPARTRELATED_QNAME, mmprSr);
    registerDeserializer(BindingOutput.class, XmlUtil.MIMEMULTIPARTRELATED_QNAME, mmprSr);
    mapExtensionTypes(BindingOutput.class, XmlUtil.MIMEMULTIPARTRELATED_QNAME, MIMEMultipartRelated.class);
    registerSerializer(MIMEPart.class, XmlUtil.MIMEMULTIPARTRELATED_QNAME, mmprSr);
    registerDeserializer(MIMEPart.class, XmlUtil.MIMEMULTIPARTRELATED_QNAME, mmprSr);
    mapExtensionTypes(MIMEPart.class, XmlUtil.MIMEMULTIPARTRELATED_QNAME, MIMEMultipartRelated.class);

    // The parent key here is the javax MIMEMultipartRelated interface rather than a binding
    // element. This lets createExtension build this package's MIMEPart class for parts added to a
    // multipart object, and no serializer is registered for the part element.
    mapExtensionTypes(javax.wsdl.extensions.mime.MIMEMultipartRelated.class, XmlUtil.MIMEPART_QNAME, com.garnetor.wsdl.extensions.mime.MIMEPart.class);

    // Like MIME content, mime:mimeXml is accepted under all three message-level parents.
    MIMEMimeXmlSerializer mmxSr = new MIMEMimeXmlSerializer();
    registerSerializer(BindingInput.class, XmlUtil.MIMEMIMEXML_QNAME, mmxSr);
    registerDeserializer(BindingInput.class, XmlUtil.MIMEMIMEXML_QNAME, mmxSr);
    mapExtensionTypes(BindingInput.class, XmlUtil.MIMEMIMEXML_QNAME, MIMEMimeXml.class);
    registerSerializer(BindingOutput.class, XmlUtil.MIMEMIMEXML_QNAME, mmxSr);
    registerDeserializer(BindingOutput.class, XmlUtil.MIMEMIMEXML_QNAME, mmxSr);
    mapExtensionTypes(BindingOutput.class, XmlUtil.MIMEMIMEXML_QNAME, MIMEMimeXml.class);
    registerSerializer(MIMEPart.class, XmlUtil.MIMEMIMEXML_QNAME, mmxSr);
    registerDeserializer(MIMEPart.class, XmlUtil.MIMEMIMEXML_QNAME, mmxSr);
    mapExtensionTypes(MIMEPart.class, XmlUtil.MIMEMIMEXML_QNAME, MIMEMimeXml.class);

    // == Java extension assertion ==
    JavaOperationSerializer jopSr = new JavaOperationSerializer();
    // The Java operation element is read and written only under BindingOperation, and
    // JavaOperationImpl is the class that createExtension instantiates for it.
    registerSerializer(BindingOperation.class, XmlUtil.JAVAOPERATION_QNAME, jopSr);
    registerDeserializer(BindingOperation.class, XmlUtil.JAVAOPERATION_QNAME, jopSr);
    mapExtensionTypes(BindingOperation.class, XmlUtil.JAVAOPERATION_QNAME, JavaOperationImpl.class);
    // The Java fault gets a type mapping only, with no serializer. Its parent key is the Java
    // operation interface named here, so createExtension produces JavaFaultImpl for faults
    // attached to such an operation.
    mapExtensionTypes(org.ixretia.wsdl.extensions.java.JavaOperation.class, XmlUtil.JAVAFAULT_QNAME, JavaFaultImpl.class);


    // == DIME extension assertion ==
    DIMEMessageSerializer dimeMsgSr = new DIMEMessageSerializer();
    // DIME messages are registered for input and output but not for MIMEPart. A DIME element
    // nested inside a mime:part therefore falls back to the unknown-extension handlers.
    registerSerializer(BindingInput.class, XmlUtil.DIMEMESSAGE_QNAME, dimeMsgSr);
    registerDeserializer(BindingInput.class, XmlUtil.DIMEMESSAGE_QNAME, dimeMsgSr);
    mapExtensionTypes(BindingInput.class, XmlUtil.DIMEMESSAGE_QNAME, DIMEMessage.class);
    registerSerializer(BindingOutput.class, XmlUtil.DIMEMESSAGE_QNAME, dimeMsgSr);
    registerDeserializer(BindingOutput.class, XmlUtil.DIMEMESSAGE_QNAME, dimeMsgSr);
    mapExtensionTypes(BindingOutput.class, XmlUtil.DIMEMESSAGE_QNAME, DIMEMessage.class);
  }
}
