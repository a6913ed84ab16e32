package agi.foundation.infrastructure;

import agi.foundation.IEvaluator;

/**
 * An evaluator that keeps its latest results to answer repeated requests.
 */
public interface ICachingEvaluator extends IEvaluator
{
    /**
     * Clears the cached results, so the next request is computed anew.
     */
    void clearCache();
}
