package com.ixretia.wasp.management.console.web.task;

import com.ixretia.wasp.management.console.web.task.servers.DomainLogin;
import com.ixretia.wasp.management.console.web.webbean.ErrorBean;
import com.ixretia.web.Context;
import com.ixretia.web.TaskDispatcher;
import com.ixretia.web.WebException;
import com.ixretia.web.webbean.Page;

/**
 * This class is parent to all tasks which are available after domain login
 */
public abstract class SecureDomainConsoleTask extends ConsoleTask {

   /**
    * This variable determines whether opening this task should be allowed only after login into domain
    */
   protected boolean domainLogin = true;

   /**
    * init must run before dm and localSession are read below.
    */
   public void process(Context context, Page outputPage) throws WebException {
      init(context, outputPage);
      // Login is required only when the server is secure, this task sets domainLogin, and the
      // domain is not yet logged in.
      if (dm.getCurrentServer().isSecure() && domainLogin && !dm.getCurrentDomain().isLogged()) {
         // store task id for return after login
         String backTaskId = (String) localSession.getValue("backTaskId");
         // An existing backTaskId is kept, so the first protected task requested is the one
         // returned to after login.
         if (backTaskId == null) {
            String taskId = TaskDispatcher.getCurrentTask(context);
            localSession.putValue("backTaskId", taskId);
         }
         context.getTaskDispatcher().redirectToTask(DomainLogin.ID, context, context.getPage());
         return;
      }

      // A WebException from processPage is shown as an error bean in the main group. Other
      // exceptions propagate.
      try {
         processPage();
      } catch (WebException e) {
         ErrorBean errorBean = new ErrorBean(context);
         errorBean.setException(e);
         context.resetIdGenerator();
         container.getMainGroup().addWebBean(errorBean);
         form.initialize(context, null);
      }
   }
}
