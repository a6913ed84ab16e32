/*
 * Supplies localized message texts for the threading code from the resource bundle with base name
 * AGI.Foundation.Infrastructure.Threading.CoreLocalization. The bundle is loaded by the first
 * getResourceManager call and cached in a static field. Each getter then reads the key named like
 * itself without get, for example getTaskNotInScheduler reading TaskNotInScheduler.
 */
package agi.foundation.infrastructure.threading;

import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.ResourceBundleHelper;
import agi.foundation.compatibility.annotations.Internal;

import java.util.Locale;
import java.util.ResourceBundle;

@Internal
public class CoreLocalization
{
	@Internal
	public CoreLocalization()
	{
	}

	/**
	 * Static cache shared by all getters. It is null until the first lookup fills it.
	 */
	private static ResourceBundle resourceMan;

	@Internal
	public static ResourceBundle getResourceManager()
	{
		// Loading happens only on the call that finds no cached bundle. Every later call reuses
		// it.
		if (ObjectHelper.referenceEquals(resourceMan, null))
		{
			resourceMan = ResourceBundleHelper.getBundle("AGI.Foundation.Infrastructure.Threading.CoreLocalization");
		}

		return resourceMan;
	}

	private static Locale resourceCulture;

	@Internal
	public static Locale getCulture()
	{
		return resourceCulture;
	}

	@Internal
	public static void setCulture(Locale value)
	{
		// Stores a Locale shared by every caller. Null restores the initial unset state.
		resourceCulture = value;
	}

	/**
	 * A missing key makes ResourceBundle.getString throw MissingResourceException, so each key
	 * here must exist in the bundle.
	 */
	@Internal
	public static String getCannotCaptureCalculationContextWhileRunning()
	{
		return getResourceManager().getString("CannotCaptureCalculationContextWhileRunning");
	}

	@Internal
	public static String getConsoleQueueSynchronizationContextNotInstalled()
	{
		return getResourceManager().getString("ConsoleQueueSynchronizationContextNotInstalled");
	}

	@Internal
	public static String getMaximumQueueLengthMustBePositive()
	{
		return getResourceManager().getString("MaximumQueueLengthMustBePositive");
	}

	@Internal
	public static String getMessageQueueAlreadyStarted()
	{
		return getResourceManager().getString("MessageQueueAlreadyStarted");
	}

	@Internal
	public static String getMessageQueueNotRunning()
	{
		return getResourceManager().getString("MessageQueueNotRunning");
	}

	@Internal
	public static String getNumberOfThreadsMustBeGreaterThanZero()
	{
		return getResourceManager().getString("NumberOfThreadsMustBeGreaterThanZero");
	}

	@Internal
	public static String getSchedulerAlreadyStarted()
	{
		return getResourceManager().getString("SchedulerAlreadyStarted");
	}

	@Internal
	public static String getSchedulerIsNotRunning()
	{
		return getResourceManager().getString("SchedulerIsNotRunning");
	}

	@Internal
	public static String getTaskNotInScheduler()
	{
		return getResourceManager().getString("TaskNotInScheduler");
	}

	/**
	 * Last lookup. Like the others, it asks the cached bundle on every call and keeps no copy of
	 * the result.
	 */
	@Internal
	public static String getValueMustBePositive()
	{
		return getResourceManager().getString("ValueMustBePositive");
	}
}
