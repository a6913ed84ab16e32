package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IServiceProvider;
import agi.foundation.Motion1;
import agi.foundation.Motion2;
import agi.foundation.MotionEvaluator1;
import agi.foundation.MotionEvaluator2;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.Covariance3By3Derivative;
import agi.foundation.coordinates.Covariance3By3SizeAndOrientation;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.EvaluatorHelper;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.infrastructure.ServiceHelper;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 Base class for objects that can provide a Covariance3By3SizeAndOrientation and its Covariance3By3Derivative values as a {@link agi.foundation.Motion2}.
 */
public abstract class DynamicCovariance3By3 extends agi.foundation.infrastructure.DefinitionalObject
        implements IServiceProvider {
    /**
     Initializes a new instance of the {@link DynamicCovariance3By3} class.
     */
    protected DynamicCovariance3By3() {
    }

    /**
     Initializes a new instance of the {@link DynamicCovariance3By3} class by copying another instance.
     @param description Instance to copy.
     @param mergeContext   Context containing currently merging object information.
     */
    protected DynamicCovariance3By3(@Nonnull DynamicCovariance3By3 description, @Nonnull agi.foundation.infrastructure.CopyContext mergeContext) {
        super(description, mergeContext);
    }

    /**
     Determines if the specified DynamicCovariance3By3 is equivalent to this description.
     @param definition The other definitional object.
     @return <c>true</c> if the specified DynamicCovariance3By3 is equivalent to this object; otherwise, <c>false</c>.
     */
    @Override
    protected final boolean checkForSameDefinition(agi.foundation.infrastructure.DefinitionalObject definition) {
        DynamicCovariance3By3 description = definition instanceof DynamicCovariance3By3 ? (DynamicCovariance3By3) definition : null;

        // Narrow the argument to this type, then leave the comparison of concrete members to the
        // subclass overload. A definition of any other type is never equivalent.
        return description != null && checkForSameDefinition(description);
    }

    /**
     Determines if the specified DynamicCovariance3By3 is equivalent to this description.
     @param description The description with which to compare.
     @return <c>true</c> if <i>description</i> is equivalent to this instance; else, <c>false</c>.
     */
    protected abstract boolean checkForSameDefinition(DynamicCovariance3By3 description);

    /**
     Returns a hash code for the current description.
     @return A hash code for the current description.
     */
    @Override
    protected int computeCurrentDefinitionHashCode() {
        // Includes the base class hash, so inherited definitional state is part of the result.
        return HashCode.combine(2398465, super.computeCurrentDefinitionHashCode());
    }

    /**
     Get the service that can provide the specified representation of the current point.
     @param serviceType Type of the service to get.
     @return Service object of the specified type or null if no such service can be provided.
     */
    @Override
    @Nullable
    public Object getService(@Nonnull Class<?> serviceType) {
        // Each request for the covariance service gets a new wrapper around this object. Every
        // other service type is looked up through ServiceHelper.
        if (serviceType == ILocationPointCovarianceService.class) {
            return new LocationPointCovarianceService(this);
        }

        return ServiceHelper.locateService(serviceType, this);
    }

    /**
     Gets an evaluator that provides the current covariance in the specified axes and its natural time derivatives.
     @param axes Axes in which the result will be expressed.
     @return Motion2 which provides the covariance of the position, as well as its first and second time derivatives.
     */
    @Nonnull
    public final Covariance3By3Evaluator getEvaluator(@Nonnull final Axes axes) {
        // Uses the group supplied by getOptimized. The axes argument is captured by the callback
        // and forwarded to the abstract overload.
        return agi.foundation.EvaluatorGroup.getOptimized(new EvaluatorGroup.Callback0<Covariance3By3Evaluator>() {
            @Override
            public Covariance3By3Evaluator invoke(EvaluatorGroup args) {
                return getEvaluator(axes, args);
            }
        });
    }

    /**
     Gets an evaluator that provides the current covariance in the specified axes and its natural time derivatives.
     @param axes Axes in which the result will be expressed.
     @param group The EvaluatorGroup that will own the evaluator.
     @return Motion2 which provides the covariance of the position, as well as its first and second time derivatives.
     */
    @Nonnull
    public abstract Covariance3By3Evaluator getEvaluator(@Nonnull Axes axes, @Nonnull EvaluatorGroup group);

    /**
     Gets an evaluator that provides the current covariance and its natural time derivatives.
     @return Motion2 which provides the covariance of the position, as well as its first and second time derivatives.
     */
    @Nonnull
    public final Covariance3By3Evaluator getEvaluator() {
        return agi.foundation.EvaluatorGroup.getOptimized(new EvaluatorGroup.Callback0<Covariance3By3Evaluator>() {
            @Override
            public Covariance3By3Evaluator invoke(EvaluatorGroup args) {
                return getEvaluator(args);
            }
        });
    }

    /**
     Gets an evaluator that provides the current covariance and its natural time derivatives.
     @param group The EvaluatorGroup that will own the evaluator.
     @return Motion2 which provides the covariance of the position, as well as its first and second time derivatives.
     */
    @Nonnull
    public abstract Covariance3By3Evaluator getEvaluator(@Nonnull EvaluatorGroup group);

    /**
     Gets the Axes in which this covariance is expressed, if any.
     */
    public abstract Axes getOrientationAxes();

    /**
     Gets a value representing the standard deviations of the underlying distribution.
     @return Cartesian value expressing the one-standard-deviation sizes and its first and second time derivatives.
     @remarks These values are the square roots of the diagonal components of the covariance.
     */
    @Nonnull
    public final MotionEvaluator1<Cartesian> getStandardDeviationEvaluator() {
        // A standard deviation is the ellipsoid size at a sigma factor of 1.0, so this reuses the
        // ellipsoid size path.
        return agi.foundation.EvaluatorGroup.getOptimized(new EvaluatorGroup.Callback0<MotionEvaluator1<Cartesian>>() {
            @Override
            public MotionEvaluator1<Cartesian> invoke(EvaluatorGroup args) {
                return getEllipsoidSizeEvaluator(Scalar.toScalar(1.0), args);
            }
        });
    }

    /**
     Gets a value representing the standard deviations of the underlying distribution.
     @param group     The EvaluatorGroup that will own the evaluator.
     @return Cartesian value expressing the one-standard-deviation sizes and its first and second time derivatives.
     @remarks These values are the square roots of the diagonal components of the covariance.
     */
    @Nonnull
    public final MotionEvaluator1<Cartesian> getStandardDeviationEvaluator(@Nonnull EvaluatorGroup group) {
        return getEllipsoidSizeEvaluator(Scalar.toScalar(1.0), group);
    }

    /**
     Gets an evaluator for the size of the covariance ellipsoid at the specified number of standard deviations.
     @param sigmaFactor     The number of standard deviations to equate to the ellipsoid size.
     @return An Cartesian evaluator representing the size of an ellipsoid at the specified standard deviation.
     @remarks The size of the ellipsoid is {@code sigmaFactor} times the square root of the diagonal components of the covariance.
     */
    @Nonnull
    public final MotionEvaluator1<Cartesian> getEllipsoidSizeEvaluator(@Nonnull final Scalar sigmaFactor) {
        return EvaluatorGroup.getOptimized(new EvaluatorGroup.Callback0<MotionEvaluator1<Cartesian>>() {
            @Override
            public MotionEvaluator1<Cartesian> invoke(EvaluatorGroup args) {
                return getEllipsoidSizeEvaluator(sigmaFactor, args);
            }
        });
    }

    /**
     Gets an evaluator for the size of the covariance ellipsoid at the specified number of standard deviations.
     @param sigmaFactor The number of standard deviations to equate to the ellipsoid size.
     @param group     The EvaluatorGroup that will own the evaluator.
     @return An Cartesian evaluator representing the size of an ellipsoid at the specified standard deviation.
     @remarks The size of the ellipsoid is {@code sigmaFactor} times the square root of the diagonal components of the covariance.
     */
    @Nonnull
    public final MotionEvaluator1<Cartesian> getEllipsoidSizeEvaluator(@Nonnull Scalar sigmaFactor, @Nonnull EvaluatorGroup group) {
        // Both arguments are checked despite the annotations, before the group is asked to build
        // anything.
        if (sigmaFactor == null) {
            throw new ArgumentNullException("sigmaFactor");
        }

        if (group == null) {
            throw new ArgumentNullException("group");
        }

        // sigmaFactor travels as the callback argument, so the group receives it alongside this
        // definition.
        return group.createEvaluator(new EvaluatorGroup.Callback1<MotionEvaluator1<Cartesian>, Scalar>(this, "createSizeEvaluator", EvaluatorGroup.class, Scalar.class) {
            @Override
            public MotionEvaluator1<Cartesian> invoke(EvaluatorGroup args, Scalar sigmaFactor) {
                return createSizeEvaluator(args, sigmaFactor);
            }
        }, sigmaFactor);
    }

    @Nonnull
    private MotionEvaluator1<Cartesian> createSizeEvaluator(@Nonnull EvaluatorGroup group, @Nonnull Scalar sigmaFactor) {
        // Both input evaluators are built in the same group as the size evaluator, so the group's
        // copy context can remap them when the size evaluator is cloned.
        ScalarEvaluator sigmaFactorEvaluator = sigmaFactor.getEvaluator(group);
        Covariance3By3Evaluator covariance3By3Evaluator = getEvaluator(group);

        return new SizeEvaluator(group, covariance3By3Evaluator, sigmaFactorEvaluator);
    }

    // Evaluator that computes the covariance sigmas scaled by a sigma factor.
    private static final class SizeEvaluator extends agi.foundation.MotionEvaluator1<Cartesian> {
        private agi.foundation.MotionEvaluator2<Covariance3By3SizeAndOrientation, Covariance3By3Derivative> m_covariance3By3Evaluator;
        private ScalarEvaluator m_sigmaFactorEvaluator;
        private boolean m_isDisposed;

        public SizeEvaluator(@Nonnull EvaluatorGroup group, @Nonnull agi.foundation.MotionEvaluator2<Covariance3By3SizeAndOrientation, Covariance3By3Derivative> covariance3By3Evaluator, @Nonnull ScalarEvaluator sigmaFactorEvaluator) {
            super(group);
            // Null inputs are rejected here because evaluate, dispose and the availability queries
            // all dereference both evaluators.
            if (covariance3By3Evaluator == null) {
                throw new ArgumentNullException("covariance3By3Evaluator");
            }

            if (sigmaFactorEvaluator == null) {
                throw new ArgumentNullException("sigmaFactorEvaluator");
            }

            this.m_covariance3By3Evaluator = covariance3By3Evaluator;
            this.m_sigmaFactorEvaluator = sigmaFactorEvaluator;
        }

        private SizeEvaluator(@Nonnull SizeEvaluator cloneObj, @Nonnull CopyContext cloneContext) {
            super(cloneObj, cloneContext);
            this.m_covariance3By3Evaluator = cloneObj.m_covariance3By3Evaluator;
            this.m_sigmaFactorEvaluator = cloneObj.m_sigmaFactorEvaluator;

            // The fields first take the source's references and are then remapped to the copies
            // held by the context.
            updateEvaluatorReferences(cloneContext);
        }

        /**
         Updates the evaluators referenced by this object, using a CopyContext.
         @param context Data structure containing evaluator remapping data.
         */
        @Override
        public void updateEvaluatorReferences(CopyContext context) {
            m_covariance3By3Evaluator = context.updateReference(m_covariance3By3Evaluator);
            m_sigmaFactorEvaluator = context.updateReference(m_sigmaFactorEvaluator);
        }

        /**
         Returns a deep copy of the ITimeEvaluator.
         @param context Data structure containing ITimeEvaluator remapping data.
         @return A deep copy of the ITimeEvaluator.
         */
        @Override
        public Object clone(CopyContext context) {
            return new SizeEvaluator(this, context);
        }

        /**
         Releases the managed and unmanaged resources used by the IEvaluator object.
         @param disposing <c>true</c> to release both managed and unmanaged resources; <c>false</c> to release only unmanaged resources..
         */
        @Override
        protected void dispose(boolean disposing) {
            if (!m_isDisposed && disposing) {
                m_isDisposed = true;

                // The guard closes each input evaluator only once, and only when disposing is
                // true.
                m_covariance3By3Evaluator.close();
                m_sigmaFactorEvaluator.close();
            }
        }

        /**
         Gets when this ITimeEvaluator will be available.
         @param bounds          Interval in which to inspect the evaluator for availability.
         @return The total availability within the boundary interval that the evaluator is available.
         */
        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection bounds) {
            // Availability, time variation and thread safety are all derived from both input
            // evaluators together.
            return EvaluatorHelper.getAvailabilityIntervals(bounds, m_covariance3By3Evaluator, m_sigmaFactorEvaluator);
        }

        /**
         Determines if the ITimeEvaluator is available at the specified time.
         @param date       The time to evaluate.
         @return <c>true</c> if the evaluator is available; otherwise, false.
         */
        @Override
        public boolean isAvailable(@Nonnull JulianDate date) {
            return EvaluatorHelper.allEvaluatorsAreAvailable(date, m_covariance3By3Evaluator, m_sigmaFactorEvaluator);
        }

        /**
         Gets a value indicating whether this ITimeEvaluator is time-varying.
         @return <c>true</c> if this ITimeEvaluator is time-varying; otherwise, <c>false</c>.
         */
        @Override
        public boolean getIsTimeVarying() {
            return EvaluatorHelper.anyEvaluatorIsTimeVarying(m_covariance3By3Evaluator, m_sigmaFactorEvaluator);
        }

        /**
         Gets a value indicating whether this ITimeEvaluator is thread safe.
         @return <c>true</c> if the ITimeEvaluator is thread-safe; otherwise, <c>false</c>.
         */
        @Override
        public boolean getIsThreadSafe() {
            return EvaluatorHelper.allEvaluatorsAreThreadSafe(m_covariance3By3Evaluator, m_sigmaFactorEvaluator);
        }

        /**
         Evaluates motion at the specified time.
         @param date Specifies the time at which to evaluate motion.
         @param order The order of the position derivatives to evaluate.
         @return The scaled sigmas and the available derivatives of the scaled sigmas.
         */
        @Override
        @Nonnull
        public agi.foundation.Motion1<Cartesian> evaluate(@Nonnull JulianDate date, int order) {
            // The covariance may come back with fewer orders than requested; getOrder reports how
            // many are actually present.
            agi.foundation.Motion2<Covariance3By3SizeAndOrientation, Covariance3By3Derivative> covarianceMotion = m_covariance3By3Evaluator.evaluate(date, order);

            // After the loop, count is the number of usable orders including the value, because
            // the loop stops at the first undefined sigma derivative. For example, if order 2 is
            // requested and the first derivative is defined but the second is not, count is 2. If
            // all orders are defined, count is order + 1, and order 0 gives 1.
            int count;

            // How many orders were we able to differentiate?
            for (count = 1; count <= covarianceMotion.getOrder(); ++count) {
                if (covarianceMotion.get(count).getSigmaDerivatives().getIsUndefined()) {
                    break;
                }
            }

            // The value itself is always included.
            double sigmaFactor = m_sigmaFactorEvaluator.evaluate(date);
            // The result holds exactly count orders, so a caller may receive fewer derivatives
            // than it requested.
            Cartesian[] motionOrders = new Cartesian[count];

            for (int idx = 0; idx < count; ++idx) {
                motionOrders[idx] = new Cartesian();
            }

            // Scale the sigmas by the sigma factor.
            motionOrders[0] = Cartesian.multiply(covarianceMotion.getValue().getSigmas(), sigmaFactor);

            for (int idx = 1; idx < count; ++idx) {
                // Every derivative is multiplied by the factor's value at this date only, and the
                // factor's own derivatives are not included. For example, a sigma rate of 0.2 with
                // a factor of 3 gives 0.6.
                motionOrders[idx] = Cartesian.multiply(covarianceMotion.get(idx).getSigmaDerivatives(), sigmaFactor);
            }

            return new agi.foundation.Motion1<Cartesian>(motionOrders);
        }
    }

    private static final class LocationPointCovarianceService implements ILocationPointCovarianceService {
        private DynamicCovariance3By3 locationPointCovariance;

        /**
         * Holds a reference to the covariance that produced this service, and it is returned as
         * is.
         */
        public LocationPointCovarianceService(DynamicCovariance3By3 definitionObject) {
            setLocationPointCovariance(definitionObject);
        }

        /**
         Gets the covariance about the location point this instance represents.
         */
        @Override
        public final DynamicCovariance3By3 getLocationPointCovariance() {
            return locationPointCovariance;
        }

        private void setLocationPointCovariance(DynamicCovariance3By3 value) {
            locationPointCovariance = value;
        }
    }
}
