package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.HashCode;

import java.util.ArrayList;

import javax.annotation.Nonnull;

/**
 * Abstract base class for all classes which represent scalars.
 */
public abstract class Scalar extends DefinitionalObject {
	    
	// Constructors.
    /**
     * Initializes a new instance of the {@link Scalar} class.
     */
	protected Scalar() {
	}

    // Copy constructor.
    /**
     * Initializes a new instance of the {@link Scalar} class as a copy of an existing
     * {@link Scalar} instance.
     * 
     * @param source
     *        The {@link Scalar} instance to copy.
     * @param context
     *        Tracks how previous child instances were copies, so that equal
     *        objects don't result in multiple new instances being created while
     *        copying.
     */
	protected Scalar(@Nonnull Scalar source, @Nonnull CopyContext context) {
		super(source, context);
	}
    
    // Methods.
    // This method's specification comes from base class
    // DefinitionalObject.
	@Override
    protected final boolean checkForSameDefinition(DefinitionalObject other) {
		// A null or non-scalar argument gives false.
		Scalar scalar = (other instanceof Scalar) ? (Scalar) other : null;
        // Because scalar is typed Scalar, this calls the abstract overload, not this method again.
        return( scalar != null &&
                this.checkForSameDefinition(scalar) );
	}
	
    /**
     * Checks if the current defining values have the same definition as
     * the specified other scalar's defining values.
     *
     * This method should be implemented by derived classes.
     * 
     * @param other
     *        Other scalar whose defining values are being compared to this
     *        scalar's defining values
     * @return <c>true</c> if this scalar has the same definition as <c>other</c>; otherwise <c>false</c>
     */
	protected abstract boolean checkForSameDefinition(Scalar other);
	
	/**
     * Computes the hash code for the scalar's definition.
     * 
     * @see #checkForSameDefinition
     * @return The hash code for the scalar's defining values.
     */
	@Override
	protected int computeCurrentDefinitionHashCode() {
	    // Derived classes are expected to combine their own members with this value.
	    return (HashCode.combine(654654,
	                             super.computeCurrentDefinitionHashCode()));
	}

    /**
     * Retrieves an optimized evaluator for evaluating this scalar at a
     * given time.
     * 
     * @return The evaluator (optimized for performance) that may be used for
     *         evaluating this scalar at a given time.
     */
    @Nonnull
    public final ScalarEvaluator getEvaluator() {
        return EvaluatorGroup.getOptimized(new EvaluatorGroup.Callback0<ScalarEvaluator>() {
            @Override
            public ScalarEvaluator invoke(EvaluatorGroup group) {
                return getEvaluator(group);
            }        
        });
    }

    /**
     * Retrieves a high-performance evaluator for evaluating this scalar at a
     * given time.
     * 
     * @param group
     *        The evaluator group to which the evaluator will be added. The
     *        evaluator group controls when and how the evaluator is reused.
     * @return The evaluator that may be used for evaluating this scalar at a
     *         given time.
     */
	@Nonnull
    public abstract ScalarEvaluator getEvaluator(@Nonnull EvaluatorGroup group);

	/**
	 * Creates a derivative of this scalar.
	 * 
	 * @param order
	 *        The order of derivative to create.
	 * @return An object which returns the specified order of derivative of this
	 *         scalar.
	 */
	@Nonnull
	public Scalar createScalarDerivative(int order) {
		// Zero is accepted; only negative orders throw.
		if(order < 0) {
			throw new ArgumentOutOfRangeException("order", PropertyInvalidException.PropertyCannotBeNegative);
		}
		
		return new ScalarDerivative(this, order);
	}
	
	/**
	 * Creates a scalar that is the sum of this scalar and the specified scalar.
	 * 
	 * @param scalar
	 *        The scalar to add.
	 * @return The scalar that is the sum of this scalar and <c>scalar</c>.
	 */
	@Nonnull
	public final Scalar add(@Nonnull Scalar scalar) {
		if (scalar == null) {
			throw new ArgumentNullException("scalar");
		}
		
		ArrayList<Scalar> sumCollection = new ArrayList<Scalar>();
		
		// If this scalar is already a sum, add its terms.
		ScalarSum sum = (this instanceof ScalarSum) ? (ScalarSum) this : null;
		if(sum != null) {
		    sumCollection.addAll(sum.getScalarsToAdd());
		} else {
		    sumCollection.add(this);
		}

		// Add scalar or its summed terms.
		ScalarSum sum2 = (scalar instanceof ScalarSum) ? (ScalarSum) scalar : null;
		if(sum2 != null) {
		    sumCollection.addAll(sum2.getScalarsToAdd());
		} else {
		    sumCollection.add(scalar);
		}

		return new ScalarSum(sumCollection);
	}

	/**
	 * Creates a scalar that is the sum of this scalar and the specified value.
	 * <p>
	 * For example, this method can be called like this:
	 * <code>
	 * 		Scalar a = scalar.add(1);
	 * </code>
	 * 
	 * @param value
	 *        The value to add.
	 * @return The scalar that is the sum of this scalar and <c>value</c>.
	 */
	@Nonnull
	public final Scalar add(double value) {
		// No flattening here: (x+y).add(1) gives a sum of the sum x+y and 1. The static
		// add(Scalar, double) goes through add(Scalar) and does flatten, giving x, y and 1.
		return new ScalarSum(this, new ScalarFixed(value));
	}
	
	/**
	 * Creates a scalar that is the difference between this scalar and the
	 * specified scalar.
	 * 
	 * @param scalar
	 *        The scalar to subtract.
	 * @return The scalar that is the difference between this scalar and
	 *         <c>scalar</c>.
	 */    
	@Nonnull
	public final Scalar subtract(@Nonnull Scalar scalar) {
	    if (scalar == null) {
	        throw new ArgumentNullException("scalar");
	    }
	    
	    // a - b is built as a + b*(-1).
	    return new ScalarSum(this, new ScalarProduct(scalar, new ScalarFixed(-1.0)));
    }

	/**
	 * Creates a scalar that is the difference between this scalar and the 
	 * specified value.
	 *<p>
	 * For example, this method can be called like this:
	 * <code>
	 * 		Scalar c = scalar.subtract(1);
	 * </code>
	 * 
	 * @param value
	 *        the value to subtract.
	 * @return The scalar that is the difference between this scalar and <c>value</c>.
	 */
	@Nonnull
	public final Scalar subtract(double value) {
		// subtract(3) gives this + (-3).
		return new ScalarSum(this, new ScalarFixed(-value));
	}
	
	/**
     * Creates a scalar that is this scalar multiplied by the specified scalar.
     * 
     * @param scalar
     *        The scalar to multiply with.
     * @return The scalar that is this scalar multiplied by <c>scalar</c>.
     */
	@Nonnull
	public final Scalar multiply(@Nonnull Scalar scalar) {
	    if (scalar == null) {
	        throw new ArgumentNullException("scalar");
	    }
	    
		return new ScalarProduct(this, scalar);
	}
	
	/**
	 * Creates a scalar that is this scalar multiplied by the specified value.
	 *<p>
	 * For example, this method can be called like this:
	 * <code>
	 * 		Scalar c = scalar.multiply(2);
	 * </code>
	 * 
	 * @param value
	 *        The value to multiply with.
	 * @return The scalar that is this scalar multiplied by <c>value</c>.
	 */
	@Nonnull
	public final Scalar multiply(double value) {
	    return new ScalarProduct(this, new ScalarFixed(value));
	}
	
	/**
     * Creates a scalar that is this scalar divided by the specified scalar.
     * 
     * @param scalar
     *        The scalar to divide by.
     * @return The scalar that is this scalar divided by <c>scalar</c>.
     */
	@Nonnull
	public final Scalar divide(@Nonnull Scalar scalar) {
	    if (scalar == null) {
	        throw new ArgumentNullException("scalar");
	    }
	    
	    // a / b is built as a * b^(-1), so b is only inverted at evaluation.
	    return new ScalarProduct(this, new ScalarExponent(scalar, toScalar(-1)));
	}

	/**
	 * Creates a scalar that is this scalar divided by the specified value.
	 *<p>
	 * For example, this method can be called like this:
	 * <code>
	 * 		Scalar c = scalar.divide(2);
	 * </code>
	 * 
	 * @param value
	 *        The value to divide by.
	 * @return The scalar that is this scalar divided by <c>value</c>.
	 */
	@Nonnull
	public final Scalar divide(double value) {
	    // The reciprocal is taken now: divide(4) multiplies by 0.25. Dividing by 0.0 gives an
	    // infinite factor under IEEE arithmetic instead of an exception.
	    return new ScalarProduct(this, new ScalarFixed(1.0 / value));
	}

	/**
     * Creates a scalar this scalar raised to the power of the specified value.
     * 
     * @param value
     *        The value to use in the power operation.
     * @return The scalar that is this scalar raised to the specified value.
     */
	public final Scalar power(double value) {
		// The exponent is wrapped as a fixed scalar.
		return new ScalarExponent(this, toScalar(value));
	}

	/**
     * Creates a scalar that is the sum of the two specified scalars.
     * 
     * @param left
     *        The scalar to add with.
     * @param right
     *        The scalar to add with.
     * @return The scalar that is the sum of the two operands.
     */
	public static Scalar add(Scalar left, Scalar right) {
		// Only left is checked here; a null right is rejected by left.add with the name "scalar".
		if (left == null) {
			throw new ArgumentNullException("left");
		}
		
		return left.add(right);
	}

	/**
     * Creates a scalar that is the sum of a specified value and a scalar.
     * 
     * @param left
     *        The value to add with.
     * @param right
     *        The scalar to add with.
     * @return The scalar that is the sum of the left value and the right
     *         scalar.
     */
	public static Scalar add(double left, Scalar right) {
		if (right == null) {
			throw new ArgumentNullException("right");
		}
		
		// The terms come out as right first, then left. A sum does not depend on that order, and a
		// sum right is flattened.
		return right.add(Scalar.toScalar(left));
	}

	/**
     * Creates a scalar that is the sum of a scalar and a specified value.
     * 
     * @param left
     *        The scalar to add with.
     * @param right
     *        The value to add with.
     * @return The scalar that is the sum of the left scalar and the right
     *         value.
     */
	public static Scalar add(Scalar left, double right) {
		if (left == null) {
			throw new ArgumentNullException("left");
		}
		
		return left.add(Scalar.toScalar(right));
	}

	/**
     * Creates a scalar that is the difference between two specified scalars.
     * 
     * @param left
     *        The scalar to subtract from.
     * @param right
     *        The scalar to subtract.
     * @return the scalar that is the difference between the two operands.
     */
	public static Scalar subtract(Scalar left, Scalar right) {
		if (left == null) {
			throw new ArgumentNullException("left");
		}
		
		return left.subtract(right);
	}

	/**
     * Creates a scalar that is the difference between a specified value and a
     * scalar.
     * 
     * @param left
     *        The value to subtract from.
     * @param right
     *        The scalar to subtract.
     * @return The scalar that is the difference between the left value and the
     *         right scalar.
     */
	public static Scalar subtract(double left, Scalar right) {
		if (right == null) {
			throw new ArgumentNullException("right");
		}
		
		// right.subtract(left) would give right - left, so left + right*(-1) is built directly.
		return new ScalarSum(new ScalarFixed(left), new ScalarProduct(right, new ScalarFixed(-1.0)));
	}

	/**
     * Creates a scalar that is the difference between a scalar and specified
     * value.
     * 
     * @param left
     *        The scalar to subtract from.
     * @param right
     *        The value to subtract.
     * @return the scalar that is the difference between the left scalar and the
     *         right value.
     */
	public static Scalar subtract(Scalar left, double right) {
		if (left == null) {
			throw new ArgumentNullException("left");
		}
		
		return left.subtract(Scalar.toScalar(right));
	}

	/**
     * Creates a scalar that is the product of two specified scalars.
     * 
     * @param left
     *        The scalar to multiply with.
     * @param right
     *        The scalar to multiply with.
     * @return The scalar that is product of the two operands.
     */
	public static Scalar multiply(Scalar left, Scalar right) {
		if (left == null) {
			throw new ArgumentNullException("left");
		}
		
		return left.multiply(right);
	}

	/**
     * Creates a scalar that is the product of a specified value and a scalar.
     * 
     * @param left
     *        The value to multiply with.
     * @param right
     *        The scalar to multiply with.
     * @return The scalar that is the product of the left value and the right
     *         scalar.
     */
	public static Scalar multiply(double left, Scalar right) {
		if (right == null) {
			throw new ArgumentNullException("right");
		}
		
		// The operands are swapped, giving right * left.
		return right.multiply(Scalar.toScalar(left));
	}

	/**
     * Creates a scalar that is the product of a scalar and a specified value.
     * 
     * @param left
     *        The scalar to multiply with.
     * @param right
     *        The value to multiply with.
     * @return The scalar that is the product of the left scalar and the right
     *         value.
     */
	public static Scalar multiply(Scalar left, double right) {
		if (left == null) {
			throw new ArgumentNullException("left");
		}
		
		return left.multiply(Scalar.toScalar(right));
	}

	/**
     * Creates a scalar that is the quotient of two specified scalars.
     * 
     * @param left
     *        The scalar to divide.
     * @param right
     *        The divisor scalar.
     * @return The scalar that is the quotient of the two operands.
     */
	public static Scalar divide(Scalar left, Scalar right) {
		if (left == null) {
			throw new ArgumentNullException("left");
		}
		
		return left.divide(right);
	}

	/**
     * Creates a scalar that is the quotient of a scalar and a specified value.
     * 
     * @param left
     *        The scalar to divide.
     * @param right
     *        The divisor value.
     * @return The scalar that is the quotient of the left scalar and the right
     *         value.
     */
	public static Scalar divide(Scalar left, double right) {
		if (left == null) {
			throw new ArgumentNullException("left");
		}
		
		// Goes through divide(Scalar), so this builds left * right^(-1). The instance method
		// divide(double) instead multiplies by a precomputed reciprocal.
		return left.divide(Scalar.toScalar(right));
	}

	/**
     * Creates a scalar that is the quotient of a value and a specified scalar.
     * 
     * @param left
     *        The value to divide.
     * @param right
     *        The divisor scalar.
     * @return The scalar that is the quotient of the left value and the right
     *         scalar.
     */
	public static Scalar divide(double left, Scalar right) {
		if (right == null) {
			throw new ArgumentNullException("right");
		}
		
		// left / right is built as left * right^(-1), with the fixed value first.
		return new ScalarProduct(new ScalarFixed(left), new ScalarExponent(right, Scalar.toScalar(-1)));
	}

	/**
     * Creates a scalar that is a specified value converted to a scalar.
     * 
     * @param value
     *        The value to convert.
     * @return The scalar that is the specified value.
     */
	@Nonnull
	public static Scalar toScalar(double value) {
		// Each call makes a new fixed scalar.
		return new ScalarFixed(value);
	}
}
