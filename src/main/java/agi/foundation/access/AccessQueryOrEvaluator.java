package agi.foundation.access;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IServiceProvider;
import agi.foundation.ITrackCalculationProgress;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArrayHelper;
import agi.foundation.compatibility.CollectionsHelper;
import agi.foundation.compatibility.Comparison;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.infrastructure.AverageSubCalculationProgress;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.EvaluatorHelper;
import agi.foundation.infrastructure.HierarchicalLogger;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import java.util.ArrayList;

import javax.annotation.Nonnull;

/**
 * Subclass of {@link AccessEvaluator} for evaluating {@link agi.foundation.access.AccessQueryOr} object.
 */
@Deprecated
@Internal
public final class AccessQueryOrEvaluator extends AccessEvaluator {
    /**
     * Initializes a new instance of the AccessQueryOrEvaluator class.
     * 
     * @param group The group in which this evaluator and its sub-evaluators are created.
     * @param accessQuery The access query being evaluated.
     * @param workspace The workspace used to create sub-evaluators.
     * @param debuggingLogger The message logger that will be set on this evaluator.
     */
    public AccessQueryOrEvaluator(@Nonnull final EvaluatorGroup group,
                                  @Nonnull AccessQueryOr accessQuery,
                                  IServiceProvider workspace,
                                  HierarchicalLogger debuggingLogger) {
        super(group);

        if (null == accessQuery) {
            throw new ArgumentNullException("or");
        }

        AccessQuery[] queries = new AccessQuery[accessQuery.getQueries().size()];
        CollectionsHelper.copyTo(accessQuery.getQueries(), queries, 0);

        // Sub-evaluators are ordered by their query's evaluation order, lowest first. evaluate()
        // gives each later sub-evaluator only the time not yet satisfied, so evaluators placed
        // later see less time.
        ArrayHelper.sort(queries, 
                new Comparison<AccessQuery>() {
                    @Override
                    public int invoke(AccessQuery a, AccessQuery b) {
                        return Integer.compare(a.getEvaluationOrder(), b.getEvaluationOrder());
                    }
        });

        this.m_evaluators = new ArrayList<AccessEvaluator>(queries.length);

        for (AccessQuery accessQueryItem : queries) {
            // A nested or-evaluator is replaced by its own sub-evaluators at this position, in
            // their own order; they are not sorted again against the rest.
            this.addSubEvaluator(accessQueryItem.getEvaluator(workspace, group));
        }

        this.setDebuggingLogger(debuggingLogger);
    }

    private AccessQueryOrEvaluator(@Nonnull AccessQueryOrEvaluator source, @Nonnull CopyContext copyContext) {
        super(source, copyContext);
        // The list is copied first, then each entry is remapped through the copy context so the
        // clone refers to copied sub-evaluators.
        this.m_evaluators = new ArrayList<AccessEvaluator>(source.m_evaluators);
        this.updateEvaluatorReferences(copyContext);
    }

    @Override
    public void updateEvaluatorReferences(CopyContext copyContext) {
        EvaluatorHelper.updateCollectionReferences(this.m_evaluators, copyContext);
    }

    @Override
    public Object clone(CopyContext copyContext) {
        return new AccessQueryOrEvaluator(this, copyContext);
    }

    /**
     * Frees all resources associated with the evaluator.
     * 
     * @param disposing {@code true} to dispose the sub-evaluators; {@code false} to do nothing.
     */
    @Override
    protected void dispose(boolean disposing) {
        // The flag makes disposal run at most once, and only when disposing is true.
        if (!this.m_isDisposed && disposing) {
            this.m_isDisposed = true;
            EvaluatorHelper.dispose(this.m_evaluators);
        }
    }

    @Override
    public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection checkInterval) {
        // sub-evaluators have final say on their availability.
        return checkInterval;
    }

    @Override
    public boolean isAvailable(@Nonnull JulianDate date) {
        // sub-evaluators have final say on their availability.
        return true;
    }

    @Override
    public boolean getIsTimeVarying() {
        return EvaluatorHelper.anyEvaluatorIsTimeVarying(this.m_evaluators);
    }

    @Override
    public boolean getIsThreadSafe() {
        return EvaluatorHelper.allEvaluatorsAreThreadSafe(this.m_evaluators);
    }

    private final void addSubEvaluator(@Nonnull final AccessEvaluator evaluator) {
        AccessQueryOrEvaluator queryOrEvaluator = evaluator instanceof AccessQueryOrEvaluator
                ? (AccessQueryOrEvaluator) evaluator : null;

        if (queryOrEvaluator != null) {
            for (AccessEvaluator subEvaluator : queryOrEvaluator.m_evaluators) {
                this.addSubEvaluator(subEvaluator);
            }
        } else {
            this.m_evaluators.add(evaluator);
        }
    }

    /**
     * Evaluates the access query over a specific period of time.
     * 
     * @param period The period of time over which to evaluate the access query.
     * @param progress The progress of the evaluation algorithm.
     * @return The period of time when the query is satisfied, and a period of time
     *         during which the query cannot be evaluated.
     * 
     *         <p>
     *         If canceled through progress, this method returns {@code null} and does not complete its evaluation.
     *         </p>
     */
    @Override
    public AccessQueryResult evaluate(TimeIntervalCollection period, ITrackCalculationProgress progress) {
        // Works on a copy because this collection is narrowed after each sub-evaluator.
        TimeIntervalCollection remainingIntervals = new TimeIntervalCollection(period);

        int intervalCount = this.m_evaluators.size();

        ITrackCalculationProgress[] childProgresses = null;

        if (progress != null) {
            childProgresses = new ITrackCalculationProgress[intervalCount];

            // Each sub-evaluator gets an equal weight of 1, so with four of them each accounts for
            // a quarter of the reported progress.
            AverageSubCalculationProgress parentProgress = new AverageSubCalculationProgress(progress);

            for (int i = 0; i < intervalCount; ++i) {
                childProgresses[i] = parentProgress.forSubCalculation(1);
            }
        }

        AccessQueryResult result = new AccessQueryResult();

        // Stops before the next sub-evaluator once cancellation is pending.
        for (int i = 0; i < intervalCount && (progress == null || !progress.getCancellationPending()); ++i) {
            AccessEvaluator subEvaluator = this.m_evaluators.get(i);
            subEvaluator.setDebuggingLogger(this.getDebuggingLogger());

            AccessQueryResult subEvaluatorResult = null;
            if (progress == null) {
                subEvaluatorResult = subEvaluator.evaluate(remainingIntervals);
            } else {
                subEvaluatorResult = subEvaluator.evaluate(remainingIntervals, childProgresses[i]); 

                // A cancelled sub-evaluation gives an incomplete result, so null is returned
                // instead of partial intervals.
                if (progress.getCancellationPending()) {
                    return null;
                }
            }

            assert (subEvaluatorResult != null);

            result.getSatisfactionIntervals().add(subEvaluatorResult.getSatisfactionIntervals());
            result.getUnknownIntervals().add(subEvaluatorResult.getUnknownIntervals());

            // Times already satisfied are removed, leaving their endpoints, so later
            // sub-evaluators evaluate only what is still open.
            remainingIntervals.removeLeavingEndpoints(result.getSatisfactionIntervals());
        }

        if (progress != null) {
            if (progress.getCancellationPending()) {
                return null;
            }
            progress.reportProgress(100, null);
        }

        // One satisfied child satisfies the whole or-query, so those times cannot stay unknown. If
        // A is unknown on [0, 10] and B satisfied on [5, 10], the unknown part becomes [0, 5].
        result.getUnknownIntervals().remove(result.getSatisfactionIntervals());

        return result;
    }

    /**
     * Determines whether the query is satisfied at a
     * specific time.
     * 
     * @param instant The time at which to evaluate the access query.
     * @return The AccessClassification indicating whether the query
     *         is satisfied and whether it could be evaluated at the specified time.
     */
    @Override
    @Nonnull
    public AccessClassification evaluate(@Nonnull JulianDate instant) {
        // Any ACCESS_EXISTS returns at once; otherwise ACCESS_UNKNOWN outranks NO_ACCESS. With no
        // sub-evaluators the result is NO_ACCESS.
        AccessClassification result = AccessClassification.NO_ACCESS;

        for (AccessEvaluator subEvaluator : this.m_evaluators) {
            subEvaluator.setDebuggingLogger(this.getDebuggingLogger());
            AccessClassification subResult = subEvaluator.evaluate(instant);

            if (subResult == AccessClassification.ACCESS_EXISTS) {
                return AccessClassification.ACCESS_EXISTS;
            } else if (subResult == AccessClassification.ACCESS_UNKNOWN) {
                result = subResult;
            }
        }

        return result;
    }

    /**
     * Determines whether the query is satisfied at a
     * specific time, ignoring the availability of the sub-evaluators.
     * 
     * @param instant The time at which to evaluate the access query.
     * @return {@code AccessClassification.ACCESS_EXISTS} if any sub-evaluator reports access,
     *         otherwise {@code AccessClassification.NO_ACCESS}.
     */
    @Override
    @Nonnull
    public AccessClassification evaluateIgnoringAvailability(@Nonnull JulianDate instant) {
        // Unknown results are not tracked here; only ACCESS_EXISTS or NO_ACCESS is returned.
        AccessClassification result = AccessClassification.NO_ACCESS;

        for (AccessEvaluator subEvaluator : this.m_evaluators) {
            subEvaluator.setDebuggingLogger(this.getDebuggingLogger());
            AccessClassification subResult = subEvaluator.evaluateIgnoringAvailability(instant);

            if (subResult == AccessClassification.ACCESS_EXISTS) {
                return AccessClassification.ACCESS_EXISTS;
            }
        }

        return result;
    }

    @Override
    public String toString() {
        StringBuilder retval = new StringBuilder();

        retval.append("(");

        for (AccessEvaluator evaluator : this.m_evaluators) {
            // The separator is written once text beyond the opening parenthesis exists, giving "(A
            // | B)".
            if (retval.length() > 1) {
                retval.append(" | ");
            }

            retval.append(evaluator);
        }

        retval.append(")");

        return retval.toString();
    }

    @Nonnull
    private ArrayList<AccessEvaluator> m_evaluators;
    private boolean m_isDisposed;
}
