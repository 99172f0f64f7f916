/*
 * A tree node for one security domain that fills itself with one child node per server of that
 * domain. initWebBeanFromConfig acts only when the node's control targets the "servers.EditDomain"
 * task. On a secure current server it also requires the current domain to be logged in; otherwise
 * it adds nothing. Server names are sorted, and each child gets an edit control that passes the
 * server and domain names to EditServer.
 */
package com.ixretia.wasp.management.console.web.webbean;

import com.garnetor.wasp.tools.common.util.FieldComparator;
import com.ixretia.wasp.management.console.web.task.servers.EditServer;
import com.ixretia.wasp.management.console.web.util.DomainManager;
import com.ixretia.web.Context;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.TreeItem;

import java.util.Arrays;

/**
 * TreeItem - Represents tree node structure for Servers.  
 */
public class ServersTreeBean extends TreeItem {
	/**
	 * The domain looked up in DomainManager; it is taken from the caption given to the
	 * constructor, so that caption must match a domain name.
	 */
	private String domainName;
	
    /**
     * ServersTreeBean constructor
     *
     * @param context	The web context.
     * @param name		The bean name.
     * @param caption 	The node caption
     * @param targetTaskId 	The target task id.
     * @param targetDepth 	The target depth.
     */
	public ServersTreeBean(Context context, String name, String caption, String targetTaskId,
		Integer targetDepth) {
		super(context, name, caption, targetTaskId, targetDepth);
		this.domainName = caption;
	}
	
	public void initWebBeanFromConfig(){
		if( getControl().getTargetTaskId() == null || 
				getControl().getTargetTaskId().length() <= 0 || 
				!getControl().getTargetTaskId().equalsIgnoreCase("servers.EditDomain")) {
			return;
		}

		DomainManager helper = DomainManager.getInstance(context);
		if (helper.getCurrentServer().isSecure()) {
			if ( !helper.getCurrentDomain().isLogged()) {
				return;
			}
		}

		String[] servers = helper.getDomain(domainName).getServerNames();
		Arrays.sort(servers, FieldComparator.newInstance());

		for (int i = 0; i < servers.length; i++) {
			// Child nodes reuse this node's target depth, while their edit control uses depth 0.
			TreeItem serverItem = new TreeItem(context, "server_" + i, servers[i], "servers.EditServer",
			getControl().getTargetDepth());
									
			Control editServer = new Control(context);
			// Control names combine this node's name and the index; for example, node "d1" and
			// index 2 give "c_d1s2".
			editServer.setName("c_" + getName() + "s" + i);
			editServer.setLabel("GL_Detail");	
			editServer.addParameter("serverName", servers[i]);
			editServer.addParameter("domainName", domainName);
			editServer.setTargetTaskId(EditServer.ID);
			editServer.setTargetDepth(0);
			editServer.setActionName("EDIT_REMOVE_SERVER");
			
			serverItem.setControl(editServer);		
			serverItem.setParent(this);
			addItem(serverItem);
		}		
		
	}
}
