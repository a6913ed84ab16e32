/*
 * Converts a point from a component's coordinate space to screen coordinates, working on a copy so
 * the caller's Point is left unchanged.
 */
package agi.foundation.compatibility;

import java.awt.Component;
import java.awt.Point;

import javax.annotation.Nonnull;
import javax.swing.SwingUtilities;

/**
 * A helper class for working with components.
 */
public final class ControlHelper
{
	private ControlHelper()
	{
	}

	@Nonnull
	public static Point pointToScreen(Component component, Point point)
	{
		Point toScreen = new Point(point);
		SwingUtilities.convertPointToScreen(toScreen, component);
		return toScreen;
	}
}
