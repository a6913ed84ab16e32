package agi.foundation.numericalmethods.advanced;

import agi.foundation.compatibility.annotations.Internal;

/**
 * The base class of findings made by duration functions.
 */
public abstract class DurationFunctionFinding
{
	/**
	 * Raises this finding in the finding explorer.
	 */
	@Deprecated
	@Internal
	public abstract void raise();
}
