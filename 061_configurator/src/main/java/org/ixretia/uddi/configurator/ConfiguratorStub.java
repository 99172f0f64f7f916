/*
 * Client-side entry point that hands out ConfiguratorApi implementations. The URL and
 * ServiceClient factories build a dynamic proxy whose invocation handler is a ConfiguratorStub, so
 * each interface call is forwarded through the inherited UDDIClientProxy machinery. When a SOAP
 * fault comes back, parseFaultBody converts it: an errorReport detail becomes a
 * ConfiguratorException, and anything else becomes a SoapFaultException.
 */
package org.ixretia.uddi.configurator;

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

public class ConfiguratorStub extends UDDIClientProxy {

   //++ Class methods

   public static ConfiguratorApi getInstance() throws UDDIException {
      // Resolves the implementation reflectively through the inherited getClassInstance, passing
      // it the class name and the name of its static factory method.
      return (ConfiguratorApi)getClassInstance("com.ixretia.uddi.configurator.ConfiguratorApiImpl", "getApiInstance");
   }


   public static ConfiguratorApi getInstance(String serviceURL) throws SOAPException {
      Class clazz = ConfiguratorApi.class;

      // The proxy implements only ConfiguratorApi and uses that interface's class loader, so the
      // result can be cast to it.
      return (ConfiguratorApi)Proxy.newProxyInstance(
         clazz.getClassLoader(),
         new Class[] { clazz },
         new ConfiguratorStub(serviceURL));
   }


   public static ConfiguratorApi getInstance(ServiceClient serviceClient) throws SOAPException {
      Class clazz = ConfiguratorApi.class;

      return (ConfiguratorApi)Proxy.newProxyInstance(
         clazz.getClassLoader(),
         new Class[] { clazz },
         new ConfiguratorStub(serviceClient));
   }

   //-- Class methods

   //++ Constructors

   public ConfiguratorStub(ServiceClient serviceClient) throws SOAPException{
      super(serviceClient);
   }

   public ConfiguratorStub(String serviceURL) throws SOAPException {
      super(serviceURL);
   }

   //-- Constructors


   protected void parseFaultBody(Tokenizer tokenizer, SOAPElement detailEntry, SOAPFault fault) throws Exception {
      String elementName =  detailEntry.getElementName().getLocalName();

      // Only the local name is compared, so an errorReport detail in any namespace takes this
      // branch.
      if (elementName.equals("errorReport")) {
         throw new ConfiguratorException(ErrorReport.fromXML(tokenizer), fault.getFaultCode(), fault.getFaultString());
      }

      //system exception
      SOAPElement codeElem = SAAJUtils.getFaultCodeElement(fault);

      // The fault code string is resolved to a QName against the fault code element.
      throw new SoapFaultException(
         SAAJUtils.stringToQName(codeElem, fault.getFaultCode()),
         fault.getFaultString(),
         fault.getFaultActor(),
         tokenizer);
   }
}
