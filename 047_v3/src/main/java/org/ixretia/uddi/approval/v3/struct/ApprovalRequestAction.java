/*
 * Defines a closed set of six approval actions as shared instances, each pairing a string value
 * with an int discriminator from 0 to 5. Callers obtain instances from the constants or from two
 * lookup methods that map a string or a discriminator back to the matching instance. Equality
 * rests on the discriminator alone.
 */
package org.ixretia.uddi.approval.v3.struct;

import java.io.Serializable;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIObject;

public class ApprovalRequestAction extends UDDIObject implements Cloneable, Serializable {
   /**
    * Each constant's discriminator matches its DISC_ int, so the ints can be used in switch
    * statements and with the int lookup.
    */
   public static final ApprovalRequestAction rejectRequest = new ApprovalRequestAction("rejectRequest", 0);
   public static final int DISC_rejectRequest = 0;
   public static final ApprovalRequestAction saveRequest = new ApprovalRequestAction("saveRequest", 1);
   public static final int DISC_saveRequest = 1;
   public static final ApprovalRequestAction remindApprover = new ApprovalRequestAction("remindApprover", 2);
   public static final int DISC_remindApprover = 2;
   public static final ApprovalRequestAction cancelRequest = new ApprovalRequestAction("cancelRequest", 3);
   public static final int DISC_cancelRequest = 3;
   public static final ApprovalRequestAction approveRequest = new ApprovalRequestAction("approveRequest", 4);
   public static final int DISC_approveRequest = 4;
   public static final ApprovalRequestAction askForApproval = new ApprovalRequestAction("askForApproval", 5);
   public static final int DISC_askForApproval = 5;
   private String value;
   private int discriminator;

   /**
    * Matching is exact and case-sensitive, and null or an unknown string returns null, so callers
    * must handle a missing action. Example: "saveRequest" yields the constant with discriminator
    * 1, while "SaveRequest" yields null.
    */
   public static ApprovalRequestAction getApprovalRequestAction(String value) {
      if ("rejectRequest".equals(value)) {
         return rejectRequest;
      } else if ("saveRequest".equals(value)) {
         return saveRequest;
      } else if ("remindApprover".equals(value)) {
         return remindApprover;
      } else if ("cancelRequest".equals(value)) {
         return cancelRequest;
      } else if ("approveRequest".equals(value)) {
         return approveRequest;
      } else if ("askForApproval".equals(value)) {
         return askForApproval;
      } else {
         return null;
      }
   }

   /**
    * Any value outside 0 to 5 returns null.
    */
   public static ApprovalRequestAction getApprovalRequestAction(int discriminator) {
      if (DISC_rejectRequest == discriminator) {
         return rejectRequest;
      } else if (DISC_saveRequest == discriminator) {
         return saveRequest;
      } else if (DISC_remindApprover == discriminator) {
         return remindApprover;
      } else if (DISC_cancelRequest == discriminator) {
         return cancelRequest;
      } else if (DISC_approveRequest == discriminator) {
         return approveRequest;
      } else if (DISC_askForApproval == discriminator) {
         return askForApproval;
      } else {
         return null;
      }
   }

   /**
    * Private, so only the six constants above are created by this class.
    */
   private ApprovalRequestAction(String value, int discriminator) {
      this.value = value;
      this.discriminator = discriminator;
   }

   public String getValue() {
      return this.value;
   }

   public int getDiscriminator() {
      return this.discriminator;
   }

   /**
    * For example, saveRequest prints as enum:saveRequest[1].
    */
   public String toString() {
      return (new StringBuffer()).append("enum:").append(this.value).append("[").append(this.discriminator).append("]").toString();
   }

   /**
    * Every instance is one of the fixed constants, so there is nothing to validate and the check
    * always passes.
    */
   public void check() throws InvalidParameterException {
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ApprovalRequestAction)) {
         return false;
      } else {
         ApprovalRequestAction otherObject = (ApprovalRequestAction)other;
         // Two instances with the same discriminator are equal even when they are different
         // objects.
         return this.discriminator == otherObject.getDiscriminator();
      }
   }
}
