package org.ixretia.wasp.policy;

import java.io.InputStream;

import javax.xml.namespace.QName;
import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;

import org.garnetor.config.Configurable;

/**
 * Policy manager: keeps policies, their attachments to domain expressions and the classes that
 * implement policy assertions and domain expressions.
 */
public interface IPolicyManager {

    /**
     * Attaches policies to an expression, adding to an existing attachment of an equal one.
     */
    PolicyAttachment createPolicyAttachment(DomainExpression domainExpression, Policy[] policies) throws PolicyException;

    /**
     * Creates a new attachment of one policy; fails when the expression has one already.
     */
    PolicyAttachment createPolicyAttachment(DomainExpression domainExpression, Policy policy) throws PolicyException;

    /**
     * Attaches a policy to an expression, creating the attachment when needed.
     */
    PolicyAttachment attachPolicy(DomainExpression domainExpression, Policy policy);

    /**
     * Returns the attachment of an expression, or null.
     */
    PolicyAttachment getPolicyAttachment(DomainExpression domainExpression);

    /**
     * Returns every attachment.
     */
    PolicyAttachment[] getPolicyAttachments();

    /**
     * Removes an attachment.
     */
    void removePolicyAttachment(PolicyAttachment policyAttachment);

    /**
     * Creates an unnamed policy.
     */
    Policy createPolicy();

    /**
     * Creates a named policy; fails when the name is taken.
     */
    Policy createPolicy(QName name) throws PolicyException;

    /**
     * Returns the policy with the given name, or null.
     */
    Policy getPolicy(QName name);

    /**
     * Returns every policy.
     */
    Policy[] getPolices();

    /**
     * Removes a policy.
     */
    void removePolicy(Policy policy);

    /**
     * Returns the effective policy of an expression.
     */
    EffectivePolicy getEffectivePolicy(DomainExpression domainExpression);

    /**
     * Combines the policies of every attachment whose expression includes the given one.
     */
    Policy calculateEffectivePolicy(DomainExpression domainExpression);

    /**
     * Adds the policies attached exactly to the expression into the given effective policy.
     */
    EffectivePolicy getEffectivePolicy(DomainExpression domainExpression, EffectivePolicy effectivePolicy);

    /**
     * Reads policy attachments from a wsp:PolicyAttachment element.
     */
    PolicyAttachment[] loadPolicyAttachment(Source source) throws PolicyException;

    /**
     * Reads a policy from a wsp:Policy element.
     */
    Policy loadPolicy(Source source) throws PolicyException;

    /**
     * Reads the attachments and policies of a policy file, remembering them under its URL.
     */
    void addPolicy(String policyUrl, InputStream inputStream);

    /**
     * Removes what was read from the policy file with the given URL.
     */
    void removePolicy(String policyUrl);

    /**
     * Returns the class registered for a policy element name, or null.
     */
    Class getPolicyElementClass(QName name);

    /**
     * Registers the class of a policy assertion or domain expression from its configuration.
     */
    void addPolicyElement(Configurable c);

    /**
     * Unregisters the class of a policy assertion or domain expression.
     */
    void removePolicyElement(Configurable c);

    /**
     * Reads the Id and the nested operators and assertions of a compositor element.
     */
    void loadPolicyCompositor(DOMSource domSource, PolicyCompositor compositor) throws PolicyException;

}
