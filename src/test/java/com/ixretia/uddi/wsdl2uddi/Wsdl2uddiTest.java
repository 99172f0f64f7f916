/*
 * Runs this class in three roles. Before the tests, run() copies the server home, replaces its
 * fixed ports, writes four WSDL files and starts this class as a server process that calls
 * StartServer. It waits until the HTTP port accepts connections, then starts this class again as a
 * client process that publishes through the registry stubs and prints one line per scenario. The
 * client's whole output is kept in out, and each test only looks for its expected line there. The
 * scenarios run in sequence against one registry, so later ones see what earlier ones left, and
 * the permission scenario finds services that publish() created.
 */
package com.ixretia.uddi.wsdl2uddi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.ixretia.uddi.client.v3.UDDIException;
import org.ixretia.uddi.client.v3.UDDI_Inquiry_PortType;
import org.ixretia.uddi.client.v3.UDDI_Publication_PortType;
import org.ixretia.uddi.client.v3.ext.UDDIInquiryStub;
import org.ixretia.uddi.client.v3.ext.UDDIPublishStub;
import org.ixretia.uddi.client.v3.struct.BusinessEntity;
import org.ixretia.uddi.client.v3.struct.Find_tModel;
import org.ixretia.uddi.client.v3.struct.Get_serviceDetail;
import org.ixretia.uddi.client.v3.struct.Name;
import org.ixretia.uddi.client.v3.struct.Save_business;
import org.ixretia.uddi.client.v3.struct.TModelList;
import org.ixretia.uddi.client.wsdl2uddi.v3.Wsdl2uddiApi;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.Find_wsdlMapping;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.Find_wsdlServiceInfo;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.Get_wsdlServiceInfo;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.Port;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.PortType;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.Ports;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.Publish_wsdl;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.PublishingMethod;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.Service;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.Services;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.Unpublish_wsdl;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.Wsdl;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.WsdlDetail;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.WsdlMapping;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.WsdlServiceInfo;
import org.ixretia.uddi.client.wsdl2uddi.v3.struct.WsdlServiceInfos;
import org.ixretia.wasp.StartServer;
import org.ixretia.wasp.Wasp;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ixretia.uddi.wsdl2uddi.v3.Wsdl2uddiApiImpl;
import com.ixretia.wasp.lb_cookies_interceptor.TestServer;

import static org.junit.Assert.assertTrue;

/**
 * WSDL documents published into the registry stand-in of a server started by
 * StartServer, from a client JVM through the registry client's stubs (v3: Wsdl2uddiApiImpl over
 * the SOAP stubs; v2: WsdlSave and its siblings over the v2 ports).
 */
public class Wsdl2uddiTest {

    /**
     * As a class rule the folder holds the home, the WSDL files and server.log until every test
     * has run.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The server JVM, destroyed in stopServer once all tests have read out.
     */
    private static Process server;
    /**
     * The client's merged output, filled once in run and read by every test.
     */
    private static String out;

    /** One portType, one SOAP binding, one service with two ports, in the namespace urn:demo:NAME. */
    static String wsdl(String name) {
        // Both the portType and the binding names start with NAME, so the prefix search in
        // tModels() counts only the tModels published from this document.
        return "<definitions targetNamespace='urn:demo:" + name + "' xmlns='http://schemas.xmlsoap.org/wsdl/'"
               + " xmlns:tns='urn:demo:" + name + "' xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/'"
               + " xmlns:xsd='http://www.w3.org/2001/XMLSchema'>"
               + "<message name='in'><part name='id' type='xsd:string'/></message>"
               + "<message name='out'><part name='status' type='xsd:string'/></message>"
               + "<portType name='" + name + "PortType'><operation name='getStatus'><input message='tns:in'/>"
               + "<output message='tns:out'/></operation></portType>"
               + "<binding name='" + name + "Binding' type='tns:" + name + "PortType'>"
               + "<soap:binding style='rpc' transport='http://schemas.xmlsoap.org/soap/http'/>"
               + "<operation name='getStatus'><soap:operation soapAction=''/>"
               + "<input><soap:body use='literal' namespace='urn:demo'/></input>"
               + "<output><soap:body use='literal' namespace='urn:demo'/></output></operation></binding>"
               + "<service name='" + name + "Service'>"
               + "<port name='Port1' binding='tns:" + name + "Binding'><soap:address location='http://localhost/1'/></port>"
               + "<port name='Port2' binding='tns:" + name + "Binding'><soap:address location='http://localhost/2'/></port>"
               + "</service></definitions>";
    }

    static Wsdl location(String url) throws Exception {
        Wsdl wsdl = new Wsdl();
        wsdl.setWsdlLocation(url);
        return wsdl;
    }

    /**
     * The method is set even when null, which leaves the server to use its default.
     */
    static WsdlDetail detail(String url, String businessKey, PublishingMethod method) throws Exception {
        WsdlMapping mapping = new WsdlMapping();
        mapping.setBusinessKey(businessKey);
        mapping.setPublishingMethod(method);
        WsdlDetail detail = new WsdlDetail();
        detail.setWsdl(location(url));
        detail.setWsdlMapping(mapping);
        return detail;
    }

    /**
     * approximateMatch with a trailing % makes a prefix search; a result without a list counts as
     * 0.
     */
    static int tModels(UDDI_Inquiry_PortType inquiry, String name) throws Exception {
        Find_tModel find = new Find_tModel();
        find.setName(new Name(name + "%"));
        find.addFindQualifier("approximateMatch");
        TModelList list = inquiry.find_tModel(find);
        return list.getTModelInfoArrayList() == null ? 0 : list.getTModelInfoArrayList().size();
    }

    /** Publish with no method (reuse, nothing to reuse: create), then each method. */
    static String publish(Wsdl2uddiApi api, UDDI_Inquiry_PortType inquiry, String url, String businessKey)
            throws Exception {
        // For each method the line records whether the first portType key equals the first call's
        // key ("same"), differs ("new"), or is missing ("none"), followed by the Orders tModel
        // count. For example, create publishes two more tModels, so the count goes from 2 to 4.
        StringBuilder b = new StringBuilder();
        String first = null;
        PublishingMethod[] methods = {null, PublishingMethod.reuse, PublishingMethod.rewrite, PublishingMethod.ignore,
                                      PublishingMethod.create};
        for (PublishingMethod method : methods) {
            Publish_wsdl publish = new Publish_wsdl();
            publish.setAuthInfo("alice");
            publish.setWsdlDetail(detail(url, businessKey, method));
            WsdlMapping mapping = api.publish_wsdl(publish).getWsdlMapping();
            String key = null;
            if (mapping.getPortTypes().getPortTypeArrayList().size() > 0) {
                PortType portType = mapping.getPortTypes().getPortTypeArrayList().get(0);
                // The key may be given directly or only inside the nested tModel, so whichever is
                // set is used.
                key = portType.getTModelKey() != null ? portType.getTModelKey() : portType.getTModel().getTModelKey();
            }
            // The first call sets the baseline key, so that call prints "same" whenever it has a
            // port type. Only the first call also reports the binding templates of the service and
            // whether its second port got a binding.
            if (first == null) {
                first = key;
                Service service = mapping.getServices().getServiceArrayList().get(0);
                Get_serviceDetail get = new Get_serviceDetail();
                get.addServiceKey(service.getServiceKey());
                b.append("bindings=").append(inquiry.get_serviceDetail(get).getBusinessServiceArrayList().get(0)
                        .getBindingTemplateArrayList().size());
                // Index 1 is Port2; the flag is true only when the server set a binding key for
                // it.
                b.append(" ports=").append(service.getPorts().getPortArrayList().get(1).getBindingKey() != null);
            }
            b.append(" ").append(method == null ? "default" : method.getValue()).append(":")
             .append(key == null ? "none" : key.equals(first) ? "same" : "new").append(":").append(tModels(inquiry, "Orders"));
        }
        return b.toString();
    }

    /** Get and find the service info and the caller's own mapping, unpublish, a bad location. */
    static String findAndUnpublish(Wsdl2uddiApi api, UDDI_Inquiry_PortType inquiry, String url, String businessKey)
            throws Exception {
        Publish_wsdl publish = new Publish_wsdl();
        publish.setAuthInfo("alice");
        publish.setWsdlDetail(detail(url, businessKey, null));
        String serviceKey = api.publish_wsdl(publish).getWsdlMapping().getServices().getServiceArrayList().get(0)
                .getServiceKey();
        Get_wsdlServiceInfo get = new Get_wsdlServiceInfo();
        get.setServiceKey(serviceKey);
        // Getting by the service key yields the service name and port count, printed as
        // name/count.
        WsdlServiceInfo got = api.get_wsdlServiceInfo(get).getWsdlServiceInfoArrayList().get(0);
        Find_wsdlServiceInfo find = new Find_wsdlServiceInfo();
        find.setWsdl(location(url));
        // Finding by the WSDL location must return the service just published as its first info.
        WsdlServiceInfos found = api.find_wsdlServiceInfo(find);
        Find_wsdlMapping findMapping = new Find_wsdlMapping();
        findMapping.setAuthInfo("alice");
        findMapping.setWsdl(location(url));
        // The ownEntities qualifier limits the mapping to the caller's entities, so portTypes,
        // bindings and services are each counted for this publisher.
        findMapping.addFindQualifier("ownEntities");
        WsdlMapping mapping = api.find_wsdlMapping(findMapping);
        // the service is alice's own, not another publisher's
        findMapping.setAuthInfo("bob");
        // The flag is true only if the second publisher's own search returns services.
        boolean bob = api.find_wsdlMapping(findMapping).getServices() != null;
        Unpublish_wsdl unpublish = new Unpublish_wsdl();
        unpublish.setAuthInfo("alice");
        unpublish.setWsdlDetail(detail(url, businessKey, null));
        api.unpublish_wsdl(unpublish);
        Get_serviceDetail getService = new Get_serviceDetail();
        getService.addServiceKey(serviceKey);
        String gone;
        // After the unpublish, a get of the service key should throw; its errno is recorded, or
        // "no" if the service is still there.
        try {
            inquiry.get_serviceDetail(getService);
            gone = "no";
        } catch (UDDIException e) {
            gone = String.valueOf(e.getErrno());
        }
        String bad;
        try {
            // The same request is reused with the location of a file that was never written, and
            // the first five characters of the error message are recorded.
            publish.setWsdlDetail(detail(url.replace(".wsdl", "-missing.wsdl"), businessKey, null));
            api.publish_wsdl(publish);
            bad = "none";
        } catch (UDDIException e) {
            bad = e.getMessage().substring(0, 5);
        }
        return "get=" + got.getName() + "/" + got.getPortInfoArrayList().size()
               + " find=" + found.getWsdlServiceInfoArrayList().get(0).getServiceKey().equals(serviceKey)
               + " mapping=" + mapping.getPortTypes().getPortTypeArrayList().size() + "/"
               + mapping.getBindings().getBindingArrayList().size() + "/" + mapping.getServices().getServiceArrayList().size()
               + " bob=" + bob + " gone=" + gone + " tModels=" + tModels(inquiry, "Stock") + " bad=" + bad;
    }

    /** A caller without the publish permission (anonymous) is refused; finding is allowed (the two
     * services that publish() put in the registry from the document). */
    static String permission(Wsdl2uddiApi api, String url, String businessKey) throws Exception {
        // No authInfo is set, so this publish is made without a caller, and its errno is recorded.
        Publish_wsdl publish = new Publish_wsdl();
        publish.setWsdlDetail(detail(url, businessKey, null));
        String refused;
        try {
            api.publish_wsdl(publish);
            refused = "no";
        } catch (UDDIException e) {
            refused = String.valueOf(e.getErrno());
        }
        Find_wsdlServiceInfo find = new Find_wsdlServiceInfo();
        find.setWsdl(location(url));
        String found;
        try {
            // Finding takes no authInfo, and a refusal there would be recorded by its errno
            // instead of a count.
            found = String.valueOf(api.find_wsdlServiceInfo(find).getWsdlServiceInfoArrayList().size());
        } catch (UDDIException e) {
            found = String.valueOf(e.getErrno());
        }
        return "publish=" + refused + " find=" + found;
    }

    /** A service mapping that lists only Port1 still publishes Port2, whose documentation opens with
     * a comment. */
    static String mappedPort(Wsdl2uddiApi api, UDDI_Inquiry_PortType inquiry, String url, String businessKey)
            throws Exception {
        // The mapping names only Port1 of the service; the printed count of binding templates
        // shows whether Port2 was published too.
        Port port = new Port();
        port.setName("Port1");
        Ports ports = new Ports();
        ports.addPort(port);
        Service service = new Service();
        service.setName("PartsService");
        service.setNamespace("urn:demo:Parts");
        service.setPorts(ports);
        Services services = new Services();
        services.addService(service);
        WsdlDetail detail = detail(url, businessKey, null);
        detail.getWsdlMapping().setServices(services);
        Publish_wsdl publish = new Publish_wsdl();
        publish.setAuthInfo("alice");
        publish.setWsdlDetail(detail);
        Get_serviceDetail get = new Get_serviceDetail();
        get.addServiceKey(api.publish_wsdl(publish).getWsdlMapping().getServices().getServiceArrayList().get(0)
                .getServiceKey());
        return "bindings=" + inquiry.get_serviceDetail(get).getBusinessServiceArrayList().get(0)
                .getBindingTemplateArrayList().size();
    }

    /** An unpublish whose mapping lists only the service removes it and leaves the tModels. */
    static String listedOnly(Wsdl2uddiApi api, UDDI_Inquiry_PortType inquiry, String url, String businessKey)
            throws Exception {
        Publish_wsdl publish = new Publish_wsdl();
        publish.setAuthInfo("alice");
        publish.setWsdlDetail(detail(url, businessKey, null));
        Get_serviceDetail get = new Get_serviceDetail();
        get.addServiceKey(api.publish_wsdl(publish).getWsdlMapping().getServices().getServiceArrayList().get(0)
                .getServiceKey());
        // The unpublish mapping names only the service, with no port types or bindings; the
        // service's disappearance and the remaining Cargo tModel count are printed.
        Service service = new Service();
        service.setName("CargoService");
        service.setNamespace("urn:demo:Cargo");
        Services services = new Services();
        services.addService(service);
        WsdlDetail detail = detail(url, businessKey, null);
        detail.getWsdlMapping().setServices(services);
        Unpublish_wsdl unpublish = new Unpublish_wsdl();
        unpublish.setAuthInfo("alice");
        unpublish.setWsdlDetail(detail);
        api.unpublish_wsdl(unpublish);
        String gone;
        try {
            inquiry.get_serviceDetail(get);
            gone = "no";
        } catch (UDDIException e) {
            gone = String.valueOf(e.getErrno());
        }
        return "gone=" + gone + " tModels=" + tModels(inquiry, "Cargo");
    }

    /**
     * Saves a business under the given authInfo and returns its registry-assigned key, giving each
     * v2 publisher a business of its own.
     */
    static String v2Business(org.ixretia.uddi.client.v2.Publish publication, String who) throws Exception {
        org.ixretia.uddi.client.v2.struct.BusinessEntity business = new org.ixretia.uddi.client.v2.struct.BusinessEntity();
        business.addName(new org.ixretia.uddi.client.v2.struct.Name("Acme"));
        org.ixretia.uddi.client.v2.struct.Save_business save = new org.ixretia.uddi.client.v2.struct.Save_business();
        save.addBusinessEntity(business);
        save.setAuthInfo(who);
        return publication.save_business(save).getBusinessEntityArrayList().get(0).getBusinessKey();
    }

    static org.ixretia.uddi.client.wsdl2uddi.v2.struct.WsdlDetail v2Detail(String url, String businessKey,
            org.ixretia.uddi.client.wsdl2uddi.v2.struct.PublishingMethod method) throws Exception {
        org.ixretia.uddi.client.wsdl2uddi.v2.struct.WsdlMapping mapping = new org.ixretia.uddi.client.wsdl2uddi.v2.struct.WsdlMapping();
        mapping.setBusinessKey(businessKey);
        // The method is left unset when null, so the server applies its default.
        if (method != null) {
            mapping.setPublishingMethod(method);
        }
        org.ixretia.uddi.client.wsdl2uddi.v2.struct.Wsdl wsdl = new org.ixretia.uddi.client.wsdl2uddi.v2.struct.Wsdl();
        wsdl.setWsdlLocation(url);
        org.ixretia.uddi.client.wsdl2uddi.v2.struct.WsdlDetail detail = new org.ixretia.uddi.client.wsdl2uddi.v2.struct.WsdlDetail();
        detail.setWsdl(wsdl);
        detail.setWsdlMapping(mapping);
        return detail;
    }

    static String v2Save(org.ixretia.uddi.client.v2.Inquire inquiry, org.ixretia.uddi.client.v2.Publish publication,
                         String who, org.ixretia.uddi.client.wsdl2uddi.v2.struct.WsdlDetail detail) throws Exception {
        org.ixretia.uddi.client.wsdl2uddi.v2.struct.Publish_wsdl publish = new org.ixretia.uddi.client.wsdl2uddi.v2.struct.Publish_wsdl();
        publish.setAuthInfo(who);
        publish.setWsdlDetail(detail);
        org.ixretia.uddi.client.wsdl2uddi.v2.struct.Service service = com.ixretia.uddi.wsdl2uddi.v2.util.WsdlSave
                .getInstance(inquiry, publication).save(publish).getWsdlMapping().getServices().getServiceArrayList().get(0);
        // The key may be on the service itself or only on its nested business service.
        return service.getServiceKey() != null ? service.getServiceKey() : service.getBusinessService().getServiceKey();
    }

    /** The v2 publish, find, get and unpublish through WsdlSave and its siblings; once bob has published
     * the same document as a new service, alice's next publish still reuses her own, and her unpublish
     * leaves bob's. */
    static String v2(org.ixretia.uddi.client.v2.Inquire inquiry, org.ixretia.uddi.client.v2.Publish publication,
                     String url) throws Exception {
        String businessKey = v2Business(publication, "alice");
        org.ixretia.uddi.client.wsdl2uddi.v2.struct.WsdlDetail detail = v2Detail(url, businessKey, null);
        String serviceKey = v2Save(inquiry, publication, "alice", detail);
        org.ixretia.uddi.client.v2.struct.Get_serviceDetail getService = new org.ixretia.uddi.client.v2.struct.Get_serviceDetail();
        getService.addServiceKey(serviceKey);
        int bindings = inquiry.get_serviceDetail(getService).getBusinessServiceArrayList().get(0).getBindingTemplateArrayList().size();
        org.ixretia.uddi.client.wsdl2uddi.v2.struct.Find_wsdlServiceInfo find = new org.ixretia.uddi.client.wsdl2uddi.v2.struct.Find_wsdlServiceInfo();
        find.setWsdl(detail.getWsdl());
        int found = com.ixretia.uddi.wsdl2uddi.v2.util.WsdlFind.getInstance(inquiry, publication).find(find)
                .getWsdlServiceInfoArrayList().get(0).getPortInfoArrayList().size();
        // The second user publishes the same document into a business of its own with create,
        // which gives a separate service.
        String bobKey = v2Save(inquiry, publication, "bob", v2Detail(url, v2Business(publication, "bob"),
                org.ixretia.uddi.client.wsdl2uddi.v2.struct.PublishingMethod.create));
        // True when the first user's next default publish returns the key of that user's own
        // existing service, not the one the second user created.
        boolean again = serviceKey.equals(v2Save(inquiry, publication, "alice", v2Detail(url, businessKey, null)));
        org.ixretia.uddi.client.wsdl2uddi.v2.struct.Unpublish_wsdl unpublish = new org.ixretia.uddi.client.wsdl2uddi.v2.struct.Unpublish_wsdl();
        unpublish.setAuthInfo("alice");
        unpublish.setWsdlDetail(v2Detail(url, businessKey, null));
        com.ixretia.uddi.wsdl2uddi.v2.util.WsdlDelete.getInstance(inquiry, publication).delete(unpublish);
        String gone;
        try {
            inquiry.get_serviceDetail(getService);
            gone = "no";
        } catch (org.ixretia.uddi.client.v2.UDDIException e) {
            gone = String.valueOf(e.getErrno());
        }
        getService = new org.ixretia.uddi.client.v2.struct.Get_serviceDetail();
        getService.addServiceKey(bobKey);
        int bob = inquiry.get_serviceDetail(getService).getBusinessServiceArrayList().size();
        return "bindings=" + bindings + " found=" + found + " again=" + again + " gone=" + gone + " bob=" + bob;
    }

    public static void main(String[] args) throws Exception {
        // In server mode the class only hands the home path to StartServer.
        if ("server".equals(args[0])) {
            StartServer.main(new String[] {args[1]});
            return;
        }
        Wasp.init();
        // The registry base URL is built from the HTTP port passed by run().
        String registry = "http://127.0.0.1:" + args[1] + "/uddi/";
        UDDI_Inquiry_PortType inquiry = UDDIInquiryStub.getInstance(registry);
        UDDI_Publication_PortType publication = UDDIPublishStub.getInstance(registry);
        BusinessEntity business = new BusinessEntity();
        business.addName(new Name("Acme"));
        Save_business save = new Save_business();
        save.addBusinessEntity(business);
        save.setAuthInfo("alice");
        // This business, saved under the first user's authInfo, receives every v3 publish below.
        String businessKey = publication.save_business(save).getBusinessEntityArrayList().get(0).getBusinessKey();
        Wsdl2uddiApi api = Wsdl2uddiApiImpl.getApiInstance(inquiry, publication);
        // File.toURI adds a trailing slash for an existing directory, so appending a file name
        // gives a valid file URL.
        String dir = new File(args[2]).toURI().toString();
        System.out.println("publish " + publish(api, inquiry, dir + "orders.wsdl", businessKey));
        System.out.println("findAndUnpublish " + findAndUnpublish(api, inquiry, dir + "stock.wsdl", businessKey));
        System.out.println("permission " + permission(api, dir + "orders.wsdl", businessKey));
        System.out.println("mappedPort " + mappedPort(api, inquiry, dir + "parts.wsdl", businessKey));
        System.out.println("listedOnly " + listedOnly(api, inquiry, dir + "cargo.wsdl", businessKey));
        Class[] v2 = {org.ixretia.uddi.client.v2.Inquire.class, org.ixretia.uddi.client.v2.Publish.class};
        // One dynamic proxy implements both v2 interfaces with a single handler, so the same
        // object serves as the inquiry and the publication port.
        Object port = Proxy.newProxyInstance(Wsdl2uddiTest.class.getClassLoader(), v2,
                new org.ixretia.uddi.client.vv.v2.UDDIValidateValuesStub(registry));
        System.out.println("v2 " + v2((org.ixretia.uddi.client.v2.Inquire) port, (org.ixretia.uddi.client.v2.Publish) port,
                                        dir + "orders.wsdl"));
        // Exiting closes the client's output, which ends the read loop in run().
        System.exit(0);
    }

    /**
     * Builds a command that runs this class in a new JVM with this JVM's java binary and class
     * path, preferring the surefire test class path when set. stderr is merged into stdout so one
     * stream carries all output.
     */
    private static ProcessBuilder java(String... args) {
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        // Four slots for the java binary, -cp, the class path and the main class, then the role
        // arguments.
        String[] cmd = new String[args.length + 4];
        cmd[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
        cmd[1] = "-cp";
        cmd[2] = cp;
        cmd[3] = Wsdl2uddiTest.class.getName();
        System.arraycopy(args, 0, cmd, 4, args.length);
        return new ProcessBuilder(cmd).redirectErrorStream(true);
    }

    @BeforeClass
    public static void run() throws Exception {
        File home = tmp.newFolder("home");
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
        // The free port becomes the server's HTTP port and is passed to the client as the registry
        // port.
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Path conf = home.toPath().resolve("conf/serverconf.xml");
        String text = new String(Files.readAllBytes(conf), "UTF-8");
        // the HTTP, SNMP agent and trap, and Rendezvous ports
        Files.write(conf, text.replace("port=\"6060\"", "port=\"" + port + "\"").replace("\"1161\"", "\"" + TestServer.freePort() + "\"")
                .replace("\"1162\"", "\"" + TestServer.freePort() + "\"").replace("\"7500\"", "\"" + TestServer.freePort() + "\"").getBytes("UTF-8"));
        File wsdls = tmp.newFolder("wsdl");
        Files.write(new File(wsdls, "orders.wsdl").toPath(), wsdl("Orders").getBytes("UTF-8"));
        Files.write(new File(wsdls, "stock.wsdl").toPath(), wsdl("Stock").getBytes("UTF-8"));
        Files.write(new File(wsdls, "cargo.wsdl").toPath(), wsdl("Cargo").getBytes("UTF-8"));
        // The second port of the parts document gets documentation that opens with an XML comment,
        // the case mappedPort checks.
        Files.write(new File(wsdls, "parts.wsdl").toPath(), wsdl("Parts").replace("<soap:address location='http://localhost/2'/>",
                "<documentation><!-- spare -->Second port</documentation><soap:address location='http://localhost/2'/>").getBytes("UTF-8"));
        // Server output goes to server.log, so nothing has to drain the process pipe.
        server = java("server", home.getPath()).redirectOutput(new File(tmp.getRoot(), "server.log")).start();
        long end = System.currentTimeMillis() + 90000;
        // Tries to connect every 300 ms for up to 90 seconds; when the deadline passes the loop
        // just ends and the client starts anyway.
        while (System.currentTimeMillis() < end) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                break;
            } catch (Exception e) {
                Thread.sleep(300);
            }
        }
        Process client = java("client", String.valueOf(port), wsdls.getPath()).start();
        InputStream in = client.getInputStream();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // Reads byte by byte until end of stream, which comes when the client exits.
        for (int c; (c = in.read()) >= 0;) {
            b.write(c);
        }
        client.waitFor();
        out = b.toString("UTF-8");
    }

    @AfterClass
    public static void stopServer() {
        // server stays null if the process never started.
        if (server != null) {
            server.destroy();
        }
    }

    @Test
    public void publishWithEachMethod() {
        // 2 tModels and a service with 2 binding templates; reuse and rewrite keep the keys,
        // ignore publishes nothing, create makes new tModels
        assertTrue(out, out.contains("publish bindings=2 ports=true default:same:2 reuse:same:2 rewrite:same:2 ignore:none:2 create:new:4"));
    }

    @Test
    public void findGetAndUnpublish() {
        // The service info has two ports, and the own-entities mapping holds one portType, one
        // binding and one service. The other user finds none of them, no Stock tModels remain
        // after the unpublish, and the missing file yields the recorded message prefix.
        assertTrue(out, out.contains("findAndUnpublish get=StockService/2 find=true mapping=1/1/1 bob=false gone=10210 tModels=0 bad=24017"));
    }

    @Test
    public void v2PublishFindUnpublish() {
        // Two binding templates and two ports are found, the first user's republish reuses her
        // key, her service is gone after delete, and the other user's service remains.
        assertTrue(out, out.contains("v2 bindings=2 found=2 again=true gone=10210 bob=1"));
    }

    @Test
    public void unlistedPortOfMappedServiceIsPublished() {
        // Port2 was published even though the mapping listed only Port1.
        assertTrue(out, out.contains("mappedPort bindings=2"));
    }

    @Test
    public void unpublishOfAListedServiceLeavesItsTModels() {
        // The service is gone while both Cargo tModels stay.
        assertTrue(out, out.contains("listedOnly gone=10210 tModels=2"));
    }

    @Test
    public void callerWithoutPermissionIsRefused() {
        // The publish without authInfo is refused, while the find still returns the two services
        // that publish() created from the same document.
        assertTrue(out, out.contains("permission publish=10140 find=2"));
    }
}
