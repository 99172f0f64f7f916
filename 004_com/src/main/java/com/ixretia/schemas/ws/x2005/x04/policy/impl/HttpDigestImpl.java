package com.ixretia.schemas.ws.x2005.x04.policy.impl;

import com.ixretia.schemas.ws.x2005.x04.policy.HttpDigest;

import org.apache.xmlbeans.SchemaType;

/**
 * An XML HttpDigest.
 *
 * This is a complex type.
 */
public class HttpDigestImpl extends GovernanceAssertionBaseImpl implements HttpDigest
{

	/**
	 * Adds no members; all content comes from GovernanceAssertionBaseImpl.
	 */
	public HttpDigestImpl(SchemaType sType) {
		super(sType);
	}
	
}
