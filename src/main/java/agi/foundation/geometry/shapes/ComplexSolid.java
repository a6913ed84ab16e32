package agi.foundation.geometry.shapes;

import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;

import java.util.ArrayList;

import javax.annotation.Nonnull;

/**
 *  A Solid created by the intersection of other Solid instances.
 *  It is composed of the intersection of other solids that are
 *  created and maintained outside of this class.
 */
@Deprecated
@Internal
public class ComplexSolid extends Solid 
{
    public ComplexSolid(
        ArrayList<Solid> solids) 
    {
        // The list is kept by reference, not copied, so later changes to it alter this solid.
        m_solids = solids;
    }
    
    @Override
    public boolean getIsConnected() 
    {
        // Always false, whatever the component solids are.
        return false;
    }

    @Override
    public boolean encloses(@Nonnull Cartesian vector) 
    {
        // A point is enclosed only if every component encloses it, and the check stops at the
        // first one that does not. An empty list encloses everything.
        for (Solid s : m_solids) {
            if (!s.encloses(vector)) {
                return false;
            }
        }
        
        return true;
    }
    
    @Override
    public EnclosureDescriptionCollection getEnclosureDescriptions() 
    {
        // Descriptions are concatenated in the order of the solid list.
        EnclosureDescriptionCollection descriptions = new EnclosureDescriptionCollection();
        for (Solid s : m_solids) {
            descriptions.addRange(s.getEnclosureDescriptions());
        }
        
        return descriptions;
    }
    
    private ArrayList<Solid> m_solids;
}
