package agi.foundation.access;

import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObjectCollection;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;

/**
 Represents a collection of AccessQuery objects.
*/
public class AccessQueryCollection extends DefinitionalObjectCollection<AccessQuery>
{
	/**
	 Initializes a new instance of AccessQueryCollection.
	*/
	public AccessQueryCollection()
	{
	    // Do nothing.
	}

	/**
	 Initializes a new instance of AccessQueryCollection that is a copy of an existing instance.
	 
	 @param source Instance of AccessQueryCollection that will be copied.
	 @param context Context for the copy operation.
	*/
	protected AccessQueryCollection(@Nonnull AccessQueryCollection source, @Nonnull CopyContext context)
	{
		super(source, context);
	}

	@Nonnull
	@Override
	public Object clone(CopyContext context)
	{
		return new AccessQueryCollection(this, context);
	}

	@Override
	protected final boolean checkForSameDefinition(DefinitionalObjectCollection<AccessQuery> other)
	{
		AccessQueryCollection otherAsAccessQueryCollection = other instanceof AccessQueryCollection ? (AccessQueryCollection)other : null;

		// Casts to this type and uses the overload below, which subclasses may override to compare
		// their own state.
		return otherAsAccessQueryCollection != null && checkForSameDefinition(otherAsAccessQueryCollection);
	}

	/**
	 Compares this AccessQueryCollection to the given AccessQueryCollection
	 instance and determines whether they are equal based on properties of the class other than those in
	 the base classes. This method checks for type equality only.
	 
	 @return true if the two instances are equal; false otherwise.
	*/
	protected boolean checkForSameDefinition(AccessQueryCollection other)
	{
		// Requires the exact class, so a subclass instance never matches a plain
		// AccessQueryCollection unless the subclass overrides this overload.
		return other != null && other.getClass() == AccessQueryCollection.class;
	}

	/**
	 Gets the hash code for this in its current state.
	 
	 @return A hash code for this object.
	*/
	@Override
	protected int computeCurrentDefinitionHashCode()
	{
		// Combines a type-specific seed with the base hash, so this type hashes apart from other
		// collection types with equal contents.
		return HashCode.combine(261537010, super.computeCurrentDefinitionHashCode());
	}
}
