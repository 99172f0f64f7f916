/*
 * Renders the console root page. It returns at once when the context carries FROM_LOGIN. On a
 * non-secure server, the first visit in a local session redirects once to WelcomeTask and records
 * the current task as backTaskId unless one is already stored. Every other visit clears the
 * session stack down to the root and initializes the form.
 */
package com.ixretia.wasp.management.console.web.task;

import com.ixretia.web.TaskDispatcher;
import com.ixretia.web.WebException;

public class MainTask extends SecureDomainConsoleTask {

  public static String ID = "MainTask";

  public static final String FROM_LOGIN = "FROM_LOGIN";


  public void processPage() throws WebException {
    if (context.getValue(FROM_LOGIN) != null) {
      return;
    }

    if (!dm.getCurrentServer().isSecure() && localSession.getValue("wasLoaded") == null) {
      // This flag makes the welcome redirect happen only once, so later visits render the page.
      localSession.putValue("wasLoaded", "true");

      // redirect to welcomeTask
      // store task id for back to Main Page
      String backTaskId = (String) localSession.getValue("backTaskId");
      if (backTaskId == null) {
        String taskId = TaskDispatcher.getCurrentTask(context);
        localSession.putValue("backTaskId", taskId);
      }

      context.getTaskDispatcher().redirectToTask(WelcomeTask.ID, context, context.getPage());
      return;
    }

    // The loop counts down from the current depth to 1 and removes one session each pass, so a
    // depth of 3 means three removals.
    for (int i = context.getSessionStack().getCurrentDepth(); i > 0; i--) {
      // drop all sessions above the root one
      context.getSessionStack().removeSesion();
    }


    form.initialize(context, null);
  }
}
