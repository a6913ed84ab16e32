package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.MotionEvaluator1;
import agi.foundation.coordinates.Matrix;
import agi.foundation.infrastructure.CopyContext;

import javax.annotation.Nonnull;

//// tag::class[]
/**
 * Evaluates a dynamic matrix.
 */
abstract public class DynamicMatrixEvaluator extends MotionEvaluator1<Matrix>
{
    /**
     * Both dimensions are assigned only in the constructors and have no setters, so they hold for
     * every matrix this evaluator produces.
     */
    private int m_rowDimension;
    private int m_columnDimension;
    
//// end::class[]
    /**
     * Initializes a new instance of the {@link DynamicMatrixEvaluator} class.
     * 
     * @param group {@link EvaluatorGroup} which will manage this
     *            {@link DynamicMatrixEvaluator}.
     * @param rowDimension Row dimension of the evaluator.
     * @param columnDimension Column dimension of the evaluator.
     */
    protected DynamicMatrixEvaluator(
        @Nonnull EvaluatorGroup group,
        int rowDimension,
        int columnDimension)
    {
        super(group);
        
        // Stored as given, with no range check on either dimension.
        m_rowDimension = rowDimension;
        m_columnDimension = columnDimension;
    }

    /**
     * Initializes a new instance of the {@link DynamicMatrixEvaluator} class.
     * 
     * @param evaluator {@link DynamicMatrixEvaluator} instance to copy.
     * @param copyContext Context of the copy operation.
     */
    protected DynamicMatrixEvaluator(
        @Nonnull DynamicMatrixEvaluator evaluator,
        @Nonnull CopyContext copyContext)
    {
        super(evaluator, copyContext);
        
        // The dimensions are plain ints copied by value, so unlike references they need no
        // remapping through the copy context.
        m_rowDimension = evaluator.m_rowDimension;
        m_columnDimension = evaluator.m_columnDimension;
    }
    
    /**
     * Gets an evaluator that wraps this evaluator to cache values.
     * 
     * @return An evaluator that wraps this evaluator to cache values.
     */
    @Override
    public IEvaluator getCachingWrapper()
    {
        // Every subclass gets a caching wrapper around itself unless it overrides this method.
        return new CachingDynamicMatrixEvaluator(this);
    }

    /**
     * Gets the row dimension of the matrix produced by the evaluator.
     * 
     * @return The row dimension of the matrix produced by the evaluator.
     */
    public final int getRowDimension()
    {
        return m_rowDimension;
    }
    
    /**
     * Gets the column dimension of the matrix produced by the evaluator.
     * 
     * @return The column dimension of the matrix produced by the evaluator.
     */
    public final int getColumnDimension()
    {
        return m_columnDimension;
    }
    
//// tag::classEnd[]
}
//// end::classEnd[]
