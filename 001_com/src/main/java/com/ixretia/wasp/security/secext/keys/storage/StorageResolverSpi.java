package com.ixretia.wasp.security.secext.keys.storage;

/**
 * A source of certificates for key resolution.
 */
public abstract class StorageResolverSpi extends org.apache.xml.security.keys.storage.StorageResolverSpi {
}
