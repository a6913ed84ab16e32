package agi.foundation.numericalmethods;

import agi.foundation.ComponentLibrary;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.infrastructure.IThreadAware;

import javax.annotation.Nonnull;

/**
 * Controls the behavior of a variable in the solver.
 * The definition of this object is frozen the first time the
 * object gets used.  After that point, properties can only be
 * changed if the object instance is new.  Otherwise an
 * InvalidOperationException is thrown.  If you need to change
 * a frozen instance, you can clone it and then you will get an
 * instance you can change. Clone can be done by calling
 * <code>clone</code> or <code>ICloneWithContext.Clone</code>.
 */
public class SolverVariableSettings extends DefinitionalObject implements IThreadAware
{
    /**
     * All five fields form the definition: they take part in comparison and hashing, and their
     * setters reject changes once the object is frozen.
     */
    private SolverVariableScaling m_scaling;
    private String m_name;
    private double m_variableTolerance;
    private double m_maximumStep;
    private double m_initialValue;

    /**
     * Initializes a new instance
     */
    public SolverVariableSettings(final double maximumStep)
    {
        // Initial value and variable tolerance default to 0, scaling to none and the name to null.
        this(maximumStep, 0.0, 0.0);
    }

    /**
     * Initializes a new instance
     */
    public SolverVariableSettings(final double maximumStep, final double initialValue)
    {
        this(maximumStep, initialValue, 0.0);
    }

    /**
     * Initializes a new instance
     */
    public SolverVariableSettings(final double maximumStep, final double initialValue, final double variableTolerance)
    {
        // Defaults to no scaling.
        this(maximumStep, initialValue, variableTolerance, new NoScalingOnVariable());
    }

    /**
     * Initializes a new instance
     */
    public SolverVariableSettings(final double maximumStep, final double initialValue, final double variableTolerance, final SolverVariableScaling scaling)
    {
        this(maximumStep, initialValue, variableTolerance, scaling, null);
    }

    /**
     * Initializes a new instance
     */
    public SolverVariableSettings(final double maximumStep, final double initialValue, final double variableTolerance, final SolverVariableScaling scaling, final String name)
    {
        ComponentLibrary.getCore().validateLicense();
        // Values are stored as given, with no range checks; a zero or negative step or tolerance
        // is accepted unchanged.
        m_maximumStep = maximumStep;
        m_initialValue = initialValue;
        m_variableTolerance = variableTolerance;
        m_scaling = scaling;
        m_name = name;
    }

    protected SolverVariableSettings(@Nonnull SolverVariableSettings existingInstance, @Nonnull CopyContext context)
    {
        super(existingInstance, context);

        m_maximumStep = existingInstance.m_maximumStep;
        m_initialValue = existingInstance.m_initialValue;
        m_variableTolerance = existingInstance.m_variableTolerance;
        m_name = existingInstance.m_name;
        // The scaling goes through the context rather than being copied here, so the context
        // decides which instance the copy refers to.
        m_scaling = context.updateReference(existingInstance.m_scaling);
    }

    @Override
    public Object clone(CopyContext context)
    {
        return new SolverVariableSettings(this, context);
    }

    /**
     * Final so that the field comparison always runs. Subclasses add their own checks by
     * overriding the overload that takes SolverVariableSettings.
     */
    @Override
    protected final boolean checkForSameDefinition(final DefinitionalObject obj)
    {
        SolverVariableSettings settings = obj instanceof SolverVariableSettings ? (SolverVariableSettings)obj : null;
        // The last term calls the typed overload, which here passes only for exactly this class,
        // so a subclass instance never matches a base instance.
        return settings != null
                && areSameDefinition(m_initialValue, settings.m_initialValue)
                && areSameDefinition(m_maximumStep, settings.m_maximumStep)
                && areSameDefinition(m_variableTolerance, settings.m_variableTolerance)
                && areSameDefinition(m_scaling, settings.m_scaling)
                && areSameDefinition(m_name, settings.m_name)
                && checkForSameDefinition(settings);
    }

    /**
     * Compares this object to the one specified to see if they have the same definition
     * @param other variable setting
     * @return <code>true</code> if the object is the same definition, otherwise <code>false</code>
     */
    protected boolean checkForSameDefinition(final SolverVariableSettings other)
    {
        // A subclass with extra fields overrides this to compare them; the exact-class test stops
        // a base instance from matching a subclass instance.
        return other != null && other.getClass() == SolverVariableSettings.class;
    }

    /**
     * Computes a hash code based on the current definition of this object.
     */
    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        // This seed differs from the one in the constraint settings, so the two types combine
        // their hashes from different starting values.
        final int val = 7778999;
        return HashCode.combine(val, super.computeCurrentDefinitionHashCode(), getDefinitionHashCode(m_initialValue), getDefinitionHashCode(m_maximumStep), getDefinitionHashCode(m_variableTolerance), getDefinitionHashCode(m_scaling), getDefinitionHashCode(m_name));
    }

    @Override
    public void enumerateDependencies(final DependencyEnumerator enumerator)
    {
        super.enumerateDependencies(enumerator);
        // The scaling is part of the definition, so it is reported as a dependency.
        enumerator.enumerateAnyObject(this.m_scaling);
    }

    @Override
    public boolean getIsThreadSafe()
    {
        // Reported as not thread-safe, so thread-aware callers should use a separate copy on each
        // thread.
        return false;
    }

    /**
     * Gets an initial value for the variable.
     * @return the variable's initial value
     */
    public final double getInitialValue()
    {
        return m_initialValue;
    }

    /**
     * Sets an initial value for the variable.
     */
    public final void setInitialValue(double value)
    {
        // Throws once the definition is frozen; the same rule applies to every setter here. To
        // change a frozen instance, clone it and modify the clone.
        throwIfFrozen();
        m_initialValue = value;
    }

    /**
     * Gets the maximum step that will be taken on this variable
     * @return the maximum step
     */
    public final double getMaximumStep()
    {
        return m_maximumStep;
    }

    /**
     * Sets the maximum step that will be taken on this variable
     */
    public final void setMaximumStep(double value)
    {
        throwIfFrozen();
        m_maximumStep = value;
    }

    /**
     * Gets the tolerance level of the variable after it changes
     * @return the variable's tolerance
     */
    public final double getVariableTolerance()
    {
        return m_variableTolerance;
    }

    /**
     * Sets the tolerance level of the variable after it changes
     */
    public final void setVariableTolerance(double value)
    {
        throwIfFrozen();
        m_variableTolerance = value;
    }

    /**
     * Gets the scaling function to be used on the variable
     * @return the scaling function
     */
    public final SolverVariableScaling getScaling()
    {
        return m_scaling;
    }

    /**
     * Sets the scaling function to be used on the variable
     */
    public final void setScaling(SolverVariableScaling value)
    {
        throwIfFrozen();
        m_scaling = value;
    }

    /**
     * Gets a human-readable name of the variable
     */
    public final String getName()
    {
        return m_name;
    }

    /**
     * Sets a human-readable name of the variable
     */
    public final void setName(String value)
    {
        throwIfFrozen();
        m_name = value;
    }
}
