/*
 * Logs the user out of the current domain through the DomainManager and then invalidates the HTTP
 * session. It resets the local tab selection to "main" and returns to the main page.
 */
package com.ixretia.wasp.management.console.web.task;

import com.ixretia.wasp.management.console.web.util.Container;
import com.ixretia.wasp.management.console.web.util.DomainManager;
import com.ixretia.web.Context;
import com.ixretia.web.Task;
import com.ixretia.web.WebException;
import com.ixretia.web.webbean.Page;

public class LogoutTask implements Task {

  public static String ID = "LogoutTask";

  public void process(Context context, Page outputPage) throws WebException {
    DomainManager dm = DomainManager.getInstance(context);
    dm.logout();
    context.getHttpSession().invalidate();
    context.getLocalSession().putValue(Container.TAB_NAME + ".activeTab", "main");
    context.getTaskDispatcher().returnFromTask(1000, context, context.getPage(), null); // return to main page
  }

}
