package agi.foundation.coordinates;

public enum PoleIndicator {
    NORTH, SOUTH, NEITHER;
    public static PoleIndicator getDefault() { return NEITHER; }
}
