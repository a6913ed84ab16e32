package agi.foundation.numericalmethods.advanced;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Localization;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.coordinates.DenseMatrix;
import agi.foundation.coordinates.Matrix;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DefinitionalObjectCollection;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.EvaluatorHelper;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Sums the partial derivatives of multiple objects into the partial derivatives of a single subject.
 */
public class PartialDerivativesSum extends DefinitionalObject implements IPartialDifferentiable
{
	/**
	 * Null elements and a null subject are allowed while the object is being configured. They are
	 * rejected only when an evaluator is requested.
	 */
	private DefinitionalObjectCollection<IPartialDifferentiable> m_partialsToSum;
	private IPartialDifferentiable m_subject;
	/**
	 * Initializes a new instance of the PartialDerivativesSum class.
	 */ 
	public PartialDerivativesSum()
	{
		// The subject starts out null and must be set before getPartialDerivativesEvaluator is
		// called.
		this.m_partialsToSum = new DefinitionalObjectCollection<IPartialDifferentiable>();
	}

    /**
     * Initializes a new instance of the PartialDerivativesSum class.
     * 
     * @param source Instance to clone
     * @param context Context during the copy operation
     */
    protected PartialDerivativesSum(
        @Nonnull final PartialDerivativesSum source,
        @Nonnull final CopyContext context)
    {
        super(source, context);

        // The collection keeps the same instance unless the context maps it. This differs from
        // PartialDerivativesFixed, which clones its dependency collection.
        this.m_partialsToSum = context.updateReference(source.m_partialsToSum);
        this.m_subject = context.updateReference(source.m_subject);
    }

    @Override
    public Object clone(@Nonnull final CopyContext context)
    {
        return new PartialDerivativesSum(this, context);
    }

    /**
     * Check for definitional equivalence.
     * 
     * @param otherDefinitionalObject The DefinitionalObject to compare with this instance.
     *
     * @return True if the definitions are the same, otherwise false
     */
    @Override
    protected final boolean checkForSameDefinition(final DefinitionalObject otherDefinitionalObject)
    {
        // The final call resolves to the overload taking a PartialDerivativesSum, so this is not a
        // recursive call.
        final PartialDerivativesSum that = (otherDefinitionalObject instanceof PartialDerivativesSum) ? (PartialDerivativesSum) otherDefinitionalObject : null;
        return that != null
                && areSameDefinition(this.m_partialsToSum, that.m_partialsToSum)
                && areSameDefinition(this.m_subject, that.m_subject)
                && this.checkForSameDefinition(that);
    }

    /**
     * Compare other definition.
     * 
     * @param other The other instance to use for logical comparison.
     *
     * @return True if the definitions are the same, otherwise false
     */
    protected boolean checkForSameDefinition(final PartialDerivativesSum other)
    {
        // The class must match exactly. A subclass that adds state must override this overload.
        return other != null && other.getClass() == PartialDerivativesSum.class;
    }

    /**
     * Computes a hash code for the definition of this object only.
     * 
     * @return The hash code for the definition of this object.
     */ 
    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        return HashCode.combine(
            677648800,
            super.computeCurrentDefinitionHashCode(),
            DefinitionalObject.getDefinitionHashCode(this.m_partialsToSum),
            DefinitionalObject.getDefinitionHashCode(this.m_subject));
    }

    /**
     * Provides a list of other objects' dependencies to allow inspection and serialization of the 
     * expression tree it exists in.
     * 
     * @param enumerator The object used to enumerate child objects.
     */
    @Override
    public void enumerateDependencies(final DependencyEnumerator enumerator)
    {
        super.enumerateDependencies(enumerator);

        enumerator.enumerate(this.m_partialsToSum);
        enumerator.enumerateAnyObject(this.m_subject);
    }

	/**
	 * Gets the expression whose partial derivatives are being computed with this object.
	 */ 
    public final IPartialDifferentiable getSubject()
    {
	    return this.m_subject;
    }

    /**
	 * Sets the expression whose partial derivatives are being computed with this object.
	 */
    public final void setSubject(final IPartialDifferentiable value)
    {
        // Frozen instances reject changes to the subject.
        this.throwIfFrozen();
        this.m_subject = value;
    }

	/**
	 * Gets the list of partials that this object sums.
	 */ 
    public final DefinitionalObjectCollection<IPartialDifferentiable> getPartialsToSum()
    {
	    // This returns the live collection, so adding or removing terms changes the definition of
	    // this object.
	    return this.m_partialsToSum;
    }

    /**
     * Gets the dimension of the current object.
     * 
     * @return The dimension of the current object.
     */ 
    @Override
    public final int getDimension()
    {
        return this.m_subject.getDimension();
    }

	/**
	 * Builds an evaluator for the partial derivatives for the given independent variables.
	 * <p>
	 * The created evaluator references the evaluators of the summed partial derivatives for the
	 * requested independent variables and sums their output.
	 */ 
	@Override
	public final PartialDerivativesEvaluator getPartialDerivativesEvaluator(
		final List<IPartialDifferentiable> independentVariables,
		final EvaluatorGroup group)
	{
		if (null == independentVariables)
		{
			throw new ArgumentNullException("independentVariables");
		}
		if (null == group)
		{
			throw new ArgumentNullException("group");
		}

		// These checks run before the callback is handed to the group, so configuration errors
		// surface at the point of the request.
		PropertyInvalidException.validateNonNull(this.getSubject(), "Subject");

		for (int i = 0; i < this.m_partialsToSum.size(); ++i)
		{
			if (null == this.m_partialsToSum.get(i))
			{
                throw new PropertyInvalidException("PartialsToSum", PropertyInvalidException.PropertyCannotContainNullElements);
			}
		}

        EvaluatorGroup.Callback1<PartialDerivativesEvaluator, List<IPartialDifferentiable>> createPartial =
            new EvaluatorGroup.Callback1<PartialDerivativesEvaluator, List<IPartialDifferentiable>>(
                this,
                "createPartialEvaluator",
                EvaluatorGroup.class,
                List.class)
            {
                @Override
                public PartialDerivativesEvaluator invoke(EvaluatorGroup context, List<IPartialDifferentiable> args)
                {
                    return createPartialEvaluator(context, args);
                }
            };

		return group.createEvaluator(createPartial, independentVariables);
	}

	/**
	 * Creates the evaluator which sums the partial derivatives. This method returns a <see cref="PartialsSumEvaluator"/> instance.
	 * 
	 * @param group The group in which evaluators are created.
	 * @param independentVariables Array of independent variables to use in the partials expression tree.
	 * @return Returns an evaluator of this instance's partial derivatives with respect to the given independent variables.
	 */ 
	private final PartialDerivativesEvaluator createPartialEvaluator(
        final EvaluatorGroup group,
        final List<IPartialDifferentiable> independentVariables)
	{
		// Check for self-reference and duplicate terms.
		validatePartialsToSum();

		// Get the evaluators to be summed and verify they are correctly formed.
		ArrayList<PartialDerivativesEvaluator> partialsToSum = new ArrayList<PartialDerivativesEvaluator>();
		for (int i = 0; i < m_partialsToSum.size(); ++i)
		{
			// Each term is asked for the full requested list and may report only the subset of
			// variables it actually depends on.
			partialsToSum.add(m_partialsToSum.get(i).getPartialDerivativesEvaluator(independentVariables, group));
		}

        // Terms whose row count differs from the subject's dimension are rejected, and terms with
        // zero columns are dropped here.
        ArrayList<PartialDerivativesEvaluator> validatedSubEvaluators = validateCreatedPartials(this.m_subject, partialsToSum, independentVariables, group);

		// Establish a smaller but ordered whole space for holding all the true derivative's partial derivatives.
        ArrayList<IPartialDifferentiable> allIndependentVariables = new ArrayList<IPartialDifferentiable>();
		// independentIndex[j] is a cursor into sub-evaluator j's independent variables, pointing
		// at the next variable it expects.
		final int[] independentIndex = new int[validatedSubEvaluators.size()];

		// This loop walks the requested variables in order and advances a term's cursor only when
		// its next variable is the same reference. Example: request [a,b,c], term0 uses [a,c],
		// term1 uses [b]; the result is all=[a,b,c] and the cursors end at 2 and 1. If term0
		// reported [c,a], its cursor would end at 1 and the check below would throw.
		for (int i = 0; i < independentVariables.size(); ++i)
		{
			IPartialDifferentiable thisDependence = independentVariables.get(i);
			for (int j = 0; j < validatedSubEvaluators.size(); ++j)
			{
				PartialDerivativesEvaluator subEvaluator = validatedSubEvaluators.get(j);
				if (independentIndex[j] < subEvaluator.getIndependentVariables().size() && ObjectHelper.referenceEquals(subEvaluator.getIndependentVariables().get(independentIndex[j]), thisDependence))
				{
					// When several terms share a variable, this keeps that variable from being
					// added twice.
					if (!allIndependentVariables.contains(thisDependence))
					{
						allIndependentVariables.add(independentVariables.get(i));
					}
					++independentIndex[j];
				}
			}
		}

		// Every sub-evaluator's independent variables must have been matched in the requested order.
		for (int i = 0; i < independentIndex.length; ++i)
		{
			// A cursor short of its term's variable count means that term listed its variables out
			// of the requested order.
			if (independentIndex[i] != validatedSubEvaluators.get(i).getIndependentVariables().size())
			{
				throw new IllegalStateException(Localization.invalidIndependentVariableOrderForPartialDerivativesSum(i));
			}
		}

		// Column offset of each combined independent variable in the summed matrix.
		int[] newIndices = new int[allIndependentVariables.size()];
		// Each variable's starting column is the running sum of the earlier dimensions. Example:
		// all=[a(3),b(1),c(6)] gives offsets [0,3,4] and a total width of 10.
		int newIndex = 0;
		for (int i = 0; i < newIndices.length; ++i)
		{
			newIndices[i] = newIndex;
			newIndex += allIndependentVariables.get(i).getDimension();
		}

		// Iterate over the evaluators and cache the contiguous indexing ranges.
        int[][] subEvaluatorIndices = new int[validatedSubEvaluators.size()][];
        // For term i and variable j, these arrays hold the starting column in the term's own
        // matrix and the starting column in the summed matrix. Example: term0 [a,c] gets source
        // [0,3] and destination [0,4].
        int[][] allIndependentVariableIndices = new int[validatedSubEvaluators.size()][];

		for (int i = 0; i < validatedSubEvaluators.size(); ++i)
		{
			subEvaluatorIndices[i] = new int[validatedSubEvaluators.get(i).getIndependentVariables().size()];
			allIndependentVariableIndices[i] = new int[validatedSubEvaluators.get(i).getIndependentVariables().size()];

			int thisIndex = 0;
			for (int j = 0; j < validatedSubEvaluators.get(i).getIndependentVariables().size(); ++j)
			{
				subEvaluatorIndices[i][j] = thisIndex;
				thisIndex += validatedSubEvaluators.get(i).getIndependentVariables().get(j).getDimension();
				// Every variable of every term is guaranteed to be in allIndependentVariables by
				// the order check above.
				allIndependentVariableIndices[i][j] = newIndices[allIndependentVariables.indexOf(validatedSubEvaluators.get(i).getIndependentVariables().get(j))];
			}
		}

		// Create the actual partial sum evaluator.
		return new PartialsSumEvaluator(group, this.m_subject, validatedSubEvaluators, allIndependentVariables, subEvaluatorIndices, allIndependentVariableIndices, independentVariables);
	}

	/**
	 * Basic checks on the validity of the <see cref="P:PartialsToSum"/> array.
	 */ 
	private final void validatePartialsToSum()
	{
		// A term may not be this object itself, and no term may appear twice by reference. Each
		// pair of terms is compared.
		for (int i = 0; i < this.m_partialsToSum.size(); ++i)
		{
			if (ObjectHelper.referenceEquals(this, this.m_partialsToSum.get(i)))
			{
                throw new PropertyInvalidException("PartialsToSum", Localization.getPartialDerivativesSumCannotSumItself());
			}

			for (int j = 0; j < this.m_partialsToSum.size(); ++j)
			{
				// Check if these elements are equal by reference.
				if (i != j && ObjectHelper.referenceEquals(this.m_partialsToSum.get(i), this.m_partialsToSum.get(j)))
				{
                    throw new PropertyInvalidException("PartialsToSum", Localization.getPartialDerivativesSumCannotHaveDuplicateTerms());
				}
			}
		}
	}

	/**
	 * Runs some simple checks on the created partial evaluators.
	 * 
	 * @param subject The subject whose partial derivatives are being summed.
	 * @param partialsToSum The created array of partial derivatives holding evaluators.
	 * @param independentVariables The requested set of independent variables with respect to which these partial derivatives are to be computed.
	 * @param group The group in which evaluators are held for caching and dependency tracking.
	 */ 
	private static ArrayList<PartialDerivativesEvaluator> validateCreatedPartials(
        final IPartialDifferentiable subject,
        final List<PartialDerivativesEvaluator> partialsToSum,
        final List<IPartialDifferentiable> independentVariables,
        final EvaluatorGroup group)
	{
        ArrayList<PartialDerivativesEvaluator> validatedSubEvaluators = new ArrayList<PartialDerivativesEvaluator>();

		for (int i = 0; i < partialsToSum.size(); ++i)
		{
			// The partials' row dimension must match the subject's dimension.
			if (partialsToSum.get(i).getRowDimension() != subject.getDimension())
			{
				throw new IllegalStateException(Localization.getSummedPartialsMustMatchSubjectID());
			}

			for (int j = 0; j < partialsToSum.get(i).getIndependentVariables().size(); ++j)
			{
				// Each term's variables must be a subset of the requested ones, or the term's
				// columns could not be placed in the sum.
				if (!independentVariables.contains(partialsToSum.get(i).getIndependentVariables().get(j)))
				{
					throw new IllegalStateException(Localization.partialToBeSummedHasExtraIndependentVariables(i));
				}
			}

			// An evaluator without columns contributes nothing, so forget it.
			if (partialsToSum.get(i).getColumnDimension() > 0)
			{
				validatedSubEvaluators.add(partialsToSum.get(i));
			}
			else
			{
				// Get rid of the evaluator that is not contributing any partial derivatives.
				group.forgetDependency(partialsToSum.get(i));
			}
		}

		// The returned list may be empty. In that case the summed matrix has zero columns.
		return validatedSubEvaluators;
	}

	/**
	 * Evaluator used to evaluate the partial derivatives of a <see cref="PartialDerivativesSum"/>
	 */ 
	private static final class PartialsSumEvaluator extends PartialDerivativesEvaluator
	{
		/**
		 * Entry i of m_sourceIndices and m_newIndices lines up with entry i of m_partialsToSum and
		 * its independent variables. m_withRespectDimensions is the column count of the summed
		 * matrix.
		 */
		private @Nonnull ArrayList<PartialDerivativesEvaluator> m_partialsToSum;
		private int m_withRespectDimensions;
		private @Nonnull int[][] m_sourceIndices;
		private @Nonnull int[][] m_newIndices;
		private boolean m_isDisposed;

        public PartialsSumEvaluator(
            @Nonnull final EvaluatorGroup group,
            @Nonnull final IPartialDifferentiable subject,
            @Nonnull final ArrayList<PartialDerivativesEvaluator> partialsToSum,
            @Nonnull final ArrayList<IPartialDifferentiable> allIndependentVariables,
            @Nonnull final int[][] indices,
            @Nonnull final int[][] newIndices,
            @Nonnull final List<IPartialDifferentiable> independentVariables)
        {
            // The merged variable list becomes this evaluator's own independent variables, and
            // those define the output columns.
            super(group, independentVariables, subject, allIndependentVariables);

            if (null == partialsToSum)
            {
                throw new ArgumentNullException("partialsToSum");
            }

            if (null == indices)
            {
                throw new ArgumentNullException("sourceIndices");
            }

            if (null == newIndices)
            {
                throw new ArgumentNullException("newIndices");
            }

            this.m_partialsToSum = partialsToSum;
            this.m_sourceIndices = indices;
            this.m_newIndices = newIndices;

            // The total width equals the last column offset plus the dimension of the last
            // variable, for example 4+6=10.
            int dimensions = 0;
            for (int i = 0; i < allIndependentVariables.size(); ++i)
            {
                dimensions += allIndependentVariables.get(i).getDimension();
            }

            this.m_withRespectDimensions = dimensions;
        }

        /**
         * Initializes a new instance of the PartialsSumEvaluator class.
         *
         * @param source source instance
         * @param context copy context
         */ 
        private PartialsSumEvaluator(
            @Nonnull final PartialsSumEvaluator source,
            @Nonnull final CopyContext context)
        {
            super(source, context);

            // The list is copied so that updateEvaluatorReferences replaces entries in the copy
            // and not in the source. The index arrays are shared and are never written after
            // construction.
            this.m_partialsToSum = new ArrayList<PartialDerivativesEvaluator>(source.m_partialsToSum);
            this.m_withRespectDimensions = source.m_withRespectDimensions;
            this.m_sourceIndices = source.m_sourceIndices;
            this.m_newIndices = source.m_newIndices;

            this.updateEvaluatorReferences(context);
        }

        /**
         * Updates the references of child evaluators.
         *
         * @param context copy context
         */
        @Override
        public void updateEvaluatorReferences(final CopyContext context)
        {
            EvaluatorHelper.updateCollectionReferences(this.m_partialsToSum, context);
        }

        /**
         * Creates a copy of the current evaluator.
         *
         * @param context copy context
         * @return new cloned evaluator
         */ 
        @Override
        public Object clone(final CopyContext context)
        {
            return new PartialsSumEvaluator(this, context);
        }

		/**
		 * Disposes all held resources held by the evaluator that is not controlled by the garbage collector.
         * 
         * @param disposing True if managed objects should be disposed; otherwise false.
		 */ 
		@Override
		protected void dispose(final boolean disposing)
		{
			// The flag keeps child evaluators from being disposed twice. Children are released
			// only when disposing is true.
			if (!this.m_isDisposed && disposing)
			{
				this.m_isDisposed = true;

				EvaluatorHelper.dispose(this.m_partialsToSum);
			}
		}

		/**
		 * Retrieves the time intervals over which this IEvaluator contains valid data.
		 * 
		 * @param validIntervals The intervals to consider.
		 * @return Time intervals where this IEvaluator is valid.
		 */
		@Override
		public TimeIntervalCollection getAvailabilityIntervals(final TimeIntervalCollection validIntervals)
		{
			return EvaluatorHelper.getAvailabilityIntervals(validIntervals, this.m_partialsToSum);
		}

		/**
		 * Retrieves whether this IEvaluator contains valid data at the queried time.
		 * 
		 * @return true if all summed evaluators are available at the given time.
		 */ 
		@Override
		public boolean isAvailable(@Nonnull final JulianDate when)
		{
			return EvaluatorHelper.allEvaluatorsAreAvailable(when, this.m_partialsToSum);
		}

		/**
		 * Gets whether this IEvaluator produces output which varies over time.
		 * 
		 * @return Whether this IEvaluator produces output which varies over time.
		 */ 
		@Override
		public boolean getIsTimeVarying()
		{
			return EvaluatorHelper.anyEvaluatorIsTimeVarying(this.m_partialsToSum);
		}

		/**
		 * Gets whether this IEvaluator can be safely called from multiple threads.
		 * 
		 * @return true if all summed evaluators are thread safe.
		 */ 
		@Override
		public boolean getIsThreadSafe()
		{
			return EvaluatorHelper.allEvaluatorsAreThreadSafe(this.m_partialsToSum);
		}

		/**
		 * Sums the partial derivatives of the summed evaluators into a single matrix.
		 * 
		 * @param when The time at which partial derivatives are to be evaluated.
		 * @return The summed partial derivatives at this time.
		 */
		@Override
		public Matrix evaluatePartialsOfChildren(@Nonnull final JulianDate when)
		{
			// The += below depends on this new matrix starting at zero. A new matrix is made on
			// each call, so results from earlier calls are never overwritten.
			DenseMatrix partials = new DenseMatrix(this.getRowDimension(), this.m_withRespectDimensions);
			double[][] partialsArray = partials.getArray();

			for (int i = 0; i < this.m_partialsToSum.size(); ++i)
			{
                PartialDerivativesEvaluator thisEvaluator = this.m_partialsToSum.get(i);
				final Matrix thisPartials = thisEvaluator.evaluate(when);
                List<IPartialDifferentiable> thisIndependentVariables = thisEvaluator.getIndependentVariables();

				for (int j = 0; j < thisIndependentVariables.size(); ++j)
				{
                    IPartialDifferentiable thisIndependentVariable = thisIndependentVariables.get(j);
					for (int k = 0; k < thisIndependentVariable.getDimension(); ++k)
					{
						for (int l = 0; l < this.getRowDimension(); ++l)
						{
							// Columns that several terms share are added together, which is what
							// forms the sum. Example: column k of term0's c block goes from source
							// 3+k to destination 4+k.
							partialsArray[l][this.m_newIndices[i][j] + k] += thisPartials.get(l, this.m_sourceIndices[i][j] + k);
						}
					}
				}
			}

			return partials;
		}
	}
}
