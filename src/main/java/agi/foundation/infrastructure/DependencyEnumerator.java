package agi.foundation.infrastructure;

import agi.foundation.ComponentLibrary;

/**
 * <p>
 * Class used to enumerate dependencies of a <tt>DefinitionalObject</tt>.
 * </p>
 *
 * @see DefinitionalObject
 * @see IEnumerateDependencies
 */
public abstract class DependencyEnumerator
{
    /**
     * <p>
     * Initializes a new instance of the <tt>DependencyEnumerator</tt> class.
     * </p>
     */
    protected DependencyEnumerator()
    {
        // Every new enumerator runs the core license check.
        ComponentLibrary.getCore().validateLicense();
    }

    /**
     * <p>
     * Called for each object that is a definitional object.
     * </p>
     *
     * @param obj Object that is a definitional object.
     */
    protected abstract void enumerateDefinitionalObject(Object obj);

    /**
     * <p>
     * Called for each object that is a non-definitional object.
     * </p>
     *
     * @param obj Object that is a non-definitional object.
     */
    protected abstract void enumerateNonDefinitionalObject(Object obj);

    /**
     * <p>
     * Tells the current enumerator about an object being an aggregated object.
     * </p>
     * <p>
     * This method internally calls {@link #enumerateDefinitionalObject(Object)}.
     * </p>
     *
     * @param <T> The type of the object being enumerated as a dependency.
     * @param obj Object to be enumerated as a dependency.
     */
    public final <T extends ICloneWithContext & IFreezable & IEquatableDefinition & IEnumerateDependencies>
        void enumerate(T obj)
    {
        // The type bound guarantees all four interfaces at compile time, so no runtime test is
        // needed.
        enumerateDefinitionalObject(obj);
    }

    /**
     * <p>
     * Tells the current enumerator about an object being an aggregated object.
     * </p>
     * <p>
     * This method calls either <tt>enumerateDefinitionalObject</tt> or <tt>enumerateNonDefinitionalObject</tt> depending on if the obj implements the definitional object interfaces.
     * </p>
     *
     * @param obj Object to be enumerated as a dependency.
     */
    public final void enumerateAnyObject(Object obj)
    {
        // If it implements the definitional object interfaces, enumerate it as a definitional object.
        if (implementsDefinitionalObjectInterfaces(obj))
            enumerateDefinitionalObject(obj);
        else
            enumerateNonDefinitionalObject(obj);
    }

    /**
     * <p>
     * Tells the current enumerator about a collection of objects being an aggregated object.
     * </p>
     * <p>
     * This method calls {@link #enumerate} for each object in the collection if the individual objects are <tt>DefinitionalObject</tt>s.  If the collection itself is a <tt>DefinitionalObject</tt>, then 
     * {@link #enumerateDefinitionalObject(Object)} will be called just on the top-level collection.
     * </p>
     *
     * @param <T> The type of the object being enumerated as a dependency.
     * @param obj Object to be enumerated as a dependency.
     */
    public final <T extends ICloneWithContext & IFreezable & IEquatableDefinition & IEnumerateDependencies>
        void enumerateCollection(Iterable<T> obj)
    {
        // If the collection is a DefinitionalObject itself, take that approach.  Otherwise, iterate over all the values and act on them.
        if (implementsDefinitionalObjectInterfaces(obj))
            enumerateDefinitionalObject(obj);
        else
        {
            // The collection itself is not reported here; only its items are. A null item reaches
            // enumerateDefinitionalObject unchanged.
            for  (T item : obj)
            {
                enumerate(item);
            }
        }
    }

    /**
     * <p>
     * Tells the current enumerator about a collection of objects being an aggregated object.
     * </p>
     * <p>
     * This method calls {@link #enumerateAnyObject} for each object in the collection.  If the collection itself is a <tt>DefinitionalObject</tt>, then 
     * {@link #enumerateDefinitionalObject(Object)} will be called just on the top-level collection.
     * </p>
     *
     * @param obj Object to be enumerated as a dependency.
     */
    public final void enumerateAnyObjectCollection(Iterable obj)
    {
        // If the collection is a DefinitionalObject itself, take that approach.  Otherwise, iterate over all the values and act on them.
        if (implementsDefinitionalObjectInterfaces(obj))
            enumerateDefinitionalObject(obj);
        else
        {
            // Null items, and items lacking any of the four interfaces, go to
            // enumerateNonDefinitionalObject.
            for  (Object item : obj)
            {
                enumerateAnyObject(item);
            }
        }
    }

    /**
     * All four interfaces are required; implementing only some counts as non-definitional. A null
     * gives false.
     */
    private static boolean implementsDefinitionalObjectInterfaces(Object obj)
    {
        return obj instanceof ICloneWithContext &&
                obj instanceof IFreezable &&
                obj instanceof IEquatableDefinition &&
                obj instanceof IEnumerateDependencies;
    }
}
