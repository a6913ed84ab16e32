package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Localization;
import agi.foundation.Motion1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.TypeLiteral;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArrayConverter;
import agi.foundation.coordinates.Matrix;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.EvaluatorHelper;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.numericalmethods.advanced.IPartialDifferentiable;
import agi.foundation.numericalmethods.advanced.PartialDerivativesEvaluator;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import java.util.List;

import javax.annotation.Nonnull;

/**
* Represents the sine of a Scalar argument.
*/
public class ScalarSine extends Scalar implements IPartialDifferentiable
{
    /**
     * Initializes a new instance.
     */
    public ScalarSine()
    {}

    /**
     * Initializes a new instance with the given argument.
     *
     * @param argument The argument to this scalar
     */
    public ScalarSine(final Scalar argument)
    {
        // The argument is not checked here. A null argument, or one that is this instance, is
        // rejected only when an evaluator is requested.
        m_argument = argument;
    }

    /**
     * Initializes a new instance from an existing instance.
     *
     * @param source The existing instance from which to initialize
     * @param context The context used to update references.
     */
    protected ScalarSine(@Nonnull final ScalarSine source, @Nonnull final CopyContext context)
    {
        super(source, context);
        // The argument goes through the copy context rather than being assigned directly, so the
        // context decides which instance the copy refers to.
        m_argument = context.updateReference(source.m_argument);
    }

    /**
     * Returns a new instance that is a copy of this instance.
     * ScalarSine overrides this method so that it returns the most derived type.
     * 
     * @return The cloned instance of this ScalarSine
     */
    @Override
    public Object clone(final CopyContext context)
    {
        return new ScalarSine(this, context);
    }

    /**
     * When overridden in a derived class, determines if this Scalar
     * is definitionally the same as another Scalar.
     *
     * @param other The Scalar to be tested for equality with this Scalar.
     * @return
     * <p><c>true</c> if this Scalar is definitionally the same to the other Scalar; otherwise, <c>false</c>.</p>
     */
    @Override
    protected final boolean checkForSameDefinition(final Scalar other)
    {
        // Any other Scalar type, and null, never has the same definition.
        final ScalarSine otherSine = other instanceof ScalarSine ? (ScalarSine)other : null;
        // The arguments are compared by definition, not by identity. The typed overload has the
        // final say, so a subclass can add its own checks.
        return otherSine != null &&
            areSameDefinition(m_argument, otherSine.m_argument) &&
            checkForSameDefinition(otherSine);
    }

    /**
     * When overridden in a derived class, determines if the derived class is definitionally the same as another
     * derived class.
     * <p>This checks <c>other.getClass() == ScalarSine.class</c> by default.</p>
     * @param other The ScalarSine derived class to be tested for equality with the Scalar derived class
     * @return
     * <p><c>true</c> if the ScalarSine derived class is definitionally the same to the other ScalarSine derived class; otherwise, <c>false</c>.</p>
     */
    protected boolean checkForSameDefinition(final ScalarSine other)
    {
        // By default only the exact ScalarSine class matches. A subclass compares unequal to
        // everything unless it overrides this overload.
        return other != null && other.getClass() == ScalarSine.class;
    }

    /**
     * When overridden in a derived class, computes a hash code for the current definition of this Scalar.
     * 
     * @return The computed hash code for the current definition of this Scalar.
     */
    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        // Hashes the same inputs that checkForSameDefinition compares, so equal definitions give
        // equal hash codes. The first value is a fixed constant.
        return HashCode.combine(167216784,
            super.computeCurrentDefinitionHashCode(),
            DefinitionalObject.getDefinitionHashCode(m_argument));
    }

    /**
     * When overridden in a derived class, enumerates the objects upon which this object depends. 
     *
     * @param enumerator The enumerator that exposes this objects' dependencies.
     */
    @Override
    public void enumerateDependencies(final DependencyEnumerator enumerator)
    {
        super.enumerateDependencies(enumerator);
        // The argument is this object's only dependency beyond those of the base class.
        enumerator.enumerate(m_argument);
    }

    private Scalar m_argument;

    /**
     * Gets the dimension of this Scalar.
     *
     * @return The dimension of this Scalar.
     */
    @Override
    public final int getDimension()
    {
        return 1;
    }

    /**
     * Gets the argument of this object.
     *
     * @see #setArgument(Scalar)
     */
    public final Scalar getArgument()
    {
        return m_argument;
    }

    /**
     * Sets the argument of this object.
     *
     * @see #getArgument() 
     */
    public final void setArgument(final Scalar value)
    {
        // Throws once this object is frozen. Evaluators already created keep the argument
        // evaluator they were built with.
        throwIfFrozen();
        m_argument = value;
    }

    /**
     * Gets the evaluator associated with the geometric properties of this Scalar using the given EvaluatorGroup.
     * Evaluators and their Scalars should be treated as immutable; if any of its properties change, its evaluator 
     * becomes invalid.
     * <p>Associates the returned evaluator with the given evaluator group.</p>
     *
     * @param evaluatorGroup The EvaluatorGroup with which the returned evaluator is associated. May not be null.
     *
     * @see Evaluator#getIsTimeVarying()
     */
    @Override
    public ScalarEvaluator getEvaluator(final EvaluatorGroup evaluatorGroup)
    {
        if (evaluatorGroup == null)
        {
            // The group is checked before the properties, so a missing group is reported even when
            // the argument is also invalid.
            throw new ArgumentNullException("group");
        }

        // Validated here, before the group runs the callback, so a null or self-referencing
        // argument fails at this call and not inside evaluator construction.
        validateProperties();

        return evaluatorGroup.<ScalarEvaluator> createEvaluator(new EvaluatorGroup.Callback0<ScalarEvaluator>(
            this, "createEvaluator", EvaluatorGroup.class)
        {
            @Override
            public ScalarEvaluator invoke(final EvaluatorGroup evaluatorGroup)
            {
                return ScalarSine.this.createEvaluator(evaluatorGroup);
            }
        });
    }

    @Nonnull
    private ScalarEvaluator createEvaluator(@Nonnull final EvaluatorGroup evaluatorGroup)
    {
        final ScalarEvaluator argumentEvaluator;
        // Requested from the same group, so the argument's evaluator is associated with that group
        // as well.
        argumentEvaluator = m_argument.getEvaluator(evaluatorGroup);

        return new Evaluator(evaluatorGroup, argumentEvaluator);
    }

    /**
     * Gets the partial derivatives evaluator associated with this differentiable entity.
     * <p>The partial derivatives of the sine are the partial derivatives of the argument
     * multiplied by the cosine of the argument.</p>
     * <p>Associates the returned evaluator with the given evaluator group.</p>
     *
     * @param independentVariables The variables for which the returned evaluator is defined.
     * May not be null.
     * @param evaluatorGroup The EvaluatorGroup with which the returned evaluator is associated.
     * May not be null.
     * @return The partial derivatives evaluator.
     *
     * @see IPartialDifferentiable
     * @see EvaluatorGroup
     * @see PartialDerivativesEvaluator
     */
    @Override
    public final PartialDerivativesEvaluator getPartialDerivativesEvaluator(
        final List<IPartialDifferentiable> independentVariables,
        final EvaluatorGroup evaluatorGroup)
    {
        if (independentVariables == null)
        {
            throw new ArgumentNullException("independentVariables");
        }
        if (evaluatorGroup == null)
        {
            throw new ArgumentNullException("group");
        }

        validateProperties();
        // createPartialEvaluator casts the argument to IPartialDifferentiable. An argument that
        // does not implement it is reported here as an invalid property instead of failing that
        // cast.
        PropertyInvalidException.validateImplementsInterface(
            new TypeLiteral<IPartialDifferentiable>()
        {},
            getArgument(),
            "Argument");

        return evaluatorGroup
            .<PartialDerivativesEvaluator, List<IPartialDifferentiable>> createEvaluator(
                new EvaluatorGroup.Callback1<PartialDerivativesEvaluator, List<IPartialDifferentiable>>(
                    this,
                    "createPartialEvaluator",
                    EvaluatorGroup.class,
                    List.class)
            {
                @Override
                public PartialDerivativesEvaluator invoke(
                    final EvaluatorGroup evaluatorGroup,
                    final List<IPartialDifferentiable> independentVariables)
                {
                    return ScalarSine.this.createPartialEvaluator(evaluatorGroup, independentVariables);
                }
            }, independentVariables);
    }

    @Nonnull
    private PartialDerivativesEvaluator createPartialEvaluator(
        @Nonnull final EvaluatorGroup evaluatorGroup,
        @Nonnull final List<IPartialDifferentiable> independentVariables)
    {
        final IPartialDifferentiable differentiable = (IPartialDifferentiable)m_argument;
        final ScalarEvaluator argumentEvaluator = m_argument.getEvaluator(evaluatorGroup);
        final PartialDerivativesEvaluator argumentPartialEvaluator = differentiable
            .getPartialDerivativesEvaluator(independentVariables, evaluatorGroup);

        return new PartialsEvaluator(evaluatorGroup, this, argumentEvaluator,
            argumentPartialEvaluator, independentVariables);
    }

    private void validateProperties()
    {
        PropertyInvalidException.validateNonNull(getArgument(), "Argument");

        // An argument equal to this instance would make evaluator creation ask this same Scalar
        // for its own evaluator again.
        if (getArgument() == this)
        {
            throw new PropertyInvalidException("Argument", Localization
                .getScalarCannotOperateOnItself());
        }
    }

    /**
     * Returns the sine of the argument evaluator's value. Availability, time variation and thread
     * safety all come straight from the argument evaluator.
     */
    private static final class Evaluator extends ScalarEvaluator
    {
        public Evaluator(
            @Nonnull final EvaluatorGroup evaluatorGroup,
            @Nonnull final ScalarEvaluator argumentEvaluator)
        {

            super(evaluatorGroup);
            if (argumentEvaluator == null)
            {
                throw new ArgumentNullException("argumentEvaluator");
            }

            m_argumentEvaluator = argumentEvaluator;
        }

        private Evaluator(
            @Nonnull final Evaluator source,
            @Nonnull final CopyContext context)
        {
            super(source, context);
            this.m_argumentEvaluator = source.m_argumentEvaluator;
            // The source's child reference is copied first and then remapped through the context,
            // so a copied evaluator refers to whichever child the context supplies.
            updateEvaluatorReferences(context);
        }

        @Override
        public void updateEvaluatorReferences(final CopyContext context)
        {
            this.m_argumentEvaluator = context.updateReference(m_argumentEvaluator);
        }

        @Override
        public Object clone(final CopyContext context)
        {
            return new Evaluator(this, context);
        }

        private boolean m_isDisposed;
        @Nonnull
        private ScalarEvaluator m_argumentEvaluator;

        /**
         * Disposes the resources used by this instance.
         * @param disposing A boolean indicating whether this method is being called manually (by the user) or by a finalizer.
         */
        @Override
        protected void dispose(final boolean disposing)
        {
            // The flag is set only on explicit disposal, and the finalizer path leaves the child
            // alone. Repeat calls do nothing, so the child is closed at most once.
            if (!m_isDisposed)
            {
                if (disposing)
                {
                    m_isDisposed = true;

                    m_argumentEvaluator.close();
                }
            }
        }

        /**
         * Returns intervals that the evaluator can evaluate.
         * @param intervals The intervals to consider.
         * @return The intervals for which the evaluator is valid.
         */
        @Override
        public TimeIntervalCollection getAvailabilityIntervals(
            final TimeIntervalCollection intervals)
        {
            return m_argumentEvaluator.getAvailabilityIntervals(intervals);
        }

        /**
         * Determines if the evaluator can evaluate at the specified time.
         * @param time The time to use.
         * The value may not be null
         * @return true if the evaluator can evaluate at the specified time; otherwise, false.
         */
        @Override
        public boolean isAvailable(@Nonnull final JulianDate time)
        {
            return m_argumentEvaluator.isAvailable(time);
        }

        /** 
         * Gets a value indicating whether the value returned by calls to evaluate is time-varying.
         * @return True if the value returned by calls to evaluate is time-varying. False if it is constant.
         */
        @Override
        public boolean getIsTimeVarying()
        {
            return m_argumentEvaluator.getIsTimeVarying();
        }

        /** 
         * Gets a value indicating whether evaluate is thread safe.
         * @return True if evaluate is thread safe; otherwise, false.
         */
        @Override
        public boolean getIsThreadSafe()
        {
            return m_argumentEvaluator.getIsThreadSafe();
        }

        @Override
        public Double evaluate(@Nonnull final JulianDate time)
        {
            final double value = m_argumentEvaluator.evaluate(time);
            // Math.sin takes its argument in radians.
            return Math.sin(value);
        }

        @Override
        @Nonnull
        public Motion1<Double> evaluate(@Nonnull final JulianDate time, final int order)
        {
            // The argument may return fewer derivatives than were requested.
            final Motion1<Double> argumentMotion = m_argumentEvaluator.evaluate(time, order);

            // Derivatives are provided up to fourth order.
            final int desiredOrder = Math.min(Math.min(order, argumentMotion.getOrder()), 4);
            // Holds desiredOrder + 1 entries. Asking for order 6 from an argument of order 2 gives
            // 3 values, so callers must read the result's order rather than assume the one they
            // asked for.
            final double[] values = new double[desiredOrder + 1];

            // The sine and cosine of the argument value are shared by every derivative term below.
            double angleSine = Math.sin(argumentMotion.get(0));
            double angleCosine = Math.cos(argumentMotion.get(0));

            values[0] = angleSine;

            if (desiredOrder > 0)
            {
                final double derivative = Math.cos(argumentMotion.get(0));

                // Chain rule: the first derivative of sin x is x' cos x.
                values[1] = argumentMotion.get(1) * derivative;

                if (desiredOrder > 1)
                {
                    final double argumentFirstSquared = argumentMotion.get(1) * argumentMotion.get(1);

                    // Second derivative: x'' cos x - x'^2 sin x.
                    values[2] = argumentMotion.get(2) * derivative - argumentFirstSquared * angleSine;

                    if (desiredOrder > 2)
                    {
                        // Third derivative: x''' cos x - 3 x'' x' sin x - x'^3 cos x. For x = 2t
                        // at t = 0 this gives -8, which matches the third derivative of sin 2t
                        // there.
                        values[3] =
                            argumentMotion.get(3) *
                                derivative -
                                3.0 *
                                    argumentMotion.get(2) *
                                    argumentMotion.get(1) *
                                    angleSine -
                                argumentMotion.get(1) * argumentFirstSquared * angleCosine;

                        if (desiredOrder > 3)
                        {
                            // Fourth derivative: x'''' cos x - 4 x''' x' sin x - 3 x''^2 sin x - 6
                            // x'' x'^2 cos x + x'^4 sin x. For x = t every term but the last
                            // vanishes, which leaves sin x as expected.
                            values[4] =
                                argumentMotion.get(4) *
                                    derivative -
                                    4.0 *
                                        argumentMotion.get(3) *
                                        argumentMotion.get(1) *
                                        angleSine -
                                    3.0 * argumentMotion.get(2) * argumentMotion.get(2) * angleSine -
                                    6.0 * argumentMotion.get(2) * argumentFirstSquared *
                                    angleCosine + argumentFirstSquared * argumentFirstSquared *
                                    angleSine;
                        }
                    }
                }
            }

            return new Motion1<Double>(ArrayConverter.convertArray(
                (values)));
        }
    }

    /**
     * Gives the partial derivatives of sin x with respect to the independent variables as cos x
     * times the argument's partials.
     */
    private static final class PartialsEvaluator extends PartialDerivativesEvaluator
    {
        public PartialsEvaluator(
            @Nonnull final EvaluatorGroup evaluatorGroup,
            @Nonnull final IPartialDifferentiable owner,
            @Nonnull final ScalarEvaluator argumentEvaluator,
            @Nonnull final PartialDerivativesEvaluator argumentPartialEvaluator,
            @Nonnull final List<IPartialDifferentiable> independentVariables)
        {
            // The children's variables are those of the argument's partials evaluator, whose
            // matrix is the one scaled in evaluatePartialsOfChildren.
            super(evaluatorGroup,
                independentVariables,
                owner,
                argumentPartialEvaluator.getIndependentVariables());

            if (argumentEvaluator == null)
            {
                throw new ArgumentNullException("argumentEvaluator");
            }

            m_argumentEvaluator = argumentEvaluator;
            m_partialsEvaluator = argumentPartialEvaluator;
        }

        private PartialsEvaluator(
            @Nonnull final PartialsEvaluator source,
            @Nonnull final CopyContext context)
        {
            super(source, context);
            this.m_argumentEvaluator = source.m_argumentEvaluator;
            this.m_partialsEvaluator = source.m_partialsEvaluator;
            updateEvaluatorReferences(context);
        }

        @Override
        public void updateEvaluatorReferences(final CopyContext context)
        {
            this.m_argumentEvaluator = context.updateReference(m_argumentEvaluator);
            this.m_partialsEvaluator = context.updateReference(m_partialsEvaluator);
        }

        @Override
        public Object clone(final CopyContext context)
        {
            return new PartialsEvaluator(this, context);
        }

        private boolean m_isDisposed;
        @Nonnull
        private ScalarEvaluator m_argumentEvaluator;
        @Nonnull
        private PartialDerivativesEvaluator m_partialsEvaluator;

        /**
         * Disposes the resources used by this instance.
         * @param disposing A boolean indicating whether this method is being called manually (by the user) or by a finalizer.
         */
        @Override
        protected void dispose(final boolean disposing)
        {
            // Both child evaluators are closed at most once, and only on explicit disposal.
            if (!m_isDisposed)
            {
                if (disposing)
                {
                    m_isDisposed = true;

                    m_argumentEvaluator.close();
                    m_partialsEvaluator.close();
                }
            }
        }

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(
            final TimeIntervalCollection intervals)
        {
            // Available only where both the value evaluator and the partials evaluator are
            // available.
            return EvaluatorHelper.getAvailabilityIntervals(intervals, m_argumentEvaluator, m_partialsEvaluator);
        }

        @Override
        public boolean isAvailable(@Nonnull final JulianDate time)
        {
            return EvaluatorHelper.allEvaluatorsAreAvailable(time, m_argumentEvaluator, m_partialsEvaluator);
        }

        @Override
        public boolean getIsTimeVarying()
        {
            // Time-varying if either child is time-varying.
            return EvaluatorHelper.anyEvaluatorIsTimeVarying(m_argumentEvaluator, m_partialsEvaluator);
        }

        @Override
        public boolean getIsThreadSafe()
        {
            // Thread safe only if both children are thread safe.
            return EvaluatorHelper.allEvaluatorsAreThreadSafe(m_argumentEvaluator, m_partialsEvaluator);
        }

        @Override
        public Matrix evaluatePartialsOfChildren(@Nonnull final JulianDate time)
        {
            // Chain rule: each partial of sin x is cos x times the matching partial of x. At x = 0
            // the argument's partials pass through unchanged, and at x = π/2 they all become zero.
            final double derivative = Math.cos(m_argumentEvaluator.evaluate(time));

            return Matrix.multiply(derivative, m_partialsEvaluator.evaluate(time));
        }
    }

}
