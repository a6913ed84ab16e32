package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Motion1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.ModifiedKeplerianElements;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/**
 * A set of Keplerian elements which varies with time. 
 */
public class DynamicModifiedKeplerianElements extends DefinitionalObject
{
    private ReferenceFrame m_frame;
    private Point m_location;
    private double m_gravitationalParameter;
    
    /**
     * Initializes a new instance of the {@link DynamicModifiedKeplerianElements} class.
     */
    public DynamicModifiedKeplerianElements()
    {
    }
    
    /**
     * Initializes a new instance of the {@link DynamicModifiedKeplerianElements} class.
     * 
     * @param location orbital point
     * @param gravitationalParameter gravitational parameter
     * @param frame frame in which the orbit is defined
     */
    public DynamicModifiedKeplerianElements(Point location, double gravitationalParameter, ReferenceFrame frame)
    {
       // Nothing is validated here; a null point or frame, or a non-positive gravitational
       // parameter, is rejected only when an evaluator is requested.
       m_location = location;
       m_gravitationalParameter = gravitationalParameter;
       m_frame = frame;
    }
    
    /**
     * Initializes a new instance of the {@link DynamicModifiedKeplerianElements} class.
     * 
     * @param orbit orbit to copy
     * @param copyContext The context of this copy operation.
     */
    protected DynamicModifiedKeplerianElements(
        @Nonnull DynamicModifiedKeplerianElements orbit,
        @Nonnull CopyContext copyContext)
    {
        super(orbit, copyContext);

        // The frame and point go through the copy context so it can substitute its counterparts;
        // the gravitational parameter is a value and is copied directly.
        m_frame = copyContext.updateReference(orbit.m_frame);
        m_gravitationalParameter = orbit.m_gravitationalParameter;
        m_location = copyContext.updateReference(orbit.m_location);
    }

    /**
     * Creates a new instance of the {@link DynamicModifiedKeplerianElements} class as a
     * copy of an existing instance.
     * 
     * @param copyContext The context of this copy operation.
     * 
     * @return Cloned object.
     */
    @Override
    public Object clone(CopyContext copyContext)    
    {
        // This always creates the base type, so a subclass that does not override it clones into a
        // plain DynamicModifiedKeplerianElements.
        return new DynamicModifiedKeplerianElements(this, copyContext);
    }
    
    @Override
    protected final boolean checkForSameDefinition(DefinitionalObject other)
    {
        // Null and other types give null here and so compare unequal.
        DynamicModifiedKeplerianElements classedOther =
            other instanceof DynamicModifiedKeplerianElements ? (DynamicModifiedKeplerianElements)other : null;
        // The three fields are compared first; the overridable overload then adds any subclass
        // checks.
        return classedOther != null
            && areSameDefinition(m_frame, classedOther.m_frame) 
            && areSameDefinition(m_location, classedOther.m_location) 
            && areSameDefinition(m_gravitationalParameter, classedOther.m_gravitationalParameter)
            && checkForSameDefinition(classedOther);
    }

    /**
     * By default, other matches only when it is exactly this class; subclasses with extra state
     * override this.
     */
    protected boolean checkForSameDefinition(DynamicModifiedKeplerianElements other)
    {
        return other != null
            && other.getClass() == DynamicModifiedKeplerianElements.class;
    }

    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        // The hash covers the same three fields that checkForSameDefinition compares, so equal
        // definitions hash alike.
        return HashCode.combine(
            3644398, 
            super.computeCurrentDefinitionHashCode(), 
            getDefinitionHashCode(m_frame), 
            getDefinitionHashCode(m_location), 
            getDefinitionHashCode(m_gravitationalParameter));    	
    }

    @Override
    public void enumerateDependencies(DependencyEnumerator dependencyEnumerator)
    {
        super.enumerateDependencies(dependencyEnumerator);
        
        // Only the frame and point are dependencies; the gravitational parameter is a plain
        // double.
        dependencyEnumerator.enumerate(m_frame);
        dependencyEnumerator.enumerate(m_location);        
    }

    @Override
    protected void freezeAggregatedObjects()
    {
        super.freezeAggregatedObjects();
        
        // Only the point is frozen here, when it is set.
        if (m_location != null)
        {
            m_location.freeze();
        }
    }
    
    
    /**
     * Gets the location (orbital point) used to compute the initial condition
     * for an orbit.
     * 
     * @return The location (orbital point) used to compute the initial
     *         condition for an orbit.
     */
    public final Point getOrbitalPoint()
    {
        return m_location;
    }
    
    /**
     * Location (orbital point) used to compute the initial condition for an
     * orbit.
     * 
     * @param value Location (orbital point) used to compute the initial
     *            condition for an orbit.
     */
    public final void setOrbitalPoint(Point value)
    {
        // Once frozen, the definition must not change, so every setter throws after freezing.
        throwIfFrozen();
        m_location = value;
    }
    
    /**
     * The gravitational parameter of the point around which the orbit is
     * defined.
     * 
     * @return The gravitational parameter of the point around which the orbit
     *         is defined.
     */
    public final double getGravitationalParameter()
    {
        return m_gravitationalParameter;
    }
    
    /**
     * Sets the gravitational parameter of the object about which the orbit is
     * defined.
     * 
     * @param value The gravitational parameter of the object about which the
     *            orbit is defined.
     */
    public final void setGravitationalParameter(double value)
    {
        throwIfFrozen();
        m_gravitationalParameter = value;
    }
    
    /**
     * Gets the frame in which the state is defined.
     * 
     * @return The frame in which the state is defined.
     */
    public final ReferenceFrame getFrame()
    {
        return m_frame;
    }
    
    /**
     * The frame in which the state is defined.
     * 
     * @param value The frame in which the state is defined.
     */
    public final void setFrame(ReferenceFrame value)
    {
        throwIfFrozen();
        m_frame = value;
    }
    
    
    /**
     * Constructs an optimized evaluator for a dynamic Modified Keplerian
     * elements object.
     * 
     * @return The evaluator.
     */
    @Nonnull
    public final agi.foundation.Evaluator<ModifiedKeplerianElements> getEvaluator()
    {
        return EvaluatorGroup.getOptimized(new EvaluatorGroup.Callback0<agi.foundation.Evaluator<ModifiedKeplerianElements>>()
        {
            public agi.foundation.Evaluator<ModifiedKeplerianElements> invoke(EvaluatorGroup changedGroup)
            {
                // Build from the group handed to the callback, not from a captured one.
                return getEvaluator(changedGroup);
            }
        });
    }
    
    /**
     * Constructs an optimized evaluator for a dynamic Modified Keplerian
     * elements object.
     * 
     * @param group {@link EvaluatorGroup} which will create the evaluator.
     * 
     * @return The evaluator.
     */
    @Nonnull
    public final agi.foundation.Evaluator<ModifiedKeplerianElements> getEvaluator(@Nonnull
            EvaluatorGroup group)
    {
        // @Nonnull is not enforced at run time, so null is checked explicitly.
        if (group == null)
        {
            throw new ArgumentNullException("group");
        }
        
        // Properties are checked here rather than in the setters; the gravitational parameter must
        // be strictly positive, so zero is rejected too.
        PropertyInvalidException.validateNonNull(this.getOrbitalPoint(), "OrbitalPoint");
        PropertyInvalidException.validateGreaterThanZero(this.getGravitationalParameter(), "GravitationalParameter");
        PropertyInvalidException.validateNonNull(this.getFrame(), "Frame");
        
        // Construction goes through the group, which calls createEvaluator with its own group
        // argument.
        return group.createEvaluator(new EvaluatorGroup.Callback0 <agi.foundation.Evaluator<ModifiedKeplerianElements>>(this, "createEvaluator", EvaluatorGroup.class)
        {
            public agi.foundation.Evaluator<ModifiedKeplerianElements> invoke(EvaluatorGroup eg)
            {
                return createEvaluator(eg);
            }
        });
    }
    
    @Nonnull
    private agi.foundation.Evaluator<ModifiedKeplerianElements> createEvaluator(@Nonnull EvaluatorGroup group)
    {
        // Observing the point in the configured frame makes the elements relative to that frame.
        PointEvaluator pointEvaluator = GeometryTransformer.observePoint(
            this.getOrbitalPoint(),
            this.getFrame(),
            group);

        // The gravitational parameter is captured now, so later changes to this object do not
        // reach an existing evaluator.
        return new Evaluator(group, pointEvaluator, this.getGravitationalParameter());
    }
    
    private static final class Evaluator extends agi.foundation.Evaluator<ModifiedKeplerianElements>
    {
        private double m_gravitationalParameter;
        @Nonnull private PointEvaluator m_pointEvaluator;

        public Evaluator(@Nonnull EvaluatorGroup group,
            @Nonnull PointEvaluator pointEvaluator, double gravitationalParameter)
        {
            super(group);
            
            if (pointEvaluator == null)
            {
                throw new ArgumentNullException("pointEvaluator");
            }
            
            m_pointEvaluator = pointEvaluator;
            m_gravitationalParameter = gravitationalParameter;
        }
        
        /**
         * Initializes a new instance of the {@link Evaluator} class.
         * 
         * @param evaluator The evaluator to copy.
         * @param copyContext The context of this copy operation.
         */                
        private Evaluator(
            @Nonnull Evaluator evaluator,
            @Nonnull CopyContext copyContext)
        {
            super(evaluator, copyContext);
            
            // The reference is first taken from the source and then remapped below, so that the
            // copy can point at a copied point evaluator.
            m_pointEvaluator = evaluator.m_pointEvaluator; 
            m_gravitationalParameter = evaluator.m_gravitationalParameter;
            
            updateEvaluatorReferences(copyContext);
        }  
        
        @Override
        public void updateEvaluatorReferences(CopyContext copyContext)
        {
            // The point evaluator is the only evaluator reference this class holds, so it is the
            // only one that needs remapping.
            m_pointEvaluator = copyContext.updateReference(m_pointEvaluator);
        }
        
        @Override
        /**
         * Creates a new instance of the {@link Evaluator} class as a copy of
         * an existing instance.
         * 
         * @param copyContext The context of this copy operation.
         * 
         * @return Cloned object.
         */
        public Object clone(CopyContext copyContext)
        {
            return new Evaluator(this, copyContext);                
        }         
        
        @Override
        protected void dispose(boolean disposing)
        {
            if (disposing)
            {
                // This evaluator owns the point evaluator and closes it only on explicit disposal.
                m_pointEvaluator.close();
            }
        }
        
        @Override
        public TimeIntervalCollection getAvailabilityIntervals(
            TimeIntervalCollection timeIntervalCollection)
        {
            // Availability, time variation and thread safety are all those of the point evaluator,
            // the only time-dependent input.
            return m_pointEvaluator.getAvailabilityIntervals(timeIntervalCollection);
        }

        @Override
        public boolean isAvailable(@Nonnull JulianDate date)
        {
            return m_pointEvaluator.isAvailable(date);
        }

        @Override
        public boolean getIsTimeVarying()
        {
            return m_pointEvaluator.getIsTimeVarying();
        }

        @Override
        public boolean getIsThreadSafe()
        {
            return m_pointEvaluator.getIsThreadSafe();
        }
        
        @Override
        public ModifiedKeplerianElements evaluate(@Nonnull JulianDate time)
        {
            // Order 1 gives position and velocity, the state the elements are built from.
            Motion1<Cartesian> state = m_pointEvaluator.evaluate(time, 1);
            return new ModifiedKeplerianElements(state, m_gravitationalParameter);
        }
    }
}
