/*
 * Logs into the current domain with the username and password request parameters. It then sets
 * "taskName" to MainTask at every level of the session stack and redirects to MainTask.
 */
package com.ixretia.wasp.management.console.web.task;

import com.ixretia.web.WebException;

/**
 * This handles logging into domain
 *
 */
public class ProcessLoginTask extends ConsoleTask {

   public static final String ID = "ProcessLoginTask";

   public static final String USERNAME_PARAM = "username";

   public static final String PASSWORD_PARAM = "password";


   /**
    * Logs into the domain and redirects to the main task
    * @throws WebException
    */
   public void processPage() throws WebException {
      String userName = request.getParameter(USERNAME_PARAM);
      String password = request.getParameter(PASSWORD_PARAM);

      dm.getCurrentDomain().login(userName, password.getBytes());

      // The bound is inclusive, so at depth 2 the sessions at depths 0, 1 and 2 are all updated,
      // including the current one.
      for (int i = 0; i <= context.getSessionStack().getCurrentDepth(); i++) {
         context.getSessionStack().getSessionAtDepth(i).putValue("taskName", MainTask.ID);
      }

      context.getTaskDispatcher().redirectToTask(MainTask.ID, context, context.getPage());
   }
}
