/*
 * Runs each service client against a server started in a separate JVM. startServer copies the
 * "server" directory under basedir into a temporary home, swaps the ports in conf/serverconf.xml
 * for free ones, launches this same class in "server" mode and polls the port until it accepts
 * connections. remote() launches this class again in client mode: main runs each scenario helper
 * against stubs bound to the URL and prints one line per service, and the test matches those lines
 * as substrings. local() runs the configurator and permission helpers in the test JVM through
 * no-argument getInstance stubs, and also checks the XML round trip of Get_accessStatistics. The
 * static server and port fields are set in @BeforeClass and read by the tests and @AfterClass.
 */
package org.ixretia.uddi.configurator;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.util.Date;

import com.ixretia.uddi.approval.production.v3.ProductionApi;
import com.ixretia.uddi.approval.production.v3.ProductionStub;
import com.ixretia.uddi.approval.production.v3.struct.Approve;
import com.ixretia.uddi.approval.production.v3.struct.Download_taxonomy;
import com.ixretia.uddi.approval.production.v3.struct.GetEntitiesDetail;
import com.ixretia.uddi.approval.production.v3.struct.Upload_taxonomy;
import com.ixretia.wasp.lb_cookies_interceptor.TestServer;
import org.garnetor.wasp.types.RequestMessageAttachment;
import org.ixretia.uddi.account.struct.Delete_userAccount;
import org.ixretia.uddi.account.struct.Enable_userAccount;
import org.ixretia.uddi.account.struct.Get_userAccount;
import org.ixretia.uddi.account.struct.Save_userAccount;
import org.ixretia.uddi.account.struct.UserAccount;
import org.ixretia.uddi.approval.v3.ApprovalException;
import org.ixretia.uddi.approval.v3.struct.ApprovalEntitiesDetail;
import org.ixretia.uddi.approval.v3.struct.EntitiesDetail;
import org.ixretia.uddi.client.subscription.listener.v3.UDDI_SubscriptionListener_PortType;
import org.ixretia.uddi.client.subscription.listener.v3.struct.Notify_subscriptionListener;
import org.ixretia.uddi.client.subscription.v3.struct.CoveragePeriod;
import org.ixretia.uddi.client.subscription.v3.struct.Subscription;
import org.ixretia.uddi.client.subscription.v3.struct.SubscriptionResultsList;
import org.ixretia.uddi.client.v3.UDDIException;
import org.ixretia.uddi.client.v3.ext.UDDIInquiryStub;
import org.ixretia.uddi.group.struct.Add_user;
import org.ixretia.uddi.group.struct.Get_group;
import org.ixretia.uddi.group.struct.Group;
import org.ixretia.uddi.group.struct.Remove_user;
import org.ixretia.uddi.group.struct.Save_group;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ixretia.uddi.client.struct.ErrorReport;
import org.ixretia.uddi.client.v3.ext.UDDIPublishStub;
import org.ixretia.uddi.client.v3.struct.Name;
import org.ixretia.uddi.client.v3.struct.Save_tModel;
import org.ixretia.uddi.client.v3.struct.TModel;
import org.ixretia.uddi.configurator.struct.ConfigurationDescriptor;
import org.ixretia.uddi.configurator.struct.ConfigurationDetail;
import org.ixretia.uddi.configurator.struct.Get_configuration;
import org.ixretia.uddi.configurator.struct.Save_configuration;
import org.ixretia.uddi.permission.PermissionApi;
import org.ixretia.uddi.permission.PermissionException;
import org.ixretia.uddi.permission.PermissionStub;
import org.ixretia.uddi.permission.struct.FindQualifier;
import org.ixretia.uddi.permission.struct.Find_principal;
import org.ixretia.uddi.permission.struct.Get_permission;
import org.ixretia.uddi.permission.struct.PermissionDescriptor;
import org.ixretia.uddi.permission.struct.PermissionDescriptors;
import org.ixretia.uddi.permission.struct.Principal;
import org.ixretia.uddi.permission.struct.Set_permission;
import org.ixretia.uddi.permission.struct.Who_hasPermission;
import org.ixretia.uddi.statistics.StatisticsApi;
import org.ixretia.uddi.statistics.StatisticsStub;
import org.ixretia.uddi.statistics.struct.ApiStatisticsDetail;
import org.ixretia.uddi.statistics.struct.Get_accessStatistics;
import org.ixretia.uddi.statistics.struct.Get_structureStatistics;
import org.ixretia.uddi.statistics.struct.Reset_accessStatistics;
import org.ixretia.uddi.statistics.struct.Structure;
import org.ixretia.wasp.StartServer;
import org.ixretia.wasp.Wasp;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The registry's service clients (configurator, permission, statistics) call the registry
 * stand-in published by the server home's configuration on a server started by StartServer,
 * from a client JVM of their own (remote mode), and in this JVM (local mode).
 */
public class RegistryServicesTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Stays null if startServer fails before start(), which is why stopServer checks it.
     */
    private static Process server;
    /**
     * Chosen in startServer, written into the server configuration and passed to the client JVM as
     * its second argument.
     */
    private static int port;

    /** The typed form of the test configuration. */
    public interface MailConfig {
        String getHost();

        /**
         * Read back as an int although the saved attribute is the string "2525"; remote() and
         * local() expect it printed as 2525.
         */
        int getPort();
    }

    /**
     * Saves an element with host and port attributes under the descriptor ("mail", MailConfig's
     * class name), reads it back and converts it through ConfiguratorHelper. It then asks for the
     * unknown name "nope", which must raise ConfiguratorException; its error code is recorded.
     * "none" means nothing was thrown, so the caller's expected string cannot match.
     */
    static String configurator(ConfiguratorApi api) throws Exception {
        // The element is created in a fresh, otherwise empty document, with the prefix "config"
        // bound to urn:test:mail.
        Element any = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument()
                .createElementNS("urn:test:mail", "config:mail");
        any.setAttribute("host", "localhost");
        any.setAttribute("port", "2525");
        ConfigurationDescriptor descriptor = new ConfigurationDescriptor("mail", MailConfig.class.getName());
        api.save_configuration(new Save_configuration(new ConfigurationDetail(descriptor, any)));
        ConfigurationDetail detail = api.get_configuration(new Get_configuration(descriptor));
        MailConfig mail = (MailConfig) ConfiguratorHelper.configurationDetailToObject(detail);
        String unknown;
        try {
            api.get_configuration(new Get_configuration(new ConfigurationDescriptor("nope", MailConfig.class.getName())));
            unknown = "none";
        } catch (ConfiguratorException e) {
            unknown = String.valueOf(e.getErrorReport().getErrorCode());
        }
        return "mail=" + mail.getHost() + ":" + mail.getPort() + " unknown=" + unknown;
    }

    /**
     * Grants the user alice "save" and "delete" on api/publish and grants the group admins
     * api/statistics. It then reads alice's actions back, asks who holds just "save", and searches
     * groups by name. Finally it sends an empty Set_permission, which must be refused.
     */
    static String permission(PermissionApi api) throws Exception {
        PermissionDescriptor publish = new PermissionDescriptor("api", "publish");
        publish.addAction("save");
        publish.addAction("delete");
        PermissionDescriptors alice = new PermissionDescriptors();
        alice.setPrincipal(new Principal("alice", "user"));
        alice.addPermissionDescriptor(publish);
        api.set_permission(new Set_permission(alice));
        PermissionDescriptors admins = new PermissionDescriptors();
        admins.setPrincipal(new Principal("admins", "group"));
        admins.addPermissionDescriptor(new PermissionDescriptor("api", "statistics"));
        api.set_permission(new Set_permission(admins));

        Get_permission get = new Get_permission();
        get.addPrincipal(new Principal("alice", "user"));
        // Takes the first descriptors set and its first descriptor; the expected "[save, delete]"
        // shows actions kept in the order added.
        String actions = api.get_permission(get).getPermissionDescriptorsArrayList().get(0)
                .getPermissionDescriptorArrayList().get(0).getActionArrayList().toString();
        PermissionDescriptor save = new PermissionDescriptor("api", "publish");
        save.addAction("save");
        // Asking with only "save" still has to return alice, whose descriptor holds "save" and
        // "delete"; only the first principal is read.
        String who = api.who_hasPermission(new Who_hasPermission(save)).getPrincipalArrayList().get(0).getValue();
        Find_principal find = new Find_principal();
        find.setName("a%");
        // Both alice and admins start with "a", so the expected group=admins depends on findGroups
        // limiting the search to groups.
        find.addFindQualifier(FindQualifier.findGroups);
        String group = api.find_principal(find).getPrincipalArrayList().get(0).getValue();
        String bad;
        try {
            api.set_permission(new Set_permission());
            bad = "none";
        } catch (PermissionException e) {
            // the stub's remote mode keeps the error report it read as the message
            ErrorReport report = e.getErrorReport() != null ? e.getErrorReport() : ErrorReport.fromXML(e.getMessage());
            bad = String.valueOf(report.getErrorCode());
        }
        return "actions=" + actions + " who=" + who + " group=" + group + " bad=" + bad;
    }

    /**
     * Scans the structure statistics for the "tModel" entry and returns its count. -1 means no
     * such entry, which would skew the difference statistics computes.
     */
    static long tModels(StatisticsApi api) throws Exception {
        for (Structure s : api.get_structureStatistics(new Get_structureStatistics()).getStructureArrayList().toArray()) {
            if ("tModel".equals(s.getName())) {
                return s.getCount();
            }
        }
        return -1;
    }

    /**
     * Clears all access counts first, so the later count for PublishingExtApi reflects only the
     * single save_tModel sent here. That publish goes through UDDIPublishStub at the same URL, so
     * it is counted by the server the statistics stub asks. The result joins API name, first
     * method name and request count, for example "PublishingExtApi.save_tModel=1".
     */
    static String statistics(StatisticsApi api, String publishUrl) throws Exception {
        api.reset_accessStatistics(new Reset_accessStatistics());
        long tModelsBefore = tModels(api);
        TModel tModel = new TModel();
        tModel.setName(new Name("counted"));
        Save_tModel save = new Save_tModel();
        save.addTModel(tModel);
        UDDIPublishStub.getInstance(publishUrl).save_tModel(save);
        Get_accessStatistics get = new Get_accessStatistics();
        get.setFilter("PublishingExtApi");
        ApiStatisticsDetail publishing = api.get_accessStatistics(get).getApiStatisticsDetailArrayList().get(0);
        String before = publishing.getApiName() + "." + publishing.getMethodStatisticsDetailArrayList().get(0).getMethodName()
                        + "=" + publishing.getRequestCount();
        Reset_accessStatistics reset = new Reset_accessStatistics();
        reset.setFilter("PublishingExtApi");
        api.reset_accessStatistics(reset);
        // After the filtered reset the detail list is expected to be null, giving 0. Any non-null
        // list, even an empty one, gives 1.
        int after = api.get_accessStatistics(get).getApiStatisticsDetailArrayList() == null ? 0 : 1;
        // The tModel count before and after is compared, so one saved tModel yields newTModels=1
        // however many tModels the server already held.
        return before + " afterReset=" + after + " newTModels=" + (tModels(api) - tModelsBefore);
    }

    /**
     * Runs the account, group, approval and taxonomy calls in turn, all for the user alice. The
     * account is deleted at the end, so the last get_userAccount must fail. Its errno closes the
     * result string.
     */
    static String production(ProductionApi api) throws Exception {
        UserAccount alice = new UserAccount("alice");
        alice.setEnabled(true);
        api.save_userAccount(new Save_userAccount(alice));
        // The account was saved enabled, so the expected enabled=false shows that this call turned
        // it off.
        api.enable_userAccount(new Enable_userAccount("alice", false));
        boolean enabled = api.get_userAccount(new Get_userAccount("alice")).isEnabled();
        Group editors = new Group("editors");
        Save_group saveGroup = new Save_group();
        saveGroup.addGroup(editors);
        api.save_group(saveGroup);
        Add_user add = new Add_user("editors");
        add.addUserName("alice");
        api.add_user(add);
        Get_group getGroup = new Get_group();
        getGroup.addName("editors");
        // Membership is read before remove_user runs, so the string reflects the add.
        String members = api.get_group(getGroup).getGroupArrayList().get(0).getUserNameArrayList().toString();
        Remove_user remove = new Remove_user("editors");
        remove.addUserName("alice");
        api.remove_user(remove);

        TModel tModel = new TModel();
        tModel.setName(new Name("approved"));
        EntitiesDetail saving = new EntitiesDetail();
        saving.addTModel(tModel);
        ApprovalEntitiesDetail entities = new ApprovalEntitiesDetail();
        entities.setEntitiesDetail4Saving(saving);
        // The tModel to approve rides in the saving part of ApprovalEntitiesDetail.
        // getEntitiesDetail for alice must then return it with its name "approved".
        api.approve(new Approve("alice", entities));
        String approved = api.getEntitiesDetail(new GetEntitiesDetail("alice")).getTModelArrayList().get(0).getName().getValue();

        String taxonomy = "<taxonomy tModelKey=\"uddi:example.com:colors\"><category value=\"red\"/></taxonomy>";
        RequestMessageAttachment upload = new RequestMessageAttachment();
        upload.setContentType("text/xml");
        // The attachment carries the UTF-8 bytes of the taxonomy. The download is decoded the same
        // way and compared with equals, so it must come back byte for byte.
        upload.setData(new ByteArrayInputStream(taxonomy.getBytes("UTF-8")));
        Upload_taxonomy uploadTaxonomy = new Upload_taxonomy();
        uploadTaxonomy.setRequestorName("alice");
        api.upload_taxonomy(uploadTaxonomy, upload);
        String downloaded = new String(read(api.download_taxonomy(new Download_taxonomy("uddi:example.com:colors")).getData()), "UTF-8");

        api.delete_userAccount(new Delete_userAccount("alice"));
        String deleted;
        try {
            api.get_userAccount(new Get_userAccount("alice"));
            deleted = "none";
        } catch (ApprovalException e) {
            deleted = String.valueOf(e.getErrno());
        }
        return "enabled=" + enabled + " members=" + members + " approved=" + approved + " taxonomy="
               + downloaded.equals(taxonomy) + " deleted=" + deleted;
    }

    /** The listener's interface called through the registry client's proxy. */
    static String listener(String url) throws Exception {
        // UDDIInquiryStub is passed to newProxyInstance as the InvocationHandler, so every
        // listener method call on the proxy is dispatched through that stub to url.
        UDDI_SubscriptionListener_PortType listener = (UDDI_SubscriptionListener_PortType) Proxy.newProxyInstance(
                RegistryServicesTest.class.getClassLoader(), new Class[] {UDDI_SubscriptionListener_PortType.class},
                new UDDIInquiryStub(url));
        Subscription subscription = new Subscription();
        subscription.setSubscriptionKey("uddi:example.com:sub1");
        CoveragePeriod period = new CoveragePeriod();
        // The covered period runs from the epoch (Date(0)) to the current time.
        period.setStartPoint(new Date(0));
        period.setEndPoint(new Date());
        Notify_subscriptionListener notify = new Notify_subscriptionListener();
        notify.setSubscriptionResultsList(new SubscriptionResultsList(period, subscription));
        // The first result's errInfo text is what remote() expects: "Notification 1 of
        // subscription uddi:example.com:sub1 received."
        String answer = listener.notify_subscriptionListener(notify).getResultArrayList().get(0).getErrInfo().getValue();
        String empty;
        try {
            // results without the period they cover
            SubscriptionResultsList partial = new SubscriptionResultsList();
            partial.setSubscription(subscription);
            Notify_subscriptionListener bad = new Notify_subscriptionListener();
            bad.setSubscriptionResultsList(partial);
            listener.notify_subscriptionListener(bad);
            empty = "none";
        } catch (UDDIException e) {
            empty = String.valueOf(e.getErrno());
        }
        return answer + " empty=" + empty;
    }

    /**
     * args[0] selects the mode. "server" passes the home path in args[1] to StartServer.main.
     * Anything else is client mode, with the port in args[1]. If a helper throws, main throws, its
     * stack trace goes into the merged output, and the expected lines are missing from what
     * remote() reads. System.exit ends the process even if threads started by the stubs remain,
     * which lets remote() see end of stream and return from waitFor.
     */
    public static void main(String[] args) throws Exception {
        if ("server".equals(args[0])) {
            StartServer.main(new String[] {args[1]});
            return;
        }
        Wasp.init();
        // Loopback address, the given port and the /uddi/ path. The same URL serves every stub and
        // the publish call in statistics.
        String url = "http://127.0.0.1:" + args[1] + "/uddi/";
        System.out.println("configurator " + configurator(ConfiguratorStub.getInstance(url)));
        System.out.println("permission " + permission(PermissionStub.getInstance(url)));
        System.out.println("statistics " + statistics(StatisticsStub.getInstance(url), url));
        System.out.println("production " + production(ProductionStub.getInstance(url)));
        System.out.println("listener " + listener(url));
        System.exit(0);
    }

    /**
     * Copies one byte at a time until read returns -1, then closes the stream. Used for the
     * client's output and for the downloaded taxonomy.
     */
    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) >= 0;) {
            b.write(c);
        }
        in.close();
        return b.toByteArray();
    }

    /**
     * Builds a command that runs this class in a new JVM. Surefire's test class path is used when
     * present, otherwise java.class.path. For example, java("client", "7001") yields [java, -cp,
     * cp, RegistryServicesTest, client, 7001]. Merging stderr into stdout puts stack traces in the
     * output remote() reads.
     */
    private static ProcessBuilder java(String... args) {
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        String[] cmd = new String[args.length + 4];
        cmd[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
        cmd[1] = "-cp";
        cmd[2] = cp;
        cmd[3] = RegistryServicesTest.class.getName();
        System.arraycopy(args, 0, cmd, 4, args.length);
        return new ProcessBuilder(cmd).redirectErrorStream(true);
    }

    @BeforeClass
    public static void startServer() throws Exception {
        File home = tmp.newFolder("home");
        Path from = new File(System.getProperty("basedir", "."), "server").toPath();
        // Files.walk visits each directory before its entries, so createDirectories always runs
        // before files are copied into that directory. The start directory itself relativizes to
        // an empty path and resolves to home.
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
        // Binding to port 0 lets the OS pick a free port. The socket is closed again so the server
        // JVM can bind that port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Path conf = home.toPath().resolve("conf/serverconf.xml");
        String text = new String(Files.readAllBytes(conf), "UTF-8");
        // String.replace changes every occurrence. The first replacement only touches port="6060",
        // while the "1162" and "7500" values are matched as any quoted text.
        Files.write(conf, text.replace("port=\"6060\"", "port=\"" + port + "\"").replace("port=\"1161\"", "port=\"" + TestServer.freePort() + "\"")
                .replace("\"1162\"", "\"" + TestServer.freePort() + "\"").replace("\"7500\"", "\"" + TestServer.freePort() + "\"").getBytes("UTF-8"));
        // Server output goes to server.log under the folder root, and stopServer ends this
        // process.
        server = java("server", home.getPath()).redirectOutput(new File(tmp.getRoot(), "server.log")).start();
        // Polls for up to 180000 ms (three minutes), retrying every 300 ms, and returns as soon as
        // a connection to the port succeeds.
        long end = System.currentTimeMillis() + 180000;
        while (System.currentTimeMillis() < end) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception e) {
                Thread.sleep(300);
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.destroy();
        }
    }

    @Test
    public void remote() throws Exception {
        // Output is read to end of stream before waitFor. A child that fills the pipe buffer
        // therefore cannot block while the test waits for it to exit.
        Process client = java("client", String.valueOf(port)).start();
        String out = new String(read(client.getInputStream()), "UTF-8");
        client.waitFor();
        // Each check is a substring of the client's whole output, which also serves as the failure
        // message, so one missing line shows everything the client printed.
        assertTrue(out, out.contains("configurator mail=localhost:2525 unknown=21004"));
        assertTrue(out, out.contains("permission actions=[save, delete] who=alice group=admins bad=20200"));
        assertTrue(out, out.contains("statistics PublishingExtApi.save_tModel=1 afterReset=0 newTModels=1"));
        assertTrue(out, out.contains("production enabled=false members=[alice] approved=approved taxonomy=true deleted=10210"));
        assertTrue(out, out.contains("listener Notification 1 of subscription uddi:example.com:sub1 received. empty=20200"));
    }

    @Test
    public void local() throws Exception {
        // The no-argument getInstance stubs run in this JVM and must give the same strings as the
        // remote client; statistics, production and listener run only in remote().
        assertEquals("mail=localhost:2525 unknown=21004", configurator(ConfiguratorStub.getInstance()));
        assertEquals("actions=[save, delete] who=alice group=admins bad=20200", permission(PermissionStub.getInstance()));
        Get_accessStatistics get = new Get_accessStatistics();
        get.setAuthInfo("token");
        // Writes the request into a fresh DOM Document and rebuilds it from the returned element;
        // the auth token has to survive the trip.
        Element element = get.toXML(DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument());
        assertEquals("token", Get_accessStatistics.fromXML(element).getAuthInfo());
    }
}
