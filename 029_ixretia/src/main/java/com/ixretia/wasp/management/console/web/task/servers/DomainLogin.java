/*
 * The login page for the current security domain, which also handles its own form. The page shows
 * the domain and server name and asks for a user name and password. When the request carries the
 * ACTION_DOMAIN_LOGIN action, the values entered are copied into the request parameters under
 * ProcessLoginTask's names, and control passes to ProcessLoginTask.
 */
package com.ixretia.wasp.management.console.web.task.servers;

import com.ixretia.wasp.management.console.web.task.ConsoleTask;
import com.ixretia.wasp.management.console.web.task.ProcessLoginTask;
import com.ixretia.web.WebException;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.Input;
import com.ixretia.web.webbean.Secret;
import com.ixretia.web.webbean.WebBeanValue;

/**
 * Login to the current security domain: user name and password; the login action hands them
 * to ProcessLoginTask (as its username and password parameters).
 */
public class DomainLogin extends ConsoleTask {

    public static final String ID = "servers.DomainLogin";
    public static final String ACTION_LOGIN = "ACTION_DOMAIN_LOGIN";

    public void processPage() throws WebException {
        Group main = container.getMainGroup();
        Group login = new Group(context);
        login.setName("domainLoginGroup");
        main.addWebBean(login);
        WebBeanValue domain = new WebBeanValue(context);
        domain.setName("domain");
        domain.setCaption("SAD_Domain");
        // Shows the domain name with the server in parentheses; for example, domain D and server S
        // show as D (S).
        domain.setValue(dm.getCurrentDomain().getName() + " (" + dm.getCurrentServer().getServerName() + ")");
        login.addWebBean(domain);
        Input user = new Input(context);
        user.setName(ProcessLoginTask.USERNAME_PARAM);
        user.setCaption("GL_UserName");
        user.setRequired(true);
        login.addWebBean(user);
        Secret password = new Secret(context);
        password.setName(ProcessLoginTask.PASSWORD_PARAM);
        password.setCaption("GL_Password");
        password.setRequired(true);
        login.addWebBean(password);
        Control submit = new Control(context);
        submit.setName("login");
        submit.setLabel("login_L");
        submit.setActionName(ACTION_LOGIN);
        login.addWebBean(submit);
        form.initialize(context, null);
        if (ACTION_LOGIN.equals(request.getParameter("action"))) {
            // The submitted values are read under the beans' ids, not under the names set above.
            // The redirect happens only when both values are present; otherwise the login page is
            // simply shown again.
            String u = request.getParameter(user.getId());
            String p = request.getParameter(password.getId());
            if (u != null && p != null) {
                request.getParameterMap().put(ProcessLoginTask.USERNAME_PARAM, u);
                request.getParameterMap().put(ProcessLoginTask.PASSWORD_PARAM, p);
                // action is removed so the request handed on no longer carries
                // ACTION_DOMAIN_LOGIN.
                request.getParameterMap().remove("action");
                context.getTaskDispatcher().redirectToTask(ProcessLoginTask.ID, context, context.getPage());
            }
        }
    }
}
