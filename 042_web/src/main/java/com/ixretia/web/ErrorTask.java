package com.ixretia.web;

import com.ixretia.web.webbean.Page;

/**
 * The task that shows a request's failure (the error task of the configuration).
 */
public interface ErrorTask {

    public void process(Context context, Page outputPage, Throwable exception) throws WebException;
}
