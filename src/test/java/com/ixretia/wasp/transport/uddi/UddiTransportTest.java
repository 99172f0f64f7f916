/*
 * main runs in a separate JVM started by TestServer.start: it registers a WSDL tModel and a
 * business whose service binding points at /offset/, then calls the service by its service key and
 * prints what happens. The test polls that JVM's log until "done" appears and then checks the
 * printed lines, so every outcome, errors included, has to reach standard output.
 */
package com.ixretia.wasp.transport.uddi;

import java.util.HashMap;
import java.util.Map;

import com.ixretia.wasp.lb_cookies_interceptor.TestServer;
import org.ixretia.uddi.client.v3.UDDI_Publication_PortType;
import org.ixretia.uddi.client.v3.ext.UDDIPublishStub;
import org.ixretia.uddi.client.v3.struct.AccessPoint;
import org.ixretia.uddi.client.v3.struct.BindingTemplate;
import org.ixretia.uddi.client.v3.struct.BusinessEntity;
import org.ixretia.uddi.client.v3.struct.BusinessService;
import org.ixretia.uddi.client.v3.struct.Name;
import org.ixretia.uddi.client.v3.struct.OverviewDoc;
import org.ixretia.uddi.client.v3.struct.OverviewURL;
import org.ixretia.uddi.client.v3.struct.Save_business;
import org.ixretia.uddi.client.v3.struct.Save_tModel;
import org.ixretia.uddi.client.v3.struct.TModel;
import org.ixretia.uddi.client.v3.struct.TModelInstanceInfo;
import org.ixretia.wasp.calc.Calc;
import org.ixretia.wasp.calc.CalcImpl;
import org.ixretia.wasp.webservice.Registry;
import org.junit.Test;

import static org.junit.Assert.assertTrue;

/**
 * A service is registered in the registry stand-in (its WSDL as a tModel's overview URL, its
 * endpoint as the binding's access point); a client looks it up through the uddi: transport by
 * its service key and calls the endpoint the registry names, not the one in the WSDL.
 */
public class UddiTransportTest {

    /** The service at the registered access point: it answers differently from /calc/. */
    public static class OffsetCalc extends CalcImpl {
        /**
         * The added 100 makes add(2, 3) return 105 instead of 5, which shows the call reached
         * /offset/ and not the /calc/ endpoint named in the WSDL.
         */
        public int add(int a, int b) {
            return a + b + 100;
        }
    }

    public static void main(String[] args) throws Exception {
        // The second and third arguments come from TestServer.start; the third is also the port
        // used in every URL below.
        TestServer.serve(args[1], Integer.parseInt(args[2]));
        String base = "http://127.0.0.1:" + args[2];
        Registry.publish("/offset/", new OffsetCalc());
        System.out.println("ready");
        try {
            UDDI_Publication_PortType publish = UDDIPublishStub.getInstance(base + "/uddi/");
            TModel tModel = new TModel();
            tModel.setName(new Name("calc-wsdl"));
            OverviewDoc doc = new OverviewDoc();
            doc.setOverviewURL(new OverviewURL(base + "/calc/wsdl"));
            tModel.addOverviewDoc(doc);
            Save_tModel saveTModel = new Save_tModel();
            saveTModel.addTModel(tModel);
            // The registry assigns the tModel key, and the binding refers to the model through
            // that key.
            String tModelKey = publish.save_tModel(saveTModel).getTModelArrayList().get(0).getTModelKey();
            BusinessEntity business = new BusinessEntity();
            business.addName(new Name("Calculators"));
            BusinessService service = new BusinessService();
            service.addName(new Name("Calc"));
            BindingTemplate binding = new BindingTemplate();
            // The access point names /offset/, not the /calc/ endpoint of the WSDL the tModel
            // points to.
            binding.setAccessPoint(new AccessPoint(base + "/offset/", "endPoint"));
            binding.addTModelInstanceInfo(new TModelInstanceInfo(tModelKey));
            service.addBindingTemplate(binding);
            business.addBusinessService(service);
            Save_business save = new Save_business();
            save.addBusinessEntity(business);
            // The service key is assigned by the registry and read back from the saved business.
            String serviceKey = publish.save_business(save).getBusinessEntityArrayList().get(0)
                .getBusinessServiceArrayList().get(0).getServiceKey();
            Calc calc = (Calc) Registry.lookup("uddi:?serviceKey=" + serviceKey, Calc.class);
            System.out.println("add=" + calc.add(2, 3));
            try {
                // An empty serviceKey is expected to fail, and the printed "no key: " line is what
                // the test checks.
                Registry.lookup("uddi:?serviceKey=", Calc.class);
            } catch (Throwable e) {
                System.out.println("no key: " + e);
            }
        } catch (Throwable e) {
            // Failures go to standard output so that they appear in the log the test reads.
            e.printStackTrace(System.out);
        }
        System.out.println("done");
        // The process stays alive after "done" until the test stops the server.
        Thread.sleep(300000);
    }

    @Test(timeout = 180000)
    public void serviceEndpointIsResolvedFromTheRegistryAndCalled() throws Exception {
        // The map from portOf is given to TestServer.start together with this class and an empty
        // string.
        TestServer server = TestServer.start(UddiTransportTest.class, "", portOf());
        try {
            // The log is polled every 300 ms for up to 60 s; if "done" never appears, the
            // assertions still run and fail with the whole log as their message.
            long end = System.currentTimeMillis() + 60000;
            while (!server.log().contains("done") && System.currentTimeMillis() < end) {
                Thread.sleep(300);
            }
            String log = server.log();
            assertTrue(log, log.contains("add=105"));
            assertTrue(log, log.contains("no key: "));
        } finally {
            server.stop();
        }
    }

    /** The registry is on the test server: its port goes into the inquiry URL too. */
    private static Map<String, String> portOf() {
        Map<String, String> m = new HashMap<>();
        // The default localhost:6060 address is mapped to the @PORT@ form.
        m.put("localhost:6060", "localhost:@PORT@");
        return m;
    }
}
