/*
 * Saves a portType tModel through the registry's publishing core in this JVM. It then runs the
 * port type reference, protocol and transport validators on binding tModels that each carry one
 * keyed reference, and compares the errno values of each disposition report against expected
 * strings.
 */
package com.ixretia.uddi.wsdl2uddi;

import com.ixretia.uddi.publishing.v3.PublishingApiImplCore;
import com.ixretia.uddi.wsdl2uddi.v3.validation.PortTypeReferenceValidator;
import com.ixretia.uddi.wsdl2uddi.v3.validation.ProtocolCategorizationValidator;
import com.ixretia.uddi.wsdl2uddi.v3.validation.TransportCategorizationValidator;

import org.ixretia.uddi.client.v3.struct.CategoryBag;
import org.ixretia.uddi.client.v3.struct.DispositionReport;
import org.ixretia.uddi.client.v3.struct.KeyedReference;
import org.ixretia.uddi.client.v3.struct.Name;
import org.ixretia.uddi.client.v3.struct.Save_tModel;
import org.ixretia.uddi.client.v3.struct.TModel;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The publish-time validators check the WSDL categorizations of a binding tModel against
 * the registry (the registry's own backend in this JVM, with its canonical tModels): a reference
 * to a missing or wrong entity is an E_invalidValue (20200) result, a right one passes.
 */
public class ValidatorsTest {

    /**
     * Builds a binding tModel whose category bag holds a single reference, with tModelKey
     * categorization, key name "ref" and the value under test.
     */
    static TModel binding(String categorization, String keyValue) throws Exception {
        TModel tModel = new TModel();
        tModel.setName(new Name("binding"));
        CategoryBag bag = new CategoryBag();
        bag.addKeyedReference(new KeyedReference(categorization, "ref", keyValue));
        tModel.setCategoryBag(bag);
        return tModel;
    }

    /**
     * A report without results prints "ok"; otherwise the errno values are concatenated in order,
     * so one failure gives "20200" and two would give "2020020200".
     */
    static String errors(DispositionReport report) {
        if (report.getResultArrayList() == null) {
            return "ok";
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < report.getResultArrayList().size(); i++) {
            b.append(report.getResultArrayList().get(i).getErrno());
        }
        return b.toString();
    }

    @Test
    public void wsdlCategorizations() throws Exception {
        TModel portType = new TModel();
        portType.setName(new Name("OrdersPortType"));
        CategoryBag bag = new CategoryBag();
        // Categorizing it as a WSDL portType is what makes its key valid for the port type
        // reference below.
        bag.addKeyedReference(new KeyedReference("uddi:uddi.org:wsdl:types", "uddi-org:wsdl:types", "portType"));
        portType.setCategoryBag(bag);
        Save_tModel save = new Save_tModel();
        save.addTModel(portType);
        // The key is assigned by the registry on save and read from the first saved tModel.
        String portTypeKey = PublishingApiImplCore.getApiInstance().save_tModel(save).getTModelArrayList().get(0).getTModelKey();

        String reference = "uddi:uddi.org:wsdl:porttypereference";
        String protocol = "uddi:uddi.org:wsdl:categorization:protocol";
        String transport = "uddi:uddi.org:wsdl:categorization:transport";
        PortTypeReferenceValidator portTypes = new PortTypeReferenceValidator();
        ProtocolCategorizationValidator protocols = new ProtocolCategorizationValidator();
        TransportCategorizationValidator transports = new TransportCategorizationValidator();
        // The saved key passes, while an unknown key and the key of a canonical protocol tModel
        // both fail.
        assertEquals("ok", errors(portTypes.validate(binding(reference, portTypeKey))));
        assertEquals("20200", errors(portTypes.validate(binding(reference, "uddi:missing"))));
        assertEquals("20200", errors(portTypes.validate(binding(reference, "uddi:uddi.org:protocol:soap"))));
        // Each categorization accepts a tModel of its own kind only: protocol takes the SOAP
        // protocol but not HTTP transport, and transport takes HTTP but not the port type key.
        assertEquals("ok", errors(protocols.validate(binding(protocol, "uddi:uddi.org:protocol:soap"))));
        assertEquals("20200", errors(protocols.validate(binding(protocol, "uddi:uddi.org:transport:http"))));
        assertEquals("ok", errors(transports.validate(binding(transport, "uddi:uddi.org:transport:http"))));
        assertEquals("20200", errors(transports.validate(binding(transport, portTypeKey))));
    }
}
