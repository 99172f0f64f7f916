/*
 * Builds an error page, showing the ERR_PStore_NotAvailable message from the resource bundle, with
 * the persistent store menu and a Back button one level up the session stack. Users opens it when
 * the current server returns no persistent store service.
 */
package com.ixretia.wasp.management.console.web.task.pstore;

import com.ixretia.wasp.management.console.web.task.SecureDomainConsoleTask;
import com.ixretia.wasp.management.console.web.webbean.ErrorBean;
import com.ixretia.web.WebException;
import com.ixretia.web.webbean.Control;

/**
 * Shown when the current server gives no persistent store service to the console: tells so and
 * leads back.
 */
public class PStorePassword extends SecureDomainConsoleTask {

    /** Task ID. */
    public static String ID = "pstore.PStorePassword";

    public void processPage() throws WebException {
        Users.addPStoreMenu(context, container.getLeftGroup());
        ErrorBean errorBean = new ErrorBean(context);
        errorBean.setErrorMessage(context.getResourceBundle().getString("ERR_PStore_NotAvailable"));
        container.getMainGroup().addWebBean(errorBean);
        Control back = new Control(context);
        back.setName("back");
        back.setLabel("GL_Back");
        back.setTargetDepth(context.getSessionStack().getCurrentDepth() - 1);
        container.getMainGroup().addWebBean(back);
        form.initialize(context, null);
    }
}
