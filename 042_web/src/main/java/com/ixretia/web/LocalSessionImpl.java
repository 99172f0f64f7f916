/*
 * Holds a local session's named values in one map and per-action parameter maps, keyed by action
 * name, in a second.
 */
package com.ixretia.web;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LocalSessionImpl implements LocalSession, Serializable{

    private Map parameters = new HashMap();
    private Map actionParameters = new HashMap();

    public Object getValue(String key){
        return parameters.get(key);
    }

    public void putValue(String key, Object value){
        parameters.put(key, value);
    }

    public void removeValue(String key){
        parameters.remove(key);
    }

    public void putActionParameters(String action, Map param){
        actionParameters.put(action, param);
    }

    public void putAllActionParameters(Map param){
        // Replaces the action map by reference, so clearAllActionsParameters later clears the
        // caller's map too.
        actionParameters = param;
    }

    public Iterator getNames(){
        return parameters.keySet().iterator();
    }

    public Map getAllActionsParameters(){
        return actionParameters;
    }

    public Map getActionParameters(String action){
        // Null when no parameters were stored for the action.
        return (Map)actionParameters.get(action);
    }

    public void clearAllActionsParameters(){
        actionParameters.clear();
    }
}
