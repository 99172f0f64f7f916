package com.ixretia.wasp.ant;

import java.util.Hashtable;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.CallTarget;

/**
 * Extended Ant task <code>CallTarget</code> which calls the given target only if it is defined
 * in the project; otherwise the call is skipped and logged.
 *
 */
public class SoftAntCall  extends CallTarget {

    String target;

    public SoftAntCall() {
    }

    public void setTarget(String target) {
        // Kept here so execute can look the name up in the project's targets.
        this.target = target;
        super.setTarget(target);
    }

    /**
     * @see org.apache.tools.ant.Task#execute()
     */
    public void execute() throws BuildException {
        Project prj = getProject();
        Hashtable tbl = prj.getTargets();
        // An undefined target is only logged at verbose level and the build goes on; if no target
        // was set, Hashtable.get throws NullPointerException.
        if (tbl.get(target) != null) {
            super.execute();
        } else {
            log("ommiting target '" + target + "' since its not defined", Project.MSG_VERBOSE);
        }
    }

}
