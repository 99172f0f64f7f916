/*
 * Binds the XML Encryption triple-DES CBC algorithm URI to the SunJCE provider, leaving the cipher
 * work to the inherited block encryption code.
 */
package com.ixretia.wasp.security.secext.algorithms.encryption.implementations.SunJCE;

import com.ixretia.wasp.security.secext.algorithms.encryption.implementations.BC.BlockEncryptionImpl;

public class BlockEncryptionImpl_TRIPLEDES_SunJCE extends BlockEncryptionImpl {
    @Override
	public int engineGetIvLength() {
        // CBC needs an IV exactly one cipher block long.
        return this.engineGetBlockSize();
    }

    @Override
    public String getImplementedAlgorithmURI() {
        return "http://www.w3.org/2001/04/xmlenc#tripledes-cbc";
    }

    @Override
    public String getRequiredProviderName() {
        return "SunJCE";
    }
}
