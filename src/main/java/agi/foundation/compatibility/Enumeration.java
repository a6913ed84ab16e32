package agi.foundation.compatibility;

public interface Enumeration
{
    /**
     * Extends the concept of an enumeration by providing support for the enumeration to define their own unique integer value.
     */
    int getValue();
}
