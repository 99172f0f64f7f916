package com.ixretia.wasp.management.console.web.task;

import com.ixretia.wasp.management.console.web.util.Container;
import com.ixretia.wasp.management.console.web.util.DomainManager;
import com.ixretia.web.Context;
import com.ixretia.web.LocalSession;
import com.ixretia.web.Session;
import com.ixretia.web.Task;
import com.ixretia.web.WebException;
import com.ixretia.web.util.session.ServerSession;
import com.ixretia.web.webbean.Form;
import com.ixretia.web.webbean.Page;

/**
 * Base of the console's tasks: it lays out the console page (a form with the container's
 * groups: server chooser, menu tree, main group, footer) and runs processPage, which fills the
 * main group and initializes the form.
 */
public abstract class ConsoleTask implements Task {

    protected Context context;
    protected Page outputPage;
    protected Form form;
    protected Container container;
    protected DomainManager dm;
    protected LocalSession localSession;
    protected Context.Params request;
    /** The global session, for tasks that keep values across the stack. */
    protected Session session;
    /** The client's server session. */
    protected ServerSession httpSession;

    public void process(Context context, Page outputPage) throws WebException {
        init(context, outputPage);
        processPage();
    }

    /** Sets the fields and lays out an empty console page. */
    protected void init(Context context, Page outputPage) throws WebException {
        this.context = context;
        this.outputPage = outputPage;
        this.localSession = context.getLocalSession();
        this.session = context.getGlobalSession();
        this.httpSession = context.getHttpSession();
        this.request = context.getParams();
        this.dm = DomainManager.getInstance(context);
        outputPage.clear();
        form = new Form(context);
        form.setName("consoleForm");
        outputPage.addWebBean(form);
        container = new Container(form);
    }

    /** Builds the task's page. */
    public abstract void processPage() throws WebException;
}
