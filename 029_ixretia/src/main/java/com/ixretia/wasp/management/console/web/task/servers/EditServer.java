/*
 * Edits one server of a security domain, or builds a new one, through an EditServerBean bound to a
 * Server object. serverName and domainName are read by param and remembered in the local session,
 * so the save post needs neither. A new server waits in the session under newServer until a save
 * adds it to the domain picked in the bean and drops it. Save is offered and honored only for an
 * admin, and after saving the task returns to its caller.
 */
package com.ixretia.wasp.management.console.web.task.servers;

import com.ixretia.wasp.management.console.web.task.SecureDomainConsoleTask;
import com.ixretia.wasp.management.console.web.util.SecurityDomain;
import com.ixretia.wasp.management.console.web.util.Server;
import com.ixretia.wasp.management.console.web.webbean.EditServerBean;
import com.ixretia.web.WebException;
import com.ixretia.web.webbean.Control;

import java.security.AllPermission;

/**
 * Shows a server (serverName, domainName: from the calling control) and saves its changed
 * settings; for NEW_SERVER_NAME it adds a new server to the domain chosen.
 */
public class EditServer extends SecureDomainConsoleTask {

    public static final String ID = "servers.EditServer";
    public static final String NEW_SERVER_NAME = "NEW_SERVER_NAME";
    public static final String ACTION_SAVE = "ACTION_SAVE_SERVER";
    public static final String ACTION_CANCEL = "ACTION_CANCEL";

    public void processPage() throws WebException {
        String serverName = param("serverName");
        String domainName = param("domainName");
        boolean isNew = NEW_SERVER_NAME.equals(serverName);
        // For a new server a missing domain is allowed, since the target domain is picked in the
        // bean; here the domain only seeds the default choice.
        SecurityDomain domain = domainName == null ? dm.getCurrentDomain() : dm.getDomain(domainName);
        if (!isNew && domain == null) {
            throw new WebException("Unknown security domain " + domainName);
        }
        Server server = isNew ? (Server) localSession.getValue("newServer") : domain.getServer(serverName);
        if (isNew && server == null) {
            // The draft starts with empty strings, a local HTTP address on port 6060, an HTTPS
            // address on 6061 and false. Keeping it in the session preserves the user's edits
            // across redisplays.
            server = new Server("", "", "http://localhost:6060", "https://localhost:6061", false);
            localSession.putValue("newServer", server);
        }
        if (server == null) {
            throw new WebException("Unknown server " + serverName);
        }
        EditServerBean bean = new EditServerBean(context);
        bean.setName("editServer");
        bean.setSelectDomain(isNew);
        bean.setDefaultDomain(domain == null ? null : domain.getName());
        bean.setLocalServer(server.isLocal());
        bean.create();
        container.getMainGroup().addWebBean(bean);
        boolean admin = dm.getLocalServer().implies(new AllPermission());
        if (admin) {
            Control save = new Control(context);
            save.setName("save");
            save.setLabel("GL_Save");
            save.setActionName(ACTION_SAVE);
            container.getMainGroup().addWebBean(save);
        }
        Control back = new Control(context);
        back.setName("back");
        back.setLabel("GL_Back");
        // Back targets one level below the session stack's current depth.
        back.setTargetDepth(new Integer(context.getSessionStack().getCurrentDepth() - 1));
        container.getMainGroup().addWebBean(back);
        form.initialize(context, server);
        if (ACTION_SAVE.equals(request.getParameter("action")) && admin) {
            form.parse(context);
            if (isNew) {
                // The target is read from the bean's selection after parse, not from domainName.
                SecurityDomain target = dm.getDomain(bean.getSelectedDomain());
                if (target == null) {
                    throw new WebException("Unknown security domain " + bean.getSelectedDomain());
                }
                target.addServer(server);
                // Dropping the draft makes the next new-server visit start from a fresh Server.
                localSession.removeValue("newServer");
            }
            context.getTaskDispatcher().returnFromTask(1, context, context.getPage(), null);
        }
    }

    /**
     * Returns the request parameter and remembers it in the local session. When the request lacks
     * it, returns the remembered value instead; the result is null when neither holds one.
     */
    private String param(String name) {
        String v = request.getParameter(name);
        if (v != null) {
            localSession.putValue(name, v);
            return v;
        }
        return (String) localSession.getValue(name);
    }
}
