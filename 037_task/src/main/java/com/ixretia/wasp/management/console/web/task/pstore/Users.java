package com.ixretia.wasp.management.console.web.task.pstore;

import com.garnetor.debug.Category;
import com.ixretia.wasp.management.console.web.task.SecureDomainConsoleTask;
import com.ixretia.wasp.management.console.web.webbean.ErrorBean;
import com.ixretia.web.Context;
import com.ixretia.web.LocalSession;
import com.ixretia.web.TaskDispatcher;
import com.ixretia.web.WebException;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.SortedGroupList;
import com.ixretia.web.webbean.WebBeanValue;

import org.ixretia.wasp.admin.security.PStoreService;

/**
 * Users of the persistent store: lists the user ids, deletes a user, and leads to adding a user
 * and to the properties of one. Also holds what every persistent store page shares: its menu and
 * its error messages.
 */
public class Users extends SecureDomainConsoleTask {
    protected static Category cat = Category.getCategory(Users.class.getName());

    /** Task ID. */
    public static String ID = "pstore.Users";

    /** Local session key of an error waiting to be shown on the page. */
    private static final String ERROR = "pstore.error";

    private static final String ACTION_DELETEUSER = "ActionUsersDeleteUser";

    /**
     * Lists the users of the persistent store of the current server; ACTION_DELETEUSER removes the
     * one named by the userID parameter first.
     */
    public void processPage() throws WebException {
        addPStoreMenu(context, container.getLeftGroup());
        Group mainGroup = container.getMainGroup();
        String[] userIds;
        try {
            PStoreService pstore = (PStoreService) dm.getCurrentServer().getApi(PStoreService.class,
                    dm.getCurrentServer().isSecure());
            if (pstore == null) {
                context.getTaskDispatcher().callNewTask(PStorePassword.ID, context, context.getPage(), null);
                return;
            }
            if (ACTION_DELETEUSER.equals(request.getParameter("action"))) {
                pstore.deleteUser(request.getParameter("userID"));
            }
            userIds = pstore.getUserIds();
        } catch (Exception e) {
            ErrorBean errorBean = new ErrorBean(context);
            errorBean.setException(e);
            mainGroup.addWebBean(errorBean);
            form.initialize(context, null);
            return;
        }

        SortedGroupList usersList = new SortedGroupList(context);
        usersList.setName("usersList");
        usersList.setCaption("ITM_Users");
        usersList.setMultipage(true);
        usersList.setPageSize(20);
        usersList.setDefaultSortingField(".");
        mainGroup.addWebBean(usersList);

        WebBeanValue userName = new WebBeanValue(context);
        userName.setName("userID");
        userName.setCaption("ITM_UserID");
        userName.setPropertyName(".");
        usersList.addPaternWebBean(userName);

        Control control = new Control(context);
        control.setName("properties");
        control.setLabel("ITM_PropertyAdd");
        control.addPropertyParameter("userID", ".");
        // by id: the property pages join the build with the permission classes they use
        control.setTargetTaskId("pstore.AddPropertyName");
        usersList.addPaternWebBean(control);

        control = new Control(context);
        control.setName("deleteUser");
        control.setLabel("ITM_Delete");
        control.setActionName(ACTION_DELETEUSER);
        control.addJavaScriptChecker(null, "confirmAction", "Delete User?");
        control.addPropertyParameter("userID", ".");
        usersList.addPaternWebBean(control);

        control = new Control(context);
        control.setName("addUser");
        control.setLabel("ITM_UserAdd");
        control.setTargetTaskId(AddUser.ID);
        mainGroup.addWebBean(control);

        displayError(context, mainGroup, localSession);
        form.initialize(context, userIds);
    }

    /**
     * Adds the links to the persistent store pages (users and keys) to the left group of a page.
     */
    public static void addPStoreMenu(Context context, Group leftGroup) {
        Group menu = new Group(context);
        menu.setName("pstoreMenu");
        menu.setCaption("ITM_PStore");
        leftGroup.addWebBean(menu);
        String[][] items = {{"menuUsers", "ITM_Users", ID}, {"menuKeys", "ITM_Keys", "pstore.Keys"}};
        for (int i = 0; i < items.length; i++) {
            Control control = new Control(context);
            control.setName(items[i][0]);
            control.setLabel(items[i][1]);
            control.setTargetTaskId(items[i][2]);
            control.setTargetDepth(0);
            menu.addWebBean(control);
        }
    }

    /**
     * Shows the error of the given resource key (or text) on the page; returns whether there was
     * one.
     */
    public static boolean displayError(String errorText, Context context, Group mainGroup, LocalSession localSession) {
        if (errorText == null) {
            return false;
        }
        ErrorBean errorBean = new ErrorBean(context);
        errorBean.setErrorMessage(context.getResourceBundle().getString(errorText));
        mainGroup.addWebBean(errorBean);
        return true;
    }

    /**
     * Shows the error {@link #callError} left for this page, once; returns whether there was one.
     */
    public static boolean displayError(Context context, Group mainGroup, LocalSession localSession) {
        String error = (String) localSession.getValue(ERROR);
        if (error == null) {
            return false;
        }
        localSession.removeValue(ERROR);
        return displayError(error, context, mainGroup, localSession);
    }

    /**
     * Reports an error found while an action of the current page ran: the page is shown again
     * with the error (given as a resource key or a text).
     */
    public static void callError(String errorText, Context context) {
        context.getLocalSession().putValue(ERROR, errorText);
        try {
            context.getTaskDispatcher().redirectToTask(TaskDispatcher.getCurrentTask(context), context, context.getPage());
        } catch (WebException e) {
            cat.error("The page cannot show the error " + errorText, e);
        }
    }
}
