/*
 * Holds the WS-ReliableMessaging settings for a sequence as public fields with built-in defaults,
 * and fills them from an effective policy. setupPolicy asks the effective policy to satisfy one
 * template assertion per setting. For each assertion it gets back, it copies the value when the
 * usage is OBSERVED, keeps the default when it is IGNORED, and throws PolicyException for any
 * other usage. Fields are written as each assertion is checked, so a throw part way leaves earlier
 * fields updated and later ones at their defaults. Delivery assurance is kept as a bit set that
 * inOrder() tests.
 */
package com.ixretia.wasp.wsrm.feb2005.provider;

import java.io.Serializable;
import java.util.Date;

import org.ixretia.wasp.policy.EffectivePolicy;
import org.ixretia.wasp.policy.PolicyException;
import org.ixretia.wasp.policy.PolicyUsage;
import org.ixretia.wasp.policy.assertion.ExpirationAssertion;
import org.ixretia.wasp.wsrm.feb2005.policy.AcknowledgementIntervalAssertion;
import org.ixretia.wasp.wsrm.feb2005.policy.DeliveryAssurance;
import org.ixretia.wasp.wsrm.feb2005.policy.DeliveryAssuranceAssertion;
import org.ixretia.wasp.wsrm.feb2005.policy.ExponentialBackoffAssertion;
import org.ixretia.wasp.wsrm.feb2005.policy.InactivityTimeoutAssertion;
import org.ixretia.wasp.wsrm.feb2005.policy.RetransmissionIntervalAssertion;

/**
 * WS-ReliableMessaging policy holder.
 *
 */
public class Policy implements Serializable
{
   private static final long serialVersionUID = 406248573112499033L;

   /**
    * Bit flags combined with OR in deliveryAssurance; 1, 2 and 4 do not overlap, so any mix is a
    * value from 0 to 7.
    */
   public static final int DA_ATMOSTONCE = 1;
   public static final int DA_ATLEASTONCE = 2;
   public static final int DA_INORDER = 4;

   /**
    * Defaults to one year after construction; 365L makes the product long, since 31,536,000,000 ms
    * would overflow int arithmetic.
    */
   public Date expires = new Date(System.currentTimeMillis() + 365L * 24 * 60 * 60* 1000);
   /**
    * All three flags are set by default, 1|2|4 = 7, so inOrder() is true unless the policy narrows
    * it.
    */
   public int deliveryAssurance = DA_ATMOSTONCE | DA_ATLEASTONCE | DA_INORDER;
   /**
    * One day in milliseconds, 86,400,000, which still fits int arithmetic before widening to long.
    */
   public long inactivityTimeout = 24 * 60 * 60* 1000;
   /**
    * Intervals are in milliseconds; toString shows them in whole seconds.
    */
   public long retransmissionInterval = 3000;
   public boolean exponentialBackoff = false;
   public long acknowledgementInterval = 1000;

   /*
     * <p>
     * Initialize in Policy from effective policy.
     * </p>
     *
     * @param policy holder to fill up.
     * @param ep effective policy to get the values.
     *
     * @throws PolicyException if Effective Policy doesn't contain correct assertions.
     */
    public static void setupPolicy(final Policy policy, final EffectivePolicy ep)
        throws PolicyException {
        // A null result from setSatisfied leaves the default expiry in place.
        ExpirationAssertion expires = (ExpirationAssertion) ep.setSatisfied(new ExpirationAssertion((Date) null, null));
        if (expires != null) {
            if (expires.getUsage().equals(PolicyUsage.OBSERVED)) {
                policy.expires = expires.getExpires();
            } else if (!expires.getUsage().equals(PolicyUsage.IGNORED)) {
                // Expiry is the first setting read, so a throw here leaves the whole policy at its
                // defaults.
                throw new PolicyException("There is not allowed another than OBSERVED or IGNORED usage for ExpirationAssertion");
            }
        }

        // Collects the observed delivery flags; it starts at zero so the check below can tell that
        // nothing was observed and keep the default of 7.
        int assurance = 0;
        DeliveryAssuranceAssertion da = (DeliveryAssuranceAssertion) ep.setSatisfied(new DeliveryAssuranceAssertion(DeliveryAssurance.ExactlyOnce, null));
        if (da != null) {
            if (da.getUsage().equals(PolicyUsage.OBSERVED)) {
                // ExactlyOnce maps to both AtMostOnce and AtLeastOnce, 1|2 = 3; with InOrder also
                // observed the result is 7.
                assurance |= DA_ATMOSTONCE | DA_ATLEASTONCE;
            } else if (!da.getUsage().equals(PolicyUsage.IGNORED)) {
                throw new PolicyException("There is not allowed another than OBSERVED or IGNORED usage for DeliveryAssuranceAssertion");
            }
        }

        // Each delivery type is checked separately and ORed in, so several observed assertions add
        // up; AtLeastOnce alone gives 2, which makes inOrder() false.
        da = (DeliveryAssuranceAssertion) ep.setSatisfied(new DeliveryAssuranceAssertion(DeliveryAssurance.AtLeastOnce, null));
        if (da != null) {
            if (da.getUsage().equals(PolicyUsage.OBSERVED)) {
                assurance |= DA_ATLEASTONCE;
            } else if (!da.getUsage().equals(PolicyUsage.IGNORED)) {
                throw new PolicyException("There is not allowed another than OBSERVED or IGNORED usage for DeliveryAssuranceAssertion");
            }
        }
        da = (DeliveryAssuranceAssertion) ep.setSatisfied(new DeliveryAssuranceAssertion(DeliveryAssurance.AtMostOnce, null));
        if (da != null) {
            if (da.getUsage().equals(PolicyUsage.OBSERVED)) {
                assurance |= DA_ATMOSTONCE;
            } else if (!da.getUsage().equals(PolicyUsage.IGNORED)) {
                throw new PolicyException("There is not allowed another than OBSERVED or IGNORED usage for DeliveryAssuranceAssertion");
            }
        }
        da = (DeliveryAssuranceAssertion) ep.setSatisfied(new DeliveryAssuranceAssertion(DeliveryAssurance.InOrder, null));
        if (da != null) {
            if (da.getUsage().equals(PolicyUsage.OBSERVED)) {
                assurance |= DA_INORDER;
            } else if (!da.getUsage().equals(PolicyUsage.IGNORED)) {
                throw new PolicyException("There is not allowed another than OBSERVED or IGNORED usage for DeliveryAssuranceAssertion");
            }
        }
        // Only a non-zero result replaces the field; when every delivery assertion is absent or
        // IGNORED, the default stays.
        if (assurance != 0) {
            policy.deliveryAssurance = assurance;
        }
        // Timeout and interval values are copied as returned, with no range check.
        InactivityTimeoutAssertion it = (InactivityTimeoutAssertion) ep.setSatisfied(new InactivityTimeoutAssertion(0l, null));
        if (it != null) {
            if (it.getUsage().equals(PolicyUsage.OBSERVED)) {
                policy.inactivityTimeout = it.getInactivityTimeout();
            } else if (!it.getUsage().equals(PolicyUsage.IGNORED)) {
                throw new PolicyException("There is not allowed another than OBSERVED or IGNORED usage for InactivityTimeoutAssertion");
            }
        }
        RetransmissionIntervalAssertion ri = (RetransmissionIntervalAssertion) ep.setSatisfied(new RetransmissionIntervalAssertion(0l, null));
        if (ri != null) {
            if (ri.getUsage().equals(PolicyUsage.OBSERVED)) {
                policy.retransmissionInterval = ri.getRetransmissionInterval();
            } else if (!ri.getUsage().equals(PolicyUsage.IGNORED)) {
                throw new PolicyException("There is not allowed another than OBSERVED or IGNORED usage for RetransmissionIntervalAssertion");
            }
        }

        // Backoff can only be switched on here; an absent or IGNORED assertion leaves the field as
        // it was, false by default.
        ExponentialBackoffAssertion eb = (ExponentialBackoffAssertion) ep.setSatisfied(new ExponentialBackoffAssertion((PolicyUsage) null));
        if (eb != null) {
            if (eb.getUsage().equals(PolicyUsage.OBSERVED)) {
                policy.exponentialBackoff = true;
            } else if (!eb.getUsage().equals(PolicyUsage.IGNORED)) {
                throw new PolicyException("There is not allowed another than OBSERVED or IGNORED usage for ExponentialBackoffAssertion");
            }
        }

        AcknowledgementIntervalAssertion ai = (AcknowledgementIntervalAssertion) ep.setSatisfied(new AcknowledgementIntervalAssertion(0l, null));
        if (ai != null) {
            if (ai.getUsage().equals(PolicyUsage.OBSERVED)) {
                policy.acknowledgementInterval = ai.getAcknowledgementInterval();
            } else if (!ai.getUsage().equals(PolicyUsage.IGNORED)) {
                throw new PolicyException("There is not allowed another than OBSERVED or IGNORED usage for AcknowledgementIntervalAssertion");
            }
        }
    }

    public String toString()
    {
       // Durations are divided by 1000 with integer division, so 1500 ms shows as 1 and anything
       // under 1000 ms as 0.
       return new StringBuffer(64)
          .append("expires=")
          .append(expires)
          .append(", assurance=")
          .append(deliveryAssurance)
          .append(", inactivity[s]=")
          .append(inactivityTimeout / 1000)
          .append(", retransmission[s]=")
          .append(retransmissionInterval / 1000)
          .append(", expBackoff=")
          .append(exponentialBackoff)
          .append(", acknowledgement[s]=")
          .append(acknowledgementInterval / 1000)
          .toString();
   }

   public boolean inOrder()
   {
      // Tests the InOrder bit: with the default 7, 7 & 4 = 4 > 0 gives true; with 3 it gives 0 and
      // false.
      return (deliveryAssurance & DA_INORDER) > 0;
   }
}
