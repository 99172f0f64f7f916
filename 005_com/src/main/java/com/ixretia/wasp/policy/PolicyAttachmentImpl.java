/*
 * Pairs a domain expression with a list of policies and serializes them as a wsp:PolicyAttachment
 * element in the 2002/12 policy namespace. The domain expression's XML goes inside wsp:AppliesTo,
 * followed by each policy's XML in list order. The list is an ArrayList, so duplicates are kept,
 * and removePolicy drops only the first equal entry.
 */
package com.ixretia.wasp.policy;

import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;

import org.ixretia.wasp.policy.DomainExpression;
import org.ixretia.wasp.policy.Policy;
import org.ixretia.wasp.policy.PolicyAttachment;
import org.ixretia.wasp.policy.PolicyException;
import org.ixretia.xml.XMLSourceHelper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PolicyAttachmentImpl implements PolicyAttachment {
    ArrayList policies = new ArrayList();
    DomainExpression domainExpression;

    public PolicyAttachmentImpl(DomainExpression domainExpression) {
        this.domainExpression = domainExpression;
    }

    public PolicyAttachmentImpl(DomainExpression domainExpression, Policy policies[]) {
        this.domainExpression = domainExpression;
        // A null array makes Arrays.asList throw a NullPointerException here.
        this.policies.addAll(Arrays.asList(policies));
    }

    public DomainExpression getDomainExpression() {
        return this.domainExpression;
    }

    public void setDomainExpression(DomainExpression domainExpression) {
        this.domainExpression = domainExpression;
    }


    public void addPolicy(Policy policy) {
        policies.add(policy);
    }

    public Policy[] getPolicies() {
        // A new array is returned on each call, so writing to it does not change the list.
        return (Policy[]) policies.toArray(new Policy[0]);
    }

    public void removePolicy(Policy policy) {
        policies.remove(policy);
    }


    public Source getContent() throws PolicyException {
        try {
            DOMSource wspPolicyAttachment = XMLSourceHelper.createDOMSource("http://schemas.xmlsoap.org/ws/2002/12/policy", "wsp:PolicyAttachment");

            Element attachment = (Element) wspPolicyAttachment.getNode();
            Document doc = attachment.getOwnerDocument();

            Element appliesTo = doc.createElementNS("http://schemas.xmlsoap.org/ws/2002/12/policy", "wsp:AppliesTo");
            attachment.appendChild(appliesTo);

            // A node owned by another document is deep-imported first, because DOM rejects
            // appending a foreign node. A node already owned by doc is moved instead.
            DOMSource deDomSource = XMLSourceHelper.transformToDOMSource(domainExpression.getContent());
            if (deDomSource.getNode().getOwnerDocument() != doc) {
                Node appliesToChild = doc.importNode(deDomSource.getNode(), true);
                appliesTo.appendChild(appliesToChild);
            } else {
                appliesTo.appendChild(deDomSource.getNode());
            }

            for (int i = 0; i < policies.size(); i++) {
                Policy policy = (Policy) policies.get(i);

                DOMSource childDomSource = XMLSourceHelper.transformToDOMSource(policy.getContent());
                if (childDomSource.getNode().getOwnerDocument() != doc) {
                    // Each policy element is appended directly under wsp:PolicyAttachment, after
                    // wsp:AppliesTo, using the same import-or-move rule.
                    Node appliesToChild = doc.importNode(childDomSource.getNode(), true);
                    attachment.appendChild(appliesToChild);
                } else {
                    attachment.appendChild(childDomSource.getNode());
                }
            }

            return wspPolicyAttachment;
        } catch (Exception e) {
            // Any failure, including a runtime error, is rethrown as PolicyException.
            throw new PolicyException(e);
        }
    }
}
