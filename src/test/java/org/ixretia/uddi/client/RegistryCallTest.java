/*
 * Before any test runs, startServer copies the shipped server home into a temporary folder, moves
 * its ports to free ones and starts a second JVM that runs main in "server" mode. That mode
 * registers DocumentsImpl under the v2 API namespace and then starts the server from the copied
 * home. The test waits until the HTTP port accepts connections. The remote test runs main again in
 * a client JVM, which prints one line per check, and looks for the expected lines in that JVM's
 * output. The local test calls the same v3 and valueSets helpers with stubs from getInstance()
 * with no URL and compares the strings they return.
 */
package org.ixretia.uddi.client;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import com.ixretia.wasp.lb_cookies_interceptor.TestServer;
import org.garnetor.wasp.types.RequestMessageAttachment;
import org.garnetor.wasp.types.ResponseMessageAttachment;
import org.ixretia.uddi.client.v3.UDDIException;
import org.ixretia.uddi.client.v3.UDDI_Inquiry_PortType;
import org.ixretia.uddi.client.v3.UDDI_Publication_PortType;
import org.ixretia.uddi.client.v3.ext.UDDIInquiryStub;
import org.ixretia.uddi.client.v3.ext.UDDIPublishStub;
import org.ixretia.uddi.client.v3.struct.AccessPoint;
import org.ixretia.uddi.client.v3.struct.BindingTemplate;
import org.ixretia.uddi.client.v3.struct.BusinessEntity;
import org.ixretia.uddi.client.v3.struct.BusinessService;
import org.ixretia.uddi.client.v3.struct.Delete_business;
import org.ixretia.uddi.client.v3.struct.Find_binding;
import org.ixretia.uddi.client.v3.struct.Find_business;
import org.ixretia.uddi.client.v3.struct.Get_businessDetail;
import org.ixretia.uddi.client.v3.struct.Get_serviceDetail;
import org.ixretia.uddi.client.v3.struct.Name;
import org.ixretia.uddi.client.v3.struct.Save_business;
import org.ixretia.uddi.client.v3.struct.Save_tModel;
import org.ixretia.uddi.client.v3.struct.TModel;
import org.ixretia.uddi.client.v3.struct.TModelInstanceInfo;
import org.ixretia.wasp.StartServer;
import org.ixretia.wasp.Wasp;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The registry client's stubs call the registry stand-in, published by the server
 * home's configuration on a server started by StartServer, from a client JVM of its own (remote
 * mode), and in this JVM (local mode).
 */
public class RegistryCallTest {

    /**
     * Kept for the whole class; it holds the copied home and server.log, and JUnit deletes it
     * after the last test.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Started once by startServer and destroyed by stopServer; both tests rely on it.
     */
    private static Process server;
    /**
     * The free HTTP port written into the copied configuration; the client JVM receives it as its
     * argument.
     */
    private static int port;

    /**
     * A test API with a request and a response attachment, published beside the registry (its
     * requests are UDDI v2 ones, a namespace where the registry has no such calls).
     */
    public interface Documents {
        /**
         * The attachment is a second parameter beside the request body.
         */
        void save_tModel(org.ixretia.uddi.client.v2.struct.Save_tModel body, RequestMessageAttachment document)
                throws UDDIException;

        ResponseMessageAttachment get_tModelDetail(org.ixretia.uddi.client.v2.struct.Get_tModelDetail body)
                throws UDDIException;
    }

    /**
     * Does not implement Documents: it only offers methods with the same names and body types. It
     * is registered in the server JVM, so its static state lives there.
     */
    public static class DocumentsImpl {
        /**
         * Set by save_tModel and returned by get_tModelDetail, so a get only works after a save in
         * the same server JVM; until then it is null, and the ByteArrayInputStream constructor
         * would throw NullPointerException.
         */
        static byte[] kept;

        public void save_tModel(org.ixretia.uddi.client.v2.struct.Save_tModel body, RequestMessageAttachment document)
                throws Exception {
            kept = read(document.getData());
        }

        public ResponseMessageAttachment get_tModelDetail(org.ixretia.uddi.client.v2.struct.Get_tModelDetail body)
                throws Exception {
            ResponseMessageAttachment a = new ResponseMessageAttachment();
            a.setData(new ByteArrayInputStream(kept));
            return a;
        }
    }

    /**
     * Copies one byte at a time until read() returns -1, then closes the stream. On a process's
     * output this returns only once the process has closed that output, which normally means it
     * has exited.
     */
    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) >= 0;) {
            b.write(c);
        }
        in.close();
        return b.toByteArray();
    }

    /** Save a tModel and a business with a service and binding, find, get, delete, get again. */
    static String v3(UDDI_Inquiry_PortType inquiry, UDDI_Publication_PortType publish) throws Exception {
        // The tModel is saved first because the binding below refers to the key the registry gives
        // it, and find_binding searches by that key.
        TModel tModel = new TModel();
        tModel.setName(new Name("demo:orders-wsdl"));
        Save_tModel saveTModel = new Save_tModel();
        saveTModel.addTModel(tModel);
        String tModelKey = publish.save_tModel(saveTModel).getTModelArrayList().get(0).getTModelKey();

        // the registry's own extension structure (v2 key, publisher) travels in the calls
        com.ixretia.uddi.client.ext.struct.BusinessEntityExt business = new com.ixretia.uddi.client.ext.struct.BusinessEntityExt();
        // Set on the extension type; the result casts the fetched entity back to that type, so
        // ext=alice shows that this value survives a save and a get.
        business.addName(new Name("Acme Shop"));
        business.setAuthorizedName("alice");
        BusinessService service = new BusinessService();
        service.addName(new Name("Orders"));
        BindingTemplate binding = new BindingTemplate();
        binding.setAccessPoint(new AccessPoint("http://localhost/orders", "endPoint"));
        binding.addTModelInstanceInfo(new TModelInstanceInfo(tModelKey));
        service.addBindingTemplate(binding);
        business.addBusinessService(service);
        Save_business save = new Save_business();
        save.addBusinessEntity(business);
        // The returned entity carries the business key the registry assigned; the get and the
        // delete below both use it, and equals compares against it.
        BusinessEntity saved = publish.save_business(save).getBusinessEntityArrayList().get(0);

        // The pattern is lower case and ends in %, while the saved name is not all lower case, so
        // found=1 needs both qualifiers to take effect.
        Find_business find = new Find_business();
        find.addName(new Name("acme%"));
        find.addFindQualifier("approximateMatch");
        find.addFindQualifier("caseInsensitiveMatch");
        int found = inquiry.find_business(find).getBusinessInfoArrayList().size();
        Find_binding findBinding = new Find_binding();
        findBinding.addTModelKey(tModelKey);
        int bindings = inquiry.find_binding(findBinding).getBindingTemplateArrayList().size();
        Get_businessDetail get = new Get_businessDetail();
        get.addBusinessKey(saved.getBusinessKey());
        BusinessEntity got = inquiry.get_businessDetail(get).getBusinessEntityArrayList().get(0);
        Delete_business delete = new Delete_business();
        delete.addBusinessKey(saved.getBusinessKey());
        publish.delete_business(delete);
        // Holds "none" if the get after the delete still succeeds, and otherwise the errno of the
        // first result in the disposition report; both tests expect 10210.
        String missing;
        try {
            inquiry.get_businessDetail(get);
            missing = "none";
        } catch (UDDIException e) {
            missing = e.getDispositionReport().getResultArrayList().get(0).getErrno() + "";
        }
        // Both tests compare this exact format: local compares it as a whole, and remote searches
        // for it after the "v3 " prefix.
        return "found=" + found + " bindings=" + bindings + " equal=" + got.equals(saved)
               + " ext=" + ((com.ixretia.uddi.client.ext.struct.BusinessEntityExt) got).getAuthorizedName()
               + " missing=" + missing;
    }

    /** Value set validation: a valid and an invalid value of the UDDI types value set. */
    static String valueSets(org.ixretia.uddi.client.vv.v2.ValidateValues v2,
                            org.ixretia.uddi.client.vv.v1.ValidateValues v1) throws Exception {
        StringBuilder out = new StringBuilder();
        String types = "uuid:C1ACF26D-9672-4404-9D70-39B756E62AB4";
        // Each value is checked twice, once through the v2 stub and once through the v1 stub, and
        // four fields are appended in the order v2, v1, v2, v1.
        for (String value : new String[] {"wsdlSpec", "nonsense"}) {
            org.ixretia.uddi.client.v2.struct.TModel tModel = new org.ixretia.uddi.client.v2.struct.TModel();
            tModel.setName(new org.ixretia.uddi.client.v2.struct.Name("t"));
            org.ixretia.uddi.client.v2.struct.CategoryBag bag = new org.ixretia.uddi.client.v2.struct.CategoryBag();
            bag.addKeyedReference(new org.ixretia.uddi.client.v2.struct.KeyedReference(types, "types", value));
            tModel.setCategoryBag(bag);
            org.ixretia.uddi.client.v2.struct.Validate_values values = new org.ixretia.uddi.client.v2.struct.Validate_values("2.0");
            values.addTModel(tModel);
            int errno;
            // A value can be reported either as a result in the reply or as a UDDIException; both
            // give an errno, so the output has the same shape either way.
            try {
                errno = v2.validate_values(values).getResultArrayList().get(0).getErrno();
            } catch (org.ixretia.uddi.client.v2.UDDIException e) {
                errno = e.getErrno();
            }
            out.append(" v2=").append(errno);
            org.ixretia.uddi.client.v1.struct.Validate_categorization category = new org.ixretia.uddi.client.v1.struct.Validate_categorization();
            category.setTModelKey(types);
            category.setKeyValue(value);
            try {
                errno = v1.validate_categorization(category).getResultArrayList().get(0).getErrno();
            } catch (org.ixretia.uddi.client.v1.UDDIException e) {
                errno = e.getErrno();
            }
            out.append(" v1=").append(errno);
        }
        // Every field starts with a space, so trim drops the first one: " v2=0 v1=0 v2=20200
        // v1=20000" becomes "v2=0 v1=0 v2=20200 v1=20000".
        return out.toString().trim();
    }

    /**
     * args[0] picks the mode. "server" takes the home directory as args[1]; any other value is
     * client mode, which takes the server's HTTP port as args[1] and prints lines that the remote
     * test searches for.
     */
    public static void main(String[] args) throws Exception {
        if ("server".equals(args[0])) {
            // DocumentsImpl is registered before the server starts, under the v2 API namespace,
            // with the last two arguments null.
            com.ixretia.uddi.server.RegistryEndpoint.register("urn:uddi-org:api_v2", new DocumentsImpl(), null, null);
            StartServer.main(new String[] {args[1]});
            // Keeps server mode from running the client steps that follow.
            return;
        }
        Wasp.init();
        String url = "http://127.0.0.1:" + args[1] + "/uddi/";
        System.out.println("v3 " + v3(UDDIInquiryStub.getInstance(url), UDDIPublishStub.getInstance(url)));
        // a request the registry refuses while reading it: an empty key
        Get_serviceDetail empty = new Get_serviceDetail();
        // A single null key; the remote test expects errno 20200 for it.
        empty.addServiceKey(null);
        try {
            UDDIInquiryStub.getInstance(url).get_serviceDetail(empty);
            System.out.println("empty key none");
        } catch (UDDIException e) {
            System.out.println("empty key " + e.getErrno());
        }
        System.out.println("vv " + valueSets(org.ixretia.uddi.client.vv.v2.UDDIValidateValuesStub.getInstance(url),
                                             org.ixretia.uddi.client.vv.v1.UDDIValidateValuesStub.getInstance(url)));
        // The inquiry stub serves as the InvocationHandler, so each call on Documents is sent to
        // the registry URL and the server answers it with DocumentsImpl.
        Documents documents = (Documents) Proxy.newProxyInstance(Documents.class.getClassLoader(),
                new Class[] {Documents.class}, new UDDIInquiryStub(url));
        RequestMessageAttachment document = new RequestMessageAttachment();
        document.setContentType("text/plain");
        document.setData(new ByteArrayInputStream("overview of the orders service".getBytes("UTF-8")));
        org.ixretia.uddi.client.v2.struct.Save_tModel save = new org.ixretia.uddi.client.v2.struct.Save_tModel();
        org.ixretia.uddi.client.v2.struct.TModel tModel = new org.ixretia.uddi.client.v2.struct.TModel();
        tModel.setName(new org.ixretia.uddi.client.v2.struct.Name("doc"));
        save.addTModel(tModel);
        save.setAuthInfo("token");
        documents.save_tModel(save, document);
        org.ixretia.uddi.client.v2.struct.Get_tModelDetail get = new org.ixretia.uddi.client.v2.struct.Get_tModelDetail();
        // DocumentsImpl ignores the request body, so any key will do: the reply holds whatever
        // bytes the save above stored.
        get.addTModelKey("uuid:C1ACF26D-9672-4404-9D70-39B756E62AB4");
        System.out.println("attachment " + new String(read(documents.get_tModelDetail(get).getData()), "UTF-8"));
        // The remote test reads this JVM's output to its end and then waits for it to exit.
        System.exit(0);
    }

    /**
     * Starts this same class in a new JVM: the same java.home, the surefire test class path or
     * else java.class.path, then the arguments. stderr is merged into stdout, so any errors also
     * appear in the output the tests check.
     */
    private static ProcessBuilder java(String... args) {
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        String[] cmd = new String[args.length + 4];
        cmd[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
        cmd[1] = "-cp";
        cmd[2] = cp;
        cmd[3] = RegistryCallTest.class.getName();
        System.arraycopy(args, 0, cmd, 4, args.length);
        return new ProcessBuilder(cmd).redirectErrorStream(true);
    }

    @BeforeClass
    public static void startServer() throws Exception {
        File home = tmp.newFolder("home");
        Path from = new File(System.getProperty("basedir", "."), "server").toPath();
        try (Stream<Path> paths = Files.walk(from)) {
            // The cast makes the stream's iterator usable in a for-each loop; directories come
            // before their contents, so each target folder exists before its files are copied.
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path target = home.toPath().resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target);
                }
            }
        }
        // The socket is closed once its free port is known, so the server can bind that port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Path conf = home.toPath().resolve("conf/serverconf.xml");
        String text = new String(Files.readAllBytes(conf), "UTF-8");
        // the HTTP, SNMP agent and trap, and Rendezvous ports
        Files.write(conf, text.replace("port=\"6060\"", "port=\"" + port + "\"").replace("\"1161\"", "\"" + TestServer.freePort() + "\"")
                .replace("\"1162\"", "\"" + TestServer.freePort() + "\"").replace("\"7500\"", "\"" + TestServer.freePort() + "\"").getBytes("UTF-8"));
        server = java("server", home.getPath()).redirectOutput(new File(tmp.getRoot(), "server.log")).start();
        // Polls for up to 90 s, every 300 ms, and returns at the first accepted connection; if
        // time runs out the method just ends, and the tests then fail when they call the server.
        long end = System.currentTimeMillis() + 90000;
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
        // null if startServer failed before starting the process.
        if (server != null) {
            server.destroy();
        }
    }

    @Test
    public void remote() throws Exception {
        // No output redirect here, so the client's output is read from the process pipe.
        Process client = java("client", String.valueOf(port)).start();
        String out = new String(read(client.getInputStream()), "UTF-8");
        client.waitFor();
        assertTrue(out, out.contains("v3 found=1 bindings=1 equal=true ext=alice missing=10210"));
        assertTrue(out, out.contains("empty key 20200"));
        assertTrue(out, out.contains("vv v2=0 v1=0 v2=20200 v1=20000"));
        assertTrue(out, out.contains("attachment overview of the orders service"));
    }

    @Test
    public void local() throws Exception {
        // The same expected text as the remote test, but compared whole, because v3 returns it
        // without the "v3 " prefix that main prints.
        assertEquals("found=1 bindings=1 equal=true ext=alice missing=10210",
                     v3(UDDIInquiryStub.getInstance(), UDDIPublishStub.getInstance()));
        assertEquals("v2=0 v1=0 v2=20200 v1=20000",
                     valueSets(org.ixretia.uddi.client.vv.v2.UDDIValidateValuesStub.getInstance(),
                               org.ixretia.uddi.client.vv.v1.UDDIValidateValuesStub.getInstance()));
    }
}
