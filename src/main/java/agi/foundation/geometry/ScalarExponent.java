/*
 * Computes one scalar raised to the power of another over time, along with up to two time
 * derivatives and partial derivatives with respect to chosen independent variables. The public
 * class holds the base and exponent scalars. getEvaluator validates them and, through the
 * evaluator group, builds an Evaluator from their two child evaluators.
 * getPartialDerivativesEvaluator splits the chain rule into a base contribution (BasePartials) and
 * an exponent contribution (ExponentPartials) and gives both to a PartialDerivativesSum. Every
 * evaluator here owns its child evaluators, closes them once on dispose, and derives availability,
 * time variation and thread safety from them.
 */
package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Localization;
import agi.foundation.Motion1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.TypeLiteral;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArrayConverter;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.coordinates.DenseMatrix;
import agi.foundation.coordinates.Matrix;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.EvaluatorHelper;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.numericalmethods.advanced.IPartialDifferentiable;
import agi.foundation.numericalmethods.advanced.PartialDerivativesEvaluator;
import agi.foundation.numericalmethods.advanced.PartialDerivativesSum;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Represents a power operation on a base and exponent where both the base and exponent are
 * <see cref="Scalar" /> instances.
 */
public class ScalarExponent extends Scalar implements IPartialDifferentiable
{
    /**
     * Base scalar. It may be null until an evaluator is requested; validateProperties then rejects
     * null or this instance itself.
     */
    private Scalar m_base;
    /**
     * Exponent scalar, with the same null and self-reference rules as the base.
     */
    private Scalar m_exponent;

    /**
     * Initializes a new instance.
     */
    public ScalarExponent()
    {
    }

    /**
     * Initializes a new instance with the specified base and exponent.
     *
     * @param base The base of the power operation.
     * @param exponent The exponent of the power operation.
     */
    public ScalarExponent(Scalar base, Scalar exponent)
    {
        // Nothing is validated here; a null or self-referencing argument is only reported when an
        // evaluator is requested.
        m_exponent = exponent;
        m_base = base;
    }

    /**
     * Initializes a new instance.
     *
     * @param source A <see cref="Scalar" /> that is used to initialize this instance.
     * @param context The context that controls how the property is cloned.
     */
    protected ScalarExponent(@Nonnull ScalarExponent source, @Nonnull CopyContext context)
    {
        super(source, context);
        // Lets the copy context substitute its own object for the base, so a deep copy can point
        // at copied children instead of the source's.
        m_base = context.updateReference(source.m_base);
        m_exponent = context.updateReference(source.m_exponent);
    }

    @Override
    public Object clone(CopyContext context)
    {
        // Delegates to the copy constructor, so the context decides whether base and exponent are
        // shared or replaced in the copy.
        return new ScalarExponent(this, context);
    }

    /**
     * Checks to see if the specified Scalar defines the same object as this instance.
     *
     * @param scalar The object to compare to this instance.
     * @return True if the specified Scalar defines the same object as this instance, false otherwise.
     */
    @Override
    protected final boolean checkForSameDefinition(Scalar scalar)
    {
        // Any other Scalar type, and null, is never the same definition.
        ScalarExponent exp = scalar instanceof ScalarExponent ? (ScalarExponent) scalar : null;
        // Both children must match by definition first; the ScalarExponent overload runs last, so
        // a subclass can add its own checks by overriding that overload.
        return exp != null && areSameDefinition(m_base, exp.m_base) && areSameDefinition(m_exponent, exp.m_exponent) &&
               checkForSameDefinition(exp);
    }

    /**
     * Checks to see if the specified {@link ScalarExponent} defines the same object as this instance.
     *
     * @param scalarExponent The object to compare to this instance.
     * @return True if the specified {@link ScalarExponent} defines the same object as this instance, false otherwise.
     */
    protected boolean checkForSameDefinition(ScalarExponent scalarExponent)
    {
        // Requires the exact class, so an instance of a subclass that does not override this
        // method never matches a plain ScalarExponent.
        return scalarExponent != null && scalarExponent.getClass() == ScalarExponent.class;
    }

    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        // Mixes a fixed per-type seed with the inherited hash and both children's definition
        // hashes, so instances that checkForSameDefinition treats as equal produce the same value.
        return HashCode.combine(1056536408, super.computeCurrentDefinitionHashCode(),
                                DefinitionalObject.getDefinitionHashCode(m_base),
                                DefinitionalObject.getDefinitionHashCode(m_exponent));
    }

    @Override
    public void enumerateDependencies(DependencyEnumerator enumerator)
    {
        // Reports both children after whatever the superclass reports; a null child is handed to
        // the enumerator as it is.
        super.enumerateDependencies(enumerator);
        enumerator.enumerate(m_base);
        enumerator.enumerate(m_exponent);
    }

    /**
     * Gets the number of dimensions in which this scalar motion provides values.
     *
     * @return This value is always equal to 1.
     */
    public final int getDimension()
    {
        return 1;
    }

    /**
     * Gets or sets the base of the power operation.
     *
     * @return A property that is used as the base of the power operation.
     */
    public final Scalar getBase()
    {
        return m_base;
    }

    public final void setBase(Scalar value)
    {
        // Refuses the change on a frozen instance before the field is touched, so a frozen
        // definition keeps its base; null is accepted and only caught at evaluator creation.
        throwIfFrozen();
        m_base = value;
    }

    /**
     * Gets or sets the exponent of the power operation.
     *
     * @return A property that is used as the exponent of the power operation.
     */
    public final Scalar getExponent()
    {
        return m_exponent;
    }

    public final void setExponent(Scalar value)
    {
        // Same frozen check as setBase; the new exponent is not validated until an evaluator is
        // requested.
        throwIfFrozen();
        m_exponent = value;
    }

    /**
     * Gets an evaluator object for use with the specified enumeration values.
     *
     * @param group A container holding enumeration values to control what calculations the evaluator will perform.
     * @return An evaluator using the specified group of enumeration values.
     */
    @Override
    public ScalarEvaluator getEvaluator(final EvaluatorGroup group)
    {
        if (group == null)
        {
            throw new ArgumentNullException("group");
        }

        // Fails before any evaluator work if either child is null or is this instance, since
        // createEvaluator dereferences both children.
        validateProperties();

        // Creation goes through the group with a callback identified by this instance and the
        // method name, instead of calling createEvaluator directly; the group supplies itself as
        // the callback argument.
        return group.createEvaluator(new EvaluatorGroup.Callback0<ScalarEvaluator>(this, "createEvaluator",
                                                                                   EvaluatorGroup.class)
        {
            @Override
            public ScalarEvaluator invoke(EvaluatorGroup arg1)
            {
                return createEvaluator(arg1);
            }
        });
    }

    @Nonnull
    private ScalarEvaluator createEvaluator(@Nonnull EvaluatorGroup group)
    {
        // Both child evaluators come from the same group as the combined one, and the new
        // Evaluator takes ownership of them and closes them on dispose.
        ScalarEvaluator baseEvaluator = getBase().getEvaluator(group);
        ScalarEvaluator exponentEvaluator = getExponent().getEvaluator(group);
        return new Evaluator(group, baseEvaluator, exponentEvaluator);
    }

    /**
     * Gets an object that can evaluate the partial derivatives of this scalar motion.
     *
     * @param independentVariables A list of objects indicating which variables of this quantity that are used as the
     *            independent variables for partial differentiation.
     * @param group Specifies what values the partial derivative evaluator will compute.
     * @return An object that can evaluate the partial derivatives of this scalar motion.
     * @warning The content of the list of independent variables passed to the method becomes part of the returned
     *          evaluator and should not be changed.
     */
    public final PartialDerivativesEvaluator getPartialDerivativesEvaluator(final List<IPartialDifferentiable> independentVariables,
                                                                            EvaluatorGroup group)
    {
        if (independentVariables == null)
        {
            throw new ArgumentNullException("independentVariables");
        }

        if (group == null)
        {
            throw new ArgumentNullException("group");
        }

        // Runs the same null and self-reference checks as getEvaluator, because
        // createPartialEvaluator uses both children.
        validateProperties();

        // Both children must implement IPartialDifferentiable because createPartialEvaluator casts
        // them to it. Checking here reports a property error instead of a failed cast.
        PropertyInvalidException.validateImplementsInterface(new TypeLiteral<IPartialDifferentiable>()
        {
        }, getBase(), "Base");
        PropertyInvalidException.validateImplementsInterface(new TypeLiteral<IPartialDifferentiable>()
        {
        }, getExponent(), "Exponent");

        // The independent variables list is passed through the group and reaches
        // createPartialEvaluator as the callback's second argument.
        return group.createEvaluator(new EvaluatorGroup.Callback1<PartialDerivativesEvaluator,
                                                                   List<IPartialDifferentiable>>(this,
                                                                                                 "createPartialEvaluator",
                                                                                                 EvaluatorGroup.class,
                                                                                                 List.class)
        {
            @Override
            public PartialDerivativesEvaluator invoke(EvaluatorGroup arg1, List<IPartialDifferentiable> arg2)
            {
                return createPartialEvaluator(arg1, arg2);
            }
        }, independentVariables);
    }

    @Nonnull
    private PartialDerivativesEvaluator createPartialEvaluator(@Nonnull EvaluatorGroup group,
                                                               @Nonnull List<IPartialDifferentiable> independentVariables)
    {
        // By the chain rule, d(b^e)/dx = e*b^(e-1)*db/dx + b^e*ln(b)*de/dx. Each object added
        // below supplies one of these two terms, and this instance is set as the subject of the
        // sum.
        PartialDerivativesSum partials = new PartialDerivativesSum();
        partials.setSubject(this);
        // The base term needs the values of base and exponent plus the base's own partials.
        partials.getPartialsToSum().add(new BasePartials(getBase(), getExponent(),
                                                         (IPartialDifferentiable) getBase()));
        // The exponent term takes the whole instance because its evaluator needs the full value
        // b^e as well as the base.
        partials.getPartialsToSum().add(new ExponentPartials(this,
                                                             (IPartialDifferentiable) getExponent()));
        return partials.getPartialDerivativesEvaluator(independentVariables, group);
    }

    private void validateProperties()
    {
        PropertyInvalidException.validateNonNull(getBase(), "Base");

        // A scalar that is its own base would, while creating its evaluator, request that same
        // evaluator again.
        if (getBase() == this)
        {
            throw new PropertyInvalidException("Base", Localization.getScalarCannotOperateOnItself());
        }

        PropertyInvalidException.validateNonNull(getExponent(), "Exponent");

        if (getExponent() == this)
        {
            throw new PropertyInvalidException("Exponent", Localization.getScalarCannotOperateOnItself());
        }
    }

    /**
     * Supplies the e*b^(e-1)*db/dx term of the power's partial derivatives. It keeps base and
     * exponent separately because only their values and the base partials are needed.
     */
    private static final class BasePartials implements IPartialDifferentiable
    {
        @Nonnull
        private Scalar m_base;
        @Nonnull
        private Scalar m_exponent;
        @Nonnull
        private IPartialDifferentiable m_basePartials;
        /**
         * Cached definition hash, where zero means not yet computed; a combined hash that is
         * exactly zero is therefore recomputed on every call.
         */
        private int m_hashCode;

        public BasePartials(@Nonnull Scalar base, @Nonnull Scalar exponent,
                            @Nonnull IPartialDifferentiable basePartials)
        {
            m_base = base;
            m_exponent = exponent;
            m_basePartials = basePartials;
        }

        public final boolean isSameDefinition(Object obj)
        {
            if (ObjectHelper.referenceEquals(this, obj))
            {
                return true;
            }

            BasePartials expPartials = obj instanceof BasePartials ? (BasePartials) obj : null;
            // Equal only when base, exponent and base partials all match by definition, the same
            // three inputs that feed the hash below.
            return expPartials != null && DefinitionalObject.areSameDefinition(m_base, expPartials.m_base) &&
                   DefinitionalObject.areSameDefinition(m_exponent, expPartials.m_exponent) &&
                   DefinitionalObject.areSameDefinition(m_basePartials, expPartials.m_basePartials);
        }

        public final int getDefinitionHashCode()
        {
            if (m_hashCode == 0)
            {
                m_hashCode = HashCode.combine(1298374820, DefinitionalObject.getDefinitionHashCode(m_base),
                                              DefinitionalObject.getDefinitionHashCode(m_exponent),
                                              DefinitionalObject.getDefinitionHashCode(m_basePartials));
            }
            return m_hashCode;
        }

        /**
         * The partials produced for this term form a single row.
         */
        public final int getDimension()
        {
            return 1;
        }

        public final PartialDerivativesEvaluator getPartialDerivativesEvaluator(List<IPartialDifferentiable> independentVariables,
                                                                                EvaluatorGroup group)
        {
            if (independentVariables == null)
            {
                throw new ArgumentNullException("independentVariables");
            }

            if (group == null)
            {
                throw new ArgumentNullException("group");
            }

            // Uses the same group-callback route as the outer class. Properties are not validated
            // again here; the outer getPartialDerivativesEvaluator checked both children before
            // building this object.
            return group.createEvaluator(new EvaluatorGroup.Callback1<PartialDerivativesEvaluator,
                                                                       List<IPartialDifferentiable>>(this,
                                                                                                     "createPartialEvaluator",
                                                                                                     EvaluatorGroup.class,
                                                                                                     List.class)
            {
                @Override
                public PartialDerivativesEvaluator invoke(EvaluatorGroup arg1, List<IPartialDifferentiable> arg2)
                {
                    return createPartialEvaluator(arg1, arg2);
                }
            }, independentVariables);
        }

        @Nonnull
        private PartialDerivativesEvaluator createPartialEvaluator(@Nonnull EvaluatorGroup group,
                                                                   @Nonnull List<IPartialDifferentiable> independentVariables)
        {
            ScalarEvaluator baseEvaluator = m_base.getEvaluator(group);
            ScalarEvaluator exponentEvaluator = m_exponent.getEvaluator(group);
            // The base partials evaluator gets the same independent variables and group, so its
            // row has the columns this term scales.
            PartialDerivativesEvaluator basePartialsEvaluator = m_basePartials.getPartialDerivativesEvaluator(
                    independentVariables, group);
            return new BasePartialsEvaluator(group, this, baseEvaluator, exponentEvaluator, basePartialsEvaluator,
                                             independentVariables);
        }

        /**
         * Evaluates the base term at a given time from three child evaluators that it owns.
         */
        private static final class BasePartialsEvaluator extends PartialDerivativesEvaluator
        {
            private boolean m_isDisposed;
            @Nonnull
            private ScalarEvaluator m_baseEvaluator;
            @Nonnull
            private ScalarEvaluator m_exponentEvaluator;
            @Nonnull
            private PartialDerivativesEvaluator m_partialsEvaluator;

            public BasePartialsEvaluator(
                    @Nonnull EvaluatorGroup group, @Nonnull IPartialDifferentiable subject,
                    @Nonnull ScalarEvaluator baseEvaluator, @Nonnull ScalarEvaluator exponentEvaluator,
                    @Nonnull PartialDerivativesEvaluator partialsEvaluator,
                    @Nonnull List<IPartialDifferentiable> independentVariables)
            {
                // Besides the requested variables, the superclass receives the independent
                // variables reported by the base partials evaluator.
                super(group, independentVariables, subject, partialsEvaluator.getIndependentVariables());

                if (baseEvaluator == null)
                {
                    throw new ArgumentNullException("baseEvaluator");
                }

                if (exponentEvaluator == null)
                {
                    throw new ArgumentNullException("exponentEvaluator");
                }

                m_baseEvaluator = baseEvaluator;
                m_exponentEvaluator = exponentEvaluator;
                m_partialsEvaluator = partialsEvaluator;
            }

            /**
             * Initializes a new instance.
             *
             * @param source An object that is used to initialize this property.
             * @param context The context that controls how the property is cloned.
             */
            private BasePartialsEvaluator(@Nonnull BasePartialsEvaluator source, @Nonnull CopyContext context)
            {
                super(source, context);
                // Copies the source's references first; updateEvaluatorReferences then lets the
                // copy context swap each one for its copy.
                m_baseEvaluator = source.m_baseEvaluator;
                m_exponentEvaluator = source.m_exponentEvaluator;
                m_partialsEvaluator = source.m_partialsEvaluator;
                updateEvaluatorReferences(context);
            }

            @Override
            public void updateEvaluatorReferences(CopyContext context)
            {
                m_baseEvaluator = context.updateReference(m_baseEvaluator);
                m_exponentEvaluator = context.updateReference(m_exponentEvaluator);
                m_partialsEvaluator = context.updateReference(m_partialsEvaluator);
            }

            @Override
            public Object clone(CopyContext context)
            {
                return new BasePartialsEvaluator(this, context);
            }

            @Override
            protected void dispose(boolean disposing)
            {
                // The flag is set only on the disposing path, so the children are closed at most
                // once and a call with disposing false does nothing.
                if (!m_isDisposed)
                {
                    if (disposing)
                    {
                        m_isDisposed = true;
                        m_baseEvaluator.close();
                        m_exponentEvaluator.close();
                        m_partialsEvaluator.close();
                    }
                }
            }

            public final TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection intervals)
            {
                // Combines the intervals of all three children, because evaluating this term calls
                // each of them.
                return EvaluatorHelper.getAvailabilityIntervals(intervals, m_baseEvaluator, m_exponentEvaluator,
                                                                m_partialsEvaluator);
            }

            public final boolean isAvailable(@Nonnull JulianDate date)
            {
                return EvaluatorHelper.allEvaluatorsAreAvailable(date, m_baseEvaluator, m_exponentEvaluator,
                                                                 m_partialsEvaluator);
            }

            public final boolean getIsTimeVarying()
            {
                // Time-varying if any of the three children is, since a change in any input
                // changes the term.
                return EvaluatorHelper.anyEvaluatorIsTimeVarying(m_baseEvaluator, m_exponentEvaluator,
                                                                 m_partialsEvaluator);
            }

            public final boolean getIsThreadSafe()
            {
                // Thread-safe only when all three children are, because evaluation calls each of
                // them.
                return EvaluatorHelper.allEvaluatorsAreThreadSafe(m_baseEvaluator, m_exponentEvaluator,
                                                                  m_partialsEvaluator);
            }

            public final Matrix evaluatePartialsOfChildren(@Nonnull JulianDate time)
            {
                double baseValue = m_baseEvaluator.evaluate(time).doubleValue();
                double exponentValue = m_exponentEvaluator.evaluate(time).doubleValue();
                // Scales the base partials row by e*b^(e-1). For b = 2, e = 3 and base partials
                // [1, 0.5], the factor is 3*2^2 = 12 and the result is [12, 6].
                Matrix result = Matrix.multiply(exponentValue * Math.pow(baseValue, exponentValue - 1),
                                                m_partialsEvaluator.evaluate(time));
                return result;
            }
        }
    }

    /**
     * Supplies the b^e*ln(b)*de/dx term. It holds the whole ScalarExponent so that its evaluator
     * reads the full value b^e directly.
     */
    private static final class ExponentPartials implements IPartialDifferentiable
    {
        @Nonnull
        private ScalarExponent m_scalar;

        @Nonnull
        private IPartialDifferentiable m_exponentPartials;

        /**
         * Hash cache with the same zero-means-unset rule as in BasePartials.
         */
        private int m_hashCode;

        public ExponentPartials(@Nonnull ScalarExponent scalar, @Nonnull IPartialDifferentiable exponentPartials)
        {
            m_scalar = scalar;
            m_exponentPartials = exponentPartials;
        }

        public final boolean isSameDefinition(Object obj)
        {
            if (ObjectHelper.referenceEquals(this, obj))
            {
                return true;
            }

            ExponentPartials expPartials = obj instanceof ExponentPartials ? (ExponentPartials) obj : null;
            // Matches when the whole power definition and the exponent partials both match by
            // definition.
            return expPartials != null && DefinitionalObject.areSameDefinition(m_scalar, expPartials.m_scalar) &&
                   DefinitionalObject.areSameDefinition(m_exponentPartials, expPartials.m_exponentPartials);
        }

        public final int getDefinitionHashCode()
        {
            if (m_hashCode == 0)
            {
                m_hashCode = HashCode.combine(1298374812, DefinitionalObject.getDefinitionHashCode(m_scalar),
                                              DefinitionalObject.getDefinitionHashCode(m_exponentPartials));
            }
            return m_hashCode;
        }

        public final int getDimension()
        {
            return 1;
        }

        public final PartialDerivativesEvaluator getPartialDerivativesEvaluator(List<IPartialDifferentiable> independentVariables,
                                                                                EvaluatorGroup group)
        {
            if (independentVariables == null)
            {
                throw new ArgumentNullException("independentVariables");
            }

            if (group == null)
            {
                throw new ArgumentNullException("group");
            }

            return group.createEvaluator(new EvaluatorGroup.Callback1<PartialDerivativesEvaluator,
                                                                       List<IPartialDifferentiable>>(this,
                                                                                                     "createPartialEvaluator",
                                                                                                     EvaluatorGroup.class,
                                                                                                     List.class)
            {
                @Override
                public PartialDerivativesEvaluator invoke(EvaluatorGroup arg1, List<IPartialDifferentiable> arg2)
                {
                    return createPartialEvaluator(arg1, arg2);
                }
            }, independentVariables);
        }

        @Nonnull
        private PartialDerivativesEvaluator createPartialEvaluator(@Nonnull EvaluatorGroup group,
                                                                   @Nonnull List<IPartialDifferentiable> independentVariables)
        {
            // m_scalar.getEvaluator runs the outer validation and the group route again, giving an
            // evaluator of b^e itself.
            ScalarEvaluator baseEvaluator = m_scalar.getBase().getEvaluator(group);
            ScalarEvaluator fullEvaluator = m_scalar.getEvaluator(group);
            // Exponent partials are requested with the same variables and group, so their columns
            // line up with the requested ones.
            PartialDerivativesEvaluator exponentPartialsEvaluator = m_exponentPartials.getPartialDerivativesEvaluator(
                    independentVariables, group);
            return new ExponentPartialsEvaluator(group, this, baseEvaluator, fullEvaluator, exponentPartialsEvaluator,
                                                 independentVariables);
        }

        /**
         * Evaluates the exponent term at a given time from a base evaluator, a full-value
         * evaluator and the exponent partials evaluator, all of which it owns.
         */
        private static final class ExponentPartialsEvaluator extends PartialDerivativesEvaluator
        {
            private boolean m_isDisposed;
            @Nonnull
            private ScalarEvaluator m_baseEvaluator;
            @Nonnull
            private ScalarEvaluator m_fullEvaluator;
            @Nonnull
            private PartialDerivativesEvaluator m_partialsEvaluator;

            public ExponentPartialsEvaluator(
                    @Nonnull EvaluatorGroup group, @Nonnull IPartialDifferentiable subject,
                    @Nonnull ScalarEvaluator baseEvaluator, @Nonnull ScalarEvaluator fullEvaluator,
                    @Nonnull PartialDerivativesEvaluator partialsEvaluator,
                    @Nonnull List<IPartialDifferentiable> independentVariables)
            {
                // Besides the requested variables, the superclass receives the independent
                // variables reported by the exponent partials evaluator.
                super(group, independentVariables, subject, partialsEvaluator.getIndependentVariables());

                if (baseEvaluator == null)
                {
                    throw new ArgumentNullException("baseEvaluator");
                }

                if (fullEvaluator == null)
                {
                    throw new ArgumentNullException("fullEvaluator");
                }

                m_baseEvaluator = baseEvaluator;
                m_fullEvaluator = fullEvaluator;
                m_partialsEvaluator = partialsEvaluator;
            }

            /**
             * Initializes a new instance.
             *
             * @param source An object that is used to initialize this property.
             * @param context The context that controls how the property is cloned.
             */
            private ExponentPartialsEvaluator(@Nonnull ExponentPartialsEvaluator source, @Nonnull CopyContext context)
            {
                super(source, context);
                m_baseEvaluator = source.m_baseEvaluator;
                m_fullEvaluator = source.m_fullEvaluator;
                m_partialsEvaluator = source.m_partialsEvaluator;
                // Copies the references from the source, then lets the copy context replace each
                // with its copy.
                updateEvaluatorReferences(context);
            }

            @Override
            public void updateEvaluatorReferences(CopyContext context)
            {
                m_baseEvaluator = context.updateReference(m_baseEvaluator);
                m_fullEvaluator = context.updateReference(m_fullEvaluator);
                m_partialsEvaluator = context.updateReference(m_partialsEvaluator);
            }

            @Override
            public Object clone(CopyContext context)
            {
                return new ExponentPartialsEvaluator(this, context);
            }

            @Override
            protected void dispose(boolean disposing)
            {
                // Closes the three children once, and only on the disposing path.
                if (!m_isDisposed)
                {
                    if (disposing)
                    {
                        m_isDisposed = true;
                        m_baseEvaluator.close();
                        m_fullEvaluator.close();
                        m_partialsEvaluator.close();
                    }
                }
            }

            public final TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection intervals)
            {
                // Combines the intervals of the base, full-value and partials evaluators, each of
                // which is called during evaluation.
                return EvaluatorHelper.getAvailabilityIntervals(intervals, m_baseEvaluator, m_fullEvaluator,
                                                                m_partialsEvaluator);
            }

            public final boolean isAvailable(@Nonnull JulianDate date)
            {
                return EvaluatorHelper.allEvaluatorsAreAvailable(date, m_baseEvaluator, m_fullEvaluator,
                                                                 m_partialsEvaluator);
            }

            public final boolean getIsTimeVarying()
            {
                return EvaluatorHelper.anyEvaluatorIsTimeVarying(m_baseEvaluator, m_fullEvaluator, m_partialsEvaluator);
            }

            public final boolean getIsThreadSafe()
            {
                return EvaluatorHelper.allEvaluatorsAreThreadSafe(m_baseEvaluator, m_fullEvaluator,
                                                                  m_partialsEvaluator);
            }

            public final Matrix evaluatePartialsOfChildren(@Nonnull JulianDate time)
            {
                double baseValue = m_baseEvaluator.evaluate(time).doubleValue();
                // The variable now holds ln(b). Java's Math.log gives NaN for a negative base and
                // negative infinity for zero.
                baseValue = Math.log(baseValue);
                // Scales the exponent partials by the full value b^e before the log factor is
                // applied.
                Matrix exponentPartials = Matrix.multiply(m_fullEvaluator.evaluate(time).doubleValue(),
                                                          m_partialsEvaluator.evaluate(time));
                // One row with as many columns as the exponent partials, matching getDimension of
                // 1.
                DenseMatrix result = new DenseMatrix(1, exponentPartials.getColumnDimension());

                // Zero partials stay zero so a non-positive base does not turn them into NaN.
                for (int partialIndex = 0; partialIndex < exponentPartials.getColumnDimension(); partialIndex++)
                {
                    // Example: b = 2, e = 3, exponent partials [1, 0]. The scaled row is [8, 0]
                    // and the result is [8*ln 2, 0], about [5.545, 0].
                    result.set(0, partialIndex,
                               exponentPartials.get(0, partialIndex) == 0.0
                               ? 0.0
                               : baseValue * exponentPartials.get(0, partialIndex));
                }

                return result;
            }
        }
    }

    /**
     * Evaluates the base raised to the power of the exponent.
     */
    private static final class Evaluator extends ScalarEvaluator
    {
        /**
         * Guards dispose so the two children are closed only once.
         */
        private boolean m_isDisposed;
        @Nonnull
        private ScalarEvaluator m_baseEvaluator;
        @Nonnull
        private ScalarEvaluator m_exponentEvaluator;

        public Evaluator(@Nonnull EvaluatorGroup group, @Nonnull ScalarEvaluator baseEvaluator,
                         @Nonnull ScalarEvaluator exponentEvaluator)
        {
            super(group);

            if (baseEvaluator == null)
            {
                // Both children are required; they are stored and then closed by this evaluator's
                // dispose.
                throw new ArgumentNullException("baseEvaluator");
            }

            if (exponentEvaluator == null)
            {
                throw new ArgumentNullException("exponentEvaluator");
            }

            m_baseEvaluator = baseEvaluator;
            m_exponentEvaluator = exponentEvaluator;
        }

        /**
         * Initializes a new instance.
         *
         * @param source An object that is used to initialize this property.
         * @param context The context that controls how the property is cloned.
         */
        private Evaluator(@Nonnull Evaluator source, @Nonnull CopyContext context)
        {
            super(source, context);
            m_baseEvaluator = source.m_baseEvaluator;
            m_exponentEvaluator = source.m_exponentEvaluator;
            // Copies the source's child references, then lets the copy context replace them.
            updateEvaluatorReferences(context);
        }

        @Override
        public void updateEvaluatorReferences(CopyContext context)
        {
            m_baseEvaluator = context.updateReference(m_baseEvaluator);
            m_exponentEvaluator = context.updateReference(m_exponentEvaluator);
        }

        @Override
        public Object clone(CopyContext context)
        {
            return new Evaluator(this, context);
        }

        @Override
        protected void dispose(boolean disposing)
        {
            if (!m_isDisposed)
            {
                if (disposing)
                {
                    // Sets the flag before closing, so a repeated dispose call skips the children.
                    m_isDisposed = true;
                    m_baseEvaluator.close();
                    m_exponentEvaluator.close();
                }
            }
        }

        public final TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection intervals)
        {
            // Combines the intervals of both children, since evaluate calls each of them.
            return EvaluatorHelper.getAvailabilityIntervals(intervals, m_baseEvaluator, m_exponentEvaluator);
        }

        public final boolean isAvailable(@Nonnull JulianDate date)
        {
            return EvaluatorHelper.allEvaluatorsAreAvailable(date, m_baseEvaluator, m_exponentEvaluator);
        }

        /**
         * Gets a value indicating whether property values may change as time progresses.
         *
         * @return Property values do not change over time if all of the properties used to make up the motion are
         * time-invariant.
         */
        public final boolean getIsTimeVarying()
        {
            // Varies with time if either the base or the exponent does.
            return EvaluatorHelper.anyEvaluatorIsTimeVarying(m_baseEvaluator, m_exponentEvaluator);
        }

        public final boolean getIsThreadSafe()
        {
            // Thread-safe only when both children are.
            return EvaluatorHelper.allEvaluatorsAreThreadSafe(m_baseEvaluator, m_exponentEvaluator);
        }

        public final Double evaluate(@Nonnull JulianDate time)
        {
            // Plain Math.pow of the two child values; Java returns NaN for a finite negative base
            // with a non-integer exponent.
            return Math.pow(m_baseEvaluator.evaluate(time).doubleValue(),
                            m_exponentEvaluator.evaluate(time).doubleValue());
        }

        @Nonnull
        public final Motion1<Double> evaluate(@Nonnull JulianDate time, int maxDerivativeOrder)
        {
            Motion1<Double> baseMotion = m_baseEvaluator.evaluate(time, maxDerivativeOrder);
            // Both children are asked for the requested order, but each may return a lower order
            // than requested.
            Motion1<Double> exponentMotion = m_exponentEvaluator.evaluate(time, maxDerivativeOrder);

            // The order is the smallest of the request, each child's returned order, and 2, so
            // nothing above the second derivative is ever produced. A request of 3 with children
            // of order 3 yields value, first and second derivative.
            int order = Math.min(Math.min(Math.min(maxDerivativeOrder, baseMotion.getOrder()), exponentMotion.getOrder()),
                                 2);
            double[] derivatives = new double[order + 1];
            derivatives[0] = Math.pow(baseMotion.getValue(), exponentMotion.getValue());

            if (order >= 1)
            {
                // baseFactor = b^e / b = b^(e-1), which avoids a second pow call. It stays 0 when
                // b is 0, so there is no division by zero.
                double baseFactor = 0.0;
                if (baseMotion.getValue() != 0)
                {
                    baseFactor = derivatives[0] / baseMotion.getValue();
                }

                // Log terms are only applied to non-zero products so an unused log of a non-positive base does not
                // produce NaN.
                double logBase = Math.log(baseMotion.getValue());
                // e*b^(e-1)*b', the part of the first derivative that comes from the base
                // changing.
                double firstTerm = exponentMotion.getValue() * baseFactor * baseMotion.getFirstDerivative();
                // b^e*e', which becomes b^e*ln(b)*e' once the log is applied below.
                double secondTerm = derivatives[0] * exponentMotion.getFirstDerivative();

                if (secondTerm != 0)
                {
                    secondTerm *= logBase;
                }

                // Example: b = 2, e = 3, b' = 1, e' = 0 gives f = 8 and baseFactor = 4. firstTerm
                // = 3*4*1 = 12; secondTerm is 0, so the log is skipped. The result is 12, which
                // matches 3*(t+2)^2 at t = 0.
                derivatives[1] = firstTerm + secondTerm;

                if (order >= 2)
                {
                    // logFactor = baseFactor / b = b^(e-2), left at 0 when b is 0.
                    double logFactor = 0.0;
                    if (baseMotion.getValue() != 0)
                    {
                        logFactor = baseFactor / baseMotion.getValue();
                    }

                    // e*(e-1)*b^(e-2)*b'^2, from differentiating b^(e-1) in the first-derivative
                    // term with respect to the base.
                    double term1 = exponentMotion.getValue() * (exponentMotion.getValue() - 1) * logFactor *
                                   baseMotion.getFirstDerivative() * baseMotion.getFirstDerivative();
                    // e*b^(e-1)*b'', from differentiating b' in the first-derivative term.
                    double term2 = baseFactor * exponentMotion.getValue() * baseMotion.getSecondDerivative();
                    // 2*e*b^(e-1)*b'*e'*ln(b). Two equal cross terms appear, one from each part of
                    // the first derivative.
                    double term3 = 2 * exponentMotion.getValue() * baseFactor * baseMotion.getFirstDerivative() *
                                   exponentMotion.getFirstDerivative();

                    if (term3 != 0)
                    {
                        term3 *= logBase;
                    }

                    // 2*b'*e'*b^(e-1) gathers the two mixed terms that carry no log, and term3 is
                    // folded in with them.
                    double term4 = 2 * baseMotion.getFirstDerivative() * exponentMotion.getFirstDerivative() *
                                   baseFactor + term3;
                    // b^e*e'^2*(ln b)^2, from differentiating ln(b)*e' twice through b^e.
                    double term5 = derivatives[0] * exponentMotion.getFirstDerivative() *
                                   exponentMotion.getFirstDerivative();

                    if (term5 != 0)
                    {
                        term5 *= logBase * logBase;
                    }

                    // b^e*e''*ln(b), from differentiating e' in the second part of the first
                    // derivative.
                    double term6 = derivatives[0] * exponentMotion.getSecondDerivative();

                    if (term6 != 0)
                    {
                        term6 *= logBase;
                    }

                    // Continuing the example with b'' = e'' = 0: logFactor = 2 and term1 =
                    // 3*2*2*1*1 = 12, while every other term is 0. The second derivative is 12,
                    // which matches 6*(t+2) at t = 0.
                    derivatives[2] = term1 + term2 + term4 + term5 + term6;
                }
            }

            // The array has order + 1 entries, so the returned motion reports the order actually
            // computed rather than the order requested.
            return new Motion1<Double>(ArrayConverter.convertArray(derivatives));
        }
    }
}
