package agi.foundation.infrastructure;

import agi.foundation.IServiceProvider;
import agi.foundation.TypeLiteral;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.HashSetHelper;
import agi.foundation.compatibility.ListHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * {@link ObjectExtension} that exposes children.
 *
 */
public class ChildrenExtension extends ObjectExtension implements IChildrenService {
    /**
     * Initializes a new instance of the ChildrenExtension class.
     */
    public ChildrenExtension() {
        // Starts with an empty, modifiable list, so children can be added later without a null
        // check.
        m_children = new ArrayList<IServiceProvider>();
    }

    /**
     * Initializes a new instance of the ChildrenExtension class with the
     * specified children.
     *
     * @param children
     *            the initial children of the {@link DefinitionalObject}.
     */
    public ChildrenExtension(@Nonnull final Iterable<? extends IServiceProvider> children) {
        m_children = ListHelper.create(children);
    }

    /**
     * Initializes a new instance of the ChildrenExtension class as a clone of
     * an existing instance.
     *
     * @param source
     *            The instance from which to clone.
     *
     * @param context
     *            The context for the clone operation.
     */
    protected ChildrenExtension(@Nonnull final ChildrenExtension source, @Nonnull final CopyContext context) {
        super(source, context);
        // The children list goes through the copy context instead of being assigned directly, so
        // the context decides which list the clone refers to.
        m_children = context.updateReference(source.m_children);
    }

    /**
     * @see DefinitionalObject#clone(CopyContext)
     *
     */
    @Override
    public Object clone(final CopyContext context) {
        return new ChildrenExtension(this, context);
    }

    /**
     * @see ObjectExtension#checkForSameDefinition(ObjectExtension)
     *
     */
    @Override
    protected final boolean checkForSameDefinition(final ObjectExtension otherObjectExtension) {
        // Any extension that is not a ChildrenExtension gives null here and is never the same
        // definition.
        final ChildrenExtension otherChildrenExtension = otherObjectExtension instanceof ChildrenExtension ? (ChildrenExtension)otherObjectExtension : null;
        // Children are compared item by item before the exact-type check in the overload below
        // runs.
        return otherChildrenExtension != null &&
                DefinitionalObject.collectionItemsAreSameDefinition(otherChildrenExtension.m_children, m_children) &&
                checkForSameDefinition(otherChildrenExtension);
    }

    /**
     * <p>
     * Checks if this ChildrenExtension instance is equal to another, assuming
     * the two ChildrenExtension instances are not the same instance and that
     * the values of their immediate public properties are the same.
     * Specifically, this method returns true if 'other' is an instance of
     * exactly the same type as this one.
     * </p>
     * <p>
     * This method must be overridden by all derived classes.
     * </p>
     *
     * @param other
     *            The other instance to compare to this one.
     * @return Whether this instance is the same as the other instance.
     */
    protected boolean checkForSameDefinition(final ChildrenExtension other) {
        // The class must match exactly, so a subclass instance never matches. That is why every
        // derived class has to override this overload.
        return other != null && other.getClass() == ChildrenExtension.class;
    }

    /**
     * @see DefinitionalObject#computeCurrentDefinitionHashCode()
     *
     */
    @Override
    protected int computeCurrentDefinitionHashCode() {
        // Mixes the base hash with the children collection hash, the same parts that
        // checkForSameDefinition compares. Instances that compare as the same definition must
        // produce the same value.
        return HashCode.combine(0xB426FA0, super.computeCurrentDefinitionHashCode(), DefinitionalObject.getCollectionHashCode(m_children));
    }

    /**
     * @see DefinitionalObject#enumerateDependencies(DependencyEnumerator)
     *
     */
    @Override
    public void enumerateDependencies(final DependencyEnumerator enumerator) {
        super.enumerateDependencies(enumerator);
        // The base class dependencies come first, then each child is reported as a dependency.
        enumerator.enumerateAnyObjectCollection(m_children);
    }

    /**
     * Gets the direct children of the {@link DefinitionalObject}.
     */
    @Override
    public final List<IServiceProvider> getChildren() {
        // Returns the backing list itself, so changes made through it change this extension's
        // children.
        return m_children;
    }

    /**
     * Gets all descendants of the {@link DefinitionalObject} that provides
     * access to this service, whether or not they provide the service.
     * Descendants are direct children of the object, direct children of the
     * direct children, etc. The same descendant will only appear once in the
     * returned collection, even if it appears multiple times in the object
     * graph. The ordering of descendants in the collection is unspecified.
     */
    @Override
    @Nonnull
    public final Iterable<IServiceProvider> getDescendants() {
        // The walk starts from the owner object, not from this extension.
        return findDescendants(getOwner());
    }

    /**
     * Finds and returns all descendants of the specified object that provide
     * access to the {@link IChildrenService} service, whether or not they
     * provide the service. Descendants are direct children of the object,
     * direct children of the direct children, etc. The same descendant will
     * only appear once in the returned collection, even if it appears multiple
     * times in the object graph. The ordering of descendants in the collection
     * is unspecified.
     *
     * @param owner
     *            The object for which descendants will be returned.
     * @return An enumerable collection of the specified object's children,
     *         recursively.
     */
    @Nonnull
    public static Iterable<IServiceProvider> findDescendants(@Nonnull final IServiceProvider owner) {
        if (owner == null) {
            throw new ArgumentNullException("owner");
        }

        // The root goes into the set first, so a cycle leading back to the owner stops there
        // instead of recursing again.
        final Set<IServiceProvider> descendants = HashSetHelper.create();
        iterateDescendants(owner, descendants);
        // The owner is never its own descendant, even when a cycle reaches it.
        descendants.remove(owner); // Remove the root, which was added in iterateDescendants.
        return descendants;
    }

    private static void iterateDescendants(@Nonnull final IServiceProvider current, @Nonnull final Set<IServiceProvider> descendants) {
        // Marking an object before visiting its children is what ends the walk on cycles and on
        // children shared by several parents. Each object is visited once.
        descendants.add(current);
        // An object that does not provide the service is still recorded, but it ends its branch as
        // a leaf.
        final IChildrenService childrenService = ServiceHelper.getService(new TypeLiteral<IChildrenService>() {}, current, false);
        if (childrenService != null) {
            for (final IServiceProvider child : childrenService.getChildren()) {
                if (!descendants.contains(child)) {
                    // Recursion depth follows the depth of the child graph.
                    iterateDescendants(child, descendants);
                }
            }
        }
    }

    private ArrayList<IServiceProvider> m_children;
}
