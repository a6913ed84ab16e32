package agi.foundation.compatibility.annotations;

/**
 * Indicates that this member is internal (to STK Foundation for Java).
 */
public @interface Internal
{
}
