package agi.foundation.infrastructure.threading;

import agi.foundation.Localization;
import agi.foundation.compatibility.ArgumentException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.compatibility.Converter;
import agi.foundation.compatibility.IDisposable;
import agi.foundation.compatibility.ListHelper;
import agi.foundation.compatibility.Predicate;
import agi.foundation.compatibility.RuntimeInterruptedException;
import agi.foundation.compatibility.Stopwatch;
import agi.foundation.time.Duration;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

/**
 * Schedules {@link RecurringTask}s from multiple threads such that
 * {@link RecurringTask#invoke()} is called at a fixed rate for each one. See
 * {@link RecurringTaskStatistics} for details on the statistics available.
 */
public class RecurringTaskScheduler implements IDisposable
{
    /**
     * Number of internal ticks per second.
     */
    private static long s_secondsToTicks = 1000000000L;

    /**
     * The number of threads in the core of the thread pool.
     */
    private final int m_numberOfThreads;

    /**
     * Holds one statistics entry per added task, in the order added. It is also the lock that
     * start, addTask, removeTask and the readers share.
     */
    @Nonnull
    private final ArrayList<RecurringTaskStatistics> m_tasks;

    /**
     * The executor that runs each {@link RecurringTask} periodically. If this
     * variable is non-null then the scheduler is running. It is volatile
     * because start() and stop() may be called from different threads.
     */
    private volatile ScheduledExecutorService m_executor;

    /**
     * Creates a scheduler with the default number of threads.
     */
    public RecurringTaskScheduler()
    {
        // The default thread count comes from ThreadingPolicy.
        this(ThreadingPolicy.getNumberOfThreads());
    }

    /**
     * Creates a {@code RecurringTaskScheduler} with the given number of threads.
     * @param numberOfThreads The number of threads in the core of the thread
     * pool.
     */
    public RecurringTaskScheduler(int numberOfThreads)
    {
        // Zero or a negative count is rejected; the pool needs at least one core thread.
        if (numberOfThreads < 1)
        {
            throw new ArgumentOutOfRangeException("numberOfThreads", Localization.getNumberOfThreadsMustBeGreaterThanZero());
        }

        m_tasks = new ArrayList<>();

        m_numberOfThreads = numberOfThreads;
    }

    /**
     * Starts running the tasks that have been added.
     * @throws IllegalStateException if the scheduler is already running
     */
    public final void start()
    {
        // Under the same lock as addTask, a concurrently added task is scheduled once: either
        // start finds it in the list, or addTask sees the new executor.
        synchronized (m_tasks)
        {
            if (m_executor != null)
            {
                throw new IllegalStateException(Localization.getSchedulerAlreadyStarted());
            }

            // Assign the executor before the loop, because schedule reads m_executor.
            m_executor = Executors.newScheduledThreadPool(m_numberOfThreads);

            for (RecurringTaskStatistics taskData : m_tasks)
            {
                schedule(taskData);
            }
        }
    }

    /**
     * {@code true} if the {@code RecurringTaskScheduler} is currently running.
     */
    public final boolean getIsRunning()
    {
        return m_executor != null;
    }

    /**
     * Stops the scheduler and blocks until any invocation in progress finishes. Throws
     * IllegalStateException if the scheduler is not running.
     */
    public final void stop()
    {
        ScheduledExecutorService executor;
        synchronized (m_tasks)
        {
            if (m_executor == null)
            {
                throw new IllegalStateException(Localization.getSchedulerIsNotRunning());
            }

            // Take a local copy, since the field is cleared next and other threads read it.
            executor = m_executor;
            m_executor = null;
        }
        // By default a ScheduledThreadPoolExecutor cancels pending periodic runs on shutdown; runs
        // already in progress still complete.
        executor.shutdown();

        try
        {
            // Waits with no practical time limit.
            executor.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
        }
        catch (InterruptedException exception)
        {
            // On interruption the executor is still shut down and m_executor stays null.
            throw new RuntimeInterruptedException(exception);
        }
    }

    /**
     * Implementation of {@link IDisposable}. Stops the scheduler if it has been
     * started.
     */
    @Override
    public void dispose()
    {
        // Unlike stop, calling this when the scheduler is not running does nothing.
        if (m_executor != null)
        {
            try
            {
                this.stop();
            }
            catch (IllegalStateException exception)
            {
                // Another thread stopped the scheduler first.
            }
        }
    }

    /**
     * Number of core threads for this instance.
     */
    public final int getNumberOfThreads()
    {
        return m_numberOfThreads;
    }

    /**
     * Adds a task to the scheduler.
     * @param period The period to wait between invocations.
     * @param task The task to schedule.
     */
    public final void addTask(Duration period, RecurringTask task)
    {
        if (task == null)
        {
            throw new ArgumentNullException("task");
        }

        RecurringTaskStatistics taskData = new RecurringTaskStatistics(task, period);
        if ((long) (taskData.getPeriod().getTotalSeconds() * s_secondsToTicks) <= 0)
        {
            throw new ArgumentOutOfRangeException("period", Localization.getValueMustBePositive());
        }

        synchronized (m_tasks)
        {
            // The same task may be added more than once; each addition gets its own statistics and
            // its own schedule.
            m_tasks.add(taskData);
            if (m_executor != null)
            {
                schedule(taskData);
            }
        }
    }

    /**
     * Removes a task from the scheduler.
     * @param task The task to remove.
     * @throws ArgumentException if the task is not found in the scheduler
     */
    public final RecurringTaskStatistics removeTask(RecurringTask task)
    {
        if (task == null)
        {
            throw new ArgumentNullException("task");
        }

        RecurringTaskStatistics removedTaskData = null;

        synchronized (m_tasks)
        {
            // Find all tasks that match "task" and remove them
            int prevCount = m_tasks.size();

            // Walking backwards keeps the remaining lower indices valid after each removal. For
            // example, with [A, B, A], index 2 is removed, then index 0. The entry returned is the
            // one from index 0.
            for (int i = m_tasks.size() - 1; i >= 0; i--)
            {
                if (m_tasks.get(i).getTask().equals(task))
                {
                    removedTaskData = m_tasks.remove(i);
                    if (m_executor != null)
                    {
                        // The future exists only after schedule has run. false lets an invocation
                        // already in progress finish.
                        removedTaskData.m_future.cancel(false);
                    }
                }
            }

            // If count is the same as before then task wasn't found
            if (m_tasks.size() == prevCount)
            {
                // Nothing matched, so the list is unchanged.
                throw new ArgumentException(Localization.getTaskNotInScheduler(), "task");
            }
        }

        // This is the live statistics object, not a copy. An invocation still in progress may go
        // on updating it.
        return removedTaskData;
    }

    /**
     * Number of {@link RecurringTask}s in the scheduler.
     */
    public final int getTaskCount()
    {
        int taskCount = 0;
        synchronized (m_tasks)
        {
            taskCount = m_tasks.size();
        }

        return taskCount;
    }

    /**
     * A copy of the list of {@link RecurringTask}s in the scheduler.
     */
    public final Iterable<RecurringTask> getTasks()
    {
        ArrayList<RecurringTask> tasks;
        synchronized (m_tasks)
        {
            // Builds a new list, so later adds and removes do not change what the caller holds.
            tasks = ListHelper.convertAll(m_tasks, Converter.of(x -> x.getTask()));
        }

        return tasks;
    }

    /**
     * Gets a copy of a task's statistics.
     * @return a copy of the task's statistics
     * @throws ArgumentException if the task is not in the scheduler
     */
    public final RecurringTaskStatistics getTaskData(RecurringTask task)
    {
        if (task == null)
        {
            throw new ArgumentNullException("task");
        }

        synchronized (m_tasks)
        {
            // Find the statistics for "task"
            RecurringTaskStatistics taskData = ListHelper.find(m_tasks, Predicate.of(x -> x.getTask().equals(task)));
            // find returns the first match, so with duplicates this is the earliest-added entry.
            if (taskData == null)
            {
                throw new ArgumentException(Localization.getTaskNotInScheduler(), "task");
            }

            // Return a copy of the statistics
            return new RecurringTaskStatistics(taskData);
        }
    }

    /**
     * Schedules a task to start and repeat according to its period.
     * @param taskData The task's statistics
     */
    private void schedule(RecurringTaskStatistics taskData)
    {
        // Converts the period to nanoseconds, truncating the fraction, e.g. 0.5 s gives 500000000.
        // scheduleAtFixedRate rejects a result of zero or less.
        long nanos = (long) (taskData.getPeriod().getTotalSeconds() * s_secondsToTicks);
        // The first run has no delay. A run that overruns its period delays the next one instead
        // of overlapping it. The future is kept so removeTask can cancel it.
        taskData.m_future = m_executor.scheduleAtFixedRate(new RecurringTaskRunnable(taskData), 0, nanos, TimeUnit.NANOSECONDS);
    }

    /**
     * Simple runnable class that keeps statistics on the task it runs.
     */
    private static final class RecurringTaskRunnable implements Runnable
    {
        private final RecurringTaskStatistics m_taskData;

        public RecurringTaskRunnable(RecurringTaskStatistics taskData)
        {
            m_taskData = taskData;
        }

        /**
         * Executes the task and updates the statistics.
         */
        @Override
        public void run()
        {
            m_taskData.setIsExecuting(true);

            long start = Stopwatch.getTimestamp();
            try
            {
                m_taskData.getTask().invoke();
            }
            catch (RuntimeException exception)
            {
                // Thrown on, it would stop every later run and leave the statistics below unset. It
                // goes to the thread's uncaught exception handler instead, and the run counts as one.
                Thread thread = Thread.currentThread();
                thread.getUncaughtExceptionHandler().uncaughtException(thread, exception);
            }
            long finish = Stopwatch.getTimestamp();

            m_taskData.setTimesExecuted(m_taskData.getTimesExecuted() + 1);
            // Advances by exactly one period in s_secondsToTicks units, whatever the run took. For
            // example, 0.25 s adds 250000000.
            m_taskData.setNextStart(m_taskData.getNextStart() + (long) (m_taskData.getPeriod().getTotalSeconds() * s_secondsToTicks));

            m_taskData.setIsExecuting(false);

            // finish - start is the elapsed ticks of this invocation alone.
            m_taskData.setTotalTicks(m_taskData.getTotalTicks() + finish - start);
            m_taskData.setLastFinish(finish);
        }
    }
}
