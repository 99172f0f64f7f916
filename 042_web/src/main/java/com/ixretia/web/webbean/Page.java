package com.ixretia.web.webbean;

import com.ixretia.web.Context;

/**
 * The root web bean of a response; the context knows it while the task runs. Its id is set
 * when it is made and again when it is cleared, so the web beans a task adds get the same ids
 * for the same page.
 */
public class Page extends Group {

    public Page(Context context) {
        super(context);
        context.setPage(this);
        setName("page");
        resetId();
    }

    private void resetId() {
        try {
            initialize(getContext(), null);
        } catch (InitializationException e) {
            // initializeBean does nothing for a page
        }
    }

    /** Drops the content and the events built so far. */
    public void clear() {
        getChildList().clear();
        getEvents().clear();
        resetId();
    }

    /**
     * The page holds one bean at a time (the task's form, or a download): it keeps the number 1
     * however often its task initializes it again, so the fields parsed from a request have the
     * ids of the page sent before.
     */
    public String getNextChildId() {
        resetId();
        return super.getNextChildId();
    }

    protected void initializeBean(Context context, Object obj) throws InitializationException {
        // The children are initialized by their task; the page only takes its id.
    }
}
