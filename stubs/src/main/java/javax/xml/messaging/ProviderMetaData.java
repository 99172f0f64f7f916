/*
 * Stand-in for the JAXM 1.1 API (javax.xml.messaging), written from what this product's code uses.
 */
package javax.xml.messaging;

/**
 * Describes a messaging provider.
 */
public interface ProviderMetaData {

    /** Returns the name of the provider. */
    String getName();

    /** Returns the major version of the provider. */
    int getMajorVersion();

    /** Returns the minor version of the provider. */
    int getMinorVersion();

    /** Returns the names of the profiles (protocols) the provider supports. */
    String[] getSupportedProfiles();
}
