package agi.foundation.geometry;

import agi.foundation.compatibility.Enumeration;

import javax.annotation.Nonnull;

/**
 * Specifies the varieties of methods for connecting two points on a curve.
 */
public enum EllipsoidSurfaceRegionCurveConnectionType implements Enumeration
{
    /**
     * Indicates the curve should follow a rhumb line (constant azimuth) between points.
     */
    RHUMB_LINE ( 0 ),

    /**
     * Indicates the curve should follow a geodesic (shortest path) between points.
     */
    GEODESIC ( 1 );

    private final int value;

    private EllipsoidSurfaceRegionCurveConnectionType( int iValue ) 
    { 
        // These integers are fixed codes; getFromValue maps them back, so any new constant needs a
        // matching case.
        this.value = iValue;
    }
    
    public int getValue()
    {
        return this.value;        
    }

    @Nonnull
    public static EllipsoidSurfaceRegionCurveConnectionType getFromValue( int value ) 
    { 
        switch ( value )
        {
            case 0:
                return RHUMB_LINE;
            case 1:
                return GEODESIC;
            default:
                // Any other integer, including negative ones, throws rather than falling back to
                // the default.
                throw new IllegalArgumentException( "Undefined enum value." );
        }
    }

    @Nonnull
    public static EllipsoidSurfaceRegionCurveConnectionType getDefault() 
    { 
        // A rhumb line is the default way to connect two points.
        return RHUMB_LINE;
    }       
}
