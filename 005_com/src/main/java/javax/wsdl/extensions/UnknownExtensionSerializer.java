/*
 * Passes each marshall call to a com.garnetor serializer that is found and instantiated by name at
 * call time, so this package compiles without that class. A new instance is made on every call,
 * and nothing is cached or kept between calls.
 */
package javax.wsdl.extensions;

import java.io.PrintWriter;
import java.io.Serializable;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.xml.namespace.QName;

/**
 * This class should no longer be used. The implementation has been moved
 * to com.garnetor.wsdl.extensions.UnknownExtensionSerializer.
 */
public class UnknownExtensionSerializer implements ExtensionSerializer, Serializable
{
	public void marshall(Class parentType, QName elementType, ExtensibilityElement extension,
			PrintWriter pw, Definition def, ExtensionRegistry extReg) throws WSDLException
	{
		try
		{
			Class cls = Class.forName("com.garnetor.wsdl.extensions.UnknownExtensionSerializer");
			// The cast requires the loaded class to be a subclass of this class; if it is not, the
			// ClassCastException is not caught here and reaches the caller.
			UnknownExtensionSerializer inst = (UnknownExtensionSerializer) cls.newInstance();
			inst.marshall(parentType,elementType,extension,pw,def,extReg);
		}
		catch (ClassNotFoundException e)
		{
			throw new WSDLException(WSDLException.CONFIGURATION_ERROR,
			"com.garnetor.wsdl.extensions.UnknownExtensionDeserializer should be used instead!",e);
		}
		catch (InstantiationException e)
		{
			throw new WSDLException(WSDLException.CONFIGURATION_ERROR,
			"com.garnetor.wsdl.extensions.UnknownExtensionDeserializer should be used instead!",e);
		}
		catch (IllegalAccessException e)
		{
			throw new WSDLException(WSDLException.CONFIGURATION_ERROR,
			"com.garnetor.wsdl.extensions.UnknownExtensionDeserializer should be used instead!",e);
		}
	}
}
