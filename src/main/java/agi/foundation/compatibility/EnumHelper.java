/*
 * Reflection helpers for enum-like classes. parse maps a camel-cased name to a constant through
 * Enum.valueOf. getDefault, toObject and getValues call public static methods named getDefault,
 * getFromValue(int) and values on the given class, and rethrow the checked reflection exceptions
 * as their runtime counterparts, so callers need no throws clauses.
 */
package agi.foundation.compatibility;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;

public final class EnumHelper
{
    /**
     * Matches a lowercase letter followed by an uppercase one. "timeSpan" becomes "time_Span" and
     * then "TIME_SPAN", while a run of capitals such as "ABc" gets no break at all.
     */
    private static final Pattern wordBreakPattern = Pattern.compile("(\\p{Ll})(\\p{Lu})");

    private EnumHelper()
    {
    }

    // Converts a camel-cased name to the upper-case, underscore-separated form
    // used by the enum constants, then looks up the constant.
    @Nonnull
    public static <T extends java.lang.Enum<T>> T parse(@Nonnull Class<T> enumType, @Nonnull String value)
    {
        Matcher matcher = wordBreakPattern.matcher(value);
        String convertedValue = matcher.replaceAll("$1_$2").toUpperCase(Locale.ROOT);
        // A converted name with no matching constant makes Enum.valueOf throw
        // IllegalArgumentException.
        return java.lang.Enum.valueOf(enumType, convertedValue);
    }

    public static <T> T getDefault(Class<T> clazz)
    {
        Method getDefaultMethod;
        try
        {
            getDefaultMethod = clazz.getMethod("getDefault");
            getDefaultMethod.setAccessible(true);
        } catch (NoSuchMethodException e)
        {
            throw new RuntimeNoSuchMethodException(e);
        }

        Object defaultEnumObject;
        T defaultEnum;
        try
        {
            // Invoked with a null receiver, so the method must be static. The unchecked cast is
            // not checked at run time, so a wrong return type surfaces as a ClassCastException
            // where the caller uses the result.
            defaultEnumObject = getDefaultMethod.invoke(null);
            //noinspection unchecked
            defaultEnum = (T)defaultEnumObject;
        }
        catch (IllegalAccessException e)
        {
            throw new RuntimeIllegalAccessException(e);
        }
        catch (InvocationTargetException e)
        {
            throw new RuntimeInvocationTargetException(e);
        }

        return defaultEnum;
    }

    public static Object toObject(Class<?> clazz, int value)
    {
        Method getFromValueMethod;
        try
        {
            getFromValueMethod = clazz.getMethod("getFromValue", int.class);
            getFromValueMethod.setAccessible(true);
        } catch (NoSuchMethodException e)
        {
            throw new RuntimeNoSuchMethodException(e);
        }

        Object result;
        try
        {
            // The int is boxed to an Integer for the reflective call and unboxed again to match
            // the int parameter.
            result = getFromValueMethod.invoke(null, value);
        }
        catch (IllegalAccessException e)
        {
            throw new RuntimeIllegalAccessException(e);
        }
        catch (InvocationTargetException e)
        {
            throw new RuntimeInvocationTargetException(e);
        }

        return result;
    }

    public static <T> T[] getValues(Class<T> clazz)
    {
        // A real enum needs no reflection; any other class must expose a public static values
        // method that returns T[].
        if (clazz.isEnum())
        {
            return clazz.getEnumConstants();
        }

        Method valuesMethod;
        try
        {
            valuesMethod = clazz.getMethod("values");
            valuesMethod.setAccessible(true);
        }
        catch (NoSuchMethodException e)
        {
            throw new RuntimeNoSuchMethodException(e);
        }

        T[] values;
        try
        {
            //noinspection unchecked
            values = (T[])valuesMethod.invoke(null);
        }
        catch (IllegalAccessException e)
        {
            throw new RuntimeIllegalAccessException(e);
        }
        catch (InvocationTargetException e)
        {
            throw new RuntimeInvocationTargetException(e);
        }

        return values;
    }
}
