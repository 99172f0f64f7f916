/*
 * Lists the PStore's aliases in two paged, sortable tables: key entries and trusted certificate
 * entries. Each row links to other pstore tasks and offers a delete guarded by a confirmation.
 * processPage gets the PStoreService, applies a posted delete first, then reads all alias entries
 * and sorts them by entry type into a WrappedData object. The form is initialized with that
 * object, and each table binds to one of its lists by property name. PARAM_ALIAS is the parameter
 * name that the other tasks in this package read the alias from.
 */
package com.ixretia.wasp.management.console.web.task.pstore;

import com.garnetor.debug.Category;
import com.ixretia.wasp.management.console.web.task.SecureDomainConsoleTask;
import com.ixretia.wasp.management.console.web.webbean.ErrorBean;
import com.ixretia.web.WebException;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.SortedGroupList;
import com.ixretia.web.webbean.WebBeanValue;

import java.util.ArrayList;

import org.garnetor.security.pstore.AliasEntry;
import org.ixretia.wasp.admin.security.PStoreService;

/**
 * Keys in PStore
 */
public class Keys extends SecureDomainConsoleTask {
	protected static Category cat = Category.getCategory(Keys.class.getName());

	/**
	 * Task id that other pstore tasks use to target this list.
	 */
	public static String ID = "pstore." + Keys.class.getSimpleName();

	private static final String ACTION_DELETEALIAS = "ActionKeysDeleteAlias";

	public static final String PARAM_ALIAS = "alias";
	
	public void processPage() throws WebException {
		String action = request.getParameter("action");

		Users.addPStoreMenu(context, container.getLeftGroup());

		PStoreService keyStore = null;
		// Filled inside the try; if anything there fails, the method returns before the tables are
		// built.
		WrappedData data = new WrappedData();
		try {
			keyStore = (PStoreService) dm.getCurrentServer().getApi(
					PStoreService.class);
			if (keyStore == null) {
				context.getTaskDispatcher().callNewTask(PStorePassword.ID,
						context, context.getPage(), null);
				return;
			}
			
			// Deleting before the entries are read means the tables below already leave out the
			// removed alias.
			if (ACTION_DELETEALIAS.equals(action)) {
				keyStore.deleteEntry(request.getParameter(PARAM_ALIAS));
			}
			
			AliasEntry[] aliasEntries = null;

			aliasEntries = keyStore.getAliasEntries();

    		// Entry type 1 goes to the key list and type 2 to the certificate list; an entry of
    		// any other type appears in neither.
    		for (int i = 0; i < aliasEntries.length; i++) {
    			AliasEntry aliasEntry = aliasEntries[i];
    			if (aliasEntry.getEntryType() == 1) {
    				data.keyEntries.add(aliasEntry.getAlias());
    			}
    			else if (aliasEntry.getEntryType() == 2) {
    				data.cerificateEntries.add(aliasEntry.getAlias());
    			}
    		}
			
		} catch (Exception e) {
			// Any failure, including a failed delete, shows the exception with the back button
			// disabled and renders no tables.
			ErrorBean errorBean = new ErrorBean(context);
			errorBean.setException(e);
			container.getMainGroup().addWebBean(errorBean);
			errorBean.setDisableBackButton(true);
			form.initialize(context, null);
			return;
		}

		Group keyEntriesGroup = new Group(context);
		keyEntriesGroup.setName("keyEntriesGroup");
		keyEntriesGroup.setCaption("Key Entries");
		container.getMainGroup().addWebBean(keyEntriesGroup);

		// Shows 20 aliases per page. Its property name selects keyEntries from the WrappedData
		// given to form.initialize.
		SortedGroupList aliasGroupList = new SortedGroupList(context);
		aliasGroupList.setMultipage(true);
		aliasGroupList.setPageSize(20);
		aliasGroupList.setName("keyEntries");
		aliasGroupList.setCaption("ITM_Aliases");
		aliasGroupList.setPropertyName("keyEntries");
		keyEntriesGroup.addWebBean(aliasGroupList);

		WebBeanValue value = new WebBeanValue(context);
		value.setName("userNameTitle");
		value.setCaption("ITM_Alias");
		// "." makes each row show the alias string itself.
		value.setPropertyName(".");
		aliasGroupList.addPaternWebBean(value);

		Control control = new Control(context);
		control.setName("key");
		control.setLabel("ITM_KeyEntry");
		// Passes the row's alias under the name "alias", the same value as PARAM_ALIAS.
		control.addPropertyParameter("alias", ".");
		control.setTargetTaskId(KeyPassword.ID);
		aliasGroupList.addPaternWebBean(control);

		control = new Control(context);
		control.setName("certificateChain");
		control.setLabel("ITM_Certificates");
		control.addPropertyParameter("alias", ".");
		control.setTargetTaskId(Certificates.ID);
		aliasGroupList.addPaternWebBean(control);

		control = new Control(context);
		control.setName("deleteAlias");
		control.setLabel("ITM_Delete");
		control.setActionName(ACTION_DELETEALIAS);
		// The delete is posted only after a confirmAction check with this prompt.
		control.addJavaScriptChecker(null, "confirmAction", 
				"Delete Key Entry?");	
		control.addPropertyParameter("alias", ".");
		aliasGroupList.addPaternWebBean(control);

		control = new Control(context);
		control.setName("newKeyEntry");
		control.setLabel("ITM_KeyEntryNew");
		control.setTargetTaskId(NewKeyEntry.ID);
		keyEntriesGroup.addWebBean(control);
		
		Group trustedCertsGroup = new Group(context);
		trustedCertsGroup.setName("keyEntriesGroup");
		trustedCertsGroup.setCaption("Trusted Certificates");
		container.getMainGroup().addWebBean(trustedCertsGroup);

		SortedGroupList certificatesGroupList = new SortedGroupList(context);
		certificatesGroupList.setMultipage(true);
		certificatesGroupList.setPageSize(20);
		// Unlike the key table, the certificate table sets "." as its default sorting field, so
		// rows sort by alias.
		certificatesGroupList.setDefaultSortingField(".");
		certificatesGroupList.setName("cerificateEntries");
		certificatesGroupList.setCaption("ITM_Aliases");
		certificatesGroupList.setPropertyName("cerificateEntries");
		trustedCertsGroup.addWebBean(certificatesGroupList);

		value = new WebBeanValue(context);
		value.setName("userNameTitle");
		value.setCaption("ITM_Alias");
		value.setPropertyName(".");
		certificatesGroupList.addPaternWebBean(value);

		control = new Control(context);
		control.setName("certificateChain");
		control.setLabel("ITM_Certificates");
		control.addPropertyParameter("alias", ".");
		control.setTargetTaskId(Certificates.ID);
		certificatesGroupList.addPaternWebBean(control);

		control = new Control(context);
		control.setName("deleteAlias");
		control.setLabel("ITM_Delete");
		control.setActionName(ACTION_DELETEALIAS);
		control.addJavaScriptChecker(null, "confirmAction", 
				"Delete Trusted Certificate?");		
		control.addPropertyParameter("alias", ".");
		certificatesGroupList.addPaternWebBean(control);

		control = new Control(context);
		control.setName("addCertificate");
		control.setLabel("ITM_CertificateEntryAdd");
		control.setTargetTaskId(AddCertificateEntry.ID);
		trustedCertsGroup.addWebBean(control);

		form.initialize(context, data);
	}
	
	/**
	 * Holds the alias strings split by entry type. The tables reach them through the property
	 * names keyEntries and cerificateEntries.
	 */
	public class WrappedData {
		public ArrayList keyEntries = new ArrayList();
		
		public ArrayList cerificateEntries = new ArrayList();
		
		public ArrayList getKeyEntries() {
			return keyEntries;
		}
		
		public ArrayList getCerificateEntries() {
			return cerificateEntries;
		}
	}
}
