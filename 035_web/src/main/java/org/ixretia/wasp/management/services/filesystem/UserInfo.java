package org.ixretia.wasp.management.services.filesystem;

import java.io.Serializable;

/**
 * What a user uses of a file-system service: bytes free and used, files, directories, bytes
 * uploaded and downloaded.
 */
public class UserInfo implements Serializable {

    public long free;
    public long used;
    public int files;
    public int directories;
    public long upload;
    public long download;

    public UserInfo() {
    }
}
