/*
 * Web bean that renders the path of a file handle as a breadcrumb trail of directory controls with
 * slash values between them. Each control carries a new FileHandle for its prefix path as
 * PATH_NAME, and the control for the current directory is disabled. The handle is set through
 * setFileHandle. If it is null, initialization leaves the bean without children.
 */
package com.ixretia.wasp.management.console.web.webbean;

import com.ixretia.web.Context;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.InitializationException;
import com.ixretia.web.webbean.WebBeanImpl;
import com.ixretia.web.webbean.WebBeanValue;

import java.util.StringTokenizer;

import org.ixretia.wasp.management.services.filesystem.FileHandle;

/**
 * Webbean displaying current path.
 *
 */

public class PathBean extends WebBeanImpl {

    /**
     * File handle whose path is displayed
     */
    FileHandle fileHandle = null;

    /**
     * The default constructor.
     */
    public PathBean(Context context) {
        super(context);
    }

    /**
     * retrieve the file handle whose path is displayed
     * @return fileHandle
     */
    public FileHandle getFileHandle() {
		return this.fileHandle;
	}

    /**
     * Sets the file handle whose path is displayed
     * @param fileHandle
     */
    public void setFileHandle(FileHandle fileHandle) {
		this.fileHandle = fileHandle;
	}

    /*
     * (non-Javadoc)
     * @see com.ixretia.web.webbean.WebBeanImpl#initializeBean(com.ixretia.web.Context, java.lang.Object)
     */
    @Override
    protected void initializeBean(Context context, Object object)
        throws InitializationException {

        // Clearing first makes each initialization rebuild the trail for the current handle
        // instead of adding to an older one.
        childList.clear();
        if ( fileHandle != null ) {

            Group configurationGroup = new Group(context);

            configurationGroup.setName("path");
            configurationGroup.setCaption("Path");
            addWebBean(configurationGroup);
            String path = fileHandle.getPath();
            // StringTokenizer treats repeated slashes as one separator and drops leading and
            // trailing ones, so /a//b/ yields just the tokens a and b.
            StringTokenizer stringTokenizer = new
                StringTokenizer(path, "/");
            String tempPath = "";

            Control directoryControl = new Control(context);

            // Root directory
            directoryControl.setCaption("/");
            directoryControl.setName("Name");
            directoryControl.setLabel("/");
            // The root control always comes first and points at /, whatever the path holds.
            directoryControl.addParameter("PATH_NAME", new FileHandle("/", true, true));
            configurationGroup.addWebBean(directoryControl);
            // The root is disabled only when the path is exactly /, because it is then the current
            // directory.
            directoryControl.setDisabled("/".equals(path));

            while(stringTokenizer.hasMoreTokens()) {
                String token = stringTokenizer.nextToken();

                // tempPath grows by one segment per token and always starts with a slash. For /a/b
                // it is /a after the first token and /a/b after the second, so each control points
                // at its own ancestor.
                tempPath += "/" + token;

                // separator
                WebBeanValue separatorBean = new WebBeanValue(context);

                separatorBean.setName("separator");
                separatorBean.setValue("/");
                configurationGroup.addWebBean(separatorBean);

                // directory
                directoryControl = new Control(context);
                directoryControl.setCaption(token);
                directoryControl.setName("Name");
                directoryControl.setLabel(token);
                directoryControl.addParameter("PATH_NAME", new FileHandle(tempPath, true, true));
                configurationGroup.addWebBean(directoryControl);
                // Only the last token's control is disabled. For /a/b, the root and a can still be
                // clicked, but b cannot.
                directoryControl.setDisabled(!stringTokenizer.hasMoreTokens());
            }
        }
        // The superclass initialization runs after the trail has been built, or straight away when
        // no handle is set.
        super.initializeBean(context, object);
    }
}
