/*
 * Lists the attribute names the protected user store supports, so one can be picked for a user.
 * The user ID comes from the request or the local session, and the store service is wrapped in a
 * user store proxy that supplies the names. If the service cannot be got, an error view is shown;
 * if it is null, the password task is called instead. Each listed name has a Select control that
 * forwards the user ID and that name to the value task.
 */
package com.ixretia.wasp.management.console.web.task.pstore;

import com.garnetor.debug.Category;
import com.ixretia.wasp.management.console.web.task.SecureDomainConsoleTask;
import com.ixretia.wasp.management.console.web.webbean.ErrorBean;
import com.ixretia.web.WebException;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.GroupList;
import com.ixretia.web.webbean.WebBeanValue;

import java.util.Iterator;
import java.util.Vector;

import org.garnetor.security.pstore.BadPasswordException;
import org.ixretia.wasp.admin.security.PStoreService;
import org.ixretia.wasp.admin.security.UserStoreProxy;

public class AddPropertyName extends SecureDomainConsoleTask {
    protected static Category cat = Category.getCategory(AddPropertyName.class.getName());

    public static String ID = "pstore.AddPropertyName";

    public void processPage() throws WebException {
        // The user ID is remembered in the session so later requests to this page without it still
        // know the user.
        String userID = request.getParameter("userID");
        if (userID == null) {
            userID = (String) localSession.getValue("userID");
        } else {
            localSession.putValue("userID", userID);
        }
        Group mainGroup = container.getMainGroup();
        GroupList propertyGroupList = new GroupList(context);

        PStoreService sservice = null;
        Users.addPStoreMenu(context, container.getLeftGroup());
        try {
            sservice = (PStoreService) dm.getCurrentServer().getApi(PStoreService.class);
        } catch (Exception e) {
            ErrorBean errorBean = new ErrorBean(context);
            errorBean.setException(e);
            container.getMainGroup().addWebBean(errorBean);
            form.initialize(context, null);
            return;
        }

        // A null service makes the page call the password task and stop, building nothing further.
        if (sservice == null) {
            context.getTaskDispatcher().callNewTask(PStorePassword.ID, context, context.getPage(), null);
            return;
        }
        UserStoreProxy userStore = new UserStoreProxy(sservice);

        propertyGroupList.setName("property");
        propertyGroupList.setCaption("ITM_Property");
        // The list and its pattern beans are bound with "." so each row shows its array element
        // itself.
        propertyGroupList.setPropertyName(".");
        mainGroup.addWebBean(propertyGroupList);

        WebBeanValue value = new WebBeanValue(context);
        value.setName("propertyName");
        value.setCaption("ITM_PropertyName");
        value.setPropertyName(".");
        // Pattern beans are repeated once for every row of the list data.
        propertyGroupList.addPaternWebBean(value);

        Control control;

        control = new Control(context);
        control.setName("addProperty");
        control.setLabel("ITM_Select");
        control.addParameter("userID", userID);
        // Select passes both the user ID and this row's name to the value task.
        control.addPropertyParameter("propertyName", ".");
        control.setTargetTaskId(AddPropertyValue.ID);
        propertyGroupList.addPaternWebBean(control);

        control = new Control(context);
        control.setName("cancel");
        control.setLabel("ITM_Back");
        // Cancel pops one session stack level and carries the user ID back.
        control.setTargetDepth(context.getSessionStack().getCurrentDepth() - 1);
        control.addParameter("userID", userID);
        mainGroup.addWebBean(control);

        Object[] propertyArray = null;
        try {
            // Names are fetched after the page is built; an error here adds an error view and
            // leaves the list without data.
            propertyArray = getPropertyNames(userStore);
        } catch (Exception e) {
            ErrorBean errorBean = new ErrorBean(context);
            errorBean.setException(e);
            container.getMainGroup().addWebBean(errorBean);
            form.initialize(context, null);
            return;
        }

        // The name array is the list's data: one row per name, none if the store reports no
        // attributes.
        form.initialize(context, propertyArray);
    }


    /**
     * Copies the store's supported attributes, in iteration order, into an array; a
     * BadPasswordException from the proxy passes to the caller.
     */
    private Object[] getPropertyNames(UserStoreProxy userStore) throws BadPasswordException {
        Iterator iterator = userStore.getSupportedAttributes();
        Vector vector = new Vector();
        while (iterator.hasNext()) {
            vector.addElement(iterator.next());
        }
        return vector.toArray();
    }


}
