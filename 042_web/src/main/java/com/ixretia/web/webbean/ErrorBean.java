/*
 * Holds a thrown exception under the name "error" and shows its message as the bean's value.
 */
package com.ixretia.web.webbean;

import com.ixretia.web.Context;

/**
 * A failure shown on the page: its message.
 */
public class ErrorBean extends WebBeanValue {

    private Throwable exception;

    public ErrorBean(Context context) {
        super(context);
        setName("error");
    }

    public Throwable getException() {
        return exception;
    }

    public void setException(Throwable exception) {
        this.exception = exception;
        // A null exception clears the value, and an exception without a message shows its toString
        // text instead.
        setValue(exception == null ? null : (exception.getMessage() != null ? exception.getMessage() : exception.toString()));
    }

    protected void initializeBean(Context context, Object obj) throws InitializationException {
        this.context = context;
    }
}
