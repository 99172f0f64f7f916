/*
 * Checks, during tModel publishing, that each wsdl:portType reference category on a tModel points
 * at a stored tModel that carries a portType category value. The tModel validate method walks the
 * category bag and hands each matching keyed reference to a private check. That check loads the
 * referenced tModel through the shared Get backend. When no match is found, it appends an
 * invalid-value result to the disposition report instead of throwing, so every reference in the
 * bag is checked in one pass. The backend is resolved once when the class loads.
 */
package com.ixretia.uddi.wsdl2uddi.v2.validation;

import com.garnetor.debug.Category;
import com.ixretia.uddi.database.ApiManager;
import com.ixretia.uddi.database.DatabaseCoreException;
import com.ixretia.uddi.inquiry.v2.backend.Get;
import com.ixretia.uddi.publishing.v2.util.UDDIPublishingV2Bundle;
import com.ixretia.uddi.publishing.v2.validation.service.AbstractValidator;

import java.util.Iterator;

import org.garnetor.util.RuntimeWrappedException;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.v2.UDDIException;
import org.ixretia.uddi.client.v2.struct.BusinessEntity;
import org.ixretia.uddi.client.v2.struct.BusinessService;
import org.ixretia.uddi.client.v2.struct.CategoryBag;
import org.ixretia.uddi.client.v2.struct.DispositionReport;
import org.ixretia.uddi.client.v2.struct.Get_tModelDetail;
import org.ixretia.uddi.client.v2.struct.KeyedReference;
import org.ixretia.uddi.client.v2.struct.KeyedReferenceArrayList;
import org.ixretia.uddi.client.v2.struct.KeyedReferenceArrayListIterator;
import org.ixretia.uddi.client.v2.struct.TModel;
import org.ixretia.uddi.client.v2.struct.TModelArrayListIterator;
import org.ixretia.uddi.client.v2.struct.TModelDetail;
import org.ixretia.uddi.client.wsdl2uddi.v2.util.WsdlTModelConstants;

public class PortTypeReferenceValidator extends AbstractValidator {

    private static Category log = Category.getCategory("wsdl2uddi_v2." + PortTypeReferenceValidator.class.getName());

    /**
     * Set once by the static initializer and shared by every instance; all lookups of referenced
     * tModels go through it.
     */
    private static Get dbGet;

    static {
        // If the backend cannot be resolved, the error is logged and rethrown unchecked, so class
        // initialization fails and no validator of this type can be created.
        try {
            ApiManager apiManager = ApiManager.getApiManager();
            dbGet = (Get) apiManager.getApiInstance(Get.class.getName());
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

    /**
	 * Parse wsdlPortTypeReferenceTModel outbound categories.
	 * Each category must describe existing tModel identified by tModel key.
	 * Existing tModel must have wsdl:portType Category.
	 *
	 * @param tModel tModel to validate
	 * @param response report collecting validation errors
	 * @exception UDDIException
	 */
    protected void validate(TModel tModel, DispositionReport response) throws UDDIException {
        CategoryBag categoryBag = tModel.getCategoryBag();

        if (categoryBag != null) {
            log.debug(new StringBuffer().append("validate : ").append(categoryBag.toXML()).toString());

            KeyedReferenceArrayList krs = categoryBag.getKeyedReferenceArrayList();

            if (krs != null) {

                Iterator iter = krs.iterator();

                while (iter.hasNext()) {
                    KeyedReference kr = (KeyedReference) iter.next();

                    // Only references under the portType reference tModel key are checked,
                    // compared ignoring case; other categories in the same bag are skipped. For
                    // example, a bag holding such a reference plus a namespace reference triggers
                    // exactly one lookup.
                    if (WsdlTModelConstants.WSDL_PORTTYPE_REFERENCE.getTModelKey().equalsIgnoreCase(kr.getTModelKey())) {

                        validate(kr, response);
                    }
                }
            }
        }
    }

    private void validate(KeyedReference kr, DispositionReport response) throws UDDIException {
        String keyValue = kr.getKeyValue();
        // Starts as failed and is cleared only on a positive match, so an empty lookup result, or
        // stored tModels without categories, produce an error.
        boolean error = true;

        try {
            Get_tModelDetail get_tModelDetail = new Get_tModelDetail();
            // The reference's key value is taken as the key of the tModel to load.
            get_tModelDetail.addTModelKey(keyValue);
            TModelDetail dbTModelDetail = dbGet.get_tModelDetail(get_tModelDetail, null);
            TModelArrayListIterator it = dbTModelDetail.getTModelArrayList().tModelArrayListIterator();
            while (it.hasNext()) {
                TModel dbTModel = it.next();
                // A stored tModel without a category bag or keyed references cannot qualify and is
                // skipped.
                if (dbTModel.getCategoryBag() == null || dbTModel.getCategoryBag().getKeyedReferenceArrayList() == null) {
                    continue;
                }
                KeyedReferenceArrayListIterator ktit = dbTModel.getCategoryBag().getKeyedReferenceArrayList().keyedReferenceArrayListIterator();
                while (ktit.hasNext()) {
                    // Any keyed reference whose value is portType, ignoring case, qualifies; its
                    // tModel key is not compared.
                    if ("portType".equalsIgnoreCase(ktit.next().getKeyValue())) {
                        error = false;
                        break;
                    }
                }
                if (!error) {
                    break;
                }
            }
        } catch (InvalidParameterException e) {
            error = true;
        }
        if (error) {
            // The message names both the offending key value and the whole reference as XML.
            String message = UDDIPublishingV2Bundle.getString("ERROR_INVALID_VALUE_KeyValue", new String[] { keyValue, kr.toXML() });
            response.addResult(createResult(UDDIException.E_invalidValue, message));
        }
    }
}
