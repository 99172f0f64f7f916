/*
 * Builds a page with a password field and a button for a key entry; when the button's action is
 * posted, it opens the key detail task with the alias and the typed password. The alias comes from
 * the request or, on the later post, from the local session, where the first request left it.
 */
package com.ixretia.wasp.management.console.web.task.pstore;

import com.ixretia.wasp.management.console.web.task.SecureDomainConsoleTask;
import com.ixretia.web.WebException;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.Secret;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for the password of a key entry before its detail is shown: the key detail reads the key
 * with it.
 */
public class KeyPassword extends SecureDomainConsoleTask {

    /** Task ID. */
    public static String ID = "pstore.KeyPassword";

    private static final String ACTION_SHOW = "ActionKeyPasswordShow";

    public void processPage() throws WebException {
        String alias = request.getParameter(Keys.PARAM_ALIAS);
        if (alias == null) {
            alias = (String) localSession.getValue(Keys.PARAM_ALIAS);
        } else {
            // Stored only when the request carries it, so the show post, which has no alias,
            // reuses the one from the first request.
            localSession.putValue(Keys.PARAM_ALIAS, alias);
        }
        Users.addPStoreMenu(context, container.getLeftGroup());

        Group group = new Group(context);
        group.setName("keyPasswordGroup");
        group.setCaption("ITM_KeyEntry");
        container.getMainGroup().addWebBean(group);

        Secret password = new Secret(context);
        password.setName("KeyPassword");
        password.setCaption("ITM_Password");
        group.addWebBean(password);

        Control show = new Control(context);
        show.setName("showKey");
        show.setLabel("ITM_KeyEntry");
        show.setActionName(ACTION_SHOW);
        container.getMainGroup().addWebBean(show);

        Control back = new Control(context);
        back.setName("back");
        back.setLabel("GL_Back");
        back.setTargetDepth(context.getSessionStack().getCurrentDepth() - 1);
        container.getMainGroup().addWebBean(back);
        form.initialize(context, null);

        // The page is built first, so the Secret bean exists and its id gives the request
        // parameter that holds the typed password.
        if (ACTION_SHOW.equals(request.getParameter("action"))) {
            // the key detail takes the alias and the password as values of its session
            Map parameters = new HashMap();
            parameters.put(Keys.PARAM_ALIAS, alias);
            parameters.put("KeyPassword", request.getParameter(password.getId()));
            // The map keys are the names the key detail reads: Keys.PARAM_ALIAS and "KeyPassword".
            context.getTaskDispatcher().callNewTask(KeyDetail.ID, context, context.getPage(), parameters);
        }
    }
}
