package agi.foundation.access;

import agi.foundation.IServiceProvider;
import agi.foundation.compatibility.EventHandler;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObjectCollection;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.infrastructure.ServiceHelper;

import java.util.ArrayList;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An editable collection of <code>AccessConstraint</code> objects that are used to determine
 * access between two points associated with access-constrained aggregation relationships.
 */
public class AccessConstraintCollection extends DefinitionalObjectCollection<AccessConstraint> implements IServiceProvider {

	/** Initializes a new instance of the AccessConstraintCollection class. */
	public AccessConstraintCollection() {
		
	}

	/**
	 * Initializes a new instance of the AccessConstraintCollection class from an
	 * existing AccessConstraintCollection.  This performs a deep copy of the
	 * AccessConstraintCollection.
	 * @param source The AccessConstraintCollection from which to clone this AccessConstraintCollection.
	 * @param context Context for this copy.
	 **/
	protected AccessConstraintCollection(@Nonnull AccessConstraintCollection source, @Nonnull CopyContext context) {
		// The base copy constructor copies the contained constraints through the context.
		super(source, context);
	}

	/** 
	 * Creates a copy of this object.  Any objects associated with the source object (objects
	 * in collections, aggregation relationships, etc.) must also be copied for the duplicate to be
	 * complete.  That process can be controlled with the specified <code>CopyContext</code>.
	 * @param context Context for this copy.
	 * @return A copy of this object.
	 */
	@Override
	public Object clone(CopyContext context) {
		// Always produces exactly this class. A subclass must override clone, or its copies lose
		// their type.
		return new AccessConstraintCollection(this, context);
	}

	/**
	 * Validates whether this collection is equivalent to another collection.  Use this when
	 * two collections are different objects but must contain an equivalent set of items to be considered the
	 * same definition.
	 * @param definition The other object to compare with this definition.
	 * @return True if the other collection is equivalent to this collection, and false otherwise.
	 */
	protected final boolean checkForSameDefinition(DefinitionalObjectCollection<AccessConstraint> definition) {
		// Anything that is not an AccessConstraintCollection never matches. Otherwise the decision
		// goes to the overload below, which subclasses can extend.
		AccessConstraintCollection accessConstraintCollection = definition instanceof AccessConstraintCollection ? (AccessConstraintCollection)definition : null;
		return accessConstraintCollection != null && checkForSameDefinition(accessConstraintCollection);
	}

	/**
	 * When overridden in a derived class, allows that class to do additional validation when this definition
	 * is compared to another definition.
	 * @param definition The other object to compare with this definition.
	 * @return If this base implementation returns false, then this method should not return,
	 * as it should be returning the result of this base implementation. If the base implementation returns true,
	 * this method only needs to check its unique properties.
	 */
	protected boolean checkForSameDefinition(AccessConstraintCollection definition) {
		// Only an object of exactly this class passes. A subclass must override this to ever
		// compare equal, because the exact class check fails for its own instances.
		return definition != null && definition.getClass() == AccessConstraintCollection.class;
	}

	/** 
	 * Overridden to compute the current hash code at a specific point in time.
	 * @return The new hash code. This uses the hash code from the base class.
	 */
	protected int computeCurrentDefinitionHashCode() {
		// This class adds no fields of its own, so only a per-class seed is combined with the base
		// hash.
		return HashCode.combine(912505958, super.computeCurrentDefinitionHashCode());
	}

	/**
	 * Gets an object that provides a service for this collection.
	 * @param serviceType The type of object to request as a service.
	 * @return The requested service, or null if no service of the requested type is available.
	 */
	@Override
	@Nullable
	public Object getService(@Nonnull Class<?> serviceType) {
		// Each request returns a new service wrapping this collection itself, not a copy. The
		// service therefore sees later edits to the collection. Other service types go to the
		// default lookup.
		if (serviceType == IAccessConstraintsService.class) {
			return new AccessConstraintsService(this);
		}
		return ServiceHelper.locateService(serviceType, this);
	}

	/**
	 * Occurs when a constraint is added to this collection.
	 */
	public final synchronized void addConstraintAdded(EventHandler<ConstraintAddedEventArgs> value) {
		m_constraintAdded = EventHandler.combine(m_constraintAdded, value);
	}

	/**
	 * Occurs when a constraint is added to this collection.
	 */
	public final synchronized void removeConstraintAdded(EventHandler<ConstraintAddedEventArgs> value) {
		m_constraintAdded = EventHandler.remove(m_constraintAdded, value);
	}

	/**
	 * Occurs when a constraint is removed from this collection.
	 */
	public final synchronized void addConstraintRemoved(EventHandler<ConstraintRemovedEventArgs> value) {
		m_constraintRemoved = EventHandler.combine(m_constraintRemoved, value);
	}

	/**
	 * Occurs when a constraint is removed from this collection.
	 */
	public final synchronized void removeConstraintRemoved(EventHandler<ConstraintRemovedEventArgs> value) {
		m_constraintRemoved = EventHandler.remove(m_constraintRemoved, value);
	}

	@Override
	protected void insertItem(int index, AccessConstraint item) {
		super.insertItem(index, item);
		onConstraintAdded(item);
	}

	@Override
	protected void removeItem(int index) {
		AccessConstraint item = get(index);
		super.removeItem(index);
		onConstraintRemoved(item);
	}

	@Override
	protected void setItem(int index, AccessConstraint item) {
		// A replacement removes the old constraint and adds the new one.
		AccessConstraint old = get(index);
		super.setItem(index, item);
		onConstraintRemoved(old);
		onConstraintAdded(item);
	}

	@Override
	protected void clearItems() {
		ArrayList<AccessConstraint> old = new ArrayList<AccessConstraint>(this);
		super.clearItems();
		for (AccessConstraint item : old) {
			onConstraintRemoved(item);
		}
	}

	private void onConstraintAdded(AccessConstraint constraint) {
		EventHandler<ConstraintAddedEventArgs> handler = m_constraintAdded;
		if (handler != null) {
			handler.invoke(this, new ConstraintAddedEventArgs(constraint));
		}
	}

	private void onConstraintRemoved(AccessConstraint constraint) {
		EventHandler<ConstraintRemovedEventArgs> handler = m_constraintRemoved;
		if (handler != null) {
			handler.invoke(this, new ConstraintRemovedEventArgs(constraint));
		}
	}

	/**
	 * No initializer: the copy constructor adds items before field initializers run.
	 */
	private volatile EventHandler<ConstraintAddedEventArgs> m_constraintAdded;
	private volatile EventHandler<ConstraintRemovedEventArgs> m_constraintRemoved;

	/**
	 * The service providing this collection of access constraints.
	 */
	private static final class AccessConstraintsService implements IAccessConstraintsService {
		/**
		 * This holds a reference to the collection, not a snapshot.
		 */
		private AccessConstraintCollection constraints;
		/**
		 * Initializes a new instance of the AccessConstraintsService class.
		 * @param constraints The collection of AccessConstraint objects.
		 */
		public AccessConstraintsService(AccessConstraintCollection constraints) {
			setConstraints(constraints);
		}

		/**
		 * Gets the AccessConstraintCollection provided by this service.
		 */
		public final AccessConstraintCollection getConstraints() {
			return constraints;
		}
		
		private final void setConstraints(AccessConstraintCollection value) {
			constraints = value;
		}
		
	}

}
