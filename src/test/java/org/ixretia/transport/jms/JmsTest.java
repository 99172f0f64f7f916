package org.ixretia.transport.jms;

import com.ixretia.wasp.lb_cookies_interceptor.TestServer;
import org.ixretia.wasp.calc.Calc;
import org.ixretia.wasp.webservice.Registry;
import org.junit.Test;

import static org.junit.Assert.assertTrue;

/**
 * A service is called over the JMS transport through the Sun reduction (the shipped "jms"
 * transport) and the SonicMQ reduction, both on the stand-ins' broker in the server's JVM; the
 * TIBCO EMS reduction, whose client library is not here, is refused on first use.
 */
public class JmsTest {
    static final String EXTRA =
        "<transport name=\"jmssonic\" scheme=\"jmssonic\" class=\"org.ixretia.transport.jms.Jms\" classSpace=\"wasp\""
        + " preload=\"true\" reduction=\"org.ixretia.transport.jms.SonicMQReduction\" jmsDestName=\"WaspSonicRequests\">"
        + "<property name=\"sonicMQHost\" value=\"vm://localhost\"/></transport>\n"
        + "<transport name=\"jmstibco\" scheme=\"jmstibco\" class=\"org.ixretia.transport.jms.Jms\" classSpace=\"wasp\""
        + " reduction=\"org.ixretia.transport.jms.TibcoReduction\" jmsDestName=\"WaspTibcoRequests\"/>";

    /** Server; after Wasp.init (by StartServer) it also calls /calc/ over each JMS transport. */
    public static void main(String[] args) throws Exception {
        TestServer.serve(args[1], Integer.parseInt(args[2]));
        System.out.println("ready");
        String wsdl = "http://127.0.0.1:" + args[2] + "/calc/wsdl";
        String[] schemes = {"jms", "jmssonic", "jmstibco"};
        for (int i = 0; i < schemes.length; i++) {
            try {
                Calc calc = (Calc) Registry.lookup(wsdl, Calc.class, schemes[i] + "://localhost/calc/", null);
                System.out.println(schemes[i] + " add=" + calc.add(i, 40));
            } catch (Throwable e) {
                System.out.println(schemes[i] + " failed: " + e);
                for (Throwable c = e.getCause(); c != null; c = c.getCause()) {
                    System.out.println("  cause: " + c);
                }
            }
        }
        System.out.println("done");
        Thread.sleep(300000);
    }

    @Test(timeout = 180000)
    public void serviceIsCalledThroughEachReductionWhoseBrokerIsHere() throws Exception {
        TestServer server = TestServer.start(JmsTest.class, EXTRA);
        try {
            long end = System.currentTimeMillis() + 60000;
            while (!server.log().contains("done") && System.currentTimeMillis() < end) {
                Thread.sleep(300);
            }
            String log = server.log();
            assertTrue(log, log.contains("jms add=40"));
            assertTrue(log, log.contains("jmssonic add=41"));
            assertTrue(log, log.contains("jmstibco failed: "));
            assertTrue(log, log.contains("The JMS provider library of org.ixretia.transport.jms.TibcoReduction is missing"));
        } finally {
            server.stop();
        }
    }
}
