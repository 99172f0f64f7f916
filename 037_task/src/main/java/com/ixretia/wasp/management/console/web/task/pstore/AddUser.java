/*
 * Shows a form with a single user ID field. On the add action it creates that user in the
 * persistent store with an empty property map, then returns one level up the task stack; cancel
 * returns the same way without storing. The page is always built and the form initialized before
 * the posted action is examined, and the typed ID is read through the input's id. A null
 * PStoreService hands control to the PStorePassword task instead.
 */
package com.ixretia.wasp.management.console.web.task.pstore;

import com.garnetor.debug.Category;
import com.ixretia.wasp.management.console.web.task.SecureDomainConsoleTask;
import com.ixretia.wasp.management.console.web.webbean.ErrorBean;
import com.ixretia.web.WebException;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.Input;

import java.util.HashMap;
import java.util.Map;

import org.ixretia.wasp.admin.security.PStoreService;
import org.ixretia.wasp.admin.security.UserStoreProxy;

/**
 * This task receives a user ID and adds the user with no properties to the
 * persistent store via PStoreService.
 */
public class AddUser extends SecureDomainConsoleTask {

    /** Class logger. */
    protected static Category cat = Category.getCategory(AddUser.class.getName());

    /** Task ID. */
    public static String ID = "pstore.AddUser";

    /**
     * Posted as the action parameter by the two controls below. Cancel is checked first and is not
     * blocked by a displayed error.
     */
    private static final String ACTION_ADDUSER = "ActionAddUser";

    private static final String ACTION_CANCEL = "ActionAddUserCancel";

    public void processPage() throws WebException {
        boolean goBack = false;

        Group mainGroup = container.getMainGroup();
        Group userGroup = new Group(context);

        Users.addPStoreMenu(context, container.getLeftGroup());

        PStoreService sservice = null;
        try {
            sservice = (PStoreService) dm.getCurrentServer().getApi(PStoreService.class,
                    dm.getCurrentServer().isSecure());
        } catch (Exception e) {
            ErrorBean errorBean = new ErrorBean(context);
            errorBean.setException(e);
            // If the service cannot be reached, only the exception is shown; the id generator is
            // reset before the error bean is added.
            context.resetIdGenerator();
            container.getMainGroup().addWebBean(errorBean);
            form.initialize(context, null);
            return;
        }
        // A null service, as opposed to an exception, starts the PStorePassword task in place of
        // this page and stops.
        if (sservice == null) {
            context.getTaskDispatcher().callNewTask(PStorePassword.ID, context, context.getPage(), null);
            return;
        }
        UserStoreProxy userStore = new UserStoreProxy(sservice);
        
        userGroup.setName("userGroup");
        userGroup.setCaption("ITM_User");
        mainGroup.addWebBean(userGroup);

        // userName input
        Input input = new Input(context);
        input.setName("userName");
        input.setCaption("ITM_UserID");
        input.setRequired(true);
        userGroup.addWebBean(input);

        // cancel
        Control back = new Control(context);
        back.setName("cancel");
        back.setLabel("ITM_Cancel");
        back.setActionName(ACTION_CANCEL);
        mainGroup.addWebBean(back);

        // actions
        Control addUserControl = new Control(context);
        addUserControl.setName("addUser");
        addUserControl.setLabel("ITM_UserAdd");
        addUserControl.setActionName(ACTION_ADDUSER);
        // The "required" check runs in the browser before submitting. The server repeats it in the
        // name test below.
        addUserControl.addJavaScriptChecker(input, "required");
        mainGroup.addWebBean(addUserControl);

        // A pending error blocks the add action but not cancel.
        boolean isError = Users.displayError(context, mainGroup, localSession);
        form.initialize(context, null);

        String action = request.getParameter("action");
        if (ACTION_CANCEL.equals(action)) {
            goBack = true;
        } else if (ACTION_ADDUSER.equals(action) && !isError) {
            String name;
            // Both null and empty names are refused with ERR_User_IDNull. Any other string,
            // including one made only of spaces, is passed to the store.
            if ((name = request.getParameter(input.getId())) != null && name.length() > 0) {
                try {
                    Map map = new HashMap();
                    // The empty map creates the user with no properties. A store exception is
                    // shown, and goBack stays false, so the page remains.
                    userStore.setUserProperties(name, map);
                    goBack = true;
                } catch (Exception exception) {
                    ErrorBean errorBean = new ErrorBean(context);
                    errorBean.setException(exception);
                    container.getMainGroup().addWebBean(errorBean);
                    form.initialize(context, null);
                }
            } else {
                Users.callError("ERR_User_IDNull", context);
            }
        }

        if (goBack) {
            // Returns one level up the task stack with no result object.
            context.getTaskDispatcher().returnFromTask(1, context, context.getPage(), null);
        }

        // Pressing Enter in the user ID field runs the same script as the add button, with its
        // action id, parameters, target task, depth and URL.
        String addActionJS = Control.createActionScript(addUserControl.getActionId(),
                addUserControl.getParameters(), addUserControl.getTargetTaskId(), addUserControl.getTargetDepth(),
                addUserControl.getTargetURL(), context);
        input.addEvent("onenter", addActionJS);

    }
}
