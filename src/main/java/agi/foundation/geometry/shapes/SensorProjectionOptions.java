package agi.foundation.geometry.shapes;

import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;

// Sensor projection options.
/** 
 * Provides control over the options used to compute the projection of a sensor on the surface of an ellipsoid.   
 */
public class SensorProjectionOptions extends DefinitionalObject {
	/** 
	 * Initializes a new instance of the SensorProjectionOptions class. 
	 * By default, the SpaceProjection is SensorSpaceProjection.PROJECT_TO_RADIUS, and SpaceProjectionDistance is set to zero. This type of projection uses the radius
	 * of the ellipsoid.
	 */
	public SensorProjectionOptions() { }

	/**
	 * Initializes a new instance of the SensorProjectionOptions class. 
	 * @param spaceProjectionType 
	 *        The type of projection that is used for regions of the sensor projection that are not on the surface. 
	 * @param spaceProjectionRadius
	 *        If spaceProjectionType is set to SensorSpaceProjection.PROJECT_TO_PLANE, the distance of the plane used for the projection.
	 */
	public SensorProjectionOptions(@Nonnull SensorSpaceProjection spaceProjectionType, double spaceProjectionRadius) {
		// Goes through the setters, so the frozen check applies here too.
		setSpaceProjectionType(spaceProjectionType);
		setSpaceProjectionDistance(spaceProjectionRadius);
	}

	/**
	 * Initializes a new instance of the SensorProjectionOptions class using the copy context.
	 * Used in Clone to complete the cloning of a derived type.
	 * @param toCopy
	 *        Object to be copied.
	 * @param context
	 *        The context needed to correctly copy the instance.
	 */
	protected SensorProjectionOptions(@Nonnull SensorProjectionOptions toCopy, @Nonnull CopyContext context) {
		// Both fields are an enum constant and a double, so direct assignment gives an independent
		// copy without the frozen check.
		super(toCopy, context);
		m_spaceProjectionType = toCopy.m_spaceProjectionType;
		m_spaceProjectionDistance = toCopy.m_spaceProjectionDistance;
	}

	/**
	 * Creates a new instance of SensorProjectionOptions that is a copy of this instance.
	 * @param context
	 *        The context needed to correctly copy the instance.
	 * @return A new instance of SensorProjectionOptions.
	 */
	@Override
	public Object clone(CopyContext context) {
		// Always builds the base type, so a derived class must override clone or its copies will
		// fail the exact-class definition check.
		return new SensorProjectionOptions(this, context);
	}

	/**
	 * Determines whether the definition of this SensorProjectionOptions is identical to the definition of another SensorProjectionOptions object.
	 * @param obj
	 *        Instance of a SensorProjectionOptions to compare for definition equality.
	 * @return
	 * 		<see langword="true"/> if the definition of this SensorProjectionOptions is identical to the definition of obj; otherwise, <see langword="false"/>.
	 */
	@Override protected final boolean checkForSameDefinition(DefinitionalObject obj) {
		// Null or a non-options object gives false. The final call resolves to the overridable
		// overload, letting derived types add their own comparisons.
		SensorProjectionOptions that = obj instanceof SensorProjectionOptions ? (SensorProjectionOptions) obj : null;
		return (that != null
				&& areSameDefinition(m_spaceProjectionType, that.m_spaceProjectionType)
				&& areSameDefinition(m_spaceProjectionDistance, that.m_spaceProjectionDistance)
				&& checkForSameDefinition(that));
	}

	/**
	 * Determines whether the definition of this SensorProjectionOptions is identical to the definition of another SensorProjectionOptions.
	 * When overriding the CheckForSameDefinition method in a derived class, subsequent derived classes are 
	 * likely to need to override this method as well.
	 * To fully compare for definition equality, derived classes should call the <see cref="SensorProjectionOptions.CheckForSameDefinition(SensorProjectionOptions)"/> 
	 * method in the implementation of that method.
	 * By calling the base class implementation, equality is checked for all classes in the inheritance hierarchy that are part of a derived type's definition. 
	 * This is achieved because classes in the derived type's class hierarchy are likely to have overridden the CheckForSameDefinition(SensorProjectionOptions) 
	 * method and called their base class implementation.
	 * @param that
	 *		Instance to compare for definition equality.
	 * @return 
	 * 		<see langword="true"/> if the definition of this is identical to the definition of that; otherwise, <see langword="false"/>.
	 */
	protected boolean checkForSameDefinition(SensorProjectionOptions that) {
		// An exact class match is required, so a derived instance never equals a base one unless
		// the derived type overrides this.
		return that != null && that.getClass() == SensorProjectionOptions.class;
	}

	/**
	 * Gets the hash code of the object considering only the properties that participate in definitional equality checks.
	 * @return A hash code for the current instance.
	 */
	@Override
	protected int computeCurrentDefinitionHashCode() {
		// Must combine the same fields that checkForSameDefinition compares, so that equal
		// definitions hash alike. The leading constant seeds the hash for this type.
		return HashCode.combine(
				1821111438,
				super.computeCurrentDefinitionHashCode(),
				DefinitionalObject.getDefinitionHashCode(m_spaceProjectionType),
				getDefinitionHashCode(m_spaceProjectionDistance));
	}

	/**
	 * Gets or sets the type of projection that is used for regions of the sensor projection that are not on the surface, in space.
	 * If the enumeration is SensorSpaceProjection.PROJECT_TO_RADIUS, the regions are projected to the radius of the ellipsoid. 
	 * SpaceProjectionDistance has no meaning if SpaceProjectionType is set to SensorSpaceProjection.PROJECT_TO_RADIUS. 
	 * If the enumeration is SensorSpaceProjection.PROJECT_TO_PLANE, the regions are projected to the plane located at SpaceProjectionDistance from the center of 
	 * the ellipsoid.
	 */
	@Nonnull 
	public final SensorSpaceProjection getSpaceProjectionType() {
		return m_spaceProjectionType;
	}

	public final void setSpaceProjectionType(@Nonnull SensorSpaceProjection value) {
		// Fails once the object is frozen.
		throwIfFrozen();
		m_spaceProjectionType = value;
	}

	@Nonnull 
	private SensorSpaceProjection m_spaceProjectionType = SensorSpaceProjection.getDefault();

	/**
	 * Gets or sets the distance of the plane used for the projection. 
	 * This value is used only if property SpaceProjectionType is set to SensorSpaceProjection.PROJECT_TO_PLANE.
	 */
	public final double getSpaceProjectionDistance() {
		return m_spaceProjectionDistance;
	}

	public final void setSpaceProjectionDistance(double value) {
		throwIfFrozen();
		m_spaceProjectionDistance = value;
	}

	/**
	 * Zero by default and not validated; negative values are accepted.
	 */
	private double m_spaceProjectionDistance;
}
