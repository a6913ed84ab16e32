package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Motion1;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArrayConverter;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/**
 * Gets the angle in the xy-plane between the positive x-axis and the vector {@code (x,y)}.
 * The angle is reported in radians.
 * The values range from {@code -Pi} to {@code Pi}.
 */
public class ScalarInverseTangent extends Scalar {
    /**
     * Create a new instance of the {@link agi.foundation.geometry.ScalarInverseTangent} class.
     */
    public ScalarInverseTangent() {
        
        // License validation runs on every construction path that goes through this constructor;
        // the two-scalar constructor reaches it through this(), while the copy constructor calls
        // super directly and does not.
        agi.foundation.ComponentLibrary.getCore().validateLicense();

        
    }

    /**
     * Create a new instance of the {@link agi.foundation.geometry.ScalarInverseTangent} class using the specified {@link agi.foundation.geometry.Scalar}
     * instances that represent {@code x} and {@code y}.
     *
     * @param scalarY
     * the scalar instance that represents {@code y}
     *
     * @param scalarX
     * the scalar instance that represents {@code x}
     */
    public ScalarInverseTangent(Scalar scalarY, Scalar scalarX) {
        // The arguments are taken y first, matching Math.atan2(y, x). Swapping them mirrors the
        // angle about the line y = x, so (x, y) = (1, 0) would give Pi/2 instead of 0.
        this();
        m_scalarX = scalarX;
        m_scalarY = scalarY;
    }

    /**
     * Create a deep copy of another {@link agi.foundation.geometry.ScalarInverseTangent} object.
     *
     * @param context
     * The object to copy.
     * @param copyContext
     * The context used to update references during the copy.
     */
    protected ScalarInverseTangent(@Nonnull ScalarInverseTangent context, @Nonnull CopyContext copyContext) {
        super(context, copyContext);
        m_scalarX = copyContext.updateReference(context.m_scalarX);
        m_scalarY = copyContext.updateReference(context.m_scalarY);
    }

    /**
     * Creates a deep copy of this {@link agi.foundation.geometry.ScalarInverseTangent} object.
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
        return new ScalarInverseTangent(this, context);
    }

    /**
     * Returns a value indicating whether this definition is the same as the definition of another
     * {@link agi.foundation.geometry.ScalarInverseTangent} object.
     *
     * @param other
     * The other object to compare to this instance.
     *
     * @return
     * true if the specified instance has the same definition as this instance; false otherwise.
     */
    protected final boolean checkForSameDefinition(Scalar other) {
        ScalarInverseTangent castOther = other instanceof agi.foundation.geometry.ScalarInverseTangent ? (agi.foundation.geometry.ScalarInverseTangent)other : null;
        return castOther != null
            && areSameDefinition(m_scalarX, castOther.m_scalarX)
            && areSameDefinition(m_scalarY, castOther.m_scalarY)
            && checkForSameDefinition(castOther);
    }

    /**
     * This matches only the exact class, so a subclass compares unequal unless it overrides this
     * overload and compares its own state.
     */
    protected boolean checkForSameDefinition(ScalarInverseTangent other) {
        return other != null
            && other.getClass() == agi.foundation.geometry.ScalarInverseTangent.class;
    }

    protected int computeCurrentDefinitionHashCode() {
        return agi.foundation.infrastructure.HashCode.combine(
            639752237,
            super.computeCurrentDefinitionHashCode(),
            agi.foundation.infrastructure.DefinitionalObject.getDefinitionHashCode(m_scalarX),
            agi.foundation.infrastructure.DefinitionalObject.getDefinitionHashCode(m_scalarY));
    }

    /**
     * Both input scalars are reported, so enumerating this definition reaches the x and y inputs
     * as well.
     */
    public void enumerateDependencies(DependencyEnumerator enumerator) {
        super.enumerateDependencies(enumerator);
        enumerator.enumerate(m_scalarX);
        enumerator.enumerate(m_scalarY);
    }

    private Scalar m_scalarX;


    /**
     * Gets the scalar instance that represents {@code x}.
     *
     * @return
     * the scalar instance that represents {@code x}
     */
    public final Scalar getScalarX() {
        return m_scalarX;
    }
    /**
     * Sets the scalar instance that represents {@code x}.
     *
     * @param value
     * the scalar instance that represents {@code x}
     */
    public final void setScalarX(Scalar value) {
        throwIfFrozen();

        m_scalarX = value;
    }
    private Scalar m_scalarY;


    /**
     * Gets the scalar instance that represents {@code y}.
     *
     * @return
     * the scalar instance that represents {@code y}
     */
    public final Scalar getScalarY() {
        return m_scalarY;
    }
    /**
     * Sets the scalar instance that represents {@code y}.
     *
     * @param value
     * the scalar instance that represents {@code y}
     */
    public final void setScalarY(Scalar value) {
        throwIfFrozen();

        m_scalarY = value;
    }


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
        // Both inputs are checked before the group runs the callback. A missing scalar is then
        // reported as a property error when the evaluator is requested, not as a null dereference
        // inside createEvaluator.
        agi.foundation.PropertyInvalidException.validateNonNull(getScalarX(), "ScalarX");
        agi.foundation.PropertyInvalidException.validateNonNull(getScalarY(), "ScalarY");
        return group.createEvaluator(
            new agi.foundation.EvaluatorGroup.Callback0<ScalarEvaluator>(
                this, "createEvaluator", EvaluatorGroup.class) {
                public ScalarEvaluator invoke(EvaluatorGroup group) {
                    return ScalarInverseTangent.this.createEvaluator(group);
                }
            });
    }


    @Nonnull
    private final ScalarEvaluator createEvaluator(@Nonnull EvaluatorGroup group) {
        // The child evaluators come from the same group, so the group manages them alongside this
        // one.
        ScalarEvaluator xEvaluator = m_scalarX.getEvaluator(group);
        ScalarEvaluator yEvaluator = m_scalarY.getEvaluator(group);
        return new Evaluator(group, xEvaluator, yEvaluator);
    }

    /**
     * This evaluator owns its two child evaluators: dispose closes both, and a copy remaps both
     * through the copy context.
     */
    private static final class Evaluator extends ScalarEvaluator {
    
		public Evaluator(
			@Nonnull EvaluatorGroup group,
			@Nonnull ScalarEvaluator xEvaluator,
			@Nonnull ScalarEvaluator yEvaluator) {
					
			super(group);
	
			if (xEvaluator == null) {
				throw new ArgumentNullException("xEvaluator");
			}
	
			
	
			if (yEvaluator == null) {
				throw new ArgumentNullException("yEvaluator");
			}
	
			m_xEvaluator = xEvaluator;
			
	
			m_yEvaluator = yEvaluator;
		}
	
		/**
		 * The fields are first set to the source's evaluators and then remapped by
		 * updateEvaluatorReferences, so the copy points at whatever the context maps them to.
		 */
		private Evaluator(@Nonnull Evaluator context, @Nonnull CopyContext copyContext) {
			super(context, copyContext);
	
			m_xEvaluator = context.m_xEvaluator;
			
	
			m_yEvaluator = context.m_yEvaluator;
			updateEvaluatorReferences(copyContext);
		}
	
		public void updateEvaluatorReferences(CopyContext copyContext) {
			m_xEvaluator = copyContext.updateReference(m_xEvaluator);
			
	
			m_yEvaluator = copyContext.updateReference(m_yEvaluator);
		}
	
		/**
		 * Creates a deep copy of this {@link agi.foundation.geometry.ScalarInverseTangent.Evaluator} object.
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
			return new Evaluator(this, context);
		}

		
		protected void dispose(boolean disposing) {
			// The flag makes repeated disposal a no-op, and the children are closed only when
			// disposing is true.
			if (!m_isDisposed && disposing) {
				m_isDisposed = true;
				
    	    	m_xEvaluator.close();		
    	    	
    	    	m_yEvaluator.close();		
    	    	
			}
		}
	
		private boolean m_isDisposed;
		@Nonnull
		private ScalarEvaluator m_xEvaluator;
		@Nonnull
		private ScalarEvaluator m_yEvaluator;
		
		/**
		 * A value is available only where both inputs are available. It is time-varying if either
		 * input is, and thread-safe only if both are.
		 */
		public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection timeIntervalsCollectionToIntersect) {
			return agi.foundation.infrastructure.EvaluatorHelper.getAvailabilityIntervals(timeIntervalsCollectionToIntersect, m_xEvaluator, m_yEvaluator);
		}
	
		public boolean isAvailable(@Nonnull JulianDate date) {
			return agi.foundation.infrastructure.EvaluatorHelper.allEvaluatorsAreAvailable(date, m_xEvaluator, m_yEvaluator);
		}
		
		public boolean getIsTimeVarying() {
			return agi.foundation.infrastructure.EvaluatorHelper.anyEvaluatorIsTimeVarying(m_xEvaluator, m_yEvaluator);
		}
	
		public boolean getIsThreadSafe() {
			return agi.foundation.infrastructure.EvaluatorHelper.allEvaluatorsAreThreadSafe(m_xEvaluator, m_yEvaluator);
		}



		@Override
		public Double evaluate(@Nonnull JulianDate date) {
			double x = m_xEvaluator.evaluate(date);
			double y = m_yEvaluator.evaluate(date);
			// atan2 uses the signs of both arguments, so the result covers all four quadrants
			// within [-Pi, Pi]. For example, (x, y) = (-1, 0) gives Pi, (0, -1) gives -Pi/2, and
			// (0, 0) gives 0 without throwing.
			return Math.atan2(y, x);
		}

        @Nonnull
        @Override
        public Motion1<Double> evaluate(@Nonnull JulianDate date, int order) {
            Motion1<Double> xMotion = m_xEvaluator.evaluate(date, order);
            Motion1<Double> yMotion = m_yEvaluator.evaluate(date, order);

            // derivatives are computed up to the second order only
            int maxSupportedDerivativeOrder = 2;
            // The returned order is the smallest of 2 and the two input orders, so it can be below
            // the requested order. For example, a request for order 3 with x at order 3 and y at
            // order 1 returns order 1.
            int resultOrder = Math.min(maxSupportedDerivativeOrder, Math.min(xMotion.getOrder(), yMotion.getOrder()));

            double x = xMotion.getValue();
            double y = yMotion.getValue();

            // values[k] holds the k-th derivative of the angle, with values[0] being the angle
            // itself.
            double[] values = new double[resultOrder + 1];
            values[0] = Math.atan2(y, x);

            if (resultOrder > 0) {
                double xFirstDerivative = xMotion.getFirstDerivative();
                double yFirstDerivative = yMotion.getFirstDerivative();

                // derivative of arctangent of y/x
                // (arctan)'(x) = 1/(1 + x^2)
                // Y' = y'/(1 + y^2)
                // y' = (x * y1 - y * x1) / x^2
                // Y' = (x * y1 - y * x1) / (x^2 + y^2)

                double xxyy = x*x + y*y;
                // When x and y are both zero, the divisor is zero and double division yields NaN
                // or an infinity rather than an exception. For circular motion x = cos t, y = sin
                // t at t = 0, we have x = 1, y = 0, x' = 0, y' = 1, so Y' = (1*1 - 0*0)/1 = 1
                // radian per unit time.
                values[1] = (x * yFirstDerivative - y * xFirstDerivative) / xxyy;

                if (resultOrder > 1) {
                    // The second derivative reuses values[1] as Y'. For the same circle, x'' = -1
                    // and y'' = 0, so Y'' = (1*0 - 0*(-1) - 2*(0 + 0)*1)/1 = 0, which is a
                    // constant angular rate.
                    double xSecondDerivative = xMotion.getSecondDerivative();
                    double ySecondDerivative = yMotion.getSecondDerivative();

                    // second derivative of arctangent of y/x
                    // Y'' = (x * y2 - y * x2 - 2 * (x * x1 + y * y1) * Y') / (x^2 + y^2)
                    values[2] = (x * ySecondDerivative - y * xSecondDerivative - 2 * (x * xFirstDerivative + y * yFirstDerivative) * values[1]) / xxyy;
                }
            }

            // The motion is built from the whole array, so its order equals resultOrder.
            return new Motion1<Double>(ArrayConverter.convertArray(values));
        }
	}
	


}
