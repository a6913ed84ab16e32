package agi.foundation.geometry.shapes;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IServiceProvider;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.infrastructure.ServiceHelper;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Represents a sensor field of view that can be evaluated to a
 * SensorFieldOfView.
 */
public abstract class DynamicSensorFieldOfView extends DefinitionalObject implements IServiceProvider {
    
    /**
     * Initializes a new instance.
     */
    protected DynamicSensorFieldOfView()
    {
    }
    
    /**
     * Initializes a new instance based on an existing instance.
     * 
     * @param copyFrom The instance from which to copy values.
     * @param context The context to use to perform the copy.
     */
    protected DynamicSensorFieldOfView(@Nonnull DynamicSensorFieldOfView copyFrom, @Nonnull CopyContext context)
    {
        // All copying is left to the base class; this type has no fields of its own.
        super(copyFrom, context);
    }
    
    /**
     * Determines whether the specified object is of the same definition as
     * this instance. If two objects are of the same definition, they represent
     * the same thing, but otherwise distinct. This method is intended to be the
     * same as <see cref="Object.Equals" />, but without an implementation of
     * <see cref="Object.GetHashCode" />. This method and
     * <see cref="CheckForSameDefinition" /> must be consistent with the hash
     * code returned by <see cref="ComputeCurrentDefinitionHashCode" />.
     * 
     * @param obj The object to compare to the current instance.
     * @return true if other and this instance are of the same definition; otherwise, false.
     */
    @Override
    protected final boolean checkForSameDefinition(DefinitionalObject obj)
    {
        // This bridges the base-class check to the typed abstract overload. Any object of another
        // type compares as different.
        DynamicSensorFieldOfView that = obj instanceof DynamicSensorFieldOfView ? (DynamicSensorFieldOfView)obj : null;
        return that != null && checkForSameDefinition(that);
    }
    
    /**
     * Determines whether the specified object is of the same definition as
     * the current instance. This method is intended to be the same as
     * <see cref="Object.Equals" />, but without an implementation of
     * <see cref="Object.GetHashCode" />. This method and
     * <see cref="CheckForSameDefinition" /> must be consistent with the hash
     * code returned by <see cref="ComputeCurrentDefinitionHashCode" />.
     * 
     * @param other The other definition to compare.
     * @return true if other and this instance are of the same definition; otherwise, false.
     */
    protected abstract boolean checkForSameDefinition(DynamicSensorFieldOfView other);
    
    /**
     * Computes a hash code that is consistent with <see cref="CheckForSameDefinition" />.
     * This method must be consistent with <see cref="CheckForSameDefinition" />.
     * Override this method if this base does not expose sufficiently complete
     * functionality.
     * 
     * @return A hash code that is consistent with <see cref="CheckForSameDefinition" />
     */
    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        // The constant seed is combined with the base hash. Subclasses that compare more state in
        // checkForSameDefinition must also override this, so that equal definitions keep equal
        // hashes.
        return HashCode.combine(234897512, super.computeCurrentDefinitionHashCode());
    }
    
    /**
     * Gets an object that provides access to the services supported by this object 
     * 
     * @param service The service type
     * @return The service requested or null if the service is not supported
     */
    @Override
    @Nullable
    public Object getService(@Nonnull Class<?> service) {
    
        // Check for services that exist on this object
        if (service == IDynamicFieldOfViewService.class) {
            // A new service object is returned on each request. It holds a reference to this
            // instance, not a copy of it.
            return new DynamicFieldOfViewService(this);
        }
    
        // Check for any services that the instance provides
        return ServiceHelper.locateService(service, this);
    }
    
    /**
     * Creates an optimized evaluator for the current DynamicSensorFieldOfView instance.
     * @see #getEvaluator(EvaluatorGroup)
     * 
     * @return Evaluator for the current DynamicSensorFieldOfView.
     */
    @Nonnull
    public final DynamicSensorFieldOfViewEvaluator getEvaluator() {
    
        // This delegates to the group-taking overload, with the evaluator created and optimized
        // through its own group.
        return EvaluatorGroup.<DynamicSensorFieldOfViewEvaluator>getOptimized(new EvaluatorGroup.Callback0<DynamicSensorFieldOfViewEvaluator>() {
        @Override
        public DynamicSensorFieldOfViewEvaluator invoke(EvaluatorGroup evaluatorGroup) {
        
            return getEvaluator(evaluatorGroup);
        }
    });
    }
    
    /**
     * Creates an evaluator for the current DynamicSensorFieldOfView instance.
     * 
     * @param evaluatorGroup The group in which to create the evaluator.
     * @return The evaluator for the DynamicSensorFieldOfView
     */
    @Nonnull
    public abstract DynamicSensorFieldOfViewEvaluator getEvaluator(@Nonnull EvaluatorGroup evaluatorGroup);
    
    /**
     * Gets a representative SensorFieldOfView object for this
     * <see cref="DynamicSensorFieldOfView" />.
     * 
     * @return A SensorFieldOfView that represents this object.
     */
    public abstract SensorFieldOfView getRepresentativeFieldOfView();
    
    /**
     * This service exposes the field of view it was created from. The value is set once in the
     * constructor and never changed.
     */
    private static final class DynamicFieldOfViewService implements IDynamicFieldOfViewService
    {
        private DynamicSensorFieldOfView fieldOfViewVolume;
    
        public DynamicFieldOfViewService(DynamicSensorFieldOfView dynamicSensorFieldOfView) {
        
            setFieldOfViewVolume(dynamicSensorFieldOfView);
        }
        @Override
        public final DynamicSensorFieldOfView getFieldOfViewVolume() {
        
            return fieldOfViewVolume;
        }
        private final void setFieldOfViewVolume(DynamicSensorFieldOfView value) {
        
            fieldOfViewVolume = value;
        }
    } 
}
