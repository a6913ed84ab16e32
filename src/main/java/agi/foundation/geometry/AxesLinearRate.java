package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Motion2;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.coordinates.AngleAxisRotation;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.UnitCartesian;
import agi.foundation.coordinates.UnitQuaternion;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;
import agi.foundation.time.TimeIntervalCollection1;

import javax.annotation.Nonnull;

/** 
 A time-variant set of axes that rotate with a linearly changing rate (angular velocity in radians per second, changing with a constant angular acceleration) around a given spin axis. This can be used, for example, to model a spacecraft prior to the application of feedback control.
 
 For details on the mathematical formulation for this class, see the documentation for {@link AxesConstantRate}.
 
 The reference <tt>AxesLinearRate</tt> will be desribed, abbreviation the {@link #getReferenceEpoch() reference epoch} as <i>epoch</i>, the {@link #getInitialRotation() initial rotation} as <i>initialRotation</i>, the {@link #getSpinAxis() spin axis} as <i>spinAxis</i>, the {@link #getInitialRotationalVelocity() initial rotational velocity} as <i>w<sub>0</sub></i>, and {@link #getRotationalAcceleration() } ) rotational acceleration as <i>&alpha;</i>. This axes rotation from its parent axes is in the form of an AngleAxisRotation at time <i>t</i>:
 
 <table border="0" cellspacing="0" cellpadding="2">
 
 <tr valign="middle">
 <td>AngleAxisRotation<sub>t</sub>(<i>Q(t)</i>, <b><i>u</i></b>)&nbsp;&nbsp;&nbsp;&nbsp;</td><td> = </td><td>&nbsp;&nbsp;&nbsp;<img src='doc-files/QuaternionLinearRate/Equations.png'>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</td>
 <td><i>w<sub>0</sub></i> = </td><td><img src='doc-files/QuaternionLinearRate/w0.png'></td>
 </tr>
 
 <tr valign="middle">
 <td colspan=2 nowrap><i>t &gt; <sub>-w<sub>0</sub></sub>&frasl;<sub>&alpha;</sub> Remaining symbols defined below</i></td>
 <td><i>&alpha; = </i></td><td><img src='doc-files/QuaternionLinearRate/alpha.png'></td>
 </tr>
 
 <tr>
 <td colspan=4>&nbsp;&nbsp;<i>Q(t)</i> = <i>InitialRotation</i></td>
 </tr>
 
 <tr>
 <td colspan=2 nowrap></td>
 <td><i>Epoch = </i></td><td><img src='doc-files/QuaternionLinearRate/Q.png'></td>
 </tr>
 
 <tr>
 <td colspan=4><b><i>u</i></b> = <i>Q(t)</i> * <i>SpinAxis</i></td>
 </tr>
 
 <tr>
 <td colspan=2 nowrap></td>
 <td><i>SpinAxis = </i></td><td><img src='doc-files/QuaternionLinearRate/u.png'></td>
 </tr>
 
 </table>
 
 The <i>w<sub>0</sub></i> term represents the <b><i>u</i></b> component of the axes rate at <i>Epoch</i>.
 
 */
public class AxesLinearRate extends Axes
{
    /** 
     Initializes a new instance of the AxesLinearRate class.
     */
    public AxesLinearRate()
    {
    }

    /** 
     Initializes a new instance of the AxesLinearRate class.
     @param referenceAxes The {@link #getReferenceAxes() reference axes}.
     @param referenceEpoch The {@link #getReferenceEpoch() reference epoch}.
     @param intialRotation The {@link #getInitialRotation() intial rotation}.
     @param spinAxis The {@link #getSpinAxis() spin axis}.
     @param initialRotationalVelocity The {@link #getInitialRotationalVelocity() initial rotational velocity}.
     @param constantRotationalAcceleration The {@link #getRotationalAcceleration() rotational acceleration}.
     */
    public AxesLinearRate(Axes referenceAxes, @Nonnull JulianDate referenceEpoch, @Nonnull UnitQuaternion intialRotation, @Nonnull UnitCartesian spinAxis, double initialRotationalVelocity, double constantRotationalAcceleration)
    {
        // Nothing is checked here. A null reference axes is rejected only when getEvaluator is
        // called.
        this.m_referenceAxes = referenceAxes;
        this.m_epoch = referenceEpoch;
        this.m_initialRotation = intialRotation;
        this.m_spinAxis = spinAxis;
        this.m_initialRotationalVelocity = initialRotationalVelocity;
        this.m_constantRotationalAcceleration = constantRotationalAcceleration;
    }

    /**
     * Initializes a new instance of the AxesLinearRate class.
     * @param sourceObject The instance to copy.
     * @param context The context through which references are transformed.
     */
    protected AxesLinearRate(@Nonnull AxesLinearRate sourceObject, @Nonnull CopyContext context)
    {
        super(sourceObject, context);
        // Only the reference axes goes through the copy context, so it can be remapped to its
        // copy. The other fields are plain values and are assigned as they are.
        m_referenceAxes = context.updateReference(sourceObject.m_referenceAxes);
        m_epoch = sourceObject.m_epoch;
        m_initialRotation = sourceObject.m_initialRotation;
        m_spinAxis = sourceObject.m_spinAxis;
        m_initialRotationalVelocity = sourceObject.m_initialRotationalVelocity;
        m_constantRotationalAcceleration = sourceObject.m_constantRotationalAcceleration;
    }

    @Override
    public Object clone(CopyContext context)
    {
        return new AxesLinearRate(this, context);
    }

    /**
     * Determines whether this instance and a specified object, which must also be an object of the same type, have the same definition.
     * @param axes The instance to compare to this object.
     * @return True if the object has the same definition; False, otherwise.
     */
    @Override
    protected final boolean checkForSameDefinition(Axes axes)
    {
        // Two definitions match only when all six fields match and the typed overload also agrees.
        // The typed overload requires the exact class, so a subclass counts as different unless it
        // overrides that overload.
        AxesLinearRate target = axes instanceof AxesLinearRate ? (AxesLinearRate)axes : null;
        return target != null
                && areSameDefinition(m_epoch, target.m_epoch)
                && areSameDefinition(m_initialRotation, target.m_initialRotation)
                && areSameDefinition(m_spinAxis, target.m_spinAxis)
                && areSameDefinition(m_initialRotationalVelocity, target.m_initialRotationalVelocity)
                && areSameDefinition(m_constantRotationalAcceleration, target.m_constantRotationalAcceleration)
                && areSameDefinition(m_referenceAxes, target.m_referenceAxes)
                && checkForSameDefinition(target);
    }

    /**
     * Determines whether this instance and a specified <tt>AxesLinearRate</tt> object have the same definition.
     * This method is called after the references are compared.
     * This method is called from the implementation of {@link #checkForSameDefinition(Axes)}.
     * @param target The <tt>AxesLinearRate</tt> to compare to this instance.
     * @return True if this instance and the compared object have the same definition.
     * @see #checkForSameDefinition(Axes)
     */
    protected boolean checkForSameDefinition(AxesLinearRate target)
    {
        // An exact class test rather than instanceof. A subclass instance never matches here
        // unless it overrides this method.
        return target != null && target.getClass() == AxesLinearRate.class;
    }

    /**
     * Gets the hash code for the current definition of the object. The hash code uniquely identifies the definition of the object.
     * If two objects have the same definition (i.e., <see cref="M:AGI.Foundation.Infrastructure.DefinitionalObjects.CheckForSameDefinition"/> returns true), they must have the same hash code.
     * To compute this value, only the definition of the object should be used. Properties which do not impact the definition should be omitted from this computation.
     * This method is called from the implementation of {@link #getDefinitionHashCode()}.
     * @return The computed hash code.
     * @see #getDefinitionHashCode()
     * @see #checkForSameDefinition(Axes)
     */
    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        // Hashes the same six fields that checkForSameDefinition compares. A field hashed here but
        // not compared there would give equal definitions different hash codes.
        final int basis = 358592934;
        return HashCode.combine(basis,
                super.computeCurrentDefinitionHashCode(),
                getDefinitionHashCode(m_constantRotationalAcceleration),
                DefinitionalObject.getDefinitionHashCode(m_epoch),
                DefinitionalObject.getDefinitionHashCode(m_initialRotation),
                getDefinitionHashCode(m_initialRotationalVelocity),
                DefinitionalObject.getDefinitionHashCode(m_referenceAxes),
                DefinitionalObject.getDefinitionHashCode(m_spinAxis));
    }

    @Override
    public void enumerateDependencies(DependencyEnumerator enumerator)
    {
        super.enumerateDependencies(enumerator);
        // Only the reference axes is reported as a dependency. The other fields are plain values.
        enumerator.enumerate(m_referenceAxes);
    }

    public final Axes getReferenceAxes()
    {
        return m_referenceAxes;
    }

    public final void setReferenceAxes(Axes value)
    {
        // Fails once the object is frozen. Every setter below follows the same rule.
        throwIfFrozen();
        m_referenceAxes = value;
    }

    private Axes m_referenceAxes;

    /** 
     Gets the epoch of the reference rotation.
     */
    @Nonnull
    public final JulianDate getReferenceEpoch()
    {
        return m_epoch;
    }

    public final void setReferenceEpoch(@Nonnull JulianDate value)
    {
        throwIfFrozen();
        m_epoch = value;
    }

    @Nonnull
    private JulianDate m_epoch = new JulianDate();

    /** 
     Gets the initial rotation (i.e., at the <i>Epoch</i>).
     */
    @Nonnull
    public final UnitQuaternion getInitialRotation()
    {
        return m_initialRotation;
    }

    public final void setInitialRotation(@Nonnull UnitQuaternion value)
    {
        throwIfFrozen();
        m_initialRotation = value;
    }

    @Nonnull
    private UnitQuaternion m_initialRotation = new UnitQuaternion();

    /**
     Gets the vector about which the rotation occurs.
     */
    @Nonnull
    public final UnitCartesian getSpinAxis()
    {
        return m_spinAxis;
    }

    public final void setSpinAxis(@Nonnull UnitCartesian value)
    {
        throwIfFrozen();
        m_spinAxis = value;
    }

    @Nonnull
    private UnitCartesian m_spinAxis = new UnitCartesian();

    /** 
     Gets the initial rotational velocity about the {@link #getSpinAxis axis} at the specified {@link #getReferenceEpoch epoch}.
     */
    public final double getInitialRotationalVelocity()
    {
        return m_initialRotationalVelocity;
    }

    public final void setInitialRotationalVelocity(double value)
    {
        throwIfFrozen();
        m_initialRotationalVelocity = value;
    }

    private double m_initialRotationalVelocity;

    /**
     Gets the constant rotational acceleration.
     */
    public final double getRotationalAcceleration()
    {
        return m_constantRotationalAcceleration;
    }

    public final void setRotationalAcceleration(double value)
    {
        throwIfFrozen();
        m_constantRotationalAcceleration = value;
    }

    private double m_constantRotationalAcceleration;

    /**
     * Creates an evaluator that can be used to evaluate the position and orientation of the axes for better performance. This method will usually not be called directly; instead, use <see cref="EvaluatorGroup.GetAxesEvaluator(Axes)"/> to create an evaluator for an axes instance.
     * <p>
     * {@inheritDoc}
     * </p>
     * @param group The evaluator group for this Axes evaluator.
     * @return The newly-created Axes evaluator.
     */
    @Override
    public AxesEvaluator getEvaluator(EvaluatorGroup group)
    {
        if (group == null)
        {
            throw new ArgumentNullException("group");
        }

        // Reports a null ReferenceAxes by property name before the group is asked to build an
        // evaluator.
        PropertyInvalidException.validateNonNull(this.getReferenceAxes(), "ReferenceAxes");

        return group.createEvaluator(new EvaluatorGroup.Callback0<AxesEvaluator>(this, "createEvaluator", EvaluatorGroup.class)
        {
            @Override
            public AxesEvaluator invoke(EvaluatorGroup group)
            {
                return createEvaluator(group);
            }
        });
    }

    @Nonnull
    private AxesEvaluator createEvaluator(@Nonnull EvaluatorGroup group)
    {
        // Passes the current field values. Setters called later do not change an evaluator that
        // already exists.
        return new Evaluator(group, getReferenceAxes(), m_epoch, m_initialRotation, m_spinAxis, m_initialRotationalVelocity, m_constantRotationalAcceleration);
    }

    /**
     * Its fields are set only in the constructors and never reassigned, which is what lets
     * getIsThreadSafe report true.
     */
    private static final class Evaluator extends AxesEvaluator
    {
        /**
         * Initializes a new instance of the Evaluator class.
         * @param group The EvaluatorGroup used to create this evaluator.
         * @param referenceAxes The {@link #getReferenceAxes() reference axes}.
         * @param epoch The {@link #getReferenceEpoch() reference epoch}.
         * @param initialRotation The {@link #getInitialRotation() initial rotation}.
         * @param spinAxis The {@link #getSpinAxis() spin axis}.
         * @param initialRotationalVelocity The {@link #getInitialRotationalVelocity() initial rotational velocity}.
         * @param constantRotationalAcceleration The {@link #getRotationalAcceleration() rotational acceleration}.
         */
        public Evaluator(@Nonnull EvaluatorGroup group, @Nonnull Axes referenceAxes, @Nonnull JulianDate epoch, @Nonnull UnitQuaternion initialRotation, @Nonnull UnitCartesian spinAxis, double initialRotationalVelocity, double constantRotationalAcceleration)
        {
            super(group);

            if (referenceAxes == null)
            {
                throw new ArgumentNullException("referenceAxes");
            }

            this.m_referenceAxes = referenceAxes;
            this.m_epoch = epoch;
            this.m_initialRotation = initialRotation;
            this.m_spinAxis = spinAxis;
            this.m_initialRotationalVelocity = initialRotationalVelocity;
            this.m_constantRotationalAcceleration = constantRotationalAcceleration;
        }

        /**
         * Holds definitional data only, no nested evaluators, so there is nothing to remap.
         */
        @Override
        public void updateEvaluatorReferences(CopyContext context)
        {
            // Nothing to do.
        }

        /**
         * Initializes a new instance of the Evaluator class.
         * @param sourceObject The instance to copy.
         * @param context The context through which references are transformed.
         */
        private Evaluator(@Nonnull Evaluator sourceObject, @Nonnull CopyContext context)
        {
            super(sourceObject, context);

            m_referenceAxes = context.updateReference(sourceObject.m_referenceAxes);
            m_epoch = sourceObject.m_epoch;
            m_initialRotation = sourceObject.m_initialRotation;
            m_spinAxis = sourceObject.m_spinAxis;
            m_initialRotationalVelocity = sourceObject.m_initialRotationalVelocity;
            m_constantRotationalAcceleration = sourceObject.m_constantRotationalAcceleration;
        }

        @Override
        public Object clone(CopyContext context)
        {
            return new Evaluator(this, context);
        }

        @Override
        protected void dispose(boolean disposing)
        {
            // Nothing needs to be done.  The dispose pattern is required by the base class.
        }

        /**
         * The rotation is defined at every time, so the incoming intervals pass through unchanged.
         */
        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection currentIntervals)
        {
            return currentIntervals;
        }

        @Override
        public boolean isAvailable(@Nonnull JulianDate time)
        {
            return true;
        }

        @Override
        public boolean getIsTimeVarying()
        {
            return true;
        }

        @Override
        public boolean getIsThreadSafe()
        {
            return true;
        }

        @Override
        public TimeIntervalCollection1<Axes> getDefinedInIntervals()
        {
            // Always expressed in the reference axes, over all time.
            return createConstantDefinedIn(m_referenceAxes);
        }

        @Override
        @Nonnull
        public UnitQuaternion evaluate(@Nonnull JulianDate date)
        {
            // Dates before the epoch give a negative time. The same formula applies and there is
            // no special case.
            double secondsSinceEpoch = JulianDate.subtract(date, m_epoch).getTotalSeconds();

            double currentVelocity = m_initialRotationalVelocity;
            double accelerationInterim = m_constantRotationalAcceleration * secondsSinceEpoch;

            UnitCartesian spinAxisInertial = m_spinAxis.rotate(m_initialRotation);

            // Angle = w0*t + alpha*t*t/2. For example, w0 = 0.1 rad/s, alpha = 0.02 rad/s^2 and t
            // = 10 s give (0.1 + 0.1) * 10 = 2 rad.
            AngleAxisRotation angleAxisRotation = new AngleAxisRotation(
                (currentVelocity + accelerationInterim / 2) * secondsSinceEpoch,
                spinAxisInertial);

            // The spin rotation goes on the left and the initial rotation on the right. Quaternion
            // products are not commutative, so swapping the operands changes the result.
            return UnitQuaternion.multiply(new UnitQuaternion(angleAxisRotation), m_initialRotation);
        }

        @Override
        @Nonnull
        public Motion2<UnitQuaternion, Cartesian> evaluate(@Nonnull JulianDate date, int temporalDerivative)
        {
            // temporalDerivative is never read. The result always carries the orientation, the
            // rate and the acceleration.
            double secondsSinceEpoch = JulianDate.subtract(date, m_epoch).getTotalSeconds();

            double currentVelocity = m_initialRotationalVelocity;
            double accelerationInterim = m_constantRotationalAcceleration * secondsSinceEpoch;

            Cartesian angularAcceleration = UnitCartesian.multiply(m_constantRotationalAcceleration, m_spinAxis);
            // Rate at time t is w0 + alpha*t along the spin axis. With the numbers above that is
            // 0.1 + 0.2 = 0.3 rad/s.
            Cartesian angularVelocityFirstDerivative = UnitCartesian.multiply(currentVelocity + accelerationInterim, m_spinAxis);

            UnitCartesian spinAxisInertial = m_spinAxis.rotate(m_initialRotation);

            AngleAxisRotation angleAxisRotation = new AngleAxisRotation(
                (currentVelocity + accelerationInterim / 2) * secondsSinceEpoch,
                spinAxisInertial);
            UnitQuaternion orientation = new UnitQuaternion(angleAxisRotation);

            // The orientation is built exactly as in the single-argument evaluate. Change both
            // together.
            return new Motion2<UnitQuaternion, Cartesian>(UnitQuaternion.multiply(orientation, m_initialRotation),
                                                          new Cartesian[]{angularVelocityFirstDerivative, angularAcceleration});
        }

        /**
         * Guaranteed non-null by the constructor check.
         */
        @Nonnull
        private Axes m_referenceAxes;

        @Nonnull
        private JulianDate m_epoch = new JulianDate();

        @Nonnull
        private UnitQuaternion m_initialRotation = new UnitQuaternion();

        private double m_initialRotationalVelocity;

        private double m_constantRotationalAcceleration;

        @Nonnull
        private UnitCartesian m_spinAxis = new UnitCartesian();
    }
}
