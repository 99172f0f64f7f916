/*
 * Base task for the application pages. It adds the applications menu to the left group and
 * initializes the form. It then turns any Throwable stored in the context under EXCEPTION into a
 * WebException. Subclasses such as AddInterceptorTask call this first, so the menu is present even
 * on an error page.
 */
package com.ixretia.wasp.management.console.web.task.applications;

import com.garnetor.debug.Category;
import com.ixretia.wasp.management.console.web.task.SecureDomainConsoleTask;
import com.ixretia.wasp.management.console.web.webbean.ApplicationsMenuBean;
import com.ixretia.web.WebException;
import com.ixretia.web.webbean.Group;

public class ApplicationsTask extends SecureDomainConsoleTask {
   
   static Category cat = Category.getCategory(ApplicationsTask.class.getName());
   /**
    * ID of this task
    */
   public static String ID = "applications.ApplicationsTask";

   public static final String DEPLOY_TASK = "DEPLOY_TASK";

   public static final String CONTEXT_NAME = "contextName";

   public static final String PACKAGE_OBJECT = "packageObject";

   public static final String SELECTED_CONTEXT = "SELECTED_CONTEXT";

   public static final String SERVICE_ENDPOINT_INFO_OBJECT = "serviceEndpointObject";

   public static final String SERVICE_OBJECT = "serviceObject";

   public static final String EXCEPTION = "EXCEPTION";

   public void processPage() throws WebException {
      // applications menu
      Group left = container.getLeftGroup();
      ApplicationsMenuBean applicationsMenuBean = new ApplicationsMenuBean(context);
      applicationsMenuBean.setName("applicationsMenu");
      left.addWebBean(applicationsMenuBean);

      form.initialize(context, null);

      Throwable throwable = (Throwable) context.getValue(EXCEPTION);

      // The menu is added before this check, so it survives the throw.
      // SecureDomainConsoleTask.process, or a subclass's own catch, renders the WebException as an
      // ErrorBean.
      if (throwable != null) {
         throw new WebException(throwable);
      }
   }

}
