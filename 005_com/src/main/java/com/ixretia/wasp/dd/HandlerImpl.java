/*
 * Describes one handler in a deployment descriptor. It keeps three settings: a direction bit mask,
 * lists of headers and schemas, and an integer position. The in, out and fault flags share the
 * single int processingWay. Each setter ORs in or masks out only its own bit, so the other two
 * flags are left as they were. Headers and schemas built by the factory methods get this handler
 * as their parent. The getters return the live lists, so callers that change them change this
 * handler's state.
 */
package com.ixretia.wasp.dd;

import java.util.ArrayList;
import java.util.List;

import org.ixretia.wasp.dd.DeploymentDescriptor;
import org.ixretia.wasp.dd.DeploymentPart;
import org.ixretia.wasp.dd.Handler;
import org.ixretia.wasp.dd.Header;
import org.ixretia.wasp.dd.Schema;

public class HandlerImpl extends DeploymentPartDNCIOImpl implements Handler {

  public final static int DIRECTION_NONE = 0;
  public final static int DIRECTION_IN = 1;
  public final static int DIRECTION_OUT = 2;
  public final static int DIRECTION_FAULT = 4;
  /**
   * 1 | 2 | 4 = 7, so a new handler starts out processing in, out and fault messages.
   */
  public final static int DIRECTION_ALL = DIRECTION_IN | DIRECTION_OUT | DIRECTION_FAULT;

  private int processingWay = DIRECTION_ALL;
  /**
   * List of headers
   */
  private List headers = new ArrayList();
  /**
   * List of schemas
   */
  private List schemata = new ArrayList(); //SchemaImpl
  private int position = 0;

  public HandlerImpl(final DeploymentDescriptor dd) {
    super(dd);
  }

  public HandlerImpl(final DeploymentDescriptor dd, DeploymentPart parent) {
    super(dd, parent);
  }

  public boolean isProcessingInMessages() {
    return (this.processingWay & DIRECTION_IN) != 0;
  }

  public void setProcessingInMessages(boolean processingInMessages) {
    if (processingInMessages) {
      this.processingWay |= DIRECTION_IN;
    }
    else {
      // For example, processingWay 7 with setProcessingInMessages(false) gives 7 & ~1 = 6, which
      // keeps the out and fault bits.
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

  public boolean isProcessingFaultMessages() {
    return (this.processingWay & DIRECTION_FAULT) != 0;
  }

  public void setProcessingFaultMessages(boolean processingFaultMessages) {
    if (processingFaultMessages) {
      this.processingWay |= DIRECTION_FAULT;
    }
    else {
      this.processingWay &= ~DIRECTION_FAULT;
    }
  }

  // Headers
  public Header addHeader() {
    Header header = new HeaderImpl(dd, this);
    headers.add(header);
    return header;
  }

  /**
   * The header is stored as given, and this method does not set its parent, unlike addHeader().
   */
  public void addHeader(Header header) {
    headers.add(header);
  }

  public List getHeaders() {
    return headers;
  }

  // Schemata
  public Schema addSchema(String namespaceURI, String location) {
    Schema schema = new SchemaImpl(dd, this);
    schema.setNamespaceURI(namespaceURI);
    schema.setSchemaLocation(location);
    schemata.add(schema);
    return schema;
  }

  /**
   * Appended as given; this method does not set the schema's parent, unlike addSchema(String,
   * String).
   */
  public void addSchema(Schema schema) {
    schemata.add(schema);
  }

  /**
   * Returns the backing list itself, not a copy.
   */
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
