package agi.internal.agi.foundation.core.agi.foundation;

import agi.foundation.Licensing;
import agi.foundation.compatibility.annotations.Internal;

/**
 * Manages the licensing information for this library.
 */
@Internal
public final class ComponentLibrary 
{

///#region Fields

	/**
	 * The name of this library in the licensing system.
	 */
	public static final String LicenseName = "Dynamic Geometry Library";

	private static boolean s_licenseChecked;

///#endregion

///#region Constructor

	private ComponentLibrary() 
	{
	}

///#endregion

///#region Methods

	/**
	 * Ensures the licensing information for this component library is valid.
	 */
	public static void validateLicense() 
	{
		if (!s_licenseChecked) 
		{
			Licensing.validateComponentLicense(ComponentLibrary.LicenseName);
			// The flag is set only after validation returns. If validation throws, the flag stays
			// false and the next call checks again.
			s_licenseChecked = true;
		}
	}

///#endregion
}
