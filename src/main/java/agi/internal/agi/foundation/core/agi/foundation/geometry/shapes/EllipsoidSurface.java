package agi.internal.agi.foundation.core.agi.foundation.geometry.shapes;

import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.geometry.shapes.Ellipsoid;

/**
 <see cref="EllipsoidSurface"/> represents an elliptical shaped solid with no constraints.  This <see cref="Surface"/>
 is useful for more advanced constructions.
*/
@Internal
public class EllipsoidSurface extends Surface
{
	/**
	 Gets a value indicating whether this instance is connected.
	 
	 @return true as an Ellipsoid is connected with no boundaries.
	*/
	@Override
	public boolean getIsConnected()
	{
		// Always connected: the surface is the whole closed ellipsoid, with no boundary.
		return true;
	}

	/**
	 Initializes a new instance of the <see cref="EllipsoidSurface"/> class.
	 @param ellipsoid
	 The underlying ellipsoid.
	*/
	public EllipsoidSurface(Ellipsoid ellipsoid)
	{
		m_ellipsoid = ellipsoid;
	}

	/**
	 Gets the underlying ellipsoid that describes this ellipsoid surface.
	*/
	public final Ellipsoid getSolid()
	{
		return m_ellipsoid;
	}
	private Ellipsoid m_ellipsoid;
}
