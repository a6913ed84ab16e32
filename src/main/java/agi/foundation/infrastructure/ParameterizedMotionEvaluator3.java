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
 * Allows an {@link agi.foundation.MotionEvaluator1} to be parameterized, making it a function of three other evaluators.  The outputs 
 * are valid at any JulianDate for which all the evaluators are also simultaneously available.
*/
public final class ParameterizedMotionEvaluator3<TParameter1, TParameter2, TParameter3, TResult> extends ParameterizedEvaluator3<TParameter1, TParameter2, TParameter3, TResult>
{
    /**
     * Dependencies of the wrapped evaluator that hold caches. Each one is cleared on every
     * setValues call and disposed with this instance.
     */
    @Nonnull
    private final ArrayList<ICachingEvaluator> m_cachingEvaluators;

    /**
     * Guards dispose so a second call does not close the wrapped evaluator and parameters again.
     */
    private boolean m_isDisposed;

    @Nonnull
    private MotionEvaluator1<TResult> m_evaluatorToParameterize;

    @Nonnull
    private EvaluatableParameterEvaluator<TParameter1> m_parameter1;

    @Nonnull
    private EvaluatableParameterEvaluator<TParameter2> m_parameter2;

    @Nonnull
    private EvaluatableParameterEvaluator<TParameter3> m_parameter3;

    /** 
     * Constructs a new instance giving a parameter evaluator for the three parameterized evaluators it contains.
     * @param group The evaluator group.
     * @param evaluatorToParameterize The evaluator to parameterize.
     * @param parameter1 The first evaluator as a function of which to parameterize {@code evaluatorToParameterize}.
     * @param parameter2 The second evaluator as a function of which to parameterize {@code evaluatorToParameterize}.
     * @param parameter3 The third evaluator as a function of which to parameterize {@code evaluatorToParameterize}.
     * @param noExternalParameters The action used when validating the parameters.
     * @throws ArgumentException If any of the three parameter instances are the same instance.
     */
    @Internal
    @Deprecated
    public ParameterizedMotionEvaluator3(@Nonnull EvaluatorGroup group, @Nonnull MotionEvaluator1<TResult> evaluatorToParameterize, @Nonnull IEvaluatorParameter<TParameter1> parameter1, @Nonnull IEvaluatorParameter<TParameter2> parameter2, @Nonnull IEvaluatorParameter<TParameter3> parameter3, @Nonnull ParameterAction noExternalParameters)
    {
        super(group);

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

        // Every pair is checked by reference identity: three parameters give 3·2/2 = 3 checks.
        // Distinct objects that compare equal still pass. Only the same instance passed twice
        // fails.
        if (ObjectHelper.referenceEquals(parameter1, parameter2))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter1", "parameter2"));
        }
        if (ObjectHelper.referenceEquals(parameter1, parameter3))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter1", "parameter3"));
        }
        if (ObjectHelper.referenceEquals(parameter2, parameter3))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter2", "parameter3"));
        }

        // Runs before the parameter evaluators are fetched and before the dependency search, so
        // both work on the group as it stands after optimization.
        group.optimizeEvaluators();

        final ParameterEvaluator actualParameter1 = parameter1.getEvaluator(group);
        final ParameterEvaluator actualParameter2 = parameter2.getEvaluator(group);
        final ParameterEvaluator actualParameter3 = parameter3.getEvaluator(group);

        // Get the parameters and caching evaluators this evaluator depends on.
        ArrayList[] parametersBox = {null};
        // Single-element arrays act as out parameters; the group fills slot 0 of each.
        ArrayList[] cachingEvaluatorsBox = {null};

        group.findParametersAndCachingEvaluators(evaluatorToParameterize, parametersBox, cachingEvaluatorsBox);
        // The list from the box is kept as is, so this instance holds the list the group produced.
        m_cachingEvaluators = cachingEvaluatorsBox[0];

        // Checked before any field is assigned or any parameter activated. If validation throws,
        // no parameter has been activated for this instance.
        group.validateParameters(parametersBox[0], noExternalParameters, actualParameter1, actualParameter2, actualParameter3);

        m_evaluatorToParameterize = evaluatorToParameterize;
        // Keeps the activated form returned by the group, not the evaluator from getEvaluator;
        // setValue and close go to this object.
        m_parameter1 = group.activateParameter(actualParameter1);
        m_parameter2 = group.activateParameter(actualParameter2);
        m_parameter3 = group.activateParameter(actualParameter3);
    }

    private ParameterizedMotionEvaluator3(@Nonnull ParameterizedMotionEvaluator3<TParameter1, TParameter2, TParameter3, TResult> source, @Nonnull CopyContext context)
    {
        super(source, context);
        m_evaluatorToParameterize = source.m_evaluatorToParameterize;
        m_parameter1 = source.m_parameter1;
        m_parameter2 = source.m_parameter2;
        m_parameter3 = source.m_parameter3;
        // A new list, so remapping its entries below leaves the source's list unchanged.
        m_cachingEvaluators = new ArrayList<ICachingEvaluator>(source.m_cachingEvaluators);

        // Fields start as the source's references and are then remapped through the context.
        updateEvaluatorReferences(context);
    }

    @Override
    public void updateEvaluatorReferences(CopyContext context)
    {
        // Every evaluator field must be remapped here, including all three parameters. A field
        // left out would keep the source's reference in the clone.
        m_evaluatorToParameterize = context.updateReference(m_evaluatorToParameterize);
        m_parameter1 = context.updateReference(m_parameter1);
        m_parameter2 = context.updateReference(m_parameter2);
        m_parameter3 = context.updateReference(m_parameter3);

        EvaluatorHelper.updateCollectionReferences(m_cachingEvaluators, context);
    }

    @Override
    public Object clone(CopyContext context)
    {
        return new ParameterizedMotionEvaluator3<TParameter1, TParameter2, TParameter3, TResult>(this, context);
    }

    @Override
    protected void dispose(boolean disposing)
    {
        if (m_isDisposed)
        {
            return;
        }

        // Set before anything is closed, so a re-entrant dispose stops at the guard above. The
        // disposing flag is not consulted.
        m_isDisposed = true;

        // Everything remapped in updateEvaluatorReferences is closed here too. A new evaluator
        // field belongs in both methods and in the availability checks.
        m_evaluatorToParameterize.close();
        m_parameter1.close();
        m_parameter2.close();
        m_parameter3.close();

        EvaluatorHelper.dispose(m_cachingEvaluators);
    }

    /** 
     * Gets a collection indicating the intervals of availability for this evaluator.
     * @param result Instead of creating a new collection, this instance will be returned with its contents modified.
     * @return A collection indicating when this evaluator is available.
     */
    @Override
    public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection result)
    {
        // The inner call folds the wrapped evaluator and the three parameters into result. The
        // outer call then folds in the caching evaluators, giving the times when all of them are
        // available.
        return EvaluatorHelper.getAvailabilityIntervals(EvaluatorHelper.getAvailabilityIntervals(result, m_evaluatorToParameterize, m_parameter1, m_parameter2, m_parameter3), m_cachingEvaluators);
    }

    /** 
     * Gets a value indicating whether this instance is available at the specified date and time.
     * @param date The {@link JulianDate} to query for availability.
     * @return {@code true} if the instance is available at the specified {@code date}; otherwise, {@code false}.
     */
    @Override
    public boolean isAvailable(@Nonnull JulianDate date)
    {
        // Short-circuits: the caching evaluators are checked only when the wrapped evaluator and
        // all three parameters are available.
        return (EvaluatorHelper.allEvaluatorsAreAvailable(date, m_evaluatorToParameterize, m_parameter1, m_parameter2, m_parameter3) && EvaluatorHelper.allEvaluatorsAreAvailable(date, m_cachingEvaluators));
    }

    /** 
     * Gets a value indicating whether the evaluate value changes with time.
     */
    @Override
    public boolean getIsTimeVarying()
    {
        // Reported true whether or not the wrapped evaluator varies with time.
        return true;
    }

    /** 
     * Gets a value indicating whether all referenced evaluators are thread safe.
     */
    @Override
    public boolean getIsThreadSafe()
    {
        // Caching evaluators are not thread-safe
        return false;
    }

    /** 
     * Gets the nearest caching wrapper containing this instance.
     * @return The nearest caching wrapper containing this instance.
     */
    @Override
    public IEvaluator getCachingWrapper()
    {
        // This evaluator will clear each caching evaluator's cache when setValues is called, which happens before each evaluate.
        //       So, it's safe for us to return this instance directly since we don't need an additional caching layer on top of it.

        // We do not need a caching evaluator wrapper
        return this;
    }

    /** 
     * Evaluates this instance for the three provided parameter values.
     * @param date The date and time at which to evaluate the value.
     * @param parameter1Value The first parameterization value.
     * @param parameter2Value The second parameterization value.
     * @param parameter3Value The third parameterization value.
     * @return The computed evaluator result.
     */
    @Override
    public TResult evaluate(@Nonnull JulianDate date, TParameter1 parameter1Value, TParameter2 parameter2Value, TParameter3 parameter3Value)
    {
        // The wrapped evaluator receives only the date, so parameter values reach it solely
        // through setValues. Swapping these lines would evaluate with the previous call's values.
        setValues(parameter1Value, parameter2Value, parameter3Value);
        return m_evaluatorToParameterize.evaluate(date);
    }

    /** 
     * Evaluates this instance for the three provided parameter values as a function of time and returns the specified derivatives.
     * @param date The date and time at which to evaluate the value.
     * @param derivativeCount The number of time derivatives to compute.
     * @param parameter1Value The first parameterization value.
     * @param parameter2Value The second parameterization value.
     * @param parameter3Value The third parameterization value.
     * @return The computed value of this instance at the specified {@code date} and its time derivatives.
     */
    @Nonnull
    public final Motion1<TResult> evaluate(@Nonnull JulianDate date, int derivativeCount, TParameter1 parameter1Value, TParameter2 parameter2Value, TParameter3 parameter3Value)
    {
        setValues(parameter1Value, parameter2Value, parameter3Value);
        // Same ordering rule as the overload above; derivativeCount is passed through unchanged.
        return m_evaluatorToParameterize.evaluate(date, derivativeCount);
    }

    /** 
     * Clears the caches of the caching evaluators and sets the parameter values.
     * @param parameter1Value The first parameterization value.
     * @param parameter2Value The second parameterization value.
     * @param parameter3Value The third parameterization value.
     */
    public final void setValues(TParameter1 parameter1Value, TParameter2 parameter2Value, TParameter3 parameter3Value)
    {
        // Caches are cleared first so results computed for earlier parameter values are not
        // reused. With no caching evaluators the loop does nothing.
        for (ICachingEvaluator cachingEvaluator : m_cachingEvaluators)
        {
            cachingEvaluator.clearCache();
        }

        // Overwrites state held by the parameters on every call. Two threads calling evaluate at
        // once would mix their values.
        m_parameter1.setValue(parameter1Value);
        m_parameter2.setValue(parameter2Value);
        m_parameter3.setValue(parameter3Value);
    }
}
