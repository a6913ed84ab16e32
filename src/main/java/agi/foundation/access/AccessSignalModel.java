package agi.foundation.access;

import agi.foundation.compatibility.Enumeration;

/**
 * The model of the signal between the objects of an {@link AccessComputation}: how the link
 * between transmitter and receiver is built.
 */
public enum AccessSignalModel implements Enumeration
{
    /**
     * The objects are seen at their true positions: the signal takes no time
     * ({@link LinkInstantaneous}).
     */
    TRUE_POSITION(0),

    /**
     * The objects are seen at their apparent positions, delayed by the light travel time
     * ({@link LinkSpeedOfLight}).
     */
    APPARENT_POSITION_WITH_LIGHT_TRAVEL_TIME(1),

    /**
     * The objects are seen at their apparent positions, delayed by the light travel time and
     * corrected for aberration.
     */
    APPARENT_POSITION_WITH_LIGHT_TRAVEL_TIME_AND_ABERRATION(2);

    private final int value;

    AccessSignalModel(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return this.value;
    }
}
