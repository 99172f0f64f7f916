/*
 * Web bean that renders the name cell of a file-listing row as a control, chosen by the kind of
 * entry in the FileHandleData given to initializeBean. A directory becomes a bracketed control
 * carrying the handle as PATH_NAME. A file becomes a control that fires the DOWNLOAD_FILE action
 * with the handle as FILE_MAME. Any other object adds nothing.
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
 * Webbean used for  the name in the table of file handles
 *
 */

public class FileHandleDataBean extends WebBeanImpl {

    /**
     * Constructor
     */
    public FileHandleDataBean(Context context) {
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
            Control fileHandleControl = new Control(context);

            fileHandleControl.setCaption("Name");
            fileHandleControl.setName("Name");
            // For example, a directory named logs is labelled [logs] and sets no action name,
            // while a file named report.txt keeps its plain name and gets the download action.
            if(fileHandle.isDirectory()){
                fileHandleControl.setLabel("[" + fileHandle.getName() + "]");
                fileHandleControl.addParameter("PATH_NAME", fileHandle);
            }
            else{
                fileHandleControl.setLabel(fileHandle.getName());
                fileHandleControl.setActionName("DOWNLOAD_FILE");
                fileHandleControl.addParameter("FILE_MAME", fileHandle);
            }
            addWebBean(fileHandleControl);
        }
        // The superclass initialization runs in every case, after the control has been added.
        super.initializeBean(context, object);
    }

    /*** setters and getters ****************************************/

    public DataType getDataType(){
        return this.dataType;
    }
}
