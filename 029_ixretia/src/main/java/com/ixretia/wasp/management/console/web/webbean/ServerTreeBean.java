/*
 * Builds the console's tree of security domains from the DomainManager bound to the web context.
 * Under a "serverTree" group, each domain gets its own group with an edit link and a sub-group of
 * links to its servers. The links pass domain and server names as parameters to the EditDomain and
 * EditServer tasks. A link that saves server settings is added after the tree, but only when the
 * local server implies AllPermission.
 */
package com.ixretia.wasp.management.console.web.webbean;

import com.ixretia.wasp.management.console.web.task.servers.EditDomain;
import com.ixretia.wasp.management.console.web.task.servers.EditServer;
import com.ixretia.wasp.management.console.web.task.servers.FlushServerSettings;
import com.ixretia.wasp.management.console.web.util.DomainManager;
import com.ixretia.wasp.management.console.web.util.SecurityDomain;
import com.ixretia.wasp.management.console.web.util.Server;
import com.ixretia.web.Context;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.InitializationException;
import com.ixretia.web.webbean.WebBeanImpl;

import java.security.AllPermission;

/**
 * Bean used to show the tree of security domains and their servers.
 */
public class ServerTreeBean extends WebBeanImpl {

	/**
	 * Constructor
	 * @param context	Current web context
	 */
	public ServerTreeBean(Context context) {
		super(context);
	}

	/**
	 * Fills servers structure from {@link DomainManager}. Tree is created from data and controls are 
	 * prepared to use.
	 * @param context	Current web context
	 * @param data		Data associated with this web bean
	 */
	protected void initializeBean(Context context, Object data) throws InitializationException {

		// clean child list before loading
		childList.clear();

		// Domains are read from the manager on each initialization and shown in the order it
		// returns them; no sorting is applied here.
		DomainManager dm = DomainManager.getInstance(context);
		SecurityDomain[] domains = dm.getDomains();

		Group tree = new Group(context);
		tree.setName("serverTree");
		tree.setCaption("SAD_SecurityDomains");
		addWebBean(tree);

		for (int i = 0; i < domains.length; i++) {
			SecurityDomain domain = domains[i];
			Group domainTree = new Group(context);
			domainTree.setName(domain.getName());
			domainTree.setCaption(domain.getName());
			tree.addWebBean(domainTree);

			Control controlDomain = new Control(context);
			controlDomain.setLabel(domain.getName());
			controlDomain.setTargetTaskId(EditDomain.ID);
			controlDomain.addParameter("domainName", domain.getName());
			controlDomain.setTargetDepth(1);
			domainTree.addWebBean(controlDomain);

			Server[] servers = domain.getServers();
			Group serversTree = new Group(context);
			serversTree.setCaption("SAD_Servers");
			// Server groups are named after their domain; for example, a domain named "main" gives
			// "servers_main".
			serversTree.setName("servers_" + domainTree.getName());
			domainTree.addWebBean(serversTree);

			for (int j = 0; j < servers.length; j++) {
				Server server = servers[j];

				Control controlServer = new Control(context);
				controlServer.setLabel(server.getServerName());
				controlServer.setTargetTaskId(EditServer.ID);
				controlServer.addParameter("serverName", server.getServerName());
				// The domain parameter comes from the server's own domain object rather than from
				// the loop variable.
				controlServer.addParameter("domainName", server.getDomain().getName());
				controlServer.setTargetDepth(1);
				serversTree.addWebBean(controlServer);
			}

		}

		Control flushServers = new Control(context);
		flushServers.setName("flushConfig");
		flushServers.setLabel("SAD_SaveSettings");
		flushServers.setTargetTaskId(FlushServerSettings.ID);
		flushServers.setActionName(FlushServerSettings.ACTION_FLUSH_SERVERS);
		
		// The save link is shown only when the local server's permissions imply AllPermission, so
		// any narrower grant hides it.
		if(dm.getLocalServer().implies(new AllPermission())) {
			addWebBean(flushServers);
		}

		// The DomainManager, not the incoming data argument, is handed to the base initialization
		// as the bean's data.
		super.initializeBean(context, dm);
	}
}
