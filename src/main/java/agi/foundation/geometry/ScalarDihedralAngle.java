/*
 * Computes the angle, measured about an axis vector, from one vector to another, both as a value
 * and with time derivatives up to second order. getEvaluator checks that all three vectors are set
 * and then hands the group a callback that runs createEvaluator. createEvaluator observes the from
 * and to vectors in the axes of the axis vector, so all three child evaluators report Cartesians
 * in one frame. The nested evaluator owns those three child evaluators and combines their
 * availability, time variation and thread safety. It normalizes each vector before calling
 * UnitCartesian.dihedralAngle, and returns zero when any vector is shorter than the tolerance.
 */
package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Motion1;
import agi.foundation.Motion2;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.UnitCartesian;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.EvaluatorHelper;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

public class ScalarDihedralAngle extends Scalar {
	// This number is used to check if the vector is zero.
	// Vectors typically aren't exactly zero because of rounding errors.
	// The purpose of this check is to avoid NaN results.
	private static final double ZeroVectorTolerance = 1e-12;

    /**
     * The default constructor leaves these null; a null is only rejected when getEvaluator is
     * called.
     */
    private Vector m_vectorFrom;
    private Vector m_vectorTo;
    private Vector m_axis;

    public ScalarDihedralAngle()
    {}

    public ScalarDihedralAngle(Vector vectorFrom, Vector vectorTo, Vector vectorAxis) {
        m_vectorFrom = vectorFrom;
        m_vectorTo = vectorTo;
        m_axis = vectorAxis;
    }

    /**
     * Each vector reference goes through copyContext.updateReference, so the copy context decides
     * whether the clone shares the vector or gets another object in its place.
     */
    protected ScalarDihedralAngle(@Nonnull ScalarDihedralAngle scalar, @Nonnull CopyContext copyContext) {
        super(scalar, copyContext);

        m_axis = copyContext.updateReference(scalar.m_axis);
        m_vectorFrom = copyContext.updateReference(scalar.m_vectorFrom);
        m_vectorTo = copyContext.updateReference(scalar.m_vectorTo);
    }

    @Override
    public Object clone(CopyContext copyContext) {
        return new ScalarDihedralAngle(this, copyContext);
    }

    /**
     * Any non-ScalarDihedralAngle becomes null here and compares false. The three vectors are
     * compared before the overload below, which adds the exact-class test.
     */
    @Override
    protected final boolean checkForSameDefinition(Scalar scalar){
        ScalarDihedralAngle dihedralAngle = (scalar instanceof ScalarDihedralAngle) ? (ScalarDihedralAngle)scalar : null;

        return dihedralAngle != null && areSameDefinition(m_vectorFrom, dihedralAngle.m_vectorFrom)
                        && areSameDefinition(m_vectorTo, dihedralAngle.m_vectorTo)
                        && areSameDefinition(m_axis, dihedralAngle.m_axis)
                        && checkForSameDefinition(dihedralAngle);
    }

    /**
     * This is true only when the runtime class is exactly ScalarDihedralAngle, so instances of a
     * subclass never match unless the subclass overrides this method.
     */
    protected boolean checkForSameDefinition(ScalarDihedralAngle scalar){
        return scalar != null
                        && scalar.getClass() == ScalarDihedralAngle.class;
    }

    @Override
    protected int computeCurrentDefinitionHashCode() {
        // Combines a fixed seed for this type, the base hash and all three vectors, matching the
        // members compared in checkForSameDefinition, so that equal definitions hash alike.
        return HashCode.combine(
                    1339194342,
                    super.computeCurrentDefinitionHashCode(),
                    DefinitionalObject.getDefinitionHashCode(m_axis),
                    DefinitionalObject.getDefinitionHashCode(m_vectorFrom),
                    DefinitionalObject.getDefinitionHashCode(m_vectorTo));
    }

    @Override
    public void enumerateDependencies(DependencyEnumerator dependencies) {
        super.enumerateDependencies(dependencies);

        dependencies.enumerate(m_axis);
        dependencies.enumerate(m_vectorFrom);
        dependencies.enumerate(m_vectorTo);
    }

    
    public final Vector getVectorFrom() {
        return m_vectorFrom;
    }

    /**
     * Each setter calls throwIfFrozen first, so a frozen instance keeps its definition.
     */
    public final void setVectorFrom(Vector value) {
        throwIfFrozen();
        m_vectorFrom = value;
    }
    
    public final Vector getVectorTo() {
        return m_vectorTo;
    }

    public final void setVectorTo(Vector value) {
        throwIfFrozen();
        m_vectorTo = value;
    }
    
    public final Vector getVectorAxis() {
        return m_axis;
    }

    public final void setVectorAxis(Vector value) {
        throwIfFrozen();
        m_axis = value;
    }

    @Override
    public ScalarEvaluator getEvaluator(EvaluatorGroup group) {
        if (group == null) {
            throw new ArgumentNullException("group");
        }
        
        // The check runs here rather than inside the callback, so a missing vector fails as soon
        // as the evaluator is requested. The axis is checked first, so it is the one reported when
        // several are null.
        PropertyInvalidException.validateNonNull(getVectorAxis(), "VectorAxis");
        PropertyInvalidException.validateNonNull(getVectorFrom(), "VectorFrom");
        PropertyInvalidException.validateNonNull(getVectorTo(), "VectorTo");
        return group.createEvaluator(new EvaluatorGroup.Callback0<ScalarEvaluator>(this, "createEvaluator", EvaluatorGroup.class) {
            @Override
            public ScalarEvaluator invoke(EvaluatorGroup group) {
                return ScalarDihedralAngle.this.createEvaluator(group);
            }
        });
    }

    @Nonnull
    private ScalarEvaluator createEvaluator(@Nonnull EvaluatorGroup group) {
  
        // From and to are re-expressed in the axis vector's axes, and the axis uses its own
        // evaluator, so the angle is computed from components in a single frame.
        VectorEvaluator vectorFromEvaluator = GeometryTransformer.Advanced.observeVectorInOtherVectorsAxes(m_vectorFrom, m_axis, group);
        VectorEvaluator vectorToEvaluator = GeometryTransformer.Advanced.observeVectorInOtherVectorsAxes(m_vectorTo, m_axis, group);
        VectorEvaluator vectorAxisEvaluator = m_axis.getEvaluator(group);

        return new Evaluator(group, vectorFromEvaluator, vectorToEvaluator, vectorAxisEvaluator);
    }

    private static final class Evaluator extends ScalarEvaluator {
   
        /**
         * Set on the first real dispose so the child evaluators are closed only once.
         */
        private boolean m_isDisposed;
        @Nonnull
        private VectorEvaluator m_vectorFromEvaluator;
        @Nonnull
        private VectorEvaluator m_vectorToEvaluator;
        @Nonnull
        private VectorEvaluator m_vectorAxisEvaluator;

        public Evaluator(@Nonnull EvaluatorGroup group, @Nonnull VectorEvaluator vectorFromEvaluator, @Nonnull VectorEvaluator vectorToEvaluator, @Nonnull VectorEvaluator vectorAxisEvaluator) {
            super(group);
           
            if (vectorFromEvaluator == null) {
                throw new ArgumentNullException("vectorFromEvaluator");
            }
            if (vectorToEvaluator == null) {
                throw new ArgumentNullException("vectorToEvaluator");
            }
            if (vectorAxisEvaluator == null) {
                throw new ArgumentNullException("vectorAxisEvaluator");
            }
           
            m_vectorFromEvaluator = vectorFromEvaluator;
            m_vectorToEvaluator = vectorToEvaluator;
            m_vectorAxisEvaluator = vectorAxisEvaluator;
        }

        /**
         * The child references are copied first and then remapped by updateEvaluatorReferences, so
         * the copy context can substitute copies of them.
         */
        private Evaluator(@Nonnull Evaluator evaluator, @Nonnull CopyContext copyContext) {
            super(evaluator, copyContext);
        
            m_vectorFromEvaluator = evaluator.m_vectorFromEvaluator;
            m_vectorToEvaluator = evaluator.m_vectorToEvaluator;
            m_vectorAxisEvaluator = evaluator.m_vectorAxisEvaluator;
        
            updateEvaluatorReferences(copyContext);
        }

        @Override
        public void updateEvaluatorReferences(CopyContext copyContext) {
            m_vectorFromEvaluator = copyContext.updateReference(m_vectorFromEvaluator);
            m_vectorToEvaluator = copyContext.updateReference(m_vectorToEvaluator);
            m_vectorAxisEvaluator = copyContext.updateReference(m_vectorAxisEvaluator);
        }

        @Override
        public Object clone(CopyContext copyContext) {
            return new Evaluator(this, copyContext);
        }

        @Override
        protected void dispose(boolean disposing) {
            // Children are closed only on an explicit dispose (disposing true), and only once.
            if (!m_isDisposed && disposing) {
                
                m_isDisposed = true;
                
                m_vectorFromEvaluator.close();
                m_vectorToEvaluator.close();
                m_vectorAxisEvaluator.close();
            }
        }

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection result) {
            // All three child evaluators are passed, so availability depends on every input
            // vector.
            return EvaluatorHelper.getAvailabilityIntervals(result, m_vectorFromEvaluator, m_vectorToEvaluator, m_vectorAxisEvaluator);
        }

        @Override
        public boolean isAvailable(@Nonnull JulianDate date) {
            return EvaluatorHelper.allEvaluatorsAreAvailable(date, m_vectorFromEvaluator, m_vectorToEvaluator, m_vectorAxisEvaluator);
        }

        @Override
        public boolean getIsTimeVarying() {
            return EvaluatorHelper.anyEvaluatorIsTimeVarying(m_vectorFromEvaluator, m_vectorToEvaluator, m_vectorAxisEvaluator);
        }

        @Override
        public boolean getIsThreadSafe() {
            return EvaluatorHelper.allEvaluatorsAreThreadSafe(m_vectorFromEvaluator, m_vectorToEvaluator, m_vectorAxisEvaluator);
        }

        @Override
        public Double evaluate(@Nonnull JulianDate date) {
        	Cartesian vectorFrom = m_vectorFromEvaluator.evaluate(date);
        	Cartesian vectorTo = m_vectorToEvaluator.evaluate(date);
        	Cartesian axisVector = m_vectorAxisEvaluator.evaluate(date);

		  // If any vector has zero length then we say the angle is zero.
        	if (vectorFrom.getMagnitude() < ZeroVectorTolerance ||
        			vectorTo.getMagnitude() < ZeroVectorTolerance ||
					axisVector.getMagnitude() < ZeroVectorTolerance)
        	{
        		// With a tolerance of 1e-12, a vector of magnitude 1e-13 gives 0.0 here instead of
        		// the NaN that normalizing a near-zero vector would produce.
        		return 0.0;
        	}		
        
        	// The angle routine receives unit vectors, so the magnitudes of the inputs do not
        	// affect the result.
        	return UnitCartesian.dihedralAngle(vectorFrom.normalize(), vectorTo.normalize(), axisVector.normalize());
        	}

        @Nonnull
        @Override
        public Motion1<Double> evaluate(@Nonnull JulianDate date, int order) {
            // Derivatives are capped at second order. A request for order 5 evaluates the children
            // at order 2, and the result carries at most the value plus two derivatives.
            final int MotionOrderLimit = 2;
       
            int orderToEvaluate = Math.min(order, MotionOrderLimit);
            Motion1<Cartesian> vectorFrom = m_vectorFromEvaluator.evaluate(date, orderToEvaluate);
            Motion1<Cartesian> vectorTo = m_vectorToEvaluator.evaluate(date, orderToEvaluate);
            Motion1<Cartesian> axisVector = m_vectorAxisEvaluator.evaluate(date, orderToEvaluate);

    		  // If any vector has zero length then we say the angle is zero.
    		if (vectorFrom.getValue().getMagnitude() < ZeroVectorTolerance ||
    				vectorTo.getValue().getMagnitude() < ZeroVectorTolerance ||
    				axisVector.getValue().getMagnitude() < ZeroVectorTolerance)
    		{
    			// In the degenerate case only the value 0 is returned, with no derivatives,
    			// whatever order was requested.
    			return new Motion1<Double>(new Double[]{0.0});
    		}	

            // Children may return fewer derivatives than requested. For example, if order 2 is
            // requested and the from vector returns order 1, then minOrder is 1 and every motion
            // is converted at order 1.
            int minOrder = Math.min(orderToEvaluate, Math.min(Math.min(vectorFrom.getOrder(), vectorTo.getOrder()), axisVector.getOrder()));
            
            // Converts each Cartesian motion and its derivatives to unit-vector form up to
            // minOrder, which the angle routine requires.
            Motion2<UnitCartesian, Cartesian> vectorFromUnit = UnitCartesian.convertMotion(vectorFrom, minOrder);
            Motion2<UnitCartesian, Cartesian> vectorToUnit = UnitCartesian.convertMotion(vectorTo, minOrder);
            Motion2<UnitCartesian, Cartesian> vectorAxisUnit = UnitCartesian.convertMotion(axisVector, minOrder);
            
            return UnitCartesian.dihedralAngle(vectorFromUnit, vectorToUnit, vectorAxisUnit, minOrder);    
        }
    }
}
