/*
 * A console task that fills the main group with three read-only values about the current server,
 * taken from the domain manager: its name, URL and version, each under a caption key. It then
 * initializes the form. It relies on context, dm, container and form already being set when
 * processPage runs.
 */
package com.ixretia.wasp.management.console.web.task;

import com.ixretia.web.WebException;
import com.ixretia.web.webbean.WebBeanValue;

/**
 * First page of a server that asks for no login: the server's name, URL and version.
 */
public class WelcomeTask extends SecureDomainConsoleTask {

    public static final String ID = "WelcomeTask";

    public void processPage() throws WebException {
        WebBeanValue server = new WebBeanValue(context);
        server.setName("welcomeServer");
        server.setCaption("SAD_ServerName");
        server.setValue(dm.getCurrentServer().getServerName());
        container.getMainGroup().addWebBean(server);
        WebBeanValue url = new WebBeanValue(context);
        url.setName("welcomeUrl");
        url.setCaption("SAD_URL");
        url.setValue(dm.getCurrentServer().getUrl());
        container.getMainGroup().addWebBean(url);
        WebBeanValue version = new WebBeanValue(context);
        version.setName("welcomeVersion");
        version.setCaption("SAD_ServerVersion");
        version.setValue(dm.getCurrentServer().getServerVersion());
        container.getMainGroup().addWebBean(version);
        // Initialization comes last, after every bean is in the main group.
        form.initialize(context, null);
    }
}
