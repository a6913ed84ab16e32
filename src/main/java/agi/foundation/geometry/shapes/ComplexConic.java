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
 *  Represents a sensor with a conical field of view that is limited 
 *  by a minimum and sometimes also maximum clock angle. Therefore,
 *  the frustum may be described as being constructed from the
 *  intersection (via a <see cref="ComplexSolid">ComplexSolid</see>) of the following:
 *  outer cone, inner cone (complemented and optional), and clock angle wedges.
*/
public class ComplexConic extends SensorFieldOfView 
{
    /**
       Initializes a new instance of this type.
     */
    public ComplexConic() 
    {
        // Defaults: no inner cone (half angle 0), no outer limit (half angle Pi) and a wedge from
        // -Pi/4 to Pi/4, so the wedge's half angle is Pi/4 about clock angle 0.
        this(0, Math.PI, -Math.PI / 4, Math.PI / 4);
    }
    
    /**
       Initializes a new instance of this type with the specified
       cone half angles and clock angles.
       <param name="innerHalfAngle">
       The inner cone half angle in radians between zero and Pi.
       </param>
       <param name="outerHalfAngle">
       The outer cone half angle in radians between zero and Pi
       and greater than <paramref>innerHalfAngle</paramref>.
       </param>
       <param name="minimumClockAngle">
       The minimum clock angle in radians.
       </param>
       <param name="maximumClockAngle">
       The maximum clock angle in radians. It will be wrapped to
       within 2 Pi of the minimum clock angle.
       </param>
     */
    public ComplexConic(
        double innerHalfAngle, 
        double outerHalfAngle, 
        double minimumClockAngle, 
        double maximumClockAngle) 
    {
        this(
            innerHalfAngle, 
            outerHalfAngle, 
            minimumClockAngle, 
            maximumClockAngle, 
            Double.POSITIVE_INFINITY);
    }
    
    /**
       Initializes a new instance of this type with the specified
       cone half angles, clock angles and radial limit.
       <param name="innerHalfAngle">
       The inner cone half angle in radians between zero and Pi.
       </param>
       <param name="outerHalfAngle">
       The outer cone half angle in radians between zero and Pi
       and greater than <paramref>innerHalfAngle</paramref>.
       </param>
       <param name="minimumClockAngle">
       The minimum clock angle in radians.
       </param>
       <param name="maximumClockAngle">
       The maximum clock angle in radians. It will be wrapped to
       within 2 Pi of the minimum clock angle.
       </param>
       <param name="radius">
       The distance limit in meters.
       </param>
     */
    public ComplexConic(
        double innerHalfAngle, 
        double outerHalfAngle, 
        double minimumClockAngle, 
        double maximumClockAngle, 
        double radius) 
    {
        // The wedge and solid are built once from the field defaults before any setter runs. Each
        // setter below rebuilds them, so a later setter never sees a null solid.
        initializeWedge();
        initializeComplexSolid();
        
        setHalfAngles(innerHalfAngle, outerHalfAngle);
        setClockAngles(minimumClockAngle, maximumClockAngle);
        setRadius(radius);
    }
    
    /**
       Gets a value indicating whether this field of view is connected.
     */
    @Override
    public boolean getIsConnected() {
        // Always true here, though the underlying ComplexSolid reports false.
        return true;
    }
    
    /**
       Invoked when the radius changes for this conic.
     */
    @Override
    protected void onRadiusChanged() {
        // The radial limit sphere is one of the intersected solids when its radius is finite, so
        // the solid has to be rebuilt.
        initializeComplexSolid();
    }
    
    /**
       Gets the inner cone half angle in radians between zero and Pi.
     */
    public final double getInnerHalfAngle() {
        return m_innerCone.getHalfAngle();
    }
    
    /**
       Gets the outer cone half angle in radians between zero and Pi
       and greater than <see cref="ComplexConic.getInnerHalfAngle">innerHalfAngle</see>.
     */
    public final double getOuterHalfAngle() {
        return m_outerCone.getHalfAngle();
    }
    
    /**
       Gets the minimum clock angle in radians.
     */
    public final double getMinimumClockAngle() {
        return m_minimumClockAngle;
    }
    
    /**
       Gets the maximum clock angle in radians.
     */
    public final double getMaximumClockAngle() {
        return m_maximumClockAngle;
    }
    
    /**
       Sets the minimum and maximum angles from the central axis describing the field of view.
       <param name="inner"> The minimum angle in radians between zero and Pi.</param>
       <param name="outer"> The maximum angle in radians between zero and Pi and greater than <paramref>inner</paramref>.</param>
     */
    public final void setHalfAngles(double inner, double outer) 
    {
        // Zero means no inner cone and Pi means no outer limit. Both are accepted, but inner must
        // stay strictly below outer.
        if (inner < 0 || inner > Math.PI)
            throw new ArgumentOutOfRangeException(
                "inner",
                Localization.getHalfAngleBetweenZeroAndPi());
        
        if (outer < 0 || outer > Math.PI)
            throw new ArgumentOutOfRangeException(
                "outer",
                Localization.getHalfAngleBetweenZeroAndPi());
        
        if (inner >= outer)
            throw new ArgumentException(Localization.getInnerHalfAngleMustBeLessThanOuter());
        
        // Nothing is changed until every check passes, so a rejected call leaves both cones as
        // they were.
        m_innerCone.setHalfAngle(inner);
        m_outerCone.setHalfAngle(outer);
        initializeComplexSolid();
    }
    
    /**
       Sets the minimum and maximum clock angles describing the field of view.
       <param name="minimum"> The minimum clock angle in radians.</param>
       <param name="maximum"> The maximum clock angle in radians.</param>
     */
    public final void setClockAngles(double minimum, double maximum) 
    {
        // All checks run before any field is written, so a rejected call leaves the clock angles
        // unchanged.
        if (minimum < -2 * Math.PI || minimum > 2 * Math.PI) {
            throw new ArgumentOutOfRangeException(
                "minimum",
                minimum,
                Localization.getClockAnglesBetweenNegative2PiAnd2Pi());
        }

        if (maximum < -2 * Math.PI || maximum > 2 * Math.PI) {
            throw new ArgumentOutOfRangeException(
                "maximum",
                maximum,
                Localization.getClockAnglesBetweenNegative2PiAnd2Pi());
        }

        if (minimum >= maximum) {
            throw new ArgumentException(Localization.getMinimumClockAngleLessThanMaximum());
        }

        m_minimumClockAngle = minimum;
        
        // The span (maximum - minimum) lies in (0, 4 Pi], and the modulo folds it below 2 Pi.
        // Example: minimum -Pi/2 and maximum 2 Pi give a span of 2.5 Pi, which wraps to 0.5 Pi, so
        // the stored maximum is 0.
        double wrapped = (maximum - minimum) % (2 * Math.PI);
        m_maximumClockAngle = minimum + wrapped;
        
        // A span that is an exact multiple of 2 Pi wraps to zero. It is stored as exactly 0..2 Pi,
        // so the wedge half angle becomes exactly Pi, which corners() and initializeComplexSolid
        // compare against with ==.
        if (m_minimumClockAngle == m_maximumClockAngle) {
            m_minimumClockAngle = 0;
            m_maximumClockAngle = 2 * Math.PI;
        }

        initializeWedge();
        initializeComplexSolid();
    }
    
    /**
       Gets a value indicating whether this sensor field of view encloses
       <paramref name="vector"/> or not.
       <param name="vector">
       The vector to check is enclosed within this sensor field of view.
       </param>
       <returns> Returns true if <paramref name="vector"/> is enclosed by
       this sensor field of view; otherwise, false.</returns>
     */
    @Override
    public boolean encloses(@Nonnull Cartesian vector) 
    {
        return m_complexSolid.encloses(vector);
    }
    
    /**
       Gets a list of enclosure descriptions for determining if objects are enclosed
       by this sensor field of view.
       <returns> The list of enclosure descriptions.</returns>
     */
    @Override
    public EnclosureDescriptionCollection getEnclosureDescriptions() 
    {
        return m_complexSolid.getEnclosureDescriptions();
    }
    
    /**
       Creates an instance of <see cref="SensorProjection">SensorProjection</see>
       for this sensor field of view and the model information passed in.
       <param name="ellipsoid">The ellipsoid onto which the field of view is projected.</param>
       <param name="modelToFixed">
           The transformation from the sensor's model frame to the fixed frame.
       </param>
       <param name="options">
           Specifies options for modifying the results returned by <see cref="SensorFieldOfView.getProjection">getProjection</see>.
           To use <see cref="SensorFieldOfView.getProjection">getProjection</see> without setting any options, pass null.
       </param>
       <returns> Returns a <see cref="SensorProjection">SensorProjection</see> instance.</returns>
     */
    @Override
    public SensorProjection getProjection(
        Ellipsoid ellipsoid, 
        @Nonnull KinematicTransformation modelToFixed, 
        SensorProjectionOptions options) 
    {
        ProjectionWorkingData data = new ProjectionWorkingData(this, ellipsoid, modelToFixed, options);
        
        UnitCartesian[] corners = corners();
        int cornerCount = corners.length;
        
        BoundaryWorkingData workingData = new BoundaryWorkingData(data);
        // No corners means the wedge spans the full clock circle. The boundary is then only whole
        // cone circles, each starting and ending at the same point.
        if (cornerCount == 0) // the whole clock range is enclosed. expand the complement of the inner cone
        {
            UnitCartesian center = new UnitCartesian(0, getOuterHalfAngle());
            // When the outer cone covers more than a hemisphere, its circle becomes the hole and
            // the inner circle is traced into the main boundary. Otherwise the outer circle is the
            // main boundary and the inner circle is the hole.
            if (getOuterHalfAngle() > Math.PI / 2) // complement would be reflex
            {
                BoundaryWorkingData newWorking = new BoundaryWorkingData(data);
                getOuterConeIntersections(
                    m_outerCone, 
                    center, 
                    center, 
                    newWorking);
                
                workingData.addHole(newWorking);
                
                if (getInnerHalfAngle() != 0) {
                    center = new UnitCartesian(0, getInnerHalfAngle());
                    getInnerConeIntersections(
                        m_innerCone, 
                        center, 
                        center, 
                        workingData);
                }
            } else {
                getOuterConeIntersections(
                    m_outerCone, 
                    center, 
                    center, 
                    workingData);
                
                if (getInnerHalfAngle() != 0) {
                    center = new UnitCartesian(0, getInnerHalfAngle());
                    BoundaryWorkingData newWorking = new BoundaryWorkingData(data);
                    
                    getInnerConeIntersections(
                        m_innerCone, 
                        center, 
                        center, 
                        newWorking);
                    
                    workingData.addHole(newWorking);
                }
            }
        } else {
            // Segments are appended in this order so that each one starts where the previous
            // ended: outer arc from corner 0 to corner 1, the maximum-clock plane to corner 2, the
            // inner arc to corner 3 if present, then the minimum-clock plane back to corner 0.
            getOuterConeIntersections(
                m_outerCone, 
                corners[0], 
                corners[1], 
                workingData);
            
            getPlanarIntersections(
                new UnitQuaternion(ElementaryRotation.multiply(
                    new ElementaryRotation(AxisIndicator.SECOND, -Math.PI / 2),
                    new ElementaryRotation(AxisIndicator.THIRD, getMaximumClockAngle() + Math.PI / 2))),
                corners[1], 
                corners[2], 
                workingData);
            
            // With three corners, corner 2 is the +Z apex and there is no inner arc.
            if (cornerCount == 4) {
                getInnerConeIntersections(
                    m_innerCone, 
                    corners[2], 
                    corners[3], 
                    workingData);
            }
            
            getPlanarIntersections(
                new UnitQuaternion(ElementaryRotation.multiply(
                    new ElementaryRotation(AxisIndicator.SECOND, -Math.PI / 2),
                    new ElementaryRotation(AxisIndicator.THIRD, getMinimumClockAngle() - Math.PI / 2))),
                corners[cornerCount - 1], 
                corners[0], 
                workingData);
        }
        
        SensorProjection projection = connectAndCloseCurves(data, workingData);
        projection.setProjectionOptions(options);
        return projection;
    }
    
    private double getCentralClockAngle() {
        // Example: clock angles -Pi/4 and Pi/4 give a central angle of 0 and a half angle of Pi/4.
        // The full range 0..2 Pi gives a central angle of Pi and a half angle of exactly Pi.
        return (m_maximumClockAngle + m_minimumClockAngle) / 2;
    }
    
    private double getHalfClockAngle() {
        return (m_maximumClockAngle - m_minimumClockAngle) / 2;
    }
    
    private void initializeWedge() 
    {
        m_wedge.setHalfAngle(getHalfClockAngle());

        double centralClockAngle = getCentralClockAngle();
        
        m_wedge.setAxis(UnitCartesian.getUnitZ());
        // A zero central angle uses +X directly. Any other value rotates +X about Z by minus the
        // central angle.
        if (centralClockAngle == 0) {
            m_wedge.setNormal(UnitCartesian.getUnitX());
        } else {
            UnitCartesian px = UnitCartesian.getUnitX();
            m_wedge.setNormal(
                px.rotate(new ElementaryRotation(
                    AxisIndicator.THIRD, 
                    -centralClockAngle)));
        }
    }
    
    private UnitCartesian[] corners() 
    {
        // An exact Pi only comes from the 0..2 Pi full-circle case in setClockAngles, and it means
        // no clock-angle edges exist.
        if (m_wedge.getHalfAngle() == Math.PI) {
            return new UnitCartesian[0];
        }
        
        // Without an inner cone the two clock-angle planes meet at the +Z axis, so the boundary
        // has three corners instead of four.
        if (getInnerHalfAngle() == 0) {
            return new UnitCartesian[] { 
                new UnitCartesian(getMinimumClockAngle(), getOuterHalfAngle()), 
                new UnitCartesian(getMaximumClockAngle(), getOuterHalfAngle()), 
                UnitCartesian.getUnitZ()
            };
        }
        
        return new UnitCartesian[]{
            new UnitCartesian(getMinimumClockAngle(), getOuterHalfAngle()), 
            new UnitCartesian(getMaximumClockAngle(), getOuterHalfAngle()), 
            new UnitCartesian(getMaximumClockAngle(), getInnerHalfAngle()), 
            new UnitCartesian(getMinimumClockAngle(), getInnerHalfAngle())
        };
    }
    
    private InfiniteCone m_innerCone = new InfiniteCone();
    private InfiniteCone m_outerCone = new InfiniteCone();
    private InfiniteWedge m_wedge = new InfiniteWedge();
    private double m_minimumClockAngle, m_maximumClockAngle;
    private ComplexSolid m_complexSolid;
    
    /**
     * A new list is built on every call because ComplexSolid keeps the list it is given. Each
     * solid is left out when it would not restrict anything: an inner half angle of 0, an outer
     * half angle of Pi, a full-circle wedge or an infinite radius.
     */
    private void initializeComplexSolid() 
    {
        ArrayList<Solid> solids = new ArrayList<>();

        if (m_innerCone.getHalfAngle() != 0) {
            solids.add(new ComplementSolid(m_innerCone));
        }

        if (m_outerCone.getHalfAngle() != Math.PI) {
            solids.add(m_outerCone);
        }

        if (m_wedge.getHalfAngle() != Math.PI) {
            solids.add(m_wedge);
        }

        if (getRadialLimitSphere().getRadius() != Double.POSITIVE_INFINITY) {
            solids.add(getRadialLimitSphere());
        }

        m_complexSolid = new ComplexSolid(solids);
    }
    
    private static void getOuterConeIntersections(
        InfiniteCone outerCone,
        @Nonnull UnitCartesian c1,
        @Nonnull UnitCartesian c2,
        BoundaryWorkingData data)
    {
        getConeIntersections(
            outerCone,
            UnitQuaternion.getIdentity(),
            c1,
            c2,
            data);
    }
    
    private static void getInnerConeIntersections(
        InfiniteCone innerCone,
        @Nonnull UnitCartesian c1,
        @Nonnull UnitCartesian c2,
        BoundaryWorkingData data)
    {
        // A zero-angle inner cone has no circle to trace, which is the three-corner case.
        if (innerCone.getHalfAngle() == 0) {
            return;
        }
        
        BoundaryWorkingData workingData = new BoundaryWorkingData(data.getProjection());
        
        // The cone is traced from c2 to c1 into its own working data. Each segment is then
        // appended to data with its curve reversed and its segment type kept, so the arc runs from
        // c1 to c2.
        getConeIntersections(
            innerCone,
            UnitQuaternion.getIdentity(),
            c2,
            c1,
            workingData);
        
        BoundarySegment lastSegment = null;
        while ((lastSegment = workingData.previousSegment(lastSegment)) != null) {
            ReverseCurve reversed = new ReverseCurve(lastSegment.getCurve());
            BoundarySegment newSegment = new BoundarySegment();
            newSegment.setSegmentType(lastSegment.getSegmentType());
            newSegment.setCurve(reversed);
            data.addNextSegment(newSegment);
        }
    }
}
