/*
 * Turns a WSDL definition into a package entry: write serializes it to XML through WSDLUtil,
 * encodes the text as UTF-8 and hands the bytes to ContentItemSupport.writeEntry under base,
 * context and file name, passing on the caller's written set. getFileName gives the
 * context-qualified name used for that path.
 */
package com.garnetor.wasp.tools.deployment.jarpackagerimpl;

import com.garnetor.wasp.tools.deployment.jarpackager.DefinitionContentItem;
import com.garnetor.wsdl.util.WSDLUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Set;
import java.util.jar.JarOutputStream;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;

/**
 * A WSDL definition, written as XML under its file name.
 */
public class DefinitionContentItemImpl implements DefinitionContentItem {

    private String context;
    private Definition definition;
    private String fileName;

    /**
     * @param context a folder before the file name, or null / ""
     * @param definition the definition
     * @param fileName the file name
     */
    public DefinitionContentItemImpl(String context, Definition definition, String fileName) {
        this.context = context;
        this.definition = definition;
        this.fileName = fileName;
    }

    public Definition getDefinition() {
        return definition;
    }

    public String getFileName() {
        // The context is joined here, so write only has to put the base in front of this name.
        return ContentItemSupport.join(context, fileName);
    }

    public void write(JarOutputStream out, String base, Set written) throws IOException {
        String xml;
        try {
            // The XML is produced at each write, not when the item is built, so it reflects the
            // definition as it stands then.
            xml = WSDLUtil.writeWSDL(definition);
        } catch (WSDLException e) {
            // A WSDLException is turned into an IOException so that the failure fits write's
            // throws clause.
            throw new IOException("Cannot write WSDL " + fileName + ": " + e.getMessage());
        }
        ContentItemSupport.writeEntry(out, ContentItemSupport.join(base, getFileName()),
                new ByteArrayInputStream(xml.getBytes("UTF-8")), written);
    }
}
