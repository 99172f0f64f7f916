/*
 * Holds one WSDL operation: its name, input, output, faults keyed by fault name, style, parameter
 * ordering, documentation element and an undefined flag that starts as true. Setters and getters
 * store and return the references as given. hashCode is built from the operation name plus the
 * input and output names, and redefine copies another operation's definition onto this one.
 */
package com.garnetor.wsdl;

import com.garnetor.wsdl.factory.WSDLFactoryImpl;

import java.util.List;
import java.util.Map;

import javax.wsdl.Fault;
import javax.wsdl.Input;
import javax.wsdl.Operation;
import javax.wsdl.OperationType;
import javax.wsdl.Output;

import org.w3c.dom.Element;

public class OperationImpl implements Operation {
  protected String name;
  protected Input input;
  protected Output output;
  /**
   * Faults are keyed by fault name, so at most one fault is held per name.
   */
  protected Map faultMap = WSDLFactoryImpl.getMap();
  protected OperationType style;
  protected List parameterOrder;
  protected Element docEl;
  protected boolean isUndefined = true;

  protected OperationImpl() {
  }

  @Override
  public void setName(String name) {
    this.name = name;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public void setInput(Input input) {
    this.input = input;
  }

  @Override
  public Input getInput() {
    return input;
  }

  @Override
  public void setOutput(Output output) {
    this.output = output;
  }

  @Override
  public Output getOutput() {
    return output;
  }

  @Override
  public void addFault(Fault fault) {
    // Map.put replaces any fault already stored under the same name. A null fault throws here,
    // because its name is read first.
    faultMap.put(fault.getName(), fault);
  }

  public Fault getFault(String name) {
    return (Fault) faultMap.get(name);
  }

  @Override
  public Map getFaults() {
    // Returns the field itself, so callers that change the returned map change this operation's
    // faults.
    return faultMap;
  }

  @Override
  public void setStyle(OperationType style) {
    this.style = style;
  }

  @Override
  public OperationType getStyle() {
    return style;
  }

  @Override
  public void setParameterOrdering(List parameterOrder) {
    this.parameterOrder = parameterOrder;
  }

  @Override
  public List getParameterOrdering() {
    return parameterOrder;
  }

  @Override
  public void setDocumentationElement(Element docEl) {
    this.docEl = docEl;
  }

  @Override
  public Element getDocumentationElement() {
    return this.docEl;
  }

  @Override
  public void setUndefined(boolean isUndefined) {
    this.isUndefined = isUndefined;
  }

  @Override
  public boolean isUndefined() {
    return isUndefined;
  }

  @Override
  public int hashCode() {
    // The hash key is the name, then ":" plus the input name, then ":" plus the output name. A
    // missing input or output adds "::" instead. For example, name "op" with input "in" and no
    // output gives "op:in::".
    StringBuffer buffer = new StringBuffer();
    String inputName = (input != null)
        ? (":" + input.getName())
        : "::";
    String outputName = (output != null)
        ? (":" + output.getName())
        : "::";

    buffer.append(name);
    buffer.append(inputName);
    buffer.append(outputName);
    return buffer.toString().hashCode();
  }

  @Override
  public String toString() {
    StringBuffer buffer = new StringBuffer();

    buffer.append("Operation: name=");
    buffer.append(name);

    return buffer.toString();
  }

  /**
   * Copies the definition of the given operation, keeping this operation's name.
   */
  public void redefine(Operation patternOp) {
    // The name and the undefined flag are left unchanged. Input, output, style, parameter ordering
    // and the documentation element are copied by reference from the pattern.
    this.input = patternOp.getInput();
    this.output = patternOp.getOutput();
    // Takes a map from the factory and copies the pattern's faults into it, rather than keeping
    // this operation's earlier faults.
    this.faultMap = WSDLFactoryImpl.getMap();
    this.faultMap.putAll(patternOp.getFaults());
    this.style = patternOp.getStyle();
    this.parameterOrder = patternOp.getParameterOrdering();
    this.docEl = patternOp.getDocumentationElement();
  }

}
