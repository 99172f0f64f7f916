/*
 * Visualizer for key store key entries: its property name is the entry type name MainTool returns
 * for KEY_ENTRY, and each request creates a new KeyEntryVisualizerPanel.
 */
package com.garnetor.wasp.tools.security.userstoretool;

import com.garnetor.wasp.tools.security.userstoretool.ui.KeyEntryVisualizerPanel;

public class KeyEntryPropertyVisualizer extends AbstractPropertyVisualizer {

    public KeyEntryPropertyVisualizer() {
        // entry type 1: key entry
        super(MainTool.getNameForEntryType(MainTool.KEY_ENTRY),
                "com/garnetor/wasp/tools/security/userstoretool/ui/key_entry_obj.gif");
    }


    protected IVisualizerComponent createVizualizerComponent() {
        return new KeyEntryVisualizerPanel();
    }

}
