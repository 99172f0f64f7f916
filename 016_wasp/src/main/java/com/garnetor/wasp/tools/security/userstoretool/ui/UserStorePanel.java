/*
 * Lays out the users panel on the left and, on the right, the properties panel above the value
 * details panel, using split panes. Choosing a user loads that user's property names into the
 * properties panel and clears the details. Choosing a property reads its value from the store and
 * shows it. Before either update, the details panel's checkValueChanged is called. setUserStore
 * hands the same store to all three subpanels and keeps it for value reads.
 */
package com.garnetor.wasp.tools.security.userstoretool.ui;

import com.garnetor.wasp.tools.security.userstoretool.IUserStore;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class UserStorePanel extends JPanel
{
    // =======================================================================
    // Data Members
    
        private UsersPanel usersPanel;
        private PropertiesPanel propertiesPanel;
        private ValueDetailsPanel valueDetailsPanel;
        private IUserStore userStore;

    // =======================================================================
    // Constructors
    
    public UserStorePanel()
    {
        initComps();
    }

    // =======================================================================
    // Private Methods
    
    private void initComps()
    {
        setLayout(new BorderLayout());

        // Creates users panel

                usersPanel = new UsersPanel();
                // A user selection reloads the properties panel and clears the value details.
                usersPanel.addListSelectionListener(new UserSelectionListener());

        // Creates properties panel

                propertiesPanel = new PropertiesPanel();
        valueDetailsPanel = new ValueDetailsPanel();

        JSplitPane mainPane = new JSplitPane();
        add(mainPane, BorderLayout.CENTER);

        mainPane.setLeftComponent(usersPanel);

        JSplitPane rightPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        mainPane.setRightComponent(rightPanel);

        mainPane.setOneTouchExpandable(true);
        // The left side receives 40% of any extra width when the window is resized.
        mainPane.setResizeWeight(0.4);

        propertiesPanel = new PropertiesPanel();
        // Property selection drives what the details panel shows.
        propertiesPanel.addListSelectionListener(new PropertySelectionListener());
        rightPanel.setTopComponent(propertiesPanel);
        rightPanel.setBottomComponent(valueDetailsPanel);

        // The right side is kept at least 300 by 200 when the divider moves.
        Dimension size = new Dimension(300, 200);
        rightPanel.setPreferredSize(size);
        rightPanel.setMinimumSize(size);
    }

        public Action[] getUsersPanelActions()
        {
                return usersPanel.getActions();
        }

        public Action[] getPropertiesPanelActions()
        {
                return propertiesPanel.getActions();
        }

    public void setUserStore(IUserStore userStore)
    {
                // Kept for PropertySelectionListener, which reads property values directly from
                // the store.
                this.userStore = userStore;

        usersPanel.setUserStore(userStore);
                propertiesPanel.setUserStore(userStore);
        valueDetailsPanel.setUserStore(userStore);
    }

    public void enablePanelActions(boolean enable)
    {
                usersPanel.enablePanelActions(enable);
        propertiesPanel.enablePanelActions(enable);
    }

    class UserSelectionListener implements ListSelectionListener {
        int hackCount = 0;
        public void valueChanged(ListSelectionEvent ev)
        {
            // Called before the details are replaced, so the details panel can act on the value it
            // currently shows.
            valueDetailsPanel.checkValueChanged();
            // A null id, when no user is selected, empties the properties list and disables its
            // actions.
            propertiesPanel.setUserId(usersPanel.getSelectedUserId());
            valueDetailsPanel.setProperty(null, null, null);
        }
    }

    class PropertySelectionListener implements ListSelectionListener
    {
        public void valueChanged(ListSelectionEvent ev)
        {
            valueDetailsPanel.checkValueChanged();
            String propertyName = propertiesPanel.getSelectedProperty();
            // The user id is taken from the users panel at the moment of the event.
            String userId = usersPanel.getSelectedUserId();

            if (propertyName != null) {
                try {
                    Object propertyValue = userStore.getUserProperty(userId, propertyName);
                    valueDetailsPanel.setProperty(userId, propertyName, propertyValue);
                } catch (RuntimeException e) {
                    // On a read failure the message is shown and the details are cleared, while
                    // the user id is kept.
                    ErrorDialog.showError("Reading user property error", e.getMessage());
                    valueDetailsPanel.setProperty(userId, null, null);
                }
            } else {
                valueDetailsPanel.setProperty(userId, null, null);
            }
        }
    } 
}
