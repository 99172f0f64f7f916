/*
 * Holds quota limits as bean properties for the quota screen, copying them in from a GlobalQuota
 * or UserQuota and out into new quota objects; the four shared limits pass through fill, while
 * upload and download belong to user quotas only.
 */
package com.ixretia.wasp.management.console.web.data;

import java.io.Serializable;

import org.ixretia.wasp.management.services.filesystem.GlobalQuota;
import org.ixretia.wasp.management.services.filesystem.UserQuota;

/**
 * The quota the quota screen edits: the limits of a global or a user quota.
 */
public class QuotaData implements Serializable {

    private int maxDirectories;
    private long maxDiskUsage;
    private long maxFileLength;
    private int maxFiles;
    private long upload;
    private long download;

    public QuotaData() {
    }

    /**
     * A null quota leaves every limit at zero.
     */
    public QuotaData(GlobalQuota quota) {
        if (quota != null) {
            maxDirectories = quota.maxDirectories;
            maxDiskUsage = quota.maxDiskUsage;
            maxFileLength = quota.maxFileLength;
            maxFiles = quota.maxFiles;
        }
    }

    public QuotaData(UserQuota quota) {
        // The cast selects the GlobalQuota constructor, which copies the four shared limits; the
        // user-only limits follow.
        this((GlobalQuota) quota);
        if (quota != null) {
            upload = quota.upload;
            download = quota.download;
        }
    }

    /**
     * Returns a new quota on each call, leaving out upload and download.
     */
    public GlobalQuota getGlobalQuota() {
        GlobalQuota q = new GlobalQuota();
        fill(q);
        return q;
    }

    public UserQuota getUserQuota() {
        UserQuota q = new UserQuota();
        fill(q);
        q.upload = upload;
        q.download = download;
        return q;
    }

    /**
     * Both getters use this, so a new shared limit needs a line here and in the GlobalQuota
     * constructor.
     */
    private void fill(GlobalQuota q) {
        q.maxDirectories = maxDirectories;
        q.maxDiskUsage = maxDiskUsage;
        q.maxFileLength = maxFileLength;
        q.maxFiles = maxFiles;
    }

    public int getMaxDirectories() { return maxDirectories; }
    public void setMaxDirectories(int v) { maxDirectories = v; }
    public long getMaxDiskUsage() { return maxDiskUsage; }
    public void setMaxDiskUsage(long v) { maxDiskUsage = v; }
    public long getMaxFileLength() { return maxFileLength; }
    public void setMaxFileLength(long v) { maxFileLength = v; }
    public int getMaxFiles() { return maxFiles; }
    public void setMaxFiles(int v) { maxFiles = v; }
    public long getUpload() { return upload; }
    public void setUpload(long v) { upload = v; }
    public long getDownload() { return download; }
    public void setDownload(long v) { download = v; }
}
