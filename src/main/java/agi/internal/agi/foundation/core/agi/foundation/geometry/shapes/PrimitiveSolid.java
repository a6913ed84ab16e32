package agi.internal.agi.foundation.core.agi.foundation.geometry.shapes;

import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.geometry.shapes.EnclosureDescription;
import agi.foundation.geometry.shapes.EnclosureDescriptionCollection;
import agi.foundation.geometry.shapes.EnclosureFunctionType;
import agi.foundation.geometry.shapes.Solid;
import agi.foundation.numericalmethods.RealValuedScalarFunction1;

/**
 * Base for solids described by a single enclosure function that is positive inside.
 */
@Internal
public abstract class PrimitiveSolid extends Solid
{
// #region Public Properties

    /// <inheritdoc/>
    @Override
    public boolean getIsConnected()
    {
        // A single primitive solid is treated as one connected piece.
        return true;
    }


// #endregion

// #region Public Methods
    /**
     Function describing the relationship between a point in vector <i>v</i> of the space and
     inside or outside of the object.
     <param name="v">Vector to determine the enclosure number for.</param>
     <returns>The enclosure number.  If greater than 0, the point is considered to be enclosed.</returns>
     */
    public abstract double enclosure(Cartesian v);
    /**
     Function describing the relationship between a point in vector <i>v</i> of the space and
     whether it is inside or outside of the solid.

     <param name="v">
     Position to observe.
     </param>

     <remarks>
     This function may not be the simplest measure such as the distance to the object's surface.
     It can also be a qualitative measure related to how deeply a trajectory has
     penetrated the object.
     Care should be taken to choose solids with enclosure measures that
     work well together.
     </remarks>

     @return <i>true</i> if position is inside of the solid; otherwise <i>false</i>.
     */
    @Override
    public boolean encloses(Cartesian v)
    {
        // The test is strict, so boundary points with enclosure 0, and NaN values, count as
        // outside.
        return enclosure(v) > 0;
    }
// #endregion

    // #region Public Method Override
    /**
     * Returns the enclosure description collection.
     * @return Composite collection of enclosure descriptions.
     */
    @Override
    public EnclosureDescriptionCollection getEnclosureDescriptions()
    {
        EnclosureDescriptionCollection collection = new EnclosureDescriptionCollection();
        // This wraps enclosure as a callable function tagged OTHER. Subclasses whose measure has a
        // known meaning override this method, as InfiniteCone does.
        collection.add(new EnclosureDescription(new RealValuedScalarFunction1<Cartesian>(this, "enclosure", new Class[]{Cartesian.class})
        {
            @Override
            public double invoke(Cartesian v)
            {
                return PrimitiveSolid.this.enclosure(v);
            }
        }, EnclosureFunctionType.OTHER));
        return collection;
    }
    // #endregion
}
