package com.ixretia.uddi.wsdl2uddi.v2.util;

import com.garnetor.debug.Category;
import com.ixretia.uddi.database.ApiManager;
import com.ixretia.uddi.database.DatabaseCoreException;
import com.ixretia.uddi.database.TransactionManager;
import com.ixretia.uddi.wsdl2uddi.v2.struct.WsdlBindingHolder;
import com.ixretia.uddi.wsdl2uddi.v2.struct.WsdlServiceHolder;
import com.ixretia.uddi.wsdl2uddi.v2.struct.WsdlTypeHolder;

import java.sql.SQLException;
import java.util.Map;

import javax.xml.namespace.QName;

import org.garnetor.util.RuntimeWrappedException;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.StringArrayList;
import org.ixretia.uddi.client.v2.Inquire;
import org.ixretia.uddi.client.v2.Publish;
import org.ixretia.uddi.client.v2.UDDIException;
import org.ixretia.uddi.client.v2.struct.BindingTemplate;
import org.ixretia.uddi.client.v2.struct.BindingTemplateArrayList;
import org.ixretia.uddi.client.v2.struct.BindingTemplateArrayListIterator;
import org.ixretia.uddi.client.v2.struct.BusinessService;
import org.ixretia.uddi.client.v2.struct.BusinessServiceArrayList;
import org.ixretia.uddi.client.v2.struct.BusinessServiceArrayListIterator;
import org.ixretia.uddi.client.v2.struct.Get_serviceDetail;
import org.ixretia.uddi.client.v2.struct.Save_service;
import org.ixretia.uddi.client.v2.struct.Save_tModel;
import org.ixretia.uddi.client.v2.struct.ServiceDetail;
import org.ixretia.uddi.client.v2.struct.TModel;
import org.ixretia.uddi.client.v2.struct.TModelArrayListIterator;
import org.ixretia.uddi.client.v2.struct.TModelDetail;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.Binding;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.BindingArrayList;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.BindingArrayListIterator;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.Port;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.PortArrayList;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.PortArrayListIterator;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.PortType;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.PortTypeArrayList;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.PortTypeArrayListIterator;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.Publish_wsdl;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.PublishingMethod;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.Service;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.ServiceArrayList;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.ServiceArrayListIterator;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.WsdlDetail;
import org.ixretia.uddi.client.wsdl2uddi.v2.struct.WsdlMapping;

/**
 * Saves a WSDL mapping to the registry as tModels for portTypes and bindings, businessServices for
 * services and bindingTemplates for ports, all inside one database transaction.
 */
public class WsdlSave extends WsdlPublish {
	
  private static Category log = Category.getCategory("wsdl2uddi_api_v2.com.ixretia.uddi.wsdl2uddi.v2.util.WsdlSave");
	
  //Inquiry interface reference
  private Inquire inquiry_portType;  
  
  //Publish interface reference
  private Publish publication_portType;  

  //Singleton instance
  private static WsdlSave instanceRef;

  /**
   * Constructor.
   * 
   * @param inquiry_portType
   * @param publication_portType
   */
  private WsdlSave(Inquire inquiry_portType, Publish publication_portType) {
    init(inquiry_portType, publication_portType);
  }

  /**
   * Returns instance of the WsdlSave singleton.
   * 
   * @param inquiry_portType
   * @param publication_portType
   * @return instance reference
   */
  public static synchronized WsdlSave getInstance(Inquire inquiry_portType, Publish publication_portType) {
    // Only the first call builds the instance. Later calls return it and ignore the Inquire and
    // Publish passed in, so every caller shares the interfaces given first.
    if (instanceRef == null) {
      instanceRef = new WsdlSave(inquiry_portType, publication_portType);
    }
    return instanceRef;
  }

  /**
   * Inizialize member variables.
   * 
   * @param inquiry_portType
   * @param publication_portType
   */
  private void init(Inquire inquiry_portType, Publish publication_portType) {
    try {
      this.inquiry_portType = inquiry_portType;
      this.publication_portType = publication_portType;
    }
    catch (Exception e) {
      throw new RuntimeWrappedException("Initialization failed !", e);
    }
    
  }

  /**
   * Publishes the wsdl mapping of the given request.
   * 
   * @param publish_wsdl
   * @return WsdlDetail
   * @throws UDDIException
   */
  public WsdlDetail save(Publish_wsdl publish_wsdl) throws UDDIException {
    // check if mapping specified
    checkWsdlMapping(publish_wsdl.getWsdlDetail().getWsdlMapping());

    // process default values of publishing method
    prepareWsdlDetail(publish_wsdl.getWsdlDetail());

    // select uddi mapping of the wsdl document 
    WsdlMapping wsdlMapping = publish_wsdl.getWsdlDetail().getWsdlMapping();

    // select mapping of wsdl types to uddi objects    
    WsdlTypeHolder wsdl2uddiMapping = new WsdlTypeHolder();
    
    // assign wsdl types to mapping of uddi objects
    assignWsdlTypes(wsdlMapping, inquiry_portType, 
                    publication_portType, wsdl2uddiMapping, 
                    publish_wsdl.getAuthInfo());
    
    // resolve mapping
    resolveWsdlMapping(wsdl2uddiMapping);

    // check if mapping is exact
    if (wsdl2uddiMapping.isExactMapping() == false) {
      // Raised before anything is written, so an inexact mapping leaves the registry unchanged.
      throw new UDDIException(UDDIException.E_unsupported,
        Wsdl2uddiV2ResourceBundle.getString("ERROR_30004_Invalid_mapping_P2", new String[]{"publish", getDefinition().getDocumentBaseURI()}));
    }
    
    // perform dump of type to tModelDetail (portType binding service port)
    dumpWsdlTypesMapping(publish_wsdl.getAuthInfo(),
                         wsdlMapping, wsdl2uddiMapping);
    
    // This is the request's own WsdlDetail, updated in place with the tModel, service and binding
    // keys assigned while saving.
    return publish_wsdl.getWsdlDetail();  
  }

  /**
   * Check if element of type WsdlMapping is specified.
   * 
   * @param wsdlMapping
   * @throws UDDIException
   */
  private void checkWsdlMapping(WsdlMapping wsdlMapping) throws UDDIException {
    if (wsdlMapping == null) {
      // A missing mapping is reported as 10050 before any defaults or lookups touch it.
      throw new UDDIException(UDDIException.E_unsupported, Wsdl2uddiV2ResourceBundle.getString("ERROR_30009_Unspecified_structure_P1", "WsdlMapping"));
    }
  }

  /**
   * Method propagates tModelDetails depending on publication method.
   * 
   * @param authInfo
   * @param wsdlMapping
   * @param wsdlTypeHolder
   * @throws UDDIException
   */
  private void dumpWsdlTypesMapping(String authInfo, WsdlMapping wsdlMapping, WsdlTypeHolder wsdlTypeHolder) throws UDDIException {
    try {
      TransactionManager transMan = ApiManager.getApiManager().getDatabase().getTransactionManager();
      // The flag stays false on any exception, including a UDDIException from the dump, so the
      // finally block rolls back everything written by all three phases.
      boolean ok = false;
      // Begun outside the inner try, so a failure to begin does not trigger a rollback.
      transMan.beginReadWrite();
      try {
        //Actual dumping
        dumpWsdlTypesMappingInternal(authInfo, wsdlMapping, wsdlTypeHolder);
        // Commits only after portTypes, bindings and services have all been saved.
        transMan.commit();
        ok = true;
      } finally {
        if (!ok) {
          transMan.rollback();
        }
      }
    } catch (SQLException ex) {
      log.error("SQLException", ex);
      // Logged and rethrown as the generic 10500. The inner finally has already rolled back.
      throw new UDDIException(UDDIException.E_fatalError);
    } catch (DatabaseCoreException ex) {
      log.error("DatabaseCoreException", ex);
      throw new UDDIException(UDDIException.E_fatalError);
    }    
  }

  /**
   * Method propagates tModelDetails depending on publication method.
   * 
   * @param authInfo
   * @param wsdlMapping
   * @param wsdl2uddiMapping
   * @throws UDDIException
   */
  private void dumpWsdlTypesMappingInternal(String authInfo, WsdlMapping wsdlMapping, WsdlTypeHolder wsdl2uddiMapping) throws UDDIException {
    // portTypes
    PortTypeTranslator portTypelTranslator = PortTypeTranslator.getReference(inquiry_portType, publication_portType);
    // Port types go first because the binding phase reads their tModelKeys back from wsdlMapping
    // through getPortTypeTModel.
    dumpPortTypeMapping(authInfo, wsdlMapping, wsdl2uddiMapping, portTypelTranslator);

    // bindings
    BindingTranslator bindingTranslator = BindingTranslator.getReference(inquiry_portType, publication_portType);
    // Bindings must precede services, since each port looks up both its binding and its portType
    // tModelKey from wsdlMapping.
    dumpBindingMapping(authInfo, wsdlMapping, wsdl2uddiMapping, bindingTranslator);

    // businessservices
    ServiceTranslator serviceTranslator = ServiceTranslator.getReference(inquiry_portType, publication_portType);
    PortTranslator portTranslator = PortTranslator.getReference();
    dumpServiceMapping(authInfo, wsdlMapping, wsdl2uddiMapping, serviceTranslator, portTranslator);
  }

  /**
   * Hides the authInfo token in a request dump meant for the log.
   * 
   * @param xml
   * @param authInfo
   * @return xml without the authInfo value
   */
  private static String maskAuthInfo(String xml, String authInfo) {
    // An empty token is returned untouched because String.replace with an empty target inserts the
    // mask at every position, so "ab" would become "***a***b***".
    if (xml == null || authInfo == null || authInfo.length() == 0) {
      return xml;
    }
    // Every occurrence of the token is masked, not just the first.
    return xml.replace(authInfo, "***");
  }
 
  /**
   * Method generates tModels to be saved for
   * save_tModel publication reusePair.
   * 
   * @param authInfo
   * @param wsdlMapping
   * @param wsdl2uddiMapping
   * @throws UDDIException
   */
  private void dumpPortTypeMapping(String authInfo,
    WsdlMapping wsdlMapping, WsdlTypeHolder wsdl2uddiMapping,
    PortTypeTranslator portTypelTranslator) throws UDDIException {
    try {
        //create a bag of tModels which don't exist
        Save_tModel save_tModel = new Save_tModel();
        // Marks the request as UDDI version 2.
        save_tModel.setGeneric("2.0");
        if (authInfo != null) save_tModel.setAuthInfo(authInfo);
        PortTypeArrayList portTypeArrayList = wsdlMapping.getPortTypes().getPortTypeArrayList();
        PortTypeArrayListIterator iterator = portTypeArrayList.portTypeArrayListIterator();
        PortType portType = null;
        TModel tModel = null;
        java.util.List savedPortTypes = new java.util.ArrayList();
        
        while (iterator.hasNext()) {
          portType = iterator.next();
    
          // Ignored entries are removed from the list itself, so they are neither translated nor
          // paired with saved tModels afterwards.
          if (PublishingMethod.ignore.equals(portType.getPublishingMethod())) {
            iterator.remove();
            continue;
          } 
    
          //obtain port type from input wsdl mapping
          javax.wsdl.PortType wsdlPortType = getPortType(new QName(portType.getNamespace(), portType.getName()));
          // Without a mapping map, every portType is treated as having no existing tModel.
          tModel = (wsdl2uddiMapping.getPortTypesForMapping() == null) ? null :
                   (TModel)wsdl2uddiMapping.getPortTypesForMapping().get(wsdlPortType);
          
          if (tModel == null) {
    
            if (PublishingMethod.reuse.equals(portType.getPublishingMethod()) &&
                ((portType.getTModelKey() == null) || (portType.getTModelKey().length() == 0))) {
              //reset publishing method to create if correponding tModel was not specified
              portType.setPublishingMethod(PublishingMethod.create);
            }
            
            //perform translation
            if ((tModel = portTypelTranslator.translate(definition, wsdlPortType, portType)) != null) {
              save_tModel.addTModel(tModel);
              savedPortTypes.add(portType);
            }
          } else {
            // An existing tModel named in the own or explicit mapping is attached and translated
            // again so it is re-saved. Otherwise only its key is copied, and nothing is saved for
            // this portType.
            if (((wsdl2uddiMapping.getOwnPortTypeMapping() != null) && (wsdl2uddiMapping.getOwnPortTypeMapping().get(wsdlPortType) != null)) || 
                ((wsdl2uddiMapping.getPortTypeMapping() != null) && (wsdl2uddiMapping.getPortTypeMapping().get(wsdlPortType) != null))) {
              portType.setTModel(tModel);
              if ((tModel = portTypelTranslator.translate(definition, wsdlPortType, portType)) != null) {
                save_tModel.addTModel(tModel);
                savedPortTypes.add(portType);
              }
            } else {
              //set portType tModelKey from tModel
              portType.setTModelKey(tModel.getTModelKey());
            }
          }
        }
    
        //there are/is tModel/tModels for saving
        if (save_tModel.getTModelArrayList() != null) {
          // The auth token is masked before the request XML reaches the log.
          log.debug("Try to save wsdl:portTypes TModels" + maskAuthInfo(save_tModel.toXML(), authInfo));
    
          //perform save tModel
          TModelDetail tModelDetail = publication_portType.save_tModel(save_tModel);
          if (tModelDetail != null) {
            // Normalized before its tModel list is read.
            tModelDetail.normalize();
    
            //obtain saved tModel
            TModelArrayListIterator tModelArrayListIterator = tModelDetail.getTModelArrayList().tModelArrayListIterator();
            // Saved tModels are matched by position to the portTypes whose tModels were added to
            // the request. The loop stops at the shorter of the two, and each match overwrites
            // that portType's tModelKey.
            java.util.Iterator savedIterator = savedPortTypes.iterator();
    
            //iterate throw all saved tModels
            while (tModelArrayListIterator.hasNext() && savedIterator.hasNext()) {
              portType = (PortType)savedIterator.next();
              tModel = tModelArrayListIterator.next();
    
              //set portType tModelKey from tModel
              portType.setTModelKey(tModel.getTModelKey());
            }
          }
        }
    } catch (InvalidParameterException e) {
      log.error("InvalidParameterException", e);
      throw new UDDIException(UDDIException.E_fatalError);
    }
  }

  /**
   * Method generates tModels to be saved for
   * save_tModel publication reusePair.
   * 
   * @param authInfo
   * @param wsdlMapping
   * @param wsdl2uddiMapping
   * @throws UDDIException
   */
  private void dumpBindingMapping(String authInfo,
    WsdlMapping wsdlMapping, WsdlTypeHolder wsdl2uddiMapping,
    BindingTranslator bindingTranslator) throws UDDIException {
    try {
        //create a bag of tModels which don't exist
        Save_tModel save_tModel = new Save_tModel();
        save_tModel.setGeneric("2.0");
        if (authInfo != null) save_tModel.setAuthInfo(authInfo);
        BindingArrayList bindingArrayList = wsdlMapping.getBindings().getBindingArrayList();
        BindingArrayListIterator iterator = bindingArrayList.bindingArrayListIterator();
        Binding binding = null;
        String portTypeTModel = null;
        TModel tModel = null;
        java.util.List savedBindings = new java.util.ArrayList();
        
        while (iterator.hasNext()) {
          binding = iterator.next();
    
          // As with portTypes, ignored bindings leave the list and take no part in the later
          // positional pairing.
          if (PublishingMethod.ignore.equals(binding.getPublishingMethod())) {
            iterator.remove();
            continue;
          } 
    
          //obtain binding from input wsdl mapping
          javax.wsdl.Binding wsdlBinding = getBinding(new QName(binding.getNamespace(), binding.getName()));
          // Without a mapping map, every binding is treated as having no existing tModel.
          WsdlBindingHolder binding2TModelMapping = (wsdl2uddiMapping.getBindingsForMapping() == null) ? null :
                                                    (WsdlBindingHolder)wsdl2uddiMapping.getBindingsForMapping().get(wsdlBinding);
          if (binding2TModelMapping == null) {
    
            if (PublishingMethod.reuse.equals(binding.getPublishingMethod()) &&
                ((binding.getTModelKey() == null) || (binding.getTModelKey().length() == 0))) {
              //reset publishing method to create if correponding tModel was not specified
              binding.setPublishingMethod(PublishingMethod.create);
            }
            
            // Reads the key set by the portType phase. It is null when no portType in the mapping
            // has this QName.
            portTypeTModel = getPortTypeTModel(wsdlMapping, wsdlBinding.getPortType());

            //perform translation and treatment according to publish method
            if ((tModel = bindingTranslator.translate(definition, wsdlBinding, binding, portTypeTModel)) != null) {
              save_tModel.addTModel(tModel);
              savedBindings.add(binding);
            }
          } else {
            if (((wsdl2uddiMapping.getOwnBindingMapping() != null) && (wsdl2uddiMapping.getOwnBindingMapping().get(wsdlBinding) != null)) || 
                ((wsdl2uddiMapping.getBindingMapping() != null) && (wsdl2uddiMapping.getBindingMapping().get(wsdlBinding) != null))) {
              // The existing binding tModel and its recorded portType key are reused, so the
              // re-saved tModel keeps its portType reference.
              binding.setTModel(binding2TModelMapping.getBindingTModel());
              portTypeTModel = binding2TModelMapping.getPortTypeTModelKey();
              if ((tModel = bindingTranslator.translate(definition, wsdlBinding, binding, portTypeTModel)) != null) {
                save_tModel.addTModel(tModel);
                savedBindings.add(binding);
              }
            } else {
              //set binding tModelKey from tModel
              binding.setTModelKey(binding2TModelMapping.getBindingTModel().getTModelKey());
            }
          }
        }
    
        //there are/is tModel/tModels for saving
        if (save_tModel.getTModelArrayList() != null) {
          log.debug("Try to save wsdl:binding TModels : " + maskAuthInfo(save_tModel.toXML(), authInfo));
    
          //perform save tModel
          TModelDetail tModelDetail = publication_portType.save_tModel(save_tModel);
          if (tModelDetail != null) {
            tModelDetail.normalize();
    
            //obtain saved tModel
            TModelArrayListIterator tModelArrayListIterator = tModelDetail.getTModelArrayList().tModelArrayListIterator();
            // Saved tModels are paired by position with the bindings whose tModels were added to
            // the request, stopping at the shorter list.
            java.util.Iterator savedIterator = savedBindings.iterator();
    
            //iterate throw all saved tModels
            while (tModelArrayListIterator.hasNext() && savedIterator.hasNext()) {
              binding = (Binding)savedIterator.next();
              tModel = tModelArrayListIterator.next();
    
              //set binding tModelKey from tModel
              binding.setTModelKey(tModel.getTModelKey());
            }
          }
        }
    } catch (InvalidParameterException e) {
      log.error("InvalidParameterException", e);
      throw new UDDIException(UDDIException.E_fatalError);
    }
  }

  /**
   * 
   * @param authInfo
   * @param wsdlMapping
   * @param wsdl2uddiMapping
   * @throws UDDIException
   */
  private void dumpServiceMapping(String authInfo,
    WsdlMapping wsdlMapping, WsdlTypeHolder wsdl2uddiMapping,
    ServiceTranslator serviceTranslator, PortTranslator portTranslator) throws UDDIException {
    try {
      //create a bag of businessservice (services) which don't exist
      Save_service save_service = new Save_service();
      save_service.setGeneric("2.0");
      if (authInfo != null) save_service.setAuthInfo(authInfo);
      ServiceArrayList serviceArrayList = wsdlMapping.getServices().getServiceArrayList();
      ServiceArrayListIterator iterator = serviceArrayList.serviceArrayListIterator();
      Service service = null;
      WsdlServiceHolder serviceMapping = null;
      BusinessService businessService = null;
      String businessKey = null;
      Map portsForMapping = null;
      java.util.List savedServices = new java.util.ArrayList();

      // An empty service list skips both the loop and the save_service call.
      if (serviceArrayList.size() > 0) {

        while (iterator.hasNext()) {
          service = iterator.next();

          if (PublishingMethod.ignore.equals(service.getPublishingMethod())) {
            iterator.remove();
            continue;
          } 

          //obtain all resources for performing translation - service element, mapping for service
          javax.xml.namespace.QName qName;
          // An explicit businessKey wins, otherwise the business entity's key is used. With
          // neither, the request fails with 10050 and the transaction is rolled back, including
          // tModels already saved.
          if (wsdlMapping.getBusinessKey() == null) {
            if ((wsdlMapping.getBusinessEntity() == null) || (wsdlMapping.getBusinessEntity().getBusinessKey() == null)) {
              throw new UDDIException(UDDIException.E_unsupported, Wsdl2uddiV2ResourceBundle.getString("ERROR_30010_Missing_req_element_P2", new String[]{"businessKey", "WsdlMapping"}));
            }
            businessKey = wsdlMapping.getBusinessEntity().getBusinessKey(); 
          } else {
            businessKey = wsdlMapping.getBusinessKey();
          }
          qName = new QName(service.getNamespace(), service.getName());
          javax.wsdl.Service wsdlService = getService(qName);
          serviceMapping = (wsdl2uddiMapping.getServicesForMapping() == null) ? null :
                           (WsdlServiceHolder)wsdl2uddiMapping.getServicesForMapping().get(wsdlService);
          portsForMapping = (serviceMapping == null) ? null : 
                            (serviceMapping.getPortsForMapping());
          if ((serviceMapping == null) && PublishingMethod.reuse.equals(service.getPublishingMethod()) &&
              ((service.getServiceKey() == null) || (service.getServiceKey().length() == 0))) {
            //reset publishing method to create if correponding businessService was not specified
            service.setPublishingMethod(PublishingMethod.create);
          }

          //set physical binding if businessService exists
          if ((serviceMapping != null) && ((businessService = serviceMapping.getBusinessService()) != null) &&
              !PublishingMethod.create.equals(service.getPublishingMethod())) {
            // An existing businessService is attached only when the method is not create, so a
            // create request is not given the existing service here.
            service.setBusinessService(businessService);
          }

          //process all resources and generate mapping
          //(it creates new businessService or turns existent one to create only phonged bindings)
          //if businessService != null then also specified bindingTemplates must be processed
          if ((businessService = serviceTranslator.translate(wsdlService, service)) != null) {

            //set necessary properties
            businessService.setBusinessKey(businessKey);

            //set service object referenced to BusinessService object
            service.setBusinessService(businessService);

            //add generated businessService to save_service request 
            save_service.addBusinessService(businessService);
            savedServices.add(service);
          }
 
          //now we have to create all save_binding request for each physical binding
          dumpPortMapping(authInfo, wsdlMapping, wsdlService, portsForMapping, businessService, 
                          service, portTranslator);
        }

        // The auth token is masked before the service request reaches the log.
        log.debug("Try to save service : " + maskAuthInfo(save_service.toXML(), authInfo));

        //save all prepared new businessservice / services
        if (save_service.getBusinessServiceArrayList() != null) {
          // The service save is skipped while the request holds no list.
          ServiceDetail serviceDetail = publication_portType.save_service(save_service);
          if (serviceDetail != null) {
            serviceDetail.normalize();

            //obtain businessServiceArrayList
            BusinessServiceArrayList businessServiceArrayList = serviceDetail.getBusinessServiceArrayList();
            if (businessServiceArrayList != null) {
              BusinessServiceArrayListIterator serviceArrayListIterator = businessServiceArrayList.businessServiceArrayListIterator();
              // Returned services are paired by position with the Service entries whose
              // businessServices were added to the request, stopping at the shorter list.
              java.util.Iterator savedIterator = savedServices.iterator();
              PortArrayListIterator portArrayListIterator = null;
    
              while (serviceArrayListIterator.hasNext() && savedIterator.hasNext()) {
                businessService = serviceArrayListIterator.next();
                service = (Service)savedIterator.next();
    
                // Ports marked ignore were already removed in dumpPortMapping, so pairing covers
                // only the ports that were kept.
                portArrayListIterator = (service.getPorts().getPortArrayList() == null) ? null :
                                        service.getPorts().getPortArrayList().portArrayListIterator();
                //copy bindings relations between businessService and Port
                BindingTemplateArrayList bindingTemplateArrayList = businessService.getBindingTemplateArrayList();
                if ((bindingTemplateArrayList != null) && (portArrayListIterator != null)) {
                  BindingTemplateArrayListIterator bindingArrayListIterator = bindingTemplateArrayList.bindingTemplateArrayListIterator();
    
                  // Ports and saved bindingTemplates are paired by position, stopping at the
                  // shorter list.
                  while (portArrayListIterator.hasNext() && bindingArrayListIterator.hasNext()) {
                    Port port = portArrayListIterator.next();
                    BindingTemplate bindingTemplate = bindingArrayListIterator.next();
    
                    //assign saved bindingKey to port
                    port.setBindingKey(bindingTemplate.getBindingKey());
                  }
                }
                //assign saved serviceKey to service
                service.setServiceKey(businessService.getServiceKey());
              }
            }
          }
        }
      }
    } catch (InvalidParameterException e) {
      log.error("InvalidParameterException", e);
      throw new UDDIException(UDDIException.E_fatalError);
    }
  }

  /**
   * 
   * @param authInfo
   * @param wsdlMapping
   * 
   * @throws UDDIException
   */
  private void dumpPortMapping(String authInfo, WsdlMapping wsdlMapping, javax.wsdl.Service wsdlService, Map portsForMapping,
                               BusinessService businessService, Service wsdl2uddiService, PortTranslator portTranslator) throws UDDIException { 
    try {
      //iterate via phonged bindings and create all binding templates to save
      //generate mapping
      PortArrayList portArrayList = wsdl2uddiService.getPorts().getPortArrayList();
      // A null port list means the service has no ports to translate.
      PortArrayListIterator iterator = (portArrayList == null) ? null :
                                       portArrayList.portArrayListIterator();
      if (iterator != null) {
        Port port = null;
        BindingTemplate bindingTemplate = null;
        javax.wsdl.Port wsdlPort = null;
    
        while (iterator.hasNext()) {
          port = iterator.next();
    
          if (PublishingMethod.ignore.equals(port.getPublishingMethod())) {
            // Ignored ports leave the list so they do not shift the later port and bindingTemplate
            // pairing.
            iterator.remove();
            continue;
          } 
    
          //obtain all resources for performing translation - port element, mapping for port
          wsdlPort = wsdlService.getPort(port.getName());
          //get binding template for port if any
          bindingTemplate = (portsForMapping == null) ? null : (BindingTemplate)portsForMapping.get(wsdlPort.getName());
          // Existing bindingTemplates are looked up by the wsdl port name. A reuse request with an
          // empty bindingKey and no existing template falls back to create.
          if ((bindingTemplate == null) && PublishingMethod.reuse.equals(port.getPublishingMethod()) &&
              ((port.getBindingKey() == null) || (port.getBindingKey().length() == 0))) {
            //reset publishing method to create if correponding bindingTemplate was not specified
            port.setPublishingMethod(PublishingMethod.create);
          }
          //assign bindingTemplate to Port management helper
          if (bindingTemplate != null) {
            port.setBindingTemplate(bindingTemplate);
          }
          
          // Both keys come from the earlier phases. Each is null for a portType or binding the
          // mapping does not list.
          String portTypeKey = getPortTypeTModel(wsdlMapping, wsdlPort.getBinding().getPortType());
          String bindingKey = getBindingTModel(wsdlMapping, wsdlPort.getBinding());
    
          //process all resources and generate mapping
          if ((bindingTemplate = portTranslator.translate(wsdlService, wsdlPort, portTypeKey, bindingKey, port)) != null) {
            //we obtained bingTemplate then we have to try to obtain businessServiceObject
            if ((businessService == null) && (wsdl2uddiService != null) && 
                (wsdl2uddiService.getServiceKey() != null) && (wsdl2uddiService.getServiceKey().length() > 0)) {
              // When the service translator produced no new businessService, the existing one is
              // fetched by serviceKey so the bindingTemplate can be attached to it.
              String serviceKey = wsdl2uddiService.getServiceKey();
              businessService = getBusinessServiceByServiceKey(authInfo, serviceKey);
            }
    
            //remove old Port definition if bindingTemplate with the same bindingKey exists
            remove(businessService, bindingTemplate.getBindingKey());
            //add generated bindingTemplate to businessService
            businessService.addBindingTemplate(bindingTemplate);
          }
        }
      }
    } catch (InvalidParameterException e) {
      log.error("InvalidParameterException", e);
      throw new UDDIException(UDDIException.E_fatalError);
    }
  }

  /**
   * 
   * @param authInfo
   * @param serviceKey
   * @return
   * @throws InvalidParameterException
   * @throws UDDIException
   */
  private BusinessService getBusinessServiceByServiceKey(String authInfo, String serviceKey) throws InvalidParameterException, UDDIException {
    //create and set get_serviceDetail message
    Get_serviceDetail get_serviceDetail = new Get_serviceDetail(new StringArrayList(serviceKey), authInfo);

    //invoke get_serviceDetail and obtain serviceDetail
    ServiceDetail serviceDetail = inquiry_portType.get_serviceDetail(get_serviceDetail);
    BusinessServiceArrayList serviceList = serviceDetail.getBusinessServiceArrayList();
    // Only the first returned service is used. The result is null when the detail carries no list.
    return (serviceList == null) ? null : serviceList.get(0);
  }

  /**
   * 
   * @param businessService
   * @param bindingKey
   */
  private void remove(BusinessService businessService, String bindingKey) {
    //create valid bindingTemplateArrayList iterator
    BindingTemplateArrayListIterator iterator = null;
    if ((businessService != null) && 
        (businessService.getBindingTemplateArrayList() != null)) {
      iterator = businessService.getBindingTemplateArrayList().bindingTemplateArrayListIterator();
    }
    if (iterator != null) {
      //locate bindingTemplate with the given bindingKey and remove it
      BindingTemplate bt2Remove = null;
      while (iterator.hasNext()) {
        bt2Remove = iterator.next();
        // Keys compare case-insensitively. A null bindingKey removes nothing.
        if ((bindingKey != null) && bindingKey.equalsIgnoreCase(bt2Remove.getBindingKey())) {
          businessService.getBindingTemplateArrayList().remove(bt2Remove);
          // The loop exits right after removing from the list under iteration, so the iterator is
          // not advanced past the change. Only the first match is removed.
          break;
        }
      }
    }
  }

  /**
   * 
   * @param wsdlMapping
   * @param wsdlBinding
   * @return
   */
  private String getBindingTModel(WsdlMapping wsdlMapping, javax.wsdl.Binding wsdlBinding) {
    //initialization
    String key = null;
    
    //obtain appropriate binding
    if ((wsdlMapping.getBindings() != null) && (wsdlMapping.getBindings().getBindingArrayList() != null)) {
      BindingArrayListIterator iterator = wsdlMapping.getBindings().getBindingArrayList().bindingArrayListIterator();
      Binding binding = null;
      while (iterator.hasNext()) {
        binding = iterator.next();
        // Both local name and namespace must match. The first match wins, and null is returned
        // when none matches or the mapping has no bindings.
        if (wsdlBinding.getQName().getLocalPart().equals(binding.getName()) && 
            wsdlBinding.getQName().getNamespaceURI().equals(binding.getNamespace())) {
          //obtain binding tModelKey
          key = binding.getTModelKey();
          //stop search
          break;
        }
      }
    }
    return key;
  }

  /**
   * 
   * @param wsdlMapping
   * @param wsdlPortType
   * @return
   */
  private String getPortTypeTModel(WsdlMapping wsdlMapping, javax.wsdl.PortType wsdlPortType) {
    //initialization
    String key = null;
    
    //obtain appropriate portType
    if ((wsdlMapping.getPortTypes() != null) && (wsdlMapping.getPortTypes().getPortTypeArrayList() != null)) {
      PortTypeArrayListIterator iterator = wsdlMapping.getPortTypes().getPortTypeArrayList().portTypeArrayListIterator();
      PortType portType = null;
      while (iterator.hasNext()) {
        portType = iterator.next();
        // Both local name and namespace must match. The first match wins, and null is returned
        // when none matches or the mapping has no portTypes.
        if (wsdlPortType.getQName().getLocalPart().equals(portType.getName()) && 
            wsdlPortType.getQName().getNamespaceURI().equals(portType.getNamespace())) {
          //obtain portType tModelKey
          key = portType.getTModelKey();
          //stop search
          break;
        }
      }
    }
    return key;
  }
  
}
