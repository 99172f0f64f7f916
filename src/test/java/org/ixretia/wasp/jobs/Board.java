package org.ixretia.wasp.jobs;

/**
 * The client's view of the one-way operation post and of last.
 */
public interface Board {
    void post(String s);

    String last();
}
