package agi.foundation.infrastructure.threading;

import agi.foundation.ITrackCalculationProgress;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.DateTimeHelper;
import agi.foundation.compatibility.IDisposable;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.infrastructure.CopyForAnotherThread;

import java.time.ZonedDateTime;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 *	Runs the body of a for loop in parallel.
 */
@Deprecated
@Internal
public class ParallelForLoop<TParameter> extends ThreadedCalculation
{
	public ParallelForLoop(int start, int stop, TParameter parameter, @Nullable ITrackCalculationProgress tracker, @Nonnull BodyCallback<TParameter> callback)
	{
		if (callback == null)
			throw new ArgumentNullException("callback");

		m_start = start;
		m_stop = stop;
		m_parameter = parameter;
		m_tracker = tracker;
		m_callback = callback;

		m_nextChunkStart = start;
		// Aims for about 50 chunks per thread so that faster threads take more of them; e.g. 1000
		// items on 4 threads gives 1000 / 200 = 5 items per chunk. Fewer than 200 items gives 0,
		// raised to the minimum of 1.
		m_chunkSize = (stop - start) / (getNumberOfThreads() * ChunksPerThread);

		if (m_chunkSize < MinimumChunkSize)
			m_chunkSize = MinimumChunkSize;

		// Holds, per thread index, how many items of that thread's current chunk are not yet
		// finished.
		m_threadWorkRemaining = new int[getNumberOfThreads()];
        // Starting at the minimum time makes the first progress check report immediately.
        m_nextProgressUpdate = DateTimeHelper.minValue();
	}

	@Override
	protected void executeWorker(int threadIndex) 
	{
		TParameter parameter = m_parameter;

		// When running on more than one thread, each thread works on its own copy of
		// the parameter so that the threads can work independently.
		
		if (getNumberOfThreads() > 1)
			parameter = CopyForAnotherThread.<TParameter>copy(parameter);
		
		try
		{
			boolean lastChunk = false;
			while (!lastChunk && (m_tracker == null || !m_tracker.getCancellationPending()))
			{
				int chunkStart;
				int chunkStop;
				synchronized (m_lockObj)
				{
					chunkStart = m_nextChunkStart;
					// All items have been handed out; the thread ends without a final forced
					// report.
					if (chunkStart >= m_stop)
						return;
	
					chunkStop = chunkStart + m_chunkSize;
					if (chunkStop >= m_stop)
					{
						chunkStop = m_stop;
						lastChunk = true;
					}
	
					m_nextChunkStart = chunkStop;
					// Recorded under the same lock that advances m_nextChunkStart, so progress
					// never counts a claimed chunk as done.
					m_threadWorkRemaining[threadIndex] = chunkStop - chunkStart;
				}
				
				// Note that the rest of this method is being executed without a lock.
				
				for (int i = chunkStart; i < chunkStop; i++)
				{
					// Cancellation is checked before each item and each chunk; a cancelled thread
					// leaves its remaining count unchanged.
					if (m_tracker != null && m_tracker.getCancellationPending())
						break;					
					
					m_callback.invoke(parameter, i);
						
					synchronized (m_lockObj)
					{
						m_threadWorkRemaining[threadIndex]--;
					}					
					reportProgress(false);
				}
				
				reportProgress(true);
			}
		}
		finally
		{
			// Only the per-thread copy is closed; the caller's parameter is left to its owner.
			if (!ObjectHelper.referenceEquals(parameter, m_parameter))
			{
				IDisposable disposableParameter = parameter instanceof IDisposable ? (IDisposable)parameter : null;
				if (disposableParameter != null)
					disposableParameter.close();
			}
		}
	}
	
	private final void reportProgress(boolean force)
	{
		if (m_tracker == null)
			return;
		
		ZonedDateTime currentTime = DateTimeHelper.utcNow();
        synchronized (m_lockObj) {
            // Forced after each chunk; otherwise reports at most once every 100 ms across all
            // threads.
            if (force || ObjectHelper.greaterThanOrEqual(currentTime, m_nextProgressUpdate)) {
                // update progress.  total completed is all work that has been handed out except work that the
                // threads still have to get done.

                int netCompleted = m_nextChunkStart - m_start;
                for (int i = 0; i < m_threadWorkRemaining.length; i++)
                    netCompleted -= m_threadWorkRemaining[i];

                // E.g. range 0 to 1000 with 600 handed out and 5 and 3 still remaining on two
                // threads gives 592, reported as 59. Reached only after an item was claimed, so
                // stop - start is positive here.
                int progressPercentage = netCompleted * 100 / (m_stop - m_start);
                m_tracker.reportProgress(progressPercentage, null);

                // update to report progress every so often to avoid the overhead of too many reporting callbacks.

                m_nextProgressUpdate = DateTimeHelper.addMilliseconds(currentTime, 100);
            }
        }
	}

	// loop settings

    private static final int ChunksPerThread = 50;
    private static final int MinimumChunkSize = 1;
    private int m_start;
    private int m_stop;
    private TParameter m_parameter;
    @Nullable
    private ITrackCalculationProgress m_tracker;
    @Nonnull
    private BodyCallback<TParameter> m_callback;
    private int m_chunkSize;

	// members used by running threads
	
    private int m_nextChunkStart;
    @Nonnull
    private Object m_lockObj = new Object();

    // work each thread still has to do in its current chunk
	
	private int[] m_threadWorkRemaining;

    // throttling of how often we call back to the user
    @Nonnull
    private ZonedDateTime m_nextProgressUpdate = DateTimeHelper.create();
}
