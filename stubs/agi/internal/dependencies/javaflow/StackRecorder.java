// A small stand-in, written for this project, for the outside continuation runtime's
// agi.internal.dependencies.javaflow package, which no registry serves.
package agi.internal.dependencies.javaflow;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds the frames of the {@link Continuation} that runs on the current thread. While capturing,
 * each method on the way out pushes its locals after the callee's; while restoring, each method on
 * the way in pops them again, so one last-in first-out stack serves all frames.
 */
public final class StackRecorder
{
    private static final ThreadLocal<StackRecorder> s_current = new ThreadLocal<>();

    /**
     * True from the start of a resume until {@link Continuation#suspend()} is reached again.
     */
    public boolean isRestoring;

    /**
     * True once {@link Continuation#suspend()} has been called outside a restore.
     */
    public boolean isCapturing;

    private final ArrayList<Object> m_stack;

    StackRecorder(Object[] frames)
    {
        m_stack = new ArrayList<>(Arrays.asList(frames));
        isRestoring = frames.length > 0;
    }

    /**
     * Gets the recorder of the continuation running on the current thread.
     * @return The recorder, or {@code null} when no continuation runs on this thread.
     */
    public static StackRecorder get()
    {
        return s_current.get();
    }

    static StackRecorder set(StackRecorder recorder)
    {
        StackRecorder previous = s_current.get();
        s_current.set(recorder);
        return previous;
    }

    Object[] frames()
    {
        return m_stack.toArray();
    }

    public void pushInt(int value)
    {
        m_stack.add(value);
    }

    public void pushObject(Object value)
    {
        m_stack.add(value);
    }

    public void pushReference(Object value)
    {
        m_stack.add(value);
    }

    public int popInt()
    {
        return (Integer) pop();
    }

    public Object popObject()
    {
        return pop();
    }

    public Object popReference()
    {
        return pop();
    }

    private Object pop()
    {
        return m_stack.remove(m_stack.size() - 1);
    }
}
