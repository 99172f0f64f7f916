package com.ixretia.web;

import com.ixretia.web.config.Configuration;

import java.util.HashMap;
import java.util.Map;

/**
 * User roles of the configuration, each with its login and logout task. Who is logged in, under
 * which role, is kept in the client's server session.
 */
public class UserRoles {

    /** Server session key of the current role. */
    public static final String CURRENT_ROLE = "com.ixretia.web.UserRoles.role";
    /** Server session key of the user name. */
    public static final String USER_NAME = "com.ixretia.web.UserRoles.userName";
    /** Server session key prefix of a role's authentication information. */
    public static final String AUTHINFO = "com.ixretia.web.UserRoles.authinfo.";

    private Map roles = new HashMap();

    public UserRoles(Configuration configuration) {
    }

    /** Adds a role with its login and logout task. */
    public void addUserRole(String roleId, String loginTaskId, String logoutTaskId) {
        roles.put(roleId, new String[] {loginTaskId, logoutTaskId});
    }

    /** Whether the role is configured. */
    public boolean checkUserRoleId(String roleId) {
        return roleId != null && roles.containsKey(roleId);
    }

    public String getLoginTaskId(String roleId) {
        String[] r = (String[]) roles.get(roleId);
        return r == null ? null : r[0];
    }

    public String getLogoutTaskId(String roleId) {
        String[] r = (String[]) roles.get(roleId);
        return r == null ? null : r[1];
    }

    /** Whether someone is logged in under roleId. */
    public static boolean isLoggedIn(String roleId, Context context) {
        if (roleId == null) {
            return false;
        }
        return roleId.equals(getCurrentRole(context));
    }

    /** The role logged in, or null. */
    public static String getCurrentRole(Context context) {
        return (String) context.getHttpSession().getValue(CURRENT_ROLE);
    }

    /** The authentication information given at login for roleId. */
    public static Object getAuthinfo(String roleId, Context context) {
        return context.getHttpSession().getValue(AUTHINFO + roleId);
    }

    /** The name of the logged in user. */
    public static String getUserName(Context context) {
        return (String) context.getHttpSession().getValue(USER_NAME);
    }

    /** Records the login of userName under roleId. */
    public static void login(String userName, Object authinfo, String roleId, Context context) {
        context.getHttpSession().putValue(CURRENT_ROLE, roleId);
        context.getHttpSession().putValue(USER_NAME, userName);
        context.getHttpSession().putValue(AUTHINFO + roleId, authinfo);
    }

    /** Ends the login. */
    public static void logout(Context context) {
        String role = getCurrentRole(context);
        context.getHttpSession().removeValue(CURRENT_ROLE);
        context.getHttpSession().removeValue(USER_NAME);
        if (role != null) {
            context.getHttpSession().removeValue(AUTHINFO + role);
        }
    }
}
