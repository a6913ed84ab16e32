/*
 * Supplies the localized message texts for the geometry shapes code. The first call to
 * getResourceManager loads the resource bundle with base name
 * AGI.Foundation.Geometry.Shapes.CoreLocalization and keeps it in a static field. Every string
 * getter goes through that method and asks the cached bundle for the key spelled like the getter's
 * own name without its get prefix. A static Locale can be stored and read through the culture
 * pair.
 */
package agi.foundation.geometry.shapes;

import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.ResourceBundleHelper;
import agi.foundation.compatibility.annotations.Internal;

import java.util.Locale;
import java.util.ResourceBundle;

@Internal
public class CoreLocalization
{
	/**
	 * Holds no state. Every other member is static, so callers use the class directly and an
	 * instance adds nothing.
	 */
	@Internal
	public CoreLocalization()
	{
	}

	/**
	 * Cached bundle shared by every getter in this class. It is null until the first
	 * getResourceManager call loads it, and is then reused for the life of the class.
	 */
	private static ResourceBundle resourceMan;

	/**
	 * Loads on demand rather than when the class is loaded. The cost of finding the bundle, and
	 * any failure to find it, arrives with the first getter call.
	 */
	@Internal
	public static ResourceBundle getResourceManager()
	{
		// The load runs only when nothing has been cached yet. Later calls skip straight to the
		// return.
		if (ObjectHelper.referenceEquals(resourceMan, null))
		{
			// The base name is dotted and package-qualified. Whatever ResourceBundleHelper does
			// when it cannot resolve the name reaches the caller of whichever getter triggered the
			// first load.
			resourceMan = ResourceBundleHelper.getBundle("AGI.Foundation.Geometry.Shapes.CoreLocalization");
		}

		return resourceMan;
	}

	/**
	 * Locale kept as static state shared by all callers. It stays null until setCulture is called.
	 */
	private static Locale resourceCulture;

	@Internal
	public static Locale getCulture()
	{
		return resourceCulture;
	}

	/**
	 * Replaces the one stored Locale for every caller of this class. Passing null returns it to
	 * its initial unset state.
	 */
	@Internal
	public static void setCulture(Locale value)
	{
		resourceCulture = value;
	}

	/**
	 * Every getter repeats this pattern: fetch the cached bundle, then call getString with a key
	 * equal to the method name minus get. For example, getClockAnglesBetweenNeg2PiAnd2Pi reads the
	 * key ClockAnglesBetweenNeg2PiAnd2Pi. ResourceBundle.getString throws MissingResourceException
	 * when the key is absent, so renaming a key here must be matched in the bundle.
	 */
	@Internal
	public static String getClockAnglesBetweenNeg2PiAnd2Pi()
	{
		return getResourceManager().getString("ClockAnglesBetweenNeg2PiAnd2Pi");
	}

	@Internal
	public static String getCurveInterpolationRequiresMapping()
	{
		return getResourceManager().getString("CurveInterpolationRequiresMapping");
	}

	@Internal
	public static String getCurveNotConnected()
	{
		return getResourceManager().getString("CurveNotConnected");
	}

	@Internal
	public static String getCustomSensorPatternProjectionNotSupported()
	{
		return getResourceManager().getString("CustomSensorPatternProjectionNotSupported");
	}

	@Internal
	public static String getDirectionCollectionCannotBeNullOrSmall()
	{
		return getResourceManager().getString("DirectionCollectionCannotBeNullOrSmall");
	}

	@Internal
	public static String getDuplicatePatternPoints()
	{
		return getResourceManager().getString("DuplicatePatternPoints");
	}

	@Internal
	public static String getEllipsoidConeIntersectionCheckFailed()
	{
		return getResourceManager().getString("EllipsoidConeIntersectionCheckFailed");
	}

	@Internal
	public static String getGeodesicIsNotUnique()
	{
		return getResourceManager().getString("GeodesicIsNotUnique");
	}

	@Internal
	public static String getGranularityMustBePositive()
	{
		return getResourceManager().getString("GranularityMustBePositive");
	}

	/**
	 * This half-angle getter and the next three each read a distinct key. Each range condition
	 * therefore has its own entry in the bundle.
	 */
	@Internal
	public static String getHalfAngleBetweenZeroAndPi()
	{
		return getResourceManager().getString("HalfAngleBetweenZeroAndPi");
	}

	@Internal
	public static String getHalfAngleBetweenZeroAndPiOver2()
	{
		return getResourceManager().getString("HalfAngleBetweenZeroAndPiOver2");
	}

	@Internal
	public static String getHalfAngleNonNegativeAndLessThanPiOver2()
	{
		return getResourceManager().getString("HalfAngleNonNegativeAndLessThanPiOver2");
	}

	@Internal
	public static String getHalfAnglesBetweenZeroAndPi()
	{
		return getResourceManager().getString("HalfAnglesBetweenZeroAndPi");
	}

	@Internal
	public static String getHolesCannotContainHoles()
	{
		return getResourceManager().getString("HolesCannotContainHoles");
	}

	@Internal
	public static String getIdenticalContiguousSensorPoints()
	{
		return getResourceManager().getString("IdenticalContiguousSensorPoints");
	}

	@Internal
	public static String getIncorrectMapCoordinateType()
	{
		return getResourceManager().getString("IncorrectMapCoordinateType");
	}

	@Internal
	public static String getIncorrectMapping()
	{
		return getResourceManager().getString("IncorrectMapping");
	}

	@Internal
	public static String getInnerHalfAngleMustBeLessThanOuter()
	{
		return getResourceManager().getString("InnerHalfAngleMustBeLessThanOuter");
	}

	@Internal
	public static String getIntersectionDoesNotExist()
	{
		return getResourceManager().getString("IntersectionDoesNotExist");
	}

	@Internal
	public static String getIntersectionIsNotFromInside()
	{
		return getResourceManager().getString("IntersectionIsNotFromInside");
	}

	@Internal
	public static String getIntersectionIsNotFromOutside()
	{
		return getResourceManager().getString("IntersectionIsNotFromOutside");
	}

	@Internal
	public static String getInvalidArcLength()
	{
		return getResourceManager().getString("InvalidArcLength");
	}

	@Internal
	public static String getLinesIntersectOrOverlap()
	{
		return getResourceManager().getString("LinesIntersectOrOverlap");
	}

	@Internal
	public static String getMappingNotSupported()
	{
		return getResourceManager().getString("MappingNotSupported");
	}

	@Internal
	public static String getMinimumClockAngleLessThanMaximum()
	{
		return getResourceManager().getString("MinimumClockAngleLessThanMaximum");
	}

	@Internal
	public static String getOneCurveRequired()
	{
		return getResourceManager().getString("OneCurveRequired");
	}

	@Internal
	public static String getOppositeContiguousSensorPoints()
	{
		return getResourceManager().getString("OppositeContiguousSensorPoints");
	}

	@Internal
	public static String getPositionsNearCenterNotSupported()
	{
		return getResourceManager().getString("PositionsNearCenterNotSupported");
	}

	@Internal
	public static String getRadiusMustBeGreaterThanZero()
	{
		return getResourceManager().getString("RadiusMustBeGreaterThanZero");
	}

	@Internal
	public static String getScaleneEllipsoidNotModelled()
	{
		return getResourceManager().getString("ScaleneEllipsoidNotModelled");
	}

	@Internal
	public static String getSensorBoundaryHasInsufficientCrossings()
	{
		return getResourceManager().getString("SensorBoundaryHasInsufficientCrossings");
	}

	@Internal
	public static String getSpheroidIsReadOnly()
	{
		return getResourceManager().getString("SpheroidIsReadOnly");
	}

	@Internal
	public static String getTooFewNodesForCurve()
	{
		return getResourceManager().getString("TooFewNodesForCurve");
	}

	@Internal
	public static String getTooFewPatternPoints()
	{
		return getResourceManager().getString("TooFewPatternPoints");
	}

	@Internal
	public static String getTooManyIterations()
	{
		// Last of the lookups. Each call asks the bundle again, because this class keeps no copy
		// of any returned string.
		return getResourceManager().getString("TooManyIterations");
	}
}
