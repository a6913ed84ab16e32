/*
 * Holds a curve-mapping strategy and a reference surface curve, fixed at construction, for
 * subclasses that represent the curve in mapped coordinates. Subclasses answer two queries there:
 * how a ray crosses the mapped curve, and which mapped point lies at a given fraction of its
 * length.
 */
package agi.foundation.geometry.shapes;

import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Rectangular;
import agi.foundation.coordinates.UnitRectangular;

import javax.annotation.Nonnull;

@Deprecated
@Internal
@SuppressWarnings("ALL")
public abstract class EllipsoidMappedCurve {
    private ICurveMappingStrategy m_mapping;
    private EllipsoidSurfaceCurve m_curve;

    public EllipsoidMappedCurve(ICurveMappingStrategy mapping, EllipsoidSurfaceCurve curve) {
        m_mapping = mapping;
        m_curve = curve;
    }

    public final ICurveMappingStrategy getMapping() {
        return m_mapping;
    }

    public final EllipsoidSurfaceCurve getReferenceCurve() {
        return m_curve;
    }

    @Nonnull
    public abstract CurveIntersectionData doesRayIntersectCurve(@Nonnull Rectangular origin, @Nonnull UnitRectangular direction);

    @Nonnull
    public abstract Rectangular interpolateUsingFraction(double fraction);
}
