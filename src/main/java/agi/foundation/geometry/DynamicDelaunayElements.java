package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Motion1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.coordinates.DelaunayElements;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/** Provides time dependent Delaunay elements. */
public class DynamicDelaunayElements extends DefinitionalObject {
    
    /** Initializes a new instance of the DynamicDelaunayElements class. */
    public DynamicDelaunayElements() {
    }
    
    /**
     * Initializes a new instance of the DynamicDelaunayElements class.
     * @param orbitalPoint The Point.
     * @param gravitationalParameter The gravitational parameter of this orbit.
     * @param frame The frame in which the elements are to be represented.
     */
    public DynamicDelaunayElements(Point orbitalPoint, double gravitationalParameter, ReferenceFrame frame) {
        m_location = orbitalPoint;
        m_gravitationalParameter = gravitationalParameter;
        m_frame = frame;
    }
    
    /**
     * Initializes a new instance of the DynamicDelaunayElements class.
     * @param instanceToCopy The object to copy.
     * @param context The context of the copy.
     */
    protected DynamicDelaunayElements(@Nonnull final DynamicDelaunayElements instanceToCopy, @Nonnull final CopyContext context) {
        super(instanceToCopy, context);
        // The copy context decides whether the frame and point are shared with the original or
        // replaced; the gravitational parameter is a plain value and is copied directly.
        m_frame = context.updateReference(instanceToCopy.m_frame);
        m_gravitationalParameter = instanceToCopy.m_gravitationalParameter;
        m_location = context.updateReference(instanceToCopy.m_location);
    }

    @Override
    public Object clone(final CopyContext context) {
        return new DynamicDelaunayElements(this, context);
    }

    /**
     * Compares all definition properties for equality to another instance.
     * @param other The instance to compare.
     * @return {@code true} if all definition properties are equal; {@code false} otherwise.
     */
    @Override
    protected final boolean checkForSameDefinition(final DefinitionalObject other) {
        // This final overload only accepts this type, then hands over to the typed overload, where
        // subclasses add their own comparisons.
        final DynamicDelaunayElements cartesianState = (other instanceof DynamicDelaunayElements ? (DynamicDelaunayElements)other : null);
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
    protected boolean checkForSameDefinition(final DynamicDelaunayElements instance) {
        // Requires the exact class, so a subclass that does not override this never compares
        // equal, even to an identical instance of itself.
        return instance != null && instance.getClass() == DynamicDelaunayElements.class;
    }

    /**
     * Compute a hash code from the definitional properties of this object.
     * Derived classes should call the base implementation and combine the resulting hash code
     * with those of its definitional properties.
     */
    @Override
    protected int computeCurrentDefinitionHashCode() {
        // The type-specific seed keeps this hash apart from other types; the fields combined here
        // must match those compared in checkForSameDefinition.
        return HashCode.combine(707132107, super.computeCurrentDefinitionHashCode(),
            getDefinitionHashCode(m_frame),
            getDefinitionHashCode(m_location),
            getDefinitionHashCode(m_gravitationalParameter));
    }

    @Override
    public void enumerateDependencies(DependencyEnumerator enumerator) {                
        // Only the frame and point are reported; the gravitational parameter is a value with no
        // dependencies.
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
        // Only the point is frozen here, and only if one has been set.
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
        // Checked before assigning, so a frozen instance is never changed.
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
    public final agi.foundation.Evaluator<DelaunayElements> getEvaluator() {        
        // Creates the evaluator in a group of its own by calling back into the group-taking
        // overload.
        return EvaluatorGroup.getOptimized(new EvaluatorGroup.Callback0<agi.foundation.Evaluator<DelaunayElements>>() {
            @Override
            public agi.foundation.Evaluator<DelaunayElements> invoke(EvaluatorGroup group) {
                return DynamicDelaunayElements.this.getEvaluator(group);
            }
        });
    }

    @Nonnull
    public final agi.foundation.Evaluator<DelaunayElements> getEvaluator(@Nonnull EvaluatorGroup group) {
        if (group == null)
            throw new ArgumentNullException("group");
        
        // Bad properties are reported when the evaluator is requested, not at evaluation; a
        // gravitational parameter of zero or less is rejected.
        PropertyInvalidException.validateNonNull(getOrbitalPoint(), "OrbitalPoint");
        PropertyInvalidException.validateGreaterThanZero(getGravitationalParameter(), "GravitationalParameter");
        PropertyInvalidException.validateNonNull(getFrame(), "Frame");
        
        return group.createEvaluator(new EvaluatorGroup.Callback0<agi.foundation.Evaluator<DelaunayElements>>(this, "createEvaluator", EvaluatorGroup.class) {
            @Override
            public agi.foundation.Evaluator<DelaunayElements> invoke(EvaluatorGroup group) {
                return DynamicDelaunayElements.this.createEvaluator(group);
            }
        });
    }

    @Nonnull
    private agi.foundation.Evaluator<DelaunayElements> createEvaluator(@Nonnull EvaluatorGroup group) {
        // Observing the point in the frame makes the elements relative to that frame. The
        // gravitational parameter is read once here, so later changes do not reach existing
        // evaluators.
        final PointEvaluator observedPointEvaluator = GeometryTransformer.observePoint(getOrbitalPoint(), getFrame(), group);        
        return new DynamicDelaunayElements.Evaluator(group, observedPointEvaluator, getGravitationalParameter());
    }    

    /**
     * Converts the observed point's motion into Delaunay elements at each requested time.
     */
    private static final class Evaluator extends agi.foundation.Evaluator<DelaunayElements> {
        public Evaluator(@Nonnull EvaluatorGroup group, @Nonnull PointEvaluator pointEvaluator, double gravitationalParameter) {
            super(group);            
            // The annotation is not enforced at run time, so null is checked explicitly.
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
                            
            // Runs after the field is copied, so the clone's point evaluator goes through the copy
            // context rather than staying shared.
            updateEvaluatorReferences(context);
        }

        @Override
        public void updateEvaluatorReferences(CopyContext context) {
            m_pointEvaluator = context.updateReference(m_pointEvaluator);
        }
        
        @Override
        public Object clone(CopyContext context) {
            return new DynamicDelaunayElements.Evaluator(this, context);
        }
                
        @Override
        protected void dispose(boolean disposing) {            
            if (disposing) {
                // This evaluator owns the point evaluator and closes it only on an explicit
                // dispose.
                m_pointEvaluator.close();
            }
        }   
        
        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection result) {
            // Availability, time variation and thread safety all follow the point evaluator,
            // because the result depends on nothing else that changes.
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
        public DelaunayElements evaluate(@Nonnull JulianDate time) {
            // Order 1 yields position plus its first derivative, velocity; the elements need both.
            Motion1 motion = m_pointEvaluator.evaluate(time, 1);
            return new DelaunayElements(motion, m_gravitationalParameter);
        }

        private double m_gravitationalParameter;        
        @Nonnull
        private PointEvaluator m_pointEvaluator;
    }
    
    private ReferenceFrame m_frame;
    private Point m_location;
    private double m_gravitationalParameter;   
}
