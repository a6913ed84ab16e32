package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Localization;
import agi.foundation.Motion1;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.numericalmethods.advanced.IPartialDifferentiable;
import agi.foundation.numericalmethods.advanced.PartialDerivativesEvaluator;
import agi.foundation.numericalmethods.advanced.PartialDerivativesFixed;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;
import agi.foundation.time.TimeIntervalCollection1;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Defines the root point. Its evaluator is never available and has no transformation to any other frame.
 */
@Internal
@Deprecated
public final class PointRoot extends Point implements IPartialDifferentiable
{
    /**
     * Initializes a new instance of this class.
     */
    public PointRoot()
    {
    }

    /**
     * Creates a new {@link PointRoot} instance that is a duplicate of this instance.
     *
     * @param context Contextual information describing what is being cloned and from where.
     *
     * @return A new instance that is a duplicate of this instance.
     */
    @Override
    public Object clone(CopyContext context)
    {
        // The class holds no fields, so the clone is this same instance.
        return this;
    }

    /**
     * Determines if the other point has the same definition as this point. This method first calls
     * the {@link DefinitionalObject#checkForSameDefinition(DefinitionalObject)} method to compare most properties. This method is then
     * called to compare the subclass's properties.
     *
     * {@link DefinitionalObject#checkForSameDefinition(DefinitionalObject)} guarantees that the
     * parameter is of the same type that this is.
     *
     * @param otherAsPoint The other point to compare with this point.
     *
     * @return true if this point and the other point are the same; otherwise, false.
     */
    @Override
    protected boolean checkForSameDefinition(Point otherAsPoint)
    {
        PointRoot other = otherAsPoint instanceof PointRoot ? (PointRoot) otherAsPoint : null;
        // Any PointRoot matches any other, because there are no properties to compare.
        return (other != null);
    }

    /// <inheritdoc/>
    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        // Only the type constant and the base hash contribute, consistent with all instances being
        // equal.
        return HashCode.combine(
                2123836700,
                super.computeCurrentDefinitionHashCode());
    }

    /**
     * Returns an object that can be used to compute the motion of this object in the context of a specific
     * {@link EvaluatorGroup} and set of per-evaluator options.
     *
     * @param group The state that should be shared across evaluators created by this group.
     *
     * @return An evaluator that exposes the motion of this object in the context of the supplied {@link EvaluatorGroup}.
     */
    @Override
    public PointEvaluator getEvaluator(EvaluatorGroup group)
    {
        if (group == null)
        {
            throw new ArgumentNullException("group");
        }

        // The callback is bound to the class, not an instance, because the evaluator depends on no
        // instance state.
        return group.createEvaluator(
            new EvaluatorGroup.Callback0<PointEvaluator>(PointRoot.class, "createEvaluator", new Class[] { EvaluatorGroup.class })
            {
                @Override
                public PointEvaluator invoke(EvaluatorGroup group)
                {
                    // Static dispatch. No PointRoot instance is captured by the evaluator.
                    return PointRoot.createEvaluator(group);
                }
            });
    }

    @Nonnull
    private static PointEvaluator createEvaluator(@Nonnull EvaluatorGroup group)
    {
        return new Evaluator(group);
    }

    /**
     * Gets the dimensionality of this object. The dimension is the number of independent values required
     * to completely describe the instantaneous state of the object. For rigid objects, the dimension corresponds to
     * the six degrees of freedom; that is, the three translation elements plus the three angular elements.
     */
    @Override
    public final int getDimension()
    {
        // Three values, the position components, since a point carries no orientation.
        return 3;
    }

    /**
     * Gets an evaluator for the partial derivatives with respect to a set of IPartialDifferentiable objects. For each of the given independent variables,
     * X, {@link PartialDerivativesEvaluator} will be able to calculate the derivative of this object with respect to X.
     *
     * @param independentVariables The variables to be used as independent arguments in the calculations.
     * These will be the variables used for each calculation. Each element of this array may or may not be differentiable. However, all the
     * listed variables must be independent of each other. That is, they must not depend in any way on each other or on this object. If the list
     * includes this object itself, then the resulting evaluator will calculate automatic derivatives.
     * All independent variables must be of the same mathematical substance. They need not be the same size or shape, but they
     * must be part of the same mathematical algebra.
     * @param group A group of evaluators. Expensive intermediate results can be saved and then used by other evaluators within the same group.
     *
     * @return The evaluator that will calculate the partial derivatives.
     */
    @Override
    public final PartialDerivativesEvaluator getPartialDerivativesEvaluator(List<IPartialDifferentiable> independentVariables, EvaluatorGroup group)
    {
        // Both arguments are checked before the group is touched.
        if (independentVariables == null)
        {
            throw new ArgumentNullException("independentVariables");
        }

        if (group == null)
        {
            throw new ArgumentNullException("group");
        }

        // The variable list is handed to the group along with the callback, which receives it as
        // the second argument.
        return group.createEvaluator(new EvaluatorGroup.Callback1<PartialDerivativesEvaluator, List<IPartialDifferentiable>>(this, "createPartialEvaluator", EvaluatorGroup.class, List.class)
        {
            @Override
            public PartialDerivativesEvaluator invoke(EvaluatorGroup group, List<IPartialDifferentiable> variables)
            {
                return PointRoot.this.createPartialEvaluator(group, variables);
            }
        }, independentVariables);
    }

    private PartialDerivativesEvaluator createPartialEvaluator(EvaluatorGroup group, List<IPartialDifferentiable> independentVariables)
    {
        // The root point depends on no variable, so every partial derivative comes from the
        // with-respect-to-nothing form.
        return PartialDerivativesFixed.createPartialDerivativesWithRespectToNothing(this).getPartialDerivativesEvaluator(independentVariables, group);
    }

    /**
     * An evaluator for {@link PointRoot}.
     *
     */
    private static final class Evaluator extends PointEvaluator
    {
        public Evaluator(@Nonnull EvaluatorGroup group)
        {
            super(group);
        }

        /**
         * Updates the inner references held by this evaluator as a result of a clone operation.
         *
         * @param cloneContext Contextual information describing what is being cloned and from where.
         */
        @Override
        public void updateEvaluatorReferences(CopyContext cloneContext)
        {
            // No inner references.
        }

        /**
         * Creates a new {@link Evaluator} that is a duplicate of this instance.
         *
         * @param context Contextual information describing what is being cloned and from where.
         *
         * @return A new instance that is a duplicate of this instance.
         */
        @Override
        public Object clone(CopyContext context)
        {
            // No state, so the clone is the same evaluator.
            return this;
        }

        /**
         * Releases the managed and unmanaged resources used by this instance
         * and optionally releases the managed resources unused by this instance.
         *
         * @param disposing true to release both managed and unmanaged resources; false to release only unmanaged resources.
         */
        @Override
        protected void dispose(boolean disposing)
        {
        }

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection requestedIntervals)
        {
            // Always empty, whatever was requested: the root point is never available.
            return TimeIntervalCollection.getEmpty();
        }

        @Override
        public boolean isAvailable(@Nonnull JulianDate date)
        {
            // Never available at any date, consistent with the empty availability intervals.
            return false;
        }

        @Override
        public boolean getIsTimeVarying()
        {
            return false;
        }

        @Override
        public boolean getIsThreadSafe()
        {
            // No mutable state, so concurrent use is allowed.
            return true;
        }

        @Override
        public TimeIntervalCollection1<ReferenceFrame> getDefinedInIntervals()
        {
            // Empty: the root point is defined in no frame at any time.
            return TimeIntervalCollection1.getEmpty();
        }

        @Override
        @Nonnull
        public Motion1<Cartesian> evaluate(@Nonnull JulianDate date, int requestedDerivativeOrder)
        {
            // Always throws IllegalStateException. Since the point is never available, any call
            // here is an error.
            throw new IllegalStateException(Localization.getPointRootNoTransformation());
        }
    }
}
