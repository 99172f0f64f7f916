package com.ixretia.uddi.publishing.v2.validation.service;

import java.util.Iterator;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIObject;
import org.ixretia.uddi.client.v2.UDDIException;
import org.ixretia.uddi.client.v2.struct.BindingTemplate;
import org.ixretia.uddi.client.v2.struct.BusinessEntity;
import org.ixretia.uddi.client.v2.struct.BusinessService;
import org.ixretia.uddi.client.v2.struct.DispositionReport;
import org.ixretia.uddi.client.v2.struct.ErrInfo;
import org.ixretia.uddi.client.v2.struct.PublisherAssertion;
import org.ixretia.uddi.client.v2.struct.Result;
import org.ixretia.uddi.client.v2.struct.TModel;

/**
 * A publish-time validator of UDDI v2 entities. validate(entity) runs the check of the
 * entity's kind (a business entity's services and a service's binding templates are checked
 * too) and returns the dispositionReport the checks filled: no result means the entity passed.
 * A validator overrides the checks of the kinds it cares about; the others pass.
 */
public abstract class AbstractValidator {

    /**
     * @param entity a businessEntity, businessService, bindingTemplate, tModel or
     *            publisherAssertion
     * @return the report, with a result for each error found
     */
    public DispositionReport validate(UDDIObject entity) throws UDDIException {
        DispositionReport report = new DispositionReport();
        validateEntity(entity, report);
        return report;
    }

    private void validateEntity(UDDIObject entity, DispositionReport report) throws UDDIException {
        if (entity instanceof BusinessEntity) {
            BusinessEntity business = (BusinessEntity) entity;
            validate(business, report);
            if (business.getBusinessServiceArrayList() != null) {
                for (Iterator it = business.getBusinessServiceArrayList().iterator(); it.hasNext();) {
                    validateEntity((UDDIObject) it.next(), report);
                }
            }
        } else if (entity instanceof BusinessService) {
            BusinessService service = (BusinessService) entity;
            validate(service, report);
            if (service.getBindingTemplateArrayList() != null) {
                for (Iterator it = service.getBindingTemplateArrayList().iterator(); it.hasNext();) {
                    validate((BindingTemplate) it.next(), report);
                }
            }
        } else if (entity instanceof BindingTemplate) {
            validate((BindingTemplate) entity, report);
        } else if (entity instanceof TModel) {
            validate((TModel) entity, report);
        } else if (entity instanceof PublisherAssertion) {
            validate((PublisherAssertion) entity, report);
        }
    }

    protected void validate(BusinessEntity businessEntity, DispositionReport dispReport) throws UDDIException {
    }

    protected void validate(BusinessService businessService, DispositionReport dispReport) throws UDDIException {
    }

    protected void validate(BindingTemplate bindingTemplate, DispositionReport dispReport) throws UDDIException {
    }

    protected void validate(TModel tModel, DispositionReport dispReport) throws UDDIException {
    }

    protected void validate(PublisherAssertion publisherAssertion, DispositionReport dispReport)
            throws UDDIException {
    }

    /**
     * @return a result of the error number with the message as its errInfo
     */
    protected Result createResult(int errno, String message) throws UDDIException {
        try {
            Result result = new Result();
            result.setErrno(errno);
            result.setErrInfo(new ErrInfo(org.ixretia.uddi.client.UDDIException.errorName(errno), message));
            return result;
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }
    }
}
