/*
 * Computes the cosine of another scalar, the argument, along with its time derivatives and its
 * partial derivatives. getEvaluator and getPartialDerivativesEvaluator first check that the
 * argument is set and is not this object. They then hand the evaluator group a callback that
 * builds an Evaluator or a PartialsEvaluator around evaluators taken from the argument in the same
 * group. Each evaluator forwards availability, time variance and thread safety to its child
 * evaluators and closes them when disposed. Copy constructors remap the argument and child
 * references through the CopyContext.
 */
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
 * Cosine of a {@link Scalar}.
 * 
 */
public class ScalarCosine extends Scalar implements IPartialDifferentiable
{
    //
    // Construction.
    //

    /**
     * Initializes a new instance.
     */
    public ScalarCosine()
    {
    }

    /**
     * Initializes a new instance with the specified argument.
     * @param argument the argument to cosine
     */
    public ScalarCosine(Scalar argument)
    {
        // The argument is stored without checks; a null argument or the object itself is rejected
        // only when an evaluator is requested.
        m_argument = argument;
    }

    /**
     * Used by clone: the argument goes through the context, so a copy made within a larger copy
     * can point at the copied argument instead of the original.
     */
    protected ScalarCosine(@Nonnull
    ScalarCosine cosine, @Nonnull
    CopyContext context)
    {
        super(cosine, context);

        m_argument = context.updateReference(cosine.m_argument);
    }

    //
    // Object.
    //

    @Override
    public Object clone(CopyContext context)
    {
        return new ScalarCosine(this, context);
    }

    //
    // DefinitionalObject.
    //

    @Override
    final protected boolean checkForSameDefinition(Scalar scalar)
    {
        // The instanceof test is false for null, so a null or non-cosine scalar gives null here
        // and the method returns false.
        ScalarCosine cosine = scalar instanceof ScalarCosine ? (ScalarCosine) scalar
                : null;
        // The arguments are compared by definition, not by identity, and then the typed overload
        // gets a chance to compare any subclass state.
        return cosine != null
                && DefinitionalObject.areSameDefinition(m_argument, cosine.m_argument)
                && checkForSameDefinition(cosine);
    }

    protected boolean checkForSameDefinition(ScalarCosine cosine)
    {
        // The other object matches only when its runtime class is exactly ScalarCosine, so a
        // subclass instance matches only if the subclass overrides this.
        return cosine != null && cosine.getClass() == ScalarCosine.class;
    }

    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        // The hash mixes a class constant, the base hash and the argument's definition hash, so
        // two objects with the same definition get the same hash.
        return HashCode.combine(55124748, super.computeCurrentDefinitionHashCode(),
                DefinitionalObject.getDefinitionHashCode(m_argument));
    }

    //
    // DependentObject.
    //

    @Override
    public void enumerateDependencies(DependencyEnumerator enumerator)
    {
        super.enumerateDependencies(enumerator);

        // The argument is listed as a dependency, so a walk over the dependency graph reaches it
        // as well.
        enumerator.enumerate(m_argument);
    }

    //
    // Scalar.
    //

    @Override
    public final int getDimension()
    {
        return 1;
    }

    /**
     * Gets or sets the argument to cosine.
     * @return The argument.
     */
    public final Scalar getArgument()
    {
        return m_argument;
    }

    /**
     * Gets or sets the argument to cosine.
     */
    public final void setArgument(Scalar value)
    {
        // Changes are refused once the object is frozen, so the definition stays fixed while
        // evaluators built from it are in use.
        throwIfFrozen();
        m_argument = value;
    }

    @Override
    public ScalarEvaluator getEvaluator(
            EvaluatorGroup group)
    {
        if (group == null)
            throw new ArgumentNullException("group");

        // Checking here makes a missing or self-referencing argument fail at request time, not
        // later inside the group callback.
        validateProperties();

        // Construction is deferred to createEvaluator; the callback names that method and its
        // parameter type to the group.
        return group.createEvaluator(new EvaluatorGroup.Callback0<ScalarEvaluator>(
                this, "createEvaluator", EvaluatorGroup.class)
        {
            @Override
            public ScalarEvaluator invoke(EvaluatorGroup g)
            {
                return ScalarCosine.this.createEvaluator(g);
            }
        });
    }

    @Nonnull
    private final ScalarEvaluator createEvaluator(@Nonnull EvaluatorGroup group)
    {
        // The argument evaluator comes from the same group, so the new evaluator and its child
        // share one group.
        ScalarEvaluator argumentEvaluator = m_argument.getEvaluator(group);
        return new Evaluator(group, argumentEvaluator);
    }

    //
    // IPartialDifferentiable.
    //

    @Override
    public final PartialDerivativesEvaluator getPartialDerivativesEvaluator(
            List<IPartialDifferentiable> independentVariables, EvaluatorGroup group)
    {
        if (independentVariables == null)
            throw new ArgumentNullException("independentVariables");

        if (group == null)
            throw new ArgumentNullException("group");

        validateProperties();

        // The argument must implement IPartialDifferentiable; this check is what keeps the cast in
        // createPartialEvaluator from failing.
        PropertyInvalidException
                .validateImplementsInterface(new TypeLiteral<IPartialDifferentiable>()
                {
                }, getArgument(), "Argument");

        // independentVariables is passed through the group as the callback's second argument and
        // reaches createPartialEvaluator unchanged.
        return group
                .createEvaluator(
                        new EvaluatorGroup.Callback1<PartialDerivativesEvaluator, List<IPartialDifferentiable>>(
                                this, "createPartialEvaluator", EvaluatorGroup.class,
                                List.class)
                        {
                            @Override
                            public PartialDerivativesEvaluator invoke(EvaluatorGroup g,
                                    List<IPartialDifferentiable> i)
                            {
                                return ScalarCosine.this.createPartialEvaluator(g, i);
                            }
                        }, independentVariables);
    }

    @Nonnull
    private final PartialDerivativesEvaluator createPartialEvaluator(
            @Nonnull EvaluatorGroup group,
            @Nonnull List<IPartialDifferentiable> independentVariables)
    {
        // This cast cannot fail because getPartialDerivativesEvaluator validated the interface
        // first.
        IPartialDifferentiable partialDifferentiableArgument = (IPartialDifferentiable) m_argument;

        // Two child evaluators are needed: the value evaluator supplies sin(u) and the partials
        // evaluator supplies du/dp for the chain rule.
        ScalarEvaluator argumentEvaluator = m_argument.getEvaluator(group);
        PartialDerivativesEvaluator partialsEvaluator = partialDifferentiableArgument
                .getPartialDerivativesEvaluator(independentVariables, group);

        return new PartialsEvaluator(group, this, argumentEvaluator, partialsEvaluator,
                independentVariables);
    }

    private final void validateProperties()
    {
        // A null argument is rejected before any evaluator is built.
        PropertyInvalidException.validateNonNull(getArgument(), "Argument");

        // A cosine of itself would make getEvaluator call itself without end; only this direct
        // self-reference is caught here.
        if (getArgument() == this)
            throw new PropertyInvalidException("Argument",
                    Localization.getScalarCannotOperateOnItself());
    }

    //
    // Fields.
    //

    private Scalar m_argument;

    private static final class Evaluator extends ScalarEvaluator
    {
        public Evaluator(@Nonnull EvaluatorGroup group,
                @Nonnull ScalarEvaluator argumentEvaluator)
        {
            super(group);

            // The null check runs after super(group), because a constructor must call super first.
            if (argumentEvaluator == null)
                throw new ArgumentNullException("argumentEvaluator");

            m_argumentEvaluator = argumentEvaluator;
        }

        private Evaluator(@Nonnull Evaluator source, @Nonnull CopyContext context)
        {
            super(source, context);

            // The reference is copied as-is and then remapped by updateEvaluatorReferences, the
            // same step the framework can call on its own.
            m_argumentEvaluator = source.m_argumentEvaluator;
            updateEvaluatorReferences(context);
        }

        @Override
        public void updateEvaluatorReferences(CopyContext context)
        {
            m_argumentEvaluator = context
                    .updateReference(m_argumentEvaluator);
        }

        @Override
        public Object clone(CopyContext context)
        {
            return new Evaluator(this, context);
        }

        @Override
        protected void dispose(boolean disposing)
        {
            // Disposal happens only once and only when disposing is true, so repeated calls do not
            // close the child twice.
            if (m_isDisposed || !disposing)
                return;

            m_isDisposed = true;

            // The evaluator owns its argument evaluator and closes it.
            m_argumentEvaluator.close();
        }

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(
                TimeIntervalCollection requestedIntervals)
        {
            // Cosine is defined for every real input, so the result is available exactly where the
            // argument is.
            return m_argumentEvaluator.getAvailabilityIntervals(requestedIntervals);
        }

        @Override
        public boolean isAvailable(@Nonnull JulianDate time)
        {
            return m_argumentEvaluator.isAvailable(time);
        }

        @Override
        public boolean getIsTimeVarying()
        {
            return m_argumentEvaluator.getIsTimeVarying();
        }

        @Override
        public boolean getIsThreadSafe()
        {
            return m_argumentEvaluator.getIsThreadSafe();
        }

        @Override
        public Double evaluate(@Nonnull JulianDate time)
        {
            double argument = m_argumentEvaluator.evaluate(time);
            // Math.cos takes radians; a NaN or infinite argument gives NaN.
            return Math.cos(argument);
        }

        @Override
        @Nonnull
        public Motion1<Double> evaluate(@Nonnull JulianDate time, int derivativeOrder)
        {
            // The argument may return fewer derivatives than requested, so its motion decides how
            // many derivatives can be formed.
            Motion1<Double> motion = m_argumentEvaluator.evaluate(time, derivativeOrder);

            int order = Math.min(derivativeOrder, motion.getOrder());
            // The order is clamped to the request, to what the argument gave, and to 4, the
            // highest formula written below. For example, a request for 6 against an argument with
            // 5 gives 4, and a request for 2 against an argument with 1 gives 1.
            order = Math.min(order, 4);

            double[] arr = new double[order + 1];
            {
                double c0 = motion.get(0);
                double cos = Math.cos(c0);

                arr[0] = cos;

                if (order > 0)
                {
                    double sin = Math.sin(c0);
                    double cdot1 = motion.get(1), cdot1Sq = cdot1 * cdot1;

                    // By the chain rule, the derivative of cos u is -u' sin u. With u = 0 and u' =
                    // 2 this gives 0.
                    arr[1] = -cdot1 * sin;

                    if (order > 1)
                    {
                        // The second derivative is -u'' sin u - u'^2 cos u. With u = 0, u' = 2 and
                        // u'' = 0 this gives -4.
                        arr[2] = -motion.get(2) * sin - cdot1Sq * cos;

                        if (order > 2)
                        {
                            // The third derivative is (u'^3 - u''') sin u - 3 u' u'' cos u, found
                            // by differentiating the second-order term once more.
                            arr[3] = (cdot1 * cdot1Sq - motion.get(3)) * sin - 3
                                    * motion.get(2) * cdot1 * cos;

                            if (order > 3)
                            {
                                // The fourth derivative is (6 u'^2 u'' - u'''') sin u + (u'^4 - 3
                                // u''^2 - 4 u' u''') cos u.
                                arr[4] = (6 * cdot1Sq * motion.get(2) - motion.get(4))
                                        * sin
                                        + (cdot1Sq * cdot1Sq - 3
                                                * (motion.get(2) * motion.get(2)) - 4
                                                * (motion.get(1) * motion.get(3)))
                                        * cos;
                            }
                        }
                    }
                }
            }

            // The primitive array is boxed into Doubles; its length, order + 1, sets the order of
            // the returned motion.
            return new Motion1<Double>(ArrayConverter.convertArray(arr));
        }

        private boolean m_isDisposed;

        @Nonnull
        private ScalarEvaluator m_argumentEvaluator;
    }

    /**
     * Gives the partial derivatives of cos u with respect to the independent variables, using the
     * argument's partials.
     */
    private static final class PartialsEvaluator extends PartialDerivativesEvaluator
    {
        public PartialsEvaluator(
                @Nonnull
                EvaluatorGroup group,
                @Nonnull
                IPartialDifferentiable differentiable,
                @Nonnull
                ScalarEvaluator argumentEvaluator,
                @Nonnull
                PartialDerivativesEvaluator partialsEvaluator,
                @Nonnull
                List<IPartialDifferentiable> independentVariables)
        {
            // The base class receives the requested independent variables, this cosine as the
            // differentiable, and the child's own independent-variable list.
            super(group, independentVariables, differentiable,
                    partialsEvaluator.getIndependentVariables());

            if (argumentEvaluator == null)
                throw new ArgumentNullException("argumentEvaluator");

            m_argumentEvaluator = argumentEvaluator;
            m_partialsEvaluator = partialsEvaluator;
        }

        private PartialsEvaluator(@Nonnull PartialsEvaluator source,
                @Nonnull CopyContext context)
        {
            super(source, context);

            m_argumentEvaluator = source.m_argumentEvaluator;
            m_partialsEvaluator = source.m_partialsEvaluator;

            // As in Evaluator, both children are copied first and then remapped together through
            // the context.
            updateEvaluatorReferences(context);
        }

        @Override
        public void updateEvaluatorReferences(CopyContext context)
        {
            m_argumentEvaluator = context
                    .updateReference(m_argumentEvaluator);
            m_partialsEvaluator = context
                    .updateReference(m_partialsEvaluator);
        }

        @Override
        public Object clone(CopyContext context)
        {
            return new PartialsEvaluator(this, context);
        }

        @Override
        protected void dispose(boolean disposing)
        {
            if (m_isDisposed || !disposing)
                return;

            m_isDisposed = true;

            m_argumentEvaluator.close();
            // Both children are owned and closed; the disposed flag keeps this from happening
            // twice.
            m_partialsEvaluator.close();
        }

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(
                TimeIntervalCollection requestedIntervals)
        {
            // The result is available only where both the value evaluator and the partials
            // evaluator are available.
            return EvaluatorHelper.getAvailabilityIntervals(requestedIntervals,
                    m_argumentEvaluator, m_partialsEvaluator);
        }

        @Override
        public boolean isAvailable(@Nonnull JulianDate time)
        {
            return EvaluatorHelper.allEvaluatorsAreAvailable(time, m_argumentEvaluator,
                    m_partialsEvaluator);
        }

        @Override
        public boolean getIsTimeVarying()
        {
            // The result varies with time if either child does, and it is thread-safe only if both
            // children are.
            return EvaluatorHelper.anyEvaluatorIsTimeVarying(m_argumentEvaluator,
                    m_partialsEvaluator);
        }

        @Override
        public boolean getIsThreadSafe()
        {
            return EvaluatorHelper.allEvaluatorsAreThreadSafe(m_argumentEvaluator,
                    m_partialsEvaluator);
        }

        @Override
        public Matrix evaluatePartialsOfChildren(@Nonnull JulianDate time)
        {
            // The argument value is needed here only for the sine factor in the chain rule.
            double arg = m_argumentEvaluator.evaluate(time);

            // By the chain rule, d cos u / dp = -sin u · du/dp, so the child's partials matrix is
            // scaled by -sin u. For example, at u = π/2 the factor is -1 and the matrix only
            // changes sign.
            return Matrix.multiply(-Math.sin(arg), m_partialsEvaluator.evaluate(time));
        }

        private boolean m_isDisposed;

        @Nonnull
        private ScalarEvaluator m_argumentEvaluator;

        @Nonnull
        private PartialDerivativesEvaluator m_partialsEvaluator;
    }
}
