package com.ixretia.web.webbean;

import com.ixretia.web.Context;

/**
 * The form of a page: the fields and controls it holds are sent back together, with the state of
 * the session stack.
 */
public class Form extends Group {

    /** How the browser encodes the form when it sends it, or null for the plain encoding. */
    private String enctype;

    public Form(Context context) {
        super(context);
    }

    public String getEnctype() {
        return enctype;
    }

    /**
     * Sets how the form is sent: "multipart/form-data" for a form that uploads files.
     */
    public void setEnctype(String enctype) {
        this.enctype = enctype;
    }
}
