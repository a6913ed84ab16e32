/*
 * Checks the matrix and complex-number types. Variable-size matrices must stop at the licence
 * check. Fixed-size 3x3 and 6x6 products must agree between their symmetric and full forms. An
 * eigen decomposition and a covariance size and orientation must rebuild their matrix, and complex
 * arithmetic and negated-zero hashing must hold.
 */
package agi.foundation.coordinates;

import agi.foundation.LicenseRefusal;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MatricesTest {
    private static final double Epsilon = 1e-12;

    @Test
    public void variableSizeMatricesNeedLicense() {
        // The solvers and decompositions (LU, QR, SVD, complex LU) all take these matrices.
        LicenseRefusal.assertRefused(() -> new DenseMatrix(new double[][] { { 2.0, 1.0 }, { 1.0, 3.0 } }));
        LicenseRefusal.assertRefused(() -> new DiagonalMatrix(new double[] { 2.0, 3.0, 4.0 }));
        LicenseRefusal.assertRefused(() -> new ComplexMatrix(2, 2));
    }

    @Test
    public void fixedSizeMatrices() {
        Matrix3By3 m = new Matrix3By3(1.0, 2.0, 3.0, 4.0, 5.0, 6.0, 7.0, 8.0, 9.0);
        Matrix3By3Symmetric s = Matrix3By3Symmetric.diagonalMatrix(2.0, 3.0, 4.0);
        // Multiplying by a symmetric diagonal matrix must match multiplying by the full diagonal
        // matrix exactly, hence tolerance 0.
        assertTrue(Matrix3By3.multiply(m, s).equalsEpsilon(Matrix3By3.multiply(m, Matrix3By3.diagonalMatrix(2.0, 3.0, 4.0)), 0.0));

        Matrix6By6Symmetric symmetric = Matrix6By6Symmetric.diagonalMatrix(1.0, 2.0, 3.0, 4.0, 5.0, 6.0);
        // get takes zero-based indices, so (5, 5) is the last diagonal element, 6.
        Matrix6By6 product = Matrix6By6.getIdentity().multiply(symmetric);
        assertEquals(6.0, product.get(5, 5), 0.0);
        // fromLowerTriangular reads the lower triangle of the full product, so the round trip back
        // to the symmetric type must be exact.
        assertTrue(Matrix6By6Symmetric.fromLowerTriangular(product).equalsEpsilon(symmetric, 0.0));
    }

    @Test
    public void eigenDecompositionAndCovarianceSizeAndOrientation() {
        Matrix3By3Symmetric covariance = Matrix3By3Symmetric.fromLowerTriangular(4.0, 1.0, 3.0, 0.5, -0.2, 2.0);
        EigenDecomposition eigen = covariance.eigenDecomposition();
        // V * Lambda * V^T rebuilds the matrix; getValues goes into a matrix product, so it
        // carries the eigenvalues as a 3x3 matrix.
        Matrix3By3 rebuilt = Matrix3By3.multiply(Matrix3By3.multiply(eigen.getVectors(), eigen.getValues()), eigen.getVectors().transpose());
        assertTrue(rebuilt.equalsEpsilon(new Matrix3By3(covariance), 1e-10));

        // The size and orientation form must convert back to the same covariance within 1e-10.
        Covariance3By3SizeAndOrientation sizeAndOrientation = new Covariance3By3SizeAndOrientation(covariance);
        assertTrue(sizeAndOrientation.toMatrix3By3().equalsEpsilon(new Matrix3By3(covariance), 1e-10));
        // The largest sigma comes first.
        assertTrue(sizeAndOrientation.getSigmas().getX() >= sizeAndOrientation.getSigmas().getY());
    }

    @Test
    public void complexNumbers() {
        Complex a = new Complex(1.0, 2.0);
        Complex b = new Complex(3.0, -1.0);
        // (1 + 2i)(3 - i) = 3 - i + 6i - 2i^2 = 5 + 5i, which is exact in doubles, so equalsType
        // compares without tolerance.
        assertTrue(Complex.multiply(a, b).equalsType(new Complex(5.0, 5.0)));
        // Dividing the product by b must return a = 1 + 2i.
        Complex quotient = Complex.divide(Complex.multiply(a, b), b);
        assertEquals(1.0, quotient.getReal(), Epsilon);
        assertEquals(2.0, quotient.getImaginary(), Epsilon);
        // The principal root of -4 is 2i, with a positive imaginary part.
        Complex root = Complex.sqrt(new Complex(-4.0, 0.0));
        assertEquals(2.0, root.getImaginary(), Epsilon);
    }

    @Test
    public void negatedZeroElementsHashAlike() {
        // Multiplying by -1 turns zero elements into -0.0, yet the hash must match the matrix
        // written with 0.0.
        assertEquals(new Matrix3By3(-1.0, 0.0, 0.0, 0.0, -1.0, 0.0, 0.0, 0.0, -1.0).hashCode(), Matrix3By3.getIdentity().multiply(-1.0).hashCode());
        assertEquals(Matrix6By6.getZero().hashCode(), Matrix6By6.getZero().multiply(-1.0).hashCode());
        assertEquals(Matrix6By6Symmetric.getZero().hashCode(), Matrix6By6Symmetric.getZero().multiply(-1.0).hashCode());
    }
}
