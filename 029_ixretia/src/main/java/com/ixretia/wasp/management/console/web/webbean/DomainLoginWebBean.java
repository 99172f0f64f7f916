package com.ixretia.wasp.management.console.web.webbean;

import com.garnetor.debug.Category;
import com.ixretia.wasp.management.console.web.task.LogoutTask;
import com.ixretia.wasp.management.console.web.task.servers.DomainLogin;
import com.ixretia.wasp.management.console.web.util.DomainManager;
import com.ixretia.wasp.management.console.web.util.SecurityDomain;
import com.ixretia.wasp.management.console.web.util.Server;
import com.ixretia.web.Context;
import com.ixretia.web.TaskDispatcher;
import com.ixretia.web.WebException;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.InitializationException;
import com.ixretia.web.webbean.Script;
import com.ixretia.web.webbean.SelectOne;
import com.ixretia.web.webbean.WebBean;
import com.ixretia.web.webbean.WebBeanImpl;

/**
 * group with selection of security domain and server, connect and login/logout buttons
 */
public class DomainLoginWebBean extends WebBeanImpl implements WebBean {

   /**
    * Log category for this bean; only the redirect failures below are logged through it.
    */
   private static Category cat = Category.getCategory(DomainLoginWebBean.class.getName());
   private static String CHANGE_SERVER = "CONNECT";
   private static String LOGIN = "LOGIN";
   
   //holds information if DomainLoginWebBean is placed on secure page 
   private boolean securePage = false;
   
   public static final String FROM_LOGIN = "fromLogin";
   
   public static final String ACTION_REFRESH_PAGE = "ACTION_REFRESH_PAGE";
   

   /**
    * creates new DomainLoginWebBean
    * @param context web context
    */
   public DomainLoginWebBean(Context context) {
      super(context);
   }

   /**
    * initialize bean child webbeans
    */
   protected void initializeBean(Context context, Object parent) throws InitializationException {
      // Each initialization rebuilds all children, so the old ones are dropped first to avoid
      // duplicates.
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
      domains.setName("selectDomain");
      domains.setCaption("domains_C");
      domains.setDescription("domains_D");

      // get list of security domains 
      String[] domainNames = new String[0];
      domainNames = dm.getDomainNames();
      domains.setValues(domainNames);
      // Labels are parallel to the values by index. Every listed name must resolve through
      // getDomain, or isLogged fails with a null reference.
      String[] labels = new String[domainNames.length];
      
      for (int i = 0; i < domainNames.length; i++) {
         String domainName = domainNames[i];
        // get security domain object
         SecurityDomain secDomain = dm.getDomain(domainName);
         if (secDomain.isLogged()) {
            labels[i] = domainName + " (logged as " + secDomain.getUsername() + ")";
         } else {
            labels[i] = domainName;
         }
      }
      domains.setLabels(labels);

      // initialize server list when the page is loaded
      context.getPage().addEvent("onLoad", "init()");

      // The client-side object listServers is created by the script built at the end of this
      // method; the names must match.
      domains.addEvent("onChange", "listServers.populate()");
      if (dm.getCurrentDomain() != null)
         domains.setDefaultValue(dm.getCurrentDomain().getName());
      domainLoginGroup.addWebBean(domains);

      // list of servers
      SelectOne servers = new SelectOne(context);
      servers.setName("selectServer");
      servers.setCaption("selectServer_C");
      servers.setDescription("selectServer_D");

      // empty list of servers
      String[] serverNames = new String[0];
      // The server list starts empty; its options are filled in the browser by DynamicOptionList
      // for the selected domain.
      servers.setValues(serverNames);
      servers.setLabels(serverNames);

      domainLoginGroup.addWebBean(servers);

      Script printOptions = new Script(context);
      printOptions.setContent("listServers.printOptions()");
      servers.addWebBean(printOptions);

      // The connect button is offered only when there is more than one server to switch between.
      if (dm.getServers() != null && dm.getServers().length > 1) {

         // add connect button for switching between servers
         Control control = new Control(context);
         control.setName("connect");
         control.setLabel("connect_L");
         control.setHint("connect_H");
         control.setActionName(CHANGE_SERVER);
         domainLoginGroup.addWebBean(control);
      }


      // add login or logout button
      if (dm.getCurrentDomain() == null || !dm.getCurrentDomain().isLogged()) {
      
         // A login button appears only while the current domain is not logged in; otherwise a
         // logout button targets LogoutTask.
         Control login = new Control(context);
         login.setName("login");
         login.setLabel("login_L");
         login.setHint("login_H");
         
         login.setActionName(LOGIN);
         domainLoginGroup.addWebBean(login);
         
      } else {
         Control logout = new Control(context);
         logout.setName("logout");
         logout.setLabel("logout_L");
         logout.setHint("logout_H");
         logout.setTargetTaskId(LogoutTask.ID);
         
         domainLoginGroup.addWebBean(logout);
      }
      
      Control refresh = new Control(context);
      refresh.setLabel("Refresh Page");
      refresh.setName("refreshControl");
      refresh.setActionName(ACTION_REFRESH_PAGE);
      domainLoginGroup.addWebBean(refresh);
      
      // Runs after all children are added; the request is read afterwards through the children's
      // ids.
      super.initializeBean(context, parent);

      String action = context.getParams().getParameter("action");

      // Login redirects to the login task only for a secure server. Otherwise a warning is shown
      // and the request is handled as a server change.
      if (LOGIN.equals(action)) {
         Context.Params request = context.getParams();

         // get selected domain and server
         String domainName = request.getParameter(domains.getId());
         String serverName = request.getParameter(servers.getId());
         SecurityDomain domain = dm.getDomain(domainName);

         if (domain != null && domain.getServer(serverName) != null && domain.getServer(serverName).isSecure()) {

            // remove action name from request parameter map
            context.getParams().getParameterMap().remove("action");

            // task to return to after login
            String backTaskId = (String) context.getLocalSession().getValue("backTaskId");

            // set flag, that we are redirected from login page to this page
            context.putValue("FROM_LOGIN", "FROM_LOGIN");


            // The chosen domain and server become current before the redirect, so the login task
            // works against them.
            if (domain != null && domain.getServer(serverName) != null) {
               dm.setCurrentDomain(domainName);
               domain.setCurrentServer(serverName);
            }

            // An existing backTaskId is kept, so a chain of redirects still returns to the first
            // task.
            if (backTaskId == null) {
               context.getLocalSession().putValue("backTaskId", TaskDispatcher.getCurrentTask(context));
            }
            try {
               // A failed redirect is logged and rethrown as InitializationException, which stops
               // initialization.
               context.getTaskDispatcher().redirectToTask(DomainLogin.ID, context, context.getPage());
            } catch (WebException e) {
               cat.error(e);
               throw new InitializationException(e.toString());
            }

         } else {
            String js = (String) context.getPage().getEvents().get("onLoad");
            // The alert is added only if onLoad holds no alert yet and a server was chosen, so
            // warnings do not stack.
            if (js != null && js.indexOf("alert(") < 0 && serverName != null) {
               context.getPage().addEvent("onLoad", "alert('" + context.getResourceBundle().getString("WARNING_Login_to_unsecure_WASP", dm.getCurrentServer().getServerName()) + "')");
            }

            // Falls through into the server-change block below, so the unsecure server is still
            // selected.
            action = CHANGE_SERVER;
         }

      }

      if (CHANGE_SERVER.equals(action)) {
         // we are connecting to server
         Context.Params request = context.getParams();

         // get selected domain and server
         String domainName = request.getParameter(domains.getId());
         String serverName = request.getParameter(servers.getId());

         // Without both parameters, the defaults set from the current domain stay in effect.
         if (domainName != null && serverName != null) {

            // task to return to after login
            String backTaskId = (String) context.getLocalSession().getValue("backTaskId");

            // get whole domain instance
            SecurityDomain domain = dm.getDomain(domainName);

            if (domain != null && domain.getServer(serverName) != null) {
               // store new current domain instance in domain manager
               dm.setCurrentDomain(domainName);
               // store new current server in current domain
               domain.setCurrentServer(serverName);

               boolean unlogged = !domain.isLogged();

               // Only a secure page forces login. On other pages the switch happens without login.
               if (unlogged && securePage) {
                  try {
                     // remove action name from request parameter map
                     context.getParams().getParameterMap().remove("action");
                     if (backTaskId == null) {
                        context.getLocalSession().putValue("backTaskId", TaskDispatcher.getCurrentTask(context));
                     }

                     context.getTaskDispatcher().redirectToTask(DomainLogin.ID, context, context.getPage());
                  } catch (WebException e) {
                     cat.error(e);
                     throw new InitializationException(e.toString());
                  }

                  cat.info("Perform redirect to domain login page.");
                  // The early return skips building the server-list script, because the page is
                  // being redirected.
                  return;
               } else {

                  domains.setDefaultValue(domainName);

                  servers.setDefaultValue(serverName);

               }
            }
         }
      }

      // add javascript for switching between servers
      Script script = new Script(context);
      script.setType("javascript");
      script.setName("selectServers");
      domainLoginGroup.addWebBean(script);

      // generate java script to create dynamic list of options
      StringBuffer js = new StringBuffer();
      // The arguments are the server select id, then the domain select id.
      js.append("\nvar listServers = new DynamicOptionList('" + servers.getId() + "','" + domains.getId() + "');\n");
      // iterate over all security domains
      SecurityDomain[] doms = dm.getDomains();

      for (int i = 0; i < doms.length; i++) {
         SecurityDomain domain = doms[i];
         js.append("  listServers.addOptions('").append(domain.getName()).append("'");
         
         // iterate over servers of particular domain
         Server[] serverList = domain.getServers();

         for (int j = 0; j < serverList.length; j++) {
            Server server = serverList[j];
            // Each server is appended twice, as option value and as label. Example: domain d with
            // servers a and b gives addOptions('d','a','a','b','b').
            js.append(",").append("'").append(server.getServerName()).append("'");
            js.append(",").append("'").append(server.getServerName()).append("'");
         }
         js.append(");\n");
         // Preselects the domain's current server when the domain has one.
         if (domain.getCurrentServer() != null) {
            js.append("listServers.setDefaultOption('" + domain.getName() + "','" + domain.getCurrentServer().getServerName() + "'); \n");
         }
      }

      // prepare java script to initialize options
      js.append("\nfunction init() { listServers.init(document.forms[0]) }");
      script.setContent(js.toString());

   }

   /**
    * get state whether or not page is secure
    * @return state of secure page
    */
   public boolean isSecurePage() {
      return securePage;
   }

   /**
    * set state if page contains this web bean is secure or not
    * @param securePage state of secure page
    */
   public void setSecurePage(boolean securePage) {
      // Must be set before initializeBean runs to affect whether a server change redirects to
      // login.
      this.securePage = securePage;
   }
}
