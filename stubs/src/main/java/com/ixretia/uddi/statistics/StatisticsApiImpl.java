/*
 * Stand-in for the registry server's statistics API (the outside UDDI registry program is not in
 * the tree), written from the client's stub: StatisticsStub's local mode loads this class by name
 * and calls getApiInstance(); the registry endpoint serves it over SOAP.
 */
package com.ixretia.uddi.statistics;

import com.ixretia.uddi.server.AccessStatistics;
import com.ixretia.uddi.server.RegistryStore;

import java.util.Iterator;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.statistics.StatisticsApi;
import org.ixretia.uddi.statistics.StatisticsException;
import org.ixretia.uddi.statistics.struct.AccessStatisticsDetail;
import org.ixretia.uddi.statistics.struct.ApiStatisticsDetail;
import org.ixretia.uddi.statistics.struct.Get_accessStatistics;
import org.ixretia.uddi.statistics.struct.Get_structureStatistics;
import org.ixretia.uddi.statistics.struct.MethodStatisticsDetail;
import org.ixretia.uddi.statistics.struct.Reset_accessStatistics;
import org.ixretia.uddi.statistics.struct.Structure;
import org.ixretia.uddi.statistics.struct.StructureStatisticsDetail;

/**
 * Access statistics are the calls the registry endpoint counted (AccessStatistics), by API and
 * method, the filter naming one API; structure statistics count the entities of the registry's
 * store.
 */
public class StatisticsApiImpl implements StatisticsApi {

    private static final StatisticsApiImpl instance = new StatisticsApiImpl();

    public static StatisticsApi getApiInstance() {
        return instance;
    }

    public AccessStatisticsDetail get_accessStatistics(Get_accessStatistics body) throws StatisticsException {
        try {
            body.check();
            AccessStatisticsDetail detail = new AccessStatisticsDetail(true);
            for (Iterator it = AccessStatistics.getInstance().read(body.getFilter()).iterator(); it.hasNext();) {
                AccessStatistics.Counter api = (AccessStatistics.Counter) it.next();
                ApiStatisticsDetail apiDetail = new ApiStatisticsDetail(api.name, api.requests, api.exceptions, api.lastCall);
                for (Iterator m = api.methods.values().iterator(); m.hasNext();) {
                    AccessStatistics.Counter method = (AccessStatistics.Counter) m.next();
                    MethodStatisticsDetail methodDetail = new MethodStatisticsDetail();
                    methodDetail.setMethodName(method.name);
                    methodDetail.setRequestCount(method.requests);
                    methodDetail.setExceptionCount(method.exceptions);
                    methodDetail.setLastCall(method.lastCall);
                    apiDetail.addMethodStatisticsDetail(methodDetail);
                }
                detail.addApiStatisticsDetail(apiDetail);
            }
            return detail;
        } catch (InvalidParameterException e) {
            throw new StatisticsException(e);
        }
    }

    public void reset_accessStatistics(Reset_accessStatistics body) throws StatisticsException {
        try {
            body.check();
        } catch (InvalidParameterException e) {
            throw new StatisticsException(e);
        }
        AccessStatistics.getInstance().reset(body.getFilter());
    }

    public StructureStatisticsDetail get_structureStatistics(Get_structureStatistics body) throws StatisticsException {
        RegistryStore store = RegistryStore.getInstance();
        try {
            body.check();
            StructureStatisticsDetail detail = new StructureStatisticsDetail();
            detail.addStructure(new Structure("businessEntity", store.allBusinesses().size()));
            detail.addStructure(new Structure("businessService", store.allServices().size()));
            detail.addStructure(new Structure("bindingTemplate", store.allBindings().size()));
            detail.addStructure(new Structure("tModel", store.allTModels().size()));
            detail.addStructure(new Structure("publisherAssertion", store.allAssertions().size()));
            return detail;
        } catch (InvalidParameterException e) {
            throw new StatisticsException(e);
        }
    }
}
