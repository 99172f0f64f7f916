/*
 * Copies a SoapFaultException's code, reason, optional role and node, subcodes and detail into a
 * Fault; any other throwable is only logged, and the fault is left untouched. Role and node are
 * copied only when they are non-null, and subcodes in list order. The detail is copied by
 * advancing the exception's detail tokenizer one step and then copying from it into the fault's
 * detail token writer. Tokenizer and I/O errors during that copy are logged rather than thrown, so
 * the fields set before it stay on the fault.
 */
package com.garnetor.wasp.serialization;

import com.garnetor.debug.Category;
import com.garnetor.xml.Tokenizer2Writer;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import org.garnetor.wasp.SoapFaultException;
import org.garnetor.wasp.serialization.FaultSerializer;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.garnetor.xmlrpc.Fault;

/**
 * An implementation of {@link org.garnetor.wasp.serialization.FaultSerializer}
 * which converts exception to SOAP Fault.
 *
 */
public class SoapFaultSerializer implements FaultSerializer
{

    private static final Category log = Category.getCategory("com.garnetor.wasp.serialization.SoapFaultSerializer");

    /**
     * {@inheritDoc}
     */
    public void serializeFault(Fault fault, Throwable throwable)
    {
        // A non-SOAP throwable adds nothing to the fault; the error is logged with an empty
        // message.
        if (!(throwable instanceof SoapFaultException))
        {
            log.error("", throwable);
            return;
        }

        SoapFaultException sfe = (SoapFaultException) throwable;

        fault.setFaultCode(sfe.getFaultCode());
        fault.setFaultReason(sfe.getFaultReason());

        String faultRole = sfe.getFaultRole();
        if (faultRole != null)
        {
            fault.setFaultRole(faultRole);
        }

        String faultNode = sfe.getFaultNode();
        if (faultNode != null)
        {
            fault.setFaultNode(faultNode);
        }

        // Each entry is cast to QName, so a list holding anything else throws ClassCastException.
        // A null list would throw NullPointerException here.
        List subcodes = sfe.getFaultSubcodes();
        for (Iterator it = subcodes.iterator(); it.hasNext();)
        {
            fault.addFaultSubcode((QName) it.next());
        }

        try
        {
            Tokenizer faultTokenizer = sfe.getDetailTokenizer();
            if (faultTokenizer != null)
            {
                TokenWriter tokenWriter = fault.getDetailTokenWriter();
                // Moves the detail tokenizer one step before the copy; the token kind returned by
                // next() is not checked.
                faultTokenizer.next();
                Tokenizer2Writer.copy(faultTokenizer, tokenWriter);
            }
        }
        catch (IOException e)
        {
            log.error(e);
        }
        catch (TokenizerException e)
        {
            log.error(e);
        }

    }
}
