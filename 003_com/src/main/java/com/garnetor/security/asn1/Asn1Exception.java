package com.garnetor.security.asn1;

/**
 * Thrown when ASN.1 data cannot be decoded or a value cannot be represented in ASN.1.
 */
public class Asn1Exception extends Exception
{
    public Asn1Exception (String message)
    {
        super (message);
    }
}
