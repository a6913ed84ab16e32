package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Localization;
import agi.foundation.Motion1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.UnsupportedCaseException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.coordinates.EquinoctialElement;
import agi.foundation.coordinates.EquinoctialElements;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/**
 * A scalar based on an {@link EquinoctialElements} evaluator.
 * 
 * An equinoctial element is a type of orbital element that can be used to define an orbit about an
 * object. This scalar wraps an evaluator of orbital elements, much as
 * ScalarOrbitalElement wraps an evaluator. However, this scalar returns one of the
 * specific elements from the {@link EquinoctialElements}.
 */
public class ScalarEquinoctialElement extends Scalar
{
    /**
     * Initializes a new ScalarEquinoctialElement.
     */
    public ScalarEquinoctialElement()
    {
        // The element is left at EquinoctialElement.getDefault() by its field initializer. The new
        // dynamic elements have no orbital point or frame set, so getEvaluator fails validation
        // until those are assigned.
        m_dynamicElements = new DynamicEquinoctialElements();
    }

    /**
     * Initializes a new ScalarEquinoctialElement that can be used to obtain an
     * orbital element.
     * 
     * @param gravitationalParameter The gravitational parameter about which the orbit is centered.
     * @param positionProvider The position and velocity about which the orbital motion is
     *        centered.
     *            
     * @param element Indicates which element is returned by the scalar.
     * @param frame The frame in which the position and velocity are given.
     */
    public ScalarEquinoctialElement(double gravitationalParameter, Point positionProvider,
            @Nonnull EquinoctialElement element, ReferenceFrame frame)
    {
        // The gravitational parameter is passed second here, after the point, unlike the order of
        // this constructor's own parameters.
        this.m_dynamicElements = new DynamicEquinoctialElements(positionProvider, gravitationalParameter, frame);
        this.m_element = element;
    }

    /**
     * Copy Constructor - Copies an existing ScalarEquinoctialElement.
     * 
     * @param scalarEquinoctialElementToCopy Instance to copy.
     * @param context Contains information about the copy operation.
     */
    protected ScalarEquinoctialElement(@Nonnull ScalarEquinoctialElement scalarEquinoctialElementToCopy,
            @Nonnull CopyContext context)
    {
        super(scalarEquinoctialElementToCopy, context);
        // The dynamic elements go through the copy context rather than being assigned directly, so
        // the context decides whether the copy shares them or gets its own copy.
        this.m_dynamicElements = context.updateReference(scalarEquinoctialElementToCopy.m_dynamicElements);
        this.m_element = scalarEquinoctialElementToCopy.m_element;
    }

    /**
     * Creates a copy of this ScalarEquinoctialElement.
     * 
     * @param context Contains information about the copy operation.
     * @return The new copy.
     */
    @Override
    public Object clone(CopyContext context)
    {
        return new ScalarEquinoctialElement(this, context);
    }

    /**
     * Checks if the given scalar has the same definition as this scalar. The
     * instance itself is considered as part of its definition.
     * 
     * @param otherScalar The scalar to compare to.
     * @return Returns <code>true</code> if the has the same definition;
     *         otherwise, <code>false</code>.
     */
    @Override
    protected final boolean checkForSameDefinition(Scalar otherScalar)
    {
        // Any other type, or null, yields null here, which makes the result false.
        ScalarEquinoctialElement scalarEquinoctialElement = (otherScalar instanceof ScalarEquinoctialElement) ? (ScalarEquinoctialElement) otherScalar : null;
        return (scalarEquinoctialElement != null &&
                areSameDefinition(scalarEquinoctialElement.m_dynamicElements, m_dynamicElements) &&
                areSameDefinition(m_element, scalarEquinoctialElement.m_element) &&
                this.checkForSameDefinition(scalarEquinoctialElement));
    }

    /**
     * Checks whether the definition of the ScalarEquinoctialElement is equivalent
     * to another.  This method is invoked by {@code checkForSameDefinition(Scalar)} 
     * only when other is non-null and the exact types of the object's are the same.
     * 
     * @param other Another ScalarEquinoctialElement to compare.
     *            
     * @return Returns {@code true} if the properties on the subclass are the same as 
     * those of the object; otherwise, {@code false}.
     */
    protected boolean checkForSameDefinition(ScalarEquinoctialElement other)
    {
        // This is true only when other's runtime class is exactly ScalarEquinoctialElement. A
        // subclass must override this to be considered equal to anything.
        return (other != null && other.getClass() == ScalarEquinoctialElement.class);
    }

    /**
     * Computes the integer used in the current definition's hash code. The
     * instance itself is always excluded from the definition when computing a
     * hash code. Subclasses should override this method and add their
     * definition-relevant properties, after calling base.
     * 
     * @return The current definition hash code.
     * @see #enumerateDependencies
     * @see #checkForSameDefinition
     */
    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        // This covers the same properties that checkForSameDefinition compares, the dynamic
        // elements and the selected element. Both methods must change together, or equal
        // definitions could hash differently.
        return HashCode.combine(493084783, super.computeCurrentDefinitionHashCode(),
                DefinitionalObject.getDefinitionHashCode(this.m_dynamicElements),
                DefinitionalObject.getDefinitionHashCode(this.m_element));
    }

    /**
     * Enumerates the dependencies of the ScalarEquinoctialElement. The instance
     * itself is always included when enumerating dependencies. This method
     * should be implemented by subclasses to enumerate all of their
     * associations that should participate in the graph. Subclasses should
     * enumerate their base class first, then enumerate their own dependencies.
     * 
     * @param enumerator A {@link DependencyEnumerator} to report this object's
     *            associated objects to.
     * @see #enumerateDependencies
     */
    @Override
    public void enumerateDependencies(DependencyEnumerator enumerator)
    {
        super.enumerateDependencies(enumerator);
        // Only the dynamic elements are reported. The selected element is an enum value and has no
        // dependencies of its own.
        enumerator.enumerate(this.m_dynamicElements);
    }

    /**
     * Gets a value indicating which particular element is returned by this
     * evaluator. Default is {@link EquinoctialElement#getDefault}.
     * 
     * @return A value indicating which particular element is returned by this evaluator. 
     */
    @Nonnull
    public final EquinoctialElement getElement()
    {
        return this.m_element;
    }

    /**
     * Sets a value indicating which particular element is returned by this
     * evaluator. Default is {@link EquinoctialElement#getDefault}.
     * 
     * @param value A value indicating which particular element is returned by this evaluator.
     */
    public final void setElement(@Nonnull EquinoctialElement value)
    {
        // The frozen check comes before the assignment, so a frozen instance is never modified.
        this.throwIfFrozen();
        this.m_element = value;
    }

    /**
     * Gets the frame in which the position and velocity have been expressed.
     * 
     * @return The new frame in which the position and velocity have been expressed. 
     */
    public final ReferenceFrame getFrame()
    {
        // This reads through the dynamic elements, so it throws NullPointerException if they were
        // set to null.
        return this.getDynamicElements().getFrame();
    }

    /**
     * Sets the frame in which the position and velocity have been expressed.
     * 
     * @param value The new frame in which the position and velocity have been expressed.
     */
    public final void setFrame(ReferenceFrame value)
    {
        this.throwIfFrozen();
        // This mutates the current DynamicEquinoctialElements instance in place. Anything else
        // holding the same instance sees the new frame.
        this.getDynamicElements().setFrame(value);
    }

    /**
     * Gets the position and velocity about which the orbital motion is centered.
     * 
     * @return The position and velocity about which the orbital motion is centered. 
     */
    public final Point getOrbitalPoint()
    {
        return this.getDynamicElements().getOrbitalPoint();
    }

    /**
     * Sets the position and velocity about which the orbital motion is centered.
     * 
     * @param value The position and velocity about which the orbital motion is centered.
     */
    public final void setOrbitalPoint(Point value)
    {
        this.throwIfFrozen();
        // The change is made on the shared dynamic elements instance, as with setFrame.
        this.getDynamicElements().setOrbitalPoint(value);
    }

    /**
     * Gets the gravitational parameter about which the orbital motion is occurring. 
     * 
     * @return The gravitational parameter about which the orbital motion is occurring.
     */
    public final double getGravitationalParameter()
    {
        return this.getDynamicElements().getGravitationalParameter();
    }

    /**
     * Sets the gravitational parameter about which the orbital motion is occurring. 
     * 
     * @param value The gravitational parameter about which the orbital motion is occurring.
     */
    public final void setGravitationalParameter(double value)
    {
        this.throwIfFrozen();
        // No range check is made here. A value that is zero or negative is rejected only when
        // getEvaluator is called.
        this.getDynamicElements().setGravitationalParameter(value);
    }

    /**
     * Gets the dynamic equinoctial elements evaluator that is queried for the position and
     * velocity. The evaluator's {@code getFrame} and {@code getGravitationalParameter}
     * implementations are ignored. Individual setter methods may be called on this
     * instance to change the frame and gravitational parameter.
     * 
     * @return The evaluator that is queried for the position and velocity. 
     */
    public final DynamicEquinoctialElements getDynamicElements()
    {
        return this.m_dynamicElements;
    }

    /**
     * Sets the dynamic equinoctial elements evaluator that is queried for the position and
     * velocity. The evaluator's {@code getFrame} and {@code getGravitationalParameter}
     * implementations are ignored. Individual setter methods may be called on this
     * instance to change the frame and gravitational parameter.
     * 
     * @param value The evaluator that is queried for the position and velocity. 
     */
    public final void setDynamicElements(DynamicEquinoctialElements value)
    {
        this.throwIfFrozen();
        // Null is accepted here. Replacing this instance also replaces the frame, orbital point
        // and gravitational parameter, since those are read from it.
        this.m_dynamicElements = value;
    }

    @Override
    public ScalarEvaluator getEvaluator(EvaluatorGroup evaluatorGroup)
    {
        // The group is checked first, before any property validation.
        if (evaluatorGroup == null)
        {
            throw new ArgumentNullException("group"); //$NON-NLS-1$
        }

        // This must run before the next three checks, because each of them dereferences the
        // dynamic elements.
        PropertyInvalidException.validateNonNull(this.getDynamicElements(), "DynamicElements"); //$NON-NLS-1$
        PropertyInvalidException.validateNonNull(this.getOrbitalPoint(), "OrbitalPoint"); //$NON-NLS-1$
        PropertyInvalidException.validateNonNull(this.getFrame(), "Frame"); //$NON-NLS-1$
        // Zero and negative values are rejected. Only strictly positive gravitational parameters
        // pass.
        PropertyInvalidException.validateGreaterThanZero(this.getGravitationalParameter(), "GravitationalParameter"); //$NON-NLS-1$

        // Construction is handed to the group through this callback. The group, not this method,
        // decides when createEvaluator is invoked.
        return (ScalarEvaluator) evaluatorGroup.createEvaluator(new EvaluatorGroup.Callback0<Evaluator>(
                this, "createEvaluator", EvaluatorGroup.class) //$NON-NLS-1$
                {
                @Override
                public Evaluator invoke(EvaluatorGroup evaluatorGroup)
                {
                    return ScalarEquinoctialElement.this.createEvaluator(evaluatorGroup);
                }
                });
    }
    
    @Nonnull
    private final Evaluator createEvaluator(@Nonnull EvaluatorGroup evaluatorGroup)
    {
        // The selected element is read once here and stored in the evaluator. Later calls to
        // setElement do not affect evaluators that already exist.
        final agi.foundation.Evaluator<EquinoctialElements> elementsDynamicEvaluator = this.getDynamicElements().getEvaluator(evaluatorGroup);
        return new Evaluator(evaluatorGroup, elementsDynamicEvaluator, this.getElement());
    }

    @Nonnull
    private EquinoctialElement m_element = EquinoctialElement.getDefault();
    private DynamicEquinoctialElements m_dynamicElements;

    /**
     * The evaluator for the ScalarEquinoctialElement class.
     */
    private static final class Evaluator extends ScalarEvaluator
    {
        /**
         * Only elementsEvaluator is checked for null. The element is stored as given.
         */
        public Evaluator(@Nonnull EvaluatorGroup evaluatorGroup, @Nonnull agi.foundation.Evaluator<EquinoctialElements> elementsEvaluator, @Nonnull EquinoctialElement element)
        {
            super(evaluatorGroup);

            if (elementsEvaluator == null)
            {
                throw new ArgumentNullException("elementsEvaluator"); //$NON-NLS-1$
            }

            this.m_elementsEvaluator = elementsEvaluator;
            this.m_element = element;
        }

        /**
         * Copy Constructor - Copies an existing Evaluator.
         * 
         * @param evaluatorToCopy Evaluator to copy.
         * @param context Contains information about the copy operation.
         */
        private Evaluator(@Nonnull Evaluator evaluatorToCopy, @Nonnull CopyContext context)
        {
            super(evaluatorToCopy, context);
            this.m_elementsEvaluator = evaluatorToCopy.m_elementsEvaluator;
            this.m_element = evaluatorToCopy.m_element;
            // The field is first copied as-is and then remapped through the context, so the copy
            // refers to whatever the context maps the original evaluator to.
            this.updateEvaluatorReferences(context);
        }

        /**
         * Updates evaluator object references.
         * 
         * @param context Contains information about the copy operation.
         */
        @Override
        public void updateEvaluatorReferences(CopyContext context)
        {
            this.m_elementsEvaluator = context.updateReference(this.m_elementsEvaluator);
        }

        /**
         * Creates a copy of this evaluator.
         * 
         * @param context Contains information about the copy operation.
         * @return The new copy.
         */
        @Override
        public Object clone(CopyContext context)
        {
            return new Evaluator(this, context);
        }

        @Override
        protected void dispose(boolean disposing)
        {
            // The flag makes disposal run at most once. The wrapped evaluator is closed only on an
            // explicit dispose, not when disposing is false.
            if (!this.m_isDisposed && disposing)
            {
                this.m_isDisposed = true;
                this.m_elementsEvaluator.close();
            }
        }

        /**
         * Gets the time intervals during which data can be returned. 
         * 
         * @param intersect If provided, the returned interval will be the intersection of this collection and the availability
         *            interval of this object.  Otherwise all available time intervals are returned.
         * @return The time intervals during which data can be returned.
         */
        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection intersect)
        {
            // Picking one element from the set adds no time limits, so availability is exactly
            // that of the wrapped evaluator.
            return this.m_elementsEvaluator.getAvailabilityIntervals(intersect);
        }

        /**
         * Determines whether this evaluator or any of its dependencies have a defined availability interval.
         *
         * @param time The time to check.
         * @return Returns {@code true} if this evaluator has a defined availability at the given time; otherwise,
         * returns {@code false}.
         */
        @Override
        public boolean isAvailable(@Nonnull JulianDate time)
        {
            return this.m_elementsEvaluator.isAvailable(time);
        }

        /**
         * Gets a value indicating if this evaluator returns different data based on
         * the time provided. 
         * 
         * @return A value indicating if this evaluator returns different data based on the time provided. 
         */
        @Override
        public boolean getIsTimeVarying()
        {
            // Time variation comes entirely from the wrapped evaluator. Selecting an element is a
            // fixed mapping.
            return this.m_elementsEvaluator.getIsTimeVarying();
        }

        /**
         * Gets a value indicating if the {@link #evaluate} method is a thread safe
         * interface that can be called simultaneously on different threads
         * without locks. 
         * 
         * @return A value indicating if the {@link #evaluate} method is a thread safe interface  
         *         that can be called simultaneously on different threads without locks.
         */
        @Override
        public boolean getIsThreadSafe()
        {
            // This evaluator keeps no mutable state during evaluate, so thread safety is that of
            // the wrapped evaluator.
            return this.m_elementsEvaluator.getIsThreadSafe();
        }

        /**
         * Gets this evaluator's best estimate of the current value. 
         * 
         * @param time The time at which to evaluate.
         * 
         * @return This evaluator's best estimate of the current value.
         */
        @Override
        public Double evaluate(@Nonnull JulianDate time)
        {
            double returnValue;
            EquinoctialElements elements = this.m_elementsEvaluator.evaluate(time);
            // Each enum constant maps to one getter on EquinoctialElements.
            switch (this.m_element)
            {
                case ECCENTRICITY_COSINE_LONGITUDE_OF_PERIAPSIS:
                    returnValue = elements.getEccentricityCosineLongitudeOfPeriapsis();
                    break;
                case ECCENTRICITY_SINE_LONGITUDE_OF_PERIAPSIS:
                    returnValue = elements.getEccentricitySineLongitudeOfPeriapsis();
                    break;
                case INCLINATION_AND_RIGHT_ASCENSION_COSINE_PARAMETER:
                    returnValue = elements.getInclinationAndRightAscensionCosineParameter();
                    break;
                case INCLINATION_AND_RIGHT_ASCENSION_SINE_PARAMETER:
                    returnValue = elements.getInclinationAndRightAscensionSineParameter();
                    break;
                case MEAN_LONGITUDE:
                    returnValue = elements.getMeanLongitude();
                    break;
                case SEMIMAJOR_AXIS:
                    returnValue = elements.getSemimajorAxis();
                    break;

                // This default case cannot be reached, as the EquinoctialElement enumeration has a limited number of options that are all caught by the above case statements.
//CHECKSTYLE:SUPPRESS UnusedSymbolCheck BEGIN --> Default case cannot be reached
                default:                    
                    // This is reached only if an enum constant has no case above, so a newly added
                    // element must be given a case here.
                    throw new UnsupportedCaseException(Localization.getElementNotModeled());
//CHECKSTYLE:SUPPRESS UnusedSymbolCheck END
            }

            return Double.valueOf(returnValue);
        }

        /**
         * Gets this evaluator's best estimate of the current value. 
         * 
         * @param time The time at which to evaluate.
         * @param outputTypeHint Unused for this evaluator's implementation.
         * @return This evaluator's best estimate of the current value.
         */
        @Nonnull
        @Override
        public Motion1<Double> evaluate(@Nonnull JulianDate time, int outputTypeHint)
        {
            // Only the value is returned, with no derivatives, whatever outputTypeHint requests.
            // For a hint of 2 the result still holds a single entry.
            return new Motion1<Double>(new Double[] { this.evaluate(time) });
        }

        @Nonnull
        private EquinoctialElement m_element = EquinoctialElement.getDefault();
        private boolean m_isDisposed;
        @Nonnull
        private agi.foundation.Evaluator<EquinoctialElements> m_elementsEvaluator;        
    }
}
