// A small stand-in, written for this project, for the outside continuation runtime's
// agi.internal.dependencies.javaflow package, which no registry serves.
package agi.internal.dependencies.javaflow;

/**
 * A point at which a {@link Runnable} was suspended, with the frames its methods pushed to the
 * {@link StackRecorder} on the way out. The methods between the runnable and
 * {@link #suspend()} save and restore their own locals through the recorder.
 */
public final class Continuation
{
    private final Runnable m_runnable;
    private final Object[] m_frames;

    private Continuation(Runnable runnable, Object[] frames)
    {
        m_runnable = runnable;
        m_frames = frames;
    }

    /**
     * Runs the given runnable until it calls {@link #suspend()} or returns.
     * @param runnable The code to run.
     * @return The continuation to resume, or {@code null} if the runnable ran to its end.
     */
    public static Continuation startWith(Runnable runnable)
    {
        return run(runnable, new Object[0]);
    }

    /**
     * Runs the runnable again from the point where it was suspended. This continuation is left as
     * it is, so it can be resumed again.
     * @return The next continuation, or {@code null} if the runnable ran to its end.
     */
    public Continuation resume()
    {
        return run(m_runnable, m_frames);
    }

    /**
     * Called while restoring, this ends the restore and returns into the resumed code. Otherwise it
     * starts capturing: each method on the way out pushes its locals and returns.
     */
    public static void suspend()
    {
        StackRecorder recorder = StackRecorder.get();
        if (recorder == null)
        {
            throw new IllegalStateException("suspend() called outside a continuation.");
        }
        if (recorder.isRestoring)
        {
            recorder.isRestoring = false;
        }
        else
        {
            recorder.isCapturing = true;
        }
    }

    private static Continuation run(Runnable runnable, Object[] frames)
    {
        StackRecorder recorder = new StackRecorder(frames);
        StackRecorder previous = StackRecorder.set(recorder);
        try
        {
            runnable.run();
        }
        finally
        {
            StackRecorder.set(previous);
        }
        return recorder.isCapturing ? new Continuation(runnable, recorder.frames()) : null;
    }
}
