package com.ixretia.wasp.security.secext.algorithms.encryption.implementations.SunJCE;

import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

public final class RSACipher_RAW extends CipherSpi {

    /** Mode indicator variable */
    private boolean encrypt;

    /** RSA low level variables */
    private BigInteger modulus;
    private BigInteger exponent;
    private int modulusLength;

    private RSAKey key;

	protected void engineSetMode(String mode) throws NoSuchAlgorithmException {
		throw new IllegalArgumentException("No Modes");		
	}

	protected void engineSetPadding(String padding) throws NoSuchPaddingException {
		throw new IllegalArgumentException("No Paddings");		
	}

	protected int engineGetBlockSize() {
        // Retval depends on encrypting or decrypting.
        if (encrypt) {
            return ((this.modulusLength + 7) / 8) - 1;
        } else {
			return (this.modulusLength + 7) / 8;
        }
	}

	protected int engineGetOutputSize(int inputSize) {
        // Retval depends on encrypting or decrypting.
        if (encrypt) {
			return (this.modulusLength + 7) / 8;
        } else {
            return ((this.modulusLength + 7) / 8) - 1;
        }
	}

	protected byte[] engineGetIV() {
		// return null as no IV is used
		return null;
	}

	protected AlgorithmParameters engineGetParameters() {
		// return null as we do not support it, see JCA doc
		return null;
	}

	
	
	protected void engineInit(
		int opmode,
		Key key,
		SecureRandom secureRandom)
		throws InvalidKeyException {
        // Obtain exponent & modules (depends on public & private).
        if (key instanceof RSAPrivateKey) {
            // Our key is a private key
            this.key = (RSAKey) key;
            modulus = this.key.getModulus();
			modulusLength = modulus.bitLength();
            exponent = ((RSAPrivateKey) key).getPrivateExponent();
        } else if (key instanceof RSAPublicKey) {
            // Our key is a public key
            this.key = (RSAKey) key;
            modulus = this.key.getModulus();
			modulusLength = modulus.bitLength();
            exponent = ((RSAPublicKey) key).getPublicExponent();
        } else {
            throw new InvalidKeyException("Key must be an instance of RSAKey!");
        }

        // Key and modes are correct, set mode.
        encrypt =
            (opmode == Cipher.ENCRYPT_MODE) || (opmode == Cipher.WRAP_MODE) ? true : false;
	}

    protected void engineInit(
        int opmode,
        Key key,
        AlgorithmParameterSpec algorithmParameterSpec,
        SecureRandom secureRandom)
        throws InvalidKeyException, InvalidAlgorithmParameterException {
        // We do not support AlgorithmParameterSpec...
        // We fail even if spec is null.
        throw new InvalidAlgorithmParameterException(
            "This cipher do not support AlgorithmParametersSpec");
    }


   /**
    * Initialize this cipher instance.
    *
    * @param opmode The operation mode of this cipher.
    * @param key The encryption key.
    * @param algorithmParameters The algorithm parameters.
    * @param secureRandom The random number source.
    *
    * @throws InvalidAlgorithmParameterException Always, as algorithm
    * parameters are not supported by this cipher.
    */
    protected void engineInit(
        int opmode,
        Key key,
        AlgorithmParameters algorithmParameters,
        SecureRandom secureRandom)
       throws InvalidKeyException, InvalidAlgorithmParameterException {
        // We do not support AlgorithmParameters...
        // We fail even if parameters is null.
        throw new InvalidAlgorithmParameterException(
            "This cipher do not support AlgorithmParameters");
	}

    protected byte[] engineUpdate(
        byte[] bytes,
        int inputOffset,
        int inputLen) {
        // This method is not supported...
        throw new RuntimeException("Update operation is unsupported");
	}

	protected int engineUpdate(byte[] bytes, int inputOffset, int inputLen, byte[] output, int outputOffset) throws ShortBufferException {
        // This method is not supported...
        throw new RuntimeException("Update operation is unsupported");
	}

    /**
     * Run a full cryptographic operation (encryption or decryption,
     * depending on the mode) on the passed data.
     *
     * @param input The data field to decrypt or encrypt.
     * @param inputOffset Offset within input array.
     * @param inputLen Data length in input array.
     *
     * @return The decrypted or encrypted data.
     */    
	protected byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen) throws IllegalBlockSizeException, BadPaddingException {
        // Ok, we need a output some place
        byte[] out = new byte[engineGetOutputSize(inputLen)];

        // Attempt to process into it
        try {
            // Try to invoke the operation
            engineDoFinal(input, inputOffset, inputLen, out, 0);

            // Return created result
            return out;
        } catch (ShortBufferException e) {
            // This should not happen as we made sure we use proper sizes
            throw new RuntimeException("Should buffer for storing results, internal exception!");
        }
	}

	protected int engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
				throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
				
		if (inputLen > this.engineGetBlockSize()) {
            throw new IllegalBlockSizeException("Input too large");
		}

        // We need to convert data to BigInteger to actually perform RSA
        byte[] data;
        if ((inputOffset == 0) && (inputLen == input.length)) {
            data = input;
		} else {
            data = new byte[inputLen];
            System.arraycopy(
                input,
                inputOffset,
                data,
                0,
                inputLen);
        }
		
		BigInteger algInput = new BigInteger(1, data);

		
        // Covert our internal data to bytes
        byte[] algOutput = algInput.modPow(this.exponent, this.modulus).toByteArray();
		int algOuputLength = algOutput.length;

        // Length of output differs upon what key is doing (encrypting or decrypting).
		int engineOutputSize = engineGetOutputSize(inputLen);
        if (encrypt) {
            // We are *encrypting*. If we have 0 as first octet then truncate it, if too short then pad it.
						
			if ((algOutput[0] == 0) && (algOuputLength > engineOutputSize)) {
                // Truncate and copy
				algOuputLength--;
                System.arraycopy(
                    algOutput,
                    1,
                    output,
                    outputOffset,
					algOuputLength);
			} else if (algOuputLength < engineOutputSize) {
                // Copy and pad with leading zeros
                System.arraycopy(
                    algOutput,
                    0,
                    output,
					outputOffset + engineOutputSize - algOuputLength,
					algOuputLength);
                for (int i=0;i<engineOutputSize - algOuputLength ;i++) {
					output[outputOffset + i] = 0;
                }
				algOuputLength = engineOutputSize;
			} else {
                // Copy as data
                System.arraycopy(
                    algOutput,
                    0,
                    output,
					outputOffset,
					engineOutputSize);
			}
		} else {
            // We are *decrypting*. If we have 0 as first octet then truncate it.
            if (algOutput[0] == 0) {
                // Truncate and copy
                algOuputLength--;
                if (algOuputLength > engineOutputSize) {
                    throw new BadPaddingException("Decrypted data too large");
                }
                System.arraycopy(
                    algOutput,
                    1,
                    output,
					outputOffset,
					algOuputLength);
            } else {
                if (algOuputLength > engineOutputSize) {
                    throw new BadPaddingException("Decrypted data too large");
                }
                // Copy as data
                System.arraycopy(
                    algOutput,
                    0,
                    output,
					outputOffset,
					algOuputLength);
			}
		}
		return algOuputLength;
	}
}
