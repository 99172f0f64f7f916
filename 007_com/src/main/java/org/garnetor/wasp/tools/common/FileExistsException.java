package org.garnetor.wasp.tools.common;

import java.io.IOException;

/**
 * A tool would overwrite a file that exists, and overwriting was not asked for (--force).
 */
public class FileExistsException extends IOException {

    /**
     * @param fileName the file that exists
     */
    public FileExistsException(String fileName) {
        super("File " + fileName + " already exists. Use --force to overwrite it.");
    }
}
