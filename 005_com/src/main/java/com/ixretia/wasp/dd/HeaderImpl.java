/*
 * Describes one header entry: a qualified name, a type name, a class-name string and a direction
 * mask. The mask starts with both in and out set, and setIn and setOut each change only their own
 * bit.
 */
package com.ixretia.wasp.dd;

import javax.xml.namespace.QName;

import org.ixretia.wasp.dd.DeploymentDescriptor;
import org.ixretia.wasp.dd.DeploymentPart;
import org.ixretia.wasp.dd.Header;

public class HeaderImpl extends DeploymentPartDNOImpl implements Header {
  public final static int DIRECTION_IN = 1;
  public final static int DIRECTION_OUT = 2;
  public final static int DIRECTION_NONE = 0;
  /**
   * 1 | 2 = 3. This mask has no fault bit, unlike the handler and header processor masks.
   */
  public final static int DIRECTION_ALL = DIRECTION_IN | DIRECTION_OUT;

  private int direction = DIRECTION_ALL;
  private QName name;
  private QName type;
  private String clazz;

  public HeaderImpl(final DeploymentDescriptor dd) {
    super(dd);
  }

  public HeaderImpl(final DeploymentDescriptor dd, DeploymentPart parent) {
    super(dd, parent);
  }

  public QName getName() {
    return name;
  }

  public void setName(QName name) {
    this.name = name;
  }

  public QName getType() {
    return type;
  }

  public void setType(QName type) {
    this.type = type;
  }

  public void setClazz(String clazz) {
    this.clazz = clazz;
  }

  public String getClazz() {
    return clazz;
  }

  public boolean isIn() {
    return (this.direction & DIRECTION_IN) != 0;
  }

  public void setIn(boolean in) {
    if (in) {
      this.direction |= DIRECTION_IN;
    }
    else {
      // For example, direction 3 with setIn(false) gives 3 & ~1 = 2, so isIn() returns false while
      // isOut() stays true.
      this.direction &= ~DIRECTION_IN;
    }
  }

  public boolean isOut() {
    return (this.direction & DIRECTION_OUT) != 0;
  }

  public void setOut(boolean out) {
    if (out) {
      this.direction |= DIRECTION_OUT;
    }
    else {
      this.direction &= ~DIRECTION_OUT;
    }
  }
}
