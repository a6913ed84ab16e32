/*
 * Finds the real roots of a real quartic and computes its discriminant. The static realRoots hands
 * off to the cubic solver when the x^4 coefficient is zero. Otherwise it divides through by that
 * coefficient and picks one of two factorization routines from the sign pattern of the normalized
 * coefficients. Each routine takes a root of a resolvent cubic, uses it to split the quartic into
 * two monic quadratics, solves them with QuadraticRealPolynomial and merges the two root pairs by
 * value. The instance methods pass the stored coefficients to the static versions, and calls share
 * no state.
 */
package agi.foundation.numericalmethods;

import agi.foundation.UnsupportedCaseException;
import agi.foundation.compatibility.MathHelper;
import agi.foundation.numericalmethods.advanced.RealPolynomial;

import javax.annotation.Nonnull;

/** Provides solutions for polynomials of the form a*x^4 + b*x^3 + c*x^2 + d*x + e where a, b,
 c, d, and e are real numbers. */
public class QuarticRealPolynomial extends RealPolynomial
{
    /**
     * Coefficients are given from the constant term upward, so new QuarticRealPolynomial(4, 0, -5,
     * 0, 1) is x^4 - 5x^2 + 4; the getters read them back by power.
     */
    public QuarticRealPolynomial(
        double e, 
        double d, 
        double c, 
        double b, 
        double a)
    {
        super(a, b, c, d, e);
    }

    /** Coefficient of the fourth-order term. */
    public final double getA()
    {
        return get(4);
    }

    /** Coefficient of the third-order term. */
    public final double getB()
    {
        return get(3);
    }

    /** Coefficient of the second-order term. */
    public final double getC()
    {
        return get(2);
    }

    /** Coefficient of the first-order term. */
    public final double getD()
    {
        return get(1);
    }

    /** Coefficient of the zero-order term. */
    public final double getE()
    {
        return get(0);
    }

    /** Gets the set of all real roots to this quartic real-valued polynomial. The return value may be an empty array or
     an array of up to four values; multiple roots are repeated as appropriate. If the fourth-order coefficient is zero,
     the roots of the remaining cubic polynomial are returned. Computation uses algorithms suggested in the literature:
     ACM Transactions on Mathematical Software, vol 29, number 2, pp. 197-207, June 2003, and
     ACM Transactions on Mathematical Software, vol 4, pp. 259-268, Sept 1978. This implementation picks the algorithm
     to use based on the signs of the normalized coefficients.
     @returns An array of the real roots.
     @exception UnsupportedCaseException */
    @Nonnull
    public final double[] realRoots()
    {
        return realRoots(getA(), getB(), getC(), getD(), getE());
    }

    /** Returns the discriminant for this polynomial. */
    public final double discriminant()
    {
        return discriminant(getA(), getB(), getC(), getD(), getE());
    }

    /** Static version of discriminant. */
    public static double discriminant(
        double a, 
        double b, 
        double c, 
        double d, 
        double e)
    {
        // Powers are computed once and fed to the quartic discriminant in a through e; for x^4 - 1
        // (a = 1, e = -1, the rest zero) only 256 * a3 * e3 survives, giving -256.
        final double a2 = a * a;
        final double a3 = a2 * a;
        final double b2 = b * b;
        final double b3 = b2 * b;
        final double c2 = c * c;
        final double c3 = c2 * c;
        final double d2 = d * d;
        final double d3 = d2 * d;
        final double e2 = e * e;
        final double e3 = e2 * e;

        return b2 * c2 * d2 - 4 * b3 * d3 - 4 * a * c3 * d2 + 18 * a * b * c * d3 - 27 * a2 * d2 * d2 + 256 * a3 * e3 + e * (18
                * b3 * c * d - 4 * b2 * c3 + 16 * a * c2 * c2 - 80 * a * b * c2 * d - 6 * a * b2 * d2 + 144 * a2 * c * d2)
                + e2 * (144 * a * b2 * c - 27 * b2 * b2 - 128 * a2 * c2 - 192 * a2 * b * d);
    }

    /** Static version of realRoots(). */
    @Nonnull
    public static double[] realRoots(
        double a, 
        double b, 
        double c, 
        double d, 
        double e)
    {
        // With no x^4 term the polynomial is the cubic b*x^3 + c*x^2 + d*x + e, and its real roots
        // are returned as the cubic solver gives them.
        if (a == 0)
        {
            return CubicRealPolynomial.realRoots(b, c, d, e);
        }

        // All polynomials are defined as x^4 + bnx^3 + cnx^2 + dnx + en.
        double bn = b / a;
        // Dividing every coefficient by a, bn included, makes the polynomial monic without moving
        // its roots; both routines below assume a leading coefficient of one.
        double cn = c / a;
        double dn = d / a;
        double en = e / a;

        // Encode which of the normalized coefficients are negative as a bit
        // pattern (bn is the most significant bit, en the least) and choose
        // the algorithm by that pattern.
        int signPattern = 0;

        if (bn < 0)
        {
            signPattern |= 8;
        }
        if (cn < 0)
        {
            signPattern |= 4;
        }
        if (dn < 0)
        {
            signPattern |= 2;
        }
        if (en < 0)
        {
            signPattern |= 1;
        }

        // For x^4 - 5x^2 + 4 only cn is negative, so the pattern is 4 and original runs; for x^4 -
        // 1 only en is negative, so the pattern is 1 and neumark runs. Patterns 1, 2, 5, 8 and 11
        // use neumark and the other eleven use original.
        switch (signPattern)
        {
            case 0:
                return original(bn, cn, dn, en);
            case 1:
                return neumark(bn, cn, dn, en);
            case 2:
                return neumark(bn, cn, dn, en);
            case 3:
                return original(bn, cn, dn, en);
            case 4:
                return original(bn, cn, dn, en);
            case 5:
                return neumark(bn, cn, dn, en);
            case 6:
                return original(bn, cn, dn, en);
            case 7:
                return original(bn, cn, dn, en);
            case 8:
                return neumark(bn, cn, dn, en);
            case 9:
                return original(bn, cn, dn, en);
            case 10:
                return original(bn, cn, dn, en);
            case 11:
                return neumark(bn, cn, dn, en);
            case 12:
                return original(bn, cn, dn, en);
            case 13:
                return original(bn, cn, dn, en);
            case 14:
                return original(bn, cn, dn, en);
            case 15:
                return original(bn, cn, dn, en);
            default:
                throw new UnsupportedCaseException();
        }
    }

    /** Algorithm 2 of Vigklas, Stamatcopoulos, and Siakavara. */
    @Nonnull
    private static double[] original(
        double a, 
        double b, 
        double c, 
        double d)
    {
        // Substituting x = y - a/4 removes the cubic term and leaves the depressed quartic y^4 +
        // p*y^2 + q*y + r; t below undoes that shift on the roots.
        final double a2 = a * a;
        final double p = b - (3 * a2) / 8;
        final double q = c - (b * a) / 2 + (a2 * a) / 8;
        final double r = d - (c * a) / 4 + (b * a2) / 16 - (3 * a2 * a2) / 256;

        // Line 2
        final double[] z = CubicRealPolynomial.realRoots(1, 2 * p, p * p - 4 * r, -1 * q * q);
        // The resolvent is z^3 + 2p*z^2 + (p^2 - 4r)*z - q^2; with no real root there is nothing
        // to factor with, so an ArithmeticException is thrown.
        if (z.length <= 0)
        {
            throw new ArithmeticException();
        }

        // Line 3
        final double t = -(a / 4);
        // m is the last root that the cubic solver returns.
        final double m = z[z.length - 1];

        // A resolvent root of exactly zero forces q to be zero, so the depressed quartic is
        // biquadratic and its y^2 values are the roots of z^2 + p*z + r. An m within 1e-14 of zero
        // is handled this way.
        if (Math.abs(m) < 1e-14)
        {
            // Line 15
            double[] z1 = QuadraticRealPolynomial.realRoots(1, p, r);
            // With a leading coefficient of one the quadratic solver returns ascending roots, so
            // d1 <= d2 and t - d2, t - d1, t + d1, t + d2 are already sorted. Each negative y^2
            // adds no real roots.
            if (z1.length == 2)
            {
                if (z1[0] >= 0 && z1[1] >= 0)
                {
                    // Lines 16-18
                    double d1 = Math.sqrt(z1[0]);
                    double d2 = Math.sqrt(z1[1]);
                    return new double[] { t - d2, t - d1, t + d1, t + d2 };
                }
                else if (z1[0] >= 0 && z1[1] < 0)
                {
                    double d1 = Math.sqrt(z1[0]);
                    return new double[] { t - d1, t + d1 };
                }
                else if (z1[0] < 0 && z1[1] >= 0)
                {
                    double d2 = Math.sqrt(z1[1]);
                    return new double[] { t - d2, t + d2 };
                }
                return new double[0];
            }

            // Lines 19-20    
            return new double[0];
        }
        else if (m > 0)
        {
            // Line 4
            double sqrtM = Math.sqrt(m);

            // Line 5
            double eMinus = 0.5 * ((p + m) - (q / sqrtM));
            // Because m solves the resolvent, (y^2 + sqrtM*y + eMinus)(y^2 - sqrtM*y + ePlus)
            // expands back to the depressed quartic. The y^2 term is eMinus + ePlus - m = p, the y
            // term is sqrtM*(ePlus - eMinus) = q, and eMinus*ePlus equals r.
            double ePlus = 0.5 * ((p + m) + (q / sqrtM));

            // Line 6
            double[] q1 = QuadraticRealPolynomial.realRoots(1, sqrtM, eMinus);
            double[] q2 = QuadraticRealPolynomial.realRoots(1, -sqrtM, ePlus);

            // Lines 7-14
            if (q1.length != 0)
            {
                // Each factor gives zero or two roots, and adding t moves them back to x. For x^4
                // - 5x^2 + 4, p = -5, q = 0 and r = 4; with m = 9 the factors are y^2 + 3y + 2 and
                // y^2 - 3y + 2, so q1 = [-2, -1] and q2 = [1, 2], which the first test merges to
                // [-2, -1, 1, 2].
                q1[0] += t;
                q1[1] += t;
                if (q2.length != 0)
                {
                    q2[0] += t;
                    q2[1] += t;
                    // The tests cover pairs that are disjoint either way, one pair nested in the
                    // other, and overlapping pairs with either lower root first, so the four roots
                    // come out ascending.
                    if (q1[1] <= q2[0])
                    {
                        return new double[] { q1[0], q1[1], q2[0], q2[1] };
                    }
                    else if (q2[1] <= q1[0])
                    {
                        return new double[] { q2[0], q2[1], q1[0], q1[1] };
                    }
                    else if (q1[0] >= q2[0] && q1[1] <= q2[1])
                    {
                        return new double[] { q2[0], q1[0], q1[1], q2[1] };
                    }
                    else if (q2[0] >= q1[0] && q2[1] <= q1[1])
                    {
                        return new double[] { q1[0], q2[0], q2[1], q1[1] };
                    }
                    else if (q1[0] > q2[0] && q1[0] < q2[1])
                    {
                        return new double[] { q2[0], q1[0], q2[1], q1[1] };
                    }
                    else
                    {
                        return new double[] { q1[0], q2[0], q1[1], q2[1] };
                    }
                }
                else
                {
                    return q1;
                }
            }
            else
            {
                if (q2.length != 0)
                {
                    q2[0] += t;
                    q2[1] += t;
                    return q2;
                }
                else
                {
                    return new double[0];
                }
            }
        }
        else
        {
            // A negative m has no real square root for the factorization, so it is reported as an
            // arithmetic failure.
            throw new ArithmeticException();
        }
    }

    /** Algorithm 3 of Vigklas, Stamatcopoulos, and Siakavara. */
    @Nonnull
    private static double[] neumark(
        double a, 
        double b, 
        double c,
        double d)
    {
        final double c2 = c * c;
        final double b2 = b * b;
        final double a2 = a * a;

        // The monic quartic is factored as two monic quadratics. Their x coefficients sum to a and
        // multiply to y, and their constants sum to b - y and multiply to d, where y is a root of
        // this resolvent cubic in the normalized coefficients.
        final double[] z = CubicRealPolynomial.realRoots(1, -2 * b, c * a + b2 - 4 * d, a2 * d - c * b * a + c2);

        // Need the first of 3 roots
        if (z.length > 0)
        {
            // Only the first real root that the cubic solver returns is used.
            double y = z[0];

            double t1 = b - y;
            double t2 = t1 * t1;

            // Line 4
            double av = a / 2;
            double bv = t1 / 2;

            // nup and mup are the discriminants (b - y)^2 - 4d and a^2 - 4y of the two coefficient
            // pairs. nuv and muv add the same terms in absolute value, which bounds how much each
            // subtraction can cancel.
            double nup = t2 - 4 * d;
            double nuv = t2 + 4 * Math.abs(d);

            double mup = a2 - 4 * y;
            double muv = a2 + 4 * Math.abs(y);

            // Comparing nup/nuv with mup/muv, cross-multiplied, picks the discriminant that loses
            // less to cancellation; its square root is taken directly and the other half-width
            // comes from (a*bv - c) divided by it. When y < 0, mup is a sum of nonnegative terms,
            // so m is chosen.
            double mv;
            double mw;

            // Lines 5-6
            if ((y < 0) || (nup * muv < mup * nuv))
            {
                // Work with m
                double sqrtM = Math.sqrt(mup);
                mv = sqrtM / 2;

                // Line 7
                mw = sqrtM == 0 ? 0 : ((a * bv - c) / sqrtM);
            }
            else
            {
                // Work with n
                double sqrtN = Math.sqrt(nup);

                // Line 11
                mv = sqrtN == 0 ? 0 : ((a * bv - c) / sqrtN);
                mw = sqrtN / 2;
            }

            double firstA;
            double firstB;
            // Each pair is formed as half-sum plus or minus half-width, using the sign that adds
            // like-signed values, and the other member is the product divided by it, so neither
            // member suffers cancellation. If both parts are zero the pair is left at zero rather
            // than dividing by zero.
            if (av == 0 && mv == 0)
            {
                firstA = 0;
                firstB = 0;
            }
            else if (MathHelper.sign(av) == MathHelper.sign(mv))
            {
                firstA = av + mv;
                firstB = y / (av + mv);
            }
            else
            {
                firstB = av - mv;
                firstA = y / (av - mv);
            }

            double secondA;
            double secondB;
            if (bv == 0 && mw == 0)
            {
                secondA = 0;
                secondB = 0;
            }
            else if (MathHelper.sign(bv) == MathHelper.sign(mw))
            {
                secondB = d / (bv + mw);
                secondA = bv + mw;
            }
            else
            {
                secondB = bv - mw;
                secondA = d / (bv - mw);
            }

            // Lines 16-17
            double[] q1 = QuadraticRealPolynomial.realRoots(1, firstA, secondA);
            // The roots are already in x, so no shift is applied. For x^4 - 1, y = 0 and the n
            // branch gives mw = 1, so the factors are x^2 + 1 with no roots and x^2 - 1, and the
            // result is [-1, 1].
            double[] q2 = QuadraticRealPolynomial.realRoots(1, firstB, secondB);

            // Lines 18-24
            if (q1.length != 0)
            {
                if (q2.length != 0)
                {
                    if (q1[1] <= q2[0])
                    {
                        return new double[] { q1[0], q1[1], q2[0], q2[1] };
                    }
                    else if (q2[1] <= q1[0])
                    {
                        return new double[] { q2[0], q2[1], q1[0], q1[1] };
                    }
                    else if (q1[0] >= q2[0] && q1[1] <= q2[1])
                    {
                        return new double[] { q2[0], q1[0], q1[1], q2[1] };
                    }
                    else if (q2[0] >= q1[0] && q2[1] <= q1[1])
                    {
                        return new double[] { q1[0], q2[0], q2[1], q1[1] };
                    }
                    else if (q1[0] > q2[0] && q1[0] < q2[1])
                    {
                        return new double[] { q2[0], q1[0], q2[1], q1[1] };
                    }
                    else
                    {
                        return new double[] { q1[0], q2[0], q1[1], q2[1] };
                    }
                }
                else
                {
                    return q1;
                }
            }
            else
            {
                if (q2.length != 0)
                {
                    return q2;
                }
                else
                {
                    return new double[0];
                }
            }
        }
        else
        {
            // An empty resolvent result leaves no y to factor with, so it is reported as an
            // arithmetic failure.
            throw new ArithmeticException();
        }
    }
}
