package agi.foundation.geometry.shapes;

import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.numericalmethods.RealValuedScalarFunction1;

import javax.annotation.Nonnull;

/**
 <preliminary />
*/
@Deprecated
@Internal
public abstract class PrimitiveSolid extends Solid {
    @Override
    public boolean getIsConnected() {
        // Every primitive solid reports itself as connected.
        return true;
    }

    /**
     Evaluates the geometric enclosure of a position.
     @param position Position to evaluate.
     @return The enclosure of the given position.
     @remarks Positions with positive enclosure values are inside while positions
                with other values are outside the solid.
    */
    public abstract double enclosure(@Nonnull Cartesian position);

    /**
     Determines whether the position is inside the solid, that is, whether its
     enclosure is positive.
     @param position The position to test.
    */
    @Override
    public boolean encloses(@Nonnull Cartesian position) {
        // Strictly greater, so a position exactly on the boundary (enclosure 0) or with a NaN
        // enclosure is outside.
        return this.enclosure(position) > 0;
    }

    @Override
    public EnclosureDescriptionCollection getEnclosureDescriptions() {
        EnclosureDescriptionCollection descriptions = new EnclosureDescriptionCollection();
        // A single description of kind OTHER; subclasses such as InfiniteCone override this to tag
        // a more specific kind.
        descriptions.add(new EnclosureDescription(new RealValuedScalarFunction1<Cartesian>(this, "enclosure", Cartesian.class) {
            @Override
            public double invoke(Cartesian position) { return PrimitiveSolid.this.enclosure(position); }
        }, EnclosureFunctionType.OTHER));
        return descriptions;
    }
}
