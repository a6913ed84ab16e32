/*
 * Records the current thread's stack trace when constructed, then resolves the frame of the method
 * that created it into a reflective Method by loading its class by name and searching declared
 * methods by name up the superclass chain.
 */
package agi.foundation.compatibility;

import java.lang.reflect.Method;

import javax.annotation.Nonnull;

public class StackFrame
{
    @Nonnull
    private final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();

    public Method getMethod()
    {
        // Skip the getStackTrace and constructor frames to reach the creating method.
        StackTraceElement el = stackTrace[2];

        @SuppressWarnings("rawtypes") Class c = TypeHelper.classForName(el.getClassName());

        return findMethod(c, el.getMethodName());
    }

    /**
     * Returns the first declared method with the given name, so among overloads the one chosen
     * depends on getDeclaredMethods order; null when no class in the chain has such a method.
     */
    private Method findMethod(@Nonnull Class<?> type, String name)
    {
        for (Method m : type.getDeclaredMethods())
        {
            if (m.getName().equals(name))
            {
                return m;
            }
        }
        @SuppressWarnings("all") Class<?> superclass = type.getSuperclass();
        if (superclass != null)
        {
            return findMethod(superclass, name);
        }
        return null;
    }
}
