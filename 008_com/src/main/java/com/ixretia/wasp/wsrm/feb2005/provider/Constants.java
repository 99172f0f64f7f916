/*
 * Holds the local names and SOAP action URIs of the 2005/02 reliable-messaging protocol, and
 * builds the matching SAAJ Name objects once, in a static initializer that uses a single
 * SOAPFactory. Most names use the wsrm prefix and the rm namespace; Address uses the wsaa prefix
 * with the 2004/08 addressing namespace, and the Upper and Lower range names have no namespace. If
 * the factory or any createName call throws SOAPException, the error is logged and each Name not
 * yet assigned stays null.
 */
package com.ixretia.wasp.wsrm.feb2005.provider;

import javax.xml.soap.Name;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFactory;

import org.ixretia.logging.Category;

/**
 * The class is final and its constructor is private, so it is used only through its static
 * members.
 */
final public class Constants {

    public final static String LN_SEQUENCE = "Sequence";
    
    /**
     * Several of these strings are reused by the static initializer, so each such Name has the
     * same local part as the string constant for that element.
     */
    public final static String LN_IDENTIFIER = "Identifier";
    public final static String LN_MESSAGE_NUMBER = "MessageNumber";
    public final static String LN_LAST_MESSAGE = "LastMessage";
    public final static String LN_EXPIRES = "Expires";
    public final static String LN_SEQUENCE_ACK = "SequenceAcknowledgement";
    public final static String LN_ACK_RANGE = "AcknowledgementRange";
    public final static String LN_ACK_RANGE_UPPER = "Upper";
    public final static String LN_ACK_RANGE_LOWER = "Lower";
    public final static String LN_ACK_REQUESTED = "AckRequested";
    public final static String LN_SEQUENCE_FAULT = "SequenceFault";
    public final static String LN_FAULT_CODE = "FaultCode";
    public final static String LN_CLIENT = "Client";
    public final static String LN_SERVER = "Server";
    public final static String LN_SENDER = "Sender";
    public final static String LN_RECEIVER = "Receiver";
    public final static String LN_CREATE_SEQUENCE = "CreateSequence";
    public final static String LN_CREATE_SEQUENCE_RESPONSE = "CreateSequenceResponse";
    public final static String LN_TERMINATE_SEQUENCE = "TerminateSequence";
    
    /**
     * Each action URI is the rm namespace followed by a message name; ClientInvocation compares
     * incoming SOAP actions with the CreateSequenceResponse action.
     */
    public final static String ACK_SOAP_ACTION = "http://schemas.xmlsoap.org/ws/2005/02/rm/SequenceAcknowledgement";
    public final static String CREATE_SEQUENCE_ACTION = "http://schemas.xmlsoap.org/ws/2005/02/rm/CreateSequence";
    public final static String CREATE_SEQUENCE_RESPONSE_ACTION = "http://schemas.xmlsoap.org/ws/2005/02/rm/CreateSequenceResponse";
    public final static String TERMINATE_SEQUENCE_ACTION = "http://schemas.xmlsoap.org/ws/2005/02/rm/TerminateSequence";
    public final static String LAST_MESSAGE_ACTION = "http://schemas.xmlsoap.org/ws/2005/02/rm/LastMessage";

    private Constants() {
        // prevent default constructor 
    }

    /**
     * Log category.
     */
    private static final Category log = Category.getCategory(Constants.class.getName());     
    
    static {
        // The log field must stay declared above this block: static initializers run in textual
        // order, so a logger declared below it would still be null when the catch clause uses it.
        try {
            SOAPFactory sf = SOAPFactory.newInstance();
            createSequenceName =
                sf.createName(
                    Constants.LN_CREATE_SEQUENCE,
                    "wsrm",
                    "http://schemas.xmlsoap.org/ws/2005/02/rm");
            createSequenceResponseName =
                sf.createName(
                    Constants.LN_CREATE_SEQUENCE_RESPONSE,
                    "wsrm",
                    "http://schemas.xmlsoap.org/ws/2005/02/rm");
            terminateSequenceName =
                sf.createName(
                    Constants.LN_TERMINATE_SEQUENCE,
                    "wsrm",
                    "http://schemas.xmlsoap.org/ws/2005/02/rm");

            // AcksTo, Offer and Accept use literal local names because no LN_ constant exists for
            // them.
            acksToName =
                sf.createName("AcksTo", "wsrm", "http://schemas.xmlsoap.org/ws/2005/02/rm");
            addressName =
                sf.createName(
                    "Address",
                    "wsaa",
                    "http://schemas.xmlsoap.org/ws/2004/08/addressing");
            expiresName =
                sf.createName(
                    Constants.LN_EXPIRES,
                    "wsrm",
                    "http://schemas.xmlsoap.org/ws/2005/02/rm");
            offerName =
                sf.createName("Offer", "wsrm", "http://schemas.xmlsoap.org/ws/2005/02/rm");
            acceptName =
                sf.createName(
                    "Accept",
                    "wsrm",
                    "http://schemas.xmlsoap.org/ws/2005/02/rm");
            identifierName =
                sf.createName(
                    Constants.LN_IDENTIFIER,
                    "wsrm",
                    "http://schemas.xmlsoap.org/ws/2005/02/rm");
            ackRequestedName =
                sf.createName(
                    "AckRequested",
                    "wsrm",
                    "http://schemas.xmlsoap.org/ws/2005/02/rm");
            ackRangeName =
                sf.createName(
                    Constants.LN_ACK_RANGE,
                    "wsrm",
                    "http://schemas.xmlsoap.org/ws/2005/02/rm");
            // The one-argument createName gives a name with no prefix and no namespace, used for
            // the Upper and Lower bounds of an acknowledgement range.
            ackRangeUpperName =
                sf.createName(Constants.LN_ACK_RANGE_UPPER);
            ackRangeLowerName =
                sf.createName(Constants.LN_ACK_RANGE_LOWER);
            sequenceAckName =
                sf.createName(
                    Constants.LN_SEQUENCE_ACK,
                    "wsrm",
                    "http://schemas.xmlsoap.org/ws/2005/02/rm");
            lastMessageName =
                sf.createName(
                    Constants.LN_LAST_MESSAGE,
                    "wsrm",
                    "http://schemas.xmlsoap.org/ws/2005/02/rm");
            messageNumberName =
                sf.createName(
                    Constants.LN_MESSAGE_NUMBER,
                    "wsrm",
                    "http://schemas.xmlsoap.org/ws/2005/02/rm");
            sequenceName =
                sf.createName(
                    Constants.LN_SEQUENCE,
                    "wsrm",
                    "http://schemas.xmlsoap.org/ws/2005/02/rm");
        } catch (SOAPException e) {
            // Assignments after the failing call are skipped and those fields stay null, so code
            // that uses those names later can fail with a NullPointerException.
            log.error("Exception thrown, WS-RM will not work properly", e);
        }
    }
    
    /**
     * These fields have no initializers and are declared after the static block; an initializer
     * such as = null added here would run after the block, in textual order, and overwrite the
     * value the block assigned.
     */
    static Name createSequenceName;
    static Name createSequenceResponseName;
    /**
     * Package-private names are reachable only within this package, while the public ones can also
     * be used by classes in other packages.
     */
    public static Name terminateSequenceName;

    static Name acksToName;
    static Name addressName;
    public static Name expiresName;
    static Name offerName;
    static Name acceptName;
    public static Name identifierName;
    public static Name ackRequestedName;
    public static Name ackRangeName;
    public static Name ackRangeUpperName;
    public static Name ackRangeLowerName;
    public static Name sequenceAckName;
    public static Name lastMessageName;
    public static Name messageNumberName;
    public static Name sequenceName;
}
