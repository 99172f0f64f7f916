package com.ixretia.web;

import com.ixretia.web.webbean.Page;

/**
 * A task builds the page of one screen; the dispatcher creates one per request by its class name.
 */
public interface Task {

    public void process(Context context, Page outputPage) throws WebException;
}
