package agi.foundation.compatibility;

import agi.foundation.TypeLiteral;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Helper providing methods for reflection and type checking, providing methods similar to
 * .Net Type properties and methods.
 *
 * <p>This class uses heavy reflection to fake some standard .NET query methods. As a result,
 * it executes more slowly than methods that do not use reflection.
 */
public final class TypeHelper
{
  /**
   * These boxed zero values are registered in defaultValues below and returned by defaultValue for
   * the wrapper classes.
   */
  static final boolean DEFAULT_BOOLEAN = false;
  static final byte DEFAULT_BYTE = 0x00;
  static final char DEFAULT_CHAR = (char)0x0;
  static final double DEFAULT_DOUBLE = 0.0d;
  static final float DEFAULT_FLOAT = 0.0f;
  static final int DEFAULT_INT = 0;
  static final long DEFAULT_LONG = 0l;
  static final short DEFAULT_SHORT = 0;
      
  private TypeHelper()
  {
    // Prevent instanciation of this class.
  }

  // region Type  

  /**
   * Gets the type with the specified name from the assemblies from which the currently executing assembly is built.
   * 
   * @param typeName Fully qualified name of the {@link Type}.
   * @return Type whose full name is the specified name, or <c>null</c> if the type is not found.
   */
  @Nullable
  public static Class<?> getType(@Nonnull String typeName)
  {
    // A missing class yields null here instead of an exception. Class.forName also initializes the
    // class it loads.
    ArgumentNullException.assertNonNull(typeName, "typeName");

    try
    {
      return Class.forName(typeName);
    }
    catch (ClassNotFoundException e)
    {
      return null;
    }
  }
  
  @Nonnull
  static Class<?> classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // Unlike getType, a missing class here is an unchecked error rather than null.
      throw new RuntimeException("Unable to find class", e);
    }    
  }
    
  @Nonnull
  public static Assembly getAssembly(@Nonnull Class<?> clazz)
  {
    return new Assembly(clazz);
  }
  
  // endregion

  // region Method  

  private final static class MemberSearch<T extends Member>
  {
    /**
     * Walks from the queried type up through its superclasses. The first matching member in the
     * most derived class wins. Interfaces are not searched, because getSuperclass returns null for
     * them.
     */
    @Nonnull
    private final Class<?> type;

    private Class<?> currentType;

    @Nonnull
    private final String name;

    @Nonnull
    private final BindingFlags bindingFlags;

    private final boolean ignoreFirstLetterCase;

    @Nonnull
    private final Function<Class<?>, T[]> getDeclaredMembersFunction;

    public MemberSearch(@Nonnull Class<?> type, @Nonnull String memberName, @Nonnull BindingFlags bindingFlags, boolean ignoreFirstLetterCase, @Nonnull Function<Class<?>, T[]> getDeclaredMembersFunction)
    {
      this.type = type;
      this.currentType = type;
      // The name is normalized once, so memberMatches compares two names normalized the same way.
      this.name = ignoreFirstLetterCase ? lowerCaseFirstLetter(memberName) : memberName;
      this.bindingFlags = bindingFlags;
      this.ignoreFirstLetterCase = ignoreFirstLetterCase;
      this.getDeclaredMembersFunction = getDeclaredMembersFunction;
    }

    @Nullable
    public T search()
    {
      while (currentType != null)
      {
        T[] members = this.getDeclaredMembersFunction.apply(currentType);
        assert members != null;
        // Within one class, the first match in declaration-array order wins. That order is
        // unspecified, so with overloads, which one is returned is not fixed.
        T member = ArrayHelper.find(members, this::memberMatches);
        if (member != null)
        {
          return member;
        }

        // The loop stops after Object, whose superclass is null.
        currentType = currentType.getSuperclass();
      }
      return null;
    }

    private boolean memberMatches(@Nonnull T member)
    {
      int modifiers = member.getModifiers();
      
      if (Modifier.isStatic(modifiers))
      {
        // Static members match only when declared on the queried type itself, never when inherited
        // from a superclass.
        if (type != currentType)
        {
          return false;
        }
        if (!bindingFlags.contains(BindingFlags.STATIC))
        {
          return false;
        }
      }
      else
      {
        if (!bindingFlags.contains(BindingFlags.INSTANCE))
        {
          return false;
        }        
      }
      
      // Private members of superclasses are skipped because the queried type cannot reach them.
      if (type != currentType && Modifier.isPrivate(modifiers))
      {
        return false;
      }
      
      if (Modifier.isPublic(modifiers))
      {
        if (!bindingFlags.contains(BindingFlags.PUBLIC))
        {
          return false;
        }
      }
      else
      {
        // Non-public covers protected, package-private and private alike.
        if (!bindingFlags.contains(BindingFlags.NON_PUBLIC))
        {
          return false;
        }        
      }
      
      String memberName = member.getName();
      assert memberName != null;
      
      // Both names are normalized, so "GetValue" and "getValue" match.
      if (ignoreFirstLetterCase)
      {
        memberName = lowerCaseFirstLetter(memberName);
      }

      if (!memberName.equals(this.name))
      {
        return false;
      }

      return true;
    }

    @Nonnull
    private static String lowerCaseFirstLetter(@Nonnull String s)
    {
      char[] characters = s.toCharArray();
      // An empty name throws ArrayIndexOutOfBoundsException here.
      characters[0] = Character.toLowerCase(characters[0]);
      return new String(characters);
    }
  }

  /**
   * By default, public instance and static members are searched, but non-public ones are not.
   */
  @Nonnull
  private static final BindingFlags defaultBindingFlags = BindingFlags.of(BindingFlags.INSTANCE, BindingFlags.STATIC, BindingFlags.PUBLIC);

  /**
   * Searches for the field with the specified name and the default binding flags.
   *
   * @param type Type to search for the field.
   * @param name String containing the name of the field to get.
   * @return {@link Field} containing information about the field.
   */
  @Nullable
  public static Field getField(@Nonnull Class<?> type, @Nonnull String name)
  {
    return getField(type, name, defaultBindingFlags);
  }

  /**
   * Searches for the field with the specified name and the specified binding flags.
   *
   * @param type Type to search for the field.
   * @param name String containing the name of the field to get.
   * @param bindingFlags Combination of {@link BindingFlags} bit flags used to limit the search for a particular field.
   * @return {@link Field} containing information about the field.
   */
  @Nullable
  public static Field getField(@Nonnull Class<?> type, @Nonnull String name, @Nonnull BindingFlags bindingFlags)
  {
    ArgumentNullException.assertNonNull(type, "type");
    ArgumentNullException.assertNonNull(name, "name");

    // Field names are compared exactly, while method lookups ignore the case of the first letter.
    return new MemberSearch<Field>(type, name, bindingFlags, false,Class::getDeclaredFields).search();
  }

  /**
   * Searches for the method with the specified name and the default binding flags.
   * <p>
   * The case of the first letter of the method name is ignored.
   * </p>
   *
   * @param type Type of the method to search for.
   * @param name String containing the name of the method to get.
   * @return {@link Method} containing information about the method.
   */
  @Nullable
  public static Method getMethod(@Nonnull Class<?> type, @Nonnull String name)
  {
    return getMethod(type, name, defaultBindingFlags);
  }

  /**
   * Searches for the method with the specified name and the specified binding flags.
   * <p>
   * The case of the first letter of the method name is ignored.
   * </p>
   *
   * @param type Type of the method to search for.
   * @param name String containing the name of the method to get.
   * @param bindingFlags Combination of {@link BindingFlags} bit flags used to limit the search for a particular method.
   * @return {@link Method} containing information about the method.
   */
  @Nullable
  public static Method getMethod(@Nonnull Class<?> type, @Nonnull String name, @Nonnull BindingFlags bindingFlags)
  {
    ArgumentNullException.assertNonNull(type, "type");
    ArgumentNullException.assertNonNull(name, "name");

    // Methods match by name and flags only. Parameter types are not considered.
    return new MemberSearch<Method>(type, name, bindingFlags, true, Class::getDeclaredMethods).search();
  }

  // endregion

  // region object

  /**
   * Creates an instance of a class using a type literal. If the class has no public parameterless
   * constructor, a public constructor whose parameters are all type literals is used instead.
   * @param <T> Type to create.
   * @param type Class to create an instance of.
   * @return The newly created instance.
   */
  @Nonnull
  public static <T> T newInstance(@Nonnull TypeLiteral<T> type)
  {
    Class<?> clazz = type.asClass();

    Constructor<?> constructor = null;
    Object[] constructorArgs = null;
    try
    {
      // A public parameterless constructor is always preferred over the TypeLiteral fallback.
      constructor = clazz.getConstructor();
    }
    catch (NoSuchMethodException e)
    {
      // Try to handle simple cases by searching for constructors that take in a TypeLiteral.

      Type genericType = type.getType();

      // The fallback applies only when the literal carries type arguments. A raw class without a
      // public parameterless constructor ends in the exception below.
      if (genericType instanceof ParameterizedType)
      {
        ParameterizedType parameterizedType = (ParameterizedType)genericType;
        TypeVariable<?>[] typeParameters = clazz.getTypeParameters();
        Type[] typeArguments = parameterizedType.getActualTypeArguments();

        ArrayList<Type> constructorArgsList = new ArrayList<Type>();

        for(Constructor<?> constructor2 : clazz.getConstructors())
        {
          // The list is reset for each candidate so arguments from a rejected constructor never
          // leak into the next.
          constructorArgsList.clear();

          Type[] parametersTypes = constructor2.getGenericParameterTypes();
          boolean allParametersCanBeResolved = true;

          for(Type parameterType : parametersTypes)
          {
            if(parameterType instanceof ParameterizedType)
            {
              ParameterizedType parameterizedParameterType = (ParameterizedType)parameterType;
              if(TypeLiteral.class.equals(parameterizedParameterType.getRawType()))
              {
                // A class type variable is replaced by the actual argument. For example,
                // Foo<String> with Foo(TypeLiteral<T>) receives TypeLiteral<String>. Any other
                // type is passed through unchanged.
                Type parameterArgumentType = parameterizedParameterType.getActualTypeArguments()[0];

                if(parameterArgumentType instanceof TypeVariable<?>)
                {
                  TypeVariable<?> typeVariable = (TypeVariable<?>)parameterArgumentType;

                  for(int i = 0; i < typeParameters.length; i++)
                  {
                    if(typeParameters[i].equals(typeVariable))
                    {
                      parameterArgumentType = typeArguments[i];
                      break;
                    }
                  }
                }

                constructorArgsList.add(parameterArgumentType);
              }
              else
              {
                allParametersCanBeResolved = false;
                break;
              }
            }
            else
            {
              allParametersCanBeResolved = false;
              break;
            }
          }

          // The last constructor whose parameters can all be resolved is used.
          if(allParametersCanBeResolved)
          {
            // A later match overwrites an earlier one. getConstructors returns constructors in no
            // fixed order.
            constructor = constructor2;
            constructorArgs = new Object[constructorArgsList.size()];
            for(int i = 0; i < constructorArgsList.size(); i++)
            {
              constructorArgs[i] = TypeLiteral.create(constructorArgsList.get(i));
            }
          }
        }
      }

      if(constructor == null)
      {
        // The original NoSuchMethodException from the parameterless lookup is kept as the cause.
        throw new RuntimeNoSuchMethodException(e);
      }
    }

    try
    {
      // constructorArgs is null on the parameterless path, which Constructor.newInstance accepts
      // for a constructor with no parameters.
      return (T)constructor.newInstance(constructorArgs);
    }
    catch (InstantiationException e)
    {
      throw new RuntimeInstantiationException(e);
    }
    catch (IllegalAccessException e)
    {
    throw new RuntimeIllegalAccessException(e);
    }
    catch (InvocationTargetException e)
    {
    throw new RuntimeInvocationTargetException(e);
    }
  }

  /**
   * This method is a helper method for getting the default value of a class type in Java. In Java, there
   * isn't a way to get the default value of a class type as there is in .NET using
   * default(type). So we must use Java reflection to do the same thing.
   * @param type The raw class to get the default value of.
   * @return The default value: the zero value for boxed primitives, the default enumeration value for
   * enumerations, a new instance for value types, and null otherwise.
   */
  @Nullable
  public static <T> T defaultValue(@Nonnull TypeLiteral<T> type)
  {
    try
    {
      Class<T> clazz = type.asClass();

      // The map never holds null values, so null here means the class is not a registered wrapper.
      Object defaultValue = defaultValues.get(clazz);
      if (defaultValue != null)
      {
        return (T)defaultValue;
      }

      if (Enumeration.class.isAssignableFrom(clazz))
      {
        return EnumHelper.getDefault(clazz);
      }
      else if (ValueType.class.isAssignableFrom(clazz))
      {
        // Class.newInstance throws IllegalAccessException when the parameterless constructor is
        // not accessible. That case falls through to the declared-constructor attempt below.
        try
        {
          //check for empty constructor
          return clazz.newInstance();
        }
        catch (IllegalAccessException e)
        {
          //no empty constructor
          //try to find private constructor
          try
          {
            Constructor<T> emptyConstructor = clazz.getDeclaredConstructor();
            // This makes a non-public parameterless constructor callable.
            emptyConstructor.setAccessible(true);
            return emptyConstructor.newInstance();
          }
          catch (NoSuchMethodException e1)
          {
            // A value type without a parameterless constructor is reported as
            // InstantiationException, then wrapped as unchecked below.
            throw new InstantiationException(clazz.getName());
          }
          catch (InvocationTargetException e1)
          {
            throw new InstantiationException(clazz.getName());
          }
        }
      }
      else
      {
        // Every other type, including String and arrays, defaults to null.
        return null;
      }

    }
    catch (InstantiationException e)
    {
      throw new RuntimeInstantiationException(e);
    }
    catch (IllegalAccessException e)
    {
      throw new RuntimeIllegalAccessException(e);
    }
  }

  /**
   * The typed signature ties each default value's type to its class key at compile time.
   */
  private static <T> void addDefaultValue(Class<T> clazz, T defaultValue)
  {
    defaultValues.put(clazz, defaultValue);
  }

  /**
   * This field must stay above the static block. Static initializers run in textual order, so the
   * block would otherwise call put on a null map.
   */
  @Nonnull
  private static final Map<Class<?>, Object> defaultValues = new HashMap<>();
  static{
    addDefaultValue(Boolean.class, DEFAULT_BOOLEAN);
    addDefaultValue(Byte.class, DEFAULT_BYTE);
    addDefaultValue(Character.class, DEFAULT_CHAR);
    addDefaultValue(Double.class, DEFAULT_DOUBLE);
    addDefaultValue(Float.class, DEFAULT_FLOAT);
    addDefaultValue(Integer.class, DEFAULT_INT);
    addDefaultValue(Long.class, DEFAULT_LONG);
    addDefaultValue(Short.class, DEFAULT_SHORT);  
  }
  
  // endregion object
}
