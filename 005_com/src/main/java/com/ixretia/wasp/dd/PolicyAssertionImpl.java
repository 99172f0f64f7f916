/*
 * Pairs a QName with a class-name string as a deployment part. The two longer constructors set
 * both fields, and the setters replace them later.
 */
package com.ixretia.wasp.dd;

import javax.xml.namespace.QName;

import org.ixretia.wasp.dd.DeploymentDescriptor;
import org.ixretia.wasp.dd.DeploymentPart;
import org.ixretia.wasp.dd.PolicyAssertion;

public class PolicyAssertionImpl extends DeploymentPartImpl implements PolicyAssertion {
  private QName name;
  private String clazz;

  /**
   * Leaves name and clazz null until the setters are called.
   */
  public PolicyAssertionImpl(final DeploymentDescriptor dd) {
    super(dd);
  }

  public PolicyAssertionImpl(final DeploymentDescriptor dd,final QName name,final String clazz) {
  	super(dd);
    this.clazz = clazz;
    this.name = name;
  }

  /**
   * The parent goes only to the superclass; name and clazz are stored the same way as in the
   * constructor without a parent.
   */
  public PolicyAssertionImpl(final DeploymentDescriptor dd, DeploymentPart parent, final QName name,final String clazz) {
  	super(dd, parent);
    this.clazz = clazz;
    this.name = name;
  }

  public String getClazz() {
    return clazz;
  }

  public void setClazz(String clazz) {
    this.clazz = clazz;
  }

  public QName getName() {
    return name;
  }

  public void setName(QName name) {
    this.name = name;
  }
}
