package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IServiceProvider;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.coordinates.CartesianElement;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.infrastructure.ServiceHelper;

import java.util.ArrayList;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Represents a geometric entity that is a quantity with magnitude relative to a reference axes; then
 * there is the transformation or vector addition that is the application of that translation operation
 * to a coordinate reference system to obtain another coordinate system.
 */

public abstract class Vector extends DefinitionalObject implements IServiceProvider {

	protected Vector() {}

	/**
	 * Protected copy constructor for the Vector class.
	 */
	protected Vector(@Nonnull Vector vector, @Nonnull CopyContext context) {
		super(vector, context);
	}

	/**
	 * Final so that only another Vector can match. Subclasses compare through the typed overload
	 * below.
	 */
	@Override
	protected final boolean checkForSameDefinition(DefinitionalObject other) {
		Vector otherDefinition = other instanceof Vector ? (Vector)other : null;
		return otherDefinition != null && checkForSameDefinition(otherDefinition);
	}

	/**
	 * Called only with a non-null Vector. Implementations still check their own concrete type.
	 */
	protected abstract boolean checkForSameDefinition(Vector other);

	@Override
	protected int computeCurrentDefinitionHashCode() {
		return HashCode.combine(0x309, super.computeCurrentDefinitionHashCode());
	}

	/**
	 * Gets an optional service from the current instance.
	 *
	 * @param serviceType The type of the service to get.
	 *
	 * @return
	 * 		An instance of the type requested, or null if no such service is available.
	 *
	 * @see ServiceHelper#locateService
	 */
	@Override
	@Nullable
	public Object getService(@Nonnull Class<?> serviceType) {
		// Answered here before the general lookup, with a new wrapper on every call.
		if (serviceType == IVectorService.class) {
			return new VectorService(this);
		}
		return ServiceHelper.locateService(serviceType, this);
	}

	/**
	 * Creates a derivative of this vector for a given axes.
	 *
	 * @param order The order of the derivative.
	 * @param axes The axes in which the derivative is calculated.
	 *
	 * @return Vector
	 */
	@Nonnull
	public Vector createVectorDerivative(int order, Axes axes) {
		// Zero is accepted.
		if (order < 0) {
			throw new ArgumentOutOfRangeException("order", PropertyInvalidException.PropertyCannotBeNegative);
		}

		return new VectorDerivative(this, order, axes);
	}

	/**
	 * Retrieves a new optimized evaluator configured for this value.
	 *
	 * The Graph Optimizer will be called on the evaluator tree before returning the evaluator.
	 */
	@Nonnull
	public final VectorEvaluator getEvaluator() {
		// Builds in a fresh group and runs the optimizer over the result. Use the overload taking
		// a group to build within an existing group.
		return EvaluatorGroup.getOptimized(
			new EvaluatorGroup.Callback0<VectorEvaluator>() {
				@Override
				public VectorEvaluator invoke(EvaluatorGroup group) {
					return Vector.this.getEvaluator(group);
				}
			});
	}

	/**
	 * Retrieves a new evaluator configured for this value.
	 *
	 * @param group The group in which to create the evaluator.
	 *
	 * @see #getEvaluator()
	 * @see EvaluatorGroup
	 */
	@Nonnull
	public abstract VectorEvaluator getEvaluator(@Nonnull EvaluatorGroup group);

	/**
	 * Retrieves a scalar element representation from this vector.
	 *
	 * @param element The vector element to retrieve.
	 * @param axes The axes to use as the reference axes.
	 * @param order The order of the scalar element's derivative to retrieve.
	 *
	 * @return Scalar
	 */
	@Nonnull
	public final Scalar getScalarElement(@Nonnull CartesianElement element, Axes axes, int order) {
		Scalar scalar = getScalarElement(element, axes);
		// Order zero returns the element itself, with no derivative wrapper.
		if (order == 0) {
			return scalar;
		}

		return new ScalarDerivative(scalar, order);
	}

	/**
	 * Retrieves a scalar element representation from this vector.
	 *
	 * @param element The vector element to retrieve.
	 * @param axes The axes to use as the reference axes.
	 *
	 * @return Scalar
	 */
	@Nonnull
	public final Scalar getScalarElement(@Nonnull CartesianElement element, Axes axes) {
		return new ScalarVectorElement(this, element, axes);
	}

	/**
	 * Adds this vector to another vector to produce their sum.
	 *
	 * @param vector The other vector operand.
	 *
	 * @return A vector which is the sum of this vector and the other vector.
	 */
	@Nonnull public Vector add(@Nonnull Vector vector) {
		// @Nonnull is not enforced at run time, so null is checked explicitly here and in the
		// other operators.
		if (vector == null) {
			throw new ArgumentNullException("vector");
		}

		ArrayList<Vector> vectorsToAdd = new ArrayList<Vector>();

		// Sums on either side are flattened, so (a + b) + (c + d) gives one sum of four vectors
		// rather than a nested sum. The result gets a fresh list, and the operands themselves are
		// left as they are.
		VectorSum leftVectorSum = this instanceof VectorSum ? (VectorSum)this : null;
		if (leftVectorSum != null) {
			vectorsToAdd.addAll(leftVectorSum.getVectorsToAdd());
		}
		else {
			vectorsToAdd.add(this);
		}

		VectorSum rightVectorSum = vector instanceof VectorSum ? (VectorSum)vector : null;
		if (rightVectorSum != null) {
			vectorsToAdd.addAll(rightVectorSum.getVectorsToAdd());
		}
		else {
			vectorsToAdd.add(vector);
		}

		return new VectorSum(vectorsToAdd);
	}

	/**
	 * Subtracts another vector from this vector to produce their difference.
	 *
	 * @param vector The other vector operand.
	 *
	 * @return A vector which is the difference of this vector and the other vector.
	 */
	@Nonnull public Vector subtract(@Nonnull Vector vector) {
		if (vector == null) {
			throw new ArgumentNullException("vector");
		}

		// Subtraction is addition of the operand scaled by -1, so it flattens the same way: a - b
		// gives a sum of a and b scaled by -1.
		return add(new VectorScaled(vector, -1.0));
	}

	/**
	 * Multiplies the Vector by a scalar value to create an expanded or contracted Vector on the line.
	 *
	 * @param factor The multiplier that will scale the component value.
	 *
	 * @return A vector which is this vector multiplied by the other specified scaling factor.
	 */
	@Nonnull public Vector multiply(@Nonnull Scalar factor) {
		if (factor == null) {
			throw new ArgumentNullException("factor");
		}

		// The scalar is kept as a definition, not evaluated now.
		return new VectorScaled(this, factor);
	}

	/**
	 * Multiplies the Vector by a scalar value to create an expanded or contracted Vector on the line.
	 *
	 * @param factor The multiplier that will scale the component value.
	 *
	 * @return A vector which is this vector multiplied by the other specified scaling factor.
	 */
	@Nonnull public Vector multiply(double factor) {
		return new VectorScaled(this, factor);
	}

	/**
	 * Divides the Vector by a scalar value to create an expanded or contracted Vector on the line.
	 *
	 * @param factor The multiplier that will scale the component value.
	 *
	 * @return A vector which is this vector divided by the other specified scaling factor.
	 */
	@Nonnull public Vector divide(@Nonnull Scalar factor) {
		if (factor == null) {
			throw new ArgumentNullException("factor");
		}

		VectorScaled scaledVector = new VectorScaled(this, factor);
		// Division is a flag on the scaled vector rather than a reciprocal factor, so a Scalar
		// divisor stays a definition.
		scaledVector.setScaleByInverse(true);
		return scaledVector;
	}

	/**
	 * Divides the Vector by a scalar value to create an expanded or contracted Vector on the line.
	 *
	 * @param factor The multiplier that will scale the component value.
	 *
	 * @return A vector which is this vector divided by the other specified scaling factor.
	 */
	@Nonnull public Vector divide(double factor) {
		VectorScaled scaledVector = new VectorScaled(this, factor);
		scaledVector.setScaleByInverse(true);
		return scaledVector;
	}

	/**
	 * Multiplies (cross-product) this vector with another Cartesian vector object.
	 *
	 * @param vector The other Cartesian vector object.
	 *
	 * @return Vector
	 */
	@Nonnull public final Vector cross(@Nonnull Vector vector) {
		if (vector == null) {
			throw new ArgumentNullException("vector");
		}

		return new VectorCrossProduct(this, vector);
	}

	/**
	 * Multiplies (dot-product) this vector with another Cartesian vector object.
	 *
	 * @param vector The other Cartesian vector object.
	 *
	 * @return Scalar
	 */
	@Nonnull public final Scalar dot(@Nonnull Vector vector) {
		if (vector == null) {
			throw new ArgumentNullException("vector");
		}

		return new ScalarDotProduct(this, vector);
	}

	/**
	 * Adds two vector objects to produce their sum.
	 *
	 * @param left The first vector operand.
	 * @param right The second vector operand.
	 *
	 * @return A vector which is the sum of the two vectors.
	 */
	public static Vector add(Vector left, Vector right) {
		if (left == null) {
			throw new ArgumentNullException("left");
		}

		// A null right operand is rejected by the instance method.
		return left.add(right);
	}

	/**
	 * Subtracts one vector object from another to produce their difference.
	 *
	 * @param left The first vector operand.
	 * @param right The second vector operand.
	 *
	 * @return A vector which is the difference of the two vectors.
	 */
	public static Vector subtract(Vector left, Vector right) {
		if (left == null) {
			throw new ArgumentNullException("left");
		}

		return left.subtract(right);
	}

	/**
	 * Multiplies the Vector by a scalar value to create an expanded or contracted Vector on the line.
	 *
	 * @param left The vector operand.
	 * @param right The scalar factor operand.
	 *
	 * @return Vector
	 */
	public static Vector multiply(Vector left, Scalar right) {
		if (left == null) {
			throw new ArgumentNullException("vector");
		}

		return left.multiply(right);
	}

	/**
	 * Multiplies the Vector by a scalar value to create an expanded or contracted Vector on the line.
	 *
	 * @param left The scalar operand.
	 * @param right The vector factor operand.
	 *
	 * @return Vector
	 */
	public static Vector multiply(Scalar left, Vector right) {
		if (right == null) {
			throw new ArgumentNullException("vector");
		}

		// Operand order is swapped, since scaling by a scalar gives the same result on either
		// side.
		return right.multiply(left);
	}

	/**
	 * Multiplies the Vector by a scalar value to create an expanded or contracted Vector on the line.
	 *
	 * @param left The vector operand.
	 * @param right The scalar factor operand.
	 *
	 * @return {@link Vector}
	 */
	public static Vector multiply(Vector left, double right) {
		if (left == null) {
			throw new ArgumentNullException("vector");
		}

		// Unlike the instance multiply(double), the factor is first turned into a Scalar.
		return left.multiply(Scalar.toScalar(right));
	}

	/**
	 * Multiplies the Vector by a scalar value to create an expanded or contracted Vector on the line.
	 *
	 * @param left The scalar operand.
	 * @param right The vector factor operand.
	 *
	 * @return {@link Vector}
	 */
	public static Vector multiply(double left, Vector right) {
		if (right == null) {
			throw new ArgumentNullException("vector");
		}

		return right.multiply(Scalar.toScalar(left));
	}

	/**
	 * Divides the Vector by a scalar value to create an expanded or contracted Vector on the line.
	 *
	 * @param left The vector operand.
	 * @param right The scalar factor operand.
	 *
	 * @return {@link Vector}
	 */
	public static Vector divide(Vector left, Scalar right) {
		if (left == null) {
			throw new ArgumentNullException("vector");
		}

		return left.divide(right);
	}

	/**
	 * Divides the Vector by a scalar value to create an expanded or contracted Vector on the line.
	 *
	 * @param left The vector operand.
	 * @param right The scalar factor operand.
	 *
	 * @return {@link Vector}
	 */
	public static Vector divide(Vector left, double right) {
		if (left == null) {
			throw new ArgumentNullException("vector");
		}

		// Unlike the instance divide(double), the factor is first turned into a Scalar.
		return left.divide(Scalar.toScalar(right));
	}

	/**
	 * Exposes a vector through the {@link IVectorService} service.
	 */
	private static final class VectorService implements IVectorService {

		// Private Fields
		private Vector vector;

		/**
		 * Holds the vector given, and getVector returns that same instance.
		 */
		public VectorService(Vector vector) { setVector(vector); }

		@Override
		public final Vector getVector() { return vector; }
		private final void setVector(Vector value) { vector = value; }
	}
}
