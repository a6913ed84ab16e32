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

/// <summary>
/// Uses a scalar input to produce the absolute value of that scalar input.
/// Properties of this class must be set prior to freezing.
/// </summary>
public class ScalarAbsoluteValue extends Scalar implements IPartialDifferentiable {

    /// <summary>
    /// Initializes a new ScalarAbsoluteValue.
    /// </summary>
    public ScalarAbsoluteValue() {
    }
    
    /// <summary>
    /// Initializes a new ScalarAbsoluteValue.
    /// </summary>
    /// <param name="argument">The scalar from which the absolute value should be taken.</param>
    public ScalarAbsoluteValue(Scalar argument) {
        m_argument = argument;
    }

    /// <summary>
    /// Initializes a new instance as a clone of an existing instance. 
    /// </summary>
    /// <param name="scalarAbsoluteValue">The instance to clone.</param>
    /// <param name="context">The CopyContext to use during the cloning operation.</param>
    protected ScalarAbsoluteValue(@Nonnull final ScalarAbsoluteValue scalarAbsoluteValue, @Nonnull final CopyContext context) {
        super(scalarAbsoluteValue, context);
        // The argument goes through the context so a deep copy can substitute its own copy. The
        // tolerance is a plain value.
        m_argument = context.updateReference(scalarAbsoluteValue.m_argument);
        m_zeroTolerance = scalarAbsoluteValue.m_zeroTolerance;
    }

    /// <summary>
    /// Creates a new object that is a copy of this instance.
    /// </summary>
    /// <param name="context">The CopyContext to use during the cloning operation.</param>
    /// <returns>A new object that is a copy of this instance.</returns>
    @Override
    public Object clone(final CopyContext context) {
        return new ScalarAbsoluteValue(this, context);
    }
    
    @Override
    protected final boolean checkForSameDefinition(final Scalar other) {
        // Matches only another ScalarAbsoluteValue with an equivalent argument and tolerance. The
        // overload below then lets subclasses compare their own members.
        ScalarAbsoluteValue otherScalarAbsVal = other instanceof ScalarAbsoluteValue ? (ScalarAbsoluteValue) other : null;
        return otherScalarAbsVal != null &&
                areSameDefinition(m_argument, otherScalarAbsVal.m_argument) &&
                areSameDefinition(m_zeroTolerance, otherScalarAbsVal.m_zeroTolerance) &&
                checkForSameDefinition(otherScalarAbsVal);
    }

    /// <summary>
    /// Exists so that subclasses can add to the definition.  See  <see cref="DefinitionalObject.CheckForSameDefinition"/> for details on these semantics.
    /// </summary>
    /// <param name="other">Other instance to check against.</param>
    /// <returns>True if the other subclass instance is defined the same as this subclass instance.</returns>
    protected boolean checkForSameDefinition(final ScalarAbsoluteValue other) {
        // Returns false for any subclass instance, so a subclass must override this to compare
        // equal to anything.
        return other != null && other.getClass() == ScalarAbsoluteValue.class;
    }

    /// <summary>
    /// Computes the definition hash code.  Exists so that subclasses can add to the definition hash code.  Note that each class in the chain need only consider 
    /// its own property members, not its subclasses and not its base class.  
    /// </summary>
    /// <returns>The definition integer used by <see cref="DefinitionalObject.DefinitionHashCode"/>.</returns>
    @Override
    protected int computeCurrentDefinitionHashCode() {
        // Must cover the same members compared in checkForSameDefinition, or equal definitions
        // could hash differently.
        return HashCode.combine(167216789, super.computeCurrentDefinitionHashCode(), getDefinitionHashCode(m_zeroTolerance),
                DefinitionalObject.getDefinitionHashCode(m_argument));
    }

    /// <summary>
    /// Enumerates all the immediate members of this instance that are reference types.
    /// </summary>
    /// <param name="enumerator">The DependencyCallback to receive each of the objects.</param>
    @Override
    public void enumerateDependencies(final DependencyEnumerator enumerator) {
        super.enumerateDependencies(enumerator);
        // The tolerance is a primitive and has no dependency to report.
        enumerator.enumerate(m_argument);
    }

    @Override
    public final int getDimension() {
        return 1;
    }

    /// <summary>
    /// Gets or sets the scalar from which the absolute value should be taken.
    /// </summary>
    /// <value>The scalar from which the absolute value should be taken.</value>
    /// <remarks>This property must be set to a non-null value prior to freezing.</remarks>
    public final Scalar getArgument() {
        return m_argument;
    }

    public final void setArgument(final Scalar value) {
        throwIfFrozen();
        m_argument = value;
    }

    /// <summary>
    /// Gets or sets the zero slope tolerance value.  By default this value is 1e-9.
    /// </summary>
    /// <value>The zero slope tolerance value.</value>
    /// <remarks>When the absolute value is less than the zero tolerance, only the value is returned, 
    /// without derivatives.</remarks>
    public final double getZeroTolerance() {
        return m_zeroTolerance;
    }

    public final void setZeroTolerance(final double value) {
        throwIfFrozen();
        m_zeroTolerance = value;
    }

    @Override
    public ScalarEvaluator getEvaluator(final EvaluatorGroup group) {
        if (group == null) {
            throw new ArgumentNullException("group");
        }

        // Validating before handing off to the group lets createEvaluator dereference m_argument
        // without a null check.
        validateProperties();
        return group.createEvaluator(new EvaluatorGroup.Callback0<ScalarEvaluator>(this, "createEvaluator",
                EvaluatorGroup.class) {
            @Override
            public ScalarEvaluator invoke(EvaluatorGroup evaluatorGroup) {
                return ScalarAbsoluteValue.this.createEvaluator(evaluatorGroup);
            }
        });
    }

    @Nonnull
    private ScalarEvaluator createEvaluator(@Nonnull final EvaluatorGroup group) {
        // The tolerance is captured by value, so the evaluator keeps the setting in force when it
        // was created.
        ScalarEvaluator argument = m_argument.getEvaluator(group);
        return new ScalarAbsoluteValue.Evaluator(group, argument, m_zeroTolerance);
    }

    @Override
    /// <summary>
    /// Gets the partial derivatives evaluator used to evaluate the partial derivatives of this object with respect to the given vector of independent variables.
    /// </summary>
    /// <param name="independentVariables">
    /// A vector of independent variables to consider when calculating the partial derivatives.  The result will be a row vector of 
    /// partial derivatives, one for each independent variable in the list.
    /// </param>
    /// <param name="group">The EvaluatorGroup to add the evaluator to.</param>
    /// <returns>The partial derivatives evaluator.</returns>
    /// <remarks>
    /// The Argument property is the only property considered when calculating partial derivatives, and it must implement 
    /// IPartialDifferentiable.  By the chain rule, the partial derivatives of the argument are multiplied by one or 
    /// negative one, depending on the sign of the argument.
    /// </remarks>
    public final PartialDerivativesEvaluator getPartialDerivativesEvaluator(
        final List<IPartialDifferentiable> independentVariables,
        final EvaluatorGroup group) {
        if (independentVariables == null) {
            throw new ArgumentNullException("independentVariables");
        }

        if (group == null) {
            throw new ArgumentNullException("group");
        }

        validateProperties();
        // This check is what lets the cast in createPartialEvaluator succeed.
        PropertyInvalidException.validateImplementsInterface(new TypeLiteral<IPartialDifferentiable>() {}, getArgument(), 
            "Argument"); //NON-NLS

        return group.createEvaluator(new EvaluatorGroup.Callback1<PartialDerivativesEvaluator, List<IPartialDifferentiable>>(this,
                "createPartialEvaluator", EvaluatorGroup.class, List.class) {
            @Override
            public PartialDerivativesEvaluator invoke(EvaluatorGroup evaluatorGroup, List<IPartialDifferentiable> variables) {
                return ScalarAbsoluteValue.this.createPartialEvaluator(evaluatorGroup, variables);
            }
        }, independentVariables);
    }

    private PartialDerivativesEvaluator createPartialEvaluator(@Nonnull final EvaluatorGroup group,
                                                               @Nonnull final List<IPartialDifferentiable> independentVariables) {
        // Guarded by the interface check in getPartialDerivativesEvaluator.
        IPartialDifferentiable differentiable = (IPartialDifferentiable) m_argument;
        
        // Both evaluators come from the same group. The value evaluator is needed only for the
        // sign that scales the partials.
        ScalarEvaluator argument = m_argument.getEvaluator(group);
        PartialDerivativesEvaluator derivative = differentiable.getPartialDerivativesEvaluator(independentVariables, group);

        return new ScalarAbsoluteValue.PartialsEvaluator(group, this, argument, derivative, independentVariables);
    }

    private void validateProperties() {
        PropertyInvalidException.validateNonNull(getArgument(), "Argument"); //NON-NLS
        
        // A scalar that is its own argument would request its own evaluator from within
        // createEvaluator without end.
        if (getArgument() == this) {
            throw new PropertyInvalidException("Argument", Localization.getScalarCannotOperateOnItself());
        }

        // The setter accepts a zero or negative tolerance; it is rejected here, when an evaluator
        // is requested.
        PropertyInvalidException.validateGreaterThanZero(getZeroTolerance(), "ZeroTolerance");
    }

    // A scalar that takes the absolute value of another scalar
    private double m_zeroTolerance = 1.0e-9;
    private Scalar m_argument;

    private static final class Evaluator extends ScalarEvaluator {
        public Evaluator(@Nonnull final EvaluatorGroup group,
                         @Nonnull final ScalarEvaluator argumentEvaluator,
                         final double zeroSlopeTolerance) {
            super(group);
            
            // The annotation is not enforced at run time, so null is rejected explicitly.
            if (argumentEvaluator == null) {
                throw new ArgumentNullException("argumentEvaluator");
            }

            m_argumentEvaluator = argumentEvaluator;
            m_zeroSlopeTolerance = zeroSlopeTolerance;
        }

        /// <summary>
        /// Initializes a new instance as a clone of an existing instance. 
        /// </summary>
        /// <param name="evaluator">The instance to clone.</param>
        /// <param name="context">The CopyContext to use during the cloning operation.</param>
        private Evaluator(@Nonnull final Evaluator evaluator, @Nonnull final CopyContext context) {
            super(evaluator, context);
            m_argumentEvaluator = evaluator.m_argumentEvaluator;
            m_zeroSlopeTolerance = evaluator.m_zeroSlopeTolerance;
            // Fields are copied first and then remapped through the context.
            updateEvaluatorReferences(context);
        }

        @Override
        public void updateEvaluatorReferences(final CopyContext context) {
            m_argumentEvaluator = context.updateReference(m_argumentEvaluator);
        }

        /// <summary>
        /// Creates a new object that is a copy of this instance.
        /// </summary>
        /// <param name="context">The CopyContext to use during the cloning operation.</param>
        /// <returns>A new object that is a copy of this instance.</returns>
        @Override
        public Object clone(final CopyContext context) {
            return new Evaluator(this, context);
        }

        @Override
        protected void dispose(final boolean disposing) {
            // Closes at most once. This evaluator owns its argument evaluator and closes it along
            // with itself.
            if (!m_isDisposed && disposing) {
                m_isDisposed = true;
                m_argumentEvaluator.close();
            }
            
        }

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(final TimeIntervalCollection result) {
            // Absolute value adds no time dependence, so availability, time variation and thread
            // safety are those of the argument.
            return m_argumentEvaluator.getAvailabilityIntervals(result);
        }

        @Override
        public boolean isAvailable(@Nonnull final JulianDate date) {
            return m_argumentEvaluator.isAvailable(date);
        }

        @Override
        public boolean getIsTimeVarying() {
            return m_argumentEvaluator.getIsTimeVarying();
        }

        @Override
        public boolean getIsThreadSafe() {
            return m_argumentEvaluator.getIsThreadSafe();
        }

        @Override
        public Double evaluate(@Nonnull final JulianDate date) {
            double value = m_argumentEvaluator.evaluate(date).doubleValue();
            return Math.abs(value);
        }

        @Nonnull
        @Override
        public Motion1<Double> evaluate(@Nonnull final JulianDate date, final int order) {
            Motion1<Double> motion = m_argumentEvaluator.evaluate(date, order);

            // The argument may supply fewer derivatives than requested. Asking for order 2 from an
            // argument that returns order 1 produces order 1 here.
            int actualOrder = Math.min(order, motion.getOrder());
            double value = motion.get(0);
            double absValue = Math.abs(value);
            // Zero and negative zero both count as positive, because -0.0 < 0.0 is false.
            int sign = value < 0.0 ? -1 : 1;

            // A request for order zero, or an argument that supplies only a value, has no
            // derivatives to adjust by sign.
            if (actualOrder < 1) {
                return new Motion1<>(new Double[]{Double.valueOf(absValue)});
            }

            // Near zero, the slope of the absolute value flips between -1 and +1, so no derivative
            // can be trusted there. Only the value is returned, as an order-zero Motion1, even
            // when a higher order was requested, so callers must check getOrder. With the default
            // tolerance of 1e-9, an argument of -5e-10 yields just 5e-10.
            if (absValue < m_zeroSlopeTolerance) {
                return new Motion1<>(new Double[]{Double.valueOf(absValue)});
            }

            double[] derivatives = new double[actualOrder + 1];

            derivatives[0] = absValue;
            // By the chain rule, every derivative of |x| is sign(x) times the same derivative of
            // x, because the sign is constant away from zero. For an argument motion of -3, rate 2
            // and acceleration 4, the result is 3, -2, -4.
            for (int i = 1; i <= actualOrder; i++) {
                derivatives[i] = sign * motion.get(i);
            }

            return new Motion1<Double>(ArrayConverter.convertArray(derivatives));
        }

        private boolean m_isDisposed;
        @Nonnull
        private ScalarEvaluator m_argumentEvaluator;
        private double m_zeroSlopeTolerance;
    }

    private static final class PartialsEvaluator extends PartialDerivativesEvaluator {
        public PartialsEvaluator(@Nonnull final EvaluatorGroup group,
                                 @Nonnull final IPartialDifferentiable owner,
                                 @Nonnull final ScalarEvaluator argumentEvaluator,
                                 @Nonnull final PartialDerivativesEvaluator partialsEvaluator,
                                 @Nonnull final List<IPartialDifferentiable> dependentObjects) {
            // The independent variables come from the argument's partials evaluator, so the
            // columns of the result line up with the matrix that evaluator returns.
            super(group, dependentObjects, owner, partialsEvaluator.getIndependentVariables());
            
            if (argumentEvaluator == null) {
                throw new ArgumentNullException("argumentEvaluator");
            }

            m_argumentEvaluator = argumentEvaluator;
            m_partialsEvaluator = partialsEvaluator;
        }

        /// <summary>
        /// Initializes a new instance as a clone of an existing instance. 
        /// </summary>
        /// <param name="evaluator">The instance to clone.</param>
        /// <param name="context">The CopyContext to use during the cloning operation.</param>
        private PartialsEvaluator(@Nonnull final ScalarAbsoluteValue.PartialsEvaluator evaluator,
                                  @Nonnull final CopyContext context) {
            super(evaluator, context);
            m_argumentEvaluator = evaluator.m_argumentEvaluator;
            m_partialsEvaluator = evaluator.m_partialsEvaluator;
            updateEvaluatorReferences(context);
        }

        @Override
        public void updateEvaluatorReferences(final CopyContext context) {
            m_argumentEvaluator = context.updateReference(m_argumentEvaluator);
            m_partialsEvaluator = context.updateReference(m_partialsEvaluator);
        }

        /// <summary>
        /// Creates a new object that is a copy of this instance.
        /// </summary>
        /// <param name="context">The CopyContext to use during the cloning operation.</param>
        /// <returns>A new object that is a copy of this instance.</returns>
        @Override
        public Object clone(final CopyContext context) {
            return new PartialsEvaluator(this, context);
        }

        @Override
        protected void dispose(final boolean disposing) {
            if (!m_isDisposed && disposing) {
                // Owns both child evaluators and closes each one once.
                m_isDisposed = true;
                m_argumentEvaluator.close();
                m_partialsEvaluator.close();
            }
            
        }

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(final TimeIntervalCollection result) {
            // Available only where both the value and the partials can be evaluated.
            return EvaluatorHelper.getAvailabilityIntervals(result, m_argumentEvaluator, m_partialsEvaluator);
        }

        @Override
        public boolean isAvailable(@Nonnull final JulianDate date) {
            return EvaluatorHelper.allEvaluatorsAreAvailable(date, m_argumentEvaluator, m_partialsEvaluator);
        }

        @Override
        public boolean getIsTimeVarying() {
            return EvaluatorHelper.anyEvaluatorIsTimeVarying(m_argumentEvaluator, m_partialsEvaluator);
        }

        @Override
        public boolean getIsThreadSafe() {
            return EvaluatorHelper.allEvaluatorsAreThreadSafe(m_argumentEvaluator, m_partialsEvaluator);
        }

        @Override
        public Matrix evaluatePartialsOfChildren(@Nonnull final JulianDate date) {
            // The partial derivatives of the argument multiplied by the derivative of the absolute value
            // with respect to the argument, which is its sign.
            double value = m_argumentEvaluator.evaluate(date).doubleValue();
            // No zero tolerance applies here, unlike in Evaluator. An argument of exactly zero
            // multiplies the partials by +1.
            return Matrix.multiply(value < 0.0 ? -1.0 : 1.0, m_partialsEvaluator.evaluate(date));
        }

        private boolean m_isDisposed;
        @Nonnull
        private ScalarEvaluator m_argumentEvaluator;
        @Nonnull
        private PartialDerivativesEvaluator m_partialsEvaluator;
    }
}
