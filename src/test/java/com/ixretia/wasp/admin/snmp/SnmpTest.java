package com.ixretia.wasp.admin.snmp;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.ixretia.wasp.lb_cookies_interceptor.LbCookiesTest;
import com.ixretia.wasp.lb_cookies_interceptor.TestServer;
import org.ixretia.wasp.webservice.Registry;
import com.ixretia.wasp.webservice.ServiceInstanceImpl;
import org.junit.Test;
import uk.co.westhawk.snmp.pdu.OneGetPdu;
import uk.co.westhawk.snmp.pdu.OneSetPdu;
import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.Pdu;
import uk.co.westhawk.snmp.stack.SnmpContext;
import uk.co.westhawk.snmp.stack.SnmpContextv2c;
import uk.co.westhawk.snmp.stack.varbind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The server's start and a service's start become SNMP traps (v1 from the trap generator, v2c
 * from the agent) that a listener here receives with their variables, for a service bound in the
 * configuration (preloaded) as for one published at run time; the agent's tables list both and
 * count the calls of a service whose throughput is switched on.
 * Traps and requests are decoded and made by the Westhawk stack.
 */
public class SnmpTest {
    static final String TABLES = "1.3.6.1.4.1.16666.1";

    /** Server: publishes /calc/, then stops and starts its instance (a service start event). */
    public static void main(String[] args) throws Exception {
        TestServer.serve(args[1], Integer.parseInt(args[2]));
        ServiceInstanceImpl si = (ServiceInstanceImpl) Registry.getServiceEndpoint("/calc/").getServiceInstance();
        si.disable();
        for (int i = 0; i < 400 && si.getState() != 1; i++) {
            Thread.sleep(50);
        }
        si.enable();
        System.out.println("ready");
        Thread.sleep(300000);
    }

    @Test(timeout = 180000)
    public void eventsBecomeTrapsAndTheAgentListsServicesAndThroughput() throws Exception {
        DatagramSocket traps = new DatagramSocket(0, InetAddress.getByName("localhost"));
        int agentPort = TestServer.freePort();
        Map<String, String> ports = new HashMap<>();
        ports.put("\"1162\"", "\"" + traps.getLocalPort() + "\"");
        ports.put("port=\"1161\"", "port=\"" + agentPort + "\"");
        ports.put("\"7500\"", "\"" + TestServer.freePort() + "\"");
        ports.put("<ServiceBinding name=\"/PingService/\"", "<ServiceBinding name=\"/PingService/\" preload=\"true\"");
        TestServer server = TestServer.start(SnmpTest.class, "", ports);
        try {
            List<String> received = new ArrayList<>();
            traps.setSoTimeout(20000);
            while (received.size() < 6) {
                DatagramPacket p = new DatagramPacket(new byte[8192], 8192);
                try {
                    traps.receive(p);
                } catch (SocketTimeoutException e) {
                    break;
                }
                byte[] b = Arrays.copyOf(p.getData(), p.getLength());
                // the PDU tag follows version and community: A4 is a v1 trap, A7 a v2 trap
                boolean v1 = b[7 + b[6]] == (byte) 0xA4;
                Pdu pdu = v1 ? new SnmpContext("localhost", 1).processIncomingTrap(b)
                             : new SnmpContextv2c("localhost", 1).processIncomingTrap(b);
                received.add((v1 ? "v1 " : "v2 ") + Arrays.asList(pdu.getResponseVarbinds()));
            }
            String all = received.toString();
            // v1 traps of the generator: server start (no variables), service start (its name)
            assertTrue(all, all.contains("v1 []"));
            assertTrue(all, all.matches("(?s).*v1 \\[1\\.3\\.6\\.1\\.4\\.1\\.16666\\.3\\.1: .*CalcImpl.*"));
            // v2c traps of the agent: sysUpTime, trap OID, then the configured variables
            assertTrue(all, all.contains("1.3.6.1.6.3.1.1.4.1.0: 1.3.6.1.4.1.16666.2.2, 1.3.6.1.4.1.16666.3.3: LogEventServerStart"));
            assertTrue(all, all.matches("(?s).*16666\\.2\\.1, 1\\.3\\.6\\.1\\.4\\.1\\.16666\\.3\\.1: .*CalcImpl.*, 1\\.3\\.6\\.1\\.4\\.1\\.16666\\.3\\.2: INFO.*"));
            // the same for the service bound in the configuration
            assertTrue(all, all.contains("v1 [1.3.6.1.4.1.16666.3.1: PingService]"));
            assertTrue(all, all.contains("16666.2.1, 1.3.6.1.4.1.16666.3.1: PingService, 1.3.6.1.4.1.16666.3.2: INFO"));

            SnmpContextv2c agent = new SnmpContextv2c("localhost", agentPort);
            String[] rows = new String[20];
            for (int i = 0; i < rows.length; i++) {
                rows[i] = TABLES + ".1.1.2." + (i + 1);
            }
            varbind[] paths = get(agent, rows);
            int row = 0;
            boolean configured = false;
            for (int i = 0; i < paths.length; i++) {
                if (paths[i].getValue().toString().equals("/calc/")) {
                    row = i + 1;
                }
                configured |= paths[i].getValue().toString().equals("/PingService/");
            }
            assertTrue(Arrays.asList(paths).toString(), row > 0 && configured);
            // switch throughput on (control 1), call twice, read hits and state
            OneSetPdu set = new OneSetPdu(agent);
            set.addOid(TABLES + ".3.1.2." + row, new AsnInteger(1));
            set.send();
            set.waitForSelf();
            assertEquals(0, set.getErrorStatus());
            String out = TestServer.run(LbCookiesTest.class, "client", String.valueOf(server.port));
            assertTrue(out, out.contains("second="));
            varbind[] through = get(agent, TABLES + ".3.1.1." + row, TABLES + ".3.1.3." + row, TABLES + ".1.1.2.99");
            assertEquals("1", through[0].getValue().toString());
            assertEquals("2", through[1].getValue().toString());
            assertEquals("No such object", through[2].getValue().toString());
            agent.destroy();
        } finally {
            traps.close();
            server.stop();
        }
    }

    /** A parameter the event does not have, by key or by index, is sent as an empty string. */
    @Test
    public void missingEventParameterIsSentEmpty() {
        org.ixretia.monitoring.Event event = new org.ixretia.monitoring.Event("t", 1, "c", "m {0}", new Object[] {"a"}, null);
        assertEquals("", new com.ixretia.wasp.admin.snmp.events.VarBind(new com.ixretia.wasp.admin.snmp.config.events.VarBind(
            ".1", "parameter", null, "serviceName")).get(TABLES, event).getValue().toString());
        assertEquals("", new com.ixretia.wasp.admin.snmp.events.VarBind(new com.ixretia.wasp.admin.snmp.config.events.VarBind(
            ".1", "parameter", "1", null)).get(TABLES, event).getValue().toString());
    }

    private static varbind[] get(SnmpContextv2c agent, String... oids) throws Exception {
        OneGetPdu pdu = new OneGetPdu(agent);
        for (String oid : oids) {
            pdu.addOid(oid);
        }
        pdu.send();
        pdu.waitForSelf();
        return pdu.getResponseVarbinds();
    }
}
