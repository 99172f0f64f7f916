/*
 * Builds the security branch of the server preferences navigation tree from the preference
 * metadata that the current server's AdminService reports. The SecurityProviders entry becomes a
 * nested SPSecurityTreeBean, and that bean's own initialization lists only the provider-type
 * preferences. The outer node lists the other security preferences. Every leaf gets a Control that
 * opens the SECURITY tab and selects the sub-tab named after its metadata entry.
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

public class SPSecurityTreeBean extends TreeItem {

	static Category cat = Category.getCategory(SPSecurityTreeBean.class.getName());
	
	public SPSecurityTreeBean(Context context, String name, String caption, String targetTaskId, Integer targetDepth) {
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
			// Sorting by name while ignoring case fixes the order, and the index i used in item
			// and control names refers to the sorted position.
			Arrays.sort(pmd, new Comparator() {
				public int compare(Object o1, Object o2) {
					PrefsMetadata p1 = (PrefsMetadata)o1;
					PrefsMetadata p2 = (PrefsMetadata)o2;
					return p1.name.compareToIgnoreCase(p2.name);
				}
			});
			for(int i=0;i<pmd.length;i++) {
				if((pmd[i].type.lastIndexOf("securityPreferences")>=0 || pmd[i].type.lastIndexOf("securityProviderPreferences")>=0) && !pmd[i].name.equalsIgnoreCase("SecurityPreferences")) {
					String securityName = pmd[i].name;
					// strip the "Security" prefix for the caption
					if(securityName.startsWith("Security")) {
						// Drops the eight characters of "Security"; for example,
						// "SecurityProviders" becomes the caption "Providers".
						securityName = securityName.substring(8);
					}
					// Only a node whose name lacks "securityproviders" adds the nested providers
					// node, which keeps the child from adding itself again.
					if(pmd[i].name.equalsIgnoreCase("SecurityProviders") && getName().lastIndexOf("securityproviders")<0) {
						SPSecurityTreeBean securityItem = new SPSecurityTreeBean(context,"securityproviders"+i,securityName,ServerPreferencesMainTask.ID,new Integer(0));
						securityItem.setControl(createControl(pmd[i].name,new Integer(i)));
						securityItem.setParent(this);
						addItem(securityItem);
					} else {
						// The outer node keeps entries whose type is not provider preferences,
						// while the providers node keeps only provider-preference entries.
						if((getName().lastIndexOf("securityproviders")<0 && pmd[i].type.lastIndexOf("securityProviderPreferences")<0) || (getName().lastIndexOf("securityproviders")>=0 && pmd[i].type.lastIndexOf("securityProviderPreferences")>=0)) {
							TreeItem securityItem = new TreeItem(context,"securitypref"+i,securityName,ServerPreferencesMainTask.ID,0);
							securityItem.setControl(createControl(pmd[i].name,new Integer(i)));
							securityItem.setParent(this);
							addItem(securityItem);
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure is logged by its message only, and any items already added stay in
			// place.
			cat.error(e.getLocalizedMessage());
		}
	}
	/**
	 * The control caption is the full metadata name, unlike the shortened item caption, and the
	 * SECURITY.activeTab parameter uses that name to select the sub-tab.
	 */
	private Control createControl(String name,Integer i) {
		Control securityControl = new Control(context);
		securityControl.setName("control_securitypref"+i);
		securityControl.setCaption(name);
		securityControl.setTargetTaskId(ServerPreferencesMainTask.ID);
		securityControl.addParameter("sptabs.activeTab", "SECURITY");
		securityControl.addParameter("SECURITY.activeTab", name);
		securityControl.setActionName("TAB_NAVIGATE_ACTION");
		securityControl.setTargetDepth(0);
		return securityControl;
	}
}
