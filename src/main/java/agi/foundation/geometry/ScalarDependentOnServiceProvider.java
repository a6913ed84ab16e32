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
 * A scalar whose evaluation depends on a service provider.
 */
public abstract class ScalarDependentOnServiceProvider extends DefinitionalObject
{
    /**
     * Initializes a new instance of the {@link ScalarDependentOnServiceProvider} class.
     */
    protected ScalarDependentOnServiceProvider()
    {
    }

    ///#region Cloning, Equality, Hashcode
    protected ScalarDependentOnServiceProvider(@Nonnull ScalarDependentOnServiceProvider copyInstance,
                                               @Nonnull CopyContext context)
    {
        super(copyInstance, context);
    }

    /**
     * Checks for definitional equality.
     * 
     * @param other the non-null object to compare for equality.
     * @return true if the objects are equal; otherwise, false.
     */
    @Override
    protected final boolean checkForSameDefinition(DefinitionalObject other)
    {
        // The general overload narrows the type and then hands off to the abstract overload. This
        // way subclasses compare only against other ScalarDependentOnServiceProvider instances.
        ScalarDependentOnServiceProvider value = other instanceof ScalarDependentOnServiceProvider
                ? (ScalarDependentOnServiceProvider) other
                : null;
        // The static type of value selects the abstract overload, so this is not a recursive call.
        return value != null && checkForSameDefinition(value);
    }

    /**
     * Checks for definitional equality.
     * 
     * @param other the non-null object to compare for equality.
     * @return true if the objects are equal; otherwise, false.
     */
    protected abstract boolean checkForSameDefinition(ScalarDependentOnServiceProvider other);

    /**
     * Computes the current definition hash code.
     * 
     * @return the current definition hash code
     */
    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        return HashCode.combine(654665, super.computeCurrentDefinitionHashCode());
    }

    ///#endregion

    ///#region Evaluation
    /**
     * Gets an evaluator for retrieving values, velocities, and accelerations of this object.
     * 
     * @param serviceProvider The service provider for the frame in which the object is defined.
     * @return An evaluator for retrieving values, velocities, and accelerations of this object.
     */
    @Nonnull
    public final ScalarEvaluator getEvaluator(@Nonnull final IServiceProvider serviceProvider)
    {
        // The factory captures the given provider, so the evaluator is built with that fixed
        // provider.
        EvaluatorGroup.Callback0<ScalarEvaluator> factoryDelegate = new EvaluatorGroup.Callback0<ScalarEvaluator>()
        {
            @Override
            public ScalarEvaluator invoke(EvaluatorGroup evaluatorGroup)
            {
                return ScalarDependentOnServiceProvider.this.getEvaluator(evaluatorGroup, serviceProvider);
            }
        };

        // The group used comes from EvaluatorGroup.getOptimized, not from the caller.
        return EvaluatorGroup.getOptimized(factoryDelegate);
    }

    /**
     * Gets an evaluator for retrieving values, velocities, and accelerations of this object.
     * 
     * @param evaluatorGroup the group to contain the new evaluator instance
     * @param serviceProvider The service provider for the frame in which the object is defined.
     * @return An evaluator for retrieving values, velocities, and accelerations of this object.
     */
    @Nonnull
    public abstract ScalarEvaluator getEvaluator(@Nonnull EvaluatorGroup evaluatorGroup,
                                                 @Nonnull IServiceProvider serviceProvider);
    ///#endregion

    ///#region Utilities
    /**
     * Creates a scalar from this scalar dependent on a service provider specified for this scalar.
     * 
     * @param serviceProvider The service provider through which relative scalars are evaluated.
     * @return A scalar from this scalar dependent on a service provider specified for this scalar.
     */
    @Nonnull
    public final Scalar applyServiceProvider(@Nonnull IServiceProvider serviceProvider)
    {
        // Binding a provider turns this into a plain Scalar that can be used wherever a Scalar is
        // expected.
        return new ScalarWithServiceProvider(this, serviceProvider);
    }

    public static ScalarDependentOnServiceProvider toScalarDependentOnServiceProvider(Scalar scalar)
    {
        // A null scalar maps to null rather than to a wrapper around null.
        return ObjectHelper.referenceEquals(null, scalar) ? null : new ScalarWrapper(scalar);
    }

    @Nonnull
    public static ScalarDependentOnServiceProvider toScalarDependentOnServiceProvider(double scalar)
    {
        // A constant is wrapped as a ScalarFixed, which does not depend on any provider.
        return new ScalarWrapper(new ScalarFixed(scalar));
    }

    ///#endregion

    ///#region Internal helper classes
    /**
     * A scalar that evaluates a {@link ScalarDependentOnServiceProvider} using a fixed service provider.
     */
    private static final class ScalarWithServiceProvider extends Scalar
    {
        public ScalarWithServiceProvider(@Nonnull ScalarDependentOnServiceProvider scalar,
                                         @Nonnull IServiceProvider serviceProvider)
        {
            // Only the provider is checked here; the scalar argument is stored as given.
            if (serviceProvider == null)
            {
                throw new ArgumentNullException("serviceProvider");
            }
            m_scalar = scalar;
            m_serviceProvider = serviceProvider;
        }

        ///#region Cloning, Equality, Hashcode
        private ScalarWithServiceProvider(@Nonnull ScalarWithServiceProvider copyInstance,
                                          @Nonnull CopyContext context)
        {
            super(copyInstance, context);
            // The scalar and the provider are both remapped, so a deep copy evaluates against the
            // copied provider.
            m_scalar = context.updateReference(copyInstance.m_scalar);
            m_serviceProvider = context.updateReference(copyInstance.m_serviceProvider);
        }

        /**
         * Creates a deep copy of this object.
         * 
         * @param context The non-null context of this clone operation.
         * @return A non-null clone.
         */
        @Override
        public Object clone(CopyContext context)
        {
            return new ScalarWithServiceProvider(this, context);
        }
        
        /**
         * Checks for definitional equality.
         * 
         * @param other the non-null scalar to compare
         * @return true if the objects are equal; otherwise, false.
         */
        @Override
        protected boolean checkForSameDefinition(Scalar other)
        {
            ScalarWithServiceProvider value = other instanceof ScalarWithServiceProvider
                    ? (ScalarWithServiceProvider) other
                    : null;
            // The provider is part of the definition. The same scalar bound to two different
            // providers is not equal.
            return (value != null) &&
                   areSameDefinition(m_scalar, value.m_scalar) &&
                   areSameDefinition(m_serviceProvider, value.m_serviceProvider);
        }

        /**
         * Computes the current definition hash code.
         * 
         * @return the current definition hash code
         */
        @Override
        protected int computeCurrentDefinitionHashCode()
        {
            return HashCode.combine(
                    654658,
                    super.computeCurrentDefinitionHashCode(),
                    DefinitionalObject.getDefinitionHashCode(m_scalar),
                    DefinitionalObject.getDefinitionHashCode(m_serviceProvider));
        }
        ///#endregion

        ///#region Interoperability
        /**
         * The dependencies of an object can be thought of as the other objects it refers to while computing some result.
         * These are non-directional: your objects dependents (objects referring to you) are not available.
         * 
         * @param dependencyEnumerator the non-null object that enumerates the dependencies this object has
         */
        @Override
        public void enumerateDependencies(DependencyEnumerator dependencyEnumerator)
        {
            super.enumerateDependencies(dependencyEnumerator);

            dependencyEnumerator.enumerate(m_scalar);
            // The provider is only known as an IServiceProvider, so it is enumerated through
            // enumerateAnyObject rather than enumerate.
            dependencyEnumerator.enumerateAnyObject(m_serviceProvider);
        }
        ///#endregion

        ///#region Evaluation
        /**
         * Gets an evaluator for retrieving values, velocities, and accelerations of this object.
         * 
         * @param evaluatorGroup The group to contain the new evaluator instance.
         * @return An evaluator for retrieving values, velocities, and accelerations of this object.
         */
        @Override
        public ScalarEvaluator getEvaluator(EvaluatorGroup evaluatorGroup)
        {
            // Every evaluator from this scalar uses the provider fixed at construction.
            return m_scalar.getEvaluator(evaluatorGroup, m_serviceProvider);
        }
        ///#endregion

        private final @Nonnull ScalarDependentOnServiceProvider m_scalar;
        private final @Nonnull IServiceProvider m_serviceProvider;
    }

    ///#endregion

    private static final class ScalarWrapper extends ScalarDependentOnServiceProvider
    {
        /**
         * There is no null check here; toScalarDependentOnServiceProvider returns null itself
         * instead of wrapping a null scalar.
         */
        public ScalarWrapper(@Nonnull Scalar scalar)
        {
            m_scalar = scalar;
        }

        ///#region Copying, Comparison, Serialization
        private ScalarWrapper(@Nonnull ScalarWrapper copyInstance,
                              @Nonnull CopyContext context)
        {
            super(copyInstance, context);
            m_scalar = context.updateReference(copyInstance.m_scalar);
        }

        /**
         * Creates a deep copy of this object.
         * 
         * @param context The non-null context of this clone operation.
         * @return A non-null clone.
         */
        @Override
        public Object clone(CopyContext context)
        {
            return new ScalarWrapper(this, context);
        }
        
        /**
         * Checks for definitional equality.
         * 
         * @param other the non-null object to compare for equality.
         * @return true if the objects are equal; otherwise, false.
         */
        @Override
        protected boolean checkForSameDefinition(ScalarDependentOnServiceProvider other)
        {
            ScalarWrapper value = other instanceof ScalarWrapper
                    ? (ScalarWrapper) other
                    : null;
            // Only the wrapped scalar is compared, since the wrapper adds no state of its own.
            return value != null && areSameDefinition(m_scalar, value.m_scalar);
        }

        /**
         * Computes the current definition hash code.
         * 
         * @return The current definition hash code.
         */
        @Override
        protected int computeCurrentDefinitionHashCode()
        {
            return HashCode.combine(
                    654666,
                    super.computeCurrentDefinitionHashCode(),
                    DefinitionalObject.getDefinitionHashCode(m_scalar));
        }

        ///#endregion

        ///#region Interoperability
        /**
         * The dependencies of an object can be thought of as the other objects it refers to while computing some result.
         * These are non-directional: your objects dependents (objects referring to you) are not available.
         * 
         * @param dependencyEnumerator the non-null object that enumerates the dependencies this object has
         */
        @Override
        public void enumerateDependencies(DependencyEnumerator dependencyEnumerator)
        {
            super.enumerateDependencies(dependencyEnumerator);
            dependencyEnumerator.enumerate(m_scalar);
        }
        ///#endregion

        ///#region Evaluation
        /**
         * Gets an evaluator for retrieving values, velocities, and accelerations of this object.
         * 
         * @param evaluatorGroup The group to contain the new evaluator instance.
         * @param serviceProvider The service provider for the frame in which the object is defined.
         * @return An evaluator for retrieving values, velocities, and accelerations of this object.
         */
        @Nonnull
        @Override
        public ScalarEvaluator getEvaluator(EvaluatorGroup evaluatorGroup, @Nonnull IServiceProvider serviceProvider)
        {
            if (evaluatorGroup == null)
            {
                throw new ArgumentNullException("group");
            }

            // The service provider is ignored; the wrapped scalar is evaluated the same way under
            // any provider.
            return m_scalar.getEvaluator(evaluatorGroup);
        }

        ///#endregion

        private final @Nonnull Scalar m_scalar;
    }
}
