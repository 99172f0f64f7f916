package org.garnetor.wasp.tools.common;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * A {@link FileCompilerIO} that does not overwrite an existing file unless told to: it throws
 * {@link FileExistsException} instead.
 */
public class CarefulFileCompilerIO extends FileCompilerIO {

    private boolean force;

    /**
     * @param baseDir the directory the file names are relative to
     * @param force true to overwrite existing files
     */
    public CarefulFileCompilerIO(File baseDir, boolean force) {
        super(baseDir);
        this.force = force;
    }

    public PrintWriter getWriter(String fileName) throws IOException {
        File f = getFile(fileName);
        if (!force && f.exists()) {
            throw new FileExistsException(f.getPath());
        }
        return super.getWriter(fileName);
    }
}
