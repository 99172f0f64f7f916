package com.ixretia.web.webbean;

import com.ixretia.web.Context;
import com.ixretia.web.TaskDispatcher;
import com.ixretia.web.util.PropertyAccessException;
import com.ixretia.web.webbean.datatype.DataType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A button or link: it sends an action (the action parameter and this control's parameters,
 * kept in the local session under the control's id) to its task, or calls another task
 * (targetTaskId), or returns to a depth of the session stack (targetDepth), or opens a URL.
 */
public class Control extends WebBeanValue {

    private String actionName;
    private String label;
    private String targetTaskId;
    private Integer targetDepth;
    private String targetURL;
    private Map parameters = new LinkedHashMap();
    private Map propertyParameters = new LinkedHashMap();
    private DataType propertyLabelDataType;
    private String propertyLabel;
    private Map checkers = new LinkedHashMap();

    public Control(Context context) {
        super(context);
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getActionName() {
        return actionName;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** The label, looked up in the resource bundle (task.name_L first). */
    public String getLabel() {
        String l = getResource(getName(), "_L");
        if (l != null) {
            return l;
        }
        if (propertyLabel != null && getPropertyObject() != null) {
            try {
                Object o = getContext().getReflectionHelper().readPropertyObject(getPropertyObject(), propertyLabel);
                if (propertyLabelDataType != null) {
                    return propertyLabelDataType.objectToWeb(o);
                }
                return o == null ? "" : o.toString();
            } catch (PropertyAccessException e) {
                cat.debug("No label property " + propertyLabel, e);
            }
        }
        return getContext().getResourceBundle().getString(label);
    }

    public void setTargetTaskId(String targetTaskId) {
        this.targetTaskId = targetTaskId;
    }

    public String getTargetTaskId() {
        return targetTaskId;
    }

    public void setTargetDepth(Integer targetDepth) {
        this.targetDepth = targetDepth;
    }

    public Integer getTargetDepth() {
        return targetDepth;
    }

    public void setTargetURL(String targetURL) {
        this.targetURL = targetURL;
    }

    public String getTargetURL() {
        return targetURL;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    /** A parameter sent with the action (a text or an object the called task reads). */
    public void addParameter(String name, Object value) {
        parameters.put(name, value);
    }

    /** A parameter sent with the action, its value read from a property of the property object. */
    public void addPropertyParameter(String name, String property) {
        propertyParameters.put(name, property);
    }

    /**
     * The parameters sent with the action (property parameters read when initialized: the
     * objects read).
     */
    public Map getParameters() {
        return parameters;
    }

    public void setPropertyLabel(String propertyLabel) {
        this.propertyLabel = propertyLabel;
    }

    public void setPropertyLabelDataType(DataType dataType) {
        this.propertyLabelDataType = dataType;
    }

    /** A check run in the browser before the action is sent. */
    public void addJavaScriptChecker(WebBeanValue target, String checker) {
        addJavaScriptChecker(target, checker, null);
    }

    public void addJavaScriptChecker(WebBeanValue target, String checker, String message) {
        checkers.put(checker, message == null ? "" : getContext().getResourceBundle().getString(message));
    }

    /** Checks by name, with their messages. */
    public Map getCheckers() {
        return checkers;
    }

    /** The id the action is sent with. */
    public String getActionId() {
        try {
            return getId();
        } catch (InitializationException e) {
            return null;
        }
    }

    protected void initializeBean(Context context, Object obj) throws InitializationException {
        super.initializeBean(context, obj);
        Object o = getPropertyObject();
        for (Iterator i = propertyParameters.keySet().iterator(); i.hasNext();) {
            String name = (String) i.next();
            String property = (String) propertyParameters.get(name);
            Object v = null;
            if (o != null) {
                try {
                    v = context.getReflectionHelper().readPropertyObject(o, property);
                } catch (PropertyAccessException e) {
                    throw new InitializationException("Can't read parameter " + name, e);
                }
            }
            // The value itself travels with the action (the page state keeps it), so the called
            // task reads it with getParameterAsObject.
            parameters.put(name, v);
        }
    }

    /**
     * Stores the parameters of the action in the local session under the action id, so that a
     * request naming the id brings them back (TaskDispatcher).
     */
    public void registerAction() {
        Map p = new HashMap(parameters);
        if (actionName != null) {
            p.put(TaskDispatcher.ACTION, actionName);
        }
        getContext().getLocalSession().putActionParameters(getActionId(), p);
    }

    /** Script text that sends the action from the browser (the form's sendAction function). */
    public static String createActionScript(String actionId, Map parameters, String targetTaskId,
            Integer targetDepth, String targetURL, Context context) {
        StringBuffer sb = new StringBuffer("sendAction('");
        sb.append(actionId).append("','");
        sb.append(targetTaskId == null ? "" : targetTaskId).append("','");
        sb.append(targetDepth == null ? "" : targetDepth.toString()).append("','");
        sb.append(targetURL == null ? "" : targetURL).append("')");
        return sb.toString();
    }

    public Object clone() throws CloneNotSupportedException {
        Control c = (Control) super.clone();
        c.parameters = new LinkedHashMap(parameters);
        c.propertyParameters = new LinkedHashMap(propertyParameters);
        c.checkers = new LinkedHashMap(checkers);
        return c;
    }
}
