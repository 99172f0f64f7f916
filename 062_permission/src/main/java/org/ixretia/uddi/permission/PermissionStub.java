/*
 * Provides PermissionApi instances in two ways: a reflective lookup of an implementation class by
 * name, or a dynamic proxy whose invocation handler is a new PermissionStub bound to a service URL
 * or a ServiceClient. Both proxy factories share the lazily cached interface class in
 * permissionApiClass. parseFaultBody maps SOAP faults to exceptions and always ends by throwing.
 */
package org.ixretia.uddi.permission;

import com.ixretia.wasp.soap.util.SAAJUtils;

import java.lang.reflect.Proxy;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;

import org.garnetor.wasp.SoapFaultException;
import org.garnetor.xml.Tokenizer;
import org.ixretia.uddi.client.UDDIClientProxy;
import org.ixretia.uddi.client.UDDIException;
import org.ixretia.uddi.client.struct.ErrorReport;
import org.ixretia.wasp.webservice.ServiceClient;

public class PermissionStub extends UDDIClientProxy
{
    public static PermissionApi getInstance() throws UDDIException
    {
        // The superclass helper is given the implementation class name and the name of its factory
        // method.
        return (PermissionApi)getClassInstance("com.ixretia.uddi.permission.PermissionApiImpl", "getApiInstance");
    }

    public static PermissionApi getInstance(String serviceURL) throws SOAPException
    {
        // The interface is loaded only on the first call and then reused; a missing class surfaces
        // as NoClassDefFoundError.
        Class clazz = permissionApiClass == null ? (permissionApiClass = loadClass("org.ixretia.uddi.permission.PermissionApi")) : permissionApiClass;
        // The stub itself is the invocation handler, so every call on the returned PermissionApi
        // is routed through this stub.
        Object o = Proxy.newProxyInstance(clazz.getClassLoader(), new Class[] {clazz}, new PermissionStub(serviceURL));
        return (PermissionApi) o;
    }

    public static PermissionApi getInstance(ServiceClient serviceClient) throws SOAPException
    {
        Class clazz = permissionApiClass == null ? (permissionApiClass = loadClass("org.ixretia.uddi.permission.PermissionApi")) : permissionApiClass;
        Object o = Proxy.newProxyInstance(clazz.getClassLoader(), new Class[] {clazz}, new PermissionStub(serviceClient));
        return (PermissionApi) o;
    }

    public PermissionStub(ServiceClient serviceClient) throws SOAPException
    {
        super(serviceClient);
    }

    public PermissionStub(String serviceUrl) throws SOAPException
    {
        super(serviceUrl);
    }

    protected void parseFaultBody(Tokenizer tokenizer, SOAPElement firstChild, SOAPFault fault) throws Exception
    {
        String firstElementName = firstChild.getElementName().getLocalName();
        // An errorReport body becomes a PermissionException carrying the parsed report text with
        // the fault code and string.
        if (firstElementName.equals("errorReport"))
            throw new PermissionException(ErrorReport.fromXML(tokenizer).toString(), fault.getFaultCode(), fault.getFaultString());

        // Any other body becomes a SoapFaultException, its code resolved to a QName using the
        // fault code element.
        SOAPElement faultCode = SAAJUtils.getFaultCodeElement(fault);
        throw new SoapFaultException(SAAJUtils.stringToQName(faultCode, fault.getFaultCode()), fault.getFaultString(), fault.getFaultActor(), tokenizer);
    }


    // ----------------------------------------------------
    // methods for class loading
    // ----------------------------------------------------

    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // The checked exception becomes an Error, so callers need no throws clause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // ----------------------------------------------------
    // static fields
    // ----------------------------------------------------

    static Class permissionApiClass;
}
