/*
 * Checks, during tModel publishing, that each transport categorization reference on a tModel names
 * an existing tModel that is categorized as a transport. The tModel validate method selects those
 * references from the category bag. For each one, the private check queries the shared Find
 * backend with find_tModel for tModels that carry the transport category value, then looks for the
 * reference's key value among the returned keys. A miss adds an invalid-value result to the
 * disposition report instead of throwing, so every reference is checked. Business entities,
 * services, binding templates and publisher assertions pass without adding any result.
 */
package com.ixretia.uddi.wsdl2uddi.v2.validation;

import com.garnetor.debug.Category;
import com.ixretia.uddi.database.ApiManager;
import com.ixretia.uddi.database.DatabaseCoreException;
import com.ixretia.uddi.inquiry.v2.backend.Find;
import com.ixretia.uddi.publishing.v2.util.UDDIPublishingV2Bundle;
import com.ixretia.uddi.publishing.v2.validation.service.AbstractValidator;

import java.util.Iterator;

import org.garnetor.util.RuntimeWrappedException;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.v2.UDDIException;
import org.ixretia.uddi.client.v2.struct.BindingTemplate;
import org.ixretia.uddi.client.v2.struct.BusinessEntity;
import org.ixretia.uddi.client.v2.struct.BusinessService;
import org.ixretia.uddi.client.v2.struct.CategoryBag;
import org.ixretia.uddi.client.v2.struct.DispositionReport;
import org.ixretia.uddi.client.v2.struct.Find_tModel;
import org.ixretia.uddi.client.v2.struct.KeyedReference;
import org.ixretia.uddi.client.v2.struct.KeyedReferenceArrayList;
import org.ixretia.uddi.client.v2.struct.PublisherAssertion;
import org.ixretia.uddi.client.v2.struct.TModel;
import org.ixretia.uddi.client.v2.struct.TModelInfoArrayListIterator;
import org.ixretia.uddi.client.v2.struct.TModelList;
import org.ixretia.uddi.client.wsdl2uddi.v2.util.WsdlTModelConstants;

public class TransportCategorizationValidator extends AbstractValidator {

    private static Category log = Category.getCategory("wsdl2uddi_v2." + TransportCategorizationValidator.class.getName());

    /**
     * Resolved once when the class loads and shared by every instance for its category queries.
     */
    private static Find find;

    static {
        // A lookup failure is logged and rethrown unchecked, so loading the class fails and no
        // validator of this type exists.
        try {
            ApiManager apiManager = ApiManager.getApiManager();
            find = (Find) apiManager.getApiInstance(Find.class.getName());
        } catch (DatabaseCoreException dce) {
            String message = UDDIPublishingV2Bundle.getString("ERROR_27131_GetBackendNotFound");
            log.error(message, dce);
            throw new RuntimeWrappedException(message, dce);
        }
    }

    protected void validate(BusinessEntity businessEntity, DispositionReport response) throws UDDIException {
    }

    protected void validate(BusinessService businessService, DispositionReport response) throws UDDIException {
    }

    protected void validate(BindingTemplate bindingTemplate, DispositionReport response) throws UDDIException {
    }

    /**
	 * Parse transport categorization categories.
	 * Each category must hold the key of an existing tModel
	 * categorized as transport.
	 *
	 * @param tModel tModel to validate
	 * @param response report collecting validation errors
	 * @exception UDDIException
	 */
    protected void validate(TModel tModel, DispositionReport response) throws UDDIException {
        CategoryBag categoryBag = tModel.getCategoryBag();

        if (categoryBag != null) {

            KeyedReferenceArrayList krs = categoryBag.getKeyedReferenceArrayList();

            if (krs != null) {

                Iterator iter = krs.iterator();

                while (iter.hasNext()) {
                    KeyedReference kr = (KeyedReference) iter.next();

                    // Only references under the transport categorization tModel key, compared
                    // ignoring case, are checked; every other reference in the bag is ignored.
                    if (WsdlTModelConstants.TRANSPORT_CATEGORIZATION.getTModelKey().equalsIgnoreCase(kr.getTModelKey())) {

                        validate(kr, response);
                    }
                }
            }
        }
    }

    private void validate(KeyedReference kr, DispositionReport response) throws UDDIException {
        String keyValue = kr.getKeyValue();
        // Cleared only when the query result contains the key value, so an empty or missing result
        // list yields an error.
        boolean error = true;

        try {
            // The query bag holds one keyed reference: the fixed tModel key set below, with the
            // value transport.
            CategoryBag categoryBag = new CategoryBag();
            KeyedReference kr2 = new KeyedReference();
            kr2.setTModelKey("uuid:c1acf26d-9672-4404-9d70-39b756e62ab4");
            kr2.setKeyValue("transport");
            categoryBag.addKeyedReference(kr2);
            Find_tModel findTModel = new Find_tModel();
            // The query is issued under the 2.0 generic.
            findTModel.setGeneric("2.0");
            findTModel.setCategoryBag(categoryBag);
            TModelList tModelInfos = find.find_tModel(findTModel, null);
            // A result without an info list leaves the iterator null, which the check treats as no
            // match.
            TModelInfoArrayListIterator iterator = (tModelInfos.getTModelInfoArrayList() != null) ? tModelInfos.getTModelInfoArrayList().tModelInfoArrayListIterator() : null;
            if (iterator != null) {
                while (iterator.hasNext()) {
                    // Keys are compared ignoring case. For example, a key value of uuid:ABC
                    // matches a found key of uuid:abc.
                    if (keyValue.equalsIgnoreCase(iterator.next().getTModelKey())) {
                        error = false;
                        break;
                    }
                }
            }
        } catch (InvalidParameterException e) {
            // A rejected query parameter is treated as no match rather than being propagated.
            error = true;
        }
        if (error) {
            // The message names both the offending key value and the whole reference as XML.
            String message = UDDIPublishingV2Bundle.getString("ERROR_INVALID_VALUE_KeyValue", new String[] { keyValue, kr.toXML() });
            response.addResult(createResult(UDDIException.E_invalidValue, message));
        }
    }

    protected void validate(PublisherAssertion publisherAssertion, DispositionReport response) throws UDDIException {
    }
}
