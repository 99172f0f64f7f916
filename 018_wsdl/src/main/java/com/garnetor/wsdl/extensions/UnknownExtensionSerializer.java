package com.garnetor.wsdl.extensions;

import com.garnetor.util.xml.DOMWriter;
import com.garnetor.wsdl.util.XmlUtil;

import java.io.PrintWriter;

import javax.wsdl.BindingFault;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.UnknownExtensibilityElement;
import javax.wsdl.extensions.mime.MIMEPart;
import javax.xml.namespace.QName;

/**
 * Default serializer of the populated registry: writes the DOM element of an
 * UnknownExtensibilityElement back as it was read, with the namespace declarations it needs.
 * It extends the javax class, which forwards to this one by name.
 */
public class UnknownExtensionSerializer extends javax.wsdl.extensions.UnknownExtensionSerializer {

  public UnknownExtensionSerializer() {
  }

  /**
   * Only UnknownExtensibilityElement can be written here; any other element type has no
   * serializer and gives a WSDLException.
   */
  public void marshall(Class parentType, QName elementType, ExtensibilityElement extension, PrintWriter pw,
      Definition def, ExtensionRegistry extReg) throws WSDLException {
    if (!(extension instanceof UnknownExtensibilityElement)) {
      throw new WSDLException(WSDLException.CONFIGURATION_ERROR,
          "No serializer registered for '" + elementType + "' in the context of '"
              + (parentType != null ? parentType.getName() : null) + "'");
    }
    UnknownExtensibilityElement unknown = (UnknownExtensibilityElement) extension;
    if (unknown.getElement() == null) {
      return;
    }
    try {
      // write() bypasses the writer's own indenting, so the depth is passed to the DOM writer.
      pw.write(DOMWriter.serialize(XmlUtil.smarterCloneElement(def, unknown.getElement()), true, true,
          indentOf(parentType)));
    } catch (Exception e) {
      throw new WSDLException(WSDLException.OTHER_ERROR, "Cannot serialize element '" + elementType + "'", e);
    }
  }

  /**
   * Four spaces per level below the definitions element, as the WSDL writer indents.
   */
  private static int indentOf(Class parentType) {
    if (parentType == Definition.class) {
      return 4;
    }
    if (parentType == Port.class || parentType == BindingOperation.class) {
      return 12;
    }
    if (parentType == BindingInput.class || parentType == BindingOutput.class
        || parentType == BindingFault.class) {
      return 16;
    }
    if (parentType == MIMEPart.class) {
      return 24;
    }
    // Types, Service, Binding and anything else one level down
    return 8;
  }
}
