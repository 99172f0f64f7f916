/*
 * Fills the transport branch of the server preferences navigation tree with one leaf per
 * transport-related preference entry that the current server's AdminService reports. Entries are
 * sorted by name ignoring case and captioned without a leading "Transport". Each leaf's Control
 * opens the TRANSPORT tab with the sub-tab named after its entry.
 */
package com.ixretia.wasp.management.console.web.webbean;

import com.garnetor.debug.Category;
import com.ixretia.wasp.management.console.web.task.serverpreferences.ServerPreferencesMainTask;
import com.ixretia.wasp.management.console.web.util.DomainManager;
import com.ixretia.web.Context;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.TreeItem;

import java.util.Arrays;
import java.util.Comparator;

import org.ixretia.wasp.mgmt.AdminService;
import org.ixretia.wasp.mgmt.preferences.PrefsMetadata;

public class SPTransportTreeBean extends TreeItem {

	static Category cat = Category.getCategory(SPTransportTreeBean.class.getName());
	
	public SPTransportTreeBean(Context context, String name, String caption, String targetTaskId, Integer targetDepth) {
		super(context, name, caption, targetTaskId, targetDepth);
	}

	public void initWebBeanFromConfig() {
		// Nothing is built without a target task, or on a secure server before the domain is
		// logged in.
		if(getControl().getTargetTaskId()==null || getControl().getTargetTaskId().length()<=0) return;
		
		DomainManager helper = DomainManager.getInstance(context);
		if(helper.getCurrentServer().isSecure()&&!helper.getCurrentDomain().isLogged()) return;
        try {
			AdminService adminService = (AdminService) helper.getCurrentServer().getApi(AdminService.class, helper.getCurrentServer().isSecure());
			PrefsMetadata[] pmd = adminService.getPrefsMetadata();
			// After sorting, the index i used in the item and control names reflects each entry's
			// sorted position, not its order from the server.
			Arrays.sort(pmd, new Comparator() {
				public int compare(Object o1, Object o2) {
					PrefsMetadata p1 = (PrefsMetadata)o1;
					PrefsMetadata p2 = (PrefsMetadata)o2;
					return p1.name.compareToIgnoreCase(p2.name);
				}
			});
			for(int i=0;i<pmd.length;i++) {
				// Type matching is a case-sensitive substring search, so a type containing
				// "transport" or "httpsPreferences" anywhere qualifies.
				if( pmd[i].type.lastIndexOf("transport")>=0 || pmd[i].type.lastIndexOf("httpsPreferences")>=0) {
					String transportName = pmd[i].name;
					// strip the "Transport" prefix for the caption
					if(transportName.startsWith("Transport")) {
						// Removes the nine characters of "Transport"; a name such as
						// "TransportHttp" is shown as "Http".
						transportName = transportName.substring(9);
					}
						TreeItem transportItem = new TreeItem(context,"transport"+i,transportName,ServerPreferencesMainTask.ID,0);
						Control transportControl = new Control(context);
						transportControl.setName("control_transport"+i);
						// The control keeps the full metadata name, which TRANSPORT.activeTab uses
						// to pick the sub-tab.
						transportControl.setCaption(pmd[i].name);
						transportControl.setTargetTaskId(ServerPreferencesMainTask.ID);
						transportControl.addParameter("sptabs.activeTab", "TRANSPORT");
						transportControl.addParameter("TRANSPORT.activeTab", pmd[i].name);
						transportControl.setActionName("TAB_NAVIGATE_ACTION");
						transportControl.setTargetDepth(0);
						transportItem.setControl(transportControl);
						transportItem.setParent(this);
						addItem(transportItem);
				}
			}
		} catch (Exception e) {
			// Any failure is logged by its message only, and the items already added stay in the
			// tree.
			cat.error(e.getLocalizedMessage());
		}
	}
}
