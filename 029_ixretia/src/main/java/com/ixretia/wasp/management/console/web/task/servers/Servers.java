/*
 * Handles an optional server-delete request, then builds a sortable table of servers and binds it
 * to the data from dm.getServers(). The delete runs before that data is fetched, so a removed
 * server is already gone from the table this page shows. Each column and row control is a pattern
 * bean whose property name is read from each server row. The row Remove control sends the
 * serverName and domainName parameters that the delete branch reads back. AllPermission on the
 * local server gates the delete itself, the Remove column, and the Add and Save Settings controls.
 */
package com.ixretia.wasp.management.console.web.task.servers;

import com.garnetor.debug.Category;
import com.ixretia.wasp.management.console.web.task.SecureDomainConsoleTask;
import com.ixretia.wasp.management.console.web.util.SecurityDomain;
import com.ixretia.web.WebException;
import com.ixretia.web.webbean.ConditionalWebBean;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.SortedGroupList;
import com.ixretia.web.webbean.WebBeanValue;
import com.ixretia.web.webbean.datatype.TypeBoolean;

import java.security.AllPermission;

/**
 * Task for bootstrap the management of connected servers
 */

public class Servers extends SecureDomainConsoleTask  {

    public static String ID = "servers.Servers";
    static Category cat = Category.getCategory(Servers.class.getName());

    public static String ACTION_DELETE_SERVER = "ACTION_DELETE_SERVER";
    public static final String EDIT_REMOVE_SERVER="EDIT_REMOVE_SERVER";

    public void processPage() throws WebException {
        Group main = container.getMainGroup();
        Group aLeftGroup = container.getLeftGroup();


        // delete server
        String action=request.getParameter("action");
        
        // Both the action and the permission must match, so a request carrying this action without
        // AllPermission removes nothing, even though the Remove column is also hidden for it
        // below.
        if (ACTION_DELETE_SERVER.equals(action)
                && dm.getLocalServer().implies(new AllPermission())) {  // permission to remove any record
            String domainName=request.getParameter("domainName");
            SecurityDomain d=dm.getDomain(domainName);
            String serverName=request.getParameter("serverName");
            // An unknown server name in the given domain is ignored rather than passed to
            // removeServer.
            if (d.getServer(serverName) != null){
                d.removeServer(serverName);
            }
        }


        // Fetched after the delete branch so a just-removed server is no longer listed.
        Object data= dm.getServers();

        SortedGroupList serverGroupList = new SortedGroupList(context);
        serverGroupList.setName("serverGroupList");
        serverGroupList.setCaption("Ixretia Servers");
        // Rows start sorted by the nested domain.name property, so servers of one domain sit
        // together.
        serverGroupList.setDefaultSortingField("domain.name");
        main.addWebBean(serverGroupList);

        WebBeanValue serverName = new WebBeanValue(context);
        serverName.setName("serverName");
        serverName.setCaption("SAD_ServerName");
        serverName.setPropertyName("serverName");
        serverGroupList.addPaternWebBean(serverName);

        WebBeanValue domainName = new WebBeanValue(context);
        domainName.setName("domainName");
        domainName.setCaption("SAD_Domain");
        domainName.setPropertyName("domain.name");
        serverGroupList.addPaternWebBean(domainName);
        
        WebBeanValue txt=new WebBeanValue(context);
        txt.setName("status");
        txt.setCaption("Status");
        txt.setPropertyName("alive");
        // Renders the boolean alive property as the word online or offline instead of true or
        // false.
        txt.setDataType(new TypeBoolean("online","offline"));
        serverGroupList.addPaternWebBean(txt);


        WebBeanValue serverDescription = new WebBeanValue(context);
        serverDescription.setName("description");
        serverDescription.setPropertyName("description");
        serverDescription.setCaption("SAD_Description");
        serverGroupList.addPaternWebBean(serverDescription);

        Control control = new Control(context);
        control.setName("removeServer");
        control.setLabel("SAD_Remove");
        // Copies each row's serverName and domain.name into request parameters named serverName
        // and domainName, which the delete branch at the top of processPage reads.
        control.addPropertyParameter("serverName", "serverName");
        control.addPropertyParameter("domainName","domain.name");
        // A confirmation prompt runs in the browser before the delete is submitted.
        control.addJavaScriptChecker(null, "confirmAction", "SAD_RemoveServer?");
        control.setActionName(ACTION_DELETE_SERVER);

        WebBeanValue noRemoveBean = new WebBeanValue(context);
        noRemoveBean.setValue(context.getResourceBundle().getString("SAD_Can't_remove"));
        noRemoveBean.setCaption("SAD_Remove");
        noRemoveBean.setName("removeServer");

        // Chooses the row bean by the row's local property: true shows the fixed text, false shows
        // the Remove control, so the local server offers no Remove action.
        ConditionalWebBean cond = new ConditionalWebBean(context);
        cond.setConditionProperty("local");
        cond.setCaption("SAD_Remove");
        cond.setName("cond");
        cond.setFalseWebBean(control);
        cond.setTrueWebBean(noRemoveBean);

        // Without AllPermission the table has no Remove column at all.
        if (dm.getLocalServer().implies(new AllPermission())) {  // permission to remove any record
            serverGroupList.addPaternWebBean(cond);
        }

        // Reusing the variable is harmless because the remove control is already held by cond.
        control = new Control(context);
        control.setName("editServer");
        control.setLabel("GL_Detail");
        control.addPropertyParameter("serverName", "serverName");
        control.addPropertyParameter("domainName","domain.name");
        control.setTargetTaskId(EditServer.ID);
        // Sends the same serverName and domainName row parameters to the EditServer task.
        control.setActionName(EDIT_REMOVE_SERVER);
        serverGroupList.addPaternWebBean(control);

        Control addServer = new Control(context);
        addServer.setName("addServer");
        addServer.setLabel("SAD_AddServer");
        addServer.setTargetTaskId(EditServer.ID);
        // Passes EditServer.NEW_SERVER_NAME as serverName instead of a row value, since this
        // control is not tied to any row.
        addServer.addParameter("serverName",EditServer.NEW_SERVER_NAME);
        if (dm.getLocalServer().implies(new AllPermission())) {
            main.addWebBean(addServer);
        }

        Control flushServers = new Control(context);
        flushServers.setName("flushConfig");
        flushServers.setLabel("SAD_SaveSettings");
        flushServers.setTargetTaskId(FlushServerSettings.ID);
        flushServers.setActionName(FlushServerSettings.ACTION_FLUSH_SERVERS);
        if (dm.getLocalServer().implies(new AllPermission())) {
            main.addWebBean(flushServers);
        }
        
        // Runs last, after every bean is attached, and binds the fetched server data to the form.
        form.initialize(context,data);
    }
}
