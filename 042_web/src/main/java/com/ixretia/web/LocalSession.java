package com.ixretia.web;

import java.util.Map;

/**
 * Session of one task on the session stack; it also keeps the parameters of the actions the
 * rendered page offers, by action id.
 */
public interface LocalSession extends Session {

    public void putActionParameters(String action, Map param);

    public void putAllActionParameters(Map param);

    public Map getAllActionsParameters();

    public Map getActionParameters(String action);

    public void clearAllActionsParameters();
}
