/*
 * Ant task that fails the build unless the runtime provides a fixed list of cryptographic
 * algorithms. javax.crypto.Cipher and SecretKeyFactory are found by reflection, so their absence
 * becomes a build error rather than a load failure of this class. Algorithms are then requested
 * one at a time, and the first that cannot be obtained stops the check. Each failure becomes a
 * BuildException carrying the underlying message followed by the configured error text.
 */
package com.garnetor.build.ant;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.cert.CertificateFactory;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public class SecurityRequirementsChecker extends Task {
    /**
     * Text appended after every failure description; Ant sets it from the errormessage attribute.
     */
    private String message;

    public void setErrorMessage(String message) {
        this.message = message;
    }

    public void execute() throws BuildException {
        Method cipherGetInstance;
        Method secretKeyFactoryGetInstance;
        log("trying presence of Java(tm) Cryptography Extension");
        try {
            Class cipherClass = Class.forName("javax.crypto.Cipher");
            Class secretKeyFactoryClass = Class.forName("javax.crypto.SecretKeyFactory");
            // Both getInstance methods are looked up in the form that takes a single String, the
            // algorithm or transformation name.
            Class[] params = new Class[] {String.class};
            try {
                cipherGetInstance = cipherClass.getMethod("getInstance", params);
                secretKeyFactoryGetInstance =
                                secretKeyFactoryClass.getMethod("getInstance", params);
            } catch (NoSuchMethodException e) {
                throw new BuildException("\n" + e.getMessage() + "\n\n" + message);
            } catch (SecurityException e) {
                throw new BuildException("\n" + e.getMessage() + "\n\n" + message);
            }
        } catch (ClassNotFoundException e) {
            throw new BuildException(
                            "\nJava(tm) Cryptography Extension is not installed\n\n" + message
            );
        }
        // Each request only obtains an implementation; nothing is encrypted, signed or generated.
        try {
            Object[] reflectParam = new Object[1];
            log("trying Cipher.getInstance(\"DESede/ECB/PKCS5Padding\")", Project.MSG_DEBUG);
            reflectParam[0] = "DESede/ECB/PKCS5Padding";
            // A null target suits the static getInstance methods. The single-slot reflectParam is
            // reused and overwritten before each reflective call.
            cipherGetInstance.invoke(null, reflectParam);
            log("trying CertificateFactory.getInstance(\"X.509\")", Project.MSG_DEBUG);
            CertificateFactory.getInstance("X.509");
            log("trying KeyPairGenerator.getInstance(\"RSA\")", Project.MSG_DEBUG);
            KeyPairGenerator.getInstance("RSA");
            log("trying SecretKeyFactory.getInstance(\"DES\");", Project.MSG_DEBUG);
            reflectParam[0] = "DES";
            secretKeyFactoryGetInstance.invoke(null, reflectParam);
            log("trying SecretKeyFactory.getInstance(\"DESede\");", Project.MSG_DEBUG);
            reflectParam[0] = "DESede";
            secretKeyFactoryGetInstance.invoke(null, reflectParam);
            log("trying Signature.getInstance(\"MD5withRSA\")", Project.MSG_DEBUG);
            Signature.getInstance("MD5withRSA");
            log("trying Signature.getInstance(\"SHA1withRSA\")", Project.MSG_DEBUG);
            Signature.getInstance("SHA1withRSA");
        } catch (IllegalAccessException e) {
            throw new BuildException("\n" + e.getMessage() + "\n\n" + message);
        } catch (IllegalArgumentException e) {
            throw new BuildException("\n" + e.getMessage() + "\n\n" + message);
        } catch (InvocationTargetException e) {
            // An exception thrown inside getInstance, such as NoSuchAlgorithmException, arrives
            // wrapped, so the inner exception's message is the one reported.
            Throwable targetException = e.getTargetException();
            throw new BuildException("\n" + targetException.getMessage() + "\n\n" + message);
        } catch (GeneralSecurityException e) {
            // Covers the direct calls. CertificateFactory throws CertificateException and
            // KeyPairGenerator and Signature throw NoSuchAlgorithmException, both subclasses of
            // GeneralSecurityException.
            throw new BuildException("\n" + e.getMessage() + "\n\n" + message);
        }

        log("OK, satisfied with available security algorithms", Project.MSG_DEBUG);
    }
}
