package agi.foundation.infrastructure;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.Localization;
import agi.foundation.Motion1;
import agi.foundation.MotionEvaluator1;
import agi.foundation.compatibility.ArgumentException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import java.util.ArrayList;

import javax.annotation.Nonnull;

/** 
 Parameterizes the values of evaluators used to produce a MotionEvaluator`1.
 The TParameter1 type of the first parameter.
 The TParameter2 type of the second parameter.
 The TParameter3 type of the third parameter.
 The TParameter4 type of the fourth parameter.
 The TParameter5 type of the fifth parameter.
 The TParameter6 type of the sixth parameter.
 <typeparamref  name="TResult" /> The type produced by the MotionEvaluator`1.
*/
public final class ParameterizedMotionEvaluator6<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TResult> extends ParameterizedEvaluator6<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TResult>
{
    /**
     * The evaluator fields are not final because a clone reassigns them to the copy context's
     * evaluators. Each of the six parameters must also appear in the constructor checks,
     * updateEvaluatorReferences, dispose, both availability methods and setValues.
     */
    @Nonnull
    private MotionEvaluator1<TResult> m_evaluatorToParameterize;
    @Nonnull
    private EvaluatableParameterEvaluator<TParameter1> m_parameter1;
    @Nonnull
    private EvaluatableParameterEvaluator<TParameter2> m_parameter2;
    @Nonnull
    private EvaluatableParameterEvaluator<TParameter3> m_parameter3;
    @Nonnull
    private EvaluatableParameterEvaluator<TParameter4> m_parameter4;
    @Nonnull
    private EvaluatableParameterEvaluator<TParameter5> m_parameter5;
    @Nonnull
    private EvaluatableParameterEvaluator<TParameter6> m_parameter6;

    // The collection of all evaluators that need to be cleared whenever the parameters are changed.
    @Nonnull
    private final java.util.ArrayList<ICachingEvaluator> m_cachingEvaluators;

    /** 
     Initializes a new instance of the ParameterizedMotionEvaluator`6 class.
     
     @param evaluatorGroup The group containing the evaluators.
     @param evaluatorToParameterize The evaluator that will be parameterized.
     @param parameter1 A function that creates the first parameter's evaluator.
     @param parameter2 A function that creates the second parameter's evaluator.
     @param parameter3 A function that creates the third parameter's evaluator.
     @param parameter4 A function that creates the fourth parameter's evaluator.
     @param parameter5 A function that creates the fifth parameter's evaluator.
     @param parameter6 A function that creates the sixth parameter's evaluator.
     @param parameterAction The action used when validating the parameters.
     @exception ArgumentNullException evaluatorToParameterize is null.
     @exception ArgumentNullException parameter1 is null.
     @exception ArgumentNullException parameter2 is null.
     @exception ArgumentNullException parameter3 is null.
     @exception ArgumentNullException parameter4 is null.
     @exception ArgumentNullException parameter5 is null.
     @exception ArgumentNullException parameter6 is null.
     @exception ArgumentException parameter1 and parameter2 are the same EvaluatorParameter.
     @exception ArgumentException parameter1 and parameter3 are the same EvaluatorParameter.
     @exception ArgumentException parameter1 and parameter4 are the same EvaluatorParameter.
     @exception ArgumentException parameter1 and parameter5 are the same EvaluatorParameter.
     @exception ArgumentException parameter1 and parameter6 are the same EvaluatorParameter.
     @exception ArgumentException parameter2 and parameter3 are the same EvaluatorParameter.
     @exception ArgumentException parameter2 and parameter4 are the same EvaluatorParameter.
     @exception ArgumentException parameter2 and parameter5 are the same EvaluatorParameter.
     @exception ArgumentException parameter2 and parameter6 are the same EvaluatorParameter.
     @exception ArgumentException parameter3 and parameter4 are the same EvaluatorParameter.
     @exception ArgumentException parameter3 and parameter5 are the same EvaluatorParameter.
     @exception ArgumentException parameter3 and parameter6 are the same EvaluatorParameter.
     @exception ArgumentException parameter4 and parameter5 are the same EvaluatorParameter.
     @exception ArgumentException parameter4 and parameter6 are the same EvaluatorParameter.
     @exception ArgumentException parameter5 and parameter6 are the same EvaluatorParameter.
    */
    @Internal @Deprecated
    public ParameterizedMotionEvaluator6(@Nonnull EvaluatorGroup evaluatorGroup, @Nonnull MotionEvaluator1<TResult> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1, @Nonnull IEvaluatorParameter<TParameter2> parameter2, @Nonnull IEvaluatorParameter<TParameter3> parameter3, @Nonnull IEvaluatorParameter<TParameter4> parameter4, @Nonnull IEvaluatorParameter<TParameter5> parameter5, @Nonnull IEvaluatorParameter<TParameter6> parameter6, @Nonnull ParameterAction parameterAction)
    {
        // Java requires the super call first, so the group reaches the base class before any
        // argument is checked.
        super(evaluatorGroup);
        if (evaluatorToParameterize == null)
        {
            throw new ArgumentNullException("evaluatorToParameterize");
        }
        // All nulls are rejected before the uniqueness checks, so the comparisons below only see
        // non-null arguments.
        if (parameter1 == null)
        {
            throw new ArgumentNullException("parameter1");
        }
        if (parameter2 == null)
        {
            throw new ArgumentNullException("parameter2");
        }
        if (parameter3 == null)
        {
            throw new ArgumentNullException("parameter3");
        }
        if (parameter4 == null)
        {
            throw new ArgumentNullException("parameter4");
        }
        if (parameter5 == null)
        {
            throw new ArgumentNullException("parameter5");
        }
        if (parameter6 == null)
        {
            throw new ArgumentNullException("parameter6");
        }
        // Parameters must be distinct instances.
        if (ObjectHelper.referenceEquals(parameter1, parameter2))
        {
        	// All 15 pairs of the six parameters (6 choose 2) are checked in this order. The first
        	// repeated pair is the one named in the message. A new parameter would need a check
        	// against every existing one.
        	throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter1", "parameter2"));
        }
        if (ObjectHelper.referenceEquals(parameter1, parameter3))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter1", "parameter3"));
        }
        if (ObjectHelper.referenceEquals(parameter1, parameter4))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter1", "parameter4"));
        }
        if (ObjectHelper.referenceEquals(parameter1, parameter5))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter1", "parameter5"));
        }
        if (ObjectHelper.referenceEquals(parameter1, parameter6))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter1", "parameter6"));
        }
        if (ObjectHelper.referenceEquals(parameter2, parameter3))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter2", "parameter3"));
        }
        if (ObjectHelper.referenceEquals(parameter2, parameter4))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter2", "parameter4"));
        }
        if (ObjectHelper.referenceEquals(parameter2, parameter5))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter2", "parameter5"));
        }
        if (ObjectHelper.referenceEquals(parameter2, parameter6))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter2", "parameter6"));
        }
        if (ObjectHelper.referenceEquals(parameter3, parameter4))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter3", "parameter4"));
        }
        if (ObjectHelper.referenceEquals(parameter3, parameter5))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter3", "parameter5"));
        }
        if (ObjectHelper.referenceEquals(parameter3, parameter6))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter3", "parameter6"));
        }
        if (ObjectHelper.referenceEquals(parameter4, parameter5))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter4", "parameter5"));
        }
        if (ObjectHelper.referenceEquals(parameter4, parameter6))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter4", "parameter6"));
        }
        if (ObjectHelper.referenceEquals(parameter5, parameter6))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter5", "parameter6"));
        }

        // Ensure any performance improvements are done before going through each
        // evaluator.
        evaluatorGroup.optimizeEvaluators();

        // The parameter evaluators are taken only after the group has been optimized, and the
        // search below walks that same optimized group.
        ParameterEvaluator parameter1Evaluator = parameter1.getEvaluator(evaluatorGroup);
        ParameterEvaluator parameter2Evaluator = parameter2.getEvaluator(evaluatorGroup);
        ParameterEvaluator parameter3Evaluator = parameter3.getEvaluator(evaluatorGroup);
        ParameterEvaluator parameter4Evaluator = parameter4.getEvaluator(evaluatorGroup);
        ParameterEvaluator parameter5Evaluator = parameter5.getEvaluator(evaluatorGroup);
        ParameterEvaluator parameter6Evaluator = parameter6.getEvaluator(evaluatorGroup);
        // Single-element arrays receive the lists found by the group.
        ArrayList[] parameterEvaluators = { null };
        ArrayList[] cachingEvaluators = { null };
        // The search starts from the wrapped evaluator. The caching evaluators it finds are the
        // ones cleared on every setValues call. The parameter evaluators it finds are what
        // validateParameters checks against the six given here. The out-arrays hold raw ArrayList,
        // so element types are not checked at this point.
        evaluatorGroup.findParametersAndCachingEvaluators(evaluatorToParameterize, parameterEvaluators, cachingEvaluators);
        m_cachingEvaluators = cachingEvaluators[0];

        // Make sure all parameters are accounted for.
        evaluatorGroup.validateParameters(parameterEvaluators[0], parameterAction,
            parameter1Evaluator, parameter2Evaluator, parameter3Evaluator, parameter4Evaluator, parameter5Evaluator, parameter6Evaluator);

        // Fields are assigned only after validation has passed, so if validateParameters throws,
        // no parameter has been activated.
        m_evaluatorToParameterize = evaluatorToParameterize;
        // Each parameter is stored as the evaluator returned by activateParameter, not the one
        // from getEvaluator. setValues writes through these.
        m_parameter1 = evaluatorGroup.activateParameter(parameter1Evaluator);
        m_parameter2 = evaluatorGroup.activateParameter(parameter2Evaluator);
        m_parameter3 = evaluatorGroup.activateParameter(parameter3Evaluator);
        m_parameter4 = evaluatorGroup.activateParameter(parameter4Evaluator);
        m_parameter5 = evaluatorGroup.activateParameter(parameter5Evaluator);
        m_parameter6 = evaluatorGroup.activateParameter(parameter6Evaluator);
    }

    /** 
     Initializes a new instance of ParameterizedMotionEvaluator`6.
     
     @param existingInstance The existing instance to copy from.
     @param context The context in which the clone is being created.
    */
    private ParameterizedMotionEvaluator6(@Nonnull ParameterizedMotionEvaluator6<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TResult> existingInstance, @Nonnull CopyContext context)
    {
        super(existingInstance, context);
        m_evaluatorToParameterize = existingInstance.m_evaluatorToParameterize;
        m_parameter1 = existingInstance.m_parameter1;
        m_parameter2 = existingInstance.m_parameter2;
        m_parameter3 = existingInstance.m_parameter3;
        m_parameter4 = existingInstance.m_parameter4;
        m_parameter5 = existingInstance.m_parameter5;
        m_parameter6 = existingInstance.m_parameter6;
        // The list is copied, not shared, because updateEvaluatorReferences below works on this
        // list for the new context and must leave the original's list as it was.
        m_cachingEvaluators = new java.util.ArrayList<ICachingEvaluator>(existingInstance.m_cachingEvaluators);

        // The fields above still point at the original's evaluators until this maps each one to
        // its counterpart in the copy context.
        updateEvaluatorReferences(context);
    }

    /** 
     Updates the state of this IEvaluator's references to reflect their current mapping to other IEvaluator instances inside the current context.
     
     @param context The context describing the cloned copies and their mappings.
    */
    @Override public void updateEvaluatorReferences(CopyContext context)
    {
        // Every evaluator field must be mapped here. A field added to the class and left out would
        // keep pointing at the source instance's evaluator after cloning.
        m_evaluatorToParameterize = context.<MotionEvaluator1<TResult>>updateReference(m_evaluatorToParameterize);
        m_parameter1 = context.<EvaluatableParameterEvaluator<TParameter1>>updateReference(m_parameter1);
        m_parameter2 = context.<EvaluatableParameterEvaluator<TParameter2>>updateReference(m_parameter2);
        m_parameter3 = context.<EvaluatableParameterEvaluator<TParameter3>>updateReference(m_parameter3);
        m_parameter4 = context.<EvaluatableParameterEvaluator<TParameter4>>updateReference(m_parameter4);
        m_parameter5 = context.<EvaluatableParameterEvaluator<TParameter5>>updateReference(m_parameter5);
        m_parameter6 = context.<EvaluatableParameterEvaluator<TParameter6>>updateReference(m_parameter6);
        EvaluatorHelper.<ICachingEvaluator>updateCollectionReferences(m_cachingEvaluators, context);
    }

    /** 
     Creates a duplicate of the object.
     
     @param context The context under which the copy is made.
     @return A copy of this object.
    */
    @Override public Object clone(CopyContext context)
    {
        return new ParameterizedMotionEvaluator6<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TResult>(this, context);
    }

    /**
     * Set once by dispose and never cleared.
     */
    private boolean m_isDisposed;
    /** 
     Disposes of the parameterized evaluator, the parameters and the caching evaluators, once.
     
     @param disposing Indicates whether the method call comes from a Dispose method, in which case it is true, or from finalization, in which case it is false.
    */
    @Override protected void dispose(boolean disposing)
    {
        // Repeated disposal is a no-op. The flag is set before anything is closed, so a reentrant
        // call made while closing also returns at once.
        if (m_isDisposed)
        {
            return;
        }
        m_isDisposed = true;

        // The wrapped evaluator, all six parameters and the caching evaluators are closed only
        // when disposing is true, since finalization must not touch other managed objects.
        if (disposing)
        {
            m_evaluatorToParameterize.close();

            m_parameter1.close();
            m_parameter2.close();
            m_parameter3.close();
            m_parameter4.close();
            m_parameter5.close();
            m_parameter6.close();
            EvaluatorHelper.dispose(m_cachingEvaluators);
        }
    }

    /** 
     Calculates the intervals of time in which this Evaluator can produce a result based on the given calculation interval.
     
     @param calculationInterval An object indicating the interval of time under consideration.
     @return A collection containing all intervals of time in which this Evaluator can produce a result.
    */
    @Override public agi.foundation.time.TimeIntervalCollection getAvailabilityIntervals(agi.foundation.time.TimeIntervalCollection calculationInterval)
    {
        // The intervals found for the wrapped evaluator and the six parameters become the
        // calculation interval passed for the caching evaluators, so both sets shape the result.
        return EvaluatorHelper.getAvailabilityIntervals(
            EvaluatorHelper.getAvailabilityIntervals(calculationInterval,
            m_evaluatorToParameterize,
            m_parameter1,
            m_parameter2,
            m_parameter3,
            m_parameter4,
            m_parameter5,
            m_parameter6),
            m_cachingEvaluators);
    }

    /** 
     Returns whether this Evaluator is available at the given time.
     
     @param time The time to check.
     @return true if all evaluators used are available at the time; otherwise, false.
    */
    @Override public boolean isAvailable(@Nonnull JulianDate time)
    {
        // The && means the caching evaluators are checked only when the wrapped evaluator and all
        // six parameters are available.
        return EvaluatorHelper.allEvaluatorsAreAvailable(time,
            m_evaluatorToParameterize,
            m_parameter1,
            m_parameter2,
            m_parameter3,
            m_parameter4,
            m_parameter5,
            m_parameter6) &&
            EvaluatorHelper.allEvaluatorsAreAvailable(time, m_cachingEvaluators);
    }

    /** 
     Gets a value indicating whether the value of this evaluator changes with time; always true.
    */
    @Override public boolean getIsTimeVarying()
    {
        // Reported as time-varying whatever the wrapped evaluator or the parameters report.
        return true;
    }

    /** 
     Gets a value indicating whether multiple threads can call Evaluate concurrently; always false.
    */
    @Override public boolean getIsThreadSafe()
    {
        // Every evaluation writes the six shared parameter evaluators and then reads them back.
        // Two threads evaluating at once could mix each other's values.
        return false;
    }

    /** 
     Gets a value that defines how a caching Evaluator wraps this instance.
     
     @return This instance.
    */
    @Override public IEvaluator getCachingWrapper()
    {
        // Returns itself, so no separate caching layer is placed around it. The caching it relies
        // on is the set of caches cleared in setValues.
        return this;
    }

    /** 
     Evaluates this Evaluator at the specified instant in time.
     
     @param time The instant of time at which to evaluate the Evaluator.
     @param parameter1 The first parameter's value used during the evaluation.
     @param parameter2 The second parameter's value used during the evaluation.
     @param parameter3 The third parameter's value used during the evaluation.
     @param parameter4 The fourth parameter's value used during the evaluation.
     @param parameter5 The fifth parameter's value used during the evaluation.
     @param parameter6 The sixth parameter's value used during the evaluation.
     @return The value produced by the MotionEvaluator`1.
    */
    @Override public TResult evaluate(@Nonnull JulianDate time, TParameter1 parameter1, TParameter2 parameter2, TParameter3 parameter3, TParameter4 parameter4, TParameter5 parameter5, TParameter6 parameter6)
    {
        // The values must be in place before the wrapped evaluator runs, because it reads them
        // through the parameter evaluators. They stay set after this call returns, until the next
        // call replaces them.
        setValues(parameter1, parameter2, parameter3, parameter4, parameter5, parameter6);

        return m_evaluatorToParameterize.evaluate(time);
    }

    /** 
     Evaluates this Evaluator at the specified instant in time.
     
     @param time The instant of time at which to evaluate the Evaluator.
     @param derivativeCount The number of derivatives to evaluate and return.
     @param parameter1 The first parameter's value used during the evaluation.
     @param parameter2 The second parameter's value used during the evaluation.
     @param parameter3 The third parameter's value used during the evaluation.
     @param parameter4 The fourth parameter's value used during the evaluation.
     @param parameter5 The fifth parameter's value used during the evaluation.
     @param parameter6 The sixth parameter's value used during the evaluation.
     @return The value produced by the MotionEvaluator`1.
    */
    @Nonnull public final Motion1<TResult> evaluate(@Nonnull JulianDate time, int derivativeCount, TParameter1 parameter1, TParameter2 parameter2, TParameter3 parameter3, TParameter4 parameter4, TParameter5 parameter5, TParameter6 parameter6)
    {
        setValues(parameter1, parameter2, parameter3, parameter4, parameter5, parameter6);

        // Same order as the single-value overload: set all values, then evaluate. derivativeCount
        // is passed through as given.
        return m_evaluatorToParameterize.evaluate(time, derivativeCount);
    }

    /** 
     Assigns all given values to the Parameter`1.
     
     @param parameter1 The first parameter's value.
     @param parameter2 The second parameter's value.
     @param parameter3 The third parameter's value.
     @param parameter4 The fourth parameter's value.
     @param parameter5 The fifth parameter's value.
     @param parameter6 The sixth parameter's value.
    */
    public final void setValues(TParameter1 parameter1, TParameter2 parameter2, TParameter3 parameter3, TParameter4 parameter4, TParameter5 parameter5, TParameter6 parameter6)
    {
        // Clear the cache of any evaluator that caches values.
        for (ICachingEvaluator cachingEvaluator : m_cachingEvaluators)
        {
            cachingEvaluator.clearCache();
        }
        m_parameter1.setValue(parameter1);
        m_parameter2.setValue(parameter2);
        m_parameter3.setValue(parameter3);
        m_parameter4.setValue(parameter4);
        m_parameter5.setValue(parameter5);
        m_parameter6.setValue(parameter6);
    }
}
