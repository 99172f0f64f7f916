/*
 * Runs a calculator server and a client in separate processes and checks that the sticky cookie
 * from the first response is still the client's only cookie after the second call. It also tests
 * the cookie parsing and merging helpers directly. main is the entry point of each child process:
 * the "server" argument serves and stays up, and any other argument makes it a client that prints
 * its cookies before and after each call. The test reads those lines back with line().
 */
package com.ixretia.wasp.lb_cookies_interceptor;

import org.ixretia.wasp.Wasp;
import org.ixretia.wasp.calc.Calc;
import org.ixretia.wasp.webservice.Registry;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The server's LbModule (cookie-passive) sets the sticky cookie on the first response; the
 * client's LbModule keeps it and sends it back, so the server sets no new one.
 */
public class LbCookiesTest {

    public static void main(String[] args) throws Exception {
        if ("server".equals(args[0])) {
            TestServer.serve(args[1], Integer.parseInt(args[2]));
            // "ready" is printed only after serve returns, and the 300000 ms sleep keeps the
            // server process alive for up to five minutes.
            System.out.println("ready");
            Thread.sleep(300000);
        } else {
            // Wasp.init comes before the lookup, which builds a Calc proxy from the WSDL on the
            // port given as the second argument.
            Wasp.init();
            Calc calc = (Calc) Registry.lookup("http://127.0.0.1:" + args[1] + "/calc/wsdl", Calc.class);
            // Printed before any call, so the test expects before=null.
            System.out.println("before=" + Utils.getClientCookies());
            calc.add(1, 2);
            System.out.println("first=" + Utils.getClientCookies());
            calc.add(3, 4);
            System.out.println("second=" + Utils.getClientCookies());
        }
        System.exit(0);
    }

    @Test(timeout = 180000)
    public void firstResponseSetsTheStickyCookieAndTheClientSendsItBack() throws Exception {
        TestServer server = TestServer.start(LbCookiesTest.class, "");
        try {
            String out = TestServer.run(LbCookiesTest.class, "client", String.valueOf(server.port));
            assertTrue(out, out.contains("before=null"));
            // getCookie extracts the sticky-cookie value from the first= line; it is null if the
            // first response set no cookie.
            String first = Utils.getCookie(line(out, "first="), "sticky-cookie");
            assertNotNull(out, first);
            // a server that did not get the cookie back would have set a new random id
            assertEquals(out, "sticky-cookie=" + first, line(out, "second="));
        } finally {
            server.stop();
        }
    }

    @Test
    public void cookieHeadersAreParsedWithoutTheirAttributes() {
        assertEquals("abc", Utils.getCookie("sticky-cookie=abc; path=/; version=1;", "sticky-cookie"));
        // $-prefixed attributes are skipped and the quotes around x y are removed.
        assertEquals("x y", Utils.getCookie("a=1; $Path=/; b=\"x y\"", "b"));
        // path counts as an attribute, so asking for it returns null even though it appears.
        assertNull(Utils.getCookie("path=/; version=1", "path"));
        Utils.addClientCookies("s=1; path=/");
        Utils.addClientCookies("t=2; version=1, s=3");
        // The later s=3 replaces s=1 and attributes are dropped, leaving s=3; t=2.
        assertEquals("s=3; t=2", Utils.getClientCookies());
    }

    /**
     * Returns the trimmed text after the prefix on the first line that starts with it, or null;
     * trim also removes a trailing carriage return.
     */
    private static String line(String out, String prefix) {
        for (String l : out.split("\n")) {
            if (l.startsWith(prefix)) {
                return l.substring(prefix.length()).trim();
            }
        }
        return null;
    }
}
