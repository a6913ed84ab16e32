package agi.foundation.numericalmethods.advanced;

import agi.foundation.compatibility.annotations.Internal;

/**
 * Base class for findings made during the conduct of a search of a JulianDateFunction object.
 */
public abstract class JulianDateFunctionFinding
{
	/**
	 * Each subclass dispatches itself to the matching callback on its own explorer.
	 */
	@Deprecated
	@Internal
	public abstract void raise();
}
