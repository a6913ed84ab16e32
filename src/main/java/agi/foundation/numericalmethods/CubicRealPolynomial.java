/*
 * Finds the real roots and discriminant of the cubic a·x³ + b·x² + c·x + d, whose coefficients are
 * held in the base polynomial so that get(n) returns the coefficient of xⁿ. The instance methods
 * read the coefficients back and pass them to the static methods. realRoots first handles cases
 * with zero coefficients through the quadratic solver or a cube root, then passes the rest to
 * computeRealRoots, which splits on the sign of a scaled discriminant.
 */
package agi.foundation.numericalmethods;

import agi.foundation.FloatingPointComparison;
import agi.foundation.numericalmethods.advanced.RealPolynomial;

import javax.annotation.Nonnull;

public class CubicRealPolynomial extends RealPolynomial {
    public CubicRealPolynomial(double a, double b, double c, double d) {
        super(a, b, c, d);

    }

    public final double getA() {
        return get(3);
    }

    public final double getB() {
        return get(2);
    }

    public final double getC() {
        return get(1);
    }

    public final double getD() {
        return get(0);
    }

    @Nonnull
    public final double[] realRoots() {
        return realRoots(getA(), getB(), getC(), getD());
    }

    public final double discriminant() {
        return discriminant(getA(), getB(), getC(), getD());
    }

    /**
     * Standard cubic discriminant 18abcd + b²c² − 27a²d² − 4ac³ − 4b³d: positive means three
     * distinct real roots, negative one. For a=1, b=0, c=−1, d=0 (roots −1, 0, 1) it gives 4.
     */
    public static double discriminant(double a, double b, double c, double d) {
        double aSquared = a * a;
        double bSquared = b * b;
        double cSquared = c * c;

        return 18 * a * b * c * d + bSquared * cSquared - 27 * (aSquared) * (d * d) - 4 * (a * cSquared * c + bSquared * b * d);
    }

    @Nonnull
    public static double[] realRoots(double a, double b, double c, double d) {
        // With a zero leading coefficient only a quadratic is left, so the result may hold fewer
        // than three roots.
        if (a == 0)
        {
            return QuadraticRealPolynomial.realRoots(b, c, d);
        } else if (b == 0) {
            if (c == 0) {
                if (d == 0) {
                    return new double[]{0, 0, 0};
                } else {

                    // Only a·x³ + d remains, whose single real root is the cube root of −d/a; a=2,
                    // d=−16 gives 2.
                    double result = FloatingPointComparison.cubeRoot(-d / a);
                    return new double[]{result};
                }
            }

            if (d == 0)
            {
                // The cubic is x·(a·x² + c), so zero lies between the quadratic's symmetric roots;
                // a=1, c=−4 gives −2, 0, 2.
                double[] candidateResults = QuadraticRealPolynomial.realRoots(a, 0, c);
                if ((candidateResults.length) == 0)
                {
                    return new double[]{0};
                }

                return new double[]{candidateResults[0], 0, candidateResults[1]};
            }

            return computeRealRoots(a, 0, c, d);
        } else if (c == 0) {
            if (d == 0)
            {
                // The cubic is x²·(a·x + b), so zero is a double root and −b/a goes before or
                // after it by sign; a=1, b=−3 gives 0, 0, 3.
                double result = -b / a;
                if (result < 0)
                {
                    return new double[]{result, 0, 0};
                } else
                {
                    return new double[]{0, 0, result};
                }
            }

            return computeRealRoots(a, b, 0, d);
        } else if (d == 0)
        {

            {
                // The cubic is x·(a·x² + b·x + c), and zero is placed before, after or between the
                // quadratic's roots according to their signs.
                double[] candidateResults = QuadraticRealPolynomial.realRoots(a, b, c);
                if ((candidateResults.length) == 0)
                {
                    return new double[]{0};
                }

                if (candidateResults[1] <= 0)
                {
                    return new double[]{candidateResults[0], candidateResults[1], 0};
                } else if (candidateResults[0] >= 0)
                {
                    return new double[]{0, candidateResults[0], candidateResults[1]};
                }

                {
                    return new double[]{candidateResults[0], 0, candidateResults[1]};
                }
            }
        } else {

            return computeRealRoots(a, b, c, d);
        }
    }

    /**
     * Works on A·x³ + 3B·x² + 3C·x + D. The expression 4·δ1·δ3 − δ2² expands to the standard
     * discriminant divided by 27, so its sign classifies the roots the same way. A zero
     * discriminant takes the three-root branch.
     */
    @Nonnull
    private static double[] computeRealRoots(double a, double b, double c, double d) {
        double A = a;
        double B = b / 3.0;
        double C = c / 3.0;
        double D = d;

        double AC = A * C;
        double BD = B * D;
        double B2 = B * B;
        double C2 = C * C;

        double delta1 = A * C - B2;
        double delta2 = A * D - B * C;
        double delta3 = B * D - C2;

        double discriminant = 4.0 * delta1 * delta3 - delta2 * delta2;

        if (discriminant < 0) {
            // Only one real root.
            double aTilde;
            double cBar;
            double dBar;

            // The test B³D ≥ AC³ decides whether the root is recovered through A as (t − B)/A or
            // through D as −D/(t + C). The same test is repeated below to pick the matching
            // formula.
            if (B2 * BD >= AC * C2) {
                aTilde = A;
                cBar = delta1;
                dBar = -2.0 * B * delta1 + A * delta2;
            } else {
                aTilde = D;
                cBar = delta3;
                dBar = -D * delta2 + 2.0 * C * delta3;
            }

            // s takes the sign opposite to dBar, so −dBar + s adds two like-signed magnitudes
            // instead of cancelling.
            double s = -(dBar < 0.0 ? -1.0 : 1.0) * Math.abs(aTilde) * Math.sqrt(-discriminant);
            double temp0 = -dBar + s;
            double x = FloatingPointComparison.cubeRoot(temp0 / 2.0);
            double temp1 = temp0 == s ? -x : -cBar / x;
            // When temp1 is −cBar/x, x³ + temp1³ = −dBar makes the quotient equal x + temp1. It is
            // used when cBar > 0, where the two terms have opposite signs.
            double temp = cBar <= 0.0 ? x + temp1 : -dBar / (x * x + temp1 * temp1 + cBar);

            if (B2 * BD >= AC * C2) {
                return new double[]{(temp - B) / A};
            }

            return new double[]{-D / (temp + C)};
        }

        // Three real roots.
        double cBarA = delta1;
        double dBarA = -2.0 * B * delta1 + A * delta2;

        double cBarD = delta3;
        double dBarD = -D * delta2 + 2.0 * C * delta3;

        double squareRootOfDiscriminant = Math.sqrt(discriminant);
        double halfSquareRootOf3 = Math.sqrt(3.0) / 2.0;

        // Trigonometric form on the A side: comparing x1 + x3 with 2B picks which cosine root
        // yields root1. The D side below repeats this for root3.
        double theta = Math.abs(Math.atan2(A * squareRootOfDiscriminant, -dBarA) / 3.0);
        double amplitude = 2.0 * Math.sqrt(-cBarA);
        double cosTheta = Math.cos(theta);
        double x1 = amplitude * cosTheta;
        double x3 = amplitude * (-cosTheta / 2.0 - halfSquareRootOf3 * Math.sin(theta));

        double numeratorLarge = x1 + x3 > 2.0 * B ? x1 - B : x3 - B;
        double denominatorLarge = A;

        double root1 = numeratorLarge / denominatorLarge;

        theta = Math.abs(Math.atan2(D * squareRootOfDiscriminant, -dBarD) / 3.0);
        amplitude = 2.0 * Math.sqrt(-cBarD);
        cosTheta = Math.cos(theta);
        x1 = amplitude * cosTheta;
        x3 = amplitude * (-cosTheta / 2.0 - halfSquareRootOf3 * Math.sin(theta));

        double numeratorSmall = -D;
        double denominatorSmall = x1 + x3 < 2.0 * C ? x1 + C : x3 + C;

        double root3 = numeratorSmall / denominatorSmall;

        // E, F, G are the coefficients of (denominatorLarge·x −
        // numeratorLarge)·(denominatorSmall·x − numeratorSmall), whose roots are root1 and root3.
        // The middle root then comes from these and B, C.
        double E = denominatorLarge * denominatorSmall;
        double F = -numeratorLarge * denominatorSmall - denominatorLarge * numeratorSmall;
        double G = numeratorLarge * numeratorSmall;

        double root2 = (C * F - B * G) / (-B * F + C * E);

        // Pairwise comparisons return the three roots in ascending order.
        if (root1 <= root2) {
            if (root1 <= root3) {
                if (root2 <= root3) {
                    return new double[]{root1, root2, root3};
                }
                return new double[]{root1, root3, root2};
            }
            return new double[]{root3, root1, root2};
        }
        if (root1 <= root3) {
            return new double[]{root2, root1, root3};
        }
        if (root2 <= root3) {
            return new double[]{root2, root3, root1};
        }
        return new double[]{root3, root2, root1};
    }
}
