package agi.foundation.infrastructure.threading;

import agi.foundation.compatibility.Stopwatch;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.time.Duration;

import java.util.concurrent.ScheduledFuture;

/**
 * The statistics for a {@link RecurringTaskScheduler} {@link RecurringTask}.
 */
public class RecurringTaskStatistics
{
    private final RecurringTask m_task;
    private final Duration m_period;

    private boolean m_isExecuting;
    private long m_lastFinish;
    private long m_nextStart;
    private long m_totalTicks;
    private long m_timesExecuted;

    /**
     * Set by RecurringTaskScheduler.schedule. It stays null until the task is first scheduled.
     */
    ScheduledFuture<?> m_future;

    /**
     * Constructs a {@code RecurringTaskStatistics} for a task with default statistics
     * for when the task has not started.
     * @param task The task being tracked.
     * @param period The period between invocations of task.
     */
    RecurringTaskStatistics(RecurringTask task, Duration period)
    {
        m_task = task;
        m_period = period;

        m_isExecuting = false;
        // Long.MIN_VALUE is the marker for "has not finished yet".
        m_lastFinish = Long.MIN_VALUE;
        // Starts at the creation timestamp. Each completed run adds one period.
        m_nextStart = Stopwatch.getTimestamp();
        m_timesExecuted = 0;
        m_totalTicks = 0;
    }

    /**
     * Copy constructor. Creates a snapshot of a RecurringTaskStatistics for external
     * clients.
     * @param taskData The data to copy.
     */
    RecurringTaskStatistics(RecurringTaskStatistics taskData)
    {
        // m_future is not copied, so a snapshot's future stays null.
        m_task = taskData.getTask();
        m_period = taskData.getPeriod();

        m_isExecuting = taskData.getIsExecuting();
        m_lastFinish = taskData.getLastFinish();
        m_nextStart = taskData.getNextStart();
        m_timesExecuted = taskData.getTimesExecuted();
        m_totalTicks = taskData.getTotalTicks();
    }

    /**
     * The {@link RecurringTask} the statistics are for.
     */
    public final RecurringTask getTask()
    {
        return m_task;
    }

    /**
     * The period between invocations.
     */
    public final Duration getPeriod()
    {
        return m_period;
    }

    /**
     * Returns {@code true} if the task is executing. It is conceivable that if
     * two instances of a task are queued and the second finishes before the
     * first begins then this value could incorrectly be {@code false}.
     */
    public final boolean getIsExecuting()
    {
        return m_isExecuting;
    }

    /**
     * Sets whether this task is executing.
     * @param isExecuting {@code true} if the task is currently executing.
     */
    @Deprecated
    @Internal
    final void setIsExecuting(boolean isExecuting)
    {
        m_isExecuting = isExecuting;
    }

    /**
     * The last time when the task finished, or {@link Long#MIN_VALUE} if it has not finished yet.
     */
    public final long getLastFinish()
    {
        return m_lastFinish;
    }

    /**
     * Sets the last time when the task finished.
     * @param lastFinish The last time the task finished.
     */
    @Deprecated
    @Internal
    final void setLastFinish(long lastFinish)
    {
        m_lastFinish = lastFinish;
    }

    /**
     * The next time when the task will start.
     */
    public final long getNextStart()
    {
        return m_nextStart;
    }

    /**
     * Sets the next time when the task will start.
     * @param nextStart The next time the task will start.
     */
    @Deprecated
    @Internal
    final void setNextStart(long nextStart)
    {
        m_nextStart = nextStart;
    }

    /**
     * The total number of ticks the task has taken.
     */
    public final long getTotalTicks()
    {
        return m_totalTicks;
    }

    /**
     * Sets the total number of ticks the task has taken.
     * @param totalTicks The total number of ticks the task has taken.
     */
    @Deprecated
    @Internal
    final void setTotalTicks(long totalTicks)
    {
        m_totalTicks = totalTicks;
    }

    /**
     * The number of times the task has executed.
     */
    public final long getTimesExecuted()
    {
        return m_timesExecuted;
    }

    /**
     * Sets the number of times the task has executed.
     * @param timesExecuted The number of times the task has executed.
     */
    @Deprecated
    @Internal
    final void setTimesExecuted(long timesExecuted)
    {
        m_timesExecuted = timesExecuted;
    }

    /**
     * The average execution time of the task.
     */
    public final Duration getAverageExecutionTime()
    {
        // With no runs, returns zero instead of dividing by zero.
        if (getTimesExecuted() == 0)
        {
            return Duration.getZero();
        }
        else
        {
            // Divides total ticks by 1e9 ticks per second times the run count. For example, 3 runs
            // totalling 1500000000 ticks average 0.5 s.
            return Duration.fromSeconds(((double) getTotalTicks()) / (1000000000L * getTimesExecuted()));
        }
    }
}
