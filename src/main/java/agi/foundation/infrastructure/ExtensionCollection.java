package agi.foundation.infrastructure;

import agi.foundation.Localization;
import agi.foundation.TypeLiteral;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ObjectHelper;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/** 
 An extension collection that knows its owner so adding an extension to the
 collection also assigns it to that extensible object.
*/
public class ExtensionCollection extends DefinitionalObjectCollection<ObjectExtension>{  
	/**
	 * The object the extensions in this collection are assigned to.
	 */
	private ExtensibleObject m_owner;
	
	/**
	 * Creates an extension collection for the given owner.
	 * @param owner the object the extensions are assigned to
	 */
	public ExtensionCollection(@Nonnull ExtensibleObject owner) {
		// A null owner is rejected here, but the protected no-argument constructor leaves m_owner
		// null, and insertItem then assigns null as the owner.
		if(owner == null) {
			throw new ArgumentNullException("owner");
		}
		
		m_owner = owner;
	}
	
	/**
	 * Leaves m_owner null. With no owner, insertItem accepts extensions already owned elsewhere
	 * and sets their owner to null.
	 */
	protected ExtensionCollection() {}
	
	/**
	 * Initializes a copy of another collection.
	 * @param original
	 * @param context 
	 */
	protected ExtensionCollection(@Nonnull ExtensionCollection original, @Nonnull CopyContext context) {
		super(original, context, true);
		
		// The owner is resolved through the copy context. Every extension in the new collection is
		// then reassigned to it, so none stays pointed at the original's owner.
		m_owner = context.updateReference(original.m_owner);
				
		for(ObjectExtension extension : this) {
			extension.setOwner(getOwner());
		}
	}
	
	/**
	 * Creates a new copied instance of the object.
	 * @param context
	 * @return 
	 */
	@Override
	public Object clone(CopyContext context) {
		return new ExtensionCollection(this, context);
	}
	
	/**
	 * Checks whether another collection has the same definition as this one.
	 * @param collection
	 * @return 
	 */
	@Override
	protected final boolean checkForSameDefinition(DefinitionalObjectCollection<ObjectExtension> collection) {
		ExtensionCollection extensionCollection = collection instanceof ExtensionCollection ? (ExtensionCollection)collection : null;

		// Only another ExtensionCollection can match. The overload below compares the rest, and
		// subtypes override that overload.
		return (extensionCollection != null) && this.checkForSameDefinition(extensionCollection);
	}

	/**
	 * To be overridden when subtypes have additional members.
	 * @param extensionCollection
	 * @return 
	 */
	protected boolean checkForSameDefinition(ExtensionCollection extensionCollection) {
		// Exact class comparison, so a subtype never matches a plain ExtensionCollection unless it
		// overrides this method.
		return extensionCollection != null
				&&	extensionCollection.getClass() == ExtensionCollection.class;
	}
	
	/**
	 * Computes a hash code based on the current definition of this object.
	 * @return 
	 */
	@Override
	protected int computeCurrentDefinitionHashCode() {
		// The owner's definition hash is not mixed in, since the definition comparison does not
		// include the owner.
		return HashCode.combine(802695068, super.computeCurrentDefinitionHashCode());
	}
	
	/**
	 * Reports the dependencies of this object to the given dependency enumerator.
	 * @param enumerator 
	 */
	@Override
	public void enumerateDependencies(DependencyEnumerator enumerator) {
		super.enumerateDependencies(enumerator);
		enumerator.enumerate(this.m_owner);
	}
		
	/**
	 * Gets the extension of a the given type or null if that extension is not
	 *	present in the collection.
	 *	@param <T> the type of extension to get
	 *	@param type a TypeLiteral&lt;T&gt; of the extension to get
	 *	@return T or {@code null}
	*/
	@SuppressWarnings("unchecked")
	@Nullable
	public final <T> T getByType(TypeLiteral<T> type) {
		for(ObjectExtension item : this) {
			// Returns the first extension assignable to T in list order. Later matches are never
			// returned.
			ObjectExtension finalItem = type.asClass().isInstance(item) ? item : null;
			if(finalItem != null) {
				return (T) finalItem;
			}
		}
		
		return null;
	}
	
	/**
	 * Gets the object the extensions are assigned to.
	 * @return The extensible object the extensions are assigned to.
	 */
	public final ExtensibleObject getOwner() {
		return m_owner;
	}
	
	/**
	 * Removes all elements from the list.
	 */
	@Override
	protected void clearItems() {
		this.throwIfFrozen();
		
		// Each extension is detached before the list is emptied, so none keeps a stale owner after
		// removal.
		for(ObjectExtension extension : this) {
			extension.setOwner(null);
		}
		
		super.clearItems();
	}
	
	/**
	 * Inserts an element into the list.
	 * @param index
	 * @param newItem 
	 */
	@Override
	protected void insertItem(int index, ObjectExtension newItem){	
		this.throwIfFrozen();
		
		// Rejects an extension owned by a different object, compared by reference. An unowned
		// extension, or one already owned by this owner, is accepted.
		if((newItem.getOwner() != null) && (getOwner() != null) && !ObjectHelper.referenceEquals(newItem.getOwner(), this.getOwner())) {
			throw new IllegalStateException(Localization.getExtensionCannotBeAddedToMultipleObjects());
		}
		
		newItem.setOwner(getOwner());
		
		super.insertItem(index, newItem);
	}
	
	/**
	 * Removes the element at the given index from the list.
	 * @param index 
	 */
	@Override
	protected void removeItem(int index){
		this.throwIfFrozen();

		// The removed extension is detached before it leaves the list.
		this.get(index).setOwner(null);
		
		super.removeItem(index);
	}
	
	/**
	 * Replaces an element in the list at the given index.
	 * @param index
	 * @param newItem 
	 */
	@Override
	protected void setItem(int index, ObjectExtension newItem){
		this.throwIfFrozen();

		// Checked before anything is detached, so a rejected replacement leaves the existing item
		// attached.
		if((newItem.getOwner() != null) && !ObjectHelper.referenceEquals(newItem.getOwner(), this.getOwner())) {
			throw new IllegalStateException(Localization.getExtensionCannotBeAddedToMultipleObjects());
		}
		
		// Detach first, then assign. When the same extension is set back at its own index, the
		// reverse order would leave it with a null owner.
		this.get(index).setOwner(null);
		
		newItem.setOwner(getOwner());
		
		super.setItem(index, newItem);
	}
}
