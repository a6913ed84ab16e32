package agi.foundation.geometry.shapes;

import agi.foundation.Evaluator;
import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.infrastructure.CopyContext;

import javax.annotation.Nonnull;

/**
 * An evaluator that produces a SensorFieldOfView.
 */
public abstract class DynamicSensorFieldOfViewEvaluator extends Evaluator<agi.foundation.geometry.shapes.SensorFieldOfView>
{
    /**
     * Initializes a new instance of the DynamicSensorFieldOfViewEvaluator
     * class.
     * 
     * @param evaluatorGroup The EvaluatorGroup to which this evaluator belongs.
     */
    protected DynamicSensorFieldOfViewEvaluator(@Nonnull EvaluatorGroup evaluatorGroup)
    {
        // The evaluator is registered with the given group, which manages its lifetime.
        super(evaluatorGroup);
    }
    
    /**
     * Initializes a new instance based on an existing instance.
     * 
     * @param copyFrom The instance from which to copy values.
     * @param context The context to use to perform the copy.
     */
    protected DynamicSensorFieldOfViewEvaluator(@Nonnull DynamicSensorFieldOfViewEvaluator copyFrom, @Nonnull CopyContext context)
    {
        super(copyFrom, context);
    }
    
    /**
     * Creates an IEvaluator{SensorFieldOfView} instance that caches
     * the results of multiple calls to the Evaluate method for the same input time.
     * 
     * @return The IEvaluator{SensorFieldOfView} instance.
     */
    @Override
    public IEvaluator getCachingWrapper()
    {
        // The wrapper reuses one result for repeated evaluations at the same time.
        return new CachingDynamicSensorFieldOfViewEvaluator(this);
    }
}
