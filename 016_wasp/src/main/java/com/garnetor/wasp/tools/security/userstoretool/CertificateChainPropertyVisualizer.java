/*
 * Visualizer for the "X509CertificateChain" property: it loads the chain icon and hands out a new
 * CertificateChainVisualizerPanel each time a component is requested.
 */
package com.garnetor.wasp.tools.security.userstoretool;

import com.garnetor.wasp.tools.security.userstoretool.ui.CertificateChainVisualizerPanel;

public class CertificateChainPropertyVisualizer extends AbstractPropertyVisualizer {

    public CertificateChainPropertyVisualizer() {
        super("X509CertificateChain",
                "com/garnetor/wasp/tools/security/userstoretool/ui/certificate_chain_property_obj.gif");
    }


    protected IVisualizerComponent createVizualizerComponent() {
        return new CertificateChainVisualizerPanel();
    }

}
