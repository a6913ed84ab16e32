package agi.foundation.time;

public final class LeapSecond
{
}
