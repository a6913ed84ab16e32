package agi.internal.agi.foundation.core.agi.foundation.geometry.shapes;

import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.geometry.shapes.EnclosureDescriptionCollection;
import agi.foundation.geometry.shapes.Solid;

import java.util.ArrayList;

/**
 * Combines solids by intersection: a point is enclosed only if every solid encloses it.
 */
@Internal
public class ComplexSolid extends Solid
{
	public ComplexSolid(ArrayList<Solid> solids)
	{
		// The list is kept as given. Later changes to it change this solid.
		m_solids = solids;
	}

	/**
	 Gets a value indicating whether this instance is connected.
	 
	 @return true if the solid is entirely contiguous; otherwise, false.
	*/
	@Override
	public boolean getIsConnected()
	{
		// Always reported as not connected, whatever the member solids are.
		return false;
	}

	/**
	 Determines whether this instance encloses the specified point in space.
	 
	 @param point
	 The point to check.
	 @return true if this instance encloses the specified <see cref="Cartesian"/>,
	 otherwise, false.
	*/
	@Override
	public boolean encloses(Cartesian point)
	{
		// With no solids the loop never runs, so every point counts as enclosed.
		for (Solid solid : m_solids)
		{
			if (!solid.encloses(point))
			{
				return false;
			}
		}

		return true;
	}

	/**
	 A set of descriptions of the regions that encloses this solid.
	*/
	@Override
	public EnclosureDescriptionCollection getEnclosureDescriptions()
	{
		final EnclosureDescriptionCollection description = new EnclosureDescriptionCollection();

		for (Solid solid : m_solids)
		{
			description.addRange(solid.getEnclosureDescriptions());
		}

		return description;
	}

	private ArrayList<Solid> m_solids;
}
