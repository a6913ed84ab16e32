package agi.foundation.compatibility;

/**
 * The base class of event data for an operation that can be cancelled.
 */
public class CancelEventArgs extends EventArgs {
}
