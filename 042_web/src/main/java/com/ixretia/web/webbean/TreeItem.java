/*
 * Builds a menu tree in which each item owns a Control, made from its caption, target task and
 * target depth, plus a list of sub-items. When a root item is initialized, it rebuilds its
 * sub-items recursively from the item entries of its configuration. A named class is created
 * through its five-argument constructor. Then each item adds its control and its sub-items as
 * children and initializes them with the same object, so the whole tree is set up from the root
 * down.
 */
package com.ixretia.web.webbean;

import com.ixretia.web.Context;
import com.ixretia.web.config.WebBeanConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * An item of a tree menu: a control that calls a task, with sub-items. A root item takes its
 * sub-items from the web bean configuration of its name (item elements, nested); a subclass may
 * add its own in initWebBeanFromConfig.
 */
public class TreeItem extends WebBeanImpl {

    private Control control;
    private boolean root;
    private List items = new ArrayList();

    /**
     * The control is named after the item with a "c_" prefix, so an item named "files" gets the
     * control "c_files".
     */
    public TreeItem(Context context, String name, String caption, String targetTaskId, Integer targetDepth) {
        super(context);
        setName(name);
        setCaption(caption);
        control = new Control(context);
        control.setName("c_" + name);
        control.setLabel(caption);
        control.setTargetTaskId(targetTaskId);
        control.setTargetDepth(targetDepth);
    }

    public Control getControl() {
        return control;
    }

    public void setControl(Control control) {
        this.control = control;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }

    /** Adds a sub-item. */
    public void addItem(TreeItem item) {
        items.add(item);
    }

    public List getItems() {
        return items;
    }

    protected void initializeBean(Context context, Object obj) throws InitializationException {
        this.context = context;
        // Children are rebuilt each time; without clearing, the control and the sub-items would be
        // added again on every initialization.
        childList.clear();
        if (root) {
            // a root takes its items afresh from the configuration; the items below keep the
            // sub-items the configuration gave them
            items.clear();
            WebBeanConfig.WebBean config = getWebBeanConfig();
            if (config != null) {
                addConfigItems(this, config.getItem(), context);
            }
        }
        initWebBeanFromConfig();
        if (control != null) {
            addWebBean(control);
            control.initialize(context, obj);
        }
        for (int i = 0; i < items.size(); i++) {
            TreeItem item = (TreeItem) items.get(i);
            addWebBean(item);
            item.initialize(context, obj);
        }
    }

    /**
     * Works depth first: each item's own sub-items are attached before the item joins its parent,
     * which keeps the order and nesting of the configuration. A null array, as for a leaf entry,
     * ends the recursion.
     */
    private static void addConfigItems(TreeItem parent, WebBeanConfig.Item[] config, Context context) {
        if (config == null) {
            return;
        }
        for (int i = 0; i < config.length; i++) {
            WebBeanConfig.Item c = config[i];
            TreeItem item = instantiate(c, context);
            addConfigItems(item, c.getItem(), context);
            parent.addItem(item);
        }
    }

    private static TreeItem instantiate(WebBeanConfig.Item c, Context context) {
        // The constructor takes an Integer, so the configured depth is wrapped once here for both
        // ways of creating the item.
        Integer depth = new Integer(c.getTargetDepth());
        // An empty class name counts as none and yields a plain TreeItem.
        if (c.getClassName() != null && c.getClassName().length() > 0) {
            try {
                return (TreeItem) Class.forName(c.getClassName()).getConstructor(new Class[] {Context.class, String.class, String.class, String.class, Integer.class})
                        .newInstance(new Object[] {context, c.getName(), c.getCaption(), c.getTaskId(), depth});
            } catch (Exception e) {
                // Any failure to load the class, find the constructor or create the item is
                // rethrown unchecked, with the class name in the message.
                throw new org.garnetor.util.RuntimeWrappedException("Can't create tree item " + c.getClassName(), e);
            }
        }
        return new TreeItem(context, c.getName(), c.getCaption(), c.getTaskId(), depth);
    }
}
