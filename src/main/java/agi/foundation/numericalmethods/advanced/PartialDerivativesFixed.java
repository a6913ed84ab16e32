package agi.foundation.numericalmethods.advanced;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.Localization;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.coordinates.DenseMatrix;
import agi.foundation.coordinates.Matrix;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DefinitionalObjectCollection;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * A full Jacobian matrix to be used as the partial derivatives object of an expression.
 * <p>
 * The PartialDerivativesFixed class provides a simple means of providing custom partial
 * derivatives in the event of a non-supported expression operation or third-party library. The list of 
 * dependencies must be supplied to allow the system to know how the partial derivatives class is related to 
 * other expressions.
 */
public class PartialDerivativesFixed extends DefinitionalObject implements IPartialDifferentiable
{
    /**
     * m_partials is built so that its rows follow the subject's dimension and its columns follow
     * m_dependencies in list order. The evaluator returns it as the partials with respect to those
     * dependencies.
     */
    private @Nonnull IPartialDifferentiable m_subject;
	private @Nonnull DefinitionalObjectCollection<IPartialDifferentiable> m_dependencies;
	private @Nonnull Matrix m_partials;

    /**
     * Initializes a new instance of the PartialDerivativesFixed class.
     * 
     * @param source Instance to clone
     * @param context Context during the copy operation
     */
    protected PartialDerivativesFixed(
        @Nonnull final PartialDerivativesFixed source,
        @Nonnull final CopyContext context)
    {
        super(source, context);

        // Only the dependency collection is cloned when the context has not mapped it. The subject
        // and the frozen matrix keep the same instances unless the context maps them to new ones.
        this.m_dependencies = context.cloneIfNotMapped(source.m_dependencies);
        this.m_partials = context.updateReference(source.m_partials);
        this.m_subject = context.updateReference(source.m_subject);
    }

	/**
	 * Initializes a new instance of the PartialDerivativesFixed class.
	 * 
	 * @param partial The object whose partial derivatives this is defining.
	 * @param partials The full Jacobian matrix represented by this expression. A frozen copy is stored.
	 * @param dependencies The independent variables with respect to which the partial derivatives are given.
	 */
	public PartialDerivativesFixed(
		@Nonnull final IPartialDifferentiable partial,
		@Nonnull final Matrix partials,
        @Nonnull final List<IPartialDifferentiable> dependencies)
	{
		this.m_subject = partial;
		// A frozen copy is stored so that later changes to the caller's matrix cannot alter this
		// definition. This also matters because every evaluator hands out this same instance.
		this.m_partials = partials.getFrozenCopy();
		// The caller's list is copied so that later edits to it leave the dependencies of this
		// object unchanged.
		this.m_dependencies = new DefinitionalObjectCollection<IPartialDifferentiable>(new ArrayList<IPartialDifferentiable>(dependencies));
	}

    @Override
    public Object clone(@Nonnull final CopyContext context)
    {
        return new PartialDerivativesFixed(this, context);
    }

    /**
     * Check for definitional equivalence.
     * 
     * @param otherDefinitionalObject The DefinitionalObject to compare with this instance.
     *
     * @return True if the definitions are the same, otherwise false
     */
    @Override
    protected final boolean checkForSameDefinition(final DefinitionalObject otherDefinitionalObject)
    {
        // The final call resolves to the overload taking a PartialDerivativesFixed, because that
        // is statically typed as the subclass, so this is not a recursive call.
        final PartialDerivativesFixed that = (otherDefinitionalObject instanceof PartialDerivativesFixed) ? (PartialDerivativesFixed) otherDefinitionalObject : null;
        return that != null
                && areSameDefinition(this.m_partials, that.m_partials)
                && areSameDefinition(this.m_subject, that.m_subject)
                && areSameDefinition(this.m_dependencies, that.m_dependencies)
                && this.checkForSameDefinition(that);
    }

    /**
     * Compare other definition.
     * 
     * @param other The other instance to use for logical comparison.
     *
     * @return True if the definitions are the same, otherwise false
     */
    protected boolean checkForSameDefinition(final PartialDerivativesFixed other)
    {
        // The class must match exactly. A subclass that adds state must override this overload, or
        // it will never compare equal to anything.
        return other != null && other.getClass() == PartialDerivativesFixed.class;
    }

    /**
     * Computes a hash code for the definition of this object only.
     * <p>
     * The partials matrix, the subject and the dependencies all participate in the hash code,
     * combined with the hash code of the base class.
     *
     * @return The hash code for the definition of this object.
     */ 
    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        // This hashes the same three fields that checkForSameDefinition compares, so objects with
        // equal definitions produce equal hash codes.
        return HashCode.combine(
            -1342395239,
            super.computeCurrentDefinitionHashCode(),
            DefinitionalObject.getDefinitionHashCode(this.m_partials),
            DefinitionalObject.getDefinitionHashCode(this.m_subject),
            DefinitionalObject.getDefinitionHashCode(this.m_dependencies));
    }

    /**
     * Provides a list of other objects' dependencies to allow inspection and serialization of the 
     * expression tree it exists in.
     * 
     * @param enumerator The object used to enumerate child objects.
     */
    @Override
    public void enumerateDependencies(final DependencyEnumerator enumerator)
    {
        super.enumerateDependencies(enumerator);

        enumerator.enumerate(this.m_dependencies);
        enumerator.enumerate(this.m_partials);
        enumerator.enumerateAnyObject(this.m_subject);
    }

    /**
     * Gets an instance of a PartialDerivativesFixed class with partial derivatives with respect
     * to no independent variables (a matrix with no columns).
     *
     * @param differentiable the object to get the partial derivatives for
     * @return the new <see cref="PartialDerivativesFixed"/> instance
     * @throws ArgumentNullException <paramref name="differentiable"/> is null
     */
    @Nonnull
    public static PartialDerivativesFixed createPartialDerivativesWithRespectToNothing(
            @Nonnull final IPartialDifferentiable differentiable)
    {
        if (null == differentiable)
        {
            throw new ArgumentNullException("partial");
        }

        // The result is a dimension-by-zero matrix, for example 3x0 for a 3-dimensional subject.
        // The dependency list is empty, so createPartialEvaluator never rejects any request.
        return new PartialDerivativesFixed(
            differentiable,
            DenseMatrix.identity(differentiable.getDimension(), 0),
            new ArrayList<IPartialDifferentiable>());
    }

    /**
     * Gets the object whose partial derivatives this expression is defining.
     * 
     * @return Returns the object whose partials this is defining.
     */ 
    public final IPartialDifferentiable getSubject()
    {
	    return this.m_subject;
    }

    /**
     * Gets the dimension of the current object.
     * 
     * @return The dimension of the current object.
     */ 
    @Override
    public final int getDimension()
    {
        return this.m_subject.getDimension();
    }

	/**
	 * Gets the dependencies with respect to which the partial derivatives are given.
	 * 
	 * @return A read-only list of the dependencies of this expression.
	 */ 
    @Nonnull
    public final List<IPartialDifferentiable> getDependencies()
    {
        // Return a read-only wrapper around m_dependencies.
        return Collections.unmodifiableList(this.m_dependencies);
    }

	/**
	 * Gets the partial derivatives of the subject.
	 * 
	 * @return Returns the full Jacobian matrix represented by this object.
	 */ 
    public final Matrix getPartialDerivatives()
    {
        // This is the frozen matrix stored at construction, so callers cannot modify it through
        // this reference.
        return this.m_partials;
    }

	/**
	 * Builds an evaluator for the partial derivatives with respect to the given independent variables.
	 * 
	 * @param independentVariables The independent variables with respect to which the partial derivatives are computed.
	 * @param group <see cref="EvaluatorGroup"/> to use during evaluator creation.
	 * @return An evaluator of the partial derivatives of this object.
	 * @throws ArgumentNullException <paramref name="independentVariables"/> is null.
	 * @throws ArgumentNullException <paramref name="group"/> is null.
	 */ 
	@Override
	public final PartialDerivativesEvaluator getPartialDerivativesEvaluator(
		final List<IPartialDifferentiable> independentVariables,
		final EvaluatorGroup group)
	{
		if (null == independentVariables)
		{
			throw new ArgumentNullException("independentVariables");
		}
		if (null == group)
		{
			throw new ArgumentNullException("group");
		}

        // The group calls back into createPartialEvaluator to build the evaluator. This object and
        // the method name passed here identify the callback to the group.
        EvaluatorGroup.Callback1<PartialDerivativesEvaluator, List<IPartialDifferentiable>> createPartial =
            new EvaluatorGroup.Callback1<PartialDerivativesEvaluator, List<IPartialDifferentiable>>(
                this,
                "createPartialEvaluator",
                EvaluatorGroup.class,
                List.class)
            {
                @Override
                public PartialDerivativesEvaluator invoke(EvaluatorGroup context, List<IPartialDifferentiable> args)
                {
                    return createPartialEvaluator(context, args);
                }
            };

		return group.createEvaluator(createPartial, independentVariables);
	}

	/**
	 * Creates the evaluator of the partial derivatives of this object.
	 * 
	 * @param group EvaluatorGroup to use during evaluator creation.
	 * @param independentVariables The independent variables with respect to which the partial derivatives are computed.
	 * @return An evaluator of the partial derivatives of this object.
	 */ 
	@Nonnull
	private PartialDerivativesEvaluator createPartialEvaluator(
		@Nonnull final EvaluatorGroup group,
		@Nonnull final List<IPartialDifferentiable> independentVariables)
	{
		// Every dependency must be among the requested independent variables, because the fixed
		// matrix has columns for each dependency. An empty dependency list passes for any request,
		// including an empty one. The exception reports the index of the first dependency that is
		// missing.
		for (int i = 0; i < this.m_dependencies.size(); ++i)
		{
			if (!independentVariables.contains(this.m_dependencies.get(i)))
			{
				throw new IllegalStateException(Localization.partialDerivativesFixedDependentOnNonIndependentVariable(i));
			}
		}

		// The stored matrix is passed by reference, so every evaluation returns the same instance.
		return new PartialsEvaluator(group, this.m_subject, this.m_partials, this.m_dependencies, independentVariables);
	}

	/**
	 * Evaluator used to evaluate the partial derivatives of a PartialDerivativesFixed.
	 */ 
	private static final class PartialsEvaluator extends PartialDerivativesEvaluator
	{
		/**
		 * This evaluator returns one stored matrix. Its output never depends on time, it is always
		 * available, and it has no child evaluators.
		 */
		private @Nonnull Matrix m_partials;

        /**
         * Initializes a new instance of the PartialsEvaluator class.
         *
         * @param group Used to create internal evaluators and manage their existence.
         * @param subject The subject object which is having its partials represented by this object.
         * @param parentPartials The partials which should be returned by this class. This partials matrix has row dimension of the subject's dimension and column dimension of the original parent's set of independent variables.
         * @param parentDependencies The set of dependencies of the <paramref name="subject" />.
         * @param independentVariables The set of independent variables with respect to which these partials are being computed.
         */
        public PartialsEvaluator(
            @Nonnull final EvaluatorGroup group,
            @Nonnull final IPartialDifferentiable subject,
            @Nonnull final Matrix parentPartials,
            @Nonnull final List<IPartialDifferentiable> parentDependencies,
            @Nonnull final List<IPartialDifferentiable> independentVariables)
        {
            // The dependencies are copied and passed as this evaluator's own independent
            // variables, which describe the matrix columns. independentVariables is the set that
            // was requested.
            super(
                group,
                independentVariables,
                subject,
                new ArrayList<IPartialDifferentiable>(parentDependencies));
            this.m_partials = parentPartials;
        }

        /**
         * Initializes a new instance of the PartialsEvaluator class.
         *
         * @param source source instance
         * @param context copy context
         */ 
        private PartialsEvaluator(
            @Nonnull final PartialsEvaluator source,
            @Nonnull final CopyContext context)
        {
            super(source, context);

            this.m_partials = context.updateReference(source.m_partials);

            this.updateEvaluatorReferences(context);
        }

        /**
         * Updates the references of child evaluators.
         *
         * @param context copy context
         */
        @Override
        public void updateEvaluatorReferences(final CopyContext context)
        {
            // This evaluator has no child evaluators.
        }

        /**
         * Creates a copy of the current evaluator.
         *
         * @param context copy context
         * @return new cloned evaluator
         */ 
        @Override
        public Object clone(final CopyContext context)
        {
            return new PartialsEvaluator(this, context);
        }

		/**
		 * Disposes all held resources held by the evaluator that is not controlled by the garbage collector.
         * 
         * @param disposing True if managed objects should be disposed; otherwise false.
		 */ 
		@Override
		protected void dispose(final boolean disposing)
		{
		}

		/**
		 * Retrieves the time intervals over which this IEvaluator contains valid data.
		 * 
		 * @param validIntervals The intervals to consider.
		 * @return The given intervals, since this evaluator is always available.
		 */
		@Override
        public TimeIntervalCollection getAvailabilityIntervals(final TimeIntervalCollection validIntervals)
		{
			// Evaluation needs no data beyond the stored matrix, so the requested intervals are
			// returned unchanged.
			return validIntervals;
		}

		/**
		 * Retrieves whether this IEvaluator contains valid data at the queried time.
		 * 
		 * @return Always true.
		 */ 
		@Override
		public boolean isAvailable(@Nonnull final JulianDate when)
		{
			return true;
		}

		/**
		 * Gets whether this IEvaluator produces output which varies over time.
		 * 
		 * @return Whether this IEvaluator produces output which varies over time.
		 */ 
		@Override
		public boolean getIsTimeVarying()
		{
			// The output is the same stored matrix at every time.
			return false;
		}

		/**
		 * Gets whether this IEvaluator can be safely called from multiple threads.
		 * 
		 * @return true if this IEvaluator is thread safe.
		 */ 
		@Override
		public boolean getIsThreadSafe()
		{
			// Evaluation only returns a stored reference and writes no state.
			return true;
		}

		/**
		 * Gets a cache wrapper over this IEvaluator.
		 */ 
		@Override
		public IEvaluator getCachingWrapper()
		{
			// The output never changes, so there is nothing to cache and the evaluator serves as
			// its own wrapper.
			return this;
		}

		/**
		 * Returns the fixed partial derivatives.
		 * 
		 * @param when The time at which partial derivatives are to be evaluated.
		 * @return The fixed partial derivatives matrix, independent of time.
		 */
		@Override
		public Matrix evaluatePartialsOfChildren(@Nonnull final JulianDate when)
		{
			// The time argument is ignored, and the same matrix instance comes back on every call.
			return this.m_partials;
		}
	}
}
