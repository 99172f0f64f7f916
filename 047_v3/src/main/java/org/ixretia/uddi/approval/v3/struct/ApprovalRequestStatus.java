/*
 * Models the status of an approval request as six shared instances, each pairing a status name
 * with an integer discriminator from 0 to 5. Callers turn a wire name or a stored number back into
 * the shared instance through the two lookup methods. equals then compares statuses by
 * discriminator alone.
 */
package org.ixretia.uddi.approval.v3.struct;

import java.io.Serializable;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIObject;

public class ApprovalRequestStatus extends UDDIObject implements Cloneable, Serializable {

    public static final ApprovalRequestStatus closeRejected = new ApprovalRequestStatus("closeRejected", 0);

    public static final int DISC_closeRejected = 0;

    public static final ApprovalRequestStatus corrupted = new ApprovalRequestStatus("corrupted", 1);

    public static final int DISC_corrupted = 1;

    public static final ApprovalRequestStatus closeApproved = new ApprovalRequestStatus("closeApproved", 2);

    public static final int DISC_closeApproved = 2;

    public static final ApprovalRequestStatus closeCancelled = new ApprovalRequestStatus("closeCancelled", 3);

    public static final int DISC_closeCancelled = 3;

    public static final ApprovalRequestStatus open = new ApprovalRequestStatus("open", 4);

    public static final int DISC_open = 4;

    public static final ApprovalRequestStatus submitted = new ApprovalRequestStatus("submitted", 5);

    public static final int DISC_submitted = 5;


    /**
     * Matches case-sensitively against the six names. Any other text, including null or Open,
     * yields null rather than an exception, so callers must check the result.
     */
    public static ApprovalRequestStatus getApprovalRequestStatus(String value) {
        if ("closeRejected".equals(value))
            return closeRejected;
        if ("corrupted".equals(value))
            return corrupted;
        if ("closeApproved".equals(value))
            return closeApproved;
        if ("closeCancelled".equals(value))
            return closeCancelled;
        if ("open".equals(value))
            return open;
        if ("submitted".equals(value))
            return submitted;
        return null;
    }

    /**
     * Maps a discriminator back to its constant, so 2 gives closeApproved. Values outside 0 to 5,
     * such as 6 or -1, return null.
     */
    public static ApprovalRequestStatus getApprovalRequestStatus(int value) {
        if (DISC_closeRejected == value)
            return closeRejected;
        if (DISC_corrupted == value)
            return corrupted;
        if (DISC_closeApproved == value)
            return closeApproved;
        if (DISC_closeCancelled == value)
            return closeCancelled;
        if (DISC_open == value)
            return open;
        if (DISC_submitted == value)
            return submitted;
        return null;
    }


    private String value;
    private int discriminator;


    /**
     * Private, so within this class the only instances built are the six constants above.
     */
    private ApprovalRequestStatus(String value, int discriminator) {
        this.value = value;
        this.discriminator = discriminator;
    }


    public String getValue() {
        return value;
    }


    public int getDiscriminator() {
        return discriminator;
    }


    /**
     * Produces a debug form such as enum:open[4] for the open status.
     */
    public String toString() {
        return new StringBuffer().append("enum:")
            .append(value)
            .append("[")
            .append(discriminator)
            .append("]")
            .toString();
    }


    /**
     * Has nothing to validate, so it never throws.
     */
    public void check() throws InvalidParameterException {
    }


    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof ApprovalRequestStatus)) {
            return false;
        }

        // Comparing discriminators rather than identity keeps a copy made by Java deserialization,
        // which is a distinct object, equal to the constant it came from.
        return this.discriminator == ((ApprovalRequestStatus)o).getDiscriminator();
    }


}
