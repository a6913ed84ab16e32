package agi.foundation.geometry;

import agi.foundation.DateMotionCollection1;
import agi.foundation.EvaluatorGroup;
import agi.foundation.Localization;
import agi.foundation.Motion1;
import agi.foundation.MotionEvaluator1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.UnsupportedCaseException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.numericalmethods.InterpolationAlgorithmType;
import agi.foundation.numericalmethods.TranslationalMotionInterpolator;
import agi.foundation.numericalmethods.advanced.HermitePolynomialApproximation;
import agi.foundation.numericalmethods.advanced.InterpolationAlgorithm;
import agi.foundation.numericalmethods.advanced.LagrangePolynomialApproximation;
import agi.foundation.numericalmethods.advanced.LinearApproximation;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;
import agi.foundation.time.TimeIntervalCollection1;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Interpolates a fixed vector within a {@link DateMotionCollection1} of Cartesian points.
 * The points are defined in a particular set of {@link Axes}.
 */
public class VectorInterpolator extends Vector
{
    private TranslationalMotionInterpolator m_interpolator;
    private Axes m_axes;

    /**
     * Initializes a new instance of the {@link VectorInterpolator} type.
     */
    public VectorInterpolator()
    {
    }

    /**
     * Initializes a new instance of the {@link VectorInterpolator} type.
     *
     * @param definedInAxes
     * Given {@code Axes} in which the observed points are defined.
     *
     * @param algorithm
     * Approximation algorithm to be used for this interpolator.
     *
     * @param degree
     * Degree of approximation.  The minimum required number of points
     * needed to perform an interpolation is {@code degree} + 1.
     *
     * @param knownPoints
     * Vector of Cartesian coordinate values along a connected (parametric)
     * curve seeking to be approximated.  The coordinate values must be defined
     * in the {@code definedInAxes}.
     *
     * @throws NullPointerException
     * The value {@code algorithm == null}.
     *
     * @throws ArgumentOutOfRangeException
     * The {@code algorithm} is a {@link LinearApproximation}, but the
     * degree of approximation is other than 1.
     */
    public VectorInterpolator(Axes definedInAxes, @Nonnull InterpolationAlgorithmType algorithm, int degree, DateMotionCollection1<Cartesian> knownPoints)
    {
        // getInterpolationAlgorithm is static because it runs inside this(...) before the instance
        // exists. A null algorithm makes its enum switch throw NullPointerException.
        this(definedInAxes, getInterpolationAlgorithm(algorithm), degree, knownPoints);
    }

    /**
     * Initializes a new instance of the {@link VectorInterpolator} type.
     *
     * @param definedInAxes
     * Given {@link Axes} in which the observed points are defined.
     *
     * @param algorithm
     * Approximation algorithm to be used for this interpolator.
     *
     * @param degree
     * Degree of approximation.  The minimum required number of points
     * needed to perform an interpolation is {@code degree} + 1.
     *
     * @param knownPoints
     * Span of known Cartesian coordinates along a connected (parametric)
     * curve seeking to be approximated.  The coordinate values must be defined
     * in the {@code definedInAxes}.
     *
     * @param knownTimes
     * The times at which the known points coordinates are given.
     *
     * @throws NullPointerException
     * The value {@code algorithm} is {@code null}.
     *
     * @throws ArgumentOutOfRangeException
     * The {@code algorithm} is a {@link LinearApproximation}, but the
     * degree of approximation is other than 1.
     */
    public VectorInterpolator(Axes definedInAxes, @Nonnull InterpolationAlgorithmType algorithm, int degree, DateMotionCollection1<Cartesian> knownPoints, List<JulianDate> knownTimes)
    {
        this(definedInAxes, getInterpolationAlgorithm(algorithm), degree, knownPoints, knownTimes);
    }

    /**
     * Initializes a new instance of the {@link VectorInterpolator} type.
     *
     * @param definedInAxes
     * Given {@link Axes} in which the observed points are defined.
     *
     * @param algorithm
     * Approximation algorithm to be used for this interpolator.
     *
     * @param degree
     * Degree of approximation.  The minimum required number of points
     * needed to perform an interpolation is {@code degree} + 1.
     *
     * @param knownPoints
     * Vector of Cartesian coordinate values along a connected (parametric)
     * curve seeking to be approximated.  The coordinate values must be defined
     * in the {@code definedInAxes}.
     *
     * @throws ArgumentOutOfRangeException
     * The {@code algorithm} is a {@link LinearApproximation}, but the
     * degree of approximation is other than 1.
     */
    public VectorInterpolator(Axes definedInAxes, InterpolationAlgorithm algorithm, int degree, DateMotionCollection1<Cartesian> knownPoints)
    {
        // This passes null for knownTimes. The degree is checked while the interpolator is built,
        // before any field of this instance is set.
        this(definedInAxes, createInterpolator(algorithm, degree, knownPoints, null));
    }

    /**
     * Initializes a new instance of the {@link VectorInterpolator} type.
     *
     * @param definedInAxes
     * Parent {@code Axes} in which the observed points are defined.
     *
     * @param algorithm
     * Approximation algorithm to be used for this interpolator.
     *
     * @param degree
     * Degree of approximation.  The minimum required number of points
     * needed to perform an interpolation is {@code degree} + 1.
     *
     * @param knownPoints
     * Span of known Cartesian coordinates along a connected (parametric)
     * curve seeking to be approximated.  The coordinate values must be defined
     * in the {@code definedInAxes}.
     *
     * @param knownTimes
     * The times at which the known points coordinates are given.
     *
     * @throws ArgumentOutOfRangeException
     * The {@code algorithm} is a {@link LinearApproximation}, but the
     * degree of approximation is other than 1.
     */
    public VectorInterpolator(Axes definedInAxes, InterpolationAlgorithm algorithm, int degree, DateMotionCollection1<Cartesian> knownPoints, List<JulianDate> knownTimes)
    {
        this(definedInAxes, createInterpolator(algorithm, degree, knownPoints, knownTimes));
    }

    /**
     * Initializes a new instance of the {@link VectorInterpolator} type.
     *
     * @param definedInAxes
     * Given {@link Axes} in which the observed points are defined.
     *
     * @param interpolator
     * Instance of {@link TranslationalMotionInterpolator} to use when interpolating.
     */
    public VectorInterpolator(Axes definedInAxes, TranslationalMotionInterpolator interpolator)
    {
        // Neither argument is checked here; getEvaluator reports a null one as
        // PropertyInvalidException.
        m_axes = definedInAxes;
        m_interpolator = interpolator;
    }

    /**
     * Initializes a new instance of this class that is a copy of another instance
     * of this class.
     *
     * @param vectorInterpolator
     * The vector to copy.
     *
     * @param context
     * A {@code CopyContext} used to establish reference equivalence.
     *
     * @throws NullPointerException
     * The value {@code vectorInterpolator == null}.
     */
    @SuppressWarnings("LeakingThisInConstructor")
    protected VectorInterpolator(@Nonnull VectorInterpolator vectorInterpolator, @Nonnull CopyContext context)
    {
        super(vectorInterpolator, context);
        // References go through the context, so objects shared within one copy operation stay
        // shared in the copy.
        m_axes = context.updateReference(vectorInterpolator.m_axes);
        m_interpolator = context.updateReference(vectorInterpolator.m_interpolator);
    }

    /**
     * Creates a deep copy of this instance.
     *
     * @param context
     * A {@code CopyContext} used to establish reference equivalence.
     */
    @Override
    public Object clone(CopyContext context)
    {
        return new VectorInterpolator(this, context);
    }

    /**
     * Determines if this definitional object is definition wise equivalent to another by comparing the values which otherwise constrain
     * reference equality.
     *
     * @param other
     * The other definitional object.
     */
    @Override
    protected final boolean checkForSameDefinition(Vector other)
    {
        VectorInterpolator otherInterpolator = other instanceof VectorInterpolator ? (VectorInterpolator)other : null;
        // The interpolator and axes are compared here, and the exact-class test is left to the
        // overload that a subclass overrides.
        return (otherInterpolator != null)
            && areSameDefinition(m_interpolator, otherInterpolator.m_interpolator)
            && areSameDefinition(m_axes, otherInterpolator.m_axes)
            && checkForSameDefinition(otherInterpolator);
    }

    /**
     * Determines if this definitional object is definition wise equivalent to another by comparing the values which otherwise constrain
     * reference equality.
     *
     * @param other
     * The other definitional object.
     */
    protected boolean checkForSameDefinition(VectorInterpolator other)
    {
        // Exact class match: an instance of a subclass never matches unless the subclass overrides
        // this method.
        return ((other != null) && (other.getClass() == VectorInterpolator.class));
    }

    /**
     * Returns the hash code for this instance.
     */
    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        // This hashes the same two members that checkForSameDefinition compares, so equal
        // definitions give equal hash codes.
        return HashCode.combine(22045162, super.computeCurrentDefinitionHashCode(),
            DefinitionalObject.getDefinitionHashCode(m_axes),
            DefinitionalObject.getDefinitionHashCode(m_interpolator));
    }

    /**
     * Walks the tree of dependencies for the current object and calls the
     * provided {@code callback} for each found dependency.
     *
     * @param dependencyEnumerator
     * The {@code DependencyEnumerator} that keeps track
     * of all children found during the traversal.
     */
    @Override
    public void enumerateDependencies(DependencyEnumerator dependencyEnumerator)
    {
        super.enumerateDependencies(dependencyEnumerator);
        dependencyEnumerator.enumerate(m_axes);
        dependencyEnumerator.enumerate(m_interpolator);
    }

    @Nonnull
    private static InterpolationAlgorithm getInterpolationAlgorithm(@Nonnull InterpolationAlgorithmType algorithm)
    {
        // Switching on a null enum throws NullPointerException, which matches the behaviour
        // documented on the public constructors. Any constant not listed here falls through to
        // UnsupportedCaseException.
        switch (algorithm)
        {
            case LAGRANGE:
                return new LagrangePolynomialApproximation();

            case HERMITE:
                return new HermitePolynomialApproximation();

            case LINEAR:
                return new LinearApproximation();

            default:
                throw new UnsupportedCaseException();
        }
    }

    @Nonnull
    private static TranslationalMotionInterpolator createInterpolator(InterpolationAlgorithm algorithm, int degree, DateMotionCollection1<Cartesian> knownPoints, List<JulianDate> knownTimes)
    {
        // Only LinearApproximation constrains the degree, and only to exactly 1. For example,
        // degree 2 with linear throws, while Lagrange or Hermite pass any degree on unchanged.
        if (algorithm instanceof LinearApproximation && degree != 1)
        {
            throw new ArgumentOutOfRangeException("degree", Localization.getLinearDegreeOutOfRange());
        }

        // knownTimes may be null, as the constructors without a time list pass it.
        return new TranslationalMotionInterpolator(algorithm, degree, knownPoints, knownTimes);
    }
    
    /**
     * Gets the interpolator.
     */
    public final TranslationalMotionInterpolator getInterpolator()
    {
        return m_interpolator;
    }
    
    /**
     * Sets the interpolator.
     */
    public final void setInterpolator(TranslationalMotionInterpolator value)
    {
        // A frozen instance throws before the interpolator is replaced.
        throwIfFrozen();

        m_interpolator = value;
    }

    /**
     * Gets the {@code Axes} in which the interpolation points are defined.
     */
    public final Axes getDefinedInAxes()
    {
        return m_axes;
    }
    
    /**
     * Sets the {@code Axes} in which the interpolation points are defined.
     */
    public final void setDefinedInAxes(Axes value)
    {
        // A frozen instance throws before the axes are replaced.
        throwIfFrozen();

        m_axes = value;
    }
    
    /**
     * Returns an evaluator that evaluates the vector given access to the time quantities specified in {@code group}.
     *
     * @param group
     * The {@code EvaluatorGroup} that will be given to the returned evaluator.
     *
     * @return
     * The {@code MotionEvaluator} evaluation will provide time-varying values
     * with the interpolation requirements specified in {@code group}.
     *
     * @throws NullPointerException
     * The value {@code group == null}.
     *
     * @throws PropertyInvalidException
     * The value of {@link #getInterpolator()} is null.
     *
     * @throws PropertyInvalidException
     * The value of {@link #getDefinedInAxes()} is null.
     */
    @Override
    public VectorEvaluator getEvaluator(EvaluatorGroup group)
    {
        if (group == null)
        {
            throw new ArgumentNullException("group");
        }

        // Both properties are checked before the group runs the callback, so a null one fails here
        // rather than during evaluator creation.
        PropertyInvalidException.validateNonNull(getInterpolator(), "Interpolator");
        PropertyInvalidException.validateNonNull(getDefinedInAxes(), "DefinedInAxes");

        return group.createEvaluator(new EvaluatorGroup.Callback0<VectorEvaluator>(this, "createEvaluator", EvaluatorGroup.class)
        {
            public VectorEvaluator invoke(EvaluatorGroup group)
            {
                return createEvaluator(group);
            }
        });
    }

    @Nonnull
    private VectorEvaluator createEvaluator(@Nonnull EvaluatorGroup group)
    {
        // The interpolated values are already in the defined-in axes, so the evaluator returns
        // them unchanged and reports those axes separately.
        MotionEvaluator1<Cartesian> motionEvaluator = getInterpolator().getEvaluator(group);

        return new Evaluator(group, getDefinedInAxes(), motionEvaluator);
    }

    private static final class Evaluator extends VectorEvaluator
    {
        @Nonnull
        private Axes m_axes;

        @Nonnull
        private MotionEvaluator1<Cartesian> m_evaluator;

        private boolean m_isDisposed;

        public Evaluator(@Nonnull EvaluatorGroup group, @Nonnull Axes axes, @Nonnull MotionEvaluator1<Cartesian> evaluator)
        {
            super(group);

            if (axes == null)
            {
                throw new ArgumentNullException("axes");
            }
            if (evaluator == null)
            {
                throw new ArgumentNullException("evaluator");
            }

            m_axes = axes;
            m_evaluator = evaluator;
        }

        private Evaluator(@Nonnull Evaluator other, @Nonnull CopyContext context)
        {
            super(other, context);
            
            // The axes are remapped directly, because updateEvaluatorReferences handles only the
            // evaluator.
            m_axes = context.updateReference(other.m_axes);
            // The field is set to the source evaluator first because updateEvaluatorReferences
            // reads it and replaces it with the context's copy.
            m_evaluator = other.m_evaluator;

            updateEvaluatorReferences(context);
        }
        
        @Override
        public void updateEvaluatorReferences(CopyContext context)
        {
            m_evaluator = context.updateReference(m_evaluator);
        }
        
        @Override
        public Object clone(CopyContext context)
        {
            return new Evaluator(this, context);
        }

        protected void dispose(boolean disposing)
        {
            // The flag closes the inner evaluator at most once. A call with disposing false closes
            // nothing.
            if (!m_isDisposed && disposing)
            {
                m_isDisposed = true;

                m_evaluator.close();
            }
        }

        /**
         * Returns the {@link TimeIntervalCollection} containing the time intervals, within the given
         * intervals, across which the value can be calculated.
         * @param height
         *   The intervals over which availability is queried.
         */
        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection height)
        {
            // Availability, time variation and thread safety all come straight from the
            // interpolator's evaluator.
            return m_evaluator.getAvailabilityIntervals(height);
        }

        /**
         * Returns a value indicating whether the value can be calculated at the
         * specified {@link JulianDate}.
         * @param date
         *   The date at which to check.
         */
        @Override
        public boolean isAvailable(@Nonnull JulianDate date)
        {
            return m_evaluator.isAvailable(date);
        }

        @Override
        public boolean getIsTimeVarying()
        {
            return m_evaluator.getIsTimeVarying();
        }

        @Override
        public boolean getIsThreadSafe()
        {
            return m_evaluator.getIsThreadSafe();
        }

        @Override
        public TimeIntervalCollection1<Axes> getDefinedInIntervals()
        {
            // A single Axes covers all time because every known point is given in the same axes.
            return createConstantDefinedIn(m_axes);
        }

        @Nonnull
        public Cartesian evaluate(@Nonnull JulianDate date)
        {
            return m_evaluator.evaluate(date);
        }

        @Nonnull
        public Motion1<Cartesian> evaluate(@Nonnull JulianDate date, int derivativeOrder)
        {
            return m_evaluator.evaluate(date, derivativeOrder);
        }
    }
}
