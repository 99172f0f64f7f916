package org.ixretia.transport.tibcorv.config;

/**
 * The import of a configuration section from another document.
 */
public interface ImportConfig {
    /** Returns the URL of the document the section is imported from. */
    String getURL();

    void setURL(String url);
}
