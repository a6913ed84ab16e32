package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Motion1;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.coordinates.KozaiIzsakMeanElement;
import agi.foundation.coordinates.KozaiIzsakMeanElements;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/**
 * Gets a specified element value in a set of extended Kozai-Izsak mean elements.
 *
 * @see agi.foundation.geometry.DynamicKozaiIzsakMeanElements
 */
public class ScalarKozaiIzsakMeanElement extends Scalar {
    /**
     * Create a new instance of the {@link agi.foundation.geometry.ScalarKozaiIzsakMeanElement} class.
     */
    public ScalarKozaiIzsakMeanElement() {
        
        // An empty model is created so the delegating property getters and setters below have a
        // target before any other setter runs.
        m_dynamicElements = new DynamicKozaiIzsakMeanElements();
    }

    /**
     * Create a new instance of the {@link agi.foundation.geometry.ScalarKozaiIzsakMeanElement} class using the specified dynamic Kozai-Izsak
     * mean elements.
     *
     * @param gravitationalParameter
     * The primary object's gravitational parameter in m^3/s^2.
     * @param orbitalPoint
     * The secondary object.
     * @param element
     * The element.
     * @param frame
     * The coordinate system in which the gravitational parameter and secondary object's position and velocity are defined.
     * @param j2ZonalHarmonicCoefficient
     * The Earth's j2 zonal harmonic coefficient.
     * @param referenceDistance
     * The Earth's reference distance in meters.
     */
    public ScalarKozaiIzsakMeanElement(
            double gravitationalParameter,
            Point orbitalPoint,
            @Nonnull KozaiIzsakMeanElement element,
            ReferenceFrame frame,
            double j2ZonalHarmonicCoefficient,
            double referenceDistance) {

        // The model constructor takes orbitalPoint before gravitationalParameter, which differs
        // from this constructor's own order. Keep the arguments matched when editing either
        // signature.
        m_dynamicElements = new DynamicKozaiIzsakMeanElements(orbitalPoint, gravitationalParameter, frame, j2ZonalHarmonicCoefficient, referenceDistance);
        m_element = element;
    }

    /**
     * Create a deep copy of another {@link agi.foundation.geometry.ScalarKozaiIzsakMeanElement} object.
     *
     * @param context
     * The object to copy.
     * @param copyContext
     * The context used to update references during the copy.
     */
    protected ScalarKozaiIzsakMeanElement(@Nonnull ScalarKozaiIzsakMeanElement context, @Nonnull CopyContext copyContext) {
        super(context, copyContext);
        // The model is remapped through the copy context, so shared references stay shared in the
        // copy. The element is an enum constant and is assigned directly.
        m_dynamicElements = copyContext.updateReference(context.m_dynamicElements);
        m_element = context.m_element;
    }

    /**
     * Creates a deep copy of this {@link agi.foundation.geometry.ScalarKozaiIzsakMeanElement} object.
     *
     * @param context
     * Optional argument for performing the clone.  This argument is used internally to preserve reference
     * relationships within the new object graph and in specifying controllable cloning behavior.  If this
     * method is called directly by client code, a new {@link agi.foundation.infrastructure.CopyContext} object
     * may be created by passing {@code null} for the {@code container} argument to the constructor.
     *
     * @return
     * A new object that is a copy of this instance.
     */
    public Object clone(CopyContext context) {
        return new ScalarKozaiIzsakMeanElement(this, context);
    }

    /**
     * Returns a value indicating whether this definition is the same as the definition of another
     * {@link agi.foundation.geometry.ScalarKozaiIzsakMeanElement} object.
     *
     * @param other
     * The other object to compare to this instance.
     *
     * @return
     * true if the specified instance has the same definition as this instance; false otherwise.
     */
    protected final boolean checkForSameDefinition(Scalar other) {
        ScalarKozaiIzsakMeanElement castOther = other instanceof agi.foundation.geometry.ScalarKozaiIzsakMeanElement ? (agi.foundation.geometry.ScalarKozaiIzsakMeanElement)other : null;
        return castOther != null
            && areSameDefinition(castOther.m_dynamicElements, m_dynamicElements)
            && areSameDefinition(m_element, castOther.m_element)
            && checkForSameDefinition(castOther);
    }

    /**
     * This is an exact class match, as in the overload above: subclasses compare unequal unless
     * they override this method.
     */
    protected boolean checkForSameDefinition(ScalarKozaiIzsakMeanElement other) {
        return other != null
            && other.getClass() == agi.foundation.geometry.ScalarKozaiIzsakMeanElement.class;
    }

    protected int computeCurrentDefinitionHashCode() {
        return agi.foundation.infrastructure.HashCode.combine(
            156641337,
            super.computeCurrentDefinitionHashCode(),
            agi.foundation.infrastructure.DefinitionalObject.getDefinitionHashCode(m_dynamicElements),
            agi.foundation.infrastructure.DefinitionalObject.getDefinitionHashCode(m_element));
    }

    /**
     * Only the model is enumerated, because the element is a plain enum value with nothing to
     * enumerate.
     */
    public void enumerateDependencies(DependencyEnumerator enumerator) {
        super.enumerateDependencies(enumerator);
        enumerator.enumerate(m_dynamicElements);
    }

    @Nonnull
    private KozaiIzsakMeanElement m_element = KozaiIzsakMeanElement.getDefault();


    /**
     * Gets the element in the set of extended Kozai-Izsak coordinates.
     */
    @Nonnull
    public final KozaiIzsakMeanElement getElement() {
        return m_element;
    }
    /**
     * Sets the element in the set of extended Kozai-Izsak coordinates.
     */
    public final void setElement(@Nonnull KozaiIzsakMeanElement value) {
        throwIfFrozen();

        m_element = value;
    }


    /**
     * Gets the coordinate system in which the gravitational parameter and secondary object's position and velocity are defined.
     */
    public final ReferenceFrame getFrame() {
        // The frame, orbital point, gravitational parameter, J2 coefficient and reference distance
        // are not stored on this object; they live on m_dynamicElements. These accessors therefore
        // throw NullPointerException after setDynamicElements(null), and a change made here is
        // seen by every holder of the same model.
        return m_dynamicElements.getFrame();
    }
    /**
     * Sets the coordinate system in which the gravitational parameter and secondary object's position and velocity are defined.
     */
    public final void setFrame(ReferenceFrame value) {
        // throwIfFrozen checks only this object's frozen state before the change is written into
        // the model.
        throwIfFrozen();

        m_dynamicElements.setFrame(value);
    }


    /**
     * Gets the secondary object.
     */
    public final Point getOrbitalPoint() {
        return m_dynamicElements.getOrbitalPoint();
    }
    /**
     * Sets the secondary object.
     */
    public final void setOrbitalPoint(Point value) {
        throwIfFrozen();

        m_dynamicElements.setOrbitalPoint(value);
    }


    /**
     * Gets the primary object's gravitational parameter in m^3/s^2.
     */
    public final double getGravitationalParameter() {
        return m_dynamicElements.getGravitationalParameter();
    }
    /**
     * Sets the primary object's gravitational parameter in m^3/s^2.
     */
    public final void setGravitationalParameter(double value) {
        throwIfFrozen();

        m_dynamicElements.setGravitationalParameter(value);
    }


    /**
     * Gets the Earth's j2 zonal harmonic coefficient.
     */
    public final double getJ2ZonalHarmonicCoefficient() {
        return m_dynamicElements.getJ2ZonalHarmonicCoefficient();
    }
    /**
     * Sets the Earth's j2 zonal harmonic coefficient.
     */
    public final void setJ2ZonalHarmonicCoefficient(double value) {
        throwIfFrozen();

        m_dynamicElements.setJ2ZonalHarmonicCoefficient(value);
    }


    /**
     * Gets the Earth's reference distance in meters.
     */
    public final double getReferenceDistance() {
        return m_dynamicElements.getReferenceDistance();
    }
    /**
     * Sets the Earth's reference distance in meters.
     */
    public final void setReferenceDistance(double value) {
        throwIfFrozen();

        m_dynamicElements.setReferenceDistance(value);
    }


    /**
     * Gets the dynamic model of Kozai-Izsak mean elements
     */
    public final DynamicKozaiIzsakMeanElements getDynamicElements() {
        return m_dynamicElements;
    }
    /**
     * Sets the dynamic model of Kozai-Izsak mean elements
     */
    public final void setDynamicElements(DynamicKozaiIzsakMeanElements value) {
        // Replacing the model replaces every delegated property too. Values set earlier through
        // setFrame and the other delegating setters stay with the old model and do not carry over.
        throwIfFrozen();

        m_dynamicElements = value;
    }
    /**
     * The dynamic model of Kozai-Izsak mean elements.
     */
    private DynamicKozaiIzsakMeanElements m_dynamicElements;

    /**
     * Gets an evaluator for the entire interaction graph.
     *
     * @param group
     * The evaluator group used to manage, query and interact with the newly created evaluator instances.
     *
     * @return
     * The evaluator which is used to request values from this object.
     */
    public ScalarEvaluator getEvaluator(EvaluatorGroup group) {
        if (group == null) {
            throw new ArgumentNullException("group");
        }
        // The model is validated first because the following checks read through it. Reversing the
        // order would turn a missing model into a NullPointerException instead of a property
        // error.
        agi.foundation.PropertyInvalidException.validateNonNull(getDynamicElements(), "DynamicElements");
        agi.foundation.PropertyInvalidException.validateNonNull(getOrbitalPoint(), "OrbitalPoint");
        agi.foundation.PropertyInvalidException.validateNonNull(getFrame(), "Frame");
        // The gravitational parameter must be strictly positive, while the reference distance may
        // be zero. The J2 coefficient is not checked at all.
        agi.foundation.PropertyInvalidException.validateGreaterThanZero(getGravitationalParameter(), "GravitationalParameter");
        agi.foundation.PropertyInvalidException.validateNonNegative(getReferenceDistance(), "ReferenceDistance");
        return group.createEvaluator(
            new agi.foundation.EvaluatorGroup.Callback0<ScalarKozaiIzsakMeanElement.Evaluator>(
                this, "createEvaluator", EvaluatorGroup.class) {
                public ScalarKozaiIzsakMeanElement.Evaluator invoke(EvaluatorGroup group) {
                    return ScalarKozaiIzsakMeanElement.this.createEvaluator(group);
                }
            });
    }


    @Nonnull
    private final Evaluator createEvaluator(@Nonnull EvaluatorGroup group) {
        // The element is read once here, so a later call to setElement does not change evaluators
        // that were already created.
        agi.foundation.Evaluator<KozaiIzsakMeanElements> elementsEvaluator = getDynamicElements().getEvaluator(group);
        return new Evaluator(group, elementsEvaluator, getElement());
    }

    /**
     * This evaluator wraps one model evaluator, which it owns and closes, and picks a single
     * element out of each evaluated set.
     */
    private static final class Evaluator extends ScalarEvaluator {
    
		public Evaluator(
			@Nonnull EvaluatorGroup group,
			@Nonnull agi.foundation.Evaluator<KozaiIzsakMeanElements> elementsEvaluator, 
			@Nonnull KozaiIzsakMeanElement element) {
					
			super(group);
	
			if (elementsEvaluator == null) {
				throw new ArgumentNullException("elementsEvaluator");
			}
	
			m_elementsEvaluator = elementsEvaluator;
			// Only elementsEvaluator is checked for null; element is stored as given.
			m_element = element;
		}
	
		private Evaluator(@Nonnull ScalarKozaiIzsakMeanElement.Evaluator context, @Nonnull CopyContext copyContext) {
			super(context, copyContext);
	
			m_elementsEvaluator = context.m_elementsEvaluator;
			m_element = context.m_element;
			updateEvaluatorReferences(copyContext);
		}
	
		public void updateEvaluatorReferences(CopyContext copyContext) {
			m_elementsEvaluator = copyContext.updateReference(m_elementsEvaluator);
		}
	
		/**
		 * Creates a deep copy of this {@link agi.foundation.geometry.ScalarKozaiIzsakMeanElement.Evaluator} object.
		 *
		 * @param context
		 * Optional argument for performing the clone.  This argument is used internally to preserve reference
		 * relationships within the new object graph and in specifying controllable cloning behavior.  If this
		 * method is called directly by client code, a new {@link agi.foundation.infrastructure.CopyContext} object
		 * may be created by passing {@code null} for the {@code container} argument to the constructor.
		 *
		 * @return
		 * A new object that is a copy of this instance.
		 */
		public Object clone(CopyContext context) {
			return new ScalarKozaiIzsakMeanElement.Evaluator(this, context);
		}

		
		protected void dispose(boolean disposing) {
			// Repeated disposal is a no-op, and the model evaluator is closed only when disposing
			// is true.
			if (!m_isDisposed && disposing) {
				m_isDisposed = true;
				
    	    	m_elementsEvaluator.close();		
    	    	
			}
		}
	
		/**
		 * This default is always overwritten by both constructors.
		 */
		@Nonnull
        private KozaiIzsakMeanElement m_element = KozaiIzsakMeanElement.getDefault();
		private boolean m_isDisposed;
		@Nonnull
		private agi.foundation.Evaluator<KozaiIzsakMeanElements> m_elementsEvaluator;
		
		/**
		 * Availability, time variation and thread safety come entirely from the model evaluator;
		 * the selected element has no effect on them.
		 */
		public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection timeIntervalsCollectionToIntersect) {
			return m_elementsEvaluator.getAvailabilityIntervals(timeIntervalsCollectionToIntersect);
		}
	
		public boolean isAvailable(@Nonnull JulianDate date) {
			return m_elementsEvaluator.isAvailable(date);			
		}
		
		public boolean getIsTimeVarying() {
			return m_elementsEvaluator.getIsTimeVarying();
		}
	
		public boolean getIsThreadSafe() {
			return m_elementsEvaluator.getIsThreadSafe();
		}


		@Override
		public Double evaluate(@Nonnull JulianDate date) {
			KozaiIzsakMeanElements dynamicElements = m_elementsEvaluator.evaluate(date);

			switch (m_element) {
	  			// Base elements
	  			case ARGUMENT_OF_LATITUDE:
	  				return dynamicElements.getArgumentOfLatitude();

	  			case INCLINATION:
	  				return dynamicElements.getInclination();

	  			case RADIAL_VELOCITY:
	  				return dynamicElements.getRadialVelocity();

	  			case RADIUS:
	  				return dynamicElements.getRadius();

	  			case RIGHT_ASCENSION_OF_ASCENDING_NODE:
	  				return dynamicElements.getRightAscensionOfAscendingNode();

	  			case SEMILATUS_RECTUM:
	  				return dynamicElements.getSemilatusRectum();
	
				// Computed elements
				case ECCENTRIC_ANOMALY:
			        return dynamicElements.computeEccentricAnomaly();

				case ECCENTRICITY:
			        return dynamicElements.computeEccentricity();

				case MEAN_ANOMALY:
			        return dynamicElements.computeMeanAnomaly();

				case OSCULATING_RADIUS_OF_APOAPSIS:
			        return dynamicElements.computeOsculatingRadiusOfApoapsis();

				case OSCULATING_RADIUS_OF_PERIAPSIS:
			        return dynamicElements.computeOsculatingRadiusOfPeriapsis();

				case SEMIMAJOR_AXIS:
			        return dynamicElements.computeSemimajorAxis();

				case TRUE_ANOMALY:
			        return dynamicElements.computeTrueAnomaly();
	
				// Any element constant not listed above lands here and throws, so a new
				// KozaiIzsakMeanElement value needs its own case.
				default:
					throw new agi.foundation.UnsupportedCaseException(agi.foundation.Localization.getElementNotModeled());
			}
		}

        @Nonnull
        @Override
        public Motion1<Double> evaluate(@Nonnull JulianDate date, int order) {
            // Eval does not return derivatives for KozaiIzsakMeanElement.
            Motion1<Double> motion = new Motion1<Double>(new Double[] { evaluate(date) });
            // The requested order is ignored and the result always has order 0. A
            // ScalarInverseTangent built on this scalar therefore also gets order 0, because it
            // takes the minimum of its input orders.
            return motion;
        }
	}
	


}
