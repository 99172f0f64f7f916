/*
 * Rebuilds its children from the session stack on each initialization. For every depth from 0 up
 * to the current one that has a task name, it adds a Control returning to that depth, or a value
 * bean named "current" for the current level.
 */
package com.ixretia.web.webbean;

import com.ixretia.web.Context;
import com.ixretia.web.LocalSession;
import com.ixretia.web.SessionStack;
import com.ixretia.web.TaskDispatcher;

/**
 * The path of called tasks (the session stack): one control for each task below the current
 * one, returning to its depth.
 */
public class PathNavigator extends WebBeanImpl {

    public PathNavigator(Context context) {
        super(context);
        setName("pathNavigator");
    }

    protected void initializeBean(Context context, Object obj) throws InitializationException {
        this.context = context;
        // Clearing first keeps entries from an earlier initialization from piling up beside the
        // new ones.
        childList.clear();
        SessionStack stack = context.getSessionStack();
        int depth = stack.getCurrentDepth();
        for (int i = 0; i <= depth; i++) {
            LocalSession s = stack.getSessionAtDepth(i);
            String taskId = (String) s.getValue(TaskDispatcher.TASK_NAME);
            if (taskId == null) {
                continue;
            }
            String caption = context.getTaskDispatcher().getTaskCaption(taskId);
            // A task without a caption is shown by its id.
            if (caption == null) {
                caption = taskId;
            }
            if (i < depth) {
                Control c = new Control(context);
                c.setName("path" + i);
                c.setLabel(caption);
                c.setTargetDepth(new Integer(i));
                addWebBean(c);
                c.initialize(context, null);
            } else {
                WebBeanValue v = new WebBeanValue(context);
                v.setName("current");
                // Only the current entry looks its caption up in the resource bundle; lower
                // entries use the caption as their label unchanged.
                v.setValue(context.getResourceBundle().getString(caption));
                addWebBean(v);
                v.initialize(context, null);
            }
        }
    }
}
