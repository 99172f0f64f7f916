package com.ixretia.uddi.wsdl2uddi.v3.validation;

import com.garnetor.debug.Category;
import com.ixretia.uddi.database.ApiManager;
import com.ixretia.uddi.database.DatabaseCoreException;
import com.ixretia.uddi.inquiry.v3.backend.Find;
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
import org.ixretia.uddi.client.v3.struct.Find_tModel;
import org.ixretia.uddi.client.v3.struct.KeyedReference;
import org.ixretia.uddi.client.v3.struct.KeyedReferenceArrayList;
import org.ixretia.uddi.client.v3.struct.PublisherAssertion;
import org.ixretia.uddi.client.v3.struct.TModel;
import org.ixretia.uddi.client.v3.struct.TModelInfo;
import org.ixretia.uddi.client.v3.struct.TModelInfoArrayListIterator;
import org.ixretia.uddi.client.v3.struct.TModelList;
import org.ixretia.uddi.client.wsdl2uddi.v3.util.WsdlTModelConstants;

/**
 * This class validates transport categorization key values of <tt>portType</tt>s and
 * <tt>binding</tt>s.
 */
public class TransportCategorizationValidator extends AbstractValidator {

    /**
     * This category name is a fixed string and is used for this class's error logging.
     */
    private static Category log = Category.getCategory(
        "wsdl2uddi_v3.com.ixretia.uddi.wsdl2uddi.v3.validation.TransportCategorizationValidator");

    /**
     * The Find backend is resolved once, when the class is initialized, and is shared by all
     * instances.
     */
    private static Find find;
    static Class findClassType;

    static {
        try {
            ApiManager am = ApiManager.getApiManager();
            // delegate to Find API backend
            find = (Find)am.getApiInstance((findClassType == null ? findClassType=loadClass("com.ixretia.uddi.inquiry.v3.backend.Find"):findClassType).getName());
        } catch (DatabaseCoreException e) {
            String errorMessage = UDDIPublishingV3Bundle.getString("ERROR_17131_GetBackendNotFound");
            log.error(errorMessage, e);
            // Throwing here fails class initialization, so every later use of this class fails as
            // well.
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
        // NOP because BusinessEntity cannot contain this category
    }

    /**
     * NOP operation for businessService because businessService cannot contain wantedKey reference.
     *
     * @param businessService the businessService to validate
     */
    protected void validate(BusinessService businessService, DispositionReport dispReport)
        throws UDDIException
    {

        // NOP because BusinessService cannot contain this category
    }

    /**
     * NOP operation for bindingTemplate because bindingTemplate cannot contain wantedKey reference.
     *
     * @param bindingTemplate the bindingTemplate to validate
     */
    protected void validate(BindingTemplate bindingTemplate, DispositionReport dispReport)
        throws UDDIException
    {
        // NOP because BindingTemplate cannot contain this category
    }


    /**
     * Validates tModel by calling validation of tModel wsdl specific categorization
     * transport <em>keyedReference</em>s if exists. Adds error result to <em>dispReport</em>
     * if is specified input data
     *
     * @param tModel the tModel to validate
     * @param dispReport disposition report which will hold the errors eventually
     */
    protected void validate(TModel tModel, DispositionReport dispReport)
        throws UDDIException
    {
        // The tModel must not be null. A missing bag or reference list produces no result.
        CategoryBag cb = tModel.getCategoryBag();

        if(cb != null) {
            KeyedReferenceArrayList krs = cb.getKeyedReferenceArrayList();
            if (krs != null) {
                Iterator it = krs.iterator();
                while (it.hasNext()) {
                    KeyedReference kr = (KeyedReference)it.next();
                        
                    // Only transport categorization references are checked, with the tModel key
                    // compared ignoring case. Each one runs its own find_tModel query and may add
                    // its own result.
                    if(WsdlTModelConstants.TRANSPORT_CATEGORIZATION.getTModelKey().equalsIgnoreCase(kr.getTModelKey())) {
                        validate(kr, dispReport);
	                }
                }
            }
        }
    }

    // some tModel is referenced in kr, try to find this tModel and verify, that it represents transport
    private void validate(KeyedReference kr, DispositionReport dispReport)
        throws UDDIException
    {
        String keyValue = kr.getKeyValue();
        String errString = null;

        // This starts as an error, so an empty or absent result list reports the key value as
        // invalid.
        boolean errorFound = true;

        try {
            CategoryBag curCb = new CategoryBag();
            KeyedReference curKr = new KeyedReference();
            // The query selects tModels classified as "transport" in the uddi.org types
            // categorization. The key value must be the key of one of them.
            curKr.setTModelKey("uddi:uddi.org:categorization:types");
            curKr.setKeyValue("transport");
            curCb.addKeyedReference(curKr);

            // lookup tModels categorized as transport
            Find_tModel find_tModel = new Find_tModel();
            find_tModel.setCategoryBag(curCb);
            TModelList tModelList = find.find_tModel(find_tModel, null);


            TModelInfoArrayListIterator itTModelinfo = null;
            // find_tModel may return a list without an info array, which leaves the iterator null.
            if (tModelList.getTModelInfoArrayList() != null) {
                itTModelinfo = tModelList.getTModelInfoArrayList().tModelInfoArrayListIterator();
            }


            if (itTModelinfo != null) {
                FIND:
                while (itTModelinfo.hasNext()) {
                    TModelInfo tModelinfo = itTModelinfo.next();
                    // Keys are compared ignoring case, and the loop stops at the first match.
                    if (keyValue.equalsIgnoreCase(tModelinfo.getTModelKey())) {
                        errorFound = false;
                        break FIND;
                    }
                }
            }

        } catch (InvalidParameterException e) {
            // Invalid input during the query becomes a validation result instead of an exception.
            // A UDDIException from the backend propagates.
            errorFound = true;
        }

        if (errorFound) {
            // create appropriate error
            errString = UDDIPublishingV3Bundle.getString(
                "ERROR_INVALID_VALUE_keyValue", 
                new String[] {keyValue, kr.toXML()});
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
            // This converts the checked exception to an Error so that loadClass can be called from
            // the static initializer expression.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
