package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Motion1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.coordinates.EquinoctialElements;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/** Provides time dependent equinoctial elements. */
public class DynamicEquinoctialElements extends DefinitionalObject {

    /** Initializes a new instance of the DynamicEquinoctialElements class. */
    public DynamicEquinoctialElements() {
    }

    /**
     * Initializes a new instance of the DynamicEquinoctialElements class.
     * @param orbitalPoint The Point.
     * @param gravitationalParameter The gravitational parameter of this orbit.
     * @param frame The frame in which the elements are to be represented.
     */
    public DynamicEquinoctialElements(Point orbitalPoint, double gravitationalParameter, ReferenceFrame frame) {
        m_location = orbitalPoint;
        m_gravitationalParameter = gravitationalParameter;
        m_frame = frame;
    }

    /**
     * Initializes a new instance of the DynamicEquinoctialElements class.
     * @param instanceToCopy The object to copy.
     * @param context The context of the copy.
     */
    protected DynamicEquinoctialElements(@Nonnull final DynamicEquinoctialElements instanceToCopy, @Nonnull final CopyContext context) {
        super(instanceToCopy, context);
        // Frame and point are mapped through the copy context and may be replaced; the
        // gravitational parameter is copied directly.
        m_frame = context.updateReference(instanceToCopy.m_frame);
        m_gravitationalParameter = instanceToCopy.m_gravitationalParameter;
        m_location = context.updateReference(instanceToCopy.m_location);
    }

    @Override
    public Object clone(final CopyContext context) {
        return new DynamicEquinoctialElements(this, context);
    }

    /**
     * Compares all definition properties for equality to another instance.
     * @param other The instance to compare.
     * @return {@code true} if all definition properties are equal; {@code false} otherwise.
     */
    @Override
    protected final boolean checkForSameDefinition(final DefinitionalObject other) {
        // Only instances of this type pass; the typed overload below then decides, and subclasses
        // extend it.
        final DynamicEquinoctialElements cartesianState = (other instanceof DynamicEquinoctialElements ? (DynamicEquinoctialElements)other : null);
        return cartesianState != null &&
               areSameDefinition(m_frame, cartesianState.m_frame) &&
               areSameDefinition(m_location, cartesianState.m_location) &&
               areSameDefinition(m_gravitationalParameter, cartesianState.m_gravitationalParameter) &&
               checkForSameDefinition(cartesianState);
    }

    /**
     * Derived classes should override this method to compare all properties for equality to another instance and return the result.
     * @param instance The instance to compare for equality.
     * @return {@code true} if all definition properties are equal; {@code false} otherwise.
     */
    protected boolean checkForSameDefinition(final DynamicEquinoctialElements instance) {
        // Demands the exact class, so a subclass that leaves this alone never compares equal, not
        // even to an identical instance.
        return instance != null && instance.getClass() == DynamicEquinoctialElements.class;
    }

    /**
     * Compute a hash code from the definitional properties of this object.
     * Derived classes should call the base implementation and combine the resulting hash code
     * with those of its definitional properties.
     */
    @Override
    protected int computeCurrentDefinitionHashCode() {
        // Seeded with a type-specific constant; keep the combined fields in step with those
        // compared in checkForSameDefinition.
        return HashCode.combine(753252758, super.computeCurrentDefinitionHashCode(),
            getDefinitionHashCode(m_frame),
            getDefinitionHashCode(m_location),
            getDefinitionHashCode(m_gravitationalParameter));
    }

    @Override
    public void enumerateDependencies(DependencyEnumerator enumerator) {
        // The gravitational parameter is a plain value, so only the frame and point are
        // enumerated.
        super.enumerateDependencies(enumerator);
        enumerator.enumerate(m_frame);
        enumerator.enumerate(m_location);
    }

    /**
     * Freeze any objects that are not push-side aggregated that are contained within this object.
     * Derived classes should always call the base class implementation.
     */
    @Override
    protected void freezeAggregatedObjects() {
        super.freezeAggregatedObjects();
        // Freezes only the point, and only when one has been set.
        if (m_location != null) {
            m_location.freeze();
        }
    }

    /** Gets the Point. The Point. */
    public final Point getOrbitalPoint() {
        return m_location;
    }

    /** Sets the Point. The Point. */
    public final void setOrbitalPoint(Point value) {
        // Rejects changes once frozen, before anything is assigned.
        this.throwIfFrozen();
        m_location = value;
    }

    /** Gets the gravitational parameter of this orbit. The gravitational parameter, with length cubed per time squared units. */
    public final double getGravitationalParameter() {
        return m_gravitationalParameter;
    }

    /** Sets the gravitational parameter of this orbit. The gravitational parameter, with length cubed per time squared units. */
    public final void setGravitationalParameter(double value) {
        this.throwIfFrozen();
        m_gravitationalParameter = value;
    }

    /** Gets the frame in which the elements are to be represented. The frame in which the elements are to be represented. */
    public final ReferenceFrame getFrame() {
        return m_frame;
    }

    /** Sets the frame in which the elements are to be represented. The frame in which the elements are to be represented. */
    public final void setFrame(ReferenceFrame value) {
        this.throwIfFrozen();
        m_frame = value;
    }

    @Nonnull
    public final agi.foundation.Evaluator<EquinoctialElements> getEvaluator() {
        // Creates the evaluator in its own group through the group-taking overload.
        return EvaluatorGroup.getOptimized(new EvaluatorGroup.Callback0<agi.foundation.Evaluator<EquinoctialElements>>() {
            @Override
            public agi.foundation.Evaluator<EquinoctialElements> invoke(EvaluatorGroup group) {
                return DynamicEquinoctialElements.this.getEvaluator(group);
            }
        });
    }

    @Nonnull
    public final agi.foundation.Evaluator<EquinoctialElements> getEvaluator(@Nonnull EvaluatorGroup group) {
        if (group == null)
            throw new ArgumentNullException("group");

        // Properties are checked when the evaluator is requested; a null point or frame, or a
        // gravitational parameter of zero or less, throws.
        PropertyInvalidException.validateNonNull(getOrbitalPoint(), "OrbitalPoint");
        PropertyInvalidException.validateGreaterThanZero(getGravitationalParameter(), "GravitationalParameter");
        PropertyInvalidException.validateNonNull(getFrame(), "Frame");

        return group.createEvaluator(new EvaluatorGroup.Callback0<agi.foundation.Evaluator<EquinoctialElements>>(this, "createEvaluator", EvaluatorGroup.class) {
            @Override
            public agi.foundation.Evaluator<EquinoctialElements> invoke(EvaluatorGroup group) {
                return DynamicEquinoctialElements.this.createEvaluator(group);
            }
        });
    }

    @Nonnull
    private agi.foundation.Evaluator<EquinoctialElements> createEvaluator(@Nonnull EvaluatorGroup group) {
        // Elements are formed from the point as observed in the frame. The gravitational parameter
        // is captured here, so setting it later leaves existing evaluators unchanged.
        final PointEvaluator observedPointEvaluator = GeometryTransformer.observePoint(getOrbitalPoint(), getFrame(), group);
        return new DynamicEquinoctialElements.Evaluator(group, observedPointEvaluator, getGravitationalParameter());
    }

    /**
     * Turns the observed point's motion into equinoctial elements at each time.
     */
    private static final class Evaluator extends agi.foundation.Evaluator<EquinoctialElements> {
        public Evaluator(@Nonnull EvaluatorGroup group, @Nonnull PointEvaluator pointEvaluator, double gravitationalParameter) {
            super(group);
            // The annotation gives no run-time check, so null is rejected here.
            if (pointEvaluator == null) {
                throw new ArgumentNullException("pointEvaluator");
            }
            m_pointEvaluator = pointEvaluator;
            m_gravitationalParameter = gravitationalParameter;
        }

        private Evaluator(@Nonnull final Evaluator instanceToClone, @Nonnull final CopyContext context) {
            super(instanceToClone, context);
            m_pointEvaluator = instanceToClone.m_pointEvaluator;
            m_gravitationalParameter = instanceToClone.m_gravitationalParameter;

            // Must follow the field copy so the point evaluator is remapped through the context
            // instead of shared with the original.
            updateEvaluatorReferences(context);
        }

        @Override
        public void updateEvaluatorReferences(CopyContext context) {
            m_pointEvaluator = context.updateReference(m_pointEvaluator);
        }

        @Override
        public Object clone(CopyContext context) {
            return new DynamicEquinoctialElements.Evaluator(this, context);
        }

        @Override
        protected void dispose(boolean disposing) {
            if (disposing) {
                // The point evaluator is owned here and closed only on an explicit dispose.
                m_pointEvaluator.close();
            }
        }

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection result) {
            // All of these follow the point evaluator, the only input that varies with time.
            return m_pointEvaluator.getAvailabilityIntervals(result);
        }

        @Override
        public boolean isAvailable(@Nonnull JulianDate time) {
            return m_pointEvaluator.isAvailable(time);
        }

        /** Determines whether this object's evaluate method returns a different value depending on the optional time parameter passed in or not. */
        @Override
        public boolean getIsTimeVarying() {
            return m_pointEvaluator.getIsTimeVarying();
        }

        /** Determines whether this object's evaluate method is thread safe. */
        @Override
        public boolean getIsThreadSafe() {
            return m_pointEvaluator.getIsThreadSafe();
        }

        @Override
        public EquinoctialElements evaluate(@Nonnull JulianDate time) {
            // Order 1 supplies position and velocity, both needed for the elements.
            Motion1 motion = m_pointEvaluator.evaluate(time, 1);
            return new EquinoctialElements(motion, m_gravitationalParameter);
        }

        private double m_gravitationalParameter;
        @Nonnull
        private PointEvaluator m_pointEvaluator;
    }

    private ReferenceFrame m_frame;
    private Point m_location;
    private double m_gravitationalParameter;
}
