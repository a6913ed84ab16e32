package agi.foundation.infrastructure;

import agi.foundation.ComponentLibrary;
import agi.foundation.ITrackCalculationProgress;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.compatibility.CollectionsHelper;
import agi.foundation.compatibility.DateTimeHelper;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.TimeSpanHelper;

import java.time.ZonedDateTime;
import java.util.ArrayList;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A utility class to average calculation progress from multiple sub-calculations.
 */
public class AverageSubCalculationProgress
{
    /**
     * Initializes a new instance of AverageSubCalculationProgress.
     * @param parentProgress
     * The object to report progress to.
     */
    public AverageSubCalculationProgress(@Nullable ITrackCalculationProgress parentProgress)
    {
        ComponentLibrary.getCore().validateLicense();

        m_parentProgress = parentProgress;
    }

    /**
     * Creates an {@link ITrackCalculationProgress } instance corresponding to one sub-calculation.
     * @param weightOfCalculation
     * A positive value representing the relative weight that this portion should take in the overall progress calculation.
     */
    @Nonnull
    public final ITrackCalculationProgress forSubCalculation(double weightOfCalculation)
    {
        // Avoid allocation of new objects as much as possible:  If there is no parent, just return a single static instance.
        if ((m_parentProgress == null) || (m_parentProgress == s_nullCalculation))
            return s_nullCalculation;

        // Weights must be positive; if every weight were zero, the total weight used to average
        // progress would be zero.
        if (weightOfCalculation <= 0.0)
            throw new ArgumentOutOfRangeException("weight");

        SubCalculationProgress subProgress;
        // This lock guards both lists and m_lastProgress. A sub-calculation's index is its
        // position in both lists, so the lists must grow together.
        synchronized (m_subCalculations)
        {
            // The index is the list size before the add, so it names the progress slot added just
            // below.
            subProgress = new SubCalculationProgress(this, weightOfCalculation, m_subCalculations.size());
            m_subCalculations.add(subProgress);
            m_subCalculationProgress.add(0);
        }
        return subProgress;
    }

    /**
     * Reports progress from a sub-calculation.
     * @param percentComplete
     * A percentage value between 0 and 100 indicating calculation progress.
     * @param userState
     * The sub-calculation reporting the progress.
     */
    private void reportProgress(int percentComplete, Object userState)
    {
        // Without a parent, forSubCalculation only hands out the null instance, so there is
        // nothing to report.
        if (m_parentProgress == null)
            return;

        // Throttle updates to run at 10Hz and protect the parent object from other threads by locking.
        ZonedDateTime currentTime = DateTimeHelper.utcNow();
        // userState is always the SubCalculationProgress that forwarded the call.
        SubCalculationProgress subCalculation = (SubCalculationProgress)userState;
        synchronized (m_subCalculations) {
            // Always allow the final 100% update to pass through.
            if (percentComplete != 100 && ObjectHelper.lessThan(currentTime, m_nextUpdate))
                return;

            m_subCalculationProgress.set(subCalculation.getIndex(), percentComplete);

            boolean isComplete = true;
            double weightedProgress = 0.0;
            double totalWeight = 0.0;
            for (int i = 0; i < m_subCalculations.size(); ++i) {
                if (m_subCalculationProgress.get(i) != 100)
                    isComplete = false;
                // Example: weights 1 and 3 at 100% and 0% give weightedProgress 100 and
                // totalWeight 400, which reports 25.
                weightedProgress += m_subCalculations.get(i).getWeight() * m_subCalculationProgress.get(i);
                totalWeight += m_subCalculations.get(i).getWeight() * 100.0;
            }

            // Report exactly 100 when every sub-calculation is complete, avoiding round-off in the weighted average.
            if (isComplete) {
                m_lastProgress = 100;
                m_parentProgress.reportProgress(m_lastProgress, null);
            }
            else {
                // The int cast truncates, so 99.9 reports as 99; only the isComplete branch ever
                // reports 100.
                m_lastProgress = (int)(weightedProgress * 100 / totalWeight);
                m_parentProgress.reportProgress(m_lastProgress, null);
            }

            // Suppresses further non-final updates for the next 100 ms (1000 / 10).
            m_nextUpdate = currentTime.plus(TimeSpanHelper.fromMilliseconds(1000 / 10));
        }
    }

    /**
     * Handed out per sub-calculation. It reports progress to the owner with itself as the user
     * state and reads cancellation from the owner.
     */
    private static class SubCalculationProgress implements ITrackCalculationProgress
    {
        private AverageSubCalculationProgress m_parent;
        private double m_weight;
        private int m_index;

        public SubCalculationProgress(AverageSubCalculationProgress parent, double weight, int index)
        {
            m_parent = parent;
            m_weight = weight;
            m_index = index;
        }

        public final double getWeight()
        {
            return m_weight;
        }

        public final int getIndex()
        {
            return m_index;
        }

        @Override
        public final void reportProgress(int percentComplete, Object userState)
        {
            m_parent.reportProgress(percentComplete, this);
        }

        @Override
        public final boolean getCancellationPending()
        {
            return m_parent.getCancellationPending();
        }
    }

    /**
     * Shared single instance used when there is no parent: progress is discarded and cancellation
     * is never pending.
     */
    private static class NullCalculationProgress implements ITrackCalculationProgress
    {
        @Override
        public final void reportProgress(int percentComplete, Object userState)
        {
        }

        @Override
        public final boolean getCancellationPending()
        {
            return false;
        }
    }

    @Nonnull
    private static NullCalculationProgress s_nullCalculation = new NullCalculationProgress();
    @Nullable
    private ITrackCalculationProgress m_parentProgress;
    @Nonnull
    private ArrayList<SubCalculationProgress> m_subCalculations = new ArrayList<SubCalculationProgress>();
    @Nonnull
    private ArrayList<Integer> m_subCalculationProgress = new ArrayList<Integer>();
    @Nonnull
    private ZonedDateTime m_nextUpdate = DateTimeHelper.minValue();
    private int m_lastProgress;

    /**
     * Gets a value indicating whether processing should be canceled.
     */
    public final boolean getCancellationPending()
    {
        return (m_parentProgress != null && m_parentProgress.getCancellationPending());
    }

    /**
     * Gets the most recent percentage relative to the whole operation between 0 and 100
     * that has been reported to the parent ITrackCalculationProgress.
     */
    public final int getLastProgress()
    {
        synchronized (m_subCalculations) {
            return m_lastProgress;
        }
    }

    /**
     * Gets the sub-calculation progress for all sub-calculations currently being performed.
     */
    public final int[] getSubCalculationProgress()
    {
        synchronized (m_subCalculations) {
            // Copied under the lock, so the caller gets a consistent snapshot that later updates
            // do not change.
            return CollectionsHelper.toArray(m_subCalculationProgress, new int[0]);
        }
    }
}
