package agi.foundation.infrastructure.threading;

import agi.foundation.ITrackCalculationProgress;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.IDisposable;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.infrastructure.AverageSubCalculationProgress;
import agi.foundation.infrastructure.CopyForAnotherThread;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 *   Run the body of a for loop in parallel, and automatically report progress.
 */
@Deprecated
@Internal
public class ParallelForLoopWithProgress<TParameter> extends ThreadedCalculation
{
	public ParallelForLoopWithProgress(int start, int stop, TParameter parameter, @Nullable ITrackCalculationProgress tracker, @Nonnull BodyCallbackWithProgress<TParameter> callback)
	{
		if (callback == null)
			throw new ArgumentNullException("callback");

		// No start field is kept; executeWorker recovers it as m_stop - m_itemProgress.length,
		// e.g. start 10 and stop 20 give 10 trackers and item 13 uses index 3.
		m_stop = stop;
		m_parameter = parameter;
		m_tracker = tracker;
		m_callback = callback;

		m_nextChunkStart = start;
		// Same chunk sizing as ParallelForLoop: about 50 chunks per thread, never fewer than 1
		// item per chunk.
		m_chunkSize = (stop - start) / (getNumberOfThreads() * ChunksPerThread);

		if (m_chunkSize < MinimumChunkSize)
			m_chunkSize = MinimumChunkSize;

		// assign a tracker to every item up front so that a thread can pick up an item
		// and have a corresponding tracker without further synchronization

		int totalChunks = stop - start;
		// One tracker per loop index, not per chunk; a stop below start makes the length negative
		// and the array creation throws.
		m_itemProgress = new ITrackCalculationProgress[totalChunks];

		if (tracker != null)
		{
			// Each item counts equally toward the caller's tracker. Without a tracker the entries
			// stay null and the callback receives null.
			AverageSubCalculationProgress averageProgress = new AverageSubCalculationProgress(tracker);
			for (int i = 0; i < totalChunks; i++)
				m_itemProgress[i] = averageProgress.forSubCalculation(1);
		}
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
			// Progress comes only through the per-item trackers; this class reports none itself.
			while (!lastChunk && (m_tracker == null || !m_tracker.getCancellationPending()))
			{
				int chunkStart;
				int chunkStop;
				synchronized (m_lockObj)
				{
					chunkStart = m_nextChunkStart;
					if (chunkStart >= m_stop)
						return;
	
					chunkStop = chunkStart + m_chunkSize;
					if (chunkStop >= m_stop)
					{
						chunkStop = m_stop;
						lastChunk = true;
					}
	
					m_nextChunkStart = chunkStop;
				}
				
				// Note that the rest of this method is being executed without a lock.
				
				for (int i = chunkStart; i < chunkStop; i++)
				{
					if (m_tracker != null && m_tracker.getCancellationPending())
						break;
					
					// the tracker array is indexed relative to the first loop index
					m_callback.invoke(parameter, i, m_itemProgress[i - (m_stop - m_itemProgress.length)]);
				}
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
	
	// loop settings

	private static final int ChunksPerThread = 50;
    private static final int MinimumChunkSize = 1;
    private int m_stop;
    private TParameter m_parameter;
    @Nullable
    private ITrackCalculationProgress m_tracker;
    @Nonnull
    private BodyCallbackWithProgress<TParameter> m_callback;
    private int m_chunkSize;

	// members used by running thread
	
    private int m_nextChunkStart;
    @Nonnull
    private Object m_lockObj = new Object();
    
    // progress tracker for each item of the loop

    @Nonnull
    private ITrackCalculationProgress[] m_itemProgress;
}
