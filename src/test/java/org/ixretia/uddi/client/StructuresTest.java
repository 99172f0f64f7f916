/*
 * Tests registry structures from three API versions. They are built in code, written with toXML,
 * read back with fromXML and compared with equals. Bad input is passed to setters, constructors,
 * check() and fromXML through assertRefused, which needs an InvalidParameterException carrying a
 * given error code and message fragment. The WSDL tests re-parse the written XML with the
 * namespace-aware parse helper, to prove that an inline definitions element set through setAny is
 * nested in the output.
 */
package org.ixretia.uddi.client;

import org.ixretia.uddi.InvalidParameterErrorCodes;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.v3.struct.AccessPoint;
import org.ixretia.uddi.client.v3.struct.BindingTemplate;
import org.ixretia.uddi.client.v3.struct.BusinessEntity;
import org.ixretia.uddi.client.v3.struct.BusinessService;
import org.ixretia.uddi.client.v3.struct.CategoryBag;
import org.ixretia.uddi.client.v3.struct.KeyedReference;
import org.ixretia.uddi.client.v3.struct.Name;
import org.ixretia.uddi.client.v3.struct.TModelInstanceInfo;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.Unpublish_wsdl;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.Wsdl;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.WsdlDetail;
import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import java.io.StringReader;
import javax.xml.parsers.DocumentBuilderFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Registry structures of the three UDDI versions built in code, refused by their setters
 * and check() with the product's messages, and written to XML and read back equal.
 */
public class StructuresTest {

    /**
     * Builds a business entity with a service, a binding template and a category bag. check() has
     * to pass before serialization. The contains check then requires each binding template to be
     * written inside a bindingTemplates wrapper, with no whitespace between the two tags.
     */
    @Test
    public void v3EntityRoundTrip() throws Exception {
        BusinessEntity business = new BusinessEntity();
        business.setBusinessKey("uddi:example.com:shop");
        // The ampersand in the name is only readable by fromXML if toXML escapes it, so the round
        // trip also covers text escaping.
        business.addName(new Name("Shop & Co", "en"));
        BusinessService service = new BusinessService();
        service.addName(new Name("orders"));
        BindingTemplate binding = new BindingTemplate();
        binding.setAccessPoint(new AccessPoint("http://localhost/orders", "endPoint"));
        binding.addTModelInstanceInfo(new TModelInstanceInfo("uddi:example.com:wsdl"));
        service.addBindingTemplate(binding);
        business.addBusinessService(service);
        CategoryBag bag = new CategoryBag();
        bag.addKeyedReference(new KeyedReference("uddi:uddi.org:categorization:types", "types", "wsdlSpec"));
        business.setCategoryBag(bag);
        business.check();
        String xml = business.toXML();
        assertTrue(xml, xml.contains("<bindingTemplates><bindingTemplate>"));
        assertEquals(business, BusinessEntity.fromXML(xml));
    }

    @Test
    public void v2AndV1RoundTrip() throws Exception {
        org.ixretia.uddi.client.v2.struct.TModel v2 = new org.ixretia.uddi.client.v2.struct.TModel();
        // A key in the uuid form with 8-4-4-4-12 hex groups is accepted, while the short
        // "uuid:123" in invalidValuesAreRefused is refused by the same setter.
        v2.setTModelKey("uuid:C1ACF26D-9672-4404-9D70-39B756E62AB4");
        v2.setName(new org.ixretia.uddi.client.v2.struct.Name("types"));
        org.ixretia.uddi.client.v2.struct.CategoryBag bag = new org.ixretia.uddi.client.v2.struct.CategoryBag();
        // The keyed reference points at the tModel's own key, read back through getTModelKey
        // rather than repeated as a literal.
        bag.addKeyedReference(new org.ixretia.uddi.client.v2.struct.KeyedReference(v2.getTModelKey(), "types", "checked"));
        v2.setCategoryBag(bag);
        assertEquals(v2, org.ixretia.uddi.client.v2.struct.TModel.fromXML(v2.toXML()));

        // The v1 request embeds a v1 TModel whose name is set as a plain String, unlike the Name
        // objects of v2 and v3.
        org.ixretia.uddi.client.v1.struct.Validate_categorization v1 = new org.ixretia.uddi.client.v1.struct.Validate_categorization();
        v1.setTModelKey(v2.getTModelKey());
        v1.setKeyValue("checked");
        org.ixretia.uddi.client.v1.struct.TModel tModel = new org.ixretia.uddi.client.v1.struct.TModel();
        tModel.setName("types");
        v1.setTModel(tModel);
        assertEquals(v1, org.ixretia.uddi.client.v1.struct.Validate_categorization.fromXML(v1.toXML()));
    }

    @Test
    public void invalidValuesAreRefused() throws Exception {
        // new char[256] holds 256 '\0' chars, and replace turns them into 256 'x', which is one
        // over the 255 limit quoted in the expected message.
        assertRefused(InvalidParameterErrorCodes.E_NAME_TOO_LONG, "maximum length is 255",
                () -> new Name(new String(new char[256]).replace('\0', 'x')));
        // The refused value is echoed after "passed: ", so the message check also pins the key
        // text.
        assertRefused(InvalidParameterErrorCodes.E_UNSUPPORTED, "Invalid BusinessKey passed: not a key",
                () -> new BusinessEntity().setBusinessKey("not a key"));
        assertRefused(InvalidParameterErrorCodes.E_UNSUPPORTED, "Invalid TModelKey passed: uuid:123",
                () -> new org.ixretia.uddi.client.v2.struct.TModel().setTModelKey("uuid:123"));
        // a business needs a name; a binding template an access point or a redirector
        assertRefused(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, "BusinessEntity.nameArrayList",
                () -> new BusinessEntity().check());
        // An empty binding template fails check() with a general "not valid" message rather than a
        // missing-element code like the business above.
        assertRefused(InvalidParameterErrorCodes.E_UNSUPPORTED, "Structure BindingTemplate is not valid",
                () -> new BindingTemplate().check());
        // a malformed key read from XML is refused as well
        assertRefused(InvalidParameterErrorCodes.E_UNSUPPORTED, "Invalid BusinessKey passed",
                () -> BusinessEntity.fromXML("<businessEntity xmlns=\"urn:uddi-org:api_v3\" businessKey=\"bad key\">"
                                             + "<name>n</name></businessEntity>"));
    }

    /**
     * A bag with neither kind of content is refused by check(), not by construction; new
     * CategoryBag() itself must not throw.
     */
    @Test
    public void emptyV3CategoryBagIsRefused() throws Exception {
        // a v3 category bag holds keyed references, keyed reference groups or both
        assertRefused(InvalidParameterErrorCodes.E_UNSUPPORTED, "Structure CategoryBag is not valid",
                () -> new CategoryBag().check());
    }

    /**
     * The Wsdl is wrapped in WsdlDetail and then in Unpublish_wsdl, so the test sees whether the
     * inline element survives nesting. The definitions lookup runs under the first wsdl element in
     * Wsdl.NAMESPACE, so the definitions must sit inside that element and not elsewhere in the
     * document.
     */
    @Test
    public void v3WsdlKeepsInlineDefinitions() throws Exception {
        Wsdl wsdl = new Wsdl();
        wsdl.setWsdlLocation("http://localhost/orders?wsdl");
        wsdl.setAny(parse("<wsdl:definitions xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\""
                          + " targetNamespace=\"urn:orders\"><wsdl:portType name=\"Orders\"/></wsdl:definitions>"));
        WsdlDetail detail = new WsdlDetail();
        detail.setWsdl(wsdl);
        Unpublish_wsdl unpublish = new Unpublish_wsdl();
        unpublish.setWsdlDetail(detail);
        Element written = (Element) parse(unpublish.toXML()).getElementsByTagNameNS(Wsdl.NAMESPACE, "wsdl").item(0);
        Element definitions = (Element) written.getElementsByTagNameNS("http://schemas.xmlsoap.org/wsdl/", "definitions").item(0);
        // item(0) returns null when no element matches, and the full XML serves as the failure
        // message.
        assertTrue(unpublish.toXML(), definitions != null);
        assertEquals("urn:orders", definitions.getAttribute("targetNamespace"));
        assertEquals("Orders", ((Element) definitions.getElementsByTagNameNS("http://schemas.xmlsoap.org/wsdl/", "portType")
                .item(0)).getAttribute("name"));
    }

    @Test
    public void v2WsdlKeepsInlineDefinitions() throws Exception {
        org.ixretia.uddi.client.wsdl2uddi.v2.struct.Wsdl wsdl = new org.ixretia.uddi.client.wsdl2uddi.v2.struct.Wsdl();
        wsdl.setWsdlLocation("http://localhost/orders?wsdl");
        // Here the definitions use a default namespace rather than a prefix, and the lookup by
        // namespace URI matches either form.
        wsdl.setAny(parse("<definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\" name=\"orders\"/>"));
        Element definitions = (Element) parse(wsdl.toXML())
                .getElementsByTagNameNS("http://schemas.xmlsoap.org/wsdl/", "definitions").item(0);
        assertTrue(wsdl.toXML(), definitions != null);
        assertEquals("orders", definitions.getAttribute("name"));
    }

    /**
     * Namespace awareness is required. A parser without it builds nodes with no namespace URI, and
     * every getElementsByTagNameNS lookup above would find nothing.
     */
    private static Element parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
    }

    /**
     * Lets the lambdas passed to assertRefused throw checked exceptions, which Runnable cannot.
     */
    private interface Call {
        void run() throws Exception;
    }

    /**
     * If the call returns normally, fail() throws an AssertionError, which the catch does not
     * take, so the test fails. Any other exception type also propagates unchanged. The message is
     * matched by containment, so only a fragment is needed.
     */
    private static void assertRefused(InvalidParameterErrorCodes code, String message, Call call) throws Exception {
        try {
            call.run();
            fail("not refused: " + message);
        } catch (InvalidParameterException e) {
            assertEquals(code, e.getErrorCodes());
            assertTrue(e.getMessage(), e.getMessage().contains(message));
        }
    }
}
