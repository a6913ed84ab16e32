/*
 * Computes the dot product of two vectors as a value and with time derivatives to any order the
 * children supply. getEvaluator checks that both vectors are set, and the group is given a
 * callback that runs createEvaluator. createEvaluator evaluates the first vector in its own axes
 * and observes the second in the first vector's axes, so the dot product combines components in
 * one frame. The nested evaluator owns both child evaluators, closes them on dispose, and builds
 * derivatives with the general product rule.
 */
package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Motion1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArrayConverter;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.EvaluatorHelper;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.numericalmethods.advanced.Combinatorics;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

public class ScalarDotProduct extends Scalar {

    /**
     * These are null after the default constructor; getEvaluator rejects a null with
     * PropertyInvalidException.
     */
    private Vector m_vectorOne;
    private Vector m_vectorTwo;

    /**
     * Initializes a new instance
     */
    public ScalarDotProduct()
    {}

    /**
     * Initializes a new instance
     *
     * @param vectorOne The first vector to take the dot-product of
     * @param vectorTwo The second vector to take the dot-product of
     */
    public ScalarDotProduct(Vector vectorOne, Vector vectorTwo) {
        m_vectorOne = vectorOne;
        m_vectorTwo = vectorTwo;
    }

    /**
     * Vector references are remapped through the copy context rather than assigned directly.
     */
    protected ScalarDotProduct(@Nonnull ScalarDotProduct scalar, @Nonnull CopyContext copyContext) {
        super(scalar, copyContext);

        m_vectorOne = copyContext.updateReference(scalar.m_vectorOne);
        m_vectorTwo = copyContext.updateReference(scalar.m_vectorTwo);
    }

    @Override
    public Object clone(CopyContext copyContext) {
        return new ScalarDotProduct(this, copyContext);
    }

    /**
     * A non-ScalarDotProduct becomes null and compares false. Otherwise both vectors must match in
     * order, one with one and two with two, so swapped operands count as a different definition.
     */
    @Override
    protected final boolean checkForSameDefinition(Scalar scalar) {
        ScalarDotProduct dotProduct = (scalar instanceof ScalarDotProduct) ? (ScalarDotProduct)scalar : null;

        return dotProduct != null && areSameDefinition(m_vectorOne, dotProduct.m_vectorOne)
                && areSameDefinition(m_vectorTwo, dotProduct.m_vectorTwo)
                && checkForSameDefinition(dotProduct);
    }

    /**
     * Matches only the exact ScalarDotProduct class; a subclass must override this before any of
     * its instances compare as the same definition.
     */
    protected boolean checkForSameDefinition(ScalarDotProduct scalar) {
        return scalar != null && scalar.getClass() == ScalarDotProduct.class;
    }

    @Override
    protected int computeCurrentDefinitionHashCode() {
        // Hashes a fixed type seed, the base hash and both vectors, the same members that
        // checkForSameDefinition compares.
        return HashCode.combine(
                1884705392,
                super.computeCurrentDefinitionHashCode(),
                DefinitionalObject.getDefinitionHashCode(m_vectorOne),
                DefinitionalObject.getDefinitionHashCode(m_vectorTwo));
    }

    @Override
    public void enumerateDependencies(DependencyEnumerator dependencies) {
        super.enumerateDependencies(dependencies);

        dependencies.enumerate(m_vectorOne);
        dependencies.enumerate(m_vectorTwo);
    }

    /**
     * The first vector to take the dot-product of.
     */
    public final Vector getVectorOne() {
        return m_vectorOne;
    }

    public final void setVectorOne(Vector value) {
        throwIfFrozen();
        m_vectorOne = value;
    }

    /**
     * The second vector to take the dot-product of.
     */
    public final Vector getVectorTwo() {
        return m_vectorTwo;
    }

    public final void setVectorTwo(Vector value) {
        throwIfFrozen();
        m_vectorTwo = value;
    }

    @Override
    public ScalarEvaluator getEvaluator(EvaluatorGroup group) {
        if (group == null) {
            throw new ArgumentNullException("group");
        }
 
        // Vector one is validated first, so it is the one reported when both are missing.
        PropertyInvalidException.validateNonNull(getVectorOne(), "VectorOne");
        PropertyInvalidException.validateNonNull(getVectorTwo(), "VectorTwo");
        return group.createEvaluator(new EvaluatorGroup.Callback0<ScalarEvaluator>(this, "createEvaluator", EvaluatorGroup.class) {
            @Override
            public ScalarEvaluator invoke(EvaluatorGroup group) {
                return ScalarDotProduct.this.createEvaluator(group);
            }
        });
    }

    @Nonnull
    private ScalarEvaluator createEvaluator(@Nonnull EvaluatorGroup group) {
		
        VectorEvaluator vectorOneEvaluator = m_vectorOne.getEvaluator(group);
        // Vector two is observed in vector one's axes, so both Cartesians share a frame before the
        // dot product is taken.
        VectorEvaluator vectorTwoEvaluator = GeometryTransformer.Advanced.observeVectorInOtherVectorsAxes(m_vectorTwo, m_vectorOne, group);
        
        return new Evaluator(group, vectorOneEvaluator, vectorTwoEvaluator);
    }

    private static final class Evaluator extends ScalarEvaluator {
    
        /**
         * Guards dispose so the child evaluators are closed at most once.
         */
        private boolean m_isDisposed;
        @Nonnull
        private VectorEvaluator m_vectorOneEvaluator;
        @Nonnull
        private VectorEvaluator m_vectorTwoEvaluator;

        public Evaluator(@Nonnull EvaluatorGroup group, @Nonnull VectorEvaluator vectorOneEvaluator, @Nonnull VectorEvaluator vectorTwoEvaluator) {
            super(group);
         
            if (vectorOneEvaluator == null) {
                throw new ArgumentNullException("vectorOneEvaluator");
            }
            if (vectorTwoEvaluator == null) {
                throw new ArgumentNullException("vectorTwoEvaluator");
            }
      
            m_vectorOneEvaluator = vectorOneEvaluator;
            m_vectorTwoEvaluator = vectorTwoEvaluator;
        }

        /**
         * References are copied, then remapped through updateEvaluatorReferences.
         */
        private Evaluator(@Nonnull Evaluator evaluator, @Nonnull CopyContext copyContext) {
            super(evaluator, copyContext);
          
            m_vectorOneEvaluator = evaluator.m_vectorOneEvaluator;
            m_vectorTwoEvaluator = evaluator.m_vectorTwoEvaluator;
       
            updateEvaluatorReferences(copyContext);
        }

        @Override
        public void updateEvaluatorReferences(CopyContext copyContext) {
            m_vectorOneEvaluator = copyContext.updateReference(m_vectorOneEvaluator);
            m_vectorTwoEvaluator = copyContext.updateReference(m_vectorTwoEvaluator);
        }

        @Override
        public Object clone(CopyContext copyContext) {
            return new Evaluator(this, copyContext);
        }

        @Override
        protected void dispose(boolean disposing) {
            // Children are closed only on an explicit dispose that has not already run.
            if (!m_isDisposed && disposing) {
               
                m_isDisposed = true;
               
                m_vectorOneEvaluator.close();
                m_vectorTwoEvaluator.close();
            }
        }

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection result) {
            // Availability is computed from both child evaluators.
            return EvaluatorHelper.getAvailabilityIntervals(result, m_vectorOneEvaluator, m_vectorTwoEvaluator);
        }

        @Override
        public boolean isAvailable(@Nonnull JulianDate date) {
            return EvaluatorHelper.allEvaluatorsAreAvailable(date, m_vectorOneEvaluator, m_vectorTwoEvaluator);
        }

        @Override
        public boolean getIsTimeVarying() {
            return EvaluatorHelper.anyEvaluatorIsTimeVarying(m_vectorOneEvaluator, m_vectorTwoEvaluator);
        }

        @Override
        public boolean getIsThreadSafe() {
            return EvaluatorHelper.allEvaluatorsAreThreadSafe(m_vectorOneEvaluator, m_vectorTwoEvaluator);
        }

        @Override
        public Double evaluate(@Nonnull JulianDate date) {
    		Cartesian vectorOne = m_vectorOneEvaluator.evaluate(date);
    		Cartesian vectorTwo = m_vectorTwoEvaluator.evaluate(date);

    		// There is no zero-length test here; a zero vector simply yields 0.0.
    		return vectorOne.dot(vectorTwo);
        }

        @Nonnull
        @Override
        public Motion1<Double> evaluate(@Nonnull JulianDate date, int order)  {
            // Unlike the dihedral angle, the order is not capped here; the children are asked for
            // exactly the requested order.
            Motion1<Cartesian> vectorOne = m_vectorOneEvaluator.evaluate(date, order);
            Motion1<Cartesian> vectorTwo = m_vectorTwoEvaluator.evaluate(date, order);
            // The result order is the smallest of the request and the two returned orders. For
            // example, a request for 3 with children returning 3 and 1 gives minOrder 1.
            int minOrder = Math.min(Math.min(order, vectorOne.getOrder()), vectorTwo.getOrder());

            double[] result = productRule(vectorOne, vectorTwo, minOrder);

            // The primitive array is boxed into the Double[] that Motion1<Double> requires.
            return new Motion1<Double>(ArrayConverter.convertArray(result));
        }

        /**
         * Product rule for the dot product scalar
         * @param n The order of derivatives to evaluate.
         * @return The values of PD<sub>n</sub>(a, b), for i = 0..n.
         */
        @Nonnull
        private static double[] productRule(@Nonnull Motion1<Cartesian> a, @Nonnull Motion1<Cartesian> b, int n){
        
            // Holds n+1 entries, the value and then n derivatives; n = 0 yields just the dot
            // product.
            double[] results = new double[n+1];
            for (int i = 0; i <= n; i++){
                results[i] = 0.0;
                for (int j = 0; j <= i; j++){
                    // General Leibniz rule, where entry i is the sum over j of C(i,j) times
                    // a^(j)·b^(i−j). For i = 2 this is a·b'' + 2a'·b' + a''·b, with binomial
                    // coefficients 1, 2 and 1.
                    results[i] += Combinatorics.binomialCoefficient(i, j) * (a.get(j).dot(b.get(i-j)));
                }
            }   
    		
            return results;
        }
    }
}
