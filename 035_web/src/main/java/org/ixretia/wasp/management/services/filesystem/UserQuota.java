package org.ixretia.wasp.management.services.filesystem;

/**
 * Limits of one user: those of the global quota plus the bytes the user may upload and
 * download.
 */
public class UserQuota extends GlobalQuota {

    public long upload;
    public long download;

    public UserQuota() {
    }
}
