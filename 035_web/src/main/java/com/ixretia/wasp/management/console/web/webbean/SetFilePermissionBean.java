/*
 * Web bean that adds a set-permissions control to one row of a file listing when it is initialized
 * with a FileHandleData. Other objects get no control. The control leads to the file permission
 * task with the file handle as its FILE_MAME parameter, except for the '.' and '..' entries.
 */
package com.ixretia.wasp.management.console.web.webbean;

import com.ixretia.wasp.management.console.web.data.FileHandleData;
import com.ixretia.web.Context;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.InitializationException;
import com.ixretia.web.webbean.WebBeanImpl;
import com.ixretia.web.webbean.datatype.DataType;

import org.ixretia.wasp.management.services.filesystem.FileHandle;

/**
 * Add set permissions to an other webbean
 *
 */

public class SetFilePermissionBean extends WebBeanImpl {

    /**
     * Constructor
     */
    public SetFilePermissionBean(Context context) {
        super(context);
    }

    /*
     * (non-Javadoc)
     * @see com.ixretia.web.webbean.WebBeanImpl#initializeBean(com.ixretia.web.Context, java.lang.Object)
     */
    @Override
    protected void initializeBean(Context context, Object object)
        throws InitializationException {
        if (object instanceof FileHandleData){
            FileHandle fileHandle = ((FileHandleData)object).fileHandle;
            Control setFilePermissionBean = new Control(context);

            setFilePermissionBean.setCaption("set permissions");
            setFilePermissionBean.setName("setPermissions");
            // cannot set permissions of '.' and '..'
            if ( !".".equals(fileHandle.getName()) && !"..".equals(fileHandle.getName())){
                // For '.' and '..' this block is skipped, but the control is still added. It then
                // has only its caption and name, with no label, parameter or target task.
                setFilePermissionBean.setLabel("GL_Set");
                setFilePermissionBean.addParameter("FILE_MAME", fileHandle);
                setFilePermissionBean.setTargetTaskId("utils.WsFilePermissionTask");
            }

            addWebBean(setFilePermissionBean);
        }
        // The superclass initialization runs in every case, after any child control has been
        // added.
        super.initializeBean(context, object);
    }

    /*** setters and getters ****************************************/

    public DataType getDataType(){
        // Returns the inherited dataType field.
        return this.dataType;
    }
}
