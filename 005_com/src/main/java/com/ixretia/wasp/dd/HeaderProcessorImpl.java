/*
 * Describes a header processor with the same bit-mask style as a handler. Here in-faults and
 * out-faults have separate bits, and there is also a needsBody flag. Understood headers are
 * tracked two ways: as a HashSet of QNames, and as HeaderImpl entries in headerList.
 * addUnderstoodHeader writes to both. The two addHeader methods append only to headerList, so
 * getHeaders can hold entries whose names are not in getUnderstoodHeaders. Schemas and position
 * are kept exactly as in a handler.
 */
package com.ixretia.wasp.dd;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

import org.ixretia.wasp.dd.DeploymentDescriptor;
import org.ixretia.wasp.dd.DeploymentPart;
import org.ixretia.wasp.dd.Header;
import org.ixretia.wasp.dd.HeaderProcessor;
import org.ixretia.wasp.dd.Schema;

public class HeaderProcessorImpl extends DeploymentPartDNCIOImpl implements HeaderProcessor {

  public final static int DIRECTION_NONE = 0;
  public final static int DIRECTION_IN = 1;
  public final static int DIRECTION_OUT = 2;
  public final static int DIRECTION_IN_FAULT = 4;
  public final static int DIRECTION_OUT_FAULT = 8;
  /**
   * 1 | 2 | 4 | 8 = 15, so a new processor starts with all four directions on.
   */
  public final static int DIRECTION_ALL = DIRECTION_IN | DIRECTION_OUT | DIRECTION_IN_FAULT | DIRECTION_OUT_FAULT;

  private int processingWay = DIRECTION_ALL;
  private boolean needsBody = false;
  /**
   * A set of QName values, so a repeated name is stored once here even though headerList gets one
   * entry per call.
   */
  private Set headers = new HashSet();
  private List headerList = new ArrayList(); //HeaderImpl
  private List schemata = new ArrayList(); //SchemaImpl
  private int position = 0;

  public HeaderProcessorImpl(final DeploymentDescriptor dd) {
    super(dd);
  }

  public HeaderProcessorImpl(final DeploymentDescriptor dd, DeploymentPart parent) {
    super(dd, parent);
  }

  /**
   * Calling this twice with the same QName leaves one entry in the set but two HeaderImpl objects
   * in headerList.
   */
  public void addUnderstoodHeader(QName headerName) {
    headers.add(headerName);
    // Built with this processor as its parent, then appended through addHeader(Header).
    Header header = new HeaderImpl(dd, this);
    header.setName(headerName);
    addHeader(header);
  }

  public Set getUnderstoodHeaders() {
    return headers;
  }

  public boolean isNeedsBody() {
    return needsBody;
  }

  /**
   * Stored unchanged; the other processing state in this class does not read this flag.
   */
  public void setNeedsBody(boolean soapBodyNeeded) {
    this.needsBody = soapBodyNeeded;
  }

  public boolean isProcessingInMessages() {
    return (this.processingWay & DIRECTION_IN) != 0;
  }

  public void setProcessingInMessages(boolean processingInMessages) {
    if (processingInMessages) {
      this.processingWay |= DIRECTION_IN;
    }
    else {
      this.processingWay &= ~DIRECTION_IN;
    }
  }

  public boolean isProcessingOutMessages() {
    return (this.processingWay & DIRECTION_OUT) != 0;
  }

  public void setProcessingOutMessages(boolean processingOutMessages) {
    if (processingOutMessages) {
      this.processingWay |= DIRECTION_OUT;
    }
    else {
      this.processingWay &= ~DIRECTION_OUT;
    }
  }

  public boolean isProcessingInFaultMessages() {
    return (this.processingWay & DIRECTION_IN_FAULT) != 0;
  }

  public void setProcessingInFaultMessages(boolean processingInFaultMessages) {
    if (processingInFaultMessages) {
      this.processingWay |= DIRECTION_IN_FAULT;
    }
    else {
      this.processingWay &= ~DIRECTION_IN_FAULT;
    }
  }

  public boolean isProcessingOutFaultMessages() {
    return (processingWay & DIRECTION_OUT_FAULT) != 0;
  }

  public void setProcessingOutFaultMessages(boolean processingOutFaultMessages) {
    if (processingOutFaultMessages) {
      this.processingWay |= DIRECTION_OUT_FAULT;
    }
    else {
      // For example, 15 & ~8 = 7: in, out and in-fault stay set.
      this.processingWay &= ~DIRECTION_OUT_FAULT;
    }
  }

  // Headers
  public Header addHeader() {
    Header header = new HeaderImpl(dd, this);
    headerList.add(header);
    return header;
  }

  public void addHeader(Header header) {
    headerList.add(header);
  }

  public List getHeaders() {
    // Returns the live list, which contains both understood-header entries and headers added
    // directly.
    return headerList;
  }

  // Schemata
  public Schema addSchema(String namespaceURI, String location) {
    Schema schema = new SchemaImpl(dd, this);
    schema.setNamespaceURI(namespaceURI);
    schema.setSchemaLocation(location);
    schemata.add(schema);
    return schema;
  }

  public void addSchema(Schema schema) {
    schemata.add(schema);
  }

  public List getSchemas() {
    return schemata;
  }

  public int getPosition() {
    return position;
  }

  public void setPosition(int position) {
    this.position = position;
  }
}
