package agi.internal.agi.foundation.core.agi.foundation.geometry.shapes;

import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.UnitCartesian;
import agi.foundation.geometry.shapes.EnclosureDescription;
import agi.foundation.geometry.shapes.EnclosureDescriptionCollection;
import agi.foundation.geometry.shapes.EnclosureFunctionType;
import agi.foundation.numericalmethods.RealValuedScalarFunction1;

/**
 Defines a conical solid that is defined by an infinite range.
*/
@Internal
public class InfiniteCone extends PrimitiveSolid
{

// #region Constructor(s)

	/** 
	 Creates a new InfiniteCone instance with default values.
	*/
	public InfiniteCone()
	{
		// With no arguments, the axis is Z and the half angle is PI/2, so the default cone is the
		// half space above the XY plane.
		m_surface = new InfiniteConeSurface(this);
	}

	/** 
	 Create a new InfiniteCone with an axis pointing the Z-axis and the given half-angle.
	 <param name="halfAngle">The half-angle of the cone, in radians.</param>
	*/
	public InfiniteCone(double halfAngle)
	{
		m_halfAngle = halfAngle;
		m_axis = UnitCartesian.getUnitZ();
		m_surface = new InfiniteConeSurface(this);
	}

// #endregion


// #region Public Properties

	/** 
	 Gets the Surface for the InfiniteCone
	*/
	@Internal
	public final InfiniteConeSurface getSurface()
	{
		return m_surface;
	}

	/** 
	 Gets the half-angle of the cone, in radians.
	*/
	public final double getHalfAngle()
	{
		return m_halfAngle;
	}

	/**
	 * The surface holds a reference to this cone, so a new half angle is seen through it
	 * immediately.
	 */
	public final void setHalfAngle(double value)
	{
		m_halfAngle = value;
	}

	/** 
	 Gets the axis of the cone.
	*/
	public final UnitCartesian getAxis()
	{
		return m_axis;
	}

	public final void setAxis(UnitCartesian value)
	{
		m_axis = value;
	}



	// #endregion


// #region Public Method Overrides

	/**
	 Function describing the relationship between a point in vector <i>v</i> of the space and 
	 inside or outside of the object.
	 
	 <param name="v">
	 Position to evaluate.
	 </param>
	 
	 <remarks>
	 When the enclosure is &gt; 0, the point is within the object.
	 
	 This function may not be the simplest measure such as the distance to the object's surface.
	 It can also be a qualitative measure related to how deeply a trajectory has 
	 penetrated the object. 
	 Care should be taken to choose solids with enclosure measures that 
	 work well together.
	 </remarks>
	*/
	@Override
	public double enclosure(Cartesian v)
	{
		// return the opening angle of the cone with its axis minus opening angle of vector
		// with the axis which should always be positive for points within the infinite cone
		double z = v.dot(Cartesian.toCartesian(m_axis));
		double r2 = v.getMagnitudeSquared();
		// The result is the half angle minus the angle between v and the axis. For example, with a
		// half angle of 0.5, a point on the axis gives 0.5 and a point 0.7 off the axis gives
		// -0.2. A zero vector yields NaN, which encloses reports as outside.
		return m_halfAngle - Math.acos(z / Math.sqrt(r2));
	}

	/**
	 Get the enclosure descriptions.
	 <returns>collection of the enclosure descriptions.</returns>
	 */
	@Override
	public EnclosureDescriptionCollection getEnclosureDescriptions()
	{
		var ret = new EnclosureDescriptionCollection();

		// The function is tagged CONE_ANGLE instead of the OTHER default in PrimitiveSolid,
		// because its value is an angle.
		ret.add(new EnclosureDescription(new RealValuedScalarFunction1<Cartesian>(this, "enclosure", new Class[]{Cartesian.class})
		{
			@Override
			public double invoke(Cartesian v)
			{
				return InfiniteCone.this.enclosure(v);
			}
		}, EnclosureFunctionType.CONE_ANGLE));

		return ret;
	}

	// #endregion

	// #region Private Data Member(s)

	private UnitCartesian m_axis = UnitCartesian.getUnitZ();
	private double m_halfAngle = Math.PI / 2.0;
	private InfiniteConeSurface m_surface;

	// #endregion
}
