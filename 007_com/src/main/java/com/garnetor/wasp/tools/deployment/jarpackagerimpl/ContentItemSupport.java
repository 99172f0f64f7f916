package com.garnetor.wasp.tools.deployment.jarpackagerimpl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

/**
 * Writing of single jar entries for the content items.
 */
class ContentItemSupport {

    private ContentItemSupport() {
    }

    /**
     * Joins a folder and a name with one '/' ("" or null folder: the name alone).
     */
    static String join(String folder, String name) {
        if (folder == null || folder.length() == 0) {
            return name;
        }
        folder = folder.replace('\\', '/');
        if (folder.endsWith("/")) {
            return folder + name;
        }
        return folder + "/" + name;
    }

    /**
     * Writes one entry from a stream, unless an entry of that name was written already; the
     * stream is closed.
     */
    static void writeEntry(JarOutputStream out, String name, InputStream in, Set written) throws IOException {
        try {
            if (!written.add(name)) {
                return;
            }
            out.putNextEntry(new JarEntry(name));
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.closeEntry();
        } finally {
            in.close();
        }
    }
}
