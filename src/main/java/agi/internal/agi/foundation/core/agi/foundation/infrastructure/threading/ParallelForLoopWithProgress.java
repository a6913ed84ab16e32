/*
 * Runs the same chunked parallel loop as the plain version, but gives each index its own progress
 * tracker instead of counting items itself. The trackers are made up front from one averaging
 * tracker, so each callback reports only its own item's progress. Threads take chunks from a
 * shared cursor under a lock and work on a per-thread copy of the parameter, which is disposed
 * afterwards.
 */
package agi.internal.agi.foundation.core.agi.foundation.infrastructure.threading;

import agi.foundation.ITrackCalculationProgress;
import agi.foundation.compatibility.IDisposable;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.infrastructure.AverageSubCalculationProgress;
import agi.foundation.infrastructure.CopyForAnotherThread;
import agi.foundation.infrastructure.threading.ThreadedCalculation;

@Internal
public class ParallelForLoopWithProgress<TParameter> extends ThreadedCalculation {
	public ParallelForLoopWithProgress(int start, int stop, TParameter parameter,
			ITrackCalculationProgress tracker,
			BodyCallbackWithProgress<TParameter> callback) {
		m_start = start;
		m_stop = stop;
		m_parameter = parameter;
		m_tracker = tracker;
		m_callback = callback;

		m_nextChunkStart = m_start;
		m_chunkSize = (stop - start) / (getNumberOfThreads() * ChunksPerThread);
		if (m_chunkSize < MinimumChunkSize) {
			m_chunkSize = MinimumChunkSize;
		}

		// One slot per index, addressed as jj - m_start; with no tracker the slots stay null and
		// callbacks receive null.
		m_itemProgress = new ITrackCalculationProgress[stop - start];
		if (tracker != null) {
			AverageSubCalculationProgress progress = new AverageSubCalculationProgress(tracker);
			for (int ii = 0; ii < m_itemProgress.length; ii++) {
				// Weight 1 for every item, so each item counts equally in the averaged percentage.
				m_itemProgress[ii] = progress.forSubCalculation(1);
			}
		}
	}

	@Override
	protected void executeWorker(int index) {
		BodyCallbackWithProgress<TParameter> callback = m_callback;

		// make a copy of the parameter if there are multiple threads.
		Object parameter = m_parameter;

		if (getNumberOfThreads() > 1) {
			// Copied only when several threads run, so callbacks never share one mutable
			// parameter.
			parameter = CopyForAnotherThread.copy(parameter);
		}

		try {
			boolean exit = false;

			// Cancellation is checked before each chunk and again before each item, so a cancel
			// takes effect within one callback.
			while (!exit && (m_tracker == null || !m_tracker.getCancellationPending())) {
				int start;
				int stop;

				synchronized (m_lockObj) {
					start = m_nextChunkStart;
					stop = start + m_chunkSize;

					if (stop >= m_stop) {
						stop = m_stop;
						exit = true;
					}

					m_nextChunkStart = stop;
				}

				// Another thread already took the last chunk, so nothing is left to run.
				if (start >= m_stop) {
					exit = true;
					continue;
				}

				for (int jj = start; jj < stop && (m_tracker == null || !m_tracker.getCancellationPending()); jj++) {
					callback.invoke((TParameter) parameter, jj, m_itemProgress[jj - m_start]);
				}
			}
		} finally {
			// dispose object if a new one was created.
			if (!ObjectHelper.referenceEquals(parameter, m_parameter)) {
				IDisposable disposable = parameter instanceof IDisposable ? (IDisposable) parameter : null;

				if (disposable != null) {
					disposable.dispose();
				}
			}
		}
	}

	private static final int ChunksPerThread = 50;
	private static final int MinimumChunkSize = 1;

	private int m_start;
	private int m_stop;
	private TParameter m_parameter;
	private ITrackCalculationProgress m_tracker;
	private BodyCallbackWithProgress<TParameter> m_callback;
	private int m_chunkSize;
	private ITrackCalculationProgress[] m_itemProgress;

	private int m_nextChunkStart;
	private Object m_lockObj = new Object();
}
