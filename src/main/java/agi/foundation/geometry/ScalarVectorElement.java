package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Localization;
import agi.foundation.Motion1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.UnsupportedCaseException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArrayConverter;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.CartesianElement;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/**
 * A scalar that is an element (X, Y, Z, or magnitude) of a <see cref="Vector"/>.
 */
public class ScalarVectorElement extends Scalar
{
    /**
     * Initializes a new instance of the ScalarVectorElement class.
     */
    public ScalarVectorElement()
    {
    }

    /**
     * Initializes a new instance of the ScalarVectorElement class.
     * @param referenceVector The vector.
     * @param vectorElement The vector element.
     * @param referenceAxes The axes in which to observe the vector.
     */
    public ScalarVectorElement(final Vector referenceVector, @Nonnull final CartesianElement vectorElement, final Axes referenceAxes)
    {
        // Nothing is checked here. A null vector or null axes are rejected only when an evaluator
        // is requested.
        this.m_vector = referenceVector;
        this.m_axes = referenceAxes;
        this.m_element = vectorElement;
    }

    /**
     * Initializes a new instance of the ScalarVectorElement class.
     *
     * @param scalarVectorElement The instance to clone.
     * @param context The copy context.
     */
    protected ScalarVectorElement(@Nonnull final ScalarVectorElement scalarVectorElement, @Nonnull final CopyContext context)
    {
        super(scalarVectorElement, context);

        this.m_vector = context.updateReference(scalarVectorElement.m_vector);
        this.m_axes = context.updateReference(scalarVectorElement.m_axes);
        // The element is an enumeration value, so it is copied as is and not through the context.
        this.m_element = scalarVectorElement.m_element;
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
        return new ScalarVectorElement(this, context);
    }

    @Override
    protected final boolean checkForSameDefinition(final Scalar other)
    {
        final ScalarVectorElement scalarVectorElement = other instanceof ScalarVectorElement ? (ScalarVectorElement)other : null;
        // Two instances match only when vector, axes and element all match and the exact-class
        // check passes.
        return scalarVectorElement != null
                && areSameDefinition(this.m_vector, scalarVectorElement.m_vector)
                && areSameDefinition(this.m_axes, scalarVectorElement.m_axes)
                && areSameDefinition(this.m_element, scalarVectorElement.m_element)
                && this.checkForSameDefinition(scalarVectorElement);
    }

    /**
     * Checks for same definition.
     * @param other The other.
     * @return the result
     */
    protected boolean checkForSameDefinition(final ScalarVectorElement other)
    {
        // This requires the exact class, so a subclass instance never matches until the subclass
        // overrides this overload.
        return other != null && other.getClass() == ScalarVectorElement.class;
    }

    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        // Hashes the same three fields that checkForSameDefinition compares, so equal definitions
        // hash equally.
        return HashCode.combine(
                1353053829,
                super.computeCurrentDefinitionHashCode(),
                DefinitionalObject.getDefinitionHashCode(this.m_vector),
                DefinitionalObject.getDefinitionHashCode(this.m_axes),
                DefinitionalObject.getDefinitionHashCode(this.m_element));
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

        // The element is a plain value with no dependencies, so only the vector and the axes are
        // enumerated.
        dependencyEnumerator.enumerate(this.m_vector);
        dependencyEnumerator.enumerate(this.m_axes);
    }

    /**
     * Gets or sets the vector to be observed.
     * @return the ReferenceVector property
     */
    public final Vector getReferenceVector()
    {
        return this.m_vector;
    }
    /**
     * Gets or sets the vector to be observed.
     * @param value the ReferenceVector property
     */
    public final void setReferenceVector(final Vector value)
    {
        // Changes are refused once this object is frozen. The same rule applies to the axes and
        // element setters.
        throwIfFrozen();
        this.m_vector = value;
    }

    private Vector m_vector;

    /**
     * Gets or sets the axes to observe the vector.
     * @return the ReferenceAxes property
     */
    public final Axes getReferenceAxes()
    {
        return this.m_axes;
    }
    /**
     * Gets or sets the axes to observe the vector.
     * @param value the ReferenceAxes property
     */
    public final void setReferenceAxes(final Axes value)
    {
        throwIfFrozen();
        this.m_axes = value;
    }

    private Axes m_axes;

    /**
     * Gets or sets the element of the vector.
     * @return the Element property
     */
    @Nonnull
    public final CartesianElement getElement()
    {
        return this.m_element;
    }
    /**
     * Gets or sets the element of the vector.
     * @param value the Element property
     */
    public final void setElement(@Nonnull final CartesianElement value)
    {
        throwIfFrozen();
        this.m_element = value;
    }

    @Nonnull
    private CartesianElement m_element = CartesianElement.getDefault();

    @Override
    public ScalarEvaluator getEvaluator(final EvaluatorGroup group)
    {
        if (group == null)
        {
            throw new ArgumentNullException("group"); // $codepro.audit.disable
        }

        // Both references must be set before an evaluator is built. The element always has a value
        // because it starts at a default and is marked non-null.
        PropertyInvalidException.validateNonNull(this.getReferenceAxes(), "ReferenceAxes");
        PropertyInvalidException.validateNonNull(this.getReferenceVector(), "ReferenceVector");

        return group.createEvaluator(new EvaluatorGroup.Callback0<ScalarEvaluator>(this, "createEvaluator", EvaluatorGroup.class) // $codepro.audit.disable staticAccessMethod
        {
            @Override
            public ScalarEvaluator invoke(final EvaluatorGroup group)
            {
                return ScalarVectorElement.this.createEvaluator(group);
            }
        });
    }

    /**
     * Creates the evaluator.
     * @param group The group.
     * @return the result
     */
    @Nonnull
    private final ScalarVectorElementEvaluator createEvaluator(@Nonnull final EvaluatorGroup group)
    {
        // The vector is observed in the reference axes, so X, Y and Z are components along those
        // axes.
        final VectorEvaluator vectorEvaluator =
                GeometryTransformer.observeVector(
                        this.getReferenceVector(), this.getReferenceAxes(), group);
        return new ScalarVectorElementEvaluator(group, vectorEvaluator, this.getElement());
    }

    /**
     * The evaluator for the vector element.
     */
    private static final class ScalarVectorElementEvaluator extends ScalarEvaluator
    {
        /**
         * Initializes a new instance of the ScalarVectorElementEvaluator class.
         * @param group The evaluator group.
         * @param vectorEvaluator The vector evaluator.
         * @param element The vector element.
         */
        public ScalarVectorElementEvaluator(@Nonnull final EvaluatorGroup group, @Nonnull final VectorEvaluator vectorEvaluator, @Nonnull final CartesianElement element)
        {
            super(group);
            if (vectorEvaluator == null)
            {
                throw new ArgumentNullException("vectorEvaluator"); // $codepro.audit.disable
            }

            this.m_vectorEvaluator = vectorEvaluator;
            this.m_element = element;
        }

        /**
         * Initializes a new instance of the ScalarVectorElementEvaluator class.
         *
         * @param evaluator The instance to clone.
         * @param context The copy context.
         */
        private ScalarVectorElementEvaluator(@Nonnull final ScalarVectorElementEvaluator evaluator, @Nonnull final CopyContext context)
        {
            super(evaluator, context);

            // The reference is copied as is and then replaced by its clone from the context, where
            // one exists.
            this.m_vectorEvaluator = evaluator.m_vectorEvaluator;
            this.m_element = evaluator.m_element;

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
            this.m_vectorEvaluator = context.updateReference(this.m_vectorEvaluator);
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
            return new ScalarVectorElementEvaluator(this, context);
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
            if (!this.m_isDisposed && disposing)
            {
                this.m_isDisposed = true;
                // Disposing this evaluator closes the vector evaluator. The flag stops it from
                // being closed twice. When disposing is false, nothing is closed.
                this.m_vectorEvaluator.close();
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
            // Availability, time variation and thread safety all come from the single vector
            // evaluator.
            return this.m_vectorEvaluator.getAvailabilityIntervals(intersectionInterval);
        }

        /**
         * Gets a value indicating whether this calculation block has design data for the specified time instant.
         * @param time The time of interest.
         * @return the result
         */
        @Override
        public boolean isAvailable(@Nonnull final JulianDate time)
        {
            return this.m_vectorEvaluator.isAvailable(time);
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
            return this.m_vectorEvaluator.getIsTimeVarying();
        }

        /**
         * Gets a value indicating whether this evaluator is safe to use from multiple threads.
         * @return the IsThreadSafe property
         */
        @Override
        public boolean getIsThreadSafe()
        {
            return this.m_vectorEvaluator.getIsThreadSafe();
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
                final int order)
        {
            final Motion1<Cartesian> vectorState = this.m_vectorEvaluator.evaluate(time, order);

            // The vector evaluator may return fewer derivatives than requested, so the output has
            // actualOrder + 1 entries. Example: order 2 is requested and the vector returns order
            // 1, so the result holds two entries, the value and the first derivative.
            final int actualOrder = Math.min(order, vectorState.getOrder());
            final double[] result = new double[actualOrder + 1];
            int resultIndex;

            switch (this.m_element)
            {
                case X:
                    resultIndex = 0;
                    // resultIndex always equals i here, so entry i holds the chosen component of
                    // the i-th derivative.
                    for (int i = 0; i <= actualOrder; ++i)
                    {
                        result[resultIndex++] = vectorState.get(i).getX();
                    }
                    break;

                case Y:
                    resultIndex = 0;
                    for (int i = 0; i <= actualOrder; ++i)
                    {
                        result[resultIndex++] = vectorState.get(i).getY();
                    }
                    break;

                case Z:
                    resultIndex = 0;
                    for (int i = 0; i <= actualOrder; ++i)
                    {
                        result[resultIndex++] = vectorState.get(i).getZ();
                    }
                    break;

                case MAGNITUDE:
                    result[0] = vectorState.getValue().getMagnitude();
                    if (order >= 1 && actualOrder >= 1)
                    {
                        result[1] = vectorState.getFirstDerivative().dot(vectorState.getValue()) / result[0];
                    }
                    if (order >= 2 && actualOrder >= 2)
                    {
                        result[2] = (vectorState.getFirstDerivative().dot(vectorState.getFirstDerivative())
                                + vectorState.getSecondDerivative().dot(vectorState.getValue())
                                - result[1] * result[1]) / result[0];
                    }
                    break;

                default:
                    // Reached only for an element value that none of the cases above handles.
                    throw new UnsupportedCaseException(Localization.getUnsupportedEnumerationValue());
            }

            return new Motion1<Double>(ArrayConverter.convertArray(result));
        }

        /**
         * The evaluator of the observed vector.
         */
        @Nonnull
        private VectorEvaluator m_vectorEvaluator;

        /**
         * The element of the vector to produce.
         */
        @Nonnull
        private CartesianElement m_element = CartesianElement.getDefault();

        private boolean m_isDisposed;
    }
}
