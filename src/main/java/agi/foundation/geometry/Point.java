package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IServiceProvider;
import agi.foundation.Localization;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.coordinates.CartesianElement;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.infrastructure.ServiceHelper;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Specifies a three-dimensional location, as well as a time-dependent method of computing the location, possibly relative to other locations.
 *
 */
public abstract class Point extends DefinitionalObject implements IServiceProvider {
    /**
     * Initializes a new instance.
     */
    protected Point() {
    }

    /**
     * Clone constructor.
     * @param toClone The point being cloned.
     * @param copyContext The copy context for copying references that are not already mapped.
     */
    @SuppressWarnings("initialization")
    protected Point(@Nonnull final Point toClone, @Nonnull final CopyContext copyContext) {
        // Adds no state of its own; all copying is left to DefinitionalObject and to subclasses.
        super(toClone, copyContext);
    }

    /**
     * Indicates whether this instance is definitionally the same as the <c>other</c> object. Returns false if
     * <c>other</c> is not a <see cref="Point"/>.
     * @param other An <c>Object</c> to compare with this instance.
     * @return true if <c>other</c> is the same definition as this instance; otherwise,
     * false.
     */
    @Override
    final protected boolean checkForSameDefinition(final DefinitionalObject other) {
        // Sealed at this level. Non-Point objects give false, and each subclass supplies its rules
        // through the abstract Point overload.
        Point otherPoint = other instanceof Point ? (Point)other : null;

        return (otherPoint != null) && this.checkForSameDefinition(otherPoint);
    }

    /**
     * Indicates whether this instance is the same definition as the <c>other</c> parameter.
     * @param other An <c>Object</c> to compare with this instance.
     * @return true if <c>other</c> is the same definition as this instance; otherwise,
     * false.
     */
    protected abstract boolean checkForSameDefinition(final Point other);

    /**
     * {@inheritDoc}
     */
    @Override
    protected int computeCurrentDefinitionHashCode() {
        // This constant keeps Point's contribution to the hash apart from that of other
        // DefinitionalObject kinds.
        return HashCode.combine(0x186E, super.computeCurrentDefinitionHashCode());
    }

    /**
     * Gets the root point.
     * @return The root point.
     */
    @Nonnull
    public static Point getRoot() {
        // Always the same shared instance, created once when the class is initialized.
        return s_root;
    }

    /**
     * Returns a service of the given type; a location point service is created for this point.
     * @param serviceType The type of the service to return.
     * @return Requested service.
     */
    @Override
    @Nullable
    public Object getService(@Nonnull final Class<?> serviceType) {
        // Matches only the exact interface class, not subtypes. A new service object wrapping this
        // point is returned on every call.
        if (serviceType == ILocationPointService.class) {
            return new LocationPointService(this);
        }

        // Every other service type is resolved by ServiceHelper, and the result may be null.
        return ServiceHelper.locateService(serviceType, this);
    }

    /**
     * Creates a vector representing this point's velocity.
     * @param relativeTo The reference frame in which the returned vector resolves.
     * @return A vector representing this point's velocity in the reference frame
     * specified by <c>relativeTo</c> .
     */
    @Nonnull
    public Vector createVectorVelocity(final ReferenceFrame relativeTo) {
        return new VectorVelocity(this, relativeTo);
    }

    /**
     * Creates a vector representing this point's acceleration.
     * @param relativeTo The reference frame in which to resolve the returned vector.
     * @return A vector representing this point's acceleration in the reference frame specified by
     * <c>relativeTo</c> .
     */
    @Nonnull
    public Vector createVectorAcceleration(final ReferenceFrame relativeTo) {
        return new VectorAcceleration(this, relativeTo);
    }

    /**
     * Creates a vector that represents the specified derivative of this point with respect to a reference frame.
     * @param derivativeReference The reference frame whose derivative to take.
     * @param derivativeOrder The order of the derivative; must not be negative.
     * @return The derivative of this point with respect to the reference frame specified by <c>derivativeReference</c> .
     */
    @Nonnull
    public Vector createVectorDerivative(@Nonnull final ReferenceFrame derivativeReference, final int derivativeOrder) {
        if (derivativeReference == null) {
            throw new ArgumentNullException("derivativeReference");
        }
        // Zero is accepted and gives the position itself. Only negative orders are rejected, with
        // IllegalStateException rather than an argument exception.
        if (derivativeOrder < 0) {
            throw new IllegalStateException(Localization.getDerivativeOrderCannotBeNegative());
        }

        return new VectorDerivativeOfPoint(this, derivativeReference, derivativeOrder);
    }

    /**
     * Creates a <see cref="Scalar"/> that represents a derivative of an element of this point.
     * @param cartesianElement The cartesian element.
     * @param relativeTo The reference frame in which the scalar resolves.
     * @param derivativeOrder The derivative order, where zero means position, one is velocity, two is acceleration, etc.
     * @return A <see cref="Scalar"/> that represents the value of the specified element of this point, as
     * defined in the reference frame specified by <c>relativeTo</c> .
     */
    @Nonnull
    final public Scalar getScalarElement(@Nonnull final CartesianElement cartesianElement, final ReferenceFrame relativeTo, final int derivativeOrder) {
        Scalar scalar = getScalarElement(cartesianElement, relativeTo);

        // Order zero returns the element scalar without a ScalarDerivative wrapper.
        if (derivativeOrder == 0) {
            return scalar;
        }
        return new ScalarDerivative(scalar, derivativeOrder);
    }

    /**
     * Creates a <see cref="Scalar"/> that represents an element of this point's position.
     * @param cartesianElement The cartesian element.
     * @param relativeTo The reference frame in which the scalar resolves.
     * @return A <see cref="Scalar"/> that represents the value of the specified element of this point, as
     * defined in the reference frame specified by <c>relativeTo</c> .
     */
    @Nonnull
    final public Scalar getScalarElement(@Nonnull final CartesianElement cartesianElement, final ReferenceFrame relativeTo) {
        return new ScalarPointElement(this, cartesianElement, relativeTo);
    }

    /**
     * Creates an optimized evaluator that computes this point.
     * @return An evaluator that computes this point.
     */
    @Nonnull
    final public PointEvaluator getEvaluator() {
        // Builds a fresh optimized group and calls the group-taking overload inside it.
        return EvaluatorGroup.getOptimized(new EvaluatorGroup.Callback0<PointEvaluator>() {
            @Override
            public PointEvaluator invoke(EvaluatorGroup arg0) {
                return Point.this.getEvaluator(arg0);
            }
        });
    }

    /**
     * Creates an evaluator that computes this point.
     * @param group The evaluator group in which to create the evaluator.
     * @return An evaluator that computes this point.
     */
    @Nonnull
    public abstract PointEvaluator getEvaluator(@Nonnull final EvaluatorGroup group);

    private static Point s_root = new PointRoot();

    /**
     * Holds only the point; it adds no behaviour of its own.
     */
    private static final class LocationPointService implements ILocationPointService {
        private Point locationPoint;

        /**
         * Initializes a new instance.
         * @param locationPoint The point being serviced.
         */
        public LocationPointService(Point locationPoint) {
            setLocationPoint(locationPoint);
        }

        /**
         * Gets the point being serviced.
         * @return The point being serviced.
         */
        final public Point getLocationPoint() {
            return locationPoint;
        }

        /**
         * Sets the point being serviced.
         * @param value The point being serviced.
         */
        final private void setLocationPoint(Point value) {
            locationPoint = value;
        }
    }
}
