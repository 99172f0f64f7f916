/*
 * Visualizer for the trusted certificate entry type, named through MainTool and shown with its own
 * icon. It reuses CertificateChainVisualizerPanel and creates a new panel on each request.
 */
package com.garnetor.wasp.tools.security.userstoretool;

import com.garnetor.wasp.tools.security.userstoretool.ui.CertificateChainVisualizerPanel;

public class TrustedCertificateEntryPropertyVisualizer extends AbstractPropertyVisualizer {

    public TrustedCertificateEntryPropertyVisualizer() {
        // entry type 2: trusted certificate entry
        super(MainTool.getNameForEntryType(MainTool.TRUSTED_CERTIFICATE_ENTRY),
                "com/garnetor/wasp/tools/security/userstoretool/ui/trusted_certificate_entry_obj.gif");
    }


    protected IVisualizerComponent createVizualizerComponent() {
        return new CertificateChainVisualizerPanel();
    }

}
