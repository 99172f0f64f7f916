package org.ixretia.wasp.management.services.filesystem;

/**
 * A file-system service as its users see it: who owns a file and what a user may do with it.
 */
public interface FileSystem {

    /** The rights of the user on the file. */
    public Permissions getUserPermissions(String userName, FileHandle file);

    /** The user that owns the file. */
    public String getOwner(FileHandle file);
}
