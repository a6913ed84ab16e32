package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Localization;
import agi.foundation.Motion1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.UnsupportedCaseException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.coordinates.DelaunayElement;
import agi.foundation.coordinates.DelaunayElements;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/**
 * A scalar corresponding to one of the Delaunay elements.
 *
 */
public class ScalarDelaunayElement extends Scalar
{
    //
    // Construction.
    //

    /**
     * Initializes a new instance.
     */
    public ScalarDelaunayElement()
    {
        // The default constructor creates an empty elements holder so the frame, point and gravity
        // setters have something to delegate to.
        m_dynamicElements = new DynamicDelaunayElements();
    }

    /**
     * Initializes a new instance with the gravitational parameter, the orbital point of the Delaunay elements, the
     * element of interest, and the frame in which the elements are calculated.
     * 
     * @param gravitationalParameter the gravitational parameter to use when computing the element
     * @param orbitalPoint the orbital point for the Delaunay elements
     * @param element the element of interest
     * @param frame the frame in which the elements are calculated
     */
    public ScalarDelaunayElement(double gravitationalParameter, Point orbitalPoint,
            @Nonnull
            DelaunayElement element, ReferenceFrame frame)
    {
        m_dynamicElements = new DynamicDelaunayElements(orbitalPoint,
                gravitationalParameter, frame);
        m_element = element;
    }

    protected ScalarDelaunayElement(
            @Nonnull
            ScalarDelaunayElement elementScalar, @Nonnull
            CopyContext context)
    {
        super(elementScalar, context);

        // The elements holder is remapped through the copy context. m_element is an enum value, so
        // it is copied as is.
        m_dynamicElements = context
                .updateReference(elementScalar.m_dynamicElements);
        m_element = elementScalar.m_element;
    }

    //
    // Object.
    //

    @Override
    public Object clone(CopyContext context)
    {
        return new ScalarDelaunayElement(this, context);
    }

    //
    // DefinitionalObject.
    //

    @Override
    final protected boolean checkForSameDefinition(Scalar scalar)
    {
        ScalarDelaunayElement element = scalar instanceof ScalarDelaunayElement ? (ScalarDelaunayElement) scalar
                : null;

        // Both the elements definition and the selected element must match, along with the exact
        // type.
        return element != null
                && DefinitionalObject.areSameDefinition(element.m_dynamicElements,
                        m_dynamicElements)
                && DefinitionalObject.areSameDefinition(m_element, element.m_element)
                && checkForSameDefinition(element);
    }

    protected boolean checkForSameDefinition(ScalarDelaunayElement scalar)
    {
        // This is an exact class match, so a subclass must override it to compare any state it
        // adds.
        return scalar != null && scalar.getClass() == ScalarDelaunayElement.class;
    }

    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        return HashCode.combine(645139669, super.computeCurrentDefinitionHashCode(),
                DefinitionalObject.getDefinitionHashCode(m_dynamicElements),
                DefinitionalObject.getDefinitionHashCode(m_element));
    }

    //
    // DependentObject.
    //

    @Override
    public void enumerateDependencies(DependencyEnumerator enumerator)
    {
        super.enumerateDependencies(enumerator);
        // Only the elements holder is a dependency. The selected element is a plain enum value.
        enumerator.enumerate(m_dynamicElements);
    }

    //
    // ScalarDelaunayElement properties.
    //

    /**
     * Gets the Delaunay element for which the evaluator returns the value.
     * @return The Delaunay element constant.
     */
    @Nonnull
    public final DelaunayElement getElement()
    {
        return m_element;
    }

    /**
     * Sets the Delaunay element for which the evaluator returns the value.
     */
    public final void setElement(
            @Nonnull
            DelaunayElement value)
    {
        throwIfFrozen();
        m_element = value;
    }

    /**
     * Gets the frame in which the Delaunay elements are calculated.
     * @return A ReferenceFrame representing which the Delaunay elements are calculated.
     */
    public final ReferenceFrame getFrame()
    {
        // The frame, point and gravity accessors all delegate to m_dynamicElements. They fail if
        // setDynamicElements was given null, which getEvaluator reports first.
        return m_dynamicElements.getFrame();
    }

    /**
     * Sets the frame in which the Delaunay elements are calculated.
     */
    public final void setFrame(ReferenceFrame value)
    {
        throwIfFrozen();
        // This mutates the shared holder. Anyone holding the object returned by getDynamicElements
        // sees the change, and only this object's frozen state is checked.
        m_dynamicElements.setFrame(value);
    }

    /**
     * Gets the orbital point used to calculate the Delaunay elements.
     * @return The orbital point used to calculate the Delaunay elements.
     */
    public final Point getOrbitalPoint()
    {
        return m_dynamicElements.getOrbitalPoint();
    }

    /**
     * Sets the orbital point used to calculate the Delaunay elements.
     */
    public final void setOrbitalPoint(Point value)
    {
        throwIfFrozen();
        m_dynamicElements.setOrbitalPoint(value);
    }

    /**
     * Gets the gravitational parameter used when computing the element.
     * @return The gravitational parameter.
     */
    public final double getGravitationalParameter()
    {
        return m_dynamicElements.getGravitationalParameter();
    }

    /**
     * Sets the gravitational parameter used when computing the element.
     */
    public final void setGravitationalParameter(double value)
    {
        throwIfFrozen();
        m_dynamicElements.setGravitationalParameter(value);
    }

    /**
     * Gets the dynamic Delaunay elements, which can change based on a provided orbital elements, gravitational parameter
     *          and reference frame.
     * @return The dynamic Delaunay elements.
     */
    public final DynamicDelaunayElements getDynamicElements()
    {
        return m_dynamicElements;
    }

    /**
     * Sets the dynamic Delaunay elements, which can change based on a provided orbital elements, gravitational parameter
     *          and reference frame.
     */
    public final void setDynamicElements(DynamicDelaunayElements value)
    {
        // Replacing the holder discards the frame, point and gravity set earlier through this
        // object's setters.
        throwIfFrozen();
        m_dynamicElements = value;
    }

    //
    // Scalar.
    //

    @Override
    public ScalarEvaluator getEvaluator(
            EvaluatorGroup group)
    {
        if (group == null)
            throw new ArgumentNullException("group");

        // The holder is checked first, because the next three checks read through it.
        PropertyInvalidException.validateNonNull(getDynamicElements(),
                "DynamicElements");
        PropertyInvalidException.validateNonNull(getOrbitalPoint(), "OrbitalPoint");
        PropertyInvalidException.validateNonNull(getFrame(), "Frame");
        // A zero or negative gravitational parameter is rejected before any evaluator is built.
        PropertyInvalidException.validateGreaterThanZero(getGravitationalParameter(),
                "GravitationalParameter");

        return group.createEvaluator(new EvaluatorGroup.Callback0<Evaluator>(this,
                "createEvaluator", EvaluatorGroup.class)
        {
            @Override
            public Evaluator invoke(EvaluatorGroup g)
            {
                return ScalarDelaunayElement.this.createEvaluator(g);
            }
        });
    }

    @Nonnull
    private final Evaluator createEvaluator(@Nonnull EvaluatorGroup group)
    {
        agi.foundation.Evaluator<DelaunayElements> elementsEvaluator = getDynamicElements()
                .getEvaluator(group);
        // The element is captured at creation. Calling setElement afterward does not change an
        // existing evaluator.
        return new Evaluator(group, elementsEvaluator, getElement());
    }

    //
    // Private fields.
    //

    private DynamicDelaunayElements m_dynamicElements;

    @Nonnull
    private DelaunayElement m_element = DelaunayElement.getDefault();

    private static final class Evaluator extends ScalarEvaluator
    {
        public Evaluator(@Nonnull EvaluatorGroup group,
                @Nonnull
                agi.foundation.Evaluator<DelaunayElements> elementsEvaluator,
                @Nonnull
                DelaunayElement element)
        {
            super(group);

            if (elementsEvaluator == null)
                throw new ArgumentNullException("elementsEvaluator");

            m_elementsEvaluator = elementsEvaluator;
            m_element = element;
        }

        private Evaluator(@Nonnull Evaluator source, @Nonnull CopyContext context)
        {
            super(source, context);

            m_elementsEvaluator = source.m_elementsEvaluator;
            m_element = source.m_element;

            updateEvaluatorReferences(context);
        }

        @Override
        public void updateEvaluatorReferences(CopyContext context)
        {
            // Only the child evaluator needs remapping. The element is an immutable enum value.
            m_elementsEvaluator = context
                    .updateReference(m_elementsEvaluator);

        }

        @Override
        public Object clone(CopyContext context)
        {
            return new Evaluator(this, context);
        }

        @Override
        protected void dispose(boolean disposing)
        {
            if (m_isDisposed || !disposing)
                return;

            m_isDisposed = true;

            // The child elements evaluator is owned and closed here, and only once.
            m_elementsEvaluator.close();
        }

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(
                TimeIntervalCollection requestedIntervals)
        {
            return m_elementsEvaluator.getAvailabilityIntervals(requestedIntervals);
        }

        @Override
        public boolean isAvailable(@Nonnull JulianDate time)
        {
            return m_elementsEvaluator.isAvailable(time);
        }

        @Override
        public boolean getIsTimeVarying()
        {
            return m_elementsEvaluator.getIsTimeVarying();
        }

        @Override
        public boolean getIsThreadSafe()
        {
            return m_elementsEvaluator.getIsThreadSafe();
        }

        @Override
        public Double evaluate(@Nonnull JulianDate time)
        {
            DelaunayElements elements = m_elementsEvaluator.evaluate(time);

            // Each case returns one field of the evaluated Delaunay set.
            switch (m_element)
            {

                case ANGULAR_MOMENTUM:
                    return elements.getAngularMomentum();

                case ANGULAR_MOMENTUM_ALONG_Z:
                    return elements.getAngularMomentumAlongZ();

                case ARGUMENT_OF_PERIAPSIS:
                    return elements.getArgumentOfPeriapsis();

                case MEAN_ANOMALY:
                    return elements.getMeanAnomaly();

                case RIGHT_ASCENSION_OF_ASCENDING_NODE:
                    return elements.getRightAscensionOfAscendingNode();

                case SQUARE_ROOT_GRAVITY_SEMIMAJOR_AXIS:
                    return elements.getSquareRootGravitySemimajorAxis();

            }

            // This is reached only for an element value with no case above.
            throw new UnsupportedCaseException(Localization.getElementNotModeled());
        }

        @Override
        @Nonnull
        public Motion1<Double> evaluate(@Nonnull JulianDate time, int derivativeOrder)
        {
            // The derivative order is ignored. The result always has order zero and holds only the
            // current value, whatever was requested.
            return new Motion1<Double>(new Double[] { evaluate(time) });
        }

        /**
         * This default is overwritten by both constructors.
         */
        @Nonnull
        private DelaunayElement m_element = DelaunayElement.getDefault();

        private boolean m_isDisposed;

        @Nonnull
        private agi.foundation.Evaluator<DelaunayElements> m_elementsEvaluator;
    }
}
