/*
 * Holds a WSDL port type as a qualified name plus an ordered list of operations, and finds
 * operations within it. getOperation takes the first operation whose name matches and whose input
 * and output names match when given. Missing message names are filled with defaults based on the
 * operation's style. getOperationAdvanced adds a style filter. When a message name is not given
 * but is flagged as defined, it collects every match and settles ties by default names via
 * searchCandidateOperations.
 */
package com.garnetor.wsdl;

import com.garnetor.wsdl.factory.WSDLFactoryImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.wsdl.Input;
import javax.wsdl.Operation;
import javax.wsdl.OperationType;
import javax.wsdl.Output;
import javax.wsdl.PortType;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;

public class PortTypeImpl implements PortType {
  protected QName name;
  /**
   * Operations stay in insertion order, and every lookup returns the first match in that order.
   */
  protected List operations = WSDLFactoryImpl.getList();
  protected Element docEl;
  protected boolean isUndefined = true;

  protected PortTypeImpl() {
  }

  @Override
  public void setQName(QName name) {
    this.name = name;
  }

  @Override
  public QName getQName() {
    return name;
  }

  @Override
  public void addOperation(Operation operation) {
    operations.add(operation);
  }

  @Override
  public List getOperations() {
    return operations;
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

  /**
   * A null input or output search name means that part is not checked. A non-null one must equal
   * the operation's input or output name, or the style default when that name is null. Operations
   * with a null name are skipped.
   */
  public Operation getOperation(String searchName, String searchInputName, String searchOutputName) {

    if (searchName == null) {
      return null;
    }

    Iterator iterator = operations.iterator();
    Operation curOperation;
    String opName;
    String inName;
    String outName;
    while (iterator.hasNext()) {
      curOperation = (Operation) iterator.next();

      opName = curOperation.getName();

      if (opName == null) {
        continue;
      }

      // An operation with no Input yields null here, so it can match only when searchInputName is
      // null.
      inName = getInputNameWithDefault(curOperation, opName);
      outName = getOutputNameWithDefault(curOperation, opName);

      if (operationMatch(searchName, searchInputName, searchOutputName, opName, inName, outName)) {
        return curOperation;
      }
    }

    return null;
  }

  private String getOutputNameWithDefault(Operation curOperation, String opName) {
    Output opOutput;
    String outName = null;
    opOutput = curOperation.getOutput();
    if (opOutput != null) {
      outName = opOutput.getName();
      if (outName == null) {
        outName = getDefaultOutputName(opName, curOperation.getStyle());
      }
    }
    return outName;
  }

  private String getInputNameWithDefault(Operation curOperation, String opName) {
    String inName = null;
    Input opInput;
    opInput = curOperation.getInput();
    if (opInput != null) {
      inName = opInput.getName();
      if (inName == null) {
        inName = getDefaultInputName(opName, curOperation.getStyle());
      }
    }
    return inName;
  }

  /**
   * searchName must be non-null, because equals is called on it. Both callers guard against null
   * before calling.
   */
  private boolean operationMatch(String searchName, String searchInputName, String searchOutputName, String opName,
      String inName, String outName) {
    return (searchName.equals(opName) && ((searchInputName == null) || searchInputName.equals(inName))
        && ((searchOutputName == null) || searchOutputName.equals(outName)));
  }

  /**
   * REQUEST_RESPONSE gives opName+"Response" and SOLICIT_RESPONSE gives opName+"Solicit". Any
   * other style, including null, gives opName unchanged. For example, "getQuote" as
   * REQUEST_RESPONSE gives "getQuoteResponse".
   */
  private static String getDefaultOutputName(String opName, OperationType operationStyle) {
    if (OperationType.REQUEST_RESPONSE.equals(operationStyle)) {
      return opName + "Response";
    } else {
      if (OperationType.SOLICIT_RESPONSE.equals(operationStyle)) {
        return opName + "Solicit";
      } else {
        return opName;
      }
    }
  }

  /**
   * REQUEST_RESPONSE gives opName+"Request" and SOLICIT_RESPONSE gives opName+"Response". Any
   * other style, including null, gives opName. For example, "getQuote" as SOLICIT_RESPONSE gives
   * "getQuoteResponse".
   */
  private static String getDefaultInputName(String opName, OperationType operationStyle) {
    if (OperationType.REQUEST_RESPONSE.equals(operationStyle)) {
      return opName + "Request";
    } else {
      if (OperationType.SOLICIT_RESPONSE.equals(operationStyle)) {
        return opName + "Response";
      } else {
        return opName;
      }
    }
  }

  public Operation getOperationAdvanced(String searchOpName, String searchInputName, String searchOutputName,
      boolean searchInputDefined, boolean searchOutputDefined, OperationType searchStyle) {
    // A null style returns null at once, because the style must equal the operation's style
    // exactly.
    if (searchOpName == null || searchStyle == null) {
      return null;
    }

    List candidateOperations = new ArrayList(operations.size());

    Operation curOper;
    String curOperName;
    Iterator operIter = operations.iterator();
    while (operIter.hasNext()) {
      curOper = (Operation) operIter.next();
      curOperName = curOper.getName();
      if (!searchOpName.equals(curOperName)) {
        continue;
      }
      if (!searchStyle.equals(curOper.getStyle())) {
        continue;
      }
      // This is the same name check as getOperation, but the output is tested before the input.
      if (!((searchOutputName == null
          || searchOutputName.equals(getOutputNameWithDefault(curOper, curOperName)))
          && (searchInputName == null
              || searchInputName.equals(getInputNameWithDefault(curOper, curOperName))))) {
        continue;
      }
      // some variant of this operation exists
      if ((searchInputName == null) && searchInputDefined) {
        // The conditions for collecting candidates depend only on the search arguments. So either
        // every match is collected, or the first match is returned straight away.
        candidateOperations.add(curOper);
        continue;
      }
      if ((searchOutputName == null) && searchOutputDefined) {
        candidateOperations.add(curOper);
        continue;
      }
      return curOper;
    }

    // With no candidates the result is null, and with one it is that operation. With two or more,
    // the defaults decide between them.
    switch (candidateOperations.size()) {
      case 0:
       return null;
      case 1:
        return (Operation) candidateOperations.get(0);
      default:
        return searchCandidateOperations(candidateOperations, searchOpName, searchInputName,
            searchInputDefined, searchOutputName, searchOutputDefined, searchStyle);
    }
  }

  private Operation searchCandidateOperations(List candidateOperations, String searchOpName,
      String searchInputName, boolean searchInputDefined, String searchOutputName,
      boolean searchOutputDefined, OperationType searchStyle) {
    // Missing names are replaced by defaults worked out from the search name and style. For
    // example, "op" with REQUEST_RESPONSE gives "opRequest", so a candidate whose input is named
    // explicitly "opRequest" still matches.
    if (searchInputName == null && searchInputDefined) {
      searchInputName = getDefaultInputName(searchOpName, searchStyle);
    }
    if (searchOutputName == null && searchOutputDefined) {
      searchOutputName = getDefaultOutputName(searchOpName, searchStyle);
    }

    Operation curOper;
    String curOperName;

    Iterator operIter = candidateOperations.iterator();
    while (operIter.hasNext()) {
      curOper = (Operation) operIter.next();
      curOperName = curOper.getName();

      if (operationMatch(searchOpName, searchInputName, searchOutputName, curOperName,
          getInputNameWithDefault(curOper, curOperName),
          getOutputNameWithDefault(curOper, curOperName))) {
        return curOper;
      }
    }

    return null;
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    StringBuffer buffer = new StringBuffer();

    buffer.append("PortType: name=");
    buffer.append(name);

    return buffer.toString();
  }

  /**
   * for given name or default name
   */
  public static String getNonNullInputName(String inputName, String operationName,
      OperationType operationStyle) {
    // A given name always wins. Only a null name falls back to the style default.
    if (inputName != null) {
      return inputName;
    }

    return getDefaultInputName(operationName, operationStyle);
  }

  /**
   * for given name or default name
   */
  public static String getNonNullOutputName(String outputName, String operationName,
      OperationType operationStyle) {
    // Same rule as the input variant, using the output defaults.
    if (outputName != null) {
      return outputName;
    }

    return getDefaultOutputName(operationName, operationStyle);
  }
}
