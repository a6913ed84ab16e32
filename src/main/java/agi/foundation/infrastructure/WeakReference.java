package agi.foundation.infrastructure;

import agi.foundation.compatibility.EqualityComparer;
import agi.foundation.compatibility.IEquatable;

/** Represents an object that is referenced weakly by the <code>WeakReference</code>.
 A weak reference is a reference that can be used to access an object
 as much as desired as long as the object gets used by non-weak references from 
 the application, and thereafter may be garbage collected and the weak reference
 is treated as pointing to nothing.
 
 @param <T> The type of the object the reference is pointing to.
 
 @see java.lang.ref.WeakReference */
public class WeakReference<T> implements IEquatable<WeakReference<T>>
{
	/** Initializes a new instance of the <code>WeakReference</code> class, referencing the specified object.
	 @param target An object and that is to be weakly referenced by the
	 class. */
	public WeakReference(final T target)
	{
		// A null target is allowed, and getIsAlive then returns false from the start.
		m_weakRef = new java.lang.ref.WeakReference<T>(target);
	}

	/** Gets a value indicating whether the object referenced by the <code>WeakReference</code> is still reachable.
	 <code>true</code> means the <code>WeakReference</code> still points to an object that has not been
	 garbage collected.
	 <code>false</code> means that the referenced object has been collected or was <code>null</code>, and as a
	 result the <code>getTarget()</code> method will return <code>null</code>.
	 
	 @see #getTarget()
	 @see #setTarget(Object) 
	 @see java.lang.ref.WeakReference */
	public boolean getIsAlive()
	{
		// The collector may clear the target at any time, so true here does not guarantee that a
		// later getTarget is non-null. Read getTarget once and test that value.
		return (((java.lang.ref.WeakReference<T>) m_weakRef).get() != null);
	}

	private java.lang.ref.WeakReference<T> m_weakRef;

	/** Gets or sets the target object referenced by the <code>WeakReference</code>.
	 By setting the <code>target</code>, you will cause the
	 <code>WeakReference</code> to forget about any old referenced object that
	 it may have had, and instead start pointing at the new one.
	 The target is represented as <code>null</code> 
	 when it has been garbage collected or its stored reference is <code>null</code>.
	 
	 @see #getIsAlive()
	 @see java.lang.ref.WeakReference */
	public T getTarget()
	{
		return ((java.lang.ref.WeakReference<T>) m_weakRef).get();
	}

	public void setTarget(T value)
	{
		((java.lang.ref.WeakReference<T>) m_weakRef).clear();
		// A java.lang.ref.WeakReference cannot be retargeted, so a new one replaces the old.
		m_weakRef = new java.lang.ref.WeakReference<T>(value);
	}

	@Override
	public boolean equalsType(WeakReference<T> other)
	{
		if (other == null)
		{
			return false;
		}

		// This compares the current targets, so the result can change once either target is
		// collected.
		return EqualityComparer.getDefault().equals(getTarget(), other.getTarget());
	}

	@Override
	public boolean equals(Object value)
	{
		WeakReference obj = value instanceof WeakReference ? (WeakReference)value : null;

		if (obj == null)
		{
			return false;
		}

		return equalsType(obj);
	}

	@Override
	public int hashCode()
	{
		T target = getTarget();
		// The hash becomes 0 once the target is collected, so it is not stable over the object's
		// life.
		return target == null ? 0 : target.hashCode();
	}
}
