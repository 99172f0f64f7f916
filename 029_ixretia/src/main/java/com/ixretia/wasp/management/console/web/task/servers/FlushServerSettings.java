/*
 * Writes the domain manager's domains and servers into the console configuration only when the
 * request carries ACTION_FLUSH_SERVERS; without the action it just returns to the calling task.
 */
package com.ixretia.wasp.management.console.web.task.servers;

import com.ixretia.wasp.management.console.web.task.SecureDomainConsoleTask;
import com.ixretia.web.WebException;
import com.ixretia.web.config.ConfigurationException;

/**
 * Writes the domains and servers into the console's configuration, then returns to the caller.
 */
public class FlushServerSettings extends SecureDomainConsoleTask {

    public static final String ID = "servers.FlushServerSettings";
    public static final String ACTION_FLUSH_SERVERS = "ACTION_FLUSH_SERVERS";

    public void processPage() throws WebException {
        if (ACTION_FLUSH_SERVERS.equals(request.getParameter("action"))) {
            try {
                dm.flushConfiguration(context);
            } catch (ConfigurationException e) {
                throw new WebException("Unable to save the server settings", e);
            }
        }
        context.getTaskDispatcher().returnFromTask(1, context, context.getPage(), null);
    }
}
