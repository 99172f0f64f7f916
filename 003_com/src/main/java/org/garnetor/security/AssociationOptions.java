package org.garnetor.security;

/**
 * The options of a security association (such as integrity or confidentiality) that
 * credentials support or require when they accept or invoke calls.
 */
public class AssociationOptions {
}
