/*
 * Models a solid cone with its apex at the origin, set by an axis and a half-angle. It scores each
 * position by how far the position's angle from the axis lies inside that half-angle. The scoring
 * function is published as an enclosure description tagged as a cone angle. The cone owns an
 * InfiniteConeSurface that refers back to it.
 */
package agi.foundation.geometry.shapes;

import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.UnitCartesian;
import agi.foundation.numericalmethods.RealValuedScalarFunction1;

import javax.annotation.Nonnull;

/** 
 <preliminary />
*/
@Deprecated
@Internal
public class InfiniteCone extends PrimitiveSolid
{
    public InfiniteCone() {
        // A half-angle of pi/2 makes the cone every direction within 90 degrees of the axis, so
        // the solid is the half-space on the axis's positive side.
        this(Math.PI / 2);
    }

    public InfiniteCone(double halfAngle) {
        m_axis = UnitCartesian.getUnitZ();
        this.m_halfAngle = halfAngle;
    }

    /**
     @exclude
    */
    @Deprecated
    @Nonnull
    @Internal
    public final InfiniteConeSurface getSurface() {
        return m_surface;
    }

    public final double getHalfAngle() {
        return m_halfAngle;
    }

    public final void setHalfAngle(double value) {
        m_halfAngle = value;
    }

    @Nonnull
    public final UnitCartesian getAxis() {
        return m_axis;
    }

    public final void setAxis(@Nonnull UnitCartesian value) {
        m_axis = value;
    }

    @Override
    public double enclosure(@Nonnull Cartesian position) {
        double zCoordinate = position.dot(Cartesian.toCartesian(m_axis));
        double magnitudeSquared = position.getMagnitudeSquared();

        // The result is positive inside: with a half-angle of 0.5 and a position 0.3 rad off the
        // axis, it gives 0.2. A zero position divides zero by zero, so the result is NaN.
        return m_halfAngle - Math.acos(zCoordinate / Math.sqrt(magnitudeSquared));
    }

    @Override
    public EnclosureDescriptionCollection getEnclosureDescriptions() {
        EnclosureDescriptionCollection descriptions = new EnclosureDescriptionCollection();
        // Tags the function as CONE_ANGLE rather than the OTHER type that PrimitiveSolid's default
        // uses.
        descriptions.add(new EnclosureDescription(new RealValuedScalarFunction1<Cartesian>(this, "enclosure", Cartesian.class) {
            @Override
            public double invoke(Cartesian position) { return InfiniteCone.this.enclosure(position); }
        }, EnclosureFunctionType.CONE_ANGLE));
        return descriptions;
    }

    @Nonnull
    private InfiniteConeSurface m_surface = new InfiniteConeSurface(this);
    @Nonnull
    private UnitCartesian m_axis = new UnitCartesian();
    private double m_halfAngle;
}
