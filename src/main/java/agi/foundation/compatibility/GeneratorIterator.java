/*
 * Turns a subclass's generate() body into a lazy Iterator. peek starts or resumes a javaflow
 * continuation that runs generate() until the next yield or yieldBreak suspends it, and both
 * hasNext and next go through peek. Between calls, the fields hold the one pending item, the end
 * flag and the suspended continuation.
 */
package agi.foundation.compatibility;

import agi.internal.dependencies.javaflow.Continuable;
import agi.internal.dependencies.javaflow.Continuation;

import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.annotation.Nonnull;

/**
 * Supports code to iterate over a collection like an IEnumerator interface.
 *
 * @param <T> The type of objects to enumerate, i.e. Iterator<T>.
 */
public abstract class GeneratorIterator<T> implements Iterator<T>, Iterable<T>, Cloneable
{
    private boolean hasNextItem;
    private boolean end;
    private T nextItem;
    private Continuation continuation;

    @Continuable
    private void peek()
    {
        // Returns early while an unconsumed item is pending, so repeated hasNext calls never run
        // generate() past it, and once end is set the generator is not resumed.
        if (end || hasNextItem)
        {
            return;
        }

        if (continuation == null)
        {
            continuation = Continuation.startWith(new GeneratorRunnable());
        }
        else
        {
            continuation = continuation.resume();
        }
        // A null continuation is taken to mean generate() has run to completion, so iteration
        // ends.
        if (continuation == null)
        {
            end = true;
        }
    }

    /*
     * (non-Javadoc)
     * @see java.util.Iterator#hasNext()
     */
    @Override
    @Continuable
    public boolean hasNext()
    {
        peek();
        return !end;
    }

    @Override
    @Continuable
    public T next()
    {
        peek();
        if (end)
        {
            throw new NoSuchElementException();
        }
        // Clearing the flag lets the next peek resume generate() for the following item.
        hasNextItem = false;
        return nextItem;
    }

    @Override
    public Iterator<T> iterator()
    {
        return clone();
    }

    @Nonnull
    @Override
    public GeneratorIterator<T> clone()
    {
        try
        {
            return (GeneratorIterator<T>) super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            throw new AssertionError();
        }
    }

    @Continuable
    protected abstract void generate();

    @Continuable
    protected void yield(T t)
    {
        nextItem = t;
        hasNextItem = true;

        Continuation.suspend();
    }

    @Continuable
    protected void yieldBreak()
    {
        end = true;

        Continuation.suspend();
    }

    private final class GeneratorRunnable implements Runnable
    {
        @Override
        @Continuable
        public void run()
        {
            generate();
        }
    }
}
