package agi.foundation.geometry.shapes;

import agi.foundation.Trig;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;

import java.util.ArrayList;

import javax.annotation.Nonnull;

/**
* A finite arc of a plane curve on the surface of a unit sphere that defines a finite surface area.
*/
public abstract class Curve extends Figure {

    /***
    * Gets the angle this curve subtends about the center of the unit sphere.
    */
    public abstract double getAngleSubtended();

    /***
    * Gets the initial point on the curve.
    */
    @Nonnull 
    public abstract Cartesian getInitialPoint();

    /***
    * Gets the final point on the curve.
    */
    @Nonnull 
    public abstract Cartesian getFinalPoint();

    /***
    * Gets the point on the curve at a specified fractional distance along the curve, assuming uniform parameterization along the
    curve as the angle subtended about the center of the unit sphere.
    * @param fraction (zero to one).
    * @return The interpolated point along the curve.        
    */
    @Nonnull 
    public abstract Cartesian interpolateUsingFraction(double fraction);

    /***
    * Gets the point on the curve at a specified angle about the center of the unit sphere along the curve.
    * @param angleSubtended The angle from the initial point at which the returned point exists.
    * @return The interpolated point along the curve.
    */
    @Nonnull 
    public abstract Cartesian interpolateUsingAngleSubtended(double angleSubtended);

    /**
     * Gets a list of {@link PointOnCurve} instances on this curve.
     * 
     * @param maximumAngularSpacing The maximum angular spacing between adjacent
     *      {@link PointOnCurve} instances in the returned list.
     * @return A list of {@link PointOnCurve} instances.
     */
    @Nonnull
    public ArrayList<PointOnCurve> getPoints(double maximumAngularSpacing)
    {
        ArrayList<PointOnCurve> results = new ArrayList<>();
        double totalAngleSubtended = getAngleSubtended();
        results.add(new PointOnCurve(0.0, 0.0, getInitialPoint()));
        // Samples that land within one milliarcsecond of the end are dropped so they do not nearly
        // duplicate the final point. Example: a total of 1.0 radian with spacing 0.25 gives 0,
        // 0.25, 0.5, 0.75 and then 1.0 once.
        for (double angle = maximumAngularSpacing; angle < totalAngleSubtended - OneMilliArcsecondInRadians; angle += maximumAngularSpacing)
        {
            results.add(new PointOnCurve(
                          angle / totalAngleSubtended, 
                          angle, 
                          interpolateUsingAngleSubtended(angle)));
        }
        results.add(new PointOnCurve(1, getAngleSubtended(), getFinalPoint()));

        return results;
    }
    
    @Deprecated
    @Internal
    public static final double OneMilliArcsecondInRadians = Trig.degreesMinutesSecondsToRadians(0, 0, 0, .001); 
}
