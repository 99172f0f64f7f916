/*
 * Web bean that adds a Delete control to one row of a file listing when it is initialized with a
 * FileHandleData. Other objects get no control. The control leads to the confirmation task with
 * the file handle as its FILE_MAME parameter, except for the '.' and '..' entries.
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
 * Add delete to an other webbean
 *
 */

public class DeleteFileBean extends WebBeanImpl {

    /**
     * Constructor
     */
    public DeleteFileBean(Context context) {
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
            Control deleteFileBean = new Control(context);

            deleteFileBean.setCaption("Delete");
            deleteFileBean.setName("delete");

            // cannot delete '.' and '..'
            if ( !".".equals(fileHandle.getName()) && !"..".equals(fileHandle.getName())){
                // For '.' and '..' this block is skipped, but the control is still added. It then
                // has only its caption and name, with no label, parameter or target task.
                deleteFileBean.setLabel("GL_Delete");
                deleteFileBean.addParameter("FILE_MAME", fileHandle);
                deleteFileBean.setTargetTaskId("utils.WsFileConfirmationTask");
            }

            addWebBean(deleteFileBean);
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
