package org.ixretia.uddi.statistics;

import org.ixretia.uddi.statistics.struct.AccessStatisticsDetail;
import org.ixretia.uddi.statistics.struct.Get_accessStatistics;
import org.ixretia.uddi.statistics.struct.Get_structureStatistics;
import org.ixretia.uddi.statistics.struct.Reset_accessStatistics;
import org.ixretia.uddi.statistics.struct.StructureStatisticsDetail;

/**
 * The registry's statistics API: how often its APIs and their methods were called, and how many
 * structures of each kind it holds. See {@link StatisticsStub} for the ways to get one.
 */
public interface StatisticsApi {

    /**
     * Reads the access statistics of the registry's APIs.
     *
     * @param body {@link Get_accessStatistics}, its filter names the APIs wanted (all when null)
     * @return {@link AccessStatisticsDetail}
     * @throws StatisticsException if the statistics cannot be read
     */
    public AccessStatisticsDetail get_accessStatistics(Get_accessStatistics body) throws StatisticsException;

    /**
     * Sets the access statistics of the registry's APIs back to zero.
     *
     * @param body {@link Reset_accessStatistics}, its filter names the APIs reset (all when null)
     * @throws StatisticsException if the statistics cannot be reset
     */
    public void reset_accessStatistics(Reset_accessStatistics body) throws StatisticsException;

    /**
     * Counts the structures the registry holds.
     *
     * @param body {@link Get_structureStatistics}
     * @return {@link StructureStatisticsDetail}
     * @throws StatisticsException if the statistics cannot be read
     */
    public StructureStatisticsDetail get_structureStatistics(Get_structureStatistics body) throws StatisticsException;
}
