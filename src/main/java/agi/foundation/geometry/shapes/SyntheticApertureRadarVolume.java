package agi.foundation.geometry.shapes;

import agi.foundation.Localization;
import agi.foundation.compatibility.ArgumentException;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.coordinates.AxisIndicator;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.ElementaryRotation;
import agi.foundation.coordinates.KinematicTransformation;
import agi.foundation.coordinates.UnitCartesian;
import agi.foundation.coordinates.UnitQuaternion;

import java.util.ArrayList;

import javax.annotation.Nonnull;

/**
 * The space defined by a synthetic aperture radar (SAR).
 * <p>
 * The volume lies between an inner and an outer cone, is limited by a fore and an aft cone
 * and, optionally, by a radial limit sphere.
 * </p>
 */
public class SyntheticApertureRadarVolume extends SensorFieldOfView
{
    /**
     * Initializes a new instance of the SyntheticApertureRadarVolume class.
     */
    public SyntheticApertureRadarVolume()
    {
        // Inner angle of 45°, outer angle of 90°
        this(Math.PI / 4.0, Math.PI / 2.0, 0.0, 0.0, Double.POSITIVE_INFINITY);
    }

    /**
     * Initializes a new instance of the SyntheticApertureRadarVolume class.
     * @param innerHalfAngle Inner half-angle of the cone.
     * @param outerHalfAngle Outer half-angle of the cone.
     * @param aftHalfAngle The aft limit half-angle of the cone.
     * @param foreHalfAngle The fore limit half-angle of the cone.
     */
    public SyntheticApertureRadarVolume(
        double innerHalfAngle,
        double outerHalfAngle,
        double aftHalfAngle,
        double foreHalfAngle)
    {
        // An infinite radius leaves the radial limit sphere out of the solid.
        this(innerHalfAngle, outerHalfAngle, aftHalfAngle, foreHalfAngle, Double.POSITIVE_INFINITY);
    }

    /**
     * Initializes a new instance of the SyntheticApertureRadarVolume class.
     * @param innerHalfAngle Inner half-angle of the cone.
     * @param outerHalfAngle Outer half-angle of the cone.
     * @param aftHalfAngle The aft limit half-angle of the cone.
     * @param foreHalfAngle The fore limit half-angle of the cone.
     * @param radius The radius of the SAR volume.
     */
    public SyntheticApertureRadarVolume(
        double innerHalfAngle,
        double outerHalfAngle,
        double aftHalfAngle,
        double foreHalfAngle,
        double radius)
    {
        // The fore cone points along +X and the aft cone along −X. This matches the clock angles
        // used for fore (±alpha) and aft (π ± delta) points in getProjection.
        m_foreCone.setAxis(UnitCartesian.getUnitX());
        m_aftCone.setAxis(UnitCartesian.getUnitX().invert());
        // Builds the solid from the default cones so m_complexSolid is set before the setters run.
        // Each setter below validates its input and then rebuilds the solid.
        initializeComplexSolid();
        setInnerOuterHalfAngles(innerHalfAngle, outerHalfAngle);
        setAftHalfAngle(aftHalfAngle);
        setForeHalfAngle(foreHalfAngle);
        setRadius(radius);
    }

    /**
     * Gets a value indicating whether this object is connected and simply connected.
     */
    @Override
    public boolean getIsConnected()
    {
        // The projection can produce two disjoint boundaries, so the volume is never reported as
        // connected.
        return false;
    }

    /**
     * Called whenever the RadialLimitSphere changes.
     */
    @Override
    protected void onRadiusChanged()
    {
        initializeComplexSolid();
    }

    /**
     * Gets the inner half-angle.
     */
    public final double getInnerHalfAngle()
    {
        return m_innerCone.getHalfAngle();
    }

    /**
     * Gets the outer half-angle.
     */
    public final double getOuterHalfAngle()
    {
        return m_outerCone.getHalfAngle();
    }

    /**
     * Gets the fore limit half-angle.
     */
    public final double getForeHalfAngle()
    {
        return m_foreCone.getHalfAngle();
    }

    /**
     * Sets the fore limit half-angle.
     */
    public final void setForeHalfAngle(double value)
    {
        // The allowed range is [0, π/2). A value of 0 means no fore limit, because
        // initializeComplexSolid skips it.
        if (value < 0.0 || value >= Math.PI / 2.0)
        {
            throw new ArgumentOutOfRangeException("value", Localization.getHalfAngleNonNegativeAndLessThanPiOver2());
        }

        m_foreCone.setHalfAngle(value);

        initializeComplexSolid();
    }

    /**
     * Gets the aft limit half-angle.
     */
    public final double getAftHalfAngle()
    {
        return m_aftCone.getHalfAngle();
    }

    /**
     * Sets the aft limit half-angle.
     */
    public final void setAftHalfAngle(double value)
    {
        // The allowed range is [0, π/2). A value of 0 means no aft limit, because
        // initializeComplexSolid skips it.
        if (value < 0.0 || value >= Math.PI / 2.0)
        {
            throw new ArgumentOutOfRangeException("value", Localization.getHalfAngleNonNegativeAndLessThanPiOver2());
        }

        m_aftCone.setHalfAngle(value);

        initializeComplexSolid();
    }

    /**
     * Sets the inner and outer cone half-angle.
     * @param inner The inner half-angle, in radians. Must be between 0 and pi (default = 45 degrees)
     * @param outer The outer half-angle, in radians. Must be between 0 and pi and must be greater than the inner angle
     * (default = 90 degrees).
     */
    public final void setInnerOuterHalfAngles(double inner, double outer)
    {
        // Perform margin checking
        if (inner < 0.0 || inner > Math.PI)
        {
            throw new ArgumentOutOfRangeException("inner", Localization.getHalfAnglesMustBeBetweenZeroAndPi());
        }

        if (outer < 0.0 || outer > Math.PI)
        {
            throw new ArgumentOutOfRangeException("outer", Localization.getHalfAnglesMustBeBetweenZeroAndPi());
        }

        // Both angles are checked before either is assigned, so a rejected pair leaves the current
        // cones unchanged. An inner angle of 0 means no inner cone, and an outer angle of π means
        // no outer limit.
        if (inner >= outer)
        {
            throw new ArgumentException(Localization.getInnerHalfAngleMustBeLessThanOuter());
        }

        m_innerCone.setHalfAngle(inner);
        m_outerCone.setHalfAngle(outer);

        initializeComplexSolid();
    }

    /**
     * Determines whether or not the specified point is inside of the solid.
     * @param point Point to be tested, in the same frame as this solid.
     */
    @Override
    public boolean encloses(@Nonnull Cartesian point)
    {
        return m_complexSolid.encloses(point);
    }

    /**
     * Gets a collection of descriptions that describe the enclosure of the shape.
     */
    @Override
    public EnclosureDescriptionCollection getEnclosureDescriptions()
    {
        return m_complexSolid.getEnclosureDescriptions();
    }

    /**
     * Computes the closed boundary of a sensor's field of view on an ellipsoid, given a
     * pose provider.
     * @param ellipsoid Ellipsoid model of the planet's surface.
     * @param transformation Provider of position and orientation.
     * @param options The set of options that determine the accuracy of the result.
     */
    @Override
    public SensorProjection getProjection(
        Ellipsoid ellipsoid, 
        @Nonnull KinematicTransformation transformation,
        SensorProjectionOptions options)
    {
        ProjectionWorkingData workingData = new ProjectionWorkingData(this, ellipsoid, transformation, options);

        // These local cones have only a half-angle set. The fore and aft cones are oriented by the
        // rotation passed alongside them rather than by setAxis, unlike m_foreCone and m_aftCone.
        InfiniteCone oCone = new InfiniteCone();
        oCone.setHalfAngle(getOuterHalfAngle());
        InfiniteCone oc = oCone;

        InfiniteCone iCone = new InfiniteCone();
        iCone.setHalfAngle(getInnerHalfAngle());
        InfiniteCone ic = iCone;

        InfiniteCone foreCone = new InfiniteCone();
        foreCone.setHalfAngle(getForeHalfAngle());
        InfiniteCone fc = foreCone;

        InfiniteCone aftCone = new InfiniteCone();
        aftCone.setHalfAngle(getAftHalfAngle());
        InfiniteCone ac = aftCone;

        // Rotations about the second axis by ∓90°. They carry boundary directions to the polar
        // axis of the aft cone (fwdRight90) and the fore cone (fwdLeft90), whose axes lie along −X
        // and +X.
        UnitQuaternion fwdRight90 = new UnitQuaternion(new ElementaryRotation(AxisIndicator.SECOND, -Math.PI / 2.0));
        UnitQuaternion fwdLeft90 = new UnitQuaternion(new ElementaryRotation(AxisIndicator.SECOND, Math.PI / 2.0));
        // Find the intersections of the foreCone with the outer and inner cones
        double alpha = computeConeIntersectionDirections(getOuterHalfAngle(), getForeHalfAngle());
        // NaN means this pair of cones doesn't intersect, and each flag selects a different
        // footprint shape below.
        boolean hasOuterFore = !Double.isNaN(alpha);
        double beta = computeConeIntersectionDirections(getInnerHalfAngle(), getForeHalfAngle());
        boolean hasInnerFore = !Double.isNaN(beta);

        // Find the intersections of the aftCone with the outer and inner cones
        double delta = computeConeIntersectionDirections(getOuterHalfAngle(), getAftHalfAngle());
        boolean hasOuterAft = !Double.isNaN(delta);
        double gamma = computeConeIntersectionDirections(getInnerHalfAngle(), getAftHalfAngle());
        boolean hasInnerAft = !Double.isNaN(gamma);

        SensorProjection projection;
        // If the inner cone intersects both the fore and aft cones, we have two boundaries
        if (hasInnerFore && hasInnerAft)
        {
            // Find boundary 1-------------------------------------------
            UnitCartesian oFore = new UnitCartesian(alpha, getOuterHalfAngle());
            // Aft intersections sit at π ± delta, mirrored about the −X side. Fore intersections
            // sit at ±alpha about the +X side.
            UnitCartesian oAftLeft = new UnitCartesian(Math.PI - delta, getOuterHalfAngle());
            UnitCartesian oAftRight = new UnitCartesian(Math.PI + delta, getOuterHalfAngle());
            UnitCartesian oForeReverse = new UnitCartesian(-alpha, getOuterHalfAngle());

            UnitCartesian iFore = new UnitCartesian(beta, getInnerHalfAngle());
            UnitCartesian iAftLeft = new UnitCartesian(Math.PI - gamma, getInnerHalfAngle());
            UnitCartesian iAftRight = new UnitCartesian(Math.PI + gamma, getInnerHalfAngle());
            UnitCartesian iForeReverse = new UnitCartesian(-beta, getInnerHalfAngle());

            BoundaryWorkingData boundary = new BoundaryWorkingData(workingData);
            // Segments must be appended in order around the loop, each starting where the previous
            // one ended: outer cone oFore→oAftLeft, aft cone oAftLeft→iAftLeft, inner cone
            // iAftLeft→iFore, and fore cone iFore→oFore. Reordering these calls breaks the closed
            // curve.
            getOuterConeIntersections(oc, UnitQuaternion.getIdentity(), oFore, oAftLeft, boundary);
            // The aft, inner and fore cones bound the volume from outside, since the solid uses
            // their complements. Their arcs are therefore added reversed, unlike the outer cone's
            // arc.
            getReversedConeIntersections(ac, fwdRight90, oAftLeft.rotate(fwdRight90), iAftLeft.rotate(fwdRight90), boundary);
            getReversedConeIntersections(ic, UnitQuaternion.getIdentity(), iAftLeft, iFore, boundary);
            getReversedConeIntersections(fc, fwdLeft90, iFore.rotate(fwdLeft90), oFore.rotate(fwdLeft90), boundary);
            // Find boundary 2-------------------------------------------
            BoundaryWorkingData p1Boundary = new BoundaryWorkingData(workingData);
            // The second loop mirrors the first through the negated clock angles (−alpha, π +
            // delta, etc.) and closes in the same way.
            getOuterConeIntersections(oc, UnitQuaternion.getIdentity(), oAftRight, oForeReverse, p1Boundary);
            getReversedConeIntersections(fc, fwdLeft90, oForeReverse.rotate(fwdLeft90), iForeReverse.rotate(fwdLeft90), p1Boundary);
            getReversedConeIntersections(ic, UnitQuaternion.getIdentity(), iForeReverse, iAftRight, p1Boundary);
            getReversedConeIntersections(ac, fwdRight90, iAftRight.rotate(fwdRight90), oAftRight.rotate(fwdRight90), p1Boundary);
            // Create the projection    ---------------------------------------
            projection = connectAndCloseCurves(workingData, boundary, p1Boundary);
            projection.setProjectionOptions(options);
            return projection;
        }
        else if (hasInnerFore)
        {
            BoundaryWorkingData boundary = new BoundaryWorkingData(workingData);
            if (hasOuterAft)
            {
                // Find flat 6 side figure -------------------------------------------
                UnitCartesian oForeRight = new UnitCartesian(alpha, getOuterHalfAngle());
                UnitCartesian oAftLeft = new UnitCartesian(Math.PI - delta, getOuterHalfAngle());
                UnitCartesian oAftRight = new UnitCartesian(Math.PI + delta, getOuterHalfAngle());
                UnitCartesian oForeLeft = new UnitCartesian(-alpha, getOuterHalfAngle());

                UnitCartesian iForeRight = new UnitCartesian(beta, getInnerHalfAngle());
                UnitCartesian iForeLeft = new UnitCartesian(-beta, getInnerHalfAngle());
                getOuterConeIntersections(oc, UnitQuaternion.getIdentity(), oForeRight, oAftLeft, boundary);
                // The outer cone reaches past the aft limit, so the aft cone cuts only the outer
                // cone. Its arc runs straight from oAftLeft to oAftRight.
                getReversedConeIntersections(ac, fwdRight90, oAftLeft.rotate(fwdRight90), oAftRight.rotate(fwdRight90), boundary);
                getOuterConeIntersections(oc, UnitQuaternion.getIdentity(), oAftRight, oForeLeft, boundary);
                getReversedConeIntersections(fc, fwdLeft90, oForeLeft.rotate(fwdLeft90), iForeLeft.rotate(fwdLeft90), boundary);
                getReversedConeIntersections(ic, UnitQuaternion.getIdentity(), iForeLeft, iForeRight, boundary);
                getReversedConeIntersections(fc, fwdLeft90, iForeRight.rotate(fwdLeft90), oForeRight.rotate(fwdLeft90), boundary);
            }
            else
            {
                // Find flat rectangle ------------------------------------
                UnitCartesian oFore = new UnitCartesian(alpha, getOuterHalfAngle());
                UnitCartesian oForeReverse = new UnitCartesian(-alpha, getOuterHalfAngle());

                UnitCartesian iFore = new UnitCartesian(beta, getInnerHalfAngle());
                UnitCartesian iForeReverse = new UnitCartesian(-beta, getInnerHalfAngle());
                getOuterConeIntersections(oc, UnitQuaternion.getIdentity(), oFore, oForeReverse, boundary);
                getReversedConeIntersections(fc, fwdLeft90, oForeReverse.rotate(fwdLeft90), iForeReverse.rotate(fwdLeft90), boundary);
                getReversedConeIntersections(ic, UnitQuaternion.getIdentity(), iForeReverse, iFore, boundary);
                getReversedConeIntersections(fc, fwdLeft90, iFore.rotate(fwdLeft90), oFore.rotate(fwdLeft90), boundary);
            }
            // Create the projection    ---------------------------------------
            projection = connectAndCloseCurves(workingData, boundary);
            projection.setProjectionOptions(options);
            return projection;
        }
        else if (hasInnerAft)
        {
            BoundaryWorkingData boundary = new BoundaryWorkingData(workingData);
            if (hasOuterFore)
            {
                // Find flat 6 side figure -------------------------------------------
                UnitCartesian oForeRight = new UnitCartesian(alpha, getOuterHalfAngle());
                UnitCartesian oAftLeft = new UnitCartesian(Math.PI - delta, getOuterHalfAngle());
                UnitCartesian oAftRight = new UnitCartesian(Math.PI + delta, getOuterHalfAngle());
                UnitCartesian oForeLeft = new UnitCartesian(-alpha, getOuterHalfAngle());

                UnitCartesian iAftLeft = new UnitCartesian(Math.PI - gamma, getInnerHalfAngle());
                UnitCartesian iAftRight = new UnitCartesian(Math.PI + gamma, getInnerHalfAngle());
                getOuterConeIntersections(oc, UnitQuaternion.getIdentity(), oAftRight, oForeLeft, boundary);
                getReversedConeIntersections(fc, fwdLeft90, oForeLeft.rotate(fwdLeft90), oForeRight.rotate(fwdLeft90), boundary);
                getOuterConeIntersections(oc, UnitQuaternion.getIdentity(), oForeRight, oAftLeft, boundary);
                getReversedConeIntersections(ac, fwdRight90, oAftLeft.rotate(fwdRight90), iAftLeft.rotate(fwdRight90), boundary);
                getReversedConeIntersections(ic, UnitQuaternion.getIdentity(), iAftLeft, iAftRight, boundary);
                getReversedConeIntersections(ac, fwdRight90, iAftRight.rotate(fwdRight90), oAftRight.rotate(fwdRight90), boundary);
            }
            else
            {
                // Find flat rectangle ------------------------------------
                UnitCartesian oAftLeft = new UnitCartesian(Math.PI - delta, getOuterHalfAngle());
                UnitCartesian oAftRight = new UnitCartesian(Math.PI + delta, getOuterHalfAngle());

                UnitCartesian iAftLeft = new UnitCartesian(Math.PI - gamma, getInnerHalfAngle());
                UnitCartesian iAftRight = new UnitCartesian(Math.PI + gamma, getInnerHalfAngle());
                getOuterConeIntersections(oc, UnitQuaternion.getIdentity(), oAftRight, oAftLeft, boundary);
                getReversedConeIntersections(ac, fwdRight90, oAftLeft.rotate(fwdRight90), iAftLeft.rotate(fwdRight90), boundary);
                getReversedConeIntersections(ic, UnitQuaternion.getIdentity(), iAftLeft, iAftRight, boundary);
                getReversedConeIntersections(ac, fwdRight90, iAftRight.rotate(fwdRight90), oAftRight.rotate(fwdRight90), boundary);
            }
            // Create the projection    ---------------------------------------
            projection = connectAndCloseCurves(workingData, boundary);
            projection.setProjectionOptions(options);
            return projection;
        }
        else
        {
            BoundaryWorkingData boundary = new BoundaryWorkingData(workingData);
            // If both the fore and aft cones intersect the outer cone
            if (hasOuterFore && hasOuterAft)
            {
                // Fills the ellipse 1-------------------------------------------
                UnitCartesian oFore = new UnitCartesian(alpha, getOuterHalfAngle());
                UnitCartesian oAftLeft = new UnitCartesian(Math.PI - delta, getOuterHalfAngle());
                UnitCartesian oAftRight = new UnitCartesian(Math.PI + delta, getOuterHalfAngle());
                UnitCartesian oForeReverse = new UnitCartesian(-alpha, getOuterHalfAngle());
                getOuterConeIntersections(oc, UnitQuaternion.getIdentity(), oFore, oAftLeft, boundary);
                getReversedConeIntersections(ac, fwdRight90, oAftLeft.rotate(fwdRight90), oAftRight.rotate(fwdRight90), boundary);
                getOuterConeIntersections(oc, UnitQuaternion.getIdentity(), oAftRight, oForeReverse, boundary);
                getReversedConeIntersections(fc, fwdLeft90, oForeReverse.rotate(fwdLeft90), oFore.rotate(fwdLeft90), boundary);
            }
            else if (hasOuterFore)
            {
                // Fills the half ellipse -------------------------------------
                UnitCartesian oFore = new UnitCartesian(alpha, getOuterHalfAngle());
                UnitCartesian oForeReverse = new UnitCartesian(-alpha, getOuterHalfAngle());
                getOuterConeIntersections(oc, UnitQuaternion.getIdentity(), oFore, oForeReverse, boundary);
                getReversedConeIntersections(fc, fwdLeft90, oForeReverse.rotate(fwdLeft90), oFore.rotate(fwdLeft90), boundary);
            }
            else if (hasOuterAft)
            {
                // Fills the half ellipse -------------------------------------------
                UnitCartesian oAftLeft = new UnitCartesian(Math.PI - delta, getOuterHalfAngle());
                UnitCartesian oAftRight = new UnitCartesian(Math.PI + delta, getOuterHalfAngle());
                getOuterConeIntersections(oc, UnitQuaternion.getIdentity(), oAftRight, oAftLeft, boundary);
                getReversedConeIntersections(ac, fwdRight90, oAftLeft.rotate(fwdRight90), oAftRight.rotate(fwdRight90), boundary);
            }
            else
            {
                // Fills the whole outer cone -------------------------------------------
                UnitCartesian oNowhere = new UnitCartesian(0.0, getOuterHalfAngle());
                getOuterConeIntersections(oc, UnitQuaternion.getIdentity(), oNowhere, oNowhere, boundary);
            }

            // If there is an inner cone, add it as a hole
            if (iCone.getHalfAngle() > 0.0)
            {
                BoundaryWorkingData boundaryHole = new BoundaryWorkingData(workingData);
                UnitCartesian iSomewhere = new UnitCartesian(0.0, getInnerHalfAngle());
                // The hole is traced reversed, just like inner-cone arcs elsewhere.
                getReversedConeIntersections(ic, UnitQuaternion.getIdentity(), iSomewhere, iSomewhere, boundaryHole);
                boundary.addHole(boundaryHole);
            }

            projection = connectAndCloseCurves(workingData, boundary);

            projection.setProjectionOptions(options);
            return projection;
        }
    }

    /**
     * Initializes a new instance of the ComplexSolid class with these cones.
     */
    private final void initializeComplexSolid()
    {
        ArrayList volume = new ArrayList<>();

        // If there's a cone, add its complement
        if (m_innerCone.getHalfAngle() != 0.0)
        {
            volume.add(new ComplementSolid(m_innerCone));
        }

        // If there's a cone, add it.
        if (m_outerCone.getHalfAngle() != Math.PI)
        {
            // The outer cone instance itself is added, not a copy. The setters rebuild the solid
            // after each change anyway.
            volume.add(m_outerCone);
        }

        // Ditto, for the fore and aft cones
        if (m_foreCone.getHalfAngle() != 0.0)
        {
            volume.add(new ComplementSolid(m_foreCone));
        }

        if (m_aftCone.getHalfAngle() != 0.0)
        {
            volume.add(new ComplementSolid(m_aftCone));
        }

        // Add the radial limit (only if it's not infinite)
        if (getRadialLimitSphere().getRadius() != Double.POSITIVE_INFINITY)
        {
            volume.add(getRadialLimitSphere());
        }

        m_complexSolid = new ComplexSolid(volume);
    }

    /**
     * Computes the direction for one of the alpha, beta, gamma or delta segments.
     * @param outer The outer cone half angle, or the other side cone half angle.
     * @param side The side cone half angle or the facing cone half angle.
     */
    private static double computeConeIntersectionDirections(double outer, double side)
    {
        // Solves for the clock angle at which a cone of half-angle outer meets a fore or aft cone
        // of half-angle side, or returns NaN when they don't meet. For example, outer = 60° and
        // side = 45° give tan1 = √3 and tan2 = 1, a radicand of 2, and atan2(√2, 2) ≈ 35.26°.
        double tan1 = Math.tan(outer);
        double tan2 = Math.tan(side);

        // This is negative exactly when tan(outer)·tan(side) < 1, which is the case where the
        // cones don't meet. A side angle of 0 always gives −1 here, so a zero fore or aft limit
        // never produces an intersection.
        double cosPsi_2 = tan1 * tan1 * tan2 * tan2 - 1;

        double cosPsi = Math.sqrt(cosPsi_2);

        // Math.sqrt returns NaN for a negative argument. getProjection picks the footprint shape
        // by testing for NaN, so NaN has to come back unchanged rather than being clamped.
        if (Double.isNaN(cosPsi))
        {
            return Double.NaN;
        }

        // As outer approaches π/2, tan1 grows very large and the result tends toward side itself.
        // At exactly π/2 the squared tangent is still finite in double, so the default outer angle
        // doesn't overflow.
        return Math.atan2(cosPsi, Math.sqrt(1 + tan1 * tan1));
    }

    /**
     * Look at possible intersections for the two given directions, and add them to the boundary data.
     * @param coneToCheck The cone whose angle must be checked.
     * @param direction The rotation to the polar axis of the intersecting cone (coneToCheck).
     * @param beginVector The begin direction of the quadrant.
     * @param endVector The end direction of the quadrant.
     * @param boundData A boundary working data object
     */
    private static void getOuterConeIntersections(
        InfiniteCone coneToCheck,
        @Nonnull UnitQuaternion direction,
        @Nonnull UnitCartesian beginVector,
        @Nonnull UnitCartesian endVector,
        BoundaryWorkingData boundData)
    {
        getConeIntersections(coneToCheck, direction, beginVector, endVector, boundData);
    }

    /**
     * Look at possible intersections for the two given directions, and add them to the boundary data
     * as reversed curves in reversed order.
     * @param coneToCheck The cone whose angle must be checked.
     * @param direction The rotation to the polar axis of the intersecting cone (coneToCheck).
     * @param beginVector The begin direction of the quadrant.
     * @param endVector The end direction of the quadrant.
     * @param boundData A boundary working data object
     */
    private static void getReversedConeIntersections(
        InfiniteCone coneToCheck,
        @Nonnull UnitQuaternion direction,
        @Nonnull UnitCartesian beginVector,
        @Nonnull UnitCartesian endVector,
        BoundaryWorkingData boundData)
    {
        // Traces the cone from endVector to beginVector into a scratch boundary. It then copies
        // those segments last-to-first, wrapping each curve in a ReverseCurve, so the output runs
        // from beginVector to endVector but with the opposite orientation.
        BoundaryWorkingData tmp = new BoundaryWorkingData(boundData.getProjection());
        getConeIntersections(coneToCheck, direction, endVector, beginVector, tmp);

        BoundarySegment previous = null;

        // previousSegment(null) starts the backward walk, and a null result ends it.
        while ((previous = tmp.previousSegment(previous)) != null)
        {
            ReverseCurve reverse = new ReverseCurve(previous.getCurve());
            BoundarySegment newSegment = new BoundarySegment();
            // The segment type is copied unchanged, so only the curve direction is reversed.
            newSegment.setSegmentType(previous.getSegmentType());
            newSegment.setCurve(reverse);
            boundData.addNextSegment(newSegment);
        }
    }

    private InfiniteCone m_innerCone = new InfiniteCone();
    private InfiniteCone m_outerCone = new InfiniteCone();
    private InfiniteCone m_foreCone = new InfiniteCone();
    private InfiniteCone m_aftCone = new InfiniteCone();
    private ComplexSolid m_complexSolid;
}
