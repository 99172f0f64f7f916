/*
 * Records an interceptor's in and out processing flags in one private two-bit mask. Both flags
 * start on, and each setter changes only its own bit. This class stores no other state of its own.
 */
package com.ixretia.wasp.dd;

import org.ixretia.wasp.dd.DeploymentDescriptor;
import org.ixretia.wasp.dd.DeploymentPart;
import org.ixretia.wasp.dd.Interceptor;

public class InterceptorImpl extends DeploymentPartDNCIOImpl implements Interceptor {
  private final static int DIRECTION_IN = 1;
  private final static int DIRECTION_OUT = 2;

  /**
   * Starts at 3, so both directions are on until a setter clears one.
   */
  private int processingWay = DIRECTION_IN | DIRECTION_OUT;

  public InterceptorImpl(final DeploymentDescriptor dd) {
    super(dd);
  }

  public InterceptorImpl(final DeploymentDescriptor dd, DeploymentPart parent) {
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
      // For example, 3 & ~2 = 1, which leaves only the in direction set.
      this.processingWay &= ~DIRECTION_OUT;
    }
  }
}
