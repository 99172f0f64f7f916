/*
 * Holds a user's rights on a file as bit flags in one int, so rights combine by OR: READ | WRITE
 * gives 3, and all four give 15.
 */
package org.ixretia.wasp.management.services.filesystem;

import java.io.Serializable;

/**
 * A user's rights on a file: flags READ, WRITE, CREATE, REMOVE.
 */
public class Permissions implements Serializable {

    public static final int READ = 1;
    public static final int WRITE = 2;
    public static final int CREATE = 4;
    public static final int REMOVE = 8;

    public int flag;

    public Permissions() {
    }

    public Permissions(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
