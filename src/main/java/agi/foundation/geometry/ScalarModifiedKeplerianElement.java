/*
 * Turns one chosen orbital element of a point, taken in a reference frame about a body with a
 * given gravitational parameter, into a scalar over time. The point, frame and gravitational
 * parameter are stored in a DynamicModifiedKeplerianElements object, and their accessors here read
 * and write that object rather than fields of their own. getEvaluator validates those settings,
 * then has the group build an Evaluator from the element set's evaluator and the chosen element.
 * At each instant the Evaluator evaluates the whole element set and picks out the requested
 * element. Several elements come from compute calls, and semimajor axis is the reciprocal of the
 * inverse semimajor axis. Only the value is produced, with no derivatives.
 */
package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Localization;
import agi.foundation.Motion1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.UnsupportedCaseException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.coordinates.KeplerianElement;
import agi.foundation.coordinates.ModifiedKeplerianElements;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/** Creates a Motion (order zero) scalar that defines a Keplerian element. */
public class ScalarModifiedKeplerianElement extends Scalar {
    public ScalarModifiedKeplerianElement() {
        // The element set comes from its no-argument constructor and the element from the field's
        // default, so a point, a frame and a positive gravitational parameter must still be
        // supplied before getEvaluator.
        m_dynamicElements = new DynamicModifiedKeplerianElements();
    }

    @SuppressWarnings("WeakerAccess")
    public ScalarModifiedKeplerianElement(double gravitationalParameter, Point orbitalPoint, @Nonnull KeplerianElement element, ReferenceFrame frame) {
        // The element set takes the point before the gravitational parameter, the reverse of this
        // constructor's parameter order.
        m_dynamicElements = new DynamicModifiedKeplerianElements(orbitalPoint, gravitationalParameter, frame);
        m_element = element;
    }

    @SuppressWarnings("ConstantConditions")
    protected ScalarModifiedKeplerianElement(
            @SuppressWarnings("NullableProblems") /*Not null*/ @Nonnull ScalarModifiedKeplerianElement value,
            @SuppressWarnings("NullableProblems") /*Not null*/ @Nonnull CopyContext context) {
        super(value, context);

        // The element set is remapped through the copy context, while the chosen element, an enum
        // constant, is copied as is.
        m_dynamicElements = context.updateReference(value.m_dynamicElements);
        m_element = value.m_element;
    }

    @Override
    public Object clone(CopyContext context) {
        return new ScalarModifiedKeplerianElement(this, context);
    }

    @Override
    protected final boolean checkForSameDefinition(Scalar other) {
        ScalarModifiedKeplerianElement typed = other instanceof ScalarModifiedKeplerianElement ? (ScalarModifiedKeplerianElement) other : null;
        // Compares the element set and the chosen element, then hands off to the typed overload
        // that a subclass may extend.
        return typed != null && areSameDefinition(typed.m_dynamicElements, m_dynamicElements) && areSameDefinition(m_element, typed.m_element) && checkForSameDefinition(typed);
    }

    @SuppressWarnings("UnusedParameters")
    protected boolean checkForSameDefinition(ScalarModifiedKeplerianElement other) {
        // Requires the exact runtime class, so a subclass that does not override this never
        // matches.
        return other != null && other.getClass() == ScalarModifiedKeplerianElement.class;
    }

    @Override
    protected int computeCurrentDefinitionHashCode() {
        // Hashes the element set and the chosen element, the same pair that checkForSameDefinition
        // compares.
        return HashCode.combine(984397368, super.computeCurrentDefinitionHashCode(), DefinitionalObject.getDefinitionHashCode(m_dynamicElements), DefinitionalObject.getDefinitionHashCode(m_element));
    }

    @Override
    public void enumerateDependencies(DependencyEnumerator enumerator) {
        super.enumerateDependencies(enumerator);
        // Only the element set is enumerated, because it holds the point and frame; the chosen
        // element is a constant.
        enumerator.enumerate(m_dynamicElements);
    }

    /**
     * The field initializer gives the no-argument constructor a valid element choice.
     */
    @Nonnull private KeplerianElement m_element = KeplerianElement.getDefault();

    /**
    Gets the fundamental and modified Keplerian element to obtain.
     */
    @SuppressWarnings("WeakerAccess")
    @Nonnull public final KeplerianElement getElement() {
        return m_element;
    }

    /**
    Sets the fundamental and modified Keplerian element to obtain.
     */
    @SuppressWarnings("WeakerAccess")
    public final void setElement(@Nonnull KeplerianElement value) {
        throwIfFrozen();
        m_element = value;
    }

    /**
    Gets the reference frame for all of the Keplerian elements.
     */
    @SuppressWarnings("WeakerAccess")
    public final ReferenceFrame getFrame() {
        // Reads through to the element set, so replacing the set with setDynamicElements changes
        // what this returns. If the set is null, this throws NullPointerException.
        return m_dynamicElements.getFrame();
    }

    /**
    Sets the reference frame for all of the Keplerian elements.
     */
    @SuppressWarnings("WeakerAccess")
    public final void setFrame(ReferenceFrame value) {
        throwIfFrozen();
        // Writes into the held element set, so any other holder of the same set sees the new
        // frame.
        m_dynamicElements.setFrame(value);
    }

    /**
    Gets the Point which orbits the central body.
     */
    @SuppressWarnings("WeakerAccess")
    public final Point getOrbitalPoint() {
        return m_dynamicElements.getOrbitalPoint();
    }

    /**
    Sets the Point which orbits the central body.
     */
    @SuppressWarnings("WeakerAccess")
    public final void setOrbitalPoint(Point value) {
        throwIfFrozen();
        // Like the frame setter, this changes the shared element set in place.
        m_dynamicElements.setOrbitalPoint(value);
    }

    /**
    Gets the standard gravitational parameter of the principle gravitating body about which the point is about.
     */
    @SuppressWarnings("WeakerAccess")
    public final double getGravitationalParameter() {
        return m_dynamicElements.getGravitationalParameter();
    }

    /**
    Sets the standard gravitational parameter of the principle gravitating body about which the point is about.
     */
    @SuppressWarnings("WeakerAccess")
    public final void setGravitationalParameter(double value) {
        throwIfFrozen();
        // Stored in the element set; getEvaluator requires the value to be greater than zero.
        m_dynamicElements.setGravitationalParameter(value);
    }

    /**
     * Backing store for frame, point and gravitational parameter. It may be set to null, which
     * getEvaluator rejects.
     */
    private DynamicModifiedKeplerianElements m_dynamicElements;

    /**
    Gets the DynamicModifiedKeplerianElements to track.
     */
    @SuppressWarnings("WeakerAccess")
    public final DynamicModifiedKeplerianElements getDynamicElements() {
        return m_dynamicElements;
    }

    /**
    Sets the DynamicModifiedKeplerianElements to track.
     */
    @SuppressWarnings("WeakerAccess")
    public final void setDynamicElements(DynamicModifiedKeplerianElements value) {
        throwIfFrozen();
        m_dynamicElements = value;
    }

    @Override
    public ScalarEvaluator getEvaluator(final EvaluatorGroup group) {
        if (group == null) {
            throw new ArgumentNullException("group");
        }

        // The element set is checked first because the next three getters read through it, and
        // they would throw NullPointerException if it were null.
        PropertyInvalidException.validateNonNull(getDynamicElements(), "DynamicElements");
        PropertyInvalidException.validateNonNull(getOrbitalPoint(), "OrbitalPoint");
        PropertyInvalidException.validateNonNull(getFrame(), "Frame");
        // Zero and negative values fail; for example, 0.0 is rejected.
        PropertyInvalidException.validateGreaterThanZero(getGravitationalParameter(), "GravitationalParameter");

        return group.createEvaluator(new EvaluatorGroup.Callback0<Evaluator>(this, "createEvaluator", EvaluatorGroup.class) {
            @Override
            public Evaluator invoke(EvaluatorGroup evaluatorGroup) {
                return ScalarModifiedKeplerianElement.this.createEvaluator(evaluatorGroup);
            }
        });
    }

    @Nonnull private Evaluator createEvaluator(@Nonnull EvaluatorGroup group) {
        // The element set builds its own evaluator in the same group; the new Evaluator only reads
        // its output.
        agi.foundation.Evaluator<ModifiedKeplerianElements> elementsEvaluator = getDynamicElements().getEvaluator(group);
        // The chosen element is fixed here, so a later setElement call does not change an
        // evaluator already built.
        return new Evaluator(group, elementsEvaluator, getElement());
    }

    private static final class Evaluator extends ScalarEvaluator {
        private boolean m_isDisposed;

        public Evaluator(@Nonnull EvaluatorGroup group, @Nonnull agi.foundation.Evaluator<ModifiedKeplerianElements> elementsEvaluator, @Nonnull KeplerianElement element) {
            super(group);
            // Only the elements evaluator is null-checked; the element argument is stored
            // unchecked.
            if (elementsEvaluator == null) {
                throw new ArgumentNullException("elementsEvaluator");
            }

            m_elementsEvaluator = elementsEvaluator;
            m_element = element;
        }

        @SuppressWarnings("ConstantConditions")
        private Evaluator(@SuppressWarnings("NullableProblems") /*Not null*/ @Nonnull Evaluator other, @SuppressWarnings("NullableProblems") /*Not null*/ @Nonnull CopyContext context) {
            super(other, context);

            m_elementsEvaluator = other.m_elementsEvaluator;
            m_element = other.m_element;

            // The source's elements evaluator is copied first, then replaced by its counterpart in
            // the copy context.
            updateEvaluatorReferences(context);
        }

        @Override
        public void updateEvaluatorReferences(CopyContext context) {
            m_elementsEvaluator = context.updateReference(m_elementsEvaluator);
        }

        @Override
        public Object clone(CopyContext context) {
            return new Evaluator(this, context);
        }

        @Nonnull private KeplerianElement m_element = KeplerianElement.getDefault();

        @Nonnull private agi.foundation.Evaluator<ModifiedKeplerianElements> m_elementsEvaluator;

        @Override
        protected void dispose(boolean disposing) {
        	// m_isDisposed is set only on an explicit dispose, so the elements evaluator is closed
        	// at most once, and a call with disposing false does nothing.
        	if (!m_isDisposed)
        	{
        		if (disposing)
        		{
        			m_isDisposed = true;
        		
        			m_elementsEvaluator.close();
        		}
        	}
        }

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection result) {
            // This evaluator only selects from the element set, so availability, time variation
            // and thread safety are all taken directly from the elements evaluator.
            return m_elementsEvaluator.getAvailabilityIntervals(result);
        }

        @Override
        public boolean isAvailable(@Nonnull JulianDate instant) {
            return m_elementsEvaluator.isAvailable(instant);
        }

        @Override
        public boolean getIsTimeVarying() {
            return m_elementsEvaluator.getIsTimeVarying();
        }

        @Override
        public boolean getIsThreadSafe() {
            return m_elementsEvaluator.getIsThreadSafe();
        }

        @Override
        public Double evaluate(@Nonnull JulianDate when) {
            // Each call evaluates the whole element set, even though only one element is returned.
            ModifiedKeplerianElements elements = m_elementsEvaluator.evaluate(when);

            // Each case maps one KeplerianElement either to a stored value or to one computed from
            // stored values. Any constant not listed here throws UnsupportedCaseException.
            switch (m_element) {
                case TRUE_ANOMALY:
                    return elements.getTrueAnomaly();
                case ARGUMENT_OF_PERIAPSIS:
                    return elements.getArgumentOfPeriapsis();
                case INCLINATION:
                    return elements.getInclination();
                case RIGHT_ASCENSION_OF_ASCENDING_NODE:
                    return elements.getRightAscensionOfAscendingNode();
                case ECCENTRICITY:
                    return elements.computeEccentricity();
                case SEMIMAJOR_AXIS:
                    // Reciprocal of the stored inverse. For example, an inverse of 2.5e-7 gives
                    // 4.0e6 in the same length unit. A negative inverse gives a negative axis, and
                    // zero gives an infinite result under double division.
                    return 1.0 / elements.getInverseSemimajorAxis();
                case INVERSE_SEMIMAJOR_AXIS:
                    return elements.getInverseSemimajorAxis();
                case RADIUS_OF_PERIAPSIS:
                    return elements.getRadiusOfPeriapsis();
                case RADIUS_OF_APOAPSIS:
                    return elements.computeRadiusOfApoapsis();
                case PERIOD:
                    return elements.computePeriod();
                case MEAN_ANOMALY:
                    return elements.computeMeanAnomaly();
                default:
                    throw new UnsupportedCaseException(Localization.getElementNotModeled());
            }
        }

        @Nonnull
        @Override
        public Motion1<Double> evaluate(@Nonnull JulianDate when, int order) {
            // Wraps the single value in a one-element motion whatever order is requested, so
            // callers receive no derivative entries.
            return new Motion1<Double>(new Double[] { evaluate(when) });
        }
    }
}
