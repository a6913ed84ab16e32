package agi.foundation.geometry.shapes;

import agi.foundation.compatibility.Enumeration;

import javax.annotation.Nonnull;

/**
     Describes the enclosure function type.
     */
public enum EnclosureFunctionType implements Enumeration
{
/**
         None of the predefined types.
         */
    OTHER(0),
    /**
         The enclosure function defines a cone angle.
         */
    CONE_ANGLE(1),
    /**
         The enclosure function defines a clock angle.
        */
    CLOCK_ANGLE(2),
    /**
        The enclosure function defines a radial limit.
         */
    RADIAL_LIMIT(3),
    /**
     * The terminator ends the constant list. The values 0 to 3 must stay matched to the cases in
     * getFromValue.
     */
    ;
    EnclosureFunctionType(int value)
    {
        m_value = value;
    }
    @Override
    public int getValue()
    {
        return m_value;
    }
    @Nonnull
    public static EnclosureFunctionType getFromValue(int value)
    {
        // This is the inverse of getValue. A value outside 0 to 3 throws IllegalArgumentException.
        switch(value)
        {
        case 0:
            return OTHER;
        case 1:
            return CONE_ANGLE;
        case 2:
            return CLOCK_ANGLE;
        case 3:
            return RADIAL_LIMIT;
        default:
            throw new IllegalArgumentException("Undefined enum value.");
        }
    }

    private final int m_value;

    @Nonnull
    public static EnclosureFunctionType getDefault()
    {
        // The default is OTHER, whose value is 0.
        return OTHER;
    }
}
