package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Motion1;
import agi.foundation.Motion2;
import agi.foundation.PropertyInvalidException;
import agi.foundation.Trig;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArrayConverter;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.OrthonormalBasis;
import agi.foundation.coordinates.UnitCartesian;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.EvaluatorHelper;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/// <summary>
/// Supplies a scalar value for the angle between two vectors.
/// Properties of this class must be set prior to freezing.
/// </summary>
public class ScalarAngleBetweenVectors extends Scalar {

    /// <summary>
    /// Initializes a new ScalarAngleBetweenVectors.
    /// </summary>
    public ScalarAngleBetweenVectors() {
    }
    
    /// <summary>
    /// Initializes a new ScalarAngleBetweenVectors.
    /// </summary>
    /// <param name="vectorOne">The first vector to consider when calculating the angle.</param>
    /// <param name="vectorTwo">The second vector to consider when calculating the angle.</param>
    public ScalarAngleBetweenVectors(final Vector vectorOne, final Vector vectorTwo) {
        // Not validated until an evaluator is requested.
        m_vectorOne = vectorOne;
        m_vectorTwo = vectorTwo;
    }

    /// <summary>
    /// Initializes a new instance as a clone of an existing instance. 
    /// </summary>
    /// <param name="scalarAngleBetweenVectors">The instance to clone.</param>
    /// <param name="context">The CopyContext to use during the cloning operation.</param>
    protected ScalarAngleBetweenVectors(@Nonnull final ScalarAngleBetweenVectors scalarAngleBetweenVectors, @Nonnull final CopyContext context) {
        super(scalarAngleBetweenVectors, context);
        // The vectors go through the context so a deep copy can substitute its own copies.
        m_vectorOne = context.updateReference(scalarAngleBetweenVectors.m_vectorOne);
        m_vectorTwo = context.updateReference(scalarAngleBetweenVectors.m_vectorTwo);
    }

    /// <summary>
    /// Creates a new object that is a copy of this instance.
    /// </summary>
    /// <param name="context">The CopyContext to use during the cloning operation.</param>
    /// <returns>A new object that is a copy of this instance.</returns>
    @Override
    public Object clone(final CopyContext context) {
        return new ScalarAngleBetweenVectors(this, context);
    }

    @Override
    protected final boolean checkForSameDefinition(final Scalar other) {
        // Matches only another ScalarAngleBetweenVectors with equivalent vectors in the same
        // roles. Swapping the vectors changes the angle, so their order matters.
        ScalarAngleBetweenVectors otherScalarAngleBtwnVecs = other instanceof ScalarAngleBetweenVectors ? (ScalarAngleBetweenVectors) other : null;
        return otherScalarAngleBtwnVecs != null &&
            areSameDefinition(m_vectorOne, otherScalarAngleBtwnVecs.m_vectorOne) &&
            areSameDefinition(m_vectorTwo, otherScalarAngleBtwnVecs.m_vectorTwo) &&
            checkForSameDefinition(otherScalarAngleBtwnVecs);
    }

    /// <summary>
    /// Exists so that subclasses can add to the definition.  See  <see cref="DefinitionalObject.CheckForSameDefinition"/> for details on these semantics.
    /// </summary>
    /// <param name="other">Other instance to check against.</param>
    /// <returns>True if the other subclass instance is defined the same as this subclass instance.</returns>
    protected boolean checkForSameDefinition(final ScalarAngleBetweenVectors other) {
        // Any subclass instance fails this check, so subclasses must override it.
        return other != null && other.getClass() == ScalarAngleBetweenVectors.class;
    }

    /// <summary>
    /// Computes the definition hash code.  Exists so that subclasses can add to the definition hash code.  Note that each class in the chain need only consider 
    /// its own property members, not its subclasses and not its base class.  
    /// </summary>
    /// <returns>The definition integer used by <see cref="DefinitionalObject.DefinitionHashCode"/>.</returns>
    @Override
    protected int computeCurrentDefinitionHashCode() {
        // Must use the same members as checkForSameDefinition, so that equal definitions hash
        // alike.
        return HashCode.combine(639752236, super.computeCurrentDefinitionHashCode(), DefinitionalObject.getDefinitionHashCode(m_vectorOne),
                DefinitionalObject.getDefinitionHashCode(m_vectorTwo));
    }

    /// <summary>
    /// Enumerates all the immediate members of this instance that are reference types.
    /// </summary>
    /// <param name="enumerator">The DependencyCallback to receive each of the objects.</param>
    @Override
    public void enumerateDependencies(final DependencyEnumerator enumerator) {
        super.enumerateDependencies(enumerator);
        enumerator.enumerate(m_vectorOne);
        enumerator.enumerate(m_vectorTwo);
    }

    /// <summary>
    /// Gets or sets the first vector to consider when calculating the angle.
    /// </summary>
    /// <value>The first vector to the consider when calculating the angle.</value>
    /// <remarks>The angle is not commutative.</remarks>
    public final Vector getVectorOne() {
        return m_vectorOne;
    }

    public final void setVectorOne(final Vector value) {
        throwIfFrozen();
        m_vectorOne = value;
    }

    /// <summary>
    /// Gets or sets the second vector to consider when calculating the angle.
    /// </summary>
    /// <value>The second vector to consider when calculating the angle.</value>
    /// <remarks>The angle is not commutative.</remarks>
    public final Vector getVectorTwo() {
        return m_vectorTwo;
    }

    public final void setVectorTwo(final Vector value) {
        throwIfFrozen();
        m_vectorTwo = value;
    }

    /// <summary>
    /// Gets the evaluator used to evaluate this object.
    /// </summary>
    /// <param name="group">The EvaluatorGroup to add the evaluator to.</param>
    /// <returns>The evaluator.</returns>
    /// <remarks>
    /// The result of this object's evaluator is an angle between zero and two pi radians.  When either vector has 
    /// nearly zero magnitude, the result is zero.  When the two vectors are parallel there is no normal; 
    /// in this case the result may be either zero, pi or two pi.
    /// </remarks>
    @Override
    public ScalarEvaluator getEvaluator(final EvaluatorGroup group) {
        // Properties are not checked here. A null vector is reported by createEvaluator when the
        // group invokes it.
        if (group == null) {
            throw new ArgumentNullException("group");
        }

        return group.createEvaluator(new EvaluatorGroup.Callback0<ScalarEvaluator>(this, "createEvaluator",
                EvaluatorGroup.class) {
            @Override
            public ScalarEvaluator invoke(EvaluatorGroup evaluatorGroup) {
                return ScalarAngleBetweenVectors.this.createEvaluator(evaluatorGroup);
            }
        });
    }

    private ScalarEvaluator createEvaluator(final EvaluatorGroup group) {
        // Both vectors must be set before any evaluator is built.
        PropertyInvalidException.validateNonNull(getVectorOne(), "VectorOne"); //NON-NLS
        PropertyInvalidException.validateNonNull(getVectorTwo(), "VectorTwo"); //NON-NLS

        VectorEvaluator vectorOne = m_vectorOne.getEvaluator(group);
        // Vector two is observed in vector one's axes, so both evaluators produce Cartesians in
        // the same axes. The cross and dot products below rely on that.
        VectorEvaluator vectorTwo = GeometryTransformer.Advanced.observeVectorInOtherVectorsAxes(getVectorTwo(), getVectorOne(), group);
        return new ScalarAngleBetweenVectors.Evaluator(group, vectorOne, vectorTwo);
    }

    private Vector m_vectorOne;
    private Vector m_vectorTwo;

    private static final class Evaluator extends ScalarEvaluator {
        public Evaluator(@Nonnull final EvaluatorGroup group,
                         @Nonnull final VectorEvaluator vectorOneEvaluator,
                         @Nonnull final VectorEvaluator vectorTwoEvaluator) {
            super(group);
            
            if (vectorOneEvaluator == null) {
                throw new ArgumentNullException("vectorOneEvaluator");
            }

            if (vectorTwoEvaluator == null) {
                throw new ArgumentNullException("vectorTwoEvaluator");
            }

            m_vectorOneEvaluator = vectorOneEvaluator;
            m_vectorTwoEvaluator = vectorTwoEvaluator;
        }

        /// <summary>
        /// Initializes a new instance as a clone of an existing instance. 
        /// </summary>
        /// <param name="evaluator">The instance to clone.</param>
        /// <param name="context">The CopyContext to use during the cloning operation.</param>
        private Evaluator(@Nonnull final ScalarAngleBetweenVectors.Evaluator evaluator, @Nonnull final CopyContext context) {
            super(evaluator, context);
            m_vectorOneEvaluator = evaluator.m_vectorOneEvaluator;
            m_vectorTwoEvaluator = evaluator.m_vectorTwoEvaluator;
            // Fields are copied first and then remapped through the context.
            updateEvaluatorReferences(context);
        }

        @Override
        public void updateEvaluatorReferences(final CopyContext context) {
            m_vectorOneEvaluator = context.updateReference(m_vectorOneEvaluator);
            m_vectorTwoEvaluator = context.updateReference(m_vectorTwoEvaluator);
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
            // Owns both vector evaluators and closes them at most once.
            if (!m_isDisposed && disposing) {
                m_isDisposed = true;
                m_vectorOneEvaluator.close();
                m_vectorTwoEvaluator.close();
            }
            
        }

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(final TimeIntervalCollection result) {
            // The angle exists only where both vectors can be evaluated.
            return EvaluatorHelper.getAvailabilityIntervals(result, m_vectorOneEvaluator, m_vectorTwoEvaluator);
        }

        @Override
        public boolean isAvailable(@Nonnull final JulianDate date) {
            return EvaluatorHelper.allEvaluatorsAreAvailable(date, m_vectorOneEvaluator, m_vectorTwoEvaluator);
        }

        @Override
        public boolean getIsTimeVarying() {
            // Time-varying if either vector is.
            return EvaluatorHelper.anyEvaluatorIsTimeVarying(m_vectorOneEvaluator, m_vectorTwoEvaluator);
        }

        @Override
        public boolean getIsThreadSafe() {
            return EvaluatorHelper.allEvaluatorsAreThreadSafe(m_vectorOneEvaluator, m_vectorTwoEvaluator);
        }

        @Override
        public Double evaluate(@Nonnull final JulianDate date) {
            double angle;
            Cartesian vectorOne = m_vectorOneEvaluator.evaluate(date);
            Cartesian vectorTwo = m_vectorTwoEvaluator.evaluate(date);

            // Below 1e-12 a vector cannot be normalized meaningfully, so the angle is reported as
            // zero.
            if (vectorOne.getMagnitude() < 1.0e-12 || vectorTwo.getMagnitude() < 1.0e-12) {
                return 0.0;
            }

            UnitCartesian unitVectorOne = vectorOne.normalize();
            UnitCartesian unitVectorTwo = vectorTwo.normalize();
            OrthonormalBasis axes = null;

            // A squared cross magnitude above 1e-15 (a sine of the angle above about 3.2e-8) means
            // the vectors span a plane, and the basis is built from both. Otherwise there is no
            // normal and the basis comes from vector one alone, so the result may be zero, pi or
            // two pi.
            if (unitVectorTwo.cross(Cartesian.toCartesian(unitVectorOne)).getMagnitudeSquared() > 1.0e-15) {
                axes = new OrthonormalBasis(unitVectorOne, unitVectorTwo);
            } else {
                axes = new OrthonormalBasis(unitVectorOne);
            }

            double y = unitVectorTwo.dot(Cartesian.toCartesian(axes.getFirstAxis()));
            double z = unitVectorTwo.dot(Cartesian.toCartesian(axes.getThirdAxis()));
            // The angle is measured from the first axis toward the third. atan2 gives a value in
            // (-pi, pi], which is then wrapped into zero to two pi; for example, -pi/6 becomes
            // 11pi/6.
            angle = Math.atan2(z, y);
            return Trig.zeroToTwoPi(angle);
        }

        @Nonnull
        @Override
        public Motion1<Double> evaluate(@Nonnull final JulianDate date, final int order) {
            // Only the value and two derivatives are computed, so higher requests are capped at 2
            // before the vectors are asked.
            int nActualOrder = Math.min(order, 2);
            Motion1<Cartesian> vectorOneMotion = m_vectorOneEvaluator.evaluate(date, nActualOrder);
            Motion1<Cartesian> vectorTwoMotion = m_vectorTwoEvaluator.evaluate(date, nActualOrder);

            // The vectors may return fewer derivatives. Requesting order 3 when vector two
            // supplies order 1 yields order 1.
            nActualOrder = Math.min(nActualOrder, Math.min(vectorOneMotion.getOrder(), vectorTwoMotion.getOrder()));

            // Degenerate vectors give only a zero value: an order-zero motion, whatever order was
            // requested.
            if (vectorOneMotion.getValue().getMagnitude() < 1.0e-12 || vectorTwoMotion.getValue().getMagnitude() < 1.0e-12) {
                return new Motion1<>(new Double[]{Double.valueOf(0.0)});
            }

            // The derivatives below are those of the normalized vectors, not of the raw inputs.
            Motion2<UnitCartesian, Cartesian> unitVectorOneMotion = UnitCartesian.convertMotion(vectorOneMotion, nActualOrder);
            Motion2<UnitCartesian, Cartesian> unitVectorTwoMotion = UnitCartesian.convertMotion(vectorTwoMotion, nActualOrder);
            UnitCartesian unitVectorOne = unitVectorOneMotion.getValue();
            UnitCartesian unitVectorTwo = unitVectorTwoMotion.getValue();
            OrthonormalBasis axes = null;

            if (unitVectorTwo.cross(Cartesian.toCartesian(unitVectorOne)).getMagnitudeSquared() > 1.0e-15) {
                axes = new OrthonormalBasis(unitVectorOne, unitVectorTwo);
            } else {
                axes = new OrthonormalBasis(unitVectorOne);
            }

            // xyz is a temporary coordinate system that just orients the primary axes along the normal
            // the angle that we want to return is observed on the xy plane in the xyz system
            UnitCartesian xyzYAxis = axes.getSecondAxis();
            UnitCartesian xyzYAxisInvert = xyzYAxis.invert();
            double y = unitVectorTwo.dot(Cartesian.toCartesian(axes.getFirstAxis()));
            double z = unitVectorTwo.dot(Cartesian.toCartesian(axes.getThirdAxis()));
            // One slot for the value plus one per derivative.
            double[] derivatives = new double[nActualOrder + 1];
            derivatives[0] = Trig.zeroToTwoPi(Math.atan2(z, y));

            if (nActualOrder > 0) {
                // Each derivative is the difference of the two vectors' cross products with their own derivatives,
                // projected onto the inverted second axis.
                Cartesian dx = unitVectorTwoMotion.getFirstDerivative();
                Cartesian da = unitVectorOneMotion.getFirstDerivative();
                Cartesian xv = unitVectorTwo.cross(dx);
                Cartesian av = unitVectorOne.cross(da);
                derivatives[1] = xv.dot(Cartesian.toCartesian(xyzYAxisInvert)) - av.dot(Cartesian.toCartesian(xyzYAxisInvert));

                if (nActualOrder > 1) {
                    // Since u' × u' is zero, the derivative of u × u' is u × u'', so only second
                    // derivatives appear. The projection axis is treated as fixed.
                    Cartesian ddx = unitVectorTwoMotion.getSecondDerivative();
                    Cartesian dda = unitVectorOneMotion.getSecondDerivative();
                    Cartesian xa = unitVectorTwo.cross(ddx);
                    Cartesian aa = unitVectorOne.cross(dda);
                    derivatives[2] = xa.dot(Cartesian.toCartesian(xyzYAxisInvert)) - aa.dot(Cartesian.toCartesian(xyzYAxisInvert));
                }
            }

            return new Motion1<Double>(ArrayConverter.convertArray(derivatives));
        }

        private boolean m_isDisposed;
        @Nonnull
        private VectorEvaluator m_vectorOneEvaluator;
        @Nonnull
        private VectorEvaluator m_vectorTwoEvaluator;
    }
}
