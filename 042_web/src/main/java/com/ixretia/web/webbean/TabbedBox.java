package com.ixretia.web.webbean;

import com.ixretia.web.Context;

/**
 * Tabs: each child group is a tab and one is shown, the active tab, kept in the local session
 * under the box's name plus ".activeTab".
 */
public class TabbedBox extends Group {

    private String activeTab;

    public TabbedBox(Context context) {
        super(context);
    }

    public String getActiveTab() {
        if (activeTab == null && !getChildList().isEmpty()) {
            return ((WebBean) getChildList().get(0)).getName();
        }
        return activeTab;
    }

    public void setActiveTab(String activeTab) {
        this.activeTab = activeTab;
    }

    /** Keeps the active tab in the local session. */
    public void saveState() {
        getContext().getLocalSession().putValue(getName() + ".activeTab", activeTab);
    }

    /** Reads the active tab from the local session. */
    public void loadState() {
        String t = (String) getContext().getLocalSession().getValue(getName() + ".activeTab");
        if (t != null) {
            activeTab = t;
        }
    }

    protected void initializeBean(Context context, Object obj) throws InitializationException {
        if (activeTab == null) {
            loadState();
        }
        super.initializeBean(context, obj);
    }
}
