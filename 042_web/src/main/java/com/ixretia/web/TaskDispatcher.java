/*
 * Routes each request to a configured task. init builds a map from task ID to class name, role,
 * caption and plugin name, reading the main configuration first and then every plugin, and it
 * registers user roles with their login and logout task IDs. process reads navigation parameters,
 * trims or pushes sessions on the context's session stack and picks a task ID. If that task needs
 * a role the user is not logged in as, it sends the user to the role's login task; otherwise it
 * creates the task class by reflection and runs it. The login, logout, redirect, call and return
 * methods share the same map and stack: processLogin stores the interrupted session and request
 * parameters in a login session so that processAfterLogin or cancelLogin can put them back.
 * Parsing of submitted input is allowed only when the request stays on the task that served the
 * previous page.
 */
package com.ixretia.web;

import com.ixretia.web.config.Configuration;
import com.ixretia.web.config.PluginConfig;
import com.ixretia.web.config.WebConfigurator;
import com.ixretia.web.webbean.InitializationException;
import com.ixretia.web.webbean.Page;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Provides submission of main task and all others tasks.
 *
 */
public class TaskDispatcher {

    /**
     * Keys are task IDs and values are TaskStructure objects. Plugin tasks are put after the main
     * ones, so a plugin task with an ID already in use replaces the earlier entry, and a later
     * plugin replaces an earlier one.
     */
    private HashMap/*TaskStructure*/ taskMap; 

    /** Main task ID from configuration
     **/
    public String MAIN_TASK_ID = null; 


    /**
     * Rebuilt on every init call; it validates role IDs and supplies each role's login and logout
     * task IDs.
     */
    private UserRoles userRoles; // user roles

    
    /**
     * Parameter value for accessing action
     */
    public static final String ACTION = "action";
    
    /**
     * Parameter for accessing current task name
     */
    public static final String TASK_NAME = "taskName";
    
    /**
     * Parameter for accessing target stack depth for horizontal navigation (if not goin throuhg in-page buttons, like
     * navigate filialls, but Menu)
     */
    public static final String TARGET_DEPTH = "targetDepth";
    
    /**
     * Parameter for navigation to target task
     */
    public static final String TARGET_TASK = "targetTask";
    
    /**
     * Parameter for accessing current actionID
     */
    public static final String ACTION_ID = "actionID";
    
    /**
     * Parameter name for keeping local sessions
     */
    public static final String ACTION_LOCAL_SESSION = "actionLocalSession";
    
    /**
     * Parameter name for saving action parameters
     */
    public static final String ACTION_PARAMETERS = "actionParameters";
    
    /**
     * Parameter name for parsing flag
     */
    public static final String ACTION_PARSE = "actionParse";

    /**
     * Request parameter that names the role to log in as when ACTION is ACTION_LOGIN.
     */
    public static final String USER_ROLE = "userRole";
    
    /**
     * Value of the ACTION parameter that makes process run the current role's logout task before
     * continuing.
     */
    public static final String ACTION_LOGOUT = "logout";
    
    /**
     * Value of the ACTION parameter that makes process send the user to the login task of the role
     * given in USER_ROLE.
     */
    public static final String ACTION_LOGIN = "login";


    /**
     * Constructor sets configuration parameters
     */
    private TaskDispatcher(WebConfigurator configurator) throws InitializationException {
        // Instances are created only through getInstance, so the task map and roles are always
        // filled before first use.
        init(configurator);
    }
    
    /** 
     * Initialize structures for task processing
     */
    public synchronized void init(WebConfigurator configurator) throws InitializationException {

        // The cast expects the configurator to return a Configuration; any other type fails here
        // with a ClassCastException.
        Configuration configuration = (Configuration)configurator.getConfiguration();
        Configuration.TaskDispatcher tdConfig = configuration.getWebFramework().getTaskDispatcher();
        
        MAIN_TASK_ID = tdConfig.getMainTaskId();

        // A fresh map on each call means calling init again drops the tasks of the previous
        // configuration instead of merging with them.
        taskMap = new HashMap();

        // initialize TaskStructure[] array using configuration
        Configuration.Task[] tasks = tdConfig.getTask();
        for(int i=0; i < tasks.length; i++) {
            // Tasks from the main configuration carry a null plugin name, which getTaskPluginName
            // returns for them.
            TaskStructure taskStruct = new TaskStructure(tasks[i].getTaskId(), tasks[i].getClassName(), tasks[i].getUserRole(), tasks[i].getCaption(), null);
            taskMap.put(tasks[i].getTaskId(), taskStruct);
        }
      
        // Must follow the main tasks so that plugin tasks win on duplicate IDs.
        initializePluginTask(configurator);

        // init user roles
        userRoles = new UserRoles(configuration);
        // Each configured role is registered with the task IDs that later serve its login and
        // logout.
        Configuration.UserRole[] roles = tdConfig.getUserRole();
        for (int i = 0; i < roles.length; i++) {
            userRoles.addUserRole(roles[i].getRoleId(), roles[i].getLoginTaskId(), roles[i].getLogoutTaskId());
        }
    } //of init
    
    /**
     * Walks every plugin name the configurator reports, reads that plugin's task list and adds
     * each task tagged with the plugin name, so getTaskPluginName can later tell which plugin a
     * task came from.
     */
    private synchronized void initializePluginTask(WebConfigurator configurator) {
        
        String[] pluginNames = configurator.getPluginNames();
            
	    for(int i=0; i < pluginNames.length; i++) {
	        
	        String pluginName = pluginNames[i];
		    
            PluginConfig pluginConfig = configurator.getPluginConfiguration(pluginName);
            
            Configuration.Task[] tasks = pluginConfig.getTask();
		    for(int j=0; j < tasks.length; j++) {
		        Configuration.Task task = tasks[j];
		        
		        TaskStructure taskStruct = new TaskStructure(task.getTaskId(), task.getClassName(), 
		            task.getUserRole(), task.getCaption(), pluginName);
		            
		        taskMap.put(task.getTaskId(), taskStruct);
		    }
	    }
	}

    /**
     * Creates a new instance of TaskDispatcher on every call.
     * @param  configurator, a configuration object
     * @return an instance
     */
    public static synchronized TaskDispatcher getInstance(WebConfigurator configurator) throws InitializationException {
        // No instance is cached: each call builds a new dispatcher that reads the configuration
        // again.
        TaskDispatcher instance = new TaskDispatcher(configurator);
        return instance;
    }
    
    /** 
     * Process task request.
     * @param context Current context.
     * @param out Page deteiling Task response.
     */
    public void process(Context context, Page out) throws WebException {
        // Read before the stack is touched, so it names the task that served the previous page. It
        // is compared with the chosen taskId at the end to decide whether parsing is allowed, and
        // it is set to "" wherever the stack changes so the comparison then fails.
        String prevTaskId = (String)context.getLocalSession().getValue(TASK_NAME);

        // Returning to targetDepth according to paramater targetDepth in request
        
        SessionStack stack = context.getSessionStack();
        // Present when the user navigates through a menu-style link rather than an in-page button.
        String targetDepth = context.getParams().getParameter(TARGET_DEPTH);

        if (targetDepth != null) { // system is directed not to action URL but to Horizontal Navigation URL
            // An unparsable depth stays at -1, so no sessions are popped, but the action
            // parameters are still carried over below.
            int targetDepthInt = -1;
            try{
                targetDepthInt = Integer.parseInt(targetDepth);
            } catch(NumberFormatException e){
            }
            // Taken from the top session before popping and put into the session left on top
            // afterwards, so the action parameters survive horizontal navigation. Example: at
            // depth 3 with targetDepth 1, the loop pops two sessions and then puts the saved
            // parameters into the depth-1 session.
            Map params = stack.getCurrentSession().getAllActionsParameters();
            if (targetDepthInt >= 0) {
                stack.getCurrentDepth();
                while (targetDepthInt < stack.getCurrentDepth()) {
                    stack.removeSesion();
                    // The previous page came from a deeper session, so parsing must not be allowed
                    // for the task now on top.
                    prevTaskId = "";
                }
            }
            stack.getCurrentSession().putAllActionParameters(params);
        }

        String targetTask = context.getParams().getParameter(TARGET_TASK);
        String taskId = null;
        // A non-empty targetTask starts a new stack level. The parameters stored for ACTION_ID in
        // the current session are first copied into the request parameters, so the new task still
        // receives them.
        if (targetTask != null && !targetTask.equals("")) { //Change task
            taskId = targetTask;
            LocalSession newLocalSession = new LocalSessionImpl();
            String action = context.getParams().getParameter(ACTION_ID);
            if (action != null) {
                Map actParams = stack.getCurrentSession().getActionParameters(action);
                if (actParams != null) {
                    context.getParams().addActionParameters(actParams);
                }
            }
            // Cleared before the push, so the session left below does not keep stale parameters
            // when the user returns to it.
            stack.getCurrentSession().clearAllActionsParameters();
            // The new session is empty until TASK_NAME is stored in it further down.
            stack.addSession(newLocalSession);
            prevTaskId = "";
        } else { // targetTask is missing or "", no changes in tasks
            String action = context.getParams().getParameter(ACTION_ID);
            if (action != null) {
                Map actParams = stack.getCurrentSession().getActionParameters(action);
                if (actParams != null) {
                    context.getParams().addActionParameters(actParams);
                }
            }
            stack.getCurrentSession().clearAllActionsParameters();
            // A session with no task yet, such as the first one of a visit, runs the main task.
            taskId = (String)context.getLocalSession().getValue(TASK_NAME);
            if (taskId == null) {
                taskId = MAIN_TASK_ID;
            }
        }
        
        // Getting and changing session info
        if (!checkTaskId(taskId)) {
            // The lookup covers tasks from the main configuration and from plugins alike.
            throw new InitializationException("Task doesn't exist, id: " + taskId);
        }
        
        LocalSession localSession = context.getLocalSession();
        // Stored before the role check, so when processLogin saves the current session it keeps
        // this requested task, and processAfterLogin can later resume it.
        localSession.putValue(TASK_NAME, taskId);
        
        // Both null and "" mean the task needs no login; getTaskUserRole returns "" for an unknown
        // ID.
        String userRole = getTaskUserRole(taskId);
        if ((userRole != null) && !userRole.equals("")) {
            // The role named by the task must be one registered in init.
            if (!userRoles.checkUserRoleId(userRole)) {
                throw new InitializationException("Unknown userRoleId " + userRole +
                                                  " for task taskId " + taskId); 
            }
            // Parsing is passed on as allowed only when the same task is requested again, so it
            // can be restored once the login completes; the requested task itself is not run in
            // this request.
            if (!UserRoles.isLoggedIn(userRole, context)) {
                boolean parse = false;
                if ((prevTaskId != null) && prevTaskId.equals(taskId)) {
                    parse = true;
                } else {
                    parse = false;
                }
                processLogin(userRole, parse, context, out);
                return;
            }
        }
            
        String action = context.getParams().getParameter(ACTION);
        if (action != null) {
            if (action.equals(ACTION_LOGIN)) {
                // ACTION is taken out of the map returned by getParameterMap before the role is
                // read and processLogin is called.
                Map params = context.getParams().getParameterMap();
                params.remove(ACTION);
                String loginUserRole = (String)params.get(USER_ROLE);
                if (!userRoles.checkUserRoleId(loginUserRole)) {
                    throw new InitializationException("Unknown userRoleId " + loginUserRole +
                                                      " for login action"); 
                }
                boolean parse = false;
                if ((prevTaskId != null) && prevTaskId.equals(taskId)) {
                    parse = true;
                } else {
                    parse = false;
                }
                processLogin(loginUserRole, parse, context, out);
                return;
            } else if (action.equals(ACTION_LOGOUT)) {
                // Runs the logout task with returnToMain set, which may empty the stack. The task
                // ID is then read again from whatever session is now current, falling back to the
                // main task.
                processLogout(context, out, true);
                taskId = (String)context.getLocalSession().getValue(TASK_NAME);
                if (taskId == null) {
                    taskId = MAIN_TASK_ID;
                }
            }
        }
        
        
        Task task = null;
        try {
            // Needs the configured class to be a Task with a public no-argument constructor; any
            // loading, access or cast failure is wrapped in InitializationException.
            task = (Task)Class.forName(getTaskClassName(taskId)).newInstance();
        } catch (Exception e) {
            throw new InitializationException("Error while creating task", e);
        }
        
        //Controlling parser's behaviour
        
        if ((prevTaskId != null) && prevTaskId.equals(taskId)) {
            // Allowed only when the task that served the previous page handles this request, that
            // is, when the request submits a page this task rendered. A new task, or a changed
            // stack, gets false.
            context.setParseAllowed(true);
        } else {
            context.setParseAllowed(false);
        }

        task.process(context, out);
    }
    
    /**
     * Shows the login task for roleId. If the current session is already on that login task (for
     * example, a submit from the login page), it simply runs that task again. Otherwise it
     * replaces the top session with a login session that holds the interrupted session, the
     * request parameters and the parse flag, which processAfterLogin or cancelLogin later restore.
     * The login session then holds the role's login task.
     */
    public void processLogin(String roleId, boolean parseAllowed, Context context, Page page) throws WebException {
        
        SessionStack stack = context.getSessionStack();
        LocalSession localSession = stack.getCurrentSession(); 
        String taskId = (String)localSession.getValue(TASK_NAME);
        
        if ((taskId == null) || !taskId.equals(userRoles.getLoginTaskId(roleId))) {
            String currentRole = UserRoles.getCurrentRole(context); 
            // A different role that is logged in is logged out first, with returnToMain false so
            // the stack is left alone.
            if (currentRole != null && !currentRole.equals(roleId)) {
                processLogout(context, page, false);
            }
                
            LocalSession loginLocalSession = new LocalSessionImpl();
            // Keeps the replaced session so it can be pushed back after login or cancel.
            loginLocalSession.putValue(ACTION_LOCAL_SESSION, localSession);

            context.getParams().getParameterMap();
            loginLocalSession.putValue(ACTION_PARAMETERS, context.getParams().getParameterMap());
            // The parse flag is saved here and restored by processAfterLogin and cancelLogin.
            loginLocalSession.putValue(ACTION_PARSE, new Boolean(parseAllowed));
            
            Object authinfo = null;
            String userName = null;
            // When the same role is current, its user name and auth info are captured before the
            // stack swap and passed to UserRoles.login after it.
            if (currentRole != null && currentRole.equals(roleId)) {
                authinfo = UserRoles.getAuthinfo(currentRole, context);
                userName = UserRoles.getUserName(context);
            }
 
            // Removing and then adding replaces the top session, so the stack depth stays the same
            // during login.
            stack.removeSesion();
            stack.addSession(loginLocalSession);

	        if (currentRole != null && currentRole.equals(roleId)) {
                UserRoles.login(userName, authinfo, currentRole, context);
	        }

            taskId = userRoles.getLoginTaskId(roleId);

            loginLocalSession.putValue(TASK_NAME, taskId);
            
            // The login page is being shown fresh, so no input from the previous page is parsed.
            context.setParseAllowed(false);

        }
        // Checks the task ID from the session or the role's configured login task before it is
        // created.
        if (!checkTaskId(taskId)) {
            throw new InitializationException("Task doesn't exist, id: " + taskId);
        }
        
        Task task = null;
        try {
            task = (Task)Class.forName(getTaskClassName(taskId)).newInstance();
        } catch (Exception e) {
            throw new InitializationException("Error while creating task", e);
        }
        
        task.process(context, page);
    }

    /**
     * Acts only when the current role is logged in, and otherwise does nothing. It runs the role's
     * logout task on the given page. With returnToMain, if the task in the current session still
     * needs a role, it pops every session down to depth 0 so the user is not left on a protected
     * task.
     */
    public void processLogout(Context context, Page page, boolean returnToMain) throws WebException {
        String roleId = UserRoles.getCurrentRole(context);
        if (UserRoles.isLoggedIn(roleId, context)) {
            String taskId = userRoles.getLogoutTaskId(roleId);
            if (!checkTaskId(taskId)) {
                throw new InitializationException("Task doesn't exist, id: " + taskId);
            }
        
            Task task = null;
            try {
                task = (Task)Class.forName(getTaskClassName(taskId)).newInstance();
            } catch (Exception e) {
                throw new InitializationException("Error while creating task", e);
            }
        
            task.process(context, page);
            
            if (returnToMain) {
                SessionStack stack = context.getSessionStack();

                taskId = (String)context.getLocalSession().getValue(TASK_NAME);
                String taskUserRole = context.getTaskDispatcher().getTaskUserRole(taskId); 
                if ((taskUserRole != null) && !taskUserRole.equals("")) {

                    // Depth 0 is the bottom session, which is never removed here.
                    while (stack.getCurrentDepth() > 0) {
                        stack.removeSesion();
                    }
                }
            }
            
            
        }
    }

    /**
     * Expects the current session to be the login session built by processLogin. It puts the saved
     * request parameters back, records the login, swaps the saved session back onto the stack and
     * runs its task with the saved parse flag. The page and the ID generator are reset before that
     * task renders.
     */
    public void processAfterLogin(String userName, Object authinfo, String roleId, Context context, Page page) throws WebException {
        SessionStack stack = context.getSessionStack();
        
        LocalSession loginLocalSession = context.getLocalSession();
        LocalSession localSession = (LocalSession)loginLocalSession.getValue(ACTION_LOCAL_SESSION);  
        Map parameters = (Map)loginLocalSession.getValue(ACTION_PARAMETERS);
        context.getParams().putParameters(parameters);

        // Called while the login session is still on top, before the stack is restored.
        UserRoles.login(userName, authinfo, roleId, context);
        Boolean parseAllowed = (Boolean)loginLocalSession.getValue(ACTION_PARSE);
        
        stack.removeSesion();
        stack.addSession(localSession);
        
        // try to get taskId
        String taskId = (String)context.getLocalSession().getValue(TASK_NAME);
        // Example: if the user opened the login task directly, the restored session names that
        // login task, so after login the user lands on the main task instead of the login page.
        if ((taskId == null) || taskId.equals(userRoles.getLoginTaskId(roleId))) {
            taskId = MAIN_TASK_ID;
            context.getLocalSession().putValue(TASK_NAME, taskId);
        }

        if (!checkTaskId(taskId)) {
            throw new InitializationException("Task doesn't exist, id: " + taskId);
        }
        
        Task task = null;
        try {
            task = (Task)Class.forName(getTaskClassName(taskId)).newInstance();
        } catch (Exception e) {
            throw new InitializationException("Error while creating task", e);
        }

        // Unboxes the flag stored by processLogin; a login session without ACTION_PARSE would fail
        // here with a NullPointerException.
        context.setParseAllowed(parseAllowed);
        context.resetIdGenerator();
        page.clear();
        task.process(context, page);
    }
    
    /**
     * Undoes processLogin without logging in. It restores the saved parameters and session, then
     * picks the task to show. At depth 0, a missing task or the login task becomes the main task.
     * At a deeper level with returnToMain, a restored task that needs a role causes the stack to
     * be emptied to depth 0 and the main task to be run.
     */
    public void cancelLogin(String roleId, Context context, Page page, boolean returnToMain) throws WebException {
        SessionStack stack = context.getSessionStack();
        
        LocalSession loginLocalSession = context.getLocalSession();
        LocalSession localSession = (LocalSession)loginLocalSession.getValue(ACTION_LOCAL_SESSION);  
        Map parameters = (Map)loginLocalSession.getValue(ACTION_PARAMETERS);
        context.getParams().putParameters(parameters);

        Boolean parseAllowed = (Boolean)loginLocalSession.getValue(ACTION_PARSE);
        
        stack.removeSesion();
        stack.addSession(localSession);
       
        String taskId = (String)context.getLocalSession().getValue(TASK_NAME);
        if (stack.getCurrentDepth() == 0) {
            // At the bottom of the stack there is nothing to go back to, so the main task replaces
            // a missing task or the login task.
            if ((taskId == null) || taskId.equals(userRoles.getLoginTaskId(roleId))) {
                taskId = MAIN_TASK_ID;
                context.getLocalSession().putValue(TASK_NAME, taskId);
            }
        } else {
            if (returnToMain) {
                String taskUserRole = context.getTaskDispatcher().getTaskUserRole(taskId); 
                if ((taskUserRole != null) && !taskUserRole.equals("")) {

                    while (stack.getCurrentDepth() > 0) {
                        stack.removeSesion();
                    }
                    taskId = MAIN_TASK_ID;
                }
            }
        }
        if (!checkTaskId(taskId)) {
            throw new InitializationException("Task doesn't exist, id: " + taskId);
        }
        
        Task task = null;
        try {
            task = (Task)Class.forName(getTaskClassName(taskId)).newInstance();
        } catch (Exception e) {
            throw new InitializationException("Error while creating task", e);
        }

        // Takes the parse flag saved by processLogin, so a cancelled login can reuse input from
        // the interrupted request.
        context.setParseAllowed(parseAllowed);
        context.resetIdGenerator();
        page.clear();
        task.process(context, page);
    }

    /**
     * Replaces the task of the current session without adding a stack level. It checks the role
     * first and goes through processLogin when needed; otherwise it runs the new task on a cleared
     * page with parsing off.
     */
    public void redirectToTask(String newTaskId, Context context, Page page) throws WebException {
        if (!checkTaskId(newTaskId)) {
            throw new InitializationException("Task doesn't exist, id: " + newTaskId);
        }

        LocalSession localSession = context.getLocalSession();
        // Stored before the login check, so a login that interrupts the redirect resumes this task
        // afterwards.
        localSession.putValue(TASK_NAME, newTaskId);

        String userRole = getTaskUserRole(newTaskId);
        if ((userRole != null) && !userRole.equals("")) {
            if (!userRoles.checkUserRoleId(userRole)) {
                throw new InitializationException("Can't redirect to task. Unknown userRoleId " + userRole +
                                                  " for task taskId " + newTaskId); 
            }
            if (!UserRoles.isLoggedIn(userRole, context)) {
                processLogin(userRole, false, context, page);
                return;
            }
        }

        Task task = null;
        try {
            task = (Task)Class.forName(getTaskClassName(newTaskId)).newInstance();
        } catch (Exception e) {
            throw new InitializationException("Error while creating task", e);
        }
        
        context.setParseAllowed(false);
        context.resetIdGenerator();
        page.clear();
        task.process(context, page);
        
    }
    
    /**
     * Pushes a new session for the task, so returnFromTask can later pop back to the caller. The
     * parameters become values of that new session rather than request parameters.
     */
    public void callNewTask(String newTaskId, Context context, Page page, Map parameters) throws WebException {
        if (!checkTaskId(newTaskId)) {
            throw new InitializationException("Task doesn't exist, id: " + newTaskId);
        }

        LocalSession localSession = new LocalSessionImpl();
        localSession.putValue(TASK_NAME, newTaskId);
        
        if (parameters != null) {
	        Iterator i = (parameters.keySet()).iterator();
	        while (i.hasNext()) {
	            String key = (String)i.next();
	            Object value = parameters.get(key);
	            // Keys must be Strings, because the cast fails for any other key type.
	            localSession.putValue(key, value);
	        }
        }
        
        // Pushed before the role check, so if login is needed, processLogin saves this new session
        // and it comes back after a successful login.
        context.getSessionStack().addSession(localSession);

        String userRole = getTaskUserRole(newTaskId);
        if ((userRole != null) && !userRole.equals("")) {
            if (!userRoles.checkUserRoleId(userRole)) {
                throw new InitializationException("Can't call task. Unknown userRoleId " + userRole +
                                                  " for task taskId " + newTaskId); 
            }
            if (!UserRoles.isLoggedIn(userRole, context)) {
            
                processLogin(userRole, false, context, page);
                return;
            }
        }
 
        Task task = null;
        try {
            task = (Task)Class.forName(getTaskClassName(newTaskId)).newInstance();
        } catch (Exception e) {
            throw new InitializationException("Error while creating task", e);
        }
        
        context.setParseAllowed(false);
        context.resetIdGenerator();
        page.clear();
        task.process(context, page);
        
    }
    
    /**
     * Pops up to numLevels sessions but never past depth 0. Example: numLevels 3 at depth 1 pops
     * one session and stops. The parameters are written into the session left on top, and that
     * session's task is run on a cleared page with parsing off.
     */
    public void returnFromTask(int numLevels, Context context, Page page, Map parameters) throws WebException {
        SessionStack stack = context.getSessionStack();
        while ((numLevels > 0) && (stack.getCurrentDepth() != 0)) {
            stack.removeSesion();
            numLevels--;
        }
        LocalSession localSession = stack.getCurrentSession(); 
        if (parameters != null) {
	        Iterator i = (parameters.keySet()).iterator();
	        while (i.hasNext()) {
	            String key = (String)i.next();
	            Object value = parameters.get(key);
	            localSession.putValue(key, value);
	        }
        }
        
        String taskId = (String)context.getLocalSession().getValue(TASK_NAME);
        // as in process: a session that has no task (the first one) runs the main task
        if (taskId == null) {
            taskId = MAIN_TASK_ID;
        }
        Task task = null;
        try {
            task = (Task)Class.forName(getTaskClassName(taskId)).newInstance();
        } catch (Exception e) {
            throw new InitializationException("Error while creating task", e);
        }

        context.setParseAllowed(false);
        context.resetIdGenerator();
        page.clear();
        task.process(context, page);
    }

    
    /**
     * Check if Task with given taskId exists 
     * @param taskId Task ID.
     */
    public boolean checkTaskId(String taskId) {
        // True for IDs loaded from the main configuration or from any plugin.
        return taskMap.containsKey(taskId);
    }
    
    /**
     * Gets task caption.
     * @param taskId Task ID.
     */
    public String getTaskCaption(String taskId) {
        TaskStructure t = (TaskStructure)taskMap.get(taskId); 
        if (t == null) {
            // Captions are looked up by ID; unknown IDs give null.
            return null;
        }
        return t.taskCaption;
    }

    /**
     * Returns UserRole connected to given task.
     * @param taskId Task ID.
     */
    public String getTaskUserRole(String taskId) {
        TaskStructure t = (TaskStructure)taskMap.get(taskId); 
        if (t == null) {
            // Unknown tasks give "" rather than null, and callers treat "" as meaning no login is
            // required.
            return "";
        }
        return t.taskUserRole;
    }

    /**
     * Gets task class name. 
     * @param taskId Task ID.
     */
    public String getTaskClassName(String taskId) {
        TaskStructure t = (TaskStructure)taskMap.get(taskId); 
        if (t == null) {
            // Unknown tasks give null, so callers check the ID with checkTaskId before loading the
            // class.
            return null;
        }
        return t.taskClassName;
    }

    /**
     * Returns plugin Name for given taskID.
     * @param taskId Task ID.
     */
    public String getTaskPluginName(String taskId) {
        TaskStructure t = (TaskStructure)taskMap.get(taskId); 
        if (t == null) {
            // Null both for unknown tasks and for tasks from the main configuration.
            return null;
        }
        return t.pluginName;
    }

    /**
     * Gets task description. 
     * @param taskId Task ID.
     */
    public TaskStructure getTaskStructure(String taskId) {
        // Returns null for an unknown ID.
        return (TaskStructure)taskMap.get(taskId);
    }

    /**
     * Get current task. 
     * @param context Context of lokal sessions.
     */
    public static String getCurrentTask(Context context) {
        // Reads only the current local session; it is null until a task has been stored there.
        return (String)context.getLocalSession().getValue(TASK_NAME);
    }

    public UserRoles getUserRoles() {
        // Gives the roles built by the latest init call.
        return userRoles;
    }
    
    /**
     * Description of a configured task.
    */    
    class TaskStructure {
     
	    public String taskUserRole;
	    public String taskCaption;
	    public String taskClassName;
	    public String taskId;
	    /**
	     * Null for tasks from the main configuration; set to the plugin's name for tasks read from
	     * a plugin.
	     */
	    public String pluginName;

        public TaskStructure(String id, String className, String userRole, String caption, String pluginName) {
            taskId = id;
            taskClassName = className;
            taskUserRole = userRole;
            taskCaption = caption;
            
            this.pluginName = pluginName;
        }
        
    } //of TaskStructure
    

} //of class TaskDispatcher
