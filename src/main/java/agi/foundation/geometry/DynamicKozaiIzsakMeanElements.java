package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Motion1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.coordinates.KozaiIzsakMeanElements;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/** Provides time dependent Kozai Izsak Mean elements. */
public class DynamicKozaiIzsakMeanElements extends DefinitionalObject {

    /** Initializes a new instance of the DynamicKozaiIzsakMeanElements class. */
    public DynamicKozaiIzsakMeanElements() {
    }

    /**
     * Initializes a new instance of the DynamicKozaiIzsakMeanElements class.
     * @param orbitalPoint The Point.
     * @param gravitationalParameter The gravitational parameter of this orbit.
     * @param frame The frame in which the elements are to be represented.
     * @param j2ZonalHarmonicCoefficient The value of J2 zonal harmonic coefficient to use in determining the mean elements.
     * @param referenceDistance The reference distance exterior to the point at which geopotential coefficients are valid.
     */
    public DynamicKozaiIzsakMeanElements(Point orbitalPoint, double gravitationalParameter, ReferenceFrame frame, double j2ZonalHarmonicCoefficient, double referenceDistance) {
        m_location = orbitalPoint;
        m_gravitationalParameter = gravitationalParameter;
        m_frame = frame;
        m_j2ZonalHarmonicCoefficient = j2ZonalHarmonicCoefficient;
        m_referenceDistance = referenceDistance;
    }

    /**
     * Initializes a new instance of the DynamicKozaiIzsakMeanElements class.
     * @param instanceToCopy The object to copy.
     * @param context The context of the copy.
     */
    protected DynamicKozaiIzsakMeanElements(@Nonnull final DynamicKozaiIzsakMeanElements instanceToCopy, @Nonnull final CopyContext context) {
        super(instanceToCopy, context);
        // Frame and point go through the copy context; the gravitational parameter, J2 coefficient
        // and reference distance are values copied as they are.
        m_frame = context.updateReference(instanceToCopy.m_frame);
        m_gravitationalParameter = instanceToCopy.m_gravitationalParameter;
        m_location = context.updateReference(instanceToCopy.m_location);
        m_j2ZonalHarmonicCoefficient = instanceToCopy.m_j2ZonalHarmonicCoefficient;
        m_referenceDistance = instanceToCopy.m_referenceDistance;
    }

    @Override
    public Object clone(final CopyContext context) {
        return new DynamicKozaiIzsakMeanElements(this, context);
    }

    /**
     * Compares all definition properties for equality to another instance.
     * @param other The instance to compare.
     * @return {@code true} if all definition properties are equal; {@code false} otherwise.
     */
    @Override
    protected final boolean checkForSameDefinition(final DefinitionalObject other) {
        // Only this type passes; the typed overload below makes the final decision and is where
        // subclasses add comparisons.
        final DynamicKozaiIzsakMeanElements cartesianState = (other instanceof DynamicKozaiIzsakMeanElements ? (DynamicKozaiIzsakMeanElements)other : null);
        return cartesianState != null &&
               areSameDefinition(m_frame, cartesianState.m_frame) &&
               areSameDefinition(m_location, cartesianState.m_location) &&
               areSameDefinition(m_gravitationalParameter, cartesianState.m_gravitationalParameter) &&
               areSameDefinition(m_j2ZonalHarmonicCoefficient, cartesianState.m_j2ZonalHarmonicCoefficient) &&
               areSameDefinition(m_referenceDistance, cartesianState.m_referenceDistance) &&
               checkForSameDefinition(cartesianState);
    }

    /**
     * Derived classes should override this method to compare all properties for equality to another instance and return the result.
     * @param instance The instance to compare for equality.
     * @return {@code true} if all definition properties are equal; {@code false} otherwise.
     */
    protected boolean checkForSameDefinition(final DynamicKozaiIzsakMeanElements instance) {
        // Only the exact class passes, so a subclass must override this to compare equal to
        // anything, even an identical instance of itself.
        return instance != null && instance.getClass() == DynamicKozaiIzsakMeanElements.class;
    }

    /**
     * Compute a hash code from the definitional properties of this object.
     * Derived classes should call the base implementation and combine the resulting hash code
     * with those of its definitional properties.
     */
    @Override
    protected int computeCurrentDefinitionHashCode() {
        // The type-specific seed separates this hash from other types; the five fields here must
        // match the five compared in checkForSameDefinition.
        return HashCode.combine(269860174, super.computeCurrentDefinitionHashCode(),
            getDefinitionHashCode(m_frame),
            getDefinitionHashCode(m_location),
            getDefinitionHashCode(m_gravitationalParameter),
            getDefinitionHashCode(m_j2ZonalHarmonicCoefficient),
            getDefinitionHashCode(m_referenceDistance));
    }

    @Override
    public void enumerateDependencies(DependencyEnumerator enumerator) {
        // The gravitational parameter, J2 coefficient and reference distance are plain values, so
        // only the frame and point are enumerated.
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
        // Only the point is frozen, and only if one has been set.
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
        // Checked first, so a frozen instance is never modified.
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

    /** Gets the value of J2 zonal harmonic coefficient to use in determining the mean elements. The value of J2 zonal harmonic coefficient. */
    public final double getJ2ZonalHarmonicCoefficient() {
        return m_j2ZonalHarmonicCoefficient;
    }

    /** Sets the value of J2 zonal harmonic coefficient to use in determining the mean elements. The value of J2 zonal harmonic coefficient. */
    public final void setJ2ZonalHarmonicCoefficient(double value) {
        this.throwIfFrozen();
        m_j2ZonalHarmonicCoefficient = value;
    }

    /** Gets the reference distance exterior to the point at which geopotential coefficients are valid. The reference distance, in length units. */
    public final double getReferenceDistance() {
        return m_referenceDistance;
    }

    /** Sets the reference distance exterior to the point at which geopotential coefficients are valid. The reference distance, in length units. */
    public final void setReferenceDistance(double value) {
        this.throwIfFrozen();
        m_referenceDistance = value;
    }

    @Nonnull
    public final agi.foundation.Evaluator<KozaiIzsakMeanElements> getEvaluator() {
        // Builds the evaluator in a separate group via the group-taking overload.
        return EvaluatorGroup.getOptimized(new EvaluatorGroup.Callback0<agi.foundation.Evaluator<KozaiIzsakMeanElements>>() {
            @Override
            public agi.foundation.Evaluator<KozaiIzsakMeanElements> invoke(EvaluatorGroup group) {
                return DynamicKozaiIzsakMeanElements.this.getEvaluator(group);
            }
        });
    }

    @Nonnull
    public final agi.foundation.Evaluator<KozaiIzsakMeanElements> getEvaluator(@Nonnull EvaluatorGroup group) {
        if (group == null)
            throw new ArgumentNullException("group");

        // Validation runs when the evaluator is requested: point and frame must be set and the
        // gravitational parameter above zero.
        PropertyInvalidException.validateNonNull(getOrbitalPoint(), "OrbitalPoint");
        PropertyInvalidException.validateGreaterThanZero(getGravitationalParameter(), "GravitationalParameter");
        PropertyInvalidException.validateNonNull(getFrame(), "Frame");
        // A reference distance of zero is accepted, and the J2 coefficient is never checked, so
        // any value, zero included, is passed on.
        PropertyInvalidException.validateNonNegative(getReferenceDistance(), "ReferenceDistance");

        return group.createEvaluator(new EvaluatorGroup.Callback0<agi.foundation.Evaluator<KozaiIzsakMeanElements>>(this, "createEvaluator", EvaluatorGroup.class) {
            @Override
            public agi.foundation.Evaluator<KozaiIzsakMeanElements> invoke(EvaluatorGroup group) {
                return DynamicKozaiIzsakMeanElements.this.createEvaluator(group);
            }
        });
    }

    @Nonnull
    private agi.foundation.Evaluator<KozaiIzsakMeanElements> createEvaluator(@Nonnull EvaluatorGroup group) {
        // Elements are relative to the frame the point is observed in. The gravitational
        // parameter, J2 coefficient and reference distance are read once here, so later setter
        // calls leave existing evaluators unchanged.
        final PointEvaluator observedPointEvaluator = GeometryTransformer.observePoint(getOrbitalPoint(), getFrame(), group);
        return new DynamicKozaiIzsakMeanElements.Evaluator(group, observedPointEvaluator, getGravitationalParameter(), getJ2ZonalHarmonicCoefficient(), getReferenceDistance());
    }

    /**
     * Produces Kozai-Izsak mean elements from the observed point's motion, using the J2
     * coefficient and reference distance fixed at creation.
     */
    private static final class Evaluator extends agi.foundation.Evaluator<KozaiIzsakMeanElements> {
        public Evaluator(@Nonnull EvaluatorGroup group, @Nonnull PointEvaluator pointEvaluator, double gravitationalParameter, double j2ZonalHarmonicCoefficient, double referenceDistance) {
            super(group);
            // The annotation is not enforced at run time, so a null point evaluator is rejected
            // here.
            if (pointEvaluator == null) {
                throw new ArgumentNullException("pointEvaluator");
            }
            m_pointEvaluator = pointEvaluator;
            m_gravitationalParameter = gravitationalParameter;
            m_j2ZonalHarmonicCoefficient = j2ZonalHarmonicCoefficient;
            m_referenceDistance = referenceDistance;
        }

        private Evaluator(@Nonnull final Evaluator instanceToClone, @Nonnull final CopyContext context) {
            super(instanceToClone, context);
            m_pointEvaluator = instanceToClone.m_pointEvaluator;
            m_gravitationalParameter = instanceToClone.m_gravitationalParameter;
            m_j2ZonalHarmonicCoefficient = instanceToClone.m_j2ZonalHarmonicCoefficient;
            m_referenceDistance = instanceToClone.m_referenceDistance;

            // Comes after the field copy so the clone's point evaluator is remapped through the
            // copy context rather than shared.
            updateEvaluatorReferences(context);
        }

        @Override
        public void updateEvaluatorReferences(CopyContext context) {
            m_pointEvaluator = context.updateReference(m_pointEvaluator);
        }

        @Override
        public Object clone(CopyContext context) {
            return new DynamicKozaiIzsakMeanElements.Evaluator(this, context);
        }

        @Override
        protected void dispose(boolean disposing) {
            if (disposing) {
                // The point evaluator belongs to this evaluator and is closed only when disposing
                // explicitly.
                m_pointEvaluator.close();
            }
        }

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection result) {
            // Availability, time variation and thread safety follow the point evaluator, since the
            // three stored values never change.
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
        public KozaiIzsakMeanElements evaluate(@Nonnull JulianDate time) {
            // Order 1 yields position and velocity; both are needed, together with the
            // gravitational parameter, J2 and reference distance, to form the mean elements.
            Motion1 motion = m_pointEvaluator.evaluate(time, 1);
            return new KozaiIzsakMeanElements(motion, m_gravitationalParameter, m_j2ZonalHarmonicCoefficient, m_referenceDistance);
        }

        private double m_j2ZonalHarmonicCoefficient;
        private double m_referenceDistance;
        private double m_gravitationalParameter;
        @Nonnull
        private PointEvaluator m_pointEvaluator;
    }

    private ReferenceFrame m_frame;
    private Point m_location;
    private double m_gravitationalParameter;
    private double m_j2ZonalHarmonicCoefficient;
    private double m_referenceDistance;
}
