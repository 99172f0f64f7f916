/*
 * Keeps an in-memory registry of policies, of attachments that bind policies to domain
 * expressions, and of the Java classes registered for domain-expression and assertion element
 * names. On load the module registers itself as an initial reference, reads class registrations
 * from the configurator, builds a namespace-aware DOM parser and parses the default policy file
 * under the conf directory of the WASP location. Parsing runs from addPolicy, loadPolicy or
 * loadPolicyAttachment through the private createPolicyAttachment and createPolicy, which build
 * registered classes reflectively through a public Source constructor; loadPolicyCompositor does
 * the same for the children of a compositor. Objects read from a file are recorded under its URL
 * so removePolicy(String) can drop them together, and effective policies are built by copying
 * elements of attached policies into one policy.
 */
package com.ixretia.wasp.policy;

import com.garnetor.debug.Category;
import com.garnetor.util.ElementHelper;
import com.garnetor.wasp.ClassSpace;
import com.garnetor.wasp.ClassSpaceHelper;
import com.garnetor.wasp.InitialReferencesRegistrar;
import com.garnetor.wasp.config.PolicyElementConfig;
import com.garnetor.wasp.config.PolicyManagerConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;

import org.garnetor.config.Configurable;
import org.garnetor.config.IConfigurator;
import org.garnetor.transport.client.Endpoint;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.Module;
import org.garnetor.wasp.WaspInternalException;
import org.ixretia.wasp.policy.DomainExpression;
import org.ixretia.wasp.policy.EffectivePolicy;
import org.ixretia.wasp.policy.IPolicyManager;
import org.ixretia.wasp.policy.Policy;
import org.ixretia.wasp.policy.PolicyAllOperator;
import org.ixretia.wasp.policy.PolicyAssertion;
import org.ixretia.wasp.policy.PolicyAttachment;
import org.ixretia.wasp.policy.PolicyCompositor;
import org.ixretia.wasp.policy.PolicyElement;
import org.ixretia.wasp.policy.PolicyExactlyOneOperator;
import org.ixretia.wasp.policy.PolicyException;
import org.ixretia.wasp.policy.PolicyOneOrMoreOperator;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Acts as both the runtime module, driven through load, init and destroy, and the policy manager
 * that others reach through the initial reference registered in load. Most public methods
 * synchronize on this instance because they share the attachment map, the policy list and the
 * per-file record.
 */
public class PolicyManagerImpl implements Module, IPolicyManager {

    /**
     * Obtained from the Context in load; readDefaultPolicy and load itself read it, so it is null
     * until load has run.
     */
    private IConfigurator configurator;
    private static final Category cat = Category.getCategory("com.ixretia.wasp.policy.PolicyManagerImpl");
    /**
     * Built once in initializeDocumentBuilder and used only by addPolicy, which is synchronized,
     * so parses through this single builder never overlap; addPolicy needs load to have run first.
     */
    DocumentBuilder documentBuilder;

    /**
     * Does no work; all setup happens in load.
     */
    public PolicyManagerImpl() {
    }

    // implementation of Module
    // -----------------------------------------------------------------------

    public void load(Configurable config) throws WaspInternalException {
        // The order below matters: the domain-expression and assertion classes must be registered
        // before readDefaultPolicy, because parsing the default file looks those classes up by
        // element name, and the parser must exist before the file is read.
        InitialReferencesRegistrar.addInitialReference("org.ixretia.wasp.policy.PolicyManager", this);
        configurator = (IConfigurator) Context.getInstance("org.garnetor.config.IConfigurator");

        // Each entry is registered on its own, and a failure is only logged, so one bad class name
        // or class space does not stop the rest from registering.
        Configurable[] configs = configurator.getTopEntries("domainExpression");
        for (int i = 0; i < configs.length; i++) {
            try {
                addPolicyElement(configs[i]);
            } catch (Exception e) {
                cat.error("Exception during registering domain expression", e);
            }
        }

        // Assertion classes go into the same name-to-class registry as domain expressions; the two
        // kinds are told apart later by checking which interface the class implements.
        configs = configurator.getTopEntries("policyAssertion");
        for (int i = 0; i < configs.length; i++) {
            try {
                addPolicyElement(configs[i]);
            } catch (Exception e) {
                cat.error("Exception during registering policy assertion", e);
            }
        }

        initializeDocumentBuilder();
        readDefaultPolicy(config);

    }

    /**
     * Nothing is needed here, since load has already built all state.
     */
    public void init() throws WaspInternalException {
    }

    /**
     * Empties the attachment map, the policy list, the per-file record and the class registry; the
     * parser and the configurator reference are kept.
     */
    public void destroy() {
        de2policyAttachment.clear();
        policies.clear();
        policyFile2PolicyElements.clear();
        registeredPolicyElements.clear();
    }

    /**
     * Parsing relies on getNamespaceURI and getLocalName to match elements, so namespace awareness
     * is required; coalescing turns CDATA sections into plain text nodes in the resulting tree.
     */
    private void initializeDocumentBuilder() {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setCoalescing(true);
            factory.setNamespaceAware(true);
            factory.setValidating(false);
            // These switch off external general and parameter entities and the loading of external
            // DTDs; a parser that rejects a feature throws ParserConfigurationException, which is
            // ignored here so the builder is still created.
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (ParserConfigurationException e) {
                // parser doesn't support these features
            }
            documentBuilder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            // A parser that cannot be built makes load fail with an unchecked exception, because
            // no policy file could be read without it.
            throw new RuntimeException("Can not initialize parser for PolicyManager");
        }
    }

    /**
     * Resolves the default policy file name and parses it. The name is "policy.xml" unless the
     * module configuration narrows to PolicyManagerConfig and getDefaultPolicy returns without
     * throwing. Example: a WASP location whose endpoint path is "/srv/wasp" gives
     * "/srv/wasp/conf/policy.xml".
     */
    private void readDefaultPolicy(Configurable configurable) throws WaspInternalException {
        PolicyManagerConfig policyManagerConfig = (PolicyManagerConfig) configurable.narrow(PolicyManagerConfig.class);
        String fileName = "policy.xml";
        if (policyManagerConfig != null) {
            try {
                fileName = policyManagerConfig.getDefaultPolicy();
            } catch (Exception e) {
            }
        }

        Endpoint waspEndpoint;
        try {
            waspEndpoint = new Endpoint(configurator.getWaspLocation());
        } catch (MalformedURLException e) {
            throw new WaspInternalException(e);
        }

        // An empty path gets no slash, so the name becomes "conf/..." and java.io.File resolves it
        // against the current working directory.
        String waspLocation = waspEndpoint.getPath();

        if (waspLocation.length() > 0 && waspLocation.charAt(waspLocation.length() - 1) != '/') {
            waspLocation += '/';
        }

        fileName = waspLocation + "conf/" + fileName;
        fileName.replace('/', File.separatorChar);

        // A missing file is not an error: FileNotFoundException is swallowed, no default policy is
        // loaded, and load still completes.
        FileInputStream inputStream = null;
        try {
            File policyFile = new File(fileName);
            inputStream = new FileInputStream(policyFile);
            // The file URL becomes the key under which addPolicy records what it parsed, so the
            // default file can later be removed with removePolicy of that same URL string.
            addPolicy(policyFile.toURL().toExternalForm(), inputStream);
        } catch (FileNotFoundException e) {
        } catch (MalformedURLException e) {
        } finally {
            // The stream is closed here, not by addPolicy, and close failures are ignored.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e1) {
            }
        }
    }
    // implementation of IPolicyManager
    // -----------------------------------------------------------------------

    private Map de2policyAttachment = new HashMap();
    /**
     * Every policy the manager knows of, named or not, in the order it was created; lookups by
     * name scan this list. The attachment map above holds at most one attachment per domain
     * expression, keyed by the expression's equals and hashCode.
     */
    private List policies = new ArrayList();
    /**
     * Maps a policy file URL to a list mixing the domain expressions and policies that addPolicy
     * created from that file; removePolicy(String) walks it to undo the file.
     */
    private Map policyFile2PolicyElements = new HashMap();
    /**
     * Maps an element QName to the Class registered for it, shared by domain expressions and
     * assertions.
     */
    private Map registeredPolicyElements = new HashMap();

    /**
     * Merges rather than fails: if an attachment already exists for the expression, each given
     * policy is appended to it and a null array adds nothing. Otherwise a new attachment is made
     * from the array and stored. A null expression returns null without touching the map.
     */
    public synchronized PolicyAttachment createPolicyAttachment(DomainExpression domainExpression, Policy[] policies) throws PolicyException {
        if (domainExpression == null) return null;

        PolicyAttachment policyAttachment = (PolicyAttachment) de2policyAttachment.get(domainExpression);

        if (policyAttachment != null) {
            if (policies != null) {
                for (int i = 0; i < policies.length; i++) {
                    Policy policy = policies[i];
                    policyAttachment.addPolicy(policy);
                }
            }
            return policyAttachment;
        }

        policyAttachment = new PolicyAttachmentImpl(domainExpression, policies);
        de2policyAttachment.put(domainExpression, policyAttachment);
        return policyAttachment;
    }

    /**
     * Unlike the array variant, this refuses to reuse an existing attachment and throws
     * PolicyException, so it can only create the first attachment for an expression.
     */
    public synchronized PolicyAttachment createPolicyAttachment(DomainExpression domainExpression, Policy policy) throws PolicyException {
        if (domainExpression == null) return null;

        PolicyAttachment policyAttachment = (PolicyAttachment) de2policyAttachment.get(domainExpression);
        if (policyAttachment != null) {
            throw new PolicyException("Policy attachment to this domain expression already exists.");
        }

        policyAttachment = new PolicyAttachmentImpl(domainExpression);
        policyAttachment.addPolicy(policy);
        de2policyAttachment.put(domainExpression, policyAttachment);
        return policyAttachment;
    }

    /**
     * Appends to the existing attachment for the expression, or creates and stores one holding
     * just this policy, so it never throws for a duplicate expression.
     */
    public synchronized PolicyAttachment attachPolicy(DomainExpression domainExpression, Policy policy) {
        if (domainExpression == null) return null;

        PolicyAttachment policyAttachment = (PolicyAttachment) de2policyAttachment.get(domainExpression);

        if (policyAttachment != null) {
            policyAttachment.addPolicy(policy);
            return policyAttachment;
        }

        policyAttachment = new PolicyAttachmentImpl(domainExpression);
        policyAttachment.addPolicy(policy);
        de2policyAttachment.put(domainExpression, policyAttachment);
        return policyAttachment;
    }

    public synchronized PolicyAttachment getPolicyAttachment(DomainExpression domainExpression) {
        if (domainExpression == null) return null;
        return (PolicyAttachment) de2policyAttachment.get(domainExpression);
    }

    public synchronized PolicyAttachment[] getPolicyAttachments() {
        return (PolicyAttachment[]) de2policyAttachment.values().toArray(new PolicyAttachment[0]);
    }

    /**
     * Matches by identity, not equals, and removes every key that maps to this same attachment
     * instance. The entries are copied to an array first so removing from the map during the loop
     * cannot upset a live iterator.
     */
    public synchronized void removePolicyAttachment(PolicyAttachment policyAttachment) {
        if (policyAttachment == null) return;

        Map.Entry[] entries = (Map.Entry[]) de2policyAttachment.entrySet().toArray(new Map.Entry[0]);
        for (int i = 0; i < entries.length; i++) {
            Map.Entry entry = entries[i];
            if (policyAttachment == entry.getValue()) {
                de2policyAttachment.remove(entry.getKey());
            }
        }
    }

    /**
     * Unnamed policies skip any duplicate check, so each call adds a new entry to the list.
     */
    public synchronized Policy createPolicy() {
        Policy policy = new PolicyImpl();
        policies.add(policy);
        return policy;
    }

    /**
     * The name must be unused: getPolicy scans the list and a match throws. A null name passes the
     * check, because getPolicy returns null for it.
     */
    public synchronized Policy createPolicy(QName name) throws PolicyException {
        if (getPolicy(name) != null) {
            throw new PolicyException("Policy with name: " + name + " already exists.");
        }

        Policy policy = new PolicyImpl(name);
        policies.add(policy);
        return policy;
    }

    /**
     * Linear scan in creation order; the first policy whose name equals the argument wins, and
     * policies with a null name never match.
     */
    public synchronized Policy getPolicy(QName name) {
        if (name == null) return null;

        for (int i = 0; i < policies.size(); i++) {
            Policy policy = (Policy) policies.get(i);
            if (name.equals(policy.getName())) {
                return policy;
            }
        }

        return null;
    }

    public synchronized Policy[] getPolices() {
        return (Policy[]) policies.toArray(new Policy[0]);
    }

    public synchronized void removePolicy(Policy policy) {
        policies.remove(policy);
    }

    /**
     * Only wraps the expression in a new EffectivePolicyImpl; it reads none of this manager's
     * state and takes no lock.
     */
    public EffectivePolicy getEffectivePolicy(DomainExpression domainExpression) {
        return new EffectivePolicyImpl(domainExpression);
    }

    /**
     * Gathers the policies of every attachment whose expression includes the given one, not only
     * an exact key match, then copies their elements into one new unnamed policy. Example: two
     * matching attachments holding a policy of two elements and one of a single element give a
     * result with three elements. Merge order follows the hash map's iteration order, and the
     * result is not added to the policy list.
     */
    public synchronized Policy calculateEffectivePolicy(DomainExpression domainExpression) {
        ArrayList list = new ArrayList();
        for (Iterator iterator = de2policyAttachment.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            DomainExpression de = (DomainExpression) entry.getKey();
            if (de.includes(domainExpression)) {
                list.addAll(Arrays.asList(((PolicyAttachment) entry.getValue()).getPolicies()));
            }
        }
        Policy effectivePolicy = new PolicyImpl();
        for (int i = 0; i < list.size(); i++) {
            Policy policy = (Policy) list.get(i);
            PolicyElement[] policyElements = policy.getElements();
            for (int j = 0; j < policyElements.length; j++) {
                try {
                    // The element's parent link is cleared before it is added to the new policy;
                    // an element that add rejects with PolicyException is skipped without notice.
                    policyElements[j].setParentElement(null);
                    effectivePolicy.add(policyElements[j]);
                } catch (PolicyException e) {
                }
            }
        }

        return effectivePolicy;
    }


    /**
     * Uses an exact lookup of the expression, not includes. With no attachment the argument is
     * returned unchanged, even when it is null; otherwise a missing effective policy is created,
     * and the attached elements are appended to its policy in the same way as in
     * calculateEffectivePolicy.
     */
    public synchronized EffectivePolicy getEffectivePolicy(DomainExpression domainExpression, EffectivePolicy effectivePolicy) {
        PolicyAttachment pa = (PolicyAttachment) de2policyAttachment.get(domainExpression);
        if (pa == null) {
            return effectivePolicy;
        }
        EffectivePolicy effPol = effectivePolicy;
        if (effPol == null) {
            effPol = new EffectivePolicyImpl(domainExpression);
        }
        Policy pol = effPol.getPolicy();
        ArrayList list = new ArrayList();

        list.addAll(Arrays.asList(pa.getPolicies()));

        for (int i = 0; i < list.size(); i++) {
            Policy policy = (Policy) list.get(i);
            PolicyElement[] policyElements = policy.getElements();
            for (int j = 0; j < policyElements.length; j++) {
                try {
                    policyElements[j].setParentElement(null);
                    pol.add(policyElements[j]);
                } catch (PolicyException e) {
                }
            }
        }

        return effPol;
    }

    /**
     * A DOMSource supplies its node directly as the element; any other Source is copied through an
     * identity Transformer into a DOMResult, whose node is a Document, and its root element is
     * used. Transformer failures come back as PolicyException.
     */
    public synchronized PolicyAttachment[] loadPolicyAttachment(Source source) throws PolicyException {
        if (source == null) return null;
        if (source instanceof DOMSource) {
            Element element = (Element) ((DOMSource) source).getNode();
            return createPolicyAttachment(element, source.getSystemId());
        }
        try {
            if (source == null) return null;
            // The Transformer comes from the static factory shared by every instance, and a new
            // one is made for each call.
            Transformer transformer = factory.newTransformer();
            DOMResult domResult = new DOMResult();
            transformer.transform(source, domResult);
            return createPolicyAttachment(((Document) domResult.getNode()).getDocumentElement(), source.getSystemId());
        } catch (TransformerException e) {
            throw new PolicyException(e);
        }
    }

    /**
     * Follows the same two paths as loadPolicyAttachment but expects a Policy element; the parsed
     * policy is also appended to the manager's list.
     */
    public synchronized Policy loadPolicy(Source source) throws PolicyException {
        if (source == null) return null;
        if (source instanceof DOMSource) {
            Element element = (Element) ((DOMSource) source).getNode();
            return createPolicy(element, source.getSystemId());
        }
        try {
            if (source == null) return null;
            Transformer transformer = factory.newTransformer();
            DOMResult domResult = new DOMResult();
            transformer.transform(source, domResult);
            return createPolicy(((Document) domResult.getNode()).getDocumentElement(), source.getSystemId());
        } catch (TransformerException e) {
            throw new PolicyException(e);
        }

    }

    /**
     * Expects a PolicyAttachment element in the 2002/12 policy namespace. Each element child of
     * AppliesTo whose QName maps to a registered DomainExpression class yields one attachment;
     * unregistered or non-DomainExpression children are skipped silently. A missing AppliesTo
     * gives an empty array.
     */
    private PolicyAttachment[] createPolicyAttachment(Element element, String systemId) throws PolicyException {
        if (element == null) throw new PolicyException("Element doesn't contain content.");

        if ("http://schemas.xmlsoap.org/ws/2002/12/policy".equals(element.getNamespaceURI()) && "PolicyAttachment".equals(element.getLocalName())) {

            ArrayList policyAttachments = new ArrayList();

            Element e = ElementHelper.getChildElementByTagName(element, "http://schemas.xmlsoap.org/ws/2002/12/policy", "AppliesTo");
            if (e != null) {
                NodeList nodeList = e.getChildNodes();

                for (int i = 0; i < nodeList.getLength(); i++) {
                    Node subNode = nodeList.item(i);

                    if (subNode.getNodeType() == Node.ELEMENT_NODE) {
                        String localName = subNode.getLocalName();
                        String namespaceURI = subNode.getNamespaceURI();

                        // create domain expression
                        Class domainExpressionClass = getPolicyElementClass(new QName(namespaceURI, localName));
                        if (domainExpressionClass != null && DomainExpression.class.isAssignableFrom(domainExpressionClass)) {
                            try {
                                Constructor constructor = null;
                                try {
                                    constructor = domainExpressionClass.getConstructor(new Class[]{Source.class});
                                } catch (NoSuchMethodException e1) {
                                    // A domain-expression class without a public Source
                                    // constructor is logged and skipped, and the loop moves on to
                                    // the next child.
                                    cat.error("Cannot find constructor with javax.xml.transform.Source for domain expression: " + domainExpressionClass.getName() + " in " + systemId);
                                    continue;
                                }

                                DomainExpression domainExpression = (DomainExpression) constructor.newInstance(new Object[]{new DOMSource(subNode, systemId)});

                                // The Policy children are parsed again for every domain
                                // expression, so with two expressions under AppliesTo each policy
                                // is built twice and both copies land in the policy list.
                                Element[] es = ElementHelper.getChildrenElementsByTagName(element, "http://schemas.xmlsoap.org/ws/2002/12/policy", "Policy");

                                ArrayList attachedPolicies = new ArrayList();

                                if (es != null) {
                                    for (int j = 0; j < es.length; j++) {
                                        Policy policy = createPolicy(es[j], systemId);
                                        attachedPolicies.add(policy);
                                    }
                                }

                                // Goes through the merging public variant, so an expression that
                                // already has an attachment gets these policies appended instead
                                // of a second attachment.
                                PolicyAttachment policyAttachment = createPolicyAttachment(domainExpression, (Policy[]) attachedPolicies.toArray(new Policy[0]));
                                policyAttachments.add(policyAttachment);
                            } catch (Exception e1) {
                                // Any failure in building the expression or its policies,
                                // including a PolicyException from createPolicy, is wrapped here
                                // and stops the whole element.
                                throw new PolicyException("Exception during creating policy element " + localName, e1);
                            }
                        }
                    }
                }
            }
            return (PolicyAttachment[]) policyAttachments.toArray(new PolicyAttachment[0]);

        } else {
            throw new PolicyException("Element doesn't contain PolicyAttachment.");
        }
    }

    /**
     * Requires a Policy element in the 2002/12 policy namespace and parses it through PolicyImpl's
     * Source constructor. The result is added to the list with no name check, unlike
     * createPolicy(QName); each caller shown holds the instance lock.
     */
    private Policy createPolicy(Element element, String systemId) throws PolicyException {
        if (element == null) throw new PolicyException("Element doesn't contain content.");

        if ("http://schemas.xmlsoap.org/ws/2002/12/policy".equals(element.getNamespaceURI()) && "Policy".equals(element.getLocalName())) {
            // create policy
            PolicyImpl policy = new PolicyImpl(new DOMSource(element, systemId));

            policies.add(policy);
            return policy;
        }
        throw new PolicyException("Element doesn't contain Policy.");
    }

    /**
     * Parses the stream, then builds attachments from the PolicyAttachment elements and policies
     * from the Policy elements found under the root, in that order. With a non-null URL, each
     * created domain expression and policy is recorded under it; repeated calls with the same URL
     * append to one list. A null stream does nothing.
     */
    public synchronized void addPolicy(String policyUrl, InputStream inputStream) {
        try {
            if (inputStream != null) {
                Document document = documentBuilder.parse(inputStream);
                Element root = document.getDocumentElement();
                Element[] elements = ElementHelper.getChildrenElementsByTagName(root, "http://schemas.xmlsoap.org/ws/2002/12/policy", "PolicyAttachment");

                List list = null;
                if (policyUrl != null) {
                    list = (List) policyFile2PolicyElements.get(policyUrl);
                    if (list == null) {
                        list = new ArrayList();
                        policyFile2PolicyElements.put(policyUrl, list);
                    }
                }

                if (elements != null) {
                    for (int i = 0; i < elements.length; i++) {
                        Element element = elements[i];
                        PolicyAttachment[] poAs = createPolicyAttachment(element, policyUrl);
                        for (int j = 0; j < poAs.length; j++) {
                            PolicyAttachment attachment = poAs[j];
                            // The attachment's domain expression is recorded, not the attachment,
                            // because removePolicy(String) removes attachments by their map key.
                            if (list != null) {
                                list.add(attachment.getDomainExpression());
                                Policy[] policies = attachment.getPolicies();
                                for (int k = 0; k < policies.length; k++) {
                                    list.add(policies[k]);
                                }
                            }
                        }
                    }
                }

                elements = ElementHelper.getChildrenElementsByTagName(root,
                        "http://schemas.xmlsoap.org/ws/2002/12/policy", "Policy");

                if (elements != null) {
                    for (int i = 0; i < elements.length; i++) {
                        Element element = elements[i];
                        Policy policy = createPolicy(element, policyUrl);
                        if (list != null) {
                            list.add(policy);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Every failure, parse errors included, is only logged. Work is not rolled back, so
            // anything created before the failure stays registered and recorded.
            cat.error("Error when adding policy from file " + policyUrl, e);
        }
    }

    /**
     * Undoes a file added through addPolicy. A recorded domain expression removes the whole
     * attachment under that key, including policies attached to it by other calls, and recorded
     * policies leave the list by equals. An unknown or null URL does nothing.
     */
    public synchronized void removePolicy(String policyUrl) {
        if (policyUrl != null) {
            List list = (List) policyFile2PolicyElements.get(policyUrl);
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    Object o = list.get(i);
                    if (o instanceof DomainExpression) {
                        de2policyAttachment.remove(o);
                    } else if (o instanceof Policy) {
                        policies.remove(o);
                    }
                }
                policyFile2PolicyElements.remove(policyUrl);
            }
        }
    }

    /**
     * Returns null for a name that has no registered class.
     */
    public Class getPolicyElementClass(QName name) {
        return (Class) registeredPolicyElements.get(name);
    }


    /**
     * Loads the configured class from the named class space, resolved against the configuration's
     * reference location, or from the WASP class space when none is named. Class.forName is asked
     * to initialize the class, so its static initializers run here. Registering a QName again
     * replaces the earlier class, and any failure is rethrown as RuntimeWrappedException.
     */
    public void addPolicyElement(Configurable c) {
        PolicyElementConfig policyElement = (PolicyElementConfig) c.narrow(PolicyElementConfig.class);
        QName name = policyElement.getName();
        String className = policyElement.getClassName();
        String classSpaceName = policyElement.getClassSpaceName();
        Class pClass = null;

        ClassSpace classSpace = null;
        if (classSpaceName != null) {
            try {
                classSpace = ClassSpaceHelper.getClassSpace(classSpaceName, c.getReferenceLocation());
            } catch (MalformedURLException e) {
                throw new RuntimeWrappedException("Could not find class space " + classSpaceName + " for policy element" + name, e);
            }
        } else {
            classSpace = ClassSpaceHelper.getWaspClassSpace();
        }

        try {
            pClass = Class.forName(className, true, classSpace.getClassLoader());
            registeredPolicyElements.put(name, pClass);
        } catch (Exception e) {
            throw new RuntimeWrappedException("Could not found policy element class " + className, e);
        }

    }

    /**
     * Only future parsing is affected; elements already built from the removed class stay in
     * place.
     */
    public void removePolicyElement(Configurable c) {
        PolicyElementConfig policyElement = (PolicyElementConfig) c.narrow(PolicyElementConfig.class);
        QName name = policyElement.getName();
        registeredPolicyElements.remove(name);
    }

    /**
     * Fills the compositor from the element's children in document order. An Id attribute in the
     * 2002/07 utility namespace becomes the compositor's id. All, OneOrMore and ExactlyOne in the
     * policy namespace become operators; any other element must map to a registered
     * PolicyAssertion class, and an unknown name or a class of the wrong type throws at once.
     * Non-element children such as text are ignored.
     */
    public void loadPolicyCompositor(DOMSource domSource, PolicyCompositor compositor) throws PolicyException {
        Element element = (Element) domSource.getNode();

        String id = ElementHelper.getAttributeNS(element, "http://schemas.xmlsoap.org/ws/2002/07/utility", "Id");
        if (id != null) {
            compositor.setId(id);
        }

        NodeList nodeList = element.getChildNodes();

        for (int i = 0; i < nodeList.getLength(); i++) {
            Node subNode = nodeList.item(i);
            if (subNode.getNodeType() == Node.ELEMENT_NODE) {
                Element e = (Element) subNode;
                String localName = e.getLocalName();
                String namespaceURI = e.getNamespaceURI();

                if (localName.equals("All") && namespaceURI.equals("http://schemas.xmlsoap.org/ws/2002/12/policy")) {
                    PolicyAllOperator all = new PolicyAllOperator(new DOMSource(e, domSource.getSystemId()));
                    compositor.add(all);
                } else if (localName.equals("OneOrMore") && namespaceURI.equals("http://schemas.xmlsoap.org/ws/2002/12/policy")) {
                    PolicyOneOrMoreOperator oneOrMore = new PolicyOneOrMoreOperator(new DOMSource(e, domSource.getSystemId()));
                    compositor.add(oneOrMore);
                } else if (localName.equals("ExactlyOne") && namespaceURI.equals("http://schemas.xmlsoap.org/ws/2002/12/policy")) {
                    PolicyExactlyOneOperator exactlyOne = new PolicyExactlyOneOperator(new DOMSource(e, domSource.getSystemId()));
                    compositor.add(exactlyOne);
                } else {
                    Class pClass = getPolicyElementClass(new QName(namespaceURI, localName));

                    if (pClass == null) {
                        throw new PolicyException("Unknown impl. class for policy assertion: " + new QName(namespaceURI, localName));
                    }
                    if (!PolicyAssertion.class.isAssignableFrom(pClass)) {
                        throw new PolicyException("Class: " + pClass.getName() + " ins't a PolicyAssertion for assertion: " + new QName(namespaceURI, localName));
                    }

                    try {
                        Constructor constructor = null;
                        try {
                            // getConstructor finds only a public constructor taking exactly
                            // javax.xml.transform.Source; an exception thrown inside it reaches
                            // the outer catch wrapped in InvocationTargetException.
                            constructor = pClass.getConstructor(new Class[]{Source.class});
                            PolicyAssertion policyAssertion = (PolicyAssertion) constructor.newInstance(new Object[]{new DOMSource(e, domSource.getSystemId())});
                            compositor.add(policyAssertion);

                        } catch (NoSuchMethodException e1) {
                            // This PolicyException is itself caught by the outer catch below, so
                            // callers see it as the cause of a "creating policy element"
                            // exception.
                            throw new PolicyException("Cannot find constructor with javax.xml.transform.Source for assertion: " + pClass.getName() + " in " + domSource.getSystemId());

                        }
                    } catch (Exception e1) {
                        throw new PolicyException("Exception during creating policy element " + localName, e1);
                    }

                }
            }
        }

    }

    /**
     * One TransformerFactory shared by all instances, used only by loadPolicy and
     * loadPolicyAttachment to turn non-DOM sources into a DOM tree.
     */
    private static TransformerFactory factory = TransformerFactory.newInstance();

}
