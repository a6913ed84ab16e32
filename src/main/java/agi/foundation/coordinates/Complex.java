/*
 * Complex numbers held as a real and an imaginary part. No method here changes a value after
 * construction: each static operation reads its operands through the getters and returns a new
 * instance. Magnitude and phase give the polar form that pow and sqrt build on. acos and acosh are
 * built from log, sqrt, multiply and the shared unit constants.
 */
package agi.foundation.coordinates;

import agi.foundation.compatibility.ICloneable;
import agi.foundation.compatibility.IEquatable;
import agi.foundation.compatibility.StringHelper;
import agi.foundation.compatibility.ValueType;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;

public final class Complex implements IEquatable<Complex>, ValueType, ICloneable
{
	private double m_real;
	private double m_imaginary;

	public Complex()
	{
	}

	public Complex(double real)
	{
		m_real = real;
		m_imaginary = 0.0;
	}

	public Complex(double real, double imaginary)
	{
		m_real = real;
		m_imaginary = imaginary;
	}

	public final double getReal()
	{
		return m_real;
	}

	public final double getImaginary()
	{
		return m_imaginary;
	}

	public final double getMagnitude()
	{
		return Math.sqrt(m_real * m_real + m_imaginary * m_imaginary);
	}

	public final double getPhase()
	{
		return Math.atan2(m_imaginary, m_real);
	}

	public static Complex add(Complex a, Complex b)
	{
		return new Complex(a.getReal() + b.getReal(), a.getImaginary() + b.getImaginary());
	}

	public static Complex negate(Complex a)
	{
		return new Complex(-a.getReal(), -a.getImaginary());
	}

	public static Complex subtract(Complex a, Complex b)
	{
		return new Complex(a.getReal() - b.getReal(), a.getImaginary() - b.getImaginary());
	}

	public static Complex multiply(Complex a, Complex b)
	{
		return new Complex(
				a.getReal() * b.getReal() - a.getImaginary() * b.getImaginary(),
				a.getReal() * b.getImaginary() + a.getImaginary() * b.getReal());
	}

	/**
	 * Multiplies a by the conjugate of b and divides by |b|². For (1+2i)/(3+4i) the denominator is
	 * 25, the real part 11 and the imaginary part 2, giving (0.44, 0.08). A zero divisor gives
	 * 0/0, so both parts become NaN.
	 */
	public static Complex divide(Complex a, Complex b)
	{
		double denominator = b.getReal() * b.getReal() + b.getImaginary() * b.getImaginary();
		double real = a.getReal() * b.getReal() + a.getImaginary() * b.getImaginary();
		double imaginary = a.getReal() * -b.getImaginary() + a.getImaginary() * b.getReal();
		return new Complex(real / denominator, imaginary / denominator);
	}

	public static Complex divide(Complex a, double b)
	{
		return new Complex(a.getReal() / b, a.getImaginary() / b);
	}

	public static Complex conjugate(Complex a)
	{
		return new Complex(a.getReal(), -a.getImaginary());
	}

	/**
	 * Puts the magnitude in the real part with a zero imaginary part, so callers read it through
	 * getReal.
	 */
	public static Complex abs(Complex a)
	{
		return new Complex(Math.sqrt(a.getReal() * a.getReal() + a.getImaginary() * a.getImaginary()));
	}

	/**
	 * Both arguments must be non-null, since left.equalsType is called and equalsType dereferences
	 * right.
	 */
	public static boolean equals(Complex left, Complex right)
	{
		if (left.equalsType(right))
			return true;

		return false;
	}
	public static boolean notEquals(Complex left, Complex right)
	{
		if (left.equalsType(right))
			return false;

		return true;
	}

	/**
	 * Compares each part with ==, so NaN parts never compare equal, while 0.0 and -0.0 do.
	 */
	public final boolean equalsType(Complex other)
	{
		return m_real == other.m_real && m_imaginary == other.m_imaginary;
	}

	@Override
	public boolean equals(Object other)
	{
		return other instanceof Complex && equalsType((Complex)other);
	}

	public static Complex exp(Complex a)
	{
		final double re = Math.exp(a.getReal());
		return new Complex(re * Math.cos(a.getImaginary()), re * Math.sin(a.getImaginary()));
	}

	/**
	 * Adding 0.0 turns -0.0 into 0.0, so values that equalsType treats as equal despite
	 * differently signed zeros get the same hash.
	 */
	@Override
	public int hashCode()
	{
		// Combine the hash codes for all components.
		return HashCode.combine(
				Double.hashCode(m_real + 0.0),
				Double.hashCode(m_imaginary + 0.0));
	}

	@Override
	public String toString()
	{
		return StringHelper.format("({0}, {1})", m_real, m_imaginary);
	}

	public static Complex toComplex(double value)
	{
		return new Complex(value);
	}

	/**
	 * Shared constant; its getter hands out a clone, so every caller gets its own instance.
	 */
	private static Complex s_imaginaryOne = new Complex(0.0, 1.0);

	public static Complex getImaginaryOne()
	{
		return s_imaginaryOne.clone();
	}

	private static Complex s_one = new Complex(1.0, 0.0);

	public static Complex getOne()
	{
		return s_one.clone();
	}

	/**
	 * Polar form: with a = r·e^{iθ} and b = c + di, a^b = r^c·e^{-dθ}·e^{i(d ln r + cθ)}. potValue
	 * is the modulus and the angle is applied through cos and sin.
	 */
	public static Complex pow(Complex a, Complex b)
	{
		final double re = a.getMagnitude();
		final double im = a.getPhase();

		final double rePotLeft = b.getReal();
		final double imPotLeft = b.getImaginary();

		final double potValue = Math.pow(re, rePotLeft) * Math.exp(-imPotLeft * im);

		return new Complex(potValue * Math.cos(imPotLeft * Math.log(re) + rePotLeft * im), potValue * Math.sin(imPotLeft * Math.log(re) + rePotLeft * im));
	}

	/**
	 * Halves the atan2 phase, so the root has a non-negative real part. For -4, r = 2 and θ = π/2,
	 * giving about (0, 2) with a tiny rounding residue in the real part.
	 */
	public static Complex sqrt(Complex a)
	{
		final double r = Math.sqrt(a.getMagnitude());
		final double theta = a.getPhase() / 2;
		return new Complex(r * Math.cos(theta), r * Math.sin(theta));
	}

	public static Complex log(Complex a)
	{
		return new Complex(Math.log(Math.sqrt(a.getReal() * a.getReal() + a.getImaginary() * a.getImaginary())), Math.atan2(a.getImaginary(), a.getReal()));
	}

	public static Complex cos(Complex a)
	{
		return new Complex(Math.cos(a.getReal()) * Math.cosh(a.getImaginary()), -(Math.sin(a.getReal()) * Math.sinh(a.getImaginary())));
	}

	/**
	 * Evaluates −i·log(a + i·sqrt(1 − a²)).
	 */
	public static Complex acos(Complex a)
	{
		return multiply(negate(Complex.getImaginaryOne()), log(add(a, multiply(Complex.getImaginaryOne(), sqrt(subtract(Complex.getOne(), multiply(a, a)))))));
	}

	public static Complex acosh(Complex a)
	{
		return log(add(a, sqrt(subtract(multiply(a, a), toComplex(1)))));
	}

	/**
	 * A zero input gives zero. Otherwise a is divided by its magnitude, so (3, 4) gives (0.6,
	 * 0.8).
	 */
	public static Complex sign(Complex a)
	{
		return abs(a).getMagnitude() == 0.0 ? new Complex(0.0) : divide(a, abs(a));
	}

	@Override
	@Nonnull
	public final Complex clone()
	{
		try
		{
			return (Complex)super.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			// Should never happen since we implement Cloneable.
			throw new AssertionError();
		}
	}
}
