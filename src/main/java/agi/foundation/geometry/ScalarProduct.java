/*
 * Multiplies a collection of Scalar factors and supplies both the product's value with its time
 * derivatives and its partial derivatives. getEvaluator validates the factors, then has the
 * evaluator group build an Evaluator over a flattened list of child evaluators, in which nested
 * ScalarProduct factors are expanded into their own factors. That Evaluator multiplies values and
 * applies the general product rule to derivatives, up to the lowest order any factor returns.
 * getPartialDerivativesEvaluator instead builds a PartialDerivativesSum holding one
 * DerivativesOfSingleTerm per factor. Each term multiplies one factor's partials by the product of
 * the other factors' values.
 */
package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Localization;
import agi.foundation.Motion1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.TypeLiteral;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArrayConverter;
import agi.foundation.compatibility.ArrayHelper;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.coordinates.Matrix;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DefinitionalObjectCollection;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.EvaluatorHelper;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.numericalmethods.advanced.Combinatorics;
import agi.foundation.numericalmethods.advanced.IPartialDifferentiable;
import agi.foundation.numericalmethods.advanced.PartialDerivativesEvaluator;
import agi.foundation.numericalmethods.advanced.PartialDerivativesSum;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

///** 
// Mathematically computes the product of a collection of scalars.
// 
// */
public class ScalarProduct extends Scalar implements IPartialDifferentiable
{
    /**
     * The factors, in multiplication order. The same collection is enumerated as a dependency,
     * frozen with this object, and compared and hashed as part of the definition.
     */
    @Nonnull
    private DefinitionalObjectCollection<Scalar> m_scalars;

    ///** 
    // Initializes a new instance of the ScalarProduct class.
    // 
    // */
    public ScalarProduct()
    {
        // Starts empty, with factors added through getScalarsToMultiply. Evaluating while it is
        // still empty fails in validateProperties.
        m_scalars = new DefinitionalObjectCollection<Scalar>();
    }

    ///** 
    // Initializes a new instance of the ScalarProduct class from the specified scalars.
    // 
    // Parameters:
    // scalars:
    // The scalars to multiply.
    // */
    public ScalarProduct(@Nonnull Scalar... scalars)
    {
        // Forwards to the Iterable constructor so that the null checks on the elements live in one
        // place.
        this(ArrayHelper.<Scalar> arrayAsList(scalars));
    }

    ///** 
    // Initializes a new instance of the ScalarProduct class from the specified scalars.
    // 
    // Parameters:
    // scalars:
    // The scalars to multiply.
    // */
    public ScalarProduct(@Nonnull Iterable<? extends Scalar> scalars)
    {
        m_scalars = new DefinitionalObjectCollection<Scalar>();
        if (scalars == null)
        {
            throw new ArgumentNullException("scalars");
        }

        // Tracks the position so the exception names the index of the first null element. Elements
        // before it have already been added, but the exception aborts construction.
        int i = 0;
        for (Scalar current : scalars)
        {
            if (current == null)
            {
                throw new ArgumentNullException("scalars", Localization.cannotOperateOnNullScalars(i));
            }

            m_scalars.add(current);
            ++i;
        }
    }

    ///** 
    // Initializes a new instance of the ScalarProduct class as a copy of an existing instance.
    // 
    // Parameters:
    // other:
    // The instance to copy from.
    // 
    // context:
    // The context for the copy operation.
    // */
    protected ScalarProduct(@Nonnull ScalarProduct other, @Nonnull CopyContext context)
    {
        super(other, context);
        // Takes the factor collection through the copy context rather than assigning the other
        // instance's field directly.
        m_scalars = context.updateReference(other.m_scalars);
    }

    /** @inheritdoc  */
    @Override
    public Object clone(CopyContext copyContext)
    {
        return new ScalarProduct(this, copyContext);
    }

    /** @inheritdoc  */
    @Override
    protected final boolean checkForSameDefinition(Scalar o)
    {
        // Two products match only when both are ScalarProduct instances, their factor collections
        // have the same definition, and the overload below accepts the other.
        ScalarProduct otherScalar = o instanceof ScalarProduct ? (ScalarProduct)o : null;
        return otherScalar != null &&
               areSameDefinition(this.m_scalars, otherScalar.m_scalars) &&
               checkForSameDefinition(otherScalar);
    }

    ///** 
    // Compares the definition of this ScalarProduct to another.
    // 
    // Parameters:
    // other:
    // The other ScalarProduct to compare.
    // 
    // Returns:
    // true if they are the same; otherwise, false.
    // */
    protected boolean checkForSameDefinition(ScalarProduct other)
    {
        // Requiring the exact class means a subclass instance never matches a plain ScalarProduct
        // here. Subclasses can override this hook to add their own comparison.
        return other != null && (other.getClass() == ScalarProduct.class);
    }

    /** @inheritdoc  */
    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        // Mixes a fixed seed with the base hash and the factor collection's hash, matching what
        // checkForSameDefinition compares.
        return HashCode.combine(688584002,
                                super.computeCurrentDefinitionHashCode(),
                                DefinitionalObject.getDefinitionHashCode(m_scalars));
    }

    /** @inheritdoc  */
    @Override
    public void enumerateDependencies(DependencyEnumerator enumerator)
    {
        super.enumerateDependencies(enumerator);
        // Reports the factor collection so the dependency enumerator can walk through every
        // factor.
        enumerator.enumerate(m_scalars);
    }

    /** @inheritdoc  */
    @Override
    protected void freezeAggregatedObjects()
    {
        super.freezeAggregatedObjects();
        // Freezes the factor collection together with this object.
        m_scalars.freeze();
    }

    ///** 
    // Gets the scalars to multiply.
    // 
    // */
    public final DefinitionalObjectCollection<Scalar> getScalarsToMultiply()
    {
        // Returns the live collection, so adding or removing items changes this product's
        // definition directly.
        return m_scalars;
    }

    /** @inheritdoc  */
    @Override
    public final int getDimension()
    {
        return 1;
    }

    /** @inheritdoc  */
    @Override
    public ScalarEvaluator getEvaluator(EvaluatorGroup evaluatorGroup)
    {
        if (evaluatorGroup == null)
        {
            // The parameter is reported under the name "group".
            throw new ArgumentNullException("group");
        }

        // Runs before any evaluator is built. An empty collection, a null entry or a direct
        // self-reference therefore fails with PropertyInvalidException, not during evaluation.
        validateProperties();
        // Creation goes through the group via a callback that names createEvaluator, so the group
        // decides when the private factory runs.
        return evaluatorGroup.createEvaluator(new EvaluatorGroup.Callback0<ScalarEvaluator>(this, "createEvaluator", EvaluatorGroup.class) {
        	@Override
			public ScalarEvaluator invoke(EvaluatorGroup evaluatorGroup){ return ScalarProduct.this.createEvaluator(evaluatorGroup);}
        	});
    }

    @Nonnull
    private ScalarEvaluator createEvaluator(@Nonnull EvaluatorGroup evaluatorGroup)
    {
        // Filled in multiplication order; the Evaluator's product rule seeds from the first entry.
        ArrayList<ScalarEvaluator> evaluators = new ArrayList<ScalarEvaluator>();

        // Nested products are flattened. For example, factors (a, product(b, c), d) give the
        // evaluator list [a, b, c, d].
        recursivelyFindScalarsToMultiply(evaluatorGroup, evaluators);

        return new Evaluator(evaluatorGroup, evaluators);
    }

    /**
     * Depth-first walk. A factor that is itself a ScalarProduct contributes its own factors
     * recursively instead of a single evaluator of its own, so the Evaluator never wraps another
     * product Evaluator.
     */
    private void recursivelyFindScalarsToMultiply(@Nonnull EvaluatorGroup evaluatorGroup,
                                                  @Nonnull ArrayList<ScalarEvaluator> evaluators)
    {
        for (int i = 0; i < m_scalars.size(); ++i)
        {
            ScalarProduct dependentScalarProduct = m_scalars.get(i) instanceof ScalarProduct ? (ScalarProduct)m_scalars.get(i)
                                                                                             : null;
            if (dependentScalarProduct != null)
            {
                dependentScalarProduct.recursivelyFindScalarsToMultiply(evaluatorGroup, evaluators);
            }
            else
            {
                // Any factor that is not a product gets its evaluator from the same group.
                evaluators.add(m_scalars.get(i).getEvaluator(evaluatorGroup));
            }
        }
    }

    /** @inheritdoc  */
    @Override
    public final PartialDerivativesEvaluator getPartialDerivativesEvaluator(List<IPartialDifferentiable> independentVariables,
                                                                            EvaluatorGroup evaluatorGroup)
    {
        if (independentVariables == null)
        {
            // A null list of variables is rejected before any validation or evaluator creation.
            throw new ArgumentNullException("independentVariables");
        }

        if (evaluatorGroup == null)
        {
            throw new ArgumentNullException("group");
        }

        // Same checks as getEvaluator: non-empty, no nulls, no direct self-reference.
        validateProperties();

        // Ensure the collection does not contain any items that aren't IPartialDifferentiable
        for (int i = 0; i < m_scalars.size(); i++)
        {
            // Every factor must be partially differentiable, because each DerivativesOfSingleTerm
            // casts its chosen factor to IPartialDifferentiable.
            PropertyInvalidException.validateImplementsInterface(new TypeLiteral<IPartialDifferentiable>(){}, m_scalars.get(i), "ScalarsToMultiply",
                Localization.itemDoesNotImplementInterface(i, IPartialDifferentiable.class));
        }

        // The independent variables are passed to the group as an extra argument and handed back
        // to createPartialEvaluator through the callback.
        return evaluatorGroup.createEvaluator(new EvaluatorGroup.Callback1<PartialDerivativesEvaluator, List<IPartialDifferentiable>>(this, "createPartialEvaluator", EvaluatorGroup.class, List.class) {
        	@Override
			public PartialDerivativesEvaluator invoke(EvaluatorGroup evaluatorGroup, List<IPartialDifferentiable> arg2){ return ScalarProduct.this.createPartialEvaluator(evaluatorGroup, arg2);}
        	},
        	independentVariables);
    }

    private PartialDerivativesEvaluator createPartialEvaluator(EvaluatorGroup evaluatorGroup,
                                                               List<IPartialDifferentiable> independentVariables)
    {
        // Compute the partial derivative using the product rule.
        // The partial derivative is constructed as the sum of N separate terms.
        // Each term consists of the partial derivative of one element of the
        // ScalarsToMultiply collection, multiplied by the product of the other members of
        // the collection.
        PartialDerivativesSum sum = new PartialDerivativesSum();
        // The sum is reported as the partials of this product rather than of the sum itself.
        sum.setSubject(this);
        // Takes a snapshot of the factors, so later edits to the collection do not change the
        // terms. Every term shares this one list. For factors a, b, c the terms give ∂a·b·c +
        // a·∂b·c + a·b·∂c.
        ArrayList<Scalar> clonedScalars = new ArrayList<Scalar>(m_scalars);
        for (int i = 0; i < clonedScalars.size(); ++i)
        {
            // Term i differentiates the factor at index i and multiplies it by the values of all
            // the others.
            sum.getPartialsToSum().add(new DerivativesOfSingleTerm(clonedScalars, i));
        }

        // The sum adds the partials matrices of all the terms.
        return sum.getPartialDerivativesEvaluator(independentVariables, evaluatorGroup);
    }

    private void validateProperties()
    {
        // An empty product is rejected, not treated as 1.
        PropertyInvalidException.validateNotEmpty(getScalarsToMultiply(), "ScalarsToMultiply");

        for (int i = 0; i < m_scalars.size(); ++i)
        {
            Scalar scalar = m_scalars.get(i);

            if (scalar == null)
            {
                throw new PropertyInvalidException("ScalarsToMultiply", Localization.cannotOperateOnNullScalars(i));
            }

            // Only a direct self-reference is caught; the check does not look inside nested
            // factors.
            if (scalar == this)
            {
                throw new PropertyInvalidException("ScalarsToMultiply", Localization.getScalarCannotOperateOnItself());
            }
        }
    }

    /**
     * Evaluates the product of the flattened factor evaluators. Its value and derivatives are
     * computed fresh on each call from the child evaluators.
     */
    private static final class Evaluator extends ScalarEvaluator
    {
        @Nonnull
        private ArrayList<ScalarEvaluator> scalarEvaluators;

        /**
         * Keeps the children from being disposed of twice.
         */
        private boolean isDisposed;

        public Evaluator(@Nonnull EvaluatorGroup evaluatorGroup,
                         @Nonnull ArrayList<ScalarEvaluator> scalarEvaluators)
        {
            super(evaluatorGroup);

            if (scalarEvaluators == null)
            {
                throw new ArgumentNullException("scalarEvaluators");
            }

            // Rejects null children up front, so evaluate never has to check for them.
            for (ScalarEvaluator scalarEvaluator : scalarEvaluators)
            {
                if (scalarEvaluator == null)
                {
                    throw new ArgumentNullException("scalarEvaluators", Localization.getValueCannotContainNullElements());
                }
            }

            this.scalarEvaluators = scalarEvaluators;
        }

        private Evaluator(@Nonnull Evaluator other, @Nonnull CopyContext context)
        {
            super(other, context);
            // Copies the list first, so replacing the entries through the copy context leaves the
            // original evaluator's list unchanged.
            scalarEvaluators = new ArrayList<ScalarEvaluator>(other.scalarEvaluators);
            updateEvaluatorReferences(context);
        }

        @Override
        public void updateEvaluatorReferences(CopyContext context)
        {
            // Swaps each child for its counterpart in the copy context.
            EvaluatorHelper.updateCollectionReferences(scalarEvaluators, context);
        }

        @Override
        public Object clone(CopyContext copyContext)
        {
            return new Evaluator(this, copyContext);
        }

        @Override
        protected void dispose(boolean disposing)
        {
            // Disposes of the children only once, and only on an explicit dispose.
            if (!isDisposed && disposing)
            {
                isDisposed = true;
                EvaluatorHelper.dispose(scalarEvaluators);
            }
        }

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection timeIntervals)
        {
            // Availability is determined by all the child evaluators together.
            return EvaluatorHelper.getAvailabilityIntervals(timeIntervals, scalarEvaluators);
        }

        @Override
        public boolean isAvailable(@Nonnull JulianDate date)
        {
            // The product is available at a date only if every factor is.
            return EvaluatorHelper.allEvaluatorsAreAvailable(date, scalarEvaluators);
        }

        @Override
        public boolean getIsTimeVarying()
        {
            // Time-varying if any factor varies with time.
            return EvaluatorHelper.anyEvaluatorIsTimeVarying(scalarEvaluators);
        }

        @Override
        public boolean getIsThreadSafe()
        {
            // Thread-safe only if every factor is.
            return EvaluatorHelper.allEvaluatorsAreThreadSafe(scalarEvaluators);
        }

        @Override
        public Double evaluate(@Nonnull JulianDate date)
        {
            // Starts from the multiplicative identity. For factor values 2, 3 and 4 the loop gives
            // 24.
            double result = 1.0;

            for (int i = 0; i < scalarEvaluators.size(); ++i)
            {
                result *= scalarEvaluators.get(i).evaluate(date);
            }

            return result;
        }

        @Override
        @Nonnull
        public Motion1<Double> evaluate(@Nonnull JulianDate date, int order)
        {
            // Each factor is first asked for derivatives up to the requested order.
            ArrayList<Motion1<Double>> evaluations = new ArrayList<Motion1<Double>>();

            for (int i = 0; i < scalarEvaluators.size(); ++i)
            {
                evaluations.add(scalarEvaluators.get(i).evaluate(date, order));
            }

            // A factor may return fewer derivatives than requested, so the order is lowered to the
            // smallest one returned. If order 2 is requested and one factor returns order 1, the
            // result holds only value and first derivative.
            for (int i = 0; i < scalarEvaluators.size(); ++i)
            {
                order = Math.min(order, evaluations.get(i).getOrder());
            }

            // Relies on this lowered order so that productRule never reads past any factor's last
            // derivative.
            double[] result = productRule(evaluations, order);

            // Boxes the primitive array into the Motion1 form.
            return new Motion1<Double>(ArrayConverter.convertArray(result));
        }

        // This method computes the sum:
        // Sum for i = 1 to N of
        // a_i^(k)*Product for j = 1 to N where j != i of (a_j)
        // Where:
        //
        // a_i^(k) is the kth derivative of a_i.
        // The order parameter specifies the order of derivatives to compute (i.e., the k's).
        // N is the number of elements in the collection.
        //
        // Essentially this is the product rule which would be followed if the
        // user wanted to take the derivative of the returned unevaluated node.
        private static double[] productRule(ArrayList<Motion1<Double>> evaluations, int order)
        {
            // From the minimum taken by the caller, it should always be true that:
            // order <= evaluations[i].Order
            double[] result = new double[order + 1]; // All entries in here are default initialized to 0.0.
            // Holds the running product of the factors processed so far. Its entries are value and
            // derivatives up to the order.
            double[] tempResult = new double[order + 1];

            // Seeds the running product with the first factor, truncated to the lowered order.
            for (int i = 0; i < tempResult.length; i++)
            {
                tempResult[i] = evaluations.get(0).get(i);
            }

            // Each pass multiplies the running product by factor i. After the last pass, result
            // holds the full product.
            for (int i = 1; i < evaluations.size(); ++i) // Loop through current evaluation indices.
            {
                // At this point either we are just starting up the outside loop (i.e. i == 1) or result is already holding
                // the product of all evaluations with indices less than i,
                // so loop through the result values of result and move them tempResult.
                if (i != 1)
                {
                    // Copy result into tempResult and clear result.
                    for (int j = 0; j < result.length; ++j)
                    {
                        // Moves the previous product into tempResult. Result must be zeroed
                        // because the loop below only accumulates into it.
                        tempResult[j] = result[j];
                        result[j] = 0.0;
                    }
                }

                // If i == 1 then we expect result to already be initialized to 0.0
                // so there is no reason to zero its values.
                for (int k = 0; k <= order; ++k)
                {
                    // Leibniz rule: (fg)^(k) = sum over j of C(k, j)·f^(j)·g^(k−j). With f = (2,
                    // 3) and g = (5, 7) at order 1, k = 0 gives 10 and k = 1 gives 1·2·7 + 1·3·5 =
                    // 29, the same as f'g + fg'.
                    for (int j = 0; j <= k; ++j)
                    {
                        result[k] = result[k] +
                                    (Combinatorics.binomialCoefficient(k, j) *
                                     (tempResult[j] *
                                      evaluations.get(i).get(k - j)));

                    }
                }
            }

            // With a single evaluation, the product is that evaluation itself.
            return evaluations.size() == 1 ? tempResult : result;
        }
    }

    /**
     * One term of the product rule: the partials of the factor at one index, times the product of
     * the other factors' values. It implements IPartialDifferentiable so that
     * PartialDerivativesSum can combine the terms.
     */
    private static final class DerivativesOfSingleTerm implements IPartialDifferentiable
    {
        /**
         * The factor list shared with the other terms of the same sum. It is not copied here.
         */
        private ArrayList<Scalar> m_scalars;

        /**
         * Index of the factor whose partials this term takes; every other index contributes only
         * its value.
         */
        private int m_indexOfDerivative;

        /**
         * Cached definition hash, where 0 means not yet computed. A computed hash that happens to
         * be 0 is recomputed on every call.
         */
        private int m_hashCode;

        ///// <summary>
        ///// Constructs a new instance.
        ///// </summary>
        ///// <param name="scalars">
        ///// The original collection whose elements will be multiplied together.
        ///// </param>
        ///// <param name="indexOfDerivative">
        ///// The index of the term which should be differentiated (i.e., the "i" in the product rule sum).
        ///// </param>
        public DerivativesOfSingleTerm(ArrayList<Scalar> scalars,
                                       int indexOfDerivative)
        {
            m_scalars = scalars;
            m_indexOfDerivative = indexOfDerivative;
        }

        /** @inheritdoc  */
        public final boolean isSameDefinition(Object other)
        {
            // Identity shortcut, so a term always matches itself without comparing its factors.
            if (ObjectHelper.referenceEquals(this, other))
            {
                return true;
            }

            DerivativesOfSingleTerm typedOther = other instanceof DerivativesOfSingleTerm ? (DerivativesOfSingleTerm)other
                                                                                          : null;
            // Terms match when they differentiate the same index and their factor lists agree item
            // by item by definition.
            return (typedOther != null) &&
                   DefinitionalObject.areSameDefinition(m_indexOfDerivative, typedOther.m_indexOfDerivative) &&
                   DefinitionalObject.collectionItemsAreSameDefinition(m_scalars, typedOther.m_scalars);
        }

        /** @inheritdoc  */
        public final int getDefinitionHashCode()
        {
            // Computed lazily on first use from the same two parts that isSameDefinition compares.
            if (m_hashCode == 0)
            {
                m_hashCode = HashCode.combine(1298374813,
                                              DefinitionalObject.getDefinitionHashCode(m_indexOfDerivative),
                                              DefinitionalObject.getCollectionHashCode(m_scalars));
            }
            return m_hashCode;
        }

        /** @inheritdoc  */
        public final int getDimension()
        {
            // A term of a scalar product is itself a scalar.
            return 1;
        }

        /** @inheritdoc  */
        public final PartialDerivativesEvaluator getPartialDerivativesEvaluator(List<IPartialDifferentiable> independentVariables,
                                                                                EvaluatorGroup evaluatorGroup)
        {
            if (independentVariables == null)
            {
                throw new ArgumentNullException("independentVariables");
            }

            if (evaluatorGroup == null)
            {
                throw new ArgumentNullException("group");
            }

            // Routed through the group like the outer product's partial evaluator.
            return evaluatorGroup.createEvaluator(new EvaluatorGroup.Callback1<PartialDerivativesEvaluator, List<IPartialDifferentiable>>(this, "createPartialEvaluator", EvaluatorGroup.class, List.class) {
	        	@Override
				public PartialDerivativesEvaluator invoke(EvaluatorGroup evaluatorGroup, List<IPartialDifferentiable> arg2){ return DerivativesOfSingleTerm.this.createPartialEvaluator(evaluatorGroup, arg2);}
	        	},
	        	independentVariables);
        }

        /**
         * Builds value evaluators for all factors except the chosen one, plus a partials evaluator
         * for the chosen factor.
         */
        @Nonnull
        private PartialDerivativesEvaluator createPartialEvaluator(@Nonnull EvaluatorGroup evaluatorGroup,
                                                                   @Nonnull List<IPartialDifferentiable> independentVariables)
        {
            // Multiply together all of the non-derivative terms.
            // We don't need to bother with the derivative term; this will be
            // handled by a recursive call to getPartialDerivativesEvaluator.
            ArrayList<ScalarEvaluator> scalarEvaluatorsToMultiply = new ArrayList<ScalarEvaluator>();

            // Skipping the chosen index leaves the other N−1 factors, whose values are multiplied
            // together.
            for (int j = 0; j < m_scalars.size(); ++j)
            {
                if (j != m_indexOfDerivative)
                {
                    scalarEvaluatorsToMultiply.add(m_scalars.get(j).getEvaluator(evaluatorGroup));
                }
            }

            // The cast relies on ScalarProduct.getPartialDerivativesEvaluator having checked that
            // every factor implements IPartialDifferentiable.
            IPartialDifferentiable toPartialDifferentiate = (IPartialDifferentiable) m_scalars.get(m_indexOfDerivative);
            // Recursive step. The chosen factor supplies its own partials with respect to the same
            // independent variables.
            PartialDerivativesEvaluator partialsEvaluator = toPartialDifferentiate.getPartialDerivativesEvaluator(independentVariables,
                                                                                                                 evaluatorGroup);

            // This term is passed as the owner of the evaluator.
            return new PartialsEvaluator(evaluatorGroup,
                                         this,
                                         scalarEvaluatorsToMultiply,
                                         partialsEvaluator,
                                         independentVariables);
        }

        /**
         * Evaluates one product-rule term as a matrix: the chosen factor's partials matrix scaled
         * by the product of the other factors' values.
         */
        private static final class PartialsEvaluator extends PartialDerivativesEvaluator
        {
            // The set of evaluators whose product will be multiplied with partialsEvaluator
            // to produce the evaluated DerivativesOfSingleTerm.
            @Nonnull
            private ArrayList<ScalarEvaluator> scalarEvaluators;

            /**
             * Keeps the children from being disposed of twice.
             */
            private boolean isDisposed;

            /**
             * Partials evaluator of the chosen factor. This evaluator closes it on dispose.
             */
            @Nonnull
            private PartialDerivativesEvaluator partialsEvaluator;

            public PartialsEvaluator(@Nonnull EvaluatorGroup evaluatorGroup,
                                     @Nonnull IPartialDifferentiable owner,
                                     @Nonnull ArrayList<ScalarEvaluator> scalarEvaluators,
                                     @Nonnull PartialDerivativesEvaluator partialsEvaluator,
                                     @Nonnull List<IPartialDifferentiable> independentVariables)
            {
                // Passes on the chosen factor's own independent variables, as reported by its
                // partials evaluator.
                super(evaluatorGroup, independentVariables, owner, partialsEvaluator.getIndependentVariables());

                if (scalarEvaluators == null)
                {
                    throw new ArgumentNullException("scalarEvaluators");
                }

                for (ScalarEvaluator scalarEvaluator : scalarEvaluators)
                {
                    if (scalarEvaluator == null)
                    {
                        throw new ArgumentNullException("scalarEvaluators",
                                                        Localization.getValueCannotContainNullElements());
                    }
                }

                this.scalarEvaluators = scalarEvaluators;
                this.partialsEvaluator = partialsEvaluator;
            }

            private PartialsEvaluator(@Nonnull PartialsEvaluator other,
                                      @Nonnull CopyContext context)
            {
                super(other, context);
                // Starts from the original's partials evaluator; updateEvaluatorReferences below
                // swaps it for the copy's counterpart.
                this.partialsEvaluator = other.partialsEvaluator;
                // Copies the list first, so the reference update does not touch the original
                // evaluator's list.
                this.scalarEvaluators = new ArrayList<ScalarEvaluator>(other.scalarEvaluators);
                updateEvaluatorReferences(context);
            }

            @Override
            public void updateEvaluatorReferences(CopyContext context)
            {
                // Replaces the partials evaluator and every scalar child with their counterparts
                // in the copy context.
                partialsEvaluator = context.<PartialDerivativesEvaluator> updateReference(partialsEvaluator);
                EvaluatorHelper.updateCollectionReferences(scalarEvaluators, context);
            }

            @Override
            public Object clone(CopyContext copyContext)
            {
                return new PartialsEvaluator(this, copyContext);
            }

            @Override
            protected void dispose(boolean disposing)
            {
                if (!isDisposed && disposing)
                {
                    // The flag is set before closing the children, so a repeated dispose call is
                    // ignored.
                    isDisposed = true;
                    partialsEvaluator.close();
                    EvaluatorHelper.dispose(scalarEvaluators);
                }
            }

            /** @inheritdoc  */
            @Override
            public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection timeIntervals)
            {
                // Availability is narrowed first by the value factors, then by the chosen factor's
                // partials evaluator.
                return EvaluatorHelper.getAvailabilityIntervals(EvaluatorHelper.getAvailabilityIntervals(timeIntervals,
                                                                                                         scalarEvaluators),
                                                                partialsEvaluator);
            }

            /** @inheritdoc  */
            @Override
            public boolean isAvailable(@Nonnull JulianDate date)
            {
                // Both the value factors and the partials evaluator must be available at the date.
                return EvaluatorHelper.allEvaluatorsAreAvailable(date, scalarEvaluators) &&
                       EvaluatorHelper.allEvaluatorsAreAvailable(date, partialsEvaluator);
            }

            /** @inheritdoc  */
            @Override
            public boolean getIsTimeVarying()
            {
                // Time-varying if any value factor or the partials evaluator varies with time.
                return EvaluatorHelper.anyEvaluatorIsTimeVarying(scalarEvaluators) ||
                       EvaluatorHelper.anyEvaluatorIsTimeVarying(partialsEvaluator);
            }

            /** @inheritdoc  */
            @Override
            public boolean getIsThreadSafe()
            {
                // Thread-safe only if every child, including the partials evaluator, is.
                return EvaluatorHelper.allEvaluatorsAreThreadSafe(scalarEvaluators) &&
                       EvaluatorHelper.allEvaluatorsAreThreadSafe(partialsEvaluator);
            }

            /** @inheritdoc  */
            @Override
            public Matrix evaluatePartialsOfChildren(@Nonnull JulianDate date)
            {
                // With no other factors (a single-factor product), this stays 1.0 and the term
                // equals the chosen factor's partials.
                double productFactor = 1.0;

                for (ScalarEvaluator scalarEvaluator : scalarEvaluators)
                {
                    // For other factor values 2 and 4, this gives a product factor of 8.
                    productFactor *= scalarEvaluator.evaluate(date);
                }

                // Scales every entry of the chosen factor's partials matrix. For example, [0.5, 1]
                // becomes [4, 8] with a product factor of 8.
                return Matrix.multiply(productFactor, partialsEvaluator.evaluate(date));
            }
        }
    }
}
