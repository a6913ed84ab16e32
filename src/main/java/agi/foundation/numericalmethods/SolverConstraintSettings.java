package agi.foundation.numericalmethods;

import agi.foundation.ComponentLibrary;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.infrastructure.IThreadAware;

import javax.annotation.Nonnull;

/**
 * Controls the behavior of a constraint in the solver.
 * The definition of this object is frozen the first time the
 * object gets used.  After that point, properties can only be
 * changed if the object instance is new.  Otherwise an
 * InvalidOperationException is thrown.  If you need to change
 * a frozen instance, you can clone it and then you will get an
 * instance you can change. Clone can be done by calling
 * <code>clone</code> or <code>ICloneWithContext.Clone</code>.
 */
public class SolverConstraintSettings extends DefinitionalObject implements IThreadAware
{
    /**
     * All four fields form the definition: they take part in comparison and hashing, and their
     * setters reject changes once the object is frozen.
     */
    private double m_desiredValue;
    private double m_tolerance;
    private SolverConstraintScaling m_scaling;
    private String m_name;

    /**
     * Initializes a new instance
     */
    public SolverConstraintSettings(final double desiredValue, final double tolerance)
    {
        // Defaults to no scaling and a null name.
        this(desiredValue, tolerance, new NoScalingOnConstraint());
    }

    /**
     * Initializes a new instance
     */
    public SolverConstraintSettings(final double desiredValue, final double tolerance, final SolverConstraintScaling scaling)
    {
        this(desiredValue, tolerance, scaling, null);
    }

    /**
     * Initializes a new instance
     */
    public SolverConstraintSettings(final double desiredValue, final double tolerance, final SolverConstraintScaling scaling, final String name)
    {
        // Values are stored as given, with no range checks.
        ComponentLibrary.getCore().validateLicense();
        m_desiredValue = desiredValue;
        m_tolerance = tolerance;
        m_scaling = scaling;
        m_name = name;
    }

    protected SolverConstraintSettings(@Nonnull SolverConstraintSettings existingInstance, @Nonnull CopyContext context)
    {
        super(existingInstance, context);

        m_tolerance = existingInstance.m_tolerance;
        m_desiredValue = existingInstance.m_desiredValue;
        m_name = existingInstance.m_name;
        // The scaling goes through the context rather than being copied here, so the context
        // decides which instance the copy refers to.
        m_scaling = context.updateReference(existingInstance.m_scaling);
    }

    @Override
    public Object clone(CopyContext context)
    {
        return new SolverConstraintSettings(this, context);
    }

    /**
     * Final so that the field comparison always runs. Subclasses add their own checks by
     * overriding the overload that takes SolverConstraintSettings.
     */
    @Override
    protected final boolean checkForSameDefinition(final DefinitionalObject obj)
    {
        SolverConstraintSettings settings = obj instanceof SolverConstraintSettings ? (SolverConstraintSettings)obj : null;
        // The last term calls the typed overload, which here passes only for exactly this class,
        // so a subclass instance never matches a base instance.
        return settings != null
               &&areSameDefinition(m_desiredValue, settings.m_desiredValue)
               && areSameDefinition(m_tolerance, settings.m_tolerance)
               && areSameDefinition(m_scaling, settings.m_scaling)
               && areSameDefinition(m_name, settings.m_name)
               && checkForSameDefinition(settings);
    }

    /**
     * Compares this object to the one specified to see if they have the same definition
     * @param other constraint setting
     * @return <code>true</code> if the object is the same definition, otherwise <code>false</code>
     */
    protected boolean checkForSameDefinition(final SolverConstraintSettings other)
    {
        // A subclass with extra fields overrides this to compare them; the exact-class test stops
        // a base instance from matching a subclass instance.
        return other != null && other.getClass() == SolverConstraintSettings.class;
    }

    /**
     * Computes a hash code based on the current definition of this object.
     */
    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        // This seed differs from the one in the variable settings, so the two types combine their
        // hashes from different starting values.
        final int val = 8888999;
        return HashCode.combine(val, super.computeCurrentDefinitionHashCode(), getDefinitionHashCode(m_desiredValue), getDefinitionHashCode(m_tolerance), getDefinitionHashCode(m_scaling), getDefinitionHashCode(m_name));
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
     * Gets the desired final value of the constraint
     * @return the desired value
     */
    public final double getDesiredValue()
    {
        return m_desiredValue;
    }

    /**
     * Sets the desired final value of the constraint
     */
    public final void setDesiredValue(double value)
    {
        // Throws once the definition is frozen; to change a frozen instance, clone it and modify
        // the clone.
        throwIfFrozen();
        m_desiredValue = value;
    }

    /**
     * Gets the tolerance within which the value of the constraint is considered converged.
     * @return the tolerance value
     */
    public final double getTolerance()
    {
        return m_tolerance;
    }

    /**
     * Sets the tolerance within which the value of the constraint is considered converged.
     */
    public final void setTolerance(double value)
    {
        throwIfFrozen();
        m_tolerance = value;
    }

    /**
     * Gets the scaling function to be used for this constraint.
     * @return the scaling function
     */
    public final SolverConstraintScaling getScaling()
    {
        return m_scaling;
    }

    /**
     * Sets the scaling function to be used for this constraint.
     */
    public final void setScaling(SolverConstraintScaling value)
    {
        throwIfFrozen();
        m_scaling = value;
    }

    /**
     * Gets a name for the constraint.
     * @return the name
     */
    public final String getName()
    {
        return m_name;
    }

    /**
     * Sets a name for the constraint.
     */
    public final void setName(String value)
    {
        throwIfFrozen();
        m_name = value;
    }
}
