package com.ixretia.uddi.wsdl2uddi.v3.validation;

import com.garnetor.debug.Category;
import com.ixretia.uddi.database.ApiManager;
import com.ixretia.uddi.database.DatabaseCoreException;
import com.ixretia.uddi.inquiry.v3.backend.Get;
import com.ixretia.uddi.publishing.v3.util.UDDIPublishingV3Bundle;
import com.ixretia.uddi.publishing.v3.validation.service.AbstractValidator;

import java.util.Iterator;

import org.garnetor.util.RuntimeWrappedException;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.v3.UDDIException;
import org.ixretia.uddi.client.v3.struct.BindingTemplate;
import org.ixretia.uddi.client.v3.struct.BusinessEntity;
import org.ixretia.uddi.client.v3.struct.BusinessService;
import org.ixretia.uddi.client.v3.struct.CategoryBag;
import org.ixretia.uddi.client.v3.struct.DispositionReport;
import org.ixretia.uddi.client.v3.struct.Get_tModelDetail;
import org.ixretia.uddi.client.v3.struct.KeyedReference;
import org.ixretia.uddi.client.v3.struct.KeyedReferenceArrayList;
import org.ixretia.uddi.client.v3.struct.KeyedReferenceArrayListIterator;
import org.ixretia.uddi.client.v3.struct.PublisherAssertion;
import org.ixretia.uddi.client.v3.struct.TModel;
import org.ixretia.uddi.client.v3.struct.TModelArrayListIterator;
import org.ixretia.uddi.client.v3.struct.TModelDetail;
import org.ixretia.uddi.client.wsdl2uddi.v3.util.WsdlTModelConstants;

/**
 * This class validates portTypeReferences keys stored in
 * wsdl tModels. Keys should reference tModels categorized
 * as portType.
 */
public class PortTypeReferenceValidator extends AbstractValidator {

    private static Category log = Category.getCategory(
        "wsdl2uddi_v3.com.ixretia.uddi.wsdl2uddi.v3.validation.PortTypeReferenceValidator"
    );

    /**
     * The Get backend is resolved once, when the class is initialized, and is shared by all
     * instances.
     */
    private static Get dbGet;
    static Class getClassType;

    static {
        try {
            ApiManager am = ApiManager.getApiManager();
            // The Class object is cached in getClassType, so loadClass runs only on the first
            // resolution.
            dbGet =(Get)am.getApiInstance((getClassType == null ? getClassType=loadClass("com.ixretia.uddi.inquiry.v3.backend.Get"):getClassType).getName());
        } catch (DatabaseCoreException e) {
            String errorMessage = UDDIPublishingV3Bundle.getString("ERROR_17131_GetBackendNotFound");
            log.error(errorMessage, e);
            // Throwing from a static initializer fails class initialization. Every later use of
            // this class then fails as well, so validation cannot run without the backend.
            throw new RuntimeWrappedException(errorMessage, e);
        }
    }

    /**
     * NOP operation for businessEntity because businessEntity cannot contain wantedKey reference.
     *
     * @param businessEntity the businessEntity to validate
     */
    protected void validate(BusinessEntity businessEntity, DispositionReport dispReport)
        throws UDDIException
    {
        // NOP because BusinessEntity cannot contain these categories
    }

    /**
     * NOP operation for businessService because businessService cannot contain wantedKey reference.
     *
     * @param businessService the businessService to validate
     */
    protected void validate(BusinessService businessService, DispositionReport dispReport)
        throws UDDIException
    {
        // NOP because BusinessService cannot contain these categories
    }

    /**
     * NOP operation for bindingTemplate because bindingTemplate cannot contain wantedKey reference.
     *
     * @param bindingTemplate the bindingTemplate to validate
     */
    protected void validate(BindingTemplate bindingTemplate, DispositionReport dispReport)
        throws UDDIException
    {
        // NOP because BindingTemplate cannot contain these categories
    }


    /**
     * Validates tModel by calling validation of tModel wsdl specific categorization
     * wantedKey of each <em>keyedReference</em>
     * from <em>categoryBag</em> if exists. Adds error result to <em>dispReport</em>
     * if is specified input data
     *
     * @param tModel the tModel to validate
     * @param dispReport disposition report which will hold the errors eventually
     */
    protected void validate(TModel tModel, DispositionReport dispReport)
        throws UDDIException
    {
        // The tModel must not be null. A missing category bag or reference list means there is
        // nothing to check.
        CategoryBag cb = tModel.getCategoryBag();

        if (cb != null) {
            log.debug("validate : " + cb.toXML());
            KeyedReferenceArrayList krs = cb.getKeyedReferenceArrayList();
            if (krs != null) {
                Iterator it = krs.iterator();
                while (it.hasNext()) {
                    KeyedReference kr = (KeyedReference) it.next();

                    // Only references in the portType reference categorization are checked, with
                    // the tModel key compared ignoring case. Each failing reference adds its own
                    // result to dispReport.
                    if (WsdlTModelConstants.WSDL_PORTTYPE_REFERENCE.getTModelKey().equalsIgnoreCase(kr.getTModelKey())) {
                        validate(kr, dispReport);
                    }

                }
            }
        }

    }

    // some tModel is referenced in kr, try to find this tModel and verify, that it represents porttype
    private void validate(KeyedReference kr, DispositionReport dispReport)
        throws UDDIException
    {
        String keyValue = kr.getKeyValue();

        // This starts as an error, so a lookup that returns no tModel, or no tModel with a
        // portType value, is reported.
        boolean errorFound = true;
        try {

            Get_tModelDetail get_tModelDetail = new Get_tModelDetail();
            get_tModelDetail.addTModelKey(keyValue);
            TModelDetail tModelDetail = dbGet.get_tModelDetail(get_tModelDetail, null);
            TModelArrayListIterator itTModel = tModelDetail.getTModelArrayList().tModelArrayListIterator();
            FIND:
            while (itTModel.hasNext()) {
                TModel tModel = itTModel.next();
                if (tModel.getCategoryBag() != null && tModel.getCategoryBag().getKeyedReferenceArrayList() != null) {
                    KeyedReferenceArrayListIterator ktit =
                            tModel.getCategoryBag().getKeyedReferenceArrayList().keyedReferenceArrayListIterator();
                    while (ktit.hasNext()) {
                        // Only keyValue is compared, ignoring case, whatever categorization tModel
                        // the reference belongs to.
                        if ("portType".equalsIgnoreCase(ktit.next().getKeyValue())) {
                            errorFound = false;
                            // The labelled break leaves both loops at the first match.
                            break FIND;
                        }
                    }
                }
            }

        } catch (InvalidParameterException e) {
            // Invalid input during the lookup is reported as a validation result instead of being
            // thrown. A UDDIException from the backend still propagates.
            errorFound = true;
        }

        if (errorFound) {
            // create appropriate error
            String errString = UDDIPublishingV3Bundle.getString(
                "ERROR_INVALID_VALUE_keyValue",
                new String[]{keyValue, kr.toXML()});
            dispReport.addResult(createResult(20200, errString));
        }

    }


    /**
     * NOP operation for publisherAssertion.
     *
     * @param publisherAssertion the publisherAssertion to validate
     * @param dispReport disposition report which will hold the errors eventually
     */
    protected void validate(PublisherAssertion publisherAssertion, DispositionReport dispReport)
        throws UDDIException
    {
        // nop operation
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            // The checked exception becomes an Error so that loadClass can be used inside the
            // static initializer expression without a try block.
            throw new NoClassDefFoundError(ex.getMessage());
    }
    }
}
