package com.garnetor.wasp.tools.deployment.jarpackager;

import java.io.IOException;
import java.util.Set;
import java.util.jar.JarOutputStream;

/**
 * Something a package jar holds: one file or resource, or a tree of files.
 */
public interface ContentItem {

    /**
     * Writes the item's entries into the jar.
     * @param out the jar
     * @param base the folder of the jar the item goes under ("" for the root, else ending in '/')
     * @param written names of the entries written so far; an entry already written is skipped
     */
    void write(JarOutputStream out, String base, Set written) throws IOException;
}
