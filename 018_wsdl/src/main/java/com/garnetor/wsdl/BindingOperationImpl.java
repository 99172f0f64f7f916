/*
 * Binds one port type operation to concrete formats: it holds the operation, an optional binding
 * input and output, binding faults by name, extensibility elements and documentation. Every part
 * is set by separate calls, in any order, and nothing checks that the name matches the
 * operation's. Instances come from DefinitionImpl.createBindingOperation(), because the
 * constructor is protected.
 */
package com.garnetor.wsdl;

import com.garnetor.wsdl.factory.WSDLFactoryImpl;

import java.util.List;
import java.util.Map;

import javax.wsdl.BindingFault;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Operation;
import javax.wsdl.extensions.ExtensibilityElement;

import org.w3c.dom.Element;

/**
 * Binding of one port type operation. Binding faults are keyed by name, so a second fault with
 * the same name replaces the first.
 */
public class BindingOperationImpl implements BindingOperation {
  protected String name;
  /**
   * The port type operation this binding covers; nothing here ties it to the name field.
   */
  protected Operation operation;
  protected BindingInput bindingInput;
  protected BindingOutput bindingOutput;
  protected Map bindingFaults = WSDLFactoryImpl.getMap();
  protected List extElementList = WSDLFactoryImpl.getList();
  protected Element docEl;

  protected BindingOperationImpl() {
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setOperation(Operation operation) {
    this.operation = operation;
  }

  public Operation getOperation() {
    return operation;
  }

  public void setBindingInput(BindingInput bindingInput) {
    this.bindingInput = bindingInput;
  }

  public BindingInput getBindingInput() {
    return bindingInput;
  }

  public void setBindingOutput(BindingOutput bindingOutput) {
    this.bindingOutput = bindingOutput;
  }

  public BindingOutput getBindingOutput() {
    return bindingOutput;
  }

  /**
   * The key is read once, at the time of adding, so renaming the fault later leaves it under its
   * old name; a null fault throws NullPointerException.
   */
  public void addBindingFault(BindingFault bindingFault) {
    bindingFaults.put(bindingFault.getName(), bindingFault);
  }

  /**
   * Gives null when no fault was added under this name.
   */
  public BindingFault getBindingFault(String name) {
    return (BindingFault) bindingFaults.get(name);
  }

  /**
   * Returns the field's own map, so changes a caller makes to it change this operation.
   */
  public Map getBindingFaults() {
    return bindingFaults;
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

  /**
   * Shows only the name, so input, output and faults never appear in the text.
   */
  public String toString() {
    StringBuffer buffer = new StringBuffer();

    buffer.append("BindingOperation: name=");
    buffer.append(name);

    return buffer.toString();
  }
}
