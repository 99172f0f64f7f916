package com.ixretia.web.webbean;

import com.ixretia.web.Context;
import com.ixretia.web.util.upload.MultipartRequest;

import java.io.File;

/**
 * A file upload field: the uploaded file is read from the multipart request by the field's id.
 */
public class InputFile extends WebBeanValue {

    public InputFile(Context context) {
        super(context);
        setParseAble(true);
    }

    /** The uploaded file, or null. */
    public File getFile() {
        MultipartRequest r = getContext().getMrequest();
        if (r == null) {
            return null;
        }
        try {
            return r.getFile(getId());
        } catch (InitializationException e) {
            return null;
        }
    }

    /** Deletes the uploaded file. */
    public void deleteFile() {
        File f = getFile();
        if (f != null) {
            f.delete();
        }
    }
}
