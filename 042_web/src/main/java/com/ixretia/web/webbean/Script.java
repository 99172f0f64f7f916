/*
 * Holds an inline script of the page as two plain properties: its text, null until set, and its
 * type, "javascript" unless set otherwise.
 */
package com.ixretia.web.webbean;

import com.ixretia.web.Context;

/**
 * A script of the page.
 */
public class Script extends WebBeanImpl {

    private String content;
    private String type = "javascript";

    public Script(Context context) {
        super(context);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
