/*
 * Keeps the file-system quotas in one properties file under the server home, with keys made of a
 * prefix and a limit name: "global" for the global quota, "user.<id>" for a user and "anonymous"
 * when no id is given. Every getter loads the file afresh, and every setter loads it, changes its
 * keys and rewrites the whole file. All four public methods are synchronized on the instance, so
 * one instance never interleaves two load-change-save sequences. Limits missing from the file read
 * as 0.
 */
package org.ixretia.wasp.management.services.filesystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.ixretia.wasp.Wasp;

/**
 * The quotas of the server's file system, published as a web service for the console: the
 * global quota and a quota per user (the anonymous user when none is named), kept in
 * work/filesystem-quotas.properties of the server home. A user without a quota of his own has
 * the global one.
 */
public class FileSystemManagementServiceImpl implements FileSystemManagementService {

    /** Key prefix of the anonymous user's quota. */
    private static final String ANONYMOUS = "anonymous";

    private static final String GLOBAL = "global";

    public synchronized GlobalQuota getGlobalQuota() {
        GlobalQuota quota = new GlobalQuota();
        read(load(), GLOBAL, quota);
        return quota;
    }

    public synchronized void setGlobalQuota(GlobalQuota quota) {
        Properties p = load();
        write(p, GLOBAL, quota);
        save(p);
    }

    public synchronized UserQuota getUserQuota(String userId) {
        Properties p = load();
        UserQuota quota = new UserQuota();
        String prefix = prefix(userId);
        // A user's own four limits are used only if his maxDiskUsage key exists; otherwise the
        // global ones are read. Upload and download always come from the user's own keys. Example:
        // with no "user.bob.maxDiskUsage" key, bob gets the global limits with upload and download
        // 0.
        read(p, p.getProperty(prefix + ".maxDiskUsage") != null ? prefix : GLOBAL, quota);
        quota.upload = Long.parseLong(p.getProperty(prefix + ".upload", "0"));
        quota.download = Long.parseLong(p.getProperty(prefix + ".download", "0"));
        return quota;
    }

    public synchronized void setUserQuota(String userId, UserQuota quota) {
        Properties p = load();
        String prefix = prefix(userId);
        write(p, prefix, quota);
        p.setProperty(prefix + ".upload", String.valueOf(quota.upload));
        p.setProperty(prefix + ".download", String.valueOf(quota.download));
        save(p);
    }

    private static String prefix(String userId) {
        // A null id gives "anonymous"; the id "bob" gives "user.bob", so an id spelled "anonymous"
        // still gets its own prefix.
        return userId == null ? ANONYMOUS : "user." + userId;
    }

    private static void read(Properties p, String prefix, GlobalQuota quota) {
        // A missing key reads as "0"; a value that is not a number makes parseLong or parseInt
        // throw NumberFormatException out of the getter.
        quota.maxDiskUsage = Long.parseLong(p.getProperty(prefix + ".maxDiskUsage", "0"));
        quota.maxFiles = Integer.parseInt(p.getProperty(prefix + ".maxFiles", "0"));
        quota.maxDirectories = Integer.parseInt(p.getProperty(prefix + ".maxDirectories", "0"));
        quota.maxFileLength = Long.parseLong(p.getProperty(prefix + ".maxFileLength", "0"));
    }

    private static void write(Properties p, String prefix, GlobalQuota quota) {
        // The check runs before any key is set, and the exception leaves the setter before save,
        // so the file stays unchanged.
        if (quota == null) {
            throw new IllegalArgumentException("No quota given");
        }
        p.setProperty(prefix + ".maxDiskUsage", String.valueOf(quota.maxDiskUsage));
        p.setProperty(prefix + ".maxFiles", String.valueOf(quota.maxFiles));
        p.setProperty(prefix + ".maxDirectories", String.valueOf(quota.maxDirectories));
        p.setProperty(prefix + ".maxFileLength", String.valueOf(quota.maxFileLength));
    }

    private static File file() {
        // the location is a URL of the server home
        String home = Wasp.getWaspLocation();
        try {
            // The home is read as a URL and turned into a file through its URI; if that fails (for
            // example, a plain path), the home is used as a directory path as it stands.
            return new File(new File(new java.net.URL(home).toURI()), "work/filesystem-quotas.properties");
        } catch (Exception e) {
            return new File(home, "work/filesystem-quotas.properties");
        }
    }

    private static Properties load() {
        Properties p = new Properties();
        File f = file();
        // Without the file, the properties stay empty and every limit reads as 0.
        if (f.exists()) {
            try {
                InputStream in = new FileInputStream(f);
                try {
                    p.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                throw new IllegalStateException("The quotas cannot be read from " + f + ": " + e.getMessage());
            }
        }
        return p;
    }

    private static void save(Properties p) {
        File f = file();
        // Creates the work directory on the first save, since FileOutputStream cannot create
        // missing parent directories.
        f.getParentFile().mkdirs();
        try {
            OutputStream out = new FileOutputStream(f);
            try {
                p.store(out, "File system quotas");
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("The quotas cannot be written to " + f + ": " + e.getMessage());
        }
    }
}
