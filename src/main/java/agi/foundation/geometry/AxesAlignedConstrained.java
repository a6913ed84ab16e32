package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Localization;
import agi.foundation.Motion1;
import agi.foundation.Motion2;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.coordinates.AlignedConstrained;
import agi.foundation.coordinates.AxisIndicator;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.RotationalTransformation;
import agi.foundation.coordinates.UnitCartesian;
import agi.foundation.coordinates.UnitQuaternion;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.EvaluatorHelper;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;
import agi.foundation.time.TimeIntervalCollection1;

import javax.annotation.Nonnull;

/**
 * Defines an Axes with its first axis aligned with a principal vector and its third axis in the same plane as a reference vector.
 */
public class AxesAlignedConstrained extends Axes {
    /**
     * Initializes a new instance.
     */
    public AxesAlignedConstrained() {
    }

    /**
     * Initializes a new instance.
     *
     * @param principal The Vector the first axis of the default AxesAligned is aligned to. Can be {@code null}.
     * @param reference The Vector the third axis of the default AxesAligned is constrained to. Can be {@code null}.
     */
    public AxesAlignedConstrained(Vector principal, Vector reference) {
        // The default pair FIRST/THIRD maps to the identity rotation in
        // getRotationFromDefaultOrientation, so this overload gives the plain aligned-constrained
        // orientation.
        this(principal, AxisIndicator.FIRST, reference, AxisIndicator.THIRD);
    }

    /**
     * Initializes a new instance.
     *
     * @param principal   The Vector the specified Axis is aligned to. Can be {@code null};
     * @param principalAxis The Principal Axis, will be aligned to the specified principal vector.
     * @param reference    The Vector the specified Axis is constrained to. Can be {@code null}.
     * @param referenceAxis The Reference Axis, will be constrained to the plane defined by the reference vector and the principal axis vector.
     *
     * @throws IllegalStateException principalAxis is the same as referenceAxis.
     */
    public AxesAlignedConstrained(Vector principal, @Nonnull AxisIndicator principalAxis, Vector reference, @Nonnull AxisIndicator referenceAxis) {
        m_principal = principal;
        m_reference = reference;
        m_principalAxis = principalAxis;
        m_referenceAxis = referenceAxis;

        // Equal axes leave no plane to constrain the reference axis in, so they are rejected. The
        // check runs only in this constructor; the axis setters do not repeat it.
        if (m_principalAxis == m_referenceAxis) {
            throw new IllegalStateException(Localization.getAlignedAndConstrainedAxesCannotBeSame());
        }
    }

    /**
     * Vectors go through the copy context so a deep copy can substitute copied vectors. Axis
     * indicators are compared with == elsewhere and are copied as they are.
     */
    protected AxesAlignedConstrained(@Nonnull AxesAlignedConstrained value, @Nonnull CopyContext context) {
        super(value, context);

        m_principal = context.updateReference(value.m_principal);
        m_principalAxis = value.m_principalAxis;

        m_reference = context.updateReference(value.m_reference);
        m_referenceAxis = value.m_referenceAxis;
    }

    //
    // Flyweight Implementation
    //

    @Override
    public Object clone(CopyContext context) {
        return new AxesAlignedConstrained(this, context);
    }

    @Override
    protected final boolean checkForSameDefinition(Axes other) {
        // All four definitional fields must match. The typed overload then lets a derived class
        // add its own comparison.
        AxesAlignedConstrained typedOther = other instanceof AxesAlignedConstrained ? (AxesAlignedConstrained)other : null;
        return typedOther != null &&
            areSameDefinition(m_principal, typedOther.m_principal) &&
            areSameDefinition(m_reference, typedOther.m_reference) &&
            areSameDefinition(m_principalAxis, typedOther.m_principalAxis) &&
            areSameDefinition(m_referenceAxis, typedOther.m_referenceAxis) &&
                checkForSameDefinition(typedOther);
    }

    /**
     * Matches only when the other object is exactly this class. This keeps a derived type with the
     * same base fields from comparing equal to a plain instance.
     */
    protected boolean checkForSameDefinition(AxesAlignedConstrained otherObjectsTypeButMayNotBeSame) {
        // Each derived type gets an additional comparison so that if all the base definition properties are the same, derived types of different definitions won't be the same.
        return otherObjectsTypeButMayNotBeSame != null && otherObjectsTypeButMayNotBeSame.getClass() == AxesAlignedConstrained.class;
    }

    @Override
    protected int computeCurrentDefinitionHashCode() {
        // The fields combined here must be the ones compared in checkForSameDefinition, so that
        // equal definitions always hash equally. The constant seed separates this type from other
        // axes with similar fields.
        return HashCode.combine(
            2132545294,
            super.computeCurrentDefinitionHashCode(),
            DefinitionalObject.getDefinitionHashCode(m_principal),
            DefinitionalObject.getDefinitionHashCode(m_reference),
            DefinitionalObject.getDefinitionHashCode(m_principalAxis),
            DefinitionalObject.getDefinitionHashCode(m_referenceAxis));
    }

    //
    // Flyweight Dependency Implementation
    //

    /** @undocumented */
    @Override
    public void enumerateDependencies(DependencyEnumerator enumerator) {
        // Only the two vectors are reported as dependencies; the axis indicators are plain values.
        super.enumerateDependencies(enumerator);

        enumerator.enumerate(m_principal);
        enumerator.enumerate(m_reference);
    }

    //
    // IAxes - Evaluator
    //

    /**
     * Gets the {@link Vector} the principal axis of the AxesAlignedConstrained is aligned to.
     */
    public final Vector getPrincipal() {
        return m_principal;
    }

    /**
     * Sets the {@link Vector} the principal axis of the AxesAlignedConstrained is aligned to.
     *
     * @exception MutatingFrozenObjectException This object is frozen.
     */
    public final void setPrincipal(Vector value) {
        throwIfFrozen();
        m_principal = value;
    }

    /**
     * Gets the {@link Vector} the reference axis of the AxesAlignedConstrained is constrained to.
     */
    public final Vector getReference() {
        return m_reference;
    }

    /**
     * Sets the {@link Vector} the reference axis of the AxesAlignedConstrained is constrained to.
     *
     * @exception MutatingFrozenObjectException This object is frozen.
     */
    public final void setReference(Vector value) {
        throwIfFrozen();
        m_reference = value;
    }

    /**
     * Gets the AxisIndicator for the Principal Axis.
     */
    @Nonnull
    public final AxisIndicator getPrincipalAxis() {
        return m_principalAxis;
    }

    /**
     * Sets the AxisIndicator for the Principal Axis.
     *
     * @exception MutatingFrozenObjectException This object is frozen.
     */
    public final void setPrincipalAxis(@Nonnull AxisIndicator value) {
        throwIfFrozen();

        m_principalAxis = value;
    }

    /**
     * Gets the AxisIndicator for the Reference Axis.
     */
    @Nonnull
    public final AxisIndicator getReferenceAxis() {
        return m_referenceAxis;
    }

    /**
     * Sets the AxisIndicator for the Reference Axis.
     *
     * @exception MutatingFrozenObjectException This object is frozen.
     */
    public final void setReferenceAxis(@Nonnull AxisIndicator value) {
        throwIfFrozen();
        m_referenceAxis = value;
    }

    //
    // IEvaluatorSource
    //

    /**
     * Returns an {@link Evaluator} to evaluate the Axes.
     *
     * @param group an EvaluatorGroup, used for updating the evaluator, tracking the evaluator and disposing the evaluator.
     *
     * @return an evaluator that knows how to return the axes at various times.
     *
     * @throws PropertyInvalidException getPrincipal() == null
     * @throws PropertyInvalidException getReference() == null
     * @throws ArgumentNullException group is null.
     */
    @Override
    public AxesEvaluator getEvaluator(EvaluatorGroup group) {
        // Both properties are validated here, at the caller, rather than inside the callback the
        // group runs later.
        if (group == null) {
            throw new ArgumentNullException("group");
        }

        PropertyInvalidException.validateNonNull(getPrincipal(), "Principal");
        PropertyInvalidException.validateNonNull(getReference(), "Reference");

        // The group runs the callback to build the evaluator and tracks what it returns.
        return group.createEvaluator(new EvaluatorGroup.Callback0<AxesEvaluator>(this, "createEvaluator", EvaluatorGroup.class) {
            @Override
            public AxesEvaluator invoke(EvaluatorGroup param) {
                return AxesAlignedConstrained.this.createEvaluator(param);
            }
        }
        );
    }

    @Nonnull
    private AxesEvaluator createEvaluator(@Nonnull EvaluatorGroup group) {
        VectorEvaluator principalEvaluator = getPrincipal().getEvaluator(group);
        // The reference is wrapped so it is evaluated together with the principal rather than on
        // its own. The evaluator's defined-in intervals are then taken from the principal alone.
        VectorEvaluator referenceInPrincipalEvaluator = new VectorInVectorsAxes(getReference(), getPrincipal()).getEvaluator(group);

        // The axis permutation is fixed when the evaluator is built. Changing the axis properties
        // afterwards has no effect on an evaluator that already exists.
        UnitQuaternion rotationFromDefaultOrientation = getRotationFromDefaultOrientation(m_principalAxis, m_referenceAxis);

        Evaluator evaluator = new Evaluator(group, principalEvaluator, referenceInPrincipalEvaluator, rotationFromDefaultOrientation);
        // When the inputs do not vary with time, this may return a different, fixed-offset
        // evaluator instead of the one just built.
        AxesEvaluator returnValue = evaluator.simplifyIfNotTimeVarying(group);

        // Without this close, the replaced evaluator would keep the principal and reference
        // evaluators open.
        if (!ObjectHelper.referenceEquals(evaluator, returnValue)) {
            // We got a simplified constant value, it retains no references to dependencies, so dispose of the original evaluator.
            evaluator.close();
        }

        return returnValue;
    }

    /**
     * Get the AxesAligned's principal vector and the reference vector transformation. The principal vector is the direction of the first axis and the reference vector is constrained to be in the plane of the first and third axis.
     *
     * @param alignedConstrainedDirection The Direction the principal vector will be aligned to.
     * @param referenceConstrainedDirection The Direction the reference vector will be constrained to.
     * @return A {@link UnitQuaternion} that represents the rotation of the reference frame
     *         defined by the specified principal and reference vectors.
     * @see AxesAlignedConstrained
     * @see AxisIndicator
     */
    @Nonnull
    public static UnitQuaternion computeTransformation(@Nonnull Cartesian alignedConstrainedDirection, @Nonnull Cartesian referenceConstrainedDirection) {
        // A count of 0 requests no derivatives, so only the rotation value is kept.
        return computeTransformation(new Motion1<Cartesian>(alignedConstrainedDirection),
                                     new Motion1<Cartesian>(referenceConstrainedDirection), 0).getValue();
    }

    /**
     * Get the AxesAligned's principal vector and the reference vector transformation, with the principal vector aligned to the given axis and the reference vector constrained to the given axis.
     *
     * @param alignedConstrainedDirection The Direction the principal vector will be aligned to.
     * @param alignedWithAxis             The Axis the primary vector will be aligned with.
     * @param referenceConstrainedDirection The Direction the reference vector will be constrained to.
     * @param constratainedToAxis         The Axis the reference vector will be constrained to.
     * @return A {@link UnitQuaternion} that represents the rotation of the reference frame
     *         defined by the specified principal and reference vectors and axes.
     * @see AxesAlignedConstrained
     * @see AxisIndicator
     */
    @Nonnull
    public static UnitQuaternion computeTransformation(@Nonnull Cartesian alignedConstrainedDirection, @Nonnull AxisIndicator alignedWithAxis, @Nonnull Cartesian referenceConstrainedDirection, @Nonnull AxisIndicator constratainedToAxis) {
        // Same as the Motion overload with a count of 0; the axis permutation is applied before
        // the value is taken.
        return computeTransformation(new Motion1<Cartesian>(alignedConstrainedDirection), alignedWithAxis,
                                     new Motion1<Cartesian>(referenceConstrainedDirection), constratainedToAxis, 0).getValue();
    }

    /**
     * Get the AxesAligned's principal vector and the reference vector transformation. The principal vector is the direction of the first axis and the reference vector is constrained to be in the plane of the first and third axis.
     *
     * @param alignedConstrainedDirection The Motion the principal vector will be aligned to.
     * @param referenceConstrainedDirection The Motion the reference vector will be constrained to.
     * @param count                 The number of derivatives in the request. Maybe 0 to get just the value of the transformation and its position.
     * @return A {@link Motion2} containing the transformation values as described by {@link #computeTransformation(Cartesian, Cartesian)}.
     */
    @Nonnull
    public static Motion2<UnitQuaternion, Cartesian> computeTransformation(@Nonnull Motion1<Cartesian> alignedConstrainedDirection, @Nonnull Motion1<Cartesian> referenceConstrainedDirection, int count) {
        return AlignedConstrained.getMotion(alignedConstrainedDirection, referenceConstrainedDirection, count);
    }

    /**
     * Get the AxesAligned's principal vector and the reference vector transformation. The principal vector is the direction of the first axis and the reference vector is constrained to be in the plane of the first and third axis.
     *
     * @param alignedConstrainedDirection The UnitCartesian Motion the Primary Direction is aligned to.
     * @param referenceConstrainedDirection The UnitCartesian Motion the Reference Direction is constrained to.
     * @param count                 The number of derivatives in the request. Maybe 0 to get just the value of the transformation and its position.
     * @return A {@link Motion2} containing the transformation values as described by {@link #computeTransformation(Cartesian, Cartesian)}.
     */
    @Nonnull
    public static Motion2<UnitQuaternion, Cartesian> computeTransformation(@Nonnull Motion2<UnitCartesian, Cartesian> alignedConstrainedDirection, @Nonnull Motion2<UnitCartesian, Cartesian> referenceConstrainedDirection, int count) {
        return AlignedConstrained.getMotion(alignedConstrainedDirection, referenceConstrainedDirection, count);
    }

    /**
     * Gets the motion of the AxesAligned's principal vector and the reference vector, with the principal vector aligned to the given axis and the reference vector constrained to the given axis.
     *
     * @param alignedConstrainedDirection The Motion the principal vector will be aligned to.
     * @param alignedConstrainedAxis      The Axis the primary vector will be aligned with.
     * @param referenceConstrainedDirection The Motion the reference vector will be constrained to.
     * @param constrainedToAxis           The Axis the reference vector will be constrained to.
     * @param count                 The number of derivatives in the request. Maybe 0 to get just the value of the transformation and its position.
     *
     * @return A {@link Motion2} containing the transformation values.
     */
    @Nonnull
    public static Motion2<UnitQuaternion, Cartesian> computeTransformation(@Nonnull Motion1<Cartesian> alignedConstrainedDirection, @Nonnull AxisIndicator alignedConstrainedAxis, @Nonnull Motion1<Cartesian> referenceConstrainedDirection, @Nonnull AxisIndicator constrainedToAxis, int count) {
        // The permutation rotation is constant, so each of its count derivatives is a zero vector.
        // This gives both motions passed to compose the same order. A count of 0 gives an empty
        // array; a negative count throws when the array is created.
        Cartesian[] zeroDerivatives = new Cartesian[count];
        for (int i = 0; i < count; i++) {
            zeroDerivatives[i] = new Cartesian();
        }

        // The permutation is the first operand, which matches the value-only path where it is the
        // left factor of the multiply. Swapping the operands gives a different rotation.
        return RotationalTransformation.compose(
            new Motion2<UnitQuaternion, Cartesian>(getRotationFromDefaultOrientation(alignedConstrainedAxis, constrainedToAxis), zeroDerivatives),
            AlignedConstrained.getMotion(alignedConstrainedDirection, referenceConstrainedDirection, count),
            count
            );
    }

    /**
     * Gets the motion of the AxesAligned's principal vector and the reference vector, with the principal vector aligned to the given axis and the reference vector constrained to the given axis.
     *
     * @param alignedConstrainedDirection The Motion the principal vector will be aligned to.
     * @param alignedConstrainedAxis      The Axis the primary vector will be aligned with.
     * @param referenceConstrainedDirection The Motion the reference vector will be constrained to.
     * @param constrainedToAxis           The Axis the reference vector will be constrained to.
     * @param count                 The number of derivatives in the request. Maybe 0 to get just the value of the transformation and its position.
     *
     * @return A {@link Motion2} containing the transformation values.
     */
    @Nonnull
    public static Motion2<UnitQuaternion, Cartesian> computeTransformation(@Nonnull Motion2<UnitCartesian, Cartesian> alignedConstrainedDirection, @Nonnull AxisIndicator alignedConstrainedAxis, @Nonnull Motion2<UnitCartesian, Cartesian> referenceConstrainedDirection, @Nonnull AxisIndicator constrainedToAxis, int count) {
        Cartesian[] zeroDerivatives = new Cartesian[count];
        for (int i = 0; i < count; i++) {
            zeroDerivatives[i] = new Cartesian();
        }

        return RotationalTransformation.compose(
            new Motion2<UnitQuaternion, Cartesian>(getRotationFromDefaultOrientation(alignedConstrainedAxis, constrainedToAxis), zeroDerivatives),
            AlignedConstrained.getMotion(alignedConstrainedDirection, referenceConstrainedDirection, count),
            count
            );
    }

    //
    // Implementation
    //

    @Nonnull
    private static UnitQuaternion getRotationFromDefaultOrientation(@Nonnull AxisIndicator principalAxis, @Nonnull AxisIndicator referenceAxis) {
        // Starts from the identity, which covers FIRST/THIRD. Pairs not listed here, including
        // equal axes, keep the base rotation of their principal-axis branch. Only the constructor
        // rejects equal axes; the static overloads pass them through.
        UnitQuaternion search = UnitQuaternion.getIdentity();
        if (principalAxis == AxisIndicator.SECOND) {
            // Components of √2/2 ≈ 0.7071 give fixed quarter-turn factors. When the reference axis
            // is not the default for this principal axis, a second factor is multiplied on the
            // left.
            search = new UnitQuaternion(s_squareRootTwoOverTwo, 0, 0, -s_squareRootTwoOverTwo);
            if (referenceAxis == AxisIndicator.FIRST) {
                search = new UnitQuaternion(s_squareRootTwoOverTwo, 0, -s_squareRootTwoOverTwo, 0).multiply(search);
            }
        } else if (principalAxis == AxisIndicator.THIRD) {
            search = new UnitQuaternion(s_squareRootTwoOverTwo, 0, s_squareRootTwoOverTwo, 0);
            if (referenceAxis == AxisIndicator.FIRST) {
                search = new UnitQuaternion(0, 0, 0, -1).multiply(search);
            } else if (referenceAxis == AxisIndicator.SECOND) {
                search = new UnitQuaternion(s_squareRootTwoOverTwo, 0, 0, s_squareRootTwoOverTwo).multiply(search);
            }
        } else if (principalAxis == AxisIndicator.FIRST) {
            if (referenceAxis == AxisIndicator.SECOND) {
                search = new UnitQuaternion(s_squareRootTwoOverTwo, s_squareRootTwoOverTwo, 0, 0);
            }
        }

        return search;
    }

    //
    // Fields
    //

    private static double s_squareRootTwoOverTwo = Math.sqrt(2) / 2.0;
    private Vector m_principal;
    private Vector m_reference;
    @Nonnull
    private AxisIndicator m_principalAxis = AxisIndicator.getDefault();
    @Nonnull
    private AxisIndicator m_referenceAxis = AxisIndicator.getDefault();

    //
    // Types
    //

    private static final class Evaluator extends AxesEvaluator {
        //
        // Construction
        //

        public Evaluator(@Nonnull EvaluatorGroup group, @Nonnull VectorEvaluator principalEvaluator, @Nonnull VectorEvaluator referenceEvaluator, @Nonnull UnitQuaternion rotation) {
            super(group);

            // Checked after super(group), because the superclass constructor call has to come
            // first.
            if (principalEvaluator == null) {
                throw new ArgumentNullException("principalEvaluator");
            }

            if (referenceEvaluator == null) {
                throw new ArgumentNullException("referenceEvaluator");
            }

            m_principalEvaluator = principalEvaluator;
            m_referenceEvaluator = referenceEvaluator;
            m_rotation = rotation;
        }

        /**
         * The fields are first copied as they are, then replaced through the context by
         * updateEvaluatorReferences. The rotation is a value and needs no update.
         */
        private Evaluator(@Nonnull Evaluator source, @Nonnull CopyContext context) {
            super(source, context);
            m_principalEvaluator = source.m_principalEvaluator;
            m_referenceEvaluator = source.m_referenceEvaluator;
            m_rotation = source.m_rotation;

            updateEvaluatorReferences(context);
        }

        /**
         * Only the evaluator references change here. A group or copy can call this again without
         * touching m_rotation.
         */
        @Override
        public void updateEvaluatorReferences(CopyContext context) {
            m_principalEvaluator = context.updateReference(m_principalEvaluator);
            m_referenceEvaluator = context.updateReference(m_referenceEvaluator);
        }

        @Override
        public Object clone(CopyContext context) {
            return new Evaluator(this, context);
        }

        //
        // Tracking - Overrides
        //

        @Override
        protected void dispose(boolean disposing) {
            // The flag makes a second dispose do nothing, so the nested evaluators are closed only
            // once. They are closed only when disposing is true.
            if (!m_isDisposed && disposing) {
                m_isDisposed = true;
                m_principalEvaluator.close();
                m_referenceEvaluator.close();
            }
        }

        //
        // IEvaluator
        //

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection interval) {
            // Available only where both the principal and the reference are available.
            return EvaluatorHelper.getAvailabilityIntervals(interval, m_principalEvaluator, m_referenceEvaluator);
        }

        @Override
        public boolean isAvailable(@Nonnull JulianDate time) {
            return EvaluatorHelper.allEvaluatorsAreAvailable(time, m_principalEvaluator, m_referenceEvaluator);
        }

        @Override
        public boolean getIsTimeVarying() {
            // Reporting this correctly decides whether simplifyIfNotTimeVarying may replace the
            // evaluator with a fixed offset.
            return EvaluatorHelper.anyEvaluatorIsTimeVarying(m_principalEvaluator, m_referenceEvaluator);
        }

        @Override
        public boolean getIsThreadSafe() {
            return EvaluatorHelper.allEvaluatorsAreThreadSafe(m_principalEvaluator, m_referenceEvaluator);
        }

        @Override
        public TimeIntervalCollection1<Axes> getDefinedInIntervals() {
            // Defined-in follows the principal only, because the reference is wrapped to be
            // evaluated together with it.
            return m_principalEvaluator.getDefinedInIntervals();
        }

        //
        // MotionEvaluator1
        //

        @Override
        @Nonnull
        public UnitQuaternion evaluate(@Nonnull JulianDate time) {
            // m_rotation is the left factor. This must stay in the same order as the compose call
            // in the Motion overload below.
            UnitQuaternion transform = AxesAlignedConstrained.computeTransformation(m_principalEvaluator.evaluate(time), m_referenceEvaluator.evaluate(time));
            return UnitQuaternion.multiply(m_rotation, transform);
        }

        @Override
        @Nonnull
        public Motion2<UnitQuaternion, Cartesian> evaluate(@Nonnull JulianDate time, int count) {
            // The permutation is constant, so its derivatives are count zero vectors. This matches
            // the order requested from the two inputs.
            Cartesian[] zeroDerivatives = new Cartesian[count];
            for (int i = 0; i < count; i++) {
                zeroDerivatives[i] = new Cartesian();
            }

            return RotationalTransformation.compose(
                new Motion2<UnitQuaternion, Cartesian>(m_rotation, zeroDerivatives),
                AxesAlignedConstrained.computeTransformation(m_principalEvaluator.evaluate(time, count), m_referenceEvaluator.evaluate(time, count), count),
                count
                );
        }

        //
        // Fields
        //

        @Nonnull
        private UnitQuaternion m_rotation = new UnitQuaternion();
        //
        // State
        //
        private boolean m_isDisposed;
        @Nonnull
        private VectorEvaluator m_principalEvaluator;
        @Nonnull
        private VectorEvaluator m_referenceEvaluator;
    }
}
