package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Localization;
import agi.foundation.Motion1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.UnsupportedCaseException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.Spherical;
import agi.foundation.coordinates.SphericalElement;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/**
* A Scalar which returns one of the spherical elements of a
* ReferencePoint observed in a given ReferenceFrame.
* For instance, the ScalarSphericalElement can return the magnitude of
* the spherical representation of the Cartesian position of the point.
*
* @see Spherical
* @see SphericalElement
*/
public class ScalarSphericalElement extends Scalar
{
    /**
     * Initializes a new instance.
     */
    public ScalarSphericalElement()
    {}

    /**
     * Initializes a new instance with given parameters.
     * 
     * @param referencePoint The point to observe.
     * @param frame The reference frame in which the point is observed.
     * @param element The Spherical element to return in the Evaluation method.
     */
    public ScalarSphericalElement(
        final Point referencePoint,
        final ReferenceFrame frame,
        @Nonnull final SphericalElement element)
    {
        // Goes through the setters, so the frozen check applies. The point and frame may be null
        // here and are rejected only when an evaluator is requested.
        setReferencePoint(referencePoint);
        setFrame(frame);
        setElement(element);
    }

    /**
     * Initializes a new instance from an existing instance.
     * @param source The existing instance to be used as the starting values for the
     * new instance.
     * @param context The context used to update references.
     */
    protected ScalarSphericalElement(
        @Nonnull final ScalarSphericalElement source,
        @Nonnull final CopyContext context)
    {
        super(source, context);
        // The element is an enumeration value and is copied as is. The point and frame go through
        // the copy context.
        m_element = source.m_element;
        m_frame = context.updateReference(source.m_frame);
        m_location = context.updateReference(source.m_location);
    }

    /**
     * Returns a new instance that is a copy of this instance.
     * ScalarSphericalElement overrides this method so that it returns the most derived type.
     * 
     * @return The cloned instance of this ScalarSphericalElement
     */
    @Override
    public Object clone(final CopyContext context)
    {
        return new ScalarSphericalElement(this, context);
    }

    /**
     * When overridden in a derived class, determines if this Scalar
     * is definitionally the same as another Scalar.
     *
     * @param other The Scalar to be tested for equality with this Scalar.
     * @return
     * <p><c>true</c> if this Scalar is definitionally the same to the other Scalar; otherwise, <c>false</c>.</p>
     */
    @Override
    protected final boolean checkForSameDefinition(final Scalar other)
    {
        final ScalarSphericalElement otherPointSphericalElement =
            other instanceof ScalarSphericalElement ? (ScalarSphericalElement)other : null;
        // The point, frame and element must all match by definition before the typed overload is
        // consulted.
        return otherPointSphericalElement != null &&
            areSameDefinition(otherPointSphericalElement.m_location, m_location) &&
            areSameDefinition(otherPointSphericalElement.m_frame, m_frame) &&
            areSameDefinition(otherPointSphericalElement.m_element, m_element) &&
            checkForSameDefinition(otherPointSphericalElement);
    }

    /**
     * When overridden in a derived class, determines if the derived class is definitionally the same as another
     * derived class.
     * <p>This checks <c>other.getClass() == ScalarSphericalElement.class</c> by default.</p>
     * @param other The ScalarSphericalElement derived class to be tested for equality with the Scalar derived class
     * @return
     * <p><c>true</c> if the ScalarSphericalElement derived class is definitionally the same to the other ScalarSphericalElement derived class; otherwise, <c>false</c>.</p>
     */
    protected boolean checkForSameDefinition(final ScalarSphericalElement other)
    {
        // By default only the exact ScalarSphericalElement class matches, so a subclass must
        // override this overload to compare equal.
        return other != null && other.getClass() == ScalarSphericalElement.class;
    }

    /**
     * When overridden in a derived class, computes a hash code for the current definition of this Scalar.
     * 
     * @return The computed hash code for the current definition of this Scalar.
     */
    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        // Hashes the same three fields that checkForSameDefinition compares, so equal definitions
        // give equal hash codes.
        return HashCode.combine(109329852,
            super.computeCurrentDefinitionHashCode(),
            DefinitionalObject.getDefinitionHashCode(m_location),
            DefinitionalObject.getDefinitionHashCode(m_frame),
            DefinitionalObject.getDefinitionHashCode(m_element));
    }

    /**
     * When overridden in a derived class, enumerates the objects upon which this object depends. 
     *
     * @param enumerator The enumerator that exposes this objects' dependencies.
     */
    @Override
    public void enumerateDependencies(final DependencyEnumerator enumerator)
    {
        super.enumerateDependencies(enumerator);
        // Only the frame and the point are enumerated. The element is a plain value.
        enumerator.enumerate(m_frame);
        enumerator.enumerate(m_location);
    }

    private Point m_location;

    /**
     * Gets the Point whose spherical element is computed.
     *
     * @see #setReferencePoint(Point)
     */
    public final Point getReferencePoint()
    {
        return m_location;
    }

    /**
     * Sets the Point whose spherical element is computed.
     *
     * @see #getReferencePoint()
     */
    public final void setReferencePoint(final Point value)
    {
        throwIfFrozen();
        // Evaluators already created keep observing the point they were built with.
        m_location = value;
    }

    private ReferenceFrame m_frame;

    /**
     * Gets the reference frame in which the Point is observed.
     *
     * @see #setFrame(ReferenceFrame)
     */
    public final ReferenceFrame getFrame()
    {
        return m_frame;
    }

    /**
     * Sets the reference frame in which the Point is observed.
     *
     * @see #getFrame()
     */
    public final void setFrame(final ReferenceFrame value)
    {
        throwIfFrozen();
        // Evaluators already created keep the frame they were built with.
        m_frame = value;
    }

    /**
     * Gets the element to use when computing the Evaluation method.
     */ 
    @Nonnull
    public final SphericalElement getElement()
    {
        return m_element;
    }

    /**
     * Sets the element to use when computing the Evaluation method.
     */ 
    public final void setElement(@Nonnull final SphericalElement value)
    {
        throwIfFrozen();
        // Evaluators already created keep the element they were built with.
        m_element = value;
    }

    /**
     * Defaults to SphericalElement.getDefault(), so an instance built with the no-argument
     * constructor still has an element to return.
     */
    @Nonnull
    private SphericalElement m_element = SphericalElement.getDefault();

    /**
     * Gets the evaluator associated with the geometric properties of this Scalar using the given EvaluatorGroup.
     * Evaluators and their Scalars should be treated as immutable; if any of its properties change, its evaluator 
     * becomes invalid.
     * <p>Associates the returned evaluator with the given evaluator group.</p>
     *
     * @param evaluatorGroup The EvaluatorGroup with which the returned evaluator is associated. May not be null.
     *
     * @see Evaluator#getIsTimeVarying()
     */
    @Override
    public ScalarEvaluator getEvaluator(final EvaluatorGroup evaluatorGroup)
    {
        if (evaluatorGroup == null)
        {
            throw new ArgumentNullException("group");
        }

        // Only the frame and the point are validated here. Both are needed to observe the point in
        // createEvaluator.
        PropertyInvalidException.validateNonNull(getFrame(), "Frame");
        PropertyInvalidException.validateNonNull(getReferencePoint(), "ReferencePoint");

        return evaluatorGroup.<ScalarEvaluator> createEvaluator(new EvaluatorGroup.Callback0<ScalarEvaluator>(
            this, "createEvaluator", EvaluatorGroup.class) {
            @Override
            public ScalarEvaluator invoke(final EvaluatorGroup evaluatorGroup) {
                return ScalarSphericalElement.this.createEvaluator(evaluatorGroup);
            }
        });
    }

    @Nonnull
    private Evaluator createEvaluator(@Nonnull final EvaluatorGroup evaluatorGroup)
    {
        // The point is observed in the configured frame, so the spherical element is measured in
        // that frame.
        final PointEvaluator pointEvaluator = GeometryTransformer.observePoint(getReferencePoint(), getFrame(), evaluatorGroup);

        // The element is captured now. Later changes to this Scalar do not reach this evaluator.
        return new Evaluator(evaluatorGroup, pointEvaluator, getElement());
    }

    /**
     * Converts the observed Cartesian position to spherical coordinates and returns the selected
     * element.
     */
    private static final class Evaluator extends ScalarEvaluator
    {
        /**
         * Initializes a new instance.
         * @param evaluatorGroup The EvaluatorGroup with which the evaluator is associated.
         * May not be null.
         * @param pointEvaluator The PointEvaluator that this evaluator will use for creating spherical elements.
         * @param element The spherical element to return.
         */
        public Evaluator(
            @Nonnull final EvaluatorGroup evaluatorGroup,
            @Nonnull final PointEvaluator pointEvaluator,
            @Nonnull final SphericalElement element)
        {
            super(evaluatorGroup);
            if (pointEvaluator == null)
            {
                throw new ArgumentNullException("pointEvaluator");
            }

            m_pointEvaluator = pointEvaluator;
            m_element = element;
        }

        private Evaluator(
            @Nonnull final Evaluator source,
            @Nonnull final CopyContext context)
        {
            super(source, context);
            this.m_pointEvaluator = source.m_pointEvaluator;
            this.m_element = source.m_element;
            // Only the point evaluator is remapped through the context. The element is a value and
            // is shared with the source.
            updateEvaluatorReferences(context);
        }

        @Override
        public void updateEvaluatorReferences(final CopyContext context)
        {
            this.m_pointEvaluator = context.updateReference(m_pointEvaluator);
        }

        @Override
        public Object clone(final CopyContext context)
        {
            return new Evaluator(this, context);
        }

        @Nonnull
        private final SphericalElement m_element;

        private boolean m_isDisposed;
        @Nonnull
        private PointEvaluator m_pointEvaluator;

        /**
         * Disposes the resources used by this instance.
         * @param disposing A boolean indicating whether this method is being called manually (by the user) or by a finalizer.
         */
        @Override
        protected void dispose(final boolean disposing)
        {
            // The point evaluator is closed at most once, and only on explicit disposal.
            if (!m_isDisposed)
            {
                if (disposing)
                {
                    m_isDisposed = true;

                    m_pointEvaluator.close();
                }
            }
        }

        /**
         * Returns intervals that the evaluator can evaluate.
         * @param intervals The intervals to consider.
         * @return The intervals for which the evaluator is valid.
         */
        @Override
        public TimeIntervalCollection getAvailabilityIntervals(final TimeIntervalCollection intervals)
        {
            return m_pointEvaluator.getAvailabilityIntervals(intervals);
        }

        /**
         * Determines if the evaluator can evaluate at the specified time.
         * @param time The time to use.
         * The value may not be null
         * @return true if the evaluator can evaluate at the specified time; otherwise, false.
         */
        @Override
        public boolean isAvailable(@Nonnull final JulianDate time)
        {
            return m_pointEvaluator.isAvailable(time);
        }

        /** 
         * Gets a value indicating whether the value returned by calls to evaluate is time-varying.
         * @return True if the value returned by calls to evaluate is time-varying. False if it is constant.
         */
        @Override
        public boolean getIsTimeVarying()
        {
            return m_pointEvaluator.getIsTimeVarying();
        }

        /** 
         * Gets a value indicating whether evaluate is thread safe.
         * @return True if evaluate is thread safe; otherwise, false.
         */
        @Override
        public boolean getIsThreadSafe()
        {
            return m_pointEvaluator.getIsThreadSafe();
        }

        @Override
        @Nonnull
        public Motion1<Double> evaluate(@Nonnull final JulianDate time, final int order)
        {
            // The requested order is forwarded to the point evaluator, but only the position value
            // is used below.
            final Motion1<Cartesian> pointMotion = m_pointEvaluator.evaluate(time, order);
            // For example, a position of (3, 4, 0) gives a magnitude of 5.
            final Spherical spherical = new Spherical(pointMotion.getValue());

            double result;
            switch(m_element)
            {
            case CLOCK:
                result = spherical.getClock();
                break;
            case CONE:
                result = spherical.getCone();
                break;
            case MAGNITUDE:
                result = spherical.getMagnitude();
                break;
            default:
                // Any element other than the three handled here fails at evaluation time, not when
                // the evaluator is built.
                throw new UnsupportedCaseException(Localization.getUnsupportedEnumerationValue());
            }

            // The result always holds only the value, at order zero, whatever order was requested.
            // No derivatives of the element are produced.
            return new Motion1<Double>(new Double[] { result });
        }
    }

}
