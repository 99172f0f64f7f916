/*
 * Read-only text view of a key entry whose whole text is rebuilt whenever setCertificate or setKey
 * changes one of the two held values, so they can be set in any order.
 */
package com.garnetor.wasp.tools.security.userstoretool.ui;

import com.garnetor.wasp.tools.security.userstoretool.CertificateHelper;

import java.awt.BorderLayout;
import java.security.Key;
import java.security.cert.Certificate;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the certificate chain and (once read) the private key of a key entry.
 */
public class KeyEntryEditorPane extends JPanel {

    private JTextArea text = new JTextArea(10, 40);
    private Certificate[] chain;
    /**
     * Null until setKey gives one, and shown as not read.
     */
    private Key key;

    public KeyEntryEditorPane() {
        super(new BorderLayout());
        text.setEditable(false);
        add(new JScrollPane(text), BorderLayout.CENTER);
    }

    public void setCertificate(Certificate[] chain) {
        this.chain = chain;
        update();
    }

    public void setKey(Key key) {
        this.key = key;
        update();
    }

    /**
     * Builds the text from both fields, putting placeholders in place of a null chain or key, then
     * moves the caret to the top so the view shows the start.
     */
    private void update() {
        StringBuffer sb = new StringBuffer();
        sb.append("Certificate chain:\n");
        sb.append(chain == null ? "  (none)\n" : CertificateHelper.getCertificateChainDescription(chain));
        sb.append("\nPrivate key:\n");
        sb.append(key == null ? "  (not read; the key is read with its password)\n" : CertificateHelper.getKeyDescription(key));
        text.setText(sb.toString());
        text.setCaretPosition(0);
    }
}
