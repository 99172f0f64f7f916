/*
 * Shows only a utility web services menu in the left group and binds no data to the form; the
 * constructor clears domainLogin before processing any page.
 */
package com.ixretia.wasp.management.console.web.task.utils;

import com.ixretia.wasp.management.console.web.task.SecureDomainConsoleTask;
import com.ixretia.wasp.management.console.web.webbean.MenuGroup;
import com.ixretia.web.WebException;
import com.ixretia.web.webbean.Group;

public class Utility extends SecureDomainConsoleTask {

    public static String ID="utils.Utility";

    public Utility() {
        domainLogin = false;
    }

    public void processPage() throws WebException {
        Group aLeft = container.getLeftGroup();
        MenuGroup controls = new MenuGroup(context);
            controls.setName("UtilityMenuBean");
            controls.setCaption("UT_Utility_Web_Services");

        aLeft.addWebBean(controls);


        // null is passed as the data, as this page lists no records.
        form.initialize(context,null);
    }
}
