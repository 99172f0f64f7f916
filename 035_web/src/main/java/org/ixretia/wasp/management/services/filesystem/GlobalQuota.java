package org.ixretia.wasp.management.services.filesystem;

import java.io.Serializable;

/**
 * Limits of a file-system service for every user: disk usage (bytes), files, directories and
 * file length (bytes).
 */
public class GlobalQuota implements Serializable {

    public long maxDiskUsage;
    public int maxFiles;
    public int maxDirectories;
    public long maxFileLength;

    public GlobalQuota() {
    }
}
