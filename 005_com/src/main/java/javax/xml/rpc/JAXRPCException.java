/*
 * Unchecked exception that keeps its own linked cause in a private field rather than in the
 * standard cause chain, and prints that cause's trace in place of its own.
 */
package javax.xml.rpc;

import java.io.PrintStream;
import java.io.PrintWriter;

public class JAXRPCException extends RuntimeException 
{
	private Throwable cause;

	public JAXRPCException()
	{
		cause = null;
	}

	public JAXRPCException(String message)
	{
		super(message);
		cause = null;
	}

	public JAXRPCException(String message, Throwable cause)
	{
		super(message);
		this.cause = cause;
		
	}

	public JAXRPCException(Throwable cause)
	{
		// With a cause, the message becomes the cause's toString(); with a null cause the message
		// is null.
		super((cause == null) ? null : cause.toString());
		this.cause = cause;
	}	

	public Throwable getLinkedCause()
	{
		return this.cause;
	}
	
	public void printStackTrace()
	{
		if (cause == null)
		{
			super.printStackTrace();
		}
		else
		{
			// Prints this exception's one-line description, then the cause's full trace, leaving
			// out this exception's own stack frames.
			System.err.println(toString());
			cause.printStackTrace();
		}
	}

	public void printStackTrace(PrintStream s)
	{
		if (cause == null)
		{
			super.printStackTrace(s);
		}
		else
		{
			s.println(toString());
			cause.printStackTrace(s);
		}
	}

	public void printStackTrace(PrintWriter s) 
	{
		if (cause == null)
		{
			super.printStackTrace(s);
		}
		else
		{
			s.println(toString());
			cause.printStackTrace(s);
		}
	}
}
