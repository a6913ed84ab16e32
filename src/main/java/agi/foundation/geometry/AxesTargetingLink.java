package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IServiceProvider;
import agi.foundation.Localization;
import agi.foundation.PropertyInvalidException;
import agi.foundation.UnsupportedCaseException;
import agi.foundation.access.LinkHelper;
import agi.foundation.access.LinkRole;
import agi.foundation.coordinates.AxisIndicator;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;

/** 
 An axes defined by a link. The Z-axis points along either the {@link #getLink() link}'s vector, or its negative. The X-axis is in the same plane as the vector specified by the {@link #getReference() reference} and the Z-axis, and is perpendicular to the Z-axis. The Y-axes is perpendicular to the X- and Z-axes such that the coordinate system is right-handed.
 */
public class AxesTargetingLink extends Axes {
    /**
     * Initializes a new instance of the AxesTargetingLink class.
     */
    public AxesTargetingLink() {
    }

    /**
     * Initializes a new instance of the AxesTargetingLink class.
     * @param link The {@link #m_link Link}.
     * @param observer The {@link #m_observer Observer}.
     * @param reference The {@link #m_reference Reference}.
     */
    public AxesTargetingLink(IServiceProvider link, @Nonnull LinkRole observer, Vector reference) {
        // Nothing is checked here. Link and reference are validated only in getEvaluator.
        this.m_link = link;
        this.m_reference = reference;
        this.m_observer = observer;
    }

    /**
     * Initializes a new instance of the AxesTargetingLink class.
     * @param sourceObject The instance to copy.
     * @param context The context provides a way to transform references.
     */
    protected AxesTargetingLink(@Nonnull AxesTargetingLink sourceObject, @Nonnull CopyContext context) {
        super(sourceObject, context);

        // Link and reference go through the copy context so they can be remapped. The observer is
        // an enum value and is assigned directly.
        m_link = context.updateReference(sourceObject.m_link);
        m_observer = sourceObject.m_observer;
        m_reference = context.updateReference(sourceObject.m_reference);
    }

    @Override
    public Object clone(CopyContext context) {
        return new AxesTargetingLink(this, context);
    }

    /**
     * Determines whether this instance and a specified object, which must also be an object of the same type, have the same definition.
     * @param axes The instance to compare to this object.
     * @return True if the object has the same definition; False, otherwise.
     */
    @Override
    protected final boolean checkForSameDefinition(Axes axes) {
        // Definitions match when link, reference and observer all match and the typed overload
        // also agrees. That overload requires the exact class, so a subclass must override it to
        // match.
        AxesTargetingLink target = axes instanceof AxesTargetingLink ? (AxesTargetingLink)axes : null;
        return target != null
                && areSameDefinition(m_link, target.m_link)
                && areSameDefinition(m_reference, target.m_reference)
                && areSameDefinition(m_observer, target.m_observer)
                && checkForSameDefinition(target);
    }

    /**
     * Determines whether this instance and a specified <tt>AxesTargetingLink</tt> object have the same definition.
     * This method is called after the references are compared.
     * This method is called from the implementation of {@link #checkForSameDefinition(Axes)}.
     * @param target The <tt>AxesTargetingLink</tt> to compare to this instance.
     * @return True if this instance and the compared object have the same definition.
     * @see #checkForSameDefinition(Axes)
     */
    protected boolean checkForSameDefinition(AxesTargetingLink target) {
        return target != null && target.getClass() == AxesTargetingLink.class;
    }

    /**
     * Gets the hash code for the current definition of the object. The hash code uniquely identifies the definition of the object.
     * If two objects have the same definition (i.e., {@link #checkForSameDefinition checkForSameDefinition} returns true), they must have the same hash code.
     * To compute this value, only the definition of the object should be used. Properties which do not impact the definition should be omitted from this computation.
     * This method is called from the implementation of {@link #getDefinitionHashCode()}.
     * @return The computed hash code.
     * @see #getDefinitionHashCode()
     * @see #checkForSameDefinition(Axes)
     */
    @Override
    protected int computeCurrentDefinitionHashCode() {
        // Hashes the same three fields that checkForSameDefinition compares.
        final int basis = 43734410;
        return HashCode.combine(basis,
                super.computeCurrentDefinitionHashCode(),
                DefinitionalObject.getDefinitionHashCode(m_link),
                DefinitionalObject.getDefinitionHashCode(m_reference),
                DefinitionalObject.getDefinitionHashCode(m_observer));
    }

    @Override
    public void enumerateDependencies(DependencyEnumerator enumerator) {
        super.enumerateDependencies(enumerator);

        // The link is typed as IServiceProvider, so it is reported through enumerateAnyObject
        // rather than enumerate.
        enumerator.enumerateAnyObject(m_link);
        enumerator.enumerate(m_reference);
    }

    /** 
     Gets or sets the link whose vector will be used to define the axes.
     */
    public final IServiceProvider getLink() {
        return m_link;
    }

    public final void setLink(IServiceProvider value) {
        throwIfFrozen();
        m_link = value;
    }

    private IServiceProvider m_link;

    @Nonnull
    public final LinkRole getObserver() {
        return m_observer;
    }

    public final void setObserver(@Nonnull LinkRole value) {
        throwIfFrozen();
        m_observer = value;
    }

    @Nonnull
    private LinkRole m_observer = LinkRole.getDefault();

    /** 
     Gets or sets the reference vector used to compute the X-axis. For example, if the reference is specified in the earth fixed axes, it represents an earth axis. This property determines how the axes will be rotated about their Z-axis, and is therefore a constraint.
     */
    public final Vector getReference() {
        return m_reference;
    }

    public final void setReference(Vector value) {
        throwIfFrozen();
        m_reference = value;
    }

    private Vector m_reference;

    /**
     * Creates an evaluator that can be used to evaluate the position and orientation of the axes for better performance. This method will usually not be called directly; instead, use {@link EvaluatorGroup#getAxesEvaluator getAxesEvaluator} to create an evaluator for an axes instance.
     * {@inheritDoc}
     * @param group The evaluator group for this axes evaluator.
     * @return The newly-created axes evaluator.
     */
    @Override
    public AxesEvaluator getEvaluator(EvaluatorGroup group) {
        // Both properties are checked before the link service is looked up.
        PropertyInvalidException.validateNonNull(getLink(), "Link");
        PropertyInvalidException.validateNonNull(getReference(), "Reference");

        VectorDisplacement displacement;
        // The observer chooses the direction. In both cases the displacement points from the
        // observer's end of the link to the other end.
        switch (getObserver()) {
            case RECEIVER:
                displacement = LinkHelper.getLinkService(getLink()).getTransmitterDisplacementRelativeToReceiver();
                break;
            case TRANSMITTER:
                displacement = LinkHelper.getLinkService(getLink()).getReceiverDisplacementRelativeToTransmitter();
                break;
            default:
                // Any LinkRole value other than the two handled above is rejected.
                throw new UnsupportedCaseException(Localization.getUnknownObserver());
        }

        // This class has no evaluator of its own. A new AxesAlignedConstrained is built on every
        // call, with Z (THIRD) along the displacement and X (FIRST) constrained by the reference.
        // Later property changes do not affect the evaluator returned.
        return new AxesAlignedConstrained(displacement, AxisIndicator.THIRD, getReference(), AxisIndicator.FIRST)
                .getEvaluator(group);
    }
}
