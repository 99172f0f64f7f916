package com.ixretia.transport.tibcorv;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.ixretia.wasp.lb_cookies_interceptor.TestServer;
import com.tibco.tibrv.TibrvMsg;
import org.ixretia.transport.tibcorv.config.BusRefConfig;
import org.ixretia.transport.tibcorv.config.ClientConfig;
import org.ixretia.transport.tibcorv.config.TibcoRVConfig;
import org.ixretia.wasp.webservice.ServiceClient;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * A service whose binding has a Rendezvous endpoint configuration is called over tibrv: by a
 * client (after the server's Wasp.init) whose service client names the bus; the request goes
 * through the stand-in daemon on a free port of this machine.
 */
public class RendezvousTest {
    static final String SERVICE =
        "<ServiceInstance name=\"Recorder\" class=\"" + RecorderImpl.class.getName() + "\"/>\n"
        + "<ServiceBinding name=\"/recorder/\" classRef=\"Recorder\" adaptor=\"JavaAdaptor\">"
        + "<endpointConfig subject=\"wasp.recorder\"><bus ref=\"rvbus\"/></endpointConfig></ServiceBinding>";

    public static void main(String[] args) throws Exception {
        TestServer.serve(args[1], Integer.parseInt(args[2]));
        System.out.println("ready");
        ServiceClient client = ServiceClient.create("http://127.0.0.1:" + args[2] + "/recorder/wsdl", Recorder.class);
        client.setServiceURL("tibrv:/wasp.recorder");
        TibcoRVConfig config = (TibcoRVConfig) client.getConfigurable().narrow(TibcoRVConfig.class);
        ClientConfig clientConfig = config.newClientConfig();
        BusRefConfig bus = clientConfig.newBus();
        bus.setRef("rvbus");
        clientConfig.setBus(bus);
        config.setClientConfig(clientConfig);
        try {
            ((Recorder) client.createProxy(Recorder.class)).record("over rendezvous");
        } catch (Throwable e) {
            // the request is sent one way: replies come back only to a callback endpoint
            System.out.println("client: " + e);
        }
        System.out.println("recorded=" + RecorderImpl.RECORDED.poll(20, TimeUnit.SECONDS));
        System.out.println("done");
        Thread.sleep(300000);
    }

    @Test(timeout = 180000)
    public void serviceIsCalledOverRendezvousThroughTheDaemon() throws Exception {
        Map<String, String> ports = new HashMap<>();
        ports.put("\"7500\"", "\"" + TestServer.freePort() + "\"");
        TestServer server = TestServer.start(RendezvousTest.class, SERVICE, ports);
        try {
            long end = System.currentTimeMillis() + 60000;
            while (!server.log().contains("done") && System.currentTimeMillis() < end) {
                Thread.sleep(300);
            }
            String log = server.log();
            assertTrue(log, log.contains("recorded=over rendezvous"));
        } finally {
            server.stop();
        }
    }

    /** A read whose next chunk does not come in time fails; the stream is then closed quietly. */
    @Test(timeout = 30000)
    public void streamClosesAfterAChunkTimedOut() throws Exception {
        TibrvMsg first = new TibrvMsg();
        first.update("message-id", "m1");
        first.update("chunk-number", 1, 19);
        first.update("chunk-last", false);
        first.update("body", new byte[] {7});
        ChunkedInputStreamOverTibco in = new ChunkedInputStreamOverTibco(first, 1, new HashMap(), new HashMap());
        assertEquals(7, in.read());
        try {
            in.read();
            fail("chunk 2 never came");
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Timeout"));
        }
        in.close();
    }
}
