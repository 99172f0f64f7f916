/*
 * Holds the source of a page image as one plain property, null until set.
 */
package com.ixretia.web.webbean;

import com.ixretia.web.Context;

/**
 * An image of the page.
 */
public class Image extends WebBeanImpl {

    private String src;

    public Image(Context context) {
        super(context);
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
