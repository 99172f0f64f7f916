/*
 * Fault that reports an invalid acknowledgement, carrying the acknowledged message-number ranges
 * as a LongSet. When written, its detail is a SequenceAcknowledgement element holding the
 * identifier and, if present, the ranges. When read back, the same element is located in the
 * detail and its ranges are parsed through SequenceAcknowledgementHeader's helper.
 */
package com.ixretia.wasp.wsrm.feb2005.provider.fault;

import com.ixretia.wasp.wsrm.feb2005.Utils;
import com.ixretia.wasp.wsrm.feb2005.provider.Constants;
import com.ixretia.wasp.wsrm.feb2005.provider.WSRMSerializationException;
import com.ixretia.wasp.wsrm.feb2005.provider.header.SequenceAcknowledgementHeader;

import java.util.Iterator;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;

import org.garnetor.util.LongSet;

public class InvalidAcknowledgementFault extends Fault {
    private LongSet ranges;
    public static final String LOCAL_NAME = "InvalidAcknowledgement";

    public InvalidAcknowledgementFault(
        String wireId, boolean isOutput, LongSet ranges, String message) {
        super(wireId, isOutput, message);
        this.ranges = ranges;
    }

    protected static InvalidAcknowledgementFault createFault(
        boolean isOutput, SOAPEnvelope envelope, SOAPElement detail, String message)
        throws SOAPException {
        SOAPElement header = Utils.getElement(detail, Constants.sequenceAckName);
        String id = Utils.getSequenceId(envelope, header);

        // A received fault must hold at least one AcknowledgementRange; an empty acknowledgement
        // is rejected before any parsing.
        Iterator i = header.getChildElements(Constants.ackRangeName);
        if (!i.hasNext()) {
            throw new SOAPException("SequenceAcknowledgement " + id + " contains no AcknowledgementRange element");
        }
        LongSet ranges;
        try {
            ranges = SequenceAcknowledgementHeader.deserializeSequenceAckRanges(
                envelope, i, "SequenceAcknowledgement", id);
        } catch (WSRMSerializationException e) {
            throw new SOAPException(e);
        }
        return new InvalidAcknowledgementFault(id, isOutput, ranges, message);
    }

    final String getFaultCode() {
        return LOCAL_NAME;
    }

    protected void serializeDetail(SOAPEnvelope envelope, SOAPElement detail) throws SOAPException {
        SOAPElement sequenceAcknowledgement = detail.addChildElement(Constants.sequenceAckName);
        // The base class puts the Identifier inside the SequenceAcknowledgement element instead of
        // directly in the detail.
        super.serializeDetail(envelope, sequenceAcknowledgement);

        // No range elements are written when ranges is null or empty.
        if (ranges != null && !ranges.isEmpty()) {
            SequenceAcknowledgementHeader.serializeSequenceAckRanges(envelope, sequenceAcknowledgement, ranges);
        }
    }
}
