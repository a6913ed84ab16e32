package agi.foundation.geometry.shapes;

import agi.foundation.Localization;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.compatibility.DoubleHelper;
import agi.foundation.coordinates.AxisIndicator;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.ElementaryRotation;
import agi.foundation.coordinates.KinematicTransformation;
import agi.foundation.coordinates.UnitCartesian;
import agi.foundation.coordinates.UnitQuaternion;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * A sensor field of view shaped as a rectangular pyramid about +Z. It is the intersection of two
 * infinite wedges and, when the radius is finite, a limit sphere.
 */
public class RectangularPyramid extends SensorFieldOfView {
    /**
     * Initializes a new instance of the RectangularPyramid class by using the maximum X and Y half-angles (90 degrees)
     * and with infinite radius.
     */
    public RectangularPyramid() {
        this(Math.PI / 2, Math.PI / 2);
    }

    /**
     * Initializes a new instance of the RectangularPyramid class by using the indicated X and Y half-angles and with
     * infinite radius.
     * The valid ranges for the X and Y half-angles are greater than zero and at most Pi / 2. The X and Y half-angles are the
     * angles from the axes to the closest faces of the rectangular pyramid in the X and Y planes, respectively.
     * @param xHalfAngle
     *        A value that represents the X half-angle of the rectangular pyramid.
     * @param yHalfAngle
     *        A value that represents the Y half-angle of the rectangular pyramid.
     */
    public RectangularPyramid(double xHalfAngle, double yHalfAngle) {
        this(xHalfAngle, yHalfAngle, Double.POSITIVE_INFINITY);
    }

    /**
     * Initializes a new instance of the RectangularPyramid class by using the indicated X and Y half-angles and radius.
     * The valid ranges for the X and Y half-angles are greater than zero and at most Pi / 2. The X and Y half-angles are the
     * angles from the axes to the closest faces of the rectangular pyramid in the X and Y planes, respectively.
     * @param xHalfAngle
     *        A value that represents the X half-angle of the rectangular pyramid.
     * @param yHalfAngle
     *        A value that represents the Y half-angle of the rectangular pyramid.
     * @param radius
     *        A value that represents the distance from the origin of the rectangular pyramid to the limit sphere.
     */
    public RectangularPyramid(double xHalfAngle, double yHalfAngle, double radius)
    {
        // Only the y-axis wedge gets an explicit axis. The X half-angle is held by this wedge and
        // the Y half-angle by m_xAxisWedge, and every getter, setter and rotation below relies on
        // that pairing.
        m_yAxisWedge.setAxis(UnitCartesian.getUnitY());

        // Builds the solid and corner arrays from the wedges' initial state so every field is set
        // before the setters below recompute the corners with the requested angles.
        initializeComplexSolid();
        updateCornersAndToHalfSpace();

        // The setters validate their input, so an out-of-range half-angle makes this constructor
        // throw ArgumentOutOfRangeException.
        setXHalfAngle(xHalfAngle);
        setYHalfAngle(yHalfAngle);
        setRadius(radius);
    }

    /**
     * Gets a value indicating whether a rectangular pyramid is a connected component of a sensor field of view (always
     * true).
     */
    @Override
    public boolean getIsConnected() {
        return true;
    }

    /**
     * Invoked after the radius changes.  Recalculates cached values.
     */
    @Override protected void onRadiusChanged() {
        // The radius decides whether the limit sphere belongs to the solid, so the solid is
        // rebuilt rather than patched.
        initializeComplexSolid();
        updateCornersAndToHalfSpace();
    }

    /**
     * Gets or sets the rectangular pyramid's X half-angle.
     * The valid range for the X half-angle is greater than zero and at most Pi / 2. The X half-angle is the angle from the
     * axis to the closest faces of the rectangular pyramid in the X plane.
     */
    public final double getXHalfAngle() {
        return m_yAxisWedge.getHalfAngle();
    }

    public final void setXHalfAngle(double xHalfAngle) {
        // Zero and negative angles are rejected; exactly Pi / 2 is accepted.
        if (xHalfAngle <= 0 || xHalfAngle > Math.PI / 2) {
            throw new ArgumentOutOfRangeException("value", Localization.getHalfAngleBetweenZeroAndPiOver2());
        }

        // Corners and face rotations depend on both half-angles, so they are recomputed after
        // every change.
        m_yAxisWedge.setHalfAngle(xHalfAngle);
        updateCornersAndToHalfSpace();
    }

    /**
     * Gets or sets the rectangular pyramid's Y half-angle.
     * The valid range for the Y half-angle is greater than zero and at most Pi / 2. The Y half-angle is the angle from the
     * axis to the closest faces of the rectangular pyramid in the Y plane.
     */
    public final double getYHalfAngle() {
        return m_xAxisWedge.getHalfAngle();
    }

    public final void setYHalfAngle(double yHalfAngle) {
        if (yHalfAngle <= 0 || yHalfAngle > Math.PI / 2) {
            throw new ArgumentOutOfRangeException("value", Localization.getHalfAngleBetweenZeroAndPiOver2());
        }

        m_xAxisWedge.setHalfAngle(yHalfAngle);
        updateCornersAndToHalfSpace();
    }

    /**
     * Returns a value indicating whether a point is enclosed in a rectangular pyramid.
     * A point is enclosed in a rectangular pyramid if and only if the point is inside the sensor angle.
     * @param point
     *        The point to evaluate.
     * @return true if the point is enclosed in a rectangular pyramid; otherwise, false.
     */
    @Override
    public boolean encloses(@Nonnull Cartesian point) {
        return m_complexSolid.encloses(point);
    }

    /**
     * Gets a collection describing the enclosures for the X-axis and Y-axis wedges, and, if the radius is not
     * positive infinity, the limit sphere.
     * @return A list of the enclosures for the X-axis and Y-axis wedges and the limit sphere.
     */
    @Override
    public EnclosureDescriptionCollection getEnclosureDescriptions() {
        return m_complexSolid.getEnclosureDescriptions();
    }

    /**
     * Computes the projection of a rectangular pyramid onto an ellipsoid.
     * @param projectionTarget
     *        The ellipsoid onto which the sensor field of view is projected.
     * @param ellipsoidTransformation
     *        The transformation from the ellipsoid's CORF to the rectangular pyramid's CORF or the transformation from
     *        the rectangular pyramid's CORF to the ellipsoid's CORF.
     * @param projectionOptions
     *        Optional parameters to determine how the projection is computed.
     * @return The projection of the sensor field of view on the ellipsoid.
     */
    @Override
    public SensorProjection getProjection(Ellipsoid projectionTarget, @Nonnull KinematicTransformation ellipsoidTransformation, SensorProjectionOptions projectionOptions)
    {
        // Initialize
        ProjectionWorkingData data = new ProjectionWorkingData(this, projectionTarget, ellipsoidTransformation, projectionOptions);
        BoundaryWorkingData boundaryData = new BoundaryWorkingData(data);

        // Faces are walked in corner order 0-1, 1-2, 2-3, 3-0, each with the rotation of the same
        // index. The curves from one face must end where the next face starts for
        // connectAndCloseCurves to join them.
        getPlanarIntersections(/* in */m_toHalfSpace[0],
            /* in */m_corners[0],
            /* in */m_corners[1], /* ref */boundaryData);
        getPlanarIntersections(/* in */m_toHalfSpace[1],
            /* in */m_corners[1],
            /* in */m_corners[2], /* ref */boundaryData);
        getPlanarIntersections(/* in */m_toHalfSpace[2],
            /* in */m_corners[2],
            /* in */m_corners[3], /* ref */boundaryData);
        getPlanarIntersections(/* in */m_toHalfSpace[3],
            /* in */m_corners[3],
            /* in */m_corners[0], /* ref */boundaryData);

        SensorProjection result = connectAndCloseCurves(data, boundaryData);
        result.setProjectionOptions(projectionOptions);

        return result;
    }

    /// <summary>
    /// Converts from rectangular coordinates to a UnitCartesian direction.
    /// </summary>
    /// <param name="xAngle">The angle on the x-axis.</param>
    /// <param name="yAngle">The angle on the y-axis.</param>
    /// <returns>The created direction.</returns>
    @Nonnull private static UnitCartesian rectangularToDirection(double xAngle, double yAngle) {
        // The equations are:
        //      p.X = z*tan(xAngle)
        //      p.Y = z*tan(yAngle)
        //      p.Z = z
        // and
        //      1 = p.X*p.X + p.Y*p.Y + p.Z*p.Z.
        //
        //  so:
        //      p.Z = z = sqrt(1 / (1 + tan(xAngle)*tan(xAngle) + tan(yAngle)*tan(yAngle)))
        double xTan = Math.tan(xAngle);
        // Example: xAngle = yAngle = Pi / 4 gives tan = 1 and zTerm = 1 / sqrt(3), about 0.577, so
        // the direction is about (0.577, 0.577, 0.577). At Pi / 2 the tangent is huge but finite,
        // so the result stays finite and lies almost in the XY plane.
        double yTan = Math.tan(yAngle);
        double zTerm = 1 / Math.sqrt(1 + xTan * xTan + yTan * yTan);

        return new UnitCartesian(xTan * zTerm, yTan * zTerm, zTerm);
    }

    /**
     * Computes the corners of the rectangular pyramid and the rotations to each face's half space.
     */
    private void updateCornersAndToHalfSpace() {
        // Corners run (+x,+y), (-x,+y), (-x,-y), (+x,-y), counterclockwise seen from +Z. Face i
        // lies between corner i and corner i+1 mod 4.
        m_corners[0] = rectangularToDirection(getXHalfAngle(), getYHalfAngle());
        m_corners[1] = rectangularToDirection(-getXHalfAngle(), getYHalfAngle());
        m_corners[2] = rectangularToDirection(-getXHalfAngle(), -getYHalfAngle());
        m_corners[3] = rectangularToDirection(getXHalfAngle(), -getYHalfAngle());

        // Used to compute the orientation of each plane.
        ElementaryRotation q1 = new ElementaryRotation(AxisIndicator.SECOND, m_xAxisWedge.getHalfAngle() - Math.PI / 2);
        ElementaryRotation q3 = new ElementaryRotation(AxisIndicator.SECOND, m_yAxisWedge.getHalfAngle() - Math.PI / 2);

        // Faces 0 and 2 are the +Y and -Y faces between corners of equal y sign, turned a quarter
        // turn either way about Z. Face 1 is the -X face, a half turn. Face 3 is the +X face and
        // needs no turn.
        m_toHalfSpace[0] = new UnitQuaternion(ElementaryRotation.multiply(q1, new ElementaryRotation(AxisIndicator.THIRD, Math.PI / 2)));
        m_toHalfSpace[1] = new UnitQuaternion(ElementaryRotation.multiply(q3, new ElementaryRotation(AxisIndicator.THIRD, Math.PI)));
        m_toHalfSpace[2] = new UnitQuaternion(ElementaryRotation.multiply(q1, new ElementaryRotation(AxisIndicator.THIRD, -Math.PI / 2)));
        m_toHalfSpace[3] = new UnitQuaternion(q3);
    }

    /**
     * Initializes the ComplexSolid class.
     */
    private void initializeComplexSolid() {
        ArrayList<Solid> enclosureSolids = new ArrayList<Solid>();
        // An infinite radius leaves the sphere out, so only the two wedges bound the solid.
        if (!DoubleHelper.isPositiveInfinity(this.getRadialLimitSphere().getRadius())) {
            enclosureSolids.add(getRadialLimitSphere());
        }

        enclosureSolids.add(m_xAxisWedge);
        enclosureSolids.add(m_yAxisWedge);

        m_complexSolid = new ComplexSolid(enclosureSolids);
    }

    private InfiniteWedge m_xAxisWedge = new InfiniteWedge();
    private InfiniteWedge m_yAxisWedge = new InfiniteWedge();
    private UnitCartesian[] m_corners = new UnitCartesian[4]; // In Body Frame
    /**
     * Entry i is the rotation for the face between m_corners[i] and m_corners[(i + 1) % 4].
     */
    private UnitQuaternion[] m_toHalfSpace = new UnitQuaternion[4];
    private ComplexSolid m_complexSolid;
}
