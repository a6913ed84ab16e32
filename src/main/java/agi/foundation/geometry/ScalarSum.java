package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Localization;
import agi.foundation.Motion1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.TypeLiteral;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArrayConverter;
import agi.foundation.compatibility.ArrayHelper;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DefinitionalObjectCollection;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.EvaluatorHelper;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.numericalmethods.advanced.IPartialDifferentiable;
import agi.foundation.numericalmethods.advanced.PartialDerivativesEvaluator;
import agi.foundation.numericalmethods.advanced.PartialDerivativesSum;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * A scalar that is the sum of several other scalars.
 */
public class ScalarSum extends Scalar implements IPartialDifferentiable
{
    /**
     * Initializes a new instance of the ScalarSum class.
     */
    public ScalarSum()
    {
        m_scalars = new DefinitionalObjectCollection<Scalar>();
    }

    /**
     * Initializes a new instance of the ScalarSum class.
     * @param scalars The scalars to add.
     */
    @SuppressWarnings("unchecked")
    public ScalarSum(@Nonnull final Scalar... scalars)
    {
        // Elements keep their array order and pass through the Iterable constructor, which rejects
        // null elements.
        this(ArrayHelper.arrayAsList(scalars));
    }

    /**
     * Initializes a new instance of the ScalarSum class.
     * @param scalars The scalars to add.
     */
    public ScalarSum(@Nonnull final Iterable<? extends Scalar> scalars)
    {
        this();

        // A null element throws with its position. The partly filled instance is never returned,
        // because the constructor throws.
        if (scalars == null)
        {
            throw new ArgumentNullException("scalars"); // $codepro.audit.disable
        }

        int i = 0;
        for (final Scalar scalar : scalars)
        {
            if (scalar == null)
            {
                throw new ArgumentNullException(
                        "scalars", // $codepro.audit.disable
                        Localization.cannotOperateOnNullScalars(i));
            }
            m_scalars.add(scalar);
            ++i;
        }
    }

    /**
     * Initializes a new instance of the ScalarSum class.
     *
     * @param scalarSum The instance to clone.
     * @param context The copy context.
     */
    protected ScalarSum(@Nonnull final ScalarSum scalarSum, @Nonnull final CopyContext context)
    {
        super(scalarSum, context);

        // The collection stays shared with the source unless the context already holds a copy of
        // it.
        m_scalars = context.updateReference(scalarSum.m_scalars);
    }

    /**
     * Returns a copy of this instance using the specified context.  If an object that this
     * instance references has already been copied within the given context, the copy of
     * that object will be used in this instance's copy; otherwise, the original reference will
     * be placed in this instance's copy.  Override to provide functionality to this object.
     *
     * @param context The copy context.
     *
     * @return The copy of this instance.
     */
    @Override
    public Object clone(final CopyContext context)
    {
        return new ScalarSum(this, context);
    }

    @Override
    protected final boolean checkForSameDefinition(final Scalar other)
    {
        // Any other type, or null, is never the same definition. The typed overload runs last so
        // that a subclass can add its own checks.
        final ScalarSum scalarSum = other instanceof ScalarSum ? (ScalarSum)other : null;
        return scalarSum != null
                && areSameDefinition(this.m_scalars, scalarSum.m_scalars)
                && this.checkForSameDefinition(scalarSum);
    }

    /**
     * Checks for same definition.
     * @param other The other.
     * @return the result
     */
    protected boolean checkForSameDefinition(final ScalarSum other)
    {
        // This requires the exact class, so a subclass instance never matches until the subclass
        // overrides this overload.
        return other != null && other.getClass() == ScalarSum.class;
    }

    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        // Combines a fixed seed for this type with the base hash and the collection's hash, so
        // sums with the same definition get the same hash.
        return HashCode.combine(
                1472927829,
                super.computeCurrentDefinitionHashCode(),
                DefinitionalObject.getDefinitionHashCode(this.m_scalars));
    }

    /**
     * Enumerates any dependencies that this object has by calling into
     * the <paramref name="dependencyEnumerator"/>.
     * @param dependencyEnumerator The dependency enumerator.
     */
    @Override
    public void enumerateDependencies(final DependencyEnumerator dependencyEnumerator)
    {
        super.enumerateDependencies(dependencyEnumerator);

        dependencyEnumerator.enumerate(this.m_scalars);
    }

    /**
     * Freezes any aggregated objects that should be frozen when this object is frozen.
     * Called from <see cref="Freeze"/>.  Classes deriving from <see cref="DefinitionalObject"/>
     * should implement the code that freezes aggregated objects here, if any.
     */
    @Override
    protected void freezeAggregatedObjects()
    {
        super.freezeAggregatedObjects();

        // Freezing the sum also freezes its collection of scalars.
        this.m_scalars.freeze();
    }

    /**
     * Gets the scalars to add together.
     * @return the ScalarsToAdd property
     */
    @Nonnull
    public final DefinitionalObjectCollection<Scalar> getScalarsToAdd()
    {
        // Returns the field itself, so changes to this collection change the definition of this
        // sum.
        return this.m_scalars;
    }

    @Nonnull
    private DefinitionalObjectCollection<Scalar> m_scalars;

    /**
     * Returns the expected number of elements this calculation block will produce.
     * @return the Dimension property
     */
    @Override
    public final int getDimension()
    {
        // A sum of scalars is itself a single value.
        return 1;
    }

    @Override
    public ScalarEvaluator getEvaluator(final EvaluatorGroup group)
    {
        if (group == null)
        {
            throw new ArgumentNullException("group"); // $codepro.audit.disable
        }

        // The checks run before the group is involved, so invalid settings fail in this call and
        // not inside the callback.
        this.validateProperties();

        // The group builds the evaluator through this callback. The instance, the method name and
        // its parameter types are passed along with it.
        return group.createEvaluator(new EvaluatorGroup.Callback0<ScalarEvaluator>(this, "createEvaluator", EvaluatorGroup.class) // $codepro.audit.disable staticAccessMethod
        {
            @Override
            public ScalarEvaluator invoke(final EvaluatorGroup group)
            {
                return ScalarSum.this.createEvaluator(group);
            }
        });
    }

    /**
     * Creates the evaluator.
     * @param group The group.
     * @return the result
     */
    private final ScalarEvaluator createEvaluator(final EvaluatorGroup group)
    {
        // All leaf evaluators go into one flat list, so a nested sum adds no evaluator layer of
        // its own.
        final ArrayList<ScalarEvaluator> scalarEvaluators = new ArrayList<ScalarEvaluator>();
        this.recursivelyFindScalarsToAdd(group, scalarEvaluators);
        return new Evaluator(group, scalarEvaluators);
    }

    /**
     * Recursively finds the scalars to add.  If a scalar being added is itself a ScalarSum, this algorithm makes
     * a flat list of the scalars contained within that ScalarSum.
     *
     * @param group The evaluator group.
     * @param scalars The list of all scalar evaluators contained in this ScalarSum
     */
    private final void recursivelyFindScalarsToAdd(final EvaluatorGroup group, @Nonnull final ArrayList<ScalarEvaluator> scalars)
    {
        // Nested ScalarSum elements are expanded in place, depth first, so the evaluator adds
        // every leaf scalar directly. Example: a sum of A and of a sum of B and C yields
        // evaluators for A, B and C, in that order.
        for (int i = 0; i < this.m_scalars.size(); i++)
        {
            final ScalarSum scalarSum = this.m_scalars.get(i) instanceof ScalarSum ? (ScalarSum)this.m_scalars.get(i) : null;

            if (scalarSum != null)
            {
                scalarSum.recursivelyFindScalarsToAdd(group, scalars);
            }
            else
            {
                // Each leaf evaluator is requested from the same group as this sum.
                scalars.add(this.m_scalars.get(i).getEvaluator(group));
            }
        }
    }

    /**
     * Gets a partial differential evaluator for the current object.  Calling <see cref="PartialDerivativesEvaluator.Evaluate"/>
     * with the current date will return a <see cref="PartialDerivativesResult"/> containing the
     * value and partial derivatives of the current object with respect to the <paramref name="independentVariables"/>.
     * @param independentVariables The independent variables used to compute partial derivatives.
     * @param group The evaluator group.
     * @return the result
     */
    @Override
    public final PartialDerivativesEvaluator getPartialDerivativesEvaluator(
            final List<IPartialDifferentiable> independentVariables, final EvaluatorGroup group)
    {
        if (independentVariables == null)
        {
            throw new ArgumentNullException("independentVariables"); // $codepro.audit.disable
        }
        if (group == null)
        {
            throw new ArgumentNullException("group"); // $codepro.audit.disable
        }

        this.validateProperties();

        // Every element must implement IPartialDifferentiable before the callback runs, because
        // createPartialEvaluator casts each element without checking. The failing element's index
        // goes into the message.
        for (int i = 0; i < this.m_scalars.size(); i++)
        {
            PropertyInvalidException.validateImplementsInterface(
                    new TypeLiteral<IPartialDifferentiable>() { }, // $codepro.audit.disable emptyBlock, staticFieldName
                    this.m_scalars.get(i),
                    "ScalarsToAdd",
                    Localization.itemDoesNotImplementInterface(i, IPartialDifferentiable.class));
        }

        return group.createEvaluator(new EvaluatorGroup.Callback1<PartialDerivativesEvaluator, List<IPartialDifferentiable>>(this, "createPartialEvaluator", EvaluatorGroup.class, List.class) // $codepro.audit.disable staticAccessMethod
        {
            @Override
            public PartialDerivativesEvaluator invoke(final EvaluatorGroup group, final List<IPartialDifferentiable> independentVariables)
            {
                return ScalarSum.this.createPartialEvaluator(group, independentVariables);
            }
        }, independentVariables);
    }

    /**
     * Creates the partial evaluator.
     * @param group The group.
     * @param independentVariables The independent variables.
     * @return the result
     */
    private final PartialDerivativesEvaluator createPartialEvaluator(final EvaluatorGroup group, final List<IPartialDifferentiable> independentVariables)
    {
        // Unlike createEvaluator, this does not flatten nested sums. Each element, including a
        // nested ScalarSum, is added as one partial term and supplies its own partials. This sum
        // is set as the subject.
        final PartialDerivativesSum partialSum = new PartialDerivativesSum();
        partialSum.setSubject(this);
        for (int i = 0; i < this.m_scalars.size(); i++)
        {
            partialSum.getPartialsToSum().add((IPartialDifferentiable)this.m_scalars.get(i));
        }

        return partialSum.getPartialDerivativesEvaluator(independentVariables, group);
    }

    /**
     * Validates the properties.
     */
    private final void validateProperties()
    {
        // These checks run before any evaluator is built. An empty list, a null element or the sum
        // itself as an element then fails with a PropertyInvalidException naming ScalarsToAdd, not
        // during evaluation. Evaluator.evaluate(JulianDate) relies on the list being non-empty.
        PropertyInvalidException.validateNotEmpty(this.getScalarsToAdd(), "ScalarsToAdd");

        for (int i = 0; i < this.m_scalars.size(); i++)
        {
            final Scalar scalar = this.m_scalars.get(i);
            // The index of the first null element goes into the message.
            if (scalar == null)
            {
                throw new PropertyInvalidException(
                        "ScalarsToAdd",
                        Localization.cannotOperateOnNullScalars(i));
            }
            else if (scalar == this)
            {
                // Only the sum itself appearing as a direct element is rejected here.
                throw new PropertyInvalidException("ScalarsToAdd", Localization.getScalarCannotOperateOnItself());
            }
        }
    }

    /**
     * The evaluator for a ScalarSum.
     */
    private static final class Evaluator extends ScalarEvaluator
    {
        /**
         * The scalar evaluators whose results are summed.
         */
        @Nonnull
        private ArrayList<ScalarEvaluator> m_scalarEvaluators;

        /**
         * Initializes a new instance of the Evaluator class.
         * @param group The evaluator group.
         * @param scalarEvaluators The scalar evaluators.
         */
        public Evaluator(@Nonnull final EvaluatorGroup group, @Nonnull final ArrayList<ScalarEvaluator> scalarEvaluators)
        {
            super(group);

            // The list is stored as given, not copied, after null elements are rejected. The
            // caller must not change it afterwards.
            if (scalarEvaluators == null)
            {
                throw new ArgumentNullException("scalarEvaluators"); // $codepro.audit.disable
            }

            for (final ScalarEvaluator scalarEvaluator : scalarEvaluators)
            {
                if (scalarEvaluator == null)
                {
                    throw new ArgumentNullException(
                            "scalarEvaluators", // $codepro.audit.disable
                            Localization.getValueCannotContainNullElements());
                }
            }

            this.m_scalarEvaluators = scalarEvaluators;
        }

        /**
         * Initializes a new instance of the Evaluator class.
         *
         * @param evaluator The instance to clone.
         * @param context The copy context.
         */
        private Evaluator(@Nonnull final Evaluator evaluator, @Nonnull final CopyContext context)
        {
            super(evaluator, context);

            // The list is copied so that the reference update below replaces elements only in this
            // clone's list. The source evaluator's list is left unchanged.
            this.m_scalarEvaluators = new ArrayList<ScalarEvaluator>(evaluator.m_scalarEvaluators);

            this.updateEvaluatorReferences(context);
        }

        /**
         * During cloning, this function is called to update all evaluator references.
         * By default, this function will call <see cref="CopyContext.UpdateReference"/>
         * with every reference held by this evaluator.  Evaluators should override
         * this function if they hold references that are not <see cref="DefinitionalObject"/> references
         * that have been stored using <see cref="CopyContext.PushUnknownClonedReference"/> and
         * should provide the same behavior for evaluator references.
         * @param context The copy context.
         */
        @Override
        public void updateEvaluatorReferences(final CopyContext context)
        {
            EvaluatorHelper.updateCollectionReferences(this.m_scalarEvaluators, context);
        }

        /**
         * Returns a copy of this instance using the specified context.  If an object that this
         * instance references has already been copied within the given context, the copy of
         * that object will be used in this instance's copy; otherwise, the original reference will
         * be placed in this instance's copy.  Override to provide functionality to this object.
         *
         * @param context The copy context.
         *
         * @return The copy of this instance.
         */
        @Override
        public Object clone(final CopyContext context)
        {
            return new Evaluator(this, context);
        }

        /**
        * Disposes of the resources (other than memory) used by this instance.
        *
        * @param disposing true to release both managed and unmanaged resources; false to
        * release only unmanaged resources.
        */
        @Override
        protected void dispose(final boolean disposing)
        {
            // The flag makes repeat disposal a no-op. When disposing is false, nothing is
            // released. All evaluators in the flat list are disposed with this one.
            if (!this.m_isDisposed && disposing)
            {
                this.m_isDisposed = true;
                EvaluatorHelper.dispose(this.m_scalarEvaluators);
            }
        }

        /**
         * Gets a value indicating the <see cref="TimeInterval"/>s over which this calculation block
         * has design data attached. If more than one interval is returned, then this calculation block
         * has gaps in its contiguous design data.
         * @param intersectionInterval If not null, the returned intervals will be the intersection
         * of the design intervals and this interval.
         * @return the result
         */
        @Override
        public TimeIntervalCollection getAvailabilityIntervals(final TimeIntervalCollection intersectionInterval)
        {
            return EvaluatorHelper.getAvailabilityIntervals(intersectionInterval, this.m_scalarEvaluators);
        }

        /**
         * Gets a value indicating whether this calculation block has design data for the specified time instant.
         * @param time The time of interest.
         * @return the result
         */
        @Override
        public boolean isAvailable(@Nonnull final JulianDate time)
        {
            return EvaluatorHelper.allEvaluatorsAreAvailable(time, this.m_scalarEvaluators);
        }

        /**
         * Gets a value indicating whether this evaluator is time-varying.  That is, if true is returned,
         * then repeated calls to <see cref="Evaluate(JulianDate, int)"/> with different time arguments may
         * produce different output.  While this function will never return a false positive,
         * it may return a false negative.  For example, false may be returned if the result of the calculation
         * being performed is know to be time-varying but the functional form of the calculation would
         * make it difficult to determine if the output is actually varying based on the time.
         * @return the IsTimeVarying property
         */
        @Override
        public boolean getIsTimeVarying()
        {
            // A single time-varying term makes the whole sum time-varying.
            return EvaluatorHelper.anyEvaluatorIsTimeVarying(this.m_scalarEvaluators);
        }

        /**
         * Gets a value indicating whether this evaluator is safe to use from multiple threads.
         * @return the IsThreadSafe property
         */
        @Override
        public boolean getIsThreadSafe()
        {
            return EvaluatorHelper.allEvaluatorsAreThreadSafe(this.m_scalarEvaluators);
        }

        /**
         * Performs the calculation for a given date.
         * @param time The date.
         * @return the result
         */
        @Override
        public Double evaluate(@Nonnull final JulianDate time)
        {
            // Index 0 starts the total and the loop adds the rest in list order. The list is never
            // empty when it comes from a sum that passed validateProperties.
            double result = this.m_scalarEvaluators.get(0).evaluate(time);
            for (int i = 1; i < this.m_scalarEvaluators.size(); i++)
            {
                result += this.m_scalarEvaluators.get(i).evaluate(time);
            }
            return result;
        }

        /**
         * Performs the calculation and returns additional derivative information for a given date.
         * @param time The date.
         * @param order The requested order of the result.
         * @return the result
         */
        @Override
        @Nonnull
        public Motion1<Double> evaluate(
                @Nonnull final JulianDate time,
                int order)
        {
            // The result starts at the requested order and shrinks to the lowest order that any
            // term returns. Example: order 2 is requested, the first term returns order 2 and the
            // second returns order 1. The array is cut to length 2, the first term's second
            // derivative is dropped, and the result has order 1.
            double[] result = new double[order + 1];

            for (int i = 0; i < this.m_scalarEvaluators.size(); i++)
            {
                final Motion1<Double> sourceMotion = this.m_scalarEvaluators.get(i).evaluate(time, order);
                if (sourceMotion.getOrder() < order)
                {
                    // The result can only be as high an order as the lowest-order term in the sum.
                    order = sourceMotion.getOrder();
                    // The array is wrapped in a one-element holder because resize works on an
                    // array slot and may put a new array there. Reading resized[0] picks up the
                    // shortened array.
                    final double[][] resized = { result };
                    ArrayHelper.resize(resized, order + 1);
                    result = resized[0];
                }
                // After a shrink, order holds the reduced value, so later terms add only up to
                // that order even when they return more.
                for (int j = 0; j <= order; j++)
                {
                    result[j] += sourceMotion.get(j);
                }
            }

            // The output order is lower than requested when any term returned fewer derivatives.
            return new Motion1<Double>(ArrayConverter.convertArray(result));
        }

        private boolean m_isDisposed;
    }
}
