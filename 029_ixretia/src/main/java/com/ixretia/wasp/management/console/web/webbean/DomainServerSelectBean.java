/*
 * Builds a group with two drop-down lists, one for security domains and one for their servers,
 * from the DomainManager for this context, and records which domain and server the request
 * selected. The server list starts empty on the server side. Generated JavaScript creates a
 * DynamicOptionList tied to the two lists' ids, and it fills in the server options for whichever
 * domain is chosen. The domainName and serverName fields are set only inside initializeBean, so
 * their getters return null before it runs. The page's onLoad handler is extended to call init1(),
 * which binds the lists to the first form.
 */
package com.ixretia.wasp.management.console.web.webbean;

import com.garnetor.debug.Category;
import com.ixretia.wasp.management.console.web.util.DomainManager;
import com.ixretia.wasp.management.console.web.util.SecurityDomain;
import com.ixretia.wasp.management.console.web.util.Server;
import com.ixretia.web.Context;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.InitializationException;
import com.ixretia.web.webbean.Script;
import com.ixretia.web.webbean.SelectOne;
import com.ixretia.web.webbean.WebBean;
import com.ixretia.web.webbean.WebBeanImpl;

/**
 * group with selection of security domain and server
 */
public class DomainServerSelectBean extends WebBeanImpl implements WebBean {

   private static Category cat = Category.getCategory(DomainServerSelectBean.class.getName());
   public static final String nSELECT_SERVER = "selectServerBean";
   public static final String nSELECT_DOMAIN = "selectDomainBean";
   /**
    * Read from the request during initializeBean; stays null when the request carries no value for
    * that list.
    */
   private String domainName = null;
   private String serverName = null;

   /**
    * creates new DomainServerSelectBean
    * @param context web context
    */
   public DomainServerSelectBean(Context context) {
      super(context);
   }

   public String getDomainName() {
      return domainName;
   }

   public String getServerName() {
      return serverName;
   }

   /**
    * initialize bean child webbeans
    */
   protected void initializeBean(Context context, Object parent) throws InitializationException {
      // Clearing first means a repeated initialization does not add a second copy of the group.
      childList.clear();

      // current domain manager
      DomainManager dm = null;

      dm = DomainManager.getInstance(context);

      // group selectdomain, servers
      Group domainLoginGroup = new Group(context);
      domainLoginGroup.setName("domainLogin");
      addWebBean(domainLoginGroup);

      // list of security domains
      SelectOne domains = new SelectOne(context);
      domains.setName(nSELECT_DOMAIN);
      domains.setCaption("Security Domains");

      // get list of security domains 
      String[] domainNames = new String[0];
      domainNames = dm.getDomainNames();
      domains.setValues(domainNames);
      String[] labels = new String[domainNames.length];
      for (int i = 0; i < domainNames.length; i++) {
         String domainName = domainNames[i];
        // get security domain object
         SecurityDomain secDomain = dm.getDomain(domainName);
         // Only the label changes, so a logged domain "A" shows as "A (logged)" but still submits
         // "A". Each listed name is expected to resolve through getDomain.
         if (secDomain.isLogged()) {
            labels[i] = domainName + " (logged)";
         } else {
            labels[i] = domainName;
         }
      }
      domains.setLabels(labels);
      // The names listServers1 and init1 differ from the listServers and init used by
      // DomainLoginWebBean, so the two beans' scripts do not clash on one page.
      domains.addEvent("onChange", "listServers1.populate()");
      if (dm.getCurrentDomain() != null)
         domains.setDefaultValue(dm.getCurrentDomain().getName());
      domainLoginGroup.addWebBean(domains);

      // list of servers
      SelectOne servers = new SelectOne(context);
      servers.setName(nSELECT_SERVER);
      servers.setCaption("Servers");

      // empty list of servers
      String[] serverNames = new String[0];
      // Values and labels are empty here; the options appear only when the generated script runs
      // in the browser.
      servers.setValues(serverNames);
      servers.setLabels(serverNames);

      domainLoginGroup.addWebBean(servers);

      // Placed as a child of the server list so that printOptions writes the options inside that
      // select element.
      Script printOptions = new Script(context);
      printOptions.setContent("listServers1.printOptions()");
      servers.addWebBean(printOptions);
    
      super.initializeBean(context, parent);

      Context.Params request = context.getParams();

      // get selected domain and server
      domainName = request.getParameter(domains.getId());
      // The submitted values are keyed by the generated ids of the two lists.
      serverName = request.getParameter(servers.getId());

      //add java script for switching between servers
      Script script = new Script(context);
      script.setType("javascript");
      script.setName("selectServers1");
      domainLoginGroup.addWebBean(script);

      // generate java script to create dynamic list of options
      StringBuffer js = new StringBuffer();
      js.append("\nvar listServers1 = new DynamicOptionList('" + servers.getId() + "','" + domains.getId() + "');\n");
      // iterate over all security domains
      SecurityDomain[] doms = dm.getDomains();

      for (int i = 0; i < doms.length; i++) {
         SecurityDomain domain = doms[i];
         js.append("  listServers1.addOptions('").append(domain.getName()).append("'");
         
         // iterate over servers of particular domain
         Server[] serverList = domain.getServers();

         for (int j = 0; j < serverList.length; j++) {
            Server server = serverList[j];
            // Each server name goes in twice, as option value and as label, so servers s1 and s2
            // of domain D give addOptions('D','s1','s1','s2','s2').
            js.append(",").append("'").append(server.getServerName()).append("'");
            js.append(",").append("'").append(server.getServerName()).append("'");
         }
         js.append(");\n");
         if (domain.getCurrentServer() != null) {
            // Preselects the domain's current server, if it has one, when that domain is chosen.
            js.append("listServers1.setDefaultOption('" + domain.getName() + "','" + domain.getCurrentServer().getServerName() + "'); \n");
         }
      }

      // prepare java script to initialize options
      js.append("\nfunction init1() { listServers1.init(document.forms[0]); }");

      String onLoad = (String) context.getPage().getEvents().get("onLoad");

      // Appending keeps any existing onLoad code, so "init()" becomes "init(); init1();" instead
      // of being replaced.
      if (onLoad != null) {
         context.getPage().addEvent("onLoad", onLoad + "; init1();");
      } else {
         context.getPage().addEvent("onLoad", "init1();");
      }

      script.setContent(js.toString());

   }
}
