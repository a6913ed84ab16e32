package agi.foundation.numericalmethods.advanced;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.Localization;
import agi.foundation.Motion1;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.Enumeration;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.DenseMatrix;
import agi.foundation.coordinates.DiagonalMatrix;
import agi.foundation.coordinates.Matrix;
import agi.foundation.geometry.DynamicMatrixEvaluator;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.EvaluatorHelper;
import agi.foundation.time.JulianDate;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Matrix of partial derivatives of one dependent variable (rows) with respect to independent
 * variables (columns). Subclasses supply the part with respect to the children, and this class can
 * add the block for the dependent variable itself.
 */
public abstract class PartialDerivativesEvaluator extends DynamicMatrixEvaluator {
    private IPartialDifferentiable m_partialsOf;
    private ArrayList<IPartialDifferentiable> m_withRespectTo;

    protected PartialDerivativesEvaluator(@Nonnull EvaluatorGroup evaluators, @Nonnull List<IPartialDifferentiable> independentVariables, @Nonnull IPartialDifferentiable partialsOf, @Nonnull List<IPartialDifferentiable> withRespectTo) {
        // Rows equal the dependent variable's dimension. Columns are the sum of the withRespectTo
        // dimensions, plus the dependent variable's own dimension when the independent variables
        // contain it. Both are computed here, before validation runs.
        super(evaluators, getRowDimension(partialsOf), getColumnDimension(independentVariables, partialsOf, withRespectTo));

        validateIndependentVariablesAndWithRespectTo(independentVariables, partialsOf, withRespectTo);

        this.m_partialsOf = partialsOf;
        // Copied because the dependent variable may be inserted into it below, and the caller's
        // list must stay unchanged.
        this.m_withRespectTo = new ArrayList<IPartialDifferentiable>(withRespectTo);

        m_columnIndexOfPartialsOf = getColumnIndexOfDependentVariableAndInsertIntoIndependentVariable(independentVariables, partialsOf, m_withRespectTo);

        // There are no children and the dependent variable is independent, so the result is the
        // identity.
        if (withRespectTo.size() == 0 && m_columnIndexOfPartialsOf >= 0) {
            m_typeOfPartial = TypeOfPartialDifferential.ONLY_PARTIAL_WITH_RESPECT_TO_SELF;
        } else if (m_columnIndexOfPartialsOf >= 0) {
            m_typeOfPartial = TypeOfPartialDifferential.PARTIAL_WITH_RESPECT_TO_CHILDREN_AND_SELF;

            m_rowArray = new int[this.getRowDimension()];
            for (int i = 0; i < this.getRowDimension(); i++) {
                m_rowArray[i] = i;
            }

            // Child columns before the dependent variable keep their position, and those after it
            // move right by its dimension. Example: index 3, dimension 6, 10 columns: child
            // columns 0 to 2 map to themselves and child column 3 maps to column 9.
            int childColumnIndexBeforePartials = 0;
            m_columnIndicesBeforePartialsOf = new int[m_columnIndexOfPartialsOf];
            while (childColumnIndexBeforePartials < m_columnIndexOfPartialsOf) {
                m_columnIndicesBeforePartialsOf[childColumnIndexBeforePartials] = childColumnIndexBeforePartials;
                childColumnIndexBeforePartials++;
            }

            m_childColumnIndicesAfterPartialsOf = new int[this.getColumnDimension() - m_partialsOf.getDimension() - childColumnIndexBeforePartials];
            m_totalColumnIndicesAfterPartialsOf = new int[this.getColumnDimension() - m_partialsOf.getDimension() - childColumnIndexBeforePartials];
            while (childColumnIndexBeforePartials < this.getColumnDimension() - m_partialsOf.getDimension()) {
                // The arrays only hold the columns after the dependent variable, so they start at zero.
                m_childColumnIndicesAfterPartialsOf[childColumnIndexBeforePartials - m_columnIndexOfPartialsOf] = childColumnIndexBeforePartials;
                m_totalColumnIndicesAfterPartialsOf[childColumnIndexBeforePartials - m_columnIndexOfPartialsOf] = childColumnIndexBeforePartials + m_partialsOf.getDimension();
                childColumnIndexBeforePartials++;
            }
        } else {
            // The dependent variable is not among the independent variables, so the children's
            // matrix is the whole result.
            m_typeOfPartial = TypeOfPartialDifferential.ONLY_PARTIAL_WITH_RESPECT_TO_CHILDREN;
        }
    }

    /**
     * This constructor is deprecated in favor of the constructor that accepts a list of independent variables as an argument.
     *
     * @param evaluators The group to which to add this evaluator.
     * @param partialsOf The dependent variable of these partial derivatives.
     * @param withRespectTo The independent variables of these partial derivatives.
     *
     * @deprecated This constructor is deprecated in favor of the constructor that accepts a list of independent variables as an argument.
     */
    @Internal
    @Deprecated
    public PartialDerivativesEvaluator(@Nonnull EvaluatorGroup evaluators, @Nonnull IPartialDifferentiable partialsOf, @Nonnull List<IPartialDifferentiable> withRespectTo) {
        super(evaluators, getRowDimension(partialsOf), getColumnDimension(withRespectTo));

        this.m_partialsOf = partialsOf;

        this.m_withRespectTo = new ArrayList<IPartialDifferentiable>(withRespectTo);
        // There is no list of independent variables, so the dependent variable is never inserted
        // and the index arrays stay null.
        this.m_typeOfPartial = PartialDerivativesEvaluator.TypeOfPartialDifferential.ONLY_PARTIAL_WITH_RESPECT_TO_CHILDREN;
    }

    /**
     * Initializes a new instance of the {@link PartialDerivativesEvaluator} class.
     *
     * @param original The instance that's being copied.
     * @param context The context for how the copy is made.
     */
    protected PartialDerivativesEvaluator(@Nonnull PartialDerivativesEvaluator original, @Nonnull CopyContext context) {
        super(original, context);

        m_partialsOf = context.updateReference(original.m_partialsOf);
        m_typeOfPartial = original.m_typeOfPartial;
        m_columnIndexOfPartialsOf = original.m_columnIndexOfPartialsOf;
        m_withRespectTo = new ArrayList<IPartialDifferentiable>(original.m_withRespectTo);

        EvaluatorHelper.updateCollectionReferences(m_withRespectTo, context);

        // These arrays are written only in a constructor, so the copy shares them.
        this.m_rowArray = original.m_rowArray;
        this.m_columnIndicesBeforePartialsOf = original.m_columnIndicesBeforePartialsOf;
        this.m_childColumnIndicesAfterPartialsOf = original.m_childColumnIndicesAfterPartialsOf;
        this.m_totalColumnIndicesAfterPartialsOf = original.m_totalColumnIndicesAfterPartialsOf;
    }

    @Override
    public IEvaluator getCachingWrapper() {
        return new CachingPartialDerivativesEvaluator(this);
    }

    // The method is used in the initializer of a base type. At that point in time the
// subclass constructor has not initialized its members. Therefore, we cannot
// access the members in the subclass constructors.
    private static int getColumnDimension(@Nonnull List<IPartialDifferentiable> independentVariables, @Nonnull IPartialDifferentiable partialsOf, @Nonnull List<IPartialDifferentiable> withRespectTo) {
        if (independentVariables == null) {
            throw new ArgumentNullException("independentVariables");
        }
        if (partialsOf == null) {
            throw new ArgumentNullException("partialsOf");
        }

        // Uses the list's equals-based contains, whereas the other checks compare references.
        return getColumnDimension(withRespectTo) + (independentVariables.contains(partialsOf) ? partialsOf.getDimension() : 0);
    }

    // The method is used in the initializer of a base type. At that point in time the
// subclass constructor has not initialized its members. Therefore, we cannot
// access the members in the subclass constructors.
    private static int getRowDimension(@Nonnull IPartialDifferentiable partialsOf) {
        if (partialsOf == null) {
            throw new ArgumentNullException("partialsOf");
        }

        return partialsOf.getDimension();
    }

    // The method is used in the initializer of a base type. At that point in time the
// subclass constructor has not initialized its members. Therefore, we cannot
// access the members in the subclass constructors.
    private static int getColumnDimension(@Nonnull List<IPartialDifferentiable> withRespectTo) {
        if (withRespectTo == null) {
            throw new ArgumentNullException("withRespectTo");
        }

        // Duplicates are detected by reference and reported with both indices. This runs inside
        // the super call, before validateIndependentVariablesAndWithRespectTo.
        int columnDimension = 0;

        for (int i = 0; i < withRespectTo.size(); i++) {
            columnDimension += withRespectTo.get(i).getDimension();
            for (int j = 0; j < i; j++) {
                if (ObjectHelper.referenceEquals(withRespectTo.get(i), withRespectTo.get(j))) {
                    throw new java.lang.IllegalStateException(Localization.duplicateIndependentVariablesForPartialDerivativeCalculation(i, j));
                }
            }
        }

        return columnDimension;
    }

    /**
     * Rejects null or repeated independent variables, a dependent variable listed in
     * withRespectTo, and withRespectTo entries that are missing from the independent variables or
     * out of their order.
     */
    private static void validateIndependentVariablesAndWithRespectTo(List<IPartialDifferentiable> independentVariables, IPartialDifferentiable partialsOf, List<IPartialDifferentiable> withRespectTo) {
        for (int i = 0; i < independentVariables.size(); i++) {
            if (null == independentVariables.get(i)) {
                throw new java.lang.IllegalStateException(Localization.getIndependentVariableCannotBeNull());
            }
            for (int j = 0; j < i; j++) {
                if (ObjectHelper.referenceEquals(independentVariables.get(i), independentVariables.get(j))) {
                    throw new java.lang.IllegalStateException(Localization.duplicateIndependentVariablesForPartialDerivativeCalculation(i, j));
                }
            }
        }

        // The dependent variable should be handled in this class and never in
        // the subclasses.
        if (withRespectTo.contains(partialsOf)) {
            throw new java.lang.IllegalStateException(Localization.getPDEDVAndIVHandledInSubclass());
        }

        // Verify the withRespectTo variables are a subset of the independent variables.
        int offset = 0;
        // Walks the independent variables once, advancing offset on each match with the next
        // expected withRespectTo entry. Entries that are present but out of order leave offset
        // short. With independent variables [A, B, C] and withRespectTo [C, A], only C matches, so
        // offset ends at 1.
        for (int i = 0; i < independentVariables.size(); i++) {
            if (offset < withRespectTo.size()) {
                if (ObjectHelper.referenceEquals(independentVariables.get(i), withRespectTo.get(offset))) {
                    offset++;
                } else if (!independentVariables.contains(withRespectTo.get(offset))) {
                    throw new IllegalStateException(Localization.getWithRespectToWasNotAnIndependentVariable());
                }
            }
        }

        if (withRespectTo.size() != 0 && offset < withRespectTo.size()) {
            throw new java.lang.IllegalStateException(Localization.getWithRespectToOrderDoesNotMatchIVs());
        }
    }

    /**
     * Returns the column index of the dependent variable and modifies the independent variables to have the dependent variable in the correct location.
     * @return The column index of the dependent variable in the list of independent variables.
     */
    private static int getColumnIndexOfDependentVariableAndInsertIntoIndependentVariable(List<IPartialDifferentiable> independentVariables, IPartialDifferentiable partialsOf, List<IPartialDifferentiable> withRespectTo) {
        // offset counts the withRespectTo entries ahead of the dependent variable, so inserting
        // there keeps the list in independent-variable order. Example: independent variables [A,
        // P, B] with dimensions 3, 6, 1 and withRespectTo [A, B]: P goes to position 1 and the
        // column index is 3.
        int columnIndexForPartials = 0;
        int offset = 0;
        for (int i = 0; i < independentVariables.size(); i++) {
            if (offset < withRespectTo.size()) {
                if (ObjectHelper.referenceEquals(withRespectTo.get(offset), independentVariables.get(i))) {
                    columnIndexForPartials += independentVariables.get(i).getDimension();
                    offset++;
                }
            }

            if (ObjectHelper.referenceEquals(partialsOf, independentVariables.get(i))) {
                withRespectTo.add((offset), partialsOf);
                return columnIndexForPartials;
            }
        }

        // Returns -1 when the dependent variable is not independent, and the list is left
        // unchanged.
        return -1;
    }

    public final IPartialDifferentiable getDependentVariable() {
        return this.m_partialsOf;
    }
    
    public final List<IPartialDifferentiable> getIndependentVariables() {
        // Returns the internal list, which includes the dependent variable when it was inserted.
        return this.m_withRespectTo;
    }

    /**
     * Evaluates the dynamic partial derivatives for all of the original motion of the dependent variable.
     *
     * @param date The epoch at which to evaluate.
     * @param motionIndex Ignored.
     *
     * @return The partial derivatives for all of the original motion of the dependent variable, at the given epoch.
     */
    @Override
    @Nonnull
    public Motion1<Matrix> evaluate(@Nonnull JulianDate date, int motionIndex) {
        // Holds only the value, and motionIndex is not used.
        return new Motion1<Matrix>(new Matrix[] {this.evaluate(date)});
    }

    /**
     * Evaluates the dynamic partial derivatives.
     *
     * @param date The epoch at which to calculate the dynamic quantities.
     *
     * @return The calculated dynamic quantities at the given epoch.
     */
    @Override
    public Matrix evaluate(@Nonnull JulianDate date) {
        Matrix partialsOfChildren = this.evaluatePartialsOfChildren(date);

        Matrix result;
        switch (m_typeOfPartial) {
            case ONLY_PARTIAL_WITH_RESPECT_TO_CHILDREN:
                result = partialsOfChildren;
                break;

            case ONLY_PARTIAL_WITH_RESPECT_TO_SELF:

                result = new DiagonalMatrix(m_partialsOf.getDimension(), 1.0);
                break;

            case PARTIAL_WITH_RESPECT_TO_CHILDREN_AND_SELF:

                DenseMatrix denseResult = new DenseMatrix(this.getRowDimension(), this.getColumnDimension());
                denseResult.setMatrix(m_rowArray, m_columnIndicesBeforePartialsOf, partialsOfChildren, m_rowArray, m_columnIndicesBeforePartialsOf);
                // Ones for each component of the dependent variable with respect to itself, placed
                // at its column index. Index 3 with dimension 2 sets (0, 3) and (1, 4).
                for (int i = 0; i < m_partialsOf.getDimension(); i++) {
                    denseResult.set(i, m_columnIndexOfPartialsOf + i, 1.0);
                }

                // Copies the child columns after the dependent variable into their shifted
                // positions.
                denseResult.setMatrix(m_rowArray, m_totalColumnIndicesAfterPartialsOf, partialsOfChildren, m_rowArray, m_childColumnIndicesAfterPartialsOf);
                result = denseResult;
                break;

            default:
                // Unreachable for the three defined types.
                throw new IllegalStateException();
        }

        return result;
    }

    /**
     * Evaluates the dynamic partial derivatives for all of the children of the dependent variable.
     *
     * @param date The epoch at which to calculate the dynamic quantities.
     *
     * @return The calculated dynamic quantities at the given epoch.
     */
    public abstract Matrix evaluatePartialsOfChildren(@Nonnull JulianDate date);

    /**
     * Represents the way the partial derivatives are linked to the dependent
     * variable. The default is {@link #ONLY_PARTIAL_WITH_RESPECT_TO_CHILDREN}.
     */
    private enum TypeOfPartialDifferential implements Enumeration {

        /**
         * Represents when this evaluator outputs the partial derivatives with
         * respect to its "children."
         */
        ONLY_PARTIAL_WITH_RESPECT_TO_CHILDREN(0),
        /**
         * Represents when this evaluator outputs only its partial derivatives
         * with respect to itself.
         */
        ONLY_PARTIAL_WITH_RESPECT_TO_SELF(1),
        /**
         * Represents when the partial derivatives with respect to the children
         * are used in computing the partial derivatives with respect to itself.
         */
        PARTIAL_WITH_RESPECT_TO_CHILDREN_AND_SELF(2);

        private final int value;

        private TypeOfPartialDifferential(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }

        @Nonnull
        public static TypeOfPartialDifferential getFromValue(int v) {
            switch (v) {
                case 0:
                    return ONLY_PARTIAL_WITH_RESPECT_TO_CHILDREN;
                case 1:
                    return ONLY_PARTIAL_WITH_RESPECT_TO_SELF;
                case 2:
                    return PARTIAL_WITH_RESPECT_TO_CHILDREN_AND_SELF;
                default:
                    throw new IllegalArgumentException("Undefined enum value.");
            }
        }

        @Nonnull
        public static TypeOfPartialDifferential getDefault() {
            return ONLY_PARTIAL_WITH_RESPECT_TO_CHILDREN;
        }
    }
    /**
     * Runs after the super call but before the constructor body, which overwrites this default
     * when needed.
     */
    @Nonnull
    private TypeOfPartialDifferential m_typeOfPartial
            = TypeOfPartialDifferential.getDefault();
    private int m_columnIndexOfPartialsOf;

    private int[] m_rowArray;
    private int[] m_columnIndicesBeforePartialsOf;
    private int[] m_childColumnIndicesAfterPartialsOf;
    private int[] m_totalColumnIndicesAfterPartialsOf;
}
