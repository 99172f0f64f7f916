package org.ixretia.uddi.client.util;

import com.garnetor.xml.XmlWriter;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes the registry structures as XML text (toXML()). The output is flushed when the root
 * element is closed, so the text is complete when serialization returns.
 */
public class UDDIIndentXmlWriter extends XmlWriter {

    private int depth;

    public UDDIIndentXmlWriter(Writer out, boolean generateXmlHeader) throws IOException {
        super(out, generateXmlHeader);
    }

    public void enter(String namespace, String name) throws IOException, IllegalStateException {
        super.enter(namespace, name);
        depth++;
    }

    public void leave() throws IOException, IllegalStateException {
        super.leave();
        depth--;
        if (depth == 0) {
            flush();
        }
    }
}
