/*
 * Stand-in for the registry server's UDDI v2 value set validation service (the outside UDDI
 * registry program is not in the tree), written from the client's stub: UDDIValidateValuesStub's
 * local mode loads this class by name and calls getApiInstance(); the registry endpoint serves
 * it over SOAP.
 */
package com.ixretia.uddi.server.v2;

import com.ixretia.uddi.server.ValueSets;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.v2.UDDIException;
import org.ixretia.uddi.client.v2.struct.BusinessEntity;
import org.ixretia.uddi.client.v2.struct.BusinessService;
import org.ixretia.uddi.client.v2.struct.DispositionReport;
import org.ixretia.uddi.client.v2.struct.ErrInfo;
import org.ixretia.uddi.client.v2.struct.KeyedReference;
import org.ixretia.uddi.client.v2.struct.KeyedReferenceArrayList;
import org.ixretia.uddi.client.v2.struct.Result;
import org.ixretia.uddi.client.v2.struct.ResultArrayList;
import org.ixretia.uddi.client.v2.struct.TModel;
import org.ixretia.uddi.client.v2.struct.Validate_values;
import org.ixretia.uddi.client.vv.v2.ValidateValues;

/**
 * Checks the category and identifier references of the entities given against the checked value
 * sets: a reference to a checked value set with a value outside it is refused with
 * E_invalidValue; references to other value sets pass.
 */
public class ValidateValuesImpl implements ValidateValues {

    private static final ValidateValuesImpl instance = new ValidateValuesImpl();

    public static ValidateValues getApiInstance() {
        return instance;
    }

    public DispositionReport validate_values(Validate_values req) throws UDDIException {
        try {
            req.check();
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }
        List refs = new ArrayList();
        if (req.getBusinessEntityArrayList() != null) {
            for (Iterator it = req.getBusinessEntityArrayList().iterator(); it.hasNext();) {
                BusinessEntity business = (BusinessEntity) it.next();
                if (business.getCategoryBag() != null) {
                    add(refs, business.getCategoryBag().getKeyedReferenceArrayList());
                }
                if (business.getIdentifierBag() != null) {
                    add(refs, business.getIdentifierBag().getKeyedReferenceArrayList());
                }
                if (business.getBusinessServiceArrayList() != null) {
                    addServices(refs, business.getBusinessServiceArrayList().iterator());
                }
            }
        }
        if (req.getBusinessServiceArrayList() != null) {
            addServices(refs, req.getBusinessServiceArrayList().iterator());
        }
        if (req.getTModelArrayList() != null) {
            for (Iterator it = req.getTModelArrayList().iterator(); it.hasNext();) {
                TModel tModel = (TModel) it.next();
                if (tModel.getCategoryBag() != null) {
                    add(refs, tModel.getCategoryBag().getKeyedReferenceArrayList());
                }
                if (tModel.getIdentifierBag() != null) {
                    add(refs, tModel.getIdentifierBag().getKeyedReferenceArrayList());
                }
            }
        }
        StringBuffer invalid = new StringBuffer();
        for (Iterator it = refs.iterator(); it.hasNext();) {
            KeyedReference ref = (KeyedReference) it.next();
            if (ValueSets.isChecked(ref.getTModelKey()) && !ValueSets.isValid(ref.getTModelKey(), ref.getKeyValue())) {
                invalid.append(invalid.length() == 0 ? "" : ", ").append(ref.getKeyValue());
            }
        }
        if (invalid.length() > 0) {
            throw new UDDIException(UDDIException.E_invalidValue, "Values not in the checked value set: " + invalid);
        }
        try {
            DispositionReport report = new DispositionReport();
            Result result = new Result();
            result.setErrno(UDDIException.E_success);
            result.setErrInfo(new ErrInfo("E_success", ""));
            report.setResultArrayList(new ResultArrayList(result));
            return report;
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }
    }

    private static void addServices(List refs, Iterator services) {
        while (services.hasNext()) {
            BusinessService service = (BusinessService) services.next();
            if (service.getCategoryBag() != null) {
                add(refs, service.getCategoryBag().getKeyedReferenceArrayList());
            }
        }
    }

    private static void add(List refs, KeyedReferenceArrayList list) {
        if (list != null) {
            for (Iterator it = list.iterator(); it.hasNext();) {
                refs.add(it.next());
            }
        }
    }
}
