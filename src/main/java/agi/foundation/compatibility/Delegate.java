package agi.foundation.compatibility;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Base class of the delegate types. A delegate may be bound to a named method on a target object or
 * class; two bound delegates are equal when they have the same method and the same target. A
 * delegate made without a named method is bound to its own invoke method on itself, so it equals
 * only itself.
 */
public abstract class Delegate {
    @Nullable
    private final Object target;
    @Nullable
    private final Method method;

    /**
     * Creates a delegate that is bound to its own invoke method on itself.
     */
    protected Delegate() {
        this.target = this;
        this.method = findMethod(getClass(), "invoke", new Class<?>[0]);
    }

    /**
     * Creates a delegate bound to the named method of the target object.
     *
     * @param target The object the method is called on.
     * @param methodName The name of the method.
     * @param parameterTypes The parameter types of the method, needed only when the name is overloaded.
     */
    protected Delegate(@Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes) {
        ArgumentNullException.assertNonNull(target, "target");
        this.target = target;
        this.method = findMethod(target.getClass(), methodName, parameterTypes);
    }

    /**
     * Creates a delegate bound to the named static method of the class.
     *
     * @param targetType The class that declares the method.
     * @param methodName The name of the method.
     * @param parameterTypes The parameter types of the method, needed only when the name is overloaded.
     */
    protected Delegate(@Nonnull Class<?> targetType, @Nonnull String methodName, @Nonnull Class<?>... parameterTypes) {
        ArgumentNullException.assertNonNull(targetType, "targetType");
        this.target = null;
        this.method = findMethod(targetType, methodName, parameterTypes);
    }

    /**
     * Gets the method this delegate is bound to.
     */
    @Nullable
    public Method getMethod() {
        return method;
    }

    /**
     * Gets the object this delegate is bound to, or null for a static method.
     */
    @Nullable
    public Object getTarget() {
        return target;
    }

    /**
     * Calls this delegate's invoke method with the given arguments, for callers that hold it only
     * as a Delegate. An unchecked exception thrown by invoke is passed on as it is.
     *
     * @param args The arguments of invoke.
     * @return What invoke returns, or null for a void invoke.
     */
    public Object dynamicInvoke(Object... args) {
        for (Method m : getClass().getMethods()) {
            if (m.getName().equals("invoke") && m.getParameterCount() == args.length && !m.isBridge()) {
                try {
                    m.setAccessible(true);
                    return m.invoke(this, args);
                } catch (IllegalAccessException e) {
                    throw new RuntimeIllegalAccessException(e);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException)
                        throw (RuntimeException) e.getCause();
                    if (e.getCause() instanceof Error)
                        throw (Error) e.getCause();
                    throw new RuntimeInvocationTargetException(e);
                }
            }
        }
        throw new RuntimeNoSuchMethodException(new NoSuchMethodException(getClass().getName() + ".invoke"));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (method == null || !(obj instanceof Delegate)) {
            return false;
        }
        Delegate other = (Delegate) obj;
        return method.equals(other.getMethod()) && target == other.getTarget();
    }

    @Override
    public int hashCode() {
        return method == null ? System.identityHashCode(this) : method.hashCode() * 31 + System.identityHashCode(target);
    }

    /**
     * Finds the method declared by the type or one of its superclasses, by name and, when given,
     * parameter types.
     */
    @Nonnull
    private static Method findMethod(@Nonnull Class<?> type, @Nonnull String methodName, @Nonnull Class<?>[] parameterTypes) {
        Method byName = null;
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(methodName) && !m.isBridge()) {
                    if (Arrays.equals(m.getParameterTypes(), parameterTypes)) {
                        return m;
                    }
                    if (byName == null) {
                        byName = m;
                    }
                }
            }
        }
        if (parameterTypes.length == 0 && byName != null) {
            return byName;
        }
        throw new RuntimeNoSuchMethodException(new NoSuchMethodException(type.getName() + "." + methodName));
    }
}
