package com.ixretia.web;

/**
 * Configuration of a FileGetService instance: its documents' folder and the path it serves them
 * at.
 */
public interface FileGetServiceConfig {

    public FileGetServiceDocRoot getFileGetServiceDocRoot();

    /**
     * The documents' folder (relative to the service's root) and web path.
     */
    public interface FileGetServiceDocRoot {
        public String getDocumentRoot();

        public String getWebRoot();
    }
}
