/*
 * Null-tolerant release helpers, one overload per resource type, each calling that type's own
 * release method (close, dispose or flush) only when the argument is present. Java picks the
 * overload by the argument's static type, so a value declared as RenderedImage or Iterator goes
 * through the type-checking overloads.
 */
package agi.foundation.compatibility;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.Closeable;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Iterator;

import javax.annotation.Nullable;

/**
 * Utility Class for freeing up resources held by converted objects.
 * Calls the available overload of those present among the types this class operates on.
 *
 */
public final class DisposeHelper
{
    private DisposeHelper()
    {
    }

    /**
     * Any IOException from close is rethrown wrapped in UncheckedIOException, so callers need no
     * throws clause.
     */
    public static void dispose(@Nullable Closeable disposable)
    {
        try
        {
            if (disposable != null)
                disposable.close();
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    public static void dispose(@Nullable IDisposable disposable)
    {
        if (disposable != null)
            disposable.dispose();
    }

    public static void dispose(@Nullable MemoryStream disposable)
    {
        if (disposable != null)
            disposable.dispose();
    }

    public static void dispose(@Nullable FileStream disposable)
    {
        if (disposable != null)
            disposable.dispose();
    }

    public static void dispose(@Nullable Graphics2D disposable)
    {
        if (disposable != null)
            disposable.dispose();
    }

    /**
     * BufferedImage has no dispose method, so flush is used to release its cached resources.
     */
    public static void dispose(@Nullable BufferedImage disposable)
    {
        if (disposable != null)
            disposable.flush();
    }

    /**
     * The instanceof check is false for null and for non-BufferedImage images, which are left
     * untouched.
     */
    public static void dispose(@Nullable RenderedImage renderedImage)
    {
        if (renderedImage instanceof BufferedImage)
            ((BufferedImage) renderedImage).flush();
    }

    /**
     * Only iterators that also implement IDisposable are released; null and plain iterators are
     * ignored.
     */
    public static void dispose(@Nullable Iterator<?> iterator)
    {
        if (iterator instanceof IDisposable)
            ((IDisposable) iterator).dispose();
    }
}
