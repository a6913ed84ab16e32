/*
 * Supplies localized message texts for the infrastructure code from the resource bundle with base
 * name AGI.Foundation.Infrastructure.CoreLocalization. getResourceManager loads that bundle once
 * into a static field. Each getter reads from it the key matching its own name without the get
 * prefix, so the first call to any getter triggers the load. A Locale can be set and read through
 * the culture pair.
 */
package agi.foundation.infrastructure;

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
	 * Static cache of the bundle. It stays null until the first lookup loads it, after which all
	 * getters share it.
	 */
	private static ResourceBundle resourceMan;

	@Internal
	public static ResourceBundle getResourceManager()
	{
		// Any later call finds the cached bundle and returns it without loading again.
		if (ObjectHelper.referenceEquals(resourceMan, null))
		{
			resourceMan = ResourceBundleHelper.getBundle("AGI.Foundation.Infrastructure.CoreLocalization");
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
		// Overwrites the one Locale shared by all callers. Passing null clears it.
		resourceCulture = value;
	}

	/**
	 * As with every getter here, a key missing from the bundle makes ResourceBundle.getString
	 * throw MissingResourceException instead of returning null.
	 */
	@Internal
	public static String getCreateFromArrayNoArrayConstructor()
	{
		return getResourceManager().getString("CreateFromArrayNoArrayConstructor");
	}

	@Internal
	public static String getCreateFromArrayReferenceTypeNoDefaultConstructor()
	{
		return getResourceManager().getString("CreateFromArrayReferenceTypeNoDefaultConstructor");
	}

	@Internal
	public static String getDefinitionHashCodeCannotBeChanged()
	{
		return getResourceManager().getString("DefinitionHashCodeCannotBeChanged");
	}

	@Internal
	public static String getExtensionCannotBeAddedToMultipleObjects()
	{
		return getResourceManager().getString("ExtensionCannotBeAddedToMultipleObjects");
	}

	@Internal
	public static String getFacetIDNotAllocated()
	{
		return getResourceManager().getString("FacetIDNotAllocated");
	}

	@Internal
	public static String getInvalidParameterization()
	{
		return getResourceManager().getString("InvalidParameterization");
	}

	@Internal
	public static String getNoConversionDefined()
	{
		return getResourceManager().getString("NoConversionDefined");
	}

	@Internal
	public static String getObjectToCopyIsNotCloneable()
	{
		return getResourceManager().getString("ObjectToCopyIsNotCloneable");
	}

	@Internal
	public static String getParameterIsNotAnEvaluator()
	{
		return getResourceManager().getString("ParameterIsNotAnEvaluator");
	}

	@Internal
	public static String getRegisterConversionBetweenSameType()
	{
		return getResourceManager().getString("RegisterConversionBetweenSameType");
	}

	/**
	 * The two start-index getters read separate keys, so each has its own entry in the bundle.
	 */
	@Internal
	public static String getStartIndexAndLengthMustSpecifyAValidRangeInCollection()
	{
		return getResourceManager().getString("StartIndexAndLengthMustSpecifyAValidRangeInCollection");
	}

	@Internal
	public static String getStartIndexMustBeWithinCollection()
	{
		return getResourceManager().getString("StartIndexMustBeWithinCollection");
	}
}
