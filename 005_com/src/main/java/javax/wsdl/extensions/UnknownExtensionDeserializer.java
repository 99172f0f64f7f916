package javax.wsdl.extensions;

import java.io.Serializable;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * This class should no longer be used. The implementation has been moved
 * to com.garnetor.wsdl.extensions.UnknownExtensionDeserializer.
 */
public class UnknownExtensionDeserializer implements ExtensionDeserializer, Serializable
{
	/**
	 * Loads the implementation by name at call time, so this package does not need the com.garnetor
	 * classes at compile time. The instance is cast to this class, so the loaded class must be
	 * assignable to it.
	 */
	public ExtensibilityElement unmarshall(Class parentType, QName elementType, Element el, Definition def,
			   ExtensionRegistry extReg) throws WSDLException
	{
		try
		{
			Class cls = Class.forName("com.garnetor.wsdl.extensions.UnknownExtensionDeserializer");
			UnknownExtensionDeserializer inst = (UnknownExtensionDeserializer) cls.newInstance();
			return inst.unmarshall(parentType,elementType,el,def,extReg);
		}
		catch (ClassNotFoundException e)
		{
			// Only failures to find or create the class are turned into a configuration error. A
			// ClassCastException, or anything the delegate throws, reaches the caller unchanged.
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
