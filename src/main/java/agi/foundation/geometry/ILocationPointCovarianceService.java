/*
 * Service interface whose single method hands callers a DynamicCovariance3By3 value.
 */
package agi.foundation.geometry;

public interface ILocationPointCovarianceService {
    DynamicCovariance3By3 getLocationPointCovariance();
}
