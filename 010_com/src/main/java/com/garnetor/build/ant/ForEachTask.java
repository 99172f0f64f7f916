/*
 * Ant task container that runs its nested tasks once per file. It gathers every included file of
 * the referenced filesets as absolute paths. Then, for each path in turn, it sets the configured
 * project property to that path and performs all nested tasks in the order they were added.
 * Configuration is checked first, so a missing fileset, nested task or property name stops the
 * build before any scanning.
 */
package com.garnetor.build.ant;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.TaskContainer;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.types.Reference;

public class ForEachTask extends Task implements TaskContainer {

    // FIELDS /////////////////////////////////////////////////////////////////

    private Vector nestedTasks = new Vector();
    private Vector filesets = new Vector();
    private String property = null;

    // Task API ///////////////////////////////////////////////////////////////

    public void setProperty(String p) {
        property = p;
    }

    public void addTask(Task nestedTask) {
        nestedTasks.addElement(nestedTask);
    }

    public void setFilesetRef(Reference ref) {
        // The referenced object is stored as it is and only cast to FileSet in execute, so it must
        // be a fileset.
        filesets.addElement(ref.getReferencedObject(project));
    }

    protected void checkConfiguration() {
        if (filesets.size() == 0) {
            throw new BuildException("no filesets specified", location);
        }
        if (nestedTasks.size() == 0) {
            throw new BuildException("no nested tasks specified", location);
        }
        if (property == null) {
            throw new BuildException("property name not set up", location);
        }
    }

    public void execute() throws BuildException {
        checkConfiguration();
        Vector fileNames = new Vector();
        for (int i = 0; i < filesets.size(); i++) {
            FileSet fs = (FileSet) filesets.elementAt(i);
            File baseDir = fs.getDir(project);
            DirectoryScanner ds = fs.getDirectoryScanner(project);
            String[] s = ds.getIncludedFiles();
            for (int j = 0; j < s.length; j++) {
                // Names that already start with the separator are kept as they are. Others are
                // resolved against the fileset's base directory, so sub/a.txt under /base becomes
                // /base/sub/a.txt.
                if (!s[j].startsWith(File.separator)) {
                    s[j] = (new File(baseDir, s[j])).getAbsolutePath();
                }
                fileNames.addElement(s[j]);
            }
        }
        // Every name is collected before any nested task runs, so those tasks cannot change which
        // files are visited.
        String[] s = new String[fileNames.size()];
        fileNames.copyInto(s);
        for (int j = 0; j < s.length; j++) {
              log("Processing " + s[j]);
            getProject().setProperty(property, s[ j ] );
            Enumeration e = nestedTasks.elements();          
            while ( e.hasMoreElements() ) {
                Task nestedTask = (Task) e.nextElement();
                // perform() runs each nested task through Ant's usual lifecycle, configuring it
                // and firing its start and finish events around execute.
                nestedTask.perform();
            }
        }
    }
}
