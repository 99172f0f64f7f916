/*
 * Describes one file-system entry by its path plus a directory flag and an existence flag, as a
 * serializable value with public fields and getters. Equality goes by path and directory flag,
 * while the hash uses only the path, so two equal handles always hash alike.
 */
package org.ixretia.wasp.management.services.filesystem;

import java.io.Serializable;

/**
 * A file or directory of a file-system service, by its path ("/" is the root).
 */
public class FileHandle implements Serializable {

    public String path;
    public boolean directory;
    public boolean exists;

    public FileHandle() {
    }

    public FileHandle(String path, boolean directory, boolean exists) {
        this.path = path;
        this.directory = directory;
        this.exists = exists;
    }

    public String getPath() {
        return path;
    }

    public boolean isDirectory() {
        return directory;
    }

    public boolean isExists() {
        return exists;
    }

    /** The last name of the path ("/" for the root). */
    public String getName() {
        if (path == null || path.equals("/")) {
            return "/";
        }
        // A trailing slash is dropped before the last segment is taken, so "/a/b/" and "/a/b" both
        // give "b"; a path with no slash, such as "b", is returned whole because lastIndexOf gives
        // -1.
        String p = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        return p.substring(p.lastIndexOf('/') + 1);
    }

    /**
     * A handle whose path is null never equals another handle.
     */
    public boolean equals(Object o) {
        return o instanceof FileHandle && path != null && path.equals(((FileHandle) o).path)
                && directory == ((FileHandle) o).directory;
    }

    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    public String toString() {
        return path;
    }
}
