package agi.foundation.coordinates;

import agi.foundation.compatibility.Enumeration;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Enumerates valid Yaw-Pitch-Roll (YPR) sequences of elementary rotations.
 * 
 * <p>The enum indicates the axes rotated about in the explicit numerical sequence, using the {@link AxisIndicator}
 * axis identifiers.
 * The following table enumerates rotations described by the full set of allowable enumerations, using the type name
 * and an enumeration summarized as the underlying sequence:</p>
 * 
 * <table border="0" cellspacing="5">
 * <tr align="left">
 * <th>Indicator</th>
 * <th>Name</th>
 * <th>Enumeration</th>
 * </tr>
 * <tr>
 * <td>YPR</td>
 * <td>Yaw-Pitch-Roll</td>
 * <td>321</td>
 * </tr>
 * <tr>
 * <td>YRP</td>
 * <td>Yaw-Roll-Pitch</td>
 * <td>312</td>
 * </tr>
 * <tr>
 * <td>PRY</td>
 * <td>Pitch-Roll-Yaw</td>
 * <td>213</td>
 * </tr>
 * <tr>
 * <td>PYR</td>
 * <td>Pitch-Yaw-Roll</td>
 * <td>231</td>
 * </tr>
 * <tr>
 * <td>RYP</td>
 * <td>Roll-Yaw-Pitch</td>
 * <td>132</td>
 * </tr>
 * <tr>
 * <td>RPY</td>
 * <td>Roll-Pitch-Yaw</td>
 * <td>123</td>
 * </tr>
 * <tr>
 * <td>YPY</td>
 * <td>Yaw-Pitch-Yaw</td>
 * <td>323</td>
 * </tr>
 * <tr>
 * <td>YRY</td>
 * <td>Yaw-Roll-Yaw</td>
 * <td>313</td>
 * </tr>
 * <tr>
 * <td>PRP</td>
 * <td>Pitch-Roll-Pitch</td>
 * <td>212</td>
 * </tr>
 * <tr>
 * <td>PYP</td>
 * <td>Pitch-Yaw-Pitch</td>
 * <td>232</td>
 * </tr>
 * <tr>
 * <td>RYR</td>
 * <td>Roll-Yaw-Roll</td>
 * <td>131</td>
 * </tr>
 * <tr>
 * <td>RPR</td>
 * <td>Roll-Pitch-Roll</td>
 * <td>121</td>
 * </tr>
 * </table>
 * 
 * <p>See the {@link YawPitchRoll} documentation for more details.</p>
 */
public enum YawPitchRollIndicator implements Enumeration
{
    /**
     * Yaw-Pitch-Roll enumeration.
     */
    YPR(321),

    /**
     * Yaw-Roll-Pitch enumeration.
     */
    YRP(312),

    /**
     * Pitch-Roll-Yaw enumeration.
     */
    PRY(213),

    /**
     * Pitch-Yaw-Roll enumeration.
     */
    PYR(231),

    /**
     * Roll-Yaw-Pitch enumeration.
     */
    RYP(132),

    /**
     * Roll-Pitch-Yaw enumeration.
     */
    RPY(123),

    /**
     * Yaw-Pitch-Yaw.
     */
    YPY(323),

    /**
     * Yaw-Roll-Yaw.
     */
    YRY(313),

    /**
     * Pitch-Roll-Pitch.
     */
    PRP(212),

    /**
     * Pitch-Yaw-Pitch.
     */
    PYP(232),

    /**
     * Roll-Yaw-Roll.
     */
    RYR(131),

    /**
     * Roll-Pitch-Roll.
     */
    RPR(121);

    YawPitchRollIndicator(int value)
    {
        this.value = value;
    }

    /**
     * Gets the Enum value.
     * @return the Enum value
     */
    @Override
    public int getValue()
    {
        return value;
    }

    /**
     * Returns the enum value that corresponds to the specified value.
     * @param value The enum value to convert to an enum value.
     * @return The enum value that corresponds to the specified value.
     */
    @Nonnull
    public static YawPitchRollIndicator getFromValue(int value)
    {
        switch (value)
        {
        // Each digit is an axis number in application order: 1 = X/Roll, 2 = Y/Pitch, 3 = Z/Yaw.
        // So 321 reads Z, Y, X, which is Yaw-Pitch-Roll.
        case 321:
            return YPR;
        case 312:
            return YRP;
        case 213:
            return PRY;
        case 231:
            return PYR;
        case 132:
            return RYP;
        case 123:
            return RPY;
        case 323:
            return YPY;
        case 313:
            return YRY;
        case 212:
            return PRP;
        case 232:
            return PYP;
        case 131:
            return RYR;
        case 121:
            return RPR;
        // Any other integer throws, including 0, 111 and reversed forms not in the list such as
        // 322. Only the twelve values declared above round-trip.
        default:
            throw new IllegalArgumentException("Undefined enum value.");
        }
    }

    /**
     * Gets the default enumeration.
     * @return The default enumeration value, or null if a default is not specified.
     */
    @Nullable
    public static YawPitchRollIndicator getDefault()
    {
        // This enum declares no default, so callers must handle null.
        return null;
    }

    /**
     * This field holds the three-digit code checked by getFromValue; getValue and getFromValue map
     * between it and the constants.
     */
    private final int value;
}
