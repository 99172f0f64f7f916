/*
 * Base class that reports no import for the cached config types: getImport and newImport return
 * null and setImport discards its argument, so subclasses only add their own fields.
 */
package com.ixretia.transport.tibcorv.config;

import org.ixretia.transport.tibcorv.config.ImportConfig;
import org.ixretia.transport.tibcorv.config.ImportingConfig;

public class CachedConfigDoesNotImport implements ImportingConfig {

    /*
     * @see org.ixretia.transport.tibcorv.config.ImportingConfig#getImport()
     */
    public ImportConfig getImport() {
        return null;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.ImportingConfig#newImport()
     */
    public ImportConfig newImport() {
        return null;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.ImportingConfig#setImport(org.ixretia.transport.tibcorv.config.ImportConfig)
     */
    public void setImport(ImportConfig importCfg) {
    }

}
