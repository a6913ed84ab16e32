package agi.foundation.infrastructure;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.Localization;
import agi.foundation.compatibility.ArgumentException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import java.util.ArrayList;

import javax.annotation.Nonnull;

/**
 * Wraps a value evaluator so that six of its parameters can be set on each call. Every change of
 * values first clears the caching evaluators found beneath the wrapped evaluator. Instances hold
 * that mutable state and report themselves as not thread safe.
 */
public final class ParameterizedValueEvaluator6<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TResult> implements IEvaluator
{
    @Nonnull
    private EvaluatorGroup m_group;

    /**
     * Caching evaluators found beneath the wrapped evaluator. Each is cleared whenever the
     * parameter values change.
     */
    @Nonnull
    private ArrayList<ICachingEvaluator> m_cachingEvaluators;

    /**
     * Set by the first dispose call, so later calls return at once.
     */
    private boolean m_isDisposed;

    @Nonnull
    private IValueEvaluator<TResult> m_evaluatorToParameterize;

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

    /**
     Initializes a new instance of {@link ParameterizedValueEvaluator6 }.
    
     @param group The group to which this evaluator is to be added.
     @param evaluatorToParameterize The evaluator that has parameter defaults overridden with variables managed by this evaluator.
     @param parameter1 The first parameter for which a variable is to be substituted to {@code evaluatorToParameterize}.
     @param parameter2 The second parameter for which a variable is to be substituted to {@code evaluatorToParameterize}.
     @param parameter3 The third parameter for which a variable is to be substituted to {@code evaluatorToParameterize}.
     @param parameter4 The fourth parameter for which a variable is to be substituted to {@code evaluatorToParameterize}.
     @param parameter5 The fifth parameter for which a variable is to be substituted to {@code evaluatorToParameterize}.
     @param parameter6 The sixth parameter for which a variable is to be substituted to {@code evaluatorToParameterize}.
     @param parameterAction Action to apply to replaced parameter default.
     @deprecated This constructor is deprecated.
    */
    @Deprecated
    @Internal
    @SuppressWarnings("deprecation")
    public ParameterizedValueEvaluator6(EvaluatorGroup group, IValueEvaluator<TResult> evaluatorToParameterize, IEvaluatorParameter<TParameter1> parameter1, IEvaluatorParameter<TParameter2> parameter2, IEvaluatorParameter<TParameter3> parameter3, IEvaluatorParameter<TParameter4> parameter4, IEvaluatorParameter<TParameter5> parameter5, IEvaluatorParameter<TParameter6> parameter6, ParameterAction parameterAction)
    {
        // These checks run before the group is touched, so a rejected call leaves the group
        // unoptimized and unchanged.
        if (evaluatorToParameterize == null)
        {
            throw new ArgumentNullException("evaluatorToParameterize");
        }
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

        // Every pair is compared, which is fifteen checks for six parameters. One parameter
        // instance passed in two positions is rejected, and the message names both positions. The
        // comparison is by reference, so two distinct but equal parameter objects are accepted.
        if (ObjectHelper.referenceEquals(parameter1, parameter2))
        {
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

        // Optimize the group's evaluators before the parameters are substituted.
        group.optimizeEvaluators();

        // Parameter evaluators are obtained only after optimization, so they come from the
        // optimized group.
        ParameterEvaluator parameterToOverrideEvaluator1 = parameter1.getEvaluator(group);
        ParameterEvaluator parameterToOverrideEvaluator2 = parameter2.getEvaluator(group);
        ParameterEvaluator parameterToOverrideEvaluator3 = parameter3.getEvaluator(group);
        ParameterEvaluator parameterToOverrideEvaluator4 = parameter4.getEvaluator(group);
        ParameterEvaluator parameterToOverrideEvaluator5 = parameter5.getEvaluator(group);
        ParameterEvaluator parameterToOverrideEvaluator6 = parameter6.getEvaluator(group);

        // Single-element arrays receive the lists found by the group.
        ArrayList[] originalParameters = { null };
        ArrayList[] originalCachingEvaluators = { null };

        // Fills element 0 of each array with the parameters and the caching evaluators found
        // beneath evaluatorToParameterize.
        group.findParametersAndCachingEvaluators(evaluatorToParameterize, originalParameters, originalCachingEvaluators);
        m_cachingEvaluators = originalCachingEvaluators[0];

        // Validation runs before any parameter is activated or any field is assigned. A failure
        // here leaves no parameter activated by this constructor.
        group.validateParameters(originalParameters[0], parameterAction, parameterToOverrideEvaluator1, parameterToOverrideEvaluator2, parameterToOverrideEvaluator3, parameterToOverrideEvaluator4, parameterToOverrideEvaluator5, parameterToOverrideEvaluator6);

        m_group = group;
        this.m_evaluatorToParameterize = evaluatorToParameterize;
        // setValues writes to these activated parameters.
        m_parameter1 = group.activateParameter(parameterToOverrideEvaluator1);
        m_parameter2 = group.activateParameter(parameterToOverrideEvaluator2);
        m_parameter3 = group.activateParameter(parameterToOverrideEvaluator3);
        m_parameter4 = group.activateParameter(parameterToOverrideEvaluator4);
        m_parameter5 = group.activateParameter(parameterToOverrideEvaluator5);
        m_parameter6 = group.activateParameter(parameterToOverrideEvaluator6);
    }

    /**
     * Copy constructor used by clone. The fields first take the source's references, and then
     * updateEvaluatorReferences swaps each one for its copy from the context.
     */
    private ParameterizedValueEvaluator6(ParameterizedValueEvaluator6<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TResult> existingInstance, CopyContext context)
    {
        assert existingInstance != null : "existingInstance != null";
        if (context == null)
        {
            throw new ArgumentNullException("context");
        }

        // Registered before the references are updated, so evaluators that refer back to this one
        // resolve to the copy rather than the original.
        context.addObjectMapping(existingInstance, this);
        m_group = existingInstance.m_group;
        m_evaluatorToParameterize = existingInstance.m_evaluatorToParameterize;
        m_parameter1 = existingInstance.m_parameter1;
        m_parameter2 = existingInstance.m_parameter2;
        m_parameter3 = existingInstance.m_parameter3;
        m_parameter4 = existingInstance.m_parameter4;
        m_parameter5 = existingInstance.m_parameter5;
        m_parameter6 = existingInstance.m_parameter6;
        // A new list, so updating the references in it leaves the source's list untouched.
        m_cachingEvaluators = new ArrayList<ICachingEvaluator>(existingInstance.m_cachingEvaluators);

        updateEvaluatorReferences(context);
    }

    /**
     Called during the clone process when all referenced evaluators have been cloned.  This method should get
     the latest reference for all evaluators and update any members that reference them.
    
     @param context The context to use when looking up fixed evaluator references.
    */
    public final void updateEvaluatorReferences(CopyContext context)
    {
        // Each field is replaced by the context's copy of that evaluator. All six parameters must
        // be listed here, or the copy would keep writing to the source's parameter.
        m_evaluatorToParameterize = context.updateReference(m_evaluatorToParameterize);
        m_parameter1 = context.updateReference(m_parameter1);
        m_parameter2 = context.updateReference(m_parameter2);
        m_parameter3 = context.updateReference(m_parameter3);
        m_parameter4 = context.updateReference(m_parameter4);
        m_parameter5 = context.updateReference(m_parameter5);
        m_parameter6 = context.updateReference(m_parameter6);

        // Updates entries in place, which is why the copy constructor gave this instance its own
        // list.
        EvaluatorHelper.updateCollectionReferences(m_cachingEvaluators, context);
    }

    /**
     Creates a new instance of this object as a deep copy and returns the copy.
    
     @param context The context to use when copying the evaluator.
    
     @return A new instance of this object as a deep copy.
    */
    public final Object clone(CopyContext context)
    {
        return new ParameterizedValueEvaluator6<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TResult>(this, context);
    }

    /**
     Releases all resources used by the {@link ParameterizedValueEvaluator6 } object.
    */
    public final void dispose()
    {
        if (m_isDisposed)
        {
            return;
        }

        // Set before anything is closed, so a dispose call that re-enters from one of the closes
        // returns early.
        m_isDisposed = true;

        // Closes the wrapped evaluator, then the six activated parameters, then the caching
        // evaluators.
        m_evaluatorToParameterize.close();
        m_parameter1.close();
        m_parameter2.close();
        m_parameter3.close();
        m_parameter4.close();
        m_parameter5.close();
        m_parameter6.close();
        EvaluatorHelper.dispose(m_cachingEvaluators);
    }

    /**
     Returns time intervals where the value of the evaluator is available.
    
     @param range Range over which to return the availability of the evaluator.
     @return Time intervals where the value of the evaluator is available.
    */
    public final TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection range)
    {
        // The intervals allowed by the wrapped evaluator and the parameters become the range for
        // the caching evaluators. The caching evaluators are asked only about times the others
        // already allow.
        return EvaluatorHelper.getAvailabilityIntervals(EvaluatorHelper.getAvailabilityIntervals(range, m_evaluatorToParameterize, m_parameter1, m_parameter2, m_parameter3, m_parameter4, m_parameter5, m_parameter6), m_cachingEvaluators);
    }

    /**
     Returns true if the value of the {@link ParameterizedValueEvaluator6 } is available on the specified date; otherwise, returns false.
    
     @param date Date at which to determine availability.
     @return True if the value of the {@link ParameterizedValueEvaluator6 } is available on the specified date; otherwise, returns false.
    */
    public final boolean isAvailable(JulianDate date)
    {
        // Short-circuits: the caching evaluators are checked only when the wrapped evaluator and
        // all six parameters are available.
        return EvaluatorHelper.allEvaluatorsAreAvailable(date, m_evaluatorToParameterize, m_parameter1, m_parameter2, m_parameter3, m_parameter4, m_parameter5, m_parameter6) && EvaluatorHelper.allEvaluatorsAreAvailable(date, m_cachingEvaluators);
    }

    /**
     Gets a value indicating whether the values returned by this evaluator may be retrieved concurrently from multiple threads.
    */
    public final boolean getIsThreadSafe()
    {
        return false; // the evaluators cached in this class hold state.
    }

    /**
     Gets the {@link EvaluatorGroup } to which this evaluator belongs.  All evaluators in an
     expression tree must belong to the same evaluator group.
    */
    public final EvaluatorGroup getGroup()
    {
        return m_group;
    }

    /**
     Gets the caching wrapper for the current evaluator.
    */
    public final IEvaluator getCachingWrapper()
    {
        // There is no separate caching wrapper, because this evaluator clears its caches itself in
        // setValues.
        return this;
    }

    /**
     Evaluates the wrapped value evaluator with all overridden parameters.
    
     @param parameter1Value Value for the first parameter.
     @param parameter2Value Value for the second parameter.
     @param parameter3Value Value for the third parameter.
     @param parameter4Value Value for the fourth parameter.
     @param parameter5Value Value for the fifth parameter.
     @param parameter6Value Value for the sixth parameter.
     @return Value of the wrapped evaluator with all overridden parameters.
    */
    public final TResult evaluate(TParameter1 parameter1Value, TParameter2 parameter2Value, TParameter3 parameter3Value, TParameter4 parameter4Value, TParameter5 parameter5Value, TParameter6 parameter6Value)
    {
        // The values stay set after this returns, until the next setValues or evaluate call.
        setValues(parameter1Value, parameter2Value, parameter3Value, parameter4Value, parameter5Value, parameter6Value);
        return m_evaluatorToParameterize.evaluate();
    }

    /**
     Sets the overridden parameters which are consumed when evaluate is called.
    */
    public final void setValues(TParameter1 parameter1Value, TParameter2 parameter2Value, TParameter3 parameter3Value, TParameter4 parameter4Value, TParameter5 parameter5Value, TParameter6 parameter6Value)
    {
        // Caches are cleared before the new values go in. Otherwise a caching evaluator could
        // return a result computed from the previous values.
        for (ICachingEvaluator cachingEvaluator : m_cachingEvaluators)
        {
            cachingEvaluator.clearCache();
        }

        m_parameter1.setValue(parameter1Value);
        m_parameter2.setValue(parameter2Value);
        m_parameter3.setValue(parameter3Value);
        m_parameter4.setValue(parameter4Value);
        m_parameter5.setValue(parameter5Value);
        m_parameter6.setValue(parameter6Value);
    }
}
