package com.ixretia.wasp.management.console.web.webbean;

import com.garnetor.wasp.tools.common.util.FieldComparator;
import com.ixretia.wasp.management.console.web.task.servers.EditDomain;
import com.ixretia.wasp.management.console.web.util.DomainManager;
import com.ixretia.web.Context;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.TreeItem;

import java.util.Arrays;

/**
 * WebBean to display domains in tree
 */
public class DomainsTreeBean extends TreeItem {

   /**
    * Creates of domain tree bean
    * @param context Web context of webbean
    * @param id ID of webbean
    * @param caption Caption of webbean
    * @param targetTaskId ID of task that bean references
    * @param targetDepth Depth where the task should be open
    */ 
   public DomainsTreeBean(Context context, String id, String caption,
         String targetTaskId, Integer targetDepth) {
      super(context, id, caption, targetTaskId, targetDepth);
   }

   /**
    * Method initialize webbean from configuration
    */
   public void initWebBeanFromConfig() {
      // Only the node targeting "servers.Domains" (case-insensitive) gets domain children; other
      // nodes are left as they are.
      if (getControl().getTargetTaskId() != null
            && getControl().getTargetTaskId().length() > 0
            && getControl().getTargetTaskId().equalsIgnoreCase(
                  "servers.Domains")) {
         // Servers
         DomainManager helper = DomainManager.getInstance(context);

         //Display domains only if a secure server is logged in.
         if (helper.getCurrentServer().isSecure())
         {
            // With a secure current server and no login in the current domain, the node stays
            // empty.
            if (!helper.getCurrentDomain().isLogged()) {
               return;
            }
         }

         //sort domains in alphabetic order
         String[] domains = helper.getDomainNames();
         // Sorts the returned array in place, in the order given by FieldComparator.
         Arrays.sort(domains, FieldComparator.newInstance());

         // Child ids come from the sorted position, for example domain_0 and c_domain_0. Adding or
         // renaming a domain can shift them.
         for (int i = 0; i < domains.length; i++) {
            // Domain
            ServersTreeBean domainItem = new ServersTreeBean(context, "domain_"
                  + i, domains[i], "servers.EditDomain", new Integer(0));

            Control editDomain = new Control(context);
            editDomain.setName("c_domain_" + i);
            editDomain.setLabel("GL_Detail");
            editDomain.addParameter("domainName", domains[i]);
            editDomain.setTargetTaskId(EditDomain.ID);
            editDomain.setTargetDepth(0);
            editDomain.setActionName("EDIT_REMOVE_DOMAIN");
            domainItem.setControl(editDomain);
            
            domainItem.setParent(this);
            this.addItem(domainItem);
         }
      }
   }
}
