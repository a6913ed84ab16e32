package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Motion2;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.Covariance3By3Derivative;
import agi.foundation.coordinates.Covariance3By3SizeAndOrientation;
import agi.foundation.coordinates.UnitQuaternion;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/** 
 A dynamic covariance with constant standard deviations, oriented along a given set of axes.
  
 @see DynamicCovariance3By3
*/
public class ConstantCovariance3By3 extends DynamicCovariance3By3
{
    @Nonnull
    private Cartesian m_sigmas;
    private Axes m_axes;

    /**
     Initializes a new instance.
     */
    public ConstantCovariance3By3()
    {
        // The default has zero sigmas and no orientation axes. The axes must be set before
        // getEvaluator(Axes, EvaluatorGroup) is called, which otherwise throws
        // PropertyInvalidException.
        this(Cartesian.getZero(), null);
    }
    
    /**
     Initializes a new instance.
     @param sigmas Standard deviations of the components, expressed in a frame aligned with the orientation axes.
     @param orientationAxes The axes representing the orientation of the covariance's components.
     */
    public ConstantCovariance3By3(@Nonnull Cartesian sigmas, Axes orientationAxes)
    {
        // Set fields directly to avoid the frozen check of the setters.
        m_sigmas = sigmas;
        m_axes = orientationAxes;
    }

    /**
     Initializes a new instance that is a deep copy of another instance.
     @param instanceToCopy The instance to copy.
     @param context An object encoding the context of the copy operation (which objects have already
     been copied, etc.). For details, see {@link CopyContext}.
     */
    protected ConstantCovariance3By3(@Nonnull ConstantCovariance3By3 instanceToCopy, @Nonnull CopyContext context)
    {
        super(instanceToCopy, context);

        // The sigmas are assigned as they stand. The axes go through the context so that a copied
        // graph refers to the copy of the axes when one has been made.
        m_sigmas = instanceToCopy.m_sigmas;
        // This reference must follow the same copy context as the rest of the graph, or the clone
        // would keep pointing at the source's axes.
        m_axes = context.updateReference(instanceToCopy.m_axes);
    }

    @Override
    public Object clone(CopyContext context)
    {
        return new ConstantCovariance3By3(this, context);
    }

    @Override
    protected final boolean checkForSameDefinition(DynamicCovariance3By3 other)
    {
        // Two definitions match only if the other is this type, has the same axes and sigmas, and
        // passes the typed overload below.
        ConstantCovariance3By3 sameTypeOther = other instanceof ConstantCovariance3By3 ? (ConstantCovariance3By3)other : null;
        return sameTypeOther != null && areSameDefinition(m_axes, sameTypeOther.m_axes)
               && areSameDefinition(m_sigmas, sameTypeOther.m_sigmas) && checkForSameDefinition(sameTypeOther);
    }

    /**
     Returns a value indicating whether the current instance of this subclass and another object of this subclass have the same definition.
     @param other The object of this subclass to compare to the current instance.
     @return true if the two objects of this subclass have the same definition; otherwise, false.
     */
    protected boolean checkForSameDefinition(ConstantCovariance3By3 other)
    {
        // This needs the exact class, so a subclass that doesn't override the typed overload never
        // matches a plain instance.
        return other != null && other.getClass() == ConstantCovariance3By3.class;
    }

    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        // This hashes the same fields that checkForSameDefinition compares (axes and sigmas), so
        // equal definitions give equal hash codes. Add a field to both places or to neither.
        return HashCode.combine(578029554, super.computeCurrentDefinitionHashCode(), DefinitionalObject.getDefinitionHashCode(m_axes), DefinitionalObject.getDefinitionHashCode(m_sigmas));
    }

    @Override
    public void enumerateDependencies(DependencyEnumerator enumerator)
    {
        super.enumerateDependencies(enumerator);
        // Only the axes are enumerated as a dependency. The sigmas are held as a plain value.
        enumerator.enumerate(m_axes);
    }

    /// <summary>
    /// Returns an evaluator object for this Covariance3By3.
    /// </summary>
    /// <remarks>
    /// Evaluators provide a flexible way to obtain values from time-varying structures without the overhead of allocations on each call.
    /// </remarks>
    /// <param name="group">The evaluator group in which to create the evaluator.</param>
    /// <returns>The new evaluator for this structure.</returns>
    /// <exception cref="ArgumentNullException">Thrown when group is null.</exception>
    @Override
    public Covariance3By3Evaluator getEvaluator(EvaluatorGroup group)
    {
        if (group == null)
        {
            throw new ArgumentNullException("group");
        }
        // With no target axes given, the evaluator reports the covariance in its own orientation
        // axes. Those axes are passed to the callback as its argument.
        return group.createEvaluator(new EvaluatorGroup.Callback1<Covariance3By3Evaluator, Axes>(this, "createEvaluator", EvaluatorGroup.class, Axes.class) //NON-NLS
        {
            @Override
            public Covariance3By3Evaluator invoke(EvaluatorGroup evaluatorGroup, Axes definedIn)
            {
                return ConstantCovariance3By3.this.createEvaluator(evaluatorGroup, definedIn);
            }
        }, getOrientationAxes());
    }

    /// <summary>
    /// Returns an evaluator object for this Covariance3By3.
    /// </summary>
    /// <remarks>
    /// Evaluators provide a flexible way to obtain values from time-varying structures without the overhead of allocations on each call.
    /// </remarks>
    /// <param name="definedIn">The axes relative to which the returned covariance will be defined.</param>
    /// <param name="group">The evaluator group in which to create the evaluator.</param>
    /// <returns>The new evaluator for this structure.</returns>
    /// <exception cref="agi.foundation.PropertyInvalidException">Thrown when <see cref="DynamicCovariance3By3.getOrientationAxes"/> returns null.</exception>
    /// <exception cref="ArgumentNullException">Thrown when definedIn or group is null.</exception>
    @Override
    public Covariance3By3Evaluator getEvaluator(Axes definedIn, EvaluatorGroup group)
    {
        if (definedIn == null)
        {
            throw new ArgumentNullException("definedIn");
        }
        if (group == null)
        {
            throw new ArgumentNullException("group");
        }
        // createEvaluator rotates from the orientation axes into definedIn, so the orientation
        // axes must be present here.
        PropertyInvalidException.validateNonNull(getOrientationAxes(), "OrientationAxes");
        return group.createEvaluator(new EvaluatorGroup.Callback1<Covariance3By3Evaluator, Axes>(this, "createEvaluator", EvaluatorGroup.class, Axes.class) //NON-NLS
        {
            @Override
            public Covariance3By3Evaluator invoke(EvaluatorGroup evaluatorGroup, Axes type)
            {
                return ConstantCovariance3By3.this.createEvaluator(evaluatorGroup, type);
            }
        }, definedIn);
    }

    @Nonnull
    private Covariance3By3Evaluator createEvaluator(@Nonnull EvaluatorGroup group, @Nonnull Axes definedIn)
    {
        // This rotates the orientation (body) axes into definedIn. The new CovarianceEvaluator
        // owns the resulting evaluator and closes it when disposed.
        AxesEvaluator bodyToDefinedEvaluator = new AxesInAxes(definedIn, getOrientationAxes()).getEvaluator(group);
        return new CovarianceEvaluator(group, m_sigmas, bodyToDefinedEvaluator, definedIn);
    }

    @Override
    public Axes getOrientationAxes()
    {
        return m_axes;
    }

    /**
     Gets the standard deviations of the components, expressed in a frame aligned with the orientation axes.
     */
    @Nonnull
    public final Cartesian getSigmas()
    {
        return m_sigmas;
    }

    /**
     Sets the standard deviations of the components, expressed in a frame aligned with the orientation axes.
     */
    public final void setSigmas(@Nonnull Cartesian value)
    {
        // The setters refuse changes once frozen. Only the constructors write the fields without
        // this check.
        throwIfFrozen();
        m_sigmas = value;
    }

    /**
     Sets the axes representing the orientation of the covariance's components.
     */
    public final void setOrientationAxes(Axes value)
    {
        throwIfFrozen();
        m_axes = value;
    }

    /**
     An evaluator that computes the size and orientation components of a ConstantCovariance3By3.
     */
    private static final class CovarianceEvaluator extends Covariance3By3Evaluator
    {
        @Nonnull
        private Cartesian m_sigmas;
        @Nonnull
        private AxesEvaluator m_bodyToDefinedEvaluator;
        @Nonnull
        private Axes m_definedIn;
        private boolean m_isDisposed;

        public CovarianceEvaluator(@Nonnull EvaluatorGroup group, @Nonnull Cartesian sigmas, @Nonnull AxesEvaluator bodyToDefinedEvaluator, @Nonnull Axes definedIn)
        {
            super(group);
            if (bodyToDefinedEvaluator == null)
            {
                throw new ArgumentNullException("bodyToDefinedEvaluator");
            }
            if (definedIn == null)
            {
                throw new ArgumentNullException("definedIn");
            }

            m_sigmas = sigmas;
            m_bodyToDefinedEvaluator = bodyToDefinedEvaluator;
            m_definedIn = definedIn;
        }

        private CovarianceEvaluator(@Nonnull CovarianceEvaluator instanceToCopy, @Nonnull CopyContext context)
        {
            super(instanceToCopy, context);

            m_sigmas = instanceToCopy.m_sigmas;
            m_bodyToDefinedEvaluator = instanceToCopy.m_bodyToDefinedEvaluator;
            // The nested axes evaluator is swapped for its clone by updateEvaluatorReferences
            // below, not here.
            m_definedIn = context.updateReference(instanceToCopy.m_definedIn);

            // This must run in the copy constructor so that a cloned evaluator never shares the
            // source's axes evaluator.
            updateEvaluatorReferences(context);
        }

        @Override
        public void updateEvaluatorReferences(CopyContext context)
        {
            m_bodyToDefinedEvaluator = context.updateReference(m_bodyToDefinedEvaluator);
        }

        @Override
        public Object clone(CopyContext context)
        {
            return new CovarianceEvaluator(this, context);
        }

        @Override
        protected void dispose(boolean disposing)
        {
            // The flag keeps the nested evaluator from being closed twice. Nothing is released
            // when disposing is false.
            if (!m_isDisposed && disposing)
            {
                m_isDisposed = true;
                m_bodyToDefinedEvaluator.close();
            }
        }

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection builder)
        {
            // The sigmas are constant, so availability, time variation and thread safety all
            // follow the nested axes evaluator.
            return m_bodyToDefinedEvaluator.getAvailabilityIntervals(builder);
        }

        @Override
        public boolean isAvailable(@Nonnull JulianDate time)
        {
            return m_bodyToDefinedEvaluator.isAvailable(time);
        }

        @Override
        public boolean getIsTimeVarying()
        {
            return m_bodyToDefinedEvaluator.getIsTimeVarying(); // Same as AxesInAxes
        }

        @Override
        public boolean getIsThreadSafe()
        {
            return  m_bodyToDefinedEvaluator.getIsThreadSafe();
        }

        @Override
        public Axes getDefinedIn()
        {
            return m_definedIn;
        }

        /**
         Evaluates the covariance at the specified time.
         Derivatives beyond those provided by the orientation are undefined.
         @param time The time at which to evaluate.
         @param derivativeOrder The number of derivatives to compute.
         @return The size and orientation of the covariance together with its derivatives.
         */
        @Override
        @Nonnull
        public Motion2<Covariance3By3SizeAndOrientation, Covariance3By3Derivative> evaluate(@Nonnull JulianDate time, int derivativeOrder)
        {
            Motion2<UnitQuaternion, Cartesian> definedInMotion = m_bodyToDefinedEvaluator.evaluate(time, derivativeOrder);
            // The result carries at least the requested order, plus any extra orders the axes
            // evaluator supplies. For example, if 2 are requested and the rotation gives 1,
            // derivative 1 uses the rotation rate and derivative 2 gets an undefined orientation.
            int newOrder = Math.max(derivativeOrder, definedInMotion.getOrder());

            Covariance3By3SizeAndOrientation value = new Covariance3By3SizeAndOrientation(m_sigmas, definedInMotion.getValue());
            Covariance3By3Derivative[] derivatives = new Covariance3By3Derivative[newOrder];

            int i = 0;
            // Index 0 of definedInMotion is the rotation itself, so derivative i+1 is read from
            // get(i + 1). The sigma part of every derivative is zero because the sigmas are
            // constant.
            for (; i < definedInMotion.getOrder(); ++i)
            {
                derivatives[i] = new Covariance3By3Derivative(Cartesian.getZero(), definedInMotion.get(i + 1), i + 1);
            }
            for (; i < newOrder; ++i)
            {
                // The orientation supplies no derivative at these orders, so they are marked
                // undefined rather than zero.
                derivatives[i] = new Covariance3By3Derivative(Cartesian.getZero(), Cartesian.getUndefined(), i + 1);
            }

            return new Motion2<Covariance3By3SizeAndOrientation, Covariance3By3Derivative>(value, derivatives);
        }
    }
}
