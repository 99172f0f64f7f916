package com.ixretia.schemas.ws.x2005.x04.policy.impl;

import com.ixretia.schemas.ws.x2005.x04.policy.Https;

import org.apache.xmlbeans.SchemaType;

/**
 * An XML Https.
 *
 * This is a complex type.
 */
public class HttpsImpl extends GovernanceAssertionBaseImpl implements Https
{

	/**
	 * Adds no members; all content comes from GovernanceAssertionBaseImpl.
	 */
	public HttpsImpl(SchemaType sType) {
		super(sType);
	}
	
}
