/*
 * Models a point whose position is another point's position expressed in a chosen reference frame,
 * and builds position and partial-derivative evaluators for it. getEvaluator validates the two
 * properties and has the evaluator group call createEvaluator, which asks the observed point's
 * evaluator which frames it reports in over time. For each such frame the static getEvaluator
 * finds the chains of frame links to the target frame. It then returns the inner evaluator
 * unchanged, a SimpleEvaluator that walks one chain, or a TimeVaryingChainEvaluator that picks a
 * chain by time. Partial derivatives come from TransformedPartial, which rotates the observed
 * point's partials.
 */
package agi.foundation.geometry;

import agi.foundation.DataUnavailableException;
import agi.foundation.EvaluatorGroup;
import agi.foundation.Motion1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.TypeLiteral;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.Converter;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.KinematicTransformation;
import agi.foundation.coordinates.Matrix;
import agi.foundation.coordinates.Matrix3By3;
import agi.foundation.coordinates.UnitQuaternion;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.EvaluatorHelper;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.numericalmethods.advanced.IPartialDifferentiable;
import agi.foundation.numericalmethods.advanced.PartialDerivativesEvaluator;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeInterval1;
import agi.foundation.time.TimeIntervalCollection;
import agi.foundation.time.TimeIntervalCollection1;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * A {@code Point} which is defined by an observed {@code Point} in a specified {@code ReferenceFrame}.
 */
public class PointInReferenceFrame extends Point implements IPartialDifferentiable
{
    /**
     * Initializes a new instance.
     */
    public PointInReferenceFrame()
    {
    }

    /** 
     Initializes a new instance of the {@code PointInReferenceFrame} class.
     
     @param observedPoint The observed point.
     @param frame The frame.
    */
    public PointInReferenceFrame(Point observedPoint, ReferenceFrame frame)
    {
        // Neither reference is checked here; a null point or frame is rejected only later, when
        // getEvaluator or getPartialDerivativesEvaluator validates the properties.
        m_point = observedPoint;
        m_frame = frame;
    }
    
    /**
     * Initializes a new instance as a copy of an existing instance.
     * 
     * @param source The source from which to copy.
     * @param context The context of the copy, which defines how object references are updated.
     */
    protected PointInReferenceFrame(@Nonnull PointInReferenceFrame source, @Nonnull CopyContext context) 
    {
        super(source, context);
        // Each reference is passed through the copy context, which decides whether the copy points
        // at the same point and frame or at their counterparts in the copied graph.
        m_point = context.updateReference(source.m_point);
        m_frame = context.updateReference(source.m_frame);
    }

    /**
     * Gets a copy of this PointInReferenceFrame instance.  This method participates
     * in the standard clone logic used by STK Components to ensure that
     * references to other STK Components in the object graph remain pointing
     * to objects in the cloned graph.
     * 
     * @param context The context of the clone, which defines how object references are updated.  
     * @return A copy of this PointInReferenceFrame instance.
     */
    public Object clone(CopyContext context)
    {
        // Delegates to the copy constructor so the context governs how the point and frame
        // references are carried over.
        return new PointInReferenceFrame(this, context);
    }
 
    /**
     * Determines whether the definition of another {@link Point}
     * instance is the same as the definition of this Point instance.
     * 
     * @param other The other Point instance to test for definitional
     * sameness.
     * 
     * @return True if this instance and other are definitionally the same,
     * false otherwise.
     */
    protected final boolean checkForSameDefinition(Point other)
    {
        // An argument of any other type becomes null here and makes the whole test false.
        // Otherwise the observed points and frames are compared by definition, and the final call
        // resolves to the typed overload below, which adds the exact-class test.
        PointInReferenceFrame actualOther = (other instanceof PointInReferenceFrame) ? (PointInReferenceFrame)other : null;

        return (actualOther != null) &&
               DefinitionalObject.areSameDefinition(m_point, actualOther.m_point) &&
               DefinitionalObject.areSameDefinition(m_frame, actualOther.m_frame) &&
               checkForSameDefinition(actualOther);
    }

    /**
     * Determines whether the definition of this derived-type instance is
     * the same as another instance when the declared types of both this and
     * other objects are the same and match this derived-type.  Derived-type
     * objects should override this method instead of
     * {@link #checkForSameDefinition(Point)} to avoid unnecessary type-checks.
     * 
     * @param other The object to test for definitional sameness.  This object
     * has already been verified to be of the same derived type as this
     * instance.
     * 
     * @return True if this and the other object have the same definition;
     * false otherwise.
     */
    protected boolean checkForSameDefinition(PointInReferenceFrame other)
    {
        // Returns true only when other's runtime class is exactly PointInReferenceFrame, so an
        // instance of a subclass never matches unless that subclass overrides this method; a null
        // argument gives false.
        return other != null && other.getClass() == PointInReferenceFrame.class;
    }

    /**
     * Computes a hash code for this instance's definitional state.
     * 
     * @return The hash code.
     */
    protected int computeCurrentDefinitionHashCode()
    {
        // Mixes the base class's hash with the definition hashes of the same two members that
        // checkForSameDefinition compares, so instances that compare as the same definition also
        // hash alike.
        return HashCode.combine(
            -1962591903,
            super.computeCurrentDefinitionHashCode(),
            DefinitionalObject.getDefinitionHashCode(m_point),
            DefinitionalObject.getDefinitionHashCode(m_frame));
    }

    /**
     * Override this method in a derived class and call {@link DependencyEnumerator#enumerate(DefinitionalObject)}
     * to add all {@link DefinitionalObject} dependencies held by this instance.
     * 
     * @param enumerator The callback to which dependent references are provided.
     */    
    public void enumerateDependencies(DependencyEnumerator enumerator)
    {
        // Reports the base class's dependencies first, then the observed point and the frame, the
        // two objects this definition rests on.
        super.enumerateDependencies(enumerator);  
        enumerator.enumerate(m_point);
        enumerator.enumerate(m_frame);
    }

    /**
     * Gets or sets the point that is observed in the reference 
frame.
     */    
    public final Point getObservedPoint() {
        return m_point;
    }
    public final void setObservedPoint(Point value) {
        // The frozen check comes before the assignment, so a frozen instance throws and keeps its
        // current observed point.
        throwIfFrozen();
		m_point = value;
	}
    
    /**
     * Gets or sets the frame in which this point is observed.
     */
    public final ReferenceFrame getFrame() {
        return m_frame;
    }
    public final void setFrame(ReferenceFrame value) {
        // Same frozen guard, applied before the frame changes.
        throwIfFrozen();
		m_frame = value;
	}

    /**
     * Gets the evaluator dimension, which is 3.
	 
     */
    public final int getDimension()
    {
        // Three components, one per Cartesian axis of the evaluated position.
        return 3;
    }

    /**
     * Gets the evaluator for this Point.
     * 
     * @param group The evaluator group which manages and optimizes evaluation and retrieval of internal dependencies.
     * 
     * @return The evaluator.
     */
    public PointEvaluator getEvaluator(EvaluatorGroup group)
    { 
		// Checks run in a fixed order: a null group raises ArgumentNullException, then a null
		// Frame or ObservedPoint raises PropertyInvalidException, all before any evaluator work
		// starts.
		if (group == null) {
			throw new ArgumentNullException("group");
		}
		PropertyInvalidException.validateNonNull(getFrame(), "Frame");
		PropertyInvalidException.validateNonNull(getObservedPoint(), "ObservedPoint");
	
        // Creation goes through the group with a callback naming this instance and
        // createEvaluator; the anonymous invoke only forwards to the private method, so the group
        // controls when it runs.
        return group.<PointEvaluator>createEvaluator(new EvaluatorGroup.Callback0<PointEvaluator>(this, "createEvaluator", EvaluatorGroup.class)
        {
            @Override
            public PointEvaluator invoke(EvaluatorGroup group)
            {
                return PointInReferenceFrame.this.createEvaluator(group);
            }
        });
    }
	
    @Nonnull private PointEvaluator createEvaluator( @Nonnull EvaluatorGroup group)
    {
        // Both properties are unwrapped first; the unwrapped point supplies the inner evaluator
        // and is the object later compared with frame origins in the static getEvaluator.
        ReferenceFrame referenceFrame = GeometryTransformer.Advanced.unwrap(getFrame());
        Point point = GeometryTransformer.Advanced.unwrap(getObservedPoint());
        assert(point != null) : "point != null";
        PointEvaluator internalEvaluator = point.getEvaluator(group);
        
        // Lists, per time interval, the frame in which the inner evaluator reports its positions;
        // a point may switch frames over time.
        final TimeIntervalCollection1<ReferenceFrame> internalCollection = internalEvaluator.getDefinedInIntervals();

        // Exactly one interval means a single source frame, handled directly. Zero or several
        // intervals go to TimeVaryingPointEvaluator, which builds one evaluator per interval.
        if (internalCollection.size() == 1)
        {
            final ReferenceFrame definedInFrame = internalCollection.get(0).getData();
            return getEvaluator(group, point, internalEvaluator, definedInFrame, referenceFrame);
        }
        else
        {
            return new TimeVaryingPointEvaluator(group, point, internalEvaluator, internalCollection, referenceFrame);
        }
    }
    
    /**
     * Builds an evaluator that takes positions from internalEvaluator, which reports in
     * definedInFrame, and expresses them in frame. The given internalEvaluator may be replaced by
     * a zero-offset evaluator when the chain's last forward link is the point's own frame.
     */
    @Nonnull private static PointEvaluator getEvaluator(@Nonnull EvaluatorGroup group, @Nonnull Point point, @Nonnull PointEvaluator internalEvaluator, @Nonnull ReferenceFrame definedInFrame, @Nonnull ReferenceFrame frame)
    {
        PointEvaluator pointEvaluator = internalEvaluator;

        // The links between the two frames can differ over time, so the result is a collection of
        // intervals, each holding one chain with Forward and Backward frame lists.
        final TimeIntervalCollection1<ReferenceFrameTransformationChain> collection = ReferenceFrameTransformerHelper.computeTransformationChains(group, definedInFrame, frame);
        if (collection.size() == 1)
        {
            ReferenceFrameTransformationChain chain = collection.get(0).getData();

            // Only a single-chain result is checked for trimming; the condition needs a non-empty
            // Forward list and compares the last Forward frame's origin with the point by
            // definition.
            if ((chain.Forward.size() > 0) && chain.Forward.get(chain.Forward.size() - 1).getOrigin().isSameDefinition(point))
            {
                // If the last forward transform has the given point as its origin, trim it off
                // and use that frame as the basis for a zero-offset point evaluator.
                
                chain = new ReferenceFrameTransformationChain(chain);
                // The frame is read before it is removed. For Forward holding frames A, B and C
                // where C's origin is the point, C is taken here, Forward shrinks to A and B, and
                // the point's position in C is the zero vector.
                ReferenceFrame newFixedFrame = chain.Forward.get(chain.Forward.size() - 1);

                chain.Forward.remove(chain.Forward.size() - 1);
                // The original inner evaluator is no longer part of the result, so the group is
                // told to drop it as a dependency.
                group.forgetDependency(pointEvaluator);

                pointEvaluator = new PointFixedOffset(newFixedFrame, Cartesian.getZero()).getEvaluator(group);
            }

            // An empty chain means no frame change is needed, so the position evaluator is
            // returned as is, without a wrapper.
            if (chain.Forward.size() == 0 && chain.Backward.size() == 0)
            {
                return pointEvaluator;
            }
            return new SimpleEvaluator(group, pointEvaluator, chain, frame);
        }
        
        // With several chains over time no trimming happens, and the untouched inner evaluator is
        // shared by every interval's evaluator.
        return new TimeVaryingChainEvaluator(group, pointEvaluator, collection, frame);
    }
	
	/**
	 * Target frame; may be null until an evaluator is requested, when validation rejects null.
	 */
	private ReferenceFrame m_frame;
	
	/**
	 * Observed point whose position is re-expressed in m_frame; same null rule as m_frame.
	 */
	private Point m_point;
    
   /**
     * Gets the partial derivatives of the components of this object with respect to the specified independent variables.
     *
     *
     * @param independentVariables The independent variables.
     * @param group The evaluator group which manages and optimizes evaluation and retrieval of internal dependencies.
     * @return The partial derivatives evaluator.
     */
    public final PartialDerivativesEvaluator getPartialDerivativesEvaluator(List<IPartialDifferentiable> independentVariables, EvaluatorGroup group)
    {
		if (independentVariables == null) {
			throw new ArgumentNullException("independentVariables");
		}
		if (group == null) {
			throw new ArgumentNullException("group");
		}
		PropertyInvalidException.validateNonNull(getFrame(), "Frame");
		PropertyInvalidException.validateNonNull(getObservedPoint(), "ObservedPoint");
		// Beyond the null checks, the observed point must implement IPartialDifferentiable,
		// because createPartialEvaluator casts it to that interface.
		PropertyInvalidException.validateImplementsInterface(new TypeLiteral<IPartialDifferentiable>() { }, getObservedPoint(), "ObservedPoint");
        
        // independentVariables is passed through the group to the callback, which hands it to
        // createPartialEvaluator.
        return group.<PartialDerivativesEvaluator, List<IPartialDifferentiable>>createEvaluator(
            new EvaluatorGroup.Callback1<PartialDerivativesEvaluator, List<IPartialDifferentiable>>(
                this, "createPartialEvaluator", EvaluatorGroup.class, List.class)
            {
                @Override
                public PartialDerivativesEvaluator invoke(EvaluatorGroup group, List<IPartialDifferentiable> arg1)
                {
                    return PointInReferenceFrame.this.createPartialEvaluator(group, arg1);
                }
            }, independentVariables);
    }

    @Nonnull private final PartialDerivativesEvaluator createPartialEvaluator(@Nonnull EvaluatorGroup group, @Nonnull List<IPartialDifferentiable> independentVariables)
    {
        // Uses m_frame and m_point directly, not their unwrapped forms. The resulting axes object
        // is the rotation that TransformedPartial applies to the observed point's partials.
        AxesInPointsAxes axesInVolatileFrame = new AxesInPointsAxes(m_frame.getAxes(), m_point);
        // This instance is the subject of the partials, and the observed point supplies the
        // partials being rotated.
        return new TransformedPartial(this, (IPartialDifferentiable)getObservedPoint(), axesInVolatileFrame).getPartialDerivativesEvaluator(independentVariables, group);
    }       
    
    /**
     * Used when the observed point reports in different frames over time: holds one evaluator per
     * defined-in interval and forwards each call to the one whose interval contains the time.
     */
    private static final class TimeVaryingPointEvaluator extends PointEvaluator
    {
        public TimeVaryingPointEvaluator(@Nonnull EvaluatorGroup group, @Nonnull Point point, @Nonnull PointEvaluator pointEvaluator, @Nonnull TimeIntervalCollection1<ReferenceFrame> definedInCollection, @Nonnull ReferenceFrame frame)
        {
            // Java requires the super call first, so the null checks follow it.
            super(group);

			if (point == null) {
				throw new ArgumentNullException("point");
			}
			if (pointEvaluator == null) {
				throw new ArgumentNullException("pointEvaluator");
			}
			if (definedInCollection == null) {
				throw new ArgumentNullException("definedInCollection");
			}
			if (frame == null) {
				throw new ArgumentNullException("frame");
			}

            m_frame = frame;
            
            m_evaluators = new TimeIntervalCollection1<PointEvaluator>();
            // Each interval keeps its time span while its data changes from a source frame to an
            // evaluator built for that frame by the static getEvaluator, all sharing the same
            // pointEvaluator and target frame.
            for (final TimeInterval1<ReferenceFrame> interval : definedInCollection)
            {
                PointEvaluator evaluator = PointInReferenceFrame.getEvaluator(group, point, pointEvaluator, interval.getData(), frame);
                m_evaluators.add(interval.changeData(evaluator));
            }
        }
        
        private TimeVaryingPointEvaluator(@Nonnull TimeVaryingPointEvaluator source, @Nonnull CopyContext context) 
        {
            super(source, context);

            m_frame = context.updateReference(source.m_frame);
            
            //Defer reference updating until evaluator references updates takes place.
            m_evaluators = source.m_evaluators;
            
            // updateEvaluatorReferences reassigns m_evaluators to the collection returned by
            // convertData, so the copy does not keep the source's collection object.
            updateEvaluatorReferences(context);
        }

        @Override
        public void updateEvaluatorReferences(final CopyContext context)
        {
            // Maps every interval's evaluator through the context while keeping the interval
            // spans.
            m_evaluators = m_evaluators.convertData(new Converter<PointEvaluator, PointEvaluator>()
            {
                @Override
                public PointEvaluator invoke(PointEvaluator element1) 
                {
                    return context.updateReference(element1);
                }
            });
        }
        
        public Object clone(CopyContext context)
        {
            return new TimeVaryingPointEvaluator(this, context);
        }        
        
        protected void dispose(boolean disposing)
        {
            // The flag makes disposal run at most once, and nothing is closed when disposing is
            // false. Each interval's evaluator is closed.
            if (!m_isDisposed && disposing)
            {
                m_isDisposed = true;

                for (TimeInterval1<PointEvaluator > interval : m_evaluators)
                {
                    interval.getData().close();
                }
            }
        }
        
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection intervals)
        {
            TimeIntervalCollection availability = new TimeIntervalCollection();
            for (TimeInterval1<PointEvaluator > interval : m_evaluators)
            {
                // Asks each evaluator where it is available within the requested intervals and
                // clips the answer to that evaluator's own span; removeData gives the span without
                // its evaluator. The clipped parts are added together.
                availability.add(interval.getData().getAvailabilityIntervals(intervals).intersect(interval.removeData()));
            }
            return availability;
        }

        public boolean isAvailable(@Nonnull JulianDate time)
        {
            // A time outside every interval is unavailable; otherwise the answer is that
            // interval's evaluator's.
            TimeInterval1<PointEvaluator > interval = m_evaluators.findIntervalContainingDate(time);
            return (interval != null) && interval.getData().isAvailable(time);
        }

        public boolean getIsTimeVarying()
        {
            return EvaluatorHelper.anyEvaluatorIsTimeVarying(m_evaluators);
        }
        
        public boolean getIsThreadSafe()
        {
            // Thread-safe only if every per-interval evaluator is, while one time-varying
            // evaluator makes the whole result time-varying.
            return EvaluatorHelper.allEvaluatorsAreThreadSafe(m_evaluators);
        }
        
        public TimeIntervalCollection1<ReferenceFrame> getDefinedInIntervals()
        {
            // Reports m_frame for all time, the frame every per-interval evaluator was built to
            // target.
            return createConstantDefinedIn(m_frame);
        }        
        
        @Nonnull public Cartesian evaluate(@Nonnull JulianDate time)
        {
            // A time outside every interval raises DataUnavailableException rather than returning
            // a value.
            TimeInterval1<PointEvaluator> interval = m_evaluators.findIntervalContainingDate(time);
            if (interval == null)
            {
                throw new DataUnavailableException();
            }
            return interval.getData().evaluate(time);
        }

        @Nonnull public Motion1<Cartesian> evaluate(@Nonnull JulianDate time, int derivativeOrder)
        {
            // Same dispatch as the position-only overload, passing derivativeOrder through to the
            // chosen evaluator.
            TimeInterval1<PointEvaluator> interval = m_evaluators.findIntervalContainingDate(time);
            if (interval == null)
            {
                throw new DataUnavailableException();
            }
            return interval.getData().evaluate(time, derivativeOrder);
        }   
        
        /**
         * Per-interval evaluators, each built to target m_frame.
         */
        @Nonnull private TimeIntervalCollection1<PointEvaluator> m_evaluators;
        @Nonnull private ReferenceFrame m_frame;
        /**
         * Set by dispose so that a second call closes nothing.
         */
        private boolean m_isDisposed;
    }

    /**
     * Used when one source frame needs different frame chains over time: each chain interval gets
     * either the shared inner evaluator, when the chain is empty, or a SimpleEvaluator that walks
     * the chain.
     */
    private static final class TimeVaryingChainEvaluator extends PointEvaluator
    {       
        public TimeVaryingChainEvaluator(
            @Nonnull EvaluatorGroup group, 
            @Nonnull PointEvaluator pointEvaluator,
            @Nonnull TimeIntervalCollection1<ReferenceFrameTransformationChain> chains,
            @Nonnull ReferenceFrame frame)
        {
            super(group);
            
			if (pointEvaluator == null) {
				throw new ArgumentNullException("pointEvaluator");
			}
			if (chains == null) {
				throw new ArgumentNullException("chains");
			}
			if (frame == null) {
				throw new ArgumentNullException("frame");
			}
            
            m_frame = frame;
            
            m_evaluators = new TimeIntervalCollection1<PointEvaluator>();
            for (final TimeInterval1<ReferenceFrameTransformationChain> interval : chains)
            {
                ReferenceFrameTransformationChain currentChain = interval.getData();
                PointEvaluator currentEvaluator;

                // An empty chain needs no transformation, so the inner evaluator itself serves
                // that interval.
                if (currentChain.Forward.size() == 0 && currentChain.Backward.size() == 0)
                {
                    currentEvaluator = pointEvaluator;
                }
                else
                {
                    // The SimpleEvaluator is told it reports in m_frame, the target frame, not the
                    // source frame.
                    currentEvaluator = new SimpleEvaluator(group, pointEvaluator, currentChain, m_frame);          
                }

                m_evaluators.add(interval.changeData(currentEvaluator));
            }
        }
        
        private TimeVaryingChainEvaluator(@Nonnull TimeVaryingChainEvaluator source, @Nonnull CopyContext context) 
        {
            super(source, context);

            m_frame = context.updateReference(source.m_frame);
            
            //Defer reference updating until evaluator references updates takes place.
            m_evaluators = source.m_evaluators;
            
            // As in TimeVaryingPointEvaluator, the source's collection is assigned first and then
            // replaced by the context-mapped version.
            updateEvaluatorReferences(context);
        }
        
        public void updateEvaluatorReferences(final CopyContext context)
        {
            // Each evaluator is mapped through the copy context; interval spans stay the same.
            m_evaluators = m_evaluators.convertData(new Converter<PointEvaluator, PointEvaluator>()
            {
                @Override
                public PointEvaluator invoke(PointEvaluator element1) 
                {
                    return context.updateReference(element1);
                }
            });
        }        
        
        public Object clone(CopyContext context)
        {
            return new TimeVaryingChainEvaluator(this, context);
        }
         
        protected void dispose(boolean disposing)
        {
            // Runs once and only when disposing; every interval's evaluator is closed, including
            // the inner evaluator wherever an interval holds it.
            if (!m_isDisposed && disposing)
            {
                m_isDisposed = true;

                for (TimeInterval1<PointEvaluator> interval : m_evaluators)
                {
                    interval.getData().close();
                }
            }
        }
        
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection intervals)
        {
            TimeIntervalCollection availability = new TimeIntervalCollection();
            for (TimeInterval1<PointEvaluator > interval : m_evaluators)
            {
                // Same clipping as in TimeVaryingPointEvaluator: each evaluator's availability is
                // cut to its own interval and the parts are added.
                availability.add(interval.getData().getAvailabilityIntervals(intervals).intersect(interval.removeData()));
            }
            return availability;
        }
        
        public boolean isAvailable(@Nonnull JulianDate time)
        {
            TimeInterval1<PointEvaluator > interval = m_evaluators.findIntervalContainingDate(time);
            return (interval != null) && interval.getData().isAvailable(time);
        }

        public boolean getIsTimeVarying()
        {
            return EvaluatorHelper.anyEvaluatorIsTimeVarying(m_evaluators);
        }
        
        public boolean getIsThreadSafe()
        {
            return EvaluatorHelper.allEvaluatorsAreThreadSafe(m_evaluators);
        }
        
        public TimeIntervalCollection1<ReferenceFrame> getDefinedInIntervals()
        {
            // The target frame is reported for all time, since every interval's evaluator was
            // built to express positions in it.
            return createConstantDefinedIn(m_frame);
        }     
        
        @Nonnull public Cartesian evaluate(@Nonnull JulianDate time)
        {
            // Picks the interval containing time; if none is found DataUnavailableException is
            // raised.
            TimeInterval1<PointEvaluator> interval = m_evaluators.findIntervalContainingDate(time);
            if (interval == null)
            {
                throw new DataUnavailableException();
            }
            return interval.getData().evaluate(time);
        }
        
        @Nonnull public Motion1<Cartesian> evaluate(@Nonnull JulianDate time, int derivativeOrder)
        {
            TimeInterval1<PointEvaluator> interval = m_evaluators.findIntervalContainingDate(time);
            if (interval == null)
            {
                throw new DataUnavailableException();
            }
            return interval.getData().evaluate(time, derivativeOrder);
        }

        @Nonnull
        private TimeIntervalCollection1<PointEvaluator> m_evaluators;
        @Nonnull private ReferenceFrame m_frame;
        private boolean m_isDisposed;
    }
    
    /**
     * Evaluates a position in its source frame and carries it into the target frame through fixed
     * lists of frame transformations, undoing Backward links and applying Forward links.
     */
    private static final class SimpleEvaluator extends PointEvaluator
    {
        @SuppressWarnings("unchecked")
        public SimpleEvaluator(
            @Nonnull EvaluatorGroup group, 
            @Nonnull PointEvaluator pointEvaluator,
            @Nonnull ReferenceFrameTransformationChain chain,
            @Nonnull ReferenceFrame definedInFrame)
        {
            super(group);
            
			if (pointEvaluator == null) {
				throw new ArgumentNullException("pointEvaluator");
			}
			if (chain == null) {
				throw new ArgumentNullException("chain");
			}
			if (definedInFrame == null) {
				throw new ArgumentNullException("definedInFrame");
			}
            
            m_pointEvaluator = pointEvaluator;
            
            m_frame = definedInFrame;
            
            // Frame evaluators are fetched through the group in the chain's order; evaluate relies
            // on this, so each list must match chain.Forward and chain.Backward index for index.
            m_forward = new ArrayList<ReferenceFrameEvaluator>();
            for (ReferenceFrame currentFrame : chain.Forward)
            {
                m_forward.add(currentFrame.getEvaluator(group));
            }

            m_backward = new ArrayList<ReferenceFrameEvaluator>();

            for (ReferenceFrame currentFrame : chain.Backward)
            {
                m_backward.add(currentFrame.getEvaluator(group));
            }
        }
        
        private SimpleEvaluator(@Nonnull SimpleEvaluator source, @Nonnull CopyContext context) 
        {
            super(source, context);
            // Assigned from the source here and mapped through the context by
            // updateEvaluatorReferences below.
            m_pointEvaluator = source.m_pointEvaluator;
            
            m_frame = context.updateReference(source.m_frame);

            // Fresh ArrayLists, so the copy never shares a list object with the source when its
            // entries are updated.
            m_forward = new ArrayList<ReferenceFrameEvaluator>(source.m_forward);
            m_backward = new ArrayList<ReferenceFrameEvaluator>(source.m_backward);
            
            updateEvaluatorReferences(context);
        }

        @SuppressWarnings("unchecked")
        public void updateEvaluatorReferences(final CopyContext context)
        {
            // Maps the point evaluator and both frame evaluator lists through the context.
            m_pointEvaluator = context.updateReference(m_pointEvaluator);

            EvaluatorHelper.updateCollectionReferences(m_forward, context);
            EvaluatorHelper.updateCollectionReferences(m_backward, context);
        }   
        
        public Object clone(CopyContext context)
        {
            return new SimpleEvaluator(this, context);
        }
        
        @SuppressWarnings("unchecked")
        protected void dispose(boolean disposing)
        {
            // At most once and only when disposing: closes the Forward and Backward frame
            // evaluators, then the point evaluator.
            if (!m_isDisposed && disposing)
            {
                m_isDisposed = true;

                EvaluatorHelper.dispose(m_forward);
                EvaluatorHelper.dispose(m_backward);
                m_pointEvaluator.close();
            }
        }
        
        @SuppressWarnings("unchecked")
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection intervals)
        {
            // Each step receives the previous result, so the requested intervals are narrowed by
            // the point evaluator, then the Forward frames, then the Backward frames.
            intervals = EvaluatorHelper.getAvailabilityIntervals(intervals, m_pointEvaluator);
            intervals = EvaluatorHelper.getAvailabilityIntervals(intervals, m_forward);
            intervals = EvaluatorHelper.getAvailabilityIntervals(intervals, m_backward);
            
            return intervals;
        }

        @SuppressWarnings("unchecked")
        public boolean isAvailable(@Nonnull JulianDate time)
        {
            // Available only when the point evaluator and every frame evaluator are; the && chain
            // stops at the first failure.
            return EvaluatorHelper.allEvaluatorsAreAvailable(time, m_pointEvaluator) &&
                   EvaluatorHelper.allEvaluatorsAreAvailable(time, m_forward) &&
                   EvaluatorHelper.allEvaluatorsAreAvailable(time, m_backward);
        }

        @SuppressWarnings("unchecked")
        public boolean getIsTimeVarying()
        {
            // Any one time-varying evaluator makes the whole result time-varying.
            return EvaluatorHelper.anyEvaluatorIsTimeVarying(m_pointEvaluator) ||
                   EvaluatorHelper.anyEvaluatorIsTimeVarying(m_forward) ||
                   EvaluatorHelper.anyEvaluatorIsTimeVarying(m_backward);
        }
        
        @SuppressWarnings("unchecked")
        public boolean getIsThreadSafe()
        {
            // Thread-safe only if the point evaluator and all frame evaluators are.
            return EvaluatorHelper.allEvaluatorsAreThreadSafe(m_pointEvaluator) &&
                   EvaluatorHelper.allEvaluatorsAreThreadSafe(m_forward) &&
                   EvaluatorHelper.allEvaluatorsAreThreadSafe(m_backward);
        }
        
        public TimeIntervalCollection1<ReferenceFrame> getDefinedInIntervals()
        {
            // Reports m_frame, the definedInFrame given at construction, for all time.
            return createConstantDefinedIn(m_frame);
        }
        
        @Nonnull public Cartesian evaluate(@Nonnull JulianDate time)
        {
            // Starts from the position in the source frame of m_pointEvaluator.
            Cartesian point = m_pointEvaluator.evaluate(time);
            
            // Order matters because the transforms do not commute. Backward links are undone
            // first, from index 0 upward, each through its inverted transformation. Forward links are
            // then applied from the last index down to 0 without inversion. Reversing either loop
            // gives a different position.
            for (int i = 0; i < m_backward.size(); i++)
            {
                 ReferenceFrameEvaluator evaluator = m_backward.get(i);
                 KinematicTransformation transform = evaluator.evaluate(time);

                 point = transform.invert().transform(point);
            }
            
            // Worked order: with Backward holding B0 and B1 and Forward holding F0, F1 and F2, the
            // position goes through inverse B0, inverse B1, then F2, F1 and F0.
            for (int i = m_forward.size() - 1; i >= 0; i--)
            {
                 ReferenceFrameEvaluator evaluator = m_forward.get(i);
                 KinematicTransformation transform = evaluator.evaluate(time);
                 point = transform.transform(point);
            }
            
            return point;
        }

        @Nonnull public Motion1<Cartesian> evaluate(@Nonnull JulianDate time, int derivativeOrder)
        {
            // Same order as the position-only overload, but each frame transformation is evaluated
            // to derivativeOrder and applied to the whole motion, so velocity and higher
            // derivatives are carried through with the position.
            Motion1<Cartesian> point = m_pointEvaluator.evaluate(time, derivativeOrder);
            
            for (int i = 0; i < m_backward.size(); i++)
            {
                 ReferenceFrameEvaluator evaluator = m_backward.get(i);
                 KinematicTransformation transform = evaluator.evaluate(time, derivativeOrder);

                 point = transform.invert().transform(point, derivativeOrder);
            }
            
            for (int i = m_forward.size() - 1; i >= 0; i--)
            {
                 ReferenceFrameEvaluator evaluator = m_forward.get(i);
                 KinematicTransformation transform = evaluator.evaluate(time, derivativeOrder);
                 point = transform.transform(point, derivativeOrder);
            }
            
            return point;
        }   
       
        /**
         * Forward frame evaluators, applied from last index to first.
         */
        @Nonnull private ArrayList<ReferenceFrameEvaluator> m_forward;
        /**
         * Backward frame evaluators, inverted and applied from first index to last.
         */
        @Nonnull private ArrayList<ReferenceFrameEvaluator> m_backward;
        /**
         * Source of the untransformed position; closed together with this evaluator.
         */
        @Nonnull private PointEvaluator m_pointEvaluator;
        /**
         * Frame reported by getDefinedInIntervals.
         */
        @Nonnull private ReferenceFrame m_frame;
        private boolean m_isDisposed;
    }
    
    /**
     * Partial-derivative source whose partials are the observed point's partials rotated by an
     * axes transformation; its definitional identity is the triple of subject, point and axes.
     */
    private static class TransformedPartial implements IPartialDifferentiable
    {
        public TransformedPartial(
            IPartialDifferentiable subject, 
            IPartialDifferentiable pointID, 
            Axes transformation)
        {
            // The three references are set only here, so the cached definition hash stays valid.
            m_posID = pointID;
            m_subject = subject;
            m_transformation = transformation;
        }
        
        private IPartialDifferentiable m_subject;
        private IPartialDifferentiable m_posID;
        private Axes m_transformation;
        private int m_hashCode;
        
        public final boolean isSameDefinition(Object other)
        {
            // The same object is trivially the same definition; otherwise all three members must
            // match by definition.
            if (ObjectHelper.referenceEquals(this, other))
            {
                return true;
            }

            TransformedPartial actualOther = (other instanceof TransformedPartial) ? (TransformedPartial)other : null;

            return (actualOther != null) &&
                   DefinitionalObject.areSameDefinition(m_subject, actualOther.m_subject) &&
                   DefinitionalObject.areSameDefinition(m_posID, actualOther.m_posID) &&
                   DefinitionalObject.areSameDefinition(m_transformation, actualOther.m_transformation);
        }
        
        public final int getDefinitionHashCode()
        {
            // The hash is computed on first use and cached; a combined value of exactly 0 cannot
            // be told from not yet computed and is recomputed on each call.
            if (m_hashCode == 0)
            {
                m_hashCode = HashCode.combine(
                    1298374819,
                    DefinitionalObject.getDefinitionHashCode(m_subject),
                    DefinitionalObject.getDefinitionHashCode(m_posID),
                    DefinitionalObject.getDefinitionHashCode(m_transformation));
            }

            return m_hashCode;
        }

        public final int getDimension()
        {
            // Three rows, one per Cartesian component of the rotated position partials.
            return 3;
        }
                
        public final PartialDerivativesEvaluator getPartialDerivativesEvaluator(List<IPartialDifferentiable> independentVariables, EvaluatorGroup group)
        {
            if (independentVariables == null) {
                throw new ArgumentNullException("independentVariables");
            }
            if (group == null) {
                throw new ArgumentNullException("group");
            }
            
            // Creation goes through the group as in the outer class, with independentVariables
            // forwarded to createPartialEvaluator.
            return group.<PartialDerivativesEvaluator, List<IPartialDifferentiable>>createEvaluator(
                new EvaluatorGroup.Callback1<PartialDerivativesEvaluator, List<IPartialDifferentiable>>(this, "createPartialEvaluator", EvaluatorGroup.class, List.class)
                {
                     @Override
                     public PartialDerivativesEvaluator invoke(EvaluatorGroup group, List<IPartialDifferentiable> arg1)
                     {
                         return TransformedPartial.this.createPartialEvaluator(group, arg1);
                     }
                 }, independentVariables);
        }       
         
        @Nonnull private final PartialDerivativesEvaluator createPartialEvaluator(@Nonnull EvaluatorGroup group, @Nonnull List<IPartialDifferentiable> independentVariables)
        {
            // Builds the evaluator from the observed point's own partials evaluator for the same
            // independent variables and an evaluator of the axes, whose rotation is applied in
            // evaluatePartialsOfChildren.
            return new PartialsEvaluator(
                group,
                m_subject,
                m_posID.getPartialDerivativesEvaluator(independentVariables, group),
                m_transformation.getEvaluator(),
                independentVariables);
        }
   
        /**
         * Partials evaluator that rotates the child point's partials matrix by the axes rotation
         * at each time.
         */
        private static final class PartialsEvaluator extends PartialDerivativesEvaluator 
        {
            public PartialsEvaluator(
                @Nonnull EvaluatorGroup group, 
                IPartialDifferentiable subject, 
                PartialDerivativesEvaluator originalPos, 
                AxesEvaluator transformation,
                List<IPartialDifferentiable> independentVariables)
            {
                // The base class receives both the requested independent variables and the ones
                // the child evaluator was built with.
                super(group, independentVariables, subject, originalPos.getIndependentVariables());
                
                m_originalPos = originalPos;
                m_transformation = transformation;
            }
            
            private PartialsEvaluator(@Nonnull PartialsEvaluator source, @Nonnull CopyContext context) 
            {
                super(source, context);

                // Both evaluators come from the source and are then mapped through the context.
                m_originalPos = source.m_originalPos;
                m_transformation = source.m_transformation;

                updateEvaluatorReferences(context);
            }		
            
            @SuppressWarnings("unchecked")
            public void updateEvaluatorReferences(final CopyContext context)
            {
                m_originalPos = context.updateReference(m_originalPos);
                m_transformation = context.updateReference(m_transformation);
            }            
            
            public Object clone(CopyContext context)
            {
                return new PartialsEvaluator(this, context);
            }
             
            protected void dispose(boolean disposing)
            {
                // Closes the child partials evaluator and the axes evaluator when disposing is
                // true.
                if (disposing)
                {
                    m_originalPos.close();
                    m_transformation.close();
                }
            }
            
            @SuppressWarnings("unchecked")
            public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection intervals)
            {
                // Available only where both the child partials and the axes are.
                return EvaluatorHelper.getAvailabilityIntervals(intervals, m_originalPos, m_transformation); 
            }

            @SuppressWarnings("unchecked")
            public boolean isAvailable(@Nonnull JulianDate time)
            {
                return EvaluatorHelper.allEvaluatorsAreAvailable(time, m_originalPos, m_transformation);
            }

            @SuppressWarnings("unchecked")
            public boolean getIsTimeVarying()
            {
                // Time-varying if either child evaluator is; thread safety below needs both.
                return EvaluatorHelper.anyEvaluatorIsTimeVarying(m_originalPos, m_transformation);
            }

            @SuppressWarnings("unchecked")
            public boolean getIsThreadSafe()
            {
                return EvaluatorHelper.allEvaluatorsAreThreadSafe(m_originalPos, m_transformation);
            }            
            
            public Matrix evaluatePartialsOfChildren(@Nonnull JulianDate time)
            {
                // Child partials at this time; the multiplication below needs this matrix to have
                // three rows.
                Matrix originalPos = m_originalPos.evaluate(time);
                UnitQuaternion transform = m_transformation.evaluate(time);
                
                // The unit quaternion becomes a 3-by-3 rotation matrix.
                Matrix3By3 transformMatrix = new Matrix3By3(transform);

                // Left-multiplying rotates each column and keeps the shape: a 3-by-6 partials
                // matrix gives a 3-by-6 result with every column rotated into the axes.
                return Matrix.multiply(transformMatrix, originalPos);                    
            }

            /**
             * Child evaluators closed in dispose.
             */
            private PartialDerivativesEvaluator m_originalPos;
            private AxesEvaluator m_transformation;
        }
    }   
}
