package agi.foundation.infrastructure.threading;

import agi.foundation.ITrackCalculationProgress;
import agi.foundation.Localization;
import agi.foundation.compatibility.DoWorkEventArgs;
import agi.foundation.compatibility.DoWorkEventHandler;
import agi.foundation.compatibility.ManualResetEvent;
import agi.foundation.compatibility.ProgressChangedEventArgs;
import agi.foundation.compatibility.ProgressChangedEventHandler;
import agi.foundation.compatibility.RunWorkerCompletedEventArgs;
import agi.foundation.compatibility.RunWorkerCompletedEventHandler;
import agi.foundation.infrastructure.CalculationContext;
import agi.foundation.infrastructure.CopyForAnotherThread;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingWorker;

/**
 * Represents a calculation that executes on a background thread.
 * The DoWork event handler performs the calculation and may report progress as the calculation progresses.
 * When the calculation is finished, the RunWorkerCompleted event is raised, whether it completes successfully or is canceled. 
 */
public class BackgroundCalculation extends SwingWorker<Object, Void> implements ITrackCalculationProgress
{
    public BackgroundCalculation()
    {
        // Captures the context of the constructing thread. captureCalculationContext can replace
        // it with the current thread's context before the worker starts.
        captureCalculationContext();
        waitHandle = new ManualResetEvent(false);

        // Forwards SwingWorker's bound "progress" property to the ProgressChanged handlers.
        // Handlers are read when each event fires, so ones added after construction are still
        // called.
        addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent propertyChangeEvent)
            {
                ProgressChangedEventHandler progressChanged = ProgressChanged.get();
                if ("progress".equals(propertyChangeEvent.getPropertyName()) && progressChanged != null)
                {
                    // SwingWorker reports progress as an Integer. userState is always null.
                    ProgressChangedEventArgs progressEventArgs = new ProgressChangedEventArgs((Integer)propertyChangeEvent.getNewValue(), null);
                    progressChanged.invoke(BackgroundCalculation.this, progressEventArgs);
                }
            }
        });
    }

    /**
     * Captures the calculation context from the currently running thread and then uses it in the background thread's operation.
     */
    public void captureCalculationContext()
    {
        // From runWorkerAsync until the calculation completes or is canceled, the captured context
        // can no longer be replaced.
        if (isRunning)
            throw new IllegalStateException(Localization.getCannotCaptureCalculationContextWhileRunning());

        // A copy is taken so the background thread does not share the caller's context object.
        capturedContext = CopyForAnotherThread.copy(CalculationContext.getInstance());
    }

    /**
     * Gets the wait handle that can be used to discover when the calculation has completed.
     * @return The wait handle.
     */
    public ManualResetEvent getAsyncWaitHandle()
    {
        return waitHandle;
    }

    /**
     * Returns true if cancellation has been requested.
     */
    @Override
    public boolean getCancellationPending()
    {
        return isCancelled();
    }

    /**
     * Requests cancellation of a pending background operation.
     */
    public void cancelAsync()
    {
        // false means the worker thread is not interrupted. The DoWork handler must poll
        // getCancellationPending to stop early.
        cancel(false);
    }

    /**
     * Starts the calculation on a background thread.
     */
    public void runWorkerAsync()
    {
        runWorkerAsync(null);
    }

    /**
     * Starts the calculation on a background thread and allows passing an arbitrary argument to the calculation routine.
     * @param arg An argument to be passed to the background operation.
     */
    public void runWorkerAsync(Object arg)
    {
        // The argument and running flag are set before execute, so doInBackground sees them.
        // SwingWorker runs doInBackground at most once per instance, so a second call does not
        // repeat the work.
        argument = arg;
        isRunning = true;
        execute();
    }

    @Override
    protected Object doInBackground()
    {
        // Raise the DoWork event which executes on the background thread.
        DoWorkEventHandler doWork = DoWork.get();
        // The captured context is installed on the worker thread only when a DoWork handler is
        // registered.
        if (doWork != null)
        {
            CalculationContext.setInstance(capturedContext);
            DoWorkEventArgs doWorkEventArgs = new DoWorkEventArgs(argument);
            doWork.invoke(this, doWorkEventArgs);
            // The handler's result becomes the value that get() returns in done.
            return doWorkEventArgs.getResult();
        }
        else
            return null;
    }

    /**
     * SwingWorker calls this on the event dispatch thread after doInBackground finishes or the
     * worker is cancelled.
     */
    @Override
    protected void done()
    {
        // The calculation is no longer busy once it completes or is canceled, so the completion
        // handlers and waiters see getIsBusy return false.
        isRunning = false;

        // Execute any "RunWorkerCompleted" delegates from the event thread.
        RunWorkerCompletedEventHandler delegate = RunWorkerCompleted.get();
        if (delegate != null)
        {
            // Start by getting the result (exception or otherwise) from the
            // background thread.
            Object result = null;
            RuntimeException e = null;
            boolean isCanceled = isCancelled();
            try
            {
                // After cancellation get() would throw, so result and error stay null and only the
                // canceled flag is reported.
                if (!isCanceled)
                {
                    try
                    {
                        result = get();
                    }
                    catch (ExecutionException ee)
                    {
                        // A cause that is not a RuntimeException is wrapped in one, so the handler
                        // still receives it.
                        Throwable cause = ee.getCause();
                        e = cause instanceof RuntimeException ? (RuntimeException)cause : new RuntimeException(cause);
                    }
                }

                RunWorkerCompletedEventArgs eventArgs = new RunWorkerCompletedEventArgs(result, e, isCanceled);

                // Invoke the registered delegates.
                delegate.invoke(this, eventArgs);
            }
            catch (Exception ex)
            {
                // Ignore exceptions.
            }
        }

        // The wait handle is set after the completion handlers run, even if none are registered or
        // they threw. Waiters therefore see completion only after the handlers.
        waitHandle.set();
    }

    /**
     * Raises the ProgressChanged event.
     * @param percentProgress The percentage, from 0 to 100, done of the operation.
     * @param userState Ignored.
     */
    @Override
    public void reportProgress(int percentProgress, Object userState)
    {
        // SwingWorker rejects values outside 0 to 100 with IllegalArgumentException. It may also
        // merge rapid updates into fewer progress events.
        setProgress(percentProgress);
    }

    /**
     * Gets whether the application is running an asynchronous operation.
     * @return true if the application is running an asynchronous operation; otherwise, false.
     */
    public boolean getIsBusy()
    {
        return isRunning;
    }

    /**
     * Gets whether the background operation reports progress updates.
     * @return Always true.
     */
    public boolean getWorkerReportsProgress()
    {
        return true;
    }

    /**
     * Gets whether the background operation supports cancelation.
     * @return Always true.
     */
    public boolean getWorkerSupportsCancellation()
    {
        return true;
    }

    /**
     * Occurs when the calculation runs on the background thread.
     */
    private final AtomicReference<DoWorkEventHandler> DoWork = new AtomicReference<DoWorkEventHandler>();

    public void addDoWork(DoWorkEventHandler doWork)
    {
        // accumulateAndGet combines handlers atomically, so handlers can be added or removed from
        // any thread without losing updates.
        DoWork.accumulateAndGet(doWork, DoWorkEventHandler::combine);
    }

    public void removeDoWork(DoWorkEventHandler doWork)
    {
        DoWork.accumulateAndGet(doWork, DoWorkEventHandler::remove);
    }

    /**
     * Occurs when the background operation is canceled or completes.
     */
    private final AtomicReference<RunWorkerCompletedEventHandler> RunWorkerCompleted = new AtomicReference<RunWorkerCompletedEventHandler>();

    public void addRunWorkerCompleted(RunWorkerCompletedEventHandler runWorkerCompleted)
    {
        RunWorkerCompleted.accumulateAndGet(runWorkerCompleted, RunWorkerCompletedEventHandler::combine);
    }

    public void removeRunWorkerCompleted(RunWorkerCompletedEventHandler runWorkerCompleted)
    {
        RunWorkerCompleted.accumulateAndGet(runWorkerCompleted, RunWorkerCompletedEventHandler::remove);
    }

    /**
     * Occurs when the reportProgress method is called.
     */
    private final AtomicReference<ProgressChangedEventHandler> ProgressChanged = new AtomicReference<ProgressChangedEventHandler>();

    public void addProgressChanged(ProgressChangedEventHandler progressChanged)
    {
        ProgressChanged.accumulateAndGet(progressChanged, ProgressChangedEventHandler::combine);
    }

    public void removeProgressChanged(ProgressChangedEventHandler progressChanged)
    {
        ProgressChanged.accumulateAndGet(progressChanged, ProgressChangedEventHandler::remove);
    }

    private CalculationContext capturedContext;
    private ManualResetEvent waitHandle;
    private Object argument;
    private boolean isRunning;
}
