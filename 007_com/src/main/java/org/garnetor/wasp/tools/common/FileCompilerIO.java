package org.garnetor.wasp.tools.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import org.garnetor.wasp.tools.CompilerIO;

/**
 * Writes the generated files under a base directory, creating the directories on the way.
 */
public class FileCompilerIO implements CompilerIO {

    /** the base directory */
    protected File baseDir;

    /**
     * @param baseDir the directory the file names are relative to
     */
    public FileCompilerIO(File baseDir) {
        this.baseDir = baseDir;
    }

    /**
     * Returns the file a name stands for.
     */
    protected File getFile(String fileName) {
        File f = new File(fileName);
        if (f.isAbsolute()) {
            return f;
        }
        return new File(baseDir, fileName);
    }

    public PrintWriter getWriter(String fileName) throws IOException {
        File f = getFile(fileName);
        File parent = f.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create directory " + parent);
        }
        return new PrintWriter(new OutputStreamWriter(new FileOutputStream(f), "UTF-8"));
    }
}
