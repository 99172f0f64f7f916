/*
 * Starts StartServer in a JVM of its own on a copy of the server home with free ports and an admin
 * password of adminpw, then drives the console's quota, role and permission screens through their
 * links and forms. startServer has to run first, because it sets the static port and home that
 * base() and the policy checks read. get accepts any page with status 200, so each test looks for
 * error boxes itself. loggedIn logs in through the domain login form, and open starts further
 * tasks in that page's session so that they share the login.
 */
package com.ixretia.wasp.management.console.web;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.ixretia.security.policy.xml.XMLUpdateablePolicy;
import com.ixretia.wasp.lb_cookies_interceptor.TestServer;

import org.garnetor.security.WASPPrincipal;
import org.ixretia.security.perm.WASPRole;
import org.ixretia.security.perm.WSInvokePermission;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The console's file-system quota screens and its role and permission screens, on a server that
 * StartServer runs (in its own JVM) from a copy of the server home; the console is logged in as
 * a user of the server's protected store, as ConsoleTest does.
 */
public class ConsoleStoreQuotaTest {

    /**
     * Holds the copied home and the server log for the whole class.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static Process server;
    private static int port;
    /**
     * The copied home, which is kept so the role test can read conf/acl.xml from it after the
     * server has written it.
     */
    private static File home;

    @BeforeClass
    public static void startServer() throws Exception {
        // Files.walk lists each directory before its files, so the target directories exist before
        // anything is copied into them.
        home = tmp.newFolder("home");
        Path from = new File(System.getProperty("basedir", "."), "server").toPath();
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path target = home.toPath().resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target);
                }
            }
        }
        // The socket closes at the end of the try, which leaves the port free for the server to
        // bind.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Path conf = home.toPath().resolve("conf/serverconf.xml");
        String text = new String(Files.readAllBytes(conf), "UTF-8");
        // Literal replaces move the HTTP, SNMP, 1162 and 7500 ports of the shipped configuration
        // to free ones.
        Files.write(conf, text.replace("port=\"6060\"", "port=\"" + port + "\"").replace("port=\"1161\"", "port=\"" + TestServer.freePort() + "\"")
                .replace("\"1162\"", "\"" + TestServer.freePort() + "\"").replace("\"7500\"", "\"" + TestServer.freePort() + "\"").getBytes("UTF-8"));
        // Sets admin's password in the store of the copied configuration before the server starts
        // and reads it. loggedIn logs in with this password.
        com.garnetor.wasp.security.pstore.ConfigPStoreSource source =
                new com.garnetor.wasp.security.pstore.ConfigPStoreSource(conf.toString(), false);
        new com.garnetor.security.pstore.PStoreImpl(null, source, source).getUserStore().setUserProperty("admin", "password", "adminpw");

        // Uses the Surefire class path when it is set, so the server JVM sees the same classes as
        // the tests.
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", cp,
                "org.ixretia.wasp.StartServer", home.getPath())
                .redirectErrorStream(true).redirectOutput(new File(tmp.getRoot(), "server.log")).start();
        // Polls the console every 500 ms for up to 120 seconds, and counts a failed connection as
        // not yet started.
        long end = System.currentTimeMillis() + 120000;
        while (System.currentTimeMillis() < end) {
            try {
                if (((HttpURLConnection) new URL(base() + "?x=1").openConnection()).getResponseCode() == 200) {
                    return;
                }
            } catch (Exception e) {
                // not up yet
            }
            Thread.sleep(500);
        }
        fail("server not reachable");
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.destroy();
        }
    }

    private static String base() {
        return "http://localhost:" + port + "/admin/console/";
    }

    /**
     * Only the status is asserted; the page is returned as it is, error boxes included.
     */
    private static String get(String query) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base() + query).openConnection();
        c.setReadTimeout(120000);
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /**
     * Undoes the four HTML entities found in attribute values, so an href can be requested as it
     * stands.
     */
    private static String unescape(String s) {
        return s.replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"");
    }

    /** The page of the link whose id ends with idEnd, or whose text is idEnd. */
    private static String follow(String page, String idEnd) throws Exception {
        // A link is looked up first by the end of its id, for example :setQuota, and then by its
        // exact text, for example Set Global Quota.
        Matcher m = Pattern.compile("<a id=\"[^\"]*" + Pattern.quote(idEnd) + "\"[^>]*href=\"([^\"]+)\"").matcher(page);
        Matcher t = Pattern.compile("<a id=\"[^\"]*\"[^>]*href=\"([^\"]+)\">" + Pattern.quote(idEnd) + "<").matcher(page);
        // m.find runs first. If it fails, found is t and t.find runs inside the assertion, so
        // group(1) is read only after a successful find.
        Matcher found = m.find() ? m : t;
        assertTrue("link " + idEnd + " in " + page, found == m || t.find());
        return get(unescape(found.group(1)));
    }

    /** The id of the button whose id ends with ":" + name, or whose text is name. */
    private static String button(String page, String name) {
        // The same two-step lookup as follow: first an actionID value ending in ":" plus name,
        // then a button whose text is exactly name, such as Set.
        Matcher m = Pattern.compile("name=\"actionID\" value=\"([^\"]+:" + Pattern.quote(name) + ")\"").matcher(page);
        Matcher t = Pattern.compile("name=\"actionID\" value=\"([^\"]+)\"[^>]*>" + Pattern.quote(name) + "<").matcher(page);
        Matcher found = m.find() ? m : t;
        assertTrue(name + " in " + page, found == m || t.find());
        return found.group(1);
    }

    /** Submits the form as a browser does, with the button whose id is buttonId; fields by name. */
    private static String submit(String page, String buttonId, String... fields) throws Exception {
        // Starts from every hidden, text and password input with its current value, which carries
        // the page's session and state.
        List<String[]> params = new ArrayList<>();
        Matcher m = Pattern.compile("<input type=\"(?:hidden|text|password)\" (?:id=\"[^\"]*\" )?name=\"([^\"]+)\" value=\"([^\"]*)\"").matcher(page);
        while (m.find()) {
            params.add(new String[] {m.group(1), unescape(m.group(2))});
        }
        for (int i = 0; i < fields.length; i += 2) {
            String name = fields[i];
            // Collected entries ending in ":" plus name are removed before the new value is added,
            // so each given field is sent only once. The value goes under the full name of the
            // first matching field, for example maxFiles becomes its prefixed name.
            params.removeIf(p -> p[0].endsWith(":" + name));
            Matcher f = Pattern.compile("name=\"([^\"]*:" + Pattern.quote(name) + ")\"").matcher(page);
            assertTrue("field " + name, f.find());
            params.add(new String[] {f.group(1), fields[i + 1]});
        }
        // actionID names the button that was pressed.
        params.add(new String[] {"actionID", buttonId});
        StringBuilder q = new StringBuilder("?");
        for (String[] p : params) {
            q.append(URLEncoder.encode(p[0], "UTF-8")).append('=').append(URLEncoder.encode(p[1], "UTF-8")).append('&');
        }
        return get(q.toString());
    }

    /** A task opened in the browser session of page (whose domain login it shares). */
    private static String open(String page, String taskAndParameters) throws Exception {
        // The sessionID hidden field carries the browser session. Passing it along with targetTask
        // opens the task in the session that already holds the login.
        Matcher m = Pattern.compile("name=\"sessionID\" value=\"([^\"]+)\"").matcher(page);
        assertTrue(page, m.find());
        return get("?sessionID=" + m.group(1) + "&targetTask=" + taskAndParameters);
    }

    private static String loggedIn() throws Exception {
        String login = get("?targetTask=servers.DomainLogin");
        // DOTALL lets the lazy .*? cross line breaks, so it reaches the first submit button after
        // the domainLoginGroup marker.
        Matcher m = Pattern.compile("domainLoginGroup\".*?<button type=\"submit\" name=\"actionID\" value=\"([^\"]+)\"", Pattern.DOTALL).matcher(login);
        assertTrue(login, m.find());
        String logged = submit(login, m.group(1), "username", "admin", "password", "adminpw");
        // A logout link on the returned page shows that the login succeeded.
        assertTrue(logged, logged.contains(":logout\""));
        return logged;
    }

    private static String value(String page, String field) {
        // Reads the value attribute of the first input whose name ends in ":" plus field.
        Matcher m = Pattern.compile("name=\"[^\"]*:" + field + "\" value=\"([^\"]*)\"").matcher(page);
        assertTrue(field + " in " + page, m.find());
        return m.group(1);
    }

    @Test
    public void userQuotaIsReadSetAndReadBackAndTheGlobalQuotaIsTheAnonymousUsers() throws Exception {
        // Without a login the quota task answers with an error page whose status is still 200,
        // since get asserts 200.
        String refused = get("?targetTask=utils.WsFileQuotaTask");
        assertTrue(refused, refused.contains("class=\"error\"") && refused.contains("Password can not be NULL"));

        String logged = loggedIn();
        String users = follow(logged, ":c_fileSystemQuotas");
        assertTrue(users, users.contains(">admin</span>"));
        String quota = follow(users, ":setQuota");
        assertTrue(quota, quota.contains(":User\">admin<"));
        // A user with no quota set yet shows 0 for maxFiles.
        assertEquals("0", value(quota, "maxFiles"));
        String set = submit(quota, button(quota, "Set"), "maxDirectories", "7", "maxDiskUsage", "1048576",
                "maxFileLength", "4096", "maxFiles", "33", "upload", "1000", "download", "2000");
        assertFalse(set, set.contains("class=\"error\""));
        // The task is opened again in the same session, so the values are read back from the
        // server rather than from the form that was just sent.
        String again = follow(open(logged, "utils.WsFileQuotaTask"), ":setQuota");
        assertEquals("7", value(again, "maxDirectories"));
        assertEquals("1048576", value(again, "maxDiskUsage"));
        assertEquals("4096", value(again, "maxFileLength"));
        assertEquals("33", value(again, "maxFiles"));
        assertEquals("1000", value(again, "upload"));
        assertEquals("2000", value(again, "download"));

        // The global form has no upload field. After it is set with maxFiles 4, the anonymous
        // user's quota screen shows 4, because the global quota is the anonymous user's.
        String global = follow(open(logged, "utils.WsFileQuotaTask"), "Set Global Quota");
        assertFalse("no upload limit in the global quota", global.contains(":upload\""));
        submit(global, button(global, "Set"), "maxDirectories", "1", "maxDiskUsage", "2", "maxFileLength", "3", "maxFiles", "4");
        String anonymous = follow(open(logged, "utils.WsFileQuotaTask"), "Set Anonymous User Quota");
        assertTrue(anonymous, anonymous.contains(":User\">Anonymous<"));
        assertEquals("4", value(anonymous, "maxFiles"));
    }

    @Test
    public void roleWithAPermissionAndAMemberIsAddedAndKeptInTheServersPolicy() throws Exception {
        String logged = loggedIn();
        String role = open(logged, "pstore.EditRole");
        // An empty role name gives an error page, and the role page is then opened again before
        // the real name is added.
        String empty = submit(role, button(role, "addRoleControl"), "inputRoleName", "");
        assertTrue(empty, empty.contains("class=\"error\"") && empty.contains("Role name can not be null!"));
        role = open(logged, "pstore.EditRole");
        assertFalse(submit(role, button(role, "addRoleControl"), "inputRoleName", "operators").contains("class=\"error\""));

        // With ROLE_NAME the permission screen edits that role's permissions; with USER_NAME it
        // edits a user's permissions and shows no role name.
        String permission = open(logged, "pstore.EditPermission&ROLE_NAME=operators");
        assertTrue(permission, permission.contains(":roleName\">operators<"));
        // Gives the operators role a WSInvokePermission on /PingService/ for the isAlive action
        // only.
        String saved = submit(permission, button(permission, "savePermission"), "permissionList", WSInvokePermission.class.getName(),
                "objectIdInput", "/PingService/", "actionsInput", "isAlive");
        assertFalse(saved, saved.contains("class=\"error\""));
        String member = open(logged, "pstore.EditPermission&USER_NAME=admin");
        assertTrue(member, member.contains(":userName\">admin<") && !member.contains(":roleName\">"));
        // A WASPRole permission named operators given to admin makes admin a member of that role.
        saved = submit(member, button(member, "savePermission"), "permissionList", WASPRole.class.getName(), "objectIdInput", "operators");
        assertFalse(saved, saved.contains("class=\"error\""));

        // the policy file the server's Policy Management service writes
        Map<String, String> parameters = new HashMap<>();
        // Points an XMLUpdateablePolicy in this JVM at conf/acl.xml of the copied home, so the
        // checks see what was saved to disk.
        parameters.put("wasp.policy.xml.file", new File(home, "conf/acl.xml").getPath());
        XMLUpdateablePolicy policy = new XMLUpdateablePolicy(parameters);
        // isAlive is implied and getVersion is not, because only isAlive was given as the action.
        assertTrue(policy.getRolePermissions("operators").implies(new WSInvokePermission("/PingService/", "isAlive")));
        assertFalse(policy.getRolePermissions("operators").implies(new WSInvokePermission("/PingService/", "getVersion")));
        // admin's principal permissions imply the role, which shows the membership was saved.
        assertTrue(policy.getPrincipalPermissions(null, new WASPPrincipal("admin"), false).implies(new WASPRole("operators")));

        // A new XMLUpdateablePolicy reads the file after the role is removed, and the role's
        // permission is no longer there.
        assertFalse(open(logged, "pstore.RemoveRole&ROLE_NAME=operators").contains("class=\"error\""));
        assertFalse(new XMLUpdateablePolicy(parameters).getRolePermissions("operators").implies(new WSInvokePermission("/PingService/", "isAlive")));
    }
}
