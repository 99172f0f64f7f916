package org.ixretia.transport.jms;

import com.ixretia.wasp.lb_cookies_interceptor.TestServer;

import java.util.HashMap;
import java.util.Map;

import org.ixretia.wasp.Wasp;
import org.ixretia.wasp.calc.Calc;
import org.ixretia.wasp.webservice.Registry;
import org.junit.Test;

import static org.junit.Assert.assertTrue;

/**
 * A service is called over the JMS transport through the Sun reduction (the shipped "jms"
 * transport) and the SonicMQ reduction, both on the stand-ins' broker in the server's JVM; the
 * TIBCO EMS reduction, whose client library is not here, is refused on first use; a client in
 * another JVM reaches the server's broker over TCP.
 */
public class JmsTest {
    static final String EXTRA =
        "<transport name=\"jmssonic\" scheme=\"jmssonic\" class=\"org.ixretia.transport.jms.Jms\" classSpace=\"wasp\""
        + " preload=\"true\" reduction=\"org.ixretia.transport.jms.SonicMQReduction\" jmsDestName=\"WaspSonicRequests\">"
        + "<property name=\"sonicMQHost\" value=\"vm://localhost\"/></transport>\n"
        + "<transport name=\"jmstibco\" scheme=\"jmstibco\" class=\"org.ixretia.transport.jms.Jms\" classSpace=\"wasp\""
        + " reduction=\"org.ixretia.transport.jms.TibcoReduction\" jmsDestName=\"WaspTibcoRequests\"/>";

    /**
     * Server ("server home port [broker port]"); after Wasp.init (by StartServer) it also calls
     * /calc/ over each JMS transport. Or a client without a server home ("client port broker port").
     */
    public static void main(String[] args) throws Exception {
        if ("client".equals(args[0])) {
            System.setProperty("jms.brokerURL", "tcp://127.0.0.1:" + args[2]);
            Wasp.init();
            Calc calc = (Calc) Registry.lookup("http://127.0.0.1:" + args[1] + "/calc/wsdl", Calc.class, "jms://localhost/calc/", null);
            System.out.println("remote add=" + calc.add(2, 40));
            System.exit(0);
        }
        if (args.length > 3) { // the broker in this JVM, open to other processes on a TCP port
            System.setProperty("jms.brokerURL", "vm:(broker:(tcp://127.0.0.1:" + args[3] + ")?persistent=false)");
        }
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
        TestServer server = TestServer.start(JmsTest.class, EXTRA, ports());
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

    /** A client in another JVM calls over jms:// through the server's broker, reached over TCP. */
    @Test(timeout = 180000)
    public void aClientInAnotherProcessCallsThroughTheServersBroker() throws Exception {
        String broker = String.valueOf(TestServer.freePort());
        TestServer server = TestServer.start(JmsTest.class, "", ports(), broker);
        try {
            String out = TestServer.run(JmsTest.class, "client", String.valueOf(server.port), broker);
            assertTrue(out, out.contains("remote add=42"));
        } finally {
            server.stop();
        }
    }

    /** The SNMP and Rendezvous ports of the home moved to free ones. */
    private static Map<String, String> ports() throws Exception {
        Map<String, String> ports = new HashMap<String, String>();
        ports.put("port=\"1161\"", "port=\"" + TestServer.freePort() + "\"");
        ports.put("1162", String.valueOf(TestServer.freePort()));
        ports.put("7500", String.valueOf(TestServer.freePort()));
        return ports;
    }
}
