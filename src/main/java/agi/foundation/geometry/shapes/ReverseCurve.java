package agi.foundation.geometry.shapes;

import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;

import javax.annotation.Nonnull;

/**
 * Presents a wrapped curve traversed end to start. The curve is held by reference, so later
 * changes to it show through.
 */
@Deprecated
@Internal
public class ReverseCurve extends Curve {
	/**
	 * Initializes a new instance of the ReverseCurve class. 
	 * @param curve 
	 *        The curve to reverse. 
	 */
	public ReverseCurve(@Nonnull Curve curve) {
		// The @Nonnull annotation is not enforced at run time, hence the explicit check.
		if (curve == null) {
			throw new ArgumentNullException("curve");
		}

		m_curve = curve;
	}

	/**
	 * Gets a value indicating whether the curve is a single, connected component.  
	 * @return true if the curve is a single, connected component; otherwise, false. 
	 */
	@Override
	public boolean getIsConnected() {
		return m_curve.getIsConnected();
	}

	/**
	 * Gets the angle subtended by the curve.  
	 */
	@Override
	public double getAngleSubtended() {
		return m_curve.getAngleSubtended();
	}

	/**
	 * Gets the initial point of the curve.  
	 */
	@Nonnull
	@Override
	public Cartesian getInitialPoint() {
		return m_curve.getFinalPoint();
	}

	/** 
	 * Gets the final point of the curve.  
	 */
	@Nonnull
	@Override
	public Cartesian getFinalPoint() {
		return m_curve.getInitialPoint();
	}

	/** 
	 * Computes the location along a curve that corresponds to the specified fraction along the curve.  
	 * @param fraction 
	 *        The fractional angle along the curve. 
	 * @return The interpolated location along the curve. 
	 */
	@Nonnull
	@Override
	public Cartesian interpolateUsingFraction(double fraction) {
		// Example: a fraction of 0.25 on a curve subtending 2 radians becomes an angle of 0.5.
		return interpolateUsingAngleSubtended(getAngleSubtended() * fraction);
	}

	/** 
	 * Computes the location along a curve that corresponds to the specified angle along the curve. 
	 * @param angle
	 *        The angle along the curve. 
	 * @return The interpolated location along the curve. 
	 */
	@Nonnull
	@Override
	public Cartesian interpolateUsingAngleSubtended(double angle) {
		// Exact endpoints are returned directly so they match the wrapped curve's ends without
		// subtraction rounding. Any other angle A maps to subtended minus A; for example, 0.5 on a
		// 2-radian curve reads the wrapped curve at 1.5.
		if (angle == 0) {
			return getInitialPoint();
		} else if (angle == getAngleSubtended()) {
			return getFinalPoint();
		} else {
			return m_curve.interpolateUsingAngleSubtended(getAngleSubtended() - angle);
		}
	}

	/**
	 * The curve to reverse.   
	 */
	@Nonnull private Curve m_curve;
}
