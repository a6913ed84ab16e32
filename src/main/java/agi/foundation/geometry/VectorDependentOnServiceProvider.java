package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IServiceProvider;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;

/**
 * Defines a vector that requires an {@link IServiceProvider} in order to create a {@link VectorEvaluator} with which to calculate the vector.
 *
 */
public abstract class VectorDependentOnServiceProvider
    extends DefinitionalObject {
    //
    // Constructors
    //

    /**
     * Initializes a new instance of the {@link VectorDependentOnServiceProvider} class.
     */
    protected VectorDependentOnServiceProvider() {
    }

    /**
     * A protected constructor used in GetClone providing access to the base class GetClone implementation from derived
     * class GetClone implementations.
     *
     * @param source The object to copy.
     * @param context The context of the clone operation.
     */
    protected VectorDependentOnServiceProvider(@Nonnull VectorDependentOnServiceProvider source, @Nonnull CopyContext context) {
        super(source, context);
    }

    /**
     * Determines if the definition of this object is equal to the definition of another object.
     *
     * @param other The object to compare with this object.
     * @return true if the two instances are defined the same, otherwise false.
     */
    @Override
    protected final boolean checkForSameDefinition(DefinitionalObject other) {
        // Objects that are not VectorDependentOnServiceProvider never match. Same-type comparison
        // is left to the abstract overload.
        VectorDependentOnServiceProvider otherProvider = other instanceof VectorDependentOnServiceProvider ? (VectorDependentOnServiceProvider) other : null;
        return otherProvider != null && checkForSameDefinition(otherProvider);
    }

    /**
     * Determines if the definition of this object is equal to the definition of another object of the same type.
     *
     * @param other The object to compare with this object.
     * @return true if the two instances are defined the same, otherwise false.
     */
    protected abstract boolean checkForSameDefinition(VectorDependentOnServiceProvider other);

    @Override
    protected int computeCurrentDefinitionHashCode() {
        return HashCode.combine(2010553836, super.computeCurrentDefinitionHashCode());
    }

    //
    // Methods
    //

    /**
     * Gets an instance of a {@link VectorEvaluator} that provides high-performance access to this vector.
     *
     * @param serviceProvider Provides access to the data required for the vector to
     * be successfully created.
     * @return An instance of {@link VectorEvaluator}.
     */
    public
    final @Nonnull
    VectorEvaluator getEvaluator(@Nonnull final IServiceProvider serviceProvider) {
        // The optimized group is built around this callback. The service provider is captured here
        // and forwarded to the two-argument overload that subclasses implement.
        return EvaluatorGroup.getOptimized(new EvaluatorGroup.Callback0<VectorEvaluator>() {
            @Override
            public VectorEvaluator invoke(EvaluatorGroup arg) {
                return VectorDependentOnServiceProvider.this.getEvaluator(arg, serviceProvider);
            }
        });
    }

    /**
     * When implemented in a derived class, creates the {@link VectorEvaluator} to calculate this vector.
     *
     * @param group             The EvaluatorGroup to add resources to as dependencies of the result.
     * @param serviceProvider Provides access to the data required for the vector to
     * be successfully created.
     * @return The new {@link VectorEvaluator} instance.
     */
    public abstract @Nonnull
    VectorEvaluator getEvaluator(@Nonnull EvaluatorGroup group, @Nonnull IServiceProvider serviceProvider);

    /**
     * Creates a new {@link Vector} that calculates this vector using the given {@link IServiceProvider}.
     *
     * @param serviceProvider Provides access to the data required for the vector to
     * be successfully created.
     * @return The new vector.
     */
    public final
    @Nonnull
    Vector applyServiceProvider(@Nonnull IServiceProvider serviceProvider) {
        // The provider is checked here so a null is rejected when the vector is created, not later
        // when an evaluator is requested.
        if (serviceProvider == null) {
            throw new ArgumentNullException("serviceProvider");
        }

        return new VectorWithServiceProvider(this, serviceProvider);
    }

    /**
     * Wraps the supplied vector as a {@link VectorDependentOnServiceProvider}.
     *
     * @param vector The vector to wrap.
     * @return A {@link VectorDependentOnServiceProvider}, or null if the vector is null.
     */
    public
    static VectorDependentOnServiceProvider toVectorDependentOnServiceProvider(Vector vector) {
        // A null vector gives null, not a wrapper. The wrapper constructor itself rejects null.
        return ObjectHelper.referenceEquals(null, vector) ? null : new VectorWrapper(vector);
    }

    /**
     * This adapts a plain Vector. The vector needs no services, so its evaluator ignores the
     * supplied provider.
     */
    private static final class VectorWrapper
        extends VectorDependentOnServiceProvider {
        //
        // Private members
        //
        private @Nonnull
        Vector m_vector;

        public VectorWrapper(@Nonnull Vector vector) {
            if (vector == null) {
                throw new ArgumentNullException("vector");
            }

            m_vector = vector;
        }

        private VectorWrapper(@Nonnull VectorWrapper source, @Nonnull CopyContext context) {
            super(source, context);
            m_vector = context.updateReference(source.m_vector);
        }

        @Override
        public Object clone(CopyContext context) {
            return new VectorWrapper(this, context);
        }

        @Override
        protected boolean checkForSameDefinition(VectorDependentOnServiceProvider other) {
            VectorWrapper otherWrapper = other instanceof VectorWrapper ? (VectorWrapper) other : null;
            return otherWrapper != null
                   && areSameDefinition(m_vector, otherWrapper.m_vector);
        }

        @Override
        protected int computeCurrentDefinitionHashCode() {
            return HashCode.combine(1821323296, super.computeCurrentDefinitionHashCode(), DefinitionalObject.getDefinitionHashCode(m_vector));
        }

        @Override
        public void enumerateDependencies(DependencyEnumerator enumerator) {
            super.enumerateDependencies(enumerator);
            enumerator.enumerate(m_vector);
        }

        @Override
        public VectorEvaluator getEvaluator(EvaluatorGroup group, IServiceProvider serviceProvider) {
            // serviceProvider is deliberately unused. The wrapped Vector builds its evaluator from
            // the group alone.
            return m_vector.getEvaluator(group);
        }
    }

    /**
     * This binds a provider to a VectorDependentOnServiceProvider so the pair can be used anywhere
     * a Vector is expected.
     */
    private static final class VectorWithServiceProvider extends Vector {
        //
        // Private members
        //

        private @Nonnull
        VectorDependentOnServiceProvider m_vector;

        private @Nonnull
        IServiceProvider m_serviceProvider;

        public VectorWithServiceProvider(@Nonnull VectorDependentOnServiceProvider vector, @Nonnull IServiceProvider serviceProvider) {
            if (vector == null) {
                throw new ArgumentNullException("vector");
            }

            if (serviceProvider == null) {
                throw new ArgumentNullException("serviceProvider");
            }

            m_vector = vector;
            m_serviceProvider = serviceProvider;
        }

        private VectorWithServiceProvider(@Nonnull VectorWithServiceProvider source, @Nonnull CopyContext context) {
            super(source, context);
            m_vector = context.updateReference(source.m_vector);
            // The provider is remapped along with the vector, so a deep copy that also copies the
            // provider refers to that copy.
            m_serviceProvider = context.updateReference(source.m_serviceProvider);
        }

        @Override
        public Object clone(CopyContext context) {
            return new VectorWithServiceProvider(this, context);
        }

        @Override
        protected boolean checkForSameDefinition(Vector other) {
            VectorWithServiceProvider otherWrapper = other instanceof VectorWithServiceProvider ? (VectorWithServiceProvider) other : null;
            // Two bound vectors match only if both the wrapped definition and the provider match.
            return otherWrapper != null
                   && areSameDefinition(m_vector, otherWrapper.m_vector)
                   && areSameDefinition(m_serviceProvider, otherWrapper.m_serviceProvider);
        }

        @Override
        protected int computeCurrentDefinitionHashCode() {
            return HashCode.combine(308039391, super.computeCurrentDefinitionHashCode(),
                                    DefinitionalObject.getDefinitionHashCode(m_vector),
                                    DefinitionalObject.getDefinitionHashCode(m_serviceProvider));
        }

        @Override
        public void enumerateDependencies(DependencyEnumerator enumerator) {
            super.enumerateDependencies(enumerator);
            enumerator.enumerate(m_vector);
            // The provider is typed only as IServiceProvider, so it is enumerated through
            // enumerateAnyObject rather than enumerate.
            enumerator.enumerateAnyObject(m_serviceProvider);
        }

        @Override
        public VectorEvaluator getEvaluator(EvaluatorGroup group) {
            return m_vector.getEvaluator(group, m_serviceProvider);
        }
    }
}
