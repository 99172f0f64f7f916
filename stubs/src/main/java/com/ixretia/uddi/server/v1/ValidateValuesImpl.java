/*
 * Stand-in for the registry server's UDDI v1 categorization validation service (the outside
 * UDDI registry program is not in the tree), written from the client's stub:
 * UDDIValidateValuesStub's local mode loads this class by name and calls getApiInstance(); the
 * registry endpoint serves it over SOAP.
 */
package com.ixretia.uddi.server.v1;

import com.ixretia.uddi.server.ValueSets;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.v1.UDDIException;
import org.ixretia.uddi.client.v1.struct.DispositionReport;
import org.ixretia.uddi.client.v1.struct.ErrInfo;
import org.ixretia.uddi.client.v1.struct.Result;
import org.ixretia.uddi.client.v1.struct.ResultArrayList;
import org.ixretia.uddi.client.v1.struct.Validate_categorization;
import org.ixretia.uddi.client.vv.v1.ValidateValues;

/**
 * Checks one value of a checked value set: a value outside the set is refused with
 * E_invalidCategory, a value set the registry does not check with E_invalidKeyPassed.
 */
public class ValidateValuesImpl implements ValidateValues {

    private static final ValidateValuesImpl instance = new ValidateValuesImpl();

    public static ValidateValues getApiInstance() {
        return instance;
    }

    public DispositionReport validate_categorization(Validate_categorization req) throws UDDIException {
        try {
            req.check();
        } catch (InvalidParameterException e) {
            throw new UDDIException(e);
        }
        if (!ValueSets.isChecked(req.getTModelKey())) {
            throw new UDDIException(UDDIException.E_invalidKeyPassed,
                    "Value set " + req.getTModelKey() + " is not checked by the registry.");
        }
        if (!ValueSets.isValid(req.getTModelKey(), req.getKeyValue())) {
            throw new UDDIException(UDDIException.E_invalidCategory,
                    "Value " + req.getKeyValue() + " is not in the value set " + req.getTModelKey() + ".");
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
}
