/*
 * Resolves a service or binding key to a parsed WSDL through a UDDI version 2 inquiry endpoint,
 * using two registry calls: binding detail (or service detail), then tModel detail. Reading the
 * document and rewriting its addresses are left to DefinitionHelperV3.read, so both registry
 * versions build the definition the same way. Only the v2 request and result types differ,
 * including an overview document that holds its URL as a plain string.
 */
package com.ixretia.wasp.transport.uddi;

import java.lang.reflect.Proxy;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;

import org.ixretia.uddi.client.v2.Inquire;
import org.ixretia.uddi.client.v2.struct.BindingTemplate;
import org.ixretia.uddi.client.v2.struct.BindingTemplateArrayList;
import org.ixretia.uddi.client.v2.struct.BusinessServiceArrayList;
import org.ixretia.uddi.client.v2.struct.Get_bindingDetail;
import org.ixretia.uddi.client.v2.struct.Get_serviceDetail;
import org.ixretia.uddi.client.v2.struct.Get_tModelDetail;
import org.ixretia.uddi.client.v2.struct.TModel;
import org.ixretia.uddi.client.v2.struct.TModelArrayList;
import org.ixretia.uddi.client.v2.struct.TModelInstanceInfoArrayList;
import org.ixretia.uddi.client.v3.ext.UDDIInquiryStub;

/**
 * Finds a service's WSDL through a UDDI v2 registry, as DefinitionHelperV3 does for v3: the
 * binding template, the overview URL of its tModels, the access point as the ports' address.
 */
class DefinitionHelperV2 {

  private DefinitionHelperV2() {
  }

  /**
   * A non-empty bindingKey wins and serviceKey is then ignored. With a null or empty bindingKey,
   * the first binding template of the first returned service is used. Returns null when no
   * binding, no tModel instance list or no overview URL is found.
   */
  static Definition getDefinition(String serviceKey, String bindingKey, String inquiryUrl) throws WSDLException {
    try {
      // the registry client's SOAP stub serves any inquiry interface
      Inquire inquiry = (Inquire) Proxy.newProxyInstance(Inquire.class.getClassLoader(), new Class[] {Inquire.class},
          new UDDIInquiryStub(inquiryUrl));
      BindingTemplate binding = null;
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
      // Without tModel instance infos there are no keys to ask for, so no WSDL can be located.
      if (binding == null || binding.getTModelInstanceInfoArrayList() == null) {
        return null;
      }
      // A missing access point leaves address null, and read then keeps the addresses written in
      // the WSDL.
      String address = binding.getAccessPoint() == null ? null : binding.getAccessPoint().getValue();
      TModelInstanceInfoArrayList infos = binding.getTModelInstanceInfoArrayList();
      // All tModel keys go in one request; an empty info list still sends it, with no keys.
      Get_tModelDetail getTModels = new Get_tModelDetail();
      for (int i = 0; i < infos.size(); i++) {
        getTModels.addTModelKey(infos.get(i).getTModelKey());
      }
      TModelArrayList tModels = inquiry.get_tModelDetail(getTModels).getTModelArrayList();
      // The first tModel with an overview URL, in the order the registry returns them, decides the
      // WSDL; later ones are not looked at.
      for (int i = 0; tModels != null && i < tModels.size(); i++) {
        TModel tModel = tModels.get(i);
        if (tModel.getOverviewDoc() != null && tModel.getOverviewDoc().getOverviewURL() != null) {
          return DefinitionHelperV3.read(tModel.getOverviewDoc().getOverviewURL(), address);
        }
      }
      return null;
    } catch (WSDLException e) {
      throw e;
    } catch (Exception e) {
      throw new WSDLException(WSDLException.OTHER_ERROR, "UDDI v2 inquiry at " + inquiryUrl + " failed: " + e, e);
    }
  }
}
