package agi.foundation.numericalmethods;

import agi.foundation.compatibility.MathHelper;
import agi.foundation.numericalmethods.advanced.RealPolynomial;

import javax.annotation.Nonnull;

/** Provides solutions for polynomials of the form a*x^2 + b*x + c where a, b, c are
 real numbers. */
public class QuadraticRealPolynomial extends RealPolynomial
{
    /**
     * Arguments run from the lowest order to the highest, so get(i) is the coefficient of x^i.
     * Example: (-4, 0, 1) is x^2 - 4, with roots -2 and 2.
     */
    public QuadraticRealPolynomial(double c, double b, double a)
    {
        super(a, b, c);
    }
    
    /** Coefficient of the second-order term. */
    public final double getA()
    {
        return get(2);
    }
    
    /** Coefficient of the first-order term. */
    public final double getB()
    {
        return get(1);
    }
    
    /** Coefficient of the zero-order term. */
    public final double getC()
    {
        return get(0);
    }
       
    /** Gets the set of all real roots to this quadratic real-valued
     polynomial. The return value may be an empty array, an array with a single value when the
     second-order coefficient is zero, an array of two distinct values (2 real roots), or an 
     array containing two identical values (1 real root).
     Computation uses a numerically stable algorithm that reduces divide-by-zero problems as well as issues with catastrophic
     cancellation to an absolute minimum. This algorithm was presented in SIAM Review, Volume 43, Number 2, pp 374-396.
     @returns An array of the real roots. */
    @Nonnull
    public final double[] realRoots()
    {
        // The static overload takes a, b, c, the reverse of the constructor's order.
        return realRoots(getA(), getB(), getC());
    }
    
    /** Returns the discriminant for this polynomial.  The discriminant is b^2 - 4ac. */
    public final double discriminant()
    {
        return discriminant(getA(), getB(), getC());
    }
    
    /** Static version of the discriminant. */
    public static double discriminant(double a, double b, double c)
    {
        // Example: a=1, b=-3, c=2 gives 9 - 8 = 1.
        return (b * b) - (4 * a * c);
    }
    
    /** Static version of the real roots. */
    @Nonnull
    public static double[] realRoots(double a, double b, double c)
    {
        // We are looking for values r and s such that (x-r)(x-s) = a*x^2 + b*x + c.  Equivalently,
        // x^2 - ((r+s) / a)*x + (r*s/a) has an extremum or at least zero where a*x^2 + b*x + c would
        // have an extremum or zero.  A solution to the quadratic equation can be written
        //
        // x = {(r+s)/(2a)} +/- {1/(2*a)} * sqrt((r+s)^2 - 4*a*(r*s/a))
        //
        // In this form, there are many sources of numerical error.  One source results when
        // 4*a*c is similar to b^2.  In that case, the computation of (r+s)^2 - 4*a*(r*s/a) suffers
        // from the problem of catastrophic cancellation.  Another source of error occurs if a is
        // nearly zero but not exactly zero.  In this case, dividing by 2*a can lead to very large
        // values that drown out the significant digits of (r+s).
        //
        // A more stable approach is to choose r and s so that r+s = -b and r*s = c.  In this
        // case, the computation of (r+s)^2 - 4*a*(r*s/a) reduces to b*b - 4*a*c, and the
        // cancellation is handled by addWithCancellationCheck below.
        
        // assemble the roots from one value, r, to be computed as -q/a
        if (a == 0)
        {
            // coefficients are (0, b, c)
            if (b == 0)
            {
                // coefficients are (0, 0, c): no roots are returned
                return new double[0];
            }
            else
            { 
                // coefficients are (0, b, c), b != 0
                // the form is b*x + c, one real root
                return new double[] {-c / b};
            }
        }
        else
        {
            // coefficients are (a, b, c), a != 0
            if (b == 0)
            {
                // coefficients are (a, 0, c), a != 0, b == 0, varying c determines three cases
                // (1) c==0,  the form is a*x^2 + 0, which is a*(x-0)*(x-0) and both roots are zero
                // (2) c has the sign of a, the form is a*x^2+c, no real roots
                // (3) c has the opposite sign, the form is a*x^2+c, two real roots with opposite signs
                if (c == 0)
                {
                    // The double root at zero is reported twice.
                    return new double[] {0, 0};
                }
                else // c != 0
                {
                    double tmp = Math.abs(c);
                    double absa = Math.abs(a);
                    double tolerance = 1.0e-14;
                    // Relative size test with tolerance 1e-14. If |c| is below 1e-14*|a|, c counts
                    // as zero and the result is a double root at 0. If |a| is below 1e-14*|c|, no
                    // roots are returned, since any real roots would exceed about 1e7 in
                    // magnitude.
                    if (tmp < absa)
                    {
                        if (tmp / absa < tolerance) {
                            // a*x^2 + c ~= a*x^2 with precision
                            return new double[] {0, 0};
                        }
                    } else  // absa <= tmp
                    {
                        if (absa / tmp < tolerance)
                        {
                            return new double[0];
                        }
                    }
                    // There is no cancellation check on the next computation.
                    // We are effectively finding the roots of x^2+c, which won't
                    // result in addative cancellation.
                    tmp = (-c) / a;
                    // A negative -c/a means a and c share a sign.
                    if (tmp < 0)
                    {
                        return new double[0];
                    }
                    else // tmp >= 0
                    {
                        tmp = Math.sqrt(tmp);
                        // Returned in ascending order.
                        return new double[] {-tmp, tmp};
                    }
                }
                
            }
            else // b != 0
            {
                if (c == 0)
                {
                    // coefficients are (a, b, 0), a != 0, b != 0, c == 0,
                    // a*x^2 + b*x == x*(a*x + b), so one root is zero, the other is -b/a
                    double val = (-b) / a;
                    if (val < 0)
                    {
                        // Both branches return the roots in ascending order.
                        return new double[] {val, 0};
                    }
                    else
                    {
                        return new double[] {0, val};
                    }
                }
                else
                {
                    // coefficients are (a, b, c), a != 0, b != 0, c != 0
                    double tolerance = 1.0e-14;
                    
                    // When b*b and 4ac nearly cancel, the discriminant is forced to exactly 0 and
                    // the result is a double root. Example: b*b=4 and 4ac=4*(1-1e-15) gives 0
                    // instead of about 4e-15.
                    double discriminant = addWithCancellationCheck(b * b, -(4 * a * c), tolerance);
                    if (discriminant < 0)
                    {
                        return new double[0];
                    }
                    else  // discriminant >= 0
                    {
                        // b and sign(b)*sqrt(discriminant) never have opposite signs, so q = -(b +
                        // sign(b)*sqrt(discriminant))/2 is never zero and c/q is defined. The other root,
                        // c/q, follows from the product of the roots being c/a.
                        double q = (-0.5) * addWithCancellationCheck(b, (MathHelper.sign(b) * Math.sqrt(discriminant)), tolerance);
                        if (b > 0)
                        {
                            // When a > 0 both branches give ascending order. Example: (1, -3, 2)
                            // gives q=2 and {1, 2}; (1, 3, 2) gives q=-2 and {-2, -1}. With a < 0
                            // the order can be reversed.
                            return new double[] {q / a, c / q};
                        }
                        else
                        {
                            return new double[] {c / q, q / a};
                        }
                    }
                }
            }
        }
    }

    /** Performs a simple addition if the addends do not have opposite signs. If the signs are opposite, then it determines whether there is
     a significant degree of cancellation.  If so, it will return zero. */
    private static double addWithCancellationCheck(double a, double b, double tolerance)
    {
        double sum = a + b;

        // If the signs are the same, we cannot have catastrophic cancellation.
        if (MathHelper.sign(a) == MathHelper.sign(b))
        {
            // Same-sign addends cannot cancel, so no tolerance check is needed.
            return sum;
        }
                
        double absMax = Math.max(Math.abs(a), Math.abs(b));
        // The sum relative to the larger addend. Example: 1 + (-(1-1e-15)) gives a ratio near
        // 1e-15, which is under 1e-14, so 0 is returned.
        double ratio = sum / absMax;
        if (Math.abs(ratio) < tolerance)
        {
            // The sum addends have opposite signs and their absolute
            // values are nearly the same, so zero is returned
            // as an approximation.
            return 0;
        }
        else
        {
            return sum;
        }
    }
}
