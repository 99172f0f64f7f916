/*
 * Builds deployable package content for web services: it gathers service classes, generates WSDL
 * definitions from them and creates or updates a deployment descriptor with instance, endpoint and
 * processing entries. The many preparePackageContent overloads fill in defaults (service name,
 * endpoint, package QName, binding and encoding style, protocol, attachment type) and funnel into
 * one core overload. That core reads services already in the descriptor, optionally regenerates
 * their WSDL, then generates WSDL for the requested services, writes them into the descriptor and
 * adds the WSDL items and classes to the content. ServiceInfoHolder objects carry each service's
 * settings and receive the generated WSDL, its service QName and its URI along the way.
 */
package com.garnetor.wasp.tools.deployment.packagemaker;

import com.garnetor.wasp.tools.common.DefaultValuesHelper;
import com.garnetor.wasp.tools.deployment.jarpackager.DefinitionContentItem;
import com.garnetor.wasp.tools.deployment.jarpackager.PackageContent;
import com.garnetor.wasp.tools.deployment.jarpackagerimpl.ClassResourceContentItemImpl;
import com.garnetor.wasp.tools.deployment.jarpackagerimpl.DefinitionContentItemFactoryImpl;
import com.garnetor.wasp.tools.deployment.jarpackagerimpl.PackageContentFactoryImpl;
import com.ixretia.wasp.dd.BuilderImpl;
import com.ixretia.wasp.dd.DeploymentDescriptorImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.Service;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.tools.java2wsdl.Java2WSDL;
import org.garnetor.wasp.tools.java2wsdl.Java2WSDLFactory;
import org.ixretia.wasp.dd.Builder;
import org.ixretia.wasp.dd.DeploymentDescriptor;
import org.ixretia.wasp.dd.DeploymentException;
import org.ixretia.wasp.dd.DuplicatedNameException;
import org.ixretia.wasp.dd.Processing;
import org.ixretia.wasp.dd.ServiceEndpoint;
import org.ixretia.wasp.dd.ServiceInstance;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Stateless helper reached through create(); every call works only on the content, maps and
 * descriptor passed in, plus the shared static document builder.
 */
public class PackageContentHelperImpl implements PackageContentHelper {

    /**
     * Suffixes appended to a service name to form its instance and processing names, e.g.
     * "Calc_inst" and "Calc_processing", and the extension for its WSDL file name, e.g.
     * "Calc.wsdl".
     */
    private static final String INSTANCE_POSTFIX = "_inst";
    private static final String PROCESSING_POSTFIX = "_processing";
    private static final String WSDL_EXTENSION = ".wsdl";

    /**
     * Fallbacks for the package target namespace, descriptor version and package name when the
     * caller or descriptor gives none.
     */
    private static final String DEF_PACK_TNS = "http://my.org";
    private static final String DEF_VERSION = "1.0";
    private static final String DEF_PACK_NAME = "MyPackage";

    /**
     * Lazily created by create(); once set, the same object is returned on every later call.
     */
    private static PackageContentHelper instance;
    /**
     * Shared by every call that adds a validation element to a service endpoint; configured once
     * in the static block below.
     */
    private static DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
    private static DocumentBuilder documentBuilder;

    static {
        // Namespace awareness is needed because the validation element is built with
        // createElementNS; validation is off since the builder only creates new documents.
        documentBuilderFactory.setNamespaceAware(true);
        documentBuilderFactory.setValidating(false);

        try {
            // Runs once at class load; a configuration failure is rethrown unchecked, so the class
            // fails to initialise rather than running with no builder.
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
        } catch (ParserConfigurationException ex) {
            throw new RuntimeWrappedException(ex);
        }
    }

    /**
     * Bundles a loaded service class with the generation settings taken from its
     * ServiceInfoHolder; -1 styles, protocol 0 and a null attachment type mean the defaults are
     * used in generateWSDLs.
     */
    static class Java2WSDLPropertiesHolder {

        Class clazz;
        int bidStyle;
        int encStyle;
        int protocol;
        String attachmentType;

        public Java2WSDLPropertiesHolder(Class clazz, int bidStyle, int encStyle, int protocol, String attachmentType) {
            this.clazz = clazz;
            this.bidStyle = bidStyle;
            this.encStyle = encStyle;
            this.protocol = protocol;
            this.attachmentType = attachmentType;
        }
    }

    /**
     * Private so that instances come only from create().
     */
    private PackageContentHelperImpl() {
    }

    /**
     * Not synchronized: the null check and assignment are not atomic, so concurrent first calls
     * may each construct an object.
     */
    public static PackageContentHelper create() {
        if (instance == null) {
            instance = new PackageContentHelperImpl();
        }

        return instance;
    }

    /**
     * Prepares data in PackageContent. The serviceName to be deployed is
     * specified in ServiceInfoHolder. The serviceName is used also as name of
     * the resulting package if no packageName is given.
     *
     * This method allows to set up properties for the service such as
     * bindingStyle and encoding.
     *
     * @param serviceInfo Information about service to be deployed
     * @param loader
     * @param packageName
     * @return PackageContent object which can be used for service deployment.
     * @throws PackageContentException
     */
    @Override
    public PackageContent preparePackageContent(ServiceInfoHolder serviceInfo, ClassLoader loader, QName packageName) throws PackageContentException {

        // Wraps the single holder in a one-entry map keyed by the service name and hands it to the
        // map-based overload.
        HashMap hm = new HashMap();
        String serviceName = serviceInfo.getServiceName();

        // With no explicit service name the simple class name is used, e.g. service class
        // "com.example.Calc" gives "Calc"; a null service class as well would fail here with a
        // NullPointerException.
        if (serviceName == null) {
            serviceName = serviceInfo.getServiceClass();
            //serviceClass can be fully qualified name.
            if (serviceName.lastIndexOf(".") > -1) {
                serviceName = serviceName.substring(serviceName.lastIndexOf(".") + 1);
            }
        }

        hm.put(serviceName, serviceInfo);

        // Without a package name the package is named after the service, e.g. QName(DEF_PACK_TNS,
        // "Calc").
        if (packageName == null) {
            QName def_packageName = new QName(DEF_PACK_TNS, serviceName);
            return preparePackageContent(hm, loader, def_packageName);
        } else {
            return preparePackageContent(hm, loader, packageName);
        }
    }

    /**
     * Prepares data in PackageContent. The serviceName to be deployed is
     * specified in map of ServiceInfoHolders. The serviceName is used also as
     * key in map. The serviceInfo is then ServiceInfoHolder object which
     * contains data about service implementation class.
     *
     * @param serviceInfos Map of servicesInfos to be deployed.
     * @param loader
     * @param packageName (includes targetNamespace) for package. If not
     * specified in deploymentDescriptor of pcontent
     * @return PackageContent object which can be used for service deployment.
     * @throws PackageContentException
     */
    @Override
    public PackageContent preparePackageContent(Map serviceInfos, ClassLoader loader, QName packageName) throws PackageContentException {

        // Starts from a fresh, empty content object, so the core overload below will always create
        // a new deployment descriptor for it.
        PackageContent pcont = PackageContentFactoryImpl.instance().create();
        return preparePackageContent(pcont, serviceInfos, loader, packageName);
    }

    //preparePackageContent signatures - short forms
    @Override
    public PackageContent preparePackageContent(String className, ClassLoader loader) throws PackageContentException {
        // The short forms turn one class name into a one-element array that also serves as the
        // service class, and pass null where no endpoint URI is given.
        return preparePackageContent(new String[]{className}, className, null, loader);
    }

    @Override
    public PackageContent preparePackageContent(String className, String uri, ClassLoader loader) throws PackageContentException {
        return preparePackageContent(new String[]{className}, className, uri, loader);
    }

    @Override
    public PackageContent preparePackageContent(String className, String uri, ClassLoader loader, int bidStyle, int encStyle) throws PackageContentException {
        return preparePackageContent(new String[]{className}, className, uri, loader, bidStyle, encStyle);
    }

    @Override
    public PackageContent preparePackageContent(String[] classNames, String serviceClassName, ClassLoader loader) throws PackageContentException {
        return preparePackageContent(classNames, serviceClassName, null, loader);
    }

    @Override
    public PackageContent preparePackageContent(String[] classNames, String serviceClassName, String uri, ClassLoader loader) throws PackageContentException {
        // Binding and encoding styles left out by the caller come from DefaultValuesHelper.
        return preparePackageContent(classNames, serviceClassName, uri, loader,
                DefaultValuesHelper.getInstance().getDefaultBindingStyle(),
                DefaultValuesHelper.getInstance().getDefaultEncodingStyle());
    }

    @Override
    public PackageContent preparePackageContent(String[] classNames, String serviceClassName, String uri, ClassLoader loader, int bidStyle, int encStyle) throws PackageContentException {

        // Checked here because the simple name below is derived from the service class name before
        // the later overload's own checks run.
        if (serviceClassName == null) {
            throw new PackageContentException("ServiceClassName is null.");
        }

        //package name is serviceclass name without package prefix
        String serviceName = serviceClassName;
        if (serviceName.lastIndexOf(".") > -1) {
            serviceName = serviceName.substring(serviceName.lastIndexOf(".") + 1);
        }

        // Package QName defaults to the simple class name under DEF_PACK_TNS, e.g.
        // "com.example.Calc" gives local part "Calc".
        QName packageName = new QName(DEF_PACK_TNS, serviceName);

        return preparePackageContent(classNames, serviceClassName, uri, loader, packageName, bidStyle, encStyle);
    }

    @Override
    public PackageContent preparePackageContent(String className, String uri, ClassLoader loader, QName packageName) throws PackageContentException {
        return preparePackageContent(new String[]{className}, className, uri, loader, packageName);
    }

    @Override
    public PackageContent preparePackageContent(String[] classNames, String serviceClassName, String uri, ClassLoader loader, QName packageName) throws PackageContentException {
        return preparePackageContent(classNames, serviceClassName, uri, loader, packageName,
                DefaultValuesHelper.getInstance().getDefaultBindingStyle(),
                DefaultValuesHelper.getInstance().getDefaultEncodingStyle());
    }

    @Override
    public PackageContent preparePackageContent(String[] classNames, String serviceClassName, String uri, ClassLoader loader, QName packageName, int bidStyle, int encStyle) throws PackageContentException {

        // Builds a one-service map from plain class names; no existing content is involved, so the
        // core overload always creates a new descriptor here.
        PackageContent pcont = PackageContentFactoryImpl.instance().create();

        //create service info holder for service - to have classname
        ServiceInfoHolder sih = new ServiceInfoHolder();
        sih.setServiceClass(serviceClassName);

        if (serviceClassName == null) {
            throw new PackageContentException("serviceClassName has to be specified");
        }

        // classNames is iterated below, so null is rejected up front; an empty array is accepted
        // and adds no extra classes.
        if (classNames == null) {
            throw new PackageContentException("class array has to be specified");
        }

        //endpoint is service class name without package prefix
        String serviceName = serviceClassName;
        if (serviceName.lastIndexOf(".") > -1) {
            serviceName = serviceName.substring(serviceName.lastIndexOf(".") + 1);
        }

        //addendpoint - to deployment desc.
        if (uri == null) {
            // With no URI the endpoint is the simple class name, e.g. "Calc"; addNewServiceToDD
            // later rejects a null endpoint, so one is always set here.
            sih.setEndpoint(serviceName);
        } else {
            sih.setEndpoint(uri);
        }

        sih.setBindingStyle(bidStyle);
        sih.setEncodingStyle(encStyle);

        // The map key is the simple name; it becomes the instance, endpoint, processing and WSDL
        // file names in the descriptor and content.
        Map serviceInfos = new HashMap();
        serviceInfos.put(serviceName, sih);

        //add classes to pgc
        for (int i = 0; i < classNames.length; i++) {
            // Each listed class is added as a class resource loaded through the given loader; the
            // service class is added again later by addClassesToContent unless it has the jndi:
            // prefix.
            pcont.addClass(new ClassResourceContentItemImpl(classNames[i], null, loader));
        }

        // A null package name falls back to the same default QName used by the shorter overloads.
        QName pcgName = packageName;
        if (pcgName == null) {
            pcgName = new QName(DEF_PACK_TNS, serviceName);
        }

        return preparePackageContent(pcont, serviceInfos, loader, pcgName);
    }

    @Override
    public PackageContent preparePackageContent(String className, String uri, ClassLoader loader, QName packageName, int bidStyle, int encStyle) throws PackageContentException {
        return preparePackageContent(new String[]{className}, className, uri, loader, packageName, bidStyle, encStyle);
    }

    /**
     * Modifies data in PackageContent. The service to be deployed is specified
     * with ServiceInfoHolder.
     *
     * For each ServiceInfo in the Map a WSDL is generated if requested and
     * the deployment descriptor is updated - either an existing service entry
     * gets its WSDL section updated or new deployment descriptor elements are
     * created. If there was no deploymentDescriptor supplied in
     * PackageContent, a new one is created.
     *
     * If there is more than one service in serviceInfos map and you call this
     * method more than one times, specify _different_ DeploymentDescriptor for
     * each call. e.g. create two PackageContent, then merge them - merging
     * action
     *
     * Map serviceInfos contains datas like serviceClass name,
     * java2wsdl parameters, WSDL service, location endpoint etc.
     *
     * @param pcontent Will be updated - either create new deploymentDescriptor
     * or will modify existing. If wsdlfile is not present creates them.
     * @param serviceInfos Map of serviceinfos which will be used for updating
     * pcontent
     * @param loader Classloader containing all classes mentioned in Map
     * serviceInfos.
     * @return PakageContent object ready for service deployment.
     * @throws PackageContentException
     */
    @Override
    public PackageContent preparePackageContent(PackageContent pcontent, Map serviceInfos, ClassLoader loader) throws PackageContentException {
        // Defaults generateWSDL to false, so services already in the descriptor keep their
        // existing WSDL.
        return preparePackageContent(pcontent, serviceInfos, loader, false);
    }

    /**
     * See preparePackageContent(PackageContent, Map, ClassLoader) for more
     * information. sets TNS attribute
     *
     * @param pcontent
     * @param serviceInfos
     * @param loader
     * @param generateWSDL if true: regenerate all wsdl files
     * @return
     * @throws PackageContentException
     */
    @Override
    public PackageContent preparePackageContent(PackageContent pcontent, Map serviceInfos, ClassLoader loader, boolean generateWSDL) throws PackageContentException {
        //check if deployment descriptor is set in content
        PackageContent pc = pcontent;
        // A null content is replaced by a new empty one before its descriptor is read.
        if (pc == null) {
            pc = PackageContentFactoryImpl.instance().create();
        }

        // An existing descriptor keeps its own target namespace and name, with DEF_PACK_NAME when
        // the name is null; otherwise the package gets the default namespace and name.
        DeploymentDescriptor dd = pc.getDeploymentDescriptor();
        if (dd != null) {
            QName packageName = new QName(dd.getTargetNamespace(), dd.getName() != null ? dd.getName() : DEF_PACK_NAME);
            if (packageName == null) {
                throw new PackageContentException("Package name isn't specified");
            }
            return preparePackageContent(pc, serviceInfos, loader, packageName, generateWSDL);
        } else {
            return preparePackageContent(pc, serviceInfos, loader, new QName(DEF_PACK_TNS, DEF_PACK_NAME), generateWSDL);
        }
    }

    @Override
    public PackageContent preparePackageContent(PackageContent pcontent, Map serviceInfos, ClassLoader loader, QName packageName) throws PackageContentException {
        return preparePackageContent(pcontent, serviceInfos, loader, packageName, false);
    }

    /**
     * Creates an empty descriptor named by the QName's local part with its namespace as target
     * namespace; the package name must not be null.
     */
    private DeploymentDescriptor createNewDeploymentDescriptor(QName packageName, String version) throws PackageContentException {
        Builder builder = null;
        if (packageName == null) {
            throw new PackageContentException("Package name has to be specified");
        }

        try {
            builder = new BuilderImpl.BuilderFactoryImpl().createBuilder();
        } catch (DeploymentException ex) {
            throw new PackageContentException("Unable to create new deployment descriptor:" + ex.getMessage());
        }

        // The cast to DeploymentDescriptorImpl is needed to allow setting a location, which is
        // then cleared so the new descriptor has no location.
        DeploymentDescriptor dd = builder.create(packageName.getLocalPart(), packageName.getNamespaceURI(), version);
        ((DeploymentDescriptorImpl) dd).setCanSetLocation(true);
        dd.setLocation(null);
        return dd;
    }

    @Override
    public PackageContent preparePackageContent(PackageContent pcontent, Map serviceInfos, ClassLoader loader, QName packageName, boolean generateWSDL) throws PackageContentException {
        return preparePackageContent(pcontent, serviceInfos, loader, packageName, generateWSDL,
                DefaultValuesHelper.getInstance().getDefaultBindingStyle(),
                DefaultValuesHelper.getInstance().getDefaultEncodingStyle());
    }

    @Override
    public PackageContent preparePackageContent(PackageContent pcontent, Map serviceInfos, ClassLoader loader, QName packageName, boolean generateWSDL, int bidStyle, int encStyle, int protocol, String attachmentType) throws PackageContentException {

        //check if deployment descriptor is set in content
        PackageContent pcont;
        // A null content is replaced by a new one, which is the object returned to the caller.
        if (pcontent == null) {
            pcont = PackageContentFactoryImpl.instance().create();
        } else {
            pcont = pcontent;
        }

        if (serviceInfos == null) {
            throw new PackageContentException("Map of service infos is null");
        }

        // The descriptor is created only when missing; an existing one is reused and only gets the
        // package local part as name if it had none.
        DeploymentDescriptor dd = pcont.getDeploymentDescriptor();
        if (dd == null) {
            dd = createNewDeploymentDescriptor(packageName, DEF_VERSION);
            pcont.setDeploymentDescriptor(dd);
        } else {
            if (dd.getName() == null) {      //if dd has no name, use the one from packagename
                dd.setName(packageName.getLocalPart());
            }
        }
        // Turns every endpoint already in the descriptor into a holder using this call's styles,
        // protocol and attachment type, so those services can have their WSDL regenerated with the
        // same settings.
        Map ddServices = getServiceInfosFromDD(dd, bidStyle, encStyle, protocol, attachmentType);
        //generate wsdls for services found in dd - only if requested
        if (ddServices.keySet().size() > 0 && generateWSDL) {
            // Regeneration is forced for the descriptor's services; updateDD then finds each name
            // already present and only rewrites its WSDL QName and URI.
            generateWSDLs(ddServices, loader, true);
            updateDD(ddServices, dd, false);
            addDefsToContent(ddServices, pcont);
        }

        //generate wsdl for services present in map
        generateWSDLs(serviceInfos, loader, false);

        // When the descriptor already had services, new instance and processing names get a random
        // part so they are less likely to clash with existing entries; e.g. "Calc" becomes
        // "Calc4821_inst".
        if (ddServices.size() > 0) {
            updateDD(serviceInfos, dd, true); //instance and processing names get a random suffix
        } else {
            updateDD(serviceInfos, dd, false);
        }
        // WSDL items are added only for holders marked to create WSDL; classes are added last,
        // after the descriptor has been updated.
        addDefsToContent(serviceInfos, pcont);

        //add classes to pgc
        addClassesToContent(serviceInfos, pcont, loader);

        return pcont;
    }

    @Override
    public PackageContent preparePackageContent(PackageContent pcontent, Map serviceInfos, ClassLoader loader, QName packageName,
            boolean generateWSDL, int bidStyle, int encStyle) throws PackageContentException {

        // Protocol and attachment type left out by the caller come from DefaultValuesHelper.
        return preparePackageContent(pcontent, serviceInfos, loader, packageName, generateWSDL, bidStyle, encStyle,
                DefaultValuesHelper.getInstance().getDefaultProtocol(), DefaultValuesHelper.getInstance().getDefaultAttachmentType());
    }

    /**
     * Adds one class resource per service; services whose class starts with "jndi:" are skipped
     * since they do not name a class to load.
     */
    private void addClassesToContent(Map serviceInfos, PackageContent pcont, ClassLoader loader) {
        Iterator it = serviceInfos.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            ServiceInfoHolder sih = (ServiceInfoHolder) serviceInfos.get(key);

            //check if className does not have jndi prefix
            if (!isJndiClass(sih.getServiceClass())) {
                pcont.addClass(new ClassResourceContentItemImpl(sih.getServiceClass(), null, loader));
            }
        }
    }

    /**
     * Builds a holder per existing endpoint from the descriptor: implementation class from its
     * service instance, plus its current WSDL service QName and URI; the map is keyed by endpoint
     * name.
     */
    private Map getServiceInfosFromDD(DeploymentDescriptor dd, int bidStyle, int encStyle, int protocol, String attachmentType) throws PackageContentException {
        Map services = dd.getServiceEndpoints();
        Map retServices = new HashMap();

        String serviceClass = null;

        Iterator it = services.keySet().iterator();
        while (it.hasNext()) {
            String serviceName = (String) it.next();

            ServiceEndpoint service = (ServiceEndpoint) services.get(serviceName);
            QName wsdlServiceName = service.getWsdlServiceQName();

            String wsdlURI = service.getWsdlURI();

            ServiceInstance inst = service.getServiceInstance();
            // Every endpoint must reference a service instance, since the implementation class is
            // read from it.
            if (inst == null) {
                throw new PackageContentException("Unable to get service instance for service " + serviceName + " from supplied deployment descriptor.");
            }
            serviceClass = inst.getImplementationClass();

            // The endpoint name doubles as the holder's service name, so addDefinitionsToServices
            // later names its WSDL file after the endpoint, e.g. "Calc.wsdl".
            ServiceInfoHolder sih = new ServiceInfoHolder(serviceName, serviceClass, null, null, null, null, wsdlServiceName, wsdlURI, true, protocol, attachmentType);
            sih.setBindingStyle(bidStyle);
            sih.setEncodingStyle(encStyle);
            retServices.put(serviceName, sih);
        }

        return retServices;
    }

    /**
     * Generates one WSDL definition per service that needs one, then stores the definitions and
     * derived names back into the holders; force also assigns definitions to holders not marked to
     * create WSDL.
     */
    private void generateWSDLs(Map serviceInfos, ClassLoader loader, boolean force) throws PackageContentException {

        Java2WSDL java2wsdl = Java2WSDLFactory.newJava2WSDL();
        // One generator is shared by all services, so each setting is set again on every pass of
        // the loop rather than carried over from the previous class.
        java2wsdl.setReusingTypes(false);
        java2wsdl.setIntrospectingSources(true);

        if (loader != null) {
            java2wsdl.setClassloader(loader);
        }

        // Classes are loaded first, so a missing class fails the whole call before any definition
        // is generated.
        Java2WSDLPropertiesHolder[] java2wsdlProps = loadServiceClasses(serviceInfos, loader);
        Definition[] defs = new Definition[java2wsdlProps.length];

        // Each pass applies the holder's own value or the matching default, e.g. bidStyle -1 with
        // protocol 2 uses the default binding style but protocol 2.
        for (int i = 0; i < java2wsdlProps.length; i++) {
            //-1 (or 0 for protocol, null for attachment type) means "use default"
            if (java2wsdlProps[i].bidStyle != -1) {
                java2wsdl.setBindingStyle(java2wsdlProps[i].bidStyle);
            } else {
                java2wsdl.setBindingStyle(DefaultValuesHelper.getInstance().getDefaultBindingStyle());
            }

            if (java2wsdlProps[i].encStyle != -1) {
                java2wsdl.setSOAPEncoding(java2wsdlProps[i].encStyle);
            } else {
                java2wsdl.setSOAPEncoding(DefaultValuesHelper.getInstance().getDefaultEncodingStyle());
            }

            if (java2wsdlProps[i].protocol != 0) {
                java2wsdl.setProtocol(java2wsdlProps[i].protocol);
            } else {
                java2wsdl.setProtocol(DefaultValuesHelper.getInstance().getDefaultProtocol());
            }

            if (java2wsdlProps[i].attachmentType != null) {
                java2wsdl.setAttachmentType(java2wsdlProps[i].attachmentType);
            } else {
                java2wsdl.setAttachmentType(DefaultValuesHelper.getInstance().getDefaultAttachmentType());
            }

            // defs[i] lines up with the i-th holder returned by loadServiceClasses, in map
            // iteration order.
            defs[i] = java2wsdl.generateDefinition(java2wsdlProps[i].clazz);
        }

        //fill wsdl-related info into serviceInfos
        addDefinitionsToServices(serviceInfos, defs, force);
    }

    /**
     * For each service, an endpoint of the same name already in the descriptor only gets its WSDL
     * service QName and URI refreshed; other services get new instance, endpoint and processing
     * entries.
     */
    private void updateDD(Map serviceInfos, DeploymentDescriptor dd, boolean duplicateCheck) throws PackageContentException {
        Map services = dd.getServiceEndpoints();

        // Defaults are filled in before any entries are added, so the descriptor always leaves
        // here with a target namespace and version.
        setAllRequiredParams(dd);

        Iterator it = serviceInfos.keySet().iterator();
        while (it.hasNext()) {
            String serviceName = (String) it.next();
            ServiceInfoHolder sih = (ServiceInfoHolder) serviceInfos.get(serviceName);

            // Matching is by the map key against endpoint names, so a service keyed differently
            // from its existing endpoint is added as a new one.
            if (services.containsKey(serviceName)) {
                ServiceEndpoint se = (ServiceEndpoint) services.get(serviceName);
                updateWSDLSection(sih, se);
            } else {
                addNewServiceToDD(serviceName, sih, dd, duplicateCheck);
            }
        }
    }

    /**
     * A null or blank target namespace becomes DEF_PACK_TNS and a null version becomes
     * DEF_VERSION; any exception from the descriptor is rethrown as PackageContentException with
     * its message.
     */
    private void setAllRequiredParams(DeploymentDescriptor dd) throws PackageContentException {
        try {
            if (dd.getTargetNamespace() == null || dd.getTargetNamespace().trim().length() == 0) {
                dd.setTargetNamespace(DEF_PACK_TNS);
            }
            if ((dd.getVersion() == null)) {
                dd.setVersion(DEF_VERSION);
            }
        } catch (Exception ex) {
            throw new PackageContentException("Exception while setting default params:" + ex.getMessage());
        }
    }

    /**
     * Only the WSDL reference changes; the endpoint's instance, URI and processing stay as they
     * were.
     */
    private void updateWSDLSection(ServiceInfoHolder sih, ServiceEndpoint service) {
        service.setWsdlServiceQName(sih.getWsdlServiceName());
        service.setWsdlURI(sih.getWsdlURI());
    }

    /**
     * Takes four digits from the decimal text of a random double, e.g. 0.48213 gives "0.48213",
     * and characters 2 to 5 give "4821".
     */
    private String generateRandomString() {
        double random = Math.random();

        String retString = String.valueOf(random);
        retString = retString.substring(2, 6); //we need only 4 chars

        return retString;
    }

    /**
     * Adds, in order, the service instance, the endpoint pointing at it, an optional validation
     * element, and a processing entry attached to the endpoint; each name clash becomes a
     * PackageContentException.
     */
    private void addNewServiceToDD(String serviceName, ServiceInfoHolder sih, DeploymentDescriptor dd, boolean duplicateCheck) throws PackageContentException {
        ServiceInstance si;
        try {
            // With duplicateCheck the instance name gets four random digits between service name
            // and suffix, e.g. "Calc4821_inst" instead of "Calc_inst".
            if (duplicateCheck) {
                si = dd.addServiceInstance(serviceName + generateRandomString() + INSTANCE_POSTFIX, sih.getServiceClass());
            } else {
                si = dd.addServiceInstance(serviceName + INSTANCE_POSTFIX, sih.getServiceClass());
            }
        } catch (DuplicatedNameException ex) {
            throw new PackageContentException("Unable to create service instance element in deployment descriptor:" + ex.getMessage());
        }

        // The instance has already been added when a null endpoint is rejected, so the descriptor
        // keeps that instance after this exception.
        if (sih.getEndpoint() == null) {
            throw new PackageContentException("Service " + sih.getServiceName() + " has null as endpoint uri");
        }

        ServiceEndpoint service;
        try {
            service = dd.addServiceEndpoint(serviceName, sih.getEndpoint(), si);

            String direction = null;
            // A non-null direction adds a "validation" element in VALIDATION_NS carrying that
            // direction to the endpoint; the element is built in a new document from the shared
            // builder.
            if ((direction = sih.getValidateMessages()) != null) {
                Document doc = documentBuilder.newDocument();
                Element element = doc.createElementNS(VALIDATION_NS, VALIDATION_EL_NAME);
                element.setAttribute("xmlns", VALIDATION_NS);
                element.setAttribute("direction", direction);
                service.addElement(element);
            }

        } catch (DuplicatedNameException ex) {
            throw new PackageContentException("Unable to create service element in deployment descriptor:" + ex.getMessage());
        }
        Processing sp;
        try {
            // The processing name gets its own random digits, which can differ from those in the
            // instance name.
            if (duplicateCheck) {
                sp = dd.addProcessing(serviceName + generateRandomString() + PROCESSING_POSTFIX);
            } else {
                sp = dd.addProcessing(serviceName + PROCESSING_POSTFIX);
            }
        } catch (DuplicatedNameException ex) {
            throw new PackageContentException("Unable to create service processing element in deployment descriptor:" + ex.getMessage());
        }
        // The new endpoint takes its processing and the WSDL service QName and URI that generation
        // stored in the holder.
        service.setProcessing(sp);
        service.setWsdlServiceQName(sih.getWsdlServiceName());
        service.setWsdlURI(sih.getWsdlURI());
    }

    /**
     * Loads the class of each holder marked to create WSDL, without running static initialisers;
     * the array follows the map's value iteration order and can be shorter than the map.
     */
    private Java2WSDLPropertiesHolder[] loadServiceClasses(Map serviceInfos, ClassLoader loader) throws PackageContentException {
        List retList = new ArrayList();

        Iterator i = serviceInfos.values().iterator();
        while (i.hasNext()) {
            ServiceInfoHolder sih = (ServiceInfoHolder) i.next();

            if (sih.isCreateWSDL()) //if create wsdl - go for class
            {
                //check if we have classloader if wsdl (thus classes) should be created
                if (loader == null) {
                    throw new PackageContentException("Classloader is null.");
                }

                String serviceClass = sih.getServiceClass();

                Class loadedClass;
                try {
                    // Passing false as the initialize flag loads the class without initialising
                    // it, which is all WSDL generation from its structure needs.
                    loadedClass = Class.forName(serviceClass, false, loader);
                } catch (ClassNotFoundException ex) {
                    throw new PackageContentException("Exception while creating wsdl files." + "Class not found: " + ex.getMessage());
                }
                retList.add(new Java2WSDLPropertiesHolder(loadedClass, sih.getBindingStyle(), sih.getEncodingStyle(), sih.getProtocol(), sih.getAttachmentType()));
            }
        }
        // The typed zero-length array makes toArray return a Java2WSDLPropertiesHolder array that
        // the cast accepts.
        return (Java2WSDLPropertiesHolder[]) retList.toArray(new Java2WSDLPropertiesHolder[0]);
    }

    /**
     * Walks the map in the same order as loadServiceClasses, advancing j only for holders that
     * take a definition, so the map must stay unchanged between generating and assigning the
     * definitions.
     */
    private void addDefinitionsToServices(Map serviceInfos, Definition[] defs, boolean force) {
        int j = 0;

        Iterator i = serviceInfos.keySet().iterator();
        while (i.hasNext()) {
            String serviceName = (String) i.next();
            ServiceInfoHolder sih = (ServiceInfoHolder) serviceInfos.get(serviceName);

            // For each chosen holder: the definition, the QName of its first WSDL service and a
            // file URI of service name plus ".wsdl", e.g. "Calc" gives "Calc.wsdl".
            if (sih.isCreateWSDL() || force) {
                sih.setWsdl(defs[j]); //add wsdl

                WSDLInfoHolder wih = getFirstServiceName(defs[j]);
                sih.setWsdlServiceName(new QName(wih.serviceName.getNamespaceURI(), wih.serviceName.getLocalPart()));
                sih.setWsdlURI(serviceName + WSDL_EXTENSION);
                j++;
            }
        }
    }

    /**
     * Wraps each generated definition, with its URI, as a WSDL item of the content; holders not
     * marked to create WSDL add nothing.
     */
    private void addDefsToContent(Map serviceInfos, PackageContent content) {
        Iterator i = serviceInfos.values().iterator();
        while (i.hasNext()) {
            ServiceInfoHolder sih = (ServiceInfoHolder) i.next();

            if (sih.isCreateWSDL()) {
                DefinitionContentItem item = DefinitionContentItemFactoryImpl.instance().create("", sih.getWsdl(), sih.getWsdlURI());
                content.addWSDL(item);
            }
        }
    }

    /**
     * Carries the WSDL service QName picked from a generated definition.
     */
    class WSDLInfoHolder {

        QName serviceName;

        public WSDLInfoHolder() {
        }

        public WSDLInfoHolder(QName serviceName, String portName) {
            this.serviceName = serviceName;
        }
    }

    /**
     * Returns the QName of the first service in the definition's service map; the definition must
     * contain at least one service for next() to succeed.
     */
    private WSDLInfoHolder getFirstServiceName(Definition def) {
        Map services = def.getServices();
        Service service = (Service) services.values().iterator().next();
        WSDLInfoHolder wih = new WSDLInfoHolder();
        wih.serviceName = service.getQName();
        return wih;
    }

    /**
     * Namespace and local name of the element added to endpoints that request message validation.
     */
    private static final String VALIDATION_NS = "http://ixretia.com/wasp/package/validation/1.0";
    private static final String VALIDATION_EL_NAME = "validation";

    /**
     * Service classes with this prefix are skipped when class resources are added to the content.
     */
    static final String CLASS_PREFIX_JNDI = "jndi:";

    /**
     * Null yields false, so a missing service class is treated as an ordinary class name here.
     */
    static boolean isJndiClass(String className) {
        if (className != null) {
            return className.startsWith(CLASS_PREFIX_JNDI);
        } else {
            return false;
        }
    }
}
