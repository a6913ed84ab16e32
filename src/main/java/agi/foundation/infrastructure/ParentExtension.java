/*
 * Stores a parent service provider for an object and returns it from getParent, keeping it in step
 * with the extension framework: copies remap it through the copy context, definition equality and
 * hashing both include it, and dependency enumeration reports it; setParent is refused once the
 * object is frozen.
 */
package agi.foundation.infrastructure;

import agi.foundation.IServiceProvider;

import javax.annotation.Nonnull;

public class ParentExtension extends ObjectExtension implements IParentService {
    private IServiceProvider m_parent;

    public ParentExtension() {}
    public ParentExtension(IServiceProvider m_parent) {
        this.m_parent = m_parent;
    }

    protected ParentExtension(@Nonnull ParentExtension existingInstance, @Nonnull CopyContext context) {
        super(existingInstance, context);
        // Remapping the parent means a clone refers to the copied parent when the context holds a
        // mapping for it.
        this.m_parent = context.updateReference(existingInstance.m_parent);
    }

    @Override
    public Object clone(CopyContext context) {
        return new ParentExtension(this, context);
    }

    @Override
    protected final boolean checkForSameDefinition(ObjectExtension obj) {
        ParentExtension parentExtension = obj instanceof ParentExtension ? (ParentExtension)obj : null;
        return parentExtension != null &&
                areSameDefinition(parentExtension.m_parent, m_parent) &&
                this.checkForSameDefinition(parentExtension);
    }

    protected boolean checkForSameDefinition(ParentExtension other) {
        // The exact-class test makes a subclass instance compare unequal unless the subclass
        // overrides this method.
        return other != null && other.getClass() == ParentExtension.class;
    }

    @Override
    protected int computeCurrentDefinitionHashCode() {
        // Hashes the parent's definition, matching what checkForSameDefinition compares.
        return HashCode.combine(188903327, super.computeCurrentDefinitionHashCode(), DefinitionalObject.getDefinitionHashCode(m_parent));
    }

    @Override
    public void enumerateDependencies(DependencyEnumerator enumerator) {
        super.enumerateDependencies(enumerator);
        enumerator.enumerateAnyObject(m_parent);
    }

    @Override
    public final IServiceProvider getParent() {
        return m_parent;
    }
    public final void setParent(IServiceProvider parent) {
        throwIfFrozen();
        this.m_parent = parent;
    }
}
