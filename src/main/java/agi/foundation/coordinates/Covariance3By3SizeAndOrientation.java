package agi.foundation.coordinates;

import agi.foundation.DateMotionCollection1;
import agi.foundation.DateMotionCollection2;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.StringHelper;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.time.JulianDate;

import javax.annotation.Nonnull;

/**
 * Represents a 3x3 covariance as principal-axis sigmas and a rotation, with covariance =
 * R·diag(σ²)·R⁻¹.
 */
public class Covariance3By3SizeAndOrientation
{
	public Covariance3By3SizeAndOrientation(@Nonnull Matrix3By3Symmetric covariance)
	{
		EigenDecomposition eig = covariance.eigenDecomposition();
		// Eigenvalues are clamped at 0 before the square root, so a slightly negative round-off
		// value gives sigma 0 instead of NaN. The sigmas take the diagonal in reverse order: for
		// example, eigenvalues (1, 4, 9) give sigmas (3, 2, 1).
		m_sigmas = new Cartesian(Math.sqrt(Math.max(eig.getValues().getM33(), 0)), Math.sqrt(Math.max(eig.getValues().getM22(), 0)), Math.sqrt(Math.max(eig.getValues().getM11(), 0)));
		// Reverse the eigenvector columns to match the sigma order, negating the last column.
		Matrix3By3 vectors = new Matrix3By3(
			eig.getVectors().getM13(), eig.getVectors().getM12(), -eig.getVectors().getM11(), 
			eig.getVectors().getM23(), eig.getVectors().getM22(), -eig.getVectors().getM21(), 
			eig.getVectors().getM33(), eig.getVectors().getM32(), -eig.getVectors().getM31());
		// Swapping the first and third columns flips the determinant's sign, and negating one
		// column flips it back. The matrix passed here therefore keeps the eigenvector basis's
		// determinant sign.
		m_rotation = new UnitQuaternion(vectors);
	}

	/** 
	 Constructs an instance of a representation of (position) covariance
	 expressed as sigmas and an orientation quaternion.
	 
	 @param covariance Matrix whose upper-left 3x3 block is used.
	*/
	public Covariance3By3SizeAndOrientation(@Nonnull Matrix6By6 covariance)
	{
		// Only the upper-left 3x3 block, the position part, is used.
		this(createMatrix(covariance));
	}

	@Nonnull
	private static Matrix3By3Symmetric createMatrix(@Nonnull Matrix6By6 covariance)
	{
		if (covariance == null)
		{
			throw new ArgumentNullException("matrix");
		}
		// Reads only the lower triangle, so the 6x6 entries above the diagonal are ignored.
		return Matrix3By3Symmetric.fromLowerTriangular(covariance.getM11(), covariance.getM21(), covariance.getM22(), covariance.getM31(), covariance.getM32(), covariance.getM33());
	}

	public Covariance3By3SizeAndOrientation(@Nonnull Matrix6By6Symmetric covariance)
	{
		this(createMatrix(covariance));
	}

	@Nonnull
	private static Matrix3By3Symmetric createMatrix(@Nonnull Matrix6By6Symmetric covariance)
	{
		if (covariance == null)
		{
			throw new ArgumentNullException("matrix");
		}
		return Matrix3By3Symmetric.fromLowerTriangular(covariance.getM11(), covariance.getM21(), covariance.getM22(), covariance.getM31(), covariance.getM32(), covariance.getM33());
	}

	/** 
	 Constructs an instance of a representation of (position) covariance
	 expressed as sigmas and an orientation quaternion. To make this class
	 immutable, the references to the input arguments are stored; that is,
	 they are not copied.
	 
	 @param sigmas Three 1D sigmas.
	 @param rotation Orientation (quaternion) of the principal covariance axes.
	*/
	public Covariance3By3SizeAndOrientation(@Nonnull Cartesian sigmas, @Nonnull UnitQuaternion rotation)
	{
		// Stored by reference and not copied.
		m_rotation = rotation;
		m_sigmas = sigmas;
	}

	/** 
	 Returns a 3x3 matrix representation of this instance's cartesian size and orientation.
	 
	 @return 3x3 Matrix.
	*/
	@Nonnull
	public final Matrix3By3 toMatrix3By3()
	{
		//create linear rotation matrix
		Matrix3By3 rotationMatrix = new Matrix3By3(this.m_rotation);
		// Rebuilds the covariance as R·diag(σ²)·R⁻¹. For example, sigmas (3, 2, 1) with the
		// identity rotation give diag(9, 4, 1).
		return Matrix3By3.multiply(Matrix3By3.multiply(rotationMatrix, Matrix3By3.diagonalMatrix(m_sigmas.getX() * m_sigmas.getX(), m_sigmas.getY() * m_sigmas.getY(), m_sigmas.getZ() * m_sigmas.getZ())), rotationMatrix.invert());
	}

	/** 
	 Returns a 3x3 matrix representation of this instance's cartesian size and orientation in symmetric matrix form.
	 
	 @return 3x3 symmetric matrix.
	*/
	@Nonnull
	public final Matrix3By3Symmetric toMatrix3By3Symmetric()
	{
		// Keeps only the lower triangle of the product, so any round-off asymmetry above the
		// diagonal is dropped.
		return Matrix3By3Symmetric.fromLowerTriangular(toMatrix3By3());
	}


	public boolean equals(Object obj)
	{
		// Any other type becomes null, which the typed overload answers with false.
		return equals(obj instanceof Covariance3By3SizeAndOrientation ? (Covariance3By3SizeAndOrientation)obj : null);
	}

	public final boolean equals(Covariance3By3SizeAndOrientation other)
	{
		if (ObjectHelper.referenceEquals(null, other))
		{
			return false;
		}
		if (ObjectHelper.referenceEquals(this, other))
		{
			return true;
		}
		return m_sigmas.equalsType(other.m_sigmas) && m_rotation.equalsType(other.m_rotation);
	}

	/** 
	 Gets the hash code for this instance.
	 
	 @return Hash code value for this instance.
	*/
	public int hashCode()
	{
		return HashCode.combine(HashCode.getHashCode(m_sigmas), HashCode.getHashCode(m_rotation));
	}

	/** 
	 Returns a string comprised of the instance data of this type.
	 
	 @return A string that represents this instance.
	*/
	public String toString()
	{
		return StringHelper.format("{0}  :  {1}", m_sigmas, m_rotation);
	}

	/** 
	 Builds a {@link DateMotionCollection2}&lt;Covariance3By3SizeAndOrientation, Covariance3By3Derivative&gt; from a collection of 3x3 covariance matrices.
	 
	 @param covarianceMatrices Collection of dated covariance matrices.
	 
	 @return Collection of dated sizes and orientations.
	*/
	@Nonnull
	public static DateMotionCollection2<Covariance3By3SizeAndOrientation, Covariance3By3Derivative> constructDateMotionCollectionFromMatrix3By3Collection(@Nonnull DateMotionCollection1<Matrix3By3> covarianceMatrices)
	{
		if (covarianceMatrices == null)
		{
			throw new ArgumentNullException("covarianceMatrices");
		}
		DateMotionCollection2<Covariance3By3SizeAndOrientation, Covariance3By3Derivative> d2Collection = new DateMotionCollection2<Covariance3By3SizeAndOrientation, Covariance3By3Derivative>();
		for (int i = 0; i < covarianceMatrices.getCount(); i++)
		{
			// Dates and values are paired by index, so both lists must have the same count.
			d2Collection.add(covarianceMatrices.getDates().get(i), new Covariance3By3SizeAndOrientation(new Matrix3By3Symmetric(covarianceMatrices.getValues().get(i))));
		}
		return d2Collection;
	}

	/** 
	 Builds a {@link DateMotionCollection2}&lt;Covariance3By3SizeAndOrientation, Covariance3By3Derivative&gt; from a collection of {@link Matrix} covariances, using the upper-left 3x3 block of each matrix.
	 
	 @param covarianceMatrices Collection of dated covariance matrices.
	 
	 @return Collection of dated sizes and orientations.
	*/
	@Nonnull
	public static DateMotionCollection2<Covariance3By3SizeAndOrientation, Covariance3By3Derivative> constructDateMotionCollectionFromMatrixCollection(@Nonnull DateMotionCollection1<Matrix> covarianceMatrices)
	{
		if (covarianceMatrices == null)
		{
			throw new ArgumentNullException("covarianceMatrices");
		}
		DateMotionCollection2<Covariance3By3SizeAndOrientation, Covariance3By3Derivative> d2Collection = new DateMotionCollection2<Covariance3By3SizeAndOrientation, Covariance3By3Derivative>();
		for (int i = 0; i < covarianceMatrices.getCount(); i++)
		{
			Matrix covariance = covarianceMatrices.getValues().get(i);
			// Reads only rows and columns 0 to 2, so each matrix must be at least 3x3.
			Matrix3By3 curr6by6 = new Matrix3By3(covariance.get(0, 0), covariance.get(0, 1), covariance.get(0, 2), covariance.get(1, 0), covariance.get(1, 1), covariance.get(1, 2), covariance.get(2, 0), covariance.get(2, 1), covariance.get(2, 2));
			d2Collection.add(covarianceMatrices.getDates().get(i), new Covariance3By3SizeAndOrientation(new Matrix3By3Symmetric(curr6by6)));
		}
		return d2Collection;
	}

	/** 
	 Gets the rotation quaternion giving the orientation of the sigmas.
	 
	 @return Orientation.
	*/
	@Nonnull
	public final UnitQuaternion getRotation()
	{
		return m_rotation;
	}

	/** 
	 Gets the sigmas.
	 
	 @return Sigmas.
	*/
	@Nonnull
	public final Cartesian getSigmas()
	{
		return m_sigmas;
	}

	/**
	 * Every constructor replaces these initial values.
	 */
	@Nonnull
	private UnitQuaternion m_rotation = new UnitQuaternion();
	@Nonnull
	private Cartesian m_sigmas = new Cartesian();
}
