package agi.foundation.geometry;

import agi.foundation.ComponentLibrary;
import agi.foundation.Evaluator;
import agi.foundation.EvaluatorGroup;
import agi.foundation.IServiceProvider;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.infrastructure.ServiceHelper;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Provides access to an implementation of an evaluator that computes subdivisions along an associated link.
 */
public abstract class LinkSubdivision extends DefinitionalObject implements IServiceProvider, ILinkSubdivisionService {
    /**
     * Initializes a new instance of the {@link LinkSubdivision} class.
     */
    protected LinkSubdivision() {
        // The license is checked only on fresh construction. Copies skip it because every original
        // was itself first built through this constructor.
        ComponentLibrary.getCommunications().validateLicense();
    }

    /**
     * Initializes a new instance of the {@link LinkSubdivision} class.
     *
     * @param linkSubdivision The <see cref="LinkSubdivision"/> instance to be copied.
     * @param context The object that indicates the context of this copy.
     */
    protected LinkSubdivision(@Nonnull LinkSubdivision linkSubdivision, @Nonnull CopyContext context) {
        super(linkSubdivision, context);
    }

    /**
     * Performs type specific definition comparison logic to determine if
     * the two objects represent the same definition for potentially optimization
     * purposes.
     *
     * @param other The other object to compare.
     * @return boolean True if the two objects represent the same definition, false otherwise.
     * Returns true if both objects are the same instance, or if both are fully defined objects with the
     * same definitional values.
     */
    @Override
    protected final boolean checkForSameDefinition(DefinitionalObject other) {
        // Objects that are not a LinkSubdivision are never the same definition. Otherwise the
        // comparison goes to the typed overload that subclasses implement.
        LinkSubdivision linkSubdivision = other instanceof LinkSubdivision ? (LinkSubdivision) other : null;
        return linkSubdivision != null && checkForSameDefinition(linkSubdivision);
    }

    /**
     * Must be overridden by derived classes to perform specific type logic in order to compare for objects
     * definitions.
     *
     * @param linkSubdivision The object to compare to.
     * @return
     * boolean True if this and the object represent the same definition give specific definition details, false otherwise.
     */
    protected abstract boolean checkForSameDefinition(LinkSubdivision linkSubdivision);

    /**
     * Gets the hash code that includes the current definition-based values.
     * Each class contributes data to represent the state of the definition that
     * will be used for hashing to help make a strong comparison.
     * Combine these hash codes using {@link HashCode}.
     *
     * @return the hash code that includes the current definition-based values
     */
    @Override
    protected int computeCurrentDefinitionHashCode() {
        // A fixed constant is mixed with the base hash so this class level contributes to the
        // definition hash. Subclasses should combine their own definitional values with this
        // result.
        return HashCode.combine(6872, super.computeCurrentDefinitionHashCode());
    }

    /**
     * Gets the requested service if exposed on this object.
     *
     * @param serviceType The type of service requested.
     * @return The service or null if nothing was found.
     */
    @Override
    @Nullable
    public Object getService(@Nonnull Class<?> serviceType) {
        // The lookup runs against this object, so ILinkSubdivisionService is found because this
        // class implements it. Null is returned for unsupported types.
        return ServiceHelper.locateService(serviceType, this);
    }

    /**
     * Redeclared abstract so every concrete subclass must supply the evaluator.
     */
    @Override
    public abstract Evaluator<List<Double>> getLinkSubdivisionEvaluator(EvaluatorGroup group, IServiceProvider linkData);
}
