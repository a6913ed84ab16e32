package agi.foundation.coordinates;

import agi.foundation.compatibility.IEquatable;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.StringHelper;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;

/** 
 Derivative values of a covariance expressed as sigmas and a rotation.
 
 @remarks For {@link DateMotionCollection2} uses.
*/
public class Covariance3By3Derivative implements agi.foundation.compatibility.IEquatable<Covariance3By3Derivative>
{
	/** 
	 Constructs an instance of a covariance derivative. To make this
	 class immutable, the references to the input arguments are stored;
	 that is, they are not copied.
	 
	 @param sigmaDerivative Derivatives of standard deviation. 
	 @param rotationDerivative Derivative of rotation. 
	 @param order Derivative order. 
	*/
	public Covariance3By3Derivative(@Nonnull Cartesian sigmaDerivative, @Nonnull Cartesian rotationDerivative, int order)
	{
		// The arguments are stored by reference, so the instance stays unchanged only if the
		// caller does not alter them.
		m_order = order;
		m_rotationDerivative = rotationDerivative;
		m_sigmaDerivatives = sigmaDerivative;
	}


	@Override
	public boolean equals(Object obj)
	{
		// Any other type becomes null, which equalsType answers with false.
		return equalsType(obj instanceof Covariance3By3Derivative ? (Covariance3By3Derivative)obj : null);
	}

	public final boolean equalsType(Covariance3By3Derivative other)
	{
		if (ObjectHelper.referenceEquals(null, other))
		{
			return false;
		}
		if (ObjectHelper.referenceEquals(this, other))
		{
			return true;
		}
		// Both components are compared exactly through equalsType.
		return m_order == other.m_order && m_sigmaDerivatives.equalsType(other.m_sigmaDerivatives) && m_rotationDerivative.equalsType(other.m_rotationDerivative);
	}

	/** 
	 Gets the hash code for this instance.
	 
	 @return Hash code value for this instance.
	*/
	public int hashCode()
	{
		// Hashes the same three fields that equalsType compares, so equal instances hash alike.
		return HashCode.combine(Integer.hashCode(m_order), m_sigmaDerivatives.hashCode(), m_rotationDerivative.hashCode());
	}

	/** 
	 Gets the order of the derivative.
	 
	 @return The order of the {@link #getSigmaDerivatives sigma derivatives}  and {@link #getRotationDerivative rotation derivatives}.  For example, if {@link #getOrder} returns  1, this instance contains the first derivatives.
	*/
	public final int getOrder()
	{
		return m_order;
	}

	/** 
	 The derivatives of standard deviation (sigma).
	 
	 @return The sigma derivatives.
	*/
	@Nonnull
	public final Cartesian getSigmaDerivatives()
	{
		return m_sigmaDerivatives;
	}

	/** 
	 The derivatives of rotation.
	 
	 @return The rotation derivatives.
	*/
	@Nonnull
	public final Cartesian getRotationDerivative()
	{
		return m_rotationDerivative;
	}

	/** 
	 Returns a string comprised of the instance data of this type.
	 
	 @return A string that represents this instance.
	*/
	public String toString()
	{
		return StringHelper.format("{0} : {1}  :  {2}", m_order, m_sigmaDerivatives, m_rotationDerivative);
	}

	/**
	 * These initializers run before every constructor body, which then overwrites them.
	 */
	@Nonnull
	private Cartesian m_sigmaDerivatives = new Cartesian();
	@Nonnull
	private Cartesian m_rotationDerivative = new Cartesian();
	private int m_order;
}
