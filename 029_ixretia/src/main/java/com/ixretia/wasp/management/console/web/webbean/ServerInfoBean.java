/*
 * Shows facts about one server: its name, URL, secure URL and the version reported by the server's
 * ping service. The version is fetched first. If that fetch fails, the bean holds only an error
 * bean describing the failure; otherwise the four values are placed in a "Current Server Info"
 * group.
 */
package com.ixretia.wasp.management.console.web.webbean;

import com.ixretia.wasp.management.console.web.util.Server;
import com.ixretia.web.Context;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.InitializationException;
import com.ixretia.web.webbean.WebBeanImpl;
import com.ixretia.web.webbean.WebBeanValue;

import org.ixretia.wasp.admin.PingService;

public class ServerInfoBean extends WebBeanImpl{

	/**
	 * The server whose details are shown; it is set by the constructor or setServer and read on
	 * every initialization.
	 */
	Server server;
	
	public ServerInfoBean(Context context, Server server) {
		super(context);
		this.server = server;
	}

	protected void initializeBean(Context context, Object data) throws InitializationException {
		childList.clear();

		PingService pingService = null;
		String info = null;
		try {
			// An exception from this lookup or from getVersion ends in the error branch below,
			// whose message appends the exception's own message.
			pingService = (PingService)server.getApi(PingService.class, false);								
			info = pingService.getVersion();			
		}  
		catch (Exception e) {
			ErrorBean eb = new ErrorBean(context);
			eb.setName("errorBean");
			eb.setErrorMessage("Unable to initialize PingService:"+e.getMessage());
			eb.setException(e);
			// After the error bean is added, initialization finishes through the base class and
			// returns without building the info group.
			eb.setDisableBackButton(true);
			addWebBean(eb);
						
			super.initializeBean(context, data);
			return;
		}
		
		WebBeanValue txt = null;

		// The info group and the base initialization happen only when a version string came back.
		if (info != null) {
			Group serverInfo = new Group(context);
			serverInfo.setName("serverInfo");
			serverInfo.setCaption("Current Server Info");
			addWebBean(serverInfo);

			txt = new WebBeanValue(context);
			txt.setName("curentServerName");
			txt.setCaption("Server Name");
			txt.setValue(server.getServerName());
			serverInfo.addWebBean(txt);

			txt = new WebBeanValue(context);
			txt.setName("curentServerURL");
			txt.setCaption("URL");
			txt.setValue(server.getUrl());	
			serverInfo.addWebBean(txt);

			txt = new WebBeanValue(context);
			txt.setName("curentServerSecureURL");
			txt.setCaption("Secure URL");
			txt.setValue(server.getSecureUrl());	
			serverInfo.addWebBean(txt);

			txt = new WebBeanValue(context);
			txt.setName("version");
			txt.setCaption("Ixretia Server version");
			txt.setValue(info);	
			serverInfo.addWebBean(txt);
									
			super.initializeBean(context, data);
		}
		
		
}

	public Server getServer() {
		return server;
	}


	public void setServer(Server server) {
		this.server = server;
	}
}
