package org.garnetor.wasp.wsdl;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.xml.namespace.QName;

import org.garnetor.wasp.Context;
import org.xml.sax.SAXException;

/**
 * This repository is used for storing WSDL definitions. Given an URL with a
 * WSDL definition, it will load that WSDL and store it in memory, together with
 * all imported definitions.
 * <p>
 * This repository also creates index mappings for a port type, port and
 * operation names to services that can use them.
 * <p>
 */
public interface WSDLRepository {

   /**
    * Configuration interface of the repository.
    */
   public interface Config {
      /**
       * Urls of wsdls that will be preloaded on startup.
       */
      public String[] getWSDLUrls();
      
      /**
       * Replaces the list of WSDL URLs that are preloaded on startup.
       */
      public void setWSDLUrls(String[] serviceNames);
   }

   /**
    * This class contains information about wsdl definition and
    * information about service in this definition. Some fields could be
    * null, depending on the constructor used.
    */
   public static class ServiceInfo {
      private Definition definition;
      private Service service;
      
      //used to load the definition lazily in getDefinition
      private String definitionURL;
      private QName serviceName;

      //constructor for an already loaded definition
      public ServiceInfo(Definition definition, Service service) {
         this.definition = definition;
         this.service = service;
      }

      //constructor for a definition loaded on first use
      public ServiceInfo(String definitionURL, QName serviceName) {
         this.definitionURL = definitionURL;
         this.serviceName = serviceName;
      }
      

      /**
       * Loads lazily only while no definition is set and both the URL and the service name are
       * known. A successful load also fills in the service, so later calls return the stored
       * definition without another lookup.
       */
      public Definition getDefinition() {

         //definition is loaded when needed
         if (definition == null && definitionURL != null && serviceName != null) {
            // The repository is looked up from the Context on each lazy load, not kept in this
            // object.
            WSDLRepository wsdlRepo = (WSDLRepository) Context.getInstance(WSDLRepository.class);
            
            try {
               // Any exception from loading, including the missing-service one thrown below,
               // becomes a RuntimeException with only the original class name and message, for
               // example "Wrong WSDL: java.lang.RuntimeException: Cannot find service ...".
               Definition loaded =  wsdlRepo.getDefinition(definitionURL);
               //as in some constructor there is no service specified
               service = loaded.getService(serviceName);
               if (service == null)
                  throw new RuntimeException("Cannot find service " + serviceName + " in WSDL!");
               definition = loaded;

            } catch (Exception e) {
               throw new RuntimeException("Wrong WSDL: " + e.getClass().getName() + ": " + e.getMessage());
            }
            
         }

         return definition;
      }

      /**
       * Setting a non-null definition stops the lazy load, so the service is then never looked up
       * by name.
       */
      public void setDefinition(Definition definition) {
         this.definition = definition;
      }

      /**
       * For an instance built from a URL, this is null until getDefinition has run.
       */
      public Service getService() {
         return service;
      }

      public void setService(Service service) {
         this.service = service;
      }

   }

   /**
    * PortInfo maintain enough informations for using a port.
    */
   public static class PortInfo {
      private String portName;
      private QName serviceQName;
      private String wsdlUrl;

      public PortInfo(String portName, QName serviceQName, String wsdlUrl) {
         this.portName = portName;
         this.serviceQName = serviceQName;
         this.wsdlUrl = wsdlUrl;
      }

      /**
       * Null is reported as "", so a null port name and "" hash and compare the same.
       */
      public String getPortName() {
         return portName == null ? "" : portName;
      }

      public void setPortName(String portName) {
         this.portName = portName;
         this.hCode = -1;
      }

      /**
       * Stands in for a null service name, so hashCode and equals never see null.
       */
      private static final QName EMPTY_QNAME = new QName("", "");

      public QName getServiceQName() {
         return serviceQName == null ? EMPTY_QNAME : serviceQName;
      }

      public void setServiceQName(QName serviceQName) {
         this.serviceQName = serviceQName;
         this.hCode = -1;
      }

      public String getWSDLUrl() {
         return wsdlUrl == null ? "" : wsdlUrl;
      }

      public void setWSDLUrl(String wsdlUrl) {
         this.wsdlUrl = wsdlUrl;
      }

      /**
       * -1 marks the hash as not yet computed. If the combined hash happens to be -1, it is
       * recomputed on every call.
       */
      private int hCode = -1;

      public int hashCode() {
         if (hCode == -1) {
            // Uses the getters, so null fields hash like "" and EMPTY_QNAME. The WSDL URL is left
            // out, matching equals.
            hCode = getPortName().hashCode() ^ getServiceQName().hashCode();
         }
         return hCode;
      }

      /**
       * Two PortInfo objects are equal if their port names and service names match;
       * the WSDL URL is not compared.
       */
      public boolean equals(Object toCmp) {
         // Also false for null.
         if (!(toCmp instanceof PortInfo)) {
            return false;
         }
     
         PortInfo portInfo = (PortInfo) toCmp;

         return getPortName().equals(portInfo.getPortName())
               && getServiceQName().equals(portInfo.getServiceQName());
      }
      
      public String toString()
      {
         // Prints the raw fields, so unset values show as "null" rather than "".
         return "portName='" + portName + "' serviceQName='" + serviceQName +
               "' wsdlUrl='" + wsdlUrl + "'";
      }
   }

   /**
    * Load the definition and all definition that are imported by it.
    * 
    * @param wsdlUrl
    *           external representation of wsdl
    * @return wsdl definition
    */
   Definition getDefinition(String wsdlUrl) throws MalformedURLException, IOException, SAXException, WSDLException;

   /**
    * @param canReload
    *           passed boolean value will tell the repostitory, if it can try to
    *           reload a definition (false) or not (passed true) - so it will
    *           throw an exception, if the definition is already loaded in
    *           memory.
    * 
    * @throws MalformedURLException
    * @throws IOException
    * @throws SAXException
    * @throws WSDLException
    */
   Definition getDefinition(String wsdlUrl, boolean canReload) throws MalformedURLException, IOException, SAXException,
      WSDLException;

   /**
    * @param canReload
    *           passed boolean value will tell the repostitory, if it can try to
    *           reload a definition (false) or not (passed true) - so it will
    *           throw an exception, if the definition is already loaded in
    *           memory.
    * @param definitionLocations
    *           map of definition locations used for loading
    * @throws MalformedURLException
    * @throws IOException
    * @throws SAXException
    * @throws WSDLException
    */
   Definition getDefinition(String wsdlUrl, boolean canReload, Map definitionLocations) throws MalformedURLException,
      IOException, SAXException, WSDLException;
   
   /**
    * This method loads a wsdl definition and returns it
    * @param wsdlUrl url of definition
    * @param definitionLocations
    *           map of definition locations used for loading
    * @return loaded definition
    * @throws MalformedURLException
    * @throws IOException
    * @throws SAXException
    * @throws WSDLException
    */
   Definition getDefinition(String wsdlUrl, Map definitionLocations) throws MalformedURLException,
      IOException, SAXException, WSDLException;

   ServiceInfo findService(QName aServiceName);

   /**
    * This method find a service and port (PortInfo) for the given portName and
    * serviceQName.
    * 
    * @param portName
    *           specified port
    * @param serviceQName
    *           specified service
    * @return location of WSDL definition that contains the port.
    */
   String findWSDLUrlByPort(String portName, QName serviceQName);

   /**
    * This method find all ports of the given port type and return them
    * wrapped in PortInfo objects.
    * 
    * @param portTypeQName
    *           required port type
    * @return array of ports
    */
   PortInfo[] findPortByPortType(QName portTypeQName);

}
