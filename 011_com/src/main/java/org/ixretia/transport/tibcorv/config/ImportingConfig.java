package org.ixretia.transport.tibcorv.config;

/**
 * A configuration section that may be imported from another document.
 */
public interface ImportingConfig {
    ImportConfig getImport();

    ImportConfig newImport();

    void setImport(ImportConfig importConfig);
}
