/*
 * Shows one security domain's name and an editable description, and writes the submitted form back
 * into the domain when the local server holds every permission. The domain name comes from the
 * request or, failing that, from the task's local session. Because of that fallback, a later save
 * post that lacks the parameter still edits the same domain.
 */
package com.ixretia.wasp.management.console.web.task.servers;

import com.ixretia.wasp.management.console.web.task.SecureDomainConsoleTask;
import com.ixretia.wasp.management.console.web.util.SecurityDomain;
import com.ixretia.web.WebException;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.TextArea;
import com.ixretia.web.webbean.WebBeanValue;

import java.security.AllPermission;

/**
 * Shows a security domain (domainName: from the calling control) and saves its description.
 */
public class EditDomain extends SecureDomainConsoleTask {

    public static final String ID = "servers.EditDomain";
    public static final String ACTION_SAVE = "ACTION_SAVE_DOMAIN";

    public void processPage() throws WebException {
        String domainName = request.getParameter("domainName");
        // A name in the request replaces the remembered one; with neither, the domain manager's
        // current domain is used.
        if (domainName != null) {
            localSession.putValue("domainName", domainName);
        } else {
            domainName = (String) localSession.getValue("domainName");
        }
        SecurityDomain domain = domainName == null ? dm.getCurrentDomain() : dm.getDomain(domainName);
        if (domain == null) {
            throw new WebException("Unknown security domain " + domainName);
        }
        Group main = container.getMainGroup();
        WebBeanValue name = new WebBeanValue(context);
        name.setName("domainName");
        name.setCaption("SAD_Domain");
        name.setPropertyName("name");
        main.addWebBean(name);
        TextArea description = new TextArea(context);
        description.setName("description");
        description.setCaption("SAD_Description");
        description.setPropertyName("description");
        main.addWebBean(description);
        // Admin means the local server's permissions imply AllPermission. The same flag gates both
        // the Save control and the parse below, so a posted ACTION_SAVE from a non-admin only
        // redisplays the domain.
        boolean admin = dm.getLocalServer().implies(new AllPermission());
        if (admin) {
            Control save = new Control(context);
            save.setName("save");
            save.setLabel("GL_Save");
            save.setActionName(ACTION_SAVE);
            main.addWebBean(save);
        }
        // The domain is bound first so that parse writes the submitted description into that same
        // object.
        form.initialize(context, domain);
        if (admin && ACTION_SAVE.equals(request.getParameter("action"))) {
            form.parse(context);
        }
    }
}
