/*
 * Ant task that rewrites files in place, converting their text from US-ASCII to the EBCDIC code
 * page Cp500 through EncodingConverter. Sources are a single file attribute, nested filesets, or
 * both. validateAttributes runs first, then the single file, then each fileset's included files,
 * all through convertFile. Each conversion writes to a sibling temporary file, copies it back over
 * the source and deletes it.
 */
package com.garnetor.build.ant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.util.FileUtils;

public class ConvertToEBCDICTask extends Task {
    protected File file = null;
    protected Vector filesets = new Vector();
    /**
     * Used only to copy the converted temporary file back over its source.
     */
    private FileUtils fileUtils = FileUtils.newFileUtils();

    /**
     * Set the file to be converted.
     */
    public void setFile(File file) {
        this.file = file;
    }
    
    /**
     * add a new fileset
     */
    public void addFileset(FileSet set) {
        filesets.addElement(set);
    }
    
    public void execute() throws BuildException {
        validateAttributes();
        if (file != null) {
            // A named single file that does not exist stops the build before any fileset is
            // processed.
            if (!file.exists()) {
                String message = "Could not find file " + file.getAbsolutePath() + " to convert.";
                log(message);
                throw new BuildException(message);
            }
            convertFile(file);
        }
        for (int i = 0; i < filesets.size(); i++) {
            FileSet fs = (FileSet) filesets.elementAt(i);
            // Included names are relative to the fileset's base directory, so each is joined to
            // fromDir before conversion.
            DirectoryScanner ds = fs.getDirectoryScanner(project);
            File fromDir = fs.getDir(project);
            
            String[] listOfFiles = ds.getIncludedFiles();
            for (int j = 0; j < listOfFiles.length; j++) {
                convertFile(new File(fromDir, listOfFiles[j]));
            }
        }
    }
    
    protected void validateAttributes() throws BuildException {
        if (file == null && filesets.size() == 0) {
            throw new BuildException("Specify at least one source - a file or a fileset.");
        }
        // The directory check applies only to a path that exists; a missing file passes here and
        // is reported by execute.
        if (file != null && file.exists() && file.isDirectory()) {
            throw new BuildException("Use a fileset to convert whole directories.");
        }
    }
    
    protected void convertFile(File convertedFile) throws BuildException {
        try {
            FileInputStream inStream = new FileInputStream(convertedFile);
            String absPath = convertedFile.getAbsolutePath();
            // The temporary file sits beside its source; for example, /a/b.txt uses
            // /a/b.txt.ant.tmp.idx.
            String tempPath = absPath + ".ant.tmp.idx";
            File tempFile = new File(tempPath);
            FileOutputStream outStream = new FileOutputStream(tempFile);
            EncodingConverter.convert(inStream, "US-ASCII", outStream, "Cp500");
            // No filters, overwrite true, last-modified time not kept, so the source is replaced
            // even if it is newer than the temporary file.
            fileUtils.copyFile(tempFile, convertedFile, null, true, false);
            // remove the temporary file
            tempFile.delete();
        } catch (FileNotFoundException e) {
            // A missing source and a temporary file that cannot be created both arrive here as
            // FileNotFoundException, and both are reported with the source's path.
            String message = 
                    "Could not find file " + convertedFile.getAbsolutePath() + " to convert.";
            log(message);
            throw new BuildException(message);
        } catch (IOException e) {
            String message = 
                    "Cannot convert file: " + e.toString();
            log(message);
            throw new BuildException(message);
        }
    }
}
