package com.garnetor.wsdl;

import com.garnetor.wsdl.factory.WSDLFactoryImpl;

import java.util.Iterator;
import java.util.List;

import javax.wsdl.Binding;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Input;
import javax.wsdl.Operation;
import javax.wsdl.Output;
import javax.wsdl.PortType;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * Binding of a port type. Binding operations are kept in a list, so overloaded operations that
 * share a name can coexist; lookups tell them apart by their input and output names.
 */
public class BindingImpl implements Binding {
  protected QName name;
  protected PortType portType;
  protected List bindingOperations = WSDLFactoryImpl.getList();
  protected List extElementList = WSDLFactoryImpl.getList();
  protected Element docEl;
  protected boolean isUndefined = true;

  protected BindingImpl() {
  }

  public void setQName(QName name) {
    this.name = name;
  }

  public QName getQName() {
    return name;
  }

  public void setPortType(PortType portType) {
    this.portType = portType;
  }

  public PortType getPortType() {
    return portType;
  }

  public void addBindingOperation(BindingOperation bindingOperation) {
    bindingOperations.add(bindingOperation);
  }

  public List getBindingOperations() {
    return bindingOperations;
  }

  /**
   * Returns the first binding operation in insertion order with the given name, or null. A null
   * input or output name matches any. An unnamed binding input or output is compared by the
   * name of the port type operation's input or output, or by its default name, so an unnamed
   * input of request-response "add" matches "addRequest".
   */
  public BindingOperation getBindingOperation(String name, String inputName, String outputName) {
    if (name == null) {
      return null;
    }
    Iterator iterator = bindingOperations.iterator();
    while (iterator.hasNext()) {
      BindingOperation curOp = (BindingOperation) iterator.next();
      if (!name.equals(curOp.getName())) {
        continue;
      }
      if (inputName != null && !inputName.equals(getInputName(curOp))) {
        continue;
      }
      if (outputName != null && !outputName.equals(getOutputName(curOp))) {
        continue;
      }
      return curOp;
    }
    return null;
  }

  /**
   * Null when the binding operation has no input.
   */
  private static String getInputName(BindingOperation bindingOp) {
    BindingInput bindingInput = bindingOp.getBindingInput();
    if (bindingInput == null) {
      return null;
    }
    if (bindingInput.getName() != null) {
      return bindingInput.getName();
    }
    Operation op = bindingOp.getOperation();
    Input input = (op != null) ? op.getInput() : null;
    return PortTypeImpl.getNonNullInputName((input != null) ? input.getName() : null, bindingOp.getName(),
        (op != null) ? op.getStyle() : null);
  }

  /**
   * Null when the binding operation has no output.
   */
  private static String getOutputName(BindingOperation bindingOp) {
    BindingOutput bindingOutput = bindingOp.getBindingOutput();
    if (bindingOutput == null) {
      return null;
    }
    if (bindingOutput.getName() != null) {
      return bindingOutput.getName();
    }
    Operation op = bindingOp.getOperation();
    Output output = (op != null) ? op.getOutput() : null;
    return PortTypeImpl.getNonNullOutputName((output != null) ? output.getName() : null, bindingOp.getName(),
        (op != null) ? op.getStyle() : null);
  }

  public void addExtensibilityElement(ExtensibilityElement extElement) {
    extElementList.add(extElement);
  }

  public List getExtensibilityElements() {
    return extElementList;
  }

  public void setDocumentationElement(Element docEl) {
    this.docEl = docEl;
  }

  public Element getDocumentationElement() {
    return docEl;
  }

  public void setUndefined(boolean isUndefined) {
    this.isUndefined = isUndefined;
  }

  public boolean isUndefined() {
    return isUndefined;
  }

  public String toString() {
    StringBuffer buffer = new StringBuffer();

    buffer.append("Binding: name=");
    buffer.append(name);

    return buffer.toString();
  }
}
