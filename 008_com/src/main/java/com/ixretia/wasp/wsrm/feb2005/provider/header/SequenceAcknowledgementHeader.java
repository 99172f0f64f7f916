/*
 * Converts a WS-RM SequenceAcknowledgement header between SOAP form and an identifier plus a
 * LongSet of acknowledged message ranges. The envelope constructor checks for an Identifier and at
 * least one AcknowledgementRange, hands the range elements to deserializeSequenceAckRanges and
 * detaches the element. serialize does the reverse through serializeSequenceAckRanges. Both range
 * helpers are public static and use their parent and id arguments only in error text, so they work
 * without an instance. Externalization writes the identifier and then the range set, and reads
 * them back in that order.
 */
package com.ixretia.wasp.wsrm.feb2005.provider.header;

import com.ixretia.wasp.soap.util.SAAJUtils;
import com.ixretia.wasp.wsrm.feb2005.provider.Constants;
import com.ixretia.wasp.wsrm.feb2005.provider.WSRMSerializationException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPHeaderElement;

import org.garnetor.util.LongSet;

/**
 * @wasp.exclude
 */
public class SequenceAcknowledgementHeader extends Header {
    static final long serialVersionUID = -3832922763640328186L;

    public static final QName NAME =
        new QName(
            "http://schemas.xmlsoap.org/ws/2005/02/rm",
            "SequenceAcknowledgement");

    private String wireId;
    /**
     * Public, and getRanges returns this same reference, so any caller holding it shares the
     * header's set and can change it.
     */
    public LongSet ranges;

    public SequenceAcknowledgementHeader() {
    }

    public SequenceAcknowledgementHeader(SOAPEnvelope request, SOAPElement headerElement)
        throws WSRMSerializationException, SOAPException {

        SOAPElement identifierEl = SAAJUtils.getChildElement(headerElement, Constants.identifierName);
        if (identifierEl == null || identifierEl.getValue() == null) {
            throw new WSRMSerializationException(
                "SequenceAcknowledgement does not contain Identifier or it has no value",
                null);
        }

        Iterator i = headerElement.getChildElements(Constants.ackRangeName);
        // Only AcknowledgementRange children are iterated. Rejecting an empty iterator here means
        // a parsed header holds at least one range.
        if (!i.hasNext()) {
            throw new WSRMSerializationException(
                    "SequenceAcknowledgement "+identifierEl.getValue()+" contains no AcknowledgementRange element",
                    identifierEl.getValue());
        }

        ranges = deserializeSequenceAckRanges(request, i, "SequenceAcknowledgement", identifierEl.getValue());

        wireId = identifierEl.getValue();
        // Detaching happens only after every check passes, so a rejected header is left in the
        // envelope.
        headerElement.detachNode();
    }

    /**
     * Stops at the first bad range and throws; ranges added before it are lost along with the
     * discarded set. Each iterator element is cast to SOAPElement.
     */
    public static final LongSet deserializeSequenceAckRanges(SOAPEnvelope request, Iterator i, String parent,
                                                       String id) throws SOAPException, WSRMSerializationException {
        LongSet longSet = new LongSet();

        while (i.hasNext())
        {
            SOAPElement rangeEl = (SOAPElement) i.next();

            // get upper
            String upperStr = rangeEl.getAttributeValue(Constants.ackRangeUpperName);
            if (upperStr == null)
            {
                throw new WSRMSerializationException(
                        parent+" "+id+" does not contain AcknowledgementRange/Upper attribute",
                        id);
            }
            long upper;
            try {
                // Both attributes must be decimal longs. For example, Upper="5" Lower="3" adds the
                // range 3 to 5, while Upper="five" fails with that text quoted in the message.
                upper = Long.parseLong(upperStr);
            }
            catch (NumberFormatException e)
            {
                throw new WSRMSerializationException(
                        parent+" "+id+
                        " has not correct format"+
                        " of AcknowledgementRange/Upper attribute: "+upperStr, e ,id);
            }

            // get lower
            String lowerStr = rangeEl.getAttributeValue(Constants.ackRangeLowerName);
            if (lowerStr == null)
            {
                throw new WSRMSerializationException(
                        parent+" "+id+" does not contain AcknowledgementRange/Lower attribute",
                        id);
            }
            long lower;
            try {
                lower = Long.parseLong(lowerStr);
            }
            catch (NumberFormatException e)
            {
                throw new WSRMSerializationException(
                        parent+" "+id+
                        " has not correct format"+
                        " of AcknowledgementRange/Lower attribute: "+lowerStr, e,id);
            }

            // add range
            try {
                // An IllegalArgumentException from LongSet.add is reported as Lower exceeding
                // Upper, for example Lower="7" Upper="5".
                longSet.add(lower, upper);
            }
            catch (IllegalArgumentException e)
            {
                throw new WSRMSerializationException(
                        parent+" "+id+
                        " the "+" AcknowledgementRange/Lower attribute"+
                        " has a greater value than the AcknowledgementRange/Upper attribute: "+lowerStr+" > "+upperStr, e,id);
            }
        }

        // Returns an empty set when the iterator has no elements. The constructor rules that case
        // out before calling.
        return longSet;
    }
    
    public SequenceAcknowledgementHeader(String wireId, LongSet ranges) {
        this.wireId = wireId;
        this.ranges = ranges;
    }

    public QName getName() {
        return NAME;
    }

    /**
     * The Identifier text comes from the seqWireId parameter, not the wireId field. The ranges
     * field must be non-null, because serializeSequenceAckRanges calls getPoints on it.
     */
    public void serialize(SOAPHeader headerElement, String seqWireId) throws SOAPException {
        SOAPEnvelope env = (SOAPEnvelope) headerElement.getParentElement();
        env.addNamespaceDeclaration("wsrm", "http://schemas.xmlsoap.org/ws/2005/02/rm");
        SOAPHeaderElement header = (SOAPHeaderElement) headerElement.addChildElement(Constants.sequenceAckName);
        header.setMustUnderstand(true);
        SOAPElement identifierEl = header.addChildElement(Constants.identifierName);
        identifierEl.addTextNode(seqWireId);

        serializeSequenceAckRanges(env, header, ranges);
    }

    public static final void serializeSequenceAckRanges(
            SOAPEnvelope env,
            SOAPElement parent, LongSet ranges) throws SOAPException {
        // Writes one AcknowledgementRange per point, with Upper and then Lower as decimal strings.
        // A point from 3 to 5 becomes Upper="5" Lower="3", and an empty set writes no range
        // elements.
        Iterator i = ranges.getPoints();
        while (i.hasNext()) {
            LongSet.LongPoint p = (LongSet.LongPoint) i.next();
            SOAPElement ackRange = parent.addChildElement(Constants.ackRangeName);
            ackRange.addAttribute(Constants.ackRangeUpperName, new Long(p.getUpper()).toString());
            ackRange.addAttribute(Constants.ackRangeLowerName, new Long(p.getLower()).toString());
        }
    }

    public String getWireId() {
        return wireId;
    }

    public LongSet getRanges() {
        return ranges;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("SequenceAcknowledgement [");
        sb.append("identifier: ");
        sb.append(wireId);
        sb.append(", ");
        sb.append("ranges: ");
        sb.append(ranges);
        sb.append("]");
        return sb.toString();
    }

    public void readExternal(ObjectInput in)
        throws IOException, ClassNotFoundException {
        wireId = (String) in.readObject();
        ranges = (LongSet) in.readObject();
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        // readExternal reads the two objects back in this same order.
        out.writeObject(wireId);
        out.writeObject(ranges);
    }
}
