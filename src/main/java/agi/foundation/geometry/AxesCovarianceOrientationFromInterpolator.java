/*
 * Supplies axes whose orientation at each time is taken from a covariance interpolator. The outer
 * class holds the interpolator as its only definitional property, which drives cloning, definition
 * equality, hashing and dependency enumeration. getEvaluator checks that the interpolator and its
 * defined-in axes are set, then has the group build an evaluator. The nested Evaluator wraps the
 * interpolator's evaluator and forwards availability, time variation and thread safety to it. It
 * reports the interpolator's defined-in axes as constant for all time, and turns each covariance
 * motion into a rotation by conjugating the covariance rotation and inverting its rotation
 * derivatives.
 */
package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Motion2;
import agi.foundation.MotionEvaluator2;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.Covariance3By3Derivative;
import agi.foundation.coordinates.Covariance3By3SizeAndOrientation;
import agi.foundation.coordinates.UnitQuaternion;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.numericalmethods.Covariance3By3SizeAndOrientationInterpolator;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;
import agi.foundation.time.TimeIntervalCollection1;

import javax.annotation.Nonnull;

/**
 * @exclude
 *
 * Axes whose orientation is taken from the rotation of an interpolated covariance.
 */
@Deprecated
@Internal
public class AxesCovarianceOrientationFromInterpolator extends Axes {
    ///
    /// Construction
    ///

    /**
     * Initializes a new instance.
     */
    public AxesCovarianceOrientationFromInterpolator(Covariance3By3SizeAndOrientationInterpolator interpolator) {
        m_interpolator = interpolator;
    }

    protected AxesCovarianceOrientationFromInterpolator(@Nonnull AxesCovarianceOrientationFromInterpolator source, @Nonnull CopyContext context) {
        super(source, context);
        // The copy context may point the copy at a copied interpolator rather than the source's
        // instance.
        m_interpolator = context.updateReference(source.m_interpolator);
    }

    ///
    /// Flyweight Implementation
    ///

    @Override
    public Object clone(CopyContext context) {
        return new AxesCovarianceOrientationFromInterpolator(this, context);
    }

    @Override
    protected final boolean checkForSameDefinition(Axes other) {
        AxesCovarianceOrientationFromInterpolator typedOther = other instanceof AxesCovarianceOrientationFromInterpolator ? (AxesCovarianceOrientationFromInterpolator)other : null;
        // Two instances match only when their interpolators have the same definition and the
        // overload below confirms the exact runtime class.
        return typedOther != null && areSameDefinition(m_interpolator, typedOther.m_interpolator) && checkForSameDefinition(typedOther);
    }

    /**
     * Returns true only when the argument's class is exactly this class, so a subclass instance
     * never matches unless it overrides this.
     */
    protected boolean checkForSameDefinition(AxesCovarianceOrientationFromInterpolator otherObjectsTypeButMayNotBeSame) {
        // Each derived type gets an additional comparison so that if all the base definition properties are the same, derived types of different definitions won't be the same.
        return otherObjectsTypeButMayNotBeSame != null && otherObjectsTypeButMayNotBeSame.getClass() == AxesCovarianceOrientationFromInterpolator.class;
    }

    @Override
    protected int computeCurrentDefinitionHashCode() {
        // The constant seed keeps this type's hash apart from other axes types whose fields hash
        // to the same values.
        return HashCode.combine(
            1921606516,
            super.computeCurrentDefinitionHashCode(),
            DefinitionalObject.getDefinitionHashCode(m_interpolator));
    }

    /** @undocumented */
    @Override
    public void enumerateDependencies(DependencyEnumerator enumerator) {
        super.enumerateDependencies(enumerator);
        enumerator.enumerate(m_interpolator);
    }

    ///
    /// Properties
    ///

    public final Covariance3By3SizeAndOrientationInterpolator getInterpolator() {
        return m_interpolator;
    }

    /**
     * Throws if frozen; a null or incomplete interpolator is not rejected here but later, in
     * getEvaluator.
     */
    public final void setInterpolator(Covariance3By3SizeAndOrientationInterpolator value) {
        throwIfFrozen();
        m_interpolator = value;
    }

    private Covariance3By3SizeAndOrientationInterpolator m_interpolator;

    ///
    /// Evaluation
    ///

    @Override
    public AxesEvaluator getEvaluator(EvaluatorGroup group) {
        // The interpolator is checked first because the next line calls a method on it.
        PropertyInvalidException.validateNonNull(getInterpolator(), "Interpolator");
        PropertyInvalidException.validateNonNull(getInterpolator().getDefinedInAxes(), "Interpolator.DefinedInAxes");

        return group.createEvaluator(new EvaluatorGroup.Callback0<AxesEvaluator>(this, "createEvaluator", EvaluatorGroup.class) {
            @Override
            public AxesEvaluator invoke(EvaluatorGroup param) {
                return AxesCovarianceOrientationFromInterpolator.this.createEvaluator(param);
            }
        }
        );
    }

    @Nonnull
    private AxesEvaluator createEvaluator(@Nonnull EvaluatorGroup group) {
        // The defined-in axes are read once here, so replacing the interpolator later does not
        // affect evaluators already built.
        Covariance3By3Evaluator interpolatorEvaluator = getInterpolator().getEvaluator(group);
        return new Evaluator(group, interpolatorEvaluator, getInterpolator().getDefinedInAxes());
    }

    private static final class Evaluator extends AxesEvaluator {
        ///
        /// Construction
        ///

        public Evaluator(@Nonnull EvaluatorGroup group,
                         @Nonnull MotionEvaluator2<Covariance3By3SizeAndOrientation, Covariance3By3Derivative> covariance3By3Evaluator,
                         @Nonnull Axes definedIn) {
            super(group);

            if (covariance3By3Evaluator == null) {
                throw new ArgumentNullException("covariance3By3Evaluator");
            }

            if (definedIn == null) {
                throw new ArgumentNullException("definedIn");
            }

            m_covariance3By3Evaluator = covariance3By3Evaluator;
            m_definedIn = definedIn;
        }

        private Evaluator(@Nonnull Evaluator source, @Nonnull CopyContext context) {
            super(source, context);
            // The defined-in axes are remapped here, while the wrapped evaluator is remapped
            // through updateEvaluatorReferences, so the same step also runs when the group updates
            // references.
            m_definedIn = context.updateReference(source.m_definedIn);
            m_covariance3By3Evaluator = source.m_covariance3By3Evaluator;

            updateEvaluatorReferences(context);
        }

        @Override
        public void updateEvaluatorReferences(CopyContext context) {
            m_covariance3By3Evaluator = context.updateReference(m_covariance3By3Evaluator);
        }

        @Override
        public Object clone(CopyContext context) {
            return new Evaluator(this, context);
        }

        ///
        /// Tracking - Overrides
        ///

        @Override
        protected void dispose(boolean disposing) {
            // The flag makes repeated disposal close the wrapped evaluator only once, and nothing
            // is closed when disposing is false.
            if (!m_isDisposed && disposing) {
                m_isDisposed = true;
                m_covariance3By3Evaluator.close();
            }
        }

        ///
        /// IEvaluator
        ///

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection interval) {
            return m_covariance3By3Evaluator.getAvailabilityIntervals(interval);
        }

        @Override
        public boolean isAvailable(@Nonnull JulianDate time) {
            return m_covariance3By3Evaluator.isAvailable(time);
        }

        @Override
        public boolean getIsTimeVarying() {
            return m_covariance3By3Evaluator.getIsTimeVarying();
        }

        @Override
        public boolean getIsThreadSafe() {
            return m_covariance3By3Evaluator.getIsThreadSafe();
        }

        @Override
        public TimeIntervalCollection1<Axes> getDefinedInIntervals() {
            // Reports one defined-in entry covering all time, which lets simplifyIfNotTimeVarying
            // swap this evaluator for a fixed offset when the covariance does not vary.
            return createConstantDefinedIn(m_definedIn);
        }

        ///
        /// MotionEvaluator1
        ///

        @Override
        @Nonnull
        public Motion2<UnitQuaternion, Cartesian> evaluate(@Nonnull JulianDate time, int count) {
            Motion2<Covariance3By3SizeAndOrientation, Covariance3By3Derivative> covariance3By3Motion = m_covariance3By3Evaluator.evaluate(time, count);

            // Find the first order whose rotation derivative is undefined; only the orders before it are used.
            int orientationMotionLevel = 1;

            // Stops at the first order whose rotation derivative is undefined, or past the highest
            // order returned. Example: order 2 with the first derivative defined and the second
            // undefined stops at 2, giving one derivative; an order of 0 stays at 1, giving none.
            while (orientationMotionLevel <= covariance3By3Motion.getOrder() && !covariance3By3Motion.get(orientationMotionLevel).getRotationDerivative().getIsUndefined()) {
                orientationMotionLevel++;
            }

            // Sized to the number of usable derivatives; the placeholders are all overwritten by
            // the next loop.
            Cartesian[] rotationDerivativeValues = new Cartesian[orientationMotionLevel - 1];
            for (int i = 0; i < orientationMotionLevel - 1; i++) {
                rotationDerivativeValues[i] = new Cartesian();
            }

            for (int i = 1; i < orientationMotionLevel; i++) {
                // Derivative order i goes to index i-1, inverted to match the conjugated rotation.
                rotationDerivativeValues[i - 1] = covariance3By3Motion.get(i).getRotationDerivative().invert();
            }

            // The value is the conjugate of the covariance rotation, and the result may hold fewer
            // derivatives than count asked for.
            return new Motion2<UnitQuaternion, Cartesian>(covariance3By3Motion.getValue().getRotation().conjugate(), rotationDerivativeValues);
        }

        ///
        /// State
        ///

        private boolean m_isDisposed;
        @Nonnull
        private MotionEvaluator2<Covariance3By3SizeAndOrientation, Covariance3By3Derivative> m_covariance3By3Evaluator;
        @Nonnull
        private Axes m_definedIn;
    }
}
