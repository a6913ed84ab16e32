/*
 * Runs a callback once for each index from start up to but not including stop, spread over the
 * worker threads of ThreadedCalculation. Each worker takes the next chunk of indices from a shared
 * cursor under a lock, so faster threads take more chunks. Progress is derived from that cursor
 * and per-thread remaining counts, and reported at most every 100 ms unless forced.
 */
package agi.internal.agi.foundation.core.agi.foundation.infrastructure.threading;

import agi.foundation.ITrackCalculationProgress;
import agi.foundation.compatibility.DateTimeHelper;
import agi.foundation.compatibility.IDisposable;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.infrastructure.CopyForAnotherThread;
import agi.foundation.infrastructure.threading.ThreadedCalculation;

import org.joda.time.DateTime;

@Internal
public class ParallelForLoop <TParameter> extends ThreadedCalculation
{
	public ParallelForLoop(int start, int stop, TParameter parameter,
		ITrackCalculationProgress tracker,
		BodyCallback<TParameter> callback)
	{
		m_start = start;
		m_stop = stop;
		m_parameter = parameter;
		m_tracker = tracker;
		m_callback = callback;

		m_nextChunkStart = m_start;
		// Aims for about 50 chunks per thread; e.g. 1000 items on 4 threads gives 1000 / 200 = 5,
		// while 100 items gives 0, which is raised to 1 below.
		m_chunkSize = (stop - start) / (getNumberOfThreads() * ChunksPerThread);
		if (m_chunkSize < MinimumChunkSize)
		{
			m_chunkSize = MinimumChunkSize;
		}

		m_threadWorkRemaining = new int[getNumberOfThreads()];
		m_nextProgressUpdate = DateTimeHelper.minValue();
	}

	@Override
    protected void executeWorker(int index)
	{
		BodyCallback<TParameter> callback = m_callback;

		// make a copy of the parameter if there are multiple threads.
		Object parameter = m_parameter;

		if (getNumberOfThreads() > 1)
		{
			// With more than one thread, each worker gets its own copy so the callback can change
			// it without racing others; the finally block disposes only such copies, never the
			// caller's object.
			parameter = CopyForAnotherThread.copy(parameter);
		}

		try
		{
			boolean exit = false;

			while (!exit && (m_tracker == null || !m_tracker.getCancellationPending()))
			{
				int start;
				int stop;

				synchronized (m_lockObj)
				{
					start = m_nextChunkStart;
					stop = start + m_chunkSize;

					// The thread whose chunk reaches the end stops after it; threads that arrive
					// later find start at or past m_stop and exit below.
					if (stop >= m_stop)
					{
						stop = m_stop;
						exit = true;
					}

					m_nextChunkStart = stop;

					// track the amount of work remaining in the chunk taken by this thread;
					// decremented as each item is processed.
					m_threadWorkRemaining[index] = stop - start;
				}

				if (start >= m_stop)
				{
					exit = true;
					continue;
				}

				for (int jj = start; jj < stop && (m_tracker == null || !m_tracker.getCancellationPending()); jj++)
				{
					callback.invoke((TParameter)parameter, jj);

					// update progress after processing.
					m_threadWorkRemaining[index]--;

					// invoke progress callback.
					reportProgress(false);
				}

				// Forced after each chunk so the latest count is sent even inside the 100 ms
				// throttle window.
				reportProgress(true);
			}
		}
		finally
		{
			// dispose object if a new one was created.
			if (!ObjectHelper.referenceEquals(parameter, m_parameter))
			{
				IDisposable disposable = parameter instanceof IDisposable ? (IDisposable)parameter : null;

				if (disposable != null)
				{
					disposable.dispose();
				}
			}
		}
	}

	private void reportProgress(boolean force)
	{
		if (m_tracker == null)
		{
			return;
		}

		// Checked once without the lock to skip locking in the common case, then again inside it
		// because another thread may have just reported.
		if (!force && !ObjectHelper.greaterThanOrEqual(DateTimeHelper.utcNow(), m_nextProgressUpdate))
		{
			return;
		}

		synchronized (m_lockObj)
		{
			if (!force && !ObjectHelper.greaterThanOrEqual(DateTimeHelper.utcNow(), m_nextProgressUpdate))
			{
				return;
			}

			// iterations = items handed out minus items still remaining in the threads.
			int iterations = m_nextChunkStart - m_start;

			for (int ii = 0; ii < m_threadWorkRemaining.length; ii++)
			{
				iterations -= m_threadWorkRemaining[ii];
			}

			// E.g. on 0..100 with 40 items handed out and 3 and 2 still left in two threads, 35
			// are done, giving 35 percent.
			int percent = (iterations * 100) / (m_stop - m_start);

			m_tracker.reportProgress(percent, null);
			m_nextProgressUpdate = DateTimeHelper.utcNow().plusMillis(100);
		}
	}

	private static final int ChunksPerThread = 50;
	private static final int MinimumChunkSize = 1;

	private int m_start;
	private int m_stop;
	private TParameter m_parameter;
	private ITrackCalculationProgress m_tracker;
	private BodyCallback<TParameter> m_callback;
	private int m_chunkSize;
	private int[] m_threadWorkRemaining;

	private DateTime m_nextProgressUpdate = new DateTime();
	private int m_nextChunkStart;
	private Object m_lockObj = new Object();
}
