/*
 * Resolves a service or binding key to a parsed WSDL through a UDDI version 3 inquiry endpoint,
 * then rewrites the SOAP addresses in it. getDefinition picks one binding template and fetches the
 * detail of all its tModels in one call. It hands the first overview URL found, together with the
 * binding's access point, to read, which parses the document and patches the ports. read is also
 * the shared last step of the v2 helper.
 */
package com.ixretia.wasp.transport.uddi;

import com.garnetor.wsdl.util.WSDLUtil;

import java.util.Iterator;

import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.soap.SOAPAddress;

import org.ixretia.uddi.client.v3.UDDI_Inquiry_PortType;
import org.ixretia.uddi.client.v3.ext.UDDIInquiryStub;
import org.ixretia.uddi.client.v3.struct.BindingTemplate;
import org.ixretia.uddi.client.v3.struct.BindingTemplateArrayList;
import org.ixretia.uddi.client.v3.struct.BusinessServiceArrayList;
import org.ixretia.uddi.client.v3.struct.Get_bindingDetail;
import org.ixretia.uddi.client.v3.struct.Get_serviceDetail;
import org.ixretia.uddi.client.v3.struct.Get_tModelDetail;
import org.ixretia.uddi.client.v3.struct.OverviewDoc;
import org.ixretia.uddi.client.v3.struct.OverviewDocArrayList;
import org.ixretia.uddi.client.v3.struct.TModel;
import org.ixretia.uddi.client.v3.struct.TModelArrayList;
import org.ixretia.uddi.client.v3.struct.TModelInstanceInfoArrayList;

/**
 * Finds a service's WSDL through a UDDI v3 registry: the binding template (the binding key's, or
 * the service's first), the WSDL named by the overview URL of its tModels, with the ports' SOAP
 * address set to the binding's access point.
 */
class DefinitionHelperV3 {

  private DefinitionHelperV3() {
  }

  /**
   * Returns the definition, or null when the registry has no binding or no WSDL for the keys.
   */
  static Definition getDefinition(String serviceKey, String bindingKey, String inquiryUrl) throws WSDLException {
    try {
      // The stub is obtained on each call from the inquiry URL; this class keeps no registry
      // connection.
      UDDI_Inquiry_PortType inquiry = UDDIInquiryStub.getInstance(inquiryUrl);
      BindingTemplate binding = null;
      // A non-empty binding key takes precedence and the service key is not used. Otherwise the
      // first binding of the first returned service is taken, and any further bindings or services
      // are ignored.
      if (bindingKey != null && bindingKey.length() > 0) {
        Get_bindingDetail get = new Get_bindingDetail();
        get.addBindingKey(bindingKey);
        BindingTemplateArrayList bindings = inquiry.get_bindingDetail(get).getBindingTemplateArrayList();
        if (bindings != null && bindings.size() > 0) {
          binding = bindings.get(0);
        }
      } else {
        Get_serviceDetail get = new Get_serviceDetail();
        get.addServiceKey(serviceKey);
        BusinessServiceArrayList services = inquiry.get_serviceDetail(get).getBusinessServiceArrayList();
        if (services != null && services.size() > 0) {
          BindingTemplateArrayList bindings = services.get(0).getBindingTemplateArrayList();
          if (bindings != null && bindings.size() > 0) {
            binding = bindings.get(0);
          }
        }
      }
      if (binding == null || binding.getTModelInstanceInfoArrayList() == null) {
        return null;
      }
      // No access point, or one without a value, gives a null address, so read leaves the WSDL's
      // own addresses.
      String address = binding.getAccessPoint() == null ? null : binding.getAccessPoint().getValue();
      TModelInstanceInfoArrayList infos = binding.getTModelInstanceInfoArrayList();
      // One tModel detail request carries every key of the binding's instance infos.
      Get_tModelDetail getTModels = new Get_tModelDetail();
      for (int i = 0; i < infos.size(); i++) {
        getTModels.addTModelKey(infos.get(i).getTModelKey());
      }
      TModelArrayList tModels = inquiry.get_tModelDetail(getTModels).getTModelArrayList();
      for (int i = 0; tModels != null && i < tModels.size(); i++) {
        TModel tModel = tModels.get(i);
        // A v3 tModel can carry several overview documents. They are scanned in order, tModel by
        // tModel, and the first with a non-null URL value is read. For example, tModel 1 with no
        // docs and tModel 2 with docs [no URL, a URL] yields the URL of tModel 2's second doc.
        OverviewDocArrayList docs = tModel.getOverviewDocArrayList();
        for (int j = 0; docs != null && j < docs.size(); j++) {
          OverviewDoc doc = docs.get(j);
          if (doc.getOverviewURL() != null && doc.getOverviewURL().getValue() != null) {
            return read(doc.getOverviewURL().getValue(), address);
          }
        }
      }
      return null;
    } catch (WSDLException e) {
      throw e;
    } catch (Exception e) {
      throw new WSDLException(WSDLException.OTHER_ERROR, "UDDI v3 inquiry at " + inquiryUrl + " failed: " + e, e);
    }
  }

  /**
   * Reads the WSDL at wsdlUrl and points the SOAP addresses of its ports at address (when given).
   */
  static Definition read(String wsdlUrl, String address) throws WSDLException {
    // The cast picks the readWSDL overload whose first argument is a String; the document is
    // fetched from wsdlUrl.
    Definition def = WSDLUtil.readWSDL((String) null, wsdlUrl);
    // The definition is changed in memory only. Every SOAPAddress element of every port of every
    // service gets the same location, and other extensibility elements are left alone.
    if (address != null) {
      for (Iterator s = def.getServices().values().iterator(); s.hasNext();) {
        Service service = (Service) s.next();
        for (Iterator p = service.getPorts().values().iterator(); p.hasNext();) {
          Port port = (Port) p.next();
          for (Iterator e = port.getExtensibilityElements().iterator(); e.hasNext();) {
            Object element = e.next();
            if (element instanceof SOAPAddress) {
              ((SOAPAddress) element).setLocationURI(address);
            }
          }
        }
      }
    }
    return def;
  }
}
