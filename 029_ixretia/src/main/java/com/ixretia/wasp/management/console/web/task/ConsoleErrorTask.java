package com.ixretia.wasp.management.console.web.task;

import com.ixretia.wasp.management.console.web.util.Container;
import com.ixretia.wasp.management.console.web.webbean.ErrorBean;
import com.ixretia.web.Context;
import com.ixretia.web.ErrorTask;
import com.ixretia.web.WebException;
import com.ixretia.web.webbean.Form;
import com.ixretia.web.webbean.Page;

/**
 * The console's error task: the console page with the failure's message in its main group and
 * a control back to the main task. It does not need the managed servers, so it also shows
 * failures of the console's start.
 */
public class ConsoleErrorTask implements ErrorTask {

    public static final String ID = "ErrorTask";

    public void process(Context context, Page outputPage, Throwable exception) throws WebException {
        outputPage.clear();
        context.resetIdGenerator();
        Form form = new Form(context);
        form.setName("consoleForm");
        outputPage.addWebBean(form);
        ErrorBean errorBean = new ErrorBean(context, exception);
        errorBean.setName("errorBean");
        errorBean.setDisableBackButton(true);
        com.ixretia.web.webbean.Group main = new com.ixretia.web.webbean.Group(context);
        main.setName("mainGroup");
        form.addWebBean(main);
        main.addWebBean(errorBean);
        com.ixretia.web.webbean.Control home = new com.ixretia.web.webbean.Control(context);
        home.setName("home");
        home.setLabel("GL_Home");
        home.setTargetDepth(new Integer(0));
        home.setTargetTaskId(context.getTaskDispatcher().MAIN_TASK_ID);
        main.addWebBean(home);
        form.initialize(context, null);
    }
}
