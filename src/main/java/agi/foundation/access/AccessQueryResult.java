package agi.foundation.access;

import agi.foundation.IServiceProvider;
import agi.foundation.infrastructure.ServiceHelper;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Represents an access query result which is a combination of
 * time intervals which satisfy a query, and time intervals that are
 * unknown.
 */
public class AccessQueryResult implements IServiceProvider {

    /**
     * Initializes a new instance of the {@link AccessQueryResult} object.
     */
    public AccessQueryResult() {
        this.m_satisfactionIntervals = new TimeIntervalCollection();
        this.m_unknownIntervals = new TimeIntervalCollection();
    }

    /**
     * Initializes a new instance of the {@link AccessQueryResult} object with
     * the given intervals.
     * 
     * @param satisfactionIntervals The satisfaction intervals.
     * @param unknownIntervals the unknown intervals.
     * <p>
     * 
     * <p>Note that the time-interval collections passed into this
     *         constructor are <b>not</b> copied or cloned; whatever references are passed
     *         in are the references to these collections on the resulting
     *         {@link AccessQueryResult}.
     * </p>
     */
    public AccessQueryResult(TimeIntervalCollection satisfactionIntervals, TimeIntervalCollection unknownIntervals) {
        // Both references are stored as given, so later changes through the getters also change
        // the caller's collections.
        this.m_satisfactionIntervals = satisfactionIntervals;
        this.m_unknownIntervals = unknownIntervals;
    }

    /**
     * Gets the intervals during which the query is satisfied.
     */
    public final TimeIntervalCollection getSatisfactionIntervals() {
        // The live collection is returned; callers such as the or-evaluator add intervals to it in
        // place.
        return this.m_satisfactionIntervals;
    }

    /**
     * Gets the intervals during which satisfaction of the query cannot be determined.
     */
    public final TimeIntervalCollection getUnknownIntervals() {
        return this.m_unknownIntervals;
    }

    @Override
    @Nullable
    public Object getService(@Nonnull Class<?> serviceType) {

        if (serviceType == IAccessResultService.class) {
            // Each request creates a new service object wrapping this result.
            return new AccessResultService(this);
        }

        // All other service types are looked up through ServiceHelper on this result.
        return ServiceHelper.locateService(serviceType, this);
    }

    /**
     * Adapter that exposes this result through IAccessResultService.
     */
    private static final class AccessResultService implements IAccessResultService {

        public AccessResultService(AccessQueryResult accessResult) {
            this.setAccessResult(accessResult);
        }

        @Override
        public final AccessQueryResult getAccessResult() {
            return accessResult;
        }

        private final void setAccessResult(AccessQueryResult value) {
            accessResult = value;
        }

        private AccessQueryResult accessResult;
    }

    private TimeIntervalCollection m_satisfactionIntervals;
    private TimeIntervalCollection m_unknownIntervals;
}
