package com.ixretia.wasp.security.secext.algorithms.encryption.params;

/**
 * Parameters of an encryption method (e.g. OAEP's).
 */
public class EncryptionMethodParams {
}
